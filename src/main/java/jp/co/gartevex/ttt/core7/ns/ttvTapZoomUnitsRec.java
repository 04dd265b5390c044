package jp.co.gartevex.ttt.core7.ns;

/**
 * Both rectangles are created up front, so a new instance never holds null bounds.
 */
public class ttvTapZoomUnitsRec
{
	public hRect bounds = new hRect();		/* 境界枠 */
	public long style;						/* スタイル (予約) */
	public long actionFlags;				/* bit0: ドラッグ可能 */
	public long basePageID;					/* 基本ページID */
	public long pageID;						/* タップ後に飛ぶID (bit31=0: page bit31=1: image) */
	public long dOption;
	public hRect dBounds = new hRect();		/* タップ後の境界枠 */

	public int soundID;
	public int soundOption;
	public long imageID;
}
