package jp.co.seldevex.dnpiv.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.pagelist.ui.BookmarkListFragment;
import app.pagelist.ui.CommentListFragment;
import app.pagelist.ui.PageSummaryFragment;
import app.pagelist.ui.TocListFragment;

/**
 * A FragmentPagerAdapter that returns the list fragments.
 * The page count is set from outside.
 */
class SectionsPagerAdapter extends FragmentPagerAdapter {

	/**
	 * コンストラクタ<br>
	 * Constructor
	 */
	public SectionsPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Starts at zero, so the pager shows no pages until setPageCount is called.
	 */
	private int pageCount = 0;

	/**
	 * Set the page count.
	 */
	public void setPageCount(int count) {
		pageCount = count;
	}

	/**
	 * カウントを取得する<br>
	 * Get count.
	 */
	@Override
	public int getCount() {
		return pageCount;
	}

	/**
	 * Returns a new fragment on each call; the base adapter keeps created fragments, so this runs
	 * only for positions it has not kept.
	 */
	@Override
	public Fragment getItem(int position) {
		// Position 0 and any unknown position show the table of contents
		Fragment fragment;
		switch (position) {
		case 1:
			fragment = new BookmarkListFragment();
			break;
		case 2:
			fragment = new CommentListFragment();
			break;
		case 3:
			fragment = new PageSummaryFragment();
			break;
		case 0:
		default:
			fragment = new TocListFragment();
			break;
		}
		return fragment;
	}
}
