package jp.co.telteno.android.bsreader.rscrl;

import jp.co.telteno.android.bsreader.bs.AbstractBSCanvas;
import jp.co.telteno.android.bsreader.bs.BSCanvasImage;
import jp.co.telteno.android.bsreader.common.BSDef;
import jp.co.telteno.android.bsreader.common.BSFace;
import jp.co.telteno.android.bsreader.common.BSLib;
import jp.co.telteno.android.bsreader.common.BSMedia;
import jp.co.telteno.android.bsreader.dl.AbstractBSDL;
import jp.co.telteno.android.bsreader.extentionpage.ExtentionPage;
import jp.co.telteno.android.bsreader.graphics.Graphics;
import jp.co.telteno.android.bsreader.touch.BSTouch;

public class BSRScrl implements BSDef {

	private int m_nEventHead;

	private boolean m_fRScrlConstSeqScrl;				//同倍率の連続スクロール
	private boolean m_fRScrlSecScrlEndMes = false;	//連続スクロール終了メッセージの要求
	protected int   m_nFrameMax;								//フレーム数
	protected int   m_nFrameNoBkup;							//現在のフレーム番号のバックアップ(連続スクロール終了時の復帰用）

	public int 		 m_nBalloonListCount;					//表示ﾘｽﾄ数
	public int  	 m_nBalloonIndex;        			//表示物の一覧の中の枝番
	private int    m_nPlaneCnt;									//レイヤー数

	private boolean m_fScrollBack;
	private int    m_nRScrlBank;									//RscrlViewのバンク

	int            m_nPageNo;										//ページ番号

	private AbstractBSCanvas     m_canvas              = null;
	private BSFace               m_face                = null;
	private AbstractBSDL         m_dl                  = null;
	private BSCanvasImage        m_BSImage             = null;
	private BSTouch              m_Touch               = null;
	private BSMedia              m_media               = null;
	private RscrlExtentionData 	 m_rscrlExtensionData  = null;
	private ExtentionPage		 m_rscrlExtentionPage  = null;
	public BSRScrlZoom           m_rscrlZoom           = null;
	public BSRScrlImageCash      m_rscrlImgCash        = null;

	private int[]   m_rcRealDisp       = new int[4];	// 実際の表示領域
	private int[]   m_rcScrDisp        = new int[4];	// スクロール用領域
	private int[]   m_rcDisp           = new int[4];	// グローバルページ領域
	private int[]   m_rcZoomDisp       = new int[4];	// ズーム表示領域
	private byte[]  m_pbPage           = null;		// ページデータ

	public boolean[]m_fEnableOffscr    = null;		// オフスクリーンが有効か？

	private int[][] m_ptPageOff        = null;		// ページオフセット
	private int[][] m_ptDispOff        = null;		// 表示オフセット
	private int[]   m_nFrameNo         = null;		// フレーム番号
	private int[]   m_rcFrameAll       = null;		// 全フレーム領域
	private byte[]  m_bRenderPri       = null;		// プライオリティ
	private byte[]  m_bRenderFlg       = null;		// 表示・非表示
	private byte[]  m_bBalloonList     = null;		// バルーン一覧
	private byte[]  m_bBalloonAtr      = null;		// バルーン属性
	private byte[]  m_bBalloonParam    = null;		// バルーンパラメータ
	private byte[]  m_pbMaterialbuf    = null;		// 素材バッファ
	private byte[]  m_bInsideFlg       = null;

	public int[]    m_ptScrlBegin      = null;		// スクロールガイドの始点座標
	private int[]   m_ptScrlEnd        = null;		// スクロールガイドの終点座標
	private int[]   m_ptScrlBeginDisp  = null;
	private int[]   m_ptScrlEndDisp    = null;
	private int[]   m_ptScrlDisp       = null;

	private int[]   m_nPlaneAdr        = null;		// レイヤーのアドレス
	public int[][]  m_rcPlaneRect      = null;		// レイヤーの座標
	private int[][] m_szPlaneBlk       = null;		// レイヤーのブロック数
	private int[]   m_nPlaneAtr        = null;		// レイヤーの属性
	private int[]   m_nPlaneRenderCount = null;
	private int[]   m_nPlaneRenderOff  = null;

