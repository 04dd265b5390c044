/*
 * Flag and value pair with flag starting at 0 and value at 1; setters store any int unchanged.
 */
package jp.co.seldevex.typesetting.bridgedifference.common.xml;

public class DifConstructDirection {
	private int _flag = 0;
	private int _value = 1;

	public int getFlag() {
		return _flag;
	}

	public int getValue() {
		return _value;
	}

	public void setFlag(final int flag) {
		_flag = flag;
	}

	public void setValue(final int value) {
		_value = value;
	}
}
