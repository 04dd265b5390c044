package jp.co.seldevex.dnpiv.view;

import android.content.Intent;

/**
 * Requests from the store induction view to its host: back to the bookshelf, a chosen
 * continuation, the display result and the wait dialog.
 */
public interface StoreInductionListener {
    void onReturnToBookshelf(Intent intent);

    void onContinuationSelected(String continuationId);

    void onInductionResult(boolean shown, int errorCode, boolean hasImage);

    void onDismissWaitRequested();

    void onShowWaitRequested();
}
