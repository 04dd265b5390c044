/*
 * Orders MyListSummaryRowView objects by their item's getOrder value, ascending.
 */
package jp.co.seldevex.eps.ebook_app.android;

import java.io.Serializable;
import java.util.Comparator;

public class SortKeyComparator implements Comparator, Serializable {
	@Override
	public int compare(Object o1, Object o2)
	{
		int sk1 = ((MyListSummaryRowView)o1).getItem().getOrder();
		int sk2 = ((MyListSummaryRowView)o2).getItem().getOrder();
		
		// Compares rather than subtracts, so extreme values cannot overflow; 3 against 5 gives -1.
		if(sk1 == sk2){
			return 0;
		} else if(sk1 > sk2){
			return 1;
		} else {
			return -1;
		}
	}
}
