/*
 * Mutable holder for one configuration entry's name, URL and checksum, all null until set.
 */
package app.settings.model;

public class ConfigEntry {

    private String name     = null;
    private String url      = null;
    private String checksum = null;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getName() { return name;  }
    public void setName(String name) { this.name = name; }
    public String getChecksum() { return checksum; }
    public void setChecksum(String checksum) { this.checksum = checksum; }
}
