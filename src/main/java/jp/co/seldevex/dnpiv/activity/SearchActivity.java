/*
 * Lets the user search the book text by typing or by voice and shows the hits in a list. A
 * submitted query is lowercased and handed to a background thread built from searchTask, after any
 * earlier search thread has been cancelled and joined. Results are added to resultAdapter through
 * the static helpers. onCreate restores the last keyword and starts a loader thread. onPause
 * writes the keyword and a snapshot of the adapter's items back to storage. Voice input writes the
 * top partial hypothesis into the search field, and the search starts when speech ends.
 */
package jp.co.seldevex.dnpiv.activity;

import android.Manifest;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.db.util.AppUtils;
import app.reader.ids.BackgroundResources;
import app.reader.ids.ColorRes;
import app.reader.ids.DimenResIds;
import app.reader.ids.LayoutRes;
import app.reader.ids.MenuIds;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;
import app.thumbnail.list.PageItem;
import app.thumbnail.list.SearchResultAdapter;
import app.thumbnail.list.ThumbnailAdapter;
import app.viewer.settings.SearchResultStore;
import app.view.ViewSettings;
import jp.co.seldevex.dnpiv.activity.pagelink.PageLinkUtils;
import jp.co.seldevex.typesetting.bridgedifference.DifViewerManager;
import jp.co.seldevex.typesetting.bridgedifference.common.api.DifSearchTextResultInfo;
import jp.co.seldevex.typesetting.bridgedifference.common.api.StringEx;

/**
 * 検索結果を表示するアクティビティです。
 */
public class SearchActivity extends BaseActivity implements SearchView.OnQueryTextListener, View.OnTouchListener, RecognitionListener {

	SearchView searchView = null;
	private ListView resultList = null;
	ThumbnailAdapter resultAdapter = null;
	View resultFooterView = null;

	/**
	 * Both fields are volatile so that a write made on the UI thread is visible to other threads
	 * without locking. searchCancelled is reset only after the previous thread has been joined.
	 */
	volatile boolean searchCancelled = false;
	volatile String searchQuery = "";
	volatile private Thread searchThread;
	final SearchHandler handler = new SearchHandler(this);

	private Toolbar toolbar = null;
	SpeechRecognizer speechRecognizer;
	/**
	 * Set only when a partial result bundle arrives. Together with partialResultView, it decides
	 * whether stopVoiceSearch runs a search or asks the user to speak again.
	 */
	private boolean voiceResultReceived = false;
	private TextView partialResultView;

	/**
	 * The page label comes from the result's offset. If AppUtils.convertOffsetToPage returns
	 * non-zero, the label is cleared to an empty string instead of keeping partial text. The
	 * offset also serves as the cache key, and the text buffer is stored as the thumbnail path.
	 * The adapter is notified once per added hit.
	 */
	static void addSearchResult(SearchActivity activity, DifSearchTextResultInfo info) {
		StringEx pageText = new StringEx();
		if (AppUtils.convertOffsetToPage(info.getOffset(), pageText) != 0) {
			pageText.set("");
		}
		PageItem resultInfo = new PageItem();
		resultInfo.setCacheKey(info.getOffset());
		resultInfo.setTitle(info.getTitleBuf());
		resultInfo.setPage(pageText.get());
		resultInfo.setThumbnailPath(info.getTextBuf());
		activity.resultAdapter.add(resultInfo);
		activity.resultAdapter.notifyDataSetChanged();
	}

	/**
	 * The running thread is stopped before endSearchText is called, so the search is closed only
	 * after the worker has finished.
	 */
	static void endSearch(SearchActivity activity) {
		activity.stopSearchThread();
		DifViewerManager.getV2Instance().endSearchText();
	}

	static void showNoResultMessage(SearchActivity activity) {
		activity.showMessage(activity.getString(StringRes.v_dnpiv_search_non_result));
	}

