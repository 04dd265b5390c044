/*
 * Holds one link pair read from an 8-byte little-endian slice as two unsigned 32-bit values, so
 * the bytes FF FF FF FF give 4294967295 rather than -1.
 */
package jp.co.gartevex.ttt.core7.ns;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ttvThumbLinkUnitsRec
{
	public long linkSource;
	public long linkTarget;

	static public int getSize()
	{
		int size = 0;
		size += Integer.SIZE / 8;
		size += Integer.SIZE / 8;
		return size;
	}

	public void set(byte[] def, int pos, int size)
	{
		ByteBuffer buffer = ByteBuffer.wrap(def, pos, size);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		linkSource = buffer.getInt() & 0xffffffffL;
		linkTarget = buffer.getInt() & 0xffffffffL;
	}
}
