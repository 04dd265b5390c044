/*
 * Reacts to the float sheet window being hidden or closed by updating the shared
 * FloatSheetController. Hiding notifies the host and restarts flipping on the sheet view; closing
 * saves the sheet's character size, removes the window from the host's float layer and clears the
 * sheet, its data and the wrapper before laying out any pending section.
 */
package jp.co.dalvozo.mcbook.widget;

import android.widget.FrameLayout;

import app.reader.ids.ResourceIds;

import jp.co.dalvozo.mcbook.sheet.SheetParams;

class FloatWindowCloseListener
        implements FloatWindowListener {

    final FloatSheetController holder;

        FloatWindowCloseListener(FloatSheetController holder) {
            this.holder = holder;
        }

        @Override
        public void onHide() {
            this.holder.host.onSheetDetached(this.holder);
            if (this.holder.sheetView != null) {
                this.holder.sheetView.startFlip();
            }
        }

        @Override
        public void onClosed() {
            // フロートウィンドウを終了します.
            if (this.holder.sheetView != null) {
                SheetParams params = this.holder.sheetView.getParams();
                // Saved before sheetView is cleared below, since the sheet can no longer be
                // reached afterwards.
                this.holder.initialPosition = params.getCharacterSize();
            }
            if (this.holder.sheetView != null) {
                this.holder.sheetView.startFlip();
            }
            FrameLayout vg = (FrameLayout) this.holder.host.getHostView().findViewById( ResourceIds.mor_main_float_window_layer );
            vg.removeView(this.holder.floatWindow);
            this.holder.floatWindow = null;
            if (this.holder.sheetView != null) {
                this.holder.sheetView = null;
            }
            this.holder.sheetData = null;
            if (this.holder.meclWrapper != null) {
                // Released before the reference is dropped.
                this.holder.meclWrapper.release();
                this.holder.meclWrapper = null;
            }
            // A pending layout runs only when a section index of 0 or more and its info were both
            // recorded.
            if (this.holder.pendingSection >= 0 && this.holder.pendingInfo != null) {
                this.holder.layoutSheet(this.holder.pendingSection, this.holder.pendingOffset, this.holder.pendingInfo);
            }
        }
    }
