/*
 * Shows an info menu with two lists: a single search-settings row, and rows for book information
 * and help. Each action starts a child screen with startActivityForResult. onActivityResult passes
 * any result other than cancel up to this screen's caller and then finishes, so a child that
 * closes with a real result also closes this menu. The book-information screen receives the title,
 * author and publisher extras copied from this activity's own intent. The back key closes the menu
 * with RESULT_CANCELED.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;
import jp.co.welrirel.android.utility.LogManager;
import jp.co.welrirel.android.xmdfbook.dnp.standard.config.DataManager;
import jp.co.welrirel.android.xmdfbook.dnp.standard.config.SettingBookInfoActivity;
import jp.co.welrirel.android.xmdfbook.dnp.standard.config.SettingHelpActivity;

public class InfoActivity extends Activity {
	public InfoActivity() {
		super();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent Event) {
		boolean res = true;

		switch (Event.getKeyCode()) {
			// 戻るボタン
			case KeyEvent.KEYCODE_BACK:
				// The back key is consumed on both its down and up events, but only the up event
				// finishes; other keys are handled by the superclass.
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
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// A cancelled child leaves this menu open; any other result code is forwarded unchanged.
		if (resultCode != RESULT_CANCELED) {
			setResult(resultCode);
			finish();
		}
	}

	/** 書籍情報ボタン押下処理
	 * @param v 
	 */
	public void onBookInfoButtonClick(View v) {
		LogManager.push("InfoActivity#onBookInfoButtonClick()");
		// 書籍情報設定に画面を遷移する
		Intent newIntent = new Intent(this, SettingBookInfoActivity.class);

		// Intentから書籍情報を取得し、その情報を書籍情報設定に持ち回る
		Intent brotherIntent = getIntent();
		// Missing extras come back as null and are passed on as null.
		newIntent.putExtra("BookTitle", brotherIntent.getStringExtra("BookTitle"));

		newIntent.putExtra("BookAuthor", brotherIntent
				.getStringExtra("BookAuthor"));
		newIntent.putExtra("BookPublisher", brotherIntent
				.getStringExtra("BookPublisher"));

		startActivityForResult(newIntent, 0);
		LogManager.pop();
	}

	/**
	 * ヘルプボタン押下処理
	 *
	 * @param v 
	 */
	public void onHelpButtonClick(View v) {
		LogManager.push("InfoActivity#onHelpButtonClick()");
		// ヘルプ画面に遷移する
		Intent newIntent = new Intent(this, SettingHelpActivity.class);

		startActivityForResult(newIntent, 0);
		LogManager.pop();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// ステータスバーの設定操作
		if (DataManager.readStatusBar(this)) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		

		// This feature request must come before setContentView, because Android rejects feature
		// requests once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(LayoutRes.s_info_layout);

		// リスト構築
		setListView();

		// 方向設定
		this.setRequestedOrientation(DataManager.readOrientation(this)?ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/** 検索設定ボタン押下処理
	 * @param v 
	 */
	public void onSettingSearchButtonClick(View v) {
		LogManager.push("InfoActivity#onSearchSettingButtonClick()");
		// 画面遷移
		Intent newIntent = new Intent(this, SettingSearchActivity.class);
		startActivityForResult(newIntent, 0);
		LogManager.pop();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();

		
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

	}

	/** xmlのリストにアダプタ設定 */
	public void setListView() {
		Resources r = getResources();
		SettingAdapter adapter1;
		List<String> list = new ArrayList<String>();
		// Both lists use the same row layout; the order of the strings added here decides which
		// row sits at which position.
		list.add(r.getString(StringRes.s_info_setting_search));
		adapter1 = new SettingAdapter(this, this, LayoutRes.s_info_layout_listview, list);
		((ListView) findViewById(ResourceIds.s_InfoSettingList)).setAdapter(adapter1);

		InfoAdapter adapter2;
		list = new ArrayList<String>();
		// Book information is added first and help second, so the two rows report positions 0 and
		// 1 to their click listener.
		list.add(r.getString(StringRes.s_info_bookinfo));
		list.add(r.getString(StringRes.s_info_help));
		adapter2 = new InfoAdapter(this, this, LayoutRes.s_info_layout_listview, list);
		((ListView) findViewById(ResourceIds.s_InfoInfoList)).setAdapter(adapter2);
	}

	/** 書籍情報・ヘルプリスト用アダプタ */
	public static class InfoAdapter extends ArrayAdapter{
		private List items;
		private LayoutInflater inflater;
		final InfoActivity infoActivity;
		public InfoAdapter(InfoActivity in,Context context,int textViewResId, List objects){
			super(context,textViewResId,objects);
			infoActivity = in;
			this.items = objects;
			this.inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused and only inflated when none is given; its text and
			// click listener are replaced on every call, because a recycled view may have shown a
			// different position before.
			if(convertView == null){
				convertView = inflater.inflate(LayoutRes.s_info_layout_listview, null);
			}
			String text = (String)items.get(position);
			((TextView)convertView.findViewById(ResourceIds.s_info_textview)).setText(text);

			// A new listener carrying the current position is attached on each bind, so a recycled
			// row never keeps the position it had before.
			convertView.setOnClickListener(new InfoPageButtonListener(this,position));


			return convertView;
		}
	}

	/** 検索設定リスト用アダプタ */
	public static class SettingAdapter extends ArrayAdapter{

		private List items;
		private LayoutInflater inflater;
		final InfoActivity infoActivity;
		public SettingAdapter(InfoActivity in,Context context,int textViewResId, List objects){
			super(context,textViewResId,objects);
			infoActivity = in;
			this.items = objects;
			this.inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = inflater.inflate(LayoutRes.s_info_layout_listview, null);
			}
			String text = (String)items.get(position);
			((TextView)convertView.findViewById(ResourceIds.s_info_textview)).setText(text);

			// The search-settings list has one row, so the listener needs no position.
			convertView.setOnClickListener(new SettingSearchClickListener(this));


			return convertView;
		}
	}
}
