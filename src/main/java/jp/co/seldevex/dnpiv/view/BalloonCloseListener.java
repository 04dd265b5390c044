package jp.co.seldevex.dnpiv.view;

public interface BalloonCloseListener {
	/**
	 * Called when the balloon or its close button is tapped.
	 */
	void onBalloonClosed();
}
