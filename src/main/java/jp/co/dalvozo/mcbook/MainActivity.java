/*
 * Runs the book-reading screen: it reads the launch extras, opens the book through the rendering
 * engine, builds the sheet view with its menus, panels and overlays, and keeps bookmarks,
 * highlights, history and settings in step with the page on screen. Startup moves forward in
 * stages by posting numbered messages to `handler`, and two pairs of flags gate the later steps:
 * `licenseChecked` and `layoutReady` must both be set before `startIfReady` posts message 4, and
 * `contentReady` and `viewerReady` must both be set before `maybeShowSheet` asks the sheet to
 * draw. The engine object is stored in both `appSession` and `ViewerState`, and most methods fetch
 * it from there, so they depend on `loadDocument` having run. Child screens are launched with
 * request codes 3, 4, 5, 7 and 8, and their results are merged back in `onActivityResult`.
 * `onDestroy` releases players, speech, engine and fonts, deletes the temporary files and then
 * kills the process.
 */
package jp.co.dalvozo.mcbook;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.mylist.sync.DatabaseStore;
import app.mylist.sync.SyncTask;
import app.format.SampleMode;
import app.common.PurchaseFlag;
import app.common.ReservedHolder;
import app.db.util.AppUtils;
import app.reader.ids.AnimRes;
import app.reader.ids.StyleIds;
import app.reader.ids.BackgroundResources;
import app.reader.ids.ColorRes;
import app.reader.ids.DimenResIds;
import app.reader.ids.LayoutRes;
import app.reader.ids.MenuIds;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;
import jp.co.seldevex.eps.ebook_app.android.db.StorageUtils;
import jp.co.dalvozo.mcbook.bookdata.BookData;
import jp.co.dalvozo.mcbook.bookdata.BookDirectory;
import jp.co.dalvozo.mcbook.bookdata.ContentEntry;
import jp.co.dalvozo.mcbook.bookdata.LinkSvgEntry;
import jp.co.dalvozo.mcbook.bookdata.SvgLinkArea;
import jp.co.dalvozo.mcbook.bookdata.ContentsTable;
import jp.co.dalvozo.mcbook.bookdata.LinkSvgTable;
import jp.co.dalvozo.mcbook.bookdata.LinkTable;
import jp.co.dalvozo.mcbook.bookdata.NoteTable;
import jp.co.dalvozo.mcbook.bookdata.SectionTable;
import jp.co.dalvozo.mcbook.bookdata.SvgLinkAreaTable;
import jp.co.dalvozo.mcbook.media.VideoMediaView;
import jp.co.dalvozo.mcbook.preferences.Bookmark;
import jp.co.dalvozo.mcbook.preferences.Highlighter;
import jp.co.dalvozo.mcbook.preferences.TextSettings;
import jp.co.dalvozo.mcbook.preferences.ViewerSettings;
import jp.co.dalvozo.mcbook.sheet.FastForwardView;
import jp.co.dalvozo.mcbook.sheet.HighlightOverlay;
import jp.co.dalvozo.mcbook.sheet.SeparationImageView;
import jp.co.dalvozo.mcbook.sheet.SheetImage;
import jp.co.dalvozo.mcbook.sheet.SheetParams;
import jp.co.dalvozo.mcbook.sheet.SheetRenderHelper;
import jp.co.dalvozo.mcbook.sheet.SheetTapAreaRatioView;
import jp.co.dalvozo.mcbook.sheet.SheetView;
import jp.co.dalvozo.mcbook.sheet.TopLayerView;
import jp.co.dalvozo.mcbook.sheetcallback.AnchorTouchListener;
import jp.co.dalvozo.mcbook.sheetcallback.SheetMediaPlayer;
import jp.co.dalvozo.mcbook.sheetcallback.PageListProvider;
import jp.co.dalvozo.mcbook.sheetcallback.PageNavigator;
import jp.co.dalvozo.mcbook.sheetcallback.SheetPageView;
import jp.co.dalvozo.mcbook.sheetcallback.ResourceProvider;
import jp.co.dalvozo.mcbook.sheetcallback.SelectionController;
import jp.co.dalvozo.mcbook.sheetcallback.SheetContainer;
import jp.co.dalvozo.mcbook.sheetcallback.SheetController;
import jp.co.dalvozo.mcbook.sheetcallback.SheetEventHandler;
import jp.co.dalvozo.mcbook.source.BookProvider;
import jp.co.dalvozo.mcbook.source.CompatUtils;
import jp.co.dalvozo.mcbook.source.FileUtils;
import jp.co.dalvozo.mcbook.source.ImmersiveHelper;
import jp.co.dalvozo.mcbook.source.ResourceFactory;
import jp.co.dalvozo.mcbook.source.ResourceSource;
import jp.co.dalvozo.mcbook.speech.SpeechEngine;
import jp.co.dalvozo.mcbook.speech.TtsSpeaker;
import jp.co.dalvozo.mcbook.widget.AudioMenuView;
import jp.co.dalvozo.mcbook.widget.BottomPageSelectorView;
import jp.co.dalvozo.mcbook.widget.BottomSettingView;
import jp.co.dalvozo.mcbook.widget.DictionaryPopupView;
import jp.co.dalvozo.mcbook.widget.FirstLaunchView;
import jp.co.dalvozo.mcbook.widget.FloatSheetController;
import jp.co.dalvozo.mcbook.widget.SelectMenuView;
import jp.co.dalvozo.mcbook.widget.StoreInductionView;
import jp.co.dalvozo.mcbook.sheetcallback.SheetParamsListener;
import jp.co.dalvozo.mcbook.sheet.OnPageUpdatedListener;
import jp.co.dalvozo.mcbook.sheet.OnPreDrawListener;
import jp.co.dalvozo.mcbook.sheet.HighlightListener;
import jp.co.dalvozo.mcbook.bookdata.SectionEntry;
import jp.co.dalvozo.mcbook.bookdata.LinkEntry;
import jp.co.dalvozo.mcbook.bookdata.NoteEntry;
import jp.co.dalvozo.mcbook.media.VideoMediaViewCallback;
import jp.co.dalvozo.mcbook.sheetcallback.MediaEventListener;
import jp.co.dalvozo.mcbook.widget.DictionaryPopupListener;
import jp.co.dalvozo.mcbook.widget.SelectMenuCallback;
import jp.co.dalvozo.mcbook.widget.StoreInductionView.Listener;
import jp.co.dalvozo.mcbook.widget.StoreInductionView.Parameter;
import jp.co.dalvozo.mccimportepub.MCCImportEPUB;
import jp.co.dalvozo.mecl.BitmapUtils;
import jp.co.dalvozo.mecl.Bookform;
import jp.co.dalvozo.mecl.MeCL;
import jp.co.dalvozo.mecl.SheetDrawUtils;
import jp.co.dalvozo.mecl.SheetDrawUtils.SheetDrawCallback;
import jp.co.dalvozo.mecl.ViewerInfo;

