/*
 * Shows, as the comment is typed, how many characters of a 140-character limit remain, and turns
 * the count red once it drops below zero.
 */
package jp.co.gartevex.ttt.luna;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

class CommentLengthWatcher implements TextWatcher {
    final TTTCommentInput input;

    CommentLengthWatcher(TTTCommentInput input) {
        this.input = input;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Example: 150 characters give -10, shown in red; exactly 140 give 0, still shown in dark
        // gray.
        int left = 140 - s.length();

        if (left < 0) {
            input.tvNumChar.setTextColor(Color.RED);
        } else {
            input.tvNumChar.setTextColor(Color.DKGRAY);
        }
        input.tvNumChar.setText(String.valueOf(left));
    }
}
