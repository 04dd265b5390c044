/*
 * Sets both missing-font flags to true, so callers see that the user should be notified and the
 * app shut down.
 */
package jp.co.gartevex.ttt.configuration.font;

/**
 * フォントが見つからない時、ユーザーに通知し、終了する設定。
 */
public class FontConfigurationDownloadAskUser extends FontConfiguration {

	public FontConfigurationDownloadAskUser() {
		NotifyUserOfMissingFont = true;
		ShutDownCaseMissingFont = true;
	}

}
