package jp.co.dalvozo.mcbook;

/**
 * 初期化リスナー
 */
public interface MCBookImageManager$OnInitializedListener {
	/**
	 * 初期化の終了を通知します。
	 *
	 * @param status
	 *            終了ステータス。成功時は 0、失敗時は負の値が返る。
	 */
	public void onInitialized( int status );
}
