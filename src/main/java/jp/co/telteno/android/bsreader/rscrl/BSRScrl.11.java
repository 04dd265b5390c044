package jp.co.telteno.android.bsreader.rscrl;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import jp.co.telteno.android.bsreader.bs.AbstractBSCanvas;
import jp.co.telteno.android.bsreader.bs.AbstractBSViewer;
import jp.co.telteno.android.bsreader.bs.BSCanvasImage;
import jp.co.telteno.android.bsreader.common.BSDef;
import jp.co.telteno.android.bsreader.common.BSFace;
import jp.co.telteno.android.bsreader.common.BSLib;
import jp.co.telteno.android.bsreader.common.BSMedia;
import jp.co.telteno.android.bsreader.dl.AbstractBSDL;
import jp.co.telteno.android.bsreader.graphics.Graphics;
import jp.co.telteno.android.bsreader.touch.BSTouch;

public class BSRScrl implements BSDef {
	private AbstractBSCanvas m_canvas = null;
	AbstractBSViewer m_parent = null;
	private BSFace m_face = null;
	private AbstractBSDL m_dl = null;
	private BSCanvasImage m_BSImage = null;
	private BSTouch m_Touch = null;
	private BSMedia m_media = null;

	/**
	 * 	拡大縮小表示クラス
	 */
	public BSRScrlZoom m_rscrlZoom = null;

	private int m_nRScrlBank;		//!< 本などのスクロール表示時の表示するバンク番号
	private int m_nPageTrs;
	private int m_nZoomPage;

	private boolean m_fEvent;
	private boolean m_fEventReady;
	private boolean m_fEventDispDisenable;
	private int m_nEventNo;
	private int m_nEventVibration;
	public  int m_nBalloonIndex;


		private boolean m_fRScrlConstSeqScrl;	//	常に1ページ完結モード（スクロールのバウンドを機能させる）

		public boolean isRScrlConstSeqScrl(){
			return m_fRScrlConstSeqScrl;
		}

	private int[]	m_rcRealDisp = new int[4];	/*	表示領域 0.0	-	w,h	*/
	private int[]	m_rcScrDisp = new int[4];	/*	表示領域 画像論理サイズ サイズ補正済み	0	-	w,h	*/
	private int[]	m_rcDisp = new int[4];		/*	表示領域 画像幅 サイズ	画面表示に合わせて拡大されたもの	x ,y	- w,h	*/

	public boolean[] m_fEnableOffscr = null;
	protected int m_nFrameMax;
	private int[][]	m_ptPageOff = null;
	private int[][]	m_ptDispOff = null;
	private byte[]	m_bRenderFlg = null;
	private int		m_nPlaneCnt;
	private byte[]	m_bBalloonAtr = null;
	private int[]	m_nPlaneAtr = null;
	private boolean m_fSmallpage = false;
	private boolean m_fRScrlSeqScrl = false;
	private int m_nScale = 100;
	private int m_nScaleFit = 100;

	protected void initRScrlRenderFlg(){
		int idx;
		for (idx = 0; idx < m_nPlaneCnt; idx++){
			m_bRenderFlg[idx] = 1;
			// Planes with bit 0 of their attribute set start unrendered, and all others start
			// rendered.
			if ((m_nPlaneAtr[idx] & 1) != 0){
				m_bRenderFlg[idx] = 0;
			}
		}
	}

	public boolean isEventReady(){
		return m_fEventReady;
	}

	public boolean isRScrlSeqScrl(){
		return m_fRScrlSeqScrl;
	}

	public boolean isRotate180(){
		if (m_canvas.isRotationWaitProcess() || m_canvas.isRotationExec()) return false;
		int nBSRotation = m_canvas.BSgetRotation();
		int nRotation = m_parent.getWindowManager().getDefaultDisplay().getOrientation();
		if (nBSRotation == nRotation) return false;
		// Same parity but different values means the two orientations differ by two quarter turns,
		// e.g. 0 vs 2 or 1 vs 3. A pending or running rotation always answers false, so a
		// 180-degree turn is not handled over it.
		if ((nBSRotation % 2) != (nRotation % 2)) return false;
		return true;
	}


