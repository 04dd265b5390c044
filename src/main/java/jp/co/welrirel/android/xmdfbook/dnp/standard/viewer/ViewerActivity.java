/*
 * Runs the reading screen around the shared XmdfView engine view: onCreate attaches that view at
 * the bottom of the bitmap layout, wires buttons, lists and seek bars to this activity or small
 * listener classes, and builds two quick-action popups. One state field records which overlay is
 * active (menu, comment, settings pages, text selection), and the back and menu keys use it to
 * decide what to close or open. Settings are written through DataManager and then pushed into the
 * view with loadSetting and setCharInfo. Sync runs a SyncTask reporting through syncHandler, while
 * the bar's timers run on handler. The result code is set once, by errorFinish or by finish.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import app.mylist.sync.SyncTask;
import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;
import jp.co.welrirel.android.config.SharedPreferenceDef;
import jp.co.welrirel.android.utility.LogManager;
import jp.co.welrirel.android.utility.ScreenManager;
import jp.co.welrirel.android.xmdfbook.dnp.standard.config.ColorDataParcelable;
import jp.co.welrirel.android.xmdfbook.dnp.standard.config.DataManager;
import jp.co.welrirel.android.xmdfbook.dnp.standard.config.FontSizeDataParcelable;
import jp.co.welrirel.android.xmdfbook.dnp.standard.config.MarginSizeDataParcelable;
import jp.co.welrirel.android.xmdfbook.dnp.standard.config.SettingSelectColorActivity;
import jp.co.welrirel.android.xmdfbook.dnp.standard.config.SyncManager;
import jp.co.welrirel.android.xmdfbook.dnp.standard.typeDef.StateType;

/**
 * XMDFビューアのメイン画面。
 * XmdfView（エンジン描画面）の上に、メニュー・検索・テキスト選択・コメント・設定・同期バーを重ねる。
 * 終了時の結果コードは XmdfView.XMDF_ERROR_*（正常終了は XMDF_ERROR_SUCCESS）。
 */
public class ViewerActivity extends BaseActivity implements MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        AdapterView.OnItemLongClickListener {

    /** しおり画面で同期エラーが起きていないか（しおり画面が false にする） */
    public static boolean b_BookMarkSyncError = true;
    /** しおり画面の結果（-1: ジャンプした, 0: 戻った） */
    public static int bookmarkActivityResultCode = 0;

    /** 目次画面のリクエストコード */
    static final int REQUEST_INDEX = 1;
    /** リンク先表示のリクエストコード（OpenUriClickListener） */
    static final int REQUEST_URI = 2;
    /** 情報画面のリクエストコード */
    static final int REQUEST_INFO = 3;
    /** 色選択画面のリクエストコード */
    static final int REQUEST_COLOR = 4;

    /** ダイアログID */
    static final int DIALOG_URL = 1;
    static final int DIALOG_MAIL = 2;
    static final int DIALOG_MARKER_DELETED = 3;
    static final int DIALOG_TEL = 4;
    static final int DIALOG_DELETE_MARK = 5;
    static final int DIALOG_CLEAR_SELECTION = 6;
    static final int DIALOG_DELETE_COMMENT = 7;
    static final int DIALOG_DELETE_FONT = 8;
    static final int DIALOG_DELETE_COLOR = 9;
    static final int DIALOG_MOVIE_ERROR = 10;

    /** ページエフェクト種別（DataManager.readAnimation） */
    static final int ANIMATION_FLIP = 0;
    /**
     * pageAnimetion animates only for SLIDE and WIPE; FLIP or any other stored value skips the
     * effect and resumes the view at once.
     */
    static final int ANIMATION_SLIDE = 1;
    static final int ANIMATION_WIPE = 2;

    Context context;
    /**
     * Created while the activity is constructed on the main thread, so every Runnable posted here
     * runs on the UI thread; onDestroy clears all of them.
     */
    Handler handler = new Handler();
    XmdfView xmdfView;
    /**
     * Close methods reset this to STATE_NONE only when it still holds their own value, so closing
     * one panel does not wipe the state of another panel opened since.
     */
    StateType state = StateType.STATE_NONE;

    // 画面サイズ
    int absDisplayWidth;
    /**
     * absolute sizes are orientation-free: a 1920 × 1080 landscape screen gives absDisplayWidth
     * 1080 and absDisplayHeight 1920, while the current sizes keep 1920 and 1080.
     */
    int absDisplayHeight;
    int currentDisplayWidth;
    int currentDisplayHeight;

    // テキスト選択
    ImageView StartPoint;
    ImageView EndPoint;
    boolean b_StartPoint = false;
    boolean b_EndPoint = false;
    String selecttext = "";
    CustomPopupWindow textSelectionQuickAction;
    CustomPopupWindow displaySettingQuickAction;

    // しおり
    boolean b_disableBookMark = false;
    private boolean bookmarkVisible = false;
    /**
     * Holds a copy made with MotionEvent.obtain, because the event passed to onTouch is reused by
     * the platform after dispatch.
     */
    MotionEvent mLastEvent;

    // ページエフェクト
    ImageView mPageEffectImage;
    ImageView mPageEffectImageSlide;
    boolean b_wipe = false;
    /**
     * Chooses which of the two effect image views pageAnimetion draws into.
     */
    boolean m_b = false;
    /**
     * Posted by pageAnimetion whenever no effect is played, so the view resumes without waiting
     * for an animation listener.
     */
    Runnable mResumeXmdfViewRunnable = new ResumeXmdfViewTask(this);
    private boolean bgColorChange = false;

    // コメント
    ArrayList<ArrayList<CommentInfo>> commentGroups;
    EditText inputcommenttext;

    // リンク
    String dialogStringEx;

    // 表示設定
    ArrayList fontDataArray;
    FontSizeDataParcelable fontData;
    String fontListName = "";
    String preEditFontListName = "";
    ArrayList colorDataArray;
    ColorDataParcelable colorData;
    String colorListName = "";
    String preEditColorListName = "";
    int selectDelListPosition;
    /**
     * Reset to false each time a font or color delete dialog is shown.
     */
    boolean mGuardDialogButton = false;

    // スライダー
    SliderJumpRunnable sliderCommitEvent;

    // スプラッシュ
    View splashLayout;
    boolean splashShowed = false;

    // 同期バー
    View syncMsgBarLayout;
    View syncMsgBarLayoutParent;
    boolean isSyncMsgBar = false;
    boolean isSyncBarShow = false;
    /**
     * Holds the pending hide task of the sync bar so endSyncBarDisplay can remove it;
     * SyncCancelBarHideTask sets it back to null.
     */
    Runnable syncMessageTimer;
    private Runnable syncAnimationTimer;
    private int syncAnimationCount = 0;
    /**
     * Sync starts, cancels and results arrive here as messages, separate from handler, so
     * onDestroy's removeCallbacksAndMessages on handler does not touch it.
     */
    final Handler syncHandler = new SyncMessageHandler(this);
    /** 本棚の同期（読書情報をサーバーと同期する） */
    SyncTask syncTask;

    Runnable optionMenuTimer;
    /**
     * False while a view other than the engine view is in front; the back key then calls
     * exitGraphicMode instead of closing overlays.
     */
    boolean isDisplayContentView = true;

    /** 読書中に画面を消さないためのウェイクロック */
    private ScreenManager screenManager;
    private FrameLayout bitmapLayout;
    private View currentView;
    private View topBar;
    private View underBar;
    private View searchLayout;
    private View maxBookmarkLayout;
    private View bookmarkRibbon;
    private AbsoluteLayout commentIconArea;
    private View displayCommentLayout;
    private View inputCommentLayout;
    private TextView markerInfoText;
    private SeekBar contentsSeekBar;
    private TextView sliderPercentText;
    private boolean isMaxBookmarkWarning = false;

    /** エンジンが初期化済みか（目次画面が確認する） */
    static boolean isXmdfInitialized() {
        // Static so other screens can ask without a reference to this activity; false whenever no
        // engine instance exists.
        return XmdfView.instance != null && XmdfView.instance.isInitialized;
    }

