package jp.co.telteno.android.bsreader.jpeg;

import jp.co.telteno.android.bsreader.bs.AbstractBSCanvas;
import jp.co.telteno.android.bsreader.bs.BSCanvasImage;
import jp.co.telteno.android.bsreader.common.BSDef;
import jp.co.telteno.android.bsreader.common.BSLib;
import jp.co.telteno.android.bsreader.graphics.Graphics;

// Draws the frames of the panel transition effects, each one copying slices of the fore and
// back images to the screen.
public class BSKomaTrans implements BSDef
{
	/**
	 * Animation progress for the current and the previous frame. Every effect divides them by
	 * m_nKomaTrsTime, and the delta-drawing effects paint only what lies between the two.
	 */
	private  int			m_nKomaTrsCountAdj;
	private  int			m_nKomaTrsCountOld;
	/**
	 * Divisor in every effect, so it must not be zero.
	 */
	private  int			m_nKomaTrsTime;

	private  AbstractBSCanvas	m_canvas = null;
	private  BSCanvasImage		m_BSImage = null;

	/**
	 * Both rectangles are {x, y, width, height}. Only the offset [0],[1] of m_rcScrDisp is read
	 * here.
	 */
	private  int []		m_rcScrDisp = new int [4];
	private  int []		m_rcDisp = new int [4];

	private void komaTransition_116(Graphics gr)
	{
		int		scrw = m_rcDisp[2];
		int		scrh = m_rcDisp[3];
		// The source strip grows from the bottom of the fore image. Example: height 800, count 3
		// of 10 gives cut 240, so source rows 560..799. The whole strip is redrawn every frame, so
		// there is no early return.
		int		cut = (scrh * m_nKomaTrsCountAdj / m_nKomaTrsTime);
		BSLib.scaledOffscr(
			gr,
			m_BSImage.m_imgFore,
			0,
			scrh-cut,
			scrw,
			cut,
			0,
			0,
			scrw,
			scrh,
			m_rcScrDisp[0],
			m_rcScrDisp[1],
			false
		);

		m_canvas.setUpdate(true);		// アプリ側へ再描画を促す
	}

	/**
	 * Eight horizontal bands are wiped across the width in opposite directions. seq picks whether
	 * band 0 starts from the left or the right.
	 */
	private void komaTransition_119_120(Graphics gr, int seq)
	{
		int		timeOld = m_rcDisp[2] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		int		time = m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		// Skips the frame when integer rounding leaves no new column to paint.
		if (timeOld == time) {
			return;
		}
		int		cut = 8;		// 一画面を 8横分割する
		int []		rc = new int [4];
		for (int i = 0; i < cut; i++) {
			// Multiplying before dividing makes the bands tile exactly. Height 100 gives 0, 12,
			// 25, 37, 50 and so on.
			int		x1 = m_rcDisp[3] * i / cut;
			int		x2 = m_rcDisp[3] * (i+1) / cut;
			if (((i+seq) & 1) == 0)
				{
				BSLib.setRECT(rc, timeOld, x1, time-timeOld, x2-x1);
				}
			else
				{
				BSLib.setRECT(rc, m_rcDisp[2]-time, x1, time-timeOld, x2-x1);
				}
			BSLib.copyOffscr(
				rc,
				m_BSImage.m_imgFore,
				rc,
				gr,
				m_rcDisp,
				m_rcScrDisp,
				false
			);
		}
		m_canvas.setUpdate(true);
	}

