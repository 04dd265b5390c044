/*
 * Keeps the whole master byte array and the reader's position in it: segment number, page within
 * the segment, step within the page and a status code. The constructor stores the bytes and reads
 * the total page count. initMasterBin must then parse the segment table before any method that
 * indexes the per-segment arrays. Book-wide page numbers are built by adding the page counts of
 * all earlier segments to a page number within one segment.
 */
package jp.co.telteno.android.bsreader.composite;

import jp.co.telteno.android.bsreader.common.BSFace;
import jp.co.telteno.android.bsreader.common.BSLib;
import jp.co.telteno.android.bsreader.resource.ResString;
import jp.co.telteno.android.bsreader.resource.ResourceString;

public class BSMaster
{
	//ジャンプメニュー用文字列
	private static final String[] m_strJumpMenuOption
			= ResourceString.getResStringList( ResString.INDEX_JUMPMENU_OPTSTR );

	//マスターデータ

	private byte[] master				= null;				//masterbinデータ

	//ページシーケンス

	public  static final int	SEGMENT_TITLE			= 0;	//タイトルへ

	public  static final int	SEGMENT_CHANGENEXT		= 1;	//次のセグメントに移行
	public  static final int	SEGMENT_CHANGEPREV		= 2;	//前のセグメントに移行
	public  static final int	SEGMENT_CHANGE			= 3;	//指定セグメントに移行
	public  static final int	SEGMENT_LOADBOOKMARK	= 4;	//指定セグメントに移行（ブックマーク復帰用）

	public	static final int	SEGMENT_JUMP_OTHER		= 0;	//セグメントにジャンプ（別セグメント）
	public	static final int	SEGMENT_JUMP_INSIDE		= 1;	//セグメントにジャンプ（同じセグメント内）
	public	static final int	SEGMENT_NO_JUMP			= 2;	//ジャンプセグメントではない

	/**
	 * Added to the base offset in getSegmentData to reach the int that holds the segment table
	 * position.
	 */
	private static	int			MASTEROFFSET_SEGMENT;		//masterbinからセグメントフラグ情報のオフセットを取得する為のオフセットアドレス

	//ページ状態

	private int		status				= 0;				//ページステータス

	private int		segmentNo			= 0;				//セグメント番号
	private int		segmentPageNo		= 0;				//セグメント内ページ番号
	private int		segmentPageStepNo	= 0;				//セグメント内フォーム連番
	private int		totalPageCount;							//全ページ数

	//セグメントデータ

	private int		segmentCount		= 0;				//セグメント数
	/**
	 * Each array has one entry per segment; both are filled by getSegmentData and stay null until
	 * it succeeds.
	 */
	private int[]	arraySegmentPageCount = null;				//各セグメントのページ数
	private int[]	arraySegmentCompormnentFileCount = null;	//各セグメントコンポーネントファイル数

	private byte[] userBookmarkBuffer	= null;				//ユーザ登録しおりデータ

	//コンストラクタ

	public BSMaster( byte[] masterbin )
	{
		setMasterBin( masterbin );					//マスターデータ
		// The total page count is the short at byte offset 12.
		setTotalPageCount( BSLib.getShort( masterbin, 12 ));		//全ページ数
	}

	//全ページ数算出（セグメント跨ぎも考慮）

	public static int getPageNo( int[] nArraySegPageCount, int segno, int pageno )
	{
		// Sums the counts of the segments before segno, then adds pageno: counts {10, 5, 8}, segno
		// 2 and pageno 3 give 10+5+3 = 18. A segno past the array length throws.
		int nSegPageCount = 0;

		for( int ii=0; ii<segno; ii++ ){			//セグメント数だけループ
			nSegPageCount +=  nArraySegPageCount[ii];
		}
		return nSegPageCount + pageno;
	}

	//セグメント遷移が終了したか調べる

	public static boolean isSegmentEnd( BSMaster master )
	{
		// A null master counts as finished; the end is reached once the segment number is at or
		// past the count.
		if( master == null )	return	true;

		if( master.getSegmentNo() >= master.getSegmentCount() ){
			return	true;
		}
		return	false;
	}

