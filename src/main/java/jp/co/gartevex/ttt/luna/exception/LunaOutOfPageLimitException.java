package jp.co.gartevex.ttt.luna.exception;

/**
 * Unchecked, so it passes through the readers and DataStore to the viewer, which catches it.
 * The message is optional.
 */
public class LunaOutOfPageLimitException extends RuntimeException {
	private static final long serialVersionUID = -466494302185351657L;
	public LunaOutOfPageLimitException() {super();}
	public LunaOutOfPageLimitException(String str) {super(str);}
}
