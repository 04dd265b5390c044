/*
 * Holds one font group's url, id and name as strings, with its font files gathered in a final list
 * that starts empty.
 */
package app.book.font.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A font group (fontInfo.xml): url, font_group_id, font_group_name and its fontfile entries.
 */
public class FontGroup {
    private String url;
    private String groupId;
    private String groupName;
    private final List<FontFile> fontFiles = new ArrayList<FontFile>();

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getGroupId() { return groupId; }
    public void setGroupId(String groupId) { this.groupId = groupId; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public List<FontFile> getFontFiles() { return fontFiles; }

    /**
     * Appends the given FontFile itself, in call order, with no check for null or a repeated id.
     */
    public void addFont(FontFile fontFile) {
        fontFiles.add(fontFile);
    }
}
