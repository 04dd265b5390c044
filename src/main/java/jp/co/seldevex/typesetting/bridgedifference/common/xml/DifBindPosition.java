/*
 * Flag and value pair; DifBookMeta.parse fills it from bindPosition flag and value, and value
 * stays 1 when that text is blank.
 */
package jp.co.seldevex.typesetting.bridgedifference.common.xml;

public class DifBindPosition {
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
