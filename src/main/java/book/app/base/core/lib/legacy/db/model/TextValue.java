/*
 * Wraps a single string value that is empty until set. Construction also reads a storage constant
 * and discards it.
 */
package book.app.base.core.lib.legacy.db.model;

import app.common.StorageLocation;

public class TextValue {
	private String value;
	
	public TextValue() {
		// the returned value is not used
		StorageLocation.SD.getValue();
		value = "";
	}
	
	public String getValue() {
		return value;
	}
	
	public void setValue(String value) {
		this.value = value;
	}
}
