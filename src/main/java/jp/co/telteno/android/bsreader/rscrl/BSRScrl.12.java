package jp.co.telteno.android.bsreader.rscrl;
import android.app.Activity;
import android.app.KeyguardManager;

import app.util.CommonUtils;
import jp.co.telteno.android.bsreader.bs.AbstractBSCanvas;
import jp.co.telteno.android.bsreader.bs.AbstractBSViewer;
import jp.co.telteno.android.bsreader.bs.BSCanvasImage;
import jp.co.telteno.android.bsreader.common.BSDef;
import jp.co.telteno.android.bsreader.common.BSFace;
import jp.co.telteno.android.bsreader.common.BSLib;
import jp.co.telteno.android.bsreader.dl.AbstractBSAsync;
import jp.co.telteno.android.bsreader.dl.AbstractBSDL;
import jp.co.telteno.android.bsreader.error.BSError;
import jp.co.telteno.android.bsreader.error.BSException;
import jp.co.telteno.android.bsreader.error.ErrorCode;
import jp.co.telteno.android.bsreader.extentionpage.ExtentionPage;
import jp.co.telteno.android.bsreader.resource.ResOptionMenu;
import jp.co.telteno.android.bsreader.touch.BSTouch;
import jp.co.telteno.android.bsreader.touch.Coordinate;

public class BSRScrl implements BSDef
{
    /**
     * @brief R-Scll用再描画処理用フラグ
     */
    private boolean m_fEventReady;
    
    /**
     * @brief 見開き状態
     */
    private boolean m_fWithSmallpage;
    
    /**
     * @brief 表示中のバンク
     */
    private int m_nRScrlBank;
    
    /**
     * @brief スクロール状態
     */
    private boolean m_fScrollBack;
    
    /**
     * @brief スクロール時間
     */
    private int m_nScrlCount;
    /**
     * Number of steps in a scroll; m_nScrlCount runs from 0 up to this value.
     */
    private int m_nScrlTime;
    
    /**
     * @brief 余白色
     */
    private int m_rgbPageBack;
    
    /**
     * @brief タッチイベント実行待ち状態
     */
    protected boolean m_fBlnEndKey;
    protected int     m_nBlnEndKey;
    
    /**
     * @brief 綴じ
     */
    private boolean m_fLeftBinding;
    
    /**
     * @brief 実は広がっているコマ
     */
    private byte[] m_bInsideFlg;
    
    /**
     * @brief 音声終了後の自動ステップ用フラグ
     */
    private boolean m_fRScrlSndEndAutoStep;
    
    private int	m_nBlkOff;
    private int	m_nBlkSize;
    
    private AbstractBSCanvas		    m_canvas			   = null;	// AbstractBSCanvas		
    AbstractBSViewer		        m_parent			   = null;	// AbstractBSViewer メイン画面
    private BSError                     m_error                = null;  // BSError エラー
    private BSFace                      m_face                 = null;  // BSFace 表現依存クラス
    private AbstractBSDL                m_dl                   = null;  // AbstractBSDL ダウンロードクラス
    private AbstractBSAsync             m_async                = null;  // AbstractBSAsync ダウンロードクラス
    private BSCanvasImage               m_BSImage              = null;  // BSCanvasImage オフスクリーン画像保持用
    private BSTouch                     m_Touch                = null;  // BSTouch    タッチ処理
    
    private RscrlExtentionData			m_rscrlExtensionData   = null;  // RscrlExtentionData RS用拡張情報ファイルデータ
    private ExtentionPage				m_rscrlExtentionPage   = null;	// ExtentionPage RS用拡張ページ
    
