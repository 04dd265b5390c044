/*
 * Pairs a spine entry's idref with start and end values, both 0 initially.
 */
package jp.co.dalvozo.epub;

public class SpineItem {

    public String idref = null;

    public int start = 0;

    public int end = 0;
}
