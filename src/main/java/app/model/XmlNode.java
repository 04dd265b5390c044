package app.model;

import java.util.HashMap;
import java.util.Map;

/**
 * One XML element read by AppUtils.parseElementsWithAttributes: its text and the attributes that
 * were asked for (an absent attribute is kept as "").
 */
public class XmlNode {

    private final Map<String, String> attributes = new HashMap<>();
    private String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAttribute(String name) {
        return attributes.get(name);
    }

    public void putAttribute(String name, String value) {
        attributes.put(name, value);
    }
}