	public boolean isScrlBalloonClickEvent(){
		// m_nBalloonIndex must be a valid index into m_bBalloonAtr.
		return (m_bBalloonAtr[m_nBalloonIndex] != 0);
	}

	public boolean isScrlBalloonClickEvent(int nIndex){
		return (m_bBalloonAtr[nIndex] != 0);
	}

	public boolean isSmallpage(){
		return m_fSmallpage;
	}

	public boolean isWholeView(){
		// The whole page is in view exactly when the scale equals the canvas minimum.
		return m_nScale == m_canvas.getScaleMIN();
	}


	protected void nextRScrlFrame(){
		int[] nBankcomp = new int[2];
		int ret;
		int nBank = m_nRScrlBank;
		// Flips the bank between 0 and 1, so 0 gives 1 and 1 gives 0.
		int nNext = nBank ^ 0x0001;		/*	ページ↔見開き	*/
		// At or above the fit scale frames advance by movement, and below it they advance by area.
		if ( m_nScaleFit <= m_nScale){
			ret = nextRScrlMoveFrameViewer( nBankcomp, nBank);
		} else {
			ret = nextRScrlAreaFrameViewer( nBankcomp);
		}
		if ( ret != 0 ){
			// A nonzero result is the frame number plus one. Zero means there is no next frame,
			// and the other bank is disabled.
			ret--;			/*	ページ番号に1増えてる*/
			nextRScrlFrame2( nBankcomp, ret);
			// With a single frame the other bank is never filled, so its offscreen is disabled.
			if (m_nFrameMax == 1){
				m_fEnableOffscr[ nNext ] = false;
			}
		} else {
			m_fEnableOffscr[ nNext ] = false;
		}
	}

	public boolean onConfigurationChanged180(){
		if (m_canvas.isSuspending()){
			m_canvas.setRotationExec(false);
		}
		if (m_canvas.isRotationWaitProcess() || m_canvas.isRotationExec()) return false;
		m_canvas.setRotationExec(true);
		m_canvas.setRotation(m_parent.getWindowManager().getDefaultDisplay().getOrientation());

		int[]   ptDispSize = new int[4];
		int[]   offScr = new int[4];
		int[]   src    = new int[4];
		int currentScale = m_canvas.getScaleMIN();

		// At the minimum scale, when that differs from the fit scale and sequential scroll is off,
		// the mode is switched before the display sizes are recomputed.
		if ((m_nScale == currentScale) && (currentScale != m_nScaleFit) && !m_fRScrlSeqScrl){
			chgRScrlSeqScrl();
		}

		m_BSImage.getAllDispSize(ptDispSize, offScr, src);
		setRScrlConfigurationChangedLandscape(ptDispSize, offScr, src, true);

		// Captured before resetRScrlPage so that resetRScrlScroll gets the scroll and linked-bank
		// state from before the reset.
		boolean linkphas  = m_canvas.isScroll();
		boolean linkuse   = m_fEnableOffscr[(m_nRScrlBank^0x0001)];
		// Saved and restored around clearImageDisp, so the ready state after the rotation is the
		// one from before it.
		boolean fEventReady = m_fEventReady;

		resetRScrlPage(m_ptPageOff[m_nRScrlBank], m_nScaleFit);
		clearImageDisp();
		m_fEventReady = fEventReady;
		resetRScrlScroll(linkphas,linkuse);

		setUpdate(true);

		if (m_canvas.getProcStack(getProcSP()-1) == 6){
			setProcLoop(getProcSP()-1, false);
		}


		m_canvas.m_nScale = m_nScaleFit;
		int scaleMin = getRScrlPageScaleMIN();
		m_canvas.setScaleMIN(scaleMin);

		if (m_canvas.isScroll()){
			m_dl.setDLThreadWaitFlag(false);		//	スレッドスタート
		}

		return true;
	}

