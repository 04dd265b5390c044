/*
 * A plain View that paints one filled rectangle in the tap-area colour. setAreaSize sets the
 * rectangle, and it is drawn on every onDraw.
 */
package jp.co.seldevex.dnpiv.view.taparea;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;

import androidx.annotation.NonNull;

import app.reader.ids.ColorRes;

/**
 * タップエリア設定バーを表示するView
 */
public class TapAreaView extends View {

    /**
     * 描画用クラス
     */
    private ShapeDrawable areaDrawable = null;

    /**
     * コンストラクタ
     *
     * @param context アプリケーションコンテキスト
     */
    public TapAreaView(@NonNull final Context context) {
        super(context);
        areaDrawable = new ShapeDrawable();
        // With no shape set, a ShapeDrawable fills its whole bounds as a rectangle.
        areaDrawable.getPaint().setColor(getResources().getColor(ColorRes.v_dnpiv_tap_area_set));
    }

    @Override
    protected void onDraw(@NonNull final Canvas canvas) {
        super.onDraw(canvas);
        areaDrawable.draw(canvas);
    }

    /**
     * タップエリア表示範囲の設定
     *
     * @param rect 設定値
     */
    public void setAreaSize(@NonNull final Rect rect) {
        // Only the bounds change here. Callers must invalidate the view to see the change, as
        // resizeTapArea does.
        areaDrawable.setBounds(rect.left, rect.top, rect.right, rect.bottom);
    }
}
