/*
 * Holds one GIF frame: its bitmap and the delay value stored with it.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.graphics.Bitmap;

/**
 * GIFのフレームデータです.
 */
class GifFrame {
    public Bitmap image;
    public int delay;

    public GifFrame(Bitmap im, int del) {
        image = im;
        delay = del;
    }
}
