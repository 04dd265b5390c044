/*
 * Shows a reader's table of contents, bookmarks, markers and comments as four paged tabs, each a
 * ListView wrapped in an IndexTabListFragment and switched by both action bar tabs and a
 * ViewPager. onCreate reads the content identifiers, current position, content size, index array,
 * bookmark and marker lists and sort order from the launching intent, builds the filtered marker
 * and comment lists, then fills every list view. sortOrder and filterColor decide the order and
 * content of the lists, and the refresh methods rebuild markerFiltered and commentFiltered so that
 * row positions keep matching those lists. selectPosition turns a chosen row into a text position,
 * and finishWithPosition returns it together with the bookmark list, marker list and sort order as
 * the activity result. The comment view and edit screens send back an updated marker list through
 * onActivityResult.
 */
package jp.co.dalvozo.mcbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.MenuItemCompat;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.reader.ids.LayoutRes;
import app.reader.ids.MenuIds;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;
import jp.co.dalvozo.mcbook.bookdata.BookData;
import jp.co.dalvozo.mcbook.bookdata.NoteTable;
import jp.co.dalvozo.mcbook.bookdata.SectionTable;
import jp.co.dalvozo.mcbook.preferences.Bookmark;
import jp.co.dalvozo.mcbook.preferences.Highlighter;

/**
 * Implements OnItemSelectedListener so that it can receive selections from the colour filter
 * spinner placed in the options menu.
 */
public class IndexTabActivity extends BaseActivity implements OnItemSelectedListener {

	ViewPager viewPager;

	private ListView indexListView;
	private ListView bookmarkListView;
	private ListView markerListView;
	private ListView commentListView;

	IndexTabListFragment indexFragment;
	IndexTabListFragment bookmarkFragment;
	IndexTabListFragment markerFragment;
	IndexTabListFragment commentFragment;

	Activity activity = null;
	String contentPath = null;
	String contentId = null;
	String subContentId = null;
	/**
	 * Text position of the reader when this screen opened; populateIndex uses it to pick the
	 * contents entry to highlight.
	 */
	private int currentPosition = 0;
	/**
	 * Total content length, taken from the intent with a default of 1; it converts percentage
	 * positions into text positions and is passed to position formatting.
	 */
	private int contentSize = 0;
	/**
	 * Tab to show first; onCreate moves a request for tab 0 to tab 1 when there are no index
	 * entries, and onResume and onItemSelected choose their messages from it.
	 */
	int currentTabIndex = 0;
	/**
	 * Passed unchanged to the comment view and edit screens as LIMIT_OF_COMMENT_LENGTH.
	 */
	private int commentLimit = 140; // コメントの最大文字数
	/**
	 * 0 sorts by text position and 1 by time; any other value leaves the lists in their existing
	 * order.
	 */
	int sortOrder = 0;
	/**
	 * Spinner position of the colour filter: 0 keeps every colour, and n keeps only highlighters
	 * whose colour index is n - 1.
	 */
	private int filterColor = 0;

	/** 読みこんだインデックス(LinkInfoの配列) */
	private Parcelable[] indexArray = null;
	/**
	 * Bookmarks received from the caller; refreshBookmarks sorts this list in place, so its row
	 * order is the one the context menu and selectPosition index into, and it is returned to the
	 * caller as is.
	 */
	ArrayList bookmarkList = null;
	/**
	 * Every highlighter, whether or not it has a comment; the filtered lists are derived from it,
	 * and it is replaced wholesale when a comment screen returns a new list.
	 */
	ArrayList markerList = null;
	/**
	 * New lists built from markerList by the filter methods and then sorted; row positions in the
	 * marker and comment tabs index into these, so they must be rebuilt whenever markerList,
	 * filterColor or sortOrder changes.
	 */
	ArrayList markerFiltered = null;
	ArrayList commentFiltered = null;

	/**
	 * Saved by onCreateContextMenu and read by onContextItemSelected, because the item callback
	 * does not say which list or row was long-pressed.
	 */
	private ListView contextView = null;
	int contextPosition = 0;

	// インデックス表示用のキーリスト
	private final static String[] indexKeys = { "title", "position" };
	/**
	 * Parallel to indexKeys: SimpleAdapter puts the value under key i into view i.
	 * createEmptyAdapter reuses this pair for the placeholder rows of every tab.
	 */
	private final static int[] indexViewIds = { ResourceIds.mor_tab_index_list_title,
			ResourceIds.mor_tab_index_list_position, };

	private final static String[] bookmarkKeys = { "icon", "date", "position",
			"text" };
	private final static int[] bookmarkViewIds = {
			ResourceIds.mor_tab_bookmark_list_icon,
			ResourceIds.mor_tab_bookmark_list_date,
			ResourceIds.mor_tab_bookmark_list_position,
			ResourceIds.mor_tab_bookmark_list_text, };

	private final static String[] markerKeys = { "icon", "date", "position",
			"text" };
	private final static int[] markerViewIds = {
			ResourceIds.mor_tab_marker_list_icon,
			ResourceIds.mor_tab_marker_list_date,
			ResourceIds.mor_tab_marker_list_position,
			ResourceIds.mor_tab_marker_list_text, };

