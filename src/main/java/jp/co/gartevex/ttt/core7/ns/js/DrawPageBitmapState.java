/*
 * Holds an absolute offset, a part index and a page number within that part, each starting at -1.
 */
package jp.co.gartevex.ttt.core7.ns.js;

public class DrawPageBitmapState {

	 public int absOffset = -1;

	 public int partIndex = -1;

	 public int pageNumberInPart = -1;
}
