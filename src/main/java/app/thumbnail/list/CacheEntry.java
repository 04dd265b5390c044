/*
 * Pairs a bitmap with its cache key text and a ready flag; false marks a fallback image that is
 * shown but requested again.
 */
package app.thumbnail.list;

import android.graphics.Bitmap;

import java.io.UnsupportedEncodingException;

public class CacheEntry {

	private Bitmap bitmap = null;

	private String text = "";

	private boolean ready = true;

	protected CacheEntry() {}

	public void recycle() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public String getText() {
		return text;
	}

	/**
	 * Adds the bitmap's bytes, the UTF-8 length of the key and one, so an entry never weighs zero.
	 * For example, a 100x150 ARGB_4444 bitmap with 200 row bytes and the key "abc" weighs 30000 +
	 * 3 + 1 = 30004.
	 */
	public int getByteSize() {
		int ret = 0;
		if (bitmap != null) {
			ret += bitmap.getRowBytes() * bitmap.getHeight();
		}
		try {
			ret += text.getBytes("UTF-8").length;
		} catch (UnsupportedEncodingException e) {}
		ret++;
		return ret;
	}

	public boolean isReady() {
		return ready;
	}

}
