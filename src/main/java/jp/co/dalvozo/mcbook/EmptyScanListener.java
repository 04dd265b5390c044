/*
 * Media scanner completion callback that ignores both the scanned path and the resulting URI.
 */
package jp.co.dalvozo.mcbook;

import android.media.MediaScannerConnection;
import android.net.Uri;

final class EmptyScanListener implements MediaScannerConnection.OnScanCompletedListener {
    @Override
    public void onScanCompleted(String path, Uri uri) {
    }
}
