/*
 * Balloon inflated from XML that shows one pointer triangle, chosen by orientation or forced to
 * the bottom by setFixedTriangle. onFinishInflate sets the first triangle and wires the close
 * button and the balloon itself as click targets. onConfigurationChanged and setFixedTriangle
 * re-run the same choice. When it is hidden, an exit animation plays.
 */
package jp.co.seldevex.dnpiv.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.view.ViewSettings;
import app.reader.ids.AnimRes;
import app.reader.ids.ResourceIds;

/**
 * A balloon whose pointer triangle flips with orientation. Tapping the balloon or its close button
 * calls listener.onBalloonClosed().
 */
public class BalloonView extends RelativeLayout implements View.OnClickListener
{

	private BalloonCloseListener	listener;
	private boolean			fixedTriangle	= false;

	public BalloonView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		// Children exist only once inflation is done, so the triangle and click wiring happen here
		// rather than in the constructor.
		updateTriangles(ViewSettings.getConfigOrientation(getContext()));

		findViewById(ResourceIds.v_dnpiv_balloon_close).setOnClickListener(this);
		setOnClickListener(this);

	}

	/**
	 * Landscape shows the top triangle and any other orientation shows the bottom one; a fixed
	 * triangle is always bottom. INVISIBLE keeps the hidden triangle's space, so the balloon body
	 * does not shift.
	 */
	private void updateTriangles(int orientation)
	{
		View triangleTop = findViewById(ResourceIds.v_dnpiv_balloon_triangle_top);
		View triangleBottom = findViewById(ResourceIds.v_dnpiv_balloon_triangle_bottom);

		if (fixedTriangle)
		{
			triangleTop.setVisibility(View.INVISIBLE);
			triangleBottom.setVisibility(View.VISIBLE);
		}
		else
		{
			if (orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				triangleTop.setVisibility(View.VISIBLE);
				triangleBottom.setVisibility(View.INVISIBLE);
			}
			else
			{
				triangleTop.setVisibility(View.INVISIBLE);
				triangleBottom.setVisibility(View.VISIBLE);

			}
		}

	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();

		// A tap on the balloon body matches only if this view's XML id is
		// v_dnpiv_tutorial_balloon_view.
		if (id == ResourceIds.v_dnpiv_tutorial_balloon_view || id == ResourceIds.v_dnpiv_balloon_close)
		{
			// Without a listener, taps are ignored.
			if (listener != null)
				listener.onBalloonClosed();
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		updateTriangles(newConfig.orientation);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility)
	{
		super.onVisibilityChanged(changedView, visibility);

		// changedView can be this view or an ancestor whose visibility changed, and the animation
		// runs on that view.
		if (visibility != View.VISIBLE)
		{
			Animation anim = AnimationUtils.loadAnimation(getContext(), AnimRes.v_dnpiv_balloon_out_invisible);
			changedView.startAnimation(anim);
		}
	}

	public void setFixedTriangle(boolean fixedTriangle)
	{
		this.fixedTriangle = fixedTriangle;

		// Re-applying at once shows the change without waiting for a configuration change.
		updateTriangles(ViewSettings.getConfigOrientation(getContext()));
	}

	public void setListener(BalloonCloseListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Both arguments are string resource ids, passed to TextView.setText(int).
	 */
	public void setText(int title, int message)
	{
		TextView titleView = (TextView) findViewById(ResourceIds.v_dnpiv_balloon_title);
		titleView.setText(title);

		TextView messageView = (TextView) findViewById(ResourceIds.v_dnpiv_balloon_content);
		messageView.setText(message);
	}
	
	
}
