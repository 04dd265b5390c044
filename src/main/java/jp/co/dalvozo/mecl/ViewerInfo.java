/*
 * Holds a reader's viewer settings and book info drawn from a MeCL object. With a non-null MeCL,
 * the constructor reads a character-size index, per-content sizes and the font list. It then
 * passes two int arrays from MeCL to set(), which turns fourteen flags into validity booleans and
 * twenty-two defaults into fields, and finally hands the three link colors back to MeCL. Most
 * getters return cached fields, while the BI, content, link, text and image getters query MeCL on
 * every call. Setters change only the cached fields. With a null MeCL every field keeps its
 * initializer, and any getter that calls into MeCL throws NullPointerException.
 */
package jp.co.dalvozo.mecl;

public class ViewerInfo {
    /**
     * Count of entries set() reads from the validity array, indices 0 through 13.
     */
    public static final int VIEWER_INFO_VALIDITY_NUM = 14;
    /**
     * Count of entries set() reads from the defaults array, indices 0 through 21; a shorter array
     * makes set() throw ArrayIndexOutOfBoundsException.
     */
    public static final int VIEWER_DEFAULT_VALUE_NUM = 7 + 15;

    /**
     * Source for every lookup and image read below; stays null when the object is built without
     * one.
     */
    private MeCL mecl = null;
    /**
     * These fourteen flags start false and are filled from validity[0..13] in declaration order by
     * set(), or changed one at a time by their setters.
     */
    private boolean directionValidity;
    private boolean rubyValidity;
    private boolean jiokuriValidity;
    private boolean orientationValidity;
    private boolean backgroundValidity;
    private boolean autoColumnValidity;
    private boolean bgPlainValidity;
    private boolean bgImage1Validity;
    private boolean bgImage2Validity;
    private boolean bgImage3Validity;
    private boolean bgReverseValidity;
    private boolean bgCustomValidity;
    private boolean mihirakiValidity;
    private boolean gyookuriValidity;

    /**
     * Chooses which of charSizeSmall, charSizeMiddle and charSizeLarge getCharSize returns (0, 1,
     * 2); the constructor replaces the initial 1 with the value from MeCL.
     */
    private int charSizeIndex = 1;
    /**
     * Built by updateFontInfo with exactly fontCount entries; stays null without a MeCL.
     */
    private ViewerFontInfo[] fontInfos = null;
    private int fontCount = 0;

    /**
     * Neither set() nor the constructor touches these eight flags, so they start true and change
     * only through their setters.
     */
    private boolean fontValidity = true;
    private boolean characterSizeValidity = true;
    private boolean showStatusbarValidity = true;
    private boolean showGestureGuideValidity = true;
    private boolean showMemoIconValidity = true;
    private boolean pageEffectValidity = true;
    private boolean searchWebSiteValidity = true;
    private boolean tapAreaValidity = true;

    /**
     * Replaced by set() when built with a MeCL; without one these initial values are what the
     * getters report.
     */
    private int direction = 1;
    private int ruby = 1;
    private int background = 0;
    private int pageEffect = 0;
    private int searchEngine = 0;
    private int fontIdKanji = 1;
    private int fontIdKana = 0;
    private int fontIdRoman = 0;
    private int fontIdRuby = 0;
    /**
     * Store converted sizes from toCharSize, not the raw codes found in the defaults array.
     */
    private int charSizeSmall = 120;
    private int charSizeMiddle = 120;
    private int charSizeLarge = 120;
    private int charFeed = 10;
    private int lineFeed = 15;
    private int lineMode = 0;
    private int charColor = 0;
    private int linkColor = 0;
    private int urlColor = 0;
    private int otherColor = 0;
    private int disableMihiraki = 0;
    private int danNum = 1;
    /**
     * Not read from the defaults array; changes only through setDeviceRotation.
     */
    private int deviceRotation = 1;

    /**
     * contentSizes caches one size per content index, read once in the constructor; later calls to
     * getContentSize never go back to MeCL.
     */
    private int contentCount;
    private int[] contentSizes;

