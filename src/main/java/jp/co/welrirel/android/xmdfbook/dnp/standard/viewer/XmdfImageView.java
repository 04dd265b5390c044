/*
 * Shows one decoded image with pan and zoom. A child XmdfImage fills the layout and forwards
 * drags, while minus and plus buttons at the top right step the zoom. The parts share the bitmap,
 * zoomRate as a percentage, and bitmapX and bitmapY as the top-left corner of the scaled image.
 * Every change goes through move, which clamps the position and invalidates the child so that
 * draw(Canvas) repaints. Holding a button repeats the step through run, and release stops the
 * repeats and frees the bitmap and views.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.reader.ids.DrawableIds;
import jp.co.welrirel.android.utility.LogManager;

/**
 * Image画像を表示するViewのクラス。<br>
 */
public class XmdfImageView extends RelativeLayout implements OnTouchListener, Runnable {

    /** プラスボタン */
    private Button zoomInButton;
    /** マイナスボタン */
    private Button zoomOutButton;
    /** ズームを縮小する最小値 */
    private static final int minimumZoomScale = 100;
    /** ズームを拡大する最大値 */
    private static final int maximumZoomScale = 500;
    /** Bitmap変数 */
    Bitmap bitmap;
    /** ズーム値 */
    int zoomRate;
    /** 表示位置X */
    int bitmapX;
    /** 表示位置Y */
    int bitmapY;
    /** 拡大・縮小状態判定用 */
    private boolean isPlus;
    /** 画像の出力ビュー */
    private XmdfImage imageView;
    /** ボタングループ */
    private LinearLayout buttonGroup;
    /** 親クラス */
    ViewerActivity parentActivity;

    /**
     * コンストラクタ<br>
     * @param context
     *            Context
     * @param image
     *            byte[] 画像データ
     * @param screenWidth
     *            int 表示幅
     * @param screenHeight
     *            int 表示高さ
     */
    public XmdfImageView(Context context, byte[] image, int screenWidth, int screenHeight) {
        super(context);
        LogManager.push("XmdfImage#XmdfImage()");
        LogManager.log("fileSize = " + image.length);
        // The context has to be a ViewerActivity or the cast throws; it is kept for
        // exitGraphicMode and serves as the context of the buttons.
        parentActivity = (ViewerActivity) context;

        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inPreferredConfig = Bitmap.Config.ARGB_8888;
        bitmap = BitmapFactory.decodeByteArray(image, 0, image.length, option);

        // 画面に収まるズーム値を10%単位で求め、縮小した上で最小値・最大値の範囲に収める
        int baseZoomScaleW = (int) (((float) (screenWidth + 0 - 0) / bitmap.getWidth()) * 10.0f) * 10;
        int baseZoomScaleH = (int) (((float) (screenHeight + 0 - 0) / bitmap.getHeight()) * 10.0f) * 10;
        // Example for a 720x1280 screen and a 600x800 bitmap: width gives (int)(1.2*10)*10 = 120,
        // height gives (int)(1.6*10)*10 = 160, the smaller value 120 is capped to 100, and
        // (int)(100*0.15)*10 = 150.
        zoomRate = (baseZoomScaleW < baseZoomScaleH) ? baseZoomScaleW : baseZoomScaleH;
        if (zoomRate > 100) {
            zoomRate = 100;
        }
        // zoomRate is at most 100 here, so this step gives at most 150; the starting zoom always
        // ends up in 100..150 and the upper clamp never applies to it.
        zoomRate = (int) (zoomRate * 0.15) * 10;
        if (zoomRate < minimumZoomScale) {
            zoomRate = minimumZoomScale;
        } else if (zoomRate > maximumZoomScale) {
            zoomRate = maximumZoomScale;
        }

        // Centres the scaled image; in the example, bitmapX = (720 - 900)/2 = -90 and bitmapY =
        // (1280 - 1200)/2 = 40.
        bitmapX = (screenWidth - (bitmap.getWidth() * zoomRate / 100)) / 2;
        bitmapY = (screenHeight - (bitmap.getHeight() * zoomRate / 100)) / 2;

        RelativeLayout.LayoutParams prm = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        imageView = new XmdfImage(this, getContext());
        addView(imageView, prm);

        prm = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        prm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        prm.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        buttonGroup = new LinearLayout(parentActivity);
        buttonGroup.setOrientation(LinearLayout.HORIZONTAL);
        addView(buttonGroup, prm);

        zoomInButton = new Button(parentActivity);
        zoomInButton.setBackgroundResource(DrawableIds.s_custom_button_plus);
        // Both buttons use this object's onTouch instead of click listeners, so a held press can
        // repeat the zoom.
        zoomInButton.setOnTouchListener(this);

        zoomOutButton = new Button(parentActivity);
        zoomOutButton.setBackgroundResource(DrawableIds.s_custom_button_minus);
        zoomOutButton.setOnTouchListener(this);

        LinearLayout.LayoutParams prmb = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        prmb.setMargins(0, 10, 10, 0);
        // zoomOut is added before zoomIn, so minus sits left of plus in the top-right group, each
        // with 10-pixel top and right margins.
        buttonGroup.addView(zoomOutButton, prmb);
        buttonGroup.addView(zoomInButton, prmb);
        LogManager.log("view=" + imageView + ", zoomIn=" + zoomInButton + ", zoomOut=" + zoomOutButton);
        LogManager.pop();
    }

    /**
     * 描画する<br>
     */
    public void draw() {
        // Only invalidates the child surface; the repaint comes later through XmdfImage.draw,
        // which calls draw(Canvas) below.
        imageView.invalidate();
    }

