/*
 * Screen that plays one video in a SimpleVideoView. onCreate inflates the layout and attaches
 * prepared, error and completion listeners plus a MediaController, then hands the view the URI
 * from the launching intent's data. If setVideoPath rejects that URI with
 * IllegalArgumentException, a non-cancelable alert is shown whose confirm button runs
 * VideoDialogDismissListener. showAlert is the shared helper for such alerts, and back presses
 * close the screen.
 */
package jp.co.seldevex.dnpiv.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.MediaController;

import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;
import jp.co.seldevex.dnpiv.view.SimpleVideoView;

/**
 * The {@link SimpleVideoActivity} is a simple wrapper for {@link SimpleVideoView} giving some boilerplate code.
 */
public class SimpleVideoActivity extends Activity {

    /** 動画ビュー */
    private SimpleVideoView videoView;

    /*
     * コンストラクタ
     */
    public SimpleVideoActivity() {
        super();
    }

    /*
     * アラートダイアログ表示
     */
    final void showAlert(String message, DialogInterface.OnClickListener listener) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        // Not cancelable, so neither the back key nor an outside tap can dismiss it, and the
        // confirm button's listener is the only way out.
        builder.setCancelable(false);
        // The button label comes from a string resource id, and the given listener runs on
        // confirm.
        builder.setPositiveButton(StringRes.v_dnpiv_alert_button_confirm, listener);
        final AlertDialog dialog = builder.create();
        dialog.show();

    }

    /* (非 Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.v_dnpiv_simple_video);

        videoView = (SimpleVideoView) findViewById(ResourceIds.v_dnpiv_simple_video_view);
        // Each listener receives this activity so it can act on the screen when playback is
        // prepared, fails or completes.
        videoView.setOnPreparedListener(new VideoPreparedListener(this));
        videoView.setOnErrorListener(new VideoErrorListener(this));
        videoView.setOnCompletionListener(new VideoCompletionListener(this));
        videoView.setMediaController(new MediaController(this));

        final Intent intent = getIntent();

        try {
            // The URI comes from the intent's data, not an extra. Only IllegalArgumentException is
            // caught here, and failures reported later go to the error listener registered above.
            videoView.setVideoPath(intent.getData());
        }
        catch (IllegalArgumentException e) {
            showAlert(getString(StringRes.v_dnpiv_alert_video_failed), new VideoDialogDismissListener(this));
        }

    }

}
