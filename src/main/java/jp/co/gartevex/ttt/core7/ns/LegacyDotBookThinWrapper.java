/*
 * Renders one page of tagged book text onto an Android canvas and, as it goes, builds a meta layer
 * of per-character and per-line rectangles paired with their text offsets. The same render pass is
 * also reused for tap hit-testing. drawchar and handleTCode place each character or inline code
 * from the pen position and set currentCharGuideBounds. They then call drawAtPoint, drawAtVpoint
 * or drawAtVpointM, which draw the glyph, record a text item and widen the running line box held
 * in currentLineLT and currentLineRB. newLine, and the end of renderloop, flush that box as a line
 * item; makeBlankPage or renderloop clears the layer first. The cancelRebuildMetaLayer flag turns
 * off every meta layer write, and ptInBook sets it while replaying the page without a canvas.
 */
package jp.co.gartevex.ttt.core7.ns;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;

import jp.co.gartevex.ttt.core7.metalayer.TTTMetaLayer;
import jp.co.gartevex.ttt.core7.metalayer.TTTMetaText;
import jp.co.gartevex.ttt.luna.exception.LunaIncorrectCP_MASTER_KEY_Exception;
import jp.co.gartevex.ttt.luna.exception.LunaInvalidTTTException;
import jp.co.gartevex.ttt.luna.exception.LunaUnknownException;

/**
 * Overrides the drawing, code-handling and line hooks of LegacyDotBook; pen, context, textPaint,
 * fontsize, scale, the selection ranges and the anchor fields used here are all inherited rather
 * than declared in this class.
 */
public class LegacyDotBookThinWrapper extends LegacyDotBook {
    /**
     * Receives the text and line items; every draw path dereferences it while
     * cancelRebuildMetaLayer is false, so it has to be assigned before any render that rebuilds
     * the layer.
     */
    TTTMetaLayer metaLayer = null;
    /**
     * Index attached to each text and line item; makeBlankPage sets it to 0 and each newLine adds
     * one after flushing the finished line.
     */
    int currentLineIndex = -1;
    /**
     * Top-left and bottom-right corners of the line being drawn; makeBlankPage and newLine set
     * both to -1, and the draw methods treat any coordinate below zero as not yet set.
     */
    Point currentLineLT = new Point();
    Point currentLineRB = new Point();
    /**
     * Text offsets bounding the current line: renderloop starts it at pointercp.start, newLine at
     * the chunk that opens the next line, and the end is always one before that opening chunk.
     */
    int lineStartOffset = -1;
    int lineEndOffset = -1;
    /**
     * Box of the character being drawn; drawchar and handleTCode assign it before they call
     * drawAtPoint, which reads it and rewrites its bottom edge.
     */
    Rect currentCharGuideBounds = null;
    /**
     * Base text bytes kept by readText after unscrambling and character conversion, so that the
     * offset tables below index into them.
     */
    private byte[] mBytes;
    /**
     * Offset tables built by readText: mStringBasePointers maps every byte offset to the char
     * index that owns it, mByteBasePointers maps every char index to its first byte.
     */
    int[] mStringBasePointers;
    int[] mByteBasePointers;
    /**
     * While true, no method writes to metaLayer or the line tracking fields; ptInBook sets it only
     * for the length of its replay and then restores the old value.
     */
    boolean cancelRebuildMetaLayer = false;

    public LegacyDotBookThinWrapper() {
    }

    /**
     * Draws a string upright with its baseline at tp, then records it as one text item using
     * currentCharGuideBounds and widens the line box. Ruby strings are drawn but never recorded. A
     * null string returns before anything is drawn or recorded. The anchor rect is added whenever
     * the pen is inside an anchor, even when meta rebuilding is cancelled.
     */
    @Override
    public void drawAtPoint(String toDraw, Point tp) {
        this.textPaint.setTextSize(this.fontsize);
        float x = (float)tp.x;
        float y = (float)tp.y;
        Paint.FontMetrics fm = this.textPaint.getFontMetrics();
        // Bottom of the font box below the baseline; the anchor rect spans one fontsize upward
        // from this point.
        float adjustBottom = y + fm.bottom;
        char[] chars;
        if(toDraw == null) {
            return;
        }
        else {
            chars = new char[toDraw.length()];
            // save and restore bracket the draw call so that no canvas state set during it carries
            // over to the next character.
            this.context.save();
            this.textPaint.setTypeface(this.font);
            this.context.drawText(toDraw, x, y, this.textPaint);
            this.context.restore();
            if(!this.cancelRebuildMetaLayer && !this.isRubyString) {
                // Resetting the bottom fixes the recorded height at one fontsize, so callers only
                // need to supply left, top and right; handleTCode's character path passes a
                // zero-height box and relies on this.
                this.currentCharGuideBounds.bottom = this.currentCharGuideBounds.top + (int)this.fontsize;
                // After adding the item, the newest entry is tinted with a translucent colour;
                // each of the three draw methods uses a different tint, so items from the three
                // paths can be told apart.
                this.metaLayer.addTextItem(toDraw.toCharArray(), this.currentLineIndex, this.currentCharGuideBounds, this.current.chunk.start, this.current.chunk.end);
                ((TTTMetaText)this.metaLayer.getItem(this.metaLayer.getNumOfItems() - 1)).color = Color.argb(100, 0, 233, 233);
                // Vertical text: LT.x rises to the largest character left seen, so lefts of 100
                // then 80 leave it at 100. LT.y keeps the first top, and RB grows to the largest
                // right and bottom seen.
                if(this.pen.verticalText) {
                    if(this.currentLineLT.x < this.currentCharGuideBounds.left) {
                        this.currentLineLT.x = this.currentCharGuideBounds.left;
                    }

                    if(this.currentLineLT.y < 0) {
                        this.currentLineLT.y = this.currentCharGuideBounds.top;
                    }

                    if(this.currentLineRB.x < this.currentCharGuideBounds.right) {
                        this.currentLineRB.x = this.currentCharGuideBounds.right;
                    }

                    if(this.currentLineRB.y < this.currentCharGuideBounds.bottom) {
                        this.currentLineRB.y = this.currentCharGuideBounds.bottom;
                    }
                } else {
                    // Horizontal text: left and top come from the first character only, while
                    // right and bottom grow. Boxes spanning 10..30 and then 30..50 give LT.x 10
                    // and RB.x 50.
                    if(this.currentLineLT.x < 0) {
                        this.currentLineLT.x = this.currentCharGuideBounds.left;
                    }

                    if(this.currentLineLT.y < 0) {
                        this.currentLineLT.y = this.currentCharGuideBounds.top;
                    }

                    if(this.currentLineRB.x < this.currentCharGuideBounds.right) {
                        this.currentLineRB.x = this.currentCharGuideBounds.right;
                    }

                    if(this.currentLineRB.y < this.currentCharGuideBounds.bottom) {
                        this.currentLineRB.y = this.currentCharGuideBounds.bottom;
                    }
                }
            }

            // The anchor rect uses the measured string width and one fontsize of height, in the
            // same page coordinates as x and y.
            if(this.pen.inAnchor) {
                this.addAnchorList(new Rect((int)x, (int)adjustBottom - (int)this.fontsize, (int)x + (int)this.textPaint.measureText(toDraw), (int)adjustBottom));
            }

        }
    }

