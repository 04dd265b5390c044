package jp.co.seldevex.dnpiv.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowMetrics;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.seldevex.dnpiv.activity.pagelink.PageLinkUtils;
import jp.co.seldevex.dnpiv.view.AutoInvisibleImageView;
import jp.co.seldevex.dnpiv.view.BalloonView;
import jp.co.seldevex.dnpiv.view.CancelListener;
import jp.co.seldevex.dnpiv.view.SplashCancelListener;
import jp.co.seldevex.dnpiv.view.DisplaySettingMenuView;
import jp.co.seldevex.dnpiv.view.PageTurningSettingMenuView;
import jp.co.seldevex.dnpiv.view.ContinuousPlayListener;
import jp.co.seldevex.dnpiv.view.DisplaySettingMenuListener;
import jp.co.seldevex.dnpiv.view.StoreInductionListener;
import jp.co.seldevex.dnpiv.view.PopupView;
import jp.co.seldevex.dnpiv.view.BalloonCloseListener;
import jp.co.seldevex.dnpiv.view.ScreenEffectListener;
import jp.co.seldevex.dnpiv.view.ScreenEffectSettingMenuView;
import jp.co.seldevex.dnpiv.view.ScreenSettingMenuView;
import jp.co.seldevex.dnpiv.view.SoundPlayerView;
import jp.co.seldevex.dnpiv.view.PageTurningSettingMenuListener;
import jp.co.seldevex.dnpiv.view.SplashView;
import jp.co.seldevex.dnpiv.view.ContentSettings;
import jp.co.seldevex.dnpiv.view.StoreInductionView;
import jp.co.seldevex.dnpiv.view.SyncView;
import jp.co.seldevex.dnpiv.view.ScreenSettingMenuListener;
import jp.co.seldevex.dnpiv.view.brightness.BrightnessControl;
import jp.co.seldevex.dnpiv.view.viewerinfo.ViewerInfo;
import jp.co.seldevex.dnpiv.view.viewerinfo.ViewerInfoFactory;
import jp.co.seldevex.dnpiv.view.link.LinkMatcher;
import jp.co.seldevex.dnpiv.view.link.LinkNode;
import jp.co.seldevex.dnpiv.view.mainmenu.DownloadProgressView;
import jp.co.seldevex.dnpiv.view.mainmenu.HistoryState;
import jp.co.seldevex.dnpiv.view.mainmenu.MainMenuBottomView;
import jp.co.seldevex.dnpiv.view.mainmenu.MainMenuListener;
import jp.co.seldevex.dnpiv.view.railbar.RailBarListener;
import jp.co.seldevex.dnpiv.view.railbar.RailBarView;
import jp.co.seldevex.dnpiv.view.taparea.TapAreaController;
import jp.co.seldevex.dnpiv.view.viewpager.BookPageInfo;
import jp.co.seldevex.dnpiv.view.viewpager.BookPagerAdapter;
import jp.co.seldevex.dnpiv.view.viewpager.CustomViewPager;
import jp.co.seldevex.dnpiv.view.viewpager.PageChangeListener;
import jp.co.seldevex.dnpiv.view.viewpager.ViewPagerEx;
import jp.co.seldevex.eps.ebook_app.android.db.StorageUtils;
import jp.co.seldevex.eps.ebook_app.service.DownloadListener;
import jp.co.seldevex.eps.ebook_app.service.DownloadManager;
import jp.co.seldevex.eps.ebook_app.service.DownloadProgress;
import jp.co.seldevex.eps.ebook_app.service.download.DownloadResult;
import jp.co.seldevex.eps.ebook_app.service.download.ProgressListener;
import jp.co.seldevex.eps.ebook_app.service.info.BookInfo;
import jp.co.seldevex.typesetting.bridgedifference.DifViewerManager;
import jp.co.seldevex.typesetting.bridgedifference.IDifViewer;
import jp.co.seldevex.typesetting.bridgedifference.common.BridgeDifferenceDefine;
import jp.co.seldevex.typesetting.bridgedifference.common.api.DifPageStructureInfo;
import jp.co.seldevex.typesetting.bridgedifference.common.api.IntEx;
import jp.co.seldevex.typesetting.bridgedifference.common.api.StringEx;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifBookMeta;
import jp.co.seldevex.typesetting.bridgedifference.common.xml.DifPageMeta;
import app.download.helper.ContentStore;
import app.book.local.Highlight;
import app.book.local.LocalMarker;
import app.book.local.Memo;
import app.mylist.sync.SyncTask;
import app.format.EbookFormat;
import app.format.SampleMode;
import app.common.BoolFlag;
import app.common.DownloadState;
import app.common.PurchaseFlag;
import app.common.ReservedHolderTwo;
import app.common.StorageLocation;
import app.common.TestMode;
import app.db.util.AppUtils;
import app.history.HistoryStore;
import app.http.request.NameValuePair;
import app.reader.ids.BackgroundResources;
import app.reader.ids.LayoutRes;
import app.reader.ids.MenuIds;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;
import app.reader.ids.StyleIds;
import app.reader.ids.Styles;
import app.util.CommonUtils;
import app.view.Visibility;
import app.view.NavigationSource;
import app.view.SwitchState;
import app.view.ViewSettings;
import app.viewer.settings.ContentInfo;
import app.viewer.settings.SearchResultStore;
import app.viewer.settings.ViewerSetting;
import app.media.PopupLoader;
import app.media.VideoLauncher;
import app.diff.marker.AnnotationManager;
import app.diff.marker.AnnotationService;
import app.diff.marker.BookmarkColors;
import app.diff.marker.CommentColors;
import app.pageloader.LayoutMode;
import app.pageloader.PageIndex;
import app.pageloader.PageViewListener;
import jp.co.seldevex.eps.ebook_app.android.view.ToastNotifier;

public class PageViewActivity extends PageViewBaseActivity implements DownloadListener, ProgressListener, PageViewListener, SplashCancelListener, MainMenuListener, RailBarListener, PageChangeListener, StoreInductionListener, CancelListener, LinkMatcher, BalloonCloseListener, ContinuousPlayListener, DisplaySettingMenuListener, ScreenSettingMenuListener, ScreenEffectListener, PageTurningSettingMenuListener {

    // 同期完了時のロック用
    final Object syncLock = new Object();

    SplashView splashView = null;
    SyncView syncView = null;

    CustomViewPager viewPager = null;
    DownloadProgressView downloadProgressView = null;
    MainMenuBottomView mainMenuBottomView = null;
    private ImageView commentIcon = null;
    ImageView bookmarkIcon = null;
    SoundPlayerView soundPlayerView = null;
    AutoInvisibleImageView directionLeftView = null;
    AutoInvisibleImageView directionRightView = null;
    AutoInvisibleImageView directionBottomView = null;
    /**
     * Set up against the brightness layer each time the screen effect menu opens in
     * onScreenEffectSelected.
     */
    private final BrightnessControl brightnessHelper = new BrightnessControl();
    View brightnessLayer = null;
    RailBarView railBarView = null;
    private View moveToPageSummary = null;
    PopupView linkPopupView = null;
    StoreInductionView storeInductionView = null;
    AlertDialog currentDialog = null;
    BalloonView balloonView = null;
    DisplaySettingMenuView displaySettingMenu = null;
    ScreenSettingMenuView screenSettingMenu = null;
    ScreenEffectSettingMenuView screenEffectSettingMenu = null;
    PageTurningSettingMenuView pageTurningSettingMenu = null;
    /**
     * Its setupViews runs each time the page turning menu opens.
     */
    private TapAreaController tapAreaHelper = new TapAreaController();

    /** ツールバー */
    Toolbar toolbar = null;

    /**
     * The load thread started by startDownloadSync; it is only replaced when it is null or no
     * longer alive.
     */
    Thread syncThread = null;           // 同期用スレッド
    /**
     * Set by onCancelRequested and read before each long step of bootViewer, in runErrorCheck and
     * in startDownloadSync, so a cancel takes effect at the next check instead of in the middle of
     * a step.
     */
    boolean exiting = false;            // 終了要求有無
    /**
     * Stays true until bootViewer has read the metadata, page list and chapters; onCancelRequested
     * acts only while it is true, so once those are read a cancel from the splash no longer stops
     * anything.
     */
    boolean bootPending = true;
    /**
     * Gates the page view screen name in setSplashVisibility and the relayout in
     * onConfigurationChanged; onCreate resets it to false.
     */
    boolean pageViewShown = false;      // ページビュー表示状態
    /**
     * Tells whether the last progress report reached 100 percent; it is copied into the
     * "contentDownloaded" extra and keeps notifyAuthError from showing offline toasts once the
     * content is there.
     */
    boolean contentDownloaded = false;  // コンテンツ取得済かどうか
    /**
     * Together with lastDownloadState it lets onProgress start the sync on an offline report only
     * when the previous state was NON or DOWNLOAD_PRETREATMENT, that is, when no download had
     * started yet.
     */
    private DownloadState downloadState = DownloadState.NON;
    private DownloadState lastDownloadState = DownloadState.NON;
    private LinkNode linkTarget = null;
    /**
     * When false, bootViewer cancels the download and reports the limit date message instead of
     * reading metadata.
     */
    boolean limitDateOk = true;         // 閲覧期限内かどうか
    /**
     * Plain code of the last DownloadResult, kept by onResult; bootViewer checks it against three
     * codes that select the locked file message, and one preview type code makes onResult post the
     * 65535 message at once.
     */
    int previewErrorCode = 0;           // プレビューエラーコード
    /**
     * The result's error code, or its plain code when the error code is 0; notifyAuthError,
     * bootViewer and the 4210 sync message read it.
     */
    int errorCode = 0;                  // エラーコード
    /**
     * Set by onCompleted; once true, notifyAuthError no longer shows the offline toast for a
     * detail of 0.
     */
    boolean offlineNotified = false;
    private String shopId = "";         // ショップID
    String contentPath = "";            // コンテンツルート
    private String tempPath = "";       // 一時フォルダ
    private String userId = "";         // ユーザーID
    String bookId = "";                 // コンテンツID
    String continuationId = "";         // 継続ID
    String deviceId = "";               // デバイス
    private String beforeDeviceId = ""; // 変更前デバイス
    String deviceType = "";             // デバイスタイプ
    String appPassword = "";            // 認証パスワード
    String appId = "";                  // アプリID
    private int testMode = TestMode.NON.getCode();  // テストモード
    String viewerFormat = "";           // コンテンツ形式
    int sampleFlag = PurchaseFlag.PURCHASE.getValue();  // 購入フラグ
    /**
     * Compared ignoring case with SampleMode.NO. When equal, store induction, the cart item and
     * the cid parameter on web links are used; otherwise bootViewer overwrites the title extras
     * from the book metadata. onCreate replaces a missing extra with an empty string, not with
     * this initial value.
     */
    String previewMode = SampleMode.NO.getValue();  // サンプルモード
    private String authItemDownloadUrl = "";        // 権限ダウンロードURL
    /**
     * Read from the intent in onCreate; a value of 2 sets the download bar to 0 of 0 before any
     * progress arrives.
     */
    private int downloadMode = 1;       // ダウンロードモード
    /**
     * The field starts as USER_MEMORY, but onCreate falls back to SD when the extra is missing;
     * with SD on Android R or later, setRailBarVisibility swaps the rail bar for the move-to-page
     * summary.
     */
    int saveMemory = StorageLocation.USER_MEMORY.getValue(); // ダウンロード先
    /**
     * Passed to ViewerInfo under flag key 2 in bootViewer, next to the searchable flag under key
     * 1.
     */
    boolean noSync = false;             // 同期なしかどうか
    String logFolderPath = "";          // ログルート
    /**
     * A non-blank URL, together with previewMode equal to SampleMode.NO, enables the store
     * induction screen and the cart menu item.
     */
    String storeInductionUrl = "";      // 誘導ストアURL
    String settingUserId = "";          // ユーザーID（設定値）
    private String userAgent = "";      // ユーザーエージェント
    private boolean sendUsageHistory = false; // 履歴送信有無
    boolean errorCheck = false;         // エラー情報表示有無
    private boolean clearCache = false; // キャッシュクリア有無
    private int purchaseFlag = BoolFlag.TRUE.getCode(); // 購入要否
    private boolean isImportBook = false;    // 外部取り込み本かどうか
    String helpUrl = "";                // ヘルプURL
    /**
     * Holds defaults until bootViewer fills it through AppUtils.fetchBookMeta; bind position,
     * orientation, content type and the chapter jump flag are read from it afterwards.
     */
    DifBookMeta bookMeta = new DifBookMeta();
    int totalPageCount = 0;             // 総ページ数
    int firstPageIndex = 0;             // 最初のページインデックス
    /**
     * Page number of the tail page, which bootViewer uses to fall back to the first page when the
     * saved position lies beyond it.
     */
    int lastPageIndex = 0;              // 最後のページインデックス
    /**
     * Both paddings are captured in onCreate from the layout before anything changes them, so
     * updatePagerPadding and updateBookmarkIcon add the top inset to the original value instead of
     * stacking insets on every call.
     */
    int bookmarkPaddingTop = 0;         // 余白を考慮したブックマークのTopパディング
    int bookmarkPaddingEnd = 0;         // 余白を考慮したブックマークのEndパディング
    /**
     * The page or spread the pager currently shows, refreshed from getCurrentPageItem on
     * selection, moves and restores. It is null until the pager has pages, which
     * restorePagePosition checks for; updatePageInfo and the icon updates read it.
     */
    volatile BookPageInfo currentPageInfo = null;
    /**
     * Set from setPageRect; on a two-page spread it picks which side counts as the primary page
     * for bookmarks, comments and the recorded position.
     */
    volatile boolean isPageForward = true;
    /**
     * Set by setInteractive and passed on to setInitialPosition in setPageRect.
     */
    private volatile boolean pendingInitialPosition = false;    // 初回のシーク位置設定
    /**
     * The offset shown before the last recorded jump; onHistoryChanged moves there, and moveToPage
     * then overwrites it with the offset it left, so the history button goes back and forth
     * between two positions.
     */
    String historyOffset = "";
    private SyncTask syncTask = null;
    /**
     * Set by onCancel and cleared by startSyncFromMenu; while set, onSyncFinished shows the
     * cancelled text whatever code arrives.
     */
    boolean syncCancelled = false;
    /**
     * Both lists are cleared by bootViewer before being refilled, so a repeated boot does not
     * append duplicates.
     */
    List pageOffsets = new ArrayList<>();
    List chapterList = new ArrayList<>();

    /** コンテンツダウンロードサービス */
    DownloadManager ebookService = null;

    /**
     * Both are created in initRichControllers and may be null before it runs, which is why several
     * callers check inductionController for null.
     */
    PopupLoader inductionController = null; // 誘導表示制御クラス
    VideoLauncher movieController = null;   // ムービー表示制御クラス
    /**
     * True until the first startDownloadSync; after that, calls only post the sync message.
     */
    private boolean firstSync = true;   // 初回同期
    /**
     * While true the toolbar stays hidden, the back key does nothing, arrow and volume keys go to
     * the base handler and configuration changes do not relayout the pages.
     */
    boolean restricted = false;         // 制限がかかっているかどうか
    /**
     * bootViewer sets 65535 when it posts an error while another error dialog is showing;
     * runErrorCheck resets it to 0.
     */
    int errorState = 0;
    /**
     * Filled by bootViewer when the version check fails while an error dialog is showing, in place
     * of posting the 65535 message; the initial code is the same value sendFinishMessage passes as
     * arg1.
     */
    Object pendingResult = null;
    int pendingResultCode = 4325376;

    private ReservedHolderTwo settingsProvider = null;

    /** ハンドラ */
    final PageViewHandler uiHandler = new PageViewHandler(this);
    /**
     * Passed to each SyncTask as its progress handler.
     */
    private final PageViewProgressHandler handlerCallback = new PageViewProgressHandler(this);

    /** エラーダイアログ表示有無 */
    boolean errorDialogShown = false;

    /** バー */
    boolean barsVisible = false; // フルスクリーン解除状態
    /**
     * When true, hideBars sets only the layout flags and leaves the system bars visible; each
     * settings menu close resets it to false before calling hideBars.
     */
    boolean fullScreen = false;

    /**
     * One listener for all toolbar menu items, registered in onCreate.
     */
    private final Toolbar.OnMenuItemClickListener toolbarMenuListener = new PageViewMenuListener(this);

    /**
     * ツールバーにタイトル・著者・出版社を設定する。
     */
    static void setToolbarTitle(PageViewActivity activity) {
        // Missing extras become empty strings, so with author "A" and no publisher the subtitle
        // reads "A/", and with neither it reads "/". For books not in SampleMode.NO, bootViewer
        // fills these extras from the metadata first.
        String title = activity.getIntent().getStringExtra("contentTitle");
        String titleText = title == null ? "" : title;
        String author = activity.getIntent().getStringExtra("contentAuthor");
        String authorText = author == null ? "" : author;
        String publisher = activity.getIntent().getStringExtra("contentPublisher");
        String publisherText = publisher != null ? publisher : "";
        activity.toolbar.setTitle(titleText);
        activity.toolbar.setSubtitle(String.format("%s/%s", authorText, publisherText));
    }

