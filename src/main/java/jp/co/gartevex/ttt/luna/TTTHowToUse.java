/*
 * Help screen that loads a bundled HTML guide into a full-screen WebView, choosing the comic or
 * text viewer guide from DataStore.comicmode, and lets the back key move through the guide's page
 * history before leaving.
 */
package jp.co.gartevex.ttt.luna;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebView;

import jp.co.gartevex.ttt.core7.ns.DataStore;

//使い方処理

public class TTTHowToUse extends Activity {

	private WebView wv = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(app.reader.ids.LayoutRes.vj_how_to_use);

		// WebViewに使い方ページを表示
		wv = (WebView) findViewById(app.reader.ids.ResourceIds.vj_wv_how_to_use);

		wv.loadUrl(DataStore.comicmode ? "file:///android_asset/Comic_Viewer/index.html"
				: "file:///android_asset/Text_Viewer/index.html");
		wv.setVerticalScrollbarOverlay(true);
		wv.setWebViewClient(new HowToUseWebViewClient(this));
		wv.requestFocus();
		return;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView's own page history; only when there is none does it
		// fall through and close the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && wv.canGoBack()) {
			// Back Keyが押された
			wv.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void onWIndowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		
	}
}
