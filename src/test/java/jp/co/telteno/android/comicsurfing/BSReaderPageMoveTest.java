/*
 * Drives two ways of jumping within a book and checks the page the canvas ends on. The first test
 * builds a three-frame comic with a named contents entry per file. It opens the list screen from
 * the option menu, clicks the third row, hands the list's answer to the viewer and waits for frame
 * 2. The second test opens the move dialog of a three-page novel, steps its slider forward and
 * confirms. Frame and page numbers on the canvas count from 0, while the shown labels count from
 * 1.
 */
package jp.co.telteno.android.comicsurfing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import app.reader.ids.MenuIds;
import app.reader.ids.ResourceIds;
import jp.booksmart.bookers.RealTabHost;
import jp.co.telteno.android.bsreader.resource.ResOptionMenu;
import jp.co.telteno.android.comicsurfing.phase2.BSMenuListTab;

/** Jumps: a contents entry from the list screen, and the page-move dialog with its slider. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { QuietCanvas.class, RealTabHost.Host.class, RealTabHost.Spec.class })
public class BSReaderPageMoveTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void contentsEntryJumpsToItsPanel() throws Exception {
		File dir = tmp.newFolder("koma");
		BsBook book = new BsBook(dir, BsBook.KOMA);
		book.files = 3;
		// There is one title per file, and the list shows them in this order, so row 2 is "End".
		book.index = new String[] { "Opening", "Middle", "End" };
		int[][] one = { { 0, 0, 0, 0, 0 } };
		book.face().prog(new int[] { 0 }, new int[][][] { one, one, one }).komaFiles(3, 0);
		Viewer v = Viewer.open(dir);
		v.settle(3);

		v.option(MenuIds.v_c_bsr_option_menu_list);			// the list opens on the contents
		BSMenuListTab list = v.screen(v.reader, BSMenuListTab.class);
		ListView rows = (ListView) list.findViewById(ResourceIds.index_list);
		assertEquals(View.VISIBLE, rows.getVisibility());
		assertEquals(3, rows.getCount());
		View end = rows.getAdapter().getView(2, null, rows);
		assertEquals("End", ((TextView) end.findViewById(ResourceIds.index_title)).getText().toString());
		// The number column shows the one-based frame number followed by its unit, so row 2 reads
		// "3Frame".
		assertEquals("3Frame", ((TextView) end.findViewById(ResourceIds.index_number)).getText().toString());
		shadowOf(rows).performItemClick(2);
		v.answer(v.reader, list);
		// Row 2 of the contents lands on frame 2, because the canvas counts from 0 as the rows do.
		assertTrue(v.until(() -> v.canvas().m_koma.getKomaNo() == 2, 5000));
		v.close();
	}

	@Test
	public void moveDialogSlidesToAPage() throws Exception {
		Viewer v = Viewer.open(BsBook.novel(tmp.newFolder(), 3));
		v.settle(22);
		// The MOVE item is picked by its enum ordinal rather than by a menu resource id.
		v.option(ResOptionMenu.MOVE.ordinal());
		assertTrue(v.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000));
		AlertDialog move = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("1", ((TextView) move.findViewById(ResourceIds.now)).getText().toString());
		assertEquals("3", ((TextView) move.findViewById(ResourceIds.move_max)).getText().toString());
		// Each press moves the slider one page: from progress 0 (label "1"), two presses give
		// progress 2 and label "3".
		move.findViewById(ResourceIds.ff_button).performClick();
		move.findViewById(ResourceIds.ff_button).performClick();
		assertEquals(2, ((SeekBar) move.findViewById(ResourceIds.seekbar)).getProgress());
		assertEquals("3", ((TextView) move.findViewById(ResourceIds.now)).getText().toString());
		Viewer.press(AlertDialog.BUTTON_POSITIVE);
		// Confirming moves the novel to page index 2, which is its third page.
		assertTrue(v.until(() -> v.canvas().m_bunko.getBunkoNo() == 2, 10000));
		v.close();
	}
}
