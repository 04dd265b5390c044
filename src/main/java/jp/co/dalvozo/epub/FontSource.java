/*
 * Parses one comma-separated entry of a CSS src descriptor into the arguments of url(...),
 * local(...) and format(...). parse runs the same extraction once per function name and returns
 * null when none of the three is found.
 */
package jp.co.dalvozo.epub;

import app.util.CommonUtils;
import jp.co.dalvozo.mcbook.source.AppUtils;

public class FontSource 
{
	public String url = null;
	
	public String format = null;
	
	public String local = null;
	
	/**
	 * Finds the first occurrence of attrName, then the next "(" and the ")" after it. It returns
	 * the text of the first double-quoted span inside, else the first single-quoted span, else the
	 * whole inner text passed through AppUtils.removeSpaces. For example, url('a.ttf') gives
	 * a.ttf. It returns null when the name or either bracket is missing.
	 */
	private static String extractAttribute(String source, String attrName)
	{
		String ret = null;
		
		int makerIndex = source.indexOf(attrName);
		
		if (makerIndex >= 0) {
			int brokeIndex = source.indexOf("(", makerIndex + attrName.length());
			if (brokeIndex >= 0) {
				int brokeIndex2 = source.indexOf(")", brokeIndex + 1);
				if (brokeIndex2 >= 0) {
					String str = source.substring(brokeIndex + 1, brokeIndex2);
					String[] toks2 = str.split("\"");
					if (toks2.length > 1) {
						ret = toks2[1];
					} else {
						toks2 = str.split("'");
						if (toks2.length > 1) {
							ret = toks2[1];
						} else {
							// テキストのトリミング
							ret = AppUtils.removeSpaces(str);
						}
					}
				}
			}
		}
		
		return ret;
	}
	
	public static FontSource parse(String str)
	{
		FontSource ret = new FontSource();
		
		String url = extractAttribute(str, "url");
		if (url != null) {
			ret.url = url;
		}
		
		String local = extractAttribute(str, "local");
		if (local != null) {
			ret.local = local;
		}
		
		String format = extractAttribute(str, "format");
		if (format != null) {
			ret.format = format;
		}

		// Keeps the entry if any one of the three values was found; for example, local('X') alone
		// still gives an entry.
		if (ret.url != null || ret.local != null || ret.format != null) {
			// 有効なデータ
			return ret;
		}
		
		return null;
	}

	@Override
	public String toString() {
		StringBuilder buf = CommonUtils.newBuilderOf("Src [url=");

		buf.append(url);
		buf.append(", format=");
		buf.append(format);
		buf.append(", local=");
		buf.append(local);
		buf.append("]");

		return buf.toString();
	}
}