	/**
	 * The vertical counterpart of komaTransition_119_120: eight columns wiped down or up along the
	 * height.
	 */
	private void komaTransition_121_122(Graphics gr, int seq)
	{
		int		timeOld = m_rcDisp[3] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		int		time = m_rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		if (timeOld == time) {
			return;
		}
		int		cut = 8;		// 一画面を 8縦分割する
		int []		rc = new int [4];
		for (int i = 0; i < cut; i++) {
			int		x1 = m_rcDisp[2] * i / cut;
			int		x2 = m_rcDisp[2] * (i+1) / cut;
			if (((i+seq) & 1) == 0)
				{
				BSLib.setRECT(rc, x1, timeOld, x2-x1, time-timeOld);
				}
			else
				{
				BSLib.setRECT(rc, x1, m_rcDisp[3]-time, x2-x1, time-timeOld);
				}
			BSLib.copyOffscr(
				rc,
				m_BSImage.m_imgFore,
				rc,
				gr,
				m_rcDisp,
				m_rcScrDisp,
				false
			);
		}
		m_canvas.setUpdate(true);
	}

	private void komaTransition_127(Graphics gr)
	{
		komaTransition_127_128_152_153(gr, 0);
	}
	private void komaTransition_128(Graphics gr)
	{
		komaTransition_127_128_152_153(gr, 1);
	}
	/**
	 * Fills an 8x8 grid one cell per step. Steps 0..31 cover one checkerboard colour, and steps
	 * 32..63 cover the other. seq 0 and 2 start from the top-left, seq 1 mirrors both axes, and
	 * seq 3 mirrors x only. seq 0/1 go row by row, and seq 2/3 go column by column.
	 */
	private void komaTransition_127_128_152_153(Graphics gr, int seq)
	{
		// Progress is mapped to 64 steps. Example: counts 3 and 4 of 10 give i0 19 and i1 25, so
		// six cells are painted.
		int		i0 = m_nKomaTrsCountOld * 64 / m_nKomaTrsTime;
		int		i1 = m_nKomaTrsCountAdj * 64 / m_nKomaTrsTime;
		if (i0 == i1) {
			return;
		}
		int		ii, axisx = 0, axisy = 0;
		int		left = 0, top = 0, right = 0, bottom = 0;
		int []		rc = new int [4];
		int		cut = 8;		// 一縦軸を 8分割する
		int		wid = m_rcDisp[2];
		int		hei = m_rcDisp[3];
		// i stays below 64, and every cell is in the grid, only while the adjusted count does not
		// exceed m_nKomaTrsTime.
		for (int i = i0; i < i1; i++) {
			int		idx = 2*i;
			// Doubling and wrapping makes both halves visit idx 0, 2, ..., 62. The shift of 1
			// below turns these even positions into alternating cells.
			if (idx >= 64) {
				idx -= 64;
			}
			if (seq == 0 || seq == 1) {
				// 横ストライプ
				axisx = idx % cut;
				axisy = idx / cut;
				if (i < 32) {
					// 奇数の列
					if ((axisy & 1) != 0) {
						axisx++;
					}
				} else {
					// 偶数の列
					if ((axisy & 1) == 0) {
						axisx++;
					}
				}
			} else
			if (seq == 2 || seq == 3) {
				// 縦ストライプ
				axisx = idx / cut;
				axisy = idx % cut;
				if (i < 32) {
					// 奇数の列
					if ((axisx & 1) != 0) {
						axisy++;
					}
				} else {
					// 偶数の列
					if ((axisx & 1) == 0) {
						axisy++;
					}
				}
			}
			// 描画領域指定
			if (seq == 0) {
				ii = axisx;
				left = wid*ii/cut;
				right = wid*(ii+1)/cut;
				top = hei*axisy/cut;
				bottom = hei*(axisy+1)/cut;
			} else
			if (seq == 1) {
				// Mirroring uses cut - axis, and that is why the bounds use ii-1 and ii.
				ii = cut - axisx;
				left = wid*(ii-1)/cut;
				right = wid*ii/cut;
				ii = cut - axisy;
				top = hei*(ii-1)/cut;
				bottom = hei*ii/cut;
			} else
			if (seq == 2) {
				ii = cut - axisy;
				left = wid*axisx/cut;
				right = wid*(axisx+1)/cut;
				top = hei*(ii-1)/cut;
				bottom = hei*ii/cut;
			} else
			if (seq == 3) {
				ii = cut - axisx;
				left = wid*(ii-1)/cut;
				right = wid*ii/cut;
				top = hei*axisy/cut;
				bottom = hei*(axisy+1)/cut;
			}
			BSLib.setRECT(rc, left, top, right-left, bottom-top);
			BSLib.copyOffscr(
				rc,
				m_BSImage.m_imgFore,
				rc,
				gr,
				m_rcDisp,
				m_rcScrDisp,
				false
			);
		}
		m_canvas.setUpdate(true);
	}

