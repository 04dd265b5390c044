package jp.co.seldevex.eps.ebook_app.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.resource.AppConstants;
import app.db.util.StringUtils;

/**
 * WebView client for StoreActivity.
 *
 */
class StoreWebViewClient extends WebViewClient {
    final StoreActivity activity;

    public StoreWebViewClient(final StoreActivity inActivity) {
        this.activity = inActivity;
    }

    /**
     * Opens external app schemes with a view intent.
     * 
     * @param view web view
     * @param url requested URL
     * @return true if the URL was handled here
     */
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // Only these three schemes are handed to another app; every other URL returns false so the
        // WebView loads it itself.
        if (url.startsWith("control-auoneidsetting://") || url.startsWith("ast-servicestart://")
                || url.startsWith("auonemkt://")) {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // REORDER_TO_FRONT brings a running instance of the target activity forward instead of
            // stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            this.activity.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Starts loading page.
     * 
     * @param view web view
     * @param url page URL
     * @param favicon page icon
     */
    @Override
    public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Every page start sends 2100. Its end, 2200, comes from onPageFinished and also from
        // onReceivedError.
        this.activity.handler7.sendEmptyMessage(2100);
    }

    /**
     * Finishes loading page.
     * 
     * @param view web view
     * @param url page URL
     */
    @Override
    public void onPageFinished(final WebView view, final String url) {
        super.onPageFinished(view, url);
        this.activity.handler7.sendEmptyMessage(2200);
        // finishOnBack is set by onReceivedError or by loading the error page, so this finish ends
        // a failed load: back stays disabled and currentUrl keeps the failing URL.
        if (this.activity.finishOnBack) {
            // An error occurred while loading.
            this.activity.backAllowed = false;

        } else {
            // Loaded without error.
            this.activity.currentUrl = null;
            this.activity.backAllowed = true;
        }
        // Cleared so the next page counts as successful unless an error sets it again.
        this.activity.finishOnBack = false;
    }

    /**
     * Process onReceivedError event
     * 
     * @param view web view
     * @param errorCode error code
     * @param description error description
     * @param failingUrl URL that failed to load
     */
    @Override
    public void onReceivedError(final WebView view, final int errorCode, final String description,
            final String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        // Notify loading was finished.
        this.activity.handler7.sendEmptyMessage(2200);
        // Both fields are set before the error page is requested, so its later onPageFinished sees
        // the failed state. 2200 may arrive twice for one failed load.
        this.activity.finishOnBack = true;
        this.activity.currentUrl = failingUrl;

        // Show error page
        view.loadUrl(this.activity.getString(AppConstants.h_url_error));
    }

    /**
     * When resubmission occurs, resend request.
     * 
     * @param view web view
     * @param dontResend message to send if the request is not resent
     * @param resend message to send to resend the request
     */
    @Override
    public void onFormResubmission(final WebView view, final Message dontResend, final Message resend) {
        // Form data is always resent when a resend message exists; dontResend is never sent.
        if (resend != null) {
            resend.sendToTarget();
        }
    }

    /**
     * Event raised when resource is loaded.
     * 
     * @param view web view
     * @param url resource URL
     */
    @Override
    public void onLoadResource(final WebView view, final String url) {
        final String error = this.activity.getString(AppConstants.h_url_error);
        // Reaching the error page URL by any route (case-insensitive match) also marks the load as
        // failed.
        if (StringUtils.equalsIgnoreCaseNonBlank(url, error)) {
            this.activity.finishOnBack = true;
        }
        super.onLoadResource(view, url);
    }
}
