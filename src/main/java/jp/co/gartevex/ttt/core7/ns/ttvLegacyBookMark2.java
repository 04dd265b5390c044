/*
 * Maps a bookmark record to and from a fixed big-endian byte layout. set parses a byte array in
 * layout order, toArray writes the same order back, and getSize gives the length both rely on. The
 * byte order is the offset, a 256-byte text field, the font scale, four shorts, a float and then
 * the option bytes, which differs from the order of the field declarations.
 */
package jp.co.gartevex.ttt.core7.ns;

import java.nio.ByteBuffer;

/* Legacy Bookmark(Java) */

public class ttvLegacyBookMark2
{
	public long centerOffset;
	public byte[] option;
	public short op2;
	public short op3;
	public float op4;
	public short userBind;
	public short userForceSanSerif;
	public float userFontScale;
	public String findstring;

	public ttvLegacyBookMark2()
	{
		// The option array is sized 252 so that set fills it and toArray writes it at exactly the
		// length getSize counts.
		option = new byte[256 - 4];
	}

	/**
	 * Decodes the bytes up to the first zero byte, or up to the end if there is none, as UTF-8; a
	 * decoding exception yields an empty string.
	 */
	private String buf2str(byte[] buf)
	{
		int i;
		for (i = 0; i < buf.length; i++) {
			if (buf[i] == 0) {
				break;
			}
		}
		String str;
		try {
			str = new String(buf, 0, i, "UTF-8");
		}
		catch (Exception e){
			str = "";
		}
		return str;
	}

	/**
	 * Total is 4 + 256 + 4 + 2*4 + 4 + 252 = 528 bytes.
	 */
	static public int getSize()
	{
		int size = 0;
		size += Integer.SIZE / 8;		// centerOffset
		size += 256;					// findstring
		size += Float.SIZE / 8;			// userFontScale
		size += Short.SIZE / 8;			// userBind
		size += Short.SIZE / 8;			// userForceSanSerif
		size += Short.SIZE / 8;			// op2
		size += Short.SIZE / 8;			// op3
		size += Float.SIZE / 8;			// op4
		size += 256 - 4;				// option
		return size;
	}

	/**
	 * data must hold at least 528 bytes, or a BufferUnderflowException ends parsing partway
	 * through.
	 */
	public void set(byte[] data)
	{
		ByteBuffer buffer = ByteBuffer.wrap(data);
		byte[] tmp = new byte[256];
		// The mask keeps the value unsigned, so the bytes FF FF FF FF become 4294967295 rather
		// than -1.
		centerOffset = buffer.getInt() & 0xffffffffL;
		buffer.get(tmp);
		userFontScale = buffer.getFloat();
		userBind = buffer.getShort();
		userForceSanSerif = buffer.getShort();
		op2 = buffer.getShort();
		op3 = buffer.getShort();
		op4 = buffer.getFloat();
		buffer.get(option);
		findstring = buf2str(tmp);
	}

	/**
	 * A null findstring throws inside the try and is caught, so it is written as one zero byte, an
	 * empty string; text longer than 256 bytes is cut at byte 256 with no terminator.
	 */
	public byte[] toArray()
	{
		byte[] tmp = new byte[256];
		byte[] tmp2;
		try {
			tmp2 = findstring.getBytes("UTF-8");
		}
		catch (Exception e){
			tmp2 = new byte[1];
		}
		for (int i = 0; i < 256; i++)
		{
			tmp[i] = 0;
			if (i < tmp2.length)
			{
				tmp[i] = tmp2[i];
			}
		}

		byte[] buf = new byte[ttvLegacyBookMark2.getSize()];
		ByteBuffer buffer = ByteBuffer.wrap(buf);
		// The cast keeps only the low 32 bits, which reverses the mask applied in set.
		buffer.putInt((int)centerOffset);
		buffer.put(tmp);
		buffer.putFloat(userFontScale);
		buffer.putShort(userBind);
		buffer.putShort(userForceSanSerif);
		buffer.putShort(op2);
		buffer.putShort(op3);
		buffer.putFloat(op4);
		buffer.put(option);
		return buf;
	}
}
