package jp.co.dalvozo.mcbook;

import android.view.View;

import jp.co.dalvozo.mcbook.preferences.Highlighter;

class NextHighlightClickListener implements View.OnClickListener {
    final CommentViewActivity activity;

    NextHighlightClickListener(CommentViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Steps forward but clamps at the last highlight, so tapping on the last one only redraws
        // it.
        this.activity.index++;
        if (this.activity.index > this.activity.highlights.size() - 1) {
            this.activity.index = this.activity.highlights.size() - 1;
        }
        this.activity.highlight = (Highlighter) this.activity.highlights.get(this.activity.index);
        this.activity.refresh();
    }
}
