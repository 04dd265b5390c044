/*
 * Mutable pair of start and end positions, stored as passed to the constructor.
 */
package jp.co.dalvozo.mcbook;

class TextRange {
    public int start;
    public int end;

    public TextRange(SearchTextActivity sta, int s, int e) {
        start = s;
        end = e;
    }
}
