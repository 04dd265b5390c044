package jp.co.dalvozo.epub;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Pull-parses one XML document and hands each node to a {@link GlyphFilter}: start tags to accept,
 * end tags to canSplit, text, CDATA, entity and comment nodes to canMerge. A handler that returns
 * false stops the parse. Element names are local names; attribute names keep their prefix
 * ("epub:type").
 */
class XmlEventParser {

	private final GlyphFilter handler;

	XmlEventParser(GlyphFilter handler) {
		this.handler = handler;
	}

	public void parse(String data, String encoding) throws IOException, XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setFeature(ImageUtil.relaxedFeature, true);
		parser.setInput(new ByteArrayInputStream(data.getBytes(encoding)), encoding);
		handler.reset();

		boolean going = true;
		int type = parser.nextToken();
		while (going && type != XmlPullParser.END_DOCUMENT) {
			XmlNode node = null;
			if (type == XmlPullParser.START_TAG || type == XmlPullParser.END_TAG) {
				node = new XmlNode(type, parser.getDepth(), parser.getName(), parser.getPrefix(), null,
						parser.getLineNumber(), parser.getColumnNumber());
				if (type == XmlPullParser.START_TAG) {
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						String prefix = parser.getAttributePrefix(i);
						String name = parser.getAttributeName(i);
						node.setAttribute(prefix != null ? prefix + ":" + name : name, parser.getAttributeValue(i));
					}
				}
			} else if (type == XmlPullParser.TEXT || type == XmlPullParser.CDSECT || type == XmlPullParser.ENTITY_REF
					|| type == XmlPullParser.IGNORABLE_WHITESPACE || type == XmlPullParser.COMMENT) {
				String text = parser.getText();
				// Whitespace-only text reaches only handlers that take empty nodes.
				if (text != null && (text.trim().length() > 0 || handler.isEmpty())) {
					node = new XmlNode(type, parser.getDepth(), null, null, text,
							parser.getLineNumber(), parser.getColumnNumber());
				}
			}

			if (node != null && handler.contains(node)) {
				if (type == XmlPullParser.START_TAG) {
					going = handler.accept(node);
				} else if (type == XmlPullParser.END_TAG) {
					going = handler.canSplit(node);
				} else {
					going = handler.canMerge(node);
				}
			}
			if (going) {
				type = parser.nextToken();
			}
		}
	}
}
