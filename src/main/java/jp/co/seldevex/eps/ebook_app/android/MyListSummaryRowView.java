/*
 * Builds and recolors one row of the my-list summary list and detects taps on its detail icon.
 * getView reuses a converted row only when its tag is a RowViewHolder and otherwise inflates a
 * fresh one. It then fills the title and icon from the ReadingRecord given to setItem, so setItem
 * must come first. The row listens to its own touches: onTouch records whether a touch fell within
 * a margin of the detail icon, never consumes the event, and exposes the result through
 * isDetailTouched.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.CommonUtils;
import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.ReadingRecord;

/**
 * マイリスト一覧用ユーザー定義View.
 * ListViewのrowXmlに対応。
 *
 */
public class MyListSummaryRowView implements View.OnTouchListener {

	/** マイリストunit */
	private ReadingRecord item = null;

	/** 選択状態 */
	private boolean selected = false;

	/**
	 * Used for color lookups and the detail-margin dimension.
	 */
	private Context context = null;
	private View rowView = null;
	/**
	 * holder and rowView are set together in getView, from the recycled view or by inflateRow;
	 * setSelected needs both, so it must not run before the first getView.
	 */
	private RowViewHolder holder = null;
	/**
	 * Result of the latest onTouch, reset at the start of every touch event.
	 */
	private boolean detailTouched = false;

	/**
	 * コンストラクタ
	 * @param context Context
	 */
	public MyListSummaryRowView(Context context) {
		this.context = context;
	}

	public View getView(LayoutInflater inflater, View convertView) {
		if (convertView != null) {
			Object o = convertView.getTag();
			if (o instanceof RowViewHolder) {
				holder = (RowViewHolder) o;
				rowView = convertView;
			} else {
				// A recycled view whose tag is not a RowViewHolder is discarded rather than
				// reused.
				inflateRow(inflater);
			}
		} else {
			inflateRow(inflater);
		}

		// 背景色 -->
		CommonUtils.setBackgroundColorRes(context, R.color.h_white,
				rowView);

		// row自体にonClickはセットしない。
		rowView.setFocusable(false);

		rowView.setOnTouchListener(this);
		// Storing the holder as the tag lets a later getView that receives this row as convertView
		// skip the view lookups.
		rowView.setTag(holder);

		// 文言・画像設定
		String str = item.getName();
		holder.label.setText(str);

		int visibility = View.VISIBLE;
		// Order -1 hides the detail icon; onTouch also ignores touches on such items.
		if (item.getOrder() == -1) {
			// 並び順が-1の場合は詳細ボタン表示無し
			visibility = View.GONE;
		}
		holder.thumbnail.setVisibility(visibility);

		// 選択状態を設定
		setSelected(selected);

		return rowView;
	}

	private void inflateRow(LayoutInflater inflater) {
		// With a null parent, the layout root's own layout params are not applied by the inflater.
		rowView = inflater.inflate(R.layout.h_activity_mylist_summary_row, null);
		holder = new RowViewHolder();
		holder.label = (TextView) rowView.findViewById(R.id.h_mylist_summary_title);
		holder.thumbnail = (ImageView) rowView.findViewById(R.id.h_mylist_summary_detail);
	}

	public ReadingRecord getItem() {
		return item;
	}

	public void setItem(ReadingRecord item) {
		this.item = item;
	}

	/**
	 * 選択状態を設定する。
	 * 選択色、未選択色に色を設定する。
	 *
	 * @param selected 選択状態
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
		// Selected rows get the blue background, white text and the highlighted detail image;
		// unselected rows revert to white with black text.
		if (selected) {
			rowView.setBackgroundColor(context.getResources().getColor(
					R.color.h_honto_blue));
			holder.label.setTextColor(context.getResources().getColor(
					R.color.h_white));
			holder.thumbnail.setImageResource(R.drawable.h_detail_over);

		} else {
			rowView.setBackgroundColor(context.getResources().getColor(
					R.color.h_white));
			holder.label.setTextColor(context.getResources().getColor(
					R.color.h_black));
			holder.thumbnail.setImageResource(R.drawable.h_detail);
		}
	}

	/**
	 * MotionEventを処理し、詳細押下を判定する。
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The icon rect is in screen coordinates, so x and y are shifted by the row's left and top.
		// For example, a row top of 300 and a touch y of 20 compare as 320.
		int x = Math.round(event.getX());
		int y = Math.round(event.getY());
		// Reset first so an early return never leaves a stale true from a previous touch.
		detailTouched = false;
		if (item.getOrder() == -1) {
			return false;
		}
		Rect rowRect = new Rect();
		// getGlobalVisibleRect yields screen coordinates, so rowRect.left and rowRect.top are the
		// offsets that convert the event's row-local x and y.
		v.getGlobalVisibleRect(rowRect);
		int viewTop = rowRect.top;
		ImageView iv = (ImageView) v.findViewById(R.id.h_mylist_summary_detail);
		Rect ivRect = new Rect();
		iv.getGlobalVisibleRect(ivRect);
		int left = ivRect.left;
		int top = ivRect.top;
		int w = ivRect.width();
		int h = ivRect.height();
		// A shifted y at or above the screen's top edge counts as a detail touch without checking
		// the icon bounds.
		if (y + viewTop <= 0) {
			detailTouched = true;
			return false;
		}
		// The hit box is the icon's visible rect grown by h_margin_detail on each side. For
		// example, with left 600, width 40 and margin 10, a shifted x from 590 to 650 passes.
		int marginSize = context.getResources().getDimensionPixelSize(R.dimen.h_margin_detail);
		if (x + rowRect.left < left - marginSize || x + rowRect.left > left + w + marginSize) {
			return false;
		}
		if (y + viewTop < top - marginSize || y + viewTop > top + h + marginSize) {
			return false;
		}
		detailTouched = true;
		// Returning false lets the touch continue to other handling; the hit result is only read
		// through isDetailTouched.
		return false;
	}
	
	public boolean isDetailTouched() {
		return detailTouched;
	}
}
