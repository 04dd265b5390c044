/*
 * Callback invoked when the user asks to cancel the splash screen.
 */
package jp.co.seldevex.dnpiv.view;

public interface SplashCancelListener {
    void onCancelRequested();
}
