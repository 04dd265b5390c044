/*
 * Drives page loading as a step-by-step state machine held in the static m_nAsyncStep. Step 0 is
 * idle, steps 1–2 stop and reset the current load, step 3 starts one, step 4 waits for it, step 5
 * checks the cache, and step 99 is the error state. asyncFile advances at most one step per call.
 * asyncGetFile picks a target page, asyncWait calls asyncFile every 40 ms until the sequence is
 * idle, and fileLD runs one step and then prefetches the nearest uncached page. All load state is
 * read from the shared BSDL's m_fDL and m_nDLResult.
 */
package jp.co.telteno.android.comicsurfing.dl;

import jp.co.telteno.android.bsreader.bs.AbstractBSCanvas;
import jp.co.telteno.android.bsreader.common.BSDef;
import jp.co.telteno.android.bsreader.common.BSFace;
import jp.co.telteno.android.bsreader.common.BSLib;
import jp.co.telteno.android.bsreader.common.Flist;
import jp.co.telteno.android.bsreader.dl.AbstractBSAsync;
import jp.co.telteno.android.bsreader.error.BSError;
import jp.co.telteno.android.bsreader.error.ErrorCode;

/**
 * ページダウンロード管理実装クラス
 *
 */
public class BSAsync extends AbstractBSAsync implements BSDef
{
	/*  ページファイルダウンロード動作シーケンス */
	private static volatile int m_nAsyncStep;
	/*  対象ページファイルNo  */
	private static int m_nAsyncFileNo;
	/**
	 * 表示ビューモード
	 */		
	private static int m_nViewerMode;

	/**
	 * ページファイル総数
	 */		
	private int m_nFileMax;
	/*  待合せ表示フラッグ  */
	private boolean m_fAsyncHead;
	/*  ダウンロードエラーチェック */
	private boolean m_fAsyncErrResult;
	/*  ダウンロードポーズ（全頁表示済み） */
	private boolean m_fAsyncPause;

	/**
	 * ダウンロードページファイル管理クラス
	 */		
	private BSDL m_dl;
	/**
	 * ページファイルDL処理クラス
	 */		
	private BSDownload m_download;
	/**
	 * ViewerActivityクラス
	 */		
	private AbstractBSCanvas m_canvas = null;
	/**
	 * エラー管理
	 */		
	private BSError m_error = null;

	/**
	 * 		  コンストラクタ
	 * @param canvas ViewerActivityクラス
	 * @param dl ダウンロードページファイル管理クラス
	 */	
	public BSAsync(AbstractBSCanvas canvas,BSDL dl){
		m_canvas = canvas;
		m_dl = dl;
		// Retry bookkeeping comes from the canvas; asyncDLError consults it to choose between
		// parking in the error state and leaving the viewer.
		m_error = canvas.m_error;
		// Loads are started through m_download, but their progress is read from m_dl.m_fDL and
		// m_dl.m_nDLResult.
		m_download = new BSDownload(canvas,dl);
	}

	/**
	 * 		  ダウンロードエラー管理処理
	 * @return 常にfalse
	 */	
	private boolean asyncDLError()
	{
		boolean ret = false;
		
		// Step 99 parks the sequence with the retry flag cleared. If the retry count is exhausted,
		// nothing else happens. Otherwise the load is broken off and the canvas exits. The return
		// value is always false, and asyncFile ignores it.
		m_nAsyncStep = 99;
		m_fAsyncErrResult = false;

		/* エラーリトライカウントが終了された場合 */
		if(m_error.dlErrRetryEnd()){
			m_fAsyncErrResult = false;
		}
		else{
			/* ダウンロード中断 */
			dlBreak();
			/* トップへ戻す */
			m_canvas.exit();
		}
		return(ret);
	}

