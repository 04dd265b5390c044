/*
 * Drives a native OpenSL ES player through JNI behind the IMediaPlayer contract. One static engine
 * is shared by all instances and counted under the class lock, while each instance owns one player
 * handle, where 0 means none. The expected order is setDataSource, prepare, start. stop and reset
 * rebuild the native player instead of only halting it. Native callbacks set a few flags and post
 * small tasks to the handler; those tasks re-enter native code under this object's lock. A
 * watchdog started after prefetch events can rebuild the player as kind 1.
 */
package jp.co.dalvozo.opensles;

import android.os.Build;
import android.os.Handler;

public class OpenSLESPlayer implements IMediaPlayer {

	/**
	 * Created by the first constructor and released by release once the user count drops to zero
	 * or below.
	 */
	private static long engine;
	private static int engineUsers;

	/**
	 * Bound to the Looper of the thread that constructs the player, so all posted tasks run on
	 * that thread.
	 */
	final Handler handler = new Handler();

	/**
	 * Each native call is guarded by a nonzero check on this handle.
	 */
	long playerHandle = 0;
	String dataSource = null;
	/**
	 * Passed to createPlayer2 whenever the player is rebuilt; the watchdog changes it from 0 to 1,
	 * and resetState puts it back to 0.
	 */
	int playerKind = 0;
	
	/**
	 * The rate times 1000, for example 1.25f gives 1250; PrefetchCallbackTask pushes it again on
	 * each prefetch event.
	 */
	int playbackRateMillis = 1000;

	/**
	 * Only PlaybackCompletionTask sets this true, and prepare clears it; a pending position of -1
	 * means there is no seek to replay at start.
	 */
	boolean seekable = false;
	int pendingSeekPosition = -1;
	/** プレイヤー種別判定 */
	boolean bufferQueueReady = false;
	/**
	 * Bits from prefetch callbacks, ORed together; destroyPlayer waits unless both bit 1 and bit 2
	 * are set.
	 */
	int prefetchFlags = 0;
	boolean started = false;
	
	/**
	 * True while destroyPlayer waits, so prefetch callbacks record their bits but post no task.
	 */
	private boolean waitingForRelease = false;

	IMediaPlayer.OnCompletionListener completionListener = null;
	IMediaPlayer.OnErrorListener errorListener = null;

	/**
	 * A single instance, so a new seek callback can cancel a resume that is still pending.
	 */
	private final Runnable resumeRunnable = new ResumePlaybackTask(this);

	/**
	 * Started again by each prefetch task and cancelled by stop, resetState, completion and error.
	 */
	Runnable watchdog = new PlaybackWatchdog(this);


	private static native long createEngine(final int version);
	private static native long createPlayer2(long engineObj, int playerKind);
	private static native void setDataSource(final long ext, String path);
	private static native void setPosition(final long ext, int msec);
	private static native void setCallback(final long ext, OpenSLESPlayer callback);
	private static native int getMaxPlaybackRate(final long ext);
	private static native int getMinPlaybackRate(final long ext);
	private static native int getPlaybackRate(final long ext);
	private static native int getDuration(final long ext);
	private static native int getPosition(final long ext);
	// 0は渡さない
	private static native void releasePlayer(final long ext);
	private static native void releaseEngine(final long ext);
	private static native boolean getPlaying(final long ext);

	static native void setPlaybackRate(final long ext, int rate);
	static native void setPlaying(final long ext, boolean playing);
	static native void onURIPlayerPlayCallback(final long ext, final int playEvent);
	static native void onURIPlayerPrefetchCallback(final long ext, final int prefetchEvents);
	static native void onBufferQueuePlayerBufferQueueCallback(final long ext);
	static native void onURIPlayerBufferQueueCallback(final long ext);

	/**
	 * 開始後にプリフェッチが完了していなければ少し待ってから解放する
	 */
	private void destroyPlayer() {
		if (playerHandle != 0) {
			if (started
					&& ((prefetchFlags & 1) == 0
					|| (prefetchFlags & 2) == 0)) {
				waitingForRelease = true;
				try {
					// wait releases this object's monitor for up to 200 ms, so tasks locked on
					// this player can run meanwhile; every caller is synchronized, which wait
					// requires. An interrupt only ends the wait early.
					wait(200);
				} catch (final InterruptedException e) {
				}
				waitingForRelease = false;
			}
			releasePlayer(playerHandle);
		}
	}
	
	/**
	 * Clears the per-source state and cancels the watchdog; the handle, the rate and seekable are
	 * left unchanged.
	 */
	private void resetState(final String dataSource) {
		this.dataSource = dataSource;
		playerKind = 0;
		bufferQueueReady = false;
		prefetchFlags = 0;
		started = false;
		handler.removeCallbacks(watchdog);
	}
	
