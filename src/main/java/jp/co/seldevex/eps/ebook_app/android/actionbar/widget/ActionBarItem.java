/*
 * Serves as the base for action bar items. Subclasses build their view in createView, which
 * getView calls lazily and follows with the onViewCreated hook. onSelected is the click hook.
 */
package jp.co.seldevex.eps.ebook_app.android.actionbar.widget;

import android.view.View;

/**
 * ActionBarに表示するアイテムです。
 */
public abstract class ActionBarItem {

	protected View view = null;
	private int itemId = 0;

	/**
	 * アイテムに表示するViewを作成します。
	 * @return View
	 */
	protected abstract View createView();

	/**
	 * アイテムのIDを返します。
	 */
	public int getItemId(){
		return itemId;
	}

	/**
	 * アイテムのViewを取得します。未作成の場合は作成します。
	 */
	public View getView()
	{
		// The view is cached, so createView and onViewCreated run once per item.
		if (view == null)
		{
			view = this.createView();
			this.onViewCreated();
		}
		return view;
	}

	/**
	 * 選択時に呼び出されます。
	 */
	protected void onSelected()
	{
	}

	/**
	 * ビューが生成されたときに呼び出されます。
	 */
	protected void onViewCreated()
	{
	}

}
