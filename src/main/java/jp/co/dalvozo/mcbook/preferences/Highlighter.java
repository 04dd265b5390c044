/*
 * Parcelable, sortable record of a highlighted text span with its color, optional comment and
 * nickname, share flag, dates and viewer version. A static block builds tables that map each of
 * six colors to a marker resource, a main comment resource, a comment resource and its index;
 * setColor uses the index table to replace unknown colors. Strings are kept as null instead of
 * empty, and dates are cloned on the way in and out. removeByRegistrationDate treats the
 * registration date as an identity to find and drop one entry from a list.
 */
package jp.co.dalvozo.mcbook.preferences;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import app.reader.ids.BackgroundResources;
import jp.co.dalvozo.mcbook.provider.McBookDatabase;

public class Highlighter implements Parcelable, Comparable {
    /**
     * Parallel to markerResIds, mainCommentResIds and commentResIds; index i of each belongs
     * together, and the static loop assumes six entries in all four.
     */
    public static final int[] colors;
    public static final Creator CREATOR;
    public static final HashMap colorToCommentRes;
    /**
     * Maps a color to its index in colors; a missing key marks a color that setColor will replace.
     */
    public static final HashMap colorToIndex;
    public static final HashMap colorToMainCommentRes;
    public static final HashMap colorToMarkerRes;
    private static final int[] commentResIds;
    private static final int[] mainCommentResIds;
    private static final int[] markerResIds;
    private int shareFlag;
    private int startPosition;
    private int percentPosition;
    private int endPosition;
    private int color;
    private String text;
    private String comment;
    private String nickName;
    private Date registrationDate;
    private Date updateDate;
    private int viewerVersion;

    static {
        colors = new int[]{16493019, 9291507, 16759119, 16050023, 14269934, 13232499};
        markerResIds = new int[]{BackgroundResources.v_t_mcc_mark_001, BackgroundResources.v_t_mcc_mark_002, BackgroundResources.v_t_mcc_mark_003, BackgroundResources.v_t_mcc_mark_004, BackgroundResources.v_t_mcc_mark_005, BackgroundResources.v_t_mcc_mark_006};
        mainCommentResIds = new int[]{BackgroundResources.v_t_mcc_main_comment_001, BackgroundResources.v_t_mcc_main_comment_002, BackgroundResources.v_t_mcc_main_comment_003, BackgroundResources.v_t_mcc_main_comment_004, BackgroundResources.v_t_mcc_main_comment_005, BackgroundResources.v_t_mcc_main_comment_006};
        commentResIds = new int[]{BackgroundResources.v_mcc_commnet_001, BackgroundResources.v_mcc_commnet_002, BackgroundResources.v_mcc_commnet_003, BackgroundResources.v_mcc_commnet_004, BackgroundResources.v_mcc_commnet_005, BackgroundResources.v_mcc_commnet_006};
        colorToMarkerRes = new HashMap();
        colorToMainCommentRes = new HashMap();
        colorToCommentRes = new HashMap();
        colorToIndex = new HashMap();
        CREATOR = new HighlighterCreator();
        int i = 0;
        // A repeated value in colors would leave only the last index in each map.
        while (i < 6) {
            colorToMarkerRes.put(Integer.valueOf(colors[i]), Integer.valueOf(markerResIds[i]));
            colorToMainCommentRes.put(Integer.valueOf(colors[i]), Integer.valueOf(mainCommentResIds[i]));
            colorToCommentRes.put(Integer.valueOf(colors[i]), Integer.valueOf(commentResIds[i]));
            colorToIndex.put(Integer.valueOf(colors[i]), Integer.valueOf(i));
            i++;
        }
    }

    public Highlighter() {
        // The default color equals colors[0], the same value setColor falls back to.
        this.color = 16493019;
        this.viewerVersion = McBookDatabase.getVersion();
    }

    public int compareTo(Object another) {
        // Casts without checking, so a non-Highlighter argument throws ClassCastException.
        return comparePosition((Highlighter) another);
    }

    public String toString() {
        return "Highlighter [mStartPosition=" + this.startPosition + ", mEndPosition=" + this.endPosition + ", mPercentPosition=" + this.percentPosition + ", mColor=" + this.color + ", mText=" + this.text + ", mComment=" + this.comment + ", mNickName=" + this.nickName + ", mShareFlag=" + this.shareFlag + ", mUpdateDate=" + this.updateDate + ", mRegistrationDate=" + this.registrationDate + ", mViewerVersion=" + this.viewerVersion + "]";
    }

    public Highlighter(int startPosition, int endPosition, int percentPosition, int color, String text) {
        // Both dates are set to the current time; comment and nickname start null and the share
        // flag at 0.
        this(startPosition, endPosition, percentPosition, color, text, null, null, 0, new Date(), new Date());
    }

    public Highlighter(int startPosition, int endPosition, int percentPosition, int color, String text, String comment, String nickName, int shareFlag, Date updateDate, Date registrationDate) {
        // The default color is assigned first and then overwritten; the color argument is stored
        // as given, without the fallback that setColor applies.
        this.color = 16493019;
        this.viewerVersion = McBookDatabase.getVersion();
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.percentPosition = percentPosition;
        this.color = color;
        this.text = nullIfEmpty(text);
        this.comment = nullIfEmpty(comment);
        this.nickName = nullIfEmpty(nickName);
        this.shareFlag = shareFlag;
        this.updateDate = copyDate(updateDate);
        this.registrationDate = copyDate(registrationDate);
    }

