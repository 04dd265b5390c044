/*
 * Provides an action bar as a LinearLayout that inflates its own layout into itself. When it
 * finishes inflating, it looks up the home button, title, count and progress views, and wires the
 * home button to a shared click listener. The count and progress setters do nothing until those
 * views exist. The title is kept in a field and applied once the title view is found. Items live
 * in a list indexed by position, which ActionBarClickListener scans to report selections.
 */
package jp.co.seldevex.eps.ebook_app.android.actionbar.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.LinkedList;

import jp.booksmart.bookers.R;

/**
 * 共通のActionBarです。
 */
public class ActionBarDNP extends LinearLayout{

	/**
	 * This field is package-private, like listener and items, so ActionBarClickListener can
	 * compare clicks against it and read the other two directly.
	 */
	ImageButton homeButton = null; 				// ホームボタン
	private TextView titleView = null;			// タイトル表示
	private TextView countView = null;			// コンテンツ数表示
	private boolean inflating = false;			// Inflate中と判定するためのフラグ

	OnActionBarListener listener = null;		// ActionBarイベントリスナ
	LinkedList items = null;					// ActionBarに含まれるアイテム

	private CharSequence title = "";			//セットされたタイトル（inflateまでの待機用）
	
	private ProgressBar progressBar = null;

	/**
	 * Handed to the home button; it reads listener and items back from this bar when a click
	 * arrives.
	 */
	private OnClickListener clickListener = new ActionBarClickListener(this);

	public ActionBarDNP(Context context) {
		this(context, null);
	}

	public ActionBarDNP(Context context, AttributeSet attrs) {
		super(context, attrs);

		items 		= new LinkedList();
		this.getResources().getDrawable(R.drawable.h_actionbar_sep);

		
		// Inflateするときにビューの組み立てをスキップするためのフラグ
		inflating = true;
		// Inflating into this bar adds the layout's views as its children. While this call runs,
		// inflating is true, so onFinishInflate skips its lookups.
		LayoutInflater.from(context).inflate(R.layout.h_action_bar, this);
		inflating = false;

	}

	/**
	 * アイテムを返します。範囲外の位置の場合はnullを返します。
	 * @param position アイテムの位置
	 * @return アイテム
	 */
	public ActionBarItem getItem(int position) {
		if (position < 0 || position >= items.size()) {
			return null;
		}
		return (ActionBarItem) items.get(position);
	}

	@Override
	protected void onFinishInflate() {

		super.onFinishInflate();

		// The lookups run only outside the constructor's own inflate call, for example when this
		// bar is itself inflated from XML.
		if (!inflating){
			
			homeButton = (ImageButton) findViewById(R.id.h_action_bar_home_item);
			homeButton.setOnClickListener(clickListener);

			titleView = (TextView) findViewById(R.id.h_action_bar_title);
			countView = (TextView) findViewById(R.id.h_action_bar_count);
			progressBar = (ProgressBar) findViewById(R.id.h_action_bar_progressbar);
	
			//タイトルがinflateよりも先に設定された場合
			setTitle(title);
		}
	}

	/**
	 * コンテンツ数表示を設定します。
	 * @param count コンテンツ数
	 */
	public void setCount(int count) {
		if (countView != null) {
			// A count of 12 becomes "12冊". Setting a count also makes the view visible, which
			// undoes an earlier setVisibilityCount(View.GONE).
			String text = String.format("%1$s冊", count);
			countView.setText(text);
			countView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * ホームボタンのアイコンを設定
	 * @param drawable
	 */
	public void setHomeItem(Drawable drawable) {

		if (drawable != null) {
			homeButton.setImageDrawable(drawable);
		}

	}

	/**
	 * イベントリスナを設定します。
	 * @param listener
	 */
	public void setOnActionBarListener(OnActionBarListener listener) {
		this.listener = listener;
	}

	/**
	 * タイトルをセットします。
	 * @param title
	 */
	public void setTitle(CharSequence title)
	{
		this.title = title;
		// Before the views are found, the title is only stored, and onFinishInflate applies it
		// later.
		if (titleView != null)
			titleView.setText(title);
	}

	/**
	 * コンテンツ数の表示状態を設定
	 * @param visibility 可視状態を指定します。{@link View.Visibility}
	 */
	public void setVisibilityCount(int visibility) {
		if (countView != null) {
			countView.setVisibility(visibility);
		}
	}

	/**
	 * プログレスバーの表示状態を設定
	 * @param visibility 可視状態を指定します。{@link View.Visibility}
	 */
	public void setVisibilityProgressBar(int visibility) {
		if (progressBar != null) {
			progressBar.setVisibility(visibility);
		}
	}

}
