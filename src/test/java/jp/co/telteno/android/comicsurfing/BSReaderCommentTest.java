/*
 * Exercises comments on a three-koma owned book; the notes are read back from BSSyncManager's
 * marks after each UI action. The first test writes a note on koma 0 and one on koma 1, opens the
 * second from the page icon, steps back to the first with the rewind button, edits it, deletes it,
 * and finds only the second in the list's comment tab. The second test checks the messages for an
 * empty and an over-long note, the question BACK asks while a note is being written, and that with
 * 100 records already in the store one more is refused. Each child screen is finished through
 * answer, which hands its result to the parent screen before the next step relies on it.
 */
package jp.co.telteno.android.comicsurfing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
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

import app.book.local.LocalMarker;
import app.mylist.sync.DatabaseStore;
import app.reader.ids.MenuIds;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;
import jp.booksmart.bookers.RealTabHost;
import jp.co.telteno.android.bsreader.resource.ResString;
import jp.co.telteno.android.comicsurfing.phase2.BSCommentInput;
import jp.co.telteno.android.comicsurfing.phase2.BSMenuListCommentDetail;
import jp.co.telteno.android.comicsurfing.phase2.BSMenuListTab;
import jp.co.telteno.android.dnpstream.syncaccessor.BSSyncManager;

