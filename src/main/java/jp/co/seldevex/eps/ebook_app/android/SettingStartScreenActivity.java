/*
 * Lets the user pick which tab opens at the next start: store, library, download list or one
 * my-list book. onCreate builds the toolbar, attaches click listeners to each row and its radio,
 * and maps each LibraryTab to its radio button. onResume posts message 1100 to the handler.
 * waitForBackgroundTasks shows or hides the store and my-list rows, loads reading records when
 * registered, finds the index of the stored start-screen book, and checks the stored tab's radio,
 * falling back to the default. onPause reads the checked tab, adds the book at selectedIndex for
 * MYLIST, and saves both values.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.common.AppConstants;
import app.common.LibraryTab;
import app.common.ParseFailure;
import app.common.RegistrationState;
import app.common.StorageType;
import app.book.font.Settings2;
import app.db.util.StringUtils;
import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.action.AppActions;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.ReadingRecord;
import jp.co.seldevex.eps.ebook_app.service.DownloadServiceClient;

/**
 * 設定 起動時画面設定 画面 次回起動時に最初に表示するライブラリを設定する。
 */
public class SettingStartScreenActivity extends BaseActivity {
	/**
	 * Receives the message 1100 that onResume posts.
	 */
	Handler handler = new SettingStartScreenHandler(this);
	/**
	 * タブ → そのタブに対応するラジオボタンの関係の表
	 */
	Map radioButtons = null;
	/**
	 * 読み込みのたびに作り直すリスト
	 */
	private ArrayList mylistItems = null;
	/**
	 * マイリストの書籍のリスト。
	 */
	private ArrayList libraryBooks = null;
	/**
	 * マイリストの書籍名の配列
	 */
	String[] itemTitles = null;
	/**
	 * 現在設定上選択されている場所のindex。設定から読み込む。
	 */
	int checkedIndex = 0;
	/**
	 * ユーザーが選択したマイリストの書籍のindex
	 */
	int selectedIndex = 0;

	/**
	 * ツールバーのメニュー項目が選択された時の処理
	 * 
	 * @param item 選択されたメニュー項目
	 * @return 常にtrue
	 */
	boolean handleMenuItemClick(MenuItem item) {
		// The library item opens the library in the current display mode, and the download item
		// opens the download list. Other items start nothing but are still reported as handled.
		int itemId = item.getItemId();
		Intent intent;
		if (itemId == R.id.h_option_menu_no_action_overflow_library) {
			intent = AppActions.createLibraryIntent(this, this.hontoApp.getDisplayMode());
		} else if (itemId == R.id.h_option_menu_no_action_overflow_download) {
			intent = new Intent(this, DownloadListActivity.class);
		} else {
			return true;
		}
		intent.putExtra("ACTIVITY", this.activityKind);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		this.startActivity(intent);
		return true;
	}

	/**
	 * 指定したタブのラジオボタンの選択を外す。
	 * 
	 * @param tab 選択を外すタブ
	 */
	void uncheckRadio(LibraryTab tab) {
		// Unchecks only the button mapped to tab and leaves the others alone. If tab is not in the
		// map, nothing changes.
		for (Iterator i = radioButtons.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			LibraryTab thisTab = (LibraryTab) entry.getKey();
			RadioButton button = (RadioButton) entry.getValue();
			if (thisTab == tab) {
				button.setChecked(false);
			}
		}
	}