	private void komaTransition_129(Graphics gr)
	{
		// 左右外側→内側 スクロール
		int		wid2 = m_rcDisp[2] / 2;
		// The halves move every frame, so both strips are redrawn whole, with no delta check.
		int		cut = wid2 * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		int []		rc = new int [4];
		int []		point = new int [2];
		// The inner cut columns of each half of the fore image are placed at the outer screen
		// edges.
		BSLib.setRECT(rc, wid2 - cut, 0, cut, m_rcDisp[3]);
		BSLib.setPOINT(point, 0, 0);
		BSLib.copyOffscr(
			rc,
			m_BSImage.m_imgFore,
			point,
			gr,
			m_rcDisp,
			m_rcScrDisp,
			false
		);

		BSLib.setRECT(rc, wid2, 0, cut, m_rcDisp[3]);
		BSLib.setPOINT(point, m_rcDisp[2] - cut, 0);
		BSLib.copyOffscr(
			rc,
			m_BSImage.m_imgFore,
			point,
			gr,
			m_rcDisp,
			m_rcScrDisp,
			false
		);
		m_canvas.setUpdate(true);
	}

	private void komaTransition_130(Graphics gr)
	{
		// 左右内側→外側 スクロール
		int		wid2 = m_rcDisp[2] / 2;
		int		timeOld = wid2 * m_nKomaTrsCountOld / m_nKomaTrsTime;
		int		time = wid2 * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		if (timeOld == time) {
			return;
		}
		int []		rc = new int [4];
		int []		point = new int [2];
		// The back image halves are shifted outward by time. Example: width 480, time 60 draws
		// back columns 60..239 at x 0 and 240..419 at x 300.
		BSLib.setRECT(rc, time, 0, wid2 - time, m_rcDisp[3]);
		BSLib.setPOINT(point, 0, 0);
		BSLib.copyOffscr(
			rc,
			m_BSImage.m_imgBack,
			point,
			gr,
			m_rcDisp,
			m_rcScrDisp,
			false
		);

		BSLib.setRECT(rc, wid2, 0, wid2 - time, m_rcDisp[3]);
		BSLib.setPOINT(point, wid2 + time, 0);
		BSLib.copyOffscr(
			rc,
			m_BSImage.m_imgBack,
			point,
			gr,
			m_rcDisp,
			m_rcScrDisp,
			false
		);
		// 前景
		BSLib.setRECT(rc, wid2 - time, 0, time-timeOld, m_rcDisp[3]);
		// Only the fore strips uncovered since the last frame are painted in the centre gap. They
		// do not overlap the back halves.
		BSLib.copyOffscr(
			rc,
			m_BSImage.m_imgFore,
			rc,
			gr,
			m_rcDisp,
			m_rcScrDisp,
			false
		);
		BSLib.setRECT(rc, wid2+timeOld, 0, time-timeOld, m_rcDisp[3]);
		BSLib.copyOffscr(
			rc,
			m_BSImage.m_imgFore,
			rc,
			gr,
			m_rcDisp,
			m_rcScrDisp,
			false
		);

		m_canvas.setUpdate(true);
	}

