/*
 * Holds one path entry read from XML: its text plus an optional type or unplayDevice attribute,
 * each an empty string when unset.
 */
package jp.co.seldevex.typesetting.bridgedifference.common.xml;

public class DifPath {
	private String _path = "";
	private String _unplayDevice = "";
	private String _type = "";

	public String getPath() {
		return _path;
	}
	public String getType() {
		return _type;
	}
	public String getUnplayDevice() {
		return _unplayDevice;
	}
	public void setPath(String pPath) {
		_path = pPath;
	}
	public void setType(String pType) {
		_type = pType;
	}
	public void setUnplayDevice(String pUnplayDevice) {
		_unplayDevice = pUnplayDevice;
	}
}
