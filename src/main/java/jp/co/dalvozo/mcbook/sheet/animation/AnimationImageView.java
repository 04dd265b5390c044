/*
 * ImageView that remembers the bitmap last passed to setImageBitmap and draws only while one is
 * set. It holds that bitmap's monitor while drawing, so code locking the same bitmap cannot run
 * alongside the draw.
 */
package jp.co.dalvozo.mcbook.sheet.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;

class AnimationImageView extends ImageView {
    private Bitmap bitmap;

    AnimationImageView(SimpleAnimator simpleAnimator, Context context) {
        super(context);
        this.bitmap = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (this.bitmap != null) {
            synchronized (this.bitmap) {
                super.onDraw(canvas);
            }
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
    }
}
