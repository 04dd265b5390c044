/*
 * Records one chunk with an optional parameter-tag chunk, a name, first and last flags, two pens
 * and an image count, and can be cloned into a separate entry.
 */
package jp.co.gartevex.ttt.core7.ns.js;

import jp.co.gartevex.ttt.core7.ns.zChunk;
import jp.co.gartevex.ttt.core7.ns.zPen;

public class TChunkItem implements Cloneable {
	public zChunk chunk = new zChunk();
	public zChunk paramTagChunk = new zChunk();
	public String name = null;
	public boolean first = false;
	public boolean last = false;
	public zPen savePen = null;
	public zPen takingOverPen = null;
	public int imageCount = 0;			// このチャンクに含まれる画像の数

	@Override
	public Object clone() {
		// The clone gets its own chunk objects that hold the same data reference and bounds, a
		// cloned savePen, and a takingOverPen left null.
		TChunkItem item = new TChunkItem();
		if (this.chunk != null) {
			item.chunk.data = this.chunk.data;
			item.chunk.start = this.chunk.start;
			item.chunk.end = this.chunk.end;
		} else {
			item.chunk = null;
		}

		if (this.paramTagChunk != null) {
			item.paramTagChunk.data = this.paramTagChunk.data;
			item.paramTagChunk.start = this.paramTagChunk.start;
			item.paramTagChunk.end = this.paramTagChunk.end;
		} else {
			item.paramTagChunk = null;
		}

		item.name = this.name;
		item.first = this.first;
		item.last = this.last;
		item.savePen = ( this.savePen != null ?  (zPen) this.savePen.clone() : null );

		item.imageCount = this.imageCount;
		return item;
	}

}
