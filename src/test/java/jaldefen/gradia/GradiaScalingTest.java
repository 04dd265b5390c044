package jaldefen.gradia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import jp.co.telteno.android.bsreader.common.BSLib;
import jp.co.telteno.android.bsreader.graphics.Graphics;
import jp.co.telteno.android.bsreader.graphics.Image;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The comic viewer scales page images through Gradia, and through Bitmap/Matrix without it. */
@RunWith(RobolectricTestRunner.class)
public class GradiaScalingTest {
    /** What the Java path hands to the screen. */
    private Bitmap drawn;

    private Image scaleTwice(Image src) {
        Image dest = Image.createImage(4, 4);
        Graphics g = new Graphics(dest.getBitmap()) {
            @Override
            public void drawRegion(Bitmap bitmap, float x, float y) {
                drawn = bitmap;
            }
        };
        BSLib.copyScaledOffscr(g, dest, src, new int[] {0, 0, 4, 4}, null, 200, 200, false, false);
        return dest;
    }

    @Test
    public void pageImageIsScaledWithAndWithoutGradia() {
        Image src = Image.createImage(2, 2);
        src.getBitmap().eraseColor(Color.BLUE);
        src.getBitmap().setPixel(1, 1, Color.RED);

        BSLib.initGradia(true);
        assertTrue(BSLib.isGradia());
        Bitmap scaled = scaleTwice(src).getBitmap();
        assertEquals(Color.BLUE, scaled.getPixel(0, 0));
        assertEquals(Color.RED, scaled.getPixel(3, 3));

        BSLib.destroyGradia();
        assertFalse(BSLib.isGradia());
        scaleTwice(src);
        // The 200% matrix doubles the 2x2 source (the host keeps no pixels for matrix copies).
        assertEquals(4, drawn.getWidth());
        assertEquals(4, drawn.getHeight());
    }
}
