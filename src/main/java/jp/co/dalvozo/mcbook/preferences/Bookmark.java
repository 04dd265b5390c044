/*
 * Parcelable bookmark record, ordered by position alone, that stamps each instance with
 * McBookDatabase.getVersion() on creation. A static block builds lookup tables that map each of
 * the ten colors to an icon resource, a main icon resource and its index. Labels are kept as null
 * rather than empty, and dates are cloned on the way in and out, so callers never share a Date
 * with a bookmark. The Parcel constructor and writeToParcel must keep the same field order.
 */
package jp.co.dalvozo.mcbook.preferences;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Date;
import java.util.HashMap;

import app.reader.ids.BackgroundResources;
import jp.co.dalvozo.mcbook.provider.McBookDatabase;

public class Bookmark implements Parcelable, Comparable {
    /**
     * colors, mainIconResIds and iconResIds are parallel arrays; entry i of each belongs together,
     * and the loop below assumes all three have ten entries.
     */
    public static final int[] colors;
    public static final Creator CREATOR = new BookmarkCreator();
    private static final int[] iconResIds;
    private static final int[] mainIconResIds;
    /**
     * Keyed by a value from colors; a color outside that array has no entry and get returns null.
     */
    public static final HashMap colorToIconRes = new HashMap();
    public static final HashMap colorToIndex = new HashMap();
    public static final HashMap colorToMainIconRes = new HashMap();
    private int mColor;
    private String mLabel;
    private int mPercentPosition;
    private int mPosition;
    private Date mRegistrationDate;
    private Date mUpdateDate;
    /**
     * Every constructor first sets this from McBookDatabase.getVersion(); the Parcel constructor
     * then overwrites it with the parceled value.
     */
    private int mViewerVersion;

    static {
        int i;
        colors = new int[]{16525609, 14511485, 14120461, 15588168, 5803827, 7187160, 2377350, 11834564, 15210105, 12563859};
        mainIconResIds = new int[]{BackgroundResources.v_t_main_bookmark_001, BackgroundResources.v_t_main_bookmark_002, BackgroundResources.v_t_main_bookmark_003, BackgroundResources.v_t_main_bookmark_004, BackgroundResources.v_t_main_bookmark_005, BackgroundResources.v_t_main_bookmark_006, BackgroundResources.v_t_main_bookmark_007, BackgroundResources.v_t_main_bookmark_008, BackgroundResources.v_t_main_bookmark_009, BackgroundResources.v_t_main_bookmark_010};
        iconResIds = new int[]{BackgroundResources.v_bookmark_001, BackgroundResources.v_bookmark_002, BackgroundResources.v_bookmark_003, BackgroundResources.v_bookmark_004, BackgroundResources.v_bookmark_005, BackgroundResources.v_bookmark_006, BackgroundResources.v_bookmark_007, BackgroundResources.v_bookmark_008, BackgroundResources.v_bookmark_009, BackgroundResources.v_bookmark_010};
        // A repeated value in colors would leave only the last index in each map.
        for (i = 0; i < 10; i++) {
            colorToMainIconRes.put(Integer.valueOf(colors[i]), Integer.valueOf(mainIconResIds[i]));
            colorToIconRes.put(Integer.valueOf(colors[i]), Integer.valueOf(iconResIds[i]));
            colorToIndex.put(Integer.valueOf(colors[i]), Integer.valueOf(i));
        }
    }

    public Bookmark() {
        this.mViewerVersion = McBookDatabase.getVersion();
    }

    public int compareTo(Object another) {
        // Casts without a type check, so a non-Bookmark argument throws ClassCastException.
        return comparePosition((Bookmark) another);
    }

    public String toString() {
        return "Bookmark [mPosition=" + this.mPosition + ", mPercentPosition=" + this.mPercentPosition + ", mColor=" + this.mColor + ", mLabel=" + this.mLabel + ", mUpdateDate=" + this.mUpdateDate + ", mRegistrationDate=" + this.mRegistrationDate + ", mViewerVersion=" + this.mViewerVersion + "]";
    }

