/*
 * Keeps one display-mode flag for a content folder in a contentInfo.xml file under that folder.
 * load reads the displayMessage element into the field and save writes the same element back, so
 * the element name must stay the same in both. Both return 0 on success and a nonzero code when
 * parsing or writing fails.
 */
package app.viewer.settings;

import app.db.util.AppUtils;
import app.util.CommonUtils;
import app.view.Visibility;

import org.w3c.dom.Document;

public class ContentInfo {
    private String filePath;
    private Visibility displayMode;

    public ContentInfo(String contentFolder) {
        this.filePath = "";
        this.displayMode = Visibility.VIEW;
        this.filePath = CommonUtils.concat3(contentFolder, "/", "contentInfo.xml");
    }

    /**
     * A missing file, or a read that yields null, returns 0 and leaves displayMode unchanged.
     */
    public int load() {
        if (!AppUtils.fileExistsSafe(this.filePath)) {
            return 0;
        }
        String xml = AppUtils.readFileWithEncoding(this.filePath, "UTF-8");
        if (xml != null) {
            Document document = AppUtils.parseDocument(xml);
            if (document == null) {
                return 0x423110;
            }
            String displayMode = AppUtils.getElementText(document.getDocumentElement(), "displayMessage");
            // Only a blank value or one equal to VIEW's value, ignoring case, gives VIEW; any
            // other text, such as a misspelled value, gives HIDE.
            this.displayMode = (!AppUtils.isBlank(displayMode) && 
                    !AppUtils.equalsIgnoreCaseSafe(displayMode, Visibility.VIEW.getValue())) ? Visibility.HIDE : Visibility.VIEW;
        }
        return 0;
    }

    public int save() {
        String safeMode = AppUtils.escapeXml(this.displayMode.getValue());
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><info>" +
                "<displayMessage>" + safeMode + "</displayMessage>" +
                "</info>";
        if (!AppUtils.writeTextFile(this.filePath, xml, "UTF-8")) {
            return 0x423100;
        }
        return 0;
    }

    public Visibility getDisplayMode() {
        return this.displayMode;
    }

    public void setDisplayMode(Visibility displayMode) {
        this.displayMode = displayMode;
    }
}
