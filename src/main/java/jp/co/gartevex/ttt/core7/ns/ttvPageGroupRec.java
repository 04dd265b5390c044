/*
 * Decodes a page-group table from an atom. The header values are copied as they are, then the
 * atom's byte block is cut into count equal slices, and each slice is parsed into a
 * ttvPageGroupUnitsRec.
 */
package jp.co.gartevex.ttt.core7.ns;

public class ttvPageGroupRec
{
	public long count;					/* ユニットの数 */
	public long param1;                 /* 予約 */
	public long param2;					/* 予約 */
	public Object params;               /* 予約 */
	public ttvPageGroupUnitsRec[] pagegroups; 

	public ttvPageGroupRec()
	{
	}

	public ttvPageGroupRec(ttvAtomRec atm)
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

		// Returning here also keeps the division below from running with a zero count.
		if (count  == 0) {
			return;
		}

		byte[] block = (byte[])atm.blocks;
		// Each unit must get at least 14 bytes. A null block, a negative count or a count too
		// large resets count to 0 and leaves pagegroups unset.
		if (block == null || count < 0 || count > block.length / ttvPageGroupUnitsRec.getSize()) {
			count = 0;
			return;
		}
		// Any remainder bytes are ignored; for example, 30 bytes with a count of 2 gives 15-byte
		// slices, and each is read from its first 14 bytes.
		int size = (int)(block.length / count);
		int cc = (int)count;

		pagegroups = new ttvPageGroupUnitsRec[cc];
		int pos = 0;
		for (int i=0; i < cc; ++i) {
			pagegroups[i] = new ttvPageGroupUnitsRec();
			pagegroups[i].set(block, pos, size);
			pos += size;
		}
	}

}
