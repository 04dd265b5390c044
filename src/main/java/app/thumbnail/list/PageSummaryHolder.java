package app.thumbnail.list;

import android.graphics.Bitmap;

import jp.co.seldevex.dnpiv.view.PageSummaryView;

/**
 * Pairs a summary view with its entry; the thumbnail bitmap stays null until setBitmap is called,
 * so callers must handle a missing image.
 */
class PageSummaryHolder {

	private PageSummaryView summaryView = null;										// ページサマリ
	
	private PageItem entry = null;													// ユーザ定義情報

	private Bitmap bitmap = null;													// サムネイルのビットマップ

	/**
	 * コンストラクタ
	 * 
	 * @param summaryView ページサマリ
	 * @param entry ユーザ定義情報
	 */
	public PageSummaryHolder(PageSummaryView summaryView, PageItem entry) {
		this.summaryView = summaryView;
		this.entry = entry;
	}

	/**
	 * サムネイルのビットマップの取得
	 * 
	 * @return サムネイルのビットマップ
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * サムネイルのビットマップの設定
	 * 
	 * @param bitmap サムネイルのビットマップ
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * ユーザ定義情報の取得
	 * 
	 * @return ユーザ定義情報
	 */
	public PageItem getEntry() {
		return entry;
	}

	/**
	 * ページサマリの取得
	 * 
	 * @return ページサマリ
	 */
	public PageSummaryView getSummaryView() {
		return summaryView;
	}

}
