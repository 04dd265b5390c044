/*
 * Shows a tabbed index screen for one book, with tabs for the table of contents, bookmarks,
 * markers and notes. onCreate reads the content path and orientation from the launching intent,
 * builds the four tabs and starts a delayed check task on the handler, which onDestroy cancels.
 * The contents list is filled only through createIndexListItems, which runs the native index
 * build; createIndexCallback appends one entry per call to the shared adapter. The marker and note
 * tabs are rebuilt from the marker file each time the tab changes. The back key closes the screen
 * with RESULT_CANCELED.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import java.util.ArrayList;

import app.reader.ids.BackgroundResources;
import app.reader.ids.ColorRes;
import app.reader.ids.DrawableIds;
import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;
import app.util.CommonUtils;
import jp.co.welrirel.android.utility.LogManager;
import jp.co.welrirel.android.xmdfbook.dnp.standard.config.DataManager;
import jp.co.welrirel.android.xmdfbook.dnp.standard.config.custom.CustomAdapter;
import jp.co.welrirel.android.xmdfbook.dnp.standard.config.custom.CustomListLayoutIconText3;
import jp.co.welrirel.android.xmdfbook.dnp.standard.config.custom.CustomListLayoutIndex;
import jp.co.welrirel.android.xmdfbook.dnp.standard.config.custom.CustomListLayoutNoItemCaption;

/**
 * The static initializer loads the XmdfViewer native library when the class is first initialized,
 * so the native methods declared below can be resolved before any of them is called.
 */
public class IndexActivity extends TabActivity implements TabHost.OnTabChangeListener {

	static {
	  	// jni経由でXMDF SDKを利用するための処理
		System.loadLibrary("XmdfViewer");
	}
	/** 都度化状態チェック間隔（ミリ秒） */
	public static final int CHECK_INTERVAL = 100;
	private final int CHECK_RETRY_MAX = 30;

	/** タブタグ追加用 */
	private static final String[] TAG = { "tag1", "tag2", "tag3", "tag4" };

	/** リストビューのアダプタ */
	private CustomAdapter adapter;

	/** コンテントパス */
	private String contentPath;
	/** 画面の向き */
	private int orientation;
	/** タブホスト */
	private TabHost tabHost;
	/** マーク ファイル */
	MarkerFileStream markers;
	/** マーク情報 */
	private ArrayList MarkInfos;
	/** 都度化状態判定用ハンドラ */
	Handler handler = new Handler();
	/** 都度化状態判定用ランナブルオブジェクト */
	Runnable runnable;
	/** 目次フォーカス（動作タイミング調整用） */
	boolean isFocused = false;

	public IndexActivity() {
		super();
	}

	/**
	 * 目次作成
	 */
	final void createIndexListItems() {
		// The build runs only after onWindowFocusChanged has set isFocused, and only while the
		// adapter is empty, so repeated calls never append a second copy of the contents; a call
		// made before focus does nothing and must be repeated later.
		LogManager.push("IndexActivity#createIndexListItems()");
		// フォーカス取得後かつ目次未作成の場合のみ作成する
		if (isFocused && (adapter.isEmpty())) {
			LogManager.log("createIndex");
			this.jniCreateIndex();
			// Entries are appended to the adapter while the native call runs, so the list is
			// refreshed only once, after it returns.
			adapter.notifyDataSetChanged();
		}
		LogManager.pop();
	}


	/** 都度化状態かチェックするタスクを開始する. */
	private void startBookOpenCheck() {
		// The task object is kept in runnable because handler.removeCallbacks in onDestroy only
		// removes posts of that same Runnable instance; the first run is delayed by
		// CHECK_INTERVAL, 100 ms.
		IndexBookOpenCheckTask checkTask = new IndexBookOpenCheckTask(this);
		runnable = checkTask;
		handler.postDelayed(checkTask, CHECK_INTERVAL);
	}

	/**
	 * 目次項目を受け取りリストに追加する
	 *　@param flowIndex フローインデックス
	 *　@param item 目次の文字列
	 *　@param position 位置（％）
	 */
	public void createIndexCallback(final int flowIndex, final char[] item, final int position) {

		LogManager.push("IndexActivity#createIndexCallback()");
		
		// flowIndex is treated as 1-based: an entry is appended when flowIndex is above the
		// current count, or when slot flowIndex-1 holds null. For example, with 3 items, flowIndex
		// 4 is added and flowIndex 2 is skipped, so a repeated callback for an index already shown
		// is dropped. The new row always goes to the end of the list, and its position is shown as
		// text, e.g. 42 becomes "42%".
		String title = String.valueOf(item);
		// 目次を構築する
		int cc = flowIndex;
		// 取得したリストに対してカスタムアダプタへの追加設定
		if (cc > adapter.getCount() || adapter.getItem(cc - 1) == null) {
			// ここで、フローインデックスからテキストを作成しているが本来はフローを指すXPointerをを設定すべきか?
			adapter.add(new CustomListLayoutIndex(CommonUtils.concatInt("index", flowIndex), title, position + "%"));
		}
		LogManager.pop();
	}

