/*
 * Receives step counts while a book opens and one call when it finishes.
 */
package jp.co.seldevex.eps.ebook_app.service.download;

public interface ProgressListener {
    void onCompleted();

    void onProgress(int total, int step);
}
