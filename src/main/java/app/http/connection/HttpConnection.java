/*
 * Contract for one HTTP exchange: the setters supply settings, connect opens the exchange,
 * writeParams may send a form body, the response is read through getResponse, readResponse or
 * getInputStream, and disconnect releases it. Failures surface as ParseFailure.
 */
package app.http.connection;

import app.common.ParseFailure;

import java.io.InputStream;
import java.util.HashMap;

public abstract interface HttpConnection {
    public abstract void connect() throws ParseFailure;
    public abstract void disconnect();
    
    public abstract InputStream getInputStream() throws ParseFailure;
    
    public abstract void setConnectTimeout(int timeout);
    public abstract void setReadTimeout(int timeout);
    public abstract void setCookie(String cookie);
    public abstract void setUserAgent(String userAgent);
    
    public abstract void setMethod(String method);
    public abstract void setDoOutput(boolean enabled);
    public abstract void writeParams(HashMap params) throws ParseFailure;
    
    public abstract HttpResponse getResponse() throws ParseFailure;
    public abstract String readResponse() throws ParseFailure;
}
