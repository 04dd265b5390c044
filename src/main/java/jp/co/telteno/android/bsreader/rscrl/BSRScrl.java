/*
 * Runs a frame-by-frame page viewer that scrolls a page image. It loads each page's binary through
 * the download helpers and parses its header into plane, frame, event and material tables. It
 * decodes plane 0's tiled block images into a page bitmap and draws the visible window of that
 * bitmap into the shared offscreen images at the current scale. Two banks (m_nRScrlBank and its
 * XOR-1 partner) each hold a page offset, a display offset and a frame number: one for the view
 * being shown and one for the next view, and a scroll moves from one to the other. procRScrlview
 * is the outer 40 ms polling loop; procRScrlballoon, procRScrlevent and onRScrlRotaiton push their
 * own proc ids and run nested loops until their slot's loop flag is cleared.
 */
package jp.co.telteno.android.bsreader.rscrl;

import android.app.Activity;
import android.app.KeyguardManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;
import app.book.local.Highlight;
import app.reader.ids.MenuIds;
import app.util.CommonUtils;
import java.util.concurrent.TimeUnit;
import jp.co.telteno.android.bsreader.bs.AbstractBSCanvas;
import jp.co.telteno.android.bsreader.bs.AbstractBSViewer;
import jp.co.telteno.android.bsreader.bs.BSCanvasImage;
import jp.co.telteno.android.bsreader.common.BSDef;
import jp.co.telteno.android.bsreader.common.BSMenuDef;
import jp.co.telteno.android.bsreader.common.BSDialog;
import jp.co.telteno.android.bsreader.common.BSFace;
import jp.co.telteno.android.bsreader.common.BSLib;
import jp.co.telteno.android.bsreader.common.BSMedia;
import jp.co.telteno.android.bsreader.common.BSMenu;
import jp.co.telteno.android.bsreader.common.BSObfuscate;
import jp.co.telteno.android.bsreader.composite.BSComposite;
import jp.co.telteno.android.bsreader.composite.BSMaster;
import jp.co.telteno.android.bsreader.dl.AbstractBSAsync;
import jp.co.telteno.android.bsreader.dl.AbstractBSDL;
import jp.co.telteno.android.bsreader.error.BSError;
import jp.co.telteno.android.bsreader.error.BSException;
import jp.co.telteno.android.bsreader.error.ErrorCode;
import jp.co.telteno.android.bsreader.extentiondata.PointerInt;
import jp.co.telteno.android.bsreader.extentionpage.ExtentionPage;
import jp.co.telteno.android.bsreader.graphics.Graphics;
import jp.co.telteno.android.bsreader.graphics.Image;
import jp.co.telteno.android.bsreader.resource.ResOptionMenu;
import jp.co.telteno.android.bsreader.resource.ResString;
import jp.co.telteno.android.bsreader.resource.ResourceString;
import jp.co.telteno.android.bsreader.touch.BSTouch;
import jp.co.telteno.android.bsreader.touch.Coordinate;
import jp.co.telteno.android.dnpstream.syncaccessor.BSSyncManager;

public class BSRScrl implements BSDef {
	/**
	 * Rows follow the four scroll directions and columns follow the code rscrlSeqscrlVecCalc
	 * returns (0 selects column 0, 2 column 1, 3 column 2, 4 column 3). Values index
	 * m_BSImage.m_resImg, and 0 means no icon. The row count reads the static SEQSCRLICON_OFF,
	 * which is initialized before any instance exists, so the forward reference is valid.
	 */
	private final int[][] m_nSeqScrolIconID = new int[SEQSCRLICON_OFF.length][4];
	/**
	 * Unit offsets per direction that putRScrlSeqScrlIcon multiplies by half an icon's width.
	 * Direction 0 (anchored at the right edge) moves left, direction 1 (top) moves down, direction
	 * 2 (left) moves right and direction 3 (bottom) moves up, so each icon sits inside the screen
	 * edge it marks.
	 */
	private final static int[][] SEQSCRLICON_OFF = {
			{ -1, +0 },
			{ +0, +1 },
			{ +1, +0 },
			{ +0, -1 }
	};

	/**
	 * Current page index. It is package-private and is read by getRScrlPageNo, the menus and the
	 * bookmark code.
	 */
	int m_nPageNo;
	/**
	 * Percent used by calcPageToDisp and posDispToPage. initRScrlview sets it to 100, and that is
	 * the only assignment in this class.
	 */
	private int m_nZoom;
	/**
	 * Page-turn animation kind: 0 means none, 1 is drawn by rscrlNextTransition and 2 by
	 * rscrlPrevTransition.
	 */
	private int m_nPageTrs;
	/**
	 * Animation progress from 0 to 500. touchRScrlPagejumpScroll adds 120 per call, and the
	 * transition painters clamp it to 500.
	 */
	private int m_nPageTrsCount;

	/**
	 * Set from chkRScrlConstSeqScrl on each page load. While it is true, chgRScrlSeqScrl cannot
	 * switch continuous scrolling off, and the no-free-scroll checks are bypassed.
	 */
	private boolean m_fRScrlConstSeqScrl;

	/**
	 * Current display scale in percent; m_canvas.m_nScale is kept in step with it after scale
	 * changes.
	 */
	private int m_nScale = 100;
	/**
	 * Scale in percent that m_BSImage.getScale reports for the screen. Frame rectangles in the
	 * page data are converted from this scale to m_nScale.
	 */
	private int m_nScaleFit = 100;
	/**
	 * Scale remembered by setRScrlSmallScale when its proportional shrink rounds to zero.
	 * setRScrlPlaneFitScale restores it the next time the scale is back at fit.
	 */
	private int m_nScaleSave = 0;
	private int m_nScaleMinSave = 0;
	/**
	 * Scale in percent at which m_imgRSPage was decoded: 100 for the base page or a zoom page's
	 * scale. renderRScrlOffscr divides the display scale by it.
	 */
	private int m_nZoomImageScale = 100;
	/**
	 * Plane 0 rectangle, block size, plane addresses and page bytes copied from a zoom layer. The
	 * one-argument createRSImage2 decodes from these.
	 */
	private int[] m_rcZoomPlaneRect = null;
	private int[] m_nZoomPlaneAdr = null;
	private int[] m_szZoomBlock = null;
	private byte[] m_pbZoomPage = null;
	/**
	 * Scroll start and end page offsets. setupRScrlScrollPage fills them together with their
	 * display-coordinate forms below, and scrollRScrl interpolates between the two page offsets.
	 */
	public int[] m_ptScrlBegin;
	private int[] m_ptScrlEnd;
	private int[] m_ptScrlBeginDisp;
	private int[] m_ptScrlEndDisp;
	private int[] m_ptScrlDisp;
	/**
	 * Scroll length in steps (clamped to 4..64 by setupRScrlScroll) and the step counter, which
	 * runs from 1 past m_nScrlTime.
	 */
	private int m_nScrlTime;
	private int m_nScrlCount;
	/**
	 * Bank (0 or 1) holding the view on screen; flipRScrlOffscr toggles it when a scroll finishes.
	 */
	private int m_nRScrlBank;
	/**
	 * Key code to replay when the balloon loop ends. keyCheckRScrlview feeds it back through
	 * setKeyCode instead of resetting the key.
	 */
	protected boolean m_fBlnEndKey;
	protected int m_nBlnEndKey;
	/**
	 * Number of frames on the current page, from getFrameCount.
	 */
	protected int m_nFrameMax;
	/**
	 * Frame number saved for continuous scrolling; m_ptPageOffBkup is its page offset.
	 */
	protected int m_nFrameNoBkup;
	/**
	 * State of the incremental decoder createRSImage2: 0 locates a block, 1 decodes it, 2 draws
	 * it, and 99 stops all further work.
	 */
	private int m_nPlaneRenderStep;
	private int m_nPlaneCnt;
	private int m_nMaterialSize;
	/**
	 * Absolute time in milliseconds until which the direction icons stay visible; 0 means hidden.
	 */
	private long m_lnRScrlSeqScrlIconTime;
	/**
	 * True while the running scroll moves backwards. In that state scrollRScrl ends early on key
	 * 101 instead of 102 or 105, and the wait-time auto step is not armed.
	 */
	private boolean m_fScrollBack;
	/**
	 * Left-binding flag from the face data. It swaps which keys and touches turn to the previous
	 * or the next page.
	 */
	private boolean m_fLeftBinding;
	/**
	 * Pending end and begin messages for continuous scrolling. While either is set,
	 * keyCheckRScrlview ignores all keys.
	 */
	private boolean m_fRScrlSecScrlEndMes;
	private boolean m_fRScrlSecScrlBeginMes;
	/**
	 * Page background colour built from header bytes 24 to 26, low byte first.
	 */
	private int m_rgbPageBack;
	/**
	 * Value procRScrlview returns. Dialog results 3 and 13 set it true, and finishing the
	 * application sets it false.
	 */
	private boolean m_fRScrlViewerResult;
	/**
	 * True only for a small page whose clip frame area exceeds the screen area; in that case
	 * createRScrlImagePage builds the image cache.
	 */
	private boolean m_fRScrlImageCashAble;
	/**
	 * Sound-end auto step flag and wait-time auto step countdown in milliseconds. Both are armed
	 * per frame and consumed in the main loop.
	 */
	private boolean m_fRScrlSndEndAutoStep;
	private int m_nRScrlWaitTimeAutoStep;

	/**
	 * Click-event index that becomes the current balloon when addRScrlballoonList adds it.
	 * rscrlExpandPageRestore sets it and createRScrlballoonList clears it.
	 */
	private int m_nExpandBallonNo;
	/**
	 * Zoom step from chkZoomPage waiting to be built, or -1 when nothing is pending.
	 */
	private int m_nZoomPage;

	private AbstractBSCanvas m_canvas;
	AbstractBSViewer m_parent;
	private BSError m_error;
	private BSFace m_face;
	private BSComposite m_master;
	private AbstractBSDL m_dl;
	private AbstractBSAsync m_async;
	private BSCanvasImage m_BSImage;
	private BSTouch m_Touch;
	private BSMenu m_menu;
	private BSMedia m_media;

	private RscrlExtentionData m_rscrlExtensionData = null;
	private ExtentionPage m_rscrlExtentionPage = null;
	public BSRScrlZoom m_rscrlZoom = null;
	public BSRScrlImageCash m_rscrlImgCash = null;

	/**
	 * Display rectangles as {x, y, w, h}. m_rcZoomDisp is the view size in page units at m_nScale,
	 * as produced by BSLib.zoomScrtoDisp.
	 */
	private int[] m_rcRealDisp;
	private int[] m_rcScrDisp;
	private int[] m_rcDisp;
	private int[] m_rcZoomDisp;
	/**
	 * Current page binary; all frame, event and material offsets index into it.
	 */
	private byte[] m_pbPage = null;
	/**
	 * Per bank: true when that bank holds a valid view. setupRScrlScroll refuses to start unless
	 * the other bank is valid.
	 */
	public boolean m_fEnableOffscr[] = null;
	/**
	 * Per bank: the page offset of the view's top-left corner, and its display-coordinate form
	 * from calcPageToDisp. setPageOffset keeps the two in step.
	 */
	private int[][] m_ptPageOff;
	private int[][] m_ptDispOff;
	private int[] m_nFrameNo;
	private int[] m_rcFrameAll;
	private byte[] m_bRenderPri;
	/**
	 * Per plane render flag; initRScrlRenderFlg sets 1 except for planes whose attribute has bit 0
	 * set.
	 */
	private byte[] m_bRenderFlg;
	protected final static int RS_RENDERFLG_RAS = 1;
	/**
	 * Parallel arrays of BALLOONLIST_MAX entries describing the balloons found in the view:
	 * click-event index, event code (0 means a plane balloon) and event parameter (the plane
	 * number when the code is 0).
	 */
	private byte[] m_bBalloonList;
	private byte[] m_bBalloonAtr;
	private byte[] m_bBalloonParam;
	private final static int BALLOONLIST_MAX = 108;
	private byte[] m_pbMaterialbuf = null;
	public int m_nBalloonListCount;
	/**
	 * Bit set of inside events that have already fired on this page, so each fires at most once.
	 * setupRScrlPage zeroes it, and page expansion saves and restores it.
	 */
	private byte[] m_bInsideFlg;
	private boolean m_fTouchBlnEndKey = false;
	private boolean m_fTouchDoubleEndKey = false;
	/**
	 * Tap point of the double tap that chgRScrlWholePage zooms around; setTouchDoubleEndKey stores
	 * it.
	 */
	private int[] m_ptTouchDoubleEndPoint = null;
	private int m_nEventCount2;
	private int m_nEventNo;
	private int m_nEventCount;
	private boolean m_fEventDispDisenable;
	/**
	 * Per-plane tables parsed by getRScrlStoryHead: address in the page binary, rectangle, block
	 * size and attribute. Each array holds 108 entries.
	 */
	private int[] m_nPlaneAdr;
	public int[][] m_rcPlaneRect;
	private int[][] m_szPlaneBlk;
	/**
	 * Working values of createRSImage2 for the block being decoded: grid width and height in
	 * blocks, and the offset and size of the shared header and of the block's image bytes.
	 */
	private int m_nBlockW;
	private int m_nBlockH;
	private int[] m_nPlaneAtr;
	private int m_nTblOff;
	private int m_nTblSize;
	private int m_nBlkOff;
	private int m_nBlkSize;
	public int m_nBalloonIndex;
	/**
	 * Column and row of the next block to decode, and the pixel point where it is drawn.
	 */
	private int[] m_nPlaneRenderCount;
	private int[] m_nPlaneRenderOff;
	/**
	 * Set by setupRScrlevent when an event is pending. readyRScrlevent clears it and runs
	 * procRScrlevent, and key handling is skipped while it is set.
	 */
	private boolean m_fEventReady;
	/**
	 * Outputs of getScrlEventCode: event code, 16-bit parameter and depend frame. These are shared
	 * fields, so every lookup overwrites the previous one.
	 */
	private int m_nEventcodeId;
	private int m_nEventParam;
	private int m_nEventcodeParam;
	/**
	 * True while the current event still needs passes of the procRScrlevent loop.
	 */
	private boolean m_fEvent;
	/**
	 * True once the full page bitmap exists. From then on createRSImage2 returns immediately and
	 * the main loop calls fileLD.
	 */
	public boolean m_fUseRSImgcash = false;
	private boolean m_fSmallpage = false;
	private boolean m_fRScrlSeqScrl = false;
	private int[] m_ptPageOffBkup;
	/**
	 * Per direction, the code last returned by rscrlSeqscrlVecCalc; putRScrlSeqScrlIcon maps it to
	 * an icon.
	 */
	private short m_nSeqscrlIconId[];
	private static final int SEQSCRL_SPD = 80;
	private static final int SEQSCRL_SHIFT_H = 220;
	public static final int CLICKEVENT_SIZE = 108;
	public static final int INSIDEFLG_SIZE = 108;
	protected static final int RS_TARGET_DISP = 0x02;
	protected static final int RS_TARGET_ALL = 0x01 | RS_TARGET_DISP;
	protected static final int RS_PLANEATR_BACKCLR = 8;
	private static final int PLANE_MAX = 108;
	private static final int OFFSCR_MAX = 2;
	private int m_nEventVibration;
	private int m_nEventTime;
	private int m_nEventHead;
	private int m_nEventBkltCount;
	private int m_nEventBkltSpeed;
	private boolean m_fEventTimerFirst;
	private static final int RS_PLANEATR_BALLOON = 0x01;
	private static final int RS_PLANEATR_CENTER = 0x04;
	private boolean m_fWithSmallpage;
	private int m_nEventcodeDependFrame;
	private boolean m_fEventBkltWithVib;
	private boolean m_fClickFrameBlink;
	private int m_nClickFrameBlinkStep;
	private static final int CLICKFRM_BLINK_SPD = 8;
	private static final int RS_FRAME_GAP = 10;
	private static final int RS_FRAME_CNT = 500;
	private static final int ZOOM_SHIFT_SPD = 1;
	private static final int KEYEVENT_ENABLETIME = 2000;
	private long m_nRScrlKeyDownEventTime = 0;

	/**
	 * Whole binary of a version 5.0 file. The base page and zoom layers are cut out of it by split
	 * index.
	 */
	private byte[] pagebin50 = null;

	/**
	 * Only copies references to the canvas's shared collaborators. Most work arrays stay null
	 * until initRScrlview runs, so no rendering method may be called before it. The context cast
	 * requires the canvas to belong to an AbstractBSViewer.
	 */
	public BSRScrl(AbstractBSCanvas canvas) {
		m_pbPage = null;

		m_rcRealDisp = new int[4];
		m_rcScrDisp = new int[4];
		m_rcDisp = new int[4];
		m_rcZoomDisp = new int[4];

		m_ptPageOff = null;
		m_ptDispOff = null;
		m_nFrameNo = null;

		m_rcFrameAll = null;

		m_bBalloonList = null;
		m_bBalloonAtr = null;
		m_bBalloonParam = null;

		m_bRenderPri = null;
		m_bRenderFlg = null;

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

		m_canvas = canvas;
		m_parent = (AbstractBSViewer) canvas.getContext();
		m_face = m_canvas.m_face;
		m_master = (BSComposite) m_canvas.m_master;
		m_error = m_canvas.m_error;
		m_BSImage = m_canvas.m_BSImage;
		m_dl = m_canvas.m_dl;
		m_async = m_canvas.m_async;
		m_Touch = m_canvas.m_Touch;
		m_menu = m_canvas.m_menu;
		m_media = m_canvas.m_media;

		pagebin50 = null;
	}

