/*
 * Robolectric tests of DetailContentActivity for b1, a DOWNLOADED XMDF book added before the app
 * is launched. detail builds the screen with the DETAIL extra holding the book id, as the
 * library's menu sets it, and idles. The first test checks the shown texts, that my list opens
 * MyListAddDialogActivity, and that read ends in the launch failure dialog. The second expects
 * both buttons disabled once the book's index.bin is deleted.
 */
package jp.co.seldevex.eps.ebook_app.android;

import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.dialog;
import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.idle;
import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.message;
import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.common.DownloadStatus;
import app.common.LibraryTab;
import app.common.ThumbnailMode;
import jp.booksmart.bookers.R;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 4: the book detail screen and its actions. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {
	@Rule
	public ShelfUnderTest shelf = new ShelfUnderTest();

	@Before
	public void book() throws Exception {
		shelf.registered(LibraryTab.LIBRARY, ThumbnailMode.LINE);
		// The purchase date is stored with a time, but the screen shows only 2020/01/01.
		shelf.book("b1", "Alpha", "あるふぁ", "a1", "s1", "XMDF", DownloadStatus.DOWNLOADED, "2020/01/01 10:00:00");
		shelf.launch();
	}

	/** The detail screen as the library's menu opens it. */
	private DetailContentActivity detail() {
		Intent intent = new Intent(shelf.app, DetailContentActivity.class).putExtra("DETAIL", "b1");
		// setup drives the activity through create, start and resume; idle then runs its posted
		// work.
		DetailContentActivity screen = Robolectric.buildActivity(DetailContentActivity.class, intent).setup().get();
		idle();
		return screen;
	}

	@Test
	public void theBookIsShownAndItsButtonsReadAndAddToAList() {
		DetailContentActivity screen = detail();
		// The screen's texts joined by "|", so each check below matches whole fields and their
		// order.
		String shown = texts(screen.getWindow().getDecorView());
		assertTrue(shown, shown.contains("|Alpha|Kato|" + screen.getString(R.string.h_detail_content_txt_publisher) + "Pub|"));
		assertTrue(shown, shown.contains(screen.getString(R.string.h_detail_content_txt_format) + "XMDF|"));
		assertTrue(shown, shown.contains(screen.getString(R.string.h_detail_content_txt_purchase_date) + "2020/01/01|"));

		screen.findViewById(R.id.h_detail_content_mylist).performClick();
		idle();
		Intent myList = shadowOf(screen).getNextStartedActivity();
		assertEquals(MyListAddDialogActivity.class.getName(), myList.getComponent().getClassName());

		// Read goes through the licence check, which refuses this book.
		screen.findViewById(R.id.h_detail_content_read).performClick();
		idle();
		// Only the start of the message is checked against the launch failure text.
		assertTrue(message(dialog()).startsWith(screen.getString(R.string.h_msg_fail_launch_viewer)));
	}

	@Test
	public void aBookWithoutItsIndexCannotBeReadOrListed() {
		// Deleted before the screen is built, so its buttons are set from the missing file.
		assertTrue(new File(shelf.folder("b1"), "index.bin").delete());
		DetailContentActivity screen = detail();
		assertFalse(screen.findViewById(R.id.h_detail_content_read).isEnabled());
		assertFalse(screen.findViewById(R.id.h_detail_content_mylist).isEnabled());
	}
}
