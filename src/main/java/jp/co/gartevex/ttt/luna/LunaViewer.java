package jp.co.gartevex.ttt.luna;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;
import app.book.local.Highlight;
import app.book.local.Highlight2;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import jp.co.gartevex.ttt.core7.ns.ContentXMLParser;
import jp.co.gartevex.ttt.core7.ns.DataStore;
import jp.co.gartevex.ttt.core7.ns.Tlog;
import jp.co.gartevex.ttt.luna.quickaction.widget.TTTQuickActionViewWrapper;

public class LunaViewer extends Activity {

  static final boolean _DEBUG = false;
  final static boolean _IGNOR_BOOKREAD = false;

  private final static int VIEWER_RESULT_ID_PREFIX = 0x00010000;
  /**
   * Result codes share the 0x00010000 prefix. ERR_UNKNOWN, 0x0001ffff, is the last value in that
   * range.
   */
  public final static int ERR_NONE = VIEWER_RESULT_ID_PREFIX + 0x00;
  public final static int ERR_INCORRECT_CP_MASTER_KEY = VIEWER_RESULT_ID_PREFIX + 0x01;
  public final static int ERR_INVALID_TTX = VIEWER_RESULT_ID_PREFIX + 0x02;
  public final static int ERR_INVALID_FILE_FORMAT = VIEWER_RESULT_ID_PREFIX + 0x03;
  public final static int ERR_LOW_MEMORY = VIEWER_RESULT_ID_PREFIX + 0x04;
  public final static int ERR_OUT_OF_PAGE_LIMIT = VIEWER_RESULT_ID_PREFIX + 0x05;
  public final static int ERR_UNKNOWN = 0x0001ffff;

  // 0--- 300,000 msec
  private static final int Timeout = 300000;

  static Tlog log = new Tlog("LunaViewer");

  // PROGRESS_DIALOG
  private static final int PROGRESS_DIALOG_NOCANCEL = 1;

  private static final int PROGRESS_DIALOG_CANCEL = 0;

  private static final String BRIGHT_KEY_NAME = "vj_Brightness";

  long content_position;

  // m_clGestureDetector
  private GestureDetector m_clGestureDetector;

  // LUNA Result Code
  static int VIEWER_RESULT_CODE = VIEWER_RESULT_ID_PREFIX + 0x00;

  // for touch panel operation branch
  private static final int NONE = 0;
  private static final int DRAG = 1;
  private static final int ZOOM = 2;

  int mode = NONE;

  // for engine accessing
  static PointF mid = new PointF();

  private static boolean requestRedrawOnResume = false;

  private float startX;

  // for multi-touch manipulation
  boolean isZooming = true;
  private static float reservedX = 0;
  private static float reservedY = 0;
  private static float reservedScale = 1.0f;
  private int fileID = -1;

  private View v;

  private PointF movePageDetecStartPos = new PointF();

  private PointF start = new PointF();

  // pinch information
  private float oldDist = 0;

  float curRatio = 1.0f;

  BookView vc = null;

  // for bookdata handling
  boolean get_data = true;

  boolean zoom = false;

  // for dialog
  boolean showdialog = false;

  int dialog_id = -1;

  boolean ignoreuserinput = false;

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

  Context context = null;    // 非同期エラーメッセージ表示用

  public final int SWITCH_THRESHOLD = 20;

  public final int TRACKBALL_SWITCH_THRESHOLD = 16;

  public int TAP_SWITCH_AREA = 100;

  // page flip
  private final int FLIPMODE_NOMOVE = 0;

  private final int FLIPMODE_NEXT = 1;

  private final int FLIPMODE_PREV = -1;

  int flipMode = 0;

  ViewFlipper vf = null;

  View currentView = null;

  private View nextView = null;

  private View prevView = null;

  private int[] viewOrder = null;

  private int curIdx = -1;

  private int preIdx = -1;

  private int nxtIdx = -1;

  private int movePageThreshold = 0;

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

  private Toast prevToast = null;

  private boolean needSDCard = false;

  private float screenBrightness = -1;

  // 初期化するパート番号を記憶する変数
  private int DScurPartIndex = 0;

  // ドットブックの初期化を行うことが出来るようにするためのフラグ
  private boolean dotBookHasReInitiated = true;

  // Activity request codes
  private final int VISUALSETTING_ID = 2;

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

