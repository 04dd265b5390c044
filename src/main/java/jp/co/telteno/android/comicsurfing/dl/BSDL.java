/*
 * Loads one page file at a time from local storage on a background thread and keeps the results in
 * an in-memory page cache. reqDL starts a thread only when no load is running and the previous
 * result was reset to 0. The thread runs loader, fileDL and streamDownLoad, which read the whole
 * file, decode it when the canvas supplies a key, and add page data to the cache. The thread
 * publishes its outcome in m_nDLResult and then clears m_fDL, which BSAsync polls. resetDL must
 * run between loads, and stopDL blocks until an active read ends.
 */
package jp.co.telteno.android.comicsurfing.dl;

import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import jp.co.telteno.android.bsreader.bs.AbstractBSCanvas;
import jp.co.telteno.android.bsreader.common.BSDef;
import jp.co.telteno.android.bsreader.common.BSFace;
import jp.co.telteno.android.bsreader.common.Flist;
import jp.co.telteno.android.bsreader.dl.AbstractBSDL;
import jp.co.telteno.android.bsreader.dl.PageCacheMem;
import jp.co.telteno.android.bsreader.error.ErrorCode;
import jp.co.telteno.android.bsreader.util.DRMUtil;

/**
 * ページファイルDL処理クラス
 *
 */
public class BSDL extends AbstractBSDL implements Runnable,BSDef
{
	/*  データダウンロードエラー  */
	public static final int DOWNLOAD_ERROR = 0;
	/*  データダウンロード成功  */
	public static final int DOWNLOAD_SUCCESS = 1;
	/**
	 * キャッシュ追加失敗
	 */		
	public static final int DOWNLOAD_EMPTY_CACHE = 3;
	/**
	 * データダウンロード中止
	 */		
	private static final int DOWNLOAD_STOP = 2;
	/**
	 * データダウンロード成功
	 */		
	public static final int READ_SUCCESS = 1;
	/**
	 * DL中フラッグ
	 */		
	public volatile boolean m_fDL;
	/**
	 * DL結果
	 */		
	public int m_nDLResult;
	/**
	 * DL直接指定フラッグ
	 */
	private boolean m_fDLDirect;
	
	/**
	 * ダウンロードデータバッファ
	 */
	public byte[] m_pbDLBuf = null;
	
	/**
	 * エントリーNo
	 */
	private int     m_nPage;
	
	/**
	 * 読んでる位置
	 */
	public int     m_nReadPos;        // 既に読んだバイトサイズ
	/**
	 * データサイズ
	 */		
	public int  m_nSecSize;       // データサイズ
	/**
	 * ダウンロードする先
	 */
	private String   m_strUrl = null;         // URL先
	/**
	 * DLエラー文字列
	 */
	public String   m_strErrDL = null;       // DLエラー文字列
	
	/**
	 * ページキャッシュ
	 */
	private PageCacheMem m_pageCache = null;

	/**
	 * 自分自身のインスタンス(スレッド用)
	 */		
	private Thread m_runner = null;
	/**
	 * isDownLoad brackets the read in fileDL so stopDL knows whether to wait. isDownLoadStop is
	 * raised by stopDL and cleared in streamDownLoad's finally block and after stopDL's wait.
	 */
	private volatile boolean  isDownLoadStop = false;
	private volatile boolean  isDownLoad = false;
	/**
	 * 処理一時止まりのフラッグ
	 */		
	private      boolean   m_fDLThreadWait = false;
	/**
	 * ダウンロード停止済みフラッグ
	 */
	private  volatile boolean   m_fStopDownload;
	/**
	 * コンテンツPATH
	 */
	private String contentsUrl = null;
	
	/**
	 * face情報
	 */	
	private BSFace m_face = null;

	/**
	 * ViewerActivityクラス
	 */		
	private AbstractBSCanvas m_canvas = null;

	/**
	 * コンストラクタ
	 * @param dir コンテンツPATH
	 * @param canvas ViewerActivityクラス
	 */	
	public BSDL(String dir,AbstractBSCanvas canvas){
		m_canvas = canvas;
		m_fDL = false;
		// Starting at DOWNLOAD_ERROR (0) satisfies reqDL's m_nDLResult == 0 check, so the first
		// request is accepted.
		m_nDLResult = DOWNLOAD_ERROR;
		contentsUrl = dir;
		// The capacity argument is 1024 × 1024 = 1,048,576. When addCache returns false,
		// streamDownLoad reports DOWNLOAD_EMPTY_CACHE.
		m_pageCache = new PageCacheMem(1024 *1024); /*1Megabyte分をキャッシュするようにする*/
	}

