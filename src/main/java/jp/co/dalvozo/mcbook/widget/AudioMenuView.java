/*
 * Builds a floating audio control panel over the SheetMediaPlayer held in player. initViews
 * inflates one of two layouts and wires the buttons to onClick and to shared touch listeners, and
 * onClick turns presses into player calls such as pause, stop, seek, looping and rate changes. The
 * display methods updateControls, updateSeekBar, updatePositionText and updateRateButton read the
 * player each time they run and write into child views found by id. Visibility is driven by
 * showControls and hideControls, with an auto-hide runnable posted three seconds later and tracked
 * by hideScheduled. A configuration change saves state through AudioMenuState, discards and
 * re-inflates the children, then restores that state.
 */
package jp.co.dalvozo.mcbook.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.reflect.Method;

import app.reader.ids.AnimRes;
import app.reader.ids.BackgroundResources;
import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;
import jp.co.dalvozo.mcbook.media.MediaPlayLegacy;
import jp.co.dalvozo.mcbook.sheetcallback.SheetMediaPlayer;

/**
 * Floating audio control panel that mirrors a SheetMediaPlayer. Its children are inflated into this
 * view and rebuilt on configuration changes, so every method looks them up by id instead of
 * keeping references.
 */
public class AudioMenuView extends FrameLayout implements View.OnClickListener {
    /**
     * Cached reflective handle, looked up on the first call and reused; static, so all instances
     * share one lookup.
     */
    private static Method isLayoutSizeAtLeastMethod;
    /**
     * May be null; every method that touches the player checks for null first, so the panel can
     * exist before any media is attached.
     */
    SheetMediaPlayer player = null;
    /**
     * True between scheduleHide and cancelHide; showControls reads it to decide whether to reset
     * the panel and restart auto-hide.
     */
    boolean hideScheduled = false;
    /**
     * When true, updateControls shows the pause icon even though the player is not playing.
     */
    boolean pausedByUser = false;

    /**
     * The runnables and listeners are built once and kept in fields, because removeCallbacks only
     * cancels a post made with the same object.
     */
    private final Runnable hideRunnable;
    private final OnTouchListener panelTouchListener;
    private final OnTouchListener buttonTouchListener;
    private final SeekBar.OnSeekBarChangeListener seekBarListener;
    private final Runnable progressUpdater;

    public AudioMenuView(Context context) {
        super(context);
        this.hideRunnable = new AudioMenuHideTask(this);
        this.panelTouchListener = new ConsumeTouchListener(this);
        this.buttonTouchListener = new AudioMenuTouchListener(this);
        this.seekBarListener = new AudioSeekBarListener(this);
        this.progressUpdater = new AudioMenuRefresher(this);
        // initViews runs last because it attaches the listener fields assigned above; called
        // earlier, it would attach nulls.
        this.initViews();
    }

    // Configuration.isLayoutSizeAtLeast is called reflectively; any failure counts as false.
    private static boolean isLayoutSizeAtLeast(Configuration configuration, int layout) {
        Boolean valueOf;
        boolean result = false;
        try {
            // If getMethod throws, the field stays null and the catch yields false, so the lookup
            // is tried again on the next call.
            if (isLayoutSizeAtLeastMethod == null) {
                isLayoutSizeAtLeastMethod = Configuration.class.getMethod("isLayoutSizeAtLeast", Integer.TYPE);
            }
            if (isLayoutSizeAtLeastMethod != null) {
                valueOf = (Boolean) isLayoutSizeAtLeastMethod.invoke(configuration, Integer.valueOf(layout));
            } else {
                valueOf = null;
            }
        } catch (Exception e) {
            valueOf = null;
        }
        // A null result, from a failed lookup, a failed invoke or a null return, leaves result
        // false.
        if (valueOf != null) {
            result = valueOf.booleanValue();
        }
        return result;
    }

    /**
     * Clears any pending hide and the flag together; when nothing is posted, removeCallbacks does
     * nothing.
     */
    final void cancelHide() {
        removeCallbacks(this.hideRunnable);
        this.hideScheduled = false;
    }

