/*
 * Read-only screen that shows the title, author and publisher of the content, taken from intent
 * extras. Missing or blank values show as empty text, and author and publisher are each prefixed
 * with their label string. Every key event goes to handleKey instead of normal dispatch, and a
 * recreated instance closes itself.
 */
package jp.co.seldevex.dnpiv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.db.util.AppUtils;
import app.reader.ids.BackgroundResources;
import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;

public class ContentInfoActivity extends BaseActivity {
    private String contentTitle = "";
    private String contentAuthor = "";
    private String contentPublisher = "";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.v_dnpiv_content_info);

        // Each extra falls back to "" when absent, and the fields keep their "" defaults if there
        // is no intent at all.
        final Intent intent = getIntent();
        if (intent != null) {
            contentTitle = intent.getStringExtra("contentTitle");
            if (contentTitle == null) {
                contentTitle = "";
            }

            contentAuthor = intent.getStringExtra("contentAuthor");
            if (contentAuthor == null) {
                contentAuthor = "";
            }

            contentPublisher = intent.getStringExtra("contentPublisher");
            if (contentPublisher == null) {
                contentPublisher = "";
            }
        }

        final Toolbar toolbar = (Toolbar) findViewById(ResourceIds.v_dnpiv_toolbar);
        toolbar.setTitle(StringRes.v_dnpiv_content_info);
        toolbar.setNavigationIcon(BackgroundResources.v_dnpiv_menu_home);
        toolbar.setNavigationOnClickListener(
                new ContentInfoCloseListener(this));

        // These local TextViews shadow the fields of the same names, so the string fields must be
        // reached through this.
        final TextView contentTitle = (TextView) findViewById(ResourceIds.v_dnpiv_content_info_title);
        final TextView contentAuthor = (TextView) findViewById(ResourceIds.v_dnpiv_content_info_author);
        final TextView contentPublisher = (TextView) findViewById(ResourceIds.v_dnpiv_content_info_publisher);

        // This second check also turns whitespace-only values into "", which the null checks above
        // let through.
        if (AppUtils.isBlank(this.contentTitle)) {
            this.contentTitle = "";
        }
        contentTitle.setText(this.contentTitle);
        if (AppUtils.isBlank(this.contentAuthor)) {
            this.contentAuthor = "";
        }
        final String authorlabel = getResources().getString(StringRes.v_dnpiv_label_author);
        // The label and the value are joined with no separator, so an empty author shows only the
        // label.
        contentAuthor.setText(String.format("%1$s%2$s", authorlabel, this.contentAuthor));
        if (AppUtils.isBlank(this.contentPublisher)) {
            this.contentPublisher = "";
        }
        final String publisherlabel = getResources().getString(StringRes.v_dnpiv_label_publisher);
        contentPublisher.setText(String.format("%1$s%2$s", publisherlabel, this.contentPublisher));

        // 画面名を送信
        logScreen(getString(StringRes.v_dnpiv_screen_name_content_info));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key events skip the default dispatch entirely; handleKey decides both the handling and
        // the consumed flag.
        return handleKey(event);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        // A recreated instance closes instead of rebuilding the screen.
        super.onRestoreInstanceState(savedInstanceState);
        finish();
    }

}