    /**
     * 見開き両ページのブックマークを削除する。
     */
    static void deleteSpreadBookmarks(PageViewActivity activity) {
        // Looks up bookmarks at both pages of the spread; on a single page the second offset is
        // empty.
        DifPageStructureInfo firstPage = activity.currentPageInfo.getFirstStructure();
        DifPageStructureInfo secondPage = activity.currentPageInfo.getSecondStructure();
        boolean hasPair = activity.currentPageInfo.hasTwoPages();
        String firstOffset = firstPage.getOffset();
        String secondOffset = hasPair ? secondPage.getOffset() : "";
        ArrayList bookmarks = ContentStore.findEntries(firstOffset);
        ArrayList pairBookmarks = ContentStore.findEntries(secondOffset);
        int status = 0;
        // Only the first entry found at each offset is deleted.
        Highlight bookmark = (Highlight) bookmarks.get(0);
        Highlight pairBookmark = (Highlight) pairBookmarks.get(0);
        // Both pages must carry a bookmark; otherwise nothing is deleted and status becomes
        // 4333824, which the dialog shows.
        if (bookmark != null && pairBookmark != null) {
            // The pair is deleted only after the first delete succeeds, and the first non-zero
            // result is reported; a failure on the second leaves the first already deleted.
            int result = ContentStore.deleteBookmark(bookmark);
            if (result == 0) {
                result = ContentStore.deleteBookmark(pairBookmark);
                if (result != 0) {
                    status = result;
                }
            } else {
                status = result;
            }
        } else {
            status = 4333824;
        }
        if (status != 0) {
            activity.showOkDialog(
                    PageLinkUtils.formatLabel(activity.getString(StringRes.v_dnpiv_bookmark_err_del), status));
        } else {
            // Success hides the bookmark icon and refreshes the toolbar so its bookmark item
            // switches to the off icon.
            activity.bookmarkIcon.setVisibility(View.GONE);
            activity.updateToolbarMenu();
        }
    }

    /**
     * 誘導表示・音声・ムービーの制御クラスを初期化する。
     */
    static void initRichControllers(PageViewActivity activity) {
        (activity.inductionController = new PopupLoader(activity.getApplicationContext()))
                .attach(activity.linkPopupView);
        // Reads bookMeta, so before bootViewer has filled it the default metadata decides; content
        // types 3 and 4 start the sound player's polling.
        activity.soundPlayerView.initPlayer(activity.getApplicationContext());
        if (activity.bookMeta.getContentType() == 3 || activity.bookMeta.getContentType() == 4) {
            activity.soundPlayerView.startPolling();
        }
        (activity.movieController = new VideoLauncher(activity.getApplicationContext())).reset();
    }

    static void showInduction(PageViewActivity activity) {
        // Bars are hidden before the induction popup shows, and updateToolbarMenu keeps them
        // hidden while it is showing.
        activity.setBarsVisibility(View.GONE);
        activity.inductionController.show();
    }

    /**
     * 音声を再生し、失敗した場合はエラーを表示する。
     */
    static void playSoundLink(PageViewActivity activity) {
        // A zero result means playback started and nothing is shown.
        int result = activity.soundPlayerView.startPlayback();
        if (result != 0) {
            // Maps the result to a message: 4370704 and 4370688 to 4370691 give the sound play
            // error, 4370720 the pause error, 4370736 the stop error and any other code the
            // general rich content error. For example 4370690 ends in the play message with
            // 4370690 formatted into it.
            int messageId;
            if (result != 4370704) {
                if (result == 4370720) {
                    messageId = StringRes.v_dnpiv_err_sound_pause;
                } else if (result == 4370736) {
                    messageId = StringRes.v_dnpiv_err_sound_stop;
                } else {
                    switch (result) {
                        case 4370688:
                        case 4370689:
                        case 4370690:
                        case 4370691:
                            messageId = StringRes.v_dnpiv_err_sound_play;
                            break;
                        default:
                            messageId = StringRes.v_dnpiv_err_rich_play;
                            break;
                    }
                }
            } else {
                messageId = StringRes.v_dnpiv_err_sound_play;
            }
            activity.showOkDialog(
                    PageLinkUtils.formatLabel(activity.getResources().getString(messageId), result));
        }
    }

    /**
     * ムービーを再生し、失敗した場合はエラーを表示する。
     */
    static void playMovieLink(PageViewActivity activity) {
        // Same pattern as playSoundLink: 4370944 selects the movie_not_app message, 4370945 the
        // movie play error and any other non-zero code the rich content error, each shown with its
        // code.
        int result = activity.movieController.launchVideo();
        if (result != 0) {
            int messageId;
            switch (result) {
                case 4370944:
                    messageId = StringRes.v_dnpiv_err_movie_not_app;
                    break;
                case 4370945:
                    messageId = StringRes.v_dnpiv_err_movie_play;
                    break;
                default:
                    messageId = StringRes.v_dnpiv_err_rich_play;
                    break;
            }
            activity.showOkDialog(
                    PageLinkUtils.formatLabel(activity.getResources().getString(messageId), result));
        }
    }

    /**
     * Picks the layout and sets the swipe direction as a side effect: landscape with the reader
     * config OFF gives mode 2, otherwise fixed mode gives mode 3 with vertical swiping, and
     * anything else mode 1; modes 1 and 2 swipe horizontally. A caller that builds a LayoutMode
     * itself leaves the pager orientation unchanged.
     */
    final LayoutMode computePageViewMode() {
        LayoutMode ret;
        ((BookPagerAdapter) this.viewPager.getAdapter()).getDisplayMode();

        // 横画面で2分割表示がオフの場合
        if (ViewSettings.getConfigOrientation(this) == Configuration.ORIENTATION_LANDSCAPE
        && ContentStore.getReaderConfig() == SwitchState.OFF) {
            ret = new LayoutMode(2);
        } else {
            if (PageLinkUtils.isFixedMode(this)) {
                ret = new LayoutMode(3);
                this.viewPager.setOrientation(LinearLayout.VERTICAL); // 縦方向スワイプ
                return ret;
            }
            ret = new LayoutMode(1);
        }
        this.viewPager.setOrientation(LinearLayout.HORIZONTAL); // 横方向スワイプ
        return ret;
    }

    /**
     * コンテンツのメッセージを表示する。
     */
    static void showDisplayMessage(PageViewActivity activity) {
        // Shows the message only when the per-content setting, loaded from contentPath, is VIEW
        // and the metadata message is not blank.
        String message = activity.bookMeta.getMessage();
        ContentInfo displaySetting = new ContentInfo(activity.contentPath);
        displaySetting.load();
        if (displaySetting.getDisplayMode() == Visibility.VIEW && !AppUtils.isBlank(message)) {
            View view = LayoutInflater.from(activity).inflate(LayoutRes.v_dnpiv_display_message, null);
            Dialog dialog = new Dialog(activity, Styles.v_dnpiv_style_display_message);
            dialog.setTitle("");
            dialog.setContentView(view);
            WebView webView = (WebView) view.findViewById(ResourceIds.v_dnpiv_display_message_web_view);
            // The WebView background is made transparent and the message is loaded as HTML with no
            // base URL.
            webView.setBackgroundColor(0);
            webView.loadDataWithBaseURL(null, message, "text/html", "UTF-8", null);
            // The dismiss listener receives the check box, the loaded settings, the dialog and the
            // WebView together.
            CheckBox checkBox = (CheckBox) view.findViewById(ResourceIds.v_dnpiv_display_message_checkbox);
            ((Button) view.findViewById(ResourceIds.v_dnpiv_display_message_button))
                    .setOnClickListener(new WebViewDismissListener(activity, checkBox, displaySetting, dialog, webView));
            dialog.show();
        }
    }

