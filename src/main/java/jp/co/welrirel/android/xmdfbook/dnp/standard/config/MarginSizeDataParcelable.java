/*
 * Four margin values that can be copied or sent through Parcels. Unlike the colour and font
 * settings, it has no name or default flag, so the parcel holds just four ints: top, bottom, left,
 * right.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * マージンサイズデータパーセル.
 * 
 */
public class MarginSizeDataParcelable implements Parcelable {

    /**
     * マージンサイズのパーセル作成.
     */
    public static final Parcelable.Creator CREATOR = new MarginSizeDataCreator();

    /**
     * 上部.
     */
    public int topMargin;

    /**
     * 底部.
     */
    public int bottomMargin;

    /**
     * 左部.
     */
    public int leftMargin;

    /**
     * 右部.
     */
    public int rightMargin;

    /**
     * コンストラクタ.
     * 
     * @param top
     *            上部
     * @param bottom
     *            底部
     * @param left
     *            左
     * @param right
     *            右
     */
    public MarginSizeDataParcelable( int top, int bottom, int left, int right ) {

        // The argument order top, bottom, left, right matches the parcel order, so callers must
        // pass left and right last.
        topMargin = top;
        bottomMargin = bottom;
        leftMargin = left;
        rightMargin = right;
    }

    /**
     * マージンサイズのパーセル作成.
     * @param parcel パーセル
     */
    private MarginSizeDataParcelable( Parcel parcel ) {

        // Reads must follow the order writeToParcel uses; a mismatch silently swaps margins, since
        // the ints carry no tags.
        topMargin = parcel.readInt();
        bottomMargin = parcel.readInt();
        leftMargin = parcel.readInt();
        rightMargin = parcel.readInt();
    }

    /**
     * マージンサイズのパーセルコピー.
     * @param data データ
     */
    public MarginSizeDataParcelable( MarginSizeDataParcelable data ) {

        // Only ints are copied, so the copy shares no state with data; a null data throws
        // NullPointerException.
        topMargin = data.topMargin;
        bottomMargin = data.bottomMargin;
        leftMargin = data.leftMargin;
        rightMargin = data.rightMargin;
    }

    /**
     * マージンサイズのパーセルコピー.
     * @return コピー
     */
    public MarginSizeDataParcelable copy() {

        return new MarginSizeDataParcelable(this);
    }

    /**
     * コンテンツ記述.
     * @return 常に0
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * パーセルに書き込み.
     * 
     * @param dest
     *            パーセル
     * @param flags
     *            無視
     */
    @Override
    public void writeToParcel( Parcel dest, int flags ) {

        // This order is the parcel layout read back by the private constructor.
        dest.writeInt(topMargin);
        dest.writeInt(bottomMargin);
        dest.writeInt(leftMargin);
        dest.writeInt(rightMargin);
    }

    /**
     * ParcelからMarginSizeDataParcelableを生成するクラス
     */
    static class MarginSizeDataCreator implements Parcelable.Creator {
        /** {@inheritDoc} */
        public MarginSizeDataParcelable createFromParcel(Parcel in) {
            // Parcel reaches the private constructor through CREATOR when unparcelling.
            return new MarginSizeDataParcelable(in);
        }

        /** {@inheritDoc} */
        public MarginSizeDataParcelable[] newArray(int size) {
            return new MarginSizeDataParcelable[size];
        }
    }
}