	private boolean m_fSmallpage = false;					// スモールページか
	private int[]   m_ptPageOffBkup = null;					// ページオフセットのバックアップ（連続スクロール用）
	private short[] m_nSeqscrlIconId = null;

	private boolean m_fRScrlImageCashAble = false;				// ズーム画像キャッシュON/OFF
	
	private int  m_nScale = 100;						// 表示倍率
	private int  m_nScaleFit = 100;						// ページフィット倍率
	private int  m_nZoomImageScale = 100;				// ズーム画像の倍率

	private int[] m_rcZoomPlaneRect    = null;		// ズーム元レイヤーの座標
	private int[] m_nZoomPlaneAdr	   = null;		// ズーム元レイヤーのアドレス
	private int[] m_szZoomBlock        = null;		// ズーム元レイヤーのブロック数
	private byte[] m_pbZoomPage        = null;		// ズーム用圧縮データ領域
	
	/**
	 * RBitmapキャッシュON
	 */
	private boolean createRScrlImagePage() {
		// 全フレーム領域と画面サイズを比較
		m_fSmallpage = chkRScrlSmallpage();

		m_fRScrlImageCashAble = false;
		int nAll = m_face.getClipFrameW() * m_face.getClipFrameH();
		int nArea = m_rcRealDisp[2] * m_rcRealDisp[3];
		// Caching needs a small page whose full clip area exceeds the display area. For example, a
		// small page with an 800x1200 clip shown on 480x800 qualifies, because 960000 > 384000.
		boolean fCashAble = (false || m_fSmallpage);
		if ( fCashAble && (nAll > nArea) ) {
			m_fRScrlImageCashAble = true;
		}

		// 100%表示の場合はズームをスキップ
		int index = getRScrlScalingPageScaleIndex(m_nScale);
		int scale = 100;
		if (index != -1) {
			// ZOOMページレイヤ読み込み
			scale = m_rscrlExtentionPage.getZoomPageScale(index);
			int zoomPageNo = m_rscrlExtentionPage.getZoomPageNo(m_nPageNo, index + 1);
			// If the zoom page cannot be loaded, the base page is restored and 100% is used. Index
			// -1 then skips the later reload.
			if (!loadRScrlPageFile(zoomPageNo, false)) {
				// ページ再読み込み
				if (!loadRScrlPageFile(m_nPageNo, true)) {
					return false;
				}
				index = -1;
				scale = 100;
			}
		}
		
		if (!m_fRScrlImageCashAble) {
			// キャッシュなしズーム画像を作成
			createRSImgPage();
			// ページ再読み込み
			if (index != -1) {
				if (!loadRScrlPageFile(m_nPageNo, true)) {
					return false;
				}
			}
		}
		else {
			// キャッシュページを作成
			m_pbZoomPage = null;
			System.gc();
			// The zoom page bytes and layer information are copied out first, because the base
			// page is reloaded below before the cache is built from them.
			m_pbZoomPage = new byte[m_pbPage.length];
			System.arraycopy(m_pbPage, 0, m_pbZoomPage, 0, m_pbPage.length);

			// レイヤー情報をワークへ登録
			BSLib.copyRECT(m_rcZoomPlaneRect, m_rcPlaneRect[0]);
			// Only the first layer's rectangle and block count are kept, but the address of every
			// layer.
			BSLib.copyRECT(m_szZoomBlock, m_szPlaneBlk[0]);
			for (int i = 0; i < m_nPlaneCnt; ++i) {
				m_nZoomPlaneAdr[i] = m_nPlaneAdr[i];
			}
			
			// ページ再読み込み
			if (index != -1) {
				if (!loadRScrlPageFile(m_nPageNo, true)) {
					return false;
				}
			}

			// 画像キャッシュ作成
			if (!m_rscrlImgCash.createRScrlSmallpage(m_rcZoomPlaneRect)) {
				// キャッシュ出来なかった場合は再読み込みしたページからズーム画像を作成
				createRSImgPage();
				// The fallback image is built from the reloaded base page, so its scale is 100.
				scale = 100;
			}
		}
		
		// 現在の拡大率をセット
		m_nZoomImageScale = scale;
		return true;
	}
	
