package jp.co.dalvozo.mcbook.preferences;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for Marker. Each Marker is rebuilt through its Parcel constructor.
 * newArray returns an array of nulls of the requested size.
 */
final class MarkerCreator implements Parcelable.Creator<Marker>
{

    @Override
    public Marker createFromParcel(Parcel source)
    {
        return new Marker(source);
    }

    @Override
    public Marker[] newArray(int size)
    {
        return new Marker[size];
    }

}
