package jp.co.seldevex.eps.ebook_app.android;

/** スライドバー押下時のリスナ */
public interface PositionListener {
	/**
	 * 完了
	 * @param position スライドバー位置
	 */
	void onPositionSelected(int position);
	/**
	 * プレビュー
	 * @param position スライドバー位置
	 */
	void onPositionPreview(int position);
}
