/*
 * Runs a book search screen with two tabs, purchased books (tabMode 1100) and the store (tabMode
 * 1101), and pages results into a ListView 20 at a time. The query starts from the keyboard, the
 * search button or a voice recognizer result. It runs on a background thread and ends in the
 * static helpers showFirstResults, showNextResults and showSearchResultMessage, which are called
 * with the activity instead of running as instance methods. The results list, the counters
 * resultCount and shownCount, and the single footerView are shared by all of these. The footer
 * appears only while unshown results remain.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.common.PurchaseFlag;
import app.db.util.StringUtils;
import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.action.AppActions;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.ContentItem;
import jp.co.seldevex.eps.ebook_app.android.view.ToastNotifier;
import jp.co.seldevex.eps.ebook_app.service.DownloadServiceClient;

/**
 * 検索画面
 */
public class SearchActivity extends DownloadContentsBaseActivity implements AdapterView.OnItemClickListener {

    /** リストビュー. */
    protected ListView listView = null;

    /** アダプタ. */
    protected BookListAdapter adapter = null;

    /**
     * タブモード.
     * 1100 = 購入済み一覧、1101 = ストア一覧
     */
    protected int tabMode = 1100;

    /** 検索結果. */
    ArrayList results = null;

    /** 検索結果数. */
    int resultCount = 0;

    /** 表示されたコンテンツ数. */
    int shownCount = 0;

    /** 本棚にあるコンテンツIDの一覧. */
    HashMap savedKeys = null;

    /** 再検索フラグ. */
    boolean needsRefresh = true;

    /** 最後に検索したテキスト. */
    String lastQuery = "";

    /** フッタービュー. */
    View footerView = null;

    /** 検索フィールド. */
    EditText searchField = null;

    /** Handler. */
    Handler handler = new SearchMessageHandler(this);

	/**
	 * 購入済みのリストを表示する
	 */
	protected void showPurchasedList()
	{
		// Switches the screen to the purchased tab, then searches at once if the field has text.
		// The title and buttons change even when the field is empty.
		tabMode = 1100;

		// タブ切り替えのためリストビューを表示
		((ListView)findViewById(R.id.h_search_listview)).setVisibility(android.view.View.VISIBLE);

		// 検索タイトル変更
		TextView tv = (TextView)findViewById(R.id.h_search_title);
		// 購入済み一覧
		tv.setText(getString(R.string.h_search_label_purchased_book));

		// ボタン状態の変更
		this.setTabState();

		// フッタービューの削除
		if (footerView != null) {
			// The footer is removed on every tab switch so that it is not left over from the other
			// tab's results. updateFooter adds it again when needed.
			listView.removeFooterView(footerView);
		}

		// 検索文字チェック
		if (searchField.getText().toString().length() == 0) {
			return;
		}

		// Setting needsRefresh, hiding the keyboard and starting the search happen only past the
		// empty-text check, so an empty field only changes the tab's look.
		needsRefresh = true;

		// キーボードを非表示に
		InputMethodManager imm =
				(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);

		SearchResultLoader runner = null;

		// プログレスダイアログが無い場合は
		if (progressDialog == null) {
			// A non-null progressDialog means a search is already running, so a second tap starts
			// nothing. Unlike startSearch, this path starts a SearchResultLoader directly and
			// registers no wait codes.
			super.showProgressDialog(getString(R.string.h_msg_search_during));

			// 検索結果クリア
			clearResults();

			runner = new SearchResultLoader(this);
			new Thread(runner).start();
		}
	}

    /**
     * ストア一覧を表示する
     */
    protected void showStoreList()
    {
		// Mirrors showPurchasedList for the store tab, but starts the search through
		// startSearch(true), which clears the old results and registers wait code 256 before the
		// SearchTask thread starts.
		tabMode = 1101;

		// タブ切り替えのためリストビューを表示
		((ListView)findViewById(R.id.h_search_listview)).setVisibility(android.view.View.VISIBLE);

		// 検索タイトル変更
		TextView tv = (TextView)findViewById(R.id.h_search_title);
		// ストア一覧
		tv.setText(getString(R.string.h_search_label_store));

		// ボタン設定
        setPurchasedButtonState(true);
        setStoreButtonState(false);

		// フッタービューの削除
		if (footerView != null) {
			listView.removeFooterView(footerView);
		}

		// 検索文字チェック
		if (searchField.getText().toString().length() == 0) {
			return;
		}

		needsRefresh = true;

		// キーボードを非表示に
		InputMethodManager imm =
				(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);

		// 検索結果をクリアして検索
		startSearch(true);
    }

