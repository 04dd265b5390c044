/*
 * Holds a width and height as floats, from either float or int arguments.
 */
package jp.co.gartevex.ttt.core7.ns;

public class Size {
	public float cx;
	public float cy;
	
	public Size(float w, float h) {
		cx = w;
		cy = h;
	}
	
	public Size(int w, int h) {
		cx = w;
		cy = h;
	}
	
}
