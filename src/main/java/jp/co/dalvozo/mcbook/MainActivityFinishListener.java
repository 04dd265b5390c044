/*
 * Maps an integer result to the main activity's next step: 0 goes on to license verification, -1
 * is ignored, and other codes become one of two error codes for handleErrorCode.
 */
package jp.co.dalvozo.mcbook;

class MainActivityFinishListener implements IntCallback {
    final MainActivity activity;

    MainActivityFinishListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onResult(int result) {
        if (result == 0) {
            this.activity.verifyLicense();
        } else {
            MainActivity target;
            int errorCode;
            // -3 and -4 share 327938; any other non-zero code except -1, such as -6, gets 327940.
            if (result == -4 || result == -3) {
                target = this.activity;
                errorCode = 327938;
            } else if (result == -1) {
                return;
            } else {
                target = this.activity;
                errorCode = 327940;
            }
            target.handleErrorCode(errorCode);
        }
    }
}