    /**
     * R-Scrl描画位置/レクタングル
     */
    public  int[][] 					m_rcPlaneRect          = null; 
    int 								m_nPageNo;         
    private int[] 						m_nFrameNo             = null;
    private int[] 						m_rcRealDisp           = new int[4]; // 本当の画面サイズ
    private int[] 						m_rcScrDisp            = new int[4]; // 画面表示位置
    private int[] 						m_rcDisp               = new int[4];
    private int[] 						m_rcZoomDisp           = new int[4];
    private int[][] 					m_ptPageOff            = null; // ページの表示座標計算用
    private int[][] 					m_ptDispOff            = null; // 表示座標
    public int[] 						m_ptScrlBegin          = null;
    private int[] 						m_ptScrlEnd            = null;
    private int[]                       m_ptScrlBeginDisp      = null;
    private int[]                       m_ptScrlEndDisp        = null;
    private int[]                       m_ptScrlDisp           = null;
    private byte[]                      m_bBalloonList;
    
    /**オフスクリーン使用フラグ*/
    public boolean[]                    m_fEnableOffscr        = null; 
    private boolean                     m_fTouchBlnEndKey      = false; 
    private boolean						m_fTouchDoubleEndKey   = false;
    public boolean						m_fUseRSImgcash        = false;
    private boolean 					m_fRScrlSeqScrl        = false;
    private boolean						m_fRScrlConstSeqScrl;
    public int						    m_nBalloonIndex;          // タップの対象となるイベントIndex
    public int						    m_nBalloonListCount;      // タップの候補となるイベント数
    private int 						m_nPlaneRenderCount[]; 
    private int 						m_nPlaneRenderStep;       // イメージバッファのステップ
    private int                         m_nScale               = 100;    // 現在の拡縮率
    private int                         m_nScaleFit            = 100;    // フィット時の拡縮率
    private int							m_nZoomImageScale      = 100;
    private long                        m_lnRScrlSeqScrlIconTime;
    private int[]						m_ptTouchDoubleEndPoint = null;
    // ビューワーの処理結果
    private boolean 					m_fRScrlViewerResult = false;
    

        /**
         * R-scl参照のサイクル制御
         */
        public boolean procRScrlview() {
                // Every path through this method reaches the matching popProc at the end.
                m_canvas.pushProc(4);
                if(!setupRScrlview()){
                        // A setup failure is reported but the view still proceeds.
                        m_error.procError(new BSException(ErrorCode.ERRCODE_SETUPVIEW));
                }

                if (!m_canvas.isAppFinish()) {
                	setUpdate(true);
                	this.repaint();
                	boolean isLock = false;
                	boolean isKeyguardLocked;
                	KeyguardManager keyguardManager = (KeyguardManager) (m_parent
                			.getSystemService(Activity.KEYGUARD_SERVICE));
                	isLock = keyguardManager.inKeyguardRestrictedInputMode();
                	isKeyguardLocked = isLock;
                	try {
                		// ロック解除まで待つ
                		while (isKeyguardLocked) {
                			if (m_canvas.isSuspending()) {
                				// アプリケーションがサスペンド中の場合
                				// コンフィグレーションチェンジが終了するまで待つ
                				m_canvas.waitRun();
                			}
            				Thread.sleep(40L);
            				isKeyguardLocked = keyguardManager.inKeyguardRestrictedInputMode();
            			}
                		if(isLock){
                			Thread.sleep(100L);
                		}
                	} catch (Exception err) {
                		// なにもしない
                	}
                        // 表示回転角の設定
                        int angle = m_parent.getWindowManager().getDefaultDisplay()
                                        .getOrientation();
                        m_canvas.setRotation(angle);

                                m_canvas.setRotationable(true);

                        m_parent.startOrientation();
                        //ループ
                        try {
                        	// The loop flag belongs to the process entry pushed above.
                        	setProcLoop(getProcSP()-1, true);
                        	setOptionMenuVisible(true);
                            m_canvas.closeOptionMenu();
                            m_Touch.setTouchEventEnable(true);
                            while ( isProcLoop(getProcSP()-1) ) {
                            	m_Touch.m_syncRScrlProc.setExecThread(true);
                                if ( m_Touch.m_syncRScrlProc.isProcJudge() ) {
                                    //終了の確認
                                    if( m_canvas.isSuspending() ) {
                                        //コンフィグレーションチェンジが終了するまで待つ
                                        m_canvas.waitRun();
                                    } else {
                                        //R-Scrlとしての機能。ページを表示する
                                        onRScrlRotaiton(); // 画面が回転したか確認

                                        if( !isUpdate() ) {
                                            if ( !touchRScrlPagejump() ) {
                                                readyRScrlevent(); // 再描画の準備
                                                // Rotation is checked again because page jump
                                                // handling and event preparation can take time.
                                                onRScrlRotaiton(); // 画面が回転したか確認
                                                if ( !scrollRScrl() )
                                                {
                                                    if(m_fUseRSImgcash == true){
                                                        m_async.fileLD(m_nPageNo);
                                                    }
                                                    loopRScrlSeqScrlIcon(); //スクロールアイコン点滅処理
                                                    readyRScrlevent(); // 再描画の準備
                                                    createRSImage2(true);
                                                    // Handlers run in order and the first one that
                                                    // reports handling stops the rest; key check and
                                                    // option menu run only when none did.
                                                    if ( !beginRScrlSeqScrlMesbox() &&
                                                         !endRScrlSeqScrlMesbox() && //終了アイコン
                                                         !rscrlDialogSelectedIndex() && //終了ダイアログ
                                                         !rscrlSndEndAutoStep() && 
                                                         !rscrlWaitTimeAutoStep() && 
                                                         !rscrlSeekBarSelectedIndex() ) {
                                                        keyCheckRScrlview(); // キーチェック
                                                        while ( optionMenuRScrlview() ); // オプションメニュー
                                                    }
                                                }
                                            }
                                            
                                            if ( isProcLoop(getProcSP()-1) ) {
                                                if ( isUpdate() ){
                                                    this.repaint();
                                                }
                                            } else {
                                                setUpdate(false);
                                                break;
                                            }
                                        }
                                    }
                                    m_Touch.m_syncRScrlProc.setExecThread(false);
                                }
                                // Fixed 40 ms poll, also when the touch sync does not allow
                                // processing.
                                Thread.sleep(40L);
                            }
                        } catch (InterruptedException err) {
                        	// そのまま終了
                        }
                }

                // Waits for a pending configuration change before tearing the view down.
                m_canvas.waitOnConfigurationChanged();

                exitRScrlview();

                m_canvas.popProc();
                return m_fRScrlViewerResult;
        }
        
    
    
