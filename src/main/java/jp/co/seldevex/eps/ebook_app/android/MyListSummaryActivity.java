/*
 * Manages the screen that lists the user's reading lists under a fixed first row that leads to the
 * library, and lets the user open, add, rename, delete and reorder those lists. Taps, the
 * long-press context menu, the quick-action popup, the toolbar menu and the back key mostly post
 * numbered messages to `handler`. Many static helpers take the activity as a parameter and carry
 * out the work. Each storage call is wrapped in `DownloadServiceClient.clearSessions()` before and
 * `clearCache()` after, and a `ParseFailure` becomes a 9999 message carrying error text. The
 * fields `selectedPosition`, `sortPosition`, `originalText` and `pendingReload` carry state
 * between the step that starts an edit or sort and the step that commits or cancels it.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.action.AppActions;
import jp.co.seldevex.eps.ebook_app.android.action.SyncAction;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.ReadingRecord;
import jp.co.seldevex.eps.ebook_app.android.view.ToastNotifier;
import jp.co.seldevex.eps.ebook_app.service.DownloadServiceClient;
import app.common.ParseFailure;
import app.common.RegistrationState;
import app.common.ThumbnailMode;
import app.common.VisibilityOption;
import app.book.font.Settings2;
import app.db.util.StringUtils;
import popup.quickaction.ActionItem;
import popup.quickaction.HorizontalQuickAction;
import popup.quickaction.QuickAction;
import app.util.CommonUtils;

/**
 * The adapter is not built in onCreate; reloadList creates it, so any code that reads `adapter`
 * depends on onResume having reloaded the list first.
 */
