/*
 * An audio control bar that inflates its own layout, binds the buttons and seek bar back to
 * itself, and drives an AudioPlayer. Clicks toggle pause, stop, rewind three seconds, slide the
 * rate menu in or out, and step a displayed rate between 0.5 and 2.0. As the player's
 * SoundListener, it either passes the next track to a ContinuousPlayListener or stops playback,
 * depending on the continuous toggle. setupLayout must run before any click or rate update, and
 * initPlayer before any playback call. startPolling posts a SoundPlayerUpdater on a Handler, and
 * stopPolling removes it.
 */
package jp.co.seldevex.dnpiv.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Locale;

import app.reader.ids.AnimRes;
import app.reader.ids.DimenResIds;
import app.reader.ids.ResourceIds;
import app.reader.ids.LayoutRes;
import app.reader.ids.StringRes;
import app.media.AudioPlayer;
import app.media.SoundListener;

public class SoundPlayerView extends LinearLayout implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, SoundListener {
	SeekBar seekBar = null;
	ImageButton playIcon = null;
	private Button rateButton = null;
	TextView currentPositionView = null;
	TextView durationView = null;
	LinearLayout rateMenu = null;
	private ToggleButton continuousButton = null;
	/**
	 * Rate shown on the rate button; the minus and plus clicks keep it within 0.5 to 2.0, and
	 * resetRate sets it back to 1.0.
	 */
	private float rate = 1.0f;

	Handler handler = null;
	private Runnable pollTask = null;
	AudioPlayer player = null;
	private ContinuousPlayListener listener = null;
	/**
	 * Set true only when onNextTrack hands a track to the continuous listener. It is cleared when
	 * continuous play is off, when a load returns non-zero, or when playback starts.
	 */
	volatile boolean listenerActive = false;

