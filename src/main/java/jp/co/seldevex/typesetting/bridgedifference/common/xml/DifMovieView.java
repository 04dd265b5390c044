/*
 * Extends DifBaseLink with delivery type, play type, mode and icon strings, a raw list of paths
 * and a DifSize. Text fields start empty and the list and size are created per instance, so
 * getters return non-null values until a setter is given null.
 */
package jp.co.seldevex.typesetting.bridgedifference.common.xml;

import java.util.ArrayList;
import java.util.List;

public class DifMovieView extends DifBaseLink {
	private String _deliveryType = "";
	private String _playType = "";
	private String _mode = "";
	/**
	 * setPaths stores the caller's list, not a copy, and the element type is not checked.
	 */
	private List _paths = new ArrayList();
	private DifSize _size = new DifSize();
	private String _icon = "";

	public String getDeliveryType() {
		return _deliveryType;
	}

	public String getIcon() {
		return _icon;
	}

	public String getMode() {
		return _mode;
	}

	public List getPaths() {
		return _paths;
	}

	public String getPlayType() {
		return _playType;
	}

	public DifSize getSize() {
		return _size;
	}

	public void setDeliveryType(final String deliveryType) {
		_deliveryType = deliveryType;
	}

	public void setIcon(final String icon) {
		_icon = icon;
	}

	public void setMode(final String mode) {
		_mode = mode;
	}

	public void setPaths(final List paths) {
		_paths = paths;
	}

	public void setPlayType(final String playType) {
		_playType = playType;
	}

	public void setSize(final DifSize size) {
		_size = size;
	}
}
