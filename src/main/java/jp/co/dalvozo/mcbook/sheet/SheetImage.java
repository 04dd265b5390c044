/*
 * Wraps one sheet image that comes either from engine image info or from raw bytes with text and
 * caption. With image info, bytes are fetched through a draw callback per page index, and group
 * mode 3 spans the transition count in pages. Raw bytes form a single page. nextPage and
 * previousPage keep the index within 0 to pageCount - 1, and getImageBytes reads at that index.
 */
package jp.co.dalvozo.mcbook.sheet;

import android.graphics.Rect;

import jp.co.dalvozo.mecl.SheetDrawUtils.SheetDrawCallback;
import jp.co.dalvozo.mecl.SheetImgInfo;

public class SheetImage {
	private SheetImgInfo imageInfo;
	private String text; 
	private String caption;
	private byte[] imageBytes;
	
	private int pageCount = 0;
	private int pageIndex = 0;
	
	public SheetImage(SheetImgInfo info) {
		imageInfo = info;
		
		// group mode 3 holds several transition images
		if(imageInfo.getGroupmode() == 3) {
			pageCount = imageInfo.getTransitionNum();
		} else {
			pageCount = 1;
		}
	}
	
	public SheetImage(byte[] data, String text, String caption) {
		imageInfo = null;
		this.imageBytes = data;
		this.text = text;
		this.caption = caption;
		this.pageCount = 1;
	}
	
	public String getCaption() {
		if(null != imageInfo) {
			return imageInfo.getCapString();
		} else {
			return caption;
		}
	}
	
	public byte[] getImageBytes(SheetDrawCallback callback) {
		if(null != imageInfo) {
			if(null != callback) {
				// An info-backed image with no callback yields null.
				return callback.getImageByteArray(imageInfo, pageIndex);
			}
		} else if(null != imageBytes) {
			return imageBytes;
		}
		
		return null;
	}

	public byte[] getImageBytesAt(SheetDrawCallback callback, int index) {
		if(null != imageInfo) {
			if(null != callback) {
				return callback.getImageByteArray(imageInfo, index);
			}
		} else {
			// Raw bytes exist only at index 0, so any other index gives null.
			if(null != imageBytes && 0 == index) {
				return imageBytes;
			}
		}
		
		return null;
	}
	
	public int getPageIndex() {
		return pageIndex;
	}
	
	public int getPageCount() {
		return pageCount;
	}
	
	public Rect getImgRect() {
		if(null == imageInfo) {
			return null;
		}
		
		return imageInfo.getImgRect();
	}
	
	public SheetImgInfo getImageInfo() {
		return imageInfo;
	}
	
	/**
	 * Only the byte-array constructor sets text, so an info-backed image returns null.
	 */
	public String getText() {
		return text;
	}
	
	public int getViewPosition() {
		if(null != imageInfo) {
			return imageInfo.getViewPosition();
		} else {
			return 0;
		}
	}
	
	public void nextPage() {
		// The index stops at the last page. With a transition count of 0 it stays at 0.
		if(pageIndex < pageCount - 1) {
			pageIndex++;
		}
	}
	
	public void previousPage() {
		if(pageIndex > 0) {
			pageIndex--;
		}
	}
}
