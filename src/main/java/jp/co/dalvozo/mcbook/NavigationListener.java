/*
 * NavigationHistory callbacks: stored position on each back or forward move, and a notice after
 * push.
 */
package jp.co.dalvozo.mcbook;

public interface NavigationListener {
    void onGoBack(int position);

    void onGoForward(int position);

    void onHistoryChanged();
}
