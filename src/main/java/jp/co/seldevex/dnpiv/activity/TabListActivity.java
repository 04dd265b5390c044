/*
 * Tabbed list screen for a book with four pages in a ViewPager bound to a TabLayout: contents,
 * bookmarks, comments and page summary. onCreate sets up the toolbar, restores the saved sort
 * order, copies launch parameters from the intent, loads the store-induction web view when a store
 * URL applies, and finally starts a thread running TocLoadRunnable. viewPager stays null until
 * setupViewPager runs, so updateSortMenuVisibility and onItemChosen depend on that call. Leaving
 * for another book or the bookshelf relaunches PageViewActivity with finishViewer set and the
 * reason in finishViewerData, then finishes this screen.
 */
package jp.co.seldevex.dnpiv.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import app.common.PurchaseFlag;
import app.format.SampleMode;
import app.pagelist.ui.BookmarkListFragment;
import app.pagelist.ui.CommentListFragment;
import app.reader.ids.BackgroundResources;
import app.reader.ids.LayoutRes;
import app.reader.ids.MenuIds;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;
import app.view.NavigationSource;
import app.view.SortOrder;
import jp.co.seldevex.dnpiv.view.ContentSettings;
import jp.co.seldevex.dnpiv.view.ItemChosenListener;
import jp.co.seldevex.dnpiv.view.StoreInductionListener;
import jp.co.seldevex.dnpiv.view.StoreInductionView;
import jp.co.seldevex.eps.ebook_app.android.db.StorageUtils;
import app.db.util.AppUtils;

/**
 * 目次画面用Activity
 */
@SuppressWarnings({"unchecked"})
public class TabListActivity extends BaseActivity implements ItemChosenListener, StoreInductionListener {

    /** タブ名のマップ */
    static final Map tabTitles = new LinkedHashMap();

    static {
        // Keys are tab positions 0 to 3 and values are label string ids. LinkedHashMap keeps this
        // order, and its size sets the pager's page count.
        tabTitles.put(new Integer(0), StringRes.v_dnpiv_tab_contents);
        tabTitles.put(new Integer(1), StringRes.v_dnpiv_tab_bookmark);
        tabTitles.put(new Integer(2), StringRes.v_dnpiv_tab_comment);
        tabTitles.put(new Integer(3), StringRes.v_dnpiv_tab_page_summary);
    }

    /** ツールバーレイアウト */
    private Toolbar toolbar = null;

    /** ストア誘導ビュー */
    private StoreInductionView storeInductionView = null;

    /** ViewPager */
    ViewPager viewPager = null;

    /** ソートタイプ */
    SortOrder sortType = SortOrder.SORT_PAGE;

    /** パラメータ */
    private String settingUserId = "";
    private String bookId = "";
    private String continuationId = "";
    private String deviceId = "";
    private String deviceType = "";
    private String appPassword = "";
    private String appId = "";
    // Defaults used only when there is no launch intent. Otherwise onCreate overwrites each of
    // them.
    private int sampleFlag = PurchaseFlag.PURCHASE.getValue();
    private String previewMode = SampleMode.NO.getValue();
    private String storeInductionUrl = "";
    private String userAgent = "";
    // Passed to the store-induction settings as the page number, which the inline comment there
    // calls the page-turn direction.
    private int bindPosition = 1;

    /** 受け渡しインテント */
    private Intent pendingIntent = null;

    /** ハンドラ */
    final TabListHandler handler = new TabListHandler(this);

    /** ツールバーメニュー(戻るボタン以外の)クリック処理用リスナ */
    private final Toolbar.OnMenuItemClickListener menuItemClickListener = new TabListMenuListener(this);

    /** ロード用ランナブル */
    private final Runnable loadRunnable = new TocLoadRunnable(this);

    /**
     * ViewPager、タブの初期化
     * @param hasToc 目次タブを表示するか
     */
    void setupViewPager(boolean hasToc) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final SectionsPagerAdapter adapter = new SectionsPagerAdapter(fragmentManager);
        // The page count comes from tabTitles, so adding a tab needs a new entry there.
        adapter.setPageCount(tabTitles.size());

