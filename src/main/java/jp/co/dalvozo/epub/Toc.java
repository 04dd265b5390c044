/*
 * Groups table-of-contents data: a tocKind number, the TOC file path, two LinkedHashMaps that
 * iterate in insertion order, a TreeMap that iterates in key order, and a landmarks list. All
 * fields are public and mutable; the collections are synchronized wrappers, and
 * playOrderTocItemMap's keys must be mutually comparable.
 */
package jp.co.dalvozo.epub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.util.CommonUtils;

public class Toc {
	public int tocKind = 0;
	/**
	 * TOC檔案路徑
	 */
	public String tocPath = null;
	public Map idTextMap = Collections.synchronizedMap(new LinkedHashMap());
	public Map idPathMap = Collections.synchronizedMap(new LinkedHashMap());
	public Map playOrderTocItemMap = Collections.synchronizedSortedMap(new TreeMap());
	public List landmarksList = Collections.synchronizedList(new ArrayList());
	
	@Override
	public String toString(){
		return CommonUtils.newBuilderOf("Toc [tocKind=").append(tocKind)
				.append(", tocPath=").append(tocPath)
				.append(", idTextMap=").append(idTextMap)
				.append(", idPathMap=").append(idPathMap)
				.append(", playOrderTocItemMap=").append(playOrderTocItemMap)
				.append(", landmarksList=").append(landmarksList)
				.append("]").toString();
    }
}