	public void onConfigurationChanged90(){

		  if (m_BSImage.resetDisplaySize(m_parent, m_face) == false) {
			  return;
		  }

		  if (m_canvas.isSuspending()){
			  m_canvas.setRotationExec(false);	// 僅かに回転中を流す
		  }

		  // Polls every 10 ms until the earlier rotation clears its flags. Clearing the update
		  // flag on each pass keeps any frame from being committed meanwhile. An interrupt is
		  // ignored and polling goes on.
		  while (m_canvas.isRotationWaitProcess() || m_canvas.isRotationExec()){
				// テクスチャの張替前にイメージを書き換えないようにするが、そのためにコミットされる事を待つ。
				if (isUpdate()){
					setUpdate(false);
				}
			try {
		        Thread.sleep(10);
		        Thread.yield();
			}
			  catch (InterruptedException e) {}
		  }

		  m_canvas.setRotationExec(true);
		  m_canvas.setRotationStart(true);			// 他のイベントをフックする

		  int Rotation = m_parent.getWindowManager().getDefaultDisplay().getOrientation();
		  int rotation = m_canvas.BSgetRotation();
		  m_canvas.setRotation(Rotation);

		  setUpdate(false);

		  // A display one quarter step ahead of the old orientation rotates the old image by 270
		  // degrees, otherwise by 90. For example, old 3 and new 0 gives (3+1)%4 == 0, so 270.
		  float angle = ((((rotation + 1) % 4) != Rotation) ? 90.0f : 270.0f);

		  Matrix matrix = new Matrix();
		  matrix.postRotate(angle);
		  // The old display image is rotated here, before the sizes are recomputed, so the bitmap
		  // holds the pre-rotation picture drawn at the end of this method.
		  Bitmap resizedBitmap = Bitmap.createBitmap(m_BSImage.m_imgDisp.getBitmap(), 0, 0,
				  m_BSImage.m_imgDisp.getBitmap().getWidth(), m_BSImage.m_imgDisp.getBitmap().getHeight(),
				  matrix, true);

		  int[]   offScr = new int[4];
		  int[]   src = new int[4];
		  int[]    ptDispSize = new int[4];
		  int currentScale = m_canvas.getScaleMIN();
		  if ((m_nScale == currentScale) && (currentScale != m_nScaleFit) && !m_fRScrlSeqScrl){
			  chgRScrlSeqScrl();
		  }

		  m_BSImage.getAllDispSize(ptDispSize, offScr, src);
		  setRScrlConfigurationChanged(ptDispSize, offScr, src, true);

		  resetRScrlGraphics();

		  // This is the offset from the proc stack top to the entry checked below. It is -1
		  // normally, -2 when 15 is on top, and -3 when 5 is under that 15, so codes 6 and 36 are
		  // looked for beneath those entries.
		  int step = -1;
		  if (m_canvas.getProcStack(getProcSP()-1) == 15){
			  step = -2;
			  if (m_canvas.getProcStack(getProcSP()-2) == 5){
				  step = -3;
			  }
		  }

		  		//スタックトップがLOOPの場合ループを終わらせておく
		  if (m_canvas.getProcStack(getProcSP()+step) == 6){
			  setProcLoop(getProcSP()+step, false);
		  }

		  if (m_canvas.getProcStack(getProcSP()+step) == 36){
			  setProcLoop(getProcSP()+step, false);
		  }

		  m_canvas.m_nScale = m_nScaleFit;
		  int scaleMin = getRScrlPageScaleMIN();
		  m_canvas.setScaleMIN(scaleMin);

		  BSLib.copyOffscr(null, m_BSImage.m_imgDisp, null, m_BSImage.m_graBf, m_rcDisp,
		                   m_rcScrDisp, false);
		  m_BSImage.m_graDisp.drawRegion(resizedBitmap, 0.0f);
		  setUpdate(false);

		  // drawRegion has already consumed the bitmap, so it must not be used after this.
		  resizedBitmap.recycle();
			// 回転終わりを合図
			m_canvas.setRotationStart(false);
		}

