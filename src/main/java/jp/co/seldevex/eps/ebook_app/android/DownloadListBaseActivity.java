package jp.co.seldevex.eps.ebook_app.android;

import app.db.util.StringUtils;
import jp.booksmart.bookers.R;

/**
 * Base of the download list screen.
 */
public abstract class DownloadListBaseActivity extends BaseActivity {

	/**
	 * Shows the title in the action bar; a blank title (a list opened without a category name)
	 * shows the download list's own title.
	 */
	protected void setActionBarTitle(String title) {
		setTitleText(StringUtils.isBlank(title) ? getString(R.string.h_actionbar_title_downloadList) : title);
	}
}
