/*
 * Display settings screen with two pairs of toggle buttons, one for text layout direction
 * (vertical or horizontal) and one for device orientation (portrait or landscape), each pair kept
 * mutually exclusive like a radio group. A click checks the pressed button and unchecks its
 * partner. Unless DataStore.isThreadStart() is true, it also forwards the choice to
 * InstanceBridge.viewerinst. Whenever the window gains focus, the toggles are re-read from
 * DataStore.verticalText and Orientation and the tap region is rebuilt; a touch-down outside that
 * region cancels and closes the screen.
 */
package jp.co.gartevex.ttt.luna;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import jp.co.gartevex.ttt.core7.ns.DataStore;

//設定グラフィック設定画面処理

public class TTTDisplaySetting extends Activity {

	ToggleButton tbMojigumiYoko = null;
	ToggleButton tbMojigumiTate = null;
	ToggleButton tbDeviceDirectionYoko = null;
	ToggleButton tbDeviceDirectionTate = null;
	/**
	 * Region, in window coordinates, where taps keep this screen open; rebuilt in
	 * onWindowFocusChanged each time the window gains focus.
	 */
	private Rect tapableArea = null;

	/**
	 * Sets the result code for the caller and closes the screen; onTouchEvent passes
	 * RESULT_CANCELED.
	 */
	private void exitSetting(int code) {
		this.setResult(code);
		this.finish();
	}

	/**
	 * Inclusive on all four edges: with a rect of (0, 400, 1080, 1920), the point (1080, 1920)
	 * counts as inside while (500, 399) is outside.
	 */
	private boolean isTapableArea(int x, int y) {
		
		if (tapableArea.left <= x && x <= tapableArea.right && tapableArea.top <= y && y <= tapableArea.bottom)
			return true;
		else
			return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(app.reader.ids.LayoutRes.vj_display_setting);

		// 横組み、縦組み
		tbMojigumiYoko = (ToggleButton) findViewById(app.reader.ids.ResourceIds.vj_tb_display_setting_mojigumi_yoko);
		tbMojigumiTate = (ToggleButton) findViewById(app.reader.ids.ResourceIds.vj_tb_display_setting_mojigumi_tate);

		// 端末横向き、縦向き
		tbDeviceDirectionYoko = (ToggleButton) findViewById(app.reader.ids.ResourceIds.vj_tb_display_setting_device_direction_yoko);
		tbDeviceDirectionTate = (ToggleButton) findViewById(app.reader.ids.ResourceIds.vj_tb_display_setting_device_direction_tate);

		return;
	}

	public void onDeviceDirectionTateClicked(View view) {
		tbDeviceDirectionYoko.setChecked(false);
		tbDeviceDirectionTate.setChecked(true);

		// Both buttons are locked while the viewer is updated; afterwards only the landscape
		// button is re-enabled, so the already selected portrait button cannot be pressed again.
		tbDeviceDirectionYoko.setClickable(false);
		tbDeviceDirectionTate.setClickable(false);
		// The viewer is only told about the change when DataStore.isThreadStart() returns false;
		// the toggles change either way.
		if (!DataStore.isThreadStart()) {
			// The flag is set before the rotation callback so it is already in place when the
			// viewer handles the new orientation.
			InstanceBridge.viewerinst.setPosForDeviceDirection = true;
			InstanceBridge.viewerinst
					.callbackSetScreenRotation(Orientation.ROTATE_PORTRAIT);
		}
		tbDeviceDirectionYoko.setClickable(true);
		return;
	}

	public void onDeviceDirectionYokoClicked(View view) {
		tbDeviceDirectionYoko.setChecked(true);
		tbDeviceDirectionTate.setChecked(false);

		tbDeviceDirectionYoko.setClickable(false);
		tbDeviceDirectionTate.setClickable(false);
		if (!DataStore.isThreadStart()) {
			InstanceBridge.viewerinst.setPosForDeviceDirection = true;
			InstanceBridge.viewerinst
					.callbackSetScreenRotation(Orientation.ROTATE_LANDSCAPE);
		}
		tbDeviceDirectionTate.setClickable(true);
		return;
	}

	public void onMojigumiTateClicked(View view) {
		tbMojigumiYoko.setChecked(false);
		tbMojigumiTate.setChecked(true);

		tbMojigumiYoko.setClickable(false);
		tbMojigumiTate.setClickable(false);
		if (!DataStore.isThreadStart()) {
			// 1 selects vertical text and 0 horizontal, matching the DataStore.verticalText == 1
			// test used to restore these toggles.
			InstanceBridge.viewerinst.changeMojigumiDirection(1);
		}
		tbMojigumiYoko.setClickable(true);
		return;
	}

	public void onMojigumiYokoClicked(View view) {
		tbMojigumiYoko.setChecked(true);
		tbMojigumiTate.setChecked(false);

		tbMojigumiYoko.setClickable(false);
		tbMojigumiTate.setClickable(false);
		if (!DataStore.isThreadStart()) {
			InstanceBridge.viewerinst.changeMojigumiDirection(0);
		}
		tbMojigumiTate.setClickable(true);
		return;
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

		// Only ACTION_DOWN is checked; the event still goes to the superclass even after finish()
		// has been requested.
		return super.onTouchEvent(event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (!hasFocus)
			return;

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		if (DataStore.verticalText == 1) {
			tbMojigumiTate.setChecked(true);
			tbMojigumiYoko.setChecked(false);
		} else {
			tbMojigumiTate.setChecked(false);
			tbMojigumiYoko.setChecked(true);
		}

		// Any rotation value other than ROTATE_PORTRAIT shows the landscape toggle as selected.
		if (Orientation.getCurrentRotateDirection() == Orientation.ROTATE_PORTRAIT) {
			tbDeviceDirectionTate.setChecked(true);
			tbDeviceDirectionYoko.setChecked(false);
		} else {
			tbDeviceDirectionTate.setChecked(false);
			tbDeviceDirectionYoko.setChecked(true);
		}

		// ここが無効な範囲(この矩形の外側をタップした時に、このActivityが閉じる)
		LinearLayout llBackground = (LinearLayout) findViewById(app.reader.ids.ResourceIds.vj_ll_display_setting_background);
		Rect displayRect = new Rect();
		Display display = getWindowManager().getDefaultDisplay();
		displayRect.right = display.getWidth();
		displayRect.bottom = display.getHeight();
		// Taps stay inside from the background layout's top edge down to the display height,
		// across the layout's width; e.g. top 400, width 1080, height 1920 gives (0, 400, 1080,
		// 1920), so a tap at y=300 closes the screen.
		tapableArea = new Rect(0, llBackground.getTop(),
				llBackground.getWidth(), displayRect.bottom);
		return;
	}
}
