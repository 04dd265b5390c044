/*
 * Builds tab-separated link tables for SVG images, numbering each SvgTable from a static counter
 * shared by every instance.
 */
package jp.co.dalvozo.epub;

import app.util.CommonUtils;
import jp.co.dalvozo.mccimportepub.CharacterFlags;

import java.util.ArrayList;
import java.util.List;

public class ElementFilter
{
	boolean accept(XmlNode node, boolean head, boolean skip, CharacterFlags cset)
	{
		throw null;
	}
	
	public static class SvgTable
	{
		private final List items = new ArrayList();
		private final int id;
		private static int nextId = 0;
		
		public SvgTable()
		{
			// The counter is pre-incremented, so the first table gets id 1, and id 7 gives "0007"
			// and "svg0007.tbl".
			id = ++nextId;
		}
		
		public String getIdString()
		{
			return String.format("%04d", id);
		}
		
		public String getTableName()
		{
			return String.format("svg%04d.tbl", id);
		}
		
		public String toTableString()
		{
			StringBuilder sb = CommonUtils.newBuilderOf("2.0.400.200\r\n" +
					   "id\tリンク先\t形状\tx\ty\twidth\theight\r\n");
		
			// After the two header lines, each item adds one CRLF-ended row of id, link target and
			// shape.
			for (int i = 0, count = items.size(); i < count; i++) {
				TrackBallPagingControl item = (TrackBallPagingControl)items.get(i);
		
				sb.append(String.format("%d", item.getId()));
				sb.append("\t");
				sb.append(item.getLinkTarget());
				sb.append("\t");
				sb.append(item.getShape());
				sb.append("\r\n");
			}
		
			return sb.toString();
		}
	}
}
