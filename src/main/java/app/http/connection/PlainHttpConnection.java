/*
 * Carries out a single HTTP request over java.net.HttpURLConnection. The setters only record
 * values in fields; connect() parses the stored URL, opens the connection, applies those values
 * and connects, so settings changed after connect() never reach the open connection. writeParams,
 * getResponse and readResponse all use the connection that connect() created, so connect() must
 * come first and disconnect() last. Each failure is rethrown as a ParseFailure with a numeric code
 * distinct to where it happened.
 */
package app.http.connection;

import app.common.ParseFailure;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PlainHttpConnection implements HttpConnection {
    private String url;
    private HttpURLConnection connection;
    
    private boolean doOutput;
    private boolean useCaches;
    private boolean followRedirects;
    private String method;
    
    private String userAgent;
    private String cookie;
    private int connectTimeout;
    private int readTimeout;
    
    /**
     * Builds the body as key=value pairs joined by '&' in HashMap iteration order, with no
     * escaping here, so entries must already be encoded; {a=1, b=2} gives a=1&b=2 or b=2&a=1, and
     * an empty map writes an empty body.
     */
    @Override
    public void writeParams(HashMap param) throws ParseFailure {
        StringBuffer buf = new StringBuffer();
        Iterator iter = param.entrySet().iterator();
        while (iter.hasNext()) {
            if (buf.length() > 0) {
                buf.append("&");
            }
            Map.Entry entry = (Map.Entry) iter.next();
            buf.append((String)entry.getKey() + "=" + (String)entry.getValue());
        }
        
        String s = buf.toString();
        OutputStream os = null;
        PrintStream out = null;
        
        try {
            os = this.connection.getOutputStream();
            // PrintStream records write errors in an internal flag instead of throwing
            // IOException, so only a getOutputStream failure reaches the catch below. Closing it
            // in finally also closes the connection's output stream, ending the body.
            out = new PrintStream(os);
            out.print(s);
        } catch (IOException e) {
            throw new ParseFailure(23462401, e);
        }
        finally {
            if (out != null) {
                out.close();
            }
        }
    }
    
    /**
     * Copies the stream one byte at a time until read returns -1; an empty stream gives an empty
     * array. The flush in finally pushes the last buffered bytes into result_stream before
     * toByteArray reads it.
     */
    private byte[] readAll(InputStream strm) throws IOException {
        ByteArrayOutputStream result_stream = new ByteArrayOutputStream();
        
        OutputStream os = new BufferedOutputStream(result_stream);
        try {
            int data = 0;
            while ((data = strm.read()) != -1) {
                os.write(data);
            }
        }
        finally {
            os.flush();
            os.close();
        }
        
        return result_stream.toByteArray();
    }
    
    @Override
    public void disconnect() {
        HttpURLConnection conn = this.connection;
        if (conn != null) {
            conn.disconnect();
            this.connection = null;
        }
    }
    
    @Override
    public HttpResponse getResponse() throws ParseFailure {
        Map<String, List<String>> headers = null;
        try {
            headers = this.connection.getHeaderFields();
            
            String message = this.connection.getResponseMessage();
            int code = this.connection.getResponseCode();
            HttpResponse response = new HttpResponse(headers, message, code);
            
            return response;
        }
        catch (IOException e) {
            throw new ParseFailure(23462657, e);
        }
    }
    
    @Override
    public String readResponse() throws ParseFailure {
        byte[] byte_array = null;
        InputStream strm = null;
        try {
            strm = this.connection.getInputStream();
            byte_array = this.readAll(strm);
            // The body is decoded as UTF-8 whatever charset the response headers name.
            return new String(byte_array, "UTF-8");
        }
        catch (IOException e) {
            throw new ParseFailure(23463169, e);
        }
        finally {
            if (strm != null) {
                // A close failure is ignored so it cannot replace the returned text or the
                // ParseFailure already thrown.
                try {
                    strm.close();
                } catch (IOException e) {
                }
            }
        }
    }
    
    @Override
    public InputStream getInputStream() throws ParseFailure {
        InputStream strm = null;
        
        HttpURLConnection conn = this.connection;
        if (conn == null) {
            throw new ParseFailure(23462913);
        }
        
        try {
            strm = conn.getInputStream();
            return strm;
        }
        catch (IOException e) {
            throw new ParseFailure(23462914, e);
        } catch (Exception e) {
            throw new ParseFailure(23462915, e);
        }
    }
    
    @Override
    public void setReadTimeout(int timeout) {
        this.readTimeout = timeout;
    }
    
    @Override
    public void setConnectTimeout(int timeout) {
        this.connectTimeout = timeout;
    }
    
    @Override
    public void setMethod(String method) {
        this.method = method;
    }
    
    @Override
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
    
    @Override
    public void setCookie(String cookie) {
        this.cookie = cookie;
    }
    
    @Override
    public void setDoOutput(boolean doOutput) {
        this.doOutput = doOutput;
    }
    
    @Override
    public void connect() throws ParseFailure {
        try
        {
            URL url = (new URI(this.url)).toURL();
            this.connection = (HttpURLConnection) url.openConnection();
            
            // This sets a JVM-wide system property, so it reaches beyond this one connection.
            System.setProperty("http.keepAlive", "false");
            
            this.connection.setDoOutput(this.doOutput);
            this.connection.setRequestMethod(this.method);
            this.connection.setInstanceFollowRedirects(this.followRedirects);
            this.connection.setUseCaches(this.useCaches);
            
            if (this.userAgent != null) {
                this.connection.setRequestProperty("User-Agent", this.userAgent);
            }
            
            if (this.cookie != null) {
                this.connection.setRequestProperty("Cookie", this.cookie);
            }
            
            this.connection.setConnectTimeout(this.connectTimeout);
            this.connection.setReadTimeout(this.readTimeout);
            
            this.connection.connect();
        }
        catch (MalformedURLException e)
        {
            // MalformedURLException is a subclass of IOException, so this catch has to come first
            // to keep its own code.
            throw new ParseFailure(23462145, e);
        }
        catch (IOException e)
        {
            throw new ParseFailure(23462146, e);
        }
        catch (Exception e)
        {
            // Catches what the IOException branches miss, such as URISyntaxException from new URI
            // or ClassCastException when the scheme is not http or https.
            throw new ParseFailure(23462147, e);
        }
    }
    
    /**
     * Stores the URL unchecked, so a bad URL only fails in connect(). Defaults are GET, no body,
     * no caching, no redirect following and timeouts of 0, which HttpURLConnection treats as no
     * limit.
     */
    public PlainHttpConnection(String url) {
        this.url = null;
        this.connection = null;
        this.doOutput = false;
        this.useCaches = false;
        this.followRedirects = false;
        this.method = "GET";
        this.userAgent = null;
        this.cookie = null;
        this.connectTimeout = 0;
        this.readTimeout = 0;
        this.url = url;
    }
}
