package jp.co.telteno.android.bsreader.rscrl;

import jp.co.telteno.android.bsreader.bs.AbstractBSCanvas;
import jp.co.telteno.android.bsreader.bs.AbstractBSViewer;
import jp.co.telteno.android.bsreader.bs.BSCanvasImage;
import jp.co.telteno.android.bsreader.common.BSDef;
import jp.co.telteno.android.bsreader.common.BSFace;
import jp.co.telteno.android.bsreader.common.BSLib;
import jp.co.telteno.android.bsreader.common.BSMedia;
import jp.co.telteno.android.bsreader.common.BSMenu;
import jp.co.telteno.android.bsreader.composite.BSComposite;
import jp.co.telteno.android.bsreader.dl.AbstractBSAsync;
import jp.co.telteno.android.bsreader.dl.AbstractBSDL;
import jp.co.telteno.android.bsreader.error.BSError;
import jp.co.telteno.android.bsreader.extentionpage.ExtentionPage;
import jp.co.telteno.android.bsreader.graphics.Graphics;
import jp.co.telteno.android.bsreader.graphics.Image;
import jp.co.telteno.android.bsreader.touch.BSTouch;

public class BSRScrl implements BSDef {
	/**
	 * One row per direction in SEQSCRLICON_OFF.
	 */
	private final int[][] m_nSeqScrolIconID = new int[SEQSCRLICON_OFF.length][4];
	/**
	 * x,y unit steps for four directions.
	 */
	private final static int[][] SEQSCRLICON_OFF = {
			{ -1, +0 },
			{ +0, +1 },
			{ +1, +0 },
			{ +0, -1 }
	};

	int m_nPageNo;
	private int m_nZoom;
	private int m_nPageTrs;
	private int m_nPageTrsCount;

	private boolean m_fRScrlConstSeqScrl;

	private int m_nScale = 100;
	private int m_nScaleFit = 100;
	private int m_nScaleSave = 0;
	private int m_nScaleMinSave = 0;
	private int m_nZoomImageScale = 100;
	private int[] m_rcZoomPlaneRect = null;
	private int[] m_nZoomPlaneAdr = null;
	private int[] m_szZoomBlock = null;
	private byte[] m_pbZoomPage = null;
	public int[] m_ptScrlBegin;
	private int[] m_ptScrlEnd;
	private int[] m_ptScrlBeginDisp;
	private int[] m_ptScrlEndDisp;
	private int[] m_ptScrlDisp;
	private int m_nScrlTime;
	private int m_nScrlCount;
	private int m_nRScrlBank;
	protected boolean m_fBlnEndKey;
	protected int m_nBlnEndKey;
	protected int m_nFrameMax;
	protected int m_nFrameNoBkup;
	private int m_nPlaneRenderStep;
	private int m_nPlaneCnt;
	private int m_nMaterialSize;
	private long m_lnRScrlSeqScrlIconTime;
	private boolean m_fScrollBack;
	private boolean m_fLeftBinding;
	private boolean m_fRScrlSecScrlEndMes;
	private boolean m_fRScrlSecScrlBeginMes;
	private int m_rgbPageBack;
	private boolean m_fRScrlViewerResult;
	private boolean m_fRScrlImageCashAble;
	private boolean m_fRScrlSndEndAutoStep;
	private int m_nRScrlWaitTimeAutoStep;

	private int m_nExpandBallonNo;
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

	private int[] m_rcRealDisp;
	private int[] m_rcScrDisp;
	private int[] m_rcDisp;
	private int[] m_rcZoomDisp;
	private byte[] m_pbPage = null;
	public boolean m_fEnableOffscr[] = null;
	private int[][] m_ptPageOff;
	private int[][] m_ptDispOff;
	private int[] m_nFrameNo;
	private int[] m_rcFrameAll;
	private byte[] m_bRenderPri;
	private byte[] m_bRenderFlg;
	protected final static int RS_RENDERFLG_RAS = 1;
	private byte[] m_bBalloonList;
	private byte[] m_bBalloonAtr;
	private byte[] m_bBalloonParam;
	private final static int BALLOONLIST_MAX = 108;
	private byte[] m_pbMaterialbuf = null;
	public int m_nBalloonListCount;
	private byte[] m_bInsideFlg;
	private boolean m_fTouchBlnEndKey = false;
	private boolean m_fTouchDoubleEndKey = false;
	private int[] m_ptTouchDoubleEndPoint = null;
	private int m_nEventCount2;
	private int m_nEventNo;
	private int m_nEventCount;
	private boolean m_fEventDispDisenable;
	private int[] m_nPlaneAdr;
	public int[][] m_rcPlaneRect;
	private int[][] m_szPlaneBlk;
	private int m_nBlockW;
	private int m_nBlockH;
	private int[] m_nPlaneAtr;
	private int m_nTblOff;
	private int m_nTblSize;
	private int m_nBlkOff;
	private int m_nBlkSize;
	public int m_nBalloonIndex;
	private int[] m_nPlaneRenderCount;
	private int[] m_nPlaneRenderOff;
	private boolean m_fEventReady;
	private int m_nEventcodeId;
	private int m_nEventParam;
	private int m_nEventcodeParam;
	private boolean m_fEvent;
	public boolean m_fUseRSImgcash = false;
	private boolean m_fSmallpage = false;
	private boolean m_fRScrlSeqScrl = false;
	private int[] m_ptPageOffBkup;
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

