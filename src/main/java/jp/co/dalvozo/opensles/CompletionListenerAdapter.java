package jp.co.dalvozo.opensles;

/**
 * Forwards platform completion to an IMediaPlayer listener. The listener receives the wrapper as
 * the player.
 */
class CompletionListenerAdapter implements android.media.MediaPlayer.OnCompletionListener {
	final MediaPlayerWrapper wrapper;
	final IMediaPlayer.OnCompletionListener listener;
	CompletionListenerAdapter(final MediaPlayerWrapper wrapper, final IMediaPlayer.OnCompletionListener listener) {
		this.wrapper = wrapper;
		this.listener = listener;
	}
	@Override
	public void onCompletion(android.media.MediaPlayer mp) {
		listener.onCompletion(wrapper);
	}
}
