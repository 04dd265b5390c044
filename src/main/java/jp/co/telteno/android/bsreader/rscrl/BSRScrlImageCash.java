/*
 * Builds the small-page image for the scroll view. It asks the scroll controller for the balloon
 * list, then allocates an offscreen image the size of the screen rectangle and fills it with the
 * page background. Only when the balloon attribute is 0 does it crop the selected balloon's plane
 * to the screen aspect and copy it, scaled, into that image.
 */
package jp.co.telteno.android.bsreader.rscrl;

import jp.co.telteno.android.bsreader.bs.AbstractBSCanvas;
import jp.co.telteno.android.bsreader.bs.BSCanvasImage;
import jp.co.telteno.android.bsreader.common.BSDef;
import jp.co.telteno.android.bsreader.common.BSLib;
import jp.co.telteno.android.bsreader.graphics.Image;

public class BSRScrlImageCash implements BSDef {

	private	AbstractBSCanvas	m_canvas = null;
	private	BSCanvasImage		m_BSImage = null;
	private	BSRScrl				m_rscrl = null;

	public BSRScrlImageCash(AbstractBSCanvas canv) {
		m_canvas = canv;
		m_BSImage = m_canvas.m_BSImage;
		m_rscrl = m_canvas.m_rscrl;
	}
	
	/**
	 * Returns false when the balloon list cannot be built or the balloon attribute is non-zero. In
	 * the second case the page image has already been allocated and filled. The caller's screen
	 * array gets its origin reset to zero.
	 */
	protected boolean createRScrlSmallpage(int[] screen) {
		
		if (!m_rscrl.createRScrlballoonList(true, false)) return false;
		int bnsel = m_rscrl.getBalloonParam();
		int[] bn_rect = m_rscrl.getPagePlane(bnsel);
		
		screen[0] = 0;
		screen[1] = 0;
		
		bn_rect[0] = 0;
		bn_rect[1] = 0;
		
		// Drops the previous page image and its graphics before the two gc calls, so the old
		// bitmap can be reclaimed before a new one is allocated.
		if (m_BSImage.m_imgRSPage != null) {
			m_BSImage.m_imgRSPage = null;
			m_BSImage.m_graRSPage = null;
		}

		System.gc();
		System.gc();

		m_BSImage.m_imgRSPage = Image.createImage(screen[2], screen[3]);		// zoomImage
		m_BSImage.m_graRSPage = m_BSImage.m_imgRSPage.getGraphics();

		int backgroundColor = m_rscrl.getPageBackColor();
		// 背景色で塗潰し
		BSLib.fillOffscr(null, m_BSImage.m_graRSPage, backgroundColor, screen, screen, false);
		
		if (m_rscrl.getBalloonAtr() == 0) {
			// Scales are percentages of screen to plane size. For example, screen 480x800 and
			// plane 240x300 give xsc 200 and ysc 266, so scale is 266 and the else branch trims
			// the width: bn_rect[0] = (240 - 48000/266)/2 = 30 and the width becomes 180.
			int xsc = (screen[2] * 100) / bn_rect[2];
			int ysc = (screen[3] * 100) / bn_rect[3];
			int scale = xsc;
			
			if (xsc > ysc) {
				scale = xsc;
			} else {
				scale = ysc;
			}
			
			// The larger ratio wins, so the plane fills the screen; the other axis is trimmed
			// equally on both sides to match the screen aspect.
			if (scale == xsc) {
				bn_rect[1] = (bn_rect[3] - (screen[3] * 100) / scale) / 2;
				bn_rect[3] = bn_rect[3] - (bn_rect[1] * 2);
			} else {
				bn_rect[0] = (bn_rect[2] - (screen[2] * 100) / scale) / 2;
				bn_rect[2] = bn_rect[2] - (bn_rect[0] * 2);
			}

			m_rscrl.createRSImgBallon();

			BSLib.copyScaledOffscr(m_BSImage.m_graRSPage, m_BSImage.m_imgRSPage,
								   m_BSImage.m_imgBalloon, 
								   screen, bn_rect, scale, true, false);
			return true;
		}
		
		return false;
	}

}
