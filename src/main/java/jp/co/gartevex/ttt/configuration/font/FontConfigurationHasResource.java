/*
 * Sets both missing-font flags to false, so callers neither notify the user nor shut down.
 */
package jp.co.gartevex.ttt.configuration.font;

/** フォントが見つからない時、通知も終了もしない設定。 */
public class FontConfigurationHasResource extends FontConfiguration {

	public FontConfigurationHasResource() {
		NotifyUserOfMissingFont = false;
		ShutDownCaseMissingFont = false;
	}

}
