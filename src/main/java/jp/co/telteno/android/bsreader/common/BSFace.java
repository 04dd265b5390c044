/*
 * Reads the binary header of a content file and keeps the settings the viewer needs: format
 * version, viewer mode, clip and safety frame sizes, binding side and feature flags. initFaceBin
 * runs the parse in a fixed order: it reads the version bytes, checks them, reads the attribute
 * word, runs the terminal check (which depends on the version), picks the viewer mode, reads the
 * frame block, applies frame defaults, and finally builds the file list. Story text, GUID and book
 * index are static fields shared by all instances, so the last parse overwrites them. Errors are
 * raised as BSException with an ErrorCode.
 */
package jp.co.telteno.android.bsreader.common;

import java.util.List;

import jp.co.telteno.android.bsreader.composite.BSMaster;
import jp.co.telteno.android.bsreader.error.BSException;
import jp.co.telteno.android.bsreader.error.ErrorCode;
import jp.co.telteno.android.bsreader.jpeg.KomaExtentionData;
import jp.co.telteno.android.bsreader.resource.ResString;
import jp.co.telteno.android.bsreader.resource.ResourceString;
import jp.co.telteno.android.bsreader.rscrl.RscrlExtentionData;
import jp.co.telteno.android.bsreader.terminal.BSTerminalInfo;

public class BSFace implements BSDef {
	
	/**
	 * Upper bound on the header's file count, enforced in checkContentsSize.
	 */
	private static final int DBTOTALFILE_MAX = 10000;						// 最大ファイル数
	
	/**
	 * Bits of the 32-bit attribute word that initFaceBin reads at byte 8; exactly one of JPEG,
	 * RSCRL and BUNKO must be set.
	 */
	private static final int FACEATR_LEFTOPEN        = 0x00000001;
	public static final int FACEATR_JPEG            = 0x00000020;
	public static final int FACEATR_RSCRL           = 0x00000100;
	private static final int FACEATR_FIXSCR          = 0x00000200;
	private static final int FACEATR_FULLSCR         = 0x00000400;
	private static final int FACEATR_DISMOVMENU      = 0x00008000;
	public static final int FACEATR_FLIST           = 0x00004000;
	public static final int FACEATR_BUNKO           = 0x00002000;
	
	public static final int FACEATR_CONDITION       = 0x10000000;
	public static final int	PAGEATR_NOFREESCRL		= 0x20000000;
	/** RSCRL：フリースクロールか否か */
	public static final int FACEATR_RSCRL_FREESCRL  = 0x00040000;
	/** *BUNKO対応 広い見開きの左ページ */
	public static final int FACEATR_WIDELEFT		= 0x00100000;
	/** *BUNKO対応 広い見開きの右ページ */
	public static final int FACEATR_WIDERIGHT		= 0x00200000;
	
	public static final int STORYHEAD_MAJOR      = 0;
	public static final int STORYHEAD_MINOR      = 1;
	public static final int STORYHEAD_PAGEMAX    = 8;
	public static final int STORYHEAD_ATR        = 4;
	private static final int STORYHEAD_TERMOFF    = 44;
	private static final int STORYHEAD_TERMLEN    = 46;
	private static final int STORYHEAD_TXTOFF     = 48;
	private static final int STORYHEAD_TXTLEN     = 50;
	private static final int STORYHEAD_DATAINFOOFF= 40;
	private static final int STORYHEAD_DATAINFOLEN= 42;
	private static final int STORYHEAD_IDOFF     = 52;
	private static final int STORYHEAD_IDLEN     = 54;
	public static final int STORYHEAD_MASTERBIN   = 34;	// BUNKO：マスターBINの位置

	public static final int STORYHEAD_OBFUSCATE_SIG = 2;	// BUNKO：難読化データの有効/無効フラグ
	public static final int STORYHEAD_OBFUSCATE_ID	= 3;

	/** BUNKO背景色R */
	public static final int STORYHEAD_BAK_R	= 20;
	/** BUNKO背景色G */
	public static final int STORYHEAD_BAK_G	= 21;
	/** BUNKO背景色B */
	public static final int STORYHEAD_BAK_B	= 22;
	/** GPPid */
	public static final int STORYHEAD_GPPID	= 25;
	/** BUNKO：拡張ページ数 */
	public static final int STORYHEAD_EXTENTIONPAGE_COUNT 		= 32;
	/** BUNKO：拡張ページのオフセット数 */
	public static final int STORYHEAD_EXTENTIONPAGE_OFFSET_COUNT = 34;
	
