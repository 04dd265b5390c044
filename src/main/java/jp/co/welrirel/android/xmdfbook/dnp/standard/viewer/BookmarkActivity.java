/*
 * Lists the bookmarks stored for one content item and lets the user jump to, rename or delete one.
 * onCreate reads contentPath and the orientation from the Intent and loads the entries through
 * sBookmark. onResume rebuilds the list each time. A tap calls jumpToBookmark and closes the
 * screen on success. A long press remembers the position in selectedIndex and opens the
 * confirmation dialog. Renaming goes through a separate input screen whose result returns to
 * onActivityResult. Outcomes are passed back through static fields on ViewerActivity rather than
 * through setResult.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.reader.ids.ColorRes;
import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;
import app.util.CommonUtils;
import jp.co.welrirel.android.xmdfbook.dnp.standard.config.SettingInputNameActivity;
import jp.co.welrirel.android.xmdfbook.dnp.standard.config.SyncManager;
import jp.co.welrirel.android.xmdfbook.dnp.standard.config.custom.CustomAdapter;
import jp.co.welrirel.android.xmdfbook.dnp.standard.config.custom.CustomListLayoutBookmark;
import jp.co.welrirel.android.xmdfbook.dnp.standard.config.custom.CustomListLayoutNoItemCaption;
import jp.co.welrirel.xmdf.xmdfng.util.LastErrorManager;

/**
 * 
 * 栞リストを表示させる為のクラスです。
 *
 */
