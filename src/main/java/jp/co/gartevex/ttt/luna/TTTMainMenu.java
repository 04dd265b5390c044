/*
 * Runs the reader's main-menu overlay: a toolbar menu, a page seek bar, left/right page buttons, a
 * bookmark toggle and a quick-action popup for display settings. onCreate reads the reading state
 * from the static DataStore and reads labels and flags from the launching intent's extras.
 * onWindowFocusChanged then measures the top and bottom bars, the only areas where a tap keeps the
 * menu open. Listener objects receive this activity and call back into its package-private
 * members, such as setMainMenuResult, exitMainMenu, setBtStatus, sbSeekPage and tvIndicator. Each
 * way out reports one of the RETURN_CODE values through setResult before finish, and exitMainMenu
 * also records a back-history entry when the reading position moved while the menu was open.
 */
package jp.co.gartevex.ttt.luna;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.reader.ids.BackgroundResources;
import app.reader.ids.LayoutRes;
import app.reader.ids.MenuIds;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;
import jp.co.gartevex.ttt.core7.ns.DataStore;
import jp.co.gartevex.ttt.luna.quickaction.widget.TTTQuickActionViewWrapper;
import popup.quickaction.ActionItem;
import popup.quickaction.VerticalQuickAction;

public class TTTMainMenu extends Activity {

    /**
     * Result codes handed to setResult for the launching screen to read after the menu closes.
     * CANCEL is 0, the same value as Activity.RESULT_CANCELED, so a finish with no explicit result
     * also reads as a cancel.
     */
    public static final int RETURN_CODE_CANCEL = 0;
    public static final int RETURN_CODE_RETURN_TO_BOOKSHELF = 1;
    public static final int RETURN_CODE_COMMENT = 2;
    public static final int RETURN_CODE_BOOKMARK_ON = 3;
    public static final int RETURN_CODE_BOOKMARK_OFF = 4;
    public static final int RETURN_CODE_DISPLAY = 5;
    public static final int RETURN_CODE_DISPLAY_EFFECT = 6;
    public static final int RETURN_CODE_FONT = 7;
    public static final int RETURN_CODE_COLOR = 8;
    public static final int RETURN_CODE_SHOW_OPTION_MENU = 9;
    public static final int RETURN_CODE_MENU_CONTENT_LIST = 10;
    public static final int RETURN_CODE_MENU_CONTENT_LIST_COMIC = 11;
    public static final int RETURN_CODE_MENU_CONTENT_PAGE = 12;
    public static final int RETURN_CODE_MENU_CONTENT_SEARCH = 13;
    public static final int RETURN_CODE_MENU_SYNC = 14;
    public static final int RETURN_CODE_MENU_GOBACK_HISTORY = 15;
    public static final int RETURN_CODE_MENU_FORWARD_HISTORY = 16;
    public static final int RETURN_CODE_MENU_BOOKMARK = 17;
    public static final int RETURN_CODE_MENU_INFO = 18;

    /**
     * Set on the first focus gain or configuration change; while it is set, the next configuration
     * change closes the menu with RETURN_CODE_CANCEL and clears it again.
     */
    private boolean initiated = false;
    SeekBar sbSeekPage = null;
    /**
     * Index 0 holds the upper bar and index 1 the lower bar, in screen pixels; both stay null
     * until onWindowFocusChanged first runs.
     */
    private Rect[] tapableArea = new Rect[2];
    private ImageButton btReturnBookShelf = null;
    private ImageButton tbBookMark = null;
    private ImageButton btComment = null;
    private ImageButton btGoToLeft = null;
    private ImageButton btGoToRight = null;
    TextView tvIndicator = null;
    private TextView tvContentTitle = null;
    private TextView tvContentAuthor = null;
    private Toolbar mToolbar = null;
    /**
     * Comic page index in comic mode, otherwise the offset within the body, as read when the seek
     * bar was set up.
     */
    long content_position = 0;
    VerticalQuickAction quickActionBar = null;
    private ImageButton btDisplayPreference = null;
    /**
     * Reading position packed when the menu opened (see initiateSeekBar), or -1 before that;
     * exitMainMenu compares the current position against it.
     */
    private long historyBackOffset = -1;
    /**
     * Cleared each time prepareQuickAction rebuilds the popup.
     */
    boolean selectecQAItem = false;