	// 秒数を「分:秒」形式の文字列にする
	static String formatTime(SoundPlayerView view, int seconds) {
		// Integer division and remainder split the seconds, and the seconds are always padded to
		// two digits: 125 gives 2 and 5, formatted "2:05".
		int minutes = seconds / 60;
		int remainder = seconds % 60;
		return String.format(Locale.JAPAN, "%d:%02d", minutes, remainder);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceIds.v_dnpiv_sound_play_icon) { // 再生
			player.togglePause();
		}
		else if (id == ResourceIds.v_dnpiv_sound_stop_icon) { // 停止
			player.stop();
		}
		else if (id == ResourceIds.v_dnpiv_sound_three_rewind_icon) { // 3秒戻る
			int position = player.getPosition();
			// Moves back 3000 ms and clamps at zero: a position of 10000 seeks to 7000, and 2500
			// seeks to 0.
			if (position > 3000) {
				position -= 3000;
			}
			else {
				position = 0;
			}
			player.seekTo(position);
		}
		else if (id == ResourceIds.v_dnpiv_sound_rate_button) { // 再生速度
			LinearLayout menu;
			int visibility;
			// A visible menu gets the out animation and becomes INVISIBLE; otherwise it gets the
			// in animation and becomes VISIBLE.
			if (rateMenu.getVisibility() == View.VISIBLE) {
				Animation animation = AnimationUtils.loadAnimation(getContext(), AnimRes.v_dnpiv_navigation_out_invisible);
				rateMenu.startAnimation(animation);
				menu = rateMenu;
				visibility = View.INVISIBLE;
			}
			else {
				Animation animation = AnimationUtils.loadAnimation(getContext(), AnimRes.v_dnpiv_navigation_in_visible);
				rateMenu.startAnimation(animation);
				menu = rateMenu;
				visibility = View.VISIBLE;
			}
			menu.setVisibility(visibility);
		}
		else if (id == ResourceIds.v_dnpiv_sound_rate_minus_icon) {
			// Any rate at or below 0.6 snaps to exactly 0.5, so the floor is hit exactly even
			// though repeated float steps of 0.1 carry rounding error.
			if (rate > 0.6f) {
				rate -= 0.1f;
			}
			else {
				rate = 0.5f;
			}
			updateRateText();
		}
		else if (id == ResourceIds.v_dnpiv_sound_rate_plus_icon) {
			// Any rate at or above 1.9 snaps to exactly 2.0, which mirrors the floor rule for the
			// upper limit.
			if (rate < 1.9f) {
				rate += 0.1f;
			}
			else {
				rate = 2.0f;
			}
			updateRateText();
		}
		else if (id == ResourceIds.v_dnpiv_sound_rate_reset_button) {
			resetRate();
		}
	}

	public void setupLayout(boolean restoreState) {
		// Old state is read before removeAllViews so it can be restored after re-inflating. On the
		// first call the fields are null, so the defaults (INVISIBLE, unchecked, disabled) apply.
		int rateMenuVisibility = rateMenu != null ? rateMenu.getVisibility() : View.INVISIBLE;
		boolean continuousChecked = false;
		boolean continuousEnabled = false;
		if (continuousButton != null) {
			continuousChecked = continuousButton.isChecked();
			continuousEnabled = continuousButton.isEnabled();
		}
		// Clears previous children so that repeated calls do not stack a second copy of the
		// inflated layout.
		removeAllViews();

		LayoutInflater inflator = LayoutInflater.from(getContext());
		// Inflating with this view as root attaches the layout to it and returns this view, so
		// root and this find the same children.
		View root = inflator.inflate(LayoutRes.v_dnpiv_sound_player, this);
		seekBar = (SeekBar) root.findViewById(ResourceIds.v_dnpiv_sound_seek_bar);
		seekBar.setOnSeekBarChangeListener(this);
		playIcon = (ImageButton) bindClickView(root, ResourceIds.v_dnpiv_sound_play_icon);
		rateButton = (Button) bindClickView(root, ResourceIds.v_dnpiv_sound_rate_button);
		bindClickView(root, ResourceIds.v_dnpiv_sound_stop_icon);
		bindClickView(root, ResourceIds.v_dnpiv_sound_three_rewind_icon);
		bindClickView(root, ResourceIds.v_dnpiv_sound_rate_minus_icon);
		bindClickView(root, ResourceIds.v_dnpiv_sound_rate_plus_icon);
		bindClickView(root, ResourceIds.v_dnpiv_sound_rate_reset_button);
		currentPositionView = (TextView) root.findViewById(ResourceIds.v_dnpiv_sound_current_position);
		durationView = (TextView) root.findViewById(ResourceIds.v_dnpiv_sound_duration);
		rateMenu = (LinearLayout) this.findViewById(ResourceIds.v_dnpiv_sound_rate_menu);
		continuousButton = (ToggleButton) bindClickView(root, ResourceIds.v_dnpiv_sound_continuous_icon);

		// The height comes from a dimension resource, and the RelativeLayout parameters suit a
		// RelativeLayout parent.
		int height = (int) this.getResources().getDimension(DimenResIds.v_dnpiv_sound_player_height);
		this.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
		// Restoring brings back the menu visibility and the toggle's checked and enabled states.
		// Otherwise the menu is hidden and the toggle unchecked, while enabled stays as inflated.
		if (restoreState) {
			rateMenu.setVisibility(rateMenuVisibility);
			continuousButton.setChecked(continuousChecked);
			continuousButton.setEnabled(continuousEnabled);
		}
		else {
			rateMenu.setVisibility(View.INVISIBLE);
			continuousButton.setChecked(false);
		}
		// Must come after rateButton is bound, because updateRateText writes into it.
		updateRateText();
	}
	
	public SoundPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Looks up the child and registers this view as its click listener, so every click lands in
	 * onClick. The child is returned for callers that keep a typed reference.
	 */
	private View bindClickView(View root, int id) {
		View button = root.findViewById(id);
		button.setOnClickListener(this);
		return button;
	}
	
	// 再生速度を1に戻す
	final void resetRate() {
		rate = 1.0f;
		updateRateText();
	}

	// 再生速度の表示更新
	private void updateRateText() {
		// One decimal place followed by the unit string: a rate of 1.5 shows "1.5" plus the unit.
		String rateText = String.format("%.1f", rate) + getResources().getString(StringRes.v_dnpiv_sound_rate_unit);
		rateButton.setText(rateText);
	}

	public void stopPolling() {
		// Does nothing before startPolling, because handler is still null.
		if (handler != null) {
			handler.removeCallbacks(pollTask);
		}
	}

	public void initPlayer(Context context) {
		// Registers this view as the player's SoundListener, so onNextTrack calls arrive here; the
		// player methods below depend on this call.
		player = new AudioPlayer(context, this);
		player.reset();
	}

	@Override
	public void onNextTrack(String source, String sync) {
		// Hands off only when the toggle is checked and a listener is set, and marks the handoff
		// with listenerActive; otherwise playback stops.
		if (continuousButton.isChecked() && listener != null) { 
			listenerActive = true;
			listener.onPlayNext(source, sync);
		}
		else {
			listenerActive = false;
			player.stop();
		}
	}

	public void disableContinuous() {
		continuousButton.setChecked(false);
		continuousButton.setEnabled(false);
	}

	public boolean canPlay(String source, String sync) {
		return player.isPlayingTrack(source, sync);
	}

	public int playAndGetResult(String source, String sync) {
		int result = player.load(source, sync);
		// A non-zero result from load is treated as failure.
		if (result != 0) {
			listenerActive = false;
		}
		return result;
	}

	public boolean isPlayable() {
		return player.isPlaying();
	}

	public int startPlayback() {
		// A fresh start with nothing loaded hides the rate menu and resets the rate to 1.0.
		// Resuming a loaded track keeps both.
		if (!player.isLoaded()) {
			rateMenu.setVisibility(View.INVISIBLE);
			resetRate();
		}
		int result = player.play();
		listenerActive = false;
		return result;
	}

	public void release() {
		// The null check lets release run safely even if initPlayer was never called.
		if (player != null) {
			player.stop();
			player.release();
		}
	}

	public void startPolling() {
		// Creates a Handler on the calling thread's looper. Each call replaces handler and
		// pollTask, and stopPolling removes only the latest task, so pair each start with a stop.
		handler = new Handler();
		this.pollTask = new SoundPlayerUpdater(this);
		handler.post(pollTask);
	}

	public int stopPlayback() {
		return player.stop();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int position, boolean fromUser) {
		// Only user drags seek. The bar works in seconds and the player in milliseconds, so 42 on
		// the bar seeks to 42000.
		if (fromUser) {
			position *= 1000;
			player.seekTo(position);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}

	public void setListener(ContinuousPlayListener listener) {
		this.listener = listener;
	}
}
