/*
 * Height and width pair stored as doubles, both 0.0 until set, with no other behaviour.
 */
package jp.co.seldevex.typesetting.bridgedifference.common.xml;

public class DifSize {
	private double _h = 0.0;
	private double _w = 0.0;

	public double getH() {
		return _h;
	}
	public double getW() {
		return _w;
	}
	public void setH(double pH) {
		_h = pH;
	}
	public void setW(double pW) {
		_w = pW;
	}
}
