/*
 * A full-screen viewer built in code. onCreate reads the content path and metadata from the
 * intent, places a BSCanvas in a FrameLayout with bookmark and comment icons at the top right, and
 * starts the sync manager for the same path. Lifecycle and configuration events are forwarded to
 * the canvas. The canvas drives the rest: it fills option menus through the inflate helpers, opens
 * menu screens through startMainMenu and waits until onActivityResult wakes it, and calls the icon
 * and sync methods. A static flag lets sub screens detect that no viewer is running.
 */
package jp.co.telteno.android.comicsurfing;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.book.local.Highlight;
import app.book.local.LocalMarker;
import app.reader.ids.MenuIds;
import jp.co.telteno.android.bsreader.bs.AbstractBSViewer;
import jp.co.telteno.android.bsreader.common.BSMedia;
import jp.co.telteno.android.bsreader.common.BSMenu;
import jp.co.telteno.android.bsreader.common.BSMenuDef;
import jp.co.telteno.android.bsreader.menu.MenuModel;
import jp.co.telteno.android.bsreader.phase2.BookMarkIconList;
import jp.co.telteno.android.bsreader.phase2.CommentIconList;
import jp.co.telteno.android.bsreader.setting.SettingKey;
import jp.co.telteno.android.bsreader.util.DRMUtil;
import jp.co.telteno.android.comicsurfing.menu.MenuTop;
import jp.co.telteno.android.comicsurfing.phase2.BSMainMenu;
import jp.co.telteno.android.comicsurfing.phase2.BSMenuListTab;
import jp.co.telteno.android.comicsurfing.phase2.BSMenuTop;
import jp.co.telteno.android.comicsurfing.phase2.BSPhase2Const;
import jp.co.telteno.android.comicsurfing.util.Stream;
import jp.co.telteno.android.dnpstream.syncaccessor.BSSyncHandler;
import jp.co.telteno.android.dnpstream.syncaccessor.BSSyncManager;

/**
 * コミック・文庫ビューワー(BSF/BSRMF)のActivity.
 * <p>
 * BsReaderLauncher から content_path(CallCs からは name)で起動され、BSCanvas の処理スレッドが
 * 終了時に Phase2CodeMap の結果コードを設定して終了する。
 */
public class BSReader extends AbstractBSViewer implements BSMenuDef {

	/** メニュー画面(MenuTop / BSMenuListTab / BSMenuTop)の要求コード. */
	private static final int REQUEST_MAINMENU = 8;
	/** コメント入力(BSMainMenu)・コメント詳細(ページアイコン)の要求コード. */
	public static final int REQUEST_COMMENT_INPUT = 1;
	/**
	 * Results for this code are handled exactly like REQUEST_COMMENT_INPUT in onActivityResult.
	 */
	static final int REQUEST_COMMENT_DETAIL = 3;

	/** ビューワーが起動中か(プロセス再起動後のサブ画面は終了させる). */
	private static boolean s_fRunning = false;

	public ViewGroup				m_root				= null;		// ルートView
	public BSCanvas					m_canvas			= null;		// キャンバス
	public View						m_syncMessageLayout	= null;		// 同期中表示
	public View						m_syncCancel		= null;		// 同期キャンセルボタン

	private BSSyncHandler			m_syncHandler		= null;
	private ImageView				m_bookmarkIcon		= null;		// しおりアイコン
	private ImageView				m_commentIcon		= null;		// コメントアイコン
	/**
	 * Set by createMainMenu and closeMainMenu before they post their UI work, so a repeated call
	 * returns early even before the views are actually added or removed.
	 */
	private volatile boolean		m_fMainMenuVisible	= false;

	private String					m_strTitle			= null;
	private String					m_strAuthor			= null;
	private String					m_strPublisher		= null;

