package jp.co.seldevex.dnpiv.view;

/**
 * Notified when the splash either ends normally or is skipped.
 */
public interface SplashCallbacks {
    void onSplashFinished();

    void onSplashSkipped();
}
