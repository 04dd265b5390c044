/*
 * Hosts the store inside a WebView that has a page client, a chrome client bound to handler7, and
 * two JavaScript bridge objects. Callers do not load pages directly: onCreate posts 1100, while
 * initWebView, onNewIntent and the cart item post 1200 to handler7 with a url. Other toolbar items
 * either start screens with the ACTIVITY extra and reorder-to-front, or move through WebView
 * history. The back key moves back only while backAllowed is true and otherwise posts 9998.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import app.common.DeviceInfo;
import app.common.VisibilityOption;
import app.resource.AppConstants;
import app.book.font.Settings2;
import app.db.util.StringUtils;
import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.action.AppActions;
import jp.co.seldevex.eps.ebook_app.android.view.ToastNotifier;

/**
 * Activity for store.<br>
 *
 */
public class StoreActivity extends DownloadContentsBaseActivity {

	// WebView
	WebView webView = null;

	// gesture
	private GestureDetector gestureDetector = null;

	/**
	 * Back key moves through WebView history only while this is true. onCreate resets it to false.
	 */
	boolean backAllowed = false;
	boolean finishOnBack = false;
	/**
	 * Read by the reload menu item; onCreate clears it to null.
	 */
	String currentUrl = null;

	/**
	 * handles a toolbar menu item.
	 */
	boolean handleMenuItem(MenuItem item) {
		// Returns true for every item, known or not. Library, download list and info build an
		// intent and fall through to the shared block below. Cart, back and reload act here and
		// return early.
		int itemId = item.getItemId();
		Intent intent;

		if (itemId == R.id.h_option_menu_store_library) {
			intent = AppActions.createLibraryIntent(this, this.hontoApp.getDisplayMode());
		} else if (itemId == R.id.h_option_menu_store_download) {
			intent = new Intent(this, DownloadListActivity.class);
		} else if (itemId == R.id.h_option_menu_store_cart) {
			// The cart url goes through handler7 as code 1200, like other url loads, instead of
			// calling loadUrl directly.
			Message message = handler7.obtainMessage(1200, getString(AppConstants.h_url_store_cart));
			handler7.sendMessage(message);
			return true;
		} else if (itemId == R.id.h_option_menu_store_back) {
			// With no history the item does nothing; updateOptionMenu also keeps it disabled in
			// that case.
			if (webView.canGoBack()) {
				webView.goBack();
			}
			return true;
		} else if (itemId == R.id.h_option_menu_store_reload) {
			// load the last known url, otherwise reload the current page
			if (!StringUtils.isBlank(currentUrl)) {
				webView.loadUrl(currentUrl);
			} else {
				webView.reload();
			}
			return true;
		} else if (itemId == R.id.h_option_menu_store_info) {
			intent = new Intent(this, InfoActivity.class);
		} else {
			return true;
		}

		intent.putExtra("ACTIVITY", this.activityKind);
		// Reorder-to-front brings an already running instance of the target screen forward instead
		// of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		return true;
	}

	/**
	 * sets up the store WebView and opens the requested url.
	 */
	void initWebView() {
		// DeviceInfo's app-info string becomes the WebView user agent set below.
		String userAgent = DeviceInfo.getInstance().getAppInfo();

		webView = (WebView) findViewById(R.id.h_store_webview);
		webView.setWebViewClient(new StoreWebViewClient(this));
		webView.setWebChromeClient(new AlertSuppressingChromeClient((StoreHandler) handler7));
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		WebSettings settings = webView.getSettings();
		// JavaScript is needed for the two bridge objects registered below. Saving form data and
		// passwords is turned off.
		settings.setJavaScriptEnabled(true);
		settings.setSaveFormData(false);
		settings.setSavePassword(false);
		settings.setUserAgentString(userAgent);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		// Pinch zoom stays enabled, but the on-screen zoom buttons are hidden.
		settings.setDisplayZoomControls(false);

		// Page scripts reach these objects as ebook_store_jsfunction and ebook_store_register;
		// each one holds this activity.
		webView.addJavascriptInterface(new StoreJsInterface(this), "ebook_store_jsfunction");
		webView.addJavascriptInterface(new StoreRegistryInterface(this), "ebook_store_register");

		// A missing URL extra becomes the empty string, so message 1200 never carries null here.
		String url = getIntent().getStringExtra("URL");

		if (url == null) {
			url = "";
		}

		Message message = handler7.obtainMessage(1200, url);
		handler7.sendMessage(message);
	}

