package jp.co.gartevex.ttt.core7.ns;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ttvVisualSequenceUnitsRec
{
	public long pageID;						/* ページID */
	public int curve;						/* グラフSEQポイントカーブ */
	public int durationTicks;				/* 時間(tick) */
	public int waitTicks;					/* ポーズ(tick) */
	public int mode;						/* モード */
	public Object tf;

	/**
	 * This is larger than the 12 bytes set() reads; the rejection check and stride rely on it.
	 */
	static public int getSize()
	{
		return 28;
	}

	/**
	 * Reads 12 bytes; the rest of each window is left unread and tf is never assigned.
	 */
	public void set(byte[] def, int pos, int size)
	{
		ByteBuffer buffer = ByteBuffer.wrap(def, pos, size);
		buffer.order(ByteOrder.LITTLE_ENDIAN);

		pageID = buffer.getInt() & 0xffffffffL;	/* 4'b00 pageID;		ページID */
		curve = buffer.getShort();				/* 2'b04 curve;			グラフSEQポイントカーブ */
		durationTicks = buffer.getShort();		/* 2'b06 durationTicks;	時間(tick) */
		waitTicks = buffer.getShort();			/* 2'b08 waitTicks;		ポーズ(tick) */
		mode = buffer.getShort();				/* 2'b10 mode;			モード */
	}
}
