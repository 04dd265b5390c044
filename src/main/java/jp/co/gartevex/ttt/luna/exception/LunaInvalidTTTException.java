package jp.co.gartevex.ttt.luna.exception;

/**
 * Unchecked, so it passes through the readers and DataStore to the viewer, which catches it.
 * The message is optional.
 */
public class LunaInvalidTTTException extends RuntimeException {
	private static final long serialVersionUID = 3045589922642332798L;
	public LunaInvalidTTTException() {super();}
	public LunaInvalidTTTException(String str) {super(str);}
}
