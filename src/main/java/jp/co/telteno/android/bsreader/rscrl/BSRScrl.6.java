package jp.co.telteno.android.bsreader.rscrl;

import jp.co.telteno.android.bsreader.bs.AbstractBSCanvas;
import jp.co.telteno.android.bsreader.bs.AbstractBSViewer;
import jp.co.telteno.android.bsreader.bs.BSCanvasImage;
import jp.co.telteno.android.bsreader.common.BSDef;
import jp.co.telteno.android.bsreader.common.BSFace;
import jp.co.telteno.android.bsreader.common.BSLib;
import jp.co.telteno.android.bsreader.composite.BSComposite;
import jp.co.telteno.android.bsreader.composite.BSMaster;
import jp.co.telteno.android.bsreader.dl.AbstractBSAsync;
import jp.co.telteno.android.bsreader.error.BSError;
import jp.co.telteno.android.bsreader.error.BSException;
import jp.co.telteno.android.bsreader.error.ErrorCode;
import jp.co.telteno.android.bsreader.extentionpage.ExtentionPage;
import jp.co.telteno.android.bsreader.graphics.Graphics;
import jp.co.telteno.android.bsreader.graphics.Image;
import jp.co.telteno.android.bsreader.touch.BSTouch;

public class BSRScrl implements BSDef {

	// アイコン表示方向用
	private static final int[][] SEQSCRLICON_OFF		= { { -1, 0 }, { 0, 1 }, { 1, 0 }, { 0, -1 } };

	int 	m_nPageNo;							// 表示中のページ番号(開始位置)
	protected int	m_nFrameMax;						// フレーム(コマ)数
    private int     m_nRScrlBank;						// 作成中のバンクインデックス
    private int		m_rgbPageBack;
	private int		m_nEventNo;							// 発生中のイベント番号
	private int		m_nEventParam;						// 発生中のイベントパラメータ
	private int		m_nEventHead;

	private boolean m_fEvent;							// イベント処理中
	private boolean m_fEventReady;      				// イベント処理準備フラグ
	private boolean m_fLeftBinding;						// 左綴じ右綴じ

	private long  	m_lnRScrlSeqScrlIconTime;			// 順スクロールアイコン表示時間（ループ用）

	// グラフィックオブジェクト
	private AbstractBSCanvas 	m_canvas  			= null;
	AbstractBSViewer			m_parent			= null;
	private BSError      		m_error  			= null;		// エラー処理オブジェクト
	private BSFace  			m_face				= null;		// ＢＳファイルオブジェクト
	private BSComposite  		m_master 			= null;		// ＤＬマスター
	private AbstractBSAsync		m_async				= null;		// 非同期データ読込み
	private BSCanvasImage 		m_BSImage			= null;
	private	BSTouch				m_Touch				= null;

	// R-SCROL用エクステンション
	private RscrlExtentionData m_rscrlExtensionData = null;
	private ExtentionPage m_rscrlExtentionPage = null;

    // ページ表示状態
	private int[]	m_rcScrDisp 		= new int[ 4 ];			// 表示矩形
	private int[]	m_rcDisp			= new int[ 4 ];			// 表示実体矩形
	private int[]	m_rcZoomDisp		= new int[ 4 ];			// 表示倍率変更後矩形

    private byte[] 	m_pbPage 			= null;					// 作成中のページデータ
    public boolean[]m_fEnableOffscr 	= null;					// オフスクリーンに画像をセットしたか
    private int[][]	m_ptPageOff 		= null;					// 各バンクのページ前画像offset座標
    private int[]	m_nFrameNo			= null;					// 各バンクのフレーム(コマ)インデックス

    // 原稿別矩形
    private byte[]	m_bRenderFlg     	= null;					// 各バンクの原稿が描画されたか
    private byte[]  m_bBalloonAtr         = null;                 // 各バンクのバルーンの描画タイプ
    private byte[]  m_bBalloonParam       = null;                 // 各バンクのバルーンの描画パラメータ
    public int[][]	m_rcPlaneRect		= null;				// バルーンを収集するので作成中バンクとして定義
    private int[]	m_nPlaneAtr	= null;					// バルーンを収集するので作成中バンクとして定義
    public int m_nBalloonIndex;										// 現在参照している次作成中バンクのバルーンインデックス

