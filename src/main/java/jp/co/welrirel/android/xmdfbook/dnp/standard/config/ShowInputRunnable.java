/*
 * Opens the soft keyboard for the name-entry EditText of a SettingInputNameActivity when the
 * runnable is run, typically after being posted to a view or handler.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.config;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.reader.ids.ResourceIds;

/**
 * Post送信により、表示を一定時間遅延させる為のもの。
 *
 */
class ShowInputRunnable implements Runnable {
    @Override
    public void run() {
        final InputMethodManager manager = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT only asks for the keyboard and does not force it; the activity's layout
        // must already contain s_SettingInputName_Text, or the cast and the call get a null view.
        manager.showSoftInput((EditText) activity.findViewById(ResourceIds.s_SettingInputName_Text), InputMethodManager.SHOW_IMPLICIT);
    }

    /** 本設定アクティビティ */
    final SettingInputNameActivity activity;

    /**
     * コンストラクタ。
     * @param activity　本設定アクティビティ
     */
    ShowInputRunnable(final SettingInputNameActivity activity) {
	this.activity = activity;
    }
}