    public ViewerInfo(MeCL mecl) {
        this.mecl = mecl;
        if (mecl == null) {
            return;
        }

        charSizeIndex = mecl.a();
        contentCount = this.mecl.d();
        contentSizes = new int[contentCount];
        for (int i = 0; i < contentCount; i++) {
            contentSizes[i] = this.mecl.d(i);
        }
        // Loads the fonts and flags each font number as available in MeCL before the defaults are
        // applied.
        updateFontInfo();
        set(this.mecl.b(), this.mecl.c());
        // Runs after set() so MeCL receives the colors from the defaults array rather than the
        // zero initializers.
        this.mecl.setLinkColors(linkColor, urlColor, otherColor);
    }

    /**
     * Maps a size code to a character size: 0 to 80, 1 to 100, 3 to 140, 4 to 160; code 2 and any
     * other value, negative included, fall through to 120.
     */
    private int toCharSize(int n) {
        switch(n) {
            case 0:
                return 80;
            case 1:
                return 100;
            case 3:
                return 140;
            case 4:
                return 160;
        }
        return 120;
    }

    /**
     * Codes 1 to 4 give 10 plus the code, so 3 gives 13; 0 and any out-of-range code give 10.
     */
    private int toCharFeed(int n) {
        switch (n) {
            case 1:
                return 11;
            case 2:
                return 12;
            case 3:
                return 13;
            case 4:
                return 14;
        }
        return 10;
    }

    /**
     * Same pattern offset from 15: codes 1 to 4 give 15 plus the code, so 2 gives 17; anything
     * else gives 15.
     */
    private int toLineFeed(int n) {
        switch (n) {
            case 1:
                return 16;
            case 2:
                return 17;
            case 3:
                return 18;
            case 4:
                return 19;
        }
        return 15;
    }

    /**
     * Each BI getter passes a fixed index from 0 to 12 to mecl.a and returns its string without
     * caching.
     */
    public String getBIAuthor1() {
        return mecl.a(2);
    }

    public String getBIAuthor2() {
        return mecl.a(4);
    }

    public String getBIAuthorKana1() {
        return mecl.a(3);
    }

    public String getBIAuthorKana2() {
        return mecl.a(5);
    }

    public String getBIContentKana() {
        return mecl.a(1);
    }

    public String getBIContentName() {
        return mecl.a(0);
    }

    public String getBICover() {
        return mecl.a(11);
    }

    public String getBICoverThumbnail() {
        return mecl.a(12);
    }

    public String getBIGenre() {
        return mecl.a(10);
    }

    public String getBIKeyWord() {
        return mecl.a(8);
    }

    public String getBIPublisher() {
        return mecl.a(6);
    }

    public String getBIPublisherKana() {
        return mecl.a(7);
    }

    public String getBITarget() {
        return mecl.a(9);
    }

    public int getBackground() {
        return background;
    }

    /**
     * The image getters pass a fixed file name to mecl.getImage and return its result unchanged.
     */
    public byte[] getBackgroundImage() {
        return mecl.getImage("aBackImage.dat");
    }

    public int getCharColor() {
        return charColor;
    }

    public int getCharFeed() {
        return charFeed;
    }

    /**
     * An index outside 0 to 2 falls back to the small size; for example, after set() with
     * defaults[10] equal to 3, index 1 returns 140.
     */
    public int getCharSize() {
        switch (charSizeIndex) {
            case 0:
                return charSizeSmall;
            case 1:
                return charSizeMiddle;
            case 2:
                return charSizeLarge;
        }
        return charSizeSmall;
    }

    /**
     * The path is the string from mecl.e() followed by "/Info/aColophone.txt", and the text is
     * read through mecl.a(String).
     */
    public String getColophoneText() {
        StringBuilder sb = new StringBuilder();
        sb.append(mecl.e());
        sb.append("/Info/aColophone.txt");
        return mecl.a(sb.toString());
    }

    public int getContentCount() {
        return contentCount;
    }

    /**
     * Indexes at or past contentCount return null without calling MeCL.
     */
    public String getContentDir(int index) {
        if (index < contentCount)
            return mecl.c(index);
        else
            return null;
    }

    /**
     * dir is a content directory such as getContentDir returns; the image path is dir plus
     * "/Info/aContent.dat".
     */
    public byte[] getContentImage(String dir) {
        StringBuilder sb = new StringBuilder(dir);
        sb.append("/Info/aContent.dat");
        return mecl.getImage(sb.toString());
    }

