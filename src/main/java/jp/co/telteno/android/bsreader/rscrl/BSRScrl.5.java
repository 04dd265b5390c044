package jp.co.telteno.android.bsreader.rscrl;

import app.reader.data.sync.model.Bookmark;

import app.reader.ids.MenuIds;

import jp.co.telteno.android.bsreader.bs.AbstractBSCanvas;
import jp.co.telteno.android.bsreader.bs.AbstractBSViewer;
import jp.co.telteno.android.bsreader.common.BSDef;
import jp.co.telteno.android.bsreader.common.BSFace;
import jp.co.telteno.android.bsreader.common.BSLib;
import jp.co.telteno.android.bsreader.common.BSMenu;
import jp.co.telteno.android.bsreader.composite.BSComposite;
import jp.co.telteno.android.bsreader.dl.AbstractBSAsync;
import jp.co.telteno.android.bsreader.error.BSError;
import jp.co.telteno.android.bsreader.error.BSException;
import jp.co.telteno.android.bsreader.error.ErrorCode;
import jp.co.telteno.android.bsreader.extentionpage.ExtentionPage;
import jp.co.telteno.android.bsreader.graphics.Graphics;
import jp.co.telteno.android.bsreader.resource.ResString;
import jp.co.telteno.android.bsreader.resource.ResourceString;
import jp.co.telteno.android.bsreader.touch.BSTouch;
import jp.co.telteno.android.dnpstream.syncaccessor.BSSyncManager;

/**
 * Drives the scroll viewer with two display banks, 0 and 1; the bank not shown is always
 * m_nRScrlBank ^ 1 and is prepared before it is swapped in.
 */
public class BSRScrl implements BSDef {

	//-------------------------------------
	//　メンバ変数．
	//-------------------------------------
	private AbstractBSCanvas          m_canvas = null;
	 AbstractBSViewer           m_parent = null;
    private BSError                 m_error = null;
    private BSFace                  m_face = null;
    private BSComposite               m_master = null;
    private AbstractBSAsync           m_async = null;
    private BSTouch                 m_Touch = null;
    private BSMenu                  m_menu = null;
    private ExtentionPage           m_rscrlExtentionPage = null;

    //----------------------------------------------------
    // 描画実体. リアルキャンバス、画面表示、（見開き、ズーム前） ページ
    //----------------------------------------------------
    private int[]                   m_rcRealDisp = new int[4];
    /**
     * Rects are {x, y, width, height}, so x + width is the right edge.
     */
    private int[]                   m_rcScrDisp = new int[4];
    private int[]                   m_rcDisp = new int[4];
    private int[]                   m_rcZoomDisp = new int[4];

    //----------------------------------------------------
    // ページ表示情報．
    //----------------------------------------------------
    int                   m_nPageNo;      // 参照用

	/**
	 * One flag per bank, true once that bank's page offset and frame number are ready to show.
	 */
	public boolean[]                m_fEnableOffscr = null;
    /**
     * Page offset {x, y} per bank, in page coordinates.
     */
    private int[][]                 m_ptPageOff = null;

	/**
	 * Current frame number per bank.
	 */
	private int[]                   m_nFrameNo = null;
/*
     * クリック可能バルーン
     */
    public int                      m_nBalloonListCount;
    private byte[]                  m_bBalloonList = null;
    public int                      m_nBalloonIndex;

    //----------------------------------------------------
    // イベント管理．
    //----------------------------------------------------
    public int[][]                  m_rcPlaneRect = null;
    private int					    m_nEventNo;
    private int					    m_nRScrlWaitTimeAutoStep;
    private boolean				    m_fRScrlSndEndAutoStep;
    private boolean				    m_fRScrlSeqScrl = false;
    private boolean					m_fRScrlViewerResult = false;
    /**
     * Exclusive upper bound for frame numbers found by the area search.
     */
    protected int	                m_nFrameMax;

    //----------------------------------------------------
    // 右スクロール用スクロール方向（戻り）
    //----------------------------------------------------
    private boolean				         m_fScrollBack;

