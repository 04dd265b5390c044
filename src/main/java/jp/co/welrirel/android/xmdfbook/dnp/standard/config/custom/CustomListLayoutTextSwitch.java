/*
 * Defines a list row with a text label and a toggle button. createView fills both from the
 * constructor's text and default state, and returns null if either view is missing. Afterwards
 * isChecked, setChecked and setString act on the row view fetched with getView(null, null), which
 * returns only an already created view and never builds one.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.config.custom;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;

public class CustomListLayoutTextSwitch extends CustomRowLayout {
    public static final String CLASS_NAME = "CUSTOM_TEXT_SWITCH_ROW";

    public static final int LAYOUT_ID = LayoutRes.s_list_layout_text_switch;

    protected String strData;
    /**
     * Applied only when the row view is created; setChecked and isChecked work on the live toggle
     * and neither read nor change this field.
     */
    protected boolean checkedDefault;

    public CustomListLayoutTextSwitch(String tag, String text, boolean defaultState) {
        super(tag);
        strData = text;
        checkedDefault = defaultState;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View rootView = null;

        rootView = inflater.inflate(LAYOUT_ID, parent, false);

        if (rootView != null) {
            TextView text =
                    (TextView) rootView.findViewById(ResourceIds.s_list_layout_text_switch_text);
            ToggleButton button =
                    (ToggleButton) rootView
                            .findViewById(ResourceIds.s_list_layout_text_switch_switch);
            if ((text == null) || (button == null)) {
                rootView = null;
            } else {
                text.setText(strData);
                button.setChecked(checkedDefault);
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

    public boolean isChecked() {
        View rootView = getView(null, null);

        // Before the row view exists the result is false, whatever checkedDefault holds.
        if (rootView == null) {
            return false;
        }

        ToggleButton button =
                (ToggleButton) rootView.findViewById(ResourceIds.s_list_layout_text_switch_switch);

        return button.isChecked();
    }

    public void setChecked(boolean checked) {
        View rootView = getView(null, null);

        // With no row view yet the requested state is dropped, since checkedDefault is left
        // unchanged.
        if (rootView != null) {
            ToggleButton button =
                    (ToggleButton) rootView
                            .findViewById(ResourceIds.s_list_layout_text_switch_switch);
            button.setChecked(checked);
        }
    }

    public void setString(String text) {
        // Stored first so that a row view created later also shows the new label.
        strData = text;

        View rootView = getView(null, null);

        if (rootView != null) {
            ((TextView) rootView.findViewById(ResourceIds.s_list_layout_text_switch_text))
                    .setText(strData);
        }
    }
}
