/*
 * Holds mutable start and end PointF values; the animator argument is not stored.
 */
package jp.co.dalvozo.mcbook.sheet.animation;

import android.graphics.PointF;

public class CurlPageFlipPair {
	public PointF startPoint = new PointF();
	public PointF endPoint = new PointF();

	public CurlPageFlipPair(PageFlipAnimator animator) {
		
	}
	
}
