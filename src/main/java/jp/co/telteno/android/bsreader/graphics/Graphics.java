package jp.co.telteno.android.bsreader.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Region;
import android.graphics.Typeface;

public class Graphics {
	public static int LEFT = 0;
	public static int TOP = 1;
	public Canvas canvas;
	private Paint paint = new Paint();
	public Graphics() {
		canvas = new Canvas();
	}
	public Graphics(Bitmap bitmap) {
		canvas = new Canvas(bitmap);
	}
	public Graphics(Canvas canvas) {
		this.canvas = canvas;
	}
	/**
	 * 変形をもとに戻す MIDPﾗｯﾊﾟｰ
	 */
	public void drawCanvasRestore() {
		canvas.restore();
	}
	/**
	 * 指定座標で指定角度だけ変形する MIDPﾗｯﾊﾟｰ
	 */
	public void drawCanvasTurn(float angle, int px, int py) {
		// Each turn pushes one canvas state. Every call must be matched by drawCanvasRestore(), or
		// later drawing stays rotated.
		canvas.save();
		canvas.rotate(angle,px,py);
	}
	public void drawImage(Image img, int x, int y, int anchor) {
		// アンカーは使用しない
		int rectRight =  img.getWidth();
		int rectBottom = img.getHeight();
		android.graphics.Rect rectSrc = new android.graphics.Rect(0,0,rectRight,rectBottom);
		// The anchor is ignored, so x,y is always the top-left corner and the image is drawn at
		// its own size.
		android.graphics.Rect rectDest = new android.graphics.Rect(x,y,x+rectRight,y+rectBottom);
		canvas.drawBitmap(img.getBitmap(), rectSrc, rectDest, null);
	}
	/**
	 * 直線を描画
	 */
	public void drawLine(int x1, int y1, int x2, int y2) {
		// The Paint is shared by all draw calls, so each call sets its own style instead of
		// relying on the previous one.
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawLine(x1, y1, x2, y2, paint);
	}
	/**
	 * 四角形を描画する
	 *
	 * @param nStartPointX
	 *            X座標
	 * @param nStartPointY
	 *            Y座標
	 * @param nWidth
	 *            幅
	 * @param nHeight
	 *            高さ
	 */
	public void drawRect(int nStartPointX, int nStartPointY, int nWidth,int nHeight) {
		paint.setStyle(Paint.Style.STROKE);
		android.graphics.Rect rect = new android.graphics.Rect(nStartPointX, nStartPointY, nStartPointX + nWidth, nStartPointY+nHeight);
		canvas.drawRect(rect, paint);
	}

	/**
	 * 変形して描画 MIDPﾗｯﾊﾟｰ
	 *
	 * @param angle
	 */
	public void drawRegion(Bitmap imgDest, float angle) {
		Matrix transform = new Matrix();
		transform.postRotate(angle);
		// The matrix rotates about the canvas origin (0,0), not the bitmap centre, and does not
		// translate.
		canvas.drawBitmap(imgDest, transform, paint);
	}

	/**
	 * 指定座標に画像を描画 MIDPﾗｯﾊﾟｰ
	 *
	 * @param imgDest
	 * @param x
	 * @param y
	 */
	public void drawRegion(Bitmap imgDest, float x, float y) {
		canvas.drawBitmap(imgDest, x, y, null);
	}
	/**
	 * {@link Graphics #drawRegion(Image, int, int, int, int, int, int, int ,
	 * int)}
	 *
	 * @param imgIn
	 * @param destX
	 * @param destY
	 * @param nWidth
	 * @param nHeight
	 * @param nLeftX
	 * @param nLeftY
	 */
	public void drawRegion(Image imgIn, int destX, int destY, int nWidth,
			int nHeight, int transform, int nLeftX, int nLeftY, int nSelCenter) {
		// destX/destY select the source region inside the image. nLeftX/nLeftY place it unscaled
		// on the canvas. transform and nSelCenter are not read.
		android.graphics.Rect rectSrc = new android.graphics.Rect(destX,destY,destX+nWidth,destY+nHeight);
		android.graphics.Rect rectDest = new android.graphics.Rect(nLeftX,nLeftY,nLeftX+nWidth,nLeftY+nHeight);
		canvas.drawBitmap(imgIn.getBitmap(), rectSrc, rectDest, null);
	}

