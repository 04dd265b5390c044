/*
 * Checks which option-menu items the comic viewer enables, and that its information screen and
 * list screen each offer a way to the other. Each screen's menu is built by calling its
 * onPrepareOptionsMenu on a fresh RoboMenu. A picked item goes back to the viewer through
 * v.answer, and only then does the viewer start the next screen, so each switch needs that answer
 * before the next v.screen lookup.
 */
package jp.co.telteno.android.comicsurfing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

import app.reader.ids.MenuIds;
import jp.booksmart.bookers.RealTabHost;
import jp.co.telteno.android.comicsurfing.phase2.BSMenuListTab;
import jp.co.telteno.android.comicsurfing.phase2.BSMenuTop;

/** The option menu of a comic, and of its list and information screens, which switch to each other. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { QuietCanvas.class, RealTabHost.Host.class, RealTabHost.Spec.class })
public class BSReaderOptionMenuTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The option menu that {@code screen} offers. */
	private static RoboMenu menu(Activity screen) {
		// Each call makes a new menu, so items prepared for an earlier check cannot linger into
		// the next one.
		RoboMenu menu = new RoboMenu(screen);
		screen.onPrepareOptionsMenu(menu);
		return menu;
	}

	@Test
	public void itemsAndTheListInfoSwitch() throws Exception {
		Viewer v = Viewer.open(BsBook.komas(tmp.newFolder(), 2).dir);	// noSync
		v.settle(3);
		RoboMenu menu = new RoboMenu(v.reader);
		// The single | evaluates both sides, so every poll prepares the menu again before its size
		// is read; the wait lasts until the settled viewer has filled it.
		assertTrue(v.until(() -> v.reader.onPrepareOptionsMenu(menu) | menu.size() == 4, 5000));
		assertTrue(menu.findItem(MenuIds.v_c_bsr_option_menu_list).isEnabled());
		assertFalse(menu.findItem(MenuIds.v_c_bsr_option_menu_sync).isEnabled());
		assertTrue(menu.findItem(MenuIds.v_c_bsr_option_menu_bookmark).isEnabled());
		assertTrue(menu.findItem(MenuIds.v_c_bsr_option_menu_info).isEnabled());

		v.option(MenuIds.v_c_bsr_option_menu_info);
		BSMenuTop info = v.screen(v.reader, BSMenuTop.class);
		assertTrue(menu(info).findItem(MenuIds.v_c_bsr_option_menu_list).isEnabled());
		assertFalse(menu(info).findItem(MenuIds.v_c_bsr_option_menu_info).isEnabled());
		shadowOf(info).clickMenuItem(MenuIds.v_c_bsr_option_menu_list);
		// The chosen item reaches the viewer only as the finished screen's answer; without this
		// call the list screen is never started.
		v.answer(v.reader, info);
		BSMenuListTab list = v.screen(v.reader, BSMenuListTab.class);	// the viewer goes on to the list
		assertFalse(menu(list).findItem(MenuIds.v_c_bsr_option_menu_list).isEnabled());
		assertEquals(4, menu(list).size());
		shadowOf(list).clickMenuItem(MenuIds.v_c_bsr_option_menu_info);
		v.answer(v.reader, list);
		info = v.screen(v.reader, BSMenuTop.class);						// and back to the information
		// Backing out of the information screen and answering it returns the viewer to reading
		// before it is closed.
		Viewer.back(info);
		v.answer(v.reader, info);
		v.close();
	}
}
