/*
 * Runnable that calls the view's native jniGetCharInfo when run. The constructor only stores the
 * view, so whoever creates it must post or run it.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

/**
 * 文字情報を取得する。
 * 
 */
class CharInfoLoader implements Runnable {
	final XmdfView xmdfView;

	/**
	 * コンストラクタ<br>
	 * 
	 * @param view
	 *            XMDFデータを表示するView
	 */
	public CharInfoLoader(XmdfView view) {
		xmdfView = view;
	}

	/** {@inheritDoc} */
	public void run() {
		// 文字情報取得
		xmdfView.jniGetCharInfo();
	}
}
