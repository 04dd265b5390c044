/*
 * Rectangle with x, y, height and width as doubles, all 0.0 until set. DifPageMeta fills it from a
 * link element's first rect child.
 */
package jp.co.seldevex.typesetting.bridgedifference.common.xml;

public class DifRect {
	private double _x = 0.0;
	private double _y = 0.0;
	private double _h = 0.0;
	private double _w = 0.0;

	public double getH() {
		return _h;
	}
	public double getW() {
		return _w;
	}
	public double getX() {
		return _x;
	}
	public double getY() {
		return _y;
	}
	public void setH(double pH) {
		_h = pH;
	}
	public void setW(double pW) {
		_w = pW;
	}
	public void setX(double pX) {
		_x = pX;
	}
	public void setY(double pY) {
		_y = pY;
	}
}
