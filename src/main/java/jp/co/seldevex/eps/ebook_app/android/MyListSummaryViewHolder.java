/*
 * Groups the widget references for one my-list summary row (detail button, title, author, date,
 * price area, status, count) with the row's position; each field starts as null or zero.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class MyListSummaryViewHolder
{
	/** 位置 */
	int position = 0;

	/** 詳細ボタン */
	ImageView detailView = null;

	/** タイトル */
	TextView titleView = null;

	/** 著者 */
	TextView authorView = null;

	/** 更新日時 */
	TextView dateView = null;

	/** 価格・初回配信日付 */
	LinearLayout containerLayout = null;

	/** 価格 */
	TextView priceView = null;

	/** 購入・ダウンロード状態 */
	TextView statusView = null;

	/** 話数 */
	TextView countView = null;
}
