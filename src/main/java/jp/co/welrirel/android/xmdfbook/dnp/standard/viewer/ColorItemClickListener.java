/*
 * Applies a saved color scheme when its row is tapped. The scheme list is reread from storage on
 * each click and the entry at the tapped position becomes the current color data. The selected
 * position and the anonymous color data are then persisted and the temporary color copy is
 * cleared. Finally the reader view is refreshed and the color list panel is redrawn.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.view.View;
import android.widget.AdapterView;

import jp.co.welrirel.android.config.SharedPreferenceDef;
import jp.co.welrirel.android.xmdfbook.dnp.standard.config.ColorDataParcelable;
import jp.co.welrirel.android.xmdfbook.dnp.standard.config.DataManager;

/** 色設定リストアイテムのクリックコールバック */
class ColorItemClickListener implements AdapterView.OnItemClickListener {
    final ViewerActivity viewer;

    /**
     * コンストラクタ
     * 
     * @param parent
     *            親クラス
     */
    ColorItemClickListener(ViewerActivity parent) {
        viewer = parent;
    }

    /**
     * @param listview
     *            リストビュー
     * @param itemview
     *            アイテムビュー
     * @param position
     *            アイテムの位置
     * @param id
     *            アイテムの ID
     */
    public void onItemClick(final AdapterView<?> listview, final View itemview,
            final int position, final long id) {
        // The list is reread on every click, so the position indexes the stored order rather than
        // a cached copy.
        viewer.colorDataArray = DataManager.readColorData(viewer.context);
        ColorDataParcelable tmp = (ColorDataParcelable) viewer.colorDataArray.get(position);
        viewer.setBgColorChange(true);
        // Storing the position lets the same row be found as selected later.
        DataManager.writeColorDataSelectedPosition(viewer.context, position);
        viewer.colorData = tmp;
        // 先頭4件はデフォルト名を使う
        if (position >= 4) {
            viewer.colorListName = viewer.colorData.name;
        } else {
            // Positions 0 to 3 take their display name from DEF_COLOR_NAME, so a tap on row 2
            // shows DEF_COLOR_NAME[2]. Row 4 and later use the name stored in the scheme itself.
            viewer.colorListName = SharedPreferenceDef.DEF_COLOR_NAME[position];
        }
        DataManager
                .writeColorAnonymousData(viewer.context, viewer.colorData);
        // Passing null with false clears the temporary edit copy, so the applied scheme is the
        // stored one.
        DataManager.saveTmpColorData(null, false);
        viewer.xmdfView.loadSetting();
        viewer.xmdfView.setCharInfo();
        viewer.dspsetcolorlistview(true);
    }
}
