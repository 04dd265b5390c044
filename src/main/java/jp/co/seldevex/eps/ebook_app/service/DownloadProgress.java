/*
 * Holds a download state and an integer percentage, as BaseDownloader builds from downloaded and
 * total bytes for a listener; both values are set only by the constructor.
 */
package jp.co.seldevex.eps.ebook_app.service;

import app.common.DownloadState;

/**
 * ダウンロード進捗.
 */
public class DownloadProgress {
	/** 状態 */
	private DownloadState state = DownloadState.DOWNLOAD_PRETREATMENT;
	/** 進捗率 */
	private int percent = 0;

	/** コンストラクタ.　*/
	public DownloadProgress(DownloadState state, int percent) {
		// 値保存
		this.state = state;
		this.percent = percent;
	}

	/**
	 * 状態取得.
	 */
	public DownloadState getState() {
		return this.state;
	}

	/**
	 * 進捗率取得.
	 */
	public int getPercent() {
		return this.percent;
	}

}
