/*
 * Circular spinner overlay wrapping a default-style ProgressBar, which is stretched to the view's
 * bounds on each layout change.
 */
package jp.co.seldevex.dnpiv.view.link;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.widget.ProgressBar;

public class RichProgressView extends LinkAreaChildLayout
{

    private ProgressBar progressBar = null;
    /**
     * Starts true. LinkArea.updateCircularProgress shows the spinner only while it is true and
     * clears it once rich contents exist, and hideHorizontalProgress sets it again.
     */
    private boolean     changeDisplay;

    public RichProgressView( Context context )
    {
        super( context );

        this.changeDisplay = true;

        // プログレスバーの設定。
        this.progressBar = new ProgressBar( context , null , android.R.attr.progressBarStyle );
        this.addView( this.progressBar );
    }

    public void playAnimation( AlphaAnimation anim )
    {
        // Animations go on the inner bar, matching stopAnimation, which
        // LinkLayout.stopAllAnimations calls.
        this.progressBar.startAnimation( anim );
    }

    public boolean isChangeDisplay()
    {
        return this.changeDisplay;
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

    public void setChangeDisplay( boolean flag )
    {
        this.changeDisplay = flag;
    }
}
