package jp.co.gartevex.ttt.luna;

/**
 * Dip PixelConvert assistant class
 */
public class TTTDip {
	/**
	 * display pitch
	 */
	public static float Density = 1.0F;

	/**
	 * convert to dip
	 *
	 * @param pix
	 *            pixel value
	 * @return Dip pixel
	 */
	public static float toDip(int pix) {
		// Density must already hold the display density. With the default 1.0 both conversions
		// leave the value unchanged.
		return (float) pix / Density;
	}

	/**
	 * convert to pix
	 *
	 * @param Dip
	 *            Dip pixel
	 * @return pix pixel value
	 */
	public static int toPix(float Dip) {
		// Truncates toward zero. For example, 3.5 dip at density 1.5 gives 5.25, which becomes 5
		// px.
		return (int) (Dip * Density);
	}
}
