/*
 * Worker loop behind ThumbnailAdapter, holding one request per ImageView, keyed by its hashCode,
 * and polling every 10 ms for the smallest key. It first decodes the full page. If that fails, it
 * decodes the stored thumbnail, or paints a solid background tile when the thumbnail has no data,
 * and marks the entry not ready. The result is copied to ARGB_4444, cached under the item's key
 * and posted as message 0 to the adapter's handler. Touching the request that is being worked sets
 * skipCurrent, so its result is not shown.
 */
package app.thumbnail.list;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Message;
import android.util.SparseArray;

import app.db.util.AppUtils;
import app.download.helper.ContentStore;
import app.view.IntSize;
import jp.co.seldevex.typesetting.bridgedifference.common.api.ByteArrayEx;
import jp.co.seldevex.typesetting.bridgedifference.common.api.IntEx;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifPageMeta;

class ThumbnailLoader implements Runnable {

	final ThumbnailAdapter adapter;

	/**
	 * Guarded by its own monitor, because the adapter adds and removes requests while the loop
	 * reads them.
	 */
	private final SparseArray requests;

	private volatile boolean skipCurrent;

	private volatile boolean stopped;

	private int currentKey;

	ThumbnailLoader(ThumbnailAdapter owner, final PlaceholderArg placeholder) {
		adapter = owner;
		requests = new SparseArray();
		skipCurrent = false;
		stopped = false;
		currentKey = 0;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void run() {
		while (stopped == false) {
			LoadRequest request = null;
			CacheEntry entry = null;
			synchronized (requests) {
				if (requests.size() > 0) {
					// SparseArray keys stay sorted, so this picks the lowest hashCode rather than
					// the oldest request.
					currentKey = requests.keyAt(0);
					request = (LoadRequest) requests.get(currentKey);
				}
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
			if (null == request) {
				continue;
			}
			if (skipCurrent == false) {
				entry = new CacheEntry();
				Bitmap bmp = null;
				try {
					IntSize ps = request.getTargetSize();
					ByteArrayEx page = new ByteArrayEx();
					IntEx pageNo = new IntEx();
					DifPageMeta pageMeta = new DifPageMeta();
					IntEx numAllPages = new IntEx();
					AppUtils.fetchAbsolutePage((byte) 0, request.getItem().getCacheKey(), page, pageNo, pageMeta,
							numAllPages);
					if (page.get().length > 0) {
						IntSize is = ContentStore.decodeBitmapSize(page.get(), 1);
						// sample size so the decoded image roughly fits the target size
						int s = 1;
						// For example, a 1200x1600 page for a 120x160 target: the width is not
						// larger than the height, so s = floor(1200/120) = 10.
						if (is.getWidth() > ps.getWidth() || is.getHeight() > ps.getHeight()) {
							s = (int) Math.floor((is.getWidth() > is.getHeight()) ? (double) is.getHeight() / ps.getHeight() : (double) is
									.getWidth() / ps.getWidth());
						}
						// Clamped because a 50x2000 page into 100x100 gives floor(50/100) = 0.
						if (s == 0) s = 1;
						bmp = ContentStore.decodeBitmap(page.get(), true, s);
					}
				} catch (OutOfMemoryError e) {
				} catch (Exception e) {
				}
				entry.setBitmap(bmp);
				if (entry.getBitmap() == null) {
					// A fallback image stays not ready, so the adapter shows it but queues the
					// item again.
					entry.setReady(false);
					bmp = null;
					try {
						IntSize ps = request.getTargetSize();
						ByteArrayEx page = new ByteArrayEx();
						IntEx pageNo = new IntEx();
						int ret = AppUtils.fetchThumbnail(request.getItem().getCacheKey(), page, pageNo);
						// Only a zero return counts as success; any other value leaves bmp null,
						// and the request is dropped below.
						if (ret == 0) {
							if (page.get().length > 0) {
								IntSize is = ContentStore.decodeBitmapSize(page.get(), 1);
								int s = 1;
								if (is.getWidth() > ps.getWidth() || is.getHeight() > ps.getHeight()) {
									s = (int) Math.floor((is.getWidth() > is.getHeight()) ? (double) is.getHeight()
											/ ps.getHeight() : (double) is.getWidth() / ps.getWidth());
								}
								if (s == 0) s = 1;
								bmp = ContentStore.decodeBitmap(page.get(), true, s);
							} else {
								// no page data: fill the target area with the background color
								IntSize ts = request.getTargetSize();
								// An unparseable color makes parseColor throw
								// IllegalArgumentException, which is caught below and leaves bmp
								// null.
								bmp = ContentStore.createSolidBitmap(ts.getWidth(), ts.getHeight(),
										Color.parseColor(adapter.backgroundColor));
								if (bmp == null) {
									bmp = null;
								}
							}
						}
					} catch (OutOfMemoryError e) {
					} catch (Exception e) {
					}
					entry.setBitmap(bmp);
					if (entry.getBitmap() == null) {
						entry.recycle();
						entry = null;
					} else {
						entry.setText(request.getItem().getCacheKey());
					}
				} else {
					entry.setText(request.getItem().getCacheKey());
				}
				// Nothing could be drawn, so the request is removed and the loop moves on to other
				// views.
				if (entry == null) {
					synchronized (requests) {
						requests.remove(currentKey);
					}
					continue;
				}
				// Checked again because addRequest or removeRequest may have flagged this view
				// during decoding.
				if (skipCurrent == false) {
					// copy into an ARGB_4444 bitmap to reduce memory use in the cache
					CacheEntry tmp = new CacheEntry();
					boolean failed = false;
					if (entry.getBitmap() != null) {
						Bitmap bitmap = null;
						Bitmap source = entry.getBitmap();
						try {
							bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
									Bitmap.Config.ARGB_4444);
							Canvas canvas = new Canvas(bitmap);
							canvas.drawBitmap(source, 0f, 0f, null);
						} catch (OutOfMemoryError e) {
							bitmap = null;
						} catch (Exception e) {
							bitmap = null;
						}
						tmp.setBitmap(bitmap);
						if (tmp.getBitmap() == null) {
							failed = true;
						}
					}
					if (failed == false) {
						tmp.setText(entry.getText());
						tmp.setReady(entry.isReady());
						// The decoded source is recycled once it has been copied, so only the
						// smaller copy stays referenced.
						entry.recycle();
						entry = tmp;
					} else {
						entry = null;
					}
					if (entry == null) {
						synchronized (requests) {
							requests.remove(currentKey);
						}
						continue;
					}
					// The entry is cached even if a skip is flagged next, so a later request for
					// the same item hits the cache.
					adapter.putCache(entry.getText(), entry);
					request.setBitmap(entry.getBitmap());
					if (skipCurrent == false) {
						Message message = adapter.handler.obtainMessage(0, request);
						adapter.handler.sendMessage(message);
						synchronized (requests) {
							requests.remove(currentKey);
						}
						continue;
					}
				}
			}
			// Reached only after a skip. The flag is reset and the request is left queued, so a
			// replacement under this key runs next.
			skipCurrent = false;
		}
		// Runs only after the loop has stopped, and empties the adapter's whole cache.
		adapter.cache.evictAll();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void removeRequest(LoadRequest req) {
		synchronized (requests) {
			requests.remove(req.getImageView().hashCode());
		}
		// Flags the in-progress request for this view so the loop discards its result the next
		// time it checks.
		if (currentKey == req.getImageView().hashCode()) {
			skipCurrent = true;
		}
	}

	public void setStopped(boolean value) {
		stopped = value;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void addRequest(LoadRequest req) {
		synchronized (requests) {
			requests.put(req.getImageView().hashCode(), req);
		}
		// Re-adding the view that is being worked makes the loop drop the stale result and pick up
		// this request afterwards.
		if (currentKey == req.getImageView().hashCode()) {
			skipCurrent = true;
		}
	}

}
