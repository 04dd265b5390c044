/*
 * Runs full-text search over the engine that ViewerState holds, either from typed text or from
 * speech. searchText counts the matches, fills results with TextRange objects, and showResults
 * then attaches an adapter over them. The SpeechRecognizer is created on demand in
 * startVoiceSearch and released in stopVoiceSearch or onDestroy. Partial recognition results are
 * fed straight into the SearchView. Back and Up both finish with start and end of -1 and the
 * current query. The word, content size and orientation arrive as Intent extras set by the caller.
 */
package jp.co.dalvozo.mcbook;

import android.Manifest;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SearchView.SearchAutoComplete;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import app.common.DeviceInfo;
import app.reader.ids.LayoutRes;
import app.reader.ids.MenuIds;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;
import app.reader.ids.StyleIds;

public class SearchTextActivity extends BaseActivity implements RecognitionListener{
	/**
	 * Taken from ViewerState in onCreate. When it is null, searchText and showResults return
	 * without doing anything.
	 */
	private MeClEngine textSearcher = null;
	/**
	 * Defaults to 1 when the CONTENT_SIZE extra is missing. It is passed to SearchResultAdapter.
	 */
	int contentSize = 0;
	String searchWord = "";
	
	SearchView searchView = null;
	
	/**
	 * Shared with SearchResultAdapter. searchText clears it and refills it before showResults
	 * wraps it.
	 */
	final List results = new ArrayList();
	
	private ListView resultsList;

	SpeechRecognizer speechRecognizer;

	// 音声検索入力中判定フラグ
	private boolean hasPartialResults = false;

	MenuItem voiceSearchItem;
	
	static int pageLimit = 100;
	
	/**
	 * Hands the selected range and the query back to the calling activity. The name searchWard
	 * matches the SEARCH_WARD key that onCreate reads.
	 */
	final void finishWithResult(int start, int end, String searchWard)
	{
		Intent intent = new Intent();
		intent.putExtra("RESULT_SELECT_START", start);
		intent.putExtra("RESULT_SELECT_END", end);
		intent.putExtra("RESULT_SELECT_SEARCH_WORD", searchWard);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Has a side effect: when RECORD_AUDIO has not been granted, it starts the permission request
	 * and returns false. The caller must try again once the user has answered. Below API 23 the
	 * runtime check is skipped.
	 */
	final boolean isVoiceSearchReady() {
		// 音声検索機能の判別
		if (!SpeechRecognizer.isRecognitionAvailable(getApplicationContext())) {
			return false;
		}

		// 音声検索パーミッションの判別
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(SearchTextActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(SearchTextActivity.this, new String[]{ Manifest.permission.RECORD_AUDIO }, 1);
				return false;
			}
		}

		return true;
	}
	
	final void showResults() {
		
		// A local copy keeps the null check and the adapter building on the same instance.
		MeClEngine searcher = textSearcher;
		if(searcher == null)
			return;
		
		SearchResultAdapter adapter = new SearchResultAdapter(this, searcher, contentSize, this.searchWord, results);

		resultsList.setAdapter(adapter);
		
		// The keyboard is hidden only when there is something to show. An empty result leaves it
		// open so the user can type again.
		if (this.results.size() > 0 && this.searchView != null) {
			InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow( searchView.getWindowToken(), 0 );
		}
		
	}
	