	/**
	 * Only set through setFaceBin; initFaceBin does not store the array it parses.
	 */
	private byte[]  m_pbFaceBin = null;

    /**
     * True when FACEATR_LEFTOPEN is set in the attribute word.
     */
    private boolean isLeftBinding;
	
	private int     m_nMajorVer        = 0;
	private int   m_nMinorVer        = 0;
	/**
	 * 0 means unset, and initFaceBin sets 2 for JPEG, 3 for RSCRL and 4 for BUNKO.
	 */
	private int   m_nViewerMode      = 0;
	private int   m_nFileMax         = 0;
	/**
	 * The four frame sizes come from the header's frame block or from the defaults applied in
	 * initFaceBin.
	 */
	private int   m_nSafetyFrameW    = 0;
	private int   m_nSafetyFrameH    = 0;
	private int   m_nClipFrameW      = 0;
	private int   m_nClipFrameH      = 0;
	
	private boolean m_fDisenableMoveMenu = false;
	private boolean m_fNoFreeScroll = false;
	private boolean m_fWideMode = false;
	private boolean m_fSmartphone = false;
	private boolean m_fConstRotation = false;
	private Flist m_flist = null;
	private boolean m_fExtention50 = false;

	/**
	 * Static and replaced on each getGUID call; it is null when the header has no GUID block.
	 */
	private static byte[] m_pbGUID;
	
	private static BSBookIndex bookIndex;
	
	/** 物語固有の情報 */
	private static String m_strStoryinfo;
	
	
	/**
	 * .str のコンテンツサイズチェック
	 * @param nOffSet：BSファイル内の対象コンテンツへの絶対位置
	 * @param nSize：チェック対象のコンテンツのサイズ
	 */
	private void checkContentsSize(int nOffSet, int nSize)throws BSException{
		// ファイルサイズチェック
		if( nSize > 1048576 ) {
			// コンテンツサイズオーバー
			throw new BSException(ErrorCode.ERRCODE_DATASIZE);
		}
		// ファイル数チェック
		if( this.getFileMax() > DBTOTALFILE_MAX ) {
			// Uses m_nFileMax, so initFaceBin must read the file count before this check.
			throw new BSException(ErrorCode.ERRCODE_CONTENTSSIZEOVER);
		}
		// 中身のファイルサイズチェック
		if((nSize<=0) || (nOffSet<=0)) {
			// A zero offset or size also fails, so a header whose frame block length is 0 (both
			// values left at 0) is rejected.
			throw new BSException(ErrorCode.ERRCODE_ILLEGALCONTENTSSIZE);
		}
	}
	
	/**
	 * Reads a bitmap indexed by terminal ID from the TXT block; a zero-length block skips the
	 * check entirely.
	 */
	private void checkTerm( byte[] pData ) throws BSException {
		int nDataPoint = BSLib.getShort(pData, BSFace.STORYHEAD_TXTOFF);
		int nLen       = BSLib.getShort(pData, BSFace.STORYHEAD_TXTLEN);
		byte[] pbTerm;
		boolean isTerminal = false;
		
		if( nLen!=0 ) {			// TXT bit array
			// Rejects a block that would run past the end of the data before copying it.
			if( !isInRange(pData, nDataPoint, nLen) ) {
				throw new BSException(ErrorCode.ERRCODE_ILLEGALCONTENTSSIZE);
			}
			pbTerm = new byte[nLen];
			System.arraycopy(pData, nDataPoint, pbTerm, 0, nLen);
		} else {
			pbTerm = null;
		}
		if( pbTerm != null ) {
			// データ側のGPPid
			int nDataGPPId = BSLib.getByte(pData, 29);
			// Terminal entries are matched by index against the bitmap, and the GPP id found in
			// the data is compared with each entry.
			int nTerminals = BSTerminalInfo.getTerminalCount();
			int nTermNo;
			// 先頭ターミナルのビットによる開始位置の決定
			if (checkFileVersionLarge(4, 3)) {
				// For files newer than 4.3 the scan starts past the end unless the first
				// terminal's bit is set; in that case it starts at index 1. With no first bit the
				// loop does not run and the check fails.
				nTermNo = nTerminals + 1;
				if (nTerminals > 1 && (BSTerminalInfo.getTerminalID(0) >> 3) < nLen
						&& BSLib.getBit(pbTerm, 0, BSTerminalInfo.getTerminalID(0))) {
					nTermNo = 1;
				}
			} else {
				// Older files scan every terminal from index 0.
				nTermNo = 0;
			}
			
			for (; nTermNo<nTerminals; nTermNo++) {
				int nTerminalID = BSTerminalInfo.getTerminalID(nTermNo);
				// The byte index must lie inside the bitmap: for example, ID 20 needs byte 2, so
				// nLen must be at least 3.
				if( (nTerminalID >> 3) < nLen && BSLib.getBit(pbTerm, 0, nTerminalID) ){
					int nGPPId = BSTerminalInfo.getGPPID(nTermNo);
					// A terminal GPP id of 0 accepts any data id; otherwise the two ids must
					// match.
					if( (nGPPId==0) || (nDataGPPId==nGPPId) ) {
						m_fSmartphone = BSTerminalInfo.isSmartphone(nTermNo);
						isTerminal = true;
						break;
					}
				}
			}
			
			// No terminal entry matched, so the content is refused for this device.
			if( isTerminal == false ) {	// 動作端末ではない
				throw new BSException(ErrorCode.ERRCODE_TERMINAL);
			}
		}
	}
	
