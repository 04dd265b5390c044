package jp.co.gartevex.ttt.core7.ns;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import javax.imageio.ImageIO;

/**
 * Writes small books for the tests: the newer ".book" (T700) format, unprotected, and the legacy
 * ".book" format as DF describes it.
 */
public final class Books {

    private Books() {
    }

    /**
     * A content folder "dir" holding book.book with one page per colour (page i is a PNG 60 + i wide), and
     * a content-info XML when title is not null. shopId, when not null, is put in the protect
     * data of the header.
     */
    public static File t700(File dir, String title, String shopId, int... colors) throws IOException {
        dir.mkdirs();
        int n = colors.length;
        byte[][] pngs = new byte[n][];
        int mediaSize = 0;
        for (int i = 0; i < n; i++) {
            pngs[i] = png(60 + i, 80, colors[i]);
            mediaSize += pngs[i].length;
        }
        int offsetTable = 360;
        int pagesSize = 2 * n * 16;
        int picsSize = n * 20;
        int offsetMedia = offsetTable + pagesSize + picsSize;
        int offsetBlock = offsetMedia + mediaSize;
        int offsetEnd = offsetBlock + 2 * 36;
        ByteBuffer b = ByteBuffer.allocate(offsetEnd);
        b.put("T700".getBytes(StandardCharsets.US_ASCII)).put("0103".getBytes(StandardCharsets.US_ASCII))
                .put("0200".getBytes(StandardCharsets.US_ASCII));
        b.order(ByteOrder.LITTLE_ENDIAN).putInt(360);
        b.position(52);
        int[] head = {0, 0, 0, 0, 0, 2, offsetTable, offsetMedia, offsetMedia, offsetBlock, offsetEnd, 0, n - 1};
        for (int v : head) {
            b.putInt(v);
        }
        if (shopId != null) {
            // the legacy header's protect data ("ex", file offset 144) lie in ownerInfo
            b.position(144);
            b.put(protectData("id=" + shopId + ";"));
        }
        // MPIC 1: two components a page, the base image is the second
        b.position(offsetTable);
        for (int i = 0; i < n; i++) {
            for (int c = 0; c < 2; c++) {
                b.putInt(0).putInt(i).putShort((short) 1).putShort((short) 1).putShort((short) (60 + i)).putShort((short) 80);
            }
        }
        // MPIC 2: the pictures
        int offset = 0;
        for (int i = 0; i < n; i++) {
            b.putInt(0).putInt(offset).putInt(pngs[i].length).putInt(0).putShort((short) (60 + i)).putShort((short) 80);
            offset += pngs[i].length;
        }
        for (byte[] png : pngs) {
            b.put(png);
        }
        block(b, 1, 0, pagesSize, 2 * n, 2);
        block(b, 2, pagesSize, picsSize, n, 0);
        // the shelf's index of the book, as a downloaded book has it
        new app.book.font.BookIndexParser(dir.getPath()).verifyIndex(
                "<book><common><bookId>" + dir.getName() + "</bookId><bookTitle>Book</bookTitle></common>"
                + "<contents><userId>u1</userId><format>BOOK</format><freesheet>false</freesheet></contents></book>");
        File book = new File(dir, "book.book");
        try (FileOutputStream out = new FileOutputStream(book)) {
            out.write(b.array());
        }
        if (title != null) {
            String xml = "<plist><dict><key>userinterfaceItems</key><array><dict>"
                    + "<key>language</key><string>en</string><key>title</key><string>" + title + "</string>"
                    + "<key>author</key><string>An Author</string><key>publisher</key><string>A Publisher</string>"
                    + "</dict></array></dict></plist>";
            try (FileOutputStream out = new FileOutputStream(new File(dir, "info.xml"))) {
                out.write(xml.getBytes(StandardCharsets.UTF_8));
            }
        }
        return dir;
    }

