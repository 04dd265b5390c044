/*
 * Menu that, once inflated, registers itself as click listener on its own root and three rows. It
 * then routes each click by view id to the matching listener method. Clicks from any other id fall
 * through without effect.
 */
package jp.co.seldevex.dnpiv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.reader.ids.ResourceIds;

/**
 * Menu whose four click targets each forward to one DisplaySettingMenuListener method.
 * setListener must run before the first click arrives.
 */
public final class DisplaySettingMenuView extends LinearLayout implements View.OnClickListener {
    private DisplaySettingMenuListener listener;

    public DisplaySettingMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        // Mapping: menu root to onDisplaySettingMenuClosed, screen layout to
        // onScreenLayoutSelected, screen effect to onScreenEffectSelected, page turning to
        // onPageTurningSelected.
        int id = v.getId();
        // The root id is checked first, so a tap on the menu background (outside the rows) closes
        // the menu.
        if (id == ResourceIds.v_dnpiv_display_setting_menu) {
            this.listener.onDisplaySettingMenuClosed();
        } else if (id == ResourceIds.v_dnpiv_display_setting_screen_layout) {
            this.listener.onScreenLayoutSelected();
        } else if (id == ResourceIds.v_dnpiv_display_setting_screen_effect_layout) {
            this.listener.onScreenEffectSelected();
        } else if (id == ResourceIds.v_dnpiv_display_setting_page_turning_layout) {
            this.listener.onPageTurningSelected();
        }
    }

    @Override
    protected void onFinishInflate() {
        // The lookups need the inflated children, so they run after super.onFinishInflate. The
        // first lookup returns this view itself when its id is the menu id, because findViewById
        // checks the view before its descendants.
        super.onFinishInflate();
        ((DisplaySettingMenuView) findViewById(ResourceIds.v_dnpiv_display_setting_menu)).setOnClickListener
                (this);
        findViewById(ResourceIds.v_dnpiv_display_setting_screen_layout).setOnClickListener(this);
        findViewById(ResourceIds
                .v_dnpiv_display_setting_screen_effect_layout).setOnClickListener(this);
        findViewById(ResourceIds
                .v_dnpiv_display_setting_page_turning_layout).setOnClickListener(this);
    }

    /**
     * Replaces any earlier listener; clicks reach only the latest one.
     */
    public final void setListener(DisplaySettingMenuListener listener) {
        this.listener = listener;
    }
}
