/*
 * Base activity for the page-viewing screens. It keeps the screen bright with a wake lock that is
 * created in onCreate and acquired by resetScreenTimeout, which runs on each resume and each user
 * interaction. Each call to resetScreenTimeout reposts screenTimeoutRunnable five minutes ahead,
 * and onPause releases the lock. It also sets the screen orientation on every resume, shows a
 * single blocking progress dialog, and offers a filter that swallows D-pad and Enter keys. Results
 * from child screens are passed to this screen's caller, and the screen finishes unless the child
 * was cancelled.
 */
package jp.co.seldevex.dnpiv.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import app.view.ViewSettings;
import app.reader.ids.StringRes;

public class PageViewBaseActivity extends AppCompatActivity {

    /** プログレスダイアログ */
    private FullScreenProgressDialog dialog = null;

    /** ウェイクロック */
    private PowerManager.WakeLock wakeLock = null;

    /** ハンドラ */
    private final Handler handler = new Handler();

    /** ハンドラ用ランナブル */
    private final Runnable screenTimeoutRunnable = new WakeLockReleaseRunnable(this);

    /**
     * 画面遷移直前処理
     */
    protected void onBeforeNavigate() {
    }

    /**
     * コンテンツの向きを適用します。
     * コンテンツの向きが縦・横のどちらでもない場合は設定に従います。
     */
    public void applyContentOrientation() {
        // The extra codes 2 as landscape and 1 as portrait; any other value, including the default
        // 3, falls through to ViewSettings. That setting uses 0 for landscape and 1 for portrait,
        // and anything else leaves orientation unspecified. For example, extra 3 with setting 0
        // gives landscape.
        int contentOrientation = 3;

        Intent intent = getIntent();
        if (intent != null) {
            contentOrientation = intent.getIntExtra("contentOrientation", 3);
        }

        switch (contentOrientation) {
            case 2:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                return;
            case 1:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return;
        }

        final ViewSettings viewSettings = ViewSettings.getInstance();
        switch (viewSettings.getOrientation()) {
            case 0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                return;
            case 1:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * キャンセル不可のプログレスダイアログを表示します。
     */
    protected void showBlockingDialog() {
        if (dialog == null) {
            // Not cancelable, so the back key does not close it; only dismissDialog removes it.
            dialog = new FullScreenProgressDialog(PageViewBaseActivity.this);
            dialog.setCancelable(false);
            dialog.setOnKeyListener(new NonNavigationKeyBlocker());
            dialog.show();
        }
    }

    /**
     * OKボタン付きのメッセージダイアログを表示します。
     *
     * @param message ダイアログに表示するメッセージ
     */
    protected void showOkDialog(String message) {
        FullScreenAlertDialogBuilder builder = new FullScreenAlertDialogBuilder(this, message);
        builder.setOnKeyListener(new NonNavigationKeyBlocker());
        builder.setPositiveButton(StringRes.v_dnpiv_dialog_btn_ok, null);
        builder.show();
    }

    /**
     * 一覧画面を開きます。
     */
    protected void openTabList() {
        // The hook runs before the intent is built, so subclasses can finish their work before
        // leaving.
        onBeforeNavigate();
        final Intent intent = new Intent();
        // All current extras are passed on, with listNo added. CLEAR_TOP reuses an existing list
        // screen, and starting for a result lets onActivityResult relay its outcome.
        intent.putExtras(getIntent().getExtras());
        intent.putExtra("listNo", 3);
        intent.setClass(this, TabListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 4);
    }

    /**
     * 方向キーと決定キーを無効にし、それ以外は通常のディスパッチ処理を行います。
     */
    protected boolean dispatchNavigationKey(KeyEvent event) {
        // Arrow and Enter key events are consumed here and never reach the views; all other keys
        // dispatch normally.
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return true;
            case KeyEvent.KEYCODE_ENTER:
                return true;
            default:
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(final int requestCode,
            final int resultCode, final Intent data) {
        // The child's result becomes this screen's result. Any result other than cancel also
        // finishes this screen, so the result keeps moving up the stack.
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode, data);
        if (resultCode != RESULT_CANCELED) {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dialog = null;
        // 画面消灯禁止機能を取得
        final PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // Wake locks are reference counted by default, which is why resetScreenTimeout acquires
        // only when the lock is not already held.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "ImageViewer4_WakeLock");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing on pause lets the screen sleep while another activity is in front; onResume
        // takes the lock again.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Orientation is applied again on every return, so a change to the setting made on another
        // screen takes effect here.
        applyContentOrientation();
        resetScreenTimeout();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Every touch or key restarts the five-minute window.
        resetScreenTimeout();
    }

    /**
     * スクリーンタイムアウトをリセットします。(5分)
     */
    protected void resetScreenTimeout() {
        // The isHeld check stops the lock from being counted twice, which would take two releases
        // to undo.
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
        // The earlier posting is removed before the new one, so only one timer is pending. For
        // example, interactions at 0 and 2 minutes leave the runnable due at 7 minutes.
        handler.removeCallbacks(screenTimeoutRunnable);
        handler.postDelayed(screenTimeoutRunnable, 300000L); // 5min
    }

    /**
     * ダイアログを破棄します。
     */
    protected void dismissDialog() {
        // Does nothing when no dialog is shown. Clearing the field lets showBlockingDialog show a
        // new one later.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * ロックを破棄します。
     */
    protected void releaseWakeLock() {
        // The isHeld check keeps this from releasing a lock that onPause or the timeout has
        // already released.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

}
