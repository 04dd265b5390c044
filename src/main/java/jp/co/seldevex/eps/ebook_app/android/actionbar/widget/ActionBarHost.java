/*
 * Provides a vertical LinearLayout that, once its XML children are inflated, finds the action bar
 * and the content FrameLayout by id and keeps them for the two getters. Both getters return null
 * until onFinishInflate has run.
 */
package jp.co.seldevex.eps.ebook_app.android.actionbar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import jp.booksmart.bookers.R;

/**
 * {@link ActionBarDNP} とコンテンツビューを保持するホストレイアウト。
 */
public class ActionBarHost extends LinearLayout {

	private ActionBarDNP actionBar = null;
	private FrameLayout contentView = null;

	public ActionBarHost(Context context) {
		this(context, null);
	}

	public ActionBarHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * {@link ActionBarDNP} をリターンします。
	 * 
	 * @return {@link ActionBarDNP}
	 */
	public ActionBarDNP getActionBar() {
		return actionBar;
	}

	/**
	 * コンテンツビューをリターンします。
	 * 
	 * @return コンテンツビュー
	 */
	public FrameLayout getContentView() {
		return contentView;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		actionBar = (ActionBarDNP) findViewById(R.id.h_action_bar);

		// Inflation fails at once with IllegalArgumentException if the layout lacks either view,
		// so the getters never return null afterwards.
		if (actionBar == null) {
			throw new IllegalArgumentException("No ActionBar with the id R.id.gd_action_bar found in the layout.");
		}

		contentView = (FrameLayout) findViewById(R.id.h_action_bar_content_view);

		if (contentView == null) {
			throw new IllegalArgumentException("No FrameLayout with the id R.id.gd_action_bar_content_view found in the layout.");
		}
	}

}
