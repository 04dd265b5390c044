/*
 * A FragmentActivity that gains appcompat features by forwarding content views, menus, toolbar,
 * title and lifecycle events to a lazily created AppCompatDelegate. Subclasses call
 * setSupportToolbar and getActionBarCompat in place of the AppCompatActivity methods. Every
 * creation also makes sure ViewerState holds a settings object.
 */
package jp.co.dalvozo.mcbook;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import app.common.ReservedHolder;

public class BaseActivity extends FragmentActivity implements AppCompatCallback
{
	/**
	 * Created on first use and reused for the rest of the activity's lifetime.
	 */
	private AppCompatDelegate delegate;

	public void setSupportToolbar(Toolbar toolbar)
	{
		getDelegate().setSupportActionBar(toolbar);
	}

	@Override
	public void addContentView(View view, ViewGroup.LayoutParams params)
	{
		getDelegate().addContentView(view, params);
	}
	
	public AppCompatDelegate getDelegate()
	{
		if (delegate == null) {
			// The activity serves as both the host and the callback for action-mode events.
			delegate = AppCompatDelegate.create(this, this);
		}
		
		return delegate;
	}
	
	public ActionBar getActionBarCompat()
	{
		return getDelegate().getSupportActionBar();
	}
	
	@Nullable
	@Override
	public ActionMode onWindowStartingSupportActionMode(@NonNull ActionMode.Callback callback)
	{
		// Returning null lets the delegate create the action mode itself.
		return null;
	}

	@Override
	public void onSupportActionModeFinished(@NonNull ActionMode mode)
	{
	}

	@Override
	public void onSupportActionModeStarted(@NonNull ActionMode mode)
	{
	}

	@Override
	public MenuInflater getMenuInflater()
	{
		return getDelegate().getMenuInflater();
	}

	@Override
	public void invalidateOptionsMenu()
	{
		getDelegate().invalidateOptionsMenu();
	}

	@Override
	public void supportInvalidateOptionsMenu()
	{
		// Both invalidation entry points rebuild the menu through the delegate, which owns the
		// menu inflater.
		getDelegate().invalidateOptionsMenu();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		getDelegate().onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		getDelegate().onDestroy();
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		getDelegate().onPostCreate(savedInstanceState);
	}

	@Override
	protected void onPostResume()
	{
		super.onPostResume();
		getDelegate().onPostResume();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		getDelegate().onStop();
	}
	
	@Override
	protected void onTitleChanged(CharSequence title, int color)
	{
		super.onTitleChanged(title, color);
		// Keeps the delegate's action bar title in step with the activity title.
		getDelegate().setTitle(title);
	}
	
	@Override
	public void setContentView(int layoutResID)
	{
		getDelegate().setContentView(layoutResID);
	}
	
	@Override
	public void setContentView(View view)
	{
		getDelegate().setContentView(view);
	}
	
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params)
	{
		getDelegate().setContentView(view, params);
	}

	@CallSuper
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		// The view factory must be installed and the delegate created before super.onCreate, so
		// that views inflated during creation become appcompat widgets.
		getDelegate().installViewFactory();
		getDelegate().onCreate(savedInstanceState);
		super.onCreate(savedInstanceState);

		// Only the first activity to find no settings installs a new ReservedHolder; later
		// activities keep that one.
		if (ViewerState.getInstance().getSettings() == null) {
			ReservedHolder holder = new ReservedHolder();
			ViewerState.getInstance().setSettings(holder);
		}
	}
}
