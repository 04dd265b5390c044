package jp.co.seldevex.cipher;

/**
 * Cipher.
 */
public class Cipher {

	/**
	 * Static constructor.
	 */
	static {
		try {
			System.loadLibrary("mbj");
		} catch (UnsatisfiedLinkError e) {
			;
		} catch (SecurityException e) {
			;
		}
	}

	/**
	 * Initialize.
	 *
	 * @param seedRand seed
	 *
	 * @return status
	 */
	public native int Initialize(byte[] seedRand);

	/**
	 * Key authentication.
	 *
	 * @param respRand response
	 *
	 * @return status
	 */
	public native int Authenticate(byte[] respRand);

	/**
	 * Designate key.
	 *
	 * @param keyId key-id
	 *
	 * @return status
	 */
	public native int DesignateKey(int keyId);

	/**
	 * AES encryption/decryption.
	 *
	 * @param mode       mode
	 * @param key        key-raw-data
	 * @param key_offset offset
	 * @param iv         iv-raw-data
	 * @param iv_offset  offset
	 * @param i_data     input-data
	 * @param i_len      size
	 * @param o_data     output-data
	 * @param o_offset   offset
	 *
	 * @return output-data-size
	 */
	public native int Aes(int mode,
						  byte[] key,
						  int key_offset,
						  byte[] iv,
						  int iv_offset,
						  byte[] i_data,
						  int i_len,
						  byte[] o_data,
						  int o_offset);

	/**
	 * SHA-256.
	 *
	 * @param i_data    input-data
	 * @param i_len     size
	 * @param o_data    output-data
	 * @param o_offset  offset
	 *
	 * @return output-data-size
	 */
	public native int SHA256(byte[] i_data,
							 int i_len,
							 byte[] o_data,
							 int o_offset);

	/**
	 * Authentication.
	 *
	 * @return status
	 */
	public int initAndAuthenticate() {
		int ret;
		int i;

		// Seed (placeholder value).
		byte[] id = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		byte[] lpRand = new byte[17];
		byte[] plRand = new byte[17];

		// Initialize.
		ret = Initialize(lpRand);

		// Processing result.
		if (ret != 0) {
			return 0x01a10101;
		}

		// Response.
		for (i = 0; i < 16; i++) {
			plRand[i] = Integer.valueOf((int) lpRand[i] ^ (int) id[i]).byteValue();
		}

		// Key authentication.
		ret = Authenticate(plRand);

		// Processing result.
		if (ret != 0) {
			return 0x01a10102;
		}

		return 0;
	}

	/**
	 * Select key.
	 *
	 * @param keyId key-id
	 *
	 * @return status
	 */
	public int selectKey(int keyId) {
		int ret;

		// Select key.
		ret = DesignateKey(keyId);

		// Processing result.
		if (ret != 0) {
			return 0x01a10201;
		}

		return 0;
	}

	/**
	 * Encryption/decryption.
	 *
	 * @param mode       mode (0 = decipher, 1 = cipher)
	 * @param key        key-raw-data
	 * @param key_offset offset
	 * @param iv         iv-raw-data
	 * @param iv_offset  offset
	 * @param i_data     input-data
	 * @param i_len      size
	 * @param o_data     output-data
	 * @param o_offset   offset
	 * @param complete   (true = Complete processing, false = Incomplete processing)
	 *
	 * @return status or (0 or more = Data size, less than 0 = error-code)
	 */
	public int crypt(int mode,
					 byte[] key,
					 int key_offset,
					 byte[] iv,
					 int iv_offset,
					 byte[] i_data,
					 int i_len,
					 byte[] o_data,
					 int o_offset,
					 boolean complete) {

		int i;
		int ret;
		int size = 0;

		// Working buffer.
		byte[] i_data_cpy = null;

		// Padding.
		if ((mode == 1) && complete) {

			// Size.
			size = (16 - (i_len % 16));

			// Working buffer.
			i_data_cpy = new byte[i_len + size];

			// i_data -> working buffer.
			System.arraycopy(i_data, 0, i_data_cpy, 0, i_len);

			// Fill.
			for (i = i_len; i < (i_len + size); i++) {
				i_data_cpy[i] = Integer.valueOf(size & 0xff).byteValue();
			}
		}

		// Encryption/decryption.
		if (i_data_cpy != null) {

			// Encryption/decryption.
			ret = Aes(mode,
					  key,
					  key_offset,
					  iv,
					  iv_offset,
					  i_data_cpy,
					  i_len + size,
					  o_data,
					  o_offset);

		} else {

			// Encryption/decryption.
			ret = Aes(mode,
					  key,
					  key_offset,
					  iv,
					  iv_offset,
					  i_data,
					  i_len,
					  o_data,
					  o_offset);
		}

		// Processing result.
		if (ret < 0) {
			return ret;
		}

		// Padding.
		if ((mode == 0) && complete) {
			size = o_data[ret - 1];
			if (size < 0) {
				return size;
			} else {
				ret -= size;
			}
		}

		return ret;
	}
}
