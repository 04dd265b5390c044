/*
 * Draws onto a ScreenBuffer's canvas: ARGB pixel arrays as images or rotated glyph bitmaps, single
 * characters in the DependManager typeface, lines, filled rectangles and copies of one screen
 * region to another. The transformed draws save the canvas, clip, replace its matrix, draw and
 * restore, so no clip or matrix carries into later calls. Every method returns 0 except
 * DRx_drawCharXY2, which returns -1 when the buffer has no canvas.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.depend;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import jp.co.welrirel.android.xmdfbook.dnp.standard.viewer.ScreenBuffer;
import jp.co.welrirel.xmdf.xmdfng.util.LastErrorManager;

/**
 * DRx系API依存コード
 */
public class DRx_depend {

    public static int DRx_drawImageXY2(
            int[] data,
            int x,
            int y,
            int width,
            int height,
            int clipLeft,
            int clipTop,
            int clipRight,
            int clipBottom,
            boolean magni,
            ScreenBuffer scrnbuf) {

        // data must hold at least width times height ARGB pixels for createBitmap.
        Canvas canvas = scrnbuf.getCanvas();

        canvas.save();

        // 描画する画像データを作成する
        Bitmap button =
                Bitmap.createBitmap(
                        data,
                        width,
                        height,
                        Bitmap.Config.ARGB_8888);


        // クリッピング領域を設定する
        canvas.clipRect(new Rect(clipLeft, clipTop, clipRight, clipBottom));  // クリッピング領域を設定する


        // 画像の変形設定を行う
        Matrix matrix = new Matrix();
        // The clip was set before the matrix, so its edges are in the coordinates in effect before
        // setMatrix. Scale precedes the translate, so (x, y) stays the image's top-left corner: a
        // 10x10 image with magni covers x to x+20.
        if(magni) {
            matrix.postScale(2.0f, 2.0f);
        }
        matrix.postTranslate(x, y);
        // setMatrix replaces any matrix already on the canvas rather than combining with it.
        canvas.setMatrix(matrix);

        Paint paint = new Paint();

        // 画像を描画する
        canvas.drawBitmap(button, 0, 0, paint);

        // クリップと画像の変形設定を解除する
        canvas.restore();

        // 作成したビットマップデータを解放する
        button.recycle();

        return 0;
    }

    public static int DRx_drawGCharXY2(
            int[] data,
            int x,
            int y,
            int width,
            int height,
            int clipLeft,
            int clipTop,
            int clipRight,
            int clipBottom,
            int angle,
            boolean magni,
            ScreenBuffer scrnbuf) {
        Canvas canvas = scrnbuf.getCanvas();
        canvas.save();

        // 描画する画像データを作成する
        Bitmap bitmap =
                Bitmap.createBitmap(
                        data,
                        width,
                        height,
                        Bitmap.Config.ARGB_8888);


        // クリッピング領域を設定する
        canvas.clipRect(new Rect(clipLeft, clipTop, clipRight, clipBottom));


        // 画像の変形設定を行う
        Matrix matrix = new Matrix();
        // Shifting by half the size puts the bitmap's centre at the origin, so rotation by angle
        // degrees and the optional doubling happen about that centre, and the final translate
        // lands it on (x, y). The halves use integer division, so a width of 15 shifts by -7.
        matrix.postTranslate(-width / 2, -height / 2);
        matrix.postRotate(angle);
        if(magni) {
            matrix.postScale(2.0f, 2.0f);
        }
        matrix.postTranslate(x, y);
        canvas.setMatrix(matrix);
        

        Paint paint = new Paint();

        // 画像を描画する
        canvas.drawBitmap(bitmap, 0, 0, paint);


        // クリップと画像の変形設定を解除する
        canvas.restore();


        // 作成したビットマップデータを解放する
        bitmap.recycle();

        return 0;
    }

