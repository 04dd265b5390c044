/*
 * Holds a base height and width and a current height and width as doubles, all starting at 0;
 * nothing here relates or scales one pair to the other.
 */
package jp.co.seldevex.typesetting.bridgedifference.common.xml;

public class DifArea {
	private double _baseH = 0;
	private double _baseW = 0;
	private double _h = 0;
	private double _w = 0;

	public double getBaseH() {
		return _baseH;
	}

	public double getBaseW() {
		return _baseW;
	}

	public double getH() {
		return _h;
	}

	public double getW() {
		return _w;
	}

	public void setBaseH(final double baseH) {
		_baseH = baseH;
	}

	public void setBaseW(final double baseW) {
		_baseW = baseW;
	}

	public void setH(final double h) {
		_h = h;
	}

	public void setW(final double w) {
		_w = w;
	}
}
