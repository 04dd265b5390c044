/*
 * Writes the seek bar's value into the character feed of the sheet params, using get, modify and
 * set on the settings manager; touch start and stop do nothing.
 */
package jp.co.dalvozo.mcbook.widget;

import android.widget.SeekBar;

import jp.co.dalvozo.mcbook.sheet.SheetParams;

class ParamSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final BottomSettingView settingView;


    ParamSeekBarListener(BottomSettingView settingView) {
        this.settingView = settingView;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Progress is offset by 10, so the bar's 0 means a feed of 10; changes from code are
            // ignored.
            int value = progress + 10;
            SheetParams params = settingView.settingsManager.getParams();
            // setParams is skipped when the feed already matches, so dragging within one value
            // does not push the same params again.
            if (params.getCharactorFeed() != value) {
                params.setCharactorFeed(value);
                settingView.settingsManager.setParams(params);
            }
        }
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