	/**
	 * 		  対象ページファイルダウンロード管理処理
	 * @return true:ダウンロード処理再開　false:ダウンロードポーズ状態と処理
	 */	
	private boolean asyncFile()
	{
		BSFace face;
		Flist flist;
		String strFname;
		int nPackPageNo;
		boolean ret = false;

		// The switch runs one step per call; step 2 and step 4 stay put across calls until
		// m_dl.m_fDL clears, so callers must keep calling.
		switch (m_nAsyncStep){
		case 99: /* ダウンロードエラー状態 */
			/* リトライ指定時 */
			if(m_fAsyncErrResult){
				// restartDL marks m_dl as loading again, so step 4 waits on that flag instead of
				// issuing a new request.
				m_dl.restartDL();
				m_nAsyncStep = 4;
				ret = true;
			}
			else{
				// Without a retry, the pause flag blocks asyncFollow's prefetch. Returning false
				// from here is the only way asyncFile reports false, and it ends asyncWait's loop.
				m_fAsyncPause = true;
				m_nAsyncStep = 0;
			}
			break;
		case 1: /* DL処理停止 */
			// stopDL blocks until a read in progress finishes.
			m_dl.stopDL();
			m_nAsyncStep++;
			ret = true;
			break;
		case 2: /* DL停止もチェック */
			if((!m_dl.m_fDL)){
				// resetDL returns m_nDLResult to 0, which BSDL.reqDL requires before it accepts
				// another request.
				m_dl.resetDL();
				m_nAsyncStep++;
			}
			ret = true;
			break;
		case 3: /* ページファイルダウンロード */
			face = m_canvas.m_face;
			nPackPageNo = m_nAsyncFileNo;
			/* PACK SPOKE */
			if(face.isPackFile()){
				flist = face.getFlist();
				// For pack files the page number is mapped to its pack file number. That number is
				// recorded as the Flist target so BSDL stores the loaded pack data under it.
				nPackPageNo = flist.getPackFileNo(m_nAsyncFileNo);
				flist.setTargetPageNo(nPackPageNo);
			}
			/* ページファイル名を取得*/
			strFname = BSLib.mkFileName(m_nViewerMode,nPackPageNo,m_canvas.m_master);
			/* ダウンロード中 */
			if(m_download.fileDL(m_nAsyncFileNo,strFname) == false){
				/* ダウンロードスタートエラー確認 */
				if(this.m_dl.m_nDLResult == 1){
						// If m_dl still holds result 1, the start is retried from step 2, which
						// resets m_dl first.
						m_nAsyncStep = 2; /* リトライ */
						ret = true;
						break;
				}
				else if(this.m_dl.m_nDLResult == BSDL.DOWNLOAD_EMPTY_CACHE){
					/* キャッシュ追加不可の場合はダウンロード一時停止 */
					m_dl.resetDL();
					// A full cache pauses prefetching and returns to idle instead of being treated
					// as an error.
					m_fAsyncPause = true;
					m_nAsyncStep = 0;
					ret = true;
					break;
				}
				else{
					// Any other start failure goes to the error state.
					asyncDLError();
					ret = true;
					break;
				}
			}
			
			/* DLスタート指定完了（ステップカウントアップ） */
			m_nAsyncStep++;
			ret = true;
			break;
		case 4: /* ダウンロード完了チェック */
			if((!m_dl.m_fDL)){
				/* ダウンロードステータスチェック */
				if(this.m_dl.m_nDLResult == 1){
					/* 処理完了 */
					m_fAsyncErrResult = false;
					// A successful load moves on to step 5, which checks that the page really
					// reached the cache.
					m_nAsyncStep++;
				}
				/* キャッシュ追加不可の場合はダウンロード一時停止 */
				else if(this.m_dl.m_nDLResult == BSDL.DOWNLOAD_EMPTY_CACHE){
					m_dl.resetDL();
					m_fAsyncErrResult = false;
					m_fAsyncPause = true;
					m_nAsyncStep = 0;
				}
				else{
					asyncDLError();
				}
			}
			ret = true;
			break;
		case 5: /* DL処理終了 */
		case 6: /* 停止待ち */
			/* 現在表示対象ページデータが存在しているか確認（ローカル or 中央部） */
			if(!m_dl.isFileExistDB(m_nAsyncFileNo)){
				// A page still missing from the cache after its load is started again at step 3,
				// skipping the stop steps. A cached page returns the sequence to idle.
				m_nAsyncStep = 3;/*  再度ダウンロード起動 */
			}
			else{
				m_nAsyncStep = 0;
			}
			// m_dl is reset on both paths so the next reqDL is accepted.
			m_dl.resetDL();
			ret = true;
			break;
		default:
			// Idle (0) and any other value change nothing and report true.
			ret = true;
			break;
		}

		return(ret);
	}

