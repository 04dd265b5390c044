/*
 * Content-file state (none, downloaded, deleted) with codes 0 to 2, exposed as an int or its
 * decimal string.
 */
package app.common;

/**
 * ダウンロード状態種別.
 */
public enum DownloadStatus {
	/** コンテンツファイル無し */
	NOT(0),
	/** コンテンツファイルダウンロード済 */
	DOWNLOADED(1),
	/** コンテンツファイル削除済 */
	DELETED(2);

	private int code;
	private DownloadStatus(int code) {
		this.code = code;
	}

	public int getCode() {
		return this.code;
	}

	public String getCodeString() {
		return String.valueOf(this.code);
	}
}
