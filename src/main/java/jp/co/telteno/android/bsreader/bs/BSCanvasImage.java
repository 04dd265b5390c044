/*
 * Holds the drawing surfaces used by the viewer and works out the rectangles and zoom that decide
 * where a page is drawn on screen. Rectangles are int[4] arrays laid out as {left, top, width,
 * height}: m_rcRealDisp is the usable screen, m_rcScrDisp is where the page is placed on it, and
 * m_rcDisp is the page frame that is drawn. initDisplay must run first, because it reads the
 * screen size and stores the Context that setDisplaySize(BSFace) later uses. The setDisplaySize
 * overloads pick m_nScale and the orientation, and calcDisplay then fills the other two
 * rectangles. The resetDisplaySize overloads redo that work when the device orientation changes.
 */
package jp.co.telteno.android.bsreader.bs;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jp.co.telteno.android.bsreader.common.BSDef;
import jp.co.telteno.android.bsreader.common.BSFace;
import jp.co.telteno.android.bsreader.common.BSLib;
import jp.co.telteno.android.bsreader.error.BSException;
import jp.co.telteno.android.bsreader.error.ErrorCode;
import jp.co.telteno.android.bsreader.graphics.Graphics;
import jp.co.telteno.android.bsreader.graphics.Image;

/**
 * Each Image field is paired with a Graphics field for drawing into it, and the recycle methods
 * clear both fields of a pair together.
 */
public class BSCanvasImage implements BSDef {
	// メインで使用するもの
	public Image	m_imgDisp	= null;		// 画面表示用	・スクリーンPCT全体のサイズ
	public Graphics	m_graDisp	= null;		// 画面表示用	・スクリーンPCT全体
	public Image	m_imgBf		= null;		// 断ち落とし
	public Graphics	m_graBf		= null;		// 断ち落とし
	public Image	m_imgBalloon= null;		// 吹き出し
	public Graphics	m_graBallon	= null;		// 吹き出し
	public Image	m_imgFore	= null;		// 前面のイラスト
	public Graphics	m_graFore	= null;		// 前面のイラスト
	public Image	m_imgBack	= null;		// 背景のイラスト
	public Graphics	m_graBack	= null;		// 背景のイラスト

	public Image	m_imgSheet[]= null;		// シート画像
	public Image	m_imgOff	= null;		// オフスクリーン(表示要素以外)
	public Graphics	m_graOff	= null;		// オフスクリーン(表示要素以外)
	public Image	m_imgRSPage	= null;		// ページ(表示用)
	public Graphics	m_graRSPage	= null;		// ページ
	public Image	m_imgCash	= null;		// キャッシュ画像

	public Image	m_imgIllust[]= null;	// イラスト配列
	public Image	m_chImg[]	= null;		// 矢印画像

	public Image	m_imgRSImgcash[]= null;	// 画像キャッシュ
	public Image	m_resImg[] 	= null;		// リソース画像のキャッシュ
	public Image	m_OptionMenuImg[] = null;	// オプションメニュー画像のキャッシュ

	/**
	 * Usable screen rectangle, filled by getRealDisp; its width and height may be swapped in place
	 * to match m_nScrOrientation.
	 */
	private int		m_rcRealDisp[] = new int[4];
	/**
	 * Rectangle on the screen where the scaled page is placed, kept centred by calcDisplay.
	 */
	private int		m_rcScrDisp[] = new int[4];
	/**
	 * Page frame to draw, in unscaled clip-frame units except in viewer mode 3.
	 */
	private int		m_rcDisp[] = new int[4];
	/**
	 * Orientation of the face's clip frame: 1 when it is taller than or as tall as it is wide, 0
	 * otherwise, and -1 before it is first set.
	 */
	private int		m_nOrientation		= -1;
	/**
	 * Screen orientation used to orient the rectangles, with the same 1/0/-1 coding.
	 */
	private int		m_nScrOrientation	= -1;
	/**
	 * Zoom in percent, so 100 means the clip frame is drawn pixel for pixel.
	 */
	private int		m_nScale			= 100;
	/**
	 * Height subtracted from the screen height in getRealDisp; -1 means none has been set.
	 */
	private int		m_nSystemBarHeight  = -1;
	private Context	context;
	
