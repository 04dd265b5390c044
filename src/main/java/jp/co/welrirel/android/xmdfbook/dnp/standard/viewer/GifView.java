/*
 * Displays a GIF, animated or still, or another image. setImage resets all drawing state and
 * starts a GifDecodeThread, which can read the bytes through getInputStream; the package-visible
 * fields decoder, bitmap, width, height, decoding and listener are where a result is stored.
 * onDraw draws the current decoder frame centered when frames exist, else the bitmap, and for
 * multi-frame GIFs posts nextFrame, which advances the index and redraws, so the animation runs as
 * a repeated draw-then-post cycle. GifDecoder composes each image block onto a shared canvas and
 * keeps one full-screen ARGB bitmap per frame.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * アニメーションGIFを表示するビュー。
 * デコードは {@link GifDecodeThread} が行い、GIFとして読めない画像は1枚の画像として表示する。
 */
public class GifView extends View {

    /** デコード状態の通知先 */
    public interface StatusListener {
        /**
         * @param status 2: GIFのデコード完了, 3: GIF以外の画像として読み込んだ
         */
        void statusChanged(int status);
    }

    /** 画像データ */
    private byte[] data;
    /** 画像の幅・高さ */
    int width;
    int height;
    /** GIF以外の画像 */
    Bitmap bitmap;
    /** デコード済みのGIF */
    GifDecoder decoder;
    /** 状態の通知先 */
    StatusListener listener;
    /** デコード中か */
    boolean decoding = false;
    /** 表示中のコマ */
    private int frameIndex = 0;
    /** 次のコマへの切り替えを予約済みか */
    private boolean nextFramePosted = false;
    /** 次のコマに進めて再描画する */
    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            // Clearing the flag before invalidate lets the coming onDraw schedule the next frame;
            // onDraw is the only place that posts, so the animation advances only while the view
            // keeps being drawn.
            nextFramePosted = false;
            frameIndex++;
            invalidate();
        }
    };

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 画像データを設定してデコードを始める
     *
     * @param gif 画像データ
     * @param statusListener 状態の通知先（null可）
     */
    public void setImage(byte[] gif, StatusListener statusListener) {
        data = gif;
        listener = statusListener;
        decoder = null;
        bitmap = null;
        // A frame advance still queued for the previous image is cancelled first, so it cannot
        // bump frameIndex for the new image.
        removeCallbacks(nextFrame);
        nextFramePosted = false;
        frameIndex = 0;
        decoding = true;
        new GifDecodeThread(this).start();
    }

    /** 画像データの入力ストリーム */
    InputStream getInputStream() {
        return new ByteArrayInputStream(data);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (decoder != null && decoder.frames.size() > 0) {
            // frameIndex only grows and the modulo wraps it: with 3 frames, index 7 shows frame 1.
            GifFrame frame = decoder.frames.get(frameIndex % decoder.frames.size());
            // Centers using the decoded logical-screen size, not the bitmap or the view: a
            // 480-pixel-wide view and a 200-pixel-wide image give a left edge of 140.
            canvas.drawBitmap(frame.image, (getWidth() - width) / 2, (getHeight() - height) / 2, null);
            // 予約済みなら再描画（レイアウト変更など）では予約を重ねない
            if (decoder.frames.size() > 1 && !nextFramePosted) {
                nextFramePosted = true;
                // A frame delay of 0 becomes 20 ms, so a GIF with no delay set still animates at a
                // bounded rate.
                postDelayed(nextFrame, Math.max(frame.delay, 20));
            }
        } else if (bitmap != null) {
            canvas.drawBitmap(bitmap, (getWidth() - width) / 2, (getHeight() - height) / 2, null);
        }
    }

    /**
     * GIF（87a/89a）のデコーダ。各コマを画面全体の大きさのビットマップにする。
     */
    static class GifDecoder {
        int width;
        int height;
        final ArrayList<GifFrame> frames = new ArrayList<GifFrame>();

        private InputStream in;
        private int[] globalTable;
        private int background;

        /**
         * ストリームを最後まで読む。GIFでなければ IOException。
         */
        void read(InputStream is) throws IOException {
            in = is;
            StringBuilder id = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                id.append((char) readByte());
            }
            // Only the three-letter prefix of the six signature bytes is checked, so any version
            // suffix is accepted.
            if (!id.toString().startsWith("GIF")) {
                throw new IOException("not a gif");
            }
            // readShort is little-endian: bytes 0x40 then 0x01 give 320.
            width = readShort();
            height = readShort();
            int packed = readByte();
            background = readByte();
            readByte(); // アスペクト比
            if ((packed & 0x80) != 0) {
                // The low three bits give the table size as 2 << n entries: n = 7 gives 256, n = 0
                // gives 2.
                globalTable = readTable(2 << (packed & 7));
            }
            // The canvas holds the whole logical screen and each frame is a snapshot of it after
            // composing, so memory grows as frames × width × height × 4 bytes; 100 × 100 with 10
            // frames is 400,000 bytes.
            int[] canvas = new int[width * height];
            // Delay and disposal from a graphic control extension carry over to later images until
            // another extension replaces them; only transparency is reset after each image.
            int delay = 100;
            int transparent = -1;
            int dispose = 0;
            while (true) {
                int code = readByte();
                if (code == 0x2C) { // イメージ
                    // For disposal 3 the canvas is copied before drawing, and the copy is put back
                    // after this frame's snapshot is taken.
                    int[] previous = dispose == 3 ? canvas.clone() : null;
                    int x = readShort(), y = readShort(), w = readShort(), h = readShort();
                    int flags = readByte();
                    // A flagged local color table replaces the global one for this image only.
                    int[] table = (flags & 0x80) != 0 ? readTable(2 << (flags & 7)) : globalTable;
                    boolean interlace = (flags & 0x40) != 0;
                    byte[] pixels = decodeImage(w * h);
                    drawPixels(canvas, pixels, table, x, y, w, h, interlace, transparent);
                    Bitmap image = Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888);
                    frames.add(new GifFrame(image, delay));
                    // Disposal 2 clears just the frame's rectangle, clipped to the screen, to 0,
                    // which is fully transparent in ARGB.
                    if (dispose == 2) {
                        for (int row = y; row < y + h && row < height; row++) {
                            for (int col = x; col < x + w && col < width; col++) {
                                canvas[row * width + col] = 0;
                            }
                        }
                    } else if (previous != null) {
                        canvas = previous;
                    }
                    transparent = -1;
                } else if (code == 0x21) { // 拡張
                    int label = readByte();
                    if (label == 0xF9) {
                        readByte();
                        int gcFlags = readByte();
                        // Disposal sits in bits 2 to 4 and the transparency flag in bit 0; the
                        // delay is stored in hundredths of a second, so 5 becomes 50 ms.
                        dispose = (gcFlags >> 2) & 7;
                        delay = readShort() * 10;
                        // The transparent index byte is read whether or not it applies; the final
                        // readByte consumes the block terminator.
                        int t = readByte();
                        transparent = (gcFlags & 1) != 0 ? t : -1;
                        readByte();
                    } else {
                        // Any other extension is skipped sub-block by sub-block.
                        skipBlocks();
                    }
                } else if (code == 0x3B || code < 0) { // 終端
                    break;
                }
            }
            if (frames.isEmpty()) {
                throw new IOException("no frame");
            }
        }

        private int[] readTable(int size) throws IOException {
            int[] table = new int[size];
            for (int i = 0; i < size; i++) {
                // Three bytes per entry, red, green, blue, packed into an opaque ARGB int: 0x12,
                // 0x34, 0x56 become 0xFF123456.
                table[i] = 0xFF000000 | (readByte() << 16) | (readByte() << 8) | readByte();
            }
            return table;
        }

        private void drawPixels(int[] canvas, byte[] pixels, int[] table, int x, int y, int w, int h,
                boolean interlace, int transparent) {
            int pass = 0, step = 8, line = 0;
            for (int i = 0; i < h; i++) {
                int row = i;
                // Interlaced rows arrive in four passes; i counts rows in stream order while row
                // is where each lands. For h = 10 the order is 0, 8, then 4, then 2, 6, then 1, 3,
                // 5, 7, 9.
                if (interlace) {
                    if (line >= h) {
                        pass++;
                        step = pass == 1 ? 8 : pass == 2 ? 4 : 2;
                        line = pass == 1 ? 4 : pass == 2 ? 2 : 1;
                    }
                    row = line;
                    line += step;
                }
                int dy = y + row;
                // Rows past the logical screen are dropped, as are columns past its right edge; a
                // pixel whose index is transparent, beyond the table, or has no table at all
                // leaves the canvas pixel unchanged.
                if (dy >= height) {
                    continue;
                }
                for (int col = 0; col < w && x + col < width; col++) {
                    int index = pixels[i * w + col] & 0xFF;
                    if (index != transparent && table != null && index < table.length) {
                        canvas[dy * width + x + col] = table[index];
                    }
                }
            }
        }

        /** LZWで圧縮された画素を展開する */
        private byte[] decodeImage(int count) throws IOException {
            byte[] out = new byte[count];
            int minSize = readByte();
            // Codes below clear are literal palette indices and clear and end follow them. With
            // minSize 2: clear = 4, end = 5, first free code 6, codes start 3 bits wide.
            int clear = 1 << minSize;
            int end = clear + 1;
            short[] prefix = new short[4096];
            byte[] suffix = new byte[4096];
            byte[] stack = new byte[4097];
            int available = clear + 2, codeSize = minSize + 1, mask = (1 << codeSize) - 1;
            int old = -1, first = 0, bits = 0, datum = 0, top = 0, n = 0;
            for (int c = 0; c < clear; c++) {
                suffix[c] = (byte) c;
            }
            byte[] block = new byte[256];
            int blockLen = 0, blockPos = 0;
            while (n < count) {
                // New bits are pulled in only when the pending stack is empty; each decoded string
                // is pushed in reverse and popped one byte per output pixel.
                if (top == 0) {
                    while (bits < codeSize) {
                        if (blockPos == blockLen) {
                            blockLen = readBlock(block);
                            blockPos = 0;
                            // A zero-length block ends input early; pixels not reached stay 0, and
                            // the terminator has already been consumed, so no skipBlocks is needed
                            // on this path.
                            if (blockLen <= 0) {
                                return out;
                            }
                        }
                        datum |= (block[blockPos++] & 0xFF) << bits;
                        bits += 8;
                    }
                    int code = datum & mask;
                    datum >>= codeSize;
                    bits -= codeSize;
                    if (code == clear) {
                        codeSize = minSize + 1;
                        mask = (1 << codeSize) - 1;
                        available = clear + 2;
                        old = -1;
                        continue;
                    }
                    if (code == end) {
                        break;
                    }
                    if (old == -1) {
                        stack[top++] = suffix[code];
                        old = code;
                        first = code;
                        continue;
                    }
                    int in = code;
                    // A code not yet in the table stands for the string of old plus that string's
                    // first byte, so the first byte is pushed and old is expanded in its place.
                    if (code >= available) {
                        stack[top++] = (byte) first;
                        code = old;
                    }
                    while (code >= clear) {
                        stack[top++] = suffix[code];
                        code = prefix[code];
                    }
                    first = suffix[code] & 0xFF;
                    stack[top++] = (byte) first;
                    // New entries stop at 4096; when available reaches the next power of two the
                    // code width grows by one, e.g. at available 8 the mask goes from 7 to 15.
                    if (available < 4096) {
                        prefix[available] = (short) old;
                        suffix[available] = (byte) first;
                        available++;
                        if ((available & mask) == 0 && available < 4096) {
                            codeSize++;
                            mask += available;
                        }
                    }
                    old = in;
                }
                out[n++] = stack[--top];
            }
            // After the last pixel or an end code, the remaining data sub-blocks and their
            // terminator are consumed so the reader stands at the next block code.
            skipBlocks();
            return out;
        }

        private int readBlock(byte[] block) throws IOException {
            int size = readByte();
            for (int i = 0; i < size; i++) {
                block[i] = (byte) readByte();
            }
            return size;
        }

        private void skipBlocks() throws IOException {
            int size;
            while ((size = readByte()) > 0) {
                in.skip(size);
            }
        }

        private int readShort() throws IOException {
            return readByte() | (readByte() << 8);
        }

        private int readByte() throws IOException {
            int b = in.read();
            // End of stream raises IOException instead of returning -1, so a truncated file makes
            // read fail rather than decode -1 as data.
            if (b < 0) {
                throw new IOException("unexpected end of gif");
            }
            return b;
        }
    }
}
