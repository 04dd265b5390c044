/*
 * Holds one bookmark's unique key, offset, color and input date: three strings starting empty and
 * an int color starting at 0. Offset and input date stay raw strings, with no parsing or format
 * check here.
 */
package jp.co.seldevex.typesetting.bridgedifference.common.xml;

public class DifBookMark {
	private String _uniqueKey = "";
	private String _offset = "";
	private int _color = 0;
	private String _inputDate = "";

	public int getColor() {
		return _color;
	}

	public String getInputDate() {
		return _inputDate;
	}

	public String getOffset() {
		return _offset;
	}

	public String getUniqueKey() {
		return _uniqueKey;
	}

	public void setColor(final int color) {
		_color = color;
	}

	public void setInputDate(final String inputDate) {
		_inputDate = inputDate;
	}

	public void setOffset(final String offset) {
		_offset = offset;
	}

	public void setUniqueKey(final String uniqueKey) {
		_uniqueKey = uniqueKey;
	}
}
