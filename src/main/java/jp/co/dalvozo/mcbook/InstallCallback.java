/*
 * Receives the outcome of a conversion and install; ConvertAndInstallTask reports 0 for success
 * and -1 for failure.
 */
package jp.co.dalvozo.mcbook;

public interface InstallCallback {
    void onResult(int result);
}
