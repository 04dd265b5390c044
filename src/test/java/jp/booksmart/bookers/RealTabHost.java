package jp.booksmart.bookers;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets Android's own TabActivity, TabHost and TabSpec run in place of Robolectric's stand-ins,
 * which keep the tabs in a list of their own and leave the TabWidget empty. (A tab that hosts an
 * activity still cannot be shown under Robolectric.)
 */
public class RealTabHost {

    @Implements(TabActivity.class)
    public static class Activity extends ShadowActivityGroup {
    }

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
