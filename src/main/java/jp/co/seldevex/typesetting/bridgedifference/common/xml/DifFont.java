/*
 * Flag starting at 0 plus a string value starting empty; the value is kept as text with no parsing
 * here.
 */
package jp.co.seldevex.typesetting.bridgedifference.common.xml;

public class DifFont {
	private int _flag = 0;
	private String _value = "";

	public int getFlag() {
		return _flag;
	}

	public String getValue() {
		return _value;
	}

	public void setFlag(final int flag) {
		_flag = flag;
	}

	public void setValue(final String value) {
		_value = value;
	}
}
