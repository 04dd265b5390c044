/*
 * Horizontal download bar overlay. It wraps a ProgressBar styled by
 * StyleIds.richDownloadProgressbarHorizontal, stretches it to the view's bounds on each layout
 * change, and lets LinkLayout stop its animation through stopAnimation.
 */
package jp.co.seldevex.dnpiv.view.link;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.widget.ProgressBar;

import app.reader.ids.StyleIds;

public class RichProgressHorizontalView extends LinkAreaChildLayout
{
    private ProgressBar progressBar;

    public RichProgressHorizontalView( Context context )
    {
        super( context );
        this.progressBar = null;
        this.progressBar = new ProgressBar( context , null , StyleIds.richDownloadProgressbarHorizontal );
        this.addView( this.progressBar );
    }

    public void playAnimation( AlphaAnimation anim )
    {
        this.progressBar.startAnimation( anim );
    }

    public void stopAnimation()
    {
        this.progressBar.clearAnimation();
    }

    @Override
    protected void onLayout( boolean change , int left , int top , int right , int bottom )
    {
        if ( change == true )
        {
            int w = right - left;
            int h = bottom - top;
            this.progressBar.layout( 0 , 0 , w , h );
            this.progressBar.getLayoutParams().width = w;
            this.progressBar.getLayoutParams().height = h;
        }
        else
        {
            super.onLayout( false , left , top , right , bottom );
        }
    }

    public void setProgress( int max , int progress )
    {
        // Max is set before progress because ProgressBar clamps progress to the current max: with
        // max 200 and progress 150, setting progress first under an old max of 100 would keep 100.
        this.progressBar.setMax( max );
        this.progressBar.setProgress( progress );
    }
}