    /**
     * Runs on every focus gain, so each call replaces the previous click listeners rather than
     * adding more.
     */
    private void initiateLRButtons() {
        this.btGoToLeft.setOnClickListener(new PageIndicatorResetListener(this));
        this.btGoToRight.setOnClickListener(new PageEdgeClickListener(this));
    }

    /**
     * Captures the start position for the back history, then sizes the seek bar to the page count
     * (comic) or body size (text) and places the thumb, mirrored for right-to-left reading.
     */
    private void initiateSeekBar() {
        int seek_max = 0;
        // Packs two 32-bit values into one long: the low 32 bits of the current offset go in the
        // high half, and the comic page index (0 outside comic mode) goes in the low half.
        // Example: offset 5 and page 3 give (5 << 32) | 3 = 21474836483. exitMainMenu uses the
        // same formula, so the two values compare directly.
        historyBackOffset = ((DataStore.getCurrentOffset() & 0x00000000FFFFFFFFL) << 32) & 0xFFFFFFFF00000000L |
                ((long) (DataStore.comicmode ? DataStore.getComicPageIndex() : 0) & 0X00000000FFFFFFFFL);
        if (DataStore.comicmode) {
            this.content_position = DataStore.getComicPageIndex();
            seek_max = DataStore.getComicPageCount() - 1;
        } else {
            this.content_position = DataStore.getOffsetInBody();
            seek_max = DataStore.getBodySize() - 1;
            // On the last page of the last part the position is set one step short of the end:
            // with a body size of 100, max is 99 and the position becomes 98.
            if (DataStore.isLastPart() && DataStore.isLastPage()) {
                this.content_position = seek_max - 1;
            }
            if (DataStore.isFirstPart() && DataStore.isFirstPage()) {
            }
        }
        setBtStatus();
        this.sbSeekPage.setMax(seek_max);
        // For isNextL2R the progress is mirrored: max 99 and position 10 give progress 89.
        // onCreate picks the inverted drawable for the same case.
        if (DataStore.isNextL2R() == false)
            this.sbSeekPage.setProgress((int) content_position);
        else
            this.sbSeekPage.setProgress(this.sbSeekPage.getMax() - (int) content_position);

        // Attached only after the initial setProgress, so placing the thumb above is not reported
        // to the listener.
        this.sbSeekPage.setOnSeekBarChangeListener(new MainMenuSeekBarListener(this));
    }

