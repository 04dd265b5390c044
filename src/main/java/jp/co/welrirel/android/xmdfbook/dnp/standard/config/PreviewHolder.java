/*
 * Renders a sample of book text into a bitmap that the caller supplies, so settings screens can
 * show how the current font, spacing, margins, colours, background and writing direction will
 * look. All settings live in static fields shared by every caller. The setters change them and
 * drawPreview reads them on each call, so a setter takes effect at the next draw. The sample text
 * is loaded from a raw resource at the first draw and kept until destroy clears it. Each line is
 * drawn one character at a time in horizontal or vertical layout, with inline ruby markup turned
 * into small reading characters beside their base.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.config;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.reader.ids.MiscIds;

import java.io.InputStream;

import jp.co.welrirel.android.config.SharedPreferenceDef;
import jp.co.welrirel.android.xmdfbook.dnp.standard.depend.DRx_depend;
import jp.co.welrirel.android.xmdfbook.dnp.standard.depend.DependManager;
import jp.co.welrirel.android.xmdfbook.dnp.standard.depend.LTx_depend;
import jp.co.welrirel.android.xmdfbook.dnp.standard.viewer.ScreenBuffer;

public class PreviewHolder {
    private static final char RUBY_P = 0xff5c;
    private static final char RUBY_L = 0x300a;
    private static final char RUBY_R = 0x300b;

    /**
     * Passed to DependManager at the start of every drawPreview; it stays null until setFont is
     * called.
     */
    private static String fontName;
    private static int fontSize = 20;
    /**
     * lineHeight and letterSpace are extra pixels added between lines and between characters, on
     * top of fontSize.
     */
    private static int lineHeight = 1;
    private static int letterSpace = 1;

    private static int topMargin = 10;
    private static int bottomMargin = 20;
    private static int leftMargin = 10;
    private static int rightMargin = 30;

    private static int fgColor = Color.BLACK;
    private static int bgColor = Color.WHITE;

    /**
     * Index of a default background image to tile, or SharedPreferenceDef.INVALID_BGIMAGE_INDEX to
     * fill with bgColor instead.
     */
    private static int bgImage;

    private static boolean isHorizontal = false;
    private static boolean ruby = true;
    
    /**
     * Sample lines split on newline; null until the first drawPreview and again after destroy.
     */
    private static String [] text;
    
    /**
     * Dropping the text makes the next drawPreview reload it from the resource.
     */
    public static void destroy() {
        text = null;
        return;
    }

    public static void drawPreview(Context context, Bitmap bmp) {
        if ((bmp == null) || (context == null)) {
            return;
        }

        // Loaded lazily, so repeated redraws reuse the same lines.
        if (text == null) {
            readPreviewText(context);
        }

        Resources res = context.getResources();
        ScreenBuffer scrBuffer = new ScreenBuffer(bmp);
        Canvas canvas = scrBuffer.getCanvas();

        // ビットマップのサイズを取得
        int width = bmp.getWidth();					// 幅
        int height = bmp.getHeight();				// 高さ

        // Set before any character is measured or drawn, so widths and glyphs come from the chosen
        // font.
        DependManager.instance().setFont(fontName);

        if (bgImage != SharedPreferenceDef.INVALID_BGIMAGE_INDEX) {
            // The second argument is true for vertical text, so DataManager can choose the image
            // for the writing direction.
            Bitmap bgBmp = BitmapFactory.decodeResource(res, DataManager.getDefBgImageNo(bgImage, !isHorizontal));

            Paint paint = new Paint();

            int bgWidth = bgBmp.getWidth();
            int bgHeight = bgBmp.getHeight();
            // Tiling starts with one tile centred, then steps left by whole tiles until the first
            // column starts at or left of zero. For example, width 480 and a 100-pixel tile give
            // 190, then 90, then -10, so tiles at -10 through 390 cover the width and the one at
            // 190 is centred. Rows work the same way.
            int bgX = (width - bgWidth) / 2;
            while (bgX > 0) {
                bgX -= bgWidth;
            }
            int bgY = (height - bgHeight) / 2;
            while (bgY > 0) {
                bgY -= bgHeight;
            }

            while (bgY < height) {
                int x = bgX;
                while (x < width) {
                    canvas.drawBitmap(bgBmp, x, bgY, paint);
                    x += bgWidth;
                }
                bgY += bgHeight;
            }
            // The decoded image is only needed for these draws, so its memory is released right
            // away.
            bgBmp.recycle();
        }
        else {
            // 背景色で塗りつぶす
            DRx_depend.DRx_drawFillRectXY2(0, 0, width, height, bgColor, scrBuffer);
        }

        canvas.save();
        // Characters that spill past the margins are clipped, not wrapped; restore at the end
        // removes the clip.
        canvas.clipRect(leftMargin, topMargin, width - rightMargin, height - bottomMargin);

        // Ruby is half the font size rounded up, with a floor of 10: fontSize 20 gives 10, and
        // fontSize 15 gives 8, which is raised to 10.
        int rubySize = (fontSize + 1) / 2;		// ルビの文字サイズ
        if (rubySize < 10) {
            rubySize = 10;											// 文字サイズ小さすぎたら10にする
        }
        // Space reserved beside each text line for its ruby row; for example, rubySize 10 and
        // lineHeight 1 give 10 + 1 + 1 = 12.
        int rubyHeight = rubySize + ((lineHeight + 1) / 2) + 1;

        // 一文字ずつ描画する
        for (int l = 0; l < text.length; l++) {
            String line = new String(text[l]);

            // rubyPos is where the last drawn ruby character of this line ends, so the next one
            // never overlaps it. rubyInd counts characters that take no cell (markers and
            // reading), so c - rubyInd is the cell of a body character. startRubyInd is the first
            // base cell, rubyEndInd the base length, endRubyInd the reading length, and rubyStr
            // the 1-based position inside the reading (zero outside it).
            int rubyPos = 0;
            int startRubyInd = 0;
            int endRubyInd = 0;
            int rubyInd = 0;
            int rubyStr = 0;
            int rubyEndInd = 0;

            for (int c = 0; c < line.length(); c++) {
                char ch = line.charAt(c);

                // Trace for a line of A, start marker, two base characters, opening bracket, three
                // reading characters, closing bracket, then B: the start marker sets startRubyInd
                // to 1, the opening bracket gives rubyEndInd 2 and endRubyInd 3, and after six
                // skipped characters B lands in cell 9 - 6 = 3, right after the base.
                if (ch == '\uff5c') {				    // ルビ開始位置
                    rubyInd++;
                    startRubyInd = c - rubyInd + 1;
                    continue;
                } else if (ch == '\u300a') {		    // ルビの読みひらがな始め
                    rubyInd++;
                    rubyStr = 1;
                    endRubyInd = (line.indexOf('\u300b', c) - c - 1);
                    rubyEndInd = c - rubyInd - startRubyInd + 1;
                    continue;
                } else if (ch == '\u300b') {		    // ルビの読みひらがな終わり
                    rubyInd++;

                    rubyStr = 0;
                    continue;
                }

                // 表示座標を計算
                int originX = 0;
                int originY = 0;
                int offsetX = 0;
                int offsetY = 0;
                int targetWidth = 0;
                int targetHeight = 0;
                // Horizontal layout stacks lines downward and advances characters rightward; with
                // ruby on, each line also gets rubyHeight above it.
                if (isHorizontal) {
                    originX = leftMargin;
                    originY = topMargin;
                    targetWidth = fontSize + letterSpace;
                    targetHeight = fontSize + lineHeight + 1;

                    if (ruby) {
                        originY += rubyHeight;
                        targetHeight += rubyHeight;
                    }

                    offsetX = (c - rubyInd) * targetWidth;
                    offsetY = l * targetHeight;
                } else {
                    // Vertical layout puts the first column against the right margin, moves each
                    // later column left by targetWidth, and advances characters downward; with
                    // ruby on, the column moves left so its ruby fits on its right.
                    originX = width - rightMargin - fontSize;
                    originY = topMargin;
                    targetWidth = fontSize + lineHeight + 1;
                    targetHeight = fontSize + letterSpace;

                    if (ruby) {
                        originX -= rubyHeight;
                        targetWidth += rubyHeight;
                    }

                    offsetX = -targetWidth * l;
                    offsetY = (c - rubyInd) * targetHeight;
                }
                int cellx = originX + offsetX;
                int celly = originY + offsetY;

                // 範囲外の場合ループから抜ける
                if ((width + fontSize <= cellx) || (height + fontSize <= celly)) {
                    break;
                }

                // Reading characters never take a cell, even when ruby display is off.
                if (0 < rubyStr) {
                    if (ruby) {
                        int rubyx = 0;
                        int rubyy = 0;

                        if (isHorizontal) {
                            rubyy = offsetY - rubySize;
                            // Centres the reading over its base. The base spans fontSize +
                            // (rubyEndInd - 1) * targetWidth, and half of what is left after
                            // endRubyInd * rubySize is the lead. For example, fontSize 20 and
                            // letterSpace 1 give two base cells spanning 41; a three-character
                            // reading takes 30, so it starts 5 past the first base cell.
                            rubyx = (rubyStr - 1) * rubySize + startRubyInd * targetWidth
                                + (fontSize + (rubyEndInd - 1) * targetWidth - endRubyInd * rubySize) / 2;
                            // A reading wider than its base could start before the previous
                            // reading ends; clamping to rubyPos pushes it right instead.
                            rubyx = (rubyPos <= rubyx) ? rubyx : rubyPos;
                            rubyPos = rubyx + rubySize;
                        } else {
                            rubyx = offsetX + fontSize + 1;
                            rubyy = (rubyStr - 1) * rubySize + startRubyInd * targetHeight
                                + (fontSize + (rubyEndInd - 1) * targetHeight - endRubyInd * rubySize) / 2;
                            rubyy = (rubyPos <= rubyy) ? rubyy : rubyPos;
                            rubyPos = rubyy + rubySize;
                        }
                        // The offsets are relative to the origin, which already includes the strip
                        // reserved for ruby.
                        rubyx += originX;
                        rubyy += originY;

                        // ふりがな文字を描画
                        int charWidth = LTx_depend.LTx_getPropFontWidth(rubySize, false, ch, false);
                        int centerX = rubyx + (charWidth / 2);
                        int centerY = rubyy + (rubySize / 2);
                        DRx_depend.DRx_drawCharXY2(centerX, centerY, charWidth, rubySize, false, rubyx, rubyy,
                                rubyx + charWidth, rubyy + rubySize, ch, fgColor, bgColor, 0, false, false, scrBuffer);
                    }
                    rubyInd++;
                    rubyStr++;
                } else {
                    int charWidth = LTx_depend.LTx_getPropFontWidth(fontSize, false, ch, false);
                    if (!isHorizontal && ((ch == '\u3001') || (ch == '\u3002'))) { //縦書きでカンマ・ピリオド
                        // The shift moves the mark right by charWidth / 1.75 and up by fontSize /
                        // 1.75, which is 11 pixels up for fontSize 20.
                        cellx += (int) (charWidth / 1.75f);
                        celly -= (int) (fontSize / 1.75f);
                    }

                    // 文字を描画
                    int centerX = cellx + (charWidth / 2);
                    int centerY = celly + (fontSize / 2);
                    DRx_depend.DRx_drawCharXY2(centerX, centerY, charWidth, fontSize, false, cellx, celly,
                            cellx + charWidth, celly + fontSize, ch, fgColor, bgColor, 0, false, false, scrBuffer);
                }
            }
        }

        canvas.restore();

        return;
    }

    public static int getBgColo() {
        return bgColor;
    }

    public static int getBgImage() {
        return bgImage;
    }

    public static int getFgColor() {
        return fgColor;
    }

    /**
     * Reads the whole resource into a buffer sized by available(), decodes it with the platform
     * default charset and splits on newline; on any exception text stays null.
     */
    private static void readPreviewText(Context context) {
        if (text == null) {
            try {
                InputStream is = context.getResources().openRawResource(MiscIds.s_preview);
                byte[] buf = new byte [is.available()];
                is.read(buf);
                is.close();

                text = new String(buf).split("\n");
            } catch (Exception e) {
                // NOP
            }
        }
        return;
    }

    public static void setBgColor(int bgColor) {
        PreviewHolder.bgColor = bgColor;
        return;
    }

    public static void setBgImage(int bgImage) {
        PreviewHolder.bgImage = bgImage;
        return;
    }

    /**
     * Each margin, size and spacing setter treats -1 as keep the current value, so callers can
     * pass -1 for settings they leave alone.
     */
    public static void setBottomMargin(int bottomMargin) {
        if (bottomMargin != -1) {
            PreviewHolder.bottomMargin = bottomMargin;
        }
        return;
    }

    /**
     * Copies text colour, background colour and background image number from the parcel in one
     * call.
     */
    public static void setColor(ColorDataParcelable c) {
        setFgColor(c.text_color);
        setBgColor(c.background_color);
        setBgImage(c.background_image_no);
        return;
    }

    /**
     * Stored inverted, so true here means vertical layout.
     */
    public static void setDirection(boolean isVertical) {
        isHorizontal = !isVertical;
        return;
    }

    public static void setFgColor(int fgColor) {
        PreviewHolder.fgColor = fgColor;
        return;
    }

    public static void setFont(String fontName) {
        PreviewHolder.fontName = fontName;
        return;
    }

    public static void setFontSize(int fontSize) {
        if (fontSize != -1) {
            PreviewHolder.fontSize = fontSize;
        }
        return;
    }

    public static void setLayoutFontSize(FontSizeDataParcelable f) {
        setFontSize(f.fontSize);
        setLineHeight(f.lineHeight);
        setLetterSpacing(f.letterSpace);
        return;
    }

    public static void setLayoutMarginSize(MarginSizeDataParcelable m) {
        setTopMargin(m.topMargin);
        setBottomMargin(m.bottomMargin);
        setLeftMargin(m.leftMargin);
        setRightMargin(m.rightMargin);
        return;
    }

    /**
     * Each value goes through its own setter, so any argument of -1 leaves that setting unchanged.
     */
    public static void setLayoutSize(int fontSize, int lineHeight, int letterSpace, int topMargin,
                    int bottomMargin, int leftMargin, int rightMargin) {
        setFontSize(fontSize);
        setLineHeight(lineHeight);
        setLetterSpacing(letterSpace);
        setTopMargin(topMargin);
        setBottomMargin(bottomMargin);
        setLeftMargin(leftMargin);
        setRightMargin(rightMargin);
        
        return;
    }
    
    public static void setLeftMargin(int leftMargin) {
        if (leftMargin != -1) {
            PreviewHolder.leftMargin = leftMargin;
        }
        return;
    }

    public static void setLetterSpacing(int letterSpace) {
        if (letterSpace != -1) {
            PreviewHolder.letterSpace = letterSpace;
        }
        return;
    }

    public static void setLineHeight(int lineHeight) {
        if (lineHeight != -1) {
            PreviewHolder.lineHeight = lineHeight;
        }
        return;
    }

    public static void setRightMargin(int rightMargin) {
        if (rightMargin != -1) {
            PreviewHolder.rightMargin = rightMargin;
        }
        return;
    }

    public static void setRuby(boolean ruby) {
        PreviewHolder.ruby = ruby;
        return;
    }

    public static void setTopMargin(int topMargin) {
        if (topMargin != -1) {
            PreviewHolder.topMargin = topMargin;
        }

        return;
    }
}
