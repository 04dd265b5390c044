/*
 * Lets the platform MediaPlayer serve as an IMediaPlayer. The inherited platform methods cover
 * playback. The listener setters wrap IMediaPlayer listeners in adapters that pass this wrapper,
 * not the platform object, as the player. Rate control is fixed at 1.0, and setPlaybackRate does
 * nothing.
 */
package jp.co.dalvozo.opensles;

/** android.media.MediaPlayerをIMediaPlayerとして使うためのラッパー
 */
public class MediaPlayerWrapper extends android.media.MediaPlayer implements IMediaPlayer {
	/* (Javadoc)
	 * @see jp.co.dalvozo.opensles.IMediaPlayer#setOnCompletionListener(jp.co.dalvozo.opensles.IMediaPlayer.OnCompletionListener)
	 */
	@Override
	public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
		// Calls the platform overload, because the adapter is a platform listener; a later call
		// replaces the previous adapter.
		setOnCompletionListener(new CompletionListenerAdapter(this, listener));
	}

	/* (Javadoc)
	 * @see jp.co.dalvozo.opensles.IMediaPlayer#setOnErrorListener(jp.co.dalvozo.opensles.IMediaPlayer.OnErrorListener)
	 */
	@Override
	public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
		setOnErrorListener(new ErrorListenerAdapter(this, listener));
	}

	/* (Javadoc)
	 * @see jp.co.dalvozo.opensles.IMediaPlayer#getMaxPlaybackRate()
	 */
	@Override
	public float getMaxPlaybackRate() {
		// Max and min are both 1.0, which tells callers the rate cannot be changed.
		return 1.0f;
	}
	/* (Javadoc)
	 * @see jp.co.dalvozo.opensles.IMediaPlayer#getMinPlaybackRate()
	 */
	@Override
	public float getMinPlaybackRate() {
		return 1.0f;
	}

	public float getPlaybackRate() {
		return 1.0f;
	}
	/* (Javadoc)
	 * @see jp.co.dalvozo.opensles.IMediaPlayer#setPlaybackRate(float)
	 */
	@Override
	public void setPlaybackRate(float playbackRate) {
	}
}