	/**
	 * Display.getSize(Point) found by reflection; it stays null where the method does not exist,
	 * and the size helpers then fall back to the older getters.
	 */
	private static Method	m_getSize = null;
	
	static
	{
	    // Find the getSize() method if present:
	    try
	    {
	        m_getSize = Display.class.getMethod( "getSize", new Class[]{ Point.class } );
	    }
	    catch (NoSuchMethodException e) {} 
	    catch (SecurityException e) {}
	}
	
	/**
	 * Limit for the screen diagonal (pixels divided by dots per inch) that picks DISPLAY_4INCH
	 * instead of DISPLAY_2INCH in setDisplaySize(BSFace).
	 */
	private static final float	SCREEN_BORDER_INCH	= 5f;
    private static final float	DISPLAY_4INCH		= 4f;
    private static final float	DISPLAY_2INCH		= 2f;
    /**
     * Upper and lower bounds on the scale factor that setDisplaySize(BSFace) computes, before it
     * is reduced to fit the screen.
     */
    private static final float	MAX_SCALE_FLOAT		= 4f;
    private static final float	MIN_SCALE_FLOAT		= 2f;
    private static final int	SYSTEMBAR_HEIGHT_INITIAL_VALUE = -1;
	
	
	/**
	 * 表示枠矩形の取得
	 * @param face 描画するBSFace
	 * @param disp 表示枠の出力
	 * @param scrDisp スクリーン上の表示矩形の出力
	 * @param realDisp 実画面の矩形
	 */
	private void calcDisplay(BSFace face, int[] disp, int[] scrDisp, int[] realDisp) {
		// Holds the size of the placed area, measured from the origin, so that the page frame can
		// be clipped to it.
		int rctemp[] = new int[4];		// テンポラリ
		
		// 画面の向きに応じてクリップRTCT, 元の方向クリップRECTを向かわせる
		if ( !chkScrOrientation( realDisp, m_rcRealDisp ))
			return;
		
		// 回転表示なし かつ (QUICK横表示(3)以外 または スマートフォン) の場合に以下
		if ( !face.isRotation() && ((face.getViewerMode() != 3) || face.isSmartphone()) ) {
			// Fixed-frame case: the page is centred at the current scale. For example, with a
			// 1080x1920 screen, a 600x800 clip frame and a scale of 150, the page is 900x1200 and
			// is placed at (90, 360).
			int nPw = face.getClipFrameW();
			int nPh = face.getClipFrameH();
			// クリップ矩形を設定する
			disp[0]		= 0;
			disp[1]		= 0;
			disp[2]		= nPw;
			disp[3]		= nPh;
			
			//縮小拡大を考慮した実際の
			nPw = nPw * m_nScale / 100;
			nPh = nPh * m_nScale / 100;

			// In viewer mode 3 (reached here only on a smartphone) the frame itself uses the
			// scaled size, not the raw clip size.
			if ( face.getViewerMode() == 3 ) {
				disp[2]		= nPw;
				disp[3]		= nPh;
			}
			// 4方向の貼り付け矩形を設定する→これ中心
			scrDisp[0]	= (realDisp[2] - nPw) / 2;
			scrDisp[1]	= (realDisp[3] - nPh) / 2;
			scrDisp[2]	= nPw;
			scrDisp[3]	= nPh;

			// Clamps the placement to the screen when the scaled page is bigger than the screen,
			// then shrinks the frame so that it never exceeds the placed area.
			BSLib.intersectRect(scrDisp, scrDisp, realDisp);
			BSLib.setRECT( rctemp, 0, 0, scrDisp[2], scrDisp[3] );
			BSLib.intersectRect( disp, disp, rctemp );

		}else {
			// 制限なし(回転表示 または スマートフォン以外のQUICK横表示)
			BSLib.copyRECT(disp, realDisp);
			BSLib.copyRECT(scrDisp, realDisp);

		}
	}

