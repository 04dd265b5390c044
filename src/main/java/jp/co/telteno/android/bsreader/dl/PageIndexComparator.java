/*
 * Orders page numbers ascending for PageCacheMem's pageList; a null on either side compares as
 * equal.
 */
package jp.co.telteno.android.bsreader.dl;

import java.util.Comparator;

class PageIndexComparator implements Comparator<Integer> {
	final PageCacheMem cache;
	
	PageIndexComparator(PageCacheMem cache) { this.cache = cache; }
	
	public int compare(Integer n1, Integer n2) {
		int cmp = 0;
		if (n1 != null && n2 != null) {
			if (n1 < n2) {
				cmp = -1;
			} else if (n1 > n2) {
				cmp = 1;
			}
		}
		return cmp;
	}
	
}