	public void onConfigurationChangedMenuTop(){

		if (m_BSImage.resetDisplaySize(m_parent, m_face) == false){
			return;
		}

		if (m_canvas.isSuspending()){
			m_canvas.setRotationExec(false);	// 僅かに回転中を流す
		}


		while (m_canvas.isRotationWaitProcess() || m_canvas.isRotationExec()){
			// テクスチャの張替前にイメージを書き換えないようにするが、そのためにコミットされる事を待つ。
			if (isUpdate()){
				setUpdate(false);
			}
			try {
				Thread.sleep(10);
				Thread.yield();
			} catch (InterruptedException e) {}
		}



		int displayOrientation = m_parent.getWindowManager().getDefaultDisplay().getOrientation();
		m_canvas.setRotation(displayOrientation);


		int[]  ptDispSize = new int[4];
		int[]  offScr = new int[4];
		int[]  src = new int[4];
		int currentScale = m_canvas.getScaleMIN();

		if ((m_nScale == currentScale) && (currentScale != m_nScaleFit) && !m_fRScrlSeqScrl){
			chgRScrlSeqScrl();
		}

		m_BSImage.getAllDispSize(ptDispSize, offScr, src);
		setRScrlConfigurationChanged(ptDispSize, offScr, src, true);

		resetRScrlGraphics();

		m_canvas.m_nScale = m_nScaleFit;

		int scaleMin = getRScrlPageScaleMIN();
		m_canvas.setScaleMIN(scaleMin);

	}


	/*===========================================================================*/
	/*!
	 	回転処理
	*/
	/*===========================================================================*/
	protected void onRScrlRotaiton(){
		if ( isRotate180() ){
			if (onRScrlRotaiton180()) return;
		}

		if ( m_canvas.getRotationMenu() == 2){
			m_nZoomPage = chkZoomPage(m_nScale);
			int ZoomPage = m_nZoomPage;
			if ( ZoomPage  >= 0 ){
				createZoomPage( ZoomPage );
				m_nPageTrs = 0;
				m_nZoomPage = -1;
			}

			if (m_canvas.getProcStack(getProcSP()-1) == 6 ){
				setProcLoop(getProcSP()-1, false);
			}

			setUpdate(true);
			repaint();
			m_canvas.setRotationMenu( -1 );
			return;
		}
		if (!m_canvas.isRotationExec()) return;

		m_Touch.onTouchRScrlRotaiton();

		// フェードの段階数
		int steps = 6;
		// With 6 steps this is (255/6)*2 = 42*2 = 84. The fill colour puts 84 in its top byte for
		// steps 0 to 2, then 0 at step 3, then (6-i)*84 = 168, 84 and 0 for steps 4 to 6.
		int cOffset = ((255/steps) * 2);

		// Pushed here and popped near the end. While it is on top, the loop entry is at
		// getProcSP()-1 and older entries are at -2.
		m_canvas.pushProc(15);

		try{
			repaint();

			setProcLoop( getProcSP()-1, true);

			int i = 0;
			while (isProcLoop( getProcSP()-1 )) {

		        // Do not call back thread with canvas suspending.
				if (!m_canvas.isSuspending()){
					// フェードのタイミングでイメージバッファを書き換えてはいけない
		            if (m_canvas.isRotationStart() == false && !isUpdate()) {
		            	if (i < (steps/2)) {
		            		BSLib.fillOffscr(null, m_BSImage.m_graDisp, (cOffset<<24) | 0x0, m_rcDisp, m_rcScrDisp, false);
		            	}else if (i == (steps/2)) {
		            		BSLib.copyOffscr(null, m_BSImage.m_imgBf, null, m_BSImage.m_graDisp, m_rcDisp, m_rcScrDisp, false);
		            		BSLib.fillOffscr(null, m_BSImage.m_graDisp, (0<<24) | 0x0, m_rcDisp, m_rcScrDisp, false);
		            	}else{
		            		BSLib.copyOffscr(null, m_BSImage.m_imgBf, null, m_BSImage.m_graDisp, m_rcDisp, m_rcScrDisp, false);
		            		BSLib.fillOffscr(null, m_BSImage.m_graDisp, (((steps-i)*cOffset)<<24) | 0x0, m_rcDisp, m_rcScrDisp, false);
		            	}

		            	setUpdate(true);	// イメージを開放してよいし、本体を反映してよい

		                // After the 6 counted steps the unfaded buffer is copied back and the loop
		                // ends.
		                if (steps <= i){
		                	 BSLib.copyOffscr(null, m_BSImage.m_imgBf, null, m_BSImage.m_graDisp, m_rcDisp, m_rcScrDisp, false);
		                    m_canvas.paintWait();
		                    setProcLoop( getProcSP()-1, false); //ループ抜ける
		                }
		                if (isProcLoop(getProcSP()-1) == false){
		                	setUpdate(false);
		                    break;
		                }

		                if (isUpdate()) {
		                	repaint();
		                }
		                i++;
		                Thread.sleep(40);
		            } else{
		                Thread.sleep(40);
		            }
			    }else{
			    	// スレッドじゃないが、Canvasが一時中断
		            m_canvas.waitRun();
		        }

		    }
		}catch (InterruptedException e) {
		}

		m_nZoomPage = chkZoomPage(m_nScale);
		int ZoomPage = m_nZoomPage;
		if ( ZoomPage  >= 0){
			m_dl.setDLThreadWaitFlag(false);

			//ここで画像読み込み
			m_canvas.setRotationWaitProcess(true);
			createZoomPage( ZoomPage );
			m_canvas.setRotationWaitProcess(false);

			m_nPageTrs = 0;
			m_nZoomPage = -1;
			if (m_canvas.getProcStack(getProcSP()-2) == 6){
				setProcLoop(getProcSP()-2, false);
			}
			if (m_canvas.getProcStack(getProcSP()-2) == 36){
				setProcLoop(getProcSP()-2, false);
			}
		}


		if (m_fEvent && m_nEventNo == 9 && m_media.isBacklightEnable()){
			BSLib.backlightOffscr(m_BSImage.m_imgDisp, m_BSImage.m_graBf, m_rcDisp, m_rcScrDisp);
		}

		m_Touch.setTouchEventEnable(true);

		m_canvas.paintWait();

		m_canvas.popProc();

		// Clearing this releases the wait loops in onConfigurationChanged90 and
		// onConfigurationChangedMenuTop.
		m_canvas.setRotationExec(false);
		try {
	        Thread.sleep(100);
		}catch (InterruptedException e) {}


	}


