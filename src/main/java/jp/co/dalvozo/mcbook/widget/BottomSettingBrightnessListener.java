/*
 * Forwards seek bar moves from the bottom settings view to the activity's brightness.
 */
package jp.co.dalvozo.mcbook.widget;

import android.content.Context;
import android.widget.SeekBar;

import jp.co.dalvozo.mcbook.MainActivity;

class BottomSettingBrightnessListener implements SeekBar.OnSeekBarChangeListener {
    final BottomSettingView owner;

    BottomSettingBrightnessListener(BottomSettingView view) {
        this.owner = view;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are applied, so setting the progress from code does not change
        // brightness.
        if (fromUser) {
            Context context = this.owner.getContext();
            // When the view sits in any other kind of context, the move is dropped.
            if (context instanceof MainActivity) {
                ((MainActivity) context).setBrightness(progress);
            }
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
