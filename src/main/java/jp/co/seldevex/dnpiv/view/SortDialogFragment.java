/*
 * Builds a single-choice sort dialog from the fragment arguments. The user's pick goes through
 * SortDialogClickListener to whatever ItemChosenListener was given to setListener.
 */
package jp.co.seldevex.dnpiv.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.reader.ids.StringRes;

public class SortDialogFragment extends DialogFragment {
    public void setListener(final ItemChosenListener listener) {
        this.listener = listener;
    }

    ItemChosenListener listener = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle arguments = getArguments();
        // Arguments must hold "items", the labels, and "position", the index checked at first;
        // getInt yields 0 when "position" is missing.
        final String[] items = arguments.getStringArray("items");
        final int position = arguments.getInt("position");

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(StringRes.v_dnpiv_tab_sort_dialog_title));
        builder.setSingleChoiceItems(items, position, this.clickListener);

        return builder.create();
    }

    /**
     * One click listener per fragment, holding a back reference so it reads listener at click
     * time.
     */
    private DialogInterface.OnClickListener clickListener = new SortDialogClickListener(this);
}
