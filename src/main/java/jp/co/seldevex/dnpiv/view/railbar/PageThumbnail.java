/*
 * Holds the bitmaps for one rail item, one for each of the left and right pages, with the page
 * offsets they belong to; recycle frees the pixel memory and sizeInBytes gives the weight used for
 * cache accounting.
 */
package jp.co.seldevex.dnpiv.view.railbar;

import android.graphics.Bitmap;

import java.io.UnsupportedEncodingException;

class PageThumbnail {
	Bitmap leftBitmap	= null;
	Bitmap rightBitmap	= null;
	String leftOffset	= "";
	String rightOffset	= "";
	boolean isExact		= true; // false when an image came from the thumbnail fallback
	
	PageThumbnail(ThumbnailTouchListener marker) {
		
	}

	private PageThumbnail() {
		
	}

	/**
	 * Release bitmaps in a thumbnail.
	 */
	public void recycle() {
		
		if( leftBitmap != null && !leftBitmap.isRecycled() ){
			leftBitmap.recycle();
			// Nulling after recycling makes later recycle and sizeInBytes calls skip this bitmap.
			leftBitmap = null;
		}

		if( rightBitmap != null && !rightBitmap.isRecycled() ){
			rightBitmap.recycle();
			rightBitmap = null;
		}

	}

	/**
	 * Calculate bytes occupied by Pagethumbnails.
	 */
	public int sizeInBytes() {
		
		int size = 0;
		
		if( leftBitmap != null ){
			// Pixel buffer size: a 100x150 ARGB_8888 bitmap has 400 row bytes, giving 60000.
			size += leftBitmap.getRowBytes() * leftBitmap.getHeight();
		}
		if( rightBitmap != null ){
			size += rightBitmap.getRowBytes() * rightBitmap.getHeight();
		}
		try {
			size += leftOffset.getBytes("UTF-8").length;
			size += rightOffset.getBytes("UTF-8").length;
		} catch (UnsupportedEncodingException e) {
			
		}
		// Keeps every entry weighing at least one unit, so a thumbnail without bitmaps or offsets
		// still counts toward the cache limit.
		size += 1;
		return size;
	}
}
