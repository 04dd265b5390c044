/*
 * Appends XML markup to a caller-supplied StringBuffer. setBuffer must be called first, since
 * every write is skipped while the buffer is null. Callers must pair startTag or openTag with
 * endTag themselves, because no nesting is tracked.
 */
package app.sync;

import app.db.util.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class XmlWriter {
    private StringBuffer buffer = null;

    public void endTag(String tag) {
        if (buffer != null) {
            buffer.append("</" + tag + ">");
        }
    }

    /**
     * Attribute values go through StringUtils.escapeXml, and each attribute is followed by a
     * space, giving for example <a k="v" >. Attribute order follows HashMap iteration order.
     */
    public void startTag(String tag, HashMap hash) {
        if (buffer != null) {
            buffer.append("<" + tag);
            if (hash != null) {
                Set set = hash.entrySet();
                Iterator i = set.iterator();
                while (i.hasNext()) {
                    Map.Entry me = (Map.Entry) i.next();
                    String key = (String) me.getKey();
                    String value = (String) me.getValue();
                    value = StringUtils.escapeXml(value);
                    buffer.append(" " + key + "=\"" + value + "\" ");
                }
            }
            buffer.append(">");
        }
    }

    public void setBuffer(StringBuffer buffer) {
        this.buffer = buffer;
    }

    public void writeXmlDeclaration(String encoding) {
        if (buffer != null) {
            buffer.append("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>");
        }
    }

    public void openTag(String tag) {
        if (buffer != null) {
            buffer.append("<" + tag + ">");
        }
    }

    /**
     * Runs the text through StringUtils.escapeXml before appending, in the same way as attribute
     * values.
     */
    public void writeText(String value) {
        value = StringUtils.escapeXml(value);
        if (buffer != null) {
            buffer.append(value);
        }
    }
}
