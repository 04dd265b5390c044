package jp.co.gartevex.ttt.luna;

import android.widget.TabHost;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Android's TabHost puts each tab's indicator in its TabWidget (Robolectric's in the TabHost) and ignores a switch to the tab
 * already shown; Robolectric's calls back again.
 */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowTabHost {
    @Implementation
    protected void addTab(TabHost.TabSpec spec) {
        super.addTab(spec);
        android.view.View indicator = Shadows.shadowOf(spec).getIndicatorAsView();
        ((android.view.ViewGroup) indicator.getParent()).removeView(indicator);
        getTabWidget().addView(indicator);
    }

    @Implementation
    protected void setCurrentTabByTag(String tag) {
        if (!tag.equals(getCurrentTabTag())) {
            super.setCurrentTabByTag(tag);
        }
    }
}