    public static int DRx_drawCharXY2(
            float x,
            float y,
            int width,
            int height,
            boolean clip,
            int clipLeft,
            int clipTop,
            int clipRight,
            int clipBottom, 
            int code,
            int textColor,
            int bgColor,
            int angle,
            boolean halfDraw,
            boolean rtlMode,
            ScreenBuffer scrnbuf) {

        // Canvasを取得する
        Canvas canvas = scrnbuf.getCanvas();

        // Canvasを所得できない場合は処理終了
        if(canvas == null) {
            // With no canvas, the error is recorded in LastErrorManager and -1 is returned before
            // anything is drawn.
            LastErrorManager.setLastError(LastErrorManager.KIND_VIEWER, LastErrorManager.LEGACY_DRX_DEPEND_JAVA, 0);
            return -1;
        }

        // 作成失敗があるかもしれないのでここでローカル変数を初期化する
        String string = null;
        Paint textPaint = null;

        // The code is cast to a single char, so only its low 16 bits form the one-character
        // string. Any exception in this block is swallowed and 0 is still returned.
        try {

            // 描画する文字列をローカル変数に格納する
            string = new String(new char[] {(char)code});

            // フォントデータを格納
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Text size is the cell height in pixels; the typeface is whatever
            // DependManager.setFont last chose.
            textPaint.setTypeface(DependManager.instance().getTypeface());

            // フォントサイズを設定する
            textPaint.setTextSize(height);

            // アンチエイリアスを設定する
            textPaint.setAntiAlias(true);

            // 文字色を設定する
            textPaint.setColor(textColor);


            // 現在の設定を保存する
            canvas.save();

            // 指定があればクリッピング領域を設定する
            if(clip) {
                canvas.clipRect(new Rect(clipLeft, clipTop, clipRight, clipBottom));
            }


            // 文字列の変形設定を行う
            Matrix matrix = new Matrix();
            // As in DRx_drawGCharXY2, the cell is centred on the origin before rotating. rtlMode
            // then mirrors it left to right about that centre, and the last translate puts the
            // centre at (x, y).
            matrix.postTranslate(-width / 2, -height / 2);
            matrix.postRotate(angle);
            if(rtlMode) {
                // 左右を反転する
                matrix.postScale(-1.0f, 1.0f);
            }
            matrix.postTranslate(x, y);
            canvas.setMatrix(matrix);

            // 文字列を描画する
            canvas.drawText(
                    string,
                    0,
                    -textPaint.ascent(),
                    textPaint);


            // 指定があれば1ピクセルずらして文字列出力をもう一回行う
            if(halfDraw) {
                // A baseline at minus ascent puts the glyph's top at the cell's top edge; this
                // second pass, one pixel to the right, thickens the strokes.
                canvas.drawText(
                    string,
                    1,
                    -textPaint.ascent(),
                    textPaint);
            }

            // クリップと文字列の変形設定を解除する
            canvas.restore();

        } catch (Exception e) {
        }

        return 0;
    }

    public static int DRx_drawLineXY2(
            int startX, 
            int startY, 
            int endX, 
            int endY, 
            int lineColor, 
            ScreenBuffer scrnbuf) {

        // 描画する線の色を設定するPaintデータを作成する
        Paint paint = new Paint();
        // The same paint colours both the line and an extra point at (endX, endY), so the end
        // pixel is painted as well.
        paint.setColor(lineColor);

        // Canvasを取得する
        Canvas canvas = scrnbuf.getCanvas();

        // 線を描画する
        canvas.drawLine(startX, startY, endX, endY, paint);

        // 線の終点を描画する
        canvas.drawPoint(endX, endY, paint);

        return 0;
    }

    public static int DRx_drawFillRectXY2(
            int left, 
            int top, 
            int right, 
            int bottom, 
            int color, 
            ScreenBuffer scrnbuf) {
        
        // 長方形をどのように塗るかを指定する
        Paint paint = new Paint();
        paint.setColor(color);
        
        // 作成したPaintデータを元に長方形を作成して描画する
        Canvas canvas = scrnbuf.getCanvas(); // Canvasの取得
        canvas.drawRect(left, top, right, bottom, paint); // CanvasにRectを登録して描画する
        
        return 0;
    }

    public static int DRx_BitBlt2(
            int dx, 
            int dy, 
            int nWidth, 
            int nHeight, 
            int sx, 
            int sy, 
            ScreenBuffer scrnbuf) {

        // 現在の表示画面を取得する
        Bitmap screenBitmap = scrnbuf.getBitmap();
        
        // X方向の表示データ作成サイズ計算
        int xSize;
        // The copy size is cut at the screen bitmap's edge. With an 800-pixel-wide bitmap, sx 700
        // and nWidth 200 gives 900, which is over 800, so xSize becomes 100; the height is cut the
        // same way.
        if(screenBitmap.getWidth() < (sx + nWidth)) {
            xSize = screenBitmap.getWidth() - sx;
        } else {
            xSize = nWidth;
        }

        // Y方向の表示データ作成サイズ計算
        int ySize;
        if(screenBitmap.getHeight() < (sy + nHeight)) {
            ySize = screenBitmap.getHeight() - sy;
        } else {
            ySize = nHeight;
        }
        

        // スクリーンに表示するための設定をする
        Canvas canvas = scrnbuf.getCanvas();
        Paint paint = new Paint();
        
        // 表示するデータを作成する
        Bitmap dispBitmap = Bitmap.createBitmap(scrnbuf.getBitmap(), sx, sy, xSize, ySize);
        
        // データを表示する
        canvas.drawBitmap(dispBitmap, dx, dy, paint);
        
        // 表示のために作成したデータを解放する
        dispBitmap.recycle();
        return 0;
    }
}
