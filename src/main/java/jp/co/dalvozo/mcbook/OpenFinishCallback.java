/*
 * Final result code of a BookOpener open run, for example -6, 0 or 1.
 */
package jp.co.dalvozo.mcbook;

public interface OpenFinishCallback {
    void onFinish(int result);
}
