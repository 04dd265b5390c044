/*
 * Pop-up link region that adds a raw path list to DifBaseLink. The list starts empty and setPaths
 * replaces it outright.
 */
package jp.co.seldevex.typesetting.bridgedifference.common.xml;

import java.util.ArrayList;
import java.util.List;

public class DifPopUpView extends DifBaseLink {
	private List _paths = new ArrayList();

	public DifPopUpView() {
		super();
	}

	public List getPaths() {
		return _paths;
	}

	public void setPaths(List pPaths) {
		_paths = pPaths;
	}
}
