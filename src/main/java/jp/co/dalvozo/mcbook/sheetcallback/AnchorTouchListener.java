/*
 * Callback that receives a touched anchor's AnchorInfo along with the view and float touch
 * coordinates, and returns a boolean.
 */
package jp.co.dalvozo.mcbook.sheetcallback;

import android.view.View;

import jp.co.dalvozo.mecl.AnchorInfo;

public interface AnchorTouchListener {
    boolean onAnchorTouch(View v, AnchorInfo anchorInfo, float x, float y);
}
