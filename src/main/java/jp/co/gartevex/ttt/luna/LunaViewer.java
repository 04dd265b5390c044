/*
 * An Android activity that shows one book, chosen by the launching intent, on screen and handles
 * reading input. onCreate reads the intent extras, scans the book folder and builds a ViewFlipper
 * holding three BookView pages. Once the window has focus, onWindowFocusChanged calls initViewer,
 * which starts DocumentLoadThread through showProgress. Page turns from touch, keys and trackball
 * all end in setPagesByAbsOffset or one of the two setPages overloads. These read and write the
 * static DataStore and redraw the bookmark, marker and comment overlay. Bookmarks and markers are
 * mirrored into TTTSyncImplement, and the result code kept in VIEWER_RESULT_CODE is returned by
 * exitViewer.
 */
package jp.co.gartevex.ttt.luna;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import app.book.local.LocalMarker;
import app.book.local.Highlight;
import app.reader.ids.AnimRes;
import app.reader.ids.BackgroundResources;
import app.reader.ids.ColorRes;
import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;
import app.util.CommonUtils;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;
import jp.booksmart.bookers.R;
import jp.co.gartevex.ttt.configuration.ViewerConfiguration;
import jp.co.gartevex.ttt.configuration.font.FontConfigurationDownloadAskUser;
import jp.co.gartevex.ttt.configuration.font.FontConfigurationDownloadForce;
import jp.co.gartevex.ttt.configuration.font.FontConfigurationNoneControl;
import jp.co.gartevex.ttt.core7.metalayer.TTTBaseMetaItem;
import jp.co.gartevex.ttt.core7.ns.ContentXMLParser;
import jp.co.gartevex.ttt.core7.ns.DF;
import jp.co.gartevex.ttt.core7.ns.DataStore;
import jp.co.gartevex.ttt.core7.ns.LegacyDotBook;
import jp.co.gartevex.ttt.core7.ns.NewDotBook;
import jp.co.gartevex.ttt.core7.ns.Tlog;
import jp.co.gartevex.ttt.core7.ns.UserFont;
import jp.co.gartevex.ttt.luna.exception.LunaOutOfPageLimitException;
import jp.co.gartevex.ttt.luna.exception.LunaUnknownException;
import jp.co.gartevex.ttt.luna.quickaction.widget.TTTQuickActionViewWrapper;
import popup.quickaction.ActionItem;

public class LunaViewer extends Activity {

  static final boolean _DEBUG = false;
  final static boolean _IGNOR_BOOKREAD = false;

  /**
   * Each result code is this prefix plus a small index. For example ERR_LOW_MEMORY is 0x10000 + 4
   * = 65540. The decimal literals used later in this class (65536, 65539, 65540, 65541) equal
   * ERR_NONE, ERR_INVALID_FILE_FORMAT, ERR_LOW_MEMORY and ERR_OUT_OF_PAGE_LIMIT.
   */
  private final static int VIEWER_RESULT_ID_PREFIX = 0x00010000;
  public final static int ERR_NONE = VIEWER_RESULT_ID_PREFIX + 0x00;
  public final static int ERR_INCORRECT_CP_MASTER_KEY = VIEWER_RESULT_ID_PREFIX + 0x01;
  public final static int ERR_INVALID_TTX = VIEWER_RESULT_ID_PREFIX + 0x02;
  public final static int ERR_INVALID_FILE_FORMAT = VIEWER_RESULT_ID_PREFIX + 0x03;
  public final static int ERR_LOW_MEMORY = VIEWER_RESULT_ID_PREFIX + 0x04;
  public final static int ERR_OUT_OF_PAGE_LIMIT = VIEWER_RESULT_ID_PREFIX + 0x05;
  /**
   * Written as a literal rather than as prefix plus index; it equals 0x10000 + 0xFFFF, the top of
   * the 0x1xxxx range.
   */
  public final static int ERR_UNKNOWN = 0x0001ffff;

  // 0--- 300,000 msec
  private static final int Timeout = 300000;

  static Tlog log = new Tlog("LunaViewer");

  // PROGRESS_DIALOG
  private static final int PROGRESS_DIALOG_NOCANCEL = 1;

  private static final int PROGRESS_DIALOG_CANCEL = 0;

  private static final String BRIGHT_KEY_NAME = "vj_Brightness";

  /**
   * Reading offset captured from DataStore.getOffset before a relayout (font size, binding,
   * rotation). It is also restored from the "curpos" key in onRestoreInstanceState.
   */
  long content_position;

  // m_clGestureDetector
  private GestureDetector m_clGestureDetector;

  // LUNA Result Code
  static int VIEWER_RESULT_CODE = VIEWER_RESULT_ID_PREFIX + 0x00;

  // for touch panel operation branch
  static final int NONE = 0;
  /**
   * Touch state used by onTouchEvent together with NONE. It stays NONE until the finger moves more
   * than 10 px on one axis (DRAG) or a second pointer lands more than 10 px from the first (ZOOM).
   */
  private static final int DRAG = 1;
  private static final int ZOOM = 2;

  /**
   * Reset to NONE at every pointer release, so a drag or pinch never carries over into the next
   * gesture.
   */
  int mode = NONE;

  // for engine accessing
  static PointF mid = new PointF();

  /**
   * Set while a drag or pinch is in progress so onResume can replay the last
   * reservedX/reservedY/reservedScale on vc. It is static, so the value is shared across instances
   * of this activity.
   */
  private static boolean requestRedrawOnResume = false;

  private float startX;

  // for multi-touch manipulation
  boolean isZooming = true;
  /**
   * Last drag delta or pinch centre, kept for onResume. A reservedScale of 0 means only the
   * position is replayed, without a scale change.
   */
  private static float reservedX = 0;
  private static float reservedY = 0;
  private static float reservedScale = 1.0f;
  /**
   * Raw resource id used by stream2file when the intent gave no book. At -1, raw2file returns 0
   * and stream2file therefore returns -1.
   */
  private int fileID = -1;

  private View v;

  /**
   * Point where the current touch gesture went down. On ACTION_UP it is compared with the release
   * point to decide whether the swipe was mainly horizontal.
   */
  private PointF movePageDetecStartPos = new PointF();

  /**
   * Baseline for drag deltas. It moves with each ACTION_MOVE, and (-1,-1) after release means
   * there is no drag baseline.
   */
  private PointF start = new PointF();

  // pinch information
  private float oldDist = 0;

  /**
   * Current zoom ratio of the visible page. 1.0 is unzoomed; pinch code keeps it within [1.0,
   * DataStore.maxScale].
   */
  float curRatio = 1.0f;

  /**
   * BookView most recently operated on. Most handlers reassign it from vf.getCurrentView() before
   * use.
   */
  BookView vc = null;

  // for bookdata handling
  boolean get_data = true;

  /**
   * True while the page is magnified. Swipe flips are then refused, and the D-pad and trackball
   * pan the page instead of turning it.
   */
  boolean zoom = false;

  // for dialog
  boolean showdialog = false;

  /**
   * Progress dialog kind passed to showDialog_v2. showProgress sets 0 for the first load (get_data
   * true) and 1 for a relayout.
   */
  int dialog_id = -1;

  /**
   * Input gate shared by onTouchEvent and dispatchKeyEvent. While it is true, events are swallowed
   * until one arrives whose time is at or after a nonzero acceptEventTime. Setting acceptEventTime
   * to 0 keeps the gate shut until setPages or a zoom step stamps a time.
   */
  boolean ignoreuserinput = false;

  /**
   * Compared against MotionEvent/KeyEvent event times, which use the same uptimeMillis clock as
   * the SystemClock.uptimeMillis() values stored here.
   */
  private long acceptEventTime = 0;

  // ステータスバーの高さ分引き上げるための値。-1は未設定。
  int systemBarHeight = -1;

  // for intent-arg: called URI addr. string
  String uristr = null;

  // for intent-arg: intent received Uri
  private Uri inputUri = null;
  // for intent-arg: called key for content info
  private String contentInfoXml = null;

  // for intent-arg: called key for shopID
  private String shopID = null;

  /**
   * Assigned to this only on the allowed-book path of onCreate. Class-name intents and the display
   * lookup in initViewer depend on it having been set.
   */
  Context context = null;    // 非同期エラーメッセージ表示用

  public final int SWITCH_THRESHOLD = 20;

  public final int TRACKBALL_SWITCH_THRESHOLD = 16;

  /**
   * Recomputed in every onWindowFocusChanged as one third of the display width, e.g. 1080 px wide
   * gives 360.
   */
  public int TAP_SWITCH_AREA = 100;

  // page flip
  final int FLIPMODE_NOMOVE = 0;

  /**
   * Direction chosen by the finger-following flip once the finger has moved more than 20 px:
   * FLIPMODE_NEXT for rightward motion, FLIPMODE_PREV for leftward motion.
   */
  private final int FLIPMODE_NEXT = 1;

  private final int FLIPMODE_PREV = -1;

  int flipMode = FLIPMODE_NOMOVE;

  /**
   * Holds the three BookView children created in onCreate with ids 0, 1 and 2.
   */
  ViewFlipper vf = null;

  View currentView = null;

  private View nextView = null;

  private View prevView = null;

  /**
   * Ring of view ids, built as {0,1,2}. Neighbour indexes wrap around: for curIdx 0, preIdx is 2
   * and nxtIdx is 1.
   */
  private int[] viewOrder = null;

  private int curIdx = -1;

  private int preIdx = -1;

  private int nxtIdx = -1;

  /**
   * One fifth of the current view width, set on ACTION_DOWN. For a 500 px view a release must be
   * more than 100 px from the start to switch views.
   */
  private int movePageThreshold = 0;

  /**
   * Set on ACTION_DOWN and cleared once the gesture is consumed or turned into a pinch or
   * trackball page turn, so that the release does not flip a page.
   */
  boolean flipTap = true;

  // タグファイルのXMLをパースするクラス
  private ContentXMLParser contentXMLPerser = null;

  // 開くファイルのshopIDを確認するためのデータ
  private boolean availableShopID = true;

  // ドットブックの初期化要求フラグ
  private boolean requestInitiateDotBook = false;

  // get font from network
  boolean requestFontDounload = false;

  boolean endAskUser = false;

  // 向きを検知したとき、向きに応じた処理を行うためのフラグ
  boolean setPosForDeviceDirection = false;

  /**
   * The single toast currently shown for "no contents page". The previous one is cancelled first
   * so repeated presses do not queue toasts.
   */
  private Toast prevToast = null;

  /**
   * Set in onCreate when the book path lies under external storage or the font configuration
   * downloads fonts. Every onActivityResult then checks the storage mount state first.
   */
  private boolean needSDCard = false;

  /**
   * Window brightness in use. It is read from the window and then from preferences in onCreate,
   * and written back to preferences in onStop.
   */
  private float screenBrightness = -1;

  // 初期化するパート番号を記憶する変数
  private int DScurPartIndex = 0;

  // ドットブックの初期化を行うことが出来るようにするためのフラグ
  private boolean dotBookHasReInitiated = true;

  // Activity request codes
  private final int VISUALSETTING_ID = 2;

  /**
   * Request codes for startActivityForResult, dispatched in onActivityResult. Request code 1, a
   * literal that none of these constants hold, is handled there as the font and binding change
   * check.
   */
  private final int SEARCH_ID = 3;

  private final int MAIN_MENU_ID = 4;

  private final int DISPLAY_SETTING_ID = 5;

  private final int DISPLAY_EFFECT_SETTING_ID = 6;

  private final int FONT_SETTING_ID = 7;

  private final int INFO_ID = 8;

  private final int TAB_LIST_ID = 9;

  private final int COMMENT_INPUT_ID = 10;

  private final int COMMENT_VIEW = 11;

  // Meta data from XML
  String contentTitle = null;

  String contentAuthor = null;

  String contentPublisher = null;

  /**
   * 0 = automatic mode selection, 1 = "TEXT_UI", 2 = "COMIC_UI", taken from the viewer-UI intent
   * extra in onCreate.
   */
  int Viewer_UI = 0;

  /**
   * Position text built by updateIndicator or updateIndicatorNotPer just before it is put into an
   * intent.
   */
  private String indicatorString = null;

  /**
   * From the intent extra. When true, syncSts is forced to false and no sync item is added to the
   * options menu.
   */
  boolean noSync = false;

  public TTTSyncImplement sync = new TTTSyncImplement();

  /**
   * True only when sync.initiateSync succeeded and sync.isSyncable() returned true. It enables
   * menu group 3 and is sent to the main menu.
   */
  public boolean syncSts = false;

  /**
   * Local bookmark list rebuilt by loadBookmark. Each entry's correspondingIndexAtSyncModule must
   * keep matching its position in the sync module's list; removeBookmark adjusts the indexes after
   * a removal.
   */
  TTTBookmarkContainer bookmarkContainer = null;

  /**
   * Local marker and comment list rebuilt by loadMark and kept index-aligned with the sync module
   * in the same way as bookmarkContainer.
   */
  TTTMarkContainer markerContainer = null;

  int[] markerSortTable = null;

  /**
   * Set by initiateProperties and cleared by onRestoreInstanceState, so a restored activity skips
   * the splash popup.
   */
  boolean requestSplash = false;

  // valuables for selection mode
  boolean nowInSelectionMode = false;

  boolean reSelect = false;

  TTTMarker selectMarker = null;

  /**
   * Position of the selected marker relative to the page, using the values of getMarkerAreaStat
   * (7, 4, 1, 2, 0). The quick-action handlers test its bits to decide whether the marker's own
   * start or end replaces the selection bounds.
   */
  int selMarkerStat = 0;

  /**
   * Rectangles of the current text selection on the page. null means nothing is selected.
   */
  Rect[] selectionArea = null;

  /**
   * Anchor corner of a selection drag; -1 means unset. The next ACTION_DOWN or ACTION_MOVE in
   * selection mode fills it.
   */
  int reservedSelectionStartX = -1;

  int reservedSelectionStartY = -1;

  /**
   * Index into markerContainer of the marker being edited through the selection. -1 means the
   * selection is new text, so the quick actions create rather than update.
   */
  int currentSelectedMarkerIndex = -1;

  int clearMarkerIndex = -1;

  /**
   * Rebuilt by prepareQuickAction in onCreate and after every rotation callback.
   */
  TTTQuickActionViewWrapper quickActionBar = null;

  private LinearLayout llSyncMessageHolder = null;

  /**
   * Measured height of the sync message strip. The strip is scrolled by this amount so it starts
   * out of view.
   */
  private int syncMessageHeight = 0;

  /**
   * Set when a load thread is started by startLoadDotbook.
   */
  boolean inReflow = false;

  /**
   * The one progress dialog in use. showDialog_v2 replaces it and removeDialog_v2 or initViewer
   * dismisses it.
   */
  ProgressDialog progressDialog;

  /** 複数同時描写要求を一度にまとめるためのフラグ */
  boolean requestReDraw = false;

  /**
   * Set to true at each launch by initiateProperties.
   */
  boolean needLoadingPereferenceAndSyncData = true;

  /**
   * Set when MENU is held (repeat count above 0) so that the key-up does not also open the main
   * menu.
   */
  boolean menuRepeat = false;

  /**
   * Screen wake lock created in initiateProperties. It is acquired only by acquireWakeLock and
   * released by releaseWakeLock or the delayed runnable.
   */
  private PowerManager.WakeLock mWakeLock = null;

  private final Handler mWHandler = new Handler();

  private final Runnable mWakeLockReleaseRunnable = new WakeLockReleaser(
      this);

  /** 閲覧用ライフスプラッシュ画面を保持するObject */
  PopupWindow splash = null;

  /** 閲覧用ライフスプラッシュ画面を終わらせるためのHandler */
  Handler splashHandler = new SplashDismissHandler(this);

  /** 同期モジュールのメッセージ表示を行うタイマー */
  SyncMessageTimer syncMessageTimer = null;

  /** 保持しておく Configuration */
  private Configuration stockConfig = null;

  /**
   * Non-null while a load is in progress; startLoadDotbook will not start a second thread. Callers
   * that request a reload set it to null first.
   */
  DocumentLoadThread progressThread;

  private boolean forceChangeConfig = false;

  /**
   * Alpha 0x77 is 119 of 255, roughly 47% opaque, so the text stays visible under the selection
   * tint.
   */
  final int selectionAreaColor = Color.argb(0x77, 0x6d, 0xaa, 0xd8);

  WindowSizeHandler quickActionHandler = new WindowSizeHandler(this);

  /**
   * Throttles key and trackball page turns: enablePaging() reports whether a turn is allowed, and
   * startResraint() begins the pause after a turn.
   */
  TrackBallPagingHandler trackBallPagingControl = new TrackBallPagingHandler(
      this, 500);

  private final GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new ViewerGestureListener(
      this);

  /**
   * Passed to DocumentLoadThread in startLoadDotbook as the handler it reports through.
   */
  final Handler handler = new ProgressMessageHandler(this);

  boolean doRemoveAllBookmarksOnCurrentPage = true;

  /**
   * Options-menu item ids. The group ids used with them are 1 for back history, 2 for forward
   * history and 3 for sync; onPrepareOptionsMenu enables or disables these groups.
   */
  private static final int MENU_ID_TABLE_OF_CONTENTS_LIST = 1;
  private static final int MENU_ID_GOTO_TABLE_OF_CONTENTS_PAGE = 2;
  private static final int MENU_ID_SEARCH = 3;
  private static final int MENU_ID_SYNC = 4;
  private static final int MENU_ID_BACK_HISTORY = 5;
  private static final int MENU_ID_FORWARD_HISTORY = 6;
  private static final int MENU_ID_BOOKMARK = 7;
  private static final int MENU_ID_INFORMATION = 8;

  /**
   * Handles the main-menu result codes that the MAIN_MENU_ID switch in onActivityResult passes on
   * through its default branch. Each code starts another screen or acts on the current page
   * directly.
   */
  private void actionMainMenu(final int itemId) {

    if (itemId == TTTMainMenu.RETURN_CODE_MENU_CONTENT_LIST || itemId == TTTMainMenu.RETURN_CODE_MENU_CONTENT_LIST_COMIC) {
      final Intent listIntent = new Intent();
      listIntent.setClass(this, TTTTabList.class);
      listIntent.putExtra(getString(StringRes.vj_tablist_select_id), 0);
      startActivityForResult(listIntent, TAB_LIST_ID);

    } else if (itemId == TTTMainMenu.RETURN_CODE_MENU_CONTENT_PAGE) {
      // A negative offset means the book has no contents page, so a toast is shown instead of
      // jumping.
      final int offset = DataStore.getContentsPageOffset();
      if (offset >= 0) {
        setPagesByAbsOffset(offset);
      } else {
        // no toc info.
        if (null != prevToast) {
          prevToast.cancel();
          prevToast = null;
        }
        prevToast = Toast.makeText(LunaViewer.this,
            StringRes.vj_error_no_contentspage, Toast.LENGTH_SHORT);
        prevToast.show();
      }

    } else if (itemId == TTTMainMenu.RETURN_CODE_MENU_CONTENT_SEARCH) {
      final Intent intent = new Intent();
      // Started by class name through context, so this path requires onCreate to have set context.
      intent.setClassName(context, "jp.co.gartevex.ttt.luna.search");
      InstanceBridge.firstCall_SearchActivity = true;
      startActivityForResult(intent, SEARCH_ID);
      // The dummy layer stays visible while search runs and is hidden again when the SEARCH_ID
      // result arrives.
      findViewById(ResourceIds.linearLayoutDammy)
          .setVisibility(View.VISIBLE);

    } else if (itemId == TTTMainMenu.RETURN_CODE_MENU_SYNC) {
      // Synchronize
      TextView synBarMessage = (TextView) syncMessageTimer.getTargetLayout()
          .findViewById(ResourceIds.vj_tv_sync_bar_message);
      // syncMessageTimer is created in the first onWindowFocusChanged, so this branch relies on
      // the window having had focus at least once.
      synBarMessage.setText(StringRes.vj_sync_bar_message_processing);
      findViewById(ResourceIds.vj_iv_main_view_cansel).setEnabled(true);

      syncMessageTimer.setEnableStart(true);
      syncMessageTimer.startShowTimer();
      // The current reading position is recorded before executeSync so that it is part of the data
      // being synced.
      setBookRead();
      sync.executeSync();

    } else if (itemId == TTTMainMenu.RETURN_CODE_MENU_GOBACK_HISTORY) {
      moveBackPage();

    } else if (itemId == TTTMainMenu.RETURN_CODE_MENU_FORWARD_HISTORY) {
      forwardBackPage();

    } else if (itemId == TTTMainMenu.RETURN_CODE_MENU_BOOKMARK) {
      // Zero bookmarks on the page adds one. More than one asks before removing them all. Exactly
      // one is removed without asking.
      final int[] currentBookmarks = getCurrentPageBookmarks();
      if (0 == currentBookmarks.length) {
        // ページに対するブックマークが無い時
        callbackAddBookmark();

      } else if (1 < currentBookmarks.length) {
        // 複数のブックマークが存在する時
        final AlertDialog alertDialog = new AlertDialog.Builder(
            LunaViewer.this)
            .setTitle(
                StringRes.vj_sync_dialog_remove_all_bookmarls_confirma_title)
            .setMessage(
                StringRes.vj_sync_dialog_remove_all_bookmarls_confirma_message)
            .setPositiveButton(
                StringRes.vj_sync_dialog_remove_all_bookmarls_confirma_ok,
                new RemoveBookmarksClickListener(LunaViewer.this))
            .setNegativeButton(
                StringRes.vj_sync_dialog_remove_all_bookmarls_confirma_cancel,
                new LunaDialogClickListener(LunaViewer.this))
            .setOnCancelListener(
                new DialogCancelListener(LunaViewer.this)).create();
        alertDialog.show();

      } else {
        // １つのブックマークが存在する時（削除）
        for (int index = currentBookmarks.length - 1; index >= 0; index--) {
          removeBookmark(currentBookmarks[index]);
        }
        callbackRemoveBookmark();
      }

    } else if (itemId == TTTMainMenu.RETURN_CODE_MENU_INFO) {
      showInfo();
    }
  }

