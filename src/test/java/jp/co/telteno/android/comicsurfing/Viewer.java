package jp.co.telteno.android.comicsurfing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import java.io.File;
import java.lang.management.ManagementFactory;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.reader.ids.ResourceIds;
import app.viewer.launch.BsReaderLauncher;
import jp.co.telteno.android.comicsurfing.dl.BSDL;

/**
 * Starts BSReader with the launcher's intent and plays the device's part: it runs the main
 * looper and draws frames, which the reader's worker thread waits for.
 */
final class Viewer {
	final Activity host;
	final Intent intent;
	final ActivityController<BSReader> controller;
	final BSReader reader;
	/** The reader's worker thread (BSCanvas.run). */
	private final Thread worker;
	private final Bitmap frame = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);

	/**
	 * The viewer opened last. A test that fails leaves its worker running, and with it the
	 * reader's static download sequence (BSAsync) part-way, which fails the next viewer's first
	 * page: a device runs one viewer at a time, so the next viewer ends it first.
	 */
	private static Viewer last;

	private Viewer(Activity host, Intent intent) {
		if (last != null) {
			last.end();
		}
		this.host = host;
		this.intent = intent;
		controller = Robolectric.buildActivity(BSReader.class, intent).setup();
		reader = controller.get();
		worker = reader.m_canvas.m_runner;
		lifecycles.put(reader, controller);
		last = this;
	}

	/** Stops the worker's loops and waits for it to end, which resets the static download sequence. */
	private void end() {
		long until = System.currentTimeMillis() + 15000 * SLACK;
		while (worker.isAlive() && System.currentTimeMillis() < until) {
			BSCanvas c = canvas();
			for (int i = 0; i < c.getProcSP(); i++) {
				c.setProcLoop(i, false);
			}
			c.wakeUp();
			frame();
			sleep(20);
		}
		if (worker.isAlive()) {
			throw new AssertionError("the last viewer's worker did not end, " + state());
		}
	}

	static Viewer open(File book) {
		return open(book, new HashMap<String, Object>());
	}

	/** Starts BSReader with an intent made elsewhere (CallCs). */
	static Viewer start(Intent intent) {
		return new Viewer(null, intent);
	}

	static Viewer open(File book, Map<String, Object> extras) {
		extras.putIfAbsent("contentTitle", "Test book");
		extras.putIfAbsent("noSync", Boolean.TRUE);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new BsReaderLauncher().launch(host, 4, book.getPath(), extras);
		Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
		shadowOf(host).getNextStartedActivity();		// the same start, in the plain list
		return new Viewer(host, intent);
	}

	BSCanvas canvas() {
		return reader.m_canvas;
	}

	/** The proc type on top of the canvas stack (3 koma, 4 scroll, 22 bunko, 2 dialog ...). */
	int top() {
		BSCanvas c = canvas();
		int sp = c.getProcSP();
		return sp == 0 ? 0 : c.getProcStack(sp - 1);
	}

	/** Stack, loop and update flags, for failure messages. */
	String state() {
		BSCanvas c = canvas();
		StringBuilder b = new StringBuilder("procs");
		for (int i = 0; i < c.getProcSP(); i++) {
			b.append(' ').append(c.getProcStack(i)).append(c.isProcLoop(i) ? "+" : "-");
		}
		return b.append(" update ").append(c.isUpdate()).append(" key ").append(c.getKeyCode())
				.append(" menu ").append(c.isOptionMenuVisible()).toString();
	}

	/**
	 * The worker waits for input: it sleeps in the tick of its proc loop (a method proc...), the top
	 * proc's loop runs, no key is pending and nothing waits to be drawn.
	 */
	private boolean waiting() {
		StackTraceElement[] stack = worker.getStackTrace();
		int i = 0;
		while (i < stack.length && stack[i].getClassName().equals(Thread.class.getName())) {
			i++;
		}
		if (i == 0 || i == stack.length || !stack[i - 1].getMethodName().startsWith("sleep")
				|| !stack[i].getMethodName().startsWith("proc")) {
			return false;
		}
		BSCanvas c = canvas();
		return c.getProcSP() > 0 && c.isProcLoop(c.getProcSP() - 1) && !c.isUpdate() && c.getKeyCode() == 0;
	}

	/** The top proc runs its loop and waits for input. */
	boolean ready(int proc) {
		return waiting() && top() == proc;
	}

	/** CPU time the worker has used: it grows when the worker goes round its loop. */
	private long workerTime() {
		return ManagementFactory.getThreadMXBean().getThreadCpuTime(worker.getId());
	}

	/**
	 * A busy machine (several builds at once) slows the viewer's worker thread: every wait allows
	 * this many times its nominal time, which a passing test does not spend.
	 */
	private static final int SLACK = 4;

	/** Runs frames until the condition holds; false after the timeout. */
	boolean until(BooleanSupplier done, long millis) {
		long end = System.currentTimeMillis() + millis * SLACK;
		while (System.currentTimeMillis() < end) {
			frame();
			if (done.getAsBoolean()) {
				return true;
			}
			sleep(20);
		}
		return false;
	}

	/**
	 * Waits until the proc is ready and stays ready, nothing drawn, while the worker goes round its
	 * loop once more: what a key or touch started has ended (a transition, a scroll).
	 */
	void settle(int proc) {
		long end = System.currentTimeMillis() + 15000 * SLACK;
		long seen = -1;			// the worker's CPU time when it was first seen ready
		while (System.currentTimeMillis() < end) {
			long time = workerTime();
			if (!ready(proc) || !shadowOf(Looper.getMainLooper()).isIdle()) {
				frame();
				seen = -1;
			} else if (seen < 0) {
				seen = time;
			} else if (time > seen) {
				return;
			}
			sleep(20);
		}
		throw new AssertionError("viewer not ready, top proc " + top() + ", " + state());
	}

	/**
	 * Waits until the worker's download sequence has read every page file into its cache and
	 * stopped (BSAsync back at rest, BSDL's result reset). A move to a page not yet read waits for
	 * it (BSAsync.asyncWait), which closes the main menu over a comic; a novel's page key then
	 * turns no page at all.
	 */
	void loaded() {
		BSDL dl = (BSDL) canvas().m_dl;
		int pages = canvas().m_face.getFileMax();
		if (!until(() -> {
			for (int i = 0; i < pages; i++) {
				if (!dl.isFileExistDB(i)) {
					return false;
				}
			}
			return !dl.isDLFlag() && dl.m_nDLResult == 0;
		}, 15000)) {
			throw new AssertionError("pages not loaded, " + state());
		}
	}

	private boolean inWorker(String method) {
		return Arrays.stream(worker.getStackTrace()).anyMatch(e -> e.getMethodName().equals(method));
	}

	/** The worker has asked for a menu screen (BSMenu.procMainmenu) and waits for its answer in waitRun. */
	private boolean awaitsAnswer() {
		return inWorker("procMainmenu") && inWorker("waitRun") && worker.getState() == Thread.State.WAITING;
	}

	/**
	 * The menu screen the worker started, once the worker waits for its answer: a device's user
	 * answers long after, while an answer given before would wake no one and leave it waiting.
	 */
	Intent menuScreen() {
		if (!until(() -> shadowOf(reader).peekNextStartedActivity() != null && awaitsAnswer(), 5000)) {
			throw new AssertionError("no menu screen waited for, " + state());
		}
		return shadowOf(reader).getNextStartedActivity();
	}

	/** Waits until the worker waits for input, which it drops while it is busy, as a device's. */
	private void awaitInput() {
		if (!until(this::waiting, 15000)) {
			throw new AssertionError("viewer busy, " + state());
		}
	}

	void frame() {
		shadowOf(Looper.getMainLooper()).idle();
		if (!reader.isFinishing()) {
			canvas().draw(new Canvas(frame));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A key; one for the worker (not BACK or SEARCH) once it waits for input. */
	void key(int keyCode) {
		if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_SEARCH) {
			awaitInput();
		}
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	/** One touch event at the Robolectric clock; the clock then moves on by {@code after} ms. */
	private void touch(long down, int action, float x, float y, long after) {
		MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		canvas().dispatchTouchEvent(e);
		e.recycle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(after));
	}

	void tap(float x, float y) {
		awaitInput();
		long down = SystemClock.uptimeMillis();
		touch(down, MotionEvent.ACTION_DOWN, x, y, 50);
		touch(down, MotionEvent.ACTION_UP, x, y, 300);		// past the 200 ms tap confirmation
	}

	void longPress(float x, float y) {
		awaitInput();
		long down = SystemClock.uptimeMillis();
		touch(down, MotionEvent.ACTION_DOWN, x, y, 1100);	// past the 1000 ms long press
		touch(down, MotionEvent.ACTION_UP, x, y, 50);
	}

	/** A move from (x1, y1) to (x2, y2) taking {@code millis}: a swipe when short, else a drag. */
	void move(float x1, float y1, float x2, float y2, long millis) {
		awaitInput();
		long down = SystemClock.uptimeMillis();
		touch(down, MotionEvent.ACTION_DOWN, x1, y1, 0);
		for (int i = 1; i <= 4; i++) {
			touch(down, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, millis / 4);
			frame();
		}
		touch(down, MotionEvent.ACTION_UP, x2, y2, 50);
	}

	/** Two fingers moving apart from {@code gap} to {@code gap2} pixels around the centre. */
	void pinch(float gap, float gap2) {
		awaitInput();
		long down = SystemClock.uptimeMillis();
		float cx = 160, cy = 235;
		fingers(down, MotionEvent.ACTION_DOWN, cx, cy, 0, 1);
		fingers(down, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, cx, cy, gap, 2);
		for (int i = 1; i <= 4; i++) {
			fingers(down, MotionEvent.ACTION_MOVE, cx, cy, gap + (gap2 - gap) * i / 4, 2);
			frame();
		}
		fingers(down, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, cx, cy, gap2, 2);
		fingers(down, MotionEvent.ACTION_UP, cx, cy, 0, 1);
	}

	private void fingers(long down, int action, float cx, float cy, float gap, int count) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = cx + (i == 0 ? -gap / 2 : gap / 2);
			coords[i].y = cy;
		}
		MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, count, props, coords,
				0, 0, 1, 1, 0, 0, 0, 0);
		canvas().dispatchTouchEvent(e);
		e.recycle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
	}

	/** Taps the top of the page, which opens the main menu over it (its views are added through the looper). */
	void mainMenu() {
		tap(160, 20);
		if (!until(() -> reader.isMainMenuVisible() && reader.findViewById(ResourceIds.page_count) != null, 5000)) {
			throw new AssertionError("no main menu, " + state());
		}
		frame();
	}

	/** The icon over the page: 0 its bookmark, 1 its comment. */
	View pageIcon(int which) {
		return ((ViewGroup) reader.m_root.getChildAt(1)).getChildAt(which);
	}

	/** Picks an option menu item once the engine offers the option menu. */
	void option(int id) {
		if (!until(() -> canvas().isOptionMenuVisible() && canvas().getActionOptionMenuCode() < 0, 5000)) {
			throw new AssertionError("no option menu, " + state());
		}
		shadowOf(reader).clickMenuItem(id);
	}

	/** The lifecycle of each activity of this viewer, which pauses while a screen it started is on top. */
	private final Map<Activity, ActivityController<? extends Activity>> lifecycles = new HashMap<>();

	/** Runs the screen that {@code from} started for a result, as the device would: {@code from} pauses. */
	<T extends Activity> T screen(Activity from, Class<T> type) {
		if (!until(() -> shadowOf(from).peekNextStartedActivityForResult() != null, 5000)) {
			throw new AssertionError("no " + type.getSimpleName() + " started, " + state());
		}
		Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
		shadowOf(from).getNextStartedActivity();		// the same start, in the plain list
		if (!type.getName().equals(started.getComponent().getClassName())) {
			throw new AssertionError("started " + started.getComponent().getClassName());
		}
		// a menu screen the worker asked for: its answer (on resume) must find the worker waiting
		if (from == reader && inWorker("procMainmenu") && !until(this::awaitsAnswer, 5000)) {
			throw new AssertionError("the worker does not wait for " + type.getSimpleName() + ", " + state());
		}
		lifecycles.get(from).pause();
		ActivityController<T> screen = Robolectric.buildActivity(type, started).setup();
		lifecycles.put(screen.get(), screen);
		return screen.get();
	}

	/** Hands the finished screen's result back to the activity that started it. */
	void answer(Activity from, Activity screen) {
		if (!screen.isFinishing()) {
			throw new AssertionError(screen.getClass().getSimpleName() + " did not finish");
		}
		shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		lifecycles.remove(screen).pause().stop().destroy();
		lifecycles.get(from).resume();
		frame();
	}

	/** Presses a button of the latest alert dialog; the dialog hands the click on through the looper. */
	static AlertDialog press(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	/** BACK on a screen. */
	static void back(Activity screen) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** BACK ends the viewer; returns the result code it hands back to the caller. */
	int close() {
		key(KeyEvent.KEYCODE_BACK);
		if (!until(reader::isFinishing, 15000)) {
			throw new AssertionError("viewer did not finish");
		}
		return shadowOf(reader).getResultCode();
	}

	/** Waits for the worker thread to end by itself (errors). */
	int finished() {
		if (!until(reader::isFinishing, 15000)) {
			throw new AssertionError("viewer did not finish, top proc " + top());
		}
		return shadowOf(reader).getResultCode();
	}

	/**
	 * Waits for the clock's next millisecond: bookmarks and comments are keyed by the time they are
	 * made, to the millisecond, and a second one in the same millisecond is refused.
	 */
	static void nextMillisecond() {
		long now = System.currentTimeMillis();
		while (System.currentTimeMillis() == now) {
			Thread.onSpinWait();
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
