/*
 * Container whose children must all be LinkArea, since every loop casts them. addArea shows an
 * area and starts its polling, setLinkAreaPosition forwards the page matrix to each area, and
 * clearAreas releases and removes them. startBlink flashes the whole layout, which becomes visible
 * when the animation starts and invisible when it ends.
 */
package jp.co.seldevex.dnpiv.view.link;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.widget.FrameLayout;

public class LinkLayout extends FrameLayout implements Animation.AnimationListener {

	@Override
	public void onAnimationEnd(Animation animation) {
		setVisibility( View.INVISIBLE );
	}
	
	public void stopAllAnimations() {
		// Progress views stop the animation on their inner bar; any other child, such as an icon
		// or background, has its own animation cleared. The layout is then hidden.
		int cc = getChildCount();
		for ( int i=0;i<cc;++i ) {
			LinkArea area = (LinkArea)getChildAt(i);
			int gcc = area.getChildCount();
			for ( int j=0;j<gcc;++j ) {
				View child = area.getChildAt(j);
                if (child instanceof RichProgressView)
                {
                    ((RichProgressView)child).stopAnimation();
                }
                else if (child instanceof RichProgressHorizontalView)
                {
                    ((RichProgressHorizontalView)child).stopAnimation();
                }
				else
                {
                    child.clearAnimation();
                }
			}
		}
		setVisibility( INVISIBLE );
	}

	public LinkLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void clearAreas() {
		clearAnimation();
		int cc = getChildCount();
		for ( int i=0;i<cc;++i ) {
			LinkArea area = (LinkArea)getChildAt(i);
			// release removes each area's pending polling callbacks before the views are dropped.
			area.release();
		}
		removeAllViews();
	}
	
	public void startBlink( int duration, int cycles ) {
		int childCount = this.getChildCount();
		if ( childCount > 0 ) { 
			setVisibility( VISIBLE );
			// CycleInterpolator makes the fade from opaque to clear repeat cycles times within
			// duration ms. The animation is handed to LinkFadeTask after a 500 ms delay; with no
			// areas, nothing happens.
			AlphaAnimation blinkanim = new AlphaAnimation( 1 , 0 );      
			blinkanim.setDuration( duration ); 
			blinkanim.setInterpolator( new CycleInterpolator( cycles ) );
			blinkanim.setAnimationListener( this );
			Handler h = new Handler();
			h.postDelayed( new LinkFadeTask( this , blinkanim ), 500 );
		}
	}
	
	public void addArea( LinkArea area ) {
		super.addView(area);
		area.setVisibility(View.VISIBLE);
		area.startPolling();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		setVisibility( View.VISIBLE );
	}
	
	public void setLinkAreaPosition( Matrix matrix ) {
		int cc = getChildCount();
		for ( int i=0;i<cc;++i ) {
			LinkArea area = (LinkArea)getChildAt(i);
			area.applyMatrix(matrix);			
		}
	}
}
