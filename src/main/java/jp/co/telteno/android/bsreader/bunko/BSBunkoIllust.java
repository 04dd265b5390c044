/*
 * Shows a bookmark-page illustration inside its own modal loop. procBunkoIllust loads the page
 * file for an illustration index and parses a header and a list of image tiles into tile positions
 * and Image objects. It draws the tiles that overlap the current scroll window into the shared
 * off-screen image and copies that to the display. It then polls dialog, key and option-menu input
 * on a pushed process level until that level's loop flag is cleared, and finally restores the page
 * that was saved into m_imgBf before the illustration was drawn. The scroll origin m_ptIllust and
 * sheet size m_whIllust are exposed to callers through drawIllustImage(int[]), getIllustPoint and
 * getIllustSize.
 */
package jp.co.telteno.android.bsreader.bunko;

import jp.co.telteno.android.bsreader.bs.AbstractBSCanvas;
import jp.co.telteno.android.bsreader.bs.BSCanvasImage;
import jp.co.telteno.android.bsreader.common.BSDef;
import jp.co.telteno.android.bsreader.common.BSLib;
import jp.co.telteno.android.bsreader.common.BSObfuscate;
import jp.co.telteno.android.bsreader.common.Flist;
import jp.co.telteno.android.bsreader.graphics.Graphics;
import jp.co.telteno.android.bsreader.graphics.Image;
import jp.co.telteno.android.bsreader.resource.ResOptionMenu;
import jp.co.telteno.android.bsreader.util.SynchronizedProc;

public class BSBunkoIllust implements BSDef {

	/**
	 * しおりイラストの表示
	 */
	//-- 変数 --//
	private	AbstractBSCanvas	m_canvas     = null;
	private	BSCanvasImage		m_BSImage    = null;
	private	SynchronizedProc	m_touchProc  = null;
	/**
	 * Display rectangles as x, y, width, height, filled once by getAllDispSize in the constructor,
	 * so later size changes are not seen here.
	 */
	private	int[]				m_rcScrDisp  = new int[4];	//スクリーン座標
	private	int[]				m_rcDisp     = new int[4];	//スクリーン座標
	private	byte[]				m_pbIllust   = null;
	/**
	 * Top-left of the visible window in sheet pixels; it goes negative when the sheet is smaller
	 * than the display, which centres the sheet.
	 */
	private	int[]				m_ptIllust   = new int[2];
	private	int[]				m_whIllust   = new int[2];
	/**
	 * Per-tile sheet positions, taken from header bytes times 8, and per-tile sizes, taken from
	 * the decoded images; all four arrays are indexed 0..m_nIllustImgCnt-1.
	 */
	private	int[]				m_nIllustImgX = null;
	private	int[]				m_nIllustImgY = null;
	private	int[]				m_nIllustImgW = null;
	private	int[]				m_nIllustImgH = null;
	private int					m_nIllustImgCnt;
	/**
	 * Read once at construction; drawing takes the zoom path only when BSLib.isZoom returns 3 for
	 * this value.
	 */
	private	int					m_nScale = 100;		//拡大率
	
	private BSBunko				m_bunko = null;
	//-- 定数 --//
	// イラストイメージデータ
	// イラスト画像サイズ
	private static final int ILST_SHEET_W	= 4;	// 幅
	private static final int ILST_SHEET_H	= 6;	// 高さ
	// イラストイメージ表示座標
	private static final int ILST_DEF_POSX	= 0;	
	private static final int ILST_DEF_POSY	= 2;	
	// イラストイメージオフセット				 
	private static final int ILST_IMG_X		= 0;		// イラスト表示のｘ座標(１画像につき１エントリ)
	private static final int ILST_IMG_Y		= 1;		// 　　　　　　　　のｙ座標
	private static final int ILST_IMG_SIZE	= 2;		// イラスト画像のデータサイズ
	// データサイズが３２ビットの場合の開始アドレス調整
	private static final int ILST_IMG_SIZE_VT6	= 4;
	private static final int ILST_IMG_CNT	= 8;			// イラスト画像の合計
	private static final int ILST_IMG_BASE	= (ILST_IMG_CNT+1);		// イラスト画像を構成する情報の開始オフセット

