/*
 * Flag starting at 0 plus a DifRgb built per instance, so getRgb returns an object until setRgb
 * replaces it.
 */
package jp.co.seldevex.typesetting.bridgedifference.common.xml;

public class DifLinkColor {
	private int _flag = 0;
	private DifRgb _rgb = new DifRgb();

	public int getFlag() {
		return _flag;
	}

	public DifRgb getRgb() {
		return _rgb;
	}

	public void setFlag(final int flag) {
		_flag = flag;
	}

	public void setRgb(final DifRgb rgb) {
		_rgb = rgb;
	}
}