	/**
	 * 拡大行用ページ作成
	 * 
	 * @param	pageNo			ページNO
	 * @param	fBaseScale	フィットスケール?
	 * @return	正常終了ならtrueを返す。
	 */
	private boolean createRScrlScalingPage(int pageNo, boolean fBaseScale) {
		if (!loadRScrlPageFile(pageNo, fBaseScale)) {
			return false;
		}
		
		// 同倍率の連写スクロールチェック
		m_fRScrlConstSeqScrl = chkRScrlConstSeqScrl();
	
		// スモールページチェック
		if (ExtentionPage.rscrlIsExpandingPage(m_rscrlExtentionPage) || fBaseScale) {
			m_nZoomImageScale = 100;
			setRScrlPlaneFitScale();
			m_fSmallpage = chkRScrlSmallpage();
		}
		return true;
	}

	/**
	 * 拡大表示ページ作成
	 * 
	 * @param	nScale	拡大段階（0は等倍）
	 * @return	正常終了ならtrueを返す。
	 */
	private boolean createZoomPage(int nScale) {
		m_canvas.setRotationWaitProcess(true);

		// 拡大種別
		if (m_face.checkFileVersionOver(5, 3)
		&&  m_face.isSmartphone()
		&&  m_rscrlExtentionPage != null
		   ) {
			// Touch input and rotation are held off while the page is rebuilt; both are released
			// on every return path.
			m_Touch.setTouchEventEnable(false);

			// 倍率
			int newScale;
			// nScale 0 means 100%. Otherwise the scale table is indexed from 0 while getZoomPageNo
			// takes the 1-based step.
			if (nScale != 0) {
				newScale = m_rscrlExtentionPage.getZoomPageScale(nScale - 1);
			}
			else {
				newScale = 100;
			}

			// ページ変更
			int zoomPageNo = m_rscrlExtentionPage.getZoomPageNo(m_nPageNo, nScale);
			boolean fBaseScale = (newScale == 100);
			if (createRScrlScalingPage(zoomPageNo, fBaseScale)) {
				// ズーム画像作成
				createRSImgPage();
				clearImageDisp();

				// ページ再読み込み
				if (!fBaseScale) {
					// The zoom image has already been built from the zoom page, so the base page
					// is restored for normal rendering. A failure here is not checked.
					loadRScrlPageFile(m_nPageNo);
				}

				m_nZoomImageScale = newScale;

				// 再描画
				renderRScrl(true);
				m_Touch.setTouchEventEnable(true);
				m_canvas.setRotationWaitProcess(false);
				return true;
			}
			m_Touch.setTouchEventEnable(true);
		}

		m_canvas.setRotationWaitProcess(false);
		return false;
	}

	/**
	 * 連続スクロール終了メッセージを表示
	 */
	private boolean endRScrlSeqScrlMesbox() {
		if (!m_fRScrlSecScrlEndMes) {
			return false;
		}
		// The flag is cleared before showing the message, so each end of a sequential scroll shows
		// it at most once.
		m_fRScrlSecScrlEndMes = false;
		showMessageSeqScrlEnd();
		setUpdate(true);
		return true;
	}

	/**
	 * 表示アイコンの回転状態と画面の回転状態が一致するか？
	 */
	private boolean equalRotation() {
		// Rotation is reduced to 0 or 1 before comparing; the result is true when the two values
		// differ.
		return (m_BSImage.getOrientation() != (m_canvas.BSgetRotation() % 2));
	}

	/**
	 * 連続スクロール終了
	 */
	private void exitRScrlSeqScrl() {
		// 連続スクロール終了処理
		m_fRScrlSecScrlEndMes = true;
		getNextStepRScrlSeqScrl();
		// Puts back the page offset and frame number backed up for sequential scrolling before the
		// scroll is set up again.
		nextRScrlFrame2(m_ptPageOffBkup, m_nFrameNoBkup);
		m_fScrollBack = false;
		// If the scroll cannot be set up, no scroll is started.
		if (!setupRScrlScroll(2)) {
			return;
		}
		setScroll(true);
	}

