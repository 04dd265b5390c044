/*
 * Toolbar menu handler for the page viewer that maps each menu item id to an action on
 * PageViewActivity, either calling one of its methods, switching it to full screen with the
 * display-setting panel, or launching another screen. Screen launches copy the viewer's own intent
 * extras into a new intent with FLAG_ACTIVITY_CLEAR_TOP and use startActivityForResult with
 * request code 4 for the tab list, 1 for search and 5 for settings. Every branch is a separate if
 * on the same id, so at most one runs per click.
 */
package jp.co.seldevex.dnpiv.activity;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import app.reader.ids.ResourceIds;

/**
 * ツールバーメニューリスナ
 */
class PageViewMenuListener implements Toolbar.OnMenuItemClickListener {

	/** アクティビティ */
	final PageViewActivity activity;

	/**
	 * コンストラクタ
	 * @param activity アクティビティ
	 */
	PageViewMenuListener(PageViewActivity activity) {
		super();
		this.activity = activity;
	}

	/*
	 * (非 Javadoc)
	 * @see androidx.appcompat.widget.Toolbar.OnMenuItemClickListener#onMenuItemClick(android.view.MenuItem)
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// The home item is the toolbar's up/back arrow, which is routed to the same back handling
		// as the back key.
		if (item.getItemId() == android.R.id.home) {
			// 戻るボタン押下
			activity.onBackKey();
		}

		if(item.getItemId() == ResourceIds.v_dnpiv_toolbar_menu_01_cart) {
			// 購入する
			activity.onStoreInductionTap();
		}

		if(item.getItemId() == ResourceIds.v_dnpiv_toolbar_menu_01_bookmark) {
			// しおり
			activity.onBookmarkClick();
		}

		// Display settings: fullScreen and barsVisible are set before hideBars is called, any open
		// sub-menus are hidden, and then the display-setting panel is made visible.
		if(item.getItemId() == ResourceIds.v_dnpiv_toolbar_menu_01_display_setting) {
			// 表示設定
			// フルスクリーン
			activity.fullScreen = true;
			activity.barsVisible = false;
			activity.hideBars();

			activity.hideSubMenus();

			// 表示設定メニュー表示
			activity.displaySettingMenu.setVisibility(View.VISIBLE);
		}

		if(item.getItemId() == ResourceIds.v_dnpiv_toolbar_menu_01_toc) {
			// 目次
			activity.onBeforeNavigate();

			// The tab list receives all viewer extras plus listNo 0.
			// TabListActivity.setupViewPager uses listNo as the first tab and switches 0 to the
			// bookmark tab when there is no table of contents.
			final Intent tmpIntent = new Intent();
			tmpIntent.putExtras(activity.getIntent().getExtras());
			tmpIntent.putExtra("listNo", 0);
			tmpIntent.setClass(activity, TabListActivity.class);
			// CLEAR_TOP: if the target activity is already running in this task, the activities
			// above it are cleared instead of stacking a second copy.
			tmpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivityForResult(tmpIntent, 4);
		}

		if(item.getItemId() == ResourceIds.v_dnpiv_toolbar_menu_01_bookmark_list) {
			// しおり一覧
			activity.onBeforeNavigate();

			final Intent tmpIntent = new Intent();
			tmpIntent.putExtras(activity.getIntent().getExtras());
			// listNo 1 opens the tab list directly on the bookmark tab.
			tmpIntent.putExtra("listNo", 1);
			tmpIntent.setClass(activity, TabListActivity.class);
			tmpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivityForResult(tmpIntent, 4);
		}

		if(item.getItemId() == ResourceIds.v_dnpiv_toolbar_menu_01_comment) {
			// コメント
			activity.openCommentEdit();
		}

		if(item.getItemId() == ResourceIds.v_dnpiv_toolbar_menu_01_page_summary) {
			// ページサマリ
			activity.openTabList();
		}

		if(item.getItemId() == ResourceIds.v_dnpiv_toolbar_menu_01_search) {
			// 全文検索
			final Intent tmpIntent = new Intent();
			tmpIntent.putExtras(activity.getIntent().getExtras());
			// Search gets the viewer's extras unchanged and reports back under request code 1.
			tmpIntent.setClass(activity, SearchActivity.class);
			tmpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivityForResult(tmpIntent, 1);
		}

		if(item.getItemId() == ResourceIds.v_dnpiv_toolbar_menu_01_sync) {
			// 同期
			activity.startSyncFromMenu();
		}
        if(item.getItemId() == ResourceIds.v_dnpiv_toolbar_menu_01_setting) {
        	//設定ボタン
        	final Intent tmpIntent = new Intent();
        	tmpIntent.putExtras(activity.getIntent().getExtras());
        	tmpIntent.setClass(activity, SettingActivity.class);
        	tmpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	// Settings reports back under request code 5.
        	activity.startActivityForResult(tmpIntent, 5);
        }

		// Always true, so the toolbar treats every click, including ids matched by no branch, as
		// handled.
		return true;
	}
}
