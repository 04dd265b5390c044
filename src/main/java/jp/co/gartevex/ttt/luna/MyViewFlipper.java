/*
 * A ViewFlipper whose window attach and detach callbacks catch and discard any
 * IllegalArgumentException thrown by the superclass, so that exception never propagates out of
 * attaching or detaching this view.
 */
package jp.co.gartevex.ttt.luna;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public class MyViewFlipper extends ViewFlipper {

	public MyViewFlipper(Context context) {
		super(context);
	}
	
	public MyViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onAttachedToWindow() {
		try {
			super.onAttachedToWindow();
		} catch(IllegalArgumentException e) {
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		try {
			super.onDetachedFromWindow();
		} catch(IllegalArgumentException e) {
		}
	}
	

}
