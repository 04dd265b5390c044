/*
 * Decodes a page-info table from an atom by copying the header values and splitting the byte block
 * into count equal slices, one ttvPageInfoUnitsRec per slice.
 */
package jp.co.gartevex.ttt.core7.ns;

public class ttvPageInfoRec
{
	public long count;					/* ユニットの数 */
	public long param1;                 /* 予約 */
	public long param2;					/* 予約 */
	public Object params;               /* 予約 */
	public ttvPageInfoUnitsRec[] info;

	public ttvPageInfoRec()
	{
	}

	public ttvPageInfoRec(ttvAtomRec atm)
	{
		set(atm);
	}

	public void set(ttvAtomRec atm)
	{
		if (atm == null) {
			return;
		}
		count = atm.count;
		param1 = atm.param1;
		param2 = atm.param2;
		params = atm.params;
		if (count == 0) {
			return;
		}

		byte[] block = (byte[])atm.blocks;
		// Each slice needs at least 12 bytes; otherwise count is forced to 0 and info stays unset.
		if (block == null || count < 0 || count > block.length / ttvPageInfoUnitsRec.getSize()) {
			count = 0;
			return;
		}
		// For example, 25 bytes with a count of 2 gives 12-byte slices, and the last byte is
		// unused.
		int size = (int)(block.length / count);
		int cc = (int)count;

		info = new ttvPageInfoUnitsRec[cc];
		int pos = 0;
		for (int i=0; i < cc; ++i) {
			info[i] = new ttvPageInfoUnitsRec();
			info[i].set(block, pos, size);
			pos += size;
		}
	}
}
