package jp.co.gartevex.ttt.luna;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import app.reader.ids.BackgroundResources;
import app.reader.ids.StringRes;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Locale;
import jp.co.gartevex.ttt.core7.metalayer.TTTBaseMetaItem;
import jp.co.gartevex.ttt.core7.ns.ContentXMLParser;
import jp.co.gartevex.ttt.core7.ns.DataStore;
import jp.co.gartevex.ttt.luna.quickaction.widget.TTTQuickActionViewWrapper;
import popup.quickaction.ActionItem;

public class LunaViewer extends Activity {

	private View v;

	private int fileID = -1;
	float curRatio = 1;

	BookView vc = null;
	ProgressDialog progressDialog;
	boolean showdialog = false;
	private Uri inputUri = null;
	private String contentInfoXml = null;
	Context context = null;
	ViewFlipper vf;
	View currentView;
	private ContentXMLParser contentXMLPerser;
	String contentTitle;
	String contentAuthor;
	String contentPublisher;
	private String indicatorString;

	boolean noSync;
	public boolean syncSts;
	TTTBookmarkContainer bookmarkContainer;
	TTTMarkContainer markerContainer;

	int currentSelectedMarkerIndex;
	TTTQuickActionViewWrapper quickActionBar;

	private void prepareQuickAction() {
		quickActionBar = new TTTQuickActionViewWrapper(this, false);

		ActionItem nextItem = new ActionItem();
		nextItem.setIcon(getResources().getDrawable(
				BackgroundResources.v_t_quick_action_select_web_search));
		nextItem.setTitle(getText(StringRes.vj_viewer_quick_web_search)
				.toString());
		nextItem.setListener(new QAWebSearchClickListener(this));

		ActionItem webDictionayItem = new ActionItem();
		webDictionayItem.setIcon(getResources().getDrawable(
				BackgroundResources.v_t_quick_action_select_web_dictionary));
		webDictionayItem.setTitle(getText(
				StringRes.vj_viewer_quick_web_search_dictionary).toString());
		webDictionayItem
				.setListener(new QuickActionWebDictionaryListener(this));

		ActionItem nextItem2 = new ActionItem();
		nextItem2.setIcon(getResources().getDrawable(
				BackgroundResources.v_t_quick_action_select_text_search));
		nextItem2.setTitle(getText(StringRes.vj_viewer_quick_text_search)
				.toString());
		nextItem2.setListener(new QuickActionSearchListener(this));

		ActionItem nextItem3 = new ActionItem();
		nextItem3.setIcon(getResources().getDrawable(
				BackgroundResources.v_t_quick_action_select_mark));
		nextItem3.setTitle(getText(StringRes.vj_viewer_quick_marker)
				.toString());
		nextItem3.setListener(new QuickActionAddMarkerListener(this));

		ActionItem nextItem4 = new ActionItem();
		nextItem4.setIcon(getResources().getDrawable(
				BackgroundResources.v_t_quick_action_select_comment));
		nextItem4.setTitle(getText(StringRes.vj_viewer_quick_comment)
				.toString());
		nextItem4.setListener(new QAAddCommentListener(this));

		ActionItem nextItem5 = new ActionItem();
		nextItem5.setIcon(getResources().getDrawable(
				BackgroundResources.v_t_quick_action_select_clear));
		nextItem5.setTitle(getText(StringRes.vj_viewer_quick_clear).toString());
		nextItem5.setListener(new QAClearClickListener(this));

		// Actions appear in the order they are added.
		quickActionBar.addQuickAction(nextItem);
		quickActionBar.addQuickAction(webDictionayItem);
		quickActionBar.addQuickAction(nextItem2);
		quickActionBar.addQuickAction(nextItem3);
		quickActionBar.addQuickAction(nextItem4);
		quickActionBar.addQuickAction(nextItem5);
		quickActionBar
				.setOnDismissListener(new MarkerSelectionDismissListener(this));
	}

	private int raw2file(Context context, int id, String out_name)
			throws IOException {
		// A negative id means there is no bundled resource, and 0 is returned.
		if (id < 0)
			return 0;
		// DataStore paths are set before the copy, so they name the target even if the copy fails.
		DataStore.currentFilename = context.getFilesDir().getAbsolutePath()
				+ "/" + out_name;
		DataStore.baseFilename = out_name;
		Resources r = context.getResources();
		InputStream ins = r.openRawResource(id);
		return in2file(context, ins, out_name);
	}

