/*
 * Creator callbacks that rebuild ViewPagerEx.SavedState from a Parcel with the supplied class
 * loader, and allocate typed arrays of it.
 */
package jp.co.seldevex.dnpiv.view.viewpager;

import android.os.Parcel;

import androidx.core.os.ParcelableCompatCreatorCallbacks;

/**
 * ViewPagerEx.SavedState 生成用コールバック
 */
class SavedStateCreator implements ParcelableCompatCreatorCallbacks<ViewPagerEx.SavedState> {
    @Override
    public ViewPagerEx.SavedState createFromParcel(Parcel in, ClassLoader loader) {
        return new ViewPagerEx.SavedState(in, loader);
    }

    @Override
    public ViewPagerEx.SavedState[] newArray(int size) {
        return new ViewPagerEx.SavedState[size];
    }
}
