/*
 * Tree-shaped entry with an id, title, link, depth and order, whose children list collects
 * Property objects through addProperty. The constructor resets all fields. Children stay null
 * until the first property is added or setChildren supplies a list.
 */
package app.xml.model;

import app.common.ChoiceFlag;

import java.util.ArrayList;

public class MyListInfo {

    private String id = "";
    private String title = "";
    private String href = "";
    /**
     * Null until it is first needed, so callers of getChildren must handle null. The returned list
     * is the live one, so changes made to it show up here.
     */
    private ArrayList children = null;
    private int depth;
    private int order;
    private String cssClass = "";

    public MyListInfo() {
        id = "";
        title = "";
        title = "";
        href = "";
        depth = 0;
        children = null;
        order = ChoiceFlag.NO.getCode();
        cssClass = "";
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {

        this.order = order;
    }

    /**
     * Creates the list lazily on first use, so an entry with no properties holds no list.
     */
    public void addProperty(Property property) {
        if (this.children == null) {
            this.children = new ArrayList();
        }
        this.children.add(property);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setChildren(ArrayList children) {
        this.children = children;
    }

    public String getTitle() {
        return this.title;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    public void setHref(String url) {
        this.href = url;
    }

    public ArrayList getChildren() {
        return this.children;
    }

    public int getDepth() {
        return this.depth;
    }

    public String getCssClass() {
        return this.cssClass;
    }

    public String getHref() {
        return this.href;
    }

}
