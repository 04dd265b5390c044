/*
 * Runs on a worker thread and turns queued thumbnail requests into bitmaps for a rail adapter.
 * Callers queue or drop requests with addRequest and removeRequest. The run loop repeatedly takes
 * the lowest-keyed request and picks a layout from which pages are present and blank. It builds
 * left and right bitmaps from page images, fallback thumbnails or solid-color placeholders, caches
 * the result and posts the request to the adapter's handler. The pending map is guarded by its own
 * lock, while the current key and cancel flag let callers abandon a request in progress;
 * setStopped(true) ends the loop and empties the adapter's cache.
 */
package jp.co.seldevex.dnpiv.view.railbar;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Message;
import android.util.SparseArray;

import app.download.helper.ContentStore;
import app.db.util.AppUtils;
import app.reader.ids.ColorRes;
import app.view.IntSize;
import app.view.SpreadLayout;
import jp.co.seldevex.dnpiv.activity.pagelink.PageLinkUtils;
import jp.co.seldevex.typesetting.bridgedifference.common.api.ByteArrayEx;
import jp.co.seldevex.typesetting.bridgedifference.common.api.DifPageStructureInfo;
import jp.co.seldevex.typesetting.bridgedifference.common.api.IntEx;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifPageMeta;

class ThumbnailLoader implements Runnable {

	/**
	 * Supplies the context for colors, the itemHelper handler that receives finished requests and
	 * the bitmapCache emptied on stop.
	 */
	final RailBarAdapter owner;
	/**
	 * Maps a view holder's hash code to its latest request, so each holder has at most one pending
	 * request; every access synchronizes on this object because callers and the worker both touch
	 * it.
	 */
	private final SparseArray pendingRequests;
	/**
	 * Raised when the request being processed is replaced or removed; the loop checks it before
	 * building and before caching or posting, and clears it at the end of an abandoned pass.
	 */
	private boolean currentCancelled	= false;
	/**
	 * Volatile so a setStopped call from another thread is seen at the loop's next check.
	 */
	private volatile boolean stopped	= false;
	/**
	 * Key of the request the worker took last; addRequest and removeRequest compare against it to
	 * decide whether to cancel.
	 */
	private int current_key				= 0;

	/**
	 * Make a {@link ThumbnailLoader} that loads requested thumbnails for a
	 * host {@link RailBarAdapter}.
	 * 
	 * @param	owner	The host {@link RailBarAdapter}
	 * @param	marker	Unused
	 */
	ThumbnailLoader(RailBarAdapter owner, ThumbnailTouchListener marker) {
		this.owner = owner;
		pendingRequests = new SparseArray();
		currentCancelled = false;
		stopped = false;
		current_key = 0;
	}

