/*
 * Shows the float window's sheet view on its first page update and tells the host that the sheet
 * is attached.
 */
package jp.co.dalvozo.mcbook.widget;

import android.view.View;

import jp.co.dalvozo.mcbook.sheet.OnPageUpdatedListener;
import jp.co.dalvozo.mcbook.sheet.SheetView;

 class FloatWindowShowListener
        implements OnPageUpdatedListener {

    final FloatSheetController holder;

    FloatWindowShowListener(FloatSheetController holder) {
        this.holder = holder;
    }

    @Override
    public void onLoadStarted() {
    }

    @Override
    public void onPageUpdated(SheetView sheetView, int arg1, int arg2, int arg3) {
        // The float window becomes visible once its first page is laid out.
        if (sheetView.getVisibility() != View.VISIBLE) {
            sheetView.setVisibility(View.VISIBLE);
            // Inside the visibility check, so later page updates do not notify the host again.
            this.holder.host.onSheetAttached(this.holder);
        }
    }
}