  private boolean addBookmark() {
    // Adds a local bookmark at the current page and mirrors it into the sync module as a
    // Highlight. It returns false when the sync module rejects it; the local entry is still added
    // in that case.
    final int currentOffset = DataStore
        .getCurrentPageStartOffsetForSyncOffset();
    final int currentPage = DataStore.pageNumber_ComicMode;

    bookmarkContainer.addBookmark(currentOffset, currentPage);
    final TTTBaseReadingAccsesory indicatorAccsesory = bookmarkContainer
        .getLastItem();

    final Highlight syncBookmark = new Highlight();
    syncBookmark.setColor(indicatorAccsesory.colorID);

    syncBookmark.setText(getString(StringRes.vj_sync_contenttype_dotbook));
    syncBookmark
        .setPageNo(DataStore.comicmode ? (int) (((float) currentPage / (float) (DataStore.getComicPageCount() - 1)) * 100f) : DataStore
            .getCurrentPercent(currentOffset));
    // The status field carries the 32-character combined position built by
    // convertToCombinedOffsetForSyncModule.
    syncBookmark.setStatus(convertToCombinedOffsetForSyncModule(currentPage,
        DataStore.convertOffsetToBasePointer(currentOffset)));
    syncBookmark.setColor(indicatorAccsesory.getIconColor());

    final Highlight resultHighlight = sync.addBookmark(syncBookmark);
    if (null == resultHighlight)
      return false;
    // The id returned by the sync module is stored as the entry's input date, which updateMaker
    // later uses to look entries up.
    indicatorAccsesory.setInputDate(resultHighlight.getBookId());
    // The new entry is taken to be last in the sync module's list, matching the container's last
    // index.
    indicatorAccsesory.correspondingIndexAtSyncModule = bookmarkContainer
        .size() - 1;
    return true;
  }

  private boolean addMarker(int startOffset, int endOffset, String inputDate,
      String highlightedText) {
    // Markers are capped at TTTSyncImplement.MAX_MARKER. At the cap, only a notice dialog is shown
    // and nothing is stored.
    if (markerContainer.size() >= TTTSyncImplement.MAX_MARKER) {
      AlertDialog alertDialog = new AlertDialog.Builder(LunaViewer.this)
          .setMessage(StringRes.vj_marker_limit_dialog_message)
          .setPositiveButton(StringRes.vj_marker_limit_dialog_button,
              new LunaViewerNoopClickListener(LunaViewer.this)).create();
      alertDialog.show();
      return false;
    } else {

      final int currentOffset = DataStore.getCurrentOffset();
      final int currentPage = DataStore.pageNumber_ComicMode;

      // Null texts become empty strings so the sync fields never hold null.
      if (null == inputDate)
        inputDate = "";
      if (null == highlightedText)
        highlightedText = "";
      markerContainer.addMarker(startOffset, endOffset, currentPage,
          TTTMarker.getNextMarkerIconColor(DataStore.comicmode),
          highlightedText, inputDate, DataStore.comicmode);
      final TTTBaseReadingAccsesory indicatorAccsesory = markerContainer
          .getLastItem();

      // 同期モジュールへ送る
      final LocalMarker syncMarker = new LocalMarker();

      // LocalMarker fields are reused for marker data: pageIndex holds the icon colour, start the
      // content type, memo and created the start and end combined positions, and bookId the
      // reading percentage.
      syncMarker.setPageIndex(indicatorAccsesory.getIconColor());
      syncMarker.setStart(getString(StringRes.vj_sync_contenttype_dotbook));
      syncMarker.setMemo(convertToCombinedOffsetForSyncModule(currentPage,
          DataStore.convertOffsetToBasePointer(startOffset)));
      syncMarker.setCreated(convertToCombinedOffsetForSyncModule(currentPage,
          DataStore.convertOffsetToBasePointer(endOffset)));
      syncMarker.setBookIdText(inputDate);
      syncMarker.setNote(highlightedText);
      syncMarker
          .setBookId(DataStore.comicmode ? (int) (((float) currentPage / (float) (DataStore.getComicPageCount() - 1)) * 100f) : DataStore
              .getCurrentPercent(currentOffset));
      final LocalMarker resultMarker = sync.addMark(syncMarker);

      // On success, the sync module's id and summary become the local entry's input and update
      // dates, linking the two lists.
      if (null != resultMarker) {
        indicatorAccsesory.setInputDate(resultMarker.getBookIdText());
        indicatorAccsesory.setUpdateDate(resultMarker.getSummary());
        indicatorAccsesory.correspondingIndexAtSyncModule = markerContainer
            .size() - 1;
        return true;
      } else {
        return false;
      }
    }
  }

  private boolean forwardBackPage() {
    // History entries pack the absolute offset into the high 32 bits and the comic page index into
    // the low 32 bits. A negative value means there is nothing to go forward to. For example,
    // 0x0000012C00000003 restores page index 3 and then jumps to offset 300.
    long offset = DataStore.getForwardPages();

    int offs = (int) ((offset >> 32) & 0xFFFFFFFFL);

    if (offset < 0) {
      return false;
    } else {
      DataStore.pageNumber_ComicMode = (int) (offset & 0xFFFFFFFFL);
      setPagesByAbsOffset(offs);
    }
    return true;
  }

  /**
   * Returns the text after the last dot, e.g. "a.tar.book" gives "book". A name without a dot is
   * returned whole, and null gives null.
   */
  private static String getExtention(String str) {
    if (str == null) {
      return null;
    }

    String ext = str;
    int idx = ext.lastIndexOf(".");
    if (idx != -1) {
      ext = ext.substring(idx + 1);
    }
    return ext;
  }

  // ■ブックマーク・マーカー処理

  private void handleCommentUpdate() {
    // 反映
    final TTTMarkContainer markContainer = markerContainer;
    // First pass pushes every edited marker to the sync module. The second pass removes deleted
    // markers, and loadMark then rebuilds the container from the sync data.
    final int markerSize = markContainer.size();

    // 1: 変更あり
    for (int i = 0; i < markerSize; i++) {
      final TTTMarker marker = markContainer.get(i);
      if (marker.getState() == TTTBaseReadingAccsesory.STATE_EDITED) {
        updateMaker(marker);
      }
    }

    // 2: 削除
    int reduceSize = 0;
    for (int i = 0; i < markerSize; i++) {
      // removeMarker shifts later entries down, so the number already removed is subtracted. With
      // four markers where 1 and 2 are deleted: i=1 removes index 1; i=2 reads index 1 again,
      // which now holds the former item 2. The index always stays below the shrinking size.
      final int index = i - reduceSize;
      final TTTBaseReadingAccsesory tttba = markContainer.get(index);
      if (tttba.getState() == TTTBaseReadingAccsesory.STATE_DELETED) {
        removeMarker(index);
        reduceSize++;
      }
    }

    loadMark();
  }

  /**
   * Copies the stream into an app-private file in chunks. It returns 1 when the copy finishes and
   * 101 when DataStore reports a stop request. On an exception it closes both streams and
   * rethrows.
   */
  private int in2file(Context context, InputStream in, String fn)
      throws IOException {
    // A 1,048,576-byte buffer, so each loop pass copies up to 1 MiB.
    byte[] buff = new byte[1024 * 1024];
    OutputStream out = null;
    int len = 0;
    int result = 1; // 成功

    try {
      out = context.openFileOutput(fn, Context.MODE_PRIVATE);
      do {
        // The stop request is checked before every chunk, so a stop takes effect within one
        // chunk's time.
        if (DataStore.isThreadStop() == true) {
          result = 101; // 読み込み停止
          break;
        }

        len = in.read(buff);
        // read returns -1 at end of stream. A read of 0 also ends the loop.
        if (len <= 0) {
          break;
        }

        out.write(buff, 0, len);
      } while (true);
      out.close();
      in.close();

    } catch (Exception e) {
      try {
        if (in != null) {
          in.close();
        }
        if (out != null) {
          out.close();
        }
      } catch (Exception e2) {
        // dumy catch
      }

      throw e;
    }

    return result;
  }

  // ------------------------------------------

