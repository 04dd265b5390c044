/*
 * Stores a string encrypted with CipherUtils under CipherKey.KEY2 in a file named DN000.bin inside
 * a given directory, and reads it back decrypted. Both methods call mLock.enter() before touching
 * the file and release() before each return.
 */
package app.book.font;

import app.db.util.AppUtils;
import app.db.util.TaskCounter;
import jp.co.seldevex.cipher.CipherKey;
import jp.co.seldevex.cipher.CipherUtils;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * 暗号化ファイル
 *
 */
public final class EncryptedBookFile {
	private final TaskCounter mLock = new TaskCounter();

	public final int writeEncrypted(String path, String beforeEncryptionString) {
		mLock.enter();
		byte[] encryptedString = CipherUtils.encryptString(beforeEncryptionString, CipherKey.KEY2);
		// An empty cipher result counts as failure and returns before any directory or file is
		// touched.
		boolean error = encryptedString.length == 0;
		if (error) {
			mLock.release();
			return -1872166655;
		}

		else {
			String code = AppUtils.ensureTrailingSlash(path) + "DN000.bin";
			// The file is written only if its parent directory can be ensured; otherwise v stays
			// false and the write error code is returned.
			boolean v = AppUtils.ensureDirectoryNullSafe(AppUtils.getParentDirPath(code));
			if (v) {
				FileOutputStream fileOut = null;
				BufferedOutputStream bOut = null;
				try {
					fileOut = new FileOutputStream(code);
					bOut = new BufferedOutputStream(fileOut);
					bOut.write(encryptedString);
				} catch (FileNotFoundException fnf) {
					v = false;
				} catch (UnsupportedEncodingException eE) {
					v = false;
				} catch (IOException ioe) {
					v = false;
				} finally {
					if (bOut != null) {
						try {
							// Closing the buffered stream flushes the cipher bytes, so a failure
							// here also marks the write as failed.
							bOut.close();
						} catch (IOException e) 
						{
							// The buffered data could not be written out.
							v = false;
						}
					}

					if (fileOut != null) {
						try {
							fileOut.close();
						} catch (IOException e) {
							// Nothing can be done.
						}
					}
				}
			}

			mLock.release();
			return v ? 0 : -1872166654;
		}
	}

	public final String readDecrypted(String path) {
		mLock.enter();
		String code = AppUtils.ensureTrailingSlash(path) + "DN000.bin";
		String decString = CipherUtils.decryptFile(code, CipherKey.KEY2);
		mLock.release();
		// A null result from decryptFile is returned as an empty string, so callers cannot tell a
		// missing file from empty content.
		return decString == null ? "" : decString;
	}
}
