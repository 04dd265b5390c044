/*
 * Runs one page download through a BSDL object while the canvas shows a wait loop. fileDL first
 * tries the DB cache. For a pack file it can also push the page's bytes from the Flist into the
 * DB, and only otherwise calls reqDL. procDL pushes canvas proc 13, starts the request via
 * setupDL, then polls every 40 ms until m_dl.m_fDL clears. It then reads m_dl.m_nDLResult, where 1
 * means success and any other value is a negated error id. dlBreak stops a running download, waits
 * for it to end, and resets the async counters and the BSAsync state.
 */
package jp.co.telteno.android.comicsurfing.dl;

import jp.co.telteno.android.bsreader.bs.AbstractBSCanvas;
import jp.co.telteno.android.bsreader.common.BSDef;
import jp.co.telteno.android.bsreader.common.BSFace;
import jp.co.telteno.android.bsreader.common.Flist;
import jp.co.telteno.android.bsreader.error.BSException;
import jp.co.telteno.android.bsreader.error.ErrorCode;
import jp.co.telteno.android.bsreader.error.ErrorString;

public class BSDownload implements BSDef {
	/**
	 * Return value of procDL: cleared by setupDL, and set true only when the loop ends on success
	 * or on a missing file that opt bit 0x100 allows.
	 */
	private boolean m_fDLResult;
	
	private AbstractBSCanvas m_canvas = null;
	private BSDL m_dl = null;

	public BSDownload(AbstractBSCanvas canvas, BSDL dl) {
		m_canvas = canvas;
		m_dl = dl;
	}

	private void exitDL() {
	}
	
	/**
	 * Uses the server-sent text in m_dl.m_strErrDL only for ERRCODE_SERVERERRMSG and only when
	 * that text is non-null; otherwise it uses the fixed string for the code.
	 */
	private String getErrorString(int code){
		String errorstr = ErrorString.getErrorString(code);
		
		if(code == ErrorCode.ERRCODE_SERVERERRMSG.getErrorID()){
			if(m_dl.m_strErrDL != null){
				errorstr = m_dl.m_strErrDL;
			}
		}
		
		return errorstr;
	}
	
	
	/**
	 * Bit 0 of nObjNo forces a reload: a running download is cancelled first, then the cache is
	 * skipped. A failed request goes to the canvas error handler, but the method still goes on.
	 */
	private boolean setupDL(int describe, String filepath, int nObjNo) {
		if (filepath != null) {
			boolean fResult;
			if ((nObjNo & 1) != 0) {
				// 強制再取得: 実行中のDLを止めてから取り直す
				dlBreak();
				fResult = fileDL(describe, filepath, true);
			} else {
				fResult = fileDL(describe, filepath);
			}
			if ( !fResult ) {
				m_canvas.m_error.procError(new BSException(ErrorCode.ERRCODE_DL));
			}
		}
		
		m_fDLResult = false;
		
		return true;
	}
	
	/**
	 * do-while sleeps at least once even if the download has already stopped; an interrupt yields
	 * the negated LOADCONNECT id, the same form as a stored error.
	 */
	private int waitDL() {
		int rc;
		
		try {
			do {
				Thread.sleep(40L);
			} while(m_dl.m_fDL);
			
			rc = m_dl.m_nDLResult;
		
		} catch (InterruptedException e) {
			rc = -ErrorCode.ERRCODE_LOADCONNECT.getErrorID();
		}
		
		return rc;
	}
	
	public void dlBreak() {
		if ( this.m_dl == null )
			return;
		
		if ( m_dl.m_fDL ) {
			m_dl.stopDL();
			waitDL();
		}
		
		// Cleared even when nothing was running, so the next request starts from the first async
		// step and file.
		BSAsync.resetAsyncStep();
		BSAsync.resetAsyncFileNo();
		m_dl.resetDL();
	}
	public boolean fileDL(int nDirection, String strFilePath){
		return fileDL( nDirection, strFilePath, false);
	}

