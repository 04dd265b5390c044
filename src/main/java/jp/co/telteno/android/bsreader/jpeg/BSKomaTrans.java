/*
 * Plays animated panel transitions by compositing two display-sized offscreen images: the back
 * image is what a run starts on and the fore image what it ends on. setupKomaTrans arms a run
 * (effect number, duration times 100, loop count, background colour), hides the option menu and
 * paints the starting picture via initKomaTransDisp. Each komaTrans call handles pause and skip
 * keys, advances the count by 120 and dispatches to one komaTransition method, which redraws only
 * what changed between the previous and current counts. Past the duration a pass restarts or ends
 * on the whole fore image. Effect 146 animates two zoom boxes read from the program binary.
 */
package jp.co.telteno.android.bsreader.jpeg;

import jp.co.telteno.android.bsreader.bs.AbstractBSCanvas;
import jp.co.telteno.android.bsreader.bs.BSCanvasImage;
import jp.co.telteno.android.bsreader.common.BSDef;
import jp.co.telteno.android.bsreader.common.BSFace;
import jp.co.telteno.android.bsreader.common.BSLib;
import jp.co.telteno.android.bsreader.graphics.Graphics;
import jp.co.telteno.android.bsreader.graphics.Image;

/**
 * Implementing BSDef brings its members, such as TRS_RNDTBL70 and TRS_RNDTBL256, into scope
 * unqualified for the random-order effects.
 */
public class BSKomaTrans implements BSDef
{
	// =============================================================
	// メンバー変数
	// =============================================================
	
	// キャンバス
	private AbstractBSCanvas m_canvas = null;
	// BSイメージ
	private BSCanvasImage m_BSImage = null;
	// コマ・コマ文字
	private BSKoma m_koma = null;						//コマオブジェクト
	// コマ転送フラグ
	private boolean m_fKomaTrsFirst;					//コマ転送初回フラグ
	/**
	 * Flipped by key code 105 in komaTrans; while set, komaTrans returns true without advancing
	 * the count or drawing. setupKomaTrans and the end of a run clear it.
	 */
	private boolean m_fKomaTrsPause;					//コマ転送一時停止
	/**
	 * True from a successful setupKomaTrans until the last pass ends; initKomaTransDisp clears it
	 * at once for effect numbers it does not handle, which is how setupKomaTrans reports that no
	 * run started.
	 */
	private boolean m_fKomaTrs = false;					//コマ転送中フラグ
	// コマ転送値
	private int m_nKomaTrsCount;						//コマ転送カウント値
	/**
	 * Count at the start of the current frame; effects that draw incrementally paint only the area
	 * between the progress for this value and for m_nKomaTrsCountAdj, so both must come from the
	 * same komaTrans call.
	 */
	private int m_nKomaTrsCountOld;						//コマ転送前回カウント値
	/**
	 * m_nKomaTrsCount clamped to m_nKomaTrsTime, so every effect computes at most full progress,
	 * even on the call where the raw count overshoots.
	 */
	private int m_nKomaTrsCountAdj;						//コマ転送カウント値（各効果用調整値）
	/**
	 * Duration in count units: setupKomaTrans stores the caller's value times 100 and
	 * setupKomaTransScale overwrites it with the sum of the two zoom stage lengths. Every effect
	 * divides by it.
	 */
	private int m_nKomaTrsTime;							//コマ転送時間（各効果用）
	/**
	 * Passes still to run, 1 to 16 after setupKomaTrans; komaTrans decrements it each time a pass
	 * completes and restarts while it stays above zero.
	 */
	private int m_nKomaTrsLoop;							//コマ転送ループカウント
	// コマ効果ズーム用
	private int[] m_rcKomaTrsScaleA_box = new int[4];	//ズーム前のボックス
	/**
	 * Zoom boxes for the two stages of effect 146 as x, y, width, height in display coordinates,
	 * filled by setupKomaTransScale after scaling and safety-frame adjustment.
	 */
	private int[] m_rcKomaTrsScaleB_box = new int[4];	//ズーム後のボックス
	/**
	 * Stage lengths in count units, each a program byte times 100; stage B begins once the count
	 * reaches stage A's length.
	 */
	private int m_nKomaTrsScaleA_time;					//ズーム前の時間
	private int m_nKomaTrsScaleB_time;					//ズーム後の時間
	/**
	 * Bit set for drawKomaScaleTrans: the low three bits drive stage A, and komaTransition_146
	 * shifts right by 3 to use bits 3 to 5 for stage B.
	 */
	private int m_nKomaTrsScaleFlg;						//拡大・縮小フラグ
	// コマ効果
	private int m_nKomaTrsNo;							//コマ効果
	// コマ移動
	private int m_nKomaBackCol;							//コマ背景色

	// 画面サイズ
	private int[] m_rcScrDisp = new int[4];	//スクリーン表示領域
	/**
	 * Offscreen area as x, y, width, height; effects use only the width [2] and height [3],
	 * working in coordinates from 0, and pass the whole array with m_rcScrDisp to the BSLib
	 * drawing calls.
	 */
	private int[] m_rcDisp = new int[4];		//コマキャンバス表示領域
	/**
	 * Zoom percentage; initKomaTrans replaces the default 100 with the image's current scale, and
	 * the zoom path multiplies program sizes by it only when BSLib.isZoom reports 3.
	 */
	private int m_nScale = 100;				//標準拡大率/表示拡大率
	
	// =============================================================
	// コンストラクタ
	// =============================================================
	/**
	 * コンストラクタ
	 */
	public BSKomaTrans(AbstractBSCanvas canvas)
	{
		super();

		m_canvas = canvas;
		// The canvas's image object is shared, not owned: initKomaTrans stores freshly created
		// fore and back images and their graphics into it, replacing whatever the canvas held
		// there.
		m_BSImage = canvas.m_BSImage;

		// Must run after m_canvas and m_BSImage are set, since it reads the display sizes and
		// scale from the canvas image and writes the new buffers back into it.
		initKomaTrans();
	}
	
	/**
	 * コンストラクタ
	 */
	public BSKomaTrans(AbstractBSCanvas canvas, BSKoma koma)
	{
		super();

		m_canvas = canvas;
		m_BSImage = canvas.m_BSImage;
		// Supplying the panel object enables effect 146 and the safety-frame adjustment; with the
		// one-argument constructor m_koma stays null and both paths return early.
		m_koma = koma;

		initKomaTrans();
	}

	// =============================================================
	// メソッド
	// =============================================================
	
	/*
	 * ・コマ転送のズーム様ボックス調整
	 *  
	 */
	private void adjustKomaTransScaleRect(int koma_knd, boolean end_first, int[] imgSport) {
		// コマオブジェクトがnullの場合は無視
		if (m_koma == null) return;
		
		// Converts imgSport, a zoom box given as x, y, width, height against the face's safety
		// frame, into whole-display coordinates in place. The face gives the safety frame size and
		// the program binary gives the panel and safety frame sizes for one panel step.
		final BSFace face = m_canvas.m_face;
		final BSProg prog = m_canvas.m_prog;
		final int w = face.getSafetyFrameW();
		// The safety frame width becomes the divisor sf_w below when no zoom applies, so a zero
		// width leaves the box unchanged.
		if (w==0) return;
		
		// cw and ch only feed calcKomaSafetyGap; sw and sh stay 0 when koma_knd is negative or the
		// panel has no safety frame, which makes the origin shift below zero.
		int cw = 0, ch = 0;				// コマサイズ
		int sw = 0, sh = 0;				// セーフティフレームサイズ
		
		int[] imgSportGap = new int[2];		//全表示基準点からの相対
		BSLib.setPOINT(imgSportGap, 0, 0);		//初期化
		
		// コマサイズ
		if (koma_knd>=0) {
			// Panel record layout as read here: step count byte at offset 5 and an unsigned 16-bit
			// safety frame ID at offset 11 from the panel offset.
			byte[] prg = prog.getProgBin();
			int off_koma = prog.getProgKomaOff(koma_knd);	// コマオフセット
			int step_num = BSLib.getByte(prg, off_koma+5);		// コマステップ数
			
			// セーフティーフレームID
			int safetyId = BSLib.getUShort(prg, off_koma+11);
			
			int step_no;		// コマステップ番号
			// end_first picks the last step instead of the first; setupKomaTransScale passes true
			// for the stage A box and false for the stage B box.
			if (end_first==false) {								// 最初から
				step_no = 0;
			} else {											// 最後から
				step_no = step_num - 1;
			}
			int off_kstep = prog.getProgKomaStepOff(koma_knd, step_no);
			// Each step record starts with the panel width and height as signed 16-bit values.
			cw = BSLib.getShort(prg, off_kstep + 0);
			ch = BSLib.getShort(prg, off_kstep + 2);
			
			// Sizes are scaled only in zoom mode 3; a width of 200 at m_nScale 150 becomes 300.
			if (BSLib.isZoom(m_nScale)==3) {
				cw = (cw * m_nScale) / 100;
				ch = (ch * m_nScale) / 100;
			}
			
			//セーフティーフレーム有効
			if (safetyId != 0) {
				// ID 0 means no safety frame, so frames are numbered from 1 and the lookup index
				// is ID minus 1.
				int safety_knd = safetyId - 1;
				int off_safety = prog.getProgKomaSafetyFrameOff(safety_knd, step_no);
				// An offset of 0 is treated as no frame; otherwise its size is read and
				// calcKomaSafetyGap fills imgSportGap with the x and y shift between the safety
				// frame and the full-panel reference point.
				if (off_safety != 0) {
					sw = BSLib.getShort(prg, off_safety + 0);
					sh = BSLib.getShort(prg, off_safety + 2);
					if (BSLib.isZoom(m_nScale)==3) {
						sw = (sw * m_nScale) / 100;
						sh = (sh * m_nScale) / 100;
					}
					// セーフティーフレームのずれを計算
					m_koma.calcKomaSafetyGap(cw, ch, safety_knd, step_no, imgSportGap);
				}
			}
		}

		// 調整前の枠
		final int rp_x = imgSport[0];
		// The original box is copied out first because imgSport is overwritten below.
		final int rp_y = imgSport[1];
		final int rp_w = imgSport[2];
		final int rp_h = imgSport[3];

		// セーフティフレーム部分
		int sf_w = face.getSafetyFrameW();
		// The face's safety frame size is the reference the box was expressed against; it is
		// scaled like the panel sizes.
		int sf_h = face.getSafetyFrameH();
		if (BSLib.isZoom(m_nScale)==3) {
			sf_w = (sf_w * m_nScale) / 100;
			sf_h = (sf_h * m_nScale) / 100;
		}

		// 画像全体
		int ap_w = m_rcDisp[2];
		int ap_h = m_rcDisp[3];

		// 調整枠を計算
		imgSport[0] = rp_x + ((sw-imgSportGap[0]) - ((sw-imgSportGap[0])*rp_w)/sf_w);
		// The origin shifts by (sw - gap) shrunk by the share of the safety frame the box does not
		// cover, for x and y alike. Worked for x: sw 100, gap 0, box width 120 and safety width
		// 240 give rp_x + 100 - 50, that is rp_x + 50.
		imgSport[1] = rp_y + ((sh-imgSportGap[1]) - ((sh-imgSportGap[1])*rp_h)/sf_h);
		// Width and height grow by display size over safety frame size: a 480 by 640 display, a
		// 240 by 320 safety frame and a 120 by 160 box give 240 by 320.
		imgSport[2] = (ap_w * rp_w)/sf_w;
		imgSport[3] = (ap_h * rp_h)/sf_h;
	}

	// =============================================================
	// コマ転送処理 初期化
	// =============================================================
	/**
	 * コマ転送処理 初期化
	 *  
	 * 描画イメージの作成
	 */
	private void initKomaTrans()
	{
		// 表示領域の取得
		m_canvas.m_BSImage.getAllDispSize(m_rcDisp, m_rcScrDisp, new int[4]);
		// getAllDispSize has just filled m_rcDisp and m_rcScrDisp, discarding its third output;
		// the scale read here is the only place m_nScale is set.
		m_nScale = m_canvas.m_BSImage.getScale();

		//読み込みイメージを作成
		m_BSImage.m_imgFore = Image.createImage(m_rcDisp[2], m_rcDisp[3]);
		m_BSImage.m_graFore = m_BSImage.m_imgFore.getGraphics();
		// The back buffer gets the same display width and height as the fore buffer, so every
		// effect addresses both in coordinates from 0 to width and height.
		m_BSImage.m_imgBack = Image.createImage(m_rcDisp[2], m_rcDisp[3]);
		m_BSImage.m_graBack = m_BSImage.m_imgBack.getGraphics();
	}

	// =============================================================
	// コマ転送処理 表示処理（裏面）
	// =============================================================
	private void initKomaTransDisp(Graphics gc)
	{
		// Paints the picture a pass starts from, once from setupKomaTrans and again from komaTrans
		// at each loop restart; any number missing from these lists ends the run before its first
		// frame.
		switch (m_nKomaTrsNo)
		{
		// These effects draw the incoming frame over blank space, so the area is first filled with
		// m_nKomaBackCol.
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:

		case 13:
		case 14:
		case 15:
		case 16:
			// 背景色で塗りつぶす
			BSLib.fillOffscr(null, gc, m_nKomaBackCol, m_rcDisp, m_rcScrDisp, false);
			break;

		// These effects draw over the outgoing picture, so the whole back image is shown first;
		// effects that shift the back image redraw it every frame as well.
		case 7:
		case 8:
		case 9:
		case 10:
		case 17:
		case 18:
		case 19:
		case 20:
		case 50:
		case 51:
		case 53:
		case 54:
		case 55:
		case 56:
		case 57:
		case 58:
		case 59:
		case 60:
		case 61:
		case 62:
		case 63:
		case 64:
		case 65:
		case 66:
		case 67:
		case 68:
		case 69:
		case 70:
		case 71:
		case 72:
		case 73:
		case 74:
		case 75:
		case 76:
		case 77:
		case 78:
		case 79:
		case 80:
		case 81:
		case 82:
		case 83:
		case 84:
		case 85:
		case 86:
		case 87:
		case 88:
		case 89:
		case 90:
		case 91:
		case 92:
		case 93:
		case 94:
		case 95:
		case 96:
		case 97:
		case 100:
		case 109:
		case 110:
		case 111:
		case 112:
		case 113:
		case 114:
		case 115:
		case 116:
		case 119:
		case 120:
		case 121:
		case 122:
		case 127:
		case 128:
		case 129:
		case 130:
		case 131:
		case 132:
		case 133:
		case 134:
		case 135:
		case 136:
		case 137:
		case 138:
		case 139:
		case 140:
		case 141:
		case 142:
		case 143:
		case 144:
		case 145:
		case 147:
		case 149:
		case 151:
		case 152:
		case 153:
			// 裏面イメージを表示
			BSLib.copyOffscr(null, m_BSImage.m_imgBack, null, gc, m_rcDisp, m_rcScrDisp, false);
			break;

		// Effect 146 also needs its zoom data; when setupKomaTransScale returns false the run ends
		// as in the default case.
		case 146:
			BSLib.copyOffscr(null, m_BSImage.m_imgBack, null, gc, m_rcDisp, m_rcScrDisp, false);
			if (m_koma != null && setupKomaTransScale(m_koma.getKomaTransTime()) ==  true)
			{
				return;
			}
			//コマ転送処理を終わる
			m_fKomaTrs = false;
			//メニューを戻す
			m_canvas.setOptionMenuVisible(true);
			break;

		// Unknown numbers stop the run before any frame, so setupKomaTrans returns false for them.
		default:
			//コマ転送処理を終わる
			m_fKomaTrs = false;

			//メニューを戻す
			m_canvas.setOptionMenuVisible(true);

			break;
		}
	}

	// =============================================================
	// コマ転送処理 表示処理（２）
	// =============================================================

	/**
	 * コマ転送処理 表示処理（２）
	 * ループ処理のグラフィックの描画部分を作成
	 * 前面イメージの右側を画面左端に描画
	 */
	private void komaTransition_002(Graphics gc)
	{
		int[] rect = new int[4];
		int[] pos = new int[2];

		// Draws the rightmost cw columns of the fore image at the left edge, so the new frame
		// slides in from the left over the background; the whole strip is redrawn each frame, so
		// the previous count is not needed. Worked: width 480, time 1000 and adjusted count 240
		// give cw 115 and source x 365.
		int cw = m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;	//コマ大きさ
		int left = m_rcDisp[2] - cw;		//左

		// 1つの箱ヲ作る
		BSLib.setRECT(rect, left, 0, cw, m_rcDisp[3]);

		// 表示
		BSLib.setPOINT(pos, 0, 0);
		BSLib.copyOffscr(rect, m_BSImage.m_imgFore, pos, gc, m_rcDisp, m_rcScrDisp, false);

		//描画を更新
		m_canvas.setUpdate(true);
	}

	// =============================================================
	// コマ転送処理 表示処理（３）
	// =============================================================

	/**
	 * コマ転送処理 表示処理（３）
	 * ループ処理のグラフィックの描画部分を作成
	 * 前面イメージの左側を画面右端に描画
	 */
	private void komaTransition_003(Graphics gc)
	{
		int[] rect = new int[4];
		int[] pos = new int[2];

		// Mirror of effect 2: the leftmost cw columns go to x = width - cw, so the new frame
		// enters from the right.
		int cw = m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;	//コマ大きさ

		// 1つの箱ヲ作る
		BSLib.setRECT(rect, 0, 0, cw, m_rcDisp[3]);

		// 表示
		BSLib.setPOINT(pos, m_rcDisp[2] - cw, 0);
		BSLib.copyOffscr(rect, m_BSImage.m_imgFore, pos, gc, m_rcDisp, m_rcScrDisp, false);

		//描画を更新
		m_canvas.setUpdate(true);
	}

	// =============================================================
	// コマ転送処理 表示処理（４）
	// =============================================================

	/**
	 * コマ転送処理 表示処理（４）
	 * ループ処理のグラフィックの描画部分を作成
	 * 前面イメージの下側を画面上端に描画
	 */
	private void komaTransition_004(Graphics gc)
	{
		int[] rect = new int[4];
		int[] pos = new int[2];

		// Vertical form of effect 2: the bottom ch rows of the fore image are drawn at the top, so
		// the new frame slides down from the top edge.
		int ch = m_rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime;	//コマ大きさ
		int top = m_rcDisp[3] - ch;		//上

		// 1つの箱ヲ作る
		BSLib.setRECT(rect, 0, top, m_rcDisp[2], ch);

		// 表示
		BSLib.setPOINT(pos, 0, 0);
		BSLib.copyOffscr(rect, m_BSImage.m_imgFore, pos, gc, m_rcDisp, m_rcScrDisp, false);

		//描画を更新
		m_canvas.setUpdate(true);
	}

