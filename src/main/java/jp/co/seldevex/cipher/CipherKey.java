package jp.co.seldevex.cipher;

import java.io.UnsupportedEncodingException;

/**
 * Encryption keys.
 *
 */
public enum CipherKey {
	KEY0(0, "KEY0_PLACEHOLDER"),

	KEY1(1, "KEY1_PLACEHOLDER"),

	KEY2(2, "0000000000000000"),

	KEY3(3, "KEY3_PLACEHOLDER"),

	KEY4(4, "KEY4_PLACEHOLDER"),

	KEY5(5, "KEY5_PLACEHOLDER"),

	KEY6(6, "");

	/**
	 * The key value bytes.
	 */
	private byte[] keyBytes;

	/**
	 * int value.
	 */
	private int keyId;

	/**
	 * CipherKey.
	 *
	 * @param keyId    int value.
	 * @param keyValue key values.
	 */
	private CipherKey(int keyId, String keyValue) {
		this.keyId = keyId;
		this.keyBytes = new byte[16];
		try {
			System.arraycopy(keyValue.getBytes("UTF-8"), 0, this.keyBytes, 0, keyValue.length());
		} catch (UnsupportedEncodingException e) {
			// Fail safe.
		}
	}

	/**
	 * Getter of key value.
	 *
	 * @return key value bytes.
	 */
	public byte[] getKeyBytes() {
		if (this.keyBytes == null) {
			return null;
		}
		return this.keyBytes.clone();
	}

	/**
	 * Getter  for encrypto key int value.
	 *
	 * @return int value of keyID.
	 */
	public int getKeyId() {
		return this.keyId;
	}
}
