package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Media on a page of a book (sound, movie, animated GIF) and the backlight object. */
@RunWith(RobolectricTestRunner.class)
public class PageMediaTest extends ViewerTestBase {

    /** A book whose first object is the one given, with a file of that name beside it. */
    private File bookWith(String object, String file, byte[] data) throws Exception {
        File dir = book("", object + "\n");
        try (FileOutputStream out = new FileOutputStream(new File(dir, file))) {
            out.write(data);
        }
        return dir;
    }

    /** Taps the object line, which is the second line of the page. */
    private void tapObject() {
        int y = 0;
        while (!viewer.xmdfView.jniPointerPress(100, y)) {
            y++;
        }
        viewer.xmdfView.jniPointerRelease(-1, -1);
        press(100, y + 5);
    }

    @Test
    public void aSoundObjectPlaysTheBooksSound() throws Exception {
        // the device plays any sound for a minute
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        byte[] sound = "a short chime".getBytes(StandardCharsets.UTF_8);
        open(bookWith("@sound chime.ogg ring the chime", "chime.ogg", sound));
        tapObject();
        settle();
        MediaManager.MediaInfo played = (MediaManager.MediaInfo) viewer.xmdfView.mediaController.soundMap.get("chime.ogg");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(played.mediaPlayer).getState());
        assertArrayEquals(sound, Files.readAllBytes(FileManager.getFile(viewer, played.tempFileName).toPath()));
    }

    @Test
    public void aMovieObjectPlaysTheBooksMovieAndGoesBackToThePage() throws Exception {
        byte[] movie = "some frames".getBytes(StandardCharsets.UTF_8);
        open(bookWith("@movie clip.mp4 watch the clip", "clip.mp4", movie));
        tapObject();
        settle();
        VideoView video = (VideoView) viewer.getCurrentView();
        assertEquals("TMP_MOV_DATA:clip.mp4", video.getTag());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        File file = new File(shadowOf(video).getVideoPath());
        assertArrayEquals(movie, Files.readAllBytes(file.toPath()));
        viewer.onCompletion((MediaPlayer) null);
        assertEquals(viewer.xmdfView, viewer.getCurrentView());
        assertTrue(viewer.isDisplayContentView);
        assertFalse(file.exists());
    }

    /** The pictures drawn on the page so far, a line each: the host's graphics keep no pixels. */
    private String page() {
        return shadowOf(viewer.xmdfView.getPageBitmap(0)).getDescription();
    }

    /** A red picture of 8 x 8, then a blue square of 4 x 4 inside it, 100 ms each. */
    private byte[] animGif() throws Exception {
        try (InputStream in = getClass().getResourceAsStream("/xmdf/anim.gif")) {
            return in.readAllBytes();
        }
    }

    @Test
    public void anAnimatedGifShowsItsFramesInTurn() throws Exception {
        open(bookWith("@gif anim.gif a flag", "anim.gif", animGif()));
        // the red picture; the blue square laid over it; the red picture alone again; and so on
        waitFor(() -> page().contains("Bitmap (8 x 8)\nBitmap (4 x 4)\nBitmap (8 x 8)\nBitmap (8 x 8)\nBitmap (4 x 4)"));
    }

    @Test
    public void aRedrawInBetweenLeavesAnAnimatedGifsFrameOnForItsTime() throws Exception {
        Activity screenOfTheGif = Robolectric.buildActivity(Activity.class).setup().get();
        GifView view = new GifView(screenOfTheGif);
        screenOfTheGif.setContentView(view);
        view.setImage(animGif(), null);
        waitFor(() -> !view.decoding);
        List<Bitmap> shown = new ArrayList<>();
        Canvas screen = new Canvas() {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                shown.add(bitmap);
            }
        };
        view.draw(screen);
        view.draw(screen);                       // drawn again at once, as a layout change does
        idle(100);                               // the first frame's time
        view.draw(screen);
        List<GifFrame> frames = view.decoder.frames;
        assertEquals(Arrays.asList(frames.get(0).image, frames.get(0).image, frames.get(1).image), shown);
    }

    @Test
    public void aBacklightObjectBlinksTheScreen() throws Exception {
        open(bookWith("@backlight 300 2 blink", "none", new byte[0]));
        assertEquals(1.0f, viewer.getBrightness(), 0.001f);
        tapObject();
        idle(350);
        assertEquals(0.5f, viewer.getBrightness(), 0.001f);
        settle();
        assertEquals(1.0f, viewer.getBrightness(), 0.001f);
    }
}
