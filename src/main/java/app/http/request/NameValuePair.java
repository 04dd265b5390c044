/*
 * Holds one request parameter whose name and value are URL-encoded as UTF-8 at construction, with
 * a field left null when AppUtils.isBlank reports its input blank. ("q", "a b") stores q and a+b,
 * so toQueryPair gives q=a+b.
 */
package app.http.request;

import app.db.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class NameValuePair {
    private String name;
    private String value;
    
    public NameValuePair(String name, String value) {
        this.name = null;
        this.value = null;
        
        try {
            if (!AppUtils.isBlank(name)) {
                this.name = URLEncoder.encode(name, "UTF-8");
            }
            if (!AppUtils.isBlank(value)) {
                this.value = URLEncoder.encode(value, "UTF-8");
            }
        }
        catch (UnsupportedEncodingException e) {
            this.name = name;
            this.value = value;
        }
    }
    
    public String getName() {
        return this.name;
    }
    
    public String toQueryPair() {
        StringBuilder sb = new StringBuilder();
        // A null name or value is appended as the text null.
        sb.append(this.name);
        sb.append("=");
        sb.append(this.value);
        
        return sb.toString();
    }
    
    public String getValue() {
        return this.value;
    }
    
    public NameValuePair() {
        this.name = null;
        this.value = null;
    }
    
}
