/*
 * Brightness settings screen. Its seek bar starts at the shared viewer's brightness and passes
 * changes to a BrightnessSeekListener. A button opens the system display settings. Each time
 * window focus changes, the screen records the bounds of the brightness panel.
 */
package jp.co.gartevex.ttt.luna;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;

/**
 * 明るさの設定を行うアクティビティのクラスです。
 */
public class VisualSetting extends Activity {

	private SeekBar sbar = null;

	private Rect touchEnableArea = new Rect();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    	// Hides the viewer's current view before the activity handles the change; the guard skips
    	// this step when there is no viewer or no view.
    	if(InstanceBridge.viewerinst != null && InstanceBridge.viewerinst.getCurrentView() != null){
			InstanceBridge.viewerinst.getCurrentView().setVisibility(View.INVISIBLE);
		}
    	super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.vj_visual_setting);

    	sbar = (SeekBar) this.findViewById(ResourceIds.vj_seekbar_brightness);
		// With no viewer or a brightness of -1.0, the bar shows 50; otherwise the 0 to 1 value is
		// scaled, so 0.25 becomes 25.
		sbar.setProgress(
			(InstanceBridge.viewerinst == null || (InstanceBridge.viewerinst.getScreenBrightness() == -1.0F)) ? 50 : (int)(InstanceBridge.viewerinst.getScreenBrightness() * 100)
		);
		sbar.setOnSeekBarChangeListener(new BrightnessSeekListener(this));
    }

    //画面設定ボタンが押された時
    public void onGotoBrightnessPreference(View target) {
    	// Opens the system display settings as a separate activity.
    	Intent intent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
        startActivity(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

		// The fullscreen flag is applied again on every focus change.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The panel's edges are copied on every focus change and are relative to its parent view.
		final LinearLayout tf = (LinearLayout)findViewById(ResourceIds.linearLayoutBrightnessGround);

		/* LinearLayoutの現在のbound。	*/
		touchEnableArea.left =
            tf.getLeft();
		touchEnableArea.top =
            tf.getTop();
		touchEnableArea.right =
            tf.getRight();
        touchEnableArea.bottom =
            tf.getBottom();
    }
}
