/*
 * Holder for a raw body string and a map of form parameters.
 */
package app.http.request;

import java.util.HashMap;

public class RequestBody {
    public String content = null;
    public HashMap<String, String> params = new HashMap();
    
    public RequestBody() {
    }
}
