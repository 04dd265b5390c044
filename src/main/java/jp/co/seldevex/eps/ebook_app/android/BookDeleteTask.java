/*
 * Deletes one book's stored content records and reports to the activity's handler: 1301 on
 * success, or 9999 with arg1 1000 and an error text built from the ParseFailure code. The finally
 * block clears the service client's cache and dismisses the progress display on either path.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Message;

import app.common.ParseFailure;
import app.download.helper.ContentStore;
import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.action.AppActions;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.ContentItem;
import jp.co.seldevex.eps.ebook_app.service.DownloadServiceClient;

class BookDeleteTask implements Runnable
{
	final LibraryBaseActivity activity;
	final ContentItem book;
	
	BookDeleteTask( LibraryBaseActivity activity, ContentItem book )
	{
		this.activity = activity;
		this.book = book;
	}
	
	@Override
	public void run()
	{
		try
		{
			DownloadServiceClient.clearSessions();

			ContentStore.removeContentRecords( activity, book.getStorageLocation(), book.getBookId() );

			// Sent only when the removal returns without throwing.
			activity.eventHandler.sendEmptyMessage( 1301 );
		}
		catch ( ParseFailure error )
		{	 
			String message = activity.getString( R.string.h_msg_fail_delete_book );
			String msg = AppActions.buildErrorMessage( activity, message, error.getErrorCode(), null );
			Message m = activity.eventHandler.obtainMessage( 9999, 1000, 0, msg );
			activity.eventHandler.sendMessage( m );
		}
		finally
		{
			DownloadServiceClient.clearCache();

			activity.dismissProgress();
		}
	}
}
