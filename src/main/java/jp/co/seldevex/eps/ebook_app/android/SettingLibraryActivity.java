/*
 * Shows a list of radio rows for choosing the main library book and stores that choice in
 * Settings2. The first row (id 0) is the library title and means no book; rows 1..n are the
 * reading records, so row id k maps to books index k-1. onCreate sets up the toolbar and finds the
 * container. Each onResume rebuilds every row and the radioButtons map, then checks the row whose
 * book ID matches the stored main library. waitForBackgroundTasks turns the checked row back into
 * a book ID; selectRow writes it to settings, and onPause writes it again and saves.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.common.ParseFailure;
import app.common.RegistrationState;
import app.book.font.Settings2;
import app.db.util.StringUtils;
import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.action.AppActions;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.ReadingRecord;
import jp.co.seldevex.eps.ebook_app.service.DownloadServiceClient;

/**
 * 設定–ライブラリを表示するアクティビティ
 */
public class SettingLibraryActivity extends BaseActivity {
	/**
	 * 行IDをキーとする、このコンポーネントが持っているラジオボタンの表。key=0, 1, 2, …として、位置を表している。
	 */
	private Map radioButtons = null;
	/**
	 * このリストのIDの範囲は1～。0は選択なし
	 */
	private LinearLayout listLayout = null;
	Handler handler = new SettingLibraryHandler(this);
	/**
	 * 各行の情報源となる書籍の表。ライブラリのリスト内の順序と一致
	 */
	private ArrayList books = null;

