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
        this.activity.sheetView.setHighlightRange(-1, -1, true);
    }

    @Override
    public void onHighlight(int start, int end) {
        // An end of -1 (a page notice) moves to start without a highlight and never redraws first;
        // a range is redrawn first unless pages turn without an effect.
        if (end == -1) {
            this.activity.sheetView.moveToPosition(start, false);
        } else {
            this.activity.sheetView.setHighlightRange(start, end, this.activity.sheetView.getParams().getPageEffect() != 0);
        }
    }
}