public class MainActivity extends BaseActivity implements OnPageUpdatedListener, OnPreDrawListener,
		View.OnClickListener, SeekBar.OnSeekBarChangeListener, View.OnTouchListener, SheetParamsListener, Listener {

	/**
	 * Static and shared by every instance. `showCoverSplash` and `hideCoverSplash` set the 150 ms
	 * duration before each use, and `hideCoverSplash` attaches its listener to the shared fade-out
	 * object each time.
	 */
	private static Animation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
	private static Animation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);

	/**
	 * Created only when the launch intent enables the shot button and a content URI is present.
	 * The snapshot menu item is visible only while this is non-null, and every page update is
	 * forwarded to it.
	 */
	private SnapshotRecorder snapshotHelper = null;

	boolean ready = false;
	boolean dirty = false;
	boolean paused = false;

	/**
	 * Passed to `setResult` when the viewer finishes. It starts at 327680, the same value
	 * `mapErrorCode` returns for engine code 0. `handleErrorCode` overwrites it, and `onPause`
	 * saves the reading position only while it still holds 327680.
	 */
	int resultCode = 327680;
	String contentFilePath = null;
	String contentId = null;
	ViewerSettingsManager appSession = null;
	ResourceSource resourceSource = null;
	/**
	 * Stays -1 until `initContentViewer` sets it to 0. While it is negative, `getSubContentId`
	 * returns null, `getContentSize` returns 0, and bookmark and marker loading are skipped.
	 */
	int subContentIndex = -1;
	String currentSectionTitle = null;
	Uri contentUri = null;
	/**
	 * Filled from the launching intent by `ViewerUtils.readLaunchParams` in `onCreate`; its ids,
	 * limits and flags are read throughout the class.
	 */
	ViewerOptions launchParams = new ViewerOptions();

	Toolbar toolbar = null;
	/**
	 * Tracks whether the toolbar should be on screen. The animated show and hide methods flip it,
	 * so repeated calls in the same direction post no second animation.
	 */
	private boolean toolbarVisible = false;
	SheetView sheetView = null;
	/**
	 * Created in `openContent` with the start pointer of the current section (0 when there is
	 * none), then handed to the sheet as its user data.
	 */
	private HighlightOverlay sheetPageLoader = null;
	/**
	 * Set only when the book has a second section, as a `FloatSheetController`. `playTtsAt` lays
	 * out second-section text on it, and `stopSpeechPlayback` detaches it.
	 */
	SheetContainer ttsController = null;
	BottomSettingView bottomSettingView = null;
	BottomPageSelectorView pageSelectorView = null;
	private SelectMenuView selectMenuView = null;
	private DictionaryPopupView dictionaryPopupView = null;
	AudioMenuView audioMenuView = null;
	SeparationImageView separationImageView = null;
	FirstLaunchView firstLaunchView = null;
	private StoreInductionView storeInductionView = null;
	private View progressView = null;

	BookData contentSession = null;
	NoteTable contentMedia = null;
	private SectionTable contentSections = null;
	/**
	 * With `nextSection`, set only when the section table holds more than one entry: the first
	 * entry and the second. When both are set the book is treated as split: `getContentSize`
	 * returns the first section's end pointer, and positions inside the second section are routed
	 * to `ttsController`.
	 */
	private SectionEntry currentSection = null;
	SectionEntry nextSection = null;
	/**
	 * Cache of link positions and titles, valid for the sub-content index stored in
	 * `linkInfosContentIndex`; `getLinkInfos` rebuilds it when that index differs.
	 */
	private LinkInfo[] linkInfos = null;
	private int linkInfosContentIndex = -1;
	SheetMediaPlayer audioMedia = null;
	SheetMediaPlayer videoMedia = null;
	SpeechEngine speechEngine = null;
	FontManager fontInstaller = null;
	/**
	 * Untyped lists of `Bookmark` and `Highlighter` objects. `onActivityResult` can replace either
	 * list with the one returned by a child screen, so hold no long-lived reference to the old
	 * list object.
	 */
	ArrayList bookmarkList = new ArrayList();
	ArrayList markerList = new ArrayList();
	NavigationHistory historyController = null;
	private Toast toast = null;
	/**
	 * Set by `verifyLicense`. Together with `layoutReady`, set by `onViewerReady`, it decides when
	 * `startIfReady` may post message 4.
	 */
	private boolean licenseChecked = false;
	boolean insetsApplied = false;
	boolean readAloudStarted = false;
	private boolean layoutReady = false;
	/**
	 * Both this flag and `viewerReady` must be true for `maybeShowSheet` to request a draw.
	 * `openContent` sets `viewerReady` just before it calls `maybeShowSheet`.
	 */
	boolean contentReady = false;
	private boolean viewerReady = false;
	AsyncTask loadTask;
	/**
	 * Set to true in `openContent` and cleared on every page update. While it is true, the back
	 * key in `onKeyUp` never finishes the viewer.
	 */
	boolean suppressBack = false;
	private final ImmersiveHelper immersiveHelper = new ImmersiveHelper();
	/**
	 * One-shot guard for `closeContent`. After the first close-and-reload, later failures report
	 * their error instead of reloading again.
	 */
	boolean exiting = false;
	boolean finishRequested = false;
	/**
	 * Checked when the sync screen (request 8) returns: if it is set the viewer finishes,
	 * otherwise bookmarks and markers are reloaded.
	 */
	boolean finishOnReturn = false;
	private String searchWord = "";
	/**
	 * Set to 1 while a text selection is active and back to 0 by `resetPopups`.
	 * `onCreateOptionsMenu` picks the selection bar or the normal menu from it.
	 */
	int selectionMode = 0;
	/**
	 * Records which action bar style is applied: -1 before any, 0 for the normal menu, 1 for the
	 * selection bar. Several hide paths act only in one of these modes.
	 */
	int menuMode = -1;
	private ReservedHolder reservedHolder = null;
	final BookProvider bookProvider = new ViewerDocumentProvider(this);
	private SettingChangedReceiver settingReceiver = null;
	/**
	 * Receives the staged startup messages. Message 255 carries a result code in `arg1`, and
	 * message 254 carries an intent as its object.
	 */
	private final Handler handler = new ActivityMessageHandler(this);
	String contentPath = null;
	/**
	 * With `svgLinkAreaTable`, caches the SVG link area table found for the last anchor key in
	 * `findLinkAt`.
	 */
	private String linkLookupKey = null;
	private SvgLinkAreaTable svgLinkAreaTable = null;
	final SheetEventHandler sheetEventHandler = new MainActivityViewerListener(this);
	final AnchorTouchListener anchorTouchListener = new AnchorClickHandler(this);
	final PageNavigator uiStateCallback = new MainUiStateCallback(this);
	private final MediaEventListener mediaEventListener = new MediaTaskListenerImpl(this);
	private VideoMediaViewCallback videoCallback = new VideoControlListener(this);
	final SheetDrawCallback sheetDrawCallback = new MainActivitySheetDrawCallback(this);
	final ResourceProvider resourceProvider = new ContentPathResolver(this);
	private final SelectMenuCallback selectMenuCallback = new HighlighterMenuCallback(this);
	final HighlightListener highlightListener = new MarkerActionListener(this);
	private final DictionaryPopupListener dictionaryListener = new DictionaryLookupListener(this);
	/**
	 * Set on the first page update. `saveState`, in-book search and the menu key do nothing before
	 * it, so nothing is saved for a book that never drew a page.
	 */
	private boolean firstSheetShown = false;
	/**
	 * Index into `Bookmark.colors` for the next new bookmark. It is -1 until first computed from
	 * the last saved bookmark.
	 */
	private int bookmarkColorIndex = -1;
	final PageListProvider pageListProvider = new MainActivityListProvider(this);
	private Bitmap coverBitmap = null;
	ImageView coverImageView = null;
	boolean coverShown = false;
	private View splashView = null;
	/**
	 * Whether `brightnessOverlay` is currently attached to the root layout; it keeps
	 * `setBrightness` from adding the same view twice.
	 */
	private boolean brightnessOverlayShown = false;
	private View brightnessOverlay;
	private View tintOverlay;

	// Usage history requires the reserved holder created in onCreate.
	void verifyState(final String callSite, final String label) {
		if (launchParams.sendUsageHistory && reservedHolder == null) {
			throw new NullPointerException();
		}
	}

	/**
	 * Acts only in the normal menu mode, so a showing selection bar is left alone. Immersive mode
	 * is re-entered after the fade-out animation's duration, so the system bars hide once the
	 * panel has faded.
	 */
	final void hidePageSelector() {
		if (pageSelectorView == null) {
			return;
		}
		if (menuMode != 0) {
			return;
		}
		pageSelectorView.hide();
		hideActionBarAnimated();
		final Animation outAnim = AnimationUtils.loadAnimation(this, AnimRes.mor_fade_out);
		this.immersiveHelper.hideDelayed(outAnim.getDuration());
	}

	private void stopSpeechPlayback() {
		if (ttsController == null) {
			return;
		}
		ttsController.detach();
	}

	private void removeSplashView() {
		if (this.splashView != null) {
			FrameLayout root = findViewById(ResourceIds.mor_root_layout);
			root.removeView(splashView);
			splashView = null;
		}
	}

	/**
	 * Picks the colour after the last bookmark's colour and wraps around. For example, with four
	 * colours and the last bookmark on index 3, the result 4 exceeds the last index and becomes 0.
	 * An empty list, or a colour missing from `colorToIndex`, also gives 0.
	 */
	private void updateBookmarkColorIndex() {
		Integer colorIdx = null;
		if (bookmarkList != null && bookmarkList.size() > 0) {
			Bookmark lastBook = (Bookmark) bookmarkList.get(bookmarkList.size() - 1);
			colorIdx = (Integer) Bookmark.colorToIndex.get(lastBook.getColor());
		}
		if (colorIdx != null) {
			bookmarkColorIndex = colorIdx + 1;
			if (bookmarkColorIndex > Bookmark.colors.length - 1) {
				bookmarkColorIndex = 0;
			}
		} else {
			bookmarkColorIndex = 0;
		}
	}

	/**
	 * Called from both `verifyLicense` and `onViewerReady`. Whichever of the two finishes second
	 * finds both flags set and posts message 4, so the order in which they complete does not
	 * matter.
	 */
	private void startIfReady() {
		if (licenseChecked && layoutReady) {
			sendEmptyHandlerMessage(4);
		}
	}

	/**
	 * Rebuilds the toolbar on every call, including after configuration changes: the old view is
	 * removed, a new one is inflated and registered as the support action bar. The previous
	 * visibility is kept only when the normal menu was active; in any other mode the bar is forced
	 * hidden. `menuMode` is reset to 0 either way.
	 */
	private void setupToolbar() {
		final ActionBar actionBar = getActionBarCompat();
		boolean showToolbar = false;
		if (actionBar != null) {
			actionBar.setCustomView(null);
			showToolbar = toolbarVisible;
		}

		if (menuMode != 0) {
			showToolbar = false;
			toolbarVisible = false;
		}
		menuMode = 0;

		final ViewGroup menuLayout = findViewById(ResourceIds.mor_menu_layout);
		final ViewGroup toolbar = this.toolbar;
		if (toolbar != null) {
			menuLayout.removeView(toolbar);
		}
		this.toolbar = (Toolbar) View.inflate(this, LayoutRes.mor_toolbar, null);
		menuLayout.addView(this.toolbar, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(DimenResIds.abc_action_bar_default_height_material)));

		// The toolbar just added is the last child of the menu layout, so it is read back from
		// that position to register it.
		Toolbar toolbar1 = (Toolbar) menuLayout.getChildAt(menuLayout.getChildCount() - 1);
		setSupportToolbar(toolbar1);

		final ActionBar toolActionBar = getActionBarCompat();
		if (toolActionBar != null) {
			toolActionBar.setTitle(launchParams.title);
			toolActionBar.setSubtitle(launchParams.author);
			toolActionBar.setHomeButtonEnabled(true);
			toolActionBar.setLogo(new ColorDrawable(Color.TRANSPARENT));
			toolActionBar.setHomeAsUpIndicator(BackgroundResources.v_mcc_menu_home);
			toolActionBar.setDisplayShowTitleEnabled(true);
			toolActionBar.setDisplayShowHomeEnabled(true);
			toolActionBar.setDisplayHomeAsUpEnabled(true);

			// The selection menu view is created once and reused as the custom view of every
			// rebuilt toolbar, so its callback and state survive rebuilds.
			if (selectMenuView == null) {
				selectMenuView = new SelectMenuView(this);
				selectMenuView.setSelectMenuViewCallback(selectMenuCallback);
			}
			toolActionBar.setCustomView(selectMenuView);
			if (showToolbar) {
				toolActionBar.show();
			} else {
				toolActionBar.hide();
			}
			toolActionBar.setHomeActionContentDescription(StringRes.mor_content_description_home);
		}
	}

	/**
	 * Creates the text-to-speech speaker and keeps it only when it reports that it is available.
	 * In a split book its limit is the end of the first section, so reading stops there. Without
	 * an available speaker, `speechEngine` stays unset and no listener is attached.
	 */
	private void initEpubPlugin() {
		final TextLookupBridge hostBridge = new TextLookupBridge(this);
		final TtsSpeaker speaker = new TtsSpeaker(this, hostBridge);
		if (speaker.isAvailable()) {
			if (currentSection != null) {
				speaker.setLimitPosition(currentSection.endTextPointer);
			}
			speechEngine = speaker;
		}
		if (this.speechEngine != null) {
			final MainActivityPageListener speechPageEventSink = new MainActivityPageListener(this);
			speechEngine.setListener(speechPageEventSink);
		}
	}

	private void openContent() {
		System.currentTimeMillis();
		final String subContentId = getSubContentId();
		if (subContentId == null) {
			// A missing sub-content id first closes and reloads the content; the error is posted
			// only when the close had already begun, that is after the reload.
			if (!closeContent()) {
				sendHandlerMessage(327938);
			}
			return;
		}

		// The global and per-book preferences and the engine all come from `appSession`, so
		// `loadDocument` and `initContentViewer` must have run first.
		final ViewerSettings prefs = appSession.getGlobalPrefs();
		final TextSettings settings = appSession.getBookPrefs();
		final MeClEngine viewerInfo = appSession.getViewerInfo();
		final ViewerInfo baseInfo = viewerInfo.getViewerInfo();

		boolean fontInstalled = false;
		// Fonts are handled only when `loadDocument` created the installer. `fontInstalled` starts
		// as the installer's readiness and is forced to false when the installer is not valid for
		// this engine.
		if (fontInstaller != null) {
			fontInstalled = fontInstaller.isReady();
			if (!fontInstaller.isValid(viewerInfo)) {
				fontInstalled = false;
			}

			// Register the fonts passed in through the font file map extra.
			final Intent linkFontIntent = getIntent();
			final Object linkFontListValue = linkFontIntent.getSerializableExtra("jp.co.dalvozo.mcbook.intent.extra.FONT_FILE_MAP");
			// The extra is expected to be a map whose values are lists of path strings. Entries of
			// other types are skipped, and files are indexed by name, so when two paths share a
			// file name the later one wins.
			if (linkFontListValue instanceof Map) {
				final Map map = (Map) linkFontListValue;
				final Map<String, File> linkFileMap = new HashMap<>();
				final Iterator iterator = map.values().iterator();
				while (iterator.hasNext()) {
					final Object next = iterator.next();
					if (next instanceof List) {
						final List pathList = (List) next;
						for (final Object o : pathList) {
							if (o instanceof String) {
								final File f = new File((String) o);
								linkFileMap.put(f.getName(), f);
							}
						}
					}
				}

				// Only these four file names are installed, in this order. A name that is missing
				// from the map is simply skipped.
				final String[] linkFonts = {"DNPShueiMinPr6N-M.otf", "DNPShueiMinPr6N-B.otf",
						"DNPShueiGoGinPr6N-L.otf", "DNPShueiGoGinStd-B.otf",};
				for (final String s : linkFonts) {
					final File f = linkFileMap.get(s);
					if (f != null) {
						fontInstaller.install(f);
					}
				}
			}
			// Font information is refreshed after the installs, so the font count checked below
			// includes the new files.
			baseInfo.updateFontInfo();
		}

		// Any nonzero engine code is translated by `mapErrorCode` and posted as message 255, which
		// stops the open.
		int resCode = viewerInfo.initializeDoc();
		if (resCode != 0) {
			final int errCode = this.mapErrorCode(resCode);
			this.sendHandlerMessage(errCode);
			return;
		}

		// Opening stops with 327942 when no font was installed and the engine reports no fonts
		// either.
		if (!fontInstalled && baseInfo.getFontCount() == 0) {
			sendHandlerMessage(327942);
			return;
		}

		if (sheetView == null) {
			return;
		}

		final ViewerState state = ViewerState.getInstance();
		sheetView.setOnPreDrawListener(this);
		sheetView.setOnPageUpdatedListener(this);
		sheetView.setSheetDrawCallback(sheetDrawCallback);
		sheetView.setOnTouchListener(this);
		sheetView.addListener(this);

		// Tablet detection uses the full window bounds on API 30 and later and the real display
		// metrics before that; the result selects the size table in `SheetParams` before any
		// parameters are read.
		boolean tabletScreen = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			final WindowMetrics metrics = getWindowManager().getCurrentWindowMetrics();
			tabletScreen = ViewerUtils.isTabletScreen(
					metrics.getBounds().width(),
					metrics.getBounds().height(),
					getResources().getDisplayMetrics().xdpi);
		} else {
			final DisplayMetrics metrics = new DisplayMetrics();
			final Display display = getWindowManager().getDefaultDisplay();
			CompatUtils.getRealMetricsCompat(display, metrics);
			tabletScreen = ViewerUtils.isTabletScreen(metrics.widthPixels, metrics.heightPixels, metrics.xdpi);
		}
		SheetParams.setSizeTable(tabletScreen);

		// Settings from the book's form are written onto the saved sheet parameters, so the book's
		// own layout overrides the stored values before the sheet uses them.
		final Bookform bookform = viewerInfo.loadBookform();
		final SheetParams sheetParams = appSession.getSheet();
		SheetRenderHelper.readSettingsFromBookform(bookform, sheetParams);

		// For EPUB-compatible or remote sources, `placeHashira` follows the show-TOC-title
		// preference and `showHashira` is turned off. `onActivityResult` applies the same rule for
		// request 4, so change both places together.
		final boolean compatMode = resourceSource.isEpubCompatibility() || resourceSource.isRemote();
		if (compatMode) {
			if (prefs.isShowTocTitle()) {
				sheetParams.setPlaceHashira(1);
			} else {
				sheetParams.setPlaceHashira(0);
			}

			sheetParams.setShowHashira(0);
		}

		ViewerUtils.resolveFontNumbers(baseInfo, sheetParams);

		sheetView.setMeCLWrapper(viewerInfo);
		sheetView.setSheetParams(sheetParams, false);
		sheetView.setContentId(contentId);
		sheetView.setSubContentIndex(subContentIndex);
		sheetView.setShowNodo(prefs.isShowNodo());
		sheetView.setMoveForwardByLeftAndRightTapArea(prefs.isMoveForwardByTapArea());

		final boolean showMokujiButton = resourceSource.isEpubCompatibility() || resourceSource.isRemote();
		bottomSettingView.setup(this, prefs, settings, baseInfo, sheetView, viewerInfo, sheetView.getSheetTapArea(), showMokujiButton);

		// Back is blocked from here until the first page update. A `ResetFlagRunnable` is also
		// posted to run 3000 ms later.
		suppressBack = true;

		handler.postDelayed(new ResetFlagRunnable(this), 3000L);

		// The history is created only here, so `setHistoryPosition` is a no-op before the content
		// is opened.
		historyController = new NavigationHistory();
		historyController.setListener(new MainActivityNavigationListener(this));
		contentSession = new BookData(contentFilePath, subContentId);
		if (contentSession != null) {
			contentMedia = contentSession.getNoteTable();
		}

		state.setContentInfo(new BookDirectory(contentFilePath));
		state.setPageInfo(contentSession);

		// Only EPUB-compatible or remote sources are split. With more than one section, just the
		// first two entries are used and the sheet is limited to the first. With a single entry
		// the range is cleared with -1 and -1.
		if (resourceSource.isEpubCompatibility() || resourceSource.isRemote()) {
			contentSections = contentSession.getSectionTable();
			if (contentSections != null) {
				final SectionEntry[] sectionEntries = contentSections.getEntries();
				if (sectionEntries != null) {
					if (sectionEntries.length > 1) {
						currentSection = sectionEntries[0];
						sheetView.setSectionRange(currentSection.startTextPointer, currentSection.endTextPointer);
						nextSection = sectionEntries[1];
					} else {
						sheetView.setSectionRange(-1, -1);
					}
				}
			}
		}

		initEpubPlugin();

		// The data source range is the current section's pointers shifted by 2, or -1 and -1 when
		// there is no section. For example, a section from 0 to 5000 gives 2 and 5002.
		int dataSourceRange1 = -1;
		int dataSourceRange2 = -1;
		final SectionEntry currentSection = this.currentSection;
		if (currentSection != null) {
			dataSourceRange1 = currentSection.startTextPointer + 2;
			dataSourceRange2 = currentSection.endTextPointer + 2;
		}

		resCode = viewerInfo.setDataSource(subContentId, dataSourceRange1, dataSourceRange2);
		if (resCode != 0) {
			final int errCode = this.mapErrorCode(resCode);
			this.sendHandlerMessage(errCode);
			return;
		}

		// The highlight overlay gets the section start, so a split book's highlights are placed
		// relative to the first section.
		final SectionEntry currentSection2 = this.currentSection;
		final int startNo = (currentSection2 != null) ? currentSection2.startTextPointer : 0;
		this.sheetPageLoader = new HighlightOverlay(this, viewerInfo, startNo);
		this.sheetPageLoader.setListener(highlightListener);
		this.sheetPageLoader.setSource(pageListProvider);
		sheetView.setSheetUserData(sheetPageLoader);

		// One audio player is shared by the sheet and the audio menu, and both report through
		// `mediaEventListener`.
		final MediaPlayerFactory playerFactory = new MediaPlayerFactory();
		final SheetMediaPlayer player = playerFactory.createPlayer(this);
		player.setMediaEventListener(mediaEventListener);
		audioMedia = player;
		sheetView.setAudioMedia(player);
		audioMenuView.setAudioMedia(audioMedia);

		final VideoMediaView videoView = new VideoMediaView(this);
		videoView.setMediaEventListener(mediaEventListener);
		videoView.setPanelController(uiStateCallback);
		videoView.setVideoMediaViewCallback(videoCallback);
		videoView.setTouchable(true);
		videoMedia = videoView;
		sheetView.setVideoMedia(videoView);

		// The second-section controller exists only for a split book. Methods that use
		// `ttsController` check it for null.
		if (nextSection != null) {
			final MainSheetFactory factory = new MainSheetFactory(this);
			final FloatSheetController dualContainer = new FloatSheetController(this, factory);
			ttsController = dualContainer;
		}

		// In a split book this is the first section's end pointer rather than the whole content
		// size.
		pageSelectorView.setContentSize(this.getContentSize());

		final Thread startupThread = new Thread(new DelayedStartRunnable(this));
		startupThread.start();

		// `viewerReady` is set before the call, so `maybeShowSheet` draws now if `contentReady` is
		// already set; otherwise the other path must call it again.
		viewerReady = true;
		maybeShowSheet();
	}

	/**
	 * Builds the reading views and adds them to containers from the main layout. The sheet starts
	 * invisible and becomes visible on its first page update. Views added later to the same
	 * container draw above earlier ones.
	 */
	private void setupViews() {
		final ViewGroup content = findViewById(ResourceIds.mor_sheet_layout);
		sheetView = createSheetView(false);
		sheetView.setBackgroundColor(Color.WHITE);
		sheetView.setVisibility(View.INVISIBLE);
		sheetView.showPageIndicator();
		View videoContainer = findViewById(ResourceIds.mor_video_layout);
		sheetView.setVideoParentView(videoContainer);
		content.addView(sheetView);

		// With read-aloud enabled, a 1×1 view with a content description gives accessibility users
		// a control that starts speech.
		if (launchParams.readAloud) {
			final View speechStub = new View(this);
			speechStub.setOnClickListener(new ReadAloudClickListener(this));
			speechStub.setContentDescription(getString(StringRes.mor_content_description_start_speech));
			speechStub.setLayoutParams(new FrameLayout.LayoutParams(1, 1));
			content.addView(speechStub);
		}

		final RelativeLayout topContainer = findViewById(ResourceIds.mor_audio_menu_layout);
		audioMenuView = new AudioMenuView(this);
		audioMenuView.setVisibility(View.INVISIBLE);
		final RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Rule 12 is `RelativeLayout.ALIGN_PARENT_BOTTOM`, so each panel sits at the bottom of its
		// container.
		topParams.addRule(12);
		topContainer.addView(audioMenuView, topParams);

		final RelativeLayout bottomContainer = findViewById(ResourceIds.mor_menu_layout);
		pageSelectorView = new BottomPageSelectorView(this);
		pageSelectorView.setVisibility(View.INVISIBLE);
		pageSelectorView.setOnMenuItemClickListener(this);
		pageSelectorView.setOnSeekBarChangeListener(this);
		pageSelectorView.setPageSource(sheetView);
		final RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		bottomParams.addRule(12);
		bottomContainer.addView(pageSelectorView, bottomParams);

		bottomSettingView = new BottomSettingView(this);
		bottomSettingView.setVisibility(View.INVISIBLE);
		final RelativeLayout.LayoutParams settingParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		settingParams.addRule(12);
		bottomContainer.addView(bottomSettingView, settingParams);

		// The dictionary popup fills the whole menu container and is added after the two bottom
		// panels, so it draws above them.
		dictionaryPopupView = new DictionaryPopupView(this);
		dictionaryPopupView.setDictionaryPopupListener(dictionaryListener);
		final RelativeLayout.LayoutParams dictParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		bottomContainer.addView(dictionaryPopupView, dictParams);

		storeInductionView = findViewById(ResourceIds.mor_store_induction_view);
		storeInductionView.setVisibility(View.GONE);
		storeInductionView.setup(launchParams.userAgent);
		storeInductionView.setListener(this);

		progressView = View.inflate(this, LayoutRes.mor_progress, null);
		progressView.setVisibility(View.INVISIBLE);
		addContentView(progressView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// `showStoreInduction` reads the sheet's direction, so it must run after the sheet view
		// exists.
		showStoreInduction();

		Window win = getWindow();
		View decor = win.getDecorView();
		// The decor view gets an accessibility delegate built around this activity.
		decor.setAccessibilityDelegate(new AccessibilityStopDelegate(this));
	}

	/**
	 * True when the page selector is on screen or the action bar is showing.
	 */
	private boolean isMenuShown() {
		if ((pageSelectorView != null) && pageSelectorView.isShown()) {
			return true;
		}
		final ActionBar actionBar = getActionBarCompat();
		return (actionBar != null) && actionBar.isShowing();
	}

	/**
	 * Computes the same value as `String.hashCode` over the shop id (start at 0, multiply by 31,
	 * add each char) and compares it with a fixed constant. A null shop id returns false.
	 */
	final boolean checkContentFlag() {
		final String shopId = launchParams.shopId;
		if (shopId == null) {
			return false;
		}
		final char[] cArray = shopId.toCharArray();
		int len = cArray.length;
		int hash = 0;
		if (len != 0) {
			for (int i = 0; i < (0 + len); i++) {
				char c = cArray[i];
				hash = (hash * 31) + c;
			}
		}
		return hash == 280832809;
	}

	/**
	 * Prepares the store-induction view without showing it. It requires a non-blank URL and a
	 * preview mode equal, ignoring case, to `SampleMode.NO`. The bind position is 1 when the sheet
	 * direction is 1 and 2 otherwise.
	 */
	private void showStoreInduction() {
		if (AppUtils.isBlank(launchParams.storeInductionUrl)) {
			return;
		}
		if (!AppUtils.equalsIgnoreCaseSafe(launchParams.previewMode, SampleMode.NO.getValue())) {
			return;
		}
		final Parameter induction = new Parameter();
		induction.setStoreInductionUrl(launchParams.storeInductionUrl);
		induction.setBookId(launchParams.bookId);
		induction.setContinuationId(launchParams.continuationId);
		induction.setFreeSheet(launchParams.freeSheet);
		induction.setUserId(launchParams.settingUserId);
		induction.setDeviceId(launchParams.deviceId);
		induction.setDeviceType(launchParams.deviceType);
		induction.setAppPassword(launchParams.appPassword);
		induction.setAppId(launchParams.appId);
		final int direction = (sheetView.getDirection() != 1) ? 2 : 1;
		induction.setBindPosition(direction);
		storeInductionView.setParameter(induction);
		storeInductionView.retry();
	}

	/**
	 * A null result from storage becomes an empty list. The contents are copied into the existing
	 * `bookmarkList` object rather than replacing it. The sheet is then redrawn and the menu
	 * rebuilt, so the bookmark icon matches the loaded list.
	 */
	private void loadBookmarks() {
		if (this.subContentIndex < 0) {
			return;
		}
		final String subId = this.getSubContentId();
		if (subId == null) {
			return;
		}
		boolean sectioned = false;
		if (currentSection != null) {
			// A book counts as sectioned only when both the current and the next section are set,
			// which matches the split that `getContentSize` uses.
			sectioned = nextSection != null;
		}
		ArrayList loaded = BookmarkManager.loadBookmarks(this, contentPath, contentId, subId, getContentSize(),
				sectioned);
		ArrayList copy;
		if (loaded == null) {
			copy = new ArrayList();
		} else {
			copy = loaded;
		}
		bookmarkList.clear();
		bookmarkList.addAll(new LinkedList<>(copy));
		refreshSheetState();
		supportInvalidateOptionsMenu();
	}

	private void loadMarkers() {
		if (this.subContentIndex < 0) {
			return;
		}
		boolean sectioned = false;
		if (currentSection != null) {
			sectioned = nextSection != null;
		}
		// Highlight texts are updated from the engine, within the marker length limit, before the
		// list is loaded, so the loaded markers carry that text.
		HighlightStore.updateHighlightTexts(getApplicationContext(), contentPath, contentId, getSubContentId(),
				appSession.getViewerInfo(), launchParams.limitOfMarkerLength);
		ArrayList loaded = HighlightStore.loadHighlights(getApplicationContext(), contentPath, contentId, getSubContentId(),
				getContentSize(), sectioned);
		ArrayList copy;
		if (loaded == null) {
			copy = new ArrayList();
		} else {
			copy = loaded;
		}
		markerList.clear();
		markerList.addAll(new LinkedList<>(copy));
		refreshSheetState();
	}

	/**
	 * The target is the nearest link pointer after the page's tail. For example, with the tail at
	 * 1200 and links at 300, 1500 and 2100, it moves to 1500. Without a link table, or with no
	 * later link, it falls back to the sheet's last text position.
	 */
	private void goToNextTextPosition() {
		int position = sheetView.getLastTextPosition();
		if (contentSession != null) {
			LinkTable linkTable = contentSession.getLinkMokujiTable();
			if (linkTable != null) {
				int currentPos = sheetView.getTextPositionTail();
				LinkEntry[] links = linkTable.getEntries();
				int minDiff = Integer.MAX_VALUE;
				LinkEntry nextLink = null;
				for (int i = 0; i < links.length; i++) {
					if (links[i].textPointer > currentPos) {
						int diff = Math.abs(currentPos - links[i].textPointer);
						if (minDiff > diff) {
							minDiff = diff;
							nextLink = links[i];
						}
					}
				}
				if (nextLink != null) {
					position = nextLink.textPointer;
				}
			}
		}

		// The current head is pushed to history before moving, so the history button can come back
		// here.
		setHistoryPosition(sheetView.getTextPositionHead());

		sheetView.moveToPosition(position, true);
	}

	/**
	 * The target is the nearest link pointer before the page's head. For example, with the head at
	 * 1200 and links at 300, 1500 and 2100, it moves to 300. When none comes before, the target
	 * stays 0, the start of the book.
	 */
	private void goToPrevTextPosition() {
		int position = 0;
		if (contentSession != null) {
			LinkTable linkTable = contentSession.getLinkMokujiTable();
			if (linkTable != null) {
				int currentPos = sheetView.getTextPositionHead();
				LinkEntry[] links = linkTable.getEntries();
				int minDiff = Integer.MAX_VALUE;
				LinkEntry prevLink = null;
				for (int i = 0; i < links.length; i++) {
					if (links[i].textPointer < currentPos) {
						int diff = Math.abs(currentPos - links[i].textPointer);
						if (minDiff > diff) {
							minDiff = diff;
							prevLink = links[i];
						}
					}
				}
				if (prevLink != null) {
					position = prevLink.textPointer;
				}
			}
		}

		setHistoryPosition(sheetView.getTextPositionHead());

		sheetView.moveToPosition(position, true);
	}

	/**
	 * Content detected as a legacy version is converted and installed, and the result goes to
	 * `InstallResultHandler`. Any other content posts message 7, sets `licenseChecked` and tries
	 * to advance startup through `startIfReady`.
	 */
	final void verifyLicense() {
		if (ContentFiles.isLegacyVersion(resourceSource, contentFilePath)) {
			final Uri uri = contentUri;
			final String id = contentId;
			ContentFiles.startConvertAndInstall(this, uri, id, new InstallResultHandler(this));
		} else {
			// The images are extracted while the document opens; the sheet waits for both.
			sendEmptyHandlerMessage(7);
			licenseChecked = true;

			startIfReady();
		}
	}

	/**
	 * Redraws the main sheet and the second-section controller so bookmark and marker changes
	 * appear. It clears any selection, then attaches the controller again.
	 */
	private void refreshSheetState() {
		sheetView.invalidateSheet();
		if (ttsController != null) {
			ttsController.invalidateSheet();
		}
		sheetView.clearSelection();
		if (ttsController != null) {
			ttsController.attach();
		}
	}

	private boolean closeContent() {
		// The `exiting` flag makes this run once. The first call closes the content and reloads
		// it (message 3); a second call returns false, and callers post their error only then.
		if (!exiting) {
			exiting = true;

			// The engine is released and cleared from both holders, so `getSubContentId` returns
			// null until a new engine is stored. The load task is cancelled without interrupting
			// it, and the cached content for this id is deleted before message 3 is posted.
			MeClEngine c = appSession.getViewerInfo();
			if (c != null) {
				c.release();
			}
			fontInstaller = null;
			ViewerState.getInstance().setViewerInfo((MeClEngine) null);
			appSession.setViewerInfo((MeClEngine) null);

			if (loadTask != null) {
				if (!loadTask.isCancelled()) {
					loadTask.cancel(false);
				}
				loadTask = null;
			}

			ViewerUtils.clearCachedContent(this, contentId);

			sendEmptyHandlerMessage(3);
			return true;
		}
		return false;
	}

	/**
	 * Saves only when content is open and at least one page was shown. The head position is saved,
	 * or the content size when the sheet reports it was modified. A negative position saves no
	 * bookmark, but the sheet parameters and preferences are still saved.
	 */
	private void saveState() {
		if (contentId != null && appSession.getViewerInfo() != null && firstSheetShown) {
			if (sheetView != null) {
				int position = sheetView.getTextPositionHead();
				if (sheetView.isModified()) {
					position = getContentSize();
				}
				if (position >= 0) {
					final Bookmark bookmark = new Bookmark();
					bookmark.setPosition(position);
					BookmarkManager.insertBookmark(this, contentPath, contentId, getSubContentId(), getContentSize(), bookmark);
				}

				appSession.setSheet(sheetView.getParams());
			}

			appSession.savePreferences(this, contentId);
		}
	}

	/**
	 * The WebView data directory suffix can be set only once per process and before any WebView is
	 * used; the exceptions from a late or repeated call are ignored.
	 */
	@TargetApi(Build.VERSION_CODES.P)
	private void setWebViewDataSuffix() {
		try {
			WebView.setDataDirectorySuffix("MCBook");
		} catch (IllegalStateException ignored) {
		} catch (IllegalArgumentException ignored) {
		}
	}

	@TargetApi(Build.VERSION_CODES.P)
	private void setWindowInsetsListener() {
		final View root = getWindow().getDecorView();
		root.setOnApplyWindowInsetsListener(new DisplayCutoutListener(this));
	}

	/**
	 * With the custom toolbar, the show animation is posted only on a hidden-to-shown change; any
	 * running animation is cleared first. Without a toolbar the action bar is shown directly.
	 */
	private void showActionBarAnimated() {
		if (toolbar != null) {
			if (!toolbarVisible) {
				toolbarVisible = true;
				toolbar.clearAnimation();
				handler.post(new ShowActionBarTask(this));
			}
			return;
		}
		final ActionBar actionBar = getActionBarCompat();
		if (actionBar != null) {
			actionBar.show();
		}
	}

	/**
	 * Opening the settings panel closes the page selector first, so only one bottom panel shows at
	 * a time.
	 */
	private void showBottomSetting() {
		if ((bottomSettingView != null) && !bottomSettingView.isShown()) {
			if (isMenuShown()) {
				hidePageSelector();
			}
			immersiveHelper.hide();
			bottomSettingView.show();
		}
	}

	/**
	 * The cover is taken from the engine's cover image. Without one, a splash resource is chosen
	 * from the config, and the publisher splash overrides the default. The background stays black
	 * unless a splash colour applies. The decoded bitmap is cached in `coverBitmap` for later
	 * calls.
	 */
	private void showCoverSplash() {
		int color = Color.BLACK;
		if (coverBitmap == null) {
			final MeClEngine session = appSession.getViewerInfo();
			final ViewerInfo viewerInfo = session.getViewerInfo();
			final byte[] coverData = viewerInfo.getCoverImage();
			if (coverData != null) {
				coverBitmap = BitmapUtils.decodeByteArray(coverData, 0, coverData.length);
			}

			if (coverBitmap == null) {
				final AppConfig config = appSession.getConfig();
				int res = 0;
				if (config.isSplashEnabled()) {
					res = BackgroundResources.mor_splash_m;
					color = config.getSplashColor();
				}
				if (config.isPublisherSplashEnabled()) {
					res = BackgroundResources.mor_splash_p;
					color = config.getPublisherColor();
				}

				coverBitmap = BitmapUtils.decodeResource(getResources(), res);
			}
		}

		if (coverImageView == null) {
			coverImageView = new ImageView(this);
		}

		// `coverShown` prevents a second add. The cover is inserted at the splash view's index,
		// below it, so the splash stays on top; with no splash it goes on top of the root.
		if (!coverShown) {
			coverImageView.setBackgroundColor(color);
			coverImageView.setImageBitmap(coverBitmap);
			final FrameLayout root = findViewById(ResourceIds.mor_root_layout);
			coverShown = true;
			final int splashIndex = root.indexOfChild(splashView);
			if (splashIndex >= 0) {
				root.addView(coverImageView, splashIndex);
			} else {
				root.addView(coverImageView);
			}

			fadeInAnimation.setDuration(150L);
			coverImageView.startAnimation(fadeInAnimation);
		}
	}

	private void showDisplayPreferences() {
		showBottomSetting();
	}

	/**
	 * Does nothing for a book that is not split. It hides the page selector and collapses an
	 * expanded audio menu before laying out the second-section range.
	 */
	void playTtsAt(int startPos, int endPos, NoteEntry hashira) {
		if (ttsController == null) {
			return;
		}

		hidePageSelector();

		if ((audioMenuView != null) && audioMenuView.isShown() && audioMenuView.isExpandVisible()) {
			audioMenuView.showCollapseButton(true);
		}

		ttsController.layoutSheet(startPos, endPos, hashira);
	}

	/**
	 * Edits a copy, so the entry in `markerList` stays unchanged until the comment screen returns
	 * a new list under request 5. Position, percent and text are replaced only when the range
	 * changed.
	 */
	final void editMarker(final int index, final String text, final int startPos, final int endPos,
						  final int percent, final int type) {
		final Highlighter highlighter = (Highlighter) markerList.get(index);
		final Highlighter copy = new Highlighter(highlighter);
		if ((startPos != highlighter.getStartPosition()) || (endPos != highlighter.getEndPosition())) {
			copy.setStartPosition(startPos);
			copy.setEndPosition(endPos);
			copy.setPercentPosition(percent);
			copy.setText(text);
		}
		// The marker takes the colour chosen in the selection menu.
		copy.setColor(type);
		final Intent localIntent = new Intent();
		final Context getApplicationContext = getApplicationContext();
		localIntent.setClass(getApplicationContext, CommentInputActivity.class);
		localIntent.putExtra("CONTENT_PATH", contentPath);
		localIntent.putExtra("CONTENT_ID", contentId);
		localIntent.putExtra("SUB_CONTENT_ID", getSubContentId());
		final int contentSize = getContentSize();
		localIntent.putExtra("CONTENT_SIZE", contentSize);
		localIntent.putExtra("MARKER_LIST", this.markerList);
		localIntent.putExtra("MARKER", copy);
		localIntent.putExtra("EDIT_FLAG", true);
		final int limitOfCommentLength = this.launchParams.limitOfCommentLength;
		localIntent.putExtra("LIMIT_OF_COMMENT_LENGTH", limitOfCommentLength);
		final int requestedOrientation = getRequestedOrientation();
		localIntent.putExtra("REQUESTED_ORIENTATION", requestedOrientation);
		startActivityForResult(localIntent, 5);
	}

	/**
	 * Queries longer than 100 characters are refused, and the alert shows both the limit and the
	 * actual length.
	 */
	void searchWeb(String searchText, int siteType) {
		if (searchText.length() > 100) {
			showAlert(getString(StringRes.mor_error_web_search_length, 100, searchText.length()), StringRes.mor_ok);
		} else {
			openSearchSite(searchText, siteType);
		}
	}

	/**
	 * Refuses a new marker once `launchParams.limitOfMarker` is reached. Otherwise it opens the
	 * comment screen with `EDIT_FLAG` false; the marker is stored only when that screen returns
	 * its list under request 5.
	 */
	final void createMarker(String location, int startPos, int endPos, int colorCode, int typeCode) {
		if ((markerList != null) && markerList.size() >= launchParams.limitOfMarker) {
			showAlert(getString(StringRes.mor_regist_comment_max), StringRes.mor_close);
			return;
		}

		final Highlighter marker = new Highlighter(startPos, endPos, colorCode, typeCode, location);

		final Intent intent = new Intent();
		final Context context = this.getApplicationContext();
		intent.setClass(context, CommentInputActivity.class);
		intent.putExtra("CONTENT_PATH", this.contentPath);
		intent.putExtra("CONTENT_ID", this.contentId);
		intent.putExtra("SUB_CONTENT_ID", this.getSubContentId());
		final int contentSize = this.getContentSize();
		intent.putExtra("CONTENT_SIZE", contentSize);
		intent.putExtra("MARKER_LIST", this.markerList);
		intent.putExtra("MARKER", marker);
		intent.putExtra("EDIT_FLAG", false);
		final int limitOfCommentLength = this.launchParams.limitOfCommentLength;
		intent.putExtra("LIMIT_OF_COMMENT_LENGTH", limitOfCommentLength);
		final int requestedOrientation = this.getRequestedOrientation();
		intent.putExtra("REQUESTED_ORIENTATION", requestedOrientation);
		startActivityForResult(intent, 5);
	}

	private void showConfirmDialog(String message, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setMessage(message);
		dialogBuilder.setCancelable(false);
		dialogBuilder.setPositiveButton(StringRes.mor_alert_button_confirm, listener);
		dialogBuilder.create().show();
	}

	/**
	 * Sends an announcement only while accessibility is enabled, so screen readers speak bookmark
	 * changes.
	 */
	private void announceAccessibility(String announcementText, View view) {
		final AccessibilityManager acc = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
		if (acc.isEnabled()) {
			AccessibilityEvent event = AccessibilityEvent.obtain();
			event.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
			event.setClassName(MainActivity.class.getName());
			event.getText().add(announcementText);
			event.setSource(view);
			acc.sendAccessibilityEvent(event);
		}
	}

	/**
	 * Cancels any toast still showing, so rapid calls do not queue up. A null gravity keeps the
	 * default position.
	 */
	void showToast(String message, Integer gravity) {
		if (toast != null) {
			toast.cancel();
		}

		toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		if (gravity != null) {
			toast.setGravity(gravity, 0, 0);
		}
		toast.show();
	}

	/**
	 * Each bookmark is deleted from storage and from the list. The next colour is then recomputed
	 * from the new last bookmark, and the removal is announced for accessibility.
	 */
	void removeBookmarks(ArrayList targets) {
		for (int i = 0, len = targets.size(); i < len; i++) {
			final Bookmark bookmark = (Bookmark) targets.get(i);
			BookmarkManager.deleteBookmark(this.getApplicationContext(), this.contentPath, this.contentId, this.getSubContentId(), bookmark);
			this.bookmarkList.remove(bookmark);
		}
		updateBookmarkColorIndex();
		this.refreshSheetState();
		this.supportInvalidateOptionsMenu();

		final String announcement = this.getString(StringRes.mor_announcement_delete_bookmark);
		final Window window = this.getWindow();
		final View decorView = window.getDecorView();
		announceAccessibility(announcement, decorView);
	}

	/**
	 * Stores the marker and keeps `markerList` sorted by position before redrawing.
	 */
	void addMarker(Highlighter marker) {
		final Context applicationContext = this.getApplicationContext();
		final String contentPath = this.contentPath;
		final String contentId = this.contentId;
		final String subContentId = this.getSubContentId();
		HighlightStore.addHighlight(applicationContext, contentPath, contentId, subContentId, marker);
		this.markerList.add(marker);
		HighlightStore.sortByPosition(this.markerList);
		this.refreshSheetState();
	}

	/**
	 * A clean open runs the extraction task in mode 0 and a normal open in mode 2. The task is
	 * kept in `loadTask` so `closeContent` and `onPause` can cancel it, and the start time goes to
	 * the forwarding listener.
	 */
	private void startLoadingTask(boolean cleanBeforeOpen, IntCallback onFinish) {
		final long startTime = System.currentTimeMillis();
		ResultForwardListener resultForwarder = new ResultForwardListener(this, cleanBeforeOpen, startTime, onFinish);
		File contentSubDir = CacheFiles.getCacheSubdir(this, contentId);
		File tmpDir = CacheFiles.getTemporaryDir(this, contentId);
		loadTask = new BookExtractTask(this, resourceSource, contentUri, contentSubDir, tmpDir, launchParams, cleanBeforeOpen ? 0 : 2, resultForwarder);
		loadTask.execute(new String[] { "" });
	}

	/**
	 * Shows the separation image overlay for the given sheet images.
	 */
	void showSeparationImage(final SheetImage[] images, final int viewMode,
									 final Rect rect) {
		// Only one separation image view exists at a time; a second call returns while the field
		// is still set.
		if (separationImageView != null) {
			return;
		}
		separationImageView = new SeparationImageView(this);
		separationImageView.setOnFinishListener(new SeparationListener(this));
		separationImageView.setSheetDrawCallback(sheetDrawCallback);
		ViewGroup popupLayout = findViewById(ResourceIds.mor_popup_layout);
		popupLayout.addView(separationImageView);

		separationImageView.setViewMode(viewMode);
		MeClEngine c = appSession.getViewerInfo();
		separationImageView.setMihiraki(c.isMihiraki());
		separationImageView.setImageSource(images);
		if (rect != null) {
			separationImageView.setDefaultRect(rect);
		}

		int appear;
		// View mode 0 uses direction 0, a black background and the zoom-in animation. Any other
		// mode follows the sheet's direction, with black behind a right page and white otherwise,
		// and fades in.
		if (viewMode == 0) {
			separationImageView.setDirection(0);
			separationImageView.setBackgroundColor(Color.BLACK);
			appear = AnimRes.mor_zoom_image_enter;
		} else {
			separationImageView.setDirection(sheetView.getDirection());
			separationImageView.setBackgroundColor(sheetView.isRightPage() ? Color.BLACK : Color.WHITE);
			appear = AnimRes.mor_fade_in;
		}

		final Animation animation = AnimationUtils.loadAnimation(this, appear);
		separationImageView.startAnimation(animation);
		separationImageView.setVisibility(View.VISIBLE);
		showToast(getString(StringRes.mor_zoom_mode_start_pop), Gravity.LEFT | Gravity.TOP);
	}

	/**
	 * Returns early until `setupViews` has created the page selector. It clears the dictionary
	 * popup, switches the bar back to the normal menu and shows the page selector.
	 */
	final void resetPopups() {
		if (pageSelectorView == null) {
			return;
		}
		if (dictionaryPopupView != null) {
			dictionaryPopupView.lookup(null, null);
		}
		if (getActionBarCompat() != null) {
			selectionMode = 0;
			supportInvalidateOptionsMenu();
			showActionBarAnimated();
		}
		immersiveHelper.hide();
		pageSelectorView.show();
	}

	/**
	 * Builds a sheet with three child layers in this order: the tap area, then `TopLayerView` for
	 * selection and pinch font size, then `FastForwardView`. Later layers sit above earlier ones,
	 * and the sheet keeps a reference to each.
	 */
	private SheetView createSheetView(boolean prerender) {
		final SheetView sv = new SheetView(this);
		sv.setContentTableCallback(resourceProvider);
		sv.setSheetEventListener(sheetEventHandler);
		sv.setAnchorEventListener(anchorTouchListener);
		sv.setPanelController(uiStateCallback);
		final SheetTapAreaRatioView tapArea;
		final ViewerSettings globalPrefs = this.appSession.getGlobalPrefs();
		TextSettings bookPrefs = appSession.getBookPrefs();
		boolean largeScreen = ViewerUtils.isLargeScreen(this);
		tapArea = new SheetTapAreaRatioView(this, globalPrefs, bookPrefs, largeScreen);
		sv.addView(tapArea);
		sv.setSheetTapArea(tapArea);
		TopLayerView topLayerView = new TopLayerView(this);
		topLayerView.setSheetViewCallback(sv);
		topLayerView.setSelectionCallback(sv);
		topLayerView.setPinchFontSizeCallback(sv);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		sv.addView(topLayerView, layoutParams);
		sv.setSheetSelection(topLayerView);
		sv.setSheetPinchFontSize(topLayerView);
		FastForwardView fastForwardView = new FastForwardView(this);
		fastForwardView.setSheetViewCallback(sv);
		fastForwardView.setFastForwardCallback(sv);
		FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		sv.addView(fastForwardView, layoutParams2);
		sv.setSheetFastForward(fastForwardView);
		return sv;
	}

	/**
	 * Uses the stored `resultCode`, so an error code set earlier is what the caller receives.
	 */
	private void finishWithResult(final Intent intent) {
		setResult(resultCode, intent);
		finish();
		finishRequested = true;
	}

	void showAlert(String message, int confirmTextId) {
		final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setMessage(message);
		dialogBuilder.setCancelable(false);
		dialogBuilder.setPositiveButton(confirmTextId, null);
		final AlertDialog dialog = dialogBuilder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void showYesNoDialog(String question, DialogInterface.OnClickListener onYesListener) {
		final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setMessage(question);
		dialogBuilder.setCancelable(false);
		dialogBuilder.setPositiveButton(StringRes.mor_yes, onYesListener);
		dialogBuilder.setNegativeButton(StringRes.mor_no, new CancelDialogListener(this));

		final AlertDialog dialog = dialogBuilder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	void removeMarker(Highlighter marker) {
		HighlightStore.removeHighlight(getApplicationContext(), contentPath, contentId, getSubContentId(), marker);
		markerList.remove(marker);
		refreshSheetState();
	}

	private void showSplashView() {
		if (splashView == null) {
			splashView = View.inflate(this, LayoutRes.mor_splash, null);
			FrameLayout root = findViewById(ResourceIds.mor_root_layout);
			root.addView(splashView);
		}
	}

	/**
	 * A no-op until `openContent` creates the history.
	 */
	void setHistoryPosition(int position) {
		if (historyController == null) {
			return;
		}

		historyController.push(position);
	}

	void forwardResult(final Intent intent) {
		finishWithResult(intent);
	}

	private void confirmExternalSearch(String message) {
		showConfirmDialog(message, new ConfirmDialogClickListener(this));
	}

	/**
	 * The dictionary URL template for the site type gets the UTF-8, URL-encoded text through
	 * `String.format`, and the result is opened in an external viewer.
	 */
	private void openSearchSite(String searchText, int siteType) {
		try {
			String template = TextSettings.getWebDictionaryUrl(siteType);
			final String safeText = URLEncoder.encode(searchText, "UTF-8");
			final String url = String.format(template, safeText);
			openUrl(url);
		} catch (UnsupportedEncodingException e) {
			showToastShort(getString(StringRes.mor_error_not_searchable));
		}
	}

	/**
	 * Writes the change to storage and re-sorts the list; it does not add the marker to
	 * `markerList`.
	 */
	void updateMarker(Highlighter marker) {
		final Context context = this.getApplicationContext();
		HighlightStore.updateHighlight(context, this.contentPath, this.contentId, this.getSubContentId(), marker);
		HighlightStore.sortByPosition(this.markerList);
		this.refreshSheetState();
	}

	/**
	 * Full screen follows the inverse of the status-bar preference. In multi-window mode both full
	 * screen and immersive mode are turned off. The sheet margin is recomputed afterwards, since
	 * the bars may have changed.
	 */
	private void applyLayoutFlags(boolean showStatusBar) {
		final Window win = getWindow();
		win.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		final ImmersiveHelper helper = this.immersiveHelper;
		if (helper != null) {
			boolean fullscreen = !showStatusBar;
			boolean immersive = true;
			if (CompatUtils.isInMultiWindowModeCompat(this)) {
				fullscreen = false;
				immersive = false;
			}
			helper.configure(getWindow(), fullscreen, immersive);
			this.updateSheetMargin();
		}
	}

	/**
	 * Uses the same URL and preview-mode gates as `showStoreInduction`. It hides the page
	 * selector, starts the page-transition induction and records the event through `verifyState`.
	 */
	private void showStoreInductionIfNeeded() {
		if (AppUtils.isBlank(launchParams.storeInductionUrl)) {
			return;
		}
		if (!AppUtils.equalsIgnoreCaseSafe(launchParams.previewMode, SampleMode.NO.getValue())) {
			return;
		}
		hidePageSelector();
		storeInductionView.start(IViewer.StoreInductionTransitionType.PAGE_TRANSITION);
		verifyState(getString(StringRes.mor_fa_content_store_induction), getString(StringRes.mor_fa_id_store_induction_flick));
	}

	/**
	 * Maps engine codes to result codes. For example, 0 gives 327680, 2 gives 327940, 4 gives
	 * 327941, and 3 or any unlisted code such as 1 gives 327938.
	 */
	private int mapErrorCode(final int mecl) {
		switch (mecl) {
			case 0:
				return 327680;
			case 2:
				return 327940;
			case 3:
				return 327938;
			case 4:
				return 327941;
			default:
				return 327938;
		}
	}

	/**
	 * Ignored until a page has been shown. The query is remembered, so the search key opens the
	 * next search with it, and the result returns under request 7.
	 */
	void searchWithinBook(String query) {
		if (!this.firstSheetShown) {
			return;
		}
		this.searchWord = query;
		Intent intent = new Intent();
		final Context ctx = getApplicationContext();
		intent.setClass(ctx, SearchTextActivity.class);
		final int contentSize2 = this.getContentSize();
		intent.putExtra("CONTENT_SIZE", contentSize2);
		intent.putExtra("SEARCH_WARD", query);
		final int requestedOrientation = getRequestedOrientation();
		intent.putExtra("REQUESTED_ORIENTATION", requestedOrientation);
		this.startActivityForResult(intent, 7);
	}

	final void maybeShowSheet() {
		if (contentReady && viewerReady) {
			System.currentTimeMillis();
			sheetView.requestUpdate();
		}
	}

	/**
	 * Returns the directory name of the entry at `sectionIndex` in the contents table, or null
	 * when the table is missing or the index is out of range.
	 */
	private String getSectionTitle(int sectionIndex) {
		final ViewerState state = ViewerState.getInstance();
		final BookDirectory info = state.getContentInfo();
		if (info != null) {
			final ContentsTable table = info.getContentsTable();
			if (table != null) {
				final ContentEntry[] entries = table.getEntries();
				if ((entries != null) && (sectionIndex >= 0) && (sectionIndex < entries.length)) {
					return entries[sectionIndex].dirName;
				}
			}
		}
		return null;
	}

	void searchWebQuery(String query) {
		if (query.length() > 100) {
			showAlert(getString(StringRes.mor_error_web_search_length, 100, query.length()), StringRes.mor_ok);
		} else {
			openSearchUrl(query);
		}
	}

	/**
	 * A top margin is applied only when the status bar is visible and the navigation bar is
	 * hidden. Below API 28 it uses the status bar height, falling back to a dimension resource.
	 * From API 28 it uses the stable top inset, which stays 0 while the decor view has no insets.
	 */
	final void updateSheetMargin() {
		final boolean statusHidden = this.immersiveHelper.isStatusHidden();
		final boolean navHidden = this.immersiveHelper.isNavigationHidden();
		int topMargin = 0;
		if (!statusHidden && navHidden) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
				topMargin = ViewerUtils.getStatusBarHeight(this);
				if (topMargin <= 0) {
					int res = DimenResIds.mor_sheet_status_bar_margin;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						res = DimenResIds.mor_sheet_status_bar_margin_material;
					}
					topMargin = this.getResources().getDimensionPixelSize(res);
				}
			} else {
				final Window window = this.getWindow();
				final View decorView = window.getDecorView();
				final WindowInsets insets = decorView.getRootWindowInsets();
				if (insets != null) {
					topMargin = insets.getStableInsetTop();
				}
			}
		}
		final View sheetLayout = this.findViewById(ResourceIds.mor_sheet_layout);
		if (sheetLayout != null) {
			final ViewGroup.LayoutParams lp = sheetLayout.getLayoutParams();
			if (lp instanceof FrameLayout.LayoutParams) {
				final FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) lp;
				flp.setMargins(0, topMargin, 0, 0);
				sheetLayout.requestLayout();
			}
		}
	}

	/**
	 * Stores the code as the result. Known codes show a message in a confirm dialog; any other
	 * code finishes at once. For example, 327941, which `mapErrorCode` returns for engine code 4,
	 * finishes without a message, and so does the version-check code 327943.
	 */
	void handleErrorCode(int code) {
		this.resultCode = code;
		setResult(code);
		int message = StringRes.mor_alert_invalid_content;
		switch (code) {
			case 327939:
				message = StringRes.mor_alert_content_not_found;
				break;
			case 327940:
				message = StringRes.mor_alert_no_storage;
				break;
			case 327937:
				message = StringRes.mor_alert_invalid_param;
				break;
			case 327938:
			case 327942:
				message = StringRes.mor_alert_invalid_content;
				break;
			default:
				this.finishViewer();
				return;
		}

		Resources res = getResources();
		String msg = res.getString(message);
		confirmExternalSearch(msg);
	}

	private void showToastShort(String message) {
		showToast(message, null);
	}

	/**
	 * Message 255 with the result code in `arg1`; `sendEmptyHandlerMessage` below posts bare stage
	 * numbers instead.
	 */
	private void sendHandlerMessage(int what) {
		Message msg = handler.obtainMessage(255, what, 0);
		handler.sendMessage(msg);
	}

	/**
	 * Adds the `tel:` scheme unless it is already present. When no app can dial, an alert is shown
	 * instead of crashing.
	 */
	void dialNumber(String phoneNumber) {
		final String prefix = phoneNumber.startsWith("tel:") ? "" : "tel:";
		final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(prefix + phoneNumber));
		try {
			startActivity(intent);
		} catch (Exception e) {
			showAlert(getString(StringRes.mor_error_dial_the_number), StringRes.mor_ok);
		}
	}

	/**
	 * Starts the sync task only when the store reports `isLoggedOut` for this content path; its
	 * result is posted to `handler` as message 4097.
	 */
	private void startSync() {
		DatabaseStore store = new DatabaseStore(this);
		store.openSession(contentPath);
		if (store.isLoggedOut()) {
			try {
				SyncTask task = new SyncTask(this, handler, 4097);
				task.execute(new String[] { contentPath });
			} catch (Throwable throwable) {
			}
		}
	}

	void sendEmptyHandlerMessage(int what) {
		handler.sendEmptyMessage(what);
	}

	void confirmDial(String number) {
		showYesNoDialog(String.format(getString(StringRes.mor_alert_dial_the_number)), new ConfirmClickListener(this, number));
	}

	/**
	 * Builds the analytics label from free versus purchased and registered versus unregistered.
	 * The error is classified in this order: 0 means an empty response, the two listed negative
	 * codes a network interruption, codes accepted by `StorageUtils.isErrorCode` an HTTP status
	 * error, and anything else a timeout.
	 */
	private void logStoreInductionNotShown(int code) {
		final boolean isFreeSheet = (launchParams.freeSheet == PurchaseFlag.FREE.getValue());
		final String trialPpvLabel = getString(isFreeSheet ? StringRes.mor_fa_id_not_show_free : StringRes.mor_fa_id_not_show_purchase);

		final String settingsUserId = launchParams.settingUserId;
		final boolean isRegistered = !AppUtils.isBlank(settingsUserId);
		final String registeredLabel = getString(isRegistered ? StringRes.mor_fa_id_not_show_registered : StringRes.mor_fa_id_not_show_not_registered);

		final String action = getString(StringRes.mor_fa_content_store_induction_not_show) + "（" + trialPpvLabel + "／" + registeredLabel + "）";
		int errorIdStringId;
		if (code == 0) {
			errorIdStringId = StringRes.mor_fa_id_empty_response;
		} else if (code == -1873804543 || code == -1873804542) {
			errorIdStringId = StringRes.mor_fa_id_network_interruption;
		} else if (StorageUtils.isErrorCode(code)) {
			errorIdStringId = StringRes.mor_fa_id_http_status_error;
		} else {
			errorIdStringId = StringRes.mor_fa_id_timeout;
		}

		String errorId = getString(errorIdStringId);
		verifyState(action, errorId);
	}

	/**
	 * Adds the `mailto:` scheme unless present, and shows an alert when no app can handle it.
	 */
	void sendMail(String mailAddress) {
		String prefix = "mailto:";
		if (mailAddress.startsWith(prefix)) {
			prefix = "";
		}
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(prefix + mailAddress));
		try {
			startActivity(intent);
		} catch (Exception e) {
			showAlert(getString(StringRes.mor_error_create_new_mail), StringRes.mor_ok);
		}
	}

	/**
	 * The range is inclusive at both ends, matching the range `addOrRemoveBookmark` uses, so the
	 * menu icon agrees with what the bookmark button will do.
	 */
	private boolean isBookmarkedOnPage() {
		if (sheetView == null || bookmarkList == null) {
			return false;
		}
		final int count = bookmarkList.size();
		final int start = sheetView.getTextPositionHead();
		final int end = sheetView.getTextPositionTail();
		for (int i = 0; i < count; i++) {
			final Bookmark bookmark = (Bookmark) bookmarkList.get(i);
			if ((bookmark.getPosition() >= start) && (bookmark.getPosition() <= end)) {
				return true;
			}
		}
		return false;
	}

	void setSheetVisible(boolean visible) {
		if (sheetView != null) {
			sheetView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}

	final void finishViewer() {
		finishWithResult(null);
	}

	/**
	 * Tab indexes 0 to 3 come from the options menu. The link list is refreshed and stored in
	 * `linkInfos` before it is sent, and the results come back under request 3.
	 */
	private void openIndex(final int currentTabIndex) {
		final ViewerSettings g = appSession.getGlobalPrefs();
		final Intent intent = new Intent();
		final Context context = this;
		intent.setClass(context, IndexTabActivity.class);
		linkInfos = getLinkInfos();
		intent.putExtra("CONTENT_PATH", contentPath);
		intent.putExtra("CONTENT_ID", contentId);
		intent.putExtra("SUB_CONTENT_ID", getSubContentId());
		final SheetView sheetView = this.sheetView;
		final int currentPosition = sheetView.getTextPositionTail();
		intent.putExtra("CURRENT_POSITION", currentPosition);
		final int contentSize2 = getContentSize();
		intent.putExtra("CONTENT_SIZE", contentSize2);
		intent.putExtra("INDEX_ARRAY", linkInfos);
		intent.putExtra("BOOKMARK_LIST", bookmarkList);
		intent.putExtra("MARKER_LIST", markerList);
		intent.putExtra("CURRENT_TAB_INDEX", currentTabIndex);
		final int limitOfCommentLength = launchParams.limitOfCommentLength;
		intent.putExtra("LIMIT_OF_COMMENT_LENGTH", limitOfCommentLength);
		final int indexSortOrder = g.getIndexSortOrder();
		intent.putExtra("INDEX_SORT_ORDER", indexSortOrder);
		final int requestedOrientation = getRequestedOrientation();
		intent.putExtra("REQUESTED_ORIENTATION", requestedOrientation);
		startActivityForResult(intent, 3);
	}

	void confirmMail(String mailAddress) {
		showYesNoDialog(String.format(getString(StringRes.mor_alert_create_new_mail)), new MailConfirmClickListener(this, mailAddress));
	}

	/**
	 * Returns null before `initContentViewer` sets the index, and also after `closeContent` has
	 * cleared the engine.
	 */
	final String getSubContentId() {
		if (subContentIndex < 0) {
			return null;
		}
		final MeClEngine engine = appSession.getViewerInfo();
		if (engine == null) {
			return null;
		}
		final ViewerInfo info = engine.getViewerInfo();
		return info.getContentDir(subContentIndex);
	}

	private void openSearchUrl(String searchText) {
		try {
			final TextSettings bookPrefs = appSession.getBookPrefs();
			final int searchEngine = bookPrefs.getWebSearch();
			String template = TextSettings.getWebSearchUrl(searchEngine);
			final String safeText = URLEncoder.encode(searchText, "UTF-8");
			final String url = String.format(template, safeText);
			openUrl(url);
		} catch (UnsupportedEncodingException e) {
			showToastShort(getString(StringRes.mor_error_not_searchable));
		}
	}

	/**
	 * Returns 0 while no sub-content is selected. In a split book it returns the first section's
	 * end pointer; for example, sections 0–5000 and 5000–9000 give 5000. Otherwise it returns the
	 * engine's size for the sub-content.
	 */
	final int getContentSize() {
		if (subContentIndex < 0) {
			return 0;
		}
		final SectionEntry section = currentSection;
		if (section != null) {
			if (nextSection != null) {
				return section.endTextPointer;
			}
		}
		final MeClEngine engine = appSession.getViewerInfo();
		final ViewerInfo info = engine.getViewerInfo();
		return info.getContentSize(this.subContentIndex);
	}

	/**
	 * Any failure to start a viewer for the URL, such as no app to handle it, is reported with an
	 * alert.
	 */
	final void openUrl(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			startActivity(intent);
		} catch (Exception e) {
			showAlert(getString(StringRes.mor_error_connect_to_site), StringRes.mor_ok);
		}
	}

	final void confirmOpenSite(String url) {
		showYesNoDialog(String.format(getString(StringRes.mor_alert_connect_to_site)), new UrlOpenClickListener(this, url));
	}

	/**
	 * Reuses the cache only when it was built for the same sub-content and is non-null. The cache
	 * is not written here; `openIndex` stores the result. Positions and titles pair by index, and
	 * a null position array returns null.
	 */
	private LinkInfo[] getLinkInfos() {
		if (linkInfosContentIndex == subContentIndex) {
			if (linkInfos != null) {
				return linkInfos;
			}
		}
		linkInfosContentIndex = subContentIndex;

		MeClEngine engine = appSession.getViewerInfo();
		ViewerInfo info = engine.getViewerInfo();
		int[] linkPositions = info.getLinkPositions(getSubContentId());
		if (linkPositions == null) {
			return null;
		}
		final LinkInfo[] infos = new LinkInfo[linkPositions.length];
		for (int i = 0; i < infos.length; i++) {
			infos[i] = new LinkInfo(linkPositions[i], info.getLinkTitle(getSubContentId(), i));
		}
		return infos;
	}

	final void hideProgress() {
		if (progressView != null) {
			progressView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Opens the engine with the screen's pixel size, DPI and shop id, then stores it in
	 * `ViewerState` and `appSession` and posts message 5.
	 */
	final void loadDocument() {
		System.currentTimeMillis();
		final Resources res = this.getResources();
		final DisplayMetrics dm = res.getDisplayMetrics();
		final MeClEngine mecl = new MeClEngine();
		final int meClCode = mecl.open(contentFilePath, dm.widthPixels, dm.heightPixels, ViewerUtils.getScreenDpi(this), launchParams.shopId);
		if (meClCode != 0) {
			// A first failure closes the content and reloads it without an error; a failure after
			// that reload, when the close had already begun, posts the error.
			if (!this.closeContent()) {
				final int errorCode = this.mapErrorCode(meClCode);
				this.sendHandlerMessage(errorCode);
			}
			return;
		}

		mecl.setContentFileManager(new MainContentFileManager(this));
		final boolean epubCompat = this.resourceSource.isEpubCompatibility();
		// Content that is not EPUB-compatible needs a non-negative user id from the engine;
		// otherwise the engine is released and 327938 is posted.
		if (!epubCompat && mecl.getUserId() < 0) {
			mecl.release();
			this.sendHandlerMessage(327938);
			return;
		}

		mecl.setViewerType(1);
		mecl.enableCJK();
		SheetDrawUtils.setHonto(true);
		this.fontInstaller = new FontManager(this, mecl);
		final ViewerState state = ViewerState.getInstance();
		state.setViewerInfo(mecl);
		this.appSession.setViewerInfo(mecl);
		final ViewerInfo viewerInfo = mecl.getViewerInfo();
		ViewerUtils.saveContentInfo(this, viewerInfo, this.contentId, this.launchParams.contentVersion);
		this.sendEmptyHandlerMessage(5);
	}

	/**
	 * Opens the book's preferences, then applies orientation, brightness, the night tint and the
	 * bar flags before selecting the first sub-content and posting message 8.
	 */
	final void initContentViewer() {
		System.currentTimeMillis();
		appSession.openBook(this, contentFilePath, contentId, null);
		final ViewerSettings viewerSettings = appSession.getGlobalPrefs();
		appSession.getViewerInfo().getViewerInfo();
		if (viewerSettings.isAutoRotation()) {
			jp.co.dalvozo.mcbook.source.AppUtils.setUnspecifiedOrientation(this);
		} else {
			jp.co.dalvozo.mcbook.source.AppUtils.lockCurrentOrientation(this);
		}

		setBrightness(viewerSettings.getBrightness());
		if (viewerSettings.isNightMode((Context) this)) {
			addTintOverlay();
		}

		applyLayoutFlags(viewerSettings.isShowStatusBar());

		// From here on `getSubContentId` and `getContentSize` return real values.
		subContentIndex = 0;
		currentSectionTitle = getSectionTitle(0);
		sendEmptyHandlerMessage(8);
	}

	final void onContentReady() {
		openContent();
	}

	/**
	 * The toolbar is built and then hidden, so it appears only when a menu opens. `layoutReady` is
	 * set after `setupViews`, because the next stage uses those views.
	 */
	final void onViewerReady() {
		System.currentTimeMillis();
		setupToolbar();
		final ActionBar actionBar = getActionBarCompat();
		if (actionBar != null) {
			actionBar.hide();
		}
		setupViews();
		layoutReady = true;
		startIfReady();
	}

	final void loadPreviewSheet() {
		showSplashView();
		startLoadingTask(false, new MainActivityStatusListener(this));
	}

	/**
	 * Deletes the extracted content first, then runs a clean extraction that reports to the finish
	 * listener.
	 */
	final void reloadSheet() {
		ContentFiles.deleteContent(this, contentId);
		startLoadingTask(true, new MainActivityFinishListener(this));
	}

	/**
	 * Clears the remembered search word. A cover splash is shown only when the book holds more
	 * than one content.
	 */
	final void onContentLoaded() {
		searchWord = "";
		final ViewerInfo info = appSession.getViewerInfo().getViewerInfo();
		final int contentCount = info.getContentCount();
		if (contentCount > 1) {
			showCoverSplash();
		}
		sendEmptyHandlerMessage(9);
	}

	final void showProgress() {
		if (progressView != null) {
			progressView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Mirrors `showActionBarAnimated`: with the custom toolbar, the slide-out is posted only on a
	 * shown-to-hidden change.
	 */
	private void hideActionBarAnimated() {
		if (toolbar != null) {
			if (this.toolbarVisible) {
				this.toolbarVisible = false;
				toolbar.clearAnimation();
				handler.post(new ActionBarSlideOutRunnable(this));
			}
			return;
		}
		final ActionBar actionBar = this.getActionBarCompat();
		if (actionBar != null) {
			actionBar.hide();
		}
	}

	/**
	 * Re-applies the settings the panel may have changed: the nodo display, tap-area paging and
	 * the status bar flags. Immersive mode returns after the fade-out duration.
	 */
	final void hideBottomSetting() {
		if (bottomSettingView != null && bottomSettingView.isShown()) {
			bottomSettingView.hide();
			final ViewerSettings g = appSession.getGlobalPrefs();
			sheetView.setShowNodo(g.isShowNodo());
			sheetView.setMoveForwardByLeftAndRightTapArea(g.isMoveForwardByTapArea());
			applyLayoutFlags(g.isShowStatusBar());
			final Animation anim = AnimationUtils.loadAnimation(this, AnimRes.mor_fade_out);
			immersiveHelper.hideDelayed(anim.getDuration());
		}
	}

	/**
	 * Starts the fade-out only while the cover is shown; the listener attached here runs when the
	 * fade ends.
	 */
	private void hideCoverSplash() {
		if (coverImageView != null && coverShown) {
			fadeOutAnimation.setAnimationListener(new ViewRemovingAnimationListener(this));
			fadeOutAnimation.setDuration(150L);
			coverImageView.startAnimation(fadeOutAnimation);
		}
	}

	/**
	 * The view is hidden and fades out; the zoom listener is notified when the animation ends.
	 */
	final void hideSeparationImage() {
		if (separationImageView != null) {
			separationImageView.setVisibility(View.INVISIBLE);
			final Animation anim = AnimationUtils.loadAnimation(this, AnimRes.mor_fade_out);
			anim.setAnimationListener(new ZoomAnimationListener(this));
			separationImageView.startAnimation(anim);
		}
	}

	/**
	 * The key is the anchor text without its first 8 characters, so shorter text throws
	 * `StringIndexOutOfBoundsException`. The SVG entry whose label equals the key supplies an area
	 * table, which is cached and hit-tested at x and y; null means no area there.
	 */
	public SvgLinkArea findLinkAt(String anchorText, float x, float y) {
		String key = anchorText.substring(8);
		final LinkSvgTable t = this.contentSession != null ? this.contentSession.getLinkSVGTable() : null;
		if (t != null) {
			if (this.linkLookupKey == null || TextUtils.equals(key, this.linkLookupKey)) {
				this.linkLookupKey = null;
				this.svgLinkAreaTable = null;
			}
			if (this.svgLinkAreaTable == null) {
				final LinkSvgEntry[] svgEntries = t.getEntries();
				if (svgEntries != null) {
					for (int i = 0; i < svgEntries.length; i++) {
						final LinkSvgEntry entry = svgEntries[i];
						if (TextUtils.equals(key, entry.label)) {
							this.svgLinkAreaTable = entry.svgArea;
							break;
						}
					}
				}
			}
			SvgLinkAreaTable svgLinkAreaTable = this.svgLinkAreaTable;
			if (svgLinkAreaTable != null) {
				SvgLinkArea found = svgLinkAreaTable.findAreaAt(x, y);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Override
	public void onLoadStarted() {
		this.showStoreInductionIfNeeded();
	}

	/**
	 * The colour cycles through `Bookmark.colors`; with four colours, successive bookmarks take
	 * indexes 0, 1, 2, 3, 0. The list is redrawn, the menu icon refreshed and the addition
	 * announced.
	 */
	public void addBookmarkAt(int position) {
		if (bookmarkColorIndex == -1) {
			updateBookmarkColorIndex();
		}
		final int contentSize = getContentSize();
		// The percentage is relative to `getContentSize`, which is the first section's size in a
		// split book.
		final int percent = (int) FormatUtils.toPercent(position, contentSize);
		final Bookmark bookmark = new Bookmark(position, percent, Bookmark.colors[bookmarkColorIndex]);
		BookmarkManager.saveBookmark(this, contentPath, contentId, getSubContentId(), bookmark);
		if (bookmarkColorIndex < (Bookmark.colors.length - 1)) {
			bookmarkColorIndex += 1;
		} else {
			bookmarkColorIndex = 0;
		}
		bookmarkList.add(bookmark);
		this.refreshSheetState();
		this.supportInvalidateOptionsMenu();

		final String announcement = getString(StringRes.mor_announcement_add_bookmark);
		final Window window = getWindow();
		final View decorView = window.getDecorView();
		announceAccessibility(announcement, decorView);
	}

	/**
	 * Bookmarks inside the inclusive range are collected. Several ask for confirmation before
	 * removal, exactly one is removed at once, and none adds a new bookmark at the start position
	 * unless 100 already exist. With a null list it adds directly.
	 */
	public void addOrRemoveBookmark(int startPos, int endPos) {
		if (bookmarkList != null) {
			final ArrayList targets = new ArrayList();
			final int len = bookmarkList.size();
			for (int i = 0; i < len; i++) {
				final Bookmark bookmark = (Bookmark) bookmarkList.get(i);
				if ((bookmark.getPosition() >= startPos) && (bookmark.getPosition() <= endPos)) {
					targets.add(bookmark);
				}
			}

			if (targets.size() > 1) {
				final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
				dialogBuilder.setTitle(StringRes.mor_remove_bookmark_title);
				dialogBuilder.setMessage(StringRes.mor_remove_bookmark_warning);
				dialogBuilder.setCancelable(true);
				dialogBuilder.setPositiveButton(StringRes.mor_ok, new RemoveBookmarksConfirmClickListener(this, targets));
				dialogBuilder.setNegativeButton(StringRes.mor_cancel, new EmptyDialogClickListener(this));
				dialogBuilder.create().show();
				return;
			} else if (targets.size() == 1) {
				this.removeBookmarks(targets);
				return;
			}

			if (bookmarkList.size() >= 100) {
				showAlert(getString(StringRes.mor_regist_bookmark_max), StringRes.mor_close);
				return;
			}
		}
		addBookmarkAt(startPos);
	}

	/**
	 * Negative positions are ignored. In a split book, a target in the first section, end
	 * inclusive, stops second-sheet playback and moves normally. A target in the second section,
	 * end exclusive, is shown through `playTtsAt` when a note entry matches and never moves the
	 * main sheet. Positions are made relative to the current section; for example, a section start
	 * of 100 and a target of 350 move to 250.
	 */
	public void moveToTextPosition(int navigatePos, int navigateEndPos, boolean recordHistory) {
		if (navigatePos < 0) {
			return;
		}
		final SectionEntry section = currentSection;
		boolean moveFlag = true;
		if ((section != null) && (nextSection != null)) {
			if ((navigatePos >= section.startTextPointer)
					&& (navigatePos <= section.endTextPointer)) {
				stopSpeechPlayback();
			} else if ((navigatePos >= nextSection.startTextPointer)
					&& (navigatePos < nextSection.endTextPointer)) {
				if (contentMedia != null) {
					final NoteEntry hashira = contentMedia.findByPointer(navigatePos);
					if (hashira != null) {
						playTtsAt(navigatePos, navigateEndPos, hashira);
					}
				}
				moveFlag = false;
			}
		}

		if (moveFlag) {
			if (recordHistory) {
				setHistoryPosition(sheetView.getTextPositionHead());
			}

			final SectionEntry s = currentSection;
			final int startOffset = (s != null) ? s.startTextPointer : 0;
			if (navigateEndPos >= 0) {
				sheetView.selectRange((navigatePos - startOffset), (navigateEndPos - startOffset));
			} else {
				sheetView.moveToPosition((navigatePos - startOffset), true);
			}
		}
	}

	/**
	 * Wraps the intent as message 254 with 327680 in `arg1`.
	 */
	@Override
	public void onIntent(Intent externalIntent) {
		final Message message = handler.obtainMessage(254, 327680, 0, externalIntent);
		handler.sendMessage(message);
	}

	@Override
	public void onUrl(String continuationUrl) {
		final String announcement = getString(StringRes.mor_fa_content_continuations);
		final String label = getString(StringRes.mor_fa_id_continuations_select);
		verifyState(announcement, label);
		final Intent data = new Intent();
		data.putExtra("continuationId", continuationUrl);
		data.removeExtra("internalWebViewUrl");
		data.removeExtra("intentBookId");
		data.removeExtra("intentBookName");
		final Message message = handler.obtainMessage(254, 327680, 0, data);
		handler.sendMessage(message);
	}

	@Override
	public void onParamsChanged(SheetController controller, SheetParams params) {
		this.appSession.setSheet(params);
	}

	/**
	 * Acts only while a selection handle is being dragged. Positions are made absolute by adding
	 * the page's text offset, the text is read from the engine, and the action bar switches to the
	 * selection menu. The selection rectangle is offset by the page view's on-screen origin, so
	 * the dictionary popup is placed in screen coordinates below the toolbar height.
	 */
	public void onSelectionChanged(SheetPageView pageView, SelectionController selector, boolean selecting) {
		if (pageView != null && selector != null && selector.isHandleDragging()) {
			final View v = pageView.getView();
			final int selStartPos = selector.getSelectedStartPosition();
			final int startPos = pageView.getTextPositionOffset() + selStartPos;
			final int end = selector.getSelectedEndPosition();
			final int endPosition = pageView.getTextPositionOffset() + end;
			final int userDataIndex = selector.getSelectedUserDataIndex();
			final MeClEngine engine = appSession.getViewerInfo();
			final int count = -1;
			final boolean trim = true;
			final boolean expandTail = true;
			final boolean skipLinefeed = false;
			final String text = engine.getTextByTextPosition(startPos, endPosition, count, trim, expandTail, skipLinefeed);
			final ActionBar actionBar = getActionBarCompat();
			if (actionBar != null) {
				if (selectMenuView != null) {
					selectMenuView.setSelectionInfo(text, startPos, endPosition, userDataIndex);
				}
				selectionMode = 1;
				supportInvalidateOptionsMenu();
				showActionBarAnimated();
			}
			immersiveHelper.hide();
			if (dictionaryPopupView != null) {
				final Rect rect = selector.getSelectionBaseRect();
				final Rect tmp = new Rect();
				if (v.getGlobalVisibleRect(tmp)) {
					rect.offset(tmp.left, tmp.top);
				}
				final int actionbarHeight = this.getResources().getDimensionPixelSize(DimenResIds.abc_action_bar_default_height_material);
				dictionaryPopupView.setToolbarHeight(actionbarHeight);
				dictionaryPopupView.lookup(text, rect);
			}
		}
	}

	/**
	 * On the first update the sheet becomes visible, immersive mode starts at once and the
	 * instruction overlay is shown once, after which its preference is turned off. Every update
	 * clears `suppressBack`, removes the cover and splash, refreshes the page selector and, when
	 * the normal bar is showing, rebuilds the menu so the bookmark icon fits the new page.
	 */
	@Override
	public void onPageUpdated(SheetView v, int sheetNo, int dseq, int pageNo) {
		if (sheetView == null) {
			return;
		}
		if (!firstSheetShown) {
			sheetView.setVisibility(View.VISIBLE);
			immersiveHelper.hideDelayed(0L);
			final ViewerSettings viewerSettings = appSession.getGlobalPrefs();
			if (viewerSettings.isInstructionEnabled()) {
				firstLaunchView = new FirstLaunchView(this);
				final FirstLaunchView finalView = firstLaunchView;
				finalView.setCallback(new FirstLaunchListenerImpl(this));
				View rootView = findViewById(ResourceIds.mor_root_layout);
				if (rootView instanceof ViewGroup) {
					final ViewGroup root = (ViewGroup) rootView;
					final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					root.addView(firstLaunchView, params);
				}
				this.resetPopups();
				viewerSettings.setInstructionEnabled(false);
			}
		}
		suppressBack = false;
		firstSheetShown = true;
		hideCoverSplash();
		removeSplashView();
		if (pageSelectorView != null) {
			pageSelectorView.syncProgress();
			pageSelectorView.updateEdgeButtons();
			pageSelectorView.updateHistoryButton(historyController);
			pageSelectorView.refresh();
		}
		final ActionBar actionBar = getActionBarCompat();
		if ((actionBar != null) && actionBar.isShowing() && (menuMode == 0)) {
			supportInvalidateOptionsMenu();
		}
		if (snapshotHelper != null) {
			snapshotHelper.onPageUpdated(v, sheetNo, dseq, pageNo);
		}
	}

	@Override
	public void onResult(boolean shown, int errorCode, boolean continuationsShown) {
		if (shown) {
			verifyState(getString(StringRes.mor_fa_content_store_induction_improvement), "");
		} else {
			logStoreInductionNotShown(errorCode);
		}
		if (continuationsShown) {
			verifyState(getString(StringRes.mor_fa_content_continuations),
					getString(StringRes.mor_fa_id_continuations_display));
		}
	}

	/**
	 * Runs before the first draw to choose the start page, and always returns false, so drawing
	 * goes on.
	 */
	@Override
	public boolean shouldDeferDraw(SheetView v) {
		final SheetController c = sheetView;
		// Bookmark and highlight migration must run before the saved bookmark and the lists are
		// loaded, so the loads see migrated data.
		BookmarkManager.refreshBookmarks(this, contentPath, contentId, getSubContentId(), getContentSize());
		HighlightStore.migrateHighlights(this, contentPath, contentId, getSubContentId(), getContentSize());
		final Bookmark bookmark = BookmarkManager.loadBookmark(this, contentPath, contentId, getSubContentId());
		if (bookmark != null) {
			// A saved bookmark with a negative position is recomputed from its percent. For
			// example, 40 percent of a 5000 size gives round(40 × 5000 / 100) = 2000.
			if (bookmark.getPosition() < 0) {
				bookmark.setPosition(Math.round((float) bookmark.getPercentPosition() * getContentSize() / 100f));
			}
			c.setPageNumber(bookmark.getPosition());
		} else {
			c.setPageNumber(0);
		}
		this.loadBookmarks();
		this.loadMarkers();
		return false;
	}

	/**
	 * The selection bar is hidden only in selection mode while it is showing, and only then is
	 * true returned. The dictionary popup is always cleared.
	 */
	public boolean dismissOverlays(final boolean animated) {
		final ActionBar actionBar;
		boolean dismissed = false;
		if ((menuMode == 1) && (actionBar = getActionBarCompat()) != null && actionBar.isShowing()) {
			hideActionBarAnimated();
			if (selectMenuView != null) {
				selectMenuView.dismissPopup();
			}
			final Animation anim = AnimationUtils.loadAnimation(this, AnimRes.mor_fade_out);
			immersiveHelper.hideDelayed(anim.getDuration());
			dismissed = true;
		}
		if (dictionaryPopupView != null) {
			dictionaryPopupView.lookup((String) null, (Rect) null);
		}
		return dismissed;
	}

	@Override
	public void onClose() {
		this.handler.sendEmptyMessage(11);
	}

	/**
	 * Below 128 a black overlay with alpha 128 − value darkens the screen; for example, 100 gives
	 * alpha 28. At 128 or above the overlay is removed. The value is saved to the global
	 * preferences either way.
	 */
	public void setBrightness(final int percentage) {
		final ViewerSettings globalPrefs = this.appSession.getGlobalPrefs();
		globalPrefs.setBrightness(percentage);

		if (percentage < 128) {
			if (brightnessOverlay == null) {
				brightnessOverlay = new View(this);
			}
			final int alpha = 128 - percentage;
			brightnessOverlay.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
			if (!brightnessOverlayShown) {
				final FrameLayout root = findViewById(ResourceIds.mor_root_layout);
				brightnessOverlayShown = true;
				root.addView(brightnessOverlay);
			}
		} else if (brightnessOverlay != null) {
			final FrameLayout root = findViewById(ResourceIds.mor_root_layout);
			root.removeView(brightnessOverlay);
			brightnessOverlay = null;
			brightnessOverlayShown = false;
		}
	}

	/**
	 * Only links that start with `audio:` play. The rest of the link is resolved to a file path
	 * and played from 0 at normal speed.
	 */
	public void playAudioLink(String url) {
		final String scheme = "audio:";
		if (!url.startsWith(scheme)) {
			return;
		}
		if (audioMedia != null) {
			audioMedia.setPlaybackRate(1.0f);
			url = url.substring(scheme.length());
			url = resourceProvider.getPath(url);
			audioMedia.start(url, 0, false, -1);
		}
	}

	@Override
	public void onError() {
		this.handler.sendEmptyMessage(10);
	}

	/**
	 * Removes only the view most recently created by `addTintOverlay`, so an earlier tint would
	 * stay if it were added twice.
	 */
	public void removeTintOverlay() {
		final FrameLayout root = findViewById(ResourceIds.mor_root_layout);
		root.removeView(tintOverlay);
	}

	/**
	 * Adds a new translucent warm-coloured view over the root layout on each call.
	 */
	public void addTintOverlay() {
		tintOverlay = new View(this);
		int c = Color.argb(35, 235, 145, 85);
		tintOverlay.setBackgroundColor(c);
		final FrameLayout root = findViewById(ResourceIds.mor_root_layout);
		root.addView(tintOverlay);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		switch (requestCode) {
			// The index screen may return new bookmark and marker lists that replace the current
			// ones, a position to jump to with history recorded, and a new sort order.
			case 3:
				if ((resultCode == Activity.RESULT_OK) && (data != null)) {
					ArrayList list;

					list = data.getParcelableArrayListExtra("BOOKMARK_LIST");
					if (list != null) {
						this.bookmarkList = list;
						BookmarkManager.sortBookmarksByPosition(list);
						this.refreshSheetState();
						this.supportInvalidateOptionsMenu();
						this.updateBookmarkColorIndex();
					}
					list = data.getParcelableArrayListExtra("MARKER_LIST");
					if (list != null) {
						this.markerList = list;
						HighlightStore.sortByPosition(list);
						this.refreshSheetState();
					}
					int resultTextPos = data.getIntExtra("RESULT_TEXT_POS", -1);
					if (resultTextPos >= 0) {
						this.moveToTextPosition(resultTextPos, -1, true);
					}
					int resultIndexOrder = data.getIntExtra("INDEX_SORT_ORDER", -1);
					if (resultIndexOrder >= 0) {
						final ViewerSettings prefs = this.appSession.getGlobalPrefs();
						prefs.setIndexSortOrder(resultIndexOrder);
					}
				}
				break;
			// Applies the info screen's settings, then reapplies the hashira rule from
			// `openContent` and the returned orientation.
			case 4:
				if (resultCode == Activity.RESULT_OK && data != null) {
					TextSettings textSettings = this.appSession.getBookPrefs();
					ViewerSettings globalSettings = this.appSession.getGlobalPrefs();
					InfoListActivity.applyResult(data, globalSettings);
					InfoListActivity.applyResult(data, textSettings);
					if (this.resourceSource.isEpubCompatibility() || this.resourceSource.isRemote()) {
						final SheetParams params = this.sheetView.getParams();
						if (globalSettings.isShowTocTitle()) {
							params.setPlaceHashira(1);
						} else {
							params.setPlaceHashira(0);
						}
						params.setShowHashira(0);
						this.sheetView.setParams(params);
					}
					final int requestedOrientation = data.getIntExtra("REQUESTED_ORIENTATION", this.getRequestedOrientation());
					this.setRequestedOrientation(requestedOrientation);
				}
				break;
			// Requests 5 and 6 both replace the marker list with the returned one and sort it; a
			// missing intent or list leaves it unchanged.
			case 5:
				if (data == null) {
					return;
				}
				final ArrayList list = data.getParcelableArrayListExtra("MARKER_LIST");
				if (list == null) {
					return;
				}
				this.markerList = list;
				HighlightStore.sortByPosition(list);
				this.refreshSheetState();
				break;
			case 6:
				if (data == null) {
					return;
				}
				final ArrayList list2 = data.getParcelableArrayListExtra("MARKER_LIST");
				if (list2 == null) {
					return;
				}
				this.markerList = list2;
				HighlightStore.sortByPosition(list2);
				this.refreshSheetState();
				break;
			// A search result selects the found range through `moveToTextPosition` and remembers
			// the returned word for the next search.
			case 7:
				if (resultCode == Activity.RESULT_OK) {
					int searchStart = data.getIntExtra("RESULT_SELECT_START", -1);
					int searchEnd = data.getIntExtra("RESULT_SELECT_END", -1);
					this.searchWord = data.getStringExtra("RESULT_SELECT_SEARCH_WORD");

					if ((searchStart >= 0) && (searchEnd >= 0)) {
						this.moveToTextPosition(searchStart, searchEnd, true);
					}
				}
				break;
			// After sync, either finish as requested or reload bookmarks and markers, which the
			// sync may have changed.
			case 8:
				if (this.finishOnReturn) {
					this.finish();
					this.finishRequested = true;
				} else {
					this.loadBookmarks();
					this.loadMarkers();
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		final int buttonId = v.getId();
		// The history button goes back when it can and forward otherwise, passing the current head
		// position.
		if (buttonId == ResourceIds.mor_btn_history) {
			if (historyController != null) {
				if (historyController.canGoBack()) {
					int translated = sheetView.getTextPositionHead();
					historyController.goBack(translated);
				} else if (historyController.canGoForward()) {
					int translated2 = sheetView.getTextPositionHead();
					historyController.goForward(translated2);
				}
			}
		} else if (buttonId == ResourceIds.mor_btn_page_left_edge) {
			// The edge button is disabled right away to block repeated taps. With direction 1 the
			// left edge moves to the next link and the right edge to the previous one; any other
			// direction swaps them.
			v.setEnabled(false);
			if (sheetView.getDirection() != 1) {
				goToPrevTextPosition();
			} else {
				goToNextTextPosition();
			}
		} else if (buttonId == ResourceIds.mor_btn_page_right_edge) {
			v.setEnabled(false);
			if (sheetView.getDirection() == 1) {
				goToPrevTextPosition();
			} else {
				goToNextTextPosition();
			}
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		final Resources res = this.getResources();
		final Configuration configuration = res.getConfiguration();
		configuration.updateFrom(newConfig);

		if (pageSelectorView != null) {
			pageSelectorView.refreshOnConfigChange(newConfig);
		}

		// Overlays are dismissed and the toolbar is rebuilt for the new configuration, then a
		// runnable is posted that runs once this call returns.
		this.dismissOverlays(true);
		this.setupToolbar();
		this.handler.post(new MainActivityInitRunnable(this));
		final int statusBarHeight = ViewerUtils.getStatusBarHeight(this);

		// The status bar height, or a dimension fallback when it is 0 or less, is passed to
		// `setPageWidth`, and the theme's action bar size to `setLayoutMode`.
		// `onWindowFocusChanged` repeats this same computation.
		int margin = statusBarHeight;
		if (margin <= 0) {
			margin = DimenResIds.mor_sheet_status_bar_margin;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				margin = DimenResIds.mor_sheet_status_bar_margin_material;
			}
			margin = this.getResources().getDimensionPixelSize(margin);
		}
		final ViewerSettings g = this.appSession.getGlobalPrefs();
		g.setPageWidth(margin);

		TypedValue tv = new TypedValue();
		this.getTheme().resolveAttribute(StyleIds.actionBarSize, tv, true);
		final int length = TypedValue.complexToDimensionPixelSize(tv.data, this.getResources().getDisplayMetrics());
		g.setLayoutMode(length);
	}

	/**
	 * Validates the engine and importer versions and the required launch parameters, posting an
	 * error message and returning early on any failure. It then configures the window, loads
	 * global preferences, shows the splash, resets the content state and starts the staged load by
	 * posting messages 3 and 1.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getApplicationContext();
		// Created before the version checks, so `verifyState` finds the holder even when
		// `onCreate` returns early.
		this.reservedHolder = new ReservedHolder();
		System.currentTimeMillis();
		if (!MeCL.checkVersionCode()) {
			this.sendHandlerMessage(327943);
			return;
		}
		if (!MCCImportEPUB.checkVersionCode()) {
			this.sendHandlerMessage(327943);
			return;
		}

		final Intent intent = this.getIntent();
		this.contentUri = intent.getData();
		ViewerUtils.readLaunchParams(intent, this.launchParams);
		setTitle(this.launchParams.title);
		final boolean sendUsageHistory = this.launchParams.sendUsageHistory;
		final boolean shotButton = intent.getBooleanExtra("jp.co.dalvozo.mcbook.intent.extra.ENABLE_SHOT_BUTTON", false);
		if (shotButton && (this.contentUri != null)) {
			this.snapshotHelper = new SnapshotRecorder(this);
			this.snapshotHelper.setSourcePath(Uri.decode(this.contentUri.toString()));
		}
		String src = null;
		if (this.contentUri != null) {
			src = this.contentUri.toString();
		}
		resourceSource = ResourceFactory.createSource(src, bookProvider);
		MeClEngine.setResources(getResources());

		appSession = new ViewerSettingsManager(this);
		// A missing URI, content path, content id or content version stops startup with 327937.
		if ((contentUri == null) || (launchParams.contentPath == null)
				|| (launchParams.contentId == null) || (launchParams.contentVersion == null)) {
			this.sendHandlerMessage(327937);
			return;
		}

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
			setWindowInsetsListener();
			final WindowManager.LayoutParams attributes = getWindow().getAttributes();
			try {
				final Field field = WindowManager.LayoutParams.class.getField("layoutInDisplayCutoutMode");
				// Value 2 is `LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER`; it is set through reflection
				// and skipped silently when the field is not available.
				field.setInt(attributes, 2);
			} catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException ignored) {
			}
			getWindow().setAttributes(attributes);
		}
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
			setWebViewDataSuffix();
		}

		this.setContentView(LayoutRes.mor_main);
		final View menuLayout = findViewById(ResourceIds.mor_menu_layout);
		this.immersiveHelper.setPaddedView(menuLayout);
		final ViewerSettings settings = appSession.loadGlobalPreferences(this);
		final boolean showstatus = settings.isShowStatusBar();
		applyLayoutFlags(showstatus);

		this.showSplashView();

		contentId = launchParams.contentId;
		contentPath = launchParams.contentPath;

		File cacheDir = CacheFiles.getCacheRoot(this);
		// Extracted content lives under the cache root in a folder named by the content id.
		this.contentFilePath = new File(cacheDir, contentId).getAbsolutePath();
		if (settingReceiver == null) {
			settingReceiver = new SettingChangedReceiver(this);
			IntentFilter iFlt = new IntentFilter();
			iFlt.addAction("jp.co.dalvozo.mcbook.intent.action.ACTION_SETTING_CHANGED");
			registerReceiver(settingReceiver, iFlt);
		}

		ViewerUtils.resetContentState(this, this.contentPath, this.contentId, launchParams.contentVersion,
				launchParams.clearCacheFlg, launchParams.clearPreferenceFlg, launchParams.continueFlg);
		sendEmptyHandlerMessage(3);
		sendEmptyHandlerMessage(1);
	}

	/**
	 * In the normal mode the bar gets the dark background and title and the full menu is inflated.
	 * The sync item is enabled from the store state and hidden by a launch flag, and the snapshot
	 * item shows only with a recorder. In selection mode the bar switches once to the light
	 * background with the custom view.
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final ActionBar actionBar = getActionBarCompat();
		if (selectionMode != 1) {
			if ((actionBar != null) && (menuMode != 0)) {
				menuMode = 0;
				Drawable background = CompatUtils.getDrawableCompat(getResources(), ColorRes.primary_material_dark, null);
				actionBar.setBackgroundDrawable(background);
				actionBar.setDisplayShowTitleEnabled(true);
				actionBar.setDisplayShowHomeEnabled(true);
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.setDisplayShowCustomEnabled(false);
			}

			final MenuInflater inflater = this.getMenuInflater();
			inflater.inflate(MenuIds.mor_action_menu_main, menu);

			MenuItem item;
			item = menu.findItem(ResourceIds.mor_options_menu_sync);
			if (item != null) {
				DatabaseStore store = new DatabaseStore(getApplicationContext());
				store.openSession(contentPath);
				item.setEnabled(store.isLoggedOut());
				if (launchParams.syncButtonHiddenFlg) {
					item.setVisible(false);
				} else {
					item.setVisible(true);
				}
			}

			item = menu.findItem(ResourceIds.mor_options_menu_snapshot);
			if (item != null) {
				final SnapshotRecorder recorder = this.snapshotHelper;
				item.setVisible(recorder != null);
			}
		} else if ((actionBar != null) && (menuMode != 1)) {
			menuMode = 1;
			Drawable background = CompatUtils.getDrawableCompat(getResources(), ColorRes.primary_material_light, null);
			actionBar.setBackgroundDrawable(background);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
		}
		return true;
	}

	/**
	 * Unregisters the receiver, then releases players, speech, engine, the second-section
	 * controller and fonts, and deletes the temporary folder. Cache and preferences are cleared
	 * when the launch flags ask for it. The process is killed after `super.onDestroy`, so nothing
	 * that follows would run.
	 */
	@Override
	protected void onDestroy() {
		if (settingReceiver != null) {
			unregisterReceiver(settingReceiver);
			settingReceiver = null;
		}
		if (audioMedia != null) {
			audioMedia.release();
			audioMedia = null;
		}
		if (videoMedia != null) {
			videoMedia.release();
			videoMedia = null;
		}
		if (speechEngine != null) {
			speechEngine.release();
			speechEngine = null;
		}
		if (appSession != null && appSession.getViewerInfo() != null) {
			appSession.getViewerInfo().release();
		}
		if (ttsController != null) {
			ttsController.release();
		}
		MeClEngine.finalizeClass();
		if (fontInstaller != null) {
			fontInstaller.release();
		}
		File tmp = CacheFiles.getTemporaryDir(this, contentId);
		FileUtils.deleteRecursively(tmp);
		if (this.launchParams.clearCacheOnFinishFlg) {
			ViewerUtils.clearCachedContent(this, contentId);
		}
		if (this.launchParams.clearPreferenceOnFinishFlg) {
			ViewerUtils.clearContentData(this, contentPath, contentId);
		}
		if (this.resourceSource != null) {
			this.resourceSource.reset();
		}
		if (storeInductionView != null) {
			storeInductionView.destroy();
		}
		super.onDestroy();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		switch (keyCode) {
			// Volume keys turn pages only when enabled and no audio is playing; up goes to the
			// previous page and down to the next. While the store induction is visible they are
			// left unhandled.
			case KeyEvent.KEYCODE_VOLUME_UP:
				if (storeInductionView.isVisible()) {
					return false;
				}
				final ViewerSettings g = this.appSession.getGlobalPrefs();
				final boolean enabled = g.isVolumeKeyControlEnabled();
				if (enabled) {
					final SheetMediaPlayer player = this.audioMedia;
					final boolean playing = player != null && player.isPlaying();
					if (!playing) {
						if (sheetView != null) {
							sheetView.movePrevPage();
						}
						return true;
					}
				}
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if (storeInductionView.isVisible()) {
					return false;
				}
				final ViewerSettings g2 = this.appSession.getGlobalPrefs();
				final boolean enabled2 = g2.isVolumeKeyControlEnabled();
				if (enabled2) {
					final SheetMediaPlayer player2 = this.audioMedia;
					final boolean playing2 = player2 != null && player2.isPlaying();
					if (!playing2) {
						if (sheetView != null) {
							sheetView.moveNextPage();
						}
						return true;
					}
				}
				break;
			case KeyEvent.KEYCODE_MENU:
				break;
			case KeyEvent.KEYCODE_BACK:
				// Back is tracked here and acted on in `onKeyUp`, so a cancelled or long press is
				// not mistaken for a back tap.
				event.startTracking();
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		if (event.isCanceled()) {
			return true;
		}
		switch (keyCode) {
			// The key-up of a volume key that turned a page is consumed too, so the system volume
			// does not change.
			case KeyEvent.KEYCODE_VOLUME_UP:
				final ViewerSettings g = this.appSession.getGlobalPrefs();
				final boolean enabled = g.isVolumeKeyControlEnabled();
				if (enabled) {
					final SheetMediaPlayer player = this.audioMedia;
					final boolean playing = player != null && player.isPlaying();
					if (!playing) {
						return true;
					}
				}
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				final ViewerSettings g2 = this.appSession.getGlobalPrefs();
				final boolean enabled2 = g2.isVolumeKeyControlEnabled();
				if (enabled2) {
					final SheetMediaPlayer player2 = this.audioMedia;
					final boolean playing2 = player2 != null && player2.isPlaying();
					if (!playing2) {
						return true;
					}
				}
				break;
			case KeyEvent.KEYCODE_SEARCH:
				this.searchWithinBook(this.searchWord);
				return true;
			// The menu key is ignored before the first page, while the second sheet is attached or
			// the store induction is visible. It collapses an expanded audio menu first. Otherwise
			// it closes the settings, shows the menus and posts the menu runnable, delayed by the
			// medium animation time when the bar was hidden.
			case KeyEvent.KEYCODE_MENU:
				if (!this.firstSheetShown) {
					return true;
				}
				if ((this.ttsController != null) && this.ttsController.isAttached()) {
					return true;
				}
				if (storeInductionView.isVisible()) {
					return true;
				}
				if ((audioMenuView != null) && audioMenuView.isShown() && audioMenuView.isExpandVisible()) {
					audioMenuView.showCollapseButton(true);
					return true;
				}
				this.hideBottomSetting();
				this.resetPopups();
				final ActionBar actionBar = this.getActionBarCompat();
				if (actionBar != null) {
					int delay = 0;
					if (!actionBar.isShowing()) {
						delay = this.getResources().getInteger(android.R.integer.config_mediumAnimTime);
					}
					final Runnable command = new MainActivityMenuRunnable(this);
					this.handler.postDelayed(command, delay);
				}
				return true;
			// Back closes one thing in priority order: zoom image or settings panel, store
			// induction, selection, stopped audio or video, second-sheet playback, web layout.
			// Only when nothing was closed and back is not suppressed does the viewer finish.
			case KeyEvent.KEYCODE_BACK:
				if (!event.isTracking()) {
					return true;
				}
				boolean consumed = false;
				if ((this.separationImageView != null) && this.separationImageView.isShown()) {
					this.hideSeparationImage();
					consumed = true;
				} else if ((this.bottomSettingView != null) && this.bottomSettingView.isShown()) {
					if (!this.bottomSettingView.hideIfPanelShown()) {
						this.hideBottomSetting();
					}
					consumed = true;
				}
				final StoreInductionView induction = this.storeInductionView;
				if (induction.isVisible()) {
					induction.hide();
					return true;
				}
				if ((selectMenuView != null) && selectMenuView.isShown()) {
					this.dismissOverlays(true);
					if (sheetView != null) {
						sheetView.clearSelection();
					}
					consumed = true;
				}
				if (!consumed && (audioMedia != null) && audioMedia.isStopped()) {
					audioMedia.stop();
					this.showToastShort(this.getString(StringRes.mor_toast_audio_stop));
					consumed = true;
				}
				if (!consumed && (videoMedia != null) && videoMedia.isStopped()) {
					videoMedia.stop();
					consumed = true;
				}
				if (!consumed && (ttsController != null) && ttsController.isAttached()) {
					this.stopSpeechPlayback();
					consumed = true;
				}
				if (!consumed && (sheetView != null) && sheetView.isWebLayoutVisible()) {
					consumed = true;
				}
				if (this.suppressBack || consumed) {
					return false;
				}
				this.finishViewer();
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onMultiWindowModeChanged(boolean isActivityInMultiWindowMode) {
		ViewerSettings g = appSession.getGlobalPrefs();
		boolean showStatusBar = g.isShowStatusBar();
		applyLayoutFlags(showStatusBar);
		super.onMultiWindowModeChanged(isActivityInMultiWindowMode);
	}

	/**
	 * An intent carrying a `finishViewer` extra is rewrapped and handed to `onIntent`, which posts
	 * it to the handler.
	 */
	@Override
	protected void onNewIntent(Intent externalIntent) {
		super.onNewIntent(externalIntent);
		Intent finishIntent = (Intent) externalIntent.getParcelableExtra("finishViewer");
		if (finishIntent != null) {
			Intent intent = new Intent();
			intent.putExtra("finishViewer", finishIntent);
			onIntent(intent);
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final int itemId = item.getItemId();
		if (itemId == ResourceIds.mor_options_menu_bookmark) {
			final int textPositionHead = sheetView.getTextPositionHead();
			final int textPositionTail = sheetView.getTextPositionTail();
			addOrRemoveBookmark(textPositionHead, textPositionTail);
		} else if (itemId == ResourceIds.mor_options_menu_display_preference) {
			this.showDisplayPreferences();
		} else if (itemId == ResourceIds.mor_options_menu_toc) {
			openIndex(0);
		} else if (itemId == ResourceIds.mor_options_menu_bookmark_list) {
			openIndex(1);
		} else if (itemId == ResourceIds.mor_options_menu_marker_list) {
			openIndex(2);
		} else if (itemId == ResourceIds.mor_options_menu_comment_list) {
			openIndex(3);
		} else if (itemId == ResourceIds.mor_options_menu_search) {
			searchWithinBook(searchWord);
		} else if (itemId == ResourceIds.mor_options_menu_sync) {
			saveState();
			final Intent intent = new Intent();
			final Context context = this;
			intent.setClass(context, SyncActivity.class);
			intent.putExtra("CONTENT_PATH", contentPath);
			intent.putExtra("MESSAGE_LINGER_TIME", 3000);
			startActivityForResult(intent, 8);
		} else if (itemId == ResourceIds.mor_options_menu_info) {
			final Intent intent = new Intent();
			final Context context = this;
			intent.setClass(context, InfoListActivity.class);
			final TextSettings textSettings = this.appSession.getBookPrefs();
			final ViewerSettings viewerSettings = this.appSession.getGlobalPrefs();
			InfoListActivity.putExtras(viewerSettings, intent);
			InfoListActivity.putExtras(textSettings, intent);
			intent.putExtra("jp.co.dalvozo.mcbook.intent.extra.TITLE", this.launchParams.title);
			intent.putExtra("jp.co.dalvozo.mcbook.intent.extra.AUTHOR", this.launchParams.author);
			intent.putExtra("jp.co.dalvozo.mcbook.intent.extra.PUBLISHER", this.launchParams.publisher);
			final int requestedOrientation = this.getRequestedOrientation();
			intent.putExtra("REQUESTED_ORIENTATION", requestedOrientation);
			startActivityForResult(intent, 4);
		} else if (itemId == ResourceIds.mor_options_menu_snapshot) {
			final SnapshotRecorder recorder = this.snapshotHelper;
			if (recorder != null) {
				final boolean enabled = this.appSession.getGlobalPrefs().isSensorEnabled();
				recorder.showConfirmDialog(this.sheetView, enabled);
			}
		} else if (itemId == android.R.id.home) {
			this.finishViewer();
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		super.onOptionsMenuClosed(menu);
	}

	/**
	 * Stops video, and cancels the load task when finishing. The state is saved only while no
	 * error code was set, and auto-sync runs only when not finishing. Panels and overlays are
	 * closed without animation.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		jp.co.dalvozo.mcbook.source.AppUtils.releaseWakeLock();

		final SheetMediaPlayer player = this.videoMedia;
		if (player != null) {
			player.stop();
		}
		if (this.isFinishing()) {
			if ((this.loadTask != null) && !this.loadTask.isCancelled()) {
				this.loadTask.cancel(false);
			}
		}
		if (this.resultCode == 327680) {
			this.saveState();
		}
		if (!this.isFinishing() && this.launchParams.autoSync) {
			this.startSync();
		}
		if (!this.isFinishing()) {
			this.hideBottomSetting();
			this.hidePageSelector();
			this.dismissOverlays(false);
		}
		final SnapshotRecorder recorder = this.snapshotHelper;
		if (recorder != null) {
			recorder.cancelRecording();
		}
	}

	/**
	 * The bookmark item's icon and title switch between add and delete according to whether the
	 * visible page holds a bookmark. The page indicator is hidden while the menu is prepared.
	 */
	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		final MenuItem item = menu.findItem(ResourceIds.mor_options_menu_bookmark);
		if (item != null) {
			int title;
			if (this.isBookmarkedOnPage()) {
				item.setIcon(BackgroundResources.v_mcc_menu_bookmark_on_enabled);
				title = StringRes.mor_options_menu_delete_bookmark;
			} else {
				item.setIcon(BackgroundResources.v_mcc_menu_bookmark_off_enabled);
				title = StringRes.mor_options_menu_add_bookmark;
			}
			item.setTitle(title);
		}
		final SheetView sv = this.sheetView;
		if (sv != null) {
			sv.hidePageIndicator();
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	/**
	 * The wake lock is renewed with the configured timeout whenever one is set.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		this.paused = false;
		final Long t = AppConstants.TIMEOUT_MS;
		if (t != null) {
			jp.co.dalvozo.mcbook.source.AppUtils.acquireWakeLock(this, t.longValue());
		}
		ViewerUtils.checkReady(getString(StringRes.mor_fa_screen_of_page));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * The seek bar's progress is used directly as a text position, with the current head recorded
	 * in history first.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		setHistoryPosition(sheetView.getTextPositionHead());
		sheetView.moveToPosition(seekBar.getProgress(), true);
	}

	/**
	 * A tap on the sheet while a bottom panel is open only closes the panels and is consumed, so
	 * it does not also turn the page.
	 */
	@Override
	public boolean onTouch(final View view, final MotionEvent event) {
		boolean consumed = false;
		if (view.equals(sheetView)) {
			final boolean settingsShown = bottomSettingView.isShown();
			final boolean pagerShown = pageSelectorView.isShown();
			if (settingsShown || pagerShown) {
				hidePageSelector();
				hideBottomSetting();
				consumed = true;
			}
		}
		return consumed;
	}

	/**
	 * Every interaction renews the wake lock timeout, so the screen stays on while the user reads.
	 */
	@Override
	public void onUserInteraction() {
		final Long t = AppConstants.TIMEOUT_MS;
		if (t != null) {
			jp.co.dalvozo.mcbook.source.AppUtils.acquireWakeLock(this, t.longValue());
		}
		super.onUserInteraction();
	}

	/**
	 * Immersive mode follows window focus, and the same page-width and layout-mode values as in
	 * `onConfigurationChanged` are stored again.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		final ImmersiveHelper helper = this.immersiveHelper;
		if (helper != null) {
			helper.setImmersive(hasFocus);
		}

		final int statusBarHeight = ViewerUtils.getStatusBarHeight(this);
		int margin = statusBarHeight;
		if (margin <= 0) {
			margin = DimenResIds.mor_sheet_status_bar_margin;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				margin = DimenResIds.mor_sheet_status_bar_margin_material;
			}
			margin = this.getResources().getDimensionPixelSize(margin);
		}
		final ViewerSettings g = this.appSession.getGlobalPrefs();
		g.setPageWidth(margin);

		TypedValue tv = new TypedValue();
		this.getTheme().resolveAttribute(StyleIds.actionBarSize, tv, true);
		final int length = TypedValue.complexToDimensionPixelSize(tv.data, this.getResources().getDisplayMetrics());
		g.setLayoutMode(length);

		super.onWindowFocusChanged(hasFocus);
	}
}