        viewPager = (ViewPager) findViewById(ResourceIds.v_dnpiv_tab_list_view_pager);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabPageChangeListener(this));

        final TabLayout tabLayout = (TabLayout) findViewById(ResourceIds.v_dnpiv_tab_list_tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        // Each entry labels the tab at its key. getTabAt returns null for a position outside the
        // tab count, so keys must stay below tabTitles.size().
        for (Map.Entry entry : (Set<Map.Entry>) tabTitles.entrySet()) {
            tabLayout.getTabAt((Integer) entry.getKey()).setText(((Integer) entry.getValue()).intValue());
        }

        // 目次が無い場合はしおりタブを初期表示
        int listNo = getIntent().getIntExtra("listNo", 0);
        // Example: listNo 0 with hasToc false becomes 1, so the pager opens on bookmarks. With
        // hasToc true it stays 0 and the contents screen view is logged. Any other listNo, such as
        // 1 from the viewer's bookmark-list menu, is used as given.
        if (listNo == 0) {
            if (hasToc) {
                logScreen(getString(StringRes.v_dnpiv_screen_name_list_toc));
            } else {
                listNo = 1;
            }
        }
        viewPager.setCurrentItem(listNo);
        // Runs after setCurrentItem so the sort button matches the starting tab.
        updateSortMenuVisibility();
    }

    /**
     * ソートタイプのインデックス取得
     * @return ページ順は0、それ以外は1
     */
    int getSortTypeIndex() {
        // Any ordinal other than 0 maps to 1. onItemChosen applies the same mapping, with position
        // 0 meaning SORT_PAGE.
        return sortType.ordinal() != 0 ? 1 : 0;
    }

    @Override
    public void onItemChosen(int position) {
        // Choosing the order already in effect returns early, so nothing is saved or reloaded.
        if (position == (sortType.ordinal() != 0 ? 1 : 0)) {
            return;
        }

        // Only two orders exist: position 0 is page order, and any other position is update date.
        final SortOrder newSortType = (position == 0) ? SortOrder.SORT_PAGE : SortOrder.SORT_UPDATE_DATE;
        sortType = newSortType;

        // ソートタイプの永続化
        final SharedPreferences pref = getSharedPreferences("iv4_preference", 0);
        // Saved under tablist_sort_type in iv4_preference (mode 0, private to the app), the key
        // onCreate reads back. apply writes in the background without blocking.
        final SharedPreferences.Editor editor = pref.edit();
        editor.putInt("tablist_sort_type", sortType.getValue());
        editor.apply();

        // しおり・コメント一覧再読み込み
        final BookmarkListFragment bookmarkListFragment = (BookmarkListFragment) ((SectionsPagerAdapter) viewPager.getAdapter()).instantiateItem(viewPager, 1);
        // Pager positions 1 and 2 are cast to the bookmark and comment fragments, so the adapter's
        // page order must match tabTitles or these casts fail.
        bookmarkListFragment.loadBookmarks();

        final CommentListFragment commentListFragment = (CommentListFragment) ((SectionsPagerAdapter) viewPager.getAdapter()).instantiateItem(viewPager, 2);
        commentListFragment.loadComments();

        final int currentView = viewPager.getCurrentItem();

        // Current tab 1 selects the bookmark sort-order text, and any other tab selects the
        // comment one.
        final String contentType = (currentView == 1)
                                 ? getString(StringRes.v_dnpiv_event_content_type_iv_change_sort_order_bookmark)
                                 : getString(StringRes.v_dnpiv_event_content_type_iv_change_sort_order_comment);

        // The label follows the newly chosen order.
        final int labelId = (sortType == SortOrder.SORT_PAGE)
                             ? StringRes.v_dnpiv_event_label_sort_order_by_page
                             : StringRes.v_dnpiv_event_label_sort_order_by_update_date;

        final String label = getString(labelId);
    }

    /*
     * Activity生成時のイベント
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.v_dnpiv_tab_list_activity);

        // ツールバー設定
        toolbar = (Toolbar) findViewById(ResourceIds.v_dnpiv_toolbar);
        toolbar.setTitle(StringRes.v_dnpiv_tab_list_title);				// タイトル設定
        toolbar.setNavigationIcon(BackgroundResources.v_dnpiv_menu_home);			// 戻るボタンアイコン設定
        // The navigation icon goes to TabListCloseListener, and every other toolbar item goes to
        // TabListMenuListener.
        toolbar.setNavigationOnClickListener(new TabListCloseListener(this));
        toolbar.inflateMenu(MenuIds.v_dnpiv_toolbar_menu_tablist);		// ツールバー用メニュー設定
        toolbar.setOnMenuItemClickListener(menuItemClickListener);


        // ソートタイプの取得
        // ソートタイプ　ページ順番、更新日順
        final SharedPreferences pref = getSharedPreferences("iv4_preference", 0);
        // Only a stored value equal to SORT_PAGE's value gives page order. Anything else,
        // including unknown values, becomes SORT_UPDATE_DATE.
        int sortTypeInt = pref.getInt("tablist_sort_type", SortOrder.SORT_PAGE.getValue());
        sortType = (sortTypeInt == SortOrder.SORT_PAGE.getValue()) ? SortOrder.SORT_PAGE : SortOrder.SORT_UPDATE_DATE;

        // パラメータ取得
        final Intent intent = getIntent();

        // Each string extra read here falls back to empty text when it is absent, so these fields
        // are not null afterwards.
        if (intent != null) {
            settingUserId = intent.getStringExtra("settingUserId");
            if (settingUserId == null) {
                settingUserId = "";
            }
            bookId = intent.getStringExtra("bookId");
            if (bookId == null) {
                bookId = "";
            }
            continuationId = intent.getStringExtra("continuationId");
            if (continuationId == null) {
                continuationId = "";
            }
            deviceId = intent.getStringExtra("deviceId");
            if (deviceId == null) {
                deviceId = "";
            }
            deviceType = intent.getStringExtra("deviceType");
            if (deviceType == null) {
                deviceType = "";
            }
            appPassword = intent.getStringExtra("appPassword");
            if (appPassword == null) {
                appPassword = "";
            }
            appId = intent.getStringExtra("appId");
            if (appId == null) {
                appId = "";
            }

            // previewMode, unlike its field default, becomes empty text when the extra is missing.
            sampleFlag = intent.getIntExtra("sampleFlag", PurchaseFlag.PURCHASE.getValue());

            previewMode = intent.getStringExtra("previewMode");
            if (previewMode == null) {
                previewMode = "";
            }
            storeInductionUrl = intent.getStringExtra("storeInductionUrl");
            if (storeInductionUrl == null) {
                storeInductionUrl = "";
            }
            userAgent = intent.getStringExtra("userAgent");
            if (userAgent == null) {
                userAgent = "";
            }
			bindPosition = intent.getIntExtra("bindPosition", 1);
        }

        // ストア誘導画面
        storeInductionView = (StoreInductionView) findViewById(ResourceIds.v_dnpiv_store_induction_view);
        // Starts invisible and reports back to this activity as its StoreInductionListener.
        storeInductionView.setVisibility(View.INVISIBLE);
        storeInductionView.initialize(userAgent);
        storeInductionView.setListener(this);

        // ストア誘導URLが存在する場合のみウェブページを表示
        if (!AppUtils.isBlank(storeInductionUrl) && AppUtils.equalsIgnoreCaseSafe(previewMode, SampleMode.NO.getValue())) {

            // The store URL is loaded only when it is present and previewMode equals SampleMode.NO
            // ignoring case, the same test jumpToThumbnail uses. Launch parameters ride in
            // ContentSettings fields under other names: name holds the store URL, description the
            // book id, image URL the continuation id, purchase type the sample flag, thumbnail URL
            // the user id, file name the device id, file path the device type, source URL the app
            // password and share text the app id.
            final ContentSettings settings = new ContentSettings();
            settings.setName(storeInductionUrl);
            settings.setDescription(bookId);
            settings.setImageUrl(continuationId);
            settings.setPurchaseType(sampleFlag);
            settings.setThumbnailUrl(settingUserId);
            settings.setFileName(deviceId);
            settings.setFilePath(deviceType);
            settings.setSourceUrl(appPassword);
            settings.setShareText(appId);

            // ページをめくる方向
            settings.setPageNumber(bindPosition);

            storeInductionView.setParameter(settings);
            storeInductionView.reload();
        }

        // The load runs off the UI thread and is started last, after the fields and views above
        // are set.
        final Thread thread = new Thread(loadRunnable);
        thread.start();
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        // Releases the store-induction view before the activity is torn down. It relies on
        // onCreate having assigned it.
        storeInductionView.release();
        super.onDestroy();
    }

    @Override
    public void onInductionResult(boolean show, int responseCode, boolean relatedContinuation) {

        // When the view was shown, one usage event is logged. Otherwise labels are derived from
        // sampleFlag (free versus purchased), settingUserId (blank means not registered) and
        // responseCode.
        if (show) {
            // 表示された場合、スループットログ送信
            logUsage(getString(StringRes.v_dnpiv_event_category_store_induction), getString(StringRes.v_dnpiv_event_action_show), null, null);
        }
        else {
            final String purchaseString = (sampleFlag == PurchaseFlag.FREE.getValue())
                                        ? getString(StringRes.v_dnpiv_event_action_not_show_free)
                                        : getString(StringRes.v_dnpiv_event_action_not_show_purchase);

            final String labelUserId = AppUtils.isBlank(settingUserId)
                                     ? getString(StringRes.v_dnpiv_event_action_not_show_not_registered)
                                     : getString(StringRes.v_dnpiv_event_action_not_show_registered);

            final String contentType = getString(StringRes.v_dnpiv_event_content_type_store_induction_not_show);
            // Checked in order: 0 is an empty response, the two listed codes are network
            // interruption, codes accepted by StorageUtils.isErrorCode are HTTP status errors, and
            // anything else counts as timeout. Example: a nonzero code that is neither listed nor
            // accepted by isErrorCode yields the timeout label.
            final String labelStatusCode = (responseCode == 0)
                                     ? getString(StringRes.v_dnpiv_event_label_empty_response)
                                     : (responseCode == -1873804543 || responseCode == -1873804542)
                                     ? getString(StringRes.v_dnpiv_event_label_network_interruption)
                                     : (StorageUtils.isErrorCode(responseCode))
                                     ? getString(StringRes.v_dnpiv_event_label_http_status_error)
                                     : getString(StringRes.v_dnpiv_event_label_timeout);
        }

        // 関連続き
        if (relatedContinuation) {
            // スループットログ送信
            logUsage(getString(StringRes.v_dnpiv_event_category_continuations), getString(StringRes.v_dnpiv_event_action_continuations_display), null, null);
        }
    }

    /**
     * 変更ボタンの表示、非表示を切り替える
     */
    final void updateSortMenuVisibility() {

        final int currentItem = viewPager.getCurrentItem();
        final MenuItem sortMenuBtn = toolbar.getMenu().findItem(ResourceIds.v_dnpiv_toolbar_menu_tab_list_sort);
        // The sort button shows only on tabs 1 and 2, the bookmark and comment lists that
        // onItemChosen reloads. findItem depends on the toolbar menu inflated in onCreate.
        final boolean visible = ((currentItem != 0) && (currentItem != 3));
        sortMenuBtn.setVisible(visible);
    }

    public Intent getPendingIntent() {
        return pendingIntent;
    }

    public SortOrder getSortType() {
        return sortType;
    }

    public void jumpToThumbnail() {
        // ストア誘導URLが存在する場合のみウェブページを表示
        if (!AppUtils.isBlank(storeInductionUrl) && AppUtils.equalsIgnoreCaseSafe(previewMode, SampleMode.NO.getValue())) {
            // Same condition as the initial load in onCreate, so loading is never started for a
            // view that was not given parameters.
            storeInductionView.startLoading(NavigationSource.THUMBNAIL_JUMP);
        }
    }

    @Override
    public void onReturnToBookshelf(Intent intent) {

        // This reuses and changes the activity's own launch intent. If a viewer is already in the
        // task, CLEAR_TOP brings it forward with finishViewer true and the incoming intent as
        // finishViewerData, and this screen then finishes.
        final Intent baseIntent = getIntent();
        baseIntent.setClass(this, PageViewActivity.class);
        baseIntent.putExtra("finishViewer", true);
        baseIntent.putExtra("finishViewerData", intent);
        baseIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(baseIntent);
        finish();
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // A back key release while the store-induction view is displayed hides it and consumes the
        // event. A back key press in that state, and every other key, go to
        // BaseActivity.handleKey.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // バックキーの場合

            if (event.getAction() == KeyEvent.ACTION_UP && storeInductionView.isDisplayed()) {
                // ストア誘導が表示されている場合閉じる
                storeInductionView.hide();
                return true;
            }

            return super.handleKey(event);
        }

        return super.handleKey(event);
    }

    /** {@inheritDoc} */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Any recreation that restores saved state closes this screen rather than rebuilding its
        // tabs.
        super.onRestoreInstanceState(savedInstanceState);
        finish();
    }

    public void setPendingIntent(Intent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    @Override
    public void onContinuationSelected(String newContinuationId) {
        // 関連続きクリック時ログ送信
        logUsage(getString(StringRes.v_dnpiv_event_category_continuations), getString(StringRes.v_dnpiv_event_action_continuations_select), null, null);

        // Same relaunch pattern as onReturnToBookshelf, but finishViewerData is a new intent
        // carrying the chosen continuationId.
        final Intent tapData = new Intent();
        tapData.putExtra("continuationId", newContinuationId);
        tapData.removeExtra("internalWebViewUrl");
        tapData.removeExtra("intentBookId");
        tapData.removeExtra("intentBookName");

        final Intent baseIntent = getIntent();
        baseIntent.setClass(this, PageViewActivity.class);
        baseIntent.putExtra("finishViewer", true);
        baseIntent.putExtra("finishViewerData", tapData);
        baseIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(baseIntent);
        finish();
    }

    @Override
    public void onDismissWaitRequested() {
        // Wait requests from the store-induction view go to TabListHandler as code 4098 to dismiss
        // and 4097 to show.
        handler.sendEmptyMessage(4098);
    }

    @Override
    public void onShowWaitRequested() {
        handler.sendEmptyMessage(4097);
    }
}