	/**
	 * Writes rcBase into rcDest, swapping width and height when needed to match m_nScrOrientation.
	 * For example, with portrait (1) and a base of 1920x1080, rcDest becomes 1080x1920. It returns
	 * false, leaving rcDest untouched, when the base has no area. rcDest and rcBase may be the
	 * same array.
	 */
	private boolean chkScrOrientation( int[] rcDest, int[] rcBase ){
		int	nWidth		= rcBase[2];
		int	nHight		= rcBase[3];

		if ( nWidth == 0 || nHight == 0 )
			return	false;

		if ( m_nScrOrientation == 1 ){		// 画面の向きが「縦」
			if ( nHight >= nWidth ){

				// そのまま代入
				BSLib.copyRECT( rcDest, rcBase );

			}else {

				// ひっくり返す
				BSLib.setRECT( rcDest, rcBase[0], rcBase[1], nHight, nWidth );

			}
		}else {

			if (m_nScrOrientation == 0){		// 画面の向きが「横」
				if ( nHight <= nWidth ){

					// そのまま代入
					BSLib.copyRECT( rcDest, rcBase );

				}else {

					// ひっくり返す
					BSLib.setRECT( rcDest, rcBase[0], rcBase[1], nHight, nWidth );

				}

			}else {

				// 向きが未設定の場合もひっくり返す
				BSLib.setRECT( rcDest, rcBase[0], rcBase[1], nHight, nWidth );

			}

		}

		return	true;

	}
	
	/**
	 * Display.getHeight() is deprecated, so this method uses Display.getSize(Point) when available.
	 * @param display the display to measure
	 * @return the display height in pixels
	 */
	public static int getHeight( Display display )
	{
		// -1 marks "not read yet", so the deprecated getter is used when reflection is missing or
		// fails.
		int height = -1;
		
	    if ( m_getSize != null )
	    {
	        Point point = new Point();
	        try
	        {
	            m_getSize.invoke( display, point );
	            height = point.y;
	        }
	        catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e){}
	    }
	    
	    if (height < 0)
	    {
	        height = display.getHeight();
	    }
	    