	static {
		try {
			// A load failure is swallowed, so the first native call then throws
			// UnsatisfiedLinkError.
			System.loadLibrary("mecl");
		} catch (final UnsatisfiedLinkError e) {
			// ライブラリが読めなくても続行する
		}
	}


	public OpenSLESPlayer() {
		// The class lock keeps engine creation and the user count consistent across instances.
		synchronized (OpenSLESPlayer.class) {
			if (engine == 0) {
				engine = createEngine(Build.VERSION.SDK_INT);
				engineUsers = 0;
			}
			// playerKind is 0 here, so each new instance starts with kind 0.
			playerHandle = createPlayer2(engine, playerKind);
			if (playerHandle != 0) {
				setCallback(playerHandle, this);
			}
			// The count grows for each instance, even when createPlayer2 returned 0.
			engineUsers++;
		}
	}

	/* (Javadoc)
	 * @see jp.co.dalvozo.opensles.IMediaPlayer#pause()
	 */
	@Override
	synchronized public void pause() {
		if (playerHandle != 0) {
			setPlaying(playerHandle, false);
		}
	}

	/* (Javadoc)
	 * @see jp.co.dalvozo.opensles.IMediaPlayer#prepare()
	 */
	@Override
	synchronized public void prepare() {
		if (playerHandle != 0) {
			if (dataSource == null) {
				// Requires setDataSource first; prepare then loads that stored path into the
				// native player.
				throw new IllegalStateException();
			}
			seekable = false;
			setDataSource(playerHandle, dataSource);
		}
	}

	/* (Javadoc)
	 * @see jp.co.dalvozo.opensles.IMediaPlayer#release()
	 */
	@Override
	synchronized public void release() {
		resetState(null);
		if (playerHandle != 0) {
			// The monitor is still held here, so destroyPlayer's wait is allowed.
			destroyPlayer();
			playerHandle = 0;
			synchronized (OpenSLESPlayer.class) {
				engineUsers--;
			}
		}
		synchronized (OpenSLESPlayer.class) {
			// Checked even when this instance held no handle. For example, with two users, the
			// first release leaves 1 and the second frees the engine.
			if (engine != 0 && engineUsers <= 0) {
				releaseEngine(engine);
				engine = 0;
			}
		}
	}

	/* (Javadoc)
	 * @see jp.co.dalvozo.opensles.IMediaPlayer#reset()
	 */
	@Override
	synchronized public void reset() {
		resetState(null);
		// resetState already set playerKind to 0, so the rebuilt player is kind 0 and has no
		// source.
		if (playerHandle != 0 && engine != 0) {
			destroyPlayer();
			playerHandle = 0;
			playerHandle = createPlayer2(engine, playerKind);
			if (playerHandle != 0) {
				setCallback(playerHandle, this);
			}
		}
	}

	/* (Javadoc)
	 * @see jp.co.dalvozo.opensles.IMediaPlayer#seekTo(int)
	 */
	@Override
	synchronized public void seekTo(int timeMillis) {
		if (playerHandle != 0) {
			// Only after a completion is the position kept, so that start can reapply it. For
			// example, seekTo(5000) after the end makes start seek to 5000 and then reset the
			// pending value to -1.
			if (seekable) {
				pendingSeekPosition = timeMillis;
			}
			setPosition(playerHandle, timeMillis);
		}
	}

	/* (Javadoc)
	 * @see jp.co.dalvozo.opensles.IMediaPlayer#setDataSource(java.lang.String)
	 */
	@Override
	synchronized public void setDataSource(String path) {
		if (dataSource != null) {
			throw new IllegalStateException();
		}
		stop(); // release immediately
		resetState("file://" + path);
	}

	/* (Javadoc)
	 * @see jp.co.dalvozo.opensles.IMediaPlayer#setOnCompletionListener(jp.co.dalvozo.opensles.IMediaPlayer.OnCompletionListener)
	 */
	@Override
	synchronized public void setOnCompletionListener(OnCompletionListener listener) {
		completionListener = listener;
	}


	/* (Javadoc)
	 * @see jp.co.dalvozo.opensles.IMediaPlayer#setOnErrorListener(jp.co.dalvozo.opensles.IMediaPlayer.OnErrorListener)
	 */
	@Override
	synchronized public void setOnErrorListener(OnErrorListener l) {
		errorListener = l;
	}

	/* (Javadoc)
	 * @see jp.co.dalvozo.opensles.IMediaPlayer#getMaxPlaybackRate()
	 */
	@Override
	synchronized public float getMaxPlaybackRate() {
		/* ネイティブ側は1000倍の値を返す */
		return (playerHandle != 0) ? getMaxPlaybackRate(playerHandle)/1000.0f : 1.0f;
	}

	/* (Javadoc)
	 * @see jp.co.dalvozo.opensles.IMediaPlayer#getMinPlaybackRate()
	 */
	@Override
	synchronized public float getMinPlaybackRate() {
		/* ネイティブ側は1000倍の値を返す */
		return (playerHandle != 0) ? getMinPlaybackRate(playerHandle)/1000.0f : 1.0f;
	}


