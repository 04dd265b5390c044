/*
 * Dims the screen with a translucent overlay and centres a window, inflated from a layout, with a
 * title, a close button and a content frame. Callers fill getContentLayout(), size or place the
 * window with setSize() or setMargins(), and switch between light and dark colours with setNega().
 * show() and hide() fade the overlay over 250 ms. hide() runs from the close button or from a
 * press on the overlay outside the window, and it notifies onHide before the fade-out, whose
 * listener receives this view.
 */
package jp.co.dalvozo.mcbook.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.reader.ids.BackgroundResources;
import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;

public class FloatWindowView extends RelativeLayout implements View.OnTouchListener, View.OnClickListener {
	
	/**
	 * Overlay tints at 64/255 alpha: black by default, white in nega mode.
	 */
	private static int dimBackgroundColor       = Color.argb(64, 0, 0, 0);
	private static int lightBackgroundColor     = Color.argb(64, 255, 255, 255);
	
	@SuppressWarnings("unused")
	private static int backgroundColorLight     = Color.argb(255, 255, 255, 255);
	@SuppressWarnings("unused")
	private static int backgroundColorDark      = Color.argb(255, 0, 0, 0);
	/**
	 * Title text colours: black on the white title bar, white on the black one.
	 */
	private static int titleColorLight          = Color.argb(255, 0, 0, 0);
	private static int titleColorDark           = Color.argb(255, 255, 255, 255);
	
	private final LinearLayout  container;
	
	FloatWindowListener         listener = null;
	
	public FloatWindowView(Context context) {
		super(context);
		
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		
		setBackgroundColor(dimBackgroundColor);
		
		// The inflated root must be a LinearLayout, or the cast throws.
		container = (LinearLayout)inflate(context, LayoutRes.mor_floatwindow, null);
		container.setOnTouchListener(this);
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(-1, -1);
		layout.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(container, layout);
		
		container.findViewById(ResourceIds.mor_floatwindow_title_layout).setBackgroundDrawable(getResources().getDrawable(BackgroundResources.mor_roundrect_white));
		
		View title = container.findViewById(ResourceIds.mor_floatwindow_title);
		if (title instanceof TextView) {
			((TextView)title).setTextColor(FloatWindowView.titleColorLight);
		}
		
		container.findViewById(ResourceIds.mor_floatwindow_close).setOnClickListener(this);
		
		container.findViewById(ResourceIds.mor_floatwindow_content).setBackgroundDrawable(getResources().getDrawable(BackgroundResources.mor_roundrect_white));
		
	}
    
	public void hide() {
		
		// Only a visible window hides, so the listener is told once per hide.
		if (getVisibility() == View.VISIBLE) {
			
			setVisibility(View.INVISIBLE);
			if (listener != null) {
				// Notified right after the view turns invisible, before the fade-out starts.
				listener.onHide();
			}
			
			AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
			anim.setDuration(250);
			anim.setAnimationListener(new FloatWindowAnimationListener(this));
			startAnimation(anim);
			
		}
		
	}
	
	public void show() {
		
		if (getVisibility() != View.VISIBLE) {
			
			setVisibility(View.VISIBLE);
			
			AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
			anim.setDuration(250);
			startAnimation(anim);
			
		}
		
	}
	
	/**
	 * Null if the layout has no content view; throws if that view is not a FrameLayout.
	 */
	public FrameLayout getContentLayout() {
		return (FrameLayout)container.findViewById(ResourceIds.mor_floatwindow_content);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceIds.mor_floatwindow_close) {
			hide();
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches inside the window are consumed there, so they never reach onTouchEvent and close
		// it.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// A press on the dimmed area outside the window hides it; every event is consumed so
		// nothing below receives it.
		case MotionEvent.ACTION_DOWN:
			hide();
		}
		return true;
	}

	public void setFloatWindowEventListener(FloatWindowListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Subtracts the content background's padding from each margin, e.g. left 20 with 8 px padding
	 * gives a margin of 12; results may be negative.
	 */
	public void setMargins(int left, int top, int right, int bottom) {
	    
	    LayoutParams params = (LayoutParams) container.getLayoutParams();
	    
	    Rect pad = new Rect(0, 0, 0, 0);
	    View v = container.findViewById(ResourceIds.mor_floatwindow_content);
	    if (v != null) {
	        Drawable d = v.getBackground();
	        if (d != null) {
	            d.getPadding(pad);
	        }
	    }
	    
	    params.setMargins(left - pad.left, top - pad.top, right - pad.right, bottom - pad.bottom);
	    container.setLayoutParams(params);
	}
	
	/**
	 * true picks the dark scheme: light overlay, black title and content backgrounds, white title
	 * text and the mor_ic_close icon. false restores the constructor's light colours but swaps the
	 * close icon to mor_ic_close_light.
	 */
	public void setNega(boolean nega) {
		
		setBackgroundColor(nega ? lightBackgroundColor : dimBackgroundColor);
		
		// クローズボタンの設定
		View view = container.findViewById(ResourceIds.mor_floatwindow_close);
		if (view instanceof ImageButton) {
			((ImageButton)view).setImageResource(nega ? BackgroundResources.mor_ic_close : BackgroundResources.mor_ic_close_light);
		}
		
		// タイトル領域の設定
		view = container.findViewById(ResourceIds.mor_floatwindow_title_layout);
		if (view != null) {
			view.setBackgroundResource(nega ? BackgroundResources.mor_roundrect_black : BackgroundResources.mor_roundrect_white);
		}
		
		// コンテンツ領域の設定
		view = container.findViewById(ResourceIds.mor_floatwindow_content);
		if (view != null) {
			view.setBackgroundResource(nega ? BackgroundResources.mor_roundrect_black : BackgroundResources.mor_roundrect_white);
		}
		
		// タイトル文字の設定
		view = container.findViewById(ResourceIds.mor_floatwindow_title);
		if (view instanceof TextView) {
			((TextView)view).setTextColor(nega ? titleColorDark : titleColorLight);
		}
		
	}
	
	/**
	 * ウィンドウのサイズを指定する
	 * @param width  コンテンツ幅
	 * @param height コンテンツ高さ
	 */
	public void setSize(int width, int height) {
	    // Adds the content background's padding so the given size is what remains inside it, e.g.
	    // 400x300 with 8 px on each side becomes 416x316.
	    LayoutParams params = (LayoutParams)container.getLayoutParams();
	    
	    // 背景 Drawable のパディングを設定に加える
	    Rect pad = new Rect(0, 0, 0, 0);
	    View v = container.findViewById(ResourceIds.mor_floatwindow_content);
	    if (v != null) {
	        Drawable d = v.getBackground();
	        if (d != null) {
	            d.getPadding(pad);
	        }
	    }
	    
	    params.width  = width + pad.left + pad.right;
	    params.height = height + pad.top + pad.bottom;
	    
	    container.setLayoutParams(params);
	}
	
	public void setTitle(String string) {
		View view = container.findViewById(ResourceIds.mor_floatwindow_title);
		if (view instanceof TextView) {
			((TextView)view).setText(string);
		}
	}

}
