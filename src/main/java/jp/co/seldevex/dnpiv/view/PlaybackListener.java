package jp.co.seldevex.dnpiv.view;

/**
 * One callback per player control: play, stop, rewind and rate change.
 */
public interface PlaybackListener {
	void onPlay();
	void onStop2();
	void onRewind();
	void onRateChange();
}
