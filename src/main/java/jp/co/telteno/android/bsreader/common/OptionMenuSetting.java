/*
 * Adds an option-menu item for each ResOptionMenu value whose flag is non-zero. The value's
 * position is used as the item ID and as the index into the icon array held by BSCanvasImage.
 */
package jp.co.telteno.android.bsreader.common;

import android.view.Menu;
import android.view.MenuItem;

import jp.co.telteno.android.bsreader.bs.BSCanvasImage;
import jp.co.telteno.android.bsreader.resource.ResOptionMenu;
import jp.co.telteno.android.bsreader.resource.ResourceString;

public class OptionMenuSetting {
	BSCanvasImage	m_BSImage = null;

	public OptionMenuSetting(BSCanvasImage img){
		m_BSImage = img;
	}
	/** フラグが立っているオプションメニューアイテムを追加します。
	 * @param menu
	 * @param flags
	 */
	private void addOptionmenu(Menu menu,int[] flags){
		int nCnt = ResOptionMenu.values().length;
		ResOptionMenu[] opt = ResOptionMenu.values();
		for(int i = 0; i < nCnt; i++){
			// flags is indexed in step with ResOptionMenu.values(), so it needs at least one entry
			// per value.
			if(flags[i] != 0){
				addOptionmenuItem(menu, i, ResourceString.getOptionMenuString(opt[i]), opt[i].getShotCutKey());
			}
		}
	}

	/**
	 * @param menu アイテムのリスト
	 * @param order インデックス
	 * @param titleString 名前
	 * @param shortCutKey ショートカットキー
	 */
	private void addOptionmenuItem(Menu menu, int order,String titleString, char shortCutKey) {
		// The position becomes the item ID, with group 0 and order 0, so callers identify a
		// selected item by that ID.
		MenuItem item = menu.add(0, order, 0, titleString);
		item.setAlphabeticShortcut(shortCutKey);
		item.setIcon(m_BSImage.m_OptionMenuImg[order]);
	}

	public void setOptionmenu(Menu menu,int[] flags){
		addOptionmenu(menu,flags);
	}

}
