package app.book.font.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A font group (fontInfo.xml): url, font_group_id, font_group_name and its fontfile entries.
 */
@Getter
@Setter
public class FontGroup {
    private String url;
    private String groupId;
    private String groupName;
    private final List<FontFile> fontFiles = new ArrayList<FontFile>();

    public void addFont(FontFile fontFile) {
        fontFiles.add(fontFile);
    }
}
