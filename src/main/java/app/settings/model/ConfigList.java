/*
 * Mutable holder for an app version, a base URL and a list of ConfigEntry objects added one at a
 * time.
 */
package app.settings.model;

import java.util.ArrayList;
import java.util.List;

public class ConfigList {

    private String appVersion = null;
    private String baseUrl    = null;
    /**
     * Raw list, returned live by getEntries, so callers can change it.
     */
    private List entries  = new ArrayList();

    public String getAppVersion() { return appVersion; }
    public void addEntry(ConfigEntry entry) { entries.add(entry); }
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
    public String getBaseUrl() { return baseUrl; }
    public void setBaseUrl(String baseUrl) { this.baseUrl = baseUrl; }
    public List getEntries() { return entries; }
}
