/*
 * Performs one HTTPS request through javax.net.ssl.HttpsURLConnection, mirroring
 * PlainHttpConnection step for step except for the connection type and its ParseFailure codes.
 * Settings sit in fields until connect(), which builds the URL, opens and configures the
 * connection and connects. writeParams, getResponse and readResponse then use that connection
 * until disconnect() clears it, so connect() has to run before them.
 */
package app.http.connection;

import app.common.ParseFailure;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class SecureHttpConnection implements HttpConnection {
    private String url;
    private HttpsURLConnection connection;
    
    private boolean doOutput;
    private boolean useCaches;
    private boolean followRedirects;
    private String method;
    
    private String userAgent;
    private String cookie;
    private int connectTimeout;
    private int readTimeout;
    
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
            // PrintStream keeps print errors to itself rather than throwing, so the catch only
            // sees getOutputStream failures; closing it in finally also ends the request body.
            out = new PrintStream(os);
            out.print(s);
        } catch (IOException e) {
            throw new ParseFailure(23527937, e);
        }
        finally {
            if (out != null) {
                out.close();
            }
        }
    }
    
    /**
     * Reads single bytes until -1 into a buffered in-memory sink; the flush and close in finally
     * must run before toByteArray so no bytes remain in the buffer.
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
        HttpsURLConnection conn = this.connection;
        if (conn != null) {
            conn.disconnect();
            // Nulling the field makes any repeated call do nothing.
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
            // The response message is fetched, but HttpResponse does not keep it.
            HttpResponse response = new HttpResponse(headers, message, code);
            
            return response;
        }
        catch (IOException e) {
            throw new ParseFailure(23528193, e);
        }
    }
    
    @Override
    public String readResponse() throws ParseFailure {
        byte[] byte_array = null;
        InputStream strm = null;
        try {
            strm = this.connection.getInputStream();
            byte_array = this.readAll(strm);
            // Decoded as UTF-8 regardless of any charset given in the headers.
            return new String(byte_array, "UTF-8");
        }
        catch (IOException e) {
            throw new ParseFailure(23528705, e);
        }
        finally {
            if (strm != null) {
                try {
                    // Errors from close are swallowed, so the caller sees the text or the earlier
                    // ParseFailure.
                    strm.close();
                } catch (IOException e) {
                }
            }
        }
    }
    
    @Override
    public InputStream getInputStream() throws ParseFailure {
        InputStream strm = null;
        
        HttpsURLConnection conn = this.connection;
        // Only this method guards against a null connection, with its own ParseFailure code; the
        // stream is handed to the caller still open.
        if (conn == null) {
            throw new ParseFailure(23528449);
        }
        
        try {
            strm = conn.getInputStream();
            return strm;
        }
        catch (IOException e) {
            throw new ParseFailure(23528450, e);
        } catch (Exception e) {
            throw new ParseFailure(23528451, e);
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
            // An http URL yields a plain HttpURLConnection here, so the cast throws
            // ClassCastException and lands in the last catch.
            this.connection = (HttpsURLConnection) url.openConnection();
            
            // JVM-wide property, so it also changes keep-alive for other connections in the
            // process.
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
            // Has to precede the IOException catch, since MalformedURLException extends
            // IOException.
            throw new ParseFailure(23527681, e);
        }
        catch (IOException e)
        {
            throw new ParseFailure(23527682, e);
        }
        catch (Exception e)
        {
            // Also receives URISyntaxException from new URI and IllegalArgumentException from
            // toURL when the URI is not absolute.
            throw new ParseFailure(23527683, e);
        }
    }
    
    
    /**
     * The URL is kept unparsed until connect(); defaults are GET, no output, no caching, no
     * redirects and zero, meaning unlimited, timeouts.
     */
    public SecureHttpConnection(String url) {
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
