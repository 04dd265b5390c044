/*
 * Checks the dialogs and screens around a koma book: the splash shown on open and gone after
 * settling, the wait indicator the engine adds over the content, the message for a bookmark the
 * shelf cannot keep, the end-of-story choice, and the help and about screens. The end-of-story
 * choice is reached twice: "Back to Top" returns to koma 0, and the second time "End Story" ends
 * the reader with the exit code that Phase2CodeMap maps from -1. The shown helper is how each step
 * tells a new dialog from the last one, by waiting for a showing dialog other than the one it is
 * given.
 */
package jp.co.telteno.android.comicsurfing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.reader.ids.MenuIds;
import app.reader.ids.ResourceIds;
import jp.co.telteno.android.bsreader.phase2.error.Phase2CodeMap;
import jp.co.telteno.android.bsreader.resource.ResString;
import jp.co.telteno.android.comicsurfing.menu.MenuAbout;
import jp.co.telteno.android.comicsurfing.menu.MenuHelp;
import jp.co.telteno.android.comicsurfing.phase2.BSCustomDialog;
import jp.co.telteno.android.comicsurfing.phase2.BSMenuTop;

/** The splash, the wait indicator, a message box, the end-of-story choice, and the help and about screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = QuietCanvas.class)
public class BSReaderDialogsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Waits up to 5 s for a showing alert dialog other than before; with null, the first one shown
	 * is taken.
	 */
	private static AlertDialog shown(Viewer v, AlertDialog before) {
		assertTrue(v.until(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void splashEndOfStoryAndMessage() throws Exception {
		Viewer v = Viewer.open(BsBook.komas(tmp.newFolder(), 2).dir);
		// The splash is a BSCustomDialog; by the time the book has settled it is no longer
		// showing.
		assertTrue(v.until(() -> ShadowDialog.getLatestDialog() instanceof BSCustomDialog, 10000));
		Dialog splash = ShadowDialog.getLatestDialog();
		v.settle(3);
		assertFalse(splash.isShowing());

		v.canvas().showProgressBar(true);					// the engine's wait indicator
		v.frame();
		ViewGroup content = (ViewGroup) v.reader.findViewById(android.R.id.content);
		// The indicator is read as the content view's last child, which holds only while nothing
		// is added above it.
		View wait = content.getChildAt(content.getChildCount() - 1);
		assertTrue(wait instanceof ProgressBar);
		assertEquals(View.VISIBLE, wait.getVisibility());
		v.canvas().showProgressBar(false);
		v.frame();
		// Hiding it makes it INVISIBLE, not GONE, so it stays in place for the next wait.
		assertEquals(View.INVISIBLE, wait.getVisibility());

		// a book the shelf does not know keeps no bookmarks: the option menu's message says so
		v.option(MenuIds.v_c_bsr_option_menu_bookmark);
		AlertDialog message = shown(v, null);
		assertEquals(ResString.SYNC_BOOKMARK_ADD_FAILED.getString(), shadowOf(message).getMessage().toString());
		// The negative button closes the message, and the test goes on with the story.
		Viewer.press(AlertDialog.BUTTON_NEGATIVE);
		v.settle(3);

		v.key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(v.until(() -> v.canvas().m_koma.getKomaNo() == 1, 5000));
		v.settle(3);
		v.key(KeyEvent.KEYCODE_DPAD_DOWN);					// past the last panel: end or start again
		AlertDialog end = shown(v, message);
		// Index 0 ends the story and index 1 starts it again.
		assertArrayEquals(new CharSequence[] { "End Story", "Back to Top" }, shadowOf(end).getItems());
		shadowOf(end).clickOnItem(1);
		// Back to Top returns to koma 0, from which the same two page keys reach the choice a
		// second time.
		assertTrue(v.until(() -> v.canvas().m_koma.getKomaNo() == 0, 5000));
		v.settle(3);
		v.key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(v.until(() -> v.canvas().m_koma.getKomaNo() == 1, 5000));
		v.settle(3);
		v.key(KeyEvent.KEYCODE_DPAD_DOWN);
		// Passing end makes the wait take only the new choice, not the one already answered.
		shadowOf(shown(v, end)).clickOnItem(0);
		// End Story ends the reader by itself, so finished reads the exit code instead of close.
		assertEquals((int) Phase2CodeMap.codeConversion(-1), v.finished());
	}

	@Test
	public void helpAndAboutThisStory() throws Exception {
		// The author and publisher come from the launch extras, and the about screen puts "Author:
		// " and "Publisher: " before them; the title comes from the book.
		Map<String, Object> extras = new HashMap<>();
		extras.put("contentAuthor", "A. Writer");
		extras.put("contentPublisher", "Small Press");
		Viewer v = Viewer.open(BsBook.komas(tmp.newFolder(), 1).dir, extras);
		v.settle(3);
		v.option(MenuIds.v_c_bsr_option_menu_info);
		BSMenuTop info = v.screen(v.reader, BSMenuTop.class);

		info.findViewById(ResourceIds.bsr_help_main).performClick();
		MenuHelp help = v.screen(info, MenuHelp.class);
		WebView page = (WebView) help.findViewById(ResourceIds.help_view);
		// Help shows a page from the app's assets.
		assertEquals("file:///android_asset/Comic_Viewer/index.html", shadowOf(page).getLastLoadedUrl());
		Viewer.back(help);
		v.answer(info, help);
		// Leaving help goes back to the info screen, which stays open for the about button.
		assertFalse(info.isFinishing());

		info.findViewById(ResourceIds.bsr_about_main).performClick();
		MenuAbout about = v.screen(info, MenuAbout.class);
		assertEquals("Test book", ((TextView) about.findViewById(ResourceIds.about_contents_title)).getText().toString());
		assertEquals("Author: A. Writer", ((TextView) about.findViewById(ResourceIds.about_author)).getText().toString());
		assertEquals("Publisher: Small Press", ((TextView) about.findViewById(ResourceIds.about_publisher)).getText().toString());
		Viewer.back(about);
		v.answer(info, about);
		// The info screen is closed last, and its result goes back to the reader.
		Viewer.back(info);
		v.answer(v.reader, info);
		v.close();
	}
}