	public boolean  m_fUseRSImgcash			= false;			// リソースイメージ使用フラグ
	private boolean m_fRScrlSeqScrl 			= false;			// 順スクロール設定       true:ON  false:OFF
	private boolean m_fRScrlSecScrlEndMes  	= false;			// セクションスクロール終了メッセージ発生フラグ
	private boolean m_fRScrlSecScrlBeginMes     = false;			// セクションスクロール開始メッセージ発生フラグ
	private short[]  m_nSeqscrlIconId 			= null;			// 現在のアイコン表示状態
	private final int[][] m_nSeqScrolIconID	= new int[4][4];	// アイコン情報

    // 倍率
	private int	m_nScale   = 100;							// 表示倍率
    private int m_nScaleFit = 100;							// 原稿ジャストフィット倍率
	private int m_nZoomImageScale	= 100;						// 画像解像度倍率

	// ページ戻り
    private boolean prevRScrlPage() {
        boolean    fOld;
        boolean    bRet = false;

        m_Touch.setTouchEventEnable(false);
        // 始まりページ以外なら
        if (m_nPageNo > 0) {
            m_canvas.setRotationWaitProcess(true);	// 回転待ち処理開始

            int nBegin = m_nPageNo - 1;       // １ページ前
            // The section scroll message state is saved here and handed back to
            // setRScrlSecScrlMesable once the new page is shown.
            fOld = m_fRScrlSeqScrl;

            // BSデータ読込み
            int procRet = m_async.asyncGetFile(nBegin, true);
            // A result of 0 means the data must be waited for behind a progress bar, 1 means it
            // can be used at once, and any other value is raised as that error code.
            switch (procRet) {
                case 0:
                    m_canvas.showProgressBar(true);		// プログレスバー表示開始

                    // On a failed wait the progress bar is hidden and touch is re-enabled before
                    // returning.
                    if (!m_async.asyncWait(nBegin, true)) {
                        m_canvas.showProgressBar(false);
                        m_Touch.setTouchEventEnable(true);
                        return false;
                    }
                    break;
                case 1:
                    break;
                default:
                    m_error.procError(new BSException(procRet));
                    return false;
            }
            m_canvas.showProgressBar(false);		// プログレスバー表示終了

            if (!setupRScrlPage(nBegin)) {
                m_error.procError(new BSException(ErrorCode.ERRCODE_DL));
                return false;
            }

            // 戻りの場合
            if (m_Touch.m_fTouchPrev == true) {
                setupRScrlFrame(m_nRScrlBank, 0, 1);
            }
            else {
                setupRScrlFrame(m_nRScrlBank, m_nFrameMax - 1, -1);		// フレーム設定
                // This runs when m_nScale is below m_nScaleFit. The start frame is then recomputed
                // from a copy of the bank's page offset, so the stored offset array itself is not
                // passed on.
                if (m_nScaleFit > m_nScale) {	// ジャストフィットより大きい倍率なら
                    int[] ptOff = new int[ 2 ];
                    BSLib.copyPOINT(ptOff, m_ptPageOff[m_nRScrlBank] );
                    int nVecN = getRScrlAreaFrameNo( m_nFrameMax-1, ptOff, 1 );
                    setupRScrlFrame(m_nRScrlBank, nVecN, -1);
                }
            }

            setRScrlConstSeqScrl();
            // The bank is marked as holding an image before rendering starts.
            m_fEnableOffscr[ m_nRScrlBank ] = true;

            // 表示データクリア
            clearImageDisp();

            //画像作成
            renderRScrl( true );

            //フレームの次セット
            nextRScrlFrame();

            // RSイベント設定
            setupRScrlInsideEvent();

            // SE終了イベント設定
            setupRScrlSndEndAutoStep();

            // WAIT処理
            setupRScrlWaitTimeAutoStep( true );

            // 画面表示指示
            setUpdate( true );

            // セクションスクロールメッセージ許可
            setRScrlSecScrlMesable( fOld );

            if (m_Touch.m_fTouchPrev == true){
                setupRScrlSeqScrl();
            }
            if(m_parent.isMainMenuVisible()){
                m_canvas.m_mainMenu.updatePage();
                m_canvas.m_mainMenu.updateSeekBar(m_nPageNo);
            }
            m_canvas.setRotationWaitProcess(false);		// 回転待ち処理終了

        } else {															// 始まりページの場合
            // At the first page nothing is loaded. This branch only advances the frame, and it is
            // the only path that returns true, so a successful move back to an earlier page
            // returns false.
            nextRScrlFrame();
            bRet = true;
        }

        setUpdate( true );

        m_Touch.setTouchEventEnable(true);

        return bRet;
    }