    /**
    * @brief 画面描画
    * @return 成功でTRUE
    */
    public boolean renderRScrl(boolean fDisp)
    {
        int[]	ptPageOff = new int[2];
        int[]	rcDisp = new int[4];
        int[]   rcPage        = new int[4];
        
        // 補正前のページオフセット
        int nPageX = m_ptPageOff[m_nRScrlBank][0];
        int nPageY = m_ptPageOff[m_nRScrlBank][1];
        BSLib.copyPOINT(ptPageOff, m_ptPageOff[m_nRScrlBank]);
        BSLib.copyRECT(rcDisp, m_rcZoomDisp);
        BSLib.copyRECT(rcPage, m_rcPlaneRect[0]);
        
        boolean fEdge = (rscrlGetPageEdgePos(rcPage, rcDisp, ptPageOff, ptPageOff));
        
        renderRScrlOffscr(m_BSImage.m_imgRSPage, m_BSImage.m_graDisp, m_BSImage.m_imgDisp, ptPageOff, false);

        if ( fEdge ) {
            // The requested offset went past the page edge: the clamped render is saved to the
            // work buffer, the view is cleared to the margin colour, and the saved image is copied
            // back shifted by the clamped distance so the margin shows on the overshoot side.
            BSLib.copyOffscr(null, m_BSImage.m_imgDisp, null, m_BSImage.m_graOff, m_rcDisp, m_rcScrDisp, false); // 退避
            BSLib.fillOffscr(null, m_BSImage.m_graDisp, m_rgbPageBack, m_rcDisp, m_rcScrDisp, false);
            BSLib.setPOINT(ptPageOff, 0, 0);
            if ( nPageX < 0 || (rcPage[2] < rcDisp[2]) ) {
                // Example: nPageX of -50 shifts the saved image right by 50 page units; a page
                // narrower than the view is always shifted by -nPageX.
                ptPageOff[0] = -nPageX;
            } else {
                if ( nPageX > rcPage[2] - rcDisp[2] ) {
                    ptPageOff[0] = rcPage[2] - rcDisp[2] - nPageX;
                }
            }
            if ( nPageY < 0 || (rcPage[3] < rcDisp[3]) ) {
                ptPageOff[1] = -nPageY;
            } else {
                if ( nPageY > rcPage[3] - rcDisp[3] ) {
                    ptPageOff[1] = rcPage[3] - rcDisp[3] - nPageY;
                }
            }
            // The shift is in page units and is converted to display units by the current scale
            // before copying.
            BSLib.zoomPOINT(ptPageOff, ptPageOff, m_nScale, 0);
            BSLib.copyOffscr(null, m_BSImage.m_imgOff, ptPageOff, m_BSImage.m_graDisp, m_rcDisp, m_rcScrDisp, false);
        }
        
        if(fDisp){
            BSLib.copyOffscr(null, m_BSImage.m_imgDisp, null, m_BSImage.m_graOff, m_rcDisp, m_rcScrDisp, false);
        }
        
        setUpdate(true);
        return true;
    }
    
