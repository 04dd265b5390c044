/*
 * Font size settings screen: a seek bar initialised from DataStore.fontsize, with later changes
 * handled by FontScaleSeekListener, plus a shortcut to the system display settings. The progress
 * scale depends on the screen density read in onCreate. As with the display settings screen, a
 * touch-down outside the region built on focus gain cancels and closes it.
 */
package jp.co.gartevex.ttt.luna;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import jp.co.gartevex.ttt.core7.ns.DataStore;

// 設定文字サイズ設定画面処理
public class TTTFontSetting extends Activity {

	SeekBar sbFontSize = null;
	/**
	 * Font size units per progress step: the integer part of the display density, never below 1.
	 */
	int step = 1;
	private Rect tapableArea = null;

	private void exitSetting(int code) {
		this.setResult(code);
		this.finish();
	}

	private boolean isTapableArea(int x, int y) {
		if (tapableArea.left <= x && x <= tapableArea.right && tapableArea.top <= y && y <= tapableArea.bottom)
			return true;
		else
			return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			step = (int) getResources().getDisplayMetrics().density;
		} else {
			Display display = getWindowManager().getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);
			step = (int) metrics.density;
		}
		// Densities under 1, such as 0.75, truncate to 0; clamping keeps the later division from
		// dividing by zero.
		if (step < 1) {
			step = 1;
		}

		setContentView(app.reader.ids.LayoutRes.vj_font_setting);
		sbFontSize = (SeekBar) findViewById(app.reader.ids.ResourceIds.vj_sb_font_setting_font_size);

		// SeekBarが小数を扱えないので、10倍して丸める。値の範囲は10～25とする
		int size = (int) (Math.floor(DataStore.fontsize * 10.0f) - 10L) / step;
		// Progress is (floor(fontsize × 10) − 10) / step, clamped here to 0–15; e.g. fontsize 2.5
		// with step 3 gives (25 − 10) / 3 = 5.
		if (size > 15)
			size = 15;
		if (size < 0)
			size = 0;
		sbFontSize.setProgress(size);
		sbFontSize.setOnSeekBarChangeListener(new FontScaleSeekListener(this));
		return;
	}

	public void onGotoBrightnessPreference(View view) {
		Intent intent = new Intent();
		// Opens the system display settings screen by explicit component; if it is missing or not
		// permitted, the exception is swallowed and nothing happens.
		intent.setClassName("com.android.settings", "com.android.settings.DisplaySettings");
		intent.setAction("android.intent.action.MAIN");
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException | SecurityException e) {
			return;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		return;
	}

	@Override
	public void onStop() {
		super.onStop();
		return;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();

		// 範囲外をクリックしたら、設定画面を閉じる
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (!isTapableArea(x, y)) {
				exitSetting(RESULT_CANCELED);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (!hasFocus)
			return;

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// ここが無効な範囲(この矩形の外側をタップした時に、このActivityが閉じる)
		LinearLayout llTitleHolder = (LinearLayout) findViewById(app.reader.ids.ResourceIds.vj_ll_font_setting_title_holder);
		Rect displayRect = new Rect();
		Display display = getWindowManager().getDefaultDisplay();
		displayRect.right = display.getWidth();
		displayRect.bottom = display.getHeight();
		// Same tap region rule as the display settings screen, but measured from the title
		// holder's top edge.
		tapableArea = new Rect(0, llTitleHolder.getTop(),
				llTitleHolder.getWidth(), displayRect.bottom);
		return;
	}
}
