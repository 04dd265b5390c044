/*
 * Worker loop that walks the text one sentence at a time. It finds the next 。-terminated range,
 * skips empty text, posts notices for pages passed over, then calls the subclass speak and waits
 * for its status. A status of 1 shrinks the range and retries from the same start. A stop, a
 * failed speak, a negative start or reaching the limit posts FinishTask and ends the thread.
 */
package jp.co.dalvozo.mcbook.speech;

import android.text.TextUtils;

class SpeakTask implements Runnable {
	final BaseSpeaker player;

	SpeakTask(BaseSpeaker self) {
		player = self;
	}

	public void run() {
		int startPos = player.startPosition;
		int[] tempInts = new int[2];
		int splitLength = 0;
		int splitPos = -1;
		int avoidHtml = 0;
		boolean firstPass = true;
		while (true) {
			String toSpeak = null;
			int textLength = 0;
			while (true) {
				search: {
					if (startPos >= 0) {
						if (avoidHtml != 0) {
							// 前回の範囲が長すぎたので終端を縮める
							int offset0 = (splitLength - startPos) / 2 / 2 * 2;
							if (offset0 < 2) {
								offset0 = 2;
							}

							splitLength -= offset0;
							splitPos = splitLength;
						} else {
							tempInts[0] = -1;
							tempInts[1] = -1;
							if (player.textSource != null) {
								splitPos = player.textSource.findSentenceEnd("。",
										startPos, tempInts);
							} else {
								splitPos = -1;
							}

							splitLength = tempInts[1];
							// Reaching the limit leaves toSpeak null, which ends the reading.
							if (player.limitPosition >= 0 && splitLength >= player.limitPosition) {
								break search;
							}
						}

						if (player.textSource != null) {
							toSpeak = player.textSource.getText(startPos,
									splitLength, firstPass, (int[]) null);
							if (toSpeak != null) {
								textLength = toSpeak.length();
							} else {
								textLength = 0;
							}
						} else {
							toSpeak = null;
							textLength = 0;
						}

						if (TextUtils.isEmpty(toSpeak)) {
							startPos = splitPos;
							firstPass = false;
							continue;
						}
						firstPass = false;
					}
				}
				int lastPage = player.textSource.getPageIndex(player.currentPosition);
				int nextPage = player.textSource.getPageIndex(startPos);
				// Notifies each page strictly between the previous and the next position, 600 ms
				// apart. When startPos is -1, it keeps going until getPagePosition turns negative
				// or a stop is requested.
				if (lastPage >= 0 && nextPage >= 0) {
					do {
						int nextPagePosition;
						lastPage++;
						if (startPos != -1 && lastPage >= nextPage) {
							break;
						}

						nextPagePosition = player.textSource.getPagePosition(lastPage);
						if (nextPagePosition < 0) {
							break;
						}

						player.handler
								.post(new PageNotifier(this, nextPagePosition));

						try {
							Thread.sleep(600L);
						} catch (InterruptedException e) {
						}
					} while (!player.stopRequested);
				}
				if (toSpeak != null) {
					player.currentPosition = startPos;
					player.currentEnd = splitLength;
					player.textLength = textLength;
					int status = player.speak(toSpeak);
					if (!player.stopRequested) {
						int flag;
						if (status == 0) {
							flag = 1;
							avoidHtml = 0;
						} else if (status == 1) {
							// 文が長すぎるため同じ位置から範囲を縮めて再試行
							splitPos = startPos;
							flag = 1;
							avoidHtml = 1;
							firstPass = true;
						} else {
							flag = 0;
						}
						if (flag != 0) {
							startPos = splitPos;
							break;
						}
					}
				}
				player.handler.post(new FinishTask(this));
				return;
			}
		}
	}
}
