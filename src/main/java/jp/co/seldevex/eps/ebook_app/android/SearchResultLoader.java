/*
 * Runs a search over the user's books and turns the hits into ThumbnailItem rows. The mode bits on
 * the activity pick the query, and the trimmed search field text is the keyword. The rows are
 * appended to activity.results. The handler then gets 2900 when there are no results and 2700
 * otherwise, and finally the progress display is dismissed.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Message;

import java.util.ArrayList;

import app.book.font.Settings2;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.ContentItem;
import jp.co.seldevex.eps.ebook_app.service.DownloadServiceClient;

class SearchResultLoader implements Runnable {

	/** 検索画面制御Activity */
    final SearchActivity activity;

    SearchResultLoader(SearchActivity parent) {
    	activity = parent;
    }

    @Override
    public void run() {

        Settings2 settings = Settings2.getInstance();

        // Sessions are cleared before the searches and the cache after them.
        DownloadServiceClient.clearSessions();
        
        ArrayList<ContentItem>      bookItems   = null;
        
        // The three checks are independent, so when several bits are set the last match wins; for
        // example, 0x4000000 overrides the others and its not-downloaded search replaces earlier
        // results.
        if((activity.mode & 0x1000000) == 0x1000000){	// マイ本棚
    		bookItems   = ContentItem.searchDownloadedBooks(activity, settings.getUserId(), activity.searchField.getText().toString().trim());
        }
        if((activity.mode & 0x2000000) == 0x2000000){	// フリーシート
    		bookItems   = ContentItem.searchDownloadedBooks(activity, settings.getUserId(), activity.searchField.getText().toString().trim());
        }
        if((activity.mode & 0x4000000) == 0x4000000){	// マイリスト
    		bookItems   = ContentItem.searchNotDownloadedBooks(activity, settings.getUserId(), activity.searchField.getText().toString().trim());
        }
        
		DownloadServiceClient.clearCache();

		// When no bit matches, bookItems stays null and nothing is added.
		if(bookItems != null) {
			for(int i = 0; i<bookItems.size(); i++){
				ThumbnailItem item = new ThumbnailItem(activity, activity.tabMode);
				// The book id fills both the content id and the ISBN, and the storage location is
				// stored as the content size. The price, purchase, range and ISBN code texts are
				// left null.
				item.setContentId(bookItems.get(i).getBookId());
				item.setTitle(bookItems.get(i).getTitle());
				item.setAuthor(bookItems.get(i).getAuthor());
				item.setPriceType(bookItems.get(i).getPurchaseFlag());
				item.setPublisher(bookItems.get(i).getPublisher());
				item.setContentSize(bookItems.get(i).getStorageLocation());
				item.setPriceText(null);
				item.setPurchaseText(null);
				item.setRangeLabel(null);
				item.setIsbnCode(null);
				item.setIsbn(bookItems.get(i).getBookId());
				item.setDimmed(false);
				//結果を表示する
				activity.results.add(item);
			}
		}

    	// This method only appends to results, so the count is the size of the whole list.
    	activity.resultCount = activity.results.size();
    	if (!(activity.resultCount > 0)) {
    		// Both args are 0.
    		Message msg = activity.handler.obtainMessage(2900, 0, 0);
    		activity.handler.sendMessage(msg);
    	} else {
    		activity.handler.sendEmptyMessage(2700);
		}
		// Called on both paths, after the message has been sent.
		activity.dismissProgress();
    }
}
