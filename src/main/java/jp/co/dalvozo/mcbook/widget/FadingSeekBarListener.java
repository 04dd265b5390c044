package jp.co.dalvozo.mcbook.widget;

import android.content.res.Configuration;
import android.view.animation.AlphaAnimation;
import android.widget.SeekBar;

class FadingSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final BottomSettingView settingView;


    FadingSeekBarListener(BottomSettingView settingView) {
        this.settingView = settingView;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Progress 0 maps to level 10, the same offset as the sheet seek bar.
            int value = progress + 10;
            settingView.pageTurnPreferences.setTapAreaRatio(value);
            if (settingView.settingsListener != null) {
                settingView.settingsListener.onEnd();
            }
        }
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Without a settingsListener neither the callback nor the fade happens.
        if (settingView.settingsListener != null) {
            // The tap areas are shown while the bar is dragged and hidden again when it stops.
            settingView.settingsListener.onCancel();

            // Dims to 60% opacity while dragging when the bands run top and bottom (vertical
            // turning), which the panel would hide, or in landscape.
            // fillAfter keeps the view dimmed until the stop handler fades it back. Start and stop
            // test the condition separately.
            if (settingView.pageTurnPreferences.isVerticalWritingAndTurning() || settingView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                AlphaAnimation anima = new AlphaAnimation(1.0f, 0.6f);
                anima.setDuration(200);
                anima.setFillAfter(true);
                settingView.startAnimation(anima);
            }
        }
    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (settingView.settingsListener != null) {
            settingView.settingsListener.onStart();

            if (settingView.pageTurnPreferences.isVerticalWritingAndTurning() || settingView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                AlphaAnimation anima = new AlphaAnimation(0.6f, 1.0f);
                anima.setDuration(200);
                anima.setFillAfter(true);
                settingView.startAnimation(anima);
            }
        }
    }

}
