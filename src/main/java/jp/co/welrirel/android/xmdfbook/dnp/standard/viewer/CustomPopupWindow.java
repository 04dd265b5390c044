/*
 * Shows a row of buttons in a PopupWindow. The constructor builds a horizontal LinearLayout and
 * wraps it in a window sized to its content. addActionItem turns each ActionItem into a Button
 * appended to that row, so buttons appear left to right in the order added. show, isShowing and
 * dismiss pass straight through to the window, and touches go to a PopupOutsideTouchListener that
 * is given this instance.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * ボタンを横に並べたポップアップ（クイックアクション）。
 * 外側をタッチすると {@link PopupOutsideTouchListener} が閉じる。
 */
public class CustomPopupWindow {
	/** ポップアップウィンドウ */
	final PopupWindow window;
	/** ボタンを並べるレイアウト */
	private final LinearLayout track;

	/**
	 * コンストラクタ
	 *
	 * @param context コンテキスト
	 */
	public CustomPopupWindow(Context context) {
		track = new LinearLayout(context);
		track.setOrientation(LinearLayout.HORIZONTAL);
		track.setBackgroundColor(0xE0303030);
		window = new PopupWindow(track, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setOutsideTouchable(true);
		window.setTouchInterceptor(new PopupOutsideTouchListener(this));
	}

	/**
	 * アクションを追加する
	 *
	 * @param item タイトルとクリックリスナーを持つアクション
	 */
	public void addActionItem(ActionItem item) {
		Button button = new Button(track.getContext());
		button.setText(item.getTitle());
		// The icon is optional; when present it sits above the title text.
		if (item.getIcon() != null) {
			button.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
		}
		button.setOnClickListener(item.getListener());
		track.addView(button);
	}

	/**
	 * アンカーの上に表示する
	 *
	 * @param anchor アンカービュー
	 */
	public void show(View anchor) {
		if (!window.isShowing()) {
			// Gravity.CENTER with zero offsets centers the window; the anchor only supplies the
			// window to attach to, not a position.
			window.showAtLocation(anchor, Gravity.CENTER, 0, 0);
		}
	}

	/** 表示中か */
	public boolean isShowing() {
		return window.isShowing();
	}

	/** 閉じる */
	public void dismiss() {
		window.dismiss();
	}
}
