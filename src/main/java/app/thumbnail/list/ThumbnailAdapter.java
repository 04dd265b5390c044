/*
 * Base ArrayAdapter of PageItems that loads row thumbnails off the calling thread. loadThumbnail
 * shows a cached entry at once and queues a LoadRequest with the ThumbnailLoader, starting its
 * thread when none is alive. The loader fills the EntryCache through putCache and posts results
 * through AdapterHandler to showBitmap. Subclasses supply getView and must call createCache before
 * loading.
 */
package app.thumbnail.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.view.IntSize;

import java.util.List;

public class ThumbnailAdapter extends ArrayAdapter<PageItem> {

	private LayoutInflater inflater = null;

	private boolean showPageNumber = true;

	String backgroundColor = "";

	EntryCache cache = null;

	private ThumbnailLoader loader;

	private Thread loaderThread = null;

	/**
	 * Created along with the adapter, so it binds to the looper of the constructing thread.
	 */
	AdapterHandler handler = new AdapterHandler(this);

	protected void loadThumbnail(ImageView iv, ProgressBar pb, PageItem item, IntSize tarSize) {
		LoadRequest req = new LoadRequest(iv, pb, item, tarSize);
		// Drops any pending request for this ImageView, so a recycled row never receives an old
		// item's image.
		loader.removeRequest(req);
		ImageView im = req.getImageView();
		im.setImageBitmap(null);
		im.setVisibility(View.GONE);
		req.getProgressBar().setVisibility(View.VISIBLE);
		String key = req.getItem().getCacheKey();
		CacheEntry local = (CacheEntry) cache.get(key);
		if (local != null) {
			req.setBitmap(local.getBitmap());
			showBitmap(req);
		}
		// A not-ready entry is a fallback image: it is shown now but loaded again to try for the
		// real page.
		if (local == null || local.isReady() == false) {
			loader.addRequest(req);
			if (loaderThread == null || loaderThread.isAlive() == false) {
				loaderThread = new Thread(loader);
				// Resets the stop flag before the new thread enters its loop.
				loader.setStopped(false);
				loaderThread.start();
			}
		}
	}

	public ThumbnailAdapter(Context context, List<PageItem> objects, boolean showPageNumber, String backgroundColor) {
		super(context, 0, objects);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.showPageNumber = showPageNumber;
		this.backgroundColor = backgroundColor;
		loader = new ThumbnailLoader(this, null);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		return view;
	}

	void showBitmap(LoadRequest req) {
		ImageView im = req.getImageView();
		im.setImageBitmap(req.getBitmap());
		im.setVisibility(View.VISIBLE);
		req.getProgressBar().setVisibility(View.GONE);
	}

	LayoutInflater getInflater() {
		return inflater;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	void createCache(int maxSize) {
		cache = new EntryCache(maxSize);
	}

	protected void putCache(String key, CacheEntry entry) {
		cache.put(key, entry);
	}

	boolean isShowPageNumber() {
		return showPageNumber;
	}

	@Override
	public void clear() {
		// The old loader's thread leaves its loop after its current pass and then evicts the whole
		// cache; the fresh loader lets later loads start a new thread.
		if (loader != null) {
			loader.setStopped(true);
			loader = new ThumbnailLoader(this, null);
			loaderThread = null;
		}
		super.clear();
	}

}
