/*
 * Writes one page bitmap into the recorder's zip stream as an entry named by the five-digit page
 * number, e.g. page 7 becomes "00007.png". Message 3, carrying the request, reports the page as
 * finished, whether it was written or skipped because recording was cancelled. If the entry cannot
 * be started, error 5 is set and message 5 is sent instead.
 */
package jp.co.dalvozo.mcbook;

import android.graphics.Bitmap;

import java.io.IOException;
import java.util.zip.ZipEntry;

class PngWriteTask implements Runnable {
    final Bitmap bitmap;
    final SnapshotRecorder owner;
    final SnapshotRequest page;

    PngWriteTask(SnapshotRecorder snapshotRecorder, SnapshotRequest snapshotRequest, Bitmap bitmap) {
        this.owner = snapshotRecorder;
        this.page = snapshotRequest;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if (this.owner.isCancelled()) {
            this.owner.handler.sendMessage(this.owner.handler.obtainMessage(3, this.page));
            return;
        }
        String name = String.format(AppConstants.JAPANESE_LOCALE, "%05d.png", page.getPage());
        ZipEntry entry = new ZipEntry(name);
        try {
            owner.zipStream.putNextEntry(entry);
        } catch (IOException ex) {
            this.owner.setErrorCode(5);
            this.owner.handler.sendEmptyMessage(5);
            return;
        }

        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, owner.zipStream);
        owner.handler.sendMessage(owner.handler.obtainMessage(3, page));

    }
}
