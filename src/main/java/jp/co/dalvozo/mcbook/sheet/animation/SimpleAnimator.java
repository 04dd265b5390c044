/*
 * Plays plain page transitions between two stacked ImageViews. The current page sits in one view.
 * The pending page bitmap from setEffectPage is loaded into the other view when isReady or
 * isDragging asks for a move. startTransition picks a slide or fade pair from mode, orientation
 * and reading direction, and animates both views together. onTransitionEnd then promotes the
 * pending bitmap to the current view and reports the target to the listener. isFlipping swaps the
 * pending bitmap in with no animation.
 */
package jp.co.dalvozo.mcbook.sheet.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import jp.booksmart.bookers.R;
import jp.co.dalvozo.mcbook.sheetcallback.PageAnimationView;
import jp.co.dalvozo.mcbook.sheetcallback.PageAnimationListener;
import jp.co.dalvozo.mcbook.sheetcallback.SheetPageView;

public class SimpleAnimator extends FrameLayout implements PageAnimationView  {

	/**
	 * Target of the running transition: 1 from isReady, 2 from isDragging, and 3 forces a fade in
	 * mode 1.
	 */
	int targetPage;
	
	private final Animation fadeInAnim;
	private final Animation holdAnim;
	private final Animation slideInLeftAnim;
	private final Animation slideInRightAnim;
	private final Animation slideOutLeftAnim;
	private final Animation slideOutRightAnim;
	private final Animation slideInTopAnim;
	private final Animation slideInBottomAnim;
	private final Animation slideOutTopAnim;
	private final Animation slideOutBottomAnim;
	PageAnimationListener pageListener = null;

	private boolean vertical = true;
	/**
	 * Returned by isForward; this class never assigns it.
	 */
	boolean animating = false;
	private ImageView currentView = null;
	private ImageView effectView  = null;
	private Bitmap currentBitmap = null;
	private Bitmap effectBitmap  = null;
	/**
	 * The default 0 makes startTransition choose no animation.
	 */
	private int mode = 0;
	/**
	 * One listener instance is attached to whichever effect animation starts.
	 */
	private final Animation.AnimationListener animationListener = new TransitionAnimationListener(this);

	private final SheetPageView pageSource;

	public SimpleAnimator( Context context, SheetPageView source) {

		super(context);
		pageSource = source;

		slideInLeftAnim 	= loadAnimation(R.anim.mor_slide_in_from_left_to_right);
		slideOutLeftAnim 	= loadAnimation(R.anim.mor_slide_out_from_left_to_right);
		slideInRightAnim 	= loadAnimation(R.anim.mor_slide_in_from_right_to_left);
		slideOutRightAnim 	= loadAnimation(R.anim.mor_slide_out_from_right_to_left);
		slideInTopAnim 		= loadAnimation(R.anim.mor_slide_in_from_top_to_bottom);
		slideOutTopAnim 	= loadAnimation(R.anim.mor_slide_out_from_top_to_bottom);
		slideInBottomAnim 	= loadAnimation(R.anim.mor_slide_in_from_bottom_to_top);
		slideOutBottomAnim 	= loadAnimation(R.anim.mor_slide_out_from_bottom_to_top);

		// Fades the incoming page from transparent to opaque over 180 ms.
		fadeInAnim = new AlphaAnimation(0.0F, 1.0F);
		fadeInAnim.setDuration(180L);
		// Holds the outgoing page at full alpha for the same 180 ms, so it stays visible under the
		// fade.
		holdAnim = new AlphaAnimation(1.0F, 1.0F);
		holdAnim.setDuration(180L);
		

		currentView = createImageView(context, 0);
        addView(currentView);
        // Added second so it draws above the current view; it stays invisible until a transition.
        effectView = createImageView(context, 0);
        effectView.setVisibility(View.INVISIBLE);
        addView(effectView);
	}

