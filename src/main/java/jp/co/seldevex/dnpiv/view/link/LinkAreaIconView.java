/*
 * Icon overlay holding one ImageView, which is stretched to fill the view whenever its bounds
 * change.
 */
package jp.co.seldevex.dnpiv.view.link;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

public class LinkAreaIconView extends LinkAreaChildLayout {

	private ImageView imageView = null;
	
	public LinkAreaIconView(Context context) {
		super(context);
		imageView = new ImageView( context );		
		addView(imageView);
	}	
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		if ( changed == true ) {
			int w = right - left;
			int h = bottom - top;
			imageView.layout( 0, 0 , w, h );
			imageView.getLayoutParams().width = w;
			imageView.getLayoutParams().height = h;
		}
		else {
			super.onLayout( false , left, top, right, bottom );
		}
	}
	
	public void setImageBitmap( Bitmap bitmap ) {
		imageView.setImageBitmap( bitmap );
	}
	
	/**
	 * Visibility only changes the image alpha, 255 for VISIBLE and 0 otherwise. The view's own
	 * visibility is never altered, so GONE acts like INVISIBLE.
	 */
	@Override
	public void setVisibility( int visibility ) {
		int alpha = 0;
		if ( visibility == View.VISIBLE ) {
			alpha = 255;
		}
		imageView.setImageAlpha(alpha);
	}
	
}
