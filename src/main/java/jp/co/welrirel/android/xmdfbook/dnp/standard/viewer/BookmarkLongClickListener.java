/*
 * Turns a long press on the bookmark button into a synthetic ACTION_DOWN touch event and sends it
 * to the owning ViewerActivity. The event lands at the activity position of the last recorded
 * touch inside the button.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import app.reader.ids.ResourceIds;
import jp.co.welrirel.android.utility.LogManager;

/**
 * 栞ボタンの {@link OnLongClickListener} 。
 * 長押し位置のタッチイベントを生成して送出する。
 */
class BookmarkLongClickListener implements View.OnLongClickListener {
	/** このリスナーを所有する {@link ViewerActivity} 。外部クラス。 */
	final ViewerActivity activity;
	
	/**
	 * コンストラクタ。
	 */
	BookmarkLongClickListener(ViewerActivity activity) {
		this.activity = activity;
	}

	/** {@inheritDoc} */
	@Override
	public boolean onLongClick(View v) {
		LogManager.push("ViewerActivity.bookMarkButton#onLongClick()");
		
		// The flag is set on every long press, even when no event is sent.
		activity.b_disableBookMark = true;
		
		if(activity.xmdfView!=null && activity.mLastEvent!=null)
		{
			
			ImageButton bookMarkButton = (ImageButton)activity.findViewById(ResourceIds.s_BookMarkButton);
			// ボタン内の座標をボタンの位置分ずらす
			float offsetX = bookMarkButton.getLeft() + activity.mLastEvent.getX();
			// The button-relative touch is moved by the button's top-left corner. For example,
			// left 100, top 200 and last touch (12, 8) give (112, 208).
			float offsetY = bookMarkButton.getTop();
			MotionEvent dd = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, offsetX, offsetY+activity.mLastEvent.getY(), 0);
			activity.dispatchTouchEvent(dd);
		}

		LogManager.pop();
		// Returning false leaves the long click unconsumed.
		return false;
	}
}
