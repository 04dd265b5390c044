/*
 * Checked exception with an optional message, so any method that throws it must declare it.
 */
package jp.co.gartevex.ttt.luna.exception;

public class LunaLowMemoryException extends Exception {

	private static final long serialVersionUID = 6795315352425201803L;
	public LunaLowMemoryException() {super();}
	public LunaLowMemoryException(String str) {super(str);}
}
