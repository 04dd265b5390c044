/*
 * Represents one parsed XML node: its type, depth, name, prefix and value, the source line and
 * column it came from, its attributes, a parent link and a child list. Attributes keep insertion
 * order in a synchronized map, and getAttrMap hands out that live map, so changes made through it
 * show in getAttribute. The no-argument constructor leaves type, depth and position at 0 and the
 * strings null, while both constructors start with no parent and an empty child list.
 */
package jp.co.dalvozo.epub;

import app.util.CommonUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class XmlNode {

    private int nodeType;

    private int nodeDepth;

    private String nodeName;

    private String nodePrefix;

    private String nodeValue;

    private final int lineNumber;

    private final int columnNumber;

    private Map attrMap;

    private XmlNode parent;

    private List children;

    public XmlNode() {
        this.nodeType = 0;
        this.nodeDepth = 0;
        this.nodeName = null;
        this.nodePrefix = null;
        this.nodeValue = null;
        this.lineNumber = 0;
        this.columnNumber = 0;
        this.initialize();
    }

    public XmlNode(int nodeType, int nodeDepth, String nodeName, String nodePrefix, String nodeValue, int lineNumber, int columnNumber) {
        this.nodeType = nodeType;
        this.nodeDepth = nodeDepth;
        this.nodeName = nodeName;
        this.nodePrefix = nodePrefix;
        this.nodeValue = nodeValue;
        this.lineNumber = lineNumber;
        this.columnNumber = columnNumber;
        this.initialize();
    }

    /**
     * Shared by both constructors so each node gets its own attribute map and child list.
     */
    private void initialize() {
        this.attrMap = Collections.synchronizedMap(new LinkedHashMap());
        this.parent = null;
        this.children = Collections.synchronizedList(new ArrayList());
    }

    /**
     * Returns null for an absent attribute; MediaElement uses that to tell whether a boolean
     * attribute is present.
     */
    public String getAttribute(String name) {
        return (String) this.attrMap.get(name);
    }

    public Map getAttrMap() {
        return this.attrMap;
    }

    /**
     * put replaces an existing value while keeping the attribute's first position in the insertion
     * order.
     */
    public void setAttribute(String name, String value) {
        this.attrMap.put(name, value);
    }

    public int getColumnNumber() {
        return this.columnNumber;
    }

    public void setNodeValue(String nodeValue) {
        this.nodeValue = nodeValue;
    }

    public int getLineNumber() {
        return this.lineNumber;
    }

    public int getNodeDepth() {
        return this.nodeDepth;
    }

    public String getNodeName() {
        return this.nodeName;
    }

    public int getNodeType() {
        return this.nodeType;
    }

    public String getNodeValue() {
        return this.nodeValue;
    }

    @Override
    public String toString() {
        // Appends every field, with the attribute map, parent and child list each rendered through
        // its own toString.
        return CommonUtils.newBuilderOf("XMLNode [nodeType=").append(this.nodeType).append(", nodeDepth=").append(this.nodeDepth).append(", nodeName=").append(this.nodeName).append(", nodePrefix=").append(this.nodePrefix).append(", nodeValue=").append(this.nodeValue).append(", lineNumber=").append(this.lineNumber).append(", columnNumber=").append(this.columnNumber).append(", attrMap=").append(this.attrMap).append(", parent=").append(this.parent).append(", children=").append(this.children).append("]").toString();
    }
}
