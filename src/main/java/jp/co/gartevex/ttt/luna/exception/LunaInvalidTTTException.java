package jp.co.gartevex.ttt.luna.exception;

/**
 * Checked exception: callers must catch or declare it. The message is optional.
 */
public class LunaInvalidTTTException extends Exception {
	private static final long serialVersionUID = 3045589922642332798L;
	public LunaInvalidTTTException() {super();}
	public LunaInvalidTTTException(String str) {super(str);}
}
