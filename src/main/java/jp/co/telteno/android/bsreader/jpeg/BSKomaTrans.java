package jp.co.telteno.android.bsreader.jpeg;

import jp.co.telteno.android.bsreader.bs.AbstractBSCanvas;
import jp.co.telteno.android.bsreader.bs.BSCanvasImage;
import jp.co.telteno.android.bsreader.common.BSDef;
import jp.co.telteno.android.bsreader.common.BSFace;
import jp.co.telteno.android.bsreader.common.BSLib;
import jp.co.telteno.android.bsreader.graphics.Graphics;
import jp.co.telteno.android.bsreader.graphics.Image;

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
	private boolean m_fKomaTrsPause;					//コマ転送一時停止
	private boolean m_fKomaTrs = false;					//コマ転送中フラグ
	// コマ転送値
	private int m_nKomaTrsCount;						//コマ転送カウント値
	/**
	 * Holds the count drawn last frame; the growing-rectangle effects paint only the difference
	 * from it.
	 */
	private int m_nKomaTrsCountOld;						//コマ転送前回カウント値
	private int m_nKomaTrsCountAdj;						//コマ転送カウント値（各効果用調整値）
	private int m_nKomaTrsTime;							//コマ転送時間（各効果用）
	private int m_nKomaTrsLoop;							//コマ転送ループカウント
	// コマ効果ズーム用
	private int[] m_rcKomaTrsScaleA_box = new int[4];	//ズーム前のボックス
	private int[] m_rcKomaTrsScaleB_box = new int[4];	//ズーム後のボックス
	private int m_nKomaTrsScaleA_time;					//ズーム前の時間
	private int m_nKomaTrsScaleB_time;					//ズーム後の時間
	private int m_nKomaTrsScaleFlg;						//拡大・縮小フラグ
	// コマ効果
	private int m_nKomaTrsNo;							//コマ効果
	// コマ移動
	private int m_nKomaBackCol;							//コマ背景色

	// 画面サイズ
	private int[] m_rcScrDisp = new int[4];	//スクリーン表示領域
	private int[] m_rcDisp = new int[4];		//コマキャンバス表示領域
	/**
	 * This is a percentage. initKomaTrans overwrites it with the image's scale.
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

		// m_canvas must be set before initKomaTrans, which dereferences it.
		m_canvas = canvas;
		m_BSImage = canvas.m_BSImage;

		// This constructor leaves m_koma null, so adjustKomaTransScaleRect returns without
		// changing the box.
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
		
		final BSFace face = m_canvas.m_face;
		final BSProg prog = m_canvas.m_prog;
		final int w = face.getSafetyFrameW();
		// Returning on a zero safety frame width keeps the divisions by sf_w below from dividing
		// by zero.
		if (w==0) return;
		
		int cw = 0, ch = 0;				// コマサイズ
		int sw = 0, sh = 0;				// セーフティフレームサイズ
		
		// This stays (0,0) unless a safety frame is found, so without one the box is only
		// rescaled.
		int[] imgSportGap = new int[2];		//全表示基準点からの相対
		BSLib.setPOINT(imgSportGap, 0, 0);		//初期化
		
		// コマサイズ
		if (koma_knd>=0) {
			byte[] prg = prog.getProgBin();
			int off_koma = prog.getProgKomaOff(koma_knd);	// コマオフセット
			int step_num = BSLib.getByte(prg, off_koma+5);		// コマステップ数
			
			// セーフティーフレームID
			int safetyId = BSLib.getUShort(prg, off_koma+11);
			
			int step_no;		// コマステップ番号
			// end_first picks the last step of the koma instead of the first, so the box matches
			// the step the transition starts or ends on.
			if (end_first==false) {								// 最初から
				step_no = 0;
			} else {											// 最後から
				step_no = step_num - 1;
			}
			int off_kstep = prog.getProgKomaStepOff(koma_knd, step_no);
			cw = BSLib.getShort(prg, off_kstep + 0);
			ch = BSLib.getShort(prg, off_kstep + 2);
			
			// Sizes are scaled by the display percentage only when isZoom returns 3. At scale 150,
			// 200 becomes 300.
			if (BSLib.isZoom(m_nScale)==3) {
				cw = (cw * m_nScale) / 100;
				ch = (ch * m_nScale) / 100;
			}
			
			//セーフティーフレーム有効
			if (safetyId != 0) {
				// The stored ID counts from 1; 0 means the koma has no safety frame.
				int safety_knd = safetyId - 1;
				int off_safety = prog.getProgKomaSafetyFrameOff(safety_knd, step_no);
				// An offset of 0 means no frame data for this step, so sw, sh and the gap stay 0.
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
		final int rp_y = imgSport[1];
		final int rp_w = imgSport[2];
		final int rp_h = imgSport[3];

		// セーフティフレーム部分
		int sf_w = face.getSafetyFrameW();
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
		imgSport[1] = rp_y + ((sh-imgSportGap[1]) - ((sh-imgSportGap[1])*rp_h)/sf_h);
		// Scales the box from safety-frame units to the whole display. With ap_w=800, rp_w=200,
		// sf_w=400 the new width is 400.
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
		// getAllDispSize fills m_rcDisp and m_rcScrDisp as x, y, width, height. The fore and back
		// images below are sized from m_rcDisp, so it must run first.
		m_nScale = m_canvas.m_BSImage.getScale();

		//読み込みイメージを作成
		m_BSImage.m_imgFore = Image.createImage(m_rcDisp[2], m_rcDisp[3]);
		m_BSImage.m_graFore = m_BSImage.m_imgFore.getGraphics();
		m_BSImage.m_imgBack = Image.createImage(m_rcDisp[2], m_rcDisp[3]);
		m_BSImage.m_graBack = m_BSImage.m_imgBack.getGraphics();
	}

	// =============================================================
	// コマ転送処理 表示処理（裏面）
	// =============================================================
	private void initKomaTransDisp(Graphics gc)
	{
		switch (m_nKomaTrsNo)
		{
		// These effects start from a plain background-colour fill.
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

		// These effects start from the back image, which the fore image then covers.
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

		// Effect 146 keeps running only while the scale setup reports success; otherwise it ends
		// like an unknown effect.
		case 146:
			BSLib.copyOffscr(null, m_BSImage.m_imgBack, null, gc, m_rcDisp, m_rcScrDisp, false);
			if (setupKomaTransScale(m_koma.getKomaTransTime()) ==  true)
			{
				return;
			}
			//コマ転送処理を終わる
			m_fKomaTrs = false;
			//メニューを戻す
			m_canvas.setOptionMenuVisible(true);
			break;

		// An unlisted effect number ends the transition at once and shows the menu again.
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

		// The visible part grows in proportion to the count. With width 480, count 30 and time 60
		// it is 240. m_nKomaTrsTime must not be 0, and multiplying before dividing keeps the
		// precision.
		int cw = m_rcDisp[2] * m_nKomaTrsCountAdj / m_nKomaTrsTime;	//コマ大きさ
		// The rightmost cw columns are drawn at the left edge, so the fore image slides in from
		// the left.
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

		// Same geometry as effect 2.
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

		// Same geometry as effect 3.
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

		// Both rectangles are anchored at the top-left corner, so the band grows right and down.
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

		// Both rectangles are anchored at the right edge, so the band grows left and down.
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

}
