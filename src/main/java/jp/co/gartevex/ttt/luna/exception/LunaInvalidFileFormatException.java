/*
 * Checked exception with an optional message, so any method that throws it must declare it.
 */
package jp.co.gartevex.ttt.luna.exception;

public class LunaInvalidFileFormatException extends Exception {
	private static final long serialVersionUID = -5023884747290541608L;
	public LunaInvalidFileFormatException() {super();}
	public LunaInvalidFileFormatException(String str) {super(str);}
}