	/*===========================================================================*/
	/*!
	 	180度回転処理

	*/
	/*===========================================================================*/
	protected boolean onRScrlRotaiton180(){
		m_canvas.closeOptionMenu();

		// A false result means another rotation is pending or running. The caller then falls
		// through to the ordinary rotation path.
		if ( !onConfigurationChanged180() ){
			return false;
		}
		m_Touch.onTouchRScrlRotaiton();

		// Zoom処理のみ行う
		m_nZoomPage = chkZoomPage(m_nScale);
		if ( m_nZoomPage  >= 0){
			createZoomPage( m_nZoomPage );
			m_nPageTrs = 0;
			m_nZoomPage = -1;
			if (m_canvas.getProcStack(getProcSP()-1) == 6){
				setProcLoop(getProcSP()-1, false);
			}
		}

		if (m_canvas.getProcStack(getProcSP()-1) == 36){
			setProcLoop(getProcSP()-1, false);
		}

		if (m_fEvent && m_nEventNo == 9 && m_media.isBacklightEnable()){
			BSLib.backlightOffscr(m_BSImage.m_imgDisp, m_BSImage.m_graBf, m_rcDisp, m_rcScrDisp);
		}
		m_Touch.setTouchEventEnable(true);

		setUpdate(true);	// 次のフレームでコピーしてよい。
		repaint();

		m_canvas.setRotationExec(false);
		try {
	        Thread.sleep(100);
		}catch (InterruptedException e) {}

		return true;
	}


	public void paintRScrlZoom( Graphics g, int scale ){
		if ( m_face.isWideMode() ){
			// In wide mode the canvas is turned 180 degrees about the screen centre. Each turn
			// must be matched by drawCanvasRestore.
			g.drawCanvasTurn( 180, m_rcRealDisp[2]/2, m_rcRealDisp[3]/2 );
		}
		m_rscrlZoom.paintRScrlZoom( g, scale );
		if ( m_face.isWideMode() ){
			g.drawCanvasRestore();
		}
	}


