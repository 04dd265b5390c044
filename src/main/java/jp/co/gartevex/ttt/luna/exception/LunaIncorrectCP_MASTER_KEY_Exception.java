package jp.co.gartevex.ttt.luna.exception;

/**
 * Unchecked, so it passes through the readers and DataStore to the viewer, which catches it.
 * The message is optional.
 */
public class LunaIncorrectCP_MASTER_KEY_Exception extends RuntimeException {
	private static final long serialVersionUID = 6273134602379249659L;
	public LunaIncorrectCP_MASTER_KEY_Exception() {super();}
	public LunaIncorrectCP_MASTER_KEY_Exception(String str) {super(str);}
}