	//==========================================================================
	/**
	 * サブ画面からの呼び出し: ビューワーが起動していなければ呼び出し元を終了する.
	 * @return 終了させた場合 true.
	 */
	public static boolean finishIfReboot(Activity activity) {
		// The flag is static, so after a process restart it stays false until a new BSReader runs
		// onCreate. onDestroy also clears it.
		if (!s_fRunning) {
			activity.finish();
			return true;
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		s_fRunning = true;

		Intent intent = getIntent();
		// The content_path extra takes priority, and the name extra is read only when it is
		// absent. path may still be null after both.
		String path = intent.getStringExtra(SettingKey.CONTENTPATH);
		if (path == null) {
			path = intent.getStringExtra(Stream.CONTENS_NAME);
		}
		m_strTitle = intent.getStringExtra(SettingKey.CONTENT_TITLE);
		m_strAuthor = intent.getStringExtra(SettingKey.CONTENT_AUTHOR);
		m_strPublisher = intent.getStringExtra(SettingKey.CONTENT_PUBLISHER);
		boolean noSync = intent.getBooleanExtra(SettingKey.NO_SYNC, false);
		byte[] skdm = intent.getByteArrayExtra(SettingKey.SKDM_VCSU);
		byte[] skhw = intent.getByteArrayExtra(SettingKey.SKHW_VCSU);

		m_root = new FrameLayout(this);
		// 処理スレッドは最初の描画を待つので、鍵とDB接続は表示前に設定すれば間に合う
		m_canvas = new BSCanvas(this, path);
		// Key data is set only when both byte arrays are present. If either one is missing, the
		// canvas gets none.
		if (skdm != null && skhw != null) {
			m_canvas.setKeyData(new DRMUtil(skdm, skhw));
		}
		m_root.addView(m_canvas, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// ページのしおり・コメントアイコン
		LinearLayout icons = new LinearLayout(this);
		m_bookmarkIcon = new ImageView(this);
		// The bookmark icon gets its listener here. The comment icon gets its listener later in
		// setMainViewerIcon, because that listener needs the marker index.
		m_bookmarkIcon.setOnClickListener(new NoOpClickListener(this));
		m_commentIcon = new ImageView(this);
		icons.addView(m_bookmarkIcon);
		icons.addView(m_commentIcon);
		// Both icons start hidden, and setMainViewerIcon shows them only for pages that have a
		// bookmark or comment.
		m_bookmarkIcon.setVisibility(View.GONE);
		m_commentIcon.setVisibility(View.GONE);
		m_root.addView(icons, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT));

		setContentView(m_root);
		m_canvas.requestFocus();

		BSSyncManager manager = BSSyncManager.getInstance();
		manager.initializeSequence(path, m_canvas, noSync);

		// 同期中表示(表示中はタップを吸収し、キャンセルのみ受け付ける)
		LinearLayout sync = new LinearLayout(this);
		sync.setOrientation(LinearLayout.VERTICAL);
		sync.setGravity(Gravity.CENTER);
		sync.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		sync.setOnClickListener(new ReaderNoOpClickListener(this));
		sync.addView(new ProgressBar(this));
		Button cancel = new Button(this);
		cancel.setText(android.R.string.cancel);
		cancel.setOnClickListener(new SyncCancelClickListener(this, manager));
		sync.addView(cancel);
		m_syncMessageLayout = sync;
		m_syncCancel = cancel;
	}

	@Override
	protected void onResume() {
		super.onResume();
		m_canvas.setResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		m_canvas.setSuspend();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Once this is cleared, finishIfReboot closes any sub screen that starts afterwards.
		s_fRunning = false;
		dismissSplashDialog();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Zero permits means setScrOrientation forced this change. Only then, and only while
		// m_canvas.m_face is set, is the view size read again before the canvas handles the
		// change.
		if (m_ForceConfigChangeSemaphore.availablePermits() == 0 && m_canvas.m_face != null) {
			// 強制した向きに変わったので表示サイズを取り直してからビューアーを進める
			m_canvas.resetViewSize();
		}
		m_canvas.onConfigurationChanged();
		// The permit is returned last, after the size reset and the canvas handler, so a viewer
		// waiting on it resumes with the new size already in place.
		releaseForceConfigChange();
	}

	//==========================================================================
	// オプションメニュー
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		m_canvas.makeOptionsMenu(menu);
		// If the canvas adds no visible items, false is returned and no menu appears.
		return menu.hasVisibleItems();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		m_canvas.selectOptionsItemAction(item.getItemId());
		return true;
	}

	/** 一覧・同期・しおり・情報. */
	public void setDefultOptionMenu(Menu menu) {
		BSSyncManager manager = BSSyncManager.getInstance();
		getMenuInflater().inflate(MenuIds.v_c_bsr_option_menu_list, menu);
		// The disabled sync item is used while the sync button flag is set or sync is not
		// possible. Otherwise the active item is used.
		getMenuInflater().inflate(manager.getSyncButtonFlag() || !manager.isSyncable()
				? MenuIds.v_c_bsr_option_menu_sync_disable : MenuIds.v_c_bsr_option_menu_sync, menu);
		getMenuInflater().inflate(m_canvas.m_face.isDisenableMoveMenu()
				? MenuIds.v_c_bsr_option_menu_bookmark_disable : MenuIds.v_c_bsr_option_menu_bookmark, menu);
		getMenuInflater().inflate(MenuIds.v_c_bsr_option_menu_info, menu);
	}

