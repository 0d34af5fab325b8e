/*
 * Serves as a token tree node, with a settable parent token and a list of child tokens; addChild
 * appends in order and keeps duplicates.
 */
package ad.kit.bidding.model;

import ad.kit.core.token.Token;
import ad.kit.core.token.TokenNode;

import java.util.ArrayList;
import java.util.List;

public class BidChain implements TokenNode {
    private Token parent;
    List<Token> children = new ArrayList<Token>();


    public void addChild(Token child) {
        children.add(child);
    }

    @Override
    public Token getParent() {
        return parent;
    }

    public void setParent(Token parent) {
        this.parent = parent;
    }
}
