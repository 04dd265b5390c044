package jp.co.seldevex.cipher;

import app.db.util.TaskCounter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class CipherUtils {

	/**
	 * Lock around native cipher calls.
	 */
	private static TaskCounter lock;
	private byte[] iv = null;
	private Cipher cipher = null;
	/**
	 * Lock instance.
	 */
	static {
		if (lock == null) {
			lock = new TaskCounter();
		}
	}

	/**
	 * Decrypts data to a string.
	 *
	 * @param o_data_cpy Encrypted data.
	 *
	 * @param data_len   lenght.
	 *
	 * @param cu_key     encryption Key.
	 *
	 * @return Decrept string or null.
	 */
	public static String decryptToString(byte[] o_data_cpy, int data_len, CipherKey cu_key) {
		lock.enter();
		byte[] o_data;
		try {

		// Decryption key.
		byte[] key = new byte[16];
		// Decryption vector.
		byte[] iv = new byte[16];
		// Decrypted data.
		o_data = new byte[data_len];
		// Instance.
		Cipher cipher = new Cipher();
		// Status.
		int ret;

		// Decryption.
		// Processing #1.
		ret = cipher.initAndAuthenticate();
		// Processing #2.
		if ((ret == 0)
			&& ((ret = cipher.selectKey(cu_key.getKeyId())) == 0)) {
			// Processing #3.
			System.arraycopy(cu_key.getKeyBytes(), 0, key, 0, 16);
			// Processing #4.
			ret = cipher.crypt(0,           // Decryption.
				key, 16,       // Key-Data.
				iv, 16,        // IV-Data.
				o_data_cpy, data_len, // Encrypted text-Data.
				o_data, 0,    // Decrypted text-Data.
				true);         // Padding processing.
			if (ret < 0) {
				// Discard.
				o_data = new byte[0];
			}
		} else {
			// Discard.
			o_data = new byte[0];
		}

		} finally {
			lock.release();
		}
		// Decrypted text.
		String retStr = null;
		int unpadeddLentgh = unpaddedLength(o_data);
		if (unpadeddLentgh > 0) {
			try {
				retStr = new String(o_data,0,unpadeddLentgh, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// nothing to do.
			}
		}
		return retStr;
	}

	/**
	 * Decrypts a file.
	 *
	 * @param filePath Encypted file path.
	 *
	 * @param cu_key   encryption Key.
	 *
	 * @return Decrept string or null.
	 */
	public static String decryptFile(String filePath, CipherKey cu_key) {
		lock.enter();
		// Chunk size.
		final int CHUNK_SIZE = 10 * 1024; // 10kb

		File encryptedFile = new File(filePath);
		int encryptedLetnths = (int) encryptedFile.length();
		// DecryptedData.
		byte[] o_data;
		try {
		// Encrypted data.
		if (encryptedLetnths % 16 != 0) {
			o_data = new byte[0];
		} else {

			// Decryption key.
			byte[] key = new byte[16];
			// Decryption vector.
			byte[] iv = new byte[16];
			// Encrypted chunk.
			byte[] o_data_cpy = new byte[CHUNK_SIZE];

			// Decrypted data.
			o_data = new byte[encryptedLetnths];

			byte[] sub_o_data_cpy = new byte[CHUNK_SIZE + 16];

			// Instance.
			Cipher cipher = new Cipher();
			// Status.
			int ret;

			// Decryption.
			// Processing #1.
			ret = cipher.initAndAuthenticate();
			// Processing #2.
			if ((ret == 0)
				&& ((ret = cipher.selectKey(cu_key.getKeyId())) == 0)) {
				InputStream inputStream = null;
				try {
					// Processing #3.
					System.arraycopy(cu_key.getKeyBytes(), 0, key, 0, 16);
					// Processing #4.
					inputStream = new FileInputStream(encryptedFile);
					if (inputStream.read(o_data, 0, encryptedLetnths) != encryptedLetnths) {
						o_data = null;
					}
				} catch (IOException e) {
					o_data = null;
				} finally {
					closeQuietly(inputStream, null);
				}
				if (o_data != null) {
					boolean isEnd = false;
					int currentIndex = 0;
					int chunckSize = CHUNK_SIZE;
					while (true) {
						if ((currentIndex + 1) * CHUNK_SIZE >= encryptedLetnths) {
							// Last block.
							chunckSize = encryptedLetnths - (currentIndex * CHUNK_SIZE);
							isEnd = true;
						}
						int pos = currentIndex * CHUNK_SIZE;
						System.arraycopy(o_data, pos, o_data_cpy, 0, chunckSize);
						ret = cipher.crypt(0,               // Decryption.
							key, 16,           // Key-Data.
							iv, 16,            // IV-Data.
							o_data_cpy, chunckSize, // Encrypted text-Data.
							sub_o_data_cpy, 0,  // Decrypted text-Data.
							isEnd);// Last block.
						if (ret < 0) {
							// Discard.
							o_data = new byte[0];
							break;
						} else {
							System.arraycopy(sub_o_data_cpy, 0, o_data, pos, chunckSize);
							// Restore next iv.
							System.arraycopy(o_data_cpy, CHUNK_SIZE - 16, key, 0, 16);
							if (isEnd) {
								break;
							}
						}
						currentIndex++;
					}
				} else {
					o_data = new byte[0];
				}
			} else {
				// Discard.
				o_data = new byte[0];
			}
		}
		} finally {
			lock.release();
		}

		// Decrypted text.
		String retStr = null;
		int unpadeddLentgh = unpaddedLength(o_data);
		if (unpadeddLentgh > 0) {
			try {
				retStr = new String(o_data,0,unpadeddLentgh, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// nothing to do.
			}
		}
		return retStr;
	}

	/**
	 * Encoding digest for SHA-256.
	 *
	 * @param i_data   input data.
	 *
	 * @param i_len    i_data len.
	 *
	 * @param o_data   output data.
	 *
	 * @param o_offset output offset.
	 *
	 * @return length.
	 */
	public static int digestSha256(byte[] i_data,
								   int i_len,
								   byte[] o_data,
								   int o_offset) {
		lock.enter();
		int lentgh;
		try {
		Cipher cipher = new Cipher();
		cipher.initAndAuthenticate();

		lentgh = cipher.SHA256(i_data, i_len, o_data, o_offset);
		} finally {
			lock.release();
		}

		if (lentgh < 0) {
			return 0;
		}
		return lentgh;
	}

	/**
	 * Culck decrypted data no pading byte length.
	 *
	 * @param o_data Decrept data.
	 *
	 * @return length.
	 */
	public static int unpaddedLength(byte[] o_data) {
		if (o_data == null || o_data.length == 0) {
			return 0;
		}
		int paddingLegth = (int) o_data[o_data.length - 1];
		return o_data.length - paddingLegth;
	}

	/**
	 * Clase InputStream OutStream quietly.
	 *
	 * @param is{@link InputStream} 引数
	 * @param os{@link OutputStream} 引数
	 */
	private static void closeQuietly(final InputStream is,
									 final OutputStream os) {
		try {
			if (is != null) {
				is.close();
			}
		} catch (final IOException ignored) {
			// empty on purpose
		}
		try {
			if (os != null) {
				os.close();
			}
		} catch (final IOException ignored) {
			// empty on purpose
		}
	}

	/**
	 * 暗号化.
	 *
	 * @param iData   入力データ byte array
	 *
	 * @param cu_key  暗号キー{@link CipherKey} 引数
	 *
	 * @return 暗号化データ byte array
	 */
	public static byte[] encrypt(byte[] iData, CipherKey cu_key) {
		lock.enter();
		byte[] o_data;
		try {

		// Encryption key.
		byte[] key = new byte[16];

		// Encryption vector.
		byte[] iv = new byte[16];

		// Instance.
		Cipher cipher = new Cipher();

		// Status.
		int ret;

		// Encryption.
		// Processing #1.

		ret = cipher.initAndAuthenticate();

		if ((ret == 0)) {
			// Processing #2.
			ret = cipher.selectKey(cu_key.getKeyId());
		} else {
			return new byte[0];
		}

		if (ret != 0) {
			return new byte[0];
		} else {
			// Processing #3.
			System.arraycopy(cu_key.getKeyBytes(), 0, key, 0, 16);
		}

		// Data.
		int padding_len = 16 - (iData.length % 16);
		o_data = new byte[iData.length + padding_len];
		// Processing #4.
		ret = cipher.crypt(1,           // Encryption.
			key, 16,       // Encryption-Data.
			iv, 16,        // IV-Data.
			iData, iData.length,   // Text-Data.
			o_data, 0,     // Encrypted text-Data.
			true);         // Padding processing.
		if (ret < 0) {
			// Discard.
			o_data = new byte[0];
		}
		return o_data;
		} finally {
			lock.release();
		}
	}

	/**
	 * Resets the cipher lock.
	 */
	public static void releaseLock() {
		lock.reset();
	}

	/**
	 * Encrypts a string.
	 *
	 * @param iData_str String.
	 *
	 * @param cu_key    encryption Key.
	 *
	 * @return Encrypted data, or an empty array on failure.
	 */
	public static byte[] encryptString(String iData_str, CipherKey cu_key) {
		lock.enter();

		byte[] o_data;
		try {
		// Encryption key.
		byte[] key = new byte[16];
		// Encryption vector.
		byte[] iv = new byte[16];
		// Instance.
		Cipher cipher = new Cipher();
		// Status.
		int ret;

		// Encryption.
		// Processing #1.
		ret = cipher.initAndAuthenticate();
		// Processing #2.
		if ((ret == 0)
			&& ((ret = cipher.selectKey(cu_key.getKeyId())) == 0)) {

			try {
				// Processing #3.
				System.arraycopy(cu_key.getKeyBytes(), 0, key, 0, 16);
				byte[] iDate = iData_str.getBytes("UTF-8");
				int padding_len = 16 - (iDate.length % 16);
				o_data = new byte[iDate.length + padding_len];
				// Processing #4.
				ret = cipher.crypt(1,           // Encryption.
					key, 16,       // Encryption-Data.
					iv, 16,        // IV-Data.
					iDate, iDate.length,   // Text-Data.
					o_data, 0,     // Encrypted text-Data.
					true);         // Padding processing.
				if (ret < 0) {
					// Discard.
					o_data = new byte[0];
				}
			} catch (UnsupportedEncodingException e) {
				o_data = new byte[0];
			}
		} else {
			// Discard.
			o_data = new byte[0];
		}
		} finally {
			lock.release();
		}
		return o_data;
	}

	/**
	 * Cipher reset.
	 */
	public void reset() {
		if (cipher != null) {
			cipher = null;
		}
	}

	/**
	 * Open cipher.
	 *
	 * @param cu_key{@link CipherKey} 引数
	 *
	 * @return cipher open success true, failed false
	 */
	public boolean open(CipherKey cu_key) {
		int ret;

		lock.enter();
		try {
		cipher = new Cipher();

		//Save original IV.
		iv = new byte[16];
		System.arraycopy(cu_key.getKeyBytes(), 0, iv, 0, 16);

		// Processing #1.
		ret = cipher.initAndAuthenticate();
		// Processing #2.
		if ((ret == 0)
			&& ((ret = cipher.selectKey(cu_key.getKeyId())) == 0)) {
			return true;
		} else {
			cipher = null;
			return false;
		}
		} finally {
			lock.release();
		}
	}

	/**
	 * 暗号化データの復号化.
	 *
	 * @param iData   byte array
	 *
	 * @param iLength length
	 *
	 * @param complete is complete
	 *
	 * @return 復号化data
	 */
	public byte[] decryptChunk(byte[] iData, int iLength, boolean complete) {

		if (cipher == null) {
			return new byte[0];
		}
		lock.enter();
		try {

		// Decryption key.
		byte[] key_skip = new byte[16];

		// Decrypted data.
		byte[] o_data;
		o_data = new byte[iLength];

		// Status.
		int ret;


		// Processing #4.
		ret = cipher.crypt(0,               // Decryption.
			iv, 16,            // Key-Data.
			key_skip, 16,      // IV-Data.
			iData, iLength, // Encrypted text-Data.
			o_data, 0,  // Decrypted text-Data.
			complete);// Last block.
		if (ret < 0) {
			// Discard.
			o_data = new byte[0];
		} else {
			// Restore next iv.
			System.arraycopy(iData, iLength - 16, iv, 0, 16);
		}
		return o_data;
		} finally {
			lock.release();
		}
	}
}
