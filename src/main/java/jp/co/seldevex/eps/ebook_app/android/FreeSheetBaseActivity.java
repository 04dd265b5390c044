/*
 * Abstract base for the free-sheet list screen. It sets up the toolbar, the menubar buttons, a
 * sort quick-action popup, a delete confirmation dialog and a per-item context menu. Context menu
 * choices post 1100, 1101 or 1103 with selectedItem to the FreeSheetHandler, and other actions go
 * to listener objects. Subclasses supply reloadContent and syncIfEnabled. onResume reloads content
 * and posts 2000, which onPause removes again.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.ContentItem;
import app.common.AppConstants;
import app.common.OnOff;
import app.common.PaidFlag;
import app.book.font.BookIndexParser;
import popup.quickaction.ActionItem;
import popup.quickaction.HorizontalQuickAction;
import popup.quickaction.QuickAction;

public abstract class FreeSheetBaseActivity extends BaseActivity {
    protected QuickAction quickActionPopup = null;
    protected QuickAction menuPopup = null;
    protected Button sortButton = null;
    /**
     * The item that the context menu acts on. onCreateContextMenu dereferences it, so it must be
     * set before the menu opens.
     */
    protected ContentItem selectedItem = null;
    /**
     * Reset to 0 whenever a new intent arrives.
     */
    protected int refreshFlag = 0;
    protected Handler handler = new FreeSheetHandler(this);

	protected void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.h_toolbar);
        titleView = (TextView) findViewById(R.id.h_toolbar_title);
        volumeCountView = (TextView) findViewById(R.id.h_toolbar_count);
        toolbar.inflateMenu(R.menu.h_option_menu_library);
        // The sync item is hidden when the build default is OFF, the same flag that makes the
        // shelf force auto sync off.
        toolbar.getMenu().findItem(R.id.h_option_menu_library_sync).setVisible(AppConstants.defaultOnOff!=OnOff.OFF);

        toolbar.setOnMenuItemClickListener(new FreeSheetMenuItemClickListener(this));
        toolbar.setNavigationIcon(R.drawable.h_actionbar_store_enabled);
        // The navigation icon uses the store drawable, and tapping it goes to
        // FreeSheetCloseClickListener.
        toolbar.setNavigationOnClickListener(new FreeSheetCloseClickListener(this));
	}

    /* (非 Javadoc)
     * @see jp.co.seldevex.eps.ebook_app.android.BaseActivity#updateOptionMenu()
     */
    @Override
	public void updateOptionMenu() {
        super.updateOptionMenu();
    }

    protected void waitForBackgroundTasks() {
        setTitleText(getString(R.string.h_actionbar_title_freesheet));
        sortButton = (Button)findViewById(R.id.h_menubar_sortbtn);
        sortButton.setText(getString(R.string.h_quick_action_sort_title));
        // All three menubar buttons share one FreeSheetMenubarClickListener type with a null second
        // argument.
        sortButton.setOnClickListener(new FreeSheetMenubarClickListener(this, null));
        // The same View variable is reused for the my-list and search buttons.
        View reqb = findViewById(R.id.h_menubar_mylistbtn);
        reqb.setOnClickListener(new FreeSheetMenubarClickListener(this, null));
        reqb = findViewById(R.id.h_menubar_searchbtn);
        reqb.setOnClickListener(new FreeSheetMenubarClickListener(this, null));
    }

    protected abstract int syncIfEnabled();

    /**
     * ソート用QuickActionのメニュー設定
     */
    protected void initQuickActions() {
        //ソートメニュー表示
        quickActionPopup = new HorizontalQuickAction(this, true);

        //itemを生成
        ActionItem dwloadItem = new ActionItem();
        // Items appear in the order they are added: title, download, read. dwloadItem holds the
        // title sort.
        ActionItem optionItem = new ActionItem();
        ActionItem readItem = new ActionItem();

        //タイトル順ソートボタンを配置
        dwloadItem.setIconResId(R.drawable.h_quick_action_sort_title);
        dwloadItem.setTitle(getString(R.string.h_quick_action_sort_title));
        dwloadItem.setListener(new FreeSheetMenuClickListener(this));

        //ダウンロード順ソートボタンを配置
        optionItem.setIconResId(R.drawable.h_quick_action_sort_download);
        optionItem.setTitle(getString(R.string.h_quick_action_sort_download));
        optionItem.setListener(new FreeSheetOptionClickListener(this));

        //読んだ順ソートボタンを配置
        readItem.setIconResId(R.drawable.h_quick_action_sort_read);
        readItem.setTitle(getString(R.string.h_quick_action_sort_read));
        readItem.setListener(new FreeSheetDismissClickListener(this));

        //action item を追加
        quickActionPopup.addQuickAction(dwloadItem);
        quickActionPopup.addQuickAction(optionItem);
        quickActionPopup.addQuickAction(readItem);
    }

    protected abstract void reloadContent();

    /**
     * 削除確認のダイアログ
     * @param item 削除対象
     */
    protected void showDeleteConfirm(ContentItem item) {
        // The item's title is formatted into the message. Yes hands the item to
        // FreeSheetConfirmListener, and no goes to FreeSheetDismissListener.
        String message = getString(R.string.h_library_delete_book, item.getTitle());
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(message);
        dialog.setTitle(R.string.h_dialog_title);
        dialog.setPositiveButton(
                R.string.h_dialog_btn_yes,
                new FreeSheetConfirmListener(this, item)
        );
        dialog.setNegativeButton(
                R.string.h_dialog_btn_no,
                new FreeSheetDismissListener(this)
        );
        // Unlike the shelf's start-up dialogs, this one can be cancelled with back.
        dialog.setCancelable(true);
        dialog.create().show();
    }

    /**
     * Setting sort button
     *
     * @param flag 有効にする場合true
     */
    protected void setSortEnabled(boolean flag) {
        Button b = (Button) findViewById(R.id.h_menubar_sortbtn);
        // Enabled shows dark gray text and disabled the base color, so the state is visible as
        // well as enforced.
        if (flag) {
            b.setEnabled(true);
            b.setTextColor(getResources().getColor(R.color.h_dark_gray));
        } else {
            b.setEnabled(false);
            b.setTextColor(getResources().getColor(R.color.h_base));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int action = 0;

        // Known items map to message codes that carry selectedItem and return true; any other item
        // goes to the superclass.
        switch (item.getItemId()) {
            case R.id.h_context_menu_library_read:
                action = 1100;
                break;
            case R.id.h_context_menu_library_detail:
                action = 1101;
                break;
            case R.id.h_context_menu_library_delete:
                action = 1103;
                break;
            default:
                return super.onContextItemSelected(item);
        }
        Message msg = handler.obtainMessage(action, selectedItem);
        handler.sendMessage(msg);

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        getMenuInflater().inflate(R.menu.h_context_menu_freesheet, menu);
        // Read is disabled for paid items and for items with no sample index file under #Samples.
        BookIndexParser parser = new BookIndexParser(selectedItem.getStorageLocation(), "#Samples", selectedItem.getBookId());
        boolean hasSample = parser.hasIndexFile();

        MenuItem item = menu.findItem(R.id.h_context_menu_library_read);
        if (selectedItem.getPaidFlag() == PaidFlag.YES || !hasSample)
            item.setEnabled(false);
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        refreshFlag = 0;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes pending 2000 messages so none is delivered while paused; onResume posts a fresh
        // one.
        handler.removeMessages(2000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Content is reloaded on every resume, before 2000 is posted.
        reloadContent();
        handler.sendEmptyMessage(2000);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
