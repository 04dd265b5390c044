package jp.co.gartevex.ttt.core7.ns;

/* ページ内のブロックユニット */

public class ttvPageBlockUnits
{
	/**
	 * Field holder only; nothing here reads or writes a byte layout.
	 */
	public long offset;			/* オフセット */
	public long size;			/* サイズ */
	public long blockType;		/* 予約:ブロックタイプ */
	public long blockID;		/* 予約:ブロックID */
	public ttvPageRec values;	/* 予約:ブロックの中身 */
}
