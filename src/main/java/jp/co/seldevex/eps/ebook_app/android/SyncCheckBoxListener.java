/*
 * Flips one of the activity's two checkboxes when a view with one of two layout ids is clicked:
 * the sync id flips syncCheckBox and the download id flips downloadCheckBox. A click from any
 * other view, or one whose checkbox is null, changes nothing.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.View;
import android.widget.CheckBox;

import jp.booksmart.bookers.R;

class SyncCheckBoxListener implements View.OnClickListener
{
	final SettingSyncDownloadActivity activity;

	SyncCheckBoxListener( SettingSyncDownloadActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onClick( View v )
	{
		final int id = v.getId();
		CheckBox c = null;
		boolean isChecked = true;
		if ( id == R.id.h_setting_sync_download_layout_sync )
		{
			if ( activity.syncCheckBox == null )
			{
				return;
			}
			c = activity.syncCheckBox;
			isChecked = !activity.syncCheckBox.isChecked();
		}
		else if ( id == R.id.h_setting_sync_download_layout_download )
		{
			if ( activity.downloadCheckBox == null )
			{
				return;
			}
			c = activity.downloadCheckBox;
			isChecked = !activity.downloadCheckBox.isChecked();
		}
		else
		{
			return;
		}
		
		// 同期、ダウンロードの各チェックボックス状態を反転する
		c.setChecked( isChecked );
	}
}
