/*
 * Shows purchased books that can be downloaded as a list, queues chosen titles with
 * DownloadServiceClient, and tracks their progress and the storage they will take. reloadList
 * picks loaders from listMode, condition and the drill-down keys subFilter and seriesKey, and
 * wraps every result in a DownloadRowBinder. It builds the adapter from a main list plus a
 * collapsible group whose header row ends the main list. Message codes posted to messageHandler
 * and actionHandler sequence the work, and pollDownloadProgress re-posts 2250 every 500 ms while
 * the service is busy. accumulatedSize holds the bytes of rows in state 2 and is fed into
 * updateCapacityBar as space about to be used.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import app.book.font.StorageChecker;
import app.book.font.Settings2;
import app.common.AppConstants;
import app.common.SwitchState;
import app.common.DownloadStatus;
import app.common.OnOff;
import app.common.RegistrationState;
import app.common.StorageLocation;
import app.common.ToggleState;
import app.common.VisibilityOption;
import app.db.util.AppUtils;
import app.db.util.StringUtils;
import app.download.helper.ContentStore;
import app.reader.ids.StringRes;
import app.util.CommonUtils;
import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.action.AppActions;
import jp.co.seldevex.eps.ebook_app.android.action.SyncAction;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.BookEntry;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.ContentItem;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.LibraryEntry;
import jp.co.seldevex.eps.ebook_app.android.db.StorageUtils;
import jp.co.seldevex.eps.ebook_app.android.view.ToastNotifier;
import jp.co.seldevex.eps.ebook_app.service.DownloadServiceClient;
import popup.quickaction.ActionItem;
import popup.quickaction.HorizontalQuickAction;
import popup.quickaction.QuickAction;

public class DownloadListActivity extends DownloadListBaseActivity implements AdapterView.OnItemClickListener
{
    /**
     * Popup holding the four sort entries built in onCreate; it is dismissed when a group row is
     * opened and on every configuration change.
     */
    QuickAction m_HorizontalQuickAction = null;
    Button m_btnSortMenu    = null;
    /**
     * Chooses the loader branch in reloadList (100 to 103) and the section key in groupByKey; only
     * 102 and 103 let a tap on a group row drill into it through subFilter or seriesKey.
     */
    int listMode = 100;
    /**
     * True when the opened group row sat at or after headerPosition, meaning it came from the
     * expanded group; reloadList then loads only subContents and shows subItems without a group
     * header.
     */
    private boolean inSubList = false;
    /**
     * Index in items of the kind-2 group header appended by reloadList; it is always the last row
     * of items, which is what lets collapse remove every row after it.
     */
    private int headerPosition = 0;
    private TextView 	 m_txtRemainCapacity	= null;		//残容量テキスト
    private ProgressBar	 m_remainCapacityBar	= null;		//残容量バー
    private ProgressBar	 m_redBar				= null;		//赤り残容量バー
    /**
     * Replaced by a new adapter on every reloadList, so rows looked up through findItemById are
     * always those of the latest load.
     */
    IndexedItemAdapter adapter = null;
    ListView listView = null;
    /**
     * Rows of the main list; reloadList appends the group header last, and expanding it appends
     * subItems after it in the adapter.
     */
    private List items = null;//BookShelfの項目を一覧で保持
    private List subItems = null;//BookShelfの項目を折りたたみ項目で保持
    /**
     * Set just before message 2220 is posted by collectLumpDownloadItems or onItemClick, and read
     * by startSelectedDownloads.
     */
    List selectedItems = null;
    /**
     * onResume reloads only while this is true; onActivityResult clears it for request codes 2, 4
     * and 6, and onResume sets it back at its end, so one return skips one reload.
     */
    private boolean shouldRefresh = true;
    /** 選択された項目のコンテンツ */
    ContentItem selectedContent = null;
    /**
     * First visible row, saved on pause and by reloadKeepingPosition; reloadList restores it,
     * clamped to the last row.
     */
    protected int scrollPosition = 0;
    /**
     * Service state last seen by pollDownloadProgress; comparing against it makes the
     * save-location check run once per state change instead of on every 500 ms poll.
     */
    int lastStatus = 0;
    /**
     * Key last seen by pollDownloadProgress; a different key from the service triggers the
     * switch-over work, and an empty value makes the first poll count as a switch.
     */
    String currentKey = "";
    /**
     * Read and changed only through the synchronized accessors below; subtractAccumulatedSize
     * clamps it at zero.
     */
    private long accumulatedSize	= 0;		/* 自動DL分の累積ファイルサイズ				*/
    private String currentTitle = "";
    private String titleName = "";
    /**
     * Read from the CONDITION extra, default 1; picks the loader variant in each listMode, and 6
     * always shows the single book named by detail.
     */
    protected int condition = 1;
    /**
     * Read from the DETAIL extra and passed as the key argument to most loaders and to
     * findContent.
     */
    protected String detail = "";
    /**
     * Drill-down key set from the tapped BookEntry id in listMode 102; blank means the group level
     * is shown.
     */
    protected String subFilter = "";
    /**
     * Drill-down key set from the tapped LibraryEntry name in listMode 103; blank means the group
     * level is shown.
     */
    protected String seriesKey = "";
    /**
     * Result lists of the last reloadList, each null unless its branch loaded it;
     * updateOptionMenu, onKeyDown and onResume test mainContents and subContents for null to tell
     * a drilled-in view from a group level.
     */
    private ArrayList mainContents = null;
    private ArrayList mainExtras = null;
    private ArrayList subContents = null;
    private ArrayList mainSeries = null;
    private ArrayList subSeries = null;
    private ArrayList mainSeriesEntries = null;
    private ArrayList subSeriesEntries = null;
    /**
     * Both handlers are built with this activity; codes 2xxx go to messageHandler and 1xxx to
     * actionHandler throughout this class.
     */
    Handler messageHandler = new DownloadListHandler(this);
    Handler actionHandler = new DownloadListActionHandler(this);

    /**
     * ダウンロード中の項目を停止し、指定された項目の進捗と容量表示を更新する。
     * @param key 更新対象のキー
     * @return ダウンロードサービスから取得した件数
     */
    int refreshDownloadState(String key) {
        // Clearing first removes every queued key from the service and puts those rows back in
        // state 1, so only the given key's own progress is drawn afterwards; accumulatedSize is
        // then zeroed because nothing stays queued, and the bar shows real usage only.
        clearDownloadStates();
        if (key != null) {
            DownloadRowBinder item = findItemById(key);
            if (item != null) {
                updateItemProgress(item, key);
            }
        }
        refreshItemStates();
        resetAccumulatedSize();
        updateCapacityBar(getAccumulatedSize());
        // The count is read after the queue was cleared, so it reflects only what the service
        // still reports.
        return DownloadServiceClient.getDownloadCount();
    }

    /** 一括ダウンロードの対象となる項目を集めて、ダウンロードを要求する。 */
    void collectLumpDownloadItems() {
        // When this is ON, titles with status DELETED are selected as well as those with status
        // NOT.
        SwitchState deletedSetting = Settings2.getInstance().getAllDownload();
        ArrayList selection = new ArrayList();
        final int n = adapter.getCount();
        for (int i = 0; i < n; ++i) {
            DownloadRowBinder item = (DownloadRowBinder) adapter.getItem(i);
            // Only kind-0 rows with a content item are considered; section headers, the group
            // header and rows whose getItem is null are passed over.
            if (item.getRowKind() == 0) {
                ContentItem content = item.getItem();
                if (content != null) {
                    DownloadStatus status = content.getDownloadStatus();
                    // Trace: status NOT is added at once; DELETED is added only with the setting
                    // ON; any other status such as DOWNLOADED is skipped.
                    if (status != DownloadStatus.NOT) {
                        if (status != DownloadStatus.DELETED) {
                            continue;
                        }
                        /* 削除済みの作品は設定が有効な場合のみ対象にする */
                        if (deletedSetting != SwitchState.ON) {
                            continue;
                        }
                    }
                    selection.add(item);
                }
            }
        }
        // canDownload rejects an empty selection and may post 2410 instead when the SD card is
        // unavailable; only on success are selectedItems replaced and 2220 posted.
        if (canDownload(selection)) {
            selectedItems = selection;
            messageHandler.sendEmptyMessage(2220);
        }
    }

    /** 同期・ダウンロードが動作中なら停止を待ってから、一括ダウンロードの準備を行う。 */
    void prepareLumpDownload() {
        // Goes straight to 2230 when no sync runs and the service is either idle or in mode 2, the
        // mode startSelectedDownloads sets when it starts its own queue; otherwise
        // DownloadListRefreshTask runs on a new thread behind the loading indicator.
        boolean syncRunning = SyncAction.isRunning();
        boolean downloadBusy = DownloadServiceClient.isBusy();
        if (!syncRunning && (!downloadBusy || DownloadServiceClient.getDownloadMode() == 2)) {
            messageHandler.sendEmptyMessage(2230);
        } else {
            showLoading();
            new Thread(new DownloadListRefreshTask(this)).start();
        }
    }

    /**
     * 選択された項目のうち、空き容量に収まるものをダウンロードキューに追加する。
     * @return 常に0
     */
    int startSelectedDownloads() {
        // Collects the values of getDownloadableCount, which this class also passes as the service
        // key to removeBook and getState.
        ArrayList keyList = new ArrayList();
        StorageLocation saveLocation = Settings2.getInstance().getSave();
        boolean overCapacity = false;
        for (DownloadRowBinder item : (List<DownloadRowBinder>) selectedItems) {
            ContentItem content = item.getItem();
            if (content == null) {
                continue;
            }
            DownloadStatus status = content.getDownloadStatus();
            // By precedence this is (status is neither NOT nor DELETED) or (row state is not 1),
            // so rows already queued or done are never queued twice.
            if (status != DownloadStatus.NOT && status != DownloadStatus.DELETED || item.getState() != 1) {
                continue;
            }
            long fileSize = content.getFileSize();
            // The check covers everything already queued plus this file. Example: with 60 MB
            // queued, a 50 MB file is tested at 110 MB; if rejected, a later 30 MB file is still
            // tested at 90 MB and may be accepted.
            if (StorageChecker.hasEnoughSpace(saveLocation, getAccumulatedSize() + fileSize)) {
                addAccumulatedSize(fileSize);
                updateCapacityBar(getAccumulatedSize());
                keyList.add(content.getDownloadableCount());
                setItemStatus(item, 2);
                continue;
            }
            // The loop keeps going after a rejection so smaller later files can still fit; a
            // single toast is shown after the loop.
            overCapacity = true;
        }
        if (overCapacity) {
            ToastNotifier.showMessage(this, getString(R.string.h_msg_download_savecapacity_over), Toast.LENGTH_SHORT);
        }
        if (keyList.size() > 0) {
            // When the service is in mode 0, this screen claims mode 2, queues the keys, starts it
            // and posts 2240; in any other mode the keys are only appended to the running queue.
            if (DownloadServiceClient.getDownloadMode() == 0) {
                DownloadServiceClient.setDownloadMode(2);
                DownloadServiceClient.addDownloads(keyList);
                DownloadServiceClient.startDownload();
                messageHandler.sendEmptyMessage(2240);
            } else {
                DownloadServiceClient.addDownloads(keyList);
            }
        }
        // Always 0; the caller gets no count of queued items.
        return 0;
    }

    /** 進捗の監視を開始する。 */
    void startProgressPolling() {
        // Clearing currentKey makes the first poll treat the service's current key as a switch,
        // which rebuilds accumulatedSize from the rows.
        lastStatus = 0;
        currentKey = "";
        resetAccumulatedSize();
        messageHandler.sendEmptyMessage(2250);
    }

    /** ダウンロード中の項目の進捗を確認し、表示を更新する。 */
    void pollDownloadProgress() {
        Settings2 instanceSettings = Settings2.getInstance();
        // Read before the busy check so the idle branch can pass the last key on with message
        // 2260.
        String key = DownloadServiceClient.getCurrentKey();
        if (DownloadServiceClient.isBusy()) {
            /* ダウンロード対象が切り替わった場合 */
            if (!StringUtils.isBlank(key) && !key.equalsIgnoreCase(currentKey)) {
                String previousKey = currentKey;
                DownloadRowBinder previousItem = findItemById(previousKey);
                if (previousItem != null) {
                    updateItemProgress(previousItem, previousKey);
                }
                currentKey = key;
                resetAccumulatedSize();
                final int n = adapter.getCount();
                for (int i = 0; i < n; ++i) {
                    DownloadRowBinder row = (DownloadRowBinder) adapter.getItem(i);
                    if (row != null && row.getRowKind() == 0 && row.getState() == 2) {
                        ContentItem content = row.getItem();
                        if (content != null) {
                            addAccumulatedSize(content.getFileSize());
                        }
                    }
                }
                updateCapacityBar(getAccumulatedSize());
            }
            DownloadRowBinder item = findItemById(key);
            int status = DownloadServiceClient.getState(key);
            // Acting only on a change keeps the size update and the location toast from repeating
            // while state 3 persists across polls.
            if (status != lastStatus) {
                if (status == 3) {
                    if (item != null) {
                        item.setFileSize((int) DownloadServiceClient.getFileSize(key));
                    }
                    /* 保存先が設定と異なる場合は通知する */
                    int savedLocation = DownloadServiceClient.getSaveLocation(key);
                    // A toast is shown only when the stored location differs from the setting and
                    // matches MAIN or SD.
                    if (savedLocation != instanceSettings.getSave().getValue()) {
                        if (savedLocation == StorageLocation.MAIN.getValue()) {
                            ToastNotifier.showMessage(this, getString(R.string.h_msg_download_no_backup), Toast.LENGTH_SHORT);
                        } else if (savedLocation == StorageLocation.SD.getValue()) {
                            ToastNotifier.showMessage(this, getString(R.string.h_msg_download_pdf), Toast.LENGTH_SHORT);
                        }
                    }
                }
                lastStatus = status;
            }
            if (item != null) {
                updateItemProgress(item, key);
            }
            refreshItemStates();
            // Self-rescheduling poll; it ends when the service stops being busy, at which point
            // 2260 is posted instead.
            messageHandler.sendEmptyMessageDelayed(2250, 500L);
        } else {
            Message message = messageHandler.obtainMessage(2260, key);
            messageHandler.sendMessage(message);
        }
    }

    /** キューに登録された項目をダウンロード中表示にする。 */
    void markQueuedItemsDownloading() {
        // The queue is taken from the service, so keys whose rows are not in the current list are
        // skipped and not counted in accumulatedSize.
        resetAccumulatedSize();
        List keyList = DownloadServiceClient.getDownloadList();
        int size;
        if (keyList != null) {
            for (String key : (List<String>) keyList) {
                DownloadRowBinder item = findItemById(key);
                if (item != null) {
                    setItemStatus(item, 2);
                    ContentItem content = item.getItem();
                    if (content != null) {
                        addAccumulatedSize(content.getFileSize());
                    }
                }
            }
            size = keyList.size();
        } else {
            size = 0;
        }
        updateCapacityBar(getAccumulatedSize());
        notifyAdapterChanged();
        // 2240 is posted only when the service still holds keys.
        if (size > 0) {
            messageHandler.sendEmptyMessage(2240);
        }
    }

    /** 同期とダウンロードを停止し、終了するまで待つ。 */
    void stopAllTasks() {
        // Blocks the calling thread, checking every 100 ms; InterruptedException is caught and the
        // loop goes on, so only the running state ends the wait.
        if (SyncAction.isRunning()) {
            SyncAction.cancel();
            while (SyncAction.isRunning()) {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {}
            }
        }
        // A download in mode 2 is left running; only other modes are stopped and waited for.
        if (DownloadServiceClient.isBusy() && DownloadServiceClient.getDownloadMode() != 2) {
            DownloadServiceClient.stopDownload();
            while (DownloadServiceClient.isBusy()) {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {}
            }
        }
    }

    /** ストレージ設定画面を開く。 */
    void openStorageSetting() {
        // Passes activityKind as the ACTIVITY extra; REORDER_TO_FRONT brings an existing settings
        // screen forward instead of stacking a new one.
        Intent intent = new Intent(this, SettingContentDataActivity.class);
        intent.putExtra("ACTIVITY", activityKind);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /** 同期を要求する。一括ダウンロード中なら停止してから行う。 */
    void requestSync() {
        // Nothing happens while a sync already runs; in mode 2 DownloadListSyncTask runs on a
        // thread behind the loading indicator, otherwise 1211 goes to actionHandler.
        if (!SyncAction.isRunning()) {
            if (DownloadServiceClient.getDownloadMode() == 2) {
                showLoading();
                new Thread(new DownloadListSyncTask(this)).start();
            } else {
                actionHandler.sendEmptyMessage(1211);
            }
        }
    }

    /** 同期を開始する。 */
    void startAutoSync() {
        // Posts 2310, the same code waitForBackgroundTasks re-posts every 500 ms.
        startSync(4, 128);
        messageHandler.sendEmptyMessage(2310);
    }

    /** 全ダウンロードを中止して表示を更新する。 */
    void cancelDownloads() {
        // Both steps are needed: clearing resets queued rows, and the refresh also redraws the
        // capacity bar.
        clearDownloadStates();
        refreshItemStates();
    }

    /** ダウンロードを停止し、終了するまで待つ。 */
    void stopDownloadAndWait() {
        // Blocks the calling thread in 100 ms steps until the service is idle; interrupts are
        // caught and the loop continues.
        DownloadServiceClient.stopDownload();
        while (DownloadServiceClient.isBusy()) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {}
        }
    }

    /** 同期を中止し、終了するまで待つ。 */
    void cancelSyncAndWait() {
        // Blocks the calling thread in 100 ms steps until SyncAction stops running; interrupts are
        // caught and the loop continues.
        SyncAction.cancel();
        while (SyncAction.isRunning()) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {}
        }
    }

    /** 表示位置を保持したままリストを再読み込みする。 */
    void reloadKeepingPosition() {
        scrollPosition = listView.getFirstVisiblePosition();
        // A negative delay makes reloadList leave any pending 2270 untouched.
        reloadList(-1L);
    }

    /**============＜<< メニュー作成関連 >>＞===================================================================================*/
    /**
     * オプションメニュー更新.
     */
    @Override
    public void updateOptionMenu() {
        // The menu comes from the toolbar, so this works on the menu inflated in onCreate.
        super.updateOptionMenu();
        Menu menu = toolbar.getMenu();
        Settings2 instanceSettings = Settings2.getInstance();
        MenuItem downloadMenuItem = menu.findItem(R.id.h_option_menu_download_lump_download);

        //未登録の場合は「すべてダウンロードを利用不可」
        if (instanceSettings.getRegistState() == RegistrationState.REGISTERED) {
            // By precedence this is (listMode is neither 102 nor 103) or mainContents is present;
            // e.g. listMode 102 at the group level disables the item, while after drilling in it
            // is enabled.
            if (listMode != 102 &&
                    listMode != 103 ||
                    mainContents != null) {
                downloadMenuItem.setEnabled(true);
            } else {
                downloadMenuItem.setEnabled(false);
            }
        }
        else {
            downloadMenuItem.setEnabled(false);
        }
    }

    /**
     * 自動同期を使用する場合、同期処理を行う.
     */
    protected void syncIfEnabled() {
        // Sync codes are cleared first so a screen whose mode rules out sync ends with none.
        setSyncCodes((int[]) null);
        Settings2 instanceSettings = Settings2.getInstance();
        /* 自動同期 */
        if ((instanceSettings.getAutoSync() == ToggleState.ON) || (AppConstants.defaultOnOff == OnOff.OFF)) {
            // 0x4000000 equals 67108864, so this tests one bit of mode. Example: mode 0 sets codes
            // 4 and 128; mode 67108977 has that bit set and leaves none.
            if ((mode & 0x4000000) != 67108864)
            {
                setSyncCodes(4, 128);
            } else {
                setSyncCodes((int[]) null);
            }
        }
        // Run last so the menu reflects the state just set.
        updateOptionMenu();
    }

    /**
     * 画面生成.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passed as the ACTIVITY extra to screens opened from here.
        activityKind        		= 67108977;
        this.scrollPosition = 0;
        this.listMode = 100;
        this.shouldRefresh = true;
        // Clears inSubList and headerPosition so the first load shows the main list.
        resetListState();

        setContentView(R.layout.h_activity_downloadlist);

        /* 初期化 */
        toolbar = (Toolbar) findViewById(R.id.h_toolbar);
        titleView = (TextView) findViewById(R.id.h_toolbar_title);
        volumeCountView = (TextView) findViewById(R.id.h_toolbar_count);

        // This title is replaced at once by currentTitle after the intent is read.
        setActionBarTitle(getString(R.string.h_actionbar_title_downloadList));
        toolbar.inflateMenu(R.menu.h_option_menu_download);
        toolbar.setOnMenuItemClickListener(new DownloadListMenuItemClickListener(this));
        toolbar.setNavigationIcon(R.drawable.h_actionbar_store_enabled);
        toolbar.setNavigationOnClickListener(new DownloadListClickListener(this));

        // Called before any list is loaded, so with listMode 100 only the registration state
        // decides the lump-download item.
        updateOptionMenu();
        /* ソートボタン */
        m_btnSortMenu = (Button)findViewById(R.id.h_download_menubar_sortbtn);
        // The button starts with the purchase-order label.
        m_btnSortMenu.setText(this.getString(R.string.h_quick_action_sort_purchase));			// 「購入順」
        /* SortMenu */
        m_HorizontalQuickAction = new HorizontalQuickAction(this,true);
        /* 購入順 */
        ActionItem sortPurchaseItem			= new ActionItem();
        sortPurchaseItem.setIconResId(R.drawable.h_quick_action_sort_purchase);
        sortPurchaseItem.setTitle(this.getString(R.string.h_quick_action_sort_purchase));
        sortPurchaseItem.setListener(new DownloadSortPurchaseClickListener(this));
        /* 50音順 */
        ActionItem sortTitleItem			= new ActionItem();
        sortTitleItem.setIconResId(R.drawable.h_quick_action_sort_title);
        sortTitleItem.setTitle(this.getString(R.string.h_quick_action_sort_title));
        sortTitleItem.setListener(new DownloadSortTitleClickListener(this));
        /* 著者順 */
        ActionItem sortAuthorItem			= new ActionItem();
        sortAuthorItem.setIconResId(R.drawable.h_quick_action_sort_author);
        sortAuthorItem.setTitle(this.getString(R.string.h_quick_action_sort_author));
        sortAuthorItem.setListener(new DownloadListSortAuthorListener(this));
        /* シリーズ別 */
        ActionItem sortSeriesItem			= new ActionItem();
        sortSeriesItem.setIconResId(R.drawable.h_quick_action_sort_series);
        sortSeriesItem.setTitle(this.getString(R.string.h_quick_action_sort_series));
        sortSeriesItem.setListener(new DownloadListSortSeriesListener(this));

        /* QuickAction追加  */
        m_HorizontalQuickAction.addQuickAction(sortPurchaseItem);	// 購入順
        m_HorizontalQuickAction.addQuickAction(sortTitleItem);		// 50音順
        m_HorizontalQuickAction.addQuickAction(sortAuthorItem);		// 著者順
        // Entries are added in the order the popup shows them.
        m_HorizontalQuickAction.addQuickAction(sortSeriesItem);		// ｼﾘｰｽﾞ別

        /* 満杯アラート（全体） */
        m_txtRemainCapacity 	= (TextView)findViewById(R.id.h_txt_remain_capacity);
        m_remainCapacityBar 	= (ProgressBar)findViewById(R.id.h_futter_download_list_progressbar);
        // Only one of the two bars is visible at a time; updateCapacityBar chooses which.
        m_redBar 				= (ProgressBar)findViewById(R.id.h_futter_download_list_progressbar_warning);
        
        /* リスト */
        listView = (ListView)findViewById(R.id.h_downloadlist_list);
        // Taps on rows go to onItemClick of this activity.
        listView.setOnItemClickListener(this);

        this.lastStatus = 0;
        this.currentKey = "";
        /* 引数設定 */
        readIntentExtras(getIntent());
        // currentTitle comes from the TITLE_NAME extra; onKeyDown restores it when leaving a
        // drilled-in view.
        setActionBarTitle(currentTitle);

        /* ソートメニュー */
        findViewById(R.id.h_download_menubar_sortbtn).setOnClickListener(new DownloadListMenuClickListener(this ));
        /* シリーズ絞込みメニュー */
        findViewById(R.id.h_download_menubar_serchbtn).setOnClickListener(new DownloadListMenuClickListener(this ));

        /* 残容量表示・ストレージ設定呼び出し */
        findViewById(R.id.h_layout_download_list_capacity).setOnClickListener(new DownloadListMenuClickListener(this ));
        // The capacity area and its label share the listener class used by the sort and filter
        // buttons, each with its own instance.
        findViewById(R.id.h_txt_download_list_capacity).setOnClickListener(new DownloadListMenuClickListener(this ));

        syncListener = new DownloadListSyncListener(this);
        // The wait codes are 2, 4 and 128.
        setWaitCodes(new int[] {
                2,
                4,
                128
        });

        // Decides the sync codes before the first list load.
        syncIfEnabled();

        //リスト読み出し
        sendRefreshMessage();

        // The load message was only posted here, so the size is reset before any row can be
        // queued.
        resetAccumulatedSize();
    }

    @Override
    public void onItemClick(AdapterView parent, View clickedView, int position, long id) {
        // Each branch reads the row through adapter.getItem(position) again instead of one shared
        // local.
        DownloadRowBinder adapterItem;
        /* ダウンロードキャンセルが押下された場合 */
        if (((DownloadRowBinder)adapter.getItem(position)).isCancelPressed()) {
            ContentItem item1 = ((DownloadRowBinder)adapter.getItem(position)).getItem();
            if (item1 != null) {
                // Removes the title from the service queue by the same key used when queuing and
                // takes its size off the pending total.
                DownloadServiceClient.removeBook(item1.getDownloadableCount());
                subtractAccumulatedSize(item1.getFileSize());
            }
            // Back to state 1 even when the row had no content item.
            setItemStatus((DownloadRowBinder)adapter.getItem(position), 1);
            updateCapacityBar(getAccumulatedSize());
            /* 項目の更新 */
            notifyAdapterChanged();
        } else { 
            /* キャンセル以外が押下された場合 */
            /* 表示対象ごとに表示処理を行う */
            switch (((DownloadRowBinder)adapter.getItem(position)).getRowKind()) {
                // Kind-0 rows hold either a book (getItem) or a group entry (getDetail or
                // getExtraInfo).
                case 0:
                    inSubList = false;
                    ContentItem selected = ((DownloadRowBinder)adapter.getItem(position)).getItem();
                    BookEntry selectedDetail = ((DownloadRowBinder)adapter.getItem(position)).getDetail();
                    LibraryEntry selectedSeries = ((DownloadRowBinder)adapter.getItem(position)).getExtraInfo();
                    if (selected != null) {
                        ArrayList selection = new ArrayList();
                        int itemState = ((DownloadRowBinder)adapter.getItem(position)).getState();
                        /* 未ダウンロード状態なら、ダウンロード処理を行う */
                        if (itemState == 1) {
                            selection.add((DownloadRowBinder)adapter.getItem(position));
                            if (canDownload(selection)) {
                                selectedItems = selection;
                                messageHandler.sendEmptyMessage(2220);
                            }
                        } else if (itemState == 3) {
                            /* ダウンロード済みの場合、アクションを実行する */
                            adapterItem = ((DownloadRowBinder)adapter.getItem(position));
                            Message message = actionHandler.obtainMessage(1310, adapterItem);
                            actionHandler.sendMessage(message);
                        }
                    } else {
                        // A group row opens a drilled-in view, where sorting is hidden until back
                        // restores it.
                        m_btnSortMenu.setVisibility(View.INVISIBLE);
                        m_HorizontalQuickAction.dismiss();
                        /* サブリストが表示されている場合 */
                        if (subItems != null && subItems.size() > 0 && headerPosition <= position) {
                            inSubList = true;
                        } else {
                            inSubList = false;
                        }
                        /* 作品に含まれるエピソード */
                        if (selectedDetail != null) {
                            // Used as the drill-down key in listMode 102.
                            subFilter = selectedDetail.getId();
                            setActionBarTitle(selectedDetail.getTitle());
                        }
                        /* シリーズ別に属する巻 */
                        if (selectedSeries != null) {
                            // Used as the drill-down key in listMode 103.
                            seriesKey = selectedSeries.getName();
                            setActionBarTitle(selectedSeries.getAuthor());
                        }
                        // Reloads with the new key and schedules 2270 after 500 ms.
                        reloadList(500);
                        m_HorizontalQuickAction.dismiss();
                    }
                    break;
                case 2:
                    // Kind 2 is the group header reloadList appends last to items.
                    adapterItem = ((DownloadRowBinder)adapter.getItem(position));
                    boolean isExpanding = false;
                    if (adapterItem != null 
                    		&& adapterItem.getRowKind() == 2) {
                    	isExpanding = adapterItem.isExpanded();
                    }
                    if (isExpanding) {
                        /* 追加したサブリストの項目を取り除く */
                        if (subItems != null) {
                            // Works because the group rows sit after the header, which is last in
                            // items. Example: 9 rows with the header at 4 removes indices 8, 7, 6
                            // and 5.
                            int index = adapter.getCount();
                            while (--index > position) {
                                adapter.remove(adapter.getItem(index));
                            }
                        }
                    } else {
                        /* サブリストの項目を末尾に追加する */
                        if (subItems != null) {
                            // Appends every row of subItems after the header in list order.
                            ListIterator iterator = subItems.listIterator();
                            while (iterator.hasNext()) {
                                adapter.add((DownloadRowBinder) iterator.next());
                            }
                        }
                    }            
                	// Toggled after the rows change, so isExpanded tells the next tap which way to
                	// go.
                	adapterItem = ((DownloadRowBinder)adapter.getItem(position));
                	if (adapterItem != null 
                			&& adapterItem.getRowKind() == 2) {
                		adapterItem.toggleExpanded();
                	}
                    // Keeps the header in view after the list grows or shrinks.
                    listView.setSelection(position);
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In a drilled-in view of listMode 102 or 103, back returns to the group level and
        // consumes the key; otherwise the activity finishes and the key still goes to the
        // superclass.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if ((listMode == 102 ||
                    listMode == 103) &&
                    (mainContents != null || subContents != null)) {
                subFilter = "";
                seriesKey = "";
                // inSubList and headerPosition are reset so the reload builds the group level with
                // its header.
                resetListState();
                setActionBarTitle(currentTitle);
                m_btnSortMenu.setVisibility(View.VISIBLE);
                // The group level opens at its top.
                scrollPosition = 0;
                reloadList(500);
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved so the reload in onResume returns to the same row.
        this.scrollPosition = listView.getFirstVisiblePosition();
        // Drops pending codes so no poll or delayed step runs while paused; onResume posts 2310
        // again.
        cancelPendingMessages();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts the 500 ms check that waitForBackgroundTasks keeps re-posting.
        messageHandler.sendEmptyMessage(2310);

        Settings2 instanceSettings = Settings2.getInstance();
        //リフレッシュ要求があれば更新する
        if (this.shouldRefresh) {
            // Skipped once when onActivityResult cleared the flag for request codes 2, 4 or 6.
            reloadList(500);
            // Sorting stays hidden while a drilled-in view of listMode 102 or 103 is shown.
            if ((listMode == 102 ||
            		listMode == 103) &&
                        (mainContents != null || subContents != null)) {
                m_btnSortMenu.setVisibility(View.INVISIBLE);
            } else {
                m_btnSortMenu.setVisibility(View.VISIBLE);
            }
            // reloadList already scheduled 2270; removing first keeps only one pending message.
            messageHandler.removeMessages(2270);
            messageHandler.sendEmptyMessageDelayed(2270, 500);
        }
        /* 初回起動表示 */
        if (instanceSettings.getToastDownloadList() == VisibilityOption.VIEW) {
            ToastNotifier.showMessage(this, getString(R.string.h_first_toast_downloadlist), Toast.LENGTH_LONG);
            instanceSettings.setToastDownloadList(VisibilityOption.HIDE);
            instanceSettings.save();
        }
        // Set after the check, so a cleared flag skips exactly one resume.
        this.shouldRefresh = true;
    }

    /**
     * 項目のコンテンツを取得し直して開く。
     * @param item 対象の項目
     */
    void openItem(DownloadRowBinder item) {
        // Loads the book again by its id; when the loader finds no downloaded book nothing is
        // opened and selectedContent keeps its old value.
        ContentItem content = ContentItem.loadDownloadedBookOrNull(this, item.getItem().getBookId());
        if (content != null) {
            selectedContent = content;
            startLaunchTask(content);
        }
    }

    //------------------------------------------

    /**
     * リストを再読み込みして表示する。
     */
    final void reloadList(long delay) {
        // Clears the service sessions before loading.
        DownloadServiceClient.clearSessions();

        // All seven lists are reset so only those the chosen branch loads are non-null, which
        // later checks rely on.
        mainContents = null;
        mainExtras = null;
        subContents = null;
        mainSeries = null;
        subSeries = null;
        mainSeriesEntries = null;
        subSeriesEntries = null;

        // listMode picks the sort and condition the filter; conditions 2 and 4 pass detail to
        // their loaders, condition 6 builds a single-book list, and condition 3 uses the filtered
        // loaders.
        switch (listMode) {
            case 100:
                switch (condition) {
                    case 2:
                        mainContents = ContentItem.loadNotDownloadedBooksByKeyB(this, detail);
                        mainExtras = ContentItem.loadDeletedBooksB(this, detail);
                        subContents = ContentItem.loadBooksByPurchaseDatePaidB(this, detail);
                        break;
                    case 4:
                        mainContents = ContentItem.loadNotDownloadedBooksByKeyA(this, detail);
                        mainExtras = ContentItem.loadDeletedBooksA(this, detail);
                        subContents = ContentItem.loadBooksByPurchaseDatePaidKey(this, detail);
                        break;
                    case 6:
                        mainContents = singleContentList(detail);
                        break;
                    case 3:
                        mainContents = ContentItem.loadNotDownloadedBooksFiltered(this);
                        mainExtras = ContentItem.loadDeletedBooksFiltered(this);
                        subContents = ContentItem.loadBooksByPurchaseDateNoFlagFiltered(this);
                        break;
                    default:
                        mainContents = ContentItem.loadNotDownloadedBooks(this);
                        mainExtras = ContentItem.loadDeletedBooks(this);
                        subContents = ContentItem.loadBooksByPurchaseDateNoFlag(this);
                        break;
                }
                break;
            case 101:
                switch (condition) {
                    case 2:
                        mainContents = ContentItem.loadBooksOrderedByTitleB(this, detail);
                        subContents = ContentItem.loadBooksByFilterD(this, detail);
                        break;
                    case 4:
                        mainContents = ContentItem.loadBooksOrderedByTitleA(this, detail);
                        subContents = ContentItem.loadBooksByFilterC(this, detail);
                        break;
                    case 6:
                        mainContents = singleContentList(detail);
                        break;
                    case 3:
                        mainContents = ContentItem.loadAllBooksOrderedByTitleFiltered(this);
                        subContents = ContentItem.loadBooksByFilterNoPaidFiltered(this);
                        break;
                    default:
                        mainContents = ContentItem.loadAllBooksOrderedByTitle(this);
                        subContents = ContentItem.loadBooksByFilterNoPaid(this);
                        break;
                }
                break;
            case 102:
                switch (condition) {
                    case 2:
                        // A blank subFilter loads the group level into mainSeries and subSeries;
                        // otherwise inSubList decides whether the main pair or only subContents is
                        // loaded.
                        if (StringUtils.isBlank(subFilter)) {
                            mainSeries = BookEntry.getByAuthor(this, detail);
                            subSeries = BookEntry.getByCategory(this, detail);
                        } else {
                            if (!inSubList) {
                                mainContents = ContentItem.loadNotDownloadedBooksByAuthorC(this, subFilter, detail);
                                mainExtras = ContentItem.loadDeletedBooksByKeys(this, subFilter, detail);
                            } else {
                                subContents = ContentItem.loadDownloadedBooksByAuthorB(this, subFilter, detail);
                            }
                        }
                        break;
                    case 4:
                        if (StringUtils.isBlank(subFilter)) {
                            mainSeries = BookEntry.getByTitle(this, detail);
                            subSeries = BookEntry.getByKeyword(this, detail);
                        } else {
                            if (inSubList == false) {
                                mainContents = ContentItem.loadNotDownloadedBooksByAuthorB(this, subFilter, detail);
                                mainExtras = ContentItem.loadDeletedBooksByAuthor(this, subFilter, detail);
                            } else {
                                subContents = ContentItem.loadDownloadedBooksByAuthorKeys(this, subFilter, detail);
                            }
                        }
                        break;
                    case 6:
                        mainContents = singleContentList(detail);
                        break;
                    case 3:
                        if (StringUtils.isBlank(subFilter)) {
                            mainSeries = BookEntry.getItemsWithCounts(this);
                            subSeries = BookEntry.getAllWithCounts(this);
                        } else {
                            if (!inSubList) {
                                mainContents = ContentItem.loadNotDownloadedBooksByAuthorFiltered(this, subFilter);
                                mainExtras = ContentItem.loadDeletedBooksByKeyFiltered(this, subFilter);
                            } else {
                                subContents = ContentItem.loadDownloadedBooksByAuthorFiltered(this, subFilter);
                            }
                        }
                        break;
                    default:
                        if (StringUtils.isBlank(subFilter)) {
                            mainSeries = BookEntry.getFavorites(this);
                            subSeries = BookEntry.getAll(this);
                        } else {
                            if (!inSubList) {
                                mainContents = ContentItem.loadNotDownloadedBooksByAuthor(this, subFilter);
                                mainExtras = ContentItem.loadDeletedBooksByKey(this, subFilter);

                            } else {
                                subContents = ContentItem.loadDownloadedBooksByAuthor(this, subFilter);
                            }
                        }
                        break;
                }
                break;
            case 103:
                switch (condition) {
                    case 2:
                        // A blank seriesKey loads group entries into mainSeriesEntries and
                        // subSeriesEntries; otherwise inSubList picks the half to load.
                        if (StringUtils.isBlank(seriesKey)) {
                            mainSeriesEntries = LibraryEntry.listByTag(this, detail);
                            subSeriesEntries = LibraryEntry.listByAltValue(this, detail);
                        } else {
                            if (!inSubList) {
                                mainContents = ContentItem.loadNotDownloadedBooksBySeries(this, seriesKey, detail);
                                mainExtras = ContentItem.loadDeletedBooksBySeries(this, seriesKey, detail);
                            } else {
                                subContents = ContentItem.loadDownloadedBooksBySeriesC(this, seriesKey, detail);
                            }
                        }
                        break;
                    case 4:
                        if (StringUtils.isBlank(seriesKey)) {
                            mainSeriesEntries = LibraryEntry.listByGroup(this, detail);
                            subSeriesEntries = LibraryEntry.listWithBooks(this, detail);
                        } else {
                            if (!inSubList) {
                                mainContents = ContentItem.loadNotDownloadedBooksBySeriesB(this, seriesKey, detail);
                                mainExtras = ContentItem.loadDeletedBooksByKeysB(this, seriesKey, detail);
                            } else {
                                subContents = ContentItem.loadDownloadedBooksBySeriesB(this, seriesKey, detail);
                            }
                        }
                        break;
                    case 6:
                        mainContents = singleContentList(detail);
                        break;
                    case 3:
                        if (StringUtils.isBlank(seriesKey)) {
                            mainSeriesEntries = LibraryEntry.attachUnreadCounts(this);
                            subSeriesEntries = LibraryEntry.listWithCounts(this);
                        } else {
                            if (!inSubList) {
                                mainContents = ContentItem.loadNotDownloadedBooksByKeyFiltered(this, seriesKey);
                                mainExtras = ContentItem.loadDeletedBooksBySeriesOnlyFiltered(this, seriesKey);
                            } else {
                                subContents = ContentItem.loadDownloadedBooksBySeriesFiltered(this, seriesKey);
                            }
                        }
                        break;
                    default:
                        // The default condition uses the same blank-key and inSubList split,
                        // without detail.
                        loadSeriesItems();
                        break;
                }
                break;
            default:
                break;
        }/* end switch */

        DownloadServiceClient.clearCache();

        // Main rows come in order: mainContents, mainExtras, mainSeries, then mainSeriesEntries.
        this.items = new ArrayList();
        this.subItems = new ArrayList();
        int count = 0;
        int itemCount = 0;
        /* 一覧に表示される項目 */
        if (mainContents != null) {
            for (ContentItem content : (ArrayList<ContentItem>)mainContents) {
                DownloadRowBinder item = new DownloadRowBinder(this);
                item.setItem(content);
                item.setRowKind(0);
                item.setViewType(listMode);
                this.items.add(item);
            }
        }
        /* サブコンテンツを折りたたむグループに設定 */
        if (subContents != null) {
            // The group count starts at the number of subContents.
            itemCount = subContents.size();
            for (ContentItem content : (ArrayList<ContentItem>)subContents) {
                DownloadRowBinder item = new DownloadRowBinder(this);
                item.setItem(content);
                item.setRowKind(0);
                item.setViewType(listMode);
                this.subItems.add(item);
            }
        }
        if (mainExtras != null) {
            for (ContentItem content : (ArrayList<ContentItem>)mainExtras) {
                DownloadRowBinder item = new DownloadRowBinder(this);
                item.setItem(content);
                item.setRowKind(0);
                item.setViewType(listMode);
                this.items.add(item);
            }
        }
        count = itemCount + 0;
        if (mainSeries != null) {
            for (BookEntry entry : (ArrayList<BookEntry>)mainSeries) {
                DownloadRowBinder item = new DownloadRowBinder(this);
                item.setDetail(entry);
                item.setRowKind(0);
                item.setViewType(listMode);
                this.items.add(item);
            }
        }
        itemCount = 0;
        if (subSeries != null) {
            for (BookEntry entry : (ArrayList<BookEntry>)subSeries) {
                DownloadRowBinder item = new DownloadRowBinder(this);
                item.setDetail(entry);
                item.setRowKind(0);
                item.setViewType(listMode);
                this.subItems.add(item);
                // Group rows from subSeries add their getVersion value to the group count.
                itemCount += entry.getVersion();
            }
        }
        count += itemCount;
        if (mainSeriesEntries != null) {
            for (LibraryEntry entry : (ArrayList<LibraryEntry>)mainSeriesEntries) {
                DownloadRowBinder item = new DownloadRowBinder(this);
                // Each group entry is paired with one book via findContent, using status NOT for
                // the main list.
                ContentItem content = findContent(entry.getName(), DownloadStatus.NOT);
                item.setExtraInfo(entry);
                item.setSeriesItem(content);
                item.setRowKind(0);
                item.setViewType(listMode);
                this.items.add(item);
            }
        }
        itemCount = 0;
        if (subSeriesEntries != null) {
            for (LibraryEntry entry : (ArrayList<LibraryEntry>)subSeriesEntries) {
                DownloadRowBinder item = new DownloadRowBinder(this);
                // Sub group entries are paired with a book via findContent using status
                // DOWNLOADED.
                ContentItem content = findContent(entry.getName(), DownloadStatus.DOWNLOADED);
                item.setExtraInfo(entry);
                item.setSeriesItem(content);
                item.setRowKind(0);
                item.setViewType(listMode);
                this.subItems.add(item);
                // Adds each entry's getCount to the group count.
                itemCount += entry.getCount();
            }
        }
        count += itemCount;
        // listMode 101 is always split into sections; 102 and 103 only at the group level, when no
        // book lists were loaded.
        if (listMode == 101) {
            items = groupByKey(items);
            subItems = groupByKey(subItems);
        } else if (listMode == 103
                || listMode == 102) {
            if (mainContents == null &&
                    subContents == null) {
                items = groupByKey(items);
                subItems =groupByKey(subItems);
            }
        }
        /* 折りたたまれた項目 */
        List displayItems = null;
        // A drilled-in view of the group shows subItems alone, with no group header.
        if (mainContents == null &&
                inSubList == true) {
            displayItems = subItems;
        } else {
            // The header is added only when the group count is positive. Example: 3 subContents
            // give pausedCount 3, and headerPosition becomes the header's index, the last one of
            // items.
            if (count > 0) {
                DownloadRowBinder item = new DownloadRowBinder(this);
                item.setRowKind(2);
                item.setPausedCount(count);
                item.setViewType(listMode);
                this.items.add(item);
                this.headerPosition = this.items.size() - 1;
            }
            displayItems = items;
        }
        // A new adapter replaces the old one, so row states set before this call are not carried
        // over.
        adapter = new IndexedItemAdapter(getApplicationContext(), displayItems);
        listView.setAdapter(adapter);

        // Example: scrollPosition 10 with 5 rows gives maxLine 4 and selects row 4; an empty list
        // selects 0.
        int maxLine = listView.getCount() - 1;
        if (maxLine < 0) {
            maxLine = 0;
        }
        if (scrollPosition < maxLine) {
            listView.setSelection(scrollPosition);
        } else {
            listView.setSelection(maxLine);
        }
        // The volume count covers book rows only: mainContents, subContents and mainExtras.
        count = 0;
        if (mainContents != null) {
            count += mainContents.size();
        }
        if (subContents != null) {
            count += subContents.size();
        }
        if (mainExtras != null) {
            count += mainExtras.size();
        }
        // The count is hidden at group levels, where no book lists exist.
        if (mainContents == null
                && subContents == null) {
            setVolumeVisibility(View.GONE);
        } else {
            setVolumeCount(count);
            setVolumeVisibility(View.VISIBLE);
        }

        // 遅延が指定されていれば、完了項目の非表示処理を予約し直す
        if (delay >= 0) {
            messageHandler.removeMessages(2270);
            messageHandler.sendEmptyMessageDelayed(2270, delay);
        }
    }

    /**
     * グループ化.
     * @param list リスト
     * @return ソート済み
     */
    private List groupByKey(List list) {
        // Buckets rows by section key, then emits a kind-1 section header before each bucket in
        // kanaRowList order.
        List result = new ArrayList();
        HashMap kanaMap = new HashMap();
        String key = "";
        int i = 0;
        for (i = 0; i < list.size(); ++i) {
            DownloadRowBinder r = (DownloadRowBinder) list.get(i);
            // Book rows use their section; in listMode 102 and 103 group rows use the getFilePath
            // or getPath value instead; other modes put everything under a null key.
            switch (listMode) {
                case 102:
                    if (r.getItem() != null) {
                        key = r.getItem().getSection();
                    } else {
                        key = r.getDetail().getFilePath();
                    }
                    break;
                case 103:
                    if (r.getItem() != null) {
                        key = r.getItem().getSection();
                    } else {
                        key = r.getExtraInfo().getPath();
                    }
                    break;
                case 101:
                    key = r.getItem().getSection();
                    break;
                default:
                    key = null;
                    break;
            }
            // HashMap accepts the null key, so unsectioned rows form one bucket.
            if (!kanaMap.containsKey(key)) {
                kanaMap.put(key, new ArrayList());
            }
            List subList = (List) kanaMap.get(key);
            subList.add(r);
        }
        // Every kanaRowList entry except the last is tried in order, and each matched bucket is
        // removed from the map.
        for (i = 0; i < BaseActivity.kanaRowList.size() - 1; ++i) {
            key = (String) BaseActivity.kanaRowList.get(i);
            if (kanaMap.containsKey(key)) {
                DownloadRowBinder item = new DownloadRowBinder(getApplicationContext());
                item.setRowKind(1);
                item.setSectionTitle(key);
                result.add(item);
                result.addAll((List)kanaMap.get(key));
                kanaMap.remove(key);
            }
        }
        // Buckets whose key matched none of those entries go under one header titled by
        // CommonUtils.getFromEnd(kanaRowList, 1); their order follows HashMap iteration and is
        // unspecified.
        if (kanaMap.values().size() != 0) {
            DownloadRowBinder item = new DownloadRowBinder(getApplicationContext());
            item.setRowKind(1);
            item.setSectionTitle((String) CommonUtils.getFromEnd(kanaRowList, 1));
            result.add(item);
            Collection values = kanaMap.values();
            for (Iterator it = values.iterator(); it.hasNext(); ) {
                List resultList = (List)it.next();
                result.addAll(resultList);
            }
        }
        return result;
    }

    /**
     * SDカードが利用できない場合の確認ダイアログを表示する。
     * @param list ダウンロード対象の項目
     */
    void showSdUnavailableDialog(List list) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.h_dialog_title);
        builder.setMessage(R.string.h_msg_download_content_non_useable_sd);
        // The list is given to the positive button's listener; the negative button only dismisses.
        builder.setPositiveButton(R.string.h_download_content_btn_save, new DownloadListConfirmListener(this, list));
        builder.setNegativeButton(R.string.h_download_content_btn_cancel, new DownloadListDismissListener(this));
        // Back or an outside tap also closes the dialog.
        builder.setCancelable(true);
        builder.create().show();
    }

    /**
     * 項目を開く。ダウンロード中なら停止してから開く。
     * @param item 対象の項目
     */
    void openItemAfterStop(DownloadRowBinder item) {
        // A null row is ignored.
        if (item != null) {
            // While the service is busy, DownloadListRunnable runs on a new thread behind the
            // loading indicator; otherwise 1311 is posted with the row.
            if (DownloadServiceClient.isBusy()) {
                showLoading();
                new Thread(new DownloadListRunnable(this, item)).start();
            } else {
                Message message = actionHandler.obtainMessage(1311, item);
                actionHandler.sendMessage(message);
            }
        }
    }

    //--------------------------------
    // 空き容量バーの処理
    //--------------------------------

    /**
     * 全体の残容量バーの更新メソッド
     */
    private void updateCapacityBar(final long nowCapacity){
    	// The argument is the byte total still to be downloaded and is drawn on top of the used
    	// space.
    	Settings2 instanceSettings = Settings2.getInstance();
    	ImageView iv = null;
    	View v = null;
        /* 選択中のストレージ設定アイコンのみ表示する */
        //本体
        if(Settings2.getInstance().getSave() == StorageLocation.MAIN){
            iv = (ImageView)findViewById(R.id.h_img_down_icon_save_memory);
            v = findViewById(R.id.h_img_down_icon_save_sd);
        }else{
        //SD
            iv = (ImageView)findViewById(R.id.h_img_down_icon_save_sd);
            v = findViewById(R.id.h_img_down_icon_save_memory);
        }
        v.setVisibility(View.GONE);
        iv.setVisibility(View.VISIBLE);
        File fPath = null;
        iv.setOnClickListener(new DownloadListMenuClickListener(this ));

        // totalSpace stays -1 when no file system could be read.
        long totalSpace			= -1; 		// 総容量
        long freeSpace 			= 0; 		// 空き容量

        /* 空き容量算出 */
        StorageLocation saveLocation = instanceSettings.getSave();
        // A save location other than MAIN or SD leaves freeSpace at 0.
        if(saveLocation == StorageLocation.MAIN) {
            /* 本体ストレージ */
            freeSpace 			=   StorageUtils.getStorageAvailableBytes();
        } else if(saveLocation == StorageLocation.SD) {
            /* SDカード */
            freeSpace 			=   StorageUtils.getDataAvailableBytes();
        }

        /* 空き容量が30MB以下になる場合は警告用のバーを表示する */
        int barStatus = (freeSpace == -1 || ( freeSpace - nowCapacity) > 31457280L ) ? 1 : 2;

        /* 総容量 */
        if(Settings2.getInstance().getSave() == StorageLocation.MAIN) {
            File dataDirectory = Environment.getDataDirectory();
            if (dataDirectory != null) {
                StatFs mStatFs = new StatFs(dataDirectory.getPath());
                long blockSize = mStatFs.getBlockSize();
                totalSpace = mStatFs.getBlockCount() * blockSize;
            }
            freeSpace = StorageUtils.getStorageAvailableBytes();
        } else {
            // With the card unmounted totalSpace stays -1 while freeSpace is still read.
            if (StorageUtils.isExternalStorageMounted()) {
                if (StorageUtils.isExternalStorageMounted()) {
                    // ディレクトリの取得
                    fPath = Environment.getExternalStorageDirectory();
                }
                if (fPath != null) {
                    // 容量取得
                    StatFs mStatFs = new StatFs(fPath.getPath());
                    long blockSize = mStatFs.getBlockSize();
                    totalSpace = mStatFs.getBlockCount() * blockSize; // データ容量
                }
            }
            freeSpace = StorageUtils.getDataAvailableBytes();
        }
        /* 使用容量 */
        long useSpace = totalSpace - freeSpace;
    	long useTotalSpace = nowCapacity + useSpace;

        // Both bars get the same values; only visibility differs.
        if (barStatus == 1) {
        	m_remainCapacityBar.setVisibility(View.VISIBLE);
        	/* 残容量 */
        	m_remainCapacityBar.setMax(AppUtils.toMegabytes(totalSpace));				// 最大値
        	m_remainCapacityBar.setProgress(AppUtils.toMegabytes(useSpace));			// 進捗を付ける
        	m_remainCapacityBar.setSecondaryProgress(AppUtils.toMegabytes(useTotalSpace));	// 進捗を付ける
            m_redBar.setVisibility(View.GONE);
        } else {
            m_redBar.setVisibility(View.VISIBLE);
        	/* 残容量 */
            m_redBar.setMax(AppUtils.toMegabytes(totalSpace));				// 最大値
            m_redBar.setProgress(AppUtils.toMegabytes(useSpace));			// 進捗を付ける
            m_redBar.setSecondaryProgress(AppUtils.toMegabytes(useTotalSpace));	// 進捗を付ける
        	m_remainCapacityBar.setVisibility(View.GONE);
        }
        /* 強制的に再描画 */
        m_remainCapacityBar.invalidate();
        m_redBar.invalidate();

        /* テキストを表示 */
        if(freeSpace > 0){
            m_txtRemainCapacity.setText(AppUtils.formatFileSize(freeSpace));
        } else {
            m_txtRemainCapacity.setText("－");
        }
        /* 強制的に再描画 */
        m_txtRemainCapacity.invalidate();
   }

    /**
     * ツールバーのメニュー項目が選択された際の処理。
     * @param item 選択されたメニュー項目
     * @return 常にtrue
     */
    boolean handleMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        Intent intent;
        // Library, this screen and info share the intent tail below; cart, sync and lump download
        // return early.
        if (itemId == R.id.h_option_menu_download_library) {
            intent = AppActions.createLibraryIntent(this, hontoApp.getDisplayMode());
        } else if (itemId != R.id.h_option_menu_download_download) {
            if (itemId == R.id.h_option_menu_download_cart) {
                openStore(getString(StringRes.h_url_store_cart));
                return true;
            }
            if (itemId == R.id.h_option_menu_download_sync) {
                actionHandler.sendEmptyMessage(1210);
                return true;
            }
            if (itemId == R.id.h_option_menu_download_lump_download) {
                // A running sync is only told to cancel, not waited for, before 2210 is posted.
                if (SyncAction.isRunning()) {
                    SyncAction.cancel();
                }
                messageHandler.sendEmptyMessage(2210);
                return true;
            }
            // Any other item id returns true without opening a screen.
            if (itemId != R.id.h_option_menu_download_info) {
                return true;
            }
            /* ダウンロード中表示の項目を初期状態に戻す */
            final int n = adapter.getCount();
            for (int i = 0; i < n; ++i) {
                DownloadRowBinder row = (DownloadRowBinder) adapter.getItem(i);
                if (row != null && row.getRowKind() == 0 && row.getState() == 2) {
                    setItemStatus(row, 1);
                }
            }
            if (n > 0) {
                resetAccumulatedSize();
                updateCapacityBar(getAccumulatedSize());
                notifyAdapterChanged();
            }
            intent = new Intent(this, InfoActivity.class);
        } else {
            intent = new Intent(this, DownloadListActivity.class);
        }
        // activityKind rides along as the ACTIVITY extra, and REORDER_TO_FRONT reuses an existing
        // instance.
        intent.putExtra("ACTIVITY", activityKind);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        return true;
    }

   /**
    * 指定したステータスの作品を取得する。
    * @param detail 作品情報
    * @param status ダウンロードステータス
    * @return 指定したステータスの作品
    */
   private ContentItem findContent(String detail, DownloadStatus status){
       // The default label comes first, but the switch still takes cases 3, 4 and 2 when they
       // match. Status NOT selects the not-downloaded loader and any other status the downloaded
       // one; cases 4 and 2 also pass the field detail next to the entry name.
       switch (condition) {
           default:
               if (status==DownloadStatus.NOT) {
                   return ContentItem.loadFirstBookInSeries(this, detail);
               } else {
                   return ContentItem.loadContentBook(this, detail);
               }
           case 3:
               if (status==DownloadStatus.NOT) {
                   return ContentItem.loadLatestNotDownloadedBook(this, detail);
               } else {
                   return ContentItem.loadLatestDownloadedBookBySeries(this, detail);
               }
           case 4:
               if (status==DownloadStatus.NOT) {
                   return ContentItem.loadFirstBookInSeriesKeys(this, detail, this.detail);
               } else {
                   return ContentItem.loadContentBookWithKeys(this, detail, this.detail);
               }
           case 2:
               if (status==DownloadStatus.NOT) {
                   return ContentItem.loadFirstBookInSeriesC(this, detail, this.detail);
               } else {
                   return ContentItem.loadContentBookB(this, detail, this.detail);
               }
       }
   }

    /**
     * 単位コンテンツリストを作成する。
     * @param detail キー
     * @return 作品リスト
     */
    private ArrayList singleContentList(String detail) {
        // The list always has exactly one element, whatever loadBookDetail returns.
        ArrayList result = new ArrayList();
        ContentItem item = ContentItem.loadBookDetail(this, detail);
        result.add(item);
        return result;
    }

    //--------------------------------------
    // 一覧操作
    //--------------------------------------

    /**
     * 指定されたキーですでにリストされている作品を検索する。
     * @param key ファイルの保存先
     * @return 見つかったダウンロード表示項目
     */
    final DownloadRowBinder findItemById(final String key) {
        // Only kind-0 rows are returned, so section and group headers never match; callers must
        // handle null.
        DownloadRowBinder result = adapter.findItemByKey(key);
        if (result != null && result.getRowKind() != 0) {
            result = null;
        }
        return result;
    }

    /** 全ダウンロードの中止 */
    final void clearDownloadStates() {
        // A null queue does nothing and skips the adapter update.
        List keyList = DownloadServiceClient.getDownloadList();
        if (keyList != null) {
            for (String key : (List<String>)keyList) {
                // Each key leaves the service queue whether or not its row is on screen.
                DownloadServiceClient.removeBook(key);
                DownloadRowBinder item = findItemById(key);
                if (item != null) {
                    setItemStatus(item, 1);
                }
            }
            notifyAdapterChanged();
        }
    }

    /** 累積ファイルサイズを0にする。 */
    final synchronized void resetAccumulatedSize() {
        this.accumulatedSize = 0;
    }

    /** アダプタに表示内容の変更を通知する。 */
    final void notifyAdapterChanged() {
        // Guards against calls after onDestroy cleared the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** リストに表示されている作品のステータスをチェックして、必要に応じて表示を更新する。 */
    final void refreshItemStates() {
        // Only rows in state 2 with content are checked, so idle and completed rows cost no
        // service queries.
        final int n = adapter.getCount();
        for (int i = 0; i < n; ++i) {
            DownloadRowBinder item = (DownloadRowBinder) adapter.getItem(i);
            /* リスト内表示項目の場合 */
            if (item != null
            		&& item.getRowKind() == 0
            		&& item.getState() == 2) {
                ContentItem bookItem = item.getItem();
                if (bookItem != null) {
                    int status = DownloadServiceClient.getState(bookItem.getDownloadableCount());
                    // Service states 0, 2, 3 and 4 leave the row queued; 5 marks it done; 6 and 7
                    // return it to state 1; any other value is handled as an error.
                    switch (status) {
                        case 2:
                        case 3:
                        case 4:
                        case 0:
                            continue;
                        case 5:
                            setItemStatus(item, 3);
                            // Completed or dropped titles leave the pending total, so the bar
                            // stops counting them twice.
                            this.subtractAccumulatedSize(bookItem.getFileSize());
                            break;
                        case 6:
                        case 7:
                            setItemStatus(item, 1);
                            this.subtractAccumulatedSize(bookItem.getFileSize());
                            break;
                        default:
                            // エラーが発生している
                            DownloadServiceClient.clearSessions();
                            // 表示を初期状態に戻す
                            setItemStatus(item, 1);
                            this.subtractAccumulatedSize(bookItem.getFileSize());
                            // エラーメッセージを表示する
                            ToastNotifier.showMessage(this, 
                                    ContentStore.getErrorMessageForCode(this, status), 
                                    Toast.LENGTH_SHORT);
                            DownloadServiceClient.clearCache();
                            break;
                    }
                }
            }
        }
        // The bar is redrawn even when no row changed.
        updateCapacityBar(this.getAccumulatedSize());
    }

    /** 現時点でダウンロード中だが未ダウンロードの作品について、加算して容量を表示する際用の累積ファイルサイズを返す。 */
    final synchronized long getAccumulatedSize() {
        // Synchronized with add, subtract and reset, so a read sees a finished update.
        return accumulatedSize;
    }
    
    //------------------------------------------

    /** メッセージハンドラが受け取る可能性のあるメッセージのキューを削除する。 */
    final void cancelPendingMessages() {
        // Removes all ten codes listed here; called from onPause.
        messageHandler.removeMessages(2110);
        messageHandler.removeMessages(2120);
        messageHandler.removeMessages(2210);
        messageHandler.removeMessages(2220);
        messageHandler.removeMessages(2240);
        messageHandler.removeMessages(2250);
        messageHandler.removeMessages(2260);
        messageHandler.removeMessages(2270);
        messageHandler.removeMessages(2310);
        messageHandler.removeMessages(2410);
    }

    //---------------------------------
    private void resetListState() {
        // Returns to the main list with no group header known.
        inSubList = false;
        headerPosition = 0;
    }

    private void loadSeriesItems() {
        // Same split as the other listMode 103 conditions, using loaders without detail.
        if (StringUtils.isBlank(seriesKey)) {
            mainSeriesEntries = LibraryEntry.listLatest(this);
            subSeriesEntries = LibraryEntry.listAll(this);
        } else {
            if (!inSubList) {
                mainContents = ContentItem.loadNotDownloadedBooksByKey(this, seriesKey);
                mainExtras = ContentItem.loadDeletedBooksBySeriesOnly(this, seriesKey);
            } else {
                subContents = ContentItem.loadDownloadedBooksBySeries(this, seriesKey);
            }

        }
    }

    /** 累積ファイルサイズを増加させる。 */
    private synchronized void addAccumulatedSize(final long nFileSize) {
        // Has no upper bound; only subtraction clamps.
        this.accumulatedSize += nFileSize;
    }

    /**
     * 表示項目の状態を変更する。
     * @param item 更新される項目
     * @param status 状態
     */
    private void setItemStatus(DownloadRowBinder item, int status) {
        // Values other than 1, 2 and 3 leave the row unchanged.
        switch (status) {
            case 1:
                item.setState(status);
                item.hideProgressLayout();
                break;
            case 2:
                item.setState(status);
                item.showDownloadButton();
                break;
            case 3:
                item.setState(status);
                item.showCompleteButton();
                break;
            default:
                break;
        
        }
    }

    /** ダウンロード状態に応じて項目の進捗表示を更新する。 */
    private void updateItemProgress(DownloadRowBinder item, String key) {
        // Byte counts are cast to int for the row's progress display.
        int status = DownloadServiceClient.getState(key);
        switch (status) {
            case 3:
            case 4:
                item.updateProgress((int) DownloadServiceClient.getDownloadedBytes(key),
                        (int) DownloadServiceClient.getFileSize(key));
                break;
            // Status 5 draws final progress, then marks the row done.
            case 5:
                item.updateProgress((int) DownloadServiceClient.getDownloadedBytes(key),
                        (int) DownloadServiceClient.getFileSize(key));
                setItemStatus(item, 3);
                break;
            // Status 6 clears the progress and returns the row to state 1.
            case 6:
                item.updateProgress(0, 0);
                setItemStatus(item, 1);
                break;
            case 7:
                // セッションをクリアする
                DownloadServiceClient.clearSessions();
                // エラーメッセージを表示する
                if (!StringUtils.isBlank(key)) {
                    ToastNotifier.showMessage(this, 
                            ContentStore.getErrorMessageForCode(this, DownloadServiceClient.getProgress(key)), 
                            Toast.LENGTH_SHORT);
                    // 表示を初期状態に戻す
                    item.updateProgress(0, 0);
                    setItemStatus(item, 1);
                    DownloadServiceClient.clearCache();
                }
                break;
            default:
                break;
        }
    }

    /** 一つ以上の選択された作品をダウンロードできるか否か判断する */
    private boolean canDownload(List items) {
        Settings2 instanceSettings = Settings2.getInstance();
        // An empty selection is refused before any storage check.
        if (items.size() == 0) {
            return false;
        }
        // The SD check runs only while the service is idle; when refused, 2410 is posted with the
        // selection as its object.
        if (!DownloadServiceClient.isBusy()
                && instanceSettings.getSave() == StorageLocation.SD
                && !StorageUtils.isExternalStorageMounted()) {
            Message m = messageHandler.obtainMessage(2410, items);
            messageHandler.sendMessage(m);
            return false;
        }
        return true;
    }

    /** 累積ファイルサイズを減少させる。 */
    private synchronized void subtractAccumulatedSize(final long nFileSize) {
        // Clamped at zero. Example: 50 MB pending minus an 80 MB file leaves 0, not -30 MB.
        this.accumulatedSize -= nFileSize;
        if (this.accumulatedSize < 0) {
            this.accumulatedSize = 0;
        }
    }

    /**
     * 前画面から受け渡されるデータから任意のパラメータを設定する。
     * @param intent インテント
     */
    private void readIntentExtras(Intent intent) {
        // Drill-down keys are always cleared, so a new intent starts at the group level.
        subFilter = "";
        seriesKey = "";
        // A null intent gets defaults, then mode from the current intent's ACTIVITY extra when
        // there is one.
        if (intent == null) {
            mode      = 67108977;
            condition = 1;
            detail    = "";
            currentTitle   = "";
            titleName = "";
            Intent mainIntent = getIntent();
            if (mainIntent != null) {
                mode = mainIntent.getIntExtra("ACTIVITY", 0);
            }
        } else {
            // Missing string extras come back as null from getStringExtra, so detail and the title
            // may be null.
            condition = intent.getIntExtra("CONDITION", 1);
            detail = intent.getStringExtra("DETAIL");
            titleName = intent.getStringExtra("TITLE_NAME");
            mode = intent.getIntExtra("ACTIVITY", 0);
            currentTitle = titleName;
        }
    }

    /** 同期・ダウンロード中はソートボタンを無効にし、再確認を予約する。 */
    protected void waitForBackgroundTasks() {
        // Sorting is disabled while either task runs.
        if (SyncAction.isRunning()
                || DownloadServiceClient.isBusy()) {
            setSortButtonEnabled(false);
        } else {
            setSortButtonEnabled(true);
        }
        updateOptionMenu();
        // Self-rescheduling every 500 ms until onPause removes 2310.
        messageHandler.sendEmptyMessageDelayed(2310, 500);
    }
    
    protected void setSortButtonEnabled(boolean status) {
        // Enabled and disabled states also differ in text color.
        if (status) {
            m_btnSortMenu.setEnabled(true);
            m_btnSortMenu.setTextColor(getResources().getColor(R.color.h_dark_gray));
        } else {
            m_btnSortMenu.setEnabled(false);
            m_btnSortMenu.setTextColor(getResources().getColor(R.color.h_base));
        }
    }

    /**
     * 遷移先Activityから戻ってきた際の動作設定
     *
     * リクエストコードに応じて、戻った際のリフレッシュ要否を設定する。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 2, 4 and 6 suppress the next reload in onResume, which runs after this
        // method.
        switch (requestCode) {
            case 2:
            case 4:
            case 6:
                shouldRefresh = false;
                break;
            default:
                break;
        }
    }

    /** クイックアクションを閉じる。 */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes the sort popup so it is not left placed for the old layout.
        m_HorizontalQuickAction.dismiss();
    }

    @Override
    public void onDestroy() {
    	// References are dropped before super, and notifyAdapterChanged checks adapter for null
    	// after this.
    	listView = null;
        adapter = null;
    	items = null;
    	subItems = null;
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Repeats the state resets of onCreate without rebuilding views.
        this.scrollPosition = 0;
        this.shouldRefresh = true;
    	resetListState();
        lastStatus = 0;
        currentKey = "";
    	// The new intent is passed explicitly, because getIntent keeps returning the earlier one.
    	readIntentExtras(intent);
        setActionBarTitle(currentTitle);
    	// Run after the extras are read, since it tests the new mode.
    	syncIfEnabled();
    	sendRefreshMessage();
    	resetAccumulatedSize();
    }

    @Override
    public void onStart() {
        // Only delegates; list loading happens in onCreate, onNewIntent and onResume.
        super.onStart();
    }
    
    @Override
    public void onStop() {
        // Only delegates; pending messages are dropped in onPause instead.
        super.onStop();
    }

}
