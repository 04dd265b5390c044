/*
 * Parcelable and Serializable holder of a book's descriptive metadata: text fields, several paired
 * with kana readings, two flags, and update and registration dates. Every string setter stores
 * null in place of an empty value and every string getter returns null or a new copy, so callers
 * can test for absence with one null check. Dates are cloned when set. The Parcel constructor must
 * read strings and dates in the order writeToParcel writes them.
 */
package jp.co.dalvozo.mcbook.preferences;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Date;

public class Content implements Parcelable, Serializable {
    public static final Creator CREATOR = new ContentCreator();
    private String authorKana;
    private String author;
    private boolean cover;
    private String genre;
    private String keywords;
    private String note;
    private String publisherKana;
    private String publisher;
    private Date registrationDate;
    private String revision;
    private String seriesKana;
    private String series;
    private boolean thumbnail;
    private String titleKana;
    private String title;
    private Date updateDate;

    public Content() {
    }

    /**
     * Builds a one-line debug string with String.format; dates are rendered with toLocaleString(),
     * or the text null when unset.
     */
    public String toString() {
        Object[] objArr = new Object[16];
        objArr[0] = this.revision;
        objArr[1] = this.title;
        objArr[2] = this.titleKana;
        objArr[3] = this.author;
        objArr[4] = this.authorKana;
        objArr[5] = this.publisher;
        objArr[6] = this.publisherKana;
        objArr[7] = this.series;
        objArr[8] = this.seriesKana;
        objArr[9] = this.keywords;
        objArr[10] = this.genre;
        objArr[11] = this.note;
        objArr[12] = Boolean.valueOf(this.cover);
        objArr[13] = Boolean.valueOf(this.thumbnail);
        objArr[14] = this.updateDate != null ? this.updateDate.toLocaleString() : "null";
        objArr[15] = this.registrationDate != null ? this.registrationDate.toLocaleString() : "null";
        return String.format("rev=%s, t=%s(%s), a1=%s(%s), a2=%s(%s), p=%s(%s), k=%s, t=%scover=%b, thumb=%b, g=%s date=%s", objArr);
    }

    /**
     * Reads eleven strings and then two dates in the same order writeToParcel writes them; a
     * change to either method must be mirrored in the other.
     */
    Content(Parcel parcel) {
        this.title = parcel.readString();
        this.titleKana = parcel.readString();
        this.author = parcel.readString();
        this.authorKana = parcel.readString();
        this.publisher = parcel.readString();
        this.publisherKana = parcel.readString();
        this.series = parcel.readString();
        this.seriesKana = parcel.readString();
        this.keywords = parcel.readString();
        this.genre = parcel.readString();
        this.note = parcel.readString();
        // Both dates always come back non-null here, since each long is wrapped in a new Date.
        this.updateDate = new Date(parcel.readLong());
        this.registrationDate = new Date(parcel.readLong());
    }

    /**
     * Clones so this object and its caller never share a Date instance; null stays null.
     */
    private static Date copyDate(Date date) {
        return date != null ? (Date) date.clone() : null;
    }

    /**
     * TextUtils.isEmpty is true for null and the empty string, so both become null; any other
     * string is returned as a new String.
     */
    private static String nullIfEmpty(String s) {
        return !TextUtils.isEmpty(s) ? new String(s) : null;
    }

    public String getAuthor() {
        // Getters pass the stored value through nullIfEmpty again, so they return null or a fresh
        // copy, never an empty string.
        return nullIfEmpty(this.author);
    }

    public String getAuthorKana() {
        return nullIfEmpty(this.authorKana);
    }

    public int describeContents() {
        return 0;
    }

    public String getNote() {
        return nullIfEmpty(this.note);
    }

    public String getKeywords() {
        return nullIfEmpty(this.keywords);
    }

    public String getSeries() {
        return nullIfEmpty(this.series);
    }

    public String getSeriesKana() {
        return nullIfEmpty(this.seriesKana);
    }

    public String getRevision() {
        return nullIfEmpty(this.revision);
    }

    public String getGenre() {
        return nullIfEmpty(this.genre);
    }

    public String getTitle() {
        return nullIfEmpty(this.title);
    }

    public String getTitleKana() {
        return nullIfEmpty(this.titleKana);
    }

    public boolean isCover() {
        return this.cover;
    }

    public boolean isThumbnail() {
        return this.thumbnail;
    }

    public String getPublisher() {
        return nullIfEmpty(this.publisher);
    }

    public String getPublisherKana() {
        return nullIfEmpty(this.publisherKana);
    }

    public void setAuthor(String author) {
        // Setters normalize the same way, so an empty string passed in reads back as null.
        this.author = nullIfEmpty(author);
    }

    public void setAuthorKana(String authorKana) {
        this.authorKana = nullIfEmpty(authorKana);
    }

    public void setCover(boolean flag) {
        this.cover = flag;
    }

    public void setGenre(String genre) {
        this.genre = nullIfEmpty(genre);
    }

    public void setKeywords(String keywords) {
        this.keywords = nullIfEmpty(keywords);
    }

    public void setNote(String note) {
        this.note = nullIfEmpty(note);
    }

    public void setPublisher(String publisher) {
        this.publisher = nullIfEmpty(publisher);
    }

    public void setPublisherKana(String publisherKana) {
        this.publisherKana = nullIfEmpty(publisherKana);
    }

    public void setSeries(String series) {
        this.series = nullIfEmpty(series);
    }

    public void setSeriesKana(String seriesKana) {
        this.seriesKana = nullIfEmpty(seriesKana);
    }

    public void setRegistrationDate(Date date) {
        // Stores a clone; later changes to the caller's Date do not affect this object.
        this.registrationDate = copyDate(date);
    }

    public void setRevision(String revision) {
        this.revision = nullIfEmpty(revision);
    }

    public void setThumbnail(boolean flag) {
        this.thumbnail = flag;
    }

    public void setTitle(String title) {
        this.title = nullIfEmpty(title);
    }

    public void setTitleKana(String titleKana) {
        this.titleKana = nullIfEmpty(titleKana);
    }

    public void setUpdateDate(Date date) {
        this.updateDate = copyDate(date);
    }

    /**
     * Writes the strings, then the dates, in the order the Parcel constructor reads them.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.title);
        parcel.writeString(this.titleKana);
        parcel.writeString(this.author);
        parcel.writeString(this.authorKana);
        parcel.writeString(this.publisher);
        parcel.writeString(this.publisherKana);
        parcel.writeString(this.series);
        parcel.writeString(this.seriesKana);
        parcel.writeString(this.keywords);
        parcel.writeString(this.genre);
        parcel.writeString(this.note);
        // Both dates must be non-null here, because getTime() is called on each directly.
        parcel.writeLong(this.updateDate.getTime());
        parcel.writeLong(this.registrationDate.getTime());
    }
}