    public String getContentName(int index) {
        if (index < contentCount) {
            return mecl.b(index);
        } else
            return null;
    }

    /**
     * Indexes at or past contentCount return 0; a negative index throws
     * ArrayIndexOutOfBoundsException from the array.
     */
    public int getContentSize(int index) {
        if (index < contentCount) {
            return contentSizes[index];
        } else
            return 0;
    }

    public byte[] getCoverImage() {
        return mecl.getImage("aCover.dat");
    }

    public int getDanNum() {
        return danNum;
    }

    /**
     * Same path scheme as getContentImage, with "/Info/aDescription.txt" appended to dir and read
     * as text.
     */
    public String getDescriptionText(String dir) {
        StringBuffer sb = new StringBuffer(dir);
        sb.append("/Info/aDescription.txt");
        return mecl.a(sb.toString());
    }

    public int getDeviceRotation() {
        return deviceRotation;
    }

    public int getDirection() {
        return direction;
    }

    public int getDisableMihiraki() {
        return disableMihiraki;
    }

    public int getFontCount() {
        return fontCount;
    }

    public int getFontIdKana() {
        return fontIdKana;
    }

    public int getFontIdKanji() {
        return fontIdKanji;
    }

    public int getFontIdRoman() {
        return fontIdRoman;
    }

    public int getFontIdRuby() {
        return fontIdRuby;
    }

    /**
     * Without a MeCL fontCount stays 0, so every non-negative index returns null.
     */
    public ViewerFontInfo getFontInfo(int index) {
        if (index < fontCount) {
            return fontInfos[index];
        } else
            return null;
    }

    public int getLineFeed() {
        return lineFeed;
    }

    public int getLineMode() {
        return lineMode;
    }

    public int getLinkColor() {
        return linkColor;
    }

    /**
     * mecl.a(String, int[]) returns the positions and writes the count into the one-element array;
     * a null result counts as zero links.
     */
    public int getLinkCount(String dir) {
        int[] linkCount = new int[1];
        if (mecl.a(dir, linkCount) == null)
            return 0;
        return linkCount[0];
    }

    /**
     * The count written into linkCount is discarded; only the positions array, possibly null, is
     * returned.
     */
    public int[] getLinkPositions(String dir) {
        int[] linkCount = new int[1];
        return mecl.a(dir, linkCount);
    }

    public String getLinkTitle(String dir, int index) {
        return mecl.a(dir, index);
    }

    /**
     * Finds the last link that starts at or before the given text position by scanning positions
     * in order, which relies on them being ascending. With positions {5, 20, 40} and index 25, the
     * loop stops at i = 2, so the title of link 1 is returned; index 3 stops at i = 0 and gives
     * null.
     */
    public String getLinkTitleFromTextPos(String dir, int index) {
        int[] pos = getLinkPositions(dir);
        if (pos == null)
            return null;

        int i = 0;
        while (i < pos.length && pos[i] <= index)
            i++;

        String ans = null;
        if (i != 0)
            ans = mecl.a(dir, i - 1);

        return ans;
    }

    public String getMccVersion() {
        return mecl.getMccVersion();
    }

    public int getOtherColor() {
        return otherColor;
    }

    public int getPageEffect() {
        return pageEffect;
    }

    public int getRuby() {
        return ruby;
    }

    public int getSearchEngine() {
        return searchEngine;
    }

    public byte[] getThumbnailImage() {
        return mecl.getImage("aThumbnail.dat");
    }

    public int getUrlColor() {
        return urlColor;
    }

    public int getUserId() {
        return mecl.getUserId();
    }

    public boolean isAutoColumnValidity() {
        return autoColumnValidity;
    }

    public boolean isBackgroundValidity() {
        return backgroundValidity;
    }

    public boolean isBgCustomValidity() {
        return bgCustomValidity;
    }

    public boolean isBgImage1Validity() {
        return bgImage1Validity;
    }

    public boolean isBgImage2Validity() {
        return bgImage2Validity;
    }

    public boolean isBgImage3Validity() {
        return bgImage3Validity;
    }

    public boolean isBgPlainValidity() {
        return bgPlainValidity;
    }

    public boolean isBgReverseValidity() {
        return bgReverseValidity;
    }

