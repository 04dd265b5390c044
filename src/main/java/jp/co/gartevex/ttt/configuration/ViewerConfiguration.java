/*
 * Exposes one shared missing-font policy, created once when the class loads as a
 * FontConfigurationNoneControl, so both of its flags read false; the private constructor prevents
 * instances.
 */
package jp.co.gartevex.ttt.configuration;

import jp.co.gartevex.ttt.configuration.font.FontConfiguration;
import jp.co.gartevex.ttt.configuration.font.FontConfigurationNoneControl;

/**
 * ビューアオリジナルに処理を変更したい場合、挙動を設定する。
 */
public class ViewerConfiguration {

	/** フォントが見つからない場合の動作設定。FontConfiguration のサブクラスから選択する。 */
	public static final FontConfiguration FONT_CONFIG =  new FontConfigurationNoneControl();

	private ViewerConfiguration() {
	}
}
