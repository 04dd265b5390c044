package jp.co.telteno.android.bsreader.rscrl;

import jp.co.telteno.android.bsreader.bs.AbstractBSCanvas;
import jp.co.telteno.android.bsreader.bs.AbstractBSViewer;
import jp.co.telteno.android.bsreader.bs.BSCanvasImage;
import jp.co.telteno.android.bsreader.common.BSDef;
import jp.co.telteno.android.bsreader.common.BSFace;
import jp.co.telteno.android.bsreader.common.BSLib;
import jp.co.telteno.android.bsreader.common.BSMenu;
import jp.co.telteno.android.bsreader.common.BSObfuscate;
import jp.co.telteno.android.bsreader.composite.BSComposite;
import jp.co.telteno.android.bsreader.dl.AbstractBSDL;
import jp.co.telteno.android.bsreader.extentiondata.PointerInt;
import jp.co.telteno.android.bsreader.extentionpage.ExtentionPage;
import jp.co.telteno.android.bsreader.touch.BSTouch;
import jp.co.telteno.android.dnpstream.syncaccessor.BSSyncManager;

public class BSRScrl implements BSDef {
    protected boolean m_fBlnEndKey = false;
    private boolean m_fEventReady;
    private boolean m_fLeftBinding;
    private boolean m_fRScrlConstSeqScrl;
    private boolean m_fScrollBack;
    private long m_lnRScrlSeqScrlIconTime;
    public int m_nBalloonIndex;
    public int m_nBalloonListCount;
    protected int m_nBlnEndKey = 0;
    private int m_nEventHead;
    private int m_nEventcodeId;
    private int m_nEventcodeParam;
    private int m_nExpandBallonNo;
    int m_nPageNo;
    private int m_nPlaneRenderStep;
    private long m_nRScrlKeyDownEventTime;
    private int m_nZoom;
    private int m_nZoomPage;
    /** HLスクロールアイコン */
    private final int[][] m_nSeqScrolIconID = new int[4][4];
    private AbstractBSCanvas m_canvas = null;
    /** 親窓へのポインタ */
    AbstractBSViewer m_parent = null;
    /** BSFace */
    private BSFace m_face = null;
    /** BSComposite */
    private BSComposite m_master = null;
    /** 標準DLへのポインタ */
    private AbstractBSDL m_dl = null;
    /** ビットマップイメージ読み込みクラス */
    private BSCanvasImage m_BSImage = null;
    /** RScrlタッチ処理クラス */
    private BSTouch m_Touch = null;
    /** メニュークラス */
    private BSMenu m_menu = null;
    private RscrlExtentionData m_rscrlExtensionData = null;
    private ExtentionPage m_rscrlExtentionPage = null;
    public BSRScrlZoom m_rscrlZoom = null;
    public BSRScrlImageCash m_rscrlImgCash = null;
    private int[] m_rcRealDisp = new int[4];
    private int[] m_rcScrDisp = new int[4];
    private int[] m_rcDisp = new int[4];
    private int[] m_rcZoomDisp = new int[4];
    /** ページデータ */
    private byte[] m_pbPage = null;
    public boolean[] m_fEnableOffscr = null;
    private int[][] m_ptPageOff = null;
    private int[][] m_ptDispOff = null;
    private int[] m_nFrameNo = null;
    private int[] m_rcFrameAll = null;
    private byte[] m_bRenderPri = null;
    private byte[] m_bRenderFlg = null;
    private byte[] m_bBalloonList = null;
    private byte[] m_bBalloonAtr = null;
    private byte[] m_bBalloonParam = null;
    private byte[] m_bInsideFlg = null;
    private boolean m_fTouchBlnEndKey = false;
    private int[] m_ptTouchDoubleEndPoint = null;
    public int[] m_ptScrlBegin = null;
    private int[] m_ptScrlEnd = null;
    private int[] m_ptScrlBeginDisp = null;
    private int[] m_ptScrlEndDisp = null;
    private int[] m_ptScrlDisp = null;
    private int[] m_nPlaneAdr = null;
    /** プレーン数分 [x,y,wid,hei] */
    public int[][] m_rcPlaneRect = null;
    private int[][] m_szPlaneBlk = null;
    private int[] m_nPlaneAtr = null;
    private int[] m_nPlaneRenderCount = null;
    private int[] m_nPlaneRenderOff = null;
    private boolean m_fRScrlSeqScrl = false;
    private int[] m_ptPageOffBkup = null;
    private boolean m_fRScrlSecScrlEndMes = false;
    private boolean m_fRScrlSecScrlBeginMes = false;
    private short[] m_nSeqscrlIconId = null;
    private boolean m_fRScrlViewerResult = false;
    private int m_nScale = 100;
    private int m_nScaleFit = 100;
    private int[] m_rcZoomPlaneRect = null;
    private int[] m_nZoomPlaneAdr = null;
    private int[] m_szZoomBlock = null;
    private byte[] pagebin50 = null;