  private void initiateProperties() {
    // Resets per-launch state. Several fields, including VIEWER_RESULT_CODE, are static and would
    // otherwise keep the previous session's values.
    inputUri = null;
    VIEWER_RESULT_CODE = VIEWER_RESULT_ID_PREFIX + 0x00;
    // Cleared here so a landscape spread forced by a previous session does not carry over.
    DataStore.forceMihirakiOnLandscape = false;

    needLoadingPereferenceAndSyncData = true;

    TTTDip.Density = getResources().getDisplayMetrics().density;

    requestSplash = true;
    // Viewerのインスタンスを控える。
    InstanceBridge.viewerinst = this;

    bookmarkContainer = null;
    bookmarkContainer = TTTBookmarkContainer.getInstance(10);

    markerContainer = null;
    markerContainer = TTTMarkContainer.getInstance(5);

    content_position = 0L;

    // The first focused onWindowFocusChanged sees this flag and calls initViewer(true) to load the
    // book.
    requestInitiateDotBook = true;

    // The wake lock is only created here; acquireWakeLock decides when to take it.
    mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
        .newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
            | PowerManager.ACQUIRE_CAUSES_WAKEUP
            | PowerManager.ON_AFTER_RELEASE, "LunaViewer");

  }

  private boolean isScroll() {
    // True when zoomed or in viewmode 1. In that state drags pan the page and the finger-follow
    // flip checks whether the page can still move sideways before flipping.
    return zoom || DataStore.viewmode == 1;
  }

  /**
   * ２点タッチの中点を取得する。
   * MotionEvent#getX(int) が無い場合は１点の座標を使う（リフレクションで呼び出し）
   */
  private void midPoint(PointF point, MotionEvent event) {
    // Looks up the indexed getX(int)/getY(int) through reflection. With them, the midpoint is the
    // average of pointers 0 and 1, e.g. (100,200) and (300,400) give (200,300). Without them it
    // uses the single pointer's position, or sets (0,0) when that lookup also fails.
    Method method;
    Method method2;
    try {
      method = event.getClass().getMethod("getX", int.class);
      method2 = event.getClass().getMethod("getY", int.class);
    } catch (NoSuchMethodException e) {
      try {
        method = event.getClass().getMethod("getX");
        method2 = event.getClass().getMethod("getY");
      } catch (SecurityException | NoSuchMethodException e2) {
        point.set(0, 0);
        return;
      }
      try {
        float x = ((Float) method.invoke(event)).floatValue();
        float y = ((Float) method2.invoke(event)).floatValue();
        point.set(x, y);
      } catch (Exception e2) {
        // 取得できなければそのまま
      }
      return;
    }

    try {
      // The arguments are boxed as Integer to match the int parameter of the reflected method.
      float x = ((Float) method.invoke(event, new Integer(0))).floatValue()
          + ((Float) method.invoke(event, new Integer(1))).floatValue();
      float y = ((Float) method2.invoke(event, new Integer(0))).floatValue()
          + ((Float) method2.invoke(event, new Integer(1))).floatValue();
      point.set(x / 2, y / 2);
    } catch (Exception e) {
      point.set(0, 0);
    }
  }

  final boolean moveBackPage() {
    // Uses the same packing as forwardBackPage: offset in the high 32 bits, comic page index in
    // the low 32 bits, and a negative value when history is empty.
    long offset = DataStore.getBackPages();

    if (offset < 0) {
      return false;
    } else {
      DataStore.pageNumber_ComicMode = (int) (offset & 0xFFFFFFFFL);
      setPagesByAbsOffset((int) ((offset >> 32) & 0xFFFFFFFFL));
    }
    return true;
  }


	private void prepareQuickAction() {
		// Builds six actions in display order: web search, web dictionary, text search, marker,
		// comment, clear. A new wrapper is created on each call, so a call after rotation replaces
		// the old bar.
		quickActionBar = new TTTQuickActionViewWrapper(this, false);

		ActionItem nextItem = new ActionItem();
		nextItem.setIcon(getResources().getDrawable(
				BackgroundResources.v_t_quick_action_select_web_search));
		nextItem.setTitle(getText(StringRes.vj_viewer_quick_web_search)
				.toString());
		nextItem.setListener(new QAWebSearchClickListener(this));

		ActionItem webDictionayItem = new ActionItem();
		webDictionayItem.setIcon(getResources().getDrawable(
				BackgroundResources.v_t_quick_action_select_web_dictionary));
		webDictionayItem.setTitle(getText(
				StringRes.vj_viewer_quick_web_search_dictionary).toString());
		webDictionayItem
				.setListener(new QuickActionWebDictionaryListener(this));

		ActionItem nextItem2 = new ActionItem();
		nextItem2.setIcon(getResources().getDrawable(
				BackgroundResources.v_t_quick_action_select_text_search));
		nextItem2.setTitle(getText(StringRes.vj_viewer_quick_text_search)
				.toString());
		nextItem2.setListener(new QuickActionSearchListener(this));

		ActionItem nextItem3 = new ActionItem();
		nextItem3.setIcon(getResources().getDrawable(
				BackgroundResources.v_t_quick_action_select_mark));
		nextItem3.setTitle(getText(StringRes.vj_viewer_quick_marker)
				.toString());
		nextItem3.setListener(new QuickActionAddMarkerListener(this));

		ActionItem nextItem4 = new ActionItem();
		nextItem4.setIcon(getResources().getDrawable(
				BackgroundResources.v_t_quick_action_select_comment));
		nextItem4.setTitle(getText(StringRes.vj_viewer_quick_comment)
				.toString());
		nextItem4.setListener(new QAAddCommentListener(this));

		ActionItem nextItem5 = new ActionItem();
		nextItem5.setIcon(getResources().getDrawable(
				BackgroundResources.v_t_quick_action_select_clear));
		nextItem5.setTitle(getText(StringRes.vj_viewer_quick_clear).toString());
		nextItem5.setListener(new QAClearClickListener(this));

		quickActionBar.addQuickAction(nextItem);
		quickActionBar.addQuickAction(webDictionayItem);
		quickActionBar.addQuickAction(nextItem2);
		quickActionBar.addQuickAction(nextItem3);
		quickActionBar.addQuickAction(nextItem4);
		quickActionBar.addQuickAction(nextItem5);
		// Closing the bar ends the marker selection through MarkerSelectionDismissListener.
		quickActionBar
				.setOnDismissListener(new MarkerSelectionDismissListener(this));
	}


	private int raw2file(Context context, int id, String out_name)
			throws IOException {
		// A negative resource id returns 0 without touching DataStore. Otherwise the target path
		// under the app files directory is recorded before the copy starts.
		if (id < 0)
			return 0;
		DataStore.currentFilename = context.getFilesDir().getAbsolutePath()
				+ "/" + out_name;
		DataStore.baseFilename = out_name;
		Resources r = context.getResources();
		InputStream ins = r.openRawResource(id);
		return in2file(context, ins, out_name);
	}


	private boolean removeCurrentPageBookmark(Context context) {
		// Returns false when the page has no bookmark. With several, it returns true as soon as
		// the confirmation dialog is shown, and the removal happens later in the dialog listener.
		int[] currentPageBookmarks = getCurrentPageBookmarks();
		doRemoveAllBookmarksOnCurrentPage = true;
		if (currentPageBookmarks.length <= 0)
			return false;
		if (currentPageBookmarks.length > 1) {
			AlertDialog d = new AlertDialog.Builder(context)
					.setTitle(StringRes.vj_sync_dialog_remove_all_bookmarls_confirma_title)
					.setMessage(
							StringRes.vj_sync_dialog_remove_all_bookmarls_confirma_message)
					.setPositiveButton(
							StringRes.vj_sync_dialog_remove_all_bookmarls_confirma_ok,
							new RemoveAllBookmarksListener(this))
					.setNegativeButton(
							StringRes.vj_sync_dialog_remove_all_bookmarls_confirma_cancel,
							new BookmarkRemoveClickListener(this))
					.setOnCancelListener(new BookmarkRemoveCancelListener(this))
					.create();
			d.show();
		} else {
			for (int i = currentPageBookmarks.length - 1; i >= 0; i--) {
				removeBookmark(currentPageBookmarks[i]);
			}
		}

		return true;
	}


	final void removeDialog_v2(int id) {
		// Dismisses and clears the shared progressDialog. A null field makes dismiss throw, which
		// callbackSetScreenRotation catches around its call.
		progressDialog.dismiss();
		progressDialog = null;
	}


	private boolean searchNextString(String str) {
		// Returns false when no book is loaded or in comic mode. findnext searches forward from
		// the current page and returns -1 when there is no match.
		if (DataStore.dotbook == null)
			return false;
		if (DataStore.comicmode)
			return false;
		int offset = DataStore.dotbook.findnext(str,
				DataStore.getCurrentPage());
		if (offset != -1) {
			// A match equal to the contents-page offset only resets the current view to 1x. Any
			// other match clears the drawn pages and jumps there.
			if (DataStore.getContentsPageOffset() == offset) {
				vc = (BookView) vf.getCurrentView();
				vc.changeScaleAndPosWithReDraw(0, 0, 1);
				curRatio = 1;
			} else {
				DataStore.clearDrawPages();
				setPagesByAbsOffset(offset);
			}
			return true;
		}
		return false;
	}


	private boolean searchPrevString(String str) {
		// Mirror of searchNextString, using findprev to search backward from the current page.
		if (DataStore.dotbook == null)
			return false;
		if (DataStore.comicmode)
			return false;
		int offset = DataStore.dotbook.findprev(str,
				DataStore.getCurrentPage());
		if (offset != -1) {
			if (DataStore.getContentsPageOffset() == offset) {
				vc = (BookView) vf.getCurrentView();
				vc.changeScaleAndPosWithReDraw(0, 0, 1);
				curRatio = 1;
			} else {
				DataStore.clearDrawPages();
				setPagesByAbsOffset(offset);
			}
			return true;
		}
		return false;
	}


	private void setDatasFromContentDirectory() {

		// Treats the intent data path as a book folder and picks the files by extension. The last
		// matching .book file wins. A .tmf file is used only if no .book has been seen yet and is
		// overwritten by any later .book, so .book wins whatever the listing order. The last .xml
		// becomes the content info file.
		Intent i = getIntent();

		DataStore.isDotBookContent = false;
		if (i != null) {
			File f = null;
			String uri = getIntent().getData().getPath();
			f = new File(uri);
			if (f.isDirectory()) {

				String[] children = f.list();
				int size = children.length;
				for (int k = 0; k < size; k++) {
					if (getExtention(children[k]).equals("book")) {
						if (children[k].getBytes()[0] != 46) {
							inputUri = Uri
									.fromFile(new File(f + "/" + children[k]));
							DataStore.isDotBookContent = true;
						}
					} else if (getExtention(children[k]).equals("tmf")) {
						if (children[k].getBytes()[0] != 46) {
							File f_tmp = new File(f + "/" + children[k]);
							if (!DataStore.isDotBookContent)
								inputUri = Uri.fromFile(f_tmp);
						}
					} else if (getExtention(children[k]).equals("xml")) {
						if (children[k].getBytes()[0] != 46) {
							contentInfoXml = f + "/" + children[k];
						}
					} else if (getExtention(children[k]).equals("png")) {
						if (children[k].getBytes()[0] != 46) {
						}
					}
				}
			} else {
				// A path that is not a directory leaves no book. onCreate then sets
				// VIEWER_RESULT_CODE to 65539, which equals ERR_INVALID_FILE_FORMAT.
				inputUri = null;
			}
		} else {
			uristr = null;
		}
		if (contentInfoXml != null) {
			contentXMLPerser = new ContentXMLParser(contentInfoXml);
			contentXMLPerser.parse();
			// The parser language is "ja" when the default locale's country is JP, and "en"
			// otherwise.
			if (Locale.getDefault().getCountry().equals("JP"))
				contentXMLPerser.setLanguage("ja");
			else
				contentXMLPerser.setLanguage("en");

			// The content info of the book folder fills in what the intent did not give.
			if (contentXMLPerser.getTitle() != null && (contentTitle == null || contentTitle.length() == 0))
				contentTitle = contentXMLPerser.getTitle();
			if (contentXMLPerser.getAuthor() != null && (contentAuthor == null || contentAuthor.length() == 0))
				contentAuthor = contentXMLPerser.getAuthor();
			if (contentXMLPerser.getPublisher() != null && (contentPublisher == null || contentPublisher.length() == 0))
				contentPublisher = contentXMLPerser.getPublisher();
		}

	}


	final void setupOverlayLayer(BookView b, boolean flg) {
		// Rebuilds the overlay of view b from scratch: at most one bookmark icon, marker areas in
		// text mode, and comment icons. It invalidates only when flg is true, so a caller that
		// invalidates itself passes false.
		int[] bookmarks;
		b.initOverlayLayer();
		bookmarks = getCurrentPageBookmarks();
		if (bookmarks.length > 0) {
			// Scans from the last index down and stops at the first compatible bookmark, so only
			// one bookmark icon is drawn even when several match.
			for (int i = bookmarks.length - 1; i >= 0; i--) {
				if (bookmarkContainer.get(bookmarks[i])
						.getContentCompatibility()) {
					b.addBookmarkIconToOverlayLayer(
							bookmarkContainer.get(bookmarks[i]),
							DataStore.screen_width);
					break;
				}
			}

		}

		// markers only draw in Novel mode
		if (!DataStore.comicmode) {
			int[] markers;
			markers = getCurrentPageMarkers();
			if (markers.length > 0) {
				for (int i : markers) {

					TTTMarker tttMark = markerContainer.get(i);
					if (tttMark.getContentCompatibility()) {
						TTTBaseMetaItem[] area = DataStore.currentMetaLayer
								.getAreaByOffset(tttMark.markStartOffset,
										tttMark.markEndOffset);
						// The marker colour keeps its RGB and takes alpha 0x77, e.g. 0xFF336699
						// becomes 0x77336699.
						b.addMarkerAreaToOverlayLayer(
								tttMark,
								DataStore.currentMetaLayer
										.formatSelectedAreaBounds(area),
								(tttMark.color & 0xFFFFFF) | 0x77000000);
					}
				}
			}
		}

		// In comic mode at most one comment icon is drawn, at (0, screen_height). In text mode
		// every compatible comment gets an icon at the left/top of the line holding its start
		// offset; a comment whose line is not found is skipped.
		if (DataStore.comicmode) {
			int[] commentIds = getCurrentPageComments();
			if (commentIds.length > 0) {
				for (int i = commentIds.length - 1; i >= 0; i--) {
					if (markerContainer.get(commentIds[i])
							.getContentCompatibility()) {
						b.addCommentIconToOverlayLayer(
								markerContainer.get(commentIds[i]), 0,
								DataStore.screen_height, 0);
						break;
					}
				}
			}
		} else {
			int[] commentIds = getCurrentPageComments();
			for (int i : commentIds) {
				TTTMarker tttMark = markerContainer.get(i);
				if (tttMark.getContentCompatibility()) {
					int li = DataStore.currentMetaLayer.getLineIndex(tttMark
							.getMarkerStartOffset());
					if (li >= 0) {
						TTTBaseMetaItem bmi = DataStore.currentMetaLayer
								.getLineByLineIndex(li);
						if (bmi != null)
							b.addCommentIconToOverlayLayer(tttMark, bmi
									.getBounds().left, bmi.getBounds().top,
									DataStore.screen_height);
					}
				}
			}
		}

		if (flg)
			b.invalidate();
	}


	private void showCommentInput(int startOffset, int endOffset,
			String markerString, String commentString) {
		// Refreshes indicatorString first so the comment screen shows the page or percentage. A
		// null comment is sent as an empty string, and the result returns under COMMENT_INPUT_ID.
		updateIndicatorNotPer();
		Intent i = new Intent();
		i.setClassName(context, "jp.co.gartevex.ttt.luna.TTTCommentInput");
		i.putExtra(getString(StringRes.vj_intent_dataname_content_title),
				contentTitle);
		i.putExtra(getString(StringRes.vj_intent_dataname_content_percentage),
				indicatorString);
		if (commentString == null) {
			commentString = new String();
		}
		i.putExtra(getString(StringRes.vj_intent_dataname_comment_string),
				commentString);
		i.putExtra(
				getString(StringRes.vj_intent_dataname_marker_start_offset),
				startOffset);
		i.putExtra(getString(StringRes.vj_intent_dataname_marker_end_offset),
				endOffset);
		i.putExtra(getString(StringRes.vj_intent_dataname_marker_string),
				markerString);
		startActivityForResult(i, COMMENT_INPUT_ID);
	}


	private Dialog showDialog_v2(int id) {
		// Does nothing and returns null unless showdialog is set. Any existing dialog is dismissed
		// first. Ids 0 and 1 differ only in the message, and neither dialog can be cancelled by
		// the user.
		Dialog ret = null;
		if (!showdialog)
			return ret;
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		ProgressDialog d;
		switch (id) {
		case 0:
			d = new ProgressDialog(this);
			d.setMessage(getString(StringRes.vj_progress_dialog_msg));
			d.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			ret = d;
			d.setIndeterminate(false);
			d.setCancelable(false);
			break;
		case 1:
			d = new ProgressDialog(this);
			d.setMessage(getString(StringRes.vj_progress_dialog_msg2));
			d.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			ret = d;
			d.setIndeterminate(false);
			d.setCancelable(false);
			break;
		}
		progressDialog = (ProgressDialog) ret;
		progressDialog.show();
		// While the splash popup is showing, the progress dialog is hidden but kept in
		// progressDialog so it can still be dismissed later.
		if (splash != null) {
			if (splash.isShowing())
				progressDialog.hide();
		}
		return ret;
	}


	final void showFontDownloadErrorDialog() {

		// Not cancelable, so only the OK button or the key listener can close it.
		AlertDialog d = new AlertDialog.Builder(this)
				.setTitle(StringRes.vj_font_download_error_dialog_title)
				.setMessage(
						StringRes.vj_font_download_error_dialog_message)
				.setOnKeyListener(new LunaViewerSearchKeyDismissListener(this))
				.setPositiveButton(
						StringRes.vj_font_download_error_dialog_ok,
						new LunaViewerAskUserOkListener(this)).setCancelable(false).create();
		d.show();
	}


	final void showFontMissingErrorExitDialog() {
		AlertDialog d = new AlertDialog.Builder(this)
				.setTitle(StringRes.vj_font_missing_error_dialog_title)
				.setMessage(
						StringRes.vj_font_missing_error_dialog_message)
				.setOnKeyListener(new SearchKeyListener(this))
				.setPositiveButton(
						StringRes.vj_font_download_error_dialog_ok,
						new EndAskUserClickListener(this))
						.setCancelable(false).create();
		d.show();
	}


	private void showInfo() {
		Intent i = new Intent();
		i.setClass(this, TTTInfo.class);

		startActivityForResult(i, INFO_ID);

	}


	final void showMainMenu(boolean flg) {
		// Sends title, author, publisher, position text, whether the page has a bookmark, and the
		// sync flags. flg adds the show-menu extra. The result is handled under MAIN_MENU_ID.
		Intent i = new Intent();

		i.setClass(this, TTTMainMenu.class);
		i.putExtra(getString(StringRes.vj_intent_dataname_content_title),
				contentTitle);
		i.putExtra(getString(StringRes.vj_intent_dataname_content_author),
				contentAuthor);
		i.putExtra(getString(StringRes.vj_intent_dataname_content_publisher),
				contentPublisher);
		updateIndicator();
		i.putExtra(getString(StringRes.vj_intent_dataname_content_percentage),
				indicatorString);
		if (getCurrentPageBookmarks().length > 0) {
			i.putExtra(getString(StringRes.vj_intent_dataname_current_page_has_bookmark),
					true);
		} else {
			i.putExtra(getString(StringRes.vj_intent_dataname_current_page_has_bookmark),
					false);
		}
		i.putExtra(getString(StringRes.vj_intent_dataname_nosync),
				noSync);
		i.putExtra(getString(StringRes.vj_intent_dataname_sync_status),
				syncSts);
		if (flg) {
			i.putExtra(getString(StringRes.vj_intent_dataname_show_menu), true);
		}
		startActivityForResult(i, MAIN_MENU_ID);
	}


	private void showSDRemovedErrorDialog() {
		// Uses the same string for title and message. OK goes to ExitConfirmListener, and the
		// dialog cannot be cancelled.
		AlertDialog d = new AlertDialog.Builder(this)
		.setTitle(StringRes.vj_error_sd_removed_message)
		.setMessage(
				StringRes.vj_error_sd_removed_message)
				.setOnKeyListener(new LunaViewerSearchKeyListener(this))
				.setPositiveButton(
						StringRes.vj_font_download_error_dialog_ok,
						new ExitConfirmListener(this))
						.setCancelable(false).create();
		d.show();
	}


	private float spacing(MotionEvent event) {
		// Distance between pointers 0 and 1 found through reflection, e.g. (0,0) and (30,40) give
		// 50. Without indexed getters it derives a value from the single pointer's coordinates,
		// and it returns 0 when nothing can be read. Callers treat values up to 10 as "no pinch".
		float x = 0;
		float y = 0;

		Method method1 = null;
		Method method2 = null;

		try {
			method1 = event.getClass().getMethod("getX", int.class);
		} catch (NoSuchMethodException e) {
			method1 = null;
		}

		try {
			method2 = event.getClass().getMethod("getY", int.class);
		} catch (NoSuchMethodException e) {
			method2 = null;
		}
		if (method1 != null && method2 != null) {
			try {
				x = (Float) method1.invoke(event, 0) - (Float) method1.invoke(event, 1);
				y = (Float) method2.invoke(event, 0) - (Float) method2.invoke(event, 1);
				return (float) Math.sqrt(x * x + y * y);
			} catch (Exception e) {
				return 0.0f;
			}
		} else {
			Method getX = null;
			Method getY = null;
			try {
				getX = event.getClass().getMethod("getX", null);
				getY = event.getClass().getMethod("getY", null);
			} catch (SecurityException e) {
			} catch (NoSuchMethodException e) {
			}
			try {
				x = (Float) getY.invoke(event, null) - (Float) getX.invoke(event, null);
				return Math.abs(x);
			} catch (Exception e) {
				return 0.0f;
			}

		}
	}


	final int stream2file(Context context) throws IOException {

		// Without an input URI it falls back to the raw resource. A positive copy result maps to 0
		// and anything else to -1.
		if (inputUri == null) {
			if (raw2file(context, fileID, "temp2.book") > 0)
				return 0;
			return -1;
		}
		uristr = inputUri.toString();
		DataStore.curContentsName = uristr;

		DataStore.baseFilename = null;

		// Opening a file resets the page to 0 and records the full path and the last path segment.
		// This branch always returns 0.
		DataStore.current_page = 0;
		DataStore.currentFilename = inputUri.getPath();
		DataStore.baseFilename = inputUri.getLastPathSegment();
		return 0;
	}


	private void updateIndicator() {
		// Comic mode gives "index+1/count", e.g. index 4 of 20 gives "5/20". Text mode gives the
		// percentage, forced to "100%" on the last page of the last part.
		int buf = 0;
		if (DataStore.comicmode) {
			indicatorString = String.valueOf(DataStore.getComicPageIndex() + 1)
					+ "/"
					+ String.valueOf(DataStore.getComicPageCount());
		} else {
			buf = DataStore.getCurrentPercent(-1);
			indicatorString = String.valueOf(DataStore.isLastPart()
					&& DataStore.isLastPage() ? 100 : buf) + "%";
		}
	}


	private void updateIndicatorNotPer() {
		// Like updateIndicator, but comic mode gives "index+1" followed by the localized page word
		// instead of a fraction.
		int buf = 0;
		if (DataStore.comicmode) {
			indicatorString = String
					.valueOf(DataStore.getComicPageIndex() + 1)
					+ getString(StringRes.vj_tab_item_word_page);
		} else {
			buf = DataStore.getCurrentPercent(-1);
			indicatorString = String.valueOf(DataStore.isLastPart()
					&& DataStore.isLastPage() ? 100 : buf) + "%";
		}
	}


	private boolean updateMarker(int startOffset, int endOffset,
			String markerString, String commentString) {
		// Requires currentSelectedMarkerIndex to point at an existing marker. Edits it in place,
		// pushes it through updateMaker and rebuilds the list with loadMark. It always returns
		// true.
		if (markerString == null) {
			markerString = "";
		}
		if (commentString == null) {
			commentString = "";
		}

		TTTMarker marker = markerContainer.get(currentSelectedMarkerIndex);
		marker.setCommentString(commentString);
		marker.setMarkerOffset(startOffset, endOffset);
		marker.setMarkerString(markerString);
		updateMaker(marker);
		loadMark();
		return true;
	}


	public void acquireWakeLock() {
		// Keeps the screen on for 300,000 ms (5 minutes) in total. If the system screen-off
		// timeout is at least that long, no lock is taken. Otherwise the lock is released after
		// the difference, e.g. a 60,000 ms timeout gives a 240,000 ms delay. An unreadable setting
		// (-1) gives 300,001 ms.
		if (mWakeLock != null) {
			int nSettingTime = Settings.System.getInt(getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT, -1);
			if (nSettingTime < 300000) {
				mWakeLock.acquire();
				mWHandler.postDelayed(mWakeLockReleaseRunnable, 300000
						- nSettingTime);
			}
		}
	}


	void callbackAddBookmark() {
		// Redraws the overlay right away so the new bookmark icon appears.
		addBookmark();
		setupOverlayLayer((BookView) (currentView), true);
	}


	void callbackReStartOrientation() {
		// Starts orientation handling again and stores SCREEN_ORIENTATION_UNSPECIFIED as the comic
		// orientation setting.
		new Orientation().startOrientation(this);
		Orientation.setOrientationSettingForComic(this,
				ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}


	void callbackRemoveBookmark() {
		setupOverlayLayer((BookView) (currentView), true);
	}


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Checks run in order: selection mode passes keys straight to super, then the input gate,
        // then the MENU check. After that a key-up of CENTER/ENTER toggles 3x zoom, and a key-down
        // of the D-pad turns or pans pages.
        if (nowInSelectionMode) {
            return super.dispatchKeyEvent(event);
        }

        if (ignoreuserinput) {
            // Once an event at or after a nonzero acceptEventTime arrives the gate opens; earlier
            // events are swallowed.
            if (acceptEventTime != 0 && acceptEventTime <= event.getEventTime()) {
                ignoreuserinput = false;
            } else {
                return true;
            }
        }

        // MENU is forwarded only once the book is initialized and no load thread runs. Otherwise
        // it is swallowed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
                && DataStore.isInitiatedDotBook() && !DataStore.isThreadStart()) {
            return super.dispatchKeyEvent(event);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            return true;
        }

        if (event.getAction() == KeyEvent.ACTION_UP) {// キーを離したとき
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    if (isZooming) {
                        vc = (BookView) vf.getCurrentView();
                        zoom = !zoom;
                        // Toggles between 3x and 1x about the screen centre and shuts the gate
                        // until the redraw time stamped below.
                        float ratio = (zoom) ? 3.0f : 1.0f;
                        ratio = (ratio < 1) ? 1.0f : ratio;
                        flipTap = !zoom;
                        mode = NONE;
                        ignoreuserinput = true;
                        float cenX = DataStore.screen_width / 2.0f;
                        float cenY = DataStore.screen_height / 2.0f;
                        vc.changeScaleAndPosWithReDraw(cenX, cenY, ratio);
                        curRatio = ratio;
                        acceptEventTime = SystemClock.uptimeMillis();
                    }
                    return true;
            }
        } else if (event.getAction() == KeyEvent.ACTION_DOWN) {// キーが押されたとき
            int pageNum;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:

                    // While zoomed, the left key pans by 20 px and asks for a delayed redraw
                    // instead of turning the page.
                    if (zoom) {
                        vc = (BookView) vf.getCurrentView();
                        vc.changePosByTrackBall(20.0f, 0.0f);
                        trackBallPagingControl.requestDelayRedraw();
                        return true;
                    }

                    pageNum = DataStore.getCurrentPage();
                    if (trackBallPagingControl.enablePaging()) {

                        boolean nextPart = false;
                        // With isNextL2R, the left key goes forward. On the last page of the last
                        // part it only calls showEndDialog. On the last page of another part
                        // nextPart is set so setPages moves into the next part.
                        if (DataStore.isNextL2R()) {
                            if (pageNum >= DataStore.getMaxPage() - 1) {
                                if (DataStore.isLastPart()) {
                                    showEndDialog();
                                    break;
                                } else {
                                    nextPart = true;
                                }
                            }
                            pageNum += 1;
                            ignoreuserinput = true;
                            vf.showNext();
                        } else {
                            if (pageNum <= 0) {
                                if (DataStore.isFirstPart()) {
                                    break;
                                } else {
                                    nextPart = true;
                                }
                            }
                            pageNum -= 1;
                            ignoreuserinput = true;
                            vf.showPrevious();
                        }
                        // Starts the paging pause, then records which view the flipper now shows
                        // before setting the page.
                        trackBallPagingControl.startResraint();
                        currentView = vf.getCurrentView();
                        curIdx = findViewPos(currentView.getId());
                        setPages(pageNum, nextPart);
                        flipTap = false;
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:

                    // The right key mirrors the left key. Its paths end with break, so the event
                    // also reaches super.dispatchKeyEvent.
                    if (zoom) {
                        vc = (BookView) vf.getCurrentView();
                        vc.changePosByTrackBall(-20.0f, 0.0f);
                        trackBallPagingControl.requestDelayRedraw();
                        break;
                    }

                    pageNum = DataStore.getCurrentPage();
                    if (trackBallPagingControl.enablePaging()) {

                        boolean nextPart = false;
                        if (DataStore.isNextL2R()) {
                            if (pageNum <= 0) {
                                if (DataStore.isFirstPart()) {
                                    break;
                                } else {
                                    nextPart = true;
                                }
                            }
                            pageNum -= 1;
                            ignoreuserinput = true;
                            vf.showPrevious();
                        } else {
                            if (DataStore.getCurrentPage() >= DataStore.getMaxPage() - 1) {
                                if (DataStore.isLastPart()) {
                                    showEndDialog();
                                    break;
                                } else {
                                    nextPart = true;
                                }
                            }
                            pageNum += 1;
                            ignoreuserinput = true;
                            vf.showNext();
                        }
                        trackBallPagingControl.startResraint();
                        currentView = vf.getCurrentView();
                        curIdx = findViewPos(currentView.getId());
                        setPages(pageNum, nextPart);
                        flipTap = false;
                    }
                    break;
                // Up and down always pan the page by 20 px. Only while zoomed do they also request
                // the delayed redraw.
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (zoom) {
                        vc = (BookView) vf.getCurrentView();
                        vc.changePosByTrackBall(0.0f, 20.0f);
                        trackBallPagingControl.requestDelayRedraw();
                        return true;
                    } else {
                        vc = (BookView) vf.getCurrentView();
                        vc.changePosByTrackBall(0.0f, 20.0f);
                        return true;
                    }
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (zoom) {
                        vc = (BookView) vf.getCurrentView();
                        vc.changePosByTrackBall(0.0f, -20.0f);
                        trackBallPagingControl.requestDelayRedraw();
                        return true;
                    } else {
                        vc = (BookView) vf.getCurrentView();
                        vc.changePosByTrackBall(0.0f, -20.0f);
                        return true;
                    }
            }
        }
        return super.dispatchKeyEvent(event);
    }


    void callbackStopOrientation() {
        // Locks comic mode to the current rotation, saves it as the comic orientation setting and
        // applies it.
        int rotateDirection = new Orientation().getCurrentRotateDirectionForComic(this);
        Orientation.setOrientationSettingForComic(this, rotateDirection);
        setRequestedOrientation(rotateDirection);
    }


    // 回転設定コールバック
    void callbackSetScreenRotation(int orientaion) {
        // Does nothing when the requested orientation is already current. Otherwise it saves and
        // applies it, stops any running load thread, removes the progress dialog, lays the viewer
        // out again and rebuilds the quick-action bar.
        if (Orientation.getCurrentRotateDirection() == orientaion) return;

        Orientation.setOrientationSetting(this, orientaion);
        setRequestedOrientation(Orientation.getCurrentRotateDirection());

        // 回転時にはスレッドを中止する
        if (DataStore.isThreadStart()) {
            log.e("running operation thread. stop thread.");
            DataStore.estopThread();
            // Polls every 100 ms on the calling thread until DataStore reports the thread has
            // stopped, so the relayout never overlaps a running load.
            while (DataStore.isThreadStart()) {
                try {
                    Thread.sleep(100);
                } catch (Exception ex) {
                    log.e("Thread sleep failed. " + ex.getMessage());
                }
            }
        }

        if (showdialog) {
            try {
                removeDialog_v2(dialog_id);
            } catch (Exception ex) {
                log.e("onConfigrationChanged#removeDialog_v2() failed.(" + ex.getMessage() + ")");
            }
            showdialog = false;
        }

        // 回転済みの再処理を考慮
        boolean get_data = DataStore.isInitiatedDotBook() ? false : true;

        // The local get_data shadows the field. It is true only when the book was never
        // initialized, which decides whether initViewer loads the data again or only relayouts.
        DataStore.requestPreAnalyze = true;
        initViewer(get_data);
        prepareQuickAction();
    }


    public float getFontSizeSetting(float defaultFontSize) {
        // Reads from the private "LunaViewer_Pref" file. onCreate passes 15.1 as a default it can
        // recognize as "not yet stored".
        SharedPreferences prefer = getSharedPreferences("LunaViewer_Pref", Context.MODE_PRIVATE);
        return prefer.getFloat("vj_luna2_font_scale_setting", defaultFontSize);
    }


    public float getDefaultFontSizeSetting() {
        // Reads the same key from the default preferences, with a fallback of 2.0, for the
        // one-time move into the private file.
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(this);
        return prefer.getFloat("vj_luna2_font_scale_setting", 2.0f);
    }


    public void changeFontScale(float scale) {
        // Acts only when the scale changes. It saves the reading offset, clears the thread and
        // dialog so showProgress starts afresh, picks the relayout dialog (get_data false) and
        // shuts the input gate until setPages stamps a time.
        if (DataStore.fontsize != scale) {
            // フォントサイズ変更
            DataStore.setFontSize(scale);

            content_position = DataStore.getOffset();

            // Thread用--
            this.progressThread = null;
            this.progressDialog = null;
            this.get_data = false;

            //画面再描画をI/O後に伸ばす
            this.ignoreuserinput = true;
            this.acceptEventTime = 0;

            DataStore.requestPreAnalyze = true;
            dotBookHasReInitiated = true;
            showProgress();
        }
    }


    public float getScreenBrightnessSetting(float defaultScreenBrightness) {
        // Reads brightness from the private file. onCreate passes 1.1 as its not-yet-stored
        // marker, a value above the 0..1 range of window brightness.
        SharedPreferences prefer = getSharedPreferences("LunaViewer_Pref", Context.MODE_PRIVATE);
        return prefer.getFloat("vj_Brightness", defaultScreenBrightness);
    }


    public float getDefaultScreenBrightnessSetting() {
        // Fallback for the one-time move: the brightness read from the window in onCreate is used
        // when the default preferences hold no value.
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(this);
        return prefer.getFloat("vj_Brightness", screenBrightness);
    }


    public float getScreenBrightnessSetting() {
        SharedPreferences prefer = getSharedPreferences("LunaViewer_Pref", Context.MODE_PRIVATE);
        return prefer.getFloat("vj_Brightness", screenBrightness);
    }


    public float getScreenBrightness() {
        return screenBrightness;
    }


    public void changeMojigumiDirection(int binding) {

        DataStore.getBinding();

        // Only a change of binding triggers work. It follows the same relayout steps as
        // changeFontScale.
        if (DataStore.verticalText != binding) {

            content_position = DataStore.getOffset();

            DataStore.setBinding(binding);

            // Preference を更新
            String[] uriarr = uristr.split("/");
            // The per-book key joins the last two segments of uristr, e.g. ".../shelf/book1" gives
            // "shelf_book1.kumi_direction".
            DataStore.setKumiDirection(uriarr[uriarr.length - 2] + "_" + uriarr[uriarr.length - 1] + ".kumi_direction", binding);

            // Thread用--
            this.progressThread = null;
            this.progressDialog = null;
            this.get_data = false;

            //画面再描画をI/O後に伸ばす
            this.ignoreuserinput = true;
            this.acceptEventTime = 0;

            DataStore.requestPreAnalyze = true;
            dotBookHasReInitiated = true;
            showProgress();

        }
    }


    // 検索選択を解除して等倍表示に戻す
    public void clearFindSelection() {
        // Clears the highlighted search hit and resets the current view to 1x at (0,0).
        DataStore.clearFindSelected();
        vc = (BookView) vf.getCurrentView();
        vc.changeScaleAndPosWithReDraw(0.0f, 0.0f, 1.0f);
        curRatio = 1.0f;
    }


    public void deleteOldPreferencesKey(String key) {
        // Removes the key from the default preferences. onCreate calls this after copying a value
        // into the private file.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.remove(key);
        editor.commit();
    }


    public int getCurrentPosition() {
        // Stored in the private file; 50 is returned when nothing has been saved.
        SharedPreferences prefer = getSharedPreferences("LunaViewer_Pref", Context.MODE_PRIVATE);
        return prefer.getInt("POSITION", 50);
    }


    public View getCurrentView() {
        return this.currentView;
    }


    /**
     * 検索文字列検索
     *
     * @param searchStr 検索文字列
     * @param dir       検索方向 1 または -1　0：デフォルト値(DataStore.isNextL2R() ? 1 : -1)
     */
    public boolean findString(String searchStr, int dir) {
        // An empty or null search string returns false. A direction of 0 becomes 1 with isNextL2R
        // and -1 otherwise, and both cases search forward with searchNextString. Passing 1 while
        // isNextL2R is false, or -1 while it is true, searches backward. A miss shows a toast and
        // returns false.
        if (searchStr != null && searchStr.length() > 0) {
            //検索方向、未指定の場合（dir == 0）設定に応じる
            if (dir == 0) {
                dir = (DataStore.isNextL2R())
                        ? 1
                        : -1;
            }
            if (dir == 1 ? !DataStore.isNextL2R() : DataStore.isNextL2R()) {
                if (!searchPrevString(searchStr)) {
                    Toast.makeText(LunaViewer.this
                            , StringRes.vj_error_notfound_searchstring
                            , Toast.LENGTH_SHORT).show();
                    return false;
                }
            } else {
                if (!searchNextString(searchStr)) {
                    Toast.makeText(LunaViewer.this
                            , StringRes.vj_error_notfound_searchstring
                            , Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            return true;
        }
        return false;
    }


    // viewOrder 内でのビューIDの位置を返す (見つからない場合は -1)
    int findViewPos(int viewId) {
        // Linear search over the three-entry ring; -1 when the id is not in it.
        int length = viewOrder.length;
        for (int i = 0; i < length; i++) {
            if (viewId == viewOrder[i]) {
                return i;
            }
        }
        return -1;
    }


    int convertAbstructOffsetToRelativePageNumber(int pageIndex, int offset) {
        // Resolves through DataStore.findPage using only the offset.
        return DataStore.findPage(offset);
    }


    public String convertToCombinedOffsetForSyncModule(int leftOffset, int rightOffset) {
        // Builds a 32-character position string from two 16-character halves prefilled with 0x30.
        // Comic mode right-aligns the digits of leftOffset in the first half; text mode
        // right-aligns rightOffset in the second half. The other half stays as filled. An int has
        // at most 11 characters, so it always fits in 16. loadBookmark and loadMark split this
        // layout back into its two halves.
        char[] leftTarget = {0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30,
                0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30};
        char[] rightTarget = {0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30,
                0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30};

        char[] leftTmp = String.valueOf(leftOffset).toCharArray();
        int roop = leftTmp.length;
        // Comicモードはページそのものがオフセットになる
        if (DataStore.comicmode != false) {
            for (int i = 0; i < roop; i++) {
                leftTarget[((15) - i)] = leftTmp[(leftTmp.length - i - 1)];
            }
        } else if (DataStore.comicmode == false) {
            char[] rightTmp = String.valueOf(rightOffset).toCharArray();
            roop = rightTmp.length;
            for (int i = 0; i < roop; i++) {
                rightTarget[((15) - i)] = rightTmp[(rightTmp.length - i - 1)];
            }
        }

        String leftResult = new String(leftTarget);
        String rightResult = new String(rightTarget);

        return new String(leftResult + rightResult);
    }


    public void exitViewer(boolean cancelFlag) {
        // キャンセルボタン押された場合は、キャッシュをクリアにする
        DataStore.deleteCurrentWorkfile();
        DataStore.releaseDotbook();
        DataStore.initBitmaps();

        setResult(VIEWER_RESULT_CODE);
        finish();
    }


    // ビューアーを終了する
    public void exitViewer() {

        // Saves the read position and the back history only when a book was initialized, then
        // releases everything and finishes with VIEWER_RESULT_CODE.
        if (DataStore.isInitiatedDotBook()) {

            setBookRead();

            // ブックマークデータ保存
            DataStore.saveBackPagesState(null);
        }

        DataStore.deleteCurrentWorkfile();
        DataStore.releaseDotbook();
        DataStore.initBitmaps();

        setResult(VIEWER_RESULT_CODE);
        finish();
    }


    // マーカー範囲と現在ページとの位置関係を返す
    public int getMarkerAreaStat(int top, int bottom) {
        // Relation of the range [top,bottom] to the current page's offsets in text mode. Example
        // with a page spanning 100..200: 120..180 gives 7 (inside), 50..150 gives 4 (starts
        // before), 150..250 gives 1 (ends after), 50..250 gives 2 (spans), 10..50 gives 0. Comic
        // mode always gives 0.
        int result = 0;

        if (!DataStore.comicmode) {
            int previewPageCenter = DataStore.getCurrentPageStartOffset();
            int currentPageCenter = DataStore.getCurrentPageEndOffset();

            // 含むとき
            if (previewPageCenter <= top && bottom <= currentPageCenter) {
                result = 7;
                // header（うえ）とfooter（した）
            } else if (top < previewPageCenter &&
                    bottom > previewPageCenter && bottom <= currentPageCenter) {
                result = 4;
            } else if (previewPageCenter <= top &&
                    top < currentPageCenter &&
                    currentPageCenter < bottom) {
                result = 1;
                // 含まれるとき
            } else if (top < previewPageCenter && currentPageCenter < bottom) {
                result = 2;
            }
        }

        return result;
    }


    // 現在のページに当てはまるマーカーインデックスを取得
    public int[] getCurrentPageMarkers() {

        // Text mode only. It collects every marker that lies inside the page, starts before and
        // ends inside it, starts inside and ends after it, or spans it. These are the same
        // relations as getMarkerAreaStat. Comic mode returns an empty array.
        ArrayList<Integer> dataList = new ArrayList<Integer>();

        if (!DataStore.comicmode) {

            int previewPageCenter = DataStore.getCurrentPageStartOffset();
            int currentPageCenter = DataStore.getCurrentPageEndOffset();

            int markerStartOffset = 0;
            int markerEndOffset = 0;
            TTTMarker marker;

            for (int i = 0; i < markerContainer.size(); i++) {
                marker = markerContainer.get(i);

                markerStartOffset = marker.getMarkerStartOffset();
                markerEndOffset = marker.getMarkerEndOffset();

                // 含むとき
                if ((previewPageCenter <= markerStartOffset &&
                        markerEndOffset <= currentPageCenter)

                        // header（うえ）とfooter（した）のもの
                        || (markerStartOffset < previewPageCenter &&
                        previewPageCenter < markerEndOffset &&
                        markerEndOffset <= currentPageCenter)
                        || (previewPageCenter <= markerStartOffset &&
                        markerStartOffset < currentPageCenter &&
                        currentPageCenter < markerEndOffset)

                        // 含まれるとき
                        || (markerStartOffset < previewPageCenter &&
                        currentPageCenter < markerEndOffset)) {
                    dataList.add(i);
                }
            }
        }

        // 最終結果取得
        int dataSize = dataList.size();
        int[] resultIndex = new int[dataSize];

        for (int i = 0; i < dataSize; i++) {
            resultIndex[i] = dataList.get(i);
        }

        return resultIndex;
    }


    // 現在のページに当てはまるコメント付きマーカーインデックスを取得
    public int[] getCurrentPageComments() {

        // Only markers with a non-empty comment count. Text mode takes those whose start lies in
        // the page or whose end lies after its start and within it. Comic mode compares pages; in
        // viewmode 2 it compares spreads as p/2 + p%2, so pages 3 and 4 both give 2 and count as
        // one spread.
        ArrayList<Integer> dataList = new ArrayList<Integer>();

        if (DataStore.comicmode == false) {

            int previewPageCenter = DataStore.getCurrentPageStartOffset();
            int currentPageCenter = DataStore.getCurrentPageEndOffset();

            int markerStartOffset = 0;
            int markerEndOffset = 0;
            TTTMarker marker;
            int commentSize = 0;

            for (int i = 0; i < markerContainer.size(); i++) {
                marker = markerContainer.get(i);

                markerStartOffset = marker.getMarkerStartOffset();
                markerEndOffset = marker.getMarkerEndOffset();

                commentSize = marker.getCommentString().length();
                // 含むとき
                if ((previewPageCenter <= markerStartOffset &&
                        markerStartOffset <= currentPageCenter && commentSize > 0)

                        // header（うえ）とfooter（した）のもの
                        || (previewPageCenter < markerEndOffset &&
                        markerEndOffset <= currentPageCenter && commentSize > 0)
                        || (previewPageCenter <= markerStartOffset &&
                        markerStartOffset < currentPageCenter && commentSize > 0)
                ) {
                    dataList.add(i);
                }
            }
        } else {

            int comicMarkPage = 0;

            for (int i = 0; i < markerContainer.size(); i++) {

                comicMarkPage = markerContainer.get(i).getComicPage();

                if (DataStore.viewmode == 2) {
                    if (comicMarkPage / 2 + comicMarkPage % 2 == DataStore.pageNumber_ComicMode / 2 + DataStore.pageNumber_ComicMode % 2 && //マークとページ同士の含む関係にある
                            markerContainer.get(i).getCommentString().length() > 0
                            ) {

                        dataList.add(i);

                    }
                } else if (DataStore.viewmode == 0 || DataStore.viewmode == 1) {
                    if (DataStore.pageNumber_ComicMode == comicMarkPage && markerContainer.get(i).getCommentString().length() > 0) {
                        dataList.add(i);
                    }
                }
            }
        }

        // 最終結果取得
        int dataSize = dataList.size();
        int[] resultIndex = new int[dataSize];

        for (int i = 0; i < dataSize; i++) {
            resultIndex[i] = dataList.get(i);
        }

        return resultIndex;
    }


    public int[] getCurrentPageBookmarks() {
        // Text mode takes compatible bookmarks whose offset lies within the page's start and end
        // offsets, inclusive. Comic viewmode 2 compares spreads as p/2 + p%2 without a
        // compatibility check. Viewmodes 0 and 1 need the exact page and a compatible bookmark.
        ArrayList<Integer> dataList = new ArrayList<Integer>();
        TTTBaseReadingAccsesory accsesory = null;

        if (!DataStore.comicmode) {

            int previewPageCenter = DataStore.getCurrentPageStartOffset();
            int currentPageCenter = DataStore.getCurrentPageEndOffset();
            int markerOffset = -1;

            for (int i = 0; i < bookmarkContainer.size(); i++) {

                accsesory = bookmarkContainer.get(i);

                markerOffset = accsesory.getOffset();

                // 含む
                if (accsesory.getContentCompatibility() &&
                        ((previewPageCenter <= markerOffset && markerOffset <= currentPageCenter))
                ) {
                    dataList.add(i);
                }
            }
        } else {

            int targetPage = -1;

            for (int i = 0; i < bookmarkContainer.size(); i++) {

                accsesory = bookmarkContainer.get(i);

                targetPage = accsesory.getComicPage();

                if (DataStore.viewmode == 2) {

                    if (targetPage / 2 + targetPage % 2 == DataStore.pageNumber_ComicMode / 2 + DataStore.pageNumber_ComicMode % 2) {
                        dataList.add(i);
                    }
                } else if (DataStore.viewmode == 0 || DataStore.viewmode == 1) {

                    if (accsesory.getContentCompatibility() && DataStore.pageNumber_ComicMode == targetPage) {
                        dataList.add(i);
                    }
                }
            }
        }

        // 最終結果取得
        int dataSize = dataList.size();
        int[] resultIndex = new int[dataSize];

        for (int i = 0; i < dataSize; i++) {
            resultIndex[i] = dataList.get(i);
        }

        return resultIndex;
    }


    public void initViewer(boolean is_data) {

        // ビューアエリアの大きさの取得とセット --
        View rootView = findViewById(ResourceIds.vj_layout_main_root);
        // Measures the display, fixes the view size, resets bitmaps and pages, reinitializes the
        // three BookViews and starts loading. is_data chooses between a full load and a relayout.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        int orientation = !DataStore.comicmode ? Orientation.getCurrentRotateDirection() : Orientation.getCurrentRotateDirectionForComic(this);

        //ここで一応横幅・縦幅を回転方向に合わせて入れ替え
        //Displayから取得する値が取得情報と入れ違っていた場合を想定
        if (orientation == 0 ? width < height : height < width) {
            width = display.getHeight();
            height = display.getWidth();
        }

        // Measured once, as display height minus the root view height. Later calls reuse the
        // stored value.
        if (systemBarHeight == -1) {
            systemBarHeight = height - rootView.getHeight();
        } else if (systemBarHeight == -1) {
            systemBarHeight = 0;
        }

        DataStore.setViewSize(width, height - systemBarHeight, !DataStore.isTabletDevice(7) && DataStore.forceMihirakiOnLandscape == false);
        // ------------------------------------------------------------

        // 表示用設定
        DataStore.calcMaxScale();
        DataStore.initBitmaps();
        isZooming = true;

        // 7インチでは見開き画面が強制的に見開きになる条件を検討
        if (DataStore.isLandscape() &&
                DataStore.comicmode &&
                !DataStore.isTabletDevice(7) &&
                !DataStore.forceMihirakiOnLandscape) {
            // A landscape comic on a device that isn't a 7-inch tablet, with no forced spread, is
            // switched to viewmode 1.
            DataStore.viewmode = 1;
        }

        curRatio = 1f;
        DataStore.resetPages();

        this.get_data = is_data;

        // A rotation relayout saves the current offset here so the same place is shown after
        // reloading.
        if (setPosForDeviceDirection) {
            content_position = DataStore.getOffset();
            setPosForDeviceDirection = false;
        }

        if (progressDialog != null) progressDialog.dismiss();
        progressDialog = null;
        progressThread = null;

        for (int i = 0; i < DataStore.drawPages_state.length; i++) {
            ((BookView) vf.findViewById(viewOrder[i])).initParam();
        }

        // Forces the next setPages to reflow the book even if the part index did not change.
        dotBookHasReInitiated = true;
        showProgress();
    }


	public void loadBookmark() {
		ArrayList<Highlight> bookmarkLocal;
		Highlight bookmark;
		int offset = 0;

		// Rebuilds bookmarkContainer from the sync module. The text is left-padded to 32
		// characters with '0'. The first 16 digits become the comic page and the last 16 a base
		// pointer converted to an offset. Text "1234" gives page 0 and pointer 1234. Parsing
		// throws NumberFormatException when a half exceeds Integer.MAX_VALUE.
		bookmarkLocal = sync.allBookmarks();

		bookmarkContainer.initiate();

		for(int i=0; i<bookmarkLocal.size(); i++)
		{
			bookmark = bookmarkLocal.get(i);

			String s_offset = String.format("%32s", bookmark.getText()).replace(' ', '0');

			String bookid = bookmark.getBookId();
			int color = bookmark.getColor();

			// 先頭16桁と残り16桁に分割
			String s_modified = s_offset.substring(0, 16);
			String s_page = s_offset.substring(16, s_offset.length());

			int modified = Integer.parseInt(s_modified);
			offset = DataStore.convertBasePointerToOffset(Integer.parseInt(s_page));

			// The loop index i is stored as the entry's sync index, linking it to its place in the
			// sync list.
			bookmarkContainer.addBookmark(offset, modified, bookid, color, i, DataStore.checkContentTypeIsCompatibleWithLunaAndroid(bookmark.getPage()));
		} // for

		// カラーインデックスを決定。
		int nextColorIdx = 10;
		// The next icon colour continues from the last entry's colour id. An empty list uses the
		// literal 10.
		if (0 < bookmarkLocal.size()) {
			nextColorIdx = bookmarkContainer.getLastItem().getIconColorID();
		}
		TTTBookmark.initiateNextIconColor(nextColorIdx);
	}
 // loadBookmark

	public void loadMark() {
		// Rebuilds markerContainer from the sync module. The page half and the start position come
		// from getModified, the end position from getFolderName, each using the 32-character
		// layout of convertToCombinedOffsetForSyncModule.
		ArrayList<LocalMarker> markLocal;
		LocalMarker mark;
		int start_offset = 0;
		int end_offset = 0;

		markLocal = sync.allMarks();

		markerContainer.initiate(DataStore.comicmode);

		for(int i=0; i<markLocal.size(); i++)
		{
			mark = markLocal.get(i);

			String s_modified = String.format("%32s", mark.getModified()).replace(' ', '0');;
			String bookid = mark.getBookIdText();
			String summary = mark.getSummary();
			String note = mark.getNote();
			int color = mark.getColor();

			String s_modified_modified = s_modified.substring(0, 16);
			String s_modified_page = s_modified.substring(16, s_modified.length());

			int modified = Integer.parseInt(s_modified_modified);

			String s_start = String.format("%32s", mark.getModified()).replace(' ', '0');;
			String s_start_modified = s_start.substring(0, 16);
			String s_start_page = s_start.substring(16, s_start.length());

			start_offset = DataStore.convertBasePointerToOffset(Integer.parseInt(s_start_page));

			String s_end = String.format("%32s", mark.getFolderName()).replace(' ', '0');;
			String s_end_modified = s_end.substring(0, 16);
			String s_end_page = s_end.substring(16, s_end.length());

			end_offset = DataStore.convertBasePointerToOffset(Integer.parseInt(s_end_page));

			String title = mark.getTitle();

			// The loop index i is stored as the sync index before sorting, so sorting the
			// container keeps each entry's link to the sync list.
			markerContainer.addMark(start_offset, end_offset, modified, bookid, summary, color, note, title, i, DataStore.checkContentTypeIsCompatibleWithLunaAndroid(mark.getStart()));
		} // for

		// コメントカラーインデックスを決定。
		int nextColorIdx = 10;
		if (0 < markLocal.size()) {
			nextColorIdx = markerContainer.getLastItem().getIconColorID();
		}
		final boolean isComic = DataStore.comicmode;
		TTTComment.initiateNextIconColor(nextColorIdx, isComic);

		// ソートする。
		TTTReadingAccsesoryComparator comparator = new TTTReadingAccsesoryComparator();
		markerContainer.sort(comparator);
	}
 // loadMark

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// SDカードが削除されてないか確認
		if (needSDCard && ( Environment.getExternalStorageState().compareTo(Environment.MEDIA_MOUNTED) != 0)) { 
			// When the book needs external storage and it is no longer mounted, every result is
			// dropped and only the error dialog is shown.
			showSDRemovedErrorDialog();
			return;
		} // if

		if (requestCode == 1){
			// Request code 1 re-reads font size and binding from DataStore. If either changed, it
			// saves the direction and relayouts with the same reset steps as changeFontScale.
			float backupFontSize = DataStore.fontsize;
			int backupVertical = DataStore.verticalText;
			DataStore.getFontSize();
			DataStore.getBinding();

			if (backupFontSize != DataStore.fontsize || backupVertical != DataStore.verticalText) {

				// 組方向を保存
				String[] tmp = uristr.split("/");
				StringBuilder strBuilder = new StringBuilder();
				strBuilder.append(tmp[tmp.length - 2]).append("_").append(tmp[tmp.length - 1]).append(".kumi_direction");
				// Direction is saved as 1 when isNextL2R and 0 otherwise, under the per-book key
				// built from the last two URI segments.
				DataStore.setKumiDirection(
						strBuilder.toString(),
						DataStore.isNextL2R() ? 1 : 0);

				progressThread = null;
				progressDialog = null;
				get_data = false;
				ignoreuserinput = true;
				acceptEventTime = 0;
				DataStore.requestPreAnalyze = true; // 再解析要求
				dotBookHasReInitiated = true;
				showProgress();

			}
		}
		else if (requestCode == SEARCH_ID) {
			// Hides the dummy layer shown when search started and drops the find highlight.
			View dummyLayout = findViewById(R.id.linearLayoutDammy);
			dummyLayout.setVisibility(View.GONE);

			clearFindSelection();
		}else if (requestCode==VISUALSETTING_ID){

		}
		else if (requestCode == MAIN_MENU_ID) {
			// Codes not listed in this switch fall through to actionMainMenu.
			switch (resultCode) {
				case TTTMainMenu.RETURN_CODE_RETURN_TO_BOOKSHELF:
					exitViewer();
					break;
				case TTTMainMenu.RETURN_CODE_COMMENT:
					// ブックマークのコール
					updateIndicatorNotPer();
					// A comment from the main menu has an empty range, with start and end both at
					// the current offset.
					showCommentInput(DataStore.getCurrentOffset(), DataStore.getCurrentOffset(), "", "");
					break;
				case TTTMainMenu.RETURN_CODE_FONT:{
					Intent intent = new Intent();
					intent.setClassName(context, "jp.co.gartevex.ttt.luna.TTTFontSetting");
					startActivityForResult(intent, FONT_SETTING_ID);
					break;
				}
				case TTTMainMenu.RETURN_CODE_DISPLAY:{
					Intent intent = new Intent();
					intent.setClassName(context, "jp.co.gartevex.ttt.luna.TTTDisplaySetting");
					startActivityForResult(intent, DISPLAY_SETTING_ID);
					break;
				}
				case TTTMainMenu.RETURN_CODE_DISPLAY_EFFECT:{
					Intent intent = new Intent();
					intent.setClassName(context, "jp.co.gartevex.ttt.luna.TTTDisplayEffectSetting");
					startActivityForResult(intent, DISPLAY_EFFECT_SETTING_ID);
					break;
				}
				case TTTMainMenu.RETURN_CODE_SHOW_OPTION_MENU:{
					openOptionsMenu();
					break;
				}

				default:
					actionMainMenu(resultCode);
					break;
			}
		}
		else if (requestCode == TAB_LIST_ID) {// ナビゲーション
			// 戻し履歴用データの準備
			long backLong = (DataStore.getCurrentOffset() & 0x00000000FFFFFFFFL) << 32;
			// Packs the position before navigation: offset in the high 32 bits, comic page index
			// in the low 32. Offset 300 with index 3 gives 0x0000012C00000003, matching the
			// unpacking in moveBackPage and forwardBackPage.
			int part = 0;
			if (DataStore.comicmode) {
				part = DataStore.getComicPageIndex();
			}
			backLong = (0xFFFFFFFF00000000L & backLong) | (0x00000000FFFFFFFFL & part);

			int loc = 0;
			// The three tab results are handled the same way. Text mode uses the offset. Comic
			// mode uses the part index, reduced to a spread in viewmode 2 (part 5 gives 5/2 + 5%2
			// = 3) and then mapped by getComicPageOffset.
			if (resultCode == TTTTabList.TAB_ID_TABLE_OF_CONTENT) {
				Bundle bundle = data.getExtras();
				loc = bundle.getInt(getString(R.string.vj_tab_item_tag_id_offset));
				if (DataStore.comicmode) {
					loc = bundle.getInt(getString(R.string.vj_tab_item_tag_id_part));
					if (DataStore.viewmode == 2) {
						int divParts = loc / 2;
						int remainingParts = loc % 2;
						loc = divParts + remainingParts;
					}
					loc = DataStore.getComicPageOffset(loc);
				}
				setPagesByAbsOffset(loc);
			}
			else if (resultCode == TTTTabList.TAB_ID_BOOKMARK) {
				Bundle bundle = data.getExtras();
				loc = bundle.getInt(getString(R.string.vj_tab_item_tag_id_offset));
				if (DataStore.comicmode) {
					loc = bundle.getInt(getString(R.string.vj_tab_item_tag_id_part));
					if (DataStore.viewmode == 2) {
						int divParts = loc / 2;
						int remainingParts = loc % 2;
						loc = divParts + remainingParts;
					}
					loc = DataStore.getComicPageOffset(loc);
				}
				setPagesByAbsOffset(loc);
			}
			else if (resultCode == TTTTabList.TAB_ID_MARKER) {
				Bundle bundle = data.getExtras();
				loc = bundle.getInt(getString(R.string.vj_tab_item_tag_id_offset));
				if (DataStore.comicmode) {
					loc = bundle.getInt(getString(R.string.vj_tab_item_tag_id_part));
					if (DataStore.viewmode == 2) {
						int divParts = loc / 2;
						int remainingParts = loc % 2;
						loc = divParts + remainingParts;
					}
					loc = DataStore.getComicPageOffset(loc);
				}
				setPagesByAbsOffset(loc);
			}
			else {
				// Other results only redraw the overlay when a redraw was requested and the code
				// is not 4.
				if ( resultCode != 4 && requestReDraw ) {
					setupOverlayLayer( (BookView) currentView, true );
				}
			}

			// 戻し履歴にセット
			long currentLong = (DataStore.getCurrentOffset() & 0x00000000FFFFFFFFL) << 32;
			part = 0;
			if (DataStore.comicmode)
				part = DataStore.getComicPageIndex();
			currentLong = (0xFFFFFFFF00000000L & currentLong) | (0x00000000FFFFFFFFL & part);
			// A history entry is added only when the position actually changed, so a cancelled tab
			// list leaves history untouched.
			if (currentLong != backLong)
				DataStore.setBackPages(backLong, currentLong);
		}
		else if (requestCode == COMMENT_INPUT_ID) {

			String commentStr = "";
			int start_offset, end_offset;
			String marker;

			// Cancel only clears the marker index. A missing result intent or bundle returns early
			// without resetting the selection state.
			if (resultCode != TTTCommentInput.RETURN_CANCEL) {
				if (data == null) {
					return;
				}
				Bundle bundle = data.getExtras();
				if (bundle == null) {
					return;
				}
				commentStr = data.getStringExtra(getString(R.string.vj_intent_dataname_comment_string));
				start_offset = bundle.getInt(getString(R.string.vj_intent_dataname_marker_start_offset)); 
				end_offset = bundle.getInt(getString(R.string.vj_intent_dataname_marker_end_offset));
				marker = bundle.getString(getString(R.string.vj_intent_dataname_marker_string));
				// With no selected marker a new one is created; otherwise the selected marker is
				// edited, pushed to sync and reloaded.
				if(currentSelectedMarkerIndex  < 0 ) {
					addMarker(start_offset, end_offset,  marker, commentStr);
				} else {
					TTTMarker ttts = markerContainer.get(currentSelectedMarkerIndex);
					ttts.setCommentString(commentStr);
					ttts.setMarkerOffset(start_offset, end_offset);
					ttts.setMarkerString(marker);
					this.updateMaker(ttts);
					loadMark();
					currentSelectedMarkerIndex = -1;
				}
			} else {
				currentSelectedMarkerIndex = -1;
			}

			// Every outcome that gets this far clears the selection and its state, then redraws
			// the overlay.
			selectionArea = null;
			((BookView) currentView).removeSelectionAreaFromOverlayLaer();
			reSelect = false;
			selectMarker = null;
			selMarkerStat = 0;
			setupOverlayLayer((BookView) currentView, true);
		} else if (requestCode == COMMENT_VIEW) {
			if (resultCode == TTTCommentView.RETURN_CODE_EDITED) {
				// Applies edits and deletions made in the comment view, then redraws the overlay.
				handleCommentUpdate();
				setupOverlayLayer((BookView) currentView, true);
			}
		}
	}


	// 閉じるボタンを押した
	public void onClose(View v) {
		// Exits through the exitViewer that saves the read position and back history.
		exitViewer();
	}


	/**
	 * Text mode hands rotation to super. Comic mode with free rotation (setting -1) relayouts
	 * unless a load thread runs or a dialog is showing; in those cases only super runs.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// 通常モードの場合は、superに任せる
		if (!DataStore.comicmode) {
			super.onConfigurationChanged(newConfig);
			return;
		}

		// 画面の向きが回転可能な場合のみ以下の処理が実行される。
		if (Orientation.getOrientationSettingForComic(this) == -1) {

			if( DataStore.isThreadStart() == true ){
				super.onConfigurationChanged(newConfig);
				return;
			}

			if (showdialog == true) {
				super.onConfigurationChanged(newConfig);
				return;
			}

			this.forceChangeConfig = false;

			ignoreuserinput = true;
			acceptEventTime = 0;

			// ★コミックモード用変数調整
			setPosForDeviceDirection = true;
			boolean getdata = (DataStore.isInitiatedDotBook()) ? false : true;

			DataStore.requestPreAnalyze = true; // 再解析要求
			initViewer(getdata);
		}

		super.onConfigurationChanged(newConfig);
	}


	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Reads settings and intent extras, picks the book, checks storage and shop id, then
		// builds the layout and the three page views. Loading itself waits for window focus.
		super.onCreate(savedInstanceState);
		initiateProperties();

		// オリエンテーション（画面の回転方向）の設定に値がない場合は、デバイスに応じたデフォルトの設定を代入します。
		if (Orientation.getOrientationSetting(this, -2) == -2) {
			// -2 is the "never stored" marker. On first run, the device default is saved and older
			// keys are removed.
			Orientation.setOrientationSetting(this, Orientation.getDefaultOrientationSetting(this));
			Orientation.deleteOldVersionKey(this);
			Orientation.deleteOldPreferencesKey(this);
		}

		// オリエンテーション（画面の回転方向）の設定に値がない場合は、デバイスに応じたデフォルトの設定を代入します。（コミックモード）
		if (Orientation.getOrientationSettingForComic(this, -2) == -2) {
			Orientation.setOrientationSettingForComic(this, Orientation.getDefaultOrientationSettingForComic(this));
			Orientation.deleteOldVersionKey(this);
			Orientation.deleteOldPreferencesKeyForComic(this);
		}

		// 文字サイズ拡大縮小率（ベース）
		if ( ( this.getFontSizeSetting ( 15.1f ) ) == 15.1f ) {
			// If the private file has no font scale (still 15.1), the value is copied from the
			// default preferences and the old key is deleted.
			this.setFontSizeSetting ( this.getDefaultFontSizeSetting() );
			this.deleteOldPreferencesKey ("vj_luna2_font_scale_setting");
		}

		// 画面の輝度
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The window's current brightness is captured first so it can serve as the fallback during
		// the move into the private file.
		screenBrightness = lp.screenBrightness;

		if (this.getScreenBrightnessSetting(1.1f) == 1.1f) {
			this.setScreenBrightnessSetting(getDefaultScreenBrightnessSetting());
			this.deleteOldPreferencesKey("vj_Brightness");
		}

		screenBrightness = this.getScreenBrightnessSetting();
		lp.screenBrightness = screenBrightness;

		// 輝度を設定
		getWindow().setAttributes(lp);

		Intent intent = getIntent();
		if ( null != intent ) {

			String path = getIntent().getData().getPath();
			// The intent data path is handed to sync. syncSts is true only when initiation
			// succeeds and the book is syncable.
			if (sync.initiateSync(this, path) && sync.isSyncable()) {
				syncSts = true;
			} else {
				syncSts = false;
			}

			Bundle extras = intent.getExtras();
			if (extras != null) {
				// Fonts from the caller are applied only under the FontConfigurationNoneControl
				// configuration.
				if (ViewerConfiguration.FONT_CONFIG.getClass() == FontConfigurationNoneControl.class) {
					UserFont.setShueiFromBookShelf(extras.getString(getString(R.string.vj_intent_dataname_syueimain)),
							extras.getString(getString(R.string.vj_intent_dataname_syueikigo)),
							extras.getString(getString(R.string.vj_intent_dataname_syueigaiji)));
				}

				shopID = extras.getString(getString(R.string.vj_intent_dataname_shopid));

				contentTitle = extras.getString(getString(R.string.vj_intent_dataname_content_title));
				// Missing texts become empty strings. setDatasFromContentDirectory fills any that
				// are still empty from the book folder's XML.
				if (contentTitle == null) {
					contentTitle = "";
				}
				contentAuthor = extras.getString(getString(R.string.vj_intent_dataname_content_author));
				if (contentAuthor == null) {
					contentAuthor = "";
				}
				contentPublisher = extras.getString(getString(R.string.vj_intent_dataname_content_publisher));
				if (contentPublisher == null) {
					contentPublisher = "";
				}

				// ビューアUIの指定
				String viewerUi = extras.getString(getString(R.string.vj_intent_dataname_viewer_ui));
				if (viewerUi != null && viewerUi.equals("TEXT_UI")) {
					Viewer_UI = 1;
					DataStore.autoComicmodeConfigration = false;
					DataStore.comicmode = false;
				} else if (viewerUi != null && viewerUi.equals("COMIC_UI")) {
					Viewer_UI = 2;
					DataStore.autoComicmodeConfigration = false;
					DataStore.comicmode = true;
				} else {
					Viewer_UI = 0;
					DataStore.autoComicmodeConfigration = true;
					DataStore.comicmode = false;
				}

				// Text UI uses the saved text orientation and comic UI the saved comic
				// orientation. Automatic mode forces portrait.
				if (Viewer_UI == 1) {
					setRequestedOrientation(Orientation.getOrientationSetting(this));
				} else if (Viewer_UI == 2) {
					setRequestedOrientation(Orientation.getOrientationSettingForComic(this));
				} else {
					Orientation.setRorateDirection(Orientation.ROTATE_PORTRAIT);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}

				DataStore.spread = extras.getBoolean(getString(R.string.vj_intent_dataname_spread), false);

				noSync = extras.getBoolean(getString(R.string.vj_intent_dataname_nosync), false);
				if (noSync) {
					syncSts = false;
				}

				String masterKey = extras.getString(getString(R.string.vj_intent_dataname_cpmasterkey));
				// The key's bytes, in the platform default charset, are passed on, or null when
				// the extra is absent or there are no extras at all.
				if (masterKey != null) {
					DF.setMasterKeyValue(masterKey.getBytes());
					NewDotBook.mFile.setMasterKeyValue(masterKey.getBytes());
				} else {
					DF.setMasterKeyValue(null);
					NewDotBook.mFile.setMasterKeyValue(null);
				}
			} else {
				DF.setMasterKeyValue(null);
				NewDotBook.mFile.setMasterKeyValue(null);
			}
		}

		setDatasFromContentDirectory ();

		// Without a book, loading is skipped and the code is set to 65539
		// (ERR_INVALID_FILE_FORMAT). onWindowFocusChanged then exits because the code is not
		// 0x10000.
		if ( null == inputUri ) {
			requestInitiateDotBook = false;
			VIEWER_RESULT_CODE = 65539;
		}


		// Only a launch still at ERR_NONE (65536) goes on to build the viewer.
		if (VIEWER_RESULT_CODE == 65536) {
			if (inputUri.toString().indexOf(Environment.getExternalStorageDirectory().toString()) != -1 || ViewerConfiguration.FONT_CONFIG.getClass() == FontConfigurationDownloadAskUser.class || ViewerConfiguration.FONT_CONFIG.getClass() == FontConfigurationDownloadForce.class) {
				needSDCard = true;
			}
			if (needSDCard && ( Environment.getExternalStorageState().compareTo(Environment.MEDIA_MOUNTED) != 0)) { 
				showSDRemovedErrorDialog();
			}
			else {
				//ショップID利用制限
				if (DataStore.isDotBookContent && shopID != null) {
					// The shop id check runs only for .book content when the caller supplied a
					// shop id. Any other content is allowed.
					availableShopID = DF.checkShopID(inputUri.getPath(), shopID);
				}
				else {
					availableShopID = true;
				}

				if (availableShopID) {

					// Drm系の初期化
					DrmUt.initDrm(this);

					// タイトルバーを消す。
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					// requestWindowFeature has to be called before setContentView, so it precedes
					// the layout inflation below.
					requestWindowFeature(Window.FEATURE_NO_TITLE);

					// context is assigned here and nowhere else in this class, so the menu, search
					// and initViewer paths rely on this branch having run.
					context = this;
					DataStore.currentActivity = this;

					// Zero size for now. initViewer sets the real size once the window is laid
					// out.
					DataStore.setViewSize(0, 0, !(DataStore.isTabletDevice(7.0)
							|| DataStore.forceMihirakiOnLandscape));

					setContentView(R.layout.vj_main);

					// SYNC用表示領域
					llSyncMessageHolder = (LinearLayout) findViewById(R.id.vj_ll_main_view_sync_message_holder);

					ViewGroup rootLayout1 = (ViewGroup) findViewById(R.id.vj_layout_main_root);

					vf = (ViewFlipper) findViewById(R.id.vj_vf_main_view);

					// Three views with ids 0..2 in an identity ring. Their order in the flipper
					// matches viewOrder.
					viewOrder=new int[3];

					for(int i=0;i< 3;i++) {
						vc = new BookView(this);

						vc.setId(i);

						vf.addView(vc);
						viewOrder[i]=i;
					}

					// ジェスチャインスタンス生成
					m_clGestureDetector = new GestureDetector(this,
							simpleOnGestureListener);

					progressDialog = null;
					progressThread = null;
				}
				else {
					// dialog to notify that the book is not allowed
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(R.string.vj_dialog_title_denybook)
					.setMessage(R.string.vj_dialog_message_denybook)
					.setPositiveButton(R.string.vj_dialog_button_denybook,
							new ExitDialogClickListener(this))
							.setCancelable(false);
					// A denied book gets a non-cancelable dialog whose button exits through
					// ExitDialogClickListener.
					AlertDialog alert = builder.create();
					alert.setOnKeyListener(new SearchKeyDismissListener(this));
					alert.show();
				}
			}

			//QuickActionの準備を行う
			prepareQuickAction();

		}
	}


	/**
	 * Comic mode adds contents list, contents page, sync, back history and bookmark. Text mode
	 * adds contents list, search, sync, back and forward history. Information is always added
	 * last. Sync is left out when noSync is set.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);


		if (DataStore.comicmode) {
			MenuItem menuItem;
			menuItem = menu.add(0, MENU_ID_TABLE_OF_CONTENTS_LIST, 0, StringRes.vj_optionmenu_table_of_contents_list_comic);
			menuItem.setIcon(BackgroundResources.v_option_toc_enabled);

			menuItem = menu.add(0, MENU_ID_GOTO_TABLE_OF_CONTENTS_PAGE, 1, StringRes.vj_optionmenu_goto_table_of_contents_page);
			menuItem.setIcon(BackgroundResources.v_c_option_toc_page_enabled);

			if (!noSync){
				menuItem = menu.add(3, MENU_ID_SYNC, 2, StringRes.vj_optionmenu_sync);
				menuItem.setIcon(BackgroundResources.v_option_sync_enabled);
			}

			menuItem = menu.add(1, MENU_ID_BACK_HISTORY, 3, StringRes.vj_optionmenu_goback_history);
			menuItem.setIcon(BackgroundResources.v_option_back_enabled);

			menuItem = menu.add(0, MENU_ID_BOOKMARK, 4, StringRes.vj_menu_bookmark);
			menuItem.setIcon(BackgroundResources.v_c_option_bookmark_enabled);
		} else {
			MenuItem menuItem;
			menuItem = menu.add(0, MENU_ID_TABLE_OF_CONTENTS_LIST, 0, StringRes.vj_optionmenu_table_of_contents_list_text);
			menuItem.setIcon(BackgroundResources.v_option_toc_enabled);
			menuItem = menu.add(0, MENU_ID_SEARCH, 1, StringRes.vj_optionmenu_search);
			menuItem.setIcon(BackgroundResources.v_option_serch_enabled);


			if (!noSync){
				menuItem = menu.add(3, MENU_ID_SYNC, 2, StringRes.vj_optionmenu_sync);
				menuItem.setIcon(BackgroundResources.v_option_sync_enabled);
			}

			menuItem = menu.add(1, MENU_ID_BACK_HISTORY, 3, StringRes.vj_optionmenu_goback_history);
			menuItem.setIcon(BackgroundResources.v_option_back_enabled);
			menuItem = menu.add(2, MENU_ID_FORWARD_HISTORY, 4, StringRes.vj_optionmenu_forward_history);
			menuItem.setIcon(BackgroundResources.v_t_option_forward_enabled);
		}
		MenuItem menuItem;
		menuItem = menu.add(0, MENU_ID_INFORMATION, 5, StringRes.vj_optionmenu_information);
		menuItem.setIcon(BackgroundResources.v_option_info_enabled);
		return true;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The search key is swallowed in comic mode and otherwise opens search. It is handled
		// before the thread check, so it works during loading.
		if (keyCode ==  KeyEvent.KEYCODE_SEARCH) {
			if (DataStore.comicmode) {
				return true;
			} else {
				Intent intent = new Intent();
				intent.setClassName(context, "jp.co.gartevex.ttt.luna.search");
				InstanceBridge.firstCall_SearchActivity = true;
				startActivityForResult(intent, SEARCH_ID);
				View dummyLayer = findViewById(ResourceIds.linearLayoutDammy);
				dummyLayer.setVisibility(View.VISIBLE);
			}
			return true;
		}
		
		// While a load thread runs, every other key is swallowed.
		if (DataStore.isThreadStart()) {
			return true;
		}
		// Back exits first and then lets super handle the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exitViewer();
			return super.onKeyDown(keyCode, event);
		}
		if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {
			menuRepeat = false;
			return super.onKeyDown(keyCode, event);
		}
		// A held MENU opens search and sets menuRepeat so onKeyUp does not also open the main
		// menu.
		if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() != 0) {
			menuRepeat = true;
			// A held menu key opens the search screen
			Intent intent = new Intent();
			intent.setClassName(context, "jp.co.gartevex.ttt.luna.search");
			InstanceBridge.firstCall_SearchActivity = true;
			startActivityForResult(intent, SEARCH_ID);
			View dummyLayer = findViewById(ResourceIds.linearLayoutDammy);
			dummyLayer.setVisibility(View.VISIBLE);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// A short MENU press (no repeat) opens the main menu with the show-menu flag.
		if (keyCode == KeyEvent.KEYCODE_MENU && menuRepeat == false) {
			showMainMenu(true);
			return true;
		}
		return  super.onKeyUp(keyCode, event);
	}

	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Same actions as the matching main-menu codes in actionMainMenu. It always returns true.
		super.onMenuItemSelected(featureId, item);
		
		switch (item.getItemId()){ 

		case MENU_ID_TABLE_OF_CONTENTS_LIST:
			Intent intent = new Intent();
			intent.setClass(this, TTTTabList.class);
			intent.putExtra(getString(StringRes.vj_tablist_select_id), 0);
			startActivityForResult(intent, TAB_LIST_ID);
			break;
		case MENU_ID_BOOKMARK:
			// Same 0 / more than 1 / exactly 1 rule as the bookmark case of actionMainMenu.
			int[] bookmarks = getCurrentPageBookmarks();
			if(bookmarks.length == 0) {
				callbackAddBookmark();
			} else if (bookmarks.length > 1) {
				AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(StringRes.vj_sync_dialog_remove_all_bookmarls_confirma_title)
				.setMessage(StringRes.vj_sync_dialog_remove_all_bookmarls_confirma_message)
				.setPositiveButton(StringRes.vj_sync_dialog_remove_all_bookmarls_confirma_ok, new BookmarkRemoveAllListener(this))
				.setNegativeButton(StringRes.vj_sync_dialog_remove_all_bookmarls_confirma_cancel, new NoopClickListener(this))
				.setOnCancelListener(new CancelNoopListener(this))
				.create();

				dialog.show();
			} else {
				for(int i = bookmarks.length-1; i >= 0; --i) {
					removeBookmark(bookmarks[i]);
				}
				callbackRemoveBookmark();
			}
			break;

		case MENU_ID_GOTO_TABLE_OF_CONTENTS_PAGE:
			int contentsPageOffset = DataStore.getContentsPageOffset();
			if (contentsPageOffset >= 0) {
				setPagesByAbsOffset(contentsPageOffset);
			} else {
				if (prevToast != null) {
					prevToast.cancel();
					prevToast = null;
				}
				String strTmp = getString(StringRes.vj_error_no_contentspage);
				prevToast = Toast.makeText(this, strTmp, Toast.LENGTH_SHORT);
				prevToast.show();
			}
			break;
		case MENU_ID_BACK_HISTORY:
			moveBackPage();
			break;
		case MENU_ID_FORWARD_HISTORY:
			forwardBackPage();
			break;
		case MENU_ID_INFORMATION:
			showInfo();
			break;
		case MENU_ID_SYNC:{
			((TextView)syncMessageTimer.getTargetLayout().findViewById(ResourceIds.vj_tv_sync_bar_message)).setText(StringRes.vj_sync_bar_message_processing);
			findViewById(ResourceIds.vj_iv_main_view_cansel).setEnabled(true);  
			syncMessageTimer.setEnableStart(true);
			syncMessageTimer.startShowTimer(); // 同期メッセージを表示する   

			setBookRead();
			sync.executeSync();
			break;
		}
		case MENU_ID_SEARCH: {
			Intent intent_search = new Intent();
			intent_search.setClassName(context, "jp.co.gartevex.ttt.luna.search");
			InstanceBridge.firstCall_SearchActivity = true;
			startActivityForResult(intent_search, SEARCH_ID);
			View dummyLayer = findViewById(ResourceIds.linearLayoutDammy);
			dummyLayer.setVisibility(View.VISIBLE);
			break;
		}			
		default:
			break;
		}
		return true;

		
	}

	
	@Override
	public void onPause() {
		if(DataStore.isInitiatedDotBook()) {
			setBookRead();
		}

		// Release resources
		releaseWakeLock();

		super.onPause();
	}


	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		if(DataStore.comicmode) {
			if(DataStore.enableBackPages()) {
				menu.setGroupEnabled(1, true);
			} else {
				menu.setGroupEnabled(1, false);
			}
		} else {
			if(DataStore.enableBackPages()) {
				menu.setGroupEnabled(1, true);
			} else {
				menu.setGroupEnabled(1, false);
			}
			if(DataStore.enableForwardPages()) {
				menu.setGroupEnabled(2, true);
			} else {
				menu.setGroupEnabled(2, false);
			}
		}

		if (!noSync){
			if (syncSts){
				menu.setGroupEnabled(3, true);
			} else {
				menu.setGroupEnabled(3, false);
			}
		}
		return true;
	}

	
	protected void onQAAddComment() {
		// For an existing marker, the selection is widened to the marker's own bounds using the
		// bits of selMarkerStat. Bits 0 or 1 take the marker end and bits 1 or 2 take its start: 4
		// moves only the start, 1 only the end, 2 both, and 7 keeps the selected string.
		if(0 <= currentSelectedMarkerIndex) {
			TTTMarker tmpMarker = markerContainer.get(currentSelectedMarkerIndex);

			int from = DataStore.currentMetaLayer.getSelectionStartOffset();
			int to = DataStore.currentMetaLayer.getSelectionEndOffset();
			String selectedText;
			if (selMarkerStat == 7) {
				selectedText = DataStore.currentMetaLayer.getSelectedString();
			} else {
				if ((selMarkerStat & 3) != 0) {
					to = tmpMarker.markEndOffset;
				}
				if ((selMarkerStat & 6) != 0) {
					from = tmpMarker.markStartOffset;
				}
				selectedText = DataStore.dotbook.getSelectedText(from, to);
			}
			showCommentInput(
					from,
					to,
					selectedText,
					tmpMarker.getCommentString());
		} else {
			showCommentInput(
					DataStore.currentMetaLayer.getSelectionStartOffset(),
					DataStore.currentMetaLayer.getSelectionEndOffset(),
					DataStore.currentMetaLayer.getSelectedString(),
					null);
		}
	}


	protected void onQAAddMarker(){
		Environment.getExternalStorageDirectory(); 
		// Same bound widening as onQAAddComment. The existing comment is kept, or null is passed
		// when it is empty, before updating. Afterwards the selection state is cleared.
		if(0 <= currentSelectedMarkerIndex) {
			TTTMarker tmpMarker = markerContainer.get(currentSelectedMarkerIndex);
			int from = DataStore.currentMetaLayer.getSelectionStartOffset();
			int to = DataStore.currentMetaLayer.getSelectionEndOffset();
			String selectedText;
			if (selMarkerStat == 7) {
				selectedText = DataStore.currentMetaLayer.getSelectedString();
			} else {
				if ((selMarkerStat & 3) != 0) {
					to = tmpMarker.markEndOffset;
				}
				if ((selMarkerStat & 6) != 0) {
					from = tmpMarker.markStartOffset;
				}
				selectedText = DataStore.dotbook.getSelectedText(from, to);
			}
			if (tmpMarker.getCommentString().length() != 0) {
				updateMarker(
						from,
						to,
						selectedText,
						tmpMarker.getCommentString());
			} else {
				updateMarker(
						from,
						to,
						selectedText,
						null);
			}
			selectionArea = null;
			((BookView)currentView).removeSelectionAreaFromOverlayLaer();
			reSelect = false;
			selectMarker = null;
			selMarkerStat = 0;
			setupOverlayLayer((BookView)currentView, true);
			currentSelectedMarkerIndex = -1;
			currentView.invalidate();
		} else {
			// A new selection becomes a new marker with no comment.
			addMarker(
					DataStore.currentMetaLayer.getSelectionStartOffset(),
					DataStore.currentMetaLayer.getSelectionEndOffset(),
					DataStore.currentMetaLayer.getSelectedString(),
					null);
			setupOverlayLayer((BookView)currentView, true);
			currentSelectedMarkerIndex = -1;
		}
	}


	protected void onQAClear(){
		// If the widened range differs from the marker, only the selection is dropped. If it
		// matches exactly, the user confirms before the marker is cleared through
		// ClearSelectionListener.
		if(0 <= currentSelectedMarkerIndex) {
			TTTMarker tmpMarker = markerContainer.get(currentSelectedMarkerIndex);
			clearMarkerIndex = currentSelectedMarkerIndex;
			int from = DataStore.currentMetaLayer.getSelectionStartOffset();
			int to = DataStore.currentMetaLayer.getSelectionEndOffset();
			if (selMarkerStat != 7) {
				if ((selMarkerStat & 3) != 0) {
					to = tmpMarker.markEndOffset;
				}
				if ((selMarkerStat & 6) != 0) {
					from = tmpMarker.markStartOffset;
				}
			}
			if (from != tmpMarker.getMarkerStartOffset() || to != tmpMarker.getMarkerEndOffset()) {
				selectionArea = null;
				((BookView)currentView).removeSelectionAreaFromOverlayLaer();
				reSelect = false;
				selectMarker = null;
				selMarkerStat = 0;
				currentView.invalidate();
			} else {
				AlertDialog dialog = new AlertDialog.Builder(this)
				.setMessage(StringRes.vj_viewer_quick_clear_dialog_message)
				.setPositiveButton(StringRes.vj_viewer_quick_clear_dialog_yes, new ClearSelectionListener(this))
				.setNegativeButton(StringRes.vj_viewer_quick_clear_dialog_no,  new LunaViewerIgnoreClickListener(this))
				.setCancelable(true)
				.create();

				dialog.show();
			}
		} else {
			selectionArea = null;
			((BookView)currentView).removeSelectionAreaFromOverlayLaer();
			currentView.invalidate();
		}
	}


	protected void onQASearchText(){
		// Uses only bit 0 for the end and bit 2 for the start, so stat 1 takes the marker end, 4
		// the marker start, and 2 neither. Any stat other than 7 reads the text from the book for
		// that range.
		String keyword = DataStore.currentMetaLayer.getSelectedString();
		if (0 <= currentSelectedMarkerIndex) {
			TTTMarker tmpMarker = markerContainer.get(currentSelectedMarkerIndex);
			int from = DataStore.currentMetaLayer.getSelectionStartOffset();
			int to = DataStore.currentMetaLayer.getSelectionEndOffset();
			if ((selMarkerStat & 1) == 1) {
				to = tmpMarker.markEndOffset;
			}
			if ((selMarkerStat & 4) == 4) {
				from = tmpMarker.markStartOffset;
			}
			if (selMarkerStat != 7) {
				keyword = DataStore.dotbook.getSelectedText(from, to);
			}
		}

		// A null keyword stops here, leaving currentSelectedMarkerIndex as it was.
		if (keyword == null) {
			return;
		}

		Intent intent = new Intent();
		intent.putExtra(getString(StringRes.vj_intent_dataname_search_initial_text), keyword);
		intent.setClassName(context, "jp.co.gartevex.ttt.luna.search");
		InstanceBridge.firstCall_SearchActivity = true;
		startActivityForResult(intent, SEARCH_ID);
		View dummyLayer = findViewById(ResourceIds.linearLayoutDammy);
		dummyLayer.setVisibility(View.VISIBLE);
		currentSelectedMarkerIndex = -1;
	}


	protected void onQAWebDictionary(){
		// Same keyword choice as onQASearchText. The keyword is URL-encoded into a web dictionary
		// query and opened with ACTION_VIEW.
		String keyword = DataStore.currentMetaLayer.getSelectedString();
		if (0 <= currentSelectedMarkerIndex) {
			TTTMarker tmpMarker = markerContainer.get(currentSelectedMarkerIndex);
			int from = DataStore.currentMetaLayer.getSelectionStartOffset();
			int to = DataStore.currentMetaLayer.getSelectionEndOffset();
			if ((selMarkerStat & 1) == 1) {
				to = tmpMarker.markEndOffset;
			}
			if ((selMarkerStat & 4) == 4) {
				from = tmpMarker.markStartOffset;
			}
			if (selMarkerStat != 7) {
				keyword = DataStore.dotbook.getSelectedText(from, to);
			}
		}

		if (keyword == null) {
			return;
		}

		String dicurl = CommonUtils.concat3("http://dic.search.yahoo.co.jp/search?ei=UTF-8&p=", Uri.encode(keyword) ,"&fr=dic&stype=prefix");
		Uri uri=Uri.parse(new String(dicurl));
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(i);
		currentSelectedMarkerIndex = -1;
	}


	protected void onQAWebSearch(){
		String keyword;
		// Same keyword choice as onQASearchText, sent with ACTION_WEB_SEARCH in the "query" extra.
		Intent i = new Intent(Intent.ACTION_WEB_SEARCH);
		keyword = DataStore.currentMetaLayer.getSelectedString();
		if (0 <= currentSelectedMarkerIndex) {
			TTTMarker tmpMarker = markerContainer.get(currentSelectedMarkerIndex);
			int from = DataStore.currentMetaLayer.getSelectionStartOffset();
			int to = DataStore.currentMetaLayer.getSelectionEndOffset();
			if ((selMarkerStat & 1) == 1) {
				to = tmpMarker.markEndOffset;
			}
			if ((selMarkerStat & 4) == 4) {
				from = tmpMarker.markStartOffset;
			}
			if (selMarkerStat != 7) {
				keyword = DataStore.dotbook.getSelectedText(from, to);
			}
		}

		if (keyword == null) {
			return;
		}
		i.putExtra("query", keyword);
		startActivity(i);
		currentSelectedMarkerIndex = -1;
	}


	@Override
	public void onRestart() {
		super.onRestart();
	}

	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the offset saved by onSaveInstanceState and suppresses the splash for the
		// restored activity.
		content_position = savedInstanceState.getLong("curpos");
		requestSplash = false;
	}


	@Override
	public void onResume() {
		// Replays the last drag or pinch. A reserved scale of 0 replays only the position. vc is
		// always assigned before requestRedrawOnResume is set during a move.
		if (requestRedrawOnResume) {
			if (reservedScale == 0f) {
				vc.changePosWithReDraw(reservedX, reservedY);
			} else {
				vc.changeScaleAndPosWithReDraw(reservedX, reservedY, reservedScale);
			}

			zoom = true;
			requestRedrawOnResume = false;
		}
		// Releasing and then acquiring restarts the 5-minute screen-on timer.
		releaseWakeLock();
		acquireWakeLock();
		super.onResume();
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves 0 when no book is loaded.
		outState.putLong("curpos", DataStore.dotbook != null?DataStore.getCurrentOffset():0);
	}


	@Override
	public void onStart() {
		super.onStart();
	}

	
	@Override
	public void onStop() {
		// Release resources
		releaseWakeLock();

		// Save current direction
		if (vc != null && uristr != null) {
			// Saves the text direction under the same per-book key as changeMojigumiDirection,
			// then saves brightness.
			String[] pathpart = uristr.split("/");
			DataStore.setKumiDirection(CommonUtils.appendTwoAndBuild(new StringBuilder().append(pathpart[pathpart.length-2]).append("_"), pathpart[pathpart.length-1], ".kumi_direction"),
					DataStore.isNextL2R() ? 1 : 0);
		}

		setScreenBrightnessSetting(screenBrightness);

		super.onStop();
	}


	public void onSyncCanselClicked(View v){
		// Disables the cancel button so only one cancel reaches the sync module.
		findViewById(ResourceIds.vj_iv_main_view_cansel).setEnabled(false);
		sync.canselSync();
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Input gate: events before acceptEventTime are swallowed, and the first event at or after
		// a nonzero acceptEventTime reopens input.
		if (ignoreuserinput){
			long eventTime = event.getEventTime();
			if(acceptEventTime != 0 && acceptEventTime <= eventTime){
				ignoreuserinput = false;
			}else{
				return true;
			}
		}

		if (isZooming && !nowInSelectionMode) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// A touch on an existing selection first hit-tests its rectangles and then its end
				// handles. Handle 0 maps to the first rectangle and any other handle to the last.
				if(selectionArea != null){
					int selectedIndex = DataStore.currentMetaLayer.getHitAreaIndex(selectionArea, (int)event.getX(), (int)event.getY());
					if (selectedIndex == -1){
						selectedIndex = ((BookView) currentView).getHitTriangle((int)event.getX(), (int)event.getY());
						if(selectedIndex != -1){
							if(selectedIndex == 0){
								selectedIndex = 0;
							}else{
								selectedIndex = selectionArea.length - 1;
							}
						}
					}
					if(selectedIndex != -1){
						nowInSelectionMode = true;

						// Chooses the anchor opposite the touched part, inset 2 px. A single
						// rectangle anchors at the corner away from its nearest edge, e.g.
						// (10,20,110,40) with edge 0 anchors at (108,38). With several rectangles,
						// touching any but the last anchors at the last one's bottom-right, and
						// touching the last anchors at the first one's top-left.
						if (selectionArea.length == 1) {
							//選択領域が1つならば、そこの近いエッヂの逆サイドをタッチ座標にセット
							switch (DataStore.currentMetaLayer
									.getNearestEdge(selectionArea[selectedIndex],
											(int) event.getX(), (int) event.getY())) {
							case 0:
								reservedSelectionStartX = selectionArea[selectedIndex].right - 2;
								reservedSelectionStartY = selectionArea[selectedIndex].bottom - 2;
								break;
							default:
								reservedSelectionStartX = selectionArea[selectedIndex].left + 2;
								reservedSelectionStartY = selectionArea[selectedIndex].top + 2;
								break;
							}
						} else {
							//選択範囲の終点以外がタッチされた場合は終点を起点にする
							if (selectedIndex != selectionArea.length - 1) {
								reservedSelectionStartX = selectionArea[selectionArea.length - 1].right - 2;
								reservedSelectionStartY = selectionArea[selectionArea.length - 1].bottom - 2;
							} else {
							//選択範囲の終点がタッチされた場合は始点を起点にする
								reservedSelectionStartX = selectionArea[0].left + 2;
								reservedSelectionStartY = selectionArea[0].top + 2;
							}
						}
						// Selection mode is now on, so the following events go to the selection
						// branch below.
						return true;
					}else{
						// A touch outside the selection clears it and then continues as an
						// ordinary touch.
						selectionArea = null;
						((BookView) currentView)
								.removeSelectionAreaFromOverlayLaer();
						reSelect = false;
						selectMarker = null;
						selMarkerStat = 0;
						currentView.invalidate();
					}
				}

				// Tapping a comment icon opens the comment view and records the gesture start
				// without starting a flip.
				int commentIndex = ((BookView) currentView).isTapedOnCommentIcon((int) event.getX(), (int) event.getY());
				if(commentIndex >= 0){
					 //コメントポップアップ表示
					Intent temp = new Intent();
					temp.setClass(this, TTTCommentView.class);
					temp.putExtra(getString(StringRes.vj_intent_dataname_selected_comment_index), commentIndex);
					startActivityForResult(temp, COMMENT_VIEW);
					DataStore.swipeDirectionIsX = false;
					start.set(event.getX(), event.getY());
					movePageDetecStartPos.set(event.getX(), event.getY());
					return true;
				}

				DataStore.swipeDirectionIsX = false;
				start.set(event.getX(), event.getY());
				movePageDetecStartPos.set(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_UP:
				requestRedrawOnResume = false;
				float endedPosX = event.getX();
				float endedPosY = event.getY();
				// A drag in scroll mode commits the pan, except in comic viewmode 1 without zoom,
				// and shuts the gate until now.
				if (mode == DRAG && isScroll()) {
					float x = endedPosX - start.x;
					float y = endedPosY - start.y;

					vc = (BookView) vf.getCurrentView();
					if (!(DataStore.comicmode && DataStore.viewmode == 1) ||zoom){
						vc.changePosWithReDraw(x, y);
					}
					ignoreuserinput = true;
					acceptEventTime = SystemClock.uptimeMillis(); 
				} 
				float dx = movePageDetecStartPos.x - endedPosX;
				float dy = movePageDetecStartPos.y - endedPosY;

				// A mainly horizontal movement, e.g. dx 80 and dy 30, marks the swipe as
				// horizontal for pageFlipWithSimpleAnimation.
				if (Math.abs(dx) > Math.abs(dy)) {
					DataStore.swipeDirectionIsX = true;
				}
				// No break follows, so ACTION_UP falls through into the ACTION_POINTER_UP code,
				// which finishes a zoom or resets start to (-1,-1).
				mode = NONE;
			case MotionEvent.ACTION_POINTER_UP:
				// Commits the pinch at its midpoint. zoom stays on only when the ratio is above 1.
				if (mode == ZOOM) {
					vc = (BookView) vf.getCurrentView();
					vc.changeScaleAndPosWithReDraw(mid.x, mid.y, curRatio);
					ignoreuserinput = true;
					acceptEventTime = SystemClock.uptimeMillis(); 

					zoom = curRatio > 1.0f;
					mode = NONE;
					return true;
				}
				mode = NONE;

				start.set(-1, -1);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// A pinch starts only when the two pointers are more than 10 px apart. Flipping is
				// disabled for the rest of the gesture either way.
				oldDist = spacing(event);
				if (oldDist > 10f) {
					midPoint(mid, event);
					mode = ZOOM;
				}
				flipTap = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// 押下位置から縦横いずれかに10以上動いたらドラッグ開始
				if (mode == NONE && start.x != -1) {
					float distX = Math.abs(event.getX() - start.x);
					float distY = Math.abs(event.getY() - start.y);
					oldDist = distX >= distY ? distX : distY;
					if (oldDist > 10f) {
						mode = DRAG;
					}
				}
				if (mode == DRAG && isScroll()) {
					// The delta is taken from the previous move event because start is moved along
					// each time. The delta is also saved for onResume with scale 0, meaning
					// position only.
					float x = event.getX() - start.x;
					float y = event.getY() - start.y;
					vc = (BookView) vf.getCurrentView();
					vc.changePos(x, y);
					requestRedrawOnResume = true;
					reservedX = x;
					reservedY = y;
					reservedScale = 0.0f;
					start.x = event.getX();
					start.y = event.getY();
				} else if (mode == ZOOM) {
					float currentSize = vc.getCurSize();
					float orgSize = vc.getCurSizeOrg();
					// New ratio = ((spacing - oldDist) * curRatio + currentSize) / orgSize, nudged
					// 1% in the direction of change and clamped to [1, maxScale]. Example: oldDist
					// 100, spacing 120, curRatio 1 and both sizes 500 give 520/500 = 1.04, then
					// 1.0504.
					float newRatio = ((spacing(event) - oldDist) * curRatio + currentSize) / orgSize;
					
					float diff = newRatio - curRatio;
					if (diff > 0) {
						newRatio *= 1.01f;
					} else {
						newRatio *= 0.99f;
					}
					if (newRatio > DataStore.maxScale) {
						newRatio = DataStore.maxScale;
					}
					if (newRatio < 1.0f) {
						newRatio = 1.0f;
					}
					curRatio = newRatio;
					requestRedrawOnResume = true;
					reservedX = mid.x;
					reservedY = mid.y;
					reservedScale = newRatio;
					vc = (BookView) vf.getCurrentView();
					vc.changeScaleAndPos(mid.x, mid.y, curRatio);

					oldDist = spacing(event);
					if (oldDist > 10f) {
						midPoint(mid, event);
						mode = ZOOM;
					}
				}
				break;
			}
			
			// While pinching, the event stops here and never reaches the flip code.
			if (mode == ZOOM) {
				return true;
			}
		}
		
		if (isZooming && nowInSelectionMode) {
			// In selection mode, ACTION_DOWN sets the anchor, ACTION_MOVE redraws the selection
			// live, and ACTION_UP finalizes it and shows the quick-action bar. Every event is
			// consumed.
			int selX = (int)event.getX();
			int selY = (int)event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				((BookView) currentView)
				.removeSelectionAreaFromOverlayLaer();
				log.d(" area=" + reservedSelectionStartX + "," + reservedSelectionStartY + "," + selX + ","
						+ selY);
				TTTBaseMetaItem[] selectedItems = DataStore.currentMetaLayer
				.getSelectedItems((DataStore.verticalText == 1), new Point(
						reservedSelectionStartX, reservedSelectionStartY), new Point(selX,
						selY));
				selectionArea = DataStore.currentMetaLayer
				.formatSelectedAreaBounds(selectedItems);
				if (selectionArea.length > 0) {
					((BookView) currentView)
					.addSelectionAreaToOverlayLayer(selectionArea,
							selectionAreaColor);
					// Vertical text places handles at the first rectangle's top-right and the last
					// one's bottom-left with type 0. Horizontal text uses top-left and
					// bottom-right with type 1. A stat of 0 is drawn as 7.
					if (DataStore.currentMetaLayer.vertical) {
						((BookView) currentView)
								.addSelectionTriangleToOverlayLayer(
										this,
										new Point(selectionArea[0].right,
												selectionArea[0].top),
										new Point(
												selectionArea[selectionArea.length - 1].left,
												selectionArea[selectionArea.length - 1].bottom),
										0, selMarkerStat == 0 ? 7 : selMarkerStat);
					} else {
						((BookView) currentView)
								.addSelectionTriangleToOverlayLayer(
										this,
										new Point(selectionArea[0].left,
												selectionArea[0].top),
										new Point(
												selectionArea[selectionArea.length - 1].right,
												selectionArea[selectionArea.length - 1].bottom),
										1, selMarkerStat == 0 ? 7 : selMarkerStat);
					}
					currentView.invalidate();
					// The bar is anchored at the bottom centre of the last rectangle, e.g. left
					// 200 and width 40 give x 220.
					int px = selectionArea[selectionArea.length - 1].left
							+ (selectionArea[selectionArea.length - 1].width() / 2);
					int py = selectionArea[selectionArea.length - 1].bottom;
					quickActionBar.show(currentView, px, py, px);
				} else {
					((BookView) currentView)
					.removeSelectionAreaFromOverlayLaer();
					currentView.invalidate();
					selectionArea = null;
				}
				// Clears the anchor and leaves selection mode whatever the outcome.
				reservedSelectionStartX = -1;
				reservedSelectionStartY = -1;
				nowInSelectionMode = false;
				break;
			case MotionEvent.ACTION_DOWN:
				reservedSelectionStartX = selX;
				reservedSelectionStartY = selY;
				break;
			case MotionEvent.ACTION_MOVE:
				// A move without a preceding DOWN uses the current point as the anchor.
				if (reservedSelectionStartX == -1) {
					reservedSelectionStartX = selX;
				}
				if (reservedSelectionStartY == -1) {
					reservedSelectionStartY = selY;
				}
				((BookView) currentView)
				.removeSelectionAreaFromOverlayLaer();
				TTTBaseMetaItem[] selectedItems2 = DataStore.currentMetaLayer
				.getSelectedItems((DataStore.verticalText == 1), new Point(
						reservedSelectionStartX, reservedSelectionStartY), new Point(selX,
						selY));
				selectionArea = DataStore.currentMetaLayer
				.formatSelectedAreaBounds(selectedItems2);
				if (selectionArea.length > 0) {
					((BookView) currentView)
					.addSelectionAreaToOverlayLayer(selectionArea,
							selectionAreaColor);
					if (DataStore.currentMetaLayer.vertical) {
						((BookView) currentView)
								.addSelectionTriangleToOverlayLayer(
										this,
										new Point(selectionArea[0].right,
												selectionArea[0].top),
										new Point(
												selectionArea[selectionArea.length - 1].left,
												selectionArea[selectionArea.length - 1].bottom),
										0, selMarkerStat == 0 ? 7 : selMarkerStat);
					} else {
						((BookView) currentView)
								.addSelectionTriangleToOverlayLayer(
										this,
										new Point(selectionArea[0].left,
												selectionArea[0].top),
										new Point(
												selectionArea[selectionArea.length - 1].right,
												selectionArea[selectionArea.length - 1].bottom),
										1, selMarkerStat == 0 ? 7 : selMarkerStat);
					}
					currentView.invalidate();
				} else {
					selectionArea = null;
				}
				break;
			default:

				break;
			}
			return true;
		}

		// Only touches not consumed above reach the gesture detector and, when not zoomed, the
		// simple page flip.
		m_clGestureDetector.onTouchEvent(event);
		if (!zoom) {
			pageFlipWithSimpleAnimation(v, event);
		}
		return true;
	}


	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		// Trackball motion is scaled by 100. While zoomed it pans. Otherwise, viewmode 1 scrolls
		// unless the motion is mainly horizontal and paging is allowed, in which case it turns a
		// page. Other viewmodes ignore motion that is vertical, throttled or below 16 after
		// scaling, i.e. a raw value under 0.16.
		if (nowInSelectionMode) {
			return true;
		} else {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				float x = event.getX() * 100;

				float y = event.getY() * 100;

				int page = DataStore.getCurrentPage();

				if (zoom) {
					vc = (BookView) vf.getCurrentView();
					vc.changePosByTrackBall(x, y);
					trackBallPagingControl.requestDelayRedraw();
				} else {
					if (DataStore.viewmode == 1) {
						// 横方向の移動でないかページング抑止中ならスクロールのみ
						if (!(Math.abs(x) > Math.abs(y)) || !trackBallPagingControl.enablePaging()) {
							vc = (BookView) vf.getCurrentView();
							vc.changePosByTrackBall(x, y);
							return true;
						}
						int direction;
						// Positive x goes forward when isNextL2R and back otherwise. A target past
						// the last page, or below 0, is passed with crossPart true so setPages
						// moves into the neighbouring part.
						if (x > 0) {
							if (DataStore.isNextL2R()) {
								if (page < DataStore.getMaxPage() - 1
										|| (page == DataStore
												.getMaxPage() - 1 && !DataStore.isLastPart())) {
									vf.showNext();
									int nextPage = page + 1;
									if(nextPage>=DataStore.getMaxPage()){
										setPages(nextPage, true);
									}else{
										setPages(nextPage, false);
									}
								}
								direction = 1;
							} else {
								if (page > 0 || (page == 0 && !DataStore.isFirstPart())) {
									vf.showPrevious();
									int prevPage = page - 1;
									if(prevPage<0){
										setPages(-1, true);
									}else{
										setPages(prevPage, false);
									}
								}
								direction = 0;
							}
						} else {
							if (DataStore.isNextL2R()) {
								if (page > 0 || (page == 0 && !DataStore.isFirstPart())) {
									vf.showPrevious();
									int prevPage = page - 1;
									if(prevPage<0){
										setPages(-1, true);
									}else{
										setPages(prevPage, false);
									}
									// Turns made by negative x return here, before the paging
									// pause and the end-dialog check run.
									return true;
								}
								direction = 0;
							} else {
								if (page < DataStore.getMaxPage() - 1
										|| (page == DataStore
												.getMaxPage() - 1 && !DataStore.isLastPart())) {
									vf.showNext();
									int nextPage = page + 1;
									if(nextPage>=DataStore.getMaxPage()){
										setPages(nextPage, true);
									}else{
										setPages(nextPage, false);
									}
									return true;
								}
								direction = 1;
							}
						}

						// direction 1 on the last page of the last part, where no turn was
						// possible, calls showEndDialog.
						if((DataStore.isLastPart())
						&& page==DataStore.getMaxPage() - 1
						&& direction==1){
							showEndDialog();
						}

					} else {
						if (!(Math.abs(x) > Math.abs(y)) || !trackBallPagingControl.enablePaging()
								|| Math.abs(x) < 16) {
							return true;
						}

						int direction;
						if (x > 0) {
							if (DataStore.isNextL2R()) {
								if (page < DataStore.getMaxPage() - 1
										|| (page == DataStore
												.getMaxPage() - 1 && !DataStore.isLastPart())) {
									vf.showNext();
									int nextPage = page + 1;
									if(nextPage>=DataStore.getMaxPage()){
										setPages(nextPage, true);
									}else{
										setPages(nextPage, false);
									}
								}
								direction = 1;
							} else {
								if (page > 0 || (page == 0 && !DataStore.isFirstPart())) {
									vf.showPrevious();
									int prevPage = page - 1;
									if(prevPage<0){
										setPages(-1, true);
									}else{
										setPages(prevPage, false);
									}
								}
								direction = 0;
							}
						} else {
							if (DataStore.isNextL2R()) {
								if (page > 0 || (page == 0 && !DataStore.isFirstPart())) {
									vf.showPrevious();
									int prevPage = page - 1;
									if(prevPage<0){
										setPages(-1, true);
									}else{
										setPages(prevPage, false);
									}
									return true;
								}
								direction = 0;
							} else {
								if (page < DataStore.getMaxPage() - 1
										|| (page == DataStore
												.getMaxPage() - 1 && !DataStore.isLastPart())) {
									vf.showNext();
									int nextPage = page + 1;
									if(nextPage>=DataStore.getMaxPage()){
										setPages(nextPage, true);
									}else{
										setPages(nextPage, false);
									}
									return true;
								}
								direction = 1;
							}
						}
						
						if((DataStore.isLastPart())
						&& page==DataStore.getMaxPage() - 1
						&& direction==1){
							showEndDialog();
						}
					}
					trackBallPagingControl.startResraint();
					flipTap = false;
				}

				return true;
			case MotionEvent.ACTION_UP:
				// Pressing the trackball toggles 3x zoom about the screen centre, like D-pad
				// center.
				if (isZooming) {
					vc = (BookView) vf.getCurrentView();
					zoom = !zoom;

					float ratio = (zoom ? 3.0f : 1.0f);
					if (ratio < 1.0f)
						ratio = 1.0f;
					flipTap = !zoom;
					mode = NONE;

					float xx = DataStore.screen_width / 2.0f;
					float yy = DataStore.screen_height / 2.0f;

					vc.changeScaleAndPosWithReDraw(xx, yy, ratio);
					curRatio = ratio;
				}
				break;
			default:
				return false;
			}
			return true;
		}
	}


	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		// Every interaction restarts the screen-on timer.
		releaseWakeLock();
		acquireWakeLock();
	}


	protected void releaseWakeLock() {
		// Cancels the pending delayed release only when the lock was actually held.
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
			mWHandler.removeCallbacks(mWakeLockReleaseRunnable);
		}
	}


	/**
	 * Any result code other than ERR_NONE exits at once. Otherwise it sets up the sync strip the
	 * first time, shows the splash, starts the first load once focused, and applies a stored
	 * configuration.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// ビューアープロセス内からの戻り値がセットされていたら
		if (VIEWER_RESULT_CODE != 0x10000) {
			super.onWindowFocusChanged(hasFocus);

			exitViewer(false);
			return;
		}
		// The strip is still INVISIBLE only before this first setup, which makes it VISIBLE. It is
		// scrolled by its own height so it starts out of view.
		if (llSyncMessageHolder.getVisibility() == View.INVISIBLE) {
			syncMessageTimer = new SyncMessageTimer(llSyncMessageHolder);
			syncMessageHeight = llSyncMessageHolder.getMeasuredHeight();
			llSyncMessageHolder.scrollTo(0, syncMessageHeight);
			llSyncMessageHolder.setVisibility(View.VISIBLE);
			syncMessageTimer.setScrollAmount(syncMessageHeight);
			syncMessageTimer.setEnableStart(false);
			sync.setSyncMesageLayout(syncMessageTimer);
		}

		// waitSplashなら
		if (requestSplash && splash == null && VIEWER_RESULT_CODE == 0x10000) {
			requestSplash = false;

			splash = new PopupWindow(this);
			splash.setWindowLayoutMode(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			splash.setFocusable(true);
			splash.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
			splash.setHeight(LinearLayout.LayoutParams.FILL_PARENT);
			splash.setBackgroundDrawable(getResources().getDrawable(ColorRes.vj_black_op_zero));

			LinearLayout progress_dialog = (LinearLayout) getLayoutInflater().inflate(LayoutRes.vj_splash, null);
			splash.setContentView(progress_dialog);
			LinearLayout parent = (LinearLayout) findViewById(ResourceIds.LinearLayoutProgressHolder);

			splash.setOnDismissListener(new ProgressDialogDismissListener(this));
			splash.setTouchable(true);
			splash.setOutsideTouchable(false);
			splash.showAtLocation(parent, Gravity.CENTER, 0, 0);
			new Thread(new SplashRunnable(this)).start();
		}

		super.onWindowFocusChanged(hasFocus);

		// 再初期化の要求があればビューアを初期化し直す
		if (requestInitiateDotBook) {
			// Loading waits for focus. The gate stays shut until setPages stamps a time, and the
			// request is cleared so later focus changes do not reload.
			if (hasFocus) {
				ignoreuserinput = true;
				acceptEventTime = 0;
				initViewer(true);
				requestInitiateDotBook = false;
			}
		}

		if (hasFocus) {
			// 保留していたコンフィグを反映
			if (stockConfig != null) {
				onConfigurationChanged(stockConfig);
			}
		}

		// カレントの画面幅を再取得
		TAP_SWITCH_AREA = (getWindowManager().getDefaultDisplay().getWidth() / 3);

	}


	/**
	 * 通常の次ページへのフリップ
	 */
	public void pageFlipNext() {
		// Flips forward with animation, then lays out from the offset the newly shown view holds.
		vf.setInAnimation(AnimationUtils.loadAnimation(this, AnimRes.vj_push_right_out));
		vf.setOutAnimation(AnimationUtils.loadAnimation(this, AnimRes.vj_push_right_in));
		vf.showNext();
		setPagesByAbsOffset(((BookView) vf.getCurrentView()).absOffset);
	}


	/**
	 * 通常の前ページへのフリップ
	 */
	public void pageFlipPrev() {
		// Backward version of pageFlipNext.
		vf.setInAnimation(AnimationUtils.loadAnimation(this, AnimRes.vj_push_left_in));
		vf.setOutAnimation(AnimationUtils.loadAnimation(this, AnimRes.vj_push_left_out));
		vf.showPrevious();

		setPagesByAbsOffset(((BookView) vf.getCurrentView()).absOffset);
	}


	/**
	 * 本棚っぽいフリップを起こす処理,指が動いた先って意味でcurrent
	 * 
	 * @param event
	 */
	public boolean pageFlipWithFingerMoveCurrent(View v, MotionEvent event) {
		// Finger-following flip. ACTION_DOWN records the neighbour views. ACTION_MOVE picks a
		// direction after 20 px (skipped while a scrollable page can still move sideways, or at
		// the first/last page) and drags the current view with the finger. ACTION_UP switches
		// views by threshold and lays out the page.
		float x = event.getX();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			flipTap = true;
			int NUM_VIEWS = viewOrder.length;

			startX = event.getX();
			currentView = vf.getCurrentView();
			movePageThreshold = (currentView.getWidth() / 5);

			curIdx = findViewPos(currentView.getId());
			if (curIdx >= 0) {
				preIdx = curIdx - 1;
				nxtIdx = curIdx + 1;

				preIdx = preIdx < 0 ? (NUM_VIEWS - 1) : preIdx;
				nxtIdx = nxtIdx < NUM_VIEWS ? nxtIdx : 0;

				prevView = vf.findViewById(viewOrder[preIdx]);
				nextView = vf.findViewById(viewOrder[nxtIdx]);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (flipTap == false) {
				return false;
			}

			if (mode != NONE && zoom) {
				// 機能拡張（ズーム）
			} else {
				if (flipMode == FLIPMODE_NOMOVE) {
					flipTap = false;
					return true;
				}
				int gotoIdx = 0;
				// Moving left beyond the threshold goes to preIdx and moving right beyond it to
				// nxtIdx; anything else stays. Width 500 gives threshold 100, so startX 300
				// released at 150 (150 > 100) selects preIdx.
				gotoIdx = startX - x > movePageThreshold ? preIdx : startX - x < (movePageThreshold * -1) ? nxtIdx : curIdx;
				int targetView = viewOrder[gotoIdx];
				for (int i = 0; i < vf.getChildCount(); i++) {
					if (vf.getChildAt(i).getId() == targetView) {
						vf.setDisplayedChild(i);
						break;
					}
				}
				currentView = vf.getCurrentView();
				curIdx = findViewPos(currentView.getId());
				setPagesByAbsOffset(((BookView) (vf.getCurrentView())).absOffset);

				flipMode = FLIPMODE_NOMOVE;
			}
			flipTap = false;
			return true;

		case MotionEvent.ACTION_MOVE:
			if (flipTap == false) {
				return true;
			}
			int diff = (int) (x - startX);
			vc = (BookView) currentView;
			int left = (int) x;
			if (flipMode == FLIPMODE_NOMOVE) {
				if (diff > 20) {
					/* スクロール可能でまだ横に動かせるならフリップしない */
					if (isScroll() && vc.isMoveX(diff, 0))
						return true;
					flipMode = FLIPMODE_NEXT;

					if (DataStore.isLastPage()) {
						flipMode = FLIPMODE_NOMOVE;
						startX = x;
					}

				} else if (diff < -20) {
					/* スクロール可能でまだ横に動かせるならフリップしない */
					if (isScroll() && vc.isMoveX(diff, 1))
						return true;
					flipMode = FLIPMODE_PREV;

					if (DataStore.isFirstPage()) {
						flipMode = FLIPMODE_NOMOVE;
						startX = x;
					}
				} else
					flipMode = FLIPMODE_NOMOVE;
			}

			if (flipMode == FLIPMODE_PREV) {
				currentView.layout(left - currentView.getWidth(), currentView.getTop(), left, currentView.getBottom());
				vf.bringChildToFront(currentView);
				prevView.setVisibility(View.VISIBLE);
			}
			if (flipMode == FLIPMODE_NEXT) {
				currentView.layout(left, currentView.getTop(), left + currentView.getWidth(), currentView.getBottom());
				vf.bringChildToFront(currentView);
				nextView.setVisibility(View.VISIBLE);
			}
			return true;
		}
		return true;
	}


	/**
	 * 本棚っぽいフリップを起こす処理,指が移動した先って意味でnext
	 * 
	 * @param event
	 */
	public boolean pageFlipWithFingerMoveNext(View v, MotionEvent event) {
		// Same finger-following flip, without the scroll check. On release it only switches the
		// displayed view and does not lay out the page.
		float x = event.getX();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			flipTap = true;
			startX = event.getX();
			currentView = vf.getCurrentView();
			movePageThreshold = (currentView.getWidth() / 5);

			int NUM_VIEWS = viewOrder.length;
			curIdx = findViewPos(currentView.getId());
			if (curIdx >= 0) {
				preIdx = curIdx - 1;
				nxtIdx = curIdx + 1;

				preIdx = preIdx < 0 ? (NUM_VIEWS - 1) : preIdx;
				nxtIdx = nxtIdx < NUM_VIEWS ? nxtIdx : 0;

				prevView = vf.findViewById(viewOrder[preIdx]);
				nextView = vf.findViewById(viewOrder[nxtIdx]);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!flipTap) {
				return false;
			}

			int gotoIdx = 0;
			gotoIdx = startX - x > movePageThreshold ? preIdx : startX - x < (movePageThreshold * -1) ? nxtIdx : curIdx;
			int targetView = viewOrder[gotoIdx];
			for (int i = 0; i < vf.getChildCount(); i++) {
				if (vf.getChildAt(i).getId() == targetView) {
					vf.setDisplayedChild(i);
					break;
				}
			}

			flipMode = FLIPMODE_NOMOVE;
			flipTap = false;

			return true;

		case MotionEvent.ACTION_MOVE:
			if (flipTap == false) {
				return false;
			}

			int diff = (int) (x - startX);
			int left = (int) x;

			if (flipMode == FLIPMODE_NOMOVE) {
				if (diff > 20) {
					flipMode = FLIPMODE_NEXT;

					if (DataStore.isLastPage()) {
						flipMode = FLIPMODE_NOMOVE;
						startX = x;
					}
				} else if (diff < -20) {
					flipMode = FLIPMODE_PREV;
					if (DataStore.isFirstPage()) {
						flipMode = FLIPMODE_NOMOVE;
						startX = x;
					}
				} else
					flipMode = FLIPMODE_NOMOVE;
			}

			if (flipMode == FLIPMODE_PREV) {
				currentView.layout(left - currentView.getWidth(), currentView.getTop(), left, currentView.getBottom());
				vf.bringChildToFront(currentView);
				prevView.setVisibility(View.VISIBLE);
			}
			if (flipMode == FLIPMODE_NEXT) {
				currentView.layout(left, currentView.getTop(), left + currentView.getWidth(), currentView.getBottom());
				vf.bringChildToFront(currentView);
				nextView.setVisibility(View.VISIBLE);
			}
			return true;
		}
		return true;
	}


	/**
	 * シンプルにアニメーションさせる処理
	 * 
	 * @param event
	 */
	public boolean pageFlipWithSimpleAnimation(View v, MotionEvent event) {
		// Works on a copy of DataStore.current_page. ACTION_UP flips only if onTouchEvent marked
		// the swipe horizontal and it exceeds 20 px. Direction follows isNextL2R, and zoom blocks
		// flipping.
		int current_page = DataStore.current_page;

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			flipTap = true;
			startX = event.getX();

			return true;
		case MotionEvent.ACTION_UP:
			if (flipTap == false) {
				return true;
			}

			if (DataStore.swipeDirectionIsX == false) {
				flipTap = false;
				return true;
			}
			int diff = (int) (event.getX() - startX);
			boolean isFirstOrLast = false;
			if (diff > 20) {

				if (DataStore.isNextL2R()) {
					// 最後のパートでかつその最後をめくってる。なので終了ダイアログを出す
					if (DataStore.getCurrentPage() >= DataStore.getMaxPage() - 1 && DataStore.isLastPart()) {
						showEndDialog();
						return true;
					}
					// ズーム中はめくらない
					if (zoom)
						return true;
					vf.showNext();
					current_page++;

					// A new page outside [0, maxPage) sets the crossing flag, e.g. max 10 and page
					// 9 going forward gives 10, so setPages enters the next part.
					if (current_page < DataStore.getMaxPage())
						isFirstOrLast = false;
					else {
						isFirstOrLast = true;
					}
				} else {
					// 最初のパートで最初をめくってる。なのでなにもしない
					if (DataStore.getCurrentPage() <= 0 && DataStore.isFirstPart()) {
						return true;
					}
					// ズーム中はめくらない
					if (zoom)
						return true;
					vf.showPrevious();
					current_page--;

					if (current_page < 0) {
						isFirstOrLast = true;
					} else
						isFirstOrLast = false;

				}
			} else if (diff < -20) {
				if (DataStore.isNextL2R()) {
					// 最初のパートで最初をめくってる。なのでなにもしない
					if (DataStore.getCurrentPage() <= 0 && DataStore.isFirstPart()) {
						return true;
					}
					// ズーム中はめくらない
					if (zoom)
						return true;
					vf.showPrevious();
					current_page--;

					if (current_page < 0) {
						isFirstOrLast = true;
					} else
						isFirstOrLast = false;
				} else {
					// 最後のパートでかつその最後をめくってる。なので終了ダイアログを出す
					if (DataStore.getCurrentPage() >= DataStore.getMaxPage() - 1 && DataStore.isLastPart()) {
						showEndDialog();
						return true;
					}
					// ズーム中はめくらない
					if (zoom)
						return true;
					vf.showNext();
					current_page++;

					if (current_page < DataStore.getMaxPage())
						isFirstOrLast = false;
					else {
						isFirstOrLast = true;
					}

				}

			} else {
				flipTap = false;
			}

			// The horizontal mark is cleared after every release so the next gesture starts
			// undecided.
			DataStore.swipeDirectionIsX = false;

			// The view index is refreshed before setting the page, and the input gate closes until
			// setPages stamps a time.
			if (flipTap) {
				currentView = vf.getCurrentView();
				curIdx = findViewPos(currentView.getId());

				BookView currentBookView = (BookView) currentView;
				ignoreuserinput = true;

				setPages(current_page, isFirstOrLast);

				flipTap = false;
			}
			return true;
		}
		return true;
	}


	void removeBookmark(int bookmarkPosition) {
		// Removes the entry from sync by its stored index, then locally. Later entries' sync
		// indexes are decremented to stay aligned: removing position 2 of 5 moves the former 3 and
		// 4 down to 2 and 3.
		sync.removeBookmark(bookmarkContainer.get(bookmarkPosition).correspondingIndexAtSyncModule);
		bookmarkContainer.removeBookmark(bookmarkPosition);
		// 自分で削除した分以降のインデックスを変更
		for (int i = bookmarkPosition, end = bookmarkContainer.size(); i < end; i++) {
			bookmarkContainer.get(i).correspondingIndexAtSyncModule--;
		}
	}


	void removeMarker(int markerPosition) {
		// Same alignment rule as removeBookmark, applied to markers.
		sync.removeMark(markerContainer.get(markerPosition).correspondingIndexAtSyncModule);
		markerContainer.removeMark(markerPosition);
		// 自分で削除した分以降のインデックスを変更
		for (int i = markerPosition, end = markerContainer.size(); i < end; i++) {
			markerContainer.get(i).correspondingIndexAtSyncModule--;
		}
	}


	/**
	 * set book read
	 */
	void setBookRead() {
		// Comic percentage is page/(count-1)*100. Text mode gives 100 on the last page of the last
		// part and DataStore's percentage otherwise. The page start is sent in the combined
		// 32-character form.
		int percent = 0;
		if (DataStore.comicmode) {
			percent = (int) (100 * ((float) (DataStore.pageNumber_ComicMode) / (float) (DataStore.getComicPageCount() - 1)));
		} else {
			// 最終パートの最終ページなら100%とする
			if (DataStore.isLastPart() && DataStore.isLastPage()) {
				percent = 100;
			} else {
				percent = DataStore.getCurrentPercent(-1);
			}
		}
		int pageStartOffset = DataStore.convertOffsetToBasePointer(DataStore.getCurrentPageStartOffsetForSyncOffset());

		// ドットブックで返す際に結合コンテンツインデックスへ変更
		String correspondingIndexAtSyncModule = convertToCombinedOffsetForSyncModule(DataStore.pageNumber_ComicMode, pageStartOffset);
		sync.setBookRead(correspondingIndexAtSyncModule, percent, getString(StringRes.vj_sync_contenttype_dotbook));
	}


	public void setCurrentPosition(int value) {
		// SharedPreferenceに保存
		SharedPreferences sharedpref = this.getSharedPreferences("LunaViewer_Pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpref.edit();
		editor.putInt("POSITION", value);
		editor.commit();
	}


	public void setFontSizeSetting(float value) {
		// SharedPreferenceに保存
		SharedPreferences sharedpref = this.getSharedPreferences("LunaViewer_Pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpref.edit();
		editor.putFloat("vj_luna2_font_scale_setting", value);
		editor.commit();
	}


	void setPages(int norml_current_page, int partIndex, int pageCodeInPart) {

		// Part index read before any change, so a part switch can be detected below.
		DScurPartIndex = DataStore.getCurrentPartIndex();

		// 処理していたビューのインデックスを再取得

		currentView = vf.getCurrentView();

		this.curIdx = findViewPos(currentView.getId());

		int current_page = DataStore.current_page;
		// Only the current slot gets a page number, so both neighbours stay -1 and are marked not
		// to draw.
		if (this.curIdx >= 0) {
			this.preIdx = this.curIdx - 1;
			this.nxtIdx = this.curIdx + 1;

			this.preIdx = this.preIdx < 0 ? (viewOrder.length - 1) : this.preIdx;
			this.nxtIdx = this.nxtIdx < viewOrder.length ? this.nxtIdx : 0;

			this.prevView = vf.findViewById(viewOrder[this.preIdx]);
			this.nextView = vf.findViewById(viewOrder[this.nxtIdx]);

			Bitmap[] using_bitmap = { null, null, null };
			boolean[] isDraw = { true, true, true };
			int[] list_target_page = { -1, -1, -1 };// ページングセクションリストのページ数
			int[] transList = { -1, -1, -1 };// ブックビューインデックス

			int startOffset = DataStore.dotbook != null ? DataStore.dotbook.partsList.list.get(partIndex).chunk.start : 0;
			list_target_page[this.curIdx] = norml_current_page;

			if (list_target_page[this.preIdx] == -1) {
				isDraw[this.preIdx] = false;
			}

			if (list_target_page[this.nxtIdx] == -1) {
				isDraw[this.nxtIdx] = false;
			}

			isDraw[this.curIdx] = true;
			curRatio = 1.0f;
			zoom = false;
			DataStore.initScrollBmpInfo();
			// 空いている描画用画像を割り当てる
			for (int bitmap_index = 0; bitmap_index < DataStore.drawPages_state.length; bitmap_index++) {
				if (using_bitmap[bitmap_index] == null) {
					for (int listId = 0; listId < DataStore.drawPages_state.length; listId++) {
						if (transList[listId] == -1) {
							transList[listId] = bitmap_index;
							using_bitmap[bitmap_index] = DataStore.drawBitmaps[listId];
							break;
						}
					}
				}
			}

			DataStore.drawBitmaps[this.curIdx] = using_bitmap[this.curIdx];
			// パートヒットチェック
			if (dotBookHasReInitiated || DScurPartIndex != partIndex) {
				DataStore.setCurrentPart(partIndex);
				try {
					DataStore.reflowDotbook();
				} catch (LunaUnknownException e) {
					// 未知のエラー
					VIEWER_RESULT_CODE = e.getCode() + 0x10000;
					// さっさと終わる
					exitViewer(false);
					return;
				} catch (LunaOutOfPageLimitException e) {
					// ページ数の上限を超えた
					VIEWER_RESULT_CODE = 0x10005;
					// 終わる
					exitViewer(false);
					return;
				}
			}

			if (dotBookHasReInitiated) {
				dotBookHasReInitiated = false;
			}

			// ページセットをしなければいけない
			DataStore.setCurrentPage(null, list_target_page[this.curIdx]);
			((BookView) currentView).setViewPos(this.curIdx);
			DataStore.setCurrentMetaLayer(this.curIdx);
			((BookView) currentView).setPage(list_target_page[this.curIdx], isDraw[this.curIdx]);

			((BookView) currentView).pageindex = list_target_page[this.curIdx];
			DataStore.drawPages_state[this.curIdx].pageNumberInPart = list_target_page[this.curIdx];
			DataStore.drawPages_state[this.curIdx].absOffset = DataStore.getPageOffset(list_target_page[this.curIdx]);

			using_bitmap[this.curIdx] = null;

			// ComicModeの際に遷移先のインデックスを取得する。これは同期時に使う。
			if (DataStore.comicmode) {
				// Viewmode 2 stores a single-page number as spreadIndex*2-1, clamped at 0. Index 3
				// gives 5 and index 0 gives 0.
				if (DataStore.viewmode == 2) {
					DataStore.pageNumber_ComicMode = (DataStore.getComicPageIndex() * 2) - 1;
					if (DataStore.pageNumber_ComicMode < 0)
						DataStore.pageNumber_ComicMode = 0;
				} else {
					DataStore.pageNumber_ComicMode = (DataStore.getComicPageIndex());
				}
			}

			DScurPartIndex = DataStore.getCurrentPartIndex();

			// update Java based image mixing
			try {
				// Comic viewmode 1 reuses a bitmap of width x width*ratio, e.g. 720x1280 gives
				// 720x405. Other modes copy the current draw bitmap. Out of memory exits with
				// 0x10004 (ERR_LOW_MEMORY); other exceptions are ignored.
				if (DataStore.comicmode && DataStore.viewmode == 1) {
					if (DataStore.stockedBitmap == null) {
						float lxpxRatio = DataStore.screen_width / (float) DataStore.screen_height;
						DataStore.stockedBitmap = Bitmap.createBitmap(DataStore.screen_width, (int) (DataStore.screen_width * lxpxRatio), Bitmap.Config.ARGB_8888);
					}
					DataStore.drawPageOnBitmaps(DataStore.stockedBitmap, list_target_page[this.curIdx]);
				} else {
					DataStore.stockedBitmap = null;
					DataStore.stockedBitmap = Bitmap.createBitmap(DataStore.drawBitmaps[this.curIdx]);
				}
			} catch (OutOfMemoryError oome) {
				// 画像合成に失敗の場合
				VIEWER_RESULT_CODE = 0x10000 + 0x04;
				exitViewer(false);
				return;
			} catch (Exception e) {
				// 合成に失敗しました
			}

			setupOverlayLayer((BookView) currentView, false);
			currentView.invalidate();
		}
		// Input reopens only for events after this moment.
		acceptEventTime = SystemClock.uptimeMillis();
	}


	void setPages( int pageNumber_InPart, boolean crossPart )
	{
		DScurPartIndex = DataStore.getCurrentPartIndex();
		if ( pageNumber_InPart < 0 && DataStore.isFirstPart() ) {
			return;
		}
		if ( pageNumber_InPart >= DataStore.getMaxPage() && DataStore.isLastPart() ) {
			return;
		}

		int curOffset = -1;
		int curPartIndex = -1;
		int nextOffset = -1;
		int nextPartIndex = -1;
		int preOffset = -1;
		int preIndex = -1;

		this.currentView = this.vf.getCurrentView();
		this.curIdx = findViewPos( this.currentView.getId() );
		int foo = DataStore.current_page;
		if ( this.curIdx >= 0 ) {
			this.preIdx = (this.curIdx -1);
			this.nxtIdx = (this.curIdx + 1);
			this.preIdx = ((this.preIdx<0)? this.viewOrder.length -1 : this.preIdx);
			this.nxtIdx = ((this.nxtIdx>=this.viewOrder.length)? 0 : this.nxtIdx);

			this.prevView = this.vf.findViewById( this.viewOrder[this.preIdx] );
			this.nextView = this.vf.findViewById( this.viewOrder[this.nxtIdx] );

			Bitmap[] stockBitmaps = new Bitmap[3];
			boolean[] visible = { true, true, true };
			int[] pageNumbers = { -1, -1, -1 };
			int[] dPos = { -1, -1, -1 };

			if ( !crossPart ) {
				curOffset = DataStore.getPageOffset( pageNumber_InPart );
				pageNumbers[this.curIdx] = pageNumber_InPart;
				curPartIndex = DScurPartIndex;
				// An inner page gets both neighbours in the same part. Page 0 and the last page
				// link to the adjacent part unless they are at the book's start or end.
				if ( pageNumber_InPart > 0 && pageNumber_InPart != DataStore.getMaxPage() - 1 ) {
					preOffset = DataStore.getPageOffset( pageNumber_InPart - 1 );
					pageNumbers[this.preIdx] = pageNumber_InPart - 1;
					preIndex = DScurPartIndex;
					nextOffset = DataStore.getPageOffset( pageNumber_InPart + 1 );
					pageNumbers[this.nxtIdx] = pageNumber_InPart + 1;
					nextPartIndex = DScurPartIndex;
				} else if ( pageNumber_InPart == 0 ) {
					if ( DataStore.isFirstPart() ) {
						preOffset = -1;
						pageNumbers[this.preIdx] = -1;
						preIndex = -1;
					} else {
						preOffset = DataStore.dotbook.partsList.list.get(DScurPartIndex-1).chunk.end;
						pageNumbers[this.preIdx] = -2;
						preIndex = DScurPartIndex - 1;
					}
					nextOffset = DataStore.getPageOffset( pageNumber_InPart + 1 );
					pageNumbers[this.nxtIdx] = pageNumber_InPart + 1;
					nextPartIndex = DScurPartIndex;
				} else if ( pageNumber_InPart == DataStore.getMaxPage() - 1 ) {
					preOffset = DataStore.getPageOffset( pageNumber_InPart - 1 );
					pageNumbers[this.preIdx] = foo;
					preIndex = DScurPartIndex;
					if ( DataStore.isLastPart() ) {
						nextOffset = -1;
						pageNumbers[this.nxtIdx] = -1;
						nextPartIndex = -1;
					} else {
						nextOffset = DataStore.dotbook.partsList.list.get(DScurPartIndex + 1).chunk.start;
						pageNumbers[this.nxtIdx] = 0;
						nextPartIndex = DScurPartIndex + 1;
					}
				}
			} else {
				// the new current page lies in the neighbouring part
				if ( DataStore.getMaxPage() <= pageNumber_InPart ) {
					if ( DataStore.isLastPart() ) {
						return;
					}
					curOffset = DataStore.dotbook.partsList.list.get(DScurPartIndex + 1).chunk.start;
					pageNumbers[this.curIdx] = 0;
					curPartIndex = DScurPartIndex + 1;
				} else {
					if ( DataStore.isFirstPart() ) {
						return;
					}
					curOffset = DataStore.dotbook.partsList.list.get(DScurPartIndex - 1).chunk.end - 1;
					pageNumbers[this.curIdx] = -2;
					curPartIndex = DScurPartIndex - 1;
				}
				if ( pageNumber_InPart < 0 ) {
					if ( DScurPartIndex - 2 >= 0 ) {
						preOffset = DataStore.dotbook.partsList.list.get(DScurPartIndex - 2).chunk.end - 1;
						pageNumbers[this.preIdx] = -2;
						preIndex = DScurPartIndex - 2;
					} else {
						preOffset = -1;
						pageNumbers[this.preIdx] = -1;
						preIndex = -1;
					}
					nextOffset = DataStore.getPageOffset( foo );
					pageNumbers[this.nxtIdx] = foo;
					nextPartIndex = DScurPartIndex;
				} else if ( pageNumber_InPart >= DataStore.getMaxPage() ) {
					preOffset = DataStore.getPageOffset( foo );
					pageNumbers[this.preIdx] = foo;
					preIndex = DScurPartIndex;
					nextOffset = -2;
					pageNumbers[this.nxtIdx] = 1;
					nextPartIndex = DScurPartIndex + 1;
				}
			}
			// A neighbour is hidden only when its offset, page and part are all -1.
			if ( preOffset == -1 && pageNumbers[this.preIdx] == -1 && preIndex == -1 ) {
				visible[this.preIdx] = false;
			}
			if ( nextOffset == -1 && pageNumbers[this.nxtIdx] == -1 && nextPartIndex == -1 ) {
				visible[this.nxtIdx] = false;
			}
			visible[this.curIdx] = true;

			this.curRatio = 1.0f;
			this.zoom = false;

			DataStore.initScrollBmpInfo();

			for ( int i = 0; i < DataStore.drawPages_state.length; i++ ) {
				if ( stockBitmaps[i] != null ) {
					continue;
				}
				for ( int j = 0; j < DataStore.drawPages_state.length; j++ ) {
					if ( dPos[j] != -1 ) {
						continue;
					}
					dPos[j] = i;
					stockBitmaps[i] = DataStore.drawBitmaps[j];
					break;
				}
			}
			DataStore.drawBitmaps[this.curIdx] = stockBitmaps[this.curIdx];

			// Meta-layer rebuilding is cancelled during the reflow and re-enabled afterwards.
			if ( this.dotBookHasReInitiated || DScurPartIndex != curPartIndex ) {
				DataStore.setCurrentPart( curPartIndex );
				if ( DataStore.dotbook != null ) {
					DataStore.dotbook.setCancelRebuildMetaLayer( true );
				}
				try {
					DataStore.reflowDotbook();
				} catch ( LunaUnknownException e ) {
					VIEWER_RESULT_CODE = 65536 + e.getCode();
					exitViewer( false );
					return;
				} catch ( LunaOutOfPageLimitException e ) {
					VIEWER_RESULT_CODE = 65541;
					exitViewer( false );
					return;
				}
				if ( DataStore.dotbook != null ) {
					DataStore.dotbook.setCancelRebuildMetaLayer( false );
				}
			}
			this.dotBookHasReInitiated = false;
			// -2 is resolved after the reflow. Going back from a part's page 0 reaches the
			// previous part's last page, found from offset end-1.
			if ( pageNumbers[this.curIdx] < 0 ) {
				pageNumbers[this.curIdx] = DataStore.findPage( curOffset );
			}
			DataStore.setCurrentPage( null, pageNumbers[this.curIdx] );
			((BookView)this.currentView).setViewPos( this.curIdx );
			DataStore.setCurrentMetaLayer( this.curIdx );
			((BookView)this.currentView).setPage( pageNumbers[this.curIdx], visible[this.curIdx] );
			((BookView)this.currentView).pageindex = pageNumbers[this.curIdx];
			DataStore.drawPages_state[this.curIdx].pageNumberInPart = pageNumbers[this.curIdx];
			DataStore.drawPages_state[this.curIdx].absOffset = DataStore.getPageOffset( pageNumbers[this.curIdx] );
			stockBitmaps[this.curIdx] = null;
			DScurPartIndex = DataStore.getCurrentPartIndex();
			if ( DataStore.comicmode ) {
				if ( DataStore.viewmode == 2 ) {
					DataStore.pageNumber_ComicMode = DataStore.getComicPageIndex() * 2 - 1;
					if ( DataStore.pageNumber_ComicMode < 0 ) {
						DataStore.pageNumber_ComicMode = 0;
					}
				} else {
					DataStore.pageNumber_ComicMode = DataStore.getComicPageIndex();
				}
			}
			try {
				if ( DataStore.comicmode && DataStore.viewmode == 1 ) {
					if ( DataStore.stockedBitmap == null ) {
						float ratio = (float)DataStore.screen_width / (float)DataStore.screen_height;
						DataStore.stockedBitmap = Bitmap.createBitmap( DataStore.screen_width, (int)((float)DataStore.screen_width * ratio), Bitmap.Config.ARGB_8888 );
					}
					DataStore.drawPageOnBitmaps( DataStore.stockedBitmap, pageNumbers[this.curIdx] );
				} else {
					// The previous stocked bitmap is recycled before the copy replaces it.
					if ( DataStore.stockedBitmap != null && !DataStore.stockedBitmap.isRecycled() ) {
						DataStore.stockedBitmap.recycle();
					}
					DataStore.stockedBitmap = null;
					DataStore.stockedBitmap = Bitmap.createBitmap( DataStore.drawBitmaps[this.curIdx] );
				}
			} catch ( OutOfMemoryError e ) {
				VIEWER_RESULT_CODE = 65540;
				exitViewer( false );
				return;
			} catch ( Exception e ) {
			}
		}
		// Stamps the gate time and redraws the overlay, invalidating the view.
		this.acceptEventTime = SystemClock.uptimeMillis();
		setupOverlayLayer( ((BookView)this.currentView), true );
	}


	void setPagesByAbsOffset( int absOffset )
	{
		// Maps an absolute offset to a part and page. Offset 0 gives part 0, page 0. In comic mode
		// after a relayout, and for disabled parts, the part comes from pageNumber_ComicMode
		// (spreads in viewmode 2). Otherwise the nearest part is reflowed if needed and the page
		// is found from the offset.
		int page = 0;
		int partIndex = 0;
		// A new-format book is one part and its offsets are page numbers.
		if ( DataStore.dotbook == null ) {
			page = absOffset;
		} else if ( absOffset == 0 ) {
			  partIndex = absOffset;
			  page = 0;	// pageは常にゼロ
		} else {
			if (DataStore.comicmode && this.dotBookHasReInitiated) {
				if ( DataStore.viewmode == 2 ) {
					partIndex = DataStore.pageNumber_ComicMode / 2 + DataStore.pageNumber_ComicMode % 2;
				} else if ( DataStore.viewmode == 0 || DataStore.viewmode == 1 ) {
					partIndex = DataStore.pageNumber_ComicMode;
					if ( partIndex < 0 ) {
						partIndex = 0;
					}
				}
				if ( this.dotBookHasReInitiated || partIndex != DataStore.getCurrentPartIndex() ) {
					DataStore.setCurrentPart( partIndex );
					try {
						DataStore.reflowDotbook();
					} catch ( LunaUnknownException e ) {
						VIEWER_RESULT_CODE = 65536 + e.getCode();
						exitViewer( false );
						return;
					} catch ( LunaOutOfPageLimitException e ) {
						VIEWER_RESULT_CODE = 65541;
						exitViewer( false );
						return;
					}
				}
				this.dotBookHasReInitiated = false;
			} else if ( !DataStore.dotbook.isDisablePart( absOffset ) ) {
				partIndex = DataStore.dotbook.getNearestPartIndex( absOffset );
				// -1 means no part contains the offset, so nothing changes.
				if ( partIndex == -1 ) {
					return;
				}
				if ( this.dotBookHasReInitiated || partIndex != DataStore.getCurrentPartIndex() ) {
					DataStore.setCurrentPart( partIndex );
					try {
						DataStore.reflowDotbook();
					} catch ( LunaUnknownException e ) {
						VIEWER_RESULT_CODE = 65536 + e.getCode();
						exitViewer( false );
						return;
					} catch ( LunaOutOfPageLimitException e ) {
						VIEWER_RESULT_CODE = 65541;
						exitViewer( false );
						return;
					}
					this.dotBookHasReInitiated = false;
				}
				page = DataStore.findPage( absOffset );
			} else {
				if ( DataStore.pageNumber_ComicMode != -1 ) {
					if ( DataStore.viewmode == 2 ) {
						partIndex = DataStore.pageNumber_ComicMode / 2 + DataStore.pageNumber_ComicMode % 2;
					} else if ( DataStore.viewmode == 0 || DataStore.viewmode == 1 ) {
						partIndex = DataStore.pageNumber_ComicMode;
						if ( partIndex < 0 ) {
							partIndex = 0;
						}						
					}
					if ( partIndex != DataStore.getCurrentPartIndex() ) {
						DataStore.setCurrentPart( partIndex );
						try {
							DataStore.reflowDotbook();
						} catch ( LunaUnknownException e ) {
							VIEWER_RESULT_CODE = 65536 + e.getCode();
							exitViewer( false );
							return;
						} catch ( LunaOutOfPageLimitException e ) {
							VIEWER_RESULT_CODE = 65541;
							exitViewer( false );
							return;
						}
					}
				}
			}
		}
		setPages( page, partIndex, absOffset );
	}


	public void setScreenBrightness(float brightness) {
		// Applies the value only when it differs from the current one.
		if (screenBrightness != brightness) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			screenBrightness = brightness;
			lp.screenBrightness = screenBrightness;
			getWindow().setAttributes(lp);
		}
	}


	public void setScreenBrightnessSetting(float brightness) {
		// Saved to the private file. onStop calls this with the brightness in use.
		SharedPreferences.Editor ed = getSharedPreferences("LunaViewer_Pref", MODE_PRIVATE).edit();
		ed.putFloat("vj_Brightness", brightness);
		ed.commit();
	}


	void showEndDialog()
	{
	}


	void showProgress()
	{
		// A running thread during a first load exits the viewer. During a relayout it only logs.
		// Otherwise the dialog is shown (0 for load, 1 for relayout) and loading starts.
		if ( DataStore.isThreadStart() && get_data ) {
			exitViewer();
			return;
		} else if ( DataStore.isThreadStart() && !get_data ) {
			log.e( "Loading now!!" );
			return;
		}
		this.showdialog = true;
		this.dialog_id = (this.get_data? 0 : 1);
		showDialog_v2(dialog_id);

		startLoadDotbook();
	}


	void startLoadDotbook()
	{
		// No second thread starts while one is recorded. DataStore is marked as started before the
		// thread exists, so isThreadStart is true at once.
		if ( this.progressThread != null ) {
			return;
		}

		DataStore.startThread();
		this.progressThread = new DocumentLoadThread( this, this.handler );
		this.inReflow = true;
		this.progressThread.start();
	}


	public void updateContentPosition()
	{
		// Records DataStore's current offset as the position to restore.
		this.content_position = DataStore.getOffset();
	}


	boolean updateMaker(TTTMarker tTTMarker)
	{
		// Finds the first sync entry whose bookIdText equals the marker's inputDate and returns
		// false when none matches. Its fields are then rewritten in the layout used by addMarker,
		// and the method reports whether sync.updateMark returned a result.
		int indx = -1;
		ArrayList lst = this.sync.allMarks();
		for (int i = 0, t0 = lst.size(); i < t0; i++) {
			LocalMarker h2 = (LocalMarker)lst.get(i);
			if (h2.getBookIdText().compareTo(tTTMarker.inputDate) == 0) {
				indx = i;
				break;
			}
			
		}
		if (indx < 0)
			return false;
		LocalMarker h2 = (LocalMarker)lst.get(indx);
		// These LocalMarker fields carry marker data. pageIndex holds the colour, start the content
		// type, and memo and created the start and end offsets.
		h2.setPageIndex(tTTMarker.getIconColor());	// set marker color
		h2.setStart(getString(StringRes.vj_sync_contenttype_dotbook));	// Content type
		h2.setMemo(convertToCombinedOffsetForSyncModule(tTTMarker.getComicPage(), DataStore.convertOffsetToBasePointer(tTTMarker.getMarkerStartOffset())));
		h2.setCreated(convertToCombinedOffsetForSyncModule(tTTMarker.getComicPage(), DataStore.convertOffsetToBasePointer(tTTMarker.getMarkerEndOffset())));
		h2.setBookIdText(tTTMarker.getMarkerString());
		h2.setNote(tTTMarker.getCommentString());
		// Comic mode computes page/(count-1)*100. Text mode uses the percentage of the marker's
		// start offset rather than the current page.
		h2.setBookId(
				DataStore.comicmode ? (int)(((float)tTTMarker.getComicPage() / (float)(DataStore.getComicPageCount() - 1)) * 100.0f) : DataStore.getCurrentPercent(tTTMarker.getMarkerStartOffset())
				);
		return sync.updateMark(indx, h2) !=null;
	}

}
