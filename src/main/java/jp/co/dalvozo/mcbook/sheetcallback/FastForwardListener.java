/*
 * Callback that receives one int step value for fast-forwarding.
 */
package jp.co.dalvozo.mcbook.sheetcallback;

public interface FastForwardListener {
    void onFastForwardStep(int step);
}