	/**
	 * Load bitmaps for pending requests, put them in the cache and notify the UI thread,
	 * until stopped.
	 */
	public void run() {

		// One request per pass; after setStopped(true) the pass in progress still finishes before
		// the loop exits.
		while(!stopped) {
			
			ThumbnailRequest request;
			synchronized(pendingRequests) {
				if (pendingRequests.size() > 0) {
					// SparseArray keeps keys in ascending order, so index 0 is the smallest holder
					// hash code, not the oldest request; the request stays in the map until
					// finishRequest removes it.
					current_key = pendingRequests.keyAt(0);
					request = (ThumbnailRequest) pendingRequests.get(current_key);
				} else {
					request = null;
				}
			}
			
			// pause briefly between requests
			try {
				// The sleep comes before the empty check, so it also acts as the polling interval
				// when nothing is queued and keeps the idle loop from spinning.
				Thread.sleep(10);
			} catch (InterruptedException ignore) {

			}

			PageThumbnail thumbnail	= null;

			if( request == null ){
				continue;
			}

			// A request cancelled while waiting is skipped here; if addRequest replaced it, the
			// replacement sits under the same key and is taken on a later pass.
			if(!currentCancelled) {
				DifPageStructureInfo lp = request.getPageInfo().getFirstPage();
				DifPageStructureInfo rp = request.getPageInfo().getSecondPage();
				boolean isLeftEmpty = PageLinkUtils.isBlankPage(lp);
				boolean isRightEmpty = PageLinkUtils.isBlankPage(rp);

				// A spread needs both pages; with either one missing the request is treated as a
				// single page.
				boolean isSpread = false;
				if( lp != null && rp != null ){
					isSpread = true;
				}

				SpreadLayout pageType;

				if( isSpread ){
					if( isLeftEmpty && isRightEmpty ){
						pageType = SpreadLayout.SPREAD_PAGE_WHITE;
					} else if( isLeftEmpty ){
						pageType = SpreadLayout.SPREAD_PAGE_LEFT_PAGE_WHITE;
					} else if( isRightEmpty ){
						pageType = SpreadLayout.SPREAD_PAGE_RIGHT_PAGE_WHITE;
					} else {
						pageType = SpreadLayout.SPREAD_PAGE_FULL;
					}

				} else {
					// For a single page only the side that exists is tested for blankness.
					if( lp != null ? isLeftEmpty : isRightEmpty ){
						pageType = SpreadLayout.SINGLE_PAGE_WHITE;
					} else {
						pageType = SpreadLayout.SINGLE_PAGE_FULL;
					}

				}

				Bitmap bm = null;
				int color = 0;
				int bgc = 0;
				// the cases are ordinals of the layout; other layouts give no thumbnail.
				// Pages of link type 2 get a gray placeholder instead of their image.
				switch( pageType.ordinal() ){
				// Each branch recycles what it has built and leaves thumbnail null as soon as one
				// bitmap cannot be made, so a partial thumbnail is never cached.
				case 1:
					// one page, placeholder or page image
					thumbnail = new PageThumbnail(null);
					lp = request.getPageInfo().getFirstPage();
					rp = request.getPageInfo().getSecondPage();
					// Gray-out color used for placeholders of pages with link type 2.
					color = owner.getContext().getResources().getColor( ColorRes.v_dnpiv_rail_bar_thumbnail_gray_out );
					if( lp != null ){
						if( lp.getLinkType() == 2 ){
							bm = createPlaceholder(request.getTargetSize(), color);
							if( bm != null ){
								thumbnail.leftBitmap =  bm;
							} else {
								thumbnail.recycle();
								thumbnail = null;
								break;
							}
						} else {
							// When the page image cannot be loaded the stored thumbnail is tried
							// and the result marked inexact; only if both fail is the request
							// dropped.
							bm = loadPageImage(lp, request.getTargetSize());
							if (bm == null) {
								thumbnail.isExact = false;
								bm = loadRawPageImage(lp, request.getTargetSize());
								if( bm != null ){
									thumbnail.leftBitmap = bm;
								} else {
									thumbnail.recycle();
									thumbnail = null;
									break;
								}
							} else {
								thumbnail.leftBitmap = bm;
							}
						}
						// The offsets recorded in each branch become the cache keys after the
						// switch.
						thumbnail.leftOffset = lp.getOffset();
					} else {
						if( rp.getLinkType() == 2 ){
							bm = createPlaceholder(request.getTargetSize(), color);
							if( bm != null ){
								thumbnail.rightBitmap =  bm;
							} else {
								thumbnail.recycle();
								thumbnail = null;
								break;
							}
						} else {
							bm = loadPageImage(rp, request.getTargetSize());
							if (bm == null) {
								thumbnail.isExact = false;
								bm = loadRawPageImage(rp, request.getTargetSize());
								if( bm != null ){
									thumbnail.rightBitmap = bm;
								} else {
									thumbnail.recycle();
									thumbnail = null;
									break;
								}
							} else {
								thumbnail.rightBitmap = bm;
							}
						}

						thumbnail.rightOffset = rp.getOffset();
					}

					break;
				case 2:
					// one page in the blank color
					thumbnail = new PageThumbnail(null);
					lp = request.getPageInfo().getFirstPage();
					rp = request.getPageInfo().getSecondPage();
					// The spread's blank color is a string parsed by Color.parseColor; a single
					// placeholder serves whichever page is present.
					bgc = Color.parseColor( request.getPageInfo().getBlankColor() );
					bm = createPlaceholder(request.getTargetSize(), bgc);
					if( lp != null ){
						thumbnail.leftBitmap =  bm;
						if( thumbnail.leftBitmap != null ){
							thumbnail.leftOffset = lp.getOffset();
						} else {
							thumbnail.recycle();
							thumbnail = null;
							break;
						}
					} else {
						thumbnail.rightBitmap =  bm;
						if( thumbnail.rightBitmap != null ){
							thumbnail.rightOffset = rp.getOffset();
						} else {
							thumbnail.recycle();
							thumbnail = null;
							break;
						}
					}
					break;
				case 3:
					// two pages, each a placeholder or page image
					thumbnail = new PageThumbnail(null);
					color = owner.getContext().getResources().getColor( ColorRes.v_dnpiv_rail_bar_thumbnail_gray_out );
					lp = request.getPageInfo().getFirstPage();
					if( lp.getLinkType() == 2 ){
						bm = createPlaceholder(request.getTargetSize(), color);
						if( bm != null ){
							thumbnail.leftBitmap =  bm;
						} else {
							thumbnail.recycle();
							thumbnail = null;
							break;
						}
					} else {
						bm = loadPageImage(lp, request.getTargetSize());
						if (bm == null) {
							thumbnail.isExact = false;
							bm = loadRawPageImage(lp, request.getTargetSize());
							if( bm != null ){
								thumbnail.leftBitmap = bm;
							} else {
								thumbnail.recycle();
								thumbnail = null;
								break;
							}
						} else {
							thumbnail.leftBitmap = bm;
						}
					}
					thumbnail.leftOffset = lp.getOffset();

					rp = request.getPageInfo().getSecondPage();
					if( rp.getLinkType() == 2 ){
						bm = createPlaceholder(request.getTargetSize(), color);
						if( bm != null ){
							thumbnail.rightBitmap =  bm;
						} else {
							thumbnail.recycle();
							thumbnail = null;
							break;
						}
					} else {
						bm = loadPageImage(rp, request.getTargetSize());
						if (bm == null) {
							thumbnail.isExact = false;
							bm = loadRawPageImage(rp, request.getTargetSize());
							if( bm != null ){
								thumbnail.rightBitmap = bm;
							} else {
								thumbnail.recycle();
								thumbnail = null;
								break;
							}
						} else {
							thumbnail.rightBitmap = bm;
						}
					}
					thumbnail.rightOffset = rp.getOffset();
					break;
				case 4:
					// two pages in the blank color
					thumbnail = new PageThumbnail(null);
					bgc = Color.parseColor( request.getPageInfo().getBlankColor() );
					lp = request.getPageInfo().getFirstPage();
					// Each side gets its own placeholder bitmap even though both use the same
					// color.
					bm = createPlaceholder(request.getTargetSize(), bgc);
					if( bm != null ){
						thumbnail.leftBitmap =  bm;
					} else {
						thumbnail.recycle();
						thumbnail = null;
						break;
					}
					thumbnail.leftOffset = lp.getOffset();

					rp = request.getPageInfo().getSecondPage();
					bm = createPlaceholder(request.getTargetSize(), bgc);
					if( bm != null ){
						thumbnail.rightBitmap =  bm;
					} else {
						thumbnail.recycle();
						thumbnail = null;
						break;
					}
					thumbnail.rightOffset = rp.getOffset();
					break;
				case 5:
					// left page in the blank color, right page a placeholder or page image
					thumbnail = new PageThumbnail(null);
					
					lp = request.getPageInfo().getFirstPage();
					bgc = Color.parseColor( request.getPageInfo().getBlankColor() );
					// The blank left page is filled before the right page is examined, so a
					// failure on the right recycles this placeholder too.
					bm = createPlaceholder(request.getTargetSize(), bgc);
					if( bm != null ){
						thumbnail.leftBitmap =  bm;
					} else {
						thumbnail.recycle();
						thumbnail = null;
						break;
					}
					thumbnail.leftOffset = lp.getOffset();
					
					rp = request.getPageInfo().getSecondPage();
					color = owner.getContext().getResources().getColor( ColorRes.v_dnpiv_rail_bar_thumbnail_gray_out );

					if( rp.getLinkType() == 2 ){
						bm = createPlaceholder(request.getTargetSize(), color);
						if( bm != null ){
							thumbnail.rightBitmap =  bm;
						} else {
							thumbnail.recycle();
							thumbnail = null;
							break;
						}

						thumbnail.rightOffset = rp.getOffset();
					} else {
						bm = loadPageImage(rp, request.getTargetSize());
						// Same fallback as for single pages: the stored thumbnail is used when the
						// page image fails, and the whole thumbnail is marked inexact.
						if (bm == null) {
							thumbnail.isExact = false;
							bm = loadRawPageImage(rp, request.getTargetSize());
							if( bm != null ){
								thumbnail.rightBitmap = bm;
							} else {
								thumbnail.recycle();
								thumbnail = null;
								break;
							}
						} else {
							thumbnail.rightBitmap = bm;
						}

						thumbnail.rightOffset = rp.getOffset();
					}


					break;
				case 7:
					// left page a placeholder or page image, right page in the blank color
					thumbnail = new PageThumbnail(null);

					lp = request.getPageInfo().getFirstPage();
					color = owner.getContext().getResources().getColor( ColorRes.v_dnpiv_rail_bar_thumbnail_gray_out );
					if( lp.getLinkType() == 2 ){
						bm = createPlaceholder(request.getTargetSize(), color);
						if( bm != null ){
							thumbnail.leftBitmap =  bm;
						} else {
							thumbnail.recycle();
							thumbnail = null;
							break;
						}
					} else {
						bm = loadPageImage(lp, request.getTargetSize());
						if (bm == null) {
							thumbnail.isExact = false;
							bm = loadRawPageImage(lp, request.getTargetSize());
							if( bm != null ){
								thumbnail.leftBitmap = bm;
							} else {
								thumbnail.recycle();
								thumbnail = null;
								break;
							}
						} else {
							thumbnail.leftBitmap = bm;
						}
					}
					thumbnail.leftOffset = lp.getOffset();

					rp = request.getPageInfo().getSecondPage();
					bgc = Color.parseColor( request.getPageInfo().getBlankColor() );
					// The right side uses the blank color while the left side above follows the
					// link-type rule.
					bm = createPlaceholder(request.getTargetSize(), bgc);
					if( bm != null ){
						thumbnail.rightBitmap =  bm;
					} else {
						thumbnail.recycle();
						thumbnail = null;
						break;
					}
					thumbnail.rightOffset = rp.getOffset();

					break;
				}

				// Null here means a bitmap failed or the layout's ordinal matched no case; the
				// request is removed and nothing is posted.
				if( thumbnail == null ){
					finishRequest(current_key, request);
					continue;
				}

				if (!currentCancelled) {

					// The same thumbnail object is stored under both page offsets, so a lookup by
					// either page finds it.
					RailBarAdapter.cacheThumbnail(owner, thumbnail.leftOffset, thumbnail);
					RailBarAdapter.cacheThumbnail(owner, thumbnail.rightOffset, thumbnail);
					// The request carries the bitmaps to the adapter's handler thread with message
					// 0.
					request.setLeftBitmap(thumbnail.leftBitmap);
					request.setRightBitmap(thumbnail.rightBitmap);

					if (!currentCancelled) {
						// message 0: the request has been loaded
						Message msg = owner.itemHelper.obtainMessage(0, request);
						owner.itemHelper.sendMessage(msg);
						// Removal only happens if the slot still holds this request, so a
						// replacement queued during loading survives.
						finishRequest(current_key, request);
						continue;
					}
				}
			}
			// Reached after a cancellation; clearing the flag lets the next pass, possibly the
			// replacement under the same key, be processed.
			currentCancelled = false;
		}
	    // Runs once after the loop ends, emptying the adapter's shared thumbnail cache.
	    owner.bitmapCache.evictAll();
	}

