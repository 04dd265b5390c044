package jp.co.gartevex.ttt.core7.ns;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Six little-endian 16-bit values in 12 bytes.
 */
public class ttvSoundSequenceUnitsRec
{
	public int seqID;						/* シーケンスID */
	public int duration;					/* 発音時間 */
	public int bits;						/* ステータスビットなど */
	public int soundID;						/* サウンドID */
	public int pageID;						/* ページID */
	public int transition;					/* 遷移先 */

	static public int getSize()
	{
		int size = 0;
		size += Short.BYTES;					/* 2'b00 seqID;			シーケンスID */
		size += Short.BYTES;					/* 2'b02 duration;		発音時間 */
		size += Short.BYTES;					/* 2'b04 bits;			ステータスビットなど */
		size += Short.BYTES;					/* 2'b06 soundID;		サウンドID */
		size += Short.BYTES;					/* 2'b08 pageID;		ページID */
		size += Short.BYTES;					/* 2'b10 transition;	遷移先 */
		return size;							/* 2'b12 */
	}

	/**
	 * Requires size of at least 12; a shorter window throws BufferUnderflowException.
	 */
	public void set(byte[] def, int pos, int size)
	{
		ByteBuffer buffer = ByteBuffer.wrap(def, pos, size);
		buffer.order(ByteOrder.LITTLE_ENDIAN);

		// Each value is sign-extended into its int field, so values above 0x7FFF come out
		// negative.
		seqID = buffer.getShort();				/* 2'b00 seqID;			シーケンスID */
		duration = buffer.getShort();			/* 2'b02 duration;		発音時間 */
		bits = buffer.getShort();				/* 2'b04 bits;			ステータスビットなど */
		soundID = buffer.getShort();			/* 2'b06 soundID;		サウンドID */
		pageID = buffer.getShort();				/* 2'b08 pageID;		ページID */
		transition = buffer.getShort();			/* 2'b10 transition;	遷移先 */
	}
}