    /**
     * Draws a string rotated 90 degrees so it reads top to bottom, and records a box that is one
     * fontsize wide and as tall as the measured string advance.
     */
    @Override
    public void drawAtVpoint(String toDraw, Point tp) {
        Paint paintTemp = this.textPaint;
        this.textPaint.setTextSize(this.fontsize);
        Paint.FontMetrics fm = paintTemp.getFontMetrics();
        float x = (float)tp.x;
        float y = (float)tp.y;
        float adjustY = y + fm.top;
        // The rotation centre is half an em right of x and at the middle of the font box. With
        // fm.top -18 and fm.bottom 5, dy = y - 11.5 + 5 = y - 6.5, the midpoint of y-18 and y+5.
        float dx = x + this.fontsize / 2.0F;
        float dy = y - (y + fm.bottom - adjustY) / 2.0F + fm.bottom;
        char[] chars = new char[toDraw.length()];
        this.context.save();
        // The rotation changes only what is drawn; fillRect below is plain numbers in unrotated
        // page coordinates.
        this.context.rotate(90.0F, dx, dy);
        this.textPaint.setTypeface(this.font);
        this.context.drawText(toDraw, x, y, this.textPaint);
        Rect fillRect;
        if(!this.cancelRebuildMetaLayer && !this.isRubyString) {
            // The box starts one fontsize above the baseline, pushed down by 4 units times scale.
            // With y 100, fontsize 20, scale 1.5 and an advance of 40, the top is 100 - 20 + 6 =
            // 86 and the bottom is 126.
            fillRect = new Rect((int)x, (int)y - (int)this.fontsize + (int)(4.0F * this.scale), (int)x + (int)this.fontsize, (int)y - (int)this.fontsize + (int)(4.0F * this.scale) + (int)this.textPaint.measureText(toDraw));
            this.metaLayer.addTextItem(toDraw.toCharArray(), this.currentLineIndex, fillRect, this.current.chunk.start, this.current.chunk.end);
            ((TTTMetaText)this.metaLayer.getItem(this.metaLayer.getNumOfItems() - 1)).color = Color.argb(100, 0, 233, 0);
            if(this.pen.verticalText) {
                if(this.currentLineLT.x < fillRect.left) {
                    this.currentLineLT.x = fillRect.left;
                }

                if(this.currentLineLT.y < 0) {
                    this.currentLineLT.y = fillRect.top;
                }

                if(this.currentLineRB.x < fillRect.right) {
                    this.currentLineRB.x = fillRect.right;
                }

                if(this.currentLineRB.y < fillRect.bottom) {
                    this.currentLineRB.y = fillRect.bottom;
                }
            } else {
                if(this.currentLineLT.x < 0) {
                    this.currentLineLT.x = fillRect.left;
                }

                if(this.currentLineLT.y < 0) {
                    this.currentLineLT.y = fillRect.top;
                }

                if(this.currentLineRB.x < fillRect.right) {
                    this.currentLineRB.x = fillRect.right;
                }

                if(this.currentLineRB.y < fillRect.bottom) {
                    this.currentLineRB.y = fillRect.bottom;
                }
            }
        }

        if(this.pen.inAnchor) {
            // The anchor rect reuses the fontsize-wide column but leaves out the 4-unit offset
            // that the meta box gets.
            fillRect = new Rect((int)x, (int)y - (int)this.fontsize, (int)x + (int)this.fontsize, (int)y - (int)this.fontsize + (int)this.textPaint.measureText(toDraw));
            this.addAnchorList(fillRect);
        }

        // Restore happens after the meta and anchor work and undoes the rotation before the next
        // character is drawn.
        this.context.restore();
    }

    /**
     * Like drawAtVpoint, but the glyph is also mirrored vertically about the same centre. Its
     * recorded box is as wide as the measured string and one fontsize tall, and it ends 4 scaled
     * units below the baseline.
     */
    @Override
    public void drawAtVpointM(String toDraw, Point tp) {
        this.textPaint.setTextSize(this.fontsize);
        Paint.FontMetrics fm = this.textPaint.getFontMetrics();
        float x = (float)tp.x;
        float y = (float)tp.y;
        float adjustY = y + fm.top;
        float dx = x + this.fontsize / 2.0F;
        float dy = y - (y + fm.bottom - adjustY) / 2.0F + fm.bottom;
        char[] chars = new char[toDraw.length()];
        this.context.save();
        this.context.rotate(90.0F, dx, dy);
        // Because Canvas pre-concatenates transforms, the flip set here is applied to the drawn
        // geometry before the rotation set just above it.
        this.context.scale(1.0F, -1.0F, dx, dy);
        this.textPaint.setTypeface(this.font);
        this.context.drawText(toDraw, x, y, this.textPaint);
        Rect fillRect;
        if(!this.cancelRebuildMetaLayer && !this.isRubyString) {
            // Example: with y 100, fontsize 20, scale 1 and an advance of 30 at x 50, the box
            // spans 50..80 across and 84..104 down.
            fillRect = new Rect((int)x, (int)y - (int)this.fontsize + (int)(4.0F * this.scale), (int)x + (int)this.textPaint.measureText(toDraw), (int)y + (int)(4.0F * this.scale));
            this.metaLayer.addTextItem(toDraw.toCharArray(), this.currentLineIndex, fillRect, this.current.chunk.start, this.current.chunk.end);
            ((TTTMetaText)this.metaLayer.getItem(this.metaLayer.getNumOfItems() - 1)).color = Color.argb(100, 233, 0, 0);
            if(this.pen.verticalText) {
                if(this.currentLineLT.x < fillRect.left) {
                    this.currentLineLT.x = fillRect.left;
                }

                if(this.currentLineLT.y < 0) {
                    this.currentLineLT.y = fillRect.top;
                }

                if(this.currentLineRB.x < fillRect.right) {
                    this.currentLineRB.x = fillRect.right;
                }

                if(this.currentLineRB.y < fillRect.bottom) {
                    this.currentLineRB.y = fillRect.bottom;
                }
            } else {
                if(this.currentLineLT.x < 0) {
                    this.currentLineLT.x = fillRect.left;
                }

                if(this.currentLineLT.y < 0) {
                    this.currentLineLT.y = fillRect.top;
                }

                if(this.currentLineRB.x < fillRect.right) {
                    this.currentLineRB.x = fillRect.right;
                }

                if(this.currentLineRB.y < fillRect.bottom) {
                    this.currentLineRB.y = fillRect.bottom;
                }
            }
        }

        if(this.pen.inAnchor) {
            fillRect = new Rect((int)x, (int)y, (int)x + (int)this.textPaint.measureText(toDraw), (int)y);
            this.addAnchorList(fillRect);
        }

        this.context.restore();
    }