	/**
	 * キャッシュからデータを取得
	 * @param entryNo エントリーNo
	 * @return ページデータ
	 */		
	@Override
	public byte[] getFileDB(int entryNo){
		byte[] buf;
		buf = m_pageCache.getPageData(entryNo);
		return(buf);
	}

	/**
	 * キャッシュにデータをプッシュ
	 * @param face face.bin情報
	 * @param isPage ページファイルか？
	 * @param entryno エントリーNo
	 * @param data ダウンロードデータ
	 */		
	@Override
	public void pushDB(BSFace face,boolean isPage, int entryno, byte[] data)
	{
		// The final false fills the same slot that addPageCache fills with isRev1.
		m_pageCache.addCache(face,isPage,entryno, data,false);
	}

	/**
	 * データ転送スレッドの実行状態を取得
	 * @return 実行状態　TRUE：転送中　FALSE：転送未実行
	 */		
	@Override
	public boolean isDLFlag() {
		return(m_fDL);
	}

	/**
	 * キャッシュに該当エントリーのデータが存在するか確認する
	 * @param EntryNo エントリーNo
	 * @return true：該当ファイルが存在する false：存在しない
	 */		
	@Override
	public boolean isFileExistDB(int EntryNo)
	{
		boolean ret = false;
		if(m_pageCache.isPageExistDB(EntryNo)){
			ret = true;
		}
		return(ret);
	}

	/**
	 * データ転送スレッドを実行状態に設定
	 */		
	@Override
	public synchronized boolean reqDL(int EntryNo,String strFile,boolean fDLDirect)
	{
		// A request is accepted only while idle with a reset result. After a finished load,
		// m_nDLResult keeps its outcome, so resetDL must run first or the request is refused with
		// false.
		boolean ret = false;
		/*  転送フラグがリセットの場合 */
		if(!m_fDL && m_nDLResult == 0){

			/*  転送フラグを設定してから処理を実行 */
			m_nReadPos = 0;
			// -1 marks the size as unknown until a successful read sets m_nSecSize.
			m_nSecSize = 0 - 1;    // データサイズを初期化（-1）
			m_pbDLBuf = null;
			m_nPage = EntryNo;

			// m_fDL is set before the thread starts so loader sees it and pollers see the load as
			// running right away.
			m_fDL = true;


			// The file name is joined to the content directory with "/": directory "d" and file
			// "f" give "d/f".
			m_strUrl = contentsUrl + "/" + strFile;
			m_fDLDirect = fDLDirect;
			// Each request gets a new thread, which loads once and ends.
			m_runner = new Thread(this);
			m_runner.start();
			ret = true;
		}
		return(ret);
	}

	/**
	 * データ転送スレッド・スレッドのステータス・ダウンロード処理の状態と結果をリセットする
	 */		
	@Override
	public void resetDL()
	{
		// stopDL runs first so that an active read finishes before the flags are reset. Resetting
		// m_nDLResult to 0 is what lets reqDL accept the next request.
		stopDL();
		m_fDL = false;           // 転送ﾌﾗｸﾞをリセット
		m_nDLResult = DOWNLOAD_ERROR;         // 処理結果フラグをリセット
		m_nPage = 0;// エントリーNoをリセット
		m_strUrl = null;
		m_fDLDirect = false;           // 直接ダウンロードフラグをリセット
		m_pbDLBuf = null;
		m_fStopDownload = false;
	}
	/**
	 * データ転送スレッド・スレッドのステータス・ダウンロード処理の状態に設定する（DL処理の継続処理）
	 */		
	@Override
	public void restartDL()
	{
		// Unlike reqDL, this marks the transfer as running and clears the result and buffer
		// without starting a thread.
		m_fDL = true;           // 転送フラグを設定
		m_nDLResult = DOWNLOAD_ERROR;         // 処理結果フラグをリセット
		/*  読込位置とデータサイズを初期化 */
		m_nReadPos = 0;
		m_nSecSize = 0 - 1;    // データサイズを初期化（-1）
		/*  ダウンロードバッファをリセット */
		m_pbDLBuf = null;
	}

	/**
	 * スレッド処理
	 * @return なし
	 */		
	@Override
	public void run() {
		// While m_fDLThreadWait is set, the thread sleeps in 40 ms steps. Otherwise it loads once
		// and exits.
		try {
			for( ; m_runner != null; ) {
				if(m_fDLThreadWait){ /* 上位プロセスからの処理一時停止要求 */
					Thread.sleep(40);
				}
				else{
					loader();
					break;
				}
			}
		} catch (InterruptedException e) { };

	}

