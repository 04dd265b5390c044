/*
 * Groups seven mutable PointF fields and an angle, all allocated at construction with the angle
 * zeroed; the stage argument is not stored.
 */
package jp.co.dalvozo.mcbook.sheet.animation;

import android.graphics.PointF;

public class CurlPageFlipPoints {

	public PointF origin = new PointF();
	public PointF corner = new PointF();
	public PointF fold = new PointF();
	public PointF topPoint = new PointF();
	public PointF anchor = new PointF();

	public double angle;

	public PointF center = new PointF();
	public PointF offset = new PointF();

	public CurlPageFlipPoints(PageFlipAnimator stage) {
		angle = 0.0;
	}

}
