/*
 * Turns download failures and BSException errors into modal message boxes on the canvas and
 * returns the user's choice. Each dialog method sets the index, title, body and option fields,
 * then procMesbox pushes proc 2 and repaints until the canvas clears its update flag. For index 6
 * it also polls the top proc's loop flag, then reads BSDialog's selected index and pops the proc.
 * paintScrlbox passes the stored fields to the canvas. Exceptions whose code is in Phase2CodeMap
 * skip the dialog: they are stored on the canvas and the canvas exits.
 */
package jp.co.telteno.android.bsreader.error;

import jp.co.telteno.android.bsreader.bs.AbstractBSCanvas;
import jp.co.telteno.android.bsreader.common.BSDef;
import jp.co.telteno.android.bsreader.common.BSDialog;
import jp.co.telteno.android.bsreader.phase2.error.Phase2CodeMap;

public class BSError implements BSDef {
	private AbstractBSCanvas m_canvas = null;
	private int m_nErrorDialogIndex = 0;
	private String m_strErrorTitle = null;
	private String m_strErrorBody = null;
	private String m_strErrorOption [] = null;
	
	public BSError( AbstractBSCanvas canvas )
	{
		m_canvas = canvas;
	}

	private boolean exceptionDispatcher(BSException e) {
		boolean bRet = false;

		if (Phase2CodeMap.getPhase2Code().containsKey(e.getErrorCode())) {
			bRet = true;
			m_canvas.setException(e);
			m_canvas.exit();
		}

		return bRet;
	}
	
	private void repaint(){
		m_canvas.repaint();
	}
	
	/**
	 * 現在ダウンロードしているものを取消\リトライ
	 */
	public boolean dlErrRetryCancel() {
		/*  メッセージダイアログ表示 */
		m_nErrorDialogIndex = 5;
		m_strErrorTitle = ErrorString.getErrorString(ErrorCode.RETRYCANCEL_TITLESTR);
		m_strErrorOption = ErrorString.getErrorStringList(ErrorCode.RETRYCANCEL_OPTSTR);

		// Only option 1 declines the retry; any other index means retry.
		int nOpt = procMesbox();
		if(nOpt==1) 
			return false;  /* リトライしない */
		else 
			return true; /* リトライする */
	}

	/**
	 * リトライ\終了
	 */
	public boolean dlErrRetryEnd() {
		/*  メッセージダイアログ表示 */
		m_nErrorDialogIndex = 5;
		m_strErrorTitle = ErrorString.getErrorString(ErrorCode.RETRYEND_TITLESTR);
		m_strErrorOption = ErrorString.getErrorStringList(ErrorCode.RETRYEND_OPTSTR);

		/*  データダウンロードエラー  */
		int nOpt = procMesbox();
		// Option 0 breaks off the async download and exits the canvas; any other index retries.
		if (nOpt==0) { /*  終了  */
			m_canvas.m_async.dlBreak();
			m_canvas.exit();
			return false;
		} else {
			return true; /*  retry  */
		}
	}

	/**
	 * スクロールボックス
	 */
	public void paintScrlbox() {

		m_canvas.setDialogMessageBox( true );  /*  表示有効化 */
		m_canvas.setDialgMessage(m_nErrorDialogIndex, m_strErrorTitle, m_strErrorBody, m_strErrorOption);

	}

	/**
	 *   処理の終了を待ちながら再描画をする
	 */
	public void paintWait() {
		// Polls every 40 ms until the canvas clears its update flag; an interrupt ends the wait
		// without notice.
		m_canvas.setUpdate(true);
		repaint();
		try {
			while (m_canvas.isUpdate()) {
				Thread.sleep(40L);
				Thread.yield();
			}
		} catch (InterruptedException e) {
		}
	}

	public void popProc()
	{
		m_canvas.popProc();
	}
	
	public void procError( BSException e )
	{
		if(!exceptionDispatcher( e )){
			m_nErrorDialogIndex = 6; /*  エラー受信に従ってメッセージ表示  */
			// The title is the localized title followed by the code, such as "Error17" for code 17
			// outside a Japanese locale.
			m_strErrorTitle = ErrorString.getErrorString(ErrorCode.ERROR_TITLE)+e.getErrorCode();
			m_strErrorBody = e.getMessage();
			procMesbox();
		}
	}
	
	public int procMesbox() {
		pushProc(2);

		paintWait();

		// Only error dialogs (index 6) block until the loop flag of the top proc, set here at
		// getProcSP() - 1, is cleared; retry dialogs (index 5) read the selection right after
		// paintWait.
		if( m_nErrorDialogIndex == 6){
			try {
				m_canvas.setProcLoop(m_canvas.getProcSP() - 1, true);

				while( m_canvas.isProcLoop(m_canvas.getProcSP() - 1) )
				{
					if( !m_canvas.isUpdate() )
					{
						if( !m_canvas.isProcLoop(m_canvas.getProcSP() - 1) ) 
						{
							m_canvas.setUpdate(false);
						
							break;
						}
						else if( m_canvas.isUpdate() ) repaint();
					}
					Thread.sleep(40L);
				}
			} catch (InterruptedException e) {
			}
		}
		
		int index = BSDialog.getSelectedIndex();

		popProc();
		return index;
	}

	public void pushProc(int nProc) {
		m_canvas.pushProc( nProc );
	}


}
