package jp.co.dalvozo.mcbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowLooper;
import java.util.concurrent.TimeUnit;
import org.robolectric.RuntimeEnvironment;

import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;
import jp.co.dalvozo.mcbook.preferences.Bookmark;
import jp.co.dalvozo.mcbook.preferences.Highlighter;
import jp.co.dalvozo.mcbook.preferences.TextSettings;
import jp.co.dalvozo.mcbook.sheetcallback.SelectionController;
import jp.co.dalvozo.mcbook.widget.DictionaryPopupView;
import jp.co.dalvozo.mcbook.widget.SelectMenuView;

/** The viewer's jobs, each run from MainActivity on a made book opened as the shelf opens it. */
@RunWith(RobolectricTestRunner.class)
public class ViewerJobsTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private ViewerRun openOnSecondPage(String book) throws Exception {
		ViewerRun run = ViewerRun.open(TestBooksAccess.make(tmp.newFolder(book)));
		run.turnForward();
		return run;
	}

	/** Job 1: the bookmark list opened from the viewer jumps to the bookmark picked. */
	@Test
	public void pickingABookmarkInTheListMovesTheViewerThere() throws Exception {
		ViewerRun run = openOnSecondPage("B2");
		MainActivity v = run.viewer;
		int second = v.sheetView.getTextPositionHead();
		run.menu(ResourceIds.mor_options_menu_bookmark);
		run.idle();
		v.sheetView.moveToPosition(0, true);
		run.settle(() -> v.sheetView.getTextPositionHead() == 0);

		run.menu(ResourceIds.mor_options_menu_bookmark_list);
		Intent started = run.started(3);
		IndexTabActivity index = Robolectric.buildActivity(IndexTabActivity.class, started).setup().get();
		ListView bookmarks = (ListView) index.bookmarkFragment.getView();
		assertEquals(1, bookmarks.getAdapter().getCount());
		bookmarks.performItemClick(null, 0, 0);

		run.deliver(started, index);
		run.settle(() -> v.sheetView.getTextPositionHead() == second);
	}

	/** Job 2: the menu's bookmark item adds a bookmark on the page shown, and removes it again. */
	@Test
	public void bookmarkOnThePageIsAddedAndRemoved() throws Exception {
		ViewerRun run = openOnSecondPage("B1");
		MainActivity v = run.viewer;
		int head = v.sheetView.getTextPositionHead();

		assertTrue(run.menu(ResourceIds.mor_options_menu_bookmark));
		assertEquals(1, v.bookmarkList.size());
		assertEquals(head, ((Bookmark) v.bookmarkList.get(0)).getPosition());
		ArrayList stored = BookmarkManager.loadBookmarks(v, v.contentPath, v.contentId, v.getSubContentId(), v.getContentSize(), false);
		assertEquals(1, stored.size());

		run.menu(ResourceIds.mor_options_menu_bookmark);
		assertEquals(0, v.bookmarkList.size());
		assertEquals(0, BookmarkManager.loadBookmarks(v, v.contentPath, v.contentId, v.getSubContentId(), v.getContentSize(), false).size());
	}

	/**
	 * Job 3: text selected on the page is marked in the colour picked, gets a comment, is looked
	 * up in the book, on the web and in the dictionary, and the mark is cleared again.
	 */
	@Test
	public void selectedTextIsMarkedCommentedSearchedAndCleared() throws Exception {
		ViewerRun run = ViewerRun.open(TestBooksAccess.make(tmp.newFolder("B3")));
		MainActivity v = run.viewer;
		SelectionController selection = v.sheetView.getSheetSelection();
		selection.setSelection(2, 6, false);
		v.sheetEventHandler.onSelectionStart(v.sheetView, selection);
		run.idle();
		String word = v.appSession.getViewerInfo().getTextByTextPosition(2, 6, -1, true, true, false);
		// The dictionary looks the selection up; its full text opens the web dictionary.
		find(v, DictionaryPopupView.class).findViewById(ResourceIds.mor_dictionary_popup_full_text).performClick();
		assertEquals(String.format(TextSettings.getWebDictionaryUrl(1), URLEncoder.encode(word, "UTF-8")),
				Shadows.shadowOf(v).getNextStartedActivity().getDataString());


		View menu = find(v, SelectMenuView.class);
		menu.findViewById(ResourceIds.mor_actionbar_select_color).performClick();
		PopupWindow colours = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		colours.getContentView().findViewById(ResourceIds.mor_popup_color_03).performClick();
		menu.findViewById(ResourceIds.mor_actionbar_select_mark).performClick();
		assertEquals(1, v.markerList.size());
		Highlighter mark = (Highlighter) v.markerList.get(0);
		assertEquals(Highlighter.colors[2], mark.getColor());
		assertEquals(2, mark.getStartPosition());

		v.highlightListener.onHighlightSelected(0);
		menu.findViewById(ResourceIds.mor_actionbar_select_comment).performClick();
		Intent started = run.started(5);
		CommentInputActivity input = Robolectric.buildActivity(CommentInputActivity.class, started).setup().get();
		((EditText) input.findViewById(ResourceIds.mor_comment_input_inputfield)).setText("a note");
		input.onOptionsItemSelected(new RoboMenuItem(ResourceIds.mor_options_menu_save));
		run.deliver(started, input);
		assertEquals(1, v.markerList.size());
		assertEquals("a note", ((Highlighter) v.markerList.get(0)).getComment());
		assertEquals(Highlighter.colors[2], ((Highlighter) v.markerList.get(0)).getColor());

		menu.findViewById(ResourceIds.mor_actionbar_select_text_search).performClick();
		assertEquals(word, run.started(7).getStringExtra("SEARCH_WARD"));
		menu.findViewById(ResourceIds.mor_actionbar_select_web_search).performClick();
		assertEquals(String.format(TextSettings.getWebSearchUrl(0), URLEncoder.encode(word, "UTF-8")),
				Shadows.shadowOf(v).getNextStartedActivity().getDataString());

		v.highlightListener.onHighlightSelected(0);
		menu.findViewById(ResourceIds.mor_actionbar_select_clear).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		run.idle();
		assertEquals(0, v.markerList.size());
		assertEquals(0, HighlightStore.loadHighlights(v, v.contentPath, v.contentId, v.getSubContentId(), v.getContentSize(), false).size());
	}

	/** Job 3 with the user data cleared at the start: a book marked, then another read, opens again without its mark. */
	@Test
	public void clearingUserDataRemovesTheMarksReadBeforeAnotherBook() throws Exception {
		File book = TestBooksAccess.make(tmp.newFolder("B3m"));
		ViewerRun run = ViewerRun.open(book);
		MainActivity v = run.viewer;
		v.sheetView.getSheetSelection().setSelection(2, 6, false);
		v.sheetEventHandler.onSelectionStart(v.sheetView, v.sheetView.getSheetSelection());
		run.idle();
		find(v, SelectMenuView.class).findViewById(ResourceIds.mor_actionbar_select_mark).performClick();
		assertEquals(1, v.markerList.size());
		run.controller.pause().stop().destroy();
		ViewerRun.open(TestBooksAccess.make(tmp.newFolder("B3o"))).controller.pause().stop().destroy();

		Map<String, Object> clear = new HashMap<>();
		clear.put("clearPreferenceFlg", true);
		ViewerRun again = ViewerRun.open(book, clear);
		assertEquals(0, again.viewer.markerList.size());
	}

	/** Job 4: a word typed into the search field lists its places in the book; picking one moves the viewer there. */
	@Test
	public void fullTextSearchListsTheHitsAndMovesToThePickedOne() throws Exception {
		ViewerRun run = ViewerRun.open(TestBooksAccess.make(tmp.newFolder("B4")));
		MainActivity v = run.viewer;
		run.menu(ResourceIds.mor_options_menu_search);
		Intent started = run.started(7);
		SearchTextActivity search = Robolectric.buildActivity(SearchTextActivity.class, started).setup().get();
		// The word is typed into the search field the bar shows, and sent with the keyboard's search key.
		ViewerRun.waitFor("no search field", () -> search.findViewById(ResourceIds.search_src_text) != null
				&& search.findViewById(ResourceIds.search_src_text).isShown());
		EditText field = search.findViewById(ResourceIds.search_src_text);
		field.setText("Line 3");
		field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		ListView hits = (ListView) search.findViewById(ResourceIds.mor_search_text_results_list);
		assertEquals(11, hits.getAdapter().getCount());
		TextRange last = (TextRange) hits.getAdapter().getItem(10);
		hits.performItemClick(null, 10, 10);

		run.deliver(started, search);
		run.settle(() -> v.sheetView.getTextPositionTail() >= last.end);
		assertTrue(v.sheetView.getTextPositionHead() <= last.start);
		// The word is kept for the next search.
		run.menu(ResourceIds.mor_options_menu_search);
		assertEquals("Line 3", run.started(7).getStringExtra("SEARCH_WARD"));
	}

	/**
	 * Job 4 by voice: with a recognizer on the device and the microphone allowed, the spoken
	 * words fill the query and are searched as they come in.
	 */
	@Test
	public void spokenWordsAreSearched() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
		android.content.pm.ResolveInfo recognizer = new android.content.pm.ResolveInfo();
		recognizer.serviceInfo = new android.content.pm.ServiceInfo();
		recognizer.serviceInfo.packageName = "com.example.recognizer";
		recognizer.serviceInfo.name = "com.example.recognizer.Service";
		Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(android.speech.RecognitionService.SERVICE_INTERFACE), recognizer);
		ViewerRun run = ViewerRun.open(TestBooksAccess.make(tmp.newFolder("B4v")));
		run.menu(ResourceIds.mor_options_menu_search);
		SearchTextActivity search = Robolectric.buildActivity(SearchTextActivity.class, run.started(7)).setup().get();
		// The microphone button of the search bar.
		new MenuClickListener(search).onMenuItemClick(search.voiceSearchItem);
		assertTrue(search.speechRecognizer != null);
		Bundle heard = new Bundle();
		heard.putStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(java.util.Arrays.asList("Line 3")));
		Shadows.shadowOf(search.speechRecognizer).triggerOnPartialResults(heard);
		ListView hits = (ListView) search.findViewById(ResourceIds.mor_search_text_results_list);
		assertEquals(11, hits.getAdapter().getCount());
		// A lost network ends the listening; the button starts it again.
		Shadows.shadowOf(search.speechRecognizer).triggerOnError(android.speech.SpeechRecognizer.ERROR_NETWORK);
		assertTrue(search.speechRecognizer == null);
	}

	/** Job 6: reading aloud speaks the page sentence by sentence through the host's TextToSpeech. */
	@Test
	public void readAloudSpeaksTheTextSentenceBySentence() throws Exception {
		ShadowTextToSpeech.addLanguageAvailability(Locale.JAPANESE);
		Map<String, Object> extra = new HashMap<>();
		extra.put("readAloud", true);
		ViewerRun run = ViewerRun.open(TestBooksAccess.make(tmp.newFolder("B6")), extra);
		MainActivity v = run.viewer;
		ShadowTextToSpeech tts = Shadows.shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		run.idle();

		View start = find(v, View.class, v.getString(StringRes.mor_content_description_start_speech));
		start.performClick();
		run.settle(() -> tts.getLastSpokenText() != null);
		assertEquals("First chapter\nRead the notes or visit our site today.\nLine 0 of the first chapter\u3002", tts.getLastSpokenText());
		tts.getUtteranceProgressListener().onDone("MCBookViewer");
		run.settle(() -> tts.getSpokenTextList().size() == 2);
		assertTrue(tts.getLastSpokenText().endsWith("Line 1 of the first chapter\u3002"));
	}

	/** A book whose first page has two audio buttons, with a video link and a video on its own page. */
	private File mediaBook(String name) throws Exception {
		File book = TestBooks.make(tmp.newFolder(name), "1.0.0", "", "", "# Sounds\nChime <AUDIO src=\"chime.mp3.dat\"></AUDIO> and bell "
				+ "<AUDIO src=\"bell.mp3.dat\"></AUDIO>.\nWatch <A href=\"clip.mp4.dat\">the clip</A> in full screen.\n"
				+ "<AUDIO src=\"clip.mp4.dat\"></AUDIO>After the clip.\n");
		TestBooks.write(new File(book, "0001/Audio/audio.tbl"), "header\nheader\nchime.mp3.dat\tchime.mp3\nbell.mp3.dat\tbell.mp3\n");
		TestBooks.write(new File(book, "0001/Video/video.tbl"), "header\nheader\nclip.mp4.dat\tclip.mp4\n");
		for (String f : new String[] { "Audio/chime.mp3.dat", "Audio/bell.mp3.dat", "Video/clip.mp4.dat" }) {
			java.nio.file.Files.write(new File(book, "0001/" + f).toPath(), new byte[] { 1, 2, 3 });
		}
		// Every file the players are given plays for two seconds.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		return book;
	}

	/**
	 * Job 5: the page's audio button plays its clip and shows the audio menu; the menu changes the
	 * speed and, in continuous play, goes on to the next clip of the book.
	 */
	@Test
	public void audioButtonsPlayAndTheAudioMenuControlsSpeedAndContinuousPlay() throws Exception {
		ViewerRun run = ViewerRun.open(mediaBook("B5"));
		MainActivity v = run.viewer;
		run.idle();
		java.util.List<View> buttons = findAll(v, "SheetAudioButton");
		assertEquals(2, buttons.size());
		buttons.get(0).performClick();
		run.idle();
		assertTrue(v.audioMedia.isPlaying());
		assertTrue(v.audioMedia.getPath().endsWith("/0001/Audio/chime.mp3"));
		assertTrue(new File(v.audioMedia.getPath()).exists());
		assertEquals(View.VISIBLE, v.audioMenuView.getVisibility());

		v.audioMenuView.findViewById(ResourceIds.mor_btn_audio_menu_rate_plus).performClick();
		assertEquals(1.1f, v.audioMedia.getPlaybackRate(), 0.001f);
		v.audioMenuView.findViewById(ResourceIds.mor_btn_audio_menu_continuous).performClick();
		assertTrue(v.audioMedia.isLooping());
		// The clip plays to its end and the next one of the book follows.
		for (int ms = 0; ms < 2500 && !v.audioMedia.getPath().endsWith("/0001/Audio/bell.mp3"); ms += 50) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
		assertTrue(v.audioMedia.getPath(), v.audioMedia.getPath().endsWith("/0001/Audio/bell.mp3"));
		assertTrue(v.audioMedia.isPlaying());
		v.audioMenuView.findViewById(ResourceIds.mor_btn_audio_menu_stop).performClick();
		run.idle();
		assertTrue(!v.audioMedia.isPlaying());
	}

	/**
	 * Job 5: a tap on the video of a page plays it inline and its controller switches to full
	 * screen; a video link opens the full-screen player.
	 */
	@Test
	public void videoPlaysInlineAndFullScreen() throws Exception {
		ViewerRun run = ViewerRun.open(mediaBook("B5v"));
		MainActivity v = run.viewer;
		run.idle();
		// The link "the clip" on the first page opens the full-screen player.
		jp.co.dalvozo.mecl.SheetCharInfo c = v.sheetView.getCurrentSheetInfo().getCharInfo(run.page().indexOf("the clip"));
		while (Shadows.shadowOf(v).getNextStartedActivity() != null) {
			// The viewer's own start, seen by every activity of the test's application.
		}
		// Bars still shown from opening go away with a first tap; the next one reaches the link.
		if (v.pageSelectorView.isShown()) {
			tap(run, v.sheetView, c.posX + 2, c.posY + 2);
			assertTrue(!v.pageSelectorView.isShown());
		}
		tap(run, v.sheetView, c.posX + 2, c.posY + 2);
		Intent full = Shadows.shadowOf(v).getNextStartedActivity();
		assertEquals(SimpleVideoActivity.class.getName(), full.getComponent().getClassName());
		assertTrue(full.getData().getPath().endsWith("/clip.mp4"));
		SimpleVideoActivity player = Robolectric.buildActivity(SimpleVideoActivity.class, full).setup().get();
		assertTrue(player.findViewById(ResourceIds.mor_simple_video_view) != null);

		run.turnForward();
		View video = findAll(v, "SheetVideoView").get(0);
		tap(run, video, 10, 10);
		jp.co.dalvozo.mcbook.media.VideoMediaView inline = (jp.co.dalvozo.mcbook.media.VideoMediaView) v.videoMedia;
		assertEquals(View.VISIBLE, inline.getVisibility());
		android.view.SurfaceView surface = (android.view.SurfaceView) find(v, android.view.SurfaceView.class);
		for (android.view.SurfaceHolder.Callback cb : Shadows.shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(surface.getHolder());
		}
		run.idle();
		inline.onVideoSizeChanged(null, 320, 240);
		run.idle();
		assertTrue(inline.isPlaying());
		assertTrue(new File(v.resourceProvider.getPath("clip.mp4")).exists());
		inline.findViewById(ResourceIds.mor_video_controller_fullscreen).performClick();
		run.idle();
		assertTrue(inline.isFullScreen());
	}

	/**
	 * Job 1's chapter buttons on an EPUB book of three chapters opened from the shelf: next, next
	 * and previous go to chapters 2, 3 and 2, and the history button returns to chapter 3.
	 */
	@Test
	public void chapterButtonsAndHistoryMoveBetweenChapters() throws Exception {
		File shelf = ViewerRun.shelf(tmp.getRoot(), "E2", "EPUBX");
		jp.co.dalvozo.epub.TestEpub.threeChapters().write(new File(shelf, "E2.epubx"));
		ViewerRun run = ViewerRun.launch(shelf, "E2", new HashMap<>());
		MainActivity v = run.viewer;
		assertTrue(run.page().startsWith("第一章"));
		String[] wanted = { "第二章", "第三章", "第二章" };
		int[] buttons = { StringRes.mor_content_description_next, StringRes.mor_content_description_next,
				StringRes.mor_content_description_previous };
		for (int i = 0; i < wanted.length; i++) {
			View button = find(v, View.class, v.getString(buttons[i]));
			run.settle(button::isEnabled);
			button.performClick();
			String chapter = wanted[i];
			run.settle(() -> run.page().startsWith(chapter));
		}
		v.findViewById(ResourceIds.mor_btn_history).performClick();
		run.settle(() -> run.page().startsWith("第三章"));
	}

	/** A book with links of each kind: a web site, a number, a mail address and an image's areas. */
	private File linkBook(String name) throws Exception {
		File book = TestBooks.make(tmp.newFolder(name), "1.0.0", "", "", "# Links\nSee <A href=\"http://example.com/\">site</A>, "
				+ "call <A href=\"tel:0123\">us</A> or <A href=\"mailto:me@example.com\">mail</A>.\n"
				+ "<A href=\"svglink:map\"><IMG src=\"map.dat\" /></A>\n");
		TestBooks.write(new File(book, "0001/Image/image.tbl"), "header\nheader\nmap.dat\tmap.png\t96\t40\t20\n");
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 20, java.awt.image.BufferedImage.TYPE_INT_RGB), "png",
				new File(book, "0001/Image/map.dat"));
		// An image in the text is tapped in the sheet's pixels: left of x 160 the site, right of it the number.
		TestBooks.write(new File(book, "0001/Info/link_svg.tbl"), "header\nheader\nmap\tsvg0001.tbl\n");
		TestBooks.write(new File(book, "0001/Info/svg0001.tbl"), "header\nheader\n2\thttp://example.com/map\trect\t0\t0\t160\t9999\n"
				+ "3\ttel:0456\trect\t160\t0\t9999\t9999\n");
		return book;
	}

	/** Taps the view at the point; the question asked is answered yes and the intent it starts returned. */
	private static Intent confirmed(ViewerRun run, View view, float x, float y, int question) {
		MainActivity v = run.viewer;
		// Bars still shown from opening go away with a first tap; the next one reaches the link.
		if (v.pageSelectorView.isShown()) {
			tap(run, view, x, y);
		}
		tap(run, view, x, y);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(v.getString(question), Shadows.shadowOf(ask).getMessage().toString());
		assertTrue(Shadows.shadowOf(v).getNextStartedActivity() == null);
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		return Shadows.shadowOf(v).getNextStartedActivity();
	}

	/**
	 * Links: one to a web site, a number or a mail address, in the text or in an area of an image,
	 * asks first and then hands the address to the browser, the dialer or the mailer.
	 */
	@Test
	public void linksOfEachKindAskFirstAndOpenTheirApps() throws Exception {
		ViewerRun run = ViewerRun.open(linkBook("B10"));
		MainActivity v = run.viewer;
		while (Shadows.shadowOf(v).getNextStartedActivity() != null) {
			// The viewer's own start, seen by every activity of the test's application.
		}
		String[] links = { "site", "us", "mail" };
		int[] questions = { StringRes.mor_alert_connect_to_site, StringRes.mor_alert_dial_the_number, StringRes.mor_alert_create_new_mail };
		String[] actions = { Intent.ACTION_VIEW, Intent.ACTION_DIAL, Intent.ACTION_VIEW };
		String[] addresses = { "http://example.com/", "tel:0123", "mailto:me@example.com" };
		for (int i = 0; i < links.length; i++) {
			jp.co.dalvozo.mecl.SheetCharInfo c = v.sheetView.getCurrentSheetInfo().getCharInfo(run.page().indexOf(links[i]));
			Intent opened = confirmed(run, v.sheetView, c.posX + 2, c.posY + 2, questions[i]);
			assertEquals(actions[i], opened.getAction());
			assertEquals(addresses[i], opened.getDataString());
		}

		run.turnForward();
		Intent dialed = confirmed(run, v.sheetView, v.sheetView.getWidth() * 3 / 4, v.sheetView.getHeight() / 2,
				StringRes.mor_alert_dial_the_number);
		assertEquals(Intent.ACTION_DIAL, dialed.getAction());
		assertEquals("tel:0456", dialed.getDataString());
	}

	/** Job 1 on reopening: the book opens again on the page last read. */
	@Test
	public void reopenedBookShowsThePageLastRead() throws Exception {
		File book = TestBooksAccess.make(tmp.newFolder("B11"));
		ViewerRun run = ViewerRun.open(book);
		run.turnForward();
		run.turnForward();
		int head = run.viewer.sheetView.getTextPositionHead();
		run.controller.pause().stop().destroy();

		ViewerRun again = ViewerRun.open(book);
		again.settle(() -> again.viewer.sheetView.getTextPositionHead() == head);
	}

	/** A book whose text is protected is refused: the viewer shows its invalid-content alert and closes. */
	@Test
	public void bookWithProtectedTextIsRefused() throws Exception {
		File book = TestBooksAccess.make(tmp.newFolder("B12"));
		java.nio.file.Files.write(new File(book, "0001/Text/aText.dat").toPath(), "MCRY\0\1\2\3".getBytes("ISO-8859-1"));
		ViewerRun run = ViewerRun.start(ViewerRun.pack(book), "B12", new HashMap<>());
		run.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(run.viewer.getString(StringRes.mor_alert_invalid_content), Shadows.shadowOf(alert).getMessage().toString());
		assertTrue(run.viewer.sheetView == null || !run.viewer.sheetView.isShown());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		run.settle(run.viewer::isFinishing);
		assertEquals(327938, Shadows.shadowOf(run.viewer).getResultCode());
	}

	/** A finger down and up at the point, and the time a tap takes to be told from a double tap. */
	static void tap(ViewerRun run, View view, float x, float y) {
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		run.idle();
	}

	/**
	 * Job 7: the display panel changes the font size, direction, night mode and volume keys; the
	 * book keeps its layout and every book the common settings when it is opened again.
	 */
	@Test
	public void displaySettingsAreAppliedAndKeptPerBookAndInCommon() throws Exception {
		File book = TestBooksAccess.make(tmp.newFolder("B7"));
		ViewerRun run = ViewerRun.open(book);
		MainActivity v = run.viewer;
		int size = v.sheetView.getParams().getCharacterSize();
		run.menu(ResourceIds.mor_options_menu_display_preference);
		assertEquals(View.VISIBLE, v.bottomSettingView.getVisibility());

		panel(run, ResourceIds.mor_menu_display_font).findViewById(ResourceIds.mor_btn_font_size_plus).performClick();
		run.idle();
		((RadioGroup) panel(run, ResourceIds.mor_menu_display_screen).findViewById(ResourceIds.mor_rg_layout_type))
				.check(ResourceIds.mor_rb_text_vertical);
		run.idle();
		panel(run, ResourceIds.mor_menu_display_color).findViewById(ResourceIds.mor_setting_display_color_night_mode).performClick();
		run.idle();
		panel(run, ResourceIds.mor_menu_display_page_turning)
				.findViewById(ResourceIds.mor_setting_display_page_turning_screen_volume_key_control).performClick();
		run.idle();
		assertTrue(v.sheetView.getParams().getCharacterSize() > size);
		assertEquals(1, v.sheetView.getParams().getDirection());
		assertTrue(v.appSession.getGlobalPrefs().isNightMode(v));
		// Volume keys now turn pages.
		int head = v.sheetView.getTextPositionHead();
		v.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		run.settle(() -> v.sheetView.getTextPositionHead() > head);

		run.controller.pause().stop().destroy();
		MainActivity again = ViewerRun.open(book).viewer;
		assertEquals(v.sheetView.getParams().getCharacterSize(), again.sheetView.getParams().getCharacterSize());
		assertEquals(1, again.sheetView.getParams().getDirection());
		assertTrue(again.appSession.getGlobalPrefs().isVolumeKeyControlEnabled());
	}

	/** Job 7's rotation: the app's setting broadcast turns auto rotation off and on in the viewer. */
	@Test
	public void rotationFollowsTheAppsSettingBroadcast() throws Exception {
		ViewerRun run = ViewerRun.open(TestBooksAccess.make(tmp.newFolder("B7r")));
		MainActivity v = run.viewer;
		Intent changed = new Intent("jp.co.dalvozo.mcbook.intent.action.ACTION_SETTING_CHANGED").setPackage(v.getPackageName());
		v.sendBroadcast(changed.putExtra("jp.co.dalvozo.mcbook.intent.extra.AUTO_ROTATION", false));
		run.idle();
		assertTrue(!v.appSession.getGlobalPrefs().isAutoRotation());
		assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, v.getRequestedOrientation());
		v.sendBroadcast(changed.putExtra("jp.co.dalvozo.mcbook.intent.extra.AUTO_ROTATION", true));
		run.idle();
		assertTrue(v.appSession.getGlobalPrefs().isAutoRotation());
		assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, v.getRequestedOrientation());
	}

	/** Opens a sub-panel from the display menu, going back to the menu first as the back key does. */
	static View panel(ViewerRun run, int menuEntry) {
		run.viewer.bottomSettingView.hideIfPanelShown();
		run.idle();
		run.viewer.bottomSettingView.findViewById(menuEntry).performClick();
		run.idle();
		return run.viewer.bottomSettingView;
	}

	/** The views of the window whose class has the given simple name, in breadth-first order. */
	static java.util.List<View> findAll(Activity activity, String className) {
		java.util.List<View> found = new ArrayList<>();
		java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>();
		views.add(activity.getWindow().getDecorView());
		while (!views.isEmpty()) {
			View view = views.poll();
			if (view.getClass().getSimpleName().equals(className)) {
				found.add(view);
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					views.add(((ViewGroup) view).getChildAt(i));
				}
			}
		}
		return found;
	}

	/** The first view of the given type in the viewer's window. */
	static View find(Activity activity, Class<?> type) {
		return find(activity, type, null);
	}

	/** The first view of the given type, and with the given description when one is given. */
	static View find(Activity activity, Class<?> type, String description) {
		java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>();
		views.add(activity.getWindow().getDecorView());
		while (!views.isEmpty()) {
			View view = views.poll();
			if (type.isInstance(view) && (description == null || description.equals(view.getContentDescription()))) {
				return view;
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					views.add(((ViewGroup) view).getChildAt(i));
				}
			}
		}
		return null;
	}
}