    /**
     * Reads fields in the order writeToParcel writes them; both dates always come back non-null
     * because each long is wrapped in a new Date.
     */
    Highlighter(Parcel parcel) {
        this.color = 16493019;
        // This default version is replaced by the parceled value below.
        this.viewerVersion = McBookDatabase.getVersion();
        this.startPosition = parcel.readInt();
        this.endPosition = parcel.readInt();
        this.percentPosition = parcel.readInt();
        this.color = parcel.readInt();
        this.text = parcel.readString();
        this.comment = parcel.readString();
        this.nickName = parcel.readString();
        this.shareFlag = parcel.readInt();
        this.updateDate = new Date(parcel.readLong());
        this.registrationDate = new Date(parcel.readLong());
        this.viewerVersion = parcel.readInt();
    }

    /**
     * Goes through the main constructor, so strings are renormalized and dates cloned;
     * viewerVersion is not copied but taken again from McBookDatabase.getVersion().
     */
    public Highlighter(Highlighter other) {
        this(other.startPosition, other.endPosition, other.percentPosition, other.color, other.text, other.comment, other.nickName, other.shareFlag, other.updateDate, other.registrationDate);
    }

    /**
     * Removes the first element whose registration date equals the target's and reports whether
     * one was removed; a null list gives false, and each listed item needs a non-null registration
     * date because equals is called on it.
     */
    public static boolean removeByRegistrationDate(List items, Highlighter target) {
        if (items != null) {
            for (Object item : items) {
                Highlighter highlighter = (Highlighter) item;
                if (highlighter.getRegistrationDate().equals(target.getRegistrationDate())) {
                    items.remove(highlighter);
                    // Returning right after remove keeps the for-each iterator from advancing
                    // after the list changed, which could otherwise throw
                    // ConcurrentModificationException.
                    return true;
                }
            }
        }
        return false;
    }

    private static Date copyDate(Date date) {
        return date != null ? (Date) date.clone() : null;
    }

    private static String nullIfEmpty(String s) {
        return !TextUtils.isEmpty(s) ? new String(s) : null;
    }

    public int getColor() {
        return this.color;
    }

    /**
     * Orders by start position, then by end position; example: (10,20) against (10,25) gives -1,
     * and (12,15) against (10,25) gives 1.
     */
    public int comparePosition(Highlighter o) {
        if (this.startPosition < o.startPosition) {
            return -1;
        }
        if (this.startPosition > o.startPosition) {
            return 1;
        }
        if (this.endPosition < o.endPosition) {
            return -1;
        }
        if (this.endPosition > o.endPosition) {
            return 1;
        }
        return 0;
    }

    public void setColor(int color) {
        // Unknown colors fall back to the default highlight color
        if (colorToIndex.get(Integer.valueOf(color)) == null) {
            color = 16493019;
        }
        this.color = color;
    }

    public void setComment(String comment) {
        this.comment = nullIfEmpty(comment);
    }

    public void setRegistrationDate(Date date) {
        this.registrationDate = copyDate(date);
    }

    public String getComment() {
        // Returns null or a fresh copy, never an empty string.
        return nullIfEmpty(this.comment);
    }

    public void setUpdateDate(Date date) {
        this.updateDate = copyDate(date);
    }

    public void setNickName(String nickname) {
        this.nickName = nullIfEmpty(nickname);
    }

    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }

    public int getEndPosition() {
        return this.endPosition;
    }

    public void setText(String text) {
        this.text = nullIfEmpty(text);
    }

    public void setPercentPosition(int percentPosition) {
        this.percentPosition = percentPosition;
    }

    public String getNickName() {
        return nullIfEmpty(this.nickName);
    }

    public void setShareFlag(int shareFlag) {
        this.shareFlag = shareFlag;
    }

    public int getPercentPosition() {
        return this.percentPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public Date getRegistrationDate() {
        // Returns a clone, so changing the result does not alter the highlight.
        return copyDate(this.registrationDate);
    }

    public void setViewerVersion(int viewerVersion) {
        this.viewerVersion = viewerVersion;
    }

    public int describeContents() {
        return 0;
    }

    public int getShareFlag() {
        return this.shareFlag;
    }

    public int getStartPosition() {
        return this.startPosition;
    }

    public String getText() {
        return nullIfEmpty(this.text);
    }

    public Date getUpdateDate() {
        return copyDate(this.updateDate);
    }

    public int getViewerVersion() {
        return this.viewerVersion;
    }

    public boolean hasComment() {
        // Same test as nullIfEmpty: true only for a non-null, non-empty comment.
        return this.comment != null && this.comment.length() != 0;
    }

    /**
     * Field order must match the Parcel constructor; both dates must be non-null, since getTime()
     * is called on each.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.startPosition);
        parcel.writeInt(this.endPosition);
        parcel.writeInt(this.percentPosition);
        parcel.writeInt(this.color);
        parcel.writeString(this.text);
        parcel.writeString(this.comment);
        parcel.writeString(this.nickName);
        parcel.writeInt(this.shareFlag);
        parcel.writeLong(this.updateDate.getTime());
        parcel.writeLong(this.registrationDate.getTime());
        parcel.writeInt(this.viewerVersion);
    }
}
