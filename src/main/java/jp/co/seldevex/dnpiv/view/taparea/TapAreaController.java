/*
 * Sizes and draws the two adjustable tap zones for the tap-area settings screen, and sorts taps
 * into those zones using the saved width. setupViews must run first. It creates the two
 * TapAreaView overlays inside the adjustment layout and derives the seek bar's range from 10–40%
 * of one screen dimension. It also attaches a TapAreaSeekListener, which calls resizeTapArea each
 * time the bar moves. resizeTapArea turns a seek position into two rectangles: strips at the top
 * and bottom, or strips on the left and right edges. The static getTapAreaWidth and classifyTap
 * work only from the stored screen size and the saved single-tap range.
 */
package jp.co.seldevex.dnpiv.view.taparea;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;

import app.reader.ids.ResourceIds;
import app.viewer.settings.ViewerSetting;
import app.view.SwitchState;
import app.view.TapZone;
import app.view.ViewSettings;

/**
 * タップエリア設定機能のコントローラクラス
 */
public class TapAreaController {

    /**
     * 画面幅割合
     */
    private static final int TAP_AREA_WIDTH_PERCENT = 20;

    /**
     * 左側最小幅割合
     */
    private static final int MIN_WIDTH_PERCENT = 10;

    /**
     * 左側最大幅割合
     */
    private static final int MAX_WIDTH_PERCENT = 40;

    /**
     * タップエリア操作用レイアウト
     */
    RelativeLayout layout = null;

    /**
     * タップエリア表示用左側View
     */
    TapAreaView leftArea = null;

    /**
     * タップエリア表示用右側View
     */
    TapAreaView rightArea = null;

