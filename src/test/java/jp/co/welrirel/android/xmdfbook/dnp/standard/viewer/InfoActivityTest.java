/*
 * Robolectric tests that open the info screen from the viewer's menu and tap rows of its lists to
 * start the book-info, help and search-setting screens. The row helper clicks the adapter's own
 * row view, checks that the started intent names the expected class, and builds that screen.
 * Search choices are tested by their effect: the viewer's web search and dictionary actions start
 * intents whose data URLs are checked. The settings screen is then opened again to show that the
 * choices were kept.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.reader.ids.ResourceIds;
import jp.co.welrirel.android.xmdfbook.dnp.standard.config.SettingBookInfoActivity;
import jp.co.welrirel.android.xmdfbook.dnp.standard.config.SettingHelpActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4 and 5: the info screen with book info, help and the choice of web search and dictionary. */
@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest extends ViewerTestBase {

    private InfoActivity info() {
        // The menu is shown before its info button is clicked; the viewer's next started intent
        // builds the info screen.
        viewer.displayMenu(true);
        viewer.findViewById(ResourceIds.s_OptionMenuInfoButton).performClick();
        Intent intent = shadowOf(viewer).getNextStartedActivity();
        return Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
    }

    /** Taps a row of one of the info screen's lists and opens the screen it starts. */
    private <T extends Activity> T row(InfoActivity info, int listId, int row, Class<T> type) {
        ListView list = (ListView) info.findViewById(listId);
        // The row view's own click is used rather than a list item click, since the row's listener
        // starts the next screen.
        list.getAdapter().getView(row, null, list).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static String rowText(ListView list, int row) {
        // Row 0 uses the caption layout and every other row the content layout, so the text id
        // differs.
        int id = row == 0 ? ResourceIds.s_list_layout_caption_text : ResourceIds.s_list_layout_content_text;
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void bookInfoAndHelpOpenFromTheInfoScreen() throws Exception {
        open(book(""));
        InfoActivity info = info();
        SettingBookInfoActivity book = row(info, ResourceIds.s_InfoInfoList, 0, SettingBookInfoActivity.class);
        ListView rows = (ListView) book.findViewById(ResourceIds.s_SettingBookInfoList);
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("Shelf Title", rowText(rows, 0));
        // The author and publisher rows prefix the book's values with a label.
        assertEquals("著者名：Shelf Author", rowText(rows, 1));
        assertEquals("出版社：Shelf House", rowText(rows, 2));

        SettingHelpActivity help = row(info, ResourceIds.s_InfoInfoList, 1, SettingHelpActivity.class);
        String page = shadowOf((WebView) help.findViewById(ResourceIds.s_SettingHelp)).getLastLoadedUrl();
        assertEquals("file:///android_asset/Text_Viewer\\index.html", page);
        try (InputStream asset = help.getAssets().open("Text_Viewer/index.html")) {
            // The help asset opens and its first byte is positive, so the file is there and not
            // empty.
            assertTrue(asset.read() > 0);
        }
        help.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(help.isFinishing());
        // A cancelled result from help leaves the info screen open.
        shadowOf(info).receiveResult(new Intent(info, SettingHelpActivity.class), Activity.RESULT_CANCELED, null);
        assertFalse(info.isFinishing());
    }

    @Test
    public void theChosenSearchEngineAndDictionaryAreUsedForASelection() throws Exception {
        open(book(""));
        InfoActivity info = info();
        SettingSearchActivity search = row(info, ResourceIds.s_InfoSettingList, 0, SettingSearchActivity.class);
        // By default the first web search choice and the dictionary choice are both checked.
        assertTrue(((CheckedTextView) search.findViewById(ResourceIds.s_SettingSearchGoogleText)).isChecked());
        assertTrue(((CheckedTextView) search.findViewById(ResourceIds.s_SettingSearchYahooDicText)).isChecked());
        search.findViewById(ResourceIds.s_SettingSearchYahooText).performClick();
        search.findViewById(ResourceIds.s_SettingSearchWikiText).performClick();
        // Checking Yahoo unchecks Google, so only one search engine is chosen at a time.
        assertFalse(((CheckedTextView) search.findViewById(ResourceIds.s_SettingSearchGoogleText)).isChecked());

        int y = viewer.currentDisplayHeight / 2;
        String words = select(y);
        viewer.onWebSearchButtonClick();
        String searched = shadowOf(viewer).getNextStartedActivity().getDataString();
        assertTrue(searched, searched.startsWith("https://search.yahoo.co.jp/search?p="));
        // The text is selected again before the dictionary action.
        select(y);
        viewer.onWebDictionaryButtonClick();
        String looked = shadowOf(viewer).getNextStartedActivity().getDataString();
        // The dictionary URL carries the first word of the selection, up to its first space.
        assertTrue(looked, looked.startsWith("https://ja.wikipedia.org/wiki/" + words.split(" ")[0]));

        search = row(info, ResourceIds.s_InfoSettingList, 0, SettingSearchActivity.class);
        // The settings screen opened again shows both choices as kept.
        assertTrue(((CheckedTextView) search.findViewById(ResourceIds.s_SettingSearchYahooText)).isChecked());
        assertTrue(((CheckedTextView) search.findViewById(ResourceIds.s_SettingSearchWikiText)).isChecked());
    }
}
