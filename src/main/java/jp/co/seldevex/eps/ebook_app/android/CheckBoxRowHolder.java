/*
 * Holds the title text view and check box of one list row; both stay null until a caller assigns
 * them.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * <p>CheckBoxで連動したテキスト表示を定義するViewを表すリスト行です。</p>
 *
 *
 */
class CheckBoxRowHolder {

	// 行の表題を表す欄
	TextView titleView = null;

	// 行の選択/解除を切り替えるボタン
	CheckBox checkBox = null;

	CheckBoxRowHolder() {
	}
}