	/**
	 * バルーン囲みを終了する
	 */
	private void exitRScrlballoon() {
		// 囲みは消す
		initRScrlRenderFlg();
	}

	/**
	 * RSVIEW表示を終了してもとのブラウザモードに戻る
	 */
	private void exitRScrlview() {
		// ビューモード解除
		m_face.clearViewMode();

		// サウンド停止
		if (m_media != null) {
			m_media.stopSound();
		}

		// 通信中の場合は通信終了まで待機
		while (m_dl.isDLFlag()) {
			try {
				Thread.sleep(40);
			}
			catch (Exception e) {
				break;
			}
		}

		// DL処理終了
		m_dl.exitDL();

		setOptionMenuVisible(false);

		// タッチ復旧
		m_Touch.setTouchDragEnable(true);
		m_Touch.setTouchEventEnable(false);
		
		// 回転イメージ開放
		m_BSImage.recycleImages();
		
		// 各ワーク開放
		m_rcRealDisp = null;
		m_rcScrDisp = null;
		m_rcDisp = null;
		m_rcZoomDisp = null;
		m_pbPage = null;
		m_fEnableOffscr = null;
		m_ptPageOff = null;
		m_ptDispOff = null;
		m_nFrameNo = null;
		m_rcFrameAll = null;
		m_bRenderPri = null;
		m_bRenderFlg = null;
		m_bBalloonList = null;
		m_bBalloonAtr = null;
		m_bBalloonParam = null;
		m_pbMaterialbuf = null;
		m_bInsideFlg = null;
		m_ptScrlBegin = null;
		m_ptScrlEnd = null;
		m_ptScrlBeginDisp = null;
		m_ptScrlEndDisp = null;
		m_ptScrlDisp = null;
		m_nPlaneAdr = null;
		m_rcPlaneRect = null;
		m_szPlaneBlk = null;
		m_nPlaneAtr = null;
		m_nPlaneRenderCount = null;
		m_nPlaneRenderOff = null;
		m_ptPageOffBkup = null;
		m_nSeqscrlIconId = null;
		m_rcZoomPlaneRect = null;
		m_nZoomPlaneAdr = null;
		m_szZoomBlock = null;
		m_pbZoomPage = null;
		m_rscrlZoom = null;
		m_rscrlImgCash = null;
		m_rscrlExtensionData = null;
		System.gc();
	}

	/**
	 * クリックイベントを持つバルーンのクリック領域を描画する。
	 * 
	 * @param scrClip	座標変換に使う番号
	 * @param offscr	オフスクリーン
	 * @param fSame	クリップ・塗りつぶしに渡すフラグ
	 */
	private void fillScrlClickFrame(
			int scrClip,
			Graphics offscr,
			boolean fSame) {
		// Nothing is drawn unless the current balloon has a click event.
		if (!isScrlBalloonClickEvent(m_nBalloonIndex)) {
			return;
		}

		int [] rcClick = new int[4];
		int [] rcOffscr = new int[4];
		int [] rcClip = new int[4];
		int [] rcZoomDisp = new int[4];
		
		BSLib.copyRECT(rcZoomDisp, m_rcZoomDisp);
		// The clip set here is reset at the end of the method; drawing between these two calls
		// stays inside the display area.
		BSLib.clipOffscr(offscr, 0, 0, m_rcScrDisp[2], m_rcScrDisp[3],
											m_rcDisp, m_rcScrDisp, m_rcRealDisp, fSame);
		BSLib.setRECT(rcClip, 0, 0, rcZoomDisp[2], rcZoomDisp[3]);
		for (int i = 0; i < m_nBalloonListCount; ++i) {

			if (!isScrlBalloonClickEvent(i)) {
				continue;
			}
			// クリック領域を描画（アルファブレンド）
			// バルーンのクリック領域を取得
			getScrlClickEventRect(m_bBalloonList[i], rcClick);
			rectPageToDisp(rcClick, rcClick, scrClip);

			// 現在の表示領域と重なっていなければ対象外
			if (BSLib.intersectRect(rcOffscr, rcClip, rcClick)) {
				// 変更後の表示倍率に応じて大きさを掛ける
				BSLib.zoomRECT(rcClick, rcClick, m_nScale, 0);

				// ARGB with alpha 0x33 over blue, so about 20% opaque.
				int color = 0x330000ff;
				BSLib.fillOffscr(rcClick, offscr, color,
											m_rcDisp, m_rcScrDisp, fSame);
			}
		}
		BSLib.clipOffscr(offscr, null, m_rcDisp, m_rcScrDisp, m_rcRealDisp, fSame);
	}

