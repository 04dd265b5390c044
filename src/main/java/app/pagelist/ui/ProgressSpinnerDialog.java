/*
 * A plain Dialog with the custom spinner style and layout; cancelability and key handling are set
 * by showProgress.
 */
package app.pagelist.ui;

import android.app.Dialog;
import android.content.Context;

import app.reader.ids.LayoutRes;
import app.reader.ids.StyleIds2;

/**
  * プログレスダイアログ
 */
class ProgressSpinnerDialog extends Dialog
{
    public ProgressSpinnerDialog(Context context){
        super(context, StyleIds2.v_dnpiv_style_custom_progress_spinner);
        setContentView(LayoutRes.v_dnpiv_custom_progress_spinner);
    }

}
