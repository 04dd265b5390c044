package jp.co.dalvozo.mcbook.speech;

/**
 * One session runs from speakFrom until the listener's onStop; BaseSpeaker ignores speakFrom while
 * a session or a stop is pending.
 */
public interface SpeechEngine {
	/**
	 * 指定した位置から読み上げを開始。
	 *
	 * @param position
	 *            読み上げ開始位置
	 */
	void speakFrom(int position);

	/**
	 * 読み上げを停止。停止するとSpeechListenerのonStopが呼ばれます。
	 */
	void stop();

	/**
	 * リスナーを設定。
	 *
	 * @param speechListener
	 *            設定するリスナー
	 */
	void setListener(SpeechListener speechListener);

	/**
	 * リソースを解放。
	 */
	void release();

}