	private byte[] pagebin50 = null;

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
				// The current display is copied into m_imgBf before m_imgDisp is dropped, so the
				// picture survives the reallocation.
				BSLib.copyScaledOffscr(m_BSImage.m_graBf, m_BSImage.m_imgBf,
						m_BSImage.m_imgDisp, m_rcDisp, null, 100.0F,
						true, false);
			}
			// The old display is released before the new one is allocated, so both are never held
			// at once.
			m_BSImage.m_imgDisp = null;
			m_BSImage.m_graDisp = null;

			System.gc();

			m_BSImage.m_imgDisp = Image.createImage(m_rcDisp[2],
					m_rcDisp[3]);
			m_BSImage.m_graDisp = m_BSImage.m_imgDisp.getGraphics();
			// Refill the new display from m_imgBf.
			BSLib.copyOffscr(null, m_BSImage.m_imgBf, null,
					m_BSImage.m_graDisp, m_rcDisp, m_rcScrDisp, false);
			result = true;
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	private void closeMainMenu() {
		final AbstractBSViewer parent = m_parent;

		// The menu is closed through runOnUiThread rather than from the calling thread.
		parent.runOnUiThread(new CloseMainMenuTask(this));
	}

	private boolean chkRScrlConstSeqScrl() {
		boolean frmType = true;
		try {
			// Bit 0x40000 of the int at byte 8 of the page data picks the mode; unreadable data
			// gives false.
			int version = BSLib.getInt(m_pbPage, 8);
			frmType = (version & 0x40000) != 0;
		} catch (Exception ex) {
			return false;
		}
		// A page with no frames always counts as constant sequential scrolling.
		return (m_nFrameMax != 0) ? frmType : true;
	}

	private boolean chkRScrlSmallpage() {
		int[] rect = new int[4];
		int count = getScrlClickEventCount();
		for (int i = 0; i < count; i++) {
			getScrlClickEventRect(i, rect);
			// m_nEventcodeDependFrame is read right after getScrlClickEventCode(i), so at that
			// point it must hold event i's value.
			if (getScrlClickEventCode(i) && m_nEventcodeDependFrame == 255) {
				return true;
			}
		}
		return false;
	}

	private int chgRScrlAssignKeycode(int keycode) {
		return keycode;
	}

	private void addRScrlballoonList(int index, int planeatr, int euro) {
		// Only entries with attribute 0 are checked for a duplicate param; other attributes are
		// always appended.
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
		// Set before the append, so m_nBalloonIndex is the slot this entry takes.
		if (m_nExpandBallonNo == index) {
			m_nBalloonIndex = m_nBalloonListCount;
		}

		// Written at m_nBalloonListCount with no check, so callers keep the count below the array
		// length.
		m_bBalloonList[m_nBalloonListCount] = (byte) index;
		m_bBalloonAtr[m_nBalloonListCount] = (byte) planeatr;
		m_bBalloonParam[m_nBalloonListCount] = (byte) euro;
		m_nBalloonListCount++;

	}

	private boolean beginRScrlSeqScrlMesbox() {
		// The flag is cleared first, so the message appears once. Returns true only when it was
		// shown.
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
		if (m_face.isNoFreeScroll() && !m_fRScrlConstSeqScrl) {
			return;
		}
		int[] offset = new int[2];
		int[] dispRect = new int[4];
		int newscale = m_canvas.getScaleMIN();
		int oldscale = m_nScale;
		// Any scale other than the minimum switches to the whole page; a second switch zooms back
		// in.
		if (m_nScale != newscale) {
			m_nScale = newscale;
			BSLib.zoomScrtoDisp(dispRect, m_rcDisp, newscale, 0);
			rscrlGetPageOverOffset(offset, dispRect);
			m_nFrameNo[m_nRScrlBank] = 0;
			if (!m_fRScrlConstSeqScrl) {
				m_fRScrlSeqScrl = false;
			}
		} else {
			// Both alternatives reduce to m_nScaleFit == newscale: go to the maximum scale when
			// fit equals the minimum, else go to fit.
			m_nScale = (m_nScaleFit == newscale && !m_fTouchDoubleEndKey
					|| m_nScaleFit == newscale && m_fTouchDoubleEndKey) ? m_canvas
					.getScaleMAX() : m_nScaleFit;
			int bank = m_nRScrlBank;

			if (!m_fTouchDoubleEndKey) {
				BSLib.zoomScrtoDisp(m_rcZoomDisp, m_rcDisp, m_nScale, 0);
				// Centre the zoomed view on plane 0.
				offset[0] = (int) (m_rcPlaneRect[0][2] - m_rcZoomDisp[2]) / 2;
				offset[1] = (int) (m_rcPlaneRect[0][3] - m_rcZoomDisp[3]) / 2;
			} else {
				int[] touchoffset = new int[2];
				// The double-tap point, measured from the screen rectangle's origin.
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
			// Sequential scrolling turns on only if setup succeeds; otherwise the flag keeps its
			// value.
			if (setupRScrlSeqScrl()) {
				m_fRScrlSeqScrl = true;
			}
		}
		resetRScrlPage(offset, m_nScale);
		this.nextRScrlFrame();
		this.clearImageDisp();
		this.renderRScrl(true);
		m_canvas.m_nScale = m_nScale;

		// The zoom page is not rechecked while a page-turn touch is in progress.
		if (!m_Touch.m_fTouchPrev && !m_Touch.m_fTouchNext) {
			m_nZoomPage = chkZoomPage(m_canvas.m_nScale);
		}
		// Each double-tap is used once; later switches centre the view again.
		m_fTouchDoubleEndKey = false;
	}

	private void calcPageToDisp(int[] pagepoint, int[] disppoint) {
		// Snap to a 10-unit grid, scale the grid corners, then interpolate inside the cell.
		// Neighbouring cells then share edges. For example, 37 at zoom 33 gives corners 9 and 13
		// and a result of 11.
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
	 * Returns -1 for no change, 0 for the base page at scale 100, or a zoom-page index plus 1.
	 */
	private int chkZoomPage(int scale) {

		int retPage = -1;
		// Zoom pages apply only to files over version 5.3 on a smartphone.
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
		scale = (pageIdx != -1) ? m_rscrlExtentionPage.getZoomPageScale(pageIdx)
				: 100;

		return (scale != m_nZoomImageScale) ? pageIdx + 1 : -1;
	}

	private boolean createRSImage(Graphics gra, Image imgdst, int planeno) {
		boolean result = true;
		int[] pnt = null;
		int[] rc = null;
		int[] rcPlane = null;
		int i;
		int img_off;
		int img_size;
		int j;
		// The option menu stays hidden while the plane is being built.
		setOptionMenuVisible(false);
		Image img = null;
		try {
			int width = m_rcPlaneRect[planeno][2];
			int height = m_rcPlaneRect[planeno][3];
			rcPlane = new int[4];
			BSLib.setRECT(rcPlane, 0, 0, width, height);
			int block_w = m_szPlaneBlk[planeno][0];
			int block_h = m_szPlaneBlk[planeno][1];
			// Round up so a partial block at the right or bottom edge still gets its own tile,
			// e.g. width 250 with block_w 100 gives 3 columns.
			int block_x = (width + (block_w - 1)) / block_w;
			int block_y = (height + (block_h - 1)) / block_h;
			// entry 0 marks a header shared by all block images
			int Indexfirst = getRScrlPlaneBlkimgOff(planeno, 0);
			int IndexSecond = Indexfirst != 0 ? getRScrlPlaneBlkimgOff(planeno,
					1) : 0;
			// Length of the shared header; it stays 0 when entry 0 is 0, and then nothing is
			// prepended.
			int size_IndexSecond = (int) (IndexSecond - Indexfirst);
			int n = 0;
			pnt = new int[2];
			rc = new int[4];
			for (i = 0; i < block_y; i++) {
				for (j = 0; j < block_x; j++) {
					// Block n spans table entries n+1 to n+2, so the offset table holds
					// block_x*block_y+2 entries and each size is the gap between neighbours.
					img_off = getRScrlPlaneBlkimgOff(planeno, n + 1);
					img_size = getRScrlPlaneBlkimgOff(planeno, n + 2) - img_off;
					n++;
					try {
						System.gc();
						// Each tile is decoded from the shared header followed by its own bytes,
						// so the buffer holds both.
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
					// Each tile is released right after it is drawn, so only one decoded tile is
					// held at a time.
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
	}

}
