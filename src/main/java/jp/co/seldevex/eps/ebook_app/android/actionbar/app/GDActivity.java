/*
 * Base Activity that makes an ActionBarHost the root of its layout, with a content area below an
 * action bar. The default layout is inflated lazily by ensureContentView; setContentView leads to
 * onContentChanged, which finds the host, wires the listener, and sets title and visibility from
 * the launching Intent. Titles set through setTitle go to the action bar.
 */
package jp.co.seldevex.eps.ebook_app.android.actionbar.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.actionbar.widget.ActionBarDNP;
import jp.co.seldevex.eps.ebook_app.android.actionbar.widget.ActionBarHost;
import jp.co.seldevex.eps.ebook_app.android.actionbar.widget.OnActionBarListener;

/**
 * Base Activity class which uses an {@link ActionBarHost} as root of the
 * user interface.
 */
public class GDActivity extends Activity {

    private ActionBarHost actionBarHost = null;
    private OnActionBarListener actionBarListener = new ActionBarItemListener(this);
    
    /**
     * Inflates the default layout only when no host has been found yet, so a subclass's own layout
     * is kept.
     */
    protected void ensureContentView() {
        boolean isInitialized = actionBarHost != null;
        if (!isInitialized) {
            setContentView(R.layout.h_content_normal);
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        
        actionBarHost = (ActionBarHost) findViewById(R.id.h_action_bar_host);
        // Any layout set on this activity must contain a view with id h_action_bar_host.
        if (actionBarHost == null) {
            throw new RuntimeException("Your content must have an ActionBarHost whose id attribute is " +
            		"R.id.gd_action_bar_host");
        }
        actionBarHost.getActionBar().setOnActionBarListener(actionBarListener);

        Intent intent = getIntent();
        boolean showActionBar = false;
        int actionBarVisibility = 0;
        
        if (intent != null) {
            String title = intent.getStringExtra("greendroid.app.ActionBarActivity.GD_ACTION_BAR_TITLE");
            
            if (title != null) {
                showActionBar = true;
                getGDActionBar().setTitle(title);
            }
            
            actionBarVisibility = intent.getIntExtra("greendroid.app.ActionBarActivity.GD_ACTION_BAR_VISIBILITY", 
                    0);
        }
        
        // Without a title extra, the label declared for this activity is used; a zero label or
        // failed lookup leaves the title unset.
        if (!showActionBar) {
            ActivityInfo info;
            try {
                info = getPackageManager().getActivityInfo(getComponentName(), 0);
                int labelRes = info.labelRes;
                if (labelRes != 0) {
                    this.setTitle(labelRes);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Do not set title
            }
        }

        // The visibility extra defaults to 0, which is View.VISIBLE.
        getGDActionBar().setVisibility(actionBarVisibility);
    }
    
    public void setActionBarContentView(View view) {
        ensureContentView();
        actionBarHost.getContentView().addView(view);
    }

    public ActionBarDNP getGDActionBar() {
        ensureContentView();
        return actionBarHost.getActionBar();
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	 @Override
     protected void onPostCreate(Bundle savedInstanceState) {
             super.onPostCreate(savedInstanceState);
             // Inflates the default layout if onCreate set none.
             ensureContentView();
     }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Content is created before super restores view state, so the saved state has views to
        // land in.
        ensureContentView();
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void setTitle(int titleid) {
        setTitle(getString(titleid));
    }
    
    @Override
    public void setTitle(CharSequence title) {
        // Goes to the action bar, not the window title; calling it inflates the default layout if
        // none exists yet.
        getGDActionBar().setTitle(title);
    }
}
