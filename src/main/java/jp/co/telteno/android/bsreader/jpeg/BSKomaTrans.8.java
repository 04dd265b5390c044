package jp.co.telteno.android.bsreader.jpeg;

import jp.co.telteno.android.bsreader.bs.AbstractBSCanvas;
import jp.co.telteno.android.bsreader.bs.BSCanvasImage;
import jp.co.telteno.android.bsreader.common.BSDef;
import jp.co.telteno.android.bsreader.common.BSLib;
import jp.co.telteno.android.bsreader.graphics.Graphics;
import jp.co.telteno.android.bsreader.graphics.Image;

public class BSKomaTrans implements BSDef {
	private AbstractBSCanvas m_canvas = null;
	private BSCanvasImage m_BSImage = null;

	private boolean m_fKomaTrs = false;	// Koma transition flag
	private boolean m_fKomaTrsFirst;	// Koma transition first flag
	private boolean m_fKomaTrsPause;
	private int m_nKomaTrsCount;	// Koma transition count
	private int m_nKomaTrsCountOld;
	private int m_nKomaTrsCountAdj;
	private int m_nKomaTrsNo;		// Koma transition number
	private int m_nKomaTrsTime;
	private int m_nKomaTrsLoop;
	private int m_nKomaBackCol;
	private int [] m_rcScrDisp = new int[4];
	private int [] m_rcDisp = new int[4];

