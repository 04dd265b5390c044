package jp.co.dalvozo.mcbook;

import jp.co.dalvozo.mcbook.speech.SpeechListener;

class MainActivityPageListener implements SpeechListener {
    final MainActivity activity;

    MainActivityPageListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
        // A -1, -1 range clears the highlight when speech stops.
        this.activity.sheetView.highlight(-1, -1, true);
    }

    @Override
    public void onHighlight(int start, int end) {
        // An end of -1 highlights from start alone and never animates.
        if (end == -1) {
            this.activity.sheetView.highlight(start, false);
        } else {
            this.activity.sheetView.highlight(start, end, !this.activity.disableAnimation);
        }
    }
}
