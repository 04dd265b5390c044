/*
 * Starts text-to-speech from the first text position of the visible sheet, and does nothing when
 * no speech engine exists.
 */
package jp.co.dalvozo.mcbook;

import android.view.View;

import app.reader.ids.StringRes;

class ReadAloudClickListener implements View.OnClickListener {
    final MainActivity activity;

    ReadAloudClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.speechEngine == null) {
            return;
        }

        int pos = activity.sheetView.getTextPositionHead();
        activity.speechEngine.speakFrom(pos);

        // The flag on the activity makes the read-aloud start call run only once, on the first
        // click that reaches speech.
        if (!activity.readAloudStarted) {
            ViewerUtils.checkReadyWithKey(activity.getString(StringRes.mor_fa_content_start_read_aloud), "");
            activity.readAloudStarted = true;
        }
    }
}
