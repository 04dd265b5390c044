/*
 * Builds a font list XML string from values held in one FontGroup. Setters and addFont store data,
 * and toXml writes a data root containing url, font_group_id and font_group_name. These are
 * followed by one fontfile element per added font, each with id, fontname, size and pass children.
 * toXml returns null if the serializer throws.
 */
package app.settings;

import android.util.Xml;

import app.book.font.model.FontFile;
import app.book.font.model.FontGroup;
import app.common.AppConstants;
import app.db.util.StringUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class FontListWriter
{
    /**
     * Created once, so every toXml call serializes everything set or added so far.
     */
    private FontGroup fontList = null;

    // Constructor

    public FontListWriter()
    {
        fontList = new FontGroup();
    }

    // Private methods

    private void writeFonts(XmlSerializer s)
        throws IOException
    {
        // Fonts are written in list order. An empty list writes no fontfile elements, and no
        // wrapper either.
        List<FontFile> fonts = fontList.getFontFiles();
        for (int i = 0; i < fonts.size(); i++) {
            FontFile font = fonts.get(i);
            s.startTag("", "fontfile");
            s.text(AppConstants.lineSeparator);
            writeElement(s, "id", font.getId());
            writeElement(s, "fontname", font.getFontName());
            writeElement(s, "size", font.getSize());
            writeElement(s, "pass", font.getPass());
            s.endTag("", "fontfile");
            s.text(AppConstants.lineSeparator);
        }
    }

    /**
     * Blank text leaves the element empty instead of omitting it, so the three header fields and
     * all four font fields appear in every output.
     */
    private void writeElement(XmlSerializer s, String name, String text)
        throws IOException
    {
        s.startTag("", name);
        if (!StringUtils.isBlank(text)) s.text(text);
        s.endTag("", name);
        s.text(AppConstants.lineSeparator);
    }

    // Public methods

    public String toXml()
    {
        // Null is what toXml returns whenever an exception skips the assignment below.
        String xml = null;
        StringWriter writer = null;
        try {
            XmlSerializer s = Xml.newSerializer();
            writer = new StringWriter();
            s.setOutput(writer);

            // Declares UTF-8 encoding with standalone set to yes.
            s.startDocument("UTF-8", true);
            s.text(AppConstants.lineSeparator);

            s.startTag("", "data");
            s.text(AppConstants.lineSeparator);

            writeElement(s, "url", fontList.getUrl());
            writeElement(s, "font_group_id", fontList.getGroupId());
            writeElement(s, "font_group_name", fontList.getGroupName());
            writeFonts(s);

            s.endTag("", "data");
            // Closes any open tags and flushes, so the StringWriter holds the full document only
            // after this call.
            s.endDocument();

            xml = writer.toString();
        } catch (IllegalArgumentException e) {
            // Do nothing
        } catch (IllegalStateException e) {
            // Do nothing
        } catch (IOException e) {
            // Do nothing
        } finally {
            try {
                if (writer != null) writer.close();
            } catch (IOException e) {
                // Do nothing
            }
        }
        return xml;
    }

    public void setUrl(String url)
    {
        fontList.setUrl(url);
    }

    /**
     * @param groupId グループに割り当てられたID
     */
    public void setGroupId(String groupId)
    {
        fontList.setGroupId(groupId);
    }

    /**
     * @param groupName グループ名
     */
    public void setGroupName(String groupName)
    {
        fontList.setGroupName(groupName);
    }

    /**
     * @see FontGroup
     *
     * @param fontFile フォントファイルの情報
     */
    public void addFont(FontFile fontFile)
    {
        fontList.addFont(fontFile);
    }

}
