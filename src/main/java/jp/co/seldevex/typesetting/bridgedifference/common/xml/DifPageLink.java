/*
 * Extends DifBaseLink with a raw List of page ids, starting empty; setPageIds stores the caller's
 * list itself.
 */
package jp.co.seldevex.typesetting.bridgedifference.common.xml;

import java.util.ArrayList;
import java.util.List;

public class DifPageLink extends DifBaseLink {
	private List _pageIds = new ArrayList();

	public List getPageIds() {
		return _pageIds;
	}

	public void setPageIds(final List pageIds) {
		_pageIds = pageIds;
	}
}
