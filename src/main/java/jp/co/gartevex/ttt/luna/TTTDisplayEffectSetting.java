/*
 * Shows a brightness SeekBar whose changes go to DisplayEffectBrightnessListener. Each window
 * focus change makes the window fullscreen, sets the tappable area from the title holder layout
 * down to the display bottom, and puts the viewer's current brightness on the bar. A touch-down
 * outside that area closes the activity with result 0. A button opens the system display settings.
 */
package jp.co.gartevex.ttt.luna;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;

/**
 * 画面の明るさを変更するためのアクティビティ
 */
public class TTTDisplayEffectSetting extends Activity {
	SeekBar sbBrightness = null;

	/**
	 * Null until the first window focus change; isTapableArea needs it set before any touch
	 * arrives.
	 */
	private Rect tapableArea = null;

	private void exitSetting(int returnCode) {
		setResult(returnCode);
		finish();
	}

	private boolean isTapableArea(int x, int y) {
		Rect rect = tapableArea;
		// All four edges are inclusive: with a rect from (0,100) to (480,800), y=100 and y=800
		// count as inside and y=99 as outside.
		if (x < rect.left) {
			return false;
		}
		if (rect.right < x) {
			return false;
		}
		if (y < rect.top) {
			return false;
		}
		if (rect.bottom < y) {
			return false;
		}

		return true;
	}

	/**
	 * @param icicle
	 *            設定値
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(LayoutRes.vj_display_effect_setting);
		sbBrightness =
			(SeekBar)
			findViewById(ResourceIds.vj_sb_display_effect_setting_brightness);
		sbBrightness
			.setOnSeekBarChangeListener(new DisplayEffectBrightnessListener(
				this));
	}

	public void onGotoBrightnessPreference(View v) {
		// This is the action string behind Settings.ACTION_DISPLAY_SETTINGS.
		Intent intent = new Intent("android.settings.DISPLAY_SETTINGS");
		startActivity(intent);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent receives only touches that no view in the window consumed.
		int x = (int) event.getX();
		int y = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (!isTapableArea(x, y)) {
				exitSetting(0);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// ActionBarとSeekBarを乗っているLinearLayoutを取得
		LinearLayout ll =
			(LinearLayout) findViewById(
					ResourceIds.vj_ll_display_effect_setting_title_holder);

		// Only the display height is used from this rect, as the bottom of the tappable area.
		Rect rect = new Rect();
		Display display = getWindowManager().getDefaultDisplay();
		rect.right = display.getWidth();
		rect.bottom = display.getHeight();

		// Horizontally the area spans 0 to the holder's width; vertically it spans from the
		// holder's top, relative to its parent, to the display height.
		tapableArea =
				new Rect(0, ll.getTop(), ll.getWidth(), rect.bottom);
		// A brightness in 0..1 becomes percent minus 20, clamped at 0: 0.5 gives 30 and 0.1 gives
		// 0. Values outside 0..1, such as -1, give 80.
		int brightness = 20;
		float fBrightness =
				InstanceBridge.viewerinst.getScreenBrightness();
		if (fBrightness < 0) {
			brightness = 80;
		} else if (fBrightness > 1) {
			brightness = 80;
		} else {
			brightness = (int) (fBrightness * 100);
			brightness -= 20;
			if (brightness < 0) {
				brightness = 0;
			}
		}

		// setProgress reports a changed value to the registered listener with fromUser set to
		// false.
		sbBrightness.setProgress(brightness);
	}
}