  int Viewer_UI = 0;

  private String indicatorString = null;

  boolean noSync = false;

  public TTTSyncImplement sync = new TTTSyncImplement();

  public boolean syncSts = false;

  TTTBookmarkContainer bookmarkContainer = null;

  TTTMarkContainer markerContainer = null;

  int[] markerSortTable = null;

  boolean requestSplash = false;

  // valuables for selection mode
  boolean nowInSelectionMode = false;

  boolean reSelect = false;

  TTTMarker selectMarker = null;

  int selMarkerStat = 0;

  Rect[] selectionArea = null;

  int reservedSelectionStartX = -1;

  int reservedSelectionStartY = -1;

  int currentSelectedMarkerIndex = -1;

  int clearMarkerIndex = -1;

  TTTQuickActionViewWrapper quickActionBar = null;

  private LinearLayout llSyncMessageHolder = null;

  private int syncMessageHeight = 0;

  boolean inReflow = false;

  ProgressDialog progressDialog;

  /** 複数同時描写要求を一度にまとめるためのフラグ */
  boolean requestReDraw = false;

  boolean needLoadingPereferenceAndSyncData = true;

  boolean menuRepeat = false;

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

  DocumentLoadThread progressThread;

  private boolean forceChangeConfig = false;

  /**
   * Alpha 0x77 is about 47% opacity, so the text under a selection stays visible.
   */
  final int selectionAreaColor = Color.argb(0x77, 0x6d, 0xaa, 0xd8);

  WindowSizeHandler quickActionHandler = new WindowSizeHandler(this);

  TrackBallPagingHandler trackBallPagingControl = new TrackBallPagingHandler(
      this, 500);

  private final GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new ViewerGestureListener(
      this);

  final Handler handler = new ProgressMessageHandler(this);

  boolean doRemoveAllBookmarksOnCurrentPage = true;

  private static final int MENU_ID_TABLE_OF_CONTENTS_LIST = 1;
  private static final int MENU_ID_GOTO_TABLE_OF_CONTENTS_PAGE = 2;
  private static final int MENU_ID_SEARCH = 3;
  private static final int MENU_ID_SYNC = 4;
  private static final int MENU_ID_BACK_HISTORY = 5;
  private static final int MENU_ID_FORWARD_HISTORY = 6;
  private static final int MENU_ID_BOOKMARK = 7;
  private static final int MENU_ID_INFORMATION = 8;

  private void actionMainMenu(final int itemId) {

    // Items 10 and 11 both open the tab list with selection id 0.
    if (itemId == 10 || itemId == 11) {
      final Intent listIntent = new Intent();
      listIntent.setClass(this, TTTTabList.class);
      listIntent.putExtra(getString(StringRes.vj_tablist_select_id), 0);
      startActivityForResult(listIntent, TAB_LIST_ID);

    } else if (itemId == 12) {
      final int offset = DataStore.getContentsPageOffset();
      // A negative offset means the book has no contents page.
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

    } else if (itemId == 13) {
      final Intent intent = new Intent();
      intent.setClassName(context, "jp.co.gartevex.ttt.luna.search");
      InstanceBridge.firstCall_SearchActivity = true;
      startActivityForResult(intent, SEARCH_ID);
      findViewById(ResourceIds.linearLayoutDammy)
          .setVisibility(View.VISIBLE);

    } else if (itemId == 14) {
      // Synchronize
      TextView synBarMessage = (TextView) syncMessageTimer.getTargetLayout()
          .findViewById(ResourceIds.vj_tv_sync_bar_message);
      synBarMessage.setText(StringRes.vj_sync_bar_message_processing);
      findViewById(ResourceIds.vj_iv_main_view_cansel).setEnabled(true);

      syncMessageTimer.setEnableStart(true);
      syncMessageTimer.startShowTimer();
      // Marks the book as read before the sync runs.
      setBookRead();
      sync.executeSync();

    } else if (itemId == 15) {
      moveBackPage();

    } else if (itemId == 16) {
      forwardBackPage();

    } else if (itemId == 17) {
      final int[] currentBookmarks = getCurrentPageBookmarks();
      // With no bookmark on the page, one is added. With several, the user confirms before all are
      // removed. With exactly one, it is removed directly.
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

    } else if (itemId == 18) {
      showInfo();
    }
  }