	private void komaTransition_131(Graphics gr)
	{
		// 上下外側→内側 スクロール
		int		hei2 = m_rcDisp[3] / 2;
		// The vertical counterpart of komaTransition_129.
		int		cut = hei2 * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		int []		rc = new int [4];
		int []		point = new int [2];
		BSLib.setRECT(rc, 0, hei2 - cut, m_rcDisp[2], cut);
		BSLib.setPOINT(point, 0, 0);
		BSLib.copyOffscr(
			rc,
			m_BSImage.m_imgFore,
			point,
			gr,
			m_rcDisp,
			m_rcScrDisp,
			false
		);

		BSLib.setRECT(rc, 0, hei2, m_rcDisp[2], cut);
		BSLib.setPOINT(point, 0, m_rcDisp[3] - cut);
		BSLib.copyOffscr(
			rc,
			m_BSImage.m_imgFore,
			point,
			gr,
			m_rcDisp,
			m_rcScrDisp,
			false
		);
		m_canvas.setUpdate(true);
	}

	private void komaTransition_132(Graphics gr)
	{
		// 上下内側→外側 スクロール
		int		hei2 = m_rcDisp[3] / 2;
		// The vertical counterpart of komaTransition_130.
		int		timeOld = hei2 * m_nKomaTrsCountOld / m_nKomaTrsTime;
		int		time = hei2 * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		if (timeOld == time) {
			return;
		}
		int []		rc = new int [4];
		int []		point = new int [2];
		BSLib.setRECT(rc, 0, time, m_rcDisp[2], hei2 - time);
		BSLib.setPOINT(point, 0, 0);
		BSLib.copyOffscr(
			rc,
			m_BSImage.m_imgBack,
			point,
			gr,
			m_rcDisp,
			m_rcScrDisp,
			false
		);

		BSLib.setRECT(rc, 0, hei2, m_rcDisp[2], hei2 - time);
		BSLib.setPOINT(point, 0, hei2 + time);
		BSLib.copyOffscr(
			rc,
			m_BSImage.m_imgBack,
			point,
			gr,
			m_rcDisp,
			m_rcScrDisp,
			false
		);
		// 前景
		BSLib.setRECT(rc, 0, hei2 - time, m_rcDisp[2], time-timeOld);
		BSLib.copyOffscr(
			rc,
			m_BSImage.m_imgFore,
			rc,
			gr,
			m_rcDisp,
			m_rcScrDisp,
			false
		);
		BSLib.setRECT(rc, 0, hei2+timeOld, m_rcDisp[2], time-timeOld);
		BSLib.copyOffscr(
			rc,
			m_BSImage.m_imgFore,
			rc,
			gr,
			m_rcDisp,
			m_rcScrDisp,
			false
		);

		m_canvas.setUpdate(true);
	}

	private void komaTransition_133(Graphics gr)
	{
		int []		rc1 = new int [4];
		int []		rc2 = new int [4];
		// Room for up to four pieces. Only the first cut, as returned by diffRect, are drawn.
		int [][]	rc  = new int[4][4];

		int		timeOldX = m_rcDisp[2] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		int		timeOldY = m_rcDisp[3] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		int		timeX = m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		int		timeY = m_rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		// Old and new rectangles grow from the top-left corner. Example: 480x800 at counts 3 and 4
		// of 10 gives 144x240 and 192x320.
		BSLib.setRECT(rc1, 0, 0, timeOldX, timeOldY);
		BSLib.setRECT(rc2, 0, 0, timeX, timeY);

		int		cut = BSLib.diffRect(rc1, rc2, rc, 0);
		for (int i = 0; i < cut; i++) {
			BSLib.copyOffscr(
				rc[i],
				m_BSImage.m_imgFore,
				rc[i],
				gr,
				m_rcDisp,
				m_rcScrDisp,
				false
			);
		}
		m_canvas.setUpdate(true);
	}

