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
            settingView.pageTurnPreferences.setLevel(value);
            if (settingView.settingsListener != null) {
                settingView.settingsListener.onSeekChanged();
            }
        }
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Without a settingsListener neither the callback nor the fade happens.
        if (settingView.settingsListener != null) {
            settingView.settingsListener.onSeekStarted();

            // Dims to 60% opacity while dragging when fade-on-seek is on or in landscape.
            // fillAfter keeps the view dimmed until the stop handler fades it back. Start and stop
            // test the condition separately.
            if (settingView.pageTurnPreferences.isFadeOnSeek() || settingView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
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
            settingView.settingsListener.onSeekStopped();

            if (settingView.pageTurnPreferences.isFadeOnSeek() || settingView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                AlphaAnimation anima = new AlphaAnimation(0.6f, 1.0f);
                anima.setDuration(200);
                anima.setFillAfter(true);
                settingView.startAnimation(anima);
            }
        }
    }

}
