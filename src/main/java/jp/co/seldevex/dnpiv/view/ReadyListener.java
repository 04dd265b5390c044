package jp.co.seldevex.dnpiv.view;

public interface ReadyListener {
	/**
	 * Called once the view is ready.
	 */
	void onReady();
}
