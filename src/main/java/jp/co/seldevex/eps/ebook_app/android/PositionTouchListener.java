/*
 * Maps a vertical touch on the slide bar to a position from 0 to 11 and reports it to the
 * registered listener as both a preview and a selection.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

/** スライドバーのタッチイベント */
public class PositionTouchListener implements View.OnTouchListener {

	private PositionListener listener = null;

	/**
	 * コンストラクタ
	 * スライドバーにイベントを登録する
	 * @param posButton スライドバー
	 */
	public PositionTouchListener(Button posButton) {
		// スライドバーにイベントを登録
		posButton.setOnTouchListener(this);
	}

	/**
	 * リスナを登録する
	 * @param listener リスナ
	 */
	public void setListener(PositionListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// スライドバーをタッチした場合
		float y = event.getY();
		int height = v.getHeight();
		// Touches whose rounded y falls outside 0..height are dropped.
		if (0 <= Math.round(y) && (height >= Math.round(y))) {
			// 選択ポイントを計算
			int position = Float.valueOf(y / height * 11).intValue();
			if (listener != null) {
				listener.onPositionPreview(position);
				listener.onPositionSelected(position);
			}
		}
		// Returning false leaves the event unconsumed, so the button's own touch handling still
		// runs.
		return false;
	}
	
}
