package jp.co.gartevex.ttt.luna;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import app.reader.ids.BackgroundResources;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;
import app.util.CommonUtils;
import jp.co.gartevex.ttt.core7.ns.DataStore;

public class LunaViewer extends Activity {
	BookView vc = null;
	private Toast prevToast;
	boolean zoom = false;
	long content_position;
	String uristr = null;
	Context context = null;
	View currentView;

	// Reserve last "change position and scale"
	private static boolean requestRedrawOnResume = false;
	private static float reservedX = 0f;
	private static float reservedY = 0f;
	private static float reservedScale = 1f;

	private float screenBrightness;
	boolean noSync;
	public TTTSyncImplement sync;
	public boolean syncSts;
	SyncMessageTimer syncMessageTimer;

	TTTMarkContainer markerContainer;

	Rect[] selectionArea;

	boolean reSelect;
	TTTMarker selectMarker;
	int selMarkerStat;
	boolean menuRepeat;
	int clearMarkerIndex;
	int currentSelectedMarkerIndex;
	boolean requestSplash;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);


		// Item ids match the cases in onMenuItemSelected. Groups 1 (back), 2 (forward) and 3
		// (sync) are enabled or disabled per state in onPrepareOptionsMenu.
		if (DataStore.comicmode) {
			MenuItem menuItem;
			menuItem = menu.add(0, 1, 0, StringRes.vj_optionmenu_table_of_contents_list_comic);
			menuItem.setIcon(BackgroundResources.v_option_toc_enabled);

			menuItem = menu.add(0, 2, 1, StringRes.vj_optionmenu_goto_table_of_contents_page);
			menuItem.setIcon(BackgroundResources.v_c_option_toc_page_enabled);

			if (!noSync){
				menuItem = menu.add(3, 4, 2, StringRes.vj_optionmenu_sync);
				menuItem.setIcon(BackgroundResources.v_option_sync_enabled);
			}

			menuItem = menu.add(1, 5, 3, StringRes.vj_optionmenu_goback_history);
			menuItem.setIcon(BackgroundResources.v_option_back_enabled);

			menuItem = menu.add(0, 7, 4, StringRes.vj_menu_bookmark);
			menuItem.setIcon(BackgroundResources.v_c_option_bookmark_enabled);
		} else {
			MenuItem menuItem;
			menuItem = menu.add(0, 1, 0, StringRes.vj_optionmenu_table_of_contents_list_text);
			menuItem.setIcon(BackgroundResources.v_option_toc_enabled);
			menuItem = menu.add(0, 3, 1, StringRes.vj_optionmenu_search);
			menuItem.setIcon(BackgroundResources.v_option_serch_enabled);


			if (!noSync){
				menuItem = menu.add(3, 4, 2, StringRes.vj_optionmenu_sync);
				menuItem.setIcon(BackgroundResources.v_option_sync_enabled);
			}

			menuItem = menu.add(1, 5, 3, StringRes.vj_optionmenu_goback_history);
			menuItem.setIcon(BackgroundResources.v_option_back_enabled);
			menuItem = menu.add(2, 6, 4, StringRes.vj_optionmenu_forward_history);
			menuItem.setIcon(BackgroundResources.v_t_option_forward_enabled);
		}
		MenuItem menuItem;
		menuItem = menu.add(0, 8, 5, StringRes.vj_optionmenu_information);
		menuItem.setIcon(BackgroundResources.v_option_info_enabled);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In comic mode SEARCH is consumed and does nothing. In text mode it opens search with
		// request code 3, the same code the menu and quick actions use.
		if (keyCode ==  KeyEvent.KEYCODE_SEARCH) {
			if (DataStore.comicmode) {
				return true;
			} else {
				Intent intent = new Intent();
				intent.setClassName(context, "jp.co.gartevex.ttt.luna.search");
				InstanceBridge.firstCall_SearchActivity = true;
				startActivityForResult(intent, 3);
				// The dummy layer is made visible while the search screen is up.
				View dummyLayer = findViewById(ResourceIds.linearLayoutDammy);
				dummyLayer.setVisibility(View.VISIBLE);
			}
			return true;
		}
		
		if (DataStore.isThreadStart()) {
			return true;
		}
		// While DataStore.isThreadStart() is true, every key except SEARCH is swallowed here,
		// including BACK and MENU.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exitViewer2();
			return super.onKeyDown(keyCode, event);
		}
		// The first MENU press clears menuRepeat so that onKeyUp opens the main menu. A held key
		// sets it, so release then skips showMainMenu.
		if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {
			menuRepeat = false;
			return super.onKeyDown(keyCode, event);
		}
		if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() != 0) {
			menuRepeat = true;
			// A held menu key opens the search screen
			Intent intent = new Intent();
			intent.setClassName(context, "jp.co.gartevex.ttt.luna.search");
			InstanceBridge.firstCall_SearchActivity = true;
			startActivityForResult(intent, 3);
			View dummyLayer = findViewById(ResourceIds.linearLayoutDammy);
			dummyLayer.setVisibility(View.VISIBLE);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU && menuRepeat == false) {
			showMainMenu(true);
			return true;
		}
		return  super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		super.onMenuItemSelected(featureId, item);
		
		switch (item.getItemId()){ 

		case 1:
			Intent intent = new Intent();
			intent.setClass(this, TTTTabList.class);
			intent.putExtra(getString(StringRes.vj_tablist_select_id), 0);
			startActivityForResult(intent, 9);
			break;
		case 7:
			int[] bookmarks = getCurrentPageBookmarks();
			// No bookmark on the page adds one. More than one asks before removing them all.
			// Exactly one is removed without asking.
			if(bookmarks.length == 0) {
				callbackAddBookmark();
			} else if (bookmarks.length > 1) {
				AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(StringRes.vj_sync_dialog_remove_all_bookmarls_confirma_title)
				.setMessage(StringRes.vj_sync_dialog_remove_all_bookmarls_confirma_message)
				.setPositiveButton(StringRes.vj_sync_dialog_remove_all_bookmarls_confirma_ok, new BookmarkRemoveAllListener(this))
				.setNegativeButton(StringRes.vj_sync_dialog_remove_all_bookmarls_confirma_cancel, new NoopClickListener(this))
				.setOnCancelListener(new CancelNoopListener(this))
				.create();

				dialog.show();
			} else {
				for(int i = bookmarks.length-1; i >= 0; --i) {
					removeBookmark(bookmarks[i]);
				}
				callbackRemoveBookmark();
			}
			break;

		case 2:
			int contentsPageOffset = DataStore.getContentsPageOffset();
			// A negative offset means the book has no contents page.
			if (contentsPageOffset >= 0) {
				setPagesByAbsOffset(contentsPageOffset);
			} else {
				// Any earlier toast is cancelled first so messages do not queue up behind each
				// other.
				if (prevToast != null) {
					prevToast.cancel();
					prevToast = null;
				}
				String strTmp = getString(StringRes.vj_error_no_contentspage);
				prevToast = Toast.makeText(this, strTmp, Toast.LENGTH_SHORT);
				prevToast.show();
			}
			break;
		case 5:
			moveBackPage();
			break;
		case 6:
			forwardBackPage();
			break;
		case 8:
			showInfo();
			break;
		case 4:{
			((TextView)syncMessageTimer.getTargetLayout().findViewById(ResourceIds.vj_tv_sync_bar_message)).setText(StringRes.vj_sync_bar_message_processing);
			findViewById(ResourceIds.vj_iv_main_view_cansel).setEnabled(true);  
			syncMessageTimer.setEnableStart(true);
			syncMessageTimer.startShowTimer(); // 同期メッセージを表示する   

			// setBookRead runs before executeSync starts.
			setBookRead();
			sync.executeSync();
			break;
		}
		case 3: {
			Intent intent_search = new Intent();
			intent_search.setClassName(context, "jp.co.gartevex.ttt.luna.search");
			InstanceBridge.firstCall_SearchActivity = true;
			startActivityForResult(intent_search, 3);
			View dummyLayer = findViewById(ResourceIds.linearLayoutDammy);
			dummyLayer.setVisibility(View.VISIBLE);
			break;
		}			
		default:
			break;
		}
		return true;

		
	}
	
	@Override
	public void onPause() {
		// setBookRead is called only once a book is loaded and initiated.
		if(DataStore.dotbook != null && DataStore.isInitiatedDotBook()) {
			setBookRead();
		}

		// Release resources
		releaseWakeLock();

		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		if(DataStore.comicmode) {
			if(DataStore.enableBackPages()) {
				menu.setGroupEnabled(1, true);
			} else {
				menu.setGroupEnabled(1, false);
			}
		} else {
			if(DataStore.enableBackPages()) {
				menu.setGroupEnabled(1, true);
			} else {
				menu.setGroupEnabled(1, false);
			}
			if(DataStore.enableForwardPages()) {
				menu.setGroupEnabled(2, true);
			} else {
				menu.setGroupEnabled(2, false);
			}
		}

		if (!noSync){
			if (syncSts){
				menu.setGroupEnabled(3, true);
			} else {
				menu.setGroupEnabled(3, false);
			}
		}
		return true;
	}
	
	protected void onQAAddComment() {
		// A negative currentSelectedMarkerIndex means the selection is not on an existing marker.
		if(0 <= currentSelectedMarkerIndex) {
			TTTMarker tmpMarker = markerContainer.get(currentSelectedMarkerIndex);

			int from = DataStore.currentMetaLayer.getSelectionStartOffset();
			int to = DataStore.currentMetaLayer.getSelectionEndOffset();
			String selectedText;
			// selMarkerStat 7 uses the current selection as is. Otherwise bits 1|2 take the end
			// from the marker and bits 2|4 take the start. For example, stat 2 takes both ends
			// from the marker, 1 only the end and 4 only the start.
			if (selMarkerStat == 7) {
				selectedText = DataStore.currentMetaLayer.getSelectedString();
			} else {
				if ((selMarkerStat & 3) != 0) {
					to = tmpMarker.markEndOffset;
				}
				if ((selMarkerStat & 6) != 0) {
					from = tmpMarker.markStartOffset;
				}
				selectedText = DataStore.dotbook.getSelectedText(from, to);
			}
			showCommentInput(
					from,
					to,
					selectedText,
					tmpMarker.getCommentString());
		} else {
			showCommentInput(
					DataStore.currentMetaLayer.getSelectionStartOffset(),
					DataStore.currentMetaLayer.getSelectionEndOffset(),
					DataStore.currentMetaLayer.getSelectedString(),
					null);
		}
	}

	protected void onQAAddMarker(){
		Environment.getExternalStorageDirectory(); 
		if(0 <= currentSelectedMarkerIndex) {
			TTTMarker tmpMarker = markerContainer.get(currentSelectedMarkerIndex);
			int from = DataStore.currentMetaLayer.getSelectionStartOffset();
			int to = DataStore.currentMetaLayer.getSelectionEndOffset();
			String selectedText;
			if (selMarkerStat == 7) {
				selectedText = DataStore.currentMetaLayer.getSelectedString();
			} else {
				if ((selMarkerStat & 3) != 0) {
					to = tmpMarker.markEndOffset;
				}
				if ((selMarkerStat & 6) != 0) {
					from = tmpMarker.markStartOffset;
				}
				selectedText = DataStore.dotbook.getSelectedText(from, to);
			}
			// An empty comment is passed on as null, not as an empty string.
			if (tmpMarker.getCommentString().length() != 0) {
				updateMarker(
						from,
						to,
						selectedText,
						tmpMarker.getCommentString());
			} else {
				updateMarker(
						from,
						to,
						selectedText,
						null);
			}
			selectionArea = null;
			((BookView)currentView).removeSelectionAreaFromOverlayLaer();
			reSelect = false;
			selectMarker = null;
			selMarkerStat = 0;
			setupOverlayLayer((BookView)currentView, true);
			// The index is reset to -1 so the next action starts with no marker selected.
			currentSelectedMarkerIndex = -1;
			currentView.invalidate();
		} else {
			addMarker(
					DataStore.currentMetaLayer.getSelectionStartOffset(),
					DataStore.currentMetaLayer.getSelectionEndOffset(),
					DataStore.currentMetaLayer.getSelectedString(),
					null);
			setupOverlayLayer((BookView)currentView, true);
			currentSelectedMarkerIndex = -1;
		}
	}

	protected void onQAClear(){
		if(0 <= currentSelectedMarkerIndex) {
			TTTMarker tmpMarker = markerContainer.get(currentSelectedMarkerIndex);
			// The index is stored in a field because the dialog listeners receive only this
			// activity.
			clearMarkerIndex = currentSelectedMarkerIndex;
			int from = DataStore.currentMetaLayer.getSelectionStartOffset();
			int to = DataStore.currentMetaLayer.getSelectionEndOffset();
			if (selMarkerStat != 7) {
				if ((selMarkerStat & 3) != 0) {
					to = tmpMarker.markEndOffset;
				}
				if ((selMarkerStat & 6) != 0) {
					from = tmpMarker.markStartOffset;
				}
			}
			// If the computed range differs from the marker's exact range, the selection is
			// dropped and nothing is deleted. Only an exact match asks to clear the marker.
			if (from != tmpMarker.getMarkerStartOffset() || to != tmpMarker.getMarkerEndOffset()) {
				selectionArea = null;
				((BookView)currentView).removeSelectionAreaFromOverlayLaer();
				reSelect = false;
				selectMarker = null;
				selMarkerStat = 0;
				currentView.invalidate();
			} else {
				AlertDialog dialog = new AlertDialog.Builder(this)
				.setMessage(StringRes.vj_viewer_quick_clear_dialog_message)
				.setPositiveButton(StringRes.vj_viewer_quick_clear_dialog_yes, new QuickClearYesListener(this))
				.setNegativeButton(StringRes.vj_viewer_quick_clear_dialog_no,  new QuickClearNoListener(this))
				.setCancelable(true)
				.create();

				dialog.show();
			}
		} else {
			selectionArea = null;
			((BookView)currentView).removeSelectionAreaFromOverlayLaer();
			currentView.invalidate();
		}
	}

	protected void onQASearchText(){
		String keyword = DataStore.currentMetaLayer.getSelectedString();
		if (0 <= currentSelectedMarkerIndex) {
			TTTMarker tmpMarker = markerContainer.get(currentSelectedMarkerIndex);
			int from = DataStore.currentMetaLayer.getSelectionStartOffset();
			int to = DataStore.currentMetaLayer.getSelectionEndOffset();
			// Here only bit 1 (end) and bit 4 (start) move the range. The text is re-read from the
			// book unless the stat is 7.
			if ((selMarkerStat & 1) == 1) {
				to = tmpMarker.markEndOffset;
			}
			if ((selMarkerStat & 4) == 4) {
				from = tmpMarker.markStartOffset;
			}
			if (selMarkerStat != 7) {
				keyword = DataStore.dotbook.getSelectedText(from, to);
			}
		}

		// With no text, this returns early and currentSelectedMarkerIndex is left unchanged.
		if (keyword == null) {
			return;
		}

		Intent intent = new Intent();
		intent.putExtra(getString(StringRes.vj_intent_dataname_search_initial_text), keyword);
		intent.setClassName(context, "jp.co.gartevex.ttt.luna.search");
		InstanceBridge.firstCall_SearchActivity = true;
		startActivityForResult(intent, 3);
		View dummyLayer = findViewById(ResourceIds.linearLayoutDammy);
		dummyLayer.setVisibility(View.VISIBLE);
		currentSelectedMarkerIndex = -1;
	}

	protected void onQAWebDictionary(){
		String keyword = DataStore.currentMetaLayer.getSelectedString();
		if (0 <= currentSelectedMarkerIndex) {
			TTTMarker tmpMarker = markerContainer.get(currentSelectedMarkerIndex);
			int from = DataStore.currentMetaLayer.getSelectionStartOffset();
			int to = DataStore.currentMetaLayer.getSelectionEndOffset();
			if ((selMarkerStat & 1) == 1) {
				to = tmpMarker.markEndOffset;
			}
			if ((selMarkerStat & 4) == 4) {
				from = tmpMarker.markStartOffset;
			}
			if (selMarkerStat != 7) {
				keyword = DataStore.dotbook.getSelectedText(from, to);
			}
		}

		if (keyword == null) {
			return;
		}

		// The keyword is URI-encoded so spaces and non-ASCII text stay inside the single query
		// parameter.
		String dicurl = CommonUtils.concat3("http://dic.search.yahoo.co.jp/search?ei=UTF-8&p=", Uri.encode(keyword) ,"&fr=dic&stype=prefix");
		Uri uri=Uri.parse(new String(dicurl));
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(i);
		currentSelectedMarkerIndex = -1;
	}

	protected void onQAWebSearch(){
		String keyword;
		Intent i = new Intent(Intent.ACTION_WEB_SEARCH);
		keyword = DataStore.currentMetaLayer.getSelectedString();
		if (0 <= currentSelectedMarkerIndex) {
			TTTMarker tmpMarker = markerContainer.get(currentSelectedMarkerIndex);
			int from = DataStore.currentMetaLayer.getSelectionStartOffset();
			int to = DataStore.currentMetaLayer.getSelectionEndOffset();
			if ((selMarkerStat & 1) == 1) {
				to = tmpMarker.markEndOffset;
			}
			if ((selMarkerStat & 4) == 4) {
				from = tmpMarker.markStartOffset;
			}
			if (selMarkerStat != 7) {
				keyword = DataStore.dotbook.getSelectedText(from, to);
			}
		}

		if (keyword == null) {
			return;
		}
		// "query" is the key ACTION_WEB_SEARCH reads the search terms from.
		i.putExtra("query", keyword);
		startActivity(i);
		currentSelectedMarkerIndex = -1;
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// "curpos" must match the key written in onSaveInstanceState.
		content_position = savedInstanceState.getLong("curpos");
		requestSplash = false;
	}

	@Override
	public void onResume() {
		// These fields are static, so a reserved position and scale survive the activity being
		// recreated. The flag is cleared so they are applied only once.
		if (requestRedrawOnResume) {
			// A reserved scale of 0 means move only and keep the current scale.
			if (reservedScale == 0f) {
				vc.changePosWithReDraw(reservedX, reservedY);
			} else {
				vc.changeScaleAndPosWithReDraw(reservedX, reservedY, reservedScale);
			}

			zoom = true;
			requestRedrawOnResume = false;
		}
		// The lock is released before it is acquired, so a resume always starts from no held lock.
		releaseWakeLock();
		acquireWakeLock();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 0 is saved when no book is loaded.
		outState.putLong("curpos", DataStore.dotbook != null?DataStore.getCurrentOffset():0);
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		// Release resources
		releaseWakeLock();

		// Save current direction
		if (vc != null && uristr != null) {
			// The key is built from the last two path segments. For example ".../shelf/book1"
			// gives "shelf_book1.kumi_direction", stored as 1 when the next page runs left to
			// right and 0 otherwise. uristr needs at least one '/' or indexing fails.
			String[] pathpart = uristr.split("/");
			DataStore.setKumiDirection(CommonUtils.appendTwoAndBuild(new StringBuilder().append(pathpart[pathpart.length-2]).append("_"), pathpart[pathpart.length-1], ".kumi_direction"),
					DataStore.isNextL2R() ? 1 : 0);
		}

		// The brightness kept in screenBrightness is applied again when the viewer stops.
		setScreenBrightnessSetting(screenBrightness);

		super.onStop();
	}

	public void onSyncCanselClicked(View v){
		findViewById(ResourceIds.vj_iv_main_view_cansel).setEnabled(false);
		sync.canselSync();
	}
}