	/**
	 * Creates the off and back buffers at display size and fills the back buffer with the title
	 * (no master, or master status 0) or with the current display image. Only after that does it
	 * drop and recreate m_imgDisp and copy the back buffer into it, so the previous picture
	 * survives the reallocation. Any exception, such as a failed allocation, returns false.
	 */
	private boolean createRScrlGraphics() {
		boolean result = false;
		try {
			System.gc();
			m_BSImage.m_imgOff = Image.createImage(m_rcDisp[2],
					m_rcDisp[3]);
			m_BSImage.m_graOff = m_BSImage.m_imgOff.getGraphics();
			m_BSImage.m_imgBf = Image.createImage(m_rcDisp[2],
					m_rcDisp[3]);
			m_BSImage.m_graBf = m_BSImage.m_imgBf.getGraphics();
			if (m_master == null || m_master.getStatus() == 0) {
				m_canvas.drawTitle(m_BSImage.m_graBf, m_rcDisp, m_rcScrDisp,
						false);
			} else {
				BSLib.copyScaledOffscr(m_BSImage.m_graBf, m_BSImage.m_imgBf,
						m_BSImage.m_imgDisp, m_rcDisp, null, 100.0F,
						true, false);
			}
			m_BSImage.m_imgDisp = null;
			m_BSImage.m_graDisp = null;

			System.gc();

			m_BSImage.m_imgDisp = Image.createImage(m_rcDisp[2],
					m_rcDisp[3]);
			m_BSImage.m_graDisp = m_BSImage.m_imgDisp.getGraphics();
			BSLib.copyOffscr(null, m_BSImage.m_imgBf, null,
					m_BSImage.m_graDisp, m_rcDisp, m_rcScrDisp, false);
			result = true;
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * Posts CloseMainMenuTask through runOnUiThread, so the menu is closed on the UI thread and
	 * this loop thread does not wait for it.
	 */
	private void closeMainMenu() {
		final AbstractBSViewer parent = m_parent;

		parent.runOnUiThread(new CloseMainMenuTask(this));
	}

	/**
	 * Tests bit 0x40000 of the int at byte 8 of the page. A page with no frames always counts as
	 * true, and a read failure returns false.
	 */
	private boolean chkRScrlConstSeqScrl() {
		boolean frmType = true;
		try {
			int version = BSLib.getInt(m_pbPage, 8);
			frmType = (version & 0x40000) != 0;
		} catch (Exception ex) {
			return false;
		}
		return (m_nFrameMax != 0) ? frmType : true;
	}

	/**
	 * True when any click event has depend frame 255. getScrlClickEventCode writes m_nEventcodeId,
	 * m_nEventcodeParam and m_nEventcodeDependFrame as a side effect, so callers must not rely on
	 * those fields afterwards.
	 */
	private boolean chkRScrlSmallpage() {
		int[] rect = new int[4];
		int count = getScrlClickEventCount();
		for (int i = 0; i < count; i++) {
			getScrlClickEventRect(i, rect);
			if (getScrlClickEventCode(i) && m_nEventcodeDependFrame == 255) {
				return true;
			}
		}
		return false;
	}

	private int chgRScrlAssignKeycode(int keycode) {
		return keycode;
	}

	/**
	 * Appends one entry to the parallel balloon arrays. For event code 0 it skips an entry whose
	 * parameter (the plane) is already listed among code-0 entries, so a plane is rendered once.
	 * The capacity is not checked here: the normal caller stops at 108, and the small-page path
	 * adds one entry and breaks.
	 */
	private void addRScrlballoonList(int index, int planeatr, int euro) {
		if (planeatr == 0) {
			int i;
			for (i = 0; i < m_nBalloonListCount; i++) {
				if ((m_bBalloonAtr[i] != 0)) {
					continue;
				}
				if (m_bBalloonParam[i] == euro) {
					return;
				}
			}
		}
		// Makes the entry that matches m_nExpandBallonNo the current balloon, which is how a
		// restored expansion resumes on the balloon that opened it.
		if (m_nExpandBallonNo == index) {
			m_nBalloonIndex = m_nBalloonListCount;
		}

		m_bBalloonList[m_nBalloonListCount] = (byte) index;
		m_bBalloonAtr[m_nBalloonListCount] = (byte) planeatr;
		m_bBalloonParam[m_nBalloonListCount] = (byte) euro;
		m_nBalloonListCount++;

	}

	/**
	 * Consumes the pending begin message once. Returning true makes the caller skip key and menu
	 * handling for this pass.
	 */
	private boolean beginRScrlSeqScrlMesbox() {
		if (m_fRScrlSecScrlBeginMes) {
			m_fRScrlSecScrlBeginMes = false;
			if (m_fRScrlConstSeqScrl) {
				showMessageConstSeqScrl();
			} else {
				showMessageSeqScrlStart();
			}
			setUpdate(true);
			return true;
		}
		return false;
	}

	private void chgRScrlWholePage() {
		// With no free scroll and no fixed continuous scrolling, whole-page toggling is disabled.
		if (m_face.isNoFreeScroll() && !m_fRScrlConstSeqScrl) {
			return;
		}
		int[] offset = new int[2];
		int[] dispRect = new int[4];
		int newscale = m_canvas.getScaleMIN();
		int oldscale = m_nScale;
		// Not at the minimum scale: switch to it, center the smaller axis through
		// rscrlGetPageOverOffset, restart at frame 0 and leave continuous scrolling unless it is
		// fixed.
		if (m_nScale != newscale) {
			m_nScale = newscale;
			BSLib.zoomScrtoDisp(dispRect, m_rcDisp, newscale, 0);
			rscrlGetPageOverOffset(offset, dispRect);
			m_nFrameNo[m_nRScrlBank] = 0;
			if (!m_fRScrlConstSeqScrl) {
				m_fRScrlSeqScrl = false;
			}
		} else {
			// Already at the minimum. The condition reduces to m_nScaleFit == newscale, so the
			// scale goes to the canvas maximum when fit equals the minimum, and to fit otherwise.
			m_nScale = (m_nScaleFit == newscale && !m_fTouchDoubleEndKey
					|| m_nScaleFit == newscale && m_fTouchDoubleEndKey) ? m_canvas
					.getScaleMAX() : m_nScaleFit;
			int bank = m_nRScrlBank;

			if (!m_fTouchDoubleEndKey) {
				// Without a double tap the new view is centered on plane 0: with the plane 1000
				// wide and the zoomed view 400 wide, offset[0] = 300.
				BSLib.zoomScrtoDisp(m_rcZoomDisp, m_rcDisp, m_nScale, 0);
				offset[0] = (int) (m_rcPlaneRect[0][2] - m_rcZoomDisp[2]) / 2;
				offset[1] = (int) (m_rcPlaneRect[0][3] - m_rcZoomDisp[3]) / 2;
			} else {
				// The tap's distance from the screen center is converted to page units at the old
				// scale. At old scale 50 on a 400-pixel-wide screen, a tap at x 300 moves the
				// offset by (300 - 200) * 100 / 50 = 200.
				int[] touchoffset = new int[2];
				touchoffset[0] = m_ptTouchDoubleEndPoint[0]
						- m_rcScrDisp[0];
				touchoffset[1] = m_ptTouchDoubleEndPoint[1]
						- m_rcScrDisp[1];
				BSLib.copyPOINT(offset, m_ptPageOff[bank]);
				// the touch shift is converted with the scale in use before the switch
				offset[0] += (touchoffset[0]
						- m_rcScrDisp[2] / 2) * 100 / oldscale;
				offset[1] += (touchoffset[1]
						- m_rcScrDisp[3] / 2) * 100 / oldscale;
				if (m_nScaleFit == newscale) {
					BSRScrlZoom.getRScrlZoomOffset(offset, m_rcDisp,
							m_nScaleFit, m_nScale);
				} else {
					getRScrlZoomFitOffset(oldscale, offset, offset);
				}
			}
			if (setupRScrlSeqScrl()) {
				m_fRScrlSeqScrl = true;
			}
		}
		// Redraw sequence: reset the page at the new scale, stage the next frame, clear, render
		// and publish the scale to the canvas.
		resetRScrlPage(offset, m_nScale);
		this.nextRScrlFrame();
		this.clearImageDisp();
		this.renderRScrl(true);
		m_canvas.m_nScale = m_nScale;

		// A pending touch page turn takes precedence over building a zoom layer.
		if (!m_Touch.m_fTouchPrev && !m_Touch.m_fTouchNext) {
			m_nZoomPage = chkZoomPage(m_canvas.m_nScale);
		}
		m_fTouchDoubleEndKey = false;
	}

	/**
	 * Maps a page point to display coordinates at m_nZoom with piecewise interpolation over
	 * 10-unit cells, so rounding stays consistent between neighbouring points. At zoom 150 the
	 * point 23 uses cell 20: x1 = 30, x2 = 45, result 30 + 3 * 15 / 10 = 34.
	 */
	private void calcPageToDisp(int[] pagepoint, int[] disppoint) {
		int pageoffx = pagepoint[0] / 10 * 10;
		int pageoffy = pagepoint[1] / 10 * 10;
		int x1 = pageoffx * m_nZoom / 100;
		int y1 = pageoffy * m_nZoom / 100;
		int x2 = (pageoffx + 10) * m_nZoom / 100;
		int y2 = (pageoffy + 10) * m_nZoom / 100;
		disppoint[0] = x1 + ((pagepoint[0] - pageoffx) * (x2 - x1) / 10);
		disppoint[1] = y1 + ((pagepoint[1] - pageoffy) * (y2 - y1) / 10);
	}

	/**
	 * Returns the zoom step (index + 1) for the scale nearest to the given one when it differs
	 * from the scale already decoded, 0 to go back to the base image, or -1 for no change. Only
	 * version 5.3 or later files on a smartphone with an extension page that is not expanding take
	 * part.
	 */
	private int chkZoomPage(int scale) {

		int retPage = -1;
		if (m_face.checkFileVersionOver(5, 3)) {
			if (m_face.isSmartphone() == false) {
				return retPage;
			}
		} else {
			return retPage;
		}

		if (m_rscrlExtentionPage == null
				|| ExtentionPage.rscrlIsExpandingPage(m_rscrlExtentionPage)) {
			return retPage;
		}

		int pageIdx = getRScrlScalingPageScaleIndex(scale);
		// With no suitable zoom page the target is 100, so a zoomed image returns 0 and the caller
		// rebuilds the base scale.
		scale = (pageIdx != -1) ? m_rscrlExtentionPage.getZoomPageScale(pageIdx)
				: 100;

		return (scale != m_nZoomImageScale) ? pageIdx + 1 : -1;
	}

	/**
	 * Decodes every block of one plane into gra, placing each decoded block at (column * block
	 * width, row * block height). The option menu is hidden during decoding. On any failure both
	 * the target image and the current block image are recycled and false is returned.
	 */
	private boolean createRSImage(Graphics gra, Image imgdst, int planeno) {
		boolean result = true;
		int[] pnt = null;
		int[] rc = null;
		int[] rcPlane = null;
		int i;
		int img_off;
		int img_size;
		int j;
		setOptionMenuVisible(false);
		Image img = null;
		try {
			int width = m_rcPlaneRect[planeno][2];
			int height = m_rcPlaneRect[planeno][3];
			rcPlane = new int[4];
			BSLib.setRECT(rcPlane, 0, 0, width, height);
			int block_w = m_szPlaneBlk[planeno][0];
			int block_h = m_szPlaneBlk[planeno][1];
			// Ceiling division for the block grid: a plane 1000 wide with blocks 256 wide gives
			// (1000 + 255) / 256 = 4 columns.
			int block_x = (width + (block_w - 1)) / block_w;
			int block_y = (height + (block_h - 1)) / block_h;
			// entry 0 marks a header shared by all block images
			int Indexfirst = getRScrlPlaneBlkimgOff(planeno, 0);
			// Block table entry 1 both ends the shared header and starts block 0's bytes. Block n
			// spans entries n + 1 to n + 2, and the header size is entry 1 minus entry 0.
			int IndexSecond = Indexfirst != 0 ? getRScrlPlaneBlkimgOff(planeno,
					1) : 0;
			int size_IndexSecond = (int) (IndexSecond - Indexfirst);
			int n = 0;
			pnt = new int[2];
			rc = new int[4];
			for (i = 0; i < block_y; i++) {
				for (j = 0; j < block_x; j++) {
					img_off = getRScrlPlaneBlkimgOff(planeno, n + 1);
					img_size = getRScrlPlaneBlkimgOff(planeno, n + 2) - img_off;
					n++;
					try {
						System.gc();
						// Each block is decoded from the shared header followed by that block's
						// bytes, assembled in a fresh buffer.
						byte[] b = new byte[img_size + size_IndexSecond];
						if (size_IndexSecond > 0) {
							System.arraycopy(m_pbPage, Indexfirst, b, 0,
									size_IndexSecond);
						}
						System.arraycopy(m_pbPage, img_off, b,
								size_IndexSecond, img_size);
						img = Image.createImage(b, 0,
								img_size + size_IndexSecond);
						pnt[0] = block_w * j;
						pnt[1] = block_h * i;
						BSLib.setRECT(rc, 0, 0, img.getWidth(), img.getHeight());
						BSLib.copyOffscr(null, img, pnt, gra, rc, rcPlane, false);
					} catch (Exception e) {
						if (imgdst != null) {
							imgdst.recycle();
						}
						if (img != null) {
							img.recycle();
						}
						return false;
					}
					img.recycle();
					img = null;
				}
			}
			System.gc();
		} catch (Exception ex) {
			result = false;
		}
		if (result == false) {
			if (imgdst != null) {
				imgdst.recycle();
			}
			if (img != null) {
				img.recycle();
			}
		}
		setOptionMenuVisible(true);
		return result;
	}		// ページデータ

	
	/**
	 * RBitmapキャッシュON
	 */
	private boolean createRScrlImagePage() {
		// 全フレーム領域と画面サイズを比較
		m_fSmallpage = chkRScrlSmallpage();

		// The image cache is used only for a small page whose clip frame area is larger than the
		// real display area. The literal false in the OR leaves m_fSmallpage as the only deciding
		// term.
		m_fRScrlImageCashAble = false;
		int nAll = m_face.getClipFrameW() * m_face.getClipFrameH();
		int nArea = m_rcRealDisp[2] * m_rcRealDisp[3];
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
			if (!loadRScrlPageFile(zoomPageNo, false)) {
				// ページ再読み込み
				if (!loadRScrlPageFile(m_nPageNo, true)) {
					return false;
				}
				index = -1;
				scale = 100;
			}
		}
		
		// Without the cache the bitmap is decoded from whatever page is loaded, and the base page
		// is then reloaded so that frame and event tables again refer to the base page.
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
			// With the cache, the zoom layer's bytes and plane 0 layout are copied into the
			// m_*Zoom* work fields before the base page replaces m_pbPage. The incremental decoder
			// reads from those copies.
			m_pbZoomPage = new byte[m_pbPage.length];
			System.arraycopy(m_pbPage, 0, m_pbZoomPage, 0, m_pbPage.length);

			// レイヤー情報をワークへ登録
			BSLib.copyRECT(m_rcZoomPlaneRect, m_rcPlaneRect[0]);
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
		// Loads the page (the base loader when fBaseScale is true, the zoom-layer loader
		// otherwise) and refreshes the fixed continuous scrolling flag. Fit scale and small-page
		// state are only recomputed for the base scale or during an expansion.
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
		// Builds the image for zoom step nScale (0 is the base) on version 5.3 or later smartphone
		// files with an extension page. Rotation handling is held off and touch is disabled during
		// the build, and both are always restored. Returns false when nothing was built.
		m_canvas.setRotationWaitProcess(true);

		// 拡大種別
		if (m_face.checkFileVersionOver(5, 3)
		&&  m_face.isSmartphone()
		&&  m_rscrlExtentionPage != null
		   ) {
			m_Touch.setTouchEventEnable(false);

			// 倍率
			int newScale;
			if (nScale != 0) {
				newScale = m_rscrlExtentionPage.getZoomPageScale(nScale - 1);
			}
			else {
				newScale = 100;
			}

			// ページ変更
			int zoomPageNo = m_rscrlExtentionPage.getZoomPageNo(m_nPageNo, nScale);
			// The zoom layer's page is decoded into the bitmap, then the base page is reloaded so
			// that event and frame lookups keep using base data.
			boolean fBaseScale = (newScale == 100);
			if (createRScrlScalingPage(zoomPageNo, fBaseScale)) {
				// ズーム画像作成
				createRSImgPage();
				clearImageDisp();

				// ページ再読み込み
				if (!fBaseScale) {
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
		// Consumes the pending end message once; returning true makes the main loop skip input for
		// this pass.
		if (!m_fRScrlSecScrlEndMes) {
			return false;
		}
		m_fRScrlSecScrlEndMes = false;
		showMessageSeqScrlEnd();
		setUpdate(true);
		return true;
	}

	/**
	 * 表示アイコンの回転状態と画面の回転状態が一致するか？
	 */
	private boolean equalRotation() {
		// Returns true when the image orientation differs from the parity of the canvas rotation.
		return (m_BSImage.getOrientation() != (m_canvas.BSgetRotation() % 2));
	}

	/**
	 * 連続スクロール終了
	 */
	private void exitRScrlSeqScrl() {
		// 連続スクロール終了処理
		m_fRScrlSecScrlEndMes = true;
		// Stages the other bank at the frame nearest the current view (one frame on, when one
		// exists) and scrolls there, so leaving continuous scrolling snaps back to frame-based
		// reading.
		getNextStepRScrlSeqScrl();
		nextRScrlFrame2(m_ptPageOffBkup, m_nFrameNoBkup);
		m_fScrollBack = false;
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
			// Stops any sound before the download helpers are shut down and the buffers are
			// released.
			m_media.stopSound();
		}

		// 通信中の場合は通信終了まで待機
		while (m_dl.isDLFlag()) {
			// Polls every 40 ms until the download flag drops, so exitDL runs only after the
			// transfer ends; an interrupt ends the wait early.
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
		// Tints every click-event balloon that overlaps the view with a translucent blue (alpha
		// 0x33 on 0x0000ff). Rectangles are tested in display coordinates against the zoomed view
		// and scaled by m_nScale before filling. The clip is set to the screen and restored
		// afterwards.
		if (!isScrlBalloonClickEvent(m_nBalloonIndex)) {
			return;
		}

		int [] rcClick = new int[4];
		int [] rcOffscr = new int[4];
		int [] rcClip = new int[4];
		int [] rcZoomDisp = new int[4];
		
		BSLib.copyRECT(rcZoomDisp, m_rcZoomDisp);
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
		// XOR with 1 switches between banks 0 and 1.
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
		// Copies out m_rcDisp, m_rcScrDisp and m_rcRealDisp in that order; setAllDispSize reverses
		// it.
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
		// The int at event header + 8 is the frame table's offset relative to the header, and the
		// table starts with the frame count. No event header, or a read error, gives 0.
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
		// Records follow the 4-byte count: 11 bytes each from version 4.0 on (x, y, w, h as
		// shorts, then scroll time, wait time and flag bytes), 8 bytes before. For frame 2 in
		// version 4.0 the result is header + 4 + 22. Returning 0 means not found.
		int nEventHead = m_nEventHead + BSLib.getInt(m_pbPage, m_nEventHead + 8);
		// フレーム数を調べる(フレーム数を取得できない場合は、具合が悪いので戻る)
		int nMax = BSLib.getInt(m_pbPage, nEventHead);
		if (nMax <= nFrameno) { return 0; }
		int nOffs;
		if(m_face.checkFileVersionOver(4, 0)) {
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
		// Unions all frame rectangles without clipping them. The seed is (0, 0, -1, -1), so a page
		// with no frames leaves exactly that seed in rcFrame.
		int []rc = new int[4];
		int []rcAll = new int[4];

		//ガード処理
		BSLib.setRECT(rcFrame, 0, 0, 0, 0);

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
		// Returns the frame whose view position lies nearest the current page offset by
		// straight-line distance. Each frame is converted to the current scale, clamped to the
		// page edges and centered like a real view. At the minimum scale all frames map to the
		// origin and the first one wins because only strictly shorter distances replace the
		// choice. If no frame is found, the last frame is returned.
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
			if (old == -1 || old > len) {
				frameno = i;
				old = len;
			}
		}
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
		// A frame qualifies when at least 70% of its area lies in a view placed at ptPos. For
		// example, a 100 x 100 frame with 80 x 90 visible gives 7200 * 100 = 720000 >= 700000.
		// With nDir != 0 the first qualifying frame is returned, but never one above nFrameno;
		// with nDir 0 the highest qualifying index at or above nFrameno is returned.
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
			if (nSize >= nSizeL * 70) {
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
		// Byte 10 of the frame record holds flags; bit 0 arms the sound-end auto step. Files
		// before version 4.0 always give 0.
		if(!m_face.checkFileVersionOver(4, 0)) {
			return 0;
		}
		int nOffs = getFrameDataOff(nFrameno);
		if (nOffs == 0) { return 0; }
		return BSLib.getByte(m_pbPage, nOffs + 10);
	}

	/**
	 * フレームpointを取得
	 * @param nFrameno
	 * @return
	 */
	private boolean getRScrlFramePoint(int nFrameno, int []pPoint) {
		// Gives the page offset a view would take to show the frame: the frame's corner at the
		// current scale, clamped to the page and centered on the axes where the page is smaller
		// than the view.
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
		// Returns the frame rectangle at the current scale. When the frame has a safety record,
		// the rectangle becomes a view-sized box at the position BSLib.calcStepPreviewBounds finds
		// from the safety box, the clip box and the step byte.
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
		// Byte 8 of the frame record; setupRScrlScroll turns a nonzero value into steps as value *
		// 100 / 48.
		int nWaitTime;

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
		// Byte 9 of the frame record; setupRScrlWaitTimeAutoStep multiplies it by 100 to get
		// milliseconds.
		int nWaitTime;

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

	/**
	 * When the image orientation and the screen rotation disagree, computes the offset for the
	 * other orientation at fit scale. Scale and display sizes are switched temporarily and
	 * restored, and pt2 receives the result; otherwise pt2 is a copy of pt.
	 */
	private void getRScrlOrientationOffset(int frameno, int[] pt, int[] pt2) {
		BSLib.copyPOINT(pt2, pt);
		if (!equalRotation()) {
			int nScale = m_nScale;
			int[] rcRealDispOrg = new int[4];
			int[] rcScrDispOrg = new int[4];
			int[] rcDispOrg = new int[4];
			getAllDispSize(rcRealDispOrg, rcScrDispOrg, rcDispOrg);

			m_nScale = m_nScaleFit;
			int iNphase = m_BSImage.getOrientation();
			m_BSImage.getDisplaySizeOrientation(iNphase, m_face, m_rcDisp,
					m_rcScrDisp, m_rcRealDisp);
			
			getRScrlOrientationOffset(pt2, frameno, m_BSImage.getScrOrientation(), true);

			m_nScale = nScale;
			setAllDispSize(rcRealDispOrg, rcScrDispOrg, rcDispOrg);
		}
	}

	/**
	 * Converts pt into the offset for the given screen orientation. It places the current bank on
	 * frameno at pt and runs setRScrlConfigurationChanged with that orientation's sizes, then
	 * restores frame, offset, zoom view, sizes and scale. The call also resets m_nScale to fit,
	 * which is why the scale is restored afterwards.
	 */
	private void getRScrlOrientationOffset(int[] pt, int frameno,
			int nScrOrientation, boolean bNotReconfig) {
		int nRScrlBank = m_nRScrlBank;

		int[] rcDisp = new int[4];
		int[] rcScrDisp = new int[4];
		int[] rcRealDisp = new int[4];

		int[] ptPageOffOrg = new int[2];
		int[] rcZoomDispOrg = new int[4];
		int[] rcRealDispOrg = new int[4];
		int[] rcScrDispOrg = new int[4];
		int[] rcDispOrg = new int[4];

		int nScale = m_nScale;

		int frameno_org = m_nFrameNo[nRScrlBank];
		BSLib.copyPOINT(ptPageOffOrg, m_ptPageOff[nRScrlBank]);
		BSLib.copyRECT(rcZoomDispOrg, m_rcZoomDisp);
		getAllDispSize(rcRealDispOrg, rcScrDispOrg, rcDispOrg);

		m_nFrameNo[nRScrlBank] = frameno;
		setPageOffset(pt, nRScrlBank);

		m_BSImage.getDisplaySizeOrientation(nScrOrientation, m_face, rcDisp,
				rcScrDisp, rcRealDisp);
		setRScrlConfigurationChanged(rcDisp, rcScrDisp, rcRealDisp, bNotReconfig);

		BSLib.copyPOINT(pt, m_ptPageOff[nRScrlBank]);

		m_nScale = nScale;
		m_nFrameNo[nRScrlBank] = frameno_org;
		setAllDispSize(rcRealDispOrg, rcScrDispOrg, rcDispOrg);
		BSLib.copyRECT(m_rcZoomDisp, rcZoomDispOrg);
		setPageOffset(ptPageOffOrg, nRScrlBank);
	}

	/**
	 * Scale percent at which the whole plane fits the scroll area, rounded, taking the smaller
	 * axis and never above fit. With a 480 x 800 area and a 960 x 1200 plane, sx is 50 and sy
	 * rounds to 67, so the result is 50 when fit is at least 50.
	 */
	private int getRScrlPageScaleMIN() {
		int sx, sy;

		sx = (int) ((float) (100 * m_rcScrDisp[2]) / m_rcPlaneRect[0][2] + 0.5);
		sy = (int) ((float) (100 * m_rcScrDisp[3]) / m_rcPlaneRect[0][3] + 0.5);
		if (sx >= sy) {
			sx = sy;
		}
		int min = m_nScaleFit;
		return (sx > min) ? min : sx;
	}

	private int getRScrlPageScaleMIN(int[] rcScrDisp) {
		int sx, sy;

		sx = (int) ((float) (100 * rcScrDisp[2]) / m_rcPlaneRect[0][2] + 0.5);
		sy = (int) ((float) (100 * rcScrDisp[3]) / m_rcPlaneRect[0][3] + 0.5);
		if (sx >= sy) {
			sx = sy;
		}
		int min = m_nScaleFit;
		return (sx > min) ? min : sx;
	}

	/**
	 * A plane's block offset table starts 18 bytes past its address and holds 4-byte entries.
	 * Entry 0 is the shared header, and entry n + 1 is block n.
	 */
	private int getRScrlPlaneBlkimgOff(int pno, int bno) {
		int offBlk = m_nPlaneAdr[pno];
		offBlk += 18;
		offBlk += 4 * bno;
		return BSLib.getInt(m_pbPage, offBlk);
	}

	/**
	 * Same layout, but the plane address comes from the zoom copy m_nZoomPlaneAdr and the bytes
	 * from the given buffer.
	 */
	private int getRScrlPlaneBlkimgOff(byte[] pbBinPage, int pno, int bno) {
		int planeAdr = m_nZoomPlaneAdr[pno];
		int offBlk = planeAdr;
		offBlk += 18;
		offBlk += 4 * bno;
		return BSLib.getInt(pbBinPage, offBlk);
	}

	/**
	 * The safety table offset sits at event header + 20. It holds a count followed by 5-byte
	 * records, and the record's absolute offset is returned. Files before version 4.0, a missing
	 * table or an index past the count give 0.
	 */
	private int getRScrlSafetyFrameOff(int index) {
		int nOff;
		if (!m_face.checkFileVersionOver(4, 0)) {
			return 0;
		}
		if (m_nEventHead == 0) {
			return 0;
		}

		nOff = m_nEventHead + 16;
		nOff += 4; 
		int nSafetyOff = BSLib.getInt(m_pbPage, nOff);
		if (nSafetyOff == 0) {
			return 0;
		}

		nSafetyOff += m_nEventHead;
		int nCount = BSLib.getInt(m_pbPage, nSafetyOff);
		if (nCount <= index) {
			return 0;
		}

		nOff = nSafetyOff + 4;
		nOff += index * 5;
		return nOff;
	}

	/**
	 * Picks the zoom page whose scale lies within the canvas minimum and maximum and is strictly
	 * closer to nScale than 100 is. With scales {150, 200} and nScale 180, the 100 distance is 80;
	 * 150 is 30 away and 200 is 20 away, so index 1 is returned. With nScale 110 neither beats 10,
	 * and -1 means use the base page.
	 */
	private int getRScrlScalingPageScaleIndex(int nScale) {
		int nMinKey = -1;
		int nScalingPageCnt = 0;
		if (!m_face.checkFileVersionOver(5, 3) || !m_face.isSmartphone()) {
			return nMinKey;
		}
		if (m_rscrlExtentionPage == null) {
			return nMinKey;
		}
		nScalingPageCnt = m_rscrlExtentionPage.getZoomPageCount();
		if (nScalingPageCnt > 0) {
			int[] pagescale = new int[nScalingPageCnt];
			m_rscrlExtentionPage.getZoomPageScale(pagescale);

			int nDifferentValue = Math.abs(100 - nScale);
			for (int i = 0; i < nScalingPageCnt; i++) {
				if (pagescale[i] <= m_canvas.getScaleMAX()
						&& pagescale[i] >= m_canvas.getScaleMIN()
						&& Math.abs(pagescale[i] - nScale) < nDifferentValue) {
					nDifferentValue =  Math.abs(pagescale[i] - nScale);
					nMinKey = i;
				}
			}
		}
		return nMinKey;
	}

	private boolean getRScrlStoryHead(byte[] pbBinPage) {
		try {
			int off, head;
			// Header bytes 24, 25 and 26 become the low, middle and high bytes of the page
			// background colour.
			m_rgbPageBack = (BSLib.getByte(pbBinPage, 24) << 0)
					| (BSLib.getByte(pbBinPage, 25) << 8)
					| (BSLib.getByte(pbBinPage, 26) << 16);

			int nImageHeaderTop = BSLib.getInt(pbBinPage, 0);

			off = nImageHeaderTop + 4;
			int event_off = BSLib.getInt(pbBinPage, off);
			// The int at image header + 4 is the event area. Event offsets throughout the class
			// are relative to m_nEventHead, which is 4 bytes past it.
			m_nEventHead = event_off + 4;

			m_nFrameMax = getFrameCount();

			getFrameRectAll(m_rcFrameAll);

			off = nImageHeaderTop + 8;
			head = BSLib.getInt(pbBinPage, off);

			// Each plane address points to a 4-byte lead, then the x, y, w, h shorts, the block
			// width and height, and the attribute at address + 16. The arrays hold 108 planes, and
			// a larger count throws and is caught below.
			m_nPlaneCnt = BSLib.getInt(pbBinPage, head);
			off = head + 4;
			for (int iNloop = 0; iNloop < m_nPlaneCnt; iNloop++) {
				m_nPlaneAdr[iNloop] = BSLib.getInt(pbBinPage, off);
				m_rcPlaneRect[iNloop][0] = BSLib.getShort(pbBinPage,
						m_nPlaneAdr[iNloop] + 0 + 4);
				m_rcPlaneRect[iNloop][1] = BSLib.getShort(pbBinPage,
						m_nPlaneAdr[iNloop] + 2 + 4);
				m_rcPlaneRect[iNloop][2] = BSLib.getShort(pbBinPage,
						m_nPlaneAdr[iNloop] + 4 + 4);
				m_rcPlaneRect[iNloop][3] = BSLib.getShort(pbBinPage,
						m_nPlaneAdr[iNloop] + 6 + 4);
				m_szPlaneBlk[iNloop][0] = BSLib.getShort(pbBinPage,
						m_nPlaneAdr[iNloop] + 8 + 4);
				m_szPlaneBlk[iNloop][1] = BSLib.getShort(pbBinPage,
						m_nPlaneAdr[iNloop] + 10 + 4);
				m_nPlaneAtr[iNloop] = BSLib.getUShort(pbBinPage,
						m_nPlaneAdr[iNloop] + 12 + 4);
				off += 4;
			}
			// The extension page is created only once per page load, because setupRScrlPage clears
			// it first. A version 5.0 file reads it from the whole file kept in pagebin50, and
			// later versions read it from the page itself.
			if (m_face.checkFileVersionEqual(5, 0)) {
				if (m_rscrlExtentionPage == null) {
					m_rscrlExtentionPage = ExtentionPage.initExtentionPage(
							m_face, pagebin50, 4, m_nEventHead);
				}
			}else if (m_face.checkFileVersionOver(5, 1)) {
				if (m_rscrlExtentionPage == null) {
					m_rscrlExtentionPage = ExtentionPage.initExtentionPage(
							m_face, pbBinPage, 4, m_nEventHead);
				}
			}
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	private boolean getScrlClickEventCode(int index) {
		return getScrlEventCode(index, 12);
	}

	private int getScrlClickEventCount() {
		return getScrlEventCount(12);
	}

	private boolean getScrlClickEventRect(int index, int[] rcClick) {
		return getScrlEventRect(index, rcClick, 12);
	}

	/**
	 * Reads byte 8 (code) and byte 9 (parameter) of an event record. In viewer mode 3 it also
	 * reads byte 10 as the depend frame (3.1+) and byte 11 as the parameter's high byte (4.0+).
	 * From 5.0 on, the extension data may replace code and parameter with the result of a
	 * condition. The outputs are cleared first, so a missing record leaves zeros.
	 */
	private boolean getScrlEventCode(int index, int nOffset) {
		m_nEventcodeId = 0;
		m_nEventcodeParam = 0;
		m_nEventcodeDependFrame = 0;
		int nOffEventData = getScrlEventDataOff(index, nOffset);
		if (nOffEventData == 0) {
			return false;
		}
		m_nEventcodeId = BSLib.getByte(m_pbPage, nOffEventData + 8);
		m_nEventcodeParam = BSLib.getByte(m_pbPage, nOffEventData + 9);

		if (m_face.getViewerMode() == 3) {
			if (m_face.checkFileVersionOver(3, 1)) {
				m_nEventcodeDependFrame = BSLib.getByte(m_pbPage,
						nOffEventData + 10);
			}
			if (m_face.checkFileVersionOver(4, 0)) {
				m_nEventcodeParam |= BSLib.getByte(m_pbPage, nOffEventData + 11) << 8;
			}			
			if (m_face.checkFileVersionOver(5, 0)) {
				if(m_rscrlExtensionData != null){
					m_rscrlExtensionData.getConditionParamater(nOffEventData,m_pbPage);
					judgmentRscrlCondition();
				}
			}

		}
		return true;
	}


	/**
	 * nOffset selects the table in the event header: 12 for click events and 16 for inside events.
	 * The table starts with its count.
	 */
	private int getScrlEventCount(int nOffset) {
		if (m_nEventHead == 0) {
			return 0;
		}
		int offset = BSLib.getInt(m_pbPage, m_nEventHead + nOffset);
		int off = m_nEventHead + offset;
		if (offset == 0) {
			return 0;
		}

		return BSLib.getInt(m_pbPage, off);
	}

	private int getScrlEventDataOff(int index, int nOffset) {
		if (m_nEventHead == 0) {
			return 0;
		}
		int offset = BSLib.getInt(m_pbPage, m_nEventHead + nOffset);
		int nOffEventCount = m_nEventHead + offset;
		if (offset == 0) {
			return 0;
		}

		int nCount = BSLib.getInt(m_pbPage, nOffEventCount);
		if (nCount <= index) {
			return 0;
		}

		// size of one event record depends on the file version
		int num = 10;
		if (m_face.getViewerMode() == 3) {
			if (m_face.checkFileVersionOver(5, 0)) {
				num = 14;
			} else if(m_face.checkFileVersionOver(4, 0)) {
				num = 12;
			} else if(m_face.checkFileVersionOver(3, 1)) {
				num = 11;
			}

		}
		
		int off = nOffEventCount + 4;
		off += index * num;

		return off;
	}

	/**
	 * The first 8 bytes of an event record are x, y, w, h as shorts in page coordinates.
	 */
	private boolean getScrlEventRect(int index, int[] rcEvent, int nOffset) {
		int off = getScrlEventDataOff(index, nOffset);
		if (off == 0) {
			return false;
		}

		rcEvent[0] = BSLib.getShort(m_pbPage, off);
		off += 2;
		rcEvent[1] = BSLib.getShort(m_pbPage, off);
		off += 2;
		rcEvent[2] = BSLib.getShort(m_pbPage, off);
		off += 2;
		rcEvent[3] = BSLib.getShort(m_pbPage, off);

		return true;
	}

	private boolean getScrlInsideEventCode(int index) {
		return getScrlEventCode(index, 16);
	}

	private int getScrlInsideEventCount() {
		return getScrlEventCount(16);
	}

	private boolean getScrlInsideEventRect(int index, int[] rcEvent) {
		return getScrlEventRect(index, rcEvent, 16);
	}

	/**
	 * The int at event header + 0 locates the material table. Each 4-byte entry gives a material's
	 * offset relative to the event header, and 0 means there is no table.
	 */
	private int getScrlMatOff(int index) {
		int nOffMatTable = BSLib.getInt(m_pbPage, m_nEventHead + 0);
		if (nOffMatTable == 0) {
			return 0;
		}
		int nOffMat = BSLib.getInt(m_pbPage, m_nEventHead + nOffMatTable + 4
				* index);
		return nOffMat;
	}

	/**
	 * A material spans from its own table entry to the next entry, so the next entry must be
	 * larger. The range must also stay inside the page binary. On success the bytes are copied
	 * into m_pbMaterialbuf and their count into m_nMaterialSize.
	 */
	private boolean getScrlMatrial(int index) {

		m_nMaterialSize = 0;
		m_pbMaterialbuf = null;
		int off = getScrlMatOff(index);
		int eidOff = getScrlMatOff(index + 1);

		if (eidOff <= off) {
			return false;
		}

		if (off < 0 || (long) m_nEventHead + off < 0
				|| (long) m_nEventHead + eidOff > m_pbPage.length) {
			return false;
		}

		int size = eidOff - off;
		try {
			m_pbMaterialbuf = new byte[size];
			System.arraycopy(m_pbPage, m_nEventHead + off, m_pbMaterialbuf, 0,
					size);
			m_nMaterialSize = size;
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	/**
	 * Maps mode 0..7 to points around rpDisp counterclockwise from the right middle: 1 top-right,
	 * 2 top-middle, 3 top-left, 4 left-middle, 5 bottom-left, 6 bottom-middle, 7 bottom-right. In
	 * wide mode the mode shifts by 2 and wraps, so 6 becomes 0, and the move vector is rotated
	 * from (x, y) to (y, -x).
	 */
	private boolean getTurnLogicPos(int mode, int[] pt, int[] nMoveInfo,
			int rate, int[] rpDisp) {
		BSLib.setPOINT(pt, 0, 0);
		int move_x = 0;
		int move_y = 0;
		if (nMoveInfo != null) {
			move_x = nMoveInfo[0];
			move_y = nMoveInfo[1];
		}

		if ((mode < 0) || (mode >= 8)) {
			return false;

		}

		if (m_face.isWideMode()) {
			mode += 2;
			int tmp;
			tmp = -move_x;
			move_x = move_y;
			move_y = tmp;
		}
		if (mode < 0) {
			mode += 8;
		}
		if (mode >= 8) {
			mode -= 8;
		}

		int[] rcDisp = new int[4];
		if (rpDisp != null) {
			BSLib.copyRECT(rcDisp, rpDisp);
		} else {
			BSLib.setRECT(rcDisp, 0, 0, m_rcDisp[2], m_rcDisp[3]);
		}

		switch (mode) {
		case 0:
			BSLib.setPOINT(pt, rcDisp[0] + rcDisp[2], rcDisp[1] + rcDisp[3] / 2);
			break;

		case 1:
			BSLib.setPOINT(pt, rcDisp[0] + rcDisp[2], rcDisp[1]);
			break;

		case 2:
			BSLib.setPOINT(pt, rcDisp[0] + rcDisp[2] / 2, rcDisp[1]);
			break;

		case 3:
			BSLib.setPOINT(pt, rcDisp[0], rcDisp[1]);
			break;

		case 4:
			BSLib.setPOINT(pt, rcDisp[0], rcDisp[1] + rcDisp[3] / 2);
			break;

		case 5:
			BSLib.setPOINT(pt, rcDisp[0], rcDisp[1] + rcDisp[3]);
			break;

		case 6:
			BSLib.setPOINT(pt, rcDisp[0] + rcDisp[2] / 2, rcDisp[1]
					+ rcDisp[3]);
			break;

		case 7:
			BSLib.setPOINT(pt, rcDisp[0] + rcDisp[2], rcDisp[1] + rcDisp[3]);
			break;
		default:
			break;
		}

		if (nMoveInfo != null) {
			nMoveInfo[0] = move_x;
			nMoveInfo[1] = move_y;
		}

		return true;
	}

	/**
	 * Render priority is reset to plain plane order.
	 */
	private void initRScrlRenderPri() {
		for (int iN = 0; iN < m_nPlaneCnt; iN++) {
			m_bRenderPri[iN] = (byte) iN;
		}
	}

    /**
     * Creates the zoom and image-cache helpers and rotates the icons for wide mode. It then fills
     * the direction icon table, reads the display sizes and scale, sets the canvas maximum to
     * twice the fit scale and allocates every work array. Without a master the starting page comes
     * from the sync manager's last page, and -1 becomes 0.
     */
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
        m_nScaleFit = m_nScale = m_BSImage.getScale();
        BSLib.zoomScrtoDisp(m_rcZoomDisp, m_rcDisp, m_nScale, 0);
        m_canvas.setScaleMAX(m_nScale * 2);
        try {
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
        m_nZoomPage = -1;
        m_fLeftBinding = m_face.isLeftBinding();
        int lastPage;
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

    /**
     * The code and parameter are passed through PointerInt holders and written back only when
     * judgmentCondition returns true.
     */
    private void judgmentRscrlCondition() {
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

    /**
     * Key handling inside the balloon loop. Clearing the loop flag of the top stack slot
     * (getProcSP() - 1) ends procRScrlballoon. Keys 103 and 104 are stored in m_nBlnEndKey so that
     * the view loop replays them after the balloon closes.
     */
    private boolean keyCheckRScrlballoon() {
        boolean fResult = false;

        if (m_fEventReady) {
            return false;
        }
        switch (m_canvas.getKeyCode()) {
            case 201:
                rscrlEndBalloon();
                setProcLoop(getProcSP() - 1, false);
                fResult = true;
                break;
            case 202:
            case 105:
                // On a click-event balloon the event fires through setupRScrlevent. Codes 12 and
                // 14 then close the balloon, since procRScrlevent handles them with rscrlPagejump
                // and rscrlExpandPage.
                if (isScrlBalloonClickEvent()) {                            // スクロール時のバルーン・クリックイベント用
                    if (!getScrlClickEventCode(m_bBalloonList[m_nBalloonIndex])) {
                        break;
                    }
                    setupRScrlevent(m_nEventcodeId, m_nEventcodeParam);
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
                m_fBlnEndKey = true;
                m_nBlnEndKey = m_canvas.getKeyCode();
                setProcLoop(getProcSP() - 1, false);
                fResult = true;
                break;
            default:
                break;
        }

        // A pending touch page turn with no key ends the balloon loop, once touch has stopped and
        // the loop is still active.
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

    /**
     * Key dispatch for the main view. Nothing happens while an event is pending, a begin or end
     * message is pending, a rotation runs or a touch page turn is queued; in the last case the key
     * is also discarded.
     */
    private boolean keyCheckRScrlview() {
        boolean fResult = false;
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
                // In continuous scrolling, key 101 moves in direction 1, 104 in direction 0, 103
                // in direction 2 and 102 in direction 3. When the view cannot move, an expansion
                // is restored, or the page turns according to m_fLeftBinding, and the
                // continuous-scroll backup is taken again on the new page.
                if (m_fRScrlSeqScrl) {
                    switch (keyCode) {
                        case 101:
                        case 104:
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
                            // Key 101 stages the previous view in the other bank and scrolls back
                            // to it. Without one, an expansion is restored or the previous page is
                            // loaded.
                            prevRScrlFrame();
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
                        // Key 105 first tries the balloon loop. Only when that loop ended through
                        // a tap (m_fTouchBlnEndKey) does the same press also advance one step.
                        case 105:
                            if (procRScrlballoon(false)) {
                                setUpdate(true);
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
                // Main menu: finishing closes this loop and the canvas. An index jump resolves its
                // page through the master or as table page - 1. A bookmark jump goes through
                // rscrlUseBookmarkJump. The seek bar is refreshed when the main menu is visible.
                int nMenuReturn = m_menu.procMainmenu();
                m_canvas.waitOnConfigurationChanged();
                int pageNo;
                switch (nMenuReturn) {
                    case BSMenuDef.RESULT_FIHISH_APPLICATION:
                        m_fRScrlViewerResult = false;
                        setProcLoop(getProcSP() - 1, false);
                        m_canvas.exit();
                        break;
                    case BSMenuDef.RESULT_INDEX:
                        if (m_master != null) {
                            int viewMode = m_menu.getJumbTableViewMode();
                            pageNo = m_master.getIndexPageNo(viewMode, m_menu.getJumpTablePage(), m_menu.getJumpTableKoma());
                        } else {
                            pageNo = m_menu.getJumpTablePage() - 1;
                        }
                        rscrlPagejump(pageNo);
                        if (m_parent.isMainMenuVisible()) {
                            m_canvas.m_mainMenu.updatePage();
                            m_canvas.m_mainMenu.updateSeekBar(pageNo);
                        }
                        break;
                    case BSMenuDef.RESULT_USE_BOOKMARK:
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
                // Key 206 toggles the whole-page scale and key 207 toggles continuous scrolling,
                // the latter at most once per 2000 ms.
                chgRScrlWholePage();
                fResult = true;
                break;
            case 207:
                if (isRepeatedlyKeyEvent()) {
                    chgRScrlSeqScrl();
                    fResult = true;
                }
                break;
            default:
                break;
        }
        // A key stored by the balloon loop is replayed as the next key code instead of being
        // cleared.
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
        // Copies the page bytes out of the file store. For a version 5.0 file the whole file is
        // kept in pagebin50 and split 0 becomes the page. The header is parsed last, so every
        // table offset refers to the bytes finally kept.
        m_pbPage = null;
        System.gc();
        byte[] tmp = m_dl.getFileDB(nPage);
        if (tmp == null)
            return false;

        m_pbPage = new byte[tmp.length];
        System.arraycopy(tmp, 0, m_pbPage, 0, tmp.length);

        if (m_face.checkFileVersionEqual(5, 0))    //5.0か
        {
            //こっから5.0の展開
            pagebin50 = m_pbPage;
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

    /**
     * Picks the base loader or the zoom-layer loader and shows the progress bar only for the
     * duration of the load.
     */
    private boolean loadRScrlPageFile(int nPage, boolean bNormalZip) {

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

    /**
     * Loads a zoom layer. For version 5.0 the split index is nPage - 10000 + 1, so page 10000
     * reads split 1 of pagebin50. Otherwise the file is read directly and decrypted in place. The
     * balloon list, render priority and render flags are reset for the new data.
     */
    private boolean loadRScrlScalingPageFile(int nPage) {
        m_nBalloonListCount = 0;

        byte[] pByPageDataFS = null;

        if (m_face.checkFileVersionEqual(5, 0))    //5.0か
        {
            int reamPage = nPage - 10000 + 1;

            Object[] r50FileInfoReturn = BSObfuscate.getR50fileInfo(pagebin50);
            int nSplitHead[] = (int[]) r50FileInfoReturn[0];
            int nSplitOff[] = (int[]) r50FileInfoReturn[1];

            pByPageDataFS = new byte[nSplitHead[reamPage]];
            System.arraycopy(pagebin50, nSplitOff[reamPage], pByPageDataFS, 0, nSplitHead[reamPage]);
        } else {
            m_pbPage = null;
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
        initRScrlRenderPri();
        initRScrlRenderFlg();

        return true;
    }

    /**
     * Returns true while icons are showing in continuous scrolling. Once the deadline passes it
     * clears the timer and requests one redraw so the icons disappear.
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
    }  // クリック枠の点滅

    /*
     * 次のエリアのフレームを検索し、その位置を ppt に設定する。
     * 戻り値はフレーム番号+1（フレームが無ければ0）。
     */
    private int nextRScrlAreaFrameViewer(int[] ppt) {
    	// Used below fit scale: starts from the highest frame at least 70% visible and targets the
    	// one after it. The result is that frame + 1, or 0 when it would pass the last frame: with
    	// 5 frames and 2 visible the result is 4, and with frame 4 visible it is 0.
    	int nRScrlBank = m_nRScrlBank;
    	int nFrameNo = m_nFrameNo[nRScrlBank];
        int[] ptPageOff = new int[2];
    	BSLib.copyPOINT(ptPageOff, m_ptPageOff[nRScrlBank]);
    	int nNextFrame = getRScrlAreaFrameNo(nFrameNo, ptPageOff, 0);
    	if (++nNextFrame < m_nFrameMax) {
    		getRScrlFramePoint(nNextFrame, ppt);
    	}
    	else {
    		nNextFrame = -1;
    	}

    	return ++nNextFrame;
    }

    /**
     * Stages the other bank at ppt and marks it valid. nFrameNo -1 keeps that bank's previous
     * frame number.
     */
    private void nextRScrlFrame2(int[] ppt, int nFrameNo) {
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
    	// Frames are read right to left, then top to bottom, with a 10-unit overlap. A view 400
    	// wide at x 600 in a frame spanning 0..1000 moves to x 210, then to the frame's left edge
    	// 0; only then does it step down by the view height minus 10. Past the frame's bottom it
    	// goes to the next frame at that frame's right edge and top. Returns the frame + 1, or 0
    	// past the last frame.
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
            	if(rcFrame[2] >= rcOnePage[2]) {
                    ppt[0] = rcFrame[0] + rcFrame[2] - rcOnePage[2];
    			} else {
                    ppt[0] = rcFrame[0];
    			}
                ppt[1] = rcFrame[1];
            } else {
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
    	rscrlGetPageEdgePos(m_rcPlaneRect[0], rcOnePage, ppt, ppt);
    	rscrlGetPageOverOffset(ppt, rcOnePage);

        return ++nFrameNo;
    }
    /*
     *  次ページへ進む。コンテンツ終了時は true を返す。
     */
    private boolean nextRScrlPage() {
        // Returns true only when there is no next page (end of content); otherwise the page is
        // loaded and set up and false is returned. asyncGetFile returns 0 when a load started and
        // must be waited for, 1 when the page is ready, and any other value as an error code.
        m_canvas.closeOptionMenu();
        boolean fContentsEnd = false;
    	if(m_canvas.isRotationExec()) return false;
        m_Touch.setTouchEventEnable(false);
    	int nPageMax = m_face.getFileMax() - 1;
    	if(nPageMax > m_nPageNo) {
	        m_canvas.setRotationWaitProcess(true);
	        boolean fPreRScrlSeqScrl = m_fRScrlSeqScrl;
	        int nPageNo = m_nPageNo+1;
	        int nRet = m_async.asyncGetFile(nPageNo, false);
        	if ((nRet != 0) && (nRet != 1)) {
        		m_error.procError(new BSException(nRet));
        		m_Touch.setTouchEventEnable(true);
        		m_canvas.setRotationWaitProcess(false);
        		return false;
        	}
        	if (nRet == 0) {
        		m_canvas.showProgressBar(true);
        		// 正常に読み込みが開始されたので、読み込み終了を待つ必要がある。
		    	boolean ret = m_async.asyncWait(nPageNo, true);
		        if(ret == false) {
		        	m_canvas.showProgressBar(false);
		            m_Touch.setTouchEventEnable(true);
		            m_canvas.setRotationWaitProcess(false);
		            return false;
		        }
        	}
        	m_canvas.showProgressBar(false);
        	if ( setupRScrlPage( nPageNo ) == false) {
               m_error.procError(new BSException(ErrorCode.ERRCODE_DL));
               return false;
        	}
            // The new page starts at frame 0 aligned for forward reading, with the next view
            // staged, inside events checked and auto steps armed. Messages follow if continuous
            // scrolling changed state across the load.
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
	        // At the end of content, pending auto steps and the event code are cleared before the
	        // finish selection is shown.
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
    	// Advances one step: scroll to the staged bank if one exists, otherwise restore an
    	// expansion, otherwise load the next page.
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
		// Only fetches the option menu code; the balloon loop takes no option-menu action.
		m_canvas.getActionOptionMenuCode();
    }

    /**
     * Handles one option menu code. It returns true only when the result selects another option
     * item (START_INFO or START_LIST), which makes the caller's while loop run again; in that case
     * the code is not reset here. A negative code means none.
     */
    private boolean optionMenuRScrlview(){
		int code = m_canvas.getActionOptionMenuCode();
    	if(code < 0){
    		return false;
    	}

		if ( code == MenuIds.v_c_bsr_option_menu_list ) {
			int nMainmenu = m_menu.procMainmenu();
			m_canvas.waitOnConfigurationChanged();
			switch( nMainmenu ) {
			case BSMenuDef.RESULT_INDEX:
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
			case BSMenuDef.RESULT_USE_BOOKMARK:
				int bookmarkJumpPage = m_canvas.m_menu.getBookMrakJumpPage();
				rscrlUseBookmarkJump(bookmarkJumpPage);
				if ( m_parent.isMainMenuVisible() ) {
					m_canvas.m_mainMenu.updatePage();
					m_canvas.m_mainMenu.updateSeekBar(bookmarkJumpPage);
				}
			break;
			case BSMenuDef.RESULT_FIHISH_APPLICATION:
				m_fRScrlViewerResult = false;
		      	setProcLoop(getProcSP() - 1, false);
		        m_canvas.exit();
				break;
			case BSMenuDef.START_INFO:
				m_canvas.selectOptionsItemAction(MenuIds.v_c_bsr_option_menu_info);
				return true;
			case BSMenuDef.UPDATE_ICON:
            	m_parent.runOnUiThread(new SetMainViewerIconTask(this));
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
			// Bookmark toggle: with no bookmark on this page it checks the size limit before
			// adding, otherwise it removes the existing one. Each failure opens dialog 16 with the
			// matching message, and the viewer icon is refreshed in every case.
			Highlight bookmark = BSSyncManager.getInstance().getBookmark(m_nPageNo);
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
        	m_parent.runOnUiThread(new SetMainViewerIconTask(this));

		} else if(code == MenuIds.v_c_bsr_option_menu_info) {
			switch( m_menu.procMainmenu() ) {
				case BSMenuDef.BACK_KEY_RETURN:
	            	m_parent.runOnUiThread(new SetMainViewerIconTask(this));
					break;
				case BSMenuDef.START_LIST:
					m_canvas.selectOptionsItemAction(MenuIds.v_c_bsr_option_menu_list);
					return true;
				default :
					break;
			}
		}
		m_canvas.resetActionOptionMenuCode();
		return false;

    }
    /*
     * デバッグ情報表示。
     */
    private void paintDebugview(Graphics g) {
    	// Draws scale details in debug mode only.
    	if(!AbstractBSViewer.isDebugMode()) return;

    	g.setFont(25);
		BSLib.setColorRGB(g, 255);
    	g.drawString("Gradia : " + BSLib.isGradia() + ", ABI : " + BSLib.getAbi(), 0, 40, 0);
    	g.drawString("DisplayScale : " + m_nScale + " %", 0, 80, 0);
    	g.drawString("ImageScale : " + m_nZoomImageScale + " %", 0, 120, 0);

    }

    /**
     * Rebuilds the display from the page bitmap. fPaint chooses an immediate repaint or leaves the
     * update flag cleared for later.
     */
    private void paintRSImageable(boolean fPaint) {
    	clearImageDisp();
		renderRScrl(true);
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
    	// Outlines the current click-event balloon when it overlaps the view. The colour value
    	// alternates between 0xff and 0x00 as scrlClickFrameBlink flips m_fClickFrameBlink.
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
			BSLib.clipOffscr(g, 0, 0, m_rcScrDisp[2], m_rcScrDisp[3],
            		m_rcDisp, m_rcScrDisp, m_rcRealDisp, fOffscr);

           		getScrlClickEventRect(m_bBalloonList[m_nBalloonIndex], rcBalloon);
			// 表示座標に直す
       		rectPageToDisp(rcBalloon, rcBalloon, nRSOffscrNo);

			// 重なっていればクリック枠表示
			BSLib.setRECT(rcPlane, 0, 0, rcScreen[2], rcScreen[3]);
       		if (BSLib.intersectRect(rcIntersec, rcPlane, rcBalloon)) {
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
        // Inverse of the display mapping at m_nZoom plus the bank's page offset. At zoom 100 with
        // offset (200, 300), display point (40, 10) becomes page point (240, 310).
        ppt[0] = (100 * ppDisp[0]) / m_nZoom + m_ptPageOff[nBank][0];
        ppt[1] = (100 * ppDisp[1]) / m_nZoom + m_ptPageOff[nBank][1];
    }

    /*
     * 前のエリアのフレームを検索し、その位置を ppt に設定する。
     * 戻り値はフレーム番号+1（フレームが無ければ0）。
     */
    private int prevRScrlAreaFrameViewer(int[] ppt) {
    	// Finds the first frame at least 70% visible, moves to the frame before it, and from there
    	// again takes the first mostly visible frame. The view is placed on that frame. Returns
    	// its number + 1, or 0 when the view is already on frame 0.
    	int nRScrlBank = m_nRScrlBank;
    	int nFrameNo = m_nFrameNo[nRScrlBank];
        int[] ptPageOff = new int[2];
    	BSLib.copyPOINT(ptPageOff, m_ptPageOff[nRScrlBank]);
    	int nAreaFrame = getRScrlAreaFrameNo(nFrameNo, ptPageOff, 1);
    	int nPrevFrame = -1;
    	if (nAreaFrame > 0) {
    		int nFrame = nAreaFrame - 1;
    		getRScrlFramePoint(nFrame, ppt);
    		nPrevFrame = getRScrlAreaFrameNo(nFrame, ppt, 1);
    		getRScrlFramePoint(nPrevFrame, ppt);
    	}
    	return nPrevFrame + 1;
    }

    /*
     * 1コマ戻り。裏バンクに前の表示位置を準備する。
     */
    private void prevRScrlFrame() {
    	// Stages the previous view in the other bank, or marks that bank invalid so
    	// setupRScrlScroll refuses to scroll. Below fit scale frames are chosen by visible area,
    	// otherwise by stepping within frames.
    	int[] ppt = new int[2];
    	int nRScrlBank = m_nRScrlBank;
    	int nPrevBank = nRScrlBank ^ 1;
    	int nPrevFrame;
    	if (m_nScaleFit > m_nScale) {
    		nPrevFrame = prevRScrlAreaFrameViewer(ppt);
    	} else {
    		nPrevFrame = prevRScrlMoveFrameViewer(ppt, nRScrlBank);
    	}
    	if (nPrevFrame != 0) {
    		nPrevFrame--;
    		// 表示用offscr準備処理．
    		setPageOffset(ppt, nPrevBank);
    		m_nFrameNo[nPrevBank] = nPrevFrame;
    		m_fEnableOffscr[nPrevBank] = true;
    	} else {
    		m_fEnableOffscr[nPrevBank] = false;
    	}
    }

    /*
     * 1コマ戻し。前の表示位置を ppt に設定し、フレーム番号+1を返す（先頭フレームより前なら0）。
     */
    private int prevRScrlMoveFrameViewer(int[] ppt, int nBank) {
    	// 表示用rect取得．
    	int[] rcFrame = new int[4];
    	// Mirror of nextRScrlMoveFrameViewer. The view moves right by its width minus 10 until its
    	// right edge reaches the frame's right edge, then up by its height minus 10. At the
    	// frame's top it goes to the previous frame at that frame's left edge and bottom. Returns
    	// the frame + 1, or 0 before frame 0.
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
                ppt[0] = rcFrame[0];
            	if(rcFrame[3] >= rcOnePage[3]) {
                    ppt[1] = rcFrame[1] + rcFrame[3] - rcOnePage[3];
    			} else {
                    ppt[1] = rcFrame[1];
    			}
            } else {
                ppt[0] = rcFrame[0];
                if((ppt[1] - y) < rcFrame[1]) {
                    ppt[1] = rcFrame[1];
                } else {
                    ppt[1] -= y;
                }
            }
        } else {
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
    }						// 画像解像度倍率

	// ページ戻り
    private boolean prevRScrlPage() {
        // Returns true only on the first page, where it just restages the next frame. Otherwise it
        // loads the previous page and returns false, with the same asyncGetFile result codes as
        // nextRScrlPage.
        boolean    fOld;
        boolean    bRet = false;

        m_Touch.setTouchEventEnable(false);
        // 始まりページ以外なら
        if (m_nPageNo > 0) {
            m_canvas.setRotationWaitProcess(true);	// 回転待ち処理開始

            int nBegin = m_nPageNo - 1;       // １ページ前
            fOld = m_fRScrlSeqScrl;

            // BSデータ読込み
            int procRet = m_async.asyncGetFile(nBegin, true);
            switch (procRet) {
                case 0:
                    m_canvas.showProgressBar(true);		// プログレスバー表示開始

                    if (!m_async.asyncWait(nBegin, true)) {
                        m_canvas.showProgressBar(false);
                        m_Touch.setTouchEventEnable(true);
                        m_canvas.setRotationWaitProcess(false);
                        return false;
                    }
                    break;
                case 1:
                    break;
                default:
                    m_error.procError(new BSException(procRet));
                    m_Touch.setTouchEventEnable(true);
                    m_canvas.setRotationWaitProcess(false);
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
                if (m_nScaleFit > m_nScale) {	// ジャストフィットより大きい倍率なら
                    int[] ptOff = new int[ 2 ];
                    BSLib.copyPOINT(ptOff, m_ptPageOff[m_nRScrlBank] );
                    int nVecN = getRScrlAreaFrameNo( m_nFrameMax-1, ptOff, 1 );
                    setupRScrlFrame(m_nRScrlBank, nVecN, -1);
                }
            }

            setRScrlConstSeqScrl();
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

        // Proc id 6 marks the balloon loop on the canvas stack. Each 40 ms pass checks rotation,
        // runs pending events and incremental decoding, then handles messages, dialogs, blinking,
        // keys and option menu codes. The loop ends when its stack slot's flag is cleared.
        m_canvas.pushProc( 6 );
        setUpdate( true );
        repaint();

        try {

            setProcLoop( getProcSP()-1, true );
            m_canvas.closeOptionMenu();

            while (isProcLoop( getProcSP()-1 )) {

                onRScrlRotaiton();

                // The exec-thread flag is held only while this pass runs and is released before
                // sleeping.
                m_Touch.m_syncRScrlProc.setExecThread( true );	// 処理中のスレッド中断防止

                if (!m_canvas.isSuspending()) {

                    if (!isUpdate()) {

                        // Rscrlイベント準備処理
                        readyRScrlevent();
                        // RS画像作成
                        createRSImage2(false);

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

        // Render flags are reset and the proc entry popped before returning.
        exitRScrlballoon();
        m_canvas.popProc( );

        return true;
    }

	/**
	 * Ｒ－スクロールイベントが発生した時の処理
	 */
	private void procRScrlevent()
	{
		// Proc id 5 marks the event loop. Each pass runs only after the previous frame is drawn
		// (isUpdate false). Vibration and backlight codes keep m_fEvent set until their timers
		// expire, while the other codes run once and clear it, which ends the loop.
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
        // Draws one icon per direction while continuous scrolling shows icons. When lv is below
        // the stack top - 1 a nested loop owns the screen, so the icon timer is cleared instead.
        int  nImage;
        int[] rcScrDisp = new int[ 4 ];
        int[] ptDisp    = new int[ 2 ];

        if (!m_fRScrlSeqScrl) {
            return;
        }
        if (m_lnRScrlSeqScrlIconTime == 0) {				// 上下左右アイコン状態無し
            return;
        }
        if (nProcCnt < getProcSP() - 1) {					// 処理スレッド終了中にイベント処理
            m_lnRScrlSeqScrlIconTime = 0;
            return;
        }

        for (int nVector = 0; nVector < 4; nVector++) {
            nImage = 0;
            // Code 0 (free move) shows the arrow, 2 and 3 (slides) show the turn icons, and 4 (no
            // slide) shows the page icon. Code 1 shows nothing.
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
                // The offset is half the icon's width times the direction's unit offset, applied
                // on both axes. The anchor is mode nVector * 2 of getTurnLogicPos on the full
                // scroll area.
                int nOffX = m_BSImage.m_resImg[ nImage ].getWidth()/ 2 * SEQSCRLICON_OFF[nVector][0];
                int nOffY = m_BSImage.m_resImg[ nImage ].getWidth()/ 2 * SEQSCRLICON_OFF[nVector][1];
                int[] ptOff = new int[ 2 ];
                BSLib.setPOINT(ptOff, nOffX, nOffY);
                BSLib.setRECT( rcScrDisp, 0, 0, m_rcScrDisp[ 2 ], m_rcScrDisp[ 3 ] );	// 画面全体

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

			// Runs the pending event only when no continuous-scroll message is pending. The ready
			// flag is cleared first, so the event runs once.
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

		// Converts both corners with posDispToPage and rebuilds width and height from their
		// difference, so rounding of the corners carries into the size.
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

		// Converts both corners with posPageToDisp and rebuilds width and height from their
		// difference.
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
		// nZoom is the display scale relative to the decoded image scale: showing 150% from an
		// image decoded at 200% gives 75.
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
					// For a zoom image the source is clipped to the real bitmap, and separate x
					// and y factors are taken from the target and source sizes to absorb rounding.
					// A 480-wide target from a 640-wide source gives 75.
					int     nW = img.getWidth();
					int     nH = img.getHeight();
					BSLib.setRECT(rcMaxOffscr, 0, 0, nW, nH);
					if (!BSLib.intersectRect(rcOffscr, rcOffscr, rcMaxOffscr)) {
						return false;
					}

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
		// True when any of the listed conditions holds; the value is passed as the option argument
		// of copyScaledOffscr.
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
        // The off and back buffers are dropped before createRScrlGraphics allocates new ones. If
        // that allocation fails, suspending is cleared and false is returned.
        m_BSImage.m_graOff	= null;
    	m_BSImage.m_imgBf		= null;
        m_BSImage.m_graBf	= null;

        if (!createRScrlGraphics()) {
        	m_canvas.setSuspending( false );
            return false;
        }

        // resetRScrlPage clears the scroll, next-bank and event-ready state, so those are saved
        // here and restored afterwards.
        boolean fScroll = m_canvas.isScroll();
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
        // If a scroll was running and the next bank is still valid, the next bank's frame position
        // is recomputed for the new sizes and the scroll restarts from the current view. Otherwise
        // the current frame is rendered and the next one staged.
        int nNextBank = m_nRScrlBank ^ 1;

        // 次のバンクに画像が準備できているかどうかを保存
        m_fEnableOffscr[ nNextBank ] = fEnableNextOffscr;

        // スクロールフラグ設定
        setScroll( fScroll );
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

            // Only plane balloons (code 0) are drawn here, and the parameter is the plane number.
            // The display is first filled with the page colour (plane attribute bit 3) or restored
            // from the saved page in m_imgOff.
            int[] rcScrDisp	= new int[ 4 ];
            byte bPlane = m_bBalloonParam[m_nBalloonIndex];
            int nBank = m_nRScrlBank;

            initRScrlRenderFlg();   	                // 描画フラグ初期化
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
				// Planes with attribute bit 2 are centered on screen through
				// setupRScrlballoonSmallPage. Others keep their place relative to the page offset,
				// scaled by m_nScale with rounding: 101 at 150% gives (int)(151.5 + 0.5) = 152.
				if ((m_nPlaneAtr[bPlane] & 4) != 0) {
					nScale = setupRScrlballoonSmallPage(rcPlane, rcScrDisp, rcBalloon);
				} else {
					// ページ倍率にあわせる
					nScale = m_nScale;

					// ページ矩形
					BSLib.setRECT( rcScrDisp, 0, 0,rcPlane[ 2 ], rcPlane[ 3 ] );	// 画像のサイズ

					// ページ内座標
					rcPage[ 0 ] = rcPlane[ 0 ] - m_ptPageOff[ nBank ][ 0 ];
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
		// Continuous scrolling is switched off before the jump, so the end message is raised
		// afterwards when it had been on.
		boolean fSeqscrl = false;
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
        // nbank indexes m_rcPlaneRect, so this always compares plane 0 with the given rectangle.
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

	/**
	 * 選択肢の処理
	 * 
	 * @return true 状態変化あり false 状態変化なし
	 */
	private boolean rscrlDialogSelectedIndex() {
		// While a dialog is showing, option codes, keys and touch page turns are all discarded for
		// this pass.
		BSDialog dialog = m_canvas.m_dialog;
		if (dialog != null && dialog.isShowing()) {
			// ダイアログ表示状態でこのメッソドに来ているということはダイアログ＆オプションメニュー以外のキーはキャンセル
			m_canvas.resetActionOptionMenuCode();
			m_canvas.resetKeyCode();
			m_Touch.m_fTouchPrev = false;
			m_Touch.m_fTouchNext = false;
			return true;
		}

		// Dialog results: 5 exits, 3 jumps to page 0 for choice 1 or ends the view loop with
		// result true, 9 jumps to the chosen page, and 13 ends the view loop with result true. The
		// selection and dialog index are then reset.
		int process = m_menu.setDialogSelectedIndex();

		if (process != -1) {
			int dialogIndex = m_canvas.getDialogIndex();
			switch (dialogIndex) {
			case 5: // 終了ダイアログ
				// リーダーをシャットダウンする
				m_canvas.exit();
				break;

			case 3:
				if (process == 1) {
					// 先頭ページへ
					if (rscrlPagejump(0) != true) {
						setProcLoop(getProcSP() - 1, false);
					}
				} else {
					// 制御に戻る
					setProcLoop(getProcSP() - 1, false);
					m_fRScrlViewerResult = true;
				}
				break;

			case 9: // ページジャンプ
				// 指定ページへ移動する
				rscrlPagejump(process);
				break;

			case 13:
				// 制御に戻る
				setProcLoop(getProcSP() - 1, false);
				m_fRScrlViewerResult = true;
				break;
			}

			setUpdate(true);

			// 選択インデックスをリセットする
			BSDialog.resetSelectedIndex();
			// ダイアログ変数のリセット
			m_canvas.setDialogIndex(0);
			return true;
		}

		return false;
	}

	/**
	 * ページ展開
	 * 
	 * @param id
	 *            ページ展開ID
	 */
	private void rscrlExpandPage(int id) {

		// 作成するIDが、存在しないIDなら、中止
		if (m_rscrlExtentionPage == null || id > m_rscrlExtentionPage.getExtentionPageCount()) {
			// Ids count from 1, so an id above the count of extension pages is rejected.
			return;
		}

		// 回転処理中は処理しない
		if (m_canvas.isRotationExec()) {
			return;

		}

		// The state needed to come back is saved first: the 108 inside-event flag bytes in this
		// expansion level's 108-byte slot of insideFlagBackUp, the current balloon's event, the
		// frame number and the page offset converted for orientation.
		boolean isScalingSeqScrl = m_fRScrlSeqScrl;

		m_canvas.setRotationWaitProcess(true);


		m_Touch.setTouchEventEnable(false);

		// 状態を退避する
		System.arraycopy(m_bInsideFlg, 0, m_rscrlExtentionPage.insideFlagBackUp,
				(m_rscrlExtentionPage.getExpandPageIndex()) * 108, 108);
		int index = m_rscrlExtentionPage.getIndex();

		// 現在のバルーンイベントを退避
		m_rscrlExtentionPage.clickEventgBackUp[index] = m_bBalloonList[m_nBalloonIndex];

		// フレームインデックスを退避
		int frameindex = m_nFrameNo[m_nRScrlBank];
		m_rscrlExtentionPage.setScalingFrameNo(index, frameindex);

		int[] pageoffset = new int[2];

		BSLib.copyPOINT(pageoffset, this.m_ptPageOff[m_nRScrlBank]);

		saveOffsetBookmark(m_nFrameNo[m_nRScrlBank], pageoffset);
		BSLib.copyPOINT(m_rscrlExtentionPage.scalingOffset[index], pageoffset);

		// 拡大すると言う段取りでＩＤを進める
		m_rscrlExtentionPage.setExpandPageNumber(m_rscrlExtentionPage.getExpandPageIndex(), id - 1);
		m_rscrlExtentionPage.incrementExpandPageIndex();

		// 現在の拡張ページの一枚絵を作成
		if (rscrlScalingPage(m_rscrlExtentionPage.getExpandPageNo(m_nPageNo), false)) {
			setupRScrlFrame(m_nRScrlBank, 0, 1);
			setRScrlConstSeqScrl();
			// 有効化
			m_fEnableOffscr[m_nRScrlBank] = true;

			// ページ表示
			renderRScrl(true);
			nextRScrlFrame();
			// イベント検出
			setupRScrlInsideEvent();
			// セットアップと共にＳＥ再生とオートステップング処理があったりするので、リセット
			setupRScrlSndEndAutoStep();
			setupRScrlWaitTimeAutoStep(false);

			// A change in continuous scrolling across the expansion raises the matching begin or
			// end message.
			if(isScalingSeqScrl!=m_fRScrlSeqScrl){
				if(m_fRScrlSeqScrl){
					m_fRScrlSecScrlBeginMes=true;
				}else{
					m_fRScrlSecScrlEndMes=true;
				}
			}
			
			setUpdate(true);
		}
		m_Touch.setTouchEventEnable(true);
		m_canvas.setRotationWaitProcess(false);
	}

	/**
	 * 復旧
	 */
	private void rscrlExpandPageRestore() {
		// リストア
		boolean isScalingSeqScrl = m_fRScrlSeqScrl;
		// Steps back one expansion level and rebuilds that level's page. The base page uses the
		// zoom layer decision. The saved inside flags, balloon, frame and offset are then
		// restored, converted for orientation and scale and clamped to the page.
		if (!ExtentionPage.rscrlIsExpandingPage(m_rscrlExtentionPage)) {
			return;
		}

		// 回転処理中は処理しない
		if (m_canvas.isRotationExec()) {
			return;
		}

		m_canvas.setRotationWaitProcess(true);
		m_Touch.setTouchEventEnable(false);

		// 展開を一段戻す
		m_rscrlExtentionPage.decrementExpandPageIndex();
		int scalepageno = m_rscrlExtentionPage.getExpandPageNo(m_nPageNo);

		if (rscrlScalingPage(scalepageno, (scalepageno == m_nPageNo))) {

			// 内包イベントの状態を復元する
			System.arraycopy(m_rscrlExtentionPage.insideFlagBackUp,
					(m_rscrlExtentionPage.getExpandPageIndex()) * 108, m_bInsideFlg, 0,
					108);
			int index = m_rscrlExtentionPage.getIndex();
			m_nExpandBallonNo = m_rscrlExtentionPage.clickEventgBackUp[index];

			// フレームインデックスを復元
			int frameIndex = m_rscrlExtentionPage.getScalingFrameNo(index);

			int[] pageOffset = new int[2];
			// 退避したオフセットを復元
			BSLib.copyPOINT(pageOffset, m_rscrlExtentionPage.scalingOffset[index]);

			// 見る位置を変更
			getRScrlOrientationOffset(frameIndex, pageOffset, pageOffset);
			BSRScrlZoom.getRScrlZoomOffset(pageOffset, m_rcDisp, m_nScaleFit, m_nScale);
			rscrlGetPageEdgePos(m_rcPlaneRect[0], m_rcZoomDisp, pageOffset, pageOffset);
			rscrlGetPageOverOffset(pageOffset, m_rcZoomDisp);

			// フレームのセットアップ
			setPageOffset(pageOffset, m_nRScrlBank);

			setupRScrlFrame(m_nRScrlBank, frameIndex, 0);
			setRScrlConstSeqScrl();
			m_fEnableOffscr[m_nRScrlBank] = true;
			// フレームのレンダリング
			renderRScrl(true);

			nextRScrlFrame();
			// イベント検出
			setupRScrlInsideEvent();

			// セットアップと共にＳＥ再生とオートステップング処理があったりするので、リセット
			setupRScrlSndEndAutoStep();
			setupRScrlWaitTimeAutoStep(false);

			if(isScalingSeqScrl!=m_fRScrlSeqScrl){
				if(m_fRScrlSeqScrl){
					m_fRScrlSecScrlBeginMes=true;
				}else{
					m_fRScrlSecScrlEndMes=true;
				}
			}
			
			// このイベントのときだけバルーンリセット
			if (createRScrlballoonList(false, true)) {
				m_fBlnEndKey = true;
				m_nBlnEndKey = 105;
			}
		}

		m_Touch.setTouchEventEnable(true);
		m_canvas.setRotationWaitProcess(false);

	}


	/**
	 * フレーム境界位置への変位
	 * 
	 * @param nFrm
	 *            フレーム番号
	 * @param ptPageOff
	 *            フレーム矩形
	 * @param ptPoint
	 *            算出した位置
	 */
	private void rscrlGetFrameEdgePos(int nFrm, int[] ptPageOff, int[] ptPoint) {

		// nFrm picks a corner of the rectangle ptPageOff: 0 top-right, 1 top-left, 2 bottom-left,
		// 3 bottom-right. Right and bottom corners subtract the zoomed view size, so the view's
		// edge meets the rectangle's edge. Any other value leaves (0, 0).
		ptPoint[0] = ptPoint[1] = 0;

		int[] rcZoomDisp = new int[4];
		BSLib.copyRECT(rcZoomDisp, this.m_rcZoomDisp);

		switch (nFrm) {
		case 0:// 右上
			// 右端：フレーム右位置−ページ幅
			ptPoint[0] = ptPageOff[0] + ptPageOff[2] - rcZoomDisp[2];
			// 上端：ページ左上位置
			ptPoint[1] = ptPageOff[1];
			break;
		case 1:// 左上
			// 左上：ページ左上位置
			ptPoint[0] = ptPageOff[0];
			ptPoint[1] = ptPageOff[1];
			break;
		case 2:// 左下
			// 左端：ページ左上位置
			ptPoint[0] = ptPageOff[0];
			// 下端：フレーム底位置−ページ高さ
			ptPoint[1] = ptPageOff[1] + ptPageOff[3] - rcZoomDisp[3];
			break;
		case 3:// 右下
			ptPoint[0] = ptPageOff[0] + ptPageOff[2] - rcZoomDisp[2];
			ptPoint[1] = ptPageOff[1] + ptPageOff[3] - rcZoomDisp[3];
			break;
		}
		return;
	}

	/**
	 * メールイベント
	 * 
	 * @param nBtnNo
	 */
	private void rscrlMailToEvent(int nBtnNo) {
		// The material bytes are converted with the platform default charset. Any failure simply
		// skips the mail action.
		if (getScrlMatrial(nBtnNo)) {
			String mailTo = null;
			try {
				mailTo = new String(m_pbMaterialbuf, 0, m_nMaterialSize);
			} catch (Exception e) {
			}
			if (mailTo != null) {
				m_menu.mailTo(mailTo);
			}
			m_pbMaterialbuf = null;
		}
	}

	/**
	 * 次のバルーンページを表示する
	 * 
	 * @return true 次のバルーンあり false 次のバルーンなし
	 */
	private boolean rscrlNextBalloon() {
		// The saved page is restored before advancing, so the previous balloon disappears.
		// Reaching the count returns false with the index equal to the count, and the caller then
		// closes the loop.
		BSLib.copyOffscr(null, m_BSImage.m_imgOff, null, m_BSImage.m_graDisp, m_rcDisp, m_rcScrDisp, false);
		if (++m_nBalloonIndex == m_nBalloonListCount) {
			return false;
		}
		setUpdate(true);

		// バルーン表示
		rscrlBalloonRender();

		return true;
	}

	/**
	 * 右開きの時の次のページ変更を行う。トランジションの種類と処理はBSCanvasと合わせること
	 * 
	 * @param g
	 */
	private void rscrlNextTransition(Graphics g) {
		// ワイドモード以外
		if (!m_face.isWideMode()) {
			rscrlTransition_058(g);
		} else {
			rscrlTransition_086(g);
		}
	}

	/**
	 * 指定ページへ移動する
	 * 
	 * @param pageno
	 *            移動先ページ
	 * @return ページジャンプの成否
	 */
	private boolean rscrlPagejump(int pageno) {

		// Jumping to the current page is skipped unless the content has a single file.
		if (pageno != m_nPageNo || m_face.getFileMax() == 1) {
			return rscrlPagejump(pageno, 0, null);
		}

		return false;
	}

	private boolean rscrlPagejump(int pageno, int frame, int[] ptPageOff) {
		return rscrlPagejump(pageno, frame, ptPageOff, false);
	}

	/**
	 * 指定ページへ移動する
	 * 
	 * @param pageno
	 *            移動先ページ
	 * @param frame
	 *            フレーム番号
	 * @param ptPageOff
	 *            ページオフセット
	 * @param fLastCheck
	 *            オフセットを使わず快適スクロール定型設定も行わない
	 * @return ページジャンプの成否
	 */
	private boolean rscrlPagejump(int pageno, int frame, int[] ptPageOff, boolean fLastCheck) {

		// Loads and shows a page. A null ptPageOff, or fLastCheck, starts at the frame aligned for
		// forward reading; otherwise the given offset is kept with direction 0. fLastCheck also
		// skips the fixed continuous-scrolling update. Continuous scrolling, if on, takes its
		// backup again on the new page.
		m_canvas.setRotationWaitProcess(true);

		m_Touch.setTouchEventEnable(false);

		setOptionMenuVisible(false);

		boolean isScalingSeqScrl = m_fRScrlSeqScrl;
		int result = m_async.asyncGetFile(pageno, false);
		// 次のページを作成
		if (result != 0 && result != 1) {
			m_error.procError(new BSException(result));
			m_Touch.setTouchEventEnable(true);
			m_canvas.setRotationWaitProcess(false);
			return false;
		}

		if (result == 0) {
			// アニメーション
			m_canvas.showProgressBar(true);
			if (!m_async.asyncWait(pageno, true)) {
				m_canvas.showProgressBar(false);
				m_Touch.setTouchEventEnable(true);
				m_canvas.setRotationWaitProcess(false);
				return false;
			}
		}
		m_canvas.showProgressBar(false);
		// ページデータのセットアップ
		if (!setupRScrlPage(pageno)) {
			m_error.procError(new BSException(ErrorCode.ERRCODE_DL));
			return false;
		}
		// フレームのセットアップ
		if (ptPageOff == null || fLastCheck) {
			setupRScrlFrame(m_nRScrlBank, frame, 1);
		} else {
			BSLib.copyPOINT(m_ptPageOff[m_nRScrlBank], ptPageOff);
			setupRScrlFrame(m_nRScrlBank, frame, 0);
		}

		if (!fLastCheck) {
			setRScrlConstSeqScrl();
		}
		m_fEnableOffscr[m_nRScrlBank] = true;

		clearImageDisp();

		// フレームのレンダリング
		renderRScrl(true);

		nextRScrlFrame();

		setupRScrlInsideEvent();

		setupRScrlSndEndAutoStep();
		setupRScrlWaitTimeAutoStep(false);
		// 快適スクロール中の場合のみ、快適スクロールを再設定する
		if (m_fRScrlSeqScrl) {
			if (!setupRScrlSeqScrl()) {
				m_fRScrlSeqScrl = false;
			}
		}

		setRScrlSecScrlMesable(isScalingSeqScrl);

		setUpdate(true);

		m_Touch.setTouchEventEnable(true);

		m_canvas.setRotationWaitProcess(false);

		return true;
	}

	/**
	 * 電話イベント
	 * 
	 * @param nBtnNo
	 */
	private void rscrlPhoneToEvent(int nBtnNo) {
		// Same conversion as the mail event; the resulting string goes to phoneTo.
		if (getScrlMatrial(nBtnNo)) {
			String phoneTo = null;
			try {
				phoneTo = new String(m_pbMaterialbuf, 0, m_nMaterialSize);
			} catch (Exception e) {
			}
			if (phoneTo != null) {
				m_menu.phoneTo(phoneTo);
			}
			m_pbMaterialbuf = null;
		}
	}

	/**
	 * 前のバルーンページを表示する
	 * 
	 * @return true 前のバルーンあり / false 前のバルーンなし
	 */
	private boolean rscrlPrevBalloon() {
		// Moving before index 0 leaves -1 and returns false, which closes the loop.
		if (--m_nBalloonIndex == -1) {
			return false;
		}
		setUpdate(true);

		// バルーン表示
		rscrlBalloonRender();

		return true;
	}

	/**
	 * 左開きの時の前のへページ変更を行う。トランジションの種類と処理はBSCanvasと合わせること
	 * 
	 * @param g
	 */
	private void rscrlPrevTransition(Graphics g) {
		// ワイドモード以外
		if (!m_face.isWideMode()) {
			rscrlTransition_070(g);
		} else {
			rscrlTransition_082(g);
		}
	}

	/**
	 * 指定ページを拡大縮小したページとして作成する
	 * 
	 * @param pageno
	 *            作成するページ
	 * @param fZoom
	 *            ズームページを使用するか
	 * @return 作成の成否
	 */
	private boolean rscrlScalingPage(int pageno, boolean fZoom) {
		// Builds the page image either from a zoom layer (fZoom with step > 0) or by decoding the
		// loaded page. It then resets to bank 0 with no valid views, no scroll, no pending event
		// and no icons, so the caller must set up a frame next.
		if (!createRScrlScalingPage(pageno, fZoom)) {
			return false;
		}

		// ズーム率のチェック
		int chkZoom = chkZoomPage(m_nScale);
		if (fZoom && chkZoom > 0) {
			createZoomPage(chkZoom);
		} else {
			createRSImgPage();
		}
		clearImageDisp();

		// フレームバンク修正
		m_nRScrlBank = 0;
		m_fEnableOffscr[1] = false;
		m_fEnableOffscr[0] = false;

		setScroll(false);

		m_fEventReady = false;
		m_lnRScrlSeqScrlIconTime = 0;
		return true;
	}

	/**
	 * シークバーで選択されたページへ移動する
	 * 
	 * @return true 移動した false 移動していない
	 */
	private boolean rscrlSeekBarSelectedIndex() {
		// Acts only when the main menu is visible, a seek move is flagged and the target page is
		// valid. The seek flag is cleared in every case.
		boolean result = true;
		if (m_parent.isMainMenuVisible() && m_parent.isSeekMove() && m_parent.getTargetPage() > -1) {
			if (rscrlPagejump(m_parent.getTargetPage())) {
				m_canvas.m_mainMenu.updatePage();
				m_canvas.m_mainMenu.updateSeekBar(m_parent.getTargetPage());
				setUpdate(true);
			} else {
				m_parent.setSeekMove(false);
				result = false;
			}
		} else {
			result = false;
		}
		m_parent.setSeekMove(false);
		return result;
	}

	/**
	 * 快適スクロールでの横滑り移動
	 * 
	 * @param nAlign
	 *            移動後に揃える方向
	 * @param nMove
	 *            移動する方向
	 * @param ptPageOff
	 *            移動後のオフセット
	 * @param bank
	 *            対象バンク
	 * @return true 移動した false 端に達している
	 */
	private boolean rscrlSeqscrlSlideScrl(int nAlign, int nMove, int[] ptPageOff, int bank) {
		// Moves one slide step in direction nMove, then snaps the other axis to the edge named by
		// nAlign (0 right, 1 top, 2 left, 3 bottom). Above 100% the step shrinks to 22000 / scale,
		// so 200% gives 110. Returns false when the view already touches the edge in the move
		// direction.
		int[] rcPlane = new int[4];
		int posX = m_ptPageOff[bank][0];
		int posY = m_ptPageOff[bank][1];
		BSLib.copyRECT(rcPlane, m_rcPlaneRect[0]);
		int zoomWidth = m_rcZoomDisp[2];
		int zoomHeight = m_rcZoomDisp[3];

		// 移動量 拡大時は倍率に応じて小さくする
		int step;
		if (m_nScale > 100) {
			step = 22000 / m_nScale;
		} else {
			step = 220;
		}

		switch (nMove) {
		case 0:
			if (posX + zoomWidth >= rcPlane[0] + rcPlane[2]) {
				return false;
			}
			posX += step;
			if (posX + zoomWidth >= rcPlane[0] + rcPlane[2]) {
				posX = rcPlane[0] + rcPlane[2] - zoomWidth;
			}
			break;
		case 1:
			if (posY <= rcPlane[1]) {
				return false;
			}
			posY -= step;
			if (posY <= rcPlane[1]) {
				posY = rcPlane[1];
			}
			break;
		case 2:
			if (posX <= rcPlane[0]) {
				return false;
			}
			posX -= step;
			if (posX <= rcPlane[0]) {
				posX = rcPlane[0];
			}
			break;
		case 3:
			if (posY + zoomHeight >= rcPlane[1] + rcPlane[3]) {
				return false;
			}
			posY += step;
			if (posY + zoomHeight >= rcPlane[1] + rcPlane[3]) {
				posY = rcPlane[1] + rcPlane[3] - zoomHeight;
			}
			break;
		}

		// When the plane is narrower than the zoomed view, the position comes from
		// CommonUtils.divideOffset instead of an edge.
		switch (nAlign) {
		case 0:
			if (rcPlane[2] >= zoomWidth) {
				posX = rcPlane[0] + rcPlane[2] - zoomWidth;
			} else {
				posX = CommonUtils.divideOffset(rcPlane[2], zoomWidth, 2, rcPlane[0]);
			}
			break;
		case 1:
			if (rcPlane[3] >= zoomHeight) {
				posY = rcPlane[1];
			} else {
				posY = CommonUtils.divideOffset(rcPlane[3], zoomHeight, 2, rcPlane[1]);
			}
			break;
		case 2:
			if (rcPlane[2] < zoomWidth) {
				posX = CommonUtils.divideOffset(rcPlane[2], zoomWidth, 2, rcPlane[0]);
			} else {
				posX = rcPlane[0];
			}
			break;
		case 3:
			if (rcPlane[3] >= zoomHeight) {
				posY = rcPlane[1] + rcPlane[3] - zoomHeight;
			} else {
				posY = CommonUtils.divideOffset(rcPlane[3], zoomHeight, 2, rcPlane[1]);
			}
			break;
		}

		if (ptPageOff != null) {
			BSLib.setPOINT(ptPageOff, posX, posY);
		}
		return true;
	}

	/**
	 * 快適スクロールの移動方向を決定して移動量を算出する
	 * 
	 * @param nVec
	 *            移動方向
	 * @param ptPageOff
	 *            移動後のオフセット
	 * @param bank
	 *            対象バンク
	 * @return 0 移動可 1 移動不可 2,3 横滑り移動 4 横滑り移動不可
	 */
	private int rscrlSeqscrlVecCalc(int nVec, int[] ptPageOff, int bank) {
		// Returns 0 when the view can move in nVec. A blocked vertical direction gives 1. A
		// blocked horizontal direction slides on to the next band instead: down for right binding
		// (code 2) or up for left binding (code 3), snapped to the opposite side; 4 means the
		// slide is blocked too.
		int dir;
		// ワイドモードでは方向を回転させる
		if (m_face.isWideMode()) {
			// Wide mode uses the next direction clockwise in this numbering: 0 becomes 1 and 3
			// becomes 0.
			dir = nVec + 1 & 3;
		} else {
			dir = nVec;
		}

		if (!rscrlSeqscrlVecScrl(dir, ptPageOff, bank)) {
			switch (nVec) {
			case 0:
			case 2:
				break;
			case 1:
			case 3:
				return 1;
			default:
				return 0;
			}

			if (!m_fLeftBinding) {
				if (!rscrlSeqscrlSlideScrl(dir + 2 & 3, dir + 1 & 3, ptPageOff, bank)) {
					return 4;
				}
				return 2;
			}
			if (!rscrlSeqscrlSlideScrl(dir + 2 & 3, dir + 3 & 3, ptPageOff, bank)) {
				return 4;
			}
			return 3;
		}
		return 0;
	}

	// ---------------------------------------------------------------------------------
	// スクロールベクトル計算
	// 引数　：int dir			… ベクトル方向
	// int[] vec			… 移動後の位置
	// int angle			… ページオフセット番号
	// 戻値  ：true			… 正常
	// false		… 端に到達済み
	// ---------------------------------------------------------------------------------
	private boolean rscrlSeqscrlVecScrl(int dir, int[] vec, int angle) {
		// Moves one step in dir (0 right, 1 up, 2 left, 3 down) and clamps to plane 0. The step is
		// 80 page units, or 8000 / scale above 100%, so 200% gives 40. Returns false when already
		// at the edge; vec may be null to just test the move.
		int[][] off;
		int x, y;
		int mx;
		int[] rc = new int[4];

		off = m_ptPageOff;
		x = off[angle][0];
		y = off[angle][1];

		if (m_nScale > 100) {
			mx = 8000 / m_nScale;
		} else {
			mx = 80;
		}

		BSLib.copyRECT(rc, m_rcZoomDisp);

		switch (dir) {
		case 0: // →
			if (x + rc[2] >= m_rcPlaneRect[0][0] + m_rcPlaneRect[0][2]) {
				return false;
			}
			x += mx;
			if (x + rc[2] > m_rcPlaneRect[0][0] + m_rcPlaneRect[0][2]) {
				x = m_rcPlaneRect[0][0] + m_rcPlaneRect[0][2] - rc[2];
			}
			break;
		case 1: // ↑
			if (y <= m_rcPlaneRect[0][1]) {
				return false;
			}
			y -= mx;
			if (y < m_rcPlaneRect[0][1]) {
				y = m_rcPlaneRect[0][1];
			}
			break;
		case 2: // ←
			if (x <= m_rcPlaneRect[0][0]) {
				return false;
			}
			x -= mx;
			if (x < m_rcPlaneRect[0][0]) {
				x = m_rcPlaneRect[0][0];
			}
			break;
		case 3: // ↓
			if (y + rc[3] >= m_rcPlaneRect[0][1] + m_rcPlaneRect[0][3]) {
				return false;
			}
			y += mx;
			if (y + rc[3] > m_rcPlaneRect[0][1] + m_rcPlaneRect[0][3]) {
				y = m_rcPlaneRect[0][1] + m_rcPlaneRect[0][3] - rc[3];
			}
			break;
		}

		if (vec != null) {
			BSLib.setPOINT(vec, x, y);
		}
		return true;
	}

	// ---------------------------------------------------------------------------------
	// サウンド終了自動送り
	// ---------------------------------------------------------------------------------
	private boolean rscrlSndEndAutoStep() {
		// The sound-end auto step fires once the player is gone and the loop count is used up or
		// the player is released, and only outside continuous scrolling. It then scrolls to the
		// next view or turns the page.
		if (m_fRScrlSndEndAutoStep && !m_fRScrlSeqScrl && (m_media.getPlayloop() <= 0 || m_media.isReleasePlayer())) {
			if (m_media.isPlayerNull()) {
				m_fRScrlSndEndAutoStep = false;
				if (setupRScrlScroll(0)) {
					setScroll(true);
					m_fScrollBack = false;
				} else {
					nextRScrlPage();
				}
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------------------------
	// 効果音イベント
	// 引数　：int id			… リソースID
	// int loop			… ループ回数
	// ---------------------------------------------------------------------------------
	private void rscrlSoundEvent(int id, int loop) {
		// Id 0 only stops sound, when loop bit 0x80 is set. Other ids play material id - 1: bit
		// 0x10 selects loop value 0xff, otherwise the low nibble + 1, so 0x02 plays 3 times. The
		// material is decrypted in place before playing and the buffer is dropped afterwards.
		int lp;
		if (id == 0) {
			if ((loop & 0x80) != 0) { // ストップ
				m_media.stopSound();
			}
		} else {
			if (getRScrlMaterial(id - 1)) {
				if ((loop & 0x10) != 0) {
					lp = 0xff; // リード内ループ
				} else {
					lp = (loop & 0x0f) + 1;
				}
				BSObfuscate.fileDecryption(m_face, m_pbMaterialbuf, 0, 0, 4);
				if (!m_media.setupSound(m_pbMaterialbuf, lp, false) || !m_media.isSoundEnable()) {
				} else {
					m_media.startSound();
				}
				m_pbMaterialbuf = null;
			}
		}
	}

	// ---------------------------------------------------------------------------------
	// トランジション：右フリップ
	// ---------------------------------------------------------------------------------
	private void rscrlTransition_058(Graphics g) {
		// Progress is clamped to 500 and split across the display width: width 480 at count 240
		// gives sx 230. A strip of width sx from m_imgOff and the remaining 480 - sx from m_imgBf
		// are copied side by side.
		int trs, sx, sx_;
		int[] rc = new int[4];
		int[] pt = new int[2];

		trs = m_nPageTrsCount;
		if (trs > 500) {
			trs = 500;
			m_nPageTrsCount = trs;
		}
		sx = (m_rcDisp[2]) * trs / 500;
		BSLib.setRECT(rc, (m_rcDisp[2]) - sx, 0, sx, m_rcDisp[3]);
		BSLib.setPOINT(pt, 0, 0);
		BSLib.copyOffscr(rc, m_BSImage.m_imgOff, pt, g, m_rcDisp, m_rcScrDisp, false);

		sx_ = m_rcDisp[2] - sx;
		BSLib.setRECT(rc, 0, 0, sx_, m_rcDisp[3]);
		BSLib.setPOINT(pt, sx, 0);
		BSLib.copyOffscr(rc, m_BSImage.m_imgBf, pt, g, m_rcDisp, m_rcScrDisp, false);

		m_canvas.setUpdate(true);
	}

	// ---------------------------------------------------------------------------------
	// トランジション：左フリップ
	// ---------------------------------------------------------------------------------
	private void rscrlTransition_070(Graphics g) {
		// Same split as rscrlTransition_058, with the m_imgOff strip on the other side of the
		// screen.
		int trs, sx, sx_;
		int[] rc = new int[4];
		int[] pt = new int[2];

		trs = m_nPageTrsCount;
		if (trs > 500) {
			trs = 500;
			m_nPageTrsCount = trs;
		}
		sx = (m_rcDisp[2]) * trs / 500;
		sx_ = m_rcDisp[2] - sx;
		BSLib.setRECT(rc, 0, 0, sx, m_rcDisp[3]);
		BSLib.setPOINT(pt, sx_, 0);
		BSLib.copyOffscr(rc, m_BSImage.m_imgOff, pt, g, m_rcDisp, m_rcScrDisp, false);

		BSLib.setRECT(rc, sx, 0, sx_, m_rcDisp[3]);
		BSLib.setPOINT(pt, 0, 0);
		BSLib.copyOffscr(rc, m_BSImage.m_imgBf, pt, g, m_rcDisp, m_rcScrDisp, false);

		m_canvas.setUpdate(true);
	}

	// ---------------------------------------------------------------------------------
	// トランジション：下フリップ
	// ---------------------------------------------------------------------------------
	private void rscrlTransition_082(Graphics g) {
		// Vertical form of the split: sy = height * count / 500 rows come from m_imgOff and the
		// rest from m_imgBf.
		int trs, sy;
		int[] rc = new int[4];
		int[] pt = new int[2];

		trs = m_nPageTrsCount;
		if (trs > 500) {
			trs = 500;
			m_nPageTrsCount = trs;
		}
		sy = m_rcDisp[3] * trs / 500;
		BSLib.setRECT(rc, 0, m_rcDisp[3] - sy, m_rcDisp[2], sy);
		BSLib.setPOINT(pt, 0, 0);
		BSLib.copyOffscr(rc, m_BSImage.m_imgOff, pt, g, m_rcDisp, m_rcScrDisp, false);

		BSLib.setRECT(rc, 0, 0, m_rcDisp[2], m_rcDisp[3] - sy);
		BSLib.setPOINT(pt, 0, sy);
		BSLib.copyOffscr(rc, m_BSImage.m_imgBf, pt, g, m_rcDisp, m_rcScrDisp, false);

		m_canvas.setUpdate(true);
	}

	// ---------------------------------------------------------------------------------
	// トランジション：上フリップ
	// ---------------------------------------------------------------------------------
	private void rscrlTransition_086(Graphics g) {
		// Vertical split with the m_imgOff strip at the other end of the screen.
		int trs, sy;
		int[] rc = new int[4];
		int[] pt = new int[2];

		trs = m_nPageTrsCount;
		if (trs > 500) {
			trs = 500;
			m_nPageTrsCount = trs;
		}
		sy = m_rcDisp[3] * trs / 500;
		BSLib.setRECT(rc, 0, 0, m_rcDisp[2], sy);
		BSLib.setPOINT(pt, 0, m_rcDisp[3] - sy);
		BSLib.copyOffscr(rc, m_BSImage.m_imgOff, pt, g, m_rcDisp, m_rcScrDisp, false);

		BSLib.setRECT(rc, 0, sy, m_rcDisp[2], m_rcDisp[3] - sy);
		BSLib.setPOINT(pt, 0, 0);
		BSLib.copyOffscr(rc, m_BSImage.m_imgBf, pt, g, m_rcDisp, m_rcScrDisp, false);

		m_canvas.setUpdate(true);
	}

	// ---------------------------------------------------------------------------------
	// URLジャンプイベント
	// 引数　：int id			… リソースID
	// ---------------------------------------------------------------------------------
	private void rscrlUrlEvent(int id) {
		scrlUrlJump(id);
	}

	// ---------------------------------------------------------------------------------
	// バイブイベント
	// ---------------------------------------------------------------------------------
	private void rscrlVibrationEvent() {
		scrlVibrationEvent();
	}

	// ---------------------------------------------------------------------------------
	// 指定秒後自動送り
	// ---------------------------------------------------------------------------------
	private boolean rscrlWaitTimeAutoStep() {
		// Counts the wait time down by 50 per call and cleared in continuous scrolling. A frame
		// byte of 20 arms 2000, which fires on the 40th call by scrolling on or turning the page.
		if (m_fRScrlSeqScrl) {
			m_nRScrlWaitTimeAutoStep = 0;
		}
		if (m_nRScrlWaitTimeAutoStep != 0) {
			m_nRScrlWaitTimeAutoStep -= 50;
			if (m_nRScrlWaitTimeAutoStep <= 0) {
				m_nRScrlWaitTimeAutoStep = 0;
				if (setupRScrlScroll(0)) {
					setScroll(true);
					m_fScrollBack = false;
				} else {
					nextRScrlPage();
				}
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------------------------
	// ダイアログ選択結果の処理
	// ---------------------------------------------------------------------------------
	private boolean rscrlballoonDialogSelectedIndex() {
		// Dialog results inside the balloon loop: 5 exits, while 3, 9 and 13 close the balloon and
		// return control to the view loop, where the same selection is handled again since it is
		// not reset here. Any other dialog is reset.
		int index = m_menu.setDialogSelectedIndex();
		if (index != -1) {
			switch (m_canvas.getDialogIndex()) {
			case 5:
				m_canvas.exit();
				setUpdate(true);
				BSDialog.resetSelectedIndex();
				m_canvas.setDialogIndex(0);
				return true;
			case 3:
			case 9:
			case 13:
				// バルーンを終了して前の処理へ戻る
				Log.v("rscrlballoonDialogSelectedIndex",
						CommonUtils.newBuilderOf("CANCEL DIALOG:").append(m_canvas.getDialogIndex()).toString());
				rscrlEndBalloon();
				setProcLoop(getProcSP() - 1, false);
				break;
			default:
				setUpdate(true);
				BSDialog.resetSelectedIndex();
				m_canvas.setDialogIndex(0);
				break;
			}
			return true;
		}
		return false;
	}

	private void setKeyCode(int code) {
		m_canvas.setKeyCode(code);
	}

	private void setProcLoop(int n, boolean fDialog) {
		m_canvas.setProcLoop(n, fDialog);
	}

	private void setOptionMenuVisible(boolean f) {
		m_canvas.setOptionMenuVisible(f);
	}

	// ---------------------------------------------------------------------------------
	// サイズ・角度変更
	// 引数　：int[] inRealRect			… 表示領域
	// 引数　：int[] inScrRect			… スクリーン領域
	// 引数　：int[] inDispRect		… リアル領域
	// ---------------------------------------------------------------------------------
	private void setRScrlConfigurationChanged(int[] inRealRect, int[] inScrRect, int[] inDispRect, boolean angleChange) {
		// Re-lays out the current bank for new display sizes at fit scale. The first argument
		// becomes m_rcDisp, the second m_rcScrDisp and the third m_rcRealDisp. m_nScale is left at
		// fit; callers that need the old scale restore it.
		int[] off = new int[2];
		int bank;
		int frameNo;
		int scale;

		bank = m_nRScrlBank;
		frameNo = m_nFrameNo[bank];
		scale = m_nScale;
		m_nScale = m_nScaleFit;

		// Without continuous scrolling the current frame is simply aligned again for the new
		// sizes.
		if (!m_fRScrlSeqScrl) {
			// 静止画
			setAllDispSize(inRealRect, inScrRect, inDispRect);

			BSLib.zoomScrtoDisp(m_rcZoomDisp, m_rcDisp, m_nScaleFit, 0);
			setupRScrlFrame(m_nRScrlBank, frameNo, 1);
			BSLib.copyPOINT(off, m_ptPageOff[bank]);
		} else {
			// In continuous scrolling the offset is first expressed at fit scale. For an angle
			// change it is re-placed with CommonUtils.divideOffset using the swapped view width
			// and height, then clamped and centered.
			getRScrlZoomFitOffset(scale, m_ptPageOff[bank], off);
			if (angleChange) {
				// 連続画
				setAllDispSize(inRealRect, inScrRect, inDispRect);
				BSLib.zoomScrtoDisp(m_rcZoomDisp, m_rcDisp, m_nScaleFit, 0);

				int cx = m_rcZoomDisp[2];
				int cy = m_rcZoomDisp[3];

				off[0] = CommonUtils.divideOffset(cy, cx, 2, off[0]);
				off[1] = CommonUtils.divideOffset(cx, cy, 2, off[1]);

				rscrlGetPageEdgePos(m_rcPlaneRect[0], m_rcZoomDisp, off, off);
				rscrlGetPageOverOffset(off, m_rcZoomDisp);

			}
		}
		setPageOffset(off, bank);
	}

	/**
	 * Same as setRScrlConfigurationChanged, except that for an angle change in continuous
	 * scrolling the fit-scale offset is only clamped and centered.
	 */
	private void setRScrlConfigurationChangedLandscape(int[] inRealRect, int[] inScrRect, int[] inDispRect,
			boolean angleChange) {
		int[] off = new int[2];
		int bank;
		int frameNo;
		int scale;

		bank = m_nRScrlBank;
		frameNo = m_nFrameNo[bank];
		scale = m_nScale;
		m_nScale = m_nScaleFit;

		if (!m_fRScrlSeqScrl) {
			// 静止画
			setAllDispSize(inRealRect, inScrRect, inDispRect);

			BSLib.zoomScrtoDisp(m_rcZoomDisp, m_rcDisp, m_nScaleFit, 0);
			setupRScrlFrame(m_nRScrlBank, frameNo, 1);
			BSLib.copyPOINT(off, m_ptPageOff[bank]);
		} else {
			getRScrlZoomFitOffset(scale, m_ptPageOff[bank], off);
			if (angleChange) {
				// 連続画
				setAllDispSize(inRealRect, inScrRect, inDispRect);
				BSLib.zoomScrtoDisp(m_rcZoomDisp, m_rcDisp, m_nScaleFit, 0);
				rscrlGetPageEdgePos(m_rcPlaneRect[0], m_rcZoomDisp, off, off);
				rscrlGetPageOverOffset(off, m_rcZoomDisp);
			}
		}
		setPageOffset(off, bank);
	}

	// ---------------------------------------------------------------------------------
	// 連コマ固定
	// ---------------------------------------------------------------------------------
	private void setRScrlConstSeqScrl() {
		// When continuous scrolling is off and the page fixes it, it is switched on. When it is on
		// with no free scroll, it stays on only if the page fixes it.
		if (!m_fRScrlSeqScrl) {
			if (m_fRScrlConstSeqScrl) {
				if (setupRScrlSeqScrl()) {
					m_fRScrlSeqScrl = true;
				}
			}
		} else {
			if (m_face.isNoFreeScroll()) {
				if (setupRScrlSeqScrl()) {
					m_fRScrlSeqScrl = false;
					if (m_fRScrlConstSeqScrl) {
						m_fRScrlSeqScrl = true;
					}
				}
			}
		}
	}

	// ---------------------------------------------------------------------------------
	// URLジャンプ
	// 引数　：int nIndex		… テキストリソースID
	// ---------------------------------------------------------------------------------
	private void scrlUrlJump(int nIndex) {
		// Converts the material to a string and, from version 5.0 with extension data, lets the
		// extension data build the final URL before jumping.
		if (getScrlMatrial(nIndex)) {
			String s = null;

			try {
				s = new String(m_pbMaterialbuf, 0, m_nMaterialSize);
			} catch (Exception e) {
				s = null;
			}

			if (s != null) {

				if (m_rscrlExtensionData != null && m_face.checkFileVersionOver(5, 0)) {
					s = m_rscrlExtensionData.createSendDataUrl(s);
				}

				m_menu.urlJump(s);
			}

			m_pbMaterialbuf = null;
		}
	}

	// ---------------------------------------------------------------------------------
	// バイブイベント
	// ---------------------------------------------------------------------------------
	private void scrlVibrationEvent() {
		// The first pass starts the vibration for m_nEventTime, except for code 10, which only
		// shakes the picture. Later passes flip m_nEventVibration's sign, which paintRScrlevent
		// turns into a 2-pixel shake; code 11 never shakes. Each pass adds 100, so code 1 (time
		// 500) ends on the fifth pass.
		if (m_fEventTimerFirst) {
			m_fEventTimerFirst = false;
			if (m_media.isVibrationEnable() && m_nEventNo != 10) {

				m_media.startVibration(m_nEventTime);
			}
			if (m_nEventNo != 11) {
				m_nEventVibration = 1;
			}
		} else {
			if (m_nEventNo != 11) {
				m_nEventVibration *= -1;
			}
		}

		m_nEventCount += 100;
		if (m_nEventCount >= m_nEventTime) {
			if (m_media.isVibrationEnable() && m_nEventNo != 10) {

				m_media.stopVibration();
			}
			m_fEvent = false;
			m_nEventVibration = 0;
		}
		setUpdate(true);
	}

	// ---------------------------------------------------------------------------------
	// バックライトイベント
	// ---------------------------------------------------------------------------------
	private void scrlBacklightEvent() {
		// The half period comes from BKLT_SPDTBL by speed. Vibration lasts half period * count * 2
		// + 1000. Each pass adds 50; every full half period flips m_fEventDispDisenable until
		// count * 2 half periods have passed, so a count of 2 gives 4 flips.
		int time;

		if (m_fEventTimerFirst) {
			m_fEventTimerFirst = false;
			time = BSDef.BKLT_SPDTBL[m_nEventBkltSpeed];
			m_nEventTime = time;
			time *= m_nEventBkltCount * 2;
			if (m_media.isBacklightEnable()) {
				m_fEventDispDisenable = false;
				BSLib.backlightOffscr(m_BSImage.m_imgDisp, m_BSImage.m_graBf, m_rcDisp, m_rcScrDisp);
			}

			if (m_media.isVibrationEnable()) {
				if (m_fEventBkltWithVib) {
					m_media.startVibration(time + (1000));
				}
			}

			if (m_fEventBkltWithVib) {
				m_nEventVibration = 1;
			}

			m_nEventCount2 = 0;
		} else {
			if (m_fEventBkltWithVib) {
				m_nEventVibration *= -1;
			}
		}

		m_nEventCount += 50;
		if (m_nEventCount >= m_nEventTime) {
			m_nEventCount = 0;
			m_nEventCount2++;
			if (m_nEventCount2 < m_nEventBkltCount * 2) {
				if (m_media.isBacklightEnable()) {
					m_fEventDispDisenable = !m_fEventDispDisenable;
				}
			} else {

				if (m_media.isVibrationEnable()) {
					if (m_fEventBkltWithVib) {
						m_media.stopVibration();
					}
				}

				if (m_media.isBacklightEnable()) {
				}
				m_fEvent = false;
				m_nEventVibration = 0;
			}
		}
		setUpdate(true);
	}

	/**
	 * The first argument becomes m_rcDisp, the second m_rcScrDisp and the third m_rcRealDisp.
	 */
	private void setAllDispSize(int[] inRealRect, int[] inScrRect, int[] inDispRect) {
		BSLib.copyRECT(m_rcDisp, inRealRect);
		BSLib.copyRECT(m_rcScrDisp, inScrRect);
		BSLib.copyRECT(m_rcRealDisp, inDispRect);
	}

	// ---------------------------------------------------------------------------------
	// クリックフレーム
	// ---------------------------------------------------------------------------------
	private boolean scrlClickFrameBlink() {
		// Flips the blink state every 8 calls while the current balloon is a click event; returns
		// true on a flip.
		boolean f = false;
		if (isScrlBalloonClickEvent()) {
			m_nClickFrameBlinkStep++;
			if (m_nClickFrameBlinkStep >= 8) {
				m_nClickFrameBlinkStep = 0;
				m_fClickFrameBlink = !m_fClickFrameBlink;
				setUpdate(true);
				f = true;
			}
		}
		return f;
	}

	// ---------------------------------------------------------------------------------
	// 連コマ処理
	// 引数　：int dir		… ベクトル方向
	// 戻値　：true		… 正常
	// false	… 最終ページ超
	// ---------------------------------------------------------------------------------
	private boolean scrlRScrlSeqScrl(int dir) {
		// Code 4 means the view cannot move, so the caller turns the page. Code 1 keeps the view
		// and only refreshes icons for the current bank. Any other code stages the new offset in
		// the other bank, scrolls to it with length-based timing and computes the icons for that
		// bank.
		int[] off = new int[2];
		int r;
		int n;

		r = rscrlSeqscrlVecCalc(dir, off, m_nRScrlBank);
		if (r == 4) {
			return false;
		}

		if (r == 1) {
			n = m_nRScrlBank;
		} else {
			nextRScrlFrame2(off, -1);
			if (setupRScrlScroll(2)) {
				setScroll(true);
			}
			n = m_nRScrlBank ^ 0x01;
		}
		setRScrlSeqScrlIcon(n);
		return true;
	}

	/**
	 * Converts off for the image orientation when the scale is not fit or the orientation and
	 * rotation disagree, so a saved position stays valid after rotation.
	 */
	private void saveOffsetBookmark(int nFrameNo, int off[]) {
		if (m_nScale != m_nScaleFit || !equalRotation()) {
			// 自動ズームのスケールで回転していない場合は保存しない。
			getRScrlOrientationOffset(off, nFrameNo, m_BSImage.getOrientation(), !equalRotation());
		}
	}



	/**
	 * Recomputes the minimum scale for a new page. With no free scroll (and no fixed continuous
	 * scrolling) it forces fit scale and disables dragging. Above fit the saved small scale is
	 * dropped, at fit a saved scale is restored, and below fit the scale is moved proportionally.
	 * Landing on the minimum switches continuous scrolling off.
	 */
	private void setRScrlPlaneFitScale()
	{
		m_Touch.setTouchDragEnable(true);
		int	nNewScaleMIN = getRScrlPageScaleMIN();
		if(m_face.isNoFreeScroll() == true && m_fRScrlConstSeqScrl == false)
		{
			m_Touch.setTouchDragEnable(false);
			m_nScale = m_nScaleFit;
			m_canvas.m_nScale = m_nScale;
			BSLib.zoomScrtoDisp(m_rcZoomDisp, m_rcDisp, m_nScale, 0);
		}
		else
		{
			int	nOldScaleMIN = m_canvas.getScaleMIN();
			if(m_nScale > m_nScaleFit)
			{
				m_nScaleSave = 0;
			}
			else if(m_nScale == m_nScaleFit)
			{
				if(m_nScaleSave != 0)
				{
					m_nScale = m_nScaleSave;
					nOldScaleMIN = m_nScaleMinSave;
					m_nScaleSave = 0;
					setRScrlSmallScale(nNewScaleMIN, nOldScaleMIN);
				}
			}
			else
			{
				setRScrlSmallScale(nNewScaleMIN, nOldScaleMIN);
			}
		}

		if(m_nScale == nNewScaleMIN)
		{
			if(m_fRScrlSeqScrl == true)
			{
				chgRScrlSeqScrl();
			}
		}

		m_canvas.setScaleMIN(nNewScaleMIN);
	}

	/**
	 * Raises the begin or end message only when continuous scrolling changed from fEnable.
	 */
	private void setRScrlSecScrlMesable(boolean fEnable)
	{
		if(fEnable != m_fRScrlSeqScrl)
		{
			if(m_fRScrlSeqScrl == true)
			{
				m_fRScrlSecScrlBeginMes = true;
			}
			else
			{
				m_fRScrlSecScrlEndMes = true;
			}
		}
	}

	private void showMessageConstSeqScrl()
	{
		showMessage(ResourceString.getResString(ResString.RSCRL_SEQSCRL_CONST_MESSAGE));
	}

	private void showMessageSeqScrlEnd()
	{
	}
	private void showMessageSeqScrlStart()
	{
	}

	/**
	 * The parameter is a bank index. Icons stay visible for 1000 ms and show what each direction
	 * would do from that bank's offset.
	 */
	private void setRScrlSeqScrlIcon(int m_ptDirection)
	{
		if(m_fRScrlSeqScrl == true)
		{
			m_lnRScrlSeqScrlIconTime = System.currentTimeMillis() + 1000;
			for(int i = 0; i < 4; i++)
			{
				m_nSeqscrlIconId[i] = (short)rscrlSeqscrlVecCalc(i, null, m_ptDirection);
			}
			setUpdate(true);
		}
	}

	/**
	 * Keeps the scale at the same relative place between minimum and fit. With fit 100, scale 80,
	 * old minimum 60 and new minimum 40: 20 * 60 / 40 + 0.5 = 30.5, which truncates to 30, giving
	 * scale 70. When the result is 0 the current scale and old minimum are saved for a later
	 * restore.
	 */
	private void setRScrlSmallScale(int nNewScaleMIN, int nOldScaleMIN)
	{
		int	nScale = (int)(((m_nScaleFit - m_nScale) * (m_nScaleFit - nNewScaleMIN))
						/ (float)(m_nScaleFit - nOldScaleMIN) + 0.5);
		if(nScale == 0)
		{
			m_nScaleSave = m_nScale;
			m_nScaleMinSave = nOldScaleMIN;
		}
		else
		{
			m_nScaleSave = 0;
		}
		m_nScale = m_nScaleFit - nScale;
		m_canvas.m_nScale = m_nScale;
		BSLib.zoomScrtoDisp(m_rcZoomDisp, m_rcDisp, m_nScale, 0);
	}

	private void setScroll(boolean isRunning)
	{
		m_canvas.setScroll(isRunning);
	}

	private void setUpdate(boolean fVal)
	{
		m_canvas.setUpdate(fVal);
	}

	/**
	 * Checks inside events from last to first, skipping ones already fired. An event with no
	 * depend frame fires when at least half its display area is in view; one with a depend frame
	 * fires only on that frame (stored + 1) and stops the scan. The event examined last decides
	 * fCodeSet, and its code is the one started.
	 */
	private boolean setupRScrlInsideEvent()
	{
		if(m_fRScrlSeqScrl == true)
		{
			return false;
		}

		int	nNum = getScrlInsideEventCount();
		if(nNum == 0)
		{
			return false;
		}

		int[] rcRectRScrl		= new int[4];
		int[] rcRectPage		= new int[4];
		int[] rcRectSection		= new int[4];

		BSLib.setRECT(rcRectRScrl, 0, 0, m_rcZoomDisp[2], m_rcZoomDisp[3]);
		boolean fCodeSet = false;
		m_nEventcodeId = 0;
		m_nEventcodeParam = 0;
		m_nEventcodeDependFrame = 0;
		for(int i = nNum - 1; i >= 0; --i)
		{
			if(!BSLib.getBit(m_bInsideFlg, 0, i))
			{
				getScrlInsideEventRect(i, rcRectPage);
				rectPageToDisp(rcRectPage, rcRectPage, m_nRScrlBank);

				if(!BSLib.intersectRect(rcRectSection, rcRectRScrl, rcRectPage))
				{
					continue;
				}
				int	nSec = rcRectPage[2] * rcRectPage[3];
				int	nPage = rcRectSection[2] * rcRectSection[3];
				// m_nEventcodeId, m_nEventcodeParam, m_nEventcodeDependFrame を設定する
				getScrlInsideEventCode(i);
				int nDependFrame = m_nEventcodeDependFrame;
				boolean fExecCodeCondition = false;
				if(nDependFrame == 0)
				{
					// 表示範囲に半分以上入ったら実行
					if(nPage >= (nSec / 2))
					{
						fExecCodeCondition = true;
					}
				}
				else
				{
					if(m_nFrameNo[m_nRScrlBank] == nDependFrame - 1)
					{
						fExecCodeCondition = true;
					}
				}
				fCodeSet = fExecCodeCondition;
				if(fExecCodeCondition == true)
				{
					BSLib.setBit(m_bInsideFlg, 0, i, true);
					if(nDependFrame != 0)
					{
						break;
					}
				}
			}
		}

		if(m_nEventcodeId != 0 && fCodeSet == true)
		{
			return setupRScrlevent(m_nEventcodeId, m_nEventcodeParam);
		}

		return false;
	}

	/**
	 * 画面スクロールのセットアップ
	 * @param nMode	0:表示中バンクのコマのスクロール時間 1:裏バンクのコマのスクロール時間 2:コマのスクロール時間を使わない
	 * @return スクロールを開始できればtrue
	 */
	private boolean setupRScrlScroll(int nMode)
	{
		// Requires the other bank to be valid. The step count comes from the display distance:
		// (length / 4) / 48 clamped to 4..64, so 1000 gives 5. Mode 0 or 1 replaces it with the
		// shown or staged frame's scroll byte * 100 / 48, so 24 gives 50. Mode 2 keeps the
		// length-based value, and other modes use 100 / 48 = 2.
		setScroll(false);

		int nRScrlBank = m_nRScrlBank;

		if(!m_fEnableOffscr[(nRScrlBank ^ 1)])
		{
			return false;
		}

		setupRScrlScrollPage();

		int nLen = BSLib.pointLength(m_ptScrlBeginDisp, m_ptScrlEndDisp);
		m_nScrlCount = 1;
		m_nScrlTime = (nLen >> 2) / 48;
		if(m_nScrlTime < 4)
			m_nScrlTime = 4;
		if(m_nScrlTime > 64)
			m_nScrlTime = 64;

		if(nMode != 2)
		{
			int nFrameNo;
			int nFrameTime;

			switch(nMode)
			{
			case 1:
				nFrameNo = m_nFrameNo[(nRScrlBank ^ 1)];
				nFrameTime = getRScrlFrameScrlTime(nFrameNo);
				break;
			case 0:
				nFrameNo = m_nFrameNo[nRScrlBank];
				nFrameTime = getRScrlFrameScrlTime(nFrameNo);
				break;
			default:

				if(m_nScrlTime == 0)
				{
					return false;
				}
				nFrameTime = 1;
				break;
			}

			if(nFrameTime != 0)
			{
				m_nScrlTime = nFrameTime * 100 / 48;
			}
		}


		closeMainMenu();

		return true;
	}

	/**
	 * 連続スクロール用に現在のページオフセットとコマ番号を退避する
	 */
	private boolean setupRScrlSeqScrl()
	{
		// Saves the current offset and frame so that leaving continuous scrolling can return to
		// frame-based reading; always returns true.
		BSLib.copyPOINT(m_ptPageOffBkup, m_ptPageOff[m_nRScrlBank]);
		m_nFrameNoBkup = m_nFrameNo[m_nRScrlBank];

		return true;
	}

	/**
	 * サウンド終了による自動送りを設定する
	 */
	private void setupRScrlSndEndAutoStep()
	{
		// Arms the sound-end auto step only outside continuous scrolling, for sound events 5 or
		// 13, when the frame flag has bit 0 set. Nothing is armed while suspended.
		m_fRScrlSndEndAutoStep = false;

		if(m_canvas.isSuspending())
		{
			return;
		}

		if(m_fRScrlSeqScrl == false && (m_nEventNo == 5 || m_nEventNo == 13))
		{
			int	flg = getRScrlFrameFlg(m_nFrameNo[m_nRScrlBank]);
			if((flg & 1) != 0)
			{
				m_fRScrlSndEndAutoStep = true;
			}
		}
	}



	/**
	 * コマの待ち時間による自動送りの時間を設定する
	 * @param fStep trueの場合は待ち時間を設定しない
	 */
	private void setupRScrlWaitTimeAutoStep(boolean fStep)
	{
		// The frame's wait byte times 100 gives milliseconds; fStep true or continuous scrolling
		// leaves it unarmed.
		m_nRScrlWaitTimeAutoStep = 0;

		if(fStep == true || m_fRScrlSeqScrl == true)
		{
			return;
		}

		int	nTime = getRScrlFrameWaitTime(m_nFrameNo[m_nRScrlBank]);
		if(nTime != 0)
		{
			m_nRScrlWaitTimeAutoStep = nTime * 100;
		}
	}

	/**
	 * Balloons need no sync in progress, a file of version 3.3 or later and at least one balloon
	 * in view. The first balloon is drawn and any stored end key cleared.
	 */
	private boolean setupRScrlballoon(boolean fWithSmallpage)
	{
		if(m_parent.isSyncExec() == true)
		{
			return false;
		}
		if(!m_face.checkFileVersionOver(3, 3))
		{
			return false;
		}


		if(!createRScrlballoonList(fWithSmallpage, false))
		{
			return false;
		}

		rscrlBalloonRender();

		m_fBlnEndKey = false;
		m_nBlnEndKey = 0;

		resetKeyCode();


		return true;
	}

	/**
	 * Fits plane content on screen and centers it, returning the scale used. When equalRotation is
	 * true the whole content is scaled to the display (100 when fit is 100). Otherwise it is first
	 * cropped to a centered window of the clip frame size at the page's minimum scale. A 480 x 800
	 * display with 960 x 1200 content gives min(50, 66) = 50.
	 */
	private int setupRScrlballoonSmallPage(int[] rcContent, int[] OUTrcRectBal, int[] OUTrcRectSmallScr)
	{
		BSLib.setRECT(OUTrcRectBal, 0, 0, rcContent[2], rcContent[3]);

		int scale;
		int[] rcRectSmallScr = new int[4];

		boolean fNoFreeScroll = equalRotation();

		if(fNoFreeScroll)
		{
			scale = ((m_nScaleFit != 100) ? Math.min(m_rcDisp[2] * 100 / OUTrcRectBal[2],
					m_rcDisp[3] * 100 / OUTrcRectBal[3]) : 100);

			BSLib.zoomRECT(rcRectSmallScr, rcContent, scale, 0);
		}
		else
		{
			int[] rcSmallScr = new int[4];
			BSLib.setRECT(rcSmallScr, 0, 0, m_face.getClipFrameW(), m_face.getClipFrameH());

			int pageMIN;
			if(rscrlGetPageOverOffset(null, rcSmallScr) == 1)
			{
				pageMIN = ((OUTrcRectBal[2] * 100) / m_rcPlaneRect[0][2]);
				int y = ((OUTrcRectBal[3] * 100) / m_rcPlaneRect[0][3]);
				if(pageMIN > y)
				{
					pageMIN = y;
				}
			}
			else
			{
				pageMIN = this.getRScrlPageScaleMIN(rcSmallScr);
			}


			if(pageMIN != 100)
			{
				rcSmallScr[2] = (m_rcPlaneRect[0][2] * pageMIN) / 100;
				rcSmallScr[3] = (m_rcPlaneRect[0][3] * pageMIN) / 100;
				rcSmallScr[0] = (rcContent[2] - rcSmallScr[2]) / 2;
				rcSmallScr[1] = (rcContent[3] - rcSmallScr[3]) / 2;

				if(!BSLib.intersectRect(OUTrcRectBal, OUTrcRectBal, rcSmallScr))
				{
					// A crop window that does not overlap the content returns scale 0.
					return 0;
				}
				scale = ((m_rcDisp[2] * 100 / OUTrcRectBal[2]) < (m_rcDisp[3] * 100 / OUTrcRectBal[3]) ?
																	(m_rcDisp[2] * 100 / OUTrcRectBal[2]) : (m_rcDisp[3] * 100 / OUTrcRectBal[3]));
			}
			else
			{
				scale = 100;
			}


			BSLib.zoomRECT(rcRectSmallScr, OUTrcRectBal, scale, 0);
		}


		// 画面中央に配置する
		OUTrcRectSmallScr[0] = (m_rcScrDisp[2] - rcRectSmallScr[2]) / 2;
		OUTrcRectSmallScr[1] = (m_rcScrDisp[3] - rcRectSmallScr[3]) / 2;
		OUTrcRectSmallScr[2] = rcRectSmallScr[2];
		OUTrcRectSmallScr[3] = rcRectSmallScr[3];


		return scale;
	}

	/**
	 * Clears every event field, then sets time and flags by code. Codes 1 to 4 have fixed times;
	 * 8, 10 and 11 use parameter * 100. Codes 7, 17 and 18 turn a 1-based material number into
	 * 0-based and fall through to the parameter codes. Sound codes 5 and 13 play at once and leave
	 * m_fEvent false.
	 */
	private boolean setupRScrlevent(int nEventNo, int nEventParam)
	{
		// スタートアップ
		m_fEvent = false;
		m_nEventNo = 0;

		m_nEventParam = 0;
		m_nEventCount = 0;
		m_nEventCount2 = 0;
		m_nEventTime = 0;
		m_nEventVibration = 0;

		m_fEventTimerFirst = false;

		m_nEventBkltSpeed = 0;
		m_nEventBkltCount = 0;
		m_fEventBkltWithVib = false;

		m_fEventDispDisenable = false;

		if(nEventNo != 0)
		{
			m_nEventNo = nEventNo;

			switch(nEventNo)
			{
			case 1:
				m_nEventTime = 500;
				m_fEvent = true;
				break;
			case 2:
				m_nEventTime = 1000;
				m_fEvent = true;
				break;
			case 3:
				m_nEventTime = 100;
				m_fEvent = true;
				break;
			case 4:
				m_nEventTime = 300;
				m_fEvent = true;
				break;
			case 5:
				rscrlSoundEvent(nEventParam, 0);
				break;
			case 7:
			case 17:
			case 18:
				--nEventParam;
				// 下へ続く
			case 12:
			case 14:
			case 15:
				m_nEventParam = nEventParam;
				m_fEvent = true;
				break;
			case 8:
			case 10:
			case 11:
				m_nEventTime = nEventParam * 100;
				m_fEvent = true;
				break;
			case 9:
				// bit0:バイブ同時実行 bit1-2:点滅速度 bit4-7:点灯回数-1
				m_fEventBkltWithVib   =  BSLib.int2bool((nEventParam & 0x01) >> 0);
				m_nEventBkltSpeed	  = (nEventParam & 0x06) >> 1;
				m_nEventBkltCount = ((nEventParam & 0xf0) >> 4) + 1;

				m_fEvent = true;
				break;
			case 13:
				// Code 13 packs the sound id in the low byte and the loop bits in the next byte.
				rscrlSoundEvent(nEventParam & 0xff, (nEventParam >> 8) & 0xff);
				break;
			}

			if(m_nEventNo != 0)
			{
				// Backlight code 9 is dropped when neither vibration nor backlight applies, and
				// code 11 when vibration is off. Any remaining code marks the event ready with its
				// timer at the first pass.
				if(m_nEventNo == 9)
				{
					if(m_fEventBkltWithVib == false && m_media.isBacklightEnable() == false)
					{
						m_nEventNo = 0;
					}
				}
				else if(m_nEventNo == 11)
				{
					if(m_media.isVibrationEnable() == false)
					{
						m_nEventNo = 0;
					}
				}
			}
			if(m_nEventNo != 0) {
				m_fEventReady  = true;
				m_fEventTimerFirst = true;
			}
		}

		if(m_nEventNo != 0)
		{
			closeMainMenu();
		}
		return m_fEvent;
	}

	/**
	 * Waits up to 3 s on the viewer's configuration semaphore and releases it at once, then
	 * initializes, loads and shows the current page. A master at its last step starts on the last
	 * frame. Continuous scrolling that is on at start raises its begin message.
	 */
	private boolean setupRScrlview()
	{
		m_canvas.setRotationWaitProcess(true);
		m_parent.setScrOrientation(m_BSImage.getOrientation());

		// 画面の構成変更が終わるのを最大3秒待つ
		boolean fAcquired;
		try
		{
			// The semaphore is only used as a gate: a timeout or an interrupt continues with setup
			// anyway.
			fAcquired = m_parent.m_ForceConfigChangeSemaphore.tryAcquire(3000L, TimeUnit.MILLISECONDS);
		}
		catch(InterruptedException e)
		{
			Log.e(BSRScrl.class.getSimpleName(),
					new StringBuilder("tryAcquire intterupted : ")
					.append(e.getMessage() != null ? e.getMessage() : "Message is null!").toString());
			fAcquired = false;
		}
		if(fAcquired)
		{
			m_parent.m_ForceConfigChangeSemaphore.release();
		}

		if(!initRScrlview())
		{
			return false;
		}

		int nStat = m_async.asyncGetFile(m_nPageNo, false);
		if(nStat != 0 && nStat != 1)
		{
			m_error.procError(new BSException(nStat));
			return false;
		}
		if(nStat == 0 && !m_async.asyncWait(m_nPageNo, true, false))
		{
			m_canvas.showProgressBar(false);
			return false;
		}

		if(!setupRScrlPage(m_nPageNo))
		{
			m_error.procError(new BSException(ErrorCode.ERRCODE_DL));
			return true;
		}

		m_canvas.setRotationWaitProcess(false);

		if(m_master != null && m_master.isLastStep())
		{
			setupRScrlFrame(m_nRScrlBank, m_nFrameMax - 1, 1);
		}
		else
		{
			setupRScrlFrame(m_nRScrlBank, 0, 1);
		}
		setRScrlConstSeqScrl();

		m_fEnableOffscr[m_nRScrlBank] = true;
		clearImageDisp();
		renderRScrl(true);
		nextRScrlFrame();

		setupRScrlInsideEvent();
		setupRScrlSndEndAutoStep();
		setupRScrlWaitTimeAutoStep(false);

		if(m_fRScrlSeqScrl)
		{
			m_fRScrlSecScrlBeginMes = true;
		}

		setUpdate(true);

		return true;
	}

	private void setuptouchRScrlPagejumpScroll()
	{
		// Keeps the picture shown before the page turn in the back buffer, because the transitions
		// copy from it while the new page is drawn into m_imgOff.
		BSLib.fillOffscr(null, m_BSImage.m_graBf, m_rgbPageBack, m_rcDisp, m_rcScrDisp, false);
		BSLib.copyOffscr(null, m_BSImage.m_imgDisp, null, m_BSImage.m_graBf, m_rcDisp, m_rcScrDisp, false);
		m_nPageTrs = 0;
		m_nPageTrsCount = 0;
	}

	private void showMessage(String mes)
	{
		m_canvas.showMessage(mes);
	}			// イベントコードの依存フレーム

	private boolean touchRScrlPagejump() {					// タッチリスナ 種別： RScrl ターンページ

		// Returns true when it changed the screen this pass, which makes the main loop skip the
		// rest of its work. With no page turn queued it builds a pending zoom layer. With one
		// queued it clamps the offset, then restores an expansion or turns the page.
		if( m_Touch.isTouchStart()) return false;

		BSDialog dialog = m_canvas.m_dialog;

		// ダイアログ表示中の場合は処理しない
		if (dialog != null && dialog.isShowing()) {

			m_Touch.m_fTouchPrev = false;
			m_Touch.m_fTouchNext = false;

			return false;

		}

		// ページ遷移指定されていない場合
		if(m_Touch.m_fTouchPrev==false && m_Touch.m_fTouchNext==false) {

			// 縮小表示のとき
			if(m_nZoomPage>=0){

				createZoomPage( m_nZoomPage );

 				this.m_nPageTrs = 0;

				m_nZoomPage = -1;

				// 再描画
				setUpdate( true );

				return true;

			}

		}else{

			// ズーム表示位置の境界からはみ出した分をページオフセットにする
			int[] rscrlPageOff = new int[2];
			int[] disp = new int[4];

			BSLib.copyRECT(disp, m_rcZoomDisp);

			rscrlGetPageEdgePos( m_rcPlaneRect[0], disp, m_ptPageOff[m_nRScrlBank], rscrlPageOff );		// DispとOffsetの境界を見極める
			rscrlGetPageOverOffset( rscrlPageOff, disp );												// 境界からはみ出した領域をOffsetとする

			setPageOffset( rscrlPageOff, m_nRScrlBank );


			// ページ拡大表示中は元に戻す
			if( ExtentionPage.rscrlIsExpandingPage( m_rscrlExtentionPage ) ){

				rscrlExpandPageRestore( );

			}else{

				this.setuptouchRScrlPagejumpScroll();

				// 前ページ方向のタッチ
				if( m_Touch.m_fTouchPrev ) {
					// prevRScrlPage and nextRScrlPage return false when the page actually changed,
					// so only then is the slide animation started: 2 backward and 1 forward,
					// swapped for left binding.
					if( prevRScrlPage() == false ) {
						this.m_nPageTrs = 2;
						// 左綴じモード時は移動方向反転
						if( m_fLeftBinding ) this.m_nPageTrs = 1;
					}
				}
				// 次ページ方向のタッチ
				else {
					if( nextRScrlPage() == false ) {
						this.m_nPageTrs = 1;
						// 左綴じモード時は移動方向反転
						if( m_fLeftBinding ) this.m_nPageTrs = 2;
					}
				}
			}
			m_Touch.m_fTouchPrev	= false;
			m_Touch.m_fTouchNext	= false;
		}
		return touchRScrlPagejumpScroll();
	}


	/**
	 * Advances the page-turn animation by 120 per call. The first call disables touch and hides
	 * the option menu, and reaching 500 ends the animation and restores both.
	 */
	private boolean touchRScrlPagejumpScroll() {
		//
		// ページスクロールアニメーション
		//

		if(this.m_nPageTrs==0)return false;			// none

		/*スクロールの終了ステータスセット*/
		if( m_nPageTrsCount >= 500 ){
			this.m_nPageTrs = 0;
			/*オプションメニューを表示*/
			setOptionMenuVisible(true);
			this.m_Touch.setTouchEventEnable( true );															//イベントキューを有効にする
			return false;
		}
		/*スクロールの開始ステータスセット*/
		if(m_nPageTrsCount==0){
			this.m_Touch.setTouchEventEnable( false );															//イベントキューを無効にする
			/*オプションメニューを非表示*/
			setOptionMenuVisible(false);
		}

		m_nPageTrsCount	+=	120;

		if(this.m_nPageTrs==1){
			rscrlNextTransition( m_BSImage.m_graDisp );
		}else if(this.m_nPageTrs==2){
			rscrlPrevTransition( m_BSImage.m_graDisp );
		}

		return true;
	}

	/**
	 * In wide mode, unless the master's form check passes, resource images 2 to 15 are replaced by
	 * copies rotated 270 degrees.
	 */
	private void wideResImageTurn(){

		if(!(m_master!=null	&&m_master.chkFormFirstEnd(3))
				&& m_face.isWideMode()){
			System.gc();
			wideResImageTurn( 2 );		// ResImage.RS_FSPAGE_L

			wideResImageTurn( 3 );		// ResImage.RS_FSPAGE_R

			wideResImageTurn( 4 );		// ResImage.RS_FSCUR_D

			wideResImageTurn( 5 );		// ResImage.RS_FSCUR_L

			wideResImageTurn( 6 );		// ResImage.RS_FSCUR_R

			wideResImageTurn( 7 );		// ResImage.RS_FSCUR_U

			wideResImageTurn( 8 );		// ResImage.RS_FSTURN_LD

			wideResImageTurn( 9 );		// ResImage.RS_FSTURN_LU

			wideResImageTurn( 10 );		// ResImage.RS_FSTURN_RD

			wideResImageTurn( 11 );		// ResImage.RS_FSTURN_RU

			wideResImageTurn( 12 );		// ResImage.RS_SCALE_UP_ON

			wideResImageTurn( 13 );		// ResImage.RS_SCALE_UP_OFF

			wideResImageTurn( 14 );		// ResImage.RS_SCALE_DOWN_ON

			wideResImageTurn( 15 );		// ResImage.RS_SCALE_DOWN_OFF

		}

	}

	/**
	 * The old bitmap is recycled only after the rotated copy exists.
	 */
	private void wideResImageTurn( int type ){

		Image tempImage;

		tempImage = Image.createImage(m_BSImage.m_resImg[type], 270.f );

		m_BSImage.m_resImg[type].recycle();

		m_BSImage.m_resImg[type]=null;

		m_BSImage.m_resImg[type]=tempImage;


	}

	/**
	 * 見開き閲覧中のON/OFF fRScrlSecScrl
	 */
	public boolean	chgRScrlSeqScrl(){

		/*フリースクロール不可の場合は見開き閲覧を開始しない*/
		if(!m_fRScrlSeqScrl) {
			// Switches continuous scrolling. It cannot start without free scroll, and it cannot
			// stop when the page fixes it. Stopping scrolls back to frame-based reading through
			// exitRScrlSeqScrl.
			if(m_face.isNoFreeScroll()) {
				return false;
			}
		}


		if( m_fRScrlSeqScrl == false ){

			if( setupRScrlSeqScrl() ){
				m_fRScrlSeqScrl = true;
				m_fRScrlSecScrlBeginMes = true;									// 見開きメッセージ
				setUpdate( true );												// 再描画
				return true;
			}

		}else{

			if( !m_fRScrlConstSeqScrl ){

				this.exitRScrlSeqScrl( );										// 終了スクロールアニメーション(見開きシーケンス関数)

				m_fRScrlSeqScrl = false;

				return true;

			}

		}

		return false;

	}

	/**
	 * 表示領域を背景色で塗りつぶす
	 */
	public void clearImageDisp()
	{
		// Clears both the off buffer and the display to the page colour.
		BSLib.fillOffscr( null, m_BSImage.m_graOff, m_rgbPageBack, m_rcDisp, m_rcScrDisp, false );
		BSLib.fillOffscr( null, m_BSImage.m_graDisp, m_rgbPageBack, m_rcDisp, m_rcScrDisp, false );
	}

	/**
	 * 見開き表示 描画セットアップ
	 */
	protected boolean createRSImage2( boolean redraw )
	{
		// Uses the zoom copies saved by createRScrlImagePage.
		return createRSImage2( m_pbZoomPage, m_rcZoomPlaneRect, m_szZoomBlock, redraw );
	}

	/**
	 * Decodes the page bitmap one block per call, so the polling loop keeps running between steps:
	 * 0 locates the next block's bytes, 1 decodes them, 2 draws the block and advances. Once every
	 * row is drawn m_fUseRSImgcash is set and later calls return at once; any failure moves to
	 * step 99 and stops.
	 */
	protected boolean createRSImage2( byte[] rscrlPage, int[] plane, int[] block, boolean redraw )
	{

		int		zoomTilePercent;
		int[]	offset = new int[2];

		if( m_fUseRSImgcash ) return true;
		if( m_nPlaneRenderStep == 99 ) return false;

		switch(m_nPlaneRenderStep){
		//===========================================================================
	case 0:
	//===========================================================================
			try {

				zoomTilePercent			= block[0];

				// With blocks 256 wide and a plane 1000 wide, the grid is 4 columns. Block
				// (column, row) is entry row * 4 + column + 1.
				m_nBlockW				= (plane[2] + (zoomTilePercent-1)) / zoomTilePercent;

				zoomTilePercent			= block[1];

				m_nBlockH				= (plane[3] + (zoomTilePercent-1)) / zoomTilePercent;

				m_nTblOff				= this.getRScrlPlaneBlkimgOff( rscrlPage, 0,											0 );								// ブロックのイメージテーブルのオフセット

				m_nTblSize				= 0;
				if( m_nTblOff != 0 ){
				m_nTblSize				= this.getRScrlPlaneBlkimgOff( rscrlPage, 0,											1 ) - m_nTblOff;					// ブロックのイメージテーブルのサイズ
				}

				m_nBlkOff				= this.getRScrlPlaneBlkimgOff( rscrlPage, 0,											m_nBlockW * m_nPlaneRenderCount[1] + m_nPlaneRenderCount[0] + 1 );					// ブロックのイメージのオフセット
				m_nBlkSize				= this.getRScrlPlaneBlkimgOff( rscrlPage, 0,											m_nBlockW * m_nPlaneRenderCount[1] + m_nPlaneRenderCount[0] + 2 ) - m_nBlkOff;	// ブロックのイメージのサイズ

				zoomTilePercent	= block[0];
				offset[0]		= zoomTilePercent * m_nPlaneRenderCount[0];

				zoomTilePercent	= block[1];
				offset[1]		= zoomTilePercent * m_nPlaneRenderCount[1];

                BSLib.setPOINT( m_nPlaneRenderOff, offset[0], offset[1] );																								// 説明:現在レンダリングの開始点(Point0)

				m_nPlaneRenderStep++;

				return false;

			} catch(Exception e) {
				m_fUseRSImgcash = false;
			}

			m_nPlaneRenderStep = 99;

			return false;
	//===========================================================================
	case 1:
	//===========================================================================
			try {

				System.gc();

				byte[] bs = new byte[m_nTblSize + m_nBlkSize];

				if(m_nTblSize>0){
				System.arraycopy(rscrlPage, m_nTblOff, bs, 0, m_nTblSize);
				}

				System.arraycopy(rscrlPage, m_nBlkOff, bs, m_nTblSize, m_nBlkSize);		// ブロックを1つ分だけコピー

				m_BSImage.m_imgCash	= Image.createImage(bs, 0, bs.length );

				m_nPlaneRenderStep++;

				return false;

			} catch(Exception e) {
				m_fUseRSImgcash = false;
				if(m_BSImage.m_imgCash !=null){
					m_BSImage.m_imgCash.recycle();
					m_BSImage.m_imgCash	= null;
				}
				m_nPlaneRenderStep = 99;

				return false;
			}
	//===========================================================================
	case 2:
	//===========================================================================
			try {

				int[] srcRect = new int[4];		// ブロック画像全体の矩形

				BSLib.setRECT( srcRect, 0, 0, m_BSImage.m_imgCash.getWidth(), m_BSImage.m_imgCash.getHeight() );

				// ブロック画像を現在のレンダリング開始点へ貼り付け
				BSLib.copyOffscr( null, m_BSImage.m_imgCash, m_nPlaneRenderOff, m_BSImage.m_graRSPage, srcRect, plane, false );

				if( m_BSImage.m_imgCash != null ){

					m_BSImage.m_imgCash.recycle();
					m_BSImage.m_imgCash	= null;

				}

				// Counters advance along a row and wrap: with 4 columns, (3, 0) becomes (0, 1).
				if( m_nPlaneRenderCount[0] + 1 < m_nBlockW )	m_nPlaneRenderCount[0]++;
				else{
					m_nPlaneRenderCount[0] = 0;
					m_nPlaneRenderCount[1]++;
				}

				paintRSImageable( redraw );

				if(m_nPlaneRenderCount[1]>=m_nBlockH){
					m_fUseRSImgcash = true;
					paintRSImageable( redraw );					// 描画終了
				}

				m_nPlaneRenderStep = 0;
				m_nBlkOff	= 0;
				m_nBlkSize	= 0;

				System.gc();

				return true;

			} catch(Exception e) { }

			m_fUseRSImgcash = false;

			if(m_BSImage.m_imgCash !=null){
				m_BSImage.m_imgCash.recycle();
				m_BSImage.m_imgCash	= null;
			}

			m_nPlaneRenderStep = 99;

			return false;

		}

		return false;

	}


	/**
	 * 見開き表示 バルーン画像セットアップ
	 */
	protected boolean createRSImgBallon()
	{
		// Builds the current balloon's plane image at plane size; on failure the partly built
		// image is recycled.
		if( m_BSImage.m_imgBalloon != null ) {
			m_BSImage.m_imgBalloon.recycle();
			m_BSImage.m_graBallon = null;
		}

		int			planeNo	= m_bBalloonParam[m_nBalloonIndex];
		int			rectW	= m_rcPlaneRect[planeNo][2];
		int			rectH	= m_rcPlaneRect[planeNo][3];

		System.gc();

		m_BSImage.m_imgBalloon = Image.createImage(rectW, rectH);
		m_BSImage.m_graBallon  = m_BSImage.m_imgBalloon.getGraphics();

		boolean isSucceed = createRSImage(m_BSImage.m_graBallon, m_BSImage.m_imgBalloon, planeNo);
		if( isSucceed == false ) {
			if( m_BSImage.m_imgBalloon != null ){
				m_BSImage.m_imgBalloon.recycle();
				m_BSImage.m_graBallon	= null;
			}
		}
		return isSucceed;

	}

	/*
	 * ページ描画セットアップ
	 */
	protected boolean createRSImgPage()
	{
		// Decodes plane 0 into a fresh page bitmap at plane size. Success sets m_fUseRSImgcash, so
		// the incremental decoder does nothing for this page.
		if( m_BSImage.m_imgRSPage != null ) {
			m_BSImage.m_imgRSPage		= null;
			m_BSImage.m_graRSPage		= null;
		}

		int		plane	= 0;
		int		rectW	= m_rcPlaneRect[plane][2];
		int		rectH	= m_rcPlaneRect[plane][3];


		System.gc();
		System.gc();

		m_BSImage.m_imgRSPage = Image.createImage(rectW, rectH);
		m_BSImage.m_graRSPage  = m_BSImage.m_imgRSPage.getGraphics();

		boolean isSucceed = createRSImage(m_BSImage.m_graRSPage, m_BSImage.m_imgRSPage, plane);

		if( !isSucceed ) {

			if( m_BSImage.m_imgRSPage != null ) m_BSImage.m_graRSPage = null;

		}else{

			m_fUseRSImgcash = true;

		}

		return isSucceed;

	}

	/**
	 *
	 * 現在の表示領域にあるバルーン領域のリストの生成
	 *
	 * return	true : リストあり false リストなし
	 */
	public boolean createRScrlballoonList(boolean isSmallpageMode, boolean isOminous)
	{

		// Lists the click events that overlap the view, tested in page coordinates. In small-page
		// mode the first event with depend frame 255 is taken alone. Otherwise, for events with a
		// depend frame outside continuous scrolling, any overlap counts while that frame is shown;
		// on other frames they are excluded at or above fit scale and need half their area in view
		// below it. Remaining events need half their own area or half the view's.
		int[] rcIntersect	= new int[4];	// 重なり領域
		int[] rcFrm		= new int[4];
		int[] rect		= new int[4];
		int[] rcZoom    = new int[4];		// 現在ズーム表示位置

		m_fWithSmallpage = isSmallpageMode;

		/**
		 * 現在のズーム表示位置を取得
		 */
        BSLib.copyRECT( rcZoom, m_rcZoomDisp );									// ズーム表示位置

        // 表示領域をページ基点の領域に変換
        BSLib.setRECT( rect, 0, 0, rcZoom[2], rcZoom[3] );
		rectDispToPage( rect, rect, m_nRScrlBank );

		m_nBalloonListCount	= 0;
		m_nBalloonIndex		= 0;

		int		eventMax	= this.getScrlClickEventCount();

		int		rcScrollRectArea;												// イベント領域の面積
		int		rcZoomRectArea;													// ズーム表示領域の面積
		int		rcFrmIntersectArea;												// 重なり領域の面積

				for( int eventIndex = 0; eventIndex < eventMax; eventIndex++ ){

					getScrlClickEventRect( eventIndex, rcFrm );				// フレーム矩形データ部取得

					if( BSLib.intersectRect(rcIntersect, rect, rcFrm)==true ){

						rcScrollRectArea	= rcFrm[2] * rcFrm[3];
						rcZoomRectArea		= rcZoom[2] * rcZoom[3];
						rcFrmIntersectArea	= rcIntersect[2] * rcIntersect[3];

						if( getScrlClickEventCode( eventIndex ) ){

							int		ballonGene		= this.m_nEventcodeDependFrame;

							// 小ページモードの場合
							if( isSmallpageMode ){

								if( ballonGene == 255 ){

									// isOminous only asks whether a list would exist and returns
									// before anything is added.
									if(isOminous) return true;
									addRScrlballoonList( eventIndex, m_nEventcodeId, m_nEventcodeParam );

									break;

								}

							}else if( ballonGene != 255 ){

								boolean isOutside;		// リストの対象外

								if( ( ballonGene != 0 ) && ( m_fRScrlSeqScrl == false ) ){

									if( m_nFrameNo[m_nRScrlBank] == ballonGene - 1 ){

										// 依存フレーム表示中は少しでも重なれば対象
										isOutside = rcFrmIntersectArea <= 0;

									}else{

										isOutside = ( m_nScaleFit <= m_nScale ) || ( rcFrmIntersectArea < ( rcScrollRectArea / 2 ) );

									}

								}else{

									// イベント領域とズーム表示領域のどちらの半分にも満たない場合は対象外
									isOutside = ( rcFrmIntersectArea < ( rcScrollRectArea / 2 ) ) && ( rcFrmIntersectArea < ( rcZoomRectArea / 2 ) );

								}

								if( !isOutside ){
									if(isOminous) return true;
									addRScrlballoonList( eventIndex, m_nEventcodeId, m_nEventcodeParam );
									if(m_nBalloonListCount==108) break;
								}

							}

						}

					}

				}

			// The expansion balloon hint applies to one list build only.
			m_nExpandBallonNo = 0;

		return ( ( m_nBalloonListCount != 0 )?true:false );

	}

	/**
	 * ページオフセットを移動させ、その位置で再描画する
	 */
	public void dragScrollRScrlRender(int[] pageOff, int nRScrlBank, boolean isNeedUpdate)
	{

		// 回転中は処理しない
		if( m_canvas.isRotationExec() ) return;

		// Ignored during rotation. Clears the display, moves the given bank's offset and renders
		// there; isNeedUpdate also copies the result into the off buffer.
		int[] rscrlPageOff = new int[2];

		BSLib.copyPOINT( rscrlPageOff, pageOff );

		BSLib.fillOffscr( null, m_BSImage.m_graDisp, m_rgbPageBack, m_rcDisp, m_rcScrDisp, false );				//ディスプレイ背景初期化

		// ページオフセット移動
		setPageOffset( rscrlPageOff, nRScrlBank );

		renderRScrl( isNeedUpdate );

		repaint();

	}

	/**
	 * ドラッグスクロール後の最終スクロール位置で再描画し、現在フレームを更新する
	 *
	 * ページ取得できなければフレームは更新しない
	 *
	 */
	public void dragScrollRScrlRenderEnd(int[] pageOff, int nRScrlBank)
	{

		// After the final render the current bank's frame becomes the one nearest the view, so key
		// stepping resumes from where the drag stopped.
		dragScrollRScrlRender(pageOff, nRScrlBank, true);

		if( m_pbPage == null ) return;

		// 現在フレーム取得
		m_nFrameNo[m_nRScrlBank] = getPeriStepRScrlSeqScrl( );

		return;

	}

	/**
	 * ズーム終了処理
	 */
	public void exitRScrlZoom()
	{

		// When the view lies past a page edge, it is pulled back to the clamped and centered
		// position and scrolled there on the nearest frame. Otherwise the next frame is staged and
		// the view redrawn. A zoom layer check follows unless a touch page turn is queued.
		int[] zoomDisp = new int[4];
		int[] rscrlPageOff = new int[2];

		BSLib.copyRECT( zoomDisp, m_rcZoomDisp );

		if( rscrlGetPageEdgePos( m_rcPlaneRect[0], zoomDisp, m_ptPageOff[m_nRScrlBank], rscrlPageOff ) ){

			// 見開きの端に到達している場合はページオフセットを見開きの領域にする
			rscrlGetPageOverOffset( rscrlPageOff, zoomDisp );

			nextRScrlFrame2( rscrlPageOff, getPeriStepRScrlSeqScrl() );

			if( setupRScrlScroll( 3 ) ){
				setScroll( true );
				m_fScrollBack	= false;
			}

		}else{

			nextRScrlFrame();
			this.renderRScrl( true );

		}

		//タッチ操作中でなかったら縮小表示ページを判定する
		if( m_Touch.m_fTouchPrev==false && m_Touch.m_fTouchNext==false ){
			m_nZoomPage = chkZoomPage(m_nScale);
		}

	}

	/**
	 * 現在バルーンアトリビュート取得
	 */
	public int getBalloonAtr()
	{
		// Returns the event code of the current balloon, where 0 means a plane balloon.
		return m_bBalloonAtr[m_nBalloonIndex];
	}

	/**
	 * 現在バルーンパラメータ取得
	 */
	public int getBalloonParam()
	{
		return m_bBalloonParam[m_nBalloonIndex];
	}

	/**
	 * ページ表示枠取得
	 */
	public int[] getDisp()
	{
		int[] rect = new int[4];
		BSLib.copyRECT(rect, m_rcDisp);
		return rect;
	}

	/**
	 * 次に表示される見開きのフレーム取得
	 */
	public void getNextStepRScrlSeqScrl( ){

		// Picks the frame nearest the view and moves one frame on when a next frame exists. Its
		// offset is stored as the continuous-scroll backup.
		if( m_pbPage == null ) return;

		// 次に表示されるフレーム取得
		m_nFrameNoBkup = this.getPeriStepRScrlSeqScrl( );

					if( m_nFrameNoBkup + 1 >= 0 && m_nFrameNoBkup + 1 < m_nFrameMax ){

						m_nFrameNoBkup ++;

					}

		this.getRScrlFramePoint( m_nFrameNoBkup, m_ptPageOffBkup );

		return;

	}

	public int getPageBackColor()
	{
		return m_rgbPageBack;
	}

	/**
	 * ページオフセット取得
	 */
	public int[] getPageOffset(int rScrlBank)
	{
		// Returns a copy, so callers cannot change the bank's offset.
		int[] off = new int[2];
		BSLib.copyPOINT(off, m_ptPageOff[rScrlBank]);
		return off;
	}

	/**
	 * プレーン取得
	 */
	public int[] getPagePlane(int rScrlBank)
	{
		// The argument indexes m_rcPlaneRect, so it selects a plane rectangle.
		int[] rect = new int[4];
		BSLib.copyRECT(rect, m_rcPlaneRect[rScrlBank]);
		return rect;
	}

	public int getPlaneAtr(int plane)
	{
		return m_nPlaneAtr[plane];
	}

	public int getRScrlBank()
	{
		return m_nRScrlBank;
	}

	public int getRScrlFrameNo(int rScrlBank)
	{
		return m_nFrameNo[rScrlBank];
	}

	public int getRScrlPageNo() {
		return m_nPageNo;
	}

	/**
	 * フィット尺度でのズームオフセット取得
	 */
	public void getRScrlZoomFitOffset(int scale, int[] pageOff, int[] fitOff)
	{
		// Converts pageOff from the given scale to fit scale, then clamps and centers it against
		// the fit-scale view; pageOff itself is unchanged.
		int[] zoomDisp = new int[4];
		int[] off = new int[2];

		BSLib.copyPOINT( off, pageOff );

		BSRScrlZoom.getRScrlZoomOffset( off, m_rcDisp, scale, m_nScaleFit );
		BSLib.zoomScrtoDisp( zoomDisp, m_rcDisp, m_nScaleFit, 0 );

		rscrlGetPageEdgePos( m_rcPlaneRect[0], zoomDisp, off, off );
		rscrlGetPageOverOffset( off, zoomDisp );

		BSLib.copyPOINT( fitOff, off );
	}

	public int getScale()
	{
		return m_nScale;
	}

	/**
	 * 見開き画像表示枠取得 現在バンクを基点としていないので使うときには注意
	 */
	public int[] getScrDisp()
	{
		// Returns a copy of the scroll area.
		int[] rect = new int[4];
		BSLib.copyRECT(rect, m_rcScrDisp);
		return rect;
	}

	public boolean getUseRSImgcash()
	{
		return this.m_fUseRSImgcash;
	}

	public boolean getWithSmallpage() {
		return m_fWithSmallpage;
	}

	/**
	 * ズーム表示枠取得
	 */
	public int[] getZoomDisp()
	{
		int[] rect = new int[4];
		BSLib.copyRECT(rect, m_rcZoomDisp);
		return rect;
	}	//	常に1ページ完結モード（スクロールのバウンドを機能させる）

		public boolean isRScrlConstSeqScrl(){
			return m_fRScrlConstSeqScrl;
		}

	protected void initRScrlRenderFlg(){
		int idx;
		// Planes whose attribute has bit 0 start at 0 and all others at 1. rscrlBalloonRender sets
		// bit 0 on the balloon's plane.
		for (idx = 0; idx < m_nPlaneCnt; idx++){
			m_bRenderFlg[idx] = 1;
			if ((m_nPlaneAtr[idx] & 1) != 0){
				m_bRenderFlg[idx] = 0;
			}
		}
	}

	public boolean isEventReady(){
		return m_fEventReady;
	}

	public boolean isRScrlSeqScrl(){
		return m_fRScrlSeqScrl;
	}

	public boolean isRotate180(){
		// True when the display rotation differs from the canvas rotation but has the same parity
		// (0 against 2, or 1 against 3), which is a half-turn. It is always false while rotation
		// handling is busy.
		if (m_canvas.isRotationWaitProcess() || m_canvas.isRotationExec()) return false;
		int nBSRotation = m_canvas.BSgetRotation();
		int nRotation = m_parent.getWindowManager().getDefaultDisplay().getOrientation();
		if (nBSRotation == nRotation) return false;
		if ((nBSRotation % 2) != (nRotation % 2)) return false;
		return true;
	}


	/**
	 * The current balloon is a click event when its code is nonzero.
	 */
	public boolean isScrlBalloonClickEvent(){
		return (m_bBalloonAtr[m_nBalloonIndex] != 0);
	}

	public boolean isScrlBalloonClickEvent(int nIndex){
		return (m_bBalloonAtr[nIndex] != 0);
	}

	public boolean isSmallpage(){
		return m_fSmallpage;
	}

	public boolean isWholeView(){
		return m_nScale == m_canvas.getScaleMIN();
	}


	/**
	 * Stages the next view in the other bank, by visible area below fit scale or by stepping
	 * within frames otherwise. A page with a single frame keeps the other bank invalid even after
	 * staging, so no scroll starts.
	 */
	protected void nextRScrlFrame(){
		int[] nBankcomp = new int[2];
		int ret;
		int nBank = m_nRScrlBank;
		int nNext = nBank ^ 0x0001;		/*	ページ↔見開き	*/
		if ( m_nScaleFit <= m_nScale){
			ret = nextRScrlMoveFrameViewer( nBankcomp, nBank);
		} else {
			ret = nextRScrlAreaFrameViewer( nBankcomp);
		}
		if ( ret != 0 ){
			ret--;			/*	ページ番号に1増えてる*/
			nextRScrlFrame2( nBankcomp, ret);
			if (m_nFrameMax == 1){
				m_fEnableOffscr[ nNext ] = false;
			}
		} else {
			m_fEnableOffscr[ nNext ] = false;
		}
	}

	/**
	 * Handles a half-turn. It marks rotation as running, leaves the whole-page view by way of
	 * chgRScrlSeqScrl, re-lays out for the new sizes, rebuilds the page while keeping the scroll,
	 * next-bank and event-ready state, ends a balloon loop on top of the stack and resets the
	 * canvas scales.
	 */
	public boolean onConfigurationChanged180(){
		if (m_canvas.isSuspending()){
			m_canvas.setRotationExec(false);
		}
		if (m_canvas.isRotationWaitProcess() || m_canvas.isRotationExec()) return false;
		m_canvas.setRotationExec(true);
		m_canvas.setRotation(m_parent.getWindowManager().getDefaultDisplay().getOrientation());

		int[]   ptDispSize = new int[4];
		int[]   offScr = new int[4];
		int[]   src    = new int[4];
		int currentScale = m_canvas.getScaleMIN();

		if ((m_nScale == currentScale) && (currentScale != m_nScaleFit) && !m_fRScrlSeqScrl){
			chgRScrlSeqScrl();
		}

		m_BSImage.getAllDispSize(ptDispSize, offScr, src);
		setRScrlConfigurationChangedLandscape(ptDispSize, offScr, src, true);

		boolean linkphas  = m_canvas.isScroll();
		boolean linkuse   = m_fEnableOffscr[(m_nRScrlBank^0x0001)];
		boolean fEventReady = m_fEventReady;

		resetRScrlPage(m_ptPageOff[m_nRScrlBank], m_nScaleFit);
		clearImageDisp();
		m_fEventReady = fEventReady;
		resetRScrlScroll(linkphas,linkuse);

		setUpdate(true);

		if (m_canvas.getProcStack(getProcSP()-1) == 6){
			setProcLoop(getProcSP()-1, false);
		}


		m_canvas.m_nScale = m_nScaleFit;
		int scaleMin = getRScrlPageScaleMIN();
		m_canvas.setScaleMIN(scaleMin);

		if (m_canvas.isScroll()){
			m_dl.setDLThreadWaitFlag(false);		//	スレッドスタート
		}

		return true;
	}

	public void onConfigurationChanged90(){

		  // Handles a quarter-turn. It waits for running rotation work to finish while holding
		  // back display updates, then takes a rotated snapshot of the current display. The
		  // layout, graphics and scales are then rebuilt. The snapshot is drawn as the interim
		  // picture while the back buffer keeps the new layout for the fade.
		  if (m_BSImage.resetDisplaySize(m_parent, m_face) == false) {
			  return;
		  }

		  if (m_canvas.isSuspending()){
			  m_canvas.setRotationExec(false);	// 僅かに回転中を流す
		  }

		  while (m_canvas.isRotationWaitProcess() || m_canvas.isRotationExec()){
				// テクスチャの張替前にイメージを書き換えないようにするが、そのためにコミットされる事を待つ。
				if (isUpdate()){
					setUpdate(false);
				}
			try {
		        Thread.sleep(10);
		        Thread.yield();
			}
			  catch (InterruptedException e) {}
		  }

		  m_canvas.setRotationExec(true);
		  m_canvas.setRotationStart(true);			// 他のイベントをフックする

		  int Rotation = m_parent.getWindowManager().getDefaultDisplay().getOrientation();
		  int rotation = m_canvas.BSgetRotation();
		  m_canvas.setRotation(Rotation);

		  setUpdate(false);

		  // Turning from rotation 0 to 1 makes (0 + 1) % 4 equal the new rotation, giving 270;
		  // from 0 to 3 it gives 90.
		  float angle = ((((rotation + 1) % 4) != Rotation) ? 90.0f : 270.0f);

		  Matrix matrix = new Matrix();
		  matrix.postRotate(angle);
		  Bitmap resizedBitmap = Bitmap.createBitmap(m_BSImage.m_imgDisp.getBitmap(), 0, 0,
				  m_BSImage.m_imgDisp.getBitmap().getWidth(), m_BSImage.m_imgDisp.getBitmap().getHeight(),
				  matrix, true);

		  int[]   offScr = new int[4];
		  int[]   src = new int[4];
		  int[]    ptDispSize = new int[4];
		  int currentScale = m_canvas.getScaleMIN();
		  if ((m_nScale == currentScale) && (currentScale != m_nScaleFit) && !m_fRScrlSeqScrl){
			  chgRScrlSeqScrl();
		  }

		  m_BSImage.getAllDispSize(ptDispSize, offScr, src);
		  setRScrlConfigurationChanged(ptDispSize, offScr, src, true);

		  resetRScrlGraphics();

		  // Proc 15 (the rotation fade), possibly with event proc 5 below it, may sit on top. The
		  // step skips over them to reach a balloon loop (6) or a loop with id 36 and end it.
		  int step = -1;
		  if (m_canvas.getProcStack(getProcSP()-1) == 15){
			  step = -2;
			  if (m_canvas.getProcStack(getProcSP()-2) == 5){
				  step = -3;
			  }
		  }

		  		//スタックトップがLOOPの場合ループを終わらせておく
		  if (m_canvas.getProcStack(getProcSP()+step) == 6){
			  setProcLoop(getProcSP()+step, false);
		  }

		  if (m_canvas.getProcStack(getProcSP()+step) == 36){
			  setProcLoop(getProcSP()+step, false);
		  }

		  m_canvas.m_nScale = m_nScaleFit;
		  int scaleMin = getRScrlPageScaleMIN();
		  m_canvas.setScaleMIN(scaleMin);

		  BSLib.copyOffscr(null, m_BSImage.m_imgDisp, null, m_BSImage.m_graBf, m_rcDisp,
		                   m_rcScrDisp, false);
		  m_BSImage.m_graDisp.drawRegion(resizedBitmap, 0.0f);
		  setUpdate(false);

		  resizedBitmap.recycle();
			// 回転終わりを合図
			m_canvas.setRotationStart(false);
		}

	public void onConfigurationChangedMenuTop(){

		if (m_BSImage.resetDisplaySize(m_parent, m_face) == false){
			return;
		}

		if (m_canvas.isSuspending()){
			m_canvas.setRotationExec(false);	// 僅かに回転中を流す
		}


		while (m_canvas.isRotationWaitProcess() || m_canvas.isRotationExec()){
			// テクスチャの張替前にイメージを書き換えないようにするが、そのためにコミットされる事を待つ。
			if (isUpdate()){
				setUpdate(false);
			}
			try {
				Thread.sleep(10);
				Thread.yield();
			} catch (InterruptedException e) {}
		}



		int displayOrientation = m_parent.getWindowManager().getDefaultDisplay().getOrientation();
		m_canvas.setRotation(displayOrientation);


		int[]  ptDispSize = new int[4];
		int[]  offScr = new int[4];
		int[]  src = new int[4];
		int currentScale = m_canvas.getScaleMIN();

		if ((m_nScale == currentScale) && (currentScale != m_nScaleFit) && !m_fRScrlSeqScrl){
			chgRScrlSeqScrl();
		}

		m_BSImage.getAllDispSize(ptDispSize, offScr, src);
		setRScrlConfigurationChanged(ptDispSize, offScr, src, true);

		resetRScrlGraphics();

		m_canvas.m_nScale = m_nScaleFit;

		int scaleMin = getRScrlPageScaleMIN();
		m_canvas.setScaleMIN(scaleMin);

	}


	/*===========================================================================*/
	/*!
	 	回転処理
	*/
	/*===========================================================================*/
	protected void onRScrlRotaiton(){
		// A half-turn is handled by onRScrlRotaiton180. Rotation menu 2 only builds a pending zoom
		// layer. Otherwise, when a rotation is running, a fade runs under proc id 15, then any
		// zoom layer is built and the screen refreshed.
		if ( isRotate180() ){
			if (onRScrlRotaiton180()) return;
		}

		if ( m_canvas.getRotationMenu() == 2){
			m_nZoomPage = chkZoomPage(m_nScale);
			int ZoomPage = m_nZoomPage;
			if ( ZoomPage  >= 0 ){
				createZoomPage( ZoomPage );
				m_nPageTrs = 0;
				m_nZoomPage = -1;
			}

			if (m_canvas.getProcStack(getProcSP()-1) == 6 ){
				setProcLoop(getProcSP()-1, false);
			}

			setUpdate(true);
			repaint();
			m_canvas.setRotationMenu( -1 );
			return;
		}
		if (!m_canvas.isRotationExec()) return;

		m_Touch.onTouchRScrlRotaiton();

		// フェードの段階数
		int steps = 6;
		// With 6 steps the alpha unit is (255 / 6) * 2 = 84. Passes 0 to 2 each lay another
		// 84-alpha black fill over the old picture. Pass 3 shows the new picture from the back
		// buffer, passes 4 and 5 cover it with alpha 168 and then 84, and pass 6 shows it clean
		// and ends the loop.
		int cOffset = ((255/steps) * 2);

		m_canvas.pushProc(15);

		try{
			repaint();

			setProcLoop( getProcSP()-1, true);

			int i = 0;
			while (isProcLoop( getProcSP()-1 )) {

		        // Do not call back thread with canvas suspending.
				if (!m_canvas.isSuspending()){
					// フェードのタイミングでイメージバッファを書き換えてはいけない
		            if (m_canvas.isRotationStart() == false && !isUpdate()) {
		            	if (i < (steps/2)) {
		            		BSLib.fillOffscr(null, m_BSImage.m_graDisp, (cOffset<<24) | 0x0, m_rcDisp, m_rcScrDisp, false);
		            	}else if (i == (steps/2)) {
		            		BSLib.copyOffscr(null, m_BSImage.m_imgBf, null, m_BSImage.m_graDisp, m_rcDisp, m_rcScrDisp, false);
		            		BSLib.fillOffscr(null, m_BSImage.m_graDisp, (0<<24) | 0x0, m_rcDisp, m_rcScrDisp, false);
		            	}else{
		            		BSLib.copyOffscr(null, m_BSImage.m_imgBf, null, m_BSImage.m_graDisp, m_rcDisp, m_rcScrDisp, false);
		            		BSLib.fillOffscr(null, m_BSImage.m_graDisp, (((steps-i)*cOffset)<<24) | 0x0, m_rcDisp, m_rcScrDisp, false);
		            	}

		            	setUpdate(true);	// イメージを開放してよいし、本体を反映してよい

		                if (steps <= i){
		                	 BSLib.copyOffscr(null, m_BSImage.m_imgBf, null, m_BSImage.m_graDisp, m_rcDisp, m_rcScrDisp, false);
		                    m_canvas.paintWait();
		                    setProcLoop( getProcSP()-1, false); //ループ抜ける
		                }
		                if (isProcLoop(getProcSP()-1) == false){
		                	setUpdate(false);
		                    break;
		                }

		                if (isUpdate()) {
		                	repaint();
		                }
		                i++;
		                Thread.sleep(40);
		            } else{
		                Thread.sleep(40);
		            }
			    }else{
			    	// スレッドじゃないが、Canvasが一時中断
		            m_canvas.waitRun();
		        }

		    }
		}catch (InterruptedException e) {
		}

		m_nZoomPage = chkZoomPage(m_nScale);
		int ZoomPage = m_nZoomPage;
		if ( ZoomPage  >= 0){
			// Zoom layer decoding runs with download thread waiting released and rotation wait
			// marked. The loops two slots down (balloon 6 or id 36) are ended because they were
			// built for the old layout.
			m_dl.setDLThreadWaitFlag(false);

			//ここで画像読み込み
			m_canvas.setRotationWaitProcess(true);
			createZoomPage( ZoomPage );
			m_canvas.setRotationWaitProcess(false);

			m_nPageTrs = 0;
			m_nZoomPage = -1;
			if (m_canvas.getProcStack(getProcSP()-2) == 6){
				setProcLoop(getProcSP()-2, false);
			}
			if (m_canvas.getProcStack(getProcSP()-2) == 36){
				setProcLoop(getProcSP()-2, false);
			}
		}


		// A backlight event that is still running needs its dimmed copy rebuilt for the new sizes.
		if (m_fEvent && m_nEventNo == 9 && m_media.isBacklightEnable()){
			BSLib.backlightOffscr(m_BSImage.m_imgDisp, m_BSImage.m_graBf, m_rcDisp, m_rcScrDisp);
		}

		m_Touch.setTouchEventEnable(true);

		m_canvas.paintWait();

		m_canvas.popProc();

		m_canvas.setRotationExec(false);
		try {
	        Thread.sleep(100);
		}catch (InterruptedException e) {}


	}


	/*===========================================================================*/
	/*!
	 	180度回転処理

	*/
	/*===========================================================================*/
	protected boolean onRScrlRotaiton180(){
		// Returns false when onConfigurationChanged180 refuses (rotation already busy), so the
		// caller falls through to the normal rotation path.
		m_canvas.closeOptionMenu();

		if ( !onConfigurationChanged180() ){
			return false;
		}
		m_Touch.onTouchRScrlRotaiton();

		// Zoom処理のみ行う
		m_nZoomPage = chkZoomPage(m_nScale);
		if ( m_nZoomPage  >= 0){
			createZoomPage( m_nZoomPage );
			m_nPageTrs = 0;
			m_nZoomPage = -1;
			if (m_canvas.getProcStack(getProcSP()-1) == 6){
				setProcLoop(getProcSP()-1, false);
			}
		}

		if (m_canvas.getProcStack(getProcSP()-1) == 36){
			setProcLoop(getProcSP()-1, false);
		}

		if (m_fEvent && m_nEventNo == 9 && m_media.isBacklightEnable()){
			BSLib.backlightOffscr(m_BSImage.m_imgDisp, m_BSImage.m_graBf, m_rcDisp, m_rcScrDisp);
		}
		m_Touch.setTouchEventEnable(true);

		setUpdate(true);	// 次のフレームでコピーしてよい。
		repaint();

		m_canvas.setRotationExec(false);
		try {
	        Thread.sleep(100);
		}catch (InterruptedException e) {}

		return true;
	}


	/**
	 * Wide mode draws through a 180-degree canvas turn around the screen center, undone after
	 * drawing.
	 */
	public void paintRScrlZoom( Graphics g, int scale ){
		if ( m_face.isWideMode() ){
			g.drawCanvasTurn( 180, m_rcRealDisp[2]/2, m_rcRealDisp[3]/2 );
		}
		m_rscrlZoom.paintRScrlZoom( g, scale );
		if ( m_face.isWideMode() ){
			g.drawCanvasRestore();
		}
	}


	public void paintRScrlRtation( Graphics g, int rotNum ){
		BSLib.copyOffscr(null, m_BSImage.m_imgDisp, null, g, m_rcDisp, m_rcScrDisp, true);
	}


	/**
	 * Draws the display, the direction icons and, outside rotation, the click-area tint and the
	 * blinking outline.
	 */
	public void paintRScrlballoon(Graphics g, int lv){

		if (m_face.isWideMode() ){
			g.drawCanvasTurn(180, m_rcRealDisp[2]/2, m_rcRealDisp[3]/2);
		}

		BSLib.copyOffscr(null, m_BSImage.m_imgDisp, null, g, m_rcDisp, m_rcScrDisp, true);

		//連結スクロール
		putRScrlSeqScrlIcon(g,lv);

		//見開き移動マーク
		if (!m_canvas.isRotationExec()){
			fillScrlClickFrame( m_nRScrlBank ,g, true);
			paintScrlClickFrame(m_nRScrlBank, g, true);
		}
		if (m_face.isWideMode()){
			g.drawCanvasRestore();
		}

	}

	public void paintRScrlevent(Graphics g, int param){

		// Draws only while an event runs, or for codes 12 and 14. Vibration and backlight codes
		// shift the picture by twice m_nEventVibration, horizontally in wide mode; when the
		// display is off, the back buffer or a grey fill is shown instead.
		if (!m_fEvent && m_nEventNo != 12 && m_nEventNo != 14) return;

		if (m_face.isWideMode()){
			g.drawCanvasTurn(180, m_rcRealDisp[2]/2, m_rcRealDisp[3]/2);
		}

		switch(m_nEventNo){
		case 1:
		case 2:
		case 3:
		case 4:
		case 8:
		case 9:
		case 10:
		case 11:
			int[] xy= new int[2];

			if (m_face.isWideMode()) BSLib.setPOINT(xy, 2 * m_nEventVibration, 0);
				else BSLib.setPOINT(xy, 0, 2 * m_nEventVibration);

			if (m_fEventDispDisenable){
				if(m_BSImage.m_graBf != null){
					BSLib.copyOffscr(null, m_BSImage.m_imgBf, xy, g, m_rcDisp, m_rcScrDisp, true);
				}else{
					BSLib.fillOffscr(null, g, 0x808080, m_rcDisp, m_rcScrDisp, true);
				}
			}else{
				BSLib.copyOffscr(null, m_BSImage.m_imgDisp, xy, g, m_rcDisp, m_rcScrDisp, true);
			}
			break;
		default:
			BSLib.copyOffscr(null, m_BSImage.m_imgDisp, null, g, m_rcDisp, m_rcScrDisp, true);
		}


		if (m_face.isWideMode()){
			g.drawCanvasRestore();
		}



	}

	public void paintRScrlview( Graphics g, int ay )
	{
		// 180度回転中対応
		if ( m_face.isWideMode() )
		{
			g.drawCanvasTurn(180, m_rcRealDisp[2]/2, m_rcRealDisp[3]/2);
		}

		BSLib.copyOffscr(null, m_BSImage.m_imgDisp, null, g, m_rcDisp, m_rcScrDisp, true);

		//連結スクロール
		putRScrlSeqScrlIcon(g,ay);

		if (m_face.isWideMode()){
			g.drawCanvasRestore();
		}

        paintDebugview(g);
	}

	/*===========================================================================*/
	/*!
	 	ページ座標からスクリーン座標への変換
	 ページ座標を画面座標へ変換する
	 @param	*posPg[2]		ページ座標の配列
	 @param	*posDisp[2]		変換後、画面座標の配列
	 @param	nNum			ページ番号(0 AND 1)
	*/
	/*===========================================================================*/
	protected void posPageToDisp(int[] posPg, int[] posDisp,int nNum)
	{
		// Applies the display mapping and subtracts the bank's display offset, so the result is
		// relative to that bank's view.
		calcPageToDisp(posPg, posDisp);

		posDisp[0] -= m_ptDispOff[nNum][0];
		posDisp[1] -= m_ptDispOff[nNum][1];
	}
    

        /**
         * R-scl参照のサイクル制御
         */
        public boolean procRScrlview() {
                // Outer viewer loop under proc id 4. After setup it waits for the keyguard to
                // unlock, sets the rotation and starts orientation handling. It then polls every
                // 40 ms: rotation, touch page turns, scrolling, events, decoding, messages,
                // dialogs, auto steps, seek bar, keys and option menu. When the loop ends it waits
                // for configuration changes, releases everything and returns m_fRScrlViewerResult.
                m_canvas.pushProc(4);
                if(!setupRScrlview()){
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
                                                onRScrlRotaiton(); // 画面が回転したか確認
                                                if ( !scrollRScrl() )
                                                {
                                                    if(m_fUseRSImgcash == true){
                                                        m_async.fileLD(m_nPageNo);
                                                    }
                                                    loopRScrlSeqScrlIcon(); //スクロールアイコン点滅処理
                                                    readyRScrlevent(); // 再描画の準備
                                                    createRSImage2(true);
                                                    // Each check in this chain returns true when it
                                                    // consumed the pass, and the first true one stops
                                                    // the rest, so keys and option menu codes run only
                                                    // on an otherwise idle pass.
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
                                Thread.sleep(40L);
                            }
                        } catch (InterruptedException err) {
                        	// そのまま終了
                        }
                }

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
        // Draws the bank's view from the page bitmap. When the raw offset lies past a page edge,
        // the picture drawn at the clamped offset is saved in m_imgOff and redrawn shifted by the
        // overshoot at m_nScale. An offset of x -30 at 200% moves it 60 pixels right, leaving the
        // page colour beside it.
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
            BSLib.copyOffscr(null, m_BSImage.m_imgDisp, null, m_BSImage.m_graOff, m_rcDisp, m_rcScrDisp, false); // 退避
            BSLib.fillOffscr(null, m_BSImage.m_graDisp, m_rgbPageBack, m_rcDisp, m_rcScrDisp, false);
            BSLib.setPOINT(ptPageOff, 0, 0);
            if ( nPageX < 0 || (rcPage[2] < rcDisp[2]) ) {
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
            BSLib.zoomPOINT(ptPageOff, ptPageOff, m_nScale, 0);
            BSLib.copyOffscr(null, m_BSImage.m_imgOff, ptPageOff, m_BSImage.m_graDisp, m_rcDisp, m_rcScrDisp, false);
        }
        
        // fDisp also copies the finished display into m_imgOff, which the balloon code restores
        // from.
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
        // Rereads the display sizes and scale, sets the fit scale and the canvas maximum (twice
        // the scale), then recreates the buffers.
        m_BSImage.getAllDispSize(m_rcDisp, m_rcScrDisp, m_rcRealDisp);
        m_nScale = m_BSImage.getScale();
        m_nScaleFit = m_nScale;
        BSLib.zoomScrtoDisp(m_rcZoomDisp, m_rcDisp, m_nScale, 0);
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
        // Applies a new scale: recomputes the zoomed view, clears, stops scrolling, drops the
        // pending event and both banks, then marks only the current bank valid at ptPageOff and
        // renders it.
        m_nScale = nScale;
        BSLib.zoomScrtoDisp(m_rcZoomDisp, m_rcDisp, nScale, 0);
        clearImageDisp();
        setScroll(false);
        m_fEventReady = false;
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
        // Restores the page saved in m_imgOff over the display, removing any balloon.
        BSLib.copyOffscr(null, m_BSImage.m_imgOff, null, m_BSImage.m_graDisp, m_rcDisp, m_rcScrDisp, false);
    }
    
    /**
     * @fn rscrlGetPageEdgePos
     * @brief クリップ情報計算
     * @return m_ptDispOffset[], m_ptPageOffset[]がクリップ範囲でTRUE
     */
    public boolean rscrlGetPageEdgePos(int[]rcPage, int[]rcDisp, int[]ptPageOffset, int[]ptDispOffset)
    {
        // Clamps the offset into the page's scroll range and returns true when any axis was
        // clamped. With a page 1000 wide and a view 400 wide, x 700 becomes 600. Negative values
        // become 0.
        boolean fEdge = false;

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
        // Centers on each axis where the page is smaller than rcDisp: page 300 against view 400
        // gives (300 - 400) / 2 = -50. The comparison code from rscrlCompPageDisp is returned, and
        // ptOverOffset may be null.
        int[] rcPage = new int[4];
        int[] ptOffset = new int[2];
        int   nPageDisp;

        BSLib.copyRECT(rcPage, m_rcPlaneRect[0]);

        ptOffset[0] = (rcPage[2] - rcDisp[2]) / 2;
        ptOffset[1] = (rcPage[3] - rcDisp[3]) / 2;

        nPageDisp = rscrlCompPageDisp(rcDisp);

        if (ptOverOffset != null){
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
        // The argument is the bookmark's page number.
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
    	// While scrolling, each call moves the view linearly from begin to end: begin 0, end 300,
    	// 6 steps and count 2 give 100. Key 102 or 105 (101 when scrolling back) jumps to the end.
    	// Once the count passes the step total, the bank flips, the view is redrawn, the next
    	// frame is staged and events and auto steps are armed. The download thread waits during
    	// the scroll.
    	if ( m_canvas.isScroll() ) {
    		boolean fEndq = false;
    		m_canvas.closeOptionMenu();
    		int[] ptPageOff = new int[2];

    		m_dl.setDLThreadWaitFlag(true);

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
    			if ( m_nScrlTime == 0){
    				m_nScrlTime = 1;
    			}

    			BSLib.fillOffscr(null, m_BSImage.m_graDisp, m_rgbPageBack, m_rcDisp, m_rcScrDisp, false);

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

    			flipRScrlOffscr();

    			// draw on the page back buffer
    			renderRScrl(true);

    			// redraw this frame
    			setUpdate(true);
    			this.repaint();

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
        // Stores a key code to replay and whether to replay it.
        m_nBlnEndKey = nCode;
        m_fBlnEndKey = fKey;
    }
    
    /**
    * @brief 表示領域変更
    * @param rcNew 新しい領域
    */
    public void setDisp(int[] rcNew)
    {
        // Keeps the array itself, so later changes by the caller show through.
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
        // The display offset is recomputed every time, so the page and display forms of a bank's
        // offset always match.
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
        // Places a bank on a frame. Direction 0 keeps the current offset. Direction 1 aligns to
        // the frame's right edge (left when the frame is narrower) at its top; other values align
        // to its left edge and bottom. With no frame, or fixed continuous scrolling, a page corner
        // is chosen from binding and direction, shifted by one in wide mode; axes where the page
        // is narrower are centered.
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
        case 0:
            BSLib.copyPOINT(ptPageOff, m_ptPageOff[index]);
            break;
        default:
            int[] rcFrame = new int[4];
            if ( getRScrlFrameRect(m_nFrameNo[index], rcFrame) && !m_fRScrlConstSeqScrl ) {
                if ( nDirection == 1 ) {
                    if ( rcFrame[2] >= rcDisp[2] ) {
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
        // Loads and prepares a page: clears the extension page and image scale, refreshes fixed
        // continuous scrolling and the fit scale, resets banks, inside flags, scroll, pending
        // event and the incremental decoder, then builds the page image. An image build failure is
        // reported but still returns true.
        m_rscrlExtentionPage = null;
        m_nZoomImageScale = 100;

        if ( !loadRScrlPageFile(nPageNo) ) {
            return false; //画像があるか
        }

        m_fRScrlConstSeqScrl = chkRScrlConstSeqScrl();
        setRScrlPlaneFitScale();

        m_nRScrlBank = 0;

        m_fEnableOffscr[1] = m_fEnableOffscr[0] = false;

        BSLib.zeroByte(m_bInsideFlg, 0, 108);
        
        setScroll(false); // 初期化
        m_fEventReady = false;
        m_nPageNo = nPageNo;
        m_fUseRSImgcash = false; //RS用イメージ有効か
        BSLib.setPOINT(m_nPlaneRenderCount, 0, 0);
        m_nPlaneRenderStep = 0; //イメージバッファのステップ
        m_nBlkOff = 0;
        m_nBlkSize = 0;

        if ( !createRScrlImagePage() ) {
            m_error.procError(new BSException(ErrorCode.ERRCODE_CREATEIMAGE));
        }

        m_lnRScrlSeqScrlIconTime = 0l;

        if(m_rscrlExtensionData != null){
            judgmentRscrlCondition();
        }
        
        m_parent.runOnUiThread(new SetMainViewerIconTask(this));
        
        
        return true;
    }
    
    /**
     * @fn setupRScrlScrollPage
     * @brief スクロールページセットアップ
     * @return なし
     */
    public void setupRScrlScrollPage()
    {
        // Both end points are converted with the current bank's display offset, so the display
        // distance measures how far the view moves.
        int audioName = m_nRScrlBank;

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
        // Handles a tap inside the balloon loop and returns an action code. With the main menu
        // open it ends the loop and returns 0. It returns 20 to move on to the next balloon, and
        // 23 when the tap hits a click-event balloon, which becomes current. Otherwise it returns
        // the BACK key code and records whether the tap was a double tap.
        int[] rc = new int[4];
        int audioIdx = 0; // 対象となるイベントのindex。

        audioIdx = m_nBalloonIndex;
        
        //MainMenuに行っている場合
        if(m_Touch.isMainMenuDisplpay()){
            rscrlEndBalloon();
            setProcLoop(getProcSP()-1, false);
            m_parent.createMainMenu();
            return 0;
        }

        if ( !isScrlBalloonClickEvent(m_nBalloonIndex) ) {
            audioIdx = m_nBalloonIndex;
            if ( (audioIdx + 1) < m_nBalloonListCount ) {
                return 20;
            }
        } else {
            int[] rcDisp = new int[4];
            BSLib.copyRECT(rcDisp, m_rcZoomDisp);
            // While looking for a hit, the first plane balloon after the current one is
            // remembered. The index is set one below it so that the next-balloon step lands on it.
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
            m_nBalloonIndex = audioIdx - 1;
            return 20;
        }

        // In continuous scrolling outside small-page mode, key 0xcf is queued to replay after the
        // loop ends.
        if (!m_fWithSmallpage && m_fRScrlSeqScrl) { // 見開き以外＋スクロールコマの場合
            m_nBlnEndKey = 0x00cf;
            m_fBlnEndKey = true;
        }

        m_fTouchBlnEndKey = fDouble;
        return ResOptionMenu.BACK.getKeyCode(); // タップ扱い
    }
}