    //----------------------------------------------------
    // ズーム用 ページオフセット
    //----------------------------------------------------
    private int						m_nRScrlBank;
    /**
     * Display zoom in percent, used as a divisor in posDispToPage, so it must not be zero.
     */
    private int						m_nZoom;
    private int                     m_nScale = 100;
	private int                     m_nScaleFit = 100; // ズーム値若しくは画像サイズによる自動計算
	private int                     m_nZoomImageScale = 100;
	private boolean                 m_fClickFrameBlink;  // クリック枠の点滅

    /*
     * 次のエリアのフレームを検索し、その位置を ppt に設定する。
     * 戻り値はフレーム番号+1（フレームが無ければ0）。
     */
    private int nextRScrlAreaFrameViewer(int[] ppt) {
    	// Returns the frame number plus one, so 0 means no next frame. Example: area frame 3 with
    	// m_nFrameMax 5 gives frame 4 and returns 5.
    	int nRScrlBank = m_nRScrlBank;
    	int nFrameNo = m_nFrameNo[nRScrlBank];
        int[] ptPageOff = new int[2];
    	BSLib.copyPOINT(ptPageOff, m_ptPageOff[nRScrlBank]);
    	int nNextFrame = getRScrlAreaFrameNo(nFrameNo, ptPageOff, 0);
    	if (++nNextFrame < m_nFrameMax) {
    		getRScrlFramePoint(nNextFrame, ppt);
    	}
    	else {
    		// -1 here becomes the return value 0 after the increment below.
    		nNextFrame = -1;
    	}

    	return ++nNextFrame;
    }

