/*
 * Exposes a LinkNode and a yes/no test on an id reference and region id reference pair.
 */
package jp.co.seldevex.dnpiv.view.link;

/**
 * LinkArea一致判定
 */
public interface LinkMatcher {
    public LinkNode getNode();
    public boolean matches(String idRef, String idRegionRef);
}
