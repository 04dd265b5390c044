package jp.co.seldevex.typesetting.bridgedifference;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import javax.imageio.ImageIO;

/** Makes a page-image book folder (the layout stubs/native/dfepub.c reads) and opens it. */
public final class TestBook {

    private TestBook() {
    }

    /** Pages 001.png... of the given sizes ({w, h} each), one colour a page. */
    public static File make(File dir, int[]... sizes) throws IOException {
        dir.mkdirs();
        for (int i = 0; i < sizes.length; i++) {
            BufferedImage image = new BufferedImage(sizes[i][0], sizes[i][1], BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = image.getGraphics();
            g.setColor(new Color(colour(i, sizes.length)));
            g.fillRect(0, 0, sizes[i][0], sizes[i][1]);
            ImageIO.write(image, "png", new File(dir, String.format("%03d.png", i + 1)));
        }
        return dir;
    }

    /** The colour of the page at index i (from 0) of a book of count pages, as 0xAARRGGBB. */
    public static int colour(int i, int count) {
        return Color.HSBtoRGB(i / (float) count, 0.6f, 0.9f);
    }

    public static void write(File dir, String name, String text) throws IOException {
        Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Opens the folder as the download service does once authentication has passed. */
    public static int open(File dir) {
        IDifViewer viewer = DifViewerManager.getV2Instance();
        viewer.closeBook();
        return viewer.openBook(dir.getAbsolutePath(), "book", (short) 0, "p", "l", (short) 0, (byte) 0,
                (byte) 0, "0", "0", "1", "0123456789abcdef");
    }
}
