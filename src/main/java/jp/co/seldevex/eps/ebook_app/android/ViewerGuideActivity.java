/*
 * Shows a guide page from the VIEWER_GUIDE_URL extra in a WebView with JavaScript on, plus a skip
 * button. onCreate reads the url and posts 1100 to the message handler instead of opening the
 * WebView itself. The back key first walks WebView history and only then falls to the default
 * handling. skipGuide sets RESULT_OK with FINISH set to 1 before posting 9998 to the handler.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.WebView;

import jp.booksmart.bookers.R;

/**
 * Activity for viewer guide.<br>
 */
public class ViewerGuideActivity extends BaseActivity {

	// state
	protected String viewerGuideUrl = "";

	// webView
	WebView webView = null;

	/**
	 * Created as a field before onCreate runs, so onCreate can post 1100 to it at once.
	 */
	Handler handler = new ViewerGuideMessageHandler(this);

	/**
	 * sets up the WebView and loads the guide.
	 */
	void openWebView() {
		// onDestroy and onKeyDown dereference webView without a null check, so this must have run
		// before either is called.
		webView = (WebView) findViewById(R.id.h_viewerguide_webview);
		webView.setWebViewClient(new ViewerGuideWebViewClient(this));
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(viewerGuideUrl);
	}

	/**
	 * returns the finish result and closes the guide.
	 */
	void skipGuide() {
		Intent intent = new Intent();
		intent.putExtra("FINISH", 1);
		// setResult has to happen before the activity finishes for the caller to receive RESULT_OK
		// with FINISH set to 1.
		setResult(RESULT_OK, intent);
		handler.sendEmptyMessage(9998);
	}

	/**
	 * メソッド（基本処理）
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Screen identifier stored in the activityKind field inherited from the base class.
		this.activityKind = 134217915;

		this.setContentView(R.layout.h_activity_viewerguide);

		/*
		 * get parameter
		 */
		Intent intent = this.getIntent();
		// The empty string is kept only when there is no intent. With an intent, a missing extra
		// makes getStringExtra return null.
		viewerGuideUrl = "";
		if (intent != null) {
			viewerGuideUrl = intent.getStringExtra("VIEWER_GUIDE_URL");
		}

		// set listener
		findViewById(R.id.h_viewerguide_skip).setOnClickListener(new ViewerGuideClickListener(this));

		// open webView
		handler.sendEmptyMessage(1100);
	}

	/**
	 * メソッド（基本処理）
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * メソッド（基本処理）
	 */
	@Override
	public void onDestroy() {
		// Stops loading and destroys the WebView before super.onDestroy, then clears the field.
		webView.stopLoading();
		webView.destroy();
		webView = null;

		super.onDestroy();
	}

	/**
	 * メソッド（基本処理）
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is consumed while there is history. At the first page, the key falls through to
			// super.onKeyDown.
			if (webView.canGoBack()) {
				webView.goBack();
				return false;
			}
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * メソッド（基本処理）
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * メソッド（基本処理）
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * メソッド（基本処理）
	 */
	@Override
	public void onStop() {
		super.onStop();
	}

}