	/**
	 * Pixels moved per scroll key press.
	 */
	private static final int ILST_SCRL_WH	= 16;
	
	//==========================================//
	// コンストラクタ
	//==========================================//
	public BSBunkoIllust(AbstractBSCanvas canvas, BSBunko bunko) {
		this.m_canvas = canvas;
		m_BSImage = canvas.m_BSImage;
		m_touchProc = canvas.m_Touch.m_syncRScrlProc;
		// The third rectangle is filled by the call but never kept.
		m_BSImage.getAllDispSize(m_rcDisp, m_rcScrDisp, new int[4]);
		m_nScale = this.m_canvas.m_BSImage.getScale();
		this.m_bunko = bunko;
	}

	//==========================================//
	// しおりイラスト
	//==========================================//
	//------------------------------------------//
	// ダイアログ選択処理
	//------------------------------------------//
	private boolean bunkoIllustDialogSelectedIndex(){
		// A consumed dialog selection makes this return true, so the loop skips key and menu
		// handling for that pass; dialog index 9 also clears the current level's loop flag, which
		// ends the viewer.
		if (m_canvas.m_menu.setDialogSelectedIndex()!=-1) {
			if (m_canvas.getDialogIndex()==9) {
				m_canvas.setProcLoop(m_canvas.getProcSP()-1,false);
			}
			return true;
		}
		return false;
	}

	//------------------------------------------//
	// イラスト画像の描画
	//------------------------------------------//
	private void drawIllustImage(Graphics gc, boolean focus) {

		int[] pt = null;
		int[] rc = null;

		rc = new int[4];

		// When zoomed, the off-screen image is built at the unzoomed size from zoomScrtoDisp, and
		// copyWide scales it up at the end.
		if (BSLib.isZoom(m_nScale) == 3) {
			BSLib.zoomScrtoDisp(rc, m_rcDisp, m_nScale, 3);
		} else {
			BSLib.copyRECT(rc, m_rcDisp);
		}

		// The off-screen image is created only once, so its size is fixed by the first call that
		// finds it null.
		if (m_BSImage.m_imgOff==null) {
			m_BSImage.m_imgOff = Image.createImage(rc[2], rc[3]);
			m_BSImage.m_graOff = m_BSImage.m_imgOff.getGraphics();
		}

		BSLib.fillOffscr(null, gc, 0xFFFFFF, m_rcDisp, m_rcScrDisp, focus);
		BSLib.fillOffscr(null, m_BSImage.m_graOff, 0xFFFFFF, rc, rc, focus);

		int[] rcImg = new int[4];
		int[] rcSrc = new int[4];
		int[] rcIllustDisp = new int[4];

		// The visible window in sheet coordinates: origin m_ptIllust, size of the off-screen
		// rectangle.
		BSLib.setRECT(rcIllustDisp, m_ptIllust[0], m_ptIllust[1], rc[2], rc[3]);
		for (int i=0; i<m_nIllustImgCnt; i++) {
			BSLib.setRECT(rcImg, m_nIllustImgX[i], m_nIllustImgY[i],
					m_nIllustImgW[i], m_nIllustImgH[i]);
			// For an overlapping tile, rcImg becomes the source rectangle inside the tile and
			// rcSrc the destination in the off-screen image. Example: tile at x 64 width 100,
			// scroll x 80, window width 240 gives an overlap from 80 to 164; the source x is 16
			// and the destination x is 0, width 84.
			if (BSLib.intersectRect(rcSrc, rcIllustDisp, rcImg)) {
				rcImg[0] = rcSrc[0] - rcImg[0];
				rcImg[1] = rcSrc[1] - rcImg[1];
				rcImg[2] = rcSrc[2];
				rcImg[3] = rcSrc[3];
				rcSrc[0] -= m_ptIllust[0];
				rcSrc[1] -= m_ptIllust[1];
				BSLib.copyOffscr(rcImg, m_BSImage.m_imgIllust[i], rcSrc, m_BSImage.m_graOff, rc, rc, false);
			}
		}

		if (BSLib.isZoom(m_nScale) == 3) {
			pt = new int[2];
			// pt stays (0,0) unless focus is set, in which case it takes the screen origin.
			if (focus) {
				BSLib.setPOINT(pt, m_rcScrDisp[0], m_rcScrDisp[1]);
			}
			boolean zoomDrag = m_canvas.m_Touch.m_syncRScrlProc.getTouchDrag();
			BSLib.copyWide(gc, m_BSImage.m_imgOff, pt, rc, m_rcDisp, m_nScale, zoomDrag);
		} else {
		    BSLib.copyOffscr(null, m_BSImage.m_imgOff, null, gc, rc, m_rcScrDisp, focus);
		}
	}

