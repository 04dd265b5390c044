package jp.co.seldevex.dnpiv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import app.reader.ids.ResourceIds;
import app.view.SwitchState;
import app.view.ViewSettings;
import app.viewer.settings.ViewerSetting;
import java.util.ArrayList;
import java.util.List;
import jp.booksmart.bookers.R;
import jp.co.seldevex.dnpiv.view.brightness.BrightnessControl;
import jp.co.seldevex.dnpiv.view.taparea.TapAreaController;
import jp.co.seldevex.typesetting.bridgedifference.common.BridgeDifferenceDefine.ScreenEffectSetting;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Display-setting overlays (job 7): each switch, the brightness and the tap-area width land in ViewerSetting. */
@RunWith(RobolectricTestRunner.class)
public class DisplaySettingsTest {

    private Activity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void defaults() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewerSetting.getInstance().initialize(activity);
    }

    @Test
    public void pageTurningSwitchesAreSavedAndRefreshThePages() {
        activity.setContentView(R.layout.v_dnpiv_page_turning_setting_menu);
        PageTurningSettingMenuView menu = activity.findViewById(ResourceIds.v_dnpiv_page_turning_setting_menu);
        menu.setListener(new SplashCallbacks() {
            public void onSplashFinished() { calls.add("refresh"); }
            public void onSplashSkipped() { calls.add("close"); }
        });
        ViewerSetting setting = ViewerSetting.getInstance();
        assertEquals(SwitchState.OFF, setting.getVerticalPageScroll());
        activity.findViewById(ResourceIds.v_dnpiv_vertical_page_turning_layout).performClick();
        activity.findViewById(ResourceIds.v_dnpiv_anywhere_move_to_next_page_layout).performClick();
        activity.findViewById(ResourceIds.v_dnpiv_volume_key_page_turning_layout).performClick();
        menu.performClick();
        assertEquals(SwitchState.ON, setting.getVerticalPageScroll());
        assertEquals(SwitchState.ON, setting.getAlwaysMoveToNextPage());
        assertEquals(SwitchState.ON, setting.getVolume());
        assertEquals(List.of("refresh", "close"), calls);
    }

    @Test
    public void spreadAndStatusBarSwitchesToggleTheirSettings() {
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        activity.getLayoutInflater().inflate(R.layout.v_dnpiv_screen_setting_menu, root);
        activity.getLayoutInflater().inflate(R.layout.v_dnpiv_screen_effect_setting_menu, root);
        ScreenSettingMenuView screen = activity.findViewById(ResourceIds.v_dnpiv_screen_setting_menu);
        screen.setListener(new SyncViewCallback() {
            public void onSyncStarted() { calls.add("spread"); }
            public void onSyncStopped() { calls.add("close screen"); }
        });
        ScreenEffectSettingMenuView effect = activity.findViewById(ResourceIds.v_dnpiv_screen_effect_setting_menu);
        effect.setListener(new ScreenEffectListener() {
            public void onScreenEffectChanged(ScreenEffectSetting setting) { calls.add(setting.name()); }
            public void onScreenEffectReset() { calls.add("close effect"); }
        });
        ViewerSetting setting = ViewerSetting.getInstance();
        SwitchState spread = setting.getSpread();
        activity.findViewById(ResourceIds.v_dnpiv_spread_display_layout).performClick();
        activity.findViewById(ResourceIds.v_dnpiv_display_status_bar_layout).performClick();
        assertEquals(spread == SwitchState.ON ? SwitchState.OFF : SwitchState.ON, setting.getSpread());
        assertEquals(SwitchState.ON, setting.getStatusBar());
        assertEquals(List.of("spread", "FLAG_STATUS_BAR_DISPLAY"), calls);
    }

    @Test
    public void brightnessDimsTheOverlayAndTapAreaWidthFollowsTheBar() {
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        activity.getLayoutInflater().inflate(R.layout.v_dnpiv_screen_effect_setting_menu, root);
        activity.getLayoutInflater().inflate(R.layout.v_dnpiv_page_turning_setting_menu, root);
        android.widget.RelativeLayout tapAreas = new android.widget.RelativeLayout(activity);
        tapAreas.setId(ResourceIds.v_dnpiv_tap_area_adjust_layout);
        root.addView(tapAreas);

        android.view.View overlay = new android.view.View(activity);
        new BrightnessControl().setUp(activity, overlay);
        SeekBar brightness = activity.findViewById(ResourceIds.v_dnpiv_brightness_adjust_seek_bar);
        brightness.setProgress(50);
        Shadows.shadowOf(brightness).getOnSeekBarChangeListener().onStopTrackingTouch(brightness);
        assertEquals(50, ViewerSetting.getInstance().getBright());
        assertEquals(Color.argb(64, 0, 0, 0), ((ColorDrawable) overlay.getBackground()).getColor());

        ViewSettings.getInstance().setScreenSize(new Point(1000, 1600));
        new TapAreaController().setupViews(activity);
        SeekBar width = activity.findViewById(ResourceIds.v_dnpiv_tap_area_adjust_seek_bar);
        assertTrue(width.getMax() > 0);
        width.setProgress(40);
        Shadows.shadowOf(width).getOnSeekBarChangeListener().onStopTrackingTouch(width);
        // The bar starts at the narrowest allowed width, a tenth of the 1000 px screen.
        assertEquals(100 + 40, ViewerSetting.getInstance().getSingleTapRange());
    }
}