    private void nextRScrlFrame2(int[] ppt, int nFrameNo) {
    	// Prepares the hidden bank. A frame number of -1 keeps that bank's current frame number.
    	int nNextBank = m_nRScrlBank ^ 1;
    	// 表示用offscr準備処理．
        setPageOffset(ppt, nNextBank);
        if(nFrameNo != -1) {
             m_nFrameNo[nNextBank] = nFrameNo;
        }
        m_fEnableOffscr[nNextBank] = true;
    }
    /*
     * 1コマ先送り。次の表示位置を ppt に設定し、フレーム番号+1を返す（最終フレームを越える場合は0）。
     */
    private int nextRScrlMoveFrameViewer(int[] ppt, int nBank) {
    	// 表示用rect取得．
    	int[] rcFrame = new int[4];
    	int nFrameNo = m_nFrameNo[nBank];
    	// A nonzero safety offset uses the frame's own rect; otherwise the raw frame rect is
    	// scaled for the current zoom.
    	if ( getRScrlSafetyFrameOff(nFrameNo) != 0 ) {
    		getRScrlFrameRect(nFrameNo, rcFrame);
    	} else {
    		getFrameRect(nFrameNo, rcFrame);
    		BSRScrlZoom.getRScrlZoomRect(rcFrame, m_rcDisp, m_nScaleFit, m_nScale);
    	}
        BSLib.copyPOINT(ppt, m_ptPageOff[nBank]);
    	int[] rcOnePage = new int[4];  // 今見開きサイズ。
    	BSLib.copyRECT(rcOnePage, m_rcZoomDisp);
    	rscrlGetPageEdgePos(m_rcPlaneRect[0], rcOnePage, rcFrame, rcFrame);
    	rscrlGetPageOverOffset(rcFrame, rcOnePage);
    	// 1回のスクロール量．
        int x = rcOnePage[2] - 10;
        int y = rcOnePage[3] - 10;

        // Frames are read right to left, then top to bottom. Only at the left edge does the view
        // move down or on to the next frame.
        if(ppt[0] <= rcFrame[0]) {
            if((ppt[1] + rcOnePage[3]) >= rcFrame[1] + rcFrame[3]) {
            	// 現フレームを表示し終えたので次のフレームへ。
            	if(getFrameCount() == ++nFrameNo) {
                    return 0;
                }
            	if ( getRScrlSafetyFrameOff(nFrameNo) != 0 ) {
            		getRScrlFrameRect(nFrameNo, rcFrame);
            	} else {
            		getFrameRect(nFrameNo, rcFrame);
            		BSRScrlZoom.getRScrlZoomRect(rcFrame, m_rcDisp, m_nScaleFit, m_nScale);
            	}
            	// A frame wider than the view starts at its right edge; a narrower one starts at
            	// its left edge.
            	if(rcFrame[2] >= rcOnePage[2]) {
                    ppt[0] = rcFrame[0] + rcFrame[2] - rcOnePage[2];
    			} else {
                    ppt[0] = rcFrame[0];
    			}
                ppt[1] = rcFrame[1];
            } else {
                // The next row starts again at the right edge, and the last row is aligned to the
                // frame's bottom so the view never passes it.
                ppt[0] = rcFrame[0] + rcFrame[2] - rcOnePage[2];
                if((ppt[1] + rcOnePage[3] + y) > rcFrame[1] + rcFrame[3]) {
                    if(rcFrame[3] >= rcOnePage[3]) {
                        ppt[1] = rcFrame[1] + rcFrame[3] - rcOnePage[3];
                    }
                    else {
                        ppt[1] = rcFrame[1];
                    }
                } else {
                    ppt[1] += y;
                }
            }
        } else {
            if((ppt[0] - x) < rcFrame[0]) {
                ppt[0] = rcFrame[0];
            } else {
                ppt[0] -= x;
            }
        }
    	// The final position is brought back within the page's bounds.
    	rscrlGetPageEdgePos(m_rcPlaneRect[0], rcOnePage, ppt, ppt);
    	rscrlGetPageOverOffset(ppt, rcOnePage);

        return ++nFrameNo;
    }
    /*
     *  次ページへ進む。コンテンツ終了時は true を返す。
     */
    private boolean nextRScrlPage() {
        m_canvas.closeOptionMenu();
        boolean fContentsEnd = false;
    	// Checked before touch is disabled, so a rotation in progress leaves touch input as it
    	// was.
    	if(m_canvas.isRotationExec()) return false;
        m_Touch.setTouchEventEnable(false);
    	// Last page index, with m_nPageNo counted from 0. At or past it, the content-end branch
    	// runs.
    	int nPageMax = m_face.getFileMax() - 1;
    	if(nPageMax > m_nPageNo) {
	        m_canvas.setRotationWaitProcess(true);
	        // Read before the page setup steps, so the previous sequential-scroll state is what
	        // gets passed on below.
	        boolean fPreRScrlSeqScrl = m_fRScrlSeqScrl;
	        int nPageNo = m_nPageNo+1;
	        int nRet = m_async.asyncGetFile(nPageNo, false);
        	// 0 means the load started and must be waited for, and 1 skips the wait. Any other
        	// value is an error code.
        	if ((nRet != 0) && (nRet != 1)) {
        		m_error.procError(new BSException(nRet));
        		return false;
        	}
        	if (nRet == 0) {
        		m_canvas.showProgressBar(true);
        		// 正常に読み込みが開始されたので、読み込み終了を待つ必要がある。
		    	boolean ret = m_async.asyncWait(nPageNo, true);
		        // A failed wait hides the progress bar and gives touch back before giving up.
		        if(ret == false) {
		        	m_canvas.showProgressBar(false);
		            m_Touch.setTouchEventEnable(true);
		            return false;
		        }
        	}
        	m_canvas.showProgressBar(false);
        	if ( setupRScrlPage( nPageNo ) == false) {
               m_error.procError(new BSException(ErrorCode.ERRCODE_DL));
               return false;
        	}
            // The new page starts at frame 0 in the current bank.
            setupRScrlFrame(m_nRScrlBank, 0, 1);
            setRScrlConstSeqScrl();
		    m_fEnableOffscr[m_nRScrlBank] = true;
            clearImageDisp();
            renderRScrl(true);
		    nextRScrlFrame();
            setupRScrlInsideEvent();
            setupRScrlSndEndAutoStep();
            setupRScrlWaitTimeAutoStep(false);
            setUpdate(true);
            setRScrlSecScrlMesable(fPreRScrlSeqScrl);
            if(m_Touch.m_fTouchNext) {
                setupRScrlSeqScrl();
            }
            if ( m_parent.isMainMenuVisible() ) {
            	m_canvas.m_mainMenu.updatePage();
            	m_canvas.m_mainMenu.updateSeekBar(m_nPageNo);
            }
    	    m_canvas.setRotationWaitProcess(false);
	    } else {
	    	//------------------------------
		    // コンテンツ終了時処理.
	    	//------------------------------
	        m_fRScrlSndEndAutoStep = false;
	        m_nRScrlWaitTimeAutoStep = 0;
	        m_nEventNo = 0;
	        m_menu.selContentsFinish();
	        fContentsEnd = true;
	    }
        setUpdate(true);
        m_Touch.setTouchEventEnable(true);
        return fContentsEnd;
    }
    /*
     *　スクロールできればスクロールし、できなければ展開ページの復帰または次ページへ進む。
     */
    private void nextRScrlStep() {
    	// Scrolling takes precedence, then restoring an expanded page, and only then advancing to
    	// the next page.
    	if(setupRScrlScroll(0)) {
            setScroll(true);
            m_fScrollBack = false;
        } else if (ExtentionPage.rscrlIsExpandingPage(m_rscrlExtentionPage)) {

            rscrlExpandPageRestore();
    	} else {
    	    nextRScrlPage();
   	    }
    }