	/**
	 * Accepts versions up to 4.3: for example 3.9 and 4.3 pass, while 4.4 and 5.0 fail.
	 */
	public static boolean checkViewerVersion(int nMajorVer, int nMinorVer) {
		if(4>nMajorVer) {return true;}
		if((4==nMajorVer)&&(3>=nMinorVer)) { return true;}
		return false;
	}
	
	private boolean chkWideMode( int atr ) {
		// True if either wide-spread bit is set.
		return (atr & (FACEATR_WIDELEFT|FACEATR_WIDERIGHT)) != 0;
	}
	
	private static boolean isInRange( byte[] pData, int nOffset, int nLength ) {
		// Written as offset <= length - nLength so the check does not compute offset + nLength;
		// for example length 100, offset 90 and nLength 20 gives 90 <= 80, which is false.
		return pData != null && nOffset >= 0 && nLength >= 0
				&& nOffset <= pData.length - nLength;
	}
	
	/**
	 * The GUID block's offset and length are at bytes 56 and 58; a missing or out-of-range block
	 * leaves the static GUID null.
	 */
	private static void getGUID( byte[] pData){
		int dataPoint = BSLib.getShort(pData, 56);
		int nLen      = BSLib.getShort(pData, 58);
		if( nLen != 0 && isInRange(pData, dataPoint, nLen) ) {
			int dataLength = nLen;
			m_pbGUID = new byte[dataLength];
			System.arraycopy(pData, dataPoint, m_pbGUID, 0, dataLength);
		} else {
			m_pbGUID = null;
		}
	}
	
	public static byte[] getGuid(){
		return m_pbGUID;
	}
	
	/**
	 * Fills the three static story fields, so data from the latest call replaces any earlier book.
	 */
	public static void getStoryData(BSFace bsFace, byte[] buf, int nMajorVer, int nMinorVer, BSMaster pMaster) {
		BSFace.getStoryInfo(buf, nMajorVer, nMinorVer);
		BSFace.getGUID(buf);
		BSFace.bookIndex = BSBookIndex.createInstance(buf, bsFace, pMaster);
	}
	
