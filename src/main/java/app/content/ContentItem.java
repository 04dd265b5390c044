package app.content;

import java.io.Serializable;
import java.util.List;

public class ContentItem implements Serializable {
    private String id = "";
    private String href = "";
    private String mediaType = "";
    private String encoding = "";
    private List items = null;
    private int position = 0;

    /**
     * mediaType and encoding are fixed to text/html and UTF-8 for every item. items is kept by
     * reference, and serialization needs its elements to be serializable.
     */
    public ContentItem(String id, String href, List items, int position){
        this.id = id;
        this.href = href;
        this.mediaType = "text/html";
        this.encoding = "UTF-8";
        this.items = items;
        this.position = position;
    }

    public String getId() {
        return id;
    }

    public List getItems(){ return items; }

    public String getEncoding(){
        return encoding;
    }

    public String getHref(){
        return href;
    }

    public String getMediaType(){
        return mediaType;
    }


    public int getPosition(){ return position; }
}
