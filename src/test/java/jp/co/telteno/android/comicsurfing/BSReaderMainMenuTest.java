package jp.co.telteno.android.comicsurfing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;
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

import app.reader.ids.ResourceIds;
import jp.co.telteno.android.bsreader.phase2.error.Phase2CodeMap;

/** The main menu over the page: title, page count, seek bar, first and last page, close, back to the shelf. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = QuietCanvas.class)
public class BSReaderMainMenuTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String text(Viewer v, int id) {
		return ((TextView) v.reader.findViewById(id)).getText().toString();
	}

	@Test
	public void seekBarFirstLastCloseAndBackToShelf() throws Exception {
		Map<String, Object> extras = new HashMap<>();
		extras.put("contentAuthor", "A. Writer");
		Viewer v = Viewer.open(BsBook.komas(tmp.newFolder(), 3).dir, extras);
		v.settle(3);
		v.loaded();			// a move to a page not yet read closes the menu while it waits for the page
		v.mainMenu();
		assertEquals("Test book", text(v, ResourceIds.contents_title));
		assertEquals("A. Writer", text(v, ResourceIds.author));
		assertEquals("1/3", text(v, ResourceIds.page_count));

		// a right-bound book: the bar runs from the right, page 1 at its right end
		SeekBar bar = (SeekBar) v.reader.findViewById(ResourceIds.seekbar);
		assertEquals(2, bar.getProgress());
		assertFalse(v.reader.findViewById(ResourceIds.m_ff_button).isEnabled());
		bar.setProgress(1);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertTrue(v.until(() -> v.canvas().m_koma.getKomaNo() == 1, 5000));
		assertTrue(v.until(() -> "2/3".equals(text(v, ResourceIds.page_count)), 5000));
		v.reader.findViewById(ResourceIds.m_rew_button).performClick();		// the left end: the last page
		assertTrue(v.until(() -> v.canvas().m_koma.getKomaNo() == 2, 5000));
		assertTrue(v.until(() -> bar.getProgress() == 0 && "3/3".equals(text(v, ResourceIds.page_count)), 5000));
		assertFalse(v.reader.findViewById(ResourceIds.m_rew_button).isEnabled());
		v.reader.findViewById(ResourceIds.m_ff_button).performClick();		// the right end: the first page
		assertTrue(v.until(() -> v.canvas().m_koma.getKomaNo() == 0, 5000));

		v.reader.findViewById(ResourceIds.v_main_menu_center).performClick();	// a tap beside the bars closes it
		v.frame();
		assertFalse(v.reader.isMainMenuVisible());
		assertTrue(v.reader.findViewById(ResourceIds.seekbar) == null);

		v.mainMenu();
		v.reader.findViewById(ResourceIds.go_bookshelf).performClick();
		assertEquals((int) Phase2CodeMap.codeConversion(-1), v.finished());
	}
}