    /**
     * Lays out one ink character and, when the page is visible after reflow, draws it; afterwards
     * it advances the pen along the line. It returns a non-zero tryPlot result unchanged, 1 from
     * the overflow tests, 3 when a tap hits the character, and 0 otherwise. space is the pen
     * advance; advance is the measured glyph width.
     */
    @Override
    public int drawchar(zInk ink) {
        int ret = this.tryPlot();
        if(ret != 0) {
            return ret;
        } else {
            boolean shuei = false;
            float space = 0.0F;
            String instr = null;
            // orgFontSize is in unscaled pen units; for drawing, fontsize is later set to
            // orgFontSize times scale.
            float orgFontSize = this.pen.fontsize * this.pen.systemScale;
            this.font = this.pen.font;
            this.textPaint.setTypeface(this.font);
            this.setFontProp(this.pen.fontsize * this.pen.systemScale);
            float advance = this.fontsize;
            Rect sc;
            Point sp;
            // Choosing the advance: stat 10 takes a full em. Stat 9 takes 0.4 em when the low
            // three bits of pen.stats are clear, which is 8 at size 20, and nothing otherwise.
            // Other stats take the measured advance when tateyoko is 0 and a full em otherwise.
            if(ink.stat == 10) {
                space = orgFontSize;
            } else if(ink.stat == 9) {
                if((this.pen.stats & 7) == 0) {
                    space = orgFontSize * 0.4F;
                } else {
                    space = 0.0F;
                }

                // Every stat except 10 swaps the shuei font for font_times before measuring and
                // drawing, and resets the font properties to match.
                if(font_shuei == this.font) {
                    this.font = font_times;
                    this.setFontProp(orgFontSize);
                }
            } else {
                if(font_shuei == this.font) {
                    this.font = font_times;
                    this.setFontProp(orgFontSize);
                }

                if(ink.stat == 5) {
                    // Stat 5 text comes from convertEntity; when that returns null, the chunk's
                    // own text is used instead.
                    instr = this.convertEntity(ink);
                } else if(ink.chunk.end - ink.chunk.start > 0) {
                    int tateyoko = ink.tateyoko;
                }

                if(instr == null) {
                    instr = ink.chunk.toString();
                }

                advance = this.GetGlyphAdvances(instr);
                if(ink.tateyoko == 0) {
                    space = space + advance;
                } else {
                    space = space + orgFontSize;
                }
            }

            this.pen.bounds.width();
            // Vertical text: pen.y runs down the column, and the character cell lies one em left
            // of pen.x minus valign and adjustX.
            if(this.pen.verticalText) {
                // The overflow test applies only to upright stat 11 characters. It is skipped
                // while pen.stats bit 2 is set, which newLine sets.
                if((this.pen.stats & 2) == 0 && ink.tateyoko == 0 && ink.stat == 11 && this.pen.y + space >= (float)this.pen.bounds.height()) {
                    return 1;
                }

                if(this.reflowDone && this.visible) {
                    // In tap mode the cell is hit-tested before any drawing. ptInBook runs with
                    // context null, so apart from setRubyPen nothing below does work in that pass.
                    if(this.tap) {
                        // The cell is a full em tall, except for stats 8 and 11, which use the
                        // computed space.
                        float charHeight = (ink.stat != 8 && ink.stat != 11) ? orgFontSize : space;
                        Rect infoRect = new Rect();
                        infoRect.left = (int)((float)this.pen.bounds.left + this.pen.x - this.pen.valign - orgFontSize - this.adjustX);
                        infoRect.top = (int)((float)this.pen.bounds.top + this.pen.y + this.pen.align + this.adjustY);
                        infoRect.right = (int)((float)infoRect.left + orgFontSize);
                        infoRect.bottom = (int)((float)infoRect.top + charHeight);
                        // When the line's font height addition exceeds the em, the cell's left
                        // edge moves out by half the excess; an addition of 30 against an em of 20
                        // moves it 5 left.
                        if(this.pen.lineheightAddition_font > orgFontSize) {
                            infoRect.left = (int)((float)infoRect.left - (this.pen.lineheightAddition_font - orgFontSize) / 2.0F);
                        }

                        if(this.ptInChar(infoRect)) {
                            this.tapHitChar = ink;
                            // Outside an anchor the tapped-anchor record is cleared; inside one,
                            // its chunk becomes the selected anchor.
                            if(!this.pen.inAnchor) {
                                this.tapHitAnchor.stat = 0;
                            } else {
                                this.selectedAnchor = this.tapHitAnchor.chunk;
                            }

                            return 3;
                        }
                    }

                    this.setRubyPen();
                    if(this.context != null) {
                        if(instr == null) {
                            instr = ink.chunk.toString();
                        }

                        // Glyph origin: the cell's left edge shifted by the vertical baseline
                        // adjustment, scaled to canvas units by scalePoint, then moved down by the
                        // scaled ascent to reach the baseline.
                        sp = new Point();
                        sc = this.pen.bounds;
                        sp.x = (int)((float)sc.left + this.pen.x - this.pen.valign - orgFontSize - this.adjustX);
                        sp.y = (int)((float)sc.top + this.pen.y + this.pen.align + this.adjustY + 0.0F);
                        sp.x -= (int)this.adjustBaseLineV(orgFontSize);
                        this.fontsize = this.scale * orgFontSize;
                        this.scalePoint(sp);
                        sp.y = (int)((float)sp.y + this.asccent * this.scale);
                        this.setCharColor();
                        // Stat 10 characters go through drawVerticalWideChar; every other stat
                        // except 9 is drawn as an ordinary glyph in the branch below.
                        if(ink.stat == 10) {
                            if(font_shuei == this.font && this.mainFont == null) {
                                // map Shift_JIS codes of the shuei font to their Unicode replacement
                                byte[] sjisBytes = null;

                                try {
                                    // If encoding fails, sjisBytes stays null and the lookup is
                                    // skipped, so the string is drawn as it is.
                                    sjisBytes = instr.getBytes("Windows-31J");
                                } catch (Exception e) {
                                }

                                // Only a two-byte encoding is looked up. Both bytes are masked
                                // because Java bytes are signed, so a lead 0x93 and trail 0x4F
                                // give 0x934F. Codes below the threshold, and codes that neither
                                // table maps (a result of 0), keep the original string.
                                if(sjisBytes != null && sjisBytes.length == 2) {
                                    int sjisCode = (sjisBytes[0] << 8 & 0xff00) + (sjisBytes[1] & 255) & 0xffff;
                                    if(sjisCode >= 34976) {
                                        char converted = CodeTable02081.convert(sjisCode);
                                        if(converted == 0) {
                                            converted = CodeTable02082.convert(sjisCode);
                                        }

                                        if(converted != 0) {
                                            instr = String.valueOf(converted);
                                        }
                                    }
                                }
                            }

                            // The cell is one em square in pen units and is scaled to canvas units
                            // before use; it also becomes the guide box for any text item recorded
                            // while the glyph is drawn.
                            Rect infoRect = new Rect();
                            Rect sc2 = this.pen.bounds;
                            infoRect.left = (int)((float)sc2.left + this.pen.x - this.pen.valign - orgFontSize - this.adjustX);
                            infoRect.top = (int)((float)sc2.top + this.pen.y + this.pen.align + this.adjustY);
                            infoRect.right = (int)((float)infoRect.left + orgFontSize);
                            infoRect.bottom = (int)((float)infoRect.top + orgFontSize);
                            if(this.pen.lineheightAddition_font > orgFontSize) {
                                infoRect.left = (int)((float)infoRect.left - (this.pen.lineheightAddition_font - orgFontSize) / 2.0F);
                            }

                            this.scaleRect(infoRect);
                            this.currentCharGuideBounds = infoRect;
                            Paint paint;
                            // Pen flag bit 2 fills the whole cell with the text colour before the
                            // glyph is drawn.
                            if((this.pen.flags & 2) != 0) {
                                paint = new Paint(1);
                                paint.setColor(this.pen.textColor.RGB());
                                this.context.drawRect(infoRect, paint);
                            }

                            // The selection tint applies when the chunk lies wholly inside
                            // textSelStart.start..textSelEnd.end. The find tint applies when the
                            // chunk starts inside the half-open findselected range.
                            if(ink.chunk.end <= this.textSelEnd.end && this.textSelStart.start <= ink.chunk.start) {
                                paint = new Paint(1);
                                paint.setColor(RGBColor.fClr(0.4F, 0.1F, 0.4F, 0.9F));
                                this.context.drawRect(infoRect, paint);
                            }

                            if(ink.chunk.start < this.findselected.end && this.findselected.start <= ink.chunk.start) {
                                paint = new Paint(1);
                                paint.setColor(RGBColor.fClr(0.3F, 0.9F, 0.9F, 0.0F));
                                this.context.drawRect(infoRect, paint);
                            }

                            // A zero-width start rect marks the first highlighted character of the
                            // anchor, which sets both the start and end rects; later characters
                            // replace only the end rect.
                            if(this.pen.inAnchor && this.hiliteanchor && this.selectedAnchor.start <= ink.chunk.start && ink.chunk.start < this.selectedAnchor.end) {
                                if(this.selectedAnchorStartBounds.width() == 0) {
                                    this.selectedAnchorStartBounds = new Rect(infoRect);
                                    this.selectedAnchorEndBounds = new Rect(infoRect);
                                } else {
                                    this.selectedAnchorEndBounds = new Rect(infoRect);
                                    this.selectedAnchorEndBounds.union(this.selectedAnchorEndBounds);
                                }
                            }

                            // drawVerticalWideChar returns the advance to use, and it replaces
                            // space before pen.y moves.
                            space = this.drawVerticalWideChar(ink, instr, sp, space);
                            this.fillMask(infoRect);
                            // The vertical underline is a one-pixel strip lying just right of the
                            // cell, running from left + width to one past it.
                            if(this.pen.underline != 0) {
                                Rect underlineRect = new Rect(infoRect);
                                underlineRect.left = underlineRect.left + underlineRect.width();
                                underlineRect.right = underlineRect.left + 1;
                                paint = new Paint(1);
                                paint.setColor(this.pen.textColor.RGB());
                                this.context.drawRect(underlineRect, paint);
                            }
                        } else if(ink.stat != 9 && this.context != null) {
                            Rect infoRect = new Rect();
                            sc = this.pen.bounds;
                            infoRect.left = (int)((float)sc.left + this.pen.x - this.pen.valign - orgFontSize - this.adjustX);
                            infoRect.top = (int)((float)sc.top + this.pen.y + this.pen.align + this.adjustY);
                            infoRect.right = (int)((float)infoRect.left + orgFontSize);
                            infoRect.bottom = (int)((float)infoRect.top + space);
                            this.scaleRect(infoRect);
                            if(ink.chunk.end <= this.textSelEnd.end && this.textSelStart.start <= ink.chunk.start) {
                                Paint paint = new Paint(1);
                                paint.setColor(RGBColor.fClr(0.5F, 0.1F, 0.5F, 0.0F));
                                this.context.drawRect(infoRect, paint);
                            }

                            if(ink.chunk.start < this.findselected.end && this.findselected.start <= ink.chunk.start) {
                                Paint paint = new Paint(1);
                                paint.setColor(RGBColor.fClr(0.3F, 0.9F, 0.9F, 0.0F));
                                this.context.drawRect(infoRect, paint);
                            }

                            if(this.pen.inAnchor && this.hiliteanchor && this.selectedAnchor.start <= ink.chunk.start && ink.chunk.start < this.selectedAnchor.end) {
                                if(this.selectedAnchorStartBounds.width() == 0) {
                                    this.selectedAnchorStartBounds = new Rect(infoRect);
                                    this.selectedAnchorEndBounds = new Rect(infoRect);
                                } else {
                                    this.selectedAnchorEndBounds = new Rect(infoRect);
                                    this.selectedAnchorEndBounds.union(this.selectedAnchorEndBounds);
                                }
                            }

                            this.currentCharGuideBounds = infoRect;
                            // shuei is reused as a flag here: upright characters (tateyoko 0) are
                            // drawn rotated by drawAtVpoint, and all others are drawn upright by
                            // drawAtPoint.
                            if(ink.tateyoko == 0) {
                                shuei = true;
                            }

                            if(!shuei) {
                                // Upright glyphs are centred in the column by moving left half the
                                // excess of the advance over the em; an advance of 24 at size 20
                                // and scale 1 moves the origin 2 left.
                                sp.x = (int)((float)sp.x - (advance - orgFontSize) / 2.0F * this.scale);
                                this.drawAtPoint(instr, sp);
                            } else {
                                this.drawAtVpoint(instr, sp);
                            }

                            this.fillMask(infoRect);
                        }
                    }
                }

                // The pen advances even when nothing is drawn, so layout, tap and drawing passes
                // all see the same positions.
                this.pen.y += space;
            } else {
                // Horizontal text: the overflow test compares pen.x with the bounds width and has
                // no tateyoko condition.
                if((this.pen.stats & 2) == 0 && ink.stat == 11 && this.pen.x + space >= (float)this.pen.bounds.width()) {
                    return 1;
                }

                if(this.reflowDone && this.visible) {
                    if(this.tap) {
                        sc = new Rect();
                        // The horizontal cell starts at pen.x plus align and is space wide and one
                        // em tall.
                        sc.left = (int)((float)this.pen.bounds.left + this.pen.x + this.pen.align - this.adjustX);
                        sc.top = (int)((float)this.pen.bounds.top + this.pen.y + this.pen.valign + this.adjustY);
                        sc.right = (int)((float)sc.left + space);
                        sc.bottom = (int)((float)sc.top + orgFontSize);
                        // A taller font line pushes the cell down by the excess minus a tenth of
                        // an em; 30 against 20 moves it 20 - 2 = 8 pixels down... that is, 30 - 20
                        // - 2 = 8 down.
                        if(this.pen.lineheightAddition_font > orgFontSize) {
                            sc.top = (int)(this.pen.lineheightAddition_font - orgFontSize - orgFontSize * 0.1F + (float)sc.top);
                        }

                        if(this.ptInChar(sc)) {
                            this.tapHitChar = ink;
                            if(!this.pen.inAnchor) {
                                this.tapHitAnchor.stat = 0;
                            } else {
                                this.selectedAnchor = this.tapHitAnchor.chunk;
                            }

                            return 3;
                        }
                    }

                    this.setRubyPen();
                    if(this.context != null) {
                        if(instr == null) {
                            instr = ink.chunk.toString();
                        }

                        // This is the same Shift_JIS replacement as in the vertical branch,
                        // limited to stat 10 characters in the shuei font when no main font is
                        // set.
                        if(ink.stat == 10 && font_shuei == this.font && this.mainFont == null) {
                            // map Shift_JIS codes of the shuei font to their Unicode replacement
                            byte[] sjisBytes = null;

                            try {
                                sjisBytes = instr.getBytes("Windows-31J");
                            } catch (Exception e) {
                            }

                            if(sjisBytes != null && sjisBytes.length == 2) {
                                int sjisCode = (sjisBytes[0] << 8 & 0xff00) + (sjisBytes[1] & 255) & 0xffff;
                                if(sjisCode >= 34976) {
                                    char converted = CodeTable02081.convert(sjisCode);
                                    if(converted == 0) {
                                        converted = CodeTable02082.convert(sjisCode);
                                    }

                                    if(converted != 0) {
                                        instr = String.valueOf(converted);
                                    }
                                }
                            }
                        }

                        sc = new Rect();
                        Rect bounds = this.pen.bounds;
                        sc.left = (int)((float)bounds.left + this.pen.x + this.pen.align - this.adjustX);
                        sc.top = (int)((float)bounds.top + this.pen.y + this.pen.valign + this.adjustY);
                        sc.right = (int)((float)sc.left + space);
                        sc.bottom = (int)((float)sc.top + orgFontSize);
                        if(this.pen.lineheightAddition_font > orgFontSize) {
                            sc.top = (int)(this.pen.lineheightAddition_font - orgFontSize - orgFontSize * 0.1F + (float)sc.top);
                        }

                        this.scaleRect(sc);
                        shuei = this.pen.inAnchor;
                        Paint paint;
                        if((this.pen.flags & 2) != 0) {
                            paint = new Paint(1);
                            paint.setColor(this.pen.textColor.RGB());
                            this.context.drawRect(sc, paint);
                        }

                        if(ink.chunk.end <= this.textSelEnd.end && this.textSelStart.start <= ink.chunk.start) {
                            paint = new Paint(1);
                            paint.setColor(RGBColor.fClr(0.4F, 0.1F, 0.4F, 0.9F));
                            this.context.drawRect(sc, paint);
                        }

                        if(ink.chunk.start < this.findselected.end && this.findselected.start <= ink.chunk.start) {
                            paint = new Paint(1);
                            paint.setColor(RGBColor.fClr(0.3F, 0.9F, 0.9F, 0.0F));
                            this.context.drawRect(sc, paint);
                        }

                        // The guide box is set after highlighting and before drawAtPoint, which
                        // records it as the item's bounds.
                        this.currentCharGuideBounds = sc;
                        sp = new Point();
                        bounds = this.pen.bounds;
                        sp.x = (int)((float)bounds.left + this.pen.x + this.pen.align - this.adjustX);
                        sp.y = (int)((float)bounds.top + this.pen.y + this.pen.valign + this.adjustY + 0.0F);
                        if(this.pen.lineheightAddition_font > orgFontSize) {
                            sp.y = (int)(this.pen.lineheightAddition_font - orgFontSize - 0.1F * orgFontSize + (float)sp.y);
                        }

                        // Unlike the vertical branch, the ascent offset here is scaled by
                        // systemScale as well as by scale.
                        this.fontsize = orgFontSize * this.scale;
                        this.scalePoint(sp);
                        sp.y = (int)(this.asccent * this.scale * this.pen.systemScale + (float)sp.y);
                        this.setCharColor();
                        // A horizontal bar character is drawn as a rotated box-drawing vertical
                        // line. It is moved down a fifth of the font size (4 at size 20) unless
                        // the shuei font is active.
                        if(instr.equals("\u2015")) {
                            if(font_shuei != this.font) {
                                sp.y = (int)(this.fontsize * 0.2F + (float)sp.y);
                            }

                            this.drawAtVpoint("\u2502", sp);
                        } else {
                            this.drawAtPoint(instr, sp);
                        }

                        this.fillMask(sc);
                        // The horizontal underline is a one-pixel strip directly under the cell,
                        // drawn in the text colour at half alpha.
                        if(this.pen.underline != 0) {
                            Rect underlineRect = new Rect(sc);
                            underlineRect.top = underlineRect.top + underlineRect.height();
                            underlineRect.bottom = underlineRect.top + 1;
                            paint = new Paint(1);
                            paint.setColor(this.pen.textColor.ARGB(0.5F));
                            this.context.drawRect(underlineRect, paint);
                        }

                        // Emphasis marks are drawn with font_hirakaku, one font size above and 0.4
                        // font size right of the glyph origin. fontsize and font are put back
                        // afterwards so the next character uses the saved values.
                        if(this.pen.emStyle != 0) {
                            float savedFontSize = this.fontsize;
                            Typeface savedFont = this.font;
                            this.font = font_hirakaku;
                            sp.y = (int)((float)sp.y - 1.0F * savedFontSize);
                            sp.x = (int)(savedFontSize * 0.4F + (float)sp.x);
                            this.drawHrizontalEM(sp);
                            this.fontsize = savedFontSize;
                            this.font = savedFont;
                        }
                    }
                }

                this.pen.x += space;
            }

            // lastCharStat2 must take the old lastCharStat before that field is overwritten with
            // this character's stat.
            ++this.textCodeCount;
            this.pen.lastCharStat2 = this.pen.lastCharStat;
            this.pen.lastCharStat = ink.stat;
            return 0;
        }
    }