    /**
     * タップエリアの表示範囲を更新する
     * <p>
     * 縦表示かつ縦スクロール設定時は上下、それ以外は左右に配置する
     *
     * @param point    画面サイズ
     * @param progress シークバーの位置
     * @param range    タップエリアの範囲設定
     * @param context  コンテキスト
     */
    void resizeTapArea(@NonNull final Point point, final int progress, @NonNull final TapAreaRange range, @NonNull final Context context) {
        // The rectangles are built in screen pixels of the given size, then handed to the two
        // overlay views.
        Rect leftRect;
        Rect rightRect;
        // In portrait with vertical page scrolling on, the zones are full-width strips at the top
        // and bottom. In every other case they are full-height strips at the left and right edges.
        if (ViewSettings.getConfigOrientation(context) == Configuration.ORIENTATION_PORTRAIT
                && ViewerSetting.getInstance().getVerticalPageScroll() == SwitchState.ON) {
            int width = point.x;
            // Thickness is the seek progress shifted by range.minOffset, so progress 0 gives the
            // minimum. For example, minOffset 108 and progress 50 give 158-pixel strips.
            int size = range.minOffset + progress;
            leftRect = new Rect(0, 0, width, size);
            // The bottom strip mirrors the top one and ends exactly at point.y.
            rightRect = new Rect(0, point.y - size, width, point.y);
        } else {
            int size = range.minOffset + progress;
            int height = point.y;
            ViewSettings settings = ViewSettings.getInstance();
            int top;
            // On API 28 or later, with a cutout reported in portrait, only getRightMargin is used
            // as the top edge. Otherwise the right and left margins are added together.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && settings.getCutout() != null
                    && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                top = settings.getRightMargin();
            } else {
                top = settings.getRightMargin() + settings.getLeftMargin();
            }
            leftRect = new Rect(0, top, size, height);
            // The right strip mirrors the left strip and ends at point.x.
            rightRect = new Rect(point.x - size, top, point.x, height);
        }
        // setAreaSize only moves the drawable bounds. The invalidate calls below are what make
        // both views repaint with the new rectangles.
        leftArea.setAreaSize(leftRect);
        rightArea.setAreaSize(rightRect);
        leftArea.invalidate();
        rightArea.invalidate();
    }

    /**
     * 画面サイズからタップエリアの幅を求める
     *
     * @param context         アプリケーションコンテキスト
     */
    public static int getTapAreaWidth(@NonNull final Context context) {

        final Point screenSize = ViewSettings.getInstance().getScreenSize();
        // In landscape the y component of the stored screen size is used as the width, otherwise
        // x, as in setupViews.
        int screenWidth = context.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE ? screenSize.y : screenSize.x;
        // Integer arithmetic truncates. For example, a width of 1080 gives 1080 * 20 / 100 = 216,
        // and 1079 gives 215.
        int tapAreaOneSideWidth = screenWidth * TAP_AREA_WIDTH_PERCENT / 100;

        return tapAreaOneSideWidth;
    }

    /**
     * タップエリアの設定画面セットアップ処理
     *
     * @param activity アクティビティ
     */
    public void setupViews(@NonNull final Activity activity) {

        // タップエリア表示用View
        leftArea = new TapAreaView(activity);
        // Fresh views are created on each call, and the removeAllViews below keeps repeated setups
        // from stacking old overlays.
        rightArea = new TapAreaView(activity);

        // タップエリアセットアップ画面
        layout = activity.findViewById(ResourceIds.v_dnpiv_tap_area_adjust_layout);

        // View追加
        layout.removeAllViews();
        // Left is added before right, so the right view is drawn above the left where they
        // overlap.
        layout.addView(leftArea);
        layout.addView(rightArea);

        // Seekバー設定
        final SeekBar seekBar = activity.findViewById(ResourceIds.v_dnpiv_tap_area_adjust_seek_bar);
        // The TapAreaRange constructor does nothing with its argument. minOffset and maxOffset are
        // filled in just below.
        final TapAreaRange range = new TapAreaRange(null);
        Point point = ViewSettings.getInstance().getScreenSize();

        // タップエリアの最小値、最大値を画面サイズから割合で設定する
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The dimension chosen follows the same orientation rule as getTapAreaWidth. For
            // example, 1080 gives min 108 and max 432.
            range.minOffset = point.y * MIN_WIDTH_PERCENT / 100;
            range.maxOffset = point.y * MAX_WIDTH_PERCENT / 100;
        } else {
            range.minOffset = point.x * MIN_WIDTH_PERCENT / 100;
            range.maxOffset = point.x * MAX_WIDTH_PERCENT / 100;
        }

        // 設定からシークバーの初期表示位置設定
        final ViewerSetting setting = ViewerSetting.getInstance();
        int tapRange = setting.getSingleTapRange();
        // The bar spans only the gap between min and max. Progress 0..(max - min) therefore maps
        // back to widths min..max.
        seekBar.setMax(range.maxOffset - range.minOffset);
        // The saved width is turned into a bar position. For example, a saved 216 with minOffset
        // 108 gives progress 108. SeekBar clamps values that fall outside 0..max.
        seekBar.setProgress(tapRange - range.minOffset);

        // The listener shares this range object, so it can turn progress back into a pixel width
        // when it saves.
        seekBar.setOnSeekBarChangeListener(new TapAreaSeekListener(this, range, activity));
    }

    /**
     * 現在のタップエリア範囲からタップされたエリアを分類する
     *
     * @param tapWidth タップ幅
     * @param allWidth 全体幅
     * @return 該当エリア種別
     */
    public static TapZone classifyTap(final int tapWidth, final int allWidth) {
        // The left zone is [0, rangeMax] and the right zone is [allWidth - rangeMax, allWidth],
        // both inclusive. Left is tested first, so it wins if the zones overlap. For example, with
        // allWidth 1000 and rangeMax 200, a tap at 150 is left, 850 is right, and 500 or 1001 is
        // out of range.
        final int rangeMax = ViewerSetting.getInstance().getSingleTapRange();
        if (tapWidth >= 0 && tapWidth <= rangeMax) {
            return TapZone.LEFT_TAP_RANGE;
        } else if (tapWidth >= allWidth - rangeMax && tapWidth <= allWidth) {
            return TapZone.RIGHT_TAP_RANGE;
        }
        return TapZone.OUT_RANGE;
    }
}
