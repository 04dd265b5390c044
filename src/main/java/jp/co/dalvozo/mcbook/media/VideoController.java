/*
 * Builds a playback control bar from an inflated layout, with play and fullscreen buttons, a seek
 * bar, and position text shown both as separate current and total fields and as one
 * "current/total" field. The bar is added aligned to the bottom and starts invisible;
 * setControlsVisible and toggle show or hide it, optionally with a 200 ms fade. setDuration sets
 * the seek bar maximum, which updateProgress then uses to clamp and label positions. Button clicks
 * and seek events go to listeners the caller supplies, and every changed layout posts
 * postLayoutRunnable.
 */
package jp.co.dalvozo.mcbook.media;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.reader.ids.BackgroundResources;
import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;
import jp.co.dalvozo.mcbook.AppConstants;

public class VideoController extends LinearLayout {
    final float density;
    final LinearLayout controllerView;
    final LinearLayout switchLayoutLong;
    final LinearLayout switchLayoutShort;
    private final ImageButton playButton;
    private final ImageButton fullscreenButton;
    private final TextView currentPositionView;
    private final SeekBar seekBar;
    private final TextView totalPositionView;
    private final TextView compositePositionView;
    /**
     * Records the last requested visibility; toggle flips this flag rather than reading the view's
     * visibility.
     */
    private boolean controlsShown = false;
    /**
     * Posted after each layout pass in which the bounds changed.
     */
    private final Runnable postLayoutRunnable = new ControllerLayoutUpdater(this);

    public VideoController(Context context) {
        super(context);
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        density = displayMetrics.density;
        controllerView = (LinearLayout) LinearLayout.inflate(context, LayoutRes.mor_video_controller, null);
        controllerView.setOnTouchListener(new TouchConsumer(this));
        // INVISIBLE keeps the bar's layout space while hiding it.
        controllerView.setVisibility(View.INVISIBLE);
        switchLayoutLong = (LinearLayout) controllerView.findViewById(ResourceIds.mor_video_controller_switch_layout_long);
        switchLayoutShort = (LinearLayout) controllerView.findViewById(ResourceIds.mor_video_controller_switch_layout_short);
        playButton = (ImageButton) controllerView.findViewById(ResourceIds.mor_video_controller_play);
        fullscreenButton = (ImageButton) controllerView.findViewById(ResourceIds.mor_video_controller_fullscreen);
        currentPositionView = (TextView) controllerView.findViewById(ResourceIds.mor_video_controller_current_position);
        // All three position texts start at 00:00.
        currentPositionView.setText(formatTime(0));
        seekBar = (SeekBar) controllerView.findViewById(ResourceIds.mor_video_controller_seekbar);
        totalPositionView = (TextView) controllerView.findViewById(ResourceIds.mor_video_controller_total_position);
        totalPositionView.setText(formatTime(0));
        compositePositionView = (TextView) controllerView.findViewById(ResourceIds.mor_video_controller_composite_position);
        compositePositionView.setText(String.format(AppConstants.JAPANESE_LOCALE, "%s/%s", formatTime(0), formatTime(0)));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(controllerView, layoutParams);
    }

    /**
     * Converts milliseconds to mm:ss with minutes not wrapped into hours, e.g. 3725000 becomes
     * 3725 s, then 62:05. Negative input gives 00:00.
     */
    private static String formatTime(int time) {
        int seconds = 0;
        int minutes = 0;
        if (time >= 0) {
            int sec = time / 1000;
            seconds = sec % 60;
            minutes = sec / 60;
        }
        return String.format(AppConstants.JAPANESE_LOCALE, "%02d:%02d", minutes, seconds);
    }

    public void updateProgress(int currentPosition) {
        int max = seekBar.getMax();
        // Positions past the seek bar maximum are clamped, e.g. max 60000 with position 61000
        // shows 01:00/01:00.
        int targetPosition = (currentPosition > max) ? max : currentPosition;
        compositePositionView.setText(String.format(AppConstants.JAPANESE_LOCALE, "%s/%s", formatTime(targetPosition), formatTime(max)));
        currentPositionView.setText(formatTime(targetPosition));
        totalPositionView.setText(formatTime(max));
        seekBar.setProgress(targetPosition);
    }

    public void toggle(boolean animation) {
        setControlsVisible(!controlsShown, animation);
    }

    /**
     * controlsShown is updated even when the view is already in the requested state, and that case
     * returns with no animation.
     */
    public void setControlsVisible(boolean isVisible, boolean animation) {
        AlphaAnimation alphaAnimation;
        if (isVisible) {
            controlsShown = true;
            if (controllerView.getVisibility() == View.VISIBLE) {
                return;
            }
            controllerView.setVisibility(View.VISIBLE);
            // Cancels any fade still running before the new state takes effect.
            controllerView.clearAnimation();
            if (!animation) {
                return;
            }
            // Visibility is already set, so the fade plays over the final state; without animation
            // the change is instant.
            alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        } else {
            controlsShown = false;
            if (controllerView.getVisibility() == View.INVISIBLE) {
                return;
            }
            controllerView.setVisibility(View.INVISIBLE);
            controllerView.clearAnimation();
            if (!animation) {
                return;
            }
            alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        }
        alphaAnimation.setDuration(200);
        controllerView.startAnimation(alphaAnimation);
    }

    public void setFullscreenIcon(boolean isFullscreen) {
        if (isFullscreen) {
            fullscreenButton.setImageResource(BackgroundResources.mor_btn_fullscreen_reset);
        } else {
            fullscreenButton.setImageResource(BackgroundResources.mor_btn_fullscreen_set);
        }
    }

    public void setPlayIcon(boolean isPlaying) {
        if (isPlaying) {
            playButton.setImageResource(android.R.drawable.ic_media_pause);
        } else {
            playButton.setImageResource(android.R.drawable.ic_media_play);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // Posting defers the runnable until this layout pass has finished.
            post(postLayoutRunnable);
        }
    }

    public void setDuration(int duration) {
        // Sets the maximum in the same milliseconds unit that updateProgress clamps against.
        seekBar.setMax(duration);
    }

    @Override
    public void setOnClickListener(final OnClickListener l) {
        playButton.setOnClickListener(l);
        fullscreenButton.setOnClickListener(l);
    }

    public void setOnSeekBarChnageListener(SeekBar.OnSeekBarChangeListener seekBarChangeListener) {
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
    }
}
