/*
 * Turns gesture callbacks from BSTouchEvent into reader actions: scroll, inertia, pinch zoom, page
 * turns and key presses. Each onBS callback copies its MotionEvent into event1/event2, mirrored in
 * wide mode, runs the matching action object with the current m_nProc, then recycles the copies.
 * Drag scrolling for the RScrl view and the bunko illustration adds the touch offset to the
 * current origin, clamps it to the plane rectangle and renders. After release, a velocity taken
 * from a five-entry history decays by 0.9 per step, and delayed handler messages are posted while
 * motion remains. m_syncRScrlProc's touch-drag flag and the download thread's wait flag are set
 * when a drag or pinch starts, and the end routines clear them again.
 */
package jp.co.telteno.android.bsreader.touch;

import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import app.util.CommonUtils;
import jp.co.telteno.android.bsreader.bs.AbstractBSCanvas;
import jp.co.telteno.android.bsreader.bs.AbstractBSViewer;
import jp.co.telteno.android.bsreader.bunko.BSBunko;
import jp.co.telteno.android.bsreader.bunko.BSBunkoEvent;
import jp.co.telteno.android.bsreader.bunko.BSBunkoIllust;
import jp.co.telteno.android.bsreader.common.BSDef;
import jp.co.telteno.android.bsreader.common.BSFace;
import jp.co.telteno.android.bsreader.common.BSLib;
import jp.co.telteno.android.bsreader.resource.ResOptionMenu;
import jp.co.telteno.android.bsreader.rscrl.BSRScrl;
import jp.co.telteno.android.bsreader.rscrl.BSRScrlZoom;
import jp.co.telteno.android.bsreader.util.SynchronizedProc;

@SuppressWarnings("deprecation")
public class BSTouch extends BSTouchEvent implements BSDef {

	/**
	 * Each action object is built once in createTouchClass and run by one onBS callback with
	 * m_nProc.
	 */
	private EmptyTouchAction m_none = null;
	private TouchStartResetAction m_down = null;
	TapKeyAction m_stap = null;
	private KeyPressTouchAction m_dtap = null;
	private LongTouchAction m_long = null;
	private DragScrollAction m_scroll = null;
	private DragReleaseAction m_scrollEnd = null;
	private SwipeDirectionAction m_swipe = null;
	private RScrlPinchAction m_pinchStart = null;
	private PinchScalingAction m_pinch = null;
	private ScaleUpdateAction m_pinchUp = null;
	private MultiTouchEndAction m_pinchEnd = null;
	private MoveStackResetAction m_finish = null;

	/**
	 * Its touch-drag flag marks the first setup call of a drag and stays set until an end routine
	 * clears it; isProcJudge() makes render steps return early.
	 */
	public SynchronizedProc m_syncRScrlProc = null; // 非同期処理の属性. タッチでのドラッグスクロールなどで使う

	BSMultiTouch m_multi = null;
	AbstractBSCanvas m_canvas = null;
	AbstractBSViewer m_parent = null;
	BSRScrl          m_rscrl  = null;

	private BSBunkoIllust m_bunkoIll    = null; // 文庫イラスト

	private Display m_Display = null;
	boolean m_fLeftBinding    = false; // 左綴じ
	boolean m_fWideMode       = false; // 画面が横長か
	boolean m_fRScrlSeqScrl   = false; // 連続スクロールかどうか
	/**
	 * Refreshed by init() from the top of the canvas proc stack on each accepted touch, then
	 * passed to every action.
	 */
	private int m_nProc       = 0; // 現在の実行状態

	private boolean m_fTouchEventEnable = false; // タッチイベント可・不可
	boolean m_fTouchDragEnable  = true; // タッチによるドラッグ/ページめくり

	private boolean m_fTouchPinchEnable = true; // デフォルトでは可能としておく

	private final static int KEY_NULL = -1; // キーなし
	/**
	 * Numerator of the inertia velocity: per-step offset = distance * 60 / elapsed ms.
	 */
	private final static int MOVE_AFTER_TIMEOUT = 60; // タッチの慣性移動の時間(msec)
	private final static int MOVE_AFTER_STACK = 5; // 慣性移動の履歴数
	private final static int MOVE_AFTER_TIME_INTERVAL = 100; // 慣性移動の時間制限
	private final static int TIME_PRESSLONG_ZOOM = 500; // 移動せずボタンを押し続けるとズーム開始までの時間

	/**
	 * Numbered counterclockwise, so (d + 2) % 4 is the opposite direction and wideKeyTurn's
	 * mapping is (d + 3) % 4.
	 */
	private final static int SWIPE_RIGHT = 0;
	private final static int SWIPE_UP    = 1;
	private final static int SWIPE_LEFT  = 2;
	private final static int SWIPE_DOWN  = 3;

	/**
	 * Volatile because setTouchEventEnable polls it in a sleep loop from whichever thread calls
	 * it.
	 */
	private volatile boolean m_ftouchStart     = false; // タッチ開始のとき
	private boolean m_fdragScrollAfter   = false; // スクロール後擬似スクロール状態かどうか

	boolean m_fMultiTouch      = false; // 複合タッチかどうか
	boolean m_fZoomButtonLongPress = false; // ズームボタンの長押しの場合
	boolean m_fBalloonDrag         = false; // 吹き出しをドラッグ中
	boolean m_fLongPress           = false;
	long m_flLongTouchTime         = 0; // LongTouchの時間

	/**
	 * Ring buffer of the last five drag samples; setMoveStack leaves the index on the next slot to
	 * write, while dragScrollAfterInterval moves it onto the sample it picks.
	 */
	long[] m_flMoveStackTime = new long[MOVE_AFTER_STACK]; // 慣性の時間
	int[][] m_ptMoveStackPoint = new int[MOVE_AFTER_STACK][2]; // 慣性の位置
	int m_nMoveStack = 0; // 慣性の位置

	/**
	 * Hold copies only for the length of one callback; recycleEvent releases them afterwards.
	 */
	MotionEvent event1 = null; // イベントを保存する(とりあえず2つ)
	MotionEvent event2 = null; //

	int m_nScale = 0; // 実画面のスケール

	/**
	 * Rectangles in these arrays use index 0/1 for the origin and 2/3 for width/height; the
	 * wide-mode helpers swap those pairs.
	 */
	int[] m_rcRealDisp  = new int[4]; // 横・縦に対応した画面サイズ
	private int[] m_rcDisp      = new int[4]; // 実表示
	int[] m_rcPlaneRect = new int[4]; // 表示対象の範囲
	int m_nScaleMAX = 0;
	int m_nScaleMIN = 0;
	public boolean m_fTouchPrev = false;
	public boolean m_fTouchNext = false;
	/**
	 * Last clamped scroll origin, handed to the renderer and reused by the page-over check at drag
	 * end.
	 */
	private int[] m_dragPaintScrl  = new int[2]; // スクロール座標

	/**
	 * Current per-step inertia offset, scaled by 0.9 after each step.
	 */
	private int[] m_ptAfterMove   = new int[2]; // 擬似スクロールの立ち上り

	Coordinate m_touchAfterCoor  = null;
	Coordinate m_touchBeforeCoor = null;

	/**
	 * Queued by setKeyPressed and delivered by keyPressed(), which resets it to 0.
	 */
	int m_nTouchEndKey = 0; //タッチ時に発生するキー

