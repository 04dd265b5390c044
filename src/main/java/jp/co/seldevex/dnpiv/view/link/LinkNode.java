/*
 * Empty class with no fields or methods; LinkMatcher returns it from getNode.
 */
package jp.co.seldevex.dnpiv.view.link;

public class LinkNode {
}
