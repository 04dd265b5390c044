/*
 * Shows one comment entry (a LocalMarker) for the content, with its page title, page number,
 * summary text and note, and lets the user step to neighbouring entries, edit or delete it.
 * onCreate reads offset and percent from the intent and loads the full entry list into comments;
 * onResume then calls loadComment, which fills the views, sets currentIndex and enables the
 * previous and next buttons. The next and previous handlers replace offset with a neighbour's
 * getModified value and reload. The static helpers take the activity as an argument and open the
 * edit screen, ask for delete confirmation through resultHandler, or delete the entry.
 */
package jp.co.seldevex.dnpiv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

import app.book.local.LocalMarker;
import app.download.helper.ContentStore;
import app.diff.marker.AnnotationService;
import app.db.util.AppUtils;
import app.reader.ids.BackgroundResources;
import app.reader.ids.LayoutRes;
import app.reader.ids.MenuIds;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;
import jp.co.seldevex.dnpiv.activity.pagelink.PageLinkUtils;
import jp.co.seldevex.typesetting.bridgedifference.common.api.StringEx;

/**
 * Comment display activity class.
 */
public class CommentDisplayActivity extends BaseActivity {

	/**
	 * Offset of the displayed comment.
	 */
	String offset = null;

	/**
	 * Starts as the intent's "percent" extra, is overwritten by loadComment with the shown entry's
	 * getPosition, and is handed on to the edit screen.
	 */
	int percent = 0;

	/**
	 * Current position in list.
	 */
	private int currentIndex = 0;

	/**
	 * Comment list of the content.
	 */
	private ArrayList comments = new ArrayList<LocalMarker>();

	/**
	 * Handler for dialog results.
	 *
	 */
	final CommentDisplayHandler resultHandler = new CommentDisplayHandler(this);

	/**
	 * Toolbar object.
	 */
	private Toolbar toolbar = null;

	/**
	 * Toolbar menu item listener.
	 */
	private final Toolbar.OnMenuItemClickListener menuItemListener = new CommentDisplayMenuListener(this);

	/**
	 * Opens the comment edit screen.
	 * @param activity activity
	 */
	static void openCommentEdit(CommentDisplayActivity activity) {
		Intent intent = new Intent();
		// All extras of this screen's intent are copied first, so the edit screen gets the same
		// context; offset and percent are then overwritten with the entry shown now, which may
		// differ after next or previous.
		intent.putExtras(activity.getIntent().getExtras());
		intent.setClass(activity, CommentEditActivity.class);
		intent.putExtra("offset", activity.offset);
		intent.putExtra("percent", activity.percent);
		activity.startActivityForResult(intent, 2);
	}

	/**
	 * Asks whether to delete the comment.
	 * @param activity activity
	 */
	static void confirmDeleteComment(CommentDisplayActivity activity) {
		// The ids 4096 and 4097 go with resultHandler to the yes and no button listeners, so the
		// handler can tell which button was pressed.
		activity.showConfirmDialog(activity.getString(StringRes.v_dnpiv_comment_confirm_delete), 4096, 4097,
			activity.resultHandler);
	}

	/**
	 * Deletes the displayed comment.
	 * @param activity activity
	 */
	static void deleteComment(CommentDisplayActivity activity) {
		ArrayList tempComments = ContentStore.findSubEntries(activity.offset);
		// With no entry at the offset nothing happens, and no dialog is shown; only the first
		// match is deleted.
		if (tempComments.size() > 0) {
			LocalMarker comment = (LocalMarker) tempComments.get(0);
			int result = AnnotationService.getInstance().deleteMarker(comment);
			// A nonzero result from deleteMarker is shown in an OK dialog with the code formatted
			// in; on success the screen closes.
			if (result != 0) {
				activity.showOkDialog(PageLinkUtils.formatLabel(activity.getResources()
					.getString(StringRes.v_dnpiv_comment_err_del), result), 4098, activity.resultHandler);
			} else {
				activity.finish();
			}
		}
	}

