package jp.co.telteno.android.bsreader.rscrl;

import jp.co.telteno.android.bsreader.bs.AbstractBSCanvas;
import jp.co.telteno.android.bsreader.bs.BSCanvasImage;
import jp.co.telteno.android.bsreader.common.BSDef;
import jp.co.telteno.android.bsreader.common.BSFace;
import jp.co.telteno.android.bsreader.common.BSLib;
import jp.co.telteno.android.bsreader.extentionpage.ExtentionPage;

public class BSRScrl implements BSDef {
	private AbstractBSCanvas m_canvas = null;

	private BSFace m_face = null;

	private BSCanvasImage m_BSImage = null;

	private RscrlExtentionData m_rscrlExtensionData = null;

	private ExtentionPage m_rscrlExtentionPage = null;

	private int m_nRScrlBank;

	private int m_rgbPageBack;

	protected int m_nFrameMax;

	private int[] m_rcRealDisp = new int[4];

	private int[] m_rcScrDisp = new int[4];

	private int[] m_rcDisp = new int[4];
	
	private int[] m_rcZoomDisp = new int[4];

	private byte[] m_pbPage = null;
	private int[][] m_ptPageOff = null;

	private int[] m_nFrameNo = null;
	private int[] m_rcFrameAll = null;

	private byte[] m_bRenderPri = null;

	private int m_nMaterialSize = 0;
	private byte[] m_pbMaterialbuf = null;

	private int m_nPlaneCnt;

	private int[] m_nPlaneAdr = null;
	public int[][] m_rcPlaneRect = null;
	private int[][] m_szPlaneBlk = null;
	private int[] m_nPlaneAtr = null;
	private int m_nEventHead;

	private int m_nEventcodeId;

	private int m_nEventcodeParam;

	private int m_nEventcodeDependFrame;

	private int m_nScale = 100;
	private int m_nScaleFit = 100;

	private int[] m_nZoomPlaneAdr = null;
	private byte[] pagebin50 = null;

	/**
	 * pt2 gets pt unchanged when the rotation matches. Otherwise the offset is computed at the fit
	 * scale, using display sizes for the current orientation. The scale and sizes are written into
	 * fields, so both are saved first and restored after.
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
	 * Computes the page offset that frame frameno would get under orientation nScrOrientation,
	 * then puts back the frame number, page offset, zoom rect, display sizes and scale. The result
	 * is left in pt. Any field this path touches must be saved and restored here too.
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

		// Copy the result out before the restore below overwrites m_ptPageOff[nRScrlBank].
		BSLib.copyPOINT(pt, m_ptPageOff[nRScrlBank]);

		m_nScale = nScale;
		m_nFrameNo[nRScrlBank] = frameno_org;
		setAllDispSize(rcRealDispOrg, rcScrDispOrg, rcDispOrg);
		BSLib.copyRECT(m_rcZoomDisp, rcZoomDispOrg);
		setPageOffset(ptPageOffOrg, nRScrlBank);
	}

	private int getRScrlPageScaleMIN() {
		int sx, sy;

		// This is the percent scale that fits plane 0 on screen, taking the smaller axis and
		// capping at m_nScaleFit. For example, a 720x1280 screen and a 1440x2000 plane give 50 and
		// 64, so the result is 50.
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
	 * The block offset table starts 18 bytes into the plane record, with 4 bytes per block.
	 */
	private int getRScrlPlaneBlkimgOff(int pno, int bno) {
		int offBlk = m_nPlaneAdr[pno];
		offBlk += 18;
		offBlk += 4 * bno;
		int img_off = BSLib.getInt(m_pbPage, offBlk);
		return img_off;
	}

	/**
	 * This reads m_nZoomPlaneAdr, not m_nPlaneAdr, against the given buffer.
	 */
	private int getRScrlPlaneBlkimgOff(byte[] pbBinPage, int pno, int bno) {
		int planeAdr = m_nZoomPlaneAdr[pno];
		int offBlk = planeAdr;
		offBlk += 18;
		offBlk += 4 * bno;
		int img_off = BSLib.getInt(pbBinPage, offBlk);
		return img_off;
	}

