package jp.co.seldevex.dnpiv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;
import app.view.NavigationSource;
import java.util.ArrayList;
import java.util.List;
import jp.co.seldevex.eps.ebook_app.android.db.StorageUtils;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import stubserver.StoreServer;

/** The store page view when the store has nothing for the book or cannot be reached. */
@RunWith(RobolectricTestRunner.class)
public class StoreInductionViewTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StoreServer server;
    private final List<String> reports = new ArrayList<>();

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    private StoreInductionView view() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        activity.setContentView(LayoutRes.v_dnpiv_tab_list_activity);
        StoreInductionView view = activity.findViewById(ResourceIds.v_dnpiv_store_induction_view);
        view.initialize("agent");
        view.setListener(new PlayerCallbacks() {
            public void onIntentRequested(Intent intent) { }
            public void onUrlSelected(String url) { }
            public void onPlaybackUpdate(boolean shown, int code, boolean continuation) {
                reports.add(shown + " " + code);
            }
            public void onPrimaryAction() { }
            public void onSecondaryAction() { }
        });
        ContentSettings settings = new ContentSettings();
        settings.setName("http://127.0.0.1:18080/store_induction");
        settings.setDescription("unknown");
        settings.setPurchaseType(1);
        view.setParameter(settings);
        return view;
    }

    private static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(30);
        }
    }

    @Test
    public void noPageForTheBookOrNoStoreShowsTheSampleMessage() throws Exception {
        server = StoreServer.start(tmp.newFolder("store"));
        StoreInductionView view = view();
        view.startLoading(NavigationSource.CART_MENU);
        settle();
        // The store answers 404 for a book it does not know: an HTTP status failure.
        assertEquals(1, reports.size());
        assertTrue(reports.get(0), reports.get(0).startsWith("false ")
                && StorageUtils.isErrorCode(Integer.parseInt(reports.get(0).substring(6))));
        assertFalse(view.hasContent());
        assertEquals(view.getContext().getString(app.reader.ids.StringRes.v_dnpiv_err_store_induction_2),
                ShadowToast.getTextOfLatestToast());

        server.stop();
        server = null;
        view.startLoading(NavigationSource.CART_MENU);
        settle();
        // No store at all: a network interruption.
        assertEquals("false -1873804543", reports.get(1));
    }
}
