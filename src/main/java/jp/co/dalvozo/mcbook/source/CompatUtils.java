package jp.co.dalvozo.mcbook.source;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;

/**
 * 互換性ライブラリ向けの補助クラス
 */
public class CompatUtils {

    /**
     * Drawableの取得
     * @param res           リソースオブジェクト
     * @param id            リソースID
     * @param theme         テーマ
     * @return  Drawableオブジェクト
     */
    public static Drawable getDrawableCompat(final Resources res, final int id, final Resources.Theme theme) {

        return res.getDrawable(id, theme);
    }

    /**
     * 物理スクリーンの解像度を取得
     * @param display       表示デバイス
     * @param outMetrics    ディスプレイメトリック
     */
    public static void getRealMetricsCompat(Display display, DisplayMetrics outMetrics) {

        display.getRealMetrics(outMetrics);
    }

    /**
     * システムUIの可視性を設定
     * @param view      View
     * @param visibility    可視性
     */
    public static void setSystemUiVisibilityCompat(final View view, int visibility) {

        // If the platform lacks the method, the NoSuchMethodError is swallowed, so the call does
        // nothing instead of crashing.
        try {
            view.setSystemUiVisibility(visibility);

        } catch (NoSuchMethodError e) {

        }
    }

    /**
     * Viewのレンダタイプを設定
     * @param view      View
     * @param layerType    レンダタイプ
     * @param paint     paint
     */
    public static void setLayerTypeCompat(final View view, int layerType, Paint paint) {

        try {
            // Same fallback: ignored where setLayerType is missing.
            view.setLayerType(layerType, paint);

        } catch (NoSuchMethodError e) {

        }
    }

    /**
     * FitsSystemWindowsの設定
     * @param view      View
     * @param fitSystemWindows  設定
     */
    public static void setFitsSystemWindowsCompat(final View view, boolean fitSystemWindows) {

        try {
            // Same fallback: ignored where setFitsSystemWindows is missing.
            view.setFitsSystemWindows(fitSystemWindows);

        } catch (NoSuchMethodError e) {

        }
    }

    /**
     * PluginStateの設定
     * @param settings      WebSettings
     * @param state         PluginState
     */
    public static void setPluginStateCompat(final WebSettings settings, WebSettings.PluginState state) {

        try {
            // Same fallback: ignored where setPluginState is missing.
            settings.setPluginState(state);

        } catch (NoSuchMethodError e) {

        }
    }

    /**
     * 画像アルファの設定
     * @param imageView     ImageView
     * @param alpha         アルファ
     */
    public static void setImageAlphaCompat(final ImageView imageView, int alpha) {

        try {
            // Same fallback: ignored where setImageAlpha is missing.
            imageView.setImageAlpha(alpha);

        } catch (NoSuchMethodError e) {

        }
    }

    /**
     * マルチウィンドウモードの確認
     * @param activity         Activityオブジェクト
     * @return マルチウィンドウ表示有無
     */
    @TargetApi(24)
    public static boolean isInMultiWindowModeCompat(final Activity activity) {

        // Below API 24 this returns false without calling the method. A missing method on a later
        // version also gives false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                return activity.isInMultiWindowMode();

            } catch (NoSuchMethodError e) {

            }
        }

        return false;
    }
}
