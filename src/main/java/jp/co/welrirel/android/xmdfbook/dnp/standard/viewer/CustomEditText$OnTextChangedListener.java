package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

/**
 * Receives the whole current text after each change in a CustomEditText.
 */
public interface CustomEditText$OnTextChangedListener {
	public void onTextChanged(CharSequence text);
}
