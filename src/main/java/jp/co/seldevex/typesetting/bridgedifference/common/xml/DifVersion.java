/*
 * Version record of four integer parts (major, minor, release and build), each 0 by default. It
 * also holds a release date string that stays null until set. No comparison or formatting happens
 * here, so callers read each part on its own.
 */
package jp.co.seldevex.typesetting.bridgedifference.common.xml;

public class DifVersion {
	private int _major = 0;
	private int _minor = 0;
	private int _release = 0;
	private int _build = 0;
	private String _releaseDate = null;

	public int getBuild() {
		return _build;
	}

	public int getMajor() {
		return _major;
	}

	public int getMinor() {
		return _minor;
	}

	public int getRelease() {
		return _release;
	}

	public String getReleaseDate() {
		return _releaseDate;
	}

	public void setBuild(int pBuild) {
		_build = pBuild;
	}

	public void setMajor(int pMajor) {
		_major = pMajor;
	}

	public void setMinor(int pMinor) {
		_minor = pMinor;
	}

	public void setRelease(int pRelease) {
		_release = pRelease;
	}

	public void setReleaseDate(String pReleaseDate) {
		_releaseDate = pReleaseDate;
	}
}
