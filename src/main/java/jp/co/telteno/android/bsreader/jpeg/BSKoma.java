/*
 * Shows a book page by page, step by step, and reacts to keys, touch and menus while it runs.
 * procJpegview is the entry point. setupJpegview calls initJpegview to build the helpers and
 * display buffers, then setupKoma to decode the page's image sections, then setupKomaStep to read
 * one step record and position the view. A polling loop with a 40 ms sleep then offers each tick
 * to a chain of handlers (transition, scroll, sound, event, auto-step, dialog, sound-end,
 * wait-time, seek bar); only an idle tick reaches caption, hot-area blink, key and option-menu
 * handling. All drawing goes into the shared BSCanvasImage buffers, which paintJpegview copies to
 * the screen. exitJpegview releases everything and must be the last call.
 */
package jp.co.telteno.android.bsreader.jpeg;

import android.util.Log;

import app.book.local.Highlight;
import app.reader.ids.MenuIds;

import java.lang.reflect.Array;
import java.util.concurrent.TimeUnit;

import jp.co.telteno.android.bsreader.bs.AbstractBSCanvas;
import jp.co.telteno.android.bsreader.bs.AbstractBSViewer;
import jp.co.telteno.android.bsreader.bs.BSCanvasImage;
import jp.co.telteno.android.bsreader.common.BSDef;
import jp.co.telteno.android.bsreader.common.BSMenuDef;
import jp.co.telteno.android.bsreader.common.BSDialog;
import jp.co.telteno.android.bsreader.common.BSFace;
import jp.co.telteno.android.bsreader.common.BSLib;
import jp.co.telteno.android.bsreader.common.BSMedia;
import jp.co.telteno.android.bsreader.common.BSMenu;
import jp.co.telteno.android.bsreader.common.BSObfuscate;
import jp.co.telteno.android.bsreader.composite.BSComposite;
import jp.co.telteno.android.bsreader.dl.AbstractBSAsync;
import jp.co.telteno.android.bsreader.dl.AbstractBSDL;
import jp.co.telteno.android.bsreader.error.BSError;
import jp.co.telteno.android.bsreader.error.BSException;
import jp.co.telteno.android.bsreader.error.ErrorCode;
import jp.co.telteno.android.bsreader.extentiondata.PointerInt;
import jp.co.telteno.android.bsreader.graphics.Font;
import jp.co.telteno.android.bsreader.graphics.Graphics;
import jp.co.telteno.android.bsreader.graphics.Image;
import jp.co.telteno.android.bsreader.resource.ResString;
import jp.co.telteno.android.bsreader.resource.ResourceString;
import jp.co.telteno.android.bsreader.touch.BSTouch;
import jp.co.telteno.android.bsreader.touch.Coordinate;
import jp.co.telteno.android.dnpstream.syncaccessor.BSSyncManager;

/**
 * pページ描画クラス
 */
public class BSKoma implements BSDef {
	/**
	 * Owning canvas; the constructor copies every shared collaborator from it, so they must
	 * already be set up when this object is built.
	 */
	private AbstractBSCanvas m_canvas = null;
	/**
	 * The canvas context cast to the viewer; it supplies the main-menu state, the seek-bar target,
	 * the configuration semaphore and runOnUiThread.
	 */
	AbstractBSViewer m_parent = null;
	/**
	 * Receives error codes from asyncGetFile and setup failures through procError.
	 */
	private BSError m_error = null;
	/** サーバーアクセスエラー */
	private BSFace m_face = null;
	/**
	 * Program binary accessor; every page, step, caption, hot-area and safety-frame record is read
	 * from getProgBin at offsets it returns.
	 */
	private BSProg m_prog = null;
	/**
	 * Null when no composite is present; initJpegview, createKomaGraphics, setupJpegview and the
	 * index jump branch on this.
	 */
	private BSComposite m_master = null;
	/**
	 * Download layer; setupKoma takes page bytes from getFileDB and exitJpegview waits on isDLFlag
	 * before calling exitDL.
	 */
	private AbstractBSDL m_dl = null;
	/** サーバーアクセス */
	private AbstractBSAsync m_async = null;
	/** サーバーアクセス並列リソースダウンロード */
	private BSCanvasImage m_BSImage = null;
	
	/**
	 * Touch input; disabled around page loads so taps cannot arrive while sheets are being
	 * replaced.
	 */
	private BSTouch m_Touch = null;
	/** タッチ */
	private BSMenu m_menu = null;
	/** メニュー関係 */
	protected BSMedia m_media = null;
	/** サウンド */
	protected BSKomaSnd m_komaSnd = null;
	/**
	 * Event helper; it also reads this object's state through the accessors at the bottom of the
	 * class.
	 */
	private BSKomaEvent m_komaEvt = null;
	/** イベント */
	private BSKomaTrans m_komaTrans = null;
	/** トランジション */
	protected KomaExtentionData m_komaExtensionData = null;

	/**
	 * All rectangle arrays here are [x, y, width, height] and are filled in place by
	 * getAllDispSize in initJpegview, so they must stay non-null until exitJpegview.
	 */
	private int[] m_rcRealDisp = new int[4];
	/** 共通：タイトル分を除いた表示領域 実際の表示サイズ */
	private int[] m_rcScrDisp = new int[4];
	/** 共通：タイトル分を除いた表示領域 スクリーンサイズ */
	private int[] m_rcDisp = new int[4];
	/** 共通：タイトル分を除いた表示領域 表示サイズ */
	private int m_nScale = 100;
	/** ページ：表示スケール(%指定) */
	private boolean m_fKomaViewerResult = false;
	/** ページ：次コマ移動チェックフラグ */
	private byte[] m_pbKomabin = null;
	/** ページ：分割されたpp圧縮データ(全データ格納していることになっている。) */
	private byte[] m_pbKomasec = null;
	/** ページ：分割されたpp圧縮データ(セクションデータのみ格納している) */
	private int[] m_ptKomaOff = new int[2];
	/** ページ：現在表示されているオフセット */
	private int[][] m_whSheet = (int[][]) Array.newInstance(int.class, 4, 2);
	/** ページ：現在表示されているチャンクのサイズ */
	private int m_nKomaImgW;
	/** ページ：x方向の表示チャンク数 */
	private int m_nKomaImgH;
	/** ページ：y方向の表示チャンク数 */
	private int m_nKomaStepCnt;
	/** ページ：コマの表示ステップ数 */
	private int m_nKomaBlnCnt;
	/** ページ：コマのバルーン数 */
	private int m_nKomaFlg;
	/** ページ：コマの設定フラッグ */
	private int m_nKomaBackCol;
	/** ページ：コマの背景色 */
	private int m_nKomaStepNo;
	/** ページ：コマのステップ表示ステップNo */
	int			m_nKomaNo;
	/** ページ：現在のコマNo */
	private int m_nKomaTransNo;
	/** ページ：コマ間のトランジション */
	private int m_nKomaTransTime;
	/** ページ：コマ間のトランジションSEC(1/100秒) */
	private int m_nKomaTransFlg;
	/** ページ：コマの別版識別コード */
	private int m_nKomaSafetyFrame;
	/** ページ：セーフティフレーム */
	private int m_nKomaSoundCount;
	/** ページ：音設定数 */
	private int m_nKStepSndFlg;
	/** しステップ：サウンド再生終了後のステップまで進まない */
	private int m_nKStepSndNo;
	/** しステップ：サウンド番号 */
	private int m_nKStepBlnNo;
	/** しステップ：吹き出し番号 */
	private int m_nKStepBlnX;
	/** しステップ：吹き出しＸ座標 */
	private int m_nKStepBlnY;
	/** しステップ：吹き出しＹ座標 */
	private int m_nKStepX;
	/** しステップ：コマのステップ表示Ｘ座標 */
	private int m_nKStepY;
	/** しステップ：コマのステップ表示Ｙ座標 */
	private int m_nKStepScrlTime;
	/** しステップ：スクロール時間(1/10秒) */
	private int m_nKStepFlg;
	/** しステップ：ステップの設定フラッグ */
	private int m_nKStepEvtNo;
	/** しステップ：イベント番号 */
	private int m_nKStepEvtParam;
	/** しステップ：イベントパラメータ */
	private boolean m_fKomaAutostep;
	/** ｽﾃｯﾌﾟ：自動ステップフラグ */
	private int m_nKomaAutostepTime;
	/** ｽﾃｯﾌﾟ：自動ステップ起動時間 */
	private long m_nKomaAutostepMillis;
	/** ｽﾃｯﾌﾟ：自動ステップミリ秒 */

	private boolean m_fKomaCaption;
	/** 解説表示フラグ */
	private int m_nKomaCaptionStep;
	/** 解説表示ステップカウント */
	private String m_strKomaCaption = null;
	/** 解説表示文字列 */
	private int m_rgbKomaCaptionFore;
	/** 解説表示色 */
	private int m_rgbKomaCaptionBack;
	/** 解説表示背景色 */
	private int[] m_rcKomaCaptionBox = new int[4];
	/** 解説表示ボックス領域 */
	private int m_nKomaCaptionW;
	/** 解説表示の幅 */
	private int m_nKomaCaptionX;
	/** 解説表示のX座標 */

	private boolean m_fKomaHotRect;
	/** コマのホットエリア有効時true */
	private boolean m_fKomaHotRectShow;
	/** 点滅表示フラグ */
	private int m_nKomaHotRectStep;
	/** 点滅表示ステップカウント */
	private int[] m_rcKomaHotRectBox = new int[4];
	/** 点滅表示ボックス領域 */

	private byte[] m_bKomaHotList = null;
	/** ホットエリアリスト */
	private byte[] m_bBalloonList = null;
	/** バルーンリスト */
	private int m_nKStepWaitTime;
	/** ステップ：待ち時間 */

	private int m_nKStepHotRect;
	/** しステップ：コマのホットエリア番号 */
	private int m_nKStepCaption;
	/** しステップ：解説番号 */

	private boolean m_fKomaScrollPause;
	/** スクロール一時停止フラグ */
	private boolean m_fScrollBack; // 現在スクロールしているのが前方向に戻るスクロールか？
	/**
	 * Set by setupKomaScroll so that the first komaScroll tick restarts the count at 0 instead of
	 * adding 80 ms.
	 */
	private boolean m_fScrlTimerFirst; // 最初のタイマーは無視
	/**
	 * Shift from calcKomaSafetyGap; it is added to the step position and subtracted from balloon
	 * and hot-area coordinates, so all of them stay in the same coordinate frame.
	 */
	private int m_ptKomaOffGap[] = new int[2];
	/** ページ：現在表示されているオフセットのセーフティフレーム補正後のオフセット */
	private int[] m_ptScrlBegin = new int[2];
	/** スクロール処理用 */
	private int[] m_ptScrlEnd = new int[2];
	/** スクロール処理用 */
	private int m_nScrlCount; // スクロール現在時間
	/**
	 * Total scroll time in milliseconds (scroll byte × 100); komaScroll uses it as the divisor of
	 * its linear interpolation.
	 */
	private int m_nScrlTime;
	/** スクロール時間 */
	private byte[] m_bScrlList = null;
	/** スクロールリスト */

