package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import jp.co.welrirel.android.utility.LogManager;
import jp.co.welrirel.android.config.SharedPreferenceDef;
import jp.co.welrirel.android.xmdfbook.dnp.standard.config.DataManager;
import jp.co.welrirel.android.xmdfbook.dnp.standard.config.PreviewHolder;
import jp.co.welrirel.android.xmdfbook.dnp.standard.config.SyncManager;
import jp.co.welrirel.android.xmdfbook.dnp.standard.config.custom.CustomRect;
import jp.co.welrirel.android.xmdfbook.dnp.standard.depend.DependManager;
import jp.co.welrirel.android.xmdfbook.dnp.standard.typeDef.StateType;
import jp.booksmart.bookers.R;
import jp.co.welrirel.xmdf.xmdfng.util.LastErrorManager;

/**
 * Also a Runnable: surfaceChanged posts this view itself, so run() does the deferred engine setup
 * or resize work on the view's message queue each time the surface changes.
 */
public class XmdfView extends BaseView implements Runnable {

    static{
        // Runs once, when the class loads and before any instance exists, so every jni* method
        // declared below can bind before the constructor calls jniInitializeObject.
        System.loadLibrary("XmdfViewer");
    }

    public static final int XMDF_ERROR_SUCCESS      = 0x00020000;
    public static final int XMDF_ERROR_UNSUPPORTED  = 0x00021100;
    public static final int XMDF_ERROR_OPEN         = 0x00021200;
    public static final int XMDF_ERROR_DRM          = 0x00021300;
    public static final int XMDF_ERROR_MEMORY       = 0x00022000;
    public static final int XMDF_ERROR_SYNC         = 0x00023000;
    public static final int XMDF_ERROR_UNKNOWN      = 0x00029000;
    /**
     * XMDF_EXEC_* values are what mErrorType holds when it is handed to
     * parentActivity.errorFinish; xmdfBookOpen stores the raw jniBookOpen return code there
     * instead, so the field may also hold engine codes.
     */
    public static final int XMDF_EXEC_NORMAL               = 0;
    public static final int XMDF_EXEC_ERROR_NOTFOUND       = 1;
    public static final int XMDF_EXEC_ERROR_DISPLAY_SIZE   = 2;
    public static final int XMDF_EXEC_ERROR_SYNC           = 3;
    public static final int XMDF_EXEC_ERROR_CCS            = -19;
    public static final int XMDF_EXEC_ERROR_KEYFILE        = -18;
    public static final int XMDF_EXEC_ERROR_TICKET         = -20;
    public static final int XMDF_EXEC_ERROR_UNSUPPORT      = -14;
    public static final int XMDF_EXEC_ERROR_VERSION        = -10;
    public static final int XMDF_EXEC_ERROR_PASSWORD       = -11;
    public static final int XMDF_EXEC_ERROR_PASSWORD_CANCEL= -17;
    public static final int XMDF_EXEC_ERROR_EXPIRATION     = -12;
    public static final int XMDF_EXEC_ERROR_MODEL          = -13;
    public static final int XMDF_EXEC_ERROR_ALLOCATE       = -15;
    public static final int XMDF_EXEC_ERROR_FILE_ALLOCATE  = -16;
    public static final int XMDF_EXEC_ERROR_OTHER          = -99;
    public static final int XMDF_EXEC_ERROR_PARAM          = -1;
    public static final int XMDF_EXEC_ERROR_API            = -3;
    public static final int XMDF_EXEC_ERROR_COMMAD         = -2;
    /**
     * Clamp for the curl shadow width, 0x30 = 48 pixels each way, in drawNext and drawCoverShader;
     * XMDF_3D_START_GRAD is the ARGB start colour of every curl gradient, with alpha byte 0x58 (88
     * of 255) over black.
     */
    public static final int XMDF_3D_SHADE_LENGTH        = 0x30;
    public static final int XMDF_3D_START_GRAD          = 0x58000000;

    /**
     * Alpha, out of 255, for the mirrored page image that drawCover paints on the back of the
     * curling sheet.
     */
    public static final int FLIP_WOTERMARK_ALPHA = 20;
    
    /**
     * The shared instance, set by instance() and cleared by destroy(); movePage and
     * onTrackballEvent test it for null and stop early when it is null.
     */
    static XmdfView instance = null;

    SettingParcelable setting;
    private Context context;
    ViewerActivity parentActivity;
    /**
     * Set from jniGetContentDirection in setContentDirection(); it swaps which screen edge or
     * flick direction means next page in onTapped, onFrick and the flip setup.
     */
    boolean mIsContentDirection = true; /* 縦書き/横書き設定 */
    /**
     * Fold point coordinates that drawNext computes for each frame and that drawCover and
     * drawCoverShader read afterwards, so drawNext must run before them within one frame.
     */
    private float mHX;
    private float mHY;

    private int m_nTouchX;
    /**
     * True from the moment movePage starts a page turn; while it is set, draw() shows only buffer
     * 0 and most input handlers return early. resume(), a swallowed tap in onTapped, the edge-drag
     * branches of onMoved and a failed jniTurnPage clear it.
     */
    private boolean mIsPageEffect = false; /* ページエフェクトが動いてる間は、操作を受け付けないためのフラグ */
    public int mErrorType; /* エラー時の識別子 */
    /**
     * mWidth, mHeight, mPageLeft, mPageTop and mPageRect describe the page area in view pixels;
     * the flip setup methods fill them (content size and centred offset when isCustomSize, else
     * the full view) before any curl frame is drawn.
     */
    private int mWidth;
    private int mHeight;
    private int mPageLeft;
    private int mPageTop;
    /**
     * While true, draw() and drawPageFlipping() do nothing; run() sets it around window resizing
     * and around opening a book from scratch so half-built pages are not shown.
     */
    private boolean bSkipDraw = false;
    private Rect mPageRect;
    /**
     * Page effect pattern read from DataManager.readAnimation, with 0 replaced by 1; onFrick turns
     * pages only when it is 1 or 2.
     */
    int mAnimetype; /* ページエフェクトのパターン */
    /**
     * Background RGB with the alpha byte cleared, or a fixed light grey when a background image is
     * set; drawPageFlipping sets it each frame and drawCover uses it as the gradient end colour.
     */
    private int mDstColor;
    public String contentsPath; /* コンテンツのパス */
    private boolean toScaleMode = false;
    /**
     * Reference screen size; getDrawPageTime compares the real display area with this one to
     * choose how many pre-animation frames to draw.
     */
    private static float BASE_SIZE_W = 480;
    private static float BASE_SIZE_H = 854;
    public int Longtouch_x = 100;
    public int Longtouch_y = 100;
    /**
     * drawEndCallback draws only while this is true; it is briefly cleared around
     * m_charselect.startCharSelect() so any draw callback that arrives in that window is skipped.
     */
    private boolean b_markPress = true;
    // 起動完了フラグ
    private boolean mstartingCompletion;
    /**
     * Value of jniGetStatus() that means character selection mode; every touch handler branches on
     * it. XE_STATUS_OPENED is compared only in drawStartCallback.
     */
    public int XE_STATUS_CHAR_SELECT = 6;
    private final int XE_STATUS_OPENED = 1;
    /**
     * contentsWidth, contentsHeight and isCustomSize are set in bookInfoCallback. With a custom
     * size the page is centred, and touch coordinates are shifted by half the spare space: for a
     * 720 px view and 600 px content, x goes down by 60.
     */
    public int contentsWidth;
    public int contentsHeight;
    public boolean isCustomSize;
    public boolean isContinue;
    public String shopID;

    /**
     * Time and position of the last press, recorded in onPressed; onMoved uses them to treat
     * small, early movement as jitter rather than a drag.
     */
    private long mPressedStartTime = 0;
    private int mPressedStartX = 0;
    private int mPressedStartY = 0;

    /**
     * Records whether the press, or an early small move, landed on a selectable character, and
     * where; onMoved then starts a drag selection from that saved point instead of the current
     * finger position.
     */
    private boolean mLastDragChar = false;
    private int mLastDragCharX = 0;
    private int mLastDragCharY = 0;
    public XmdfCharSelectDetector m_charselect;
    public PointerInfo m_PointerInfo;
    public MarkInfo m_MarkInfo;
    /**
     * Refreshed after each normal pointer release in onReleased.
     */
    public Date mMarkedDate = Calendar.getInstance().getTime();
    public MarkerFileStream m_MarkerFileStream;
    /**
     * MarkInfos is the raw marker list from the last file load; sortMarkInfos is a sorted copy
     * built on demand in getSortMarkInfo and dropped by clearSortMarks whenever the list may have
     * changed.
     */
    public ArrayList   MarkInfos;
    /**
     * The marker being edited after a long press on an existing marker; marksave and markDateClear
     * use it to replace the stored entry, and the isMarkReSelect*Pot methods compare it with
     * m_PointerInfo.
     */
    public MarkInfo    m_reSelectMarkInfo;
    /**
     * Set by a long press on an existing marker; while set, onMoved returns at once. onReleased
     * and resume() clear it.
     */
    private boolean    mIsMarkReSelect = false;
    public PointerInfo m_reSelectPointerInfo;
    public boolean     mIsFirstTouch = false;
    /**
     * Set when a press closes an overlay or clears a selection; the following onTapped consumes
     * the flag and skips tap handling, so the tap that closed a menu does not also turn a page or
     * reopen the menu.
     */
    private boolean    mIsDissmissMenuOnRelease = false;
    private ArrayList sortMarkInfos;
    /**
     * Each row holds six 0/1 flags, one per pre-animation step in the flip setup methods; a frame
     * is drawn only where the flag is 1. Row 0 draws two frames and row 5 draws all six, and
     * getDrawPageTime picks the row from the screen area.
     */
    private static int[][] tmp_data = { {0, 0, 1, 0, 1, 0},
        {0, 0, 1, 0, 1, 0},
        {0, 1, 0, 1, 1, 0},
        {0, 1, 1, 0, 1, 1},
        {1, 1, 0, 1, 1, 1},
        {1, 1, 1, 1, 1, 1}};
    /**
     * Extra margin, in pixels, beyond a selection handle's left and top edges that still counts as
     * a hit in onTouchPointer.
     */
    private static final int ENLARGED_POINTER = 24;
    private int m_PointerOldStartX = 0;
    private int m_PointerOldStartY = 0;
    private int m_PointerOldEndX = 0;
    private int m_PointerOldEndY = 0;
    private sBookmark bookmarks;
    /**
     * Posts mStartAnimationRunnable from pageAnimation after PAGEANIMATION_WAITING_TIME
     * milliseconds.
     */
    Handler mHandler = new Handler();
    private PageAnimationEvent pageAnimeEvent;
    private Runnable mStartAnimationRunnable = new PageAnimationRunnable(this);
    private static final int PAGEANIMATION_WAITING_TIME = 150;
	Runnable mStartIndicatorRunnable = new IndicatorStartRunnable(this);
    /**
     * Indicator refresh runnable; indicatorCallback() reposts it with a short delay so a burst of
     * engine requests runs it once.
     */
    private CharInfoLoader indicatorCallback = null;
    String bgmName = null;
    SoundPlayTask soundPlayEvent = null;
    MovieLoadTask  moviePlayEvent = null;
    public MediaManager mediaController = null;

    /**
     * Handle from scheduleAtFixedRate in autoFlipingAnimation for the repeating flip animation
     * task.
     */
    private ScheduledFuture future;

    public boolean directionEnable;
    public boolean rubyEnable;

    // Auto Flip Animation
    int m_nFlipX = 0;
    /**
     * True while an edge drag or flip is in progress; movePage then turns the page without posting
     * the normal page animation, and draw() skips copying buffer 0 into buffer 1.
     */
    boolean m_bPageFlip = false;

    // Flag of firstmove on page flipping.
    private boolean m_bFlippingFirstMove = false;
    public boolean m_bNowFlippingAnimation = false;
    private int m_nAnimeCount = 0;

    /**
     * ANGLE (degrees) shapes the curl's rotation and fold height; GRADATION_START is the pixel
     * length of the vertical gradient under the curled edge in drawCover.
     */
    private final static float ANGLE = 45;
    private final static float GRADATION_START = 25;
    private final static int FLIP_ANIMATION_INTERVAL = 96;
    
    boolean bWaitPageDraw = false;

    private Context activitycontext;

    /** サービスハンドラ */
    ScheduledExecutorService executor =
        Executors.newSingleThreadScheduledExecutor();
    
    Handler handler = new Handler();

    private Matrix mMatrix = new Matrix();
    private Paint mPaint = new Paint();
    /**
     * Selects what drawCover paints on the back of the curling sheet: true gives a faint mirrored
     * page, false a black fill.
     */
    private boolean mInverseBeforePage = true;
    /**
     * mRightFlipping, mUpperTouch and mLeftToRight pick which buffer is the current page and which
     * is the other page, and they flip the signs of every curl transform.
     */
    boolean mRightFlipping = false;
    private boolean mUpperTouch = true;
    boolean mLeftToRight = true;
    /**
     * True from a press until the first onMoved ends; only that first move may start a drag
     * selection.
     */
    private boolean mFirstOnMove = false;

    /**
     * Direction flags that pageAnimation stores for the delayed animation runnable to read.
     */
    boolean mIsNext = true;
    boolean mIsDirection = true;

    /**
     * Whether the content fits the display upright or sideways, computed in bookInfoCallback;
     * xmdfBookOpen refuses to open when both are false, and run() forces the render orientation to
     * the only one that fits.
     */
    public boolean bOrientationVerticalEnabled;
    public boolean bOrientationHorizontalEnabled;
    /**
     * When set, the next run() only redraws the book and markers instead of resizing and
     * reapplying character settings; run() clears it afterwards.
     */
    public boolean bSkipResetting;
    private TouchGestureTracker touchManager;
    /**
     * isInitialized tracks the two-stage engine setup done by xmdfInitialize; isBookOpened holds
     * the result of xmdfBookOpen. Together they choose between the first-open and the resume
     * branch of run().
     */
    public boolean isInitialized;
    public boolean isBookOpened;
    IndicatorAnimationTask indicatorAnimeEvent;
    private ScreenLightingBlinkTask backlightControlEvent;

    /**
     * BookInfoの取得
     */
    public BookInfo bookInfo = null;

    /**
     * コンストラクタ
     * 
     * @param context
     *            画面領域を提供するコンテキスト
     */
    private XmdfView(Context context) {
        // Delegates with surface type 0 and, unlike the two-argument form, also stores the context
        // in the context field.
        this(context, 0);
        this.context = context;
    }

    /**
     * コンストラクタ
     * 
     * @param context
     *            画面領域を提供するコンテキスト
     * @param type
     *            サーフェスType
     */
    private XmdfView(Context context, int type) {
        super(context, type);
        LogManager.push("XmdfView#XmdfView() " + this);
        activitycontext =context;
        // The context must be a ViewerActivity or this cast throws; it has to be assigned before
        // loadSetting(), which reads settings through parentActivity.
        parentActivity = (ViewerActivity) context;
        // ページエフェクトフラグを変更
        mIsPageEffect = false;
        bOrientationVerticalEnabled = false;
        bOrientationHorizontalEnabled = false;
        bSkipResetting = false;
        touchManager = new TouchGestureTracker(this);

        isInitialized = false;
        isBookOpened = false;
        /* コンテンツのパスを格納 */
        contentsPath =null;
        indicatorCallback = new CharInfoLoader(this);
        indicatorAnimeEvent = null;
        backlightControlEvent = null;
        bookInfo = null;
        m_charselect = new XmdfCharSelectDetector();
        m_MarkInfo = null;
        sortMarkInfos = null;

        // Load  setting parameters.
        loadSetting();

        // メディア管理を生成
        mediaController = new MediaManager(context);

        // FadingEdgeの無効化
        setVerticalFadingEdgeEnabled(false);

        // 各オブジェクトを生成する
        jniInitializeObject(null, this);
        
        // フォーカスを設定する
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.requestFocus();

        LogManager.pop();
    }

    /**
     * インスタンス生成(xmdf用シングルトン)
     * 
     * @param context
     *            画面領域を提供するコンテキスト
     * @return インスタンス
     */
    public static XmdfView instance(ViewerActivity context) {
        // Creates the view once, with surface type 2, and reuses it afterwards; each call rebinds
        // parentActivity so callbacks reach the newest activity, while activitycontext keeps the
        // activity from construction.
        if (instance == null) {
            instance = new XmdfView(context, 2);
        }
        instance.parentActivity = context;
        return instance;
    }

    /**
     * デストロイ(XMDF用独自)
     */
    public static void destroy() {
        // Teardown order matters: suspend() first stops posted runnables, the reading rate is read
        // while the book is still open and stored into the BookmarkInfo from jniBookClose for
        // syncing, then the engine is finalized, native objects released, media deleted and
        // buffers freed. instance ends up null either way.
        LogManager.push("XmdfView#destroy() " + instance);
        if(instance != null) {
            instance.suspend();
            if ( instance.isBookOpened ) {
                LogManager.error("isBookOpened" + instance.isBookOpened);
                int rate = instance.jniGetCurrentRate();
                LogManager.log("destroy#rate =" + rate);
                BookmarkInfo info = instance.jniBookClose();
                info.rate = rate;
                SyncManager.saveSyncData(info);
            }
            if (instance.isInitialized) {
                instance.jniFinalize();
                instance.jniFinalizeAll();
            }
            instance.jniReleaseObject();
            instance.mediaController.deleteSoundAll();
            instance.mediaController.deleteMovieAll();
            instance.releaseBuffer();
        }
        instance = null;
        LogManager.pop();
    }

    /**
     * ページエフェクトを開始する
     *
     * @param next
     *          次ページへ進むかを示すフラグ
     * @param direction
     *          展開方向を示すフラグ
     */
    private void pageAnimation(boolean next , boolean direction) {
        // Stores the direction for the delayed runnable and starts it after 150 ms; a repeated
        // call before then posts the same runnable a second time.
        mIsNext = next;
        mIsDirection = direction;
        if (mHandler != null) {
            mHandler.postDelayed(mStartAnimationRunnable, PAGEANIMATION_WAITING_TIME);
        }
    }
    /**
     * ビットマップを生成する
     * @param bitmap 切り抜き対象となる元のビットマップ
     * @param x 切り抜き領域左上座標x
     * @param y 切り抜き領域左上座標y
     * @param srcWidth 切り抜き領域幅
     * @param srcHeight 切り抜き領域高さ
     * @return 生成したビットマップ
     */
    private Bitmap createBitmap(Bitmap bitmap, int x, int y, int srcWidth, int srcHeight){
        // ビットマップを生成する
        Bitmap result = null;

        // GCを明示的に呼び出す
        System.gc();
        // A garbage collection is requested before each attempt; on OutOfMemoryError the method
        // sleeps 50 ms and calls itself with the same arguments, so it returns only after an
        // allocation succeeds.
        try {
            result = Bitmap.createBitmap(bitmap, x, y, srcWidth, srcHeight);
        } catch (OutOfMemoryError e) {
            // OutOfMemoryエラー の場合にはログを出力して、sleepして再取得をかける
            LogManager.log("OutOfMemory");
            try {
                Thread.sleep(50);
            } catch (InterruptedException e1) {
                // 特に処理はしない
            }
            result = createBitmap(bitmap, x, y, srcWidth, srcHeight);
        }

        // 取得したビットマップを返す
        return result;
    }

