/*
 * Attaches to a view group so that whenever any child view takes accessibility focus, the
 * activity's speech engine is stopped before the event is passed on as usual.
 */
package jp.co.dalvozo.mcbook;

import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

class AccessibilityStopDelegate extends View.AccessibilityDelegate {
    final MainActivity activity;

    AccessibilityStopDelegate(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child,
            AccessibilityEvent event) {
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED
                && activity.speechEngine != null) {
            activity.speechEngine.stop();
        }
        // The event is always forwarded, so accessibility services still receive it.
        return super.onRequestSendAccessibilityEvent(host, child, event);
    }
}