    /**
    * @fn 画面に表示するオフスクリーンのサイズを作成
    * @return なし
    */ 
    public void resetDispayForInit()
    {
        m_BSImage.getAllDispSize(m_rcDisp, m_rcScrDisp, m_rcRealDisp);
        m_nScale = m_BSImage.getScale();
        m_nScaleFit = m_nScale;
        BSLib.zoomScrtoDisp(m_rcZoomDisp, m_rcDisp, m_nScale, 0);
        // The upper zoom limit is twice the fit scale. Example: fit 80 gives a maximum of 160.
        m_canvas.setScaleMAX(m_nScale*2);
        /*******　具体的なグラフィックの作成　*******/
        createRScrlGraphics();
    }
    
    
    /**
     * @fn resetRScrlPage
     * @brief RS用ページ再設定。拡縮率を変えたときに呼び出し。
     * @return BOOL
     */
    public boolean resetRScrlPage(int[]ptPageOff, int nScale)
    {
        m_nScale = nScale;
        BSLib.zoomScrtoDisp(m_rcZoomDisp, m_rcDisp, nScale, 0);
        clearImageDisp();
        setScroll(false);
        m_fEventReady = false;
        // Both banks are disabled first so only the current bank is re-enabled after the new
        // offset is set.
        m_fEnableOffscr[1] = m_fEnableOffscr[0] = false;
        
        setPageOffset(ptPageOff, m_nRScrlBank);
        
        setEnableOffscr(m_nRScrlBank, true);
        renderRScrl(true);
        return true;
    }

    /**
     * @fn rscrlEndBalloon
     * @brief 終了時のバックグラウンド更新
     * @return なし
     */
    public void rscrlEndBalloon()
    {
        BSLib.copyOffscr(null, m_BSImage.m_imgOff, null, m_BSImage.m_graDisp, m_rcDisp, m_rcScrDisp, false);
    }
    
    /**
     * @fn rscrlGetPageEdgePos
     * @brief クリップ情報計算
     * @return m_ptDispOffset[], m_ptPageOffset[]がクリップ範囲でTRUE
     */
    public boolean rscrlGetPageEdgePos(int[]rcPage, int[]rcDisp, int[]ptPageOffset, int[]ptDispOffset)
    {
        boolean fEdge = false;

        // ptPageOffset and ptDispOffset may be the same array, as in renderRScrl and
        // setupRScrlFrame; each axis is written at most once, so aliasing gives the same result.
        BSLib.copyPOINT(ptDispOffset, ptPageOffset);

        if ( ptPageOffset[0] < 0 ) {
            ptDispOffset[0] = 0;
            fEdge = true;
        }
        if ( ptPageOffset[1] < 0 ){
            ptDispOffset[1] = 0;
            fEdge = true;
        }

        if ( ptPageOffset[0] > 0 ){
            // Clamps to the far edge. Example: page width 1000, view 600, offset 500 becomes 400
            // and the result is true. When the page is narrower than the view the limit is
            // negative, so any positive offset becomes that negative value.
            if ( ptPageOffset[0] > rcPage[2] - rcDisp[2] ){
                ptDispOffset[0] = rcPage[2] - rcDisp[2];
                fEdge = true;
            }
        }
        if ( ptPageOffset[1] > 0 ){
            if ( ptPageOffset[1] > (rcPage[3] - rcDisp[3]) ){
                ptDispOffset[1] = rcPage[3] - rcDisp[3];
                fEdge = true;
            }
        }

        return fEdge;
    }
    