    /**
     * Acts only when the rate row is VISIBLE, so repeated calls do not replay the fade; instanceof
     * also rejects a null lookup. INVISIBLE keeps the row's layout space.
     */
    private void hideRateLayout(boolean animate) {
        View findViewById = findViewById(ResourceIds.mor_layout_audio_menu_rate);
        if ((findViewById instanceof View) && findViewById.getVisibility() == VISIBLE) {
            findViewById.setVisibility(INVISIBLE);
            if (animate) {
                findViewById.startAnimation(AnimationUtils.loadAnimation(getContext(), AnimRes.mor_fade_out));
            }
        }
    }

    /**
     * The single-line layout is chosen when the layout size is at least 4 or the orientation is
     * not 1; otherwise the multi-line layout is used.
     */
    private void initViews() {
        int layoutId;
        Configuration configuration = getResources().getConfiguration();
        if (isLayoutSizeAtLeast(configuration, 4) || configuration.orientation != 1) {
            layoutId = LayoutRes.mor_audio_menu_single_line;
        } else {
            layoutId = LayoutRes.mor_audio_menu_multiple_line;
        }
        // Inflating with this as the root attaches the children directly to this FrameLayout,
        // which is why onConfigurationChanged must call removeAllViews before calling this again.
        inflate(getContext(), layoutId, this);
        findViewById(ResourceIds.mor_btn_audio_menu_expand).setOnClickListener(this);
        findViewById(ResourceIds.mor_btn_audio_menu_collapse).setOnClickListener(this);
        findViewById(ResourceIds.mor_btn_audio_menu_pause).setOnClickListener(this);
        findViewById(ResourceIds.mor_btn_audio_menu_stop).setOnClickListener(this);
        findViewById(ResourceIds.mor_btn_audio_menu_continuous).setOnClickListener(this);
        findViewById(ResourceIds.mor_btn_audio_menu_three_rewind).setOnClickListener(this);
        findViewById(ResourceIds.mor_btn_audio_menu_rate).setOnClickListener(this);
        findViewById(ResourceIds.mor_btn_audio_menu_rate_minus).setOnClickListener(this);
        findViewById(ResourceIds.mor_btn_audio_menu_rate_default).setOnClickListener(this);
        findViewById(ResourceIds.mor_btn_audio_menu_rate_plus).setOnClickListener(this);
        ((SeekBar) findViewById(ResourceIds.mor_seekbar_audio_menu)).setOnSeekBarChangeListener(this.seekBarListener);
        // Both panels get panelTouchListener; the controls below get buttonTouchListener, while
        // the pause, stop and three-rewind buttons get only the click listener.
        findViewById(ResourceIds.mor_layout_audio_menu_main).setOnTouchListener(this.panelTouchListener);
        findViewById(ResourceIds.mor_layout_audio_menu_rate).setOnTouchListener(this.panelTouchListener);
        findViewById(ResourceIds.mor_btn_audio_menu_expand).setOnTouchListener(this.buttonTouchListener);
        findViewById(ResourceIds.mor_btn_audio_menu_collapse).setOnTouchListener(this.buttonTouchListener);
        findViewById(ResourceIds.mor_btn_audio_menu_continuous).setOnTouchListener(this.buttonTouchListener);
        findViewById(ResourceIds.mor_btn_audio_menu_rate).setOnTouchListener(this.buttonTouchListener);
        findViewById(ResourceIds.mor_btn_audio_menu_rate_minus).setOnTouchListener(this.buttonTouchListener);
        findViewById(ResourceIds.mor_btn_audio_menu_rate_default).setOnTouchListener(this.buttonTouchListener);
        findViewById(ResourceIds.mor_btn_audio_menu_rate_plus).setOnTouchListener(this.buttonTouchListener);
        findViewById(ResourceIds.mor_seekbar_audio_menu).setOnTouchListener(this.buttonTouchListener);
    }

    private void showRateLayout(boolean animate) {
        View findViewById = findViewById(ResourceIds.mor_layout_audio_menu_rate);
        if ((findViewById instanceof View) && findViewById.getVisibility() != VISIBLE) {
            findViewById.setVisibility(VISIBLE);
            if (animate) {
                findViewById.startAnimation(AnimationUtils.loadAnimation(getContext(), AnimRes.mor_fade_in));
            }
        }
    }

    /**
     * While playing, the updater is reposted every 50 ms; when paused but shown, every 200 ms;
     * otherwise nothing is posted and polling stops until something calls this again, such as
     * updateControls. Removing first keeps at most one pending post, so repeated calls do not
     * multiply the polling.
     */
    final void scheduleProgressUpdate() {
        if (this.player != null && this.player.isPlaying()) {
            removeCallbacks(this.progressUpdater);
            postDelayed(this.progressUpdater, 50);
        } else if (isShown()) {
            removeCallbacks(this.progressUpdater);
            postDelayed(this.progressUpdater, 200);
        }
    }