	/**
	 * 再描画RBitmap選択
	 */
	private void flipRScrlOffscr() {
		// The bank alternates between 0 and 1 and selects the row of m_ptPageOff.
		m_nRScrlBank ^= 1;
	}

	/**
	 * 全種サイズ取得
	 * 
	 * @param rcDisp		グローバルページ領域
	 * @param rcScrDisp	スクロール用領域
	 * @param rcRealDisp	実際の表示領域
	 */
	private void getAllDispSize(
			int []rcDisp,
			int []rcScrDisp,
			int []rcRealDisp) {
		BSLib.copyRECT(rcDisp, m_rcDisp);
		BSLib.copyRECT(rcScrDisp, m_rcScrDisp);
		BSLib.copyRECT(rcRealDisp, m_rcRealDisp);
	}

	/**
	 * フレーム数を取得する。
	 * 
	 * @return フレーム数
	 */
	private int getFrameCount() {
		// Any read error while parsing the header counts as having no frames.
		try{
			// フレームイベントがなければ
			if (m_nEventHead == 0) { return 0; }
			// フレーム数を設定
			int eventHead = m_nEventHead + BSLib.getInt(m_pbPage, m_nEventHead + 8);
			return BSLib.getInt(m_pbPage, eventHead);
		}catch(Exception e){
			return 0;
		}
	}

	/**
	 * フレーム情報バイナリの読み取り先頭位置の計算
	 * 
	 * @param nFrameno	フレーム番号
	 * @return フレーム情報バイナリの読み取り先頭位置
	 */
	private int getFrameDataOff(int nFrameno) {
		// フレームイベントがなければ
		if (m_nEventHead == 0) { return 0; }
		// The word at m_nEventHead + 8 is an offset relative to m_nEventHead; the frame table
		// starts there with the frame count as an int, and the records follow 4 bytes later.
		int nEventHead = m_nEventHead + BSLib.getInt(m_pbPage, m_nEventHead + 8);
		// フレーム数を調べる(フレーム数を取得できない場合は、具合が悪いので戻る)
		int nMax = BSLib.getInt(m_pbPage, nEventHead);
		// A frame number at or beyond the count yields 0, and every caller treats an offset of 0
		// as "no such frame".
		if (nMax <= nFrameno) { return 0; }
		int nOffs;
		if(m_face.checkFileVersionOver(4, 0)) {
			// From file version 4.0 each record is 11 bytes: x, y, width and height as shorts at 0
			// to 7, then the scroll time, auto-advance time and flag bytes at 8, 9 and 10. Older
			// records stop after the 8 bytes of shorts. For example, frame 3 in a 4.0 file starts
			// at nEventHead + 4 + 33.
			nOffs = 11 * nFrameno;	// フレーム１つ分のサイズ
		} else {
			nOffs = 8 * nFrameno;	// フレーム１つ分のサイズ
		}
		nOffs += nEventHead + 4;
		return nOffs;
	}

	/**
	 * フレームの範囲を取得。
	 * ページ領域にはみ出している場合は（重なり部分の範囲になる）
	 * 
	 * @param nFrameno	フレーム番号
	 * @param		rcFrame		フレーム領域
	 */
	private boolean getFrameRect(int nFrameno,int []rcFrame) {
		//ガード処理
		BSLib.setRECT(rcFrame, 0, 0, 0, 0);

		//フレーム番号からフレームイベント情報(x座標、y座標、幅、高さ)を読み取る
		int nOffs = getFrameDataOff(nFrameno);
		if (nOffs == 0) { return false; }

		rcFrame[0] = BSLib.getShort(m_pbPage, nOffs);				// x座標
		rcFrame[1] = BSLib.getShort(m_pbPage, nOffs + 2);		// y座標
		rcFrame[2] = BSLib.getShort(m_pbPage, nOffs + 4);		// 幅
		rcFrame[3] = BSLib.getShort(m_pbPage, nOffs + 6); 	// 高さ

		//フレーム領域とページ領域の重なり部分をフレーム領域とする
		if(!BSLib.intersectRect(rcFrame, rcFrame, m_rcPlaneRect[0])) {
			BSLib.setRECT(rcFrame, 0, 0, 0, 0);
			return false;
		}
		return true;
	}

