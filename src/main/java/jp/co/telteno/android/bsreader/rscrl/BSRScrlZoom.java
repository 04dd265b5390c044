/*
 * Runs the zoom mode of the scroll view as a modal loop. setupRScrlZoom reads the current scale,
 * display rectangles and page offset from the scroll controller and builds an 11-step table of
 * zoom levels. procRScrlZoom pushes a process entry and polls key and option-menu input every 40
 * ms. It pops the entry once the loop flag for that entry is cleared. Each zoom step moves the
 * scale to a neighbouring table entry, shifts the page offset and rebuilds the page image. Touches
 * on the two on-screen buttons become key codes 21 and 22, which are passed to the canvas.
 */
package jp.co.telteno.android.bsreader.rscrl;

import jp.co.telteno.android.bsreader.bs.AbstractBSCanvas;
import jp.co.telteno.android.bsreader.bs.BSCanvasImage;
import jp.co.telteno.android.bsreader.common.BSDef;
import jp.co.telteno.android.bsreader.common.BSLib;
import jp.co.telteno.android.bsreader.graphics.Graphics;
import jp.co.telteno.android.bsreader.resource.ResImage;
import jp.co.telteno.android.bsreader.resource.ResOptionMenu;
import jp.co.telteno.android.bsreader.touch.BSTouch;
import jp.co.telteno.android.bsreader.touch.Coordinate;

public class BSRScrlZoom implements BSDef {

	private	AbstractBSCanvas	m_canvas = null;
	private	BSCanvasImage		m_BSImage = null;
	private	BSRScrl				m_rscrl = null;
	private	BSTouch				m_Touch = null;
	
	private	int[] m_ptPageOff = new int[2];
	private	int[] m_rcZoomDisp = new int[4];
	private	int[] m_rcDisp = new int[4];
	private	int[] m_rcScrDisp = new int[4];
	private	int[] m_rcZoomInButton = new int[4];
	private	int[] m_rcZoomOutButton = new int[4];
	/**
	 * Index 0 is the minimum scale, 1 to 4 step down from the entry scale, 5 is the entry scale, 6
	 * to 9 step up, and 10 is the maximum.
	 */
	private	int[] m_nZoomRange = new int[11];
	private int m_nScaleMAX, m_nScaleMIN, m_nScale;
	
	private static final int RANGE_ZOOMOUT = 5;	
	private static final int RANGE_ZOOMIN = 5;	
	private	static final int MIN_RANGE = 10;

	public BSRScrlZoom(AbstractBSCanvas canv) {
		m_canvas = canv;
		m_BSImage = m_canvas.m_BSImage;
		m_rscrl = m_canvas.m_rscrl;
		m_Touch = m_canvas.m_Touch;
	}
	
	// 指定の拡大率に応じ表示画像を生成	
	private void chgRScrlZoom(int dir) {
		 // Finds the first table entry above the current scale; the step before it is the current
		 // level. A dir of -1 or 1 picks the neighbour below or above. For example, with table 50,
		 // 60, 70 and scale 60 the search stops at index 2, so the current level is 1 and dir -1
		 // gives 50. At level 0, dir -1 stays on entry 0.
		 int current, oldScale = m_nScale, then;
	
		 for(current = 0; current < m_nZoomRange.length; current++)
			 if (m_nZoomRange[current] > m_nScale) break;
	
		 if (current == 0) return;
		 if (current > m_nZoomRange.length) return;
	
		 // 現在の拡大率の段階
		 current--;
	
		 if (dir == -1) {
			then = m_nZoomRange[(current == 0 ? 1 : current) - 1];
		 }
		 else if (dir == 1) {
			then = m_nZoomRange[current + 1];
		} else return;
	
		m_nScale = then;
	
		// The offset is shifted from the old scale to the new one before the image is rebuilt, so
		// the page stays placed relative to the same area.
		getRScrlZoomOffset(m_ptPageOff, m_rcDisp, oldScale, m_nScale);
	
		if (createRScrlZoomImage(m_ptPageOff, m_nScale))
			BSLib.zoomScrtoDisp(m_rcZoomDisp, m_rcDisp, m_nScale, 0);			
	}
	
