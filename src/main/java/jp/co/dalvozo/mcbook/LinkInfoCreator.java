/*
 * Rebuilds LinkInfo objects from a Parcel through the LinkInfo(Parcel) constructor and allocates
 * typed LinkInfo arrays.
 */
package jp.co.dalvozo.mcbook;

import android.os.Parcel;
import android.os.Parcelable;

final class LinkInfoCreator implements Parcelable.Creator<LinkInfo> {

    public LinkInfo createFromParcel(Parcel in) {
        return new LinkInfo(in);
    }

    public LinkInfo[] newArray(int size) {
        return new LinkInfo[size];
    }

}