	/**
	 * ツールバーのメニュー項目が選択された時の処理
	 * 
	 * @param item 選択されたメニュー項目
	 * @return 常にtrue
	 */
	boolean handleMenuItemClick(MenuItem item) {
		// The library item builds its intent through AppActions using the app's current display
		// mode, and the download item opens DownloadListActivity. Any other item returns true
		// without starting anything. Both intents carry this screen's activityKind under
		// "ACTIVITY" and use REORDER_TO_FRONT, so an existing instance of the target is brought
		// forward rather than stacked.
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
	 * 選択されている行の書籍IDを返す。
	 * 
	 * @return 書籍ID。書籍が選択されていない場合は空文字
	 */
	protected String waitForBackgroundTasks() {
		// Takes the first checked button found in HashMap iteration order, which is unspecified.
		// selectRow leaves only one row checked.
		int selected = 0;// id=0は選択なし
		boolean found = false;
		for (Iterator i = radioButtons.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			Integer id = (Integer) entry.getKey();
			RadioButton button = (RadioButton) entry.getValue();
			if (button.isChecked()) {
				selected = id.intValue();
				found = true;
				break;
			}
		}
		// found stays false when no button is checked or the map is empty, so the result falls
		// back to the no-selection id 0.
		if (!found)
			selected = 0;
		// 行IDは1はじまりなので、0はじまりのindexになおす
		if (selected == 0 || selected > books.size())
			return "";
		// For example, with five books and row 3 checked, this returns the ID of books.get(2). Row
		// 0, or an id past books.size(), returns "".
		return ((ReadingRecord) books.get(selected - 1)).getBookId();
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// activityKind identifies this screen to the screens it opens, through the "ACTIVITY"
		// extra in handleMenuItemClick.
		this.activityKind = 134217911;
		this.setContentView(R.layout.h_activity_setting_library);
		toolbar = (Toolbar) findViewById(R.id.h_toolbar);
		titleView = (android.widget.TextView) findViewById(R.id.h_toolbar_title);
		this.setTitleText(this.getString(R.string.h_actionbar_title_settinglibrary));
		toolbar.inflateMenu(R.menu.h_option_menu_no_action_overflow);
		toolbar.setOnMenuItemClickListener(new SettingLibraryMenuListener(this));
		// 閉じるボタン
		toolbar.setNavigationIcon(R.drawable.h_actionbar_store_enabled);
		toolbar.setNavigationOnClickListener(new SettingLibraryCloseListener(this));

		// onResumeでViewを追加する
		this.listLayout = (LinearLayout) this.findViewById(R.id.h_setting_library_layout);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Persists the checked row's book ID, which is "" when there is no selection. A nonzero
		// result from save is rethrown as ParseFailure and caught without further action.
		final String reg = this.waitForBackgroundTasks();
		try {
			final Settings2 settings = Settings2.getInstance();
			settings.setMainLibrary(reg);
			final int assertResult = settings.save();
			if (assertResult != 0) {
				throw new ParseFailure(assertResult);
			}
		} catch (ParseFailure e) {

		}
	}

	/**
	 * 本棚から読みだしたものをリストアイテムとして表示する。
	 */
	@Override
	public void onResume() {
		super.onResume();

		Settings2 setting = Settings2.getInstance();
		// Book rows are loaded only for a REGISTERED state. Otherwise only the title row is built.
		RegistrationState registState = setting.getRegistState();

		// 行id→RadioButtonのマップ。このクラスが持つRadioButtonのインデックスとなる
		radioButtons = new HashMap();
		// Rows and the radio map are rebuilt from scratch on every resume, so they always match
		// the current reading records.
		listLayout.removeAllViews();// 全行クリア

		// 最初の行を追加
		String initText = this.getString(R.string.h_library_title);
		// Row 0 is the title row and stands for "no book selected".
		this.addRow(0, initText);

		String title;
		int selectedId = 0;
		if (registState == RegistrationState.REGISTERED) {
			DownloadServiceClient.clearSessions();
			books = ReadingRecord.listAll(this);
			DownloadServiceClient.clearCache();
			// リストを作る
			String bookId;
			// Rows start at 1, so book index i becomes row i+1. This is the offset that
			// waitForBackgroundTasks undoes with selected-1.
			int row = 1;
			String selectedBookId = setting.getMainLibrary();
			for (int i = 0; i < books.size(); i++) {
				title = ((ReadingRecord) books.get(i)).getName();
				this.addRow(row, title);
				bookId = ((ReadingRecord) books.get(i)).getBookId();
				// If several books match the stored ID, the last match wins because selectedId is
				// overwritten.
				if (StringUtils.equalsIgnoreCaseNonBlank(selectedBookId, bookId)) {
					selectedId = row;
				}
				row++;
			}
		}

		// selectedId stays 0 when the user is not registered or nothing matches, so the title row
		// becomes the checked one.
		this.selectRow(selectedId);
	}

	/**
	 * 指定した行を選択状態にする。1はじまり。0は選択なし
	 * 
	 * @param id 行ID
	 */
	final void selectRow(int id) {
		// Checks only the row equal to id, then stores its book ID in settings without saving;
		// saving happens in onPause. For example, selectRow(2) with three books stores the ID of
		// books.get(1).
		final Settings2 settings = Settings2.getInstance();
		// 指定した行のラジオボタンだけを選択状態にする。
		for (Iterator i = radioButtons.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			Integer current = (Integer) entry.getKey();
			RadioButton button = (RadioButton) entry.getValue();
			button.setChecked(current.intValue() == id);
		}
		String bookId = this.waitForBackgroundTasks();
		settings.setMainLibrary(bookId);
	}

	/**
	 * 行を追加する。Viewとして追加する。
	 * 
	 * @param id 行ID
	 * @param title 行に表示するタイトル
	 */
	protected void addRow(int id, String title) {
		final View adderedView;
		{
			final LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The row is inflated without a parent and attached to listLayout below.
			adderedView = inflater.inflate(R.layout.h_activity_setting_library_item, null);
		}

		// 行のレイアウト
		{
			final LinearLayout rowLayot = (LinearLayout) adderedView.findViewById(R.id.h_setting_library_layout_row);
			rowLayot.setOnClickListener(new SettingLibraryTagListener(this));
			// The row layout and its radio get the same listener type and the same row id as their
			// tag, autoboxed to Integer. A tap on either one therefore carries the row id.
			rowLayot.setTag(id);
		}

		// タイトル
		{
			final TextView textView = (TextView) adderedView.findViewById(R.id.h_setting_library_title);
			textView.setText(title);
		}

		// ラジオボタン
		{
			// 必要な場合は、selectRowで一括して選択状態にするので、ここでは選択状態を代入しない
			final RadioButton radio = (RadioButton) adderedView.findViewById(R.id.h_setting_library_radio);
			radio.setOnClickListener(new SettingLibraryTagListener(this));
			radio.setTag(id);
			// 追加する
			listLayout.addView(adderedView);
			// このクラスの参照を持っておく
			radioButtons.put(id, radio);
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// super.dispatchKeyEvent is not called, so every key event is decided only by
		// isNavigationKey.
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
