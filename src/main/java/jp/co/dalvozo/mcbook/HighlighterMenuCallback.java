/*
 * Carries out the text-selection menu actions on the main reading view. These are reporting and
 * choosing the marker color, creating or editing markers with a label or comment, a confirmation
 * dialog for clearing a marker, and in-book or web searches. The marker color lives in the book
 * preferences and is read each time a marker is saved, so new and edited markers take the latest
 * choice. Text is cut to launchParams.limitOfMarkerLength, and new markers are refused at
 * launchParams.limitOfMarker. Every action except the two color callbacks dismisses the overlays.
 */
package jp.co.dalvozo.mcbook;

import android.app.AlertDialog;
import android.graphics.Color;

import java.util.ArrayList;

import app.reader.ids.StringRes;
import jp.co.dalvozo.mcbook.preferences.Highlighter;
import jp.co.dalvozo.mcbook.widget.SelectMenuCallback;
import jp.co.dalvozo.mcbook.widget.SelectMenuView;

class HighlighterMenuCallback implements SelectMenuCallback {
    final MainActivity activity;

    HighlighterMenuCallback(MainActivity activity) {
        this.activity = activity;
    }

    // Returns the index of the palette color closest (minimum RGB distance) to the current marker color.
    @Override
    public int getSelectedColor(SelectMenuView menu) {
        int currentColor = activity.appSession.getBookPrefs().getMarkerColor();
        int bestIndex = 0;
        // Starting at MAX_VALUE makes the first palette entry win the first comparison; the strict
        // test keeps the earlier index on ties, and an empty palette gives 0.
        int bestDistance = Integer.MAX_VALUE;
        for (int index = 0; index < Highlighter.colors.length; index++) {
            int candidate = Highlighter.colors[index];
            // Sum of absolute channel differences, ignoring alpha; for example current (200,0,0)
            // against candidate (255,0,0) gives 55.
            int distance = Math.abs(Color.red(candidate) - Color.red(currentColor))
                    + Math.abs(Color.green(candidate) - Color.green(currentColor))
                    + Math.abs(Color.blue(candidate) - Color.blue(currentColor));
            if (bestDistance > distance) {
                bestDistance = distance;
                bestIndex = index;
            }
        }
        return bestIndex;
    }

    @Override
    public void onColorSelected(SelectMenuView menu, int index) {
        // An out-of-range index leaves the stored color unchanged.
        if (index >= 0 && index < Highlighter.colors.length) {
            activity.appSession.getBookPrefs().setMarkerColor(Highlighter.colors[index]);
        }
    }

    @Override
    public void onClear(SelectMenuView menu, final int arg1, final int arg2, final int index) {
        boolean confirmNeeded = false;
        // The dialog is offered only when the index names a non-null marker whose start and end
        // equal arg1 and arg2 exactly.
        if (index >= 0 && index < activity.markerList.size()) {
            final Highlighter marker = (Highlighter) activity.markerList.get(index);
            if (marker != null && marker.getStartPosition() == arg1 && marker.getEndPosition() == arg2) {
                confirmNeeded = true;
            }
        }
        if (confirmNeeded) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(activity.getString(StringRes.mor_delete_marker_confirm));
            builder.setCancelable(true);
            builder.setPositiveButton(StringRes.mor_yes,
                    new HighlightRemoveListener(this, index));
            builder.setNegativeButton(StringRes.mor_no, new NoOpDialogClickListener(this));
            builder.show();
        }
        // Selection and overlays are cleared whether or not the dialog appears.
        activity.sheetView.clearSelection();
        activity.dismissOverlays(true);
    }

    @Override
    public void onTextSearch(SelectMenuView menu, String text) {
        activity.searchWithinBook(text);
        activity.dismissOverlays(true);
    }

    @Override
    public void onWebSearch(SelectMenuView menu, String text) {
        if (text == null) {
            // A null query is searched as the empty string.
            text = "";
        }
        activity.searchWebQuery(text);
        activity.dismissOverlays(true);
    }

    @Override
    public void onComment(SelectMenuView menu, String comment, int startPos, int endPos, int index) {
        activity.dismissOverlays(true);
        int color = activity.appSession.getBookPrefs().getMarkerColor();
        int percent = (int) FormatUtils.toPercent(startPos, activity.getContentSize());
        String text = comment;
        // A negative limit turns truncation off; with a limit of 10, a 15-character comment keeps
        // its first 10 characters.
        if (text != null && activity.launchParams.limitOfMarkerLength >= 0
                && text.length() > activity.launchParams.limitOfMarkerLength) {
            text = text.substring(0, activity.launchParams.limitOfMarkerLength);
        }
        // A non-negative index edits that marker; any negative index creates a new one.
        if (index >= 0) {
            activity.editMarker(index, text, startPos, endPos, percent, color);
        } else {
            activity.createMarker(text, startPos, endPos, percent, color);
        }
    }

    @Override
    public void onMark(SelectMenuView menu, String label, int startPos, int endPos, int index) {
        activity.dismissOverlays(true);
        int color = activity.appSession.getBookPrefs().getMarkerColor();
        int percent = (int) FormatUtils.toPercent(startPos, activity.getContentSize());
        String text = label != null && activity.launchParams.limitOfMarkerLength >= 0
                && label.length() > activity.launchParams.limitOfMarkerLength
                ? label.substring(0, activity.launchParams.limitOfMarkerLength) : label;
        ArrayList markerList = activity.markerList;
        if (index >= 0) {
            Highlighter marker = (Highlighter) markerList.get(index);
            // Position, percent and text change only when the range moved, so recoloring the same
            // range keeps the old text.
            if (startPos != marker.getStartPosition() || endPos != marker.getEndPosition()) {
                marker.setStartPosition(startPos);
                marker.setEndPosition(endPos);
                marker.setPercentPosition(percent);
                marker.setText(text);
            }
            // The color is applied on every edit, even when the range is unchanged.
            marker.setColor(color);
            activity.updateMarker(marker);
        } else {
            // The limit applies only to new markers; at or above it an alert is shown and the
            // method returns without reaching checkReadyWithKey.
            if (markerList != null && activity.markerList.size() >= activity.launchParams.limitOfMarker) {
                activity.showAlert(activity.getString(StringRes.mor_regist_marker_max), StringRes.mor_close);
                return;
            }
            Highlighter marker = new Highlighter(startPos, endPos, percent, color, text);
            activity.addMarker(marker);
        }
        ViewerUtils.checkReadyWithKey(activity.getString(StringRes.mor_fa_content_add_marker), "");
    }
}
