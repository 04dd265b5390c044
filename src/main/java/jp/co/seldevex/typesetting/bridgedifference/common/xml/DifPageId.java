/*
 * Three strings for page id, unplay device and link type, each starting empty and stored as given
 * with no parsing or validation.
 */
package jp.co.seldevex.typesetting.bridgedifference.common.xml;

public class DifPageId {
	private String _pageId = "";
	private String _unplayDevice = "";
	private String _linkType = "";

	public String getLinkType() {
		return _linkType;
	}

	public String getPageId() {
		return _pageId;
	}

	public String getUnplayDevice() {
		return _unplayDevice;
	}

	public void setLinkType(final String linkType) {
		_linkType = linkType;
	}

	public void setPageId(final String pageId) {
		_pageId = pageId;
	}

	public void setUnplayDevice(final String unplayDevice) {
		_unplayDevice = unplayDevice;
	}
}
