package jp.co.seldevex.eps.ebook_app.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.book.font.BookIndexParser;
import app.book.font.Settings2;
import app.book.query.AuthorTable;
import app.book.query.BookAuthorDao;
import app.book.query.BookCommonDao;
import app.book.query.BookContentDao;
import app.book.query.SeriesTable;
import app.common.ContentPaths;
import app.common.DeviceInfo;
import app.common.DisplayState;
import app.common.DownloadStatus;
import app.common.LibraryTab;
import app.common.RegistrationState;
import app.common.StorageLocation;
import app.common.ThumbnailMode;
import app.common.ViewVisibility;
import app.common.Visibility;
import app.common.FontGuideVisibility;
import app.db.MbjDatabaseHelper;
import app.db.model.ExtendedRequestParams;
import app.db.model.PolicyForm;
import app.db.model.ProfileRecord;
import app.db.model.SummaryRecord;
import app.db.model.TextRecord;
import jp.booksmart.bookers.Device;
import jp.booksmart.bookers.R;
import jp.co.seldevex.eps.ebook_app.android.action.AppActions;
import jp.co.seldevex.eps.ebook_app.android.action.SyncAction;
import jp.co.seldevex.eps.ebook_app.service.DownloadServiceClient;
import jp.co.seldevex.eps.ebook_app.service.ServerApi;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StoreServer;

/**
 * The app as the launcher starts it: its Application, a device with storage, and books of user u1
 * made the way the library sync and the download leave them (rows in the database, files in the
 * book's shelf folder).
 */
public class ShelfUnderTest extends ExternalResource {
	HontoApplication app;
	/** The stand-in store a test started with store(), stopped after the test. */
	private StoreServer server;

	@Override
	protected void before() {
		app = (HontoApplication) RuntimeEnvironment.getApplication();
		Device.setUp(app);
		AppActions.initializeApp(app);
	}

	@Override
	protected void after() {
		if (server != null) {
			server.release();
			server.stop();
		}
	}

	/** Starts the stand-in store on this folder (books/, fonts/) for this test. */
	StoreServer store(File root) throws IOException {
		server = StoreServer.start(root);
		return server;
	}

	/** The settings file of user u1 after a first start: registered, opt-in, guides and fonts answered. */
	void registered(LibraryTab start, ThumbnailMode mode) {
		Settings2 settings = Settings2.getInstance();
		settings.setUserId("u1");
		settings.setRegistState(RegistrationState.REGISTERED);
		settings.setRegistGuide(DisplayState.HIDE);
		settings.setOptIn(ViewVisibility.HIDE);
		settings.setFontGuide(FontGuideVisibility.HIDE);
		settings.setViewerGuideA(Visibility.HIDE);
		settings.setViewerGuideB(Visibility.HIDE);
		settings.setVersion(DeviceInfo.getInstance().getAppVersion());
		settings.setStartScreen(start);
		settings.save();
		app.saveDisplayMode(mode);
	}

	/** As registered(), and this device registered at the store stand-in as the registration screen does it. */
	void registeredAtStore(LibraryTab start, ThumbnailMode mode) {
		registered(start, mode);
		assertEquals(0, ServerApi.registerUser(app.getString(R.string.h_url_app_regist), "u1", "ticket-1", "check-1"));
	}

	/** Authors and series the sync knows: id, name and reading (whose first letter heads its section). */
	private static final String[][] NAMES = {{"a1", "Kato", "かとう"}, {"a2", "Sato", "さとう"},
			{"s1", "Spring", "はる"}, {"s2", "Summer", "なつ"}};

	/** A bought book of u1 as the sync stores it; a downloaded one also gets its index file. */
	void book(String id, String title, String kana, String authorId, String seriesId, String format,
			DownloadStatus state, String purchased) throws Exception {
		SQLiteDatabase db = new MbjDatabaseHelper(app).getWritableDatabase();
		try {
			ProfileRecord common = new ProfileRecord();
			common.setBookId(id);
			common.setBookTitle(title);
			common.setBookTitleKana(kana);
			common.setBookTitleKanaColumn(kana.substring(0, 1));
			common.setSeriesId(seriesId);
			common.setDisplayAuthorName(name(authorId)[1]);
			common.setPublisher("Pub");
			new BookCommonDao(db).insert(common);
			PolicyForm content = new PolicyForm();
			content.setUserId("u1");
			content.setBookId(id);
			content.setPurchaseDate(purchased);
			content.setFormat(format);
			content.setViewer(format);
			content.setState(state.getCode());
			content.setSaveFlag(StorageLocation.MAIN.getValue());
			content.setDownloadUrl("http://127.0.0.1:18080/license?RequestData=" + id);
			new BookContentDao(db).insertEntry(content);
			if (DatabaseUtils.queryNumEntries(db, "AUTHOR_TBL", "AUTHOR_ID=?", new String[] {authorId}) == 0) {
				TextRecord author = new TextRecord();
				author.setAuthorId(authorId);
				author.setAuthorName(name(authorId)[1]);
				author.setAuthorNameKana(name(authorId)[2]);
				author.setAuthorNameKanaColumn(name(authorId)[2].substring(0, 1));
				new AuthorTable(db).insertAuthor(author);
			}
			SummaryRecord link = new SummaryRecord();
			link.setBookId(id);
			link.setAuthorId(authorId);
			new BookAuthorDao(db).insert(link);
			if (DatabaseUtils.queryNumEntries(db, "SERIES_TBL", "SERIES_ID=?", new String[] {seriesId}) == 0) {
				ExtendedRequestParams series = new ExtendedRequestParams();
				series.setCover(seriesId);
				series.setFormat(name(seriesId)[1]);
				series.setChecksum(name(seriesId)[2]);
				series.setSizeLabel(name(seriesId)[2].substring(0, 1));
				new SeriesTable(db).insert(series);
			}
		} finally {
			db.close();
		}
		if (state == DownloadStatus.DOWNLOADED) {
			// The shelf's index of a downloaded book, as the download writes it; it carries no licence.
			File dir = folder(id);
			dir.mkdirs();
			assertEquals(0, new BookIndexParser(dir.getPath()).verifyIndex("<book><common><bookId>" + id
					+ "</bookId><bookTitle>" + title + "</bookTitle><seriesId>" + seriesId + "</seriesId><authors><author>"
					+ "<authorId>" + authorId + "</authorId></author></authors></common><contents><userId>u1</userId><format>"
					+ format + "</format><deviceType>android</deviceType><category>B</category><freesheet>false</freesheet>"
					+ "</contents></book>"));
		}
	}