	/**
	 * Returns 0, or 4325888 when no entry exists at offset. The page title and page number are
	 * filled before that lookup, so they are updated even on that error.
	 */
	private int loadComment(String offset) {
		// Page title.
		TextView textView = (TextView) this.findViewById(ResourceIds.v_dnpiv_comment_display_page_title);
		StringEx sb = new StringEx();
		int result = AppUtils.fetchPageTitle(offset, sb);
		// If the title lookup fails, the title is blanked instead of showing whatever
		// fetchPageTitle left in the buffer.
		if (result != 0) {
			sb.set("");
		}
		String pageName = sb.get();
		textView.setText(pageName);
		// Page position.
		StringEx pageStr = new StringEx();
		AppUtils.convertOffsetToPage(offset, pageStr);
		String showText = this.getResources().getString(StringRes.v_dnpiv_page, pageStr.get());
		//Show text.
		TextView pageTextView = this.findViewById(ResourceIds.v_dnpiv_comment_display_page);
		pageTextView.setText(showText);

		ArrayList tempComments = ContentStore.findSubEntries(offset);
		if (tempComments.size() <= 0) {
			return 4325888;
		}

		LocalMarker commonment = (LocalMarker) tempComments.get(0);
		// update date.
		TextView updateDateEdit = (TextView) this.findViewById(ResourceIds.v_dnpiv_comment_display_update_date);
		String updateDateStr = commonment.getSummary();
		updateDateStr = (AppUtils.isBlank(updateDateStr) ? "" : updateDateStr);
		updateDateEdit.setText(updateDateStr);
		//Set comment.
		TextView commentTextView = this.findViewById(ResourceIds.v_dnpiv_comment_display_comment);
		String commentStr = commonment.getNote();
		commentStr = (AppUtils.isBlank(commentStr) ? "" : commentStr);
		commentTextView.setText(commentStr);
		percent = commonment.getPosition();
		//Set current index.
		boolean isFound = false;
		// The shown entry is located in the list by a case-insensitive getModified match; if none
		// matches, currentIndex falls back to 0.
		for (int i = 0; i < comments.size(); i++) {
			LocalMarker anno = (LocalMarker) comments.get(i);
			if (AppUtils.equalsIgnoreCaseSafe(commonment.getModified(), anno.getModified())) {
				isFound = true;
				currentIndex = i;
				break;
			}
		}
		if(isFound == false) {
			currentIndex = 0;
		}



		// preview button.
		ImageButton preButton = this.findViewById(ResourceIds.v_dnpiv_comment_display_pre);
		// Previous is enabled only when the shown entry is not the list's first, and next only
		// when it is not the last. For example, with three entries and the middle one shown, both
		// are enabled; with an empty list both are disabled.
		LocalMarker firstAnno = (LocalMarker) tempComments.get(0);
		boolean enablePre = false;
		if (firstAnno != null) {
			if (comments.size() > 0) {
				LocalMarker tmpAnnotation = (LocalMarker) comments.get(0);
				if (!AppUtils.equalsIgnoreCaseSafe(firstAnno.getModified(), tmpAnnotation.getModified())) {
					enablePre = true;
				}
			}
		}
		if (enablePre == true) {
			preButton.setEnabled(true);
		} else {
			preButton.setEnabled(false);
		}
		// Next button.
		ImageButton nextButton = this.findViewById(ResourceIds.v_dnpiv_comment_display_next);
		LocalMarker currentAnno = (LocalMarker) tempComments.get(0);
		boolean enableNext = false;
		if (currentAnno != null) {
			if (comments.size() > 0) {
				LocalMarker tmpAnnotation = (LocalMarker) comments.get(comments.size() - 1);
				if (!AppUtils.equalsIgnoreCaseSafe(currentAnno.getModified(), tmpAnnotation.getModified())) {
					enableNext = true;
				}
			}
		}
		if (enableNext) {
			nextButton.setEnabled(true);
		} else {
			nextButton.setEnabled(false);
		}
		return 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.v_dnpiv_comment_display);

		//Value with start position.
		Intent intent = getIntent();
		offset = intent.getStringExtra("offset");
		percent = intent.getIntExtra("percent", 0);
		// Get comment list.
		comments = new ArrayList(ContentStore.loadEntries(true));

		// Content title.
		TextView contentTilteTextView = (TextView) this.findViewById(ResourceIds.v_dnpiv_comment_display_content_title);
		String contentTitle = intent.getStringExtra("contentTitle");
		contentTitle = (AppUtils.isBlank(contentTitle) ? "" : contentTitle);
		contentTilteTextView.setText(contentTitle);

		//Inflate toolbar.
		toolbar = findViewById(ResourceIds.v_dnpiv_toolbar);
		toolbar.setTitle(StringRes.v_dnpiv_comment_display_title);
		toolbar.setNavigationIcon(BackgroundResources.v_dnpiv_menu_home);
		toolbar.inflateMenu(MenuIds.v_dnpiv_toolbar_menu_comment_display);
		toolbar.setNavigationOnClickListener(new CommentDisplayCloseListener(this));
		toolbar.setOnMenuItemClickListener(menuItemListener);
	}

	/**
	 * NExt comment.
	 * @param view view
	 */
	public void onNextComment(View view) {
		LocalMarker temp;
		// currentIndex comes from the last loadComment. The neighbour's getModified value becomes
		// the new offset that loadComment looks up.
		if(currentIndex < comments.size() - 1 ) {
			temp = (LocalMarker) comments.get(currentIndex + 1);
			offset = temp.getModified();
			loadComment(offset);
		}
	}

	/**
	 * Previous comment.
	 * @param view view
	 */
	public void onPreComment(View view) {
		LocalMarker temp;
		if(currentIndex > 0 ) {
			temp = (LocalMarker) comments.get(currentIndex - 1);
			offset = temp.getModified();
			loadComment(offset);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// All keys go through handleKey, which consumes menu, enter and the four direction keys
		// and passes the rest on.
		return handleKey(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The base call forwards the result and finishes this screen unless it was canceled; the
		// list is reloaded in either case so it reflects the edit.
		super.onActivityResult(requestCode, resultCode, data);
		// Get comment list.
		comments = new ArrayList(ContentStore.loadEntries(true));
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// A screen restored by the system is closed at once instead of being rebuilt from the
		// saved state.
		finish();
	}

	/**
	 * Activity active state.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Any nonzero code from loadComment is put into the unexpected-failure message and shown
		// with dialog id 4098.
		int result = loadComment(offset);
		if(result != 0) {
			String message = this.getResources().getString(StringRes.v_dnpiv_ui_err_unexpected_failed);
			message = PageLinkUtils.formatLabel(message, result);
			showOkDialog(message, 4098, resultHandler);
		}
	}

}