	/**
	 * Ｒ－スクロール画面に表示されるバルーンの処理
	 * @param fFadeIn	V字バルーンから表示切り替え時フェイド表示するフラグ
	 * @return 成功:true  失敗:false
	 */
	private boolean procRScrlballoon( boolean fFadeIn ) {

        // ＢＳバルーンセットアップ
        if (!setupRScrlballoon( fFadeIn )) {
			return false;
		}

        // Process level 6 is pushed here and popped at the end. getProcSP()-1 is this loop's own
        // level while the loop runs.
        m_canvas.pushProc( 6 );
        setUpdate( true );
        repaint();

        try {

            setProcLoop( getProcSP()-1, true );
            m_canvas.closeOptionMenu();

            while (isProcLoop( getProcSP()-1 )) {

                onRScrlRotaiton();

                // The work step runs with thread interruption blocked. It is allowed again only
                // around the sleep.
                m_Touch.m_syncRScrlProc.setExecThread( true );	// 処理中のスレッド中断防止

                if (!m_canvas.isSuspending()) {

                    if (!isUpdate()) {

                        // Rscrlイベント準備処理
                        readyRScrlevent();
                        // RS画像作成
                        createRSImage2(false);

                        // Blinking, key input and option menu handling are skipped while a
                        // sequential scroll message box or a balloon dialog is showing.
                        if (!beginRScrlSeqScrlMesbox() && !rscrlballoonDialogSelectedIndex()) {

                            // スクロールボタンブリンク
                            scrlClickFrameBlink();

                            // キー入力処理
                            keyCheckRScrlballoon();

                            // オプションメニュー処理
                            optionMenuRScrlballoon();
                        }

                        // ループ終了するかチェック
                        if (!isProcLoop( getProcSP() -1 )) {
                            setUpdate( false );
                            break;
                        }

                        //画面更新
                        if (isUpdate()) {
                            repaint();
                        }
                    }

                } else {
                    // 一時停止時待機
                    m_canvas.waitRun();
                }

                m_Touch.m_syncRScrlProc.setExecThread( false );	// スレッド中断を許可

                // スレッド停止
                Thread.sleep( 40L );		// 高速ループよけ
            }

        } catch (InterruptedException e) { }

        exitRScrlballoon();
        m_canvas.popProc( );

        return true;
    }

