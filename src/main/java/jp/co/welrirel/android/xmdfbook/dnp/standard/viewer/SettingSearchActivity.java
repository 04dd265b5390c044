/*
 * Shows a settings screen with two pairs of checkable texts: one pair picks the web search engine,
 * the other the dictionary, and each pair behaves like a radio group. onCreate applies the stored
 * status-bar and orientation settings, inflates the layout and checks the text that matches each
 * stored value. Each click handler writes its value through DataManager at once and then moves the
 * check within its pair. The back key only finishes the screen with RESULT_CANCELED, because every
 * choice has already been stored by then.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckedTextView;

import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;
import jp.co.welrirel.android.utility.LogManager;
import jp.co.welrirel.android.xmdfbook.dnp.standard.config.DataManager;

/**
 * 検索設定クラス。<br>
 */
public class SettingSearchActivity extends Activity {

    /** Google */
    public static final int SEARCH_ENGINE_GOOGLE = 0x00000000;
    /** Yahoo */
    public static final int SEARCH_ENGINE_YAHOO = 0x00000001;
    /** Yahoo辞書 */
    public static final int SEARCH_ENGINE_YAHOO_DIC = 0x00000000;
    /** Wiki辞書 */
    public static final int SEARCH_ENGINE_WIKI = 0x00000001;

    /** 検索エンジンGOOGLEラジオボタン */
    private CheckedTextView googleRadioButton;
    /** 検索エンジンYahooラジオボタン */
    private CheckedTextView yahooRadioButton;
    /** 検索エンジンYahoo辞書ラジオボタン */
    private CheckedTextView yahoodicRadioButton;
    /** 検索エンジンWiki辞書ラジオボタン */
    private CheckedTextView wikiRadioButton;

    /*
     * (非 Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first. The window flags, the no-title request and the layout follow,
        // and the no-title request has to come before setContentView or Android throws.
        super.onCreate(savedInstanceState);

        // ステータスバーの設定
        if (DataManager.readStatusBar(this)) {
            // When the status bar is enabled, FULLSCREEN is cleared and FORCE_NOT_FULLSCREEN is
            // added; the else branch does the reverse, so after this block one flag is set and the
            // other cleared.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // NoTitle
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // コンテントビュー設定
        setContentView(LayoutRes.s_setting_search_layout);

        // 画面の向きを設定値に合わせて固定する
        if (DataManager.readOrientation(this)) {
            // true from readOrientation locks portrait and false locks landscape, so the screen
            // does not follow device rotation while it is shown.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // コンポーネント取得
        googleRadioButton = (CheckedTextView) findViewById(ResourceIds.s_SettingSearchGoogleText);
        // The layout must hold CheckedTextView widgets under these four ids; any other widget type
        // makes the cast throw ClassCastException.
        yahooRadioButton = (CheckedTextView) findViewById(ResourceIds.s_SettingSearchYahooText);
        yahoodicRadioButton = (CheckedTextView) findViewById(ResourceIds.s_SettingSearchYahooDicText);
        wikiRadioButton = (CheckedTextView) findViewById(ResourceIds.s_SettingSearchWikiText);

        // Engine and dictionary are separate stored values that both use 0 and 1, so
        // SEARCH_ENGINE_GOOGLE sharing 0 with SEARCH_ENGINE_YAHOO_DIC, and SEARCH_ENGINE_YAHOO
        // sharing 1 with SEARCH_ENGINE_WIKI, never clash.
        int searchEngine = DataManager.readSettingSearchEngine(this);
        int searchDictionary = DataManager.readSettingSearchDictionary(this);

        // ラジオボタン選択
        LogManager.log("searchEngine = " + searchEngine);
        // A stored value other than 0 or 1 matches neither branch, so both texts keep the checked
        // state the layout gives them.
        if (searchEngine == SEARCH_ENGINE_GOOGLE) {
            googleRadioButton.setChecked(true);
            yahooRadioButton.setChecked(false);
        } else if (searchEngine == SEARCH_ENGINE_YAHOO) {
            googleRadioButton.setChecked(false);
            yahooRadioButton.setChecked(true);
        }

        // The same rule holds for the dictionary; for example, a stored 1 checks the Wiki text and
        // unchecks the Yahoo dictionary text.
        if (searchDictionary == SEARCH_ENGINE_YAHOO_DIC) {
            yahoodicRadioButton.setChecked(true);
            wikiRadioButton.setChecked(false);
        } else if (searchDictionary == SEARCH_ENGINE_WIKI) {
            yahoodicRadioButton.setChecked(false);
            wikiRadioButton.setChecked(true);
        }
    }

    /*
     * (非 Javadoc)
     *
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() {
        // Only delegates to the framework; the screen keeps no state to save, because each choice
        // is written when it is clicked.
        super.onPause();
    }

    /*
     * (非 Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /*
     * (非 Javadoc)
     *
     * @see android.app.Activity#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /*
     * (非 Javadoc)
     *
     * @see android.app.Activity#onStop()
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    /*
     * (非 Javadoc)
     *
     * @see android.app.Activity#onWindowFocusChanged(boolean)
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * GOOGLE Click 設定<br>
     * @param v
     *            View
     */
    public void onGoogleRadioButtonClick(View v) {
        // Stores the engine before the checks change, so the stored value and the display agree
        // even if the screen closes right after the click.
        LogManager.push("SettingSearchActivity#onGoogleRadioButtonClick()");
        // 検索エンジン設定
        DataManager.writeSettingSearchEngine(this, SEARCH_ENGINE_GOOGLE);

        googleRadioButton.setChecked(true);
        yahooRadioButton.setChecked(false);

        LogManager.pop();
    }

