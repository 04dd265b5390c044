/*
 * Adds segment stepping to BSMaster. chengeSegment moves or checks the inherited segment number
 * and records the kind of move as status 1 (next), 2 (previous), 3 (chosen) or 4 (bookmark). When
 * the move is out of range it returns false and leaves the segment and status unchanged.
 */
package jp.co.telteno.android.bsreader.composite;

public class BSComposite extends BSMaster {

	private boolean m_fLastStep	= false;				//最終コマフラグ

	private boolean m_fKomaFirstEnd = false;			//コマ系最初の画面
	private boolean m_fRScrlFirstEnd = false;			//縦スク系最初の画面
	private boolean m_fBunkoFirstEnd = false;			//文庫系（縦スク）最初の画面
	

	public BSComposite( byte[] masterbin )
	{
		super( masterbin );
	}

	//セグメント区間遷移

	public boolean chengeSegment( int nSegmentJump )
	{
		boolean	fResult = false;
		m_fLastStep = false;

		int nSegmentNo = getSegmentNo();
		int nSegmentCount = getSegmentCount();

		switch( nSegmentJump )
		{
		case	SEGMENT_CHANGENEXT:

			if( nSegmentNo >= nSegmentCount-1 )
			{
				break;
			}
			nSegmentNo++;
			setSegmentNo( nSegmentNo );
			setStatus( 1 );
			fResult = true;

			break;

		case	SEGMENT_CHANGEPREV:

			if( nSegmentNo <= 0 ){
				break;
			}
			nSegmentNo--;
			setSegmentNo( nSegmentNo );
			setStatus( 2 );
			fResult = true;
			break;

		case	SEGMENT_CHANGE:

			// CHANGE and LOADBOOKMARK do not move; they only check that the segment number already
			// set lies in 0 to count-1.
			if( nSegmentNo<0 || nSegmentNo>=nSegmentCount ){
				break;
			}
			setStatus( 3 );
			fResult = true;
			break;

		case	SEGMENT_LOADBOOKMARK:

			if( nSegmentNo<0 || nSegmentNo>=nSegmentCount ){
				break;
			}
			setStatus( 4 );
			fResult = true;
			break;
		}
		return fResult;
	}

	public boolean chkFormFirstEnd( int nForm )
	{
		// Returns the old flag before setting it, so the first call for form 2, 3 or 4 gives false
		// and every later call gives true; any other form always gives false.
		boolean fResult = false;

		switch( nForm )
		{
		case	2:						//コミックタイプ

			fResult = m_fKomaFirstEnd;
			m_fKomaFirstEnd = true;

			break;

		case	3:					//縦スクロールタイプ

			fResult = m_fRScrlFirstEnd;
			m_fRScrlFirstEnd = true;

			break;

		case	4:					//テキストファイル

			fResult = m_fBunkoFirstEnd;
			m_fBunkoFirstEnd = true;

			break;

		default:
			break;
		}
		return fResult;
	}

	//特定データアクセス

	public boolean isLastStep()		{ return m_fLastStep;	}				//次コマデータがない時明示
}
