package jp.co.seldevex.dnpiv.view.railbar;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/** Handler that passes loaded thumbnail requests to a weakly referenced {@link RailBarAdapter}.
 *
 */
class WeakHandler extends Handler
{
	/**
	 * The reference is weak, so queued messages don't keep the adapter alive. Messages for a
	 * collected adapter are dropped.
	 */
	private final WeakReference ref;

	public WeakHandler(final RailBarAdapter adapter) {
		this.ref = new WeakReference(adapter);
	}

	@Override
	public void handleMessage(final Message msg) {
		final RailBarAdapter adapter = (RailBarAdapter) ref.get();
		if (adapter == null) {

			return;
		}

		// Any failure during a refresh is swallowed.
		try {
			switch(msg.what) {
			case 0: // a thumbnail request has been loaded
				RailBarAdapter.showThumbnails(adapter, (ThumbnailRequest)msg.obj);
				break;
			}
		} catch(Throwable e) {
		}
	}
}
