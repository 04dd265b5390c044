/*
 * Verifies a stored book's license by parsing its index with a BookIndexParser and checking the
 * resulting BookInfo against this device. create picks one of two subclasses, which supply the
 * key, the content ID and the expected hash. initWithKey or initWithXml must run first: they build
 * the parser and call runChecks, which keeps the index XML in indexData and sets bookInfo. The
 * methods that read bookInfo return a nonzero code while it is null. verifyHash and verifyContent
 * write a freshly computed file hash into that XML, pass it back to the parser and rerun
 * runChecks; 0 means success throughout.
 */
package app.license.verify;

import app.book.font.BookIndexParser;
import app.book.font.Settings2;
import app.book.font.model.BookInfo;
import app.common.AppStrings;
import app.common.PaidFlag;
import app.common.StorageLocation;
import app.resource.AppConstants;
import app.db.util.AppUtils;
import app.db.util.StringUtils;
import jp.co.seldevex.cipher.CipherUtils;
import jp.co.seldevex.eps.ebook_app.android.db.StorageUtils;
import jp.co.seldevex.eps.ebook_app.service.ServerApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;

import org.w3c.dom.Element;

/** 書籍の検証処理の基底クラス */
public abstract class ContentVerifier {
	/**
	 * bookInfo is only assigned inside runChecks after engine calls, so a non-null bookInfo means
	 * engine is set when verifyHash or verifyContent reach it.
	 */
	private BookIndexParser engine = null;
	protected BookInfo bookInfo = null;
	/**
	 * Index XML from the last runChecks; both rewrite methods parse this copy rather than reading
	 * the index again.
	 */
	private String indexData = "";

	/**
	 * ハッシュ値を更新する
	 * @param baseDir 格納ディレクトリ
	 * @return 処理成功:0 失敗:0以外
	 */
	public int verifyHash(String baseDir) {
		if (bookInfo == null) { return 24184833; }
		final String url = bookInfo.getHashFilePath();
		final String dirName = bookInfo.getBookId() + "/";
		final int pos1 = url.indexOf(dirName);
		// Keeps the part of the hash file path after the first "<bookId>/" and re-roots it under
		// baseDir; with bookId B1, path a/B1/sub/h and baseDir /d the result is /d/sub/h. If the
		// segment is absent, innerPath is empty and the path becomes baseDir plus "/".
		final String innerPath = (pos1 == -1) ? "" : url.substring(pos1+dirName.length());
		final String path = baseDir + "/" + innerPath;
		String hash = decryptFile(path, getKey());
		if (hash == null) { return 24184834; }
		Element doc = AppUtils.parseElement(indexData);
		Element bookElement = AppUtils.firstElementByTag(doc, "book");
		if (bookElement == null) { return 24184835; }
		if (AppUtils.replaceTextElement(bookElement, "contentHash", hash) != 0) { return 24184836; }
		// The serialized element is prefixed with an XML declaration before being handed to
		// verifyIndex.
		StringBuilder sb = (new StringBuilder()).append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append(AppUtils.serializeNode(doc));
		if (engine.verifyIndex(sb.toString()) != 0) { return 24184837; }
		// After verifyIndex accepts the rewritten XML, runChecks reads the index again and
		// replaces indexData and bookInfo with the result.
		return runChecks();
	}

	/** コンストラクタ */
	protected ContentVerifier() {
		super();
		engine = null;
		bookInfo = null;
		indexData = "";
	}

	/** 書籍の検証処理オブジェクトを生成する
	 * @return 書籍の検証処理オブジェクト
	 */
	public static ContentVerifier create() {
		// An empty device ID selects the MAC-based verifier; otherwise the Android-ID-based one is
		// used.
		if (Settings2.getInstance().isDeviceIdEmpty()) {
			return new HashedContentVerifier();
		}
		return new SimpleContentVerifier();
	}

	/**
	 * インデックスを読み込んで書籍情報を取得する
	 * @return 処理成功:0 失敗:0以外
	 */
	private int runChecks() {
		// indexData is assigned before the null test, so a failed read leaves it null while
		// bookInfo keeps its earlier value. bookInfo is replaced only when both parseXml and
		// checkFields return 0.
		indexData = engine.readIndex();	// インデックスを読み込んで保持
		if (indexData != null) {
			final int rc = engine.parseXml(indexData);
			if (rc != 0) { return rc; }
			final int rc2 = engine.checkFields();
			if (rc2 != 0) { return rc2; }
			bookInfo = engine.getBookInfo();
		} else {
			return 24184577;
		}
		return 0;
	}

