/*
 * Shows the library as a grid of thumbnails, built by loadItems from the library sort value and
 * the inherited condition and detail fields. Each sort value from 100 to 104 sets the sort button
 * label and picks a family of loaders. Condition 1, or any value other than 2, 3 or 4, uses the
 * build…Items helper for that sort, while 2, 3 and 4 call other loaders, those for 2 and 4 taking
 * detail. Every grid cell is a ThumbnailViewAdapter holding either a ContentItem book, or a
 * BookEntry or LibraryEntry group paired with a downloaded volume that may be null. Taps and long
 * presses resolve a cell to selectedItem, preferring the book over the paired volume. The first
 * visible grid position is saved in listPosition on pause and restored after the next load.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

import app.book.font.BookIndexParser;
import app.book.font.Settings2;
import app.common.PaidFlag;
import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.BookEntry;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.ContentItem;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.LibraryEntry;
import jp.co.seldevex.eps.ebook_app.android.view.ThumbnailView;
import jp.co.seldevex.eps.ebook_app.service.DownloadServiceClient;

/**
 * サムネイル一覧画面
 */
public class LibraryThumbnailActivity
extends LibraryBaseActivity
implements AdapterView.OnItemClickListener {

    /**
     * Receives message 9998 from onKeyDown when the back key is pressed; it is constructed with
     * this activity.
     */
    Handler handler = new LibraryThumbnailHandler(this);

    /** サムネイル表示領域 */
    private GridView gridView = null;
    /** サムネイル一覧用のアダプタ */
    private RowAdapter adapter = null;

    /**
     * 現在の並び順と表示条件に従って一覧を読み込む。
     */
    @Override
    protected void loadItems() {
    	// Rebuilds the whole list on each call: the title is set first, one branch per library
    	// sort value fills list, and the grid adapter is replaced at the end.
    	this.setToolbarTitle(displayTitle);

        // Starts as an empty list, so a sort value outside 100 to 104 matches no case below and
        // still yields an empty grid and a count of 0; the sort button label is then left as it
        // was.
        ArrayList<ThumbnailViewAdapter> list = new ArrayList<ThumbnailViewAdapter>();

        // Sessions are cleared before any loader runs, and clearCache is called only after every
        // adapter below has been built.
        DownloadServiceClient.clearSessions();

        ArrayList<ContentItem> volumes;
        
        // Each ThumbnailViewAdapter built below is also passed getLibrarySort(), read again at
        // each construction.
        switch (hontoApp.getLibrarySort()) {
        
            case 100:
                sortButton.setText(getString(R.string.h_quick_action_sort_title));
            	
                // Condition 1 and any unlisted value both end in buildTitleItems; cases 2 and 4
                // pass detail to their loaders, and case 3 takes no argument.
                switch (condition) {
                case 1:
                    list = buildTitleItems();
                	break;
                case 2:
                    // Cells in book-based sorts only get setBook, so a tap or long press resolves
                    // selectedItem to that book directly.
                    volumes = ContentItem.loadBooksByFilterA(this, detail);
                    list = new ArrayList<ThumbnailViewAdapter>();
                    for (int i=0; i < volumes.size(); i++) {
                        ThumbnailViewAdapter a = new ThumbnailViewAdapter(this, hontoApp.getLibrarySort());
                        a.setBook(volumes.get(i));
                        list.add(a);
                    }
                    break;
                case 3:
                    volumes = ContentItem.loadBooksByFilterNoFlagFiltered(this);
                	list = new ArrayList<ThumbnailViewAdapter>();
                    for (int i=0; i < volumes.size(); i++) {
                        ThumbnailViewAdapter a = new ThumbnailViewAdapter(this, hontoApp.getLibrarySort());
                        a.setBook(volumes.get(i));
                        list.add(a);
                    }
                    break;
                case 4:
                    volumes = ContentItem.loadBooksByFilterB(this, detail);
                    list = new ArrayList<ThumbnailViewAdapter>();
                    for (int i=0; i < volumes.size(); i++) {
                        ThumbnailViewAdapter a = new ThumbnailViewAdapter(this, hontoApp.getLibrarySort());
                        a.setBook(volumes.get(i));
                        list.add(a);
                    }
                    break;
                default:
                	list = buildTitleItems();
                }
                break;
                
            case 101:
                sortButton.setText(getString(R.string.h_quick_action_sort_author));
                
                switch (condition) {
                case 1:
                    list = buildAuthorItems();
                	break;
                case 2:
                    // Pairs each entry the same way as buildAuthorItems, but the entries come from
                    // getByName with detail.
                    ArrayList<BookEntry> authors = BookEntry.getByName(this, detail);
                    list = new ArrayList<ThumbnailViewAdapter>();
                    for (int i=0; i < authors.size(); i++) {
                        BookEntry ba = authors.get(i);
                        ContentItem volume = ContentItem.loadDownloadedBookOrNull(this, ba.getDescription());
                        ThumbnailViewAdapter a = new ThumbnailViewAdapter(this, hontoApp.getLibrarySort());
                        a.setSource(ba);
                        a.setSecondary(volume);
                        list.add(a);
                    }
                    break;
                case 3:
                    // Same pairing as case 2, with a loader that takes no detail argument.
                    ArrayList<BookEntry> seriesPairs = BookEntry.getRecentWithCounts(this);
                    list = new ArrayList<ThumbnailViewAdapter>();
                    for (int i=0; i < seriesPairs.size(); i++) {
                        BookEntry ba = seriesPairs.get(i);
                        ContentItem volume = ContentItem.loadDownloadedBookOrNull(this, ba.getDescription());
                        ThumbnailViewAdapter a = new ThumbnailViewAdapter(this, hontoApp.getLibrarySort());
                        a.setSource(ba);
                        a.setSecondary(volume);
                        list.add(a);
                    }
                    break;
                case 4:
                    // Reuses the authors variable declared in case 2, which is in scope across the
                    // whole switch block.
                    authors = BookEntry.getByDate(this, detail);
                    list = new ArrayList<ThumbnailViewAdapter>();
                    for (int i=0; i < authors.size(); i++) {
                        BookEntry ba = authors.get(i);
                        ContentItem volume = ContentItem.loadDownloadedBookOrNull(this, ba.getDescription());
                        ThumbnailViewAdapter a = new ThumbnailViewAdapter(this, hontoApp.getLibrarySort());
                        a.setSource(ba);
                        a.setSecondary(volume);
                        list.add(a);
                    }
                    break;
                default:
                    list = buildAuthorItems();
                }
                break;

            case 102:
                sortButton.setText(getString(R.string.h_quick_action_sort_series));

                switch (condition) {
                case 1:
                    list = buildSeriesItems();
                    break;
                case 2:
                    // Pairs each LibraryEntry the same way as buildSeriesItems; entries come from
                    // listByOrder with detail.
                    ArrayList<LibraryEntry> seriesPairs = LibraryEntry.listByOrder(this, detail);
                    list = new ArrayList<ThumbnailViewAdapter>();
                    for (int i=0; i < seriesPairs.size(); i++) {
                        LibraryEntry se = seriesPairs.get(i);
                        ContentItem volume = ContentItem.loadDownloadedBookOrNull(this, se.getId());
                        ThumbnailViewAdapter a = new ThumbnailViewAdapter(this, hontoApp.getLibrarySort());
                        a.setInfo(se);
                        a.setSecondary(volume);
                        list.add(a);
                    }
                    break;
                case 3:
                    // Reuses seriesPairs from case 2 of this switch; the author branch's
                    // seriesPairs is a different variable in a separate switch block.
                    seriesPairs = LibraryEntry.listAllWithCounts(this);
                    list = new ArrayList<ThumbnailViewAdapter>();
                    for (int i=0; i < seriesPairs.size(); i++) {
                        LibraryEntry se = seriesPairs.get(i);
                        ContentItem volume = ContentItem.loadDownloadedBookOrNull(this, se.getId());
                        ThumbnailViewAdapter a = new ThumbnailViewAdapter(this, hontoApp.getLibrarySort());
                        a.setInfo(se);
                        a.setSecondary(volume);
                        list.add(a);
                    }
                    break;
                case 4:
                    seriesPairs = LibraryEntry.listByCategory(this, detail);
                    list = new ArrayList<ThumbnailViewAdapter>();
                    for (int i=0; i < seriesPairs.size(); i++) {
                        LibraryEntry se = seriesPairs.get(i);
                        ContentItem volume = ContentItem.loadDownloadedBookOrNull(this, se.getId());
                        ThumbnailViewAdapter a = new ThumbnailViewAdapter(this, hontoApp.getLibrarySort());
                        a.setInfo(se);
                        a.setSecondary(volume);
                        list.add(a);
                    }
                    break;
                default:
                    list = buildSeriesItems();
                }
                break;

            case 103:
                sortButton.setText(getString(R.string.h_quick_action_sort_purchase));

                switch (condition) {
                case 1:
                    list = buildPurchaseItems();
                	break;
                case 2:
                    // Purchase-based branches, like the title branches, produce plain book cells
                    // with no paired volume.
                    volumes = ContentItem.loadBooksByPurchaseDateKey(this, detail);
                    list = new ArrayList<ThumbnailViewAdapter>();
                    for (int i=0; i < volumes.size(); i++) {
                        ThumbnailViewAdapter a = new ThumbnailViewAdapter(this, hontoApp.getLibrarySort());
                        a.setBook(volumes.get(i));
                        list.add(a);
                    }
                    break;
                case 3:
                    volumes = ContentItem.loadBooksByPurchaseDateFiltered(this);
                    list = new ArrayList<ThumbnailViewAdapter>();
                    for (int i=0; i < volumes.size(); i++) {
                        ThumbnailViewAdapter a = new ThumbnailViewAdapter(this, hontoApp.getLibrarySort());
                        a.setBook(volumes.get(i));
                        list.add(a);
                    }
                    break;
                case 4:
                    volumes = ContentItem.loadBooksByPurchaseDateB(this, detail);
                    list = new ArrayList<ThumbnailViewAdapter>();
                    for (int i=0; i < volumes.size(); i++) {
                        ThumbnailViewAdapter a = new ThumbnailViewAdapter(this, hontoApp.getLibrarySort());
                        a.setBook(volumes.get(i));
                        list.add(a);
                    }
                    break;
                default:
                    list = buildPurchaseItems();
                }
                break;

            case 104:
                sortButton.setText(getString(R.string.h_quick_action_sort_read));

                switch (condition) {
                case 1:
                    list = buildReadItems();
                	break;
                case 2:
                    // Read-order branches build plain book cells, the same as the purchase
                    // branches.
                    volumes = ContentItem.loadRecentBooksByKey(this, detail);
                    list = new ArrayList<ThumbnailViewAdapter>();
                    for (int i=0; i < volumes.size(); i++) {
                        ThumbnailViewAdapter a = new ThumbnailViewAdapter(this, hontoApp.getLibrarySort());
                        a.setBook(volumes.get(i));
                        list.add(a);
                    }
                    break;
                case 3:
                    volumes = ContentItem.loadRecentBooksFiltered(this);
                    list = new ArrayList<ThumbnailViewAdapter>();
                    for (int i=0; i < volumes.size(); i++) {
                        ThumbnailViewAdapter a = new ThumbnailViewAdapter(this, hontoApp.getLibrarySort());
                        a.setBook(volumes.get(i));
                        list.add(a);
                    }
                    break;
                case 4:
                    volumes = ContentItem.loadRecentBooksByKeyB(this, detail);
                    list = new ArrayList<ThumbnailViewAdapter>();
                    for (int i=0; i < volumes.size(); i++) {
                        ThumbnailViewAdapter a = new ThumbnailViewAdapter(this, hontoApp.getLibrarySort());
                        a.setBook(volumes.get(i));
                        list.add(a);
                    }
                    break;
                default:
                    list = buildReadItems();
                }
                break;
        }

        DownloadServiceClient.clearCache();

        //アダプタにデータを設定する
        adapter = new RowAdapter(getApplicationContext(), list);
        // A new adapter replaces the old one on every load, so no cell from an earlier list
        // survives.
        gridView.setAdapter(adapter);
        // Restores the position saved in onPause; if the list has shrunk, the grid falls back to
        // the top. Example: listPosition 35 with 30 cells gives 35 < 30 false, so position 0 is
        // selected.
        if (listPosition < gridView.getCount()) {
        	gridView.setSelection(listPosition);
        } else {
        	gridView.setSelection(0);
        }
        // The reported count is list.size(), so an unmatched sort value reports 0.
        this.setVolumeCount(list.size());
    }

    @Override
    public void onCreate(Bundle icicle) {
        // Views are looked up only after setContentView. gridView must be assigned before
        // registerForContextMenu and before the refresh is requested, because loadItems, onPause
        // and syncIfEnabled all dereference it.
        super.onCreate(icicle);
        
        {
        activityKind = 35651602;
        
        //画面レイアウト設定(view構築)
        setContentView(R.layout.h_activity_library_thumbnail_screen);

        //アクションバー設定
        setupToolbar();
		waitForBackgroundTasks();
        setupQuickActions();
        { Intent i = getIntent(); readIntentExtras(i); }
        
        //グリッド表示
        gridView = (GridView)findViewById(R.id.h_grid_shelves);
        // Taps reach onItemClick through this listener, and long presses reach onCreateContextMenu
        // through the registration below.
        gridView.setOnItemClickListener(this);

        //選択アイテム初期化
        selectedItem = null;
        
        //リストポジション初期値を0に設定
        listPosition = 0;

        //Context Menu(コンテキストメニュー）登録
        registerForContextMenu(gridView);
        
        syncListener = new LibrarySyncListener(this);
        setWaitCodes(new int[] { 64, 32 });
        
        // The banner is applied and the refresh is requested in the same order here and in
        // onNewIntent, with the refresh last.
        applyStoreBanner();

        // 画面更新
        sendRefreshMessage();
        }
    }

    @Override
    protected int syncIfEnabled() {
        // Returns the grid's first visible position, the same value onPause stores in
        // listPosition; it does nothing else.
        return gridView.getFirstVisiblePosition();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The quick-action popup is dismissed on every configuration change, after the base
        // handling has run.
        super.onConfigurationChanged(newConfig);

        // クイックアクションを閉じる
        quickActionPopup.dismiss();
    }
    
    /**
     * Only thumbnail views get a context menu; for any other view the method returns before super
     * is called, so no menu is built.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        //サムネイルのみコンテキストメニューを有効にする
        if (!(v instanceof ThumbnailView)) {
            return;
        }

        // The cast holds because the menu is registered on an AdapterView through
        // registerForContextMenu(gridView) in onCreate; info.position indexes the thumbnail's
        // items.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        // selectedItem is set before super builds the menu, so the menu acts on the long-pressed
        // cell: its book if present, otherwise its paired downloaded volume, which can be null.
        ThumbnailView thumbnail = (ThumbnailView)v;

        //グリッドからアイテムを取得
        ThumbnailViewAdapter a = (ThumbnailViewAdapter)thumbnail.getItemAtPosition(info.position);

        //タップされたアイテムを選択状態とする
        selectedItem = (a.getBook() != null) ? a.getBook() : a.getSecondary();

        //コンテキストメニュー作成(UI描画)
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void onDestroy() {
        // Grid and adapter references are dropped before the base teardown runs.
        gridView = null;
        adapter  = null;

        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // Looks the cell up through the stored gridView rather than the parent argument;
        // selectedItem prefers the book, otherwise the paired volume.
        ThumbnailViewAdapter a = (ThumbnailViewAdapter)gridView.getItemAtPosition(position);
        selectedItem = (a.getBook() != null) ? a.getBook() : a.getSecondary();
        // A group cell with no downloaded volume resolves to null, and the tap is ignored.
        if (selectedItem == null) {
            return;
        }
        
        // インデックスファイルが存在するかチェックする
        Settings2 settings = Settings2.getInstance();
        // The index file is looked for under the book's storage location, using the user id from
        // the Settings2 singleton and the book's id.
        BookIndexParser parser = new BookIndexParser(selectedItem.getStorageLocation(), settings.getUserId(), selectedItem.getBookId());
        boolean IndexFileExists = parser.hasIndexFile();
        
        // Message 1100 carrying the book is posted only when the paid flag is PaidFlag.NO and the
        // index file exists; every other combination does nothing.
        if (selectedItem.getPaidFlag() == PaidFlag.NO && IndexFileExists) {
            Message msg = eventHandler.obtainMessage(1100, selectedItem);
            eventHandler.sendMessage(msg);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted; every other key goes to the base handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // 戻るキーはハンドラに処理させる
        handler.sendEmptyMessage(9998);
        // Returning true marks the back key as consumed, so the default back behaviour does not
        // also run; the handler receives message 9998 instead.
        return true;
    }

    @Override
    public void onPause() {
        // Saves the first visible position on each pause, so the next loadItems can scroll back to
        // it.
        super.onPause();
        
        //アクティビティ一時停止(バックグランド状態)
        listPosition = gridView.getFirstVisiblePosition();
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Banner and refresh are redone for the new intent; readIntentExtras is not called again
        // here.
        applyStoreBanner();

        // 画面更新
        sendRefreshMessage();
    }

    /**
     * 作者一覧表示
     */
    private ArrayList<ThumbnailViewAdapter> buildAuthorItems() {
        ArrayList<BookEntry> authors = BookEntry.getRecent(this);
        ArrayList<ThumbnailViewAdapter> list = new ArrayList<ThumbnailViewAdapter>();

        for (int i=0; i < authors.size(); i++) {
            BookEntry ba = authors.get(i);
            // Each BookEntry from getRecent becomes one cell, paired with the result of
            // loadDownloadedBookOrNull keyed by the entry's description, which may be null.
            ContentItem volume = ContentItem.loadDownloadedBookOrNull(this, ba.getDescription());
            ThumbnailViewAdapter a = new ThumbnailViewAdapter(this, hontoApp.getLibrarySort());
            a.setSource(ba);
            a.setSecondary(volume);
            list.add(a);
        }

        return list;
    }


    /**
     * 購入順一覧表示
     */
    private ArrayList<ThumbnailViewAdapter> buildPurchaseItems() {
        // One book cell per ContentItem, in the order the purchase-date loader returns them.
        ArrayList<ContentItem> volumes = ContentItem.loadBooksByPurchaseDate(this);
        ArrayList<ThumbnailViewAdapter> list = new ArrayList<ThumbnailViewAdapter>();

        ThumbnailViewAdapter a;
        for (int i=0; i < volumes.size(); i++) {
            a = new ThumbnailViewAdapter(this, hontoApp.getLibrarySort());
            a.setBook(volumes.get(i));
            list.add(a);
        }

        return list;
    }

    /**
     * 閲覧順一覧表示
     */
    private ArrayList<ThumbnailViewAdapter> buildReadItems() {
        // Same shape as buildPurchaseItems, with the books coming from loadRecentBooks.
        ArrayList<ContentItem> volumes = ContentItem.loadRecentBooks(this);
        ArrayList<ThumbnailViewAdapter> list = new ArrayList<ThumbnailViewAdapter>();

        ThumbnailViewAdapter a;
        for (int i=0; i < volumes.size(); i++) {
            a = new ThumbnailViewAdapter(this, hontoApp.getLibrarySort());
            a.setBook(volumes.get(i));
            list.add(a);
        }

        return list;
    }

    /**
     * シリーズ一覧表示
     * @return ArrayList<ThumbnailViewAdapter>
     */
    private ArrayList<ThumbnailViewAdapter> buildSeriesItems() {
        ArrayList<LibraryEntry> seriesPairs = LibraryEntry.listAllSorted(this);
        ArrayList<ThumbnailViewAdapter> list = new ArrayList<ThumbnailViewAdapter>();

        for (int i=0; i < seriesPairs.size(); i++) {
            LibraryEntry se = seriesPairs.get(i);
            // Each LibraryEntry from listAllSorted is paired with the downloaded volume looked up
            // by its id; a null volume makes taps on that cell do nothing.
            ContentItem volume = ContentItem.loadDownloadedBookOrNull(this, se.getId());
            ThumbnailViewAdapter a = new ThumbnailViewAdapter(this, hontoApp.getLibrarySort());
            a.setInfo(se);
            a.setSecondary(volume);
            list.add(a);
        }

        return list;
    }

    /**
     * タイトル順一覧表示
     * @return ArrayList<ThumbnailViewAdapter>
     */
    private ArrayList<ThumbnailViewAdapter> buildTitleItems() {
        // Book cells in loader order, also used for any condition the title branch does not list.
        ArrayList<ContentItem> volumes = ContentItem.loadBooksByFilterNoFlag(this);
        ArrayList<ThumbnailViewAdapter> list = new ArrayList<ThumbnailViewAdapter>();

        ThumbnailViewAdapter a;
        for (int i=0; i < volumes.size(); i++) {
            a = new ThumbnailViewAdapter(this, hontoApp.getLibrarySort());
            a.setBook(volumes.get(i));
            list.add(a);
        }
    	
    	return list;
    }

}