	private final static String[] commentKeys = { "icon", "date", "position",
			"text" };
	private final static int[] commentViewIds = {
			ResourceIds.mor_tab_comment_list_icon,
			ResourceIds.mor_tab_comment_list_date,
			ResourceIds.mor_tab_comment_list_position,
			ResourceIds.mor_tab_comment_list_text, };

	/**
	 * コンストラクタ
	 */
	public IndexTabActivity() {
	}

	/**
	 * マーカーのフィルタリングを行う
	 *
	 * @param list フィルタリング対象のマーカーリスト
	 * @param color 選択されたカラー
	 * @return フィルタリングされたマーカーリスト
	 */
	public static ArrayList filterMarkers(ArrayList list, int color) {
		// Always returns a new list, never null, so sorting the result leaves the source list
		// untouched; a null source gives an empty list.
		ArrayList result = new ArrayList();

		if (list == null) {
			return result;
		}

		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			Highlighter highlighter = (Highlighter) iterator.next();

			// Example: with color 3 only highlighters whose colour maps to index 2 are kept. While
			// any filter is active, a colour missing from colorToIndex is dropped.
			if (color != 0) {
				boolean add = false;
				Integer colorId = (Integer) Highlighter.colorToIndex
						.get(highlighter.getColor());

				// フィルタ番号 = 色番号 + 1
				if (colorId != null && (colorId.intValue() == (color - 1))) {
					add = true;
				}
				if (!add) {
					continue;
				}
			}
			result.add(highlighter);
		}

