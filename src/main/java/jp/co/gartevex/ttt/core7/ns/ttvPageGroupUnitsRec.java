package jp.co.gartevex.ttt.core7.ns;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Seven 16-bit values in 14 bytes.
 */
public class ttvPageGroupUnitsRec
{
	public int optionBits;									/* オプション */
	public int groupID;										/* グループID */
	public int startPage;									/* 開始ページ番号 */
	public int endPage;										/* 終了ページ番号 */
	public int returnPage;									/* 戻るページ番号 */
	public int returnEffect;								/* 戻るエフェクト */
	public int returnFlags;									/* アニメーション */

	static public int getSize()
	{
		int size = 0;
		size += Short.BYTES;						/* 2'b00 optionBits;		オプション */
		size += Short.BYTES;						/* 2'b02 groupID;			グループID */
		size += Short.BYTES;						/* 2'b04 startPage;			開始ページ番号 */
		size += Short.BYTES;						/* 2'b06 endPage;			終了ページ番号 */
		size += Short.BYTES;						/* 2'b08 returnPage;		戻るページ番号 */
		size += Short.BYTES;						/* 2'b10 returnEffect;		戻るエフェクト */
		size += Short.BYTES;						/* 2'b12 returnFlags;		アニメーション方向 */
		return size;								/* 2'b14 */
	}

	/**
	 * Reads only the first 14 bytes of the window; a wider stride leaves the rest unread. pos +
	 * size must fit in def.
	 */
	public void set(byte[] def, int pos, int size)
	{
		ByteBuffer buffer = ByteBuffer.wrap(def, pos, size);
		buffer.order(ByteOrder.LITTLE_ENDIAN);

		// getShort sign-extends, so 0xFFFF becomes -1 in the int field.
		optionBits = buffer.getShort();		// 2'b00	オプション
		groupID = buffer.getShort();		// 2'b02	グループID
		startPage = buffer.getShort();		// 2'b04	開始ページ番号 
		endPage = buffer.getShort();		// 2'b06	終了ページ番号 
		returnPage = buffer.getShort();		// 2'b08	戻るページ番号
		returnEffect = buffer.getShort();	// 2'b10	戻るエフェクト
		returnFlags = buffer.getShort();	// 2'b12	アニメーション方向
	}

	/**
	 * Each field is cast to short, so only its low 16 bits are kept.
	 */
	public byte[] toArray()
	{
		byte[] buf = new byte[ ttvPageGroupUnitsRec.getSize() ];
		ByteBuffer buffer = ByteBuffer.wrap(buf);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.putShort((short)optionBits);
		buffer.putShort((short)groupID);
		buffer.putShort((short)startPage);
		buffer.putShort((short)endPage);
		buffer.putShort((short)returnPage);
		buffer.putShort((short)returnEffect);
		buffer.putShort((short)returnFlags);
		return buf;
	}
}