	/**
	 * Converts the native value per mille, for example 1500 to 1.5; gives 1.0 when there is no
	 * player. This method is not part of IMediaPlayer.
	 */
	synchronized public float getPlaybackRate() {
		return (playerHandle != 0) ? getPlaybackRate(playerHandle)/1000.0f : 1.0f;
	}


	/* (Javadoc)
	 * @see jp.co.dalvozo.opensles.IMediaPlayer#setPlaybackRate(float)
	 */
	@Override
	synchronized public void setPlaybackRate(float rate) {
		if (playerHandle != 0) {
			// Rounded, for example 0.7501f gives 750. Without a handle the rate is not stored at
			// all.
			playbackRateMillis = Math.round(rate * 1000f);
			setPlaybackRate(playerHandle, playbackRateMillis);
		}
	}
	
	/* (Javadoc)
	 * @see jp.co.dalvozo.opensles.IMediaPlayer#getDuration()
	 */
	@Override
	synchronized public int getDuration() {
		// Gives 0 when there is no native player; the same holds for getCurrentPosition.
		return (playerHandle != 0) ? getDuration(playerHandle) : 0;
	}

	/* (Javadoc)
	 * @see jp.co.dalvozo.opensles.IMediaPlayer#getCurrentPosition()
	 */
	@Override
	synchronized public int getCurrentPosition() {
		return (playerHandle != 0) ? getPosition(playerHandle) : 0;
	}
	
	public int getPlayerKind() {
		return playerKind;
	}

	/* (Javadoc)
	 * @see jp.co.dalvozo.opensles.IMediaPlayer#isPlaying()
	 */
	@Override
	synchronized public boolean isPlaying() {
		return (playerHandle != 0) ? getPlaying(playerHandle) : false;
	}

	/* (Javadoc)
	 * @see jp.co.dalvozo.opensles.IMediaPlayer#start()
	 */
	@Override
	synchronized public void start() {
		if (playerHandle != 0) {
			// A pending post-completion seek is applied before playback resumes; started makes a
			// later destroyPlayer wait for prefetch.
			if (seekable && pendingSeekPosition >= 0) {
				setPosition(playerHandle, pendingSeekPosition);
				pendingSeekPosition = -1;
			}
			setPlaying(playerHandle, true);
			started = true;
		}
	}

	
	/**
	 * プレイヤーを解放して作り直す
	 */
	@Override
	synchronized public void stop() {
		// Keeps dataSource and playerKind, so prepare can reload the same source into the fresh
		// player.
		if (playerHandle != 0 && engine != 0) {
			destroyPlayer();
			playerHandle = 0;
			playerHandle = createPlayer2(engine, playerKind);
			if (playerHandle != 0) {
				setCallback(playerHandle, this);
				handler.removeCallbacks(watchdog);
			}
		}
	}

	//----------------------------------------------------------
	///// callbacks from JNI
	//----------------------------------------------------------

	public void onBufferQueuePlayerBufferQueueCallback() {
		// Each JNI callback posts a task, so the native re-entry runs on the handler thread under
		// this object's lock.
		handler.post(new BufferQueueCallbackTask(this));
	}

	public void onCompletion() {
		// The listener is notified 100 ms later, and the watchdog is cancelled at once so it
		// cannot rebuild a finished player.
		handler.postDelayed(new PlaybackCompletionTask(this), 100);
		handler.removeCallbacks(watchdog);
	}

	public  void onError(final int what, final int extra) {
		handler.post(new ErrorDispatchTask(this, what, extra));
		handler.removeCallbacks(watchdog);
	}

	public void onURIPlayerBufferQueueCallback() {
		// Set right away on the callback thread, so the watchdog sees it and leaves the player as
		// it is.
		bufferQueueReady = true;
		handler.post(new UriBufferQueueTask(this));
	}

	public void onURIPlayerPlayCallback(final int playEvent) {
		handler.post(new PlayCallbackTask(this, playEvent));
	}

	/** 受け取ったイベントを記録し、解放待ちでなければハンドラへ渡す */
	public void onURIPlayerPrefetchCallback(final int prefetchEvents) {
		// Bits add up across calls, for example 1 and then 2 give 3, which ends destroyPlayer's
		// need to wait.
		prefetchFlags |= prefetchEvents;
		if (waitingForRelease) {
			return;
		}
		handler.post(new PrefetchCallbackTask(this, prefetchEvents));
	}

	/** シーク後、少し遅らせて再生を再開する */
	public void onURIPlayerSeekCallback(final int periodStart, final int periodEnd) {
		// Debounces seeks: several seek callbacks within 50 ms lead to a single resume.
		handler.removeCallbacks(resumeRunnable);
		handler.postDelayed(resumeRunnable, 50);
	}

}
