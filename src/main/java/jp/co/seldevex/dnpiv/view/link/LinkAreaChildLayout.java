/*
 * Base for overlays inside a LinkArea. It keeps an unzoomed position and size, and lays itself out
 * only when applyMatrix maps them through the page matrix, reading just scale and translation.
 */
package jp.co.seldevex.dnpiv.view.link;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.widget.LinearLayout;

import app.view.FloatPoint;

public class LinkAreaChildLayout extends LinearLayout {

	private FloatPoint size = new FloatPoint();
	private PointF position = new PointF();
	
	public PointF getPosition() {
		return position;
	}

	public LinkAreaChildLayout(Context context) {
		super(context);
	}
	
	public void applyMatrix( Matrix matrix ) {
		float[] m = new float[9];
		matrix.getValues( m );
		
		// Example: position.x 180, scale 2 and translate -50 give a left of 310, and a width of 40
		// gives a right of 390, with ints truncated.
		float org_x = position.x * m[android.graphics.Matrix.MSCALE_X] + m[android.graphics.Matrix.MTRANS_X];
		float org_y = position.y * m[android.graphics.Matrix.MSCALE_Y] + m[android.graphics.Matrix.MTRANS_Y];
		float size_x = size.getX() * m[android.graphics.Matrix.MSCALE_X];
		float size_y = size.getY() * m[android.graphics.Matrix.MSCALE_Y];		
		
		layout( (int)org_x, (int)org_y , (int)( org_x + size_x ), (int)( org_y + size_y ) );		
	}
	
	public FloatPoint getSize() {
		return size;
	}

	public void setPos( float x , float y ) {
		position.set(x, y);
	}
	
	/**
	 * The object setters store the passed object itself, so later changes by the caller move this
	 * child too; getPosition and getSize likewise return the live objects.
	 */
	public void setPos( PointF point ) {
		this.position = point;
	}
	
	public void setSize( float x, float y ) {
		size.setLocation(x, y);
	}
	
	public void setSize( FloatPoint size ) {
		this.size = size;
	}

}
