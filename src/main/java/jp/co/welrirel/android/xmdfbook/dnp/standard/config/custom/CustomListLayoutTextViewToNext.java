/*
 * Defines a list row with bold text next to a coloured view. createView inflates the layout and
 * returns null if either view is missing; otherwise it sets the text and colours the view's
 * background drawable. setData stores new text and colour and, when getView(null, null) returns an
 * already created row, writes both into it.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.config.custom;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;

/**
 * テキストと色付きビューを表示する行のビューレイアウト
 */
public class CustomListLayoutTextViewToNext extends CustomRowLayout {
    /** 行レイアウトを識別する定数 */
    public static final String CLASS_NAME = "CUSTOM_TEXT_VIEW_TO_NEXT_ROW";

    /** レイアウトID */
    public static final int LAYOUT_ID = LayoutRes.s_list_layout_text_view_to_next;

    /** テキストデータ */
    protected String strData;

    /**
     * テキストと色付きビューを表示する行ビューのコンストラクタ
     *
     * strData: テキストデータ
     * color:   色付きビューの色
     */
    public CustomListLayoutTextViewToNext(String tag, String strData, int color) {
        super(tag);
        this.strData = strData;
        this.color = color;
    }

    /**
     * Packed ARGB colour int, passed to GradientDrawable.setColor in createView and to
     * View.setBackgroundColor in setData.
     */
    protected int color;
    /* (非 Javadoc)
     * @see jp.co.welrirel.android.xmdfbook.dnp.standard.config.custom.CustomRowLayout#createView(android.view.LayoutInflater, android.view.ViewGroup)
     */
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = null;

        view = inflater.inflate(LAYOUT_ID, parent, false);

        if (view != null) {
            TextView objectText = (TextView)view.findViewById(ResourceIds.s_list_layout_text_view_to_next_text);
            View layoutView = view.findViewById(ResourceIds.s_list_layout_text_view_to_next_view);

            if(objectText == null || layoutView == null) {
                view = null;
            } else {
                // テキストをフィールドから設定
            	objectText.setTypeface(Typeface.DEFAULT_BOLD);
                // The coloured view's background must be a GradientDrawable, or the cast that sets
                // its fill colour below throws ClassCastException.
                objectText.setText(strData);
                ((GradientDrawable)layoutView.getBackground()).setColor(color);
            }
        }

        return view;
    }

    /* (非 Javadoc)
     * @see jp.co.welrirel.android.xmdfbook.dnp.standard.config.custom.CustomRowLayout#getClassName()
     */
    public String getClassName(){
        return CLASS_NAME;
    }

    /* (非 Javadoc)
     * @see jp.co.welrirel.android.xmdfbook.dnp.standard.config.custom.CustomRowLayout#getLayoutID()
     */
    public int getLayoutID() {
        return LAYOUT_ID;
    }

    /**
     * 項目行のデータセット。ビューが生成済みならビューにも反映する。
     *
     * strData: テキストデータ
     * color:   色付きビューの色
     */
    public void setData(String strData, int color) {
        View view = null;

        // Fields are updated before the view lookup, so a row created later uses these values too.
        this.strData = strData;
        this.color = color;
        view = getView(null, null);

        // 項目行全体のビューが生成されていたら
        if(view != null) {
           ((TextView)view.findViewById(ResourceIds.s_list_layout_text_view_to_next_text)).setText(this.strData);
           // Both child views are looked up by id again on each call, so they must still be
           // present in the created row, or findViewById returns null and the call throws.
           view.findViewById(ResourceIds.s_list_layout_text_view_to_next_view).setBackgroundColor(color);
        }
    }
}
