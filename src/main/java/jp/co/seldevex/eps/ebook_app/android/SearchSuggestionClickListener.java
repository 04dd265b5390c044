/*
 * Fills the search field from a tapped suggestion and starts the search. The popup closes, the
 * chosen word is set with the cursor at its end, the adapter is notified and submitSearch runs.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import app.db.util.AppUtils;

class SearchSuggestionClickListener implements AdapterView.OnItemClickListener {

    /** 検索画面Activity */
    final SearchActivity activity;

    /** 検索候補ポップアップ */
    final AlertDialog dialog;

    /** 検索候補リスト */
    final ArrayList suggestions;

    SearchSuggestionClickListener(SearchActivity parent, AlertDialog dialog, ArrayList suggestions) {
        activity = parent;
        this.dialog = dialog;
        this.suggestions = suggestions;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
            long id) {
        // 選択後ポップアップを閉じる
        dialog.dismiss();
        // 入力フィールドに選択値をセット 空の場合は空文字にします
        String searchWord = AppUtils.isBlank((String)suggestions.get(position)) ? "" : (String)suggestions.get(position);
        // A blank suggestion becomes "", which empties the field. position indexes suggestions
        // directly, so that list must be in the order shown.
        activity.searchField.setText(searchWord);
        // カーソルを末尾へ移動
        int cursorPosition = searchWord.length();
        // For "novel" the cursor goes to 5, after the last character.
        activity.searchField.setSelection(cursorPosition);
        activity.notifyAdapter();
        // 検索処理へ
        activity.submitSearch();
    }
}
