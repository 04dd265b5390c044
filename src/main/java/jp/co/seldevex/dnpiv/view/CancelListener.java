/*
 * Callback with a single method; SyncView calls it through notifyCancel.
 */
package jp.co.seldevex.dnpiv.view;

public interface CancelListener {
	void onCancel();
}
