/*
 * Reacts only to the IME Done action on the summary input. Text that is not blank disables and
 * hides the input, then posts message 3001 with messageWhat as arg1 and the trimmed text as obj.
 * Blank text or a missing field posts 9999 with the blank-summary error string instead. Other
 * actions return false so they get their default handling.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import jp.booksmart.bookers.R;

class MyListSummaryEditorActionListener implements TextView.OnEditorActionListener
{
	/**
	 * Forwarded unchanged as arg1 of the 3001 message.
	 */
	final int messageWhat;
	final MyListSummaryActivity activity;

	MyListSummaryEditorActionListener(MyListSummaryActivity activity, int messageWhat)
	{
		this.activity = activity;
		this.messageWhat = messageWhat;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		if (actionId == EditorInfo.IME_ACTION_DONE)
		{
			EditText field =  (EditText)activity.findViewById(R.id.h_mylist_summary_input);
			Message msg;
			
			// Emptiness is checked after trimming, so "   " is treated as blank.
			if (field != null && field.getText().toString().trim().length() != 0)
			{
				activity.setInputEnabled(false);
				activity.setInputVisibility(View.GONE);
				
				msg = activity.handler.obtainMessage(
						3001,
						messageWhat, 0, field.getText().toString().trim());
			}
			else
			{
				msg = activity.handler.obtainMessage(
						9999,
						activity.getString(R.string.h_msg_fail_mylist_summary_edit_blank));
			}
			
			activity.handler.sendMessage(msg);

			return true;
		}
		else
		{
			return false;	
		}
	}
}
