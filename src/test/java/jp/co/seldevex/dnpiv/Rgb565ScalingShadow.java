package jp.co.seldevex.dnpiv;

import android.graphics.Bitmap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowLegacyBitmap;
import org.robolectric.shadows.ShadowNativeBitmap;

/**
 * Robolectric's legacy graphics scales an RGB_565 bitmap into a 16-bit raster, which its own
 * drawBitmap and pixel calls cannot read (they take 32-bit ones): drawing such a bitmap throws,
 * where Android draws it. This scales it in the 32-bit raster the rest of the legacy bitmap uses,
 * keeping its config. Every test and the start get it through robolectric.properties.
 */
@Implements(value = Bitmap.class, shadowPicker = Rgb565ScalingShadow.Picker.class)
public class Rgb565ScalingShadow extends ShadowLegacyBitmap {
    /** Picked in place of the legacy bitmap, as Robolectric picks its own by the graphics mode. */
    public static final class Picker extends GraphicsShadowPicker<Object> {
        public Picker() {
            super(Rgb565ScalingShadow.class, ShadowNativeBitmap.class);
        }
    }

    @Implementation
    protected static Bitmap createScaledBitmap(Bitmap src, int dstWidth, int dstHeight, boolean filter) {
        if (src.getConfig() != Bitmap.Config.RGB_565
                || dstWidth == src.getWidth() && dstHeight == src.getHeight() && !filter) {
            return ShadowLegacyBitmap.createScaledBitmap(src, dstWidth, dstHeight, filter);
        }
        Bitmap scaled = ShadowLegacyBitmap.createScaledBitmap(src.copy(Bitmap.Config.ARGB_8888, false), dstWidth,
                dstHeight, filter);
        scaled.setConfig(Bitmap.Config.RGB_565);
        return scaled;
    }
}