	/**
	 * 目次作成ネイティブコール
	 * 
	 * @return 作成成功の場合はtrue、失敗の場合はfalse。
	 */
	native public boolean jniCreateIndex();

	/**
	 * index画面でのジャンプネイティブコール
	 *
	 * @param flowIndex 目次編集時に保持しているflowIndex
	 * @return ジャンプ成功の場合はtrue、失敗の場合はfalse。
	 */
	native public boolean jniIndexJump(int flowIndex);

	/**
	 * マーカ画面でのジャンプネイティブコール
	 * 
	 * @param flowIndex flowIndex
	 * @param startOffSet startOffSet
	 * @param endOffSet endOffSet
	 * @return ジャンプ成功の場合はtrue、失敗の場合はfalse。
	 */
	native public boolean jniMarkerJump(long flowIndex, long PIndex, long startOffSet, long endOffSet,String flowXPointer, long startSubCharXNum, int startSubCharYNum, int zoomXNum, int zoomYNum);

	/**
	 * 外字表示ネイティブコール
	 * 
	 * @param strGaiji 外字コード
	 * @param zoom ズーム倍率
	 * @return 外字画像イメージ
	 */
	public native Bitmap jniGetIndexGaijiImage(String strGaiji, int zoom);

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		LogManager.push("IndexActivity#onCreate()");
		
		// 親クラスの呼び出し
		super.onCreate(savedInstanceState);

