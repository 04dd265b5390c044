package jp.co.telteno.android.bsreader.jpeg;

import jp.co.telteno.android.bsreader.bs.AbstractBSCanvas;
import jp.co.telteno.android.bsreader.bs.BSCanvasImage;
import jp.co.telteno.android.bsreader.common.BSDef;
import jp.co.telteno.android.bsreader.common.BSLib;
import jp.co.telteno.android.bsreader.graphics.Graphics;

public class BSKomaTrans implements BSDef {

	private int m_nKomaTrsTime	= 0;		/*	switching time	*/
	private int m_nKomaTrsCountAdj	= 0;		/*	switching count	*/
	private int m_nKomaTrsCountOld	= 0;		/*	old switching count	*/
	private AbstractBSCanvas		m_canvas	= null;
	private BSCanvasImage	m_BSImage	= null;
	private int [] 			m_rcScrDisp	= new int[4];
	private int [] 			m_rcDisp	= new int[4];

	
	/**
	 * @desc Transition: the new frame grows as a rectangle from the bottom-left corner
	 */
	private void komaTransition_015( Graphics g )
	{
		int old_width, now_width, old_height, now_height;
		int[] old_rect = new int[4];
		int[] now_rect = new int[4];
		int[][] diff_rect = new int[4][4];

		// The multiply comes before the divide so integer division keeps precision: width 480,
		// count 3 and time 10 give 144. A time of 0 throws ArithmeticException.
		old_width = m_rcDisp[2] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		old_height = m_rcDisp[3] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		now_width = m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		now_height = m_rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		
		BSLib.setRECT(old_rect, 0, m_rcDisp[3]-old_height, old_width, old_height);
		BSLib.setRECT(now_rect, 0, m_rcDisp[3]-now_height, now_width, now_height);
		
		int nofdiffrect;
		// Only the area newly covered since the previous step is painted. diffRect splits it into
		// at most four rectangles.
		nofdiffrect = BSLib.diffRect(old_rect, now_rect, diff_rect, 0);
		for (int i=0; i<nofdiffrect; i++){
			BSLib.copyOffscr(diff_rect[i], m_BSImage.m_imgFore, diff_rect[i], g, m_rcDisp, m_rcScrDisp, false);
		}
		
		// This asks the canvas to refresh after the offscreen copies.
		m_canvas.setUpdate(true);
	}

	/**
	 * @desc Transition: the new frame grows as a rectangle from the bottom-right corner
	 */
	private void komaTransition_016( Graphics g )
	{
		int old_width, now_width, old_height, now_height;
		int[] old_rect = new int[4];
		int[] now_rect = new int[4];
		int[][] diff_rect = new int[4][4];

		old_width = m_rcDisp[2] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		old_height = m_rcDisp[3] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		now_width = m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		now_height = m_rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		
		BSLib.setRECT(old_rect, m_rcDisp[2]-old_width, m_rcDisp[3]-old_height, old_width, old_height);
		BSLib.setRECT(now_rect, m_rcDisp[2]-now_width, m_rcDisp[3]-now_height, now_width, now_height);

		int nofdiffrect;
		nofdiffrect = BSLib.diffRect(old_rect, now_rect, diff_rect, 0);
		for (int i=0; i<nofdiffrect; i++){
			BSLib.copyOffscr(diff_rect[i], m_BSImage.m_imgFore, diff_rect[i], g, m_rcDisp, m_rcScrDisp, false);
		}
		
		m_canvas.setUpdate(true);
	}

	/**
	 * @desc Transition: the new frame slides in from the left, pushing the previous frame to the right
	 */
	private void komaTransition_017( Graphics g )
	{
		int[] rc = new int[4];
		int[] pt = new int[2];
		int w;

		// The rightmost w columns of the new frame go to the left edge. The previous frame is
		// redrawn shifted right by w to fill the rest.
		w = m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		BSLib.setRECT(rc, m_rcDisp[2]-w, 0, w, m_rcDisp[3]);
		BSLib.setPOINT(pt, 0, 0);
		BSLib.copyOffscr(rc, m_BSImage.m_imgFore, pt, g, m_rcDisp, m_rcScrDisp, false);
		BSLib.setRECT(rc, 0, 0, m_rcDisp[2]-w, m_rcDisp[3]);
		BSLib.setPOINT(pt, w, 0);
		BSLib.copyOffscr(rc, m_BSImage.m_imgBack, pt, g, m_rcDisp, m_rcScrDisp, false);
		
		m_canvas.setUpdate(true);
	}

