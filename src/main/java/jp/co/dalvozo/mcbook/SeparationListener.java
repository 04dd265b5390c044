/*
 * Finish callback: when the sheet reports completion, it tells the main activity to hide its
 * separation image.
 */
package jp.co.dalvozo.mcbook;

import jp.co.dalvozo.mcbook.sheet.OnFinishListener;

class SeparationListener implements OnFinishListener {
    final MainActivity mainActivity;

    SeparationListener(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public void onFinish() {
        this.mainActivity.hideSeparationImage();
    }
}
