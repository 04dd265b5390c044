package jp.co.dalvozo.mcbook;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.ViewPager;

/**
 * A page swiped to in the pager selects the action bar tab of the same position, which in turn
 * records it as the current tab.
 */
class IndexPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	final IndexTabActivity activity;

	IndexPageChangeListener(IndexTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		ActionBar actionBar = this.activity.getActionBarCompat();
		if (actionBar != null && actionBar.getSelectedNavigationIndex() != position) {
			actionBar.setSelectedNavigationItem(position);
		}
	}
}