	//セグメント遷移が初頁覧か調べる

	public static boolean isSegmentStart( BSMaster master )
	{
		if( master == null )	return	true;

		if( master.getSegmentNo() == 0 ){
			return	true;
		}
		return	false;
	}

	//セグメント遷移判定

	private int judgementMoveSegment( int nPageNo, int nSegPageCount, int nSegNo )
	{
		int	nResult = BSMaster.SEGMENT_NO_JUMP;

		// nSegPageCount here is the page within nSegNo. Staying in the current segment only moves
		// the page, and reports NO_JUMP when that page equals nPageNo; switching to another
		// segment also resets the step to 0.
		if( nSegNo == segmentNo )
		{
			segmentPageNo = nSegPageCount;

			if( nPageNo == nSegPageCount ){
				nResult = BSMaster.SEGMENT_NO_JUMP;
			} else {
				nResult = BSMaster.SEGMENT_JUMP_INSIDE;
			}
		} else
		{
			segmentNo = nSegNo;
			segmentPageNo = nSegPageCount;
			segmentPageStepNo = 0;
			nResult = BSMaster.SEGMENT_JUMP_OTHER;
		}
		return nResult;
	}

	//マスターデータ構成

	private void setMasterBin( byte[] masterbin )
	{
		//masterBin構成（masterbinデータ全体を扱う）
		master				= masterbin;
	}

	//全ページ数設定

	private void setTotalPageCount( int nCount )
	{
		totalPageCount = nCount;
	}

	//セグメントジャンプチェック

	public int checkSegmentJump( int pageno, int checkpageno )
	{
		int		nResult			= SEGMENT_JUMP_OTHER;
		boolean	bCheckSegment	= false;
		int		nSegmentNo		= 0;
		int		nPageCount		= 0;

		// Finds the segment that holds the zero-based checkpageno: counts {10, 5} and checkpageno
		// 12 stop at segment 1 (12+1 <= 15), leaving page 12-10 = 2 inside it. A page past the
		// last segment leaves the state unchanged and returns SEGMENT_JUMP_OTHER.
		for( int ii=0 ; ii<segmentCount ; ii++ )
		{
			nPageCount += arraySegmentPageCount[ii];
			if( checkpageno+1 <= nPageCount )
			{
				bCheckSegment = true;
				nSegmentNo = ii;
				break;
			}
		}
		if( bCheckSegment == true ){
			nPageCount -= arraySegmentPageCount[nSegmentNo];
			checkpageno -= nPageCount;
			nResult = judgementMoveSegment( pageno, checkpageno, nSegmentNo );
		}
		return nResult;
	}

	//しおり用セグメント配列取得

	public int[] getArraySegmentPageCount()
	{
		return arraySegmentPageCount;
	}

	//コンポーネントファイル数取得

	public int getCompornentFileCount( int segno )
	{
		return arraySegmentCompormnentFileCount[segno];
	}

	//インデックス用ページ番号取得

	public int getIndexPageNo( int nMenu, int nSegmentNo, int nSegmentPageNo )
	{
		// For SEGMENT_CHANGE the page is taken one lower before the counts of the earlier segments
		// are added.
		if( nMenu == SEGMENT_CHANGE )nSegmentPageNo--;
		int nSegPageCount = 0;

		for( int ii=0; ii<nSegmentNo; ii++ ){
			nSegPageCount += arraySegmentPageCount[ii];
		}
		return nSegPageCount + nSegmentPageNo;
	}

	//マスターデータ取得

	public byte[] getMasterBin()
	{
		return master;
	}

	//マスターデータから現在ページ番号を取得（しおり用）

	public int getNowPageNo( int nPageNo )
	{
		int nSegPageCount = 0;

		// Uses the current segmentNo and returns a one-based number: counts {10, 5}, segment 1 and
		// nPageNo 2 give 13.
		for( int ii=0; ii<segmentNo; ii++ ){			//セグメント数だけループ
			nSegPageCount +=  arraySegmentPageCount[ii];
		}
		return nSegPageCount + nPageNo + 1;
	}

	//総セグメント数取得

	public int getSegmentCount()
	{
		return segmentCount;
	}