	/**
	 * Ｒ－スクロールイベントが発生した時の処理
	 */
	private void procRScrlevent()
	{
		// Process level 5 is pushed for the event loop and popped after the menu is restored.
		m_canvas.pushProc( 5 );
		setUpdate ( true );
		repaint();

		try {

			setProcLoop( getProcSP() - 1, true );

			while (isProcLoop( getProcSP() - 1 )) {

				if (!m_canvas.isSuspending()) {

					// 回転対応
					onRScrlRotaiton();

					if( !isUpdate() ) {

						// イベントタイプ毎に処理振り分け
						switch (m_nEventNo){

						// 振動
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 8:
                        case 10:
						case 11:
							setOptionMenuVisible(false);
							rscrlVibrationEvent();
							break;

						// Sound
						case 5:		// サウンドプレイ
							rscrlSoundEvent(m_nEventParam, 1 );
							m_fEvent = false;
							break;

						// BackLight
						case 9:		// バックライト点灯
							setOptionMenuVisible(false);
							rscrlBacklightEvent();
							break;

                        //リンク
						case 7:		// リンク
							rscrlUrlEvent( m_nEventParam );
							m_fEvent = false;
							break;

						// ページジャンプ
						case 12:
							// m_fEvent is cleared before the jump call, so any rendering during
							// the jump sees no event in progress in renderRScrlOption.
							m_fEvent = false;
							rscrlPagejump(m_nEventParam, 0, null);
							break;
						case 14:
							m_fEvent = false;
							rscrlExpandPage(m_nEventParam);
							break;
							
						case 15:
							// 条件フラグ更新
							if (m_rscrlExtensionData != null) {
								m_rscrlExtensionData.updateConditionFlag(m_nEventParam, m_pbPage, m_nEventHead);
							}
							m_fEvent = false;
							break;

                        // 電話イベント
						case 17:
							rscrlPhoneToEvent( m_nEventParam );
							m_fEvent = false;
							break;
                            // メールイベント
						case 18:
							 rscrlMailToEvent( m_nEventParam );
							 m_fEvent = false;
							 break;
			
						default:
							break;
						}
						
						// Sound, link, jump, expand, condition, phone and mail events clear
						// m_fEvent and end the loop after one pass. Vibration, backlight and
						// unknown numbers keep looping until m_fEvent becomes false.
						if (!m_fEvent){
							// ループ終了
							setProcLoop( getProcSP() - 1, false );
						}

						// ループ終了するかチェック
						if (!isProcLoop( getProcSP() -1 )) {
							setUpdate( false );
							break;
						}

						//画面更新
						if (isUpdate()) {
							repaint();
						}
					}

					// スレッド停止
					Thread.sleep( 40L );		// 高速ループよけ

				} else {
					// 一時停止時待機
					m_canvas.waitRun();
				}
			}

		} catch (InterruptedException e) { }

		// The option menu is shown again whatever the event type was.
		setOptionMenuVisible(true);
		m_canvas.popProc( );
	}

	/**
     * Rscrlアイコン表示
     * @param g			グラフィック
     * @param nProcCnt	使用処理カウント
     */
    private void putRScrlSeqScrlIcon( Graphics g, int nProcCnt )
    {
        int  nImage;
        int[] rcScrDisp = new int[ 4 ];
        int[] ptDisp    = new int[ 2 ];

        if (!m_fRScrlSeqScrl) {
            return;
        }
        if (m_lnRScrlSeqScrlIconTime == 0) {				// 上下左右アイコン状態無し
            return;
        }
        // A process level pushed above the caller's means another loop is active. Clearing the
        // time hides the icon until it is set again.
        if (nProcCnt < getProcSP() - 1) {					// 処理スレッド終了中にイベント処理
            m_lnRScrlSeqScrlIconTime = 0;
            return;
        }

        for (int nVector = 0; nVector < 4; nVector++) {
            nImage = 0;
            // Icon states 0, 2, 3 and 4 pick columns 0 to 3 of m_nSeqScrolIconID. Any other state
            // leaves nImage at 0, so no icon is drawn.
            switch( m_nSeqscrlIconId[ nVector ] ) {

            case 0:
                nImage = m_nSeqScrolIconID[ nVector ][ 0 ];
                break;

            case 2:
                nImage = m_nSeqScrolIconID[ nVector ][ 1 ];
                break;

            case 3:
                nImage = m_nSeqScrolIconID[ nVector ][ 2 ];
                break;

            case 4:

				if (ExtentionPage.rscrlIsExpandingPage(m_rscrlExtentionPage)) {
                    nImage = m_nSeqScrolIconID[ nVector ][ 3 ];
                } else {

                    // 綴じ方向の端ページでなければ表示
                    if(!((!m_fLeftBinding && (nVector == 0) && (m_nPageNo == 0) && BSMaster.isSegmentStart(m_master))
                      ||(m_fLeftBinding && (nVector == 0) && (m_nPageNo == m_face.getFileMax() - 1) && BSMaster.isSegmentEnd(m_master))
                      ||(m_fLeftBinding && (nVector == 2) && (m_nPageNo == 0) && BSMaster.isSegmentStart(m_master))
                      ||(!m_fLeftBinding && (nVector == 2) && (m_nPageNo == m_face.getFileMax() - 1) && BSMaster.isSegmentEnd(m_master)))) {
                        nImage = m_nSeqScrolIconID[ nVector ][ 3 ];
                    }
                }
                break;

            default:
                break;
            }

            // アイコン表示（なし以外）
            if (nImage != 0) {
                // The offset is half the icon width along the direction vector. For example,
                // direction 1 with a width of 40 gives (0, 20). The width is used for both axes.
                int nOffX = m_BSImage.m_resImg[ nImage ].getWidth()/ 2 * SEQSCRLICON_OFF[nVector][0];
                int nOffY = m_BSImage.m_resImg[ nImage ].getWidth()/ 2 * SEQSCRLICON_OFF[nVector][1];
                int[] ptOff = new int[ 2 ];
                BSLib.setPOINT(ptOff, nOffX, nOffY);
                BSLib.setRECT( rcScrDisp, 0, 0, m_rcScrDisp[ 2 ], m_rcScrDisp[ 3 ] );	// 画面全体

                // The direction index is doubled, so 0 to 3 are passed as 0, 2, 4 and 6.
                getTurnLogicPos(nVector*2, ptDisp, ptOff, -1, rcScrDisp );

                BSLib.putResImage( g, m_BSImage.m_resImg[ nImage ], ptDisp[ 0 ] + ptOff[ 0 ], ptDisp[ 1 ] + ptOff[ 1 ], 17, m_rcScrDisp[ 0 ], m_rcScrDisp[ 1 ], true );
            }
        }
    }