	//------------------------------------------//
	// しおりイラストの読込開始
	//------------------------------------------//
	private boolean setupBunkoIllust(int no) {

		byte[] pbFile;

		// Index must be in 0..getBunkoIllustCount()-1.
		if (no<0 || no>=m_canvas.m_bunko.getBunkoIllustCount())
			return false;

		// Touch input is switched off while the file loads and is switched back on before each
		// return below.
		m_canvas.m_Touch.setTouchEventEnable(false);

			// Illustration files come after the regular pages, so with getFileMax() 120, index 2
			// is page 122; pack files then map this through getPackFileNo.
			int pageNo = (m_canvas.m_face.getFileMax()+no);
			Flist flist = null;
			if (m_canvas.m_face.isPackFile()) {
				flist = m_canvas.m_face.getFlist();
				pageNo = flist.getPackFileNo(pageNo);
				flist.setTargetPageNo(pageNo);
			}
		    String fileName = BSLib.mkFileName(m_canvas.m_face.getViewerMode(),
		    		pageNo, m_canvas.m_master);
 
		    m_canvas.m_async.dlBreak();
		    if (m_canvas.m_face.isPackFile()) {
				// A pack page is read from storage only when the file list does not hold it yet,
				// and is then stored there.
				if (flist.isPackPage(pageNo)==false) {
					byte[] bd = m_canvas.getFileDirect(fileName, 528);
					flist.setPackPageData(pageNo, bd);
					flist.setNowPackPageNo(pageNo);
				}
				pbFile = flist.getPageData((no+m_canvas.m_face.getFileMax()));
		    } else {
				pbFile = m_canvas.getFileDirect(fileName, 528);
		    }

		m_pbIllust = pbFile;
		if (pbFile != null) {
			// The page bytes are passed through fileDecryption before the header is parsed.
			BSObfuscate.fileDecryption(m_canvas.m_face, pbFile, 0, 0, 3);
			if (setupIllustImage()) {
				//読みかけ画像保存
				BSLib.copyOffscr(null, m_BSImage.m_imgDisp, null, m_BSImage.m_graBf, m_rcDisp, m_rcScrDisp, false);  
				drawIllustImage(m_BSImage.m_graDisp, false);
				m_canvas.m_Touch.setTouchEventEnable(true);
				return true;
			}
		}

		m_canvas.m_Touch.setTouchEventEnable(true);
		return false;
	}