    /**
     * バルーン表示ではオプションメニューのコードを取得するのみ。
     */
    private void optionMenuRScrlballoon() {
		// The code is fetched but not acted on or reset.
		m_canvas.getActionOptionMenuCode();
    }

    private boolean optionMenuRScrlview(){
		int code = m_canvas.getActionOptionMenuCode();
    	// A negative code means nothing is pending; the code is left as it is.
    	if(code < 0){
    		return false;
    	}

		if ( code == MenuIds.v_c_bsr_option_menu_list ) {
			int nMainmenu = m_menu.procMainmenu();
			m_canvas.waitOnConfigurationChanged();
			switch( nMainmenu ) {
			// With m_master the page comes from the index table; otherwise the jump page is
			// 1-based and is shifted to a 0-based index.
			case 1:
				int pagenum = 0;
				if ( m_master != null ) {
					pagenum = m_master.getIndexPageNo(m_menu.getJumbTableViewMode(),m_menu.getJumpTablePage(),m_menu.getJumpTableKoma());
				} else {
					pagenum = m_menu.getJumpTablePage()-1;
				}
				rscrlPagejump(pagenum);
				if ( m_parent.isMainMenuVisible() ) {
					m_canvas.m_mainMenu.updatePage();
					m_canvas.m_mainMenu.updateSeekBar(pagenum);
				}
				break;
			case 3:
				int bookmarkJumpPage = m_canvas.m_menu.getBookMrakJumpPage();
				rscrlUseBookmarkJump(bookmarkJumpPage);
				if ( m_parent.isMainMenuVisible() ) {
					m_canvas.m_mainMenu.updatePage();
					m_canvas.m_mainMenu.updateSeekBar(bookmarkJumpPage);
				}
			break;
			case 4:
				// Marks the viewer result false, pops the process loop, then exits.
				m_fRScrlViewerResult = false;
		      	setProcLoop(getProcSP() - 1, false);
		        m_canvas.exit();
				break;
			case 9:
				m_canvas.selectOptionsItemAction(MenuIds.v_c_bsr_option_menu_info);
				// Returns without resetting the option code, so the newly selected action is
				// handled next.
				return true;
			case 10:
            	m_parent.runOnUiThread(new SetMainViewerIconTaskA(this));
				break;
			default :
				break;
			}
	      	setUpdate(true);
		} else if (code == MenuIds.v_c_bsr_option_menu_sync) {
			m_parent.excuteSyncProcessing();
		} else if (code == MenuIds.v_c_bsr_option_menu_whole_on || code == MenuIds.v_c_bsr_option_menu_whole_off) {
			chgRScrlWholePage();
		} else if(code == MenuIds.v_c_bsr_option_menu_sequence_on || code == MenuIds.v_c_bsr_option_menu_sequence_off) {
			chgRScrlSeqScrl();
		} else if(code == MenuIds.v_c_bsr_option_menu_bookmark) {
			// Toggles the bookmark on this page: adds one when none exists, otherwise removes it.
			// A size error blocks the add.
			Bookmark bookmark = BSSyncManager.getInstance().getBookmark(m_nPageNo);
			if (bookmark == null) {
				if (BSSyncManager.getInstance().checkBookMarkSizeError()) {
					String title = ResourceString.getResString(ResString.SYNC_FAILED_TITLE);
					String errorMsg = ResourceString.getResString(ResString.SYNC_BOOKMARK_SIZE_OVER);
					m_canvas.setDialogMessageBox(true);
					m_canvas.setDialgMessage(16, title, errorMsg, null);
					setUpdate(true);
				} else if (!BSSyncManager.getInstance().addBookmarkSequence(m_nPageNo)) {
					String title = ResourceString.getResString(ResString.SYNC_FAILED_TITLE);
					String errorMsg = ResourceString.getResString(ResString.SYNC_BOOKMARK_ADD_FAILED);
					m_canvas.setDialogMessageBox(true);
					m_canvas.setDialgMessage(16, title, errorMsg, null);
					setUpdate(true);
				}
			} else if (!BSSyncManager.getInstance().removeBookmarkSequence(bookmark)) {
				String title = ResourceString.getResString(ResString.SYNC_FAILED_TITLE);
				String errorMsg = ResourceString.getResString(ResString.SYNC_BOOKMARK_REMOVE_FAILED);
				m_canvas.setDialogMessageBox(true);
				m_canvas.setDialgMessage(16, title, errorMsg, null);
				setUpdate(true);
			}
			if ( m_parent.isMainMenuVisible() ) {
				m_canvas.m_mainMenu.updatePage();
				m_canvas.m_mainMenu.updateSeekBar(m_nPageNo);
			}
        	m_parent.runOnUiThread(new SetMainViewerIconTaskB(this));

		} else if(code == MenuIds.v_c_bsr_option_menu_info) {
			switch( m_menu.procMainmenu() ) {
				case 11:
	            	m_parent.runOnUiThread(new SetMainViewerIconTaskC(this));
					break;
				case 8:
					m_canvas.selectOptionsItemAction(MenuIds.v_c_bsr_option_menu_list);
					return true;
				default :
					break;
			}
		}
		// Reset only on paths that return false here.
		m_canvas.resetActionOptionMenuCode();
		return false;

    }
    /*
     * デバッグ情報表示。
     */
    private void paintDebugview(Graphics g) {
    	// Draws only in debug mode.
    	if(!AbstractBSViewer.isDebugMode()) return;

    	g.setFont(25);
		BSLib.setColorRGB(g, 255);
    	g.drawString("Gradia : " + BSLib.isGradia() + ", ABI : " + BSLib.getAbi(), 0, 40, 0);
    	g.drawString("DisplayScale : " + m_nScale + " %", 0, 80, 0);
    	g.drawString("ImageScale : " + m_nZoomImageScale + " %", 0, 120, 0);

    }

