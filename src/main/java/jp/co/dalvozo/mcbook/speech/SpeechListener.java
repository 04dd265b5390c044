package jp.co.dalvozo.mcbook.speech;

/**
 * Callbacks from a speaker. onHighlight and onStop arrive through BaseSpeaker's Handler, while
 * onStart runs on the thread that called speakFrom.
 */
public interface SpeechListener {
	/**
	 * 読み上げの準備が整いました。
	 */
	void onStart();

	/**
	 * 読み上げ位置の通知。
	 *
	 * @param startPosition
	 *            読み上げ位置
	 * @param length
	 *            読み上げ範囲の終端（ページ送りの通知では -1）
	 */
	void onHighlight(int startPosition, int length);

	/**
	 * 読み上げ終了
	 */
	void onStop();

}
