package jp.co.dalvozo.mecl;

/**
 * Thrown when the engine cannot read the book's MCC version.
 */
public class UnsupportedVersionException extends Exception {
	public UnsupportedVersionException(String message) {
		super(message);
	}
}
