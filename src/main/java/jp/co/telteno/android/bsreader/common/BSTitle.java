/*
 * Drives the title phase of the reader. On its first call procTitle captures display rects, draws
 * the title into an offscreen image, shows the splash and loads settings; on every call it then
 * reads face data, gets sync info on the first call only, and reads prog data in viewer mode 2.
 * paintTitle copies that offscreen image to the screen below a status-bar offset that it measures
 * once and caches in BSCanvasImage. The static end flag lets other code ask whether a title pass
 * has completed.
 */
package jp.co.telteno.android.bsreader.common;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import jp.co.telteno.android.bsreader.bs.AbstractBSCanvas;
import jp.co.telteno.android.bsreader.bs.AbstractBSViewer;
import jp.co.telteno.android.bsreader.bs.BSCanvasImage;
import jp.co.telteno.android.bsreader.composite.BSComposite;
import jp.co.telteno.android.bsreader.error.BSException;
import jp.co.telteno.android.bsreader.error.ErrorCode;
import jp.co.telteno.android.bsreader.graphics.Graphics;
import jp.co.telteno.android.bsreader.graphics.Image;
import jp.co.telteno.android.bsreader.jpeg.BSProg;
import jp.co.telteno.android.bsreader.setting.BSSetting;
import jp.co.telteno.android.dnpstream.syncaccessor.BSSyncManager;

public class BSTitle implements BSDef {
	/**
	 * Filled from getRealDisp on the first pass; its width and height give the rotation centre in
	 * wide mode.
	 */
	private int[]		m_rcRealDisp  = new int[4];			// キャンバス全体 x,y,width,height
	private int[]		m_rcScrDisp = new int[4];			// 読込のターゲット表示  RectF 
	private int[]		m_rcDisp = new int[4];				// 現在の表示位置		RECT
	private AbstractBSCanvas		m_canvas = null;//現在のキャンバスを格納します。
	AbstractBSViewer m_parent = null;//親を格納します。
	// 任意の拡大・縮小・回転処理用
	private	BSCanvasImage			m_BSImage = null;
	public BSTitle(AbstractBSCanvas canvas) {
		m_canvas = canvas;
		m_parent = (AbstractBSViewer)m_canvas.getContext();
		m_BSImage = m_canvas.m_BSImage;
	}
	
	/**
	 * Replaces the canvas master. A null from getControlFile fails, an empty file succeeds without
	 * building a composite, and a version mismatch reports an error while parsing still goes
	 * ahead.
	 */
	private boolean getMasterBin() {
		// 既存 master.bin 解放
		if (m_canvas.m_master != null) {
			m_canvas.m_master = null;
		}
		//master.binを読み込みます。
		byte[] bin = m_canvas.getControlFile("master.bin", 1, 16 * 17);
		if (bin == null) return false;
		if (bin.length==0) return true;

		// ファイルバージョンの整合性チェック
		int fileVersion = BSLib.getByte(bin, 4);
		int fileRevision = BSLib.getByte(bin, 5);
		if (BSFace.checkViewerVersion(fileVersion, fileRevision) == false) {
			// このビューアのバージョン以上のmaster.binが指定されました。
			m_canvas.m_error.procError(new BSException(ErrorCode.ERRCODE_FILEVERSION));
		}

		// master.bin 解析／格納
		m_canvas.m_master = new BSComposite(bin);
		m_canvas.m_master.initMasterBin(fileVersion,fileRevision);

		return true;
	}

	/**
	 * Static, so every instance shares it; procTitle clears it at entry and sets it only after a
	 * full successful pass.
	 */
	private	static	boolean		m_fProcTitleEnd = false;	// ProcTitleが終了したか

	// ProcTitleが終了したか
	public static boolean	isProcTitleEnd(){
		return m_fProcTitleEnd;
	}