    private void paintRSImageable(boolean fPaint) {
    	clearImageDisp();
		renderRScrl(true);
        // Without fPaint the rendered image is kept but not marked for update.
        if(fPaint) {
        	setUpdate(true);
            repaint();
        } else {
            setUpdate(false);
        }
    }

	/*
	 *　現在のクリック可能バルーンの枠を表示する。点滅状態に応じて枠の色を変える。
	 */
    private void paintScrlClickFrame(int nRSOffscrNo, Graphics g, boolean fOffscr) {
    	// Nothing to frame when no balloons are listed.
    	if (m_nBalloonListCount <= 0) {
    		return;
    	}

    	if(isScrlBalloonClickEvent()) {
		    int[] rcBalloon = new int[4];
		    int[] rcPlane = new int[4];
		    int[] rcIntersec = new int[4];
		    int[] rcScreen = new int[4];
			int nZoom = m_nScale;

			BSLib.copyRECT(rcScreen, m_rcZoomDisp);
			// The clip set here is undone by the clipOffscr call at the end of the block.
			BSLib.clipOffscr(g, 0, 0, m_rcScrDisp[2], m_rcScrDisp[3],
            		m_rcDisp, m_rcScrDisp, m_rcRealDisp, fOffscr);

           		getScrlClickEventRect(m_bBalloonList[m_nBalloonIndex], rcBalloon);
			// 表示座標に直す
       		rectPageToDisp(rcBalloon, rcBalloon, nRSOffscrNo);

			// 重なっていればクリック枠表示
			BSLib.setRECT(rcPlane, 0, 0, rcScreen[2], rcScreen[3]);
       		if (BSLib.intersectRect(rcIntersec, rcPlane, rcBalloon)) {
       			// The blink state picks the frame colour value, 0xff or 0x00.
       			int nFlashFlag = m_fClickFrameBlink? 0xff: 0x00;

				BSLib.zoomRECT(rcBalloon, rcBalloon, nZoom, 0);

				BSLib.frameOffscr(rcBalloon, g, nFlashFlag, m_rcDisp, m_rcScrDisp, fOffscr);
       		}
       		BSLib.clipOffscr(g, null, m_rcDisp, m_rcScrDisp, m_rcRealDisp, fOffscr);
       	}
	}