	/**
	 * ハッシュ値を更新する
	 * @param type 書籍格納ロケーション
	 * @return 処理成功:0 失敗:0以外
	 */
	public int verifyContent(StorageLocation type) {
		if (bookInfo == null) { return 24184321; }
		final Settings2 settings = Settings2.getInstance();
		// The server version check must pass before any file or XML work, and its error code is
		// returned unchanged.
		final int error = ServerApi.checkVersion(AppStrings.decodeKey(AppConstants.h_url_app_auth));
		if (error != 0) { return error; }
		// 最新のハッシュを取得する
		final String deviceId = settings.getDeviceKey();
		// Unlike verifyHash, the hash file is located through the storage location rather than a
		// caller-given directory, and the device key is also written into the contents element.
		final String path = AppUtils.resolveStoragePath(type, bookInfo.getHashFilePath());
		final String hash = decryptFile(path, getKey());
		if (hash == null) { return 24184327; }
		Element doc = AppUtils.parseElement(indexData);
		Element userElement = AppUtils.firstElementByTag(doc, "contents");
		if (userElement == null) { return 24184322; }
		if (AppUtils.replaceTextElement(userElement, "deviceId", deviceId) != 0) { return 24184323; }
		Element bookElement = AppUtils.firstElementByTag(doc, "book");
		if (bookElement == null) { return 24184324; }
		if (AppUtils.replaceTextElement(bookElement, "contentHash", hash) != 0) { return 24184325; }
		StringBuilder sb = (new StringBuilder()).append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append(AppUtils.serializeNode(doc));
		if (engine.verifyIndex(sb.toString()) != 0) { return 24184326; }
		return runChecks();
	}

	/**
	 * キーを使って読み込む
	 * @param type 書籍格納ロケーション
	 * @param dir 格納ディレクトリ
	 * @param key キー
	 */
	public int initWithKey(StorageLocation type, String dir, String key) {
		engine = new BookIndexParser(type, dir, key);
		return runChecks();
	}

	/**
	 * XMLから読み込む
	 * @param data XMLデータ
	 */
	public int initWithXml(String data) {
		engine = new BookIndexParser(data);
		return runChecks();
	}
	/** コンテンツIDの取得(各派生クラスでオーバーライドさせること)
	 * @return コンテンツIDの値
	 */
	public abstract String getContentId();

	/** コンテンツハッシュの取得(各派生クラスでオーバーライドさせること)
	 * @param info 書籍情報インスタンス
	 * @return コンテンツハッシュの値
	 */
	protected abstract String getHash(BookInfo info);

	/**
	 * ファイルの内容とキーからハッシュ値を得る
	 * 対象ファイルサイズが100バイト以下の場合はファイル全体でハッシュ値を生成する
	 * 対象ファイルサイズが100バイトを超える場合は先頭50バイト、末尾50バイトでハッシュ値を生成する
	 * @param path ファイルパス(フルパスで指定すること)
	 * @param key キー
	 * @return 文字列化されたハッシュ値 (失敗時はnull)
	 */
	public String decryptFile(String path, String key) {
		// Reads at most 100 bytes: the whole file if it is 100 bytes or less, otherwise the first
		// 50 and last 50. For a 250-byte file it reads bytes 0 to 49, skips 150 and reads 200 to
		// 249. The key bytes are placed before the data, hashed with SHA-256 and returned as hex.
		// It returns null for a null key, a missing file, an I/O error or a short skip.
		FileInputStream fileInputStream = null;
		try {
			if (key == null) { return null; }
			int readLength = 0;
			File encFile = new File(path);
			fileInputStream = new FileInputStream(encFile);
			int maxFrontLength = 50;
			int maxBackLength = 50;
			byte[] fileBody = new byte[maxFrontLength+maxBackLength];
			final long fileSize = encFile.length();
			// A file of exactly 100 bytes takes the whole-file branch, so both branches fill at
			// most the 100-byte buffer.
			if (fileSize <= maxFrontLength+maxBackLength) {
				readLength = fileInputStream.read(fileBody, 0, (int) fileSize);
			} else {
				final int len1 = fileInputStream.read(fileBody, 0, maxFrontLength);
				final long skipLength = fileInputStream.skip(fileSize-(maxFrontLength+maxBackLength));
				if (skipLength != fileSize-(maxFrontLength+maxBackLength)) { return null; }
				final int len2 = fileInputStream.read(fileBody, len1, maxBackLength);
				readLength = len1 + len2;
			}
			fileInputStream.close();
			// getBytes uses the platform default charset, so for non-ASCII keys the hash depends
			// on that charset.
			final byte[] key2 = key.getBytes();
			final byte[] concatData = new byte[key2.length+readLength];
			System.arraycopy(key2, 0, concatData, 0, key2.length);
			System.arraycopy(fileBody, 0, concatData, key2.length, readLength);
			byte[] bytHash = new byte[32];
			// The 32-byte buffer matches the SHA-256 digest length, and only bytLen bytes are
			// turned into hex.
			final int bytLen = CipherUtils.digestSha256(concatData, concatData.length, bytHash, 32);
			return StringUtils.toHexString(bytHash, bytLen);
		} catch (FileNotFoundException e) {
			return null;
		} catch (IOException e) {
			return null;
		} finally {
			// The finally block also closes the stream on early returns after opening, such as a
			// short skip.
			if (fileInputStream != null) {
				try { fileInputStream.close(); } catch (IOException ignored) {}
			}
		}
	}

