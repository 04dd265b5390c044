/*
 * Supplies the sheet renderer with image, external-character and video-poster bytes, read through
 * ContentLoader from the activity's resource source and content session. When asked for an
 * alternate image, it draws a badge through SheetRenderHelper instead. Each call is a stateless
 * lookup, and the only state kept is the activity reference.
 */
package jp.co.dalvozo.mcbook;

import android.graphics.Canvas;
import android.graphics.Rect;

import jp.co.dalvozo.mcbook.sheet.SheetRenderHelper;
import jp.co.dalvozo.mecl.SheetDrawUtils;
import jp.co.dalvozo.mecl.SheetGaijiInfo;
import jp.co.dalvozo.mecl.SheetImgInfo;
import jp.co.dalvozo.mecl.SheetVideoInfo;

class MainActivitySheetDrawCallback implements SheetDrawUtils.SheetDrawCallback {
    final MainActivity activity;

    MainActivitySheetDrawCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void drawAlternateImage(Canvas canvas, Rect rect, SheetDrawUtils.SheetDrawParams sheetDrawParams) {
        SheetRenderHelper.drawNgBadge(canvas, this.activity, rect, sheetDrawParams);
    }

    @Override
    public byte[] getGaijiByteArray(SheetGaijiInfo sheetGaijiInfo) {
        return ContentLoader.loadGaiji(this.activity.resourceSource, this.activity.contentSession, sheetGaijiInfo.getpImgFile());
    }

    @Override
    public byte[] getImageByteArray(SheetImgInfo sheetImgInfo, int i) {
        // The group mode picks the loader. Mode 1 loads at the image rectangle's width and height,
        // mode 2 passes the fixed argument 326, and mode 3 loads the i-th image by ordinal. Only
        // mode 3 uses i.
        switch (sheetImgInfo.getGroupmode()) {
            case 1:
                Rect imgRect = sheetImgInfo.getImgRect();
                return ContentLoader.loadImageAt(this.activity.resourceSource, this.activity.contentSession, sheetImgInfo.getpImgFile(), imgRect.width(), imgRect.height());
            case 2:
                return ContentLoader.loadImage(this.activity.resourceSource, this.activity.contentSession, sheetImgInfo.getpImgFile(), 326);
            case 3:
                return ContentLoader.loadImageByOrdinal(this.activity.resourceSource, this.activity.contentSession, sheetImgInfo.getpImgFile(), i);
            default:
                // Any other mode tries a lookup by key first and falls back to the 326 load only
                // when that lookup returns null.
                byte[] loadImage = ContentLoader.loadImageByKey(this.activity.resourceSource, this.activity.contentSession, sheetImgInfo.getpImgFile());
                if (loadImage != null) {
                    return loadImage;
                }
                return ContentLoader.loadImage(this.activity.resourceSource, this.activity.contentSession, sheetImgInfo.getpImgFile(), 326);
        }
    }

    @Override
    public byte[] getVideoPosterByteArray(SheetVideoInfo sheetVideoInfo) {
        // A null poster name yields null; otherwise the same key-then-fallback order as the
        // default image case applies.
        String str = sheetVideoInfo.getpPosterFile();
        if (str != null) {
            byte[] loadImageByKey = ContentLoader.loadImageByKey(this.activity.resourceSource, this.activity.contentSession, str);
            if (loadImageByKey != null) {
                return loadImageByKey;
            }
            return ContentLoader.loadImage(this.activity.resourceSource, this.activity.contentSession, str, 326);
        }
        return null;
    }
}
