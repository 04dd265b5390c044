/*
 * Holds a font name and index; the setters are package-private, so code outside the package sees a
 * read-only pair after construction.
 */
package jp.co.dalvozo.mccimportepub;

/**
 * フォント情報クラス
 */
public class FontInfo {
	private String name; /* フォント名 */
	private int index; /* インデックス */

	FontInfo(String pName, int index) {
		setName(pName);
		setIndex(index);
	}

	public int getIndex() {
		return index;
	}

	void setIndex(int index) {
		this.index = index;
	}

	void setName(String pName) {
		name = pName;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return new StringBuilder().append("MCCImportEPUBFontInfo [pName=")
				.append(name).append(", index=").append(index).append("]")
				.toString();
	}
}