	private boolean removeCurrentPageBookmark(Context context) {
		int[] currentPageBookmarks = getCurrentPageBookmarks();
		// The flag is set even when the page has no bookmarks.
		doRemoveAllBookmarksOnCurrentPage = true;
		if (currentPageBookmarks.length <= 0)
			return false;
		// With several bookmarks, removal is left to the confirm dialog's listeners. A true result
		// means the request was handled, not that anything was removed yet.
		if (currentPageBookmarks.length > 1) {
			AlertDialog d = new AlertDialog.Builder(context)
					.setTitle(StringRes.vj_sync_dialog_remove_all_bookmarls_confirma_title)
					.setMessage(
							StringRes.vj_sync_dialog_remove_all_bookmarls_confirma_message)
					.setPositiveButton(
							StringRes.vj_sync_dialog_remove_all_bookmarls_confirma_ok,
							new RemoveAllBookmarksListener(this))
					.setNegativeButton(
							StringRes.vj_sync_dialog_remove_all_bookmarls_confirma_cancel,
							new BookmarkRemoveClickListener(this))
					.setOnCancelListener(new BookmarkRemoveCancelListener(this))
					.create();
			d.show();
		} else {
			for (int i = currentPageBookmarks.length - 1; i >= 0; i--) {
				removeBookmark(currentPageBookmarks[i]);
			}
		}

		return true;
	}

	/**
	 * The id is ignored. This dismisses the single progress dialog, which must not be null here.
	 */
	final void removeDialog_v2(int id) {
		progressDialog.dismiss();
		progressDialog = null;
	}

	private boolean searchNextString(String str) {
		// Text search is unavailable without a loaded book or in comic mode, and reports no match.
		if (DataStore.dotbook == null)
			return false;
		if (DataStore.comicmode)
			return false;
		int offset = DataStore.dotbook.findnext(str,
				DataStore.getCurrentPage());
		if (offset != -1) {
			// If the match is on the page already shown, only the zoom is reset to 1. curRatio
			// must follow the view's scale. Otherwise the cached pages are dropped and the layout
			// jumps to the match offset.
			if (DataStore.getContentsPageOffset() == offset) {
				vc = (BookView) vf.getCurrentView();
				vc.changeScaleAndPosWithReDraw(0, 0, 1);
				curRatio = 1;
			} else {
				DataStore.clearDrawPages();
				setPagesByAbsOffset(offset);
			}
			return true;
		}
		return false;
	}

	private boolean searchPrevString(String str) {
		if (DataStore.dotbook == null)
			return false;
		if (DataStore.comicmode)
			return false;
		int offset = DataStore.dotbook.findprev(str,
				DataStore.getCurrentPage());
		if (offset != -1) {
			if (DataStore.getContentsPageOffset() == offset) {
				vc = (BookView) vf.getCurrentView();
				vc.changeScaleAndPosWithReDraw(0, 0, 1);
				curRatio = 1;
			} else {
				DataStore.clearDrawPages();
				setPagesByAbsOffset(offset);
			}
			return true;
		}
		return false;
	}

	private void setDatasFromContentDirectory() {

		Intent i = getIntent();

		DataStore.isDotBookContent = false;
		if (i != null) {
			File f = null;
			String uri = getIntent().getData().getPath();
			f = new File(uri);
			if (f.isDirectory()) {

				String[] children = f.list();
				int size = children.length;
				for (int k = 0; k < size; k++) {
					if (getExtention(children[k]).equals("book")) {
						// Byte 46 is '.', so hidden entries are skipped.
						if (children[k].getBytes()[0] != 46) {
							inputUri = Uri
									.fromFile(new File(f + "/" + children[k]));
							DataStore.isDotBookContent = true;
						}
					} else if (getExtention(children[k]).equals("tmf")) {
						if (children[k].getBytes()[0] != 46) {
							File f_tmp = new File(f + "/" + children[k]);
							// A .tmf is used only while no .book has been found. A .book listed
							// later still overwrites it, so .book wins whatever order list()
							// returns.
							if (!DataStore.isDotBookContent)
								inputUri = Uri.fromFile(f_tmp);
						}
					} else if (getExtention(children[k]).equals("xml")) {
						if (children[k].getBytes()[0] != 46) {
							// If several .xml files exist, the last one listed is used.
							contentInfoXml = f + "/" + children[k];
						}
					} else if (getExtention(children[k]).equals("png")) {
						if (children[k].getBytes()[0] != 46) {
						}
					}
				}
			} else {
				inputUri = null;
			}
		} else {
			uristr = null;
		}
		if (contentInfoXml != null) {
			contentXMLPerser = new ContentXMLParser(contentInfoXml);
			contentXMLPerser.parse();
			// Japanese metadata for the JP country, English for everything else.
			if (Locale.getDefault().getCountry().equals("JP"))
				contentXMLPerser.setLanguage("ja");
			else
				contentXMLPerser.setLanguage("en");

		}

	}