	private boolean m_fMainMenuDisplpay = false; // メインメニューを表示中かどうか

	/**
	 * The canvas context must be an AbstractBSViewer; its default display supplies the height for
	 * the menu zone and the orientation for the rotation check.
	 */
	public BSTouch(AbstractBSCanvas canvas) {
		super(canvas);

		m_canvas = canvas;
		m_parent = (AbstractBSViewer)canvas.getContext();
		WindowManager wm = m_parent.getWindowManager();
		m_Display = wm.getDefaultDisplay();

		createTouchClass();

		m_syncRScrlProc = new SynchronizedProc();
	}

	/**
	 * A new handler is created per call and given this object and the delay; message 0 is posted
	 * after time ms.
	 */
	private void SetBunkoIllustTimer(long time) {
		Handler bunkoIllHandler = new DragScrollBunkoIllustHandler(this, time);
		Message msg = bunkoIllHandler.obtainMessage(0);
		bunkoIllHandler.sendMessageDelayed(msg, time);
	}

	private void SetRScrlTimer(long time) {
		Handler rscrlHandler = new DragScrollHandler(this, time);
		Message msg = rscrlHandler.obtainMessage(0);
		rscrlHandler.sendMessageDelayed(msg, time);
	}

	/**
	 * Sets the main-menu flag only when the option menu is visible, no scroll is running and the
	 * tap lies in the top fifth of the display; with height 1280 the limit is y <= 256.
	 */
	private void chkTouchPosition() {
		boolean bMenu = m_canvas.isOptionMenuVisible();

		if(!bMenu) {
			setMainMenuDisplpay(false);
			return;
		}

		if(m_canvas.isScroll()) {
			setMainMenuDisplpay(false);
			return;
		}

		int height = m_Display.getHeight();
		int y = (int)event1.getY();

		// 画面の上（100分の20）をタッチするとメニューバーを表示状態にする
		if( y <= (int)(height * ((double)20 / 100.0)) ) {
			setMainMenuDisplpay(true);
		} else {
			setMainMenuDisplpay(false);
		}

		return;
	}

	/**
	 * The copy is obtained from the system pool and must be recycled; in wide mode the point is
	 * mirrored, so with width 800 an x of 100 becomes 700.
	 */
	private MotionEvent copyMotionEvent(MotionEvent event) {
		MotionEvent copyEvent = MotionEvent.obtain(event);

		if(m_fWideMode) {
			int x = (int)event.getX();
			int y = (int)event.getY();

			x = m_rcRealDisp[2] - x; // 画面幅からX座標を引く
			y = m_rcRealDisp[3] - y; // 画面高さからY座標を引く
			copyEvent.setLocation(x, y);
		}

		return copyEvent;
	}


	/**
	 * Called once from the constructor; m_multi is created here as well because pinch scaling
	 * reads its scale and center point.
	 */
	private void createTouchClass() {
		m_none = new EmptyTouchAction(this);
		m_down = new TouchStartResetAction(this);
		m_stap = new TapKeyAction(this);
		m_dtap = new KeyPressTouchAction(this);
		m_long = new LongTouchAction(this);
		m_scroll = new DragScrollAction(this);
		m_scrollEnd = new DragReleaseAction(this);
		m_swipe = new SwipeDirectionAction(this);
		m_finish = new MoveStackResetAction(this);
		m_multi = new BSMultiTouch();
		m_pinchStart = new RScrlPinchAction(this);
		m_pinch = new PinchScalingAction(this);
		m_pinchUp = new ScaleUpdateAction(this);
		m_pinchEnd = new MultiTouchEndAction(this);
	}

	/**
	 * 画面の慣性スクロール処理
	 */
	private void dragScrollAfter(boolean end) {

		// One inertia step for the RScrl view, using the current m_ptAfterMove as the offset; the
		// end step renders no further movement and runs the end routine instead.
		if(!m_fdragScrollAfter)
			return;

		m_touchAfterCoor = null;
		m_touchAfterCoor = new Coordinate(m_ptAfterMove[0], m_ptAfterMove[1]);

		// 終了時はスクロール終了処理を行う
		if(end) {
			dragScrollRScrlEnd();
		} else {
			dragScrollRScrl();
		}

		// 終了時は連続スクロールの次の段階へ進める
		if(end) {
			// Advances continuous scrolling only after the end routine has rendered the final
			// position.
			m_rscrl.getNextStepRScrlSeqScrl();
		}
	}

	/**
	 * 慣性スクロール後の吹き出し判定
	 */
	private void dragScrollAfterBalloon() {

		// Runs once per balloon drag because the flag is cleared first; a following balloon with a
		// click event becomes the current index, otherwise the BACK key code is delivered at once
		// through keyPressed(int).
		if(m_fBalloonDrag == false) {
			return;
		}

		m_fBalloonDrag = false;

		if(m_rscrl.createRScrlballoonList( false, false )) {
			for(int ii=m_rscrl.m_nBalloonIndex; ii<m_rscrl.m_nBalloonListCount; ++ii) {
				if(m_rscrl.isScrlBalloonClickEvent(ii)) {
					// イベントありの吹き出しが検索されたのでループを抜ける
					m_rscrl.m_nBalloonIndex = ii;
					return;
				}
			}
		}
		// 吹き出し展開中終了ボタンにタッチイベントをセットする
		keyPressed(ResOptionMenu.BACK.getKeyCode());

		return;
	}

	/**
	 * 画面の擬似スクロール立ち上げ処理
	 */
	private boolean dragScrollAfterInterval(MotionEvent event) {

		// 履歴を遡って位置を取得する
		int maxstack = MOVE_AFTER_STACK + m_nMoveStack - 1;
		// Walks history from newest to oldest: with m_nMoveStack 2, maxstack is 6 and slots 1, 0,
		// 4, 3, 2 are visited. Empty slots (time 0) are skipped; the first sample older than 100
		// ms stops the walk, else the oldest filled sample remains chosen.
		for(int ii = 0; ii < MOVE_AFTER_STACK; ++ii) {
			int nstack = (maxstack - ii) % MOVE_AFTER_STACK;
			if(m_flMoveStackTime[nstack] != 0) {
				m_nMoveStack = nstack;
				if((event.getEventTime() - m_flMoveStackTime[nstack]) > MOVE_AFTER_TIME_INTERVAL) {
					// 100ミリ秒以上たっていたら抜ける
					break;
				}
			}
		}

		// The chosen sample becomes the start point, and getOffset against the release event gives
		// the distance used for the velocity.
		m_touchBeforeCoor = new Coordinate(m_ptMoveStackPoint[m_nMoveStack][0], m_ptMoveStackPoint[m_nMoveStack][1]);

		if (m_touchBeforeCoor != null) {
			m_touchAfterCoor = m_touchBeforeCoor.getOffset(event);
		}
		return true;
	}