    /**
     * @fn rscrlGetPageOverOffset
     * @brief ページ中央座標の計算
     * @return ページと表示領域の比較結果
     */
    public int rscrlGetPageOverOffset(int[]ptOverOffset, int[]rcDisp)
    {
        int[] rcPage = new int[4];
        int[] ptOffset = new int[2];
        int   nPageDisp;

        BSLib.copyRECT(rcPage, m_rcPlaneRect[0]);

        // Centering offset; negative when the page is smaller than the view. Example: page 800
        // wide, view 1000 gives -100.
        ptOffset[0] = (rcPage[2] - rcDisp[2]) / 2;
        ptOffset[1] = (rcPage[3] - rcDisp[3]) / 2;

        nPageDisp = rscrlCompPageDisp(rcDisp);

        if (ptOverOffset != null){
            // Result 1 centers both axes, 2 only x, 3 only y; any other result leaves ptOverOffset
            // unchanged.
            switch(nPageDisp) {
            	case 1:
                    BSLib.copyPOINT(ptOverOffset, ptOffset);
                    break;
                case 2:
                    ptOverOffset[0] = ptOffset[0]; //x座標
                    break;
                case 3:
                    ptOverOffset[1] = ptOffset[1]; //y座標
                    break;
            }
        }

        return nPageDisp;
    }
    
    /**
     * @fn rscrlUseBookmarkJump
     * @brief RS用ブックマークジャンプ
     * @return なし
     */
    public void rscrlUseBookmarkJump(int audioIndex)
    {
        rscrlBookmarkPagejump(audioIndex);
    }

    /**
     * @fn saveBookmark
     * @brief RS用ブックマーク保存
     * @return なし
     */
    public void saveBookmark()
    {
    }
    
    /**
    * @brief  スクロール処理
    * @return スクロール中でtrue それ以外はfalse
    */
    protected boolean scrollRScrl()
    {
    	if ( m_canvas.isScroll() ) {
    		boolean fEndq = false;
    		m_canvas.closeOptionMenu();
    		int[] ptPageOff = new int[2];

    		m_dl.setDLThreadWaitFlag(true);

    		// A scroll step runs while the count has not passed the time; the call after the last
    		// step takes the completion branch.
    		if ( m_nScrlCount <= m_nScrlTime ) {
    			int keyPress = m_canvas.getKeyCode();

    			// end key check
    			if ( m_nScrlCount > m_nScrlTime ) {
    				// scroll completed
    				fEndq = true;
    			} else if ( !m_fScrollBack && (keyPress == 102 || keyPress == 105) ) {
    				// key press -> finish the scroll
    				fEndq = true;
    			} else if ( m_fScrollBack && keyPress == 101) {
    				// key press -> finish the scroll
    				fEndq = true;
    			}

    			// scroll completed
    			if ( fEndq == true ){
    				m_nScrlCount = m_nScrlTime;
    			}
    			if ( m_nScrlCount > m_nScrlTime){
    				m_nScrlCount = m_nScrlTime;
    			}
    			// Keeps the division below from dividing by zero; with count 0 the offset then
    			// stays at the scroll start.
    			if ( m_nScrlTime == 0){
    				m_nScrlTime = 1;
    			}

    			BSLib.fillOffscr(null, m_BSImage.m_graDisp, m_rgbPageBack, m_rcDisp, m_rcScrDisp, false);

    			// Linear step from begin to end, multiplied before dividing so integer truncation
    			// happens only once. Example: begin x 0, end x 300, count 2 of time 6 gives 0 +
    			// 300*2/6 = 100.
    			ptPageOff[0] = m_ptScrlBegin[0] + (m_ptScrlEnd[0]-m_ptScrlBegin[0]) * m_nScrlCount / m_nScrlTime;
    			ptPageOff[1] = m_ptScrlBegin[1] + (m_ptScrlEnd[1]-m_ptScrlBegin[1]) * m_nScrlCount / m_nScrlTime;

    			setPageOffset(ptPageOff, m_nRScrlBank);

    			renderRScrl(false);

    			++m_nScrlCount;
    		} else {
    			// scroll completed
    			setScroll(false);
    			m_dl.setDLThreadWaitFlag(false);

    			BSLib.fillOffscr(null, m_BSImage.m_graDisp, m_rgbPageBack, m_rcDisp, m_rcScrDisp, false);

    			// The back buffer is flipped before rendering so the completed frame is drawn from
    			// the bank just scrolled to.
    			flipRScrlOffscr();

    			// draw on the page back buffer
    			renderRScrl(true);

    			// redraw this frame
    			setUpdate(true);
    			this.repaint();

    			// Frame advance, inside-event setup and the auto-step timers are only set up once
    			// the scroll has fully ended, never mid-scroll.
    			nextRScrlFrame();

    			setupRScrlInsideEvent();

    			// setup this frame for voice auto step
    			setupRScrlSndEndAutoStep();
    			setupRScrlWaitTimeAutoStep(m_fScrollBack);
    		}
    		
    		resetKeyCode();
    		setUpdate(true);
    		return true;
    	}
    	
    	return false;
    }
    
