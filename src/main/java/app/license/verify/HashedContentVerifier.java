/*
 * Used when the device ID in Settings2 is empty. The content ID is the device MAC address, the key
 * is Settings2's IMEI-or-MAC value, and the expected hash is cut from the book's device ID.
 * verifyRequest hashes the file with the MAC in upper case and, if that does not match, in lower
 * case.
 */
package app.license.verify;

import app.book.font.Settings2;
import app.book.font.model.BookInfo;
import app.common.DeviceInfo;
import app.common.StorageLocation;
import app.db.util.AppUtils;
import app.db.util.StringUtils;

import java.util.Locale;

/** 書籍の検証処理クラス */
public class HashedContentVerifier extends ContentVerifier {

	protected HashedContentVerifier() {
		super();
	}

	@Override protected String getHash(BookInfo info) {
		DeviceInfo.getInstance();
		final String code = info.getDeviceId();
		String result = null;
		if (!StringUtils.isBlank(code)) {
			// 先頭が0埋めの場合は末尾12文字、それ以外は末尾27文字を除いた値を使う
			if (!code.matches("000000000000000000000000000000.+")) {
				if (code.length() >= 27) {
					StringBuffer buffer = new StringBuffer(code);
					result = buffer.delete(buffer.length() - 27, buffer.length()).toString();
				}
			} else if (code.length() >= 12) {
				result = code.substring(code.length() - 12, code.length());
			}
		}
		return result;
	}

	@Override protected String getKey() {
		return Settings2.getInstance().getImeiOrMacAddress();
	}

	@Override
	public String getContentId() {
		return DeviceInfo.getInstance().getMacAddress();
	}

	@Override
	public int verifyRequest(StorageLocation type) {
		// ファイルのハッシュ値を算出
		if (bookInfo == null) { return 24183809; }
		final DeviceInfo device = DeviceInfo.getInstance();
		final String path = AppUtils.resolveStoragePath(type, bookInfo.getHashFilePath());
		final String mac1 = device.getMacAddress();
		if (mac1 == null) { return 24183811; }
		final String key1 = StringUtils.toUpperCaseSafe(mac1);
		final String hash = decryptFile(path, key1);
		if (hash == null) { return 24183812; }

		// 書籍のハッシュ値と比較
		final String sample = bookInfo.getContentHash();
		if (StringUtils.equalsIgnoreCaseNonBlank(hash, sample)) { return 0; }

		// キーを小文字にして再計算し比較
		final String key2 = mac1.toLowerCase(Locale.getDefault());
		final String hash2 = decryptFile(path, key2);
		if (StringUtils.equalsIgnoreCaseNonBlank(hash2, sample)) { return 0; }
		return 24183810;
	}
}
