/*
 * Saves the font chosen from a list through DataManager.writeFont and reapplies it to the viewer,
 * turning the list position into a stored index first.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.view.View;
import android.widget.AdapterView;

import app.reader.ids.AttrIds;
import jp.co.welrirel.android.xmdfbook.dnp.standard.config.DataManager;

class FontSelectItemClickListener implements AdapterView.OnItemClickListener {
	private final ViewerActivity viewerActivity;

	FontSelectItemClickListener(final ViewerActivity va) {
		super();
		viewerActivity = va;
	}

	@Override
	public void onItemClick(final AdapterView adapterview,
		 					final View view,
		 					final int position,
		 					final long l) {

		int num = position;

		// A position at or past the font name count plus one falls back to 0. When getMainFontName
		// returns null, the index goes up by one. With 3 names, position 5 becomes 0 and then 1.
		if (num >= viewerActivity.getResources().getStringArray(
								AttrIds.s_setting_font_name).length + 1) {
			num = 0;
		}

		if (viewerActivity.getMainFontName() == null) {
			num++;
		}

		DataManager.writeFont(viewerActivity.context, num);

		//フォント設定の再適用
		viewerActivity.xmdfView.loadSetting();
		viewerActivity.xmdfView.setCharInfo();
		viewerActivity.dspsetfontfontview(true);
	}

}
