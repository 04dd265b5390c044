package jp.co.seldevex.dnpiv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import app.pageloader.PageIndex;
import app.reader.ids.ResourceIds;
import java.util.ArrayList;
import java.util.List;
import jp.booksmart.bookers.R;
import jp.co.seldevex.dnpiv.view.mainmenu.HistoryState;
import jp.co.seldevex.dnpiv.view.mainmenu.MainMenuBottomView;
import jp.co.seldevex.dnpiv.view.mainmenu.MainMenuListener;
import jp.co.seldevex.dnpiv.view.viewerinfo.ViewerInfoFactory;
import jp.co.seldevex.typesetting.bridgedifference.TestBook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The boot splash (job 1) and the bottom menu's seek bar and chapter buttons (job 6). */
@RunWith(RobolectricTestRunner.class)
public class ReaderBarsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<String> calls = new ArrayList<>();

    @Test
    public void splashShowsBootProgressCancelsAndHidesAfterTheBarIsFull() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewerInfoFactory.selectInfo(activity, "DIVF2");
        activity.setContentView(R.layout.v_dnpiv_splash);
        SplashView splash = activity.findViewById(ResourceIds.v_dnpiv_splash_layer_layout);
        splash.initView();
        splash.setListener(() -> calls.add("cancel"));
        assertEquals("Version 1.0.0", ((TextView) activity.findViewById(ResourceIds.v_dnpiv_splash_version)).getText());
        splash.setBootStep(4, 1);
        splash.incrementProgress();
        ProgressBar progress = activity.findViewById(ResourceIds.v_dnpiv_splash_progress);
        assertEquals(2, progress.getProgress());
        activity.findViewById(ResourceIds.v_dnpiv_splash_cancel_button).performClick();
        assertEquals(List.of("cancel"), calls);

        splash.setVisibility(View.GONE);
        assertEquals(4, progress.getProgress());
        assertTrue(splash.isShown());
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, splash.getVisibility());
        assertTrue(!splash.isShown());
    }

    @Test
    public void seekBarAndChapterButtonsFollowTheBinding() throws Exception {
        TestBook.open(TestBook.make(tmp.newFolder("book"), new int[] {20, 30}, new int[] {20, 30}, new int[] {20, 30}));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout root = new RelativeLayout(activity);
        activity.setContentView(root);
        activity.getLayoutInflater().inflate(R.layout.v_dnpiv_main_menu_bottom, root);
        MainMenuBottomView menu = activity.findViewById(ResourceIds.v_dnpiv_main_menu_bottom);
        menu.init();
        menu.setListener(new MainMenuListener() {
            public void onSeekCommit(String offset) { calls.add("go " + offset); }
            public void onSeekPreview(String offset) { calls.add("preview " + offset); }
            public void onChapterMove(PageIndex page) { calls.add("chapter " + page.getIndex()); }
            public void onHistoryChanged(HistoryState back) { calls.add("history " + back); }
        });
        SeekBar bar = activity.findViewById(ResourceIds.v_dnpiv_main_menu_bottom_seek_bar);
        SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();

        // Right binding: the bar runs from the last page on the left to the first on the right.
        menu.setSeekBarParam(3, 1, 3, 1);
        seek.onStartTrackingTouch(bar);
        bar.setProgress(0);
        seek.onStopTrackingTouch(bar);
        // Left binding: position 0 is the first page.
        menu.setSeekBarParam(3, 1, 3, 0);
        seek.onStopTrackingTouch(bar);
        activity.findViewById(ResourceIds.v_dnpiv_main_menu_bottom_right_chapter).performClick();
        menu.setHistoryButton(HistoryState.PREV);
        activity.findViewById(ResourceIds.v_dnpiv_main_menu_bottom_history).performClick();
        assertEquals(List.of("preview 00000001", "go 00000003", "go 00000001", "chapter 18", "history PREV"), calls);
    }
}
