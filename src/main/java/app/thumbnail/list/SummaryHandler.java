/*
 * Applies SummaryLoader's results on the looper of the thread that built it. Message 0 shows the
 * holder's bitmap. Message 1 clears the image and shows the invisible icon for holders that have
 * no item.
 */
package app.thumbnail.list;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

class SummaryHandler extends Handler {

	/**
	 * The reference is weak, so a collected owner turns any queued messages into no-ops.
	 */
	private final WeakReference ownerRef;

	@Override
	public void handleMessage(Message msg) {
		PageSummaryAdapter owner = (PageSummaryAdapter) ownerRef.get();
		if (owner == null) return;
		try {
			switch (msg.what) {
				case 0:
					PageSummaryHolder holder0 = (PageSummaryHolder) msg.obj;
					holder0.getSummaryView().setImage(holder0.getBitmap());
					break;
				case 1:
					PageSummaryHolder holder1 = (PageSummaryHolder) msg.obj;
					holder1.getSummaryView().setImage(null);
					holder1.getSummaryView().setInvisibleIcon();
					break;
			}
		} catch (Throwable th) {
			Log.e("SummaryHandler", "Failed to show summary", th);
		}
	}

	public SummaryHandler(PageSummaryAdapter owner) {
		ownerRef = new WeakReference(owner);
	}

}
