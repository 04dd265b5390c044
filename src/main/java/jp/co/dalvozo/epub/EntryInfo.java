/*
 * A read-only holder for a name, a count and a value; the private constructor starts them at null,
 * 0 and null.
 */
package jp.co.dalvozo.epub;

class EntryInfo {

	private EntryInfo() {
		name = null;
		count = 0;
		value = null;
	}

	private int count;

	private String name;
	
	private String value;

	// 名前の取得
	public String getName() {
		return name;
	}

	// 個数の取得
	public int getCount() {
		return count;
	}
	
	// 値の取得
	public String getValue() {
		return value;
	}
}
