/*
 * Browses one at a time through the markers that carry comments, with delete and edit actions.
 * onCreate collects into commentIndexList the positions in the viewer's shared marker container of
 * markers that have a non-empty comment and are content-compatible. It picks the starting entry by
 * matching correspondingIndexAtSyncModule against an extra. setupView renders one entry, skips
 * markers in STATE_DELETED in the browse direction and updates currentSelectedCommentIndex and the
 * back/next buttons. Deleting flags the marker instead of removing it. A saved edit comes back
 * through onActivityResult with request code 0, writes the text into the marker, reloads the
 * viewer and rebuilds the list. returnCodeStock records whether anything changed and becomes the
 * activity result.
 */
package jp.co.gartevex.ttt.luna;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;
import jp.co.gartevex.ttt.core7.ns.DataStore;

/**
 * 指定したマークを編集または削除するためのアクティビティ
 *
 */
public class TTTCommentView extends Activity {
	public static final int RETURN_CODE_EDITED = 1;
	public static final int RETURN_CODE_NOACTION = 0;

	/**
	 * Becomes RETURN_CODE_EDITED after any delete or saved edit; set as the result on back or when
	 * the last comment is deleted.
	 */
	private int returnCodeStock = RETURN_CODE_NOACTION;

	// Button and TextView
	private LinearLayout llGoNext = null;
	private LinearLayout llGoBack = null;
	private Button btGoNext = null;
	private Button btGoBack = null;
	private TextView tvGoNext = null;
	private TextView tvGoBack = null;

	TextView tvIndicator = null;
	private TextView tvDate = null;
	private TextView tvContentTitleOrSelectedString = null;
	private TextView tvMainComment = null;

	private Button btEdit = null;
	private Button btDelete = null;

	/**
	 * The same container object the viewer holds, so state and comment changes made here act on
	 * the viewer's markers directly.
	 */
	TTTMarkContainer markC = null;

	/**
	 * Positions in markC, in container order, of the markers shown here.
	 */
	ArrayList<Integer> commentIndexList = new ArrayList<Integer>();
	/**
	 * A position in commentIndexList, not a marker index; -1 when nothing is shown.
	 */
	int currentSelectedCommentIndex = -1;

	boolean dialogPositive = false;

	/**
	 * 現在表示しているコメントを削除する
	 *
	 */
	final void deleteComment() {
		// The marker stays in the container, flagged as deleted; only its list entry is removed.
		TTTMarker mark = markC.get(commentIndexList.get(
			currentSelectedCommentIndex));
		// 2: 反映時に削除される状態
		mark.setState(TTTBaseReadingAccsesory.STATE_DELETED);
		returnCodeStock = RETURN_CODE_EDITED;
		// When this is not the last entry, removing it slides the next one into the same position,
		// which is then shown.
		if (currentSelectedCommentIndex < commentIndexList.size() - 1) {
			commentIndexList.remove(currentSelectedCommentIndex);
			setupView(currentSelectedCommentIndex, 1);
		} else {
			// On the last entry, the display steps back first and the entry is removed afterwards,
			// so the buttons are recomputed for the smaller list. Size 3 at position 2: show
			// position 1, remove entry 2, and then next is off and back is on. Size 1: position
			// becomes -1, setupView clears the fields, and the empty list finishes the activity.
			int deletedIndex = currentSelectedCommentIndex;
			currentSelectedCommentIndex--;
			setupView(currentSelectedCommentIndex, -1);
			commentIndexList.remove(deletedIndex);
			setEnabledNextButton(hasNextComment(currentSelectedCommentIndex));
			setEnabledBackButton(hasPrevComment(currentSelectedCommentIndex));
		}
		if (commentIndexList.size() == 0) {
			setResult(returnCodeStock);
			finish();
		}
	}


