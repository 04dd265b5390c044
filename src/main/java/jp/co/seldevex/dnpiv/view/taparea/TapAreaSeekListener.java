/*
 * Links the tap-area seek bar to TapAreaController. When a drag starts, it shows the controller's
 * layout, draws the zones and, in vertical-scroll or landscape mode, dims the page-turning menu.
 * Every progress change redraws the zones. On release it hides them, saves progress plus minOffset
 * as the single-tap range, and restores the menu's opacity. It reads controller.layout directly,
 * so the controller's setupViews must have run first.
 */
package jp.co.seldevex.dnpiv.view.taparea;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;

import app.reader.ids.ResourceIds;
import app.viewer.settings.ViewerSetting;
import app.view.SwitchState;
import app.view.ViewSettings;

/**
 * タップエリア設定用SeekBarのリスナークラス
 */
class TapAreaSeekListener implements SeekBar.OnSeekBarChangeListener {

    /**
     * The controller whose overlays are resized and whose layout is shown and hidden.
     */
    final TapAreaController controller;

    /**
     * The same range object that setupViews filled in. Its minOffset turns progress back into
     * pixels.
     */
    final TapAreaRange range;

    final Activity activity;

    /**
     * コンストラクタ
     *
     * @param owner    タップエリア設定コントローラー
     * @param rangeSet タップエリアの範囲設定
     * @param activity アクティビティ
     */
    TapAreaSeekListener(@NonNull final TapAreaController owner, @NonNull final TapAreaRange rangeSet, @NonNull final Activity activity) {
        this.controller = owner;
        this.range = rangeSet;
        this.activity = activity;
    }

    /**
     * fromUser is not checked, so programmatic progress changes also redraw the zones.
     */
    @Override
    public void onProgressChanged(@NonNull final SeekBar seekBar, final int progress, final boolean fromUser) {

        // 画面サイズ情報取得
        final Point screenSize = ViewSettings.getInstance().getScreenSize();

        // プログレスに応じたサイズを設定
        controller.resizeTapArea(screenSize, progress, this.range, activity);
    }

    /**
     * The zones are drawn once right away, so they appear at the current width before any
     * movement.
     */
    @Override
    public void onStartTrackingTouch(@NonNull final SeekBar seekBar) {

        // 表示
        controller.layout.setVisibility(View.VISIBLE);

        // 画面サイズ情報取得
        final Point screenSize = ViewSettings.getInstance().getScreenSize();

        // 一旦左右タップ領域を作成
        controller.resizeTapArea(screenSize, seekBar.getProgress(), this.range, activity);

        // This condition matches the one in onStopTrackingTouch, so every menu dimmed here is
        // restored on release.
        if (ViewerSetting.getInstance().getVerticalPageScroll() == SwitchState.ON || ViewSettings.getConfigOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayout pageTurningSettingMenu = activity.findViewById(ResourceIds.v_dnpiv_page_turning_setting_menu);
            pageTurningSettingMenu.setAlpha(0.5f);
        }
    }

    /**
     * The saved value only changes here, when the drag ends, not while the bar is moving.
     */
    @Override
    public void onStopTrackingTouch(@NonNull final SeekBar seekBar) {

        // タップエリア表示を非表示
        controller.layout.setVisibility(View.INVISIBLE);

        // バーの今の長さを保存する
        final ViewerSetting setting = ViewerSetting.getInstance();
        final int offset = this.range.minOffset;
        // This reverses the mapping in setupViews. For example, progress 50 with minOffset 108
        // stores 158.
        setting.setSingleTapRange(seekBar.getProgress() + offset);

        if (setting.getVerticalPageScroll() == SwitchState.ON || ViewSettings.getConfigOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayout pageTurningSettingMenu = activity.findViewById(ResourceIds.v_dnpiv_page_turning_setting_menu);
            pageTurningSettingMenu.setAlpha(1f);
        }
    }
}