    /**
     * Handles the t-code element in the current chunk. It either draws an image named by its src
     * attribute (vsrc is preferred in vertical text) as a one-em glyph, or draws a character given
     * by its uni, sjis and face attributes. Paths that reach the end advance the pen one em. The
     * method returns true only when the closing tag was found and pointercp was moved past it.
     */
    @Override
    public boolean handleTCode() {
        // param receives the start and end offsets of an attribute value inside pointer; a
        // positive start means the attribute was found.
        int[] param = new int[]{0, 0};
        float orgFontSize = this.pen.fontsize * this.pen.systemScale;
        if(this.pen.verticalText) {
            if(!DF.ckGetParam(this.pointer, this.current.chunk.start, this.current.chunk.end, "vsrc", param)) {
                DF.ckGetParam(this.pointer, this.current.chunk.start, this.current.chunk.end, "src", param);
            }
        } else {
            DF.ckGetParam(this.pointer, this.current.chunk.start, this.current.chunk.end, "src", param);
        }

        if(param[0] > 0) {
            if(this.reflowDone && this.visible) {
                this.setRubyPen();
                // Image cell: one em square at the pen. In vertical text it is shifted one em
                // left, down by align, left by valign and left by the baseline adjustment. In
                // horizontal text it is shifted by align and valign, and down by the horizontal
                // baseline adjustment.
                Rect tchar = new Rect();
                tchar.left = (int)(this.pen.x + (float)this.pen.bounds.left - this.adjustX);
                tchar.top = (int)(this.pen.y + (float)this.pen.bounds.top + this.adjustY);
                tchar.right = (int)((float)tchar.left + orgFontSize);
                tchar.bottom = (int)((float)tchar.top + orgFontSize);
                if(this.pen.verticalText) {
                    this.shiftRect(tchar, -((int)orgFontSize), (int)this.pen.align);
                    this.shiftRect(tchar, -((int)this.pen.valign), 0);
                    this.shiftRect(tchar, ((int)this.adjustBaseLineV(orgFontSize)) * -1, 0);
                } else {
                    this.shiftRect(tchar, (int)this.pen.align, (int)this.pen.valign);
                    this.shiftRect(tchar, 0, (int)this.adjustBaseLineH(orgFontSize));
                }

                this.scaleRect(tchar);
                if(this.context != null) {
                    // The object name is the attribute text from param[0] up to, but not
                    // including, param[1].
                    String fn = new String(this.pointer, param[0], param[1] - param[0]);
                    byte[] imgData = this.readObject(fn);
                    if(imgData != null) {
                        Bitmap bmp = BitmapFactory.decodeByteArray(imgData, 0, imgData.length, (BitmapFactory.Options)null);
                        Rect imgr = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
                        // The source rect covers the whole decoded image. The bitmap is recoloured
                        // with the link colour inside an anchor and the text colour elsewhere.
                        bmp = this.clearBitmapAtWhiteAndFillColor(bmp, (this.pen.inAnchor?this.pen.linkColor:this.pen.textColor).RGB());
                        if(!this.cancelRebuildMetaLayer) {
                            this.currentCharGuideBounds = tchar;
                            // The image is recorded in the meta layer as a single ideographic
                            // space covering its cell.
                            this.metaLayer.addTextItem((new String("\u3000")).toCharArray(), this.currentLineIndex, this.currentCharGuideBounds, this.current.chunk.start, this.current.chunk.end);
                        }

                        Paint canvasPaint = new Paint();
                        canvasPaint.setAntiAlias(true);
                        canvasPaint.setFilterBitmap(true);
                        this.context.drawBitmap(bmp, imgr, tchar, canvasPaint);
                        // The bitmap is recycled straight after drawing, so no reference to it may
                        // be kept past this point.
                        bmp.recycle();
                        if(this.pen.inAnchor) {
                            this.addAnchorList(tchar);
                        }
                    }

                    // fillMask runs for the cell even when readObject returned no data.
                    this.fillMask(tchar);
                }

                if(this.pen.inAnchor && this.tap && this.ptInChar(tchar)) {
                    this.tapHitChar = (zInk)this.current.clone();
                }
            }

            // The pen advances one em in the writing direction whether or not anything was drawn,
            // and then the method returns false.
            if(this.pen.verticalText) {
                zPen sd = this.pen;
                sd.y += orgFontSize;
            } else {
                zPen sd = this.pen;
                sd.x += orgFontSize;
            }

            this.setCharStats();
            return false;
        } else {
            // Character form: c and ct hold the uni and sjis values. When ckErrorVal is false for
            // both, the method returns false without moving the pen.
            int c = DF.ckGetValue(this.pointer, this.current.chunk.start, this.current.chunk.end, "uni");
            int ct = DF.ckGetValue(this.pointer, this.current.chunk.start, this.current.chunk.end, "sjis");
            if(!DF.ckErrorVal(ct) && !DF.ckErrorVal(c)) {
                return false;
            }

            Typeface tmpfont = this.font;
            zChunk shcode = new zChunk();
            boolean shuei;
            // When ckErrorVal(ct) is true, the face attribute picks a font through shueifontNum. A
            // missing face or an unlisted number returns false before the pen moves.
            if(DF.ckErrorVal(ct)) {
                if(!DF.ckGetParam(this.pointer, this.current.chunk.start, this.current.chunk.end, "face", param)) {
                    return false;
                }

                shcode.data = this.pointer;
                shcode.start = param[0];
                shcode.end = param[1];
                int fontNum = this.shueifontNum(shcode);
                // Cases 1, 3 and 4 only choose a font and leave drawing to the shared code below.
                // Case 2 draws its own replacement glyph and falls back to the shared code only
                // when both tables return 0.
                switch(fontNum) {
                    case 1:
                        this.font = UserFont.getFontToNo(1);
                        shuei = true;
                        break;
                    case 2:
                        this.font = UserFont.getFontToNo(1);
                        shuei = false;
                        if(this.reflowDone && this.visible) {
                            this.setRubyPen();
                            if(this.context != null) {
                                char converted = CodeTable02121.convert(ct);
                                if(converted == 0) {
                                    converted = CodeTable02122.convert(ct);
                                }

                                if(converted == 0) {
                                    // no replacement glyph: draw the code through the regular path
                                    shuei = true;
                                } else {
                                    String str = String.valueOf(converted);
                                    // This vertical origin matches drawchar's, including the
                                    // baseline adjustment; the guide box spans one scaled em down
                                    // from the unshifted top.
                                    if(this.pen.verticalText) {
                                        Point sp = new Point();
                                        Rect bounds = this.pen.bounds;
                                        sp.x = (int)((float)bounds.left - this.pen.valign + this.pen.x - orgFontSize - this.adjustX);
                                        sp.y = (int)((float)bounds.top + this.pen.align + this.pen.y + this.adjustY + 0.0F);
                                        sp.x = (int)((float)sp.x - this.adjustBaseLineV(orgFontSize));
                                        this.setFontProp(orgFontSize);
                                        this.scalePoint(sp);
                                        int baseY = sp.y;
                                        sp.y = (int)(this.asccent * this.scale + (float)baseY);
                                        this.fontsize = this.scale * orgFontSize;
                                        this.setCharColor();
                                        this.currentCharGuideBounds = new Rect(sp.x, baseY, (int)((float)sp.x + this.fontsize), (int)((float)baseY + this.fontsize));
                                        this.drawAtPoint(str, sp);
                                        Rect charRect = new Rect();
                                        Rect charBounds = this.pen.bounds;
                                        charRect.left = (int)((float)charBounds.left + this.pen.x - this.pen.valign - this.adjustX - orgFontSize);
                                        charRect.top = (int)((float)charBounds.top + this.pen.y + this.pen.align + this.adjustY);
                                        charRect.right = (int)((float)charRect.left + orgFontSize);
                                        charRect.bottom = (int)((float)charRect.top + orgFontSize);
                                        this.scaleRect(charRect);
                                        this.fillMask(charRect);
                                        if(this.pen.inAnchor && this.tap && this.ptInChar(charRect)) {
                                            this.tapHitChar = (zInk)this.current.clone();
                                        }
                                    } else {
                                        Point sp = new Point();
                                        Rect bounds = this.pen.bounds;
                                        sp.x = (int)((float)bounds.left + this.pen.align + this.pen.x - this.adjustX);
                                        sp.y = (int)((float)bounds.top + this.pen.valign + this.pen.y + this.adjustY + 0.0F);
                                        sp.y += (int)this.adjustBaseLineH(orgFontSize);
                                        this.setFontProp(orgFontSize);
                                        this.scalePoint(sp);
                                        int baseY = sp.y;
                                        sp.y = (int)(this.asccent * this.scale) + baseY;
                                        this.fontsize = this.scale * orgFontSize;
                                        this.setCharColor();
                                        this.currentCharGuideBounds = new Rect(sp.x, baseY, (int)((float)sp.x + this.fontsize), (int)((float)baseY + this.fontsize));
                                        this.drawAtPoint(str, sp);
                                        Rect charRect = new Rect();
                                        Rect charBounds = this.pen.bounds;
                                        charRect.left = (int)((float)charBounds.left + this.pen.x + this.pen.align - this.adjustX);
                                        charRect.top = (int)((float)charBounds.top + this.pen.y + this.pen.valign + this.adjustY);
                                        charRect.right = (int)((float)charRect.left + orgFontSize);
                                        charRect.bottom = (int)((float)charRect.top + orgFontSize);
                                        this.scaleRect(charRect);
                                        this.fillMask(charRect);
                                        if(this.pen.inAnchor && this.tap && this.ptInChar(charRect)) {
                                            this.tapHitChar = (zInk)this.current.clone();
                                        }
                                    }
                                }
                            } else if(this.pen.inAnchor && this.tap) {
                                if(this.pen.verticalText) {
                                    Rect charRect = new Rect();
                                    Rect bounds = this.pen.bounds;
                                    charRect.left = (int)((float)bounds.left + this.pen.x - this.pen.valign - this.adjustX - orgFontSize);
                                    charRect.top = (int)((float)bounds.top + this.pen.y + this.pen.align + this.adjustY);
                                    charRect.right = (int)((float)charRect.left + orgFontSize);
                                    charRect.bottom = (int)((float)charRect.top + orgFontSize);
                                    this.scaleRect(charRect);
                                    if(this.ptInChar(charRect)) {
                                        this.tapHitChar = (zInk)this.current.clone();
                                    }
                                } else {
                                    Rect charRect = new Rect();
                                    Rect bounds = this.pen.bounds;
                                    charRect.left = (int)((float)bounds.left + this.pen.x + this.pen.align - this.adjustX);
                                    charRect.top = (int)((float)bounds.top + this.pen.y + this.pen.valign + this.adjustY);
                                    charRect.right = (int)((float)charRect.left + orgFontSize);
                                    charRect.bottom = (int)((float)charRect.top + orgFontSize);
                                    this.scaleRect(charRect);
                                    if(this.ptInChar(charRect)) {
                                        this.tapHitChar = (zInk)this.current.clone();
                                    }
                                }
                            }
                        }
                        break;
                    case 3:
                        this.needOptionalFont = true;
                        this.font = UserFont.getFontToNo(3);
                        shuei = true;
                        break;
                    case 4:
                        this.needOptionalFont = true;
                        font_shuei_kigo = kigohFont;
                        if(ct > 34975) {
                            this.font = UserFont.getFontToNo(2);
                        } else {
                            this.font = UserFont.getFontToNo(1);
                        }
                        shuei = true;
                        break;
                    default:
                        return false;
                }
            } else if(c != 0 && DF.ckErrorVal(c)) {
                shuei = true;
            } else {
                shuei = false;
            }

            if(shuei && this.reflowDone && this.visible) {
                this.setRubyPen();
                if(this.context != null) {
                    String str1;
                    // The drawn text is either the two bytes of ct decoded as Windows-31J and cut
                    // to one char, or c taken as a single UTF-16 char.
                    if(DF.ckErrorVal(ct)) {
                        byte[] sjisBytes = new byte[]{(byte)((ct & 0xff00) >> 8 & 255), (byte)(ct & 255)};
                        str1 = null;

                        try {
                            str1 = new String(sjisBytes, "Windows-31J");
                        } catch (Exception e) {
                        }

                        if(str1.length() > 1) {
                            str1 = str1.substring(0, 1);
                        }
                    } else {
                        str1 = String.valueOf((char)c);
                    }

                    if(this.pen.verticalText) {
                        Point sp = new Point();
                        Rect bounds = this.pen.bounds;
                        sp.x = (int)((float)bounds.left - this.pen.valign + this.pen.x - orgFontSize - this.adjustX);
                        sp.y = (int)((float)bounds.top + this.pen.align + this.pen.y + this.adjustY + 0.0F);
                        this.setFontProp(orgFontSize);
                        this.scalePoint(sp);
                        int baseY = sp.y;
                        sp.y = (int)(this.asccent * this.scale + (float)baseY);
                        this.fontsize = this.scale * orgFontSize;
                        this.setCharColor();
                        // The guide box is given zero height here; drawAtPoint sets its bottom to
                        // top + fontsize before recording it.
                        this.currentCharGuideBounds = new Rect(sp.x, baseY, (int)((float)sp.x + this.fontsize), baseY);
                        this.drawAtPoint(str1, sp);
                        Rect charRect = new Rect();
                        Rect charBounds = this.pen.bounds;
                        charRect.left = (int)((float)charBounds.left + this.pen.x - this.pen.valign - this.adjustX - orgFontSize);
                        charRect.top = (int)((float)charBounds.top + this.pen.y + this.pen.align + this.adjustY);
                        charRect.right = (int)((float)charRect.left + orgFontSize);
                        charRect.bottom = (int)((float)charRect.top + orgFontSize);
                        this.scaleRect(charRect);
                        this.fillMask(charRect);
                        if(this.pen.inAnchor && this.tap && this.ptInChar(charRect)) {
                            this.tapHitChar = (zInk)this.current.clone();
                        }
                    } else {
                        Point sp = new Point();
                        Rect bounds = this.pen.bounds;
                        sp.x = (int)((float)bounds.left + this.pen.align + this.pen.x - this.adjustX);
                        sp.y = (int)((float)bounds.top + this.pen.valign + this.pen.y + this.adjustY + 0.0F);
                        this.setFontProp(orgFontSize);
                        this.scalePoint(sp);
                        int baseY = sp.y;
                        sp.y = (int)(this.asccent * this.scale + (float)baseY);
                        this.fontsize = this.scale * orgFontSize;
                        this.setCharColor();
                        this.currentCharGuideBounds = new Rect(sp.x, baseY, (int)((float)sp.x + this.fontsize), baseY);
                        this.drawAtPoint(str1, sp);
                        Rect charRect = new Rect();
                        Rect charBounds = this.pen.bounds;
                        charRect.left = (int)((float)charBounds.left + this.pen.x + this.pen.align - this.adjustX);
                        charRect.top = (int)((float)charBounds.top + this.pen.y + this.pen.valign + this.adjustY);
                        charRect.right = (int)((float)charRect.left + orgFontSize);
                        charRect.bottom = (int)((float)charRect.top + orgFontSize);
                        this.scaleRect(charRect);
                        this.fillMask(charRect);
                        if(this.pen.inAnchor && this.tap && this.ptInChar(charRect)) {
                            this.tapHitChar = (zInk)this.current.clone();
                        }
                    }
                } else if(this.pen.inAnchor && this.tap) {
                    Rect hitRect;
                    if(this.pen.verticalText) {
                        hitRect = new Rect();
                        Rect bounds = this.pen.bounds;
                        hitRect.left = (int)((float)bounds.left + this.pen.x - this.pen.valign - this.adjustX - orgFontSize);
                        hitRect.top = (int)((float)bounds.top + this.pen.y + this.pen.align + this.adjustY);
                        hitRect.right = (int)((float)hitRect.left + orgFontSize);
                        hitRect.bottom = (int)((float)hitRect.top + orgFontSize);
                        this.scaleRect(hitRect);
                        if(this.ptInChar(hitRect)) {
                            this.tapHitChar = (zInk)this.current.clone();
                        }
                    } else {
                        hitRect = new Rect();
                        Rect bounds = this.pen.bounds;
                        hitRect.left = (int)((float)bounds.left + this.pen.x + this.pen.align - this.adjustX);
                        hitRect.top = (int)((float)bounds.top + this.pen.y + this.pen.valign + this.adjustY);
                        hitRect.right = (int)((float)hitRect.left + orgFontSize);
                        hitRect.bottom = (int)((float)hitRect.top + orgFontSize);
                        this.scaleRect(hitRect);
                        if(this.ptInChar(hitRect)) {
                            this.tapHitChar = (zInk)this.current.clone();
                        }
                    }
                }
            }

            // The font chosen above applies to this code only; the previous font is restored
            // before the pen moves.
            this.font = tmpfont;
            if(this.pen.verticalText) {
                zPen sz1 = this.pen;
                sz1.y += orgFontSize;
            } else {
                zPen lessCheckEnd = this.pen;
                lessCheckEnd.x += orgFontSize;
            }

            this.setCharStats();
            // skip to the closing </t-code> tag if it lies within the next 256 characters
            int pos = this.pointercp.start;
            int limit = this.pointercp.end;
            // The search window is at most 256 chars; a start of 1000 and an end of 5000 give a
            // limit of 1256.
            if(pos + 256 < limit) {
                limit = pos + 256;
            }

            // First the '>' that ends the opening tag is found. Without one inside the limit,
            // pointercp is left unchanged and the method returns false.
            while(pos < limit && this.pointer[pos] != '>') {
                ++pos;
            }

            if(pos >= limit) {
                return false;
            } else {
                // The closing tag and its tail must both lie before the limit. Then
                // pointercp.start moves to one past the offset that ckTagTail returns.
                int closeTagPos = DF.ckTextScan(this.pointer, this.pointercp.start, limit, "</t-code");
                if(closeTagPos < limit) {
                    int tagTail = DF.ckTagTail(this.pointer, closeTagPos, this.pointercp.end);
                    if(tagTail < limit) {
                        this.pointercp.start = tagTail + 1;
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        }
    }

    @Override
    public void makeBlankPage(int pageNo) {
        if(!this.cancelRebuildMetaLayer) {
            this.metaLayer.initItems();
            this.currentLineLT = new Point(-1, -1);
            this.currentLineRB = new Point(-1, -1);
            this.currentLineIndex = 0;
            this.lineStartOffset = -1;
            this.lineEndOffset = -1;
        }

        super.makeBlankPage(pageNo);
    }

    /**
     * Moves the pen to the start of the next line, flushes the finished line's box and text range
     * to the meta layer, and starts tracking a new line. newLinePenA and newLinePenB hold the pen
     * state before and after the move.
     */
    @Override
    public void newLine() {
        // The clone is taken before any field changes, so it holds the pen as it stood at the end
        // of the old line.
        this.newLinePenA = (zPen)this.pen.clone();

        zPen pen = this.pen;
        // Setting stats bit 2 turns off drawchar's overflow returns for as long as the bit stays
        // set.
        pen.stats |= 2;
        pen.systemScale = 1.0F;
        // The line step is computed before lineheightAddition is reset below, so it uses the
        // finished line's value; linespace 4 plus an addition of 24 moves the pen 28.
        float lineAdvance = pen.linespace + pen.lineheightAddition;
        // Vertical lines advance leftward, so x decreases, and feedV supplies the new y;
        // horizontal lines move down, and feedH supplies the new x.
        if(pen.verticalText) {
            pen.y = this.feedV();
            this.pen.x -= lineAdvance;
        } else {
            pen.x = this.feedH();
            this.pen.y += lineAdvance;
        }

        if(!this.cancelRebuildMetaLayer) {
            // The old line ends just before the chunk being handled, because that chunk opens the
            // new line.
            this.lineEndOffset = this.current.chunk.start - 1;
            this.metaLayer.addLineItem(this.currentLineIndex, new Rect(this.currentLineLT.x, this.currentLineLT.y, this.currentLineRB.x, this.currentLineRB.y), this.lineStartOffset, this.lineEndOffset);
            ++this.currentLineIndex;
            this.currentLineLT = new Point(-1, -1);
            this.currentLineRB = new Point(-1, -1);
            this.lineStartOffset = this.current.chunk.start;
            this.lineEndOffset = -1;
        }

        zPen penAfter = this.pen;
        // Both height additions restart at the pen's font size; systemScale has just been set to
        // 1, so the product equals fontsize.
        penAfter.lineheightAddition_font = penAfter.lineheightAddition = penAfter.fontsize * penAfter.systemScale;

        this.newLinePenB = (zPen)penAfter.clone();
    }

    /**
     * Finds the ink under a point by replaying the page in tap mode with no canvas. It returns the
     * tapped ink, or null when nothing was hit.
     */
    @Override
    public zInk ptInBook(Point pt, int pageNo) {
        boolean savedCancelRebuildMetaLayer = this.cancelRebuildMetaLayer;
        // Meta rebuilding is switched off during the replay so the layer from the last visible
        // render stays intact; the previous flag is restored before returning.
        this.cancelRebuildMetaLayer = true;
        this.selectedAnchor.end = 0;
        this.selectedAnchor.start = 0;
        this.loopcount = 0;
        // With context null, the drawing branches in drawchar and handleTCode are skipped and only
        // their hit tests run.
        this.context = null;
        this.tap = true;
        this.tapPoint = new Point(pt);
        this.tapHitChar = null;
        this.loadPen(pageNo);
        this.prerender();
        // absimgcnt is saved around renderloop so that the replay leaves its value unchanged.
        int ptr_disparea = this.absimgcnt;
        this.renderloop();
        this.absimgcnt = ptr_disparea;
        this.tap = false;
        this.cancelRebuildMetaLayer = savedCancelRebuildMetaLayer;
        return this.tapHitChar;
    }

    @Override
    public char[] readText() {
        try {
            char[] result = null;
            if(this.defaultProp != null) {
                long[] len = new long[1];
                byte[] nameBytes;
                try {
                    nameBytes = "@BASETEXT".getBytes("Windows-31J");
                } catch (Exception e) {
                    return result;
                }

                byte[] blockBytes = this.ReadTTZBlockByName(nameBytes, len);
                if(blockBytes != null) {
                    // Unscrambling works on the array in place; the scramble type is taken from
                    // dip.prop.
                    DF.TVUnScramble(blockBytes, blockBytes.length, dip.prop.textScrambleType);

                    try {
                        CodeTabelMachineDependentCharacters.convert(blockBytes);
                        String text = new String(blockBytes, "Windows-31J");
                        String textlc = text.toLowerCase();
                        int positionHtml = textlc.indexOf("<html");
                        int positionT_Time = textlc.indexOf("<t-time");
                        int positionBody = textlc.indexOf("<body");
                        // Markers are matched case-insensitively. If none is found,
                        // LunaIncorrectCP_MASTER_KEY_Exception is thrown; if only some are found,
                        // or all are found out of order, LunaInvalidTTTException is thrown.
                        if(positionHtml >= 0 || positionT_Time >= 0 || positionBody >= 0) {
                            if(positionHtml < 0 || positionT_Time < 0 || positionBody < 0) {
                                throw new LunaInvalidTTTException();
                            }

                            if(positionHtml < positionT_Time && positionT_Time < positionBody) {
                                this.mBytes = blockBytes;
                                result = text.toCharArray();
                                int length = result.length;
                                // mStringBasePointers is sized by byte count and mByteBasePointers
                                // by char count.
                                this.mStringBasePointers = new int[this.mBytes.length];
                                this.mByteBasePointers = new int[length];
                                int bytePosition = 0;

                                // Walks chars and bytes together. Bytes 41, 82 A0, 42 give chars 0
                                // to 2, with mByteBasePointers {0, 1, 3} and mStringBasePointers
                                // {0, 1, 1, 2}.
                                for(int charPosition = 0; charPosition < length; ++charPosition) {
                                    this.mByteBasePointers[charPosition] = bytePosition;
                                    this.mStringBasePointers[bytePosition] = charPosition;
                                    int c = this.mBytes[bytePosition] & 255;
                                    // Shift_JIS lead bytes take two bytes per character
                                    if(c >= 129 && c <= 159 || c >= 224 && c <= 239 || c >= 250 && c <= 252) {
                                        ++bytePosition;
                                        this.mStringBasePointers[bytePosition] = charPosition;
                                    }

                                    ++bytePosition;
                                }

                                return result;
                            } else {
                                throw new LunaInvalidTTTException();
                            }
                        } else {
                            throw new LunaIncorrectCP_MASTER_KEY_Exception();
                        }
                    } catch (LunaIncorrectCP_MASTER_KEY_Exception e) {
                        throw e;
                    } catch (LunaInvalidTTTException e) {
                        throw e;
                    } catch (OutOfMemoryError e) {
                        throw e;
                    } catch (Exception e) {
                        throw new LunaUnknownException(61441, e.getMessage());
                    }
                }
            }

            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Runs the base render loop with line tracking set up, then records the last line, which no
     * newLine call closes.
     */
    @Override
    public void renderloop() {
        if(!this.cancelRebuildMetaLayer) {
            this.metaLayer.initItems();
        }

        // The first line starts at the offset where rendering begins.
        this.lineStartOffset = this.pointercp.start;
        this.lineEndOffset = -1;
        super.renderloop();
        this.lineEndOffset = this.current.chunk.start - 1;
        // The final line item is added only once reflow is done and meta rebuilding is on;
        // lineEndOffset is updated either way.
        if(!this.cancelRebuildMetaLayer && this.reflowDone) {
            this.metaLayer.addLineItem(this.currentLineIndex, new Rect(this.currentLineLT.x, this.currentLineLT.y, this.currentLineRB.x, this.currentLineRB.y), this.lineStartOffset, this.lineEndOffset);
        }

    }

    /**
     * Setting this to true lets a render run without clearing or adding to the current meta layer.
     */
    public void setCancelRebuildMetaLayer(boolean cancelRebuildMetaLayer) {
        this.cancelRebuildMetaLayer = cancelRebuildMetaLayer;
    }

    // Rethrows any throwable without declaring checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, so checked throwables pass without
        // a throws clause. The RuntimeException return type lets callers write throw, but the
        // method always throws.
        throw (T) thrown;
    }
}
