package jp.co.seldevex.eps.ebook_app.android.action;

/**
 * 同期リスナー.
 *
 */
public interface SyncAction$OnSyncListener
{

	/**
	 * 同期しているコンテンツを1点終了.
	 *
	 * @param remains 未処理件数
	 */
	void onOneExit(int remains);


	/**
	 * 同期を完了.
	 */
	void onAllExit();


}