	/**
	 * @desc Transition: the new frame slides in from the right, pushing the previous frame to the left
	 */
	private void komaTransition_018( Graphics g )
	{
		int[] rc = new int[4];
		int[] pt = new int[2];
		int w;

		w = m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		// The leftmost w columns of the new frame go to the right edge, and the previous frame
		// shifts left.
		BSLib.setRECT(rc, 0, 0, w, m_rcDisp[3]);
		BSLib.setPOINT(pt, m_rcDisp[2]-w, 0);
		BSLib.copyOffscr(rc, m_BSImage.m_imgFore, pt, g, m_rcDisp, m_rcScrDisp, false);
		BSLib.setRECT(rc, w, 0, m_rcDisp[2]-w, m_rcDisp[3]);
		BSLib.setPOINT(pt, 0, 0);
		BSLib.copyOffscr(rc, m_BSImage.m_imgBack, pt, g, m_rcDisp, m_rcScrDisp, false);
		
		m_canvas.setUpdate(true);
	}

	/**
	 * @desc Transition: the new frame slides in from the top, pushing the previous frame down
	 */
	private void komaTransition_019( Graphics g )
	{
		int[] rc = new int[4];
		int[] pt = new int[2];
		int h;

		h = m_rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		// The bottom h rows of the new frame go to the top, and the previous frame is pushed down
		// by h.
		BSLib.setRECT(rc, 0, m_rcDisp[3]-h, m_rcDisp[2], h);
		BSLib.setPOINT(pt, 0, 0);
		BSLib.copyOffscr(rc, m_BSImage.m_imgFore, pt, g, m_rcDisp, m_rcScrDisp, false);
		BSLib.setRECT(rc, 0, 0, m_rcDisp[2], m_rcDisp[3]-h);
		BSLib.setPOINT(pt, 0, h);
		BSLib.copyOffscr(rc, m_BSImage.m_imgBack, pt, g, m_rcDisp, m_rcScrDisp, false);
		
		m_canvas.setUpdate(true);
	}
	
	/**
	 * @desc Transition: the new frame slides in from the bottom, pushing the previous frame up
	 */
	private void komaTransition_020( Graphics g )
	{
		int[] rc = new int[4];
		int[] pt = new int[2];
		int h;
		
		h = m_rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		// The top h rows of the new frame go to the bottom, and the previous frame is pushed up by
		// h.
		BSLib.setRECT(rc, 0, 0, m_rcDisp[2], h);
		BSLib.setPOINT(pt, 0, m_rcDisp[3]-h);
		BSLib.copyOffscr(rc, m_BSImage.m_imgFore, pt, g, m_rcDisp, m_rcScrDisp, false);
		BSLib.setRECT(rc, 0, h, m_rcDisp[2], m_rcDisp[3]-h);
		BSLib.setPOINT(pt, 0, 0);
		BSLib.copyOffscr(rc, m_BSImage.m_imgBack, pt, g, m_rcDisp, m_rcScrDisp, false);
		
		m_canvas.setUpdate(true);
	}

