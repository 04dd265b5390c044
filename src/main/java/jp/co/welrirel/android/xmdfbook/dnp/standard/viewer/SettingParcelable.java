/*
 * Carries one snapshot of the viewer's display settings between components as a Parcelable: line
 * direction, font metrics, margins, typeface, ruby, colours, background image, orientation and
 * status bar. A snapshot is filled from stored preferences by loadSetting, or piece by piece from
 * the config parcelables by the three set methods, and equals compares two snapshots field by
 * field. writeToParcel and the Parcel constructor must share one layout: a four-element boolean
 * array first, then eleven ints in a fixed order.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import jp.co.welrirel.android.xmdfbook.dnp.standard.config.ColorDataParcelable;
import jp.co.welrirel.android.xmdfbook.dnp.standard.config.DataManager;
import jp.co.welrirel.android.xmdfbook.dnp.standard.config.FontSizeDataParcelable;
import jp.co.welrirel.android.xmdfbook.dnp.standard.config.MarginSizeDataParcelable;

/**
 * 設定値の保持用クラス。<br>
 */
public class SettingParcelable implements Parcelable {

    /** 行送り方向 */
    public boolean direction;
    /** 文字サイズ */
    public int fontSize;
    /** 行の高さ */
    public int lineHeight;
    /** 文字間隔 */
    public int letterSpace;
    /** 上マージン */
    public int topMargin;
    /** 下マージン */
    public int bottomMargin;
    /** 左マージン */
    public int leftMargin;
    /** 右マージン */
    public int rightMargin;
    /** 書体 */
    public int font;
    /** ルビ */
    public boolean ruby;
    /** 文字色 */
    public int fgColor;
    /** 背景色 */
    public int bgColor;
    /** 背景画像 */
    public int bgImage;
    /** 画面縦横方向 */
    public boolean orientation;
    /** ステータスバー表示設定 */
    public boolean statusBar;

    /**
     * Android looks up this static CREATOR field by name when it rebuilds the object from a
     * Parcel; it is declared with the raw Creator type.
     */
    public static final Creator CREATOR = new SettingParcelableCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 当クラスを比較する。<br>
     * @param obj
     *            SettingParcelable
     * @return 【true】同じ【false】違う
     */
    public boolean equals(SettingParcelable obj) {
        // Compares all fifteen settings and returns false at the first difference, or when obj is
        // null. The parameter type is SettingParcelable, so Java picks this method only when the
        // argument's static type is SettingParcelable; a call through an Object reference uses
        // Object.equals.
        if (obj == null) {
            return false;
        }
        if (direction != obj.direction) {
            return false;
        }
        if (fontSize != obj.fontSize) {
            return false;
        }
        if (lineHeight != obj.lineHeight) {
            return false;
        }
        if (letterSpace != obj.letterSpace) {
            return false;
        }
        if (topMargin != obj.topMargin) {
            return false;
        }
        if (bottomMargin != obj.bottomMargin) {
            return false;
        }
        if (leftMargin != obj.leftMargin) {
            return false;
        }
        if (rightMargin != obj.rightMargin) {
            return false;
        }
        if (font != obj.font) {
            return false;
        }
        if (ruby != obj.ruby) {
            return false;
        }
        if (fgColor != obj.fgColor) {
            return false;
        }
        if (bgColor != obj.bgColor) {
            return false;
        }
        if (bgImage != obj.bgImage) {
            return false;
        }
        if (orientation != obj.orientation) {
            return false;
        }
        if (statusBar != obj.statusBar) {
            return false;
        }
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four booleans go out as one array in the order direction, ruby, orientation,
        // statusBar, and the constructor reads them back by these indexes, so any reordering has
        // to change both places.
        boolean[] arr = { direction, ruby, orientation, statusBar };
        dest.writeBooleanArray(arr);
        // The eleven ints follow in this exact order and are read back one by one in the
        // constructor; a new field has to be written and read at the same position.
        dest.writeInt(fontSize);
        dest.writeInt(lineHeight);
        dest.writeInt(letterSpace);
        dest.writeInt(topMargin);
        dest.writeInt(bottomMargin);
        dest.writeInt(leftMargin);
        dest.writeInt(rightMargin);
        dest.writeInt(font);
        dest.writeInt(fgColor);
        dest.writeInt(bgColor);
        dest.writeInt(bgImage);
    }

    SettingParcelable(Parcel pcl) {
        // The length must stay four to match what writeToParcel wrote, because
        // Parcel.readBooleanArray throws when the lengths differ.
        boolean[] arr = new boolean[4];
        pcl.readBooleanArray(arr);
        direction = arr[0];
        ruby = arr[1];
        orientation = arr[2];
        statusBar = arr[3];
        fontSize = pcl.readInt();
        lineHeight = pcl.readInt();
        letterSpace = pcl.readInt();
        topMargin = pcl.readInt();
        bottomMargin = pcl.readInt();
        leftMargin = pcl.readInt();
        rightMargin = pcl.readInt();
        font = pcl.readInt();
        fgColor = pcl.readInt();
        bgColor = pcl.readInt();
        bgImage = pcl.readInt();
    }

    /**
     * Leaves every field at false or 0 until loadSetting or the set methods fill it.
     */
    public SettingParcelable() {

    }

    /**
     * Refreshes every field from the values DataManager currently holds for this context. Font
     * metrics, margins and colours come from three config objects read first; the other settings
     * come from single reads.
     */
    public void loadSetting(Context context) {
        FontSizeDataParcelable fontData = DataManager.readCurrentFontSizeData(context);
        MarginSizeDataParcelable marginData = DataManager.readCurrentMarginSizeData(context);
        ColorDataParcelable colorData = DataManager.readCurrentColorData(context);
        direction = DataManager.readDirection(context);
        fontSize = fontData.fontSize;
        lineHeight = fontData.lineHeight;
        letterSpace = fontData.letterSpace;
        topMargin = marginData.topMargin;
        bottomMargin = marginData.bottomMargin;
        leftMargin = marginData.leftMargin;
        rightMargin = marginData.rightMargin;
        font = DataManager.readFont(context);
        ruby = DataManager.readRuby(context);
        fgColor = colorData.text_color;
        bgColor = colorData.background_color;
        bgImage = colorData.background_image_no;
        orientation = DataManager.readOrientation(context);
        statusBar = DataManager.readStatusBar(context);
    }

    /**
     * Copies only text colour, background colour and background image number; every other field
     * keeps its value.
     */
    public void setColorData(ColorDataParcelable colordata) {
        this.fgColor = colordata.text_color;
        this.bgColor = colordata.background_color;
        this.bgImage = colordata.background_image_no;
    }

    public void setFontSizeData(FontSizeDataParcelable fontData) {
        this.fontSize = fontData.fontSize;
        this.lineHeight = fontData.lineHeight;
        this.letterSpace = fontData.letterSpace;
    }

    /**
     * Copies the four margins; as in the other two set methods, a null argument throws
     * NullPointerException.
     */
    public void setMarginSizeData(MarginSizeDataParcelable marginData) {
        this.topMargin = marginData.topMargin;
        this.bottomMargin = marginData.bottomMargin;
        this.leftMargin = marginData.leftMargin;
        this.rightMargin = marginData.rightMargin;
    }
}
