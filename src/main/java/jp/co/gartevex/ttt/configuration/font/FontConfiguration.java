/*
 * Base for missing-font policies: each subclass constructor assigns the two protected flags, and
 * callers read them through the two getters; a subclass that assigns nothing leaves both false.
 */
package jp.co.gartevex.ttt.configuration.font;

/** フォントが見つからない場合の動作を設定する基底クラス。 */
public abstract class FontConfiguration {

	/** フォントが見つからない時、終了する場合true */
	protected boolean ShutDownCaseMissingFont = false;

	/** フォントが見つからない時、ユーザーに通知をする場合true */
	protected boolean NotifyUserOfMissingFont = false;


	public boolean isNotifyUserOfMissingFont() {
		return NotifyUserOfMissingFont;
	}

	public boolean isShutDownCaseMissingFont() {
		return ShutDownCaseMissingFont;
	}
}
