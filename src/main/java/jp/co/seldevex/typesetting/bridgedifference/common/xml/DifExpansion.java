/*
 * Int flag and float value; DifBookMeta.parse sets value with Float.parseFloat, and value stays 1
 * when absent.
 */
package jp.co.seldevex.typesetting.bridgedifference.common.xml;

public class DifExpansion {
	private int _flag = 0;
	private float _value = 1;

	public int getFlag() {
		return _flag;
	}

	public float getValue() {
		return _value;
	}

	public void setFlag(final int flag) {
		_flag = flag;
	}

	public void setValue(final float value) {
		_value = value;
	}
}
