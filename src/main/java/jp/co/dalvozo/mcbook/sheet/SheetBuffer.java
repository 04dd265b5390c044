/*
 * Four-slot store of bitmaps and sheet infos for the current, previous and next sheets, plus a
 * spare write slot. Callers render into the write slot with store and publish it by swapping it
 * with one of the three named slots, while advanceSlots and retreatSlots rotate the named slots.
 * Each operation only swaps or rotates indices, so the four slot fields always hold 0 to 3 once
 * each. Every method synchronizes on the buffer.
 */
package jp.co.dalvozo.mcbook.sheet;

import android.graphics.Bitmap;

import jp.co.dalvozo.mecl.SheetInfo;

class SheetBuffer {
	private Bitmap bitmaps[] = new Bitmap[4];
	private SheetInfo infos[] = new SheetInfo[4];
	private int writeSlot = 0;
	private int currentSlot = 1;
	private int previousSlot = 2;
	private int nextSlot = 3;
	
	SheetBuffer(SheetView view) {
		
	}
	
	/**
	 * The old current slot becomes the write slot, so getWriteBitmap then returns the bitmap that
	 * was current.
	 */
	public synchronized void swapCurrent() {
		int temp = currentSlot;
		currentSlot = writeSlot;
		writeSlot = temp;
	}

	public synchronized void store(Bitmap bitmap, SheetInfo info) {
		bitmaps[writeSlot] = bitmap;
		infos[writeSlot] = info;
	}
	
	public synchronized void clearInfos(boolean previous, boolean next) {
		if(previous) infos[previousSlot] = null;
		if(next) infos[nextSlot] = null;
	}
	
	public synchronized void swapPrevious() {
		int temp = previousSlot;
		previousSlot = writeSlot;
		writeSlot = temp;
	}
	
	public synchronized void swapNext() {
		int temp = nextSlot;
		nextSlot = writeSlot;
		writeSlot = temp;
	}
	
	public synchronized Bitmap getCurrentBitmap() {
		return bitmaps[currentSlot];
	}
	
	public synchronized SheetInfo getCurrentInfo() {
		return infos[currentSlot];
	}
	
	public synchronized Bitmap getPreviousBitmap() {
		return bitmaps[previousSlot];
	}
	
	public synchronized SheetInfo getPreviousInfo() {
		return infos[previousSlot];
	}
	
	public synchronized Bitmap getNextBitmap() {
		return bitmaps[nextSlot];
	}
	
	public synchronized SheetInfo getNextInfo() {
		return infos[nextSlot];
	}
	
	public synchronized Bitmap getWriteBitmap() {
		return bitmaps[writeSlot];
	}
	
	public synchronized void advanceSlots() {
		int free = nextSlot;
		nextSlot = currentSlot;
		currentSlot = previousSlot;
		previousSlot = free;
		// The slot rotated out keeps its bitmap but has its info cleared, so the matching info
		// getter returns null until a swap brings stored content there.
		infos[free] = null;
	}
	
	public synchronized void retreatSlots() {
		int free = previousSlot;
		previousSlot = currentSlot;
		currentSlot = nextSlot;
		nextSlot = free;
		infos[free] = null;
	}
}
