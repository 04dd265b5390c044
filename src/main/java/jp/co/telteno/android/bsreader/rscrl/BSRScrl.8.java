package jp.co.telteno.android.bsreader.rscrl;

import android.util.Log;

import app.util.CommonUtils;
import jp.co.telteno.android.bsreader.bs.AbstractBSCanvas;
import jp.co.telteno.android.bsreader.bs.BSCanvasImage;
import jp.co.telteno.android.bsreader.common.BSDef;
import jp.co.telteno.android.bsreader.common.BSDialog;
import jp.co.telteno.android.bsreader.common.BSFace;
import jp.co.telteno.android.bsreader.common.BSLib;
import jp.co.telteno.android.bsreader.common.BSMedia;
import jp.co.telteno.android.bsreader.common.BSMenu;
import jp.co.telteno.android.bsreader.common.BSObfuscate;
import jp.co.telteno.android.bsreader.graphics.Graphics;

public class BSRScrl implements BSDef {
	private AbstractBSCanvas				m_canvas					= null;
	private BSFace							m_face						= null;
	private BSCanvasImage					m_BSImage					= null;
	private BSMenu							m_menu						= null;
	private BSMedia							m_media						= null;
	private RscrlExtentionData				m_rscrlExtensionData		= null;

	// 矩形
	public int[][]							m_rcPlaneRect;											// プレーン表示矩形
	private int[]							m_rcRealDisp				= new int[4];				// 実際の表示領域
	private int[]							m_rcScrDisp					= new int[4];
	private int[]							m_rcDisp					= new int[4];
	private int[]							m_rcZoomDisp				= new int[4];					// ズーム後の表示高さ・幅

	private int[][]							m_ptPageOff					= null;						// ページオフセット

	// プリレンダリング
	private int[]							m_nFrameNo;												// 表示中フレーム番号
	private int								m_nPageTrsCount;										// トランジション終了カウンタ
	private int								m_nMaterialSize				= 0;							// マテリアルサイズ
	private byte[]							m_pbMaterialbuf				= null;						// マテリアルバッファ

	private int								m_nRScrlBank;											// 表示中バンク

	// オブザーバ
	private boolean							m_fRScrlSeqScrl				= false;					// 連コマ中
	private boolean							m_fRScrlConstSeqScrl;									// 連コマ固定
	private boolean							m_fRScrlSndEndAutoStep;									// サウンド終了で送り
	private int								m_nRScrlWaitTimeAutoStep;								// 指定秒後自動送り
	private boolean							m_fScrollBack;

	// ズーム
	private int								m_nScale					= 100;						// 現在のスケール
	private int								m_nScaleFit					= 100;						// 自動ズームのスケール

	// 効果音/バックライト/バイブ
	private boolean							m_fEvent;
	private int								m_nEventNo;												// イベント番号
	private int								m_nEventVibration;										// バイブ動作中フラグ・動作=0以外、停止=0
	private boolean							m_fEventTimerFirst;										// イベント初回フラグ
	private boolean							m_fEventDispDisenable;									// バックライト動作中フラグ・動作=true、非動作=false
	private int								m_nEventTime;											// イベント時間
	private int								m_nEventCount;											// カウンタ
	private int								m_nEventCount2;											// カウンタ
	private int								m_nEventBkltSpeed;										// バックライトスピード
	private int								m_nEventBkltCount;										// バックライト回数情報
	private boolean							m_fEventBkltWithVib;									// バックライトとバイブを併用

	// クリックフレーム
	private int								m_nClickFrameBlinkStep;
	private boolean							m_fClickFrameBlink;

