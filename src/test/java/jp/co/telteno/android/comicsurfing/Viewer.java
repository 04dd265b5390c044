package jp.co.telteno.android.comicsurfing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.viewer.launch.BsReaderLauncher;

/**
 * Starts BSReader with the launcher's intent and plays the device's part: it runs the main
 * looper and draws frames, which the reader's worker thread waits for.
 */
final class Viewer {
	final Activity host;
	final Intent intent;
	final ActivityController<BSReader> controller;
	final BSReader reader;
	private final Bitmap frame = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);

	private Viewer(Activity host, Intent intent) {
		this.host = host;
		this.intent = intent;
		controller = Robolectric.buildActivity(BSReader.class, intent).setup();
		reader = controller.get();
	}

	static Viewer open(File book) {
		return open(book, new HashMap<String, Object>());
	}

	static Viewer open(File book, Map<String, Object> extras) {
		extras.putIfAbsent("contentTitle", "Test book");
		extras.putIfAbsent("noSync", Boolean.TRUE);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new BsReaderLauncher().launch(host, 4, book.getPath(), extras);
		Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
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

	/** The top proc runs its loop and waits for input. */
	boolean ready(int proc) {
		BSCanvas c = canvas();
		return top() == proc && c.isProcLoop(c.getProcSP() - 1) && !c.isUpdate();
	}

	/** Runs frames until the condition holds; false after the timeout. */
	boolean until(BooleanSupplier done, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			frame();
			if (done.getAsBoolean()) {
				return true;
			}
			sleep(20);
		}
		return false;
	}

	/** Waits until the proc is ready, then lets it run a little longer. */
	void settle(int proc) {
		if (!until(() -> ready(proc), 15000)) {
			throw new AssertionError("viewer not ready, top proc " + top());
		}
		for (int i = 0; i < 5; i++) {
			frame();
			sleep(40);
		}
	}

	void frame() {
		shadowOf(Looper.getMainLooper()).idle();
		if (!reader.isFinishing()) {
			reader.getWindow().getDecorView().draw(new Canvas(frame));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	void key(int keyCode) {
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		canvas().dispatchTouchEvent(e);
		e.recycle();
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

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