	//------------------------------------------//
	// イラスト画像の保存
	//------------------------------------------//
	private boolean  setupIllustImage() {

		// VT data is read with getShort/getUShort, other data with the R variants of the same
		// readers.
		if(m_canvas.m_bunko.isVT()) {
			m_ptIllust[0]  = BSLib.getShort(m_pbIllust, ILST_DEF_POSX);
			m_ptIllust[1]  = BSLib.getShort(m_pbIllust, ILST_DEF_POSY);
			m_whIllust[0]  = BSLib.getUShort(m_pbIllust, ILST_SHEET_W);
			m_whIllust[1]  = BSLib.getUShort(m_pbIllust, ILST_SHEET_H);
		} else {
			m_ptIllust[0]  = BSLib.getShortR(m_pbIllust, ILST_DEF_POSX);
			m_ptIllust[1]  = BSLib.getShortR(m_pbIllust, ILST_DEF_POSY);
			m_whIllust[0]  = BSLib.getUShortR(m_pbIllust, ILST_SHEET_W);
			m_whIllust[1]  = BSLib.getUShortR(m_pbIllust, ILST_SHEET_H);
		}

		// Centres a sheet smaller than the display: width 200 on a 240 display gives x = -20, so a
		// tile at sheet x 0 is drawn 20 pixels in.
		if(m_whIllust[0]<m_rcDisp[2]) {
			m_ptIllust[0] = (m_whIllust[0] - m_rcDisp[2]) / 2;
		}
		if(m_whIllust[1]<m_rcDisp[3]) {
			m_ptIllust[1] = (m_whIllust[1] - m_rcDisp[3]) / 2;
		}

		int	nImgOff = ILST_IMG_BASE;
		m_nIllustImgCnt = BSLib.getByte(m_pbIllust, ILST_IMG_CNT);
		m_BSImage.m_imgIllust = new Image[m_nIllustImgCnt];
		m_nIllustImgX = new int[m_nIllustImgCnt];
		m_nIllustImgY = new int[m_nIllustImgCnt];
		m_nIllustImgW = new int[m_nIllustImgCnt];
		m_nIllustImgH = new int[m_nIllustImgCnt];
		for (int i=0; i<m_nIllustImgCnt; i++) {
			// Positions are stored in units of 8 pixels: a byte value of 5 gives x 40.
			m_nIllustImgX[i] = BSLib.getByte(m_pbIllust, nImgOff+ILST_IMG_X) << 3;
			m_nIllustImgY[i] = BSLib.getByte(m_pbIllust, nImgOff+ILST_IMG_Y) << 3;

			int nSize;
			int nOff = nImgOff+ILST_IMG_SIZE;
			// The size field is 4 bytes for VT data on a smartphone and 2 bytes otherwise; nImgOff
			// is moved past the entry header so it points at the image bytes.
			if (m_canvas.m_bunko.isVT()) {
				if (m_canvas.m_face.isSmartphone()) {
					nSize = BSLib.getInt(m_pbIllust, nOff);
					nImgOff += (ILST_IMG_SIZE + ILST_IMG_SIZE_VT6);
				} else {
					nSize = BSLib.getUShort(m_pbIllust, nOff);
					nImgOff += (ILST_IMG_SIZE + 2);
				}
			} else {
				nSize = BSLib.getUShortR(m_pbIllust, nOff);
				nImgOff += (ILST_IMG_SIZE + 2);
			}
			// Rejects a negative size or data running past the buffer; comparing against length
			// minus nImgOff keeps the check from overflowing.
			if (nSize < 0 || nImgOff > m_pbIllust.length || nSize > m_pbIllust.length - nImgOff) {
				return false;
			}
			try {
				System.gc();
				// On failure the tile arrays stay partly filled; procBunkoIllust clears them
				// through releaseBunkoIllust.
				m_BSImage.m_imgIllust[i] = Image.createImage(m_pbIllust, nImgOff, nSize);
			} catch (Exception e) {
				return false;
			}
			m_nIllustImgW[i] = m_BSImage.m_imgIllust[i].getWidth();
			m_nIllustImgH[i] = m_BSImage.m_imgIllust[i].getHeight();
			// The next tile entry follows directly after this image's bytes.
			nImgOff+=nSize;
		}

		return true;
	}

