/*
 * Looks up resource data by number, and a path, MIME type and encoding by URI string.
 */
package jp.co.dalvozo.mcbook.sheetcallback;

public interface ResourceProvider {
    ResourceData getResourceData(int no);
    String getPath(String uri);
    String getMimeType(String uri);
    String getEncoding(String uri);
}