	private boolean m_fKomaSndEndAutoStep;
	/** 再生終了後、次へ */

	private Font m_font = new Font(15);
	/** フォント */

	public BSKoma(AbstractBSCanvas canvas) {
		// Only copies references; no page data is loaded until procJpegview runs.
		m_canvas = canvas;
		m_parent = (AbstractBSViewer) canvas.getContext();
		m_face = m_canvas.m_face;
		m_prog = m_canvas.m_prog;
		m_master = (BSComposite) m_canvas.m_master;
		m_error = m_canvas.m_error;
		m_dl = m_canvas.m_dl;
		m_async = m_canvas.m_async;
		m_BSImage = m_canvas.m_BSImage;
		m_Touch = m_canvas.m_Touch;
		m_menu = m_canvas.m_menu;
		m_media = m_canvas.m_media;
	}

	/**
	 * Finds the page size by summing the widths along the first row (index x) and the heights down
	 * the first column (index y × width), because sheets are stored row by row; for a 2×2 grid
	 * with widths 300 and 200 and heights 400 and 100 this gives 500×500. It always returns true.
	 */
	private boolean calcSheetSize(int[] size) { // SIZE_t size
		BSLib.setSIZE(size, 0, 0);
		for (int x = 0; x < m_nKomaImgW; ++x) {
			size[0] += m_whSheet[x][0];
		}
		for (int y = 0; y < m_nKomaImgH; ++y) {
			size[1] += m_whSheet[y * m_nKomaImgW][1];
		}
		return true;
	}

	/**
	 * Builds three per-step lists for the current page: the balloon number (step byte 5), the
	 * hot-area number (byte 12, only from file version 3.3) and a scroll mark. The new arrays are
	 * zero-filled, so steps without data read as 0.
	 */
	private boolean createKomaEventList() {
		m_bBalloonList = null;
		m_bKomaHotList = null;
		m_bScrlList = null;
		m_bBalloonList = new byte[m_nKomaStepCnt];
		m_bKomaHotList = new byte[m_nKomaStepCnt];
		m_bScrlList = new byte[m_nKomaStepCnt];
		byte[] bin_buf = m_prog.getProgBin();
		int[] pt = new int[2];
		int[] pt_before = new int[2];
		for (int step = 0; step < m_nKomaStepCnt; ++step) {
			int off = m_prog.getProgKomaStepOff(m_nKomaNo, step);
			m_bBalloonList[step] = (byte) BSLib.getByte(bin_buf, off + 5);

			if (m_face.checkFileVersionOver(3, 3)) {
				m_bKomaHotList[step] = (byte) BSLib.getByte(bin_buf, off + 12);
			}
			pt[0] = BSLib.getShort(bin_buf, off + 0);
			pt[1] = BSLib.getShort(bin_buf, off + 2);
			// A step gets scroll mark 1 when its x/y (bytes 0–3) differ from the previous step's;
			// step 0 is never marked, and pt_before is refreshed only when the point changes.
			if (step != 0) {
				if (BSLib.equalPOINT(pt, pt_before)) {
					continue;
				} else {
					m_bScrlList[step] = 0x01;
				}
			}
			BSLib.copyPOINT(pt_before, pt);
		}
		return true;
	}

	/**
	 * Allocates the back buffer at display size and seeds it either with the title or with a copy
	 * of the current display image, then replaces the display image with a fresh one copied from
	 * that buffer. Any Exception makes it return false, and initJpegview then aborts.
	 */
	private boolean createKomaGraphics() {
		boolean rc = false;
		try {
			// Collection is requested before two full-display images are allocated.
			System.gc();
			System.gc();
			m_BSImage.m_imgBf = Image.createImage(m_rcDisp[2],
					m_rcDisp[3]);
			m_BSImage.m_graBf = m_BSImage.m_imgBf.getGraphics();
			// Without a composite, or with composite status 0, the title is drawn; otherwise the
			// existing display image is carried over at 100 %.
			if (m_master == null || m_master.getStatus() == 0) {
				if (m_BSImage.m_imgDisp.getWidth() == m_rcDisp[2]
						&& m_BSImage.m_imgDisp.getHeight() == m_rcDisp[3]) {
					m_canvas.drawTitle(m_BSImage.m_graBf,
							m_rcDisp, m_rcScrDisp, false);
				} else {
					Image imgTitle = Image.createImage(
							m_rcScrDisp[2],
							m_rcScrDisp[3]);
					Graphics graTitle = imgTitle.getGraphics();
					m_canvas.drawTitle(graTitle, m_rcScrDisp, m_rcScrDisp,
							false);
					// Inverse of the display scale, in percent: m_nScale 200 gives 50, m_nScale
					// 150 gives about 66.7.
					float scale = 100f / m_nScale * 100f;

					BSLib.copyScaledOffscr(m_BSImage.m_graBf, m_BSImage.m_imgBf, imgTitle,
							m_rcDisp, null, scale, false, false);
					
					imgTitle.recycle();					
				}
			} else {
				BSLib.copyScaledOffscr(m_BSImage.m_graBf, m_BSImage.m_imgBf, m_BSImage.m_imgDisp,
						m_rcDisp, null, 100f, true, false);
			}
			// The old m_imgDisp is read above before it is replaced here, so these steps must stay
			// in this order.
			m_BSImage.m_imgDisp = Image.createImage(m_rcDisp[2],
					m_rcDisp[3]);
			m_BSImage.m_graDisp = m_BSImage.m_imgDisp.getGraphics();
			BSLib.copyOffscr(null, m_BSImage.m_imgBf, null, m_BSImage.m_graDisp,
					m_rcDisp, m_rcScrDisp, false);
			rc = true;
		} catch (Exception e) {
			rc = false;
		}
		return rc;
	}

	/**
	 * Draws the caption strip into g: it clears the box to the background colour, then draws the
	 * text vertically centred in the box at the scrolling x set by komaCaption. In wide mode the
	 * canvas is turned 270° about the display centre, and the matching drawCanvasRestore at the
	 * end must stay paired with it.
	 */
	private void darwKomaCaption(Graphics g, boolean fTitle) {

		if (m_fKomaCaption) {

			if(m_face.isWideMode() ){
				
				m_rcKomaCaptionBox[ 1 ] = m_rcKomaCaptionBox[ 1 ] + m_rcDisp[ 2 ] / 2;
				g.drawCanvasTurn( 270.0f, m_rcDisp[ 2 ] / 2, m_rcDisp[ 3 ] / 2 );
				m_rcKomaCaptionBox[ 1 ] =  m_rcKomaCaptionBox[ 1 ] - m_rcDisp[ 2 ] / 2 ;
			}
			
			// 背景クリア
			BSLib.clipOffscr(g, m_rcKomaCaptionBox, m_rcDisp, m_rcScrDisp,
					m_rcRealDisp, fTitle);
			BSLib.fillOffscr(m_rcKomaCaptionBox, g, m_rgbKomaCaptionBack,
					m_rcDisp, m_rcScrDisp, fTitle);
			// 文字描画
			BSLib.putString(g, m_strKomaCaption, m_rgbKomaCaptionFore,
					m_nKomaCaptionX, m_rcKomaCaptionBox[1] + m_rcKomaCaptionBox[3] / 2,
					16, m_font, m_rcScrDisp[0],
					m_rcScrDisp[1], fTitle);
			// A null rectangle resets the clip, so later drawing is no longer confined to the
			// caption box.
			BSLib.clipOffscr(g, null, m_rcDisp, m_rcScrDisp, m_rcRealDisp,
					fTitle);
			
			if(m_face.isWideMode() ){
				g.drawCanvasRestore();
			}
		}
	}

	/**
	 * Tints the hot areas of the step group that contains the current step. A group is bounded by
	 * steps that either have no balloon and no hot area or carry a scroll mark. For balloons
	 * [0,1,0,0], hot areas [0,0,2,0], no scroll marks and current step 1, the first loop gives
	 * start 0 and end 3, so step 2's hot area is filled. A hot area on a step that has a balloon
	 * is drawn only when that step is current.
	 */
	private void darwKomaHotFill(Graphics g, boolean fTitle) {
		if (m_fKomaHotRect == false)
			return;
		int[] rcHotBox = new int[4];
		int start = 0;
		int end = 0;
		for (end = 0; end < m_nKomaStepCnt; ++end) {
			if ((m_bBalloonList[end] != 0 || m_bKomaHotList[end] != 0)
					&& m_bScrlList[end] == 0) {
				continue;
			}
			if (m_nKomaStepNo < end) {
				break;
			}
			start = end;
		}
		// ホットエリア存在領域クリア
		int[] rcBase = new int[4];
		// Hot rectangles are clipped to the screen-size area before being zoomed with mode 2 and
		// filled with the fixed colour 0x330000FF.
		BSLib.setRECT(rcBase, 0, 0, m_rcScrDisp[2], m_rcScrDisp[3]);
		for (int n = start; n < end; ++n) {
			if (m_bKomaHotList[n] != 0
					&& (m_bBalloonList[n] == 0 || n == m_nKomaStepNo)) {
				setupKomaHotFill(m_bKomaHotList[n], rcHotBox);
				if (BSLib.intersectRect(rcHotBox, rcBase, rcHotBox)) {
					BSLib.zoomRECT(rcHotBox, rcHotBox, m_nScale, 2);
					BSLib.fillOffscr(rcHotBox, g, 0x330000FF, m_rcDisp,
							m_rcScrDisp, fTitle);
				}
			}
		}
	}

	/**
	 * Draws the hot-area frame with alpha 0xFF or 0, depending on the blink state that komaHotRect
	 * toggles.
	 */
	private void darwKomaHotRect(Graphics g, boolean fTitle) {
		if (m_fKomaHotRect == false)
			return;
		int alpha = (m_fKomaHotRectShow ? 0xFF : 0);
		BSLib.frameOffscr(m_rcKomaHotRectBox, g, alpha, m_rcDisp, m_rcScrDisp,
				fTitle);
	}

