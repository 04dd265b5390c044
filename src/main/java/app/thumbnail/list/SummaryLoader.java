/*
 * Background loop that renders page images for the owner's summary views. enqueue keeps one
 * PageSummaryHolder per view, keyed by the view's hashCode. Every 10 ms, run takes the holder with
 * the lowest key, reuses the owner's bitmapCache or fetches and decodes the page, and posts the
 * result to summaryHandler. Holders with no item get message 1 instead. Re-enqueuing the view that
 * is being worked sets skipCurrent so its stale result is dropped, and stop ends the loop, which
 * then evicts the bitmap cache.
 */
package app.thumbnail.list;

import android.graphics.Bitmap;
import android.os.Message;
import android.util.SparseArray;

import app.db.util.AppUtils;
import app.download.helper.ContentStore;
import app.view.IntSize;
import jp.co.seldevex.dnpiv.view.PageSummaryView;
import jp.co.seldevex.typesetting.bridgedifference.common.api.ByteArrayEx;
import jp.co.seldevex.typesetting.bridgedifference.common.api.IntEx;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifPageMeta;

class SummaryLoader implements Runnable {

	final PageSummaryAdapter owner;

	/**
	 * Guarded by its own monitor, because enqueue puts while the loop reads and removes.
	 */
	private SparseArray requests;

	private volatile boolean skipCurrent;

	private volatile boolean stopped;

	/**
	 * Holds the key of the holder being worked; enqueue compares against it to spot a replacement
	 * for that same view.
	 */
	private int currentKey;

	SummaryLoader(PageSummaryAdapter owner, final SummaryPreDrawListener listener) {
		this.owner = owner;
		requests = new SparseArray();
		skipCurrent = false;
		stopped = false;
		currentKey = 0;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void run() {
		while (stopped == false) {
			Message message = null;
			PageSummaryHolder holder = null;
			synchronized (requests) {
				if (requests.size() > 0) {
					// SparseArray keeps its keys sorted, so keyAt(0) is the smallest hashCode, not
					// the oldest request.
					currentKey = requests.keyAt(0);
					holder = (PageSummaryHolder) requests.get(currentKey);
				}
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
			if (null == holder) {
				continue;
			}
			if (holder.getEntry() != null) {
				if (skipCurrent == false) {
					Bitmap bmp = (Bitmap) owner.bitmapCache.get(holder.getEntry().getCacheKey());
					if (bmp == null) {
						try {
							IntSize ps = holder.getSummaryView().getThumbnailSize();
							ByteArrayEx page = new ByteArrayEx();
							IntEx pageNo = new IntEx();
							DifPageMeta pageMeta = new DifPageMeta();
							IntEx numAllPages = new IntEx();
							AppUtils.fetchAbsolutePage((byte) 0, holder.getEntry().getCacheKey(), page, pageNo, pageMeta,
							        numAllPages);
							if (page.get().length > 0) {
								IntSize is = ContentStore.decodeBitmapSize(page.get(), 1);
								// sample size so the decoded image roughly fits the thumbnail size
								int s = 1;
								// For example, a 1200x1600 page for a 120x160 view: the width is
								// not larger than the height, so s = floor(1200/120) = 10.
								if (is.getWidth() > ps.getWidth() || is.getHeight() > ps.getHeight()) {
									s = (int) Math
									        .floor((is.getWidth() > is.getHeight()) ? (double) is.getHeight() / ps.getHeight()
									                : (double) is.getWidth() / ps.getWidth());
								}
								// A narrow page such as 50x2000 into 100x100 gives floor(50/100) =
								// 0, so s is clamped to full size.
								if (s == 0) s = 1;
								bmp = ContentStore.decodeBitmap(page.get(), true, s);
							}
						} catch (OutOfMemoryError e) {
						} catch (Exception e) {
						}
						// On a failed decode the request is removed so the other queued requests
						// are still served.
						if (bmp == null) {
							synchronized (requests) {
								if (requests.get(currentKey) == holder) requests.remove(currentKey);
							}
							continue;
						}
					}
					if (skipCurrent == false) {
						holder.setBitmap(bmp);
						owner.bitmapCache.put(holder.getEntry().getCacheKey(), bmp);
						message = owner.summaryHandler.obtainMessage(0, holder);
					} else {
						// The replacement that enqueue stored under this key stays queued and is
						// taken on a later pass.
						skipCurrent = false;
						continue;
					}
				} else {
					skipCurrent = false;
					continue;
				}
			} else {
				message = owner.summaryHandler.obtainMessage(1, holder);
			}
			owner.summaryHandler.sendMessage(message);
			synchronized (requests) {
				// The identity check keeps a replacement enqueued during the load, so that
				// replacement is processed too.
				if (requests.get(currentKey) == holder) requests.remove(currentKey);
			}
		}
		owner.bitmapCache.evictAll();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void stop() {
		stopped = true;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void enqueue(PageSummaryView sv, PageItem entry) {
		synchronized (requests) {
			PageSummaryHolder holder = new PageSummaryHolder(sv, entry);
			requests.put(sv.hashCode(), holder);
		}
		if (currentKey == sv.hashCode()) {
			skipCurrent = true;
		}
	}

}
