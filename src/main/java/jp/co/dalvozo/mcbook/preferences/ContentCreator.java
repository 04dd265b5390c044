package jp.co.dalvozo.mcbook.preferences;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for Content. Each Content is rebuilt through its Parcel constructor.
 * newArray returns an array of nulls of the requested size.
 */
final class ContentCreator implements Parcelable.Creator<Content>
{

    @Override
    public Content createFromParcel(Parcel source)
    {
        return new Content(source);
    }

    @Override
    public Content[] newArray(int size)
    {
        return new Content[size];
    }

}