public class MyListSummaryActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    protected ListView listView = null;
    protected ItemListAdapter adapter = null;
    protected QuickAction quickActionPopup = null;
    /**
     * Index of the row last tapped or long-pressed. Row 0 is always the synthetic library row that
     * reloadList inserts.
     */
    protected int selectedPosition = 0;
    /**
     * Row last tapped or long-pressed; context menu actions pass it along in their handler
     * messages.
     */
    protected MyListSummaryRowView selectedItem = null;
    /**
     * Name placed in the input field when an edit or a new list starts; confirmCancelEdit compares
     * the trimmed field text with it.
     */
    protected String originalText = "";
    /**
     * Set while a sync is running so that checkSyncState reloads the list once after the sync
     * finishes.
     */
    protected boolean pendingReload = false;
    /**
     * Current index of the row being moved during a sort; it starts equal to selectedPosition and
     * moves with each up or down step.
     */
    protected int sortPosition = 0;
    /**
     * Value of the "MODE" intent extra, defaulting to 1; a value of 2 makes onResume open the
     * new-list input once and then reset it to 1.
     */
    protected int launchMode = 1;
    Handler handler = new MyListSummaryHandler(this);

    /**
     * Persists a new list with the given name and order, adds its row to the adapter, re-sorts the
     * rows with SortKeyComparator, and scrolls to the last position. On ParseFailure no row is
     * added and the error text is posted as a 9999 message; the cache is cleared on both paths.
     */
    static void addMyList(MyListSummaryActivity activity, String name, int order) {
        try {
            DownloadServiceClient.clearSessions();
            ReadingRecord obj = new ReadingRecord();
            obj.setName(name);
            obj.setOrder(order);
            // The row is built from the record that create returns, not from the local object, so
            // it holds whatever the stored copy contains.
            ReadingRecord inserted = obj.create(activity.getApplicationContext());
            MyListSummaryRowView view = new MyListSummaryRowView(activity);
            view.setItem(inserted);
            activity.adapter.add(view);
            activity.adapter.sort(new SortKeyComparator());
            activity.adapter.notifyDataSetChanged();
            activity.listView.setSelection(activity.adapter.getCount() - 1);
        } catch (ParseFailure e) {
            String message = AppActions.buildErrorMessage(activity,
                    activity.getString(R.string.h_msg_fail_mylist_summary_add), e.getErrorCode(), null);
            Message msg = activity.handler.obtainMessage(9999, message);
            activity.handler.sendMessage(msg);
        } finally {
            DownloadServiceClient.clearCache();
        }
    }

    /**
     * Opens the input panel prefilled with the row's current name and the caret at its end. It
     * stores that name in originalText for the later cancel check, shows the keyboard, and
     * installs rename listeners bound to this row. These listeners replace any left on the shared
     * field by startNewMyList.
     */
    static void startEditName(MyListSummaryActivity activity, MyListSummaryRowView view) {
        ReadingRecord obj = view.getItem();
        activity.setInputVisibility(View.VISIBLE);
        EditText text = activity.findViewById(R.id.h_mylist_summary_input);
        String name = obj.getName();
        activity.setInputEnabled(true);
        text.requestFocus();
        text.setText(name);
        text.setSelection(name.length());
        activity.originalText = name;
        // Mode 0 makes updateSoftInput show the keyboard after hiding it.
        activity.updateSoftInput(text, 0);
        text.setOnEditorActionListener(new MyListRenameEditorActionListener(activity, view));
        text.setOnKeyListener(new MyListSummaryKeyListener(activity, view));
        text.setOnFocusChangeListener(new MyListSummaryFocusListener(activity));
    }

    /**
     * Resets the list's stored status and then posts 2100. The adapter row itself is not removed
     * here.
     */
    static void deleteMyList(MyListSummaryActivity activity, MyListSummaryRowView view) {
        try {
            DownloadServiceClient.clearSessions();
            view.getItem().resetStatus(activity.getApplicationContext());
            activity.handler.sendEmptyMessage(2100);
        } catch (ParseFailure e) {
            String message = AppActions.buildErrorMessage(activity,
                    activity.getString(R.string.h_msg_fail_mylist_summary_delete), e.getErrorCode(), null);
            Message msg = activity.handler.obtainMessage(9999, message);
            activity.handler.sendMessage(msg);
        } finally {
            DownloadServiceClient.clearCache();
        }
    }

    /**
     * sortPosition must be set before setItemEditing, because setItemEditing highlights the row at
     * sortPosition.
     */
    static void startSort(MyListSummaryActivity activity) {
        activity.sortPosition = activity.selectedPosition;
        activity.setSortVisibility(View.VISIBLE);
        activity.setItemEditing(true);
    }

    /**
     * Moves the sorted row up one place by swapping order values with the row above and
     * re-sorting, then decrements sortPosition to follow it.
     */
    static void moveSortUp(MyListSummaryActivity activity) {
        int position = activity.sortPosition;
        // 先頭行(本棚)より上には移動しない
        if (position > 1) {
            activity.swapItems((MyListSummaryRowView) activity.adapter.getItem(position),
                    (MyListSummaryRowView) activity.adapter.getItem(activity.sortPosition - 1));
            activity.sortPosition--;
            int firstVisiblePosition = activity.listView.getFirstVisiblePosition();
            int current = activity.sortPosition;
            // When the row reaches the topmost visible slot or goes above it, the list scrolls so
            // that the row above it stays in view. For example, with the first visible row at 4
            // and the row moved to 4, setSelection(3) is called.
            if (current < firstVisiblePosition + 1) {
                activity.listView.setSelection(current - 1);
            }
        }
    }

    /**
     * Moves the sorted row down one place, up to the last adapter index, and scrolls when it
     * reaches the bottom visible slot.
     */
    static void moveSortDown(MyListSummaryActivity activity) {
        if (activity.sortPosition < activity.adapter.getCount() - 1) {
            activity.swapItems((MyListSummaryRowView) activity.adapter.getItem(activity.sortPosition),
                    (MyListSummaryRowView) activity.adapter.getItem(activity.sortPosition + 1));
            activity.sortPosition++;
            int firstVisiblePosition = activity.listView.getFirstVisiblePosition();
            int childCount = activity.listView.getChildCount();
            int current = activity.sortPosition;
            // When the row reaches the last visible slot, the list scrolls one row further. For
            // example, with the first visible row at 0 and 6 children, moving to 5 is greater than
            // 4, so setSelection(1) is called and rows 1 to 6 are shown, with row 6 below the
            // moved row.
            if (current > firstVisiblePosition + childCount - 2) {
                activity.listView.setSelection(current - childCount + 2);
            }
        }
    }

    /**
     * Writes the reordered lists to storage, saving only the records whose order value differs
     * from the stored copy. Records are matched by getBookId. On failure it shows the error,
     * clears the cache and reloads from storage, which discards the local reorder. The sort panel
     * is closed on both paths.
     */
    static void commitSort(MyListSummaryActivity activity) {
        try {
            DownloadServiceClient.clearSessions();
            ArrayList<ReadingRecord> savedList = ReadingRecord.listAll(activity);
            HashMap<Object, ReadingRecord> map = new HashMap<>();
            // The index covers every adapter row, including the synthetic library row at 0.
            for (int i = 0; i < activity.adapter.getCount(); i++) {
                ReadingRecord obj = ((MyListSummaryRowView) activity.adapter.getItem(i)).getItem();
                map.put(obj.getBookId(), obj);
            }
            // 並び順が変わったものだけを保存する
            ArrayList<ReadingRecord> changedList = new ArrayList<>();
            for (int i = 0; i < savedList.size(); i++) {
                ReadingRecord saved = savedList.get(i);
                ReadingRecord current = map.get(saved.getBookId());
                // For each stored record, the adapter record with the same id is looked up. If the
                // order differs, that record is added to changedList; the other records are not
                // written again.
                if (saved.getOrder() != current.getOrder()) {
                    changedList.add(current);
                }
            }
            ReadingRecord.saveAll(activity, changedList);
            DownloadServiceClient.clearCache();
        } catch (ParseFailure e) {
            String message = AppActions.buildErrorMessage(activity,
                    activity.getString(R.string.h_msg_fail_mylist_summary_sort), e.getErrorCode(), null);
            Message msg = activity.handler.obtainMessage(9999, message);
            activity.handler.sendMessage(msg);
            DownloadServiceClient.clearCache();
            // The reload rebuilds the adapter from storage, so the order values swapped in memory
            // are thrown away.
            activity.waitForBackgroundTasks();
        }
        // This runs against the adapter that is current at this point, which after a failure is
        // the freshly reloaded one.
        activity.setItemEditing(false);
        activity.setSortVisibility(View.GONE);
    }

    /**
     * Asks for confirmation only when the row ends at a different index from where it started.
     * Moving a row down and then back up swaps its order values twice, restoring them, so the
     * panel closes with no dialog.
     */
    static void confirmCancelSort(MyListSummaryActivity activity) {
        if (activity.sortPosition != activity.selectedPosition) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.h_title_mylist_summary_cancel);
            builder.setMessage(R.string.h_msg_mylist_summary_sort_cancel);
            builder.setPositiveButton(R.string.h_dialog_btn_yes, new MyListSummarySortDiscardListener(activity));
            builder.setNeutralButton(R.string.h_dialog_btn_no, new MyListSummaryCancelListener(activity));
            builder.setCancelable(true);
            builder.create().show();
        } else {
            activity.setItemEditing(false);
            activity.setSortVisibility(View.GONE);
        }
    }

    /**
     * Asks before discarding an edit when the original name was blank or the trimmed text differs
     * from it. Otherwise it only clears focus. For example, an original of "A" and an edited " A "
     * do not trigger the dialog.
     */
    static void confirmCancelEdit(MyListSummaryActivity activity) {
        EditText text = activity.findViewById(R.id.h_mylist_summary_input);
        // The trimmed text is compared with the original, so added leading or trailing spaces
        // alone do not count as a change; a change of letter case does.
        String edited = text.getText().toString().trim();
        if (StringUtils.isBlank(activity.originalText) || !activity.originalText.equals(edited)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.h_title_mylist_summary_cancel);
            builder.setMessage(R.string.h_msg_mylist_summary_edit_cancel);
            builder.setPositiveButton(R.string.h_dialog_btn_yes, new SummaryDialogClickListener(activity, text));
            builder.setNeutralButton(R.string.h_dialog_btn_no, new MyListSummaryEditCancelNoListener(activity));
            builder.setCancelable(true);
            builder.create().show();
        } else {
            text.clearFocus();
        }
    }

    /**
     * Starts the new-list input, or posts the limit message once the adapter has more than 100
     * rows. Because the count includes the library row, 101 rows means 100 lists, and no more can
     * be added.
     */
    static void startNewMyList(MyListSummaryActivity activity) {
        if (activity.adapter.getCount() > 100) {
            Message msg = activity.handler.obtainMessage(9999,
                    activity.getString(R.string.h_mylist_summary_action_max_mylist));
            activity.handler.sendMessage(msg);
        } else {
            // The new order is one past the last row's order. With only the library row (order
            // -1), the first new list gets order 0.
            int order = ((MyListSummaryRowView) activity.adapter.getItem(activity.adapter.getCount() - 1))
                    .getItem().getOrder() + 1;
            activity.setInputVisibility(View.VISIBLE);
            EditText text = activity.findViewById(R.id.h_mylist_summary_input);
            // The default name is the row label followed by the current row count. With the
            // library row and 2 lists, the count is 3, so the new list's default name ends in 3.
            String name = activity.getString(R.string.h_mylist_summary_txt_row_mylist) + activity.adapter.getCount();
            activity.setInputEnabled(true);
            text.requestFocus();
            text.setText(name);
            text.setSelection(name.length());
            activity.originalText = name;
            activity.updateSoftInput(text, 0);
            text.setOnEditorActionListener(new MyListSummaryEditorActionListener(activity, order));
            text.setOnKeyListener(new MyListSummaryNewListKeyListener(activity, order));
            text.setOnFocusChangeListener(new MyListSummaryNewListFocusListener(activity));
        }
    }

    /**
     * The "new" item is enabled only when registration is complete, no sync is running, neither
     * the input panel nor the sort panel is shown, and there are at most 100 rows.
     */
    @Override
    public void updateOptionMenu() {
        Menu optionMenu = toolbar.getMenu();
        Settings2 settings = Settings2.getInstance();
        MenuItem item = optionMenu.findItem(R.id.h_option_menu_mylist_summary_new);
        boolean f1 = SyncAction.isRunning();
        boolean enabled = false;
        if (settings.getRegistState() == RegistrationState.REGISTERED) {
            enabled = !(f1 || syncIfEnabled() || adapter.getCount() > 100);
        }
        item.setEnabled(enabled);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activityKind = 33554467;
        setContentView(R.layout.h_activity_mylist_summary);
        this.toolbar = findViewById(R.id.h_toolbar);
        this.titleView = findViewById(R.id.h_toolbar_title);

        this.setTitleText(this.getString(R.string.h_actionbar_title_mylist));
        this.toolbar.inflateMenu(R.menu.h_option_menu_mylist_summary);
        this.toolbar.setOnMenuItemClickListener(new MyListSummaryMenuItemClickListener(this));

        this.toolbar.setNavigationIcon(R.drawable.h_actionbar_store_enabled);
        this.toolbar.setNavigationOnClickListener(new MyListSummaryClickListener(this));

        View view = findViewById(R.id.h_mylist_summary_cancel);
        // Each of the five panel buttons gets its own listener instance, built with a null second
        // argument.
        view.setOnClickListener(new MyListSummaryButtonClickListener(this, null));
        view = findViewById(R.id.h_mylist_summary_sort_ok);
        view.setOnClickListener(new MyListSummaryButtonClickListener(this, null));
        view = findViewById(R.id.h_mylist_summary_sort_cancel);
        view.setOnClickListener(new MyListSummaryButtonClickListener(this, null));
        view = findViewById(R.id.h_mylist_summary_layout_sort_up);
        view.setOnClickListener(new MyListSummaryButtonClickListener(this, null));
        view = findViewById(R.id.h_mylist_summary_layout_sort_down);
        view.setOnClickListener(new MyListSummaryButtonClickListener(this, null));

        // クイックアクション
        // ポップアップメニューオブジェクト作成
        quickActionPopup = new HorizontalQuickAction(this, true);

        // The popup items are added as edit, sort, delete; the order of the addQuickAction calls
        // below sets their order in the popup.
        ActionItem item = new ActionItem();
        item.setIconResId(R.drawable.h_quick_action_edit_edit);
        item.setTitle(this.getString(R.string.h_mylist_summary_action_edit));
        item.setListener(new MyListSummaryEditActionListener(this));
        ActionItem item2 = new ActionItem();
        item2.setIconResId(R.drawable.h_quick_action_edit_sort);
        item2.setTitle(this.getString(R.string.h_mylist_summary_action_sort));
        item2.setListener(new MyListSummarySortActionListener(this));
        ActionItem item3 = new ActionItem();
        item3.setIconResId(R.drawable.h_quick_action_delete);
        item3.setTitle(this.getString(R.string.h_mylist_summary_action_delete));
        item3.setListener(new MyListSummaryDeleteActionListener(this));

        // アイテム追加
        quickActionPopup.addQuickAction(item);
        quickActionPopup.addQuickAction(item2);
        quickActionPopup.addQuickAction(item3);

        Intent intent = getIntent();
        if (intent == null)
        {
            launchMode = 1;
        }
        else
        {
            launchMode = intent.getIntExtra("MODE", 1);

        }
        // Both panels start hidden, so syncIfEnabled is false until an edit or sort begins.
        this.setInputVisibility(View.GONE);
        this.setSortVisibility(View.GONE);

        listView = findViewById(R.id.h_mylist_summary_list);
        listView.setOnItemClickListener(this);

        selectedPosition = 0;
        sortPosition = 0;
        selectedItem = null;
        originalText = "";
        pendingReload = false;

        registerForContextMenu(listView);

        int[] waitCodes = {64, 32};
         setWaitCodes(waitCodes);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row and index are recorded before branching, because the quick-action listeners,
        // startSort and confirmDelete read them later.
        MyListSummaryRowView v = (MyListSummaryRowView) adapter.getItem(position);
        this.selectedItem = v;
        this.selectedPosition = position;

        if (v.isDetailTouched()) {
            // クイックアクション
            int i = 0;
            int size = quickActionPopup.getSize();
            // Every popup item is enabled or disabled by the same test: a running sync or a
            // visible panel disables all of them.
            while (i < size) {
                ActionItem item = quickActionPopup.getQuickAction(i);
                boolean f1 = SyncAction.isRunning();
                boolean f2 = syncIfEnabled();
                if (f2 || f1){
                    item.setEnabled(false);
                } else {
                    item.setEnabled(true);
                }
                i++;
            }
            // 呼び出し
            ImageView anchor = view.findViewById(R.id.h_mylist_summary_detail);
            this.quickActionPopup.show(anchor);
        } else if (this.selectedPosition == 0) {
            // 本棚へ
            Intent intent = null;
            if (hontoApp.getDisplayMode() == ThumbnailMode.LINE) {
                intent = new Intent(this, LibraryLineActivity.class);
            }
            else {
                intent = new Intent(this, LibraryThumbnailActivity.class);
            }
            intent.putExtra("DETAIL", "");
            intent.putExtra("LIST_NAME", "");
            intent.putExtra("ACTIVITY", activityKind);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            this.startActivity(intent);

            // 9998 is posted after the new screen is started; onNewIntent drops any 9998 still
            // pending.
            handler.sendEmptyMessage(9998);
        } else {
            // マイリストへ
            this.openMyList(this.selectedItem);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent == null)
        {
            launchMode = 1;
        }
        else
        {
            launchMode = intent.getIntExtra("MODE", 1);

        }
        handler.removeMessages(9998);
    }

    /**
     * The library and download items post 9998 and start their screen with the activity kind and
     * REORDER_TO_FRONT. The "new" item only posts 2005. Any other id returns true and does
     * nothing.
     */
    static boolean onOptionMenuItemSelected(MyListSummaryActivity activity, MenuItem item) {
        int itemId = item.getItemId();
        Intent intent;
        if (itemId == R.id.h_option_menu_mylist_summary_library) {
            activity.handler.sendEmptyMessage(9998);
            intent = AppActions.createLibraryIntent(activity, activity.hontoApp.getDisplayMode());
        } else if (itemId == R.id.h_option_menu_mylist_summary_download) {
            activity.handler.sendEmptyMessage(9998);
            intent = new Intent(activity, DownloadListActivity.class);
        } else {
            if (itemId == R.id.h_option_menu_mylist_summary_new) {
                activity.handler.sendEmptyMessage(2005);
            }
            return true;
        }
        intent.putExtra("ACTIVITY", activity.activityKind);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
        return true;
    }

    /**
     * Clears focus from the input field, then asks for confirmation using the name of the row at
     * selectedPosition. The yes listener receives the view that was passed in.
     */
    static void confirmDelete(MyListSummaryActivity activity, MyListSummaryRowView view) {
        ((EditText) activity.findViewById(R.id.h_mylist_summary_input)).clearFocus();
        MyListSummaryRowView item = (MyListSummaryRowView) activity.adapter.getItem(activity.selectedPosition);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.h_mylist_summary_action_delete);
        builder.setMessage(activity.getString(R.string.h_mylist_summary_action_delete_message,
                item.getItem().getName()));
        builder.setPositiveButton(R.string.h_dialog_btn_yes, new MyListSummaryConfirmListener(activity, view));
        builder.setNeutralButton(R.string.h_dialog_btn_no, new MyListSummaryDialogListener(activity));
        builder.setCancelable(true);
        builder.create().show();
    }

    /**
     * Does the same work as the instance method setInputVisibility.
     */
    static void changeInputVisibility(MyListSummaryActivity activity, int visibility) {
        LinearLayout layout = activity.findViewById(R.id.h_mylist_summary_layout_input);
        layout.setVisibility(visibility);
        layout.invalidate();
    }

    /**
     * Sets the new name on the in-memory record before persisting it. If rename throws, the record
     * object keeps the new name until the list is reloaded, and the error is posted as 9999.
     */
    static void renameMyList(MyListSummaryActivity activity, MyListSummaryRowView view, String name) {
        try {
            DownloadServiceClient.clearSessions();
            view.getItem().setName(name);
            view.getItem().rename(activity.getApplicationContext());
            activity.handler.sendEmptyMessage(2100);
        } catch (ParseFailure e) {
            String message = AppActions.buildErrorMessage(activity,
                    activity.getString(R.string.h_msg_fail_mylist_summary_edit), e.getErrorCode(), null);
            Message msg = activity.handler.obtainMessage(9999, message);
            activity.handler.sendMessage(msg);
        } finally {
            DownloadServiceClient.clearCache();
        }
    }

    /**
     * While a sync runs, re-posts 4001 every 500 ms and marks a reload as pending. The first check
     * after the sync ends reloads once and clears the flag. onResume starts this loop and onPause
     * removes the pending message.
     */
    static void checkSyncState(MyListSummaryActivity activity) {
        // 同期中は待ち、終了後に一覧を読み直す
        if (SyncAction.isRunning()) {
            activity.pendingReload = true;
            activity.handler.sendEmptyMessageDelayed(4001, 500L);
        } else if (activity.pendingReload) {
            activity.reloadList();
            activity.pendingReload = false;
        }
    }

    /**
     * The dialog cannot be cancelled, so OK is the way out, and its listener receives the code. It
     * is shown through CommonUtils with the activity's dismiss key listener.
     */
    static void showErrorDialog(MyListSummaryActivity activity, String message, int code) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setTitle(R.string.h_dialog_title);
        builder.setPositiveButton(android.R.string.ok, new MyListSummaryDialogMessageListener(activity, code));
        builder.setCancelable(false);
        CommonUtils.showWithKeyListener(builder, activity.dismissKeyListener);
    }

    /**
     * Restores the list from storage, scrolls the previously selected row to the top, hides the
     * sort panel, and re-enables the list view.
     */
    final void waitForBackgroundTasks() {
        reloadList();
        listView.setSelectionFromTop(selectedPosition, 0);
        setSortVisibility(View.GONE);
        listView.setEnabled(true);
    }

    /**
     * Returns true when either the input panel or the sort panel is visible; menus and popups use
     * this to block actions during an edit or sort.
     */
    private boolean syncIfEnabled() {
        // 入力欄または並び替え欄が表示中か
        LinearLayout input = findViewById(R.id.h_mylist_summary_layout_input);
        LinearLayout sort = findViewById(R.id.h_mylist_summary_layout_sort);
        return input.getVisibility() == View.VISIBLE || sort.getVisibility() == View.VISIBLE;
    }

    private void updateSoftInput(View view, int mode) {
        // ソフトキーボードを隠す
        InputMethodManager inputManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The keyboard is always hidden first, so the toggle that follows in mode 0 shows it. Any
        // other mode leaves it hidden.
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

        // ソフトキーボードを編集可能にする
        if (mode == 0) {
            inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                    InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    static void changeSoftInput(MyListSummaryActivity activity, View view, int mode) {
        activity.updateSoftInput(view, mode);
    }

    static void showMyList(MyListSummaryActivity activity, MyListSummaryRowView view) {
        activity.openMyList(view);
    }

    /**
     * Opens the list screen in line or thumbnail form, matching the display mode. It passes the
     * record's id as "DETAIL" and its name as "LIST_NAME", then posts 9998.
     */
    private void openMyList(MyListSummaryRowView view) {
        ReadingRecord obj = view.getItem();
        Intent intent = null;
        if (hontoApp.getDisplayMode() == ThumbnailMode.LINE) {
            intent = new Intent(this, MyListLineActivity.class);
        } else {
            intent = new Intent(this, MyListThumbnailActivity.class);
        }
        intent.putExtra("DETAIL", obj.getBookId());
        String listName = obj.getName();
        intent.putExtra("LIST_NAME", listName);
        intent.putExtra("ACTIVITY", activityKind);

        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        this.startActivity(intent);

        handler.sendEmptyMessage(9998);
    }

    /**
     * Swaps only the two order values, then re-sorts the whole adapter and redraws it. Row indices
     * can change as a result, so callers adjust sortPosition themselves.
     */
    private void swapItems(MyListSummaryRowView src, MyListSummaryRowView dest) {
        int value = src.getItem().getOrder();
        src.getItem().setOrder(dest.getItem().getOrder());
        dest.getItem().setOrder(value);

        adapter.sort(new SortKeyComparator());
        adapter.notifyDataSetChanged();
    }

    final void setInputEnabled(boolean enabled) {
        EditText widget = findViewById(R.id.h_mylist_summary_input);
        widget.setFocusable(enabled);
        widget.setFocusableInTouchMode(enabled);
        widget.setEnabled(enabled);
        // The input type is plain single-line text on every call, whether the field is being
        // enabled or disabled.
        widget.setInputType(InputType.TYPE_CLASS_TEXT);
        widget.setMaxLines(1);
    }

    final void setItemEditing(boolean editing) {
        // Highlights the row at sortPosition, not selectedPosition.
        MyListSummaryRowView v = (MyListSummaryRowView) adapter.getItem(this.sortPosition);
        v.setSelected(editing);
    }

    final void setInputVisibility(int visibility) {
        LinearLayout layout = findViewById(R.id.h_mylist_summary_layout_input);
        layout.setVisibility(visibility);
        layout.invalidate();
    }

    final void setSortVisibility(int visibility) {
        LinearLayout layout = findViewById(R.id.h_mylist_summary_layout_sort);
        layout.setVisibility(visibility);
        layout.invalidate();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        EditText editInput = findViewById(R.id.h_mylist_summary_input);
        // While the input field has focus, D-pad up and down are consumed, so focus cannot move
        // from the field to the list.
        if (editInput.isFocused()) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    return true;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Dismisses the quick-action popup when the configuration changes, so it is not left
        // anchored to the previous layout.
        quickActionPopup.dismiss();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = false;

        // 選択されたアイテムのIDで分岐
        int id = item.getItemId();
        // Each item posts its own code: 2000 open, 2001 edit and 2003 delete carry selectedItem,
        // while 2002 sort carries nothing because startSort reads selectedPosition.
        if (id == R.id.h_context_menu_mylist_summary_open) {
            handler.sendMessage(handler.obtainMessage(2000, this.selectedItem));
            result = true;
        } else if (id == R.id.h_context_menu_mylist_summary_edit) {
            handler.sendMessage(handler.obtainMessage(2001, this.selectedItem));
            result = true;
        } else if (id == R.id.h_context_menu_mylist_summary_sort) {
            handler.sendEmptyMessage(2002);
            result = true;
        } else if (id == R.id.h_context_menu_mylist_summary_delete) {
            handler.sendMessage(handler.obtainMessage(2003, this.selectedItem));
            result = true;
        } else {
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // The tapped row is recorded even for row 0, but the library row gets no menu items.
        if (view instanceof ListView) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            ListView listView = (ListView) view;
            this.selectedItem = (MyListSummaryRowView) listView.getItemAtPosition(info.position);
            this.selectedPosition = info.position;

            if (this.selectedPosition != 0) {
                MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.h_context_menu_mylist_summary, menu);
                // A visible panel disables all four items. A running sync disables all items
                // except open.
                if (syncIfEnabled()) {
                    MenuItem menuItem0 = menu.findItem(R.id.h_context_menu_mylist_summary_open);
                    menuItem0.setEnabled(false);
                    MenuItem menuItem1 = menu.findItem(R.id.h_context_menu_mylist_summary_edit);
                    menuItem1.setEnabled(false);
                    MenuItem menuItem2 = menu.findItem(R.id.h_context_menu_mylist_summary_sort);
                    menuItem2.setEnabled(false);
                    MenuItem menuItem3 = menu.findItem(R.id.h_context_menu_mylist_summary_delete);
                    menuItem3.setEnabled(false);
                }
                boolean f1 = SyncAction.isRunning();
                if (f1) {
                    MenuItem menuItem1 = menu.findItem(R.id.h_context_menu_mylist_summary_edit);
                    menuItem1.setEnabled(false);
                    MenuItem menuItem2 = menu.findItem(R.id.h_context_menu_mylist_summary_sort);
                    menuItem2.setEnabled(false);
                    MenuItem menuItem3 = menu.findItem(R.id.h_context_menu_mylist_summary_delete);
                    menuItem3.setEnabled(false);
                }
            }
        }
        super.onCreateContextMenu(menu, view, menuInfo);
    }

    @Override
    public void onDestroy() {
        // The list and adapter references are dropped before the superclass teardown.
        this.listView = null;
        this.adapter = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // For the back key, 9998 is posted and false is returned without calling the
            // superclass.
            case KeyEvent.KEYCODE_BACK:
                handler.sendEmptyMessage(9998);
                return false;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Removes the pending 4001 message, which stops the sync polling while the screen is
        // paused.
        handler.removeMessages(4001);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The list is not reloaded while an edit, sort or popup is active, because a reload would
        // replace the rows they refer to.
        if (!syncIfEnabled() && !this.quickActionPopup.isShowing()) {
            this.reloadList();
        }

        // Launch mode 2 opens the new-list input once and is then reset, so a later resume does
        // not open it again.
        if (launchMode == 2)
        {
            handler.sendEmptyMessage(2005);
            launchMode = 1;
        }
        // Starts the sync polling loop of checkSyncState.
        handler.sendEmptyMessage(4001);

        Settings2 settings = Settings2.getInstance();
        // The first-visit toast is shown once; the setting is then switched to HIDE and saved.
        if(settings.getToastMyListSummary() == VisibilityOption.VIEW){
            jp.co.seldevex.eps.ebook_app.android.view.ToastNotifier.showMessage(this, this.getString(R.string.h_first_toast_mylistsummary), Toast.LENGTH_LONG);
            settings.setToastMyListSummary(VisibilityOption.HIDE);
            settings.save();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Rebuilds the adapter from storage on each call, so earlier row objects, including
     * selectedItem, no longer belong to the list.
     */
    final void reloadList() {
        // 検索を行う
        ArrayList<MyListSummaryRowView> itemList = new ArrayList<>();
        DownloadServiceClient.clearSessions();
        ArrayList<ReadingRecord> resultList = ReadingRecord.listAll(this);
        DownloadServiceClient.clearCache();

        // The first row is a synthetic, unsaved record with order -1 and the library label. The
        // index checks against 0 and 1 elsewhere rely on this row being first.
        MyListSummaryRowView view = new MyListSummaryRowView(this);
        ReadingRecord obj = new ReadingRecord();
        obj.setOrder(-1);
        obj.setName(this.getString(R.string.h_mylist_summary_txt_row_library));
        view.setItem(obj);
        itemList.add(view);
        final int size = resultList.size();
        // Stored lists follow in the order that listAll returns them; no sort is applied here.
        for (int i = 0; i < size; i++) {
            view = new MyListSummaryRowView(this);
            obj = resultList.get(i);
            view.setItem(obj);
            itemList.add(view);
        }

        adapter = new ItemListAdapter(getApplicationContext(), itemList);
        listView.setAdapter(adapter);
    }
}
