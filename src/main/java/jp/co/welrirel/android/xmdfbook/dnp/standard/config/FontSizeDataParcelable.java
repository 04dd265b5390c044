/*
 * Named font setting holding size, line pitch, letter spacing and a default flag, which can be
 * copied or passed through Parcels. The private Parcel constructor reads back exactly what
 * writeToParcel writes, in the same order: flag, name, then the three ints.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * フォントサイズのパーセル実装.
 *
 * フォントサイズフィールド.
 * ラインピッチフィールド.
 * 文字間フィールド.
 *
 */
public class FontSizeDataParcelable implements Parcelable {

    /**
     * フォントサイズのパーセル作成.
     */
    public static final Parcelable.Creator CREATOR = new FontSizeDataCreator();

    /**
     * フォントサイズ.
     */
    public int fontSize;

    /**
     * ラインピッチ.
     */
    public int lineHeight;

    /**
     * 文字間.
     */
    public int letterSpace;

    /**
     * デフォルト.
     */
    public boolean isDefault;

    /**
     * 名称.
     */
    public String name;

    /**
     * フォントサイズをパラメータ.
     */
    public FontSizeDataParcelable( boolean isDefault, String name, int fontSize, int lineHeight, int letterSpace ) {
        this.isDefault = isDefault;
        this.name = name;
        this.fontSize = fontSize;
        this.lineHeight = lineHeight;
        this.letterSpace = letterSpace;
    }

    /**
     * フォントのサイズのコピー.
     * @param data データ
     */
    public FontSizeDataParcelable(FontSizeDataParcelable data) {
        // A null data throws NullPointerException; name is shared, which is fine for an immutable
        // String.
        isDefault = data.isDefault;
        name = data.name;
        fontSize = data.fontSize;
        lineHeight = data.lineHeight;
        letterSpace = data.letterSpace;
    }

    /**
     * フォントサイズのコピー.
     * @return コピー結果
     */
    public FontSizeDataParcelable copy(){
        return new FontSizeDataParcelable(this);
    }

    /**
     * フォントサイズのパーセル作成.
     * @param parcel パーセル
     */
    private FontSizeDataParcelable(Parcel parcel ) {
        // The flag is read as a one-element array to match writeToParcel; its length must equal
        // the written one.
        boolean list[] = new boolean[1];
        parcel.readBooleanArray(list);
        isDefault = list[0];
        name = parcel.readString();

        // Order must stay size, line pitch, letter spacing, as written; untagged ints would
        // otherwise land in the wrong fields.
        fontSize = parcel.readInt();
        lineHeight = parcel.readInt();
        letterSpace = parcel.readInt();
    }

    /**
     * フォントサイズのコンテンツ記述.
     * @return 常に0
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * フォントサイズのコンテンツ書き込み.
     * @param parcel パーセル
     * @param flags 無視
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Wrapping the flag in an array is the layout the Parcel constructor expects.
        boolean[] list = new boolean[1];
        list[0] = isDefault;
        parcel.writeBooleanArray(list);
        parcel.writeString(name);

        parcel.writeInt(fontSize);
        parcel.writeInt(lineHeight);
        parcel.writeInt(letterSpace);
    }

    /**
     * ParcelからFontSizeDataParcelableを生成するクラス
     */
    static class FontSizeDataCreator implements Parcelable.Creator {
        /** {@inheritDoc} */
        public FontSizeDataParcelable createFromParcel(Parcel in) {
            // Parcel reaches the private constructor through CREATOR only.
            return new FontSizeDataParcelable(in);
        }

        /** {@inheritDoc} */
        public FontSizeDataParcelable[] newArray(int size) {
            return new FontSizeDataParcelable[size];
        }
    }
}
