/*
 * Plain mutable record pairing a label with a target page, part and offset.
 */
package jp.co.gartevex.ttt.core7.ns;

public class TableContent {

	public String label;
	public int targetPage;
	public int part;
	public int offset;
}