	/**
	 * 画像リージョンを指定座標サイズに拡大して描画
	 *
	 * @param imgIn
	 * @param destX
	 * @param destY
	 * @param nWidth
	 * @param nHeight
	 * @param transform
	 * @param nLeftX
	 * @param nLeftY
	 * @param nWidthDraw
	 * @param nHeightDraw
	 */
	public void drawRegionScaleSize(Image imgIn, int destX, int destY,
			int nWidth, int nHeight, int transform, int nLeftX,
			int nLeftY, int nWidthDraw, int nHeightDraw, int nSelCenter) {
		android.graphics.Rect rectSrc = new android.graphics.Rect(destX,destY,destX+nWidth,destY+nHeight);
		android.graphics.Rect rectDest = new android.graphics.Rect(nLeftX,nLeftY,nLeftX+nWidthDraw,nLeftY+nHeightDraw);
		canvas.drawBitmap(imgIn.getBitmap(), rectSrc, rectDest, null);
	}

	public void drawRegionScaleSize(Image imgIn, int[] rcDataSrc, int[] rcDataDest) {
		// Both arrays are {x, y, width, height}, e.g. {10,20,30,40} becomes Rect(10,20,40,60).
		// Each array needs at least four entries.
		android.graphics.Rect rectSrc = new android.graphics.Rect(rcDataSrc[0],rcDataSrc[1],rcDataSrc[0]+rcDataSrc[2],rcDataSrc[1]+rcDataSrc[3]);
		android.graphics.Rect rectDest = new android.graphics.Rect(rcDataDest[0],rcDataDest[1],rcDataDest[0]+rcDataDest[2],rcDataDest[1]+rcDataDest[3]);
		canvas.drawBitmap(imgIn.getBitmap(), rectSrc, rectDest, null);
	}

	/**
	 * 文字列を描画する
	 *
	 * @param strMesg
	 *            （String）表示する文字列
	 * @param nLeftX
	 *            （int）表示位置X
	 * @param nLeftY
	 *            （int）表示位置Y
	 * @param anchor
	 *            （int）表示アンカー
	 */
	public void drawString(String strMesg, int nLeftX, int nLeftY, int anchor) {
		paint.setAntiAlias(true);
		Typeface fontTmp = null;
		// A null typeface resets the paint to the default font on every call.
		paint.setTypeface(fontTmp);

		Paint.FontMetricsInt fontOld = paint.getFontMetricsInt();
		// drawText takes a baseline, and ascent is negative, so subtracting it makes nLeftY the
		// top of the text. With ascent -12 and nLeftY 5 the baseline is 17.
		canvas.drawText(strMesg, nLeftX, nLeftY-fontOld.ascent, paint);
	}
	/**
	 * 塗りつぶし四角領域を描画する
	 *
	 * @param nStartPointX
	 *            X座標
	 * @param nStartPointY
	 *            Y座標
	 * @param nWidth
	 *            幅
	 * @param nHeight
	 *            高さ
	 */
	public void fillRect(int nStartPointX, int nStartPointY, int nWidth,
			int nHeight) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(nStartPointX, nStartPointY, nStartPointX + nWidth,
				nStartPointY + nHeight, paint);
	}
	/**
	 * ｸﾘｯﾌﾟ領域を設定 MIDPﾗｯﾊﾟｰ
	 *
	 * @param ClipLeft
	 * @param ClipTop
	 * @param ClipWidth
	 * @param ClipHeight
	 */
	public void setClip(int ClipLeft, int ClipTop, int ClipWidth, int ClipHeight) {
		// REPLACE discards the current clip rather than intersecting with it, so each call sets
		// the clip absolutely.
		canvas.clipRect(ClipLeft,ClipTop,ClipLeft+ClipWidth,ClipTop+ClipHeight, Region.Op.REPLACE);
	}
	/**
	 * 描画色を設定 MIDPﾗｯﾊﾟｰ
	 *
	 * @param nColor
	 * @param nAlfa
	 */
	public void setColor(int nColor,int nAlfa) {
		// nColor is 0xRRGGBB, and any bits above 24 are dropped. Alpha comes only from nAlfa, e.g.
		// 0x808080 with 255 gives opaque gray.
		paint.setColor(Color.argb(nAlfa, (nColor>>16) & 0xFF ,(nColor>>8) & 0xFF,nColor & 0xFF));
	}
	/*
	 * フォントを設定
	 */
	public void setFont(int nvalue) {
		// The text size stays on the shared Paint and applies to every later drawString.
		paint.setTextSize(nvalue);
	}
	public void setFont(Font font) {
		paint.setTextSize(font.getSize());
	}
	/**
	 * グラフィックスを設定する
	 *
	 * @param canvas
	 *            キャンバス
	 */
	public void setGraphics(Canvas canvas) {
		this.canvas = canvas;
	}
}
