/*
 * A sync overlay whose top bar slides in over 500 ms when shown. Hiding disables cancel and
 * schedules a SyncViewTimerTask 3000 ms later, giving it a handler and the timer itself. The
 * cancel button reaches the CancelListener through notifyCancel. initViews must run before the bar
 * methods, because they use the fields it binds.
 */
package jp.co.seldevex.dnpiv.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.reader.ids.ResourceIds;

import java.util.Timer;

public class SyncView extends RelativeLayout {
	RelativeLayout rootLayout = null;
	RelativeLayout barLayout = null;
	private ImageButton cancelButton = null;
	CancelListener listener = null;

	static void notifyCancel(SyncView view) {
		view.listener.onCancel();
	}

	public void setBarVisible(boolean visible) {
		if (visible) {
			// The animation starts one bar height above and slides to the bar's place. A bar not
			// yet laid out has height 0, so no movement is visible.
			TranslateAnimation animation = new TranslateAnimation(0, 0, -barLayout.getHeight(), 0);
			animation.setDuration(500);
			animation.setFillBefore(true);
			barLayout.setVisibility(View.VISIBLE);
			barLayout.startAnimation(animation);
			
			// setting click listener
			rootLayout.setOnTouchListener(new ActionUpClickListener());
			cancelButton.setEnabled(true);
		}
		else if (barLayout.getVisibility() == View.VISIBLE) {
			cancelButton.setEnabled(false);
			final Handler handler = new Handler();
			final Timer timer = new Timer();
			timer.schedule(new SyncViewTimerTask(this, handler, timer), 3000);
		}
	}

	public SyncView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SyncView(Context context) {
		super(context);
	}

	public int getBarVisibility() {
		return barLayout.getVisibility();
	}

	public void initViews() {
		// The root is this view itself.
		rootLayout = this;
		
		barLayout = (RelativeLayout) findViewById(ResourceIds.v_dnpiv_sync_bar_layout);
		cancelButton = (ImageButton) findViewById(ResourceIds.v_dnpiv_sync_bar_cancel_button);
		cancelButton.setOnClickListener(new SyncViewClickListener(this));
	}

	public void setListener(CancelListener listener) {
		this.listener = listener;
	}

	public void setSynBarMessage(String message) {
		((TextView) findViewById(ResourceIds.v_dnpiv_sync_bar_text_view)).setText(message);
	}
}
