/*
 * Static version constants for the core, plus a mutable ViewerLevel shared by every caller.
 */
package jp.co.gartevex.ttt.core7.ns;

public class TTTCoreInfo {

	public static final int CoreVersion = 7;
	public static final int ReleaseVersion = 1;
	public static final long BuildDate = 20120918;
	public static final String VersionString = "Core7 20120918-1";
	
	
	public static int ViewerLevel = 2;

}