	/**
	 * データロード管理処理
	 * @return true：ロード実行 false：未実行
	 */		
	private boolean loader()
	{
		boolean ret = false;

			// m_nDLResult is written before the volatile m_fDL is cleared, so a poller that sees
			// m_fDL false also sees the final result.
			if(m_fDL == true) {
				m_nDLResult = fileDL();
				/*  転送フラグをリセット */
				m_fDL = false;
				ret = true;
			}
		return(ret);
	}
	
	/**
	 * データダウンロード管理処理
	 * @return データダウンロード結果
	 */		
	private int fileDL()
	{
		int ret;

		/*  ダウンロードストップリセット */
		m_fStopDownload = false;
		isDownLoad = true;
		/*  ファイル読み込み */
		ret = streamDownLoad();
		isDownLoad = false;

		return(ret);
	}

	/**
	 * データ読み込み処理（ファイル全体を読み込む）
	 * @return 1：成功　3：キャッシュ追加失敗　負値：エラーコード
	 */		
	private int streamDownLoad()
	{
		int ret;
		RandomAccessFile f = null;

		try {
			// The whole file is read into a buffer sized from its length.
			f = new RandomAccessFile(m_strUrl, "r");
			m_pbDLBuf = new byte [(int)f.length()];
			f.read(m_pbDLBuf);
			m_nReadPos = m_pbDLBuf.length;
			ret = READ_SUCCESS;
		} catch (FileNotFoundException e) {
			// A missing face.bin or prog.bin gets its own error id; any other failure maps to the
			// load error. Ids are negated so they cannot collide with results 1 and 3.
			if((m_strUrl.indexOf("face.bin") >= 0) ||
					(m_strUrl.indexOf("prog.bin") >= 0)){
				/*  ムックプレビューの場合該当ファイルが存在しない場合 */ 
				ret = - ErrorCode.ERRCODE_FILENOTHING.getErrorID();
			}
			else{
				ret = - ErrorCode.ERRCODE_LOADCONNECT.getErrorID();
			}
		} catch (IOException e) {
			ret = - ErrorCode.ERRCODE_LOADCONNECT.getErrorID();
		} catch (Throwable e) {
			ret = - ErrorCode.ERRCODE_LOADCONNECT.getErrorID();
		}
		finally{
			// Any pending stop request is cleared whether the read succeeded or not.
			isDownLoadStop = false;
			if(f != null){
				try {
					f.close();
				} catch (IOException e) {
				}
			}
		}
		
		/*  ダウンロード結果チェック */
		if(ret == READ_SUCCESS) {
			/*  復号処理キーの取得 */
			DRMUtil keyData = m_canvas.getKeyData();
			// Decoding happens only when the canvas supplies a key. A null decode result returns
			// the key error before m_nSecSize is set.
			if(keyData != null){
				//復号化処理を実行(復号化がOnの場合)
				m_pbDLBuf = keyData.decode( m_pbDLBuf );
				// 復号できないデータは配信エラー
				if(m_pbDLBuf == null){
					return - ErrorCode.ERRCODE_VUKEY.getErrorID();
				}
			}
			// face.bin and prog.bin stay only in m_pbDLBuf and are not cached.
			if(((m_strUrl.indexOf("face.bin") >= 0) ||
				(m_strUrl.indexOf("prog.bin") >= 0))){
				/*  ページ情報を取得 */
			}
			else{
				/* PACK SPOKE対応 */
				if(m_face.isPackFile()){
					// For pack files, the decoded pack is stored on the Flist under the target
					// page set by BSAsync step 3.
					Flist flist = m_face.getFlist();
					int targetPageNo = flist.getTargetPageNo();
					flist.setPackPageData(targetPageNo,m_pbDLBuf);
				}
				// A cache add failure turns success into DOWNLOAD_EMPTY_CACHE (3), which BSAsync
				// treats as a pause rather than an error.
				if(!addPageCache()){
					ret = DOWNLOAD_EMPTY_CACHE;
				}
			}
			// The size is recorded even when the cache add failed.
			m_nSecSize = m_pbDLBuf.length;
		}

		return(ret);
	}

