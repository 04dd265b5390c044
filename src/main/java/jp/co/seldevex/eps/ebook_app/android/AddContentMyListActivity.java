/*
 * Shows every book returned by loadBooksByFilterNoPaid as a checkable list, grouped under section
 * header rows, with each checkbox starting from whether the reading record named by the DETAIL
 * extra already marks that book. onResume rebuilds the whole list from storage each time, and
 * onItemClick toggles rows in memory. confirmCancel and startAddContent act on the rows' checked
 * and limitReached flags. The section bar reports touches through onPositionSelected. Most display
 * updates and errors go as message codes to the shared handler rather than being applied directly.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.booksmart.bookers.R;
import app.book.font.BookIndexParser;
import app.book.font.Settings2;
import app.common.PaidFlag;
import app.db.util.StringUtils;
import app.util.CommonUtils;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.ContentItem;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.ReadingRecord;
import jp.co.seldevex.eps.ebook_app.service.DownloadServiceClient;

/**
 * マイリスト一括追加
 */
public class AddContentMyListActivity extends BaseActivity implements PositionListener, AdapterView.OnItemClickListener {
	protected ListView listView = null;
	protected LibraryItemAdapter adapter = null;
	/**
	 * Taken from the DETAIL extra in onCreate and onNewIntent; onResume uses it to look up the
	 * reading record, so a new intent takes effect on the next resume.
	 */
	private String detailId = "";

	Button sectionButton = null;

	/**
	 * Reloaded on every onResume; when null, the list is not rebuilt.
	 */
	ReadingRecord readingRecord = null;

	/**
	 * Message codes 1100, 1200, 9998 and 9999 posted from this activity are handled by
	 * AddContentMyListHandler, which is given the activity.
	 */
	Handler handler = new AddContentMyListHandler( this );
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		activityKind	= 33554468;
		setContentView(R.layout.h_activity_addcontentmylist);
		
		// ToolBar
		toolbar = (Toolbar) findViewById(R.id.h_toolbar);
		titleView = (TextView) findViewById(R.id.h_toolbar_title);
		volumeCountView = (TextView) findViewById(R.id.h_toolbar_count);

		toolbar.inflateMenu(R.menu.h_option_menu_no_action_overflow);
		toolbar.setOnMenuItemClickListener(new AddContentMenuItemClickListener(this));
		toolbar.setNavigationIcon(R.drawable.h_actionbar_store_enabled);
		toolbar.setNavigationOnClickListener(new AddContentClickListener(this));
		
		// ﾏｲﾘｽﾄに追加ボタン
		findViewById(R.id.h_addcontent_btn_ok).setOnClickListener(new AddContentButtonListener(this, null));
        // キャンセルボタン
		findViewById(R.id.h_addcontent_btn_cancel).setOnClickListener(new AddContentButtonListener(this, null));
		
		Intent	intent	= getIntent();
		// A null intent gives an empty id; a missing extra leaves detailId null.
		detailId	= intent == null? "": intent.getStringExtra("DETAIL");
        
        // ｾｸｼｮﾝﾊﾞｰの設置
        Button button = (Button)findViewById(R.id.h_contentmylist_sectionbar);
        this.sectionButton = button;
        // The touch listener reports section-bar positions back to onPositionSelected.
        new PositionTouchListener(button).setListener(this);
        
        listView = (ListView)findViewById(R.id.h_addcontent_list);
		listView.setOnItemClickListener(this);
		
