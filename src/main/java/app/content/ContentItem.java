package app.content;

import java.io.Serializable;
import java.util.List;

public class ContentItem implements Serializable {
    private String url = "";
    private String html = "";
    private String mediaType = "";
    private String encoding = "";
    private List cookies = null;
    private int errorCode = 0;

    /**
     * mediaType and encoding are fixed to text/html and UTF-8 for every item. cookies is kept by
     * reference, and serialization needs its elements to be serializable.
     */
    public ContentItem(String url, String html, List cookies, int errorCode){
        this.url = url;
        this.html = html;
        this.mediaType = "text/html";
        this.encoding = "UTF-8";
        this.cookies = cookies;
        this.errorCode = errorCode;
    }

    public String getUrl() {
        return url;
    }

    public List getCookies(){ return cookies; }

    public String getEncoding(){
        return encoding;
    }

    public String getHtml(){
        return html;
    }

    public String getMediaType(){
        return mediaType;
    }


    public int getErrorCode(){ return errorCode; }
}