    /**
     * Yahoo Click 設定<br>
     * @param v
     *            View
     */
    public void onYahooRadioButtonClick(View v) {
        // Mirrors the Google handler: it stores 1 and moves the check to Yahoo.
        LogManager.push("SettingSearchActivity#onYahooRadioButtonClick()");
        // 検索エンジン設定
        DataManager.writeSettingSearchEngine(this, SEARCH_ENGINE_YAHOO);

        googleRadioButton.setChecked(false);
        yahooRadioButton.setChecked(true);

        LogManager.pop();
    }

    /**
     * Yahoo辞書 Click 設定<br>
     * @param v
     *            View
     */
    public void onYahooDicRadioButtonClick(View v) {
        // Writes only the dictionary setting and leaves the engine choice as it is.
        LogManager.push("SettingSearchActivity#onYahooDicRadioButtonClick()");
        // 辞書選択設定
        DataManager.writeSettingSearchDictionary(this, SEARCH_ENGINE_YAHOO_DIC);

        yahoodicRadioButton.setChecked(true);
        wikiRadioButton.setChecked(false);

        LogManager.pop();
    }

    /**
     * Wiki辞書 Click 設定<br>
     * @param v
     *            View
     */
    public void onWikiRadioButtonClick(View v) {
        // Stores SEARCH_ENGINE_WIKI, which is 1, as the dictionary and checks the Wiki text.
        LogManager.push("SettingSearchActivity#onWikiRadioButtonClick()");
        // 辞書選択設定
        DataManager.writeSettingSearchDictionary(this, SEARCH_ENGINE_WIKI);

        yahoodicRadioButton.setChecked(false);
        wikiRadioButton.setChecked(true);

        LogManager.pop();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        // Back is consumed on both press and release so the framework never handles it, but only
        // the release finishes the activity; every other key goes to super.dispatchKeyEvent.
        int keyCode = e.getKeyCode();
        boolean result = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            if (e.getAction() == KeyEvent.ACTION_UP) {
                // RESULT_CANCELED is set even when a choice changed, because the click handlers
                // have already stored every change.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
            result = true;
            break;
        default:
            break;
        }
        if (!result) {
            result = super.dispatchKeyEvent(e);
        }
        return result;
    }

}