	/**
	 * 物語について固有の情報の取得
	 * @param pbData ：対象データ
	 * @param nMajorVer ：メジャーバージョン
	 * @param nMinorVer ：マイナーバージョン
	 */
	private static void getStoryInfo( byte[] pbData, int nMajorVer, int nMinorVer ) {
		int dataPoint;
		int dataLength;

		/* 物語IDの取得 */
		dataPoint  = BSLib.getShort(pbData, BSFace.STORYHEAD_IDOFF);
		// The story ID block is decoded and followed by a blank line; when it is absent or out of
		// range the text starts empty.
		dataLength = BSLib.getShort(pbData, BSFace.STORYHEAD_IDLEN);
		if( dataLength != 0 && isInRange(pbData, dataPoint, dataLength) ) {
			m_strStoryinfo = BSLib.newString(pbData, dataPoint, dataLength, true);
			if ( m_strStoryinfo != null ) {
				m_strStoryinfo = new StringBuilder().append(m_strStoryinfo).append("\r\n\r\n").toString();
			} else {
				m_strStoryinfo = "";
			}
		} else {
			m_strStoryinfo = "";
		}
		// The text ends as: ID text, a CRLF, the version label with major.minor (for example 4.3),
		// two CRLFs, and the warning text with a trailing CRLF.
		final String DEFAULT_VERSION_STR = ResourceString.getResString(ResString.ABOUNT_CONTENTS_VERSION);
		final String CONTENTS_WARNING_STR = ResourceString.getResString(ResString.ABOUNT_CONTENTS_WARNING);
		// バージョン番号の設定
		m_strStoryinfo = new StringBuilder().append(m_strStoryinfo).append("\r\n").append(DEFAULT_VERSION_STR)
								.append( nMajorVer ).append(".").append( nMinorVer )
								.append("\r\n").append("\r\n").toString();
		
		// 警告文の設定
		m_strStoryinfo = new StringBuilder().append(m_strStoryinfo).append(CONTENTS_WARNING_STR).append("\r\n").toString();
	}
	
	
	/**
	 * Exact match on both parts of the version.
	 */
	public boolean checkFileVersionEqual( int nMajor, int nMinor ) {
		if(nMajor!=m_nMajorVer) { return false;}
		if(nMinor!=m_nMinorVer) { return false;}
		return true;
	}
	
	/**
	 * Strictly newer: for a 4.3 file, (4,3) gives false and (4,2) gives true.
	 */
	public boolean checkFileVersionLarge( int nMajor, int nMinor ) {
		if(m_nMajorVer>nMajor) { return true;}
		if(m_nMajorVer==nMajor){
			if(m_nMinorVer>nMinor) { return true;}
		}
		return false;
	}
	
	/**
	 * Same as or newer: for a 4.3 file, (4,3) gives true.
	 */
	public boolean checkFileVersionOver( int nMajor, int nMinor ) {
		if(m_nMajorVer>nMajor) { return true;}
		if(m_nMajorVer==nMajor){
			if(m_nMinorVer>=nMinor) { return true;}
		}
		return false;
	}
	
	/**
	 * Rotation needs version 4.3 or later, a smartphone terminal, RSCRL mode and free scroll
	 * allowed; it depends on fields set by checkTerm and initFaceBin.
	 */
	public boolean chkRotation() {
		if( checkFileVersionOver(4,3) == false ) {
			return false;
		} else if( isSmartphone() == false ) {
			return false;
		} else if( m_nViewerMode != 3 ) {	// RSCRL以外
			return false;
		} else if( m_fNoFreeScroll == true ) {
			return false;
		} else {
			 return true;
		}
	}
	
	public void clearViewMode() {
		m_nViewerMode = 0;
	}
	
	public int getClipFrameH() {
		return m_nClipFrameH;
	}

	public int getClipFrameW() {
		return m_nClipFrameW;
	}
	
	public byte[] getFaceBin(){
		return m_pbFaceBin;
	}
	
	public int getFileMax(){
		return m_nFileMax;
	}
	
	public Flist getFlist() {
		return m_flist;
	}

	public short getJumpTablViewMode(int nIndex){
		return BSFace.bookIndex.getJumpTableViewMode()[nIndex];
	}
	
	public short getJumpTableKoma(int nIndex){
		short shortNum = 0;
		// A NullPointerException from a missing index or table is caught and 0 is returned; an
		// index out of range still throws.
		try{
			shortNum = BSFace.bookIndex.getJumpTableKoma()[nIndex];
		} catch ( NullPointerException e ) {
		}
		return shortNum;
	}
	
	public short getJumpTablePage(int nIndex) {
		short shortNum = 0;
		try{
			shortNum = BSFace.bookIndex.getJumpTablePage()[nIndex];
		} catch ( NullPointerException e ) {
		}
		return shortNum;
	}
	
	public List getMenuIndexData() {
		List listIndex = null;
		try{
			// Returns null when no book index has been built.
			listIndex = BSFace.bookIndex.getMenuIndexData();
		} catch ( NullPointerException e ) {
		}
		return listIndex;
	}
	
