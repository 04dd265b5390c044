package jp.co.seldevex.eps.ebook_app.android.verify;

/**
 * Listener interface for content verification.
 */
public interface ResultListener {

	/**
	 * Called when the verification task finished.
	 * @param result result code of the verification.
	 */
	public void onResult(Integer result);
	
}