	/**
	 * Rscrlイベント準備
	 */
	private void readyRScrlevent() {

		// イベント処理許可状態なら
		if (!m_fRScrlSecScrlEndMes && !m_fRScrlSecScrlBeginMes && m_fEventReady) {

			// The ready flag is cleared before the event loop runs, so one readiness triggers one
			// event pass. Nothing runs while a section scroll begin or end message is pending.
			m_fEventReady = false;

			// キー入力受付リセット
			resetKeyCode();

			// イベント処理
			procRScrlevent();

			// 画面表示更新指示
			setUpdate( true );
		}
	}

	/**
	 * 画面座標系からページ座標系に矩形を変換
	 * @param rcScr 画面矩形
	 * @param rcPage[resultOut] ページ矩形
	 * @param nOffset コマインデックス
	 */
	private void rectDispToPage(int[] rcScr, int[] rcPage, int nOffset) {

		int[] ptPage = new int[ 2 ];
		int[] ptScreen = new int[ 2 ];
		int[] ptDisp = new int[ 2 ];

		ptDisp[ 0 ] = rcScr[ 0 ];
        ptDisp[ 1 ] = rcScr[ 1 ];
        posDispToPage(ptDisp, ptScreen, nOffset);
        ptDisp[ 0 ] += rcScr[ 2 ];
        ptDisp[ 1 ] += rcScr[ 3 ];
        posDispToPage(ptDisp, ptPage, nOffset);

		rcPage[ 0 ] = ptScreen[ 0 ];
		rcPage[ 1 ] = ptScreen[ 1 ];
		// Both corners are converted, and the size is their difference. For example, (10, 20, 100,
		// 50) converts the corners (10, 20) and (110, 70).
		rcPage[ 2 ] = ptPage[ 0 ] - ptScreen[ 0 ];
		rcPage[ 3 ] = ptPage[ 1 ] - ptScreen[ 1 ];
	}

	/**
	 * ページ座標系から画面座標系に矩形を変換
	 * @param rcPage ページ矩形
	 * @param rcScr[resultOut] 画面矩形
	 * @param nOffset コマインデックス
	 */
	private void rectPageToDisp(int[] rcPage, int[] rcScr, int nOffset) {

		int[] ptScreen = new int[ 2 ];
		int[] ptPage = new int[ 2 ];
		int[] ptDisp = new int[ 2 ];

		ptPage[0] = rcPage[0];
        ptPage[1] = rcPage[1];
        posPageToDisp(ptPage, ptScreen, nOffset);

        ptPage[0] += rcPage[2];
        ptPage[1] += rcPage[3];
        posPageToDisp(ptPage, ptDisp, nOffset);

		rcScr[ 0 ] = ptScreen[ 0 ];
		rcScr[ 1 ] = ptScreen[ 1 ];
		// Both corners are converted, and the size is their difference, as in rectDispToPage.
		rcScr[ 2 ] = ptDisp[ 0 ] - ptScreen[ 0 ];
		rcScr[ 3 ] = ptDisp[ 1 ] - ptScreen[ 1 ];
	}