    /**
     * A legacy book: markup (the "@BASETEXT" block, Windows-31J) with the property items title and
     * author, the default stroke (0 horizontal, 1 vertical), the text scrambled as its publisher
     * would (with a mask this tree does not hold) when scrambleType is not 0, shopId in the
     * protect data when not null, and further named blocks (images) in pairs of name and bytes.
     */
    public static File legacy(File file, String markup, int stroke, int scrambleType, String shopId,
            Object... blocks) throws IOException {
        ByteArrayOutputStream props = new ByteArrayOutputStream();
        for (String[] item : new String[][] {{"1", "Legacy Title"}, {"2", "Legacy Author"}}) {
            byte[] v = item[1].getBytes("Windows-31J");
            props.write(Integer.parseInt(item[0]));
            props.write(v.length);
            props.write(v);
        }
        props.write(0);
        byte[] text = markup.getBytes("Windows-31J");
        for (int i = 0; scrambleType != 0 && i < text.length; i++) {
            text[i] ^= 0x5a + i % 7;
        }
        // @DOCINFO: XDefaultRec (164 bytes), TVPropRec (560 bytes: stroke at 32, text scramble
        // type at 342) and its strings (768 bytes)
        ByteBuffer info = ByteBuffer.allocate(164 + 560 + 768);
        info.putShort(164 + 32, (short) stroke);
        info.put(164 + 342, (byte) scrambleType);
        Object[] all = new Object[blocks.length + 4];
        all[0] = "@DOCINFO";
        all[1] = info.array();
        all[2] = "@BASETEXT";
        all[3] = text;
        System.arraycopy(blocks, 0, all, 4, blocks.length);
        int headerSize = 256 + props.size();
        int dirStart = headerSize + 48;
        int dataStart = dirStart + 4 + all.length / 2 * 40;
        int size = dataStart;
        for (int i = 1; i < all.length; i += 2) {
            size += ((byte[]) all[i]).length;
        }
        ByteBuffer b = ByteBuffer.allocate(size);
        if (shopId != null) {
            b.position(144);
            b.put(protectData("id=" + shopId + ";"));
        }
        b.position(264);
        b.putInt(48).putInt(0).putInt(0).putInt(0).putInt(0).putInt(0).put("TTT ".getBytes(StandardCharsets.US_ASCII))
                .putInt(size).putInt(0).putInt(headerSize);
        b.put(props.toByteArray());
        b.putInt(all.length / 2);
        int offset = dataStart;
        for (int i = 0; i < all.length; i += 2) {
            byte[] name = Arrays.copyOf(((String) all[i]).getBytes("Windows-31J"), 32);
            b.put(name).putInt(offset).putInt(((byte[]) all[i + 1]).length);
            offset += ((byte[]) all[i + 1]).length;
        }
        for (int i = 1; i < all.length; i += 2) {
            b.put((byte[]) all[i]);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        return file;
    }

    /** A block entry of MPIC id: the type stored reversed, then little-endian fields. */
    private static void block(ByteBuffer b, int id, int offset, int size, int count, int param1) {
        b.put("CIPM".getBytes(StandardCharsets.US_ASCII));
        b.putInt(id).putInt(offset).putInt(size).putInt(count).putInt(param1).putInt(0).putLong(0);
    }

    /** The 120-byte "ex" area: a C string from ex[8], scrambled as DotbookProp unscrambles it. */
    static byte[] protectData(String cstr) {
        final int[] mask = {0xff, 0xdb, 0xd6, 0xaa, 0xbb, 0x55, 0xee, 0xdd, 0xad, 0xdb, 0xd6, 0xbb, 0xff,
            0x55, 0xee, 0xdd, 0xad, 0xd6, 0};
        byte[] ex = new byte[120];
        byte[] text = ("TTZ;" + cstr).getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(text, 0, ex, 4, text.length);
        int idx = 0;
        for (int p = 1; p < ex.length; p++) {
            ex[p] ^= mask[idx++];
            if (mask[idx] == 0) {
                idx = 0;
            }
        }
        return ex;
    }

    public static byte[] png(int w, int h, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