	/**
	 * 		  ダウンロード対象ページNoのリセット処理
	 */	
	public static void resetAsyncFileNo()
	{
		m_nAsyncFileNo = 0;
	}
	
	/**
	 * 		  ダウンロードシーケンス解除処理
	 */	
	public static void resetAsyncStep()
	{
		m_nAsyncStep = 0;	
	}

	/**
	 * 		  ダウンロードシーケンスのページNo設定処理
	 * @param pageno  ページNo
	 */	
	public static void setAsyncFileNo(int pageno)
	{
		m_nAsyncFileNo = pageno;	
	}

	/**
	 * 		  ひとページダウンロード管理処理
	 * @param pageno 対象ページファイルNo
	 * @param head 待合せページCanvas表示有り
	 * @return ひとページダウンロード結果　1:ダウンロード済み 0:ダウンロード未完了 その他:エラーコード
	 */	
	@Override
	public int asyncGetFile(int pageno,boolean head)
	{
		int ret = 0;

		// The cache is told the current page before any check.
		m_dl.setCurrentPage(pageno);

		/* ダウンロードシーケンスが停止中 */
		if(m_nAsyncStep == 0){
			/* ダウンロード済みチェック */
			if(m_dl.isFileExistDB(pageno)){
				// Cache hit while idle: the method returns 1 and starts nothing.
				m_fAsyncPause = false;
				m_dl.setCurrentPage(pageno);
				m_fAsyncHead = head;
				ret = 1;
			}
			else{
				/* 対象ページファイルダウンロード起動シーケンス値設定 */
				m_nAsyncStep = 1;
				// Cache miss while idle: the page is queued at step 1 so that the first asyncFile
				// call stops any running load. The method returns 0.
				setAsyncFileNo(pageno);
				m_fAsyncHead = head;
				m_fAsyncPause = false;
			}
		}
		else{
			/* ダウンロード中  */
			if(m_nAsyncStep == 99){
			}
			else{
				// In the error state (99) the method returns 0 and leaves recovery to asyncFile.
				// For the same page and head, steps below 6 just return 0 while the load
				// continues.
				if(m_nAsyncFileNo == pageno && m_fAsyncHead == head){
					if(m_nAsyncStep < 6){
						/* 対象ページファイルダウンロード中 */
					}
					else{
						// Otherwise one step is run. If that leaves the sequence idle, the cache
						// is checked again, returning 1 or requeueing the page. If it does not,
						// the DBFAILED error id is returned.
						asyncFile();
						if(m_nAsyncStep == 0){
							m_fAsyncHead = head;
							if(m_dl.isFileExistDB(pageno)){
								ret = 1;
							}
							else{
								/* 対象ページファイルダウンロード起動シーケンス値設定 */
								m_nAsyncStep = 1;
								setAsyncFileNo(pageno);
								m_fAsyncHead = head;
								m_fAsyncPause = false;
							}
						}
						else{
							ret = ErrorCode.ERRCODE_DBFAILED.getErrorID();
						}
					}
				}
				else{
					/* ダウンロードデータが存在する場合処理OK */
					if(m_dl.isFileExistDB(pageno)){
						// A different page or head value abandons the current target. A cached
						// page returns 1; an uncached one restarts the sequence at step 1 for the
						// new page.
						ret = 1;
					}
					else{
						/* 対象ページファイルダウンロード起動シーケンス値設定 */
						m_nAsyncStep = 1;
						setAsyncFileNo(pageno);
						m_fAsyncHead = head;
						m_fAsyncPause = false;
					}
				}
			}
		}
		return(ret);
	}

	/**
	 * 		  指定ページ＋α対象分と次ページダウンロード管理処理
	 * @param pageno 指定ページNo
	 * @param head 待合せページCanvas表示有り
	 */	
	@Override
	public boolean asyncWait(int pageno,boolean head)
	{
		// Delegates with nextpage set to true.
		return(asyncWait(pageno,head,true));
	}

