/*
 * On an index row tap, takes the MenuModel from the tab's launching intent, records the tapped
 * position as its selected index, returns it with RESULT_INDEX and finishes the tab screen.
 */
package jp.co.telteno.android.comicsurfing.phase2;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import jp.co.telteno.android.bsreader.menu.MenuModel;
import jp.co.telteno.android.comicsurfing.menu.MenuDef;

/**
 * リスト選択した場合.
 * 
 * 
 */
class MenuTabItemClickListener implements AdapterView.OnItemClickListener {
	/**
	 * 生成処理.
	 * 
	 * @param bsml 所属クラス
	 */
	MenuTabItemClickListener(BSMenuListTab bsml) {
		tab = bsml;
	}
	/** 所属クラス. */
	final BSMenuListTab tab;
		
	@Override
	public void onItemClick(AdapterView< ? > adapterView, View view, int position,
			long id) {
		Intent intent = new Intent();
		// The launching intent must carry "MENU_DATA"; the model read from it is updated and then
		// put into the result intent.
		MenuModel menuModel = (MenuModel) tab.getIntent().getExtras()
				.get("MENU_DATA");
		menuModel.setSelectedIndex(position);		
		intent.putExtra("MENU_DATA", menuModel);
		tab.setResult(MenuDef.RESULT_INDEX, intent);
		tab.finish();
	}
}