	static void showKeyboard(SearchActivity activity) {
		// The id refers to the text field inside the SearchView. Focus is requested on it before
		// showSoftInput, because the keyboard attaches to the view that has focus.
		TextView searchText = (TextView) activity.searchView.findViewById(ResourceIds.search_src_text);
		searchText.setFocusable(true);
		searchText.requestFocus();
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchText, 0);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		switch (keyCode) {
		// Back cancels and joins any running search and ends the search session, but does not
		// consume the event; handleKey still processes it afterwards.
		case KeyEvent.KEYCODE_BACK:
			stopSearchThread();
			DifViewerManager.getV2Instance().endSearchText();
			break;
		case KeyEvent.KEYCODE_ENTER:
			// The search starts only on ACTION_DOWN, so one Enter press, which sends both down and
			// up events, starts a single search.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				startSearch(searchView.getQuery().toString());
			}
			break;
		default:
			break;
		}

		return super.handleKey(event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The keyboard stays hidden when the window opens. It is shown explicitly later through
		// the delayed handler message.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(LayoutRes.v_dnpiv_search);
        speechRecognizer = null;
		resultList = (ListView) findViewById(ResourceIds.v_dnpiv_search_list_view);
		resultList.setOnItemClickListener(resultItemClickListener);

		resultFooterView = getLayoutInflater().
				inflate(LayoutRes.v_dnpiv_list_search_footer, null);
		// The footer is added to the list but kept hidden until startSearch makes it visible.
		resultList.addFooterView(resultFooterView);
		resultFooterView.setVisibility(View.GONE);
		List<PageItem> searchResultInfoList = new ArrayList<PageItem>();
		// The adapter starts with an empty list. The "blankColor" extra is passed through
		// unchanged and may be null if the caller did not supply it.
		resultAdapter = new SearchResultAdapter(this, searchResultInfoList, true,
				getIntent().getStringExtra("blankColor"));
		resultList.setAdapter(resultAdapter);

    
		toolbar = (Toolbar) findViewById(ResourceIds.v_dnpiv_toolbar_search);
    toolbar.setNavigationIcon(BackgroundResources.v_dnpiv_menu_home);
		toolbar.inflateMenu(MenuIds.v_dnpiv_action_menu_search);
		toolbar.setOnMenuItemClickListener(menuItemClickListener);
		toolbar.setNavigationOnClickListener(new FinishClickListener(this));

		toolbar.getMenu();

		searchView = (SearchView) findViewById(ResourceIds.v_dnpiv_action_menu_search_search_view);

		SearchManager searchManager =
				(SearchManager) getSystemService(Context.SEARCH_SERVICE);
		SearchableInfo searchableInfo =
				searchManager.getSearchableInfo(getComponentName());
		searchView.setSearchableInfo(searchableInfo);
		TextView searchText = (TextView) searchView.findViewById(ResourceIds.search_src_text);
		if (searchText != null) {
			searchText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimension(DimenResIds.v_dnpiv_search_edit_text_size));
			searchText.setTextColor(getResources().getColor(ColorRes.v_dnpiv_search_bar_edit_text));
			searchText.setHintTextColor(getResources().getColor(ColorRes.v_dnpiv_search_bar_hint_text));
		}
		showCloseButton();
		searchView.setIconified(false);
		// A very large maximum width lets the SearchView fill the toolbar instead of being capped
		// at its default width.
		searchView.setMaxWidth(10000);
		searchView.setQueryHint(getString(StringRes.v_dnpiv_search));
		searchView.requestFocus();
		searchView.setOnQueryTextListener(this);
		searchView.setSubmitButtonEnabled(false);
		searchView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI |
				EditorInfo.IME_FLAG_NO_FULLSCREEN |
				EditorInfo.IME_ACTION_SEARCH);


		SharedPreferences settings = getSharedPreferences("iv4_preference", Context.MODE_PRIVATE);
		String query = settings.getString("search_keyword", "");
		// The keyword saved by onPause is restored with submit=false, so restoring the text does
		// not start a search by itself.
		searchView.setQuery(query, false);

		//キーボード表示
		handler.sendEmptyMessageDelayed(16384, 500);
		findViewById(ResourceIds.v_dnpiv_search_root).setOnTouchListener(this);

		// 検索結果読み込み用スレッド起動
		new Thread(searchThreadTask).start();

		// ログAPI
		logScreen(this.getString(StringRes.v_dnpiv_screen_name_search));
	}

	@Override
	protected void onPause() {
		super.onPause();

		String query = searchView.getQuery().toString();
		SharedPreferences settings = getSharedPreferences(
				"iv4_preference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// apply() writes the keyword asynchronously, which keeps onPause from blocking on disk.
		editor.putString("search_keyword", query).apply();

		ArrayList<PageItem> list = new ArrayList<PageItem>();
		// The snapshot copies the adapter's items one by one, so whatever list is stored does not
		// depend on later changes to the adapter.
		for (int index = 0; index < resultAdapter.getCount(); index++){
			list.add(resultAdapter.getItem(index));
		}
		SearchResultStore.saveSearchResults(getApplicationContext(), list);
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// An empty or blank query hides and disables the close button and shows the first toolbar
		// menu item. Any other text swaps them. The menu item is only toggled when the close
		// button is found.
		if (AppUtils.isBlank(newText)) {
			showCloseButton();
		} else {
			ImageView closeImageView = (ImageView)searchView.findViewById(ResourceIds.search_close_btn);
			if (closeImageView != null) {
				closeImageView.setImageResource(BackgroundResources.v_action_search_close);
				closeImageView.setEnabled(true);

				toolbar.getMenu().getItem(0).setVisible(false);
			}
		}

		return true;
	}

	/**
	 * 小文字のアルファベットのみ検索します。
	 * @param query 検索キーワード
	 */
	protected void startSearch(String query) {
		hideKeyboard();

		if (query != null) {
			// Example: "ABC" becomes "abc". Locale.ENGLISH keeps the lowercasing independent of
			// the device language.
			query = query.toLowerCase(Locale.ENGLISH);
			if (resultAdapter != null) {
				resultAdapter.clear();
				resultAdapter.notifyDataSetChanged();
			}

			resultFooterView.setVisibility(View.VISIBLE);

			// searchQuery is written before the new thread starts, so that thread sees the new
			// query.
			searchQuery = query;

			// The old thread must be joined before searchCancelled is reset. If the flag were
			// cleared first, the old thread would never see the cancellation.
			stopSearchThread();
			searchCancelled = false;
			searchThread = new Thread(searchTask);
			searchThread.start();
		}
	}

	static void showSearchError(SearchActivity activity, int errorCode) {
		// The error code is inserted into the localized error template through
		// PageLinkUtils.formatLabel.
		activity.showMessage(PageLinkUtils.formatLabel(activity.getString(StringRes.v_dnpiv_search_err_text), errorCode));
	}

	/**
	 * A null list is ignored. A non-null list is added in order, followed by a single change
	 * notification.
	 */
	static void addSearchResults(SearchActivity activity, List<PageItem> list) {
		if (list != null) {
			for (PageItem resultInfo : list) {
				activity.resultAdapter.add(resultInfo);
			}
			activity.resultAdapter.notifyDataSetChanged();
		}
	}

	final boolean canStartVoiceRecognition() {
		if (!SpeechRecognizer.isRecognitionAvailable(getApplicationContext())) {
			return false;
		}

		// Android version 6.0以降はマイクの権限を確認する必要がある。
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
					!= PackageManager.PERMISSION_GRANTED) {
				// When permission is missing, the request is made with request code 1 and false is
				// returned, so this call never starts recognition itself.
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
				return false;
			}
		}

		return true;
	}

	private void hideKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		View currentFocus = getCurrentFocus();
		if (currentFocus != null) {
			inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
		}
	}

	private void showCloseButton() {
		ImageView closeButton = (ImageView) searchView.findViewById(ResourceIds.search_close_btn);
		if (closeButton != null) {
			closeButton.setImageResource(BackgroundResources.v_dnpiv_empty);
			closeButton.setEnabled(false);

			toolbar.getMenu().getItem(0).setVisible(true);
		}
	}

	/**
	 * synchronized stops two callers from joining and clearing the same thread at once. join()
	 * blocks the caller until the worker returns. An interruption is swallowed, and the field is
	 * cleared either way.
	 */
	final synchronized void stopSearchThread() {
		if (searchThread == null) {
			return;
		}

		searchCancelled = true;
		try {
			searchThread.join();
		} catch (InterruptedException e) { }
		searchThread = null;
	}

	public void startVoiceSearch() {
        // The first menu item is disabled while the recognizer is being set up and enabled again
        // on every path out of this method. On the offline path this happens inside
        // stopVoiceSearch.
        toolbar.getMenu().getItem(0).setEnabled(false);
        voiceResultReceived = false;
		// A new recognizer is created only when none exists, so repeated taps while listening do
		// nothing.
		if (speechRecognizer == null && canStartVoiceRecognition()) {
			Snackbar.make(searchView, StringRes.v_dnpiv_voice_search_recording_msg, Snackbar.LENGTH_INDEFINITE).show();
			speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
			speechRecognizer.setRecognitionListener(this);

			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
			intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);

			// The connection is checked after the recognizer is created. stopVoiceSearch releases
			// it and shows the offline message.
			if (!ViewSettings.isNetworkAvailable(this)) {
				stopVoiceSearch();
				return;
			}

			speechRecognizer.startListening(intent);
		}
        toolbar.getMenu().getItem(0).setEnabled(true);
	}

	public void stopVoiceSearch() {
		// The recognizer is released only while recognition is still available and permitted.
		// Releasing it sets the field back to null so the next startVoiceSearch can create a new
		// one.
		if (speechRecognizer != null && canStartVoiceRecognition()) {
			speechRecognizer.stopListening();
			speechRecognizer.cancel();
			speechRecognizer.destroy();
			speechRecognizer = null;
		}
        toolbar.getMenu().getItem(0).setEnabled(true);

        if (!ViewSettings.isNetworkAvailable(this)) {
            Snackbar snackbar = Snackbar.make(searchView, StringRes.v_dnpiv_voice_search_offline_err_msg, Snackbar.LENGTH_SHORT);
            snackbar.show();
            return;
        }

        // The query in the search field is searched only if a partial result arrived and it left
        // non-empty text in the field. Otherwise the user is asked to speak, and the first menu
        // item is shown again.
        if (partialResultView == null || partialResultView.getText().toString().equals("") || !voiceResultReceived) {
            Snackbar snackbar = Snackbar.make(searchView, StringRes.v_dnpiv_voice_search_input_voice_msg, Snackbar.LENGTH_SHORT);
            snackbar.show();
            toolbar.getMenu().getItem(0).setVisible(true);
        }
        else {
            Snackbar snackbar = Snackbar.make(searchView, StringRes.v_dnpiv_voice_search_end_msg, Snackbar.LENGTH_SHORT);
            snackbar.show();
            startSearch(searchView.getQuery().toString());
        }
	}

	@Override
	public void onBeginningOfSpeech() {
	}

	@Override
	public void onBufferReceived(byte[] buffer) {
	}

	@Override
	protected void onDestroy() {
		// The recognizer is destroyed here as well as in stopVoiceSearch, so an active session
		// does not outlive the activity.
		if (speechRecognizer != null) {
			speechRecognizer.destroy();
			speechRecognizer = null;
		}
		if (resultAdapter != null) {
			resultAdapter.clear();
		}
		if (resultList != null) {
			resultList.setAdapter(null);
		}
		super.onDestroy();
	}

	@Override
	public void onEndOfSpeech() {
		// End of speech goes through stopVoiceSearch, which starts the search with the text
		// written by onPartialResults.
		stopVoiceSearch();
	}

	@Override
	public void onError(int error) {
		// stopVoiceSearch runs first and shows its own snackbar. The error-specific message below
		// is then shown after it. Error codes not listed here add no message.
		stopVoiceSearch();

		switch (error) {
			case SpeechRecognizer.ERROR_AUDIO:
			case SpeechRecognizer.ERROR_CLIENT:
			case SpeechRecognizer.ERROR_SERVER:
			case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
				Snackbar.make(searchView, StringRes.v_dnpiv_voice_search_get_result_err_msg, Snackbar.LENGTH_SHORT).show();
				break;
			case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
			case SpeechRecognizer.ERROR_NETWORK:
				Snackbar.make(searchView, StringRes.v_dnpiv_voice_search_network_err_msg, Snackbar.LENGTH_SHORT).show();
				break;
			case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
				Snackbar.make(searchView, StringRes.v_dnpiv_voice_search_no_permission_err_msg, Snackbar.LENGTH_SHORT).show();
				break;
			case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
				Snackbar.make(searchView, StringRes.v_dnpiv_voice_search_no_input_msg, Snackbar.LENGTH_SHORT).show();
				break;
			case SpeechRecognizer.ERROR_NO_MATCH:
				Snackbar.make(searchView, StringRes.v_dnpiv_voice_search_no_match_result_msg, Snackbar.LENGTH_SHORT).show();
				break;
			default:
				break;
		}
	}

	@Override
	public void onEvent(int eventType, Bundle params) {
	}

	@Override
	public void onPartialResults(Bundle partialResults) {
		ArrayList<String> data = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		if (data == null || data.isEmpty()) {
			return;
		}
		// Only the first hypothesis is used. An empty string leaves the field unchanged, but the
		// received flag is still set.
		String result = data.get(0);

		if (result.length() > 0) {
			partialResultView = (TextView)searchView.findViewById(ResourceIds.search_src_text);
			partialResultView.setText(result);
		}

        voiceResultReceived  = true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		startSearch(query);
		return true;
	}

	@Override
	public void onReadyForSpeech(Bundle params) {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode) {
			case 1:
				for (int i = 0; i < grantResults.length; i++) {
					if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					}
				}
				break;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// A restored instance is closed instead of rebuilt, so the screen is never recreated from
		// saved state.
		finish();
	}

	@Override
	public void onResults(Bundle results) {
	}

	@Override
	public void onRmsChanged(float rmsdB) {
	}

	/**
	 * Instance field initializers run during construction, before onCreate, so these listeners are
	 * already set when onCreate registers them.
	 */
	private final AdapterView.OnItemClickListener resultItemClickListener = new SearchResultClickListener(this);

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A touch on the root view hides the keyboard on press and reports a click on release.
		// Returning false lets the event keep propagating.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			hideKeyboard();
			break;
		case MotionEvent.ACTION_UP:
			v.performClick();
		}
		return false;
	}


	private final Runnable searchTask = new SearchTextRunnable(this);

	private final Runnable searchThreadTask = new LoadListRunnable(this);

	private final Toolbar.OnMenuItemClickListener menuItemClickListener = new VoiceSearchMenuItemListener(this);
}
