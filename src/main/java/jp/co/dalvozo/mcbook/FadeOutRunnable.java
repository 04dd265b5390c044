/*
 * Fades out the sync panel on the UI thread. It loads the fade-out animation, stretches it to the
 * activity's lingerTime in milliseconds and starts it on layoutTop. SlideAnimationListener gets
 * this runnable and handles the end of the animation.
 */
package jp.co.dalvozo.mcbook;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.reader.ids.AnimRes;

class FadeOutRunnable implements Runnable
{
	final SyncHandler syncHandler;
	
	FadeOutRunnable(SyncHandler syncHandler)
	{
		this.syncHandler = syncHandler;
	}

	@Override
	public void run()
	{
		Animation animation = AnimationUtils.loadAnimation(syncHandler.syncActivity.getApplicationContext(), AnimRes.mor_sync_fade_out);
		// With the default lingerTime of 3000, the fade lasts three seconds.
		animation.setDuration(syncHandler.syncActivity.lingerTime);
		animation.setAnimationListener(new SlideAnimationListener(this));
		syncHandler.syncActivity.layoutTop.startAnimation(animation);
	}
		
}