	/**
	 * Returns true while inertia continues so the caller schedules another step. Each step uses
	 * the old offset and stores 0.9 of it, truncated to int: 40, 36, 32, 28, 25, ... until both
	 * axes drop below 5.
	 */
	final boolean dragScrollAfterMove(boolean end) {
		boolean f=false;

		if(m_rscrl != null && m_canvas.m_rscrl != null) {

			int tmpAfter[] = new int[2];
			BSLib.copyPOINT(tmpAfter, m_ptAfterMove);

			tmpAfter[0] *= (double)0.9;
			tmpAfter[1] *= (double)0.9;
			if( Math.abs(tmpAfter[0]) < 5 && Math.abs(tmpAfter[1]) < 5 ) {
				end = true;
			}

			f = true;
			dragScrollAfter(end);
			m_ptAfterMove = tmpAfter;

			if( end ) {
				// Cleared only after dragScrollAfter has run, so the end routine still sees
				// inertia as active and takes its clearing path.
				m_fdragScrollAfter = false;

				dragScrollAfterBalloon();
				System.gc();
				f = false;
			}

			tmpAfter = null;
		}
		return f;
	}

	/**
	 * 文庫用の画面スクロール
	 */
	final void dragScrollBunkoIllust() {
		// Needs an illustration, a running proc loop at the top of the stack, and no pending proc
		// judge.
		if (m_bunkoIll == null)
			return;

		if (! m_canvas.isProcLoop(m_canvas.getProcSP() - 1))
			return;

		if (m_syncRScrlProc.isProcJudge())
			return;

		int[] ptScrlBegin = new int[2];
		setupTouchBunkoIllust(ptScrlBegin);

		// 計算用
		int tmpScrlBegin[] = new int[2];

		// タッチした変化から表示位置を決定
		if(BSLib.isZoom(m_nScale) != 1.0) {
			// Touch offsets are converted to illustration units when zoomed: 30 px at m_nScale 150
			// gives 30 * 100 / 150 = 20.
			tmpScrlBegin[0] = ptScrlBegin[0] + m_touchAfterCoor.getX() * 100 / m_nScale;
			tmpScrlBegin[1] = ptScrlBegin[1] + m_touchAfterCoor.getY() * 100 / m_nScale;
		} else {
			tmpScrlBegin[0] = ptScrlBegin[0] + m_touchAfterCoor.getX();
			tmpScrlBegin[1] = ptScrlBegin[1] + m_touchAfterCoor.getY();
		}

		int tmpDisp[] = new int[4];
		int tmpPlane[] = new int[4];
		// 画面をまたがりそうな場合に表示位置を調整
		{
			// 回転などに応じて座標を変更する
			widePointTurn(tmpScrlBegin, tmpScrlBegin);
			wideRectTurn(tmpDisp, m_rcDisp);
			wideRectTurn(tmpPlane, m_rcPlaneRect);

			if( tmpScrlBegin[0] < tmpPlane[0] ) {
				tmpScrlBegin[0] = tmpPlane[0];
			} else if( (tmpScrlBegin[0] + tmpDisp[2]) > (tmpPlane[0] + tmpPlane[2]) ) {
				tmpScrlBegin[0] = tmpPlane[0] + tmpPlane[2] - tmpDisp[2];
			}

			if( tmpScrlBegin[1] < tmpPlane[1] ) {
				tmpScrlBegin[1] = tmpPlane[1];
			} else if( (tmpScrlBegin[1] + tmpDisp[3]) > (tmpPlane[1] + tmpPlane[3]) ) {
				tmpScrlBegin[1] = tmpPlane[1] + tmpPlane[3] - tmpDisp[3];
			}

			// ドキュメント自体のサイズ　< 画面サイズ の場合
			if( tmpPlane[2] < tmpDisp[2] ) {
				// A plane narrower than the display replaces the clamped origin with divideOffset
				// of the two sizes, divisor 2 and plane origin.
				tmpScrlBegin[0] = CommonUtils.divideOffset( tmpPlane[2], tmpDisp[2], 2, tmpPlane[0]);
			}
			if( tmpPlane[3] < tmpDisp[3] ) {
				tmpScrlBegin[1] = CommonUtils.divideOffset( tmpPlane[3], tmpDisp[3], 2, tmpPlane[1]);
			}

			// 再度座標を戻して、bunkoillustクラス用に変換する
			widePointTurn(tmpScrlBegin, tmpScrlBegin);
		}

		tmpDisp = null;
		tmpPlane = null;

		BSLib.setPOINT(m_dragPaintScrl, tmpScrlBegin[0], tmpScrlBegin[1]);

		m_bunkoIll.drawIllustImage(m_dragPaintScrl);
		tmpScrlBegin = null;
		ptScrlBegin = null;
	}

	/**
	 * 文庫用の画面慣性スクロール(放す前)のスタックイベント
	 */
	private void dragScrollBunkoIllustAfter(boolean end) {

		// Per-step form for the illustration: the end step only finishes the drag, other steps
		// rebuild the offset from m_ptAfterMove and redraw.
		if(m_fdragScrollAfter == false) {
			return;
		}

		if(end) {
			dragScrollBunkoIllustEnd();

		}else {
			m_touchAfterCoor = null;
			m_touchAfterCoor = new Coordinate(m_ptAfterMove[0], m_ptAfterMove[1]);

			dragScrollBunkoIllust();
		}
	}

	/**
	 * 文庫用の画面慣性スクロールの位置判定
	 */
	final boolean dragScrollBunkoIllustAfter(MotionEvent event) {

		// Release handling for the illustration. The offset to the chosen history sample is spread
		// over its age: 120 px over 80 ms gives 120 * 60 / 80 = 90 px per step. A zero or negative
		// age cancels inertia; otherwise one step runs and, while motion remains, another follows
		// in 20 ms.
		if(m_fdragScrollAfter == false) {
			return true;
		}


		dragScrollAfterInterval(event);

		float float_time_o = (float) (event.getEventTime() - m_flMoveStackTime[m_nMoveStack]);

		if (float_time_o <= 0) {
			// 経過時間がないので慣性移動を終了させる
			m_fdragScrollAfter = false;
			System.gc();

			return true;
		}

		// 最後の移動量と最後の移動時間で引数分の時間に移動するときの量を計算
		int movePoint[] = { m_touchAfterCoor.getX(), m_touchAfterCoor.getY() };

		m_ptAfterMove[0] = movePoint[0] * MOVE_AFTER_TIMEOUT / (int)float_time_o;
		m_ptAfterMove[1] = movePoint[1] * MOVE_AFTER_TIMEOUT / (int)float_time_o;

		if(dragScrollBunkoIllustAfterMove(false)) {
			SetBunkoIllustTimer((long)20);
		}

		return true;
	}

	/**
	 * 文庫用の画面慣性スクロールの移動処理
	 */

	final boolean dragScrollBunkoIllustAfterMove(boolean end) {
		// Same 0.9 decay as the RScrl version, without the balloon check or the continuous-scroll
		// step.
		boolean f = false;
		if(m_bunkoIll != null && getBunkoIllustClass() != null) {
			f = true;

			int tmpAfter[] = new int[2];
			BSLib.copyPOINT(tmpAfter, m_ptAfterMove);

			tmpAfter[0] *= (double)0.9;
			tmpAfter[1] *= (double)0.9;

			if( Math.abs(tmpAfter[0]) < 5 && Math.abs(tmpAfter[1]) < 5 ) {
				end = true;
			}
			dragScrollBunkoIllustAfter(end);
			m_ptAfterMove = tmpAfter;

			if( end ) {
				m_fdragScrollAfter = false;
				System.gc();
				f = false;
			}

			tmpAfter = null;
		}
		return f;
	}

