/*
 * Drives the search screen on the session's four-page book, where "fox" lies on pages 2 and 4 and
 * "again" only on page 4. One test types a query, checks the hit rows and a chapter title among
 * them, taps a hit and checks the reader comes back on that page. The other registers a speech
 * recognition service, grants the microphone, taps the voice button and feeds words through the
 * Robolectric speech recognizer shadow. Both wait with ViewerSession.until, and the engine is
 * dropped after each test.
 */
package jp.co.seldevex.dnpiv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.widget.ListView;
import androidx.appcompat.widget.SearchView;
import app.reader.ids.ResourceIds;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;

/** The viewer's full-text search screen on a made book, typed and spoken. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void closeEngine() throws Exception {
        ViewerSession.close();
    }

    /**
     * The list view the search screen fills with its hit rows.
     */
    private static ListView results(SearchActivity search) {
        return search.findViewById(ResourceIds.v_dnpiv_search_list_view);
    }

    @Test
    public void searchListsTheHitsAndJumps() throws Exception {
        ViewerSession session = new ViewerSession(tmp.newFolder("book"));
        session.open();
        session.menu(ResourceIds.v_dnpiv_toolbar_menu_01_search);
        SearchActivity search = ViewerSession.next(session.viewer, SearchActivity.class);
        // Typed in capitals: the search looks for the lower-case word the pages hold.
        ((SearchView) search.findViewById(ResourceIds.v_dnpiv_action_menu_search_search_view)).setQuery("Fox", true);
        // "Fox" in capitals still matches the lower-case word on pages 2 and 4.
        ViewerSession.until("the hits", () -> List.of("Page 2", "Page 4").equals(PageListsTest.pages(results(search))));
        // "The middle" is the chapter toc.txt starts on page 3, the chapter page 4 lies in.
        assertTrue(ViewerSession.texts(results(search)).contains("The middle"));

        // Position 1 is the second row, the hit on page 4.
        results(search).performItemClick(results(search).getChildAt(1), 1, 1);
        assertTrue(search.isFinishing());
        // Delivers the intent the search screen started to the reader as a new intent, then waits
        // until the offset it carries is shown.
        session.backToViewer(search);
        // Offsets are eight-digit page numbers, so this is page 4.
        assertEquals("00000004", session.offset());
    }

    @Test
    public void aSpokenWordIsSearched() throws Exception {
        ViewerSession session = new ViewerSession(tmp.newFolder("book"));
        session.open();
        session.menu(ResourceIds.v_dnpiv_toolbar_menu_01_search);
        SearchActivity search = ViewerSession.next(session.viewer, SearchActivity.class);
        // The device has a recognition service and the microphone was granted.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(
                new ComponentName("com.example.voice", "com.example.voice.Recognizer"));
        // The intent filter for RecognitionService.SERVICE_INTERFACE is what makes the package
        // manager list the added service as a recognizer.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForService(
                new ComponentName("com.example.voice", "com.example.voice.Recognizer"),
                new android.content.IntentFilter(RecognitionService.SERVICE_INTERFACE));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        ViewerSession.menu(search, ResourceIds.v_dnpiv_toolbar_search, ResourceIds.v_dnpiv_action_menu_search_voice_search_button);
        // Non-null only if the voice button made a recognizer.
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertNotNull(recognizer);
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("again")));
        // The word arrives only as a partial result; once end of speech follows, the screen must
        // search for it.
        shadowOf(recognizer).triggerOnPartialResults(heard);
        shadowOf(recognizer).triggerOnEndOfSpeech();
        ViewerSession.until("the spoken word's hits", () -> List.of("Page 4").equals(PageListsTest.pages(results(search))));
        // The screen must drop its recognizer once speech has ended.
        assertNull(search.speechRecognizer);
    }
}