	/** Removes the request under key only if it has not been replaced by a newer one. */
	private void finishRequest(int key, ThumbnailRequest request) {
		// Compares by identity: if addRequest put a new request under key 42 while the old one
		// loaded, get(42) returns the new object and nothing is removed.
		synchronized (pendingRequests) {
			if (pendingRequests.get(key) == request) {
				pendingRequests.remove(key);
			}
		}
	}

	/** Creates a bitmap of the target size filled with one color.
	 * 
	 */
	private Bitmap createPlaceholder(IntSize targetSize, int color) {
		try {
			Bitmap result = null;
			
			// Solid fill of the target width and height; OutOfMemoryError and any exception both
			// give null, which callers treat as a failed bitmap.
			result = ContentStore.createSolidBitmap( targetSize.getWidth(), targetSize.getHeight(), color);
			
			if(result == null){
				return null;
			}
			return result;
		} catch(OutOfMemoryError e) {
		} catch(Exception e) {
			
		}
		return null;
	}

	/** Loads the page image of a {@link DifPageStructureInfo} page through {@link AppUtils}
	 * and decodes a {@link Bitmap} scaled down to the target size.
	 *
	 */
	private Bitmap loadPageImage(DifPageStructureInfo lp, IntSize targetSize) {

		try {
			Bitmap result = null;
			
            ByteArrayEx bi = new ByteArrayEx();
            IntEx type = new IntEx();
            DifPageMeta ppm = new DifPageMeta();
            IntEx dwOptimizeFactor = new IntEx();
            // Fetches the encoded page image into bi; any nonzero return is taken as failure.
            int dret = AppUtils.fetchAbsolutePage((byte)0,lp.getOffset(),bi,type,ppm,dwOptimizeFactor);
			if( dret != 0 ){
				return null;
			}
			
			// An empty buffer leaves result null, which sends the caller to the stored thumbnail.
			if (bi.get().length > 0) {
				IntSize imgSize = ContentStore.decodeBitmapSize(bi.get(), 1);
				
				// Scaling is needed when either dimension exceeds the target.
				if ( !(imgSize.getWidth() <= targetSize.getWidth() && imgSize.getHeight() <= targetSize.getHeight()) ) {
					// resize to fit target
					int measure = 1;
					// The factor is the floor of the ratio on the shorter side: a 1200x1800 image
					// with a 200x300 target gives 1200/200 = 6; a 150x400 image gives 0.75,
					// floored to 0 and raised to 1 below.
					if (imgSize.getWidth() > imgSize.getHeight()) {
						measure = (int) Math.floor((double)imgSize.getHeight() / (double)targetSize.getHeight() );
					} else {
						measure = (int) Math.floor( (double)imgSize.getWidth() / (double)targetSize.getWidth() );
					}
					if (measure == 0) {
						measure = 1;
					}
					result = ContentStore.decodeBitmap(bi.get(), true, measure);
				} else {
					// Already within the target, so it is decoded with factor 1.
					result = ContentStore.decodeBitmap(bi.get(), true, 1);
				}
			}
			
			return result;
		} catch(OutOfMemoryError e) {
		} catch(Exception e) {
		}

		return null;
	}
	