    private void toggleRateLayout(boolean animate) {
        View findViewById = findViewById(ResourceIds.mor_layout_audio_menu_rate);
        if (findViewById instanceof View) {
            if (findViewById.getVisibility() == VISIBLE) {
                hideRateLayout(animate);
            } else {
                showRateLayout(animate);
            }
        }
    }

    /**
     * Removing first means each call pushes the hide back to a full 3000 ms from now.
     */
    private void scheduleHide() {
        removeCallbacks(this.hideRunnable);
        postDelayed(this.hideRunnable, 3000);
        this.hideScheduled = true;
    }

    /**
     * Copies the player's position and duration straight into the seek bar's progress and max.
     */
    final void updateSeekBar() {
        if (this.player != null) {
            View findViewById = findViewById(ResourceIds.mor_seekbar_audio_menu);
            if (findViewById instanceof SeekBar) {
                SeekBar seekBar = (SeekBar) findViewById;
                int currentPosition = this.player.getCurrentPosition();
                int duration = this.player.getDuration();
                // If either value is negative, an empty bar is shown with max 1 and progress 0.
                if (currentPosition < 0 || duration < 0) {
                    duration = 1;
                    currentPosition = 0;
                }
                // Max is set before progress, because SeekBar clamps the progress to the max that
                // is current at that moment.
                seekBar.setMax(duration);
                seekBar.setProgress(currentPosition);
            }
        }
    }

    /**
     * Does nothing when the duration is 0, which also keeps the halfway test and the text from
     * being built.
     */
    final void updatePositionText() {
        if (this.player != null) {
            View findViewById = findViewById(ResourceIds.mor_text_audio_menu_position);
            if (findViewById instanceof TextView) {
                TextView textView = (TextView) findViewById;
                int currentPosition = this.player.getCurrentPosition();
                int duration = this.player.getDuration();
                if (duration != 0) {
                    // The text alignment switches at the halfway point: gravity 5 up to duration /
                    // 2, gravity 3 after it.
                    if (currentPosition <= duration / 2) {
                        textView.setGravity(5);
                    } else {
                        textView.setGravity(3);
                    }
                    // Values are treated as milliseconds and truncated to whole seconds. Example:
                    // position 125400 and duration 3605000 give 125 s, which is 2 min 5 s, and
                    // 3605 s, which is 60 min 5 s, so the format receives (2, 5, 60, 5).
                    currentPosition /= 1000;
                    int positionMinutes = currentPosition / 60;
                    currentPosition %= 60;
                    duration /= 1000;
                    textView.setText(getResources().getString(StringRes.mor_audio_position_format, new Object[]{Integer.valueOf(positionMinutes), Integer.valueOf(currentPosition), Integer.valueOf(duration / 60), Integer.valueOf(duration % 60)}));
                }
            }
        }
    }

    /**
     * Runs only once the position is past 0. The rate button is disabled for a MediaPlayLegacy
     * whose getPlayerKind is 1, and the rate row is then faded out; for any other player it is
     * enabled.
     */
    final void updateRateButton() {
        if (this.player != null && this.player.getCurrentPosition() > 0) {
            boolean enabled;
            if (this.player instanceof MediaPlayLegacy && ((MediaPlayLegacy) this.player).getPlayerKind() == 1) {
                enabled = false;
            } else {
                enabled = true;
            }
            View findViewById = findViewById(ResourceIds.mor_btn_audio_menu_rate);
            if (findViewById != null) {
                findViewById.setEnabled(enabled);
            }
            if (!enabled) {
                hideRateLayout(true);
            }
        }
    }

    /**
     * Clamps into [min, max] before applying; max is checked second, so it wins if min exceeds
     * max. Example: with a max of 2.0, pressing plus at 2.0 asks for 2.1 and gets 2.0.
     * updateControls then refreshes the rate label.
     */
    private void setPlaybackRate(float rate) {
        if (this.player != null) {
            float minPlaybackRate = this.player.getMinPlaybackRate();
            float maxPlaybackRate = this.player.getMaxPlaybackRate();
            if (rate < minPlaybackRate) {
                rate = minPlaybackRate;
            }
            if (rate > maxPlaybackRate) {
                rate = maxPlaybackRate;
            }
            this.player.setPlaybackRate(rate);
            updateControls();
        }
    }

