/*
 * Sets both missing-font flags to true, the same pair of values FontConfigurationDownloadAskUser
 * sets.
 */
package jp.co.gartevex.ttt.configuration.font;

/**
 * フォントが見つからない時、ユーザーに通知し、終了する設定。
 */
public class FontConfigurationDownloadForce extends FontConfiguration {

	public FontConfigurationDownloadForce() {
		NotifyUserOfMissingFont = true;
		ShutDownCaseMissingFont = true;
	}
}
