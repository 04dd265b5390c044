package jp.co.dalvozo.mcbook.sheet;

/**
 * ハイライト操作を受け取るリスナーインターフェイスです。
 *
 */
public interface HighlightListener {
	
	/**
	 * ハイライトのコメントが選択されたときに呼び出されます。
	 * @param index ハイライト情報の位置
	 */
	void onHighlightActivated(int index);
	
	/**
	 * ハイライトが選択されたときに呼び出されます。
	 * @param index ハイライト情報の位置
	 */
	void onHighlightSelected(int index);
	
}
