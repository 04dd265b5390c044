/*
 * Wraps a BookOpener step listener so the opener's task slot is cleared before the result is
 * passed on.
 */
package jp.co.dalvozo.mcbook;

class ChainedResultCallback implements IntCallback {
    final IntCallback next;
    final BookOpener opener;

    ChainedResultCallback(BookOpener bookOpener, IntCallback intCallback) {
        this.opener = bookOpener;
        this.next = intCallback;
    }

    @Override
    public void onResult(int result) {
        // Cleared first so the opener is no longer busy; a listener that starts the next step sets
        // openTask again.
        this.opener.openTask = null;
        IntCallback intCallback = this.next;
        if (intCallback != null) {
            intCallback.onResult(result);
        }
    }
}
