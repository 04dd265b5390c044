/*
 * Supplies the Parcelable creator for Bookmark: each parcel is rebuilt through Bookmark's Parcel
 * constructor, and arrays of the requested size hold nulls.
 */
package jp.co.dalvozo.mcbook.preferences;

import android.os.Parcel;
import android.os.Parcelable;

final class BookmarkCreator implements Parcelable.Creator<Bookmark>
{

    @Override
    public Bookmark createFromParcel(Parcel source)
    {
        return new Bookmark(source);
    }

    @Override
    public Bookmark[] newArray(int size)
    {
        return new Bookmark[size];
    }

}