	@Override
	public void finalize() {
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	
	
	private ImageView createImageView(Context context, int id){
		ImageView view = new AnimationImageView(this, context);
        // FIT_XY stretches each bitmap to fill the frame whatever its aspect ratio.
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setId(id);
        return view;
	}
	

	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public void setVertical(boolean vertical) {
		this.vertical = vertical;
	}

	@Override
	public void setCurrentPage(Bitmap page) {
		currentBitmap = page;
		currentView.setImageBitmap(page);
		currentView.setVisibility(View.VISIBLE);
		// Posts a ProgressTask, so its work runs on a later message-loop pass.
		post(new ProgressTask(this));
	}

	@Override
	public void setEffectPage(Bitmap page) {
		// Only stored here; it reaches the effect view when isReady, isDragging or isFlipping
		// runs.
		effectBitmap = page;
	}


	@Override
	public void setPageAnimationListener(PageAnimationListener listener) {
		pageListener = listener;
	}


	@Override
	public boolean isSheetShown() {
		return false;
	}

	// mode 1 slides (or fades for target 3), mode 2 always fades; any other mode has no animation
	private void startTransition(int targetPage){

			Animation current = null;
			Animation effect = null;

			switch (mode){
				case 1:
					// Vertical mode 1 uses the bottom pair for target 1 and the top pair for
					// target 2; any other target leaves both null.
					if (vertical){
						if (targetPage == 1){
							current = slideOutBottomAnim;
							effect = slideInBottomAnim;
						} else if (targetPage == 2){
							current = slideOutTopAnim;
							effect = slideInTopAnim;
						}
					}
					else {
						int dir = 0;
						if ( pageSource != null ) {
							dir = pageSource.getDirection();
						}

						// Direction 0 with target 1, or direction 1 with target 2, uses the
						// right-side slides; every other pair uses the left ones. For example,
						// direction 1 with target 1 gives slideOutLeftAnim and slideInLeftAnim.
						if ((dir == 0 && targetPage == 1)||
							(dir == 1 && targetPage == 2)){
							current = slideOutRightAnim;
							effect = slideInRightAnim;
						}
						else {
							current = slideOutLeftAnim;
							effect = slideInLeftAnim;
						}
					}
					// Target 3 replaces any slide chosen above with the hold and fade pair, in
					// either orientation.
					if (targetPage == 3){
						current = holdAnim;
						effect = fadeInAnim;
					}
					break;

				case 2:
					current = holdAnim;
					effect = fadeInAnim;
					break;
			}


			// Stored before anything starts so the end step reports this target.
			this.targetPage = targetPage;
			if (current != null && effect != null){
				// Only the effect animation carries the listener, so the end is handled once per
				// transition.
				effect.setAnimationListener(animationListener);
				// Puts the incoming page on top while both views animate.
				effectView.bringToFront();
				currentView.setVisibility(View.VISIBLE);
				effectView.setVisibility(View.VISIBLE);
				currentView.startAnimation(current);
				effectView.startAnimation(effect);
			}
			else {
				// With no pair chosen, a TransitionEndTask is posted instead; mode 0 always takes
				// this path.
				post(new TransitionEndTask(this));
			}

	}


	void onTransitionEnd(Animation animation){
		// The pending bitmap becomes current and is cleared, so a later isFlipping finds nothing
		// pending. If setEffectPage was never called, the current view gets null.
		currentView.setImageBitmap(effectBitmap);
		currentBitmap = effectBitmap;
		effectBitmap = null;
		currentView.setVisibility(View.VISIBLE);
		effectView.setVisibility(View.INVISIBLE);
		if (pageListener != null) {
			// targetPage is passed through unchanged as the progress type.
			pageListener.onPageAnimationProgress(targetPage);
	    }
	}
	
	private Animation loadAnimation(int anim){
		return AnimationUtils.loadAnimation(getContext(), anim);
	}


	@Override
    public boolean isAnimating() {
		return false;
	}


	@Override
	public boolean isTouchInside(float axisX, float axisY) {
		return false;
	}


	@Override
	public boolean isForward() {
		return animating;
	}


	@Override
	public boolean isTouchOutside(float axisX, float axisY) {
		return false;
	}


	@Override
	public boolean isFlipping() {
		// A pending bitmap is shown at once through setCurrentPage, which also posts a
		// ProgressTask; with nothing pending, true is still returned.
		if (effectBitmap != null){
			effectView.setImageBitmap(null);
			effectView.setVisibility(View.INVISIBLE);
			setCurrentPage(effectBitmap);
			effectBitmap = null;
		}
		return true;
	}


	@Override
	public boolean isCurled() {
		return false;
	}


	@Override
	public boolean isDragging() {
		// Loads the pending bitmap into the effect view, then starts a transition with target 2.
		effectView.setImageBitmap(effectBitmap);
		startTransition(2);
		return true;
	}


	@Override
	public boolean isReady() {
		// Loads the pending bitmap into the effect view, then starts a transition with target 1.
		effectView.setImageBitmap(effectBitmap);
		startTransition(1);
		return true;
	}


	@Override
	public void setSheetFlag(boolean sheetVisible) { }

}
