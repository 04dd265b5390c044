/*
 * Reacts to progress messages from a background loading job, where each message's Bundle carries
 * an int code under "total". Codes 2 to 6 update the progress dialog, ask whether to download a
 * font, or show font error dialogs, and they act only while the progress dialog (dialog_id 0) is
 * showing. Codes of 20 and above end the job: they clear progressThread, call DataStore.endThread
 * and remove the open dialog. After that, 20 repositions and reveals the page, and any higher code
 * closes the viewer. Codes below 2 and codes 7 to 19 are ignored.
 */
package jp.co.gartevex.ttt.luna;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;
import jp.co.gartevex.ttt.core7.ns.DataStore;

class ProgressMessageHandler extends Handler {
    final LunaViewer lunaViewer;

    ProgressMessageHandler(LunaViewer lunaViewer) {
        this.lunaViewer = lunaViewer;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        // A missing "total" key reads as 0 from getInt, which matches neither branch, so the
        // message is ignored.
        int value = bundle.getInt("total");
        if (value == 2 || value == 3 || value == 4 || value == 5 || value == 6) {
            // Interim codes are dropped unless showdialog is true and the active dialog id is 0.
            if (lunaViewer.showdialog && lunaViewer.dialog_id == 0) {
                if (value == 2) {
                    lunaViewer.progressDialog.setMessage(
                            lunaViewer.getString(StringRes.vj_progress_dialog_msg2));
                    // While the splash is on screen the progress dialog stays hidden, so only its
                    // text changes; it can be shown again later with the new message.
                    if (lunaViewer.splash != null && lunaViewer.splash.isShowing()) {
                        lunaViewer.progressDialog.hide();
                    }
                } else if (value == 3) {
                    // The question dialog cannot be cancelled, so it ends only through the Yes or
                    // No listener, which write the answer into requestFontDounload and set
                    // endAskUser.
                    new AlertDialog.Builder(lunaViewer)
                            .setTitle(StringRes.vj_font_askuser_dialog_title)
                            .setMessage(StringRes.vj_font_askuser_dialog_msg)
                            .setPositiveButton(StringRes.vj_font_askuser_dialog_ok
                                    , new FontAskYesListener(this))
                            .setNegativeButton(StringRes.vj_font_askuser_dialog_no
                                    , new FontAskNoListener(this))
                            .setOnKeyListener(new FontAskKeyListener(this))
                            .setCancelable(false)
                            .show();
                } else if (value == 4) {
                    lunaViewer.progressDialog.setMessage(
                            lunaViewer.getString(StringRes.vj_progdlg_downloading_message));
                    if (lunaViewer.splash != null && lunaViewer.splash.isShowing()) {
                        lunaViewer.progressDialog.hide();
                    }
                } else if (value == 5) {
                    lunaViewer.showFontDownloadErrorDialog();
                } else if (value == 6) {
                    lunaViewer.showFontMissingErrorExitDialog();
                }
            }
        } else if (value >= 20) {
            // Terminal codes: the thread reference is cleared and DataStore is told the thread
            // ended before any UI work.
            lunaViewer.progressThread = null;
            DataStore.endThread();
            // On code 20, bookmarks, marks and back-page state are loaded at most once because the
            // flag is cleared afterwards; pages are then rebuilt and the view is placed at
            // content_position.
            if (value == 20) {
                if (lunaViewer.needLoadingPereferenceAndSyncData) {
                    lunaViewer.loadBookmark();
                    lunaViewer.loadMark();
                    DataStore.loadBackPagesState(null);
                    lunaViewer.needLoadingPereferenceAndSyncData = false;
                }
                DataStore.resetPages();
                lunaViewer.setPagesByAbsOffset((int) lunaViewer.content_position);
            }
            // Removal is tried for dialog ids 0 and 1 only. A failure is logged and drops the
            // splash reference. showdialog is cleared in every case, so later interim codes are
            // ignored.
            if (lunaViewer.showdialog) {
                try {
                    if (lunaViewer.dialog_id == 0) {
                        lunaViewer.removeDialog_v2(lunaViewer.dialog_id);
                    } else if (lunaViewer.dialog_id == 1) {
                        lunaViewer.removeDialog_v2(lunaViewer.dialog_id);
                    }
                } catch (Exception e) {
                    LunaViewer.log.e(new StringBuilder()
                            .append("HanleMessage() dialog(")
                            .append(lunaViewer.dialog_id)
                            .append(") remove failed. (")
                            .append(e.getMessage())
                            .append(")").toString());
                    if (lunaViewer.splash != null) {
                        lunaViewer.splash = null;
                    }
                }
                lunaViewer.showdialog = false;
            }
            // This branch only sees values of 20 or more, so this part runs only for 20, and the
            // else part runs for every higher code.
            if (value <= 20) {
                lunaViewer.currentView.setVisibility(View.VISIBLE);
                // When Viewer_UI is 0 and comic mode is on, orientation tracking starts only if
                // the stored comic orientation setting is UNSPECIFIED.
                if (lunaViewer.Viewer_UI == 0
                        && DataStore.comicmode) {
                    Orientation orientation = new Orientation();
                    if (Orientation.getOrientationSettingForComic(lunaViewer.context)
                            == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                        orientation.startOrientation(lunaViewer);
                    }
                }
                ViewGroup holder = (ViewGroup)lunaViewer.findViewById(ResourceIds.LinearLayoutProgressHolder);
                holder.setVisibility(View.GONE);
                lunaViewer.inReflow = false;
            } else {
                // For codes above 20, a showing splash is dismissed and its reference cleared
                // first, and then the viewer closes through exitViewer(false).
                if (value > 20) {
                    if (lunaViewer.splash != null && lunaViewer.splash.isShowing()) {
                        lunaViewer.splash.dismiss();
                        lunaViewer.splash = null;
                    }
                    lunaViewer.exitViewer(false);
                }
            }
        }
    }
}
