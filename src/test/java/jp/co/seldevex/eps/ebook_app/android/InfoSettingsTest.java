/*
 * Robolectric tests of the info screen and the settings screens it opens. Before each test the
 * device is registered, two books are added, a last sync date is stored for user u1, and the info
 * screen is opened from the library's menu. row(...) clicks an info row, checks which activity it
 * asked for and builds that activity from the same intent. Each settings test pauses its screen
 * and then reloads Settings2 before reading what was saved.
 */
package jp.co.seldevex.eps.ebook_app.android;

import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.dialog;
import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.idle;
import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.message;
import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.press;
import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import app.book.font.Settings2;
import app.book.query.UserStateTable;
import app.common.DeviceInfo;
import app.common.LibraryTab;
import app.common.StorageLocation;
import app.common.SwitchState;
import app.common.ThumbnailMode;
import app.common.ToggleState;
import app.common.VisibilityState;
import app.db.MbjDatabaseHelper;
import app.db.model.ViewSettings;
import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.bookshelf.ReadingRecord;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/** Jobs 4 and 5: the info screen and the settings it opens. */
@RunWith(RobolectricTestRunner.class)
public class InfoSettingsTest {
	@Rule
	public ShelfUnderTest shelf = new ShelfUnderTest();

	/**
	 * The info screen opened before each test; row(...) starts its settings screens from here.
	 */
	private InfoActivity info;

	@Before
	public void open() throws Exception {
		shelf.registered(LibraryTab.LIBRARY, ThumbnailMode.LINE);
		shelf.alphaAndBeta();
		// The last sync, as the library sync records it.
		SQLiteDatabase db = new MbjDatabaseHelper(shelf.app).getWritableDatabase();
		// The sync date is stored in the user state table for user u1, and the info screen shows
		// it as Last sync.
		ViewSettings state = new ViewSettings();
		state.setUserId("u1");
		state.setSyncDate("2021/03/04 05:06:07");
		new UserStateTable(db).insert(state);
		db.close();
		LibraryLineActivity library = shelf.follow(shelf.launch(), LibraryLineActivity.class);
		library.toolbar.getMenu().performIdentifierAction(R.id.h_option_menu_library_info, 0);
		idle();
		info = shelf.follow(library, InfoActivity.class);
	}

	/** Opens the setting behind this row of the info screen. */
	private <T extends Activity> ActivityController<T> row(int id, Class<T> type) {
		// Robolectric records the started intent without running it, so the test builds the next
		// screen itself.
		info.findViewById(id).performClick();
		idle();
		Intent next = shadowOf(info).getNextStartedActivity();
		// A null intent means the row started nothing, and the test stops here.
		assertNotNull(next);
		assertEquals(type.getName(), next.getComponent().getClassName());
		ActivityController<T> screen = Robolectric.buildActivity(type, next).setup();
		idle();
		return screen;
	}

	@Test
	public void versionLastSyncAndTheThumbnailToggle() {
		String shown = texts(info.getWindow().getDecorView());
		// The shown version must equal DeviceInfo's; a registered device shows no Registration
		// row.
		assertTrue(shown, shown.contains("|Version|" + DeviceInfo.getInstance().getAppVersion() + "|"));
		assertTrue(shown, shown.contains("|Last sync|2021/03/04 05:06:07|"));
		assertFalse(shown, shown.contains("Registration"));
		CheckBox thumbnails = info.findViewById(R.id.h_info_thumbnail_check);
		boolean before = thumbnails.isChecked();
		// A click on the row, not on the checkbox, flips both the box and the thumbnail setting.
		info.findViewById(R.id.h_info_layout_thumbnail).performClick();
		idle();
		assertEquals(!before, thumbnails.isChecked());
		// A box checked before gives HIDE afterwards; an unchecked one gives VIEW.
		assertEquals(before ? VisibilityState.HIDE : VisibilityState.VIEW, Settings2.getInstance().getThumbnailDisplay());
	}

