/*
 * Lets the user edit one text value. The header shows a name and the field starts with a value,
 * both read from intent extras whose keys are string resources. Enter or the right button returns
 * the edited text with RESULT_OK under the same key as the incoming value; Back or the left button
 * returns RESULT_CANCELED. Each resume forces fullscreen, applies the caller's orientation and
 * limits the input length.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.config;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;

import jp.co.welrirel.android.xmdfbook.dnp.standard.viewer.CustomEditText;

public class SettingInputNameActivity extends Activity {

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // キーごとのイベント処理
        boolean eventSwitch = false;

        // Enter is handled without checking the action, so the first Enter event delivered
        // finishes the screen.
        if( event.getKeyCode() == KeyEvent.KEYCODE_ENTER ) {
            // リターンキー
            eventSwitch = true;
            returnWithResultCode( Activity.RESULT_OK );
        }

        if( event.getKeyCode() == KeyEvent.KEYCODE_BACK ) {
            // 戻るキー
            eventSwitch = true;

            // Back is consumed on both press and release but acts only on release.
            if( event.getAction() == KeyEvent.ACTION_UP ) {
                // 「戻る」キー := 左ボタンのクリックと同じ処理を実行
                onTopLeftButtonClick( findViewById(ResourceIds.s_SettingInputName_HeaderLeftButton) );
            }
        }

        // Menu key events are consumed and do nothing.
        if( event.getKeyCode() == KeyEvent.KEYCODE_MENU ) {
            // メニューキーを無効にする
            eventSwitch = true;
        }

        if( !eventSwitch ) {
            // どのキーにも該当しなかった場合、スーパークラスのメソッドを呼び出す
            return super.dispatchKeyEvent(event);
        }

        return eventSwitch;
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // タイトルバー非表示
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(LayoutRes.s_setting_input_name_layout);

        Resources	r		= getResources();
        Intent		myIntent= getIntent();			// インテントを取得

        // 設定名を表示
        String stringValue = myIntent.getStringExtra( r.getString(StringRes.s_intent_data_name) );
        TextView name = (TextView)findViewById(ResourceIds.s_SettingInputName_HeaderText);
        name.setText(stringValue);

        // 設定値を表示
        stringValue = myIntent.getStringExtra( r.getString(StringRes.s_intent_data_text) );
        CustomEditText customEditText = (CustomEditText)findViewById(ResourceIds.s_SettingInputName_Text);
        customEditText.setText(stringValue);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set in onResume, so fullscreen is reapplied each time the screen comes back to the
        // foreground.
        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);	// 非フルスクリーン強制フラグを落とす
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Intent myIntent = getIntent();
        // The "Orientation" extra holds an ActivityInfo orientation constant; portrait is used
        // when it is absent.
        setRequestedOrientation( myIntent.getIntExtra("Orientation", android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) );

        // 文字列最大値フィルター処理
        EditText text = (EditText)findViewById( ResourceIds.s_SettingInputName_Text );
        Resources r = getResources();
        // The maximum length defaults to 255. setFilters replaces every filter the field had,
        // including any set in the layout.
        int maxLength = myIntent.getIntExtra( r.getString(StringRes.s_intent_data_text_length_Max), 255);
        InputFilter[] filters=new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(maxLength);
        text.setFilters(filters);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * 左ボタンがクリックされたときの処理です。
     * @param v
     */
    public void onTopLeftButtonClick(final View v) {
        returnWithResultCode(Activity.RESULT_CANCELED);
    }

    /**
     * 右ボタンがクリックされたときの処理です。
     * @param v
     */
    public void onTopRightButtonClick(final View v) {
        returnWithResultCode(Activity.RESULT_OK);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        EditText edittext = (EditText)this.findViewById( ResourceIds.s_SettingInputName_Text );

        // Acts only when the window gains focus while the edit field is the focused view.
        if( hasFocus && (edittext == this.getCurrentFocus()) ) {
            Handler mEditHandler = new Handler();
            // Message.obtain with a Runnable makes the handler run it as the callback on this
            // thread's looper, after the current focus callback returns.
            mEditHandler.sendMessage(Message.obtain(mEditHandler, new ShowInputRunnable(this)));
        }
    }

    /**
     * 終了コードを設定して終了する。OKの場合は入力情報を返す。<br />
     * @param	resultCode	終了コード
     */
    public void returnWithResultCode(int resultCode) {
        // The text is read only on OK; a cancel returns no data.
        if( resultCode == Activity.RESULT_OK ) {
            // OKボタンをクリック
            EditText edittext = (EditText)findViewById( ResourceIds.s_SettingInputName_Text );
            String value = edittext.getText().toString();

            Intent intent = new Intent();
            // The same key as the incoming text extra is used, so the caller reads the result back
            // with one key.
            intent.putExtra(getResources().getString(StringRes.s_intent_data_text), value);
            this.setResult(Activity.RESULT_OK, intent);
        }
        else {
            this.setResult(Activity.RESULT_CANCELED);
        }

        this.finish();
    }
}
