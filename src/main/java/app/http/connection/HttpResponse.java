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
     * Returns null when the header is absent.
     */
    public List<String> getHeader(String name) {
        return (List)(this.headers.get(name));
    }

    
    public HttpResponse(Map<String, List<String>> headers, String message, int code) {
        this.headers = null;
        
        this.headers = headers;
        this.code = code;
    }
}
