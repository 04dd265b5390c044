package jp.co.seldevex.eps.ebook_app.android;

/**
 * Base of the download list screen.
 */
public abstract class DownloadListBaseActivity extends BaseActivity {
}