	/**
	 * 		  ダウンロードステータスチェック 
	 * @param pageno 指定ページNo 
	 */	
	@Override
	public synchronized boolean asyncWait(int pageno,boolean head,boolean nextpage)
	{
		boolean ret = false;

		/*
		 * ダウンロードページ＋αの処理を開始する
		 */
		m_canvas.setOptionMenuVisible(false);
		// Setting the update flag and repainting first means the loop below only advances while
		// the canvas reports it is not updating, so each step waits for the previous repaint.
		m_canvas.setUpdate(true);
		m_canvas.repaint();

		try {
			for(;;){
				/* 画面更新中は待つ */
				if(!m_canvas.isUpdate()){
					// Idle means the requested load (or its failure handling) has finished.
					if(m_nAsyncStep == 0){
						ret = true;
						break;
					}
					if(!asyncFile()){
						ret = false;
						break;
					}
					// A step that flagged a screen update gets its repaint before the next poll.
					if(m_canvas.isUpdate()){
						m_canvas.repaint();
					}
				}
				// The loop polls every 40 ms. Because the method is synchronized, concurrent waits
				// on the same instance run one after another.
				Thread.sleep(40);
			}
		} catch (InterruptedException ex) {
			// An interrupt ends the wait with false; the option menu is still restored below.
			ret = false;
		}
		m_canvas.setOptionMenuVisible(true);

		return(ret);
	}
	
	/**
	 * 		  ページファイルダウンロードリトライ処理
	 */	
	@Override
	public boolean fileDLRetry(int page,String path,int len)
	{
		return(m_download.fileDLRetry(page,path,len));
	}
	
	/**
	 * 		  シーケンスリセット処理 
	 */	
	@Override
	public void dlBreak()
	{
		m_download.dlBreak();
	}

	/**
	 * 		  ページダウンロード管理処理
	 * @param currentPage 現在マスターページNo
	 */	
	@Override
	public void fileLD(int currentPage)
	{
		/*
		 *  対象ページファイルダウンロード終了待ち処理
		 */
		asyncFile();

		/*
		 *  ページ＋αダウンロード処理
		 */
		asyncFollow(currentPage);
	}
	
	/**
	 * 		  ページ＋α ダウンロード処理
	 * @param currentPage 現在マスターページNo
	 */	
	private void asyncFollow(int currentPage)
	{
		int fileNo;

		// Prefetch only runs when the sequence is idle, not paused, not waiting for a head page
		// and not in error. It jumps straight to step 3 because step 0 means no load needs
		// stopping.
		if((m_nAsyncStep == 0) && (m_fAsyncPause == false) &&
		   (m_fAsyncHead == false) && (m_fAsyncErrResult == false)){
			/* 次ダウンロード対象のファイルNoを取得 */
			if((fileNo = getDownloadCandidateFile(currentPage)) != -1){
				/* ファイルダウンロードシーケンスを開始させる */
				m_nAsyncStep = 3;
				setAsyncFileNo(fileNo);
			}
			else{
				// Every page is already cached, so prefetching stays paused until asyncGetFile
				// clears the flag.
				m_fAsyncPause = true;
			}
		}
	}

	/**
	 * 		  次ページダウンロード対象のPageNoを取得
	 * @param currentPage 現在マスターページNo
	 * @return PageNo 次ページダウンロード対象のPageNo
	 */	
	private int getDownloadCandidateFile(int currentPage)
	{
		// The search looks forward from currentPage inclusive, then backward. Example: with
		// m_nFileMax 10, currentPage 4 and pages 4–6 cached, it returns 7. With pages 4–9 cached
		// and page 3 missing, it returns 3.
		int pageNo;

		/* 現在ページより大きい中でキャッシュにないもっとも近いページNoを取得 */
		for (pageNo = currentPage; pageNo < m_nFileMax; pageNo++) {
			if (!m_dl.isFileExistDB(pageNo)) {
				return pageNo;
			}
		}
		/* 現在ページより小さい中でキャッシュにないもっとも近いページNoを取得 */
		for (pageNo = currentPage - 1; pageNo >= 0; pageNo--) {
			if (!m_dl.isFileExistDB(pageNo)) {
				return pageNo;
			}
		}
		// -1 when no page is missing, for example when m_nFileMax is still 0 and currentPage is 0.
		return -1;

	}
	
	/**
	 * 		  表示モードとページファイル総数を設定する
	 * @param viewerMode FaceFILEの表示モード
	 * @param maxPage ページファイル総数
	 */	
	@Override
	public void setFaceInfo(int viewerMode,int maxPage)
	{
		// The viewer mode is static and shared across instances; m_nFileMax bounds the prefetch
		// search.
		m_nViewerMode = viewerMode;
		m_nFileMax    = maxPage;
	}
}
