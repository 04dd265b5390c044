/*
 * Wraps an Android Bitmap as a drawable image. Factories build it from a size, a resource or raw
 * bytes, or by rotating or scaling another image. getGraphics gives a Graphics that draws straight
 * into the bitmap. Size, pixel access and recycle all work on the bitmap that getBitmap returns.
 */
package jp.co.telteno.android.bsreader.graphics;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class Image extends BitmapDrawable {
	public Image(Bitmap drawable) {
		super(drawable);
	}
	public Image(InputStream drawable) {
		super(drawable);
	}
	public Image(String path) {
		super(path);
	}
	/**
	 * 空の画像を作る
	 *
	 * @param nWidth
	 * @param nHeight
	 */
	public static Image createImage(int nWidth, int nHeight) {
		// RGB_565 stores 16 bits per pixel and has no alpha channel.
		Bitmap mImage = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.RGB_565);
		return new Image(mImage);
	}
	/**
	 * リソースから画像を生成する MIDPﾗｯﾊﾟｰ
	 *
	 * @param res
	 * @param nDrawableID
	 */
	public static Image createImage(Resources res, int nDrawableID) {
		// The cast throws ClassCastException unless the resource is a bitmap drawable, and the new
		// image wraps that drawable's own bitmap.
		BitmapDrawable tmpDrawable = (BitmapDrawable) res.getDrawable(nDrawableID);
		return new Image(tmpDrawable.getBitmap());
	}
	/**
	 * 指定画像を角度で描画 MIDPﾗｯﾊﾟｰ
	 *
	 * @param img
	 * @param angle
	 */
	public static Image createImage(Image img, float angle) {
		Matrix mat = new Matrix();
		mat.postRotate(angle);
		// The result is sized to the rotated bounds, so a 100x50 image turned 90 degrees becomes
		// 50x100; true asks for filtering.
		Bitmap bmpNew = Bitmap.createBitmap(img.getBitmap(), 0, 0,
				img.getBitmap().getWidth(), img.getBitmap().getHeight(),
				mat, true);
		return new Image(bmpNew);
	}
	/**
	 * 指定バイト領域から画像を作成する
	 *
	 * @param rawPicData
	 * @param i
	 * @param nLen
	 */
	public static Image createImage(byte[] rawPicData, int i, int nLen) {
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(rawPicData, i, nLen);
		return new Image(byteArrayInputStream);
	}
	/**
	 * 画像縮小処理 MIDPﾗｯﾊﾟｰ
	 *
	 * @param rawPicData
	 * @param i
	 * @param nLen
	 * @param nScale
	 */
	public static Image createImage(byte[] rawPicData, int i, int nLen,
			int nScale) {
		Matrix mat = new Matrix();
		// nScale is a percentage and 100.0 forces floating division: 50 gives 0.5, so a 200x120
		// picture becomes 100x60.
		float x = (float) (nScale / 100.0);
		float y = (float) (nScale / 100.0);
		mat.postScale(x, y);

		// Decodes nLen bytes starting at offset i; if they are not an image the result is null and
		// the next statement throws NullPointerException.
		Bitmap tmpBmp = BitmapFactory.decodeByteArray(rawPicData, i, nLen);
		Bitmap tmpBmpScal = Bitmap.createBitmap(tmpBmp, 0, 0,
				tmpBmp.getWidth(), tmpBmp.getHeight(), mat, true);
		return new Image(tmpBmpScal);
	}
	/**
	 * スケール中間補間処理付きで画像縮小処理 MIDPﾗｯﾊﾟｰ
	 *
	 * @param image
	 * @param nWidth
	 * @param nHeight
	 * @param bFlag
	 *            フィルタ処理を行うか
	 */
	public static Image createScaledBitmap(Image image, int nWidth,
			int nHeight, boolean bFlag) {
		// Stretches to exactly nWidth by nHeight, so the aspect ratio is not kept.
		Bitmap tmpBmpScal = Bitmap.createScaledBitmap(image.getBitmap(),nWidth, nHeight, bFlag);
		return new Image(tmpBmpScal);
	}
	/**
	 * グラフィックスを取得する
	 */
	public Graphics getGraphics() {
		// Each call builds a new Graphics on this bitmap; Canvas needs a mutable bitmap, such as
		// one made by createImage(width, height).
		return new Graphics(super.getBitmap());
	}
	/**
	 * 画像の高さ
	 */
	public int getHeight() {
		return super.getBitmap().getHeight();
	}
	/**
	 * 画像の幅
	 */
	public int getWidth() {
		return super.getBitmap().getWidth();
	}
	/**
	 * 画像を破棄する。
	 *
	 */
	public void recycle() {
		// After recycling, this image's pixels must not be drawn or read again.
		if(getBitmap()!=null) {
			getBitmap().recycle();
		}
	}
	public void getPixels(int[] pixels,int threshold,int offset, int x, int y, int width, int height) {
		getBitmap().getPixels(pixels, threshold, offset, x, y, width, height);
	}
	public void setPixels(int[] pixels,int threshold,int offset, int x, int y, int width, int height) {
		getBitmap().setPixels(pixels, threshold, offset, x, y, width, height);
	}
}
