/*
 * Abstract base for the app's screens that starts book viewers, runs background sync and shows the
 * shared dialogs. A launch goes startLaunchTask, then VerifyTask, then onResult. That path may
 * first open the font download (request 2) or the viewer guide (request 6), and onActivityResult
 * resumes it from there before startLoading shows a spinner and starts a loader thread. openViewer
 * passes 4 to the launcher, and request code 4 in onActivityResult runs finishLaunch, which
 * records history and turns a non-zero low word of the result code into an error. pendingLaunch
 * and a non-null loadingDialog keep a second launch from starting while one is under way. Sync
 * goes through static SyncAction state that startSync fills from pendingUris and the code arrays;
 * onResume attaches the listener and onPause detaches it.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.util.CommonUtils;
import app.book.font.BookIndexParser;
import app.book.font.Settings2;
import app.book.query.BookContentDao;
import app.db.model.PolicyForm;
import app.db.MbjDatabaseHelper;
import app.resource.AppConstants;
import app.common.AppStrings;
import app.common.BootSource;
import app.common.ContentPaths;
import app.common.DownloadStatus;
import app.common.GuideType;
import app.common.OnOff;
import app.common.ParseFailure;
import app.common.PurchaseFlag;
import app.common.RegistrationState;
import app.common.StorageLocation;
import app.common.StorageType;
import app.common.ToggleState;
import app.common.Visibility;
import app.common.FontGuideVisibility;
import app.db.util.StringUtils;
import app.viewer.launch.ViewerLauncher;
import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.action.AppActions;
import jp.co.seldevex.eps.ebook_app.android.action.SyncAction;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.ContentItem;
import jp.co.seldevex.eps.ebook_app.android.verify.ResultListener;
import jp.co.seldevex.eps.ebook_app.android.verify.VerifyTask;
import jp.co.seldevex.eps.ebook_app.android.view.SyncPopupWindow;
import jp.co.seldevex.eps.ebook_app.service.DownloadServiceClient;

public abstract class BaseActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback, ResultListener {
    /**
     * Message codes that sync refreshes and onResume send to messageHandler; the three guide codes
     * are chosen from activityKind.
     */
    protected static final int ACTION_REFRESH = 61697;
    protected static final int ACTION_SHOW_GUIDA = 61698;
    protected static final int ACTION_SHOW_GUIDB = 61699;
    protected static final int ACTION_SHOW_GUIDC = 61700;
    /**
     * Unmodifiable list of the eleven row headers in kanaRowHeaders order. kanaRowMap maps each
     * index 0 to 10 to the same header, so 1 gives "か" and 10 gives "他".
     */
    public static final List kanaRowList;
    public static final Map kanaRowMap;
    private static final String[] kanaRowHeaders = {"あ", "か", "さ", "た", "な", "は", "ま", "や", "ら", "わ", "他"};
    /**
     * Screen identity passed to child activities as the "ACTIVITY" extra. onResume switches on it
     * to choose which launch parameters to handle and which guide message to post.
     */
    protected int mode = 0;
    protected int activityKind = 0;
    private VerifyTask loadTask = null;
    protected ProgressDialog progressDialog = null;
    protected Dialog loadingDialog = null;
    protected HontoApplication hontoApp = null;
    /**
     * Set while a viewer launch is under way so startLaunchTask ignores repeat requests. Each
     * failure path, and onPause, clears it again.
     */
    boolean pendingLaunch = false;
    /**
     * Item being launched, set by startLaunchTask and read by onResult and onActivityResult after
     * each asynchronous step.
     */
    protected ContentItem currentContent = null;
    protected Toolbar toolbar = null;
    protected TextView titleView = null;
    protected TextView volumeCountView = null;
    protected ProgressBar progressBar = null;
    /**
     * Time of the last tap that isNotDoubleTap accepted, in milliseconds.
     */
    private long lastClickTime = 0;
    /**
     * Shared by every dialog this class builds, so all dialogs handle keys the same way.
     */
    protected DialogInterface.OnKeyListener dismissKeyListener = new BaseDialogKeyListener(this);
    Handler actionHandler = new BaseActivityMessageHandler(this);
    private Handler syncHandler = null;
    private int syncFlags = 0;
    /**
     * Codes that loadBookshelfChecker passes to startSync, or null to skip that sync. The class
     * only writes this through setSyncCodes.
     */
    private int[] syncCodes = null;
    /**
     * Codes that isWaitingForCodes compares with the download service count. Null makes that check
     * return false at once.
     */
    private int[] waitCodes = null;
    /**
     * Target paths handed to SyncAction by startSync, filled by asyncLoadItem or
     * loadDownloadedPaths.
     */
    private List pendingUris = null;
    protected SyncAction.OnSyncListener syncListener = null;
    /**
     * Popup rebuilt on every onResume against the current decor view and dismissed in onPause and
     * onDestroy. Null-checked at each use.
     */
    private SyncPopupWindow viewerOverlay = null;
    protected Handler messageHandler = new BaseActivityHandler(this);

    static {
        // Builds the list first so that each map entry reuses the same header string at the same
        // index.
        List<String> listUnmodifiableList = Collections.unmodifiableList(Arrays.asList(kanaRowHeaders));
        kanaRowList = listUnmodifiableList;
        HashMap map = new HashMap();
        kanaRowMap = map;
        map.put(0, listUnmodifiableList.get(0));
        map.put(1, listUnmodifiableList.get(1));
        map.put(2, listUnmodifiableList.get(2));
        map.put(3, listUnmodifiableList.get(3));
        map.put(4, listUnmodifiableList.get(4));
        map.put(5, listUnmodifiableList.get(5));
        map.put(6, listUnmodifiableList.get(6));
        map.put(7, listUnmodifiableList.get(7));
        map.put(8, listUnmodifiableList.get(8));
        map.put(9, listUnmodifiableList.get(9));
        map.put(10, listUnmodifiableList.get(10));
    }

    /**
     * Blocks the calling thread until the running sync has stopped and the download service is no
     * longer busy, polling each every 100 ms. An interrupt is swallowed and the loop goes on
     * polling, so the call returns only once both report idle.
     */
    void resetLoadingState() {
        SyncAction.cancel();
        while (SyncAction.isRunning()) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException unused) {
            }
        }
        // The status query is sent before the busy loop so that isBusy reflects current service
        // state.
        DownloadServiceClient.queryStatus();
        while (DownloadServiceClient.isBusy()) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException unused2) {
            }
        }
    }

    /**
     * Syncs a single book's shelf file, but only when auto-sync is ON; otherwise it does nothing.
     * z starts a WaitForDownloadTask thread that gets z2 and the item. finishLaunch calls this
     * with both false for unpurchased items, so only the sync runs.
     */
    void asyncLoadItem(ContentItem item, boolean z, boolean z2) {
        if (item == null) {
            return;
        }
        String bookShelfFilePath = ContentPaths.getBookShelfFilePath(item.getStorageLocation(), Settings2.getInstance().getUserId(), item.getBookId());
        if (Settings2.getInstance().getAutoSync() == ToggleState.ON) {
            // Waits for earlier work to finish before pendingUris is replaced, so the running sync
            // never sees the list change under it.
            resetLoadingState();
            ArrayList arrayList = new ArrayList();
            arrayList.add(bookShelfFilePath);
            this.pendingUris = arrayList;
            // Code 32 is the sync code used for this single-item path; pendingUris must be set
            // before startSync reads it.
            startSync(32);
            if (z) {
                new Thread(new WaitForDownloadTask(this, z2, item)).start();
            }
        }
    }

    /**
     * Picks one of three outcomes. When a waited-for code is active, it only refreshes the
     * overlay. When sync or download is busy, it shows the spinner and hands off to
     * BaseActivityDelayedTask on a new thread. When both are idle, it does nothing.
     */
    protected void refreshOverlay() {
        if (isWaitingForCodes()) {
            SyncPopupWindow syncPopupWindow = this.viewerOverlay;
            if (syncPopupWindow != null) {
                syncPopupWindow.scheduleRefresh();
                return;
            }
            return;
        }
        if (isSyncRunning()) {
            showLoading();
            new Thread(new BaseActivityDelayedTask(this)).start();
        }
    }

    /**
     * True only when waitCodes is set, sync is running, and the download service count equals one
     * of the wait codes. It polls up to 10 times, sleeping 100 ms only when the count is 0, so it
     * blocks for about one second at most. With waitCodes {32} and a count of 32 it returns true;
     * once true it stays true for the rest of the loop.
     */
    protected boolean isWaitingForCodes() {
        boolean z;
        if (this.waitCodes == null) {
            return false;
        }
        if (isSyncRunning()) {
            z = false;
            for (int i = 0; i < 10; i++) {
                int count = DownloadServiceClient.getCount();
                if (count != 0) {
                    for (int i2 : this.waitCodes) {
                        if (i2 == count) {
                            z = true;
                        }
                    }
                } else {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException unused) {
                    }
                }
            }
        } else {
            z = false;
        }
        return z;
    }

    /**
     * Sets pendingUris to the shelf paths of the user's downloaded books whose index file exists.
     * Any read failure leaves no records, which gives an empty list rather than null. The database
     * is closed in finally even when the query throws.
     */
    protected void loadDownloadedPaths() {
        StorageLocation storageLocation;
        String userId = Settings2.getInstance().getUserId();
        ArrayList arrayList = new ArrayList();
        SQLiteOpenHelper mbjDatabaseHelper = new MbjDatabaseHelper(this);
        ArrayList arrayList2 = null;
        SQLiteDatabase sQLiteDatabase = null;
        try {
            sQLiteDatabase = mbjDatabaseHelper.getReadableDatabase();
            arrayList2 = new BookContentDao(sQLiteDatabase).findByState(userId, DownloadStatus.DOWNLOADED.getCode());
        } catch (ParseFailure unused) {
            // Read failures leave the list empty
        } catch (Throwable unused2) {
            // Read failures leave the list empty
        } finally {
            if (sQLiteDatabase != null) {
                sQLiteDatabase.close();
            }
        }
        if (arrayList2 != null) {
            Iterator it = arrayList2.iterator();
            while (it.hasNext()) {
                PolicyForm policyForm = (PolicyForm) it.next();
                // Any save flag other than the MAIN value is treated as SD storage.
                if (policyForm.getSaveFlag() == StorageLocation.MAIN.getValue()) {
                    storageLocation = StorageLocation.MAIN;
                } else {
                    storageLocation = StorageLocation.SD;
                }
                String bookShelfFilePath = ContentPaths.getBookShelfFilePath(storageLocation, userId, policyForm.getBookId());
                // Books without an index file are skipped, so sync only targets complete
                // downloads.
                if (new BookIndexParser(bookShelfFilePath).hasIndexFile()) {
                    arrayList.add(bookShelfFilePath);
                }
            }
        }
        this.pendingUris = arrayList;
    }

    /**
     * Both sync items are enabled only when no sync is running and the user is registered. The
     * three cart items follow updateCartItem. toolbar must be set before this is called, because
     * its menu is read without a null check.
     */
    public void updateOptionMenu() {
        MenuItem menuItemFindItem;
        MenuItem menuItemFindItem2;
        MenuItem menuItemFindItem3;
        MenuItem menuItemFindItem4;
        MenuItem menuItemFindItem5;
        Menu menu = this.toolbar.getMenu();
        boolean zIsRunning = SyncAction.isRunning();
        Settings2 settings2 = Settings2.getInstance();
        if ((menuItemFindItem3 = menu.findItem(R.id.h_option_menu_download_sync)) != null) {
            if (!zIsRunning && settings2.getRegistState() == RegistrationState.REGISTERED) {
                menuItemFindItem3.setEnabled(true);
            } else {
                menuItemFindItem3.setEnabled(false);
            }
        }
        if ((menuItemFindItem2 = menu.findItem(R.id.h_option_menu_library_sync)) != null) {
            if (!zIsRunning && settings2.getRegistState() == RegistrationState.REGISTERED) {
                menuItemFindItem2.setEnabled(true);
            } else {
                menuItemFindItem2.setEnabled(false);
            }
        }
        if ((menuItemFindItem5 = menu.findItem(R.id.h_option_menu_store_cart)) != null) {
            updateCartItem(menuItemFindItem5);
        }
        if ((menuItemFindItem4 = menu.findItem(R.id.h_option_menu_download_cart)) != null) {
            updateCartItem(menuItemFindItem4);
        }
        if ((menuItemFindItem = menu.findItem(R.id.h_option_menu_library_cart)) != null) {
            updateCartItem(menuItemFindItem);
        }
    }

    /**
     * Launches the viewer, passing a parameter map that openBookReader fills; the launcher reads
     * "contentPath" from it. A non-zero launch result becomes a PDF-specific or general
     * ParseFailure, and any other throwable from the launch becomes a third code. Each
     * ParseFailure caught here resets pendingLaunch, dismisses the spinner, clears sessions and
     * cache, and shows a message chosen by its code.
     */
    protected void openViewer(ContentItem contentItem) {
        try {
            HashMap map = new HashMap();
            ViewerLauncher viewerLauncherOpenBookReader = AppActions.openBookReader(this, contentItem, map, this.hontoApp.getContentId(), this.hontoApp.getFreesheetId());
            // The spinner is dismissed before launching so it does not stay on screen behind the
            // viewer.
            dismissLoading();
            String strN = contentItem.getFormat();
            String str = (String) map.get("contentPath");
            try {
                if (viewerLauncherOpenBookReader.launch(this, 4, str, map) != 0L) {
                    if (StringUtils.equalsIgnoreCaseNonBlank(strN, "PDF")) {
                        throw new ParseFailure(34603523);
                    }
                    throw new ParseFailure(34603521);
                }
            } catch (ParseFailure e) {
                // Rethrown so that the generic Throwable catch below does not replace the specific
                // code.
                throw e;
            } catch (Throwable th) {
                throw new ParseFailure(34603522);
            }
        } catch (ParseFailure e) {
            this.pendingLaunch = false;
            dismissLoading();
            DownloadServiceClient.clearSessions();
            // The book ID goes into the error message when the item is known, and null otherwise.
            String strB = contentItem != null ? contentItem.getBookId() : null;
            int errorCode = e.getErrorCode();
            String strBuildErrorMessage;
            switch (errorCode) {
                case 34603523:
                    strBuildErrorMessage = AppStrings.getString(R.string.h_msg_fail_content_no_pdfviewer);
                    break;
                case 35651841:
                case 35652097:
                    strBuildErrorMessage = AppActions.buildErrorMessage(this, AppStrings.getString(R.string.h_msg_download_content_invalid_format), errorCode, strB);
                    break;
                case 35652609:
                    strBuildErrorMessage = AppStrings.getString(R.string.h_msg_fail_content_no_dpdfviewer);
                    break;
                default:
                    strBuildErrorMessage = AppActions.buildErrorMessage(this, AppStrings.getString(R.string.h_msg_fail_launch_viewer), errorCode, strB);
                    break;
            }
            Uri uri;
            // Missing PDF viewer: offer a link to install one
            if (e.getErrorCode() != 34603523) {
                uri = null;
            } else {
                uri = Uri.parse(AppStrings.getString(AppConstants.h_url_android_adobereader));
            }
            // Only the PDF-viewer code gets the two-button dialog: the first button opens the link
            // through UriViewClickListener, the second just closes it.
            if (uri != null) {
                String string = getString(R.string.h_dialog_btn_show);
                String string2 = getString(R.string.h_dialog_btn_after);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(strBuildErrorMessage);
                builder.setTitle(R.string.h_dialog_title);
                builder.setPositiveButton(string, new UriViewClickListener(this, uri));
                builder.setNegativeButton(string2, null);
                builder.setCancelable(false);
                CommonUtils.showWithKeyListener(builder, this.dismissKeyListener);
            } else {
                showMessageDialog(strBuildErrorMessage);
            }
            DownloadServiceClient.clearCache();
        }
    }

    /**
     * Loads SyncAction's static state (completion handler and flags, listener, context, target
     * paths) before start, because start reads what was set. The overlay is then refreshed to show
     * the new sync.
     */
    protected void startSync(int... iArr) {
        SyncAction.setCompletionHandler(this.syncHandler, this.syncFlags);
        SyncAction.setListener(this.syncListener);
        SyncAction.setContext(this);
        SyncAction.setTargetItems(this.pendingUris);
        SyncAction.start(iArr);
        SyncPopupWindow syncPopupWindow = this.viewerOverlay;
        if (syncPopupWindow != null) {
            syncPopupWindow.scheduleRefresh();
        }
    }

    @Override // android.app.Activity
    protected void onActivityResult(int i, int i2, Intent intent) {
        // Request 2 returns from the font download, 4 from the viewer and 6 from the viewer guide;
        // other request codes are ignored. For 2 and 6 the result code is not checked, so closing
        // the child screen any way continues the launch.
        boolean z;
        if (i != 2) {
            if (i != 4) {
                if (i == 6 && this.currentContent != null) {
                    // Returning from the guide hides that format's guide for good and saves it,
                    // then loads without the font guide. Other guide types leave the settings
                    // unchanged apart from the save.
                    this.pendingLaunch = true;
                    ContentItem contentItem = this.currentContent;
                    String strN = contentItem.getFormat();
                    Visibility visibility = Visibility.HIDE;
                    GuideType guideType = AppActions.getGuideType(strN);
                    Settings2 settings2 = Settings2.getInstance();
                    if (guideType == GuideType.GUIDEA) {
                        settings2.setViewerGuideA(visibility);
                    } else if (guideType == GuideType.GUIDEB) {
                        settings2.setViewerGuideB(visibility);
                    }
                    settings2.save();
                    startLoading(contentItem, false);
                    return;
                }
                return;
            }
            // The item is taken and cleared before finishLaunch so that a failure still leaves no
            // stale launch target. Settings are reloaded because the viewer may have changed them.
            ContentItem contentItem2 = this.currentContent;
            this.currentContent = null;
            this.hontoApp.clearLaunchParams();
            Settings2.getInstance().load();
            try {
                try {
                    DownloadServiceClient.clearSessions();
                    finishLaunch(contentItem2, i2);
                } catch (ParseFailure e) {
                    String strB = contentItem2 != null ? contentItem2.getBookId() : null;
                    showMessageDialog(AppActions.buildErrorMessage(this, getString(R.string.h_msg_fail_launch_viewer), e.getErrorCode(), strB));
                }
                return;
            } finally {
                // The cache is cleared on every return from the viewer, whether or not
                // finishLaunch threw.
                DownloadServiceClient.clearCache();
            }
        }
        ContentItem contentItem3 = this.currentContent;
        if (contentItem3 != null) {
            // After the font download, the guide takes precedence. Otherwise loading starts, with
            // the font guide flag set only when the FontGuide setting is UNHIDE.
            this.pendingLaunch = true;
            Settings2 settings22 = Settings2.getInstance();
            if (shouldShowGuide(contentItem3)) {
                openViewerGuide(contentItem3.getFormat());
                return;
            }
            if (settings22.getFontGuide() == FontGuideVisibility.UNHIDE) {
                z = true;
            } else {
                z = false;
            }
            startLoading(contentItem3, z);
        }
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        SyncPopupWindow syncPopupWindow = this.viewerOverlay;
        if (syncPopupWindow != null) {
            syncPopupWindow.dismissNow();
        }
        super.onDestroy();
    }

    @Override // android.app.Activity
    protected void onPause() {
        // The sync listener is detached so callbacks do not reach a paused screen, and
        // pendingLaunch is cleared so a launch can be started again after resume.
        SyncAction.setListener((SyncAction.OnSyncListener) null);
        SyncPopupWindow syncPopupWindow = this.viewerOverlay;
        if (syncPopupWindow != null) {
            syncPopupWindow.dismissNow();
        }
        this.pendingLaunch = false;
        super.onPause();
    }

    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
        // Some kinds drop any pending launch parameters and some leave them alone. The rest act on
        // them: a normal-viewer boot scheme launches the CONTENT_ID book, as a sample when
        // FREESHEET matches the YES flag and as a downloaded book otherwise. The parameters are
        // then cleared so they run only once.
        switch (this.activityKind) {
            case 134217915:
            case 268435665:
                this.hontoApp.clearLaunchParams();
                break;
            case 268435457:
            case 268435667:
                break;
            default:
                HashMap map = (HashMap) this.hontoApp.loadLaunchParams();
                String str = (String) map.get("SCHEME_TYPE");
                String str2 = (String) map.get("CONTENT_ID");
                String str3 = (String) map.get("FREESHEET");
                if (StringUtils.equalsIgnoreCaseNonBlank(str, BootSource.BOOT_NORMAL_VIEWER.getCodeString())) {
                    startLaunchTask(StringUtils.equalsIgnoreCaseNonBlank(str3, PurchaseFlag.YES.getValueText()) ? ContentItem.loadSampleBookDetail(this, str2) : ContentItem.loadDownloadedBookOrNull(this, str2));
                }
                this.hontoApp.clearLaunchParams();
                break;
        }
        this.viewerOverlay = null;
        // A fresh popup is bound to the current window on each resume, since onPause dismissed the
        // previous one.
        this.viewerOverlay = new SyncPopupWindow(getApplicationContext(), getWindow().getDecorView());
        // Posts one guide message per kind; the three kinds in the middle group post none.
        switch (this.activityKind) {
            case 16777409:
            case 117440673:
                this.messageHandler.sendEmptyMessage(ACTION_SHOW_GUIDB);
                break;
            case 134217908:
            case 268435665:
            case 268435667:
                break;
            case 268435457:
                this.messageHandler.sendEmptyMessage(ACTION_SHOW_GUIDC);
                break;
            default:
                this.messageHandler.sendEmptyMessage(ACTION_SHOW_GUIDA);
                break;
        }
        SyncAction.setListener(this.syncListener);
    }

    /**
     * A blank URL falls back to the top-page URL.
     */
    protected void openInBrowser(String str) {
        if (StringUtils.isBlank(str)) {
            str = getString(AppConstants.h_url_top);
        }
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance forward
        // instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * Maps the format to a guide page; formats with neither guide type get an empty URL. Request 6
     * brings control back to onActivityResult, which hides the guide and starts loading.
     */
    protected void openViewerGuide(String str) {
        Intent intent = new Intent(this, ViewerGuideActivity.class);
        intent.putExtra("ACTIVITY", this.activityKind);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        GuideType guideType = AppActions.getGuideType(str);
        String string;
        if (guideType == GuideType.GUIDEA) {
            string = AppStrings.getString(AppConstants.h_html_viewerguide_a);
        } else if (guideType != GuideType.GUIDEB) {
            string = "";
        } else {
            string = AppStrings.getString(AppConstants.h_html_viewerguide_b);
        }
        intent.putExtra("VIEWER_GUIDE_URL", string);
        startActivityForResult(intent, 6);
    }

    /**
     * When the default storage type is EXTERNAL, the store opens in the browser instead of
     * StoreActivity. The "URL" extra is added only for non-blank URLs.
     */
    protected void openStore(String str) {
        if (app.common.AppConstants.defaultStorage == StorageType.EXTERNAL) {
            openInBrowser(str);
            return;
        }
        Intent intent = new Intent(this, StoreActivity.class);
        if (!StringUtils.isBlank(str)) {
            intent.putExtra("URL", str);
        }
        intent.putExtra("ACTIVITY", this.activityKind);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * True only when the format maps to guide A or B and that guide's setting is VIEW. Any other
     * type yields false.
     */
    protected boolean shouldShowGuide(ContentItem contentItem) {
        String strN = contentItem.getFormat();
        Visibility visibility = Visibility.HIDE;
        Settings2 settings2 = Settings2.getInstance();
        GuideType guideType = AppActions.getGuideType(strN);
        return (guideType == GuideType.GUIDEA ? settings2.getViewerGuideA() : guideType == GuideType.GUIDEB ? settings2.getViewerGuideB() : Visibility.HIDE) == Visibility.VIEW;
    }

    /**
     * Shows and enables a cart item only when the cart URL string is non-blank; otherwise it is
     * hidden and disabled.
     */
    private void updateCartItem(MenuItem menuItem) {
        if (menuItem == null) {
            return;
        }
        if (StringUtils.isBlank(getString(AppConstants.h_url_store_cart))) {
            menuItem.setVisible(false);
            menuItem.setEnabled(false);
        } else {
            menuItem.setVisible(true);
            menuItem.setEnabled(true);
        }
    }

    @Override // jp.co.seldevex.eps.ebook_app.android.verify.ResultListener
    public void onResult(Integer num) {
        boolean z;
        ContentItem contentItem = this.currentContent;
        int iIntValue = num.intValue();
        if (iIntValue == 0) {
            if (AppActions.isBookFormat(contentItem.getFormat(), contentItem.getSubCategory()) && AppActions.isFontSetupRequired()) {
                openFontDownload();
                // pendingLaunch is cleared while the child screen is open; onActivityResult sets
                // it again on return.
                this.pendingLaunch = false;
                return;
            } else if (shouldShowGuide(contentItem)) {
                openViewerGuide(contentItem.getFormat());
                this.pendingLaunch = false;
                return;
            } else {
                startLoading(contentItem, false);
                return;
            }
        }
        DownloadServiceClient.clearSessions();
        this.pendingLaunch = false;
        String strB = contentItem.getBookId();
        switch (iIntValue) {
            case 24184066:
            case 24184067:
            case 24184068:
                z = true;
                break;
            default:
                z = false;
                break;
        }
        showMessageDialog(AppActions.buildErrorMessage(this, iIntValue == 34604033 ? AppStrings.getString(R.string.h_msg_fail_content_file_no_exist) : z ? AppStrings.getString(R.string.h_msg_fail_content_limitdate_over) : AppStrings.getString(R.string.h_msg_fail_launch_viewer), iIntValue, strB));
        DownloadServiceClient.clearCache();
    }

    /**
     * When the app-wide default is OFF, auto-sync is forced ON whatever the user setting. So with
     * that default OFF and the setting OFF, sync still starts. Nothing starts unless setSyncCodes
     * has given codes.
     */
    void loadBookshelfChecker() {
        Settings2 settings2 = Settings2.getInstance();
        ToggleState autoSync = app.common.AppConstants.defaultOnOff == OnOff.OFF ? ToggleState.ON : settings2.getAutoSync();
        int[] iArr = this.syncCodes;
        if (autoSync == ToggleState.ON && iArr != null) {
            startSync(iArr);
        }
    }

    /**
     * Skips everything while a waited-for code is active. If sync or download is busy, it shows
     * the spinner and passes control to BaseActivityRunnable on a new thread; otherwise it starts
     * the bookshelf sync directly.
     */
    protected void startSyncOrRefresh() {
        if (isWaitingForCodes()) {
            return;
        }
        if (isSyncRunning()) {
            showLoading();
            new Thread(new BaseActivityRunnable(this)).start();
        } else {
            loadBookshelfChecker();
        }
    }

    protected void dismissProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    protected void dismissLoading() {
        // Clearing the field matters: startLoading treats a non-null loadingDialog as a launch in
        // progress.
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
    }

    /**
     * Rejects a tap within 500 ms of the last accepted one. With an accepted tap at 1000 and a new
     * one at 1300 the gap is 300, so it returns false. A rejected tap does not move lastClickTime,
     * so the window counts from the last accepted tap. Math.abs also rejects taps right after the
     * clock moves backwards.
     */
    public boolean isNotDoubleTap() {
        long jCurrentTimeMillis = System.currentTimeMillis();
        long j = jCurrentTimeMillis - this.lastClickTime;
        if (Math.abs(j) < 500) {
            return false;
        }
        this.lastClickTime = jCurrentTimeMillis;
        return true;
    }

    /**
     * Records history, syncs unpurchased items through asyncLoadItem, then checks purchase access
     * for the format.
     */
    protected void finishLaunch(ContentItem contentItem, int i) throws ParseFailure {
        if (contentItem != null) {
            AppActions.recordHistory(this, contentItem.getPurchaseFlag(), contentItem.getBookId());
            if (contentItem.getPurchaseFlag() == PurchaseFlag.NO) {
                asyncLoadItem(contentItem, false, false);
            }
            AppActions.checkPurchaseAccess(this, contentItem.getFormat(), contentItem.getSubCategory());
        }
        // A non-zero low word is the viewer's error code
        if ((i & 0xffff) != 0) {
            throw new ParseFailure(0x3000000 | i);
        }
    }

    protected boolean isSyncRunning() {
        // True if either the sync action or the download service is busy.
        return SyncAction.isRunning() || DownloadServiceClient.isBusy();
    }

    protected void sendRefreshMessage() {
        this.messageHandler.sendEmptyMessage(ACTION_REFRESH);
    }

    protected void showLoading() {
        // Creates the spinner only once; repeat calls while it is showing do nothing.
        if (this.loadingDialog == null) {
            this.loadingDialog = new ProgressSpinnerDialog(this);
            this.loadingDialog.setCancelable(false);
            this.loadingDialog.setOnKeyListener(this.dismissKeyListener);
            this.loadingDialog.show();
        }
    }

    /**
     * Returns without loading, clearing pendingLaunch, when a spinner is already showing or the
     * item is null. Otherwise it shows the spinner and loads on a new thread through
     * ItemLoadRunnable, passing z as the font-guide flag.
     */
    protected void startLoading(ContentItem contentItem, boolean z) {
        if (this.loadingDialog != null) {
            this.pendingLaunch = false;
            return;
        }
        if (contentItem == null) {
            this.pendingLaunch = false;
            return;
        }
        showLoading();
        new Thread(new ItemLoadRunnable(this, contentItem, z)).start();
    }

    protected void refreshOverlayView() {
        SyncPopupWindow syncPopupWindow = this.viewerOverlay;
        if (syncPopupWindow != null) {
            syncPopupWindow.requestRefresh();
        }
    }

    protected void openFontDownload() {
        Intent intent = new Intent(this, DownloadShueitaiFontActivity.class);
        intent.putExtra("ACTIVITY", this.activityKind);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, 2);
    }

    /**
     * Copies the codes the same way setSyncCodes does; null turns off isWaitingForCodes.
     */
    protected void setWaitCodes(int... iArr) {
        if (iArr == null) {
            this.waitCodes = null;
            return;
        }
        int[] iArr2 = new int[iArr.length];
        this.waitCodes = iArr2;
        System.arraycopy(iArr, 0, iArr2, 0, iArr2.length);
    }

    /**
     * Enter and the four D-pad arrows count as navigation. Any other key is dispatched through the
     * superclass handler, skipping this class's override, and its handled result is returned.
     */
    protected boolean isNavigationKey(KeyEvent keyEvent) {
        int keyCode = keyEvent.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return true;
            default:
                return super.dispatchKeyEvent(keyEvent);
        }
    }

    public void setTitleText(CharSequence charSequence) {
        if (this.titleView != null) {
            this.titleView.setText(charSequence);
        }
    }

    protected void setSyncCodes(int... iArr) {
        if (iArr == null) {
            this.syncCodes = null;
            return;
        }
        // Copied so that later changes to the caller's array do not affect what loadBookshelfChecker
        // starts. Null disables the sync.
        int[] iArr2 = new int[iArr.length];
        this.syncCodes = iArr2;
        System.arraycopy(iArr, 0, iArr2, 0, iArr2.length);
    }

    protected void startLaunchTask(ContentItem contentItem) {
        if (this.pendingLaunch) {
            return;
        }
        this.pendingLaunch = true;
        this.currentContent = contentItem;
        this.loadTask = new VerifyTask(this, this);
        this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this.currentContent);
    }

    @Override // android.app.Activity
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // D-pad up, down and center are consumed on both press and release, so the superclass
        // never sees them.
        int keyCode = keyEvent.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            return true;
        }
        if (keyCode != KeyEvent.KEYCODE_MENU) {
            return super.dispatchKeyEvent(keyEvent);
        }
        // Menu key toggles the toolbar overflow menu on key up
        if (keyEvent.getAction() != KeyEvent.ACTION_UP) {
            // Every menu key event is consumed, even when no toolbar is set or the overflow cannot
            // be shown.
            return true;
        }
        Toolbar toolbar = this.toolbar;
        if (toolbar == null) {
            return true;
        }
        if (!toolbar.canShowOverflowMenu()) {
            return true;
        }
        if (this.toolbar.isOverflowMenuShowing()) {
            return this.toolbar.hideOverflowMenu();
        }
        return this.toolbar.showOverflowMenu();
    }

    @Override // androidx.appcompat.app.AppCompatActivity, android.app.Activity
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Downloads are stopped and launch state reset each time the activity is created, so a new
        // instance starts with no dialog and no pending launch.
        DownloadServiceClient.stopDownloads();
        this.hontoApp = (HontoApplication) getApplication();
        this.progressDialog = null;
        this.loadingDialog = null;
        this.pendingLaunch = false;
        this.currentContent = null;
    }

    @Override // android.app.Activity
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override // androidx.appcompat.app.AppCompatActivity, android.app.Activity
    protected void onRestoreInstanceState(Bundle bundle) {
        // When the activity is recreated from saved state, app-wide setup runs again: initialize,
        // set the content and freesheet IDs later used by openViewer, reset SyncAction, bind both
        // services, then reload settings.
        super.onRestoreInstanceState(bundle);
        AppActions.initializeApp(getApplicationContext());
        this.hontoApp.setContentId(AppStrings.getMasterKeyBook());
        this.hontoApp.setFreesheetId(AppStrings.getMasterKeyComic());
        SyncAction.reset();
        this.hontoApp.bindDownloadService();
        this.hontoApp.bindMigrationService();
        Settings2.getInstance().load();
    }

    @Override // android.app.Activity
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    @Override // android.app.Activity
    protected void onStop() {
        super.onStop();
    }

    public void setVolumeCount(int i) {
        if (this.volumeCountView != null) {
            // Formats the count with the volume suffix, so 3 shows "3冊", and makes the view
            // visible.
            this.volumeCountView.setText(String.format("%1$s冊", Integer.valueOf(i)));
            this.volumeCountView.setVisibility(View.VISIBLE);
        }
    }

    public void setVolumeVisibility(int i) {
        if (this.volumeCountView != null) {
            this.volumeCountView.setVisibility(i);
        }
    }

    /**
     * Non-cancelable dialog with only an OK button; keys are handled by the shared
     * dismissKeyListener.
     */
    protected void showMessageDialog(String str) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(str);
        builder.setTitle(R.string.h_dialog_title);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setCancelable(false);
        CommonUtils.showWithKeyListener(builder, this.dismissKeyListener);
    }

    protected void showProgressDialog(String str) {
        this.progressDialog = new ProgressDialog(this);
        // Style 0 is the spinner style. The new dialog replaces the field reference, which
        // dismissProgress later uses.
        this.progressDialog.setProgressStyle(0);
        this.progressDialog.setMessage(str);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setOnKeyListener(this.dismissKeyListener);
        this.progressDialog.show();
    }

    /**
     * The OK button gets a listener built from handler and the code i. There is no cancel button,
     * and the dialog cannot be cancelled.
     */
    public void showConfirmDialog(String str, int i, Handler handler) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(str);
        builder.setTitle(R.string.h_dialog_title);
        builder.setPositiveButton(android.R.string.ok, new MessageSendClickListener(this, handler, i));
        builder.setCancelable(false);
        CommonUtils.showWithKeyListener(builder, this.dismissKeyListener);
    }
}
