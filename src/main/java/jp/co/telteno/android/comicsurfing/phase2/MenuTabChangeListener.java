/*
 * Forwards each tab change to BSMenuListTab.tabFoucusSet with the id of the newly selected tab.
 */
package jp.co.telteno.android.comicsurfing.phase2;

import android.widget.TabHost;

/**
 *　タブ切替時の処理.
 * 
 */
class MenuTabChangeListener implements TabHost.OnTabChangeListener  {
	/**
	 * 生成処理.
	 * 
	 * @param bsml 所属クラス
	 */
	MenuTabChangeListener(BSMenuListTab bsml) {
		tab = bsml;
	}

	/** 所属クラス. */
	final BSMenuListTab tab;

	@Override
	public void onTabChanged(String tabId) {
		tab.tabFoucusSet(tabId);
	}
}
