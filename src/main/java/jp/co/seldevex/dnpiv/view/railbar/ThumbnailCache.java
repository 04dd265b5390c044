/*
 * LRU cache of page thumbnails whose capacity is measured in bytes, using each thumbnail's own
 * size estimate.
 */
package jp.co.seldevex.dnpiv.view.railbar;

import androidx.collection.LruCache;

class ThumbnailCache extends LruCache {
	
	public  ThumbnailCache( int maxSize ) {
		super( maxSize );
	}

	@Override
	protected int sizeOf( Object key, Object value ) {
		
		String k = (String)key;
		final PageThumbnail img = (PageThumbnail)value;
		return img.sizeInBytes();
	}
}
