/*
 * A mutable shelf record pairing a name with an integer count; a new instance has an empty name
 * and a count of zero.
 */
package book.app.base.core.lib.legacy.db.model;

public class BookShelf {
	private String name;
	private int count;
	
	public BookShelf() {
		name = "";
		count = 0;
	}
	
	public String getName() {
		return name;
	}
	
	public void setCount(int count) {
		this.count = count;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public int getCount() {
		return count;
	}
}
