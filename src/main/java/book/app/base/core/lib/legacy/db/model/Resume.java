/*
 * A mutable record of a reading position: string id, name, path and date, plus integer page,
 * offset and chapter. Each is set independently through setters, with no checks between them.
 */
package book.app.base.core.lib.legacy.db.model;

public class Resume {
	private String id;
	private String name;
	private String path;
	private String date;
	private int page;
	private int offset;
	private int chapter;
	
	public Resume() {
		// Strings start empty rather than null and numbers start at zero, so a fresh instance
		// returns empty strings and zeros.
		id = "";
		name = "";
		path = "";
		date = "";
		page = 0;
		offset = 0;
		chapter = 0;
	}
	
	public String getId() {
		return id;
	}
	
	public void setOffset(int offset) {
		this.offset = offset;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public int getOffset() {
		return offset;
	}
	
	public void setPage(int page) {
		this.page = page;
	}
	
	public int getPage() {
		return page;
	}
	
	public void setChapter(int chapter) {
		this.chapter = chapter;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	
	public String getDate() {
		return date;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getPath() {
		return path;
	}
	
	public int getChapter() {
		return chapter;
	}
	
	public String getName() {
		return name;
	}
	
	public void setDate(String date) {
		this.date = date;
	}
}
