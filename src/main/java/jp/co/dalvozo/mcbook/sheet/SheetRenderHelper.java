/*
 * Static drawing helpers for a sheet image: the gutter shade down the middle, a centered badge
 * over blocked content, and filled triangle arrows. The class also copies layout settings between
 * SheetParams and a Bookform. The shade and the arrows reuse one static Paint, Rect and Path, so
 * each call resets them before use; the shade does so while holding the paint's lock. Whether
 * WebChromeClient offers getDefaultVideoPoster is checked once by reflection when the class loads.
 */
package jp.co.dalvozo.mcbook.sheet;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.webkit.WebChromeClient;

import app.reader.ids.BackgroundResources;
import app.reader.ids.DimenResIds;
import jp.co.dalvozo.mecl.BitmapUtils;
import jp.co.dalvozo.mecl.Bookform;
import jp.co.dalvozo.mecl.SheetDrawUtils;

/**
 * シェード、画像、矢印等の描画に関するメソッドを提供するクラスです。
 */
public class SheetRenderHelper {
	
	/** 描画用オブジェクト */
	private static final Paint paint = new Paint();
	/**
	 * Reused by drawCenterShadow for the shade's area.
	 */
	private static final Rect clipRect = new Rect();
	/**
	 * Reused by both arrow methods to build their triangles.
	 */
	private static final Path path = new Path();
	
	/**
	 * WebChromeClient#getDefaultVideoPoster がこのデバイスで利用できるかを表す値です。
	 */
	public static final boolean supportsVideoPoster = hasVideoPosterApi();
	
	/**
	 * Badge bitmap, decoded on first use and kept for the life of the class.
	 */
	private static Bitmap ngBadge = null;
	
	/** ノド位置のシェード色 */
	private static final int[] shadowColors = {0x00000000, 0x20000000, 0x40000000, 0x80000000};
	/**
	 * Light counterpart of shadowColors for negative display, which brightens toward the gutter
	 * instead of darkening.
	 */
	private static final int[] highlightColors = {0x00FFFFFF, 0x20FFFFFF, 0x40FFFFFF, 0x80FFFFFF};
	
	/**
	 * ノド位置のシェードの配分を表す値です。
	 */
	private static final float[] gradientStops = {0.0f, 0.8f, 0.95f, 1.0f};
	
	/**
	 * ノド位置のシェードを描画します。
	 * 実際のシート画像サイズ上のシェードの位置を計算して描画します。
	 * @param context イメージリソースを取得するための情報を持つコンテキスト
	 * @param canvas シェードを描く画像に対するキャンバスオブジェクト
	 * @param width シート画像の横幅
	 * @param height シート画像の高さ
	 * @param nega ネガ表示か
	 * @param drawLeft 左側のシェードを描くか
	 * @param drawRight 右側のシェードを描くか
	 * @param drawParams 描画サイズに対する変換を行うためのパラメータ
	 */
	static void drawCenterShadow(Context context, Canvas canvas, int width, int height, boolean nega, boolean drawLeft, boolean drawRight, SheetDrawUtils.SheetDrawParams drawParams) {
        synchronized (paint) {
	        if (drawLeft || drawRight) {
	            Resources res = context.getResources();
	            // The shade band is the dimension-resource width centered on the middle. Width
	            // 1000 and a 40-pixel band give 480 to 520 before drawParams maps it.
	            int shadowWidth = res.getDimensionPixelSize(DimenResIds.mor_sheet_nodo_width);
	
	            int clipWidth =  shadowWidth;
	            clipRect.set(drawParams.getDrawPositionX(width / 2 - clipWidth / 2), 0, drawParams.getDrawPositionX(width / 2 + clipWidth / 2), height);
	            // The gradient runs from the band's left edge to its center, and MIRROR repeats it
	            // reversed, so the right half also darkens toward the center.
	            LinearGradient gradient = new LinearGradient(clipRect.left, 0, clipRect.centerX(), 0, nega ? highlightColors : shadowColors, gradientStops, Shader.TileMode.MIRROR);
	            
	            paint.reset();
		        paint.setShader(gradient);
                // Drawing only one side keeps that half of the band; drawing both sides keeps the
                // whole band.
                if (drawLeft && !drawRight)
                	clipRect.right = clipRect.centerX();
                else if (drawRight && !drawLeft)
                	clipRect.left = clipRect.centerX();
	            canvas.drawRect(clipRect, paint);
	        }
        }
	}

