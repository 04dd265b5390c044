/*
 * Checks the step events of a koma program: each page key runs the next step, which here vibrates,
 * plays a sound, or asks before jumping to a URL, a phone number or a mail address. A jump's
 * confirmation shows the raw text from the book's URL list, and the positive button starts an
 * ACTION_VIEW whose data has tel: or mailto: put before a number or an address. The other two
 * tests ask for a second jump while the first one's confirmation is pending, and check that the
 * address shown and the address opened stay the first one.
 */
package jp.co.telteno.android.comicsurfing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Step events of a comic: vibration, sound, and URL, phone and mail jumps after a confirmation. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = QuietCanvas.class)
public class BSReaderEventsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void vibrationSoundAndJumps() throws Exception {
		File dir = tmp.newFolder("koma");
		BsBook book = new BsBook(dir, BsBook.KOMA);
		// The fourth value of a jump step picks the entry here: 0 for the URL, 1 for the phone
		// number, 2 for the mail address.
		book.urls = new String[] { "http://example.com/", "0312345678", "reader@example.com" };
		// The bytes begin like a WAV file; the test compares the played file with them byte for
		// byte.
		book.sound = "RIFF\0\0\0\0WAVEfmt sound".getBytes("US-ASCII");
		book.face().prog(new int[] { 0 }, new int[][][] { {
				{ 0, 0, 0, 0, 0 },
				{ 0, 0, 1, 0, 0 },		// vibrate 0.5 s
				{ 0, 0, 0, 0, 1 },		// sound 1
				{ 0, 0, 7, 0, 0 },		// URL 0
				{ 0, 0, 17, 1, 0 },		// phone: URL 1
				{ 0, 0, 18, 2, 0 } } })	// mail: URL 2
				.komaFiles(1, 0);
		// Gives Robolectric's media player a 100 ms duration and no prepare delay for the file the
		// reader plays from.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/data/data/jp.booksmart.bookers/files/audio.wav"),
				new ShadowMediaPlayer.MediaInfo(100, 0));
		Viewer v = Viewer.open(dir);
		v.settle(3);

		v.key(KeyEvent.KEYCODE_DPAD_DOWN);
		Vibrator vibrator = (Vibrator) v.reader.getSystemService(Context.VIBRATOR_SERVICE);
		// The first step vibrates for 0.5 s, which is 500 ms.
		assertTrue(v.until(() -> shadowOf(vibrator).getMilliseconds() == 500, 5000));
		v.settle(3);

		v.key(KeyEvent.KEYCODE_DPAD_DOWN);
		File played = new File(v.reader.getFilesDir(), "audio.wav");
		// Waits until the copy has the source's full length before comparing the bytes.
		assertTrue(v.until(() -> played.length() == book.sound.length, 5000));
		assertArrayEquals(book.sound, Files.readAllBytes(played.toPath()));
		v.settle(3);

		// The URIs the jumps must start, in the order of the URL, phone and mail steps.
		String[] uris = { "http://example.com/", "tel:0312345678", "mailto:reader@example.com" };
		for (int i = 0; i < 3; i++) {
			// The last dialog before the key, so the wait finds the new confirmation.
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			v.key(KeyEvent.KEYCODE_DPAD_DOWN);
			assertTrue(v.until(() -> ShadowAlertDialog.getLatestAlertDialog() != before
					&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000));
			AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(book.urls[i], shadowOf(confirm).getMessage().toString());
			confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// The jump starts only after the positive button, and on the engine, so it is polled.
			assertTrue(v.until(() -> shadowOf(v.reader).peekNextStartedActivity() != null, 5000));
			Intent jump = shadowOf(v.reader).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, jump.getAction());
			assertEquals(uris[i], jump.getDataString());
			v.settle(3);
		}
		v.close();
	}

	@Test
	public void aLinkWhileAConfirmationWaitsKeepsTheShownAddress() throws Exception {
		Viewer v = Viewer.open(BsBook.komas(tmp.newFolder(), 1).dir);
		v.settle(3);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(v.canvas().m_menu.urlJump("http://example.com/a"));
		// The first request shows its dialog, so a second request made before the user answers is
		// refused.
		assertFalse(v.canvas().m_menu.urlJump("http://example.com/b"));	// its dialog waits for the first
		assertTrue(v.until(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("http://example.com/a", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(v.until(() -> shadowOf(v.reader).peekNextStartedActivity() != null, 5000));
		// The address opened is the one the dialog showed.
		assertEquals("http://example.com/a", shadowOf(v.reader).getNextStartedActivity().getDataString());
		v.close();
	}

	@Test
	public void aPhoneLinkWhileAConfirmationIsShownKeepsTheShownNumber() throws Exception {
		File dir = tmp.newFolder("koma");
		BsBook book = new BsBook(dir, BsBook.KOMA);
		book.urls = new String[] { "0312345678", "0398765432" };
		book.face().prog(new int[] { 0 }, new int[][][] { {
				{ 0, 0, 0, 0, 0 },
				{ 0, 0, 17, 0, 0 },		// phone: URL 0
				{ 0, 0, 17, 1, 0 },		// phone: URL 1
				{ 0, 0, 1, 0, 0 } } })	// vibrate 0.5 s
				.komaFiles(1, 0);
		// The program is read back, changed, and written again before the reader opens the book.
		byte[] prog = Files.readAllBytes(new File(dir, "prog.bin").toPath());
		prog[25] = 2;					// the koma steps on by itself through its middle steps,
		prog[25 + 13 + 16 + 7] = 20;	// 2 s after the first phone step
		book.write("prog.bin", prog);
		Viewer v = Viewer.open(dir);
		v.settle(3);

		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		v.key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(v.until(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("0312345678", shadowOf(confirm).getMessage().toString());
		// the second phone step comes while the first's confirmation is shown
		Vibrator vibrator = (Vibrator) v.reader.getSystemService(Context.VIBRATOR_SERVICE);
		// The vibration is the step after both phone steps, so once it has run, the second phone
		// step has come while the first confirmation was still up.
		assertTrue(v.until(() -> shadowOf(vibrator).getMilliseconds() == 500, 5000));
		for (Dialog d : ShadowAlertDialog.getShownDialogs()) {
			if (d != confirm && d.isShowing()) {		// the user turns down any other call
				((AlertDialog) d).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			}
		}
		// Accepting the first confirmation must still call the number it showed.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(v.until(() -> shadowOf(v.reader).peekNextStartedActivity() != null, 5000));
		assertEquals("tel:0312345678", shadowOf(v.reader).getNextStartedActivity().getDataString());
		v.close();
	}
}
