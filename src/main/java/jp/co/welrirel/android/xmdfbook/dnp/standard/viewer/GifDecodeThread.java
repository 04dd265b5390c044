/*
 * Decodes a GifView's image on a background thread and hands the result back to the view. It first
 * tries to read the stream as a GIF. If that throws, including when the width or height comes out
 * as 0, it tries the stream again as a plain bitmap and reports failure. In every case the view is
 * asked to redraw and its decoding flag is cleared.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import jp.co.welrirel.android.utility.LogManager;
import jp.co.welrirel.xmdf.xmdfng.util.LastErrorManager;

/**
 * GIFデコードスレッド
 */
class GifDecodeThread extends Thread {
	final GifView view;

	/**
	 * コンストラクタ
	 * 
	 * @param parent
	 *            親クラス
	 */
	GifDecodeThread(GifView parent) {
		view = parent;
	}

	/**
	 * スレッドのエントリーポイント
	 */
	@Override
	public void run() {
		// Each push here is matched by the pop in the finally block, so the log nesting stays
		// balanced even when decoding fails.
		LogManager.push("GifView.decode#run()");

		// 余計なメモリを吐き出す
		System.gc();
		LogManager.log("FreeMemory = " + Runtime.getRuntime().freeMemory());

		GifView.GifDecoder decoder = null;

		try {
			// The decoder is built in a local variable and assigned to the view only after its
			// size is checked, so a failed read never replaces view.decoder.
			decoder = new GifView.GifDecoder();
			decoder.read(view.getInputStream());

			view.width = decoder.width;
			view.height = decoder.height;
			// A zero dimension means nothing usable was read, so it is treated as a failure and
			// sent to the fallback path.
			if (view.width == 0 || view.height == 0) {
				throw new Exception(); // gifとして読み込めてない
			}

			view.decoder = decoder;

			// Status 2 is reported only after view.decoder is set, so a listener reacting to
			// success can already use the decoder.
			if (view.listener != null) {
				// デコード成功
				view.listener.statusChanged(2);
			}
		} catch (Throwable e) {
			Log.e("GifView", e.getMessage(), e);

			// gifとして読み込めなかったのでbitmap形式で読んでみる
			try {
				// getInputStream is called again rather than reusing the stream the GIF decoder
				// consumed.
				Bitmap bitmap = BitmapFactory.decodeStream(view.getInputStream());
				view.width = bitmap.getWidth();
				view.height = bitmap.getHeight();
				view.bitmap = bitmap;
			} catch (Exception e2) {
			}

			// Status 3 and the last-error record are set whenever the GIF path failed, even if the
			// bitmap fallback succeeded.
			if (view.listener != null) {
				// デコード失敗
				view.listener.statusChanged(3);
			}
			LastErrorManager.setLastError(LastErrorManager.KIND_VIEWER, LastErrorManager.LEGACY_GIF_VIEW_JAVA, 0);
		} finally {
			// postInvalidate is used because this runs off the UI thread. Invalidating and
			// clearing decoding in finally happens on both success and failure.
			view.postInvalidate();

			view.decoding = false;
			LogManager.log("FreeMemory = " + Runtime.getRuntime().freeMemory());
			LogManager.pop();
		}
	}
}
