/*
 * Decodes a sound sequence from an atom. The header is copied and the block is split into count
 * equal slices, each parsed into a ttvSoundSequenceUnitsRec.
 */
package jp.co.gartevex.ttt.core7.ns;

public class ttvSoundSequenceRec
{
	public long count;					/* ユニットの数 */
	public long param1;                 /* 予約 */
	public long param2;					/* 予約 */
	public Object params;               /* 予約 */
	public ttvSoundSequenceUnitsRec[] sounds;

	public ttvSoundSequenceRec()
	{
	}

	public ttvSoundSequenceRec(ttvAtomRec atm)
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
		// Slices smaller than 12 bytes are refused by setting count to 0, which leaves sounds
		// unset.
		if (block == null || count < 0 || count > block.length / ttvSoundSequenceUnitsRec.getSize()) {
			count = 0;
			return;
		}
		// For example, 26 bytes with a count of 2 gives 13-byte slices, and the last byte of each
		// slice is not read.
		int size = (int)(block.length / count);
		int cc = (int)count;

		sounds = new ttvSoundSequenceUnitsRec[cc];
		int pos = 0;
		for (int i=0; i < cc; ++i) {
			sounds[i] = new ttvSoundSequenceUnitsRec();
			sounds[i].set(block, pos, size);
			pos += size;
		}
	}

}
