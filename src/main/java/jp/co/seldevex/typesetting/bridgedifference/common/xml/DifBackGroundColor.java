/*
 * Holds one DifRgb, created with the object, so getRgb is non-null until setRgb is passed null.
 */
package jp.co.seldevex.typesetting.bridgedifference.common.xml;

public class DifBackGroundColor {
	private DifRgb _rgb = new DifRgb();

	public DifRgb getRgb() {
		return _rgb;
	}

	public void setRgb(final DifRgb rgb) {
		_rgb = rgb;
	}
}
