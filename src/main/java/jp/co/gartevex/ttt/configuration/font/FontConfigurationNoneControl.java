/*
 * Sets both missing-font flags to false; ViewerConfiguration.FONT_CONFIG holds an instance of this
 * policy.
 */
package jp.co.gartevex.ttt.configuration.font;

/**
 * フォントが見つからない時、通知も終了もしない設定。
 */
public class FontConfigurationNoneControl extends FontConfiguration {

	public FontConfigurationNoneControl() {
		NotifyUserOfMissingFont = false;
		ShutDownCaseMissingFont = false;
	}
}
