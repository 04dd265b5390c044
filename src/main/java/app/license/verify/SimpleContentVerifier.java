/*
 * Used when Settings2 has a device ID. The encrypted Android ID serves as both the content ID and
 * the file-hash key, Settings2's device key is the key for checkKeyFormat, and the book's device
 * ID is taken verbatim as the expected hash.
 */
package app.license.verify;

import app.book.font.Settings2;
import app.book.font.model.BookInfo;
import app.common.DeviceInfo;
import app.common.StorageLocation;
import app.db.util.AppUtils;
import app.db.util.StringUtils;

/** 書籍の検証処理クラス */
public class SimpleContentVerifier extends ContentVerifier {

	/** コンストラクタ */
	protected SimpleContentVerifier() {
		super();
	}

	/**
	 * リクエストのベリファイを行う
	 * @param type 書籍格納ロケーション
	 * @return ベリファイ成功:0 失敗:上記以外
	 */
	@Override
	public int verifyRequest(StorageLocation type) {
		// Makes a single hashing attempt and uses the same codes as the MAC-based version for the
		// same kinds of failure.
		if (bookInfo == null) { return 24183809; }
		final DeviceInfo device = DeviceInfo.getInstance();
		final String path = AppUtils.resolveStoragePath(type, bookInfo.getHashFilePath());
		final String key = device.getEncryptedAndroidId();
		if (key == null) { return 24183811; }
		final String hash = decryptFile(path, key);
		if (hash == null) { return 24183812; }
		if (!StringUtils.equalsIgnoreCaseNonBlank(hash, bookInfo.getContentHash())) { return 24183810; }
		return 0;
	}

	@Override public String getContentId() {
		return DeviceInfo.getInstance().getEncryptedAndroidId();
	}

	@Override protected String getHash(BookInfo info) {
		return info.getDeviceId();
	}

	@Override protected String getKey() {
		return Settings2.getInstance().getDeviceKey();
	}

}
