package jp.co.gartevex.ttt.luna;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import app.viewer.launch.LunaViewerLauncher;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import jp.co.gartevex.ttt.core7.ns.DataStore;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LunaViewerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    static ActivityController<LunaViewer> open(File dir, Map<String, Object> extras) throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(0L, new LunaViewerLauncher().launch(host, 4, dir.getPath(), extras));
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        ActivityController<LunaViewer> c = Robolectric.buildActivity(LunaViewer.class, intent).setup();
        c.windowFocusChanged(true);
        long end = System.currentTimeMillis() + 20000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        } while (DataStore.isThreadStart() && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    @Test
    public void opensBook() throws Exception {
        File dir = Books.t700(tmp.newFolder("b1"), "Title One", null, 0xff0000, 0x00ff00, 0x0000ff);
        Map<String, Object> extras = new HashMap<>();
        extras.put("contentTitle", "T");
        ActivityController<LunaViewer> c = open(dir, extras);
        LunaViewer v = c.get();
        for (android.graphics.Bitmap bm : DataStore.drawBitmaps) if (bm != null) System.out.println("BM " + shadowOf(bm).getDescription());
        System.out.println("result " + LunaViewer.VIEWER_RESULT_CODE + " max " + DataStore.getMaxPage() + " page " + DataStore.current_page + " notbook " + DataStore.notbook);
    }
}
