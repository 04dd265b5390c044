package app.pageloader;

/**
 * ページ読み込みが再試行の上限に達したことを受け取るリスナー
 */
public interface LoadCallback {

    /**
     * ページの読み込みを規定回数再試行しても表示できなかった
     */
    void onRetryLimitReached();
}
