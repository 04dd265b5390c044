/*
 * Tests drive MediaPlayLegacy through start, pause, a rate change, reset and completion, and a
 * start on a file that does not exist. Every listener callback is recorded as a short string in
 * one shared list, so a test can check both which callbacks came and in what order. The player's
 * callbacks arrive on the main looper while its work runs on other threads, so the polling helpers
 * alternate a short sleep with a slice of main-looper time until a condition holds or a minute
 * passes.
 */
package jp.co.dalvozo.mcbook.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import jp.co.dalvozo.mcbook.sheetcallback.MediaEventListener;
import jp.co.dalvozo.mcbook.sheetcallback.SheetMediaPlayer;

/**
 * The audio player of devices before Android 6: MediaPlayLegacy over OpenSLESPlayer (the engine
 * stand-in plays a file for as many milliseconds as it has bytes).
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayLegacyTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * JUnit builds a new instance for each test, so this list starts empty in every test.
	 */
	private final List<String> events = new ArrayList<>();

	private MediaPlayLegacy player() {
		MediaPlayLegacy player = new MediaPlayLegacy(RuntimeEnvironment.getApplication());
		player.setMediaEventListener(new MediaEventListener() {
			public void onMediaCompleted(SheetMediaPlayer p) { events.add("completed"); }
			public void onMediaPrepared(SheetMediaPlayer p) { events.add("prepared"); }
			public void onMediaPaused(SheetMediaPlayer p) { events.add("paused"); }
			// The code handed to onMediaProgress is folded into the text, so a code of 1 is
			// recorded as "error 1", which aMissingFileIsReported waits for.
			public void onMediaProgress(SheetMediaPlayer p, int what) { events.add("error " + what); }
			public void onMediaStarted(SheetMediaPlayer p) { events.add("started"); }
		});
		return player;
	}

	/**
	 * Each pass sleeps 20 ms of wall time for the player's threads, then moves the main looper 20
	 * ms. A call with 100 runs about five passes.
	 */
	private static void idleFor(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
	}

	/** Polls as idleFor does until the condition holds, failing after a minute. */
	private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		// The condition is checked before each step, so a condition that already holds returns at
		// once.
		for (long end = System.nanoTime() + java.util.concurrent.TimeUnit.MINUTES.toNanos(1); !done.getAsBoolean(); ) {
			assertTrue("timed out", System.nanoTime() < end);
			idleFor(20);
		}
	}

	@Test
	public void playsPausesChangesSpeedAndEnds() throws Exception {
		File sound = tmp.newFile("chime.mp3");
		// 400 zero bytes, which is why the duration asserted below is 400.
		Files.write(sound.toPath(), new byte[400]);
		MediaPlayLegacy player = player();
		// The last argument comes back from getTextNo, as asserted three lines below.
		player.start(sound.getPath(), 0, false, 7);
		assertEquals(0, player.getPlayerKind());
		assertTrue(player.isPlaying());
		assertEquals(400, player.getDuration());
		assertEquals(7, player.getTextNo());

		player.pause();
		int at = player.getCurrentPosition();
		assertTrue(player.isStopped());
		// Letting time pass after the pause must not move the position, so the pause holds.
		idleFor(100);
		assertEquals(at, player.getCurrentPosition());
		player.setPlaybackRate(2.0f);
		assertEquals(2.0f, player.getMaxPlaybackRate(), 0f);
		assertEquals(0.5f, player.getMinPlaybackRate(), 0f);
		// After reset the player is playing again, and the run goes on to its end.
		player.reset();
		assertTrue(player.isPlaying());

		// Polled as the audio menu does, the end is reached and reported.
		idleUntil(() -> !player.isPlaying() && events.contains("completed"));
		assertTrue(player.isSeekable());
		// The exact order is compared, so any extra or missing callback fails the test.
		assertEquals("[started, paused, prepared, completed]", events.toString());
	}

	@Test
	public void aMissingFileIsReported() throws Exception {
		MediaPlayLegacy player = player();
		// This file is never created.
		player.start(new File(tmp.getRoot(), "none.mp3").getPath(), 0, false, 1);
		idleUntil(() -> events.contains("error 1"));
		assertFalse(player.isPlaying());
	}
}
