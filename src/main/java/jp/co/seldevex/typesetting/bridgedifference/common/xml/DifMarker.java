/*
 * Holds one marker's key, start and end positions, color, comment, input date and a raw list named
 * rect. Positions and date stay strings, and nothing checks that start comes before end.
 */
package jp.co.seldevex.typesetting.bridgedifference.common.xml;

import java.util.ArrayList;
import java.util.List;

public class DifMarker {
	private String _uniqueKey = "";
	private String _startPos = "";
	private String _endPos = "";
	private int _color = 0;
	private String _comment = "";
	private String _inputDate = "";
	/**
	 * Starts as an empty mutable list handed out directly by getRect, so callers may add to it in
	 * place; setRect swaps in the caller's list without copying.
	 */
	private List _rect = new ArrayList();

	public int getColor() {
		return _color;
	}

	public String getComment() {
		return _comment;
	}

	public String getEndPos() {
		return _endPos;
	}

	public String getInputDate() {
		return _inputDate;
	}

	public List getRect() {
		return _rect;
	}

	public String getStartPos() {
		return _startPos;
	}

	public String getUniqueKey() {
		return _uniqueKey;
	}

	public void setColor(final int color) {
		_color = color;
	}

	public void setComment(final String comment) {
		_comment = comment;
	}

	public void setEndPos(final String endPos) {
		_endPos = endPos;
	}

	public void setInputDate(final String inputDate) {
		_inputDate = inputDate;
	}

	public void setRect(final List rect) {
		_rect = rect;
	}

	public void setStartPos(final String startPos) {
		_startPos = startPos;
	}

	public void setUniqueKey(final String uniqueKey) {
		_uniqueKey = uniqueKey;
	}

}
