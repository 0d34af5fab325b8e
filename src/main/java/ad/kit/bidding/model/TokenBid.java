/*
 * Wraps one token string and returns it unchanged from getToken.
 */
package ad.kit.bidding.model;

import ad.kit.core.token.Token;

public class TokenBid implements Token {


    String token;

    public TokenBid(String token) {
        this.token = token;
    }

    @Override
    public String getToken() {
        return token;
    }


}