	    return height;				
	}
	
	
	/**
	 * Reads the display size into m_rcRealDisp and returns that array itself, not a copy, unlike
	 * the public getRealDisp(). The system bar height is subtracted once it has been set. A
	 * reading of zero width or height is replaced with 240x240.
	 */
	private int[] getRealDisp(Context context) {
		// アクティビティからウィンドウ(画面)を取得
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		// ディスプレイデバイスを取得
		Display disp = wm.getDefaultDisplay();

		int width = getWidth(disp);
		int height = getHeight(disp);
		
		if( width != 0 && height != 0){

			if (m_nSystemBarHeight != SYSTEMBAR_HEIGHT_INITIAL_VALUE)
				height = height - m_nSystemBarHeight;

			
			BSLib.setRECT( m_rcRealDisp, 0, 0, width, height );
			
		}else {
			
			/* イレギュラ サイズ */
			BSLib.setRECT( m_rcRealDisp, 0, 0, 240, 240 );

		}

		return(m_rcRealDisp);

	}
	
	
	/**
	 * Gets the display size via Display.getSize(Point) when available.
	 * @param display the display to measure
	 * @return { width, height } in pixels
	 */
	public static int[] getSize( Display display )
	{
		// Both entries start at -1 so that a failed reflective call falls back to the deprecated
		// getters for width and height together.
		final int size[] = { -1, -1 };
		
	    if ( m_getSize != null )
	    {
	        Point point = new Point();
	        try
	        {
	            m_getSize.invoke( display, point );
	            
	            size[0] = point.x;
	            size[1] = point.y;
	        }
	        catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e){}
	    }
	    
	    if (size[0] < 0 || size[1] < 0)
	    {
	        size[0] = display.getWidth();
	        size[1] = display.getHeight();
	    }

		return size;				
	}
	
	
	/**
	 * Display.getWidth() is deprecated, so this method uses Display.getSize(Point) when available.
	 * @param display the display to measure
	 * @return the display width in pixels
	 */
	public static int getWidth( Display display )
	{
		int width = -1;
		
	    if ( m_getSize != null )
	    {
	        Point point = new Point();
	        try
	        {
	            m_getSize.invoke( display, point );
	            width = point.x;
	        }
	        catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {}
	    }
	    
	    if (width < 0)
	    {
	        width = display.getWidth();
	    }
	    
	    return width;				
	}
	
	

	/**
	 * 表示の設定を行う
	 * @param face 描画するBSFace
	 */
	private void setDisplay(BSFace face) {
		calcDisplay(face, m_rcDisp, m_rcScrDisp, m_rcRealDisp);
	}

	/**
	 * 画面の向きを設定
	 * @param face 描画するBSFace
	 */
	private void setScrOrientation(BSFace face){
		// A square clip frame counts as portrait (1).
		m_nOrientation = (face.getClipFrameH() >= face.getClipFrameW()) ?	// クリップ RECT の方向
			1 : 0;

		m_nScrOrientation = m_nOrientation;
	}

	/**
	 * ワイドモードの場合、表示できるスケールを計算
	 * @param face 描画するBSFace
	 */
	private boolean setWideMode(BSFace face){
		// 現在の画面サイズ 
		if ( m_rcRealDisp[2] == 0 || m_rcRealDisp[3] == 0 )
			return	false;
		
		// 前処理
		if ( !chkScrOrientation( m_rcRealDisp, m_rcRealDisp ))
			return	false;

		// Screen sizes are multiplied by 100 so that integer division yields a percentage. For
		// example, 1080x1920 against a 600x800 clip gives 180 and 240; the smaller, 180, becomes
		// the scale.
		int		nScrWidth, nScrHight;
			nScrWidth		= m_rcRealDisp[2]*100;
			nScrHight		= m_rcRealDisp[3]*100;

		int		nWidth		= face.getClipFrameW();
		int		nHight		= face.getClipFrameH();
		int		nScaleWidth;
		int		nScaleHight;

		int		nPrtWidth	= face.getSafetyFrameW();
		int		nPrtHight	= face.getSafetyFrameH();

		// Scale 値の算出 
		nScaleWidth 	= nScrWidth/nWidth;
		nScaleHight 	= nScrHight/nHight;

		int nPrtScaleWidth	= nScrWidth/nPrtWidth;
		int nPrtScaleHight	= nScrHight/nPrtHight;
		
		// Both axes have room: the smaller ratio is used, capped at 200. Otherwise 100 is used if
		// the safety frame fits, else the smaller safety-frame ratio. For example, a 1000x1400
		// safety frame on a 1080x1920 screen gives 108 and 137, so 100.
		if ( nScaleWidth > 100 && nScaleHight > 100 ) {		//クリップ矩形が画面よりも小さい場合
			if ( nScaleWidth > nScaleHight ){
				nScaleWidth = nScaleHight;
			}
			m_nScale = nScaleWidth;
			
			// 上限は200
			if( m_nScale > 200 ){
				m_nScale = 200;
			}
			
		} else if ( nPrtScaleWidth >= 100 && nPrtScaleHight >= 100 ){	// セーフティ枠が画面に収まる場合
			m_nScale = 100;

		} else{
			m_nScale = nPrtScaleWidth > nPrtScaleHight ? nPrtScaleHight : nPrtScaleWidth;

		}
		
		// Scale が 0 → error
		return	m_nScale > 0;
	}

	/**
	 * 現在のサイズを取得
	 * @param rcDisp 表示枠の出力
	 * @param rcScrDisp スクリーン上の表示矩形の出力
	 * @param rcRealDisp 実画面の矩形の出力
	 */
	public void getAllDispSize(int rcDisp[], int rcScrDisp[], int rcRealDisp[])
	{
		BSLib.copyRECT(rcDisp, this.m_rcDisp);
		BSLib.copyRECT(rcScrDisp, this.m_rcScrDisp);
		BSLib.copyRECT(rcRealDisp, this.m_rcRealDisp);
	}

	/**
	 * 画面サイズを取得
	 * @return rcDisp [leftX, topY, width, height ]
	 */
	public int[] getDisp()
	{
		int rc[] = new int[4];
		BSLib.copyRECT(rc, this.m_rcDisp);
		return rc;
	}

	/**
	 * 画面のサイズを取得
	 * @param scrOrientation 画面の向き
	 * @param face 描画するBSFace
	 * @param rcDisp 表示枠の出力
	 * @param rcScrDisp スクリーン上の表示矩形の出力
	 * @param rcRealDisp 実画面の矩形
	 */
	public void getDisplaySizeOrientation(int scrOrientation, BSFace face, int rcDisp[], int rcScrDisp[], int rcRealDisp[]){
		// For a different orientation, the state is switched only long enough for calcDisplay to
		// fill the caller's arrays, then restored, so the stored rectangles are unchanged.
		if (m_nScrOrientation == scrOrientation)
		{
			getAllDispSize(rcDisp, rcScrDisp, rcRealDisp);
		} else {

			int backup = m_nScrOrientation;
			m_nScrOrientation = scrOrientation;
			calcDisplay(face, rcDisp, rcScrDisp, rcRealDisp);
			m_nScrOrientation = backup;
		}
	}

	public int getOrientation()
	{
		return m_nOrientation;
	}

	/**
	 * 実際のサイズを取得
	 * @return m_rcRealDisp[ leftX, topY, width, height ]
	 */
	public int[] getRealDisp()
	{
		int rc[] = new int[4];
		BSLib.copyRECT(rc, this.m_rcRealDisp);
		return rc;
	}

	public int getScale()
	{
		return m_nScale;
	}

	/**
	 * スクリーン上の表示矩形を取得
	 * @return m_rcScrDisp[ leftX, topY, width, height ]
	 */
	public int[] getScrDisp()
	{
		int rc[] = new int[4];
		BSLib.copyRECT(rc, this.m_rcScrDisp);
		return rc;
	}

	public int getScrOrientation()
	{
		return m_nScrOrientation;
	}

	public int getSystemBarHeight() {
		return m_nSystemBarHeight;
	}

	/**
	 * ディスプレイクラスを初期化
	 * @param context 呼び出し元のContext
	 */
	public void initDisplay(Context context) {
		// The Context is kept here for setDisplaySize(BSFace), which reads the display metrics
		// from it.
		this.context = context;
		getRealDisp(context);
		// A zero size is still possible after the system bar is subtracted, and it is raised as a
		// BSException without a throws clause.
		if (m_rcRealDisp[2] == 0 || m_rcRealDisp[3] == 0)
		{
			throw sneakyThrow(new BSException(ErrorCode.ERRCODE_DISPSIZE));
		}
		// Until a setDisplaySize call runs, the placement and the frame both cover the whole
		// usable screen.
		BSLib.copyRECT(m_rcScrDisp, m_rcRealDisp);
		BSLib.copyRECT(m_rcDisp, m_rcRealDisp);
	}

	/**
	 *画像すべてのメモリを解放する
	 */
	public void recycleALLImages() {
		// The layer images are released first, then the display surface and the resource and
		// option-menu caches.
		recycleImages();

		if (m_imgDisp != null) {
			m_imgDisp.recycle();
			m_graDisp = null;
		}

		BSLib.releaseRSImgcash(m_resImg);
		BSLib.releaseRSImgcash(m_OptionMenuImg);
		System.gc();
	}

	/**
	 * 画像のメモリを解放する
	 */
	public void recycleImages() {
		if (m_imgBf != null) {
			m_imgBf.recycle();
			m_imgBf = null;
			m_graBf = null;
		}

		if (m_imgFore != null) {
			m_imgFore.recycle();
			m_imgFore = null;
			m_graFore = null;
		}

		if (m_imgBack != null) {
			m_imgBack.recycle();
			m_imgBack = null;
			m_graBack = null;
		}

		if (m_imgBalloon != null) {
			m_imgBalloon.recycle();
			m_imgBalloon = null;
			m_graBallon = null;
		}

		if (m_imgOff != null) {
			m_imgOff.recycle();
			m_imgOff = null;
			m_graOff = null;
		}

		if (m_imgRSPage != null) {
			m_imgRSPage.recycle();
			m_imgRSPage = null;
			m_graRSPage = null;
		}

		if (m_imgCash != null) {
			m_imgCash.recycle();
			m_imgCash = null;
		}

		BSLib.releaseRSImgcash(m_imgRSImgcash);

		BSLib.releaseRSImgcash(m_imgSheet);
		BSLib.releaseRSImgcash(m_imgIllust);
		BSLib.releaseRSImgcash(m_chImg);

		System.gc();
	}

	/**
	 * 表示領域をリリース
	 */
	public void releaseDispRECT(){
		m_rcRealDisp	= null;
		m_rcScrDisp		= null;
		m_rcDisp		= null;
	}

	/**
	 * 現在の表示領域が縦か横か截ち落としかを設定を行う
	 * @param context 呼び出し元のContext
	 * @param face 描画するBSFace
	 * @return true: 縦/横のサイズが変わった場合 (向き変更時の場合) false: 変わらなかった場合
	 */
	public boolean resetDisplaySize(Context context, BSFace face){
		// Only ORIENTATION_PORTRAIT maps to 1; landscape, square and undefined all map to 0.
		int	orientation	= context.getResources().getConfiguration().orientation
			== Configuration.ORIENTATION_PORTRAIT ? 1 :
				0;

		// The size is re-read and the rectangles recomputed only when the orientation changed,
		// which is also the only case that returns true.
		if (m_nScrOrientation != orientation)	// 画面向き変更時の場合
		{
			m_nScrOrientation	= orientation;
			getRealDisp(context);
			setDisplay(face);
			return true;
		}

		return false;
	}

	/**
	 * 現在の表示領域が縦か横か截ち落としかを設定を行う
	 * @param context 呼び出し元のContext
	 * @param face 描画するBSFace
	 * @param continueness true: 継続表示 false: 新しく表示
	 * @return true: 縦/横のサイズが変わった場合 (向き変更時の場合) false: 変わらなかった場合
	 */
	public boolean resetDisplaySize(Context context, BSFace face, boolean continueness)
	{
		int	orientation	= context.getResources().getConfiguration().orientation
			== Configuration.ORIENTATION_PORTRAIT ? 1
				: 0;

		if (continueness == false)				// 全く新しく表示する場合
		{
			if (m_nScrOrientation != orientation)		// 画面向きの変更があった場合
			{
				m_nScrOrientation	= orientation;
				getRealDisp(context);
				setDisplay(face);
				return true;
			}
		} else {						// 継続表示がある場合

			// 現在の画面向きで表示サイズを計算し、向きは一旦元に戻す
			int backup = m_nScrOrientation;
			m_nScrOrientation	= orientation;
			getRealDisp(context);
			setDisplay(face);
			m_nScrOrientation	= backup;
			if (backup != orientation)
			{
				m_nScrOrientation	= orientation;
				return true;		// 変わった場合
			}
		}

		return false;				// 変わらなかった場合
	}

	/**
	 * 現在の表示領域が縦か横か截ち落としかを設定を行う
	 * @param face 描画するBSFace
	 * @return false: 上手く設定できなかった場合 true: 上手く設定できた場合
	 */
	public boolean setDisplaySize(BSFace face) {
		// 画面の向きを確定
		setScrOrientation(face);

		// ディスプレイごとの設定を行う
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		// Picks a scale from the screen's physical size. For example, with xdpi 400, a 600-pixel
		// clip width and the 2-inch default, 2*400/600*100 rounds to 133, giving 1.33, which is
		// then raised to the 2.0 minimum.
		float	display_cm;
		float	scale		= 0.0f;
		float	width_cm	= (metrics.widthPixels/metrics.xdpi);
		float	height_cm	= (metrics.heightPixels/metrics.ydpi);
		double	panel_cm;
		
		// パネルの大きさを算出
		panel_cm = Math.sqrt( height_cm*height_cm + width_cm*width_cm );

		display_cm = Double.valueOf(panel_cm).floatValue();

		float	def_val		= display_cm > SCREEN_BORDER_INCH ? DISPLAY_4INCH : DISPLAY_2INCH;

		float	base		= (metrics.xdpi);
		float	panel		= face.getClipFrameW();
		// 横長の画面と判定、別座標系なのでXYを反転
		if ( width_cm >= height_cm ){
			base = (metrics.ydpi);
			panel = face.getClipFrameH();
		}
	
		// 端数の処理
		float nBase100;
		nBase100 	= def_val*base/panel*100;
		int nwork 	= Math.round( nBase100 );	// 端数は四捨五入
		scale		= (float)(nwork)/(float)100;
		// 最大値、最小値の調整
		scale		= scale <= MIN_SCALE_FLOAT ? MIN_SCALE_FLOAT :
			(scale >= MAX_SCALE_FLOAT ? MAX_SCALE_FLOAT : scale);

		// 実際の画面サイズを超えない様に調整
		float real			= (face.getClipFrameW() > face.getClipFrameH()) ?
			face.getClipFrameH() : face.getClipFrameW(); 
		// The short side is checked first, then the long side, so the scaled page fits both. For
		// example, a 600x800 clip at 2.0 gives 1200, which exceeds a 1080 short side, so the scale
		// drops to 1.8; 800*1.8=1440 fits within 1920.
		int	real_length	= (metrics.widthPixels > metrics.heightPixels) ?
			metrics.heightPixels : metrics.widthPixels;// 短めの長さを取得

		if ( (real*scale) > real_length )	// 計算後サイズが実際の画面サイズを超える場合はやり直し
			scale = real_length/real;


		real	= (face.getClipFrameW() > face.getClipFrameH()) ?
			face.getClipFrameW() : face.getClipFrameH();		// 長めの長さを取得
		real_length	= (metrics.widthPixels > metrics.heightPixels) ?
			metrics.widthPixels : metrics.heightPixels;

		if ( (real*scale) > real_length )	// 計算後サイズが実際の画面サイズを超える場合はやり直し
			scale = real_length/real;

		// 表示結果の保持
		setScale( (int)(scale*100) );

		setDisplay(face);

		return true;
	}
	
	/**
	 * 現在の表示領域が縦か横か截ち落としかを設定を行う（拡大縮小）
	 * factor が 1 の場合は 100% 以上なら 100%、それ以外は 50%。
	 * factor が 2 の場合は 200% 未満の 100% 以上なら 100%、200% 以上なら 200%、それ以外は 50%。
	 * 
	 * @param face 描画するBSFace
	 * @param factor （1 または 2)
	 * @return false: 上手く設定できなかった場合 true: 上手く設定できた場合
	 */
	public boolean setDisplaySize(BSFace face, int factor) {
		// 画面の向きを確定
		setScrOrientation(face);

		// 画面の大きさを確定
		setWideMode(face);
		
		// Snaps the scale from setWideMode to fixed steps. For example, 180 becomes 100 under
		// either factor, 230 becomes 200 under factor 2, and 90 becomes 50. Any other factor keeps
		// the setWideMode value.
		if( factor == 1){
			if ( m_nScale >= 100)
				setScale( 100 );
			else
				setScale( 50 );
		}else if( factor == 2 ){
			if ( m_nScale >= 100){
				if ( 200 > m_nScale ){
					setScale( 100 );
				}else 
					setScale( 200 );
			
			}else 
				setScale( 50 );

		}

		setDisplay(face);

		return true;
	}
	
	public void setM_rcRealDisp(int[] rcRealDisp) {
		// A fresh array replaces m_rcRealDisp, so arrays returned earlier by getRealDisp(Context)
		// no longer track it. m_rcDisp is reset to the same rectangle.
		this.m_rcRealDisp = new int[4];
		BSLib.copyRECT( m_rcRealDisp, rcRealDisp );
		BSLib.copyRECT( m_rcDisp, m_rcRealDisp );
	}

	public void setScale(int scale) {
		this.m_nScale = scale;
	}

	public void setSystemBarHeight(Context c, int iSystemBarHeight) {
		m_nSystemBarHeight = iSystemBarHeight;
		// initDisplay is re-run so that the new bar height is subtracted and the placement and
		// frame are reset to the full usable screen.
		initDisplay(c);
	}

	/**
	 * 検査例外を宣言なしで送出する
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so any Throwable, including a checked one, passes
		// through without a throws declaration. The RuntimeException return type lets callers
		// write "throw sneakyThrow(...)".
		throw (T) thrown;
	}

}
