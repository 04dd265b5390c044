/*
 * Stores a point as v (from y) and h (from x), each narrowed to short.
 */
package jp.co.gartevex.ttt.core7.ns;

public class Pointr {
	short v, h;
	
	public Pointr(int y, int x) {
		v = (short)y;
		h = (short)x;		
	}	
	
}
