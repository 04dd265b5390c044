/*
 * Plays one local video file in a full-screen activity with the standard media controller.
 * Preparation, errors and completion each go to their own listener object, and those receive this
 * activity. showAlert gives them a modal dialog with a single confirm button.
 */
package jp.co.dalvozo.mcbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;

import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;
import jp.co.dalvozo.mcbook.media.SimpleVideoView;

public class SimpleVideoActivity extends Activity {

	private SimpleVideoView videoView;

	/**
	 * The dialog can't be cancelled, so the only way out is the confirm button and its listener.
	 */
	final void showAlert(String message, DialogInterface.OnClickListener listener) {

		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setMessage(message);
		ad.setCancelable(false);
		ad.setPositiveButton(StringRes.mor_alert_button_confirm, listener);
		ad.create().show();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(LayoutRes.mor_simple_video);

		videoView = (SimpleVideoView)findViewById(ResourceIds.mor_simple_video_view);
		videoView.setOnPreparedListener(new VideoPreparedListener(this));
		videoView.setOnErrorListener(new VideoErrorListener(this));
		videoView.setOnCompletionListener(new VideoCompletionListener(this));
		videoView.setMediaController( new MediaController(this) );

		Intent intent = getIntent();
		Uri path = intent.getData();
		videoView.setVideoPath(path.getPath());
	}

}
