/*
 * Holds the settings an import runs with. A new instance has cleanup, TOC generation and styles
 * on, every other flag off, page limit and font size 0, and each boxed or string setting null.
 * EpubImporter builds one when given null and reads the EBPAJ flag and output directory itself;
 * the same object is passed to the book writer, content analyzer, font loader and XHTML writer.
 */
package jp.co.dalvozo.epub;

public class ImportOptions {

    private boolean cleanupEnabled = true;

    private boolean verbose = false;

    private boolean ebpajMode = false;

    private int pageLimit = 0;

    private boolean verticalWriting = false;

    private boolean skipImages = false;

    private boolean keepTemp = false;

    private boolean useLegacyCss = false;

    private boolean embedFonts = false;

    private boolean generateToc = true;

    private boolean splitPages = false;

    private boolean compressImages = false;

    private boolean hyphenate = false;

    /**
     * Boxed fields use null for "not set", unlike the primitive fields, whose unset value is 0 or
     * false.
     */
    private Float scale = null;

    private String fontFamily = null;

    private Integer maxWidth = null;

    private boolean forceReflow = false;

    private Integer minWidth = null;

    private Integer maxHeight = null;

    private boolean useStyles = true;

    private int fontSize = 0;

    private Integer lineHeight = null;

    private String coverPath = null;

    private String outputName = null;

    private String outputDir = null;

    public int getFontSize() {
        return this.fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setLineHeight(Integer lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setUseStyles(boolean useStyles) {
        this.useStyles = useStyles;
    }

    public int getPageLimit() {
        return this.pageLimit;
    }

    public void setPageLimit(int numPages) {
        this.pageLimit = numPages;
    }

    public void setMinWidth(Integer minWidth) {
        this.minWidth = minWidth;
    }

    public void setVerticalWriting(boolean verticalWriting) {
        this.verticalWriting = verticalWriting;
    }

    /**
     * EpubImporter.writeOutput writes the reference file only when this is non-null.
     */
    public String getOutputDir() {
        return this.outputDir;
    }

    public void setHyphenate(boolean hyphenate) {
        this.hyphenate = hyphenate;
    }

    public Integer getMaxWidth() {
        return this.maxWidth;
    }

    public void setEmbedFonts(boolean embedFonts) {
        this.embedFonts = embedFonts;
    }

    public Integer getLineHeight() {
        return this.lineHeight;
    }

    public void setUseLegacyCss(boolean useLegacyCss) {
        this.useLegacyCss = useLegacyCss;
    }

    public Integer getMinWidth() {
        return this.minWidth;
    }

    /**
     * The title comes from the outputName field, which starts as null.
     */
    public String getTitle() {
        return this.outputName;
    }

    public String getFontFamily() {
        return this.fontFamily;
    }

    public Float getScale() {
        return this.scale;
    }

    public String getCoverPath() {
        return this.coverPath;
    }

    public Integer getMaxHeight() {
        return this.maxHeight;
    }

    public boolean isUseStyles() {
        return this.useStyles;
    }

    public boolean isVerticalWriting() {
        return this.verticalWriting;
    }

    public boolean isKeepTemp() {
        return this.keepTemp;
    }

    /**
     * When true, EpubImporter sets the parsed metadata's ebpajCompatible flag as well.
     */
    public boolean isEbpajCompatible() {
        return this.ebpajMode;
    }

    public boolean isForceReflow() {
        return this.forceReflow;
    }

    public boolean isHyphenate() {
        return this.hyphenate;
    }

    public boolean isSplitPages() {
        return this.splitPages;
    }

    public boolean isCompressImages() {
        return this.compressImages;
    }

    public boolean isEmbedFonts() {
        return this.embedFonts;
    }

    public boolean isSkipImages() {
        return this.skipImages;
    }

    public boolean isGenerateToc() {
        return this.generateToc;
    }

    public boolean isCleanupEnabled() {
        return this.cleanupEnabled;
    }

    public boolean isVerbose() {
        return this.verbose;
    }

    /**
     * Reports the same field that setUseLegacyCss sets, so the two values always agree.
     */
    public boolean isDropShadow() {
        return this.useLegacyCss;
    }
}
