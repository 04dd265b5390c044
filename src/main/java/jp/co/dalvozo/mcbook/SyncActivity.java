/*
 * Shows a sync panel and runs a SyncTask for one content path, with progress reported through a
 * SyncHandler. Setup failures, and the case where the store's login check does not pass, post a
 * RESULT_LOCKED message to the handler and finish. MESSAGE_LINGER_TIME sets how long the panel
 * stays, and FadeOutRunnable reads it as the fade duration.
 */
package jp.co.dalvozo.mcbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.mylist.sync.DatabaseStore;
import app.mylist.sync.SyncTask;
import app.reader.ids.AnimRes;
import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;

public class SyncActivity extends Activity {

	private String contentPath = null;
	/**
	 * In milliseconds, default 3000. Zero hides the panel instead of sliding it in.
	 */
	int lingerTime = 3000;
	SyncTask syncTask = null;
	Handler handler = null;
	boolean isDone = false;
	
	ProgressBar progressBar;
	TextView messageView;
	View layoutTop;
	private ImageButton cancelButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window w = getWindow();
		w.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must come before setContentView, which Android requires for window
		// features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(LayoutRes.mor_sync_activity);

		layoutTop = findViewById(ResourceIds.mor_sync_layout_top);
		progressBar = (ProgressBar) findViewById(ResourceIds.mor_sync_processing_progress);
		
		Intent intent = getIntent();
		this.contentPath = intent.getStringExtra("CONTENT_PATH");
		this.lingerTime = intent.getIntExtra("MESSAGE_LINGER_TIME", 3000);
		this.isDone = false;
		// Failing to build the handler or the task ends the activity at once with RESULT_OK and
		// the original intent.
		try
		{
			this.handler = new SyncHandler(this);
			this.syncTask = new SyncTask(this, this.handler, 100);
		}
		catch(Throwable e)
		{
			setResult(RESULT_OK, intent);
			finish();
			return;
		}

		Animation animation = AnimationUtils.loadAnimation(this, AnimRes.mor_slide_in_from_top);
		
		// With a linger time of 0 the panel stays invisible and no slide-in animation runs.
		if (this.lingerTime == 0) {
			layoutTop.setVisibility(View.INVISIBLE);
		} else {
			layoutTop.setVisibility(View.VISIBLE);
			layoutTop.startAnimation(animation);
		}
		
		messageView = (TextView) findViewById(ResourceIds.mor_sync_tv_message);
		cancelButton = (ImageButton) findViewById(ResourceIds.mor_sync_btn_cancel);

		messageView.setText(getText(StringRes.mor_sync_messege_syncing));
		cancelButton.setOnClickListener(new CancelClickListener(this));
		
		DatabaseStore store = new DatabaseStore(getApplicationContext());
		store.openSession(this.contentPath);
		// The value of isLoggedOut is stored as loginState. A false value takes the locked path
		// below.
		boolean loginState = store.isLoggedOut();
		
		if(!loginState)
		{
			// Message code 100 matches the code given to SyncTask. The handler receives
			// RESULT_LOCKED before the activity finishes.
			this.handler.sendMessage(
					this.handler.obtainMessage(100,
							SyncTask.RESULT_LOCKED));
			setResult(RESULT_OK, intent);
			finish();
			return;
		}

		try
		{
			// execute runs the task for the content path. Anything it throws is handled the same
			// way as the locked case.
			this.syncTask.execute(this.contentPath);
		}
		catch(Throwable e)
		{
			this.handler.sendMessage(
					this.handler.obtainMessage(100,
							SyncTask.RESULT_LOCKED));
			setResult(RESULT_OK, intent);
			finish();
			return;
		}
	}
}
