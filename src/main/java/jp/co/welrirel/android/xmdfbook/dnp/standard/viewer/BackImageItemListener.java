/*
 * Handles a tap on a background-image list row. It stores the row's index within DataManager's
 * default background list into the viewer's color data and saves that data. It then reloads the
 * reader view's settings and character info and redraws the background settings panel. Whether the
 * choice is written to the persistent color data depends on the viewer's current state.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import jp.co.welrirel.android.utility.LogManager;
import jp.co.welrirel.android.xmdfbook.dnp.standard.config.DataManager;
import jp.co.welrirel.android.xmdfbook.dnp.standard.typeDef.StateType;

/** 背景画像リストアイテムのクリックコールバック */
class BackImageItemListener implements AdapterView.OnItemClickListener {
	final ViewerActivity viewer;

	/**
	 * コンストラクタ
	 * 
	 * @param parent
	 *            親クラス
	 */
	BackImageItemListener(ViewerActivity parent) {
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
		String str = (String) ((ListView) listview).getItemAtPosition(position);
		LogManager.push("position = " + position + " id = " + id + "item = "
				+ str);
		String[] list = DataManager.getDefBgImageNameList();
		for (int i = 0; i < list.length; i++) {
			if (str == list[i]) {
				// The loop stops at the first match. If no entry matches, background_image_no
				// keeps its previous value.
				viewer.colorData.background_image_no = i;
				break;
			}
		}
		// Only in STATE_SET_COLOR_BACK_IMAGE1 is the choice written to the persistent color data
		// at once. In other states only the temporary copy saved on the next line is updated.
		if (viewer.state == StateType.STATE_SET_COLOR_BACK_IMAGE1) {
			DataManager
					.writeColorAnonymousData(viewer.context, viewer.colorData);
		}
		DataManager.saveTmpColorData(viewer.colorData, true);
		// The view is reloaded only after both saves, and then the background settings panel is
		// shown again.
		viewer.xmdfView.loadSetting();
		viewer.xmdfView.setCharInfo();
		viewer.dspsetcolorbackview(true);
	}
}
