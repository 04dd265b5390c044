/*
 * Launches EBookShelfActivity through ShelfUnderTest and checks what its start-up chain opens. On
 * a first start it shows the opt-in dialog, then the registration guide, the font download and
 * finally the store. A registered user goes straight to the library the settings choose. The chain
 * also offers a newer version and, when older data exists, the migration. Each step is answered
 * with press() or receiveResult(), and idle() then lets the chain post its next step. Assertions
 * therefore read the started activities in the order the chain produces them.
 */
package jp.co.seldevex.eps.ebook_app.android;

import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.dialog;
import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.idle;
import static jp.co.seldevex.eps.ebook_app.android.ShelfUnderTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import app.book.font.Settings2;
import app.book.query.BookQuery;
import app.cache.storage.StoragePaths;
import app.common.ContentPaths;
import app.common.DownloadStatus;
import app.common.LibraryTab;
import app.common.StorageLocation;
import app.common.ThumbnailMode;
import app.common.ToggleState;
import app.common.ViewVisibility;
import app.db.MbjDatabaseHelper;
import jp.co.seldevex.eps.ebook_app.migration.service.MigrationServiceTest;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 1: the launcher starts the Application's services and the shelf's start-up chain. */
@RunWith(RobolectricTestRunner.class)
public class ShelfStartTest {
	@Rule
	public ShelfUnderTest shelf = new ShelfUnderTest();

	@Test
	public void aFirstStartAsksGuidesAndOpensTheStartScreen() {
		EBookShelfActivity activity = shelf.launch();
		// The Application binds two services as it starts.
		assertEquals(2, shadowOf(shelf.app).getBoundServiceConnections().size());
		// The first launch writes the settings file.
		assertTrue(Settings2.settingFileExists());

		// Opt-in: yes turns the automatic sync on and is not asked again.
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(ToggleState.ON, Settings2.getInstance().getAutoSync());
		assertEquals(ViewVisibility.HIDE, Settings2.getInstance().getOptIn());

		// The registration guide of an unregistered user, then the required font.
		Intent registry = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(RegistryActivity.class.getName(), registry.getComponent().getClassName());
		// A RESULT_OK result with FINISH set to 1 lets the chain go on. The idle() runs the step
		// it posts, so the font screen is the next started activity.
		shadowOf(activity).receiveResult(registry, Activity.RESULT_OK, new Intent().putExtra("FINISH", 1));
		idle();
		Intent font = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(DownloadShueitaiFontActivity.class.getName(), font.getComponent().getClassName());
		shadowOf(activity).receiveResult(font, Activity.RESULT_OK, new Intent().putExtra("FINISH", 1));
		idle();

		// The start screen the settings choose: the store on a first start.
		Intent start = shadowOf(activity).getNextStartedActivity();
		assertEquals(StoreActivity.class.getName(), start.getComponent().getClassName());
	}

	@Test
	public void aKnownUserGoesStraightToTheLibraryTheSettingsChoose() {
		// The LIBRARY tab with THUMBNAIL mode selects LibraryThumbnailActivity instead of the line
		// view.
		shelf.registered(LibraryTab.LIBRARY, ThumbnailMode.THUMBNAIL);
		EBookShelfActivity activity = shelf.launch();
		Intent start = shadowOf(activity).getNextStartedActivity();
		assertEquals(LibraryThumbnailActivity.class.getName(), start.getComponent().getClassName());
		// The default of 0 makes a missing CONDITION extra fail the check instead of passing.
		assertEquals(1, start.getIntExtra("CONDITION", 0));
	}

	@Test
	public void aNewerVersionIsOfferedAndYesOpensTheMarket() {
		shelf.registered(LibraryTab.LIBRARY, ThumbnailMode.LINE);
		// A latest version of "999.0" is above the app version that registered() stored. It is
		// saved so that launch reads it from the file.
		Settings2.getInstance().setLatestVersion("999.0");
		Settings2.getInstance().save();
		EBookShelfActivity activity = shelf.launch();
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(activity.getString(jp.booksmart.bookers.R.string.h_url_android_market), market.getDataString());
		// Yes opens the market page and also finishes the shelf.
		assertTrue(activity.isFinishing());
	}

	/** The older app's settings file (empty), which makes the shelf offer the migration. */
	private static void legacySettings() throws Exception {
		// An empty setting.conf under the library path is enough to make the shelf offer the
		// migration.
		File legacy = new File(ContentPaths.getLibraryPath(), "setting.conf");
		legacy.getParentFile().mkdirs();
		// createNewFile returns false when the file already exists, which fails this check.
		assertTrue(legacy.createNewFile());
	}

	@Test
	public void legacyDataAsksForMigrationAndNoEndsTheApp() throws Exception {
		legacySettings();
		EBookShelfActivity activity = shelf.launch();
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
		assertEquals(activity.getString(jp.booksmart.bookers.R.string.h_finish_message), ShadowToast.getTextOfLatestToast());
		// Answering no ends the app without writing a settings file.
		assertFalse(Settings2.settingFileExists());
	}

	/** Yes takes in the older app's books: two of one author and series (their author row is shared). */
	@Test
	public void legacyDataYesTakesInTwoBooksOfOneSeries() throws Exception {
		legacySettings();
		// StoragePaths must be initialized before it can name the SD shelf folder; this happens
		// ahead of launch.
		StoragePaths.initialize(shelf.app);
		// index() gives both books user u1, series S9 and author A1, so the migration links both
		// to one author row.
		for (String id : new String[] {"B1", "B2"}) {
			MigrationServiceTest.book(StoragePaths.getBookShelfDir(StorageLocation.SD) + "/" + id,
					MigrationServiceTest.index(id, "Title " + id, "u1", "false", ""));
		}
		EBookShelfActivity activity = shelf.launch();
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		// The shelf's poller fills its bar and clears its text once the migration has ended.
		for (int i = 0; i < 100 && (activity.migrationProgressBar.getProgress() < 100 || activity.migrationMessage.length() > 0); i++) {
			idle();
		}
		// No toast means the migration reported no failure.
		assertNull(ShadowToast.getTextOfLatestToast());
		SQLiteDatabase db = new MbjDatabaseHelper(shelf.app).getReadableDatabase();
		try {
			// Expects two downloaded books of u1 in series S9, one for each migrated book.
			assertEquals(2, new BookQuery(db).selectSeriesByStatus("u1", DownloadStatus.DOWNLOADED.getCodeString(), "S9", null, null).size());
		} finally {
			db.close();
		}
	}
}