	/**
	 * 文庫用の画面スクロールの終了処理
	 */
	private boolean dragScrollBunkoIllustEnd() {

		// Acts only while a drag is flagged: releases the download thread and clears the drag
		// flag. Returns true when no inertia was running, which the release handler stores to
		// start it.
		if(m_bunkoIll == null) {
			return false;
		}

		if(m_syncRScrlProc.getTouchDrag() == false) {
			return false;
		}

		m_canvas.m_dl.setDLThreadWaitFlag(false);
		m_syncRScrlProc.setTouchDrag(false);

		return (m_fdragScrollAfter == false);
	}

	/**
	 * 画面スクロールで前後のページに切り替える判定
	 */
	private int dragScrollChangePage(int begin, int planeBegin, int planeMax, int disp, int swipe) {
		// The direction is flipped to its opposite in wide mode and again for left binding, so
		// both together cancel: RIGHT becomes LEFT, then RIGHT. The page flag is always set; on
		// the last page (next) or first page (prev), begin is pinned to a plane edge instead. An
		// unchanged return value tells the caller a page move is allowed.
		int page   = m_rscrl.getRScrlPageNo();
		int pageMax = m_canvas.m_face.getFileMax();

		if(m_fWideMode) {
			swipe = (swipe + 2) % 4;
		}
		if(m_fLeftBinding) {
			swipe = (swipe + 2) % 4;			
		}

		switch(swipe) {
		case SWIPE_UP:
			m_fTouchNext = true;
			if(pageMax-1 <= page ) {
				begin = planeBegin;
			}
			break;
		case SWIPE_DOWN:
			m_fTouchPrev = true;
			if(page <= 0 ) {
				begin = planeBegin;
			}
			break;
		case SWIPE_LEFT:
			m_fTouchNext = true;
			if(pageMax-1 <= page ) { // 最終ページでは、ページを移動しない
				begin = planeBegin + planeMax - disp;
			}
			break;
		case SWIPE_RIGHT:
			m_fTouchPrev = true;
			if(page <= 0 ) {
				begin = planeBegin + planeMax - disp;
			}
			break;
		default:
			break;
		}

		return begin;
	}

	/**
	 * 画面スクロールでの前後ページ検索処理
	 */
	private int dragScrollCheckPageOver() {
		// Works on the horizontal axis of the turned rectangles. With display 600, plane 0..1000
		// and pfor 300: begin 700 or more passes SWIPE_RIGHT, 450 is clamped to 400, -300 or less
		// passes SWIPE_UP, and -100 is clamped to 0.
		int tmpDisp[] = new int[4];
		int tmpPlane[] = new int[4];

		wideRectTurn(tmpDisp, m_rcDisp);
		wideRectTurn(tmpPlane, m_rcPlaneRect);

		int begin = this.m_dragPaintScrl[0];
		int disp = tmpDisp[2];
		int planeBegin = tmpPlane[0];
		int planeMax   = tmpPlane[2];
		int pfor = disp / 2;

		// When the plane is narrower than the display, the overshoot margin comes from
		// divideOffset instead of half the display width.
		if( planeMax < disp )
			pfor = CommonUtils.divideOffset(disp, planeMax, 2, pfor);

		// 横スクロールなので、横幅を厳守するようにする

		if( begin + disp >= planeBegin + planeMax + pfor ) {
			// 前後ページの検索
			begin = dragScrollChangePage(begin, planeBegin, planeMax, disp, SWIPE_RIGHT);

			// An unchanged origin means a page change is allowed, so the clamping below is
			// skipped.
			if( begin == this.m_dragPaintScrl[0] ) {
				return begin; // ページ移動
			}
		} else if( begin + disp > planeBegin + planeMax ) {
			begin = planeBegin + planeMax - disp;
		}
		else if( begin <= planeBegin - pfor ) {
			// 前後ページの検索
			begin = dragScrollChangePage(begin, planeBegin, planeMax, disp, SWIPE_UP);

			if( begin == this.m_dragPaintScrl[0] ) {
				return begin; // ページ移動
			}
		} else {
			if( begin < planeBegin )
				begin = planeBegin;
		}


		// A plane narrower than the display overrides every result above except the page-change
		// returns.
		if( planeMax < disp ) {
			// ドキュメント自体のサイズ　< 画面サイズ の場合
			begin = CommonUtils.divideOffset(planeMax, disp, 2, planeBegin);
		}

		tmpDisp = null;
		tmpPlane = null;
		return begin;
	}

	/**
	 * 通常のスクロール処理
	 */
	private void dragScrollRScrl() {

		// Needs m_touchAfterCoor set beforehand. The offset is scaled by 100 / m_nScale, so 45 px
		// at scale 150 moves the origin by 30.
		if (m_rscrl == null) // RScrlがない場合はいけない
			return;

		if (m_syncRScrlProc.isProcJudge())
			return;

		int bank = m_rscrl.getRScrlBank();


		// 通常スクロールの動き処理
		int[] ptScrlBegin = new int[2];
		// On the first step of a drag this also reloads m_nScale and the display rectangle, which
		// the scaling below divides by.
		setupTouchRScrlScroll(ptScrlBegin, bank);

		int tmpScrlBegin[] = new int[2];

		// タッチした変化から表示位置を決定
		tmpScrlBegin[0] = ptScrlBegin[0] +
						(m_touchAfterCoor.getX() * 100) / m_nScale;
		tmpScrlBegin[1] = ptScrlBegin[1] +
						(m_touchAfterCoor.getY() * 100) / m_nScale;

		int tmpDisp[] = new int[4];
		int tmpPlane[] = new int[4];

		// 画面をまたがりそうな場合に表示位置を調整
		{
			// 回転などに応じて座標を変更する
			widePointTurn(tmpScrlBegin, tmpScrlBegin);
			wideRectTurn(tmpDisp, m_rcDisp);
			wideRectTurn(tmpPlane, m_rcPlaneRect);

			// Vertical clamp and centering run before the horizontal ones; the same rules as the
			// illustration scroll apply to each axis.
			if( tmpScrlBegin[1] < tmpPlane[1] ) {
				tmpScrlBegin[1] = tmpPlane[1];
			} else if( (tmpScrlBegin[1] + tmpDisp[3]) > (tmpPlane[1] + tmpPlane[3]) ) {
				tmpScrlBegin[1] = tmpPlane[1] + tmpPlane[3] - tmpDisp[3];
			}

			// ドキュメント自体のサイズ　< 画面サイズ の場合
			if( tmpPlane[3] < tmpDisp[3] ) {
				tmpScrlBegin[1] = CommonUtils.divideOffset( tmpPlane[3], tmpDisp[3], 2, tmpPlane[1]);
			}

			if( tmpScrlBegin[0] < tmpPlane[0] ) {
				tmpScrlBegin[0] = tmpPlane[0];
			} else if( (tmpScrlBegin[0] + tmpDisp[2]) > (tmpPlane[0] + tmpPlane[2]) ) {
				tmpScrlBegin[0] = tmpPlane[0] + tmpPlane[2] - tmpDisp[2];
			}

			if( tmpPlane[2] < tmpDisp[2] ) {
				tmpScrlBegin[0] = CommonUtils.divideOffset(tmpPlane[2], tmpDisp[2], 2, tmpPlane[0]);
			}

			// 再度座標を戻して、dragRScrlクラス用に変換する
			widePointTurn(tmpScrlBegin, tmpScrlBegin);
		}

		tmpDisp = null;
		tmpPlane = null;

		// pointオブジェクトに格納し、表示形式にあわせてまた座標を戻す

		BSLib.setPOINT(m_dragPaintScrl, tmpScrlBegin[0], tmpScrlBegin[1]);

		// Renders into the current bank; the other bank's offscreen use was enabled during setup.
		m_rscrl.dragScrollRScrlRender(m_dragPaintScrl, bank, false);

		tmpScrlBegin = null;
		ptScrlBegin = null;
	}

