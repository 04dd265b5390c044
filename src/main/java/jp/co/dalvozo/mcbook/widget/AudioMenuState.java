/*
 * Copies the audio menu's visible state into fields and later writes those values back. It covers
 * the expand, collapse and rate sections' visibility, the pause and continuous button icons, the
 * seek bar's range and position, and the position and rate texts. saveState reads the views that
 * the ids find at that moment, and restoreState writes onto whatever views the same ids find
 * later. Each view is looked up again on every call, and a type check skips any id that finds no
 * view or a view of another type.
 */
package jp.co.dalvozo.mcbook.widget;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import app.reader.ids.ResourceIds;

class AudioMenuState {

    final AudioMenuView menuView;

    /**
     * Visibility values use the View.VISIBLE/INVISIBLE/GONE constants, as read from and passed to
     * the views.
     */
    int expandVisibility;
    int collapseVisibility;
    int rateVisibility;

    /**
     * These hold references to the buttons' current drawables as returned by getDrawable, so later
     * changes to those drawable objects are shared.
     */
    Drawable pauseIcon;
    Drawable continuousIcon;

    int progress;
    int max;

    CharSequence positionText;
    int positionGravity;

    CharSequence rateText;


    /**
     * Until saveState runs, a restore would show all three sections, clear both icons and both
     * texts, reset the seek bar to 0 of 0 and set the position text's gravity to NO_GRAVITY.
     */
    AudioMenuState(AudioMenuView menuView) {
        this.menuView = menuView;

        expandVisibility = View.VISIBLE;
        collapseVisibility = View.VISIBLE;
        rateVisibility = View.VISIBLE;

        pauseIcon = null;
        continuousIcon = null;

        progress = 0;
        max = 0;

        positionText = null;
        positionGravity = Gravity.NO_GRAVITY;

        rateText = null;
    }


    public void saveState() {
        View view = menuView.findViewById(ResourceIds.mor_layout_audio_menu_expand);
        // Here instanceof View works only as a null check, so an id that no view in the menu
        // carries is skipped.
        if (view instanceof View) {
            expandVisibility = view.getVisibility();
        }

        view = menuView.findViewById(ResourceIds.mor_layout_audio_menu_collapse);
        if (view instanceof View) {
            collapseVisibility = view.getVisibility();
        }

        view = menuView.findViewById(ResourceIds.mor_layout_audio_menu_rate);
        if (view instanceof View) {
            rateVisibility = view.getVisibility();
        }

        view = menuView.findViewById(ResourceIds.mor_btn_audio_menu_pause);
        if (view instanceof ImageButton) {
            pauseIcon = ((ImageButton) view).getDrawable();
        }

        view = menuView.findViewById(ResourceIds.mor_btn_audio_menu_continuous);
        if (view instanceof ImageButton) {
            continuousIcon = ((ImageButton) view).getDrawable();
        }

        view = menuView.findViewById(ResourceIds.mor_seekbar_audio_menu);
        if (view instanceof SeekBar) {
            progress = ((SeekBar) view).getProgress();
            max = ((SeekBar) view).getMax();
        }

        view = menuView.findViewById(ResourceIds.mor_text_audio_menu_position);
        if (view instanceof TextView) {
            positionText = ((TextView) view).getText();
            positionGravity = ((TextView) view).getGravity();
        }

        view = menuView.findViewById(ResourceIds.mor_btn_audio_menu_rate);
        if (view instanceof Button) {
            rateText = ((Button) view).getText();
        }
    }


    /**
     * Writes back the values from the last saveState, or the constructor defaults if none was
     * taken, using the same type-checked lookups as saveState.
     */
    public void restoreState() {
        View view = menuView.findViewById(ResourceIds.mor_layout_audio_menu_expand);
        if (view instanceof View) {
            view.setVisibility(expandVisibility);
        }

        view = menuView.findViewById(ResourceIds.mor_layout_audio_menu_collapse);
        if (view instanceof View) {
            view.setVisibility(collapseVisibility);
        }

        view = menuView.findViewById(ResourceIds.mor_layout_audio_menu_rate);
        if (view instanceof View) {
            view.setVisibility(rateVisibility);
        }

        view = menuView.findViewById(ResourceIds.mor_btn_audio_menu_pause);
        if (view instanceof ImageButton) {
            ((ImageButton) view).setImageDrawable(pauseIcon);
        }

        view = menuView.findViewById(ResourceIds.mor_btn_audio_menu_continuous);
        if (view instanceof ImageButton) {
            ((ImageButton) view).setImageDrawable(continuousIcon);
        }

        // Max is set before progress because SeekBar clamps progress to its current max. For
        // example, a saved 80 of 100 restored onto a bar whose max is 50 would become 50 if
        // progress came first.
        view = menuView.findViewById(ResourceIds.mor_seekbar_audio_menu);
        if (view instanceof SeekBar) {
            ((SeekBar) view).setMax(max);
            ((SeekBar) view).setProgress(progress);
        }

        view = menuView.findViewById(ResourceIds.mor_text_audio_menu_position);
        if (view instanceof TextView) {
            ((TextView) view).setText(positionText);
            ((TextView) view).setGravity(positionGravity);
        }

        view = menuView.findViewById(ResourceIds.mor_btn_audio_menu_rate);
        if (view instanceof Button) {
            ((Button) view).setText(rateText);
        }
    }

}
