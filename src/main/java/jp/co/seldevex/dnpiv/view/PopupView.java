package jp.co.seldevex.dnpiv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class PopupView extends LinearLayout implements View.OnTouchListener
{
	private WebView		webView		= null;
	
	String baseUrl = "";

	public void loadContent(String af, WebView wv)
	{
		if(wv == null)
			return;
		
		// A null WebView returns early and leaves the current state and visibility unchanged.
		webView = wv;
		webView.setWebViewClient(new PopupWebViewClient(this));
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);

		String url = "file://" + af;
		
		int slash = url.lastIndexOf('/');
		if (slash == -1 || slash == 0)
			baseUrl = url;
		else
			baseUrl = url.substring(0, slash);
		
		webView.clearView();
		webView.loadUrl(url);
		// Showing also attaches the touch handler through the setVisibility override.
		setVisibility(View.VISIBLE);
	}

	public PopupView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void destroyWebView()
	{
		if (this.webView != null)
		{
			// The view is detached from its parent before destroy, since a destroyed WebView must
			// not stay in the view tree.
			ViewGroup parent = (ViewGroup) webView.getParent();
			if (parent != null)
			{
				parent.removeView(webView);
			}

			webView.stopLoading();
			webView.destroy();
			// Nulling makes later calls no-ops; the destroyed view cannot be reused.
			webView = null;
		}

	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			if (this.getVisibility() == View.VISIBLE)
			{
			
				// Hiding also destroys the WebView through the override, and performClick then
				// fires the touched view's click listener.
				this.setVisibility(INVISIBLE);
				view.performClick();
				return true;
			}
		}
		return false;
	}

	@Override
	public void setVisibility(int state)
	{
		super.setVisibility(state);
		// Both GONE and INVISIBLE tear down the WebView and stop touch handling; other values
		// change only the base visibility.
		switch (state)
		{
		case View.GONE:
		case View.INVISIBLE:
			setClickable(false);
			setOnTouchListener(null);
			destroyWebView();
			break;
		case View.VISIBLE:
			setClickable(true);
			setOnTouchListener(this);
			break;
		}
		invalidate();
	}
}
