/*
 * Keeps bids in a TreeSet ordered by their compareTo. addBid wraps a raw bid as a BidEntry with
 * its price and bidder name. copy builds a new collection holding the same Bid objects.
 */
package ad.kit.bidding.model;

import ad.kit.core.bid.Bid;
import ad.kit.core.bid.BidSet;

import com.facebook.biddingkit.gen.qu;

import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Sorted collection of bids.
 */
public class BidCollection implements BidSet {


    /**
     * With BidEntry's compareTo, two bids of equal price are both kept, not merged.
     */
    SortedSet<Bid> bids = new TreeSet<Bid>();


    @Override
    public BidSet copy() {
        BidSet copy = new BidCollection();
        for (Bid bid : bids) {
            copy.addEntry(bid);
        }
        return copy;
    }

    @Override
    public Iterable<Bid> entries() {
        // Returns the backing set itself, so changes made through it affect this collection.
        return bids;
    }

    public int size() {
        return bids.size();

    }


    @Override
    public void addBid(qu bid) {
        bids.add(new BidEntry(bid, bid.getPrice(), bid.getBidderName()));
    }

    @Override
    public void addEntry(Bid bid) {
        bids.add(bid);
    }
}