    /**
     * @fn setBlnEndKey
     * @brief キーコマンド及びホイールの状態セット
     * @return なし
     */
    public void setBlnEndKey(int nCode, boolean fKey)
    {
        // Code and flag are set as a pair.
        m_nBlnEndKey = nCode;
        m_fBlnEndKey = fKey;
    }
    
    /**
    * @brief 表示領域変更
    * @param rcNew 新しい領域
    */
    public void setDisp(int[] rcNew)
    {
        m_rcDisp = rcNew;
    }
    
    /**
     * @fn setEnableOffscr
     * @brief オフスクリーン使用セット
     * @return なし
     */
    public void setEnableOffscr(int bank, boolean fEnable)
    {
        m_fEnableOffscr[bank] =	fEnable;
    }
    
    /**
     * @fn setPageOffset
     * @brief 画面表示のセット
     * @return なし
     */
    protected void setPageOffset(int[]ptPageOff, int bank)
    {
        // The page offset and display offset of a bank are always updated together.
        BSLib.copyPOINT(m_ptPageOff[bank], ptPageOff);
        calcPageToDisp(ptPageOff, m_ptDispOff[bank]);
    }
    
    /**
     * @fn setRScrlSndEndAutoStep
     * @brief 音声終了後のフラグセット
     * @return なし
     */
    public void setRScrlSndEndAutoStep(boolean fFragSet)
    {
        m_fRScrlSndEndAutoStep = fFragSet;
    }
    
    /**
     * @brief ダブルタップ終了キーのセット
     * @param fFragSet タッチ後のイベントフラグ
     * @param ptx x座標
     * @param pty y座標
     */
    public void setTouchDoubleEndKey(boolean fFragSet,int ptx,int pty)
    {
        m_fTouchDoubleEndKey = fFragSet;
        BSLib.setPOINT(m_ptTouchDoubleEndPoint, ptx, pty);
    }
    
