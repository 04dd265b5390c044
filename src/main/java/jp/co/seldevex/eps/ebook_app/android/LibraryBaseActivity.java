/*
 * Shared base for bookshelf screens. Subclasses supply loadItems and syncIfEnabled. onResume loads
 * the items and then posts message 2000 to the LibraryHandler; onPause removes that message if it
 * is still pending. The long-press context menu acts on selectedItem: its entries are enabled
 * according to the paid flag, the presence of the book's index file and whether a sync is running,
 * and each choice is posted as a message numbered 1100 to 1103. readIntentExtras resets and
 * reloads the display state from the launching intent, including mode, which applyStoreBanner
 * tests. The toolbar, menubar and quick-action setup methods are not called inside this class.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.common.AppConstants;
import app.common.OnOff;
import app.common.PaidFlag;
import app.common.ToggleState;
import app.common.VisibilityOption;
import app.book.font.BookIndexParser;
import app.book.font.Settings2;
import app.db.util.StringUtils;
import popup.quickaction.ActionItem;
import popup.quickaction.HorizontalQuickAction;
import popup.quickaction.QuickAction;
import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.action.SyncAction;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.ContentItem;
import jp.co.seldevex.eps.ebook_app.android.view.ToastNotifier;

/**
 * 書棚メイン画面
 *
 *
 */
public abstract class LibraryBaseActivity extends BaseActivity {

	protected String displayTitle = "";	// アクティビティ名兼ダイアログ題
	protected String titleName = "";		// アクティビティ名
	protected String pageTitle = "";		// ページ題
	/**
	 * The default of 1 matches the fallback that readIntentExtras uses when the intent is null or
	 * lacks "CONDITION".
	 */
	protected int condition = 1;		// 表示書籍条件
	protected String detail = "";			// 表示条件詳細
	protected String filterText = "";		// フィルターテキスト
	protected String filterValue = "";	// フィルター値
	
	protected QuickAction quickActionPopup = null;		// ソートアイコンクリック時ポップアップ
	protected QuickAction secondaryPopup = null;
	
	protected Button sortButton = null;		// ソートボタン
	protected Button myListButton = null;	// マイリストボタン
	
	protected ContentItem selectedItem = null;	// 選択された書籍
	/**
	 * Reset to 0 whenever onNewIntent delivers new extras.
	 */
	protected int listPosition = 0;		// リストの選択位置
	/**
	 * Cleared on every onCreate; nothing in this class sets it back to true.
	 */
	protected boolean ready = false;	// 画面の準備完了フラグ
	protected boolean refreshPending = false;	// 同期後の再表示保留

	// イベントハンドラ
	protected Handler eventHandler = new LibraryHandler(this);
	