	final void setupOverlayLayer(BookView b, boolean flg) {
		int[] bookmarks;
		b.initOverlayLayer();
		bookmarks = getCurrentPageBookmarks();
		if (bookmarks.length > 0) {
			// Scans from the end and draws only the first compatible bookmark, so a page shows at
			// most one bookmark icon.
			for (int i = bookmarks.length - 1; i >= 0; i--) {
				if (bookmarkContainer.get(bookmarks[i])
						.getContentCompatibility()) {
					b.addBookmarkIconToOverlayLayer(
							bookmarkContainer.get(bookmarks[i]),
							DataStore.screen_width);
					break;
				}
			}

		}

		// markers only draw in Novel mode
		if (!DataStore.comicmode) {
			int[] markers;
			markers = getCurrentPageMarkers();
			if (markers.length > 0) {
				for (int i : markers) {

					TTTMarker tttMark = markerContainer.get(i);
					if (tttMark.getContentCompatibility()) {
						TTTBaseMetaItem[] area = DataStore.currentMetaLayer
								.getAreaByOffset(tttMark.markStartOffset,
										tttMark.markEndOffset);
						b.addMarkerAreaToOverlayLayer(
								tttMark,
								DataStore.currentMetaLayer
										.formatSelectedAreaBounds(area),
								(tttMark.color & 0xFFFFFF) | 0x77000000);
					}
				}
			}
		}

		if (DataStore.comicmode) {
			int[] commentIds = getCurrentPageComments();
			if (commentIds.length > 0) {
				// In comic mode only one comment icon is drawn per page, found by scanning from
				// the end.
				for (int i = commentIds.length - 1; i >= 0; i--) {
					if (markerContainer.get(commentIds[i])
							.getContentCompatibility()) {
						b.addCommentIconToOverlayLayer(
								markerContainer.get(commentIds[i]), 0,
								DataStore.screen_height, 0);
						break;
					}
				}
			}
		} else {
			int[] commentIds = getCurrentPageComments();
			for (int i : commentIds) {
				TTTMarker tttMark = markerContainer.get(i);
				if (tttMark.getContentCompatibility()) {
					int li = DataStore.currentMetaLayer.getLineIndex(tttMark
							.getMarkerStartOffset());
					// Comments whose start offset maps to no line on this page get no icon.
					if (li >= 0) {
						TTTBaseMetaItem bmi = DataStore.currentMetaLayer
								.getLineByLineIndex(li);
						if (bmi != null)
							b.addCommentIconToOverlayLayer(tttMark, bmi
									.getBounds().left, bmi.getBounds().top,
									DataStore.screen_height);
					}
				}
			}
		}

		// Passing false lets the caller decide when to redraw.
		if (flg)
			b.invalidate();
	}

	private void showCommentInput(int startOffset, int endOffset,
			String markerString, String commentString) {
		updateIndicatorNotPer();
		Intent i = new Intent();
		i.setClassName(context, "jp.co.gartevex.ttt.luna.TTTCommentInput");
		i.putExtra(getString(StringRes.vj_intent_dataname_content_title),
				contentTitle);
		i.putExtra(getString(StringRes.vj_intent_dataname_content_percentage),
				indicatorString);
		// A null comment is sent as an empty string so the input screen always gets a non-null
		// extra.
		if (commentString == null) {
			commentString = new String();
		}
		i.putExtra(getString(StringRes.vj_intent_dataname_comment_string),
				commentString);
		i.putExtra(
				getString(StringRes.vj_intent_dataname_marker_start_offset),
				startOffset);
		i.putExtra(getString(StringRes.vj_intent_dataname_marker_end_offset),
				endOffset);
		i.putExtra(getString(StringRes.vj_intent_dataname_marker_string),
				markerString);
		// Request code 10 identifies this result in onActivityResult.
		startActivityForResult(i, 10);
	}

