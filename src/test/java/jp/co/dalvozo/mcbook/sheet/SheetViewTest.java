/*
 * Tests open books made by TestBooksAccess in MeClEngine at 480x400 and show them in a SheetView
 * of the same size. The view lays pages out on a worker thread and reports each shown page to
 * Pages; settle sleeps and runs the main looper until enough reports arrive. The tests cover page
 * turns, web page sheets read from the cache, taps on links, hit tests after a highlight, and
 * navigation history. Others call SheetDrawUtils directly with recording canvases: one checks that
 * a paint keeps its text size while a pitch is measured on another thread, and one checks where a
 * zoomed, scrolled video poster lands.
 */
package jp.co.dalvozo.mcbook.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.view.View;
import android.webkit.WebView;

import org.robolectric.Shadows;

import jp.co.dalvozo.mcbook.CacheFiles;
import jp.co.dalvozo.mcbook.MeClEngine;
import jp.co.dalvozo.mcbook.NavigationHistory;
import jp.co.dalvozo.mcbook.NavigationListener;
import jp.co.dalvozo.mcbook.TestBooksAccess;
import jp.co.dalvozo.mcbook.sheetcallback.AnchorTouchListener;
import jp.co.dalvozo.mecl.AnchorInfo;
import jp.co.dalvozo.mecl.SheetCharInfo;
import jp.co.dalvozo.mecl.SheetDrawUtils;
import jp.co.dalvozo.mecl.SheetGaijiInfo;
import jp.co.dalvozo.mecl.SheetImgInfo;
import jp.co.dalvozo.mecl.SheetInfo;
import jp.co.dalvozo.mecl.SheetVideoInfo;

