/*
 * Orders marks ascending by flow index, then by start offset, then by end offset. When all three
 * are equal, it falls back to the mark date's compareTo. Explicit comparisons return only -1 or 1
 * until the date tie-break.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import java.util.Comparator;

/*
 * 比較オブジェクト：MarkInfo
 */
class MarkInfoComparator implements Comparator<MarkInfo> {
	final XmdfView xmdfView;
	MarkInfoComparator(XmdfView view) {xmdfView=view;}
	public int compare(MarkInfo objA, MarkInfo objB) {
		// Indexで比較
		if(objA.getFlowIndex() != objB.getFlowIndex()) {
			if(objA.getFlowIndex() < objB.getFlowIndex())	{	return -1;	}
			else	{													return 1;	}
		}
		// 開始オフセットで比較
		else if(objA.getStartOffset() != objB.getStartOffset()) {
			if(objA.getStartOffset() < objB.getStartOffset())	{	return -1;	}
			else																					{	return 1;	}
		}
		// 終了オフセットで比較
		else if(objA.getEndOffset() != objB.getEndOffset()) {
			if(objA.getEndOffset() < objB.getEndOffset())	{	return -1;	}
			else																				{	return 1;	}
		}
		// 日付で比較
		else {
			// Only marks with the same flow index and the same start and end offsets reach here,
			// so the date alone breaks the tie.
			return (objA.getMark_date()).compareTo(objB.getMark_date());
		}
	}
}
