/*
 * Tests build three solid-colour PNGs and load them into a SeparationImageView inside a plain
 * activity. They then check the "n/total" index label as the arrow buttons are clicked, first with
 * direction 0 and then with direction 1. Last, they check that the close button reaches the finish
 * listener.
 */
package jp.co.dalvozo.mcbook.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.reader.ids.ResourceIds;

/** The separation image pager: arrows page through the images, left and right follow the reading direction, close ends it. */
@RunWith(RobolectricTestRunner.class)
public class SeparationImageViewTest {

	/**
	 * Each image is a 60x40 bitmap filled with one colour and encoded as PNG at quality 100, so
	 * the three images differ only in colour.
	 */
	private static byte[] png(int color) {
		Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private static String index(SeparationImageView view) {
		return ((TextView) view.findViewById(ResourceIds.mor_image_index)).getText().toString();
	}

	@Test
	public void pagesThroughTheImagesAndCloses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SeparationImageView view = new SeparationImageView(activity);
		activity.setContentView(view, new ViewGroup.LayoutParams(480, 400));
		// A one-element array lets the lambda record the call.
		boolean[] finished = { false };
		view.setOnFinishListener(() -> finished[0] = true);
		view.setViewMode(0);
		view.setDirection(0);
		view.setImageSource(new SheetImage[] {
				new SheetImage(png(0xFFFF0000), "one", "first"),
				new SheetImage(png(0xFF00FF00), "two", "second"),
				new SheetImage(png(0xFF0000FF), "three", "third") });
		// Runs posted work so the index label holds "1/3" before the first check.
		ShadowLooper.idleMainLooper();
		assertEquals("1/3", index(view));

		// With direction 0 the right arrow moves forward, from 1 to 2 to 3. The left arrow then
		// goes back to 2.
		view.findViewById(ResourceIds.mor_btn_transition_right).performClick();
		view.findViewById(ResourceIds.mor_btn_transition_right).performClick();
		assertEquals("3/3", index(view));
		view.findViewById(ResourceIds.mor_btn_transition_left).performClick();
		assertEquals("2/3", index(view));

		// Books read right to left swap the arrows.
		view.setDirection(1);
		// With direction 1 the left arrow now moves forward, from 2 to 3.
		view.findViewById(ResourceIds.mor_btn_transition_left).performClick();
		assertEquals("3/3", index(view));

		view.findViewById(ResourceIds.mor_zoom_close).performClick();
		// Gives the close a second of looper time to reach the finish listener.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(finished[0]);
	}
}
