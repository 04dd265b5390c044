/*
 * Shows a centred bubble card over the screen. It closes only once, either from its close button
 * or from a touch released on the area around the card. Closing reports onDismissed, then fades
 * the whole view out with an animation listener that receives this view.
 */
package jp.co.dalvozo.mcbook.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import app.reader.ids.AnimRes;
import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;

public class FirstLaunchView extends FrameLayout implements View.OnTouchListener, View.OnClickListener {
	
	private View            content = null;
	FirstLaunchListener     callback = null;
	
	private boolean         closing = false;
	
	public FirstLaunchView(Context context) {
		super(context);
		
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		
		content = inflate(context, LayoutRes.mor_first_launch, null);
		setViewBackground(content, new BubbleDrawable(context));
		content.setOnTouchListener(this);
		
		content.findViewById(ResourceIds.mor_first_launch_close).setOnClickListener(this);
		
		// 294x136 dp converted to pixels; at density 2.0 that is 588x272 px.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(metrics.density * 294), Math.round(metrics.density * 136));
		params.gravity = Gravity.CENTER;
		addView(content, params);
		
	}
	
	private void close() {
		
		// closing is never reset, so a view closes only once.
		if (closing) {
			return;
		}
		
		closing = true;
		
		if (callback != null) {
			callback.onDismissed();
		}
		
		Animation anim = AnimationUtils.loadAnimation(getContext(), AnimRes.mor_fade_out);
		anim.setAnimationListener(new FirstLaunchAnimationListener(this));
		startAnimation(anim);
		
	}
	
	private void setViewBackground(View view, Drawable drawable) {
		view.setBackground(drawable);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceIds.mor_first_launch_close) {
			close();
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches on the card end here, so tapping the card does not reach onTouchEvent and close
		// it.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			close();
			break;
		}
		// Consuming ACTION_DOWN too keeps the later ACTION_UP coming to this view.
		return true;
	}

	public void setCallback(FirstLaunchListener listener) {
		callback = listener;
	}
	
}
