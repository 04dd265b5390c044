package jp.co.seldevex.dnpiv.view.railbar;

import app.view.NavigationSource;

/**
 * ThumbnailClickListener calls onAction for link type 2 pages and onOffsetSelected otherwise.
 */
public interface RailBarListener {
	/** RailBarからの動作を通知する
	 * @param action ビュー側に影響を与える動作の種類
	 */
	void onAction(NavigationSource action);
	
	/** オフセットを指定する動作を通知する
	 * @param offset 選択されたページのオフセット
	 */
	void onOffsetSelected(String offset);
}
