/*
 * Holds one bid's price, bidder name and optional source bid, and orders entries by price so that
 * sorted sets put the highest price first.
 */
package ad.kit.bidding.model;

import ad.kit.core.bid.Bid;

import androidx.annotation.Nullable;

import com.facebook.biddingkit.gen.qu;

public class BidEntry implements Bid, Comparable<BidEntry> {

    private String id;
    private double price;
    private String bidderName;
    @Nullable
    private qu source;

    public BidEntry(@Nullable qu source, double price, String bidderName) {
        this.source = source;
        this.price = price;
        this.bidderName = bidderName;
    }

    @Override
    public double getPrice() {
        return price;
    }


    // Higher prices sort first.
    @Override
    public int compareTo(BidEntry other) {
        // Never returns 0, so equal prices count as distinct. For this 5 and other 3, 3 > 5 is
        // false, giving -1, so this entry comes first.
        return other.getPrice() > getPrice() ? 1 : -1;
    }

    @Override
    public String getBidderName() {
        return this.bidderName;
    }

    @Override
    @Nullable
    public qu getSource() {
        return source;
    }

    @Override
    public String getId() {
        return id;
    }

}