	/**
	 * 通常スクロールの慣性スクロール（スタックイベント）
	 */
	final boolean dragScrollRScrlAfter(MotionEvent event) {
		// Same velocity calculation as the illustration version; on a zero age it also resolves a
		// pending balloon drag before returning.
		if( ! m_fdragScrollAfter ) {
			return true;
		}

		dragScrollAfterInterval(event);

		float float_time_o = (float) (event.getEventTime() - m_flMoveStackTime[m_nMoveStack]);

		if (float_time_o <= 0) {
			// 経過時間がないので慣性移動を終了させる
			m_fdragScrollAfter = false;
			dragScrollAfterBalloon();

			System.gc();

			return true;
		}

		// 最後の移動量と最後の移動時間で引数分の時間に移動するときの量を計算
		int movePoint[] = { m_touchAfterCoor.getX(), m_touchAfterCoor.getY() };

		m_ptAfterMove[0] = movePoint[0] * MOVE_AFTER_TIMEOUT / (int)float_time_o;
		m_ptAfterMove[1] = movePoint[1] * MOVE_AFTER_TIMEOUT / (int)float_time_o;

		if(dragScrollAfterMove(false))
			SetRScrlTimer((long)20);

		return true;
	}

	/**
	 * ドラッグスクロールの終了処理
	 */
	final boolean dragScrollRScrlEnd() {

		// Acts only while a drag is flagged. Offscreen use is turned off for both banks (bank ^ 1
		// is the other of banks 0 and 1), and only the x coordinate is replaced by the page-over
		// check.
		if (m_rscrl == null)
			return false;

		if (m_syncRScrlProc.getTouchDrag() == false)
			return false;

		int bank = m_rscrl.getRScrlBank();
		m_rscrl.m_fEnableOffscr[bank] = false;
		m_rscrl.m_fEnableOffscr[bank^1] = false;

		m_canvas.m_dl.setDLThreadWaitFlag(false);
		// 回転に応じて座標を変換する
		widePointTurn(this.m_dragPaintScrl, this.m_dragPaintScrl);

		this.m_dragPaintScrl[0] = dragScrollCheckPageOver();

		// 変換した座標を元に戻す
		widePointTurn(this.m_dragPaintScrl, this.m_dragPaintScrl);

		// On a plain release the end render runs but the drag flag stays set, so inertia steps
		// continue the same drag. The final inertia step arrives with m_fdragScrollAfter still
		// true, falls through and clears it.
		if( (m_fTouchNext == false && m_fTouchPrev == false) && (m_fMultiTouch == false) && (m_fdragScrollAfter == false) ) {

			m_rscrl.dragScrollRScrlRenderEnd(this.m_dragPaintScrl, bank);

			return true;
		}

		// A pending page turn during a balloon drag queues BACK rather than delivering it
		// immediately.
		if(m_fTouchNext || m_fTouchPrev) {
			// スクロールの終端
			// 吹き出しを表示している場合には展開フラグを戻す
			if(m_fBalloonDrag == true) {
				// ソフトキーボタンの戻るボタンにタッチイベントをセット
				setKeyPressed(ResOptionMenu.BACK.getKeyCode());
				m_fBalloonDrag = false;
			}
		}

		m_syncRScrlProc.setTouchDrag(false);

		m_rscrl.dragScrollRScrlRenderEnd(this.m_dragPaintScrl, bank);

		return false;
	}

	/**
	 * 文庫用のボタンを離したときの処理
	 */
	final void dragScrollReleasedBunkoIllust() {
		// True when a drag was active and no inertia ran yet, which enables the following
		// dragScrollBunkoIllustAfter(event) call to start inertia.
		m_fdragScrollAfter = dragScrollBunkoIllustEnd(); // 慣性が残っているかどうかの設定
	}

	/**
	 * 通常スクロールのボタンを離したときの処理
	 */
	final void dragScrollReleasedRScrl(MotionEvent event) {

		// Only continuous scrolling gets inertia, and none while a page turn is pending.
		if(m_fRScrlSeqScrl == false)
			return;

		if( m_fTouchPrev || m_fTouchNext ) {
			return;
		}

		 m_fdragScrollAfter = dragScrollRScrlEnd(); // 慣性が残っているかどうかの設定
	}

	/**
	 * 文庫クラスの取得
	 */
	private BSBunkoIllust getBunkoIllustClass() {
		// Returns null when any link of the bunko, event or illustration chain is missing.
		BSBunko bsBunko = this.m_canvas.m_bunko;

		if (bsBunko != null) {
			BSBunkoEvent bsBunkoEvt = bsBunko.m_bunkoEvt;
			if(bsBunkoEvt != null) {
				if (bsBunkoEvt.m_bunkoIllust != null) {
					return bsBunkoEvt.m_bunkoIllust;
				}
			}
		}

		return null;
	}

	/**
	 * タッチ処理開始時の初期化処理
	 */
	private boolean init() {
		// Reads the current proc from the top of the canvas proc stack and refreshes the view
		// references and flags. The bunko's binding overrides the face's when both exist; a
		// pending RScrl event makes the touch be refused.
		int sp;
		sp = m_canvas.getProcSP();
		m_nProc = m_canvas.getProcStack(sp - 1);

		{ // 連続スクロールかどうかを判定する
			m_rscrl = m_canvas.m_rscrl; // RSCRL
			m_bunkoIll = getBunkoIllustClass();

			m_fRScrlSeqScrl = false;
			m_fLeftBinding = false;

			if (m_rscrl != null) { // rscrl
				// イベント準備中は処理を行わない
				if (m_rscrl.isEventReady())
					return false;

				m_fRScrlSeqScrl = m_rscrl.isRScrlSeqScrl();
				m_fLeftBinding = m_canvas.m_face.isLeftBinding();
			}

			BSBunko bunko = m_canvas.m_bunko;
			if (bunko != null) {
				m_fLeftBinding = bunko.isLeftBinding(); // 左綴じ
			}
		}
		return true;
	}

	/**
	 * タッチ処理状況の取得
	 */
	final synchronized boolean isTouchEventEnable() {
		// Synchronized together with setTouchEventEnableFlag so the flag is read and written under
		// the same lock.
		return m_fTouchEventEnable;
	}

	/**
	 * ズームフラグ状態の取得
	 */
	final boolean isTouchPinchEnable() {
		// Pinch zoom is allowed only when drag/page turning is also enabled.
		if (!m_fTouchDragEnable) {
			return false;
		}
		return m_fTouchPinchEnable;
	}