    /**
     * Cancels auto-hide and disables pause even if the panel is already hidden; the fade-out runs
     * only on an actual visible-to-invisible change.
     */
    public void hideControls() {
        cancelHide();
        findViewById(ResourceIds.mor_btn_audio_menu_pause).setEnabled(false);
        if (getVisibility() == VISIBLE) {
            setVisibility(INVISIBLE);
            startAnimation(AnimationUtils.loadAnimation(getContext(), AnimRes.mor_fade_out));
        }
    }

    /**
     * Swaps the expand layout out and the collapse layout in; each half acts only if its view is
     * not already in the target state, so animations play only on real changes. Cancelling first
     * leaves no pending hide after the switch.
     */
    public void showCollapseButton(boolean animate) {
        cancelHide();
        View findViewById = findViewById(ResourceIds.mor_layout_audio_menu_expand);
        if ((findViewById instanceof View) && findViewById.getVisibility() == VISIBLE) {
            findViewById.setVisibility(INVISIBLE);
            if (animate) {
                findViewById.startAnimation(AnimationUtils.loadAnimation(getContext(), AnimRes.mor_fade_out));
            }
        }
        findViewById = findViewById(ResourceIds.mor_layout_audio_menu_collapse);
        if ((findViewById instanceof View) && findViewById.getVisibility() != VISIBLE) {
            findViewById.setVisibility(VISIBLE);
            if (animate) {
                findViewById.startAnimation(AnimationUtils.loadAnimation(getContext(), AnimRes.mor_fade_in));
            }
        }
    }

    /**
     * The reverse of showCollapseButton; it also drops the rate row without animation, so the row
     * is never left open here.
     */
    public void showExpandButton(boolean animate) {
        cancelHide();
        hideRateLayout(false);
        View findViewById = findViewById(ResourceIds.mor_layout_audio_menu_expand);
        if ((findViewById instanceof View) && findViewById.getVisibility() != VISIBLE) {
            findViewById.setVisibility(VISIBLE);
            if (animate) {
                findViewById.startAnimation(AnimationUtils.loadAnimation(getContext(), AnimRes.mor_fade_in));
            }
        }
        findViewById = findViewById(ResourceIds.mor_layout_audio_menu_collapse);
        if ((findViewById instanceof View) && findViewById.getVisibility() == VISIBLE) {
            findViewById.setVisibility(INVISIBLE);
            if (animate) {
                findViewById.startAnimation(AnimationUtils.loadAnimation(getContext(), AnimRes.mor_fade_out));
            }
        }
    }

    /**
     * Returns false when the expand layout is absent as well as when it is not visible.
     */
    public boolean isExpandVisible() {
        View findViewById = findViewById(ResourceIds.mor_layout_audio_menu_expand);
        return findViewById != null && findViewById.getVisibility() == VISIBLE;
    }

    /**
     * Shows the pause icon while playing or when pausedByUser is set, and the play icon otherwise.
     * The final scheduleProgressUpdate call restarts progress polling, so any control change also
     * resumes the updater.
     */
    public void updateControls() {
        if (this.player != null) {
            boolean isPlaying = this.player.isPlaying();
            View findViewById = findViewById(ResourceIds.mor_btn_audio_menu_pause);
            int icon;
            if (findViewById instanceof ImageButton) {
                ImageButton imageButton = (ImageButton) findViewById;
                if (isPlaying || this.pausedByUser) {
                    icon = BackgroundResources.mor_media_pause;
                } else {
                    icon = BackgroundResources.mor_media_play;
                }
                imageButton.setImageResource(icon);
            }
            findViewById = findViewById(ResourceIds.mor_btn_audio_menu_rate);
            if (findViewById instanceof TextView) {
                ((TextView) findViewById).setText(getResources().getString(StringRes.mor_audio_rate_format, new Object[]{Float.valueOf(this.player.getPlaybackRate())}));
            }
            scheduleProgressUpdate();
        }
    }

