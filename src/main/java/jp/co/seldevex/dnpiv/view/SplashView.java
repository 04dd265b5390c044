/*
 * A splash screen showing the brand background, version text, a progress bar and a cancel button.
 * Hiding is delayed: setVisibility(GONE) fills the bar and schedules a SplashTimerTask one second
 * later. While that timer exists, getVisibility already reports GONE. Any other visibility cancels
 * a pending hide and applies at once. applySuperVisibility lets helper classes reach the
 * base-class setVisibility directly, skipping the delay. initView must run before the progress and
 * cancel methods are used.
 */
package jp.co.seldevex.dnpiv.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;
import jp.co.seldevex.dnpiv.view.viewerinfo.ViewerInfoFactory;

import java.util.Timer;
import java.util.TimerTask;

public class SplashView extends LinearLayout {
	private Timer timer = null;
	private TimerTask timerTask = null;
	private ProgressBar progressBar = null;
	private Button cancelButton = null;
	SplashCancelListener listener = null;

	@Override
	public void setVisibility(int visibility) {
		// The GONE path fills the bar to max, then runs SplashTimerTask after 1000 ms with a
		// Handler created on the calling thread; the view stays on screen until then.
		if (visibility == View.GONE) {
			cancelTimer();
			progressBar.setProgress(progressBar.getMax());
			final Handler handler = new Handler();
			timerTask = new SplashTimerTask(this, handler);
			timer = new Timer();
			timer.schedule(timerTask, 1000);
		}
		else {
			// Cancels any pending delayed hide first, so a splash shown again is not hidden later
			// by an old timer.
			cancelTimer();
			super.setVisibility(visibility);
		}
	}

	public SplashView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 親クラスの setVisibility を呼ぶ
	static void applySuperVisibility(SplashView view, int visibility) {
		view.superSetVisibility(visibility);
	}

	public void cancelTimer() {
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	// 進捗状況を進める
	public void incrementProgress() {
		// ProgressBar clamps progress to its max, so increments beyond the end have no visible
		// effect.
		int value = progressBar.getProgress() + 1;
		progressBar.setProgress(value);
	}

	// スプラッシュの初期化
	public void initView() {
		// Only forgets the references; it does not cancel a running timer.
		timer = null;
		timerTask = null;

		final LinearLayout layout = (LinearLayout) findViewById(ResourceIds.v_dnpiv_splash_center_layout);
		layout.setBackground(ViewerInfoFactory.getInstance().getBrandIcon());

		progressBar = (ProgressBar) findViewById(ResourceIds.v_dnpiv_splash_progress);
		
		TextView versionText = (TextView) findViewById(ResourceIds.v_dnpiv_splash_version);
		versionText.setText(String.format(getResources().getString(StringRes.v_dnpiv_view_image_splash_ver), ViewerInfoFactory.getInstance().getVersionText()));

		cancelButton = (Button) findViewById(ResourceIds.v_dnpiv_splash_cancel_button);
		cancelButton.setOnClickListener(new SplashClickListener(this));
	}
	
	@Override
	public int getVisibility() {
		// A live timer means a hide is scheduled, so GONE is reported before the view actually
		// disappears.
		if (timer == null) {
			return super.getVisibility();
		}
		return View.GONE;
	}
	
	public void setBootStep(int max, int step) {
		// Ignored before initView and once progress reaches max, for example after
		// setVisibility(GONE) filled the bar. Otherwise max 10 with step 4 shows four tenths.
		if (progressBar != null && progressBar.getProgress() < progressBar.getMax()) {
			progressBar.setMax(max);
			progressBar.setProgress(step);
		}
	}
	
	public void setEnableCancel(boolean enable) {
		cancelButton.setEnabled(enable);
	}

	public void setListener(SplashCancelListener listener) {
		this.listener = listener;
	}

	private void superSetVisibility(int visibility) {
		super.setVisibility(visibility);
	}
}
