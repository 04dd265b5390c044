package jp.co.dalvozo.opensles;

/**
 * Forwards platform errors to an IMediaPlayer listener with the wrapper as the player and returns its
 * result.
 */
class ErrorListenerAdapter implements android.media.MediaPlayer.OnErrorListener {
	final MediaPlayerWrapper wrapper;
	final IMediaPlayer.OnErrorListener listener;
	ErrorListenerAdapter(MediaPlayerWrapper wrapper, IMediaPlayer.OnErrorListener listener) {
		this.wrapper = wrapper;
		this.listener = listener;
	}
	@Override
	public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
		return listener.onError(wrapper, what, extra);
	}
}
