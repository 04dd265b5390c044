/*
 * Holds the viewer's text-rendering and reading options as plain fields with accessors, plus two
 * static tables of web lookup templates chosen by index. copyFrom reads a subset of another
 * instance's values into this one. While doing so it clamps font size and lets the given
 * ViewerInfo decide whether ruby, background and nega may change. copyTo writes the same subset
 * out, again checking ruby against ViewerInfo, but writing background and nega only when the sheet
 * is mirrored. Fields outside that subset, such as line feed, fonts, text color, direction and web
 * dictionary, change only through their setters.
 */
package jp.co.dalvozo.mcbook.preferences;

import app.util.CommonUtils;
import jp.co.dalvozo.mcbook.sheet.SheetParams;
import jp.co.dalvozo.mecl.ViewerInfo;

public class TextSettings
{
    /**
     * Each entry carries a single %s placeholder; getWebSearchUrl returns the raw template, so the
     * caller must fill in the query.
     */
    private static final String[]   webSearchUrls = new String[] {
                                            "http://www.google.co.jp/m/search?q=%s&ie=UTF-8&oe=UTF-8&hl=ja",
                                            "http://search.yahoo.co.jp/search?ei=UTF-8&p=%s"
                                    };

    /**
     * Same shape as webSearchUrls: one %s placeholder per entry, returned unfilled by
     * getWebDictionaryUrl.
     */
    private static final String[]   webDictionaryUrls = new String[] {
                                            "http://dic.search.yahoo.co.jp/search?ei=utf-8&fr=yjdnqp&p=%s",
                                            "http://ja.wikipedia.org/w/wiki.phtml?search=%s"
                                    };

    /**
     * The defaults below hold until a setter or copyFrom runs; copyFrom keeps the font size within
     * 50..360, but setFontSize stores any value.
     */
    private int         mFontSize = 120;
    private int         mLineFeed = 10;
    private int         mCharFeed = 10;
    private int         mKanjiFont = 0;
    private String      mKanjiFontName = null;
    private int         mKanaFont = -1;
    private int         mTextColor = 0xff000000;
    private int         mDirection = 1;
    private int         mRuby = 1;
    private int         mAutoColumn = 1;
    private int         mBackground = 0;
    private boolean     mNega = false;
    private int         mPageEffect = 1;
    private int         mWebSearch = 0;
    private int         mMarkerColor = 0x00fba9db;
    /**
     * setTapAreaRatio keeps this within 10..40, but copyFrom and copyTo copy it without that
     * check.
     */
    private int         mTapAreaRatio = 20;
    private int         mWebDictionary = 0;
    private double      mCalcSpaceMultiplyingFactor = 1.0;
    private boolean     mVerticalPageTurning = false;

    /**
     * Any index outside the array, negative or too large, falls back to entry 0; with two entries,
     * both index 2 and index -1 return the first template.
     */
    public static String getWebSearchUrl(int index)
    {
        if (index < 0 || index >= webSearchUrls.length) {
            index = 0;
        }

        return webSearchUrls[index];
    }

    /**
     * Uses the same fallback as the web search table: an out-of-range index selects entry 0.
     */
    public static String getWebDictionaryUrl(int index)
    {
        if (index < 0 || index >= webDictionaryUrls.length) {
            index = 0;
        }

        return webDictionaryUrls[index];
    }

