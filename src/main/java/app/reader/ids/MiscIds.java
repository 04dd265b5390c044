/*
 * Declares int constants in the 0x7f0e high half, counting up by one from 0x0001 in declaration
 * order to 0x000f.
 */
package app.reader.ids;

public final class MiscIds {

	/**
	 * Each three-digit prefix takes a run of three values in pit, tmh, tmv order, so the group at
	 * position k starts at 0x7f0e0001 + 3k; mor_051_pit is 0x7f0e000a with k equal to 3.
	 */
	public static final int mor_001_pit = 0x7f0e0001;
	public static final int mor_001_tmh = 0x7f0e0002;
	public static final int mor_001_tmv = 0x7f0e0003;
	public static final int mor_006_pit = 0x7f0e0004;
	public static final int mor_006_tmh = 0x7f0e0005;
	public static final int mor_006_tmv = 0x7f0e0006;
	public static final int mor_007_pit = 0x7f0e0007;
	public static final int mor_007_tmh = 0x7f0e0008;
	public static final int mor_007_tmv = 0x7f0e0009;
	public static final int mor_051_pit = 0x7f0e000a;
	public static final int mor_051_tmh = 0x7f0e000b;
	public static final int mor_051_tmv = 0x7f0e000c;

	public static final int mor_config = 0x7f0e000d;
	public static final int mor_play_video = 0x7f0e000e;
	public static final int s_preview = 0x7f0e000f;
}