    // --------------------------------------------------------------------
    // XMDFネイティブメソッド定義（ここから）------------------------------------------
    // --------------------------------------------------------------------

    // インスタンスの初期化処理
    /**
     * 各オブジェクトを生成する
     *
     */
    public native void jniInitializeObject(ScreenBuffer buffer, XmdfView callback);

    /**
     * 各オブジェクトを解放する
     */
    public native void jniReleaseObject();

    // ライブラリの初期化処理
    /**
     * XMDFライブラリを全体初期化する
     */
    public native boolean jniInitializeAll();

    /**
     * 全体初期化したXMDFライブラリを全体解放する
     */
    public native boolean jniFinalizeAll();

    /**
     * バッファのセットアップメソッド
     */
    public native boolean jniSetBuffer();
    
    // 初期化処理
    /**
     * XMDFライブラリを初期化する
     */
    public native boolean jniInitialize();

    /**
     * 初期化したXMDFライブラリを解放する
     */
    public native boolean jniFinalize();

    // ================================================
    // コンテントファイル操作系
    // ================================================
    // 【コンテントファイルを開く】
    public native int jniBookOpen(String pszFileName,
                                  int origin_x,
                                  int origin_y,
                                  int width,
                                  int height,
                                  boolean bIsHorizontalWriting,
                                  int nFontSize,
                                  int nLineHeight,
                                  int nLetterSpace,
                                  int nMarginTop,
                                  int nMarginBottom,
                                  int nMarginLeft,
                                  int nMarginRight,
                                  String pszMainFontFileName,
                                  boolean nRubySize,
                                  int nFgColor,
                                  int nBgColor,
                                  String pszBgImageFileName,
                                  int flowID,
                                  int offset,
                                  int secDirStartPos,
                                  int secClippingOffset,
                                  int skipFlag);

    // 【コンテントファイルを閉じる】
    public native BookmarkInfo jniBookClose();

    /**
     * movePage passes jniGetXmdfStringDir() as the second argument and treats the return value as
     * whether the turn succeeded.
     */
    public native boolean jniTurnPage(boolean next, boolean bValue);

    /**
     * Moves by one line instead of a page; movePage uses it for small drags, trackball movement
     * and comic flows.
     */
    public native boolean jniMoveLine(boolean bNext, boolean lefttoright);

    // Pointerイベント伝達（press） 
    public native boolean jniPointerPress(int x, int y);

    // Pointerイベント伝達（move） 
    public native boolean jniPointerMove(int x, int y);

    // Pointerイベント伝達（release） 
    public native boolean jniPointerRelease(int x, int y);

    /**
     * movePage asks this before each page or line move; onMoved also asks it when the rate is
     * exactly 0 or 100 to cancel a flip at the start or end of the book.
     */
    public native boolean jniCheckTurnPage(boolean next);

    /**
     * コンテントの表示方向を取得する
     */
    public native boolean jniGetContentDirection(boolean bValue);

    /**
     * run() calls it with 0 after a fresh open so reading starts at the top.
     */
    public native boolean jniJumpRate(int rate);
    
    /**
     * リサイズ
     */
    public native boolean jniSetWindowRect(int originx,int originy,int width,int height);

    /**
     * フォント設定
     */
    public native boolean jniSetCharInfo(boolean direction, int pointsize,
            int interline, int spacing, int topspacing, int bottomspacing,
            int leftspacing, int rightspacing, String fontName, boolean bRuby,
            int fontColor, int backColor, String backImageName, int flag);

    /**
     * 文字位置の取得
     */
    public native boolean jniGetCharInfo();

    /**
     * 再描画
     */
    public native boolean jniBookRedraw();

    /**
     * ブックマークの情報を取得する。
     */
    public native int jniGetBookmarkRate(long page, long readRate);
    /**
     * ブックマーク操作（一覧）の情報を取得する。
     */
    public native BookmarkInfo jniheadPageBookmark();
    /**
     * With jniheadPageBookmark this gives the first and last positions on screen; the bookmark and
     * marker checks treat that pair as the visible range and do nothing when either is null.
     */
    public native BookmarkInfo jniendPageBookmark();

    /**
     * 現在の位置を取得する
     */
    public native int jniGetCurrentRate();

    public native boolean jniBookPause();
    public native boolean jniBookResume();

    /** 本文を検索 */
    public native boolean jniSearchBody(String searchString,
                                        boolean bForward,
                                        boolean bCase);

    /**
     * 検索を終了する
     */
    public native boolean jniSearchEnd();

    /**
     * 現在検索を実行可能できるかチェックする
     */
    public native boolean jniCheckSearchEnable();

    
    /**
     * xmdfBookOpen treats bookInfo still being null after this call as content not found; bookInfo
     * is assigned only in bookInfoCallback.
     */
    public native boolean jniGetSimpleBookinfo(String file);

    /**
     * 履歴を戻る
     */
    public native boolean jniHistoryBack();

    /**
     * 履歴を進む
     */
    public native boolean jniHistoryForward();

    /**
     * 履歴を戻れるかチェックする
     */
    public native boolean jniHistoryBackEnable();

    /**
     * 履歴を進めるかチェックする
     */
    public native boolean jniHistoryForwardEnable();

    /**
     * 「目次」が存在する
     */
    public native boolean jniHasIndex();

    public native CustomRect jniGetMarkRect(long flowid, long flowindex,
            long start, long end, String marker, long position, int colorR,
            int colorG, int colorB);
    /**
     * isOnMask wraps this; onLongPushed ignores long presses where it returns true.
     */
    public native boolean jniIsOnMask(int x, int y);
    
    public native boolean jniActiveStatus();
    /**
     * Compared with XE_STATUS_CHAR_SELECT by every input handler and with XE_STATUS_OPENED in
     * drawStartCallback.
     */
    public native int jniGetStatus();
    public native int jniGetDisplayStatus();
    /**
     * onTapped asks this on a double tap to decide whether to enter image zoom.
     */
    public native boolean jniPointerIsImage(int x,int y);
    public native boolean jniRateJumpHistory();
    public native byte[] jniGetContentsResource(String path, int type);
    /**
     * movePage calls it only while jniActiveStatus() reports work in progress, before turning the
     * page.
     */
    public native boolean jniStopDecode();
    /**
     * Comic flows turn pages without animation in movePage and block long-press selection in
     * onLongPushed.
     */
    public native boolean jniIsComicFlow();
    public native boolean jniGetMenuEnableItem();
    /**
     * Chooses the swipe axis: when true, line moves follow horizontal drags and trackball x; when
     * false, vertical drags and trackball y.
     */
    public native boolean jniGetXmdfStringDir();

    /**
     * markcreate keeps the result only when it is non-null and its marker string is not empty.
     */
    public native MarkInfo     jniMarkCreate(long flowindex, long start, long end);
    public native int            jniMarkRedraw();
    /**
     * These pointer calls return the current selection range and text, or null when no selection
     * can be made at that point.
     */
    public native PointerInfo  jniMarkPointerMove(int x, int y);
    public native PointerInfo  jniMarkPointerPress(int x, int y);
    public native PointerInfo  jniMarkPointerRelease(int x, int y);
    public native PointerInfo  jniMarkReSelectMove(int x, int y);

    /**
     * Queues one marker highlight using the colour last set by jniSetmarkColor; jniMarkRedraw
     * paints the queue.
     */
    public native boolean jniCreateMarkdraw(long flowindex, long start, long end);
    public native boolean jniSetmarkColor(int r, int g, int b);

    /**
     * Static so that marker drawing can be cleared without a view reference; setMarkDraw calls
     * jniAllMarkClear before rebuilding the visible markers.
     */
    public static native boolean jniAllMarkClear();
    public static native boolean jniClearcharsel();
    public static native boolean jniMarkClear(long flowid, long flowindex,
            long start, long end, String marker, long position, int colorR,
            int colorG, int colorB);

    /**
     * onReleased passes these bytes to XmdfImageView for the zoomed image; a null result leaves
     * zoom without showing anything.
     */
    public native byte[] jniGetPointerImageData(int x, int y);
    
    // --------------------------------------------------------------------
    // XMDFネイティブメソッド定義（ここまで）------------------------------------------
    // --------------------------------------------------------------------

    /**
     * BookMarkの表示が必要かどうかをチェックする
     *
     *
     * @return チェック結果(必要ならTrue)
     */
    public boolean isBookMarkDisplay() {

        // 【ローカル変数宣言部】-----------------------------------------
        sBookmark     bookmarks         = new sBookmark(contentsPath);
        BookmarkInfo  nowheadPageInfo   = null;
        BookmarkInfo  nowendPageInfo    = null;
        BookmarkInfo  nowBookmarkInfo   = null;
        // ----------------------------------------------------------------

        // Bookmarkファイルを読み込んでおきます
        bookmarks.loadBookmarks(contentsPath);
        // 画面に表示されている先頭ページ、最終ページのBookmarkの値を取得します
        nowheadPageInfo  = jniheadPageBookmark();
        nowendPageInfo   = jniendPageBookmark();
        // A bookmark is shown only when head and end share one flowID, the bookmark has that
        // flowID, and its offset lies between them inclusive. Example: head {flow 3, offset 100},
        // end {flow 3, offset 180}: a bookmark at offset 150 matches, one at 181 does not, and
        // nothing matches if head and end lie in different flows.
        if (nowheadPageInfo != null && nowendPageInfo != null)
        {
          // すべての保存されたBookmarkの中から、表示されるべきBookmarkを探し出します
          for ( int i = 0; i < bookmarks.bookmarkCount(); ++i )
          {
            nowBookmarkInfo = bookmarks.getBookmark(i);
            // 現在表示されている範囲内にBookmarkが存在するか調べます
            if ( nowheadPageInfo.flowID == nowendPageInfo.flowID &&
                nowheadPageInfo.flowID == nowBookmarkInfo.flowID &&
                nowheadPageInfo.offset <= nowBookmarkInfo.offset &&
                nowBookmarkInfo.offset <= nowendPageInfo.offset )
            {
              return true;
            }
          }
        }

        return false;
    }

    /**
     * 現在ページのブックマークを作成する
     */
    public void createCurrentBookmark() {
        // Reloads from the file so the count and the saved list reflect what is on disk, not an
        // older in-memory copy.
        bookmarks = new sBookmark(contentsPath);
        bookmarks.loadBookmarks(contentsPath);
        // At BOOKMARK_MAX or more, no bookmark is added and the activity shows its limit warning.
        if (bookmarks.bookmarkCount() >= sBookmark.BOOKMARK_MAX) {
            parentActivity.maxbookmarkWarning(true);
        } else {
            int rate = jniGetCurrentRate();
            // The file is saved and the bookmark icon shown only when addBookmark returned an
            // entry and search mode is off; otherwise the added entry lives only in this in-memory
            // object.
            if (bookmarks.addBookmark(rate) != null && !parentActivity.isSearch()) {
                bookmarks.saveBookmarks(contentsPath);
                parentActivity.setBookmarkVisible(true);
            }
            // Runs after any add attempt: when SyncManager.mError is false, error detail 3 is
            // recorded and the activity finishes with XMDF_EXEC_ERROR_SYNC.
            if (!SyncManager.mError) {
                LastErrorManager.setLastError(LastErrorManager.KIND_VIEWER, LastErrorManager.LEGACY_XMDF_VIEW_JAVA, 3);
                mErrorType = XMDF_EXEC_ERROR_SYNC;
                parentActivity.errorFinish(XMDF_EXEC_ERROR_SYNC);
            }
        }
    }