	public void setSequenceOnOptionMenu(Menu menu) {
		getMenuInflater().inflate(MenuIds.v_c_bsr_option_menu_sequence_on, menu);
	}

	public void setSequenceOffOptionMenu(Menu menu) {
		getMenuInflater().inflate(MenuIds.v_c_bsr_option_menu_sequence_off, menu);
	}

	public void setWholeOnOptionMenu(Menu menu) {
		getMenuInflater().inflate(MenuIds.v_c_bsr_option_menu_whole_on, menu);
	}

	public void setWholeOffOptionMenu(Menu menu) {
		getMenuInflater().inflate(MenuIds.v_c_bsr_option_menu_whole_off, menu);
	}

	public void removeSequenceMenu(Menu menu) {
		menu.removeItem(MenuIds.v_c_bsr_option_menu_sequence_on);
		menu.removeItem(MenuIds.v_c_bsr_option_menu_sequence_off);
	}

	public void removeAllMenu(Menu menu) {
		menu.clear();
	}

	//==========================================================================
	// メインメニュー
	@Override
	public boolean isMainMenuVisible() {
		return m_fMainMenuVisible;
	}

	@Override
	public void createMainMenu() {
		// A call while the menu is already marked visible does nothing, so the views are never
		// added twice.
		if (m_fMainMenuVisible) {
			return;
		}
		m_fMainMenuVisible = true;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				BSMainMenu menu = m_canvas.m_mainMenu;
				// The menu layout is added first and the toolbar after it at the top, so the
				// toolbar sits above the menu. setMenuEvent runs only after both views are
				// attached.
				addContentView(menu.getLayout(), new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				addContentView(menu.getToolBarLayout(getLayoutInflater()), new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
				menu.setMenuEvent();
			}
		});
	}

	@Override
	public void closeMainMenu() {
		if (!m_fMainMenuVisible) {
			return;
		}
		m_fMainMenuVisible = false;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				BSMainMenu menu = m_canvas.m_mainMenu;
				// removeFromParent skips a view that is null or has no ViewGroup parent, so
				// closing does not throw when a view is not attached.
				removeFromParent(menu.getMainMenuLayout());
				removeFromParent(menu.getmToolBarLayout());
			}
		});
	}

	private static void removeFromParent(View view) {
		if (view != null && view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	@Override
	public void showToolbarMaeu() {
		createMainMenu();
	}

	/**
	 * メニュー画面を開く. 結果は onActivityResult で BSMenu に渡し、待っている処理スレッドを起こす.
	 */
	@Override
	public void startMainMenu(MenuModel model) {
		// The option-menu item that led here picks the screen: list opens BSMenuListTab, info
		// opens BSMenuTop, and any other code opens MenuTop.
		int code = m_canvas.getActionOptionMenuCode();
		Class<?> screen = MenuTop.class;
		if (code == MenuIds.v_c_bsr_option_menu_list) {
			screen = BSMenuListTab.class;
		} else if (code == MenuIds.v_c_bsr_option_menu_info) {
			screen = BSMenuTop.class;
		}
		final Intent intent = new Intent(this, screen);
		intent.putExtra(MENU_DATA, model);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The launch is posted to the UI thread because this method may be called from the
				// processing thread.
				startActivityForResult(intent, REQUEST_MAINMENU);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_MAINMENU) {
			// result starts as the raw code and changes only for a bunko index, which is passed on
			// as RESULT_INDEX. For example, RESULT_BUNKO_INDEX with now=5 stores index 5 and
			// passes RESULT_INDEX on.
			int result = resultCode;
			BSMenu menu = m_canvas.m_menu;
			// Each branch needs data. A matching code that arrives with null data stores nothing,
			// but the raw code is still passed on below.
			if (resultCode == RESULT_INDEX && data != null) {
				menu.setIndexResult(((MenuModel) data.getSerializableExtra(MENU_DATA)).getSelectedIndex());
			} else if (resultCode == RESULT_USE_BOOKMARK && data != null) {
				menu.setBookMrakJumpPage(data.getIntExtra(BSPhase2Const.BOOKMARK_PAGE, 0));
			} else if (resultCode == RESULT_BUNKO_INDEX && data != null) {
				menu.setBunkoIndexResult(data.getIntExtra("now", 0));
				result = RESULT_INDEX;
			}
			BSMenu.setMainmenuResult(result);
			// メニュー画面で変更された設定(サウンド・バイブ・バックライト)を反映する
			BSMedia.reflectSetting(this);
			// 一時停止中(メニュー画面の表示中)は onResume の再開で処理スレッドを起こす。
			// ここでも起こすと、次のメニュー画面を待ち始めた処理スレッドを二重に起こしてしまう
			if (!m_canvas.isSuspending()) {
				m_canvas.wakeUp();
			}
		} else if (requestCode == REQUEST_COMMENT_INPUT || requestCode == REQUEST_COMMENT_DETAIL) {
			// The icons are refreshed only for RESULT_OK with a page number. The main menu's page
			// is refreshed whenever the menu is visible, whatever the result.
			if (resultCode == RESULT_OK && data != null && data.hasExtra(BSPhase2Const.PAGE_NO)) {
				setMainViewerIcon(data.getIntExtra(BSPhase2Const.PAGE_NO, 0));
			}
			if (isMainMenuVisible()) {
				m_canvas.m_mainMenu.updatePage();
			}
		}
	}

	//==========================================================================
	/**
	 * ページのしおり・コメントアイコンを更新する(UIスレッド).
	 * @param page ページ(コマ)番号.
	 */
	@Override
	public void setMainViewerIcon(int page) {
		BSSyncManager manager = BSSyncManager.getInstance();
		Highlight bookmark = null;
		Integer markIndex = null;
		// The bookmark and marker index are looked up only for pages that isMainIcon accepts. For
		// other pages both stay null and both icons are hidden.
		if (manager.isMainIcon(page)) {
			bookmark = manager.getBookmark(page);
			markIndex = manager.getMarkIndex(page);
		}
		if (bookmark != null) {
			m_bookmarkIcon.setImageResource(BookMarkIconList.getMainIconAddress(bookmark.getColor()));
			m_bookmarkIcon.setVisibility(View.VISIBLE);
		} else {
			m_bookmarkIcon.setVisibility(View.GONE);
		}
		if (markIndex != null) {
			// The marker index selects the entry in getMarks and is also handed to a new comment
			// click listener, which replaces the old one on each call.
			LocalMarker mark = (LocalMarker) manager.getMarks().get(markIndex);
			m_commentIcon.setImageResource(CommentIconList.getMainIconAddress(mark.getColor()));
			m_commentIcon.setOnClickListener(new CommentOpenClickListener(this, markIndex));
			m_commentIcon.setVisibility(View.VISIBLE);
		} else {
			m_commentIcon.setVisibility(View.GONE);
		}
	}

	//==========================================================================
	// 同期
	public BSSyncHandler getSyncHandler() {
		return m_syncHandler;
	}

	public void setSyncHandler(BSSyncHandler handler) {
		m_syncHandler = handler;
	}

	/**
	 * 同期開始(オプションメニュー「同期」). noSync 指定時・同期不可の場合は何もしない.
	 */
	@Override
	public void excuteSyncProcessing() {
		BSSyncManager manager = BSSyncManager.getInstance();
		// Any one of these stops the request: a sync already marked running, the manager's sync
		// button flag, or a manager that cannot sync.
		if (isSyncExec() || manager.getSyncButtonFlag() || !manager.isSyncable()) {
			return;
		}
		// The fade-in animation and the current sync handler, which stays null until
		// setSyncHandler is called, are handed to SyncStartRunnable on the UI thread.
		runOnUiThread(new SyncStartRunnable(this,
				AnimationUtils.loadAnimation(this, android.R.anim.fade_in), manager, m_syncHandler));
	}

	/**
	 * 同期終了(BSSyncHandler の MSG_SYNC_FINISH).
	 * @param result BSSyncDef.SYNC_RESULT_*.
	 */
	public void finishSyncProcessing(Integer result) {
		// After the end runnable is posted with a fade-out, bookmarks and marks are fetched again
		// from the manager, and the main menu page is refreshed if it is shown.
		runOnUiThread(new SyncEndRunnable(this, AnimationUtils.loadAnimation(this, android.R.anim.fade_out)));
		// 次回の同期でキャンセルできるように戻す(UIスレッド)
		m_syncCancel.setEnabled(true);
		BSSyncManager manager = BSSyncManager.getInstance();
		manager.getBookMarksSequence();
		manager.getMarkSequence();
		if (isMainMenuVisible()) {
			m_canvas.m_mainMenu.updatePage();
		}
	}

	//==========================================================================
	// コンテンツ情報
	public String getContentsTitle() {
		return m_strTitle;
	}

	public String getContentsAouthor() {
		return m_strAuthor;
	}

	public String getContentsPublisher() {
		return m_strPublisher;
	}
}
