package jp.co.dalvozo.mcbook;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.Robolectric;

import app.book.font.BookIndexParser;
import app.viewer.launch.MCBookLauncher;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

/**
 * Opens a made book in the viewer as the shelf does: the book folder is packed into an .mcc file,
 * MCBookLauncher (through MCBookViewer.showViewer) starts MainActivity from a shelf activity, and
 * the run waits for the first page.
 */
final class ViewerRun {
	final Activity shelf;
	final Intent intent;
	final ActivityController<MainActivity> controller;
	final MainActivity viewer;

	private ViewerRun(Activity shelf, Intent intent) {
		this.shelf = shelf;
		this.intent = intent;
		this.controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		this.viewer = controller.get();
	}

	/**
	 * The book folder packed into an .mcc file inside a shelf folder with the index the app writes,
	 * opened with the launcher's map (see launch).
	 */
	static ViewerRun open(File bookDir, Map<String, Object> extra) throws Exception {
		return launch(pack(bookDir), bookDir.getName(), extra);
	}

	/** Packs the book folder into an .mcc file in a shelf folder of its own, which it returns. */
	static File pack(File bookDir) throws Exception {
		File shelfDir = shelf(bookDir.getParentFile(), bookDir.getName(), "MCBook");
		File mcc = new File(shelfDir, bookDir.getName() + ".mcc");
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(mcc))) {
			for (File f : Files.walk(bookDir.toPath()).map(java.nio.file.Path::toFile).toArray(File[]::new)) {
				if (f.isFile()) {
					z.putNextEntry(new ZipEntry(bookDir.toPath().relativize(f.toPath()).toString()));
					z.write(Files.readAllBytes(f.toPath()));
				}
			}
		}
		return shelfDir;
	}

	/** A shelf folder for book id with the index the app writes. */
	static File shelf(File parent, String id, String format) {
		File shelfDir = new File(parent, "shelf-" + id);
		shelfDir.mkdirs();
		assertTrue(new BookIndexParser(shelfDir.getPath()).verifyIndex("<book><common><bookId>" + id
				+ "</bookId><bookTitle>Test Book</bookTitle></common><contents><userId>u1</userId><format>" + format
				+ "</format><freesheet>false</freesheet></contents></book>") == 0);
		return shelfDir;
	}

	/**
	 * Starts the viewer on the book file in the shelf folder as the app does: MCBookLauncher with
	 * the launcher's map for a book on disk (ViewerParams) and the given extra entries, from a
	 * shelf activity; the run waits for the first page.
	 */
	static ViewerRun launch(File shelfDir, String id, Map<String, Object> extra) {
		ViewerRun run = start(shelfDir, id, extra);
		run.settle(() -> run.viewer.sheetView != null && run.viewer.sheetView.getVisibility() == android.view.View.VISIBLE);
		return run;
	}

	/** Starts the viewer as launch does, without waiting for a page. */
	static ViewerRun start(File shelfDir, String id, Map<String, Object> extra) {
		Map<String, Object> map = new HashMap<>();
		Object[] launcher = { "contentPath", shelfDir.getPath(), "shopID", "shop", "contentID", id,
				"contentVersion", "100", "continueFlag", true, "clearCacheFlg", true, "clearCacheOnFinishFlg", true,
				"clearPreferenceFlg", false, "clearPreferenceOnFinishFlg", false, "contentTitle", "Test Book",
				"contentAuthor", "Author One", "contentPublisher", "Publisher" };
		for (int i = 0; i < launcher.length; i += 2) {
			map.put((String) launcher[i], launcher[i + 1]);
		}
		map.putAll(extra);
		Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
		assertTrue(new MCBookLauncher().launch(shelf, 4, shelfDir.getPath(), map) == 0);
		return new ViewerRun(shelf, Shadows.shadowOf(shelf).getNextStartedActivityForResult().intent);
	}

	static ViewerRun open(File bookDir) throws Exception {
		return open(bookDir, new HashMap<>());
	}

	/** Runs the main looper, and lets worker threads go on, until the condition holds. */
	void settle(BooleanSupplier until) {
		waitFor("viewer did not settle", until);
	}

	/** Steps until the condition holds, failing after a minute. */
	static void waitFor(String what, BooleanSupplier until) {
		long deadline = System.nanoTime() + TimeUnit.MINUTES.toNanos(1);
		while (!until.getAsBoolean()) {
			assertTrue(what, System.nanoTime() < deadline);
			step();
		}
	}

	/** Turns to the next page as a tap on the page edge does, and waits for it. */
	void turnForward() {
		int head = viewer.sheetView.getTextPositionHead();
		viewer.sheetView.moveNextPage();
		settle(() -> viewer.sheetView.getTextPositionHead() > head);
	}

	/** A reader's pause between taps: the sheet finishes what it is drawing at each tick. */
	void idle() {
		for (int i = 0; i < 20; i++) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			settle(() -> !jp.co.dalvozo.mcbook.sheet.SheetState.busy(viewer.sheetView));
		}
	}

	/** One poll: worker threads get a moment, then the main looper runs on. */
	static void step() {
		try {
			Thread.sleep(5);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
	}

	/** The characters laid out on the page shown. */
	String page() {
		jp.co.dalvozo.mecl.SheetInfo sheet = viewer.sheetView.getCurrentSheetInfo();
		StringBuilder page = new StringBuilder();
		for (int i = 0; i < sheet.getCharCount(); i++) {
			page.append((char) sheet.getCharInfo(i).charCode);
		}
		return page.toString();
	}

	boolean menu(int id) {
		return viewer.onOptionsItemSelected(new RoboMenuItem(id));
	}

	/** The intent the viewer started last for a result, with its request code in requestCode. */
	Intent started(int requestCode) {
		org.robolectric.shadows.ShadowActivity.IntentForResult r = Shadows.shadowOf(viewer).getNextStartedActivityForResult();
		assertTrue(r != null && r.requestCode == requestCode);
		return r.intent;
	}

	/** Hands the finished screen's result back to the viewer for the intent that started it. */
	void deliver(Intent started, Activity finished) {
		org.robolectric.shadows.ShadowActivity s = Shadows.shadowOf(finished);
		Shadows.shadowOf(viewer).receiveResult(started, s.getResultCode(), s.getResultIntent());
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
	}
}
