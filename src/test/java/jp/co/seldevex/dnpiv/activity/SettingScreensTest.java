/*
 * Checks the settings screen reached from the reader's toolbar. It tests the texts the screen
 * lists and that confirming the reset brings the spread setting back from OFF to ON. It also
 * checks that its rows open content info, filled from the launch extras, and help, which loads a
 * bundled asset page. A second test builds the setting page on its own with the status bar setting
 * off. It checks that the page view has no top padding once the window gains focus. Both rely on
 * the shared ViewerSetting instance.
 */
package jp.co.seldevex.dnpiv.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import androidx.appcompat.app.AlertDialog;
import app.reader.ids.ResourceIds;
import app.view.SwitchState;
import app.viewer.settings.ViewerSetting;
import java.util.List;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The viewer's settings screen, the content-info and help screens it leads to, and the setting page. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void closeEngine() throws Exception {
        ViewerSession.close();
    }

    @Test
    public void settingsShowStateAndVersionResetAndLeadToInfoAndHelp() throws Exception {
        ViewerSession session = new ViewerSession(tmp.newFolder("book"));
        session.open();
        // Spread is set OFF first so the reset has something to bring back.
        ViewerSetting.getInstance().setSpread(SwitchState.OFF);
        session.menu(ResourceIds.v_dnpiv_toolbar_menu_01_setting);
        SettingActivity settings = ViewerSession.next(session.viewer, SettingActivity.class);
        // The book is on disk (its download finished) and the engine reports its version.
        assertEquals(List.of("Settings", "Downloaded", "1.0.0 (1.0.0.0)", "Reset to defaults", "Content info",
                "Help"), ViewerSession.texts(settings));

        settings.findViewById(ResourceIds.v_dnpiv_setting_default).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ViewerSession.until("the defaults back", () -> ViewerSetting.getInstance().getSpread() == SwitchState.ON);

        settings.findViewById(ResourceIds.v_dnpiv_content_info).performClick();
        // Content info is started from the settings screen, not the reader, so its intent is read
        // from there.
        ContentInfoActivity info = ViewerSession.next(settings, ContentInfoActivity.class);
        // Title, author and publisher come from the launch extras the session put.
        assertEquals(List.of("Content info", "Made", "Author: A. Writer", "Publisher: P. House"),
                ViewerSession.texts(info));

        settings.findViewById(ResourceIds.v_dnpiv_help).performClick();
        HelpActivity help = ViewerSession.next(settings, HelpActivity.class);
        assertEquals("file:///android_asset/Image_Viewer/index.html",
                shadowOf((WebView) help.findViewById(ResourceIds.v_dnpiv_help_web_view)).getLastLoadedUrl());
    }

    @Test
    public void theSettingPagePadsItsPageViewWhenItGainsFocus() {
        // Status bar off, so the page is expected to get no room at its top.
        ViewerSetting.getInstance().setStatusBar(SwitchState.OFF);
        // The focus gain is delivered only after setup, which is the point where the page pads its
        // view.
        SettingPageBaseActivity page = Robolectric.buildActivity(SettingPageBaseActivity.class).setup()
                .windowFocusChanged(true).get();
        View pageView = page.findViewById(ResourceIds.v_dnpiv_setting_page_image_view);
        assertEquals(0, pageView.getPaddingTop());
    }
}
