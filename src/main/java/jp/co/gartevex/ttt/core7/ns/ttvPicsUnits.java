/*
 * Holds one picture-table entry read little-endian from a slice of at least 20 bytes: three
 * unsigned 32-bit values, one 32-bit word that is skipped, then two 16-bit dimensions.
 */
package jp.co.gartevex.ttt.core7.ns;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ttvPicsUnits
{
	/**
	 * set leaves cache null; the decoded data does not fill it.
	 */
	public Object cache;
	public long optionBits;					/* 画像のタイプ、ステータス */
	public long offset;						/* データのオフセット */
	public long size;						/* データのサイズ */
	public short width;						/* 横幅(ピクセル)  画像が形式のとき */
	public short height;					/* 縦幅(ピクセル)  画像が形式のとき */

	static public int getSize()
	{
		int size = 0;
		size += Integer.SIZE / 8;
		size += Integer.SIZE / 8;
		size += Integer.SIZE / 8;
		size += Integer.SIZE / 8;
		size += Short.SIZE / 8;
		size += Short.SIZE / 8;
		return size;
	}

	public void set(byte[] def, int pos, int size)
	{
		ByteBuffer buffer = ByteBuffer.wrap(def, pos, size);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		optionBits = buffer.getInt() & 0xffffffffL;
		offset = buffer.getInt() & 0xffffffffL;
		this.size = buffer.getInt() & 0xffffffffL;
		// This read only moves the buffer past bytes 12 to 15, and the value is dropped on the
		// next line, so width and height come from bytes 16 to 19.
		cache = buffer.getInt() & 0xffffffff;
		cache = null;
		width = buffer.getShort();
		height = buffer.getShort();
	}
}
