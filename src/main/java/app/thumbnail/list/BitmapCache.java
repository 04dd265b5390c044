/*
 * LRU cache that weighs each value as a Bitmap of row bytes times height, so maxSize is a budget
 * in bytes.
 */
package app.thumbnail.list;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

public class BitmapCache extends LruCache {

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected int sizeOf(Object key, Object value) {
		Bitmap bitmap = (Bitmap) value;
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public BitmapCache(int maxSize) {
		super(maxSize);
	}

}
