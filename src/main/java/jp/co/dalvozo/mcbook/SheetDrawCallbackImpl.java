/*
 * Supplies the drawing engine with bytes for gaiji glyphs, images and video posters. Each is
 * loaded through ContentLoader from the manager's content source and current page state. Alternate
 * images draw nothing.
 */
package jp.co.dalvozo.mcbook;

import android.graphics.Canvas;
import android.graphics.Rect;

import jp.co.dalvozo.mecl.SheetDrawUtils;
import jp.co.dalvozo.mecl.SheetGaijiInfo;
import jp.co.dalvozo.mecl.SheetImgInfo;
import jp.co.dalvozo.mecl.SheetVideoInfo;

class SheetDrawCallbackImpl implements SheetDrawUtils.SheetDrawCallback
{
    final MCBookImageManager manager;
    SheetDrawCallbackImpl(MCBookImageManager imageManager)
    {
        manager = imageManager;
    }

    @Override
    public void drawAlternateImage(Canvas canvas, Rect rect, SheetDrawUtils.SheetDrawParams sheetDrawParams) {
    }

    @Override // jp.co.dalvozo.mecl.SheetDrawUtils.SheetDrawCallback
    public byte[] getGaijiByteArray(SheetGaijiInfo sheetGaijiInfo) {
        return ContentLoader.loadGaiji(manager.contentSource, manager.bookSession.getPageState(), sheetGaijiInfo.getpImgFile());
    }

    /**
     * Chooses the loader by group mode. Mode 1 loads at the image rectangle's width and height;
     * mode 3 loads by ordinal i; mode 2 loads with argument 326. Any other mode tries
     * loadImageByKey first and falls back to the same 326 load only when that returns null. Mode 3
     * returns whatever loadImageByOrdinal gives, with no fallback.
     */
    @Override // jp.co.dalvozo.mecl.SheetDrawUtils.SheetDrawCallback
    public byte[] getImageByteArray(SheetImgInfo sheetImgInfo, int i) {
        byte[] loadImage;
        int groupmode = sheetImgInfo.getGroupmode();
        if (groupmode != 1) {
            if (groupmode != 2) {
                if (groupmode != 3) {
                    loadImage = ContentLoader.loadImageByKey(manager.contentSource, manager.bookSession.getPageState(), sheetImgInfo.getpImgFile());
                    if (loadImage != null) {
                        return loadImage;
                    }
                } else {
                    return ContentLoader.loadImageByOrdinal(manager.contentSource, manager.bookSession.getPageState(), sheetImgInfo.getpImgFile(), i);
                }
            }
            loadImage = ContentLoader.loadImage(manager.contentSource, manager.bookSession.getPageState(), sheetImgInfo.getpImgFile(), 326);
        } else {
            Rect imgRect = sheetImgInfo.getImgRect();
            loadImage = ContentLoader.loadImageAt(manager.contentSource, manager.bookSession.getPageState(), sheetImgInfo.getpImgFile(), imgRect.width(), imgRect.height());
        }
        return loadImage;
    }

    /**
     * No poster file gives null. Otherwise the keyed lookup is tried before the 326 load, as for
     * unmatched image group modes.
     */
    @Override // jp.co.dalvozo.mecl.SheetDrawUtils.SheetDrawCallback
    public byte[] getVideoPosterByteArray(SheetVideoInfo sheetVideoInfo) {
        String pPosterFile = sheetVideoInfo.getpPosterFile();
        if (pPosterFile != null) {
            byte[] loadImageByKey = ContentLoader.loadImageByKey(manager.contentSource, manager.bookSession.getPageState(), pPosterFile);
            return loadImageByKey == null ? ContentLoader.loadImage(manager.contentSource, manager.bookSession.getPageState(), pPosterFile, 326) : loadImageByKey;
        } else {
            return null;
        }
    }
}
