package jp.co.dalvozo.mecl;

/**
 * The link under a point of a sheet: its type (1 label, 2 URL, 3 mirroring page, 4 note
 * reference, 6 other target, 7 note, 8 video, 9 SVG link areas) and its attribute text.
 */
public class AnchorInfo {
	private int attrType;
	private String attrText;
	/** The text number the link leads to, or -1 when the attribute text names the target. */
	private int textNo;

	public AnchorInfo(String attrText, int attrType, int textNo) {
		this.attrText = attrText;
		this.attrType = attrType;
		this.textNo = textNo;
	}

	public int getAttrType() { return attrType; }

	public String getAttrText() { return attrText; }
}