	/**
	 * 向きスワイプ処理
	 */
	final void onSwipeToKeypressed(int keyDirection, int pressKeyRight, int pressKeyUp,int pressKeyLeft, int pressKeyDown) {
		// The direction is rotated for wide mode first; a KEY_NULL (-1) entry queues nothing, and
		// queued keys are sent only by keyPressed().
		int swipe = wideKeyTurn(keyDirection);

		switch (swipe) {
		case SWIPE_RIGHT:
			if (pressKeyRight != KEY_NULL) {
				setKeyPressed(pressKeyRight); // 押したキーをセット
			}
			break;
		case SWIPE_UP:
			if (pressKeyUp != KEY_NULL) {
				setKeyPressed(pressKeyUp); // 押したキーをセット
			}
			break;
		case SWIPE_LEFT:
			if (pressKeyLeft != KEY_NULL) {
				setKeyPressed(pressKeyLeft); // 押したキーをセット
			}
			break;
		case SWIPE_DOWN:
			if (pressKeyDown != KEY_NULL) {
				setKeyPressed(pressKeyDown); // 押したキーをセット
			}
			break;
		}
	}

	/**
	 * 2本指でのズーム処理
	 */
	final synchronized void pinchRScrlScaling(MotionEvent event) {

		// Requires the multi-touch flag and no rotation in progress. The drag flag and download
		// wait set below stay on until touchRScrlScalingEnd clears them.
		if(m_canvas.isRotationExec() || !(m_fMultiTouch)) {
			return;
		}

		if (m_syncRScrlProc.isProcJudge()) {
			return;
		}

		m_syncRScrlProc.setTouchDrag(true);

		// スクロールとズーム処理が干渉しないようにするためスレッドを停止する
		m_canvas.m_dl.setDLThreadWaitFlag(true);

		// 拡大率が小数となるのでフロート型で受け取る
		float scaleRate = m_multi.getMultiMoveScale(event, m_rcRealDisp[2], m_rcRealDisp[3], m_fWideMode);
		// 100分率に変換する
		int moveScale = (int)(100.0f * scaleRate);

		if (moveScale == 0) {
			return;
		}

		// 拡大率の決定 (移動量から画面倍率を決定)
		moveScale = (m_nScale * moveScale) / 100;

		if (moveScale > m_nScaleMAX) {
			moveScale = m_nScaleMAX;
		} else if (moveScale < m_nScaleMIN) {
			moveScale = m_nScaleMIN;
		}

		int scale = m_rscrl.getScale(); // 現在の倍率
		// Only a real change moves the page offset around the pinch center, resets the page and
		// repaints.
		if(scale != moveScale) {
			int bank = m_rscrl.getRScrlBank();
			int[] offsetPoint = m_rscrl.getPageOffset(bank);
			BSRScrlZoom.getRScrlZoomPointOffset(offsetPoint, m_multi.getCenterPoint(), scale, moveScale);

			// 画面スクロール
			m_rscrl.resetRScrlPage(offsetPoint, moveScale);

			offsetPoint = null;

			m_canvas.setUpdate(true);
			m_canvas.repaint();
		}
	}

	/**
	 * Run after each callback so the copied events return to the pool; the fields are nulled so no
	 * stale event is reused.
	 */
	private void recycleEvent() {
		if (event1 != null) {
			event1.recycle();
			event1 = null;
		}
		if (event2 != null) {
			event2.recycle();
			event2 = null;
		}
		return;
	}

	/**
	 * ドラッグで取得した座標などを初期化する
	 */
	private void resetTouchEvent() {

		// Clears the drag coordinates and the zoom-button long-press flag, leaving inertia history
		// untouched.
		m_touchBeforeCoor = null;
		m_touchAfterCoor  = null;

		m_fZoomButtonLongPress = false;
	}

	/**
	 * 慣性スクロールのための座標セットする
	 */
	final void setMoveStack(MotionEvent event) {

		// Writes at the current slot, then advances with wraparound, 4 back to 0, so the buffer
		// keeps the five newest samples.
		m_ptMoveStackPoint[m_nMoveStack][0] = (int)event.getX();
		m_ptMoveStackPoint[m_nMoveStack][1] = (int)event.getY();
		m_flMoveStackTime[m_nMoveStack] = event.getEventTime();

		if(m_nMoveStack < MOVE_AFTER_STACK-1)
			m_nMoveStack++;
		else
			m_nMoveStack = 0;
	}

	/**
	 * スクロール状態であるかを設定する
	 */
	private void setScrollFlag(boolean flag) {
		// Delegates to the canvas; both setup routines pass false on every drag step.
		this.m_canvas.setScroll(flag);
	}

	/**
	 * タッチイベントの設定セット
	 */
	private synchronized void setTouchEventEnableFlag(boolean flag) {
		m_fTouchEventEnable = flag;
	}

	/**
	 * タッチ中かどうかのセット
	 */
	final void setTouchStart(boolean flag)
	{
		// Polled by setTouchEventEnable and by onTouchEvent's refusal checks.
		this.m_ftouchStart = flag;
	}

	/**
	 * 文庫スクロールのパラメータをセットする
	 */
	private void setupTouchBunkoIllust(int[] ptScrlBegin) {
		// The first call of a drag captures the zoomed display rectangle and the illustration
		// size. Every call reads the current illustration point, marks the drag, pauses the
		// download thread and clears the canvas key code.
		if (m_syncRScrlProc.getTouchDrag() == false) {
			int[] disp = m_canvas.m_BSImage.getDisp();
			m_rcDisp = disp;
			BSLib.zoomScrtoDisp(m_rcDisp, m_rcDisp, m_nScale, 3);

			m_bunkoIll.getIllustSize(m_rcPlaneRect);
		}

		m_bunkoIll.getIllustPoint(ptScrlBegin);

		m_syncRScrlProc.setTouchDrag(true);

		// スクロールとズーム処理が干渉しないようにするためスレッドを停止する
		m_canvas.m_dl.setDLThreadWaitFlag(true);

		this.setScrollFlag(false);

		this.m_canvas.resetKeyCode();
		return;
	}

	/**
	 * 通常スクロールのパラメータをセットする
	 */
	private void setupTouchRScrlScroll(int[] ptScrlBegin, int bank) {
		// Every step enables offscreen use for the bank not being drawn and reads the start point
		// after setupRScrlScrollPage has run.
		int otherBank = bank ^ 1;

		if (m_syncRScrlProc.getTouchDrag() == false) {
			m_nScale = m_rscrl.getScale();

			m_rcDisp = m_rscrl.getDisp();
			BSLib.zoomScrtoDisp(m_rcDisp, m_rcDisp, m_nScale, 0);
		}

		m_rscrl.m_fEnableOffscr[otherBank] = true;
		m_rscrl.setupRScrlScrollPage();
		BSLib.copyPOINT(ptScrlBegin, m_rscrl.m_ptScrlBegin);

		m_syncRScrlProc.setTouchDrag(true);

		// スクロールとズーム処理が干渉しないようにするためスレッドを停止する
		m_canvas.m_dl.setDLThreadWaitFlag(true);

		setScrollFlag(false);

		m_canvas.resetKeyCode();

		return;
	}

	/**
	 * 文庫のドラッグスクロールを停止する
	 */
	private void stopDrabScrllBunkoIllust()
	{
		// Ends an active drag, then forces a final inertia step with end set.
		if(m_syncRScrlProc.getTouchDrag() == true) {
			dragScrollBunkoIllustEnd();
		}

		if(m_fdragScrollAfter == true) {
			dragScrollBunkoIllustAfterMove(true);
		}
	}

