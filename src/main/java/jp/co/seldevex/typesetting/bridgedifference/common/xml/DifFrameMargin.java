/*
 * Four int margins and a flag, all starting at 0. Getters and setters only store and return, with
 * no arithmetic between the sides, so negative or very large values pass through unchanged.
 */
package jp.co.seldevex.typesetting.bridgedifference.common.xml;

public class DifFrameMargin {
	private int _flag = 0;
	private int _above = 0;
	private int _below = 0;
	private int _right = 0;
	private int _left = 0;

	public int getAbove() {
		return _above;
	}

	public int getBelow() {
		return _below;
	}

	public int getFlag() {
		return _flag;
	}

	public int getLeft() {
		return _left;
	}

	public int getRight() {
		return _right;
	}

	public void setAbove(final int above) {
		_above = above;
	}

	public void setBelow(final int below) {
		_below = below;
	}

	public void setFlag(final int flag) {
		_flag = flag;
	}

	public void setLeft(final int left) {
		_left = left;
	}

	public void setRight(final int right) {
		_right = right;
	}
}