		return result;
	}

	/**
	 * コメントのフィルタリングを行う
	 *
	 * @param list フィルタリング対象のマーカーリスト
	 * @param color 選択されたカラー
	 * @param excludePlainText テキスト範囲を指定しないコメントの除外フラグ
	 * @return フィルタリングされたマーカーリスト
	 */
	public static ArrayList filterComments(ArrayList list, int color,
			boolean excludePlainText) {
		// Same colour rule as filterMarkers, but a highlighter without a comment is always
		// skipped. With excludePlainText set, it also skips entries whose start or end is
		// negative; the calls in this class pass false.
		ArrayList result = new ArrayList();

		if (list == null) {
			return result;
		}

		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			Highlighter highlighter = (Highlighter) iterator.next();

			// コメントの存在チェック
			if (!highlighter.hasComment()) {
				continue;
			}

			// テキスト範囲の指定チェック
			if (excludePlainText
					&& (highlighter.getStartPosition() < 0 || highlighter
							.getEndPosition() < 0)) {
				continue;
			}

			if (color != 0) {
				boolean add = false;
				Integer colorId = (Integer) Highlighter.colorToIndex
						.get(highlighter.getColor());

				// フィルタ番号 = 色番号 + 1
				if (colorId != null && (colorId.intValue() == (color - 1))) {
					add = true;
				}
				if (!add) {
					continue;
				}
			}
			result.add(highlighter);
		}

		return result;
	}

	/**
	 * 指定された行に移動する
	 */
	void selectPosition(ListView list, int position) {
		// Stays null when the list is not one of the four, and in that case nothing happens.
		Integer pos = null;

		// インデックスが選択された場合
		if (list == indexListView) {
			// The index row position maps straight to indexArray, because populateIndex builds one
			// row per element in array order.
			if (this.indexArray != null) {
				pos = new Integer(((LinkInfo) this.indexArray[position]).position);
			}
		}
		// ブックマークが選択された場合
		else if (list == bookmarkListView) {
			if (this.bookmarkList != null) {
				Bookmark bookmark = (Bookmark) this.bookmarkList.get(position);
				int ipos = bookmark.getPosition();
				// A negative stored position means only a percentage is known, so it is scaled by
				// contentSize. Example: 25 percent of 8000 gives round(25 * 8000 / 100) = 2000.
				if(ipos >= 0) {
					pos = new Integer(bookmark.getPosition());
				}
				else {
					ipos = Math.round((float)bookmark.getPercentPosition() * (float) this.contentSize / 100);
					pos = new Integer(ipos);
				}
			}
		}
		// マーカーが選択された場合
		else if (list == markerListView) {
			// Indexes markerFiltered, not markerList, because the rows show the filtered and
			// sorted copy.
			Highlighter highlighter = (Highlighter) this.markerFiltered.get(position);
			int ipos = highlighter.getStartPosition();
			if (ipos >= 0) {
				pos = highlighter.getStartPosition();
			} else {
				ipos = Math.round((float) highlighter.getPercentPosition() * (float) this.contentSize / 100);
				pos = new Integer(ipos);
			}
		}
		// コメントが選択された場合
		else if (list == commentListView) {
			Highlighter highlighter = (Highlighter) this.commentFiltered.get(position);
			int ipos = highlighter.getStartPosition();
			if (ipos >= 0) {
				pos = highlighter.getStartPosition();
			} else {
				ipos = Math.round((float) highlighter.getPercentPosition() * (float) this.contentSize / 100);
				pos = new Integer(ipos);
			}
		}

		if (pos != null) {
			finishWithPosition(pos);
		}
	}

	/**
	 * When the position is null, RESULT_TEXT_POS is left out, which lets the caller tell a plain
	 * exit apart from a jump; the two lists and sortOrder are sent back in both cases so that
	 * changes made here reach the caller.
	 */
	private void finishWithPosition(Integer position) {
		Intent result = new Intent();
		if (position != null) {
			result.putExtra("RESULT_TEXT_POS", position);
		}
		result.putExtra("BOOKMARK_LIST", this.bookmarkList);
		result.putExtra("MARKER_LIST", this.markerList);
		result.putExtra("INDEX_SORT_ORDER", sortOrder);
		setResult(RESULT_OK, result);
		finish();
	}

	/**
	 * Confirmation dialog（はい／いいえ）
	 */
	private void showConfirmDialog(String message,
			DialogInterface.OnClickListener yesListner) {
		// The yes button runs the supplied listener, and the no button gets an
		// IndexTabDialogListener.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message)
				.setCancelable(true)
				.setPositiveButton(StringRes.mor_yes,
						yesListner)
				.setNegativeButton(StringRes.mor_no,
						new IndexTabDialogListener(this));

		AlertDialog alert = builder.create();
		alert.show();
	}

	// [START] ブックマーク・マーカー・コメントのリスト表示処理

	/**
	 * 空データビューのアダプタを作成する
	 *
	 * @param message
	 *            表示するメッセージ
	 * @return 空データビューのアダプタ
	 */
	private SimpleAdapter createEmptyAdapter(String message) {
		// Builds a single row that has the message in the title slot and a blank position, drawn
		// with the index layout. Callers also disable the list view and skip scroll restoring for
		// this row.
		List list = new ArrayList();
		Map map = new HashMap();
		map.put(indexKeys[0], message);
		map.put(indexKeys[1], "");
		list.add(map);
		return new SimpleAdapter(this, list,
				LayoutRes.mor_tab_index_list_item, indexKeys,
				indexViewIds);
	}

	/**
	 * ブックマークリストを再表示する
	 */
	final void refreshBookmarks() {
		// 現在位置の保存
		int topPosition = this.bookmarkListView.getFirstVisiblePosition();
		// Captures the first visible row and its pixel offset before setAdapter resets the scroll,
		// so that the list can be returned to the same place afterwards.
		int topOffset = (bookmarkListView.getChildCount() > 0) ? bookmarkListView.getChildAt(0).getTop() : 0;

		List bookmarks = new ArrayList();

		// アダプターの作成
		SimpleAdapter adapter;
		if (this.bookmarkList.size() == 0) {
			// ブックマークが存在しない場合
			String emptyMessage = getText(
					StringRes.mor_bookmark_isnot_exist)
					.toString();
			adapter = createEmptyAdapter(emptyMessage);
			bookmarkListView.setEnabled(false);
		} else {
			// Sorting changes bookmarkList itself, so the new order holds for row lookups and for
			// the list returned to the caller.
			switch (this.sortOrder) {
				// 本文位置順
				case 0:
					BookmarkManager.sortBookmarksById(this.bookmarkList);
					break;
				// 時系列順
				case 1:
					BookmarkManager.sortBookmarksByDate(this.bookmarkList);
					break;
			}
			for (int i = 0; i < this.bookmarkList.size(); i++) {
				Bookmark bookmark = (Bookmark) this.bookmarkList.get(i);
				Map map = new HashMap();

				// アイコン
				Integer iconRes = (Integer) Bookmark.colorToIconRes.get(bookmark.getColor());
				// A colour without a registered icon falls back to the icon registered for a fixed
				// default colour key.
				if (iconRes == null) {
					iconRes = (Integer) Bookmark.colorToIconRes.get(16525609);
				}
				map.put(bookmarkKeys[0], iconRes);

				// タイムスタンプの表示
				String dateText = FormatUtils.formatDate(this, bookmark
						.getUpdateDate());
				map.put(bookmarkKeys[1], dateText);

				// 位置の表示
				String positionText;
				// Percentage-only bookmarks show the percentage through a format string, and the
				// others show a formatted text position out of contentSize.
				if (bookmark.getPosition() < 0) {
					positionText = String.format(this
							.getString(StringRes.mor_text_pos_percent_format),
							 Float.valueOf(bookmark.getPercentPosition()));
					map.put(bookmarkKeys[2], positionText);
				} else {
					positionText = FormatUtils.getPositionText(this, bookmark
							.getPosition(), this.contentSize);
					map.put(bookmarkKeys[2], positionText);
				}

				// ラベルを取得
				MeClEngine viewer = ViewerState.getInstance().getViewerInfo();
				BookData bookData = ViewerState.getInstance().getPageInfo();
				SectionTable sectionTable = null;
				NoteTable noteTable = null;
				// Without page info, null section and note tables are passed to the label
				// resolver.
				if(bookData != null) {
					sectionTable = bookData.getSectionTable();
					noteTable = bookData.getNoteTable();
				}
				String bookmarkText = LabelResolver.resolveLabel(
						viewer, sectionTable, noteTable,
						bookmark.getPosition(),
						-1,
						100,
						true, true);

				map.put(bookmarkKeys[3], bookmarkText);
				bookmarks.add(map);
			}

			// アダプターを作成する
			adapter = new SimpleAdapter(this, bookmarks,
													LayoutRes.mor_tab_bookmark_list_item,
													bookmarkKeys,
													bookmarkViewIds);
			bookmarkListView.setEnabled(true);
		}

		bookmarkListView.setAdapter(adapter);
		// Restoring the scroll is skipped for the placeholder row, since the old offset belonged
		// to real rows.
		if (this.bookmarkList.size() > 0) {
			bookmarkListView.setSelectionFromTop(topPosition, topOffset);
		}
		bookmarkListView.invalidateViews();
	}

	/**
	 * コメントリストを再表示する
	 */
	final void refreshComments() {
		// コメントのフィルタリング設定
		commentFiltered = filterComments(markerList, filterColor, false);

		// 現在位置の保存
		int topPosition = this.commentListView.getFirstVisiblePosition();
		int topOffset = (commentListView.getChildCount() > 0) ? commentListView.getChildAt(0).getTop() : 0;

		List comments = new ArrayList();

		// アダプターの作成
		SimpleAdapter adapter;
		// commentFiltered was just rebuilt from markerList with the current filterColor, so this
		// tests what the tab will actually show.
		if (this.commentFiltered.size() == 0) {
			// コメントが存在しない場合
			String emptyMessage = getText(StringRes.mor_comment_isnot_exist).toString();
			adapter = createEmptyAdapter(emptyMessage);
			commentListView.setEnabled(false);
		} else {
			// Sorts the filtered copy only; markerList keeps its order.
			switch (sortOrder) {
				case 0:
					HighlightStore.sortByPosition(commentFiltered);
					break;
				case 1:
					HighlightStore.sortByTime(commentFiltered);
					break;
			}
			for (int i = 0; i < this.commentFiltered.size(); i++) {
				Highlighter comment = (Highlighter) this.commentFiltered.get(i);
				Map map = new HashMap();

				// アイコンの表示
				Integer iconRes = (Integer) Highlighter.colorToCommentRes.get(comment.getColor());
				// An unknown colour uses the comment icon of a fixed default colour key.
				if (iconRes == null) {
					iconRes = (Integer) Highlighter.colorToCommentRes.get(16493019);
				}
				map.put(commentKeys[0], iconRes);

				// タイムスタンプの表示
				String dateText = FormatUtils.formatDate(this, comment.getRegistrationDate());
				map.put(commentKeys[1], dateText);

				// 位置の表示
				String positionText;
				if (comment.getStartPosition() < 0) {
					positionText = String.format(this.getString(StringRes.mor_text_pos_percent_format), Float.valueOf(comment.getPercentPosition()));
					map.put(commentKeys[2], positionText);
				} else {
					positionText = FormatUtils.getPositionText(this, comment.getStartPosition(), this.contentSize);
					map.put(commentKeys[2], positionText);
				}

				// コメントの表示
				String commentText = "";
				// A null comment is shown as an empty string.
				if (comment.getComment() != null) {
					commentText = comment.getComment();
				}
				map.put(commentKeys[3], commentText);

				comments.add(map);
			}

			adapter = new SimpleAdapter(this, comments,
					LayoutRes.mor_tab_comment_list_item, commentKeys,
					commentViewIds);
			commentListView.setEnabled(true);
		}

		commentListView.setAdapter(adapter);
		if (commentFiltered.size() > 0) {
			commentListView.setSelectionFromTop(topPosition, topOffset);
		}
		commentListView.invalidateViews();
	}

	/**
	 * マーカーリストを再表示する
	 */
	final void refreshMarkers() {
		// フィルタ条件に基づく表示色リストの作成
		markerFiltered = filterMarkers(markerList, filterColor);

		// 現在位置の保存
		int topPosition = this.markerListView.getFirstVisiblePosition();
		// Same scroll capture as in refreshBookmarks, done after markerFiltered is rebuilt and
		// before the adapter is replaced.
		int topOffset = (markerListView.getChildCount() > 0) ? markerListView
				.getChildAt(0).getTop() : 0;

		List markers = new ArrayList();

		// アダプターの作成
		SimpleAdapter adapter;
		if (this.markerFiltered.size() == 0) {
			// マーカーが存在しない場合
			String emptyMessage = getText(StringRes.mor_marker_isnot_exist).toString();
			adapter = createEmptyAdapter(emptyMessage);
			markerListView.setEnabled(false);
		} else {
			switch (sortOrder) {
				case 0:
					HighlightStore.sortByPosition(markerFiltered);
					break;
				case 1:
					HighlightStore.sortByTime(markerFiltered);
					break;
			}
			for (int i = 0; i < this.markerFiltered.size(); i++) {
				Highlighter marker = (Highlighter) markerFiltered.get(i);
				Map map = new HashMap();

				// アイコンの表示
				Integer iconRes = (Integer) Highlighter.colorToMarkerRes.get(marker.getColor());
				if (iconRes == null) {
					iconRes = (Integer) Highlighter.colorToMarkerRes.get(16493019);
				}
				map.put(markerKeys[0], iconRes);

				// タイムスタンプの表示
				String dateText = FormatUtils.formatDate(this, marker.getRegistrationDate());
				map.put(markerKeys[1], dateText);

				// 位置の表示
				String positionText;
				// Percentage-only markers show a percentage and an empty text, while positioned
				// markers show their text range, with null shown as empty.
				if (marker.getStartPosition() < 0) {
					positionText = String.format(this
							.getString(StringRes.mor_text_pos_percent_format), Float.valueOf(marker
							.getPercentPosition()));
					map.put(markerKeys[2], positionText);
					map.put(markerKeys[3], "");
				} else {
					positionText = FormatUtils.getPositionText(this, marker
							.getStartPosition(), this.contentSize);
					map.put(markerKeys[2], positionText);
					String textRangeText;
					if (marker.getText() == null) {
						textRangeText = "";
					} else {
						textRangeText = marker.getText();
					}

					map.put(markerKeys[3], textRangeText);
				}
				markers.add(map);
			}

			adapter = new SimpleAdapter(this, markers,
					LayoutRes.mor_tab_marker_list_item,
					markerKeys, markerViewIds);
			markerListView.setEnabled(true);
		}

		markerListView.setAdapter(adapter);
		if (markerFiltered.size() > 0) {
			markerListView.setSelectionFromTop(topPosition, topOffset);
		}
		markerListView.invalidateViews();
	}

	/**
	 * インデックスリストを再表示する
	 */
	private void populateIndex() {
		List titles = new ArrayList();

		int select = -1;
		// indexArray is never null here, because onCreate replaces a missing extra with an empty
		// array.
		for (int i = 0; i < indexArray.length; i++) {
			LinkInfo info = (LinkInfo) indexArray[i];
			Map map = new HashMap();

			map.put(indexKeys[0], info.title);
			String positionText = FormatUtils.getPositionText(this, info.position,
					this.contentSize);
			map.put(indexKeys[1], positionText);

			titles.add(map);

			// 現ページと一致するインデックスを探す
			if (this.currentPosition >= info.position) {
				select = i;
			}
		}

		// アダプターの作成
		IndexListAdapter adapter = new IndexListAdapter(this, titles,
				LayoutRes.mor_tab_index_list_item, indexKeys,
				indexViewIds, select);

		indexListView.setAdapter(adapter);
		indexListView.invalidateViews();
		if (select >= 0) {
			indexListView.setSelectionFromTop(select, 0);
		}
	}

	// [END] ブックマーク・マーカー・コメントのリスト表示処理

	/**
	 * コメント表示・編集画面から更新されたマーカーリストを受け取る
	 */
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		ArrayList resultList;
		// 100 comes back from the comment view screen and 200 from the edit screen, and both are
		// handled the same way. Missing data or a missing list keeps the current markerList, while
		// a new list causes both the marker and comment tabs to be redrawn because they share it.
		switch (reqCode) {
		case 100:
			if (data == null) {
				return;
			}
			resultList = data.getParcelableArrayListExtra("MARKER_LIST");
			if(resultList == null)
				return;
			markerList = resultList;
			refreshMarkers();
			refreshComments();
			break;
		case 200:
			if (data == null) {
				return;
			}
			resultList = data.getParcelableArrayListExtra("MARKER_LIST");
			if(resultList == null)
				return;
			markerList = resultList;
			refreshMarkers();
			refreshComments();
			break;
		}
	}

	/**
	 * Going back returns no text position, only the lists and sortOrder.
	 */
	@Override
	public void onBackPressed() {
		// 本文位置を返して終了する。
		finishWithPosition((Integer) null);
	}

	@Override
	@SuppressWarnings("deprecation")
	public boolean onContextItemSelected(MenuItem item) {
		// Item ids follow onCreateContextMenu: FIRST moves, FIRST + 1 deletes after confirmation,
		// and for comments FIRST + 2 shows and FIRST + 3 edits.
		if (this.contextView == bookmarkListView) {
			// ブックマーク
			switch (item.getItemId()) {
			case Menu.FIRST:
				// 現在位置へ移動
				selectPosition(this.contextView, this.contextPosition);
				return true;
			case Menu.FIRST + 1:
				// ブックマーク削除
				String bookmarkDeleteMessage = getResources().getText(
						StringRes.mor_tab_bookmark_context_menu_delete_warning)
						.toString();
				showConfirmDialog(bookmarkDeleteMessage,
						new DeleteBookmarkListener(this));
				return true;
			}
		} else if (this.contextView == markerListView) {
			// マーカー
			switch (item.getItemId()) {
			case Menu.FIRST:
				// 現在位置へ移動
				selectPosition(this.contextView, this.contextPosition);
				return true;
			case Menu.FIRST + 1:
				// マーカー削除
				String markerDeleteMessage = getResources().getText(
						StringRes.mor_delete_marker_confirm).toString();
				showConfirmDialog(markerDeleteMessage,
						new HighlighterDeleteListener(this));
				return true;
			}
		} else if (this.contextView == commentListView) {
			// コメント
			// 列挙順 = StringRes: mor_tab_comment_context_menu_show, move, edit,
			// delete
			switch (item.getItemId()) {
			case Menu.FIRST + 1:
				// コメント削除
				String commentDeleteMessage = getResources().getText(
						StringRes.mor_tab_comment_context_menu_delete_warning)
						.toString();
				showConfirmDialog(commentDeleteMessage,
						new CommentHighlighterDeleteListener(this));
				return true;
			case Menu.FIRST:
				// 現在位置へ移動
				selectPosition(this.contextView, this.contextPosition);
				return true;
			case Menu.FIRST + 3:
				// コメント編集
				Highlighter comment = (Highlighter) this.commentFiltered
						.get(this.contextPosition);
				Intent intent = new Intent();
				intent.setClass(this.getApplicationContext(),
						CommentInputActivity.class);
				intent.putExtra("CONTENT_PATH", contentPath);
				intent.putExtra("CONTENT_ID", contentId);
				intent.putExtra("SUB_CONTENT_ID", subContentId);
				intent.putExtra("CONTENT_SIZE", this.contentSize);
				intent.putExtra("MARKER_LIST", this.markerList);
				intent.putExtra("MARKER", comment);
				intent.putExtra("EDIT_FLAG", true);
				intent.putExtra("LIMIT_OF_COMMENT_LENGTH", this.commentLimit);
				intent.putExtra("REQUESTED_ORIENTATION",
						this.getRequestedOrientation());
				// Request code 200 makes onActivityResult take the returned marker list.
				startActivityForResult(intent,
						200);
				return true;
			case Menu.FIRST + 2:
				// コメント表示
				Highlighter highlighter = (Highlighter) this.commentFiltered
						.get(this.contextPosition);
				Intent intentDetail = new Intent();
				intentDetail.setClass(this.getApplicationContext(),
						CommentViewActivity.class);
				intentDetail.putExtra("CONTENT_PATH", contentPath);
				intentDetail.putExtra("CONTENT_ID", contentId);
				intentDetail.putExtra("SUB_CONTENT_ID", subContentId);
				intentDetail.putExtra("CONTENT_SIZE", this.contentSize);
				intentDetail.putExtra("MARKER_LIST", this.markerList);
				intentDetail.putExtra("MARKER", highlighter);
				intentDetail.putExtra("LIMIT_OF_COMMENT_LENGTH",
						this.commentLimit);
				intentDetail.putExtra("REQUESTED_ORIENTATION",
						this.getRequestedOrientation());
				startActivityForResult(intentDetail,
						100);
				return true;
			}
		}

		// Ids that match no case are still reported as handled.
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the intent data and list views must exist before populateIndex and the
		// refresh methods run, and the fragments take their views only after that. The pager
		// adapter reads the fragment fields when it is asked for pages, not at the time it is
		// built.
		super.onCreate(savedInstanceState);

		setContentView(LayoutRes.mor_tab_host);

		activity = this;

		// View Pagerの作成
		this.viewPager = (ViewPager) findViewById(ResourceIds.mor_index_viewpager);
		this.viewPager.setAdapter(new IndexTabPagerAdapter(this,
				this.getSupportFragmentManager()));
		this.viewPager.setOnPageChangeListener(pageChangeListener);

		// アクションバーにタブを作成
		ActionBar actionBar = getActionBarCompat();
		if (actionBar != null) {
			// タイトル表示
			actionBar.setTitle(StringRes.mor_tab_title);

			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setLogo(new ColorDrawable(Color.argb(0, 0, 0, 0)));
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

			String tabText = null;
			tabText = this
					.getString(StringRes.mor_tab_index_title);
			actionBar.addTab(actionBar.newTab().setText(tabText)
					.setTabListener(tabListener));

			tabText = this
					.getString(StringRes.mor_tab_bookmark_title);
			actionBar.addTab(actionBar.newTab().setText(tabText)
					.setTabListener(tabListener));

			tabText = this
					.getString(StringRes.mor_tab_marker_title);
			actionBar.addTab(actionBar.newTab().setText(tabText)
					.setTabListener(tabListener));

			tabText = this
					.getString(StringRes.mor_tab_comment_title);
			actionBar.addTab(actionBar.newTab().setText(tabText)
					.setTabListener(tabListener));
			actionBar
					.setHomeActionContentDescription(StringRes.mor_content_description_back);
		}

		// インテントから各データ値を取得
		Intent intent = this.getIntent();
		this.contentPath = intent.getStringExtra("CONTENT_PATH");
		this.contentId = intent.getStringExtra("CONTENT_ID");
		this.subContentId = intent.getStringExtra("SUB_CONTENT_ID");
		this.currentPosition = intent.getIntExtra("CURRENT_POSITION", 0);
		// The default of 1 keeps the percentage conversions from scaling by zero when no size is
		// supplied.
		this.contentSize = intent.getIntExtra("CONTENT_SIZE", 1);
		this.indexArray = intent.getParcelableArrayExtra("INDEX_ARRAY");
		this.currentTabIndex = intent.getIntExtra("CURRENT_TAB_INDEX", 0);
		this.commentLimit = intent.getIntExtra("LIMIT_OF_COMMENT_LENGTH", 140);
		this.sortOrder = intent.getIntExtra("INDEX_SORT_ORDER", 0);
		// An empty array lets populateIndex and the tab choice below run without null checks.
		if (this.indexArray == null) {
			this.indexArray = new LinkInfo[] {};
		}
		this.bookmarkList = intent.getParcelableArrayListExtra("BOOKMARK_LIST");
		if (this.bookmarkList == null) {
			this.bookmarkList = new ArrayList();
		}
		this.markerList = intent.getParcelableArrayListExtra("MARKER_LIST");
		if (this.markerList == null) {
			this.markerList = new ArrayList();
		}

		// マーカーのフィルタリング表示
		markerFiltered = IndexTabActivity.filterMarkers(markerList, filterColor);
		commentFiltered = IndexTabActivity.filterComments(markerList, filterColor, false);

		// 画面の向きを呼び出し元に合わせる
		this.setRequestedOrientation(intent.getIntExtra("REQUESTED_ORIENTATION",
				this.getRequestedOrientation()));

		// 表示用ビューを作成
		indexListView = new ListView(this);
		bookmarkListView = new ListView(this);
		markerListView = new ListView(this);
		commentListView = new ListView(this);

		// 各リストビューの再表示
		populateIndex();
		refreshBookmarks();
		refreshMarkers();
		refreshComments();

		// リストビューのリスナ
		indexListView.setOnItemClickListener(new IndexItemClickListener(this));
		bookmarkListView.setOnItemClickListener(new IndexItemClickListener(this));
		markerListView.setOnItemClickListener(new IndexItemClickListener(this));
		commentListView.setOnItemClickListener(new IndexItemClickListener(this));

		// フラグメントを作成して表示ビューの設定
		this.indexFragment = new IndexTabListFragment();
		this.indexFragment.setView(indexListView);
		this.bookmarkFragment = new IndexTabListFragment();
		this.bookmarkFragment.setView(bookmarkListView);
		this.markerFragment = new IndexTabListFragment();
		this.markerFragment.setView(markerListView);
		this.commentFragment = new IndexTabListFragment();
		this.commentFragment.setView(commentListView);

		// プレスホールドに反応するビューを登録
		registerForContextMenu(bookmarkListView);
		registerForContextMenu(markerListView);
		registerForContextMenu(commentListView);

		// 表示タブの指定
		if ((this.indexArray.length == 0) && (this.currentTabIndex == 0)) {
			// インデックスが存在せず、最初に表示されるタブは目次である場合、ブックマークタブを表示
			this.currentTabIndex = 1;
		}
		// With no index entries, a request for tab 0 has already been moved to tab 1, the
		// bookmarks.
		actionBar.setSelectedNavigationItem(this.currentTabIndex);

		// アクションバーの再描画
		supportInvalidateOptionsMenu();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		// 選択位置を保存しておく。
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
		// Saved for onContextItemSelected, which receives no list or row of its own.
		this.contextPosition = info.position;
		this.contextView = (ListView) v;

		if (contextView == bookmarkListView) {
			// Looks up the row in bookmarkList, whose in-place sort matches the displayed order.
			Bookmark bookmark = (Bookmark) this.bookmarkList
					.get(this.contextPosition);
			menu.setHeaderTitle(StringRes.mor_tab_bookmark_title);
			// The move entry is offered only when an exact text position exists, so
			// percentage-only items get delete alone; for comments, show and edit are withheld as
			// well.
			if (bookmark != null && bookmark.getPosition() >= 0) {
				menu.add(Menu.NONE, Menu.FIRST, Menu.NONE,
						StringRes.mor_tab_bookmark_context_menu_move);
			}
			menu.add(
					Menu.NONE,
					Menu.FIRST + 1,
					Menu.NONE,
					StringRes.mor_tab_bookmark_context_menu_delete);
		} else if (contextView == markerListView) {
			Highlighter marker = (Highlighter) markerFiltered
					.get(this.contextPosition);
			menu.setHeaderTitle(StringRes.mor_tab_marker_title);
			if (marker != null && marker.getStartPosition() >= 0) {
				menu.add(Menu.NONE, Menu.FIRST, Menu.NONE,
						StringRes.mor_tab_marker_context_menu_move);
			}
			menu.add(
					Menu.NONE,
					Menu.FIRST + 1,
					Menu.NONE,
					StringRes.mor_tab_marker_context_menu_delete);
		} else if (contextView == commentListView) {
			Highlighter comment = (Highlighter) this.commentFiltered
					.get(this.contextPosition);
			menu.setHeaderTitle(StringRes.mor_tab_comment_title);
			if (comment != null && comment.getStartPosition() >= 0) {
				menu.add(Menu.NONE, Menu.FIRST + 2, Menu.NONE,
						StringRes.mor_tab_comment_context_menu_show);
				menu.add(Menu.NONE, Menu.FIRST, Menu.NONE,
						StringRes.mor_tab_comment_context_menu_move);
				menu.add(Menu.NONE, Menu.FIRST + 3, Menu.NONE,
						StringRes.mor_tab_comment_context_menu_edit);
			}
			menu.add(
					Menu.NONE,
					Menu.FIRST + 1,
					Menu.NONE,
					StringRes.mor_tab_comment_context_menu_delete);
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// アクションバーの取得
		ActionBar actionBar = getActionBarCompat();
		// 表示タブのインデックス
		int tabIndex = actionBar.getSelectedNavigationIndex();

		// アクションメニューの作成
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(MenuIds.mor_action_menu_index, menu);

		// メニューの設定
		MenuItem sortMenu = menu
				.findItem(ResourceIds.mor_options_menu_sort);
		if (sortMenu != null) {
			switch (tabIndex) {
			case 0:
				// 目次タブなので無効
				sortMenu.setEnabled(false);
				break;
			case 1:
			case 2:
			case 3:
				// ブックマークタブ・マーカータブ・コメントタブなので有効
				sortMenu.setEnabled(true);
				break;
			}
		}

		final MenuItem filterMenu = menu
				.findItem(ResourceIds.mor_options_menu_filter);
		if (filterMenu != null) {
			// スピナーの設定
			View view = MenuItemCompat.getActionView(filterMenu);
			if (view instanceof Spinner) {
				final Spinner spinner = (Spinner) view;
				// The spinner reports back to this activity's onItemSelected, which stores the
				// spinner position as filterColor.
				spinner.setAdapter(this.filterAdapter);
				spinner.setOnItemSelectedListener(this);

				switch (tabIndex) {
				case 0:
				case 1:
					// 目次タブ・ブックマークタブなので無効
					spinner.setEnabled(false);
					break;
				case 2:
				case 3:
					// マーカータブ・コメントタブなので有効
					spinner.setEnabled(true);
					break;
				}
			}
		}

		return true;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		// Acting only on a change stops a redraw and a message whenever the spinner re-reports its
		// current selection.
		if (this.filterColor != position) {
			this.filterColor = position;

			// タブの取得
			int tabIndex = this.currentTabIndex;
			// 絞り込み状態に移行したメッセージ
			String message = this.getString(
					tabIndex == 2 ? StringRes.mor_fa_content_change_narrow_down_of_marker :
					tabIndex == 3 ? StringRes.mor_fa_content_change_narrow_down_of_comment :
						StringRes.mor_fa_content_change_narrow_down_of_marker);

			// 絞り込み色のラベル
			String labelColor = null;
			// Spinner positions 1 to 6 map to named colour labels; 0 and any other value use the
			// label for all.
			switch (this.filterColor) {
			default:
				labelColor = this.getString(StringRes.mor_tab_filter_all);
				break;
			case 1:
				labelColor = this
						.getString(StringRes.mor_content_description_pink);
				break;
			case 2:
				labelColor = this
						.getString(StringRes.mor_content_description_blue);
				break;
			case 3:
				labelColor = this
						.getString(StringRes.mor_content_description_orange);
				break;
			case 4:
				labelColor = this
						.getString(StringRes.mor_content_description_yellow);
				break;
			case 5:
				labelColor = this
						.getString(StringRes.mor_content_description_purple);
				break;
			case 6:
				labelColor = this
						.getString(StringRes.mor_content_description_green);
				break;
			}
			// 絞り込み状態に移行したメッセージを通知
			ViewerUtils.checkReadyWithKey(message, labelColor);

			// 再表示
			refreshMarkers();
			// Both tabs are redrawn whatever tab is showing, because they share filterColor.
			refreshComments();
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
		// 何もしない
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// The home button behaves like back and returns no text position.
		if (itemId == android.R.id.home) {
			// 本文位置を返して終了する。
			finishWithPosition((Integer) null);
			return true;
		}
		if (itemId == ResourceIds.mor_options_menu_sort) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(StringRes.mor_options_menu_sort);
			String[] sortOrders = new String[] {
					this.getString(StringRes.mor_tab_sort_order_position),
					this.getString(StringRes.mor_tab_sort_order_timestamp) };
			// Choice 0 (position) and choice 1 (timestamp) line up with the sortOrder values, so
			// the current order is pre-checked.
			builder.setSingleChoiceItems(sortOrders, this.sortOrder,
					new SortOrderListener(this));
			AlertDialog alert = builder.create();
			alert.setCanceledOnTouchOutside(true);
			alert.show();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		super.onResume();

		// タブのインデックスを取得
		int tabIndex = this.currentTabIndex;
		// Tabs 1, 2 and 3 get their own screen message, and 0 or any other index gets the contents
		// message.
		String message = this.getString(
				tabIndex == 1 ? StringRes.mor_fa_screen_of_book_mark :
				tabIndex == 2 ? StringRes.mor_fa_screen_of_marker :
				tabIndex == 3 ? StringRes.mor_fa_screen_of_comment :
					StringRes.mor_fa_screen_of_toc);

		ViewerUtils.checkReady(message);
	}

	/** タブリスナー */
	private final ActionBar.TabListener tabListener = new IndexTabSelectionListener(
			this);

	/** ViewPagerリスナー */
	private final ViewPager.OnPageChangeListener pageChangeListener = new IndexPageChangeListener(
			this);

	/** フィルタスピナーアダプター */
	private final SpinnerAdapter filterAdapter = new FilterSpinnerAdapter(this);
}
