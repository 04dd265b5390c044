/*
 * Names one map and holds its list of areas, which Clear empties without replacing.
 */
package jp.co.gartevex.ttt.core7.ns.js;

import java.util.ArrayList;

public class TMapItem {

	public String name = null;
	public ArrayList areas = null;

	public TMapItem() {
		areas = new ArrayList();
	}

	public void Clear() {
		if (areas != null) {
			areas.clear();
		}
	}
}
