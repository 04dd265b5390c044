/*
 * Tests the my-list summary screen, which each test reaches from a registered line-mode shelf
 * through the library's my-list button. The tests create, rename, reorder, delete and open lists
 * there, and refuse a blank name. The helpers stand for user gestures: newList picks the toolbar's
 * new item and then types the name, enter fires the keyboard's Done action, and detail sends a
 * touch at the row's detail icon before the row click. Rows are compared as each row's texts
 * joined by "|", with the library row first.
 */
package jp.co.seldevex.eps.ebook_app.android;

import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.choose;
import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.dialog;
import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.idle;
import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.message;
import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.press;
import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import app.common.LibraryTab;
import app.common.ThumbnailMode;
import jp.booksmart.bookers.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: my lists are created, renamed, reordered, deleted and opened from their summary. */
@RunWith(RobolectricTestRunner.class)
public class MyListTest {
	@Rule
	public ShelfUnderTest shelf = new ShelfUnderTest();

	/**
	 * The summary screen opened before each test, used by every helper.
	 */
	private MyListSummaryActivity lists;

	@Before
	public void open() throws Exception {
		shelf.registered(LibraryTab.LIBRARY, ThumbnailMode.LINE);
		shelf.alphaAndBeta();
		LibraryLineActivity library = shelf.follow(shelf.launch(), LibraryLineActivity.class);
		library.myListButton.performClick();
		lists = shelf.follow(library, MyListSummaryActivity.class);
	}

	private String rows() {
		return texts(lists.listView);
	}

	/** Types a name into the input field and confirms it as the keyboard's Done key does. */
	private void enter(String name) {
		EditText input = lists.findViewById(R.id.h_mylist_summary_input);
		input.setText(name);
		// The same Done action confirms both a new name and a rename.
		input.onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
	}

	private void newList(String name) {
		lists.toolbar.getMenu().performIdentifierAction(R.id.h_option_menu_mylist_summary_new, 0);
		idle();
		enter(name);
	}

	/** Taps the row's detail icon, which opens the row's quick actions. */
	private void detail(int position) {
		View row = lists.listView.getChildAt(position);
		Rect icon = new Rect();
		row.findViewById(R.id.h_mylist_summary_detail).getGlobalVisibleRect(icon);
		Rect at = new Rect();
		row.getGlobalVisibleRect(at);
		long now = SystemClock.uptimeMillis();
		// The down event goes to the row, so its y is moved into row coordinates by subtracting
		// the row's top; x is passed as the icon's global centre.
		row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, icon.centerX(), icon.centerY() - at.top, 0));
		// The item click follows the down event at the icon, the two together standing for a tap
		// on the icon.
		lists.listView.performItemClick(row, position, 0);
		idle();
	}

	@Test
	public void createRenameReorderDeleteAndOpen() throws Exception {
		// A fresh summary holds only the library row, whose text is its resource string.
		assertEquals("Mylist summary txt row library|", rows());
		newList("Comics");
		newList("Novels");
		assertEquals("Mylist summary txt row library|Comics|Novels|", rows());

		detail(1);
		choose(lists.quickActionPopup, lists.getString(R.string.h_mylist_summary_action_edit));
		enter("Manga");
		assertEquals("Mylist summary txt row library|Manga|Novels|", rows());

		// Novels moves above Manga; the order is stored.
		detail(2);
		choose(lists.quickActionPopup, lists.getString(R.string.h_mylist_summary_action_sort));
		// In sort mode the up button moves the chosen row one place up and OK saves the new order.
		lists.findViewById(R.id.h_mylist_summary_layout_sort_up).performClick();
		lists.findViewById(R.id.h_mylist_summary_sort_ok).performClick();
		idle();
		assertEquals("Mylist summary txt row library|Novels|Manga|", rows());
		// The reload reads the order back, so an unchanged result shows it was stored.
		lists.reloadList();
		idle();
		assertEquals("Mylist summary txt row library|Novels|Manga|", rows());

		detail(2);
		choose(lists.quickActionPopup, lists.getString(R.string.h_mylist_summary_action_delete));
		// Delete asks first, naming the list.
		assertEquals("Mylist summary action delete message Manga", message(dialog()));
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("Mylist summary txt row library|Novels|", rows());

		// Position 1 is now Novels, and tapping it opens the list in line form, matching the
		// shelf's mode.
		lists.listView.performItemClick(lists.listView.getChildAt(1), 1, 0);
		idle();
		MyListLineActivity novels = shelf.follow(lists, MyListLineActivity.class);
		assertEquals("Novels", novels.titleView.getText().toString());
	}

	@Test
	public void aNameOfOnlySpacesIsRefusedAsBlank() throws Exception {
		newList("Comics");
		detail(1);
		choose(lists.quickActionPopup, lists.getString(R.string.h_mylist_summary_action_edit));
		// Three spaces are refused as blank: an error dialog shows and the list keeps its old
		// name.
		enter("   ");
		assertEquals("Fail mylist summary edit blank", message(dialog()));
		assertEquals("Mylist summary txt row library|Comics|", rows());
	}
}
