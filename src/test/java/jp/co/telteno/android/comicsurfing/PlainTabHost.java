package jp.co.telteno.android.comicsurfing;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps the tabs in a list of its own and leaves the TabWidget
 * empty, which the list screen reads. These empty shadows let the framework's TabHost run as it
 * does on a device.
 */
public final class PlainTabHost {
	private PlainTabHost() {
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