	// Koma scale transition
	//////////////////////////////////////////////////////////////////////////////////////////
	void drawKomaScaleTrans(Graphics g, int[] rcKoma, int nEndCnt, int nMaxCnt, int nKomaTransFlag, Image imgN2W, Image imgW2N) {
		int[] rcKomaCur = new int[4];
		int[] rcKomaClip = new int[4];
		int[] rcKomaPage = new int[4];
		int[] rcKomaDst = new int[4];
		int[] rcKomaSrc = new int[4];
		int[] rcKomaScrPageOrig_PosReal = new int[4];
		int[] rcKomaScrPageOrig_PosZero = new int[4];

		// Draw the background first
		if (0 != (nKomaTransFlag & 0x0004)) {
			BSLib.copyOffscr(null, imgW2N, null, g, m_rcDisp, m_rcScrDisp, false);
		}

		// RectDraw nPage(x,y)
		BSLib.setRECT(rcKomaPage, 0, 0, m_rcDisp[2], m_rcDisp[3]);

		// Specify the initial position of the Koma width and height
		if (0 != (nKomaTransFlag & 0x0001)) {
			BSLib.copyRECT(rcKomaScrPageOrig_PosReal, rcKoma);
			BSLib.copyRECT(rcKomaScrPageOrig_PosZero, rcKomaPage);
		}
		else {
			BSLib.copyRECT(rcKomaScrPageOrig_PosReal, rcKomaPage);
			BSLib.copyRECT(rcKomaScrPageOrig_PosZero, rcKoma);
		}
		//Koma width, vertical size draw
		rcKomaCur[0] =
				(rcKomaScrPageOrig_PosReal[0] - rcKomaScrPageOrig_PosZero[0]) * nEndCnt / nMaxCnt
						+ rcKomaScrPageOrig_PosZero[0];
		rcKomaCur[1] =
				(rcKomaScrPageOrig_PosReal[1] - rcKomaScrPageOrig_PosZero[1]) * nEndCnt / nMaxCnt
						+ rcKomaScrPageOrig_PosZero[1];
		rcKomaCur[2] =
				(rcKomaScrPageOrig_PosReal[2] - rcKomaScrPageOrig_PosZero[2]) * nEndCnt / nMaxCnt
						+ rcKomaScrPageOrig_PosZero[2];
		rcKomaCur[3] =
				(rcKomaScrPageOrig_PosReal[3] - rcKomaScrPageOrig_PosZero[3]) * nEndCnt / nMaxCnt
						+ rcKomaScrPageOrig_PosZero[3];

		if (BSLib.intersectRect(rcKomaClip, rcKomaPage, rcKomaCur)) {
			// Maximum size of the current Koma, and to draw the next page area for the Koma
			// Rectangle of the minimum size when it intersects
			if (0 != (nKomaTransFlag & 0x0002)) {
				BSLib.copyRECT(rcKomaDst, rcKomaPage);
				BSLib.copyRECT(rcKomaSrc, rcKomaClip);
			}
			else {
				BSLib.copyRECT(rcKomaDst, rcKomaClip);
				BSLib.copyRECT(rcKomaSrc, rcKomaPage);
			}
			// Transition
			BSLib.scaledOffscr(g, imgN2W, rcKomaSrc[0], rcKomaSrc[1],
					rcKomaSrc[2], rcKomaSrc[3], rcKomaDst[0],
					rcKomaDst[1], rcKomaDst[2], rcKomaDst[3],
					m_rcScrDisp[0], m_rcScrDisp[1], false);
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	// isKomaTrs, isKomaTrsPause
	///////////////////////////////////////////////////////////////////////////////////////////////

	public boolean isKomaTrs() {
		return m_fKomaTrs;
	}

	public boolean isKomaTrsPause() {
		return m_fKomaTrsPause;
	}

	/**
	 * Advances and draws one frame. Returns true while a transition is active, including the call
	 * that ends it, and false otherwise.
	 */
	public boolean komaTrans(Graphics g) {
		int nIdx;
		int nKeyCode;

		if (m_fKomaTrs) {
			// Koma transition Pause / release
			if (m_canvas.getKeyCode() == 105) {
				if (!m_fKomaTrsPause) {
					m_fKomaTrsPause = true;
				} else {
					m_fKomaTrsPause = false;
				}
				m_canvas.resetKeyCode();
			}

			// While paused the count does not advance, but true is still returned so the caller
			// keeps treating the transition as active.
			if (m_fKomaTrsPause) {
				return true;
			}

			nIdx = m_canvas.m_face.getViewerMode();
			nKeyCode = m_canvas.getKeyCode();

			// A page key ends the transition at once
			if (nIdx == 4
					&& (nKeyCode == 102
					|| nKeyCode == 101
					|| nKeyCode == 103
					|| nKeyCode == 104)
					|| nIdx == 2
					&& nKeyCode == 102) {
				// Pushing the count past the time makes the check below end the transition in this
				// same call, and a loop of 0 stops any further pass from starting.
				m_nKomaTrsCount = m_nKomaTrsTime + 1;
				m_nKomaTrsLoop = 0;
			}
			if (m_fKomaTrsFirst) {
				m_fKomaTrsFirst = false;
			}
			m_nKomaTrsCountOld = m_nKomaTrsCount;
			m_nKomaTrsCount += 120;
			// This tests the count from before the step, not after it, so the frame whose step
			// passes the time still draws once at the clamped end state. With a time of 1000 and
			// steps of 120, frames draw at 0, 120, ..., 960 (clamped to 1000), and the call at
			// 1080 ends the pass.
			if (m_nKomaTrsCountOld > m_nKomaTrsTime) {
				// Each finished pass uses up one loop. While passes remain, the count restarts at
				// zero and the display is set up again.
				if (--m_nKomaTrsLoop > 0) {
					m_nKomaTrsCountOld = 0;
					m_nKomaTrsCount = 0;
					initKomaTransDisp( g );
				} else {
					//Fullscreen
					BSLib.copyOffscr(null,
							m_BSImage.m_imgFore, null, g,
							m_rcDisp, m_rcScrDisp, false);
					m_fKomaTrs = false;
					m_fKomaTrsPause = false;
					m_canvas.setOptionMenuVisible( true );
					m_canvas.resetKeyCode();
					m_canvas.setUpdate(true);
				}
				return true;
			} else if ((m_nKomaTrsCountAdj = m_nKomaTrsCount) > m_nKomaTrsTime) {
				m_nKomaTrsCountAdj = m_nKomaTrsTime;
			}

			// An id not listed here draws nothing, but the count still runs, so the transition
			// still ends on time.
			switch (m_nKomaTrsNo) {
				case 2:
					komaTransition_002(g);
					break;
				case 3:
					komaTransition_003(g);
					break;
				case 4:
					komaTransition_004(g);
					break;
				case 5:
					komaTransition_005(g);
					break;
				case 6:
					komaTransition_006(g);
					break;
				case 7:
					komaTransition_007(g);
					break;
				case 8:
					komaTransition_008(g);
					break;
				case 9:
					komaTransition_009(g);
					break;
				case 10:
					komaTransition_010(g);
					break;
				case 13:
					komaTransition_013(g);
					break;
				case 14:
					komaTransition_014(g);
					break;
				case 15:
					komaTransition_015(g);
					break;
				case 16:
					komaTransition_016(g);
					break;
				case 17:
					komaTransition_017(g);
					break;
				case 18:
					komaTransition_018(g);
					break;
				case 19:
					komaTransition_019(g);
					break;
				case 20:
					komaTransition_020(g);
					break;
				case 50:
					komaTransition_050(g);
					break;
				case 51:
					komaTransition_051(g, 6);
					break;
				case 53:
					komaTransition_053(g);
					break;
				case 54:
					komaTransition_054(g);
					break;
				case 55:
					komaTransition_055(g);
					break;
				case 56:
					komaTransition_056(g);
					break;
				case 57:
					komaTransition_057(g);
					break;
				case 58:
					komaTransition_058(g);
					break;
				case 59:
					komaTransition_059(g);
					break;
				case 60:
					komaTransition_060(g);
					break;
				case 61:
					komaTransition_061(g);
					break;
				case 62:
					komaTransition_062(g);
					break;
				case 63:
					komaTransition_063(g);
					break;
				case 64:
					komaTransition_064(g);
					break;
				case 65:
					komaTransition_065(g);
					break;
				case 66:
					komaTransition_066(g);
					break;
				case 67:
					komaTransition_067(g);
					break;
				case 68:
					komaTransition_068(g);
					break;
				case 69:
					komaTransition_069(g);
					break;
				case 70:
					komaTransition_070(g);
					break;
				case 71:
					komaTransition_071(g);
					break;
				case 72:
					komaTransition_072(g);
					break;
				case 73:
					komaTransition_073(g);
					break;
				case 74:
					komaTransition_074(g);
					break;
				case 75:
					komaTransition_075(g);
					break;
				case 76:
					komaTransition_076(g);
					break;
				case 77:
					komaTransition_077(g);
					break;
				case 78:
					komaTransition_078(g);
					break;
				case 79:
					komaTransition_079(g);
					break;
				case 80:
					komaTransition_080(g);
					break;
				case 81:
					komaTransition_081(g);
					break;
				case 82:
					komaTransition_082(g);
					break;
				case 83:
					komaTransition_083(g);
					break;
				case 84:
					komaTransition_084(g);
					break;
				case 85:
					komaTransition_085(g);
					break;
				case 86:
					komaTransition_086(g);
					break;
				case 87:
					komaTransition_087(g);
					break;
				case 88:
					komaTransition_088(g);
					break;
				case 89:
					komaTransition_089(g);
					break;
				case 90:
					komaTransition_090(g);
					break;
				case 91:
					komaTransition_091(g);
					break;
				case 92:
					komaTransition_092(g);
					break;
				case 93:
					komaTransition_093(g);
					break;
				case 94:
					komaTransition_094(g);
					break;
				case 95:
					komaTransition_095_096_151(g, 24, 24);
					break;
				case 96:
					komaTransition_095_096_151(g, 24, 36);
					break;
				case 97:
					komaTransition_097(g);
					break;
				case 100:
					komaTransition_100(g);
					break;
				case 109:
					komaTransition_109(g);
					break;
				case 110:
					komaTransition_110(g);
					break;
				case 111:
					komaTransition_111(g);
					break;
				case 112:
					komaTransition_112(g);
					break;
				case 113:
					komaTransition_113(g);
					break;
				case 114:
					komaTransition_114(g);
					break;
				case 115:
					komaTransition_115(g);
					break;
				case 116:
					komaTransition_116(g);
					break;
				case 119:
					komaTransition_119_120(g, 0);
					break;
				case 120:
					komaTransition_119_120(g, 1);
					break;
				case 121:
					komaTransition_121_122(g, 0);
					break;
				case 122:
					komaTransition_121_122(g, 1);
					break;
				case 127:
					komaTransition_127(g);
					break;
				case 128:
					komaTransition_128(g);
					break;
				case 129:
					komaTransition_129(g);
					break;
				case 130:
					komaTransition_130(g);
					break;
				case 131:
					komaTransition_131(g);
					break;
				case 132:
					komaTransition_132(g);
					break;
				case 133:
					komaTransition_133(g);
					break;
				case 134:
					komaTransition_134(g);
					break;
				case 135:
					komaTransition_135(g);
					break;
				case 136:
					komaTransition_136(g);
					break;
				case 137:
					komaTransition_137(g);
					break;
				case 138:
					komaTransition_138(g);
					break;
				case 139:
					komaTransition_139(g);
					break;
				case 140:
					komaTransition_140(g);
					break;
				case 141:
					komaTransition_141(g);
					break;
				case 142:
					komaTransition_142(g);
					break;
				case 143:
					komaTransition_143(g);
					break;
				case 144:
					komaTransition_144(g);
					break;
				case 145:
					komaTransition_051(g, 2);
					break;
				case 146:
					komaTransition_146(g);
					break;
				case 147:
					komaTransition_147(g);
					break;
				case 149:
					komaTransition_149(g);
					break;
				case 151:
					komaTransition_151(g);
					break;
				case 152:
					komaTransition_152(g);
					break;
				case 153:
					komaTransition_153(g);
					break;
			}
			return true;
		}

		return false;
	}


	/////////////////////////////////////////////////////////////////////////////////////////////
	// setupKomaTrans - Initialize the setting of the Koma transition
	/////////////////////////////////////////////////////////////////////////////////////////////
	public boolean setupKomaTrans(Graphics g, int nNextAction, int nKomaTrsNo, int nKomaTrsTime,
								  int nKomaTrsLoop, int nKomaBackCol) {
		m_fKomaTrs = false;

		m_fKomaTrsPause = false;
		m_canvas.resetKeyCode();

		// A transition starts only for a nonzero number when the next action is 0. In every other
		// case the flag stays false, while pause and the key code are still reset.
		if (nKomaTrsNo != 0 && nNextAction == 0) {
			m_fKomaTrs = true;
			m_nKomaTrsNo = BSLib.getTransitionId(m_canvas.m_face.isWideMode(), nKomaTrsNo);
			m_nKomaTrsCount = 0;
			m_nKomaTrsCountOld = 0;
			// Scaled by 100 so each frame's step of 120 is a fixed share of the time. A time of 10
			// gives 1000, or about 9 drawn frames per pass.
			m_nKomaTrsTime = nKomaTrsTime * 100;
			m_fKomaTrsFirst = true;
			// Only the low 4 bits count, plus one, so 1 to 16 passes run. A value of 0 gives one
			// pass, and 2 gives three.
			m_nKomaTrsLoop = (nKomaTrsLoop & 0xf) + 1;
			m_nKomaBackCol = nKomaBackCol;
			m_canvas.setOptionMenuVisible( false );
			initKomaTransDisp( g );
		}

		return m_fKomaTrs;
	}
}