    public boolean isCharacterSizeValidity() {
        return characterSizeValidity;
    }

    public boolean isDirectionValidity() {
        return directionValidity;
    }

    public boolean isFontValidity() {
        return fontValidity;
    }

    public boolean isGyookuriValidity() {
        return gyookuriValidity;
    }

    public boolean isJiokuriValidity() {
        return jiokuriValidity;
    }

    public boolean isMihirakiValidity() {
        return mihirakiValidity;
    }

    public boolean isOrientationValidity() {
        return orientationValidity;
    }

    public boolean isPageEffectValidity() {
        return pageEffectValidity;
    }

    public boolean isRubyValidity() {
        return rubyValidity;
    }

    public boolean isSearchWebSiteValidity() {
        return searchWebSiteValidity;
    }

    public boolean isShowGestureGuideValidity() {
        return showGestureGuideValidity;
    }

    public boolean isShowMemoIconValidity() {
        return showMemoIconValidity;
    }

    public boolean isShowStatusbarValidity() {
        return showStatusbarValidity;
    }

    public boolean isTapAreaValidity() {
        return tapAreaValidity;
    }

    /**
     * Applies configuration from two arrays, which need at least 14 and 22 entries respectively.
     */
    public void set(int[] validity, int[] defaults) {
        // Any nonzero entry counts as true.
        directionValidity = validity[0] != 0;
        rubyValidity = validity[1] != 0;
        jiokuriValidity = validity[2] != 0;
        orientationValidity = validity[3] != 0;
        backgroundValidity = validity[4] != 0;
        autoColumnValidity = validity[5] != 0;
        bgPlainValidity = validity[6] != 0;
        bgImage1Validity = validity[7] != 0;
        bgImage2Validity = validity[8] != 0;
        bgImage3Validity = validity[9] != 0;
        bgReverseValidity = validity[10] != 0;
        bgCustomValidity = validity[11] != 0;
        mihirakiValidity = validity[12] != 0;
        gyookuriValidity = validity[13] != 0;
        for (int i = 0; i < VIEWER_INFO_VALIDITY_NUM; i++) {
        }

        // Entries 0 through 8 are copied as they are.
        direction = defaults[0];
        ruby = defaults[1];
        background = defaults[2];
        pageEffect = defaults[3];
        searchEngine = defaults[4];

        fontIdKanji = defaults[5];
        fontIdKana = defaults[6];
        fontIdRoman = defaults[7];
        fontIdRuby = defaults[8];
        // Entries 9 through 13 are codes converted through the lookup methods; for example,
        // defaults[12] equal to 2 gives a charFeed of 12.
        charSizeSmall = toCharSize(defaults[9]);
        charSizeMiddle = toCharSize(defaults[10]);
        charSizeLarge = toCharSize(defaults[11]);
        charFeed = toCharFeed(defaults[12]);
        lineFeed = toLineFeed(defaults[13]);

        // Entries 14 through 19 are copied as they are.
        lineMode = defaults[14];
        charColor = defaults[15];
        linkColor = defaults[16];
        urlColor = defaults[17];
        otherColor = defaults[18];
        disableMihiraki = defaults[19];

        // danNum comes from a type and a divisor: type 1 gives 1, type 2 with div 3 gives 3, and
        // type 2 with div 0 or 1, or any other type, gives 0.
        int danType = defaults[20];
        int div = defaults[21];
        if (danType == 1) {
            danNum = 1;
        } else if (danType == 2 && div > 1) {
            danNum = div;
        } else
            danNum = 0;

        for (int i = 0; i < VIEWER_DEFAULT_VALUE_NUM; i++) {
        }
    }