    /**
     * @fn setupRScrlFrame
     * @brief フレーム座標の計算
     * @return なし
     */
    protected void setupRScrlFrame(int index, int nFrameNo, int nDirection)
    {
        m_nFrameNo[index] = nFrameNo;

        int[] ptPageOff = new int[2];
        BSLib.setPOINT(ptPageOff, 0, 0);

        int rcPage_x = m_rcPlaneRect[0][0];
        int rcPage_y = m_rcPlaneRect[0][1];
        int rcPage_width = m_rcPlaneRect[0][2];
        int rcPage_hegith = m_rcPlaneRect[0][3];
        int[] rcDisp = new int[4];
        BSLib.copyRECT(rcDisp, m_rcZoomDisp);

        switch(nDirection) {
        // Direction 0 keeps the bank's current offset and only reapplies clamping and centering.
        case 0:
            BSLib.copyPOINT(ptPageOff, m_ptPageOff[index]);
            break;
        default:
            int[] rcFrame = new int[4];
            // The frame rectangle is used only when it exists and constant sequential scroll is
            // off; otherwise the switch falls through to the page-edge calculation.
            if ( getRScrlFrameRect(m_nFrameNo[index], rcFrame) && !m_fRScrlConstSeqScrl ) {
                if ( nDirection == 1 ) {
                    if ( rcFrame[2] >= rcDisp[2] ) {
                        // Direction 1 aligns the frame's right end with the view when the frame is
                        // at least as wide; other directions do the same with the bottom end.
                        ptPageOff[0] = rcFrame[0] + rcFrame[2] - rcDisp[2];
                    } else {
                        ptPageOff[0] = rcFrame[0];
                    }
                    ptPageOff[1] = rcFrame[1];
                } else {
                    ptPageOff[0] = rcFrame[0];
                    if ( rcFrame[3] >= rcDisp[3] ) {
                        ptPageOff[1] = rcFrame[1] + rcFrame[3] - rcDisp[3];
                    } else {
                        ptPageOff[1] = rcFrame[1];
                    }
                }

                break;
            }

            // フレームが取れない場合はページ端から求める
            int edge;

            // The starting page edge comes from binding and direction as a value 0 to 3.
            if ( !m_fLeftBinding ) {
                if ( nDirection == 1 ) {
                    edge = 0;
                } else {
                    edge = 2;
                }
            } else {
                if ( nDirection == 1 ) {
                    edge = 1;
                } else {
                    edge = 3;
                }
            }

            // Wide mode rotates the edge by one; the mask wraps 3 back to 0.
            if ( m_face.isWideMode() ) {
                edge += 1;
                edge &= 3;
            }

            rscrlGetFrameEdgePos(edge, m_rcPlaneRect[0], ptPageOff);

            if ( rcPage_width < rcDisp[2] ) {
                ptPageOff[0] = CommonUtils.divideOffset(rcPage_width, rcDisp[2], 2, rcPage_x);
            }
            if ( rcPage_hegith < rcDisp[3] ) {
                ptPageOff[1] = CommonUtils.divideOffset(rcPage_hegith, rcDisp[3], 2, rcPage_y);
            }
            break;
        }

        // Clamping must come before centering so axes where the page fits the view end up centered
        // rather than at the edge.
        rscrlGetPageEdgePos(m_rcPlaneRect[0], rcDisp, ptPageOff, ptPageOff);
        rscrlGetPageOverOffset(ptPageOff, rcDisp);

        setPageOffset(ptPageOff, index);
    }
    
    
    /**
     * @breif ページのデータを表示バッファとワークバッファに読み込む準備
     * @return 成功でTRUE
     */
    protected boolean setupRScrlPage(int nPageNo)
    {
        m_rscrlExtentionPage = null;
        m_nZoomImageScale = 100;

        // On load failure the previous page state is left untouched.
        if ( !loadRScrlPageFile(nPageNo) ) {
            return false; //画像があるか
        }

        m_fRScrlConstSeqScrl = chkRScrlConstSeqScrl();
        setRScrlPlaneFitScale();

        m_nRScrlBank = 0;

        m_fEnableOffscr[1] = m_fEnableOffscr[0] = false;

        // Clears 108 bytes, so m_bInsideFlg must hold at least that many.
        BSLib.zeroByte(m_bInsideFlg, 0, 108);
        
        setScroll(false); // 初期化
        m_fEventReady = false;
        m_nPageNo = nPageNo;
        m_fUseRSImgcash = false; //RS用イメージ有効か
        BSLib.setPOINT(m_nPlaneRenderCount, 0, 0);
        m_nPlaneRenderStep = 0; //イメージバッファのステップ
        m_nBlkOff = 0;
        m_nBlkSize = 0;

        // Image creation failure is reported, but the method still returns true.
        if ( !createRScrlImagePage() ) {
            m_error.procError(new BSException(ErrorCode.ERRCODE_CREATEIMAGE));
        }

        m_lnRScrlSeqScrlIconTime = 0l;

        if(m_rscrlExtensionData != null){
            judgmentRscrlCondition();
        }
        
        m_parent.runOnUiThread(new DownTouchAction(this));
        
        
        return true;
    }
    
