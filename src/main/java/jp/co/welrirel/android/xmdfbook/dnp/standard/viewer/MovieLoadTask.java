/*
 * Loads a movie resource from the native layer and plays it in a new VideoView that replaces the
 * current view. Creating the task schedules it on the view's message queue, so run executes later
 * on that queue rather than in the caller. When finished, it clears the view's moviePlayEvent slot
 * only if that slot still refers to this task, so a newer task stored there is kept.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.widget.VideoView;

/**
 * タイマーイベント処理<br>
 * 動画コンテンツを読み込み、再生する。
 * 
 */
class MovieLoadTask implements Runnable {
	final XmdfView xmdfView;

	private String name; // 動画データ名

	private int fileSize; // 動画データのファイルサイズ

	/**
	 * コンストラクタ<br>
	 * 
	 * @param view
	 *            XMDFデータを表示するView
	 * @param name
	 *            動画データ名
	 * @param fileSize
	 *            動画データファイルサイズ
	 */
	public MovieLoadTask(XmdfView view, String name, int fileSize) {
		super();
		this.xmdfView = view;
		this.name = name;
		this.fileSize = fileSize;
		// The task schedules itself here, so callers must not post or run it again, or the movie
		// is loaded twice.
		view.postDelayed(this, 1); // 少し待って実行
	}

	/** {@inheritDoc} */
	public void run() {

		// 動画データを取得
		byte[] data = xmdfView.jniGetContentsResource(name, fileSize);
		// A null resource or a failed addMovieFile ends the task without showing anything.
		if (data != null) {
			// 動画ファイルのパスを登録
			if (xmdfView.mediaController.addMovieFile(name, data)) {
				// 動画ファイル再生
				String movieFilePath = xmdfView.mediaController
						.getMovieFilePath(name);
				VideoView videoView = new VideoView(xmdfView.parentActivity);
				videoView.setOnErrorListener(xmdfView.parentActivity);
				videoView
						.setOnCompletionListener(xmdfView.parentActivity);
				videoView.setTag("TMP_MOV_DATA:" + name); //$NON-NLS-1$
				xmdfView.parentActivity.changeView(videoView);

				// 待ち受けアニメを停止
				if (xmdfView.indicatorAnimeEvent != null) {
					xmdfView.indicatorAnimeEvent.stop();
				}

				videoView.setVideoPath(movieFilePath);
				videoView.start();
			}
		}
		if (this == xmdfView.moviePlayEvent) {
			xmdfView.moviePlayEvent = null;
		}
	}
}