	/**
	 * 全てのフレームを覆うページ全体の範囲を取得
	 * 
	 * @param		rcFrame		フレーム領域
	 * @return	true ... 正常終了、false ... エラー
	 */
	private boolean getFrameRectAll(int []rcFrame) {
		int []rc = new int[4];
		int []rcAll = new int[4];

		//ガード処理
		BSLib.setRECT(rcFrame, 0, 0, 0, 0);

		// The union starts from a rectangle with -1 width and height. Frames are not clipped to
		// the page here, and the first unreadable frame aborts with a zeroed result.
		BSLib.setRECT(rcAll, 0, 0, -1, -1);
		// フレーム数分ループ
		int nCount = getFrameCount();
		for (int i = 0; i < nCount; i++) {
			//フレーム番号からフレームイベント情報(x座標、y座標、幅、高さ)を読み取る
			int nOffs = getFrameDataOff(i);
			if (nOffs == 0) { return false; }

			rc[0] = BSLib.getShort(m_pbPage, nOffs);				// x座標
			rc[1] = BSLib.getShort(m_pbPage, nOffs + 2);		// y座標
			rc[2] = BSLib.getShort(m_pbPage, nOffs + 4);		// 幅
			rc[3] = BSLib.getShort(m_pbPage, nOffs + 6); 	// 高さ

			// フレームの範囲を足す
			BSLib.unionRect(rcAll, rcAll, rc);
		}

		BSLib.copyRECT(rcFrame, rcAll);
		return true;
	}

	/**
	 * 連続スクロールに使用する次のフレーム番号を取得します。
	 * 
	 * @return	次のフレーム番号
	 */
	private int getPeriStepRScrlSeqScrl() {
		int []  pt      = new int[2];
		int []  rc      = new int[4];

		pt[0] = m_ptPageOff[m_nRScrlBank][0];
		pt[1] = m_ptPageOff[m_nRScrlBank][1];
		int frameno = -1;
		float old = -1.0f;
		boolean flag = false;
		for (int i = 0; i < m_nFrameMax; i++) {
			if (getRScrlSafetyFrameOff(i) != 0) {
				flag = getRScrlFrameRect(i, rc);
			} else {
				flag = getFrameRect(i, rc);
				// 現在の表示倍率に応じてフレーム領域の大きさを掛ける
				BSRScrlZoom.getRScrlZoomRect(rc, m_rcDisp, m_nScaleFit, m_nScale);
			}
			// Reading stops at the first unreadable frame, so later frames are never considered.
			if (!flag) {
				break;
			}
			int [] rcZoom = new int[4];
			BSLib.copyRECT(rcZoom, m_rcZoomDisp);

			// 最小倍率の場合は座標を原点にする
			if(m_nScale == m_canvas.getScaleMIN()) {
				rc[0] = 0;
				rc[1] = 0;
			}

			rscrlGetPageEdgePos(m_rcPlaneRect[0], rcZoom, rc, rc);
			rscrlGetPageOverOffset(rc, rcZoom);

			// もっとも距離の近い四角形を選択
			float dx = rc[0] - pt[0];
			float dy = rc[1] - pt[1];
			float len = (float)Math.sqrt(dy * dy + dx * dx);
			// A strict comparison keeps the earlier frame when distances tie.
			if (old == -1 || old > len) {
				frameno = i;
				old = len;
			}
		}
		// When no frame could be read, the last frame is returned, which is -1 if m_nFrameMax is
		// 0.
		if (frameno == -1) {
			return (m_nFrameMax - 1);
		}
		return frameno;
	}