	/**
	 * いずれかのラジオボタンが選択されているかを返す。
	 * 
	 * @return 選択されているものがあればtrue
	 */
	boolean isAnyRadioChecked() {
		// Returns true at the first checked button, and false when the map is empty.
		for (Iterator i = radioButtons.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			RadioButton button = (RadioButton) entry.getValue();
			if (button.isChecked()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sent as the "ACTIVITY" extra by handleMenuItemClick.
		this.activityKind = 134217913;
		this.setContentView(R.layout.h_activity_setting_start_screen);
		// タイトルバー作成
		{
			toolbar = (Toolbar) findViewById(R.id.h_toolbar);
			titleView = (android.widget.TextView) findViewById(R.id.h_toolbar_title);
			this.setTitleText(this.getString(R.string.h_actionbar_title_settingstartscreen));
			toolbar.inflateMenu(R.menu.h_option_menu_no_action_overflow);
			toolbar.setOnMenuItemClickListener(new SettingStartScreenMenuItemClickListener(this));
			// 閉じるボタン
			toolbar.setNavigationIcon(R.drawable.h_actionbar_store_enabled);
			toolbar.setNavigationOnClickListener(new SettingStartScreenCloseListener(this));
		}
		// リスナーをつける
		{
			// ストア
			this.findViewById(R.id.h_setting_start_screen_layout_store).setOnClickListener(new StartScreenClickListener(this));
			// Each row layout and its radio get separate StartScreenClickListener instances bound
			// to this activity.
			this.findViewById(R.id.h_setting_start_screen_store_radio).setOnClickListener(new StartScreenClickListener(this));
			// ライブラリ
			this.findViewById(R.id.h_setting_start_screen_layout_library).setOnClickListener(new StartScreenClickListener(this));
			this.findViewById(R.id.h_setting_start_screen_library_radio).setOnClickListener(new StartScreenClickListener(this));
			// ダウンロードリスト
			this.findViewById(R.id.h_setting_start_screen_layout_downloadlist).setOnClickListener(new StartScreenClickListener(this));
			this.findViewById(R.id.h_setting_start_screen_downloadlist_radio).setOnClickListener(new StartScreenClickListener(this));
			// マイリスト
			this.findViewById(R.id.h_setting_start_screen_layout_visible_mylist).setOnClickListener(new StartScreenClickListener(this));
			this.findViewById(R.id.h_setting_start_screen_mylist_radio).setOnClickListener(new StartScreenClickListener(this));
		}
		// 各ラジオボタンを検索する
		radioButtons = new HashMap();
		// The map always has these four tabs as keys. uncheckRadio, isAnyRadioChecked,
		// selectRadio, onPause and waitForBackgroundTasks all rely on it being built here.
		radioButtons.put(LibraryTab.STORE, (RadioButton) this.findViewById(R.id.h_setting_start_screen_store_radio));
		radioButtons.put(LibraryTab.LIBRARY, (RadioButton) this.findViewById(R.id.h_setting_start_screen_library_radio));
		radioButtons.put(LibraryTab.DOWNLOADLIST, (RadioButton) this.findViewById(R.id.h_setting_start_screen_downloadlist_radio));
		radioButtons.put(LibraryTab.MYLIST, (RadioButton) this.findViewById(R.id.h_setting_start_screen_mylist_radio));
	}

	@Override
	public void onPause() {
		super.onPause();
		// Used when no radio is checked.
		LibraryTab libraryTab = Settings2.defaultStartScreen();// 選択がない場合はデフォルト
		String bookId = null;// 書籍ID。マイリストの場合は複数あるので、必要。
		// ライブラリスクリーンの種類を調べる
		for (Iterator i = radioButtons.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			LibraryTab thisTab = (LibraryTab) entry.getKey();
			RadioButton button = (RadioButton) entry.getValue();
			if (button.isChecked()) {
				libraryTab = thisTab;
				break;
			}
		}
		// マイリストを選択している場合は選択中の書籍のIDをbookIdに設定する
		if (libraryTab == LibraryTab.MYLIST) {
			// bookId stays null unless selectedIndex is inside libraryBooks. For example,
			// selectedIndex 2 with two books leaves it null.
			if (libraryBooks != null && libraryBooks.size() > this.selectedIndex) {
				bookId = ((ReadingRecord) libraryBooks.get(this.selectedIndex)).getBookId();
			}
		}
		// 設定をせーぶする
		try {
			final Settings2 settings = Settings2.getInstance();
			settings.setStartScreen(libraryTab);
			// The detail is written for every tab: null unless MYLIST is selected with a valid
			// index. Choosing any other tab therefore passes null here.
			settings.setStartScreenDetail(bookId);
			// A nonzero save result becomes a ParseFailure, which is caught and dropped.
			final int assertResult = settings.save();
			if (assertResult != 0) {
				throw new ParseFailure(assertResult);
			}
		} catch (ParseFailure e) {

		}
	}

	/**
	 * 指定したタブのラジオボタンだけを選択状態にする。
	 * 
	 * @param selectedTab 選択するタブ
	 */
	void selectRadio(LibraryTab selectedTab) {
		// Because keys are compared by identity, exactly one button is checked when selectedTab is
		// in the map, and none otherwise.
		for (Iterator i = radioButtons.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			LibraryTab thisTab = (LibraryTab) entry.getKey();
			RadioButton button = (RadioButton) entry.getValue();
			button.setChecked(thisTab == selectedTab);
		}
	}

	/**
	 * 各選択肢の表示と選択状態を設定に合わせて更新する。
	 */
	protected void waitForBackgroundTasks() {
		// 各選択肢の表示・非表示
		final LinearLayout storeLayout = (LinearLayout) this.findViewById(R.id.h_setting_start_screen_layout_store);
		// The store row is shown only when the default storage is STORE.
		if (AppConstants.defaultStorage == StorageType.STORE) {
			storeLayout.setVisibility(View.VISIBLE);
		} else {
			storeLayout.setVisibility(View.GONE);
		}
		// マイリストの一覧・ラジオボタンの情報を取得する。
		final LinearLayout mylistLayout = (LinearLayout) this.findViewById(R.id.h_setting_start_screen_layout_visible_mylist);
		// Both lists are reset on each call. libraryBooks stays empty, not null, when the user is
		// not registered, so the loops below see an empty list.
		this.mylistItems = new ArrayList();
		this.libraryBooks = new ArrayList();
		RegistrationState registState = Settings2.getInstance().getRegistState();
		if (registState == RegistrationState.REGISTERED) {
			DownloadServiceClient.clearSessions();
			this.libraryBooks = ReadingRecord.listAll(this);
			DownloadServiceClient.clearCache();
			// リストを作る
			if (this.libraryBooks.size() > 0) {
				mylistLayout.setVisibility(View.VISIBLE);
				ArrayList titles = new ArrayList();
				if (this.libraryBooks != null) {
					for (int i = 0; i < this.libraryBooks.size(); i++) {
						titles.add(((ReadingRecord) this.libraryBooks.get(i)).getName());
					}
				}
				// itemTitles is parallel to libraryBooks, index for index.
				this.itemTitles = (String[]) titles.toArray(new String[titles.size()]);
				this.checkedIndex = 0;
				this.selectedIndex = 0;
				// マイリストの書籍が現在設定で選択されているかを調べる
				if (this.libraryBooks != null) {
					String nowSelection = Settings2.getInstance().getStartScreenDetail();
					boolean isFound = false;
					int idx = 0;
					// idx advances in the loop update, which does not run on break, so idx is the
					// matching book's index. For example, a match on the third book leaves idx at
					// 2. With no match, isFound is false and both indexes stay 0.
					for (Iterator i = this.libraryBooks.iterator(); i.hasNext(); idx++) {
						ReadingRecord book = (ReadingRecord) i.next();
						String bookId = book.getBookId();
						if (StringUtils.equalsIgnoreCaseNonBlank(nowSelection, bookId)) {
							isFound = true;
							break;
						}
					}
					if (isFound) {
						this.checkedIndex = idx;
						this.selectedIndex = idx;
					}
				}
			} else {// マイリストの書籍がひとつもない場合はマイリストを選択肢から削除
				mylistLayout.setVisibility(View.GONE);
			}
		} else {// 未登録の場合はマイリストを選択肢から削除
			mylistLayout.setVisibility(View.GONE);
		}
		// ユーザーが選択しているライブラリのタイプを取得し、表示する
		{
			Settings2 settings = Settings2.getInstance();
			LibraryTab tab = settings.getStartScreen();
			final String mylistBookId = settings.getStartScreenDetail();
			// STORE, LIBRARY and DOWNLOADLIST are accepted as stored. MYLIST is accepted only if
			// its stored book ID matches a loaded book.
			boolean readyForMylist = tab == LibraryTab.STORE || tab == LibraryTab.LIBRARY || tab == LibraryTab.DOWNLOADLIST;
			if (!readyForMylist) {// ライブラリ選択肢以外の条件を見て必要ならさらに条件を設定
				if (tab == LibraryTab.MYLIST) {
					boolean isFound = false;// マイリストにIdがあるものはあるかどうかのフラグ
					for (Iterator i = this.libraryBooks.iterator(); i.hasNext();) {
						ReadingRecord book = (ReadingRecord) i.next();
						String bookId = book.getBookId();
						if (StringUtils.equalsIgnoreCaseNonBlank(bookId, mylistBookId)) {
							isFound = true;
							break;
						}
					}
					if (isFound) {
						readyForMylist = true;
					}
				}
			}
			if (!readyForMylist) {// 全ての条件をチェックし、該当するものがなければデフォルトを設定する
				// For example, a stored MYLIST whose book is no longer in the records, or any
				// MYLIST when unregistered (empty list), falls back to the default tab.
				tab = Settings2.defaultStartScreen();
			}
			selectRadio(tab);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The refresh is requested by posting message 1100 to the handler rather than by working
		// inline.
		this.handler.sendEmptyMessage(1100);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Key events go only through isNavigationKey; super.dispatchKeyEvent is not called.
		return this.isNavigationKey(event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