    /**
     * 次の検索結果を表示する.
     */
    static void showNextResults(SearchActivity activity) {
        // Removing the footer first keeps updateFooter from adding it twice. The page size is the
        // rest of the results, capped at 20. Example: resultCount 45 and shownCount 20 adds items
        // 20 to 39 and sets shownCount to 40. The next call adds the last 5, and updateFooter then
        // adds no footer.
        activity.listView.removeFooterView(activity.footerView);
        int count = activity.resultCount - activity.shownCount;
        if (count > 20) count = 20;
        for (int i = 0; i < count; i++) {
            activity.adapter.add((ThumbnailItem)activity.results.get(activity.shownCount + i));
        }
        if (count > 0) {
            activity.shownCount += count;
        }
        activity.updateFooter();
        activity.adapter.notifyDataSetChanged();
        // Any queued 2800 message is removed before a new one is sent, so quick taps on the footer
        // leave only one pending 2800 message.
        activity.handler.removeMessages(2800);
        activity.handler.sendEmptyMessage(2800);
    }

    /**
     * 音声検索を開始する.
     */
    static void startVoiceSearch(SearchActivity activity) {
        try {
            // Request code 1 must match the case 1 branch in onActivityResult, which reads the
            // recognized text. If no app handles the recognizer intent, a confirm dialog with code
            // 2100 is shown instead.
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                    activity.getString(R.string.h_search_voicesearch_title));
            activity.startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            // 音声認識が使えない
            activity.showConfirmDialog(activity.getString(R.string.h_search_voicesearch_no), 2100, activity.handler);
        }
    }

    /**
     * 最初の検索結果を表示する.
     */
    static void showFirstResults(SearchActivity activity) {
        // Unlike showNextResults, this builds a fresh adapter holding only the first page of at
        // most 20 items and sets shownCount to that size. Example: 7 results show all 7 with no
        // footer, and 0 results show an empty list.
        Context context = activity.getApplicationContext();
        activity.listView.removeFooterView(activity.footerView);
        ArrayList list = new ArrayList();
        int count = activity.resultCount;
        if (count > 20) count = 20;
        for (int i = 0; i < count; i++) {
            list.add(activity.results.get(i));
        }
        activity.shownCount = count;
        // updateFooter runs before setAdapter, so any footer is attached before the adapter is
        // set, which older ListView versions require.
        activity.updateFooter();
        activity.adapter = new BookListAdapter(context, list);
        activity.listView.setAdapter(activity.adapter);
    }

    /**
     * 最後に検索したテキストを検索フィールドに戻す.
     */
    static void restoreLastQuery(SearchActivity activity) {
        // The cursor is placed at the end of the restored text.
        activity.searchField.setText(activity.lastQuery);
        activity.searchField.setSelection(activity.lastQuery.length());
    }

    /**
     * @see Activity#onActivityResult(int, int, Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1, the voice search, is handled. Other codes and cancelled results are
        // ignored.
        switch (requestCode)
        {
        case 1:
            if (resultCode == RESULT_OK)
            {
                ArrayList textMatchList = data.getStringArrayListExtra(
                    RecognizerIntent.EXTRA_RESULTS);
                // One candidate is searched at once. Several candidates are shown in a dialog and
                // left to SearchSuggestionClickListener. An empty list does nothing.
                if (textMatchList.size() == 1)
                {
                    // 1つしかない場合は、その候補をセットして検索
                    searchField.setText((String)textMatchList.get(0));
                    searchField.setSelection(((String)textMatchList.get(0)).length());

                    // アダプタに通知
                    notifyAdapter();

                    // 検索を実行
                    submitSearch();
                }
                else if (textMatchList.size() > 1)
                {
                    // 複数の候補を選択してもらう
                    ListView lv = new ListView(this);
                    // The dialog is built before the click listener because the listener is given
                    // the dialog, presumably so it can dismiss it when a choice is made.
                    final AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.h_search_title_possibly)
                        .setNegativeButton(R.string.h_dialog_btn_canncel, null)
                        .setView(lv)
                        .create();

                    // アダプタを設定
                    ArrayAdapter adapter = new ArrayAdapter(
                        this, android.R.layout.simple_list_item_1, textMatchList);
                    lv.setAdapter(adapter);
                    lv.setScrollingCacheEnabled(false);

                    // クリック時の動作
                    SearchSuggestionClickListener listener =
                        new SearchSuggestionClickListener(this, dialog, textMatchList);
                    lv.setOnItemClickListener(listener);

                    // ダイアログを表示
                    dialog.show();
                }
            }
            break;
        }
    }

    /**
     * @see Activity#onCreate(Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The three mode bits below are checked in order and each overwrites tabMode and the
        // title. The last matching bit wins. Example: the default 117440673 is 0x70000A1, which
        // has all three bits set, so the screen ends on the purchased tab.
        super.onCreate(savedInstanceState);

        // アクティビティ種別を設定
        activityKind = 117440673;

        // コンテントビュー
        setContentView(R.layout.h_activity_search);

        // クリックリスナー
        findViewById(R.id.h_search_purchased).setOnClickListener(
            new SearchOptionClickListener(this, null));
        // One SearchOptionClickListener type serves the purchased, store and voice buttons. It
        // presumably tells them apart by the clicked view.
        findViewById(R.id.h_search_store).setOnClickListener(
            new SearchOptionClickListener(this, null));

        // 音声入力ボタン
        findViewById(R.id.h_search_voice).setOnClickListener(
            new SearchOptionClickListener(this, null));

        // フィールド
        searchField = (EditText)this.findViewById(R.id.h_search_field);
        searchField.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchField.setOnKeyListener(new SearchKeyListener(this));

        // リストビュー
        listView = (ListView)findViewById(R.id.h_search_listview);
        listView.setOnItemClickListener(this);

        // フッタービュー
        footerView = getLayoutInflater().inflate(R.layout.h_activity_search_row_footer, null);
        // The footer is inflated once here and reused. It is then only added to and removed from
        // the list.
        LinearLayout ln = (LinearLayout)footerView.findViewById(R.id.h_search_layout_footer);
        SearchClickListener nextListener = new SearchClickListener(this, null);
        ln.setOnClickListener(nextListener);

        // インテント
        Intent intent = getIntent();
        if (intent != null)
            mode = intent.getIntExtra("ACTIVITY", 117440673);

        // 各種受け取り値
        if ((mode & 0x1000000) == 0x1000000)
        {
            tabMode = 1101;
            ((TextView)findViewById(R.id.h_search_title)).setText(
                getString(R.string.h_search_label_store));
            setPurchasedButtonState(true);
            setStoreButtonState(false);
        }
        if ((mode & 0x2000000) == 0x2000000)
        {
            tabMode = 1100;
            ((TextView)findViewById(R.id.h_search_title)).setText(
                getString(R.string.h_search_label_purchased_book));
            setTabState();
        }
        if ((mode & 0x4000000) == 0x4000000)
        {
            tabMode = 1100;
            ((TextView)findViewById(R.id.h_search_title)).setText(
                getString(R.string.h_search_label_purchased_book));
            setTabState();
        }

        // 結果をクリア
        results = new ArrayList();
        // results must be non-null before clearResults, showFirstResults or showNextResults run.
        // It is set up here.
        resultCount = 0;
        shownCount = 0;

        needsRefresh = true;
        lastQuery = "";
    }

    /**
     * @see Activity#onConfigurationChanged(Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * @see Activity#onDestroy()
     */
    @Override
    public void onDestroy() {
        // Clearing listView and adapter means the helper methods must not run after destroy,
        // because they use these fields without null checks.
        listView = null;
        adapter = null;
        needsRefresh = true;
        super.onDestroy();
    }

    /**
     * @see AdapterView.OnItemClickListener#onItemClick(AdapterView, View, int, long)
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Guards against positions past the adapter's items. A tap on the footer row reaches this
        // listener with a position equal to the item count, so it is ignored here.
        if (adapter.getCount() <= position) return;

        // 対象の本を開く
        ThumbnailItem item = (ThumbnailItem)adapter.getItem(position);

        // On the purchased tab, the mode bits choose the target. Bits 0x1000000 and 0x2000000 open
        // the detail screen. Bit 0x4000000 opens the download list with CONDITION 6 and the
        // content id.
        if (tabMode == 1100)
        {
			if ((mode & 0x1000000) == 0x1000000) {
				openDetail(item);
			}
			if ((mode & 0x2000000) == 0x2000000) {
				openDetail(item);
			}
			if ((mode & 0x4000000) == 0x4000000) {
				Intent intent = new Intent(this, DownloadListActivity.class);
				intent.putExtra("ACTIVITY", activityKind);
				intent.putExtra("CONDITION", 6);
				intent.putExtra("DETAIL", item.getContentId());
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
        }

        // On the store tab, the part of the row that was touched decides the action. The
        // free-sheet area starts a download of the range label, and the purchase area opens the
        // store with the purchase text. A blank value does nothing. needsRefresh is set only when
        // an action starts.
        if (tabMode == 1101)
        {
            if (item.isTouchedFreesheet())
            {
                if (!StringUtils.isBlank(item.getRangeLabel()))
                {
                    needsRefresh = true;

                    // ダウンロードを開始する
                    startDownload(item.getRangeLabel());
                }
            }
            else if (item.isTouchedPurchase())
            {
                if (!StringUtils.isBlank(item.getPurchaseText()))
                {
                    needsRefresh = true;
                    openStore(item.getPurchaseText());
                }
            }
        }

    }

    /**
     * @see Activity#onStop()
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * @see Activity#onResume()
     */
    @Override
    public void onResume() {
        // savedKeys is rebuilt on each resume, so changes made on other screens while this one was
        // paused are picked up. Books from the filtered, not-downloaded and deleted lists all
        // count as on the shelf.
        super.onResume();

        // 本棚のコンテントIDを集める
        if (savedKeys == null) savedKeys = new HashMap();
        else savedKeys.clear();

		ArrayList list = null;
		Iterator iter = null;

		list = ContentItem.loadBooksByFilterNoFlag(this);
		iter = list.iterator();
		while (iter.hasNext()) {
			ContentItem info = (ContentItem)iter.next();
			// Only the keys are used, so the value is an empty placeholder. A book id that appears
			// in several lists is stored once.
			savedKeys.put(info.getBookId(), "");
		}

		list = ContentItem.loadNotDownloadedBooks(this);
		iter = list.iterator();
		while (iter.hasNext()) {
			ContentItem info = (ContentItem)iter.next();
			savedKeys.put(info.getBookId(), "");
		}

		list = ContentItem.loadDeletedBooks(this);
		iter = list.iterator();
		while (iter.hasNext()) {
			ContentItem info = (ContentItem)iter.next();
			savedKeys.put(info.getBookId(), "");
		}
    }

    /**
     * コンテンツが本棚にあるか.
     */
    static boolean isContentSaved(SearchActivity activity, String contentId) {
        // The conditional binds after the &&, so a null map or a blank id gives false without a
        // lookup.
        return activity.savedKeys != null && !StringUtils.isBlank(contentId)
                ? activity.savedKeys.containsKey(contentId) : false;
    }

    /**
     * 検索結果のメッセージを表示する.
     */
    static void showSearchResultMessage(SearchActivity activity, int code) {
        String message;
        // Code 0 means the search found nothing. Any other code is an error: the message is built
        // from the code, with sessions cleared before and the cache cleared after.
        if (code == 0) {
            message = activity.getString(R.string.h_search_result_none);
        } else {
            DownloadServiceClient.clearSessions();
            message = AppActions.buildErrorMessage(activity,
                    activity.getString(R.string.h_search_result_none), code, null);
            DownloadServiceClient.clearCache();
        }
        ToastNotifier.showMessage(activity, message, Toast.LENGTH_SHORT);
    }

    /**
     * @see Activity#onKeyDown(int, KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 戻るボタンを押されたとき
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Message 9998 is sent and the key still goes on to the base class, so the default
            // back handling also runs.
            handler.sendEmptyMessage(9998);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * @see Activity#onNewIntent(Intent)
     */
    @Override
    public void onNewIntent(Intent intent) {
        // Uses the same mode-bit handling as onCreate, because the activity can be reused with a
        // new intent. The query and results are then cleared so the previous search is not shown.
        super.onNewIntent(intent);

        // インテント
        if (intent != null)
            mode = intent.getIntExtra("ACTIVITY", 117440673);

        // 各種受け取り値
        if ((mode & 0x1000000) == 0x1000000)
        {
            tabMode = 1101;
            ((TextView)findViewById(R.id.h_search_title)).setText(
                getString(R.string.h_search_label_store));
            setPurchasedButtonState(true);
            setStoreButtonState(false);
        }
        if ((mode & 0x2000000) == 0x2000000)
        {
            tabMode = 1100;
            ((TextView)findViewById(R.id.h_search_title)).setText(
                getString(R.string.h_search_label_purchased_book));
            setTabState();
        }
        if ((mode & 0x4000000) == 0x4000000)
        {
            tabMode = 1100;
            ((TextView)findViewById(R.id.h_search_title)).setText(
                getString(R.string.h_search_label_purchased_book));
            setTabState();
        }

        // 検索テキストをクリア
        searchField.setText("");

        // 検索結果をクリア
        clearResults();
    }

    /**
     * @see Activity#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 検索結果をクリア
     */
    private void clearResults()
    {
        // Clears the backing list and both counters, then the adapter. The footer is removed so no
        // "next" row points at results that are gone.
        results.clear();
        resultCount = 0;
        shownCount = 0;
        if (adapter != null)
        {
            adapter.clear();
            this.notifyAdapter();
        }
        if (footerView != null) listView.removeFooterView(footerView);
    }

    /**
     * アダプタを更新する.
     */
    final void notifyAdapter() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * フッタービューの状態を更新する.
     */
    final void updateFooter() {
        // The footer text shows how many rows the next tap will load, which is the rest capped at
        // 20. Example: 33 remaining shows 20, and 4 remaining shows 4. With none remaining, no
        // footer is added.
        int count = resultCount - shownCount;
        if (count > 20) count = 20;
        if (count > 0)
        {
			listView.addFooterView(footerView);

			final TextView tv = (TextView)footerView.findViewById(R.id.h_search_next_title);

			tv.setText(getString(R.string.h_search_txt_nextdata1)
					+ String.valueOf(count) + getString(R.string.h_search_txt_nextdata2));
        }
    }

    /**
     * 詳細画面を開く.
     */
    private void openDetail(final ThumbnailItem item) {
        // An item whose price type is PurchaseFlag.YES opens DetailFreeSheetActivity. Any other
        // item opens DetailContentActivity. REORDER_TO_FRONT brings back an existing instance
        // instead of stacking a new one.
        Intent intent = null;
        //フリーシートならFreeSheet画面へ
        if( item.getPriceType() == PurchaseFlag.YES ){
        	intent = new Intent(this, DetailFreeSheetActivity.class);
        }else{
        	intent = new Intent(this, DetailContentActivity.class);
        }
        intent.putExtra("ACTIVITY", activityKind);
        intent.putExtra("DETAIL", item.getContentId());
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * 検索タスクを開始する.
     */
    final void startSearch(boolean clearBefore)
    {
        // The progress dialog doubles as the "search running" flag, so only one search runs at a
        // time.
        if (progressDialog != null) return;

        super.showProgressDialog(getString(R.string.h_msg_search_during));

        if (clearBefore) clearResults();

        // 返ってくるコード
        final int[] codes = { 256 };

        // Registers 256 as the code the base activity waits for, before the SearchTask thread
        // starts.
        super.setWaitCodes(codes);

        // 実行
        SearchTask runner = new SearchTask(this, clearBefore);
        new Thread(runner).start();
    }

    /**
     * ボタンのタブ状態を設定する
     */
    protected void setTabState()
    {
        // false disables a button and styles it as the current tab. true enables it as the tab
        // that can be selected.
        setPurchasedButtonState(false);
        setStoreButtonState(true);
    }

    /**
     * 検索を開始する.
     */
    protected void submitSearch() {
        // An empty query shows a toast and clears old results instead of searching. A non-empty
        // one posts message 2400 to the handler.
        if (searchField.getText().toString().length() == 0) {
            needsRefresh = true;
            ToastNotifier.showMessage(SearchActivity.this, getString(R.string.h_search_key_none) , Toast.LENGTH_SHORT);
            clearResults();
            return;
        }

        // 検索実行
        handler.sendEmptyMessage(2400);
    }

    /**
     * KeyEvent のディスパッチ.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the search field has focus, the up and down D-pad keys are consumed so they do not
        // move focus. Other keys get normal dispatch. Without focus, every event goes to the base
        // class's isNavigationKey.
        if (searchField.isFocused()) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // 何もしない
                return true;
            default:
                break;
            }
            return super.dispatchKeyEvent(event);
        }
        else {
            return super.isNavigationKey(event);
        }
    }

    /**
     * 「購入済みタブ」のボタン状態を設定する.
     */
    protected void setPurchasedButtonState(boolean isRed)
    {
		// true shows the button as selectable and enabled. false shows it as the current tab and
		// disables it so it cannot be tapped again.
		Button btn = (Button)findViewById(R.id.h_search_purchased);
		if (isRed)
        {
			btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.h_btn_normal_on));
			btn.setTextColor(getResources().getColor(R.color.h_rollover));
            btn.setEnabled(true);
		}
		else {
			btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.h_btn_normal_on_enabled));
			btn.setTextColor(getResources().getColor(R.color.h_white));
            btn.setEnabled(false);
		}
    }

    /**
     * 「ストアタブ」のボタン状態を設定する.
     */
    protected void setStoreButtonState(boolean isRed)
    {
		// Same styling rule as setPurchasedButtonState, applied to the store tab button.
		Button btn = (Button)findViewById(R.id.h_search_store);
		if (isRed)
        {
			btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.h_btn_normal_on));
			btn.setTextColor(getResources().getColor(R.color.h_rollover));
            btn.setEnabled(true);
		}
		else {
			btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.h_btn_normal_on_enabled));
			btn.setTextColor(getResources().getColor(R.color.h_white));
            btn.setEnabled(false);
		}
    }
}
