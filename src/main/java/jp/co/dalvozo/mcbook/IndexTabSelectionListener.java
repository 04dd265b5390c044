/*
 * Keeps the index screen's view pager and options menu in step with the action bar tabs, and on
 * each selection passes the chosen screen's name to ViewerUtils.checkReady.
 */
package jp.co.dalvozo.mcbook;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;

import app.reader.ids.StringRes;

class IndexTabSelectionListener implements ActionBar.TabListener
{
    final IndexTabActivity activity;
    
    IndexTabSelectionListener(IndexTabActivity activity)
    {
        this.activity = activity;
    }
    
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft)
    {
    }
    
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft)
    {
        // Smooth-scrolls the pager to the tab and stores its index before rebuilding the options
        // menu, which can then reflect the new tab.
        this.activity.viewPager.setCurrentItem(tab.getPosition(), true);
        this.activity.currentTabIndex = tab.getPosition();
        this.activity.supportInvalidateOptionsMenu();
        
        // When activity.activity is null, the pager and menu are still updated but checkReady is
        // not called.
        if (this.activity.activity == null) {
            return;
        }
        
        int string_res;
        
        // Tab 1 maps to bookmarks, 2 to markers and 3 to comments. 0 and any other index fall back
        // to the table of contents.
        switch (this.activity.currentTabIndex) {
        default:
            string_res = StringRes.mor_fa_screen_of_toc;
            break;
        case 1:
            string_res = StringRes.mor_fa_screen_of_book_mark;
            break;
        case 2:
            string_res = StringRes.mor_fa_screen_of_marker;
            break;
        case 3:
            string_res = StringRes.mor_fa_screen_of_comment;
            break;
        }
        
        ViewerUtils.checkReady(this.activity.getString(string_res));
    }
    
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft)
    {
    }
}