	/** Loads the thumbnail of a {@link DifPageStructureInfo} page through {@link AppUtils}
	 * and decodes a {@link Bitmap} scaled down to the target size.
	 *
	 */
	private Bitmap loadRawPageImage(DifPageStructureInfo lp, IntSize targetSize) {

		try {
			Bitmap result = null;
			
			ByteArrayEx bi = new ByteArrayEx();
			IntEx type = new IntEx();
            // Reads the stored thumbnail instead of the page; this method is called only after
            // loadPageImage returned null.
            int dret = AppUtils.fetchThumbnail(lp.getOffset(),bi,type);
			if( dret != 0 ){
				return null;
			}
			
			if (bi.get().length > 0) {
				IntSize imgSize = ContentStore.decodeBitmapSize(bi.get(), 1);
				
				// Same scale-factor rule as loadPageImage.
				if ( !(imgSize.getWidth() <= targetSize.getWidth() && imgSize.getHeight() <= targetSize.getHeight()) ) {
					// resize to fit target
					int measure = 1;
					if (imgSize.getWidth() > imgSize.getHeight()) {
						measure = (int) Math.floor((double)imgSize.getHeight() / (double)targetSize.getHeight() );
					} else {
						measure = (int) Math.floor( (double)imgSize.getWidth() / (double)targetSize.getWidth() );
					}
					if (measure == 0) {
						measure = 1;
					}
					result = ContentStore.decodeBitmap(bi.get(), true, measure);
				} else {
					result = ContentStore.decodeBitmap(bi.get(), true,1);
				}
			}
			
			return result;
		} catch(OutOfMemoryError e) {
		} catch(Exception e) {
			
		}

		return null;
	}
	
	/**
	 * Remove a pending request, cancelling it if it is being loaded.
	 */
	public void removeRequest(ThumbnailRequest item) {

		synchronized (pendingRequests) {
			// Removes whatever is queued for the holder; the key is the holder's hash code, so
			// holders with equal hash codes share one slot.
			pendingRequests.remove(item.getKey().hashCode());
		}

		// If the worker is on this holder's key, the flag stops the result from being cached or
		// posted.
		if( current_key == item.getKey().hashCode() ){
			currentCancelled = true;
		}
	}
	
	/**
	 * Passing true ends the run loop after its current pass, after which the cache is emptied.
	 */
	public void setStopped(boolean stopped) {
		
		this.stopped = stopped;
	}
	
	public void addRequest(ThumbnailRequest item) {

		synchronized (pendingRequests) {
			// put replaces any earlier request for the same holder, so only the newest one is
			// loaded.
			pendingRequests.put(item.getKey().hashCode(), item);
		}

		// If the worker is already on this holder's key, the pass is cancelled and the new request
		// is taken on a later pass under the same key.
		if(current_key == item.getKey().hashCode() ){
			currentCancelled = true;
		}
	}
}