    /**
     * メモリ不足による表示失敗のダイアログを表示する。
     */
    static void showFailedDisplayDialog(PageViewActivity activity) {
        // Makes the part of the message that matches the link pattern clickable.
        HelpLinkSpan span = new HelpLinkSpan(activity);
        String text = activity.getString(StringRes.v_dnpiv_err_diplay_by_memory);
        Matcher matcher = Pattern.compile(activity.getString(StringRes.v_dnpiv_link_err_diplay_by_memory))
                .matcher(text);
        int start;
        int end;
        // Without a match start and end are both 0, so the span is empty and the text shows with
        // no link.
        if (matcher.find()) {
            start = matcher.start();
            end = matcher.end();
        } else {
            end = 0;
            start = 0;
        }
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(span, start, end, 18);
        // Inflated with the parent only for its layout parameters and not attached, since the
        // dialog takes the view.
        View view = activity.getLayoutInflater()
                .inflate(LayoutRes.v_dnpiv_dialog_failed_display,
                (ViewGroup) activity.findViewById(ResourceIds.v_dnpiv_layout_failed_display), false);
        TextView textView = (TextView) view.findViewById(ResourceIds.v_dnpiv_text_failed_display);
        textView.setText(spannable);
        // LinkMovementMethod routes taps in the text view to the span; without it taps would not
        // reach the link.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        builder.setTitle(StringRes.v_dnpiv_app_name);
        builder.setPositiveButton(StringRes.v_dnpiv_dialog_btn_ok, new SendDialogDismissClickListener(activity));
        // Not cancelable, so only the OK button closes it.
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * ページビューを更新する。
     * ビューのレイアウト変更後など画面を再表示させる場合に呼び出す。
     */
    private void refreshPageView() {
        // 明るさを設定
        BrightnessControl.applyBrightness(brightnessLayer);
        // Brightness and rail bar are refreshed before the pages, relayoutPages then posts a
        // delayed rebuild, and the current item is shown at once without waiting for that rebuild.
        railBarView.setTranslate();
        // ページの更新
        this.viewPager.notifyCurrentItem();
        this.relayoutPages();
        ViewPagerEx vp = this.viewPager;
        ((BookPagerAdapter) vp.getAdapter()).showPage(vp.getCurrentItem());
    }

    /**
     * 画面表示領域の大きさを算出する
     */
    final void updateDisplayInsets() {
        // The visible frame's top is stored through setLeftMargin; the pre-P branch below reads it
        // back with getLeftMargin.
        Rect viewFrame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(viewFrame);
        int statusBarHeight = viewFrame.top;
        ViewSettings.getInstance().setLeftMargin(statusBarHeight);

        // Computes the usable screen size and stores it with setScreenSize.
        Point display = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            int rotation = defaultDisplay.getRotation();

            Point fullSize = new Point(0, 0);
            // On R and later the size comes from the current window metrics, before that from the
            // display's real size, which includes the system bars.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowMetrics windowMetrics = getWindowManager().getCurrentWindowMetrics();
                fullSize.set(
                        windowMetrics.getBounds().width(),
                        windowMetrics.getBounds().height()
                );
            } else {
                getWindowManager().getDefaultDisplay().getRealSize(fullSize);
            }

            // 表示領域のサイズを取得
            Rect windowFrame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(windowFrame);

            ViewerSetting viewerSetting = ViewerSetting.getInstance();
            SwitchState statusBar = viewerSetting.getStatusBar();

            // Upright, the top of the frame is subtracted when the status bar is on or a cutout is
            // present; otherwise the full size is used.
            if (rotation == Surface.ROTATION_0) {
                // ステータスバーのサイズ
                int valueTop = windowFrame.top;
                if (statusBar == SwitchState.ON
                || ViewSettings.getInstance().getCutout() != null) {
                    // ステータスバーを表示 or カットアウトあり
                    display = new Point(fullSize.x, fullSize.y - valueTop);
                } else {
                    display = new Point(fullSize.x, fullSize.y);
                }
            } else {
                // ステータスバーのサイズ
                int valueTop = 0;
                // Rotated, the top is subtracted only with the status bar on, and a side inset is
                // subtracted from the width.
                if (statusBar == SwitchState.ON) {
                    valueTop = windowFrame.top;
                }

                // 左右サイズ
                int valueEnd = 0;
                // At ROTATION_90 the frame's left edge is the side inset; otherwise the gap to the
                // right edge is used. For example a 2400 wide screen at ROTATION_270 with the
                // frame ending at 2280 gives 120, so the width becomes 2280.
                if (rotation == Surface.ROTATION_90) {
                    valueEnd = windowFrame.left;
                } else {
                    valueEnd = fullSize.x - windowFrame.right;
                }

                display = new Point(fullSize.x - valueEnd, fullSize.y - valueTop);
            }
        } else {
            // Before P only the real size and, with the status bar on, the top margin stored above
            // are used; no side inset is subtracted.
            Point fullSize = new Point(0, 0);
            getWindowManager().getDefaultDisplay().getRealSize(fullSize);

            int valueTop = 0;
            if (ViewerSetting.getInstance().getStatusBar() == SwitchState.ON) {
                valueTop = ViewSettings.getInstance().getLeftMargin();
            }
            display = new Point(fullSize.x, fullSize.y - valueTop);
        }
        ViewSettings.getInstance().setScreenSize(display);
    }

    /**
     * ページビューの初期設定を行い、指定位置を表示する。
     */
    static void setupViewPager(PageViewActivity activity, String offset) {
        // The top inset is padded only when the screen is rotated or there is no cutout, the same
        // rule as updatePagerPadding.
        int topInset = WindowSizeUtil.getTopInset();
        if (activity.getWindowManager().getDefaultDisplay().getRotation() != Surface.ROTATION_0
                || ViewSettings.getInstance().getCutout() == null) {
            activity.viewPager.setPadding(0, topInset, 0, 0);
        }
        // Hands the pager the content root, the metadata and the page offset list that bootViewer
        // filled.
        activity.viewPager.setViewPagerParam(activity.contentPath, activity.bookMeta, activity.pageOffsets);
        activity.viewPager.setPageViewMode(activity.computePageViewMode());
        // When the returned offset is blank, currentPageInfo stays as it was and no page is shown
        // here.
        String targetOffset = activity.viewPager.navigateToOffset(offset, 65);
        if (!AppUtils.isBlank(targetOffset)) {
            activity.currentPageInfo = activity.viewPager.getCurrentPageItem();
            activity.showPage(targetOffset);
        }
        // An offset the intent brought before the pages were set up (a jump that started the
        // viewer) is gone to now.
        if (!AppUtils.isBlank(activity.getIntent().getStringExtra("offset"))) {
            restorePagePosition(activity);
        }
    }

    static void setSplashVisibility(PageViewActivity activity, int visibility) {
        activity.splashView.setVisibility(visibility);
        int screenNameId;
        // A visible splash sends the splash screen name; hiding it sends the page view name only
        // once pageViewShown is true, otherwise nothing is sent.
        if (visibility == View.VISIBLE) {
            screenNameId = StringRes.v_dnpiv_screen_name_splash;
        } else {
            if (!activity.pageViewShown) {
                return;
            }
            screenNameId = StringRes.v_dnpiv_screen_name_page_view;
        }
        activity.sendScreenName(activity.getString(screenNameId));
    }

    final void updateToolbarMenu() {
        // ツールバーの表示判定
        boolean isVisible = true;
        // 最初のダウンロードページ取得画面の場合
        if (this.splashView != null) {
            // Bars may stay visible only when no splash, restriction, induction popup or store
            // induction is on screen; each check is skipped while its view is still null.
            isVisible &= this.splashView.getVisibility() != View.VISIBLE;
        }
        // 制限がかかっている場合
        isVisible &= !this.restricted;
        // 誘導表示中の場合
        if (this.inductionController != null) {
            isVisible &= !this.inductionController.isShowing();
        }
        // ストア誘導中の場合
        if (this.storeInductionView != null) {
            isVisible &= !this.storeInductionView.isDisplayed();
        }
        // 表示判定が行われる場合
        if (isVisible) {
            // When allowed, the toolbar's current state is reapplied through setBarsVisibility,
            // which also resets the system UI flags; when not allowed, the bars are hidden.
            if (this.toolbar.isShown()) {
                this.setBarsVisibility(View.VISIBLE);
            } else {
                this.setBarsVisibility(View.GONE);
            }
        } else {
            this.setBarsVisibility(View.GONE);
        }

        final Menu menu = this.toolbar.getMenu();

        // The cart item is enabled only for free books with a store URL in SampleMode.NO, and then
        // according to whether the induction view has content; any other book hides it. It is
        // never made visible here, so it keeps its inflated visibility.
        MenuItem cartItem = menu.findItem(ResourceIds.v_dnpiv_toolbar_menu_01_cart);
        if (this.sampleFlag == PurchaseFlag.FREE.getValue()
        && !AppUtils.isBlank(this.storeInductionUrl)
        && AppUtils.equalsIgnoreCaseSafe(previewMode, SampleMode.NO.getValue())) {
            cartItem.setEnabled(this.storeInductionView.hasContent());
        } else {
            cartItem.setVisible(false);
        }

        BookPageInfo pageInfo = this.currentPageInfo;
        boolean forward = this.isPageForward;
        MenuItem bookmarkItem = menu.findItem(ResourceIds.v_dnpiv_toolbar_menu_01_bookmark);
        // The bookmark icon shows on when the primary page of the current spread has a bookmark,
        // and the bookmark item is hidden whenever the cart item is visible, so the two never
        // appear together.
        Highlight bookmarkPrimary = PageLinkUtils.getPrimaryPageItem(this, pageInfo, forward);
        bookmarkItem.setIcon(bookmarkPrimary == null
                ? BackgroundResources.v_dnpiv_menu_bookmark_off_selector
                : BackgroundResources.v_dnpiv_menu_bookmark_on_selector);
        if (menu.findItem(ResourceIds.v_dnpiv_toolbar_menu_01_cart).isVisible()) {
            bookmarkItem.setVisible(false);
        }

        MenuItem searchItem = menu.findItem(ResourceIds.v_dnpiv_toolbar_menu_01_search);
        ViewerInfo viewerInfo = ViewerInfoFactory.getInstance();
        // Search follows the searchable flag that bootViewer stores in ViewerInfo.
        if (viewerInfo.isSearchable()) {
            searchItem.setEnabled(true);
        } else {
            searchItem.setEnabled(false);
        }

        MenuItem syncItem = menu.findItem(ResourceIds.v_dnpiv_toolbar_menu_01_sync);
        // The flags (noSync among them) are known once the book's metadata is read, after onCreate.
        syncItem.setVisible(viewerInfo.isSyncEnabled());
        // Sync can only be tapped once the annotation store is open, since startSyncTask does
        // nothing while it is closed.
        AnnotationService annotationService = AnnotationService.getInstance();
        syncItem.setEnabled(annotationService.isOpen());
    }

    static void updatePagerPadding(PageViewActivity activity) {
        // Does nothing until both views exist.
        if (activity.viewPager != null && activity.bookmarkIcon != null) {
            int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            int topInset = WindowSizeUtil.getTopInset();
            int iconPaddingTop;
            // Upright with a cutout the pager gets no padding and the icon keeps its original top;
            // otherwise both move down by the inset, e.g. an inset of 63 and an original top of 12
            // give the icon a top padding of 75.
            if (rotation == Surface.ROTATION_0 && ViewSettings.getInstance().getCutout() != null) {
                activity.viewPager.setPadding(0, 0, 0, 0);
                iconPaddingTop = activity.bookmarkPaddingTop;
            } else {
                activity.viewPager.setPadding(0, topInset, 0, 0);
                iconPaddingTop = topInset + activity.bookmarkPaddingTop;
            }
            activity.bookmarkIcon.setPadding(0, iconPaddingTop, activity.bookmarkPaddingEnd, 0);
        }
    }

    /**
     * 認証・通信エラーをトースト表示する。
     */
    static void notifyAuthError(PageViewActivity activity, int code) {
        // The two listed codes show the offline toast unless content is downloaded. Any other code
        // must have 0x80 as its top byte or nothing is shown.
        if (code != -1871445503 && code != -1871445502) {
            if ((code & 0xFF000000) != Integer.MIN_VALUE) {
                return;
            }
            // The low 12 bits select the toast: 295, 321 and 322 give auth1, 769 the limit date
            // message, 0 the offline toast, and other values nothing. For example 0x80000127 has
            // detail 295 and shows auth1 with the code.
            int detail = code & 0xfff;
            if (detail != 0) {
                int messageId;
                if (detail != 295) {
                    if (detail == 769) {
                        messageId = StringRes.v_dnpiv_err_book_meta_limit_date_over_2;
                    } else {
                        if (detail != 321 && detail != 322) {
                            return;
                        }
                        messageId = StringRes.v_dnpiv_err_auth1;
                    }
                } else {
                    messageId = StringRes.v_dnpiv_err_auth1;
                }
                ToastNotifier.showMessage(activity,
                        PageLinkUtils.formatLabel(activity.getString(messageId), code), ToastNotifier.LENGTH_LONG);
                return;
            }
            // Detail 0 falls through to the offline toast unless onCompleted already set
            // offlineNotified or the content is downloaded.
            if (activity.offlineNotified || activity.contentDownloaded) {
                return;
            }
        } else if (activity.contentDownloaded) {
            return;
        }
        ToastNotifier.showMessage(activity, activity.getString(StringRes.v_dnpiv_network_offline_1), ToastNotifier.LENGTH_LONG);
    }

    static void showHelpDialog(PageViewActivity activity, String message) {
        // Any stored error dialog is dismissed first; this dialog is not stored in currentDialog,
        // so hasErrorDialog does not see it.
        activity.dismissErrorDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setTitle(StringRes.v_dnpiv_app_name);
        builder.setPositiveButton(StringRes.v_dnpiv_dialog_help, new OpenUrlClickListener(activity));
        builder.setNegativeButton(StringRes.v_dnpiv_dialog_close, new SendDialogCancelClickListener(activity));
        builder.setCancelable(false);
        builder.setOnKeyListener(new NonNavigationKeyBlocker());
        builder.create().show();
    }

    private void startSyncTask(boolean notifyOnly) {
        // 同期実行
        AnnotationService annotationService = AnnotationService.getInstance();
        // Without an open annotation store no task is created; onPause passes true and
        // startSyncFromMenu passes false.
        if (!annotationService.isOpen()) return;
        // A new SyncTask on each call; onCancel cancels only the latest one.
        this.syncTask = new SyncTask(this, this.handlerCallback, 8192);
        this.syncTask.execute(this.contentPath, Boolean.valueOf(notifyOnly));
    }

    /**
     * 上下のバーを表示し、余白を設定する。
     */
    static void showBars(PageViewActivity activity) {
        // Shows all bar views and applies the margins from ViewSettings; the toolbar's top padding
        // is 0 when upright with a cutout and the top margin otherwise.
        activity.toolbar.setVisibility(View.VISIBLE);
        activity.downloadProgressView.setVisibility(View.VISIBLE);
        activity.mainMenuBottomView.setVisibility(View.VISIBLE);
        activity.setRailBarVisibility(View.VISIBLE);
        int top = ViewSettings.getInstance().getTopMargin();
        int bottom = ViewSettings.getInstance().getBottomMargin();
        int right = ViewSettings.getInstance().getGutter();
        int left = ViewSettings.getInstance().getPadding();
        int toolbarTop = activity.getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_0
                && ViewSettings.getInstance().getCutout() != null ? 0 : top;
        activity.toolbar.setPadding(left, toolbarTop, right, 0);
        activity.mainMenuBottomView.setPadding(left, 0, right, bottom);
    }

    /**
     * All four settings menus get the same ViewSettings margins as showBars, with the top margin
     * applied in every rotation.
     */
    static void applySettingMenuPadding(PageViewActivity activity) {
        int top = ViewSettings.getInstance().getTopMargin();
        int bottom = ViewSettings.getInstance().getBottomMargin();
        int right = ViewSettings.getInstance().getGutter();
        int left = ViewSettings.getInstance().getPadding();
        activity.displaySettingMenu.setPadding(left, top, right, bottom);
        activity.screenSettingMenu.setPadding(left, top, right, bottom);
        activity.screenEffectSettingMenu.setPadding(left, top, right, bottom);
        activity.pageTurningSettingMenu.setPadding(left, top, right, bottom);
    }

    /**
     * コンテンツファイルのエラーチェックを行い、結果を通知する。
     */
    static void runErrorCheck(PageViewActivity activity) {
        // Runs only when not exiting; errorState is reset to 0 before the check.
        if (!activity.exiting) {
            activity.errorState = 0;
            AppUtils.ensureDirectory(activity.logFolderPath);
            String path = activity.contentPath;
            // The engine gets the last path segment of contentPath as the file name and
            // logFolderPath, which is created first.
            String fileName = path == null ? "" : new File(path).getName();
            IntEx errorCount = new IntEx();
            String logFolderPath = activity.logFolderPath;
            int result = DifViewerManager.getV2Instance().checkContentFile(logFolderPath, fileName, errorCount);
            Message message;
            // A failed check posts the error text; otherwise a count of 3 formats the "some"
            // message with "3", and 0 gives the "none" message. Either way the text goes out as
            // message 4212.
            if (result != 0) {
                message = activity.uiHandler.obtainMessage(4212, activity.getString(StringRes.v_dnpiv_error_check_error));
            } else {
                String text = errorCount.get() > 0
                        ? activity.getString(StringRes.v_dnpiv_error_check_some, String.valueOf(errorCount.get()))
                        : activity.getString(StringRes.v_dnpiv_error_check_none);
                message = activity.uiHandler.obtainMessage(4212, text);
            }
            activity.uiHandler.sendMessage(message);
        }
    }

    /**
     * ビューワの起動処理を行う。
     * @return 0: 成功、1: 中断
     */
    static int bootViewer(PageViewActivity activity) {
        // Returns 0 only after the full boot path; each stop for cancel, limit date, metadata or
        // version failure returns 1.
        Intent resultIntent = null;
        IDifViewer viewer = DifViewerManager.getV2Instance();
        int result = 1;
        viewer.setBootViewerStarted(true);
        if (!activity.exiting) {
            boolean stopped;
            // An expired viewing period stops the download; if an error dialog is already up the
            // message goes out as 4208 and errorState becomes 65535, otherwise it goes out as
            // 4211.
            if (!activity.limitDateOk) {
                activity.ebookService.cancel();
                String message = activity.getString(StringRes.v_dnpiv_err_limit_date_over);
                if (activity.hasErrorDialog()) {
                    Message alertMessage = activity.uiHandler.obtainMessage(4208, message);
                    activity.uiHandler.sendMessage(alertMessage);
                    activity.errorState = 65535;
                } else {
                    Message alertMessage = activity.uiHandler.obtainMessage(4211, message);
                    activity.uiHandler.sendMessage(alertMessage);
                }
                stopped = true;
            } else {
                stopped = false;
            }
            if (!stopped) {
                int previewError = activity.previewErrorCode;
                int error = activity.errorCode;
                int metaResult;
                // exiting is checked again because a cancel may come in while the steps above run.
                if (!activity.exiting) {
                    IntEx metaError = new IntEx();
                    metaResult = AppUtils.fetchBookMeta(activity.bookMeta, metaError);
                    if (metaResult == 0) {
                        // For any mode other than SampleMode.NO, the title, author and publisher
                        // extras are replaced with the metadata values that setToolbarTitle then
                        // shows.
                        if (!AppUtils.equalsIgnoreCaseSafe(activity.previewMode, SampleMode.NO.getValue())) {
                            activity.getIntent().putExtra("contentTitle", activity.bookMeta.getTitle());
                            activity.getIntent().putExtra("contentAuthor", activity.bookMeta.getCreator());
                            activity.getIntent().putExtra("contentPublisher", activity.bookMeta.getPublisher());
                        }
                        activity.getIntent().putExtra("contentOrientation", activity.bookMeta.getOrientation());
                        ViewSettings.getInstance().setPageCount(activity.bookMeta.getOrientation());
                        activity.applyContentOrientation();
                        HashMap map = new HashMap<>();
                        // ViewerInfo flags: key 1 holds whether isSearchable returns 1, key 2 the
                        // noSync extra.
                        boolean searchable = activity.bookMeta.isSearchable() == 1;
                        map.put(1, searchable);
                        map.put(2, activity.noSync);
                        ViewerInfoFactory.getInstance().setFlags(map);
                        // Blank color and bind position are kept as intent extras.
                        activity.getIntent().putExtra("blankColor", activity.bookMeta.getBlankColor());
                        activity.getIntent().putExtra("bindPosition", activity.bookMeta.getBindPosition().getValue());
                        metaResult = 0;
                    } else if (!activity.exiting) {
                        activity.ebookService.cancel();
                        boolean locked;
                        // These three preview codes count as a locked file; with a help URL the
                        // locked message goes out as 4213 carrying the preview code.
                        switch (previewError) {
                            case -1874787326:
                            case -1871510783:
                            case -1871510782:
                                locked = true;
                                break;
                            default:
                                locked = false;
                                break;
                        }
                        if (locked && !AppUtils.isBlank(activity.helpUrl)) {
                            String message = PageLinkUtils.formatLabel(activity.getString(StringRes.v_dnpiv_err_file_locked),
                                    previewError);
                            Message lockedMessage = activity.uiHandler.obtainMessage(4213, message);
                            activity.uiHandler.sendMessage(lockedMessage);
                        } else {
                            int messageId;
                            // Otherwise, when online and with an error other than the two listed
                            // codes, the message is the limit date one when the low 12 bits are
                            // 769 and the general metadata error else; offline, or with those
                            // codes, it is the offline message. The number formatted into it is
                            // metaResult, not the error code.
                            if (error != -1871445503 && error != -1871445502 && ViewSettings.isNetworkAvailable(activity)) {
                                messageId = (error & 0xfff) != 769 ? StringRes.v_dnpiv_err_book_meta
                                        : StringRes.v_dnpiv_err_book_meta_limit_date_over_1;
                            } else {
                                messageId = StringRes.v_dnpiv_network_offline_2;
                            }
                            String message = PageLinkUtils.formatLabel(activity.getString(messageId), metaResult);
                            // Same queuing as the limit date case: 4208 plus errorState 65535 when
                            // a dialog is showing, else 4211.
                            if (activity.hasErrorDialog()) {
                                Message alertMessage = activity.uiHandler.obtainMessage(4208, message);
                                activity.uiHandler.sendMessage(alertMessage);
                                activity.errorState = 65535;
                            } else {
                                Message alertMessage = activity.uiHandler.obtainMessage(4211, message);
                                activity.uiHandler.sendMessage(alertMessage);
                            }
                        }
                    } else {
                        metaResult = 1;
                    }
                } else {
                    metaResult = 1;
                }
                if (metaResult == 0) {
                    String version = ViewerInfoFactory.getInstance().getVersionText();
                    // A non-zero result stops the boot. Only code 1075344900 adds an errorMessage
                    // to the result intent; other codes leave the intent null.
                    int launchable = DifViewerManager.getV2Instance().isLaunchableVersion(version);
                    boolean notLaunchable;
                    if (launchable != 0) {
                        activity.ebookService.cancel();
                        if (launchable == 1075344900) {
                            resultIntent = new Intent();
                            resultIntent.putExtra("errorMessage",
                                    activity.getString(StringRes.v_dnpiv_err_not_launch_viewer_version));
                        }
                        // With an error dialog showing, the code and intent wait in
                        // pendingResultCode and pendingResult; otherwise message 65535 carries the
                        // code as arg1 and the intent as its object.
                        if (activity.hasErrorDialog()) {
                            activity.errorState = 65535;
                            activity.pendingResultCode = launchable;
                            activity.pendingResult = resultIntent;
                        } else {
                            Message finishMessage = activity.uiHandler.obtainMessage(65535, launchable, 0, resultIntent);
                            activity.uiHandler.sendMessage(finishMessage);
                        }
                        notLaunchable = true;
                    } else {
                        notLaunchable = false;
                    }
                    if (!notLaunchable) {
                        // The splash progress is advanced at three points of the boot.
                        activity.splashView.incrementProgress();
                        IntEx pageCount = new IntEx();
                        // On failure totalPageCount keeps its old value and the "totalPage" extra
                        // is not written.
                        int pageCountResult = DifViewerManager.getV2Instance().getTotalPageCount(pageCount);
                        if (pageCountResult == 0) {
                            activity.totalPageCount = pageCount.get();
                            activity.getIntent().putExtra("totalPage", activity.totalPageCount);
                        }
                        DifPageMeta firstMeta = new DifPageMeta();
                        if (AppUtils.fetchTopPage(firstMeta, new IntEx()) == 0) {
                            StringEx pageNumber = new StringEx();
                            // The page number of the first entry of the top page's list;
                            // lastPageIndex below is found the same way from the tail page.
                            AppUtils.convertOffsetToPage(firstMeta.getPageList().get(0).getOffset(), pageNumber);
                            activity.firstPageIndex = AppUtils.parseIntOrMinusOne(pageNumber.get());
                        }
                        DifPageMeta lastMeta = new DifPageMeta();
                        if (AppUtils.fetchTailPage(lastMeta, new IntEx()) == 0) {
                            StringEx pageNumber = new StringEx();
                            AppUtils.convertOffsetToPage(lastMeta.getPageList().get(0).getOffset(), pageNumber);
                            activity.lastPageIndex = AppUtils.parseIntOrMinusOne(pageNumber.get());
                        }
                        if (!activity.exiting) {
                            // Cleared before refilling so a repeated boot does not duplicate
                            // entries.
                            activity.pageOffsets.clear();
                            AppUtils.fetchPageList(activity.pageOffsets);
                            activity.splashView.incrementProgress();
                            activity.chapterList.clear();
                            List chapters = activity.chapterList;
                            DifViewerManager.getV2Instance().getChapterList(chapters, new IntEx());
                            // These three messages go out while bootPending is still true, so a
                            // cancel can still stop the boot at the next check.
                            activity.uiHandler.sendEmptyMessage(4101);
                            activity.uiHandler.sendEmptyMessage(4099);
                            activity.uiHandler.sendEmptyMessage(4103);
                            if (!activity.exiting) {
                                // From here on onCancelRequested does nothing.
                                activity.bootPending = false;
                                Message bootMessage = activity.uiHandler.obtainMessage(4098, Boolean.valueOf(false));
                                activity.uiHandler.sendMessage(bootMessage);
                                AnnotationService annotationService = AnnotationService.getInstance();
                                // The annotation store must be open before refreshAll runs
                                // and before the last read position is read below.
                                annotationService.open(activity, activity.contentPath);
                                // Annotations are reloaded for all pages so the icons and counts
                                // reflect the stored bookmarks and comments.
                                annotationService.refreshAll(activity.totalPageCount);
                                activity.splashView.incrementProgress();
                                // A restricted user skips these four messages but still gets the
                                // sync message and the start position.
                                if (!activity.restricted) {
                                    activity.uiHandler.sendEmptyMessage(4100);
                                    activity.uiHandler.sendEmptyMessage(4209);
                                    activity.uiHandler.sendEmptyMessage(4128);
                                    activity.uiHandler.sendEmptyMessage(4105);
                                }
                                // The same message startDownloadSync posts on every call after the
                                // first, with errorCode as arg1.
                                Message syncMessage = activity.uiHandler.obtainMessage(4210, activity.errorCode, 0);
                                activity.uiHandler.sendMessage(syncMessage);
                                // Store induction parameters are set and loaded only for a store
                                // URL in SampleMode.NO.
                                if (!AppUtils.isBlank(activity.storeInductionUrl)
                                        && AppUtils.equalsIgnoreCaseSafe(activity.previewMode, SampleMode.NO.getValue())) {
                                    // ContentSettings carries the store-induction values under
                                    // other names, in the same order: name=store URL,
                                    // description=book id, imageUrl=continuation id (a
                                    // non-blank one shows the continuation area), purchaseType=
                                    // sample flag, thumbnailUrl=setting user id, fileName=device
                                    // id, filePath=device type, sourceUrl=app password,
                                    // shareText=app id, pageNumber=bind position (the fling
                                    // listener reads it as 1 or 2).
                                    ContentSettings parameter = new ContentSettings();
                                    parameter.setName(activity.storeInductionUrl);
                                    parameter.setDescription(activity.bookId);
                                    parameter.setImageUrl(activity.continuationId);
                                    parameter.setPurchaseType(activity.sampleFlag);
                                    parameter.setThumbnailUrl(activity.settingUserId);
                                    parameter.setFileName(activity.deviceId);
                                    parameter.setFilePath(activity.deviceType);
                                    parameter.setSourceUrl(activity.appPassword);
                                    parameter.setShareText(activity.appId);
                                    parameter.setPageNumber(activity.bookMeta.getBindPosition().getValue());
                                    activity.storeInductionView.setParameter(parameter);
                                    activity.storeInductionView.reload();
                                }
                                // The first page's offset, or an empty string when the top page
                                // cannot be read.
                                DifPageMeta startMeta = new DifPageMeta();
                                String firstOffset;
                                if (AppUtils.fetchTopPage(startMeta, new IntEx()) == 0) {
                                    firstOffset = startMeta.getPageList().get(0).getOffset();
                                } else {
                                    firstOffset = "";
                                }
                                // The saved read position comes from the annotation info's
                                // getModified value; with none stored, reading starts at the first
                                // page.
                                Memo lastPosition = AnnotationService.getInstance().getAnnotations().getInfo();
                                String lastOffset;
                                if (lastPosition != null) {
                                    lastOffset = lastPosition.getModified();
                                } else {
                                    lastOffset = firstOffset;
                                }
                                StringEx pageNumber = new StringEx();
                                AppUtils.convertOffsetToPage(lastOffset, pageNumber);
                                // 前回位置が最終ページを超える場合は先頭から表示
                                String startOffset = AppUtils.parseIntOrMinusOne(pageNumber.get()) <= activity.lastPageIndex
                                        ? lastOffset : firstOffset;
                                // Example: with lastPageIndex 200, a saved position on page 215
                                // starts at firstOffset and one on page 120 resumes there. The
                                // chosen offset goes out as message 4104.
                                Message startMessage = activity.uiHandler.obtainMessage(4104, startOffset);
                                activity.uiHandler.sendMessage(startMessage);
                                DifViewerManager.getV2Instance().setBootViewerStarted(false);
                                result = 0;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    final void sendScreenName(String logName) {
        if (this.sendUsageHistory) {
            Objects.requireNonNull(this.settingsProvider);
        }
    }

    /**
     * Does nothing after onDestroy has nulled the pager or before the pager is ready.
     */
    final void showPage(String offset) {
        // 表示できない場合は終了
        CustomViewPager pager = this.viewPager;
        if (pager == null) return;
        if (!pager.isReady()) {
            return;
        }

        // ページの読み込み
        BookPagerAdapter adapter = (BookPagerAdapter) this.viewPager.getAdapter();
        // Loads the page, updates page number, seek bar, rail bar and stored offsets, then
        // notifies and activates the current item and refreshes both icons; updatePageInfo reads
        // currentPageInfo, which must already be set.
        adapter.loadBookPage(offset);

        // ページ情報を更新
        updatePageInfo(offset);

        // ページの更新を通知
        this.viewPager.notifyCurrentItem();

        // アクティブ化
        ViewPagerEx vp = this.viewPager;
        BookPagerAdapter adapter1 = (BookPagerAdapter) vp.getAdapter();
        adapter1.activatePage(vp.getCurrentItem());

        // コメントアイコンを更新
        updateCommentIcon();

        // ブックマークアイコンを更新
        updateBookmarkIcon();
    }

    /**
     * ページ表示後に表示位置を復元する。
     */
    static void restorePagePosition(PageViewActivity activity) {
        // The same refresh as refreshPageView except that no relayout is posted; the icons are
        // updated from the previous currentPageInfo before it is read again below.
        BrightnessControl.applyBrightness(activity.brightnessLayer);
        activity.railBarView.setTranslate();
        activity.viewPager.notifyCurrentItem();
        activity.updateCommentIcon();
        activity.updateBookmarkIcon();
        String offset = activity.getIntent().getStringExtra("offset");
        boolean settingChange = activity.getIntent().getBooleanExtra("settingChange", false);
        activity.currentPageInfo = activity.viewPager.getCurrentPageItem();
        // The resume's restore can come before the book has booted: with no pages yet, the offset
        // stays in the intent and setupViewPager restores the position once they are set up.
        if (activity.currentPageInfo == null) {
            return;
        }
        // The offset extra, merged in by onNewIntent or onActivityResult, is removed first so a
        // later resume does not jump again.
        if (!AppUtils.isBlank(offset)) {
            activity.getIntent().removeExtra("offset");
            String currentOffset = activity.currentPageInfo.getOffsetForSide(activity.isPageForward);
            BookPageInfo pageInfo = activity.currentPageInfo;
            String targetOffset = activity.viewPager.navigateToOffsetQuick(offset);
            // Only a real change records the old side's offset as history and sets the history
            // button to PREV.
            if (activity.isPageChanged(targetOffset, pageInfo)) {
                activity.showPage(targetOffset);
                activity.historyOffset = currentOffset;
                activity.mainMenuBottomView.setHistoryButton(HistoryState.PREV);
            }
        } else if (settingChange) {
            // A settings change reapplies the system UI flags and relays out the pages once, then
            // the extra is gone.
            activity.getIntent().removeExtra("settingChange");
            activity.applyImmersiveUi();
            activity.relayoutPages();
        }
        // The current item is shown in every case, with or without a jump.
        ViewPagerEx vp = activity.viewPager;
        ((BookPagerAdapter) vp.getAdapter()).showPage(vp.getCurrentItem());
    }

    @Override
    protected void onBeforeNavigate() {
        // Stores the current position in the intent before the screen is left.
        ViewPagerEx vp = this.viewPager;
        boolean isLoaded = ((BookPagerAdapter) vp.getAdapter()).isPageLoaded(vp.getCurrentItem());
        String currentOffset = "";
        if (this.currentPageInfo != null) {
            DifPageStructureInfo pageInfo = this.currentPageInfo.getFirstStructure();
            DifPageStructureInfo spreadPairInfo = this.currentPageInfo.getSecondStructure();
            // For a single page, or a spread whose current item is loaded, the first page is the
            // main offset; for a spread that is not loaded the second page is used.
            if (!this.currentPageInfo.hasTwoPages() || isLoaded) {
                currentOffset = pageInfo.getOffset();
            } else {
                currentOffset = spreadPairInfo.getOffset();
            }
        }
        Intent intent = getIntent();
        intent.putExtra("currentOffsetMain", currentOffset);
        BookPageInfo pageInfo = this.currentPageInfo;
        // Empty when there is no page info yet.
        intent.putExtra("currentOffsetSub", pageInfo == null ? "" : pageInfo.getSpreadOffset(this, currentOffset));
    }

    /**
     * Same steps as showStoreInduction but always with CART_MENU as the source and without
     * checking the URL or mode.
     */
    protected void onStoreInductionTap() {
        // 誘導表示
        this.setBarsVisibility(View.GONE);
        this.layoutStoreInduction();
        this.storeInductionView.startLoading(NavigationSource.CART_MENU);

        // Analytics
        String category = getString(StringRes.v_dnpiv_event_category_iv_store_induction);
        final String contentType = getString(StringRes.v_dnpiv_event_content_type_iv_store_induction_tap);
        final String action = getString(StringRes.v_dnpiv_event_action_store_induction_tap);
        final String sheetType = getString(this.sampleFlag == PurchaseFlag.FREE.getValue()
                ? StringRes.v_dnpiv_event_label_free_sheet_free
                : StringRes.v_dnpiv_event_label_free_sheet_purchase);
        sendAnalyticsEvent(category, action, sheetType, null);
    }

    protected void openCommentEdit() {
        // The limit of 100 markers is counted across the whole book; at or above it the edit
        // screen is not opened.
        if (AnnotationService.getInstance().getMarkerCount() >= 100) {
            // 100件以上の場合、操作不能とする
            String errorMessage = getString(StringRes.v_dnpiv_comment_err_max);
            showOkDialog(errorMessage);
        } else {
            // The activity's own intent is reused, so all its extras go to the edit screen along
            // with the current offset and percent; request code 2 is shared with onCommentIcon.
            Intent intent = getIntent();
            intent.putExtra("offset", this.currentPageInfo.getDisplayOffset(this, this.isPageForward));
            intent.putExtra("percent", this.currentPageInfo.getPercentForDisplay(this, this.isPageForward));
            intent.setClass(this, CommentEditActivity.class);
            startActivityForResult(intent, 2);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A finishing activity passes every key straight to the base handler.
        if (isFinishing()) {
            return super.dispatchNavigationKey(event);
        }
        boolean isHandled = false;
        switch (event.getKeyCode()) {
        // キー判定
        case KeyEvent.KEYCODE_BACK:
            // Back is handled on key down in priority order: splash cancel, then nothing while
            // syncing or restricted, then closing the popups, then going from a submenu back to
            // the display menu, and finally finishing; the key up is consumed too.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // キー種別ごとの処理
                if (this.splashView.getVisibility() == View.VISIBLE) {
                    // スプラッシュが表示されている場合
                    onCancelRequested();
                } else if (this.syncView.getBarVisibility() == View.VISIBLE) {
                    // 同期バーが表示されている場合

                } else if (this.restricted) {
                    // 制限がかかっている場合

                } else if (this.inductionController != null
                        && this.inductionController.isShowing()) {
                    // 誘導画面表示
                    this.inductionController.hide();
                } else if (this.storeInductionView != null
                        && this.storeInductionView.isDisplayed()) {
                    // ストア誘導表示中の場合
                    this.storeInductionView.hide();
                } else if (this.displaySettingMenu.getVisibility() == View.VISIBLE) {
                    // 表示設定メニューが表示されている場合、非表示
                    this.displaySettingMenu.setVisibility(View.GONE);
                    // Closing the display menu returns to the normal hidden-bar state rather than
                    // full screen.
                    this.fullScreen = false;
                    this.hideBars();
                } else if (this.screenSettingMenu.getVisibility() == View.VISIBLE) {
                    // ページビュー設定メニューが表示されている場合、表示設定メニューに戻る
                    this.screenSettingMenu.setVisibility(View.GONE);
                    this.displaySettingMenu.setVisibility(View.VISIBLE);
                } else if (this.screenEffectSettingMenu.getVisibility() == View.VISIBLE) {
                    // 画面効果設定メニューが表示されている場合、表示設定メニューに戻る
                    this.screenEffectSettingMenu.setVisibility(View.GONE);
                    this.displaySettingMenu.setVisibility(View.VISIBLE);
                } else if (this.pageTurningSettingMenu.getVisibility() == View.VISIBLE) {
                    // 音声設定メニューが表示されている場合、表示設定メニューに戻る
                    this.pageTurningSettingMenu.setVisibility(View.GONE);
                    this.displaySettingMenu.setVisibility(View.VISIBLE);
                } else {
                    // いずれも表示されていない場合
                    // 本一覧に戻る
                    this.sendFinishMessage();
                }
            }
            isHandled = true;
            break;
        case KeyEvent.KEYCODE_DPAD_LEFT:
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            // Arrow keys act only when canHandleKeys allows it, otherwise they go to the base
            // handler; left calls setPageSpread and right setReversedSpread, both with the book's
            // bind position.
            if (this.canHandleKeys()) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    ViewPagerEx vp = this.viewPager;
                    int keyCode = event.getKeyCode();
                    int bindPosition = this.bookMeta.getBindPosition().getValue();
                    switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        BookPagerAdapter adapter = (BookPagerAdapter) vp.getAdapter();
                        adapter.setPageSpread(vp.getCurrentItem(), bindPosition);
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        BookPagerAdapter adapter1 = (BookPagerAdapter) vp.getAdapter();
                        adapter1.setReversedSpread(vp.getCurrentItem(), bindPosition);
                        break;
                    }
                }
                isHandled = true;
            }
            break;
        case KeyEvent.KEYCODE_MENU:
            // The menu opens on key up only, and only with no splash, restriction or induction on
            // screen; the key down is consumed without action.
            if (event.getAction() == KeyEvent.ACTION_UP
            && this.splashView.getVisibility() != View.VISIBLE
            && !this.restricted
            && !this.inductionController.isShowing()
            && !this.storeInductionView.isDisplayed()) {
                if (this.toolbar != null) {
                    // System bars are shown and the menu items refreshed before the overflow menu
                    // is toggled.
                    showSystemBars();
                    updateToolbarMenu();

                    // 表示可能の場合、メニューを表示
                    if (this.toolbar.canShowOverflowMenu()) {
                        if (this.toolbar.isOverflowMenuShowing()) {
                            this.toolbar.hideOverflowMenu();
                        } else {
                            this.toolbar.showOverflowMenu();
                        }
                    }
                }
            }
            isHandled = true;
            break;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
        case KeyEvent.KEYCODE_VOLUME_UP:
            // Volume keys act on pages only when keys are allowed, the volume setting is not OFF
            // and the sound player is not playable; otherwise they reach the base handler.
            if (this.canHandleKeys()
            && ViewerSetting.getInstance().getVolume() != SwitchState.OFF
            && !this.soundPlayerView.isPlayable()) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    ViewPagerEx vp = this.viewPager;
                    int keyCode = event.getKeyCode();
                    switch (keyCode) {
                    case KeyEvent.KEYCODE_VOLUME_UP:
                        BookPagerAdapter adapter1 = (BookPagerAdapter) vp.getAdapter();
                        adapter1.resumeView(vp.getCurrentItem());
                        break;
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        BookPagerAdapter adapter2 = (BookPagerAdapter) vp.getAdapter();
                        adapter2.pauseView(vp.getCurrentItem());
                        break;
                    default:
                        break;
                    }
                }
                isHandled = true;
            }
            break;
        }
        if (isHandled) {
            return true;
        }
        return super.dispatchNavigationKey(event);
    }

    @Override
    public void toggleBars() {
        // Decides from the toolbar's actual visibility, not from barsVisible.
        setBarsVisibility(this.toolbar.isShown() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onPagePositionChanged(int pageIndex) {
        // Child events are re-enabled first; an index equal to the adapter's page count, e.g. 120
        // of 120, opens the store induction.
        this.viewPager.setChildEvent(true);
        if (((BookPagerAdapter) this.viewPager.getAdapter()).getPageCount() == pageIndex) {
            // ストア誘導表示チェック
            showStoreInduction(NavigationSource.PAGE_TRANSITION);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Insets insets = getWindowManager().getCurrentWindowMetrics()
                    .getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
            if (insets.bottom != 0 || insets.left != 0 || insets.right != 0) {
                Objects.requireNonNull(ViewSettings.getInstance());
            }
        } else {
            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            Point fullSize = new Point(0, 0);
            defaultDisplay.getRealSize(fullSize);

            Point displaySize = new Point(0, 0);
            defaultDisplay.getSize(displaySize);

            if (displaySize.x < fullSize.x
            || displaySize.y < fullSize.y) {
                Objects.requireNonNull(ViewSettings.getInstance());
            }
        }


        // ==========================================================
        // APIレベル28(OS9)以降はWebViewの起動前にディレクトリを設定。
        // ==========================================================
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                // The suffix can only be set before the first WebView in the process; if that
                // moment has passed the exception is ignored and the default directory stays in
                // use.
                WebView.setDataDirectorySuffix("IV");
            } catch (IllegalStateException | IllegalArgumentException ignored) {
            }
        }

        // ==========================================================
        // 初期化処理・インテント取得
        // ==========================================================
        this.setContentView(LayoutRes.v_dnpiv_dnp_viewer);
        getWindow().getDecorView().setOnApplyWindowInsetsListener(new WindowInsetsListener(this));

        Intent intent = this.getIntent();
        if (intent != null) {
            // 値の取得
            this.contentPath = intent.getStringExtra("contentPath");
            if (this.contentPath == null) {
                this.contentPath = "";
            }

            this.tempPath = intent.getStringExtra("tempPath");
            if (this.tempPath == null) {
                this.tempPath = "";
            }

            this.shopId = intent.getStringExtra("shopID");
            if (this.shopId == null) {
                this.shopId = "";
            }

            this.userId = intent.getStringExtra("userId");
            if (this.userId == null) {
                this.userId = "";
            }

            this.bookId = intent.getStringExtra("bookId");
            if (this.bookId == null) {
                this.bookId = "";
            }

            this.continuationId = intent.getStringExtra("continuationId");
            if (this.continuationId == null) {
                this.continuationId = "";
            }

            this.deviceId = intent.getStringExtra("deviceId");
            if (this.deviceId == null) {
                this.deviceId = "";
            }

            this.beforeDeviceId = intent.getStringExtra("beforeDeviceId");
            if (this.beforeDeviceId == null) {
                this.beforeDeviceId = "";
            }

            this.deviceType = intent.getStringExtra("deviceType");
            if (this.deviceType == null) {
                this.deviceType = "";
            }

            this.appPassword = intent.getStringExtra("appPassword");
            if (this.appPassword == null) {
                this.appPassword = "";
            }

            this.appId = intent.getStringExtra("appId");
            if (this.appId == null) {
                this.appId = "";
            }

            this.testMode = intent.getIntExtra("test", TestMode.NON.getCode());

            this.viewerFormat = intent.getStringExtra("viewerFormat");
            if (this.viewerFormat == null) {
                this.viewerFormat = "";
            }

            this.sampleFlag = intent.getIntExtra("sampleFlag", PurchaseFlag.PURCHASE.getValue());

            this.previewMode = intent.getStringExtra("previewMode");
            if (this.previewMode == null) {
                this.previewMode = "";
            }

            this.authItemDownloadUrl = intent.getStringExtra("authItemDownloadUrl");
            if (this.authItemDownloadUrl == null) {
                this.authItemDownloadUrl = "";
            }

            this.downloadMode = intent.getIntExtra("downloadMode", 1);

            // The fallback here is SD, not the field's USER_MEMORY default.
            this.saveMemory = intent.getIntExtra("saveMemory", StorageLocation.SD.getValue());

            this.noSync = intent.getBooleanExtra("noSync", false);

            this.logFolderPath = intent.getStringExtra("logFolderPath");
            if (this.logFolderPath == null) {
                this.logFolderPath = "";
            }

            this.storeInductionUrl = intent.getStringExtra("storeInductionUrl");
            if (this.storeInductionUrl == null) {
                this.storeInductionUrl = "";
            }

            this.settingUserId = intent.getStringExtra("settingUserId");
            if (this.settingUserId == null) {
                this.settingUserId = "";
            }

            this.userAgent = intent.getStringExtra("userAgent");
            if (this.userAgent == null) {
                this.userAgent = "";
            }

            this.sendUsageHistory = intent.getBooleanExtra("sendUsageHistory", false);

            this.errorCheck = intent.getBooleanExtra("errorCheck", false);

            this.clearCache = intent.getBooleanExtra("clearCache", false);

            this.purchaseFlag = intent.getIntExtra("purchaseFlag", BoolFlag.TRUE.getCode());

            this.isImportBook = intent.getBooleanExtra("isImportBook", false);

            this.helpUrl = intent.getStringExtra("helpUrl");
            if (this.helpUrl == null) {
                this.helpUrl = "";
            }
        }

        // ==========================================================
        // 各種変数の初期化
        // ==========================================================
        // 画面表示位置取得
        this.updateDisplayInsets();

        Context context = this.getApplicationContext();

        // 表示言語の変更とクラス初期化
        DifViewerManager.initV2(this.viewerFormat);

        // ビューワ設定の取得
        ViewerSetting viewerSetting = ViewerSetting.getInstance();
        // Settings are initialized and loaded before the orientation, content format and immersive
        // flags read them.
        viewerSetting.initialize(context);
        viewerSetting.load(context);

        // ページ送り方向設定
        ViewSettings.getInstance().updateOrientation(context);

        // コンテンツ形式情報設定
        ViewerInfoFactory.selectInfo(context, this.viewerFormat);

        // 一時ディレクトリのクリア
        if (this.clearCache) {
            // The temp folder is cleared only when the launcher asked for it.
            AppUtils.deleteRecursiveList(this.tempPath);
        }

        // 検索一覧保存用情報クリア
        this.clearSearchKeyword();

        // フルスクリーン
        this.applyImmersiveUi();

        // ==========================================================
        // コントロール生成
        // ==========================================================
        // スプラッシュ
        this.splashView = findViewById(ResourceIds.v_dnpiv_splash_layer_layout);
        // Each view is found, initialized and registered with this activity before the first
        // handler message is posted below.
        this.splashView.initView();
        this.splashView.setListener(this);
        // 同期バー
        this.syncView = findViewById(ResourceIds.v_dnpiv_sync_bar_layout_parent);
        this.syncView.initViews();
        this.syncView.setListener(this);
        // ページビューパー
        this.viewPager = findViewById(ResourceIds.v_dnpiv_viewpager);
        this.viewPager.setOrientation(LinearLayout.HORIZONTAL);
        this.viewPager.setPageViewListener(this);
        this.viewPager.setLinkAreaListener(this);
        this.viewPager.setOnPageChangeListener(this);
        this.viewPager.setFailedDisplayListener(new PageViewCallback(this));
        // ダウンロードバー
        this.downloadProgressView = findViewById(ResourceIds.v_dnpiv_download_progress_base);
        this.downloadProgressView.reset();
        this.downloadProgressView.setVisibility(View.GONE);
        // メインメニュー
        this.mainMenuBottomView = findViewById(ResourceIds.v_dnpiv_main_menu_bottom);
        this.mainMenuBottomView.init();
        this.mainMenuBottomView.setListener(this);
        // Mode 2 shows an empty progress bar from the start.
        if (this.downloadMode == 2) {
            this.downloadProgressView.setDownloadProgress(0,0);
        }
        // バルーンビュー
        this.balloonView = findViewById(ResourceIds.v_dnpiv_tutorial_balloon_view);
        this.balloonView.setListener(this);
        // 表示設定ビュー
        this.displaySettingMenu = findViewById(ResourceIds.v_dnpiv_display_setting_menu);
        this.displaySettingMenu.setListener(this);
        // ページビュー設定ビュー
        this.screenSettingMenu = findViewById(ResourceIds.v_dnpiv_screen_setting_menu);
        this.screenSettingMenu.setListener(this);
        // 画面効果設定ビュー
        this.screenEffectSettingMenu = findViewById(ResourceIds.v_dnpiv_screen_effect_setting_menu);
        this.screenEffectSettingMenu.setListener(this);
        // 音声設定ビュー
        this.pageTurningSettingMenu = findViewById(ResourceIds.v_dnpiv_page_turning_setting_menu);
        this.pageTurningSettingMenu.setListener(this);
        // レールバー
        this.railBarView = findViewById(ResourceIds.v_dnpiv_rail_bar_base);
        this.railBarView.bindViews();
        this.railBarView.setListener(this);
        // ページ移動メッセージ
        this.moveToPageSummary = findViewById(ResourceIds.v_dnpiv_move_to_page_summary);
        this.moveToPageSummary.setOnClickListener(new PageViewActionClickListener(this));
        // アイコン
        this.commentIcon = findViewById(ResourceIds.v_dnpiv_comment_icon);
        this.commentIcon.setVisibility(View.GONE);
        this.bookmarkIcon = findViewById(ResourceIds.v_dnpiv_bookmark_icon);
        this.bookmarkIcon.setVisibility(View.GONE);
        this.bookmarkPaddingTop = this.bookmarkIcon.getPaddingTop();
        this.bookmarkPaddingEnd = this.bookmarkIcon.getPaddingEnd();
        // 音声コントローラ
        this.soundPlayerView = findViewById(ResourceIds.v_dnpiv_sound_player);
        this.soundPlayerView.setupLayout(false);
        this.soundPlayerView.setListener(this);
        this.soundPlayerView.setVisibility(View.GONE);
        // ディレクション領域
        this.directionLeftView = findViewById(ResourceIds.v_dnpiv_direction_left);
        this.directionRightView = findViewById(ResourceIds.v_dnpiv_direction_right);
        this.directionBottomView = findViewById(ResourceIds.v_dnpiv_direction_bottom);
        this.directionLeftView.setVisibility(View.GONE);
        this.directionRightView.setVisibility(View.GONE);
        this.directionBottomView.setVisibility(View.GONE);
        this.brightnessLayer = findViewById(ResourceIds.v_dnpiv_brightness_layer_layout);
        // リンクポップアップビュー
        this.linkPopupView = findViewById(ResourceIds.v_dnpiv_link_popup_view);
        this.linkPopupView.setVisibility(View.GONE);
        // ストア誘導表示
        this.storeInductionView = findViewById(ResourceIds.v_dnpiv_store_induction_view);
        this.storeInductionView.setVisibility(View.GONE);
        this.storeInductionView.initialize(userAgent);
        this.storeInductionView.setListener(this);
        // ツールバー
        this.toolbar = findViewById(ResourceIds.v_dnpiv_toolbar);
        this.toolbar.setNavigationIcon(BackgroundResources.v_dnpiv_menu_home);
        this.toolbar.inflateMenu(MenuIds.v_dnpiv_toolbar_menu_01);
        MenuItem syncItem = this.toolbar.getMenu().findItem(ResourceIds.v_dnpiv_toolbar_menu_01_sync);
        ViewerInfo viewerInfo = ViewerInfoFactory.getInstance();
        // Sync visibility is set from the flags as they are now; bootViewer later stores the
        // book's flags and updateToolbarMenu applies them again.
        if (viewerInfo.isSyncEnabled()) {
            syncItem.setVisible(true);
        } else {
            syncItem.setVisible(false);
        }

        this.toolbar.setNavigationOnClickListener(new PageViewClickListener(this));
        this.toolbar.setOnMenuItemClickListener(this.toolbarMenuListener);
        // ツールバーメニュー
        this.updateToolbarMenu();

        // Display
        DisplayManager displayManager = (DisplayManager) getSystemService(DISPLAY_SERVICE);

        // ==========================================================
        // 保持情報の反映・整理
        // ==========================================================
        context = this.getApplicationContext();

        // 設定
        this.settingsProvider = new ReservedHolderTwo();

        // 終了要求有無
        this.exiting = false;

        // Reset so the new boot can be cancelled and its start position posted.
        this.bootPending = true;

        // ページビューの表示判定
        this.pageViewShown = false;

        // ロード処理
        Message loadMessage = uiHandler.obtainMessage(4097, 0, 0);
        // Message 4097 is queued before the download starts.
        this.uiHandler.sendMessage(loadMessage);

        // ==========================================================
        // 本のダウンロード
        // ==========================================================
        if (this.ebookService != null) {
            // A running download from before is cancelled; otherwise a manager with mode 2 is
            // created.
            if (this.ebookService.isRunning()) {
                this.ebookService.cancel();
            }
        } else {
            Context appContext = this.getApplicationContext();
            this.ebookService = new DownloadManager(appContext, 2);
        }

        // reset runs before the book info and listeners are set. The listeners are in place before
        // startTask, so no early callback is missed.
        this.ebookService.reset();

        // 設定準備
        BookInfo bookInfo = new BookInfo();
        // Go by the values, not the setter names: shopId goes into setTitle, bookId into
        // setDeviceKey, deviceId into setFileName, contentPath into setBookId and tempPath into
        // setWorkDir.
        bookInfo.setTitle(this.shopId);
        bookInfo.setUserId(this.userId);
        bookInfo.setDeviceKey(this.bookId);
        bookInfo.setFileName(this.deviceId);
        bookInfo.setViewerFormat(this.viewerFormat);
        bookInfo.setRentalFlag(this.previewMode);
        bookInfo.setPurchaseStatus(this.sampleFlag);
        bookInfo.setBookId(this.contentPath);
        bookInfo.setWorkDir(this.tempPath);
        this.ebookService.setBookInfo(bookInfo);

        // リスナー設定
        this.ebookService.setDownloadListener(this);
        this.ebookService.setProgressListener(this);

        // 開始
        this.ebookService.startTask();
    }

    @Override
    protected void onDestroy() {
        // 変数のクリア
        ViewPagerEx prevView = this.viewPager;
        BookPagerAdapter adapter = (BookPagerAdapter) prevView.getAdapter();
        // The adapter is released and viewPager is nulled. Download callbacks and blinkLinkAreas
        // check for null because of this.
        adapter.refresh();
        this.viewPager.setAdapter(null);
        this.viewPager = null;

        this.railBarView.release();

        // スーパークラス
        super.onDestroy();
    }

    @Override
    public void onPageSelected(int position) {
        // ビュー領域内を移動中の場合に備えて、キャンセルを送る
        MotionEvent event = MotionEvent.obtain(
                SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(),
                MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
        // A cancel event is sent first so a touch still running in the pager's children ends
        // before the new page loads.
        this.viewPager.dispatchTouchEvent(event);

        this.currentPageInfo = this.viewPager.getCurrentPageItem();
        ViewPagerEx vp = this.viewPager;
        // The bind-side offset of the new page is loaded now, and the rest of the update runs 300
        // ms later in PageViewUpdateRunnable.
        String currentOffset = this.currentPageInfo.getOffsetForBind();

        // ページの読み込み
        BookPagerAdapter adapter = (BookPagerAdapter) vp.getAdapter();
        adapter.loadBookPage(currentOffset);

        Handler handler = new Handler();
        Runnable updateRunnable = new PageViewUpdateRunnable(this);
        handler.postDelayed(updateRunnable, 300);
    }

    @Override
    public void onWindowFocusChanged(boolean focus) {
        // マージン
        TypedValue typedValue = new TypedValue();
        // The theme's action bar size, converted to pixels, is stored through setRightMargin, and
        // the screen size is recomputed on every focus change, gained or lost.
        getTheme().resolveAttribute(StyleIds.actionBarSize, typedValue, true);
        ViewSettings.getInstance().setRightMargin(
                TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics())
        );

        this.updateDisplayInsets();
    }

    @Override
    public void onCancel() {
        // 同期処理をキャンセル
        if (this.syncTask != null) {
            // Cancels with interruption and marks the sync as cancelled for onSyncFinished.
            this.syncTask.cancel(true);
            this.syncCancelled = true;
        }
    }

    @Override
    public void updateLinkAreaPosition() {
        ViewPagerEx vp = this.viewPager;
        BookPagerAdapter adapter = (BookPagerAdapter) vp.getAdapter();
        adapter.updateLinkPosition(vp.getCurrentItem());
    }

    @Override
    public void blinkLinkAreas() {
        if (this.viewPager != null) {
            ViewPagerEx vp = this.viewPager;
            BookPagerAdapter adapter = (BookPagerAdapter) vp.getAdapter();
            adapter.blinkLinkAreas(vp.getCurrentItem());
        }
    }

    /**
     * Webリンクを外部ブラウザで開く。
     */
    static void openWebLink(PageViewActivity activity, String link) {
        String url;
        // Only in SampleMode.NO is a cid pair appended: a link without "?" gets "?" and the pair,
        // one that already has a query gets "&" and the pair.
        if (AppUtils.equalsIgnoreCaseSafe(activity.previewMode, SampleMode.NO.getValue())) {
            String cid = activity.getString(StringRes.v_dnpiv_cid_web_link, activity.bookId);
            StringBuilder builder = CommonUtils.newBuilderOf(link);
            if (!link.contains("?")) {
                builder.append("?");
            } else {
                builder.append("&");
            }
            url = builder.append(new NameValuePair("cid", cid).toQueryPair()).toString();
        } else {
            url = link;
        }
        Uri uri = Uri.parse(url);
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        // Analytics logs the link as given, without the appended pair.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
        activity.sendAnalyticsEvent(activity.getString(StringRes.v_dnpiv_event_category_web_link), link,
                activity.bookId, null);
    }

    static void showDirection(PageViewActivity activity, int direction) {
        // Fixed mode shows only the bottom arrow; otherwise direction 1 shows the left arrow and
        // any other value the right one.
        if (PageLinkUtils.isFixedMode(activity)) {
            activity.directionLeftView.setVisibility(View.GONE);
            activity.directionRightView.setVisibility(View.GONE);
            activity.directionBottomView.setVisibility(View.VISIBLE);
        } else {
            if (direction == 1) {
                activity.directionLeftView.setVisibility(View.VISIBLE);
                activity.directionRightView.setVisibility(View.GONE);
            } else {
                activity.directionLeftView.setVisibility(View.GONE);
                activity.directionRightView.setVisibility(View.VISIBLE);
            }
            activity.directionBottomView.setVisibility(View.GONE);
        }
    }

    /**
     * 同期結果を同期バーに表示する。
     */
    static void onSyncFinished(PageViewActivity activity, int code) {
        String message;
        boolean refresh;
        // A user cancel overrides the code. Finished and delete-max-over refresh the icons; other
        // codes only show text, and unknown codes show the cancel text with the code, as in
        // "…(7)". app.mylist.sync.SyncTask names the codes otherwise: INITIAL is the finished
        // sync, SKIPPED a finished sync the server flags for an update (shown as the
        // delete-max-over text), LOCKED the offline case.
        if (!activity.syncCancelled) {
            if (code == SyncTask.RESULT_INITIAL.intValue()) {
                message = activity.getString(StringRes.v_dnpiv_sync_finished);
                refresh = true;
            } else if (code != SyncTask.RESULT_SKIPPED.intValue()) {
                if (code == SyncTask.RESULT_CANCELLED.intValue()) {
                    message = activity.getString(StringRes.v_dnpiv_sync_cancelled);
                } else if (code == SyncTask.RESULT_LOCKED.intValue()) {
                    message = activity.getString(StringRes.v_dnpiv_sync_error_network);
                } else {
                    message = String.format(Locale.JAPAN, "%1$s(%2$d)",
                            activity.getString(StringRes.v_dnpiv_sync_cancelled), Integer.valueOf(code));
                }
                refresh = false;
            } else {
                message = activity.getString(StringRes.v_dnpiv_sync_delete_max_over);
                refresh = true;
            }
        } else {
            message = activity.getString(StringRes.v_dnpiv_sync_cancelled);
            refresh = false;
        }
        // The sync bar is hidden in every case; only the results marked for refresh reload the
        // annotations and both icons.
        activity.syncView.setSynBarMessage(message);
        activity.syncView.setBarVisible(false);
        if (refresh) {
            AnnotationService.getInstance().refreshAll(activity.totalPageCount);
            activity.updateCommentIcon();
            activity.updateBookmarkIcon();
        }
    }

    static void showMessageDialog(PageViewActivity activity, String message) {
        // Not stored in currentDialog, so it does not hold back boot errors.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setTitle(StringRes.v_dnpiv_app_name);
        builder.setPositiveButton(StringRes.v_dnpiv_dialog_btn_ok, new DismissDialogClickListener(activity));
        builder.setCancelable(false);
        builder.setOnKeyListener(new NonNavigationKeyBlocker());
        builder.create().show();
    }

    /**
     * 後処理を行い、ビューワを終了する。
     */
    static void finishViewer(PageViewActivity activity, int resultCode, Intent data) {
        // Does nothing when already finishing, so a second finish request is ignored.
        if (!activity.isFinishing()) {
            // Cleanup runs only while the pager exists, that is before onDestroy; the result is
            // set and the activity finished either way.
            if (activity.viewPager != null) {
                String scrollLabel = activity.getString(ViewerSetting.getInstance().getVerticalPageScroll() == SwitchState.ON
                        ? StringRes.v_dnpiv_event_label_vertical_page_scroll_on
                        : StringRes.v_dnpiv_event_label_vertical_page_scroll_off);
                activity.sendAnalyticsEvent(activity.getString(StringRes.v_dnpiv_event_category_iv_setting_state),
                        activity.getString(StringRes.v_dnpiv_event_action_vertical_page_scroll), scrollLabel, null);
                String nextPageLabel = activity.getString(ViewerSetting.getInstance().getAlwaysMoveToNextPage() == SwitchState.ON
                        ? StringRes.v_dnpiv_event_label_always_move_to_the_next_page_on
                        : StringRes.v_dnpiv_event_label_always_move_to_the_next_page_off);
                activity.sendAnalyticsEvent(activity.getString(StringRes.v_dnpiv_event_category_iv_setting_state),
                        activity.getString(StringRes.v_dnpiv_event_action_always_move_to_the_next_page), nextPageLabel,
                        null);
                activity.dismissErrorDialog();
                // The read position is recorded before the annotation store closes, and the
                // download listeners are removed after exit so no callback reaches the finishing
                // screen.
                PageLinkUtils.submitPageRecord(activity, activity.bookMeta, activity.currentPageInfo, activity.isPageForward,
                        activity.viewPager.isCurrentItemDisplayed(), activity.viewerFormat);
                AnnotationService.getInstance().close();
                activity.ebookService.exit();
                activity.ebookService.setDownloadListener(null);
                activity.ebookService.setProgressListener(null);
                activity.splashView.cancelTimer();
                activity.soundPlayerView.stopPolling();
                PopupLoader inductionController = activity.inductionController;
                if (inductionController != null) {
                    inductionController.close();
                }
                activity.soundPlayerView.release();
                VideoLauncher movieController = activity.movieController;
                if (movieController != null) {
                    movieController.release();
                }
                activity.storeInductionView.release();
                activity.clearSearchKeyword();
            }
            activity.setResult(resultCode, data);
            activity.finish();
        }
    }

    static void showErrorDialog(PageViewActivity activity, String message) {
        // The dialog is stored in currentDialog so hasErrorDialog reports it and boot errors are
        // queued instead of replacing it. dismissErrorDialog clears it again.
        activity.dismissErrorDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setTitle(StringRes.v_dnpiv_app_name);
        builder.setPositiveButton(StringRes.v_dnpiv_dialog_btn_ok, new SendStoredMessageClickListener(activity));
        builder.setCancelable(false);
        builder.setOnKeyListener(new NonNavigationKeyBlocker());
        (activity.currentDialog = builder.create()).show();
    }

    public void onCommentIcon(View view) {
        final BookPageInfo pageInfo = this.currentPageInfo;
        final boolean isForward = this.isPageForward;
        // Opens the comment on the primary page of the spread, if there is one.
        LocalMarker detail = PageLinkUtils.getPrimaryPageDetail(this, pageInfo, isForward);
        if (detail != null) {
            final Intent intent = new Intent();
            // The new intent carries all current extras plus the comment's offset.
            final Bundle bundleExtra = getIntent().getExtras();
            intent.putExtras(bundleExtra);
            intent.putExtra("offset", detail.getModified());
            intent.setClass(this, CommentDisplayActivity.class);
            startActivityForResult(intent, 2);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Cutout
            final View rootView = findViewById(ResourceIds.v_dnpiv_main_layout);
            // On P and later a one-shot layout listener on the root view handles the cutout after
            // the new layout.
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new OneShotLayoutListener(this, rootView));
        }

        // 画面表示位置更新
        this.updateDisplayInsets();

        // 表示領域の大きさの変更
        if (this.pageViewShown && !this.restricted) {
            // レイアウト変更
            this.relayoutPages();

            // 誘導表示を閉じる
            if (this.inductionController != null) {
                this.inductionController.hide();
            }

            // ミュージックプレーヤー
            this.soundPlayerView.setupLayout(true);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // 再開のためIntent更新
        Intent originalIntent = getIntent();
        Bundle newExtras = intent.getExtras();
        if (newExtras != null) {
            // Extras of the new intent are merged into the original, so restorePagePosition and
            // onResume read the new offset or finish flags from getIntent.
            originalIntent.putExtras(newExtras);
        }

        // 画面名の設定
        String screenName = getString(StringRes.v_dnpiv_screen_name_page_view);
        sendScreenName(screenName);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State 0 re-enables child events, state 2 disables them, and state 1 leaves them as they
        // are.
        switch (state) {
        case 0:
            // スクロール停止
            this.viewPager.setChildEvent(true);
            break;
        case 2:
            // スクロール中
            this.viewPager.setChildEvent(false);
            break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    protected void onPause() {
        super.onPause();

        // ページ表示取り消し
        this.viewPager.resetPages();

        // When not finishing, the position is recorded and bookmarks are synced in notify-only
        // mode; a finishing screen skips both, while the viewer settings are saved in either case.
        if (!this.isFinishing()) {
            // 閲覧記録
            final BookPageInfo currentPage = this.currentPageInfo;
            final boolean isForward = this.isPageForward;
            final DifBookMeta bookMeta = this.bookMeta;
            final boolean isAtStart = this.viewPager.isCurrentItemDisplayed();
            PageLinkUtils.submitPageRecord(this, bookMeta, currentPage, isForward, isAtStart, this.viewerFormat);

            // ブックマーク同期
            startSyncTask(true);
        }

        // ビューワ設定保存
        final ViewerSetting viewerSetting = ViewerSetting.getInstance();
        viewerSetting.save();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // ナビゲーションの表示
        this.hideBars();

        // 終了処理
        if (this.getIntent().getBooleanExtra("finishViewer", false)) {
            // フラグ設定済みの場合、結果を渡して終了
            Intent resultData = this.getIntent().getParcelableExtra("finishViewerData");
            // A finishViewer extra, merged in by onActivityResult or onNewIntent, posts message
            // 65535 with code 4325376 and the stored data, the same message sendFinishMessage
            // posts; otherwise message 4096 follows after 200 ms.
            Message finishMessage = this.uiHandler.obtainMessage(
                    65535,
                    4325376,
                    0,
                    resultData
            );
            this.uiHandler.sendMessage(finishMessage);
        } else {
            // 開始処理
            Message initMessage = this.uiHandler.obtainMessage(4096);
            this.uiHandler.sendMessageDelayed(initMessage, 200);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void showUnplayableMessage(String message) {
        this.showOkDialog(message);
    }

    @Override
    public void onCancelRequested() {
        // Only an unfinished boot can be cancelled, and only once; setting exiting makes
        // bootViewer and startDownloadSync stop at their next check, and PageLoadWaiter then runs
        // on its own thread.
        if (this.bootPending) {
            if (!this.exiting) {
                this.exiting = true;
                // ダウンロードキャンセル
                this.ebookService.cancel();
                Thread closeThread = new Thread(new PageLoadWaiter(this));
                closeThread.start();
            }
        }
    }

    @Override
    public void onSeekPreview(String offset) {
        this.railBarView.scrollToOffset(offset);
    }

    @Override
    public void onPageTurningSettingChanged() {
        // 画面更新
        this.refreshPageView();
    }

    /**
     * VISIBLE only sets the flag and restores the system bars; the toolbar and the other bar views
     * are not shown here. INVISIBLE and GONE hide everything through hideBars, and other values
     * are ignored.
     */
    private void setBarsVisibility(int visibility) {
        switch (visibility) {
        case View.VISIBLE:
            this.barsVisible = true;
            this.showSystemBars();
            break;
        case View.INVISIBLE:
        case View.GONE:
            this.barsVisible = false;
            this.hideBars();
            break;
        }
    }

    static void applyBarsVisibility(PageViewActivity activity, int visibility) {
        activity.setBarsVisibility(visibility);
    }

    @Override
    public void openLink(String url) {
        // Hands the URL to the UI thread as message 4144.
        Message openLinkMessage = this.uiHandler.obtainMessage(4144, 0, 0, url);
        this.uiHandler.sendMessage(openLinkMessage);
    }

    private void setRailBarVisibility(int visibility) {
        // On R and later with SD storage the rail bar stays gone and the summary view is visible
        // whatever visibility is requested, including from hideBars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
        && this.saveMemory == StorageLocation.SD.getValue()) {
            this.railBarView.setVisibility(View.GONE);
            this.moveToPageSummary.setVisibility(View.VISIBLE);
        } else {
            this.railBarView.setVisibility(visibility);
            this.moveToPageSummary.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageTurningSelected() {
        // 音声設定
        this.pageTurningSettingMenu.setVisibility(View.VISIBLE);
        // The tap area views are set up each time this menu opens.
        this.tapAreaHelper.setupViews(this);
        // 表示設定メニュー
        this.displaySettingMenu.setVisibility(View.GONE);
    }

    @Override
    public void onContinuationSelected(String url) {
        // Analytics
        final String category = getString(StringRes.v_dnpiv_event_category_continuations);
        final String action = getString(StringRes.v_dnpiv_event_action_continuations_select);
        sendAnalyticsEvent(category, action, null, null);

        // A fresh intent carrying only continuationId is posted as message 65535 with code
        // 4325376.
        final Intent intent = new Intent();

        intent.putExtra("continuationId", url);
        intent.removeExtra("internalWebViewUrl");
        intent.removeExtra("intentBookId");
        intent.removeExtra("intentBookName");

        Message finishMessage = this.uiHandler.obtainMessage(65535, 4325376, 0, intent);
        this.uiHandler.sendMessage(finishMessage);
    }

    @Override
    public void onScreenSettingMenuClosed() {
        // ページビュー設定メニュー
        this.screenSettingMenu.setVisibility(View.GONE);
        this.fullScreen = false;
        this.hideBars();
    }

    /**
     * Uses PREV so the jump is recorded and the history button can return to the page the link was
     * on.
     */
    @Override
    public void onJumpLinkTapped(String offset) {
        // ページの移動
        moveToPage(offset, PageDirection.PREV);

        // バーの表示
        this.setBarsVisibility(View.VISIBLE);
        this.setRailBarVisibility(View.VISIBLE);
    }

    @Override
    public void onScreenEffectSelected() {
        // 画面効果設定メニュー
        this.screenEffectSettingMenu.refreshRotateScreen();
        // Brightness is set up and applied on the layer as soon as the menu opens.
        this.screenEffectSettingMenu.setVisibility(View.VISIBLE);
        View brightnessView = findViewById(ResourceIds.v_dnpiv_brightness_layer_layout);
        this.brightnessHelper.setUp(this, brightnessView);
        BrightnessControl.applyBrightness(brightnessView);
        // 表示設定メニュー
        this.displaySettingMenu.setVisibility(View.GONE);
    }

    @Override
    public void onInvalidLinkTapped() {
        String alertMessage = getString(StringRes.v_dnpiv_err_rich_play);
        // Shown through message 4208.
        Message initMessage = uiHandler.obtainMessage(4208, alertMessage);
        uiHandler.sendMessage(initMessage);
    }

    @Override
    public void onPageTurningSettingMenuClosed() {
        // 音声設定メニュー
        this.pageTurningSettingMenu.setVisibility(View.GONE);
        this.fullScreen = false;
        this.hideBars();
    }

    @Override
    public void onBalloonClosed() {
        this.balloonView.setVisibility(View.GONE);
        // showTutorial runs again; with the main menu flag now false it moves on to the rail bar
        // step.
        this.showTutorial();
    }

    @Override
    public void onPageIndexChanged(PageIndex pageIndex) {
        this.viewPager.notifyCurrentItem();
        this.viewPager.setNeighborDisplay();
        // When moveByEvent does not move, the current position is treated as a position change,
        // which can open the store induction at the end.
        if (!this.viewPager.moveByEvent(pageIndex)) {
            this.onPagePositionChanged(this.viewPager.getCurrentItem());
        }
    }

    @Override
    public void onChapterMove(PageIndex pageIndex) {
        CustomViewPager pager = this.viewPager;
        pager.notifyCurrentItem();
        BookPageInfo pageInfo = pager.getCurrentPageItem();
        this.currentPageInfo = pageInfo;
        String navigationTarget = pageInfo.getOffsetForSide(this.isPageForward);
        String targetOffset;
        BookPageInfo originalPageInfo = this.currentPageInfo;
        // Books with the chapter jump flag use the chapter list; others take the event's page
        // offset.
        if (this.bookMeta.isChapterJump() == 1) {
            targetOffset = pager.moveToChapter(pageIndex, this.chapterList);
        } else {
            targetOffset = pager.getEventPageOffset(pageIndex);
        }
        // History is recorded only when the target differs from both pages of the old spread.
        if (this.isPageChanged(targetOffset, originalPageInfo)) {
            this.historyOffset = navigationTarget;
            this.mainMenuBottomView.setHistoryButton(HistoryState.PREV);
        }
        // 移動先がない、または同じ位置の場合はページ位置情報を更新
        if (AppUtils.isBlank(targetOffset)
                || AppUtils.equalsIgnoreCaseSafe(navigationTarget, targetOffset)) {
            // A blank or unchanged target still refreshes the page number and stored offsets.
            this.updatePageInfo(navigationTarget);
        }
        this.setRailBarVisibility(View.VISIBLE);
    }

    @Override
    public void onInductionResult(boolean storeInduction, int previewErrorCode, boolean showContinuations) {
        // Analytics
        if (storeInduction) {
            String category = getString(StringRes.v_dnpiv_event_category_store_induction);
            String action = getString(StringRes.v_dnpiv_event_action_show);
            sendAnalyticsEvent(category, action, null, null);
        } else {
            String category = getString(StringRes.v_dnpiv_event_category_store_induction);
            // 誘導を行わないアクション
            String freePart = getString(this.sampleFlag == PurchaseFlag.FREE.getValue()
                    ? StringRes.v_dnpiv_event_action_not_show_free
                    : StringRes.v_dnpiv_event_action_not_show_purchase);
            String registeredPart = getString(AppUtils.isBlank(this.settingUserId)
                    ? StringRes.v_dnpiv_event_action_not_show_not_registered
                    : StringRes.v_dnpiv_event_action_not_show_registered);
            String action = getString(StringRes.v_dnpiv_event_action_not_show)
                    + "（" + freePart + "／" + registeredPart + "）";
            // ラベル（エラー）
            String label;
            // The label sorts the failure: 0 means an empty response, the two listed codes a
            // network interruption, codes StorageUtils accepts an HTTP status error, and
            // everything else a timeout.
            if (previewErrorCode == 0) {
                label = getString(StringRes.v_dnpiv_event_label_empty_response);
            } else if (previewErrorCode == -1873804543
            || previewErrorCode == -1873804542) {
                label = getString(StringRes.v_dnpiv_event_label_network_interruption);
            } else if (StorageUtils.isErrorCode(previewErrorCode)) {
                label = getString(StringRes.v_dnpiv_event_label_http_status_error);
            } else {
                label = getString(StringRes.v_dnpiv_event_label_timeout);
            }
            sendAnalyticsEvent(category, action, label, null);
        }

        // Shown continuations are logged separately, whatever the induction result.
        if (showContinuations) {
            String category = getString(StringRes.v_dnpiv_event_category_continuations);
            String action = getString(StringRes.v_dnpiv_event_action_continuations_display);
            sendAnalyticsEvent(category, action, null, null);
        }
    }

    @Override
    public void setScale(float scale) {
        this.viewPager.notifyCurrentItem();
        this.viewPager.setNeighborDisplay(scale);
        ViewPagerEx vp = this.viewPager;
        BookPagerAdapter adapter = (BookPagerAdapter) vp.getAdapter();
        // Link areas follow the new scale; page info and icons are refreshed only in portrait.
        adapter.updateLinkPosition(vp.getCurrentItem());
        // 表示情報設定
        int orientation = ViewSettings.getConfigOrientation(this);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            String currentOffset = this.currentPageInfo.getOffsetForSide(this.isPageForward);
            // ページ位置情報を更新
            this.updatePageInfo(currentOffset);
            // ブックマークアイコンを更新
            this.updateBookmarkIcon();
            // コメントアイコンを更新
            this.updateCommentIcon();
        }
    }

    @Override
    public void onProgress(int id, DownloadProgress progress) {
        // 進捗表示の取得
        int percent = progress.getPercent();

        // ダウンロードバーに反映
        this.downloadProgressView.setDownloadProgress(100, percent);

        // コンテンツの取得状態を更新
        this.contentDownloaded = percent >= 100;
        // The flag is true from 100 percent on and is copied into the intent on each report.
        final Intent intent = this.getIntent();
        intent.putExtra("contentDownloaded", this.contentDownloaded);

        // ダウンロードページ取得中の状態判定
        DownloadState state = progress.getState();
        this.downloadState = state;
        // NON, pretreatment, downloading and aftertreatment mark the pager online; exit, cancel,
        // error and offline mark it offline. Each update is skipped once onDestroy has nulled the
        // pager.
        switch (state) {
        case NON:
        case DOWNLOAD_PRETREATMENT:
            // ダウンロード前処理中
            if (this.viewPager != null) {
                this.viewPager.setOnline(true);
            }
            break;
        case DOWNLOADING:
            // ダウンロード中
            if (this.viewPager != null) {
                this.viewPager.setOnline(true);
                // Downloading starts the sync, which starts the load thread on its first call.
                this.startDownloadSync();
            }
            break;
        case DOWNLOAD_AFTERTREATMENT:
            // ダウンロード後処理中
            if (this.viewPager != null) {
                this.viewPager.setOnline(true);
            }
            break;
        case DOWNLOAD_EXIT:
            // 終了処理
            if (this.viewPager != null) {
                this.viewPager.setOnline(false);
            }
            break;
        case DOWNLOAD_CANCEL:
            // ダウンロードキャンセル
            if (this.viewPager != null) {
                this.viewPager.setOnline(false);
            }
            break;
        case DOWNLOAD_ERROR:
            // ダウンロードエラー
            if (this.viewPager != null) {
                this.viewPager.setOnline(false);
            }
            break;
        case DOWNLOAD_NETWORK_OFFLINE:
            // 圏外エラー取得ステータス
            if (this.viewPager != null) {
                this.viewPager.setOnline(false);
                DownloadState lastState = this.lastDownloadState;
                // Offline starts the sync only when the previous state was NON or pretreatment,
                // that is, when no download had begun.
                if (lastState == DownloadState.NON
                || lastState == DownloadState.DOWNLOAD_PRETREATMENT) {
                    this.startDownloadSync();
                }
            }
            break;
        }
        // ステータス更新
        this.lastDownloadState = this.downloadState;
    }

    private void moveToPage(String offset, PageDirection pageDirection) {
        // currentPageInfo is refreshed before navigating, so history holds the side of the spread
        // shown at that moment.
        this.viewPager.notifyCurrentItem();
        this.currentPageInfo = this.viewPager.getCurrentPageItem();
        String currentOffset = this.currentPageInfo.getOffsetForSide(this.isPageForward);
        BookPageInfo currentPage = this.currentPageInfo;
        // 65 is the same argument setupViewPager passes.
        String targetOffset = this.viewPager.navigateToOffset(offset, 65);
        // NONE never records history; PREV and NEXT record the old offset and set the history
        // button to that state.
        if (pageDirection != PageDirection.NONE && this.isPageChanged(targetOffset, currentPage)) {
            this.historyOffset = currentOffset;
            if (pageDirection == PageDirection.PREV) {
                this.mainMenuBottomView.setHistoryButton(HistoryState.PREV);
            } else if (pageDirection == PageDirection.NEXT) {
                this.mainMenuBottomView.setHistoryButton(HistoryState.NEXT);
            }
        }

        // 移動先がない、または同じ位置の場合はページ位置情報を更新
        if (AppUtils.isBlank(targetOffset)
                || AppUtils.equalsIgnoreCaseSafe(currentOffset, targetOffset)) {
            // A blank or unchanged target refreshes the page info for the current offset instead.
            this.updatePageInfo(currentOffset);
        }
    }

    @Override
    public void onResult(int id, DownloadResult result) {
        // 変数取得確認
        if (this.viewPager == null) {
            // Results that arrive after onDestroy are ignored.
            return;
        }
        // コンテンツ閲覧オンライン情報設定
        this.viewPager.setOnline(false);

        // プレビューエラーコードの保持
        this.previewErrorCode = result.getCode();

        // エラーコードの保持
        // The server part's DownloadResult carries the open task's return value as its code and
        // leaves errorCode at 0, so a failed open (for example a refused authentication) is read
        // from the code.
        this.errorCode = result.getErrorCode() != 0 ? result.getErrorCode() : result.getCode();

        // ナビゲーションバーの更新
        if (id == 2) {
            // Id 2 schedules a rail bar refresh.
            this.railBarView.refreshLater();
        }

        // プレビュー種別エラー
        if (this.previewErrorCode == 1075344656) {
            final Intent intent = new Intent();
            final String errorMessage = this.getString(StringRes.v_dnpiv_err_preview_type);
            intent.putExtra("errorMessage", errorMessage);
            Message finishMessage = uiHandler.obtainMessage(65535, this.previewErrorCode, 0, intent);
            uiHandler.sendMessage(finishMessage);
            return;
        }

        // エラー判定
        int code = this.errorCode;
        if (code != 0) {
            // Decides whether the sync may run: the two listed codes, and codes with 0x80 as top
            // byte and detail 0, 295, 769, 321 or 322, go on to sync; detail 290 shows the device
            // id error, other 0x80 codes auth2, and both stop. Example: 0x80000122 has detail 290.
            switch (code) {
            case -1871445503:
            case -1871445502:
                // 同期は実行する
                break;
            default:
                {
                    int messageId;
                    if ((code & 0xFF000000) == Integer.MIN_VALUE) {
                        int detail = code & 0xfff;
                        if (detail == 0) {
                            // 同期は実行する
                            break;
                        }
                        if (detail == 290) {
                            messageId = StringRes.v_dnpiv_err_need_device_id_none;
                        } else {
                            if (detail == 295 || detail == 769 || detail == 321 || detail == 322) {
                                // 同期は実行する
                                break;
                            }
                            messageId = StringRes.v_dnpiv_err_auth2;
                        }
                    } else {
                        // A code without the 0x80 top byte ends silently when the result is
                        // finished and otherwise shows auth2; neither runs the sync.
                        if (result.finished) {
                            // 完了の場合
                            return;
                        }
                        messageId = StringRes.v_dnpiv_err_auth2;
                    }
                    String errorMsg = PageLinkUtils.formatLabel(getString(messageId), this.errorCode);
                    Message alertMessage = uiHandler.obtainMessage(4211, errorMsg);
                    uiHandler.sendMessage(alertMessage);
                    // 同期は実行しない
                    return;
                }
            }
        }

        // 同期を実行
        startDownloadSync();
    }

    private void showStoreInduction(NavigationSource navigationSource) {
        // Needs a store URL and SampleMode.NO; otherwise nothing happens.
        if (!AppUtils.isBlank(this.storeInductionUrl)
        && AppUtils.equalsIgnoreCaseSafe(this.previewMode, SampleMode.NO.getValue())) {
            // 上下領域を非表示とする。
            this.setBarsVisibility(View.GONE);
            // 上部余白を設定
            this.layoutStoreInduction();
            // ストア誘導画面表示
            this.storeInductionView.startLoading(navigationSource);

            // analytics
            String category = getString(StringRes.v_dnpiv_event_category_iv_store_induction);
            String action = getString(StringRes.v_dnpiv_event_action_store_induction_flick);
            sendAnalyticsEvent(category, action, null, null);
        }
    }

    @Override
    public void onAction(NavigationSource navigationSource) {
        // ストア誘導画面表示処理
        showStoreInduction(navigationSource);
    }

    @Override
    public void onHistoryChanged(HistoryState history) {
        // PREV yields direction NEXT and anything else PREV, so after a jump from page 10 to 50
        // one tap returns to 10 and shows NEXT, and the next tap returns to 50.
        String targetOffset = this.historyOffset;
        PageDirection direction = PageDirection.NEXT;
        if (history != HistoryState.PREV) {
            direction = PageDirection.PREV;
        }

        this.moveToPage(targetOffset, direction);
    }

    @Override
    public void onScreenEffectChanged(BridgeDifferenceDefine.ScreenEffectSetting setting) {
        // Ordinal 0 recomputes the screen size and refreshes the pages before the orientation is
        // applied, ordinal 1 only applies the orientation, and any other setting returns.
        int ordinal = setting.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                return;
            }
        } else {
            // 画面の向き
            updateDisplayInsets();
            refreshPageView();
        }
        applyContentOrientation();
    }

    @Override
    public void onProgress(int total, int step) {
        // Boot steps go to the splash progress.
        this.splashView.setBootStep(total, step);
    }

    @Override
    public void showPopup(String offset, String label) {
        // ポップアップ表示開始
        if (!PageLinkUtils.hasRichContents(offset, label)) {
            // 情報がない場合、終了
            this.blinkLinkAreas();
            return;
        }

        // Without rich content only the link areas blink; with it, message 4112 is posted and the
        // content loads in PageRichPopupTask on its own thread.
        this.uiHandler.sendEmptyMessage(4112);

        final Thread thread = new Thread(new PageRichPopupTask(this, offset, label));
        thread.start();
    }

    @Override
    public void onSoundLinkTapped(String offset, String label) {
        // 情報を検索
        if (!PageLinkUtils.hasRichContents(offset, label)) {
            // 情報がない場合、終了
            this.blinkLinkAreas();
            // Playback also stops when the tapped link has no sound data.
            soundPlayerView.stopPlayback();
            return;
        }

        this.uiHandler.sendEmptyMessage(4112);

        // The sound loads on its own thread after message 4112.
        new Thread(new PageRichSoundTask(this, offset, label)).start();
    }

    @Override
    public void onReturnToBookshelf(Intent intent) {
        // 終了処理
        Message finishMessage = uiHandler.obtainMessage(65535, 4325376, 0, intent);
        uiHandler.sendMessage(finishMessage);
    }

    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            // Only the start of loading blinks the link areas.
            this.blinkLinkAreas();
        }
    }

    @Override
    public boolean matches(String offset, String soundId) {
        return this.soundPlayerView.canPlay(offset, soundId);
    }

    @Override
    public void onPlayNext(String offset, String soundId) {
        // The next track is handled as if its link were tapped, including the content check.
        this.onSoundLinkTapped(offset, soundId);
    }

    @Override
    public void setInteractive(boolean interactive) {
        this.pendingInitialPosition = interactive;
    }

    @Override
    public void onMovieLinkTapped(String offset, String label) {
        // ポップアップ表示開始
        if (!PageLinkUtils.hasRichContents(offset, label)) {
            // 情報がない場合、終了
            this.blinkLinkAreas();
            return;
        }

        this.uiHandler.sendEmptyMessage(4112);

        final Thread thread = new Thread(new PageRichMovieTask(this, offset, label));
        thread.start();
    }

    @Override
    public void setRichAreaVisible(boolean visible) {
        if (!visible) {
            // Hiding the rich area refreshes the current item, and child events follow the
            // visibility.
            this.viewPager.notifyCurrentItem();
        }
        this.viewPager.setChildEvent(visible);
    }

    @Override
    public void onScreenEffectMenuClosed() {
        // 画面効果設定メニュー
        this.screenEffectSettingMenu.setVisibility(View.GONE);
        this.fullScreen = false;
        this.hideBars();
    }

    @Override
    public LinkNode getNode() {
        return null;
    }

    @Override
    public void onCompleted() {
        this.offlineNotified = true;
    }

    @Override
    public void onScreenLayoutSelected() {
        // ページビュー設定メニュー
        this.screenSettingMenu.setVisibility(View.VISIBLE);
        this.displaySettingMenu.setVisibility(View.GONE);
    }

    @Override
    public void onDismissWaitRequested() {
        this.uiHandler.sendEmptyMessage(4113);
    }

    @Override
    public void recordError(int errorCode) {
        // Sets bit 0x40000000 on the code before recording it for this book, e.g. 5 becomes
        // 0x40000005.
        HistoryStore.recordError(this, errorCode | 0x40000000, bookId);
    }

    @Override
    public void onDisplaySettingMenuClosed() {
        // 表示設定メニュー
        this.displaySettingMenu.setVisibility(View.GONE);
        this.fullScreen = false;
        this.hideBars();
    }

    @Override
    public void onBookmarkAreaTapped() {
        // Toggles the bookmark on the current spread, as the toolbar item does.
        this.toggleBookmark(this.currentPageInfo);
    }

    @Override
    public void onBarsVisibilityChanged(int visibility) {
        this.setBarsVisibility(visibility);
    }

    @Override
    public void onSeekCommit(String offset) {
        // Seeking records history like a jump.
        this.moveToPage(offset, PageDirection.PREV);
    }

    @Override
    public void onShowWaitRequested() {
        this.uiHandler.sendEmptyMessage(4112);
    }

    @Override
    public void onOffsetSelected(String offset) {
        this.moveToPage(offset, PageDirection.PREV);
    }

    @Override
    public void onScreenSettingChanged() {
        // 画面更新
        this.refreshPageView();
    }

    private void sendAnalyticsEvent(String category, String action, String name, Long value) {
        if (this.sendUsageHistory) {
            Objects.requireNonNull(this.settingsProvider);
        }
    }

    private int toggleBookmark(BookPageInfo displayPageInfo) {
        // Decides between adding and removing: landscape spreads check both pages, portrait
        // spreads only the side chosen by isPageForward, and single pages the first page.
        DifPageStructureInfo currentPage = displayPageInfo.getFirstStructure();
        DifPageStructureInfo pairPage = displayPageInfo.getSecondStructure();
        boolean hasPair = displayPageInfo.hasTwoPages();
        String currentPosition = "";
        String pairPosition = "";
        if (hasPair) {
            final int orientation = ViewSettings.getConfigOrientation(this);
            if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                currentPosition = currentPage.getOffset();
                pairPosition = pairPage.getOffset();
            } else {
                if (!this.isPageForward) {
                    currentPosition = pairPage.getOffset();
                } else {
                    currentPosition = currentPage.getOffset();
                }
            }
        } else {
            currentPosition = currentPage.getOffset();
        }

        // 解除対象の位置のブックマーク検索
        ArrayList bookmarks = ContentStore.findEntries(currentPosition);
        ArrayList pairBookmarks = ContentStore.findEntries(pairPosition);
        // Any bookmark on the checked pages means removal.
        if (bookmarks.size() != 0
        || pairBookmarks.size() != 0) {
            // 解除処理

            // 削除対象の位置
            Object bookmark = null;
            // When only one side has a bookmark, its first entry is removed through
            // updateBookmarkState.
            if (bookmarks.size() != 0
                    && pairBookmarks.size() == 0) {
                // 現在位置の解除
                bookmark = bookmarks.get(0);
            } else if (bookmarks.size() == 0
                    && pairBookmarks.size() != 0) {
                // ペア位置の解除
                bookmark = pairBookmarks.get(0);
            } else {
                // 両ページにブックマークがある場合、両方を解除するか確認する。

                PageViewHandler handler = this.uiHandler;

                // 複数削除の確認ダイアログ生成
                String confirmMessage = getString(StringRes.v_dnpiv_bookmark_confirm_delete_spread);
                // Both sides with bookmarks ask first: yes posts message 4102, no posts message 0,
                // and the method returns 0 before anything is deleted.
                AlertDialog.Builder builder = new FullScreenAlertDialogBuilder(this, confirmMessage);
                builder.setOnKeyListener(new NonNavigationKeyBlocker());
                builder.setPositiveButton(StringRes.v_dnpiv_dialog_btn_yes,
                        new HandlerMessageClickListener(this, handler, 4102));
                builder.setNegativeButton(StringRes.v_dnpiv_dialog_btn_no,
                        new HandlerEmptyMessageClickListener(this, handler, 0));

                // 表示
                builder.show();

                return 0;
            }

            // コンテンツストアの更新
            return this.updateBookmarkState((Highlight) bookmark);
        }

        // 登録処理

        boolean target = this.isPageForward;
        // ブックマーク件数チェック
        if (AnnotationService.getInstance().getBookmarkCount() >= 100) {
            // At 100 bookmarks no new one is added.
            String errorMsg = getString(StringRes.v_dnpiv_bookmark_err_max_num);
            showOkDialog(errorMsg);
            return 0;
        }

        // 色を算出
        AnnotationManager annotations = AnnotationService.getInstance().getAnnotations();
        // Bookmarks are sorted by date before nextBookmarkColor picks the color from the list.
        annotations.sortBookmarksByDate(true);
        int colorValue = BookmarkColors.nextBookmarkColor(annotations.getBookmarkList());

        // 登録処理
        final BookPageInfo targetPage = displayPageInfo;
        final String displayOffset = targetPage.getDisplayOffset(this, target);
        final int percentValue = targetPage.getPercentForDisplay(this, target);

        final String viewerFormat = this.viewerFormat;
        Highlight bookmark2 = new Highlight();
        // DIVF2 and EPUB2IV formats store DIVF2; every other format stores DIVF4.
        String rets = EbookFormat.DIVF4.getValue();
        if (AppUtils.equalsIgnoreCaseSafe(EbookFormat.DIVF2.getValue(), viewerFormat)
        || AppUtils.equalsIgnoreCaseSafe(EbookFormat.EPUB2IV.getValue(), viewerFormat)) {
            rets = EbookFormat.DIVF2.getValue();
        }

        // Highlight生成
        bookmark2.setStatus(displayOffset);
        // The setters hold other values than their names: setStatus takes the display offset,
        // setPageNo the percent and setText the format.
        bookmark2.setPageNo(percentValue);
        bookmark2.setColor(colorValue);
        bookmark2.setText(rets);

        // A non-zero insert result is shown with its code; success shows the icon in the new color
        // and refreshes the toolbar.
        int bookmarkAddStatus = AnnotationService.getInstance().insertBookmark(bookmark2);
        if (bookmarkAddStatus == 0) {
            bookmarkAddStatus = 0;
        }
        if (bookmarkAddStatus == 0) {
            bookmarkAddStatus = 0;
        }

        if (bookmarkAddStatus != 0) {
            String errorMsg = getString(StringRes.v_dnpiv_bookmark_err_save);
            errorMsg = PageLinkUtils.formatLabel(errorMsg, bookmarkAddStatus);
            showOkDialog(errorMsg);
        } else {
            // アイコンを変更
            this.bookmarkIcon.setImageResource(
                    BookmarkColors.getBookmarkIconRes(colorValue)
            );
            this.bookmarkIcon.setVisibility(View.VISIBLE);

            // ツールバーメニュー
            this.updateToolbarMenu();
        }
        return bookmarkAddStatus;
    }

    final void dismissErrorDialog() {
        // カスタムダイアログを取得
        final AlertDialog dialog = this.currentDialog;
        if (dialog != null) {
            // 非表示
            dialog.dismiss();
            // Clearing the reference makes hasErrorDialog false right away.
            this.currentDialog = null;
        }
    }

    private void showSystemBars() {
        // Only the layout flags are set, which replaces the hide flags from hideBars or
        // applyImmersiveUi. The system bars appear while the layout still extends under them.
        // blinkLinkAreas runs when the toolbar is not yet shown.
        View decorView = getWindow().getDecorView();
        // レイアウトをナビゲーションバー・ステータスバー領域まで広げる
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if  (!this.toolbar.isShown()) {
            blinkLinkAreas();
        }
    }

    final void sendFinishMessage() {
        // Code 4325376 and a null intent, the same code onResume and onReturnToBookshelf pass.
        Message finishMessage = this.uiHandler.obtainMessage(65535, 4325376, 0, null);
        this.uiHandler.sendMessage(finishMessage);
    }

    final void clearSearchKeyword() {
        // 保持している検索文字を削除
        SharedPreferences pref = this.getSharedPreferences("iv4_preference", Context.MODE_PRIVATE);
        // Removes the stored keyword and the stored search results, so a new viewer starts without
        // an old search.
        pref.edit().remove("search_keyword").apply();
        Context context = this.getApplicationContext();
        SearchResultStore.clearSearchResults(context);
    }

    private boolean canHandleKeys() {
        // Keys are refused while the splash, a restriction or the store induction is on screen.
        if (this.splashView.getVisibility() == View.VISIBLE) {
            return false;
        }
        // ユーザーの制限を反映
        if (this.restricted) {
            return false;
        }
        // ストア誘導
        if (this.storeInductionView.isDisplayed()) {
            return false;
        }
        return true;
    }

    final boolean hasErrorDialog() {
        // A dialog that was dismissed or never created counts as none.
        Dialog err = this.currentDialog;
        if (err == null) {
            return false;
        }
        return err.isShowing();
    }

    /**
     *　ストア誘導画面の上部余白を設定する
     */
    final void layoutStoreInduction() {
        // ステータスバーの高さを取得する
        SwitchState statusBar = ViewerSetting.getInstance().getStatusBar();
        int valueTop = 0;

        int rotation = getWindowManager().getDefaultDisplay().getRotation();

        // ステータスバー表示設定
        if (statusBar != SwitchState.OFF) {
            // The top padding is the frame top only when the status bar is not OFF and the screen
            // is not upright with a cutout; otherwise it is 0.
            if (rotation == Surface.ROTATION_0
            && ViewSettings.getInstance().getCutout() != null) {
                valueTop = 0;
            } else {
                Rect windowFrame = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(windowFrame);
                valueTop = windowFrame.top;
            }
        }

        // allocate top padding.
        final StoreInductionView inductionView = findViewById(ResourceIds.v_dnpiv_store_induction_view);
        inductionView.setPadding(0, valueTop, 0, 0);
    }

    final void updateBookmarkIcon() {
        BookPageInfo pageInfo = this.currentPageInfo;
        boolean forward = this.isPageForward;
        // The icon takes the color of the bookmark on the primary page, or hides when there is
        // none.
        Highlight bookmark = PageLinkUtils.getPrimaryPageItem(this, pageInfo, forward);
        if (bookmark != null) {
            // アイコンを設定
            this.bookmarkIcon.setImageResource(
                    BookmarkColors.getBookmarkIconRes(bookmark.getColor())
            );
            this.bookmarkIcon.setVisibility(View.VISIBLE);
        } else {
            // アイコンを非表示とする
            this.bookmarkIcon.setVisibility(View.GONE);
        }

        // ツールバーメニュー
        this.updateToolbarMenu();

        // パディングを変更
        int orientation = this.getWindowManager().getDefaultDisplay().getRotation();
        // Upright with a cutout the padding is left as is; otherwise a non-zero inset is added to
        // the original padding, and a zero inset keeps the last padding.
        if (orientation == Surface.ROTATION_0
        && ViewSettings.getInstance().getCutout() != null) {
            return;
        }
        int insetTop = WindowSizeUtil.getTopInset();
        if (insetTop != 0) {
            bookmarkIcon.setPadding(
                    0,
                    insetTop + bookmarkPaddingTop,
                    bookmarkPaddingEnd,
                    0
            );
        }
    }

    final void updateCommentIcon() {
        BookPageInfo pageInfo = this.currentPageInfo;
        boolean forward = this.isPageForward;
        LocalMarker detail = PageLinkUtils.getPrimaryPageDetail(this, pageInfo, forward);
        if (detail != null) {
            this.commentIcon.setImageResource(
                    CommentColors.getCommentIconRes(detail.getColor())
            );
            this.commentIcon.setVisibility(View.VISIBLE);
        } else {
            this.commentIcon.setVisibility(View.GONE);
        }
    }

    final void showTutorial() {

        // Each tutorial step runs while its preference flag is true: the main menu balloon first,
        // which clears its flag, and after it closes the rail bar step with a 300 ms delay.
        final SharedPreferences pref = this.getSharedPreferences("iv4_preference", Context.MODE_PRIVATE);
        final boolean showMainMenu = pref.getBoolean("tutorial_about_main_menu", true);
        final boolean showRailBar = pref.getBoolean("tutorial_about_rail_bar", true);

        if (showMainMenu) {
            // メインメニュー
            this.balloonView.setText(
                    StringRes.v_dnpiv_balloon_main_menu_title,
                    StringRes.v_dnpiv_balloon_main_menu_content
            );
            this.balloonView.setFixedTriangle(false);
            // メニューのポップアップ
            this.setBarsVisibility(View.VISIBLE);
            this.balloonView.setVisibility(View.VISIBLE);
            pref.edit().putBoolean("tutorial_about_main_menu", false).apply();
        } else {
            // レールバー
            if (showRailBar) {
                this.railBarView.setLargeSize();
                Handler handler = new Handler();
                Runnable tutorialRunnable = new RailBarTutorialRunnable(this, pref);
                handler.postDelayed(tutorialRunnable, 300);
            } else {
                this.railBarView.setSmallSize();
                this.setBarsVisibility(View.GONE);
            }
        }
    }

    private void startDownloadSync() {
        // The first call starts the load thread unless one is alive; later calls post 4210 with
        // errorCode. firstSync is cleared either way, and exiting blocks both.
        synchronized(this.syncLock) {
            // 終了処理中である場合
            if (this.exiting) {
                return;
            }
            // 初回のみ読み込みスレッドを起動する
            if (this.firstSync) {
                // スレッドが動作していない場合、開始
                if (this.syncThread == null
                || !this.syncThread.isAlive()) {
                    final PageViewLoadRunnable syncRunnable = new PageViewLoadRunnable(this);
                    this.syncThread = new Thread(syncRunnable);
                    this.syncThread.start();
                }
            } else {
                // 2回目以降
                Message syncMessage = uiHandler.obtainMessage(4210, this.errorCode, 0);
                uiHandler.sendMessage(syncMessage);
            }

            this.firstSync = false;
        }
    }

    /**
     * 前回表示位置と異なるかどうか
     */
    private boolean isPageChanged(String updatedOffset, BookPageInfo pageInfo) {
        // A blank target never counts as a change; otherwise any target not equal, ignoring case,
        // to either page of the spread does. On a single page the second offset is empty, which a
        // blank target has already ruled out.
        if (AppUtils.isBlank(updatedOffset)) {
            // 更新対象が存在しない場合
            return false;
        }
        String firstOffset = pageInfo.getFirstStructure().getOffset();
        String secondOffset = "";
        if (pageInfo.hasTwoPages()) {
            secondOffset = pageInfo.getSecondStructure().getOffset();
        }

        return !(AppUtils.equalsIgnoreCaseSafe(firstOffset, updatedOffset)
        || AppUtils.equalsIgnoreCaseSafe(secondOffset, updatedOffset));
    }

    final void hideBars() {
        // 非表示処理
        this.toolbar.setVisibility(View.GONE);
        this.downloadProgressView.setVisibility(View.GONE);
        this.mainMenuBottomView.setVisibility(View.GONE);
        this.setRailBarVisibility(View.GONE);

        int flags;
        // fullScreen keeps only the layout flags so the system bars stay; with the status bar ON,
        // navigation is hidden with sticky immersion and the status bar kept; otherwise both are
        // hidden.
        if (this.fullScreen) {
            flags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        } else if (ViewerSetting.getInstance().getStatusBar() == SwitchState.ON) {
            flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        } else {
            flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * 表示設定に基づき、レイアウトを変更する。
     */
    final void relayoutPages() {
        // レイアウト設定
        LayoutMode layoutMode = this.computePageViewMode();

        // ページの更新
        this.viewPager.notifyCurrentItem();

        // The rail bar takes the mode value, and applyPageViewMode returns the offset to rebuild
        // from, which PageLoadRunnable uses 300 ms later.
        this.railBarView.setDisplayPosition(layoutMode.getValue());

        String firstOffset = this.viewPager.applyPageViewMode(this.isPageForward, layoutMode);

        // ページの再構築
        Handler handler = new Handler();
        Runnable pageLoadRunnable = new PageLoadRunnable(this, firstOffset);
        handler.postDelayed(pageLoadRunnable, 300);
    }

    /**
     * ステータスバー設定に基づき、システムUIの表示を設定する。
     */
    final void applyImmersiveUi() {
        int flags;
        // The same flags as hideBars without fullScreen, but no views are hidden.
        if (ViewerSetting.getInstance().getStatusBar() == SwitchState.ON) {
            flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        } else {
            flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(flags);
    }

    private int updateBookmarkState(Highlight target) {
        // コンテンツストアの更新
        int ret = ContentStore.deleteBookmark(target);
        if (ret == 0) {
            ret = 0;
        }
        // A failed delete shows its code; success hides the icon and refreshes the toolbar.
        if (ret != 0) {
            // 削除エラーを表示
            String errorMsg = getString(StringRes.v_dnpiv_bookmark_err_del);
            errorMsg = PageLinkUtils.formatLabel(errorMsg, ret);
            showOkDialog(errorMsg);
        } else {
            // アイコンを非表示
            this.bookmarkIcon.setVisibility(View.GONE);
            // ツールバーメニュー
            this.updateToolbarMenu();
        }

        return ret;
    }

    private void updatePageInfo(String offset) {
        StringEx lengthEx = new StringEx();
        // A failed conversion shows page 0; the value goes to the page label and the seek bar.
        int status = AppUtils.convertOffsetToPage(offset, lengthEx);
        int value = 0;
        if (status == 0) {
            String valueString = lengthEx.get();
            value = AppUtils.parseIntOrMinusOne(valueString);
        }

        // 表示更新
        this.mainMenuBottomView.setPageInfo(value, this.totalPageCount);

        // シークバー
        this.mainMenuBottomView.setSeekBarProgress(value);

        // ナビゲーションの更新
        this.railBarView.setPosition(offset);

        // 現在位置の保持
        final Intent intent = this.getIntent();
        // The intent extras keep the current offsets for onBeforeNavigate and later screens.
        intent.putExtra("currentOffsetMain", offset);
        intent.putExtra(
                "currentOffsetSub",
                this.currentPageInfo.getSpreadOffset(this, offset)
        );

        // A running download is told the current offset.
        if (this.ebookService != null
                && this.ebookService.isRunning()) {
            this.ebookService.checkTaskState(offset);
        }
    }

    /**
     * 表示設定の下位メニュー (ページビュー・画面効果・ページめくり) を閉じる。
     */
    final void hideSubMenus() {
        // Closes only the three submenus, not the display menu itself.
        this.screenSettingMenu.setVisibility(View.GONE);
        this.screenEffectSettingMenu.setVisibility(View.GONE);
        this.pageTurningSettingMenu.setVisibility(View.GONE);
    }

    protected void onBookmarkClick() {
        this.toggleBookmark(this.currentPageInfo);
    }

    protected void onBackKey() {
        // 一覧に戻る
        if (this.splashView.getVisibility() == View.VISIBLE) {
            // スプラッシュが表示されている場合

        } else if (this.restricted) {
            // 制限がかかっている場合

        } else {
            // Back finishes only when neither the splash nor a restriction is on screen.
            this.sendFinishMessage();
        }
    }

    protected void startSyncFromMenu() {
        // 上下領域を非表示とする。
        this.setBarsVisibility(View.GONE);

        // 同期中止判定
        this.syncCancelled = false;

        // Order: bars hidden, cancel flag cleared, running bar shown, position recorded, then a
        // full sync started.
        this.syncView.setSynBarMessage(getString(StringRes.v_dnpiv_sync_running));
        this.syncView.setBarVisible(true);

        // 閲覧位置同期
        final BookPageInfo currentPage = this.currentPageInfo;
        final boolean isForward = this.isPageForward;
        final DifBookMeta bookMeta = this.bookMeta;
        final boolean isAtStart = this.viewPager.isCurrentItemDisplayed();
        PageLinkUtils.submitPageRecord(this, bookMeta, currentPage, isForward, isAtStart, this.viewerFormat);

        // ブックマーク同期
        this.startSyncTask(false);
    }

    @Override
    public void setPageRect(float defWidth, float defHeight, float defOffset, boolean pageForward) {
        // フォワード設定
        this.isPageForward = pageForward;
        // 表示位置、Adapter更新
        this.viewPager.setInitialPosition(defWidth, defHeight, defOffset, this.isPageForward, this.pendingInitialPosition);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returned extras are merged into this activity's intent, so an offset, settingChange or
        // finishViewer value from the child is acted on in onResume and restorePagePosition.
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {

            // 戻り値がExtraに格納されている場合
            Bundle extras = data.getExtras();
            if (extras != null) {
                this.getIntent().putExtras(extras);
            }
        }

        // 表示設定
        if (requestCode == 5) {
            // 表示更新
            this.refreshPageView();
            // 設定値のリロード
            this.screenSettingMenu.initViews();
            // For request 5 the pages are refreshed and the menus reload their controls from the
            // saved settings.
            this.screenEffectSettingMenu.initViews();
            this.screenEffectSettingMenu.refreshRotateScreen();
            this.pageTurningSettingMenu.initCheckBoxes();
        }
    }
}