    /**
     * 現在表示されている範囲のブックマークを削除する
     */
    public void deleteCurrentBookmark() {
        bookmarks = new sBookmark(contentsPath);
        BookmarkInfo nowheadPageInfo = jniheadPageBookmark();
        BookmarkInfo nowendPageInfo  = jniendPageBookmark();
        // 削除した場合は読み込み直して再度探索する
        boolean removed = true;
        // removeBookmark shifts the later indices, so after each removal the file is saved,
        // reloaded and scanned again from the start. Example: matches at indices 1 and 3 give
        // three passes: remove 1, then remove the old 3 (now 2), then find nothing. With a null
        // head or end the loop runs once.
        while (removed) {
            removed = false;
            bookmarks.loadBookmarks(contentsPath);
            if (nowheadPageInfo != null && nowendPageInfo != null) {
                for (int i = 0; i < bookmarks.bookmarkCount(); i++) {
                    BookmarkInfo nowBookmarkInfo = bookmarks.getBookmark(i);
                    // A null entry ends the pass early, so entries after it are not checked in
                    // that pass.
                    if (nowBookmarkInfo == null) {
                        break;
                    }
                    if (nowheadPageInfo.flowID == nowendPageInfo.flowID &&
                            nowheadPageInfo.flowID == nowBookmarkInfo.flowID &&
                            nowheadPageInfo.offset <= nowBookmarkInfo.offset &&
                            nowBookmarkInfo.offset <= nowendPageInfo.offset) {
                        bookmarks.removeBookmark(i);
                        // This check follows each removal, before saving; when SyncManager.mError
                        // is false the activity is finished with XMDF_EXEC_ERROR_SYNC.
                        if (!SyncManager.mError) {
                            LastErrorManager.setLastError(LastErrorManager.KIND_VIEWER, LastErrorManager.LEGACY_XMDF_VIEW_JAVA, 2);
                            mErrorType = XMDF_EXEC_ERROR_SYNC;
                            parentActivity.errorFinish(XMDF_EXEC_ERROR_SYNC);
                        }
                        bookmarks.saveBookmarks(contentsPath);
                        removed = true;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Markersの表示が必要かどうかをチェックする
     *
     *
     * @return チェック結果(必要ならTrue)
     */
    public boolean isMarkersDisplay() {
        LogManager.push("XmdfView#isMarkersDisplay()");
        // 【ローカル変数宣言部】-----------------------------------------
        MarkerFileStream     markers         = new MarkerFileStream(contentsPath);
        // ----------------------------------------------------------------
        markers.loadMarkers(contentsPath);
        BookmarkInfo  nowheadPageInfo   = null;
        BookmarkInfo  nowendPageInfo    = null;
        MarkInfo      nowMarkerInfo     = null;
        // 画面に表示されている先頭ページ、最終ページのMarkerの値を取得します
        nowheadPageInfo  = jniheadPageBookmark();
        nowendPageInfo   = jniendPageBookmark();
        if (nowheadPageInfo != null && nowendPageInfo != null)
        {
          // すべての保存されたMarkerの中から、表示されるべきMarkerを探し出します
          for ( int i = 0; i < markers.MarkerCount(); ++i )
          {
              nowMarkerInfo = markers.getMarker(i);
          // Only markers whose note value is 1 count; the match compares flowIndex (not flowID)
          // and only the marker's start offset against the head and end offsets, inclusive.
          if((nowMarkerInfo.getNote() == 1))
          {
              // 現在表示されている範囲内にMarkerが存在するか調べます
              if (( nowheadPageInfo.flowIndex == nowMarkerInfo.getFlowIndex()) &&
                      (( nowheadPageInfo.offset <= nowMarkerInfo.getStartOffset() &&
                      nowMarkerInfo.getStartOffset() <= nowendPageInfo.offset )))
              {
                  LogManager.log("isMarkersDisplay is true");
                  LogManager.pop();
                  return true;
              }
          }
          }
        }
        LogManager.log("isMarkersDisplay is false");
        LogManager.pop();
        return false;
    }

    /**
     * マーカーを表示する
     *
     * @return void
     */
    public void setMarkDraw(){
        LogManager.push("XmdfView#setMarkDraw()");
        // 【ローカル変数宣言部】-----------------------------------------
        MarkerFileStream     markers         = new MarkerFileStream(contentsPath);
        // ----------------------------------------------------------------
        markers.loadMarkers(contentsPath);
        BookmarkInfo  nowheadPageInfo   = null;
        BookmarkInfo  nowendPageInfo    = null;
        MarkInfo      nowMarkerInfo     = null;
        // 画面に表示されている先頭ページ、最終ページのMarkerの値を取得します
        nowheadPageInfo  = jniheadPageBookmark();
        nowendPageInfo   = jniendPageBookmark();

        // 表示されているNoteを表示する
        jniAllMarkClear();
        if (nowheadPageInfo != null && nowendPageInfo != null)
        {
            LogManager.log("nowheadPageInfo.flowIndex =" + nowheadPageInfo.flowIndex);
            LogManager.log("nowheadPageInfo.offset =" + nowheadPageInfo.offset);
            LogManager.log("nowendPageInfo.offset =" + nowendPageInfo.offset);
          // すべての保存されたMarkerの中から、表示されるべきMarkerを探し出します
          for ( int i = 0; i < markers.MarkerCount(); ++i ) {
            nowMarkerInfo = markers.getMarker(i);
            // 現在表示されている範囲内にNoteが存在するか調べます
            if ( nowheadPageInfo.flowIndex == nowMarkerInfo.getFlowIndex() &&
                  ((nowheadPageInfo.offset <= nowMarkerInfo.getStartOffset() &&
                  nowMarkerInfo.getStartOffset() <= nowendPageInfo.offset) ||
                  (nowheadPageInfo.offset <= nowMarkerInfo.getEndOffset() &&
                  nowMarkerInfo.getEndOffset() <= nowendPageInfo.offset)    ||
                  (nowheadPageInfo.offset >= nowMarkerInfo.getStartOffset() &&
                  nowheadPageInfo.offset <= nowMarkerInfo.getEndOffset()) ||
                  (nowendPageInfo.offset >= nowMarkerInfo.getStartOffset() &&
                  nowendPageInfo.offset <= nowMarkerInfo.getEndOffset())  ))
            {
                // The colour is set before each highlight because the engine keeps one current
                // marker colour that createmarkdraw uses.
                setmarkcolor(nowMarkerInfo.getMarkColorR(),nowMarkerInfo.getMarkColorG(),nowMarkerInfo.getMarkColorB());
                createmarkdraw(nowMarkerInfo.getFlowIndex(),nowMarkerInfo.getStartOffset(),nowMarkerInfo.getEndOffset());
            }
          }
        }
        // One repaint after all highlights are queued.
        jniMarkRedraw();

        // The comment icon is shown only when the viewer is idle with no page effect, flip or
        // search; isMarkersDisplay reloads the marker file a second time.
        if(parentActivity != null && isMarkersDisplay() && parentActivity.state == StateType.STATE_NONE && !mIsPageEffect && !m_bPageFlip && !m_bNowFlippingAnimation && !parentActivity.isSearch()){
            parentActivity.displayCommentIcon(true);
        }

        LogManager.pop();
    }
    
    /**
     * コンテントのviewmode(横書き/縦書き)を取得する
     *
     */
    public void setContentDirection() {
        LogManager.push("XmdfView#setContentDirection()");
        // Reloads settings first so the engine gets the current direction preference; the engine's
        // answer, not the preference, is stored.
        loadSetting();
        mIsContentDirection = jniGetContentDirection(setting.direction);
        LogManager.pop();
    }

    /**
     * Shows the engine's buffers on the surface and then refreshes the bookmark and comment icons;
     * the engine's drawEndCallback and PageAnimationEvent frames call it.
     */
    public void draw() {
        LogManager.push("XmdfView#draw()");
        LogManager.error(
                "FreeMemory = " + Runtime.getRuntime().freeMemory());


        // 出力処理を行う
        if (!bSkipDraw) {
            // Canvasのロック(※null が返る事もあるため、nullチェックを行う)
            Canvas canvas = lockCanvas();
            if (canvas != null) {
                // Canvasの現在の状態を保存
                canvas.save();

                // 描画を行うための領域を計算する
                Paint paint = new Paint();
                Rect srcRect = new Rect(
                        getLeft(),
                        getTop(),
                        getRight(),
                        getBottom());
                // Centres the content inside the view. Example: a 720x1280 view with 600x1000
                // content gives the rect (60, 140, 660, 1140).
                if(isCustomSize) {
                    int width = srcRect.right - srcRect.left;
                    int height = srcRect.bottom - srcRect.top;
                    srcRect = new Rect(
                            (width - contentsWidth) / 2,
                            (height - contentsHeight) / 2,
                            (width + contentsWidth) / 2,
                            (height + contentsHeight) / 2);
                }
                // With setting.direction false in search mode, the page is pushed down by the top
                // of the search contents view so it sits under it.
                if(!setting.direction && parentActivity.isSearch() ){
                    View searchContentsView = parentActivity.findViewById(R.id.s_SearchContentsView);
                    int top = searchContentsView.getTop();
                    srcRect.top += top;
                    srcRect.bottom += top;
                }

                LogManager.log("drawRect(" + srcRect.left + ", " + srcRect.top + ", " + srcRect.right + ", " + srcRect.bottom + ")");

                // Canvasの描画範囲を限定する
                if(isCustomSize) {
                    // The full canvas is filled black before clipping, so the border around
                    // centred content is black.
                    canvas.drawColor(0xFF000000);
                }
                // Clip first, then translate, so the buffers can be drawn from (0,0) in page
                // coordinates.
                canvas.clipRect(srcRect);
                canvas.translate(srcRect.left, srcRect.top);

                // 領域を計算する（ＸとＹは同じ領域内の座標を指す）
                int width = srcRect.right - srcRect.left;
                int height = srcRect.bottom - srcRect.top;
                Rect imageRect = new Rect(0,0,width,height);
                // 描画を最前面のバッファから表面へ転送する
                if (!mIsPageEffect && !parentActivity.getBgColorChange()) {
                    canvas.drawBitmap(getBuffer(1).getBitmap(),imageRect,imageRect,paint);
                    Rect dstRect = new Rect(0,0,width+0,height+0);
                    canvas.drawBitmap(getBuffer(0).getBitmap(),imageRect,dstRect,paint);
                } else {
                    LogManager.log("not animation");
                    LogManager.log("drawRect=" + imageRect);
                    canvas.drawBitmap(getBuffer(0).getBitmap(),imageRect,imageRect,paint);
                    parentActivity.setBgColorChange(false);
                }

                // Canvasの状態を復元
                canvas.restore();

                // Canvasを論理セッションから解放（同時に転送が行われる） 
                unlockCanvas();

                // Copies the page just shown from buffer 0 into buffer 1, so buffer 1 keeps the
                // last displayed page that the curl code uses as the other page; skipped during
                // effects or flips and when only one buffer exists.
                if (!mIsPageEffect && !m_bPageFlip && bufferCount() > 1) {
                    canvas = getBuffer(1).getCanvas();
                    canvas.drawBitmap(getBuffer(0).getBitmap(),0,0,paint);
                }

                // Icons are refreshed only when no page effect is running and the menu is hidden;
                // the bookmark icon is hidden whenever the visible range holds no bookmark.
                if (!mIsPageEffect && !parentActivity.isDisplayMenu()) {

                    LogManager.push("XmdfView#draw#mIsPageEffect == false");

                    if(isBookMarkDisplay()) {
                        if(!parentActivity.isSearch()) {
                            parentActivity.bookmarkImage(true);
                            parentActivity.setBookmarkVisible(true);
                        }
                    }else{
                        parentActivity.setBookmarkVisible(false);
                    }

                    if (isMarkersDisplay() && parentActivity.state == StateType.STATE_NONE && !parentActivity.isSearch()) {
                        parentActivity.displayCommentIcon(true);
                    }

                }
            }
        }

        LogManager.pop();
    }

    /**
     * Canvas アクセスメソッド(View側への再描画要求あり) 
     */
    public void drawEndCallback() {
        LogManager.push("XmdfView#drawEndCallback()");
        // Paints only when no page effect, drag flip or flip animation is running and no selection
        // start is in progress, because those paths draw the surface themselves or must not be
        // interrupted.
        if (!mIsPageEffect && !m_bPageFlip && b_markPress && !m_bNowFlippingAnimation) {
            draw();
        }
        LogManager.pop();
    }

    /**
     * Canvas アクセスメソッド(View側への自動再描画要求なし) 
     */
    public void drawStartCallback() {
        // Sets mstartingCompletion once image 0 is current or the engine reports opened status;
        // once true it is not cleared in this file.
        if (!mstartingCompletion) {
            if ((parentActivity.getCurrentImageNo() == 0) || (jniGetStatus() == XE_STATUS_OPENED)) {
                mstartingCompletion = true;
            }
        }
    }

    /**
     * 文字設定変更（コールバック）
     */
    public void changeCharInfoCallback(boolean direction, int fontSize,boolean ruby) {
        // Copies the engine's current direction, ruby and font size into setting; the if around
        // the font size leads to the same value as a plain assignment.
        setting.direction = direction;
        setting.ruby      = ruby;
        if (fontSize != setting.fontSize) {
            setting.fontSize = fontSize;
        }
    }

   /**
     * コールバック
     * バックライト制御
     */
    public void backlightControlCallback(int type, int time, int count, boolean loop) {
        // Any running blink task is destroyed first; a new one is created only when loop is true,
        // so a call with loop false just stops blinking.
        if (backlightControlEvent != null) {
            backlightControlEvent.destroy();
        }
        if (loop) {
            backlightControlEvent = new ScreenLightingBlinkTask(this, type, time, count);
        }
    }

    /**
     * コールバック
     * ボタン振動
     */
    public void vibrationControlCallback(int time, boolean loop) {
        if (loop) {
            // loop true vibrates for time; loop false stops any vibration and ignores time.
            parentActivity.vibration(time);
        } else {
            parentActivity.stopVibration();
        }
    }
    
   /**
     * コールバック
     * メールtoリンク
     */
    public void mailtoCallback(String content) {
        // The first seven characters are dropped and the rest passed on as the address; content
        // shorter than seven characters throws StringIndexOutOfBoundsException.
        String mailAddress = content.substring(7);
        parentActivity.mailTo(mailAddress);
    }
    
   /**
     * コールバック
     * URLリンク
     */
    public void urlCallback(String strUrl) {
        // Only on the platform release checked here, one trailing NUL character is stripped when
        // the URL is longer than two characters; other releases pass the string unchanged.
        if("1.6".equals(Build.VERSION.RELEASE)){
            if(strUrl != null
                    && strUrl.length() > 2
                    && strUrl.charAt(strUrl.length() - 1) == '\0'){
                strUrl = strUrl.substring(0,strUrl.length() - 1);
                LogManager.log("strUrl = " + strUrl);
            }
        }
        LogManager.log("version sdk = " + Build.VERSION.SDK + " release = " + Build.VERSION.RELEASE);
        parentActivity.webTo(strUrl);
    }
    
   /**
     * コールバック
     * Telリンク
     */
    public void telCallback(String content) {
        // Drops the first four characters and passes the rest as the number; shorter content
        // throws StringIndexOutOfBoundsException.
        String telNo = content.substring(4);
        parentActivity.tellTo(telNo);
    }

   /**
     * コールバック
     * サウンド制御
     */
    public void soundControlCallback(String key,int flowID,int nCondition) {
        LogManager.push("XmdfView#soundControlCallback(\"" + key + ", "+ flowID +" ," +nCondition + "\")");
        // nCondition selects the action: 0, 4 and 5 start playback, 1 stops, 6 stops the BGM, 7
        // stops and deletes everything; any other value does nothing. Each branch first calls
        // destroy on the current SoundPlayTask.
        switch(nCondition){
        case 0:
        case 4:
        case 5:
        {
            if (soundPlayEvent != null) {
                soundPlayEvent.destroy(key);
            }
            // A new SoundPlayTask is made only when soundPlayEvent is null after destroy(key); if
            // the field is still set, no new task is started for this key.
            if (soundPlayEvent == null) {
                soundPlayEvent = new SoundPlayTask(this, key, flowID, nCondition);
            }
            break;
        }
        case 1://停止
        {
            if (soundPlayEvent != null) {
                soundPlayEvent.destroy(key);
            }
            // With a key, only that sound is stopped and deleted; with a null key everything stops
            // only when flowID is 0, and any other flowID leaves all sounds playing.
            if(key != null){
                mediaController.stopSound(key);
                mediaController.deleteSound(key);
            }else{
                if(flowID == 0){// すべての音をとめる
                    mediaController.stopSoundAll();
                    mediaController.deleteSoundAll();
                }
            }
            break;
        }
        case 6://BGM停止
        {
            if (soundPlayEvent != null) {
                soundPlayEvent.destroy(key);
            }
            // bgmName is cleared after stopping, so a second BGM stop does nothing.
            if(bgmName != null){
                mediaController.stopSound(bgmName);
                mediaController.deleteSound(bgmName);
                bgmName = null;
            }
            break;
        }
        case 7://再生停止設定
        {
            if (soundPlayEvent != null) {
                // destroy(null) is used here instead of a key, then all sounds are deleted without
                // an explicit stop call.
                soundPlayEvent.destroy(null);
            }
            mediaController.deleteSoundAll();
            break;
        }
        }
        LogManager.pop();
    }

    /**
     * コールバック
     * Movie
     */
    public void movieControlCallback(String key,int x,int y) {
        // A movie task starts only when y is 0, the key is non-null and no movie task already
        // exists; x is passed to the task as given.
        if (y == 0 && key != null && moviePlayEvent == null) {
            moviePlayEvent = new MovieLoadTask(this, key, x);
        }
    }

    /**
     * 検索メニューの有効項目（コールバック）
     */
    public void getMenuEnableItemCallback(boolean directionEnable, boolean rubyEnable) {
        this.directionEnable = directionEnable;
        this.rubyEnable = rubyEnable;
    }

    /**
     * インジケータ更新要求（コールバック）
     */
    public void indicatorCallback() {
        // Removing before posting means that many requests arriving within the same millisecond
        // result in one indicator update.
        removeCallbacks(indicatorCallback);
        postDelayed(indicatorCallback, 1);
    }

    /**
     * init 設定をロードする
     *
     */
    public void loadSetting(){
        // Settings are created once and reloaded from the activity on every call, so callers
        // always see current preferences.
        if ( setting == null ) {
            setting = new SettingParcelable();
        }
        setting.loadSetting(parentActivity);
        // Only bottomMargin is tested; when it is below the minimum, all four margins are reset to
        // the minimum. Example: top 20, bottom 0 gives top 20 -> MIN as well.
        if (setting.bottomMargin < SharedPreferenceDef.MARGIN_SETTING_MIN) {
            setting.topMargin = SharedPreferenceDef.MARGIN_SETTING_MIN;
            setting.bottomMargin = SharedPreferenceDef.MARGIN_SETTING_MIN;
            setting.leftMargin = SharedPreferenceDef.MARGIN_SETTING_MIN;
            setting.rightMargin = SharedPreferenceDef.MARGIN_SETTING_MIN;
        }
    }

    /**
     * フォントファイルパス取得
     * @return フォントファイルパス
     */
    private String getFontFile() {
        String fontFileName;
        Intent intent = parentActivity.getIntent();
        // The intent's font path is used only when the font setting is 0; otherwise entry font-1
        // of the font array is appended to the system root directory. Without the extra, font 0 or
        // below uses entry 0. Example: font 2 uses array entry 1.
        if (intent.getStringExtra("MainFontFile") != null) {
            if (setting.font == 0) {
                fontFileName = intent.getStringExtra("MainFontFile");
            } else {
                fontFileName = Environment.getRootDirectory().getAbsolutePath()
                        + getResources().getStringArray(R.array.s_setting_font_data)[setting.font-1];
            }
        } else {
            if(setting.font < 1){
                fontFileName = Environment.getRootDirectory().getAbsolutePath()
                        + getResources().getStringArray(R.array.s_setting_font_data)[0];
            } else {
                fontFileName = Environment.getRootDirectory().getAbsolutePath()
                    + getResources().getStringArray(R.array.s_setting_font_data)[setting.font-1];
            }
        }
        // A path that does not exist becomes null, which callers pass on as no font.
        if (!new File(fontFileName).exists()) {
            fontFileName = null;
        }
        return fontFileName;
    }

    /**
     * ページ送り方向を設定する
     * @param dir 方向を示すフラグ(true=順方向, false=逆方向)
     */
    public boolean setContentDirection(boolean dir) {
        mIsContentDirection = dir;
        return dir;
    }

    /**
     * 現在の描画方向を返す
     * @return 現在の描画方向
     */
    public boolean isContentDirection() {
        return mIsContentDirection;
    }

    /**
     * 現在の描画方向をログに出力して返す
     * @return 現在の描画方向
     */
    public boolean getContentDirection() {
        LogManager.push("XmdfView#getContentDirection()");
        LogManager.log("mIsContentDirection" + mIsContentDirection);
        LogManager.pop();
        return mIsContentDirection;
    }

    /**
     * プロトコルパスパラメータを格納する
     */
    public void ResetContentPath() {
        LogManager.push("XmdfView#ResetContentPath()");
        
        // 保持しているパスが正しくない場合は読み込み直す
        if (contentsPath != null && (contentsPath.equals("") || contentsPath.indexOf(".zbf") < 0)) {
            // コンテントのフルパスファイル名を読み込む
            contentsPath = DataManager.readContentPath(parentActivity);
        }
        
        // BookInfo取得
        xmdfGetSimpleBookInfo();
        LogManager.pop();
    }

    public void setContentPath(String contentsPath) {
        this.contentsPath = contentsPath;
    }

    public String getShopID() {
        return shopID;
    }

    public void setShopID(String shopID) {
        this.shopID = shopID;
    }

    /**
     * 指定番号のページバッファのビットマップを返す
     * @param index バッファ番号(0または1)
     * @return ビットマップ、範囲外の場合はnull
     */
    public Bitmap getPageBitmap(int index) {
        // Only indices 0 and 1 are accepted; anything else returns null.
        if (1 >= index && index >= 0) {
            return getBuffer(index).getBitmap();
        }
        return null;
    }

    /**
     * メニュー表示中の状態にする
     */
    public void setDisplayedMenuFrame() {
        touchManager.setDisplayedMenuFrame();
    }

    /**
     * 表示中のメニュー等を閉じる
     */
    private void pressPagemove() {
        // Closes the first open overlay in this order: note info, text selection menu, note
        // editor, main menu; each case, and a press before the splash has shown, flags the next
        // tap to be swallowed.
        if (parentActivity.isDisplayNoteinfo()) {
            mIsDissmissMenuOnRelease = true;
            parentActivity.displaycomment(false);
        } else if (parentActivity.isDisplayTextSelectionMenu()) {
            mIsDissmissMenuOnRelease = true;
            parentActivity.displayTextSelectionMenu(false, false);
        } else if (parentActivity.isDisplayNoteinfoEdit()) {
            mIsDissmissMenuOnRelease = true;
            parentActivity.inputcomment(false);
        } else if (parentActivity.isDisplayMenu()) {
            mIsDissmissMenuOnRelease = true;
            parentActivity.displayMenu(false);
        } else if (!parentActivity.splashShowed) {
            mIsDissmissMenuOnRelease = true;
        }
    }

    @Override
    public boolean onPressed(MotionEvent e) {
        LogManager.push("XmdfView#onPressed()");

        // Stored for onMoved's jitter check.
        mPressedStartTime = System.currentTimeMillis();
        mPressedStartX = (int) e.getX();
        mPressedStartY = (int) e.getY();

        boolean consume = true;
        mFirstOnMove = true;

        mLastDragChar = false;
        mLastDragCharX = (int) e.getX();
        mLastDragCharY = (int) e.getY();
        // Remembers whether the press point can start a character selection, for a later drag
        // selection.
        if (m_charselect.bCharSelect(true, mLastDragCharX, mLastDragCharY)) {
            mLastDragChar = true;
        }

        // The start handle is tested first, so when both handles are in reach the start handle is
        // grabbed.
        if ( onTouchPointer( e , parentActivity.StartPoint) == true){
            parentActivity.b_StartPoint = true;
            parentActivity.displayTextSelectionMenu(false, false);
        } else if ( onTouchPointer( e , parentActivity.EndPoint) == true){
            parentActivity.b_EndPoint   = true;
            parentActivity.displayTextSelectionMenu(false, false);
        }

        pressPagemove();

        // 通常モードか文字選択モードかを判定
        if (jniGetStatus() != XE_STATUS_CHAR_SELECT) {
            if(isBookOpened && !mIsPageEffect && parentActivity.splashShowed && !m_bNowFlippingAnimation) {
                if (mstartingCompletion) {
                    // Each press resets the tracker before checking its lock and tap state.
                    touchManager.clear();
                    // lock,tapを確認する
                    if(touchManager.isLocked() || touchManager.isTapped()) {
                        LogManager.log(touchManager.isLocked() ?
                                "Touch is locked." : "Touch is already tapped.");
                    } else {
                        LogManager.log("(" + e.getX() + ", "+ e.getY() + ")");

                        // While the menu is open, a press only refreshes the bookmark and comment
                        // icons and is not sent to the engine.
                        if (parentActivity.isDisplayMenu()) {
                            if(isBookMarkDisplay()) {
                                if(!parentActivity.isSearch()) {
                                    parentActivity.bookmarkImage(true);
                                }
                            }
                            if (isMarkersDisplay()) {
                                if(!parentActivity.isSearch()) {
                                    parentActivity.displayCommentIcon(true);
                                }
                            } else {
                                parentActivity.displayCommentIcon(false);
                            }

                        } else {
                            if (!parentActivity.getmaxbookmarkWarning()) {
                                // touchEventの通知と判定
                                int x = (int) e.getX();
                                int y = (int) e.getY();
                                // Converts view coordinates to content coordinates for a centred
                                // custom-size page.
                                if(isCustomSize) {
                                    x -= (this.getViewWidth() - contentsWidth) / 2;
                                    y -= (this.getViewHeight() - contentsHeight) / 2;
                                }
                                // When the engine does not take the press, the animation type is
                                // reloaded for the coming gesture.
                                if (!jniPointerPress(x,y)) {
                                    mAnimetype =DataManager.readAnimation(parentActivity);
                                    if(mAnimetype==0)mAnimetype=1;
                                }
                                LogManager.log(" call setMarkDraw. after jniPointerPress.");
                                setMarkDraw();
                            }
                        }

                        // consume becomes false only on these paths; blocked or locked presses
                        // return true.
                        consume = false;
                    }
                } else {
                    consume = false;
                }
            }
        } else {
            // A press during selection clears it unless a handle was grabbed (clearselct refuses
            // then); in both cases the next tap is swallowed.
            clearselct();
            mIsDissmissMenuOnRelease = true;
            // マーカーアイコンの表示
            if (isMarkersDisplay() && !parentActivity.isSearch()) {
                parentActivity.displayCommentIcon(true);
            }
        }

        // Any press that closed an overlay or selection resets the activity state to STATE_NONE.
        if (mIsDissmissMenuOnRelease) {
            parentActivity.state = StateType.STATE_NONE;
        }

        LogManager.pop();
        return consume;
    }

    private boolean onTouchPointer( MotionEvent e ,ImageView image ){

        boolean ret = false;
        if ( image != null ){
            if ( e.getAction() == MotionEvent.ACTION_DOWN ){
                // 非表示の場合は抜ける
                if ( image.getVisibility() == View.VISIBLE ){
                    // Only the left and top distances are widened: a hit needs image.left - x < 24
                    // and x - image.right < 24. Example: handle from 100 to 140, x = 80 hits (20 <
                    // 24), x = 70 misses (30).
                    if (((image.getLeft() - (int) e.getX()) < ENLARGED_POINTER)
                           && ((int) e.getX() - image.getRight()) < ENLARGED_POINTER) {
                        if (((image.getTop() - (int) e.getY()) < ENLARGED_POINTER)
                                && ((int) e.getY() - image.getBottom()) < ENLARGED_POINTER) {
                            ret = true;
                        }
                    }
                }
            }
        }

        return ret;
    }

    @Override
    public boolean onTapped(MotionEvent e, int tapcount) {
        LogManager.push("XmdfView#onTapped()");
        int x = (int) e.getX();
        int y = (int) e.getY();
        boolean consume = true;
        boolean imageTapped;

        LogManager.log("mIsDissmissMenuOnRelease =" + mIsDissmissMenuOnRelease);
        LogManager.log("this.mstartingCompletion =" + mstartingCompletion);

        // A double tap on an image with the menu closed enters zoom mode and locks touch;
        // onReleased then opens the zoom view and unlocks.
        if (!parentActivity.isDisplayMenu() && jniPointerIsImage(x, y) && tapcount == 2) {
            toScaleMode = true;
            touchManager.touchLock();
            imageTapped = true;
        } else {
            imageTapped = false;
        }

        // Taps after the first are not processed further; only the zoom result is reported.
        if ( tapcount > 1 ) {
            return imageTapped;
        }

        // A tap right after an overlay closed is swallowed and also clears the page effect flag.
        if(mIsDissmissMenuOnRelease) {
            mIsDissmissMenuOnRelease = false;
            mIsPageEffect            = false ;
        } else if (jniGetStatus() != XE_STATUS_CHAR_SELECT && mstartingCompletion) {
            if (isBookOpened && !mIsPageEffect && parentActivity.splashShowed) {
                // lock,pressを確認する
                if(touchManager.isLocked() || touchManager.isTapped()) {
                    LogManager.log(touchManager.isLocked() ?
                            "Touch is locked." : "Touch is already tapped.");
                } else {
                    // Unlike onPressed, comic flows keep raw view coordinates here.
                    if(isCustomSize && !jniIsComicFlow()) {
                        x -= (this.getViewWidth() - contentsWidth) / 2;
                        y -= (this.getViewHeight() - contentsHeight) / 2;
                    }
                    LogManager.log("(" + x + ", "+ y + ")");
                    if (!mIsPageEffect) {
                        // 目次表示位置の決定

                        if( !parentActivity.isDisplayMenu()) {

                            // 左右のページ送り領域以外をタップしたときにメニューを表示する
                            int TapWidth  = parentActivity.perChangeWidth();
                            int DispWidth  = parentActivity.currentDisplayWidth;
                            LogManager.log("XmdfView#onTapped() TapWidth  = " + TapWidth);
                            LogManager.log("XmdfView#onTapped() DispWidth = " + DispWidth);
                            LogManager.log("XmdfView#onTapped() x         = " + x);
                            // The middle zone opens the menu, the edge zones turn pages. Example:
                            // DispWidth 720 and TapWidth 144: 144 < x < 576 shows the menu, x <
                            // 144 and x > 576 turn pages, and exactly 144 or 576 does nothing.
                            if ( x < DispWidth - TapWidth && x > TapWidth ) {
                                LogManager.log("XmdfView#onTapped() \u30bf\u30c3\u30d7\u30a8\u30ea\u30a2\u5916");
                                parentActivity.bookmarkImage(false);
                                parentActivity.displayCommentIcon(false);
                                parentActivity.displayMenu(true);
                                touchManager.setDisplayedMenuFrame();
                            }
                        }
                    }


                    // Edge taps turn a page only when no real move happened or a flick is still
                    // pending; the left edge goes in mIsContentDirection and the right edge the
                    // other way.
                    if (!touchManager.isMoved() || touchManager.isFrickWait()) {
                        // 左右のページ送り領域をタップしたときだけ入る。
                        int TapWidth = parentActivity.perChangeWidth();
                        int DispWidth  = parentActivity.currentDisplayWidth ;

                        if (x < TapWidth) {
                            if (isBookOpened && !mIsPageEffect && !parentActivity.isDisplayMenu()) {
                                movePage(true, mIsContentDirection);
                            }
                        } else if (x > DispWidth - TapWidth) {
                            if (isBookOpened && !mIsPageEffect && !parentActivity.isDisplayMenu()) {
                                movePage(true, !mIsContentDirection);
                            }
                        }
                    }
                    consume = imageTapped;
                }
            }
        } else {
            consume = imageTapped;
        }

        LogManager.pop();
        return consume;
    }

    private void drawPageFlippingLeft() {
        LogManager.push("XmdfView#drawPageFlippingLeft()");
        // Whichever branch below runs, mRightFlipping ends up equal to mIsContentDirection.
        mRightFlipping = mIsContentDirection;
        if (isBookOpened && !m_bPageFlip && !m_bNowFlippingAnimation && !parentActivity.isDisplayMenu() && !jniIsComicFlow() ) {
            
            mLeftToRight = true;
            if ( mIsContentDirection ) {
                m_bPageFlip = true;
                m_bFlippingFirstMove = true;
                mRightFlipping = true;
            } else {
                mRightFlipping = false;
            }
            m_bPageFlip = true;
            m_bFlippingFirstMove = true;
            if(isCustomSize) {
                mPageLeft = (viewWidth - contentsWidth) / 2;
                mPageTop  = (viewHeight - contentsHeight) / 2;
                mWidth    = contentsWidth;
                mHeight   = contentsHeight;
            } else {
                mWidth    = viewWidth;
                mHeight   = viewHeight;
                mPageLeft = 0;
                mPageTop  = 0;
            }
            // mPageRect is the clip area that drawNext and drawCoverShader use.
            mPageRect = new Rect(mPageLeft, mPageTop, mWidth+mPageLeft, mHeight+mPageTop);
            int displayWidth = parentActivity.currentDisplayWidth;
            m_nFlipX = displayWidth;
            // The fold starts at one tenth of the display width and grows when the content
            // direction is true, or starts at the full width and shrinks otherwise. Example: width
            // 720, direction true, row {0,0,1,0,1,0}: frames are drawn at 216 and 360, and
            // m_nFlipX ends at 504 before the animation task takes over.
            if ( mIsContentDirection ) m_nFlipX /= 10;
            LogManager.log("m_nFlipX = " + m_nFlipX);
            int[] nTime = getDrawPageTime();
            for (int i = 0; i < 6; i++) {
                LogManager.log("m_nFlipX= " + m_nFlipX);
                if (nTime[i] == 1) {
                    drawPageFlipping(false);
                }
                m_nFlipX = ((mIsContentDirection)? m_nFlipX + (displayWidth / 10) : m_nFlipX - (displayWidth / 10));
            }
            autoFlipingAnimation();
        } else {
            m_bPageFlip = false;
        }
        LogManager.pop();
    }
    
    private void drawPageFlippingRight() {
        LogManager.push("XmdfView#drawPageFlippingRight()");
        mRightFlipping = mIsContentDirection;
        if (isBookOpened && !m_bPageFlip && !m_bNowFlippingAnimation && !parentActivity.isDisplayMenu() && !jniIsComicFlow() ) {
            
            mLeftToRight = false;
            m_bPageFlip = true;
            m_bFlippingFirstMove = true;
            if (mIsContentDirection) {
                mRightFlipping = true;
                m_bPageFlip = true;
                m_bFlippingFirstMove = true;
            }
            if(isCustomSize) {
                mPageLeft = (viewWidth - contentsWidth) / 2;
                mPageTop  = (viewHeight - contentsHeight) / 2;
                mWidth    = contentsWidth;
                mHeight   = contentsHeight;
            } else {
                mWidth    = viewWidth;
                mHeight   = viewHeight;
                mPageLeft = 0;
                mPageTop  = 0;
            }
            mPageRect = new Rect(mPageLeft, mPageTop, mWidth+mPageLeft, mHeight+mPageTop);
            int displayWidth = parentActivity.currentDisplayWidth;
            m_nFlipX = displayWidth;
            // Mirror of the left-flip setup: when the content direction is false the fold starts
            // at one tenth and grows, otherwise it starts at full width and shrinks.
            if ( !mIsContentDirection ) m_nFlipX /= 10;
            LogManager.log("m_nFlipX = " + m_nFlipX);
            int[] nTime = getDrawPageTime();
            for (int i = 0; i < 6; i++) {
                LogManager.log("m_nFlipX= " + m_nFlipX);
                if (nTime[i] == 1) {
                    drawPageFlipping(false);
                }
                m_nFlipX = ((!mIsContentDirection)? m_nFlipX + (displayWidth / 10) : m_nFlipX - (displayWidth / 10));
            }
            autoFlipingAnimation();
        } else {
            m_bPageFlip = false;
        }
        LogManager.pop();
    }

    /**
     * 画面サイズに応じたページめくり描画タイミングを返す
     * @return 各コマを描画するか(1)否か(0)の配列
     */
    public int[] getDrawPageTime() {
        Display display = ((WindowManager) activitycontext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        float width = display.getWidth();
        float height = display.getHeight();
        LogManager.log("XmdfView getDrawPageTime() : " + width + "x" + height);
        boolean orientation = setting.orientation;
        // scale = int(480*854 / area * 6), then clamped: 6 or more becomes 5, 1..5 drop by one, 0
        // stays. Example: 480x854 gives 6 -> row 5 (all six frames), 720x1280 gives 2 -> row 1,
        // and 1080x1920 gives 1 -> row 0, so larger screens draw fewer frames.
        int scale = (int) (BASE_SIZE_W * BASE_SIZE_H / (width * height) * 6.0F);
        if (scale >= 6) {
            scale = 5;
        } else if (scale > 0) {
            scale--;
        } else {
            scale = 0;
        }
        LogManager.log("XmdfView getDrawPageTime() scale:" + scale);
        return tmp_data[scale];
    }

    @Override
    public boolean onReleased(MotionEvent e) {

        LogManager.push("XmdfView#onReleased()");
        boolean consume = false;
        mIsMarkReSelect = false;
        // The animation type is reloaded on every release, with 0 replaced by 1.
        mAnimetype =DataManager.readAnimation(parentActivity);
        if(mAnimetype==0)mAnimetype=1;
        LogManager.log("mAnimetype= " + mAnimetype);

        // Clears a flip flag left over from a drag that never started the animation.
        if(m_bPageFlip && !m_bNowFlippingAnimation && pageAnimeEvent == null){
            m_bPageFlip = false;
        }

        if(isBookOpened && !mIsPageEffect && !m_bNowFlippingAnimation && parentActivity.splashShowed) {
            if (mstartingCompletion) {
                // Zoom path from a double tap: the image bytes under the finger open an
                // XmdfImageView over the page, icons are hidden, and touch is unlocked even when
                // no image data comes back.
                if(toScaleMode) {
                    byte[] data = jniGetPointerImageData((int)e.getX(), (int)e.getY());
                    if (data != null) {
                        XmdfImageView view = new XmdfImageView(parentActivity, data,
                                getViewWidth(), getViewHeight());
                        if (indicatorAnimeEvent != null) {
                            indicatorAnimeEvent.stop();
                        }
                        if(isBookMarkDisplay()) {
                            parentActivity.bookmarkImage(false);
                        }
                        parentActivity.displayCommentIcon(false);
                        FrameLayout.LayoutParams params =
                                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        ((FrameLayout)parentActivity.findViewById(R.id.s_BitmapLayout))
                            .addView(view, params);
                        parentActivity.isDisplayContentView = false;
                    }
                    toScaleMode = false;
                    touchManager.touchUnlock();
                } else if(touchManager.isLocked() || touchManager.isTapped()) {
                    LogManager.log(touchManager.isLocked() ?
                            "Touch is locked." : "Touch is already tapped.");
                } else {

                    int x = (int) e.getX();
                    int y = (int) e.getY();

                    if(isCustomSize) {
                        x -= (this.getViewWidth() - contentsWidth) / 2;
                        y -= (this.getViewHeight() - contentsHeight) / 2;
                    }
                    LogManager.log("(" + x + ", " + y + ")");
                    // When the engine handles the release itself, the tap is marked done, the menu
                    // is closed and the next tap is swallowed; markers are redrawn either way.
                    if (jniGetStatus() != XE_STATUS_CHAR_SELECT) {
                        LogManager.log("No CharSelect!");
                        if (jniPointerRelease(x,y) ) {
                            touchManager.exeTap();
                            parentActivity.displayMenu(false);
                            mIsDissmissMenuOnRelease = true;
                            consume = true;
                        }
                        LogManager.log(" call setMarkDraw. after jniPointerRelease.");
                        setMarkDraw();
                        mMarkedDate = Calendar.getInstance().getTime();
                    } else if (!parentActivity.isDisplayMenu()) {
                        LogManager.log("CharSelect Release Start!");

                        // A release in selection mode finishes the selection. An all-zero range
                        // with empty text means nothing was selected, so the handles and the mode
                        // are reset and the method returns at once.
                        m_PointerInfo = jniMarkPointerRelease(x, y);
                        if (m_PointerInfo != null) {
                        if (m_PointerInfo.getFlowIndex() == 0 &&
                            m_PointerInfo.getStartOffset() == 0 &&
                            m_PointerInfo.getEndOffset() == 0 &&
                            m_PointerInfo.getSelect_string().equals("")){
                            parentActivity.b_StartPoint = false;
                            parentActivity.b_EndPoint   = false;
                            mIsFirstTouch               = false;
                            parentActivity.displayTextSelectionMenu(false, false);
                            parentActivity.displayicon(false);
                            clearselctmode();
                            return true;
                        } else {
                            // A real selection shows its text and the text selection menu, and
                            // releases both handles.
                            parentActivity.markerInfotextview(true, m_PointerInfo.getSelect_string());
                            mIsFirstTouch = true;
                            parentActivity.displayTextSelectionMenu(true,true);
                            parentActivity.b_StartPoint = false;
                            parentActivity.b_EndPoint   = false;
                        }
                      } else {
                        LogManager.log("m_PointerInfo is null.");
                        if (jniGetStatus() == XE_STATUS_CHAR_SELECT){
                            clearselctmode();
                        }
                          parentActivity.displayicon(false);
                      }
                    }
                }
            }
        } else {
            consume = true;
        }
        LogManager.pop();
        return consume;
    }

    /**
     * 指定座標で文字選択を開始し、見つからない場合は周辺の座標を順に試す
     */
    private PointerInfo markPointerPress(int x, int y, int range) {
        // Retries around the point at growing Manhattan distance: for distance d and step s it
        // tries (x-d+s, y+s), (x+d-s, y+s), (x-d+s, y-s) and (x+d-s, y-s). Example d = 2: s = 0
        // tries (x-2, y) and (x+2, y), s = 1 the four (x+-1, y+-1), s = 2 tries (x, y+-2).
        PointerInfo info = jniMarkPointerPress(x, y);
        if (info == null) {
            for (int distance = 0; distance < range; distance++) {
                for (int step = 0; step < range && step <= distance; step++) {
                    int leftX = x - distance + step;
                    int lowerY = y + step;
                    info = jniMarkPointerPress(leftX, lowerY);
                    if (info != null) {
                        break;
                    }
                    int rightX = x + distance - step;
                    info = jniMarkPointerPress(rightX, lowerY);
                    if (info != null) {
                        break;
                    }
                    int upperY = y - step;
                    info = jniMarkPointerPress(leftX, upperY);
                    if (info != null) {
                        break;
                    }
                    info = jniMarkPointerPress(rightX, upperY);
                    if (info != null) {
                        break;
                    }
                }
                // The first hit ends the search; with range 10 the farthest points tried are nine
                // pixels away, and null is returned if none hits.
                if (info != null) {
                    return info;
                }
            }
        }
        return info;
    }

    @Override
    public boolean onLongPushed(MotionEvent e) {
        LogManager.push("XmdfView#onLongPushed()");

        // Comic flows, running animations, a splash not yet shown and masked points all end a long
        // press at once.
        if (jniIsComicFlow() ) {
            LogManager.pop();
            return true;
        }

        if (m_bNowFlippingAnimation || mIsPageEffect) {
            LogManager.pop();
            return true;
        }
        if (!parentActivity.splashShowed){
            LogManager.pop();
            return true;
        }
        int x = (int) e.getX();
        int y = (int) e.getY();
        Longtouch_x = x;
        Longtouch_y = y;
        if(isOnMask(Longtouch_x,Longtouch_y)){
            LogManager.pop();
            return true;
        }
        LogManager.log("Longtouch_x = " + Longtouch_x);
        LogManager.log("Longtouch_y = " + Longtouch_y);

        LogManager.log("b_StartPoint = " + parentActivity.b_StartPoint);
        LogManager.log("b_EndPoint = " + parentActivity.b_EndPoint);
        LogManager.log("isDisplayMenu = " + parentActivity.isDisplayMenu());


        boolean consume = true;
        boolean handled = false;
        if (!parentActivity.isDisplayMenu() && mstartingCompletion) {
            // A long press on an existing marker edits it; anywhere else it may start a new
            // selection.
            m_MarkInfo = m_charselect.getMarkInfo(Longtouch_x,Longtouch_y);
            if (!isMarkinfo()) {
                // A new selection starts only when no handle is held and the point is selectable;
                // handled becomes true even when it does not start.
                if (!parentActivity.b_StartPoint && !parentActivity.b_EndPoint
                        && m_charselect.bCharSelect(false, Longtouch_x, Longtouch_y) ){

                    LogManager.log("CharSelect Press Start!");

                    m_reSelectMarkInfo = null;

                    // b_markPress is false only for the duration of startCharSelect, so draw
                    // callbacks during that call are ignored.
                    b_markPress = false;
                    m_charselect.startCharSelect();
                    m_bPageFlip = false;
                    b_markPress = true;

                    // Searches up to nine pixels around the finger, since a long press often lands
                    // between characters.
                    m_PointerInfo = markPointerPress(Longtouch_x,Longtouch_y,10);
                    if (m_PointerInfo != null){
                        parentActivity.markerInfotextview(true, m_PointerInfo.getSelect_string());
                        parentActivity.displayicon(true);
                    } else {
                        LogManager.log("m_PointerInfo is null.");
                        if (jniGetStatus() == XE_STATUS_CHAR_SELECT){
                            clearselctmode();
                        }
                        parentActivity.displayicon(false);
                    }
                }
                handled = true;
            } else {
                mIsMarkReSelect = true;
                mIsFirstTouch = false;
                parentActivity.displayTextSelectionMenu(true,false);
                //マーカー情報のテキスト表示
                parentActivity.selecttext = m_MarkInfo.getMarker();

                // markReSelect gives the screen coordinates of the stored marker's ends.
                m_reSelectPointerInfo = m_charselect.markReSelect(m_MarkInfo);
                if ( !isMarkinfo() ){
                    LogManager.error("markReSelect is False");
                    return false;
                }
                m_bPageFlip = false;
                // The stored highlight is removed so the live selection can replace it on screen.
                jniMarkClear(m_MarkInfo.getflowID(), m_MarkInfo.getFlowIndex(), m_MarkInfo.getStartOffset(),m_MarkInfo.getEndOffset(),m_MarkInfo.getMarker(),m_MarkInfo.getPosition(),m_MarkInfo.getMarkColorR(),m_MarkInfo.getMarkColorG(),m_MarkInfo.getMarkColorB());

                b_markPress = false;
                m_charselect.startCharSelect();
                b_markPress = true;

                // Replays a press at the marker's start and a move to its end so the engine's
                // selection covers the same text; m_reSelectMarkInfo keeps the original for
                // marksave and the isMarkReSelect*Pot checks.
                if ((m_reSelectPointerInfo != null) && (jniGetStatus() == XE_STATUS_CHAR_SELECT)) {
                    m_PointerInfo = jniMarkPointerPress( m_reSelectPointerInfo.getStart_x(), m_reSelectPointerInfo.getStart_y() );
                    m_PointerInfo = jniMarkReSelectMove( m_reSelectPointerInfo.getEnd_x(),   m_reSelectPointerInfo.getEnd_y() );
                    m_reSelectMarkInfo = m_MarkInfo;
                    parentActivity.displayicon(true);
                    return true;
                }
            }
        }

        // Reports handled, or true, as the result: page mode with free touch reports handled,
        // locked touch reports true, and selection mode also reports handled.
        if (jniGetStatus() != XE_STATUS_CHAR_SELECT && mstartingCompletion) {
            LogManager.log("No CharSelect!");
            if (isBookOpened && !mIsPageEffect) {

                // lock,pressを確認する
                if(touchManager.isLocked() || touchManager.isTapped()) {
                    LogManager.log(touchManager.isLocked() ?
                            "Touch is locked." : "Touch is already tapped.");
                } else {
                    LogManager.log("(" + e.getX() + ", "+ e.getY() + ")");
                    touchManager.isDisplayedMenuFrame();
                    consume = handled;
                }
            }
        } else {
            consume = handled;
        }

        LogManager.pop();
        return consume;
    }

    @Override
    public boolean onMoved(MotionEvent e2, MotionEvent e1) {
        LogManager.push("XmdfView#onMoved()");

        // 長押し判定時間内に少しだけ動いた場合は文字選択の可能性として扱う
        long moveTime = System.currentTimeMillis() - mPressedStartTime;
        long longPressTimeout = ViewConfiguration.getLongPressTimeout() + 200;
        if (moveTime < longPressTimeout) {
            ViewConfiguration vc = ViewConfiguration.get(parentActivity.getApplicationContext());
            long mvx = ((int) e2.getX()) - mPressedStartX;
            long mvy = ((int) e2.getY()) - mPressedStartY;
            long mvd = (long) Math.hypot(mvx, mvy);
            if (mvd < vc.getScaledTouchSlop() + 12) {
                LogManager.pop();
                if (!mLastDragChar) {
                    mLastDragCharX = (int) e2.getX();
                    mLastDragCharY = (int) e2.getY();
                    if (m_charselect.bCharSelect(true, mLastDragCharX, mLastDragCharY)) {
                        mLastDragChar = true;
                    }
                }
                return false;
            }
        }

        // No drag handling before the book opens and starts, during a non-flip page effect or flip
        // animation, before the splash, or while a marker is being re-selected.
        if (!isBookOpened || (mIsPageEffect && !m_bPageFlip) || m_bNowFlippingAnimation || !mstartingCompletion || !parentActivity.splashShowed || mIsMarkReSelect) {
            LogManager.pop();
            mFirstOnMove = false;
            return true;
        }

        // lock,pressを確認する
        if(touchManager.isLocked()) {
            LogManager.log("Touch is locked.");
            LogManager.pop();
            mFirstOnMove = false;
            return true;
        }

        LogManager.log("(" + e1.getX() + ", " + e1.getY() + ") => (" + e2.getX() + ", " + e2.getY() + ")");

        // Touch stays locked for the rest of this method and is unlocked just before it returns.
        touchManager.touchLock();

        boolean consume = true;

        if (touchManager.isDisplayedMenuFrame() || (mIsPageEffect && !m_bPageFlip)) {
            consume = false;
        } else {
            touchManager.startMove();

            // 現在のタッチ位置
            int x = (int) e2.getX();
            int y = (int) e2.getY();
            if(isCustomSize) {
                x -= (this.getViewWidth() - contentsWidth) / 2;
                y -= (this.getViewHeight() - contentsHeight) / 2;
            }

            float diff_X = e1.getX() - e2.getX();
            float diff_Y = e1.getY() - e2.getY();
            LogManager.log("diff_X = " + diff_X);
            LogManager.log("diff_Y = " + diff_Y);
            // 文字範囲選択中ではない
            if (jniGetStatus() != XE_STATUS_CHAR_SELECT) {
                LogManager.log("No CharSelect!");

                // Puts the move angle into one of four buckets, centred on multiples of 90
                // degrees. Example: 30 -> 0, 100 -> 1, 200 -> 2, 300 -> 3 and 350 -> (395/90)%4 =
                // 0.
                int dir = (moveDirDegree(e2, e1) + 45) / 90 % 4;

                LogManager.log("dir = " + dir);
                int wight_x = this.getViewWidth();

                // When the engine reports true, a first move in bucket 1 or 3 starts a drag
                // selection from the saved press point when that point was selectable.
                if (jniGetXmdfStringDir() &&
                   (dir == 1 || dir == 3) &&
                    mFirstOnMove) {
                    if (!parentActivity.isDisplayMenu() && mstartingCompletion) {
                        if (mLastDragChar) {
                            x = mLastDragCharX;
                            y = mLastDragCharY;
                        }
                        if (m_charselect.bCharSelect(true, x, y)){
                            m_MarkInfo = new MarkInfo();
                            LogManager.log("CharSelect Press Start!");
                            m_reSelectMarkInfo = null;
                            b_markPress = false;
                            m_charselect.startCharSelect();
                            m_bPageFlip = false;
                            b_markPress = true;

                            m_PointerInfo = markPointerPress(x, y, 10);

                            if (m_PointerInfo != null){
                                parentActivity.markerInfotextview(true, m_PointerInfo.getSelect_string());
                                parentActivity.displayicon(true);
                            } else {
                                LogManager.log("m_PointerInfo is null.");
                                if (jniGetStatus() == XE_STATUS_CHAR_SELECT){
                                    clearselctmode();
                                }
                                parentActivity.displayicon(false);
                            }
                        }
                    } else {
                        consume = false;
                    }
                } else if (!touchManager.isFrickWait() && !parentActivity.isDisplayMenu()) {
                    if (!m_bPageFlip) {
                        // フリックでないイベントの処理
                        if (jniGetXmdfStringDir() && (diff_X > 10 || diff_X < -10) ) {
                            if (dir == 2) {
                                movePage(false, false);
                            } else if (dir == 0) {
                                movePage(false, true);
                            } else {
                                consume = false;
                            }
                        } else if (!jniGetXmdfStringDir() && (diff_Y > 10 || diff_Y < -10)) {
                            if (dir == 1) {
                                movePage(false, false);
                            } else if (dir == 3) {
                                movePage(false, true);
                            } else {
                                consume = false;
                            }
                        }else{
                            LogManager.log("Not Line move");
                            consume=false;
                        }
                    } else {
                        // Fold offset from the finger in each of the four flip cases. Example
                        // (left-to-right, right flipping): touch at 100 and finger at 300 give
                        // 200; negative values become 0, and the cases measured from the far edge
                        // are capped at the view width.
                        if (mLeftToRight && mRightFlipping) {
                            m_nFlipX = (int) (e2.getX()) - m_nTouchX;
                            if (m_nFlipX < 0) m_nFlipX = 0;
                        } else if (mLeftToRight && !mRightFlipping) {
                            m_nFlipX = (isCustomSize) ? (contentsWidth) : (this.getViewWidth());
                            m_nFlipX -= ((int) e2.getX()) - m_nTouchX;
                            if (m_nFlipX > this.getViewWidth()) m_nFlipX = this.getViewWidth();
                        } else if (!mLeftToRight && !mRightFlipping) {
                            m_nFlipX = m_nTouchX - (int) (e2.getX());
                            if (m_nFlipX < 0) m_nFlipX = 0;
                        } else if (!mLeftToRight && mRightFlipping) {
                            m_nFlipX = (isCustomSize) ? (contentsWidth) : (this.getViewWidth());
                            m_nFlipX -= m_nTouchX - ((int) e2.getX());
                            if (m_nFlipX > this.getViewWidth()) m_nFlipX = this.getViewWidth();
                        }

                        if (m_bFlippingFirstMove) {
                            boolean b_Next = false;
                            // The page goes forward when mRightFlipping equals mLeftToRight and
                            // back otherwise.
                            if (mRightFlipping) {
                                if (mLeftToRight) {
                                    b_Next = true;
                                } else {
                                    b_Next = false;
                                }
                            } else {
                                if (mLeftToRight) {
                                    b_Next = false;
                                } else {
                                    b_Next = true;
                                }
                            }
                            boolean b_drawflip = false;
                            int pos = jniGetCurrentRate();

                            LogManager.log("b_drawflip = " + b_drawflip);
                            LogManager.log("pos = " + pos);
                            LogManager.log("bNext = " + b_Next);

                            // At rate 0 or 100, a direction the engine cannot turn to cancels the
                            // flip.
                            if (((pos == 0) && (!jniCheckTurnPage(b_Next)))
                                    || ((pos == 100) && (!jniCheckTurnPage(b_Next)))) {
                                m_bPageFlip = false;
                            } else {
                                // 左から画面の1/4の部分をフリック
                                if (mLeftToRight && mRightFlipping) {
                                    // Starting in the edge quarter and dragging outward sets
                                    // b_drawflip, which ends the flip without turning. Example: a
                                    // 720 px view gives a left zone below 180 and a right zone
                                    // above 540.
                                    if (m_nTouchX < wight_x / 4 && diff_X >= 0) {
                                        b_drawflip = true;
                                        m_bPageFlip = false;
                                        mIsPageEffect = false;
                                    }
                                }
                                if (!mLeftToRight && mRightFlipping) {
                                    // 右から画面の1/4から右端をフリック
                                    if (m_nTouchX > wight_x / 4 * 3 && m_nTouchX <= wight_x && diff_X <= 0) {
                                        b_drawflip = true;
                                        m_bPageFlip = false;
                                        mIsPageEffect = false;
                                    }
                                } else if (mLeftToRight && !mRightFlipping) {
                                    // 左から画面の1/4の部分をフリック
                                    if (m_nTouchX < wight_x / 4 && diff_X >= 0) {
                                        b_drawflip = true;
                                        m_bPageFlip = false;
                                        mIsPageEffect = false;
                                    }
                                } else {
                                    // 右から画面の1/4から右端をフリック
                                    if (m_nTouchX > wight_x / 4 * 3 && m_nTouchX <= wight_x && diff_X <= 0) {
                                        b_drawflip = true;
                                        m_bPageFlip = false;
                                        mIsPageEffect = false;
                                    }
                                }

                                if (!b_drawflip) {
                                    // m_bPageFlip is still true here, so movePage turns the page
                                    // and returns without the normal animation; a failed move ends
                                    // the flip.
                                    if (!movePage(true, b_Next)) {
                                        m_bPageFlip = false;
                                    }
                                }
                            }
                            m_bFlippingFirstMove = false;
                        }
                        consume = false;
                    }
                } else {
                    consume = false;
                }
            } else if (m_charselect.bCharSelect(true, x, y) ){
                if( parentActivity.b_StartPoint || parentActivity.b_EndPoint){

                    if( parentActivity.b_StartPoint){
                        LogManager.log("Change Start!");
                        m_PointerInfo = m_charselect.changeCharsel(true,x,y);
                        if (m_PointerInfo != null){
                            parentActivity.markerInfotextview(true, m_PointerInfo.getSelect_string());
                            parentActivity.makericonupdate();
                        } else {
                            LogManager.log("m_PointerInfo is null.");
                            if (jniGetStatus() == XE_STATUS_CHAR_SELECT){
                                clearselctmode();
                            }
                            parentActivity.displayicon(false);
                        }
                    }

                    if( parentActivity.b_EndPoint) {
                        LogManager.log("Change End!");
                        m_PointerInfo = m_charselect.changeCharsel(false, x, y);
                        if (m_PointerInfo != null){
                            parentActivity.markerInfotextview(true, m_PointerInfo.getSelect_string());
                            parentActivity.makericonupdate();
                        } else {
                            LogManager.log("m_PointerInfo is null.");
                            if (jniGetStatus() == XE_STATUS_CHAR_SELECT){
                                clearselctmode();
                            }
                            parentActivity.displayicon(false);
                        }
                    }
                } else {
                    m_PointerInfo = jniMarkPointerMove(x, y);
                    if (m_PointerInfo != null){
                        parentActivity.markerInfotextview(true, m_PointerInfo.getSelect_string());
                        parentActivity.displayicon(true);
                    } else {
                        LogManager.log("m_PointerInfo is null.");
                        if (jniGetStatus() == XE_STATUS_CHAR_SELECT){
                            clearselctmode();
                        }
                        parentActivity.displayicon(false);
                    }
                }
                consume = true;
            } else {
                consume =false;
            }
        }
        touchManager.touchUnlock();

        LogManager.pop();
        mFirstOnMove = false;
        return consume;
    }

    @Override
    public boolean onFrick(MotionEvent e1, MotionEvent e2) {
        LogManager.push("XmdfView#onFrick()");
        // flickイベントの伝播
        boolean consume = false;

        if (jniGetStatus() != XE_STATUS_CHAR_SELECT && mstartingCompletion) {

            // Clears a flip flag left over from a drag that never started the animation.
            if (m_bPageFlip && !m_bNowFlippingAnimation && pageAnimeEvent == null) {
                if (!m_bFlippingFirstMove) {
                    m_bFlippingFirstMove = false;
                }
                m_bPageFlip = false;
            }

            // bookが開かれていない場合、またはアニメーション中はlock, tapを処理しない
            if(isBookOpened && !mIsPageEffect && !m_bNowFlippingAnimation) {
                // lock,pressを確認する
                if(touchManager.isLocked()) {
                    LogManager.log("Touch is locked.");
                    consume = true;
                } else {

                    LogManager.log("(" + e2.getX() + ", " + e2.getY() + ") => (" + e1.getX() + ", " + e1.getY() + ")");

                    // 目次表示時、またはアニメーション中はlock, tapを処理しない
                    if( !touchManager.isDisplayedMenuFrame() &&
                            !mIsPageEffect) {


                        LogManager.log("***** FrickEvent *****");
                    // A gesture the tracker does not treat as a flick is handled as a single tap
                    // on its start event.
                    if(!touchManager.isFrickWait()) {
                        // 静止後のタッチ処理（タップ処理）
                        onTapped(e1, 1);
                    } else {

                        // Flicks in bucket 0 or 2 turn pages only for animation types 1 and 2;
                        // bucket 2 goes back when mIsContentDirection is true and forward when it
                        // is false, and bucket 0 the reverse. Other buckets do nothing.
                        int dir = (moveDirDegree(e1, e2) + 45) / 90 % 4;
                        LogManager.log("mIsContentDirection is " + mIsContentDirection);
                        LogManager.log("dir is " + dir);
                        if (mAnimetype == 2 || mAnimetype == 1) {
                            if (dir == 2 && mIsContentDirection) {
                                if (isBookOpened && !mIsPageEffect
                                        && !parentActivity.isDisplayMenu()) {
                                    consume = movePage(true, false);
                                }
                            } else if (dir == 0 && mIsContentDirection) {
                                if (isBookOpened && !mIsPageEffect
                                        && !parentActivity.isDisplayMenu()) {
                                    consume = movePage(true, true);
                                }
                            } else if (dir == 2 && !mIsContentDirection) {
                                if (isBookOpened && !mIsPageEffect
                                        && !parentActivity.isDisplayMenu()) {
                                    consume = movePage(true, true);
                                }
                            } else if (dir == 0 && !mIsContentDirection) {
                                if (isBookOpened && !mIsPageEffect
                                        && !parentActivity.isDisplayMenu()) {
                                    consume = movePage(true, false);
                                }
                            }
                        }
                    }
                    }
                }
            } else {
                // While the book is not open or an animation runs, the flick is reported as
                // consumed.
                consume = true;
            }
        } else if(jniGetStatus() == XE_STATUS_CHAR_SELECT && !parentActivity.isDisplayMenu()){

            // Uses raw view coordinates, without the custom-size offset that onReleased applies.
            int x = (int) e1.getX();
            int y = (int) e1.getY();

            LogManager.log("CharSelect Release Start!");

            m_PointerInfo = jniMarkPointerRelease(x, y);
            if (m_PointerInfo != null){

                // Same empty-selection rule as onReleased: all-zero offsets with empty text leave
                // selection mode.
                if (m_PointerInfo.getFlowIndex() == 0 &&
                    m_PointerInfo.getStartOffset() == 0 &&
                    m_PointerInfo.getEndOffset() == 0 &&
                    m_PointerInfo.getSelect_string().equals("")){
                    parentActivity.b_StartPoint = false;
                    parentActivity.b_EndPoint   = false;
                    mIsFirstTouch               = false;
                    parentActivity.displayTextSelectionMenu(false,false);
                    parentActivity.displayicon(false);
                    clearselctmode();
                    consume = true;
                    return consume;
                }

                    parentActivity.markerInfotextview(true, m_PointerInfo.getSelect_string());
                    mIsFirstTouch = true;
                    parentActivity.displayTextSelectionMenu(true,true);

                    parentActivity.b_StartPoint = false;
                    parentActivity.b_EndPoint   = false;

            } else {
                LogManager.log("m_PointerInfo is null.");
                if (jniGetStatus() == XE_STATUS_CHAR_SELECT){
                    clearselctmode();
                }
                parentActivity.displayicon(false);
            }

        }

        LogManager.pop();
        return consume;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        boolean consume = false;
        if( jniGetStatus() != XE_STATUS_CHAR_SELECT ){
            if(isBookOpened && !mIsPageEffect && instance!=null) {
                if(touchManager == null) {
                    return false;
                }
                touchManager.clear();
                // displayedMenuFrame,PageAnimationを確認する
                if(touchManager.isDisplayedMenuFrame() || mIsPageEffect) {
                    return consume;
                }

                // イベントのアクションを判定
                int action = event.getAction();
                // A trackball click turns forward one page and closes the menu; a move shifts one
                // line along the axis that matches the text direction, but only when that axis is
                // the larger movement; other actions return false.
                if(action == MotionEvent.ACTION_UP) {
                    if(!movePage(true, true)) {
                        return consume;
                    }
                    parentActivity.displayMenu(false);
                } else if (action != MotionEvent.ACTION_MOVE) {
                    return consume;
                } else if(jniGetXmdfStringDir()) {
                    // 一行スクロールを伝播
                    if(!(Math.abs(event.getX()) > Math.abs(event.getY()))) {
                        return consume;
                    }
                    if (event.getX() > 0) {
                        movePage(false, true);
                    } else if (event.getX() < 0) {
                        movePage(false, false);
                    } else {
                        return consume;
                    }
                } else {
                    if(!(Math.abs(event.getY()) > Math.abs(event.getX()))) {
                        return consume;
                    }
                    if (event.getY() < 0) {
                        movePage(false, true);
                    } else if (event.getY() > 0) {
                        movePage(false, false);
                    } else {
                        return consume;
                    }
                }
            }
            // This line is also reached when the book is not open or an effect runs, so the event
            // is then reported as consumed.
            consume = true;
        }
        return consume;
    }

    /**
     * ページを移動する
     * @param z ページ単位で移動するか(false:行単位)
     * @param z1 次へ進むか
     * @return 移動した場合true
     */
    public boolean movePage(boolean z, boolean z1) {
        LogManager.push("XmdfView.movePage()");
        LogManager.log("(" + z + ", " + z1 + ")");
        boolean direction = jniGetXmdfStringDir();
        LogManager.log("direction = " + direction);
        boolean moved = false;
        // Reads the text direction from the engine before the instance check, so the native call
        // runs even when false is returned.
        if (instance == null) {
            return false;
        }
        // A drag flip may turn pages during a page effect; other moves are blocked then.
        if (mIsPageEffect && !m_bPageFlip) {
            LogManager.log("Now animation!");
        } else if (jniCheckTurnPage(z1)) {
            parentActivity.bookmarkImage(false);
            parentActivity.displayCommentIcon(false);
            // Comic flows turn the page and then move one line, with markers redrawn after each
            // step and no animation.
            if (jniIsComicFlow()) {
                jniTurnPage(z1, direction);
                LogManager.log(" call setMarkDraw. after jniTurnPage.");
                setMarkDraw();
                jniMoveLine(z1, direction);
                LogManager.log(" call setMarkDraw. after jniMoveLine.");
                setMarkDraw();
            } else if (z) {
                // The effect flag is set before turning so input is blocked, and any image decode
                // still running is stopped first.
                mIsPageEffect = true;
                if (jniActiveStatus()) {
                    LogManager.log("Stop DecodeImage");
                    jniStopDecode();
                }
                if (jniTurnPage(z1, direction)) {
                    LogManager.log(" call setMarkDraw. after jniTurnPage.");
                    setMarkDraw();
                    // During a drag flip the curl code draws the turn, so no page animation or
                    // indicator is started.
                    if (m_bPageFlip) {
                        LogManager.pop();
                        return true;
                    }
                    pageAnimation(z1, mIsContentDirection);
                    if (indicatorAnimeEvent == null) {
                        indicatorAnimeEvent = new IndicatorAnimationTask(this);
                    }
                    indicatorAnimeEvent.start(jniGetCurrentRate(), mIsContentDirection);
                } else {
                    // A failed turn clears the effect flag, yet moved still becomes true below:
                    // the result reflects jniCheckTurnPage, not jniTurnPage.
                    mIsPageEffect = false;
                }
            } else {
                // Line moves redraw markers and refresh both icons at once, since no animation
                // follows.
                jniMoveLine(z1, direction);
                LogManager.log(" call setMarkDraw. after jniMoveLine.");
                setMarkDraw();
                if (isBookMarkDisplay()) {
                    if (!parentActivity.isSearch()) {
                        parentActivity.bookmarkImage(true);
                        parentActivity.setBookmarkVisible(true);
                    }
                } else {
                    parentActivity.bookmarkImage(false);
                    parentActivity.setBookmarkVisible(false);
                }
                if (isMarkersDisplay()) {
                    if (!parentActivity.isSearch()) {
                        parentActivity.displayCommentIcon(true);
                    }
                } else {
                    parentActivity.displayCommentIcon(false);
                }
            }
            moved = true;
        }
        LogManager.pop();
        return moved;
    }

    public void drawPageFlipping(boolean bDraw) {
        LogManager.push("XmdfView#drawPageFlipping()");
        LogManager.error("FreeMemory = " + Runtime.getRuntime().freeMemory());
        LogManager.log("drawPageFlipping");
        if (!bSkipDraw) {
            // Canvasのロック(※null が返る事もあるため、nullチェックを行う)
            Canvas canvas = lockCanvas();
            if (canvas != null) {
                // Canvasの現在の状態を保存
                canvas.save();
                // Nothing but a canvas save and restore happens unless a flip is active; settings
                // are reloaded on every frame.
                if (m_bPageFlip) {
                    if(isCustomSize) {
                        canvas.drawColor(0xFF000000);
                    }

                    loadSetting();
                    if (setting.bgImage == SharedPreferenceDef.INVALID_BGIMAGE_INDEX) {
                        mDstColor = setting.bgColor & 0x00FFFFFF;
                    } else {
                        mDstColor = 0x00E0E0E0;
                    }

                    // 現在のページのエフェクトを描画
                    drawCurrent(canvas);
                    // 次のページのエフェクトを描画
                    drawNext(canvas, m_nFlipX);
                    drawCover(canvas, m_nFlipX, bDraw);
                }

                // Canvasの状態を復元
                canvas.restore();

                // Canvasを論理セッションから解放（同時に転送が行われる）
                unlockCanvas();
            }
        }
        // Cleared even when drawing was skipped.
        bWaitPageDraw = false;
        LogManager.pop();
    }

    private void drawCurrent(Canvas canvas) {
        LogManager.push("XmdfView#drawCurrent()");
        LogManager.log("mRightFlipping =" + mRightFlipping);
        LogManager.log("mLeftToRight =" + mLeftToRight);
        // Buffer 1 is used when mRightFlipping equals mLeftToRight, otherwise buffer 0; it is
        // drawn at (0,0) without the page offset.
        int src = 1;
        if (mRightFlipping) {
            if(!mLeftToRight) {
                src = 0;
            }
        } else {
            if(mLeftToRight) {
                src = 0;
            }
        }
        Bitmap tmpbitmap = getBuffer(src).getBitmap();
        canvas.drawBitmap(tmpbitmap, 0, 0, null);
        mPaint.reset();
        LogManager.pop();
    }

    private void drawNext(Canvas canvas,float leftx) {
        LogManager.push("XmdfView#drawNext()");
        int dir = 1;
        if (mRightFlipping) {
            dir = -1;
        }
        int reverse = 1;
        if (mUpperTouch) {
            reverse = -1;
        }
        float start = (mRightFlipping) ? 0 : mWidth;
        float top = (mUpperTouch) ? 0 : mHeight;
        float start_Y = (mUpperTouch) ? -mHeight / 2 : 0;

        // 2*mWidth/2 equals mWidth, so the angle falls by ANGLE degrees over a full page of fold.
        // Example: mWidth 720 and leftx 360 give -180 + 45 - 22.5 = -157.5 degrees, and ep_y =
        // tan(67.5 degrees) * 360, about 869.
        float cubic_angle = -180 + ANGLE - (ANGLE / (2 * mWidth / 2)) * leftx;
        float ep_x = (2 * start / 2.0F);
        float ep_y = (float) (Math.tan((leftx * ANGLE / (2 * mWidth / 2) + ANGLE) * (Math.PI / 180)) * leftx);

        mHX = ep_x;
        mHY = ep_y;
        // Rotates the strip beyond the fold around the fold point on the touched edge; dir and
        // reverse mirror the transform for right flips and upper touches.
        mMatrix.setTranslate((start - mHX - leftx) * dir + mPageLeft + dir, mHeight * reverse + mPageTop);
        mMatrix.postRotate(cubic_angle * dir * reverse, mPageLeft + (start - leftx)*dir , mPageTop+top);
        canvas.setMatrix(mMatrix);

        // REPLACE makes the rotated strip the whole clip; after going back to identity the page
        // rect is intersected, leaving strip and page.
        canvas.clipRect(0, start_Y, (2 * mWidth / 2), 2 * mHeight, Region.Op.REPLACE);
        Matrix m = new Matrix(mMatrix);
        mMatrix.setRotate(0.0f);
        canvas.setMatrix(mMatrix);
        canvas.clipRect(mPageRect,Region.Op.INTERSECT);

            // The other page is the buffer drawCurrent did not choose.
            int leftpage = 1;
            if (mRightFlipping) {
                if(mLeftToRight) {
                    leftpage = 0;
                }
            } else {
                if(!mLeftToRight) {
                    leftpage = 0;
                }
            }
            LogManager.log("mRightFlipping =" + mRightFlipping);
            LogManager.log("mLeftToRight =" + mLeftToRight);

            canvas.drawBitmap(getBuffer(leftpage).getBitmap(), mPageLeft, mPageTop, null);
        // Resets the clip to the page and brings back the rotated matrix so the shadow follows the
        // fold line.
        canvas.clipRect(mPageRect,Region.Op.REPLACE);
        canvas.setMatrix(m);
        canvas.clipRect(0, start_Y, (2 * mWidth / 2), 2 * mHeight, Region.Op.INTERSECT);
        // 影の幅を計算する
        float shade = 70 - (leftx > mWidth / 2 ? leftx * 70 : (mWidth - leftx) * 70) / (2 * mWidth / 2);
        shade = leftx * 20 / (2 * mWidth / 2) + shade;
        if (shade < 0) {
            if (shade < -XMDF_3D_SHADE_LENGTH) {
                shade = -XMDF_3D_SHADE_LENGTH;
            }
        } else if (shade > XMDF_3D_SHADE_LENGTH) {
            shade = XMDF_3D_SHADE_LENGTH;
        }

        getGraColor(48, 64, 255);
        // DST_OUT erases the page by the paint's alpha, so the gradient fades the page edge next
        // to the fold.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        int ccmd = (setting.bgImage == SharedPreferenceDef.INVALID_BGIMAGE_INDEX) ? setting.bgColor & 0x00FFFFFF : 0x00E0E0E0;
        Shader shader;
        if (mRightFlipping) {
            shader = new LinearGradient(0, 0, shade, 0,
                XMDF_3D_START_GRAD, ccmd, Shader.TileMode.CLAMP);
            mPaint.setShader(shader);
            mPaint.setDither(true);
            canvas.drawRect(
                0, start_Y,
                shade, mHeight * 3 / 2, mPaint);
        } else {
            shader = new LinearGradient((2 * mWidth / 2), 0, (2 * mWidth / 2) - shade, 0,
                XMDF_3D_START_GRAD , ccmd, Shader.TileMode.CLAMP);
            mPaint.setShader(shader);
            mPaint.setDither(true);
            canvas.drawRect((2 * mWidth / 2) - shade, start_Y,
                (2 * mWidth / 2), 2 * mHeight, mPaint);
        }
        mPaint.setShader(null);
        mPaint.reset();
        LogManager.pop();
    }


    private void drawCover(Canvas canvas, float leftx, boolean bPageDraw) {
        LogManager.push("XmdfView#drawCover()");
        int dir = 1;
        if (mRightFlipping) {
            dir = -1;
        }
        int reverse = 1;
        if (mUpperTouch) {
            reverse = -1;
        }

        float start = (mRightFlipping) ? 0 : mWidth;
        float local_top = (mUpperTouch) ? 2 * mWidth / 2 : 0;
        float start_Y = (mUpperTouch) ? 0 : mHeight;
        float edge_Y = (mUpperTouch) ? mHeight : 0;

        // The sheet rotates twice as fast as the revealed strip. Example: mWidth 720 and leftx 360
        // give -90 - 45 = -135 degrees.
        float cubic_angle = -90 - ANGLE / (2 * mWidth / 2) * leftx * 2;
        float fold_x = mHX - leftx * dir;

        mMatrix.setTranslate(mPageLeft + start - mHX * dir, mHeight * reverse + mPageTop);
        mMatrix.postRotate(cubic_angle * dir * reverse, mPageLeft + (start - leftx) * dir, mPageTop + start_Y);
        canvas.setMatrix(mMatrix);

        // The fold shadows are drawn before the sheet, so the sheet covers their inner part.
        drawCoverShader(canvas, leftx);

        Path path = new Path();

        path.moveTo(mHX, edge_Y);
        path.lineTo(fold_x, edge_Y);
        // The triangle reaches the fold height mHY when that stays within the page; otherwise the
        // far side is cut at the page edge, with d scaling the fold line to where it meets
        // start_Y.
        if ((!mUpperTouch) && mHY * reverse + edge_Y <= start_Y ||
            mUpperTouch && mHY * reverse + edge_Y > start_Y   ) {
            path.lineTo(mHX, mHY * reverse + edge_Y);
        } else {
            // 折り返しが端を越える場合は端で切る
            float d = (start_Y - edge_Y) / -(mHY * reverse);
            path.lineTo((fold_x - mHX) * d + fold_x, start_Y);
            path.lineTo(mHX, start_Y);
        }
        canvas.clipPath(path, Region.Op.REPLACE);
        loadSetting();

        // The back of the sheet is filled opaque in the background colour, or light grey when a
        // background image is set.
        if (setting.bgImage == SharedPreferenceDef.INVALID_BGIMAGE_INDEX) {
            mPaint.setColor(setting.bgColor);
            mPaint.setAlpha(255);
        } else {
            mPaint.setARGB(255,224,224,224);
        }
        canvas.drawPath(path, mPaint);

        mPaint.setDither(true);
        if (mInverseBeforePage) {
            if(bPageDraw) {
            // Rotating 180 degrees and flipping x mirrors the page image on the back of the sheet;
            // the reverse steps afterwards undo it before the shadow transform.
            canvas.rotate(180F, mWidth / 2, mHeight / 2);
            canvas.scale(-1F, 1F);

            int leftpage = 1;
            if (mRightFlipping) {
                if(!mLeftToRight) {
                    leftpage = 0;
                }
            } else {
                if(mLeftToRight) {
                    leftpage = 0;
                }
            }
            LogManager.log("mRightFlipping =" + mRightFlipping);
            LogManager.log("mLeftToRight =" + mLeftToRight);
            BitmapDrawable bd = new BitmapDrawable(getBuffer(leftpage).getBitmap());
            // Bounds in negative x put the mirrored image inside the flipped coordinate space; the
            // size comes from buffer 1's bitmap.
            bd.setBounds(-getBuffer(1).getBitmap().getWidth(), 0, 0,
                getBuffer(1).getBitmap().getHeight());

            // 透明度を設定する
            int watermarkAlpha = FLIP_WOTERMARK_ALPHA;
            bd.setAlpha(watermarkAlpha);
            bd.draw(canvas);
            canvas.scale(-1F, 1F);
            canvas.rotate(-180F, mWidth / 2, mHeight / 2);
            }
        } else {
            mPaint.setColor(Color.BLACK);
            canvas.drawRect(0, 0, mWidth, mHeight, mPaint);
            mPaint.reset();

            mPaint.setDither(true);
        }

        mPaint.setAntiAlias(true);
        // The gradient under the curled edge follows the fold angle, offset 5 px toward the page.
        float copyangle = -225 - (ANGLE / (2 * mWidth / 2)) * leftx;
        mMatrix.setTranslate((mPageLeft + mWidth) - (mHeight * 2) - leftx * dir, mHeight * reverse + mPageTop - reverse * 5);
        mMatrix.postRotate(copyangle * dir * reverse, mPageLeft + (start - leftx) * dir, mPageTop + start_Y);
        canvas.setMatrix(mMatrix);
        Shader s;
        if (mInverseBeforePage) {
            getGraColor(96, 128, 255);
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            // In mirrored mode the edge fades over GRADATION_START pixels from the start colour to
            // mDstColor; otherwise a grey ramp from getGraColor is spread evenly along the same
            // span.
            s = new LinearGradient(0, edge_Y, 0, GRADATION_START * reverse + edge_Y, XMDF_3D_START_GRAD, mDstColor, Shader.TileMode.CLAMP);

        } else {
            int[] gra_pop = getGraColor(96, 0, 255);
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            s = new LinearGradient(0, edge_Y, 0, GRADATION_START * reverse + edge_Y,
                gra_pop, null, Shader.TileMode.CLAMP);
        }
        mPaint.setDither(true);
        mPaint.setShader(s);
        // Rectangles are oversized relative to the page, so the gradient covers the whole sheet
        // edge after rotation.
        if (mRightFlipping) {
            if (mHeight < getHeight()) {
                canvas.drawRect(-mHeight * 2, -local_top, mHeight * 4, 2 * mWidth / 2 + local_top, mPaint);
            } else {
                canvas.drawRect(0, local_top - 1.5f * reverse,
                                mHeight * 3, 2 * mWidth / 2 + local_top, mPaint);
            }
        } else {
            if (mHeight < getHeight()) {
                canvas.drawRect(0, -local_top,mHeight * 2, 2 * mWidth / 2 + local_top, mPaint);
            } else {
                canvas.drawRect(0, local_top,
                    mHeight * 2, 2 * mWidth / 2 + local_top, mPaint);
            }
        }
        mPaint.setShader(null);
        mPaint.reset();
        LogManager.pop();
    }

    private void drawCoverShader(Canvas canvas, float leftx) {
        LogManager.push("XmdfView#drawCoverShader()");
        int dir = 1;
        if (mRightFlipping) {
            dir = -1;
        }
        int reverse = 1;
        if (mUpperTouch) {
            reverse = -1;
        }

        float local_top = (mUpperTouch) ? mHeight : 0;
        float fold_x = mHX - leftx * dir;

        // 影の幅(最大XMDF_3D_SHADE_LENGTH)
        float shade = 0.1f * leftx;
        float copy = dir * shade;
        if (leftx < 0) {
            if (shade < -XMDF_3D_SHADE_LENGTH) {
                copy = dir * -XMDF_3D_SHADE_LENGTH;
            }
        } else {
            if (shade > XMDF_3D_SHADE_LENGTH) {
                copy = dir * XMDF_3D_SHADE_LENGTH;
            }
        }

        float maxc = Math.abs(copy) * -1;
        mPaint.setDither(true);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        int ccmd = (setting.bgImage == SharedPreferenceDef.INVALID_BGIMAGE_INDEX) ? setting.bgColor & 0x00FFFFFF : 0x00E0E0E0;

        Shader s;
        Matrix m = new Matrix();
        m.setRotate(0F);
        // Each shadow resets the clip to the page rect in identity space before going back to the
        // curl matrix, so the two shadows do not clip each other.
        canvas.setMatrix(m);
        canvas.clipRect(mPageRect,Region.Op.REPLACE);
        canvas.setMatrix(mMatrix);


        // 垂直方向の影
        Path path = new Path();
        // A band along the fold edge from the corner to the fold height, with its gradient running
        // across the band.
        path.moveTo(mHX, local_top);
        path.lineTo(mHX, mHY * reverse + local_top);
        path.lineTo(mHX + copy, (mHY - maxc + 10) * reverse + local_top);
        float bottom_Y = maxc * reverse + local_top;
        path.lineTo(mHX + copy, bottom_Y);
        s = new LinearGradient(mHX, (mHY - maxc) * reverse + local_top,
                  mHX + copy, (mHY - maxc) * reverse + local_top,
                  XMDF_3D_START_GRAD, ccmd, Shader.TileMode.CLAMP);
        mPaint.setShader(s);
        canvas.clipPath(path, Region.Op.INTERSECT);
        canvas.drawPath(path, mPaint);

        // 水平方向の影
        mPaint.setShader(null);
        m.setRotate(0F);
        canvas.setMatrix(m);
        canvas.clipRect(mPageRect,Region.Op.REPLACE);
        canvas.setMatrix(mMatrix);
        // A band along the page edge between the corner and the fold, with its gradient running
        // toward the page.
        path = new Path();

        path.moveTo(mHX, local_top);
        path.lineTo(fold_x, local_top);
        path.lineTo(fold_x - copy, bottom_Y);
        path.lineTo(mHX + copy, bottom_Y);

        s = new LinearGradient(fold_x - copy, local_top,
            fold_x - copy, bottom_Y,
            XMDF_3D_START_GRAD, ccmd, Shader.TileMode.CLAMP);

        mPaint.setShader(s);
        canvas.clipPath(path, Region.Op.INTERSECT);
        canvas.drawPath(path, mPaint);

        mPaint.setShader(null);
        mPaint.reset();
        LogManager.pop();
    }

    private int[] getGraColor(int mDstSHADELENGTH, int sImg, int dImg) {
        // 差分値 
        int tmpval = Math.abs(dImg - sImg);
        // Builds |dImg - sImg| colours: grey rising by 1 from sImg, and alpha starting at
        // mDstSHADELENGTH and dropping by 1 every round(count/alpha) entries, never below 1.
        // Example (96, 0, 255): 255 entries, alpha falls every 3 entries and ends at 12; equal
        // inputs give an empty array.
        int[] gra_pop = new int[tmpval];
        // 輝度の計算
        int tmp = Math.round((float) tmpval / mDstSHADELENGTH);
        int sty = sImg;
        int sub = 0; // 表示用サブカウンタ
        for (int i = 0; i < tmpval; i++) {
            if (sub == tmp) {
                if (--mDstSHADELENGTH <= 1) {
                    mDstSHADELENGTH = 1;
                }
                sub = 0; // リセット
            }
            sub++;
            gra_pop[i] = Color.argb(mDstSHADELENGTH, sty, sty, sty);
            sty++;
        }
        return gra_pop;
    }

    public boolean isMarkReSelectEndPot(){
        LogManager.push("XmdfView#isMarkReSelectEndPot()");
        boolean result = false;
        if((m_reSelectMarkInfo != null) && (m_PointerInfo != null)) {
            // True when the start moved but the end stayed put, compared with the marker being
            // edited.
            if(((m_reSelectMarkInfo.getStartOffset() != m_PointerInfo.getStartOffset()))
                    && (m_reSelectMarkInfo.getEndOffset() == m_PointerInfo.getEndOffset())) {
            result = true;
        }
        }
        LogManager.pop();
        return result;
    }
    public boolean isMarkReSelectStartPot(){
        LogManager.push("XmdfView#isMarkReSelectStartPot()");
        boolean result = false;
        if((m_reSelectMarkInfo != null) && (m_PointerInfo != null)) {
            // True when the start stayed put but the end moved.
            if(((m_reSelectMarkInfo.getStartOffset() == m_PointerInfo.getStartOffset()))
                    && (m_reSelectMarkInfo.getEndOffset() != m_PointerInfo.getEndOffset())) {
            result = true;
        }
        }
        LogManager.pop();
        return result;
    }
    
    public boolean isMarkReSelectStartEndPot(){
        LogManager.push("XmdfView#isMarkReSelectEndPot()");
                boolean result = false;
                if((m_reSelectMarkInfo != null) && (m_PointerInfo != null)) {
                // True when both ends moved away from the marker being edited.
                if(((m_reSelectMarkInfo.getStartOffset() != m_PointerInfo.getStartOffset()))
                        && (m_reSelectMarkInfo.getEndOffset() != m_PointerInfo.getEndOffset())) {
                    result = true;
            }
                }
                LogManager.pop();
                return result;
    }
    
    public boolean isMarkinfo(){
        LogManager.push("XmdfView#isMarkinfo()");
        boolean result = false;
        if(m_MarkInfo != null) {
            // A MarkInfo whose numbers are all zero and whose marker text is empty counts as no
            // marker, the same empty pattern used for an empty selection.
            if((m_MarkInfo.getFlowIndex()  != 0) || 
               (m_MarkInfo.getStartOffset()!= 0) || 
               (m_MarkInfo.getEndOffset()  != 0) ||
               (!m_MarkInfo.getMarker().equals("")) || 
               (m_MarkInfo.getPosition()!=0)) {
                result =true;
            }
        }
        LogManager.pop();
        return result;
    }
    
    public boolean isMarkReSelect(){
        LogManager.push("XmdfView#isMarkReSelect()");
        boolean result = false;
        if(m_reSelectMarkInfo != null) {
            // Same empty-marker rule, applied to the marker being edited.
            if((m_reSelectMarkInfo.getFlowIndex()  != 0) || 
               (m_reSelectMarkInfo.getStartOffset()!= 0) || 
               (m_reSelectMarkInfo.getEndOffset()  != 0) ||
                (!m_reSelectMarkInfo.getMarker().equals("")) || 
                (m_reSelectMarkInfo.getPosition()!=0)) {
                result =true;
            }
        }
        LogManager.pop();
        return result;
    }

    public void createmarkdraw(long flowindex,long start,long end){
        LogManager.push("XmdfView#createmarkdraw()");

        jniCreateMarkdraw(flowindex,start,end);

        LogManager.pop();
    }

    
    public void setmarkcolor(int r,int g,int b){
        LogManager.push("XmdfView#setmarkcolor()");
        
        jniSetmarkColor(r, g, b);
        
        LogManager.pop();
    }

    public void clearselctmode(){
        LogManager.push("XmdfView#clearselctmode()");
        // Selection state is dropped in the view, the activity and the engine, then markers are
        // redrawn because clearing the selection repaints the page.
        m_PointerInfo = null;
        parentActivity.markerInfotextview(false, "");
        jniClearcharsel();
        LogManager.log(" call setMarkDraw. after jniClearcharsel.");
        setMarkDraw();
        LogManager.pop();
    }

    public boolean clearselct(){
        
        LogManager.push("XmdfView#clearselct()");

        boolean ret = false;

        // Refuses while a handle is held, so a press on a handle keeps the selection.
        if( parentActivity.b_StartPoint || parentActivity.b_EndPoint){
            ret = false;
        } else {
            parentActivity.displayTextSelectionMenu(false, false);
            parentActivity.displayicon(false);
            parentActivity.b_StartPoint = false;
            parentActivity.b_EndPoint   = false;
            clearselctmode();
            ret = true;
        }

        LogManager.pop();

        return ret;
    }

    /**
     * マーカー情報を作成する
     */
    public boolean markcreate(long flowindex, long start, long end, int iconIndex) {
        LogManager.push("XmdfView#markcreate()");
        MarkInfo info = jniMarkCreate(flowindex, start, end);
        boolean result;
        // A marker with empty text is rejected; on success the icon index is stored on the object
        // that is now m_MarkInfo.
        if (info != null && !info.getMarker().equals("")) {
            m_MarkInfo = info;
            info.setMarkicon_index(iconIndex);
            result = true;
        } else {
            result = false;
        }
        LogManager.pop();
        return result;
    }

    /**
     * マーカー情報を読み込む
     */
    public boolean loadmark() {
        LogManager.push("XmdfView#loadmark()");
        // Replaces the stream and list with what is on disk, and drops the sorted cache.
        m_MarkerFileStream = new MarkerFileStream(contentsPath);
        LogManager.log("m_MarkerFileStream" + m_MarkerFileStream);
        m_MarkerFileStream.loadMarkers(contentsPath);
        MarkInfos = m_MarkerFileStream.getMarkerInfos();
        boolean result = MarkInfos != null;
        clearSortMarks();
        LogManager.pop();
        return result;
    }

    public void clearSortMarks() {
        if (sortMarkInfos != null) {
            sortMarkInfos.clear();
        }
        sortMarkInfos = null;
    }

    /**
     * ソート済みのマーカー情報を返す
     */
    public ArrayList getSortMarkInfo() {
        if (MarkInfos != null && MarkInfos.size() > 0) {
            // The sorted copy is rebuilt only when missing or empty; null is returned when no
            // markers are loaded.
            if (sortMarkInfos == null || sortMarkInfos.size() <= 0) {
                MarkInfo[] infos = (MarkInfo[]) MarkInfos.toArray(new MarkInfo[0]);
                Arrays.sort(infos, new MarkInfoComparator(this));
                sortMarkInfos = new ArrayList<>(Arrays.asList(infos));
            }
            return sortMarkInfos;
        }
        return null;
    }

    public void markDateClear(){
        
        LogManager.push("XmdfView#markDateClear()");
        
        // Reloads the file and removes the first entry whose flowIndex, start and end equal the
        // original of the edited marker, then saves even when nothing matched.
        m_MarkerFileStream = new MarkerFileStream(contentsPath);
        m_MarkerFileStream.loadMarkers(contentsPath);
        MarkInfos  = m_MarkerFileStream.getMarkerInfos();
        
        if(isMarkReSelect()){
            for (int i = 0; i < MarkInfos.size(); i++) {
                MarkInfo markinfo_s = (MarkInfo) MarkInfos.get(i);
                if(markinfo_s.getFlowIndex() == m_reSelectMarkInfo.getFlowIndex() &&
                   markinfo_s.getStartOffset() == m_reSelectMarkInfo.getStartOffset() &&
                   markinfo_s.getEndOffset() == m_reSelectMarkInfo.getEndOffset()){
                    m_MarkerFileStream.removeMarker(i);
                    break;
                }

          }
        }
        m_MarkerFileStream.saveMarkers(contentsPath);
        clearSortMarks();
        LogManager.pop();
    }

    public void markdelete(){
        
        LogManager.push("XmdfView#markdelete()");
        
        if(isMarkinfo()){
            
            // The highlight is removed from the screen before the file entry is found and deleted;
            // only the first matching entry is removed and its removal is reported to SyncManager.
            jniMarkClear(m_MarkInfo.getflowID(), m_MarkInfo.getFlowIndex(), m_MarkInfo.getStartOffset(),m_MarkInfo.getEndOffset(),m_MarkInfo.getMarker(),m_MarkInfo.getPosition(),m_MarkInfo.getMarkColorR(),m_MarkInfo.getMarkColorG(),m_MarkInfo.getMarkColorB());
            
            m_MarkerFileStream = new MarkerFileStream(contentsPath);
            m_MarkerFileStream.loadMarkers(contentsPath);
            MarkInfos  = m_MarkerFileStream.getMarkerInfos();
            for (int i = 0; i < MarkInfos.size(); i++) {
                MarkInfo markinfo_s = (MarkInfo) MarkInfos.get(i);
                if(markinfo_s.getFlowIndex() == m_MarkInfo.getFlowIndex() &&
                        markinfo_s.getStartOffset() == m_MarkInfo.getStartOffset() &&
                        markinfo_s.getEndOffset() == m_MarkInfo.getEndOffset()){
                    m_MarkerFileStream.removeMarker(i);
                    SyncManager.removeSyncMarkInfo(markinfo_s);
                    if(!SyncManager.mError){
                        LastErrorManager.setLastError(LastErrorManager.KIND_VIEWER, LastErrorManager.LEGACY_XMDF_VIEW_JAVA, 10);
                        mErrorType = XMDF_EXEC_ERROR_SYNC;
                        parentActivity.errorFinish(mErrorType);
                    }
                    break;
                }

          }

            m_MarkerFileStream.saveMarkers(contentsPath);

        }
        // Runs whether or not a marker was deleted, then refreshes the comment icon for the new
        // page state.
        clearselctmode();
        if(isMarkersDisplay() && parentActivity.state == StateType.STATE_NONE){
            if (!parentActivity.isSearch()) {
                parentActivity.displayCommentIcon(true);
            }
        } else {
            parentActivity.displayCommentIcon(false);
        }
        clearSortMarks();

        LogManager.pop();
    }

    public void marksave(){
        
        LogManager.push("XmdfView#marksave()");
        if(m_MarkInfo != null){
            // Reloads the marker list so the new entry is appended to the current file contents.
            loadmark();
            String markdate  = null;
            // An edit updates the sync record for the original marker; a new marker adds one.
            // Either returns the date stored on the marker.
            if(isMarkReSelect()) {
                markdate  = SyncManager.updateSyncMarkInfo(m_MarkInfo, m_reSelectMarkInfo);
            } else {
                markdate  = SyncManager.addSyncMarkInfo(m_MarkInfo);
            }
            if(!SyncManager.mError){
                LastErrorManager.setLastError(LastErrorManager.KIND_VIEWER, LastErrorManager.LEGACY_XMDF_VIEW_JAVA, 9);
                mErrorType = XMDF_EXEC_ERROR_SYNC;
                parentActivity.errorFinish(mErrorType);
            }
            // For an edit, markDateClear reloads the list without the old entry, so the edited
            // marker replaces it rather than adding a duplicate.
            if(m_reSelectMarkInfo!= null){
                markDateClear();
            }
            m_MarkInfo.setMark_date(markdate);
            MarkInfos.add(m_MarkInfo);
            m_MarkerFileStream.setMarkerInfos(MarkInfos);
            m_MarkerFileStream.saveMarkers(contentsPath);
            clearSortMarks();
        }
        LogManager.pop();
        
    }
    
    // ライブラリの初期化処理
    // @return 初期化処理成功の場合はtrue、失敗の場合はfalse
    public boolean xmdfInitialize() {
        LogManager.push("XmdfView#xmdfInitialize()");
        boolean result = true;
        // Does nothing when already initialized; the thrown Throwable only jumps to the shared
        // failure path, which records error detail 4.
        if(!isInitialized) {
            try {
                // ライブラリの全体初期化を実行する
                if(!jniInitializeAll()) {
                    throw new Throwable("Xmdf InitializeAll is failed.");
                }
                // ライブラリの個別初期化を実行する
                if(!jniInitialize()) {
                    throw new Throwable("Xmdf initialize is failed.");
                }
            } catch(Throwable e) {
                // 内部エラーの設定
                LastErrorManager.setLastError(LastErrorManager.KIND_VIEWER, LastErrorManager.LEGACY_XMDF_VIEW_JAVA, 4);
                // ログ出力
                LogManager.error("error : " + e);
                //Initializeを失敗とする
                result = false;
            }
        }
        // isInitialized takes the result, so a failed attempt can be retried on the next run().
        isInitialized = result;
        LogManager.pop();
        return isInitialized;
    }

    // ライブラリの終了処理
    public void xmdfFinalize() {
        LogManager.push("XmdfView#xmdfFinalize()");

        // 全体初期化・解放が実行されている場合のみ実行
        if(isInitialized) {
            // ライブラリの個別解放処理
            jniFinalize();

            // ライブラリの全体解放処理
            jniFinalizeAll();
        }
        // isInitializedは解放自体が成功しても失敗しても無効化
        isInitialized = false;
        LogManager.pop();
    }
    
    public void xmdfGetSimpleBookInfo() {
        if(bookInfo ==null){
            jniGetSimpleBookinfo(contentsPath);
        }
    }
    
    /**
     * コンテントを開く
     *
     * @return コンテントを開いたらTrue、失敗したらFalse
     *
     */
    public boolean xmdfBookOpen(BookmarkInfo target){
        LogManager.push("XmdfView#xmdfBookOpen()");

        // 【ローカル変数宣言部】-----------------------------------------
        int             nEngineErrorCode  = 0;              // エンジンからのエラーコード
        String        imagePath   = null;                 // 背景画像ファイルパス
        int             flowID            = 0;
        int             offsetPos         = 0;
        int      secDirStartPos    = 0;
        int  secClippingOffset = 0;
        boolean         bRet              = false;

        xmdfGetSimpleBookInfo();

        // Without book info the open fails with XMDF_EXEC_ERROR_NOTFOUND.
        if(bookInfo ==null){
            LastErrorManager.setLastError(LastErrorManager.KIND_VIEWER, LastErrorManager.LEGACY_XMDF_VIEW_JAVA, 5);
            LogManager.error("Can't get SimpleBookInfo." );
            mErrorType = XMDF_EXEC_ERROR_NOTFOUND;
        } else {          
            // Both orientations too small for the content gives XMDF_EXEC_ERROR_DISPLAY_SIZE.
            if((!bOrientationVerticalEnabled)&&(!bOrientationHorizontalEnabled))
            {
                LastErrorManager.setLastError(LastErrorManager.KIND_VIEWER, LastErrorManager.LEGACY_XMDF_VIEW_JAVA, 6);
                LogManager.error("Can't open contents.(content draw size > display size." );
                mErrorType = XMDF_EXEC_ERROR_DISPLAY_SIZE;
            } else {
                // Bookmark
                sBookmark bookmarks = new sBookmark(contentsPath);
                bookmarks.loadBookmarks(contentsPath);

                String fontname = getFontFile();
                // An empty font path is treated like a missing one.
                if (fontname == null || fontname.length() == 0) {
                    fontname = null;
                }
                DependManager.instance().setFont(fontname);
                PreviewHolder.setFont(fontname);
                boolean bRuby = setting.ruby;
                int fontSize = setting.fontSize;
                // The line spacing argument of jniBookOpen comes from setting.lineHeight.
                int nRubySize = setting.lineHeight ;
                // A background image is used only when DataManager could prepare it for this view
                // size; otherwise null is passed.
                if (DataManager.publishBgImage(
                        parentActivity,
                        setting.bgImage,
                        setting.orientation,
                        getViewWidth(),
                        getViewHeight())) {
                    imagePath = DataManager.
                             getPublishBgImagePath(parentActivity, setting.bgImage);
                }
                LogManager.log("imagePath = " + imagePath);
                
                // Without a target the engine opens at flow 0 and offset 0.
                if(target != null){
                    flowID     =  (int) target.flowID;
                    offsetPos  =  (int) target.offset;
                    secDirStartPos = target.secDirStartPos;
                    secClippingOffset = target.secClippingOffset;                    
                }
                
                LogManager.log("filePath = " + contentsPath);
                // When setting.orientation is false, each margin gets 3 extra pixels (top 10
                // becomes 13); otherwise margins are passed unchanged.
                if(!setting.orientation) {
                    int suppressOffset = 3;
                    int optionFlag     = 0;
                    nEngineErrorCode =  jniBookOpen(// フルパスファイル名
                                                    contentsPath,
                                                    // ビューの表示座標
                                                    0, 0,
                                                    // ビューの幅と高さ
                                                    isCustomSize ? contentsWidth : getViewWidth(), isCustomSize ? contentsHeight : getViewHeight(),
                                                    // 縦書き判定
                                                    setting.direction,
                                                    // ポイントサイズ
                                                    fontSize,
                                                    // 行送り
                                                    nRubySize,
                                                    // 文字間隔
                                                    setting.letterSpace,
                                                    // マージン
                                                    setting.topMargin+ suppressOffset,
                                                    setting.bottomMargin + suppressOffset,
                                                    setting.leftMargin + suppressOffset,
                                                    setting.rightMargin + suppressOffset,
                                                    // フォント名
                                                    fontname,
                                                    // ルビ表示判定
                                                    bRuby,
                                                    // フォントカラー
                                                    setting.fgColor,
                                                    // 背景色
                                                    setting.bgColor,
                                                    // 背景画像ファイルフルパス
                                                    imagePath,
                                                    // ブックマーク位置
                                                    flowID,
                                                    offsetPos,
                                                    secDirStartPos,
                                                    secClippingOffset,
                                                    optionFlag);

                    // エンジンからのエラーをアクティビティ側にも通知
                    mErrorType = nEngineErrorCode;
                    // A non-zero engine code stays in mErrorType and the open fails; success sets
                    // mErrorType to 0.
                    if (nEngineErrorCode != 0) {
                        LastErrorManager.setLastError(LastErrorManager.KIND_ENGINE, LastErrorManager.LEGACY_XMDF_VIEW_JAVA, 7, nEngineErrorCode);
                        LogManager.error("OpenBook command is failed.\u3000Error Type " + mErrorType + "." );
                    } else {
                        bRet = true;
                    }


                } else {
                    int suppressOffset = 0;
                        int optionFlag     = 0;
                        nEngineErrorCode =  jniBookOpen(// フルパスファイル名
                                                    contentsPath,
                                                    // ビューの表示座標
                                                    0, 0,
                                                    // ビューの幅と高さ
                                                    isCustomSize ? contentsWidth : getViewWidth(), isCustomSize ? contentsHeight : getViewHeight(),
                                                    // 縦書き判定
                                                    setting.direction,
                                                    // ポイントサイズ
                                                    fontSize,
                                                    // 行送り
                                                    nRubySize,
                                                    // 文字間隔
                                                    setting.letterSpace,
                                                    // マージン
                                                    setting.topMargin+ suppressOffset,
                                                    setting.bottomMargin + suppressOffset,
                                                    setting.leftMargin + suppressOffset,
                                                    setting.rightMargin + suppressOffset,
                                                    // フォント名
                                                    fontname,
                                                    // ルビ表示判定
                                                    bRuby,
                                                    // フォントカラー
                                                    setting.fgColor,
                                                    // 背景色
                                                    setting.bgColor,
                                                    // 背景画像ファイルフルパス
                                                    imagePath,
                                                    // ブックマーク位置
                                                    flowID,
                                                    offsetPos,
                                                    secDirStartPos,
                                                    secClippingOffset,
                                                    optionFlag);
                        // エンジンからのエラーをアクティビティ側にも通知
                        mErrorType = nEngineErrorCode;
                        if (nEngineErrorCode != 0) {
                            LastErrorManager.setLastError(LastErrorManager.KIND_ENGINE, LastErrorManager.LEGACY_XMDF_VIEW_JAVA, 8, nEngineErrorCode);
                            LogManager.error("OpenBook command is failed.\u3000Error Type " + mErrorType + "." );
                        } else {

                            bRet = true;
                        }

                }
                LogManager.log(" call setMarkDraw. after jniBookOpen.");
                // Markers are redrawn whether or not the open succeeded.
                setMarkDraw();

            }
        }

        LogManager.pop();

        return bRet;
    }

    public void bookInfoCallback(String title,String companyname,String type,int contentWidth, int contentHeight) {
        LogManager.push("XmdfView#setWindowSizeCallback()");
        
        LogManager.log("viewWidth"+parentActivity.absDisplayWidth +", viewHeight" + parentActivity.absDisplayHeight + ", contentWidth = " + contentWidth + ", contentHeight = " + contentHeight);
        if (bookInfo == null) {
            bookInfo = new BookInfo(this);
        }

        this.contentsWidth  = contentWidth;
        this.contentsHeight = contentHeight;
        // A zero width or height means the content follows the view size, so no centring is done.
        if (contentWidth == 0 || contentHeight == 0) {
            this.isCustomSize = false;
        } else {
            this.isCustomSize = true;
        }
        
        bOrientationVerticalEnabled   = true; // 縦表示に対応しているかのフラグ
        bOrientationHorizontalEnabled = true; // 横表示に対応しているかのフラグ

        // Upright needs the content to fit the absolute display size; sideways needs it to fit
        // with width and height swapped. Example: display 720x1280 and content 800x600: upright
        // fails (800 > 720) and sideways fits.
        if (contentsWidth > parentActivity.absDisplayWidth || contentsHeight > parentActivity.absDisplayHeight) {// 縦表示が出来るか
            bOrientationVerticalEnabled = false;
        }
        if (contentsWidth > parentActivity.absDisplayHeight || contentsHeight > parentActivity.absDisplayWidth) {// 横表示が出来るか
            bOrientationHorizontalEnabled = false;
        }
        
        parentActivity.getBookInfoFromBookShelf();

        LogManager.pop();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogManager.push("XmdfView#surfaceChanged()");
        LogManager.error("width(" + width + ") height(" + height + ") format(" + format + ")");
        super.surfaceChanged(holder, format, width, height);
        // The buffers are in place after the superclass call, so the engine is bound to buffer 0
        // here.
        DependManager.instance().setDispSize(getViewWidth(),getViewHeight());
        // バッファの作成
        jniInitializeObject(getBuffer(0), this);
        
        // Runnableを登録し直す
        removeCallbacks(this);
        // Removing first leaves one pending run(), 50 ms after the latest surface change.
        postDelayed(this, 50);

        LogManager.pop();
    }

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void suspend() {
        super.suspend();


        // A flip cut off by suspension must not block input after resuming.
        m_bPageFlip = false;
        m_bNowFlippingAnimation = false;

        // 登録済みのRunnableを解除する
        removeCallbacks(this);
        
        if(touchManager != null) {
            removeCallbacks(touchManager);
        }

        if (indicatorAnimeEvent != null) {
            // インジケータの停止処理
            removeCallbacks(indicatorAnimeEvent);
            indicatorAnimeEvent.stop();
            indicatorAnimeEvent = null;
        }
        
        if (indicatorCallback != null) {
            // インジケータ更新の停止処理
            removeCallbacks(indicatorCallback);
        }
        if (soundPlayEvent != null) {
            // サウンドの停止処理
            removeCallbacks(soundPlayEvent);
        }
        if (moviePlayEvent != null) {
            // ムービーの停止処理
            removeCallbacks(moviePlayEvent);
        }
        if (backlightControlEvent != null) {
            // バックライトの停止処理
            removeCallbacks(backlightControlEvent);
        }
    }

    @Override
    public void run() {
        LogManager.push("XmdfView#run()");

        // PPathパラメータ再解釈
        ResetContentPath();

        if (isInitialized && isBookOpened) {
            // リジューム再開始時は直前に表示していた状態を再現するための処理

            boolean fullScreen = getViewHeight() == parentActivity.currentDisplayHeight ? true : false;
            LogManager.log("viewHeight= " + getViewHeight() + " currentDisplayHeight="+parentActivity.currentDisplayHeight);
            boolean vertical = parentActivity.currentDisplayHeight == parentActivity.absDisplayHeight ? true : false;
            boolean render = setting.orientation;
            // When only one orientation fits, that one is rendered whatever the setting says.
            if (!bOrientationVerticalEnabled || !bOrientationHorizontalEnabled) {
                render = bOrientationVerticalEnabled;
            }

            this.jniSetBuffer();
            
            // A redraw-only resume skips resizing and settings.
            if(bSkipResetting) {
                jniBookRedraw();
                LogManager.log(" call setMarkDraw. after jniBookRedraw.");
                setMarkDraw();
            } else {
            LogManager.log("setting.statusBar=" + setting.statusBar
                    + ", isFullScreen=" + fullScreen
                    + ", setting.orientation=" + setting.orientation
                    + ", isVertical=" +vertical);
            
            // スクリーン設定かつ表示設定の判定
            if (setting.statusBar != fullScreen && render == vertical) {

                    bSkipDraw = true;
                    
                    if(!isCustomSize) {
                        // ビューのサイズを設定
                        jniSetWindowRect(0, 0, getViewWidth(), getViewHeight());
                        LogManager.log(" call setMarkDraw. after jniSetWindowRect.");
                        setMarkDraw();
                    }
                    bSkipDraw = false;

                    setCharInfo();
                    // 方向判定
                    setContentDirection();

            } else {
                Canvas canvas = lockCanvas();
                if (canvas != null) {
                    canvas.drawColor(0xFF000000);
                    unlockCanvas();
                }
            }
            }
            bSkipResetting = false;

        } else {
            
                // Initializes the engine and, if no book is open yet, opens it once.
                if (xmdfInitialize()) {
                    if (!isBookOpened) {
                        // 通常の起動時に必要な処理
                        
                        if(!isContinue) {
                          // Drawing stays off during a fresh open so the first page is not shown
                          // before the jump to the start.
                          bSkipDraw = true;
                        }
                        // The synced position is loaded first; when SyncManager.mError is false
                        // afterwards, the activity finishes with XMDF_EXEC_ERROR_SYNC.
                        BookmarkInfo info = SyncManager.loadSyncData(parentActivity, this.contentsPath);
                        
                        if(!SyncManager.mError){
                            LastErrorManager.setLastError(LastErrorManager.KIND_VIEWER, LastErrorManager.LEGACY_XMDF_VIEW_JAVA, 0);
                            mErrorType = XMDF_EXEC_ERROR_SYNC;
                            parentActivity.errorFinish(mErrorType);
                        }
                        
                        if(info == null){
                            LogManager.log("loadSyncData NULL");
                        } else {
                            LogManager.error("XmdfView#run#open#isloadSyncData_flowID = "+ info.flowID);
                            LogManager.error("XmdfView#run#open#isloadSyncData_offset = "+ info.offset );
                            LogManager.error("XmdfView#run#open#isloadSyncData_rate   = "+ info.rate);
                        }
                        
                        isBookOpened = xmdfBookOpen(info);
                        bSkipDraw = false;
                        
                        // A fresh start jumps to rate 0 even though the book was opened at the
                        // synced position; only a continued session keeps that position.
                        if (!isContinue && isBookOpened) {
                            // リジューム開始時以外はコンテントの先頭に移動する
                            jniJumpRate(0);
                            LogManager.log(" call setMarkDraw. after jniJumpRate.");
                            setMarkDraw();

                        }
                    }
                }

            // Any failure finishes the activity with whatever code mErrorType holds.
            if(!isInitialized || !isBookOpened) {
                // 異常終了
                LastErrorManager.setLastError(LastErrorManager.KIND_VIEWER, LastErrorManager.LEGACY_XMDF_VIEW_JAVA, 1);
                parentActivity.errorFinish(mErrorType);

                LogManager.log("Finish ViewerActivity.");
            }

            // 基本設定 (共通)
            this.setContentDirection(); // 横書き・縦書き切替
            if(isBookMarkDisplay()){
                if(!parentActivity.isSearch()) {
                    parentActivity.bookmarkImage(true);
                }
            }

            if (isMarkersDisplay()) {
                if(!parentActivity.isSearch()) {
                    parentActivity.displayCommentIcon(true);
                }
            } else {
                parentActivity.displayCommentIcon(false);
            }

            // スプラッシュ停止
            parentActivity.endShowSplashMenu();
            
            // Markデータが消えた通知を行います。
            if(SyncManager.mMarkerDeleted){
                parentActivity.showAlertDialog(ViewerActivity.DIALOG_MARKER_DELETED, null);
                SyncManager.mMarkerDeleted = false;
            }
        }

        LogManager.pop();
    }

    /**
     * 文字設定
     * @return TRUE(処理成功時)、FALSE(処理失敗時)
     */
    public boolean setCharInfo() {
        LogManager.push("XmdfView#setCharInfo()");
        boolean res = true;

        String name = getFontFile();
        if (name == null || name.length() == 0) {
            name = null;
        }
        DependManager.instance().setFont(name);

        String imagePath = null;
        if (DataManager.publishBgImage(
                parentActivity,
                setting.bgImage,
                setting.orientation,
                getViewWidth(),
                getViewHeight())) {
            imagePath = DataManager.
                     getPublishBgImagePath(parentActivity, setting.bgImage);
            LogManager.log("imagePath = " + imagePath);
        }
        // Same margin rule as xmdfBookOpen: 3 extra pixels per margin when setting.orientation is
        // false.
        if(!setting.orientation) {
            LogManager.log("Landscape margine");
            res = jniSetCharInfo(
                    // 縦書き判定
                    setting.direction,
                    // ポイントサイズ
                    setting.fontSize,
                    // 行送り
                    setting.lineHeight,
                    // 文字間隔
                    setting.letterSpace,
                    // マージン
                    setting.topMargin + 3,
                    setting.bottomMargin + 3,
                    setting.leftMargin + 3,
                    setting.rightMargin + 3,
                    // フォント名
                    name,
                    // ルビ表示判定
                    setting.ruby,
                    // フォントカラー
                    setting.fgColor,
                    // 背景色
                    setting.bgColor,
                    // 背景画像ファイルフルパス
                    imagePath,
                    0
                    );
        } else {
            res = jniSetCharInfo(
                    // 縦書き判定
                    setting.direction,
                    // ポイントサイズ
                    setting.fontSize,
                    // 行送り
                    setting.lineHeight,
                    // 文字間隔
                    setting.letterSpace,
                    // マージン
                    setting.topMargin,
                    setting.bottomMargin,
                    setting.leftMargin,
                    setting.rightMargin,
                    // フォント名
                    name,
                    // ルビ表示判定
                    setting.ruby,
                    // フォントカラー
                    setting.fgColor,
                    // 背景色
                    setting.bgColor,
                    // 背景画像ファイルフルパス
                    imagePath,
                    0
                    );
        }
        LogManager.log(" call setMarkDraw. after jniSetCharInfo.");
        setMarkDraw();
        LogManager.pop();
        return res;

    }

    public void pause() {
        LogManager.push("XmdfView#pause()");
        // Leaves selection mode on pause; the activity state goes back to none unless a comment is
        // being typed or shown.
        if (jniGetStatus() == XE_STATUS_CHAR_SELECT){
            parentActivity.displayTextSelectionMenu(false, false);
            parentActivity.displayicon(false);
            parentActivity.b_StartPoint = false;
            parentActivity.b_EndPoint   = false;
            clearselctmode();
            if(parentActivity.state != StateType.STATE_INPUT_COMMENT && parentActivity.state != StateType.STATE_DISPLAY_COMMENT) {
                parentActivity.state = StateType.STATE_NONE;
            }
        }
        LogManager.pop();
    }


    public void resume() {
        LogManager.push("XmdfView#resume()");

        // 非表示フラグを戻す
        bSkipDraw = false;
        // Effect and re-select flags are cleared before drawing so the resumed page appears and
        // input works.
        mIsPageEffect = false;
        mIsMarkReSelect = false;
        if (!m_bPageFlip && b_markPress && !m_bNowFlippingAnimation) {
            draw();
        }

        ResetContentPath();

        LogManager.pop();
    }
    
    // Auto Flip Animation
    private void autoFlipingAnimation() {

        // Set before the task starts so input handlers and drawEndCallback stop at once.
        m_bNowFlippingAnimation = true;
        if ((executor == null) || executor.isShutdown()) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
        // Runs PageFlipAnimationTask with no initial delay and a 10-microsecond period, as
        // TimeUnit.MICROSECONDS states.
        future = executor.scheduleAtFixedRate(new PageFlipAnimationTask(this),
                 0, 10, TimeUnit.MICROSECONDS);
        
        if (indicatorAnimeEvent == null) {
            indicatorAnimeEvent = new IndicatorAnimationTask(this);
        }
        indicatorAnimeEvent.start(jniGetCurrentRate(), mIsContentDirection);
     
    }

    public void setM_bPageFlip(boolean m_bPageFlip) {
        this.m_bPageFlip = m_bPageFlip;
    }

    public boolean isOnMask(int x,int y){
        LogManager.push("XmdfView#isOnMask()");
        boolean onMask = jniIsOnMask(x, y);
        LogManager.pop();
        return onMask;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clears leftover touch state and takes focus back whenever the view is attached again.
        if(touchManager != null) {
            touchManager.clear();
        }
        requestFocus();
    }

    /**
     * Book details created in bookInfoCallback; title, author and publisher start as null and the
     * back reference to the view is kept.
     */
    public static class BookInfo {
        final XmdfView view;

        /** 書籍のタイトル */
        public String title;
        /** 書籍の著者 */
        public String author;
        /** 書籍の出版社 */
        public String publisher;

        public BookInfo(XmdfView parent) {
            // 個々のデータのデフォルト値を初期化
            view = parent;
            this.title = null;
            this.author = null;
            this.publisher = null;
        }
    }

    /** アニメーションクラス */
    public static class PageAnimationEvent implements Runnable {
    	/** アニメーションのコマ数 */
    	public static final int ANIME_COUNT = 10;
    	/** コマの表示時間 */
    	public static final long ANIME_INTERVAL = 33;
    	/** アニメーション処理をするViewクラス */
    	final XmdfView view;
    	/** 現在表示しているコマ数 */
    	private int animeCount;
    	/** 次ページかどうかのフラグ */
    	private boolean isNext;

    	/**
    	 * コンストラクタ
    	 * 
    	 * @param v
    	 *            アニメーション処理をするViewクラス
    	 * @param next
    	 *            次ページかどうか
    	 */
    	public PageAnimationEvent(XmdfView v, boolean next) {
    		view = v;
    		animeCount = 0;
    		isNext = next;
    	}

    	public int animeCount() {
    		return animeCount;
    	}

    	/**
    	 * @return 次ページかどうか
    	 */
    	public boolean isNext() {
    		return isNext;
    	}

    	/**
    	 * The count goes up before drawing, so the tenth call draws and then stops reposting.
    	 */
    	public void run() {
    		animeCount++;
    		view.draw();
    		LogManager.log("PageAnimationEvent draw");
    		if (animeCount < ANIME_COUNT) {
    			view.postDelayed(this, ANIME_INTERVAL);
    		}
    		LogManager.pop();
    	}
    }
}
