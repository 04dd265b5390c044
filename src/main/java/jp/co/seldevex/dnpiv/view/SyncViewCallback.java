package jp.co.seldevex.dnpiv.view;

/**
 * 同期中ビュー用のコールバックインターフェース。
 */
public interface SyncViewCallback
{

    /**
     * Called when a sync begins. onSyncStopped is the matching call when it ends.
     */
    void onSyncStarted();

    void onSyncStopped();
}