	/** Two downloaded books of Kato in the series Spring: Alpha (あ) and Beta (は). */
	void alphaAndBeta() throws Exception {
		book("b1", "Alpha", "あるふぁ", "a1", "s1", "XMDF", DownloadStatus.DOWNLOADED, "2020/01/01 10:00:00");
		book("b2", "Beta", "はなし", "a1", "s1", "XMDF", DownloadStatus.DOWNLOADED, "2020/02/01 10:00:00");
	}

	private static String[] name(String id) {
		for (String[] name : NAMES) {
			if (name[0].equals(id)) {
				return name;
			}
		}
		throw new IllegalArgumentException(id);
	}

	/** The book's shelf folder, where its index, cover and files lie. */
	File folder(String id) {
		return new File(ContentPaths.getBookShelfFilePath(StorageLocation.MAIN, "u1", id));
	}

	/** Starts the launcher activity and lets its start-up chain run. */
	EBookShelfActivity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, EBookShelfActivity.class);
		EBookShelfActivity shelf = Robolectric.buildActivity(EBookShelfActivity.class, intent).setup().get();
		idle();
		return shelf;
	}

	/** The library as the launcher opens it, once the start-up's own sync has ended. */
	LibraryLineActivity libraryAfterStartUp() {
		EBookShelfActivity start = launch();
		LibraryLineActivity library = follow(start, LibraryLineActivity.class);
		awaitServices();
		return library;
	}

	/** Lets a running sync and the download service's work end. */
	static void awaitServices() {
		for (int i = 0; i < 100 && (SyncAction.isRunning() || DownloadServiceClient.isBusy()); i++) {
			idle();
		}
		idle();
	}

	/** Starts the screen that the activity started last, as Android would. */
	<T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), next);
		assertEquals(type.getName(), next.getComponent().getClassName());
		T screen = Robolectric.buildActivity(type, next).setup().get();
		idle();
		return screen;
	}

	/** Lets handlers, delayed messages and background tasks run: the clock moves on while they rest. */
	static void idle() {
		for (int i = 0; i < 8; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			awaitRest();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Waits until the main looper has nothing due and no other thread runs the app's code or the
	 * stand-in store's (one in a native call, waiting for the store's answer, rests) on five polls
	 * in a row, while each thread that sleeps in the app's code (a task that polls) has woken again.
	 */
	private static void awaitRest() {
		ThreadMXBean cpu = ManagementFactory.getThreadMXBean();
		Map<Thread, Long> sleeping = new HashMap<>();
		int rest = 0;
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; ) {
			boolean working = !shadowOf(Looper.getMainLooper()).isIdle();
			shadowOf(Looper.getMainLooper()).idle();
			Map<Thread, Long> now = new HashMap<>();
			for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
				StackTraceElement[] stack = thread.getValue();
				Thread t = thread.getKey();
				if (t == Thread.currentThread() || stack.length == 0 || !runsApp(stack)) {
					continue;
				}
				if (t.getState() == Thread.State.RUNNABLE && !stack[0].isNativeMethod()) {
					working = true;
				} else if (stack[0].getClassName().equals(Thread.class.getName()) && stack[0].getMethodName().startsWith("sleep")) {
					now.put(t, cpu.getThreadCpuTime(t.getId()));
				}
			}
			if (working || rest == 0) {
				sleeping = now;
				rest = working ? 0 : 1;
			} else if (++rest >= 5 && sleeping.entrySet().stream().allMatch(e -> now.get(e.getKey()) == null
					|| now.get(e.getKey()) > e.getValue())) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("the background does not rest");
	}

	private static boolean runsApp(StackTraceElement[] stack) {
		for (StackTraceElement frame : stack) {
			String name = frame.getClassName();
			if (name.startsWith("jp.") || name.startsWith("app.") || name.startsWith("stubserver.")) {
				return true;
			}
		}
		return false;
	}

	/** The dialog on screen, with its text. */
	static AlertDialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", dialog);
		return (AlertDialog) dialog;
	}

	static String message(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	/** Taps the popup's item with this title, as the finger does. */
	static void choose(PopupWindow popup, String title) {
		assertTrue("popup not shown", popup.isShowing());
		View item = find(popup.getContentView(), title);
		assertNotNull("no item " + title, item);
		((View) item.getParent()).performClick();
		idle();
	}

	/** The text view showing this text. */
	static TextView find(View view, String text) {
		return (TextView) jp.booksmart.bookers.Start.find(view, text);
	}

	/** All texts of a view tree, in order. */
	static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
