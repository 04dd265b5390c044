package jp.co.seldevex.dnpiv.activity;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.reader.ids.ResourceIds;

/**
 * Handles the voice search button in the action menu.
 */
class VoiceSearchMenuItemListener implements Toolbar.OnMenuItemClickListener {

	final SearchActivity activity;

	/**
	 * コンストラクタ<br>
	 * Constructor
	 */
	VoiceSearchMenuItemListener(SearchActivity activity) {

		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(final MenuItem item) {
		boolean result = false;
		// Other items return false so they are handled elsewhere; this item is always consumed.
		if (item.getItemId() == ResourceIds.v_dnpiv_action_menu_search_voice_search_button) {
			// Checked before the toggle; a non-null speechRecognizer leads to stopping instead of
			// starting.
			activity.canStartVoiceRecognition();
			// Toggle voice search depending on whether a recognizer is active
			if (activity.speechRecognizer != null) {
				activity.stopVoiceSearch();
			} else {
				activity.startVoiceSearch();
			}
			result = true;
		}
		return result;
	}
}