	/**
	 * @desc Transition: staggered 32-pixel cells, alternating per row, filled top to bottom
	 */
	private void komaTransition_050(Graphics g) {
		int[] rcView = new int[4];
		int[] rc = new int[4];
		int[] rcCopy = new int[4];
		int x, y;
		int count = 0;
		int nowPhase, oldPhase;

		BSLib.setRECT(rcView, 0, 0, (int) m_rcDisp[2], (int) m_rcDisp[3]);

		oldPhase = 64 * m_nKomaTrsCountOld / m_nKomaTrsTime;
		nowPhase = 64 * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		// If the phase did not change, nothing is painted and no update is requested.
		if (oldPhase == nowPhase) {
			return;
		}

		// Each 32-pixel row holds pairs of 32x32 cells. Odd rows swap which cell of the pair fills
		// first, which staggers the pattern. Phase 0-31 fills the first cell top-down and 32-63
		// fills the second.
		for (y = 0; y < m_rcDisp[3]; y += 64 / 2, count++) {
			for (x = 0; x < m_rcDisp[2]; x += 64) {
				int xa, xb;
				if ((count & 0x01) == 0) {
					xa = x;
					xb = x + 64 / 2;
				} else {
					xa = x + 64 / 2;
					xb = x;
				}

				if (oldPhase < 64 / 2) {
					BSLib.setRECT(rc, xa, (int) y + oldPhase, 64 / 2, nowPhase - oldPhase);
					// Crossing the half-cell boundary in one step clips the first cell at its
					// bottom. For example, oldPhase 30 and nowPhase 36 give a height of 6, cut to
					// 2.
					if ((rc[1]) + (rc[3]) > y + 64 / 2) {
						rc[3] = (int) ((64 / 2) - oldPhase);
					}
					if (BSLib.intersectRect(rcCopy, rcView, rc)) {
						BSLib.copyOffscr(rcCopy, m_BSImage.m_imgFore, rcCopy, g, m_rcDisp, m_rcScrDisp, false);
					}
				}

				if (nowPhase > 64 / 2) {
					// The second cell's rows run from phase 32 to 64. If this step crossed 32, the
					// start is pulled up to the row top and the height becomes nowPhase-32, so 30
					// to 36 paints rows 0 to 3.
					BSLib.setRECT(rc, xb, y + oldPhase - (int)(64 / 2), 64 / 2, nowPhase - oldPhase);
					if ((rc[1]) < y) {
						rc[1] = (int) y;
						rc[3] = nowPhase - 64 / 2;
					}
					if (BSLib.intersectRect(rcCopy, rcView, rc)) {
						BSLib.copyOffscr(rcCopy, m_BSImage.m_imgFore, rcCopy, g, m_rcDisp, m_rcScrDisp, false);
					}
				}
			}
		}

		m_canvas.setUpdate(true);
	}

	/**
	 * @desc Transition: dissolve in boxes of the given width, following the 8x8 matrix order
	 */
	private void komaTransition_051( Graphics g, int boxwidth )
	{
		int[] rcView = new int[4];
		int[] rc = new int[4];
		int[] rcCopy = new int[4];
		int x, y, size, p, oldPhase, nowPhase, matrixNumber;

		BSLib.setRECT(rcView, 0, 0, m_rcDisp[2], m_rcDisp[3]);

		size = boxwidth;
		oldPhase = 64 * m_nKomaTrsCountOld / m_nKomaTrsTime;
		nowPhase = 64 * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		if (oldPhase == nowPhase) {
			return;
		}

		for (p = oldPhase; p < nowPhase; p++) {
			matrixNumber = BSDef.TRS_8x8MATRIX[p]&0xFF;			
			// boxwidth must be positive; with 0 the tiling loops never advance.
			for (y = 0; y < m_rcDisp[3]; y += size * 8) {
				for (x = 0; x < m_rcDisp[2]; x += size * 8) {
					// Bits 0-2 of the entry pick the box column and bits 3-5 pick the row inside
					// each tile of 8x8 boxes. p stays below 64 only while m_nKomaTrsCountAdj does
					// not exceed m_nKomaTrsTime.
					BSLib.setRECT(rc, x+(matrixNumber&0x7)*size, y+(matrixNumber>>3)*size, size, size);
					if (BSLib.intersectRect(rcCopy, rcView, rc)) {
						BSLib.copyOffscr(rcCopy, m_BSImage.m_imgFore, rcCopy, g, m_rcDisp, m_rcScrDisp, false);
					}
				}
			}
		}

		m_canvas.setUpdate(true);
	}

