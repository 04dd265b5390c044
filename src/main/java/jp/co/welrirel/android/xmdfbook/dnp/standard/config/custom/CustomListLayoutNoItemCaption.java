/*
 * Defines a list row holding a single caption text view, filled from strData when createView
 * inflates the row layout; createView returns null if the layout lacks that text view.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.config.custom;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;

public class CustomListLayoutNoItemCaption extends CustomRowLayout {
    public static final String CLASS_NAME = "CUSTOM_NOITEM_CAPTION_ROW";

    public static final int LAYOUT_ID = LayoutRes.s_list_layout_noitemcaption;

    protected String strData;

    public CustomListLayoutNoItemCaption(String tag, String text) {
        super(tag);
        strData = text;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View rootView = null;

        rootView = inflater.inflate(getLayoutID(), parent, false);

        if (rootView != null) {
            TextView text =
                    (TextView) rootView
                            .findViewById(ResourceIds.s_list_layout_noitemcaption_text);

            if (text == null) {
                rootView = null;
            } else {
                text.setText(strData);
            }
        }

        return rootView;
    }

    @Override
    public String getClassName() {
        return CLASS_NAME;
    }

    @Override
    public int getLayoutID() {
        return LAYOUT_ID;
    }

    /**
     * Only stores the text; no existing row view is looked up here, so the new text shows only in
     * a view created after this call.
     */
    public void setString(String string) {
        strData = string;
    }
}
