/*
 * Holds one named set of text-layout sizes (font size, line feed, letter spacing and four margins)
 * plus a default flag, and carries it between components as a Parcelable. Objects are built from
 * explicit values, copied field by field through the copy constructor or copy(), or rebuilt from a
 * Parcel by CREATOR. writeToParcel and the Parcel constructor must keep exactly the same field
 * order, because the Parcel stores values by position, not by name. All fields are public and
 * mutable, so callers that want an independent value call copy() first.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * サイズ
 *
 */
public class SizeDataParcelable implements Parcelable{
    /** 左余白 */
    public int leftMargin = 0;
    /** 右余白 */
    public int rightMargin = 0;
    /** フォントサイズ */
    public int fontSize = 0;
    /** 行送り */
    public int lineHeight = 0;
    /** 文字間隔 */
    public int letterSpace = 0;
    /** 上余白 */
    public int topMargin = 0;
    /** 下余白 */
    public int bottomMargin = 0;
    /** デフォルトフラグ */
    public boolean isDefault;
    /** サイズ名称 */
    public String name = null;

    /**
     * Copies every field one by one; name is shared as the same String reference, which is enough
     * because String is immutable.
     */
    public SizeDataParcelable(SizeDataParcelable sizeData){
        isDefault = sizeData.isDefault;
        name = sizeData.name;
        fontSize = sizeData.fontSize;
        lineHeight = sizeData.lineHeight;
        letterSpace = sizeData.letterSpace;
        topMargin = sizeData.topMargin;
        bottomMargin = sizeData.bottomMargin;
        leftMargin = sizeData.leftMargin;
        rightMargin = sizeData.rightMargin;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors or other special objects.
        return 0;
    }

    // Parcelable
    public static final Parcelable.Creator<SizeDataParcelable> CREATOR = new SizeDataParcelableCreator();

    /**
     * The write order here (flag, name, fontSize, lineHeight, letterSpace, top, bottom, left,
     * right) differs from the declaration order, and the Parcel constructor must read in this same
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flag) {
        // The flag travels as a one-element boolean array, so the reader has to read it back as an
        // array of the same length.
        boolean[] boolData = new boolean[1];
        boolData[0] = isDefault;
        dest.writeBooleanArray(boolData);
        dest.writeString(name);
        dest.writeInt(fontSize);
        dest.writeInt(lineHeight);
        dest.writeInt(letterSpace);
        dest.writeInt(topMargin);
        dest.writeInt(bottomMargin);
        dest.writeInt(leftMargin);
        dest.writeInt(rightMargin);
    }

    /* package */ SizeDataParcelable(Parcel in) {
        // The array is preallocated with length 1 to match the single flag written by
        // writeToParcel.
        boolean[] booleanData = new boolean[1];
        in.readBooleanArray(booleanData);
        isDefault = booleanData[0];
        // Reads are positional: reordering any of these lines shifts every later value into the
        // wrong field.
        name = in.readString();
        fontSize = in.readInt();
        lineHeight = in.readInt();
        letterSpace = in.readInt();
        topMargin = in.readInt();
        bottomMargin = in.readInt();
        leftMargin = in.readInt();
        rightMargin = in.readInt();
    }

    /**
     * サイズデータを指定して、オブジェクトを生成する。
     * @param isDefault デフォルトフラグ
     * @param name サイズ名称
     * @param fontSize フォントサイズ
     * @param lineHeight 行間
     * @param letterSpace 文字間
     * @param topMargin 上余白
     * @param bottomMargin 下余白
     * @param leftMargin 左余白
     * @param rightMargin 右余白
     */
    public SizeDataParcelable(final boolean isDefault, final String name, final int fontSize, final int lineHeight,
            final int letterSpace, final int topMargin, final int bottomMargin, final int leftMargin, final int rightMargin) {
        // Assignment order does not matter here, since each parameter goes to the field of the
        // same name.
        this.isDefault = isDefault;
        this.name = name;
        this.fontSize = fontSize;
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
        this.topMargin = topMargin;
        this.bottomMargin = bottomMargin;
        this.letterSpace = letterSpace;
        this.lineHeight = lineHeight;
    }

    /**
     * このオブジェクトのＤｅｅｐｃｏｐｙを返却する。
     * @return　Ｄｅｅｐｃｏｐｙしたオブジェクト
     */
    public SizeDataParcelable copy(){
        // Returns a new instance with the same values, so later edits to either object do not
        // affect the other.
        return new SizeDataParcelable(this);
    }

    /**
     * ParcelからSizeDataParcelableを生成するクラス
     */
    static class SizeDataParcelableCreator implements Parcelable.Creator<SizeDataParcelable> {
        /** {@inheritDoc} */
        public SizeDataParcelable createFromParcel(Parcel in) {
            // Delegates to the package-private Parcel constructor, which reads fields in
            // writeToParcel order.
            return new SizeDataParcelable(in);
        }

        /** {@inheritDoc} */
        public SizeDataParcelable[] newArray(int size) {
            return new SizeDataParcelable[size];
        }
    }
}
