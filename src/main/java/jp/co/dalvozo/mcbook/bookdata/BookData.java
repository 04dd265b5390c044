/*
 * Loads a book's data tables from disk once, in the constructor, and then serves them through
 * getters. Each .tbl file under the content directory is read with ParamUtil.readUtf16Text. When
 * that yields text, the matching table class parses it; otherwise the field stays null, so any
 * getter may return null. Two tables load further files: image groups read an image table from
 * each group directory, and SVG link entries read an area table named by each entry. The VTML
 * parameter set falls back to one built from the TTS parameters, which is why those are loaded
 * first.
 */
package jp.co.dalvozo.mcbook.bookdata;

import java.io.File;

public class BookData {

    /**
     * Root directory as given to the constructor. versionInfo.txt is read directly from here,
     * while every .tbl file is resolved under bookPath/contentDir.
     */
    private String bookPath = null;
    private String contentDir = null;

    /**
     * Every table field starts null and is assigned only when its file read returns non-null text.
     */
    private ItemTable audioTable = null;
    private MappingTable gaijiTable = null;
    private ImageTable imageTable = null;
    private GroupTable imageGroupTable = null;
    private LinkTable linkHommonTable = null;
    private LinkTable linkMokujiTable = null;
    private LinkSvgTable linkSVGTable = null;
    private LabelTable hashiraTable = null;
    private NoteTable noteTable = null;
    private RefImageTable refImageTable = null;
    private SectionTable sectionTable = null;
    private SoundTable soundTable = null;
    private TtsParamTable ttsParamTable = null;

    /**
     * Either parsed from Sound/vtml_param.tbl or, when that read yields null, derived from
     * ttsParamTable; null when neither source yields data.
     */
    private VtmlParamSet vtmlParamTable = null;
    private VideoTable videoTable = null;

    /**
     * All file reading happens here, synchronously. For example, bookPath "books/b1" with
     * contentDir "content" reads books/b1/content/Image/image.tbl.
     */
    public BookData(String bookPath, String contentDir) {

        this.bookPath = bookPath;
        this.contentDir = contentDir;

        // The version text is passed to ParamUtil.parseVersion and its result is not kept here; a
        // null read skips the call.
        File f = new File(bookPath, "versionInfo.txt");
        String content = ParamUtil.readUtf16Text(f.getPath());
        if (content != null) {
            ParamUtil.parseVersion(content);
        }

        // Base for every table path below; java.io.File joins the parts with the platform
        // separator.
        File contentDirFile = new File(bookPath, contentDir);

        f = new File(contentDirFile, "Audio/audio.tbl");
        content = ParamUtil.readUtf16Text(f.getPath());
        if (content != null) {
            audioTable = new ItemTable(content);
        }

        f = new File(contentDirFile, "Gaiji/gaiji.tbl");
        content = ParamUtil.readUtf16Text(f.getPath());
        if (content != null) {
            gaijiTable = new MappingTable(content);
        }

        f = new File(contentDirFile, "Image/image.tbl");
        content = ParamUtil.readUtf16Text(f.getPath());
        if (content != null) {
            imageTable = new ImageTable(content);
        }

        // The group table must be built before this loop, since each GroupEntry names a
        // subdirectory of Image whose own image.tbl becomes that group's mccContentImage. A group
        // whose read yields null keeps its existing mccContentImage.
        f = new File(contentDirFile, "Image/image_g.tbl");
        content = ParamUtil.readUtf16Text(f.getPath());
        if (content != null) {
            imageGroupTable = new GroupTable(content);
            GroupEntry[] groups = imageGroupTable.getGroups();
            for (int i = 0; i < groups.length; ++i) {
                File f2 = new File(contentDirFile, "Image");
                f2 = new File(f2, groups[i].directoryName);
                f2 = new File(f2, "image.tbl");
                content = ParamUtil.readUtf16Text(f2.getPath());
                if (content != null) {
                    groups[i].mccContentImage = new ImageTable(content);
                }
            }
        }

        f = new File(contentDirFile, "Info/link_h.tbl");
        content = ParamUtil.readUtf16Text(f.getPath());
        if (content != null) {
            linkHommonTable = new LinkTable(content);
        }

        f = new File(contentDirFile, "Info/link_m.tbl");
        content = ParamUtil.readUtf16Text(f.getPath());
        if (content != null) {
            linkMokujiTable = new LinkTable(content);
        }

        // Each LinkSvgEntry names a file in Info through tableName; that file is parsed into the
        // entry's svgArea, which stays null when the read yields null.
        f = new File(contentDirFile, "Info/link_svg.tbl");
        content = ParamUtil.readUtf16Text(f.getPath());
        if (content != null) {
            linkSVGTable = new LinkSvgTable(content);
            LinkSvgEntry[] entries = linkSVGTable.getEntries();
            for (int i = 0; i < entries.length; ++i) {
                File f2 = new File(contentDirFile, "Info");
                f2 = new File(f2, entries[i].tableName);
                content = ParamUtil.readUtf16Text(f2.getPath());
                if (content != null) {
                    entries[i].svgArea = new SvgLinkAreaTable(content);
                }
            }
        }

        f = new File(contentDirFile, "Info/hashira.tbl");
        content = ParamUtil.readUtf16Text(f.getPath());
        if (content != null) {
            hashiraTable = new LabelTable(content);
        }

        f = new File(contentDirFile, "Info/note.tbl");
        content = ParamUtil.readUtf16Text(f.getPath());
        if (content != null) {
            noteTable = new NoteTable(content);
        }

        f = new File(contentDirFile, "Info/refImage.tbl");
        content = ParamUtil.readUtf16Text(f.getPath());
        if (content != null) {
            refImageTable = new RefImageTable(content);
        }

        f = new File(contentDirFile, "Info/section.tbl");
        content = ParamUtil.readUtf16Text(f.getPath());
        if (content != null) {
            sectionTable = new SectionTable(content);
        }

        f = new File(contentDirFile, "Sound/sound.tbl");
        content = ParamUtil.readUtf16Text(f.getPath());
        if (content != null) {
            soundTable = new SoundTable(content);
        }

        // Must be loaded before the VTML block below, which uses ttsParamTable as its fallback
        // source.
        f = new File(contentDirFile, "Sound/tts_param.tbl");
        content = ParamUtil.readUtf16Text(f.getPath());
        if (content != null) {
            ttsParamTable = new TtsParamTable(content);
        }

        f = new File(contentDirFile, "Sound/vtml_param.tbl");
        content = ParamUtil.readUtf16Text(f.getPath());
        if (content != null) {
            vtmlParamTable = new VtmlParamSet(content);
        }

        // The fallback applies only when vtml_param.tbl produced nothing, so a VTML table that was
        // read takes priority over the TTS parameters.
        if (vtmlParamTable == null) {
            if (ttsParamTable != null) {
                vtmlParamTable = new VtmlParamSet(ttsParamTable);
            }
        }

        // video/video.tbl
        f = new File(contentDirFile, "Video/video.tbl");
        content = ParamUtil.readUtf16Text(f.getPath());
        if (content != null) {
            videoTable = new VideoTable(content);
        }

    }

