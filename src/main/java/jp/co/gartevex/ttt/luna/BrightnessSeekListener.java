/*
 * Sets the current viewer's screen brightness from the display setting's seek bar as progress /
 * 100, and does nothing while no viewer exists.
 */
package jp.co.gartevex.ttt.luna;

import android.widget.SeekBar;

/**
 * 表示設定の輝度操作OnSeekBarChangeListener
 */
class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener{
	final VisualSetting visualSetting;
	
	BrightnessSeekListener(VisualSetting visualSetting){
		this.visualSetting = visualSetting;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
		if (InstanceBridge.viewerinst != null) {
			float s = (float)progress / 100f;
			// Keeps the brightness above zero: progress 0 gives 0.01 instead of 0, while progress
			// 50 gives 0.5.
			if (s <= 0)
				s = 0.01f;
			InstanceBridge.viewerinst.setScreenBrightness(s);
		}
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