	// タッチのボタンによるチェック
	private int chkRScrlZoomTouchButtonRect(Coordinate pt) {
		// Zoom-out is tested first, so it wins where both rectangles overlap. The result is 3 for
		// zoom-out, 2 for zoom-in and 0 for neither.
		if (pt.isInsideRect(m_rcZoomOutButton, m_rcScrDisp, 16)) return 3;
		else if (pt.isInsideRect(m_rcZoomInButton, m_rcScrDisp, 16)) return 2;
		else return 0;
	}	

	// 指定の拡大縮小率に応じ表示画像を生成
	private boolean createRScrlZoomImage(int[] off, int nScore) {
		if (!m_rscrl.resetRScrlPage(off, nScore)) return false;
		return true;
	}
	
	private int getProcSP() {
		return m_canvas.getProcSP();
	}
	
	// 旧拡大縮小率を用い、同じoffsetから新拡大縮小率による原点ptを計算	
	public static void getRScrlZoomOffset(int[] oOff, int[] sub_screen, int oScale, int nScale) {
		// Converts the same rectangle at both scales and adds half of the old-minus-new width and
		// height to the offset, in place.
		int[] oldScreen = new int[4];
		int[] newScreen = new int[4];
		
		BSLib.zoomScrtoDisp(oldScreen, sub_screen, oScale, 0);
		BSLib.zoomScrtoDisp( newScreen, sub_screen,  nScale, 0);
		int mode = (int)(float)(oldScreen[2] - newScreen[2]) / 2;
		int dop = (int)(float)(oldScreen[3] - newScreen[3]) / 2;
	
		oOff[0] += mode;
		oOff[1] += dop;
	}

	// 旧拡大縮小率を用い計算された値に、同じoffsetから新拡大縮小率による原点ptを相乗	
	public static void getRScrlZoomPointOffset(int[] inOutPt, int[] sub_screen, int oScale, int nScale) {
		// Shifts inOutPt by the difference between the converted points at the old and new scale;
		// unlike getRScrlZoomOffset, the difference is not halved.
		int[] oPt = new int[2];
		int[] nPt = new int[2];
		
		BSLib.zoomScrtoPoint(oPt, sub_screen, oScale, 0);
		BSLib.zoomScrtoPoint(nPt, sub_screen, nScale, 0);
	
		int mode = (int)(float)oPt[0] - nPt[0];
		int dop = (int)(float)oPt[1] - nPt[1];
	
		inOutPt[0] += mode;
		inOutPt[1] += dop;
	}
	
	// zoomScrtoDisp存在により後置してinRect
	public static void getRScrlZoomRect(int[] inRect, int[] sub_screen, int oScale, int nScale) {
		// The origin is saved and shifted separately because the two conversions below overwrite
		// the whole rectangle. The shifted origin is then written back, so only width and height
		// come from the conversions.
		int[] oOffOrigin = new int[2];
		BSLib.copyPOINT(oOffOrigin, inRect);

		getRScrlZoomOffset(oOffOrigin, sub_screen, oScale, nScale);
		BSLib.zoomRECT(inRect, inRect, oScale, 0);
		BSLib.zoomScrtoDisp(inRect, inRect, nScale, 0);

		inRect[0] = oOffOrigin[0];
		inRect[1] = oOffOrigin[1];
	}
	
	private boolean isProcLoop(int pno) {
		return m_canvas.isProcLoop(pno);
	}
	
	private boolean isUpdate() {
		return m_canvas.isUpdate();
	}
	
	// キー処理による縮小拡大処理
	private boolean keyCheckZoom() {
		boolean sts = false;
		
		int key = m_canvas.getKeyCode();
		switch(key) {
		// These codes leave zoom mode: the scale is handed back to the canvas and the loop flag is
		// cleared. Codes 104 and 103 zoom one step in or out and are ignored at the limits. The
		// key code is reset on every call, so each press is consumed once.
		case 201: case 205:
		case 101: case 102:		case 105:
			m_canvas.m_nScale = m_nScale;
			setProcLoop(getProcSP() - 1, false);
			sts = true;
			break;
			
		case 104:														//	画面拡大  (+)
			if (m_nScale < m_nScaleMAX) {
				chgRScrlZoom(1);
				setUpdate(true);
			}
			sts = true;
			break;
			
		case 103:														//	画面縮小  (-)
			if (m_nScale > m_nScaleMIN) {
				chgRScrlZoom(-1);
				setUpdate(true);
			}
			sts = true;
			break;

		} //  switch(key)
		
		resetKeyCode();
		return sts;
	}

