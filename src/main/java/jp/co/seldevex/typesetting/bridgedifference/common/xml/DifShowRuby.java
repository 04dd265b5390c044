/*
 * Holder for two ints, a flag and a value, both 0 until set, with setters that store their
 * argument as given.
 */
package jp.co.seldevex.typesetting.bridgedifference.common.xml;

public class DifShowRuby {
	private int _flag = 0;
	private int _value = 0;

	public int getFlag() {
		return _flag;
	}
	public int getValue() {
		return _value;
	}
	public void setFlag(int pFlag) {
		_flag = pFlag;
	}
	public void setValue(int pValue) {
		_value = pValue;
	}
}
