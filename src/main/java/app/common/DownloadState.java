package app.common;

/**
 * ダウンロード状態定義.
 */
public enum DownloadState {

	/** 非ダウンロード状態 */
	NON(0),
	/** ダウンロード前処理状態 */
	DOWNLOAD_PRETREATMENT(1),
	/** ダウンロード中状態 */
	DOWNLOADING(2),
	/** ダウンロード後処理処理状態 */
	DOWNLOAD_AFTERTREATMENT(3),
	/** ダウンロード中断後終了状態 */
	DOWNLOAD_EXIT(4),
	/** ダウンロードのキャンセル状態 */
	DOWNLOAD_CANCEL(5),
	/** ダウンロードのエラー状態 */
	DOWNLOAD_ERROR(6),
	/** ダウンロードのキャンセル状態（ネットワークオフライン） */
	DOWNLOAD_NETWORK_OFFLINE(7);

	/**
	 * The code is not stored; for all eight states the ordinal equals the listed code.
	 */
	private DownloadState(int code) {
	}
}
