/*
 * A WebView that asks for focus when it is created and installs its own default clients through
 * super. Its overrides of setWebViewClient and setWebChromeClient only store the given clients in
 * fields. It owns a progress view that loadUrl shows and hideProgress hides; the owner must add
 * that view to a layout. Trackball events go first to an optional TrackballListener.
 */
package jp.co.dalvozo.mcbook.sheet;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.reader.ids.LayoutRes;

class SheetWebView extends WebView
{
    public SheetWebView(Context context)
    {
        this(context, null, 0);
    }

    public SheetWebView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        setFocusable(true);
        requestFocus();

        setFocusableInTouchMode(true);
        requestFocusFromTouch();

        // super is needed here because this class's overrides only store the client, so calling
        // them would install nothing.
        super.setWebViewClient(defaultClient);
        super.setWebChromeClient(SheetRenderHelper.supportsVideoPoster ? new VideoSheetWebChromeClient(this) : new SheetWebChromeClient(this));

        setVerticalFadingEdgeEnabled(true);

        // Inflated with no parent and hidden at first; SheetWebLayout adds it next to the web
        // view.
        progressView = View.inflate(getContext(), LayoutRes.mor_progress, null);
        progressView.setVisibility(View.INVISIBLE);
    }

    /**
     * Fading edges are drawn with this solid colour, so the vertical fade goes to black.
     */
    public int getSolidColor()
    {
        return Color.BLACK;
    }

    /**
     * Only stores the client in chromeClient; the client installed in the constructor stays in
     * place.
     */
    public void setWebChromeClient(WebChromeClient client)
    {
        chromeClient = client;
    }

    public void setWebViewClient(WebViewClient client)
    {
        webViewClient = client;
    }

    /**
     * A true result from the listener consumes the event; otherwise the default WebView handling
     * runs.
     */
    public boolean onTrackballEvent(MotionEvent event)
    {
        if (trackballListener != null)
        {
            if (trackballListener.onTrackball(event))
            {
                return true;
            }
        }

        return super.onTrackballEvent(event);
    }

    final void hideProgress()
    {
        if (progressView != null)
        {
            progressView.setVisibility(View.INVISIBLE);
        }
    }

    private void showProgress()
    {
        if (progressView != null)
        {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    public View getProgressView()
    {
        return progressView;
    }

    /**
     * The progress view is shown before each load.
     */
    public void loadUrl(String url)
    {
        showProgress();
        super.loadUrl(url);
    }

    public void setTrackballListener(TrackballListener trackballListener)
    {
        this.trackballListener = trackballListener;
    }

    WebViewClient webViewClient;

    WebChromeClient chromeClient;

    private TrackballListener trackballListener;

    /**
     * Built in a field initializer, so it already exists when the constructor passes it to super.
     */
    private final WebViewClient defaultClient = new SheetWebViewClient(this);

    private final View progressView;
}
