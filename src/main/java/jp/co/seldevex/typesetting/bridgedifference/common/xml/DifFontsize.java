/*
 * Font size is held as a string, not a number, with a flag starting at 0; nothing parses or checks
 * it.
 */
package jp.co.seldevex.typesetting.bridgedifference.common.xml;

public class DifFontsize {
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