	/**
	 * A cache hit sets m_nDLResult to 1 without any network request, so the polling loop in procDL
	 * sees success as soon as it checks.
	 */
	public boolean fileDL(int nDirection, String strFilePath, boolean isForceReload){
		if ( strFilePath == null )
			return false;
		
		BSFace face = m_canvas.m_face;
		
		if(isForceReload == false){
			if ( m_dl.isFileExistDB(nDirection)) {
				m_dl.m_nDLResult = 1;
				return true;
			}
			
			// 未キャッシュで Fフォーマットの画像ならDBに新規登録を促す
			if ( face.isPackFile() ){
				Flist lsbList = face.getFlist();
				if (null != lsbList) {
					byte[] inBuffer = lsbList.getPageData(nDirection);
					if ( inBuffer != null ) {
						boolean blPDF = false;
						if (face.getViewerMode() == 3) {
							blPDF = true;
						}
						
						m_dl.pushDB(face, blPDF, nDirection, inBuffer);
						// The page counts as cached only if the DB reports it after the push;
						// otherwise it falls through to a real request.
						if(m_dl.isFileExistDB(nDirection)) {
							m_dl.m_nDLResult = 1;
							return true;
						}
					}
				}
			}
		}
		return m_dl.reqDL(nDirection, strFilePath, isForceReload);	
	}

	public boolean fileDLRetry(int describe, String filepath, int opt){
		return procDL(describe, filepath, opt);
	}
	
	
	boolean procDL(int describe, String filepath, int opt) {
		m_canvas.pushProc(13);
		
		if ( setupDL(describe, filepath, opt) == false) {
			m_canvas.popProc();
			return false;
		}
		
		m_canvas.setUpdate(true);
		m_canvas.repaint();
		
		try{
			// Flags the stack entry pushed at the start (SP-1) as looping; the loop also ends once
			// m_fDL clears.
			m_canvas.setProcLoop(m_canvas.getProcSP()-1, true);
			while (m_canvas.isProcLoop(m_canvas.getProcSP()-1)) {
				
				if (!m_dl.m_fDL) {
					if ( m_dl.m_nDLResult == 1 )
						m_canvas.paintWait();
					else{
						// Errors are stored negated, so a result of -id gives errcode id.
						int errcode = -m_dl.m_nDLResult;
						
						if (errcode == ErrorCode.ERRCODE_LOADCONNECT.getErrorID()) {
							// Bit 0x8 asks retry-or-cancel and bit 0x10 asks retry-or-end. A
							// chosen retry restarts the download but still leaves the loop with
							// m_fDLResult false.
							if((opt & 8) != 0){
								if(m_canvas.m_error.dlErrRetryCancel()){
									m_canvas.setUpdate(true);
									m_dl.restartDL();
									BSAsync.resetAsyncStep();
									break;
								}else
									break;
							}else if((opt & 0x10) != 0){
								if(m_canvas.m_error.dlErrRetryEnd()){
									m_canvas.setUpdate(true);
									m_dl.restartDL();
									BSAsync.resetAsyncStep();
									break;
								}else
									break;
							}else
								break;
						} else if(errcode != ErrorCode.ERRCODE_FILENOTHING.getErrorID() || (opt & 0x100) == 0) {
							// ファイル無しを許可していない場合のみエラーとする
							m_canvas.m_error.procError(new BSException( errcode, getErrorString(errcode)));
							break;
						}
					}
					
					m_fDLResult = true;
					
					break;
				}
				
				if(m_canvas.isUpdate())m_canvas.repaint();

				Thread.sleep(40L);
			}

		}catch(InterruptedException e){
			;
		}
		
		exitDL();
		// Balances the pushProc(13) at entry, just as the early return does.
		m_canvas.popProc();
		
		return m_fDLResult;
	}
}