    /**
     * Copies values from in into this object; where ViewerInfo rejects a ruby, background or nega
     * value, this object's current value stays in place. viewerInfo must be non-null because it is
     * dereferenced on every call.
     */
    public void copyFrom(TextSettings in, ViewerInfo viewerInfo)
    {
        mFontSize           = in.mFontSize;
        // The clamp runs after the copy: a stored 400 becomes 360, a stored 30 becomes 50, and 120
        // passes through unchanged.
        if (mFontSize < 50) { mFontSize = 50; }
        if (mFontSize > 360) { mFontSize = 360; }
        mKanjiFontName      = in.mKanjiFontName;

        if (viewerInfo.isRubyValidity()){
            mRuby = in.mRuby;
        }

        // Only background values 0 through 4 can be accepted, and each needs its own validity
        // flag; for example, 1 needs isBgImage1Validity. Any other value, including 5, is never
        // copied.
        if((in.mBackground == 0 && viewerInfo.isBgPlainValidity())
                || (in.mBackground == 4 && viewerInfo.isBgReverseValidity())
                || (in.mBackground == 1 && viewerInfo.isBgImage1Validity())
                || (in.mBackground == 2 && viewerInfo.isBgImage2Validity())
                || (in.mBackground == 3 && viewerInfo.isBgImage3Validity())
                ) {
            mBackground     = in.mBackground;
        }

        // A true nega is taken only when reverse backgrounds are valid. A false nega is taken when
        // any one of the five background validities holds; otherwise the current value stays.
        if(in.mNega){
            if(in.mNega && viewerInfo.isBgReverseValidity()){
                mNega = in.mNega;
            }
        } else if(viewerInfo.isBgPlainValidity() || viewerInfo.isBgReverseValidity() || viewerInfo.isBgImage1Validity() || viewerInfo.isBgImage2Validity() || viewerInfo.isBgImage3Validity()){
            mNega = in.mNega;
        }

        // The remaining fields are copied unconditionally, so an out-of-range tap area ratio in
        // the source is carried over as is.
        mPageEffect         = in.mPageEffect;
        mWebSearch          = in.mWebSearch;
        mMarkerColor        = in.mMarkerColor;
        mTapAreaRatio       = in.mTapAreaRatio;
        mCalcSpaceMultiplyingFactor = in.mCalcSpaceMultiplyingFactor;
        mVerticalPageTurning = in.mVerticalPageTurning;
    }

    /**
     * Writes the same subset of fields into out. Unlike copyFrom, it applies no font-size clamp
     * and no background validity checks; params alone decides whether background and nega are
     * written.
     */
    public void copyTo(TextSettings out, ViewerInfo viewerInfo, SheetParams params)
    {
        out.mFontSize       = this.mFontSize;
        out.mKanjiFontName  = this.mKanjiFontName;

        if (viewerInfo.isRubyValidity()){
            out.mRuby       = this.mRuby;
        }

        // Background and nega are written only for a mirrored sheet; otherwise out keeps its own
        // values for both.
        if (params.isMirrored()){
            // Background 5 is never written out, so out keeps whatever background it had, while
            // nega is still copied.
            if (this.mBackground != 5) {
                out.mBackground = this.mBackground;
            }
            out.mNega = this.mNega;
        }

        out.mPageEffect             = this.mPageEffect;
        out.mWebSearch              = this.mWebSearch;
        out.mMarkerColor            = this.mMarkerColor;
        out.mTapAreaRatio           = this.mTapAreaRatio;
        out.mCalcSpaceMultiplyingFactor = this.mCalcSpaceMultiplyingFactor;
        out.mVerticalPageTurning    = this.mVerticalPageTurning;
    }

    public int getAutoColumn()
    {
        return mAutoColumn;
    }

    public int getBackground()
    {
        return mBackground;
    }

    public double getCalcSpaceMultiplyingFactor()
    {
        return mCalcSpaceMultiplyingFactor;
    }

    public int getCharFeed()
    {
        return mCharFeed;
    }

    public int getDirection()
    {
        return mDirection;
    }

    public int getFontSize()
    {
        return mFontSize;
    }

    public int getKanaFont()
    {
        return mKanaFont;
    }

    public int getKanjiFont()
    {
        return mKanjiFont;
    }

    public String getKanjiFontName()
    {
        return mKanjiFontName;
    }

    public int getLineFeed()
    {
        return mLineFeed;
    }

    public int getMarkerColor()
    {
        return mMarkerColor;
    }

    public int getPageEffect()
    {
        return mPageEffect;
    }

    public int getRuby()
    {
        return mRuby;
    }

    public int getTapAreaRatio()
    {
        return mTapAreaRatio;
    }

    public int getTextColor()
    {
        return mTextColor;
    }

    public int getWebDictionary()
    {
        return mWebDictionary;
    }

    public int getWebSearch()
    {
        return mWebSearch;
    }

