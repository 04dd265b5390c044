/*
 * Screen for writing or editing the comment on a highlight passed in the intent. onCreate reads
 * the marker and its context from extras, shows its text and position, and seeds the field with
 * any existing comment. A text watcher enables the save item only while the text is non-empty.
 * Saving checks the length limit, stores the highlight through HighlightStore, updates the marker
 * list and returns it. Leaving by Up with unsaved changes asks for confirmation first.
 */
package jp.co.dalvozo.mcbook;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import java.util.ArrayList;

import app.reader.ids.LayoutRes;
import app.reader.ids.MenuIds;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;
import jp.co.dalvozo.mcbook.preferences.Highlighter;

public class CommentInputActivity extends BaseActivity {
	private String contentPath = null;
	private String contentId = null;
	private String subContentId = null;
	/**
	 * Total size of the content, used only to format the marker's position; it defaults to 1 if
	 * the extra is missing.
	 */
	private int contentSize = 0;
	private ArrayList markerList = null;
	private Highlighter marker = null;
	private boolean editFlag = false;
	private int commentLimit = 140;
	/**
	 * The comment as loaded, compared with the field on Up to detect edits.
	 */
	private String originalText;
	private EditText inputField = null;
    /**
     * Null until onCreateOptionsMenu runs, so any earlier save-item update does nothing.
     */
    private Menu menu = null;
	
	class CommentInputOkListener implements DialogInterface.OnClickListener
	{
		public void onClick(DialogInterface dialog, int which)
		{
			// Confirming the discard closes the screen with RESULT_CANCELED and no data.
			CommentInputActivity.this.setResult(RESULT_CANCELED);
			CommentInputActivity.this.finish();
		}
	}
	
	class CommentTextWatcher implements TextWatcher
	{
		public void afterTextChanged(Editable s)
		{
			updateSaveMenuItem(s);
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}
		
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}
	}
	
	private void updateSaveMenuItem(CharSequence s)
	{
		if (s != null && menu != null) {
			MenuItem item = menu.findItem(ResourceIds.mor_options_menu_save);
			
			if (item != null) {
				// Save is enabled only while the field is non-empty.
				item.setEnabled(s.length() != 0);
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(LayoutRes.mor_comment_input);
		
		ActionBar bar = getActionBarCompat();
		
		if (bar != null) {
			bar.setTitle(StringRes.mor_comment_input_activity_title);
			bar.setHomeButtonEnabled(true);
			bar.setDisplayHomeAsUpEnabled(true);
			bar.setDisplayShowHomeEnabled(false);
			bar.setHomeActionContentDescription(StringRes.mor_content_description_back);
		}

		Intent intent = getIntent();
		contentPath = intent.getStringExtra("CONTENT_PATH");
		contentId = intent.getStringExtra("CONTENT_ID");
		subContentId = intent.getStringExtra("SUB_CONTENT_ID");
		contentSize = intent.getIntExtra("CONTENT_SIZE", 1);
		markerList = intent.getParcelableArrayListExtra("MARKER_LIST");
		marker = intent.getParcelableExtra("MARKER");
		editFlag = intent.getBooleanExtra("EDIT_FLAG", false);
		commentLimit = intent.getIntExtra("LIMIT_OF_COMMENT_LENGTH", 140);
		setRequestedOrientation(intent.getIntExtra("REQUESTED_ORIENTATION", getRequestedOrientation()));
		
		if (marker == null) {
			// Without a marker there is nothing to edit, so the screen closes at once and returns
			// the intent it received.
			setResult(RESULT_OK, intent);
			finish();
		} else {
			inputField = (EditText)findViewById(ResourceIds.mor_comment_input_inputfield);
			originalText = marker.getComment();
			if (originalText == null) {
				// A missing comment counts as "", so an untouched empty field is not treated as a
				// change.
				originalText = "";
			}
			inputField.setText(originalText);
			inputField.addTextChangedListener(new CommentTextWatcher());
			inputField.requestFocus();
			updateSaveMenuItem(inputField.getText());

			View view = findViewById(ResourceIds.mor_comment_input_text_position);
			
			if (view != null && (view instanceof TextView)) {
				((TextView)view).setText(FormatUtils.getPositionText(this, marker.getStartPosition(), contentSize));
			}

			view = findViewById(ResourceIds.mor_comment_input_select_text);
	
			if (view != null && (view instanceof TextView)) {
				((TextView)view).setText(marker.getText());
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(MenuIds.mor_action_menu_comment_input, menu);
        this.menu = menu;
        
        if (inputField != null) {
        	// The menu is created after onCreate, so the save state is applied again here.
        	updateSaveMenuItem(inputField.getText());
        }

		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		
		if (id == android.R.id.home) {
			String text = inputField.getText().toString();

			// Unchanged text closes with RESULT_OK and an empty intent; answering No keeps the
			// screen open.
			if (!originalText.equals(text)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getResources().getText(StringRes.mor_comment_input_cancel_check_warning));
		
				builder.setCancelable(true);
				builder.setPositiveButton(StringRes.mor_yes, new CommentInputOkListener());
				builder.setNegativeButton(StringRes.mor_no, null);
				builder.create().show();
			} else {
				setResult(RESULT_OK, new Intent());
				finish();
			}
			
			return true;
		} else if (id == ResourceIds.mor_options_menu_save) {
			String text = inputField.getText().toString();
			int length = text.length();
			
			if (length != 0) {
				// Length is counted in chars: with a limit of 140, 140 chars save and 141 show the
				// warning, whose format receives the limit twice.
				if (length <= commentLimit) {
					marker.setComment(text);
					ViewerUtils.checkReadyWithKey(getString(StringRes.mor_fa_content_add_comment), String.valueOf(length));
					boolean result = false;
					
					if (editFlag) {
						// If updating the stored highlight fails, it is added as a new one
						// instead.
						result = HighlightStore.updateHighlight(getApplicationContext(), contentPath, contentId, subContentId, marker);
						
						if (!result) {
							result = HighlightStore.addHighlight(getApplicationContext(), contentPath, contentId, subContentId, marker);
						}
						
						if (markerList != null) {
							// removeByRegistrationDate runs before the marker is appended, so the
							// edited marker sits at the end of the list.
							Highlighter.removeByRegistrationDate(markerList, marker);
							markerList.add(marker);
						}
					} else {
						result = HighlightStore.addHighlight(getApplicationContext(), contentPath, contentId, subContentId, marker);
						
						if (markerList != null) {
							markerList.add(marker);
						}
					}

					Intent intent = new Intent();
					
					// MARKER_LIST is returned only when the store call succeeded; otherwise the
					// caller gets RESULT_OK without it, even though the local list was already
					// changed.
					if (result) {
						intent.putExtra("MARKER_LIST", markerList);
					}
	
					setResult(RESULT_OK, intent);
					finish();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(String.format(getText(StringRes.mor_comment_input_text_length_limit_warning).toString(),
							           commentLimit, commentLimit));

					builder.setPositiveButton(StringRes.mor_ok, null);
					builder.create().show();
				}
			}
			
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
}
