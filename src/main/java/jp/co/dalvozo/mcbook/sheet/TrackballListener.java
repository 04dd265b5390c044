/*
 * Callback that SheetWebView asks first; returning true consumes the trackball event.
 */
package jp.co.dalvozo.mcbook.sheet;

import android.view.MotionEvent;

public interface TrackballListener
{
    boolean onTrackball(MotionEvent event);
}
