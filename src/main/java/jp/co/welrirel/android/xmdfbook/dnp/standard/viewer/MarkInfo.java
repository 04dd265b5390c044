/*
 * Holds one reader mark as a Serializable value. It keeps the flow identifiers, the start and end
 * offsets, the marked text, a percent position, an RGB colour, an icon index, a note flag with
 * note text, the mark and note date strings, and a delete flag. The constructor rejects a negative
 * flowID, flowIndex, start offset, end offset or position with IllegalArgumentException, and the
 * matching setters keep the same rule. setNote also rejects negatives, though the constructor does
 * not check note. Colour, icon index, text and date fields accept any value.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import java.io.Serializable;

public class MarkInfo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds only while the
	 * field layout stays compatible.
	 */
	private static final long serialVersionUID = 12121213L;
	private long start_offset = 0;
	private long end_offset = 0;
	private String marker = "";
	private int position = 0;
	private int R = 0;
	private int G = 0;
	private int B = 0;
	private long flowIndex = 0l;
	private String mark_date = "";
	private String note_date = "";
	private int markicon_index = 0;
	private int note = 0;
	private String note_string = "";	
	private long flowID = 0l;
	private boolean delete_flag = false;

	public MarkInfo() {
		// Passes all zeros and empty strings, which pass the constructor's negative-value checks.
		// The argument order is flowID, flowIndex, start offset, end offset, marker, position, R,
		// G, B, mark date, note, note text, note date, icon index.
		this(0,0, 0,0,"", 0,0,0,0, "",0,"","",0);
	}
	
	public MarkInfo(long flowID,long flowIndex, 
					long start_offset,long end_offset,
					String marker,
					int position,
					int R, int G, int B, 
					String mark_date,
					int note, String note_string,
					String note_date,
					int markicon_index 
					) 
	{
		// Start and end offsets are each checked only against zero; nothing requires start to be
		// at or before end.
		if (
				flowID < 0 ||
				flowIndex < 0 ||
				start_offset < 0 ||
				end_offset < 0 ||
				position < 0 ) {
			throw new IllegalArgumentException();
		}
		this.flowID = flowID;
		this.flowIndex = flowIndex;
		this.start_offset = start_offset;
		this.end_offset = end_offset;
		this.position = position;
		this.marker = marker;
		this.R = R;
		this.G = G;
		this.B = B;
		this.mark_date = mark_date;
		this.note = note;
		this.note_string = note_string;
		this.note_date = note_date;
		this.markicon_index = markicon_index;
		// Each new instance starts out not marked for deletion, whatever it is built from.
		this.delete_flag = false;
	}

	public long getEndOffset() {
		return end_offset;
	}

	public long getFlowIndex() {
		return flowIndex;
	}

	public int getMarkColorB() {
		return B;
	}

	public int getMarkColorG() {
		return G;
	}

	public int getMarkColorR() {
		return R;
	}

	public String getMark_date() {
		return mark_date;
	}

	public String getMarker() {
		return marker;
	}
	
	/**
	 * IndexActivity maps values 0 to 4 to icon resources and shows no icon for any other value.
	 */
	public int getMarkicon_index() {
		return markicon_index;
	}

	/**
	 * IndexActivity lists a mark in its notes tab only when this value is exactly 1.
	 */
	public int getNote() {
		return note;
	}

	public String getNoteString() {
		return note_string;
	}

	public String getNote_date() {
		return note_date;
	}

	public int getPosition() {
		return position;
	}

	public long getStartOffset() {
		return start_offset;
	}
	
	public long getflowID() {
		return flowID;
	}

	public boolean isDelete() {
		return delete_flag;
	}

	public void setDelete(final boolean isDelete) {
		this.delete_flag = isDelete;
	}

	public void setEndOffset(final long end_offset) {
		if (end_offset < 0) {
			throw new IllegalArgumentException();
		}
		this.end_offset = end_offset;
	}

	public void setFlowIndex(final long flowIndex) {
		if (flowIndex < 0) {
			throw new IllegalArgumentException();
		}
		this.flowIndex = flowIndex;
	}

	/**
	 * Each channel is stored as given, with no range check.
	 */
	public void setMarkColor(final int R, final int G, final int B) {
		this.R = R;
		this.G = G;
		this.B = B;
	}

	public void setMark_date(final String date) {
		this.mark_date = date;
	}

	public void setMarker(final String marker) {
		this.marker = marker;
	}

	public void setMarkicon_index(final int markicon_index) {
		this.markicon_index = markicon_index;
	}

	public void setNote(final int note) {
		// Only negatives are rejected, so values of 2 and above are accepted even though
		// IndexActivity treats only 1 as a note.
		if (note < 0) {
			throw new IllegalArgumentException();
		}
		this.note = note;
	}

	public void setNoteString(final String notestring) {
		this.note_string = notestring;
	}

	public void setNote_date(final String note_date) {
		this.note_date = note_date;
	}

	public void setPosition(final int position) {
		if (position < 0) {
			throw new IllegalArgumentException();
		}
		this.position = position;
	}

	public void setStartOffset(final long start_offset) {
		if (start_offset < 0) {
			throw new IllegalArgumentException();
		}
		this.start_offset = start_offset;
	}

	public void setflowID(final long flowID) {
		if (flowID < 0) {
			throw new IllegalArgumentException();
		}
		this.flowID = flowID;
	}
	

}
