/*
 * Stores the seek bar's progress through setRailTrans only when the user releases the thumb.
 * Progress changes during the drag and the touch start are ignored, so intermediate steps are
 * never written.
 */
package jp.co.seldevex.dnpiv.view;

import android.widget.SeekBar;

import app.viewer.settings.ViewerSetting;

final class SeekBarSettingListener implements SeekBar.OnSeekBarChangeListener {
    public SeekBarSettingListener() {}

    @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar != null) {
            ViewerSetting setting = ViewerSetting.getInstance();
            setting.setRailTrans(seekBar.getProgress());
        }
    }
}