    /*
     * 画面座標をページ座標に変換する。
     */
    private void posDispToPage(int[] ppDisp, int[] ppt, int nBank) {
        // Undoes the percent zoom and adds the bank's page offset, truncating toward zero.
        // Example: x 200 at zoom 200 with offset 50 gives 150.
        ppt[0] = (100 * ppDisp[0]) / m_nZoom + m_ptPageOff[nBank][0];
        ppt[1] = (100 * ppDisp[1]) / m_nZoom + m_ptPageOff[nBank][1];
    }

    /*
     * 前のエリアのフレームを検索し、その位置を ppt に設定する。
     * 戻り値はフレーム番号+1（フレームが無ければ0）。
     */
    private int prevRScrlAreaFrameViewer(int[] ppt) {
    	int nRScrlBank = m_nRScrlBank;
    	int nFrameNo = m_nFrameNo[nRScrlBank];
        int[] ptPageOff = new int[2];
    	BSLib.copyPOINT(ptPageOff, m_ptPageOff[nRScrlBank]);
    	// A result of 0 means the current area starts at frame 0, so there is nothing before it
    	// and the method returns 0.
    	int nAreaFrame = getRScrlAreaFrameNo(nFrameNo, ptPageOff, 1);
    	int nPrevFrame = -1;
    	if (nAreaFrame > 0) {
    		int nFrame = nAreaFrame - 1;
    		getRScrlFramePoint(nFrame, ppt);
    		// Moves to the start of the area holding the frame before the current one.
    		nPrevFrame = getRScrlAreaFrameNo(nFrame, ppt, 1);
    		getRScrlFramePoint(nPrevFrame, ppt);
    	}
    	return nPrevFrame + 1;
    }

    /*
     * 1コマ戻り。裏バンクに前の表示位置を準備する。
     */
    private void prevRScrlFrame() {
    	int[] ppt = new int[2];
    	int nRScrlBank = m_nRScrlBank;
    	int nPrevBank = nRScrlBank ^ 1;
    	int nPrevFrame;
    	// When the display scale is below the fit scale, the view moves by whole areas; otherwise
    	// it scrolls within frames.
    	if (m_nScaleFit > m_nScale) {
    		nPrevFrame = prevRScrlAreaFrameViewer(ppt);
    	} else {
    		nPrevFrame = prevRScrlMoveFrameViewer(ppt, nRScrlBank);
    	}
    	if (nPrevFrame != 0) {
    		// Turns the returned frame-plus-one back into a frame number.
    		nPrevFrame--;
    		// 表示用offscr準備処理．
    		setPageOffset(ppt, nPrevBank);
    		m_nFrameNo[nPrevBank] = nPrevFrame;
    		m_fEnableOffscr[nPrevBank] = true;
    	} else {
    		// With nothing before the current view, the hidden bank is marked unusable.
    		m_fEnableOffscr[nPrevBank] = false;
    	}
    }