	/**
	 * @desc Transition: horizontal 4-pixel strips appear in random order
	 */
	private void komaTransition_053( Graphics g )
	{
		int[] rcView = new int[4];
		int[] rc = new int[4];
		int[] rcCopy = new int[4];
		int y, size, oldPhase, nowPhase;
		
		BSLib.setRECT(rcView, 0, 0, m_rcDisp[2], m_rcDisp[3]);
		
		size = 4;
		oldPhase = 70*m_nKomaTrsCountOld/m_nKomaTrsTime;
		nowPhase = 70*m_nKomaTrsCountAdj/m_nKomaTrsTime;
		if( oldPhase==nowPhase ) return;

		// Each band is 70 strips of 4 pixels, or 280 pixels, repeated down the display.
		// TRS_RNDTBL70 gives the strip order. i stays below 70 only while the count does not
		// exceed the time.
		for (y = 0; y < m_rcDisp[3]; y += size * 70) {
			for (int i = oldPhase; i < nowPhase; i++) {
				BSLib.setRECT(rc, 0, TRS_RNDTBL70[i] * size + y, m_rcDisp[2], size);
				if (BSLib.intersectRect(rcCopy, rcView, rc)) {
					BSLib.copyOffscr(rcCopy, m_BSImage.m_imgFore, rcCopy, g, m_rcDisp, m_rcScrDisp, false);
				}
			}
		}

		m_canvas.setUpdate(true);
	}
	
	/**
	 * @desc Transition: vertical 4-pixel strips appear in random order
	 */
	private void komaTransition_054( Graphics g )
	{
		int[] rcView = new int[4];
		int[] rc = new int[4];
		int[] rcCopy = new int[4];
		int x, size, oldPhase, nowPhase;
		
		BSLib.setRECT(rcView, 0, 0, m_rcDisp[2], m_rcDisp[3]);
		
		size = 4;
		oldPhase = 70*m_nKomaTrsCountOld/m_nKomaTrsTime;
		nowPhase = 70*m_nKomaTrsCountAdj/m_nKomaTrsTime;
		if( oldPhase==nowPhase ) return;

		for (x = 0; x < m_rcDisp[2]; x += size * 70) {
			for (int i = oldPhase; i < nowPhase; i++) {
				BSLib.setRECT(rc, TRS_RNDTBL70[i] * size + x, 0, size, m_rcDisp[3]);
				if (BSLib.intersectRect(rcCopy, rcView, rc)) {
					BSLib.copyOffscr(rcCopy, m_BSImage.m_imgFore, rcCopy, g, m_rcDisp, m_rcScrDisp, false);
				}
			}
		}
		
		m_canvas.setUpdate(true);
	}
	
	/**
	 * @desc Transition: the new frame is revealed from the left while the previous frame slides to the right
	 */
	private void komaTransition_055( Graphics g )
	{
		int oldPhase, nowPhase;
		int[] rc = new int[4];
		int[] pt = new int[2];

		oldPhase = m_rcDisp[2] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		nowPhase = m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		if( oldPhase==nowPhase ) return;
		
		// The new frame is copied in place for the columns uncovered since the last step, while
		// the previous frame is redrawn shifted right by nowPhase.
		BSLib.setRECT(rc, oldPhase, 0, nowPhase - oldPhase, m_rcDisp[3]);
		BSLib.copyOffscr(rc, m_BSImage.m_imgFore, rc, g, m_rcDisp, m_rcScrDisp, false);
		BSLib.setRECT(rc, 0, 0, m_rcDisp[2] - nowPhase, m_rcDisp[3]);
		BSLib.setPOINT(pt, nowPhase, 0);
		BSLib.copyOffscr(rc, m_BSImage.m_imgBack, pt, g, m_rcDisp, m_rcScrDisp, false);
		
		m_canvas.setUpdate(true);
	}

	/**
	 * @desc Transition: the new frame slides in from the right over the previous frame
	 */
	private void komaTransition_056( Graphics g )
	{
		int[] rc = new int[4];
		int[] pt = new int[2];
		int w;

		w = m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		BSLib.setRECT(rc, 0, 0, w, m_rcDisp[3]);
		BSLib.setPOINT(pt, m_rcDisp[2]-w, 0);
		// The previous frame is not redrawn; the new frame's left w columns simply cover its right
		// side.
		BSLib.copyOffscr(rc, m_BSImage.m_imgFore, pt, g, m_rcDisp, m_rcScrDisp, false);
		
		m_canvas.setUpdate(true);
	}

