package jp.co.seldevex.dnpiv.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.thumbnail.list.PageItem;

/**
 * Listens to a click on the results list of page items.<br>
 * ページ アイテムの結果リストをクリックすることを受け付ける
 */
class SearchResultClickListener implements AdapterView.OnItemClickListener {
	final SearchActivity activity;

	/**
	 * コンストラクタ<br>
	 * Constructor
	 */
	SearchResultClickListener(SearchActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onItemClick(final AdapterView<?> a, final View v, final int i, final long l) {
		// Clicks before the adapter exists, or on a null item, are ignored.
		if (activity.resultAdapter == null) {
			return;
		}
		PageItem item = activity.resultAdapter.getItem(i);
		if (item == null) {
			return;
		}
		SearchActivity.endSearch(activity);
		// Open the viewer at the selected result with the original extras
		Intent intent = new Intent();
		// The viewer receives the extras the search screen was opened with, plus the result's
		// cache key as offset.
		intent.putExtras(activity.getIntent().getExtras());
		intent.setClass(activity, PageViewActivity.class);
		intent.putExtra("offset", item.getCacheKey());
		// Clear top returns to a viewer already below in the stack instead of adding another.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
	}
}
