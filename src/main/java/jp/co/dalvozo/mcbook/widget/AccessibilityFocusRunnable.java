/*
 * Sends a view-focused accessibility event for one target view when run; a null target does
 * nothing, and running it again resends the event.
 */
package jp.co.dalvozo.mcbook.widget;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

class AccessibilityFocusRunnable implements Runnable {

    /**
     * The view that receives the focus event; only this field is kept from the constructor's
     * arguments.
     */
    final View target;


    AccessibilityFocusRunnable(BottomSettingView settingView, View target) {
        this.target = target;
    }


    @Override
    public void run() {
        if (target != null) {
            target.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
    }

}
