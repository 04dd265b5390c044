/*
 * Handles a tap on a bookmark row by parsing the Highlight's text as an integer page and returning
 * it under BOOKMARK_PAGE with result RESULT_USE_BOOKMARK, then finishing the tab screen.
 */
package jp.co.telteno.android.comicsurfing.phase2;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.book.local.Highlight;
import jp.co.telteno.android.comicsurfing.menu.MenuDef;

/**
 * ブックマーク選択時.
 * 
 */
class BookmarkItemClickListener implements AdapterView.OnItemClickListener {
	/**
	 * 生成処理.
	 * 
	 * @param bsml 所属クラス
	 */
	BookmarkItemClickListener(BSMenuListTab bsml) {
		tab = bsml;
	}
	/** 所属クラス. */
	final BSMenuListTab tab;
	
	@Override
	public void onItemClick(AdapterView< ? > adapterView, View view, int position,
			long id) {
		Intent intent = new Intent();
		// position indexes tab.bookMarkList, so that list must match the adapter's order. Text "4"
		// sends 4, which the adapter shows as page 5, and text that is not a number throws
		// NumberFormatException.
		intent.putExtra(BSPhase2Const.BOOKMARK_PAGE, Integer.valueOf((((Highlight) tab.bookMarkList.get(position))
				.getText())).intValue());
		tab.setResult(MenuDef.RESULT_USE_BOOKMARK, intent);
		tab.finish();
	}
}