	@Test
	public void syncAndDownloadAllAreSavedWhenTheScreenIsLeft() {
		// Auto sync is set ON before the screen opens, so its box starts checked.
		Settings2.getInstance().setAutoSync(ToggleState.ON);
		ActivityController<SettingSyncDownloadActivity> screen = row(R.id.h_info_layout_sync_download, SettingSyncDownloadActivity.class);
		SettingSyncDownloadActivity setting = screen.get();
		assertTrue(setting.syncCheckBox.isChecked());
		// Each row's click toggles its setting, leaving sync OFF and download all ON.
		setting.findViewById(R.id.h_setting_sync_download_layout_sync).performClick();
		setting.findViewById(R.id.h_setting_sync_download_layout_download).performClick();
		// pause() is what saves here; load() then reads what was written.
		screen.pause();
		Settings2.getInstance().load();
		assertEquals(ToggleState.OFF, Settings2.getInstance().getAutoSync());
		assertEquals(SwitchState.ON, Settings2.getInstance().getAllDownload());
	}

	@Test
	public void theStartScreenAndTheMainLibraryAmongTheMyLists() throws Exception {
		// A my list named Comics is created, and its id is kept to compare with the saved
		// settings.
		ReadingRecord list = new ReadingRecord();
		list.setName("Comics");
		list.setOrder(0);
		String comics = list.create(shelf.app).getBookId();

		ActivityController<SettingStartScreenActivity> start = row(R.id.h_info_layout_start, SettingStartScreenActivity.class);
		// The library is the start screen by default.
		assertTrue(((RadioButton) start.get().findViewById(R.id.h_setting_start_screen_library_radio)).isChecked());
		start.get().findViewById(R.id.h_setting_start_screen_layout_visible_mylist).performClick();
		idle();
		// The my list row opens a dialog of the my lists, in which Comics is the only entry.
		ListView lists = dialog().getListView();
		assertEquals("Comics|", texts(lists));
		lists.performItemClick(lists.getChildAt(0), 0, 0);
		idle();
		start.pause();
		Settings2.getInstance().load();
		// Choosing Comics sets the start screen to MYLIST, with Comics' id as its detail.
		assertEquals(LibraryTab.MYLIST, Settings2.getInstance().getStartScreen());
		assertEquals(comics, Settings2.getInstance().getStartScreenDetail());

		ActivityController<SettingLibraryActivity> main = row(R.id.h_info_layout_library, SettingLibraryActivity.class);
		LinearLayout rows = main.get().findViewById(R.id.h_setting_library_layout);
		// The main library rows list the library title first, then each my list.
		assertEquals("Library title|Comics|", texts(rows));
		// The second row is Comics, which becomes the main library.
		rows.getChildAt(1).findViewById(R.id.h_setting_library_layout_row).performClick();
		idle();
		main.pause();
		Settings2.getInstance().load();
		assertEquals(comics, Settings2.getInstance().getMainLibrary());
	}

	@Test
	public void theSaveLocationAndMovingTheBooksThere() {
		ActivityController<SettingContentDataActivity> screen = row(R.id.h_info_layout_content, SettingContentDataActivity.class);
		SettingContentDataActivity setting = screen.get();
		// The SD row selects the SD radio and clears the main one, as a radio pair.
		setting.findViewById(R.id.h_setting_content_data_layout_save_sd).performClick();
		assertTrue(((RadioButton) setting.findViewById(R.id.h_setting_content_data_save_sd_radio)).isChecked());
		assertFalse(((RadioButton) setting.findViewById(R.id.h_setting_content_data_save_main_radio)).isChecked());
		screen.pause();
		Settings2.getInstance().load();
		assertEquals(StorageLocation.SD, Settings2.getInstance().getSave());
		// resume() brings the screen back for the data move below.
		screen.resume();

		// Moving the books' data runs in the migration service behind a progress dialog, and
		// needs the SD card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// With the card removed, the confirmed move ends in the no-SD message instead of moving
		// anything.
		setting.findViewById(R.id.h_setting_content_data_migration).performClick();
		idle();
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(setting.getString(R.string.h_msg_migration_non_sd), message(dialog()));
		press(dialog(), DialogInterface.BUTTON_POSITIVE);

		// With the card mounted, the same confirmation ends in the success message.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		setting.findViewById(R.id.h_setting_content_data_migration).performClick();
		idle();
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(setting.getString(R.string.h_msg_migration_success), message(dialog()));
	}
}
