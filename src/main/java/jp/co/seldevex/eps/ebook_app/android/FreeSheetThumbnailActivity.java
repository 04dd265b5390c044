/*
 * Shows the free sample books as a grid of thumbnail views, in the title, download-date or
 * last-read order stored by the application. reloadContent wraps each loaded book in a
 * ThumbnailItemView, puts the list on a new adapter and scrolls back to the first row saved in
 * onPause. A tap opens an unpaid book that has a sample index file, through the base class
 * handler. There are no section headers, so every item counts toward the volume total.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import app.book.font.BookIndexParser;
import app.common.PaidFlag;
import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.ContentItem;
import jp.co.seldevex.eps.ebook_app.android.view.ThumbnailView;
import jp.co.seldevex.eps.ebook_app.service.DownloadServiceClient;

public class FreeSheetThumbnailActivity extends FreeSheetBaseActivity implements AdapterView.OnItemClickListener {

    private GridView gridView = null;
    private FreeSheetThumbnailAdapter adapter = null;

    /**
     * Uses the loaders with Paid or NoPaid in their names, where the list activity uses the plain
     * ones, then sets the adapter, restores the position and reports the count.
     */
    @Override
    protected void reloadContent() {

        // clear all sessions.
        DownloadServiceClient.clearSessions();

        // create new book list.
        List list = new ArrayList();
        // Values other than 100, 101 and 102 leave the grid empty.
        switch (hontoApp.getFreesheetSort()) {
            case 100: // by title.
                sortButton.setText(getString(R.string.h_quick_action_sort_title));
                list = new ArrayList();
                List<ContentItem> books = ContentItem.loadSampleBooksByFilterPaid(this);
                for (int i = 0; i < books.size(); i++) {
                    ThumbnailItemView view = new ThumbnailItemView(this);
                    view.setBook(books.get(i));
                    list.add(view);
                }
                break;
            case 101: // by download date.
                sortButton.setText(getString(R.string.h_quick_action_sort_download));
                list = new ArrayList();
                books = ContentItem.loadSampleBooksByDownloadNoPaid(this);
                for (int i = 0; i < books.size(); i++) {
                    ThumbnailItemView view = new ThumbnailItemView(this);
                    view.setBook(books.get(i));
                    list.add(view);
                }
                break;
            case 102: // by last read.
                sortButton.setText(getString(R.string.h_quick_action_sort_read));
                list = new ArrayList();
                books = ContentItem.loadSampleRecentBooksNoPaid(this);
                for (int i = 0; i < books.size(); i++) {
                    ThumbnailItemView view = new ThumbnailItemView(this);
                    view.setBook(books.get(i));
                    list.add(view);
                }
                break;
        }

        // clear cache.
        DownloadServiceClient.clearCache();
        // set new adapter.
        adapter = new FreeSheetThumbnailAdapter(getApplicationContext(), list);
        gridView.setAdapter(adapter);
        // restore position.
        if (refreshFlag < gridView.getCount()) {
            // The saved first-visible position is reused only while it is below the new item
            // count; otherwise the grid starts at item 0.
            gridView.setSelection(refreshFlag);
        } else {
            gridView.setSelection(0);
        }
        // Every entry is a book view, so the count is simply the list size.
        setVolumeCount(list.size());
    }

    @Override
    public void onPause() {

        // Keeps the grid's first visible item for the next reloadContent.
        super.onPause();

        // save sync position.
        refreshFlag = gridView.getFirstVisiblePosition();
    }

    @Override
    protected int syncIfEnabled() {

        return gridView.getFirstVisiblePosition();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // dismiss popup.
        quickActionPopup.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Sets up the toolbar and sort popup, then the grid with its click and context-menu hooks.
        // The restore position starts at 0.
        activityKind = 35651682;
        setContentView(R.layout.h_activity_library_thumbnail_screen);

        initToolbar();

        waitForBackgroundTasks();

        initQuickActions();

        // initialize views.
        gridView = (GridView) findViewById(R.id.h_grid_shelves);
        gridView.setOnItemClickListener(this);

        // initialize fields.
        selectedItem = null;
        refreshFlag = 0;

        registerForContextMenu(gridView);
        setWaitCodes(new int[]{64, 32});
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {

        // The menu is built only when the long-pressed view is a ThumbnailView; the book under it
        // becomes selectedItem first.
        if (!(v instanceof ThumbnailView)) {
            return;
        }

        AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
        ThumbnailView iv = (ThumbnailView) v;
        ThumbnailItemView view = (ThumbnailItemView) iv.getItemAtPosition(info.position);
        selectedItem = view.getBook();
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void onDestroy() {

        // release resources.
        gridView = null;
        // Cleared before the base class is destroyed, so later callbacks find no grid or adapter.
        adapter = null;

        super.onDestroy();
    }

    /**
     * Stores the tapped book, then queues message 1100 only when the book is unpaid and its
     * "#Samples" index file exists; otherwise the tap does nothing more.
     */
    @Override
    public void onItemClick(AdapterView parent, View arg1, int arg2, long arg3) {

        // set a selected book info.
        selectedItem = ((ThumbnailItemView) adapter.getItem(arg2)).getBook();

        BookIndexParser i = new BookIndexParser(selectedItem.getStorageLocation(),
                "#Samples", selectedItem.getBookId());
        boolean hasSample = i.hasIndexFile();

        if (selectedItem.getPaidFlag() == PaidFlag.NO && hasSample) {
            Message message = handler.obtainMessage(1100, selectedItem);
            handler.sendMessage(message);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onStop() {

        super.onStop();
    }
}
