/*
 * Sets screen brightness from the display effect seek bar as (progress + 20) / 100, so position 0
 * gives 0.2 and progress 30 gives 0.5. It expects InstanceBridge.viewerinst to be set.
 */
package jp.co.gartevex.ttt.luna;

import android.widget.SeekBar;

/**
 * ディスプレイ効果設定の輝度操作OnSeekBarChangeListener
 */
class DisplayEffectBrightnessListener implements SeekBar.OnSeekBarChangeListener{
	final TTTDisplayEffectSetting setting;

	DisplayEffectBrightnessListener(TTTDisplayEffectSetting setting){
		this.setting = setting;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		InstanceBridge.viewerinst.setScreenBrightness(((float)progress+20f)/100f);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
