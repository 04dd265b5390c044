package jp.co.gartevex.ttt.luna.exception;

/**
 * Checked exception: callers must catch or declare it. The message is optional.
 */
public class LunaIncorrectCP_MASTER_KEY_Exception extends Exception {
	private static final long serialVersionUID = 6273134602379249659L;
	public LunaIncorrectCP_MASTER_KEY_Exception() {super();}
	public LunaIncorrectCP_MASTER_KEY_Exception(String str) {super(str);}
}
