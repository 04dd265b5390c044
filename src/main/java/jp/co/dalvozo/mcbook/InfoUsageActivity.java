/*
 * Shows a help page bundled in the app's assets inside a WebView, with an up arrow in the action
 * bar. The back key steps back through the page history before leaving the screen, and the up
 * arrow finishes the activity at once.
 */
package jp.co.dalvozo.mcbook;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;

import jp.booksmart.bookers.R;

public class InfoUsageActivity extends BaseActivity {
	private WebView				webView;



	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		setContentView( R.layout.mor_info_usage );

		ActionBar bar = getActionBarCompat();
		if ( bar != null ) {
			bar.setTitle( R.string.mor_info_usage_title );
			bar.setDisplayShowHomeEnabled( false );
			bar.setDisplayHomeAsUpEnabled( true );
			bar.setHomeActionContentDescription( R.string.mor_content_description_back );
		}

		Intent intent = getIntent();
		if ( intent != null ) {
			// A caller may pass an orientation under REQUESTED_ORIENTATION. When it is absent, the
			// current requested orientation is applied again, so nothing changes.
			int requestOrientation = intent.getIntExtra( "REQUESTED_ORIENTATION", getRequestedOrientation() );
			setRequestedOrientation( requestOrientation );
		}

		this.webView = (WebView)findViewById( R.id.mor_info_usage_webview );

		InfoWebViewClient client = new InfoWebViewClient( this );
		this.webView.setWebViewClient( client );
		this.webView.setScrollBarStyle( View.SCROLLBARS_INSIDE_OVERLAY );
		this.webView.loadUrl( "file:///android_asset/MCBook/index.html" );
	}



	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		switch ( keyCode ) {
			case KeyEvent.KEYCODE_BACK:
				// Back is consumed only while the WebView has history to return to. On the first
				// page it falls through to the superclass handling.
				if ( this.webView.canGoBack() ) {
					this.webView.goBack();
					return true;
				}
				break;
		}

		return super.onKeyDown( keyCode, event );
	}



	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		switch ( item.getItemId() ) {
			case android.R.id.home:
				finish();
				return true;
		}

		return super.onOptionsItemSelected( item );
	}



	@Override
	public void onResume() {
		super.onResume();

		// This runs on every resume, not only after creation, and passes the help screen's name
		// string.
		ViewerUtils.checkReady( getString( R.string.mor_fa_screen_of_help ) );
	}
}
