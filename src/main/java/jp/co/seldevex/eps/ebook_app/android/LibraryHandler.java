/*
 * Dispatches library-screen messages: opening, showing details for, adding to a my-list and
 * deleting a ContentItem carried in msg.obj, plus reloading items, polling sync state and showing
 * confirm dialogs. Deletion is two-step: 1103 asks for confirmation, and 1201 shows progress and
 * runs BookDeleteTask on a new thread.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.action.SyncAction;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.ContentItem;

class LibraryHandler extends Handler {

	final LibraryBaseActivity activity;

	LibraryHandler(LibraryBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Runs before the switch, so the menu refreshes for every message, even unhandled codes,
		// whenever the toolbar exists.
		if (activity.toolbar != null) {
			activity.updateOptionMenu();
		}

		try {
			switch (msg.what) {
			case 1100:
				activity.startLaunchTask((ContentItem)msg.obj);
				break;
			// 1101 and 1102 both pass the book id and activityKind and reuse a running target via
			// REORDER_TO_FRONT; only the target activity and the id extra key (DETAIL vs BOOK_ID)
			// differ.
			case 1101: {
				ContentItem item = (ContentItem)msg.obj;
				Intent intent = new Intent(activity, DetailContentActivity.class);
				intent.putExtra("DETAIL", item.getBookId());
				intent.putExtra("ACTIVITY", activity.activityKind);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivity(intent);
				break;
			}
			case 1102: {
				ContentItem item = (ContentItem)msg.obj;
				Intent intent = new Intent(activity, MyListAddDialogActivity.class);
				intent.putExtra("BOOK_ID", item.getBookId());
				intent.putExtra("ACTIVITY", activity.activityKind);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivity(intent);
				break;
			}
			case 1103:
				activity.confirmDelete((ContentItem)msg.obj);
				break;
			case 1201: {
				ContentItem item = (ContentItem)msg.obj;
				activity.showProgressDialog(activity.getString(R.string.h_msg_delete_during));
				new Thread(new BookDeleteTask(activity, item)).start();
				break;
			}
			case 1301:
				activity.loadItems();
				break;
			case 2000:
				// 同期中は500ms後に再確認する
				if (SyncAction.isRunning()) {
					activity.setSortEnabled(false);
					// refreshPending remembers that a reload was held back during sync. For
					// example, with three polls during a sync and one after it, loadItems runs
					// once, on the fourth poll.
					activity.refreshPending = true;
					activity.eventHandler.sendEmptyMessageDelayed(2000, 500L);
				} else {
					if (activity.refreshPending) {
						activity.loadItems();
						activity.refreshPending = false;
					}
					activity.setSortEnabled(true);
				}
				break;
			case 9999:
				activity.showConfirmDialog((String)msg.obj,
						msg.arg1, activity.eventHandler);
				break;
			case 9998:
				activity.finish();
				break;
			}

		} catch (Throwable t) {
			// Any failure, including a wrong msg.obj type, shows the unexpected-error dialog with
			// 9998, the code that finishes the activity here.
			activity.showConfirmDialog(
					activity.getString(R.string.h_msg_err_unexpected),
					9998,
					activity.eventHandler);
		}
	}
}
