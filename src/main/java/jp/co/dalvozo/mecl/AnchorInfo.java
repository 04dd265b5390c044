package jp.co.dalvozo.mecl;

/**
 * The link under a point of a sheet: its type (1 label, 2 URL, 3 mirroring page, 4 note
 * reference, 6 other target, 7 note, 8 video, 9 SVG link areas) and its attribute text.
 */
public class AnchorInfo {
	private int attrType;
	private String attrText;

	public AnchorInfo(int attrType, String attrText) {
		this.attrType = attrType;
		this.attrText = attrText;
	}

	public int getAttrType() { return attrType; }

	public String getAttrText() { return attrText; }
}
