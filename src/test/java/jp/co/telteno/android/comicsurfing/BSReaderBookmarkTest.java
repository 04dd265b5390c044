/*
 * Drives the reader through Robolectric to check bookmarks, with BSSyncManager's single instance
 * as the shared state that each assertion reads after a UI action. The first test adds a mark on
 * koma 0 from the main menu's button and one on koma 2 from the option menu, opens the list on
 * both marks, jumps back to koma 0 from its first row, and then removes that mark with the same
 * button. The second test writes 100 entries straight into the book's store before opening it, so
 * one more add is refused with the size-over message. Results that the engine produces later are
 * waited for with until rather than read at once.
 */
package jp.co.telteno.android.comicsurfing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import app.book.local.Highlight;
import app.mylist.sync.DatabaseStore;
import app.reader.ids.MenuIds;
import app.reader.ids.ResourceIds;
import jp.booksmart.bookers.RealTabHost;
import jp.co.telteno.android.bsreader.resource.ResString;
import jp.co.telteno.android.comicsurfing.phase2.BSMenuListTab;
import jp.co.telteno.android.dnpstream.syncaccessor.BSSyncManager;

/** Bookmarks: the main menu's toggle, the page icon, the list and its jump, and the limit of 100. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { QuietCanvas.class, RealTabHost.Host.class, RealTabHost.Spec.class })
public class BSReaderBookmarkTest {
	// A fresh folder per test, so books and their stores from one test are not seen by the next.
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// Three komas, owned under "bs1"; the dialogs test shows that a book the shelf does not know
	// refuses bookmarks, which is why the book is owned here.
	private File book() throws Exception {
		return BsBook.komas(tmp.newFolder(), 3).owned("bs1", false).dir;
	}


	@Test
	public void addListJumpAndRemove() throws Exception {
		Viewer v = Viewer.open(book());
		v.settle(3);
		v.mainMenu();
		v.reader.findViewById(ResourceIds.bookmark).performClick();
		// Marks are looked up by koma number; the one just added belongs to koma 0.
		assertNotNull(BSSyncManager.getInstance().getBookmark(0));
		assertEquals(View.VISIBLE, v.pageIcon(0).getVisibility());
		v.key(KeyEvent.KEYCODE_BACK);						// closes the menu
		v.key(KeyEvent.KEYCODE_DPAD_DOWN);
		// Page turns finish on the engine, so the koma number and then the icon are polled; the
		// icon follows the page shown, so it hides on the unmarked koma 1.
		assertTrue(v.until(() -> v.canvas().m_koma.getKomaNo() == 1, 5000));
		assertTrue(v.until(() -> v.pageIcon(0).getVisibility() == View.GONE, 5000));
		v.key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(v.until(() -> v.canvas().m_koma.getKomaNo() == 2, 5000));
		v.settle(3);
		v.option(MenuIds.v_c_bsr_option_menu_bookmark);		// the option menu's toggle
		// The option menu's toggle marks koma 2 without opening the main menu first.
		assertTrue(v.until(() -> BSSyncManager.getInstance().getBookmark(2) != null, 5000));
		assertTrue(v.until(() -> v.pageIcon(0).getVisibility() == View.VISIBLE, 5000));

		v.option(MenuIds.v_c_bsr_option_menu_list);			// no contents: the list opens on the bookmarks
		BSMenuListTab list = v.screen(v.reader, BSMenuListTab.class);
		ListView rows = (ListView) list.findViewById(ResourceIds.bookmark_list);
		// Two rows, for koma 0 and koma 2; a row shows the koma number plus one, so koma 0 reads
		// "1Page".
		assertEquals(2, rows.getCount());
		assertEquals("1Page", ((TextView) rows.getAdapter().getView(0, null, rows)
				.findViewById(ResourceIds.book_mark_page_no)).getText().toString());
		shadowOf(rows).performItemClick(0);
		// Hands the list's result back to the reader, which then jumps to the koma of the clicked
		// row.
		v.answer(v.reader, list);
		assertTrue(v.until(() -> v.canvas().m_koma.getKomaNo() == 0, 5000));
		v.settle(3);

		v.mainMenu();
		v.reader.findViewById(ResourceIds.bookmark).performClick();	// on a marked page: removed
		assertNull(BSSyncManager.getInstance().getBookmark(0));
		assertEquals(View.GONE, v.pageIcon(0).getVisibility());
		// Only the mark on koma 2 is left.
		assertEquals(1, BSSyncManager.getInstance().getBookmarks().size());
		v.key(KeyEvent.KEYCODE_BACK);
		v.close();
	}

	@Test
	public void theHundredthBookmarkIsTheLast() throws Exception {
		File dir = book();
		// The store is opened on the book's folder, the same path the reader is later opened on,
		// so it starts with all 100 entries.
		DatabaseStore store = new DatabaseStore(RuntimeEnvironment.getApplication());
		assertTrue(store.openSession(dir.getPath()));
		for (int i = 0; i < 100; i++) {
			Highlight mark = new Highlight();
			mark.setStatus("1");
			mark.setText("BSRNEO");
			Viewer.nextMillisecond();
			assertNotNull(store.addEntry(mark));
		}
		assertEquals(100, store.loadEntries().size());

		Viewer v = Viewer.open(dir);
		v.settle(3);
		v.mainMenu();
		v.reader.findViewById(ResourceIds.bookmark).performClick();
		v.frame();
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(ResString.SYNC_BOOKMARK_SIZE_OVER.getString(), shadowOf(error).getMessage().toString());
		// The refused add leaves koma 0 unmarked.
		assertNull(BSSyncManager.getInstance().getBookmark(0));
		// The error is dismissed first, so the BACK that follows closes the main menu.
		Viewer.press(AlertDialog.BUTTON_POSITIVE);
		v.key(KeyEvent.KEYCODE_BACK);
		v.close();
	}
}