	/**
	 * procの取得
	 * @return
	 */
	private int getProcSP() {
		return m_canvas.getProcSP();
	}

	/**
	 * 座標からフレーム番号を取得
	 * 70%以上表示されているフレームを対象とする
	 * 
	 * @param nFrameno	フレーム番号
	 * @param ptPos			座標
	 * @param nDir			方向
	 */
	private int getRScrlAreaFrameNo(int nFrameno,int []ptPos,int nDir) {
		int []  rc       = new int[4];
		int []  rcOffset = new int[4];
		int []  rcDisp   = new int[4];

		BSLib.copyRECT(rcDisp, m_rcZoomDisp);
		rcDisp[0] = ptPos[0];
		rcDisp[1] = ptPos[1];
		boolean flag = false;
		for (int i = 0; i < m_nFrameMax; i++) {
			if (getRScrlSafetyFrameOff(i) != 0) {
				flag = getRScrlFrameRect(i, rc);
			} else {
				flag = getFrameRect(i, rc);
				// 現在の表示倍率に応じてフレーム領域の大きさを掛ける
				BSRScrlZoom.getRScrlZoomRect(rc, m_rcDisp, m_nScaleFit, m_nScale);
			}
			if (!flag) {
				break;
			}

			rscrlGetPageEdgePos(m_rcPlaneRect[0], rcDisp, rc, rc);
			rscrlGetPageOverOffset(rc, rcDisp);

			if (!BSLib.intersectRect(rcOffset, rcDisp, rc)) {
				continue;
			}

			int nSizeL = rc[2] * rc[3];
			int nSize  = rcOffset[2] * rcOffset[3] * 100;
			// A frame counts only when at least 70% of its area is visible; both sides are scaled
			// by 100 to stay in integers. For example, a 200x100 frame showing 150x100 gives
			// 1,500,000 against 1,400,000 and qualifies.
			if (nSize >= nSizeL * 70) {
				// With a nonzero direction the first qualifying frame is taken, but never a higher
				// number than nFrameno. With direction 0 the highest qualifying index wins, never
				// lower than nFrameno.
				if (nDir != 0) {
					// 最初に見つかったフレームを返す
					if (i < nFrameno) {
						nFrameno = i;
					}
					return nFrameno;
				}
				// 最も後ろのフレームを選ぶ
				if (i > nFrameno) {
					nFrameno = i;
				}
			}
		}
		return nFrameno;
	}

	/**
	 * フレームフラグを取得
	 * @param nFrameno
	 * @return
	 */
	private int getRScrlFrameFlg(int nFrameno) {
		// The flag byte sits at record offset 10, which only the 11-byte records have, so older
		// files always report 0.
		if(!m_face.checkFileVersionOver(4, 0)) {
			return 0;
		}
		int nOffs = getFrameDataOff(nFrameno);
		if (nOffs == 0) { return 0; }
		int nFlg = BSLib.getByte(m_pbPage, nOffs + 10);
		return nFlg;
	}

	/**
	 * フレームpointを取得
	 * @param nFrameno
	 * @return
	 */
	private boolean getRScrlFramePoint(int nFrameno, int []pPoint) {
		int []  rc    = new int[4];

		boolean flag = false;
		if (getRScrlSafetyFrameOff(nFrameno) != 0) {
			flag = getRScrlFrameRect(nFrameno, rc);
		} else {
			flag = getFrameRect(nFrameno, rc);
			// 現在の表示倍率に応じてフレーム領域の大きさを掛ける
			BSRScrlZoom.getRScrlZoomRect(rc, m_rcDisp, m_nScaleFit, m_nScale);
		}
		if (flag) {
			int []  rcOffset = new int[4];
			BSLib.copyRECT(rcOffset, m_rcZoomDisp);

			// 中央へ寄せる
			rscrlGetPageEdgePos(m_rcPlaneRect[0], rcOffset, rc, rc);
			rscrlGetPageOverOffset(rc, rcOffset);

			// ポイント移設
			BSLib.setPOINT(pPoint, rc[0], rc[1]);
			return true;
		}
		return false;
	}