	/**
	 * オフスクリーンを画像に描画
	 * @param img       描画元
	 * @param ref       描画先
	 * @param imgDisp   描画先イメージ
	 * @param rcScreen  ディスプレイ上の表示領域
	 * @param fFast		コピー時の描画フラグ
	 * @return          結果    true:オフスクリーン存在あり false:オフスクリーン存在なし
	 */
	private boolean renderRScrlOffscr( Image img, Graphics ref, Image imgDisp, int[] rcScreen, boolean fFast ) {

		// 描画品質モード
		int nZoom = (int)(m_nScale * 100F/ m_nZoomImageScale);
		boolean fOption = renderRScrlOption( nZoom );

		boolean fRet = false;
		int[] rcScr = new int[ 4 ];
		int[] rcOffscr = new int[ 4 ];
        int[] rcPagescr = new int[ 4 ];
        int[] rcMaxOffscr = new int[ 4 ];
		BSLib.setRECT(rcOffscr, rcScreen[0], rcScreen[1], m_rcZoomDisp[2], m_rcZoomDisp[3] );
		BSLib.setRECT(rcMaxOffscr, 0, 0, m_rcPlaneRect[0][2], m_rcPlaneRect[0][3] );

		// スクロールの表示領域をページ画像にクランプ（転写座標位置補正用）
		if (BSLib.intersectRect(rcOffscr, rcOffscr, rcMaxOffscr)) {
            // 実寸に戻す
			float   fScale;

			BSLib.zoomRECT(rcPagescr, rcOffscr, m_nScale, 0);
			BSLib.zoomRECT(rcOffscr, rcOffscr, m_nZoomImageScale, 0);
            BSLib.setRECT(rcPagescr, 0, 0, rcPagescr[2], rcPagescr[3]);
            // 描画領域算出
            BSLib.setRECT(rcScr, 0, 0, m_rcScrDisp[2], m_rcScrDisp[3]);
			if (BSLib.intersectRect(rcScr, rcScr, rcPagescr)) {
                // 書き込み座標補正
                BSLib.setRECT(rcScr, m_rcScrDisp[0], m_rcScrDisp[1], rcScr[2], rcScr[3]);
				fScale = nZoom;

                // 実寸をページ画像にクランプ
				if (m_nZoomImageScale != 100) {
					int     nW = img.getWidth();
					int     nH = img.getHeight();
					BSLib.setRECT(rcMaxOffscr, 0, 0, nW, nH);
					// If the clamped source rectangle is empty, nothing is copied and false is
					// returned.
					if (!BSLib.intersectRect(rcOffscr, rcOffscr, rcMaxOffscr)) {
						return false;
					}

					// When the image resolution differs from 100, the horizontal and vertical
					// scales are taken separately. For example, a destination width of 300 from a
					// source width of 200 gives 150.
					fScale = (rcScr[ 2 ] * 100F)/ rcOffscr[ 2 ];
                    float fScaleH = (rcScr[ 3 ] * 100F)/ rcOffscr[ 3 ];

					// オフスクリーンコピー
					BSLib.copyScaledOffscr( ref, imgDisp, img, rcScr, rcOffscr, fScale, fScaleH, fOption, fFast);
				} else {
					// オフスクリーンコピー
					BSLib.copyScaledOffscr( ref, imgDisp, img, rcScr, rcOffscr, fScale, fScale, fOption, fFast);
				}
			    fRet = true;
            }
        }
		return fRet;
	}

    /**
     * 描画品質モードの選択
     * @param nScale    描画スケール比率
     * @return	描画品質モード
     */
	private boolean renderRScrlOption( int nScale )
	{
		// This returns true if any one term holds. Callers pass the result as the fOption or fFast
		// argument of the copy.
		return ((BSLib.isZoomIntegral(nScale) && !BSLib.isGradia()) ||		// 整数倍ズームかつグラデーションなし
                !m_fUseRSImgcash ||			        // リソースイメージ未使用なら
                m_fEvent ||							// イベントなら
				m_canvas.isScroll()||		        // スクロール中なら
				m_Touch.m_syncRScrlProc.getTouchDrag());		// ドラッグスクロールなら
	}

