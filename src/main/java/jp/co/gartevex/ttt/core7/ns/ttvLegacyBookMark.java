/*
 * getSize reports 260 bytes: a 4-byte value plus 256 bytes.
 */
package jp.co.gartevex.ttt.core7.ns;

public class ttvLegacyBookMark {
    public long centerOffset;
    public String findstring;

    public static int getSize() {
        return 4+256;
    }
};
