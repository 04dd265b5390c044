/*
 * Runs content verification off the UI thread and hands the integer result code to a
 * ResultListener on the UI thread. doInBackground takes the first ContentItem and picks the user
 * key space from its purchase flag. It stops early with a fixed code if no index file exists.
 * Otherwise it initialises a ContentVerifier and runs its checks in sequence, where 0 means pass
 * and the first nonzero code is returned.
 */
package jp.co.seldevex.eps.ebook_app.android.verify;

import android.content.Context;
import android.os.AsyncTask;

import app.common.PurchaseFlag;
import app.common.StorageLocation;
import app.book.font.BookIndexParser;
import app.book.font.Settings2;
import app.license.verify.ContentVerifier;

import java.lang.ref.WeakReference;

import jp.co.seldevex.eps.ebook_app.android.bookshelf.ContentItem;

public class VerifyTask extends AsyncTask {

	private ResultListener listener = null;

	public VerifyTask(Context context, ResultListener listener) {
		super();

		new WeakReference<Context>(context);
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Object doInBackground(Object[] params) {

		// Callers must pass ContentItem objects to execute, at least one; only the first is
		// verified. The raw AsyncTask hands them in an Object array.
		ContentItem[] item = { (ContentItem) params[0] };

		StorageLocation location = item[0].getStorageLocation();
		String userId = null;

		String contentId = item[0].getBookId();
		PurchaseFlag purchaseFlag = item[0].getPurchaseFlag();

		int result = 0;

		Settings2 settings = Settings2.getInstance();

		// Only PurchaseFlag.NO uses the signed-in user's id; every other flag verifies under the
		// fixed "#Samples" id.
		if (purchaseFlag == PurchaseFlag.NO) {
			userId = settings.getUserId();
		} else {
			userId = "#Samples";
		}

		BookIndexParser indexParser = new BookIndexParser(location, userId, contentId);
		boolean existsIndex = indexParser.hasIndexFile();
		if (!existsIndex) {
			result = 34604033;
			return result;
		}

		ContentVerifier verifier = ContentVerifier.create();
		result = verifier.initWithKey(location, userId, contentId);
		// A nonzero code from initWithKey skips every check and is returned as is.
		if (result == 0) {

			// The do/while(false) block runs once. Each break skips the remaining checks,
			// including expiry, and returns that failing code.
			do {

				if (purchaseFlag != PurchaseFlag.YES) {
					result = verifier.checkKeyFormat();
					if (result != 0) {
						break;
					}

					result = verifier.checkDevice();
					if (result != 0) {
						break;
					}

					// This result code requires verifying the content itself.
					result = verifier.checkHash();
					// The hash-check code is replaced by verifyContent's result, so a passing
					// content check lets the remaining checks continue.
					if (result == 24183559) {
						result = verifier.verifyContent(location);
					}
					if (result != 0) {
						break;
					}

					result = verifier.verifyRequest(location);
					if (result != 0) {
						break;
					}
				}

				// Purchased content skips the checks above but not this one.
				result = verifier.checkExpiry();
				
				if (result == 0) {
					result = 0;
				}
			} while (false);
		}

		return result;
	}

	@Override
	protected void onPostExecute(Object result) {

		if (listener != null) {
			// Runs on the UI thread after doInBackground; with no listener, the result is dropped.
			listener.onResult((Integer) result);
		}
	}
}
