/*
 * Collects footnotes from a stream of XML events and renders them as table lines, NOTE elements
 * and a section table. An element whose epub:type is "footnote" and that has an id opens a note.
 * onStartElement and onEndElement then count nesting depth, and appendText gathers text until the
 * opening element closes, when the note is stored in entries. If onNoteAttributes is called just
 * before onStartElement for the same element, it supplies the note's first text.
 */
package jp.co.dalvozo.epub;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class NoteCollector
{
	public static class NoteEntry
	{
		public final String label;
		public final String name;
		public final String title;
		public final String titleKana;
		public final int level;
		public String text = null;
		/**
		 * -1 marks a range not yet set through setEntryRange.
		 */
		public int start = -1;
		public int end = -1;
		
		public NoteEntry(String label, String name, String title, String titleKana, int level)
		{
			this.label = label;
			this.name = name;
			this.title = title;
			this.titleKana = titleKana;
			this.level = level;
		}

		@Override
		public String toString()
		{
			StringBuilder sb = CommonUtils.newBuilderOf("[label=");
			sb.append(label);
			sb.append(", name=");
			sb.append(name);
			sb.append(", title=");
			sb.append(title);
			sb.append(", titlekana=");
			sb.append(titleKana);
			sb.append(", text=");
			sb.append(text);
			sb.append(", start=");
			sb.append(start);
			sb.append(", end=");

			return CommonUtils.appendIntStringAndBuild(sb, end, "]");
		}
	}
	
	private List entries = new ArrayList();
	/**
	 * These are the boundary pointers between body and notes; -1 means unset, as hasPosition
	 * checks.
	 */
	private int start = -1;
	private int end = -1;
	private String prefix = null;
	private NoteEntry current = null;
	private StringBuilder text = null;
	private String pendingNoteId = null;
	private boolean textStarted = false;
	private int depth = 0;
	
	public String getEntryLine(int index)
	{
		if (index >= 0 && index < entries.size()) {
			NoteEntry entry = (NoteEntry)entries.get(index);
		
			if (entry != null && entry.text != null) {
				// Returns a tab-separated row of label, start, end, title and level, or null for
				// an index out of range.
				return String.format("%s\t%d\t%d\t%s\t%d\r\n", entry.label, entry.start, entry.end, entry.title, entry.level);
			}
		}
		
		return null;
	}

	public void setEntryRange(int index, int start, int end)
	{
		if (index >= 0 && index < entries.size()) {
			NoteEntry entry = (NoteEntry)entries.get(index);
			
			if (entry != null && entry.text != null) {
				entry.start = start;
				entry.end = end;
			}
		}
	}

	public int getCount()
	{
		return entries.size();
	}
	
	public void setPrefix(String prefix)
	{
		this.prefix = prefix;
	}
	
	public void appendText(String str, boolean startFlag)
	{
		if (text != null) {
			if (startFlag) {
				// Only the first start-flagged text has "<BR />" removed, and later ones keep it;
				// text that arrives while no note is open is dropped.
				if (!textStarted) {
					str = str.replace("<BR />", "");
				}

				textStarted = true;
			}
			
			text.append(str);
		}
	}
	
	public void onNoteAttributes(XmlNode node, XmlEvent event)
	{
		// This is cleared on every call, so a value survives only until the next onStartElement.
		pendingNoteId = null;
		
		if (current == null) {
			String type = node.getAttribute("epub:type");
			
			if (type != null && type.equals("footnote")) {
				String noteId = node.getAttribute("id");
				
				if (noteId != null) {
					pendingNoteId = event.getValue();
				}
			}
		}
	}
	
	public void onStartElement(XmlNode node, XmlEvent event)
	{
		if (current == null) {
			String type = node.getAttribute("epub:type");
		
			if (type != null && type.equals("footnote")) {
				String noteId = node.getAttribute("id");
				
				if (noteId != null) {
					// With prefix "ch1" and id "n3", the label is "ch1_n3".
					String label = String.format("%s_%s", prefix, noteId);
					current = new NoteEntry(label, noteId, "", "", 1);
					text = new StringBuilder();
					textStarted = false;
					// Depth is reset to 0 here and raised to 1 below for the footnote element
					// itself. For <aside><p/></aside>, depth goes 1, 2, 1, 0, and the note closes
					// at the end of the aside.
					depth = 0;
					
					if (pendingNoteId != null) {
						appendText(pendingNoteId, false);
						pendingNoteId = null;
					}
				}
			}
		}
	
		if (current != null) {
			depth++;
		}
	}

	public void onEndElement(XmlNode node, XmlEvent event)
	{
		// Depth drops on every end event while a note is open; at zero, the closing event's text
		// is appended and the note is stored.
		if (current != null && --depth <= 0) {
			String s = event.getText();
			
			if (s != null) {
				appendText(s, false);
			}
			
			current.text = text.toString();
			entries.add(current);
			current = null;
			text = null;
		}
	}
	
	public String getNoteXml(int index)
	{
		if (index >= 0 && index < entries.size()) {
			NoteEntry entry = (NoteEntry)entries.get(index);
		
			if (entry != null && entry.text != null) {
				StringBuilder sb = CommonUtils.newBuilderOf("<NOTE");
			
				if (entry.name != null) {
					// Values are inserted verbatim; collected notes have an empty title and
					// titlekana, so those attributes appear as "".
					sb.append(String.format(" name=\"%s\"", entry.name ));
				}
			
				if (entry.title != null) {
					sb.append(String.format(" title=\"%s\"", entry.title ));
				}
			
				if (entry.titleKana != null) {
					sb.append(String.format(" titlekana=\"%s\"", entry.titleKana ));
				}
			
				sb.append(">\r\n");
			
				return CommonUtils.appendTwoAndBuild(sb, entry.text, "\r\n</NOTE>");
			}
		}
		
		return null;
	}
	
	public List getEntries()
	{
		// Returns the live list, not a copy.
		return entries;
	}
	
	public int getStart()
	{
		return start;
	}

	public int getEnd()
	{
		return end;
	}
	
	public void setStart(int start)
	{
		this.start = start;
	}
	
	public void setEnd(int end)
	{
		this.end = end;
	}
	
	public boolean hasPosition()
	{
		return start >= 0 && end >= 0;
	}
	
	public String getSectionHeader()
	{
		return "2.0.610.210\r\n" +
			   "ラベル名\t開始テキストポインタ\t終了テキストポインタ\tタイトル\tリスト表示\r\n";
	}
	
	public String getSectionTable()
	{
		if (!hasPosition()) {
			return null;
		}
		
		// With start 1200 and end 1500, the rows are 本文 from 0 to 1200 and 注釈 from 1200 to 1500.
		return CommonUtils.newBuilderOf("2.0.610.210\r\n" +
			   "セクション名\t開始テキストポインタ\t終了テキストポインタ\r\n")
			   .append(String.format("%s\t%d\t%d\r\n", "本文", 0, start))
			   .append(String.format("%s\t%d\t%d\r\n", "注釈", start, end))
			   .toString();
	}
}