	private Dialog showDialog_v2(int id) {
		Dialog ret = null;
		if (!showdialog)
			return ret;
		// Only one progress dialog exists at a time. Any earlier one is dismissed first.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		ProgressDialog d;
		// Only ids 0 and 1 build a dialog. When showdialog is false, nothing is shown and null is
		// returned.
		switch (id) {
		case 0:
			d = new ProgressDialog(this);
			d.setMessage(getString(StringRes.vj_progress_dialog_msg));
			d.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			ret = d;
			d.setIndeterminate(false);
			d.setCancelable(false);
			break;
		case 1:
			d = new ProgressDialog(this);
			d.setMessage(getString(StringRes.vj_progress_dialog_msg2));
			d.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			ret = d;
			d.setIndeterminate(false);
			d.setCancelable(false);
			break;
		}
		progressDialog = (ProgressDialog) ret;
		progressDialog.show();
		// While the splash popup is up, the dialog is created but hidden so it does not cover the
		// splash.
		if (splash != null) {
			if (splash.isShowing())
				progressDialog.hide();
		}
		return ret;
	}

	final void showFontDownloadErrorDialog() {

		AlertDialog d = new AlertDialog.Builder(this)
				.setTitle(StringRes.vj_font_download_error_dialog_title)
				.setMessage(
						StringRes.vj_font_download_error_dialog_message)
				.setOnKeyListener(new LunaViewerSearchKeyDismissListener(this))
				.setPositiveButton(
						StringRes.vj_font_download_error_dialog_ok,
						new LunaViewerAskUserOkListener(this)).setCancelable(false).create();
		d.show();
	}

	final void showFontMissingErrorExitDialog() {
		AlertDialog d = new AlertDialog.Builder(this)
				.setTitle(StringRes.vj_font_missing_error_dialog_title)
				.setMessage(
						StringRes.vj_font_missing_error_dialog_message)
				.setOnKeyListener(new SearchKeyListener(this))
				.setPositiveButton(
						StringRes.vj_font_download_error_dialog_ok,
						new EndAskUserClickListener(this))
						.setCancelable(false).create();
		d.show();
	}

	private void showInfo() {
		Intent i = new Intent();
		i.setClass(this, TTTInfo.class);

		// Request code 8 identifies the info screen's result.
		startActivityForResult(i, 8);

	}

	final void showMainMenu(boolean flg) {
		Intent i = new Intent();

		i.setClass(this, TTTMainMenu.class);
		i.putExtra(getString(StringRes.vj_intent_dataname_content_title),
				contentTitle);
		i.putExtra(getString(StringRes.vj_intent_dataname_content_author),
				contentAuthor);
		i.putExtra(getString(StringRes.vj_intent_dataname_content_publisher),
				contentPublisher);
		updateIndicator();
		i.putExtra(getString(StringRes.vj_intent_dataname_content_percentage),
				indicatorString);
		// The menu is told whether the current page already has a bookmark.
		if (getCurrentPageBookmarks().length > 0) {
			i.putExtra(getString(StringRes.vj_intent_dataname_current_page_has_bookmark),
					true);
		} else {
			i.putExtra(getString(StringRes.vj_intent_dataname_current_page_has_bookmark),
					false);
		}
		i.putExtra(getString(StringRes.vj_intent_dataname_nosync),
				noSync);
		i.putExtra(getString(StringRes.vj_intent_dataname_sync_status),
				syncSts);
		if (flg) {
			i.putExtra(getString(StringRes.vj_intent_dataname_show_menu), true);
		}
		// Request code 4 identifies the main menu's result.
		startActivityForResult(i, 4);
	}

	private void showSDRemovedErrorDialog() {
		AlertDialog d = new AlertDialog.Builder(this)
		.setTitle(StringRes.vj_error_sd_removed_message)
		.setMessage(
				StringRes.vj_error_sd_removed_message)
				.setOnKeyListener(new LunaViewerSearchKeyListener(this))
				.setPositiveButton(
						StringRes.vj_font_download_error_dialog_ok,
						new ExitConfirmListener(this))
						.setCancelable(false).create();
		d.show();
	}

	private float spacing(MotionEvent event) {
		float x = 0;
		float y = 0;

		Method method1 = null;
		Method method2 = null;

		try {
			method1 = event.getClass().getMethod("getX", int.class);
		} catch (NoSuchMethodException e) {
			method1 = null;
		}

		try {
			method2 = event.getClass().getMethod("getY", int.class);
		} catch (NoSuchMethodException e) {
			method2 = null;
		}
		if (method1 != null && method2 != null) {
			try {
				// Distance between the first two touch pointers, for pinch zoom. getX(int) and
				// getY(int) are looked up by reflection so the class still loads where MotionEvent
				// lacks them. For example, pointers at (0,0) and (3,4) give 5. Any failure while
				// invoking returns 0.
				x = (Float) method1.invoke(event, 0) - (Float) method1.invoke(event, 1);
				y = (Float) method2.invoke(event, 0) - (Float) method2.invoke(event, 1);
				return (float) Math.sqrt(x * x + y * y);
			} catch (Exception e) {
				return 0.0f;
			}
		} else {
			// Fallback for single-pointer events. If either method is missing, the invoke below
			// fails and the result is 0.
			Method getX = null;
			Method getY = null;
			try {
				getX = event.getClass().getMethod("getX", null);
				getY = event.getClass().getMethod("getY", null);
			} catch (SecurityException e) {
			} catch (NoSuchMethodException e) {
			}
			try {
				x = (Float) getY.invoke(event, null) - (Float) getX.invoke(event, null);
				return Math.abs(x);
			} catch (Exception e) {
				return 0.0f;
			}

		}
	}