    private void repaint()
    {
    	m_canvas.repaint();
    }

    /**
     * キーイベントリセット
     */
    private void resetKeyCode()
    {
        m_canvas.resetKeyCode();
    }

    /**
     * Rscrlグラフィック関連リセット
     * @return 成功:true  失敗:false
     */
    private boolean resetRScrlGraphics()
    {
        // RSグラフィック解放
        m_BSImage.m_imgOff	= null;
        m_BSImage.m_graOff	= null;
    	m_BSImage.m_imgBf		= null;
        m_BSImage.m_graBf	= null;

        // If re-creation fails, suspending is turned off and the page is left unreset.
        if (!createRScrlGraphics()) {
        	m_canvas.setSuspending( false );
            return false;
        }

        boolean fScroll = m_canvas.isScroll();
        // The next bank's ready flag and m_fEventReady are read before resetRScrlPage and
        // clearImageDisp run, so the values from before the reset are the ones restored
        // afterwards.
        boolean fEnableNextOffscr = m_fEnableOffscr[ m_nRScrlBank ^ 1 ];
        boolean fEventReady = m_fEventReady;

        // ページ初期化
        resetRScrlPage( m_ptPageOff[ m_nRScrlBank ], m_nScaleFit );

        // 表示データクリア
        clearImageDisp();

        // イベント処理準備許可状態を維持
        m_fEventReady = fEventReady;

        // スクロール位置初期化
        resetRScrlScroll( fScroll, fEnableNextOffscr );

        // 画面表示更新指示
        setUpdate( true );

        return true;
    }

    /**
     * スクロール位置初期化
     * @param fScroll スクロール許可状態
     * @param fEnableNextOffscr 次のオフスクリーンが使用できる状態かどうか
     * @return 常にtrue
     */
    private boolean resetRScrlScroll(boolean fScroll, boolean fEnableNextOffscr)
    {
        // There are two banks, and XOR with 1 gives the other one: bank 0 pairs with 1, and 1 with
        // 0.
        int nNextBank = m_nRScrlBank ^ 1;

        // 次のバンクに画像が準備できているかどうかを保存
        m_fEnableOffscr[ nNextBank ] = fEnableNextOffscr;

        // スクロールフラグ設定
        setScroll( fScroll );
        // The scroll is resumed only when the next bank already holds an image. Otherwise it is
        // cancelled, and the next frame is set up and rendered instead.
        if (fScroll) {
            if (fEnableNextOffscr) {
                // 次のバンクのフレームを設定してスクロール
                setupRScrlFrame(nNextBank, m_nFrameNo[ nNextBank ], 1);
                setupRScrlScrollPage();
                scrollRScrl();		// スクロール処理設定
                return true;
            } else {
                setScroll(false);		// スクロール解除
            }
        }
        // スクロール関係なし、次のフレームを表示
        nextRScrlFrame();
        // 画像作成
        renderRScrl( true );
        return true;
    }

	/**
	 * バックライト点灯イベント発生
	 */
	private void rscrlBacklightEvent() {

		// バックライト点灯
		scrlBacklightEvent();
	}