	/** リクエストのベリファイを行う(各派生クラスで実装すること)
	 * 
	 * @param type 書籍格納ロケーション
	 * @return 処理成功:0 失敗:0以外
	 */
	public abstract int verifyRequest(StorageLocation type);

	/** キーを取得する(各派生クラスでオーバーライドさせること)
	 * @return キーの値
	 */
	protected abstract String getKey();

	/** コンテンツハッシュの検証
	 * @return 処理成功:0 失敗:0以外
	 */
	public int checkHash() {
		if (bookInfo == null) { return 24183553; }
		String id = getContentId();
		if (StringUtils.isBlank(id)) { return 24183558; }
		// The subclass content ID must match, ignoring case, the expected hash that the subclass
		// derives from bookInfo; a blank ID gets its own code before the comparison.
		if (!StringUtils.equalsIgnoreCaseNonBlank(id, getHash(bookInfo))) { return 24183559; }
		return 0;
	}

	/** コンテンツIDとキーの一致を検証する
	 * @return 処理成功:0 失敗:0以外
	 */
	public int checkKeyFormat() {
		String id = getContentId();
		if (StringUtils.isBlank(id)) { return 24183041; }
		if (!StringUtils.equalsIgnoreCaseNonBlank(id, getKey())) {
			// On a key mismatch, the settings are reset and saved; if that fails, its own code is
			// returned instead of the mismatch code.
			final int rc = Settings2.getInstance().resetAndSave();
			if (rc != 0) { return rc; }
			return 24183042;
		}
		return 0;
	}

	/** デバイスIDの比較
	 * @return 処理成功:0 失敗:0以外
	 */
	public int checkDevice() {
		if (bookInfo == null) { return 24183297; }
		if (!StringUtils.equalsIgnoreCaseNonBlank(Settings2.getInstance().getUserId(), bookInfo.getUserId())) { return 24183298; }
		return 0;
	}

	/** ライセンスの日付の整合性を検証する
	 * @return 処理成功:0 失敗:0以外
	 */
	public int checkExpiry() {
		if (bookInfo == null) { return 24184065; }
		final String datetime1 = bookInfo.getBrowseLimitDate();	// 有効期限 UTC
		final String datetime2 = bookInfo.getBrowseExpired();	// 閲覧期限切れフラグ
		// A flag equal to PaidFlag.NO's code means the limit date is compared with the current
		// time formatted by StorageUtils, and isNewerDate decides between an error and 0. A flag
		// equal to YES fails outright, and any other value gets a separate code.
		if (datetime2.equalsIgnoreCase(PaidFlag.NO.getCodeString())) {
			final String now = StorageUtils.formatDateTime(new Date());
			if (StorageUtils.isNewerDate(datetime1, now)) { return 24184066; }
			return 0;
		} else if (datetime2.equalsIgnoreCase(PaidFlag.YES.getCodeString())) {
			return 24184067;
		} else {
			return 24184068;
		}
	}
}
