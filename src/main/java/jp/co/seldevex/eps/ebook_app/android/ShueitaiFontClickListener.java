/*
 * Maps the guide and skip buttons of DownloadShueitaiFontActivity to messages 1100 and 1200 on its
 * resultHandler; clicks from any other view are ignored, and the handler passed to the constructor
 * is not kept.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.view.View;

import jp.booksmart.bookers.R;

class ShueitaiFontClickListener implements View.OnClickListener
{
	final DownloadShueitaiFontActivity activity;

	ShueitaiFontClickListener(DownloadShueitaiFontActivity activity, DownloadShueitaiFontHandler fontHandler)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		int viewId = v.getId();

		if(viewId == R.id.h_download_shueitai_guide)
		{
			activity.resultHandler.sendEmptyMessage(1100);
		}
		else if(viewId == R.id.h_download_shueitai_skip)
		{
			activity.resultHandler.sendEmptyMessage(1200);
		}												
	}

}