    /*
     * (非 Javadoc)
     *
     * @see android.view.View#draw(android.graphics.Canvas)
     */
    @Override
    public void draw(Canvas c) {
        if (bitmap != null) {

            float zoomScale = zoomRate / (float) 100;

            c.drawColor(Color.WHITE);
            Matrix mx = new Matrix();
            // The matrix scales before it translates, so bitmapX and bitmapY are screen pixels of
            // the scaled top-left corner and are not scaled themselves.
            mx.postScale(zoomScale, zoomScale);
            mx.postTranslate(bitmapX, bitmapY);
            c.drawBitmap(bitmap, mx, new Paint());
        }
    }

    /**
     * 画像を移動する<br>
     * @param x
     *            X座標
     * @param y
     *            Y座標
     */
    public void move(int x, int y) {
        // Returns at once after release has cleared the child surface.
        if (imageView == null) {
            return;
        }
        int imageViewWidth = imageView.getWidth();
        int imageViewHeight = imageView.getHeight();
        if (bitmap != null) {
            bitmapX = bitmapX + x;
            bitmapY = bitmapY + y;

            float zoomScale = zoomRate / (float) 100;
            // On each axis only an edge pulled inside the view is corrected. Example with a
            // 720-pixel view and a 900-pixel scaled width: from -90, a drag of -300 gives -390
            // with the right edge at 510, so the image aligns right at 720 - 900 = -180; a drag of
            // +150 gives 60 with the right edge at 960, so it snaps to 0.
            if ((bitmapX < 0) && ((bitmapX + (bitmap.getWidth() * zoomScale)) < imageViewWidth)) {
                // A scaled image narrower than the view goes to the left edge here but to the
                // right edge in the branch below, depending on the side it crossed.
                if (bitmap.getWidth() * zoomScale < imageViewWidth) {
                    bitmapX = 0;
                } else {
                    bitmapX = (int) (imageViewWidth - (bitmap.getWidth() * zoomScale));
                }
            } else if ((bitmapX > 0) && ((bitmapX + (bitmap.getWidth() * zoomScale)) > imageViewWidth)) {
                if (bitmap.getWidth() * zoomScale < imageViewWidth) {
                    bitmapX = (int) (imageViewWidth - (bitmap.getWidth() * zoomScale));
                } else {
                    bitmapX = 0;
                }
            }

            // The vertical axis follows the same rules, using heights.
            if ((bitmapY < 0) && ((bitmapY + (bitmap.getHeight() * zoomScale)) < imageViewHeight)) {
                if (bitmap.getHeight() * zoomScale < imageViewHeight) {
                    bitmapY = 0;
                } else {
                    bitmapY = (int) (imageViewHeight - (bitmap.getHeight() * zoomScale));
                }
            } else if ((bitmapY > 0) && ((bitmapY + (bitmap.getHeight() * zoomScale)) > imageViewHeight)) {
                if (bitmap.getHeight() * zoomScale < imageViewHeight) {
                    bitmapY = (int) (imageViewHeight - (bitmap.getHeight() * zoomScale));
                } else {
                    bitmapY = 0;
                }
            }

            // Every move, including move(0, 0) after a zoom step, ends with a repaint request.
            draw();
        }
    }

    /*
     * (非 Javadoc)
     *
     * @see android.view.View.OnTouchListener#onTouch(android.view.View,
     * android.view.MotionEvent)
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returns false only on release or cancel, so the button's own handling also sees those
        // events; every other action is consumed.
        boolean result = true;
        // The first step happens at once on press. run repeats it after 200 ms and then every 60
        // ms until ACTION_UP or ACTION_CANCEL removes the callback. zoomRate stays a multiple of
        // 10 within 100..500.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A view that is neither button keeps the previous isPlus, which starts out false.
            if (view == zoomInButton) {
                isPlus = true;
            } else if (view == zoomOutButton) {
                isPlus = false;
            }
            if (isPlus) {
                if (zoomRate < maximumZoomScale) {
                    zoomRate += 10;
                }
            } else {
                if (zoomRate > minimumZoomScale) {
                    zoomRate -= 10;
                }
            }
            // move(0, 0) re-clamps the position for the new scale and repaints; the zoom step
            // itself leaves the top-left corner in place.
            view.setSelected(true);
            move(0, 0);
            postDelayed(this, 200);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(this);
            view.setSelected(false);
            result = false;
        }
        return result;
    }

    /*
     * (非 Javadoc)
     *
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // Steps in the direction of the last press and reposts itself, so it keeps running until
        // onTouch or release removes it; at a limit it only repaints.
        if (isPlus) {
            if (zoomRate < maximumZoomScale) {
                zoomRate += 10;
            }
        } else {
            if (zoomRate > minimumZoomScale) {
                zoomRate -= 10;
            }
        }
        move(0, 0);
        postDelayed(this, 60);
    }

    /**
     * 解放する<br>
     */
    public void release() {
        LogManager.push("XmdfImageView#release()");
        // Pending repeats are removed first, so run cannot step the zoom after the views and
        // bitmap are gone.
        removeCallbacks(this);
        removeAllViews();
        if (null != buttonGroup) {
            buttonGroup.removeAllViews();
        }
        if (null != bitmap) {
            if (!bitmap.isRecycled()) {
                // Recycling frees the pixel memory at once; setting the field to null then makes
                // draw and move skip the recycled bitmap.
                bitmap.recycle();
            }
            bitmap = null;
        }
        if (null != imageView) {
            imageView = null;
        }
        if (null != zoomInButton) {
            zoomInButton = null;
        }
        if (null != zoomOutButton) {
            zoomOutButton = null;
        }
        if (null != buttonGroup) {
            buttonGroup = null;
        }
        LogManager.pop();
    }
}