    public boolean isVerticalPageTurning()
    {
        return mVerticalPageTurning;
    }

    public boolean isNega()
    {
        return mNega;
    }

    public void setAutoColumn(int autoColumn)
    {
        mAutoColumn = autoColumn;
    }

    public void setBackground(int background)
    {
        mBackground = background;
    }

    public void setCalcSpaceMultiplyingFactor(double calcSpaceMultiplyingFactor)
    {
        mCalcSpaceMultiplyingFactor = calcSpaceMultiplyingFactor;
    }

    public void setCharFeed(int charFeed)
    {
        mCharFeed = charFeed;
    }

    public void setDirection(int direction)
    {
        mDirection = direction;
    }

    public void setFontSize(int fontSize)
    {
        mFontSize = fontSize;
    }

    public void setKanaFont(int kanaFont)
    {
        mKanaFont = kanaFont;
    }

    public void setKanjiFont(int kanjiFont)
    {
        mKanjiFont = kanjiFont;
    }

    public void setKanjiFontName(String kanjiFontName)
    {
        mKanjiFontName = kanjiFontName;
    }

    public void setLineFeed(int lineFeed)
    {
        mLineFeed = lineFeed;
    }

    public void setMarkerColor(int markerColor)
    {
        mMarkerColor = markerColor;
    }

    public void setNega(boolean nega)
    {
        mNega = nega;
    }

    public void setPageEffect(int pageEffect)
    {
        mPageEffect = pageEffect;
    }

    public void setRuby(int ruby)
    {
        mRuby = ruby;
    }

    /**
     * Clamps to 10..40: 5 is stored as 10, 55 as 40, and 25 is stored unchanged.
     */
    public void setTapAreaRatio(int tapAreaRatio)
    {
        if (tapAreaRatio < 10) {
            tapAreaRatio = 10;
        } else if (tapAreaRatio > 40) {
            tapAreaRatio = 40;
        }

        mTapAreaRatio = tapAreaRatio;
    }

    public void setTextColor(int textColor)
    {
        mTextColor = textColor;
    }

    public void setVerticalPageTurning(boolean verticalPageTurning)
    {
        mVerticalPageTurning = verticalPageTurning;
    }

    public void setWebDictionary(int webDictionary)
    {
        mWebDictionary = webDictionary;
    }

    public void setWebSearch(int webSearch)
    {
        mWebSearch = webSearch;
    }

    /**
     * True only when direction is 0 and vertical page turning is on; with any other direction the
     * flag is ignored and the result is false.
     */
    public boolean isVerticalWritingAndTurning()
    {
        return mDirection == 0 && mVerticalPageTurning;
    }

    @Override
    public String toString()
    {
        // Text color is printed in hex, while marker color and every other int are printed in
        // decimal.
        StringBuilder sb = CommonUtils.newBuilderOf("[mFontSize=").append(mFontSize)
                .append(", mLineFeed=").append(mLineFeed)
                .append(", mCharFeed=").append(mCharFeed)
                .append(", mKanjiFont=").append(mKanjiFont)
                .append(", mKanjiFontName=").append(mKanjiFontName)
                .append(", mKanaFont=").append(mKanaFont)
                .append(", mTextColor=0x").append(Integer.toHexString(mTextColor))
                .append(", mDirection=").append(mDirection)
                .append(", mRuby=").append(mRuby)
                .append(", mAutoColumn=").append(mAutoColumn)
                .append(", mBackground=").append(mBackground)
                .append(", mNega=").append(mNega)
                .append(", mPageEffect=").append(mPageEffect)
                .append(", mWebSearch=").append(mWebSearch)
                .append(", mMarkerColor=").append(mMarkerColor)
                .append(", mTapAreaRatio=").append(mTapAreaRatio)
                .append(", mWebDictionary=").append(mWebDictionary)
                .append(", mCalcSpaceMultiplyingFactor=").append(mCalcSpaceMultiplyingFactor)
                .append(", mVerticalPageTurning=").append(mVerticalPageTurning)
                .append("]")
                ;
        return sb.toString();
    }

}