	/**
	 * @desc Transition: the new frame is wiped in from right to left
	 */
	private void komaTransition_057( Graphics g )
	{
		int[] rc = new int[4];
		int oldPhase, nowPhase;

		oldPhase = m_rcDisp[2] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		nowPhase = m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		if( oldPhase==nowPhase ) return;
		
		// This paints the strip just left of the part already revealed. With a width of 480, going
		// from phase 100 to 150 paints x 330 to 380.
		BSLib.setRECT(rc, m_rcDisp[2]-nowPhase, 0, nowPhase - oldPhase, m_rcDisp[3]);
		BSLib.copyOffscr(rc, m_BSImage.m_imgFore, rc, g, m_rcDisp, m_rcScrDisp, false);
		
		m_canvas.setUpdate(true);
	}

	/**
	 * @desc Transition: the new frame slides in from the left, pushing the previous frame to the right
	 */
	private void komaTransition_058( Graphics g )
	{
		int[] rc = new int[4];
		int[] pt = new int[2];
		int w;

		w = m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		BSLib.setRECT(rc, m_rcDisp[2]-w, 0, w, m_rcDisp[3]);
		BSLib.setPOINT(pt, 0, 0);
		BSLib.copyOffscr(rc, m_BSImage.m_imgFore, pt, g, m_rcDisp, m_rcScrDisp, false);
		BSLib.setRECT(rc, 0, 0, m_rcDisp[2]-w, m_rcDisp[3]);
		BSLib.setPOINT(pt, w, 0);
		BSLib.copyOffscr(rc, m_BSImage.m_imgBack, pt, g, m_rcDisp, m_rcScrDisp, false);
		
		m_canvas.setUpdate(true);
	}

	/**
	 * @desc Transition: staircase wipe from the right in eight horizontal bands
	 */
	private void komaTransition_059( Graphics g )
	{
		int[] rcView = new int[4];
		int[] rc = new int[4];
		int[] rcCopy = new int[4];
		int i, u, v, s, x, h, j, oldPhase, nowPhase;

		BSLib.setRECT(rcView, 0, 0, m_rcDisp[2], m_rcDisp[3]);
		
		oldPhase = m_rcDisp[2]*2*m_nKomaTrsCountOld/m_nKomaTrsTime;
		nowPhase = m_rcDisp[2]*2*m_nKomaTrsCountAdj/m_nKomaTrsTime;
		if( oldPhase==nowPhase ) return;

		for (i = 0; i < 8; i++) {
			h = m_rcDisp[3];
			u = (8 - i - 1) * h / 8;
			v = (8 - i) * h / 8;
			x = (8 - i) * m_rcDisp[2] / 8;
			// The phase runs to twice the width so later bands can start late. Band i covers
			// screen columns s to j, offset by x. With a width of 480, band 0 has x=480, and going
			// from phase 100 to 120 paints columns 360 to 380. Lower bands start first; the top
			// band finishes at phase 2W-W/8.
			s = m_rcDisp[2]*2 - nowPhase - x;
			j = m_rcDisp[2]*2 - oldPhase - x;
			BSLib.setRECT(rc, s, u, j - s, v - u);
			if (BSLib.intersectRect(rcCopy, rcView, rc)) {
				BSLib.copyOffscr(rcCopy, m_BSImage.m_imgFore, rcCopy, g, m_rcDisp, m_rcScrDisp, false);
			}
		}

		m_canvas.setUpdate(true);
	}
	
	/**
	 * @desc Transition: the new frame slides in from the bottom-right corner over the previous frame
	 */
	private void komaTransition_060( Graphics g )
	{
		int now_width, now_height;
		int[] now_rect = new int[4];
		int[] pt = new int[2];

		now_width = m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		now_height = m_rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		BSLib.setRECT(now_rect, 0, 0, now_width, now_height);

		// The top-left corner of the new frame, scaled by progress, is anchored at the
		// bottom-right of the display.
		BSLib.setPOINT(pt, m_rcDisp[2]-now_width, m_rcDisp[3]-now_height);
		BSLib.copyOffscr(now_rect, m_BSImage.m_imgFore, pt, g, m_rcDisp, m_rcScrDisp, false);
		
		m_canvas.setUpdate(true);
	}

}