/** The sheet view on a made book: the first page is laid out and shown, and pages turn. */
@RunWith(RobolectricTestRunner.class)
public class SheetViewTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Each update is stored as {sheetNo, textNo}. Tests clear the list before an action and read
	 * the last entry, so updates from earlier actions never count.
	 */
	static class Pages implements OnPageUpdatedListener {
		final List<int[]> updates = new ArrayList<>();
		public void onLoadStarted() { }
		public void onPageUpdated(SheetView sheet, int sheetNo, int lastSheetNo, int textNo) {
			updates.add(new int[] { sheetNo, textNo });
		}
	}

	/** The view lays out on a worker thread and shows on the main one; run both until a page shows. */
	private static void settle(Pages pages, int count) throws InterruptedException {
		// Fails once a minute has passed without reaching count updates. The 10 ms sleep gives the
		// worker thread time between looper slices.
		for (long end = System.nanoTime() + TimeUnit.MINUTES.toNanos(1); pages.updates.size() < count; ) {
			assertTrue("no page shown", System.nanoTime() < end);
			Thread.sleep(10);
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * Wires the listener, sets the view as its own draw callback, and sets engine, params and
	 * content. The view then gets a 480x400 layout matching the engine's page size, and the looper
	 * runs so the view has its size before requestUpdate. Returns after the first page is
	 * reported.
	 */
	private SheetView show(Activity activity, MeClEngine engine, String contentId, Pages pages) throws InterruptedException {
		SheetView view = new SheetView(activity);
		view.setOnPageUpdatedListener(pages);
		view.setSheetDrawCallback(view);
		view.setMeCLWrapper(engine);
		view.setSheetParams(new SheetParams(), false);
		view.setContentId(contentId);
		view.setSubContentIndex(0);
		activity.setContentView(view, new ViewGroup.LayoutParams(480, 400));
		ShadowLooper.idleMainLooper();
		view.requestUpdate();
		settle(pages, 1);
		return view;
	}

	private static MeClEngine open(File book) {
		MeClEngine engine = new MeClEngine();
		// Both the open and the initializeDoc call must return 0 for the engine to be used.
		assertEquals(0, engine.open(book.getPath(), 480, 400, 160, null));
		assertEquals(0, engine.initializeDoc());
		return engine;
	}

	@Test
	public void showsTheFirstPageAndTurnsPages() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MeClEngine engine = open(TestBooksAccess.make(tmp.newFolder("book")));
		Pages pages = new Pages();
		SheetView view = show(activity, engine, "book", pages);

		assertTrue(pages.updates.size() >= 1);
		// Several updates may come in before settle returns, so the last one is checked. The first
		// page is sheet 1, starting at text 0.
		int[] first = pages.updates.get(pages.updates.size() - 1);
		assertEquals(1, first[0]);
		assertEquals(0, first[1]);
		assertEquals(0, view.getTextPositionHead());

		pages.updates.clear();
		// The right arrow key turns forward. The page reported must be sheet 2, starting at the
		// engine's top text for sheet 2.
		assertTrue(view.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
		settle(pages, 1);
		int[] second = pages.updates.get(pages.updates.size() - 1);
		assertEquals(2, second[0]);
		assertEquals(engine.getTopTextNoFromSheetNo(2), second[1]);

		pages.updates.clear();
		view.movePrevPage();
		settle(pages, 1);
		assertEquals(1, pages.updates.get(pages.updates.size() - 1)[0]);
	}

	/**
	 * Depth-first search that returns the first WebView found in the view tree, or null.
	 */
	private static WebView findWebView(View v) {
		if (v instanceof WebView) return (WebView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WebView w = findWebView(((ViewGroup) v).getChildAt(i));
				if (w != null) return w;
			}
		}
		return null;
	}

	@Test
	public void showsAWebPageSheetFromTheCache() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The book sits in the viewer's cache under its content id, its files stored as .dat; the
		// Android variant of a web page is the one shown.
		File book = TestBooksAccess.make(CacheFiles.getCacheSubdir(activity, "web"), "Before the page.\n<WPAGE src=\"page.html\" />\nAfter.\n");
		// Only the _android variant of page.html is stored. The file carries the .dat suffix the
		// cache uses.
		File stored = new File(book, "0001/Html/page_android.html.dat");
		stored.getParentFile().mkdirs();
		java.nio.file.Files.write(stored.toPath(), "<html><body>Page</body></html>".getBytes("UTF-8"));

		MeClEngine engine = open(book);
		Pages pages = new Pages();
		SheetView view = show(activity, engine, "web", pages);
		// The first sheet holds only the text before the tag, so no WebView is shown yet.
		assertEquals(null, findWebView(view));

		pages.updates.clear();
		view.moveNextPage();
		settle(pages, 1);
		WebView web = findWebView(view);
		// The page is expected at the same relative path under the temporary folder, without .dat,
		// and loaded by its file URI.
		File shown = new File(CacheFiles.getTemporaryDir(activity, "web"), "0001/Html/page_android.html");
		assertTrue(shown.exists());
		assertEquals(android.net.Uri.fromFile(shown).toString(), Shadows.shadowOf(web).getLastLoadedUrl());
	}

	/** A web page sheet with no Android variant of its page: the view takes focus without a crash. */
	@Test
	public void aWebPageWithoutItsAndroidVariantTakesFocus() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		File book = TestBooksAccess.make(CacheFiles.getCacheSubdir(activity, "web2"), "Before the page.\n<WPAGE src=\"page.html\" />\nAfter.\n");
		// Only the plain page is stored here, with no _android variant, so no WebView appears
		// after the turn.
		File stored = new File(book, "0001/Html/page.html.dat");
		stored.getParentFile().mkdirs();
		java.nio.file.Files.write(stored.toPath(), "<html><body>Page</body></html>".getBytes("UTF-8"));

		MeClEngine engine = open(book);
		Pages pages = new Pages();
		SheetView view = show(activity, engine, "web2", pages);
		pages.updates.clear();
		view.moveNextPage();
		settle(pages, 1);
		assertEquals(null, findWebView(view));

		// Focus must be requested again and granted while the web page sheet is shown.
		view.clearFocus();
		assertTrue(view.requestFocus());
		assertTrue(view.hasFocus());
	}

	@Test
	public void tapsOnLinksReachTheAnchorListener() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MeClEngine engine = open(TestBooksAccess.make(tmp.newFolder("links")));
		int[] found = new int[2];
		// The engine finds the phrase's text number. Its character info on sheet 1 gives the
		// position to tap, and is read before the view is shown.
		SheetCharInfo notes = engine.getSheetInfoBySheetNo(1).getCharInfoByTextNo(engine.findText("the notes", -1, found, true, true, false));
		SheetCharInfo site = engine.getSheetInfoBySheetNo(1).getCharInfoByTextNo(engine.findText("our site", -1, found, true, true, false));
		SheetView view = show(activity, engine, "links", new Pages());
		List<AnchorInfo> touched = new ArrayList<>();
		view.setAnchorEventListener(new AnchorTouchListener() {
			public boolean onAnchorTouch(View v, AnchorInfo anchorInfo, float x, float y) {
				touched.add(anchorInfo);
				return true;
			}
		});

		// Each tap lands 2 px inside the character's top-left corner. The link's type and text are
		// then read from the AnchorInfo the listener received.
		tap(view, notes.posX + 2, notes.posY + 2);
		tap(view, site.posX + 2, site.posY + 2);
		assertEquals(2, touched.size());
		assertEquals(1, touched.get(0).getAttrType());
		assertEquals("#notes", touched.get(0).getAttrText());
		assertEquals(2, touched.get(1).getAttrType());
		assertEquals("http://example.com/", touched.get(1).getAttrText());
	}

	/** A highlight set with advance redraws the buffered pages; hit tests still answer for the page shown. */
	@Test
	public void hitTestsStayOnThePageShownAfterAHighlight() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MeClEngine engine = open(TestBooksAccess.make(tmp.newFolder("mark")));
		int[] found = new int[2];
		int textNo = engine.findText("the notes", -1, found, true, true, false);
		SheetCharInfo c = engine.getSheetInfoBySheetNo(1).getCharInfoByTextNo(textNo);
		SheetView view = show(activity, engine, "mark", new Pages());
		// The page after the first is buffered (in the slot named previous, as forward turns use it).
		for (long end = System.nanoTime() + TimeUnit.MINUTES.toNanos(1); view.pageBuffers.getPreviousInfo() == null; ) {
			assertTrue("neighbour page not buffered", System.nanoTime() < end);
			Thread.sleep(10);
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
		assertEquals(textNo, view.getCharIndex(c.posX + 2, c.posY + 2));

		// The highlight spans three characters from textNo. The same point must still hit textNo,
		// so the hit test still answers for the page shown and not a redrawn buffer.
		view.setHighlightRange(textNo, textNo + 2, true);
		assertEquals(textNo, view.getCharIndex(c.posX + 2, c.posY + 2));
	}

	/**
	 * Draws the first page's text into a canvas that, at its first glyph (cjk) or raster, has a
	 * pitch measured on another thread meanwhile; answers whether the paint it was handed still has
	 * its text size after that wait.
	 */
	private boolean paintKeptWhileAPitchIsMeasured(boolean cjk) throws Exception {
		MeClEngine engine = open(TestBooksAccess.make(tmp.newFolder("pitch")));
		// One-element arrays let the anonymous canvas record its results.
		boolean[] kept = new boolean[1];
		Thread[] measure = new Thread[1];
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 400, Bitmap.Config.ARGB_8888)) {
			// Acts only on the first draw. It starts a pitch measure on another thread and waits
			// at most 500 ms for it, so a measure that waits for this drawing cannot hang it. It
			// then checks that the paint's text size did not change meanwhile.
			void meanwhile(Paint paint) {
				if (measure[0] != null) return;
				float size = paint.getTextSize();
				measure[0] = new Thread(() -> SheetDrawUtils.getPitch('A', 0, 0, false, false, false, 0));
				measure[0].start();
				try { measure[0].join(500); } catch (InterruptedException e) { throw new AssertionError(e); }
				kept[0] = paint.getTextSize() == size;
			}
			// With cjk the hook sits on glyph text; without it, on the int[] raster overload of
			// drawBitmap.
			@Override public void drawText(String text, float x, float y, Paint paint) {
				if (cjk) meanwhile(paint);
				super.drawText(text, x, y, paint);
			}
			@Override public void drawBitmap(int[] colors, int offset, int stride, int x, int y, int width, int height, boolean hasAlpha, Paint paint) {
				if (!cjk) meanwhile(paint);
				super.drawBitmap(colors, offset, stride, x, y, width, height, hasAlpha, paint);
			}
		};
		SheetDrawUtils.SheetDrawParams params = new SheetDrawUtils.SheetDrawParams();
		// No scroll and a zoom of 1, where the video test below passes -100 and 2f.
		params.set(480, 400, 0, 0, 1f);
		// cjkEnabled is a private static field, so reflection sets it. The finally block puts it
		// back to false whatever the outcome, since other tests in the same JVM share it.
		java.lang.reflect.Field cjkEnabled = SheetDrawUtils.class.getDeclaredField("cjkEnabled");
		cjkEnabled.setAccessible(true);
		cjkEnabled.set(null, cjk);
		try {
			SheetDrawUtils.drawSheetInfoCharacters(canvas, engine.getSheetInfoBySheetNo(1), null, false, false, params);
		} finally {
			cjkEnabled.set(null, false);
		}
		// If neither hook ran, the first page drew nothing of the kind hooked.
		assertTrue("nothing drawn", measure[0] != null);
		// Waits for a measure that outlived the 500 ms wait, so no thread is left running.
		measure[0].join();
		return kept[0];
	}

	/** A pitch measured while a page's text is rastered waits for the raster's paint. */
	@Test
	public void aPitchMeasuredMeanwhileLeavesTheRasterPaint() throws Exception {
		assertTrue(paintKeptWhileAPitchIsMeasured(false));
	}

	/** The same with the font glyphs drawn first: the measure waits for the glyph's paint too. */
	@Test
	public void aPitchMeasuredMeanwhileLeavesTheGlyphPaint() throws Exception {
		assertTrue(paintKeptWhileAPitchIsMeasured(true));
	}

	/**
	 * A spread's centred video poster drawn zoomed 2x and scrolled 100 px, as the selection
	 * magnifier draws the page: it lands centred on the zoomed page, like the rest of the sheet.
	 */
	@Test
	public void aCentredVideoPosterFollowsTheZoomAndScroll() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB), "png", png);
		// Video 100x100 at y 50, spread position 1 (centred across the spread).
		SheetVideoInfo video = new SheetVideoInfo(
				new int[] { 0, 0, 50, 100, 100, 1, 0, 0, 0, 0, 0 }, 0, new String[] { "clip.mp4", "poster.png" }, 0);
		// Only these three methods are overridden, which is enough for the background pass to find
		// one video on a page marked isMihiraki.
		SheetInfo spread = new SheetInfo(null, null, 0) {
			@Override public int getVideoCount() { return 1; }
			@Override public SheetVideoInfo getVideoInfo(int index) { return video; }
			@Override public boolean isMihiraki() { return true; }
		};
		List<Rect> drawn = new ArrayList<>();
		// The canvas only records the destination rectangles and draws nothing.
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 400, Bitmap.Config.ARGB_8888)) {
			@Override public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
				drawn.add(new Rect(dst));
			}
		};
		SheetDrawUtils.SheetDrawParams params = new SheetDrawUtils.SheetDrawParams();
		// Vertically, y 50 zoomed is 100 and the height of 100 zoomed is 200, giving 100 to 300.
		// The scroll is horizontal only.
		params.set(480, 400, -100, 0, 2f);
		SheetDrawUtils.drawSheetBackgroundElements(canvas, spread, 480, 400, false, params, new SheetDrawUtils.SheetDrawCallback() {
			public byte[] getGaijiByteArray(SheetGaijiInfo gi) { return null; }
			public byte[] getImageByteArray(SheetImgInfo imgInfo, int page) { return null; }
			public byte[] getVideoPosterByteArray(SheetVideoInfo vi) { return png.toByteArray(); }
			public void drawAlternateImage(Canvas c, Rect rcInfoDst, SheetDrawUtils.SheetDrawParams drawParams) { }
		});
		// Centred on the 480 wide page at x 190, which is 380 zoomed and 280 after the scroll.
		assertEquals(1, drawn.size());
		assertEquals(new Rect(280, 100, 480, 300), drawn.get(0));
	}

	/**
	 * Down and up at the same point, 50 ms apart, then a second of looper time so delayed touch
	 * handling runs.
	 */
	private static void tap(View view, int x, int y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	@Test
	public void jumpsAndGoesBackAndForward() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MeClEngine engine = open(TestBooksAccess.make(tmp.newFolder("jump")));
		Pages pages = new Pages();
		SheetView view = show(activity, engine, "jump", pages);
		NavigationHistory history = new NavigationHistory();
		// Going back or forward moves the view to the position the history hands over.
		history.setListener(new NavigationListener() {
			public void onGoBack(int position) { view.moveToPosition(position, true); }
			public void onGoForward(int position) { view.moveToPosition(position, true); }
			public void onHistoryChanged() { }
		});
		int last = engine.getSheetCount();
		// One past the last sheet's top text, so the target lies within the last sheet, as the
		// assertion expects.
		int target = engine.getTopTextNoFromSheetNo(last) + 1;

		// The head of sheet 1 is pushed before the jump, so going back returns to sheet 1.
		history.push(view.getTextPositionHead());
		pages.updates.clear();
		view.moveToPosition(target, true);
		settle(pages, 1);
		assertEquals(last, pages.updates.get(pages.updates.size() - 1)[0]);

		assertTrue(history.canGoBack());
		pages.updates.clear();
		// The current head is passed in, so the history can offer it again for going forward.
		history.goBack(view.getTextPositionHead());
		settle(pages, 1);
		assertEquals(1, pages.updates.get(pages.updates.size() - 1)[0]);

		assertTrue(history.canGoForward());
		pages.updates.clear();
		history.goForward(view.getTextPositionHead());
		settle(pages, 1);
		assertEquals(last, pages.updates.get(pages.updates.size() - 1)[0]);
		// After going forward to the newest position, there is nothing left ahead.
		assertEquals(false, history.canGoForward());
	}
}
