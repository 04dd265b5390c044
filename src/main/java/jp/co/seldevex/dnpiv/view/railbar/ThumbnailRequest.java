/*
 * Carries one rail item's thumbnail job: the view holder it belongs to, the page spread to draw
 * and the target size. It also holds the bitmaps the loader fills in before posting it back.
 */
package jp.co.seldevex.dnpiv.view.railbar;

import android.graphics.Bitmap;

import app.view.IntSize;

class ThumbnailRequest {
	
	private ViewHolder owner		= null;
	private PageSpread pageInfo		= null;
	private Bitmap leftBitmap		= null;
	private Bitmap rightBitmap		= null;
	private IntSize targetSize		= null;

	public ThumbnailRequest(ViewHolder holder, PageSpread info, IntSize targetSize) {
		owner = holder;
		pageInfo = info;
		this.targetSize = targetSize;
	}

	public PageSpread getPageInfo() {
		return pageInfo;
	}

	public void setLeftBitmap(Bitmap bitmap) {
		leftBitmap = bitmap;
	}

	public Bitmap getLeftBitmap() {
		return leftBitmap;
	}

	public void setRightBitmap(Bitmap bitmap) {
		rightBitmap = bitmap;
	}

	public Bitmap getRightBitmap() {
		return rightBitmap;
	}
	
	public IntSize getTargetSize() {
		return targetSize;
	}
	
	/**
	 * The holder serves as the request key; the loader uses its hash code to index pending
	 * requests.
	 */
	public ViewHolder getKey() {
		return owner;
	}
}
