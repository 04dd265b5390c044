/*
 * Validates the font-size preset name as it is typed and enables the save button only for an
 * acceptable name. Each change copies the text into fontListName and fontData.name, saves it as
 * the temporary list name, and rereads the stored presets to test for duplicates. Only
 * afterTextChanged does anything. preEditFontListName must hold the original name of the preset
 * being edited.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.text.Editable;
import android.text.TextWatcher;

import jp.co.welrirel.android.xmdfbook.dnp.standard.config.DataManager;
import jp.co.welrirel.android.xmdfbook.dnp.standard.config.FontSizeDataParcelable;
import app.reader.ids.ResourceIds;

/** フォントリストダイアログのフォント名テキスト変更コールバック */
class FontNameTextWatcher implements TextWatcher {
    final ViewerActivity viewer;

    /**
     * コンストラクタ
     * 
     * @param parent
     *            親クラス
     */
    FontNameTextWatcher(ViewerActivity parent) {
        viewer = parent;
    }

    /**
     * @param s
     *            Editable
     */
    public void afterTextChanged(final Editable s) {
        boolean allow = false;
        // subSequence then toString takes a fixed String copy of the current text.
        viewer.fontListName = s.subSequence(0, s.length()).toString();
        viewer.fontDataArray = DataManager.readFontSizeData(viewer.context);
        // The name is stored even when it is empty or a duplicate, so the temporary list name
        // always matches the text box.
        viewer.fontData.name = viewer.fontListName;
        DataManager.saveTmpListnameData(viewer.fontListName);

        // An empty name keeps allow false, so the save button is disabled.
        if (!viewer.fontListName.equals("")) {
            allow = true;
            // 同名のリストがあれば保存不可
            for (int i = 1; i < viewer.fontDataArray
                    .size(); i++) {
                // A match at indexes 1 to 5 is always rejected. A match at index 6 or later is
                // rejected unless it equals preEditFontListName. For example, renaming the preset
                // at index 7 while leaving its own name is allowed, but reusing the name found at
                // index 3 is not.
                if (((FontSizeDataParcelable) viewer.fontDataArray.get(i)).name
                        .equals(viewer.fontListName)
                        && (i < 6 || viewer.fontListName
                                .compareTo(viewer.preEditFontListName) != 0)) {
                    allow = false;
                    break;
                }
            }
        }
        viewer.findViewById(ResourceIds.s_DspsetSaveFontButton)
                .setEnabled(allow);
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