	public int getSafetyFrameH() {
		return m_nSafetyFrameH;
	}

	public int getSafetyFrameW() {
		return m_nSafetyFrameW;
	}

	public String getStoryinfo() {
		return m_strStoryinfo;
	}

	public int getViewerMode() {
		return m_nViewerMode;
	}

	/**
	 * Facebinのデータより物語情報を取得
	 * @param pData　：対象データ
	 * @param pMaster　：マスターデータ
	 */
	public void initFaceBin( byte[] pData, BSMaster pMaster ) throws BSException {
		int nLen;
		int dataPoint;

		// Version bytes at 4 and 5 are checked before anything else is parsed.
		m_nMajorVer = BSLib.getByte(pData, 4);
		m_nMinorVer = BSLib.getByte(pData, 5);
		if( BSFace.checkViewerVersion(m_nMajorVer, m_nMinorVer) == false ) {
			throw new BSException(ErrorCode.ERRCODE_FILEVERSION);
		}
		// File count as a 16-bit value at byte 12.
		m_nFileMax = BSLib.getShort(pData, 12);
		
		int nAttr = BSLib.getInt(pData, 8);
		m_fDisenableMoveMenu = false;
		if( (nAttr&BSFace.FACEATR_DISMOVMENU)!=0x00 ) {
			m_fDisenableMoveMenu = true;
		}
		
		isLeftBinding = false;
		if((nAttr & FACEATR_LEFTOPEN) != 0) {
			isLeftBinding = true;
		}
		
		// Must follow the version reads because checkTerm calls checkFileVersionLarge.
		this.checkTerm(pData);
		
		m_nViewerMode = 0;
		// Masking keeps only the three mode bits; a combination such as JPEG|RSCRL (0x120) matches
		// no case, so the mode stays 0 and an error is thrown.
		int nView = nAttr & (BSFace.FACEATR_JPEG|BSFace.FACEATR_RSCRL|BSFace.FACEATR_BUNKO);
		switch( nView ) {
		case BSFace.FACEATR_JPEG:   m_nViewerMode = 2;  break;	// JPEG
		case BSFace.FACEATR_RSCRL:  m_nViewerMode = 3; break;	// RSCRL
		case BSFace.FACEATR_BUNKO:  m_nViewerMode = 4; break;	// BUNKO
		}
		if( m_nViewerMode==0 ) {
			throw new BSException(ErrorCode.ERRCODE_VIEWERMODE);
		}
		
		// Story info, GUID and book index are built only when no master is passed.
		if (pMaster == null) {
			BSFace.getStoryData(this, pData, m_nMajorVer, m_nMinorVer, pMaster);
		}

		int nOffSet = 0;
		nLen    = 0;
		// The block starts with a 4-byte offset and a 4-byte length; blocks longer than 8 bytes
		// also carry clip and safety sizes at bytes 8 to 14 of the block, read only for the
		// version rules below.
		dataPoint = BSLib.getShort(pData, BSFace.STORYHEAD_TERMOFF);
		nLen      = BSLib.getShort(pData, BSFace.STORYHEAD_TERMLEN);
		if( nLen!=0 ) {
			if( nLen>0x08 ) {
				if( ((m_nViewerMode!=4) && (checkFileVersionOver(4,0)==true))
				 || ((m_nViewerMode==4) && (checkFileVersionOver(5,2)==true)) ) {
					m_nClipFrameW= BSLib.getShort(pData, dataPoint + BSFace.STORYHEAD_ATR + 4);
					m_nClipFrameH= BSLib.getShort(pData, dataPoint + BSFace.STORYHEAD_ATR + 6);
					m_nSafetyFrameW = BSLib.getShort(pData, dataPoint + BSFace.STORYHEAD_ATR + 8);
					m_nSafetyFrameH = BSLib.getShort(pData, dataPoint + BSFace.STORYHEAD_ATR + 10);
				}
			}
			nOffSet = BSLib.getInt(pData, dataPoint + 0);
			nLen = BSLib.getInt(pData, dataPoint + 4);
		}
		// Both values stay 0 when the block length is 0, which checkContentsSize rejects.
		this.checkContentsSize(nOffSet, nLen);

		/** フレームの有効性チェック */
		boolean fFullScreen  = (nAttr&BSFace.FACEATR_FULLSCR)!=0x00;
		boolean fOffsetScreen = (nAttr&BSFace.FACEATR_FIXSCR)!=0x00;
		// Any zero size, any size above 3000, or a safety frame larger than the clip frame marks
		// the frame data unusable.
		boolean fErrorClip    = (m_nClipFrameW==0)
								|| (m_nClipFrameH==0)
								|| (m_nSafetyFrameW==0)
								|| (m_nSafetyFrameH==0)
								|| (m_nClipFrameW>3000)
								|| (m_nClipFrameH>3000)
								|| (m_nSafetyFrameW>3000)
								|| (m_nSafetyFrameH>3000)
								|| (m_nSafetyFrameW>m_nClipFrameW)
								|| (m_nSafetyFrameH>m_nClipFrameH);
		// Width is forced to 240 and height to 400 (full screen), 268 (fixed) or 240. For example,
		// FIXSCR with valid 300x300 frames becomes a 240x268 clip, and the 300 safety width
		// exceeds it, so safety becomes 240x268.
		if( fFullScreen || fOffsetScreen || fErrorClip ) {
			m_nClipFrameW = 240;
			if( fFullScreen ) {
				m_nClipFrameH = 400;
			} else if( fOffsetScreen==false ) {
				m_nClipFrameH = 240;
			} else {
				m_nClipFrameH = 268;
			}
			// クリップフレーム異常時はセーフティフレームをクリップフレームに合わせる
			if( fErrorClip
			 || (m_nSafetyFrameW>m_nClipFrameW)
			 || (m_nSafetyFrameH>m_nClipFrameH)
			  ) {
				m_nSafetyFrameW = m_nClipFrameW;
				m_nSafetyFrameH = m_nClipFrameH;
			}
		}        
		
		// Extension and free-scroll flags are read only for version 5.0 and later.
		if (checkFileVersionOver(5, 0)) {
			m_fExtention50 = false;
			if (KomaExtentionData.isConditionContens(m_nMajorVer, nAttr)) {
				m_fExtention50 = true;
			}
			if (RscrlExtentionData.isConditionContens(m_nMajorVer, nAttr)) {
				m_fExtention50 = true;
			}
			// FreeScrollブロックありか無しか[true:無し]
			if ( (nAttr&PAGEATR_NOFREESCRL)!=0x00 ) {
				m_fNoFreeScroll =  true;
			}
		}
		// Evaluated after checkTerm and the free-scroll flag, both of which it reads.
		m_fConstRotation = chkRotation();
		// 広い見開きの判定
		m_fWideMode = chkWideMode(nAttr);
		
		// テンポラリFList作成
		this.m_flist = null;
		// Free-scroll list handling is requested only for RSCRL files of version 5.1 or later;
		// isPackFile reports whether a list was returned.
		this.m_flist = Flist.getFLIST(pData, (m_nViewerMode==3) && checkFileVersionOver(5,1));
	}

