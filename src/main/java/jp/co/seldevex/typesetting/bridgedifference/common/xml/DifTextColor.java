/*
 * Pairs an int flag with a DifRgb colour. getRgb returns null until setRgb has been called, so
 * callers reading channels must allow for that.
 */
package jp.co.seldevex.typesetting.bridgedifference.common.xml;

public class DifTextColor {
	private int _flag = 0;
	private DifRgb _rgb = null;

	public int getFlag() {
		return _flag;
	}

	public DifRgb getRgb() {
		return _rgb;
	}

	public void setFlag(int pFlag) {
		_flag = pFlag;
	}

	public void setRgb(DifRgb pRgb) {
		_rgb = pRgb;
	}
}
