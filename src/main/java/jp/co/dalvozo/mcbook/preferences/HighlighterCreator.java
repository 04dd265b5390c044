package jp.co.dalvozo.mcbook.preferences;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for Highlighter. Each Highlighter is rebuilt through its Parcel constructor.
 * newArray returns an array of nulls of the requested size.
 */
final class HighlighterCreator implements Parcelable.Creator<Highlighter>
{

    @Override
    public Highlighter createFromParcel(Parcel source)
    {
        return new Highlighter(source);
    }

    @Override
    public Highlighter[] newArray(int size)
    {
        return new Highlighter[size];
    }

}
