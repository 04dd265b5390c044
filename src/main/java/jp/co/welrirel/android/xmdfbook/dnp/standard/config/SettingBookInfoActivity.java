/*
 * Shows a book's title, author and publisher as list rows, taken from the launching intent's
 * "BookTitle", "BookAuthor" and "BookPublisher" extras. Whether the status bar shows and which
 * orientation is fixed come from settings saved through DataManager. Back closes the screen with
 * RESULT_CANCELED.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.config;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ListView;

import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;
import app.util.CommonUtils;

import jp.co.welrirel.android.xmdfbook.dnp.standard.config.custom.CustomAdapter;
import jp.co.welrirel.android.xmdfbook.dnp.standard.config.custom.CustomListLayoutCaption;
import jp.co.welrirel.android.xmdfbook.dnp.standard.config.custom.CustomListLayoutContent;

// 本情報表示Activity
public class SettingBookInfoActivity extends android.app.Activity {
    /**
     * Created in onCreate and attached to the ListView before any rows are added.
     */
    private CustomAdapter adapter = null;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // キーごとのイベント処理
        boolean eventSwitch = true;

        // Back is consumed on both press and release but acts only on release; any other key goes
        // to the default handling.
        switch(event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                if(event.getAction() == KeyEvent.ACTION_UP) {
                    this.setResult(RESULT_CANCELED);
                    this.finish();
                }
                break;
            default:
                eventSwitch = false;
                break;
        }

        if(!eventSwitch) {
            // どのキーにも該当しなかった場合、スーパークラスのメソッドを呼び出す
            return super.dispatchKeyEvent(event);
        }

        return eventSwitch;
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // インテント情報を取得
        Intent myIntent = getIntent();

        // タイトル
        String bookTitle = myIntent.getStringExtra("BookTitle");
        // 著者
        String bookAuthor = myIntent.getStringExtra("BookAuthor");
        // 出版社
        String bookPublisher = myIntent.getStringExtra("BookPublisher");

        boolean statusbar;
        statusbar = DataManager.readStatusBar(this);    // ステータスバーの表示・非表示状態を読み込み
        // The window flags are chosen before the content view is set, so the layout is built for
        // the right window size.
        if (statusbar) {
            // ステータスバーを表示
            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);    // フルスクリーンフラグを落とす
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);    // 非フルスクリーン強制フラグを立てる
        }
        else {
            // ステータスバーを非表示
            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);    // 非フルスクリーン強制フラグを落とす
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);    // フルスクリーンフラグを立てる
        }

        // タイトルバー非表示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature just above must run before setContentView, or the platform throws.
        setContentView(LayoutRes.s_setting_bookinfo_layout);

        ListView listView = (ListView)findViewById(ResourceIds.s_SettingBookInfoList);
        // アダプターの設定
        adapter = new CustomAdapter(this);
        listView.setAdapter(adapter);

        // The title row is always added, even when the extra is missing.
        CustomListLayoutCaption tTitle = new CustomListLayoutCaption("titleData", bookTitle);
        adapter.add(tTitle);

        // The author and publisher rows are added only when their text is non-empty, each with a
        // Japanese label in front.
        if (null != bookAuthor && bookAuthor.length() > 0) {
            CustomListLayoutContent tAuth = new CustomListLayoutContent("authorData", CommonUtils.concat("著者名：",bookAuthor));
            adapter.add(tAuth);
        }

        if (null != bookPublisher && bookPublisher.length() > 0) {
            CustomListLayoutContent tPublisher = new CustomListLayoutContent("publisherData", CommonUtils.concat("出版社：",bookPublisher));
            adapter.add(tPublisher);
        }

        // readOrientation true gives portrait and false gives landscape, and the activity stays in
        // that orientation.
        setRequestedOrientation(DataManager.readOrientation(this) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);    // 画面の向き設定を読み込み
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