	/**
	 * actionbar設定
	 * 
	 */
	protected void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.h_toolbar);
        titleView = (TextView) findViewById(R.id.h_toolbar_title);
        volumeCountView = (TextView) findViewById(R.id.h_toolbar_count);

		// The store title set here is replaced by the library title when waitForBackgroundTasks
		// runs.
		setToolbarTitle(getString(R.string.h_actionbar_title_store));

		toolbar.inflateMenu(R.menu.h_option_menu_library);

		MenuItem menuItem = toolbar.getMenu().findItem(R.id.h_option_menu_library_sync);
		// The sync menu item is shown only when defaultOnOff is not OFF; InfoActivity uses the
		// same switch to pick its download title.
		if (AppConstants.defaultOnOff == OnOff.OFF) {
			menuItem.setVisible(false);
		} else {
			menuItem.setVisible(true);
		}

        toolbar.setOnMenuItemClickListener(new LibraryMenuItemListener(this));
        toolbar.setNavigationIcon(R.drawable.h_actionbar_store_enabled);
        toolbar.setNavigationOnClickListener(new LibraryDismissListener(this));

	}
	
	/**
	 * 自動同期が有効な場合、同期状態に応じて同期コードを設定する。
	 * 
	 */
	protected void applyStoreBanner() {
			// The codes are cleared first, so the early return and the auto-sync-off path both
			// leave them null.
			setSyncCodes((int[]) null);
			Settings2 settings = Settings2.getInstance();

			if (settings.getAutoSync() == ToggleState.ON) {
				// When SyncAction.hasFlags reports the pair {64, 32}, this returns with the codes
				// still cleared and without loading downloaded paths.
				if (SyncAction.hasFlags(new int[]{64, 32})) {
					return;
				}
				loadDownloadedPaths();
				// 0x2000000 equals 33554432, so this condition is true when that bit of mode is
				// clear. For example, mode 0 sets the codes 64 and 32, while mode 0x2000001 has
				// the bit set and leaves the codes null.
				if ((mode & 0x2000000) != 33554432) {
					setSyncCodes(64, 32);
				}
				else {
					setSyncCodes((int[]) null);
				}
			}
	}
	
	/**
	 * ツールバーのタイトルを設定する
	 * 
	 * @param text タイトル文字列
	 */
	protected void setToolbarTitle(String text) {
		// Blank text falls back to the library title through setTitleText. Other text is written
		// to titleView directly, and is silently skipped if setupToolbar has not yet looked
		// titleView up.
		if (StringUtils.isBlank(text)) {
			setTitleText(getString(R.string.h_actionbar_title_library));
		}
		else if (titleView != null) {
			titleView.setText(text);
		}
	}
	
	@Override
	public void updateOptionMenu(){
		super.updateOptionMenu();
	}
	
	/**
	 * メニューバーのボタンを設定する。
	 * 
	 */
	protected void waitForBackgroundTasks() {

		setToolbarTitle(getString(R.string.h_actionbar_title_library));

		// sortButton must be assigned here before setSortEnabled is called, because that method
		// dereferences it without a null check.
		sortButton = (Button) findViewById(R.id.h_menubar_sortbtn);
		sortButton.setText(getString(R.string.h_quick_action_sort_title));
		sortButton.setOnClickListener(new LibraryNavigationClickListener(this, null));

		myListButton = (Button) findViewById(R.id.h_menubar_mylistbtn);
		myListButton.setOnClickListener(new LibraryNavigationClickListener(this, null));
		
		// The sort, my-list and search buttons each get their own LibraryNavigationClickListener
		// bound to this activity.
		findViewById(R.id.h_menubar_searchbtn).setOnClickListener(new LibraryNavigationClickListener(this, null));
	}

	protected abstract int syncIfEnabled();

	/**
	 * ソートのクイックアクションを設定する。
	 */
	protected void setupQuickActions() {
		// Each call builds a new popup and replaces any earlier one in quickActionPopup. Its five
		// sort items are added in the order title, author, series, purchase and read.
		quickActionPopup = new HorizontalQuickAction(this, true);
		ActionItem sortTitleItem = new ActionItem();
		sortTitleItem.setIconResId(R.drawable.h_quick_action_sort_title);
		sortTitleItem.setTitle(getString(R.string.h_quick_action_sort_title));
		sortTitleItem.setListener(new LibraryDialogOkListener(this));
		
		ActionItem sortAuthorItem = new ActionItem();
		sortAuthorItem.setIconResId(R.drawable.h_quick_action_sort_author);
		sortAuthorItem.setTitle(getString(R.string.h_quick_action_sort_author));
		sortAuthorItem.setListener(new LibraryDialogCancelListener(this));

		ActionItem sortSeriesItem = new ActionItem();
		sortSeriesItem.setIconResId(R.drawable.h_quick_action_sort_series);
		sortSeriesItem.setTitle(getString(R.string.h_quick_action_sort_series));
		sortSeriesItem.setListener(new LibraryPrimaryClickListener(this));

		ActionItem sortPurchaseItem = new ActionItem();
		sortPurchaseItem.setIconResId(R.drawable.h_quick_action_sort_purchase);
		sortPurchaseItem.setTitle(getString(R.string.h_quick_action_sort_purchase));
		sortPurchaseItem.setListener(new LibrarySecondaryClickListener(this));

		ActionItem sortReadItem = new ActionItem();
		sortReadItem.setIconResId(R.drawable.h_quick_action_sort_read);
		sortReadItem.setTitle(getString(R.string.h_quick_action_sort_read));
		sortReadItem.setListener(new LibraryPopupClickListener(this));

		quickActionPopup.addQuickAction(sortTitleItem);
		quickActionPopup.addQuickAction(sortAuthorItem);
		quickActionPopup.addQuickAction(sortSeriesItem);
		quickActionPopup.addQuickAction(sortPurchaseItem);
		quickActionPopup.addQuickAction(sortReadItem);
	}
	
	/**
	 * 書籍リスト画面を設定する
	 * 
	 * 
	 */
	protected abstract void loadItems();
	
	/**
	 * 書籍削除の確認ダイアログを表示する
	 * 
	 * @param item 選択書籍
	 */
	protected void confirmDelete(ContentItem item) {
		// The Yes listener is given this item directly, so the delete target is fixed when the
		// dialog is created and is not affected if selectedItem changes later. Because the dialog
		// is cancelable, Back dismisses it without running either listener.
		String msg = getString(R.string.h_library_delete_book, item.getTitle());

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setTitle(R.string.h_quick_action_delete);
		builder.setPositiveButton(R.string.h_dialog_btn_yes, new LibrarySelectClickListener(this, item));
		builder.setNegativeButton(R.string.h_dialog_btn_no, new LibraryCancelClickListener(this));
		builder.setCancelable(true);
		builder.create().show();
	}
	
	/**
	 * インテントを読み取ってメンバーに値を設定する
	 * 
	 * @param intent
	 */
	protected void readIntentExtras(Intent intent) {

		// These text fields are cleared on every call. filterText, filterValue and pageTitle are
		// not read back from the intent, so they stay empty.
		filterText = "";
		filterValue = "";
		detail = "";
		pageTitle = "";
		titleName = "";

		// For a null intent, condition returns to 1 and mode keeps its previous value.
		if (intent == null) {
			condition = 1;
		}
		else {
			condition = intent.getIntExtra("CONDITION", 1);
			// getStringExtra returns null when an extra is absent, so detail, titleName and
			// displayTitle can end up null rather than empty.
			detail = intent.getStringExtra("DETAIL");
			titleName = intent.getStringExtra("TITLE_NAME");
			mode = intent.getIntExtra("ACTIVITY", 0);
		}
		this.displayTitle = this.titleName;
	}

	/**
	 * ソートボタンの状態を変更する。
	 * 
	 * @param enabled true:クリック可能 false:クリック不可
	 */
	protected void setSortEnabled(boolean enabled) {
		// Enabled uses dark-gray text and disabled uses the base color, so the button's look
		// follows its clickability.
		if (enabled) {
			this.sortButton.setEnabled(true);
			this.sortButton.setTextColor(getResources().getColor(R.color.h_dark_gray));
		}
		else {
			this.sortButton.setEnabled(false);
			sortButton.setTextColor(getResources().getColor(R.color.h_base));
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		Message message = null;
		int itemId = item.getItemId();
		// Each choice only posts a message carrying selectedItem. The handler processes it later
		// on its looper, after this method has returned true. Ids not listed here fall through to
		// super.
		if (itemId == R.id.h_context_menu_library_read) {
			message = eventHandler.obtainMessage(1100, this.selectedItem);
			eventHandler.sendMessage(message);
			return true;
		} else if (itemId == R.id.h_context_menu_library_detail) {
			message = eventHandler.obtainMessage(1101, this.selectedItem);
			eventHandler.sendMessage(message);
			return true;
		} else if (itemId == R.id.h_context_menu_library_mylist) {
			message = eventHandler.obtainMessage(1102, this.selectedItem);
			eventHandler.sendMessage(message);
			return true;
		} else if (itemId == R.id.h_context_menu_library_delete) {
			message = eventHandler.obtainMessage(1103, this.selectedItem);
			eventHandler.sendMessage(message);
			return true;
		}
		return super.onContextItemSelected(item);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ready = false;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.h_context_menu_library, menu);

		Settings2 settings = Settings2.getInstance();
		// selectedItem must already be set, because it is dereferenced here. The index file is
		// looked up by storage location, user id and book id.
		BookIndexParser indexParser = new BookIndexParser(this.selectedItem.getStorageLocation(), settings.getUserId(), this.selectedItem.getBookId());
		boolean hasIndexFile = indexParser.hasIndexFile();
		boolean syncIsActive = SyncAction.isRunning();

		MenuItem readItem = menu.findItem(R.id.h_context_menu_library_read);
		// Read is disabled for paid-flag YES or a missing index file. My-list is also disabled
		// while a sync runs. Delete is disabled only during a sync, and detail is never disabled.
		// For example, paid NO, index present and sync running leaves read enabled but my-list and
		// delete disabled.
		if (this.selectedItem.getPaidFlag() == PaidFlag.YES || !hasIndexFile) {
			readItem.setEnabled(false);
		}

		MenuItem mylistItem = menu.findItem(R.id.h_context_menu_library_mylist);
		if (this.selectedItem.getPaidFlag() == PaidFlag.YES || !hasIndexFile || syncIsActive) {
			mylistItem.setEnabled(false);
		}
		
		MenuItem deleteItem = menu.findItem(R.id.h_context_menu_library_delete);
		if ( syncIsActive) {
			deleteItem.setEnabled(false);
		}
		
		super.onCreateContextMenu(menu, view, menuInfo);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A reused instance (for example, one brought forward with REORDER_TO_FRONT) reloads its
		// filter state from the new intent and starts its list from the top.
		this.readIntentExtras(intent);
		this.listPosition = 0;
	}
	@Override
	public void onPause() {
		super.onPause();
		// Drops a 2000 posted by onResume that has not been handled yet, so it does not run while
		// paused; the next resume posts a new one.
		eventHandler.removeMessages(2000);
	}
	@Override
	public void onResume() {
		super.onResume();
		
		// Items are loaded before 2000 is posted, so the handler sees the freshly loaded list when
		// it processes the message.
		loadItems();
		eventHandler.sendEmptyMessage(2000);
		
		Settings2 settings = Settings2.getInstance();

		// トースト表示
		if (settings.getToastLibrary() == VisibilityOption.VIEW) {
			ToastNotifier.showMessage(this, this.getString(R.string.h_first_toast_library), Toast.LENGTH_LONG);
			settings.setToastLibrary(VisibilityOption.HIDE);
			settings.save();
		}

	}	

	@Override
	public void onStop() {
		super.onStop();
	}

}
