/*
 * Runs on the looper of the thread that built it, and turns ThumbnailLoader's message 0, which
 * carries a LoadRequest, into a showBitmap call.
 */
package app.thumbnail.list;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

class AdapterHandler extends Handler {

	/**
	 * The reference is weak, so queued messages never keep the adapter alive; once the adapter is
	 * collected, handleMessage ignores them.
	 */
	private final WeakReference adapterRef;

	@Override
	public void handleMessage(Message msg) {
		ThumbnailAdapter adapter = (ThumbnailAdapter) adapterRef.get();
		if (adapter == null) return;
		try {
			switch (msg.what) {
				case 0:
					adapter.showBitmap((LoadRequest) msg.obj);
					break;
			}
		} catch (Throwable th) {
			Log.e("AdapterHandler", "Failed to show thumbnail", th);
		}
	}

	public AdapterHandler(ThumbnailAdapter adapter) {
		adapterRef = new WeakReference(adapter);
	}

}
