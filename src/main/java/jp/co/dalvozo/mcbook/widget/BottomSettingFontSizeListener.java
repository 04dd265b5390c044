/*
 * Turns user drags on a seek bar into the line feed value of the settings manager's sheet
 * parameters.
 */
package jp.co.dalvozo.mcbook.widget;

import android.widget.SeekBar;

import jp.co.dalvozo.mcbook.sheet.SheetParams;

class BottomSettingFontSizeListener implements SeekBar.OnSeekBarChangeListener {
    final BottomSettingView owner;

    BottomSettingFontSizeListener(BottomSettingView view) {
        this.owner = view;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Progress is offset by 15, so progress 0 gives line feed 15 and progress 10 gives 25.
            int value = progress + 15;
            SheetParams params = this.owner.settingsManager.getParams();

            // Parameters are written back only when the value has changed.
            if (params.getLineFeed() != value) {
                params.setLineFeed(value);
                this.owner.settingsManager.setParams(params);
            }
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
