/*
 * A Runnable that, when run, calls the manager's initListener.onInitialized with the stored
 * position, so the notification can be posted and run later.
 */
package jp.co.dalvozo.mcbook;

class ImageInitTask implements Runnable {
    final MCBookImageManager manager;
    final int position;

    ImageInitTask(MCBookImageManager mCBookImageManager, int i) {
        this.manager = mCBookImageManager;
        this.position = i;
    }

    @Override
    public void run() {
        this.manager.initListener.onInitialized(this.position);
    }
}
