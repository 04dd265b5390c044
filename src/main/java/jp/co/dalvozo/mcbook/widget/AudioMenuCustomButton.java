/*
 * Image button whose icon is an AudioMenuIconDrawable; before each layout pass it hands its own
 * layout gravity to that drawable, which uses it to pick the edge its tab hangs from.
 */
package jp.co.dalvozo.mcbook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class AudioMenuCustomButton extends ImageButton {

	private final AudioMenuIconDrawable iconDrawable;
	
	public AudioMenuCustomButton(Context context) {
		this(context, null, 0);
	}
	
	public AudioMenuCustomButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public AudioMenuCustomButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		iconDrawable = new AudioMenuIconDrawable(context);
		setImageDrawable(iconDrawable);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		int gravity = Gravity.NO_GRAVITY;
		
		// Only FrameLayout and LinearLayout parameters are read; under any other parent the
		// gravity stays NO_GRAVITY and the drawable paints nothing.
		if (lp instanceof FrameLayout.LayoutParams)
			gravity = ((FrameLayout.LayoutParams)lp).gravity;
		else if (lp instanceof LinearLayout.LayoutParams)
			gravity = ((LinearLayout.LayoutParams)lp).gravity;
		
		iconDrawable.setGravity(gravity);
		
		super.onLayout(changed, l, t, r, b);
	}
}
