/*
 * LRU cache of CacheEntry values weighed by getByteSize, so maxSize is a budget in bytes and the
 * least recently used entries are evicted first.
 */
package app.thumbnail.list;

import androidx.collection.LruCache;

public class EntryCache extends LruCache {

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected int sizeOf(Object key, Object value) {
		return ((CacheEntry) value).getByteSize();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public EntryCache(int maxSize) {
		super(maxSize);
	}

}