	// ---------------------------------------------------------------------------------
	// スクロールベクトル計算
	// 引数　：int dir			… ベクトル方向
	// int[] vec			… 移動後の位置
	// int angle			… ページオフセット番号
	// 戻値  ：true			… 正常
	// false		… 端に到達済み
	// ---------------------------------------------------------------------------------
	private boolean rscrlSeqscrlVecScrl(int dir, int[] vec, int angle) {
		int[][] off;
		int x, y;
		int mx;
		int[] rc = new int[4];

		off = m_ptPageOff;
		x = off[angle][0];
		y = off[angle][1];

		// The step shrinks as zoom grows so that the on-screen movement stays near 80. For
		// example, scale 200 gives 8000 / 200 = 40.
		if (m_nScale > 100) {
			mx = 8000 / m_nScale;
		} else {
			mx = 80;
		}

		BSLib.copyRECT(rc, m_rcZoomDisp);

		switch (dir) {
		case 0: // →
			// Returns false only when the view already touches this edge. A move that would
			// overshoot is clamped to the edge and still counts as a move.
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
		// Fires only outside sequential scrolling, once the loop count is used up or the player is
		// released. It then waits until the player is null. Clearing the flag first makes it fire
		// only once.
		if (m_fRScrlSndEndAutoStep && !m_fRScrlSeqScrl && (m_media.getPlayloop() <= 0 || m_media.isReleasePlayer())) {
			if (m_media.isPlayerNull()) {
				m_fRScrlSndEndAutoStep = false;
				// Tries scroll mode 0 within the page first and turns the page only when that
				// setup fails.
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
		int lp;
		// Id 0 names no resource and only stops sound when bit 0x80 is set. Other ids map to
		// material index id - 1.
		if (id == 0) {
			if ((loop & 0x80) != 0) { // ストップ
				m_media.stopSound();
			}
		} else {
			if (getRScrlMaterial(id - 1)) {
				// Bit 0x10 selects 0xff. Otherwise the low nibble plus one gives 1 to 16 plays.
				if ((loop & 0x10) != 0) {
					lp = 0xff; // リード内ループ
				} else {
					lp = (loop & 0x0f) + 1;
				}
				// The material is decrypted in place before it goes to the player.
				BSObfuscate.fileDecryption(m_face, m_pbMaterialbuf, 0, 0, 4);
				// Playback starts only when setup succeeds and sound is enabled. The buffer is
				// dropped either way.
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
		int trs, sx, sx_;
		int[] rc = new int[4];
		int[] pt = new int[2];

		// The counter is capped at 500 and written back, so later frames stay at the end state.
		// The split is proportional, e.g. width 480 and count 250 give sx = 240.
		trs = m_nPageTrsCount;
		if (trs > 500) {
			trs = 500;
			m_nPageTrsCount = trs;
		}
		sx = (m_rcDisp[2]) * trs / 500;
		// The rightmost sx columns of m_imgOff go to x 0. The left part of m_imgBf is shifted
		// right by sx, so together they cover the full width.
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
		int trs, sx, sx_;
		int[] rc = new int[4];
		int[] pt = new int[2];

		trs = m_nPageTrsCount;
		if (trs > 500) {
			trs = 500;
			m_nPageTrsCount = trs;
		}
		sx = (m_rcDisp[2]) * trs / 500;
		// Mirror of the right flip: the left sx columns of m_imgOff go to the right edge, and
		// m_imgBf from x sx goes to x 0.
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
		int trs, sy;
		int[] rc = new int[4];
		int[] pt = new int[2];

		trs = m_nPageTrsCount;
		if (trs > 500) {
			trs = 500;
			m_nPageTrsCount = trs;
		}
		sy = m_rcDisp[3] * trs / 500;
		// The bottom sy rows of m_imgOff go to the top. The top of m_imgBf is pushed down by sy.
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
		int trs, sy;
		int[] rc = new int[4];
		int[] pt = new int[2];

		trs = m_nPageTrsCount;
		if (trs > 500) {
			trs = 500;
			m_nPageTrsCount = trs;
		}
		sy = m_rcDisp[3] * trs / 500;
		// The top sy rows of m_imgOff go to the bottom. m_imgBf from row sy goes to row 0.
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
		// Sequential scrolling cancels the timer. A value of 0 means no timer is pending.
		if (m_fRScrlSeqScrl) {
			m_nRScrlWaitTimeAutoStep = 0;
		}
		if (m_nRScrlWaitTimeAutoStep != 0) {
			// Counts down 50 per call, e.g. 1000 expires on the 20th call.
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
		int index = m_menu.setDialogSelectedIndex();
		if (index != -1) {
			switch (m_canvas.getDialogIndex()) {
			// Only case 5 exits. Cases 3, 9 and 13 end the balloon and step the process stack back
			// one level without resetting the dialog index here.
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
			// Returns true for any made selection, even when nothing beyond the reset was done.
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
		int[] off = new int[2];
		int bank;
		int frameNo;
		int scale;

		// The old scale is kept before m_nScale is forced to the fit scale. The sequential branch
		// needs it to convert the current offset.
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
			// The offset is converted from the previous zoom scale to the fit scale. Without an
			// angle change, this converted offset is stored as is.
			getRScrlZoomFitOffset(scale, m_ptPageOff[bank], off);
			if (angleChange) {
				// 連続画
				setAllDispSize(inRealRect, inScrRect, inDispRect);
				BSLib.zoomScrtoDisp(m_rcZoomDisp, m_rcDisp, m_nScaleFit, 0);

				int cx = m_rcZoomDisp[2];
				int cy = m_rcZoomDisp[3];

				// The x and y offsets are each passed through divideOffset with the new width and
				// height in opposite order. Afterwards they are clamped to the page edges and
				// overflow.
				off[0] = CommonUtils.divideOffset(cy, cx, 2, off[0]);
				off[1] = CommonUtils.divideOffset(cx, cy, 2, off[1]);

				rscrlGetPageEdgePos(m_rcPlaneRect[0], m_rcZoomDisp, off, off);
				rscrlGetPageOverOffset(off, m_rcZoomDisp);

			}
		}
		setPageOffset(off, bank);
	}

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
				// Unlike the other orientation handler, the converted offset is only clamped here
				// and gets no divideOffset step.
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
		// Entering sequential scrolling happens only when it is fixed on. When it is already on
		// and free scroll is off, it is set up again and stays on only if it is fixed.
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
		if (getScrlMatrial(nIndex)) {
			String s = null;

			try {
				// The bytes are decoded with the platform default charset. A failure leaves s
				// null, and no jump is made.
				s = new String(m_pbMaterialbuf, 0, m_nMaterialSize);
			} catch (Exception e) {
				s = null;
			}

			if (s != null) {

				// Extension data rewrites the URL only for files over version 5.0.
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
		if (m_fEventTimerFirst) {
			m_fEventTimerFirst = false;
			// Event 10 runs the timing without a real vibration. Event 11 never sets the shake
			// flag.
			if (m_media.isVibrationEnable() && m_nEventNo != 10) {

				m_media.startVibration(m_nEventTime);
			}
			if (m_nEventNo != 11) {
				// m_nEventVibration flips between 1 and -1 on each later call and is 0 when
				// stopped.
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
		int time;

		if (m_fEventTimerFirst) {
			m_fEventTimerFirst = false;
			// One phase lasts BKLT_SPDTBL[speed]. The whole event runs count * 2 phases, one on
			// and one off per blink. Vibration lasts 1000 longer, e.g. 200 and 3 give 1200 and
			// 2200.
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

		// Each call adds 50. Each completed phase toggles the display flag, and the event ends
		// after count * 2 phases.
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

	private void setAllDispSize(int[] inRealRect, int[] inScrRect, int[] inDispRect) {
		// Copies by position: the first argument goes to m_rcDisp, the second to m_rcScrDisp and
		// the third to m_rcRealDisp.
		BSLib.copyRECT(m_rcDisp, inRealRect);
		BSLib.copyRECT(m_rcScrDisp, inScrRect);
		BSLib.copyRECT(m_rcRealDisp, inDispRect);
	}

	// ---------------------------------------------------------------------------------
	// クリックフレーム
	// ---------------------------------------------------------------------------------
	private boolean scrlClickFrameBlink() {
		boolean f = false;
		if (isScrlBalloonClickEvent()) {
			// The blink state toggles every 8th call. Only that call returns true and requests a
			// redraw.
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
		int[] off = new int[2];
		int r;
		int n;

		// Result 4 means past the last page. Result 1 keeps the current bank. Any other result
		// advances the frame, and the icon then uses the other bank, because XOR 1 swaps 0 and 1.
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

	private void saveOffsetBookmark(int nFrameNo, int off[]) {
		if (m_nScale != m_nScaleFit || !equalRotation()) {
			// 自動ズームのスケールで回転していない場合は保存しない。
			getRScrlOrientationOffset(off, nFrameNo, m_BSImage.getOrientation(), !equalRotation());
		}
	}
}