    /**
     * Edges count as inside on all four sides; returns false when the point lies in neither bar.
     */
    private boolean isTapableArea(int x, int y) {
        for (int i = 0; i < tapableArea.length; i++) {
            if (tapableArea[i].left <= x && x <= tapableArea[i].right) {
                if (tapableArea[i].top <= y && y <= tapableArea[i].bottom) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds a fresh popup and action items whose listeners each take this activity; only the
     * items passed to addQuickAction appear in the popup, which onShowBar shows later.
     */
    private void prepareQuickAction() {
        this.selectecQAItem = false;
        this.quickActionBar = new TTTQuickActionViewWrapper(this, false);
        ActionItem display_item = new ActionItem();
        display_item.setIcon(this.getResources().getDrawable(BackgroundResources.v_t_quick_action_display_screen));
        display_item.setTitle(this.getText(StringRes.vj_main_menu_quick_display).toString());
        display_item.setListener(new MainMenuDisplayItemListener(this));
        ActionItem display_effect_item = new ActionItem();
        display_effect_item.setIcon(this.getResources().getDrawable(BackgroundResources.v_t_quick_action_display_effect));
        display_effect_item.setTitle(this.getText(StringRes.vj_main_menu_quick_display_effect).toString());
        display_effect_item.setListener(new MainMenuDisplayEffectItemListener(this));
        ActionItem font_item = new ActionItem();
        font_item.setIcon(this.getResources().getDrawable(BackgroundResources.v_t_quick_action_display_font));
        font_item.setTitle(this.getText(StringRes.vj_main_menu_quick_font).toString());
        font_item.setListener(new MainMenuFontItemListener(this));
        ActionItem color_item = new ActionItem();
        color_item.setIcon(this.getResources().getDrawable(BackgroundResources.v_t_quick_action_display_color));
        color_item.setTitle(this.getText(StringRes.vj_main_menu_quick_color).toString());
        color_item.setListener(new MainMenuColorItemListener(this));
        this.quickActionBar.addQuickAction(display_item);
        this.quickActionBar.addQuickAction(display_effect_item);
        this.quickActionBar.addQuickAction(font_item);
        this.quickActionBar.setOnDismissListener(new MainMenuDismissListener(this));
    }

    /**
     * Enables both page buttons, then disables the one that points past the edge of the book. With
     * isNextL2R false the right button moves forward, so on the last page of the last part the
     * right button is disabled and on the first page of the first part the left one is. With
     * isNextL2R true the roles swap. A book whose page is both first and last ends with both
     * buttons disabled.
     */
    final void setBtStatus() {
        this.btGoToLeft.setEnabled(true);
        this.btGoToRight.setEnabled(true);
        if (DataStore.isLastPart() && DataStore.isLastPage()) {
            if (DataStore.isNextL2R() == false)
                this.btGoToRight.setEnabled(false);
            else
                this.btGoToLeft.setEnabled(false);
        }
        if (DataStore.isFirstPart() && DataStore.isFirstPage()) {
            if (DataStore.isNextL2R() == false)
                this.btGoToLeft.setEnabled(false);
            else
                this.btGoToRight.setEnabled(false);
        }
    }

    /**
     * Maps a toolbar item ID to a return code but does not finish; closing is left to the caller.
     * Any ID not listed falls through to RETURN_CODE_MENU_CONTENT_LIST.
     */
    final void setMainMenuResult(int MenuID) {
        int result;
        if (MenuID == ResourceIds.vj_tb_main_menu_contents_list_comic) {
            result = RETURN_CODE_MENU_CONTENT_LIST_COMIC;
        } else if (MenuID == ResourceIds.vj_tb_main_menu_contents_page) {
            result = RETURN_CODE_MENU_CONTENT_PAGE;
        } else if (MenuID == ResourceIds.vj_tb_main_menu_search) {
            result = RETURN_CODE_MENU_CONTENT_SEARCH;
        } else if (MenuID == ResourceIds.vj_tb_main_menu_sync) {
            result = RETURN_CODE_MENU_SYNC;
        } else if (MenuID == ResourceIds.vj_tb_main_menu_goback_history) {
            result = RETURN_CODE_MENU_GOBACK_HISTORY;
        } else if (MenuID == ResourceIds.vj_tb_main_menu_forward_history) {
            result = RETURN_CODE_MENU_FORWARD_HISTORY;
        } else if (MenuID == ResourceIds.vj_tb_main_menu_bookmark) {
            result = RETURN_CODE_MENU_BOOKMARK;
        } else if (MenuID == ResourceIds.vj_tb_main_menu_information) {
            result = RETURN_CODE_MENU_INFO;
        } else {
            result = RETURN_CODE_MENU_CONTENT_LIST;
        }
        setResult(result);
    }

    /**
     * Before finishing with the given code, it compares the packed position (see initiateSeekBar)
     * with the one captured at open. If they differ, the pair (old, new) goes to
     * DataStore.setBackPages.
     */
    final void exitMainMenu(int return_code) {
        // Store the position change for the back history.
        long now = ((DataStore.getCurrentOffset() & 0x00000000FFFFFFFFL) << 32) & 0xFFFFFFFF00000000L |
                ((long) (DataStore.comicmode ? DataStore.getComicPageIndex() : 0) & 0X00000000FFFFFFFFL);
        if (now != historyBackOffset && now != historyBackOffset) {
            DataStore.setBackPages(historyBackOffset, now);
        }

        setResult(return_code);
        finish();
    }

    /**
     * The Menu key opens the toolbar's overflow list. Back finishes without setting a result, so
     * the caller sees whatever was set last, or RETURN_CODE_CANCEL if nothing was.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            this.mToolbar.showOverflowMenu();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Order matters here: the page buttons and tbBookMark must be looked up before
     * changeBookMarkState and initiateSeekBar run, because initiateSeekBar calls setBtStatus on
     * them. The intent must carry extras, since the title, author, percentage and bookmark flag
     * are read from them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.vj_main_menu);

        mToolbar = (Toolbar) this.findViewById(ResourceIds.vj_ll_main_menu_toolbar);
        // Comic mode inflates a separate toolbar menu resource.
        mToolbar.inflateMenu(DataStore.comicmode ? MenuIds.vj_main_toolbar_menu_comic : MenuIds.vj_main_toolbar_menu);
        mToolbar.setOnMenuItemClickListener(new MainMenuItemClickListener(this));

        LayoutInflater.from(this);
        this.prepareQuickAction();
        Drawable progress_drw;
        this.sbSeekPage = (SeekBar) this.findViewById(ResourceIds.vj_sb_main_menu_seekpage);
        // The inverted progress drawable serves right-to-left reading, matching the mirrored
        // progress set in initiateSeekBar.
        if (DataStore.isNextL2R() == false)
            progress_drw = getResources().getDrawable(BackgroundResources.vj_main_seekbar_style);
        else
            progress_drw = getResources().getDrawable(BackgroundResources.vj_main_seekbar_invert_style);
        this.sbSeekPage.setProgressDrawable(progress_drw);
        this.btDisplayPreference = (ImageButton) this.findViewById(ResourceIds.vj_bt_main_menu_display_preference);
        this.btDisplayPreference.setOnClickListener(new QuickActionClickListener(this));
        this.btReturnBookShelf = (ImageButton) this.findViewById(ResourceIds.vj_bt_main_menu_return_shelf);
        this.btReturnBookShelf.setOnClickListener(new ExitMenuClickListener(this));
        this.btGoToLeft = (ImageButton) this.findViewById(ResourceIds.vj_bt_main_menu_to_left);
        this.btGoToRight = (ImageButton) this.findViewById(ResourceIds.vj_bt_main_menu_to_right);
        this.tvContentTitle = (TextView) this.findViewById(ResourceIds.vj_tv_main_menu_title);
        this.tvContentAuthor = (TextView) this.findViewById(ResourceIds.vj_tv_main_menu_author);
        this.tvIndicator = (TextView) this.findViewById(ResourceIds.vj_tv_main_menu_indicator);
        this.tbBookMark = (ImageButton) this.findViewById(ResourceIds.vj_tb_main_menu_bookmark);
        this.btComment = (ImageButton) this.findViewById(ResourceIds.vj_bt_main_menu_comment);

        Bundle bundle = this.getIntent().getExtras();
        this.tvContentTitle.setText(bundle.getString(this.getString(StringRes.vj_intent_dataname_content_title)));
        this.tvContentAuthor.setText(bundle.getString(this.getString(StringRes.vj_intent_dataname_content_author)));
        this.tvIndicator.setText(bundle.getString(this.getString(StringRes.vj_intent_dataname_content_percentage)));
        // Set Sync menu's status.
        {
            MenuItem menu = this.mToolbar.getMenu().findItem(ResourceIds.vj_tb_main_menu_sync);
            // The sync item is hidden when the nosync extra is true; otherwise it is disabled
            // unless sync_status is true. Both flags default to false when absent, so a missing
            // sync_status disables the item.
            if (bundle.getBoolean(this.getString(StringRes.vj_intent_dataname_nosync), false))
                menu.setVisible(false);
            else if (!bundle.getBoolean(this.getString(StringRes.vj_intent_dataname_sync_status), false))
                menu.setEnabled(false);
        }

        // History items are disabled when DataStore reports nothing to go back or forward to; the
        // forward item is only checked outside comic mode.
        if (DataStore.enableBackPages() == false)
            this.mToolbar.getMenu().findItem(ResourceIds.vj_tb_main_menu_goback_history).setEnabled(false);

        if (DataStore.comicmode == false) {
            if (DataStore.enableForwardPages() == false)
                this.mToolbar.getMenu().findItem(ResourceIds.vj_tb_main_menu_forward_history).setEnabled(false);
        }

        this.changeBookMarkState(bundle.getBoolean(this.getString(StringRes.vj_intent_dataname_current_page_has_bookmark)));
        // Must follow the button lookups above, since it calls setBtStatus.
        this.initiateSeekBar();
        // The show_menu extra opens the overflow list straight away, as the Menu key does.
        if (bundle.getBoolean(this.getString(StringRes.vj_intent_dataname_show_menu), false)) {
            this.mToolbar.showOverflowMenu();
        }
    }

    /**
     * Any press that starts outside both bars closes the menu as a cancel, still recording history
     * through exitMainMenu; the event is then passed on to the superclass.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isTapableArea(x, y) == false) {
                exitMainMenu(RETURN_CODE_CANCEL);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Opens the quick-action popup anchored at the given view.
     */
    public void onShowBar(View v) {
        this.quickActionBar.show(v);
    }

    /**
     * The first configuration change after a focus gain closes the menu with RETURN_CODE_CANCEL.
     * If no focus gain has set initiated yet, the first change only sets it and the second one
     * closes the menu.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (this.initiated == true) {
            this.initiated = false;
            this.setResult(RETURN_CODE_CANCEL);
            this.finish();
        } else {
            this.initiated = true;
        }
    }

    /**
     * Runs on every focus gain, once the views are laid out: the window goes fullscreen, one
     * button is hidden, the tap areas are measured from the bars' current sizes and the
     * page-button listeners are attached.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus == false)
            return;
        this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Comic mode hides the display-preference button; text mode hides the comment button.
        this.findViewById(DataStore.comicmode ? ResourceIds.vj_bt_main_menu_display_preference : ResourceIds.vj_bt_main_menu_comment).setVisibility(View.GONE);
        LinearLayout upper_layout, lower_layout;
        upper_layout = (LinearLayout) this.findViewById(ResourceIds.vj_ll_main_menu_upper);
        lower_layout = (LinearLayout) this.findViewById(ResourceIds.vj_ll_main_menu_lower);
        Rect rect = new Rect();
        Display display = this.getWindowManager().getDefaultDisplay();
        rect.right = display.getWidth();
        rect.bottom = display.getHeight();
        // The upper area starts at the screen's top-left corner and takes the upper bar's width
        // and height.
        this.tapableArea[0] = new Rect(0, 0,
                upper_layout.getWidth(), upper_layout.getHeight());
        // The lower area ends at the display's bottom edge: with a display 1920 pixels high and a
        // 300-pixel bar it spans y from 1620 to 1920.
        this.tapableArea[1] = new Rect(0, (rect.bottom - lower_layout.getHeight()),
                lower_layout.getWidth(), rect.bottom);
        this.initiateLRButtons();
        this.initiated = true;
    }

    /**
     * Only swaps the button background; the bookmarks themselves are changed in onBookmarkClicked
     * and the dialog listeners.
     */
    final void changeBookMarkState(boolean isOn) {
        this.tbBookMark.setBackgroundResource(isOn ? BackgroundResources.v_menu_bookmark_on : BackgroundResources.v_menu_bookmark_off);
    }

    /**
     * Toggles the bookmark on the current page through the viewer held by InstanceBridge. With no
     * bookmark on the page, one is added unless the container already holds
     * TTTSyncImplement.MAX_BOOKMARK, in which case a limit dialog is shown. With exactly one, it
     * is removed at once. With several, a confirm dialog opens, and its positive, negative and
     * cancel listeners handle each outcome.
     */
    public void onBookmarkClicked(View _unused) {
        int[] bookmarks = InstanceBridge.viewerinst.getCurrentPageBookmarks();
        AlertDialog.Builder builder = null;
        if (bookmarks.length == 0) {
            if (InstanceBridge.viewerinst.bookmarkContainer.size() < TTTSyncImplement.MAX_BOOKMARK) {
                InstanceBridge.viewerinst.callbackAddBookmark();
                changeBookMarkState(true);
            } else {
                builder = new AlertDialog.Builder(this)
                        .setMessage(StringRes.vj_bookmark_limit_dialog_message)
                        .setPositiveButton(StringRes.vj_bookmark_limit_dialog_button,
                                new TTTMenuDialogClickListener(this));
            }
        } else if (bookmarks.length <= 1) {
            // Reached only with exactly one bookmark, so the loop removes that one.
            for (int i = bookmarks.length - 1; i >= 0; i--)
                InstanceBridge.viewerinst.removeBookmark(bookmarks[i]);
            this.changeBookMarkState(false);
            InstanceBridge.viewerinst.callbackRemoveBookmark();
        } else {
            builder = new AlertDialog.Builder(this)
                    .setTitle(StringRes.vj_sync_dialog_remove_all_bookmarls_confirma_title)
                    .setMessage(StringRes.vj_sync_dialog_remove_all_bookmarls_confirma_message)
                    .setPositiveButton(StringRes.vj_sync_dialog_remove_all_bookmarls_confirma_ok,
                            new RemoveBookmarkClickListener(this))
                    .setNegativeButton(StringRes.vj_sync_dialog_remove_all_bookmarls_confirma_cancel,
                            new AddBookmarkClickListener(this))
                    .setOnCancelListener(new BookMarkCancelListener(this));
        }
        // Only the limit branch and the confirm branch build a dialog.
        if (builder != null)
            builder.create().show();
    }

    /**
     * Closes with RETURN_CODE_COMMENT straight away; unlike exitMainMenu, it records no
     * back-history entry.
     */
    public void onCommentClicked(View _unused) {
        this.setResult(RETURN_CODE_COMMENT);
        this.finish();
    }
}