		// モデルからスレッド停止中の表示を受信
 		setWaitCodes(new int[] {
 				64,
 				32
 				});
	}
	
	@Override
	public void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
		
	    Intent	src	= intent;
		detailId	= src == null? "": src.getStringExtra("DETAIL");
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// 対象のマイリストを取得
		DownloadServiceClient.clearSessions();
		// The record lookup, like the book load below, sits between
		// DownloadServiceClient.clearSessions and clearCache.
		readingRecord = ReadingRecord.find(this, detailId);
		DownloadServiceClient.clearCache();

		if( readingRecord == null ){
			// Posts code 9999 with arg1 9998 and the unexpected-error text, then returns, leaving
			// any previous adapter in place.
			Message msg = handler.obtainMessage( 9999, 9998, 0, getString(R.string.h_msg_err_unexpected) );
			handler.sendMessage(msg);
			return;
		}
		setTitleText(readingRecord.getName());

        List<ContentListRow> mylistRows = new ArrayList<ContentListRow>();
		DownloadServiceClient.clearSessions();
			ArrayList<ContentItem> rows = ContentItem.loadBooksByFilterNoPaid(this);
        
        for (ContentItem row : rows) {
            ContentListRow rowMy	= new ContentListRow(this);
            
            // Each row's checkbox starts checked only if the record already marks that book id.
            boolean SyncExists	= readingRecord.isMarked( getApplicationContext(), row.getBookId() );
            rowMy.setItem(row);
            rowMy.setChecked(SyncExists);
            mylistRows.add(rowMy);
        }
		DownloadServiceClient.clearCache();

        Context	context	= getApplicationContext();
        
        List<ContentListRow> tempRows = new ArrayList<ContentListRow>();
        for (int i = 0; i < mylistRows.size(); i++) {
        	tempRows.add((ContentListRow)mylistRows.get(i));
        }

        // セクション区切り付きに変換
        List<ContentListRow> menuRows = new ArrayList<ContentListRow>();
		{
			// Rows are bucketed by their item's section string in load order, e.g. sections A, B,
			// A give A→[row1, row3] and B→[row2].
			Map<String, List<ContentListRow>> mapTmp = new HashMap<String, List<ContentListRow>>();
	
				// 読み仮名単位でグループ化
			for (int i = 0; i < tempRows.size(); i++) {
				ContentListRow row = (ContentListRow)tempRows.get(i);
				String newSection = row.getItem().getSection();
				if (!mapTmp.containsKey(newSection)) {
					mapTmp.put(newSection, new ArrayList<ContentListRow>());
				}
				mapTmp.get(newSection).add(row);
			}
				// 行順に整列
			for (int i = 0; i < kanaRowList.size() - 1; i ++) {
				String section = (String) kanaRowList.get(i);
				if (!mapTmp.containsKey(section)) {
					continue;
				}
					// セクション区切り追加
				ContentListRow addRow = new ContentListRow(context);
				addRow.setViewType(1);
				addRow.setSectionText(section);
				menuRows.add(addRow);
				
					// コンテンツ追加
				menuRows.addAll(mapTmp.get(section));
				mapTmp.remove(section);
			}
	
				// 残りは最後のセクションに
			if (mapTmp.values().size() != 0) {
					// セクション区切り追加
				ContentListRow addRow = new ContentListRow(context);
				addRow.setViewType(1);
				addRow.setSectionText((String)CommonUtils.getFromEnd(kanaRowList, 1));
				menuRows.add(addRow);
					// コンテンツ追加
				for (Iterator<List<ContentListRow>> iteSection = mapTmp.values().iterator();
						iteSection.hasNext();) {
					menuRows.addAll(iteSection.next());
				}
			}
		}
        
		// アダプタ生成
		adapter = new LibraryItemAdapter(context, menuRows);
		listView.setAdapter(adapter);
		// セクション別リスト用のセクションボタン表示更新
		handler.sendEmptyMessage(1200);

		// 総冊数をセット
		setVolumeCount(rows.size());
		
		 handler.sendEmptyMessage(1200);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every key event is answered by isNavigationKey; super.dispatchKeyEvent is not called
		// here.
		return isNavigationKey(event);
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		listView = null;
		adapter = null;

		super.onDestroy();
	}
	
	@Override
	public void onPositionSelected(int position) {
		// 現在のﾒｯｾｰｼﾞを消去
		handler.removeMessages(1100);
		// セクションボタンに表示するテキストを変更
		Message msg = handler.obtainMessage(1100, position,
				0, kanaRowMap.get(position));
		handler.sendMessage(msg);
	}

	@Override
	public void onPositionPreview(int position) {
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// セクションボタン表示更新
		handler.sendEmptyMessage(1200);
	}


	@Override
	public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
		
		// タップされた行のデータを取得
		ContentListRow row = (ContentListRow)adapter.getItem(arg2);
		// アカウントIDを有効判定に使用するため取得
		Settings2	setting	= Settings2.getInstance();
		
		// Rows without a book item are ignored.
		if ((row == null) || (row.getItem() == null)) {
			// 何もしない
		} else {
		    // The index-file check is repeated on every tap, using the item's storage location,
		    // the current user id and the book id.
		    BookIndexParser libraryFacade = new BookIndexParser(row.getItem().getStorageLocation(),
		                                                        setting.getUserId(),
		                                                        row.getItem().getBookId());
		    // コンテンツが有効か判定
		    boolean enableBook = libraryFacade.hasIndexFile();
		    // Only books not marked paid whose index file exists can be toggled; for other books a
		    // tap leaves the checkbox unchanged.
		    if ((row.getItem().getPaidFlag() != PaidFlag.YES) && enableBook) {
	            CheckBox checkbox = (CheckBox)arg1.findViewById(R.id.h_addcontent_checkbox);

		    	// Both branches flip the checkbox and the row's checked state, and also flip
		    	// limitReached. limitReached is therefore true after an odd number of taps on a
		    	// row (one tap gives true, two give false), and confirmCancel treats that as a
		    	// pending change.
		    	if (checkbox.isChecked()) {
		    		checkbox.setChecked(false);
		    		row.setChecked(checkbox.isChecked());
		    		boolean limit;
		    		if (!row.isLimitReached()) {
		    			limit = true;
		    		} else {
		    			limit = false;
		    		}
		    		row.setLimitReached(limit);
		    	} else {
		    		checkbox.setChecked(true);
		    		row.setChecked(checkbox.isChecked());
		    		boolean limit;
		    		if (!row.isLimitReached()) {
		    			limit = true;
		    		} else {
		    			limit = false;
		    		}
		    		row.setLimitReached(limit);
		    	}

   		    	checkbox.invalidate();
		    }
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		    finish();
		}
		return super.onKeyDown(keyCode,event);
	}

	// 指定セクションの先頭行へスクロール
	void scrollToSection(String section) {
		ArrayAdapter listAdapter = (LibraryItemAdapter) listView.getAdapter();
		int position = 0;
		// An empty adapter keeps position 0. Otherwise -1 means no row's section text matched, and
		// no scroll happens; the first matching row, normally its header, wins.
		if (listAdapter.getCount() > 0) {
			position = -1;
			for (int i = 0; i < listAdapter.getCount(); i++) {
				if (StringUtils.equalsIgnoreCaseNonBlank(section, ((ContentListRow) listAdapter.getItem(i)).getSectionText())) {
					position = i;
					break;
				}
			}
		}
		if (position != -1) {
			// Clamps the target into 0..listView.getCount().
			int selection = Math.min(listView.getCount(), Math.max(position, 0));
			listView.setSelection(selection);
		}
	}

	// マイリストへの追加処理を別スレッドで開始
	void startAddContent() {
		// The progress dialog is shown before the worker thread starts; AddContentRunnable
		// receives this activity.
		showProgressDialog(getString(R.string.h_msg_addcontent_during));
		new Thread(new AddContentRunnable(this)).start();
	}

	// 変更がある場合はキャンセル確認ダイアログを表示
	void confirmCancel() {
		boolean changed = false;
		// Checks every row for a set limitReached flag; any one flagged row is enough to show the
		// dialog.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (((ContentListRow) adapter.getItem(i)).isLimitReached()) {
				changed = true;
			}
		}
		if (changed) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.h_addcontent_cancel_title);
			builder.setMessage(R.string.h_addcontent_cancel_message);
			builder.setPositiveButton(R.string.h_dialog_btn_yes, new AddContentCancelListener(this));
			builder.setNeutralButton(R.string.h_dialog_btn_no, new AddContentMyListDialogClickListener(this));
			builder.setCancelable(true);
			builder.create().show();
		} else {
			// With nothing changed, code 9998 is posted directly and no dialog is shown.
			handler.sendEmptyMessage(9998);
		}
	}

	// 画面の高さが足りない場合はセクションボタンを非表示
	void updateSectionButtonVisibility() {
		// Compares the display height in pixels with 600, e.g. 480 hides the section button and
		// 800 shows it.
		int visibility = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() < 600
				? android.view.View.GONE : android.view.View.VISIBLE;
		Button button = sectionButton;
		if (button != null) {
			button.setVisibility(visibility);
			sectionButton.invalidate();
		}
	}
}