	/**
	 * @param indexInCommentIndexList
	 *            マークインデックス
	 * @return マークインデックス
	 */
	private int findCommentAtMarkerIndex(int indexInCommentIndexList) {
		// Returns its argument if that value appears among the marker indices in the list,
		// otherwise -1.
		int ret = -1;
		for (int i = 0; i < commentIndexList.size(); i++) {
			int idx = commentIndexList.get(i).intValue();
			if (idx == indexInCommentIndexList) {
				ret = idx;
				break;
			}
		}
		return ret;
	}

	/**
	 * コメントが順番保持されている配列からマークインデックスを取得する。
	 *
	 * @param indexInCommentContainer
	 *            コメントのインデックス
	 * @return インデックス
	 */
	private int getMarkerIndexContainTheComment(int indexInCommentContainer) {
		// Callers must pass a non-negative position; an empty list or a position past the end
		// gives -1.
		int ret = -1;
		int nSize = commentIndexList.size();

		if (nSize == 0) {
			return ret;
		}

		if (nSize <= indexInCommentContainer) {
			// 配列の中身より指定indexが大きい場合
			return ret;
		}

		Integer markerNumber = commentIndexList
			.get(indexInCommentContainer);
		ret = markerNumber;
		return ret;
	}

	/**
	 * @param indexInAnnotationsCommentList
	 *            コメントの順番
	 * @return indexInAnnotationsCommentList の次へ行くコメントがあるかどうかを取得する。
	 */
	private boolean hasNextComment(int indexInAnnotationsCommentList) {
		// listSize is the last valid position; the result is true only for 0 <= i < last. With
		// size 3, i=1 gives true and i=2 gives false.
		int listSize = commentIndexList.size() - 1;

		if (indexInAnnotationsCommentList < 0) {
			return false;
		}

		if (listSize <= 0) {
			// size が1個しかない場合は次はない
			return false;
		}
		if (listSize < indexInAnnotationsCommentList) {
			// size が指定index未満
			return false;
		}

		if (listSize >= indexInAnnotationsCommentList + 1) {
			return true;
		}

		return false;

	}

	private boolean hasPrevComment(int indexInAnnotationsCommentList) {
		// The result is true only for 1 <= i <= last when the list has at least two entries; with
		// size 3, i=0 gives false and i=2 gives true.
		int listSize = commentIndexList.size() - 1;

		if (indexInAnnotationsCommentList < 0) {
			return false;
		}

		if (listSize <= 0) {
			// sizeが１個しかない場合は前はない
			return false;
		}
		if (listSize < indexInAnnotationsCommentList) {
			// size が指定index未満
			return false;
		}

		if (0 <= (indexInAnnotationsCommentList - 1)) {
			return true;
		}

		return false;

	}

	private void setEnabledBackButton(boolean isEnabled) {
		llGoBack.setEnabled(isEnabled);
		btGoBack.setEnabled(isEnabled);
	}

	private void setEnabledNextButton(boolean isEnabled) {
		llGoNext.setEnabled(isEnabled);
		btGoNext.setEnabled(isEnabled);
	}