	// 画像データ更新
	public void paintTitle(Graphics g, int id){
		// A value of -1 means not yet measured; if setSystemBarHeight fails the value stays -1, so
		// the next paint tries again.
		if(m_canvas.m_BSImage.getSystemBarHeight() == -1){
			// ステータスバーの高さを計算
			int nTop = 0;
			
			if(AbstractBSViewer.isOverHoneyComb() == true){
				// ＯＳバージョン(>=3.0)
				WindowManager wm = (WindowManager)m_canvas.getContext().getSystemService(Context.WINDOW_SERVICE);
				Display disp = wm.getDefaultDisplay();
				int dispw = BSCanvasImage.getWidth(disp);	// ここに実際の幅・高さがくる
				int disph = BSCanvasImage.getHeight(disp);
				int canw  = m_canvas.getWidth();
				int canh  = m_canvas.getHeight();
				int	dispLen=0;
				int	canLen=0;
				// Matches canvas sides to display sides in either orientation to find which axis
				// lost space. For an 800x1280 display and an 800x1230 canvas, neither canvas
				// height test matches and canw is not 1280, so the final branch gives 1280 - 1230
				// = 50.
				if(canh == disph){			// 全く同じになる場合もある
					if(canw == dispw){
						dispLen = disph;
						canLen = canh;
					}
					else{
						dispLen = dispw;
						canLen = canw;
					}
				}
				else if(canh == dispw){		// ひっくり返ると本来の幅・高さが入れ替わってしまう
					if(canw == disph){
						dispLen = dispw;
						canLen = canh;
					}
					else{
						dispLen = disph;
						canLen = canw;
					}
				}
				else {
					if(canw == disph){
						dispLen = dispw;
						canLen = canh;
					}
					else{
						dispLen = disph;
						canLen = canh;
					}
				}
				// On older systems nTop stays 0, and a negative difference is clamped to 0 before
				// it is stored.
				nTop = dispLen - canLen;
			}

			try{
				if(nTop < 0)	nTop = 0;
				m_canvas.m_BSImage.setSystemBarHeight(m_canvas.getContext(), nTop);
			}catch(Exception e){
				// 失敗しても次回に掛ける
			}
		}

		int[]	rctDst = new int[4];

		rctDst[0] = m_rcDisp[0];
		// The destination starts below the status bar, while the source keeps the display rect.
		rctDst[1] = m_canvas.m_BSImage.getSystemBarHeight();
		rctDst[2] = m_rcDisp[2];
		rctDst[3] = m_rcDisp[3];
		if(m_canvas.m_face != null && m_canvas.m_face.isWideMode()){
			// Wide mode turns the whole drawing 180 degrees about the centre of the real display
			// and restores it after the copy.
			g.drawCanvasTurn(180, (int)(m_rcRealDisp[2]/2), (int)(m_rcRealDisp[3]/2));
		}

		// The first pass copies the offscreen image directly; a re-initialisation uses copyWide
		// with the image's current scale.
		if(m_fProcTitleFirstEnd == false){
			BSLib.copyOffscr(rctDst, m_BSImage.m_imgDisp, null, g, m_rcDisp, m_rcScrDisp, true);
		}
		else{
			BSLib.copyWide(g,m_BSImage.m_imgDisp,null,m_rcDisp,m_rcScrDisp,m_BSImage.getScale(),true);
		}

		if(m_canvas.m_face != null && m_canvas.m_face.isWideMode()){
			g.drawCanvasRestore();		// 戻し
		}
	}

	/**
	 * Set on each procTitle call; paintTitle reads it to choose the copy routine.
	 */
	private	boolean		m_fProcTitleFirstEnd;

	public boolean procTitle(boolean fProcTitleFirstEnd){
		// The proc pushed here is popped just before the success return.
		m_canvas.pushProc(1);

		m_fProcTitleEnd = false;

		// ProcTitleを複数回呼ばれることがあるので初回判断フラグ保持
		m_fProcTitleFirstEnd = fProcTitleFirstEnd;

		//用意したタイトルを表示します。
		BSCanvasImage bsimg = m_canvas.m_BSImage;
		// パラメータは保存しとく
		if(m_fProcTitleFirstEnd == false){
			// On the first pass all three rects start as the real display, and any old offscreen
			// image is dropped before a new one of that size is made.
			m_rcRealDisp = bsimg.getRealDisp();
			BSLib.copyRECT(m_rcScrDisp, m_rcRealDisp);
			BSLib.copyRECT(m_rcDisp, m_rcRealDisp);

			if(m_BSImage.m_imgDisp != null){
				// 古いのがあるので解放
				m_BSImage.m_imgDisp = null;
				m_BSImage.m_graDisp = null;
				System.gc();
			}
			// 作成
			m_BSImage.m_imgDisp = Image.createImage(m_rcDisp[2], m_rcDisp[3]);
			m_BSImage.m_graDisp = m_BSImage.m_imgDisp.getGraphics();
			m_canvas.drawTitle(m_BSImage.m_graDisp, m_rcDisp, m_rcScrDisp, false);
			m_canvas.paintWait();
			
		// The splash is posted to the UI thread, and runnerWait(1000) runs before the settings are
		// loaded.
		m_parent.runOnUiThread(new ShowSplashDialogRunnable(this));

		BSLib.runnerWait(1000);
		// 設定値の取得
		Context context = m_canvas.getContext();
		BSSetting.createSetting(context, context.getResources());
		BSMedia.reflectSetting(context);
		}
		else{
			// 再初期化の場合
			bsimg.getAllDispSize(m_rcDisp,m_rcScrDisp, m_rcRealDisp);
		}

		// Face.bin 読込処理
		if(m_canvas.readFaceBin() == false) return false;

		// 初回のみ同期情報を取得
		if(m_fProcTitleFirstEnd == false){
			BSSyncManager.getInstance().getBookReedSequence(m_canvas.m_face);
		}
		// prog 読込処理
		if(m_canvas.m_face.getViewerMode() == 2){
			// Viewer mode 2 also needs prog data, and a null read fails the pass.
			byte[] bin = m_canvas.getControlFile(BSLib.mkFileName(0, 0, m_canvas.m_master, "prog"),2,16);

			if (bin == null) return false;
			m_canvas.m_prog = new BSProg(m_canvas.m_face,bin);
		}

		m_canvas.popProc();
		// The end flag is set and the splash dismissed only here, so any earlier false return
		// leaves both unchanged.
		m_fProcTitleEnd = true;
		m_parent.dismissSplashDialog();
		return true;
	}
}