    /** コンテンツを開いているか（目次画面が確認する） */
    static boolean isXmdfBookOpened() {
        return XmdfView.instance != null && XmdfView.instance.isBookOpened;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogManager.push("ViewerActivity#onCreate()");
        super.onCreate(savedInstanceState);
        context = this;
        screenManager = new ScreenManager(this);
        // The platform requires window features to be requested before setContentView, so this
        // order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.s_viewer_layout);
        applyScreenSetting();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        currentDisplayWidth = dm.widthPixels;
        currentDisplayHeight = dm.heightPixels;
        // Display sizes are read after applyScreenSetting has requested the stored orientation.
        absDisplayWidth = Math.min(dm.widthPixels, dm.heightPixels);
        absDisplayHeight = Math.max(dm.widthPixels, dm.heightPixels);

        Intent intent = getIntent();
        String contentPath = intent.getStringExtra("contentPath");
        // The content path is stored before the engine view is set up.
        DataManager.writeContentPath(this, contentPath);

        bitmapLayout = (FrameLayout) findViewById(ResourceIds.s_BitmapLayout);
        xmdfView = XmdfView.instance(this);
        xmdfView.setDisplaySize(currentDisplayHeight, currentDisplayWidth);
        xmdfView.setContentPath(contentPath);
        xmdfView.setShopID(intent.getStringExtra("shopID"));
        // Boolean.TRUE.equals treats a missing extra (null) as false instead of failing on
        // unboxing.
        xmdfView.isContinue = Boolean.TRUE.equals(intent.getSerializableExtra("Continue"));
        // The engine view is a shared instance that may still sit in a layout from an earlier
        // activity; a view can have only one parent, so addView would throw without this removal.
        if (xmdfView.getParent() != null) {
            ((ViewGroup) xmdfView.getParent()).removeView(xmdfView);
        }
        // Index 0 puts the engine view under every overlay in the layout; getCurrentImageNo relies
        // on it to return 0 when only the engine view is present.
        bitmapLayout.addView(xmdfView, 0, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        currentView = xmdfView;

        findViews();
        createQuickActions();

        // Until the splash fades, splashShowed stays false, which keeps the menu key from toggling
        // the menu and defers it instead.
        splashShowed = false;
        splashLayout.setVisibility(View.VISIBLE);
        displayMenu(false);
        LogManager.pop();
    }

    /** 画面部品を取得し、リスナーを設定する */
    private void findViews() {
        topBar = findViewById(ResourceIds.s_TopBarLayout);
        underBar = findViewById(ResourceIds.s_UnderBarLayout);
        searchLayout = findViewById(ResourceIds.s_SearchLayout);
        maxBookmarkLayout = findViewById(ResourceIds.s_MaxBookMark);
        bookmarkRibbon = findViewById(ResourceIds.s_BookMarkButton);
        commentIconArea = (AbsoluteLayout) findViewById(ResourceIds.s_gp_commentImageIconArea);
        displayCommentLayout = findViewById(ResourceIds.s_DisplayCommentLayout);
        inputCommentLayout = findViewById(ResourceIds.s_InputCommentLayout);
        markerInfoText = (TextView) findViewById(ResourceIds.s_TextView);
        inputcommenttext = (EditText) findViewById(ResourceIds.s_InputCommentEditText);
        contentsSeekBar = (SeekBar) findViewById(ResourceIds.s_ContentsSeekBar);
        sliderPercentText = (TextView) findViewById(ResourceIds.s_SliderPercentText);
        StartPoint = (ImageView) findViewById(ResourceIds.s_StartPoint);
        EndPoint = (ImageView) findViewById(ResourceIds.s_EndPoint);
        mPageEffectImage = (ImageView) findViewById(ResourceIds.s_PageEffectImageView);
        mPageEffectImageSlide = (ImageView) findViewById(ResourceIds.s_PageEffectImageViewSlide);
        splashLayout = findViewById(ResourceIds.s_SplashLayout);
        syncMsgBarLayout = findViewById(ResourceIds.s_SyncMsgBarLayout);
        syncMsgBarLayoutParent = findViewById(ResourceIds.s_SyncMsgBarLayoutParent);

        // The position slider runs 0 to 100 so its progress reads directly as the percentage that
        // updateMenu takes from jniGetCurrentRate.
        contentsSeekBar.setMax(100);
        contentsSeekBar.setOnSeekBarChangeListener(this);
        int[] buttons = {ResourceIds.s_BookmarkButton, ResourceIds.s_OptionMenuBackButton,
                ResourceIds.s_OptionMenuForwardButton, ResourceIds.s_OptionMenuIndexButton,
                ResourceIds.s_OptionMenuSearchButton, ResourceIds.s_OptionMenuInfoButton,
                ResourceIds.s_OptionMenuSyncButton, ResourceIds.s_DspSettingButton,
                ResourceIds.s_SearchForwardButton, ResourceIds.s_SearchBackButton,
                ResourceIds.s_SearchReturnButton, ResourceIds.s_DisplayCommentEditButton,
                ResourceIds.s_DisplayCommentDeleteButton, ResourceIds.s_InputCommentSaveButton,
                ResourceIds.s_InputCommentCancelButton, ResourceIds.s_SyncCancelButton,
                ResourceIds.s_DspsetSaveFontButton, ResourceIds.s_DspsetSaveColorButton,
                ResourceIds.s_MaxBookMark, ResourceIds.s_SetFontFontButton, ResourceIds.s_SetFontListButton,
                ResourceIds.s_SetFontCustomButton, ResourceIds.s_SetColorListButton, ResourceIds.s_SetColorCustomButton,
                ResourceIds.s_CustomColorText, ResourceIds.s_CustomColorView, ResourceIds.s_SetColorBackImageTitleLayout,
                ResourceIds.s_MojiVerButton, ResourceIds.s_MojiHorButton, ResourceIds.s_DirectionVerButton,
                ResourceIds.s_DirectionHorButton, ResourceIds.s_RubyLayout, ResourceIds.s_StatusbarLayout,
                ResourceIds.s_SlideButton, ResourceIds.s_WipeButton};
        // Every id here reaches onClick, which dispatches by id; ids not matched there fall
        // through to onSettingClick. s_BookmarkButton (menu text button) and s_BookMarkButton
        // (ribbon) differ only in letter case.
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
        // 表示設定のシークバー（文字サイズ10〜70、行間0〜20、字間0〜10、明るさ、余白35〜100、タップ領域の幅0〜50%）
        int[][] seekBars = {{ResourceIds.s_DspsetSeekBarMojiSize, 60}, {ResourceIds.s_DspsetSeekBarGyoukan, 20},
                {ResourceIds.s_DspsetSeekBarJikan, 10}, {ResourceIds.s_DspsetSeekBarBrightness, 100},
                {ResourceIds.s_DspsetSeekBarMargin, SharedPreferenceDef.MARGIN_SETTING_MAX - SharedPreferenceDef.MARGIN_SETTING_MIN},
                {ResourceIds.s_DspsetSeekBarTapArea, 50}};
        // Each bar's range is 0 to max; onSettingProgressChanged adds the offsets back, e.g.
        // letter size 0 to 60 becomes 10 to 70 and margin adds MARGIN_SETTING_MIN.
        for (int[] bar : seekBars) {
            ((SeekBar) findViewById(bar[0])).setMax(bar[1]);
            ((SeekBar) findViewById(bar[0])).setOnSeekBarChangeListener(this);
        }
        bookmarkRibbon.setOnClickListener(this);
        bookmarkRibbon.setOnLongClickListener(new BookmarkLongClickListener(this));
        // The recorder returns false, so the ribbon's click and long-click listeners still fire
        // after the event is copied.
        bookmarkRibbon.setOnTouchListener(new LastEventRecorder());

        CustomEditText searchText = (CustomEditText) findViewById(ResourceIds.s_SearchInputText);
        searchText.setOnTextChangedListener(new SearchTextChangedListener(this));
        searchText.setOnFocusChangeListener(new SearchFocusChangeListener(this));
        findViewById(ResourceIds.s_SearchContentsView).setOnTouchListener(new SearchLayoutTouchListener(this));
        searchLayout.setOnTouchListener(new TouchBlockListener(this));
        StartPoint.setOnTouchListener(new StartPointTouchListener(this));
        EndPoint.setOnTouchListener(new EndPointTouchListener(this));
        inputcommenttext.addTextChangedListener(new CommentCounterTextWatcher(this,
                (TextView) findViewById(ResourceIds.s_InputCommentCountText)));
        inputcommenttext.setOnFocusChangeListener(new CommentFocusListener(this));
        inputCommentLayout.setOnTouchListener(new TouchConsumeListener(this));
        displayCommentLayout.setOnTouchListener(new ConsumeTouchListener(this));
        syncMsgBarLayout.setOnTouchListener(new SyncMsgBarTouchListener(this));
        splashLayout.setOnTouchListener(new TouchBlockListener(this));

        EditText fontName = (EditText) findViewById(ResourceIds.s_FontNameEditText);
        fontName.addTextChangedListener(new FontNameTextWatcher(this));
        fontName.setOnFocusChangeListener(new InputFocusListener(this));
        EditText colorName = (EditText) findViewById(ResourceIds.s_ColorNameEditText);
        colorName.addTextChangedListener(new ColorNameTextWatcher(this));
        colorName.setOnFocusChangeListener(new InputFocusListener(this));
        ((ListView) findViewById(ResourceIds.s_DspSetFontList)).setOnItemClickListener(new FontSelectItemClickListener(this));
        ((ListView) findViewById(ResourceIds.s_dspsetFontCustomList)).setOnItemClickListener(new FontListItemClickListener(this));
        ((ListView) findViewById(ResourceIds.s_DspSetColorList)).setOnItemClickListener(new ColorItemClickListener(this));
        ((ListView) findViewById(ResourceIds.s_DspSetColorBackImageList)).setOnItemClickListener(new BackImageItemListener(this));
        ((ListView) findViewById(ResourceIds.s_dspsetFontCustomList)).setOnItemLongClickListener(this);
        ((ListView) findViewById(ResourceIds.s_DspSetColorList)).setOnItemLongClickListener(this);
    }

    /** テキスト選択メニューと表示設定メニューを作る */
    private void createQuickActions() {
        // Each popup is built once per activity; the order of addActionItem calls is the
        // left-to-right button order.
        textSelectionQuickAction = new CustomPopupWindow(this);
        textSelectionQuickAction.addActionItem(actionItem("マーカー", new MakerButtonClickListener(this)));
        textSelectionQuickAction.addActionItem(actionItem("コメント", new CommentButtonClickListener(this)));
        textSelectionQuickAction.addActionItem(actionItem("検索", new SearchButtonClickListener(this)));
        textSelectionQuickAction.addActionItem(actionItem("Web検索", new WebSearchClickListener(this)));
        textSelectionQuickAction.addActionItem(actionItem("辞書", new WebDictionaryClickListener(this)));
        textSelectionQuickAction.addActionItem(actionItem("解除", new ClearButtonClickListener(this)));
        displaySettingQuickAction = new CustomPopupWindow(this);
        displaySettingQuickAction.addActionItem(actionItem("文字", new FontButtonClickListener(this)));
        displaySettingQuickAction.addActionItem(actionItem("色", new ColorButtonClickListener(this)));
        displaySettingQuickAction.addActionItem(actionItem("画面", new ScreenButtonClickListener(this)));
        displaySettingQuickAction.addActionItem(actionItem("効果", new ScreenEffectButtonClickListener(this)));
    }

    private static ActionItem actionItem(String title, View.OnClickListener listener) {
        ActionItem item = new ActionItem();
        item.setTitle(title);
        item.setOnClickListener(listener);
        return item;
    }

    /** しおりボタン上の最後のタッチを覚える（長押しでページに送り直すため） */
    private class LastEventRecorder implements View.OnTouchListener {
        public boolean onTouch(View v, MotionEvent event) {
            // Overwrites the previous copy on every touch, including move events, so mLastEvent is
            // the latest touch on that view.
            mLastEvent = MotionEvent.obtain(event);
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The wake lock lives from resume to pause; dispatchTouchEvent acquires it again on every
        // touch.
        screenManager.acquireWakeLock(this);
        if (xmdfView != null) {
            xmdfView.start();
            // The engine's book-level resume and pause run only when a book is open; start, pause
            // and suspend run regardless.
            if (xmdfView.isBookOpened) {
                xmdfView.jniBookResume();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        screenManager.releaseWakeLock();
        if (xmdfView != null) {
            xmdfView.pause();
            if (xmdfView.isBookOpened) {
                xmdfView.jniBookPause();
            }
            xmdfView.suspend();
        }
    }

    @Override
    protected void onDestroy() {
        LogManager.push("ViewerActivity#onDestroy()");
        // Drops every pending post on handler (sync timers, option menu task, resume task) so none
        // runs against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        if (textSelectionQuickAction != null) {
            textSelectionQuickAction.dismiss();
            displaySettingQuickAction.dismiss();
        }
        // 読書位置の保存とエンジンの解放
        if (XmdfView.instance != null && XmdfView.instance.parentActivity == this) {
            // The engine is destroyed only when this activity is its parent; if a newer viewer
            // already owns the shared instance it is left running.
            XmdfView.destroy();
        }
        xmdfView = null;
        super.onDestroy();
        LogManager.pop();
    }

    @Override
    public void finish() {
        // 正常終了は XMDF_ERROR_SUCCESS（呼び出し側は0以外の下位16ビットをエラーとみなす）
        if (!resultSet) {
            setResult(XmdfView.XMDF_ERROR_SUCCESS);
        }
        super.finish();
    }

    private boolean resultSet = false;

    /**
     * エラー終了する
     *
     * @param errorType XmdfView.XMDF_EXEC_ERROR_*
     */
    void errorFinish(int errorType) {
        LogManager.push("ViewerActivity#errorFinish(" + errorType + ")");
        int result;
        // Maps engine execution errors to a smaller set of result codes: e.g.
        // XMDF_EXEC_ERROR_TICKET gives XMDF_ERROR_DRM, XMDF_EXEC_ERROR_NOTFOUND gives
        // XMDF_ERROR_OPEN, and any value not listed gives XMDF_ERROR_UNKNOWN.
        switch (errorType) {
        case XmdfView.XMDF_EXEC_NORMAL:
            result = XmdfView.XMDF_ERROR_SUCCESS;
            break;
        case XmdfView.XMDF_EXEC_ERROR_SYNC:
            result = XmdfView.XMDF_ERROR_SYNC;
            break;
        case XmdfView.XMDF_EXEC_ERROR_PASSWORD:
        case XmdfView.XMDF_EXEC_ERROR_PASSWORD_CANCEL:
        case XmdfView.XMDF_EXEC_ERROR_EXPIRATION:
        case XmdfView.XMDF_EXEC_ERROR_MODEL:
        case XmdfView.XMDF_EXEC_ERROR_KEYFILE:
        case XmdfView.XMDF_EXEC_ERROR_CCS:
        case XmdfView.XMDF_EXEC_ERROR_TICKET:
            result = XmdfView.XMDF_ERROR_DRM;
            break;
        case XmdfView.XMDF_EXEC_ERROR_VERSION:
        case XmdfView.XMDF_EXEC_ERROR_UNSUPPORT:
            result = XmdfView.XMDF_ERROR_UNSUPPORTED;
            break;
        case XmdfView.XMDF_EXEC_ERROR_ALLOCATE:
        case XmdfView.XMDF_EXEC_ERROR_FILE_ALLOCATE:
            result = XmdfView.XMDF_ERROR_MEMORY;
            break;
        case XmdfView.XMDF_EXEC_ERROR_NOTFOUND:
        case XmdfView.XMDF_EXEC_ERROR_DISPLAY_SIZE:
            result = XmdfView.XMDF_ERROR_OPEN;
            break;
        default:
            result = XmdfView.XMDF_ERROR_UNKNOWN;
            break;
        }
        setResult(result);
        resultSet = true;
        finish();
        LogManager.pop();
    }

    /** 本棚から渡された書誌情報を XmdfView の BookInfo に入れる */
    void getBookInfoFromBookShelf() {
        Intent intent = getIntent();
        // BookInfo is created on first use; the title is replaced only when the extra is present,
        // while author and publisher are always overwritten and become null when their extras are
        // missing.
        if (xmdfView.bookInfo == null) {
            xmdfView.bookInfo = new XmdfView.BookInfo(xmdfView);
        }
        if (intent.getStringExtra("contentTitle") != null) {
            xmdfView.bookInfo.title = intent.getStringExtra("contentTitle");
        }
        xmdfView.bookInfo.author = intent.getStringExtra("contentAuthor");
        xmdfView.bookInfo.publisher = intent.getStringExtra("contentPublisher");
        TextView title = (TextView) findViewById(ResourceIds.s_TitleText);
        title.setText(xmdfView.bookInfo.title);
        ((TextView) findViewById(ResourceIds.s_AuthorText)).setText(xmdfView.bookInfo.author);
        ((TextView) findViewById(ResourceIds.s_BrandText)).setText(xmdfView.bookInfo.publisher);
    }

    /** 本体フォント名（起動時に渡されたもの、無ければnull） */
    String getMainFontName() {
        return getIntent().getStringExtra("FontName");
    }

    /** ビットマップレイアウトで前面にある画像の番号（0: 本文のみ） */
    int getCurrentImageNo() {
        // With the engine view plus one image view in the layout this returns 1; with no layout
        // yet it returns 0.
        return bitmapLayout == null ? 0 : bitmapLayout.getChildCount() - 1;
    }

    // ------------------------------------------------------------------
    // スプラッシュ・メニュー
    // ------------------------------------------------------------------

    /** スプラッシュをフェードアウトする */
    void endShowSplashMenu() {
        // Returns when there is no splash view or splashShowed is already true.
        if (splashLayout == null || splashShowed) {
            return;
        }
        Animation fadeout = new AlphaAnimation(1.0f, 0.0f);
        fadeout.setDuration(500);
        fadeout.setAnimationListener(new FadeoutAnimationListener(this));
        splashLayout.startAnimation(fadeout);
        // A menu key pressed during the splash stored optionMenuTimer in onKeyDown; it runs 600 ms
        // from now, after the 500 ms fade.
        if (optionMenuTimer != null) {
            handler.postDelayed(optionMenuTimer, 600);
        }
    }

    boolean isDisplayMenu() {
        return topBar.getVisibility() == View.VISIBLE;
    }

    /** メニュー（上下バー）を表示・非表示する */
    void displayMenu(boolean show) {
        // GONE rather than INVISIBLE, so hidden bars take no layout space.
        int v = show ? View.VISIBLE : View.GONE;
        topBar.setVisibility(v);
        underBar.setVisibility(v);
        if (show) {
            updateMenu();
            state = StateType.STATE_MAIN_MENU;
        } else if (state == StateType.STATE_MAIN_MENU) {
            state = StateType.STATE_NONE;
        }
    }

    /** メニューの表示内容を現在位置に合わせる */
    void updateMenu() {
        if (xmdfView == null || !xmdfView.isBookOpened) {
            return;
        }
        int rate = xmdfView.jniGetCurrentRate();
        // While a slider drag is pending the bar keeps the finger's position; the percentage text
        // is still refreshed.
        if (sliderCommitEvent == null) {
            contentsSeekBar.setProgress(rate);
        }
        sliderPercentText.setText(rate + "%");
        findViewById(ResourceIds.s_OptionMenuBackButton).setEnabled(xmdfView.jniHistoryBackEnable());
        findViewById(ResourceIds.s_OptionMenuForwardButton).setEnabled(xmdfView.jniHistoryForwardEnable());
        findViewById(ResourceIds.s_OptionMenuIndexButton).setEnabled(xmdfView.jniHasIndex());
        findViewById(ResourceIds.s_OptionMenuSearchButton).setEnabled(xmdfView.jniCheckSearchEnable());
        ((TextView) findViewById(ResourceIds.s_BookmarkButton)).setText(
                xmdfView.isBookMarkDisplay() ? "しおり削除" : "しおり追加");
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // システムのメニューは使わず、独自のメニューを開閉する
        if (splashShowed && state != StateType.STATE_INPUT_COMMENT) {
            // Returning false keeps the system options menu from appearing; the key only toggles
            // the custom bars, and not during the splash or comment input.
            displayMenu(!isDisplayMenu());
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // During the splash the menu key only saves a task; endShowSplashMenu posts it once the
        // fade starts.
        if (keyCode == KeyEvent.KEYCODE_MENU && !splashShowed) {
            // スプラッシュ終了後に開く
            optionMenuTimer = new OptionMenuOpenTask(this);
            return true;
        }
        // Back is handled in priority order: close search, then leave image view, then close any
        // overlay; only with state NONE or MAIN_MENU does it fall through to the default behavior.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isSearch()) {
                displaySearch(false);
                return true;
            }
            if (!isDisplayContentView) {
                exitGraphicMode();
                return true;
            }
            if (state != StateType.STATE_NONE && state != StateType.STATE_MAIN_MENU) {
                closeOverlays();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /** 開いている重ね表示を閉じて通常状態に戻す */
    private void closeOverlays() {
        // Each call hides its own panel; the explicit STATE_NONE at the end covers states those
        // calls would not reset.
        displaycomment(false);
        inputcomment(false);
        clearTextSelMode();
        hideSettingViews();
        displayMenu(false);
        state = StateType.STATE_NONE;
    }

    /** タップ領域の幅（ピクセル） */
    int perChangeWidth() {
        // E.g. width 1080 and a stored 20 percent give 216 pixels.
        return (int) (currentDisplayWidth * DataManager.readTapAreaPerWidth(this) / 100);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 操作のたびに消灯までの時間をやり直す
        screenManager.acquireWakeLock(this);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The menu button toggles: it deletes when the page shows a bookmark and creates one
        // otherwise, then refreshes its label through updateMenu.
        if (id == ResourceIds.s_BookmarkButton) {
            if (xmdfView.isBookMarkDisplay()) {
                xmdfView.deleteCurrentBookmark();
                bookmarkImage(false);
                setBookmarkVisible(false);
            } else {
                xmdfView.createCurrentBookmark();
            }
            updateMenu();
        } else if (id == ResourceIds.s_BookMarkButton) {
            // A ribbon click is skipped once while b_disableBookMark is set, and the flag is
            // cleared; otherwise the click deletes the page's bookmark.
            if (b_disableBookMark) {
                b_disableBookMark = false;
            } else {
                xmdfView.deleteCurrentBookmark();
                bookmarkImage(false);
                setBookmarkVisible(false);
            }
        } else if (id == ResourceIds.s_OptionMenuBackButton) {
            // Marks are redrawn only when the history step actually moved.
            if (xmdfView.jniHistoryBack()) {
                xmdfView.setMarkDraw();
            }
            updateMenu();
        } else if (id == ResourceIds.s_OptionMenuForwardButton) {
            if (xmdfView.jniHistoryForward()) {
                xmdfView.setMarkDraw();
            }
            updateMenu();
        } else if (id == ResourceIds.s_OptionMenuIndexButton) {
            displayMenu(false);
            Intent intent = new Intent(this, IndexActivity.class);
            intent.putExtra("contentPath", xmdfView.contentsPath);
            // The index screen receives the current orientation, derived from which display side
            // is longer.
            intent.putExtra("Orientation", currentDisplayWidth > currentDisplayHeight
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            startActivityForResult(intent, REQUEST_INDEX);
        } else if (id == ResourceIds.s_OptionMenuSearchButton) {
            displayMenu(false);
            displaySearch(true);
        } else if (id == ResourceIds.s_OptionMenuInfoButton) {
            displayMenu(false);
            Intent intent = new Intent(this, InfoActivity.class);
            if (xmdfView.bookInfo != null) {
                intent.putExtra("BookTitle", xmdfView.bookInfo.title);
                intent.putExtra("BookAuthor", xmdfView.bookInfo.author);
                intent.putExtra("BookPublisher", xmdfView.bookInfo.publisher);
            }
            startActivityForResult(intent, REQUEST_INFO);
        } else if (id == ResourceIds.s_OptionMenuSyncButton) {
            displayMenu(false);
            // Sync is started through syncHandler rather than directly, the same route the cancel
            // button uses below.
            syncHandler.sendEmptyMessage(100001);
        } else if (id == ResourceIds.s_DspSettingButton) {
            displayMenu(false);
            state = StateType.STATE_DISPLAY_SETTING_MENU;
            // State is set before the popup opens so the back key sees the settings menu as an
            // overlay to close.
            displaySettingQuickAction.show(xmdfView);
        } else if (id == ResourceIds.s_SearchForwardButton || id == ResourceIds.s_SearchBackButton) {
            // Both search buttons share one path; forward is true only for the forward button.
            search(id == ResourceIds.s_SearchForwardButton);
        } else if (id == ResourceIds.s_SearchReturnButton) {
            displaySearch(false);
        } else if (id == ResourceIds.s_DisplayCommentEditButton) {
            displaycomment(false);
            inputcomment(true);
        } else if (id == ResourceIds.s_DisplayCommentDeleteButton) {
            // The delete is confirmed first; CommentDeleteListener acts on "yes".
            showAlertDialog(DIALOG_DELETE_COMMENT, null);
        } else if (id == ResourceIds.s_InputCommentSaveButton) {
            saveComment();
        } else if (id == ResourceIds.s_InputCommentCancelButton) {
            inputcomment(false);
            clearTextSelMode();
        } else if (id == ResourceIds.s_SyncCancelButton) {
            syncHandler.sendEmptyMessage(100003);
        } else if (id == ResourceIds.s_DspsetSaveFontButton) {
            saveFontPreset();
        } else if (id == ResourceIds.s_DspsetSaveColorButton) {
            saveColorPreset();
        } else if (id == ResourceIds.s_MaxBookMark) {
            maxbookmarkWarning(false);
        } else {
            onSettingClick(id, v);
        }
    }

    // ------------------------------------------------------------------
    // スライダー
    // ------------------------------------------------------------------

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Settings bars react only to user drags; programmatic setProgress calls when a settings
        // page opens arrive with fromUser false and write nothing back.
        if (seekBar != contentsSeekBar) {
            if (fromUser) {
                onSettingProgressChanged(seekBar.getId(), progress);
            }
            return;
        }
        sliderPercentText.setText(progress + "%");
        // Programmatic updates from updateMenu only refresh the percentage text.
        if (!fromUser) {
            return;
        }
        // 指を止めてから500ms後にジャンプする
        if (sliderCommitEvent == null) {
            // The first drag event creates the jump task; later events only change its target
            // rate.
            sliderCommitEvent = new SliderJumpRunnable(this, progress);
        } else {
            sliderCommitEvent.setRate(progress);
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    // ------------------------------------------------------------------
    // しおり
    // ------------------------------------------------------------------

    /** しおりリボンを表示・非表示する */
    void bookmarkImage(boolean show) {
        // GONE removes the ribbon from layout; setBookmarkVisible also records the visibility.
        bookmarkRibbon.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** 表示中のページにしおりがあるか */
    void setBookmarkVisible(boolean visible) {
        bookmarkVisible = visible;
        bookmarkImage(visible);
    }

    /** しおり上限（100件）の警告を表示・非表示する */
    void maxbookmarkWarning(boolean show) {
        // The flag and the warning view's visibility are changed together so getmaxbookmarkWarning
        // matches what is on screen.
        isMaxBookmarkWarning = show;
        maxBookmarkLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    boolean getmaxbookmarkWarning() {
        return isMaxBookmarkWarning;
    }

    // ------------------------------------------------------------------
    // ページエフェクト
    // ------------------------------------------------------------------

    boolean getBgColorChange() {
        return bgColorChange;
    }

    void setBgColorChange(boolean change) {
        bgColorChange = change;
    }

    /**
     * ページめくりのエフェクト。めくる前のページ（バッファ1）を重ねて動かし、終わったら XmdfView を再開する。
     *
     * @param next 次ページへ進むか
     * @param direction 展開方向
     */
    void pageAnimetion(boolean next, boolean direction) {
        // 閉じた後に届いたエフェクト開始は何もしない
        if (xmdfView == null) {
            return;
        }
        int type = DataManager.readAnimation(this);
        Bitmap before = xmdfView.getPageBitmap(1);
        // Without a previous-page bitmap, or with an animation type other than slide or wipe, the
        // view is resumed through a post instead of an animation.
        if (before == null || (type != ANIMATION_SLIDE && type != ANIMATION_WIPE)) {
            handler.post(mResumeXmdfViewRunnable);
            return;
        }
        b_wipe = type == ANIMATION_WIPE;
        ImageView target = m_b ? mPageEffectImageSlide : mPageEffectImage;
        // The ImageView gets its own immutable copy rather than the bitmap object returned by
        // getPageBitmap.
        target.setImageBitmap(before.copy(before.getConfig(), false));
        int width = xmdfView.getViewWidth();
        // 縦書き（右開き）で次へ進むときは右へ、それ以外は左へ送る
        float to = (next == direction) ? width : -width;
        // With a 720-pixel view, moving to the next page with direction true slides the old page
        // 720 pixels right; moving back with direction true slides it to −720. Wipe ignores the
        // target and fades out instead.
        Animation animation = b_wipe ? new AlphaAnimation(1.0f, 0.0f) : new TranslateAnimation(0, to, 0, 0);
        animation.setDuration(300);
        // Both effects last 300 ms; PageEffectAnimationListener receives the end of the animation.
        animation.setAnimationListener(new PageEffectAnimationListener(this));
        target.setVisibility(View.VISIBLE);
        target.startAnimation(animation);
    }

    // ------------------------------------------------------------------
    // 画像・動画
    // ------------------------------------------------------------------

    View getCurrentView() {
        return currentView;
    }

    /** 表示するビューを切り替える（動画再生と本文の切り替え） */
    void changeView(View view) {
        // The engine view is never removed; only the previously added non-engine view is taken
        // out.
        if (currentView != null && currentView != xmdfView) {
            bitmapLayout.removeView(currentView);
        }
        if (view != xmdfView) {
            // Added views go on top of the engine view and fill the layout.
            bitmapLayout.addView(view, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            isDisplayContentView = false;
        } else {
            isDisplayContentView = true;
            xmdfView.setMarkDraw();
        }
        currentView = view;
    }

    /** 拡大画像表示を終了して本文に戻る */
    void exitGraphicMode() {
        // Walks from the last child down so removing a view does not shift the indexes still to
        // visit.
        for (int i = bitmapLayout.getChildCount() - 1; i >= 0; i--) {
            if (bitmapLayout.getChildAt(i) instanceof XmdfImageView) {
                bitmapLayout.removeViewAt(i);
            }
        }
        isDisplayContentView = true;
        xmdfView.setMarkDraw();
        // The ribbon returns only when the page has a bookmark and search is closed, since
        // displaySearch hides it.
        if (xmdfView.isBookMarkDisplay() && !isSearch()) {
            bookmarkImage(true);
        }
    }

    public void onCompletion(MediaPlayer mp) {
        // Playback completion runs the same listener as the movie-error dialog's OK button, called
        // with a null dialog.
        new DeleteMovieDialogListener(this).onClick(null, 0);
    }

    public boolean onError(MediaPlayer mp, int what, int extra) {
        showAlertDialog(DIALOG_MOVIE_ERROR, null);
        return true;
    }

    // ------------------------------------------------------------------
    // リンク
    // ------------------------------------------------------------------

    void webTo(String url) {
        // The link target is kept in dialogStringEx for the dialog's positive-button listener; the
        // same holds for mail and phone below.
        dialogStringEx = url;
        showAlertDialog(DIALOG_URL, url);
    }

    void mailTo(String address) {
        dialogStringEx = address;
        showAlertDialog(DIALOG_MAIL, address);
    }

    void tellTo(String number) {
        dialogStringEx = number;
        showAlertDialog(DIALOG_TEL, number);
    }

    /**
     * 確認ダイアログを表示する
     *
     * @param id DIALOG_*
     * @param text 表示する文字列（リンク先など）
     */
    void showAlertDialog(int id, String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Each case pairs a message with its own listeners; any id not listed shows text as a
        // plain message with an OK button.
        switch (id) {
        case DIALOG_URL:
            builder.setTitle("リンク").setMessage(text + "\nを開きますか？")
                    .setPositiveButton("はい", new OpenUriClickListener(this))
                    .setNegativeButton("いいえ", new NoopDialogClickListener(this));
            break;
        case DIALOG_MAIL:
            builder.setTitle("メール").setMessage(text + "\nにメールを送りますか？")
                    .setPositiveButton("はい", new MailToClickListener(this))
                    .setNegativeButton("いいえ", new EmptyDialogClickListener(this));
            break;
        case DIALOG_TEL:
            builder.setTitle("電話").setMessage(text + "\nに電話をかけますか？")
                    .setPositiveButton("はい", new DialClickListener(this))
                    .setNegativeButton("いいえ", new CancelDialogListener(this));
            break;
        case DIALOG_MARKER_DELETED:
            builder.setMessage("削除されたマーカーがあります。")
                    .setPositiveButton("OK", new WarningDialogListener(this));
            break;
        case DIALOG_DELETE_MARK:
            builder.setMessage("マーカーを削除しますか？")
                    .setPositiveButton("はい", new MarkDeleteClickListener(this))
                    .setNegativeButton("いいえ", new SelectionModeResetListener(this));
            break;
        case DIALOG_CLEAR_SELECTION:
            builder.setMessage("選択を解除しますか？")
                    .setPositiveButton("はい", new ClearTextSelModeClickListener(this))
                    .setNegativeButton("いいえ", new ConfirmDialogListener(this));
            break;
        case DIALOG_DELETE_COMMENT:
            builder.setMessage("コメントを削除しますか？")
                    .setPositiveButton("はい", new CommentDeleteListener(this))
                    .setNegativeButton("いいえ", new DialogDismissListener(this));
            break;
        case DIALOG_DELETE_FONT:
            // The guard flag is cleared each time a delete dialog is built.
            mGuardDialogButton = false;
            builder.setMessage("削除してよろしいですか？")
                    .setPositiveButton("はい", new FontDeleteConfirmListener(this))
                    .setNegativeButton("いいえ", new FontDeleteCancelListener(this));
            break;
        case DIALOG_DELETE_COLOR:
            mGuardDialogButton = false;
            builder.setMessage("削除してよろしいですか？")
                    .setPositiveButton("はい", new ColorDeleteDialogListener(this))
                    .setNegativeButton("いいえ", new ColorDeleteCancelListener(this));
            break;
        case DIALOG_MOVIE_ERROR:
            builder.setMessage("動画を再生できません。")
                    .setPositiveButton("OK", new DeleteMovieDialogListener(this));
            break;
        default:
            builder.setMessage(text).setPositiveButton("OK", new ErrorDialogListener(this));
            break;
        }
        builder.create().show();
    }

    // ------------------------------------------------------------------
    // テキスト選択・マーカー
    // ------------------------------------------------------------------

    /** 選択中の文字列を表示する */
    void markerInfotextview(boolean show, String text) {
        // selecttext is the source for text search and web lookups, and hiding with an empty
        // string clears it.
        selecttext = text;
        markerInfoText.setText(text);
        markerInfoText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** テキスト選択メニューを表示・非表示する */
    void displayTextSelectionMenu(boolean show, boolean newSelection) {
        if (show) {
            // Text selection uses STATE_MAIN_MENU, so the back key does not treat it as an overlay
            // to close.
            state = StateType.STATE_MAIN_MENU;
            textSelectionQuickAction.show(xmdfView);
            makericonupdate();
        } else {
            textSelectionQuickAction.dismiss();
            if (state == StateType.STATE_MAIN_MENU) {
                state = StateType.STATE_NONE;
            }
        }
    }

    boolean isDisplayTextSelectionMenu() {
        return textSelectionQuickAction.isShowing();
    }

    /** 選択範囲の始点・終点アイコンを表示・非表示する */
    void displayicon(boolean show) {
        StartPoint.setVisibility(show ? View.VISIBLE : View.GONE);
        EndPoint.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            makericonupdate();
        }
    }

    /** 始点・終点アイコンを選択範囲の位置に移す */
    void makericonupdate() {
        PointerInfo info = xmdfView.m_PointerInfo;
        if (info == null) {
            return;
        }
        // The start handle sits just left of the first character, the end handle just right of the
        // last; e.g. start_x 300 with a 40-pixel icon gives left 260 and right 300. Heights are at
        // least the icon's own height.
        StartPoint.layout(info.getStart_x() - StartPoint.getWidth(), info.getStart_y(),
                info.getStart_x(), info.getStart_y() + Math.max(info.getStart_height(), StartPoint.getHeight()));
        EndPoint.layout(info.getEnd_x() + info.getEnd_width(), info.getEnd_y(),
                info.getEnd_x() + info.getEnd_width() + EndPoint.getWidth(),
                info.getEnd_y() + Math.max(info.getEnd_height(), EndPoint.getHeight()));
    }

    /** 文字選択モードを終える */
    void clearTextSelMode() {
        displayTextSelectionMenu(false, false);
        displayicon(false);
        b_StartPoint = false;
        b_EndPoint = false;
        // The engine's selection is cleared only when it is still in character-select status.
        if (xmdfView.jniGetStatus() == xmdfView.XE_STATUS_CHAR_SELECT) {
            xmdfView.clearselctmode();
        }
        markerInfotextview(false, "");
        state = StateType.STATE_NONE;
    }

    /** 選択範囲をマーカーとして保存する（既存マーカーの選び直しなら更新） */
    void onMakerButtonClick() {
        // Nothing is saved when no selection exists or the engine refuses to create the marker.
        if (createMarkerFromSelection()) {
            xmdfView.marksave();
        }
        clearTextSelMode();
    }

    /** 選択範囲からマーカー情報を作る */
    private boolean createMarkerFromSelection() {
        PointerInfo info = xmdfView.m_PointerInfo;
        if (info == null) {
            return false;
        }
        // Re-selecting an existing marker keeps its icon index; a new selection uses 0.
        int icon = xmdfView.m_reSelectMarkInfo != null ? xmdfView.m_reSelectMarkInfo.getMarkicon_index() : 0;
        if (!xmdfView.markcreate(info.getFlowIndex(), info.getStartOffset(), info.getEndOffset(), icon)) {
            return false;
        }
        // Copying the note, its text and date keeps an existing marker's comment when its range is
        // re-selected.
        if (xmdfView.m_reSelectMarkInfo != null) {
            xmdfView.m_MarkInfo.setNote(xmdfView.m_reSelectMarkInfo.getNote());
            xmdfView.m_MarkInfo.setNoteString(xmdfView.m_reSelectMarkInfo.getNoteString());
            xmdfView.m_MarkInfo.setNote_date(xmdfView.m_reSelectMarkInfo.getNote_date());
        }
        return true;
    }

    /** 選択の解除（既存マーカーの選び直しなら削除の確認） */
    void onClearButtonClick() {
        // When an existing marker is being re-selected, clearing means deleting it, so m_MarkInfo
        // is pointed at that marker for the delete dialog.
        if (xmdfView.isMarkReSelect()) {
            xmdfView.m_MarkInfo = xmdfView.m_reSelectMarkInfo;
            showAlertDialog(DIALOG_DELETE_MARK, null);
        } else {
            showAlertDialog(DIALOG_CLEAR_SELECTION, null);
        }
    }

    // ------------------------------------------------------------------
    // コメント
    // ------------------------------------------------------------------

    /** 選択範囲にコメントを付ける（入力欄を開く） */
    void onCommentButtonClick() {
        // createMarkerFromSelection runs exactly once on either path: a new selection aborts if it
        // fails, while a re-selection falls back to the existing marker on failure.
        if (xmdfView.m_reSelectMarkInfo == null && !createMarkerFromSelection()) {
            return;
        }
        if (xmdfView.m_reSelectMarkInfo != null && !createMarkerFromSelection()) {
            xmdfView.m_MarkInfo = xmdfView.m_reSelectMarkInfo;
        }
        displayicon(false);
        inputcomment(true);
    }

    /** 入力されたコメントを保存する */
    private void saveComment() {
        MarkInfo info = xmdfView.m_MarkInfo;
        if (info != null) {
            String text = inputcommenttext.getText().toString();
            // The note flag is 1 only for non-empty text; displayCommentIcon shows icons only for
            // flag 1, so saving empty text removes the icon.
            info.setNote(text.length() > 0 ? 1 : 0);
            info.setNoteString(text);
            info.setNote_date(Calendar.getInstance().getTime().toString());
            if (xmdfView.m_reSelectMarkInfo == null) {
                // For a new marker, the stored marker with the same range is looked up before
                // saving.
                xmdfView.m_reSelectMarkInfo = findStoredMark(info);
            }
            xmdfView.marksave();
        }
        inputcomment(false);
        clearTextSelMode();
        xmdfView.setMarkDraw();
    }

    /** 同じ範囲の保存済みマーカー（コメントの書き換え対象） */
    private MarkInfo findStoredMark(MarkInfo info) {
        // Marks are reloaded before scanning; the first stored mark with the same flow index and
        // start and end offsets is returned, or null when none matches.
        xmdfView.loadmark();
        for (Object o : xmdfView.MarkInfos) {
            MarkInfo m = (MarkInfo) o;
            if (m.getFlowIndex() == info.getFlowIndex() && m.getStartOffset() == info.getStartOffset()
                    && m.getEndOffset() == info.getEndOffset()) {
                return m;
            }
        }
        return null;
    }

    /** 表示中のコメント（とそのマーカー）を削除する */
    void removeComment() {
        // Deletes through the engine's markdelete, which removes the marker and so its comment.
        xmdfView.markdelete();
    }

    /** コメント入力欄を表示・非表示する */
    void inputcomment(boolean show) {
        if (show) {
            MarkInfo info = xmdfView.m_MarkInfo;
            ((TextView) findViewById(ResourceIds.s_InputCommentMarkerText)).setText(info != null ? info.getMarker() : "");
            inputcommenttext.setText(info != null && info.getNoteString() != null ? info.getNoteString() : "");
            inputCommentLayout.setVisibility(View.VISIBLE);
            state = StateType.STATE_INPUT_COMMENT;
        } else {
            inputCommentLayout.setVisibility(View.GONE);
            if (state == StateType.STATE_INPUT_COMMENT) {
                state = StateType.STATE_NONE;
            }
        }
    }

    boolean isDisplayNoteinfoEdit() {
        return inputCommentLayout.getVisibility() == View.VISIBLE;
    }

    /** コメントを表示・非表示する */
    void displaycomment(boolean show) {
        if (show && xmdfView.m_MarkInfo != null) {
            MarkInfo info = xmdfView.m_MarkInfo;
            ((TextView) findViewById(ResourceIds.s_DisplayCommentMarkerText)).setText(info.getMarker());
            ((TextView) findViewById(ResourceIds.s_DisplayCommentText)).setText(info.getNoteString());
            ((TextView) findViewById(ResourceIds.s_DisplayCommentDateText)).setText(info.getNote_date());
            displayCommentLayout.setVisibility(View.VISIBLE);
            state = StateType.STATE_DISPLAY_COMMENT;
        } else {
            displayCommentLayout.setVisibility(View.GONE);
            if (state == StateType.STATE_DISPLAY_COMMENT) {
                state = StateType.STATE_NONE;
            }
        }
    }

    boolean isDisplayNoteinfo() {
        return displayCommentLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 表示中のページにあるコメント付きマーカーのアイコンを並べる（重なるものは1つのグループ）。
     */
    void displayCommentIcon(boolean show) {
        // Icons and groups are cleared on every call; show false or a closed book leaves the area
        // empty and commentGroups null.
        commentIconArea.removeAllViews();
        commentGroups = null;
        if (!show || xmdfView == null || !xmdfView.isBookOpened || !splashShowed) {
            return;
        }
        xmdfView.loadmark();
        ArrayList<CommentInfo> infos = new ArrayList<CommentInfo>();
        // Icon size scales with width: 720 pixels give 45, 320 give 20, raised to the minimum 24.
        int size = Math.max(24, currentDisplayWidth / 16);
        for (Object o : xmdfView.MarkInfos) {
            MarkInfo m = (MarkInfo) o;
            if (m.getNote() != 1) {
                continue;
            }
            jp.co.welrirel.android.xmdfbook.dnp.standard.config.custom.CustomRect r = xmdfView.jniGetMarkRect(
                    m.getflowID(), m.getFlowIndex(), m.getStartOffset(), m.getEndOffset(), m.getMarker(),
                    m.getPosition(), m.getMarkColorR(), m.getMarkColorG(), m.getMarkColorB());
            if (r == null) {
                continue;
            }
            // Each icon is anchored at the top-right corner of its mark's rectangle; marks the
            // engine cannot locate are skipped.
            Point p = new Point(r.right, r.top);
            infos.add(new CommentInfo(this, commentIconArea, null, m, p, p.x, p.y, size, size));
        }
        // Sorting along the text axis puts neighbouring marks next to each other, so grouping only
        // needs to compare with the last group.
        Collections.sort(infos, xmdfView.jniGetXmdfStringDir()
                ? new CommentInfoYComparator(this) : new CommentInfoXComparator(this));
        commentGroups = new ArrayList<ArrayList<CommentInfo>>();
        for (CommentInfo info : infos) {
            ArrayList<CommentInfo> last = commentGroups.isEmpty() ? null : commentGroups.get(commentGroups.size() - 1);
            // A mark joins the last group when it is within one icon size of that group's first
            // mark on both axes: with size 45, (620, 130) joins a group started at (600, 100);
            // only a group's first mark gets an icon.
            if (last != null && Math.abs(last.get(0).x - info.x) < size && Math.abs(last.get(0).y - info.y) < size) {
                last.add(info);
                continue;
            }
            ImageView icon = new ImageView(this);
            icon.setImageResource(app.reader.ids.BackgroundResources.v_commnet_002);
            icon.setOnClickListener(new CommentIconClickListener(this));
            icon.setOnLongClickListener(new CommentIconLongClickListener(this));
            icon.setOnTouchListener(new LastEventRecorder());
            info.icon = icon;
            // The icon is kept on screen and drawn above the anchor: x 700 on a 720-pixel screen
            // with size 45 becomes 675, and y 20 becomes 0.
            commentIconArea.addView(icon, new AbsoluteLayout.LayoutParams(size, size,
                    Math.min(info.x, currentDisplayWidth - size), Math.max(0, info.y - size)));
            ArrayList<CommentInfo> group = new ArrayList<CommentInfo>();
            group.add(info);
            commentGroups.add(group);
        }
    }

    // ------------------------------------------------------------------
    // 検索
    // ------------------------------------------------------------------

    boolean isSearch() {
        return searchLayout.getVisibility() == View.VISIBLE;
    }

    /** 本文検索欄を表示・非表示する */
    void displaySearch(boolean show) {
        if (show) {
            searchLayout.setVisibility(View.VISIBLE);
            // Opening search hides the ribbon and comment icons; closing restores them from the
            // engine's state.
            bookmarkImage(false);
            displayCommentIcon(false);
            CustomEditText input = (CustomEditText) findViewById(ResourceIds.s_SearchInputText);
            boolean enable = input.getText().length() > 0;
            findViewById(ResourceIds.s_SearchForwardButton).setEnabled(enable);
            findViewById(ResourceIds.s_SearchBackButton).setEnabled(enable);
        } else {
            searchLayout.setVisibility(View.GONE);
            // With no book open the engine is not touched; search just closes.
            if (xmdfView.isBookOpened) {
                xmdfView.jniSearchEnd();
                xmdfView.setMarkDraw();
                if (xmdfView.isBookMarkDisplay()) {
                    bookmarkImage(true);
                }
                displayCommentIcon(xmdfView.isMarkersDisplay());
            }
        }
    }

    /** 選択中の文字列で本文検索を始める */
    void onSearchButtonClick() {
        String text = selecttext;
        // selecttext is read before clearTextSelMode, which clears it; openWeb keeps the same
        // order.
        clearTextSelMode();
        ((CustomEditText) findViewById(ResourceIds.s_SearchInputText)).setText(text);
        displaySearch(true);
    }

    /** 前方・後方へ検索する */
    private void search(boolean forward) {
        // An empty query does nothing, so the engine is never asked to search for "".
        String text = ((CustomEditText) findViewById(ResourceIds.s_SearchInputText)).getText().toString();
        if (text.length() == 0) {
            return;
        }
        if (xmdfView.jniSearchBody(text, forward, false)) {
            xmdfView.setMarkDraw();
        } else {
            Toast.makeText(this, "見つかりませんでした。", Toast.LENGTH_SHORT).show();
        }
    }

    /** 選択中の文字列をWeb検索する */
    void onWebSearchButtonClick() {
        // When the search-engine setting equals the first constant the first base is used; any
        // other value uses the second. The dictionary lookup below chooses the same way.
        String url = DataManager.readSettingSearchEngine(this) == SettingSearchActivity.SEARCH_ENGINE_YAHOO
                ? "https://search.yahoo.co.jp/search?p=" : "https://www.google.co.jp/search?q=";
        openWeb(url);
    }

    /** 選択中の文字列をWeb辞書で引く */
    void onWebDictionaryButtonClick() {
        String url = DataManager.readSettingSearchDictionary(this) == SettingSearchActivity.SEARCH_ENGINE_WIKI
                ? "https://ja.wikipedia.org/wiki/" : "https://dic.yahoo.co.jp/search?p=";
        openWeb(url);
    }

    private void openWeb(String base) {
        String text = selecttext;
        clearTextSelMode();
        try {
            // The text is URL-encoded as UTF-8, e.g. a space becomes "+"; a failure such as no
            // activity to open the link is only logged.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(base + URLEncoder.encode(text, "UTF-8"))));
        } catch (Exception e) {
            LogManager.error("web : " + e);
        }
    }

    // ------------------------------------------------------------------
    // 表示設定
    // ------------------------------------------------------------------

    private static final int[] SETTING_VIEWS = {ResourceIds.s_DspsetFontLayout,
            ResourceIds.s_DspsetFontFontLayout, ResourceIds.s_DspsetFontCustomListLayout,
            ResourceIds.s_DspsetFontCustomLayout, ResourceIds.s_DspsetColorLayout,
            ResourceIds.s_DspsetColorListLayout, ResourceIds.s_DspsetColorBackImageLayout,
            ResourceIds.s_DspsetColorCustomLayout, ResourceIds.s_DspsetScreenLayout,
            ResourceIds.s_DspsetScreenEffectLayout};

    private void hideSettingViews() {
        // All settings panels are hidden so only the one about to be shown remains.
        for (int id : SETTING_VIEWS) {
            findViewById(id).setVisibility(View.GONE);
        }
    }

    /**
     * Hides every panel, shows one, and sets state; passing the current state leaves state
     * unchanged.
     */
    private void showSettingView(int id, StateType newState) {
        hideSettingViews();
        findViewById(id).setVisibility(View.VISIBLE);
        state = newState;
    }

    private void setList(int listId, ArrayList<String> names) {
        ((ListView) findViewById(listId)).setAdapter(
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    void onSetFontButtonClick() {
        fontData = DataManager.readCurrentFontSizeData(this);
        // A preset without a name is shown as an empty name.
        fontListName = fontData.name == null ? "" : fontData.name;
        showSettingView(ResourceIds.s_DspsetFontLayout, StateType.STATE_SET_FONT);
        dspsetfontfontview(true);
    }

    void onSetColorButtonClick() {
        colorData = DataManager.readCurrentColorData(this);
        colorListName = colorData.name == null ? "" : colorData.name;
        showSettingView(ResourceIds.s_DspsetColorLayout, StateType.STATE_SET_COLOR);
        dspsetcolorlistview(true);
    }

    void onSetScreenButtonClick() {
        showSettingView(ResourceIds.s_DspsetScreenLayout, StateType.STATE_SET_SCREEN);
        ((ToggleButton) findViewById(ResourceIds.s_RubyLayout)).setChecked(DataManager.readRuby(this));
        ((ToggleButton) findViewById(ResourceIds.s_StatusbarLayout)).setChecked(DataManager.readStatusBar(this));
        ((SeekBar) findViewById(ResourceIds.s_DspsetSeekBarBrightness)).setProgress(DataManager.readLight(this));
        ((SeekBar) findViewById(ResourceIds.s_DspsetSeekBarMargin)).setProgress(
                DataManager.readMarginSizeData(this).topMargin - SharedPreferenceDef.MARGIN_SETTING_MIN);
        ((SeekBar) findViewById(ResourceIds.s_DspsetSeekBarTapArea)).setProgress((int) DataManager.readTapAreaPerWidth(this));
    }

    void onSetScreenEffectButtonClick() {
        showSettingView(ResourceIds.s_DspsetScreenEffectLayout, StateType.STATE_SET_SCREEN_EFFECT);
    }

    /** フォント一覧（本体フォントと端末フォント） */
    void dspsetfontfontview(boolean show) {
        findViewById(ResourceIds.s_DspsetFontFontLayout).setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            ArrayList<String> names = new ArrayList<String>();
            if (getMainFontName() != null) {
                names.add(getMainFontName());
            }
            for (String name : getResources().getStringArray(app.reader.ids.AttrIds.s_setting_font_name)) {
                names.add(name);
            }
            setList(ResourceIds.s_DspSetFontList, names);
            state = StateType.STATE_SET_FONT_FONT;
        }
    }

    /** 文字サイズのプリセット一覧（先頭は現在値なので除く） */
    void dspsetfontcustomlistview(boolean show) {
        findViewById(ResourceIds.s_DspsetFontCustomListLayout).setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            fontDataArray = DataManager.readFontSizeData(this);
            ArrayList<String> names = new ArrayList<String>();
            // Index 0 is left out, so list position p matches array index p + 1, which
            // onItemLongClick relies on.
            for (int i = 1; i < fontDataArray.size(); i++) {
                names.add(((FontSizeDataParcelable) fontDataArray.get(i)).name);
            }
            setList(ResourceIds.s_dspsetFontCustomList, names);
            state = StateType.STATE_SET_FONT_CUSTOM_LIST;
        }
    }

    /** 文字サイズのカスタム設定 */
    void dspsetfontcustomview(boolean show) {
        findViewById(ResourceIds.s_DspsetFontCustomLayout).setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            preEditFontListName = fontListName;
            ((EditText) findViewById(ResourceIds.s_FontNameEditText)).setText(fontListName);
            FontSizeDataParcelable current = DataManager.readCurrentFontSizeData(this);
            ((SeekBar) findViewById(ResourceIds.s_DspsetSeekBarMojiSize)).setProgress(current.fontSize - 10);
            ((SeekBar) findViewById(ResourceIds.s_DspsetSeekBarGyoukan)).setProgress(current.lineHeight);
            ((SeekBar) findViewById(ResourceIds.s_DspsetSeekBarJikan)).setProgress(current.letterSpace);
            state = StateType.STATE_SET_FONT_CUSTOM;
        }
    }

    /** 削除ボタンの表示切り替え（カスタムプリセットの一覧） */
    void dspsetdspdel(boolean show) {
        if (show && state == StateType.STATE_SET_FONT_CUSTOM_LIST) {
            showAlertDialog(DIALOG_DELETE_FONT, null);
        } else if (show && state == StateType.STATE_SET_COLOR_LIST) {
            showAlertDialog(DIALOG_DELETE_COLOR, null);
        }
    }

    /** 色のプリセット一覧 */
    void dspsetcolorlistview(boolean show) {
        findViewById(ResourceIds.s_DspsetColorListLayout).setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            colorDataArray = DataManager.readColorData(this);
            ArrayList<String> names = new ArrayList<String>();
            for (int i = 0; i < colorDataArray.size(); i++) {
                String name = ((ColorDataParcelable) colorDataArray.get(i)).name;
                // The first DEF_COLOR_NAME.length entries show their built-in names instead of the
                // stored ones; onItemLongClick refuses to delete those positions.
                names.add(i < SharedPreferenceDef.DEF_COLOR_NAME.length ? SharedPreferenceDef.DEF_COLOR_NAME[i] : name);
            }
            setList(ResourceIds.s_DspSetColorList, names);
            state = StateType.STATE_SET_COLOR_LIST;
        }
    }

    /** 背景画像の一覧 */
    void dspsetcolorbackview(boolean show) {
        findViewById(ResourceIds.s_DspsetColorBackImageLayout).setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            ArrayList<String> names = new ArrayList<String>();
            Collections.addAll(names, DataManager.getDefBgImageNameList());
            setList(ResourceIds.s_DspSetColorBackImageList, names);
            // STATE_SET_COLOR_BACK_IMAGE2 is kept when set beforehand by the title-layout click;
            // any other state becomes STATE_SET_COLOR_BACK_IMAGE1.
            if (state != StateType.STATE_SET_COLOR_BACK_IMAGE2) {
                state = StateType.STATE_SET_COLOR_BACK_IMAGE1;
            }
        }
    }

    /** 表示設定の各ボタン（文字・色・画面・効果のメニュー） */
    private void onSettingClick(int id, View v) {
        if (id == ResourceIds.s_SetFontFontButton || id == ResourceIds.s_SetFontListButton
                || id == ResourceIds.s_SetFontCustomButton) {
            // Exactly one of the three calls gets true and sets its own state; the other two just
            // hide their layouts.
            showSettingView(ResourceIds.s_DspsetFontLayout, state);
            dspsetfontfontview(id == ResourceIds.s_SetFontFontButton);
            dspsetfontcustomlistview(id == ResourceIds.s_SetFontListButton);
            dspsetfontcustomview(id == ResourceIds.s_SetFontCustomButton);
        } else if (id == ResourceIds.s_SetColorListButton) {
            showSettingView(ResourceIds.s_DspsetColorLayout, state);
            dspsetcolorlistview(true);
        } else if (id == ResourceIds.s_SetColorCustomButton) {
            showSettingView(ResourceIds.s_DspsetColorLayout, state);
            findViewById(ResourceIds.s_DspsetColorCustomLayout).setVisibility(View.VISIBLE);
            preEditColorListName = colorListName;
            ((EditText) findViewById(ResourceIds.s_ColorNameEditText)).setText(colorListName);
            state = StateType.STATE_SET_COLOR_CUSTOM;
        } else if (id == ResourceIds.s_CustomColorText || id == ResourceIds.s_CustomColorView) {
            Intent intent = new Intent(this, SettingSelectColorActivity.class);
            intent.putExtra(getString(StringRes.s_intent_data_color), colorData);
            intent.putExtra("target", id == ResourceIds.s_CustomColorText
                    ? SettingSelectColorActivity.EDIT_TARGET_TEXT_COLOR : SettingSelectColorActivity.EDIT_TARGET_BACKGROUND_COLOR);
            startActivityForResult(intent, REQUEST_COLOR);
        } else if (id == ResourceIds.s_SetColorBackImageTitleLayout) {
            state = StateType.STATE_SET_COLOR_BACK_IMAGE2;
            dspsetcolorbackview(true);
        } else if (id == ResourceIds.s_MojiVerButton || id == ResourceIds.s_MojiHorButton) {
            // Text direction needs loadSetting, setCharInfo and setContentDirection, in that
            // order; ruby skips the last step.
            DataManager.writeDirection(this, id == ResourceIds.s_MojiVerButton);
            xmdfView.loadSetting();
            xmdfView.setCharInfo();
            xmdfView.setContentDirection();
        } else if (id == ResourceIds.s_RubyLayout) {
            DataManager.writeRuby(this, ((ToggleButton) v).isChecked());
            xmdfView.loadSetting();
            xmdfView.setCharInfo();
        } else if (id == ResourceIds.s_DirectionVerButton || id == ResourceIds.s_DirectionHorButton) {
            // Orientation and status bar changes reach the window through applyScreenSetting after
            // the engine reloads its settings.
            DataManager.writeOrientation(this, id == ResourceIds.s_DirectionVerButton);
            xmdfView.loadSetting();
            applyScreenSetting();
        } else if (id == ResourceIds.s_StatusbarLayout) {
            DataManager.writeStatusBar(this, ((ToggleButton) v).isChecked());
            xmdfView.loadSetting();
            applyScreenSetting();
        } else if (id == ResourceIds.s_SlideButton || id == ResourceIds.s_WipeButton) {
            DataManager.writeAnimation(this, id == ResourceIds.s_SlideButton ? ANIMATION_SLIDE : ANIMATION_WIPE);
        }
    }

    /** 表示設定のシークバー */
    private void onSettingProgressChanged(int id, int progress) {
        // Brightness and tap area return early, skipping the engine reload the other bars need.
        if (id == ResourceIds.s_DspsetSeekBarBrightness) {
            DataManager.writeLight(this, progress);
            applyScreenSetting();
            return;
        }
        if (id == ResourceIds.s_DspsetSeekBarTapArea) {
            DataManager.writeTapAreaPerWidth(this, progress);
            return;
        }
        if (id == ResourceIds.s_DspsetSeekBarMojiSize) {
            // Progress 0 to 60 maps to sizes 10 to 70, e.g. 14 gives 24; line and letter spacing
            // are stored as is.
            DataManager.saveTmpFontSizeData(progress + 10);
        } else if (id == ResourceIds.s_DspsetSeekBarGyoukan) {
            DataManager.saveTmpGyoukanSizeData(progress);
        } else if (id == ResourceIds.s_DspsetSeekBarJikan) {
            DataManager.saveTmpJikanSizeData(progress);
        } else if (id == ResourceIds.s_DspsetSeekBarMargin) {
            // One margin value goes to all four sides: progress 0 gives MARGIN_SETTING_MIN.
            int margin = SharedPreferenceDef.MARGIN_SETTING_MIN + progress;
            DataManager.saveMarginSizeData(this, new MarginSizeDataParcelable(margin, margin, margin, margin));
        }
        // The temporary values only take effect once the engine reloads its settings.
        xmdfView.loadSetting();
        xmdfView.setCharInfo();
    }

    /** 長押ししたカスタムの文字サイズ・色を削除する（確認ダイアログ） */
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == ResourceIds.s_dspsetFontCustomList) {
            fontDataArray = DataManager.readFontSizeData(this);
            // position + 1 maps back to the array, which the list shows without index 0; default
            // presets are refused and the long click is not consumed.
            if (((FontSizeDataParcelable) fontDataArray.get(position + 1)).isDefault) {
                return false;
            }
            selectDelListPosition = position + 1;
        } else {
            // Built-in colors occupy the first DEF_COLOR_NAME.length positions and are refused.
            if (position < SharedPreferenceDef.DEF_COLOR_NAME.length) {
                return false;
            }
            selectDelListPosition = position;
        }
        // dspsetdspdel picks the font or color delete dialog from the current state.
        dspsetdspdel(true);
        return true;
    }

    /** 画面の向き・ステータスバー・明るさの設定を画面に反映する */
    void applyScreenSetting() {
        // A stored true requests portrait, false landscape.
        setRequestedOrientation(DataManager.readOrientation(this)
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // setFlags with both flags in the mask sets one and clears the other: with the status bar
        // on, FORCE_NOT_FULLSCREEN is set and FULLSCREEN cleared, and the reverse when off.
        getWindow().setFlags(DataManager.readStatusBar(this) ? WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
                : WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // The 0 to 100 setting becomes 0.0 to 1.0, with 0 raised to 1, so a stored 0 gives 0.01
        // and 50 gives 0.5.
        setBrightness(Math.max(DataManager.readLight(this), 1) / 100f);
    }

    /** 文字サイズのカスタム設定を名前を付けて保存する */
    private void saveFontPreset() {
        fontDataArray = DataManager.readFontSizeData(this);
        FontSizeDataParcelable current = DataManager.readCurrentFontSizeData(this);
        current.name = fontListName;
        current.isDefault = false;
        // The current settings are appended as a new non-default preset, and its index, the last
        // one, is passed to saveFontSizeData.
        fontDataArray.add(current);
        DataManager.saveFontSizeData(this, fontDataArray, fontDataArray.size() - 1);
        // The custom panel closes and the preset list reopens, reloading data so the new entry
        // shows.
        dspsetfontcustomview(false);
        dspsetfontcustomlistview(true);
    }

    /** 色のカスタム設定を名前を付けて保存する */
    private void saveColorPreset() {
        colorDataArray = DataManager.readColorData(this);
        // colorData is the object last read when the color page opened or returned by the color
        // picker; it is renamed, marked non-default and appended.
        colorData.name = colorListName;
        colorData.isDefault = false;
        colorDataArray.add(colorData);
        DataManager.saveColorData(this, colorDataArray, colorDataArray.size() - 1);
        dspsetcolorlistview(true);
    }

    // ------------------------------------------------------------------
    // 同期バー
    // ------------------------------------------------------------------

    /** 同期を始める（同期中のメッセージバーを表示する） */
    void executeSync() {
        isSyncMsgBar = true;
        isSyncBarShow = true;
        syncMsgBarLayoutParent.setVisibility(View.VISIBLE);
        syncMsgBarLayout.setVisibility(View.VISIBLE);
        findViewById(ResourceIds.s_SyncProgressBar).setVisibility(View.VISIBLE);
        findViewById(ResourceIds.s_SyncCancelButton).setVisibility(View.VISIBLE);
        // The dot count restarts so each sync's label begins with no dots.
        syncAnimationCount = 0;
        syncAnimationTimer = new DelayedPostRunnable(this);
        // The animation task is posted at once; dspSyncMessageAnimation re-posts
        // syncAnimationTimer every 500 ms until stopSyncAnimation nulls it.
        handler.post(syncAnimationTimer);
        syncTask = new SyncTask(this, syncHandler, 100002);
        // The sync runs on the directory that holds the content file.
        syncTask.execute(new File(xmdfView.contentsPath).getParent());
    }

    /** 同期中メッセージの「...」を進める */
    void dspSyncMessageAnimation() {
        // A run already queued when the animation was stopped sees null here and ends the chain.
        if (syncAnimationTimer == null) {
            return;
        }
        StringBuilder dots = new StringBuilder("同期中");
        // The dot count cycles through 0, 1, 2, 3: counts 0 to 4 show the base label, then one,
        // two and three dots, then none again.
        for (int i = 0; i < syncAnimationCount % 4; i++) {
            dots.append('.');
        }
        syncAnimationCount++;
        ((TextView) findViewById(ResourceIds.s_SyncMessage)).setText(dots);
        handler.postDelayed(syncAnimationTimer, 500);
    }

    /**
     * 同期の終了を表示し、3秒後にバーを隠す
     *
     * @param result 0: 成功, それ以外: 失敗
     */
    void finishSync(Integer result) {
        // A cancelled task leaves syncTask and the bar as cancelSync set them.
        if (SyncTask.RESULT_CANCELLED.equals(result)) {
            // 取り消したときは cancelSync が表示済み
            return;
        }
        syncTask = null;
        // Only a non-null result of 0 counts as success; null or any other value shows the failure
        // message and skips the reload.
        if (result != null && result == 0) {
            // 同期したしおり・マーカーを、本を開いたときと同じく同期データから読み直す
            SyncManager.loadSyncData(this, xmdfView.contentsPath);
            xmdfView.setMarkDraw();
        }
        stopSyncAnimation();
        ((TextView) findViewById(ResourceIds.s_SyncMessage)).setText(
                result != null && result == 0 ? "同期しました" : "同期できませんでした");
        syncMessageTimer = new SyncBarHideTask(this);
        // The bar stays 3000 ms with the result message, then SyncBarHideTask runs.
        handler.postDelayed(syncMessageTimer, 3000);
    }

    /** 同期を取り消す */
    void cancelSync(boolean showMessage) {
        if (syncTask != null) {
            // cancel(true) also interrupts the task's thread if it is running.
            syncTask.cancel(true);
            syncTask = null;
        }
        stopSyncAnimation();
        // Without a message the bar is hidden at once; with one it stays 3000 ms showing the
        // cancellation.
        if (showMessage) {
            ((TextView) findViewById(ResourceIds.s_SyncMessage)).setText("同期を中止しました");
            syncMessageTimer = new SyncCancelBarHideTask(this);
            handler.postDelayed(syncMessageTimer, 3000);
        } else {
            endSyncBarDisplay();
        }
    }

    private void stopSyncAnimation() {
        if (syncAnimationTimer != null) {
            handler.removeCallbacks(syncAnimationTimer);
            syncAnimationTimer = null;
        }
        // The spinner and cancel button are hidden on success, failure and cancel alike.
        findViewById(ResourceIds.s_SyncProgressBar).setVisibility(View.GONE);
        findViewById(ResourceIds.s_SyncCancelButton).setVisibility(View.GONE);
    }

    /** 同期バーをスライドアウトして隠す */
    void endSyncBarDisplay() {
        if (syncMessageTimer != null) {
            // A pending hide task is removed so a bar hidden early does not slide out a second
            // time.
            handler.removeCallbacks(syncMessageTimer);
        }
        isSyncBarShow = false;
        isSyncMsgBar = false;
        // The bar slides up by its own height over 300 ms; SyncMsgBarAnimationListener receives
        // the end.
        Animation out = new TranslateAnimation(0, 0, 0, -syncMsgBarLayout.getHeight());
        out.setDuration(300);
        out.setAnimationListener(new SyncMsgBarAnimationListener(this));
        syncMsgBarLayout.startAnimation(out);
    }

    // ------------------------------------------------------------------
    // 他画面からの戻り
    // ------------------------------------------------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After onDestroy xmdfView is null and any late result is ignored.
        if (xmdfView == null) {
            return;
        }
        if (requestCode == REQUEST_INDEX) {
            // A false flag means the bookmark screen hit a sync error; it is set back to true
            // before the viewer closes with XMDF_ERROR_SYNC, since the static value outlives this
            // activity.
            if (!b_BookMarkSyncError) {
                b_BookMarkSyncError = true;
                errorFinish(XmdfView.XMDF_EXEC_ERROR_SYNC);
                return;
            }
            // A jump is detected by RESULT_OK or by the static code -1, which is reset to 0 here.
            if (resultCode == RESULT_OK || bookmarkActivityResultCode == -1) {
                bookmarkActivityResultCode = 0;
                xmdfView.setMarkDraw();
                if (data != null && data.getSerializableExtra("DisplayComment") != null) {
                    xmdfView.m_MarkInfo = (MarkInfo) data.getSerializableExtra("DisplayComment");
                    displaycomment(true);
                }
            }
        } else if (requestCode == REQUEST_COLOR && resultCode == RESULT_OK) {
            // A chosen color is stored as temporary color data and applied through a settings
            // reload.
            colorData = (ColorDataParcelable) data.getParcelableExtra(getString(StringRes.s_intent_data_color));
            DataManager.saveTmpColorData(colorData, true);
            xmdfView.loadSetting();
            xmdfView.setCharInfo();
        } else if (requestCode == REQUEST_INFO) {
            // 設定が変わっていれば反映する
            xmdfView.loadSetting();
            xmdfView.setCharInfo();
        }
        // The menu is refreshed after every returned result, whatever the request code.
        updateMenu();
    }
}