	/**
	 * 指定したマークのコメントを表示する
	 *
	 * @param positionInDisplayList
	 *            インデックス
	 * @param backOrNext
	 *            最後と判断した場合の戻るまたは次へ
	 * @return 正常に処理された場合はtrue 表示するものがない場合はfalse
	 */
	private boolean setupView(int positionInDisplayList, int backOrNext) {
		int nCurrentPosition = positionInDisplayList;

		// An out-of-range position clears every text field and disables both buttons.
		if (positionInDisplayList < 0 || commentIndexList.size() <= positionInDisplayList) {
			tvContentTitleOrSelectedString.setText("");
			tvMainComment.setText("");
			tvDate.setText("");
			setEnabledNextButton(false);
			setEnabledBackButton(false);
			return false;
		}

		// Walks from the given position in the direction of backOrNext past deleted markers.
		// Running off the end ends the loop; stepping below 0 returns at the inner false with the
		// previous display left as it was.
		while (commentIndexList.size() > nCurrentPosition) {
			if (0 <= nCurrentPosition) {
				Integer key = commentIndexList.get(nCurrentPosition);
				TTTMarker aMark = markC.get(key);
				// A missing marker returns false without touching the display.
				if (aMark == null) {
					return false; // for safing
				}
				// 削除予定(状態2)のマークは飛ばす
				if (aMark.getState() == TTTBaseReadingAccsesory.STATE_DELETED) {
					nCurrentPosition += backOrNext;
					continue;
				}
				// Only a position that is actually displayed becomes current, so skipped deleted
				// entries never do.
				currentSelectedCommentIndex = nCurrentPosition;
				if (DataStore.comicmode == true) {
					int tempPageNumber;
					tempPageNumber = aMark.getComicPage();
					int iModel = DataStore.viewmode;
					// When viewmode is 2, the page is halved and rounded up: 5 becomes 3 and 4
					// becomes 2. The label then shows one more than that value.
					if (2 == iModel) {
						tempPageNumber =
							(tempPageNumber / 2) + (tempPageNumber % 2);
					}
					tvIndicator.setText(String.valueOf(tempPageNumber + 1)
						+ getString(StringRes.vj_tab_item_word_page));

					tvContentTitleOrSelectedString
						.setText(InstanceBridge.viewerinst.contentTitle);
				} else {
					int percent =
						DataStore
							.getCurrentPercent(aMark.getMarkerStartOffset());
					tvIndicator.setText(String.valueOf(percent) + "%");

					tvContentTitleOrSelectedString.setText(aMark
						.getMarkerString());

				}

				tvMainComment.setText(aMark.getCommentString());

				String strDate = aMark.getUpdateDate();
				// At most the first 19 characters of the update date string are shown.
				if (19 < strDate.length()) {
					strDate = strDate.substring(0, 19);
				}
				tvDate.setText(strDate);

				// The buttons look only at list bounds, not at deleted state, so the neighbouring
				// entry may be one that setupView will skip.
				setEnabledNextButton(hasNextComment(nCurrentPosition));
				setEnabledBackButton(hasPrevComment(nCurrentPosition));

				return true;
			}

			return false;
		}

		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0 is handled. Any result other than RETURN_CANCEL must carry data,
		// which is dereferenced at once.
		switch (requestCode) {
		case 0:
			// 1 => cancel
			if (resultCode == TTTCommentInput.RETURN_CANCEL) {
				break;
			}

			String strInputText = data.getStringExtra(
					getString(StringRes.vj_intent_dataname_comment_string));
			tvMainComment.setText(strInputText);
			int currentMarkerIndex = currentSelectedCommentIndex;
			TTTMarker currentMarker =
					markC.get(commentIndexList.get(currentMarkerIndex));
			// The marker is changed in place before it is handed to the viewer, then the viewer
			// reloads its marks and is flagged for redraw.
			currentMarker.setCommentString(strInputText);
			returnCodeStock = RETURN_CODE_EDITED;
			InstanceBridge.viewerinst.updateMaker(currentMarker);

			InstanceBridge.viewerinst.loadMark();
			InstanceBridge.viewerinst.requestReDraw = true;

			String strDate = currentMarker.getUpdateDate();
			if (19 < strDate.length()) {
				strDate = strDate.substring(0, 19);
			}
			tvDate.setText(strDate); // update updateDate

			// Rebuilt with the same filter as onCreate, so positions match the container after
			// loadMark. The display then starts from the last entry, not from the edited one.
			commentIndexList.clear();
			for (int i = 0; i < markC.size(); i++) {
				String comment = markC.get(i).getCommentString();
				if (comment.length() > 0) {
					if (markC.get(i).getContentCompatibility() == true) {
						commentIndexList.add(i);
					}
				}
			}
			int startIndex = commentIndexList.size() - 1;
			setupView(startIndex, 1);
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);

		// コミックモード時はページ番号を表示し直す
		if (DataStore.comicmode == true && currentSelectedCommentIndex >= 0) {
			TTTMarker Marker =
					(markC.get(commentIndexList
						.get(currentSelectedCommentIndex)));
			int tempPageNumber = Marker.getComicPage();
			int prot = config.orientation;
			if (prot == Configuration.ORIENTATION_LANDSCAPE) {
				tempPageNumber = (tempPageNumber / 2) + (tempPageNumber % 2);
			}
			tvIndicator.setText(String.valueOf(tempPageNumber + 1)
				+ getString(StringRes.vj_tab_item_word_page));
		}
	}