    private boolean initRScrlview() {
        int i;
        m_rscrlZoom = new BSRScrlZoom(m_canvas);
        m_rscrlImgCash = new BSRScrlImageCash(m_canvas);
        if (m_face.isExtention50()) {
            m_rscrlExtensionData = new RscrlExtentionData();
        }
        wideResImageTurn();
        m_nSeqScrolIconID[0][0] = 6;     // RS_FSCUR_R
        m_nSeqScrolIconID[0][1] = 9;     // RS_FSTURN_LU
        m_nSeqScrolIconID[0][2] = 8;     // RS_FSTURN_LD
        m_nSeqScrolIconID[0][3] = 3;     // RS_FSPAGE_R
        m_nSeqScrolIconID[1][0] = 7;     // RS_FSCUR_U
        m_nSeqScrolIconID[1][1] = 0;
        m_nSeqScrolIconID[1][2] = 0;
        m_nSeqScrolIconID[1][3] = 0;
        m_nSeqScrolIconID[2][0] = 5;     // RS_FSCUR_L
        m_nSeqScrolIconID[2][1] = 10;    // RS_FSTURN_RD
        m_nSeqScrolIconID[2][2] = 11;    // RS_FSTURN_RU
        m_nSeqScrolIconID[2][3] = 2;     // RS_FSPAGE_L
        m_nSeqScrolIconID[3][0] = 4;     // RS_FSCUR_D
        m_nSeqScrolIconID[3][1] = 0;
        m_nSeqScrolIconID[3][2] = 0;
        m_nSeqScrolIconID[3][3] = 0;
        m_BSImage.getAllDispSize(m_rcDisp, m_rcScrDisp, m_rcRealDisp);
        // The fit scale and the current scale both start at the image scale; m_nScaleFit keeps the
        // value to return to.
        m_nScaleFit = m_nScale = m_BSImage.getScale();
        BSLib.zoomScrtoDisp(m_rcZoomDisp, m_rcDisp, m_nScale, 0);
        // The maximum scale is twice the fit scale. For example, a fit of 100 allows up to 200.
        m_canvas.setScaleMAX(m_nScale * 2);
        try {
            // If creating the graphics fails, this returns before any of the working arrays below
            // are allocated.
            if (!createRScrlGraphics())
                return false;
            m_fEnableOffscr = new boolean[2];
            for (i = 0; i < 2; i++)
                m_fEnableOffscr[i] = false;
            m_pbPage = null;
            m_ptPageOff = new int[2][2];
            m_ptDispOff = new int[2][2];
            m_nFrameNo = new int[2];
            m_rcFrameAll = new int[4];
            m_ptScrlBegin = new int[2];
            m_ptScrlEnd = new int[2];
            m_ptScrlBeginDisp = new int[2];
            m_ptScrlEndDisp = new int[2];
            m_ptScrlDisp = new int[2];
            // The per-plane and per-balloon tables all hold 108 entries.
            m_nPlaneAdr = new int[108];
            m_rcPlaneRect = new int[108][4];
            m_szPlaneBlk = new int[108][4];
            m_nPlaneAtr = new int[108];
            m_nPlaneRenderCount = new int[2];
            m_nPlaneRenderOff = new int[2];
            m_rcZoomPlaneRect = new int[4];
            m_szZoomBlock = new int[4];
            m_nZoomPlaneAdr = new int[108];
            m_ptPageOffBkup = new int[2];
            m_nSeqscrlIconId = new short[4];
            m_bBalloonList = new byte[108];
            m_bBalloonAtr = new byte[108];
            m_bBalloonParam = new byte[108];
            m_bInsideFlg = new byte[108];
            BSLib.zeroByte(m_bInsideFlg, 0, 108);
            m_bRenderPri = new byte[108];
            m_bRenderFlg = new byte[108];
            m_ptTouchDoubleEndPoint = new int[2];
        } catch (Exception e) {
            return false;
        }
        m_fRScrlViewerResult = false;
        m_nZoom = 100;
        m_nExpandBallonNo = 0;
        BSLib.setPOINT(m_nPlaneRenderCount, 0, 0);
        m_nPlaneRenderStep = 0;
        // -1 matches no page number.
        m_nZoomPage = -1;
        m_fLeftBinding = m_face.isLeftBinding();
        int lastPage;
        // With a composite, m_nPageNo is left as already set. Otherwise the last synced page is
        // restored, and -1 (none) falls back to page 0.
        if (m_master == null)
        {
            lastPage = BSSyncManager.getInstance().getLastPageNo();
            m_nPageNo = (lastPage == -1) ? 0 : lastPage;
        }
        return true;
    }

