/*
 * Refreshes a SoundPlayerView's controls and reposts itself every 300 ms on the view's handler, a
 * polling loop with no stop condition of its own. If the player needs preparing and no listener is
 * active, it hides the view and the rate menu and resets the rate. Otherwise it shows the view,
 * picks the play or pause icon, and updates the seek bar and time labels in whole seconds.
 */
package jp.co.seldevex.dnpiv.view;

import android.view.View;

import app.reader.ids.BackgroundResources;

class SoundPlayerUpdater implements Runnable {
    @Override
    public void run() {
        boolean isStopped = this.playerView.player.needsPrepare();
        if (isStopped && !this.playerView.listenerActive) {
            this.playerView.setVisibility(View.INVISIBLE);
            this.playerView.rateMenu.setVisibility(View.INVISIBLE);
            this.playerView.resetRate();
        }
        else {
            this.playerView.setVisibility(View.VISIBLE);

            if (this.playerView.player.isPlaying())
                this.playerView.playIcon.setImageDrawable(this.playerView.getResources().getDrawable(BackgroundResources.v_dnpiv_button_pause_selector));
            else
                this.playerView.playIcon.setImageDrawable(this.playerView.getResources().getDrawable(BackgroundResources.v_dnpiv_button_play_selector));

            // Milliseconds are truncated to whole seconds and the position is capped at the
            // duration: 125400 ms against 120000 ms gives a position of 120 and a max of 120.
            final int maxDuration = this.playerView.player.getDuration() / 1000;
            final int currentPosition = this.playerView.player.getPosition() / 1000;
            final int position = (currentPosition <= maxDuration) ? currentPosition : maxDuration;

            this.playerView.seekBar.setMax(maxDuration);
            this.playerView.seekBar.setProgress(position);

            this.playerView.currentPositionView.setText(SoundPlayerView.formatTime(this.playerView, position));
            this.playerView.durationView.setText(SoundPlayerView.formatTime(this.playerView, maxDuration));
        }

        this.playerView.handler.postDelayed(this, 300);
    }

    SoundPlayerUpdater(SoundPlayerView playerView) {
        this.playerView = playerView;
    }

    final SoundPlayerView playerView;
}