	/**
	 * @param savedInstanceState
	 *            設定値
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The viewer instance in InstanceBridge must exist before this activity is created.
		markC = InstanceBridge.viewerinst.markerContainer;

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(LayoutRes.vj_comment_view);

		llGoBack =
			(LinearLayout)
			findViewById(ResourceIds.vj_ll_comment_view_go_back_button_holder);
		llGoNext =
			(LinearLayout)
			findViewById(ResourceIds.vj_ll_comment_view_go_next_button_holder);
		btGoBack =
			(Button) findViewById(ResourceIds.vj_bt_comment_view_go_back);
		btGoNext =
			(Button) findViewById(ResourceIds.vj_bt_comment_view_go_next);

		tvIndicator = (TextView)
			findViewById(
				ResourceIds.vj_tv_tab_content_item_indicator_string);
		tvDate = (TextView)
			findViewById(ResourceIds.vj_tv_tab_content_item_date_string);
		tvContentTitleOrSelectedString = (TextView)
			findViewById(ResourceIds.vj_tv_tab_content_item_main_string);
		tvMainComment =
			(TextView) findViewById(ResourceIds.vj_tv_comment_view_comment_string);

		btEdit = (Button) findViewById(ResourceIds.vj_bt_comment_view_edit);
		btEdit.setOnClickListener(new CommentEditClickListener(this));
		btDelete =
			(Button) findViewById(ResourceIds.vj_bt_comment_view_delete);
		btDelete.setOnClickListener(new CommentDeleteClickListener(this));

		// コメントを持ち、コンテンツと互換性のあるマークだけを集める
		for (int i = 0; i < markC.size(); i++) {
			String comment = markC.get(i).getCommentString();
			if (comment.length() > 0) {
				if (markC.get(i).getContentCompatibility() == true)
					commentIndexList.add(i);
			}
		}

		Bundle bundle = getIntent().getExtras();

		currentSelectedCommentIndex = -1;
		// When several markers match the extra, the last one wins because the loop does not break;
		// with no match the index stays -1 and setupView shows an empty view.
		int currentSelectedAnnotationCommentIndex = bundle
			.getInt(getString(StringRes.vj_intent_dataname_selected_comment_index));
		TTTMarker tmpMark = null;
		int lstSize = commentIndexList.size();
		for (int i = 0; i < lstSize; i++) {
			Integer tmpIndex = commentIndexList.get(i);
			tmpMark = markC.get(tmpIndex);
			int tmp =
				tmpMark.correspondingIndexAtSyncModule;
			if (tmp == currentSelectedAnnotationCommentIndex) {
				currentSelectedCommentIndex = i;
			}
		}
		setupView(currentSelectedCommentIndex, 1);
	}

	public void onGoBackClicked(View v) {
		// The position moves before setupView; if setupView shows nothing,
		// currentSelectedCommentIndex keeps the moved value.
		currentSelectedCommentIndex--;
		setupView(currentSelectedCommentIndex, -1);
	}

	public void onGoNextClicked(View v) {
		currentSelectedCommentIndex++;
		setupView(currentSelectedCommentIndex, 1);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the result is set here; super.onKeyDown still handles back and closes the
			// activity.
			setResult(returnCodeStock);
			break;
		}

		return super.onKeyDown(keyCode, event);
	}
}
