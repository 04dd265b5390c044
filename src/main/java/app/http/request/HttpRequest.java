/*
 * Runs one HTTP GET or POST and returns the body as text. prepare turns NameValuePair items into a
 * query string for GET or a form map for POST. It then picks PlainHttpConnection or
 * SecureHttpConnection from the URL's protocol, configures and connects it, and for POST writes
 * the form. execute wraps prepare with a status check and a body read, and closes the connection
 * afterward. usePost and setCookie must be called before prepare to take effect.
 */
package app.http.request;

import app.common.ParseFailure;
import app.db.util.StringUtils;
import app.http.connection.HttpConnection;
import app.http.connection.HttpResponse;
import app.http.connection.PlainHttpConnection;
import app.http.connection.SecureHttpConnection;
import app.util.CommonUtils;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class HttpRequest {
    private HttpConnection connection;
    private String cookie;
    /**
     * Set only by usePost and never cleared, so after that call every later request from this
     * object is a POST.
     */
    private boolean postMode;
    private boolean secure;
    
    public String execute(String url, ArrayList list, String userAgent) throws ParseFailure {
        String str = null;
        try {
            this.prepare(url, list, userAgent);
            
            HttpResponse response = this.connection.getResponse();
            
            // Any code outside 200–299 aborts with a nonzero status as the ParseFailure code,
            // before the body is read.
            int status = this.checkStatus(response);
            if (status != 0) {
                throw new ParseFailure(status);
            }
            
            try {
                str = this.connection.readResponse();
            }
            catch (OutOfMemoryError e) {
                // A body too large for memory is reported as a ParseFailure instead of escaping as
                // an Error.
                throw new ParseFailure(23331329, e);
            }
        }
        finally {
            // Runs on success and on every exception, including a failed status check, so the
            // connection is released either way.
            this.closeConnection();
        }
        
        return str;
    }
    
    public void prepare(String url1, ArrayList pairs, String userAgent) throws ParseFailure {
        String query = "";
        HashMap<String, String> params = new HashMap<String, String>();
        
        if (!this.postMode) {
            StringBuilder qb = new StringBuilder();
            // The first item gets '?' and later ones '&'; pairs (a,1),(c,3) give ?a=1&c=3, and
            // values are already URL-encoded by NameValuePair.
            for (int i = 0; i < pairs.size(); i++) {
                qb.append( (qb.length() == 0) ? "?" : "&");
                
                if ( ((NameValuePair)pairs.get(i)).getValue() != null) {
                    qb.append( ((NameValuePair)pairs.get(i)).toQueryPair() );
                }
            }
            query = qb.toString();
        }
        else {
            params = new HashMap<String, String>();
            for (int i = 0; i < pairs.size(); i++) {
                // Pairs with a null value are left out; a repeated name keeps the last value,
                // since HashMap.put overwrites.
                if ( ((NameValuePair)pairs.get(i)).getValue() != null) {
                    params.put( ((NameValuePair)pairs.get(i)).getName(), ((NameValuePair)pairs.get(i)).getValue() );
                }
            }
        }
        
        try {
            // The protocol is read from the URL before the query is appended; only a match with
            // https selects SecureHttpConnection.
            URL obj = new URL(url1);
            
            String proto = obj.getProtocol();
            if (StringUtils.equalsIgnoreCaseNonBlank(proto, "https")) {
                this.secure = true;
            }
            else {
                this.secure = false;
            }
        }
        catch (MalformedURLException e) {
            throw new ParseFailure(23331073, e);
        }
        
        String url = CommonUtils.concat(url1, query);
        
        if (!this.secure) {
            this.connection = new PlainHttpConnection(url);
        }
        else {
            this.connection = new SecureHttpConnection(url);
        }
        
        if (!this.postMode) {
            this.connection.setMethod("GET");
        }
        else {
            this.connection.setMethod("POST");
            this.connection.setDoOutput(true);
        }
        
        if (!StringUtils.isBlank(userAgent)) {
            this.connection.setUserAgent(userAgent);
        }
        
        String cookie = this.cookie;
        if (!StringUtils.isBlank(cookie)) {
            this.connection.setCookie(cookie);
        }
        
        // 15 s to connect and 60 s to read, in the milliseconds HttpURLConnection expects.
        this.connection.setConnectTimeout(15000);
        this.connection.setReadTimeout(60000);
        
        this.connection.connect();
        
        if (this.postMode)
        {
            // Must follow connect(), because writeParams writes to the connection that connect()
            // created.
            this.connection.writeParams(params);
        }
    }
    
    /**
     * Returns 0 for 200–299. A negative code becomes 23334912 alone, and other codes are ORed into
     * that constant, so 404 gives a nonzero value with 404's bits set.
     */
    public int checkStatus(HttpResponse response) {
        int status = response.getCode();
                    
        if (status < 0) {
            status = 23334912;
        }
        else if (status < 200) {
            status |= 23334912;
        }
        else if (status > 299) {
            status |= 23334912;
        }
        else {
            status = 0;
        }

        return status;
    }
    
    /**
     * Valid only between prepare and closeConnection; after execute the connection field is null.
     */
    public InputStream getStream() throws ParseFailure {
        return this.connection.getInputStream();
    }
    
    public void setCookie(String cookie) {
        this.cookie = cookie;
    }
    
    public HttpResponse getResponse() throws ParseFailure {
        return this.connection.getResponse();
    }
    
    public void usePost() {
        this.postMode = true;
    }
    
    public void closeConnection() {
        HttpConnection connection = this.connection;
        if (connection != null) {
            connection.disconnect();
            this.connection = null;
        }
    }
    
    
    public HttpRequest() {
        this.connection = null;
        this.cookie = null;
        this.postMode = false;
        this.secure = false;
    }
    
}
