/*
 * Decodes a picture table from an atom. The header is copied and the byte block is split into
 * count equal slices, each parsed into a ttvPicsUnits.
 */
package jp.co.gartevex.ttt.core7.ns;

public class ttvPicsRec
{
	public long count;
	public long param1;
	public long param2;
	public Object params;
	public ttvPicsUnits[] pics;

	public ttvPicsRec()
	{
	}

	public ttvPicsRec(ttvAtomRec atm)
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
		if (count  == 0) {
			return;
		}

		byte[] block = (byte[])atm.blocks;
		// Each slice needs at least 20 bytes; if not, count becomes 0 and pics is left unset.
		if (block == null || count < 0 || count > block.length / ttvPicsUnits.getSize()) {
			count = 0;
			return;
		}
		// Any bytes left over from the integer division are not read.
		int size = (int)(block.length / count);
		int cc = (int)count;

		pics = new ttvPicsUnits[cc];
		int pos = 0;
		for (int i=0; i < cc; ++i) {
			pics[i] = new ttvPicsUnits();
			pics[i].set(block, pos, size);
			pos += size;
		}
	}
}
