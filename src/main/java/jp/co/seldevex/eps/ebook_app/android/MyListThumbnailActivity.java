/*
 * Shows one user list as a grid of thumbnails in one of five sort orders, with no section headers
 * or drill-in. reloadList reads the sort mode from hontoApp and wraps each loaded entry in a
 * ThumbnailBinder for a ListRowAdapter. For author and series sorts, each binder holds the group
 * entry plus a downloaded book, which may be null. Clicks and context menus resolve a binder to
 * the book in selectedItem, and the grid position is saved in onPause and restored by reloadList.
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
import java.util.List;

import app.book.font.BookIndexParser;
import app.book.font.Settings2;
import app.common.PaidFlag;
import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.BookEntry;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.ContentItem;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.LibraryEntry;
import jp.co.seldevex.eps.ebook_app.android.view.ThumbnailView;
import jp.co.seldevex.eps.ebook_app.service.DownloadServiceClient;

public class MyListThumbnailActivity extends MyListBaseActivity 
		implements AdapterView.OnItemClickListener {

	private GridView gridView = null;
	private ListRowAdapter adapter = null;
	
	/**
	 * Handles only the 9998 message posted on back in this class.
	 */
	Handler handler4 = new MyListThumbnailHandler(this);
	
	/**
	 * (非 Javadoc)
	 * @see jp.co.seldevex.eps.ebook_app.android.MyListBaseActivity#reloadList()
	 * 
	 * リストを再構築する
	 */
	@Override
	protected void reloadList() {
		// Unlike the line view, the grid is always titled with listName, since it has no subtitle
		// for a drilled-in group.
		setTitleText(listName);
		ArrayList<ThumbnailBinder> adapterItems = new ArrayList<ThumbnailBinder>();

		DownloadServiceClient.clearSessions();
		switch (hontoApp.getMylistSort()) {
			case 100:
				// 「日本語の50音」でソート
				sortButton.setText(getString(R.string.h_quick_action_sort_title));

				// コンテンツをソートして取得
				adapterItems = new ArrayList<ThumbnailBinder>();
				List<ContentItem> nList = ContentItem.loadBooksByTitleB(this, detailId);
				for (int i = 0; i < nList.size(); i++) {
					ThumbnailBinder item = new ThumbnailBinder(this, hontoApp.getMylistSort());
					item.setPrimaryData((ContentItem) nList.get(i));
					adapterItems.add(item);
				}
				break;
			case 101:
				// 「著者」でソート
				sortButton.setText(getString(R.string.h_quick_action_sort_author));
				
				// コンテンツをソートして取得
				adapterItems = new ArrayList<ThumbnailBinder>();
				// One cell per author entry. The attached book is looked up by the entry's
				// description and is null when none is downloaded.
				List<BookEntry> bList = BookEntry.getByTag(this, detailId);
				for (int i = 0; i < bList.size(); i++) {
					BookEntry bookEntry = (BookEntry)bList.get(i);
					ContentItem nextBookInfo = ContentItem.loadDownloadedBookOrNull(this, bookEntry.getDescription());
					ThumbnailBinder item = new ThumbnailBinder(this, hontoApp.getMylistSort());
					item.setExtraData(bookEntry);
					item.setSecondaryData(nextBookInfo);
					adapterItems.add(item);
				}
				break;
			case 102:
				// 「シリーズ」でソート
				sortButton.setText(getString(R.string.h_quick_action_sort_series));
				
				// コンテンツをソートして取得
				adapterItems = new ArrayList<ThumbnailBinder>();
				// One cell per series entry, with a downloaded book looked up by the entry's id,
				// or null.
				List<LibraryEntry> lList = LibraryEntry.listByPrefix(this, detailId);
				for (int i = 0; i < lList.size(); i++) {
					LibraryEntry libraryEntry = (LibraryEntry)lList.get(i);
					ContentItem nextBookInfo = ContentItem.loadDownloadedBookOrNull(this, libraryEntry.getId());
					ThumbnailBinder item = new ThumbnailBinder(this, hontoApp.getMylistSort());
					item.setStatus(libraryEntry);
					item.setSecondaryData(nextBookInfo);
					adapterItems.add(item);
				}
				break;
			case 103:
				// 「購入順」でソート
				sortButton.setText(getString(R.string.h_quick_action_sort_purchase));

				// コンテンツをソートして取得
				adapterItems = new ArrayList<ThumbnailBinder>();
				List<ContentItem> pList = ContentItem.loadBooksByPurchaseDateMyListPaid(this, detailId);
				for (int i = 0; i < pList.size(); i++) {
					ThumbnailBinder item = new ThumbnailBinder(this, hontoApp.getMylistSort());
					item.setPrimaryData((ContentItem) pList.get(i));
					adapterItems.add(item);
				}
				break;
			case 104:
				// 「未読・既読」でソート
				sortButton.setText(getString(R.string.h_quick_action_sort_read));				
				
				// コンテンツをソートして取得
				adapterItems = new ArrayList<ThumbnailBinder>();
				List<ContentItem> rList = ContentItem.loadBooksByLastReadPaid(this, detailId);
				for (int i = 0; i < rList.size(); i++) {
					ThumbnailBinder item = new ThumbnailBinder(this, hontoApp.getMylistSort());
					item.setPrimaryData((ContentItem) rList.get(i));
					adapterItems.add(item);
				}
				break;
			default:
		}
		DownloadServiceClient.clearCache();

		// グリッドビューにアダプタをセット
		adapter = new ListRowAdapter(getApplicationContext(), adapterItems);
		gridView.setAdapter(adapter);
		// Restores the scroll position saved in onPause, or the top when the grid now has fewer
		// cells than that. For example, position 12 with 8 cells selects cell 0.
		if(position < gridView.getCount()) {
			gridView.setSelection(position);
		} else {
			gridView.setSelection(0);
		}
		// Every cell counts as a volume, including author and series cells.
		setVolumeCount(adapterItems.size());
	}

	@Override
	public void onPause() {
		// The first visible cell, saved below, is the position that reloadList restores after a
		// resume.
		super.onPause();
		
		// スクロール位置を保存する
		position = gridView.getFirstVisiblePosition();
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
		// Only the popup from initQuickActions is dismissed, since this screen builds no second
		// popup.
		quickActionPopup.dismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityKind = 35651618;
		setContentView(R.layout.h_activity_library_thumbnail_screen);
		initToolbar();
		waitForBackgroundTasks();
		
		/// クイックアクションのアイテムを構築
		initQuickActions();
		
		Intent intent = getIntent();
		readIntentExtras(intent);

		// GridViewオブジェクトを取得
		gridView = (GridView)findViewById(R.id.h_grid_shelves);
		gridView.setOnItemClickListener(this);
		// Reset so the first reload starts at the top with no book selected.
		selectedItem = null;
		position = 0;
		
		registerForContextMenu(gridView);

		setWaitCodes(new int[] { 64, 32 });
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// A menu is built only for a ThumbnailView, whose item at the menu position is read as a
		// ThumbnailBinder.
		if (!(v instanceof ThumbnailView)) return;

		AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo)menuInfo;

		ThumbnailView gridView = (ThumbnailView)v;
		ThumbnailBinder binder = (ThumbnailBinder)gridView.getItemAtPosition(adapterContextMenuInfo.position);
		// Prefers the binder's own book and falls back to the attached book of an author or series
		// cell.
		selectedItem = (binder.getPrimaryData() != null) ? binder.getPrimaryData() : binder.getSecondaryData();
		
		// 共通処理
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	public void onDestroy() {
		gridView = null;
		adapter = null;
		super.onDestroy();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {
		// [クリックされたビューに対応するリスト項目を取得]
		ThumbnailBinder binder = (ThumbnailBinder)gridView.getItemAtPosition(position);
		selectedItem = (binder.getPrimaryData() != null) ? binder.getPrimaryData() : binder.getSecondaryData();
		// Author or series cells with no downloaded book have no book in either slot, so the click
		// is ignored.
		if (selectedItem == null) {
			return;
		}

		Settings2 settings = Settings2.getInstance();
		BookIndexParser indexParser = new BookIndexParser(selectedItem.getStorageLocation(), settings.getUserId(), selectedItem.getBookId());

		boolean hasIndex = indexParser.hasIndexFile();		
		// Opens the book only when its paid flag is NO and its index file exists; otherwise the
		// click does nothing.
		if (selectedItem.getPaidFlag() == PaidFlag.NO && hasIndex) {
			// 購入済みコンテンツの場合、IndexActivityに遷移
			Message msg = handler.obtainMessage(1100, selectedItem);
			handler.sendMessage(msg);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back always posts 9998, since the grid has no drilled-in state to return from.
			handler4.sendEmptyMessage(9998);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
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
