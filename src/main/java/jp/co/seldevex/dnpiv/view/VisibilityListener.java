/*
 * Callback with one method that receives whether the view became visible.
 */
package jp.co.seldevex.dnpiv.view;

public interface VisibilityListener {
	void onVisibilityChanged(boolean visible);
}
