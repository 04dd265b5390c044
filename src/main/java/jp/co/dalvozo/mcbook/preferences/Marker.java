/*
 * Parcelable, Serializable and sortable record of a marked range with public start, end, color,
 * text and date fields, ordered by start and then end.
 */
package jp.co.dalvozo.mcbook.preferences;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Date;

public class Marker implements Parcelable, Serializable, Comparable {
    public static final Creator CREATOR = new MarkerCreator();
    public int color;
    public Date date;
    public int end;
    public int start;
    public String text;

    public Marker() {
    }

    public String toString() {
        // color is printed as eight hex digits and date with toLocaleString(), or null when unset.
        return String.format("start=%d, end=%d, color=0x%08x, text=%s, date=%s", new Object[]{Integer.valueOf(this.start), Integer.valueOf(this.end), Integer.valueOf(this.color), this.text, this.date == null ? null : this.date.toLocaleString()});
    }

    /**
     * Reads fields in the order writeToParcel writes them.
     */
    Marker(Parcel parcel) {
        this.start = parcel.readInt();
        this.end = parcel.readInt();
        this.color = parcel.readInt();
        this.text = parcel.readString();
    }

    /**
     * Example: start 3 end 8 against start 3 end 5 gives 1.
     */
    public int compareByPosition(Marker other) {
        if (this.start < other.start) {
            return -1;
        }
        if (this.start > other.start) {
            return 1;
        }
        if (this.end < other.end) {
            return -1;
        }
        if (this.end > other.end) {
            return 1;
        }
        return 0;
    }

    public int compareTo(Object another) {
        // Casts without checking, so a non-Marker argument throws ClassCastException.
        return compareByPosition((Marker) another);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.start);
        parcel.writeInt(this.end);
        parcel.writeInt(this.color);
        parcel.writeString(this.text);
    }
}
