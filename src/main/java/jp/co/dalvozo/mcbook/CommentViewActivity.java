/*
 * Intent extras fill the fields in onCreate, and selectComments derives markerList and markerIndex
 * from markers, then showCurrentMarker draws the entry. markerIndex, markerList and currentMarker
 * are package-visible and shared with the listeners of the Previous, Next and delete buttons.
 * Editing opens CommentInputActivity with request 200, and its returned list replaces markers and
 * rebuilds the selection. Home and Back both go through finishWithMarkers.
 */
package jp.co.dalvozo.mcbook;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import java.util.ArrayList;

import app.reader.ids.LayoutRes;
import app.reader.ids.MenuIds;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;
import jp.co.dalvozo.mcbook.preferences.Highlighter;

/**
 * Shows one comment at a time, with buttons to the previous and next comment in text order. The
 * comment can be edited in CommentInputActivity or deleted. The caller always gets MARKER_LIST
 * back, so edits and deletions made here reach it.
 */
public class CommentViewActivity extends BaseActivity {
	String contentPath = null;
	String contentId = null;
	String subContentId = null;
	private int contentSize = 0;
	/**
	 * Default comment length limit, used again in onCreate when the extra is missing, and passed
	 * on unchanged to the edit screen.
	 */
	private int commentLimit = 140;
	/** Every marker of the book; what is returned to the caller. */
	ArrayList markers = null;
	/** The comments stepped through by the buttons, in text order. */
	ArrayList markerList = null;
	int markerIndex = 0;
	Highlighter currentMarker = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.mor_comment_view);

		ActionBar bar = getActionBarCompat();
		if (bar != null) {
			bar.setTitle(StringRes.mor_tab_comment_title);
			bar.setDisplayHomeAsUpEnabled(true);
			bar.setHomeActionContentDescription(StringRes.mor_content_description_back);
		}

		Intent intent = getIntent();
		contentPath = intent.getStringExtra("CONTENT_PATH");
		contentId = intent.getStringExtra("CONTENT_ID");
		subContentId = intent.getStringExtra("SUB_CONTENT_ID");
		contentSize = intent.getIntExtra("CONTENT_SIZE", 1);
		commentLimit = intent.getIntExtra("LIMIT_OF_COMMENT_LENGTH", 140);
		// A missing extra falls back to the current orientation, so nothing changes.
		setRequestedOrientation(intent.getIntExtra("REQUESTED_ORIENTATION", getRequestedOrientation()));
		markers = intent.getParcelableArrayListExtra("MARKER_LIST");
		// An absent list becomes empty, so selectComments and finishWithMarkers always have a
		// list, and the caller then gets an empty one back.
		if (markers == null) {
			markers = new ArrayList();
		}
		currentMarker = intent.getParcelableExtra("MARKER");

		findViewById(ResourceIds.mor_comment_view_prev).setOnClickListener(new PreviousMarkerClickListener(this));
		findViewById(ResourceIds.mor_comment_view_next).setOnClickListener(new NextHighlightClickListener(this));
		selectComments();
	}

	/**
	 * Rebuilds the list of comments from markers and finds the current one in it by its
	 * registration date. A marker that is not in the list is shown on its own.
	 */
	private void selectComments() {
		// A new list on each call: markers keeps every marker, while markerList holds only the
		// comments.
		markerList = IndexTabActivity.filterComments(markers, 0, true);
		// Sorting by start position makes index order the text order that Previous and Next step
		// through.
		HighlightStore.sortByPosition(markerList);
		markerIndex = 0;
		if (currentMarker != null) {
			for (int i = 0; i < markerList.size(); i++) {
				Highlighter h = (Highlighter) markerList.get(i);
				// The match is by registration date, not by identity, because a parcelled extra
				// arrives as a separate object. If nothing matches, markerIndex stays 0 and the
				// passed marker is kept.
				if (h.getRegistrationDate() != null && h.getRegistrationDate().equals(currentMarker.getRegistrationDate())) {
					markerIndex = i;
					// The list's own instance replaces the passed one, so edits and deletes act on
					// the object inside markerList.
					currentMarker = h;
					break;
				}
			}
		} else if (!markerList.isEmpty()) {
			// An empty list leaves currentMarker null, and the three fields are then cleared.
			currentMarker = (Highlighter) markerList.get(0);
		}
		showCurrentMarker();
	}

	final void showCurrentMarker() {
		Highlighter h = currentMarker;
		((TextView) findViewById(ResourceIds.mor_comment_view_comment_field)).setText(h != null ? h.getComment() : null);
		((TextView) findViewById(ResourceIds.mor_comment_view_date)).setText(
				h != null ? FormatUtils.formatDate(this, h.getRegistrationDate()) : null);
		((TextView) findViewById(ResourceIds.mor_comment_view_text_position)).setText(
				h != null ? FormatUtils.getPositionText(this, h.getStartPosition(), contentSize) : null);
		// With 3 comments at index 2, Previous is on and Next is off (2 < 2 is false). With an
		// empty list, size-1 is -1, so both are off.
		findViewById(ResourceIds.mor_comment_view_prev).setEnabled(markerIndex > 0);
		findViewById(ResourceIds.mor_comment_view_next).setEnabled(markerIndex < markerList.size() - 1);
	}

	private void finishWithMarkers() {
		Intent result = new Intent();
		// The full markers list is returned, not markerList, so markers that are not comments are
		// not dropped.
		result.putExtra("MARKER_LIST", markers);
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(MenuIds.mor_action_menu_comment_view, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finishWithMarkers();
			return true;
		} else if (id == ResourceIds.mor_options_menu_edit && currentMarker != null) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), CommentInputActivity.class);
			intent.putExtra("CONTENT_PATH", contentPath);
			intent.putExtra("CONTENT_ID", contentId);
			intent.putExtra("SUB_CONTENT_ID", subContentId);
			intent.putExtra("CONTENT_SIZE", contentSize);
			// The whole list is sent so the edit screen can hand back an updated list in
			// onActivityResult.
			intent.putExtra("MARKER_LIST", markers);
			intent.putExtra("MARKER", currentMarker);
			intent.putExtra("EDIT_FLAG", true);
			intent.putExtra("LIMIT_OF_COMMENT_LENGTH", commentLimit);
			intent.putExtra("REQUESTED_ORIENTATION", getRequestedOrientation());
			startActivityForResult(intent, 200);
			return true;
		} else if (id == ResourceIds.mor_options_menu_delete && currentMarker != null) {
			// The No button has no listener, so it only closes the dialog.
			new AlertDialog.Builder(this)
					.setMessage(StringRes.mor_tab_comment_context_menu_delete_warning)
					.setPositiveButton(StringRes.mor_yes, new CommentSaveListener(this))
					.setNegativeButton(StringRes.mor_no, null)
					.show();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The edited comment comes back inside the whole marker list; a missing list changes
		// nothing.
		ArrayList list = (data != null) ? data.getParcelableArrayListExtra("MARKER_LIST") : null;
		// resultCode is not looked at: any result for request 200 that carries a list replaces
		// markers.
		if (requestCode == 200 && list != null) {
			markers = list;
			// The rebuild finds currentMarker again by date, so the edited comment stays on
			// screen.
			selectComments();
		}
	}

	@Override
	public void onBackPressed() {
		finishWithMarkers();
	}
}