/** Comments: written from the main menu, the page icon, the detail with previous/next, edit, delete, the list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { QuietCanvas.class, RealTabHost.Host.class, RealTabHost.Spec.class })
public class BSReaderCommentTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File book() throws Exception {
		return BsBook.komas(tmp.newFolder(), 3).owned("bs1", false).dir;
	}


	// Reads the text of any TextView on the given screen by its id.
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The main menu's comment button: writes one comment on the page shown. */
	private static void write(Viewer v, String comment) {
		v.mainMenu();
		// The comment button opens the input screen over the reader.
		v.reader.findViewById(ResourceIds.comment).performClick();
		BSCommentInput input = v.screen(v.reader, BSCommentInput.class);
		((EditText) input.findViewById(ResourceIds.edit_comment)).setText(comment);
		input.findViewById(ResourceIds.save_comment).performClick();
		// The input screen's result goes back to the reader, so the note is on the page before the
		// menu is closed.
		v.answer(v.reader, input);
		v.key(KeyEvent.KEYCODE_BACK);						// closes the menu
	}

	private static String latestMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void writeOpenStepEditDeleteAndList() throws Exception {
		Viewer v = Viewer.open(book());
		v.settle(3);
		// Icon 1 is the comment icon, as icon 0 is the bookmark's; with no note yet it is hidden.
		assertEquals(View.GONE, v.pageIcon(1).getVisibility());
		write(v, "First note");
		assertEquals(View.VISIBLE, v.pageIcon(1).getVisibility());
		v.key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(v.until(() -> v.canvas().m_koma.getKomaNo() == 1, 5000));
		v.settle(3);
		write(v, "Second note");

		// The second note is on koma 1, the page now shown, so its icon opens that note.
		v.pageIcon(1).performClick();						// the page's icon opens its comment
		BSMenuListCommentDetail detail = v.screen(v.reader, BSMenuListCommentDetail.class);
		assertEquals("Second note", text(detail, ResourceIds.comment_detail));
		// Koma 1 reads "2Page"; forward is off because this is the last note, and one rewind
		// reaches the first note, after which rewind turns off too.
		assertEquals("2Page", text(detail, ResourceIds.page_no));
		assertFalse(detail.findViewById(ResourceIds.ff_button).isEnabled());
		detail.findViewById(ResourceIds.rew_button).performClick();
		assertEquals("First note", text(detail, ResourceIds.comment_detail));
		assertFalse(detail.findViewById(ResourceIds.rew_button).isEnabled());

		detail.findViewById(ResourceIds.edit_comment).performClick();
		BSCommentInput edit = v.screen(detail, BSCommentInput.class);
		assertEquals("First note", text(edit, ResourceIds.edit_comment));
		// The counter shows characters left: 140 minus the 10 of "First note" gives 130.
		assertEquals("130", text(edit, ResourceIds.comment_length));
		((EditText) edit.findViewById(ResourceIds.edit_comment)).setText("First note, edited");
		Viewer.sleep(1100);		// comments are kept in the order of their change, to the second
		edit.findViewById(ResourceIds.save_comment).performClick();
		// The edit screen answers the detail screen, not the reader, and the detail then shows the
		// new text.
		v.answer(detail, edit);
		assertEquals("First note, edited", text(detail, ResourceIds.comment_detail));

		detail.findViewById(ResourceIds.delete_comment).performClick();
		// The positive button confirms the delete, and the detail screen closes back to the
		// reader.
		Viewer.press(AlertDialog.BUTTON_POSITIVE);
		v.answer(v.reader, detail);
		assertEquals(1, BSSyncManager.getInstance().getMarks().size());
		// Only the note on koma 1 is left.
		assertEquals("Second note", ((LocalMarker) BSSyncManager.getInstance().getMarks().get(0)).getNote());

		v.option(MenuIds.v_c_bsr_option_menu_list);
		BSMenuListTab list = v.screen(v.reader, BSMenuListTab.class);
		((android.widget.TabHost) list.findViewById(ResourceIds.tabhost)).setCurrentTab(2);
		ListView rows = (ListView) list.findViewById(ResourceIds.comment_list);
		assertEquals(1, rows.getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("Second note", ((TextView) row.findViewById(ResourceIds.comment_text)).getText().toString());
		assertEquals("2Page", ((TextView) row.findViewById(ResourceIds.comment_page_no)).getText().toString());
		// BACK closes the list, and its result goes to the reader before closing it.
		Viewer.back(list);
		v.answer(v.reader, list);
		v.close();
	}

	@Test
	public void emptyTooLongAndTheHundredthComment() throws Exception {
		File dir = book();
		Viewer v = Viewer.open(dir);
		v.settle(3);
		v.mainMenu();
		v.reader.findViewById(ResourceIds.comment).performClick();
		BSCommentInput input = v.screen(v.reader, BSCommentInput.class);
		// Saving with nothing typed shows the empty message.
		input.findViewById(ResourceIds.save_comment).performClick();
		assertEquals(input.getString(StringRes.v_c_bsr_main_menu_cooment_empty), latestMessage());
		EditText edit = (EditText) input.findViewById(ResourceIds.edit_comment);
		// 141 characters, one past the 140 allowed, so the counter shows -1 and saving is refused.
		edit.setText(new String(new char[141]).replace('\0', 'x'));
		assertEquals("-1", text(input, ResourceIds.comment_length));
		input.findViewById(ResourceIds.save_comment).performClick();
		assertEquals(input.getString(StringRes.v_c_bsr_main_menu_cooment_over), latestMessage());
		// A refused save keeps the input screen open.
		assertFalse(input.isFinishing());
		// With text typed, BACK asks before dropping it; the positive answer closes the screen
		// without saving, so no mark is added.
		Viewer.back(input);									// a comment being written: asks first
		assertEquals(input.getString(StringRes.v_c_bsr_main_menu_comment_cancel_message), latestMessage());
		Viewer.press(AlertDialog.BUTTON_POSITIVE);
		v.answer(v.reader, input);
		assertEquals(0, BSSyncManager.getInstance().getMarks().size());

		DatabaseStore store = new DatabaseStore(RuntimeEnvironment.getApplication());
		assertTrue(store.openSession(dir.getPath()));
		// 100 records go straight into the store for this book, filling it to the limit.
		for (int i = 0; i < 100; i++) {
			LocalMarker mark = new LocalMarker();
			mark.setMemo("1");
			mark.setCreated("1");
			mark.setStart("BSRNEO");
			mark.setNote("n" + i);
			Viewer.nextMillisecond();
			assertNotNull(store.addRecord(mark));
		}
		BSSyncManager.getInstance().getMarkSequence();
		// The main menu opened before the first input is still showing, so its comment button is
		// clicked again without reopening it.
		v.reader.findViewById(ResourceIds.comment).performClick();
		input = v.screen(v.reader, BSCommentInput.class);
		((EditText) input.findViewById(ResourceIds.edit_comment)).setText("One more");
		input.findViewById(ResourceIds.save_comment).performClick();
		assertEquals(ResString.SYNC_COMMENT_SIZE_OVER.getString(), latestMessage());
		// The refused save writes nothing, so the store still holds 100.
		assertEquals(100, store.loadAllRecords().size());
		Viewer.press(AlertDialog.BUTTON_POSITIVE);
		v.answer(v.reader, input);
		// Closes the main menu that stayed open for both inputs.
		v.key(KeyEvent.KEYCODE_BACK);
		v.close();
	}
}