	/**
	 * DBに読み込んだページデータを追加
	 * @return キャッシュに追加できた場合、true　できなかった場合、false
	 */		
	private boolean addPageCache()
	{
		boolean ret = false;
		boolean isPage;
		boolean isRev1;

		/*  ペイジファイル名から分解 */
		if((m_strUrl.indexOf("page") != -1) || (m_strUrl.indexOf("k") != -1)){

			/* ページファイルかどうかの判定 */
			isPage = (m_strUrl.indexOf("page") != -1);
			// A path containing "page" counts as a page file. One containing only "k" is still
			// cached, with isPage false. "rev=1" anywhere in the path sets the reverse flag.
			isRev1 = (m_strUrl.indexOf("rev=1") != -1);
			// For pack files the cache receives the Flist's data for m_nPage, not the loaded
			// bytes. m_pbDLBuf becomes a zero-length array, so the m_nSecSize set afterwards is 0.
			if(m_face.isPackFile()){
				Flist flist = m_face.getFlist();
				byte[] packMasterData = flist.getPageData(m_nPage);
				m_pbDLBuf = new byte[0];
				ret = m_pageCache.addCache(m_face,isPage,m_nPage,packMasterData,isRev1);
			}
			else{
				/*  リバースキャッシュ追加処理 ＋ データキャッシュ追加 */
				ret = m_pageCache.addCache(m_face,isPage,m_nPage,m_pbDLBuf,isRev1);
			}
		}
		else{
			// A path with neither "page" nor "k" is not cached and is reported as
			// DOWNLOAD_EMPTY_CACHE.
			ret = false;
		}


		return(ret);
	}

	/**
	 * ダウンロード中データ全部キャッシュをクリアー
	 */
	@Override
	public void cleanDB()
	{
		/*  ダウンロード処理の停止 */
		stopDL();
		/*  ダウンロードシーケンスリセット */
		BSAsync.resetAsyncStep();
		// Resetting BSAsync's static step and file number returns every BSAsync sequence to idle
		// before the cache is emptied.
		BSAsync.resetAsyncFileNo();
		/*  全キャッシュエリアをクリア */
		m_pageCache.clear();
		System.gc();
		return;
	}

	/**
	 * データダウンロードスレッド実行の停止処理
	 */		
	@Override
	public synchronized void stopDL(){

		// Waiting happens only when a transfer is flagged, not already stopped and actually
		// reading. If m_fDL is set but no read has begun, the method returns immediately.
		if( this.m_fDL && !this.m_fStopDownload ){
			/*  コンテンツデータダウンロード中の場合処理停止要請を実行 */
			if(isDownLoad){
				isDownLoadStop = true;
				// The method polls every 40 ms until the loader thread clears m_fDL. It holds the
				// object lock meanwhile, so reqDL blocks. An interrupt is logged and the polling
				// continues.
				while(true){
					if(m_fDL){
						try{
							Thread.sleep(40);
						} catch (InterruptedException e) {
							Log.e("stopDL",e.getMessage());
						}
						continue;
					}
					else{
						break;
					}
				}
				// m_fStopDownload prevents repeated waits until fileDL or resetDL clears it.
				this.m_fStopDownload = true;
				this.isDownLoadStop = false;
			}
		}
		return;

	}

	/**
	 * スレッド処理一時止まりのフラッグ設定
	 * @param flag True:一時停止 False:なし
	 */		
	@Override
	public void setDLThreadWaitFlag(boolean flag)
	{
		// The loader thread checks this flag every 40 ms before it starts reading.
		m_fDLThreadWait = flag;
	}

	/**
	 * エクスプローラ終了前のデータ一部リセット処理
	 * @return なし
	 */		
	@Override
	public void exitDL()
	{
		// resetDL already clears m_fDL, so the stopDL inside cleanDB has nothing to wait for.
		resetDL();
		cleanDB();
	}

	/**
	 * ダウンロードデータバッファを取得
	 * @return ダウンロードデータバッファ
	 */	
	@Override
	public byte[] getDLBuf()
	{
		// Null before a load and after resetDL; zero-length after a pack-file load.
		return(m_pbDLBuf);
	}

	/**
	 * ダウンロードデータのサイズを取得
	 * @return ダウンロードデータのサイズ
	 */		
	@Override
	public int getSecSize()
	{
		// -1 while a load is pending, and the buffer length after a successful read.
		return(m_nSecSize);
	}

	/**
	 *現在ページファイルNoを設定
	 * @param fileNo 現在ページファイルNo
	 */		
	@Override
	public void setCurrentPage(int fileNo)
	{
		m_pageCache.setCurrentPage(fileNo);
	}

	/**
	 * face情報を設定
	 * @param face face情報
	 */		
	@Override
	public void setFace(BSFace face)
	{
		m_face = face;
	}
	
	/**
	 * コンテンツPATHを取得
	 * @return コンテンツPATH
	 */		
	public String getContentPath()
	{
		return(contentsUrl);
	}
}
