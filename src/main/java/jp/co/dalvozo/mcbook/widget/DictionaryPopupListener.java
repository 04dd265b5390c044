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
	 * Receives a keyword string, which may be null or empty.
	 */
	public void onKeywordChanged(String keyword);
	
}
