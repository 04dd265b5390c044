/*
 * Supplies the four pages of the index screen by returning fragments held by IndexTabActivity, in
 * tab order: contents, bookmarks, markers and comments.
 */
package jp.co.dalvozo.mcbook;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class IndexTabPagerAdapter extends FragmentPagerAdapter {

	final IndexTabActivity activity;

	/**
	 * コンストラクタ
	 *
	 * @param activity 親アクティビティ
	 * @param fm フラグメントマネージャ
	 */
	public IndexTabPagerAdapter(IndexTabActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	/**
	 * ページ数を返す
	 */
	@Override
	public int getCount() {
		// Fixed at four to match the four action bar tabs.
		return 4;
	}

	/**
	 * ページを返す
	 */
	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;

		// Any unlisted position falls back to the contents fragment. The fields are read at call
		// time, so they hold whatever the activity has set by then.
		switch (position) {
		default:
			// 目次を表示
			fragment = activity.indexFragment;
			break;
		case 1:
			// ブックマークを表示
			fragment = activity.bookmarkFragment;
			break;
		case 2:
			// マーカーを表示
			fragment = activity.markerFragment;
			break;
		case 3:
			// コメントを表示
			fragment = activity.commentFragment;
			break;
		}
		return fragment;
	}
}
