/*
 * Validates the color-scheme name on each edit and enables the save button only for an acceptable
 * name. Every change copies the text into the viewer's colorListName and rereads the stored
 * schemes to test for a clash. The before and on callbacks do nothing. The check uses
 * preEditColorListName, which must hold the name being edited before typing begins.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.text.Editable;
import android.text.TextWatcher;

import jp.co.welrirel.android.xmdfbook.dnp.standard.config.ColorDataParcelable;
import jp.co.welrirel.android.xmdfbook.dnp.standard.config.DataManager;
import app.reader.ids.ResourceIds;

/** 色設定リストダイアログのカラー名テキスト変更コールバック時 */
class ColorNameTextWatcher implements TextWatcher {
    final ViewerActivity viewer;

    /**
     * コンストラクタ
     * 
     * @param parent
     *            親クラス
     */
    ColorNameTextWatcher(ViewerActivity parent) {
        viewer = parent;
    }

    /**
     * @param s
     *            Editable
     */
    public void afterTextChanged(final Editable s) {
        // An empty name leaves this false, so a blank name always disables saving.
        boolean allow = false;
        // The text is copied to a String because the Editable keeps changing after this callback.
        viewer.colorListName = s.subSequence(0, s.length()).toString();
        viewer.colorDataArray = DataManager.readColorData(viewer.context);

        if (!viewer.colorListName.equals("")) {
            allow = true;
            // 同名のリストがあれば保存不可
            for (int i = 0; i < viewer.colorDataArray
                    .size(); i++) {
                // A name that matches one of the first four entries is always rejected. A match at
                // index 4 or later is rejected unless it equals preEditColorListName. For example,
                // if the user is editing a scheme named "Sepia" at index 5, keeping "Sepia" is
                // allowed, but typing the name of another scheme at index 6 is not.
                if (((ColorDataParcelable) viewer.colorDataArray.get(i)).name
                        .equals(viewer.colorListName)
                        && (i < 4 || viewer.colorListName
                                .compareTo(viewer.preEditColorListName) != 0)) {
                    allow = false;
                    break;
                }
            }
        }
        viewer.findViewById(ResourceIds.s_DspsetSaveColorButton).setEnabled(
                allow);
    }

    /**
     * @param s
     *            CharSequence
     */
    public void beforeTextChanged(final CharSequence s, final int start,
            final int after, final int count) {
        // 処理なし
    }

    /**
     * @param s
     *            CharSequence
     */
    public void onTextChanged(final CharSequence s, final int start,
            final int before, final int count) {
        // 処理なし
    }
}