	//------------------------------------------//
	// しおりイラストの終了
	//------------------------------------------//
	private void exitBunkoIllust() {
		releaseBunkoIllust();
		// Puts back the page saved in setupBunkoIllust.
		BSLib.copyOffscr(null, m_BSImage.m_imgBf, null, m_BSImage.m_graDisp, m_rcDisp, m_rcScrDisp, false);
	}

	/** Drops all tile state and the illustration image. */
	private void releaseBunkoIllust() {
		m_nIllustImgCnt  = 0;		// イラストイメージ数
		m_pbIllust = null;
		m_nIllustImgX = null;
		m_nIllustImgY = null;
		m_nIllustImgW = null;
		m_nIllustImgH = null;
		BSLib.releaseRSImgcash(m_BSImage.m_imgIllust);
		m_BSImage.m_imgIllust = null;
	}

	/**
	 * キー入力処理
	 */
	private boolean keyCheckBunkoIllust() {
		boolean RET = false;
		switch(m_canvas.getKeyCode()) {
		default:
			break;
		// Codes 101 to 104 scroll up, down, left and right by 16, clamped to 0..sheet size minus
		// display size, and only when the sheet is larger than the display on that axis.
		case 101:
			if(m_whIllust[1]>m_rcDisp[3] && m_ptIllust[1]>0) {
				m_ptIllust[1] -= ILST_SCRL_WH;
				if(m_ptIllust[1]<0) { m_ptIllust[1] = 0;}
				drawIllustImage(m_BSImage.m_graDisp, false);
				m_canvas.setUpdate(true);
			}
			// The key counts as handled even when no scroll happened, because the window was
			// already at the edge.
			RET = true;
			break;
		case 102:
			if(m_whIllust[1]>m_rcDisp[3] && (m_ptIllust[1]+m_rcDisp[3])<m_whIllust[1]) {
				m_ptIllust[1] += ILST_SCRL_WH;
				// Example: sheet height 500, display 320, y 170: one press gives 186, which is
				// clamped to 180.
				if((m_ptIllust[1]+m_rcDisp[3])>m_whIllust[1]) {
					m_ptIllust[1] = m_whIllust[1]-m_rcDisp[3];
				}
				drawIllustImage(m_BSImage.m_graDisp, false);
				m_canvas.setUpdate(true);
			}
			RET = true;
			break;
		case 103:
			if(m_whIllust[0]>m_rcDisp[2] && m_ptIllust[0]>0) {
				m_ptIllust[0] -= ILST_SCRL_WH;
				if(m_ptIllust[0]<0) { m_ptIllust[0] = 0;}
				drawIllustImage(m_BSImage.m_graDisp, false);
				m_canvas.setUpdate(true);
			}
			RET = true;
			break;
		case 104:
			if(m_whIllust[0]>m_rcDisp[2] && (m_ptIllust[0]+m_rcDisp[2])<m_whIllust[0]) {
				m_ptIllust[0] += ILST_SCRL_WH;
				if((m_ptIllust[0]+m_rcDisp[2])>m_whIllust[0]) {
					m_ptIllust[0] = m_whIllust[0]-m_rcDisp[2];
				}
				drawIllustImage(m_BSImage.m_graDisp, false);
				m_canvas.setUpdate(true);
			}
			RET = true;
			break;
		// 105 clears the current level's loop flag, which makes procBunkoIllust leave its loop.
		case 105:	//[5]Key ﾘﾀｰﾝ
			m_canvas.setProcLoop(m_canvas.getProcSP()-1, false);
			RET = true;
			break;
		}
		// The key code is reset on every path, so each press is processed once.
		m_canvas.resetKeyCode();
		return RET;
	}