  private boolean addBookmark() {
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
        .setPageNo(DataStore.comicmode ? (int) (((float) currentPage / (float) (DataStore.dotbook.partsList.list
            .size() - 1)) * 100f) : DataStore
            .getCurrentPercent(currentOffset));
    syncBookmark.setStatus(convertToCombinedOffsetForSyncModule(currentPage,
        DataStore.convertOffsetToBasePointer(currentOffset)));
    syncBookmark.setColor(indicatorAccsesory.getIconColor());

    // A null result returns false. The bookmark already added to bookmarkContainer remains there
    // either way.
    final Highlight resultHighlight = sync.addBookmark(syncBookmark);
    if (null == resultHighlight)
      return false;
    indicatorAccsesory.setInputDate(resultHighlight.getBookId());
    // The bookmark just added is the last item, so its sync index is size - 1.
    indicatorAccsesory.correspondingIndexAtSyncModule = bookmarkContainer
        .size() - 1;
    return true;
  }

  private boolean addMarker(int startOffset, int endOffset, String inputDate,
      String highlightedText) {
    // At most 100 markers are allowed. At the limit the user is told and nothing is added.
    if (markerContainer.size() >= 100) {
      AlertDialog alertDialog = new AlertDialog.Builder(LunaViewer.this)
          .setMessage(StringRes.vj_marker_limit_dialog_message)
          .setPositiveButton(StringRes.vj_marker_limit_dialog_button,
              new LunaViewerNoopClickListener(LunaViewer.this)).create();
      alertDialog.show();
      return false;
    } else {

      final int currentOffset = DataStore.getCurrentOffset();
      final int currentPage = DataStore.pageNumber_ComicMode;

      // Null date or text is stored as an empty string, so the container and the sync record never
      // hold null here.
      if (null == inputDate)
        inputDate = "";
      if (null == highlightedText)
        highlightedText = "";
      // The marker is added locally before the sync call, so it remains even when the method
      // returns false.
      markerContainer.addMarker(startOffset, endOffset, currentPage,
          TTTMarker.getNextMarkerIconColor(DataStore.comicmode),
          highlightedText, inputDate, DataStore.comicmode);
      final TTTBaseReadingAccsesory indicatorAccsesory = markerContainer
          .getLastItem();

      // 同期モジュールへ送る
      final Highlight2 syncMarker = new Highlight2();

      syncMarker.setPageIndex(indicatorAccsesory.getIconColor());
      syncMarker.setStart(getString(StringRes.vj_sync_contenttype_dotbook));
      syncMarker.setMemo(convertToCombinedOffsetForSyncModule(currentPage,
          DataStore.convertOffsetToBasePointer(startOffset)));
      syncMarker.setCreated(convertToCombinedOffsetForSyncModule(currentPage,
          DataStore.convertOffsetToBasePointer(endOffset)));
      syncMarker.setBookIdText(inputDate);
      syncMarker.setNote(highlightedText);
      // Same percentage rule as for bookmarks. For example, page 3 of 10 parts gives 33.
      syncMarker
          .setBookId(DataStore.comicmode ? (int) (((float) currentPage / (float) (DataStore.dotbook.partsList.list
              .size() - 1)) * 100f) : DataStore
              .getCurrentPercent(currentOffset));
      final Highlight2 resultMarker = sync.addMark(syncMarker);

      if (null != resultMarker) {
        indicatorAccsesory.setInputDate(resultMarker.getBookIdText());
        indicatorAccsesory.setUpdateDate(resultMarker.getSummary());
        // The marker just added is the last item, so its sync index is size - 1.
        indicatorAccsesory.correspondingIndexAtSyncModule = markerContainer
            .size() - 1;
        return true;
      } else {
        return false;
      }
    }
  }

  private boolean forwardBackPage() {
    long offset = DataStore.getForwardPages();

    // The packed value holds the absolute offset in its upper 32 bits and the comic-mode page in
    // its lower 32 bits. For example, 0x0000000500000003 gives offset 5 and page 3. Any negative
    // value means there is no forward history, so the unpacking below is used only when it is
    // non-negative.
    int offs = (int) ((offset >> 32) & 0xFFFFFFFFL);

    if (offset < 0) {
      return false;
    } else {
      DataStore.pageNumber_ComicMode = (int) (offset & 0xFFFFFFFFL);
      setPagesByAbsOffset(offs);
    }
    return true;
  }

