package jp.co.seldevex.dnpiv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import app.book.font.BookIndexParser;
import app.reader.ids.ResourceIds;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import jp.co.seldevex.typesetting.bridgedifference.TestBook;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * A reader session on a made book, started with the launcher's extras behind the engine's mutual
 * authentication (a test proxy answers it), and the screens it starts, built as Android would.
 */
final class ViewerSession {

    final File book;
    final Intent launch = new Intent();
    ActivityController<PageViewActivity> controller;
    PageViewActivity viewer;

    /** Four pages, chapters on pages 1 and 3, text on page 2 and 4, an index for the annotation store. */
    ViewerSession(File dir) throws Exception {
        book = TestBook.make(dir, new int[] {200, 300}, new int[] {200, 300}, new int[] {200, 300},
                new int[] {200, 300});
        TestBook.write(book, "toc.txt", "1\tOpening\n3\tThe middle\n");
        TestBook.write(book, "002.txt", "a quick brown fox");
        TestBook.write(book, "004.txt", "the fox again");
        assertEquals(0, new BookIndexParser(book.getPath()).verifyIndex("<book><common><bookId>b1</bookId>"
                + "<bookTitle>Made</bookTitle></common><contents><userId>u1</userId><format>DIVF2</format>"
                + "<freesheet>false</freesheet></contents></book>"));
        launch.putExtra("contentPath", book.getPath());
        launch.putExtra("contentTitle", "Made");
        launch.putExtra("contentAuthor", "A. Writer");
        launch.putExtra("contentPublisher", "P. House");
        launch.putExtra("viewerFormat", "DIVF2");
        launch.putExtra("bookId", "b1");
        launch.putExtra("userId", "u1");
        launch.putExtra("sampleFlag", Integer.valueOf(0));
        launch.putExtra("previewMode", "no");
        launch.putExtra("saveMemory", Integer.valueOf(1));
        launch.putExtra("noSync", Boolean.TRUE);
    }

    PageViewActivity open() throws Exception {
        PageViewActivityTest.passAuthentication();
        controller = Robolectric.buildActivity(PageViewActivity.class, launch);
        viewer = controller.setup().get();
        settle();
        return viewer;
    }

    static void close() throws Exception {
        PageViewActivityTest.setEngine(null);
    }

    /** Lets handlers, worker threads and frames run. */
    static void settle() throws Exception {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(40);
        }
    }

    /** The page shown (one side of the spread item in portrait). */
    String offset() {
        return viewer.viewPager.getCurrentPageItem().getDisplayOffset(viewer, viewer.isPageForward);
    }

    /** Brings the reader to a page the way the list screens do: its intent with an offset. */
    void goTo(String offset) throws Exception {
        controller.pause().newIntent(new Intent(launch).putExtra("offset", offset)).resume();
        settle();
        assertEquals(offset, offset());
    }

    /** Taps a toolbar item of a screen. */
    static void menu(Activity activity, int toolbarId, int itemId) throws Exception {
        Toolbar toolbar = activity.findViewById(toolbarId);
        assertNotNull(toolbar.getMenu().findItem(itemId));
        toolbar.getMenu().performIdentifierAction(itemId, 0);
        settle();
    }

    void menu(int itemId) throws Exception {
        menu(viewer, ResourceIds.v_dnpiv_toolbar, itemId);
    }

    /** Starts the screen the given one asked for, as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return screen;
    }

    /** A screen started for a result finished: its result reaches the one that started it. */
    static void returned(Activity parent, Activity child) throws Exception {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        settle();
    }

    /** A screen the reader started for a result finished: the reader resumes with that result. */
    void returned(Activity child) throws Exception {
        controller.pause();
        returned(viewer, child);
        controller.resume();
        settle();
    }

    /** A screen went back to the reader (CLEAR_TOP onto the single-top reader below it). */
    void backToViewer(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(PageViewActivity.class.getName(), intent.getComponent().getClassName());
        controller.pause().newIntent(intent).resume();
        settle();
    }

    /** The texts a screen shows, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out;
    }

    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