    public boolean isLeftBinding() {
        return this.isLeftBinding;
    }
	
	public boolean isDisenableMoveMenu() {
		return m_fDisenableMoveMenu;
	}
	
	public boolean isExtention50() {
		return m_fExtention50;
	}
	
	public boolean isNoFreeScroll() {
		return m_fNoFreeScroll;
	}
	
	public boolean isPackFile() {
		return (m_flist!=null);
	}
	
	public boolean isRotation() {
		return m_fConstRotation;
	}

	public boolean isSmartphone() {
		return m_fSmartphone;
	}

	public boolean isWideMode() {
		return m_fWideMode;
	}

	public void setClipFrameH(int nClipFrameH) {
		m_nClipFrameH = nClipFrameH;
	}

	public void setClipFrameW(int nClipFrameW) {
		m_nClipFrameW = nClipFrameW;
	}

	public void setFaceBin(byte[] pbFaceBin) {
		m_pbFaceBin = pbFaceBin;
	}

	public void setSafetyFrameH(int nSafetyFrameH) {
		m_nSafetyFrameH = nSafetyFrameH;
	}

	public void setSafetyFrameW(int nSafetyFrameW) {
		m_nSafetyFrameW = nSafetyFrameW;
	}

	public void setStoryinfo(String strStoryinfo) {
		m_strStoryinfo = strStoryinfo;
	}
}