  private static String getExtention(String str) {
    if (str == null) {
      return null;
    }

    String ext = str;
    // Returns the text after the last dot. "a.tar.gz" gives "gz", a name with no dot is returned
    // whole, "a." gives "", and null gives null.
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
    final int markerSize = markContainer.size();

    // 1: 変更あり
    for (int i = 0; i < markerSize; i++) {
      final TTTMarker marker = markContainer.get(i);
      if (marker.getState() == 1) {
        updateMaker(marker);
      }
    }

    // 2: 削除
    int reduceSize = 0;
    // Each removal shifts later markers down by one, so reading at i - reduceSize finds the next
    // unread marker. For example, with states [2, 0, 2], index 0 is removed first, then B is read
    // at index 0 and C at index 1. The loop still runs over the original count.
    for (int i = 0; i < markerSize; i++) {
      final int index = i - reduceSize;
      final TTTBaseReadingAccsesory tttba = markContainer.get(index);
      if (tttba.getState() == 2) {
        removeMarker(index);
        reduceSize++;
      }
    }

    // The markers are reloaded only after both passes have finished.
    loadMark();
  }

  private int in2file(Context context, InputStream in, String fn)
      throws IOException {
    byte[] buff = new byte[1024 * 1024];
    OutputStream out = null;
    int len = 0;
    int result = 1; // 成功

    try {
      out = context.openFileOutput(fn, Context.MODE_PRIVATE);
      // Copies in 1 MiB chunks until read returns 0 or less. It returns 1 on a complete copy and
      // 101 if the load thread is stopped. On a stop, whatever was already written stays in the
      // file.
      do {
        if (DataStore.isThreadStop() == true) {
          result = 101; // 読み込み停止
          break;
        }

        len = in.read(buff);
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
    inputUri = null;
    // These fields are static and outlive an activity instance, so they are reset on every
    // initialisation.
    VIEWER_RESULT_CODE = VIEWER_RESULT_ID_PREFIX + 0x00;
    DataStore.forceMihirakiOnLandscape = false;

    needLoadingPereferenceAndSyncData = true;

    // Cached screen density for TTTDip conversions.
    TTTDip.Density = getResources().getDisplayMetrics().density;

    requestSplash = true;
    // Viewerのインスタンスを控える。
    InstanceBridge.viewerinst = this;

    bookmarkContainer = null;
    bookmarkContainer = TTTBookmarkContainer.getInstance(10);

    markerContainer = null;
    markerContainer = TTTMarkContainer.getInstance(5);

    content_position = 0L;

    requestInitiateDotBook = true;

    // The wake lock turns the screen on at full brightness when acquired. After release, the
    // screen stays on briefly before the normal timeout applies.
    mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
        .newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
            | PowerManager.ACQUIRE_CAUSES_WAKEUP
            | PowerManager.ON_AFTER_RELEASE, "LunaViewer");

  }

  private boolean isScroll() {
    // Zoom or view mode 1 means the page scrolls instead of flipping.
    return zoom || DataStore.viewmode == 1;
  }

  /**
   * ２点タッチの中点を取得する。
   * MotionEvent#getX(int) が無い場合は１点の座標を使う（リフレクションで呼び出し）
   */
  private void midPoint(PointF point, MotionEvent event) {
    Method method;
    Method method2;
    try {
      method = event.getClass().getMethod("getX", int.class);
      method2 = event.getClass().getMethod("getY", int.class);
    } catch (NoSuchMethodException e) {
      // Without indexed getX/getY, only the single touch position is used. The point is set to (0,
      // 0) only if those methods are missing too. If invoking them fails, the point keeps its
      // previous value.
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

    // Averages pointers 0 and 1. For example, (100, 200) and (300, 400) give (200, 300). If either
    // pointer cannot be read, the point becomes (0, 0).
    try {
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
    long offset = DataStore.getBackPages();

    // Negative means no back history. Otherwise the upper 32 bits are the absolute offset and the
    // lower 32 bits are the comic-mode page. For example, 0x0000000500000003 moves to offset 5,
    // page 3.
    if (offset < 0) {
      return false;
    } else {
      DataStore.pageNumber_ComicMode = (int) (offset & 0xFFFFFFFFL);
      setPagesByAbsOffset((int) ((offset >> 32) & 0xFFFFFFFFL));
    }
    return true;
  }

}
