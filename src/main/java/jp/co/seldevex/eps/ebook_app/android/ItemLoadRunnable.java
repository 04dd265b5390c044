/*
 * Decides how a ContentItem is opened. It checks purchase access for the item's format and
 * subcategory, then takes one of three paths: it asks for the font download flow, loads the item
 * asynchronously, or posts the item straight to the viewer.
 */
package jp.co.seldevex.eps.ebook_app.android;

import android.os.Message;

import app.book.font.Settings2;
import app.common.PurchaseFlag;
import app.common.ToggleState;
import jp.co.seldevex.eps.ebook_app.android.action.AppActions;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.ContentItem;

/**
 * アイテムロード
 * 
 */
class ItemLoadRunnable implements Runnable {

	final ContentItem item;

	/**
	 * When true, loading goes on even if the access check fails.
	 */
	final boolean forced;

	final BaseActivity activity;

	/**
	 * アイテムロード インスタンス生成
	 * 
	 * @param activity BaseActivity
	 * @param item ContentItem
	 * @param forced アクセス不可でも処理を続ける場合 true
	 */
	ItemLoadRunnable(BaseActivity activity, ContentItem item, boolean forced) {

		this.activity = activity;
		this.item = item;
		this.forced = forced;
	}

	@Override
	public void run() {

		//メモリを開放する。
		System.gc();

		// item must not be null here.
		boolean accessable = AppActions.checkPurchaseAccessStrict(activity, item.getFormat(), item.getSubCategory());

		// Returns before showLoading, so a denied item never shows the loading indicator;
		// BaseActivityMessageHandler maps code 12305 to the font download screen.
		if(!accessable && !forced){
			activity.actionHandler.sendEmptyMessage(12305);
			return;
		}

		activity.showLoading();

		ToggleState state = Settings2.getInstance().getAutoSync();
		PurchaseFlag pflag = item.getPurchaseFlag();

		// The item goes through asyncLoadItem only when auto sync is ON and the purchase flag is
		// NO; every other combination posts 12306 with the item.
		if (state == ToggleState.ON
				&& pflag == PurchaseFlag.NO) {
			activity.asyncLoadItem(item, true, true);
		} else {
			Message msg = activity.actionHandler.obtainMessage(12306,
					item);
			activity.actionHandler.sendMessage(msg);
		}
	}
}
