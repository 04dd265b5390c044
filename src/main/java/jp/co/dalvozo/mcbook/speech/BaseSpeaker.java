/*
 * Reads text sentence by sentence on a worker thread and reports progress through a Handler.
 * speakFrom sends onStart, starts a 200 ms highlight poll and launches SpeakTask. Subclasses
 * supply the blocking speak call and the end of the current range. stop only sets stopRequested.
 * The worker then posts FinishTask, which resets the state and calls finishSpeaking to end the
 * poll and send onStop.
 */
package jp.co.dalvozo.mcbook.speech;

import android.os.Handler;

abstract public class BaseSpeaker implements SpeechEngine {
	protected int currentEnd;
	protected int currentPosition;
	protected volatile boolean stopRequested;
	protected final TextSource textSource;
	protected int textLength;
	SpeechListener listener;
	boolean pollActive;
	int startPosition;
	/**
	 * -1 means no limit.
	 */
	int limitPosition;
	boolean running;
	Handler handler;
	private Thread thread = null;
	private final Runnable speakTask = new SpeakTask(this);
	Runnable pollTask = new PollTask(this);

	public BaseSpeaker(TextSource source) {
		this.listener = null;
		this.running = false;
		this.stopRequested = false;
		this.startPosition = -1;
		this.currentPosition = -1;
		this.currentEnd = -1;
		// Bound to the constructing thread's Looper, so the poll, page and finish callbacks all
		// run on that thread.
		this.handler = new Handler();
		this.pollActive = false;
		this.limitPosition = -1;
		this.textSource = source;
	}

	void reportHighlight() {
		if (this.listener != null) {
			int end = this.getCurrentEnd();
			// Nothing is sent until the worker stores a range end; speakFrom resets it to -1.
			if (end >= 0) {
				this.listener.onHighlight(this.currentPosition, end);
			}

		}
	}

	abstract protected int speak(String aString);

	abstract protected int getCurrentEnd();

	@Override
	public void speakFrom(int position) {
		// Calls made while running, or while a stop is pending, are ignored.
		if (!stopRequested) {
			if (!running) {
				this.startPosition = position;
				this.currentPosition = position;
				this.currentEnd = -1;
				running = true;
				beginSpeaking();
				thread = new Thread(speakTask);
				thread.start();
			}
		}
	}

	final void finishSpeaking() {
		this.stopPolling(true);
		if (this.listener != null) {
			this.listener.onStop();
		}

	}

	@Override
	public void stop() {
		if (!stopRequested) {
			if (running) {
				this.stopRequested = true;
			}
		}
	}

	private void startPolling() {
		this.pollActive = true;
		this.handler.removeCallbacks(this.pollTask);
		this.handler.post(this.pollTask);
	}

	private void stopPolling(boolean removePoll) {
		this.pollActive = false;
		if (removePoll)
			this.handler.removeCallbacks(this.pollTask);
	}

	private void beginSpeaking() {
		if (this.listener != null) {
			this.listener.onStart();
		}
		this.startPolling();
	}

	@Override
	public void setListener(SpeechListener speechListener) {
		this.listener = speechListener;
	}

	@Override
	public void release() {
	}

	public void setLimitPosition(int limit) {
		this.limitPosition = limit;
	}
}
