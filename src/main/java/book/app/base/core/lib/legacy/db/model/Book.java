/*
 * Holds one text value, empty until setText. The constructor also reads codes from flag and
 * storage constants that it does not keep.
 */
package book.app.base.core.lib.legacy.db.model;

import app.common.ConfirmFlag;
import app.common.PaidFlag;
import app.common.PurchaseFlag;
import app.common.StorageLocation;

public class Book {
	private String text;
	
	public Book() {
		// the returned values are not used
		ConfirmFlag.NO.getCode();
		PurchaseFlag.NO.getValue();
		PaidFlag.YES.getCode();
		StorageLocation.SD.getValue();
		text = "";
	}
	
	public String getText() {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;
	}
}
