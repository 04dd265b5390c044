/*
 * Changes the viewer's settings on its settings screens and checks that the running book obeys
 * them. The first test builds a comic of three steps: none, a vibration and a sound. It registers
 * the sound's file with the media-player shadow and records each created player. It then turns
 * vibration and backlight off and sound to Low before walking the steps, and a second visit sets
 * Silent. The second test opens a novel whose MENU item shows the same settings as a preference
 * list. A change reaches the canvas only after the settings screen is backed out of and its answer
 * reaches the viewer.
 */
package jp.co.telteno.android.comicsurfing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.reader.ids.MenuIds;
import app.reader.ids.ResourceIds;
import jp.co.telteno.android.bsreader.resource.ResOptionMenu;
import jp.co.telteno.android.comicsurfing.menu.MenuHelp;
import jp.co.telteno.android.comicsurfing.menu.MenuTop;
import jp.co.telteno.android.comicsurfing.phase2.BSMenuTop;

/** The viewer's settings, changed on its settings screen, rule the book's sounds, vibration and backlight. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = QuietCanvas.class)
public class BSReaderSettingsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String text(BSMenuTop top, int id) {
		return ((TextView) top.findViewById(id)).getText().toString();
	}

	@Test
	public void soundVolumeVibrationAndBacklight() throws Exception {
		File dir = tmp.newFolder("koma");
		BsBook book = new BsBook(dir, BsBook.KOMA);
		// The sound payload holds only the RIFF and WAVE header marks, with no real audio data.
		book.sound = "RIFF\0\0\0\0WAVEfmt sound".getBytes("US-ASCII");
		book.face().prog(new int[] { 0 }, new int[][][] { {
				{ 0, 0, 0, 0, 0 },
				{ 0, 0, 1, 0, 0 },		// vibrate 0.5 s
				{ 0, 0, 0, 0, 1 } } })	// sound 1
				.komaFiles(1, 0);
		// Robolectric's media player can prepare only sources that have media info registered;
		// this entry gives the audio path a duration of 100 and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/data/data/jp.booksmart.bookers/files/audio.wav"),
				new ShadowMediaPlayer.MediaInfo(100, 0));
		List<MediaPlayer> players = new ArrayList<>();
		// Each player the viewer creates is collected, so the test can check there was exactly one
		// and read its volume.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		Viewer v = Viewer.open(dir);
		v.settle(3);

		v.option(MenuIds.v_c_bsr_option_menu_info);
		BSMenuTop top = v.screen(v.reader, BSMenuTop.class);
		// A fresh run starts with sound at Medium and vibration checked.
		assertEquals("Current Status：Medium", text(top, ResourceIds.sound_setting_summary));
		assertTrue(((CheckBox) top.findViewById(ResourceIds.vibration_check)).isChecked());
		// A click on the row toggles the setting, and both the summary and the check box follow
		// it.
		top.findViewById(ResourceIds.vibration_setting_main).performClick();
		assertEquals("Current Status：OFF", text(top, ResourceIds.vibration_setting_summary));
		assertFalse(((CheckBox) top.findViewById(ResourceIds.vibration_check)).isChecked());
		top.findViewById(ResourceIds.backlight_setting_main).performClick();
		assertEquals("Current Status：OFF", text(top, ResourceIds.backlight_setting_summary));
		top.findViewById(ResourceIds.sound_setting_main).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);	// Low
		assertEquals("Current Status：Low", text(top, ResourceIds.sound_setting_summary));
		Viewer.back(top);
		v.answer(v.reader, top);
		// The backlight setting reaches the canvas's media state only after the answer.
		assertFalse(v.canvas().m_media.isBacklightEnable());

		v.key(KeyEvent.KEYCODE_DPAD_DOWN);				// the vibration step: still
		v.settle(3);
		Vibrator vibrator = (Vibrator) v.reader.getSystemService(Context.VIBRATOR_SERVICE);
		// The frame's vibration step does nothing now that vibration is off, so the shadow
		// vibrator records 0 ms.
		assertEquals(0, shadowOf(vibrator).getMilliseconds());
		v.key(KeyEvent.KEYCODE_DPAD_DOWN);				// the sound step: played low
		assertTrue(v.until(() -> players.size() == 1 && players.get(0).isPlaying(), 5000));
		// At Low, the sound plays with a left volume of 0.2.
		assertEquals(0.2f, shadowOf(players.get(0)).getLeftVolume(), 0.001f);
		v.settle(3);

		v.option(MenuIds.v_c_bsr_option_menu_info);
		top = v.screen(v.reader, BSMenuTop.class);
		top.findViewById(ResourceIds.sound_setting_main).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);	// Silent
		Viewer.back(top);
		v.answer(v.reader, top);
		// Silent turns sound off altogether on the canvas.
		assertFalse(v.canvas().m_media.isSoundEnable());
		v.close();
	}

	/** A novel's FUNCTION item opens the settings as a preference list. */
	@Test
	public void novelSettingsList() throws Exception {
		Viewer v = Viewer.open(BsBook.novel(tmp.newFolder(), 2));
		v.settle(22);
		// Novels expose this menu through a ResOptionMenu ordinal, as the move dialog is reached
		// in the page-move test.
		v.option(ResOptionMenu.MENU.ordinal());
		MenuTop top = v.screen(v.reader, MenuTop.class);
		ListView list = top.getListView();
		assertEquals(9, list.getCount());		// settings: sound, vibration, backlight; help: about, how to use; version
		// Row 1 carries the sound level and row 2 vibration, as the Medium and ON summaries and
		// the final vibration check show.
		assertEquals("Current Status：Medium", summary(list, 1));
		assertEquals("Current Status：ON", summary(list, 2));
		shadowOf(list).performItemClick(2);
		assertEquals("Current Status：OFF", summary(list, 2));
		assertEquals("5.3.4", summary(list, 8));
		// Row 6 starts the help activity; only the started intent's class is checked.
		shadowOf(list).performItemClick(6);
		assertEquals(MenuHelp.class.getName(), shadowOf(top).getNextStartedActivity().getComponent().getClassName());
		Viewer.back(top);
		v.answer(v.reader, top);
		assertFalse(v.canvas().m_media.isVibrationEnable());
		v.close();
	}

	private static String summary(ListView list, int row) {
		// The row view is built straight from the adapter, so the check does not depend on the
		// list being laid out.
		View item = list.getAdapter().getView(row, null, list);
		return ((TextView) item.findViewById(android.R.id.summary)).getText().toString();
	}
}
