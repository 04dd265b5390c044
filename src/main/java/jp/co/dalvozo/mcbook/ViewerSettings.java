/*
 * Serializable holder of viewer display settings. It sets the default of each field, exposes
 * read-only getters, and has a toString that prints every field.
 */
package jp.co.dalvozo.mcbook;

import java.io.Serializable;
import java.util.Arrays;

/**
 * ビューワ設定保持クラス
 */
class ViewerSettings implements Serializable {

    private int pos = 0;
    private int size = 0;
    private int line = 0;
    private int character = 0;
    private int kanji = 0;
    private int kana = 0;
    private int color = 0;
    private int direction = 0;
    private int ruby = 1;
    private int autocolumn = 1;
    private int background = 0;
    private int negative = 0;
    private int effect = 1;
    private int web = 0;
    private int brightness = 128;
    private boolean sensor = false;
    private int orientation = 1;
    private int instant = 1;
    /**
     * Twelve tap-area actions for vertical layout. The horizontal array below matches it in the
     * first four entries and swaps every 1 and 2 after that.
     */
    private int[] verticalTap = {0, 0, 0, 0, 1, 2, 1, 2, 1, 1, 2, 2};
    private int[] horizontalTap = {0, 0, 0, 0, 2, 1, 2, 1, 2, 2, 1, 1};

    public int getAutocolumn() {
        return this.autocolumn;
    }

    public int getBackground() {
        return this.background;
    }

    public int getNegative() {
        return this.negative;
    }

    public int getCharacter() {
        return this.character;
    }

    public int getDirection() {
        return this.direction;
    }

    public int getBrightness() {
        return this.brightness;
    }

    public int getKana() {
        return this.kana;
    }

    public int getKanji() {
        return this.kanji;
    }

    public int getSize() {
        return this.size;
    }

    /**
     * The internal array itself is returned, not a copy, so writes through it change this object.
     */
    public int[] getHorizontalTap() {
        return this.horizontalTap;
    }

    public int getInstant() {
        return this.instant;
    }

    public int getLine() {
        return this.line;
    }

    public int getOrientation() {
        return this.orientation;
    }

    public int getEffect() {
        return this.effect;
    }

    public int getRuby() {
        return this.ruby;
    }

    public int getColor() {
        return this.color;
    }

    public int getPos() {
        return this.pos;
    }

    /**
     * The internal array itself is returned, not a copy, so writes through it change this object.
     */
    public int[] getVerticalTap() {
        return this.verticalTap;
    }

    public int getWeb() {
        return this.web;
    }

    public boolean isSensor() {
        return this.sensor;
    }

    @Override
    public String toString() {
        // Color is printed as 0x plus eight hex digits of the int's bit pattern. For example, 0
        // prints as 0x00000000 and -1 as 0xffffffff. The twenty specifiers match the twenty fields
        // in order, and the tap arrays use Arrays.toString.
        return String.format("pos=%d, size=%d, line=%d, char=%d, kanji=%d, kana=%d, color=0x%08x, dir=%d, ruby=%d, autocolumn=%d, background=%d, nega=%d, effect=%d, web=%d, brightness=%d, sensor=%b, orientation=%d, inst=%d, vtap=%s, htap=%s",
                Integer.valueOf(this.pos), Integer.valueOf(this.size), Integer.valueOf(this.line),
                Integer.valueOf(this.character), Integer.valueOf(this.kanji), Integer.valueOf(this.kana),
                Integer.valueOf(this.color), Integer.valueOf(this.direction), Integer.valueOf(this.ruby),
                Integer.valueOf(this.autocolumn), Integer.valueOf(this.background), Integer.valueOf(this.negative),
                Integer.valueOf(this.effect), Integer.valueOf(this.web), Integer.valueOf(this.brightness),
                Boolean.valueOf(this.sensor), Integer.valueOf(this.orientation), Integer.valueOf(this.instant),
                Arrays.toString(this.verticalTap), Arrays.toString(this.horizontalTap));
    }
}
