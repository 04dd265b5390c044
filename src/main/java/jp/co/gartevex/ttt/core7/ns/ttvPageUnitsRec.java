package jp.co.gartevex.ttt.core7.ns;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/* ページ管理マネージャ：ページユニット */

public class ttvPageUnitsRec
{
	public long optionBits;					/* 予約:状態情報 */
	public long imgID;						/* 予約:画像ID */
	public int divx;						/* 予約:分割数X */
	public int divy;						/* 予約:分割数Y */
	public int width;						/* 予約:幅 */
	public int height;						/* 予約:高さ */

	/**
	 * 16 bytes: two 32-bit values, then four 16-bit values, little-endian.
	 */
	static public int getSize()
	{
		int size = 0;
		size += Integer.SIZE / 8;			/* 4'b00/	optionBits */
		size += Integer.SIZE / 8;			/* 4'b04/	imgID */
		size += Short.SIZE / 8;				/* 2'b08	divx */
		size += Short.SIZE / 8;				/* 2'b10	divy */
		size += Short.SIZE / 8;				/* 2'b12	width */
		size += Short.SIZE / 8;				/* 2'b14	height */
		return size;						/* 2'b16	*/
	}

	/**
	 * Bytes past the first 16 of the window are ignored.
	 */
	public void set(byte[] def, int pos, int size)
	{
		ByteBuffer buffer = ByteBuffer.wrap(def, pos, size);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		optionBits = buffer.getInt() & 0xffffffffL;	/* 4'b00 */
		imgID = buffer.getInt() & 0xffffffffL;		/* 4'b04 */
		// Shorts are sign-extended into the int fields.
		divx = buffer.getShort();					/* 2'b08 */
		divy = buffer.getShort();					/* 2'b10 */
		width = buffer.getShort();					/* 2'b12 */
		height = buffer.getShort();					/* 2'b14 */
	}
}