	private boolean keyPressed(int key) {
		return m_canvas.keyPressed(key);
	}
	
	// オプションメニューによる縮小拡大処理
	private void optionMenuRScrlZoom() {
		int code = m_canvas.getActionOptionMenuCode();
		// A negative code means nothing was selected. Because values()[code].ordinal() equals
		// code, item 8 leaves zoom mode like the exit keys.
		if (code < 0) return;
			
		int id = ResOptionMenu.values()[code].ordinal();
		if (id == 8) {
			m_canvas.m_nScale = m_nScale;
			setProcLoop(getProcSP() - 1, false);
		}
		
		m_canvas.resetActionOptionMenuCode();
	}
		
	private void repaint() {
		m_canvas.repaint();
	}
	
	private void resetKeyCode() {
		m_canvas.resetKeyCode();
	}
	
	private void setProcLoop(int sp, boolean mode) {
		m_canvas.setProcLoop(sp, mode);
	}
	
	private void setUpdate(boolean mode) {
		m_canvas.setUpdate(mode);
	}
	
	// 拡大縮小メインメニューのタッチより読込コードを返す
	private int touchRScrlZoomButton(Coordinate pt) {
		int key = 0;
		int rim = chkRScrlZoomTouchButtonRect(pt);

		// The zoom-out button maps to key 21, zoom-in to 22, anything else to 0.
		if (rim == 3) key = 21;
		else if (rim == 2) key = 22;
		return key;
	}

	public boolean exitRScrlZoom() {
		m_rscrl.exitRScrlZoom();
		return true;
	}
	
	public boolean isRScrlZoomTouchButton(Coordinate pt) {
		return (chkRScrlZoomTouchButtonRect(pt) != 0);
	}
	
	// 表示メイン
	public void paintRScrlZoom(Graphics g, int parentSP) {
		BSLib.copyOffscr(null, m_BSImage.m_imgDisp, null, g, m_rcDisp, m_rcScrDisp, true);
	
		ResImage resInZoom, resOutZoom;
		resInZoom = ResImage.RS_SCALE_UP_ON;
		resOutZoom = ResImage.RS_SCALE_DOWN_ON;
		int i;
		// Resource slot 13 replaces 12 for zoom-in at maximum scale, and slot 15 replaces 14 for
		// zoom-out at minimum scale.
		if (m_nScale == m_nScaleMAX) {
			resInZoom = ResImage.RS_SCALE_UP_OFF;
			i = 13;
		} else {
			i = 12;
		}
	    int j;
		if (m_nScale == m_nScaleMIN) {
			resOutZoom = ResImage.RS_SCALE_DOWN_OFF;
			j = 15;
		} else {
			j = 14;
		}
	
		// The buttons are drawn only while the zoom loop flag is set.
		if (isProcLoop(getProcSP() - 1)) {
			BSLib.putResImage(g, m_BSImage.m_resImg[i], m_rcZoomInButton[0], m_rcZoomInButton[1], 16, m_rcScrDisp[0], m_rcScrDisp[1], true);
			BSLib.putResImage(g, m_BSImage.m_resImg[j], m_rcZoomOutButton[0], m_rcZoomOutButton[1], 16, m_rcScrDisp[0], m_rcScrDisp[1], true);
		}
	}

	// ******************* イベント処理ルーチン *****************************
	// 表示画像サイズの確定準備
	public boolean procRScrlZoom() {
		
		if (!setupRScrlZoom()) return false;
		
		// Pushing process 36 makes getProcSP()-1 refer to this loop's entry until the matching
		// popProc at the end.
		m_canvas.pushProc(36);
		setUpdate(true);
		repaint();
		
		try {
			setProcLoop(getProcSP() - 1, true);
			
			while(isProcLoop(getProcSP() - 1)) {
				// The sync flag is set while this thread reads input and rebuilds images, and
				// cleared before sleeping or breaking out.
				m_Touch.m_syncRScrlProc.setExecThread(true);
				
				m_rscrl.onRScrlRotaiton();
				
				// Input is read only when no repaint is pending, so each change is drawn before
				// the next one is applied.
				if (!isUpdate()) {
					m_rscrl.createRSImage2(true);
					keyCheckZoom();
					optionMenuRScrlZoom();
					
					if (!isProcLoop(getProcSP() - 1)) {
						setUpdate(false);
						m_Touch.m_syncRScrlProc.setExecThread(false);
						break;
					}
					
					if (isUpdate())	repaint();
				}
				
				m_Touch.m_syncRScrlProc.setExecThread(false);
				
				// An interrupt ends the loop but still runs exitRScrlZoom and popProc.
				Thread.sleep(40);
			}		
		} catch (InterruptedException ie) {}

		exitRScrlZoom();
		
		m_canvas.popProc();
		
		return true;
	}
	
