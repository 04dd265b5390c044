/*
 * Sound region that extends DifBaseLink with deliveryType, playType, icon and picon strings plus a
 * raw list of paths. The strings default to empty and the list to a new empty ArrayList. getPaths
 * returns the stored list itself, and setPaths keeps the caller's list, so later edits through
 * either reference are shared.
 */
package jp.co.seldevex.typesetting.bridgedifference.common.xml;

import java.util.ArrayList;
import java.util.List;

public class DifSounds extends DifBaseLink {
	private String _deliveryType = "";
	private String _playType = "";
	private List _paths = new ArrayList();
	private String _icon = "";
	private String _picon = "";

	public DifSounds() {
		super();
	}

	public String getDeliveryType() {
		return _deliveryType;
	}

	public String getIcon() {
		return _icon;
	}

	public List getPaths() {
		return _paths;
	}

	public String getPicon() {
		return _picon;
	}

	public String getPlayType() {
		return _playType;
	}

	public void setDeliveryType(String pDeliveryType) {
		_deliveryType = pDeliveryType;
	}

	public void setIcon(String pIcon) {
		_icon = pIcon;
	}

	public void setPaths(List pPaths) {
		_paths = pPaths;
	}

	public void setPicon(String pPicon) {
		_picon = pPicon;
	}

	public void setPlayType(String pPlayType) {
		_playType = pPlayType;
	}
}
