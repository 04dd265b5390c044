/*
 * Callback for CheckedImageView changes; fromUser separates touches from setChecked calls.
 */
package jp.co.dalvozo.mcbook.widget;

import android.view.View;

public interface CheckedImageChangeListener {
    boolean onCheckedChanged(boolean fromUser, View view, boolean checked);
}