    /*
     * 1コマ戻し。前の表示位置を ppt に設定し、フレーム番号+1を返す（先頭フレームより前なら0）。
     */
    private int prevRScrlMoveFrameViewer(int[] ppt, int nBank) {
    	// 表示用rect取得．
    	int[] rcFrame = new int[4];
    	int nFrameNo = m_nFrameNo[nBank];
    	if ( getRScrlSafetyFrameOff(nFrameNo) != 0 ) {
    		getRScrlFrameRect(nFrameNo, rcFrame);
    	} else {
    		getFrameRect(nFrameNo, rcFrame);
    		BSRScrlZoom.getRScrlZoomRect(rcFrame, m_rcDisp, m_nScaleFit, m_nScale);
    	}
        BSLib.copyPOINT(ppt, m_ptPageOff[nBank]);
    	int[] rcOnePage = new int[4];  // 今見開きサイズ。
    	BSLib.copyRECT(rcOnePage, m_rcZoomDisp);
    	rscrlGetPageEdgePos(m_rcPlaneRect[0], rcOnePage, rcFrame, rcFrame);
    	rscrlGetPageOverOffset(rcFrame, rcOnePage);
    	// 1回のスクロール量．
        int x = rcOnePage[2] - 10;
        int y = rcOnePage[3] - 10;

        // The reverse of the forward order: the view moves up a row or back a frame only once it
        // reaches the frame's right edge.
        if((ppt[0] + rcOnePage[2]) >= rcFrame[0] + rcFrame[2]) {
            if(ppt[1] <= rcFrame[1]) {
            	// 現フレームの先頭まで戻ったので前のフレームへ。
            	if(nFrameNo == 0) {
                    return 0;
                }
            	nFrameNo--;
            	if ( getRScrlSafetyFrameOff(nFrameNo) != 0 ) {
            		getRScrlFrameRect(nFrameNo, rcFrame);
            	} else {
            		getFrameRect(nFrameNo, rcFrame);
            		BSRScrlZoom.getRScrlZoomRect(rcFrame, m_rcDisp, m_nScaleFit, m_nScale);
            	}
                // The previous frame is entered at its left edge and bottom row, which is where
                // forward reading of that frame ends.
                ppt[0] = rcFrame[0];
            	if(rcFrame[3] >= rcOnePage[3]) {
                    ppt[1] = rcFrame[1] + rcFrame[3] - rcOnePage[3];
    			} else {
                    ppt[1] = rcFrame[1];
    			}
            } else {
                // The row above starts again at the left edge and is clamped to the frame's top.
                ppt[0] = rcFrame[0];
                if((ppt[1] - y) < rcFrame[1]) {
                    ppt[1] = rcFrame[1];
                } else {
                    ppt[1] -= y;
                }
            }
        } else {
            // Moving right is clamped so the view's right edge stays within the frame.
            if((ppt[0] + rcOnePage[2] + x) > rcFrame[0] + rcFrame[2]) {
                if(rcFrame[2] >= rcOnePage[2]) {
                    ppt[0] = rcFrame[0] + rcFrame[2] - rcOnePage[2];
                } else {
                    ppt[0] = rcFrame[0];
                }
            } else {
                ppt[0] += x;
            }
        }
    	rscrlGetPageEdgePos(m_rcPlaneRect[0], rcOnePage, ppt, ppt);
    	rscrlGetPageOverOffset(ppt, rcOnePage);

        return ++nFrameNo;
    }
}
