/*
 * Provides a ListView whose scrolling can be switched off with setScrollEnable. While scrolling is
 * disabled, touch events skip the list's own handling and go straight to the already existing row
 * views of its adapter. In that state onTouch reports each touch as consumed.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.config.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class CustomListView extends ListView
                            implements View.OnTouchListener {
    protected boolean bScrollEnable = true; // スクロール可否フラグ

    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * ディスパッチタッチイベント<br>
     *   bScrollEnable=trueの場合<br>
     *     スクロール可<br>
     *     →親クラスのdispatchTouchEventを呼出す<br>
     *   bScrollEnable=falseの場合<br>
     *     スクロール不可<br>
     *     →子要素のdispatchTouchEventのみを呼出す<br>
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(bScrollEnable)
            return super.dispatchTouchEvent(ev);

        // The adapter must be a CustomAdapter. Every row receives the same event with its
        // coordinates unchanged, and an exception from any one row is ignored so the loop goes on
        // to the rest.
        CustomAdapter adapter = (CustomAdapter)getAdapter();
        for(int i = 0; i < adapter.getCount(); i++) {
            try {
                adapter.getItem(i).getView(null, null).dispatchTouchEvent(ev);
            } catch (Exception e) {
            }
        }
        // Returning false tells the caller the event was not consumed by the list.
        return false;
    }

    /**
     * タッチイベント<br>
     *   bScrollEnable=trueの場合<br>
     *     スクロール可<br>
     *     →falseを返す<br>
     *   bScrollEnable=falseの場合<br>
     *     スクロール不可<br>
     *     →trueを返す(処理を終了)<br>
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(bScrollEnable)
            return false;

        return true;
    }

    /**
     * スクロール可否をセット<br>
     */
    public void setScrollEnable(boolean enable) {
        bScrollEnable = enable;
    }
}
