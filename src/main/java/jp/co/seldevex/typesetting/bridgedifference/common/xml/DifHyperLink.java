/*
 * Adds a raw List of paths and a target string to the DifBaseLink fields.
 */
package jp.co.seldevex.typesetting.bridgedifference.common.xml;

import java.util.ArrayList;
import java.util.List;

public class DifHyperLink extends DifBaseLink {
	/**
	 * Untyped list starting empty; setPaths stores the caller's list itself, so edits through
	 * either reference are shared.
	 */
	private List _paths = new ArrayList();
	private String _target = "";

	public DifHyperLink() {
	}

	public List getPaths() {
		return _paths;
	}

	public String getTarget() {
		return _target;
	}

	public void setPaths(final List paths) {
		_paths = paths;
	}

	public void setTarget(final String target) {
		_target = target;
	}
}
