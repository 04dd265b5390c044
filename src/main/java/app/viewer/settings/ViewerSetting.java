/*
 * Holds the image viewer's settings in one shared instance and persists them as flat XML in
 * ImageViewerSetting.xml under the app data path. initialize must run first: it sets the file path
 * that load and save use and resets every field to its default. load parses the file and fills
 * each field through readToggle or readInt, falling back per field to its default, and save writes
 * the same tags back. The singleTapRange default comes from TapAreaController's tap area width, so
 * reset and load need a Context.
 */
package app.viewer.settings;

import android.content.Context;

import app.db.util.AppUtils;
import app.view.SwitchState;
import jp.co.seldevex.dnpiv.view.taparea.TapAreaController;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class ViewerSetting {
    /**
     * Created eagerly when the class loads, so getInstance returns the same object from the start,
     * but its fields hold the constructor's values until initialize runs.
     */
    private static ViewerSetting instance = new ViewerSetting();
    private String filePath;
    private SwitchState alwaysMoveToNextPage;
    private SwitchState verticalPageScroll;
    private SwitchState animatedPaging;
    private SwitchState rotate;
    private SwitchState spread;
    private SwitchState scale;
    private SwitchState statusBar;
    private SwitchState volume;
    private int railTrans;
    private int singleTapRange;
    /**
     * Fallback for singleTapRange when the file lacks a usable value; it is 0 until reset sets it
     * from the tap area width.
     */
    private int defaultSingleTapRange;
    private int bright;

    public static ViewerSetting getInstance() {
        return instance;
    }

    private ViewerSetting() {
        this.filePath = "";
        this.alwaysMoveToNextPage = SwitchState.OFF;
        this.verticalPageScroll = SwitchState.OFF;
        this.animatedPaging = SwitchState.ON;
        this.rotate = SwitchState.ON;
        this.spread = SwitchState.ON;
        this.scale = SwitchState.OFF;
        this.statusBar = SwitchState.OFF;
        this.volume = SwitchState.OFF;
        // These mirror the defaults in reset and in load's fallbacks. The exception is
        // singleTapRange, which is 0 here because there is no Context yet to ask for the tap area
        // width.
        this.railTrans = 20;
        this.singleTapRange = 0;
        this.defaultSingleTapRange = this.singleTapRange;
        this.bright = 100;
    }

    public void initialize(Context context) {
        this.filePath = AppUtils.getAppDataPath(context) + "/" + "LibraryEbook" + "/" + "ImageViewerSetting.xml";
        reset(context);
    }

    /**
     * A missing or unreadable file resets everything to defaults and returns 0. After a good
     * parse, each missing, blank or unparsable element falls back to its own default, so a file
     * with fewer tags still loads.
     */
    public int load(Context context) {
        if (!AppUtils.fileExistsSafe(this.filePath)) {
            reset(context);
            return 0;
        }
        String xml = AppUtils.readFileWithEncoding(this.filePath, "UTF-8");
        if (xml == null) {
            reset(context);
            return 0;
        }
        Document document = AppUtils.parseDocument(xml);
        // Unlike a missing file, a parse failure returns a nonzero code without resetting, so the
        // fields keep whatever values they held.
        if (document == null) {
            return 0x423010;
        }
        Element root = document.getDocumentElement();
        this.verticalPageScroll = readToggle(root, "verticalPageScroll", SwitchState.OFF);
        this.alwaysMoveToNextPage = readToggle(root, "alwaysMoveToTheNextPage", SwitchState.OFF);
        this.animatedPaging = readToggle(root, "animatedPaging", SwitchState.ON);
        this.rotate = readToggle(root, "rotate", SwitchState.ON);
        this.spread = readToggle(root, "spread", SwitchState.ON);
        this.scale = readToggle(root, "scale", SwitchState.OFF);
        this.statusBar = readToggle(root, "statusBar", SwitchState.OFF);
        this.railTrans = readInt(root, "railTrans", 20);
        // Uses the width captured by the last reset, so load relies on initialize or reset having
        // run to get the tap-area fallback instead of 0.
        this.singleTapRange = readInt(root, "singleTapRange", this.defaultSingleTapRange);
        this.bright = readInt(root, "bright", 100);
        this.volume = readToggle(root, "volume", SwitchState.OFF);
        return 0;
    }

    /**
     * Each value is escaped and wrapped in an element named exactly as the tag load reads.
     * Renaming a tag in one method but not the other makes load fall back to the default for that
     * setting. Note that alwaysMoveToNextPage is stored under alwaysMoveToTheNextPage.
     */
    public int save() {
        String verticalPageScrollValue = AppUtils.escapeXml(this.verticalPageScroll.getValue());
        String alwaysMoveValue = AppUtils.escapeXml(this.alwaysMoveToNextPage.getValue());
        String animatedPagingValue = AppUtils.escapeXml(this.animatedPaging.getValue());
        String rotateValue = AppUtils.escapeXml(this.rotate.getValue());
        String spreadValue = AppUtils.escapeXml(this.spread.getValue());
        String scaleValue = AppUtils.escapeXml(this.scale.getValue());
        String statusBarValue = AppUtils.escapeXml(this.statusBar.getValue());
        // Integers are written as text through intToString so that readInt can parse them back.
        String railTransValue = AppUtils.escapeXml(AppUtils.intToString(this.railTrans));
        String singleTapRangeValue = AppUtils.escapeXml(AppUtils.intToString(this.singleTapRange));
        String brightValue = AppUtils.escapeXml(AppUtils.intToString(this.bright));
        String volumeValue = AppUtils.escapeXml(this.volume.getValue());
        StringBuilder builder = new StringBuilder();
        builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><info>");
        builder.append("<").append("verticalPageScroll").append(">").append(verticalPageScrollValue).append("</").append("verticalPageScroll").append(">");
        builder.append("<").append("alwaysMoveToTheNextPage").append(">").append(alwaysMoveValue).append("</").append("alwaysMoveToTheNextPage").append(">");
        builder.append("<").append("animatedPaging").append(">").append(animatedPagingValue).append("</").append("animatedPaging").append(">");
        builder.append("<").append("rotate").append(">").append(rotateValue).append("</").append("rotate").append(">");
        builder.append("<").append("spread").append(">").append(spreadValue).append("</").append("spread").append(">");
        builder.append("<").append("scale").append(">").append(scaleValue).append("</").append("scale").append(">");
        builder.append("<").append("statusBar").append(">").append(statusBarValue).append("</").append("statusBar").append(">");
        builder.append("<").append("railTrans").append(">").append(railTransValue).append("</").append("railTrans").append(">");
        builder.append("<").append("singleTapRange").append(">").append(singleTapRangeValue).append("</").append("singleTapRange").append(">");
        builder.append("<").append("bright").append(">").append(brightValue).append("</").append("bright").append(">");
        builder.append("<").append("volume").append(">").append(volumeValue).append("</").append("volume").append(">");
        builder.append("</info>");
        String xml = builder.toString();
        if (!AppUtils.writeTextFile(this.filePath, xml, "UTF-8")) {
            return 0x423000;
        }
        return 0;
    }

    /**
     * Blank text and any parsed value below zero both give the default, so a stored railTrans of
     * -5 loads as 20.
     */
    private int readInt(Element root, String tag, int defaultValue) {
        String value = AppUtils.getElementText(root, tag);
        if (AppUtils.isBlank(value)) {
            return defaultValue;
        }
        int parsed = AppUtils.parseIntOrMinusOne(value);
        return parsed >= 0 ? parsed : defaultValue;
    }

    /**
     * Only text equal to ON's value, ignoring case, yields ON. Any other non-blank text yields OFF
     * even when the default is ON, so an animatedPaging stored as an unrecognised word loads as
     * OFF.
     */
    private SwitchState readToggle(Element root, String tag, SwitchState defaultValue) {
        String value = AppUtils.getElementText(root, tag);
        if (AppUtils.isBlank(value)) {
            return defaultValue;
        }
        if (AppUtils.equalsIgnoreCaseSafe(value, SwitchState.ON.getValue())) {
            return SwitchState.ON;
        }
        return SwitchState.OFF;
    }

    /**
     * Restores every field to its default. singleTapRange and its fallback both take the current
     * tap area width from the Context, which is why this method needs a Context and the
     * constructor can't set that width.
     */
    public void reset(Context context) {
        this.verticalPageScroll = SwitchState.OFF;
        this.alwaysMoveToNextPage = SwitchState.OFF;
        this.animatedPaging = SwitchState.ON;
        this.rotate = SwitchState.ON;
        this.spread = SwitchState.ON;
        this.scale = SwitchState.OFF;
        this.statusBar = SwitchState.OFF;
        this.volume = SwitchState.OFF;
        this.railTrans = 20;
        this.singleTapRange = TapAreaController.getTapAreaWidth(context);
        this.defaultSingleTapRange = TapAreaController.getTapAreaWidth(context);
        this.bright = 100;
    }

    public void setVerticalPageScroll(SwitchState verticalPageScroll) {
        this.verticalPageScroll = verticalPageScroll;
    }

    public SwitchState getVerticalPageScroll() {
        return this.verticalPageScroll;
    }

    public void setAlwaysMoveToNextPage(SwitchState alwaysMoveToNextPage) {
        this.alwaysMoveToNextPage = alwaysMoveToNextPage;
    }

    public SwitchState getAlwaysMoveToNextPage() {
        return this.alwaysMoveToNextPage;
    }

    public void setAnimatedPaging(SwitchState animatedPaging) {
        this.animatedPaging = animatedPaging;
    }

    public SwitchState getAnimatedPaging() {
        return this.animatedPaging;
    }

    public void setRotate(SwitchState rotate) {
        this.rotate = rotate;
    }

    public SwitchState getRotate() {
        return this.rotate;
    }

    public void setSpread(SwitchState spread) {
        this.spread = spread;
    }

    public SwitchState getSpread() {
        return this.spread;
    }

    public void setScale(SwitchState scale) {
        this.scale = scale;
    }

    public SwitchState getScale() {
        return this.scale;
    }

    public void setStatusBar(SwitchState statusBar) {
        this.statusBar = statusBar;
    }

    public SwitchState getStatusBar() {
        return this.statusBar;
    }

    public void setVolume(SwitchState volume) {
        this.volume = volume;
    }

    public SwitchState getVolume() {
        return this.volume;
    }

    public void setRailTrans(int railTrans) {
        this.railTrans = railTrans;
    }

    public int getRailTrans() {
        return this.railTrans;
    }

    public void setSingleTapRange(int singleTapRange) {
        this.singleTapRange = singleTapRange;
    }

    public int getSingleTapRange() {
        return this.singleTapRange;
    }

    public void setBright(int bright) {
        this.bright = bright;
    }

    public int getBright() {
        return this.bright;
    }

}