	final void searchText() {
		
		// The adapter is detached before results is cleared, so the list never shows the emptied
		// data. searchText does not reattach an adapter; showResults does that.
		this.resultsList.setAdapter(null);
		this.results.clear();

		MeClEngine searcher = textSearcher;
		if(searcher == null)
			return;
		
		String searchWord = this.searchWord;
		if(searchWord == null || searchWord.length() == 0)
			return;

		// first pass only counts the matches
		int count = searcher.searchFullText(searchWord, null, null, true);
		// Zero or a negative count shows a "not found" dialog and leaves results empty.
		if (count <= 0) {
			AlertDialog.Builder ad = new AlertDialog.Builder(this);
			ad.setMessage(getString(StringRes.mor_search_text_message_not_found));
			ad.setPositiveButton(StringRes.mor_ok, null);
			ad.show();
			return;
		}
		int[] offsets = new int[count];
		int[] offset2s = new int[count];
		searcher.searchFullText(searchWord, offsets, offset2s, true);

		for(int i=0; i<count; i++) {
			results.add(new TextRange(SearchTextActivity.this, offsets[i], offset2s[i]));
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(LayoutRes.mor_search_text);

		speechRecognizer = null;

		// アクションバーの設定
		ActionBar actionBar = this.getActionBarCompat();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setIcon(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		}

		Window w = getWindow();
		// Clears any fullscreen flag the window may have inherited, so the status bar shows while
		// the user types.
		w.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		resultsList = (ListView)this.findViewById(ResourceIds.mor_search_text_results_list);
		resultsList.setOnItemClickListener( new SearchResultClickListener(this) );

		Intent intent = getIntent();
		this.contentSize = intent.getIntExtra("CONTENT_SIZE", 1);
		
		// May be null. searchText then returns early, and setQuery in onCreateOptionsMenu receives
		// null.
		this.searchWord = intent.getStringExtra("SEARCH_WARD");
		
		// Keeps the caller's orientation lock, falling back to the current setting when the extra
		// is absent.
		setRequestedOrientation( intent.getIntExtra( "REQUESTED_ORIENTATION", getRequestedOrientation() ) );

		ViewerState state = ViewerState.getInstance();
		
		this.textSearcher = state.getViewerInfo();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate( MenuIds.mor_action_menu_search_text, menu );

        MenuItem searchItem = menu.findItem( ResourceIds.mor_options_menu_search_view );

        // The SearchView is built in code with the app's style rather than inflated from the menu.
        // The next lines attach it as the action view through both the compat helper and the item
        // itself.
        searchView = new SearchView(this, null, StyleIds.searchViewStyle);
		MenuItemCompat.setActionView(searchItem, searchView);
		
        searchItem.setActionView( searchView );

		// SearchViewのSearchAutoCompleteのテキストカラーを白にする
		View autoView = searchView.findViewById( ResourceIds.search_src_text );
		if( autoView instanceof SearchAutoComplete ) {
			((SearchAutoComplete)autoView).setHintTextColor(0xffffffff);
		}

		// Iconified by default, but it is expanded by force just below, so the field opens as soon
		// as the screen appears.
		searchView.setIconifiedByDefault(true);

		// SearchViewを強制的に展開する
		MenuItemCompat.expandActionView(searchItem);

		// マイクボタンの挙動
		voiceSearchItem = menu.findItem(ResourceIds.mor_options_menu_voice_search);
		voiceSearchItem.setVisible(true);
		voiceSearchItem.setOnMenuItemClickListener(new MenuClickListener(this));
		
	    SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
	    SearchableInfo info = searchManager.getSearchableInfo(getComponentName());
	    searchView.setSearchableInfo(info);
	    searchView.setOnQueryTextListener(new SearchQueryListener(this));
	    
	    DisplayMetrics metrics = getResources().getDisplayMetrics();
	    // Uses the longer screen side so the field is not capped after a rotation. For 1080×2340
	    // the limit is 2340 pixels.
	    int maxW = Math.max(metrics.widthPixels, metrics.heightPixels);
    	searchView.setMaxWidth(maxW);
    	
		MenuItemCompat.setOnActionExpandListener(searchItem, new SearchCollapseListener(this));
		
		// Passing true submits the incoming word through the query listener, so a search runs at
		// once for a word that is not empty.
		searchView.setQuery(this.searchWord, true);
	    
	    return true;
	}

	public void startVoiceSearch() {
		// disable the voice search button while starting
		voiceSearchItem.setEnabled(false);
		hasPartialResults = false;

		// An existing recognizer, or a failed readiness check, skips all setup. The readiness
		// check may itself open the permission dialog.
		if (speechRecognizer == null && this.isVoiceSearchReady()) {
			Snackbar.make(findViewById(ResourceIds.mor_search_text_layout), StringRes.mor_voice_search_recording_msg, Snackbar.LENGTH_INDEFINITE).show();

			speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
			speechRecognizer.setRecognitionListener(this);

			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
			// Partial results let onPartialResults put the query in place while the user is still
			// speaking.
			intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);

			// When DeviceInfo.isOffline returns false, the new recognizer is stopped through
			// stopVoiceSearch before it listens.
			if (!DeviceInfo.isOffline(SearchTextActivity.this)) {
				stopVoiceSearch();
				return;
			}
			speechRecognizer.startListening(intent);
		}

		voiceSearchItem.setEnabled(true);
	}
	
