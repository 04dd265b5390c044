/*
 * Dialog button handler that passes the bookmark items captured at construction to
 * activity.removeBookmarks on any click, without checking which button was pressed.
 */
package jp.co.dalvozo.mcbook;

import android.content.DialogInterface;

import java.util.ArrayList;

class RemoveBookmarksConfirmClickListener
        implements DialogInterface.OnClickListener {

        final MainActivity activity;
        final ArrayList items;

        RemoveBookmarksConfirmClickListener(MainActivity activity, ArrayList items) {
            this.activity = activity;
            this.items = items;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.removeBookmarks(items);
        }
    }
