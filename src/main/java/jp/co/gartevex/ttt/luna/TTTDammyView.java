/*
 * A view with no drawing that reports size changes to a TTTSizeChangeEvent. The first size it gets
 * is only recorded. After each reported change, the next size change is taken to be caused by the
 * listener's own resize and is not reported, so reports alternate with ignored changes.
 */
package jp.co.gartevex.ttt.luna;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 固定画面の大きさを取得するための、ダミービュー
 */
public class TTTDammyView extends View {
	// サイズ変更イベント
	private TTTSizeChangeEvent sizeEvent = null;

	/**
	 * 自己の処理でViewの大きさを変えた場合に使用する。
	 */
	private boolean callByMyself = false;

	/**
	 * 直前のHeight
	 */
	private int preHeight = -1;

	/**
	 * 直前のWidth
	 */
	private int preWidth = -1;

	/**
	 * @param context
	 *            コンテキスト
	 */
	public TTTDammyView(Context context) {
		super(context);
	}

	/**
	 * @param context
	 *            コンテキスト
	 * @param attrs
	 *            アトリビュート
	 */
	public TTTDammyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 初回以降のサイズ変更をサイズ変更イベントへ通知する。
	 * 通知直後の変更は自己の処理によるものとして通知しない。
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// 画面以外の要因で大きさが変わる場合は無視する
		if (!callByMyself && sizeEvent != null && preWidth != -1
				&& preHeight != -1) {
			// 画面の大きさを外部でイベントを発生させる
			sizeEvent.resizeLayout(w, h);
			// The flag swallows exactly the next change: with sizes A, B, C, D in turn, A is only
			// recorded, B is reported, C is ignored and resets the flag, and D is reported.
			callByMyself = true;
		} else {
			callByMyself = false;
		}

		// 大きさが変わったかどうかだけ判定するための作業
		if (preHeight != h) {
			preHeight = h;
		}

		if (preWidth != w) {
			preWidth = w;
		}

		return;
	}

	/**
	 * Size changes that happen before a listener is set are not reported, but they still update
	 * the recorded size.
	 */
	public void setSizeChangeEvent(TTTSizeChangeEvent event) {
		sizeEvent = event;
	}
}