	/**
	 * オプションメニュー処理
	 */
	private void optionMenuBunkoIllust(){
		int actionCode = m_canvas.getActionOptionMenuCode();
		// A negative code means no menu action is waiting.
		if (actionCode<0) {
			return ;
		}

		ResOptionMenu resMenu=ResOptionMenu.values()[actionCode];
		// 選択イベント処理
		if (resMenu.ordinal() == 8) {
			m_canvas.setProcLoop(m_canvas.getProcSP()-1,false);
			repaint();
		}
		m_bunko.optionMenuBunkoview();
	}

	//------------------------------------------//
	//再描画要求
	//------------------------------------------//
	private void repaint(){
		m_canvas.repaint();
	}

	//------------------------------------------//
	//スクロール位置を指定して再描画
	//------------------------------------------//
	public void drawIllustImage(int[] ptScrl){
		// The given point is used as it is, with no clamping to the sheet.
		BSLib.copyPOINT(m_ptIllust, ptScrl);
		drawIllustImage(m_BSImage.m_graDisp, false);
		m_canvas.setUpdate(true);
		repaint();
	}
	//============================================================//
	//しおりページの画像座標と幅高さの返却
	//============================================================//
	public void getIllustPoint(int[] ptScrl){
		BSLib.copyPOINT(ptScrl, m_ptIllust);
	}
	public void getIllustSize(int[] rcSize){
		BSLib.setRECT(rcSize, 0, 0, m_whIllust[0], m_whIllust[1]);
	}

	//============================================================//
	//しおりページの描画
	//============================================================//
	//しおりページの表示
	public void paintBunkoIllust(Graphics g, int gType, boolean focus){
		// m_imgDisp already holds the drawn illustration, so painting only copies it, scaled, to
		// the target.
		BSLib.copyWide(g, m_canvas.m_BSImage.m_imgDisp,
				null, m_rcDisp, m_rcScrDisp, m_nScale, focus);
	}

	/**
	 * しおりイラストビューワ処理
	 *
	 */
	protected void procBunkoIllust(int dlfileno) {
		// A failed load can leave tiles partly parsed, so they are released before returning.
		if (!setupBunkoIllust(dlfileno)) {
			//読み中断
			releaseBunkoIllust();
			return ;
		}
		m_canvas.closeOptionMenu();
		// Pushes level 23; the loop below runs while that top level's loop flag stays set.
		m_canvas.pushProc(23);

		if (!m_canvas.isAppFinish()) {
			m_canvas.setUpdate(true);
			repaint();
			try {
				m_canvas.setProcLoop(m_canvas.getProcSP()-1, true);
				while (m_canvas.isProcLoop(m_canvas.getProcSP()-1)) {
					//ﾚﾝﾀﾞﾘﾝｸﾞ内処理実行待ち
					m_touchProc.setExecThread(true);
					if (!m_canvas.isSuspending()) {
						//=================================
						//ﾚﾝﾀﾞﾘﾝｸﾞ内処理
						//=================================
						if (m_touchProc.isProcJudge()){
							// Input is handled only when no redraw is pending.
							if (!m_canvas.isUpdate()) {
								if (!bunkoIllustDialogSelectedIndex()) {
									keyCheckBunkoIllust();
									optionMenuBunkoIllust();
								}
								if (!m_canvas.isProcLoop(m_canvas.getProcSP()-1)) {
									//しおりページビューワ処理脱出
									m_canvas.setUpdate(false);
									break;
								}
								if(m_canvas.isUpdate()) {
									repaint();
								}
							}
							m_touchProc.setExecThread(false);
						}
						// Polls every 40 ms.
						Thread.sleep(40);
					} else {
						// front -> back : wait
						m_canvas.waitRun();
					}
				}
			} catch (InterruptedException e) {}
		}
		// Cleanup runs after a normal exit, an interrupt or app finish alike; popProc pairs with
		// the earlier pushProc.
		exitBunkoIllust();
		m_canvas.closeOptionMenu();
		m_canvas.popProc();
	}
}
