/*
 * Updates pager padding, optionally jumps to a stored location, then shows the pager's current
 * page. A blank location leaves the pager where it is.
 */
package jp.co.seldevex.dnpiv.activity;

import app.db.util.AppUtils;

class PageLoadRunnable implements Runnable {

	final PageViewActivity activity;
	final String location;

	/**
	 * コンストラクタ<br>
	 * Constructor
	 */
	PageLoadRunnable(
			PageViewActivity activity,
			String location) {

		this.activity = activity;
		this.location = location;
	}

	@Override
	public void run() {
		// Padding runs before the null check, so it happens even when no pager exists.
		PageViewActivity.updatePagerPadding(activity);
		if (activity.viewPager == null) {
			return;
		}
		if (!AppUtils.isBlank(this.location) ) {
			activity.viewPager.navigateToOffset(this.location, 33);
		}
		// currentPageInfo is read after navigating, so showPage gets the offset of the page landed
		// on.
		activity.currentPageInfo = activity.viewPager.getCurrentPageItem();
		activity.showPage(activity.currentPageInfo.getOffsetForBind());
	}
}
