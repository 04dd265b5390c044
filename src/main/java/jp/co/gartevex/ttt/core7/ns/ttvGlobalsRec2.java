/*
 * Holds only a 256-byte array, zero-filled when each instance is created.
 */
package jp.co.gartevex.ttt.core7.ns;

public class ttvGlobalsRec2 {
    public byte padding[] = new byte[256];
};
