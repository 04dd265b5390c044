/*
 * Plain holder for a resource's name, its path, and its bytes stored as an array of byte arrays.
 */
package jp.co.dalvozo.mcbook.sheetcallback;

public class ResourceData {
    public byte[][] bytes = null;
    public String name = null;
    public String path = null;
}
