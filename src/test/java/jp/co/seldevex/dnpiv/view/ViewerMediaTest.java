package jp.co.seldevex.dnpiv.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import app.media.PopupLoader;
import app.media.VideoLauncher;
import app.reader.ids.ResourceIds;
import java.io.File;
import java.nio.file.Files;
import jp.co.seldevex.dnpiv.activity.SimpleVideoActivity;
import jp.co.seldevex.typesetting.bridgedifference.TestBook;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Page media (job 5): sound links with continuous play, movies and popups, from a book's links. */
@RunWith(RobolectricTestRunner.class)
public class ViewerMediaTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Activity activity;
    private File book;

    @Before
    public void openBook() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        book = TestBook.make(tmp.newFolder("book"), new int[] {20, 30}, new int[] {20, 30});
        TestBook.write(book, "001.xml", "<sounds><id>s1</id><path>one.mp3</path></sounds>"
                + "<movieView><id>m1</id><path>clip.mp4</path></movieView>"
                + "<popUpView><id>p1</id><path>note.html</path></popUpView>");
        TestBook.write(book, "002.xml", "<sounds><id>s2</id><path>two.mp3</path></sounds>");
        TestBook.write(book, "one.mp3", "sound one");
        TestBook.write(book, "two.mp3", "sound two");
        TestBook.write(book, "clip.mp4", "movie");
        TestBook.write(book, "note.html", "<p>note</p>");
        assertEquals(0, TestBook.open(book));
    }

    @Test
    public void soundLinkLoadsItsTrackAndContinuesOnTheNextPage() throws Exception {
        SoundPlayerView player = new SoundPlayerView(activity, null);
        player.setupLayout(false);
        player.initPlayer(activity);
        String[] next = new String[2];
        player.setListener((offset, soundId) -> {
            next[0] = offset;
            next[1] = soundId;
        });
        assertEquals(0, player.playAndGetResult("00000001", "s1"));
        assertArrayEquals(Files.readAllBytes(new File(book, "one.mp3").toPath()),
                Files.readAllBytes(new File(activity.getFilesDir(), "one.mp3").toPath()));

        // Continuous play off: the end of the track stops there.
        player.player.onCompletion(null);
        assertNull(next[0]);

        ((android.widget.ToggleButton) player.findViewById(ResourceIds.v_dnpiv_sound_continuous_icon)).setChecked(true);
        player.player.onCompletion(null);
        assertEquals("00000002", next[0]);
        assertEquals("s2", next[1]);
    }

    @Test
    public void movieLinkStartsTheVideoScreenOnTheCopiedFile() {
        VideoLauncher movies = new VideoLauncher(activity);
        assertEquals(0, movies.openContent("00000001", "m1"));
        assertEquals(0, movies.launchVideo());
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(SimpleVideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("clip.mp4", started.getData().getLastPathSegment());
        // Page 2 has no movie m1.
        assertNotEquals(0, movies.openContent("00000002", "m1"));
    }

    @Test
    public void popupLinkShowsItsPage() {
        PopupView view = new PopupView(activity, null);
        PopupLoader popups = new PopupLoader(activity);
        popups.attach(view);
        assertEquals(0, popups.load("00000001", "p1"));
        popups.show();
        WebView web = (WebView) view.getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("note.html", url.substring(url.lastIndexOf('/') + 1));
        assertEquals(android.view.View.VISIBLE, view.getVisibility());
    }
}
