/*
 * Shared base for screens that show one reading list, identified by the DETAIL extra. It keeps the
 * values read from the intent, wires the toolbar, menubar buttons, sort quick actions and book
 * context menu, and leaves reloadList and syncIfEnabled to subclasses. On every resume it looks up
 * the list's record and finishes if that record is gone or hidden; otherwise it reloads and posts
 * message 2000, which onPause removes. While a sync is running, refreshBookState keeps sort
 * disabled and re-posts 2000 every 500 ms, then reloads once the sync has ended. Context-menu and
 * delete actions hand the chosen ContentItem to the handler as message objects.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.book.font.BookIndexParser;
import app.book.font.Settings2;
import app.common.ChoiceFlag;
import app.common.PaidFlag;
import app.common.ParseFailure;
import app.db.util.StringUtils;
import app.download.helper.ContentStore;
import popup.quickaction.ActionItem;
import popup.quickaction.HorizontalQuickAction;
import popup.quickaction.QuickAction;
import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.action.AppActions;
import jp.co.seldevex.eps.ebook_app.android.action.SyncAction;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.ContentItem;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.ReadingRecord;
import jp.co.seldevex.eps.ebook_app.service.DownloadServiceClient;

public abstract class MyListBaseActivity extends BaseActivity {

  //***************************************************************************
  // Member
  //***************************************************************************

  // Quick Action of Sort
  protected QuickAction quickActionPopup = null;
  protected QuickAction quickActionPopupAlt = null;

  // Menu
  protected Button sortButton = null;
  protected Button myListButton = null;

  // List
  protected ContentItem selectedItem = null;
  /**
   * Reset to 0 whenever a new intent arrives.
   */
  protected int position = 0;
  /**
   * Set while a sync is seen running, so the first check after the sync ends re-validates the list
   * and reloads it once.
   */
  protected boolean pendingRefresh = false; // check list reset

  // Intent
  protected String listName = "";
  protected String listNameExtra = "";
  protected String subtitle = "";
  protected String detailId = "";
  protected String searchKeyword = "";
  protected String filterKeyword = "";

  // background task messages
  protected Handler handler =  new MyListBaseHandler(this);


  //***************************************************************************
  // Override
  //***************************************************************************

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    pendingRefresh = false;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onResume() {
    super.onResume();

    // check deleted book
    DownloadServiceClient.clearSessions();
    ReadingRecord record = ReadingRecord.find(this, detailId);
    DownloadServiceClient.clearCache();
    // A missing record or one whose index equals ChoiceFlag.YES closes the screen before any
    // reload.
    if (!isBookVisible(record)) {
      finish();
      return;
    }
    reloadList();

    handler.sendEmptyMessage(2000);
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Removing pending 2000 messages stops the 500 ms re-check loop in refreshBookState while the
    // screen is not in the foreground.
    handler.removeMessages(2000);
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Position goes back to 0 so a different list does not start at the old scroll/selection
    // index.
    readIntentExtras(intent);
    position = 0;
  }  

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    getMenuInflater().inflate(R.menu.h_context_menu_mylist, menu);

    // enabled read menu, if able to read book
    Settings2 settings = Settings2.getInstance();
    // selectedItem must be set before the context menu opens, since its storage location and book
    // ID are read here without a null check.
    BookIndexParser indexParser = new BookIndexParser(selectedItem.getStorageLocation(), settings.getUserId(), selectedItem.getBookId());
    boolean hasIndexFile = indexParser.hasIndexFile();

    // when syncing, disable delete menu
    boolean isRunningSync = SyncAction.isRunning();

    MenuItem readMenu = menu.findItem(R.id.h_context_menu_mylist_read);
    // Read is disabled for items whose paid flag is YES, or when no index file exists for this
    // user and book.
    if (selectedItem.getPaidFlag() == PaidFlag.YES
        || !hasIndexFile) {
      readMenu.setEnabled(false);
    }
    MenuItem deleteMenu = menu.findItem(R.id.h_context_menu_mylist_delete);
    if (isRunningSync) {
      deleteMenu.setEnabled(false);
    }
    super.onCreateContextMenu(menu, v, menuInfo);
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    Message msg = null;
    switch (item.getItemId()) {
      case R.id.h_context_menu_mylist_read:
        // read book
        msg = handler.obtainMessage(1100, selectedItem);
        handler.sendMessage(msg);
        return true;
      case R.id.h_context_menu_mylist_detail:
        // book detail
        msg = handler.obtainMessage(1101, selectedItem);
        handler.sendMessage(msg);
        return true;
      case R.id.h_context_menu_mylist_delete:
        // delete book
        msg = handler.obtainMessage(1103, selectedItem);
        handler.sendMessage(msg);
        return true;
      default:
        return super.onContextItemSelected(item);
    }
  }

  //***************************************************************************
  // UI
  //***************************************************************************

  protected void initToolbar() {
    // toolbar
    toolbar = (Toolbar) findViewById(R.id.h_toolbar);
    // toolbar, titleView and volumeCountView are inherited fields, so later calls such as
    // updateOptionMenu and setTitleText depend on this having run.
    titleView = (TextView) findViewById(R.id.h_toolbar_title);
    volumeCountView = (TextView) findViewById(R.id.h_toolbar_count);

    toolbar.inflateMenu(R.menu.h_option_menu_mylist);
    toolbar.setOnMenuItemClickListener(new MyListMenuItemListener(MyListBaseActivity.this));

    toolbar.setNavigationIcon(R.drawable.h_actionbar_store_enabled);
    toolbar.setNavigationOnClickListener(new MyListNavigationClickListener(MyListBaseActivity.this));
  }

  /**
   * Handles a click on the toolbar option menu.
   */
  boolean onOptionMenuItemClick(MenuItem item) {
    int itemId = item.getItemId();
    Intent intent;
    // Library and download share the common path below that adds ACTIVITY and REORDER_TO_FRONT;
    // add builds its own intent carrying DETAIL; any other item id is consumed with no action.
    if (itemId == R.id.h_option_menu_mylist_library) {
      intent = AppActions.createLibraryIntent(this, hontoApp.getDisplayMode());
    } else if (itemId == R.id.h_option_menu_mylist_download) {
      intent = new Intent(this, DownloadListActivity.class);
    } else {
      if (itemId == R.id.h_option_menu_mylist_add) {
        Intent addIntent = new Intent(this, AddContentMyListActivity.class);
        addIntent.putExtra("DETAIL", detailId);
        addIntent.putExtra("ACTIVITY", activityKind);
        addIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(addIntent);
      }
      return true;
    }
    intent.putExtra("ACTIVITY", activityKind);
    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    startActivity(intent);
    return true;
  }

  @Override
  public void updateOptionMenu() {
    Menu menu = toolbar.getMenu();
    // when syncing, disable add MyList menu
    boolean isRunningSync = SyncAction.isRunning();
    MenuItem item = menu.findItem(R.id.h_option_menu_mylist_add);
    // Adding to the list is blocked while SyncAction reports a running sync, and allowed again on
    // the next call once it has stopped.
    if (isRunningSync) {
      item.setEnabled(false);
    } else {
      item.setEnabled(true);
    }
  }


  protected void setTitleText(String title) {
    // A blank title recurses once with the default library title. Until initToolbar has set
    // titleView, the call does nothing.
    if (StringUtils.isBlank(title)) {
      // default title
      setTitleText(getString(R.string.h_actionbar_title_library));
    } else {
      if (titleView != null) {
        titleView.setText(title);
      }
    }
  }



  public void waitForBackgroundTasks() {
    // Menu
    sortButton = (Button) findViewById(R.id.h_menubar_sortbtn);
    sortButton.setText(getString(R.string.h_quick_action_sort_title));
    sortButton.setOnClickListener(new MyListMenuClickListener(this, null));
    myListButton =  (Button) findViewById(R.id.h_menubar_mylistbtn);
    myListButton.setOnClickListener(new MyListMenuClickListener(this, null));
    findViewById(R.id.h_menubar_searchbtn).setOnClickListener(new MyListMenuClickListener(this, null));
  }

  protected void refreshBookState() {

    // Example: a sync is running on the first call, so sort is disabled, pendingRefresh becomes
    // true, and 2000 is posted for 500 ms later. On a later call after the sync has stopped, the
    // record is checked again, reloadList runs, the flag is cleared and sort is re-enabled. If no
    // sync was ever seen, only the enable step runs.
    if (SyncAction.isRunning()) {
      setSortButtonEnabled(false);

      // when syncing, check again after 0.5s
      pendingRefresh = true;
      handler.sendEmptyMessageDelayed(2000, 500);
    } else {
      if (pendingRefresh) {
        // check deleted book
        DownloadServiceClient.clearSessions();
        ReadingRecord record = ReadingRecord.find(this, detailId);
        DownloadServiceClient.clearCache();
        if (!isBookVisible(record)) {
          finish();
          return;
        }

        reloadList();
        pendingRefresh = false;
      }
      setSortButtonEnabled(true);
    }
  }

  protected void initQuickActions() {
    // Quick Action of Sort
    quickActionPopup = new HorizontalQuickAction(this, true);
    // title item
    ActionItem resetAction = new ActionItem();
    resetAction.setIconResId(R.drawable.h_quick_action_sort_title);
    resetAction.setTitle(getString(R.string.h_quick_action_sort_title));
    resetAction.setListener(new MyListResetClickListener(this));
    // author item
    ActionItem doAction1 = new ActionItem();
    doAction1.setIconResId(R.drawable.h_quick_action_sort_author);
    doAction1.setTitle(getString(R.string.h_quick_action_sort_author));
    doAction1.setListener(new MyListSortAuthorClickListener(this));
    // series item
    ActionItem doAction2 = new ActionItem();
    doAction2.setIconResId(R.drawable.h_quick_action_sort_series);
    doAction2.setTitle(getString(R.string.h_quick_action_sort_series));
    doAction2.setListener(new MyListSortSeriesClickListener(this));
    // purchase date item
    ActionItem doAction3 = new ActionItem();
    doAction3.setIconResId(R.drawable.h_quick_action_sort_purchase);
    doAction3.setTitle(getString(R.string.h_quick_action_sort_purchase));
    doAction3.setListener(new MyListSortPurchaseClickListener(this));
    // read date item
    ActionItem doAction4 = new ActionItem();
    doAction4.setIconResId(R.drawable.h_quick_action_sort_read);
    doAction4.setTitle(getString(R.string.h_quick_action_sort_read));
    doAction4.setListener(new MyListAltActionClickListener(this));

    // add
    quickActionPopup.addQuickAction(resetAction);
    quickActionPopup.addQuickAction(doAction1);
    quickActionPopup.addQuickAction(doAction2);
    quickActionPopup.addQuickAction(doAction3);
    quickActionPopup.addQuickAction(doAction4);
  }


  abstract protected void reloadList();
  abstract protected int syncIfEnabled();
  
  //***************************************************************************
  // Logic
  //***************************************************************************

  protected void readIntentExtras(Intent intent) {
    // init
    searchKeyword = "";
    // Every field is cleared first so values from a previous intent do not carry over. With a null
    // intent, detailId and listName end up "".
    filterKeyword = "";
    detailId = "";
    listNameExtra = "";
    subtitle = "";
    if (intent != null) {
      // getStringExtra returns null for a missing extra, so detailId and listNameExtra can become
      // null even after being cleared to "".
      detailId = intent.getStringExtra("DETAIL");
      listNameExtra = intent.getStringExtra("LIST_NAME");
    }
    // listName always mirrors listNameExtra here; searchKeyword, filterKeyword and subtitle stay
    // "".
    listName = listNameExtra;
  }

  protected void setSortButtonEnabled(boolean enabled) {
    if (enabled) {
      sortButton.setEnabled(true);
      // Besides enabling and disabling, the text colour changes: dark gray when enabled, the base
      // colour when disabled.
      sortButton.setTextColor(getResources().getColor(R.color.h_dark_gray));
    } else {
      sortButton.setEnabled(false);
      sortButton.setTextColor(getResources().getColor(R.color.h_base));
    }
  }

  protected Boolean isBookVisible(ReadingRecord record) {
    boolean isBookVisible = false;
    if (record == null) {
      return isBookVisible;
    }
    // A record whose index equals the ChoiceFlag.YES code is treated as hidden from the list; any
    // other index counts as visible.
    if (record.getIndex() == ChoiceFlag.YES.getCode()) {
      // not visible on list
      return isBookVisible;
    }
    // visible
    isBookVisible = true;
    return isBookVisible;
  }

  /**
   * Delete Book Dialog
   */
  protected void confirmDelete(ContentItem item) {
    // The book title is formatted into the confirmation string. Yes hands the item to
    // MyListBaseConfirmListener, and No goes to MyListDialogClickListener.
    String message = getString(R.string.h_mylist_delete_book, item.getTitle());
    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
    dialog.setTitle(R.string.h_quick_action_delete_mylist);
    dialog.setMessage(message);
    DialogInterface.OnClickListener listener = new MyListBaseConfirmListener(this, item);
    DialogInterface.OnClickListener cancelListener = new MyListDialogClickListener(this);
    dialog.setPositiveButton(R.string.h_dialog_btn_yes, listener);
    dialog.setNeutralButton(R.string.h_dialog_btn_no, cancelListener);
    dialog.setCancelable(true);
    AlertDialog alert = dialog.create();
    alert.show();
  }

  /**
   * Delete Book Confirm of Context Menu
   */
  protected void deleteBook(ContentItem item) {
    try {
      DownloadServiceClient.clearSessions();
      // The access state is recorded for this list's detailId and the item's book ID; on success
      // the handler gets 1301.
      ContentStore.recordAccessState(this, detailId, item.getBookId());
      handler.sendEmptyMessage(1301);
    } catch (ParseFailure e) {
      // On ParseFailure the error code is built into a message and posted as 9999 with arg1 1000
      // and the text as the object.
      String message = AppActions.buildErrorMessage(this, getString(R.string.h_msg_fail_mylist_summary_delete_book), e.getErrorCode(), null);
      Message msg = handler.obtainMessage(9999, 1000, 0, message);
      handler.sendMessage(msg);
    } finally {
      // In the finally block clearCache runs on both success and failure, so it always pairs with
      // the clearSessions call above.
      DownloadServiceClient.clearCache();
    }
  }

}