	/**
	 * Draws the visible part of the page into g. The page origin in display space is the negated
	 * m_ptKomaOff, optionally shifted by diff. Uncovered display areas are filled with the page
	 * background colour, then each sheet's overlap with the display is blitted, and finally the
	 * balloon is drawn. Example: with offset (100,50) and a 300×200 first sheet on a 240×320
	 * display, the overlap is (0,0,200,150), taken from source point (100,50).
	 */
	private void drawKomaOffscr(Graphics g, int[] diff, boolean fTitle) {
		int screen_left = m_ptKomaOff[0];
		int screen_top = m_ptKomaOff[1];
		int diff_x = 0;
		int diff_y = 0;
		if (diff != null) {
			diff_x = diff[0];
			diff_y = diff[1];
		}
		int sheet_left = screen_left + diff_x;
		int sheet_top = screen_top + diff_y;
		// ページサイズ取得
		int[] size = new int[2];
		if (!calcSheetSize(size))
			return;
		int[] rcImage = new int[4];
		int[] rcSheet = new int[4];
		int[] rcTmp = new int[4];
		int[][] rcGap = new int[4][4];
		// ページ領域以外クリア
		rcTmp[0] = 0;
		rcTmp[1] = 0;
		rcTmp[2] = m_rcDisp[2];
		rcTmp[3] = m_rcDisp[3];
		rcSheet[0] = -sheet_left;
		rcSheet[1] = -sheet_top;
		rcSheet[2] = size[0];
		rcSheet[3] = size[1];
		// diffRect yields up to four rectangles of the display that the page does not cover;
		// gapNum 0 means the page fills the display.
		int gapNum = BSLib.diffRect(rcSheet, rcTmp, rcGap, 0);

		if (gapNum != 0) {
			// 背景色塗りつぶし
			BSLib.setColorRGB(g, m_nKomaBackCol);
			for (int n = 0; n < gapNum; ++n) {
				BSLib.fillOffscr(rcGap[n], g, m_nKomaBackCol, m_rcDisp, m_rcScrDisp,
						fTitle);
			}
		}
		rcSheet[1] = -sheet_top;
		int gapIndex = 0;
		int top = 0;
		for (int y = 0; y < m_nKomaImgH; ++y) {
			rcSheet[0] = -sheet_left;
			int left = 0;
			// gapIndex walks the sheets row by row, matching the y × width + x order used by
			// setupKoma and calcSheetSize.
			for (int x = 0; x < m_nKomaImgW; ++x, ++gapIndex) {
				if (m_BSImage.m_imgSheet[gapIndex] == null) {
					continue;
				}
				rcSheet[2] = m_whSheet[gapIndex][0];
				rcSheet[3] = m_whSheet[gapIndex][1];
				if (BSLib.intersectRect(rcImage, rcTmp, rcSheet)) {
					int imgx = rcImage[0] + sheet_left - left;
					int imgy = rcImage[1] + sheet_top - top;
					// With fTitle set, destinations are shifted by the screen rectangle's origin,
					// so the same routine can draw straight onto the screen.
					if (fTitle) {
						rcImage[0] += m_rcScrDisp[0];
						rcImage[1] += m_rcScrDisp[1];
					}
					g.drawRegion(m_BSImage.m_imgSheet[gapIndex], imgx, imgy, rcImage[2],
							rcImage[3], 0, rcImage[0],
							rcImage[1], Graphics.LEFT | Graphics.TOP);
					
				}
				rcSheet[0] += rcSheet[2];
				left += rcSheet[2];
			}
			rcSheet[1] += rcSheet[3];
			top += rcSheet[3];
		}
		// The balloon is not drawn while scrolling, for steps without a balloon, or when no
		// balloon image is loaded.
		if (m_canvas.isScroll() || m_nKStepBlnNo == 0 || m_BSImage.m_imgBalloon == null) {
			return;
		}
		rcSheet[0] = m_nKStepBlnX - diff_x;
		rcSheet[1] = m_nKStepBlnY - diff_y;
		rcSheet[2] = m_BSImage.m_imgBalloon.getWidth();
		rcSheet[3] = m_BSImage.m_imgBalloon.getHeight();
		if (BSLib.intersectRect(rcImage, rcTmp, rcSheet)) {
			int imgx = rcImage[0] - rcSheet[0];
			int imgy = rcImage[1] - rcSheet[1];
			if (fTitle) {
				rcImage[0] += m_rcScrDisp[0];
				rcImage[1] += m_rcScrDisp[1];
			}
			g.drawRegion(m_BSImage.m_imgBalloon, imgx, imgy, rcImage[2], rcImage[3],
					0, rcImage[0], rcImage[1], Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Tears the view down: it stops sound, polls every 40 ms until the download flag clears (an
	 * interrupt stops the wait), shuts the downloader, restores menu, touch and key state, and
	 * recycles images. The arrays nulled below are created only by field initialisers, so the
	 * instance cannot be set up again afterwards.
	 */
	private void exitJpegview() {
		if (null != m_media) {
			m_media.stopSound();
		}
		while (m_dl.isDLFlag()) {
			try {
				Thread.sleep(40);
			} catch (Exception e) {
				break;
			}
		}
		m_dl.exitDL();

		// オプションメニュー描画を停止します。
		m_canvas.setOptionMenuVisible(false);

		// タッチによるスライドイベントを許可します。
		m_Touch.setTouchDragEnable(true);

		// タッチイベントを無効化します。
		m_Touch.setTouchEventEnable(false);

		// キー入力を有効化します。
		m_canvas.setDisenableKey(false);

		m_BSImage.recycleImages();

		m_rcRealDisp = null;
		m_rcScrDisp = null;
		m_rcDisp = null;
		m_pbKomabin = null;
		m_pbKomasec = null;
		m_ptKomaOff = null;
		m_whSheet = null;
		m_rcKomaCaptionBox = null;
		m_rcKomaHotRectBox = null;
		m_bKomaHotList = null;
		m_bBalloonList = null;
		m_ptScrlBegin = null;
		m_ptScrlEnd = null;
		m_bScrlList = null;
		m_komaSnd = null;
		m_komaEvt = null;
		m_komaTrans = null;
		m_komaExtensionData = null;
		System.gc();
	}

	private int getProcSP() {
		return m_canvas.getProcSP();
	}

	/**
	 * Returns the byte length of the extension block at the end of the page data, or 0 without
	 * extension data, before file version 5.0, or when setUpExtensionData fails. The count passed
	 * is sheets + balloons + sounds: a 2×1 grid with 3 balloons and 1 sound gives 6. The size
	 * returned includes 8 extra bytes.
	 */
	private int getkomaExtensionDataSize() {
		if (null != m_komaExtensionData && m_face.checkFileVersionOver(5, 0)) {
			int sheetSize = m_nKomaImgW * m_nKomaImgH;
			int balloonSize = m_nKomaBlnCnt;
			int komaSoundMax = m_nKomaSoundCount;
			int komaAllSoundlSize = sheetSize + balloonSize + komaSoundMax;
			if (!m_komaExtensionData.setUpExtensionData(m_pbKomabin,
					komaAllSoundlSize)) {
				return 0;
			}
			return m_komaExtensionData.getExtentionDataSize() + 8;// total 8byte
		}
		return 0;
	}

	/**
	 * Creates the sound, event and transition helpers (the extension helper only when
	 * isExtention50 holds), reads the display rectangles and scale, and builds the buffers.
	 * Without a composite it resumes at the sync manager's last page unless that is -1. It must
	 * run before setupKoma, which relies on m_imgSheet and the rectangles.
	 */
	private boolean initJpegview() {
		m_komaSnd = new BSKomaSnd(this);
		m_komaEvt = new BSKomaEvent(m_canvas, this);
		m_komaTrans = new BSKomaTrans(m_canvas, this);
		if (m_face.isExtention50()) {
			m_komaExtensionData = new KomaExtentionData();
		}
		m_BSImage.getAllDispSize(m_rcDisp, m_rcScrDisp, m_rcRealDisp);
		m_nScale = m_BSImage.getScale();
		if (!createKomaGraphics()) {
			return false;
		}
		m_pbKomabin = null;
		m_pbKomasec = null;
		// Four slots, matching the four-entry loop in setupKoma and the four rows of m_whSheet.
		m_BSImage.m_imgSheet = new Image[4];
		if (m_master == null) {
			int pageIndex = BSSyncManager.getInstance().getLastPageNo();
			if (pageIndex != -1) {
				m_nKomaNo = pageIndex;
			}
		}
		return true;
	}

	private boolean isProcLoop(int level) {
		return m_canvas.isProcLoop(level);
	}

	private boolean isUpdate() {
		return m_canvas.isUpdate();
	}

	/**
	 * Advances one step within the page, or past the last step turns the page. Page-flag bit 0x10
	 * blocks turning; bit 8 or the last file ends the contents instead, which stops auto-step,
	 * re-enables keys and calls selContentsFinish. From asyncGetFile, 0 means wait with asyncWait,
	 * 1 goes straight on, and any other code is raised as an error. The new page opens at step 0
	 * and starts its transition.
	 */
	private void jpegNextstep() {
		if (m_nKomaStepNo + 1 < m_nKomaStepCnt) {
			// 次のしへ
			if (setupKomaStep(m_nKomaStepNo + 1, false)) {
				// 次のし設定の後に差分再描画
				drawKomaOffscr(m_BSImage.m_graDisp, null, false);
				setUpdate(true);
			}
		} else {
			// 次のp論理s進
			m_Touch.setTouchEventEnable(false);
			if ((m_nKomaFlg & 0x10) != 0) {
				// pめくり禁止
			} else if (m_nKomaNo + 1 < m_face.getFileMax()
					&& (m_nKomaFlg & 8) == 0) {
				int no = m_nKomaNo + 1;
				int err = m_async.asyncGetFile(no, false);
				if (err != 0 && err != 1) {
					m_error.procError(new BSException(err));
					return;
				}
				if (err == 0) {
					if (!m_async.asyncWait(no, true)) {
						m_Touch.setTouchEventEnable(true);
						return;
					}
				}
				if (setupKoma(no) && setupKomaStep(0, false)) {
					drawKomaOffscr(m_BSImage.m_graDisp, null, false);
					setupKomaTrans();
					if (m_parent.isMainMenuVisible()) {
						m_canvas.m_mainMenu.updatePage();
						m_canvas.m_mainMenu.updateSeekBar(m_nKomaNo);
					}
					setUpdate(true); // 表示更新
				}
			} else {
				m_fKomaAutostep = false;
				m_fKomaSndEndAutoStep = false;
				m_canvas.setDisenableKey(false);
				m_canvas.paintWait();
				m_menu.selContentsFinish();
			}
			m_Touch.setTouchEventEnable(true);
		}
	}

	/**
	 * Returns false without doing anything when the target is the page already shown; otherwise it
	 * resets the step to 0 so the jump lands on the first step.
	 */
	private boolean jpegPageJump(int page) {
		boolean result = false;
		if (page != m_nKomaNo) {
			m_nKomaStepNo = 0;
			result = jpegKomajump(page);
		}
		return result;
	}

	/**
	 * Steps back; page-flag bit 2 sends any backward step to step 0. At step 0, flag bit 4 blocks
	 * going back; otherwise the previous page opens at its last step in reverse mode, which skips
	 * the wait time and scrolls backwards. Unlike jpegNextstep, no transition is started.
	 */
	private void jpegPrevstep() {
		if (m_nKomaStepNo > 0) {
			// 前のしへ
			int step = m_nKomaStepNo - 1;
			if ((m_nKomaFlg & 2) != 0) {
				step = 0;
			}
			if (setupKomaStep(step, true)) {
				// 次のし設定の後に差分再描画
				drawKomaOffscr(m_BSImage.m_graDisp, null, false);
				setUpdate(true);
			}
		} else {
			// 前のp論理s進
			m_Touch.setTouchEventEnable(false);
			if ((m_nKomaFlg & 4) != 0) {
				// 前に戻るを許可しない
			} else if (m_nKomaNo > 0) {
				int no = m_nKomaNo - 1;
				int err = m_async.asyncGetFile(no, true);
				if (err != 0 && err != 1) {
					m_error.procError(new BSException(err));
					return;
				}
				if (err == 0) {
					if (!m_async.asyncWait(no, true)) {
						m_Touch.setTouchEventEnable(true);
						return;
					}
				}
				if (setupKoma(no)
						&& setupKomaStep(m_nKomaStepCnt - 1, true)) {
					drawKomaOffscr(m_BSImage.m_graDisp, null, false);
					if (m_parent.isMainMenuVisible()) {
						m_canvas.m_mainMenu.updatePage();
						m_canvas.m_mainMenu.updateSeekBar(m_nKomaNo);
					}
					setUpdate(true);
				}
			}

			m_Touch.setTouchEventEnable(true);
		}
	}

	/**
	 * 条件判断処理
	 */
	private void judgmentKomaCondition() {
		// Lets the extension data replace the step's event number and parameter; they are passed
		// in PointerInt holders and copied back only when judgmentCondition returns true.
		if (null != m_komaExtensionData
				&& m_komaExtensionData.isJudgmentCondition()) {
			PointerInt evtNo = new PointerInt(m_nKStepEvtNo);
			PointerInt evtParam = new PointerInt(m_nKStepEvtParam);
			if (m_komaExtensionData.judgmentCondition(evtNo, evtParam)) {
				m_nKStepEvtNo = evtNo.get();
				m_nKStepEvtParam = evtParam.get();
			}
		}
	}

	/**
	 * Maps the pending key code to an action: 101/104 step back, 102/103 step forward, 105 fires
	 * the hot-area event when a hot area is active and otherwise steps forward, 203 runs the main
	 * menu, 204 runs the move menu. Returns false when keys are disabled. The key code is cleared
	 * after every call, even for unhandled codes, so a key never acts twice.
	 */
	private boolean keyCheckJpegview() {
		if (m_canvas.isDisenableKey()) {
			return false;
		}
		boolean flag = false;
		// キーチェックして行動
		int nKey = m_canvas.getKeyCode();
		switch (nKey) {
		case 101:
		case 104:
			// 前のしへ
			jpegPrevstep();
			flag = true;
			break;
		case 102:
		case 103:
			// 次のしへ
			jpegNextstep();
			flag = true;
			break;
		case 105:
			// ホットエリアが存在する場合ホットエリア誘導処理
			if (m_fKomaHotRect == true) {
				m_komaEvt.setupKomaEvent2(m_nKStepEvtNo);
			} else {
				// 次のしへ
				jpegNextstep();
			}
			flag = true;
			break;
		case 203:
			{
			// メインメニュー
			int resultCode = m_menu.procMainmenu();
			switch (resultCode) {
			case BSMenuDef.RESULT_USE_BOOKMARK:
				int dest = m_canvas.m_menu.getBookMrakJumpPage();
				jpegUseBookmarkJump(dest);
				if (m_parent.isMainMenuVisible() == true) {
					m_canvas.m_mainMenu.updatePage();
					m_canvas.m_mainMenu.updateSeekBar(dest);
				}
				break;
			case BSMenuDef.RESULT_INDEX:
				m_nKomaStepNo = 0;
				int pagenum = 0;
				if (m_master != null) {
					pagenum = m_master.getIndexPageNo(m_menu.getJumbTableViewMode(), m_menu.getJumpTablePage(), m_menu
							.getJumpTableKoma());
				}
				else {
					pagenum = m_menu.getJumpTablePage();
				}
				jpegPageJump(pagenum);
				if (m_parent.isMainMenuVisible() == true) {
					m_canvas.m_mainMenu.updatePage();
					m_canvas.m_mainMenu.updateSeekBar(pagenum);
				}
				break;
			case BSMenuDef.RESULT_FIHISH_APPLICATION:
			    m_fKomaViewerResult = false;
				// Clearing this level's loop flag makes procJpegview leave its loop and return
				// false.
				setProcLoop( getProcSP() - 1, false );
				m_canvas.exit();
				break;
			default:
				break;
			}
			setUpdate(true);
		}
			flag = true;
			break;
		case 204:
			if (!m_face.isDisenableMoveMenu() && m_menu.procMovemenu(m_nKomaNo)) {
				setUpdate(true);
			}
			flag = true;
			break;
		default:
			break;
		}
		resetKeyCode();
		return flag;
	}

	/**
	 * While auto-step is off it shows the option menu and returns false, so the chain continues.
	 * While on, it advances once the elapsed time exceeds the limit, e.g. scroll byte 15 gives
	 * 1500 ms, and returns true, which blocks the later handlers. setupKomaAutostep re-arms only
	 * for interior steps, so auto-stepping stops at the last step.
	 */
	private boolean komaAutostep() {
		if (m_fKomaAutostep == false) {
			m_canvas.setOptionMenuVisible(true);
			return false;
		}
		long millis = System.currentTimeMillis();
		if ((int) (millis - m_nKomaAutostepMillis) > m_nKomaAutostepTime) {
			if (setupKomaStep(m_nKomaStepNo + 1, false)) {
				drawKomaOffscr(m_BSImage.m_graDisp, null, false);
				setUpdate(true);
			}
		}
		m_canvas.setOptionMenuVisible(false);
		return true;
	}

	private boolean komaCaption() {
		if (!m_fKomaCaption) {
			return false;
		}
		// Every eighth tick the caption moves 8 px left; once fully off-screen (with width 100, at
		// x = -108) it restarts at the right edge. The initial count of 8 makes the first tick
		// draw at once.
		if (++m_nKomaCaptionStep >= 8) {
			m_nKomaCaptionStep = 0;
			m_nKomaCaptionX -= 8;
			if (m_nKomaCaptionX + m_nKomaCaptionW < 0) {
				m_nKomaCaptionX = m_rcDisp[2];
			}
			darwKomaCaption(m_BSImage.m_graDisp, false);
			setUpdate(true);
			return true;
		}
		return false;
	}

	/**
	 * Returns true and discards key and menu codes while a dialog is showing. Once a selection
	 * arrives: dialog 3 with choice 1 jumps to page 0 and otherwise leaves with result true; 5
	 * exits; 9 jumps to the chosen page; 13 leaves with result true. The dialog index is cleared
	 * only when no message box is pending.
	 */
	private boolean komaDialogSelectedIndex() {
		if (m_canvas.m_dialog.isShowing()) {
			m_canvas.resetActionOptionMenuCode();
			m_canvas.resetKeyCode();
			return true;
		}
		// ソフトキーダイアログ選択をチェック
		int index = m_menu.setDialogSelectedIndex();
		// 表示したダイアログが表示されていなかったらリセットされている
		if (index != -1) {
			switch (m_canvas.getDialogIndex()) {
			case 3:
				if (index == 1) {
					if (jpegPageJump(0)) {
						m_nKomaStepNo = 0;
					}
				} else {
					setProcLoop(getProcSP() - 1, false);
					m_fKomaViewerResult = true;
				}
				break;
			case 5:
                m_canvas.exit();
		        break;
			case 9:
				jpegPageJump(index);
				break;
			case 13:
				setProcLoop(getProcSP() - 1, false);
				m_fKomaViewerResult = true;
				break;
      		}
			BSDialog.resetSelectedIndex();
			setUpdate(true);
			if (m_canvas.isDialogMessageBox() == false) {
				m_canvas.setDialogIndex(0);
			}
			return true;
		}
		return false;
	}

	private boolean komaEvent() {
		return m_komaEvt.komaEvent();
	}

	private boolean komaHotRect() {
		if (!m_fKomaHotRect) {
			return false;
		}
		// Toggles the hot-area frame every eighth tick; the starting count of 8 from
		// setupKomaHotRect makes the first toggle show it.
		if (++m_nKomaHotRectStep >= 8) {
			m_nKomaHotRectStep = 0;
			m_fKomaHotRectShow = !m_fKomaHotRectShow;
			darwKomaHotRect(m_BSImage.m_graDisp, false);
			setUpdate(true);
			return true;
		}
		return false;
	}

	/**
	 * Ends a running scroll at once at its end point, then performs the drawing and the
	 * setUpKomaNoScroll work that setupKomaStep put off while the scroll ran.
	 */
	private void komaScrlEnd() {
		if (m_canvas.isScroll()) {
			BSLib.copyPOINT(m_ptKomaOff, m_ptScrlEnd);
			setScroll(false);
			m_fKomaScrollPause = false;
			m_nScrlCount = 0;
			m_nScrlTime = 0;
			drawKomaOffscr(m_BSImage.m_graFore, null, false);
			setUpKomaNoScroll();
		}
	}

	/**
	 * Moves the view along the current scroll and returns true for as long as a scroll is active,
	 * even when paused, so keyCheckJpegview is not reached. Key 105 toggles the pause. A forward
	 * key in the scroll's direction sets time to the full duration, which ends the scroll on this
	 * tick. Each later tick adds 80 ms. Example: from (0,0) to (200,100) over 1000 ms, at count
	 * 500 the offset is (100,50).
	 */
	private boolean komaScroll() {
		if (!m_canvas.isScroll()) {
			return false;
		}
		m_canvas.closeOptionMenu();
		if (m_canvas.getKeyCode() == 105) {
			if (m_fKomaScrollPause == false) {
				m_fKomaScrollPause = true;
			} else {
				m_fKomaScrollPause = false;
			}
			resetKeyCode();
			setUpdate(true);
		}
		if (m_fKomaScrollPause == false) {
			int time = m_nScrlCount;
			// 進行方向のキーが押されたらスクロールを終わらせる
			if (((m_fScrollBack == false && m_canvas.getKeyCode() == 102) ||
				 (m_fScrollBack == true  && m_canvas.getKeyCode() == 101))) {
				time = m_nScrlTime;
			}
			if (m_fScrlTimerFirst == true) {
				m_fScrlTimerFirst = false;
				m_nScrlCount = 0;
			}
			else {
				m_nScrlCount += 80;
			}

			if (time < m_nScrlTime) {
				if (m_nScrlCount <= m_nScrlTime) {
					time = m_nScrlCount;
				} else {
					time = m_nScrlTime;
				}
				// Multiplies before dividing so integer truncation stays small; setupKomaScroll
				// starts a scroll only when m_nScrlTime is non-zero.
				m_ptKomaOff[0] = (m_ptScrlEnd[0] - m_ptScrlBegin[0])
						* time / m_nScrlTime + m_ptScrlBegin[0];
				m_ptKomaOff[1] = (m_ptScrlEnd[1] - m_ptScrlBegin[1])
						* time / m_nScrlTime + m_ptScrlBegin[1];
			} else {
				BSLib.copyPOINT(m_ptKomaOff, m_ptScrlEnd);
				setScroll(false);
				m_fKomaScrollPause = false;
				m_nScrlCount = 0;
				m_nScrlTime = 0;
				resetKeyCode();
				drawKomaOffscr(m_BSImage.m_graFore, null, false);
				setUpKomaNoScroll();
			}
			// The display buffer is redrawn on every unpaused tick, including the one that ends
			// the scroll.
			drawKomaOffscr(m_BSImage.m_graDisp, null, false);
			setUpdate(true);
		}
		return true;
	}

	/**
	 * Jumps to the seek-bar target when the main menu is visible, a seek move is pending and the
	 * target is at least 0. It returns true only when the jump happened, and the seek flag is
	 * cleared on every path so a target is acted on once.
	 */
	private boolean komaSeekBarSelectedIndex(){
		boolean result = true;
    	if (m_parent.isMainMenuVisible() && m_parent.isSeekMove() && m_parent.getTargetPage() > -1)
    	{
    		if( jpegPageJump(m_parent.getTargetPage()) )
    		{
    			m_parent.setSeekMove(false);
    			m_canvas.m_mainMenu.updatePage();
    			m_canvas.m_mainMenu.updateSeekBar(m_parent.getTargetPage());
    			setUpdate(true);
    		}
    		else
    		{
				m_parent.setSeekMove(false);
    			result = false;
    		}
    	}
    	else
    	{
    		result = false;
    	}
    	m_parent.setSeekMove(false);
    	return result;
	}
	/**
	 * Steps forward once the armed sound has finished: the play count is at most 0 or the player
	 * is released, and the player is null. The flag is cleared first, so it fires once per step.
	 */
	private boolean komaSndEndAutoStep() {
		if (m_fKomaSndEndAutoStep
				&& (m_media.getPlayloop() <= 0 || m_media.isReleasePlayer())
				&& m_media.isPlayerNull()) {
			m_fKomaSndEndAutoStep = false;
			jpegNextstep();
			return true;
		}
		return false;
	}

	private boolean komaSound() {
		return m_komaSnd.komaSound(m_nKStepSndNo, m_nKStepSndFlg);
	}

	/**
	 * The option menu is hidden while a transition is running and shown again when none is.
	 */
	private boolean komaTrans() {
		boolean flag = m_komaTrans.komaTrans(m_BSImage.m_graDisp);
		if (flag) {
			m_canvas.setOptionMenuVisible(false);
		} else {
			m_canvas.setOptionMenuVisible(true);
		}
		return flag;
	}

	/**
	 * Counts the step's wait down by 40 per tick and steps forward once it reaches 0. A wait byte
	 * of 5 gives 500 ms, which runs out on the 13th tick.
	 */
	private boolean komaWaitTimeAutoStep() {
		if (m_nKStepWaitTime > 0) {
			m_nKStepWaitTime = m_nKStepWaitTime - 40;
			if (m_nKStepWaitTime <= 0) {
				m_nKStepWaitTime = 0;
				jpegNextstep();
				return true;
			}
		}
		return false;
	}
	/**
	 * Jumps to the page chosen in the index table; with a composite, the page number is resolved
	 * from view mode, page and koma.
	 */
	private void moveIndex()
	{

    	m_nKomaStepNo = 0;
    	int pagenum = 0;
    	if (m_master != null) {
    		pagenum = m_master.getIndexPageNo(m_menu.getJumbTableViewMode(), m_menu.getJumpTablePage(), m_menu
    				.getJumpTableKoma());
    	}
    	else {
    		pagenum = m_menu.getJumpTablePage();
    	}
    	jpegPageJump(pagenum);
    	if (m_parent.isMainMenuVisible() == true) {
    		m_canvas.m_mainMenu.updatePage();
    		m_canvas.m_mainMenu.updateSeekBar(pagenum);
    	}
    }

	/**
	 * Handles one pending option-menu code; a negative code means none. It returns true only after
	 * re-dispatching to the info or list code, and the caller's while loop then handles that new
	 * code at once. Every other path clears the code and returns false.
	 */
	private boolean optionMenuJpegview() {
		int key = m_canvas.getActionOptionMenuCode();
		if ( key < 0 ) {
			return false;
		}
		if (key == MenuIds.v_c_bsr_option_menu_list) {
			final int resultCode = m_menu.procMainmenu();
			switch (resultCode) {
			case BSMenuDef.RESULT_INDEX:
				moveIndex();
				break;
			case BSMenuDef.RESULT_USE_BOOKMARK:
				int dest = m_canvas.m_menu.getBookMrakJumpPage();
				jpegUseBookmarkJump(dest);
				if (m_parent.isMainMenuVisible() == true) {
					m_canvas.m_mainMenu.updatePage();
					m_canvas.m_mainMenu.updateSeekBar(dest);
				}
				break;
			case BSMenuDef.RESULT_FIHISH_APPLICATION:
			    m_fKomaViewerResult = false;
				setProcLoop( getProcSP() - 1, false );
				m_canvas.exit();
				break;
			case BSMenuDef.START_INFO:
				m_canvas.selectOptionsItemAction(MenuIds.v_c_bsr_option_menu_info);
				return true;
			case BSMenuDef.UPDATE_ICON:
				m_parent.runOnUiThread(new KomaIconUpdateTask(this));
				break;
			}
			setUpdate(true);
		
		} else if (key == MenuIds.v_c_bsr_option_menu_sync) {
			m_parent.excuteSyncProcessing();
		} else if (key == MenuIds.v_c_bsr_option_menu_bookmark) {
			// bookmark
			Highlight bookmark = BSSyncManager.getInstance().getBookmark(getKomaNo());
		    	String msg;
				String msg_head;
				if(bookmark == null) {
					// ブックマーク登録
					if( BSSyncManager.getInstance().checkBookMarkSizeError() )
					{
						msg_head = ResourceString.getResString( ResString.SYNC_FAILED_TITLE );
						msg = ResourceString.getResString( ResString.SYNC_BOOKMARK_SIZE_OVER );
						m_canvas.setDialogMessageBox(true);
						m_canvas.setDialgMessage( 16, msg_head, msg, null );
						setUpdate(true);
					}
					else if( BSSyncManager.getInstance().addBookmarkSequence( getKomaNo() ) )
					{
					}
					else
					{
						msg_head = ResourceString.getResString( ResString.SYNC_FAILED_TITLE );
						msg = ResourceString.getResString( ResString.SYNC_BOOKMARK_ADD_FAILED );
						m_canvas.setDialogMessageBox(true);
						m_canvas.setDialgMessage( 16, msg_head, msg, null );
						setUpdate(true);
					}
				} else {
					// ブックマーク削除
					if( BSSyncManager.getInstance().removeBookmarkSequence(bookmark) )
					{
					}
					else
					{
						msg_head = ResourceString.getResString( ResString.SYNC_FAILED_TITLE );
						msg = ResourceString.getResString( ResString.SYNC_BOOKMARK_REMOVE_FAILED );
						m_canvas.setDialogMessageBox(true);
						m_canvas.setDialgMessage( 16, msg_head, msg, null );
						setUpdate(true);
					}
				}
				if(m_parent.isMainMenuVisible() == true) {
					m_canvas.m_mainMenu.updatePage();
					m_canvas.m_mainMenu.updateSeekBar(m_nKomaNo);
				}
				m_parent.runOnUiThread(new KomaIconUpdateTask(this));
			

		} else if (key == MenuIds.v_c_bsr_option_menu_info) {
			/* 販売情報論理 */
			int resultCode = m_menu.procMainmenu();
			switch (resultCode) {
			case BSMenuDef.START_LIST:			
				m_canvas.selectOptionsItemAction(MenuIds.v_c_bsr_option_menu_list);
				return true;
			case BSMenuDef.BACK_KEY_RETURN:
				m_parent.runOnUiThread(new KomaIconUpdateTask(this));

               }
		} 
		m_canvas.resetActionOptionMenuCode();
		return false;
	}

	/**
	 * Draws the scale and platform details only in debug mode.
	 */
	private void paintDebugview(Graphics g) {
		if (!AbstractBSViewer.isDebugMode()) {
			return;
		}
		g.setFont(25);
	    BSLib.setColorRGB(g, 0xff);
		g.drawString("Gradia : " + BSLib.isGradia() +", " + "ABI : " + BSLib.getAbi(), 0, 40, 0);	
		g.drawString(new StringBuilder().append("DisplayScale : ").append(m_nScale).append(" %").toString(), 0 , 80, 0);
	}

	/**
	 * Chooses the rendering option for copyWide: true for an integral zoom on non-Gradia devices,
	 * for any zoom mode other than 2, or while a transition, event or scroll is running.
	 */
	private boolean renderKomaOption(int nScale) {
		return (BSLib.isZoomIntegral(nScale) && !BSLib.isGradia())
				|| (BSLib.isZoom(m_nScale) != 2) || m_komaTrans.isKomaTrs()
				|| m_komaEvt.isKomaEvent() || m_canvas.isScroll();
	}

	private void repaint() {
		m_canvas.repaint();
	}

	private void resetKeyCode() {
		m_canvas.resetKeyCode();
	}

	private void setProcLoop(int level, boolean enable) {
		m_canvas.setProcLoop(level, enable);
	}

	private void setScroll(boolean enable) {
		m_canvas.setScroll(enable);
	}

	/**
	 * Per-step setup that runs only once the view is at rest: caption, hot area, then the
	 * condition check, which must come before setupKomaEvent so that a replaced event number is
	 * the one that gets set up.
	 */
	private void setUpKomaNoScroll() {
		setupKomaCaption();
		setupKomaHotRect();

		/** ステップセット後条件判断実行 */
		judgmentKomaCondition();

		m_komaEvt.setupKomaEvent(m_nKStepEvtNo);
		m_komaSnd.setupKomaSound(m_nKStepSndNo);
	}

	private void setUpdate(boolean state) {
		m_canvas.setUpdate(state);
	}

	/**
	 * The caption box spans the display width and is font height + 5 high. Step-flag bit 1 puts it
	 * at the top, otherwise at the bottom. In wide mode both positions are inset by (height −
	 * width) / 2: on a 480×800 display with a 20 px font the box is 25 high, the inset is 160, and
	 * the bottom position is y = 615.
	 */
	private void setkomaCaptionBox() {
		m_rcKomaCaptionBox[0] = 0;
		m_rcKomaCaptionBox[2] = m_rcDisp[2];
		m_rcKomaCaptionBox[3] = m_font.getHeight() + 1 + 4;

		if (!m_face.isWideMode()) {
			if ((m_nKStepFlg & 0x01) != 0) {
				m_rcKomaCaptionBox[1] = 0;
			} else {
				m_rcKomaCaptionBox[1] = m_rcDisp[3]
						- m_rcKomaCaptionBox[3];
			}
		}
		else {
			
			final int offset =  (m_rcDisp[ 3 ] - m_rcDisp[ 2 ]) / 2;
			if ((m_nKStepFlg & 0x01) != 0) {
				m_rcKomaCaptionBox[1] = offset + 0;
			} else {
				m_rcKomaCaptionBox[1] = m_rcDisp[3] - offset
						- m_rcKomaCaptionBox[3];
			}
			
		}
	}

	/**
	 * The semaphore is acquired with a 3-second limit and released at once, so setup waits for
	 * whoever holds it but keeps nothing. Then it initialises, fetches the current page, and opens
	 * it at its last step in reverse mode when the composite reports the last step, otherwise at
	 * m_nKomaStepNo. Any scroll is finished and the transition started.
	 */
	private boolean setupJpegview() {
		m_parent.setScrOrientation(m_BSImage.getOrientation());
		boolean acquired = false;
		try {
			acquired = m_parent.m_ForceConfigChangeSemaphore
					.tryAcquire(3000L,
							TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Log.e(BSKoma.class.getSimpleName(), new StringBuilder().append(
					"tryAcquire intterupted : ").append(
					e.getMessage() != null ? e.getMessage()
							: "Message is null!").toString());
			acquired = false;
		}
		if (acquired) {
			// 取得できた場合はすぐに解放する
			m_parent.m_ForceConfigChangeSemaphore.release();
		}

		if (!initJpegview()) {
			return false;
		}

		int no = m_nKomaNo;
		int err = m_async.asyncGetFile(no, false);
		if ((err != 0) && (err != 1)) {
			m_error.procError(new BSException(err));
			return false;
		} else {
			// The three-argument asyncWait is used only here, at first load.
			if (err == 0 && !m_async.asyncWait(no, true, false)) {
				m_Touch.setTouchEventEnable(true);
				return false;
			}

			boolean islastPage = false;
			if (m_master != null) {
				islastPage = m_master.isLastStep();
			}
			
			if (setupKoma(no) && setupKomaStep(
					islastPage ? m_nKomaStepCnt - 1 : m_nKomaStepNo,
					islastPage)) {
				komaScrlEnd();
				drawKomaOffscr(m_BSImage.m_graDisp, null, false);
				setupKomaTrans();
				return true;
			}
		}
		return false;
	}

	/**
	 * Loads page no: the current foreground is copied to the back buffer, old sheets are recycled,
	 * and the page record is parsed. Byte 0 holds flags, bytes 1–3 the background colour low byte
	 * first, byte 4 the grid (width in the low nibble, height in the high, so 0x21 means 1×2), 5
	 * the step count and 6 the balloon count; later fields are read only from the versions checked
	 * below. Returns false for out-of-range numbers, missing data, bad sections or decode errors.
	 */
	private boolean setupKoma(int no) {
		if (no < 0 || no >= m_face.getFileMax()) {
			return false;
		}

		BSLib.copyOffscr(null, m_BSImage.m_imgFore, null, m_BSImage.m_graBack, m_rcDisp,
				m_rcScrDisp, false);
		for (int n = 0; n < 4; ++n) {
			if (m_BSImage.m_imgSheet[n] != null) {
				m_BSImage.m_imgSheet[n].recycle();
				m_BSImage.m_imgSheet[n] = null;
			}
		}

		byte[] bin = m_prog.getProgBin();
		int ofs = m_prog.getProgKomaOff(no);
		m_nKomaFlg = BSLib.getByte(bin, ofs + 0);
		m_nKomaBackCol = (BSLib.getByte(bin, ofs + 1))
				| (BSLib.getByte(bin, ofs + 2) << 8)
				| (BSLib.getByte(bin, ofs + 3) << 16);
		int w = BSLib.getByte(bin, ofs + 4);
		m_nKomaImgW = (w & 0xf);
		m_nKomaImgH = ((w & 0xf0) >> 4);
		m_nKomaStepCnt = BSLib.getByte(bin, ofs + 5);
		m_nKomaBlnCnt = BSLib.getByte(bin, ofs + 6);
		m_nKomaTransNo = 0;
		m_nKomaTransTime = 0;
		m_nKomaTransFlg = 0;
		m_nKomaSafetyFrame = 0;
		m_nKomaSoundCount = 0;// 初期値は0
		if (m_face.checkFileVersionOver(2, 0)) {
			m_nKomaTransNo = BSLib.getByte(bin, ofs + 7);
			m_nKomaTransTime = BSLib.getByte(bin, ofs + 8);
			if (m_face.checkFileVersionOver(4, 0)) {
				m_nKomaTransFlg = BSLib.getByte(bin, ofs + 10);
				m_nKomaSafetyFrame = BSLib.getUShort(bin, ofs + 11);
				// フラグ分追加したので、ofsは加算しない。
			}
		}
		if( m_face.checkFileVersionOver(5, 0) ) {
			m_nKomaSoundCount = BSLib.getUShort(bin, ofs + 9);
		}

		m_pbKomabin = null;
		// Works on a copy, because fileDecryption changes the bytes in place.
		byte[] kdp = m_dl.getFileDB(no);
		if (kdp == null) {
			return false;
		}
		int len = kdp.length;
		m_pbKomabin = new byte[len];
		System.arraycopy(kdp, 0, m_pbKomabin, 0, len);
		int cursorpos = len;
		// The extension size is read from the still-encoded tail before decryption, and only bytes
		// [0, length − extension size) are decoded.
		int extensionsize = getkomaExtensionDataSize();
		cursorpos -= extensionsize;
		BSObfuscate.fileDecryption(m_face, m_pbKomabin, 0, cursorpos, 3); // 復号(分割されたpp圧縮データ)
		int nSec = m_nKomaImgW * m_nKomaImgH;
		// Sections 0 to width × height − 1 are sheets; balloon sections follow them.
		for (int sec = 0; sec < nSec; sec++) {
			if (!getSectionKomabin(sec) || m_pbKomasec == null) {
				return false;
			}

			try {
				// Zoom mode 3 decodes at m_nScale; every other mode decodes at native size.
				if (BSLib.isZoom(m_nScale) == 3) {
					m_BSImage.m_imgSheet[sec] = Image.createImage(m_pbKomasec, 0,
							m_pbKomasec.length, m_nScale);
				} else {
					m_BSImage.m_imgSheet[sec] = Image.createImage(m_pbKomasec, 0,
							m_pbKomasec.length);
				}
				m_whSheet[sec][0] = m_BSImage.m_imgSheet[sec].getWidth();
				m_whSheet[sec][1] = m_BSImage.m_imgSheet[sec].getHeight();
			} catch (Exception e) {
				return false;
			}
			m_pbKomasec = null;
		}
		// The page number changes only after every sheet has decoded; on failure the old number
		// remains, but the old sheets are already recycled.
		m_nKomaNo = no;
		createKomaEventList();
		m_parent.runOnUiThread(new KomaIconUpdateTask(this));

		return true;
	}

	/**
	 * Arms auto-step only on interior steps of pages with flag bit 2; the delay is the step's
	 * scroll byte × 100 ms.
	 */
	private boolean setupKomaAutostep() {
		m_fKomaAutostep = false;
		if ((m_nKomaFlg & 2) != 0) {
			if (m_nKomaStepNo > 0 && m_nKomaStepNo < m_nKomaStepCnt - 1) {
				m_nKomaAutostepTime = m_nKStepScrlTime * 100;
				m_nKomaAutostepMillis = System.currentTimeMillis();
				m_fKomaAutostep = true;
			}
		}
		return m_fKomaAutostep;
	}

	/**
	 * Loads caption m_nKStepCaption (1-based). Its record runs from its offset up to the next
	 * caption's offset: 3 foreground colour bytes, 3 background colour bytes, then the text, so
	 * offsets 100 and 130 give 24 text bytes from 106. A failed decode leaves the caption off.
	 */
	private boolean setupKomaCaption() {
		m_fKomaCaption = false;
		m_strKomaCaption = null;
		if (m_nKStepCaption != 0) {
			byte[] bin = m_prog.getProgBin();
			int nAdr = m_prog.getProgCaptionOff(m_nKStepCaption - 1);
			int nNextAdr = m_prog.getProgCaptionOff(m_nKStepCaption);
			if (nNextAdr > nAdr) {
				int i;
				i = nAdr + 0;
				m_rgbKomaCaptionFore = (BSLib.getByte(bin, i))
						| (BSLib.getByte(bin, i + 1) << 8)
						| (BSLib.getByte(bin, i + 2) << 16);
				i = nAdr + 3;
				m_rgbKomaCaptionBack = (BSLib.getByte(bin, i))
						| (BSLib.getByte(bin, i + 1) << 8)
						| (BSLib.getByte(bin, i + 2) << 16);
				i = nAdr + 6;
				int size = nNextAdr - nAdr - 6;
				if (size > 0) {
					try {
						m_strKomaCaption = BSLib.newString(bin, i, size, true);
					} catch (Exception ex) {
						m_strKomaCaption = null;
					}
					if (m_strKomaCaption != null) {
						m_nKomaCaptionW = m_font.stringWidth(m_strKomaCaption); 
						m_nKomaCaptionX = this.m_rcDisp[2];
						// A count of 8 makes the first komaCaption tick draw at once, starting at
						// the right edge.
						m_nKomaCaptionStep = 8;
						setkomaCaptionBox();
						m_fKomaCaption = true;
					}
				}
			}
		}
		return m_fKomaCaption;
	}

	/**
	 * Step-flag bit 4 disables keys and closes the option menu; otherwise keys are re-enabled. It
	 * is reached only when sound is enabled.
	 */
	private void setupKomaDisenableKey() {
		m_canvas.setDisenableKey(false);
		if ((m_nKStepFlg & 4) != 0) {
			m_canvas.setDisenableKey(true);
			m_canvas.closeOptionMenu();
		}
	}

	/**
	 * Writes hot area no (1-based) into rc as x, y, w, h, scaled with zoom mode 3 and shifted by
	 * the safety gap. When no is 0 or the record is empty, rc is left unchanged.
	 */
	private void setupKomaHotFill(int no, int[] rc) {
		if (no == 0) {
			return;
		}
		int adr1 = m_prog.getProgHotRectOff(no - 1);
		int adr2 = m_prog.getProgHotRectOff(no);
		if (adr2 > adr1) {
			// 値整理
			byte[] bin = m_prog.getProgBin();
			rc[0] = (BSLib.getShort(bin, adr1));
			rc[1] = (BSLib.getShort(bin, adr1 + 2));
			rc[2] = (BSLib.getShort(bin, adr1 + 4));
			rc[3] = (BSLib.getShort(bin, adr1 + 6));
			BSLib.zoomRECT(rc, rc, m_nScale, 3);
			rc[0] = (rc[0] - m_ptKomaOffGap[0]);
			rc[1] = (rc[1] - m_ptKomaOffGap[1]);
		}
	}

	/**
	 * Loads the current step's hot-area frame. For a step without one it returns the flag that
	 * setupKomaStep has already cleared. The show flag starts false and the count at 8, so the
	 * frame appears on the first blink tick.
	 */
	private boolean setupKomaHotRect() {
		if (m_nKStepHotRect == 0) {
			return m_fKomaHotRect;
		}
		int adr1 = m_prog.getProgHotRectOff(m_nKStepHotRect - 1);
		int adr2 = m_prog.getProgHotRectOff(m_nKStepHotRect);
		if (adr2 > adr1) {
			// 値整理
			byte[] bin = m_prog.getProgBin();
			m_rcKomaHotRectBox[0] = (BSLib.getShort(bin, adr1));
			m_rcKomaHotRectBox[1] = (BSLib.getShort(bin, adr1 + 2));
			m_rcKomaHotRectBox[2] = (BSLib.getShort(bin, adr1 + 4));
			m_rcKomaHotRectBox[3] = (BSLib.getShort(bin, adr1 + 6));
			BSLib.zoomRECT(m_rcKomaHotRectBox, m_rcKomaHotRectBox, m_nScale, 3);
			m_rcKomaHotRectBox[0] = (m_rcKomaHotRectBox[0] - m_ptKomaOffGap[0]);
			m_rcKomaHotRectBox[1] = (m_rcKomaHotRectBox[1] - m_ptKomaOffGap[1]);
			m_fKomaHotRectShow = false;
			m_nKomaHotRectStep = 8;
			m_fKomaHotRect = true;
		}
		return m_fKomaHotRect;
	}

	/**
	 * Starts an animated move to the step's position and returns true when one starts. Otherwise
	 * it places the view there at once: for step 0 going forward, for the last step going back, or
	 * for a zero duration. Going forward it uses the previous step's scroll byte (offset 2+2+2+1 =
	 * 7), going back the current step's; byte 12 gives 1200 ms, or 15 ticks of 80 ms.
	 */
	private boolean setupKomaScroll( boolean fScrollBack ) {
		setScroll(false);
		m_fKomaScrollPause = false;
		if (m_ptKomaOff[0] != m_nKStepX
				|| m_ptKomaOff[1] != m_nKStepY) {
			int dest;
			if(fScrollBack == false){
				if(m_nKomaStepNo == 0 ){
					m_ptKomaOff[0] = m_nKStepX;
					m_ptKomaOff[1] = m_nKStepY;
					return false;
				}
				// 前のステップのスクロール時間
				dest = BSLib
						.getByte(m_prog.getProgBin(),
								 m_prog.getProgKomaStepOff(m_nKomaNo,
														   m_nKomaStepNo - 1)
								 + (2 + 2 + 2 + 1));
			}
			else{
				if(m_nKomaStepNo == m_nKomaStepCnt -1 ){
					m_ptKomaOff[0] = m_nKStepX;
					m_ptKomaOff[1] = m_nKStepY;
					return false;
				}
				dest = m_nKStepScrlTime;
			}
			m_nScrlTime = dest * 100;
			if (m_nScrlTime == 0) {
				m_ptKomaOff[0] = m_nKStepX;
				m_ptKomaOff[1] = m_nKStepY;
				return false;
			}
			BSLib.copyPOINT(m_ptScrlBegin, m_ptKomaOff);
			BSLib.setPOINT(m_ptScrlEnd, m_nKStepX, m_nKStepY);
			m_nScrlCount = 0;
			setScroll(true);
			m_fScrollBack = fScrollBack;
			m_fScrlTimerFirst = true;
			
		}
		return m_canvas.isScroll();
	}

	private void setupKomaSndDisenableKey() {
		if (m_media.isSoundEnable()) {
			setupKomaDisenableKey();
		}
	}

	/**
	 * Step-flag bit 2 arms stepping forward when the sound ends.
	 */
	private void setupKomaSndEndAutoStep() {
		m_fKomaSndEndAutoStep = false;
		if ((m_nKStepFlg & 2) != 0) {
			m_fKomaSndEndAutoStep = true;
		}
	}

	/**
	 * Loads step record step of the current page. Bytes 0–3 hold x/y, 4 flags, 5 balloon, 6 event,
	 * 7 scroll time; from version 2.0, 8–9 sound and 10–11 event (replacing byte 6); from 3.1, 12
	 * hot area and 13 caption; from 4.0, 14 wait × 100 ms (forward only) and 15 the event
	 * parameter's high byte, so 0x34 and 0x12 give 0x1234. Returns false for an out-of-range step
	 * or a balloon that fails to load.
	 */
	private boolean setupKomaStep(int step, boolean isReverse) {
		if ((step < 0) || (step >= m_nKomaStepCnt)) {
			return false;
		}
		m_nKomaStepNo = step;
		if (m_BSImage.m_imgBalloon != null) {
			m_BSImage.m_imgBalloon.recycle();
			m_BSImage.m_imgBalloon = null;
		}
		byte[] bin = m_prog.getProgBin();
		int ofs = m_prog.getProgKomaStepOff(m_nKomaNo, m_nKomaStepNo);
		m_nKStepFlg = BSLib.getByte(bin, ofs + 4);

		m_nKStepBlnNo = BSLib.getByte(bin, ofs + 5);
		m_nKStepEvtNo = BSLib.getByte(bin, ofs + 6);
		m_nKStepScrlTime = BSLib.getByte(bin, ofs + 7);
		int x = BSLib.getShort(bin, ofs + 0);
		int y = BSLib.getShort(bin, ofs + 2);
		// In zoom mode 3 positions are scaled: x = 300 at 150 % becomes 450.
		if (BSLib.isZoom(m_nScale) == 3) {
			x = x * m_nScale / 100;
			y = y * m_nScale / 100;
		}
		BSLib.setPOINT(m_ptKomaOffGap, 0, 0);
		if (m_nKomaSafetyFrame != 0) {
			// The frame field stores index + 1, so 0 means no safety frame.
			calcKomaSafetyGap(x, y, m_nKomaSafetyFrame - 1, // m_nKomaSafetyFrameにはセーフティーフレーム用インデックス+1が入っています。
					m_nKomaStepNo, m_ptKomaOffGap);
		}
		m_nKStepX = x + m_ptKomaOffGap[0];
		m_nKStepY = y + m_ptKomaOffGap[1];
		m_nKStepEvtParam = 0;
		m_nKStepSndNo = 0;
		m_nKStepSndFlg = 0;
		if (m_face.checkFileVersionOver(2, 0)) {
			m_nKStepEvtNo = BSLib.getByte(bin, ofs + 10);
			m_nKStepEvtParam = BSLib.getByte(bin, ofs + 11);
			m_nKStepSndNo = BSLib.getByte(bin, ofs + 8);
			m_nKStepSndFlg = BSLib.getByte(bin, ofs + 9);
		}

		m_fKomaHotRect = false;
		m_nKStepHotRect = 0;
		m_nKStepCaption = 0;
		if (m_face.checkFileVersionOver(3, 1)) {
			m_nKStepHotRect = BSLib.getByte(bin, ofs + 12);
			m_nKStepCaption = BSLib.getByte(bin, ofs + 13);
		}
		m_nKStepWaitTime = 0;
		if (m_face.checkFileVersionOver(4, 0)) {
			int evtParam2 = BSLib.getByte(bin, ofs + 15);
			m_nKStepEvtParam |= (evtParam2 << 8);
			if (!isReverse) {
				m_nKStepWaitTime = BSLib.getByte(bin, ofs + 14) * 100;
			}
		}
		
		if (m_face.checkFileVersionOver(5, 0)) {
			if (null != m_komaExtensionData) {
				m_komaExtensionData.getConditionParamater(ofs, bin);
			}
		}

		m_nKStepBlnX = 0;
		m_nKStepBlnY = 0;
		if (m_nKStepBlnNo != 0) {
			int off = m_prog.getKomaBlnOffset(m_nKomaNo, m_nKStepBlnNo - 1);
			m_nKStepBlnX = BSLib.getShort(bin, off + 0);
			m_nKStepBlnY = BSLib.getShort(bin, off + 2);
			if (BSLib.isZoom(m_nScale) == 3) {
				m_nKStepBlnX = m_nKStepBlnX * m_nScale / 100;
				m_nKStepBlnY = m_nKStepBlnY * m_nScale / 100;
			}
			m_nKStepBlnX = m_nKStepBlnX - m_ptKomaOffGap[0];
			m_nKStepBlnY = m_nKStepBlnY - m_ptKomaOffGap[1];
		}
		if (m_nKStepBlnNo != 0) {
			// Balloon sections follow the sheets: on a 2×2 grid, balloon 1 is section 4.
			if (!getSectionKomabin(m_nKomaImgW * m_nKomaImgH + m_nKStepBlnNo - 1)) {
				return false;
			}
			try {
				if (BSLib.isZoom(m_nScale) == 3) {
					m_BSImage.m_imgBalloon = Image.createImage(m_pbKomasec, 0,
							m_pbKomasec.length, m_nScale);
				} else {
					m_BSImage.m_imgBalloon = Image.createImage(m_pbKomasec, 0,
							m_pbKomasec.length);
				}
			} catch (Exception e) {
				return false;
			}
			m_pbKomasec = null;
		}
		setupKomaAutostep();
		setupKomaSndEndAutoStep();
		setupKomaSndDisenableKey();

		// When a scroll starts, the foreground redraw and setUpKomaNoScroll are put off until
		// komaScroll or komaScrlEnd finish it.
		if (!setupKomaScroll( isReverse )) {
			drawKomaOffscr(m_BSImage.m_graFore, null, false);
			setUpKomaNoScroll();
		}
		// Clears the key that triggered this step so the loop does not handle it again.
		resetKeyCode();
		return true;
	}

	private boolean setupKomaTrans() {
		return m_komaTrans.setupKomaTrans(m_BSImage.m_graDisp,
				m_nKomaStepNo, m_nKomaTransNo, m_nKomaTransTime,
				m_nKomaTransFlg, m_nKomaBackCol);
	}


	/**
	 * Writes into gap1 how far the step's origin must move so the safety frame fits the display; a
	 * zero frame offset leaves gap1 untouched. The frame's x/y come from the record, its size and
	 * the clip size from the face; both are zoomed, placed at the step's base point (x, y) and
	 * passed with the record's byte 4 to calcStepPreviewBounds, and the gap is the returned origin
	 * minus (x, y).
	 */
	protected void calcKomaSafetyGap(int x, int y,  // コマの基準座標
			int safetyframeindex,	// セーフティーフレーム用インデックス
			int stepindex,// ステップインデックス
			int[] gap1)
	{
		int framstepoffset;
		framstepoffset = m_prog.getProgKomaSafetyFrameOff(
				safetyframeindex,
				stepindex);
		if (framstepoffset != 0) {
			byte[] bin = m_prog.getProgBin();
			int[] rcdisp = new int[4];
			int[] rcframe = new int[4];
			int[] zoomframe = new int[4];
			int[] rcreal = new int[4];
			int[] zoomreal = new int[4];
			int[] bounds = new int[2];
			int bright = BSLib.getByte(bin, framstepoffset + (2 + 2));
			rcframe[0] = (BSLib.getShort(bin, framstepoffset));
			rcframe[1] = (BSLib.getShort(bin, framstepoffset + 2));
			rcframe[2] = m_face.getSafetyFrameW();
			rcframe[3] = m_face.getSafetyFrameH();

			BSLib.setRECT(rcreal, 0, 0, m_face.getClipFrameW(), m_face.getClipFrameH());

			BSLib.zoomRECT(zoomframe, rcframe, m_nScale, 3);
			BSLib.zoomRECT(zoomreal, rcreal, m_nScale, 3);

			BSLib.setRECT(rcdisp, 0, 0, m_rcDisp[2], m_rcDisp[3]);

			// セーフティーフレームをコマの基準座標へ移動
			BSLib.setRECT(rcframe, zoomframe[0] + x, zoomframe[1] + y, zoomframe[2], zoomframe[3]);
			BSLib.setRECT(rcreal, x, y, zoomreal[2], zoomreal[3]);

			if (BSLib.calcStepPreviewBounds(rcdisp, rcframe, rcreal, bright, bounds)) {
				gap1[0] = bounds[0] - x;
				gap1[1] = bounds[1] - y;				
			}
		}
	}

	protected int getKomaBackCol() {
		return m_nKomaBackCol;
	}

	protected int getKomaBlnCnt() {
		return m_nKomaBlnCnt;
	}

	public int getKomaNo() {
		return m_nKomaNo;
	}

	protected int getKomaSheetCount() {
		return m_nKomaImgW * m_nKomaImgH;
	}

	protected int getKomaStepEvtParam() {
		return m_nKStepEvtParam;
	}

	protected int getKomaTransNo() {
		return m_nKomaTransNo;
	}

	protected int getKomaTransTime() {
		return m_nKomaTransTime;
	}

	/**
	 * Holds the section last extracted by getSectionKomabin; this class clears it after each
	 * decode.
	 */
	protected byte[] getKomasec() {
		return m_pbKomasec;
	}

	/**
	 * Copies section idx of the page data into m_pbKomasec. The data is a run of 4-byte lengths,
	 * each followed by that many bytes; a length of 0 or less, or fewer than 4 bytes left, ends
	 * the run. Returns false when idx is not reached or a length runs past the end. With lengths
	 * 10 and 20, section 1 is read from position 18.
	 */
	protected boolean getSectionKomabin(int idx) {
		int indx = 0;
		int pos = 0;
		int len = 0;
		m_pbKomasec = null;
		indx = 0;
		// 各セクションは4バイトの長さとデータの並び
		while (pos <= m_pbKomabin.length - 4
				&& (len = BSLib.getInt(m_pbKomabin, pos)) > 0) {
			pos += 4;
			if (len > m_pbKomabin.length - pos) {
				return false;
			}
			if (indx == idx) {
				// コピー
				m_pbKomasec = new byte[len];
				System.arraycopy(m_pbKomabin, pos, m_pbKomasec, 0, len);
				return true;
			}

			pos += len;
			indx++;
		}
		return false;
	}

	protected boolean isKomaHotRect() {
		return m_fKomaHotRect;
	}

	public boolean isKomaScrollPause() {
		/* スクロール一時停止中か判定 */
		return m_fKomaScrollPause;
	}

	// 再生終了後、次へ
	public boolean isKomaSndEndAutoStep() {
		return m_fKomaSndEndAutoStep;
	}

	// 再生終了後、次へ
	public void setKomaSndEndAutoStep(boolean value) {
		m_fKomaSndEndAutoStep = value;
	}

	/**
	 * Jumps to page no at the current m_nKomaStepNo, which callers set beforehand. Touch is
	 * disabled during the load and any scroll is finished at once. On an asyncGetFile error it
	 * returns false without re-enabling touch.
	 */
	protected boolean jpegKomajump(int no) {
		int err;
		m_Touch.setTouchEventEnable(false);
		err = m_async.asyncGetFile(no, false);
		if ((err != 0) && (err != 1)) {
			m_error.procError(new BSException(err));
			return false;
		}

		if (err == 0 &&
				m_async.asyncWait(no, true) == false) {
			m_Touch.setTouchEventEnable(true);
			return false;
		}
		boolean rc = (setupKoma(no) && setupKomaStep(m_nKomaStepNo, false));
		if (rc) {
			komaScrlEnd();
			drawKomaOffscr(m_BSImage.m_graDisp, null, false);
			setupKomaTrans();
		}
		m_Touch.setTouchEventEnable(true);
		return rc;

	}

	
	/**
	 * ブックマークからJUMPします。
	 */
	public boolean jpegUseBookmarkJump(int nIndex)
	{
		m_nKomaStepNo = 0;
		return jpegKomajump( nIndex);
	}

	
	/**
	 * Draws a frame to the screen: in wide mode it turns 180° about the real display centre, then
	 * either lets the active event paint or copies the display buffer at the current scale and
	 * tints hot areas directly on the screen graphics.
	 */
	public void paintJpegview( Graphics g, int no) {
		if( m_face.isWideMode() ){
			g.drawCanvasTurn( 180.0f, m_rcRealDisp[ 2 ] / 2, m_rcRealDisp[ 3 ] / 2 );
		}
		
		if (!m_komaEvt.paintKomaEvent(g, true)) {
			boolean isRenderingOption = renderKomaOption(m_nScale);
			BSLib.copyWide(g, m_BSImage.m_imgDisp, null, m_rcDisp, m_rcScrDisp, m_nScale, isRenderingOption);
			if (m_fKomaHotRect) {
				darwKomaHotFill(g, true);
			}
		}
		
		if( m_face.isWideMode() ){
			g.drawCanvasRestore();
		}
		
		paintDebugview(g);
	}

	/**
	 * Pushes process level 3 and loops while getProcSP() − 1 stays enabled. Each tick waits while
	 * suspended, skips while a repaint is pending, and otherwise runs the handler chain, where the
	 * first handler returning true ends the chain for that tick. An interrupt ends the loop
	 * silently. exitJpegview and popProc always follow, and the result is true only when dialog 3
	 * or 13 requested the exit.
	 */
	public boolean procJpegview() {
		m_canvas.pushProc( 3 );

		if (!setupJpegview()) {
			m_error.procError(new BSException(ErrorCode.ERRCODE_SETUPVIEW));
		}
		if (!m_canvas.isAppFinish()) {
			setUpdate(true);
			repaint();
			try {
				setProcLoop(getProcSP() - 1, true);
				m_canvas.setOptionMenuVisible(true);
				m_Touch.setTouchEventEnable(true);
				while (isProcLoop(getProcSP() - 1)) {
					if (m_canvas.isSuspending()) {
						m_canvas.waitRun();
					} else if (!isUpdate()) {
						if( !komaTrans() &&
							!komaScroll() &&
							!komaSound() &&
							!komaEvent() &&
							!komaAutostep() &&
							!komaDialogSelectedIndex() &&
							!komaSndEndAutoStep() &&
							!komaWaitTimeAutoStep() &&
							!komaSeekBarSelectedIndex()
						   ) 
						{
							// The current page is passed to fileLD only on idle ticks.
							m_async.fileLD(m_nKomaNo); 
							
							komaCaption();
							komaHotRect();
							keyCheckJpegview();
							while(optionMenuJpegview());
						}

						// When a handler has ended the loop, the pending repaint is dropped before
						// the loop breaks.
						if (!isProcLoop( getProcSP() - 1) ) {
							setUpdate(false);
							break;
						}
						if (isUpdate()) {
							repaint();
						}
					}

					Thread.sleep(40L);
				}
			} catch (InterruptedException e) {
			}
		}
		exitJpegview();
		m_canvas.popProc();

		return m_fKomaViewerResult;
	}

	protected void resetKomaStepNo() {
		m_nKomaStepNo = 0;
		return;
	}
	public void saveBookmark(){
	}
	protected void setKomasecNull() {
		m_pbKomasec = null;
	}
	/**
	 * Handles a tap. It returns 0 while an event is shown, when a list is longer than the step
	 * count, or when the tap opens the main menu; 23 after stepping to a tapped hot area; 20
	 * otherwise. Steps are grouped as in darwKomaHotFill, except that a step breaks a group only
	 * when its scroll mark equals 1. A hit sets the step to n − 1 and calls jpegNextstep, so
	 * setupKomaStep lands on n.
	 */
	public int touchReleasedJpegTap( Coordinate coordinate )
	{
	    int nRc = 0;
	    // 表示中であれば処理を抜けます。
	    if( m_komaEvt.isKomaEvent() )
	    {
	        return nRc;
	    }

	    int[] rcHotBox = new int[4];

	    // 配列要素チェック
	    if( ( m_bKomaHotList.length > m_nKomaStepCnt )
	        || ( m_bBalloonList.length > m_nKomaStepCnt )
	        || ( m_bScrlList.length > m_nKomaStepCnt )
	      )
	    {
	    	Log.e("BS", "Touch arraly error");
	    	nRc = 0;
	        return nRc;
	    }
	    // メインメニュー表示チェック
	    else if( m_Touch.isMainMenuDisplpay() )
	    {
	        // メインメニュー表示
	    	m_parent.createMainMenu();
	        nRc = 0;
	    }
	    // ターゲットリストチェック
	    else if( m_bKomaHotList[m_nKomaStepNo] == 0
	            || m_komaTrans.isKomaTrs()
	            || m_komaEvt.isKomaEvent()
	            || m_canvas.isScroll()
	    )
	    {
	        // 一致するターゲットなし
	        nRc = 20;
	    }
	    // ターゲット抽出
	    else
	    {
	        int nStart = 0;
	        int nEnd = 0;
	        int nMove = 0;
	        // 描画範囲を検索
	        for( nEnd = 0; nEnd < m_nKomaStepCnt; nEnd++ )
	        {
	            // バルーンがなく、ヒットエリアが設定されていないステップ、またはスクロールステップ
	            if( ( ( m_bBalloonList[nEnd] == 0 ) && ( m_bKomaHotList[nEnd] == 0 ) )
	                    || m_bScrlList[nEnd] == 1 )
	            {
	                if( m_nKomaStepNo < nEnd )
	                {
	                    // 現在表示していたステップより、次のステップが大きければここで終了
	                    break;
	                }
	                nStart = nEnd;
	            }
	        }
	        // 有効描画を判断
	        int[] rcBase = new int[4];
	        BSLib.setRECT( rcBase, 0, 0, m_rcDisp[2], m_rcDisp[3] );
	        // ターゲット設定
	        nMove = nEnd;
	        for( int n = nStart; n < nEnd; n++ )
	        {
	            if( m_bBalloonList[n] != 0 )
	            {
	                // バルーンあり
	                if( m_nKomaStepNo < n && nMove > n )
	                {
	                    // 現在のステップより大きく、移動先に未設定のとき
	                    nMove = n;
	                }
	                if( n != m_nKomaStepNo )
	                {
	                    // 現在ステップと同じでなければ次へ
	                    continue;
	                }
	            }
	            setupKomaHotFill( m_bKomaHotList[n], rcHotBox );
	            // 有効ヒットエリアかチェック
	            if( BSLib.intersectRect( rcHotBox, rcBase, rcHotBox ) == true )
	            {
	                BSLib.zoomRECT( rcHotBox, rcHotBox, m_nScale, 2 );
	                if( coordinate.isInsideRect( rcHotBox, m_rcScrDisp ) )
	                {
	                    // クリックの座標に一致するターゲット取得
	                	m_nKomaStepNo = n -1;
	                	jpegNextstep();
                        // 再描画フラグ
                        setUpdate(false);
	                    nRc = 23;
	                    return nRc;    // ターゲットで抜ける
	                }
	                // ターゲットでないので次へ
	            }
	        }
	        // 表示エリアに移動可能なステップが見つかれば座標にかかわらず移動。
	        m_nKomaStepNo = nMove - 1;
	        nRc = 20;
	    }
	    return nRc;
	}
	
}