	// メニュー設定
	public boolean setupRScrlZoom() {
		  m_nScale = m_rscrl.getScale();	// 現在取得し直し
		
		  m_rcScrDisp = m_BSImage.getScrDisp();
		  m_rcDisp = m_BSImage.getDisp();
		  m_rcZoomDisp = m_rscrl.getZoomDisp();
		  int bank = m_rscrl.getRScrlBank();
		  m_ptPageOff = m_rscrl.getPageOffset(bank);
	
		  int nScale = m_BSImage.getScale();
		  m_nScaleMAX = m_canvas.getScaleMAX();
		  m_nScaleMIN = m_canvas.getScaleMIN();
		
		BSLib.resetArray(m_nZoomRange);
		
		  // Example: with minimum 50, entry scale 100 and maximum 300, the downward step is
		  // (100-50)/5 = 10, giving 60, 70, 80 and 90. The upward step is 40, giving 140, 180, 220
		  // and 260. Downward steps are at least MIN_RANGE and are clamped to the minimum.
		  int range = (int)((float)(nScale - m_nScaleMIN) / RANGE_ZOOMOUT);
		  range = range >= MIN_RANGE ? range : MIN_RANGE;
		  for (int i = 4; i > 0; i--) {
		   m_nZoomRange[i] = nScale - (RANGE_ZOOMOUT - i) * range;
		   if (m_nZoomRange[i] < m_nScaleMIN) m_nZoomRange[i] = m_nScaleMIN;
		  }
		
		  range = (int)((float)(m_nScaleMAX - nScale) / RANGE_ZOOMIN);
		  for (int i = 0; i < 5; i++)
		   m_nZoomRange[i + 5] = nScale + range * i;
		
		  m_nZoomRange[0] = m_nScaleMIN;
		  m_nZoomRange[m_nZoomRange.length - 1] = m_nScaleMAX;
		
		  // Buttons are sized from image slot 12 and placed at the right edge. In wide mode,
		  // zoom-in sits one image height from the top with zoom-out below it; otherwise both sit
		  // on the bottom row with zoom-out to the left. A NullPointerException stops the
		  // placement, but setup still returns true.
		  try {
			  int IW = m_BSImage.m_resImg[12].getWidth();
			  int IH = m_BSImage.m_resImg[12].getHeight();
			  
			  m_rcZoomInButton[0] = m_rcScrDisp[2] - IW;
			  m_rcZoomInButton[2] = IW;
			  m_rcZoomInButton[3] = IH;
			  
			  if (m_canvas.m_face.isWideMode()) {
				  m_rcZoomInButton[1] = IH;
				  BSLib.copyRECT(m_rcZoomOutButton, m_rcZoomInButton);
				  m_rcZoomOutButton[1] += IH;
			  } else {
				  m_rcZoomInButton[1] = m_rcScrDisp[3] - IH;
				  BSLib.copyRECT(m_rcZoomOutButton, m_rcZoomInButton);
				  m_rcZoomOutButton[0] -= IW;
			  }
		}catch (NullPointerException npe) {
		}
		
		return true;
	}
	
	// 拡大縮小メインメニュータッチより読込
	public boolean touchReleasedRScrlLongTouchZoom(Coordinate pt) {
		// Returns true only when the touch hit a button, after posting that button's key code to
		// the canvas.
		boolean sts = false;
		
		int key = touchRScrlZoomButton(pt);
		if (key != 0) {
			keyPressed(key);
			sts = true;
		}
		
	    return sts;
	}

	public int touchReleasedRScrlTapZoom(Coordinate pt) {
		int key = 0;
	
		key = touchRScrlZoomButton(pt);
		// A tap outside both buttons yields the ZOOM menu item's key code instead of 0.
		if (key == 0) key = ResOptionMenu.ZOOM.getKeyCode();
		
	    return key;
	}

}
