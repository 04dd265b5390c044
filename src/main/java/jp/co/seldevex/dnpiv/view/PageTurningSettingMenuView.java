/*
 * Page-turning settings menu. Each time it is attached, initCheckBoxes wires click handling and
 * loads four checkboxes from the ViewerSetting singleton, then gives each one a change listener. A
 * row tap flips its checkbox, and the flip reaches that box's change listener through setChecked.
 * The slide and vertical boxes also call onPageTurningSettingChanged, whether the row or the box
 * itself was tapped.
 */
package jp.co.seldevex.dnpiv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import app.viewer.settings.ViewerSetting;
import app.view.SwitchState;
import app.reader.ids.ResourceIds;

/**
 * Tapping a row toggles its checkbox. Slide and vertical changes also call
 * listener.onPageTurningSettingChanged(). The listener must be set before clicks arrive.
 */
public final class PageTurningSettingMenuView extends LinearLayout implements View.OnClickListener {
    private PageTurningSettingMenuListener listener;

    public PageTurningSettingMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        // Each id maps to at most one branch; unmatched ids do nothing.
        int id = v.getId();
        // A tap on the menu root calls onPageTurningSettingMenuClosed.
        if (id == ResourceIds.v_dnpiv_page_turning_setting_menu) {
            this.listener.onPageTurningSettingMenuClosed();
        } else if (id == ResourceIds.v_dnpiv_anywhere_move_to_next_page_layout) {
            CheckBox anywhereMoveToNextPageCheckBox = (CheckBox) findViewById(ResourceIds.v_dnpiv_checkbox_anywhere_move_to_next_page);
            // This row flip and the volume-key row flip below reach their box's change listener
            // but do not call the menu listener.
            anywhereMoveToNextPageCheckBox.setChecked(!anywhereMoveToNextPageCheckBox.isChecked());
        } else if (id == ResourceIds.v_dnpiv_slide_page_turning_layout) {
            CheckBox slidePageTurningCheckBox = (CheckBox) findViewById(ResourceIds.v_dnpiv_checkbox_slide_page_turning);
            slidePageTurningCheckBox.setChecked(!slidePageTurningCheckBox.isChecked());
            // Slide changes also notify the menu listener after the box has flipped, so the
            // listener reads the new state.
            this.listener.onPageTurningSettingChanged();
        } else if (id == ResourceIds.v_dnpiv_vertical_page_turning_layout) {
            CheckBox verticalPageTurningCheckBox = (CheckBox) findViewById(ResourceIds.v_dnpiv_checkbox_vertical_page_turning);
            verticalPageTurningCheckBox.setChecked(!verticalPageTurningCheckBox.isChecked());
            this.listener.onPageTurningSettingChanged();
        } else if (id == ResourceIds.v_dnpiv_volume_key_page_turning_layout) {
            CheckBox volumeKeyPageTurningCheckBox = (CheckBox) findViewById(ResourceIds.v_dnpiv_checkbox_volume_key_page_turning);
            volumeKeyPageTurningCheckBox.setChecked(!volumeKeyPageTurningCheckBox.isChecked());
        } else if (id == ResourceIds.v_dnpiv_checkbox_slide_page_turning) {
            // A direct tap on the box flips it before this click handler runs, so only the
            // notification is left to do here.
            this.listener.onPageTurningSettingChanged();
        } else if (id == ResourceIds.v_dnpiv_checkbox_vertical_page_turning) {
            this.listener.onPageTurningSettingChanged();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Running on every attach re-reads the saved settings each time the menu is shown again.
        initCheckBoxes();
    }

    public final void setListener(PageTurningSettingMenuListener listener) {
        this.listener = listener;
    }

   /**
    * Public, so callers can reload the boxes from the settings without waiting for an attach.
    */
   public final void initCheckBoxes() {

       ((PageTurningSettingMenuView) findViewById(ResourceIds.v_dnpiv_page_turning_setting_menu)).setOnClickListener
                (this);

       ((LinearLayout) findViewById(ResourceIds.v_dnpiv_tap_area_setting_layout)).setEnabled(false);
        findViewById(ResourceIds.v_dnpiv_tap_area_setting_layout).setOnClickListener(this);

       findViewById(ResourceIds.v_dnpiv_slide_page_turning_layout).setOnClickListener(this);
       ((CheckBox) findViewById(ResourceIds.v_dnpiv_checkbox_slide_page_turning)).setOnClickListener(this);

       CheckBox slidePageTurningCheckBox = (CheckBox) findViewById(ResourceIds.v_dnpiv_checkbox_slide_page_turning);
       ViewerSetting imageViewerSetting = ViewerSetting.getInstance();
        // z starts true and is cleared further down unless the always-move setting is ON, which
        // matches the equality test used for the other three boxes.
        boolean z = true;
        // Only SwitchState.ON checks the box; any other state leaves it unchecked.
        boolean z2 = imageViewerSetting.getAnimatedPaging() == SwitchState.ON;
        // The state is set before the change listener is attached, so loading the saved value does
        // not itself reach AnimatedPagingSwitchListener.
        slidePageTurningCheckBox.setChecked(z2);
        slidePageTurningCheckBox.setOnCheckedChangeListener(new AnimatedPagingSwitchListener());

        findViewById(ResourceIds.v_dnpiv_vertical_page_turning_layout).setOnClickListener(this);

        CheckBox verticalPageTurningCheckBox = (CheckBox) findViewById(ResourceIds.v_dnpiv_checkbox_vertical_page_turning);
        verticalPageTurningCheckBox.setOnClickListener(this);
       ViewerSetting imageViewerSetting2 = ViewerSetting.getInstance();
        boolean z3 = imageViewerSetting2.getVerticalPageScroll()== SwitchState.ON;
        // The order is the same as for slide: set the state first, then attach
        // VerticalPageScrollSwitchListener.
        verticalPageTurningCheckBox.setChecked(z3);
        verticalPageTurningCheckBox.setOnCheckedChangeListener(new VerticalPageScrollSwitchListener());

        // The volume-key box has no click handler of its own, so tapping it directly flips it
        // without a menu-listener call.
        findViewById(ResourceIds.v_dnpiv_volume_key_page_turning_layout).setOnClickListener(this);

       CheckBox volumeKeyPageTurningCheckBox = (CheckBox) findViewById(ResourceIds.v_dnpiv_checkbox_volume_key_page_turning);
       ViewerSetting imageViewerSetting3 = ViewerSetting.getInstance();
        boolean z4 = imageViewerSetting3.getVolume() == SwitchState.ON;
        // The order is the same again: set the state first, then attach VolumeKeySwitchListener.
        volumeKeyPageTurningCheckBox.setChecked(z4);
        volumeKeyPageTurningCheckBox.setOnCheckedChangeListener(new VolumeKeySwitchListener());

        findViewById(ResourceIds.v_dnpiv_anywhere_move_to_next_page_layout).setOnClickListener(this);

       CheckBox anywhereMoveToNextPageCheckBox = (CheckBox) findViewById(ResourceIds.v_dnpiv_checkbox_anywhere_move_to_next_page);
       ViewerSetting imageViewerSetting4 = ViewerSetting.getInstance();
        if (imageViewerSetting4.getAlwaysMoveToNextPage() != SwitchState.ON) {
            z = false;
        }
        anywhereMoveToNextPageCheckBox.setChecked(z);
        anywhereMoveToNextPageCheckBox.setOnCheckedChangeListener(new AlwaysMoveToNextPageSwitchListener());
    }
}