	/**
	 * loads the given url, or the top page when nothing is shown yet.
	 */
	void openUrl(String url) {
		// A blank url leaves an already loaded page in place. Only a WebView with no url yet gets
		// the top page.
		if (StringUtils.isBlank(url)) {
			if (StringUtils.isBlank(webView.getUrl())) {
				webView.loadUrl(getString(AppConstants.h_url_top));
			}
		} else {
			webView.loadUrl(url);
		}
	}

	@Override
	public void updateOptionMenu() {
		super.updateOptionMenu();

		//menu item
		final MenuItem backItem = toolbar.getMenu().findItem(R.id.h_option_menu_store_back);

		// enable back only while the WebView can go back
		if(webView.canGoBack()) {
			backItem.setEnabled(true);
		} else {
			backItem.setEnabled(false);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Screen identifier that handleMenuItem copies into the ACTIVITY extra of each screen it
		// starts.
		this.activityKind = 16777409;

		this.setContentView(R.layout.h_activity_store);

		setTitle(getString(R.string.h_actionbar_title_store));

		// gesture
		gestureDetector = new GestureDetector(this, gestureListener);

		// Reset on every create, so the back key posts 9998 until backAllowed is set to true.
		backAllowed = false;
		finishOnBack = false;
		currentUrl = null;

		//toolbar ui setting
		this.toolbar = (Toolbar) this.findViewById(R.id.h_toolbar);
		this.titleView = this.findViewById(R.id.h_toolbar_title);
		this.progressBar = this.findViewById(R.id.h_toolbar_progressbar);
		this.setTitleText(this.getString(R.string.h_actionbar_title_store));

		//toolbar menu setting
		this.toolbar.inflateMenu(R.menu.h_option_menu_store);
		// Menu clicks and the navigation icon go to separate listener objects, each holding this
		// activity.
		this.toolbar.setOnMenuItemClickListener(new StoreMenuItemListener(this));
		this.toolbar.setNavigationIcon(R.drawable.h_actionbar_store_enabled);
		this.toolbar.setNavigationOnClickListener(new StoreLinkClickListener(this));

		// open store
		handler7.sendEmptyMessage(1100);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDestroy() {
		// Detaches both clients and destroys the WebView before super.onDestroy, then nulls the
		// field so nothing later reaches the destroyed view.
		webView.stopLoading();
		webView.setWebChromeClient(null);
		webView.setWebViewClient(null);
		webView.destroy();
		webView = null;

		super.onDestroy();
	}

	/**
	 * hands each touch to the gesture detector, whose fling moves back and forward in the page.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The detector sees each event, but its return value is ignored, so normal dispatch to the
		// WebView still happens.
		gestureDetector.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Both branches return false, so the back key never reaches super.onKeyDown.
			if (webView.canGoBack() && this.backAllowed) {
				webView.goBack();
			} else {
				handler7.sendEmptyMessage(9998);
			}
			return false;

		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);

		// open store
		String url = intent.getStringExtra("URL");

		// A running instance brought forward by a new intent gets its URL here rather than in
		// onCreate. A missing extra becomes the empty string.
		if (url == null) {
			url = "";
		}

		handler7.sendMessage(handler7.obtainMessage(1200, url));
	}

	@Override
	protected void onResume() {
		super.onResume();

		Settings2 settings = Settings2.getInstance();

		// first toast
		if (settings.getToastStore() == VisibilityOption.VIEW) {
			ToastNotifier.showMessage(this, getString(R.string.h_first_toast_store), 1);
			settings.setToastStore(VisibilityOption.HIDE);
			settings.save();
		}
	}

	/**
	 * Field initialisers run before onCreate, so handler7 already exists when onCreate posts 1100.
	 */
	Handler handler7 = new StoreHandler(this);

	/**
	 * gesture listener
	 */
	private final GestureDetector.SimpleOnGestureListener gestureListener = new StoreFlingListener(this);

}
