/*
 * Decodes the page table from an atom. Two packed parameter words are unpacked into four 16-bit
 * settings, and then the byte block is divided into count equal slices, each parsed as a
 * ttvPageUnitsRec.
 */
package jp.co.gartevex.ttt.core7.ns;

/* ページ管理マネージャ：ページ情報ブロック */

public class ttvPageRec
{
	public long count;						/* ページ数 */
	public int compCount;					/* コンポーネント数 */
	public int tileSizeW;					/* 縦方向のグレハンタイル数 */
	public int tileSizeH;					/* 横方向のグレハンタイル数 */
	public ttvPageUnitsRec[] pages;			/* ページ情報 */
	public int option;						/* オプション */
	public Object params;					/* 予約 */

	public ttvPageRec()
	{
	}

	public ttvPageRec(ttvAtomRec atm)
	{
		set(atm);
	}

	public void set(ttvAtomRec atm)
	{
		if (atm == null) {
			return;
		}
		count = atm.count;
		// Each 16-bit half is extracted separately; for example, a param1 of 0x00200010 gives a
		// compCount of 16 and a tileSizeW of 32, and param2 splits the same way into tileSizeH and
		// option.
		compCount = atm.param1 & 0xffff;
		tileSizeW = (atm.param1 >> 16) & 0xffff;
		tileSizeH = atm.param2 & 0xffff;
		option = (atm.param2 >> 16) & 0xffff;
		params = atm.params;
		if (count == 0) {
			return;
		}

		byte[] block = (byte[])atm.blocks;
		// Each page slice must be at least 16 bytes, or count drops to 0 and pages stays unset.
		if (block == null || count < 0 || count > block.length / ttvPageUnitsRec.getSize()) {
			count = 0;
			return;
		}
		// For example, 40 bytes with a count of 2 gives 20-byte slices, each read from its first
		// 16 bytes.
		int size = (int)(block.length / count);
		int cc = (int)count;

		pages = new ttvPageUnitsRec[cc];
		int pos = 0;
		for (int i=0; i < cc; ++i) {
			pages[i] = new ttvPageUnitsRec();
			pages[i].set(block, pos, size);
			pos += size;
		}
	}
}
