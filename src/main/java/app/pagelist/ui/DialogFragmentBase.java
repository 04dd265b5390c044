/*
 * Gives the list fragments a single progress spinner and two alert helpers. showProgress creates
 * the spinner only when none is open, and dismissProgress closes and forgets it, so the loader's
 * paired show and hide messages never stack dialogs. All three dialogs are non-cancelable and use
 * DialogKeyListener to swallow most keys.
 */
package app.pagelist.ui;

import android.app.Dialog;
import android.os.Handler;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.reader.ids.StringRes;

/**
 * ダイアログ表示機能を持つフラグメントの基底クラス
 */
public abstract class DialogFragmentBase  extends Fragment {

    /** プログレスダイアログ */
    private Dialog progressDialog = null;

    /**
     * プログレスダイアログを閉じる
     */
    protected void dismissProgress(){
        // A no-op when no spinner is open.
        if(progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * メッセージを表示する
     * @param messageText メッセージ文字列
     */
    protected void showMessage(String messageText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(messageText);
        builder.setTitle(StringRes.v_dnpiv_app_name);
        // No click listener is set, so OK only closes the alert.
        builder.setPositiveButton(StringRes.v_dnpiv_dialog_btn_ok, null);
        builder.setCancelable(false);
        builder.setOnKeyListener(new DialogKeyListener());
        builder.create().show();
    }

    /**
     * ユーザ確認ダイアログを表示する
     * @param messageText メッセージ文字列
     * @param yesWhat はいを選択した時のイベント
     * @param noWhat　　いいえを選択した時のイベント
     */
    protected void showConfirmDialog(String messageText, int yesWhat, int noWhat, Handler handler) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(messageText);
        builder.setTitle(getString(StringRes.v_dnpiv_app_name));
        // The buttons only post their codes to the handler; the action runs later on the handler's
        // looper.
        builder.setPositiveButton(StringRes.v_dnpiv_dialog_btn_yes, new PositiveClickListener(this, handler, yesWhat));
        builder.setNegativeButton(StringRes.v_dnpiv_dialog_btn_no, new NegativeClickListener(this, handler, noWhat));
        builder.setCancelable(false);
        builder.setOnKeyListener(new DialogKeyListener());
        builder.create().show();
    }

    /**
     * プログレスダイアログを表示する
     */
    protected void showProgress(){
        // Prevents a second spinner when show messages overlap.
        if(progressDialog == null){
            progressDialog = new ProgressSpinnerDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setOnKeyListener(new DialogKeyListener());
            progressDialog.show();
        }
    }
}
