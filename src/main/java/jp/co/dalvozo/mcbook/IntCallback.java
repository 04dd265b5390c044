/*
 * Single-method callback delivering an int result, the same shape as InstallCallback but
 * package-private.
 */
package jp.co.dalvozo.mcbook;

interface IntCallback {
    void onResult(int result);
}