		// ステータスバーの設定操作
		if (DataManager.readStatusBar(this)) {
			// When the stored setting is true, the status bar is kept visible; each branch clears
			// the opposite flag first, so the two flags are never both set.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// 引数（コンテンツパス）の取得
		Intent intent = getIntent();
		this.contentPath = intent.getStringExtra("contentPath");
		// The orientation defaults to portrait when the extra is missing; it is applied again in
		// each onResume and passed on to the bookmark tab. The title feature request that follows
		// must come before setContentView, because Android rejects feature requests once content
		// has been set.
		this.orientation = intent.getIntExtra("Orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// タイトルバーの非表示化
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// レイアウトの設定
		setContentView(LayoutRes.s_index_layout);

		// 都度化状態判定処理の開始
		startBookOpenCheck();

		// タブイベントの設定
		tabHost = getTabHost(); // get tabhost

		// onTabChanged reloads the marker file on every tab switch, including switches to the
		// contents and bookmark tabs, and returns early for those two tabs.
		tabHost.setOnTabChangedListener(this);

		TabSpec spec1;
		TabSpec spec2;
		TabSpec spec3;
		TabSpec spec4;
		// 目次リストのタブ設定
		spec1 = tabHost.newTabSpec(TAG[0]);
		spec1.setIndicator(
		android.view.View.inflate(getApplication(), LayoutRes.s_tabview_mokuji_layout, null));
		// The contents, marker and note tabs show ListViews that already exist in the layout,
		// looked up by id; only the bookmark tab hosts a separate activity.
		spec1.setContent(ResourceIds.s_IndexList);
		tabHost.addTab(spec1);

		// ブックマークリストのタブ設定
		Intent intent1 = new Intent().setClass(this, BookmarkActivity.class);
		intent1.putExtra("contentPath", contentPath);
		intent1.putExtra("Orientation", orientation);

		spec2 = tabHost.newTabSpec(TAG[1]);
		spec2.setIndicator(
		android.view.View.inflate(getApplication(), LayoutRes.s_tabview_bookmark_layout, null));
		// The bookmark tab runs BookmarkActivity inside this tab host, with the same content path
		// and orientation as this screen.
		spec2.setContent(intent1);
		tabHost.addTab(spec2);

		// マーカーリストのタブ設定
		spec3 = tabHost.newTabSpec(TAG[2]);
		spec3.setIndicator(android.view.View.inflate(getApplication(), LayoutRes.s_tabview_mark_layout,
		null));
		spec3.setContent(ResourceIds.s_IndexList2);
		tabHost.addTab(spec3);

		// メモリストのタブ設定
		spec4 = tabHost.newTabSpec(TAG[3]);
		spec4.setIndicator(android.view.View.inflate(getApplication(), LayoutRes.s_tabview_comment_layout,
		null));
		spec4.setContent(ResourceIds.s_IndexList3);
		tabHost.addTab(spec4);

		// タブ設定のためのイメージを設定
		tabHost
		.getTabWidget().getChildAt(0).setBackgroundDrawable(getResources().getDrawable(
		DrawableIds.s_tab_selector));
		tabHost
		.getTabWidget().getChildAt(1).setBackgroundDrawable(getResources().getDrawable(
		DrawableIds.s_tab_selector));
		tabHost
		.getTabWidget().getChildAt(2).setBackgroundDrawable(getResources().getDrawable(
		DrawableIds.s_tab_selector));
		tabHost
		.getTabWidget().getChildAt(3).setBackgroundDrawable(getResources().getDrawable(
		DrawableIds.s_tab_selector));

		// 以後、各リストの設定 ----------------------------------------------------------------

		// 目次リストの設定
		ListView lv = (ListView) findViewById(ResourceIds.s_IndexList);
		Resources r = getResources();
		// A transparent selector hides the default highlight on the selected row; the same setting
		// is repeated for the marker and note lists below.
		lv.setSelector(new PaintDrawable(r.getColor(ColorRes.trans_all)));
		lv.setOnItemClickListener(new IndexItemClickListener(this));
		// This adapter is the one createIndexListItems checks and fills. onTabChanged uses its
		// own local adapters for the marker and note lists.
		adapter = new CustomAdapter(this);
		lv.setAdapter(adapter);

		// マーカーリストの設定
		lv = (ListView) findViewById(ResourceIds.s_IndexList2);
		r = getResources();
		lv.setSelector(new PaintDrawable(r.getColor(ColorRes.trans_all)));
		// No adapter is set on the marker and note lists here; onTabChanged gives each one a fresh
		// adapter whenever its tab is selected.
		lv.setOnItemClickListener(new MarkerItemClickListener(this));

		// コメントリストの設定
		lv = (ListView) findViewById(ResourceIds.s_IndexList3);
		r = getResources();
		lv.setSelector(new PaintDrawable(r.getColor(ColorRes.trans_all)));
		lv.setOnItemClickListener(new MarkerNoteClickListener(this));
		LogManager.pop();
	}

	@Override
	protected void onDestroy() 
	{
		LogManager.push("IndexActivity#onDestroy()");
		
		super.onDestroy();
		
		// 都度化状態判定処理の停止
		handler.removeCallbacks(runnable);
		LogManager.pop();
	}

	@Override
	public void onPause() 
	{
		LogManager.push("IndexActivity#onPause()");

		// 親クラスの呼び出し
		super.onPause();
		
		LogManager.pop();
	}

	@Override
	public void onResume() 
	{
		LogManager.push("IndexActivity#onResume()");

		// 親クラスの呼び出し
		super.onResume();
		// The orientation from the intent is reapplied on every resume, and the contents list is
		// redrawn.
		this.setRequestedOrientation(orientation);
		ListView lv = (ListView) findViewById(ResourceIds.s_IndexList);
		lv.invalidate();
		
		LogManager.pop();
	}

	@Override
	public void onStart() {

		LogManager.push("IndexActivity#onStart()");

		super.onStart();

		LogManager.pop();

	}

	@Override
	public void onStop() {

		LogManager.push("IndexActivity#onStop()");

		super.onStop();

		LogManager.pop();

	}

	@Override
	public void onTabChanged(final String tabId) {
		// The file is read again on each switch, so marks added or removed elsewhere show up the
		// next time a tab is selected.
		markers = new MarkerFileStream(contentPath);

		markers.loadMarkers(this.contentPath);

		MarkInfos = markers.getMarkerInfos();
		ListView lv;
		CustomAdapter adapter;
		if (tabId == TAG[2]) {
			// A new adapter is built on every selection, so the list is rebuilt from scratch and
			// rows from an earlier visit are never duplicated.
			adapter = new CustomAdapter(this);
			lv = (ListView) findViewById(ResourceIds.s_IndexList2);
			lv.setAdapter(adapter);
		} else if (tabId == TAG[3]) {
			adapter = new CustomAdapter(this);
			lv = (ListView) findViewById(ResourceIds.s_IndexList3);
			lv.setAdapter(adapter);
		} else {
			return;
		}

		int index = 0;
		// Every mark goes into the marker tab, but the note tab keeps only entries whose getNote()
		// equals 1.
		for (int i = 0; i < MarkInfos.size(); i++) {
			String text = "";
			String date = "";
			int color = 0;

			MarkInfo Info = (MarkInfo) MarkInfos.get(i);

			if (tabId == TAG[2]) {
				// マーカー用アイコン
				if (Info.getMarkicon_index() == 0) {
					color = BackgroundResources.v_t_mark_004;
				} else if (Info.getMarkicon_index() == 1) {
					color = BackgroundResources.v_t_mark_006;
				} else if (Info.getMarkicon_index() == 2) {
					color = BackgroundResources.v_t_mark_002;
				} else if (Info.getMarkicon_index() == 3) {
					color = BackgroundResources.v_t_mark_005;
				} else if (Info.getMarkicon_index() == 4) {
					color = BackgroundResources.v_t_mark_003;
				}
			} else {
				// コメント用アイコン
				if (Info.getMarkicon_index() == 0) {
					color = BackgroundResources.v_commnet_004;
				} else if (Info.getMarkicon_index() == 1) {
					color = BackgroundResources.v_commnet_006;
				} else if (Info.getMarkicon_index() == 2) {
					color = BackgroundResources.v_commnet_002;
				} else if (Info.getMarkicon_index() == 3) {
					color = BackgroundResources.v_commnet_005;
				} else if (Info.getMarkicon_index() == 4) {
					color = BackgroundResources.v_commnet_003;
				}
			}
			if (tabId == TAG[2]) {
				text = Info.getMarker();
				// 日付
				date = Info.getMark_date();
				// Everything from the first '.' onward is cut off, e.g. "12:30:45.123" becomes
				// "12:30:45"; a string with no dot, or with a dot at index 0, is left as it is.
				int indexnum = date.indexOf(".");
				if (indexnum > 0) {
					date = date.substring(0, indexnum);
				}
				// Marker row ids use i, the index in the full mark list.
				adapter.add(new CustomListLayoutIconText3(
				CommonUtils.concatInt("marker_", i), text, date, color,
				Info.getPosition() + "%"));
			} else if (tabId == TAG[3]) {
				if (Info.getNote() == 1) {
					text = Info.getNoteString();

					date = Info.getMark_date();
					int indexnum2 = date.indexOf(".");
					if (indexnum2 > 0) {
						date = date.substring(0, indexnum2);
					}

					// Note row ids use the separate counter index, which counts only notes, so the
					// ids have no gaps: if marks 0 and 2 have notes, the ids are note_0 and
					// note_1.
					adapter.add(new CustomListLayoutIconText3(
					CommonUtils.concatInt("note_", index), text, date, color,
					Info.getPosition() + "%"));
					index++;
				}

			}
		}

		if (tabId == TAG[2]) {
			// When no row was added, a single caption row saying the list is empty is shown
			// instead, so the list is never blank.
			if (adapter.isEmpty() == true) {
				String addcaption = getResources().getString(StringRes.s_marklist_notexist);
				adapter.add(new CustomListLayoutNoItemCaption("mark_notexist", addcaption));
			}
		} else if (tabId == TAG[3]) {
			if (adapter.isEmpty() == true) {
				String addcaption = getResources().getString(StringRes.s_commentlist_notexist);
				adapter.add(new CustomListLayoutNoItemCaption("comment_notexist", addcaption));
			}
		}

		lv.invalidate();

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent Event) {
		// The back key is consumed on both its down and up events, but only the up event closes
		// the screen; every other key goes to the default handling.
		boolean res = true;

		switch (Event.getKeyCode()) {
			// 戻るボタン
			case KeyEvent.KEYCODE_BACK:
				if (Event.getAction() == KeyEvent.ACTION_UP) {
					setResult(RESULT_CANCELED);
					finish();
				}
				break;
			default:
				res = false;
				break;
		}

		// 自分が処理した場合
		if (res == true) {
			return res;
		}

		// 自分が処理していない場合、親クラスに処理させる
		return super.dispatchKeyEvent(Event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
    {
		LogManager.push("IndexActivity#onWindowFocusChanged()");
		
        super.onWindowFocusChanged(hasFocus);
        // Losing window focus sets this back to false, so an index build requested at that moment
        // is deferred.
        isFocused = hasFocus;
        
        LogManager.pop();
    }
}
