/*
 * Opens a two-page text (bunko) book and checks a page turn, the event that runs on page 2, the
 * menu screen's index jump back to page 1, and a page link that starts illustration 1. The menu
 * screen is checked as a started intent, and its answer is fed back with receiveResult as if it
 * had finished. Closing returns the exit code that Phase2CodeMap maps from -1, the same code the
 * koma tests expect.
 */
package jp.co.telteno.android.comicsurfing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.KeyEvent;
import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

import jp.co.telteno.android.bsreader.menu.MenuModel;
import jp.co.telteno.android.bsreader.phase2.error.Phase2CodeMap;
import jp.co.telteno.android.bsreader.resource.ResOptionMenu;
import jp.co.telteno.android.comicsurfing.menu.MenuTop;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = QuietCanvas.class)
public class BSReaderBunkoTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void textPagesPageEventMenuAndIllustration() throws Exception {
		File dir = tmp.newFolder("bunko");
		new BsBook(dir, BsBook.BUNKO).bunko(2, 4, new int[] { 0, 1, 2, 3 }, 10001, 1, new int[] { 0, 1 });

		Viewer v = Viewer.open(dir);
		v.settle(22);
		assertEquals(0, v.canvas().m_bunko.getBunkoNo());
		v.loaded();							// a page key turns to a page already read, else to none
		v.key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(v.until(() -> v.canvas().m_bunko.getBunkoNo() == 1, 10000));
		Vibrator vibrator = (Vibrator) v.reader.getSystemService(Context.VIBRATOR_SERVICE);
		// The event on page 2 vibrates for 500 ms; it runs after the turn, so it is polled.
		assertTrue(v.until(() -> shadowOf(vibrator).getMilliseconds() == 500, 5000));	// page 2's event
		v.settle(22);

		RoboMenu menu = new RoboMenu(v.reader);			// FUNCTION opens the menu screen
		// The single | makes each poll call onPrepareOptionsMenu, even while the menu is being
		// filled; the wait ends once the menu holds two items.
		assertTrue(v.until(() -> v.reader.onPrepareOptionsMenu(menu) | menu.size() == 2, 5000));
		shadowOf(v.reader).clickMenuItem(ResOptionMenu.MENU.ordinal());
		// The MENU item starts the menu screen rather than showing a dialog, so its intent is read
		// from the started activities.
		Intent screen = v.menuScreen();
		assertEquals(MenuTop.class.getName(), screen.getComponent().getClassName());
		assertEquals(4, ((MenuModel) screen.getSerializableExtra("MENU_DATA")).getMode());
		// Result code 5 with "now" 0 is taken as the index's choice and moves the reader to bunko
		// 0.
		shadowOf(v.reader).receiveResult(screen, 5, new Intent().putExtra("now", 0));	// its index: page 1
		assertTrue(v.until(() -> v.canvas().m_bunko.getBunkoNo() == 0, 10000));
		v.settle(22);
		v.key(KeyEvent.KEYCODE_DPAD_LEFT);	// select the page's link
		v.settle(22);
		v.key(KeyEvent.KEYCODE_DPAD_CENTER);	// run it: illustration 1
		v.settle(23);					// its loop runs: BACK sent before it starts would be lost
		// Close returns the reader's exit code once the illustration's loop has seen BACK.
		assertEquals((int) Phase2CodeMap.codeConversion(-1), v.close());
	}
}
