package jp.co.gartevex.ttt.luna.exception;

/**
 * Checked exception: callers must catch or declare it. The message is optional.
 */
public class LunaOutOfPageLimitException extends Exception {
	private static final long serialVersionUID = -466494302185351657L;
	public LunaOutOfPageLimitException() {super();}
	public LunaOutOfPageLimitException(String str) {super(str);}
}
