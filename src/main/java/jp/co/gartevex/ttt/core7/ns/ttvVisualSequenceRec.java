/*
 * Decodes a visual sequence from an atom. param1 is stored as current, and the block is split into
 * count equal slices, each parsed into a ttvVisualSequenceUnitsRec.
 */
package jp.co.gartevex.ttt.core7.ns;

public class ttvVisualSequenceRec
{
	public long count;						/* ユニットの数 */
	public long current;					/* カレント */
	public long param2;						/* 予約 */
	public Object params;					/* 予約 */
	public ttvVisualSequenceUnitsRec[] sequences;

	/**
	 * The constructors have package access, so code outside this package cannot create the record.
	 */
	ttvVisualSequenceRec()
	{
	}

	ttvVisualSequenceRec(ttvAtomRec atm)
	{
		set(atm);
	}

	public void set(ttvAtomRec atm)
	{
		if (atm == null) {
			return;
		}
		count = atm.count;
		current = atm.param1;
		param2 = atm.param2;
		params = atm.params;

		if (count  == 0) {
			return;
		}

		byte[] block = (byte[])atm.blocks;
		// Slices must be at least 28 bytes, although the unit parser reads only the first 12 of
		// them.
		if (block == null || count < 0 || count > block.length / ttvVisualSequenceUnitsRec.getSize()) {
			count = 0;
			return;
		}
		// For example, 60 bytes with a count of 2 gives 30-byte slices.
		int size = (int)(block.length / count);
		int cc = (int)count;

		sequences = new ttvVisualSequenceUnitsRec[cc];
		int pos = 0;
		for (int i=0; i < cc; ++i) {
			sequences[i] = new ttvVisualSequenceUnitsRec();
			sequences[i].set(block, pos, size);
			pos += size;
		}
	}
}