	public void stopVoiceSearch() {
		// stop voice search right here
		if (speechRecognizer != null) {
			// Readiness is checked again here. When it fails, the recognizer is kept, and
			// startVoiceSearch then skips setup while it is not null.
			if (this.isVoiceSearchReady()) {
				speechRecognizer.stopListening();
				speechRecognizer.cancel();
				speechRecognizer.destroy();
				speechRecognizer = null;
			}
		}

		// Voice search START icon
		voiceSearchItem.setEnabled(true);

		if (!DeviceInfo.isOffline(SearchTextActivity.this)) {
			Snackbar.make(findViewById(ResourceIds.mor_search_text_layout), StringRes.mor_voice_search_offline_err_msg, Snackbar.LENGTH_SHORT).show();
		} else {
			// A non-empty query together with at least one partial result shows the "done"
			// message. Anything else shows the prompt to speak and keeps the voice button visible.
			if (!this.searchView.getQuery().toString().equals("") && hasPartialResults) {
				Snackbar.make(findViewById(ResourceIds.mor_search_text_layout), StringRes.mor_voice_search_end_msg, Snackbar.LENGTH_SHORT).show();
			} else {
				Snackbar.make(findViewById(ResourceIds.mor_search_text_layout), StringRes.mor_voice_search_input_voice_msg, Snackbar.LENGTH_SHORT).show();
				voiceSearchItem.setVisible(true);
			}
		}
	}

	@Override
	public void onBeginningOfSpeech() {}

	@Override
	public void onBufferReceived(byte[] buffer) {}

	@Override
	public void onEndOfSpeech() {
		// let user press voice search START button again
		stopVoiceSearch();
	}

	@Override
	public void onError(int error) {
		// let user press voice search START button again
		stopVoiceSearch();

		switch (error) {
			case SpeechRecognizer.ERROR_NETWORK:
			case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
				Snackbar.make(findViewById(ResourceIds.mor_search_text_layout), StringRes.mor_voice_search_network_err_msg, Snackbar.LENGTH_SHORT).show();
				break;

			case SpeechRecognizer.ERROR_AUDIO:
			case SpeechRecognizer.ERROR_CLIENT:
			case SpeechRecognizer.ERROR_SERVER:
			case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
				Snackbar.make(findViewById(ResourceIds.mor_search_text_layout), StringRes.mor_voice_search_get_result_err_msg, Snackbar.LENGTH_SHORT).show();
				break;

			case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
				Snackbar.make(findViewById(ResourceIds.mor_search_text_layout), StringRes.mor_voice_search_no_input_msg, Snackbar.LENGTH_SHORT).show();
				break;

			case SpeechRecognizer.ERROR_NO_MATCH:
				Snackbar.make(findViewById(ResourceIds.mor_search_text_layout), StringRes.mor_voice_search_no_match_result_msg, Snackbar.LENGTH_SHORT).show();
				break;

			case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
				Snackbar.make(findViewById(ResourceIds.mor_search_text_layout), StringRes.mor_voice_search_no_permission_err_msg, Snackbar.LENGTH_SHORT).show();
				break;

			default:
				break;
		}
	}

	@Override
	public void onEvent(int eventType, Bundle params) {}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
	    // Keys handled here return true so the superclass never sees them. KEYCODE_SEARCH is
	    // swallowed with no action.
	    boolean result = true;
	    
	    switch(keyCode)
	    {
	        case KeyEvent.KEYCODE_BACK:
	        	
	        	// The live query is saved so the caller gets what the user typed, even though no
	        	// match was chosen.
	        	if(this.searchView != null)
	        		this.searchWord = this.searchView.getQuery().toString();
	            
	            finishWithResult(-1, -1, this.searchWord);
	        	break;
	        case KeyEvent.KEYCODE_SEARCH:
	        	break;
	        default:
	            result = super.onKeyDown(keyCode, event);
	            break;
	    }
	    
	    return result;
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
        switch (item.getItemId()) {
        	case android.R.id.home:
            {
            	// Up mirrors Back: it returns -1, -1 and the current query.
            	if(this.searchView != null)
            		this.searchWord = this.searchView.getQuery().toString();
                
                finishWithResult(-1, -1, this.searchWord);
                return true;
            }
        }
        
        return super.onOptionsItemSelected(item);
    }

	@Override
	public void onPartialResults(Bundle partialResults) {
		ArrayList<String> matchList = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		if (matchList == null || matchList.isEmpty()) {
			return;
		}

		// 入力テキストを取得して検索文字列を設定する
		String voiceSearchWord = matchList.get(0);
		if ( voiceSearchWord.length() > 0 ) {
			searchView.setQuery( voiceSearchWord, true );
		}

		// Set even when the hypothesis was empty, as long as the list had an entry.
		hasPartialResults = true;
	}

	@Override
	public void onReadyForSpeech(Bundle params) {}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onResults(Bundle results) {}

	@Override
	public void onRmsChanged(float rmsdB) {}
	
	@Override
	public void onResume() {
		super.onResume();
		
		ViewerUtils.checkReady(getString(StringRes.mor_fa_screen_of_search));
				
	}

	@Override
	public void onDestroy() {
		// Releases a recognizer still alive, for example when stopVoiceSearch kept it because the
		// readiness check failed.
		if (speechRecognizer != null) {
			speechRecognizer.destroy();
			speechRecognizer = null;
		}
		super.onDestroy();
	}

}
