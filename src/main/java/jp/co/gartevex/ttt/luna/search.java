/*
 * Activity that shows a search bar over the viewer, with a text box and buttons bound to
 * find-next, find-previous and clear-find listeners. A search word passed in the start intent is
 * run once through the viewer when the window first gets focus. Touches outside the bar hide the
 * keyboard while the text box has focus, and otherwise cancel the screen. The activity finishes
 * itself whenever it stops.
 */
package jp.co.gartevex.ttt.luna;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;
import jp.co.gartevex.ttt.core7.ns.DataStore;

public class search extends Activity {
    private Button leftButton = null;
    private Button rightButton = null;
    private Button backButton = null;
    EditText edit = null;

    /**
     * Filled in from the bar's bounds on each focus change. Until then it is empty, so every touch
     * counts as outside it.
     */
    private Rect searchBeltArea = new Rect(); //画面上の検索バー領域

    /**
     * Set when the start intent carries a search word, and cleared after the first focus change so
     * that the search runs only once.
     */
    private boolean initialSearch = false;

    int startPageOff = 0;

    private View.OnClickListener onClickLeftButton = new FindNextClickListener(this);

    private View.OnClickListener onClickRightButton = new FindPrevClickListener(this);

    private View.OnClickListener onClickBackButton = new ClearFindClickListener(this);

    private Point touchStartPoint = new Point(0, 0); //タッチした座標
    private boolean isDrag = false;

    private void exitActivity() {
        finish();
    }

    //Edit Boxにフォーカスを持たせて表示
    private void showEditBox() {
        edit.setVisibility(View.VISIBLE); //表示

        edit.requestFocus(); //フォーカス取得
        InputMethodManager im = (InputMethodManager)this.getSystemService(Activity.INPUT_METHOD_SERVICE);
        im.showSoftInput(edit, 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // This call must come before setContentView; the platform throws if the content has
        // already been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(LayoutRes.vj_search);

        leftButton = (Button)findViewById(ResourceIds.vj_searchLeftArrow);
        leftButton.setOnClickListener(onClickLeftButton);
        rightButton = (Button)findViewById(ResourceIds.vj_searchRightArrow);
        rightButton.setOnClickListener(onClickRightButton);
        backButton = (Button)findViewById(ResourceIds.vj_searchBack);
        backButton.setOnClickListener(onClickBackButton);

        startPageOff = DataStore.getCurrentOffset();

        edit = (EditText)findViewById(ResourceIds.vj_editText_searchstring);
        edit.setOnKeyListener(new SearchWordEnterKeyListener(this));

        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            // The extra's name is the text of a string resource, so the caller must use the same
            // resource string as the key.
            String s_txt = bd.getString(getString(StringRes.vj_intent_dataname_search_initial_text));
            if (s_txt != null) {
                edit.setText(s_txt);
                initialSearch = true;
            }
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only RESULT_OK is recorded here; the key still goes to the super call for the usual back
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //戻るボタンが押された時の戻り値のセット
            setResult(Activity.RESULT_OK);

            //ビューワーへの文字列渡しは一切行わない

        } //if

        return super.onKeyDown(keyCode, event);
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
        // Because it finishes on every stop, the search screen never survives being hidden behind
        // another activity.
        exitActivity();
    }

    /* タッチ */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!searchBeltArea.contains((int)event.getX(), (int)event.getY())) {
                InputMethodManager im = (InputMethodManager)this.getSystemService(Activity.INPUT_METHOD_SERVICE);

                // With the text box focused, a touch outside the bar only hides the keyboard;
                // otherwise the screen closes with RESULT_CANCELED.
                if (edit.hasFocus()) {
                    im.hideSoftInputFromWindow(edit.getWindowToken(), 0);
                } else {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            }
        }

        return super.onTouchEvent(event);
    } //end onTouchEvent

    //ウィンドウのフォーカスが変わったときに実行される
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The bounds are read here rather than in onCreate because layout has finished by the time
        // the window gets focus.
        View searchBelt = findViewById(ResourceIds.linearLayout1);
        searchBeltArea.left = searchBelt.getLeft();
        searchBeltArea.top = searchBelt.getTop();
        searchBeltArea.right = searchBelt.getRight();
        searchBeltArea.bottom = searchBelt.getBottom();

        //既に入力された検索語があれば、ビューワで検索する

        if (initialSearch == true) { //処理開始時、一度しか検索しないようにすべき
            // Direction 1 is passed when isNextL2R is true and -1 otherwise. The search is skipped
            // if no viewer instance is registered.
            if (DataStore.isNextL2R()) {
                if (InstanceBridge.viewerinst != null) {
                    InstanceBridge.viewerinst.findString(((SpannableStringBuilder)edit.getText()).toString(), 1);
                }
            } else {
                if (InstanceBridge.viewerinst != null) {
                    InstanceBridge.viewerinst.findString(((SpannableStringBuilder)edit.getText()).toString(), -1);
                }
            }
        }

        //ダブり検索防止用
        initialSearch = false;
    } //onWindowFocusChanged

} //public class search
