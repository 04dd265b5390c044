/*
 * Turns sheet media player events into main-activity updates. For audio it refreshes or shows the
 * audio menu controls, hides the page selector and bottom settings, and resets the sheet state.
 * Failures show a toast or alert and stop the player. Finished audio either starts the next entry
 * of the current section's audio table or hides the controls.
 */
package jp.co.dalvozo.mcbook;

import android.app.AlertDialog;
import android.text.TextUtils;

import app.reader.ids.StringRes;
import jp.co.dalvozo.mcbook.bookdata.ItemEntry;
import jp.co.dalvozo.mcbook.bookdata.ItemTable;
import jp.co.dalvozo.mcbook.sheetcallback.MediaEventListener;
import jp.co.dalvozo.mcbook.sheetcallback.SheetMediaPlayer;

class MediaTaskListenerImpl implements MediaEventListener {

	final MainActivity activity;

	MediaTaskListenerImpl(MainActivity activity) {
		this.activity = activity;
	}

	// type 1 is audio, type 2 is video
	@Override
	public void onMediaPrepared(SheetMediaPlayer mp) { if (mp.getType() == 1) {
		if (activity.audioMenuView != null) activity.audioMenuView.updateControls();

	}}

	@Override
	public void onMediaStarted(SheetMediaPlayer mp) { if (mp.getType() == 1) {
		activity.verifyState(activity.getString(StringRes.mor_fa_content_play_sound), activity.getString(StringRes.mor_fa_id_play_sound_start));
		// Showing controls and hiding the selector and bottom settings happen only when the audio
		// menu exists. The sheet state is reset in every case.
		if (activity.audioMenuView != null) {
			activity.audioMenuView.updateControls();
			activity.audioMenuView.showControls(true);
			activity.hidePageSelector();
			activity.hideBottomSetting();
		}
		activity.sheetView.resetSheetState();
	}}

	@Override
	public void onMediaPaused(SheetMediaPlayer mp) { if (mp.getType() == 1) {
		if (activity.audioMenuView != null) activity.audioMenuView.updateControls();

	}}

	/**
	 * Handled as a failure path. For audio, the rate-failure code gets a toast and any other code
	 * an alert. For video, -38 returns at once without stopping the player, and any other code
	 * gets an alert. Every other path, including unknown types, ends by stopping the player.
	 */
	@Override
	public void onMediaProgress(SheetMediaPlayer mp, int what) {
		String message = null;

		switch (mp.getType()) {
			case 1:
				switch (what) {
					// setting the playback rate failed
					case 9758603:
						activity.verifyState(activity.getString(StringRes.mor_fa_content_play_sound), activity.getString(StringRes.mor_fa_id_play_sound_set_rate_failure));
						activity.showToast(activity.getString(StringRes.mor_toast_audio_set_rate), null);
						break;
					default:
						message = activity.getString(StringRes.mor_alert_audio_failed);
				}
				break;
			case 2:
				switch (what) {
					case -38:
						return;
					default:
						message = activity.getString(StringRes.mor_alert_video_failed);
				}
				break;
		}

		if (message != null) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(message);
			builder.setPositiveButton(StringRes.mor_ok, null);
			builder.create().show();
		}

		mp.stop();
	}

	/**
	 * Only audio is handled. A seekable, prepared, non-looping task is just reset. Any other task
	 * either plays the next file or hides the audio menu.
	 */
	@Override
	public void onMediaCompleted(SheetMediaPlayer mp) { if (mp.getType() == 1) {
		// The next file is looked up only for seekable looping tasks. The player's path is
		// compared with each entry's expected path in the temporary directory for the current
		// section, and the entry after the match is started. A match at index 1 of 3 entries
		// starts entry 2, while a match at the last entry or no match hides the controls.
		if (!mp.isSeekable() || !mp.isPrepared() || mp.isLooping()) {
			String nextFile = null;
			if (mp.isSeekable() && mp.isLooping()) {
				int index = -1;
				String checkPath = mp.getPath();
				ItemTable itemTable = activity.contentSession.getAudioTable();
				if (itemTable != null) {
					ItemEntry[] groupEntries = itemTable.getItems();
					if (groupEntries != null) {
						String expectedPath;
						int i = 0;
						while (true) {
							if (i < groupEntries.length) {
								expectedPath = CacheFiles.getTemporaryDir(activity, activity.contentId).getAbsolutePath()
										+ "/" + CacheFiles.buildAudioPath(activity.currentSectionTitle, groupEntries[i].originalFileName);
								if (TextUtils.equals(checkPath, expectedPath)) {
									index = i; break;
								}
								++i;
							} else
								break;
						}

						if (index >= 0) {
							++index;
							if (index < groupEntries.length) {
								nextFile = groupEntries[index].originalFileName;
							}
						}
					}
				}
			}

			if (nextFile != null) {
				mp.start(activity.resourceProvider.getEncoding(nextFile), 0, false, -1);
			} else {
				if (activity.audioMenuView != null) activity.audioMenuView.hideControls();
			}

			activity.sheetView.resetSheetState();
		} else {
			mp.reset();
		}
	}
	}

}