	final int stream2file(Context context) throws IOException {

		if (inputUri == null) {
			// With no input URI, the bundled raw resource is copied instead. Returns 0 on success
			// and -1 when nothing was written, for example when fileID is still -1.
			if (raw2file(context, fileID, "temp2.book") > 0)
				return 0;
			return -1;
		}
		uristr = inputUri.toString();
		DataStore.curContentsName = uristr;

		DataStore.baseFilename = null;

		// A newly opened content starts at page 0 and is read in place from its URI path.
		DataStore.current_page = 0;
		DataStore.currentFilename = inputUri.getPath();
		DataStore.baseFilename = inputUri.getLastPathSegment();
		return 0;
	}

	private void updateIndicator() {
		int buf = 0;
		if (DataStore.comicmode) {
			// Comic position is a 1-based part count. Part index 0 of 12 parts shows "1/12".
			indicatorString = String.valueOf(DataStore.dotbook.currentPartIndex + 1)
					+ "/"
					+ String.valueOf(DataStore.dotbook.partsList.list.size());
		} else {
			buf = DataStore.getCurrentPercent(-1);
			// On the last page of the last part, 100% is forced.
			indicatorString = String.valueOf(DataStore.dotbook.current_part.last
					&& DataStore.isLastPage() ? 100 : buf) + "%";
		}
	}

	private void updateIndicatorNotPer() {
		int buf = 0;
		if (DataStore.comicmode) {
			indicatorString = String
					.valueOf(DataStore.dotbook.currentPartIndex + 1)
					+ getString(StringRes.vj_tab_item_word_page);
		} else {
			buf = DataStore.getCurrentPercent(-1);
			indicatorString = String.valueOf(DataStore.dotbook.current_part.last
					&& DataStore.isLastPage() ? 100 : buf) + "%";
		}
	}

	private boolean updateMarker(int startOffset, int endOffset,
			String markerString, String commentString) {
		// Nulls become empty strings before being stored on the marker.
		if (markerString == null) {
			markerString = "";
		}
		if (commentString == null) {
			commentString = "";
		}

		// The marker edited is the one at currentSelectedMarkerIndex. Marks are then reloaded so
		// the change shows.
		TTTMarker marker = markerContainer.get(currentSelectedMarkerIndex);
		marker.setCommentString(commentString);
		marker.setMarkerOffset(startOffset, endOffset);
		marker.setMarkerString(markerString);
		updateMaker(marker);
		loadMark();
		return true;
	}

	public void acquireWakeLock() {
		if (mWakeLock != null) {
			int nSettingTime = Settings.System.getInt(getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT, -1);
			// The wake lock is taken only when the system screen timeout is under 300000 ms (5
			// minutes). It is released after the remaining gap, so the screen stays on about 5
			// minutes in total. A 60000 ms timeout posts the release after 240000 ms. A missing
			// setting reads as -1, which gives a delay of 300001 ms.
			if (nSettingTime < 300000) {
				mWakeLock.acquire();
				mWHandler.postDelayed(mWakeLockReleaseRunnable, 300000
						- nSettingTime);
			}
		}
	}

	void callbackAddBookmark() {
		addBookmark();
		// The overlay is rebuilt so the new bookmark icon shows at once.
		setupOverlayLayer((BookView) (currentView), true);
	}

	void callbackReStartOrientation() {
		new Orientation().startOrientation(this);
		// After orientation handling restarts, the comic orientation setting is reset to
		// unspecified.
		Orientation.setOrientationSettingForComic(this,
				ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	void callbackRemoveBookmark() {
		setupOverlayLayer((BookView) (currentView), true);
	}

	private PowerManager.WakeLock mWakeLock;
	private final Handler mWHandler;
	private final Runnable mWakeLockReleaseRunnable;

	PopupWindow splash;
	boolean doRemoveAllBookmarksOnCurrentPage;

	String uristr = null;
}