	//セグメントデータ取得

	public boolean getSegmentData()
	{
		// The int at offset 0 plus 4 gives the base, and the int at base + MASTEROFFSET_SEGMENT
		// gives the table position. The table holds a short segment count, then a short page count
		// and a short component file count for each segment.
		int nOffSet = BSLib.getInt( master, 0 ) + 4;
		int nPageSegmentOffSet = BSLib.getInt( master, nOffSet + MASTEROFFSET_SEGMENT );
		byte[] byteSegmentInfoData = master;
		int nCount = nPageSegmentOffSet;

		segmentCount = BSLib.getShort( byteSegmentInfoData, nCount );
		int nSegCount = segmentCount;

		// On a count of zero or less the arrays are not allocated, though segmentCount already
		// holds that value.
		if( nSegCount <= 0 ){							//セグメントは存在しない
			return	false;
		}

		arraySegmentPageCount = new int[ nSegCount ];				//セグメント配列確保
		arraySegmentCompormnentFileCount = new int[ nSegCount ];	//セグメント配列確保
		for( int ii=0; ii<segmentCount; ii++ ){
			nCount += 2;
			arraySegmentPageCount[ii] = BSLib.getShort( byteSegmentInfoData, nCount );	//セグメント内ページ数
			nCount += 2;
			arraySegmentCompormnentFileCount[ii] = BSLib.getShort( byteSegmentInfoData, nCount );	//セグメント内コンポーネントファイル数
		}
		return true;
	}

	//セグメント番号取得

	public int getSegmentNo()
	{
		return segmentNo;
	}

	//セグメント内ページ番号取得

	public int getSegmentPageNo()
	{
		return segmentPageNo;
	}

	//セグメント内フォーム連番取得

	public int getSegmentPageStepNo()
	{
		return segmentPageStepNo;
	}

	//ステータス取得

	public int getStatus()
	{
		return status;
	}

	//しおり機能：ジャンプメニュー用文字列取得

	public String getStringJumpMenu( int nSegmentNo, int nSegmentPageNo, int menu )
	{
		String	strIndex = null;
		switch( menu )
		{
		// NEXT shows the index page plus one with the second option string. CHANGE calls
		// getIndexPageNo as NEXT so that no page is dropped, and uses the first string. Any other
		// menu gives null.
		case	SEGMENT_CHANGENEXT		: strIndex = (getIndexPageNo( menu, nSegmentNo, nSegmentPageNo ) + 1 ) + m_strJumpMenuOption[1]; break;
		case	SEGMENT_CHANGE			: strIndex =  getIndexPageNo( SEGMENT_CHANGENEXT, nSegmentNo, nSegmentPageNo ) + m_strJumpMenuOption[0]; break;
		case	SEGMENT_TITLE			: strIndex = null;					break;
		}
		return strIndex;
	}

	//しおり機能：全ページ数取得

	public int getTotalPageCount()
	{
		return totalPageCount;
	}

	//しおり機能：ユーザ登録しおり情報取得

	public byte[] getUserBookmarkBuffer()
	{
		return userBookmarkBuffer;
	}

	//マスターデータ解析

	public boolean initMasterBin( int eid, int jcode )
	{
		// The story data is read only after the segment table has been parsed.
		boolean fResult = getSegmentData();
		if( fResult == false ){				//masterbinデータ不正
			return false;
		}
		//マスターデータ情報取得
		BSFace.getStoryData(null, this.master, eid, jcode, this );
		return true;
	}

	//特定データアクセス

	public void setSegmentNo( int segno )			{ segmentNo = segno;		}	//セグメント番号設定
	public void setSegmentPageNo( int pageno )		{ segmentPageNo = pageno;	}	//セグメント内ページ番号設定
	public void setSegmentPageStepNo( int stepno )	{ segmentPageStepNo = stepno;	}	//セグメント内フォーム連番設定
	public void setStatus( int stat )				{ status = stat;	}				//ステータス設定
	public void setUserBookmarkBuffer( byte[] bm )	{ userBookmarkBuffer = bm;	}		//ユーザ登録しおり情報設定
}
