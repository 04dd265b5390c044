/*
 * Shows the free sample books as a list with three possible orders, title, download date or last
 * read, taken from the application's stored free-sheet sort. reloadContent builds the rows: for
 * the title order it groups books into sections and puts a header row in front of each group,
 * while the other orders give plain book rows. A touch on the section button reports a position,
 * which goes through handler2 and can end in moveToSection scrolling to that section's header row.
 * Taps on a row either queue a purchase or open, or show a quick-action popup whose items are
 * enabled per book. The first visible row is saved in refreshFlag on pause and restored on the
 * next reload.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.book.font.BookIndexParser;
import app.common.PaidFlag;
import app.db.util.StringUtils;
import popup.quickaction.ActionItem;
import popup.quickaction.HorizontalQuickAction;
import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.ContentItem;
import jp.co.seldevex.eps.ebook_app.service.DownloadServiceClient;

public class FreeSheetLineActivity extends FreeSheetBaseActivity implements PositionListener, AdapterView.OnItemClickListener {

    /**
     * Set in onCreate and cleared in onDestroy, so callbacks that run after destroy see null here.
     */
    protected ListView listView = null;
    /**
     * Replaced on every reloadContent; onItemClick looks rows up by position in this adapter.
     */
    protected FreeSheetLineAdapter adapter = null;

    /**
     * Set by reloadContent: true only for the title order, the only order that has section header
     * rows to jump to.
     */
    boolean sectionButtonVisible = true;
    Button sectionButton = null;
    /**
     * Receives position messages from onPositionSelected and the message codes sent on resume,
     * reload, configuration change and the back key; it is kept apart from the base class's
     * handler.
     */
    Handler handler2 = new FreeSheetLineHandler(this);

    /**
     * Scans the current adapter for the first row whose section title matches without regard to
     * case, then selects it. With an empty adapter the index stays 0 and the list is set to row 0;
     * with rows but no match it stays -1 and the list does not move.
     */
    static void moveToSection(FreeSheetLineActivity activity, String sectionTitle) {

        ArrayAdapter adapter = (FreeSheetLineAdapter) activity.listView.getAdapter();

        // find the header row of the section.
        int index = 0;
        if (adapter.getCount() > 0) {
            index = -1;
            for (int i = 0; i < adapter.getCount(); i++) {
                ListAdapterOwner row = (ListAdapterOwner) adapter.getItem(i);
                if (StringUtils.equalsIgnoreCaseNonBlank(sectionTitle, row.getSectionTitle())) {
                    index = i;
                    break;
                }
            }
        }

        if (index != -1) {
            // The index is clamped to the range 0 to the list count before selecting; for example,
            // a match at row 12 in a 40-row list selects row 12.
            int position = Math.min(activity.listView.getCount(), Math.max(index, 0));
            activity.listView.setSelection(position);
        }
    }

    /**
     * Shows the section button only when the title order allows it and the display is at least 600
     * pixels tall, then redraws it.
     */
    static void updateSectionButton(FreeSheetLineActivity activity) {

        // hide the section button on small displays.
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // For example, a display 480 pixels tall gives GONE even when sectionButtonVisible is
        // true, and one 800 pixels tall gives VISIBLE.
        int visibility = windowManager.getDefaultDisplay().getHeight() < 600 ? View.GONE : View.VISIBLE;

        Button button = activity.sectionButton;
        if (button != null) {
            if (activity.sectionButtonVisible) {
                button.setVisibility(visibility);
            } else {
                button.setVisibility(View.GONE);
            }
            activity.sectionButton.invalidate();
        }
    }

    /**
     * Rebuilds the rows for the stored sort order and puts a new adapter on the list. It also
     * updates the sort button label, posts message 2100 to handler2, dismisses the sort popup,
     * restores the saved scroll position and reports how many rows are books.
     */
    @Override
    protected void reloadContent() {

        // clear all sessions.
        DownloadServiceClient.clearSessions();

        // create new book list.
        List list = new ArrayList<ListAdapterOwner>();

        // Any stored value other than 100, 101 or 102 matches no case, which leaves the list
        // empty.
        switch (hontoApp.getFreesheetSort()) {
            case 100: // by title.
                sortButton.setText(getString(R.string.h_quick_action_sort_title));
                sectionButtonVisible = true;
                // Each loaded ContentItem is wrapped in a row so that header rows and book rows
                // can share one adapter.
                list = ContentItem.loadSampleBooksByFilter(this);

                List rowList = new ArrayList<ListAdapterOwner>();
                for (int i = 0; i < list.size(); i++) {
                    ContentItem item = (ContentItem) list.get(i);
                    ListAdapterOwner row = new ListAdapterOwner(this);
                    row.setItemData(item);
                    rowList.add(row);
                }

                List temp = new ArrayList<ListAdapterOwner>();
                for (int i = 0; i < rowList.size(); i++) {
                    temp.add((ListAdapterOwner) rowList.get(i));
                }

                // sort by kana row.
                list = new ArrayList<ListAdapterOwner>();
                // Groups rows by the section string of each book, keeping the load order inside
                // each group; the first row seen for a section creates its list.
                HashMap<Object, Object> map = new HashMap<Object, Object>();
                String key = "";
                for (int i = 0; i < temp.size(); i++) {
                    ListAdapterOwner row = (ListAdapterOwner) temp.get(i);
                    ContentItem book = row.getItemData();
                    key = book.getSection();

                    if (!map.containsKey(key)) {
                        map.put(key, new ArrayList<Object>());
                    }

                    List<Object> items = (List<Object>) map.get(key);
                    items.add(row);
                }

                // Walks every entry of kanaRowList except the last, in list order. Each section
                // found gets a header row with mode 1 followed by its books, and is then removed
                // from the map so that only unmatched sections remain.
                for (int i = 0; i < kanaRowList.size() - 1; i++) {
                    key = (String) kanaRowList.get(i);
                    if (map.containsKey(key)) {
                        ListAdapterOwner row = new ListAdapterOwner(getApplicationContext());
                        row.setMode(1);
                        row.setSectionTitle(key);
                        list.add(row);

                        List items = (List) map.get(key);
                        list.addAll(items);

                        map.remove(key);
                    }
                }
                // Sections not emitted above all go under one header titled with the last
                // kanaRowList entry. Their groups follow HashMap iteration order, not kanaRowList
                // order. For example, if kanaRowList ends in a catch-all entry and books have
                // sections A and Z where only A is listed, the result is header A, A's books, then
                // the catch-all header and Z's books.
                if (map.values().size() != 0) {
                    ListAdapterOwner row = new ListAdapterOwner(getApplicationContext());
                    row.setMode(1);
                    row.setSectionTitle((String) kanaRowList.get(kanaRowList.size() - 1));
                    list.add(row);
                    Iterator iterator = map.values().iterator();

                    while (iterator.hasNext()) {
                        Object object = iterator.next();
                        List items = (List) object;

                        list.addAll(items);
                    }
                }
                break;
            case 101: // by downloaded date.
                sortButton.setText(getString(R.string.h_quick_action_sort_download));
                // The date and last-read orders have no header rows, so the section button is
                // switched off for them.
                sectionButtonVisible = false;

                list = new ArrayList<ListAdapterOwner>();
                List<ContentItem> books = ContentItem.loadSampleBooksByDownload(this);

                for (int i = 0; i < books.size(); i++) {
                    ListAdapterOwner row = new ListAdapterOwner(this);
                    row.setItemData(books.get(i));
                    list.add(row);
                }

                break;
            case 102: // by last read.
                sortButton.setText(getString(R.string.h_quick_action_sort_read));
                sectionButtonVisible = false;
                list = new ArrayList<ListAdapterOwner>();
                books = ContentItem.loadSampleRecentBooks(this);
                for (int i = 0; i < books.size(); i++) {
                    ListAdapterOwner row = new ListAdapterOwner(this);
                    row.setItemData(books.get(i));
                    list.add(row);
                }

                break;
        }


        // clear cache.
        DownloadServiceClient.clearCache();
        // Posted after sectionButtonVisible has been set for the new order.
        handler2.sendEmptyMessage(2100);
        // dismiss popup.
        quickActionPopup.dismiss();
        // set new adapter.
        adapter = new FreeSheetLineAdapter(getApplicationContext(), list);
        listView.setAdapter(adapter);
        // restore position.
        if (refreshFlag < listView.getCount()) {
            // The saved position is reused only if it still falls inside the new list. For
            // example, a saved 25 with 20 rows falls back to row 0.
            listView.setSelection(refreshFlag);
        } else {
            listView.setSelection(0);
        }
        // count content rows.
        int selected = 0;
        // Header rows have mode 1 and book rows keep mode 0, so this counts books only; in the
        // title order a list of 3 headers and 10 books reports 10.
        for (int i = 0; i < list.size(); i++) {
            ListAdapterOwner row = (ListAdapterOwner) list.get(i);

            if (row.getMode() == 0) {
                selected++;
            }
        }
        setVolumeCount(selected);
    }

    /**
     * Builds the screen: toolbar, section button touch handling, the sort popup and a four-item
     * row popup, then the list view and its click and context-menu hooks. Content is loaded later
     * through reloadContent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityKind = 34603105;
        setContentView(R.layout.h_activity_freesheet);

        initToolbar();

        waitForBackgroundTasks();

        // initialize section button.
        sectionButton = (Button) findViewById(R.id.h_freesheet_section);
        // The touch listener is created around the section button and given this activity, so
        // section touches arrive in onPositionSelected and onPositionPreview.
        PositionTouchListener listener = new PositionTouchListener(sectionButton);
        listener.setListener(this);

        // initialize quick actions.
        initQuickActions();

        menuPopup = new HorizontalQuickAction(this, true);

        // onItemClick tells these items apart by icon resource id, so changing an icon here also
        // changes which enable rule applies to that item.
        ActionItem readItem = new ActionItem();
        readItem.setIconResId(R.drawable.h_quick_action_read);
        readItem.setTitle(getString(R.string.h_quick_action_read));
        readItem.setListener(new FreeSheetConfirmClickListener(this));

        ActionItem detailItem = new ActionItem();
        detailItem.setIconResId(R.drawable.h_quick_action_detail);
        detailItem.setTitle(getString(R.string.h_quick_action_detail));
        detailItem.setListener(new FreeSheetAlternateClickListener(this));

        ActionItem purchaseItem = new ActionItem();
        purchaseItem.setIconResId(R.drawable.h_quick_action_detail_purchase);
        purchaseItem.setTitle(getString(R.string.h_quick_action_purchase));
        purchaseItem.setListener(new FreeSheetPurchaseClickListener(this));

        ActionItem deleteItem = new ActionItem();
        deleteItem.setIconResId(R.drawable.h_quick_action_delete);
        deleteItem.setTitle(getString(R.string.h_quick_action_delete));
        deleteItem.setListener(new FreeSheetClickListener(this));

        menuPopup.addQuickAction(readItem);
        menuPopup.addQuickAction(detailItem);
        menuPopup.addQuickAction(purchaseItem);
        menuPopup.addQuickAction(deleteItem);

        // initialize views.
        listView = (ListView) findViewById(R.id.h_freesheet_list);
        listView.setOnItemClickListener(this);

        // initialize fields.
        selectedItem = null;
        // Starts the restore position at the top for a fresh activity.
        refreshFlag = 0;

        registerForContextMenu(listView);
        setWaitCodes(new int[]{64, 32});
    }

    /**
     * Records the tapped book in selectedItem, then acts on the view id. The purchase view queues
     * message 1102, and the quick-action view sets up and shows the popup. A tap anywhere else
     * queues message 1100, but only for an unpaid book that has a sample index file.
     */
    @Override
    public void onItemClick(AdapterView parent, View arg1, int arg2, long arg3) {

        ListAdapterOwner itemRow = (ListAdapterOwner) adapter.getItem(arg2);
        selectedItem = itemRow.getItemData();

        if (arg1.getId() == R.id.h_freesheet_purchase) {
            // click [purchase].
            Message message = handler.obtainMessage(1102, selectedItem);
            handler.sendMessage(message);
        } else if (arg1.getId() == R.id.h_freesheet_quickaction) {

            // Checks for an index file under the "#Samples" location of the book to decide whether
            // a sample can be read.
            BookIndexParser i = new BookIndexParser(selectedItem.getStorageLocation(),
                    "#Samples", selectedItem.getBookId());
            boolean hasSample = i.hasIndexFile();

            // Sets each item's enabled state again on every tap, because the same popup items are
            // reused for every book.
            for (int j = 0; j < menuPopup.getSize(); j++) {
                ActionItem item = menuPopup.getQuickAction(j);
                int resId = item.getIconResId();

                if (resId == R.drawable.h_quick_action_read) {
                    // Read is disabled for paid books and for books without a sample, and purchase
                    // is disabled when the store URL is blank. Detail and delete are always
                    // enabled.
                    if (selectedItem.getPaidFlag() == PaidFlag.YES || !hasSample) {
                        item.setEnabled(false);
                    } else {
                        item.setEnabled(true);
                    }
                } else if (resId == R.drawable.h_quick_action_detail_purchase) {
                    if (StringUtils.isBlank(selectedItem.getStoreUrl())) {
                        item.setEnabled(false);
                    } else {
                        item.setEnabled(true);
                    }
                } else if (resId == R.drawable.h_quick_action_detail ||
                        resId == R.drawable.h_quick_action_delete) {
                    item.setEnabled(true);
                }
            }

            // click [quick action].
            View imageView = arg1.findViewById(R.id.h_freesheet_quickaction);
            menuPopup.show((ImageView) imageView);
        } else {
            // click [other area].
            BookIndexParser i = new BookIndexParser(selectedItem.getStorageLocation(),
                    "#Samples", selectedItem.getBookId());
            boolean hasSample = i.hasIndexFile();

            if (selectedItem.getPaidFlag() == PaidFlag.NO && hasSample) {
                Message message = handler.obtainMessage(1100, selectedItem);
                handler.sendMessage(message);
            }
        }
    }

    @Override
    public void onPause() {

        // Saves the first visible row so that the next reloadContent can scroll back to it.
        super.onPause();

        // save sync position.
        refreshFlag = listView.getFirstVisiblePosition();
    }

    @Override
    protected int syncIfEnabled() {

        return listView.getFirstVisiblePosition();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onPositionSelected(int position) {

        // Drops any 1100 message still pending so that only the latest touched position is
        // handled. The position goes in arg1 and the value kanaRowMap holds for it goes in obj.
        handler2.removeMessages(1100);
        Message message = handler2.obtainMessage(
                1100, position, 0, kanaRowMap.get(position));
        handler2.sendMessage(message);
    }

    @Override
    public void onPositionPreview(int position) {

        // do nothing.
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // Both popups are anchored to views whose placement can change with the new configuration,
        // so they are closed.
        handler2.sendEmptyMessage(2100);
        // dismiss popup.
        quickActionPopup.dismiss();
        menuPopup.dismiss();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {

        // Only long presses on the list set selectedItem; other views get no menu from this
        // override.
        if (! (v instanceof ListView)) {
            return;
        }

        AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
        ListView lv = (ListView) v;
        // The book is stored before the base class builds the menu, so menu handling can act on
        // it.
        selectedItem = ((ListAdapterOwner) (lv.getItemAtPosition(info.position))).getItemData();

        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void onDestroy() {

        // release resources.
        listView = null;
        // Cleared before the base class is destroyed, so later callbacks find no list.
        adapter = null;

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Message 9998 is posted before the default back handling runs.
            handler2.sendEmptyMessage(9998);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {

        super.onResume();

        // Sends the same 2100 message as reloadContent and configuration changes whenever the
        // activity comes back to the foreground.
        handler2.sendEmptyMessage(2100);
    }

    @Override
    public void onStop() {

        super.onStop();
    }
}
