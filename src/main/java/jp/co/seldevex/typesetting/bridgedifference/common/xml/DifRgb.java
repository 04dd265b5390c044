/*
 * Holder for three integer colour channels r, g and b, each 0 until set. The setters store
 * whatever int they are given.
 */
package jp.co.seldevex.typesetting.bridgedifference.common.xml;

public class DifRgb {
	private int _r = 0;
	private int _g = 0;
	private int _b = 0;

	public int getB() {
		return _b;
	}
	public int getG() {
		return _g;
	}
	public int getR() {
		return _r;
	}
	public void setB(int pB) {
		_b = pB;
	}
	public void setG(int pG) {
		_g = pG;
	}
	public void setR(int pR) {
		_r = pR;
	}
}
