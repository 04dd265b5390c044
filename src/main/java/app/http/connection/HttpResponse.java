package app.http.connection;

import java.util.List;
import java.util.Map;

/**
 * Holds the status code and header map of one reply, kept as given.
 */
public class HttpResponse {
    private int code;
    private Map<String, List<String>> headers;
    
    public int getCode() {
        return this.code;
    }
    
    /**
     * Returns null when the header is absent. Header names match in any letter case, as HTTP
     * defines them.
     */
    public List<String> getHeader(String name) {
        for (Map.Entry<String, List<String>> header : this.headers.entrySet()) {
            if (name.equalsIgnoreCase(header.getKey())) {
                return header.getValue();
            }
        }
        return null;
    }

    
    public HttpResponse(Map<String, List<String>> headers, String message, int code) {
        this.headers = null;
        
        this.headers = headers;
        this.code = code;
    }
}
