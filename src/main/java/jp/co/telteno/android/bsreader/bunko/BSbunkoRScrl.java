/*
 * Animates a scroll between frame positions stored in the bunko's frame list. setupBunkoRSScrl
 * picks the next or previous frame, takes the current offset as the start, looks up the target
 * offset, sizes a duration from the distance and raises the canvas scroll flag. While that flag is
 * set, each bunkoRScrlScrl call interpolates m_bk_fcimgoff by elapsed time and redraws. The call
 * after the duration runs out clears the flag and commits the new frame number, and getFcimgoff
 * hands the current offset to callers.
 */
package jp.co.telteno.android.bsreader.bunko;

import jp.co.telteno.android.bsreader.bs.AbstractBSCanvas;
import jp.co.telteno.android.bsreader.common.BSLib;

public class BSbunkoRScrl {
	private AbstractBSCanvas m_canvas = null;
	private BSBunko m_bunko = null;
	/**
	 * Replaced in the constructor by the canvas image's getDisp result, and used with m_nScale to
	 * size the centring rectangle.
	 */
	private int[] m_rcDisp = new int[4];

	private long m_nScrollMillis;
	private int m_nScrlCount;
	private int m_nScrlTime;

	protected int[] m_ptScrlBegin = new int[2];
	protected int[] m_ptScrlEnd = new int[2];
	private int m_bk_fcimgoff[] = new int[2];

	private int m_nScale = 100;


	/**
	 * Frame index chosen at setup, handed to the bunko only when the scroll finishes.
	 */
	private int m_nBunkoRSScrlAfterFrame;


	public BSbunkoRScrl(AbstractBSCanvas _canvas, BSBunko _bunko) {
		m_canvas = _canvas;
		m_bunko = _bunko;

		m_rcDisp = _canvas.m_BSImage.getDisp();
		m_nScale = m_canvas.m_BSImage.getScale();
		
	}

	private boolean bunkoRScrlFramePos(
			int nFrameNum, int nFrameNo, int[] nImgoffs) {
		int nX = 0, nY = 0;

		// Positions are read only when getSwapXY returns 2; otherwise nImgoffs is left unchanged.
		if (m_bunko.getSwapXY() != 2) return false;
		// 範囲外なら、何もしない
		if ((nFrameNo < 0) || (nFrameNo >= nFrameNum)) {
			return false;
		}

		byte[] _bunkobin = m_bunko.getBunkobin();
		// Each frame entry is four bytes, two shorts for X then Y, and the check below keeps both
		// inside the array.
		int _offset = m_bunko.getFrameListOff() + (nFrameNo * 0x04);
		if (_bunkobin == null || _offset < 0 || _offset > _bunkobin.length - 4) {
			return false;
		}

		// 表示座標を設定
		if (m_bunko.isVT()) {
			nX = BSLib.getShort(_bunkobin, _offset); 
			nY = BSLib.getShort(_bunkobin, _offset + 2);
		} else {
			nX = BSLib.getShortR(_bunkobin, _offset);
			nY = BSLib.getShortR(_bunkobin, _offset + 2);
		}

		// 表示座標用矩形を設定
		int rc[] = new int[4];
		BSLib.zoomScrtoDisp(rc, m_rcDisp, m_nScale, 3);

		// フレームの表示開始座標
		nImgoffs[0] = nX - rc[2]/2;
		nImgoffs[1] = nY - rc[3]/2;

		return true;
	}
	protected boolean bunkoRScrlFramePos(int nFrameNum, int nFrameNo) {
		return bunkoRScrlFramePos(nFrameNum, nFrameNo, m_bk_fcimgoff);
	}

	/**
	 * 文庫 RSスクロール移動先決定
	 */
	protected boolean bunkoRScrlScrl() {
		if (m_canvas.isScroll()) {
			// A zero duration fails this test, so the call goes straight to the finishing branch
			// and the divisions below never see zero.
			if (m_nScrlCount < m_nScrlTime) {
				m_nScrlCount = (int) (System.currentTimeMillis() - m_nScrollMillis);

				// キー入力があったら移動完了
				int nKey = m_canvas.getKeyCode();
				// Keys 101 to 105 snap the scroll to its end on this pass.
				if ((m_nScrlCount > m_nScrlTime) ||
						nKey == 102 ||nKey == 101 ||
						nKey == 103 || nKey == 104 ||
						nKey == 105) {
					m_nScrlCount = m_nScrlTime;
				}
				if (m_nScrlCount > m_nScrlTime) 
					m_nScrlCount = m_nScrlTime;

				// Linear interpolation, e.g. begin 0, end 200, count 50 and time 100 give an
				// offset of 100.
				m_bk_fcimgoff[0] = m_ptScrlBegin[0] +
						((m_ptScrlEnd[0] - m_ptScrlBegin[0])
						* m_nScrlCount / m_nScrlTime);
				m_bk_fcimgoff[1] = m_ptScrlBegin[1] +
						((m_ptScrlEnd[1] - m_ptScrlBegin[1])
						* m_nScrlCount / m_nScrlTime);

				// 再描画
				m_bunko.drawBunko();
				
			} else {
				// Reached on the call after the count hits the time, so the last drawn offset is
				// the end point.
				m_canvas.setScroll(false);
				m_bunko.setBunkoRScrlFrameNo(m_nBunkoRSScrlAfterFrame);
			}
			m_canvas.resetKeyCode();
			m_canvas.setUpdate(true);

			return true;
		}
		return false;
	}

	protected void getFcimgoff(int[] point) {
		BSLib.copyPOINT(point, m_bk_fcimgoff);
	}
	protected void resetFcimgoff() {
		BSLib.setPOINT(m_bk_fcimgoff, 0, 0);
	}
	/**
	 * Adds the argument to the recorded start time, so later elapsed counts shrink by that many
	 * milliseconds.
	 */
	public void setRScrlScrollMillis(long m_nScrollMillis) {
		this.m_nScrollMillis += m_nScrollMillis;
	}

	/**
	 * 文庫 RSスクロール セットアップ
	 */
	protected boolean setupBunkoRSScrl(int nFrameNum, boolean bReverse) {

		int nAfterFrame;
		// Cleared first so that a rejected move leaves no scroll running.
		m_canvas.setScroll(false);

		if (!bReverse) {
			// 順方向移動
			nAfterFrame = m_bunko.getBunkoRScrlFrameNo();
			nAfterFrame++;
			if (nAfterFrame >= nFrameNum) return false;
		} else {
			// 逆方向移動
			nAfterFrame = m_bunko.getBunkoRScrlFrameNo();
			nAfterFrame--;
			if (nAfterFrame < 0) return false;
		}

		// 現在座標を取得
		BSLib.copyPOINT(m_ptScrlBegin, m_bk_fcimgoff);

		// 移動先座標を取得
		bunkoRScrlFramePos(nFrameNum, nAfterFrame, m_ptScrlEnd);

		// 移動距離を計算
		int nLen = BSLib.pointLength(m_ptScrlBegin, m_ptScrlEnd);

		m_nScrollMillis = System.currentTimeMillis();
		// The duration in milliseconds comes out near a quarter of the distance: length 400 gives
		// 100, 200, 20000, then 100, and lengths from 2400 up end at 600.
		m_nScrlTime = nLen >> 2;
		m_nScrlTime *= 2;
		m_nScrlTime *= 100;
		m_nScrlTime /= 200;
		if (m_nScrlTime > 600) m_nScrlTime = 600;
		m_nScrlCount = 0;

		m_nBunkoRSScrlAfterFrame = nAfterFrame;

		m_canvas.setScroll(true);

		return true;
	}
}