	/**
	 * 通常のドラッグスクロールを停止する
	 */
	private void stopDrabScrllRScrl()
	{
		// Same order as the illustration version, so a running inertia gets its end step after the
		// drag is closed.
		if(m_syncRScrlProc.getTouchDrag() == true) {
			dragScrollRScrlEnd();
		}
		if(m_fdragScrollAfter == true) {
			dragScrollAfterMove(true);
		}
	}

	/**
	 * 連続スクロールへの切り替えとドラッグスクロール処理
	 */
	final void touchMoveRScrlDrag() {
		// chgRScrlSeqScrl is called only when continuous scrolling is off, and its result decides
		// whether the drag moves the view.
		if(m_fRScrlSeqScrl || m_rscrl.chgRScrlSeqScrl()) {

			if( m_fTouchPrev || m_fTouchNext ) {
				return;
			}

			dragScrollRScrl();
		}
	}

	/**
	 * Calls chgRScrlSeqScrl when m_nScale equals the minimum and continuous scrolling is on, or
	 * when m_nScale is above or below the minimum and it is off.
	 */
	final void touchRScrlScalingSeqScrl() {

		boolean s = (m_nScale == m_nScaleMIN)?m_fRScrlSeqScrl:!m_fRScrlSeqScrl;

		if( s ) {
			// 連続スクロールモードの切り替え
			m_rscrl.chgRScrlSeqScrl();
		}
	}

	/**
	 * 向き替わり時のキー処理の取得
	 */
	final int wideKeyTurn(int orientation) {
		// 横長時は方向の関係が入れ替わるので、それに対応させる
		if (m_fWideMode) {
			// Rotates one step clockwise in wide mode, for example UP becomes RIGHT; values
			// outside 0-3 pass unchanged.
			switch (orientation) {
			case SWIPE_RIGHT:
				orientation = SWIPE_DOWN;
				break;
			case SWIPE_UP:
				orientation = SWIPE_RIGHT;
				break;
			case SWIPE_LEFT:
				orientation = SWIPE_UP;
				break;
			case SWIPE_DOWN:
				orientation = SWIPE_LEFT;
				break;
			}
		}
		return orientation;
	}

	/**
	 *  向き替わり時の座標の幅優先処理
	 */
	private void widePointTurn(int[] dst, int[] src) {
		// The temporary copy lets dst and src be the same array, as every caller here passes.
		if(m_fWideMode) {
			int[] tmp = new int[2];
			BSLib.copyPOINT(tmp, src);
			dst[0] = tmp[1];
			dst[1] = tmp[0];
		} else {
			BSLib.copyPOINT(dst, src);
		}
	}
	/**
	 * Swaps origin x/y and width/height together, so clamping code can treat the long axis as the
	 * same index in both orientations.
	 */
	private void wideRectTurn(int[] dst, int[] src) {
		if(m_fWideMode) {
			int[] tmp = new int[4];
			BSLib.copyRECT(tmp, src);

			dst[0] = tmp[1];
			dst[1] = tmp[0];
			dst[2] = tmp[3];
			dst[3] = tmp[2];
		} else {
			BSLib.copyRECT(dst, src);
		}
	}

	/**
	 * メインメニューが表示中かどうか
	 */
	public boolean isMainMenuDisplpay() {
		return m_fMainMenuDisplpay;
	}

	/**
	 * マルチタッチ中かどうか
	 */
	public boolean isMultiTouch() {
		return m_fMultiTouch;
	}
	/**
	 * タッチ中かどうか
	 */
	public boolean isTouchStart()
	{
		return this.m_ftouchStart;
	}

	/**
	 * Synchronized so a queued key is delivered to the canvas once and then cleared.
	 */
	public synchronized void keyPressed() {
		this.m_canvas.keyPressed(m_nTouchEndKey);
		m_nTouchEndKey = 0;
	}
	/**
	 * タッチで押したボタンと同じ動作を行う
	 */
	public void keyPressed(int keyCode) {
		// Applies the wide-mode direction conversion before delivery.
		setKeyPressed(keyCode);
		keyPressed();
		m_nTouchEndKey = 0;
	}

	/**
	 * ダブルタップのダウン（処理なし）
	 */
	@Override
	public void onBSDoubleTapDown(MotionEvent event) {
	}
	/**
	 * ダブルタップ処理をする
	 */
	@Override
	public void onBSDoubleTapUp(MotionEvent event) {
		// Double taps are ignored while touch is disabled; the event is copied and mirrored like a
		// single tap.
		if (event == null)
			return;

		if (!isTouchEventEnable())
			return;

		event1 = copyMotionEvent(event);
		m_dtap.touchAction(m_nProc);
		recycleEvent();
	}

	/**
	 * タッチ ダウンを処理する
	 */
	@Override
	public void onBSDown(MotionEvent event) {
		if (event == null)
			return;

		event1 = copyMotionEvent(event);
		m_down.touchAction(m_nProc);
		recycleEvent();
	}
	/**
	 * ロングタップ処理をする
	 */
	@Override
	public void onBSLongPress(MotionEvent event) {

		if (event == null)
			return;

		// スクロール中は処理しない
		if(m_canvas.isScroll())
			return;

		event1 = copyMotionEvent(event);
		m_long.touchAction(m_nProc);
		recycleEvent();
	}

	/**
	 * タッチ移動が無いイベントを処理する
	 */
	@Override
	public void onBSNone(MotionEvent event) {
		if (event == null)
			return;

		event1 = copyMotionEvent(event);
		m_none.touchAction(m_nProc);
		recycleEvent();
	}

	/**
	 * ピンチズーム処理を終了させる
	 */
	@Override
	public void onBSPinchEnd(MotionEvent event) {
		// No event is copied here, since the end action receives only m_nProc.
		if(m_pinchEnd != null) {
			m_pinchEnd.touchAction(m_nProc);
		}
	}

	/**
	 * マルチタッチの指が上がった場合の処理
	 */
	@Override
	public void onBSPinchPointUp(MotionEvent event) {
		if (event == null)
			return;
		// Pinch events are copied without the wide-mode mirroring; pinchRScrlScaling passes the
		// wide flag to m_multi instead.
		event1 = MotionEvent.obtain(event);

		if(m_pinchUp != null) {
			m_pinchUp.touchAction(m_nProc);
		}
		recycleEvent();
	}

	/**
	 * 指を2つ検知してピンチズーム処理を開始させる
	 */
	@Override
	public void onBSPinchStart(MotionEvent event) {
		if (event == null)
			return;

		// スクロール中は処理しない
		if(m_canvas.isScroll())
			return;

		if(m_multi == null)
			return;

		event1 = MotionEvent.obtain(event);
		if(m_pinchStart != null) {
			m_pinchStart.touchAction(m_nProc);
		}
		recycleEvent();
	}

	/**
	 * ピンチズーム処理をする
	 */
	@Override
	public void onBSPinched(MotionEvent event) {
		if (event == null)
			return;

		// スクロール中は処理しない
		if(m_canvas.isScroll())
			return;

		event1 = MotionEvent.obtain(event);
		if(m_pinch != null) {
			m_pinch.touchAction(m_nProc);
		}
		recycleEvent();
	}

