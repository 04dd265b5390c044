/*
 * Callback that GDApplication invokes from onLowMemory on each live listener.
 */
package jp.co.seldevex.eps.ebook_app.android.actionbar.app;

public interface LowMemoryListener {
    void release();
}
