/*
 * Image view drawn at image alpha 192 of 255 that starts a two-second countdown each time it is
 * made visible. Making it visible cancels any earlier countdown and schedules an
 * AutoInvisibleTask, given this view and a Handler, on a new Timer. Any other visibility cancels
 * the countdown.
 */
package jp.co.seldevex.dnpiv.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

/** 
 　AutoInvisibleImageView
 表示後2秒経過すると非表示になる
 **/

public class AutoInvisibleImageView extends ImageView
{
	private Timer		timer		= null;
	private TimerTask	timerTask	= null;

	ImageView			imageView	= null;

	@Override
	public void setVisibility(int vislibility)
	{
		super.setVisibility(vislibility);

		if (vislibility == View.VISIBLE)
		{
			cancelTimer();	//AutoInvisibleImageViewのタイマーをストップ
			// The delay is in milliseconds, so 2000 is two seconds.
			long t = (long) 2000;
			// A no-argument Handler binds to the calling thread's Looper, so this must be called
			// on a thread that has one, normally the UI thread.
			Handler h = new Handler();	
			timerTask = new AutoInvisibleTask(this, h);	//表示後2秒経過すると非表示
			timer = new Timer();
			timer.schedule(timerTask, t);
		}
		else
		{
			// A pending task never outlives a hide request.
			cancelTimer();
		}

	}

	public AutoInvisibleImageView(Context context)
	{
		super(context);
		imageView = this;
		
		// About 75 percent opacity (192 / 255).
		this.setImageAlpha(192);
	}

	//コンストラクタ
	public AutoInvisibleImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		imageView = this;
		
		this.setImageAlpha(192);
	}

	//AutoInvisibleImageViewのタイマーをストップさせるメソッド
	final void cancelTimer()
	{
		// Nulling both fields makes repeated calls harmless; Timer.cancel also ends the timer's
		// background thread.
		if (this.timerTask != null)
		{
			this.timerTask.cancel();
			this.timerTask = null;
		}
		if (this.timer != null)
		{
			this.timer.cancel();
			this.timer = null;
		}
	}
	
}
