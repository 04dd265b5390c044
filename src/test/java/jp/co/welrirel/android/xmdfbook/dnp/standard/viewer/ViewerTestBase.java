package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.animation.Animation;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.book.font.BookIndexParser;
import app.viewer.launch.XmdfViewerLauncher;
import jp.co.welrirel.android.xmdfbook.dnp.standard.config.DataManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * Books made for the XMDF viewer's tests (read by the XmdfViewer stand-in engine), and the viewer
 * opened on them with the launcher's intent, as the shelf opens it.
 */
public abstract class ViewerTestBase {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    ActivityController<ViewerActivity> controller;
    ViewerActivity viewer;

    @After
    public void close() {
        if (controller != null && !viewer.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // unsaved display settings live as long as the process, which the tests share
        DataManager.saveTmpFontSizeData(-1);
        DataManager.saveTmpGyoukanSizeData(-1);
        DataManager.saveTmpJikanSizeData(-1);
        DataManager.saveTmpColorData(null, false);
    }

    /** A horizontal book of two chapters; chapter 1 is long enough for several pages. */
    File book(String header) throws Exception {
        return book(header, "@link https://example.org/page open the page\n"
                + "@link mailto:reader@example.org write to us\n");
    }

    File book(String header, String objects) throws Exception {
        StringBuilder s = new StringBuilder("XMDF-TEXT 1\ntitle: Test Book\npublisher: Test House\n");
        s.append(header).append("\n# Chapter One\n").append(objects);
        for (int i = 0; i < 60; i++) {
            s.append("Line ").append(i).append(" of the first chapter with some words.\n");
        }
        s.append("The needle is here.\n# Chapter Two\nThe second chapter.\n");
        File dir = tmp.newFolder();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "book.zbf"))) {
            out.write(s.toString().getBytes(StandardCharsets.UTF_8));
        }
        index(dir);
        return dir;
    }

    /** The shelf's index of a downloaded book, written as the app writes it. */
    static void index(File dir) {
        new BookIndexParser(dir.getPath()).verifyIndex("<book><common><bookId>" + dir.getName()
                + "</bookId><bookTitle>Test Book</bookTitle></common><contents><userId>u1</userId>"
                + "<format>XMDF</format><freesheet>false</freesheet></contents></book>");
    }

    void open(File dir) {
        open(dir, false);
    }

    /** Launches as the shelf does, then lets the surface appear as a device would. */
    void open(File dir, boolean resume) {
        Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> extras = new HashMap<>();
        extras.put("contentTitle", "Shelf Title");
        extras.put("contentAuthor", "Shelf Author");
        extras.put("contentPublisher", "Shelf House");
        extras.put("Continue", resume);
        new XmdfViewerLauncher().launch(shelf, 4, dir.getAbsolutePath(), extras);
        Intent intent = shadowOf(shelf).getNextStartedActivity();
        // horizontal writing
        shelf.getSharedPreferences("XMDF_PREFERENCE_SETTING", 0).edit()
                .putBoolean("DIRECTION", false).commit();
        controller = Robolectric.buildActivity(ViewerActivity.class, intent).setup();
        viewer = controller.get();
        XmdfView view = viewer.xmdfView;
        view.surfaceChanged(view.getHolder(), 0, viewer.currentDisplayWidth, viewer.currentDisplayHeight);
        settle();
    }

    static void settle() {
        for (int i = 0; i < 5; i++) {
            idle(700);
        }
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the screen run until the condition holds; work on other threads gets a minute. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + 60_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            idle(50);
            Thread.sleep(5);
        }
    }

    /** Runs a page turn and gives the page effect it starts (null for none), once that has ended. */
    Animation effectOf(Runnable turn) {
        turn.run();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        Animation effect = null;
        for (int i = 0; i < 200 && effect == null; i++) {
            looper.runOneTask();
            effect = viewer.mPageEffectImage.getAnimation() != null
                    ? viewer.mPageEffectImage.getAnimation() : viewer.mPageEffectImageSlide.getAnimation();
        }
        settle();
        return effect;
    }

    /** Turns to the next page and lets the page effect end. */
    void turn() {
        viewer.xmdfView.movePage(true, true);
        settle();
    }

    /** Selects the words between x 60 and 200 on the line at y, as a long press and drag does. */
    String select(int y) {
        XmdfView view = viewer.xmdfView;
        view.m_charselect.startCharSelect();
        view.jniMarkPointerPress(60, y);
        view.jniMarkPointerMove(200, y);
        view.m_PointerInfo = view.jniMarkPointerRelease(200, y);
        return view.m_PointerInfo.getSelect_string();
    }

    void tap(float x, float y) {
        press(x, y);
        settle();
    }

    /** A tap that leaves the screen to the caller. */
    void press(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private long down;

    /** One touch event, at the screen's present time. */
    void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        down = action == MotionEvent.ACTION_DOWN ? t : down;
        viewer.xmdfView.dispatchTouchEvent(MotionEvent.obtain(down, t, action, x, y, 0));
    }
}