    private boolean isProcLoop(int index) {
        return m_canvas.isProcLoop(index);
    }

    /** 前回のキーイベントから2000ミリ秒以上経過していたらtrue */
    private boolean isRepeatedlyKeyEvent() {
        long nowTime = System.currentTimeMillis();
        if ((nowTime - m_nRScrlKeyDownEventTime) < 2000)
            return false;
        m_nRScrlKeyDownEventTime = System.currentTimeMillis();
        return true;
    }

    private boolean isUpdate() {
        return m_canvas.isUpdate();
    }

    private void judgmentRscrlCondition() {
        // This only applies to 5.0 books with a judgment condition. The event id and param are
        // replaced only when the judgment succeeds, and the PointerInt pair carries the new values
        // out.
        if (m_rscrlExtensionData != null && m_rscrlExtensionData.isJudgmentCondition()) {
            PointerInt eventIdPointer = new PointerInt(m_nEventcodeId);
            PointerInt eventParamPointer = new PointerInt(m_nEventcodeParam);
            if (m_rscrlExtensionData.judgmentCondition(eventIdPointer, eventParamPointer, m_pbPage,
                    m_nEventHead)) {
                m_nEventcodeId = eventIdPointer.get();
                m_nEventcodeParam = eventParamPointer.get();
            }
        }
    }

    private boolean keyCheckRScrlballoon() {
        boolean fResult = false;

        // While an event is ready, the key is neither handled nor cleared.
        if (m_fEventReady) {
            return false;
        }
        switch (m_canvas.getKeyCode()) {
            case 201:
                rscrlEndBalloon();
                // Each close path clears the loop flag at index getProcSP() - 1, ending the
                // current balloon loop.
                setProcLoop(getProcSP() - 1, false);
                fResult = true;
                break;
            case 202:
            case 105:
                if (isScrlBalloonClickEvent()) {                            // スクロール時のバルーン・クリックイベント用
                    if (!getScrlClickEventCode(m_bBalloonList[m_nBalloonIndex])) {
                        break;
                    }
                    setupRScrlevent(m_nEventcodeId, m_nEventcodeParam);
                    // Event codes 12 and 14 also end the balloon after they are set up.
                    if (m_nEventcodeId == 12 || m_nEventcodeId == 14) {
                        rscrlEndBalloon();
                        setProcLoop(getProcSP() - 1, false);
                    }
                } else {													// 次のバルーンリスト
                    if (!rscrlNextBalloon()) {
                        rscrlEndBalloon();
                        setProcLoop(getProcSP() - 1, false);
                    }
                }
                fResult = true;
                break;
            case 101:														// 前のバルーンリスト
                if (!rscrlPrevBalloon()) {
                    rscrlEndBalloon();
                    setProcLoop(getProcSP() - 1, false);
                }
                fResult = true;
                break;
            case 102:														// 次のバルーンリスト
                if (!rscrlNextBalloon()) {
                    rscrlEndBalloon();
                    setProcLoop(getProcSP() - 1, false);
                }
                fResult = true;
                break;
            case 103:
            case 104:
                rscrlEndBalloon();
                // The closing key is kept so that keyCheckRScrlview can post it again and the view
                // also acts on it.
                m_fBlnEndKey = true;
                m_nBlnEndKey = m_canvas.getKeyCode();
                setProcLoop(getProcSP() - 1, false);
                fResult = true;
                break;
            default:
                break;
        }

        // A touch page-turn with no key pending closes the balloon while the balloon loop is still
        // running and the finger is up.
        if (m_Touch.m_fTouchNext || m_Touch.m_fTouchPrev) {
            if (isProcLoop(getProcSP() - 1) && !m_Touch.isTouchStart()) {
                if (m_canvas.getKeyCode() == 0) {
                    rscrlEndBalloon();
                    setProcLoop(getProcSP() - 1, false);
                    fResult = true;
                }
            }
        }

        resetKeyCode();
        return fResult;
    }

