/*
 * Exposes a fixed table of seven terminal entries through static index-based getters, each
 * forwarding to the TerminalEntry at that index. Valid indexes run from 0 to getTerminalCount() -
 * 1; any other index throws ArrayIndexOutOfBoundsException.
 */
package jp.co.telteno.android.bsreader.terminal;

public class BSTerminalInfo {
	/**
	 * Only the last two entries carry an ID and an eight-int table, and only the last is a
	 * smartphone. Every entry's GPPID is 0 because none uses the five-argument constructor.
	 */
	private  final static TerminalEntry[] termInfo = {
		new TerminalEntry(8),
		new TerminalEntry(10),
		new TerminalEntry(11),
		new TerminalEntry(14),
		new TerminalEntry(17),
		new TerminalEntry(21, 4, new int[] { 0, 3, 5, 1, 7, 6, 2, 4 }),
		new TerminalEntry(29, 210, new int[] { 6, 2, 0, 5, 7, 1, 3, 4 }, true),
	};

	public static int getGPPID( int index ){
		return termInfo[index].getGPPID();
	}

	public static int getObfusvateID(int index) {
		return termInfo[index].getObfusvateID();
	}

	public static int[] getObfusvateTable( int index ){
		return termInfo[index].getObfusvateTable();
	};

	public static int getTerminalCount() {
		return termInfo.length;
	}

	public static int getTerminalID(int index) {
		return termInfo[index].getTerminalID();
	}

	public static boolean isSmartphone( int index ){
		return termInfo[index].isSmartphone();
	};
}