	/**
	 * フレームの範囲を取得。重なり部分もそのまま返す
	 * @param nFrameno
	 * @param rc
	 * @return
	 */
	private boolean getRScrlFrameRect(int nFrameno, int []rc) {
		// The range check against m_nFrameMax is done here, because getFrameDataOff does not
		// reject negative numbers.
		if (nFrameno < 0 || nFrameno >= m_nFrameMax) { return false; }
		if (!getFrameRect(nFrameno, rc)) { return false; }

		int nSafetyFrameNo = getRScrlSafetyFrameOff(nFrameno);
		if (nSafetyFrameNo != 0) {
			int []  rcAll     = new int[4];
			int []  rcSafety  = new int[4];
			int []  rcClip    = new int[4];
			int []  ptPos     = new int[2];
			int nStep = 0;

			// スクロールステップ取得
			nStep = BSLib.getByte(m_pbPage, nSafetyFrameNo + 4);

			// 表示領域を取得
			BSLib.copyRECT(rcAll, m_rcZoomDisp);
			BSLib.setRECT(rcAll, 0, 0, rcAll[2], rcAll[3]);

			//安全枠をページ座標に
			rcSafety[0] = BSLib.getShort(m_pbPage, nSafetyFrameNo);
			rcSafety[1] = BSLib.getShort(m_pbPage, nSafetyFrameNo + 2);
			rcSafety[2] = m_face.getSafetyFrameW();
			rcSafety[3] = m_face.getSafetyFrameH();
			BSLib.setRECT(rcClip, 0, 0, m_face.getClipFrameW(), m_face.getClipFrameH());
			// 座標をオフセット
			BSLib.setRECT(rcSafety, 
					rc[0] + rcSafety[0],
					rc[1] + rcSafety[1],
					rcSafety[2],
					rcSafety[3]);
			BSLib.setRECT(rcClip, rc[0],rc[1],rcClip[2],rcClip[3]);
			// 次へ送れる位置を計算
			if (BSLib.calcStepPreviewBounds(rcAll, rcSafety, rcClip, nStep, ptPos)) {
				// When a step position is found, the result becomes a display-sized rectangle at
				// that position; otherwise the unscaled frame rectangle is returned.
				rc[0] = ptPos[0];
				rc[1] = ptPos[1];
				rc[2] = rcAll[2];
				rc[3] = rcAll[3];
			}
		} else {
			// 現在の表示倍率に応じてフレーム領域の大きさを掛ける
			BSRScrlZoom.getRScrlZoomRect(rc, m_rcDisp, m_nScaleFit, m_nScale);
		}
		return true;
	}

	/**
	 * フレームスクロール時間を取得
	 * 
	 */
	private int getRScrlFrameScrlTime(int nFrameNo) {
		int nWaitTime;

		// Record offset 8 exists only in the 11-byte layout of version 4.0 and later; older files
		// get no scroll time.
		if(!m_face.checkFileVersionOver(4, 0)) {
			nWaitTime = 0;
		} else {
			// フレーム番号からバイナリの読み取り先頭位置を計算
			int nOffs = getFrameDataOff(nFrameNo);
			if (nOffs == 0) { return 0; }

			nWaitTime = BSLib.getByte(m_pbPage, nOffs + 8);
		}

		return nWaitTime;
	}

	/**
	 * 自動送り時間を取得
	 * 
	 */
	private int getRScrlFrameWaitTime(int nFrameNo) {
		int nWaitTime;

		// Record offset 9 exists only in the 11-byte layout of version 4.0 and later; older files
		// get no auto-advance time.
		if(!m_face.checkFileVersionOver(4, 0)) {
			nWaitTime = 0;
		} else {
			// フレーム番号からバイナリの読み取り先頭位置を計算
			int nOffs = getFrameDataOff(nFrameNo);
			if (nOffs == 0) { return 0; }

			nWaitTime = BSLib.getByte(m_pbPage, nOffs + 9);
		}

		return nWaitTime;
	}

	/**
	 * 素材取得
	 */
	private boolean getRScrlMaterial(int nFrame) {
		return getScrlMatrial(nFrame);
	}

}
