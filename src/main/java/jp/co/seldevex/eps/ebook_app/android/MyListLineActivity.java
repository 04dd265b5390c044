/*
 * Shows one user list as a sectioned ListView that can be sorted five ways and drilled into by
 * author or series. reloadList reads the sort mode from hontoApp. It loads rows from the bookshelf
 * classes, groups them under section header rows in buildSectionedList, and binds them to a
 * SelectableItemAdapter. The field groupItems holds book data whenever book rows are shown. It
 * stays null while the author or series group list is shown, and onItemClick, onKeyDown,
 * onCreateContextMenu and getSectionBarVisibility all branch on it. The list position is saved in
 * onPause and restored by reloadList, and UI updates are posted as message codes to handler3.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.book.font.BookIndexParser;
import app.book.font.Settings2;
import app.common.PaidFlag;
import app.db.util.StringUtils;
import popup.quickaction.ActionItem;
import popup.quickaction.HorizontalQuickAction;
import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.action.SyncAction;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.BookEntry;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.ContentItem;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.LibraryEntry;
import jp.co.seldevex.eps.ebook_app.service.DownloadServiceClient;

public class MyListLineActivity extends MyListBaseActivity 
		implements PositionListener, AdapterView.OnItemClickListener {

	protected ListView listView = null;
	protected SelectableItemAdapter adapter = null;
	/**
	 * Set by reloadList to true for the sectioned sorts (100–102) and false for the flat sorts
	 * (103, 104). It decides whether updateSectionBarButton may show the bar at all.
	 */
	boolean sectionBarVisible = true;
	Button sectionBarButton = null;
	/**
	 * Non-null only while book rows are on screen. It stays null after a blank-keyword author or
	 * series reload, because those branches fill a local list of the same name and leave the field
	 * as reset at the top of reloadList.
	 */
	ArrayList groupItems = null;
	private ArrayList authorItems = null, seriesItems = null;
	
	/**
	 * Receives the message codes posted by this class, such as 2100 after each reload, resume and
	 * configuration change, 1100 from the section bar and 9998 on back.
	 */
	Handler handler3 = new MyListLineMessageHandler(this);

	/**
	 * 指定したセクションタイトルの行までリストをスクロールする
	 */
	void scrollToSection(String sectionTitle) {
		SelectableItemAdapter adapter = (SelectableItemAdapter) listView.getAdapter();
		int index;
		// An empty adapter jumps to row 0. A non-empty adapter with no matching header leaves
		// index at -1, so the selection is not changed.
		if (adapter.getCount() > 0) {
			index = -1;
			for (int i = 0; i < adapter.getCount(); i++) {
				if (StringUtils.equalsIgnoreCaseNonBlank(sectionTitle, ((LibraryListRow) adapter.getItem(i)).getSectionTitle())) {
					index = i;
					break;
				}
			}
		} else {
			index = 0;
		}
		if (index != -1) {
			// Clamps the index into 0..count. For example, a match at row 7 in a 30-row list
			// selects row 7.
			int selection = Math.min(listView.getCount(), Math.max(index, 0));
			listView.setSelection(selection);
		}
	}

	/**
	 * 著者・シリーズの絞り込み表示中はINVISIBLE、それ以外はVISIBLEを返す
	 */
	int getSectionBarVisibility() {
		int sortMode = hontoApp.getMylistSort();
		// Sort 101 or 102 with groupItems set means the user has drilled into one author or
		// series, so the bar is hidden but keeps its space.
		return (sortMode == 101 || sortMode == 102) && groupItems != null ? View.INVISIBLE : View.VISIBLE;
	}

	/**
	 * 画面の高さとソート種別に応じてセクションバーの表示を切り替える
	 */
	void updateSectionBarButton() {
		// Uses the raw display height in pixels. A 480-pixel-high display gives GONE even when
		// sectionBarVisible is true, and 800 gives VISIBLE.
		int visibility = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() < 600 ? View.GONE : View.VISIBLE;
		Button button = sectionBarButton;
		if (button != null) {
			if (sectionBarVisible) {
				button.setVisibility(visibility);
			} else {
				button.setVisibility(View.GONE);
			}
			sectionBarButton.invalidate();
		}
	}

	/**
	 * (非 Javadoc)
	 * @see jp.co.seldevex.eps.ebook_app.android.MyListBaseActivity#reloadList()
	 * 
	 * リストを再構築する
	 */
	@Override
	protected void reloadList() {
		setTitleText((StringUtils.isBlank(subtitle)) ? listName : subtitle);
		// All three caches are cleared first, so each sort branch starts from the group-list state
		// unless it loads book data.
		groupItems = null;
		authorItems = null;
		seriesItems = null;
		List<LibraryListRow> adapterItems = new ArrayList<LibraryListRow>();

		DownloadServiceClient.clearSessions();
		switch (hontoApp.getMylistSort()) {
			case 100:
				// 「日本語の50音」でソート
				sortButton.setText(getString(R.string.h_quick_action_sort_title));

				sectionBarVisible = true;

				// コンテンツをソートして取得
				ArrayList<LibraryListRow> groupItems = new ArrayList<LibraryListRow>();
				// The field receives the raw ContentItem list, while the local list of the same
				// name collects the wrapping rows passed to buildSectionedList.
				this.groupItems = ContentItem.loadBooksByTitleA(this, detailId);
				for (int i = 0; i < this.groupItems.size(); i++) {
					LibraryListRow item = new LibraryListRow(this, hontoApp.getMylistSort());
					item.setBookInfo((ContentItem) this.groupItems.get(i));
					groupItems.add(item);
				}

				adapterItems = buildSectionedList(groupItems);
				break;
			case 101:
				// 「著者」でソート
				sortButton.setText(getString(R.string.h_quick_action_sort_author));
				sectionBarVisible = true;

				// A blank keyword shows one row per author. A keyword, set when an author row is
				// clicked, shows only that author's books.
				if (StringUtils.isBlank(searchKeyword)) {
					// This assigns the local list, not the field, so the field stays null and
					// later clicks drill in instead of opening a book.
					groupItems = new ArrayList<LibraryListRow>();
					this.authorItems = BookEntry.getBySubject(this, detailId);
					for (int i = 0; i < authorItems.size(); i++) {
						LibraryListRow item = new LibraryListRow(this, hontoApp.getMylistSort());
						item.setSeriesInfo((BookEntry)authorItems.get(i));
						groupItems.add(item);
					}

					adapterItems = buildSectionedList(groupItems);
				} else {
					// コンテンツをソートして取得
					groupItems = new ArrayList<LibraryListRow>();
					this.groupItems = ContentItem.loadBooksByKeys(this, detailId, searchKeyword);
					for (int i = 0; i < this.groupItems.size(); i++) {
						LibraryListRow item = new LibraryListRow(this, hontoApp.getMylistSort());
						item.setBookInfo((ContentItem) this.groupItems.get(i));
						groupItems.add(item);
					}

					adapterItems = buildSectionedList(groupItems);
				}

				break;
			case 102:
				// 「シリーズ」でソート
				sortButton.setText(getString(R.string.h_quick_action_sort_series));
				sectionBarVisible = true;

				// Same two-level scheme as sort 101, keyed on filterKeyword instead of
				// searchKeyword.
				if (StringUtils.isBlank(filterKeyword)) {
					groupItems = new ArrayList<LibraryListRow>();
					this.seriesItems = LibraryEntry.listByKey(this, detailId);
					for (int i = 0; i < seriesItems.size(); i++) {
						LibraryEntry libraryEntry = (LibraryEntry)seriesItems.get(i);
						// Each series row also carries a book loaded by the entry's name, so the
						// row can act on a book like a book row.
						ContentItem nextBookInfo = ContentItem.loadContentBook(this, libraryEntry.getName());
						LibraryListRow item = new LibraryListRow(this, hontoApp.getMylistSort());
						item.setSectionInfo(libraryEntry);
						item.setNextBookInfo(nextBookInfo);
						groupItems.add(item);
					}

					adapterItems = buildSectionedList(groupItems);
				} else {
					// コンテンツをソートして取得
					groupItems = new ArrayList<LibraryListRow>();
					this.groupItems = ContentItem.loadBooksByKeysAlt(this, detailId, filterKeyword);
					for (int i = 0; i < this.groupItems.size(); i++) {
						LibraryListRow item = new LibraryListRow(this, hontoApp.getMylistSort());
						item.setBookInfo((ContentItem) this.groupItems.get(i));
						groupItems.add(item);
					}

					adapterItems = buildSectionedList(groupItems);
				}
				break;
			case 103:
				// 「購入順」でソート
				sortButton.setText(getString(R.string.h_quick_action_sort_purchase));
				// The purchase and last-read sorts add rows straight to the adapter list, without
				// section headers.
				sectionBarVisible = false;

				// コンテンツをソートして取得
				this.groupItems = ContentItem.loadBooksByPurchaseDateMyList(this, detailId);
				for (int i = 0; i < this.groupItems.size(); i++) {
					LibraryListRow item = new LibraryListRow(this, hontoApp.getMylistSort());
					item.setBookInfo((ContentItem) this.groupItems.get(i));
					adapterItems.add(item);
				}
				break;
			case 104:
				// 「未読・既読」でソート
				sortButton.setText(getString(R.string.h_quick_action_sort_read));
				sectionBarVisible = false;

				// コンテンツをソートして取得
				this.groupItems = ContentItem.loadBooksByLastRead(this, detailId);
				for (int i = 0; i < this.groupItems.size(); i++) {
					LibraryListRow item = new LibraryListRow(this, hontoApp.getMylistSort());
					item.setBookInfo((ContentItem) this.groupItems.get(i));
					adapterItems.add(item);
				}
				break;
			default:
		}
		DownloadServiceClient.clearCache();
		
		// 1件目のitemをインジケータに表示する
		handler3.sendEmptyMessage(2100);

		// リストビューにアダプタをセット
		adapter = new SelectableItemAdapter(getApplicationContext(), adapterItems);
		listView.setAdapter(adapter);
		// Restores the saved scroll position, falling back to the top when the list shrank. For
		// example, position 15 with 10 rows selects row 0.
		if(position < listView.getCount()) {
			listView.setSelection(position);
		} else {
			listView.setSelection(0);
		}
		
		// Only a book listing shows a volume count; group listings hide the count instead.
		if (groupItems != null) {
			// 行タイプでボリューム数を計算（セクションヘッダ行は除く）
			int volumeCount = 0;
			
				for (int i = 0; i < adapterItems.size(); i++) {
					int viewMode = adapterItems.get(i).getViewMode();
					// Header rows built by buildSectionedList use view mode 1, so only rows in
					// mode 0 are counted.
					if (viewMode == 0) {
						volumeCount++;
					}
				}
			setVolumeCount(volumeCount);
		} else {
			setVolumeVisibility(View.GONE);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must run before the findViewById calls below, and readIntentExtras before
		// the list is used.
		activityKind = 34603041;
		setContentView(R.layout.h_activity_library_line);
		initToolbar();
		waitForBackgroundTasks();
		
		// セクションバーのタッチイベントを取得するリスナーを構築
		sectionBarButton = (Button)findViewById(R.id.h_btn_liblist_sectionbar);
		// Touches on the section bar come back through onPositionPreview and onPositionSelected on
		// this activity.
		PositionTouchListener touchListener = new PositionTouchListener(sectionBarButton); 
		touchListener.setListener(this);

		/// クイックアクションのアイテムを構築
		initQuickActions();
		
		// A second popup, separate from the one built by initQuickActions, offers read, detail and
		// delete for a single book row.
		quickActionPopupAlt = new HorizontalQuickAction(this, true);
		
		ActionItem nextItem = new ActionItem();
		nextItem.setIconResId(R.drawable.h_quick_action_read);
		nextItem.setTitle(getString(R.string.h_quick_action_read));
		nextItem.setListener(new MyListSelectClickListener(this));

		ActionItem detailItem = new ActionItem();
		detailItem.setIconResId(R.drawable.h_quick_action_detail);
		detailItem.setTitle(getString(R.string.h_quick_action_detail));
		detailItem.setListener(new MyListActionClickListener(this));
		
		ActionItem deleteItem = new ActionItem();
		deleteItem.setIconResId(R.drawable.h_quick_action_delete);
		deleteItem.setTitle(getString(R.string.h_quick_action_delete_mylist));
		deleteItem.setListener(new MyListBaseClickListener(this));
	
		// ポップアップにクイックアクションアイテムを追加
		quickActionPopupAlt.addQuickAction(nextItem);
		quickActionPopupAlt.addQuickAction(detailItem);
		quickActionPopupAlt.addQuickAction(deleteItem);
		
		Intent intent = getIntent();
		readIntentExtras(intent);

		// ListViewオブジェクトを取得
		listView = (ListView)findViewById(R.id.h_liblist_list);
		listView.setOnItemClickListener(this);
		// Clearing the selection and the saved position makes the first reload start at the top
		// with nothing selected.
		selectedItem = null;
		position = 0;	
		
		registerForContextMenu(listView);
	
        setWaitCodes(new int[] { 64, 32 });	        
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With book rows, a click either opens the quick-action popup or opens the book. With
		// group rows, it drills into that author or series.
		if (groupItems != null) {
			// [クリックされたビューに対応するリスト項目を取得]
			LibraryListRow item = (LibraryListRow) adapter.getItem(position);
			// Series rows carry no book info of their own, so their attached next book is used
			// instead.
			selectedItem = (item.getBookInfo() != null) ? item.getBookInfo() : item.getNextBookInfo();
			
			if (item.isButtonTouched()) {
				Settings2 settings = Settings2.getInstance();
				BookIndexParser indexParser = new BookIndexParser(selectedItem.getStorageLocation(), settings.getUserId(), selectedItem.getBookId());

					boolean hasIndex = indexParser.hasIndexFile();
				boolean isSyncing = SyncAction.isRunning();
				for (int i = 0; i < quickActionPopupAlt.getSize(); i++) {
					ActionItem actionItem = quickActionPopupAlt.getQuickAction(i); 
					int iconResId = actionItem.getIconResId();
					if (iconResId == R.drawable.h_quick_action_read) {
						// Reading needs a local index file and a paid flag other than YES. The
						// continue skips the enable call at the bottom of the loop.
						if (!hasIndex || selectedItem.getPaidFlag() == PaidFlag.YES) {
							actionItem.setEnabled(false);
							continue;
						}
					} else if (iconResId == R.drawable.h_quick_action_detail || iconResId == R.drawable.h_quick_action_mylist) {
						// 無条件ＯＫ
					} else if (iconResId == R.drawable.h_quick_action_delete) {
						// Delete is turned off while a sync is running. Items with an icon not
						// listed here keep whatever enabled state they had.
						if (isSyncing) {
							actionItem.setEnabled(false);
							continue;
						}
					} else {
						continue;
					}
					actionItem.setEnabled(true);
				}
				
				// [クイックアクションを表示]
				// アンカーアイコンを取得
				ImageView anchor = (ImageView)view.findViewById(R.id.h_img_liblist_button);

				// アンカーアイコンの位置にクイックアクションを表示する
				quickActionPopupAlt.show(anchor);
			} else {
				Settings2 settings = Settings2.getInstance();
				BookIndexParser indexParser = new BookIndexParser(selectedItem.getStorageLocation(), settings.getUserId(), selectedItem.getBookId());

					boolean hasIndex = indexParser.hasIndexFile();
				// A plain click opens the book only when its paid flag is NO and its index file
				// exists. Otherwise nothing happens.
				if (selectedItem.getPaidFlag() == PaidFlag.NO && hasIndex) {
					// 購入済みコンテンツの場合、IndexActivityに遷移
					Message msg = handler.obtainMessage(1100, selectedItem);
					handler.sendMessage(msg);
				}
			}
		} else {
			// Hides the sort and list buttons while drilled in. onKeyDown shows them again when
			// the user backs out.
			setHeaderVisibility(View.GONE);
			quickActionPopup.dismiss();
			LibraryListRow item = (LibraryListRow) adapter.getItem(position);
			String subtitle;
			// Sort 101 filters by the author's id and titles the screen with the author name. Any
			// other sort filters by the series name.
			if (hontoApp.getMylistSort() == 101) {
				searchKeyword = item.getAuthorInfo().getId();
				subtitle = item.getAuthorInfo().getTitle();
			} else {
				filterKeyword = item.getSectionInfo().getName();
				subtitle = item.getSectionInfo().getAuthor();
			}
			this.subtitle = subtitle;
			reloadList();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			switch (hontoApp.getMylistSort()) {
				case 101:
				case 102:
					// Backing out of a drilled-in author or series restores the list title and
					// scroll top. The break skips the 9998 message, so the activity stays open.
					if (groupItems != null) {
						searchKeyword = "";
						filterKeyword = "";
						listName = listNameExtra;
						subtitle = "";
						position = 0;
						reloadList();
						setHeaderVisibility(View.VISIBLE);
						break;
					}
					// 絞り込み表示中でなければ終了処理へ進む
				case 100:
				case 103:
				case 104:
					// Reached directly for flat sorts and by fall-through from 101 or 102 when no
					// drill-in is shown. Other sort values leave the key consumed without action.
					handler3.sendEmptyMessage(9998);
					break;
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void onPause() {
		// The first visible row, saved below, is the position that reloadList and syncIfEnabled
		// rely on.
		super.onPause();
		
		// スクロール位置を保存する
		this.position = listView.getFirstVisiblePosition();
	}

	/**
	 * Groups rows by section key and returns header rows, each followed by its rows, in
	 * kanaRowList order. It is only called for sorts 100–102, since other sorts leave the key
	 * null.
	 */
	private ArrayList buildSectionedList(List adapterItems) {
		// The input is copied first, so the grouping loop never changes the caller's list.
		ArrayList adapterItemsCopy = new ArrayList();
		
		for (int i = 0; i < adapterItems.size(); i++) {
			adapterItemsCopy.add(adapterItems.get(i));
		}
			
		// ソートに含まれる50音行のチェックリストを作成
		ArrayList sectionedList = new ArrayList();
		HashMap sectionList = new HashMap();
		
		for (int i = 0; i < adapterItemsCopy.size(); i++) {
			LibraryListRow item = (LibraryListRow)adapterItemsCopy.get(i);
			String key = null;
			
			// Book rows group by their section. Author and series group rows fall back to a path
			// from their group entry.
			switch (hontoApp.getMylistSort()) {
				case 100:
					key = item.getBookInfo().getSection();
					break;
				case 101:
					if (item.getBookInfo() != null) {
						key = item.getBookInfo().getSection();
					} else {
						key = item.getAuthorInfo().getFilePath();
					}
					break;
				case 102:
					if (item.getBookInfo() != null) {
						key = item.getBookInfo().getSection();
					} else {
						key = item.getSectionInfo().getPath();
					}
					break;
			}
			
			// Rows keep their input order within each section. A null key is allowed and groups
			// like any other key.
			if (!sectionList.containsKey(key)) {
				sectionList.put(key, new ArrayList());
			} 
			((List)sectionList.get(key)).add(item);
		}

		// セクションセパレータを表示し、関連するアイテムを所有するように
		// アプリケーションアイテムを編成する
		for (int i = 0; i < BaseActivity.kanaRowList.size() - 1; i++) {
			// The last kanaRowList entry is skipped here because it is used as the title for
			// leftovers.
			String key = (String)BaseActivity.kanaRowList.get(i);

			if (sectionList.containsKey(key)) {
				LibraryListRow item = new LibraryListRow(this, hontoApp.getMylistSort());
				item.setViewMode(1);
				item.setSectionTitle(key);

				sectionedList.add(item);
				sectionedList.addAll((List)sectionList.get(key));

				// Removing the key marks the section as emitted, so whatever remains afterwards
				// has no matching kana row.
				sectionList.remove(key);
			}
		}
		
		// All unmatched keys, including null, go under one header titled with the last kanaRowList
		// entry.
		if (sectionList.values().size() != 0) {
			// 残ったアイテムを最後のセクションに追加する
			LibraryListRow item = new LibraryListRow(this, hontoApp.getMylistSort());
			item.setViewMode(1);
			item.setSectionTitle((String)BaseActivity.kanaRowList.get(BaseActivity.kanaRowList.size() - 1));

			sectionedList.add(item);

			// HashMap iteration order decides the order of these leftover groups.
			for (Iterator i = sectionList.values().iterator(); i.hasNext(); ) {
				sectionedList.addAll((Collection) i.next());
			}
		}

		return sectionedList;
	}
	
	private void setHeaderVisibility(int visibility) {
		sortButton.setVisibility(visibility);
		myListButton.setVisibility(visibility);
	}

	@Override
	protected int syncIfEnabled() {
		// Returns the first visible row for the base class to use.
		return listView.getFirstVisiblePosition();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void onPositionPreview(int position) {

	}

	@Override
	public void onPositionSelected(int position) {
		// Drops any pending 1100 message, so a fast drag along the bar delivers only the newest
		// position. The message carries the position and its kanaRowMap entry.
		handler3.removeMessages(1100);
		Message msg = handler3.obtainMessage(1100, position, 0, BaseActivity.kanaRowMap.get(position));
		handler3.sendMessage(msg);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reposts 2100 and closes both popups, since their anchors may have moved after the layout
		// change.
		handler3.sendEmptyMessage(2100);
		quickActionPopup.dismiss();
		quickActionPopupAlt.dismiss();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Group rows get no context menu; only book rows set selectedItem before the shared menu
		// is built.
		if (groupItems == null) return;
		if (!(v instanceof ListView)) return;
		
		AdapterView.AdapterContextMenuInfo amkMenuInfo = (AdapterView.AdapterContextMenuInfo)menuInfo;

		ListView listView = (ListView)v;
		LibraryListRow item = (LibraryListRow)listView.getItemAtPosition(amkMenuInfo.position);
		selectedItem = (item.getBookInfo() != null) ? item.getBookInfo() : item.getNextBookInfo();
		
		// 共通処理
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	public void onDestroy() {
		// Drops the view and adapter references before the base teardown runs.
		listView = null;
		adapter = null;
		super.onDestroy();
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Posts 2100 and then 3100 on every resume.
		handler3.sendEmptyMessage(2100);
		handler3.sendEmptyMessage(3100);
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
}
