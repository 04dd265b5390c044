/*
 * Carries a list of Bitmaps through an Intent as one Parcelable. writeToParcel writes the list
 * with writeTypedList, and CREATOR rebuilds it with createTypedArrayList(Bitmap.CREATOR), which
 * keeps the order of the bitmaps. The public constructor keeps the list it is given rather than a
 * copy, and getBitmapArray returns that same list.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * ビットマップのバッファをIntentで受け渡し用のParcelableです。
 *
 */
public class BufferParcelable implements Parcelable {

	// 画像のバッファ
	private ArrayList bitmapArray;

	/**
	 * Parcelからこのクラスを生成するためのCreator
	 */
	public static final Parcelable.Creator CREATOR = new ParcelableCreator();

	/**
	 * コンストラクタ
	 * @param in
	 */
	private BufferParcelable(Parcel in) {
		// The read must mirror writeToParcel exactly, one typed Bitmap list, or the parcel is read
		// out of step.
		bitmapArray = in.createTypedArrayList(Bitmap.CREATOR);
	}
	/**
	 * コンストラクタ
	 * @param array
	 */
	public BufferParcelable(ArrayList array) {
		bitmapArray = array;
	}

	/* (非 Javadoc)
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public ArrayList getBitmapArray () {
		return bitmapArray;
	}

	/* (非 Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(bitmapArray);
	}

	/**
	 * ParcelからBufferParcelableを生成するクラス
	 */
	static class ParcelableCreator implements Parcelable.Creator {
		/** {@inheritDoc} */
		public BufferParcelable createFromParcel(Parcel in) {
			return new BufferParcelable(in);
		}

		/** {@inheritDoc} */
		public BufferParcelable[] newArray(int size) {
			return new BufferParcelable[size];
		}
	}
}