    /**
     * @fn setupRScrlScrollPage
     * @brief スクロールページセットアップ
     * @return なし
     */
    public void setupRScrlScrollPage()
    {
        int audioName = m_nRScrlBank;

        // XOR with 1 selects the other bank. Both ends are mapped to the display through the
        // current bank.
        BSLib.copyPOINT(m_ptScrlBegin, m_ptPageOff[audioName]);
        BSLib.copyPOINT(m_ptScrlEnd, m_ptPageOff[audioName^1]);

        posPageToDisp(m_ptScrlBegin, m_ptScrlBeginDisp, audioName);
        posPageToDisp(m_ptScrlEnd, m_ptScrlEndDisp, audioName);

        BSLib.copyPOINT(m_ptScrlDisp, m_ptScrlBeginDisp);
    }
    
    /**
    * @brief  タップ（再生近傍）
    * @param pt 座標
    * @param fDouble タップ後の終了キー状態
    */
    public int touchReleasedRScrlTapBalloon(Coordinate pt, boolean fDouble)
    {
        int[] rc = new int[4];
        int audioIdx = 0; // 対象となるイベントのindex。

        audioIdx = m_nBalloonIndex;
        
        //MainMenuに行っている場合
        if(m_Touch.isMainMenuDisplpay()){
            // With the main menu showing, the background is restored and this view's loop is ended
            // before the menu is created.
            rscrlEndBalloon();
            setProcLoop(getProcSP()-1, false);
            m_parent.createMainMenu();
            return 0;
        }

        if ( !isScrlBalloonClickEvent(m_nBalloonIndex) ) {
            audioIdx = m_nBalloonIndex;
            // Current entry is not a click event: returns 20 unless it is the last entry, in which
            // case it falls through to the tap handling.
            if ( (audioIdx + 1) < m_nBalloonListCount ) {
                return 20;
            }
        } else {
            int[] rcDisp = new int[4];
            BSLib.copyRECT(rcDisp, m_rcZoomDisp);
            // Hit-tests every click event: its rectangle is mapped to the current bank's display,
            // cut to the visible area and scaled before being compared with the touch point.
            for ( int listIdx = 0; listIdx < m_nBalloonListCount; listIdx++ ) {
                if ( isScrlBalloonClickEvent(listIdx) ){
                    int eventIdx = m_bBalloonList[listIdx];
                    getScrlClickEventRect(eventIdx, rc);
                    rectPageToDisp(rc, rc, m_nRScrlBank);
                    if ( BSLib.intersectRect(rc, rcDisp, rc) ){
                        BSLib.zoomRECT(rc, rc, m_nScale, 0);
                        if ( pt.isInsideRect(rc, m_rcScrDisp) && getScrlClickEventCode(eventIdx) ) {
                            m_nBalloonIndex = listIdx;
                            return 23;
                        }
                    }
                }
                else if ( audioIdx == m_nBalloonIndex && m_nBalloonIndex < listIdx ) {
                    audioIdx = listIdx;
                }
            }
        }
        if ( audioIdx != m_nBalloonIndex && audioIdx < m_nBalloonListCount ){
            // Stores one less than the found entry and returns 20.
            m_nBalloonIndex = audioIdx - 1;
            return 20;
        }

        // Outside spread view on a scroll frame, the tap also arms the end key.
        if (!m_fWithSmallpage && m_fRScrlSeqScrl) { // 見開き以外＋スクロールコマの場合
            m_nBlnEndKey = 0x00cf;
            m_fBlnEndKey = true;
        }

        m_fTouchBlnEndKey = fDouble;
        return ResOptionMenu.BACK.getKeyCode(); // タップ扱い
    }
}
