package jp.co.dalvozo.mcbook;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A table-of-contents link: its text position and title. Older viewers kept bookmarks as a
 * serialized list of these.
 */
public class LinkInfo implements Parcelable, Serializable {
	private static final long serialVersionUID = 1L;

	public static final Creator<LinkInfo> CREATOR = new LinkInfoCreator();

	public int position;
	public String title;

	public LinkInfo(int position, String title) {
		this.position = position;
		this.title = title;
	}

	LinkInfo(Parcel in) {
		position = in.readInt();
		title = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(position);
		out.writeString(title);
	}
}
