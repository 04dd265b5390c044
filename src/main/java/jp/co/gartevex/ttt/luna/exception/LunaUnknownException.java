package jp.co.gartevex.ttt.luna.exception;

/**
 * Unchecked, like its siblings. The code is added to 0x10000 to give the viewer's result code.
 */
public class LunaUnknownException extends RuntimeException {
	private static final long serialVersionUID = -2318407415627749304L;
	private final int code;
	public LunaUnknownException(int code, String str) {super(str); this.code = code;}
	public int getCode() {return code;}
}
