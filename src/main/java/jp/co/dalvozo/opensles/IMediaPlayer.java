/*
 * Common playback contract met both by the platform MediaPlayer wrapper and by the native OpenSL
 * ES player, so callers can use either one; listeners receive the IMediaPlayer that raised the
 * event.
 */
package jp.co.dalvozo.opensles;

import java.io.IOException;

public interface IMediaPlayer {
	
	public interface OnCompletionListener {
		void onCompletion(IMediaPlayer mp);
	}
	public interface OnErrorListener {
		boolean onError(IMediaPlayer mp, int what, int extra);
	}

	void prepare() throws IOException;

	void start();

	void pause();

	void stop();

	/** 再生レートを変更する
	 */
	void setPlaybackRate(float playbackRate);

	/**
	 * 最大再生レート
	 */
	float getMaxPlaybackRate();

	/**
	 * 最小再生レート
	 */
	float getMinPlaybackRate();

	/**
	 * 再生情報をリセットする
	 */
	void reset();

	void release();
	
	/**
	 * ファイルの指定
	 */
	void setDataSource(String path) throws IOException;

	void setOnCompletionListener(OnCompletionListener listener);
	
	void setOnErrorListener(OnErrorListener l);
	
	/**
	 * Durations and positions are in milliseconds, the same unit seekTo takes.
	 */
	int getDuration();

	int getCurrentPosition();

	void seekTo(int msec);

	boolean isPlaying();

}
