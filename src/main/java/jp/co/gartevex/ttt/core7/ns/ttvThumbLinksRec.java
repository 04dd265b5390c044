/*
 * Decodes a thumbnail link table from an atom. The header is copied and the block is split into
 * count equal slices, each parsed into a ttvThumbLinkUnitsRec.
 */
package jp.co.gartevex.ttt.core7.ns;

public class ttvThumbLinksRec
{
	public long count;
	public long param1;
	public long param2;
	public Object params;
	public ttvThumbLinkUnitsRec[] links;

	public ttvThumbLinksRec()
	{
	}

	public ttvThumbLinksRec(ttvAtomRec atm)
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
		// Each link needs at least 8 bytes, or count is reset to 0 and links stays unset.
		if (block == null || count < 0 || count > block.length / ttvThumbLinkUnitsRec.getSize()) {
			count = 0;
			return;
		}
		// For example, 20 bytes with a count of 2 gives 10-byte slices, each read from its first 8
		// bytes.
		int size = (int)(block.length / count);
		int cc = (int)count;

		links =  new ttvThumbLinkUnitsRec[cc];
		int pos = 0;

		for (int i=0; i < cc; ++i) {
			links[i] = new ttvThumbLinkUnitsRec();
			links[i].set(block, pos, size);
			pos += size;
		}
	}
}