    /**
     * Rscrlバルーン描画
     */
    private void rscrlBalloonRender() {

        // データがバルーンなら
        if (m_bBalloonAtr[m_nBalloonIndex] == 0) {

            int[] rcScrDisp	= new int[ 4 ];
            byte bPlane = m_bBalloonParam[m_nBalloonIndex];
            int nBank = m_nRScrlBank;

            initRScrlRenderFlg();   	                // 描画フラグ初期化
            // Bit 1 is set here and tested again after createRSImgBallon has run.
            m_bRenderFlg[ bPlane ] |= 1;		// 画像生成は終了している

            // Offscrコピー(or白クリア)
            if ((m_nPlaneAtr[bPlane] & 8) != 0) {
                BSLib.fillOffscr(null, m_BSImage.m_graDisp,m_rgbPageBack, m_rcDisp, m_rcScrDisp, false);
            } else {
                BSLib.copyOffscr(null, m_BSImage.m_imgOff, null, m_BSImage.m_graDisp, m_rcDisp, m_rcScrDisp, false);
            }

            // 画像バルーン
            createRSImgBallon();

            // ＢＳバルーン
            int[] rcPlane	= new int[ 4 ];
            int[] rcPage	= new int[ 2 ];
            int[] rcBalloon	= new int[ 4 ];

            // Balloon画像コピー
        	if ((m_bRenderFlg[bPlane] & 1) != 0) {

				BSLib.copyRECT( rcPlane, m_rcPlaneRect[ bPlane ] );	// ページ内矩形

				int nScale;
				// Attribute bit 4 selects the small-page placement, which also supplies the scale.
				if ((m_nPlaneAtr[bPlane] & 4) != 0) {
					nScale = setupRScrlballoonSmallPage(rcPlane, rcScrDisp, rcBalloon);
				} else {
					// ページ倍率にあわせる
					nScale = m_nScale;

					// ページ矩形
					BSLib.setRECT( rcScrDisp, 0, 0,rcPlane[ 2 ], rcPlane[ 3 ] );	// 画像のサイズ

					// ページ内座標
					rcPage[ 0 ] = rcPlane[ 0 ] - m_ptPageOff[ nBank ][ 0 ];
					// The plane position is made relative to the current bank's page offset.
					rcPage[ 1 ] = rcPlane[ 1 ] - m_ptPageOff[ nBank ][ 1 ];

					int nScaleP = m_nScale;

					// スクロールからの表示領域取得
					BSLib.setRECT( rcBalloon, rcPage[ 0 ], rcPage[ 1 ], rcPlane[ 2 ], rcPlane[ 3 ] );

					// 表示倍率を適用
					rcBalloon[ 0 ] *= nScaleP;  rcBalloon[ 0 ] = (int)((rcBalloon[ 0 ])/ 100F + 0.5);
					rcBalloon[ 1 ] *= nScaleP;  rcBalloon[ 1 ] = (int)((rcBalloon[ 1 ])/ 100F + 0.5);
					rcBalloon[ 2 ] *= nScaleP;  rcBalloon[ 2 ] = (int)((rcBalloon[ 2 ])/ 100F + 0.5);
					rcBalloon[ 3 ] *= nScaleP;  rcBalloon[ 3 ] = (int)((rcBalloon[ 3 ])/ 100F + 0.5);
				}

				boolean fFast = renderRScrlOption( nScale );							// 描画品質モード

                // 画面に配置
                BSLib.copyScaledOffscr(m_BSImage.m_graDisp, m_BSImage.m_imgDisp, m_BSImage.m_imgBalloon, rcBalloon, rcScrDisp, nScale, fFast, true);
            }
        }
    }

	/**
	 * しおりページジャンプ
	 */
	private void rscrlBookmarkPagejump(int nPageNo) {
		boolean fSeqscrl = false;
		// Sequential scroll is turned off for the jump and stays off. Only the end message flag is
		// raised afterwards.
		if (m_fRScrlSeqScrl) {
			m_fRScrlSeqScrl = false;
			fSeqscrl = true;
		}
		rscrlPagejump(nPageNo);
		if (fSeqscrl) {
			m_fRScrlSecScrlEndMes = true;
		}
	}
	
    /**
     * 画面原稿比較
     * @param rcScreen コマ内矩形
     * @return			0:原稿が画面以上 1:幅・高さとも画面より小さい 2:幅が画面より小さい 3:高さが画面より小さい
     */
    private int rscrlCompPageDisp(int[] rcScreen) {
        int nRsc = 0;
        int nbank = 0;
        int[] rcPlane = new int[ 4 ];

        // 原稿矩形取得
        BSLib.copyRECT( rcPlane, m_rcPlaneRect[ nbank ] );	// ページ内矩形

        // 比較
        if (rcPlane[2] < rcScreen[2] && rcPlane[3] < rcScreen[3]) {

            nRsc = 1;

        } else if( rcPlane[2]< rcScreen[2] ) {

            nRsc = 2;

        } else if( rcPlane[3] < rcScreen[3] ) {

            nRsc = 3;

        }

        return nRsc;
    }
}
