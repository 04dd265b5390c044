/*
 * Shared fields for link-like page items; DifHyperLink, DifInvalidLink, DifMovieView and
 * DifPageLink all extend it. String fields start empty rather than null and rect starts as a fresh
 * DifRect, so a new instance returns no nulls unless a setter is given one.
 */
package jp.co.seldevex.typesetting.bridgedifference.common.xml;

public class DifBaseLink {
	private String _offset = "";
	private String _areaColor = "";
	private String _id = "";
	/**
	 * Each instance gets its own DifRect; setRect replaces the reference instead of copying values
	 * into it.
	 */
	private DifRect _rect = new DifRect();
	private String _expirationDate = "";
	private String _unplaymessage = "";

	public DifBaseLink() {
		super();
	}

	public String getAreaColor() {
		return _areaColor;
	}

	public String getExpirationDate() {
		return _expirationDate;
	}

	public String getId() {
		return _id;
	}

	public String getOffset() {
		return _offset;
	}

	public DifRect getRect() {
		return _rect;
	}

	public String getUnplaymessage() {
		return _unplaymessage;
	}

	public void setAreaColor(final String areaColor) {
		_areaColor = areaColor;
	}

	public void setExpirationDate(final String expirationDate) {
		_expirationDate = expirationDate;
	}

	public void setId(final String id) {
		_id = id;
	}

	public void setOffset(final String offset) {
		_offset = offset;
	}

	public void setRect(final DifRect rect) {
		_rect = rect;
	}

	public void setUnplaymessage(final String unplaymessage) {
		_unplaymessage = unplaymessage;
	}
}
