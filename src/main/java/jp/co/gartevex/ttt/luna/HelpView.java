/*
 * Activity that fills the screen with a WebView showing a bundled HTML help page, the comic or
 * text one depending on DataStore.comicmode. The back key first steps back through the page
 * history and leaves the activity only when there is none.
 */
package jp.co.gartevex.ttt.luna;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.reader.ids.ResourceIds;
import jp.co.gartevex.ttt.core7.ns.DataStore;
import jp.co.gartevex.ttt.core7.ns.Tlog;

public class HelpView extends Activity {
	private static Tlog log = new Tlog("HelpView");
	private WebView webview;

	private final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
	public void onCreate( Bundle savedInstanceState){
		super.onCreate( savedInstanceState);
	    webview = new WebView(this);
	    webview.setId(ResourceIds.vj_wv_how_to_use);
	    // The WebView is given an id before setContentView, so the findViewById call below returns
	    // this same view.
	    setContentView(webview, new ViewGroup.LayoutParams(WC, WC));
	    webview = (WebView) findViewById(ResourceIds.vj_wv_how_to_use);

		    // Help content is read from the app's assets; the folder depends on comic mode.
		    if(DataStore.comicmode){
		    	webview.loadUrl("file:///android_asset/Comic_Viewer/index.html");
		    }else{
		    	webview.loadUrl("file:///android_asset/Text_Viewer/index.html");
		    }
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	  // Only the first back press is handled, not key repeats; WebView history is tried before the
	  // default back action.
	  if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
	    if (webview.canGoBack()) {
	      webview.goBack();
	      return true;
	    }
	  }
	  return super.onKeyDown(keyCode, event);
	}
	public void onStart() {
		super.onStart();
	}
}