	// =============================================================
	// コマ転送処理 表示処理（５）
	// =============================================================

	/**
	 * コマ転送処理 表示処理（５）
	 * ループ処理のグラフィックの描画部分を作成
	 * 前面イメージの上側を画面下端に描画
	 */
	private void komaTransition_005(Graphics gc)
	{
		int[] rect = new int[4];
		int[] pos = new int[2];

		// The top ch rows are drawn at y = height - ch, so the new frame rises from the bottom
		// edge.
		final int ch = m_rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime;	//コマ大きさ

		// 1つの箱ヲ作る
		BSLib.setRECT(rect, 0, 0, m_rcDisp[2], ch);

		// 表示
		BSLib.setPOINT(pos, 0, m_rcDisp[3] - ch);
		BSLib.copyOffscr(rect, m_BSImage.m_imgFore, pos, gc, m_rcDisp, m_rcScrDisp, false);

		//描画を更新
		m_canvas.setUpdate(true);
	}

	// =============================================================
	// コマ転送処理 表示処理（６）
	// =============================================================

	/**
	 * コマ転送処理 表示処理（６）
	 * ループ処理のグラフィックの描画部分を作成
	 * 中心から広がる矩形の差分を描画
	 */
	private void komaTransition_006(Graphics gc)
	{
		// Two centred rectangles scale with the count, A for the previous count and B for the
		// current one, and only the ring between them is copied from the fore image, so the new
		// frame grows from the centre. Worked: 480 by 640, time 1000, counts 120 and 240 give A
		// (211, 282, 57, 76) and B (182, 243, 115, 153).
		int[] sa = new int[4];					//A領域（今まで表示していた画面サイズ）
		int[] sb = new int[4];					//B領域（これから表示する画面サイズ）
		int[][] ary = new int[4][4];
		
		// 表示
		int wa = (m_rcDisp[2] * m_nKomaTrsCountOld / m_nKomaTrsTime);	//コマ大きさ
		int ha = (m_rcDisp[3] * m_nKomaTrsCountOld / m_nKomaTrsTime);
		int wb = (m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime);
		int hb = (m_rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime);

		BSLib.setRECT(sa, (m_rcDisp[2] - wa)/2, (m_rcDisp[3] - ha)/2, (wa), (ha));
		BSLib.setRECT(sb, (m_rcDisp[2] - wb)/2, (m_rcDisp[3] - hb)/2, (wb), (hb));

		//2つの矩形から、描画領域矩形を求める
		int iCnt = BSLib.diffRect(sa, sb, ary, 0);
		int[] rcStep;

		// diffRect has written the ring's pieces into ary, which has four slots, and returned how
		// many there are; each piece is copied at its own position.
		for (int i=0; i<iCnt; i++) {
			rcStep = ary[i];
			BSLib.copyOffscr(rcStep, m_BSImage.m_imgFore, rcStep, gc, m_rcDisp, m_rcScrDisp, false);
		}
			
		//描画を更新
		m_canvas.setUpdate(true);
	}

	// =============================================================
	// コマ転送処理 表示処理（７）
	// =============================================================

	/**
	 * コマ転送処理 表示処理（７）
	 * ループ処理のグラフィックの描画部分を作成
	 * 前面イメージの右側を画面左端に描画
	 */
	private void komaTransition_007(Graphics gc)
	{
		int[] rect = new int[4];
		int[] pos = new int[2];

		// Same drawing as effect 2; initKomaTransDisp starts this one from the back image instead
		// of the background colour, so the new frame slides in over the old one.
		int cw = m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;	//コマ大きさ
		int left = m_rcDisp[2] - cw;		//左

		// 1つの箱ヲ作る
		BSLib.setRECT(rect, left, 0, cw, m_rcDisp[3]);

		// 表示
		BSLib.setPOINT(pos, 0, 0);
		BSLib.copyOffscr(rect, m_BSImage.m_imgFore, pos, gc, m_rcDisp, m_rcScrDisp, false);

		//描画を更新
		m_canvas.setUpdate(true);
	}

	// =============================================================
	// コマ転送処理 表示処理（８）
	// =============================================================

	/**
	 * コマ転送処理 表示処理（８）
	 * ループ処理のグラフィックの描画部分を作成
	 * 前面イメージの左側を画面右端に描画
	 */
	private void komaTransition_008(Graphics gc)
	{
		int[] rect = new int[4];
		int[] pos = new int[2];

		// Same drawing as effect 3, started over the back image.
		int cw = m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;	//コマ大きさ

		// 1つの箱ヲ作る
		BSLib.setRECT(rect, 0, 0, cw, m_rcDisp[3]);

		// 表示
		BSLib.setPOINT(pos, m_rcDisp[2] - cw, 0);
		BSLib.copyOffscr(rect, m_BSImage.m_imgFore, pos, gc, m_rcDisp, m_rcScrDisp, false);

		//描画を更新
		m_canvas.setUpdate(true);
	}

	// =============================================================
	// コマ転送処理 表示処理（９）
	// =============================================================

	/**
	 * コマ転送処理 表示処理（９）
	 * ループ処理のグラフィックの描画部分を作成
	 * 前面イメージの下側を画面上端に描画
	 */
	private void komaTransition_009(Graphics gc)
	{
		int[] rect = new int[4];
		int[] pos = new int[2];

		// Same drawing as effect 4, started over the back image.
		int ch = m_rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime;	//コマ大きさ
		int top = m_rcDisp[3] - ch;		//上

		// 1つの箱ヲ作る
		BSLib.setRECT(rect, 0, top, m_rcDisp[2], ch);

		// 表示
		BSLib.setPOINT(pos, 0, 0);
		BSLib.copyOffscr(rect, m_BSImage.m_imgFore, pos, gc, m_rcDisp, m_rcScrDisp, false);

		//描画を更新
		m_canvas.setUpdate(true);
	}

	// =============================================================
	// コマ転送処理 表示処理（１０）
	// =============================================================

	/**
	 * コマ転送処理 表示処理（１０）
	 * ループ処理のグラフィックの描画部分を作成
	 * 前面イメージの上側を画面下端に描画
	 */
	private void komaTransition_010(Graphics gc)
	{
		int[] rect = new int[4];
		int[] pos = new int[2];

		// Same drawing as effect 5, started over the back image.
		final int ch = m_rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime;	//コマ大きさ

		// 1つの箱ヲ作る
		BSLib.setRECT(rect, 0, 0, m_rcDisp[2], ch);

		// 表示
		BSLib.setPOINT(pos, 0, m_rcDisp[3] - ch);
		BSLib.copyOffscr(rect, m_BSImage.m_imgFore, pos, gc, m_rcDisp, m_rcScrDisp, false);

		//描画を更新
		m_canvas.setUpdate(true);
	}

	/**
	 * コマ転送処理 表示処理（１３）
	 * ループ処理のグラフィックの描画部分を作成
	 * 左上から広がる矩形の差分を描画
	 */
	private void komaTransition_013(Graphics gc)
	{
		int[] sa = new int[4];					//A領域（今まで表示していた画面サイズ）
		int[] sb = new int[4];					//B領域（これから表示する画面サイズ）
		int[][] ary = new int[4][4];
		
		// 表示
		int wa = (m_rcDisp[2] * m_nKomaTrsCountOld / m_nKomaTrsTime);	//コマ大きさ
		int ha = (m_rcDisp[3] * m_nKomaTrsCountOld / m_nKomaTrsTime);
		int wb = (m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime);
		int hb = (m_rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime);

		// Like effect 6 with both rectangles anchored at the top-left corner, so the new frame
		// grows toward the bottom-right and each frame adds an L band along the right and bottom
		// edges.
		BSLib.setRECT(sa, 0, 0, wa, ha);
		BSLib.setRECT(sb, 0, 0, wb, hb);
		//2つの矩形から、描画領域矩形を求める
		int iCnt = BSLib.diffRect(sa, sb, ary, 0);
		int[] rcStep;

		for (int i=0; i<iCnt; i++) {
			rcStep = ary[i];
			BSLib.copyOffscr(rcStep, m_BSImage.m_imgFore, rcStep, gc, m_rcDisp, m_rcScrDisp, false);
		}
			
		//描画を更新
		m_canvas.setUpdate(true);
	}