	/**
	 * The safety table pointer sits at event head + 20 and is relative to the event head. After a
	 * count come 5-byte records. The method returns 0 before 4.0, when there is no table, or when
	 * index is out of range.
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
	 * Returns the index of the zoom page whose scale is nearest nScale and within the canvas scale
	 * range, or -1. A page must be strictly nearer than 100 is, so nScale 100 never matches. On a
	 * tie the earlier page wins.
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

	/**
	 * Any exception returns false, with the fields up to that point already overwritten. The plane
	 * arrays must already hold at least m_nPlaneCnt entries.
	 */
	private boolean getRScrlStoryHead(byte[] pbBinPage) {
		try {
			int off, head;
			m_rgbPageBack = (BSLib.getByte(pbBinPage, 24) << 0)
					| (BSLib.getByte(pbBinPage, 25) << 8)
					| (BSLib.getByte(pbBinPage, 26) << 16);

			int nImageHeaderTop = BSLib.getInt(pbBinPage, 0);

			off = nImageHeaderTop + 4;
			int event_off = BSLib.getInt(pbBinPage, off);
			m_nEventHead = event_off + 4;

			m_nFrameMax = getFrameCount();

			getFrameRectAll(m_rcFrameAll);

			off = nImageHeaderTop + 8;
			head = BSLib.getInt(pbBinPage, off);

			m_nPlaneCnt = BSLib.getInt(pbBinPage, head);
			off = head + 4;
			for (int iNloop = 0; iNloop < m_nPlaneCnt; iNloop++) {
				// Each plane record holds the rect at +4..+11, the block size at +12..+15 and the
				// attribute at +16. The block image offset table follows at +18.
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
			// Version 5.0 builds the extension page from pagebin50 and later versions from this
			// page. It is built only once, while the field is null.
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
	 * The event fields are cleared first, so a missing record leaves them all zero. Byte 8 is the
	 * id and byte 9 the low byte of the param. Byte 10 (3.1+) is the depend frame and byte 11
	 * (4.0+) the param's high byte.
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
	 * Table offsets are relative to the event head: nOffset 12 is the click table and 16 the
	 * inside table.
	 */
	private int getScrlEventCount(int nOffset) {
		if (m_nEventHead == 0) {
			return 0;
		}
		int offset = BSLib.getInt(m_pbPage, m_nEventHead + nOffset);
		int off = m_nEventHead + offset;
		if (off == 0) {
			return 0;
		}

		int nCount = BSLib.getInt(m_pbPage, off);

		return nCount;
	}

	private int getScrlEventDataOff(int index, int nOffset) {
		if (m_nEventHead == 0) {
			return 0;
		}
		int offset = BSLib.getInt(m_pbPage, m_nEventHead + nOffset);
		int nOffEventCount = m_nEventHead + offset;
		if (nOffEventCount == 0) {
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
	 * The material table pointer is at event head + 0, and its entries are relative to the event
	 * head.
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
	 * A material's length is the next table entry minus its own, so the last material needs a
	 * following entry. On any failure m_nMaterialSize is 0 and m_pbMaterialbuf is null.
	 */
	private boolean getScrlMatrial(int index) {

		m_nMaterialSize = 0;
		m_pbMaterialbuf = null;
		int off = getScrlMatOff(index);
		int eidOff = getScrlMatOff(index + 1);

		if (eidOff <= off) {
			return false;
		}

		// Sums are widened to long so that a large offset cannot wrap to a negative int and pass
		// the bounds check.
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
	 * Modes 0..7 run counterclockwise around rcDisp, starting at right-middle: 1 top-right, 3
	 * top-left, 5 bottom-left, 7 bottom-right. A null rpDisp means the origin with the m_rcDisp
	 * size.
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

		// Wide mode turns the position two steps (a quarter turn) and rotates the move vector (x,
		// y) to (y, -x).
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
	 * Planes render in index order until reordered.
	 */
	private void initRScrlRenderPri() {
		for (int iN = 0; iN < m_nPlaneCnt; iN++) {
			m_bRenderPri[iN] = (byte) iN;
		}
	}
}