	/**
	 * 中央に定められたマスク画像で覆います。
	 * 領域は引数のサイズに対して描画の縮率を考慮して決定されます。
	 * @param canvas マスクを描く画像に対するキャンバスオブジェクト
	 * @param context イメージリソースを取得するための情報を持つコンテキスト
	 * @param clipSize 覆う領域のサイズ
	 * @param drawParams 描画サイズに対する変換を行うためのパラメータ
	 */
	public static void drawNgBadge(Canvas canvas, Context context, Rect clipSize, SheetDrawUtils.SheetDrawParams drawParams){
    	// A failed decode leaves ngBadge null, so the call returns without drawing and decoding is
    	// tried again on the next call.
    	if (ngBadge == null)
    		if ((ngBadge = BitmapUtils.decodeResource(context.getResources(), BackgroundResources.mor_ng)) == null)
    			return;
    	
    	// The badge is drawn as a square no larger than the clip's shorter side or the bitmap
    	// width. A 300 by 200 clip and a 256-pixel badge give a 200-pixel square centered in the
    	// clip.
    	int maxSize = Math.min(Math.min(clipSize.width(), clipSize.height()), ngBadge.getWidth());
    	
    	Rect bMapRect = new Rect(0, 0, ngBadge.getWidth(), ngBadge.getHeight());
    	Rect dest = new Rect(drawParams.getDrawPositionX(clipSize.centerX() - maxSize / 2), drawParams.getDrawPositionY(clipSize.centerY() - maxSize / 2), drawParams.getDrawPositionX(clipSize.centerX() - maxSize / 2 + maxSize), drawParams.getDrawPositionY(clipSize.centerY() - maxSize / 2 + maxSize));
    	Paint bmapPaint = new Paint();
    	bmapPaint.setFilterBitmap(true);
    	canvas.drawBitmap(ngBadge, bMapRect, dest, bmapPaint);
	}
	
	/**
	 * 指定された領域に対する左矢印を描画します。
	 * @param canvas 矢印を描く画像に対するキャンバスオブジェクト
	 * @param rect 矢印の領域
	 * @param color 描画に使う色
	 */
	static void drawLeftArrow(Canvas canvas, RectF rect, int color) {
		paint.reset();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		
		path.reset();
		// Apex at the left middle and base along the right edge; filling closes the path
		// implicitly.
		path.moveTo(rect.right, rect.top);
		path.lineTo(rect.left, rect.centerY());
		path.lineTo(rect.right, rect.bottom);
		
		canvas.drawPath(path, paint);
	}
	
	/**
	 * 指定された領域に対する右矢印を描画します。
	 * @param canvas 矢印を描く画像に対するキャンバスオブジェクト
	 * @param rect 矢印の領域
	 * @param color 描画に使う色
	 */
	static void drawRightArrow(Canvas canvas, RectF rect, int color) {
		paint.reset();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		
		path.reset();
		// Mirror of drawLeftArrow, with the apex at the right middle.
		path.moveTo(rect.left, rect.top);
		path.lineTo(rect.right, rect.centerY());
		path.lineTo(rect.left, rect.bottom);
		
		canvas.drawPath(path, paint);
	}
	
	/**
	 * Copies direction, ruby, column count, fonts, character size, spacing, text color and the
	 * hashira settings into the bookform.
	 */
	static void applySettingsToBookform(SheetParams sheetParams, Bookform bookform) {
		bookform.setTextDir(sheetParams.getDirection());
		bookform.setbRuby(sheetParams.getRuby());
		bookform.setDanNum(sheetParams.getAutoColumn());
		bookform.setfNoKanji(sheetParams.getKanjiFont());
		bookform.setfNoKana(sheetParams.getKanaFont());
		bookform.setfNoRoman(sheetParams.getKanjiFont());
		bookform.setCharSizeH(sheetParams.getCharacterSize());
		bookform.setCharSizeW(sheetParams.getCharacterSize());
		bookform.setJiOkuri(sheetParams.getCharactorFeed());
		bookform.setGyoOkuri(sheetParams.getLineFeed());
		bookform.setCharColor(sheetParams.getTextColor());
		bookform.setPlaceHashira(sheetParams.getPlaceHashira());
		bookform.setShowHashira(sheetParams.getShowHashira());
	}

	/**
	 * bookform に保持されているノンブルの表示位置と表示状態を sheetParams に読み込ませる。
	 * 
	 * @param bookform ノンブルの表示位置(左柱、右柱、左右、なし)が記録されている bookform
	 * @param sheetParams ノンブルの表示位置(左柱、右柱、左右、なし)を読み込む sheetParams
	 */
	public static void readSettingsFromBookform(Bookform bookform, SheetParams sheetParams) {
		// Only hashira placement and visibility are read back.
		sheetParams.setPlaceHashira(bookform.getPlaceHashira());
		sheetParams.setShowHashira(bookform.getShowHashira());
	}
	
	/**
	 * Returns true only when the method lookup succeeds; a SecurityException or
	 * NoSuchMethodException yields false.
	 */
	private static boolean hasVideoPosterApi() {
		boolean result = false;
		try {
			WebChromeClient.class.getMethod("getDefaultVideoPoster", new Class[0]);
			result = true;
		}
		catch (SecurityException ignore) { }
		catch (NoSuchMethodException ignore) { }
		return result;
	}
}
