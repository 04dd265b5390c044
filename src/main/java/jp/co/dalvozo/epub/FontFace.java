/*
 * Parses the body of one CSS @font-face rule into a family name, a list of FontSource entries, a
 * numeric weight and a style flag. parse removes line breaks, splits the text on ";", splits each
 * declaration at its first ":", and dispatches on the property name. Unknown properties and values
 * are ignored, so weight and style keep their defaults of 400 and normal. The result is null
 * unless a font-family was found; cssPath is not set by parse and is left for callers to fill.
 */
package jp.co.dalvozo.epub;

import app.util.CommonUtils;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import jp.co.dalvozo.mcbook.source.AppUtils;

public class FontFace
{
	/**
	 * Weights use the CSS numeric scale, where normal is 400 and bold is 700.
	 */
	public static int WEIGHT_NORMAL = 400;

	public static int WEIGHT_BOLD = 700;

	public static int STYLE_NORMAL = 0;

	/**
	 * Style values are distinct bit values; parse stores exactly one of them.
	 */
	public static int STYLE_ITALIC = 0x0001;
	
	public static int STYLE_OBLIQUE = 0x0002;
	
	/**
	 * CSSファイル名
	 */
	public String cssPath = null;
	
	public String fontFamily = null;
	
	/**
	 * Holds FontSource objects in the order they appear in the src descriptor.
	 */
	public List srcList = null;
	
	public int fontWeight = WEIGHT_NORMAL;
	
	public int fontStyle = STYLE_NORMAL;
	
	/**
	 * Trims the string, then removes at most one leading quote and one trailing quote, each
	 * checked on its own; for example, "'Foo\"" becomes Foo.
	 */
	private static String unquote(String str) {
		String ret = str.trim();
		
		if (ret.startsWith("\"") || ret.startsWith("'")) {
			ret = ret.substring(1, ret.length());
		}
		
		if (ret.endsWith("\"") || ret.endsWith("'")) {
			ret = ret.substring(0, ret.length() - 1);
		}
		return ret;
	}
	
	/**
	 * CSSの1つフォントフェースのアイテムを解析します
	 */
	public static FontFace parse(String str)
	{
		FontFace ret = null;
		
		int length = 0;
		
		if (str != null) {
			length = str.length();
		}
		
		// A null or empty input skips parsing and returns null.
		if (length > 0) {
			String fontFamily = null;
			List srcList = Collections.synchronizedList(new LinkedList());
			int fontWeight = WEIGHT_NORMAL;
			int fontStyle = STYLE_NORMAL;
			
			str = AppUtils.removeLineBreaks(str);
			String[] toks = str.split(";");
			for (int i = 0; i < toks.length; i++) {
				String item = toks[i];
				
				int colonIndex = item.indexOf(":");
				
				// Text without a colon is skipped. Splitting at the first colon keeps any later
				// colons (for example, inside a URL) in the value.
				if (colonIndex >= 0) {
					String key = item.substring(0, colonIndex).trim();
					String value = item.substring(colonIndex + 1, item.length()).trim();

					if (key.equals("font-family")) {
						String name = null;
						// The name is taken from the first double-quoted span, then from the first
						// single-quoted span, and otherwise from the whole value passed through
						// AppUtils.removeSpaces. For example, "\"Foo Bar\", serif" gives Foo Bar.
						String[] toks2 = value.split("\"");
						if (toks2.length > 1) {
							name = toks2[1];
						} else {
							toks2 = value.split("'");
							if (toks2.length > 1) {
								name = toks2[1];
							} else {
								// テキストのトリミング
								name = AppUtils.removeSpaces(value);
							}
						}
						// A later font-family declaration overwrites an earlier one.
						if (name != null && name.length() > 0) {
							fontFamily = unquote(name);
						}
					} else if (key.equals("src")) {
						// "," 区切りで分割
						String[] toks2 = value.split(",");

						if (toks2.length > 0) {
							for (int j = 0; j < toks2.length; j++) {
								FontSource item2 = FontSource.parse(toks2[j]);
								if (item2 != null) {
									srcList.add(item2);
								}
							}
						}
					} else if (key.equals("font-weight")) {
						// The values "bolder" and "lighter" match but change nothing, and any
						// other unlisted value is also ignored; both keep the weight seen so far.
						if (value.equals("normal")) {
							fontWeight = WEIGHT_NORMAL;
						} else if (value.equals("bold")) {
							fontWeight = WEIGHT_BOLD;
						} else if (value.equals("bolder")) {
							
						} else if (value.equals("lighter")) {
							
						} else if (value.equals("100")) {
							fontWeight = 100;
						} else if (value.equals("200")) {
							fontWeight = 200;
						} else if (value.equals("300")) {
							fontWeight = 300;
						} else if (value.equals("400")) {
							fontWeight = 400;
						} else if (value.equals("500")) {
							fontWeight = 500;
						} else if (value.equals("600")) {
							fontWeight = 600;
						} else if (value.equals("700")) {
							fontWeight = 700;
						} else if (value.equals("800")) {
							fontWeight = 800;
						} else if (value.equals("900")) {
							fontWeight = 900;
						}
					} else if (key.equals("font-style")) {
						if (value.equals("normal")) {
							fontStyle = STYLE_NORMAL;
						} else if (value.equals("italic")) {
							fontStyle = STYLE_ITALIC;
						} else if (value.equals("oblique")) {
							fontStyle = STYLE_OBLIQUE;
						}
					}
				}
			}
			
			// srcList is always created above, so only fontFamily decides the result; a face with
			// no src is still returned, with an empty list.
			if (fontFamily != null && srcList != null) {
				ret = new FontFace();
				ret.fontFamily = fontFamily;
				ret.srcList = srcList;
				ret.fontWeight = fontWeight;
				ret.fontStyle = fontStyle;
			}
		}
		return ret;
	}

	@Override
	public String toString() {
		StringBuilder buf = CommonUtils.newBuilderOf("CSSFontFace [cssPath=");

		buf.append(cssPath);
		buf.append(", fontFamily=");
		buf.append(fontFamily);
		buf.append(", srcList=");
		buf.append(srcList);
		buf.append(", fontWeight=");
		buf.append(fontWeight);
		buf.append(", fontStyle=");
		buf.append(fontStyle);
		buf.append("]");

		return buf.toString();
	}
}