    /**
     * Getters return the references held here, so a change made to a returned table is seen by
     * every caller.
     */
    public ItemTable getAudioTable() {
        return audioTable;
    }

    public String getBookPath() {
        return bookPath;
    }

    public String getContentDir() {
        return contentDir;
    }

    public MappingTable getGaijiTable() {
        return gaijiTable;
    }

    public GroupTable getImageGroupTable() {
        return imageGroupTable;
    }

    public ImageTable getImageTable() {
        return imageTable;
    }

    public LinkTable getLinkHommonTable() {
        return linkHommonTable;
    }

    public LinkTable getLinkMokujiTable() {
        return linkMokujiTable;
    }

    public LinkSvgTable getLinkSVGTable() {
        return linkSVGTable;
    }

    public NoteTable getNoteTable() {
        return noteTable;
    }

    public RefImageTable getRefImageTable() {
        return refImageTable;
    }

    public SectionTable getSectionTable() {
        return sectionTable;
    }

    public VideoTable getVideoTable() {
        return videoTable;
    } // getVideoTable()

    /**
     * The labels use an m prefix that differs from the field names. Each table prints through its
     * own toString, and a null table prints as null.
     */
    @Override
    public String toString() {
        return new StringBuilder().append("[mBookPath").append("=").append(bookPath).append(", mContentDir")
                .append("=").append(contentDir).append(", mAudioTable").append("=").append(audioTable)
                .append(", mGaijiTable").append("=").append(gaijiTable).append(", mImageTable")
                .append("=").append(imageTable).append(", mImageGroupTable").append("=").append(imageGroupTable)
                .append(", mLinkHommonTable").append("=").append(linkHommonTable).append(", mLinkMokujiTable")
                .append("=").append(linkMokujiTable).append(", mLinkSVGTable").append("=").append(linkSVGTable)
                .append(", mHashiraTable").append("=").append(hashiraTable).append(", mNoteTable")
                .append("=").append(noteTable).append(", mRefImageTable").append("=").append(refImageTable)
                .append(", mSectionTable").append("=").append(sectionTable).append(", mSoundTable")
                .append("=").append(soundTable).append(", mTTSParamTable").append("=").append(ttsParamTable)
                .append(", mVtmlParamTable").append("=").append(vtmlParamTable).append(", mVideoTable")
                .append("=").append(videoTable).append("]").toString();
    }

} // class BookData
