/*
 * Rebuilds SettingParcelable objects by passing the Parcel to that class's Parcel constructor,
 * which must read values in the order they were written. newArray returns an array of nulls of the
 * requested size.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelから設定値(SettingParcelable)を生成するクラス
 * 
 */
class SettingParcelableCreator implements Parcelable.Creator {
	/** {@inheritDoc} */
	public SettingParcelable createFromParcel(Parcel in) {
		return new SettingParcelable(in);
	}

	/** {@inheritDoc} */
	public SettingParcelable[] newArray(int size) {
		return new SettingParcelable[size];
	}
}
