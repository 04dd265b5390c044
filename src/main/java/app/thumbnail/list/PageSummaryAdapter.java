/*
 * Backs a list of page summary rows, each a PageSummaryView laid out for the display mode fixed at
 * construction. Row contents are not set in getView; a pre-draw listener given the adapter, the
 * row and its position does that work. The adapter also owns a bitmap cache sized from the device
 * memory class, plus a SummaryLoader and a SummaryHandler each built around this adapter.
 */
package app.thumbnail.list;

import android.app.ActivityManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import app.reader.ids.LayoutRes;
import jp.co.seldevex.dnpiv.view.PageSummaryView;

/**
 * ページサマリ一覧アダプタクラス
 */
public class PageSummaryAdapter extends ArrayAdapter<PageItem> {

	SummaryLoader pageLoader = null;											// ビットマップローダ

	private int displayMode = 0;												// 表示設定
	
	BitmapCache bitmapCache = null;												// 展開済みビットマップのキャッシュ領域
	
	Thread loadThread = null;													// ビットマップ読み込みスレッド
	
	/** ハンドラ */
	SummaryHandler summaryHandler = new SummaryHandler(this);

	/**
	 * コンストラクタ
	 * 
	 * @param context コンテキスト
	 * @param entrys ユーザ定義情報のリスト
	 * @param displayMode 表示設定
	 */
	public PageSummaryAdapter(Context context, List entrys, int displayMode) {
		super(context, 0, entrys);
		this.displayMode = displayMode;
		ActivityManager mng = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		// 1048576 / 3 truncates to 349525, so a memory class of 96 gives a cache limit of
		// 33554400.
		int max = 1024 * 1024 / 3;
		max *= mng.getMemoryClass();
		bitmapCache = new BitmapCache(max);
		pageLoader = new SummaryLoader(this, null);
	}

	/**
	 * ユーザ定義情報リストのクリア
	 */
	@Override
	public void clear() {
		if (pageLoader != null) {
			pageLoader.stop();
		}
		super.clear();
	}

	/**
	 * 項目表示処理
	 */
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		PageSummaryView pageSummaryView = null;

		// Only a recycled PageSummaryView is reused; newly inflated rows get layoutItems, while
		// recycled ones keep their earlier layout.
		if (convertView == null || !(convertView instanceof PageSummaryView)) {
			pageSummaryView = (PageSummaryView)LayoutInflater.from(getContext()).inflate(
					LayoutRes.v_dnpiv_page_summary_row, null);
			pageSummaryView.layoutItems(displayMode);
		}
		else {
			pageSummaryView = (PageSummaryView)convertView;
		}

		pageSummaryView.getViewTreeObserver().addOnPreDrawListener(
				new SummaryPreDrawListener(this, pageSummaryView, position)
		);

		return pageSummaryView;
	}

}