	private void komaTransition_134(Graphics gr)
	{
		int []		rc1 = new int [4];
		int []		rc2 = new int [4];
		int [][]	rc  = new int[4][4];

		int		timeOldX = m_rcDisp[2] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		int		timeOldY = m_rcDisp[3] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		int		timeX = m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		int		timeY = m_rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		// The rectangles are swapped, so the shrinking rectangle's vacated area is painted. The
		// fore image fills in from the bottom-right.
		BSLib.setRECT(rc2, 0, 0, m_rcDisp[2] - timeOldX, m_rcDisp[3] - timeOldY);
		BSLib.setRECT(rc1, 0, 0, m_rcDisp[2] - timeX, m_rcDisp[3] - timeY);

		int		cut = BSLib.diffRect(rc1, rc2, rc, 0);
		for (int i = 0; i < cut; i++) {
			BSLib.copyOffscr(
				rc[i],
				m_BSImage.m_imgFore,
				rc[i],
				gr,
				m_rcDisp,
				m_rcScrDisp,
				false
			);
		}
		m_canvas.setUpdate(true);
	}

	private void komaTransition_135(Graphics gr)
	{
		int []		rc1 = new int [4];
		int []		rc2 = new int [4];
		int [][]	rc  = new int[4][4];

		int		timeOldX = m_rcDisp[2] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		int		timeOldY = m_rcDisp[3] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		int		timeX = m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		int		timeY = m_rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		// The rectangles grow from the top-right corner.
		BSLib.setRECT(rc1, m_rcDisp[2] - timeOldX, 0, timeOldX, timeOldY);
		BSLib.setRECT(rc2, m_rcDisp[2] - timeX, 0, timeX, timeY);

		int		cut = BSLib.diffRect(rc1, rc2, rc, 0);
		for (int i = 0; i < cut; i++) {
			BSLib.copyOffscr(
				rc[i],
				m_BSImage.m_imgFore,
				rc[i],
				gr,
				m_rcDisp,
				m_rcScrDisp,
				false
			);
		}
		m_canvas.setUpdate(true);
	}

	private void komaTransition_136(Graphics gr)
	{
		int []		rc1 = new int [4];
		int []		rc2 = new int [4];
		int [][]	rc  = new int[4][4];

		int		timeOldX = m_rcDisp[2] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		int		timeOldY = m_rcDisp[3] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		int		timeX = m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		int		timeY = m_rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		// The rectangle shrinks toward the top-right. The swapped order paints the fore image from
		// the bottom-left.
		BSLib.setRECT(rc2, timeOldX, 0, m_rcDisp[2] - timeOldX, m_rcDisp[3] - timeOldY);
		BSLib.setRECT(rc1, timeX, 0, m_rcDisp[2] - timeX, m_rcDisp[3] - timeY);

		int		cut = BSLib.diffRect(rc1, rc2, rc, 0);
		for (int i = 0; i < cut; i++) {
			BSLib.copyOffscr(
				rc[i],
				m_BSImage.m_imgFore,
				rc[i],
				gr,
				m_rcDisp,
				m_rcScrDisp,
				false
			);
		}
		m_canvas.setUpdate(true);
	}

	private void komaTransition_137(Graphics gr)
	{
		int []		rc1 = new int [4];
		int []		rc2 = new int [4];
		int [][]	rc  = new int[4][4];

		int		timeOldX = m_rcDisp[2] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		int		timeOldY = m_rcDisp[3] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		int		timeX = m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		int		timeY = m_rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		// The rectangles grow from the bottom-left corner.
		BSLib.setRECT(rc1, 0, m_rcDisp[3] - timeOldY, timeOldX, timeOldY);
		BSLib.setRECT(rc2, 0, m_rcDisp[3] - timeY, timeX, timeY);

		int		cut = BSLib.diffRect(rc1, rc2, rc, 0);
		for (int i = 0; i < cut; i++) {
			BSLib.copyOffscr(
				rc[i],
				m_BSImage.m_imgFore,
				rc[i],
				gr,
				m_rcDisp,
				m_rcScrDisp,
				false
			);
		}
		m_canvas.setUpdate(true);
	}
}
