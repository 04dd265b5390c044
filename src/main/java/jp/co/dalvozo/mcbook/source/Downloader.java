/*
 * Downloads one URL into memory on an AsyncTask background thread and reports an int code to a
 * DownloadListener: 0 success, 1 bad URL or null result, 2 cancelled, 3 not found, 4 other I/O
 * error, 5 device full, 6 no network or the ten-minute timer, 7 socket timeout. Progress goes out
 * through ProgressNotifier on the Handler. Completion, cancellation and the timer all end in
 * notifyResult, which drops the listener after its first call, so onFinished fires once for
 * whichever comes first.
 */
package jp.co.dalvozo.mcbook.source;

import android.os.AsyncTask;
import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * ダウンロードクラス
 */
public class Downloader extends AsyncTask<String, String, Integer> {

	/**
	 * Static, so performDownload calls never overlap across all Downloader instances.
	 */
	private static Object downloadLock = new Object();

	DownloadListener listener;

	int progress = 0;
	private final String url;
	private byte[] data = null;
	private String contentEncoding = null;

	/**
	 * Bound to the constructing thread's looper, so a Downloader must be built on a thread that
	 * has one; progress callbacks run there.
	 */
	final Handler handler = new Handler();

	final Runnable progressRunnable = new ProgressNotifier(this);

	public Downloader(String aUrl) {
		url = aUrl;
	}

	/**
	 * A null result becomes 1, and clearing the listener turns every later call from cancellation,
	 * timeout or completion into a no-op.
	 */
	void notifyResult(Integer result) {
		if (listener != null) {
			int value;

			if (result != null) {
				value = result.intValue();
			} else {
				value = 1;
			}

			listener.onFinished(this, value);
			listener = null;
		}
	}

	/**
	 * Returns a code instead of throwing; data and contentEncoding are set only when the stream is
	 * read to its end without cancellation.
	 */
	private int performDownload() {
		// サーバからソースをダウンロード
		HttpURLConnection conn = null;
		InputStream is = null;
		InputStream is2 = null;
		ByteArrayOutputStream os = null;
		Inflater inflater = null;

		try {
			URL target = new URL(url);
			// Rebuilding through the multi-argument URI constructor percent-encodes illegal
			// characters in the path. The query comes encoded by the caller and is kept as it
			// is, as that constructor would quote its '%' again. The fragment is dropped.
			URI uri = new URI(target.getProtocol(), null, target.getHost(),
					target.getPort(), target.getPath(), null, null);
			String query = target.getQuery();

			target = new URL(query == null ? uri.toASCIIString() : uri.toASCIIString() + "?" + query);
			conn = (HttpURLConnection) target.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.addRequestProperty("Accept-Encoding", "deflate,sdch");
			conn.connect();

			String ce = conn.getContentEncoding();
			int c;

			if (ce != null && ce.equalsIgnoreCase("deflate")) {
				inflater = new Inflater(true);
				is2 = new InflaterInputStream(conn.getInputStream(),
						inflater);
			} else {
				is2 = conn.getInputStream();
			}

			is = new BufferedInputStream(is2, 32 * 1024);
			os = new ByteArrayOutputStream();

			progress = 0;

			byte[] buf = new byte[32 * 1024];

			while ((c = is.read(buf)) >= 0) {
				os.write(buf, 0, c);
				progress += c;

				// Posted once per chunk read; ProgressNotifier clears queued copies so the handler
				// queue does not back up.
				if (listener != null) {
					handler.post(progressRunnable);
				}

				// Checked after each chunk, so a cancel takes effect within one read and returns
				// before data is set.
				if (isCancelled()) {
					// キャンセル
					return 2;
				}
			}

			contentEncoding = conn.getContentEncoding();
			data = os.toByteArray();

			return 0;
		} catch (FileNotFoundException e) {
			// Response Code が 200ではない（404 Not Found）
			return 3;
		} catch (SocketTimeoutException e) {
			// タイムアウト
			return 7;
		} catch (UnknownHostException e) {
			// ネットワークに接続されてない
			return 6;
		} catch (SocketException e) {
			// ネットワークがダウンした
			return 6;
		} catch (IOException e) {
			if ("No space left on device".equals(e.getMessage())) {
				// デバイスに空き容量がない
				return 5;
			}

			return 4;
		} catch (Exception e) {
			// URLがハズレ
			return 1;
		} finally {
			AppUtils.closeQuietly(is2);
			AppUtils.closeQuietly(is);
			AppUtils.closeQuietly(os);

			// Closing an InflaterInputStream does not end an Inflater passed in from outside, so
			// it is ended here to free its native memory.
			if (inflater != null) {
				inflater.end();
			}

			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Cancellation is checked before waiting on the shared lock and again after, so a task
	 * cancelled while queued or during its last read returns 2 even when performDownload
	 * succeeded.
	 */
	protected Integer downloadInBackground(String... paths) {
		if (isCancelled()) {
			return 2;
		}

		int result;

		synchronized (downloadLock) {
			result = performDownload();
		}

		if (result != 0) {
			return result;
		}

		if (isCancelled()) {
			return 2;
		}

		return result;
	}

	protected void finish(Integer result) {
		notifyResult(result);
	}

	public void setListener(DownloadListener aListener) {
		listener = aListener;
	}

	public byte[] getData() {
		return data;
	}

	public String getContentEncoding() {
		return contentEncoding;
	}

	protected void onProgress(String... paths) {
		// Nop :-)
	}

	@Override
	protected Integer doInBackground(String... paths) {
		return downloadInBackground(paths);
	}

	@Override
	protected void onCancelled() {
		notifyResult(2);
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Integer result) {
		finish(result);
	}

	private final Runnable timeoutRunnable = new DownloadTimeoutTask(this);

	/**
	 * Runs on the main thread; the ten-minute timer stays posted after the download ends, but by
	 * then notifyResult has cleared the listener and the late call does nothing.
	 */
	@Override
	protected void onPreExecute() {
		Handler h = new Handler();
		h.postDelayed(timeoutRunnable, 10 * 60 * 1000);
	}

	@Override
	protected void onProgressUpdate(String... values) {
		onProgress(values);
	}

}
