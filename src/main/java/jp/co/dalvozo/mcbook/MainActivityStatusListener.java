/*
 * Maps a load result onto MainActivity. Code 0 marks the content ready and calls maybeShowSheet;
 * -3 and -4 raise error 327938; -1 is ignored; any other code raises 327940.
 */
package jp.co.dalvozo.mcbook;

class MainActivityStatusListener implements IntCallback {
    final MainActivity activity;

    MainActivityStatusListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int resultCode) {
        if (resultCode == 0) {
            this.activity.contentReady = true;
            this.activity.maybeShowSheet();
        } else if (resultCode != -4 && resultCode != -3) {
            if (resultCode != -1) {
                this.activity.handleErrorCode(327940);
            }
        } else {
            this.activity.handleErrorCode(327938);
        }
    }
}
