/*
 * Applies the font scale picked on the font setting's seek bar only when the user lets go of it.
 * Each progress change is only recorded, and the release handler turns the last recorded progress
 * and setting.step into a scale of at least 1. While the viewer is reflowing, the bar jumps back
 * to the last applied position instead.
 */
package jp.co.gartevex.ttt.luna;

import android.widget.SeekBar;

import app.util.CommonUtils;

/**
 * フォント設定のフォントスケール操作OnSeekBarChangeListener
 */
class FontScaleSeekListener implements SeekBar.OnSeekBarChangeListener{
	final TTTFontSetting setting;
	
	/**
	 * onProgressChangedで取得したseekBarのprogressを保持
	 * onStopTrackingTouchにて利用
	 */
	int stockprogress = 0;
	
	/**
	 * フォントスケールを実行できない場合、seekBarのprogressを前回の値に戻す。
	 * 上記の際、戻す値の保持に利用する。
	 */
	int savedProgress = 0;
	
	FontScaleSeekListener(TTTFontSetting setting){
		this.setting = setting;
	}		
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		this.stockprogress = progress;
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
		// リフロー中にフォントスケールは実行しない
		if (InstanceBridge.viewerinst.inReflow){
			// savedProgress starts at 0, so a release during reflow before any scale has been
			// applied moves the bar back to 0.
			seekBar.setProgress(this.savedProgress);
		}
		else {	
			// 文字倍率を取得
			float scale = CommonUtils.scaleMultiply(this.stockprogress, this.setting.step, 10f, 1f);
			
			if (scale < 1)
				scale = 1L;
			InstanceBridge.viewerinst.changeFontScale(scale);
			// Remembered only after a successful apply, so a later release during reflow returns
			// the bar here.
			this.savedProgress = seekBar.getProgress(); 
		}
	}
}
