package jp.co.dalvozo.mecl;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Supplies image data to the drawing helpers. A null array means no data: images fall back to
 * drawAlternateImage, videos to a black box, and gaiji to nothing.
 */
public interface SheetDrawUtils$SheetDrawCallback {
    byte[] getGaijiByteArray(SheetGaijiInfo gi);

    byte[] getImageByteArray(SheetImgInfo imgInfo, int page);

    byte[] getVideoPosterByteArray(SheetVideoInfo vi);

    void drawAlternateImage(Canvas canvas, Rect rcInfoDst,
            SheetDrawUtils$SheetDrawParams drawParams);
}
