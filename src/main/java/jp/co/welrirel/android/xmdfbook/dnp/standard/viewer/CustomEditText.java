package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that forwards each text change to one optional OnTextChangedListener before the base
 * class handles the change. Setting a new listener replaces the previous one, and setting null
 * stops forwarding.
 */
public class CustomEditText extends EditText {
	// テキスト変更リスナー
	private OnTextChangedListener listener = null;

	/**
	 * コンストラクタ
	 * @param context
	 * @param attrs
	 */
	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * コンストラクタ
	 * @param context
	 */
	public CustomEditText(Context context)
	{
		super(context);
	}

	/**
	 * コンストラクタ
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public CustomEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {

		// The null check also covers changes that happen before any listener is set, since the
		// field starts as null.
		if (listener != null) {
			// Only the new text is forwarded; start and the before and after lengths are dropped.
			listener.onTextChanged(text);
		}

		super.onTextChanged(text, start, lengthBefore, lengthAfter);
	}

	/**
	 * テキスト変更リスナー テキストが変更された時の処理
	 * @param listener
	 */
	public void setOnTextChangedListener(OnTextChangedListener listener) {
		this.listener = listener;
	}

	public interface OnTextChangedListener {
		public void onTextChanged(CharSequence text);
	}
}
