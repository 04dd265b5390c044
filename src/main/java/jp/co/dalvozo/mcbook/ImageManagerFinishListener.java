/*
 * Routes the result of opening content back into MCBookImageManager. Codes 0 and 1 count as
 * success and continue with manager.open(). Every other code ends in one notifyResult call with
 * the mapped code; for example, 7 is reported as -4.
 */
package jp.co.dalvozo.mcbook;

class ImageManagerFinishListener implements OpenFinishCallback {
    final MCBookImageManager manager;

    ImageManagerFinishListener(MCBookImageManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFinish(int resultCode) {
        // -5 and -3 are passed on unchanged, -2 becomes -1, other failures become -4
        if (resultCode != -5) {
            if (resultCode != -3) {
                if (resultCode == -2) {
                    this.manager.notifyResult(-1);
                    return;
                } else if (resultCode == 0 || resultCode == 1) {
                    this.manager.open();
                    return;
                } else {
                    this.manager.notifyResult(-4);
                    return;
                }
            }
        }
        this.manager.notifyResult(resultCode);
    }
}
