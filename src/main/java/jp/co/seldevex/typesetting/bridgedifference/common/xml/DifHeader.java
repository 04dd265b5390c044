/*
 * Version as float, default 1.0f, and type as int, default 1; DifBookMeta.parse overwrites each
 * only when its element text is non-blank.
 */
package jp.co.seldevex.typesetting.bridgedifference.common.xml;

public class DifHeader {
	private float _version = 1.0f;
	private int _type = 1;

	public int getType() {
		return _type;
	}

	public float getVersion() {
		return _version;
	}

	public void setType(final int type) {
		_type = type;
	}

	public void setVersion(final float version) {
		_version = version;
	}

}