	/**
	 * コマ転送処理 表示処理（１４）
	 * ループ処理のグラフィックの描画部分を作成
	 * 右上から広がる矩形の差分を描画
	 */
	private void komaTransition_014(Graphics gc)
	{
		int[] sa = new int[4];					//A領域（今まで表示していた画面サイズ）
		int[] sb = new int[4];					//B領域（これから表示する画面サイズ）
		int[][] ary = new int[4][4];
		
		// 表示
		int wa = (m_rcDisp[2] * m_nKomaTrsCountOld / m_nKomaTrsTime);	//コマ大きさ
		int ha = (m_rcDisp[3] * m_nKomaTrsCountOld / m_nKomaTrsTime);
		int wb = (m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime);
		int hb = (m_rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime);

		// Both rectangles are anchored at the top-right corner through x = width - size, so the
		// new frame grows toward the bottom-left.
		BSLib.setRECT(sa, m_rcDisp[2] - wa, 0, wa, ha);
		BSLib.setRECT(sb, m_rcDisp[2] - wb, 0, wb, hb);
		//2つの矩形から、描画領域矩形を求める
		int iCnt = BSLib.diffRect(sa, sb, ary, 0);

		int[] rcStep;

		for (int i=0; i<iCnt; i++) {
			rcStep = ary[i];
			BSLib.copyOffscr(rcStep, m_BSImage.m_imgFore, rcStep, gc, m_rcDisp, m_rcScrDisp, false);
		}
			
		//描画を更新
		m_canvas.setUpdate(true);
	}

	
	/**
	 * @desc Transition: the new frame grows as a rectangle from the bottom-left corner
	 */
	private void komaTransition_015( Graphics g )
	{
		int old_width, now_width, old_height, now_height;
		int[] old_rect = new int[4];
		int[] now_rect = new int[4];
		int[][] diff_rect = new int[4][4];

		// Anchored at the bottom-left: y = height - size keeps the bottom edge fixed while both
		// sizes grow, and only the band between the previous and current rectangle is copied.
		old_width = m_rcDisp[2] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		old_height = m_rcDisp[3] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		now_width = m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		now_height = m_rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		
		BSLib.setRECT(old_rect, 0, m_rcDisp[3]-old_height, old_width, old_height);
		BSLib.setRECT(now_rect, 0, m_rcDisp[3]-now_height, now_width, now_height);
		
		int nofdiffrect;
		nofdiffrect = BSLib.diffRect(old_rect, now_rect, diff_rect, 0);
		for (int i=0; i<nofdiffrect; i++){
			BSLib.copyOffscr(diff_rect[i], m_BSImage.m_imgFore, diff_rect[i], g, m_rcDisp, m_rcScrDisp, false);
		}
		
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
		
		// Anchored at the bottom-right corner on both axes, so the new frame grows toward the
		// top-left.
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

		// Push right: the rightmost w columns of the fore image go to x 0 and the leftmost width -
		// w columns of the back image go to x w, so both pictures move together and every column
		// is redrawn each frame.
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

		// Push left: the fore image's left w columns go to the right edge and the back image's
		// columns from w onward shift to x 0.
		w = m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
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

		// Push down: the fore image's bottom h rows go to the top and the back image's top rows
		// are drawn from y h.
		h = m_rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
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
		
		// Push up: the fore image's top h rows go to the bottom and the back image's rows from h
		// onward move to the top.
		h = m_rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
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

		// Progress is a phase from 0 to 64 over the duration; a frame that leaves the phase
		// unchanged draws nothing and requests no update.
		oldPhase = 64 * m_nKomaTrsCountOld / m_nKomaTrsTime;
		nowPhase = 64 * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		if (oldPhase == nowPhase) {
			return;
		}

		// Rows are 32 pixels high and each 64-pixel step across holds two 32 by 32 cells, xa and
		// xb; count swaps which one goes first on alternate rows, giving the staggered pattern.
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

				// During phases below 32 the first cell fills downward over rows oldPhase to
				// nowPhase, cut at the cell's bottom. Worked: phases 20 to 40 give rows 20 to 31.
				if (oldPhase < 64 / 2) {
					BSLib.setRECT(rc, xa, (int) y + oldPhase, 64 / 2, nowPhase - oldPhase);
					if ((rc[1]) + (rc[3]) > y + 64 / 2) {
						rc[3] = (int) ((64 / 2) - oldPhase);
					}
					// Cells past the right or bottom edge are clipped against rcView, and only the
					// clipped part is copied.
					if (BSLib.intersectRect(rcCopy, rcView, rc)) {
						BSLib.copyOffscr(rcCopy, m_BSImage.m_imgFore, rcCopy, g, m_rcDisp, m_rcScrDisp, false);
					}
				}

				// Past phase 32 the second cell fills downward from its own top, rows offset by
				// 32; a start above the cell is moved to its top. Worked: phases 20 to 40 start at
				// row -12, moved to 0 with height 8.
				if (nowPhase > 64 / 2) {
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
		// 64 phases; each phase from oldPhase to nowPhase reveals one cell position, taken from
		// TRS_8x8MATRIX, in every tile of 8 by 8 cells of boxwidth pixels. The dispatch passes 6
		// for effect 51 and 2 for effect 145.
		oldPhase = 64 * m_nKomaTrsCountOld / m_nKomaTrsTime;
		nowPhase = 64 * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		if (oldPhase == nowPhase) {
			return;
		}

		for (p = oldPhase; p < nowPhase; p++) {
			// The low three bits of an entry give the column and the higher bits the row inside
			// the tile; an entry of 19 would give column 3, row 2, that is offset (18, 12) with
			// 6-pixel cells.
			matrixNumber = BSDef.TRS_8x8MATRIX[p]&0xFF;			
			for (y = 0; y < m_rcDisp[3]; y += size * 8) {
				for (x = 0; x < m_rcDisp[2]; x += size * 8) {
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
		// 70 phases; each phase reveals one 4-pixel-high full-width strip whose index inside a
		// 280-pixel band comes from TRS_RNDTBL70, and the same index is used in every band down
		// the display.
		oldPhase = 70*m_nKomaTrsCountOld/m_nKomaTrsTime;
		nowPhase = 70*m_nKomaTrsCountAdj/m_nKomaTrsTime;
		if( oldPhase==nowPhase ) return;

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
		// Column form of effect 53: 4-pixel-wide full-height strips, with the pattern repeating
		// every 280 pixels across.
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

		// Phase is in pixels of width. The fore image is revealed in place over columns oldPhase
		// to nowPhase, while the back image's left width - nowPhase columns are redrawn from x
		// nowPhase, so the old picture slides right ahead of the new one.
		oldPhase = m_rcDisp[2] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		nowPhase = m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		if( oldPhase==nowPhase ) return;
		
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

		// Same drawing as effect 3: the fore image's left w columns at the right edge, over the
		// back image shown at the start.
		w = m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		BSLib.setRECT(rc, 0, 0, w, m_rcDisp[3]);
		BSLib.setPOINT(pt, m_rcDisp[2]-w, 0);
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

		// Reveals the fore image in place from the right edge, copying only columns width -
		// nowPhase up to width - oldPhase each frame.
		oldPhase = m_rcDisp[2] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		nowPhase = m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		if( oldPhase==nowPhase ) return;
		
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

		// Same drawing as effect 17.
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
		
		// The phase covers twice the width so that the last band can start late and still finish.
		oldPhase = m_rcDisp[2]*2*m_nKomaTrsCountOld/m_nKomaTrsTime;
		nowPhase = m_rcDisp[2]*2*m_nKomaTrsCountAdj/m_nKomaTrsTime;
		if( oldPhase==nowPhase ) return;

		// Band i = 0 is the bottom eighth of the height and i = 7 the top; band i's front sits at
		// 2 * width - phase - x with x = (8 - i) * width / 8, so the bottom band enters at the
		// right edge at once and each higher band lags by width / 8. Worked: width 480 puts the
		// bottom front at 480 - phase and the top at 900 - phase.
		for (i = 0; i < 8; i++) {
			h = m_rcDisp[3];
			u = (8 - i - 1) * h / 8;
			v = (8 - i) * h / 8;
			x = (8 - i) * m_rcDisp[2] / 8;
			s = m_rcDisp[2]*2 - nowPhase - x;
			j = m_rcDisp[2]*2 - oldPhase - x;
			// The rectangle spans from the new front s to the old front j, and the intersection
			// with rcView drops parts still off screen.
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

		// The fore image's top-left now_width by now_height block is drawn at the bottom-right
		// corner, so the new frame slides in diagonally from there.
		now_width = m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		now_height = m_rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		BSLib.setRECT(now_rect, 0, 0, now_width, now_height);

		BSLib.setPOINT(pt, m_rcDisp[2]-now_width, m_rcDisp[3]-now_height);
		BSLib.copyOffscr(now_rect, m_BSImage.m_imgFore, pt, g, m_rcDisp, m_rcScrDisp, false);
		
		m_canvas.setUpdate(true);
	}
	
	/**
	 * Number of strips for effects 61, 63, 65, 71 and 73.
	 */
	static final int MIX			=8;			// trans work.

	/* columns wipe upward from the bottom, staggered from the right. */
	private void komaTransition_061(Graphics g){
		int[]		rcAll		= new int[4];			// rc all
		int[]		rcWork		= new int[4];			// rc work
		int[]		rcAnd		= new int[4];			// rc AND
		int[]		rcDisp;
		int			k = 0;						// 分割数.
		int			nPosNow = 0;					// 次の位置.
		int			nPosOld = 0;					// 前の位置.

		// 全表示領域
		rcDisp = m_rcDisp;
		BSLib.setRECT(rcAll, 0,0,rcDisp[2],rcDisp[3]);

		// The position runs over twice the height so that the staggered columns all finish; equal
		// positions mean no movement and no redraw.
		nPosNow = (rcDisp[3] * 2) * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		nPosOld = (rcDisp[3] * 2) * m_nKomaTrsCountOld / m_nKomaTrsTime;
		
		if(nPosOld == nPosNow) return;		// 動きがある時だけ.
		
		for( k = 0 ; k < MIX ; k ++ ){
			int			nx,ny,nw,nh,nOfs;

			// Column k = 0 is the rightmost; nOfs puts its front at height - position, so it
			// starts at the bottom at once, and each column further left starts height / 8 later.
			// ny and nh span from the new front to the old one, so nh equals nPosNow - nPosOld.
			nx = (MIX - k - 1) * rcDisp[2] / MIX;
			nw = (MIX - k) * rcDisp[2] / MIX - nx;
			nOfs = (MIX - k) * rcDisp[3] / MIX;
			ny = rcDisp[3] * 2 - nPosNow - nOfs;
			nh = rcDisp[3] * 2 - nPosOld - nOfs - ny;
			
			//set.
			BSLib.setRECT(rcWork, nx, ny, nw, nh);
			//判定.
			if(BSLib.intersectRect(rcAnd, rcAll, rcWork)){
				BSLib.copyOffscr(rcAnd,m_BSImage.m_imgFore,rcAnd,g,m_rcDisp,m_rcScrDisp,false);
			}
		}

		// 描画.
		m_canvas.setUpdate(true);
		
	}
	/**
	 * The old picture keeps the rectangle from (nX, nY) to the bottom-right corner, shrinking as
	 * the count grows; the L band between its previous and current size is filled from the fore
	 * image in place.
	 */
	private void komaTransition_062(Graphics g){
		int[]		ptWork = new int[2];						// 描画先.
		int[]		rcAnd = new int[4];			// rc AND
		int[][] 	rcDiff = new int[4][4];		// rc diff
		int			nDiff = 0;						// 数.
		int			k = 0;							//
		int[]		rcWork = new int[4];			// rc work
		int			nX = 0;
		int			nY = 0;
		int			nAdX = 0;
		int			nAdY = 0;
		int[]		rcDisp;
		
		rcDisp = m_rcDisp;

		// オフセット計算.
		nX = rcDisp[2] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		nY = rcDisp[3] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		nAdX = rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		nAdY = rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		
		// 前の領域.
		BSLib.setRECT(rcAnd,nX,nY,rcDisp[2] - nX,rcDisp[3] - nY);

		//fore.
		BSLib.setRECT(rcWork, nAdX, nAdY , rcDisp[2] - nAdX, rcDisp[3] - nAdY);

		// 差分-> fore.
		nDiff = BSLib.diffRect(rcWork,rcAnd,rcDiff,0);
		
		for(k = 0 ; k < nDiff ; k ++ ){
			BSLib.copyOffscr(rcDiff[k],m_BSImage.m_imgFore,rcDiff[k],g,m_rcDisp,m_rcScrDisp,false); // 新しい画像.
		}
		
		//設定.
		BSLib.setRECT(rcWork, 0, 0, rcDisp[2] - nAdX, rcDisp[3] - nAdY);
		// The back image's top-left part is drawn at (nAdX, nAdY), so the old picture slides
		// toward the bottom-right while the new one is uncovered from the top-left.
		BSLib.setPOINT(ptWork,nAdX, nAdY);
		BSLib.copyOffscr(rcWork,m_BSImage.m_imgBack,ptWork,g,m_rcDisp,m_rcScrDisp,false);
		
		// 描画.
		m_canvas.setUpdate(true);
	}
	/* rows wipe leftward from the right, staggered from the top. */
	private void komaTransition_063(Graphics g){
		int[]		rcAll = new int[4];			// rc all
		int[]		rcWork = new int[4];			// rc work
		int[]		rcAnd = new int[4];			// rc AND
		int[]		rcDisp;
		int			k = 0;						// 分割数.
		int			nPosNow = 0;					// 次の位置.
		int			nPosOld = 0;					// 前の位置.
		
		// 全表示領域
		rcDisp = m_rcDisp;
		BSLib.setRECT(rcAll, 0,0,rcDisp[2],rcDisp[3]);
		
		// Row form of effect 61: row k = 0 is the top one and its front starts at the right edge,
		// each lower row starting width / 8 later; the position runs over twice the width.
		nPosNow = rcDisp[2] * 2 * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		nPosOld = rcDisp[2] * 2 * m_nKomaTrsCountOld / m_nKomaTrsTime;

		if(nPosOld == nPosNow) return;		//動きがある時だけ.

		for( k = 0 ; k < MIX ; k ++ ){
			int			nx,ny,nw,nh,nOfs;

			ny = rcDisp[3] * k / MIX;
			nh = rcDisp[3] * (k + 1) / MIX - ny;
			nOfs = (MIX - k) * rcDisp[2] / MIX;
			// nx and nw span from the new front to the old one, so nw equals nPosNow - nPosOld.
			nx = rcDisp[2] * 2 - nPosNow - nOfs;
			nw = rcDisp[2] * 2 - nPosOld - nOfs - nx;
			
			//set.
			BSLib.setRECT(rcWork, nx, ny, nw, nh);
			
			//判定.
			if(BSLib.intersectRect(rcAnd, rcAll, rcWork)){
				BSLib.copyOffscr(rcAnd,m_BSImage.m_imgFore,rcAnd,g,m_rcDisp,m_rcScrDisp,false);
			}
			
		}

		// 描画.
		m_canvas.setUpdate(true);
	}
	/**
	 * The fore image's bottom-left nX by nY block is drawn at the top-right corner, so the new
	 * frame slides in diagonally from there.
	 */
	private void komaTransition_064(Graphics g){

		int[]		rcDisp;
		int[]		rcWork = new int[4];			// rc work
		int[]		ptWork = new int[2];			// offset.
		int			nX = 0;
		int			nY = 0;
		rcDisp = m_rcDisp;
		
		nX = rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		nY = rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		
		BSLib.setRECT(rcWork,0,rcDisp[3] - nY ,nX,nY);
		BSLib.setPOINT(ptWork,rcDisp[2] - nX,0);	// 描画先.

		BSLib.copyOffscr(rcWork,m_BSImage.m_imgFore,ptWork,g,m_rcDisp,m_rcScrDisp,false); // 新しい画像.

		m_canvas.setUpdate(true);
	}
	/* columns wipe downward from the top, staggered from the right. */
	private void komaTransition_065(Graphics g){
		int[]		rcAll = new int[4];			// rc all
		int[]		rcWork = new int[4];			// rc work
		int[]		rcAnd = new int[4];			// rc AND
		int[]		rcDisp;
		int			k = 0;						// 分割数.
		int			nPosNow = 0;					// 次の位置.
		int			nPosOld = 0;					// 前の位置.

		// 全表示領域
		rcDisp = m_rcDisp;
		BSLib.setRECT(rcAll, 0,0,rcDisp[2],rcDisp[3]);
		
		// Columns wipe downward over twice the height: column k = 0 is the rightmost and starts at
		// the top at once, and column k is delayed by k * height / 8.
		nPosNow = (rcDisp[3] * 2) * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		nPosOld = (rcDisp[3] * 2) * m_nKomaTrsCountOld / m_nKomaTrsTime;
		
		if(nPosOld == nPosNow) return;		// 動きがある時だけ.

		for( k = 0 ; k < MIX ; k ++ ){
			int			nx,ny,nw,nh,nOfs;

			nx = (MIX - k - 1) * rcDisp[2] / MIX;
			nw = (MIX - k) * rcDisp[2] / MIX - nx;
			nOfs = rcDisp[3] * k / MIX;
			// Rows nPosOld - nOfs up to nPosNow - nOfs are copied; a negative start is clipped
			// away by the intersection.
			ny = nPosOld - nOfs;
			nh = nPosNow - nOfs - ny;

			//set.
			BSLib.setRECT(rcWork, nx, ny, nw, nh);
			
			//判定.
			if(BSLib.intersectRect(rcAnd, rcAll, rcWork)){
				BSLib.copyOffscr(rcAnd,m_BSImage.m_imgFore,rcAnd,g,m_rcDisp,m_rcScrDisp,false);
			}
		}

		// 描画.
		m_canvas.setUpdate(true);
	}
	/**
	 * The old picture keeps a rectangle pinned to the top-right, from (nX, 0) with height - nY
	 * rows, and the band it gives up is filled from the fore image in place.
	 */
	private void komaTransition_066(Graphics g){
		int[]		ptWork = new int[2];			// 描画先.
		int[]		rcAnd = new int[4];			// rc AND
		int[][] 	rcDiff = new int[4][4];		// rc diff
		int			nDiff = 0;						// 数.
		int			k = 0;							//
		int[]		rcWork = new int[4];			// rc work
		int			nX = 0;
		int			nY = 0;
		int			nAdX = 0;
		int			nAdY = 0;
		int[]		rcDisp;

		rcDisp = m_rcDisp;
		
		// オフセット計算.
		nX = rcDisp[2] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		nY = rcDisp[3] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		nAdX = rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		nAdY = rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		
		// 前の領域.
		BSLib.setRECT(rcAnd,nX,0,rcDisp[2] - nX,rcDisp[3] - nY);
		
		//fore.
		BSLib.setRECT(rcWork,nAdX,0,rcDisp[2] - nAdX,rcDisp[3] - nAdY);
		
		// 差分-> fore.
		nDiff = BSLib.diffRect(rcWork,rcAnd,rcDiff,0);
		
		for(k = 0 ; k < nDiff ; k ++ ){
			BSLib.copyOffscr(rcDiff[k],m_BSImage.m_imgFore,rcDiff[k],g,m_rcDisp,m_rcScrDisp,false); // 新しい画像.
		}
		
		//設定.
		BSLib.setRECT(rcWork,0,nAdY,rcDisp[2] - nAdX,rcDisp[3] - nAdY);
		// The back image's bottom-left part from row nAdY is drawn at (nAdX, 0), so the old
		// picture slides toward the top-right while the new one is uncovered from the bottom-left.
		BSLib.setPOINT(ptWork, nAdX, 0);
		BSLib.copyOffscr(rcWork,m_BSImage.m_imgBack,ptWork,g,m_rcDisp,m_rcScrDisp,false);

		// 描画.
		m_canvas.setUpdate(true);
	}
	/**
	 * Same drawing as effect 2: the fore image's right nAdX columns at the left edge.
	 */
	private void komaTransition_067(Graphics g){
		int[]		ptWork = new int[2];						// 描画先..
		int[]		rcWork = new int[4];			// rc work
		int			nAdX = 0;
		int[]		rcDisp;
		
		rcDisp = m_rcDisp;

		nAdX = rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;

		BSLib.setRECT(rcWork,rcDisp[2] - nAdX,0,nAdX,rcDisp[3]);
		BSLib.setPOINT(ptWork,0,0);
		BSLib.copyOffscr(rcWork,m_BSImage.m_imgFore,ptWork,g,m_rcDisp,m_rcScrDisp,false); // 新しい画像.

		// 描画.
		m_canvas.setUpdate(true);	
	}
	/**
	 * Reveals the fore image in place from the left edge, copying only columns nX up to nAdX each
	 * frame.
	 */
	private void komaTransition_068(Graphics g){
		int[]		rcDisp;
		int[]		rcWork = new int[4];			// rc work
		int			nX = 0;
		int			nAdX = 0;
		
		rcDisp = m_rcDisp;

		nX = rcDisp[2] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		nAdX = rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		
		if( nX == nAdX) return;		// 動きがある時だけ.
		
		BSLib.setRECT(rcWork,nX,0,nAdX - nX,rcDisp[3]);		
		BSLib.copyOffscr(rcWork,m_BSImage.m_imgFore,rcWork,g,m_rcDisp,m_rcScrDisp,false); // 新しい画像.

		m_canvas.setUpdate(true);
	}
	/**
	 * The fore image's right-edge strip grows from nX to nAdX columns and only the added part is
	 * copied in place, while the back image's columns from nAdX onward are drawn at x 0, so the
	 * old picture slides left as the new one is uncovered from the right.
	 */
	private void komaTransition_069(Graphics g){
		int[]		ptWork = new int[2];						// 描画先.
		int[]		rcDisp;
		int[]		rcAnd = new int[4];			// rc AND
		int[][] 	rcDiff = new int[4][4];		// rc diff
		int			nDiff = 0;						// 数.
		int			k = 0;						//
		int[]		rcWork = new int[4];			// rc work
		int			nX = 0;
		int			nAdX = 0;

		rcDisp = m_rcDisp;

		// オフセット計算.
		nX = rcDisp[2] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		nAdX = rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		
		// 今の領域.
		BSLib.setRECT(rcAnd,rcDisp[2] - nAdX,0,nAdX,rcDisp[3]);

		// 前の領域.
		BSLib.setRECT(rcWork,rcDisp[2] - nX,0,nX,rcDisp[3]);

		// 差分-> fore.
		nDiff = BSLib.diffRect(rcWork,rcAnd,rcDiff,0);
		
		for(k = 0 ; k < nDiff ; k ++ ){
			BSLib.copyOffscr(rcDiff[k],m_BSImage.m_imgFore,rcDiff[k],g,m_rcDisp,m_rcScrDisp,false); // 新しい画像.
		}
		
		//設定.
		BSLib.setRECT(rcWork,nAdX,0,rcDisp[2] - nAdX,rcDisp[3]);
		BSLib.setPOINT(ptWork,0,0);
		BSLib.copyOffscr(rcWork,m_BSImage.m_imgBack,ptWork,g,m_rcDisp,m_rcScrDisp,false);

		// 描画.
		m_canvas.setUpdate(true);
	}
	/**
	 * Same drawing as effect 18: the new frame enters from the right and pushes the old one left.
	 */
	private void komaTransition_070(Graphics g){
		int[]		rcWork = new int[4];			// rc work
		int[]		ptWork = new int[2];						// 描画先.
		int			nAdX = 0;
		int[]		rcDisp;
		
		rcDisp = m_rcDisp;

		nAdX = rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;

		BSLib.setRECT(rcWork,0,0,nAdX,rcDisp[3]);
		BSLib.setPOINT(ptWork,rcDisp[2] - nAdX,0);
		BSLib.copyOffscr(rcWork,m_BSImage.m_imgFore,ptWork,g,m_rcDisp,m_rcScrDisp,false); // 新しい画像.
		
		BSLib.setRECT(rcWork,nAdX,0,rcDisp[2] - nAdX,rcDisp[3]);
		BSLib.setPOINT(ptWork,0,0);
		BSLib.copyOffscr(rcWork,m_BSImage.m_imgBack,ptWork,g,m_rcDisp,m_rcScrDisp,false);

		// 描画.
		m_canvas.setUpdate(true);
		
	}
	/* rows wipe rightward from the left, staggered from the bottom. */
	private void komaTransition_071(Graphics g){
		int[]		rcAll = new int[4];			// rc all
		int[]		rcWork = new int[4];			// rc work
		int[]		rcAnd = new int[4];			// rc AND
		int[]		rcDisp;
		int			k = 0;						// 分割数.
		int			nPosNow = 0;					// 次の位置.
		int			nPosOld = 0;					// 前の位置.

		// 全表示領域
		rcDisp = m_rcDisp;
		BSLib.setRECT(rcAll, 0,0,rcDisp[2],rcDisp[3]);

		// Rows wipe rightward: row k = 0 is the bottom one and its front starts at the left edge
		// at once; each row above starts width / 8 later, and nw equals nPosNow - nPosOld.
		nPosNow = (rcDisp[2] * 2) * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		nPosOld = (rcDisp[2] * 2) * m_nKomaTrsCountOld / m_nKomaTrsTime;
		
		if(nPosOld == nPosNow) return;		// 動きがある時だけ.
		
		for( k = 0 ; k < MIX ; k ++ ){
			int			nx,ny,nw,nh,nOfs;

			ny = (MIX - k - 1) * rcDisp[3] / MIX;
			nh = rcDisp[3] * (MIX - k) / MIX - ny;
			nOfs = rcDisp[2] * (MIX - k) / MIX;
			nx = -rcDisp[2] + nPosOld + nOfs;
			nw = -rcDisp[2] + nPosNow + nOfs - nx;
			//set.
			BSLib.setRECT(rcWork, nx, ny, nw, nh);
			
			//判定.
			if(BSLib.intersectRect(rcAnd, rcAll, rcWork)){
				BSLib.copyOffscr(rcAnd,m_BSImage.m_imgFore,rcAnd,g,m_rcDisp,m_rcScrDisp,false);
			}
		}
		
		// 描画.
		m_canvas.setUpdate(true);
	}
	/**
	 * The fore image's top-right nAdX by nAdY block is drawn at the bottom-left corner, so the new
	 * frame slides in diagonally from that corner.
	 */
	private void komaTransition_072(Graphics g){
		int[]		rcDisp;
		int[]		rcWork = new int[4];			// rc work
		int[]		ptWork = new int[2];			// 描画先.
		int			nAdX = 0;
		int			nAdY = 0;

		rcDisp = m_rcDisp;

		// オフセット計算.
		nAdX = rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		nAdY = rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		
		// 出て来る領域.

		BSLib.setRECT(rcWork,rcDisp[2] - nAdX,0,nAdX,nAdY);
		BSLib.setPOINT(ptWork,0,rcDisp[3] - nAdY);
		BSLib.copyOffscr(rcWork,m_BSImage.m_imgFore,ptWork,g,m_rcDisp,m_rcScrDisp,false); // 新しい画像.

		// 描画.
		m_canvas.setUpdate(true);
	}
	/* columns wipe upward from the bottom, staggered from the left. */
	private void komaTransition_073(Graphics g){
		int[]		rcAll = new int[4];			// rc all
		int[]		rcWork = new int[4];			// rc work
		int[]		rcAnd = new int[4];			// rc AND
		int[]		rcDisp;
		int			k = 0;						// 分割数.
		int			nPosNow = 0;					// 次の位置.
		int			nPosOld = 0;					// 前の位置.

		// 全表示領域
		rcDisp = m_rcDisp;
		BSLib.setRECT(rcAll, 0,0,rcDisp[2],rcDisp[3]);
		
		// Like effect 61 but with column k = 0 the leftmost, so the upward wipe starts at the left
		// and moves right.
		nPosNow = (rcDisp[3] * 2) * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		nPosOld = (rcDisp[3] * 2) * m_nKomaTrsCountOld / m_nKomaTrsTime;

		if(nPosOld == nPosNow) return;		// 動きがある時だけ.

		for( k = 0 ; k < MIX ; k ++ ){
			int			nx,ny,nw,nh,nOfs;
			
			nx = rcDisp[2] * k / MIX;
			nw = rcDisp[2] * (k + 1) / MIX - nx;
			nOfs = (MIX - k) * rcDisp[3] / MIX;
			ny = rcDisp[3] * 2 - nPosNow - nOfs;
			nh = rcDisp[3] * 2 - nPosOld - nOfs - ny;
			//set.
			BSLib.setRECT(rcWork, nx, ny, nw, nh);
			
			//判定.
			if(BSLib.intersectRect(rcAnd, rcAll, rcWork)){
				BSLib.copyOffscr(rcAnd,m_BSImage.m_imgFore,rcAnd,g,m_rcDisp,m_rcScrDisp,false);
			}
		}
		// 描画.
		m_canvas.setUpdate(true);
	}
	/**
	 * The old picture keeps a rectangle pinned to the bottom-left that shrinks, and the band it
	 * gives up along the top and right is filled from the fore image in place.
	 */
	private void komaTransition_074(Graphics g){
		int[]		ptWork = new int[2];			// 描画先.
		int[]		rcDisp;
		int[]		rcAnd = new int[4];			// rc AND
		int[][] 	rcDiff = new int[4][4];		// rc diff
		int			nDiff = 0;						// 数.
		int			k = 0;							//
		
		int[]		rcWork = new int[4];			// rc work
		int			nX = 0;
		int			nY = 0;
		int			nAdX = 0;
		int			nAdY = 0;

		rcDisp = m_rcDisp;
		
		// オフセット計算.
		nX = rcDisp[2] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		nY = rcDisp[3] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		nAdX = rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		nAdY = rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		
		// 前の領域.
		BSLib.setRECT(rcAnd,0,nY,rcDisp[2] - nX,rcDisp[3] - nY);

		//fore.
		BSLib.setRECT(rcWork,0,nAdY,rcDisp[2] - nAdX,rcDisp[3] - nAdY);

		// 差分-> fore.
		nDiff = BSLib.diffRect(rcWork,rcAnd,rcDiff,0);
		
		for(k = 0 ; k < nDiff ; k ++ ){
			BSLib.copyOffscr(rcDiff[k],m_BSImage.m_imgFore,rcDiff[k],g,m_rcDisp,m_rcScrDisp,false); // 新しい画像.
		}
		
		//設定.
		BSLib.setRECT(rcWork,nAdX,0,rcDisp[2] - nAdX,rcDisp[3] - nAdY);
		// The back image's top-right part is drawn at (0, nAdY), so the old picture slides toward
		// the bottom-left while the new one is uncovered from the top-right.
		BSLib.setPOINT(ptWork,0,nAdY);
		BSLib.copyOffscr(rcWork,m_BSImage.m_imgBack,ptWork,g,m_rcDisp,m_rcScrDisp,false);

		// 描画.
		m_canvas.setUpdate(true);
	}

/**
 * コマ効果　拡大-縮小
 * 横方向に重ねる
 * @param gc				Graphics
 */
private void komaTransition_075(Graphics gc)
{
	int i;
	int[] rcClip=new int[4],rcSrc=new int[4],rcDst=new int[4];
	int nSx0,nSx1;

	// ディスプレイに合わせて、領域を作成(クリッピングに使用するので左上座標0,0)
	BSLib.setRECT(rcClip,0,0,m_rcDisp[2],m_rcDisp[3]);
	// 変化量
	nSx0=2*m_rcDisp[2]*m_nKomaTrsCountOld/m_nKomaTrsTime; 
	nSx1=2*m_rcDisp[2]*m_nKomaTrsCountAdj/m_nKomaTrsTime; 
	if(nSx0==nSx1){		// 変化なし
		return;
	}
	// 8分割
	for(i = 0 ; i < 8 ; i++){
		// Same staggered geometry as effect 71 but with row i = 0 at the top: row i's front is
		// -width + phase + (8 - i) * width / 8, so the top row enters from the left at once and
		// each lower row lags by width / 8; the width is the phase step.
		BSLib.setRECT(rcSrc,
					-m_rcDisp[2]+nSx0+(8-i)*m_rcDisp[2]/8, 
					m_rcDisp[3]*i/8,
					-m_rcDisp[2]+nSx1+(8-i)*m_rcDisp[2]/8-(-m_rcDisp[2]+nSx0+(8-i)*m_rcDisp[2]/8),
					 m_rcDisp[3]*(i+1)/8-(m_rcDisp[3]*i/8));
		if(BSLib.intersectRect(rcDst,rcClip,rcSrc)){
			BSLib.copyOffscr(rcDst,m_BSImage.m_imgFore,rcDst,gc,m_rcDisp,m_rcScrDisp,false);
		}
	}
	// 画面更新
	m_canvas.setUpdate(true);

}

/**
 * コマ効果　左下
 * 左下から画像が上がってくる
 * @param gc	Graphics
 */
private void komaTransition_076(Graphics gc)
{
	int[] rcSrc=new int[4],ptDis=new int[2];
	int nSx,nSy;

	// The fore image's bottom-right nSx by nSy block is drawn at (0, 0), so the new frame slides
	// in from the top-left corner.
	nSx=m_rcDisp[2]*m_nKomaTrsCountAdj/m_nKomaTrsTime; 
	nSy=m_rcDisp[3]*m_nKomaTrsCountAdj/m_nKomaTrsTime; 
	BSLib.setRECT(rcSrc,m_rcDisp[2]-nSx,m_rcDisp[3]-nSy,nSx,nSy);
	BSLib.setPOINT(ptDis,0,0);
	BSLib.copyOffscr(rcSrc,m_BSImage.m_imgFore,ptDis,gc,m_rcDisp,m_rcScrDisp,false);

	// 画面更新
	m_canvas.setUpdate(true);
}

/**
 * コマ効果　拡大
 * 縦方向に重ねる
 * @param gc		Graphics
 */
private void komaTransition_077(Graphics gc)
{
	int i;
	int[] rcClip=new int[4],rcSrc=new int[4],rcDst=new int[4];
	int nSy0,nSy1;

	// ディスプレイに合わせて、領域を作成(クリッピングに使用するので左上座標0,0)
	BSLib.setRECT(rcClip,0,0,m_rcDisp[2],m_rcDisp[3]);
	// 変化量
	nSy0=2*m_rcDisp[3]*m_nKomaTrsCountOld/m_nKomaTrsTime; 
	nSy1=2*m_rcDisp[3]*m_nKomaTrsCountAdj/m_nKomaTrsTime; 
	if(nSy0==nSy1){		// 変化なし
		return;
	}
	// 8分割
	for(i = 0 ; i < 8 ; i++){
		// Columns wipe downward over twice the height; column i = 0 at the left starts at once and
		// each column to its right lags by height / 8, the rectangle running from the previous
		// front to the current one.
		BSLib.setRECT(rcSrc,
					 m_rcDisp[2]*i/8,
					 nSy0-m_rcDisp[3]*i/8, 
					 m_rcDisp[2]*(i+1)/8-(m_rcDisp[2]*i/8),
					 nSy1-m_rcDisp[3]*i/8-(nSy0-m_rcDisp[3]*i/8));
		if(BSLib.intersectRect(rcDst,rcClip,rcSrc)){
			BSLib.copyOffscr(rcDst,m_BSImage.m_imgFore,rcDst,gc,m_rcDisp,m_rcScrDisp,false);
		}
	}
	// 画面更新
	m_canvas.setUpdate(true);
}

/**
 * コマ効果　拡大-縮小　背景付き
 * 横方向に重ねる
 * @param gc	Graphics
 */
private void komaTransition_078(Graphics gc)
{
	int nCount;
	int[] rcClip2=new int[4],rcSrc=new int[4],ptDis=new int[2];
	int nSx0,nSy0,nSx1,nSy1;
	int[][] aDist = new int[4][4];

	// The old picture keeps a rectangle pinned to the top-left that shrinks; the L band it gives
	// up along the right and bottom is filled from the fore image in place.
	nSx0=m_rcDisp[2]*m_nKomaTrsCountOld/m_nKomaTrsTime; 
	nSy0=m_rcDisp[3]*m_nKomaTrsCountOld/m_nKomaTrsTime; 
	nSx1=m_rcDisp[2]*m_nKomaTrsCountAdj/m_nKomaTrsTime; 
	nSy1=m_rcDisp[3]*m_nKomaTrsCountAdj/m_nKomaTrsTime; 
	BSLib.setRECT(rcClip2,0,0,m_rcDisp[2]-nSx0,m_rcDisp[3]-nSy0);
	BSLib.setRECT(rcSrc,0,0,m_rcDisp[2]-nSx1,m_rcDisp[3]-nSy1);
	nCount=BSLib.diffRect(rcSrc,rcClip2,aDist,0);
	for(int i = 0 ; i < nCount ; i++){
		BSLib.copyOffscr(aDist[i],m_BSImage.m_imgFore,aDist[i],gc,m_rcDisp,m_rcScrDisp,false);
	}
	// 拡大していく部分
	BSLib.setRECT(rcSrc,nSx1,nSy1,m_rcDisp[2]-nSx1,m_rcDisp[3]-nSy1);
	// The back image's bottom-right part from (nSx1, nSy1) is drawn at (0, 0), so the old picture
	// slides toward the top-left as the new one is uncovered from the bottom-right.
	BSLib.setPOINT(ptDis,0,0);
	BSLib.copyOffscr(rcSrc,m_BSImage.m_imgBack,ptDis,gc,m_rcDisp,m_rcScrDisp,false);

	// 画面更新
	m_canvas.setUpdate(true);
}

/**
 * コマ効果　下
 * @param gc	Graphics
 */
private void komaTransition_079(Graphics gc)
{
	int[] rcSrc=new int[4],ptDis=new int[2];
	int nSy;

	// Same drawing as effect 5.
	nSy=m_rcDisp[3]*m_nKomaTrsCountAdj/m_nKomaTrsTime; 
	BSLib.setRECT(rcSrc,0,0,m_rcDisp[2],nSy);
	BSLib.setPOINT(ptDis,0,m_rcDisp[3]-nSy);
	BSLib.copyOffscr(rcSrc,m_BSImage.m_imgFore,ptDis,gc,m_rcDisp,m_rcScrDisp,false);

	// 画面更新
	m_canvas.setUpdate(true);
}

/**
 * コマ効果　上
 * 上から画像が下りて来る
 * @param gc	Graphics
 */
private void komaTransition_080(Graphics gc)
{
	int[] rcSrc=new int[4],ptDis=new int[2];
	int nSy;
	// Copies the fore image's bottom nSy rows in place, so the new frame is uncovered from the
	// bottom upward without moving.
	nSy=m_rcDisp[3]*m_nKomaTrsCountAdj/m_nKomaTrsTime; 
	BSLib.setRECT(rcSrc,0,m_rcDisp[3]-nSy,m_rcDisp[2],nSy);
	BSLib.setPOINT(ptDis,0,m_rcDisp[3]-nSy);
	BSLib.copyOffscr(rcSrc,m_BSImage.m_imgFore,ptDis,gc,m_rcDisp,m_rcScrDisp,false);

	// 画面更新
	m_canvas.setUpdate(true);
}

/**
 * コマ効果　拡大-縮小　上寄せ
 * 横方向に重ねる
 * @param gc	Graphics
 */
private void komaTransition_081(Graphics gc)
{
	int nCount;
	int[] rcClip2=new int[4],rcSrc=new int[4],ptDis=new int[2];
	int nSy0,nSy1;
	int[][] aDist = new int[4][4];

	// The old picture's rectangle keeps its bottom edge and loses rows nSy0 to nSy1 at the top,
	// which are filled from the fore image in place.
	nSy0=m_rcDisp[3]*m_nKomaTrsCountOld/m_nKomaTrsTime; 
	nSy1=m_rcDisp[3]*m_nKomaTrsCountAdj/m_nKomaTrsTime; 
	BSLib.setRECT(rcClip2,0,nSy0,m_rcDisp[2],m_rcDisp[3]-nSy0);
	BSLib.setRECT(rcSrc,0,nSy1,m_rcDisp[2],m_rcDisp[3]-nSy1);
	nCount=BSLib.diffRect(rcSrc,rcClip2,aDist,0);
	for(int i = 0 ; i < nCount ; i++){
		BSLib.copyOffscr(aDist[i],m_BSImage.m_imgFore,aDist[i],gc,m_rcDisp,m_rcScrDisp,false);
	}
	// 拡大していく部分
	BSLib.setRECT(rcSrc,0,0,m_rcDisp[2],m_rcDisp[3]-nSy1);
	// The back image's top height - nSy1 rows are drawn from y nSy1, pushing the old picture down.
	BSLib.setPOINT(ptDis,0,nSy1);
	BSLib.copyOffscr(rcSrc,m_BSImage.m_imgBack,ptDis,gc,m_rcDisp,m_rcScrDisp,false);

	// 画面更新
	m_canvas.setUpdate(true);
}

/**
 * コマ効果　下にあるページへ下寄せ
 * @param gc	Graphics
 */
private void komaTransition_082(Graphics gc)
{
	int[] rcSrc=new int[4],ptDis=new int[2];
	int nSy;

	// Same drawing as effect 19: the new frame enters from the top and pushes the old one down.
	nSy=m_rcDisp[3]*m_nKomaTrsCountAdj/m_nKomaTrsTime; 
	// 今のページ
	BSLib.setRECT(rcSrc,0,m_rcDisp[3]-nSy,m_rcDisp[2],nSy);
	BSLib.setPOINT(ptDis,0,0);
	BSLib.copyOffscr(rcSrc,m_BSImage.m_imgFore,ptDis,gc,m_rcDisp,m_rcScrDisp,false);
	// 下のページ
	BSLib.setRECT(rcSrc,0,0,m_rcDisp[2],m_rcDisp[3]-nSy);
	BSLib.setPOINT(ptDis,0,nSy);
	BSLib.copyOffscr(rcSrc,m_BSImage.m_imgBack,ptDis,gc,m_rcDisp,m_rcScrDisp,false);

	// 画面更新
	m_canvas.setUpdate(true);
}

/**
 * コマ効果　上
 * 上にあるページへ上寄せ
 * @param gc	Graphics
 */
private void komaTransition_083(Graphics gc)
{
	int[] rcSrc=new int[4],ptDis=new int[2];
	int nSy;

	// Same drawing as effect 4, leaving the back image where it is.
	nSy=m_rcDisp[3]*m_nKomaTrsCountAdj/m_nKomaTrsTime; 
	// 今のページ
	BSLib.setRECT(rcSrc,0,m_rcDisp[3]-nSy,m_rcDisp[2],nSy);
	BSLib.setPOINT(ptDis,0,0);
	BSLib.copyOffscr(rcSrc,m_BSImage.m_imgFore,ptDis,gc,m_rcDisp,m_rcScrDisp,false);

	// 画面更新
	m_canvas.setUpdate(true);
}

/**
 * コマ効果　ページ巻き戻し
 * @param gc	Graphics
 */
private void komaTransition_084(Graphics gc)
{
	int[] rcSrc=new int[4],ptDis=new int[2];
	int nSy;

	// Copies the fore image's top nSy rows in place, uncovering the new frame from the top
	// downward.
	nSy=m_rcDisp[3]*m_nKomaTrsCountAdj/m_nKomaTrsTime; 
	BSLib.setRECT(rcSrc,0,0,m_rcDisp[2],nSy);
	BSLib.setPOINT(ptDis,0,0);
	BSLib.copyOffscr(rcSrc,m_BSImage.m_imgFore,ptDis,gc,m_rcDisp,m_rcScrDisp,false);

	// 画面更新
	m_canvas.setUpdate(true);
}

/**
 * コマ効果　上寄せ－上
 * @param gc	Graphics
 */
private void komaTransition_085(Graphics gc)
{

	int nCount;
	int[] rcClip2=new int[4],rcSrc=new int[4],ptDis=new int[2];
	int nSy0,nSy1;
	int[][] aDist = new int[4][4];

	// The old picture's rectangle keeps its top edge and loses rows at the bottom, which are
	// filled from the fore image in place.
	nSy0=m_rcDisp[3]*m_nKomaTrsCountOld/m_nKomaTrsTime; 
	nSy1=m_rcDisp[3]*m_nKomaTrsCountAdj/m_nKomaTrsTime; 
	BSLib.setRECT(rcClip2,0,0,m_rcDisp[2],m_rcDisp[3]-nSy0);
	BSLib.setRECT(rcSrc,0,0,m_rcDisp[2],m_rcDisp[3]-nSy1);
	nCount=BSLib.diffRect(rcSrc,rcClip2,aDist,0);
	for(int i = 0 ; i < nCount ; i++){
		BSLib.copyOffscr(aDist[i],m_BSImage.m_imgFore,aDist[i],gc,m_rcDisp,m_rcScrDisp,false);
	}
	// The back image's rows from nSy1 onward are drawn from the top, pushing the old picture up.
	BSLib.setRECT(rcSrc,0,nSy1,m_rcDisp[2],m_rcDisp[3]-nSy1);
	BSLib.setPOINT(ptDis,0,0);
	BSLib.copyOffscr(rcSrc,m_BSImage.m_imgBack,ptDis,gc,m_rcDisp,m_rcScrDisp,false);

	// 画面更新
	m_canvas.setUpdate(true);
}

/**
 * コマ効果　上寄せ横切る
 * @param gc	Graphics
 */
private void komaTransition_086(Graphics gc)
{
	int[] rcSrc=new int[4],ptDis=new int[2];
	int nSy;

	// Same drawing as effect 20: the new frame rises from the bottom and pushes the old one up.
	nSy=m_rcDisp[3]*m_nKomaTrsCountAdj/m_nKomaTrsTime; 
	BSLib.setRECT(rcSrc,0,0,m_rcDisp[2],nSy);
	BSLib.setPOINT(ptDis,0,m_rcDisp[3]-nSy);
	BSLib.copyOffscr(rcSrc,m_BSImage.m_imgFore,ptDis,gc,m_rcDisp,m_rcScrDisp,false);
	BSLib.setRECT(rcSrc,0,nSy,m_rcDisp[2],m_rcDisp[3]-nSy);
	BSLib.setPOINT(ptDis,0,0);
	BSLib.copyOffscr(rcSrc,m_BSImage.m_imgBack,ptDis,gc,m_rcDisp,m_rcScrDisp,false);

	// 画面更新
	m_canvas.setUpdate(true);
}

/**
 * スプリット  上下
 * @param gc	Graphics
 */
private void komaTransition_087(Graphics gc)
{
	// Downward form of the banded split; effect 149 uses the upward form.
	komaTransition_087_149(gc,false);
}

/**
 * スプリット  上下／下上
 * @param gc	Graphics
 * @param bReverse	trueなら下から
 */
private void komaTransition_087_149(Graphics gc,boolean bReverse)
{
	int nSy0,nSy1;
	boolean fDirty=false;
	// Sixteen horizontal bands fill together, each in proportion to the count; band edges come
	// from height * i / 16, so rounding is spread over the bands.
	int nDist=16;

	int[] rcSrc=new int[4];

	for(int i = 0 ; i < nDist ; i++){
		// Filled rows of band i for the previous and current counts. Worked: height 640 gives
		// 40-row bands, and a count of 500 out of 1000 fills 20 rows of each.
		nSy0=(m_rcDisp[3]*(i+1)/nDist-m_rcDisp[3]*i/nDist)*m_nKomaTrsCountOld/m_nKomaTrsTime; 
		nSy1=(m_rcDisp[3]*(i+1)/nDist-m_rcDisp[3]*i/nDist)*m_nKomaTrsCountAdj/m_nKomaTrsTime; 
		if(nSy0==nSy1){		// 変化なし
			continue;
		}
		// fDirty records whether any band changed, and the canvas is asked to redraw only then.
		fDirty=true;
		// Forward fills each band from its top edge down; reverse fills from its bottom edge up.
		if(!bReverse){
			BSLib.setRECT(rcSrc,0,m_rcDisp[3]*i/nDist+nSy0,m_rcDisp[2],nSy1-nSy0);
		}
		else{
			BSLib.setRECT(rcSrc,0,m_rcDisp[3]*(i+1)/nDist-nSy1,m_rcDisp[2],nSy1-nSy0);
		}
		BSLib.copyOffscr(rcSrc,m_BSImage.m_imgFore,rcSrc,gc,m_rcDisp,m_rcScrDisp,false);
	}
	// 画面更新
	m_canvas.setUpdate(fDirty);
}

/**
 * スプリット  左右
 * @param gc	Graphics
 */
private void komaTransition_088(Graphics gc)
{
	int nSx0,nSx1;
	boolean fDirty=false;
	int nDist=16;

	int[] rcSrc=new int[4];

	// Column form of the banded split: sixteen columns, each filling left to right in proportion
	// to the count.
	for(int i = 0 ; i < nDist ; i++){
		nSx0=(m_rcDisp[2]*(i+1)/nDist-m_rcDisp[2]*i/nDist)*m_nKomaTrsCountOld/m_nKomaTrsTime; 
		nSx1=(m_rcDisp[2]*(i+1)/nDist-m_rcDisp[2]*i/nDist)*m_nKomaTrsCountAdj/m_nKomaTrsTime; 
		if(nSx0==nSx1){		// 変化なし
			continue;
		}
		fDirty=true;
		BSLib.setRECT(rcSrc,m_rcDisp[2]*i/nDist+nSx0,0,nSx1-nSx0,m_rcDisp[3]);
		BSLib.copyOffscr(rcSrc,m_BSImage.m_imgFore,rcSrc,gc,m_rcDisp,m_rcScrDisp,false);
	}
	// 画面更新
	m_canvas.setUpdate(fDirty);
}

/**
 * スプリット  上下中央から
 * @param gc	Graphics
 */
private void komaTransition_089(Graphics gc)
{
	int nSx0,nSx1,nLen;

	// Each half of the height fills from its outer edge, meeting at the middle. Worked: height 640
	// and counts 240 then 480 of 1000 fill rows 76 to 153 at the top and 487 to 564 at the bottom.
	nLen=m_rcDisp[3]/2;
	nSx0=m_nKomaTrsCountOld*nLen/m_nKomaTrsTime; 
	nSx1=m_nKomaTrsCountAdj*nLen/m_nKomaTrsTime; 
	int[] rc=new int[4];
	BSLib.setRECT(rc,0,nSx0,m_rcDisp[2],nSx1-nSx0);
	BSLib.copyOffscr(rc,m_BSImage.m_imgFore,rc,gc,m_rcDisp,m_rcScrDisp,false);
	BSLib.setRECT(rc,0,m_rcDisp[3]-nSx1,m_rcDisp[2],nSx1-nSx0);
	BSLib.copyOffscr(rc,m_BSImage.m_imgFore,rc,gc,m_rcDisp,m_rcScrDisp,false);

	// 画面更新
	m_canvas.setUpdate(true);
}

/**
 * スプリット  左右中央から
 * @param gc	Graphics
 */
private void komaTransition_090(Graphics gc)
{
	int nSx0,nSx1,nLen;

	// Horizontal form of effect 89: columns fill from the left and right edges toward the middle.
	nLen=m_rcDisp[2]/2;
	nSx0=m_nKomaTrsCountOld*nLen/m_nKomaTrsTime; 
	nSx1=m_nKomaTrsCountAdj*nLen/m_nKomaTrsTime; 
	int[] rc=new int[4];
	BSLib.setRECT(rc,nSx0,0,nSx1-nSx0,m_rcDisp[3]);
	BSLib.copyOffscr(rc,m_BSImage.m_imgFore,rc,gc,m_rcDisp,m_rcScrDisp,false);
	BSLib.setRECT(rc,m_rcDisp[2]-nSx1,0,nSx1-nSx0,m_rcDisp[3]);
	BSLib.copyOffscr(rc,m_BSImage.m_imgFore,rc,gc,m_rcDisp,m_rcScrDisp,false);

	// 画面更新
	m_canvas.setUpdate(true);
}

/**
 * スプリット  左右から中央
 * @param gc	Graphics
 */
private void komaTransition_091(Graphics gc)
{
	int nSx0,nSx1,nLen;

	// Columns fill outward from the middle: nLen - nSx1 up to nLen - nSx0 on the left and nLen +
	// nSx0 up to nLen + nSx1 on the right.
	nLen=m_rcDisp[2]/2;
	nSx0=m_nKomaTrsCountOld*nLen/m_nKomaTrsTime; 
	nSx1=m_nKomaTrsCountAdj*nLen/m_nKomaTrsTime; 
	int[] rc=new int[4];
	BSLib.setRECT(rc,nLen-nSx1,0,nSx1-nSx0,m_rcDisp[3]);
	BSLib.copyOffscr(rc,m_BSImage.m_imgFore,rc,gc,m_rcDisp,m_rcScrDisp,false);
	BSLib.setRECT(rc,nLen+nSx0,0,nSx1-nSx0,m_rcDisp[3]);
	BSLib.copyOffscr(rc,m_BSImage.m_imgFore,rc,gc,m_rcDisp,m_rcScrDisp,false);

	// 画面更新
	m_canvas.setUpdate(true);
}
			
	//============================================================
	private void komaTransition_092(Graphics gr)
	{
		int[] rcSrc = new int[4];
	
		// Rows fill outward from the middle: the band just above height / 2 grows upward and the
		// band below grows downward, transYAdj - transYOld rows each per frame.
		int transYOld = m_rcDisp[3]/2 * m_nKomaTrsCountOld / m_nKomaTrsTime;
		int transYAdj = m_rcDisp[3]/2 * m_nKomaTrsCountAdj / m_nKomaTrsTime;
	
		BSLib.setRECT(rcSrc, 0, m_rcDisp[3]/2 - transYAdj, m_rcDisp[2], transYAdj-transYOld);
		BSLib.copyOffscr(rcSrc, m_BSImage.m_imgFore, rcSrc, gr, m_rcDisp, m_rcScrDisp, false);
		
		BSLib.setRECT(rcSrc, 0, m_rcDisp[3]/2 + transYOld, m_rcDisp[2], transYAdj-transYOld);
		BSLib.copyOffscr(rcSrc, m_BSImage.m_imgFore, rcSrc, gr, m_rcDisp, m_rcScrDisp, false);
	
		m_canvas.setUpdate(true);
	}
	
	//============================================================
	private void komaTransition_093( Graphics gr)
	{
		// Same geometry as effect 6, a centred rectangle of the new frame growing with the count;
		// rcInterDiff has eight slots here.
		int[] rcDiffOld = new int[4];
		int[] rcDiffAdj = new int[4];
		int[]  rcDiff;
		
		int[][] rcInterDiff = new int[8][4];
	
		//旧サイズ
		int sizeX = m_rcDisp[2] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		int sizeY = m_rcDisp[3] * m_nKomaTrsCountOld / m_nKomaTrsTime;		
		BSLib.setRECT(rcDiffOld, (m_rcDisp[2]-sizeX)/2, (m_rcDisp[3]-sizeY)/2, sizeX, sizeY);
	
		//新サイズ
		sizeX = m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		sizeY = m_rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		BSLib.setRECT(rcDiffAdj, (m_rcDisp[2]-sizeX)/2, (m_rcDisp[3]-sizeY)/2, sizeX, sizeY);
	
		//差分矩形取得
		int cntDiff = BSLib.diffRect(rcDiffOld, rcDiffAdj, rcInterDiff, 0);
		
		for( int i = 0; i < cntDiff; i++ )
		{
			rcDiff = rcInterDiff[i];
							
			BSLib.copyOffscr(rcInterDiff[i], m_BSImage.m_imgFore, rcDiff, gr, m_rcDisp, m_rcScrDisp, false);			
		}
	
		m_canvas.setUpdate(true);
	}
	
	//============================================================
	private void komaTransition_094( Graphics gr)
	{
		int[] rcDiffOld = new int[4];
		int[] rcDiffAdj = new int[4];
		int[]  rcDiff;
		
		int[][] rcInterDiff = new int[8][4];
	
		//旧サイズ
		int sizeX = m_rcDisp[2] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		int sizeY = m_rcDisp[3] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		
		//新サイズ
		int sizeAX = m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		int sizeAY = m_rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
	
		//各差分の求め方が異なるため、Rectを求めておく
		int sizeX_1 = m_rcDisp[2] - sizeX;
		// The centred hole stays width - size by height - size and shrinks as the count grows; the
		// ring between the previous and current holes is copied from the fore image, so the new
		// frame closes in from the edges to the centre.
		int sizeX_2 = m_rcDisp[2] - sizeAX;
		int sizeY_1 = m_rcDisp[3] - sizeY;
		int sizeY_2 = m_rcDisp[3] - sizeAY;
		
		BSLib.setRECT(rcDiffOld, (m_rcDisp[2]-sizeX_1)/2, (m_rcDisp[3]-sizeY_1)/2, sizeX_1, sizeY_1);
	
		//新サイズ
		BSLib.setRECT(rcDiffAdj, (m_rcDisp[2]-sizeX_2)/2, (m_rcDisp[3]-sizeY_2)/2, sizeX_2, sizeY_2);
		
		//差分矩形取得
		int cntDiff = BSLib.diffRect(rcDiffAdj, rcDiffOld, rcInterDiff, 0);
		
		for( int i = 0; i < cntDiff; i++ )
		{
			rcDiff = rcInterDiff[i];
								
			BSLib.copyOffscr(rcInterDiff[i], m_BSImage.m_imgFore, rcDiff, gr, m_rcDisp, m_rcScrDisp, false);			
		}
	
		m_canvas.setUpdate(true);
	}
	
	//============================================================
	//ランダムな順で小ブロック単位に前面画像をコピー(95, 96, 151)
	private void komaTransition_095_096_151( Graphics gr, int ofsXBase, int ofsYBase)
	{
		// Reveals the display in blocks of ofsXBase by ofsYBase pixels, in the order given by
		// TRS_RNDTBL256.
		int[] rcScrn = new int[4];		//画面全体（オフスクリーン座標系）
		int[] rcDst = new int[4];		//部分画像（コピー先）
		int[] rcSrc = new int[4];		//画面内に収まる部分画像
		
		int trsTime;
		int trsTime1;
		int trsTime2;
	
		//コマ領域を小ブロック化
		int sbX = m_rcDisp[2] / ofsXBase;									  	//小ブロック横数（小切上）
		// Rounds the column count up: width 490 with 24-pixel blocks gives 20 then 21, so the
		// 10-pixel remainder gets a clipped block.
		if( (ofsXBase*sbX) < m_rcDisp[2] ) 	sbX++;
	
		int disdrawEndY = (m_rcDisp[3] / ofsYBase) * ofsYBase;         	//ブロック終了Y位置
		int disdrawStartY = m_rcDisp[3];       							        //ブロック開始Y位置
	
		BSLib.setRECT(rcScrn, 0, 0, m_rcDisp[2], m_rcDisp[3]);
	
		//乱数テーブルの範囲
		trsTime1 = 256*m_nKomaTrsCountOld/m_nKomaTrsTime;
		// 256 phases; each phase in range reveals one block per group of 256 block numbers, and an
		// unchanged phase draws nothing.
		trsTime2 = 256*m_nKomaTrsCountAdj/m_nKomaTrsTime;
		
		if( trsTime1 == trsTime2 ) return;
		
		for( int yy = 0 ; yy / sbX < m_rcDisp[3]; yy += 256)
		{
			for( trsTime = trsTime1; trsTime < trsTime2; trsTime++ )
			{
				int pos = TRS_RNDTBL256[trsTime];
	
				// Block number pos + yy gives column (pos + yy) % sbX and row (pos + yy) / sbX.
				// Worked: width 480 with 24-pixel blocks gives sbX 20, and number 45 lands at
				// column 5, row 2.
				BSLib.setRECT(rcDst, (pos+yy)%sbX*ofsXBase, (pos+yy)/sbX*ofsYBase, ofsXBase, ofsYBase);
	
				// Blocks beyond the display fail the intersection and are skipped.
				if( BSLib.intersectRect(rcSrc, rcScrn, rcDst) )	// スクリーン内にあるかチェック
				{
					BSLib.copyOffscr(rcSrc, m_BSImage.m_imgFore, rcSrc, gr, m_rcDisp,m_rcScrDisp, false);						
				}
			}
		}
	
		m_canvas.setUpdate(true);
	}
	
	//============================================================
	//各象限の矩形の差分を描画(97)
	private void komaTransition_097(Graphics gr)
	{
		// Sizes grow to half the display; in each quarter the old picture keeps a rectangle of
		// half minus size, pressed into that quarter's outer corner, and the band it gives up
		// toward the centre is copied from the fore image, so the new frame spreads outward from
		// the centre lines.
		int[] rcDiffOld = new int[4];
		int[] rcDiffAdj = new int[4];
		int[]  rcDiff;
		
		int[][] rcInterDiff = new int[8][4];
		
		int cntDiff;
	
		//旧サイズ
		int sizeX = (m_rcDisp[2]/2) * m_nKomaTrsCountOld / m_nKomaTrsTime;
		int sizeY = (m_rcDisp[3]/2) * m_nKomaTrsCountOld / m_nKomaTrsTime;
		
		//新サイズ
		int sizeAX = (m_rcDisp[2]/2) * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		int sizeAY = (m_rcDisp[3]/2) * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		
		//第1象限
		BSLib.setRECT(rcDiffOld, 0, 0, m_rcDisp[2]/2 - sizeX, m_rcDisp[3]/2 - sizeY);
		BSLib.setRECT(rcDiffAdj, 0, 0, m_rcDisp[2]/2 - sizeAX, m_rcDisp[3]/2 - sizeAY  );
	
		//差分矩形取得
		cntDiff = BSLib.diffRect(rcDiffAdj, rcDiffOld, rcInterDiff, 0);
		
		for( int i = 0; i < cntDiff; i++ )
		{
			rcDiff = rcInterDiff[i];					
			BSLib.copyOffscr(rcInterDiff[i], m_BSImage.m_imgFore, rcDiff, gr, m_rcDisp, m_rcScrDisp, false);			
		}
		
		//第2象限
		BSLib.setRECT(rcDiffOld, sizeX + m_rcDisp[2]/2, 0, m_rcDisp[2]/2 - sizeX, m_rcDisp[3]/2 - sizeY );
		// Top-right quarter: x starts at half the width plus size, so the rectangle stays against
		// the right edge.
		BSLib.setRECT(rcDiffAdj, m_rcDisp[2]/2 + sizeAX, 0, m_rcDisp[2]/2 - sizeAX, m_rcDisp[3]/2 - sizeAY );
	
		//差分矩形取得
		cntDiff = BSLib.diffRect(rcDiffAdj, rcDiffOld, rcInterDiff, 0);
		
		for( int i = 0; i < cntDiff; i++ )
		{
			rcDiff = rcInterDiff[i];					
			BSLib.copyOffscr(rcInterDiff[i], m_BSImage.m_imgFore, rcDiff, gr, m_rcDisp, m_rcScrDisp, false);			
		}
		
		//第3象限
		BSLib.setRECT(rcDiffOld, 0, sizeY + m_rcDisp[3]/2, m_rcDisp[2]/2 - sizeX, m_rcDisp[3]/2 - sizeY );
		BSLib.setRECT(rcDiffAdj, 0, m_rcDisp[3]/2 + sizeAY, m_rcDisp[2]/2 - sizeAX, m_rcDisp[3]/2 - sizeAY );
	
		//差分矩形取得
		cntDiff = BSLib.diffRect(rcDiffAdj, rcDiffOld, rcInterDiff, 0);
		
		for( int i = 0; i < cntDiff; i++ )
		{
			rcDiff = rcInterDiff[i];					
			BSLib.copyOffscr(rcInterDiff[i], m_BSImage.m_imgFore, rcDiff, gr, m_rcDisp, m_rcScrDisp, false);			
		}
		
		//第4象限
		BSLib.setRECT(rcDiffOld, sizeX + m_rcDisp[2]/2, sizeY + m_rcDisp[3]/2, m_rcDisp[2]/2 - sizeX, m_rcDisp[3]/2 - sizeY );
		BSLib.setRECT(rcDiffAdj, m_rcDisp[2]/2 + sizeAX, m_rcDisp[3]/2 + sizeAY, m_rcDisp[2]/2 - sizeAX, m_rcDisp[3]/2 - sizeAY );
	
		//差分矩形取得
		cntDiff = BSLib.diffRect(rcDiffAdj, rcDiffOld, rcInterDiff, 0);
		
		for( int i = 0; i < cntDiff; i++ )
		{
			rcDiff = rcInterDiff[i];					
			BSLib.copyOffscr(rcInterDiff[i], m_BSImage.m_imgFore, rcDiff, gr, m_rcDisp, m_rcScrDisp, false);			
		}
	
		m_canvas.setUpdate(true);
	}

	//============================================================
	//四隅の矩形の差分を描画(100)
	private void komaTransition_100(Graphics gr)
	{
		// Four rectangles of the new frame grow from the four corners up to half the display each,
		// and only the band each one adds this frame is copied.
		int[] rcDiffOld = new int[4];
		int[] rcDiffAdj = new int[4];
		int[]  rcDiff;
		
		int[][] rcInterDiff = new int[8][4];
		
		int cntDiff;
	
		//旧サイズ
		int sizeX = (m_rcDisp[2]/2) * m_nKomaTrsCountOld / m_nKomaTrsTime;
		int sizeY = (m_rcDisp[3]/2) * m_nKomaTrsCountOld / m_nKomaTrsTime;
		
		//新サイズ
		int sizeAX = (m_rcDisp[2]/2) * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		int sizeAY = (m_rcDisp[3]/2) * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		
		//第1象限
		BSLib.setRECT(rcDiffOld, 0, 0, sizeX, sizeY );
		BSLib.setRECT(rcDiffAdj, 0, 0, sizeAX, sizeAY  );
	
		//差分矩形取得
		cntDiff = BSLib.diffRect(rcDiffOld, rcDiffAdj, rcInterDiff, 0);
		
		for( int i = 0; i < cntDiff; i++ )
		{
			rcDiff = rcInterDiff[i];					
			BSLib.copyOffscr(rcInterDiff[i], m_BSImage.m_imgFore, rcDiff, gr, m_rcDisp, m_rcScrDisp, false);			
		}
		
		//第2象限
		BSLib.setRECT(rcDiffOld, m_rcDisp[2]-sizeX, 0, sizeX, sizeY );
		BSLib.setRECT(rcDiffAdj, m_rcDisp[2]-sizeAX, 0, sizeAX, sizeAY );
	
		//差分矩形取得
		cntDiff = BSLib.diffRect(rcDiffOld, rcDiffAdj, rcInterDiff, 0);
		
		for( int i = 0; i < cntDiff; i++ )
		{
			rcDiff = rcInterDiff[i];					
			BSLib.copyOffscr(rcInterDiff[i], m_BSImage.m_imgFore, rcDiff, gr, m_rcDisp, m_rcScrDisp, false);			
		}
		
		//第3象限
		BSLib.setRECT(rcDiffOld, 0, m_rcDisp[3]-sizeY, sizeX, sizeY );
		BSLib.setRECT(rcDiffAdj, 0, m_rcDisp[3]-sizeAY, sizeAX, sizeAY );
	
		//差分矩形取得
		cntDiff = BSLib.diffRect(rcDiffOld, rcDiffAdj, rcInterDiff, 0);
		
		for( int i = 0; i < cntDiff; i++ )
		{
			rcDiff = rcInterDiff[i];					
			BSLib.copyOffscr(rcInterDiff[i], m_BSImage.m_imgFore, rcDiff, gr, m_rcDisp, m_rcScrDisp, false);			
		}
		
		//第4象限
		BSLib.setRECT(rcDiffOld, m_rcDisp[2]-sizeX, m_rcDisp[3]-sizeY, sizeX, sizeY );
		BSLib.setRECT(rcDiffAdj, m_rcDisp[2]-sizeAX, m_rcDisp[3]-sizeAY, sizeAX, sizeAY );
	
		//差分矩形取得
		cntDiff = BSLib.diffRect(rcDiffOld, rcDiffAdj, rcInterDiff, 0);
		
		for( int i = 0; i < cntDiff; i++ )
		{
			rcDiff = rcInterDiff[i];					
			BSLib.copyOffscr(rcInterDiff[i], m_BSImage.m_imgFore, rcDiff, gr, m_rcDisp, m_rcScrDisp, false);			
		}
	
		m_canvas.setUpdate(true);
	}
	
	//============================================================
	//前面・背面を横方向に拡大縮小して表示(109)
	private void komaTransition_109(Graphics gr)
	{
		int sx, sy;
	
		//新ズーム幅算出
		int sizeX = m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
	
		//前面表示
		sx = 0; sy = 0;
		// The width splits at sizeX: the fore image is paired with the strip from 0 to sizeX and
		// the back image with the strip from sizeX to the right edge, each call also taking the
		// full display frame, so the dividing line moves right as the count grows.
		BSLib.scaledOffscr( gr, m_BSImage.m_imgFore,
				sx, sy,
				sizeX, m_rcDisp[3],
				0, 0,
				m_rcDisp[2], m_rcDisp[3],
				m_rcScrDisp[0], m_rcScrDisp[1],false );
	
		//背面表示
		sx = sizeX; sy = 0;
		BSLib.scaledOffscr( gr, m_BSImage.m_imgBack,
				sx, sy,
				m_rcDisp[2] - sizeX, m_rcDisp[3],
				0, 0,
				m_rcDisp[2], m_rcDisp[3],
				m_rcScrDisp[0], m_rcScrDisp[1],false );
	
		m_canvas.setUpdate(true);
	}
	
	//============================================================
	//前面・背面を横方向に拡大縮小して表示(110)
	private void komaTransition_110(Graphics gr)
	{
		int sx, sy;
	
		//新ズーム幅算出
		int sizeX = m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
	
		//前面表示
		sx = m_rcDisp[2] - sizeX; sy = 0;
		// Mirror of effect 109: the fore image takes the strip at the right, from width - sizeX,
		// and the back image the remaining left strip.
		BSLib.scaledOffscr( gr, m_BSImage.m_imgFore,
				sx, sy,
				sizeX, m_rcDisp[3],
				0, 0,
				m_rcDisp[2], m_rcDisp[3],
				m_rcScrDisp[0], m_rcScrDisp[1],false );
	
		//背面表示
		sx = 0; sy = 0;
		BSLib.scaledOffscr( gr, m_BSImage.m_imgBack,
				sx, sy,
				m_rcDisp[2] - sizeX, m_rcDisp[3],
				0, 0,
				m_rcDisp[2], m_rcDisp[3],
				m_rcScrDisp[0], m_rcScrDisp[1],false );
	
		m_canvas.setUpdate(true);
	}
	
	//============================================================
	//前面・背面を縦方向に拡大縮小して表示(111)
	private void komaTransition_111(Graphics gr)
	{
		int sx, sy;
	
		//新ズーム幅算出
		int sizeY = m_rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
	
		//前面表示
		sx = 0; sy = 0;
		// Vertical split at sizeY: the fore image is paired with the top strip and the back image
		// with the rows below.
		BSLib.scaledOffscr( gr, m_BSImage.m_imgFore,
				sx, sy,
				m_rcDisp[2], sizeY,
				0, 0,
				m_rcDisp[2], m_rcDisp[3],
				m_rcScrDisp[0], m_rcScrDisp[1],false );
	
		//背面表示
		sx = 0; sy = sizeY;
		BSLib.scaledOffscr( gr, m_BSImage.m_imgBack,
				sx, sy,
				m_rcDisp[2], m_rcDisp[3] - sizeY,
				0, 0,
				m_rcDisp[2], m_rcDisp[3],
				m_rcScrDisp[0], m_rcScrDisp[1],false );
	
		m_canvas.setUpdate(true);
	}
	
	//============================================================
	//前面・背面を縦方向に拡大縮小して表示(112)
	private void komaTransition_112(Graphics gr)
	{
		int sx, sy;
	
		//新ズーム幅算出
		int sizeY = m_rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
	
		//前面表示
		sx = 0; sy = m_rcDisp[3] - sizeY;
		// The fore image is paired with the bottom sizeY rows and the back image with the rows
		// above.
		BSLib.scaledOffscr( gr, m_BSImage.m_imgFore,
				sx, sy,
				m_rcDisp[2], sizeY,
				0, 0,
				m_rcDisp[2], m_rcDisp[3],
				m_rcScrDisp[0], m_rcScrDisp[1],false );
	
		//背面表示
		sx = 0; sy = 0;
		BSLib.scaledOffscr( gr, m_BSImage.m_imgBack,
				sx, sy,
				m_rcDisp[2], m_rcDisp[3] - sizeY,
				0, 0,
				m_rcDisp[2], m_rcDisp[3],
				m_rcScrDisp[0], m_rcScrDisp[1],false );
	
		m_canvas.setUpdate(true);
	}
	//============================================================
	//前面を横方向に拡大縮小して表示(113)
	private void komaTransition_113(Graphics gr)
	{
		//新ズーム幅算出
		int sizeX = m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
	
		//前面表示
		int sx = 0, sy = 0;
		// Only the fore image is drawn, paired with the left strip of width sizeX and the full
		// frame; the rest of the display keeps the back image shown at the start.
		BSLib.scaledOffscr( gr, m_BSImage.m_imgFore,
				sx, sy,
				sizeX, m_rcDisp[3],
				0, 0,
				m_rcDisp[2], m_rcDisp[3],
				m_rcScrDisp[0], m_rcScrDisp[1],false );
	
		m_canvas.setUpdate(true);
	}
	
	//============================================================
	//前面を横方向に拡大縮小して表示(114)
	private void komaTransition_114(Graphics gr)
	{
		//新ズーム幅算出
		int sizeX = m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
	
		//前面表示
		int sx = m_rcDisp[2] - sizeX, sy = 0;
		// Like effect 113 with the strip pinned to the right edge.
		BSLib.scaledOffscr( gr, m_BSImage.m_imgFore,
				sx, sy,
				sizeX, m_rcDisp[3],
				0, 0,
				m_rcDisp[2], m_rcDisp[3],
				m_rcScrDisp[0], m_rcScrDisp[1],false );
	
		m_canvas.setUpdate(true);
	}
	
	//============================================================
	//前面を縦方向に拡大縮小して表示(115)
	private void komaTransition_115(Graphics gr)
	{
		//新ズーム幅算出
		int sizeY = m_rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
	
		//前面表示
		int sx = 0, sy = 0;
		// Like effect 113 with a top strip of height sizeY.
		BSLib.scaledOffscr( gr, m_BSImage.m_imgFore,
				sx, sy,
				m_rcDisp[2], sizeY,
				0, 0,
				m_rcDisp[2], m_rcDisp[3],
				m_rcScrDisp[0], m_rcScrDisp[1],false );
	
		m_canvas.setUpdate(true);
	}

	/**
	 * The fore image is paired with a bottom strip of height cut, which grows with the count, and
	 * the full display frame; only the fore image is drawn.
	 */
	private void komaTransition_116(Graphics gr)
	{
		int		scrw = m_rcDisp[2];
		int		scrh = m_rcDisp[3];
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
	 * Eight horizontal bands are revealed in place from alternating sides: bands where i + seq is
	 * even grow from the left edge (columns timeOld to time) and the others from the right edge.
	 * Effect 119 passes seq 0 and 120 passes 1, which swaps the sides.
	 */
	private void komaTransition_119_120(Graphics gr, int seq)
	{
		int		timeOld = m_rcDisp[2] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		int		time = m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		if (timeOld == time) {
			return;
		}
		int		cut = 8;		// 一画面を 8横分割する
		int []		rc = new int [4];
		for (int i = 0; i < cut; i++) {
			// x1 and x2 are the band's top and bottom rows, from height * i / 8.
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
	 * Column form of effects 119 and 120: eight vertical bands, where i + seq even fills downward
	 * from the top and the others upward from the bottom.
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
		// Checkerboard filled along rows, starting from the top-left cell.
		komaTransition_127_128_152_153(gr, 0);
	}
	private void komaTransition_128(Graphics gr)
	{
		// Same checkerboard mirrored on both axes, starting from the bottom-right cell.
		komaTransition_127_128_152_153(gr, 1);
	}
	/**
	 * Reveals an 8 by 8 grid one cell per phase over 64 phases, as a checkerboard in two passes:
	 * phases 0 to 31 fill one colour of the board and phases 32 to 63 the other. seq 0 and 1 order
	 * cells along rows, 2 and 3 along columns, and each seq mirrors the grid differently when
	 * placing a cell.
	 */
	private void komaTransition_127_128_152_153(Graphics gr, int seq)
	{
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
		for (int i = i0; i < i1; i++) {
			// idx runs 0, 2, ..., 62 in the first pass and again in the second; idx / 8 selects
			// the line and idx % 8 an even position on it.
			int		idx = 2*i;
			if (idx >= 64) {
				idx -= 64;
			}
			if (seq == 0 || seq == 1) {
				// 横ストライプ
				axisx = idx % cut;
				axisy = idx / cut;
				// In the first pass odd lines move to the odd position next door, in the second
				// pass even lines do. Worked for seq 0: phase 5 gives idx 10, row 1, column 2,
				// moved to 3; phase 37 gives the same idx and keeps column 2.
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
				// seq 1 mirrors both axes, so cell (axisx, axisy) is drawn at column 7 - axisx and
				// row 7 - axisy.
				ii = cut - axisx;
				left = wid*(ii-1)/cut;
				right = wid*ii/cut;
				ii = cut - axisy;
				top = hei*(ii-1)/cut;
				bottom = hei*ii/cut;
			} else
			if (seq == 2) {
				// seq 2 mirrors rows only, so column stripes fill from the bottom.
				ii = cut - axisy;
				left = wid*axisx/cut;
				right = wid*(axisx+1)/cut;
				top = hei*(ii-1)/cut;
				bottom = hei*ii/cut;
			} else
			if (seq == 3) {
				// seq 3 mirrors columns only, so column stripes fill from the right.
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

	/**
	 * The fore image's halves close in from the sides: the cut columns just left of centre are
	 * drawn at the left edge and the cut columns just right of centre at the right edge, so each
	 * half slides in until they meet in the middle.
	 */
	private void komaTransition_129(Graphics gr)
	{
		// 左右外側→内側 スクロール
		int		wid2 = m_rcDisp[2] / 2;
		int		cut = wid2 * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		int []		rc = new int [4];
		int []		point = new int [2];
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

	/**
	 * The old picture splits at the centre and each half slides outward by time pixels, the back
	 * image's left half drawn from x 0 and its right half from wid2 + time, while only the newly
	 * opened columns of the middle gap are filled from the fore image in place.
	 */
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

	/**
	 * Vertical form of effect 129: the fore image's two halves slide in from the top and bottom
	 * edges and meet in the middle.
	 */
	private void komaTransition_131(Graphics gr)
	{
		// 上下外側→内側 スクロール
		int		hei2 = m_rcDisp[3] / 2;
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

	/**
	 * Vertical form of effect 130: the old picture's halves slide apart up and down while the gap
	 * in the middle fills from the fore image in place.
	 */
	private void komaTransition_132(Graphics gr)
	{
		// 上下内側→外側 スクロール
		int		hei2 = m_rcDisp[3] / 2;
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

	/**
	 * Same geometry as effect 13: a rectangle of the new frame grows from the top-left corner and
	 * only the added band is copied.
	 */
	private void komaTransition_133(Graphics gr)
	{
		int []		rc1 = new int [4];
		int []		rc2 = new int [4];
		int [][]	rc  = new int[4][4];

		int		timeOldX = m_rcDisp[2] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		int		timeOldY = m_rcDisp[3] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		int		timeX = m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		int		timeY = m_rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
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

	/**
	 * The old picture keeps a top-left rectangle of width - timeX by height - timeY that shrinks;
	 * the band it gives up along the right and bottom is copied from the fore image, so the new
	 * frame closes in from those edges.
	 */
	private void komaTransition_134(Graphics gr)
	{
		int []		rc1 = new int [4];
		int []		rc2 = new int [4];
		int [][]	rc  = new int[4][4];

		int		timeOldX = m_rcDisp[2] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		int		timeOldY = m_rcDisp[3] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		int		timeX = m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		int		timeY = m_rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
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

	/**
	 * Same geometry as effect 14: the new frame grows from the top-right corner.
	 */
	private void komaTransition_135(Graphics gr)
	{
		int []		rc1 = new int [4];
		int []		rc2 = new int [4];
		int [][]	rc  = new int[4][4];

		int		timeOldX = m_rcDisp[2] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		int		timeOldY = m_rcDisp[3] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		int		timeX = m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		int		timeY = m_rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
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

	/**
	 * The old picture keeps a rectangle pinned to the top-right that shrinks; the band it gives up
	 * on the left and bottom is filled from the fore image.
	 */
	private void komaTransition_136(Graphics gr)
	{
		int []		rc1 = new int [4];
		int []		rc2 = new int [4];
		int [][]	rc  = new int[4][4];

		int		timeOldX = m_rcDisp[2] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		int		timeOldY = m_rcDisp[3] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		int		timeX = m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		int		timeY = m_rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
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

	/**
	 * Same geometry as effect 15: the new frame grows from the bottom-left corner.
	 */
	private void komaTransition_137(Graphics gr)
	{
		int []		rc1 = new int [4];
		int []		rc2 = new int [4];
		int [][]	rc  = new int[4][4];

		int		timeOldX = m_rcDisp[2] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		int		timeOldY = m_rcDisp[3] * m_nKomaTrsCountOld / m_nKomaTrsTime;
		int		timeX = m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
		int		timeY = m_rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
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
	}            // ズーム率


    /**
     * The old picture keeps a rectangle pinned to the bottom-left that shrinks; the band it gives
     * up along the top and right is filled from the fore image. nStepX and nStepY come from the
     * previous count and nPrevStepX and nPrevStepY from the current one.
     */
    private void komaTransition_138( Graphics gc ){
        int        nStepX;
        int        nStepY;
        int        nPrevStepX;
        int        nPrevStepY;
        int[]       rcRectB = new int[4];
        int[][]        rcRectOverLap = new int[4][4];        // かぶり部分の矩形情報
        int[]      rcRectA = new int[4];    /* 安定表示矩形 */

        nStepX = m_rcDisp[2] * m_nKomaTrsCountOld / m_nKomaTrsTime;
        nStepY = m_rcDisp[3] * m_nKomaTrsCountOld / m_nKomaTrsTime;

        nPrevStepX = m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
        nPrevStepY = m_rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime;

        /* かぶりを計算 */
        BSLib.setRECT(rcRectB, 0, nStepY, m_rcDisp[2] - nStepX, m_rcDisp[3] - nStepY);
        BSLib.setRECT(rcRectA, 0, nPrevStepY, m_rcDisp[2] - nPrevStepX, m_rcDisp[3] - nPrevStepY);

        //  前面を表示
        int    nOverLapNum;
        nOverLapNum = BSLib.diffRect(rcRectA, rcRectB, rcRectOverLap, 0);
        for(int nCount = 0; nCount < nOverLapNum; nCount++){
            /* かぶり領域に描画 */
            BSLib.copyOffscr(rcRectOverLap[nCount], m_BSImage.m_imgFore,   rcRectOverLap[nCount], gc, m_rcDisp, m_rcScrDisp, false);
        }

        m_canvas.setUpdate(true);
    }

    /**
     * A rectangle of the new frame grows from the bottom-right corner, as in effect 16; rcRectB
     * has the previous size and rcRectA the current one.
     */
    private void komaTransition_139( Graphics gc ){
        int        nStepX;
        int        nStepY;
        int        nPrevStepX;
        int        nPrevStepY;
        int[]       rcRectB = new int[4];
        int[][]       rcRectOverLap = new int[4][4];        // かぶり部分の矩形情報(暫定)
        int[]      rcRectA = new int[4];    /* 安定表示矩形 */

        nStepX = m_rcDisp[2] * m_nKomaTrsCountOld / m_nKomaTrsTime;
        nStepY = m_rcDisp[3] * m_nKomaTrsCountOld / m_nKomaTrsTime;

        nPrevStepX = m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
        nPrevStepY = m_rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime;

        /* かぶりを計算 */
        BSLib.setRECT(rcRectB, m_rcDisp[2] - nStepX, m_rcDisp[3] - nStepY, nStepX, nStepY);
        BSLib.setRECT(rcRectA, m_rcDisp[2] - nPrevStepX, m_rcDisp[3] - nPrevStepY, nPrevStepX, nPrevStepY);

        //  前面を表示
        int    nOverLapNum;
        nOverLapNum = BSLib.diffRect(rcRectB, rcRectA, rcRectOverLap, 0);
        for(int nCount = 0; nCount < nOverLapNum; nCount++){
            BSLib.copyOffscr(rcRectOverLap[nCount], m_BSImage.m_imgFore,   rcRectOverLap[nCount], gc, m_rcDisp, m_rcScrDisp, false);
        }

        m_canvas.setUpdate(true);
    }

    /**
     * The old picture keeps a rectangle pinned to the bottom-right that shrinks; the band it gives
     * up along the top and left is filled from the fore image.
     */
    private void komaTransition_140( Graphics gc ){
        int        nStepX, nStepY;
        int        nPrevStepX, nPrevStepY;
        int[]       rcRectB = new int[4];
        int[][]     rcRectOverLap = new int[4][4];        // かぶり部分の矩形情報(暫定)
        int[]      rcRectA = new int[4];    /* 安定表示矩形 */

        nStepX = m_rcDisp[2] * m_nKomaTrsCountOld / m_nKomaTrsTime;
        nStepY = m_rcDisp[3] * m_nKomaTrsCountOld / m_nKomaTrsTime;

        nPrevStepX = m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;
        nPrevStepY = m_rcDisp[3] * m_nKomaTrsCountAdj / m_nKomaTrsTime;

        /* 矩形を計算 */
        BSLib.setRECT(rcRectB, nStepX, nStepY, m_rcDisp[2] - nStepX, m_rcDisp[3] - nStepY);

        BSLib.setRECT(rcRectA, nPrevStepX, nPrevStepY, m_rcDisp[2] - nPrevStepX, m_rcDisp[3] - nPrevStepY);

        //  前面を表示
        int nOverLapNum;
        nOverLapNum = BSLib.diffRect(rcRectA, rcRectB, rcRectOverLap, 0);
        for(int nCount = 0 ; nCount < nOverLapNum; nCount++){
            BSLib.copyOffscr(rcRectOverLap[nCount], m_BSImage.m_imgFore, rcRectOverLap[nCount], gc, m_rcDisp, m_rcScrDisp, false);
        }

        m_canvas.setUpdate(true);
    }

    private void komaTransition_141( Graphics gc ){ /* 左右で開いて左右から閉じる */
        int[]        rcRectB = new int[4];        /* 背面の表示され矩形 */
        int[]        rcRectF = new int[4];        /* 前面の表示され矩形 */
        int[]        ptB = new int[2];                   /* 背面を表示矩形に表示する位置 */
        int[]        ptF = new int[2];                   /* 前面を表示矩形に表示する位置 */
        int            nTmpCount = m_nKomaTrsCountAdj;

        // Step runs from 0 to the width. Below half the width the back image's columns from step
        // onward shift to x 0 and a step-wide slice of the fore image from width - 2 * step sits
        // at the right edge; afterwards the fore image's left step columns sit there. The branches
        // agree at step = width / 2. Worked: width 480, time 1000, count 240 give step 115, back
        // [115, 480) at 0 and fore [250, 365) at 365.
        int            nTmpStep = m_rcDisp[2] * nTmpCount / m_nKomaTrsTime;

        if(nTmpStep < m_rcDisp[2] / 2){

            BSLib.setRECT(rcRectB, nTmpStep, 0, m_rcDisp[2] - nTmpStep, m_rcDisp[3]);
            BSLib.setPOINT(ptB, 0, 0);
            BSLib.setRECT(rcRectF, m_rcDisp[2] - nTmpStep*2, 0, nTmpStep, m_rcDisp[3]-0);
            BSLib.setPOINT(ptF, m_rcDisp[2]-nTmpStep, 0);
        }else{
            BSLib.setRECT(rcRectB, m_rcDisp[2] - nTmpStep, 0, m_rcDisp[2] - nTmpStep, m_rcDisp[3]);
            BSLib.setPOINT(ptB, 0, 0);
            BSLib.setRECT(rcRectF, 0, 0, nTmpStep, m_rcDisp[3]-0);
            BSLib.setPOINT(ptF, m_rcDisp[2]-nTmpStep, 0);
        }

        BSLib.copyOffscr(rcRectB, m_BSImage.m_imgBack,    ptB, gc, m_rcDisp, m_rcScrDisp, false);
        BSLib.copyOffscr(rcRectF, m_BSImage.m_imgFore,    ptF, gc, m_rcDisp, m_rcScrDisp, false);

        m_canvas.setUpdate(true);
    }

    /**
     * Mirror of effect 141: the back image shifts right by step, and a step-wide slice of the fore
     * image from column step is drawn at x 0 until half the width, after which its right step
     * columns are drawn there.
     */
    private void komaTransition_142( Graphics gc ){ /* 左右で開いて左右から閉じる */
        int[] rcRectB = new int[4];
        int[] ptB = new int[2];                 /* 背面を表示矩形に表示する位置 */
        int[] rcRectF = new int[4];
        int[] ptF = new int[2];                 /* 前面を表示矩形に表示する位置 */
        int   nTmpCount = m_nKomaTrsCountAdj;

        int   nTmpStep = m_rcDisp[2] * nTmpCount / m_nKomaTrsTime;

        if(nTmpStep < m_rcDisp[2] / 2){

            BSLib.setRECT(rcRectB, 0, 0, m_rcDisp[2] - nTmpStep, m_rcDisp[3]);
            BSLib.setPOINT(ptB, nTmpStep, 0);
            BSLib.setRECT(rcRectF, nTmpStep, 0, nTmpStep, m_rcDisp[3]-0);
            BSLib.setPOINT(ptF, 0, 0);
        }else{
            BSLib.setRECT(rcRectB, nTmpStep*2 - m_rcDisp[2], 0, m_rcDisp[2] - nTmpStep, m_rcDisp[3]);
            BSLib.setPOINT(ptB, nTmpStep, 0);
            BSLib.setRECT(rcRectF, m_rcDisp[2] -nTmpStep, 0, nTmpStep, m_rcDisp[3]-0);
            BSLib.setPOINT(ptF, 0, 0);
        }

        BSLib.copyOffscr(rcRectB, m_BSImage.m_imgBack,   ptB, gc, m_rcDisp, m_rcScrDisp, false);
        BSLib.copyOffscr(rcRectF, m_BSImage.m_imgFore,    ptF, gc, m_rcDisp, m_rcScrDisp, false);

        m_canvas.setUpdate(true);
    }

    /**
     * Row form of effect 141: the back image moves up by step and the fore image enters at the
     * bottom edge.
     */
    private void komaTransition_143( Graphics gc ){ /* 上下に開いて上下から閉じる */
        int[]        rcRectB = new int[4];        /* 背面の表示され矩形 */
        int[]        rcRectF = new int[4];        /* 前面の表示され矩形 */
        int[]        ptB = new int[2];                   /* 背面を表示矩形に表示する位置 */
        int[]        ptF = new int[2];                   /* 前面を表示矩形に表示する位置 */
        int            nTmpCount = m_nKomaTrsCountAdj;

        int            nTmpStep = m_rcDisp[3] * nTmpCount / m_nKomaTrsTime;

        if(nTmpStep < m_rcDisp[3] / 2){

            BSLib.setRECT(rcRectB, 0, nTmpStep, m_rcDisp[2], m_rcDisp[3] - nTmpStep);
             BSLib.setPOINT(ptB, 0, 0);
            BSLib.setRECT(rcRectF, 0, m_rcDisp[3] - nTmpStep*2, m_rcDisp[2], nTmpStep);
            BSLib.setPOINT(ptF, 0, m_rcDisp[3]-nTmpStep);
        }else{
                BSLib.setRECT(rcRectB, 0, m_rcDisp[3] - nTmpStep, m_rcDisp[2], m_rcDisp[3] - nTmpStep);
                BSLib.setPOINT(ptB, 0, 0);
                BSLib.setRECT(rcRectF, 0, 0, m_rcDisp[2], nTmpStep);
                BSLib.setPOINT(ptF, 0, m_rcDisp[3]-nTmpStep);
        }

        BSLib.copyOffscr(rcRectB, m_BSImage.m_imgBack,    ptB, gc, m_rcDisp, m_rcScrDisp, false);
        BSLib.copyOffscr(rcRectF, m_BSImage.m_imgFore,   ptF, gc, m_rcDisp, m_rcScrDisp, false);

        m_canvas.setUpdate(true);
    }

    /**
     * Row form of effect 142: the back image moves down by step and the fore image enters at the
     * top edge.
     */
    private void komaTransition_144( Graphics gc ){ /* 上下に開いて上下から閉じる */
        int[]        rcRectB = new int[4];        /* 背面の表示され矩形 */
        int[]        rcRectF = new int[4];        /* 前面の表示され矩形 */
        int[]        ptB = new int[2];                   /* 背面を表示矩形に表示する位置 */
        int[]        ptF = new int[2];                   /* 前面を表示矩形に表示する位置 */
        int            nTmpCount = m_nKomaTrsCountAdj;

        int            nTmpStep = m_rcDisp[3] * nTmpCount / m_nKomaTrsTime;

        if(nTmpStep < m_rcDisp[3] / 2){

            BSLib.setRECT(rcRectB, 0, 0, m_rcDisp[2], m_rcDisp[3] - nTmpStep);
            BSLib.setPOINT(ptB, 0, nTmpStep);
            BSLib.setRECT(rcRectF, 0, nTmpStep, m_rcDisp[2], nTmpStep);
            BSLib.setPOINT(ptF, 0, 0);
        }else{
            BSLib.setRECT(rcRectB, 0, nTmpStep*2 - m_rcDisp[3], m_rcDisp[2], m_rcDisp[3] - nTmpStep);
            BSLib.setPOINT(ptB, 0, nTmpStep);
            BSLib.setRECT(rcRectF, 0, m_rcDisp[3] - nTmpStep, m_rcDisp[2], nTmpStep);
            BSLib.setPOINT(ptF, 0, 0);
        }

        BSLib.copyOffscr(rcRectB, m_BSImage.m_imgBack,   ptB, gc, m_rcDisp, m_rcScrDisp, false);
        BSLib.copyOffscr(rcRectF, m_BSImage.m_imgFore,   ptF, gc, m_rcDisp, m_rcScrDisp, false);

        m_canvas.setUpdate(true);
    }

    /**
     * Two-stage zoom using the data setupKomaTransScale loaded. Stage A runs while the count is
     * below its length, with the back image as the scaled picture and the fore image as the
     * optional backdrop; stage B then runs on the remaining count with the roles swapped and the
     * flag bits shifted down by 3.
     */
    private void komaTransition_146( Graphics gc ){ /* 2段階のスケール表示 */
        if(m_koma == null)
            return;

        int        nScaleTime;
        int        nBlackTime;

        // At the full duration the plain fore image is shown; the next komaTrans call then ends
        // the run.
        if(m_nKomaTrsTime<=m_nKomaTrsCountAdj){
            BSLib.copyOffscr(null, m_BSImage.m_imgFore, null, gc, m_rcDisp, m_rcScrDisp, false);
            return ;
        }

        int        nFlg = m_nKomaTrsScaleFlg;
        // The display is cleared to the background colour every frame because drawKomaScaleTrans
        // may cover only part of it.
        BSLib.fillOffscr(null, gc, m_nKomaBackCol, m_rcDisp, m_rcScrDisp, false);
        nScaleTime = m_nKomaTrsScaleA_time;
        if(m_nKomaTrsCountAdj < nScaleTime){
            drawKomaScaleTrans(gc, m_rcKomaTrsScaleA_box, m_nKomaTrsCountAdj, nScaleTime, nFlg, m_BSImage.m_imgBack, m_BSImage.m_imgFore);

        }else{
            nFlg >>= 3;
            // Time into stage B, counted from the end of stage A.
            nBlackTime = m_nKomaTrsCountAdj - nScaleTime;
            nScaleTime = m_nKomaTrsScaleB_time;
            if(nBlackTime < nScaleTime){
                drawKomaScaleTrans(gc, m_rcKomaTrsScaleB_box, nBlackTime, nScaleTime, nFlg, m_BSImage.m_imgFore, m_BSImage.m_imgBack);
            }
        }

        m_canvas.setUpdate(true);
    }

    private void komaTransition_147( Graphics gc ){ /* 32*32 タイルの表示  左右方向*/
        komaTransition_147_148(gc, false);
    }

    /**
     * Cells are 32 by 32 pixels in 32-pixel columns, stacked in pairs every 64 pixels; over 64
     * phases the first cell of each pair fills sideways below phase 32 and the second above it,
     * the order within a pair swapping on alternate columns. bReverse fills each cell from its
     * right side; effect 147 uses the forward direction.
     */
    private void komaTransition_147_148( Graphics gc, boolean bReverse ){ /* 直線マス目処理 */

        int[] rcRectOrg = new int[4];            // 背面のボックス領域
        int[] rcRectOverLap = new int[4];       // かぶり領域
        int[] rcRectClip = new int[4];          // 表示範囲との交差領域
        int   nX;                              // マスの左上のX軸
        int   nY, nY1, nY2;                    // マスの左上のY軸
        int   nStep = 64;                       // マスのサイズ
        int   nCount;                          // マスのカウンタ

        /* 表示範囲のRECTを作成 */
        BSLib.setRECT(rcRectOrg, 0, 0, m_rcDisp[2], m_rcDisp[3]);

        int nStepMax  = nStep / 2;        // マスのサイズの半分
        // Phase 0 to 64; an unchanged phase draws nothing.
        int nOldMasu = nStep * m_nKomaTrsCountOld / m_nKomaTrsTime;
        int nNowMasu = nStep * m_nKomaTrsCountAdj / m_nKomaTrsTime;
        if(nOldMasu == nNowMasu){
            return;
        }

        //  前面の表示
        nCount = 0;
        for(nX = 0; nX < m_rcDisp[2]; nX += nStepMax){        // x軸の矩形
            for(nY = 0; nY < m_rcDisp[3]; nY += nStep){        // y軸の矩形
                        // Y軸の補正(列ごとに前半と後半のマスを入れ替える)
                if((nCount & 0x1) == 0){
                    // nY1 is the cell filled first and nY2 the one filled second.
                    nY2 = nY + nStepMax;
                    nY1 = nY;
                }else{
                    nY1 = nY + nStepMax;
                    nY2 = nY;
                }

                if(nOldMasu < nStepMax){
                    if(!bReverse)
                        BSLib.setRECT(rcRectOverLap, nX + nOldMasu, nY1, nNowMasu - nOldMasu, nStepMax);
                    else
                        BSLib.setRECT(rcRectOverLap, nX + nStepMax - nNowMasu , nY1, nNowMasu - nOldMasu, nStepMax);

                    if (!bReverse) {
                        if(rcRectOverLap[2] > nStepMax)    /* かぶりがでた場合 */
                            rcRectOverLap[2] = nStepMax - nOldMasu;
                    }
                    else{
                        if(rcRectOverLap[0] < nX)    /* かぶりがでた場合 */
                        {
                            rcRectOverLap[0] = nX;
                            rcRectOverLap[2] = nStepMax - nOldMasu;
                        }
                    }
                    if(BSLib.intersectRect(rcRectClip, rcRectOrg, rcRectOverLap))
                    {
                        BSLib.copyOffscr(rcRectOverLap, m_BSImage.m_imgFore,   rcRectOverLap, gc, m_rcDisp, m_rcScrDisp, false);
                    }
                }
                if(nNowMasu > nStepMax)
                {
                    if (!bReverse)
                        BSLib.setRECT(rcRectOverLap, nX + nOldMasu - nStepMax, nY2, nNowMasu - nOldMasu, nStepMax);
                    else
                        BSLib.setRECT(rcRectOverLap, nX + nStepMax*2 - nNowMasu , nY2, nNowMasu - nOldMasu, nStepMax);

                    if (!bReverse) {
                        if(rcRectOverLap[2] < nX)    /* かぶりがでた場合 */
                        {
                            rcRectOverLap[0] = nX;
                            rcRectOverLap[2] = nNowMasu - nStepMax;
                        }
                    }
                    else{
                        if(rcRectOverLap[2] > nStepMax)    /* かぶりがでた場合 */
                        {
                            rcRectOverLap[2] = nNowMasu - nStepMax;
                            rcRectOverLap[0] = nX + nStepMax - rcRectOverLap[2];
                        }
                    }

                    if(BSLib.intersectRect(rcRectClip, rcRectOrg, rcRectOverLap))
                    {
                        BSLib.copyOffscr(rcRectOverLap, m_BSImage.m_imgFore,   rcRectOverLap, gc, m_rcDisp, m_rcScrDisp, false);
                    }
                }
            }
            nCount++;
        }

        m_canvas.setUpdate(true);
    }

    /**
     * Uses the banded split of effect 87 in reverse, filling each of the sixteen bands upward.
     */
    private void komaTransition_149( Graphics gc ){ /*32*32 タイルの表示  左右方向*/
        komaTransition_087_149(gc, true);
    }

    /**
     * Random blocks as in effects 95 and 96: displays taller than 400 pixels use blocks 36 wide by
     * 24 high, others 24 by 16.
     */
    private void komaTransition_151( Graphics gc ){
        int nCount;
        int nSize;

        // 表示高さに応じて分割を切り替える
        if(m_rcDisp[3] > 400){
            nCount = 24;
            nSize = 36;
        }else{
            nCount = 16;
            nSize = 24;
        }

        komaTransition_095_096_151(gc, nSize, nCount);
    }

    private void komaTransition_152( Graphics gc ){
        // Checkerboard filled along columns, starting from the bottom-left cell.
        komaTransition_127_128_152_153(gc, 2);
    }

    private void komaTransition_153( Graphics gc ){
        // Checkerboard filled along columns, starting from the top-right cell.
        komaTransition_127_128_152_153(gc, 3);
    }

    /**
     * Loads effect 146's two zoom stages from transition record nPNumber, returning false, so that
     * the run ends, when there is no panel object, checkFileVersionOver(4, 0) fails or the record
     * offset is 0. Record layout as read: flag byte, stage A time byte, stage A box as four signed
     * 16-bit values, stage B time byte, stage B box; 19 bytes in all.
     */
    private boolean setupKomaTransScale( int nPNumber ){
        if(m_koma == null)
            return false;
        if(!m_canvas.m_face.checkFileVersionOver(4, 0))
            return false;

        byte[]  pProg      = m_canvas.m_prog.getProgBin();
        int    nAddr = m_canvas.m_prog.getProgKomaTransInfoOff(nPNumber);
        if(nAddr == 0)
            return false;

        m_nKomaTrsScaleFlg    = BSLib.getByte(pProg, nAddr + 0);
        m_nKomaTrsScaleA_time = BSLib.getByte(pProg, nAddr + 1) * 100;        // スケール 1段目  時間
        // Skipping the flag and stage A time puts box A at offset 0 from nAddr and stage B's time
        // at offset 8, record offset 10.
        nAddr += 2;
        m_nKomaTrsScaleB_time    = BSLib.getByte(pProg, nAddr + 8) * 100;    // スケール 2段目  時間
        // Replaces the duration set by setupKomaTrans, so the run lasts exactly the two stages.
        m_nKomaTrsTime        = m_nKomaTrsScaleA_time + m_nKomaTrsScaleB_time;

            // コマ番号
        int        nWk;
        nWk = m_koma.getKomaNo();

            //  スケールの場合には、カウント+座標も必要
        // トランジット位置情報
        m_rcKomaTrsScaleA_box[0]    = BSLib.getShort(pProg, nAddr + 0);    // スケール 1段目 ボックス
        m_rcKomaTrsScaleA_box[1]    = BSLib.getShort(pProg, nAddr + 2);
        m_rcKomaTrsScaleA_box[2] = BSLib.getShort(pProg, nAddr + 4);
        m_rcKomaTrsScaleA_box[3] = BSLib.getShort(pProg, nAddr + 6);
        // Box A is zoomed by m_nScale and adjusted against panel index getKomaNo() - 1 at that
        // panel's last step; a negative index skips only the panel lookup, not the scaling.
        BSLib.zoomRECT(m_rcKomaTrsScaleA_box, m_rcKomaTrsScaleA_box, m_nScale, 3 );
        adjustKomaTransScaleRect(nWk-1, true,  m_rcKomaTrsScaleA_box);

        // Moves past box A and stage B's time byte to box B at record offset 11.
        nAddr += 9;
        m_rcKomaTrsScaleB_box[0]    = BSLib.getShort(pProg, nAddr + 0);    // スケール 2段目 ボックス
        m_rcKomaTrsScaleB_box[1]    = BSLib.getShort(pProg, nAddr + 2);
        m_rcKomaTrsScaleB_box[2] = BSLib.getShort(pProg, nAddr + 4);
        m_rcKomaTrsScaleB_box[3] = BSLib.getShort(pProg, nAddr + 6);
        BSLib.zoomRECT(m_rcKomaTrsScaleB_box, m_rcKomaTrsScaleB_box, m_nScale, 3 );
        // Box B is adjusted against panel index getKomaNo() at its first step.
        adjustKomaTransScaleRect(nWk, false, m_rcKomaTrsScaleB_box);
        return true;
    }

	// Koma scale transition
	//////////////////////////////////////////////////////////////////////////////////////////
	void drawKomaScaleTrans(Graphics g, int[] rcKoma, int nEndCnt, int nMaxCnt, int nKomaTransFlag, Image imgN2W, Image imgW2N) {
		// Draws one frame of a zoom between rcKoma and the whole display: the current rectangle is
		// interpolated at nEndCnt out of nMaxCnt, clipped to the display, and imgN2W is drawn by
		// scaledOffscr using the clipped rectangle and the full display. Flag 0x4 first draws
		// imgW2N over the whole display, 0x1 sets the direction and 0x2 the argument order.
		int[] rcKomaCur = new int[4];
		int[] rcKomaClip = new int[4];
		int[] rcKomaPage = new int[4];
		int[] rcKomaDst = new int[4];
		int[] rcKomaSrc = new int[4];
		int[] rcKomaScrPageOrig_PosReal = new int[4];
		int[] rcKomaScrPageOrig_PosZero = new int[4];

		// Draw the background first
		if (0 != (nKomaTransFlag & 0x0004)) {
			BSLib.copyOffscr(null, imgW2N, null, g, m_rcDisp, m_rcScrDisp, false);
		}

		// RectDraw nPage(x,y)
		BSLib.setRECT(rcKomaPage, 0, 0, m_rcDisp[2], m_rcDisp[3]);

		// Specify the initial position of the Koma width and height
		if (0 != (nKomaTransFlag & 0x0001)) {
			// With 0x1 the rectangle is the full display at count 0 and rcKoma at the end; without
			// it, it starts as rcKoma and ends as the full display.
			BSLib.copyRECT(rcKomaScrPageOrig_PosReal, rcKoma);
			BSLib.copyRECT(rcKomaScrPageOrig_PosZero, rcKomaPage);
		}
		else {
			BSLib.copyRECT(rcKomaScrPageOrig_PosReal, rcKomaPage);
			BSLib.copyRECT(rcKomaScrPageOrig_PosZero, rcKoma);
		}
		//Koma width, vertical size draw
		rcKomaCur[0] =
				(rcKomaScrPageOrig_PosReal[0] - rcKomaScrPageOrig_PosZero[0]) * nEndCnt / nMaxCnt
						+ rcKomaScrPageOrig_PosZero[0];
		// Each coordinate is start plus (end - start) * nEndCnt / nMaxCnt. Worked with 0x1,
		// display 480 by 640, rcKoma (100, 200, 120, 160) and half the count: (50, 100, 300, 400).
		rcKomaCur[1] =
				(rcKomaScrPageOrig_PosReal[1] - rcKomaScrPageOrig_PosZero[1]) * nEndCnt / nMaxCnt
						+ rcKomaScrPageOrig_PosZero[1];
		rcKomaCur[2] =
				(rcKomaScrPageOrig_PosReal[2] - rcKomaScrPageOrig_PosZero[2]) * nEndCnt / nMaxCnt
						+ rcKomaScrPageOrig_PosZero[2];
		rcKomaCur[3] =
				(rcKomaScrPageOrig_PosReal[3] - rcKomaScrPageOrig_PosZero[3]) * nEndCnt / nMaxCnt
						+ rcKomaScrPageOrig_PosZero[3];

		// Nothing is drawn when the interpolated rectangle lies wholly outside the display.
		if (BSLib.intersectRect(rcKomaClip, rcKomaPage, rcKomaCur)) {
			// Maximum size of the current Koma, and to draw the next page area for the Koma
			// Rectangle of the minimum size when it intersects
			if (0 != (nKomaTransFlag & 0x0002)) {
				// With 0x2 the clipped rectangle goes in scaledOffscr's first rectangle position
				// and the full display in the second; without it they swap.
				BSLib.copyRECT(rcKomaDst, rcKomaPage);
				BSLib.copyRECT(rcKomaSrc, rcKomaClip);
			}
			else {
				BSLib.copyRECT(rcKomaDst, rcKomaClip);
				BSLib.copyRECT(rcKomaSrc, rcKomaPage);
			}
			// Transition
			BSLib.scaledOffscr(g, imgN2W, rcKomaSrc[0], rcKomaSrc[1],
					rcKomaSrc[2], rcKomaSrc[3], rcKomaDst[0],
					rcKomaDst[1], rcKomaDst[2], rcKomaDst[3],
					m_rcScrDisp[0], m_rcScrDisp[1], false);
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	// isKomaTrs, isKomaTrsPause
	///////////////////////////////////////////////////////////////////////////////////////////////

	public boolean isKomaTrs() {
		return m_fKomaTrs;
	}

	public boolean isKomaTrsPause() {
		return m_fKomaTrsPause;
	}

	/**
	 * Called once per frame. Returns true while a run is active, including while paused and on the
	 * call that ends it, and false when no run is active.
	 */
	public boolean komaTrans(Graphics g) {
		int nIdx;
		int nKeyCode;

		if (m_fKomaTrs) {
			// Koma transition Pause / release
			if (m_canvas.getKeyCode() == 105) {
				// Key code 105 flips the pause flag, and the key code is then reset.
				if (!m_fKomaTrsPause) {
					m_fKomaTrsPause = true;
				} else {
					m_fKomaTrsPause = false;
				}
				m_canvas.resetKeyCode();
			}

			// While paused nothing advances and nothing is drawn.
			if (m_fKomaTrsPause) {
				return true;
			}

			nIdx = m_canvas.m_face.getViewerMode();
			nKeyCode = m_canvas.getKeyCode();

			// A page key ends the transition at once
			if (nIdx == 4
					&& (nKeyCode == 102
					|| nKeyCode == 101
					|| nKeyCode == 103
					|| nKeyCode == 104)
					|| nIdx == 2
					&& nKeyCode == 102) {
				// Skip keys are viewer mode 4 with codes 101 to 104, or mode 2 with 102, since &&
				// binds tighter than ||. Pushing the count just past the duration and zeroing the
				// loop counter makes the end test below fire on this same call, so the run
				// finishes on the full fore image.
				m_nKomaTrsCount = m_nKomaTrsTime + 1;
				m_nKomaTrsLoop = 0;
			}
			if (m_fKomaTrsFirst) {
				m_fKomaTrsFirst = false;
			}
			// The previous count is saved before each step of 120. Worked: duration 1000 gives
			// drawing calls with previous counts 0, 120, ..., 960, the last clamped to an adjusted
			// count of 1000, and the tenth call ends the pass.
			m_nKomaTrsCountOld = m_nKomaTrsCount;
			m_nKomaTrsCount += 120;
			// Testing the previous count rather than the new one lets the clamped final frame be
			// drawn once before the pass ends.
			if (m_nKomaTrsCountOld > m_nKomaTrsTime) {
				// A loop field of 3, from an argument of 2, gives three passes; each restart
				// zeroes both counts and repaints the starting picture.
				if (--m_nKomaTrsLoop > 0) {
					m_nKomaTrsCountOld = 0;
					m_nKomaTrsCount = 0;
					initKomaTransDisp( g );
				} else {
					//Fullscreen
					BSLib.copyOffscr(null,
							m_BSImage.m_imgFore, null, g,
							m_rcDisp, m_rcScrDisp, false);
					// Run end: both flags cleared, option menu restored, key code reset and a
					// redraw requested.
					m_fKomaTrs = false;
					m_fKomaTrsPause = false;
					m_canvas.setOptionMenuVisible( true );
					m_canvas.resetKeyCode();
					m_canvas.setUpdate(true);
				}
				return true;
			} else if ((m_nKomaTrsCountAdj = m_nKomaTrsCount) > m_nKomaTrsTime) {
				// Clamped so that effects never see progress past the duration.
				m_nKomaTrsCountAdj = m_nKomaTrsTime;
			}

			// Dispatch on the number chosen by getTransitionId; numbers not listed draw nothing,
			// and initKomaTransDisp already ends runs for them. Effects 51 and 145 share one
			// method with 6- and 2-pixel boxes, and 95 and 96 pass 24 by 24 and 24 by 36 blocks.
			switch (m_nKomaTrsNo) {
				case 2:
					komaTransition_002(g);
					break;
				case 3:
					komaTransition_003(g);
					break;
				case 4:
					komaTransition_004(g);
					break;
				case 5:
					komaTransition_005(g);
					break;
				case 6:
					komaTransition_006(g);
					break;
				case 7:
					komaTransition_007(g);
					break;
				case 8:
					komaTransition_008(g);
					break;
				case 9:
					komaTransition_009(g);
					break;
				case 10:
					komaTransition_010(g);
					break;
				case 13:
					komaTransition_013(g);
					break;
				case 14:
					komaTransition_014(g);
					break;
				case 15:
					komaTransition_015(g);
					break;
				case 16:
					komaTransition_016(g);
					break;
				case 17:
					komaTransition_017(g);
					break;
				case 18:
					komaTransition_018(g);
					break;
				case 19:
					komaTransition_019(g);
					break;
				case 20:
					komaTransition_020(g);
					break;
				case 50:
					komaTransition_050(g);
					break;
				case 51:
					komaTransition_051(g, 6);
					break;
				case 53:
					komaTransition_053(g);
					break;
				case 54:
					komaTransition_054(g);
					break;
				case 55:
					komaTransition_055(g);
					break;
				case 56:
					komaTransition_056(g);
					break;
				case 57:
					komaTransition_057(g);
					break;
				case 58:
					komaTransition_058(g);
					break;
				case 59:
					komaTransition_059(g);
					break;
				case 60:
					komaTransition_060(g);
					break;
				case 61:
					komaTransition_061(g);
					break;
				case 62:
					komaTransition_062(g);
					break;
				case 63:
					komaTransition_063(g);
					break;
				case 64:
					komaTransition_064(g);
					break;
				case 65:
					komaTransition_065(g);
					break;
				case 66:
					komaTransition_066(g);
					break;
				case 67:
					komaTransition_067(g);
					break;
				case 68:
					komaTransition_068(g);
					break;
				case 69:
					komaTransition_069(g);
					break;
				case 70:
					komaTransition_070(g);
					break;
				case 71:
					komaTransition_071(g);
					break;
				case 72:
					komaTransition_072(g);
					break;
				case 73:
					komaTransition_073(g);
					break;
				case 74:
					komaTransition_074(g);
					break;
				case 75:
					komaTransition_075(g);
					break;
				case 76:
					komaTransition_076(g);
					break;
				case 77:
					komaTransition_077(g);
					break;
				case 78:
					komaTransition_078(g);
					break;
				case 79:
					komaTransition_079(g);
					break;
				case 80:
					komaTransition_080(g);
					break;
				case 81:
					komaTransition_081(g);
					break;
				case 82:
					komaTransition_082(g);
					break;
				case 83:
					komaTransition_083(g);
					break;
				case 84:
					komaTransition_084(g);
					break;
				case 85:
					komaTransition_085(g);
					break;
				case 86:
					komaTransition_086(g);
					break;
				case 87:
					komaTransition_087(g);
					break;
				case 88:
					komaTransition_088(g);
					break;
				case 89:
					komaTransition_089(g);
					break;
				case 90:
					komaTransition_090(g);
					break;
				case 91:
					komaTransition_091(g);
					break;
				case 92:
					komaTransition_092(g);
					break;
				case 93:
					komaTransition_093(g);
					break;
				case 94:
					komaTransition_094(g);
					break;
				case 95:
					komaTransition_095_096_151(g, 24, 24);
					break;
				case 96:
					komaTransition_095_096_151(g, 24, 36);
					break;
				case 97:
					komaTransition_097(g);
					break;
				case 100:
					komaTransition_100(g);
					break;
				case 109:
					komaTransition_109(g);
					break;
				case 110:
					komaTransition_110(g);
					break;
				case 111:
					komaTransition_111(g);
					break;
				case 112:
					komaTransition_112(g);
					break;
				case 113:
					komaTransition_113(g);
					break;
				case 114:
					komaTransition_114(g);
					break;
				case 115:
					komaTransition_115(g);
					break;
				case 116:
					komaTransition_116(g);
					break;
				case 119:
					komaTransition_119_120(g, 0);
					break;
				case 120:
					komaTransition_119_120(g, 1);
					break;
				case 121:
					komaTransition_121_122(g, 0);
					break;
				case 122:
					komaTransition_121_122(g, 1);
					break;
				case 127:
					komaTransition_127(g);
					break;
				case 128:
					komaTransition_128(g);
					break;
				case 129:
					komaTransition_129(g);
					break;
				case 130:
					komaTransition_130(g);
					break;
				case 131:
					komaTransition_131(g);
					break;
				case 132:
					komaTransition_132(g);
					break;
				case 133:
					komaTransition_133(g);
					break;
				case 134:
					komaTransition_134(g);
					break;
				case 135:
					komaTransition_135(g);
					break;
				case 136:
					komaTransition_136(g);
					break;
				case 137:
					komaTransition_137(g);
					break;
				case 138:
					komaTransition_138(g);
					break;
				case 139:
					komaTransition_139(g);
					break;
				case 140:
					komaTransition_140(g);
					break;
				case 141:
					komaTransition_141(g);
					break;
				case 142:
					komaTransition_142(g);
					break;
				case 143:
					komaTransition_143(g);
					break;
				case 144:
					komaTransition_144(g);
					break;
				case 145:
					komaTransition_051(g, 2);
					break;
				case 146:
					komaTransition_146(g);
					break;
				case 147:
					komaTransition_147(g);
					break;
				case 149:
					komaTransition_149(g);
					break;
				case 151:
					komaTransition_151(g);
					break;
				case 152:
					komaTransition_152(g);
					break;
				case 153:
					komaTransition_153(g);
					break;
			}
			return true;
		}

		return false;
	}


	/////////////////////////////////////////////////////////////////////////////////////////////
	// setupKomaTrans - Initialize the setting of the Koma transition
	/////////////////////////////////////////////////////////////////////////////////////////////
	public boolean setupKomaTrans(Graphics g, int nNextAction, int nKomaTrsNo, int nKomaTrsTime,
								  int nKomaTrsLoop, int nKomaBackCol) {
		// Any previous run is cancelled first, so effect number 0 or a non-zero nNextAction leaves
		// no run active and returns false.
		m_fKomaTrs = false;

		m_fKomaTrsPause = false;
		m_canvas.resetKeyCode();

		if (nKomaTrsNo != 0 && nNextAction == 0) {
			m_fKomaTrs = true;
			// The effect number is translated by BSLib.getTransitionId with the face's wide mode,
			// and the translated number drives both initKomaTransDisp and the dispatch in
			// komaTrans.
			m_nKomaTrsNo = BSLib.getTransitionId(m_canvas.m_face.isWideMode(), nKomaTrsNo);
			m_nKomaTrsCount = 0;
			m_nKomaTrsCountOld = 0;
			// Durations are given in hundreds of count units: 10 becomes 1000, which komaTrans
			// covers in nine drawing calls of 120.
			m_nKomaTrsTime = nKomaTrsTime * 100;
			m_fKomaTrsFirst = true;
			// Only the low four bits count, plus one, so a run has 1 to 16 passes.
			m_nKomaTrsLoop = (nKomaTrsLoop & 0xf) + 1;
			m_nKomaBackCol = nKomaBackCol;
			m_canvas.setOptionMenuVisible( false );
			// Paints the starting picture; for an unhandled number or a failed zoom setup it
			// clears m_fKomaTrs and restores the menu, which the return value then reports.
			initKomaTransDisp( g );
		}

		return m_fKomaTrs;
	}
}