	/**
	 * スクロール処理をする
	 */
	@Override
	public void onBSScroll(MotionEvent event1, MotionEvent event2) {
		if (event1 == null || event2 == null)
			return;

		// スクロール中は処理しない
		if(m_canvas.isScroll())
			return;

		// The parameters shadow the fields, so this. is needed to store the copies.
		this.event1 = copyMotionEvent(event1);
		this.event2 = copyMotionEvent(event2);

		m_scroll.touchAction(m_nProc);
		recycleEvent();
	}

	/**
	 * スクロール終了を処理する
	 */
	@Override
	public void onBSScrollEnd(MotionEvent event1, MotionEvent event2) {
		if (event1 == null || event2 == null)
			return;

		this.event1 = copyMotionEvent(event1);
		this.event2 = copyMotionEvent(event2);

		m_scrollEnd.touchAction(m_nProc);
		recycleEvent();
	}
	/**
	 * タップ処理をする
	 */
	@Override
	public void onBSSingleTapConfirmed(MotionEvent event) {
		if (event == null)
			return;

		if (!isTouchEventEnable())
			return;

		event1 = copyMotionEvent(event);
		// Runs before the tap action, so the main-menu flag already reflects this tap when m_stap
		// runs.
		chkTouchPosition();
		m_stap.touchAction(m_nProc);
		recycleEvent();
	}
	/**
	 * シングルタップアップ（処理なし）
	 */
	@Override
	public void onBSSingleTapUp(MotionEvent event) {
	}

	/**
	 * スワイプ処理をする
	 */
	@Override
	public void onBSSwipe(MotionEvent event1, MotionEvent event2) {
		if (event1 == null || event2 == null)
			return;

		this.event1 = copyMotionEvent(event1);
		this.event2 = copyMotionEvent(event2);

		m_swipe.touchAction(m_nProc);
		recycleEvent();
	}

	/**
	 * タッチ終了処理をする
	 */
	@Override
	public void onBSTouchFinish() {
		// Runs the finish action with no event copy.
		m_finish.touchAction(m_nProc);
		return;
	}

	/**
	 * タッチ機能の呼び出し処理をする
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Refusals run in order. The page-turn, rotation and option-menu checks apply only when no
		// touch is in progress, so a started gesture still completes.
		if (! isTouchEventEnable() ) {
			return false;
		}

		if(!isTouchStart() && (m_fTouchNext || m_fTouchPrev)) {
			// ページをまたいでいる場合はこれ以上スクロール処理などをさせない
			return false;
		}

		if(!isTouchStart() && m_canvas.isRotationExec()) {
			// 回転中に触ることができないようにする
			return false;
		}

		if(!isTouchStart() && m_canvas.getActionOptionMenuCode() != KEY_NULL) {
			// ドラッグ中に余計なキーが処理されないようにする
			return false;
		}

		// Any new touch ends running inertia at once by forcing the final step on both scroll
		// paths.
		if (m_fdragScrollAfter) {
			dragScrollAfterMove(true);
			dragScrollBunkoIllustAfterMove(true);
		}

		if (!init()) {
			return false;
		}

		BSFace face = m_canvas.m_face;
		if(face!=null && face.isRotation()) {
			int rotate   = m_Display.getOrientation();
			if(m_canvas.BSgetRotation() != rotate) {
				// 縦横の向きが同じ場合は設定変更の処理を呼ぶ
				if( m_canvas.BSgetRotation() % 2 == rotate % 2 ) {
					m_parent.onConfigurationChanged( m_parent.getResources().getConfiguration() );
				}
				return false;  // タッチイベントを受け取ることを拒否
			}
		}

		// Only accepted touches reach BSTouchEvent, which drives the onBS callbacks through its
		// own processing.
		super.onTouchEvent(event);

		return true;
	}

	/**
	 * 向き替わりで表示を優先する場合の処理（操作変更なし）
	 */
	public boolean onTouchRScrlRotaiton() {
		// Waits for a touch in progress to end, disables touch, then clears drag coordinates; true
		// signals the refusal.
		setTouchEventEnable(false);

		resetTouchEvent();

		return true; // タッチを拒否
	}

	/**
	 * ピンチズーム終了処理
	 */
	public void pinchEnd() {
		// Ends scaling without a repaint, may switch continuous scrolling, exits zoom mode and
		// copies the resulting scale back to the canvas.
		if( m_fMultiTouch == false )
			return;

		boolean end=false;
		touchRScrlScalingEnd(end);

		touchRScrlScalingSeqScrl(); // 連続スクロールへの切り替え処理

		m_rscrl.exitRScrlZoom();
		m_canvas.m_nScale = m_rscrl.getScale();

		return;
	}

	/**
	 * タッチで発生するキーをセットする(横長時は方向キーを変換)
	 */
	public void setKeyPressed(int keyCode) {
		// In wide mode D-pad down becomes left and up becomes right; other key codes are stored
		// unchanged.
		if(m_fWideMode) {
			if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
				keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
			else if(keyCode == KeyEvent.KEYCODE_DPAD_UP)
				keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		m_nTouchEndKey = keyCode;
	}

	/**
	 * メインメニューの表示フラグ状態のセット
	 */
	public void setMainMenuDisplpay(boolean flag) {
		m_fMainMenuDisplpay = flag;
	}


	/**
	 * タッチによるドラッグ/ページめくりの可/不可
	 */
	public void setTouchDragEnable(boolean enable) {
		m_fTouchDragEnable = enable;
	}

	/**
	 * タッチ処理状況をセットする
	 */
	public void setTouchEventEnable(boolean enable) {

		// 前のイベントが終わるのを待つ
		while( isTouchStart() ) {
			// Blocks the calling thread in 40 ms steps until no touch is in progress; an interrupt
			// or other exception exits the wait early.
			try {
				Thread.sleep(40);
			}
			catch(Exception ex) {
				break;
			}
		}

		setTouchEventEnableFlag(enable);

		// Disabling also ends pinch scaling without a repaint and stops drag scrolling and
		// inertia.
		if(enable == false) {
			boolean end=false;
			touchRScrlScalingEnd(end);

			stopTouchDragScrl();
		}
	}

	/**
	 * ドラッグスクロールを停止させる
	 */
	public void stopTouchDragScrl() {

		// Releases the download thread only if the canvas is flagged as scrolling, then stops
		// RScrl drag and inertia.
		if (m_canvas.m_rscrl != null) {
			if (m_canvas.isScroll() == true) {
				m_canvas.m_dl.setDLThreadWaitFlag(false);
			}
			stopDrabScrllRScrl();

		}

		if (getBunkoIllustClass() != null) {
			stopDrabScrllBunkoIllust();
		}

		// Both scroll paths are stopped before BSTouchEvent's own touch state is reset.
		super.stopTouchEvent();

	}

	/**
	 * 連続ズーム処理を終了させる
	 */
	public void touchRScrlScalingEnd() {
		// Ends scaling and repaints.
		boolean end=true;
		touchRScrlScalingEnd(end);
	}
	public void touchRScrlScalingEnd(boolean update) {

		// Clears the drag flag, releases the download thread when one exists and leaves
		// multi-touch; repaints only when update is true.
		m_syncRScrlProc.setTouchDrag(false);

		if (m_canvas.m_dl != null) {
			m_canvas.m_dl.setDLThreadWaitFlag(false);
		}

		m_fMultiTouch      = false;

		if(update) {
			// 画面を更新させる
			m_canvas.setUpdate(true);
			m_canvas.repaint();
		}
	}
}
