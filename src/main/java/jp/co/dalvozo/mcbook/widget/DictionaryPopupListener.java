package jp.co.dalvozo.mcbook.widget;

/**
 * 辞書ポップアップのコールバックインタフェース
 *
 */
public interface DictionaryPopupListener {
	
	/**
	 * 全文表示ボタンのクリック時に通知される
	 * @param keyword
	 */
	public void onFullTextClick(String keyword);
	
	/**
	 * Receives the URL of a link tapped in the popup.
	 */
	public void onLinkClicked(String url);
	
}
