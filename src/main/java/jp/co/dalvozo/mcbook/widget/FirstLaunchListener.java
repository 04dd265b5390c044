/*
 * Callbacks that a first-launch overlay reports to its owner while it closes.
 */
package jp.co.dalvozo.mcbook.widget;

public interface FirstLaunchListener {
	
	public void onClose();
	
	/**
	 * 閉じ始めた時に呼ばれる
	 */
	public void onDismissed();
	
}