	public void paintRScrlRtation( Graphics g, int rotNum ){
		BSLib.copyOffscr(null, m_BSImage.m_imgDisp, null, g, m_rcDisp, m_rcScrDisp, true);
	}


	public void paintRScrlballoon(Graphics g, int lv){

		if (m_face.isWideMode() ){
			g.drawCanvasTurn(180, m_rcRealDisp[2]/2, m_rcRealDisp[3]/2);
		}

		BSLib.copyOffscr(null, m_BSImage.m_imgDisp, null, g, m_rcDisp, m_rcScrDisp, true);

		//連結スクロール
		putRScrlSeqScrlIcon(g,lv);

		//見開き移動マーク
		if (!m_canvas.isRotationExec()){
			fillScrlClickFrame( m_nRScrlBank ,g, true);
			paintScrlClickFrame(m_nRScrlBank, g, true);
		}
		if (m_face.isWideMode()){
			g.drawCanvasRestore();
		}

	}

	public void paintRScrlevent(Graphics g, int param){

		// Nothing is drawn unless an event is active or the event number is 12 or 14.
		if (!m_fEvent && m_nEventNo != 12 && m_nEventNo != 14) return;

		if (m_face.isWideMode()){
			g.drawCanvasTurn(180, m_rcRealDisp[2]/2, m_rcRealDisp[3]/2);
		}

		switch(m_nEventNo){
		case 1:
		case 2:
		case 3:
		case 4:
		case 8:
		case 9:
		case 10:
		case 11:
			int[] xy= new int[2];

			// The shake offset is twice m_nEventVibration, along x in wide mode and along y
			// otherwise.
			if (m_face.isWideMode()) BSLib.setPOINT(xy, 2 * m_nEventVibration, 0);
				else BSLib.setPOINT(xy, 0, 2 * m_nEventVibration);

			if (m_fEventDispDisenable){
				// Without a buffer graphics object a grey fill is drawn instead of the buffer
				// image.
				if(m_BSImage.m_graBf != null){
					BSLib.copyOffscr(null, m_BSImage.m_imgBf, xy, g, m_rcDisp, m_rcScrDisp, true);
				}else{
					BSLib.fillOffscr(null, g, 0x808080, m_rcDisp, m_rcScrDisp, true);
				}
			}else{
				BSLib.copyOffscr(null, m_BSImage.m_imgDisp, xy, g, m_rcDisp, m_rcScrDisp, true);
			}
			break;
		default:
			BSLib.copyOffscr(null, m_BSImage.m_imgDisp, null, g, m_rcDisp, m_rcScrDisp, true);
		}


		if (m_face.isWideMode()){
			g.drawCanvasRestore();
		}



	}

	public void paintRScrlview( Graphics g, int ay )
	{
		// 180度回転中対応
		if ( m_face.isWideMode() )
		{
			g.drawCanvasTurn(180, m_rcRealDisp[2]/2, m_rcRealDisp[3]/2);
		}

		BSLib.copyOffscr(null, m_BSImage.m_imgDisp, null, g, m_rcDisp, m_rcScrDisp, true);

		//連結スクロール
		putRScrlSeqScrlIcon(g,ay);

		if (m_face.isWideMode()){
			g.drawCanvasRestore();
		}

        paintDebugview(g);
	}

	/*===========================================================================*/
	/*!
	 	ページ座標からスクリーン座標への変換
	 ページ座標を画面座標へ変換する
	 @param	*posPg[2]		ページ座標の配列
	 @param	*posDisp[2]		変換後、画面座標の配列
	 @param	nNum			ページ番号(0 AND 1)
	*/
	/*===========================================================================*/
	protected void posPageToDisp(int[] posPg, int[] posDisp,int nNum)
	{
		calcPageToDisp(posPg, posDisp);

		// nNum selects the per-page offset, 0 or 1, that is subtracted from the converted point.
		posDisp[0] -= m_ptDispOff[nNum][0];
		posDisp[1] -= m_ptDispOff[nNum][1];
	}
}
