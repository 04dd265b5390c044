package jp.co.gartevex.ttt.core7.ns;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Six little-endian 16-bit values in 12 bytes.
 */
public class ttvPageInfoUnitsRec
{
	public int optionBits;			/* オプション */
	public int startPage;			/* 開始ページ番号 */
	public int endPage;				/* 終了ページ番号 */
	public int shakeID;				/* シェイクID */
	public int shakeDelay;			/* シェイクディレイ */
	public int shakeAmount;			/* シェイク量 */

	static public int getSize()
	{
		int size = 0;
		size += Short.BYTES;					/* 2'b00 optionBits;		オプション */
		size += Short.BYTES;					/* 2'b02 startPage;			開始ページ番号 */
		size += Short.BYTES;					/* 2'b04 endPage;			終了ページ番号 */
		size += Short.BYTES;					/* 2'b06 shakeID;			シェイクID */
		size += Short.BYTES;					/* 2'b08 shakeDelay;		シェイクディレイ */
		size += Short.BYTES;					/* 2'b10 shakeAmount;		シェイク量 */
		return size;							/* 2'b12 */
	}

	/**
	 * def must hold pos + size bytes, and size at least 12, or the wrap or a read throws.
	 */
	public void set(byte[] def, int pos, int size)
	{
		ByteBuffer buffer = ByteBuffer.wrap(def, pos, size);
		buffer.order(ByteOrder.LITTLE_ENDIAN);

		// Values are sign-extended: 0x8000 reads as -32768.
		optionBits = buffer.getShort();			/* 2'b00 optionBits;		オプション */
		startPage = buffer.getShort();			/* 2'b02 startPage;			開始ページ番号 */
		endPage = buffer.getShort();			/* 2'b04 endPage;			終了ページ番号 */
		shakeID = buffer.getShort();			/* 2'b06 shakeID;			シェイクID */
		shakeDelay = buffer.getShort();			/* 2'b08 shakeDelay;		シェイクディレイ */
		shakeAmount = buffer.getShort();		/* 2'b10 shakeAmount;		シェイク量 */
	}
}