    public void setAutoColumnValidity(boolean autoColumnValidity) {
        this.autoColumnValidity = autoColumnValidity;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public void setBackgroundValidity(boolean backgroundValidity) {
        this.backgroundValidity = backgroundValidity;
    }

    public void setCharFeed(int charFeed) {
        this.charFeed = charFeed;
    }

    /**
     * Writes all three sizes so that getCharSize returns this value whatever charSizeIndex is.
     */
    public void setCharSize(int charSize) {
        this.charSizeSmall = charSize;
        this.charSizeMiddle = charSize;
        this.charSizeLarge = charSize;
    }

    public void setCharacterSizeValidity(boolean characterSizeValidity) {
        this.characterSizeValidity = characterSizeValidity;
    }

    public void setDanNum(int danNum) {
        this.danNum = danNum;
    }

    /**
     * Stores the value as given with no range check.
     */
    public void setDeviceRotation(int roate) {
        this.deviceRotation = roate;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setDirectionValidity(boolean directionValidity) {
        this.directionValidity = directionValidity;
    }

    public void setDisableMihiraki(int disable) {
        this.disableMihiraki = disable;
    }

    public void setFontValidity(boolean fontValidity) {
        this.fontValidity = fontValidity;
    }

    public void setGyookuriValidity(boolean gyookuriValidity) {
        this.gyookuriValidity = gyookuriValidity;
    }

    public void setJiokuriValidity(boolean jiokuriValidity) {
        this.jiokuriValidity = jiokuriValidity;
    }

    public void setLineFeed(int lineFeed) {
        this.lineFeed = lineFeed;
    }

    public void setMihirakiValidity(boolean mihirakiValidity) {
        this.mihirakiValidity = mihirakiValidity;
    }

    public void setOrientationValidity(boolean orientationValidity) {
        this.orientationValidity = orientationValidity;
    }

    public void setPageEffect(int pageEffect) {
        this.pageEffect = pageEffect;
    }

    public void setPageEffectValidity(boolean pageEffectValidity) {
        this.pageEffectValidity = pageEffectValidity;
    }

    public void setRuby(int ruby) {
        this.ruby = ruby;
    }

    public void setRubyValidity(boolean rubyValidity) {
        this.rubyValidity = rubyValidity;
    }

    public void setSearchEngine(int engine) {
        this.searchEngine = engine;
    }

    public void setSearchWebSiteValidity(boolean searchWebSiteValidity) {
        this.searchWebSiteValidity = searchWebSiteValidity;
    }

    public void setShowGestureGuideValidity(boolean showGestureGuideValidity) {
        this.showGestureGuideValidity = showGestureGuideValidity;
    }

    public void setShowMemoIconValidity(boolean showMemoIconValidity) {
        this.showMemoIconValidity = showMemoIconValidity;
    }

    public void setShowStatusbarValidity(boolean showStatusbarValidity) {
        this.showStatusbarValidity = showStatusbarValidity;
    }

    public void setTapAreaValidity(boolean tapAreaValidity) {
        this.tapAreaValidity = tapAreaValidity;
    }

    /**
     * Rebuilds the font list on each call, replacing the previous array and count; does nothing
     * without a MeCL.
     */
    public void updateFontInfo() {
        if (mecl == null)
            return;

        int[] count = new int[1];
        // fonts holds two ints per font, type then number, so j advances by two for each font; for
        // example, count 2 with {0, 3, 1, 5} gives font 0 as type 0, number 3 and font 1 as type
        // 1, number 5.
        int[] fonts = mecl.a(count);
        fontCount = count[0];
        fontInfos = new ViewerFontInfo[fontCount];

        int j = 0;
        for (int i = 0; i < fontCount; i++) {
            int type = fonts[j++];
            int num = fonts[j++];
            // The label comes from mecl.e(int) with the font's index.
            fontInfos[i] = new ViewerFontInfo(type, num, mecl.e(i));
            // Each font number is reported to MeCL as soon as its entry is built.
            mecl.setAvailableFontFlag(fontInfos[i].fontNo);
        }
    }

    /**
     * Records one font's type, number and label, all fixed at construction; fontNo has package
     * access so updateFontInfo reads it directly.
     */
    public static class ViewerFontInfo {
        public static final int FONT_INFO_MEMBER_NUM = 2;
        /**
         * Values a font type may take; no code here compares fontType against them.
         */
        public static final int KANJI = 0;
        public static final int KANA = 1;

        private int fontType;
        int fontNo;
        private String fontLabel;

        public ViewerFontInfo(int type, int num, String label) {
            fontType = type;
            fontNo = num;
            fontLabel = label;
        }

        public String getFontLabel() {
            return this.fontLabel;
        }

        public int getFontNo() {
            return this.fontNo;
        }

        public int getFontType() {
            return this.fontType;
        }
    }

}