public class BookmarkActivity extends Activity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	//栞削除確認ダイアログID
	private static final int DIALOG_ID_DELETE_CONFIRMATION = 0;
	
	//リスト表示用アダプタ
	private CustomAdapter adapter;

	//栞ファイル管理クラスのインスタンス
	private sBookmark bookmarks;
	
	//コンテンツのパス
	private String contentPath;

	//最大枚数警告表示用　フラグ
	private boolean ismaxbookmarkWarning;
	
	//画面の向き
	private int orientation;

	//選択されたしおりのindex
	int selectedIndex;
	
	/**
	 * 栞を削除する
	 * @param index
	 */
	final void deleteBookmark(int index) {
		
		// The entry is removed in memory first, and the next step depends on SyncManager.mError.
		// When it is true, the file at contentPath is rewritten and the list is rebuilt. When it
		// is false, nothing is saved: an error is recorded through LastErrorManager,
		// ViewerActivity.b_BookMarkSyncError (set to true in onCreate) is cleared and the screen
		// closes.
		bookmarks.removeBookmark(index);
		if (SyncManager.mError){
			//栞ファイルを保存してリストを更新
			bookmarks.saveBookmarks(contentPath);
			updateList();
		}
		else {
			//フラグを下ろす
			ViewerActivity.b_BookMarkSyncError = false;
			//エラーを設定する
			LastErrorManager.setLastError(LastErrorManager.KIND_VIEWER, LastErrorManager.LEGACY_BOOKMARK_ACTIVITY_JAVA, 0);
			//画面を閉じる
			finish();
		}
	}

	/**
	 * 栞の名前を入力する画面を開く（結果は onActivityResult に栞番号で返る）
	 * @param index
	 */
	final void renameBookmark(int index) {
		Resources res = getResources();
		Intent intent = new Intent(this, SettingInputNameActivity.class);
		intent.putExtra(res.getString(StringRes.s_intent_data_name), sBookmark.BOOKMARK_DEFALUT_NAME);
		intent.putExtra(res.getString(StringRes.s_intent_data_text), bookmarks.getBookmark(index).sioriString);
		intent.putExtra(res.getString(StringRes.s_intent_data_text_length_Max), sBookmark.BOOKMARK_NAME_LENGTH_MAX);
		intent.putExtra("Orientation", orientation);
		// The bookmark index is used as the request code and comes back as requestCode in
		// onActivityResult. That method uses it both as the bookmark index and as the adapter
		// position.
		startActivityForResult(intent, index);
	}

	/**
	 * 栞リストに表示している内容を更新する
	 */
	private void updateList() {
		// A new adapter is built on every call, so rows never pile up across onResume calls. Rows
		// are added in bookmark index order, which is what lets onActivityResult look a row up
		// with adapter.getItem(requestCode).
		adapter = new CustomAdapter(this);
		
		//リスト
		ListView listView = (ListView) findViewById(ResourceIds.s_BookmarkList);
		listView.setAdapter(adapter);
		
		//栞のアイテム生成
		for (int index = 0; index < bookmarks.bookmarkCount(); index++) {
			
			//栞情報取得
			BookmarkInfo bookmarkinfo = bookmarks.getBookmark(index);
			
			//「%」を含まない場合
			if (bookmarkinfo.sioriString.indexOf("%") == -1) {
				// The dash is assigned to the returned BookmarkInfo's own field, so a siori string
				// with no '%' character, for example "p.12", is shown as "-".
				bookmarkinfo.sioriString = "-";
			}
			
			//リストにに入れる項目を生成
			CustomListLayoutBookmark bookmarkItem = new CustomListLayoutBookmark(
					CommonUtils.concatInt("bookmark_", index),
					bookmarkinfo.sioriString,
					bookmarkinfo.modifiedDate,
					sBookmark.bookmarklistIconImage(bookmarkinfo.iconNo));

			adapter.add(bookmarkItem);
		}

		
		
		// With no bookmarks, the list gets a single caption row instead. onItemClick and
		// onItemLongClick check bookmarkCount() before anything else, so tapping that row does
		// nothing.
		if (adapter.isEmpty()){
			Resources res = getResources();
			String BookmarklistNot = res.getString(StringRes.s_bookmarklist_notexist);
			//アダプタに項目を追加
			adapter.add(new CustomListLayoutNoItemCaption("bookmark_notexist", BookmarklistNot));	
		}
		
		//リストの表示更新を行う。
		//この処理がない場合前回のしおり表示が残ってしまう。
		listView.invalidateViews();
		
	}

	/**
	 * キーイベントを処理する
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		//一旦、falseに
		boolean ret = false;

		//しおり上限警告表示時
		if (ismaxbookmarkWarning) {
			//非表示に
			maxbookmarkWarningVisible(false);
			// While the limit warning is shown, every key event, Back included, is consumed and
			// only hides the warning view.
			return true;
		} else {
			//キーコードでの条件分岐
			switch (event.getKeyCode()) {

			// Back is consumed on both press and release, but the screen only closes on ACTION_UP.
			// That path stores result code 0, whereas a successful jump stores -1.
			case KeyEvent.KEYCODE_BACK:

				//キーが放された時
				if (event.getAction() == KeyEvent.ACTION_UP) {
					
					//しおりリストから戻るを格納
					ViewerActivity.bookmarkActivityResultCode = 0;
					//終了
					finish();
				}

				//trueにして下にキーイベントを通さない
				ret = true;
				break;
			default:
				//処理なし
				break;
			}

			// Only keys other than Back reach the normal dispatch.
			return ret ? ret : super.dispatchKeyEvent(event);
		}
	}

	/**
	 * タッチイベントを処理する
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		//取り敢えずtrue
		boolean ret = true;

		//最大ブックマーク数超過警告が表示されているとき
		if (ismaxbookmarkWarning) {
			/**
			 * ACTION_UP static int　アクティブなポインタが画面から離れている。
			 */
			if (event.getAction() == MotionEvent.ACTION_UP) {
				//maxbookmarkWarningVisible で警告表示を非表示にする
				maxbookmarkWarningVisible(false);
				// While the warning is shown, the whole touch gesture is swallowed. The release
				// hides the warning and clears the flag, so the next touch reaches the list again.
				ismaxbookmarkWarning = false;
			}
		} else {
			//処理なし
			ret = false;
		}
		
		/**
		 * ret ? ret : super.dispatchTouchEvent(event)
		 * dispatchKeyEvent と同じ仕組み '?'の前後の式を比較する三項演算子
		 * trueの場合、左辺の値を、falseの場合は右辺の値を返す。
		 */
		return ret ? ret : super.dispatchTouchEvent(event);
	}

	
	/**
	 * 最大ブックマーク数超過警告表示の表示ON/OFFを行う。
	 * @param Visible
	 */
	public void maxbookmarkWarningVisible(boolean Visible){
		//最大ブックマーク数超過警告表示のViewにアクセス　
		//RelativeLayoutは相対レイアウトになる。
		RelativeLayout maxbookmark = (RelativeLayout) findViewById(ResourceIds.s_MaxBookMark);
		
		// INVISIBLE hides the view but keeps its space in the layout.
		if (Visible){
			//true=表示
			maxbookmark.setVisibility(View.VISIBLE);
		} else {
			//false=非表示
			maxbookmark.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * EditText画面から戻った時の処理を行う
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//OKで戻ってきた時
		if (resultCode == RESULT_OK) {
			//取得した名前を格納
			String bookmarkname = data.getStringExtra(getResources().getString(StringRes.s_intent_data_text));
			//しおりファイルに格納
			bookmarks.setBookmarkName(requestCode, bookmarkname);

			//しおりファイルに書き込み
			bookmarks.saveBookmarks(contentPath);

			//リストの内容も更新
			((CustomListLayoutBookmark) adapter.getItem(requestCode)).setTitle(bookmarkname);
			((ListView) findViewById(ResourceIds.s_BookmarkList)).invalidateViews();
		}

	}

	/**
	 * Activityの生成時に必要な処理を行う
	 * @param savedInstanceState Activityの状態
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// The data is loaded here only once. The list itself is built in onResume, which Android
		// runs after onCreate, so the adapter exists before any click or activity result arrives.
		super.onCreate(savedInstanceState);

		//インテントを取得
		Intent intent = getIntent();
		
		//コンテンツパスを取得
		contentPath = intent.getStringExtra("contentPath");
		
		//コンフィグにあわせた画面向きを取得
		orientation = intent.getIntExtra("Orientation",ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		//画面のタイトルバーを消す
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must run before setContentView, because Android throws if a window
		// feature is requested after the content has been set.
		setContentView(LayoutRes.s_bookmark_layout);
		
		//リストを取得
		ListView listView = (ListView) findViewById(ResourceIds.s_BookmarkList);
		//リソースを取得
		Resources res = getResources();
		
		listView.setSelector(new PaintDrawable(res.getColor(ColorRes.trans_all)));


		//リスナ登録
		listView.setOnItemClickListener(this);//項目クリック
		listView.setOnItemLongClickListener(this);//項目長押し

		//しおりファイル管理クラスのインスタンス生成
		bookmarks = new sBookmark(contentPath);
		//しおりファイルデータ読み込み
		bookmarks.loadBookmarks(contentPath);
		// 最大ブックマーク数超過警告のフラグを初期化
		ismaxbookmarkWarning = false;

		//エラーフラグを設定する
		ViewerActivity.b_BookMarkSyncError = true;
	}

	/**
	 * ダイアログを作成する。（栞削除確認ダイアログのみ）
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// showDialog calls this once per id, and Android keeps and reuses the returned dialog
		// afterwards. Both the Yes and the rename buttons get a BookmarkDeleteListener. Any id
		// other than the confirmation id yields an empty AlertDialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		//削除確認ダイアログの場合
		if (id == DIALOG_ID_DELETE_CONFIRMATION) {
			//ダイアログにメッセージを設定
			builder.setMessage("削除してよろしいですか？")
			//ボタン選択を指定
			.setPositiveButton("はい", new BookmarkDeleteListener(this))
			.setNeutralButton("名前変更", new BookmarkDeleteListener(this))
			.setNegativeButton("いいえ", new BookmarkCancelListener(this));
		}

		AlertDialog dialog = builder.create();

		return dialog;
	}

	/**
	 * リスト項目がクリックされた際の処理を行う
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (bookmarks.bookmarkCount() == 0) {
			return;
		}
		
		//栞へジャンプ
		boolean result = bookmarks.jumpToBookmark(position);
		
		// ジャンプに成功した場合のみ終了
		if (result){
			//しおりからジャンプを格納
			ViewerActivity.bookmarkActivityResultCode = -1;
			// When the jump fails, the screen stays open and the result code is left unchanged.
			finish();
		}
		
	}

	/**
	 * リストの項目を長クリックした場合の処理
	 */
	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		boolean ret = false;

		if (bookmarks.bookmarkCount() == 0) {
			return ret;
		}

		//範囲外なら何もせず終わり
		if (position > bookmarks.bookmarkCount()) {
			return true;
		}

		// The position is kept in the package-visible selectedIndex before the dialog opens,
		// because showDialog takes only the dialog id.
		selectedIndex = position;

		//ダイアログ作成
		showDialog(DIALOG_ID_DELETE_CONFIRMATION);

		// Returning true consumes the long press, so the same item does not also receive
		// onItemClick.
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// FLAG_FORCE_NOT_FULLSCREEN overrides FLAG_FULLSCREEN, so it is cleared before fullscreen
		// is requested.
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// The orientation comes from the Intent and is portrait when the extra is missing.
		setRequestedOrientation(orientation);
		// リストの表示を更新
		updateList();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
