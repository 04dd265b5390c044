/*
 * Holds shared int, float and long constants for the package, grouped by the comment above each
 * block, plus a branch-free 32-bit absolute value helper. Some groups are plain enumerations;
 * others use distinct powers of two that can be combined with | and tested with &.
 */
package jp.co.gartevex.ttt.core7.ns;

public final class Tttv {

	final static public int NA=-1;

	final static public int SIM=10000;
	final static public int GID=20000;
	final static public int VISUAL_SEQUENCE=30000;

	final static public int STD=0;

	final static public int aLeft=0;
	final static public int aRight=1;
	final static public int aCenter=2;

	final static public float disableDTapZoom=10000.0f;
	final static public float disablePinchZoom=10000.0f;

//** dpLevelEffect
	static final public int eNONE=0;
	static final public int eZOOMIN=1;
	static final public int eUP=2;
	static final public int eDOWN=3;
	static final public int eLEFT=4;
	static final public int eRIGHT=5;
	static final public int eDISSOLVE=6;
	static final public int eROTATION=7;
	
	static final public int dbFlgPersonalize=1;
	
//** dpSelectionMode
	static final public int hsSINGLE_LINE_TEXT=0;
	static final public int hsMULTI_LINE_TEXT=2;	
	
	/**
	 * hsRECT and hsTRAMSPARENT are 0, so no bit test can detect them; hsCIRCLE is 9, which has
	 * both the hsBORDER (8) and hsOVAL (1) bits set, so a test for either bit also matches it.
	 */
	static final public int hsRECT=0;
	static final public int hsOVAL=1;
	static final public int hsFIELD=2;
	static final public int hsFILL=4;
	static final public int hsBORDER=8;
	static final public int hsCIRCLE=9;

	static final public int hsAUDIO_STATUS=32;
	static final public int hsHIDDEN=64;
	
	static final public int hsTRAMSPARENT=0;
	static final public int hsIMAGE=16;
		
	//** hotspotStyle
	static final public int hotSpotStyleFocus=0xf0000000;
	static final public int hotSpotStyleFocus1=0x20000000;
	static final public int hotSpotStyleFocus2=0x10000000;

	static final public int hotSpotStyleTapZoomBit=0x40000000;
	/**
	 * 0x80000000 is the sign bit, equal to Integer.MIN_VALUE, so a value masked with it is
	 * negative when set; test it with != 0.
	 */
	static final public int hotSpotStyleTapScrollBit=0x80000000;
	
	//** tapEnableEdgeFunction
	static final public int tapEnableEdgeFunction=4;
	static final public int tapEnableHotSpot=1;
	static final public int tapShowHideBottomToolbar=2;
	static final public int tapWebViewNoEvent=8;
	
//** pageingBase mask
	static final public int pgKeepVScrollPosition=1;
	static final public int pgShakeRandom=2;
	static final public int pgTrasitionZoomMode=4;
	static final public int pgPortraitWholeView=8;

//** pageingEffect mask
	static final public int actionKeepScrollPos=2;
	static final public int actionDoubleTap=4;
	static final public int actionPageingEffectDissolve=(1<<0);
	
//** autocontext flag
	static final public int afSingleSequenceBit=0x80000000;
	static final public int afContextContinue=8;
	
//** pageInfoViewFlg
	static final public int pageInfoShake=1;
		
//** orientation
	static final public int oFree=0;
	static final public int oLandscape=1;
	static final public int oPortrait=2;
	
//** obOption
	static final public int obOptionComic=(1<<0);
	static final public int obOptionLandscapeTwin=(1<<2);
	static final public int obOptionBaseLandScape=(1<<1);
	
//** thumbStyle
	static final public int thumbStyleGraphicIndex=1;	
	static final public int thumbStyleWebViewIndex=2;
	static final public int thumbStyleListViewIndex=3;

	static final public int thumbGraphicIndexNoResize=2;	

//** bindFlg TML
	static final public int bindVertical=0;
	static final public int bindHorizontal=1;
	
//** bb show option
	static final public int bbIndexListIcon=1;
	static final public int bbShowHideStillDown=2;
	static final public int bbSoundSingleLoop=4;
	
//** roopback
	static final public int sndLoopOne=1;
	static final public int sndLoopAll=2;
	
	//** camera mode
	static final public int utoCameraRoll=1;
	static final public int opCameraRoll=8;
	
	static final public int opENC1bits=1;
	
	static final public int helpOptionHideStartup=1;
	
	//** version
	
	static public final int PREFS_VERS=1001;
	
	//** external view flg
	static public final int evPrePlay=1;
	
	//** toolbar icon height
	static public final int TITLE_BAR_HEIGHT=32;
	static public final int FUNCTION_BAR_HEIGHT=48;
	static public final int INDEX_BAR_HEIGHT=128;
	static public final int GAUGE_BAR_HEIGHT=80;
	
	//** playback command
	static public final int AUDIO_CMD=60000;
	static public final int AUDIO_PLAY=AUDIO_CMD+1;
	static public final int AUDIO_PAUSE=AUDIO_CMD+2;
	static public final int AUDIO_STOP=AUDIO_CMD+3;
	static public final int AUDIO_RESUME=AUDIO_CMD+4;
	static public final int AUDIO_TOGGLE=AUDIO_CMD+5;	
	
	//** play command
	
	static public final int CMD_START=60000;
	static public final int CMD_GROUP_GOBACK=CMD_START+1;
	static public final int CMD_GROUP_NEXT=CMD_START+2;
	static public final int CMD_GROUP_PREV=CMD_START+3;
	static public final int CMD_PAGE_NEXT=CMD_START+4;
	static public final int CMD_PAGE_PREV=CMD_START+5;
	static public final int CMD_MARK_NEXT=CMD_START+6;
	static public final int CMD_MARK_PREV=CMD_START+7;
	static public final int CMD_HISTORY_FWD=CMD_START+8;
	static public final int CMD_HISTORY_REV=CMD_START+9;
	static public final int CMD_RECENT=CMD_START+10;
	
	static public final int CMD_SEQUENCE=CMD_START+100;
	
	//** bottom sheet
	
	static public final int bsAudioController=1;
	static public final int bsWebViewController=2;
	
	static public final int bookStyleStd=0;
	static public final int bookStyleWebView=1;
	static public final int bookStyleLegacy=2;	
	
	/**
	 * 4294967295 is 0xFFFFFFFF, all 32 bits set; a long keeps it positive, and both constants are
	 * equal.
	 */
	static public final long ttcNA=4294967295L;
	static public final long ttcUNDEFINED_PAGE=4294967295L;

	//** simple macro
	
	static public int ABS32(int x) {
		
		// Arithmetic shift copies the sign bit, giving 0 for x >= 0 and -1 (all ones) for x < 0.
		int f=x>>31;
		// With f = 0 x comes back unchanged; with f = -1, x ^ f is ~x and subtracting -1 adds 1,
		// the two's-complement negation: x = -5 gives 4 + 1 = 5. Integer.MIN_VALUE has no positive
		// counterpart and is returned as is.
		return (x^f)-f;
	}
	
	static public final int propAccelerate_type_std=1;
	static public final int propAccelerate_type_tapScroll=2;
}
