/*
 * Dialog that shows the custom progress spinner layout with its matching style, fully set up in
 * the constructor and ready to show once built.
 */
package jp.co.seldevex.dnpiv.activity;

import android.app.Dialog;
import android.content.Context;

import app.reader.ids.LayoutRes;
import app.reader.ids.StyleIds2;

class ProgressSpinnerDialog extends Dialog {
    public ProgressSpinnerDialog(Context context) {
        super(context, StyleIds2.v_dnpiv_style_custom_progress_spinner);
        setContentView(LayoutRes.v_dnpiv_custom_progress_spinner);
    }
}
