/*
 * Deletes the font-size preset chosen for removal and keeps the stored selection pointing at a
 * valid entry. The preset list is reread, the entry at selectDelListPosition is removed, and the
 * saved selected index is shifted to match. The list and new index are then saved together. If one
 * entry or none remains, the UI leaves the list and shows the custom font panel. Otherwise the
 * list is redrawn, and if the active preset was the one removed, the temporary overrides are
 * cleared and the current data is reloaded.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.content.DialogInterface;

import jp.co.welrirel.android.xmdfbook.dnp.standard.config.DataManager;

/** フォントリストの削除ボタンクリック確認ダイアログのコールバック */
class FontDeleteConfirmListener implements DialogInterface.OnClickListener {
    final ViewerActivity viewer;

    /**
     * コンストラクタ
     * 
     * @param parent
     *            親クラス
     */
    FontDeleteConfirmListener(ViewerActivity parent) {
        viewer = parent;
    }

    /**
     * @param dialog
     *            ダイアログインターフェイスの参照
     * @param which
     *            ダイアログのボタン
     */
    public void onClick(final DialogInterface dialog, final int which) {
        // The flag is set on the first click and is not cleared here. A second tap therefore
        // cannot delete a second entry.
        if (viewer.mGuardDialogButton) {
            return;
        }
        viewer.mGuardDialogButton = true;
        boolean currentDelete = false;
        int selectIndex;
        viewer.fontDataArray = DataManager.readFontSizeData(viewer.context);
        viewer.fontDataArray.remove(viewer.selectDelListPosition);
        // The index must be read before saving, because the save below overwrites it.
        int selectedIndex = DataManager.readSizeDataSelectedPosition(viewer.context);
        // Deleting the selected entry moves the selection to the entry before it; for example,
        // deleting index 3 while 3 is selected gives 2. Deleting an earlier entry shifts the
        // selection down, so deleting 1 while 4 is selected gives 3. Deleting a later entry leaves
        // the selection unchanged.
        if (viewer.selectDelListPosition == selectedIndex) { 
            currentDelete = true;
            selectIndex = viewer.selectDelListPosition - 1;
        } else if (viewer.selectDelListPosition < selectedIndex) { 
            selectIndex = selectedIndex - 1;
        } else { 
            selectIndex = selectedIndex;
        }
        DataManager.saveFontSizeData(viewer.context, viewer.fontDataArray,
                selectIndex);
        // With one entry or none left there is no list to show, so the name is cleared, the delete
        // control is hidden and the custom font panel is opened.
        if (viewer.fontDataArray.size() <= 1) { 
            viewer.xmdfView.loadSetting();
            viewer.xmdfView.setCharInfo();
            viewer.fontListName = "";
            viewer.dspsetdspdel(false);
            viewer.dspsetfontcustomview(true);
        } else {
            viewer.dspsetfontcustomlistview(true);
            if (currentDelete) { 
                // Each -1 and the empty name clear the temporary size, line spacing, character
                // spacing and list name. The view then reloads from the saved selection instead of
                // from stale edit values.
                DataManager.saveTmpFontSizeData(-1);
                DataManager.saveTmpGyoukanSizeData(-1);
                DataManager.saveTmpJikanSizeData(-1);
                DataManager.saveTmpListnameData("");
                viewer.xmdfView.loadSetting();
                viewer.xmdfView.setCharInfo();
                viewer.fontData = DataManager
                        .readCurrentFontSizeData(viewer.context);
                viewer.fontListName = viewer.fontData.name;
            }
        }
    }

}
