package jp.co.seldevex.eps.ebook_app.android;

import android.widget.CompoundButton;

import app.book.font.Settings2;
import app.common.VisibilityState;

/** Persists the display setting whenever the toggle changes. */
class InfoCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

	final InfoActivity activity;
	final Settings2 settingsStore;

	InfoCheckedChangeListener(InfoActivity activity, Settings2 settingsStore) {
		this.activity = activity;
		this.settingsStore = settingsStore;
	}

	/**
	 * チェックボックス変更時の処理
	 * @param stateSwitch チェックボックス
	 * @param isChecked チェックボックスの状態
	 */
	@Override
	public void onCheckedChanged(CompoundButton stateSwitch, boolean isChecked) {
		// Checked maps to VIEW and unchecked to HIDE. The setting is written on every toggle.
		settingsStore.setThumbnailDisplay(isChecked ? VisibilityState.VIEW : VisibilityState.HIDE);
	}

}
