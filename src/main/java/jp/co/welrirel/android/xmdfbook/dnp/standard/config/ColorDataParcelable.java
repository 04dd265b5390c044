/*
 * Holds one named colour setting and moves it through Android Parcels: text and background
 * colours, a background image number, palette X/Y positions for each colour, and a default flag.
 * writeToParcel and the private Parcel constructor must handle the same fields in the same order.
 * CREATOR is the entry point Parcel uses to rebuild instances. The copy constructor and copy()
 * duplicate every field; name is shared by reference, which cannot leak changes because Strings
 * are immutable.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 着色のパーセル実装.
 *
 * 三原色(RGB)による着色情報フィールド.
 * パレットのX,Y座標.
 * プレビュー画像IDフィールド.
 *
 *
 */
public class ColorDataParcelable implements Parcelable {

    /**
     * 着色のパーセル作成.
     */
    public static final Parcelable.Creator CREATOR = new ColorDataCreator();

    /**
     * 文字色.
     */
    public int text_color;

    /**
     * 背景色.
     */
    public int background_color;

    /**
     * 背景パターン.
     */
    public int background_image_no;

    /**
     * TextColorPalette.
     */
    public int textColorPaletteX;

    /**
     * TextColorPalette.
     */
    public int textColorPaletteY;

    /**
     * BackgroundColorPalette.
     */
    public int backgroundColorPaletteX;

    /**
     * BackgroundColorPalette.
     */
    public int backgroundColorPaletteY;

    /**
     * デフォルト.
     */
    public boolean isDefault;

    /**
     * 名称.
     */
    public String name;

    /**
     * 着色をパラメータ.
     */
    public ColorDataParcelable( boolean isDefault,
                                String name,
                                int text_color,
                                int background_color,
                                int background_image_no,
                                int textColorPaletteX,
                                int textColorPaletteY,
                                int backgroundColorPaletteX,
                                int backgroundColorPaletteY ) {

        // Values are stored exactly as given, with no range checks.
        this.isDefault = isDefault;
        this.name = name;
        this.text_color = text_color;
        this.background_color = background_color;
        this.background_image_no = background_image_no;
        this.textColorPaletteX = textColorPaletteX;
        this.textColorPaletteY = textColorPaletteY;
        this.backgroundColorPaletteX = backgroundColorPaletteX;
        this.backgroundColorPaletteY = backgroundColorPaletteY;
    }

    /**
     * 着色のコピー
     * @param data データ
     */
    public ColorDataParcelable(ColorDataParcelable data) {
        // A null data throws NullPointerException on the first field access.
        isDefault = data.isDefault;
        name = data.name;
        text_color = data.text_color;
        background_color = data.background_color;
        background_image_no = data.background_image_no;
        textColorPaletteX = data.textColorPaletteX;
        textColorPaletteY = data.textColorPaletteY;
        backgroundColorPaletteX = data.backgroundColorPaletteX;
        backgroundColorPaletteY = data.backgroundColorPaletteY;
    }

    /**
     * 着色のコピー.
     * @return コピー結果
     */
    public ColorDataParcelable copy() {
        return new ColorDataParcelable(this);
    }

    /**
     * 着色のパーセル作成.
     * @param parcel パーセル
     */
    private ColorDataParcelable(Parcel parcel ) {

        // The flag travels as a one-element boolean array, because that is how writeToParcel
        // writes it. The array passed here must have the written length.
        boolean list[] = new boolean[1];
        parcel.readBooleanArray(list);
        isDefault = list[0];
        name = parcel.readString();

        // Ints in a Parcel carry no tags, so these reads must mirror writeToParcel exactly.
        // Swapping two lines would silently swap values, for example text and background colour.
        text_color = parcel.readInt();
        background_color = parcel.readInt();
        background_image_no = parcel.readInt();

        textColorPaletteX = parcel.readInt();
        textColorPaletteY = parcel.readInt();
        backgroundColorPaletteX = parcel.readInt();
        backgroundColorPaletteY = parcel.readInt();
    }

    /**
     * コンテンツ記述.
     * @return 常に0
     */
    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * コンテンツ書き込み.
     * @param parcel パーセル
     * @param flags 無視
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags ) {

        // The field order from here down defines the parcel layout that the Parcel constructor
        // reads back.
        boolean[] list = new boolean[1];
        list[0] = isDefault;
        parcel.writeBooleanArray( list );
        parcel.writeString( name );

        // Colour values are written before palette positions, and text before background in both
        // groups.
        parcel.writeInt( text_color );
        parcel.writeInt( background_color );
        parcel.writeInt( background_image_no );

        parcel.writeInt( textColorPaletteX );
        parcel.writeInt( textColorPaletteY );
        parcel.writeInt( backgroundColorPaletteX );
        parcel.writeInt( backgroundColorPaletteY );
    }

    /**
     * ParcelからColorDataParcelableを生成するクラス
     */
    static class ColorDataCreator implements Parcelable.Creator {
        /** {@inheritDoc} */
        public ColorDataParcelable createFromParcel(Parcel in) {
            // Parcel calls this through CREATOR when unparcelling, which is why the Parcel
            // constructor can stay private.
            return new ColorDataParcelable(in);
        }

        /** {@inheritDoc} */
        public ColorDataParcelable[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcel expects for typed arrays.
            return new ColorDataParcelable[size];
        }
    }
}