    /**
     * If the panel is hidden, not in the expand layout, or already counting down, it is reset to
     * the expand layout and autoHide is honoured. A panel that is visible, expanded and has no
     * pending hide keeps that state, and autoHide is forced off so no timer is started.
     */
    public void showControls(boolean autoHide) {
        if (getVisibility() != VISIBLE || !isExpandVisible() || this.hideScheduled) {
            cancelHide();
            showExpandButton(false);
        } else {
            autoHide = false;
        }
        findViewById(ResourceIds.mor_btn_audio_menu_pause).setEnabled(true);
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            startAnimation(AnimationUtils.loadAnimation(getContext(), AnimRes.mor_fade_in));
        }
        if (autoHide) {
            scheduleHide();
        }
    }

    /**
     * Checks only this view's own visibility, unlike View.isShown, which also requires every
     * ancestor to be visible; scheduleProgressUpdate relies on this.
     */
    @Override
    public boolean isShown() {
        if (getVisibility() == VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * Dispatches on the clicked view's id; an id matching none of the branches returns without
     * doing anything.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.mor_btn_audio_menu_expand) {
            showExpandButton(true);
        } else if (id == ResourceIds.mor_btn_audio_menu_collapse) {
            showCollapseButton(true);
        } else if (id == ResourceIds.mor_btn_audio_menu_pause) {
            // Pauses while playing; otherwise it calls reset on the player.
            if (this.player != null) {
                if (this.player.isPlaying()) {
                    this.player.pause();
                } else {
                    this.player.reset();
                }
            }
        } else if (id == ResourceIds.mor_btn_audio_menu_stop) {
            if (this.player != null) {
                this.player.stop();
            }
        } else if (id == ResourceIds.mor_btn_audio_menu_continuous) {
            if (this.player != null) {
                // Flips looping, then reads isLooping again, so the icon matches what the player
                // reports rather than the requested value.
                this.player.setContinuous(!this.player.isLooping());
                view = findViewById(ResourceIds.mor_btn_audio_menu_continuous);
                if (view instanceof ImageView) {
                    ImageView imageView = (ImageView) view;
                    boolean isLooping = this.player.isLooping();
                    if (isLooping) {
                        id = BackgroundResources.mor_btn_continuou_on;
                    } else {
                        id = BackgroundResources.mor_btn_continuou_off;
                    }
                    imageView.setImageResource(id);
                }
            }
        } else if (id == ResourceIds.mor_btn_audio_menu_three_rewind) {
            if (this.player != null) {
                // Steps back 3000 and clamps at 0. Example: position 10000 seeks to 7000, and
                // position 2500 seeks to 0.
                id = this.player.getCurrentPosition();
                if (id - 3000 <= 0) {
                    id = 0;
                } else {
                    id -= 3000;
                }
                this.player.seekTo(id);
                // The seek bar is refreshed right away instead of waiting for the next poll.
                updateSeekBar();
            }
        } else if (id == ResourceIds.mor_btn_audio_menu_rate) {
            toggleRateLayout(true);
        } else {
            // Plus and minus step the current rate by 0.1, and default asks for 1.0; every branch
            // goes through setPlaybackRate, which clamps and does nothing without a player.
            float playbackRate;
            if (id == ResourceIds.mor_btn_audio_menu_rate_plus) {
                if (this.player == null) {
                    return;
                }
                playbackRate = this.player.getPlaybackRate() + 0.1f;
            } else if (id == ResourceIds.mor_btn_audio_menu_rate_default) {
                playbackRate = 1.0f;
            } else {
                if (id != ResourceIds.mor_btn_audio_menu_rate_minus || this.player == null) {
                    return;
                }
                playbackRate = this.player.getPlaybackRate() - 0.1f;
            }
            setPlaybackRate(playbackRate);
        }
    }

    /**
     * The order matters: state is saved while the old children still exist, initViews re-inflates
     * using the layout choice for the new configuration, and the state is restored onto the new
     * children.
     */
    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        AudioMenuState audioMenuState = new AudioMenuState(this);
        audioMenuState.saveState();
        removeAllViews();
        initViews();
        audioMenuState.restoreState();
        super.onConfigurationChanged(configuration);
    }

    /**
     * A non-null player's own rate is passed back through setPlaybackRate, which clamps it and
     * calls updateControls, refreshing the icons and starting the progress poll. A null player
     * only clears the field and leaves the views as they are.
     */
    public void setAudioMedia(SheetMediaPlayer mediaPlayer2) {
        this.player = mediaPlayer2;
        if (mediaPlayer2 != null) {
            setPlaybackRate(this.player.getPlaybackRate());
        }
    }
}