    private boolean keyCheckRScrlview() {
        boolean fResult = false;
        // Early returns here leave the key code set, so the key stays pending until these states
        // clear. The touch case below discards it instead.
        if (m_fEventReady) {
            return false;
        }

        if (m_fRScrlSecScrlBeginMes || m_fRScrlSecScrlEndMes) {
            return false;
        }

        if (m_canvas.isRotationExec()) {
            return false;
        }
        if (m_Touch.m_fTouchNext || m_Touch.m_fTouchPrev) {
            resetKeyCode();
            return false;
        }
        int keyCode = m_canvas.getKeyCode();
        switch (keyCode) {
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
                if (m_fRScrlSeqScrl) {
                    switch (keyCode) {
                        case 101:
                        case 104:
                            // Seq-scroll direction argument: 101 gives 1 and 104 gives 0 here; 102
                            // gives 3 and 103 gives 2 below. When no further scroll is possible,
                            // an expanded page is restored first. Otherwise the page turns, and
                            // its direction depends on the binding.
                            if (!scrlRScrlSeqScrl((keyCode == 101) ? 1 : 0)) {
                                if (ExtentionPage.rscrlIsExpandingPage(m_rscrlExtentionPage)) {
                                    rscrlExpandPageRestore();
                                    break;
                                }
                                if (!m_fLeftBinding) {
                                    prevRScrlPage();
                                    if (!setupRScrlSeqScrl()) {
                                        exitRScrlSeqScrl();
                                    }
                                } else {
                                    if (!nextRScrlPage()) {
                                        if (!setupRScrlSeqScrl()) {
                                            exitRScrlSeqScrl();
                                        }
                                    }
                                }
                            }
                            break;
                        case 102:
                        case 103:
                            if (!scrlRScrlSeqScrl((keyCode != 102) ? 2 : 3)) {
                                if (ExtentionPage.rscrlIsExpandingPage(m_rscrlExtentionPage)) {
                                    rscrlExpandPageRestore();
                                    break;
                                }
                                if (!m_fLeftBinding) {
                                    if (!nextRScrlPage()) {
                                        if (!setupRScrlSeqScrl()) {
                                            exitRScrlSeqScrl();
                                        }
                                    }
                                } else {
                                    prevRScrlPage();
                                    if (!setupRScrlSeqScrl()) {
                                        exitRScrlSeqScrl();
                                    }
                                }
                            }
                            break;
                        case 105:
                            if (procRScrlballoon(false)) {
                                setUpdate(true);
                            }
                            break;
                        default:
                            break;
                    }
                    fResult = true;
                } else {
                    switch (chgRScrlAssignKeycode(keyCode)) {
                        case 101:
                            prevRScrlFrame();
                            // When the previous frame cannot be scrolled to, an expanded page is
                            // restored; only if no page is expanded does the view go to the
                            // previous page.
                            if (setupRScrlScroll(1)) {
                                setScroll(true);
                                m_fScrollBack = true;
                            } else {
                                if (ExtentionPage.rscrlIsExpandingPage(m_rscrlExtentionPage)) {
                                    rscrlExpandPageRestore();
                                } else {
                                    prevRScrlPage();
                                }
                            }
                            fResult = true;
                            break;
                        case 102:
                            nextRScrlStep();
                            fResult = true;
                            break;
                        case 105:
                            if (procRScrlballoon(false)) {
                                setUpdate(true);
                                // A balloon step normally consumes the key. Only when
                                // m_fTouchBlnEndKey is set is the flag cleared and the view also
                                // advanced.
                                if (!m_fTouchBlnEndKey) {
                                    fResult = true;
                                    break;
                                }
                                m_fTouchBlnEndKey = false;
                            }
                            nextRScrlStep();
                            fResult = true;
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 203: {
                int nMenuReturn = m_menu.procMainmenu();
                // Wait for any configuration change caused by the menu to finish before acting on
                // its result.
                m_canvas.waitOnConfigurationChanged();
                int pageNo;
                switch (nMenuReturn) {
                    case 4:
                        m_fRScrlViewerResult = false;
                        setProcLoop(getProcSP() - 1, false);
                        m_canvas.exit();
                        break;
                    case 1:
                        if (m_master != null) {
                            int viewMode = m_menu.getJumbTableViewMode();
                            pageNo = m_master.getIndexPageNo(viewMode, m_menu.getJumpTablePage(), m_menu.getJumpTableKoma());
                        } else {
                            // Without a composite, the jump table page is 1-based. For example,
                            // page 1 becomes index 0.
                            pageNo = m_menu.getJumpTablePage() - 1;
                        }
                        rscrlPagejump(pageNo);
                        if (m_parent.isMainMenuVisible()) {
                            m_canvas.m_mainMenu.updatePage();
                            m_canvas.m_mainMenu.updateSeekBar(pageNo);
                        }
                        break;
                    case 3:
                        pageNo = m_canvas.m_menu.getBookMrakJumpPage();
                        rscrlUseBookmarkJump(pageNo);
                        if (m_parent.isMainMenuVisible()) {
                            m_canvas.m_mainMenu.updatePage();
                            m_canvas.m_mainMenu.updateSeekBar(pageNo);
                        }
                        break;
                    default:
                        break;
                }
                setUpdate(true);
                fResult = true;
                break;
            }
            case 204:
                if (!m_face.isDisenableMoveMenu() && m_menu.procMovemenu(m_nPageNo)) {
                    setUpdate(true);
                }
                fResult = true;
                break;
            case 205:
                // Zoom is refused when free scroll is disabled, unless constant seq scroll is on.
                if (m_face.isNoFreeScroll() && !m_fRScrlConstSeqScrl) {
                    break;
                }
                if (m_rscrlZoom != null) {
                    if (m_rscrlZoom.procRScrlZoom()) {
                        setUpdate(true);
                        repaint();
                    }
                }
                fResult = true;
                break;
            case 206:
                chgRScrlWholePage();
                fResult = true;
                break;
            case 207:
                // Seq scroll can be toggled at most once every 2000 ms.
                if (isRepeatedlyKeyEvent()) {
                    chgRScrlSeqScrl();
                    fResult = true;
                }
                break;
            default:
                break;
        }
        // A key that closed the balloon (103/104 in keyCheckRScrlballoon) is posted again here
        // instead of being cleared, so this view handles it on its next pass.
        if (m_fBlnEndKey) {
            m_fBlnEndKey = false;
            setKeyCode(m_nBlnEndKey);
        } else
            resetKeyCode();

        return fResult;
    }

    //-------------------------------
    // 読み込み
    //-----------------------------------------------------
    private boolean loadRScrlPageFile(int nPage) {
        // Drop the old page before collecting garbage so its memory can be reclaimed before the
        // new copy is allocated.
        m_pbPage = null;
        System.gc();
        byte[] tmp = m_dl.getFileDB(nPage);
        if (tmp == null)
            return false;

        // This is a separate copy of the buffer returned by getFileDB.
        m_pbPage = new byte[tmp.length];
        System.arraycopy(tmp, 0, m_pbPage, 0, tmp.length);

        if (m_face.checkFileVersionEqual(5, 0))    //5.0か
        {
            //こっから5.0の展開
            pagebin50 = m_pbPage;
            // pagebin50 keeps the whole 5.0 file because loadRScrlScalingPageFile later copies
            // other splits out of it. m_pbPage is then cut down to split 0 only.
            Object[] r50FileInfoReturn = BSObfuscate.getR50fileInfo(pagebin50);
            int nSplitHead[] = (int[]) r50FileInfoReturn[0];
            int nSplitOff[] = (int[]) r50FileInfoReturn[1];

            byte[] pageBin = new byte[nSplitHead[0]];
            System.arraycopy(m_pbPage, nSplitOff[0], pageBin, 0, nSplitHead[0]);
            m_pbPage = pageBin;
        }
        if (!getRScrlStoryHead(m_pbPage)) {
            return false;
        }
        return true;
    }

    private boolean loadRScrlPageFile(int nPage, boolean bNormalZip) {

        // Every failure path hides the progress bar before returning, so it never stays shown.
        m_canvas.showProgressBar(true);
        if (bNormalZip) { // ページ展開
            if (!loadRScrlPageFile(nPage)) {
                m_canvas.showProgressBar(false);
                return false;
            }
        } else {
            if (!loadRScrlScalingPageFile(nPage)) {
                m_canvas.showProgressBar(false);
                return false;
            }
        }
        m_canvas.showProgressBar(false);
        return true;
    }

    private boolean loadRScrlScalingPageFile(int nPage) {
        m_nBalloonListCount = 0;

        byte[] pByPageDataFS = null;

        if (m_face.checkFileVersionEqual(5, 0))    //5.0か
        {
            // Split 0 of the 5.0 file is the normal page, so scaled page numbers start at 10000
            // and map to split 1 upwards; for example, page 10000 reads split 1 and page 10002
            // reads split 3. This reads pagebin50, so the normal page must have been loaded first.
            int reamPage = nPage - 10000 + 1;

            Object[] r50FileInfoReturn = BSObfuscate.getR50fileInfo(pagebin50);
            int nSplitHead[] = (int[]) r50FileInfoReturn[0];
            int nSplitOff[] = (int[]) r50FileInfoReturn[1];

            pByPageDataFS = new byte[nSplitHead[reamPage]];
            System.arraycopy(pagebin50, nSplitOff[reamPage], pByPageDataFS, 0, nSplitHead[reamPage]);
        } else {
            m_pbPage = null;
            // Downloading is stopped before the scaled page file is read directly and decrypted in
            // place.
            m_canvas.m_async.dlBreak();
            // 暗号化ファイルを読み込んで復号する
            String filepath = BSLib.mkFileName(m_face.getViewerMode(), nPage, m_canvas.m_master);
            pByPageDataFS = m_canvas.getFileDirect(filepath, 528);
            BSObfuscate.fileDecryption(m_face, pByPageDataFS, 0, 0, 3);
        }
        m_pbPage = pByPageDataFS;
        // story header 取得
        if (!getRScrlStoryHead(m_pbPage)) {
            return false;
        }
        // Render priority and flags are reset for the newly loaded scaled page.
        initRScrlRenderPri();
        initRScrlRenderFlg();

        return true;
    }

    /**
     * m_lnRScrlSeqScrlIconTime is a deadline, and 0 means no icon is pending. Once the deadline
     * has passed it is cleared and a redraw is requested. The method returns true while an icon is
     * pending, including the pass on which it expires.
     */
    private boolean loopRScrlSeqScrlIcon() {
        if (m_fRScrlSeqScrl && m_lnRScrlSeqScrlIconTime != 0) {
            if (System.currentTimeMillis() > m_lnRScrlSeqScrlIconTime) {
                m_lnRScrlSeqScrlIconTime = 0;
                setUpdate(true);
            }
            return true;
        }
        return false;
    }

}