    public Bookmark(int position, int percentPosition, int color) {
        // Leaves the label and both dates null.
        this(position, percentPosition, color, null, null, null);
    }

    public Bookmark(int position, int percentPosition, int color, String label, Date updateDate, Date registrationDate) {
        this.mViewerVersion = McBookDatabase.getVersion();
        this.mPosition = position;
        this.mPercentPosition = percentPosition;
        this.mColor = color;
        // A null or empty label is stored as null; any other is stored as a new String.
        this.mLabel = nullIfEmpty(label);
        // Cloned so later changes to the caller's Date do not reach this bookmark.
        this.mUpdateDate = copyDate(updateDate);
        this.mRegistrationDate = copyDate(registrationDate);
    }

    /**
     * Reads fields in the exact order writeToParcel writes them, so a change to one must be
     * mirrored in the other.
     */
    Bookmark(Parcel parcel) {
        // This default is replaced by the parceled version at the end.
        this.mViewerVersion = McBookDatabase.getVersion();
        this.mPosition = parcel.readInt();
        this.mPercentPosition = parcel.readInt();
        this.mColor = parcel.readInt();
        this.mLabel = parcel.readString();
        long updateTime = parcel.readLong();
        this.mUpdateDate = updateTime != Long.MIN_VALUE ? new Date(updateTime) : null;
        long registrationTime = parcel.readLong();
        this.mRegistrationDate = registrationTime != Long.MIN_VALUE ? new Date(registrationTime) : null;
        this.mViewerVersion = parcel.readInt();
    }

    /**
     * TextUtils.isEmpty treats null and the empty string alike, so both map to null; any other
     * string comes back as a new String instance.
     */
    private static String nullIfEmpty(String s) {
        if (!TextUtils.isEmpty(s)) {
            return new String(s);
        }
        return null;
    }

    private static Date copyDate(Date date) {
        return date != null ? (Date) date.clone() : null;
    }

    public int getColor() {
        return this.mColor;
    }

    /**
     * Example: positions 5 and 9 give -1, 9 and 5 give 1; equal positions give 0 whatever the
     * color or label.
     */
    public int comparePosition(Bookmark o) {
        if (this.mPosition > o.mPosition) {
            return 1;
        }
        return this.mPosition < o.mPosition ? -1 : 0;
    }

    public void setColor(int color) {
        this.mColor = color;
    }

    public void setLabel(String label) {
        this.mLabel = nullIfEmpty(label);
    }

    public void setRegistrationDate(Date date) {
        this.mRegistrationDate = copyDate(date);
    }

    public String getLabel() {
        // Stored labels are never empty, so this returns null or a fresh copy.
        return nullIfEmpty(this.mLabel);
    }

    public void setPercentPosition(int percentPosition) {
        this.mPercentPosition = percentPosition;
    }

    public void setUpdateDate(Date date) {
        this.mUpdateDate = copyDate(date);
    }

    public int getPercentPosition() {
        return this.mPercentPosition;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    public int getPosition() {
        return this.mPosition;
    }

    public void setViewerVersion(int viewerVersion) {
        this.mViewerVersion = viewerVersion;
    }

    public int describeContents() {
        return 0;
    }

    public Date getRegistrationDate() {
        // Returns a clone, or null when unset, so mutating the result leaves the bookmark
        // unchanged.
        return copyDate(this.mRegistrationDate);
    }

    public Date getUpdateDate() {
        return copyDate(this.mUpdateDate);
    }

    public int getViewerVersion() {
        return this.mViewerVersion;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.mPosition);
        parcel.writeInt(this.mPercentPosition);
        parcel.writeInt(this.mColor);
        parcel.writeString(this.mLabel);
        // Dates are written as milliseconds through getTime(); a null date is written as
        // Long.MIN_VALUE and read back as null.
        parcel.writeLong(this.mUpdateDate != null ? this.mUpdateDate.getTime() : Long.MIN_VALUE);
        parcel.writeLong(this.mRegistrationDate != null ? this.mRegistrationDate.getTime() : Long.MIN_VALUE);
        parcel.writeInt(this.mViewerVersion);
    }
}
