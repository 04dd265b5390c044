/*
 * Drives the conversion of one EPUB through a fixed series of stages, each skipped once the
 * aborted flag is set. convert first checks and normalizes the input and output paths, then stores
 * the EpubData as the current task. unpackAndParse checks the mimetype, creates the EpubBookWriter
 * session and its SmilImporter and parses the container and package document; parseNavigation
 * builds the table of contents; convertContent writes the XHTML, loads fonts and collects the book
 * data; writeOutput writes the book, its settings and optionally a reference file. Each stage
 * reads results that earlier stages stored on the task, so the order is fixed, and the helpers it
 * builds are handed this importer.
 */
package jp.co.dalvozo.epub;

import app.util.CommonUtils;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Map;
import jp.co.dalvozo.mccimportepub.IntPair;
import jp.co.dalvozo.mcbook.source.ResourceSource;

public class EpubImporter {

    private final ResourceSource library;

    private final ImportOptions options;

    /**
     * Checked before each stage; once true, the remaining stages are skipped.
     */
    private boolean aborted = false;

    /**
     * Created in unpackAndParse and null before it runs.
     */
    private EpubBookWriter session = null;

    /**
     * Set by convert only after checkPaths has passed.
     */
    private EpubData task = null;

    /**
     * When convert fails before unpackAndParse creates it, the reset call in convert's finally
     * block throws and that exception is swallowed.
     */
    private SmilImporter writer;

    /**
     * A null options argument is replaced by an ImportOptions holding its defaults.
     */
    public EpubImporter(ResourceSource library, ImportOptions opts) {
        this.library = library;
        if (opts != null)
            this.options = opts;
        else
            this.options = new ImportOptions();
    }

    /**
     * An href containing ':' (character 58) is returned unchanged whatever its scheme; any other
     * href is joined by FileUtils.combinePath with the part of base up to and including its last
     * '/' (47), e.g. base "OEBPS/text/ch1.xhtml" and href "../img/a.png" pass "OEBPS/text/" and
     * "../img/a.png". A null base counts as empty; href must not be null.
     */
    public static synchronized String resolveHref(String base, String href) {
        if (base == null)
            base = "";
        if (href.indexOf(58) >= 0) {
            if (!href.startsWith("http:") && !href.startsWith("https:") && !href.startsWith("file:"))
                href.startsWith("audio:");
        } else {
            int sepidx = base.lastIndexOf(47);
            String prefix = "";
            if (sepidx >= 0)
                prefix = base.substring(0, sepidx + 1);
            href = FileUtils.combinePath(prefix, href);
        }
        return href;
    }

    /**
     * For local sources the input must be an existing, readable regular file; the root directory
     * must be a writable directory and is created with mkdirs when missing. Both directory fields
     * are stored back ending in '/'; the book directory defaults to the root, and when
     * isBookNameDir is set a folder named by the input file name's hash, zero-padded to eight
     * digits, is appended, e.g. root "/out" and a name hashing to 1234 give "/out/00001234/". Any
     * failure is rethrown unchanged through sneakyThrow.
     */
    private void checkPaths(EpubData task) {
        try {
            if (!isAborted()) {
                String infile = task.getContentUri().getPath();
                if (!this.library.isRemote()) {
                    if (infile == null || infile.length() == 0) {
                        throw new Exception(ErrorMessageBuilder.describe(EPUBError.ERROR_CODE.INVALID_ARGUMENT, EPUBError.DETAIL_ERROR_CODE.FILE_READ_ERROR, infile));
                    }
                    File inf = new File(infile);
                    if (inf.exists()) {
                        if (!inf.isFile() || !inf.canRead()) {
                            throw new Exception(ErrorMessageBuilder.describe(EPUBError.ERROR_CODE.INVALID_ARGUMENT, EPUBError.DETAIL_ERROR_CODE.FILE_READ_ERROR, infile));
                        }
                    } else {
                        throw new Exception(ErrorMessageBuilder.describe(EPUBError.ERROR_CODE.INVALID_ARGUMENT, EPUBError.DETAIL_ERROR_CODE.FILE_READ_ERROR, infile));
                    }
                }
                String rootdir = task.getConvRootDir();
                if (rootdir == null || rootdir.length() == 0) {
                    throw new Exception(ErrorMessageBuilder.describe(EPUBError.ERROR_CODE.INVALID_ARGUMENT, EPUBError.DETAIL_ERROR_CODE.FILE_WRITE_ERROR, rootdir));
                }
                String rootdir2 = rootdir;
                if (!rootdir2.endsWith("/")) {
                    rootdir2 = CommonUtils.concat(rootdir2, "/");
                }
                File test = new File(rootdir2);
                if (test.exists()) {
                    if (test.isFile()) {
                        throw new Exception(ErrorMessageBuilder.describe(EPUBError.ERROR_CODE.INVALID_ARGUMENT, EPUBError.DETAIL_ERROR_CODE.FILE_WRITE_ERROR, rootdir2));
                    } else if (!test.canWrite()) {
                        throw new Exception(ErrorMessageBuilder.describe(EPUBError.ERROR_CODE.INVALID_ARGUMENT, EPUBError.DETAIL_ERROR_CODE.FILE_WRITE_ERROR, rootdir2));
                    }
                } else if (!test.mkdirs()) {
                    throw new Exception(ErrorMessageBuilder.describe(EPUBError.ERROR_CODE.INVALID_ARGUMENT, EPUBError.DETAIL_ERROR_CODE.FILE_WRITE_ERROR, rootdir2));
                }
                task.setConvRootDir(rootdir2);
                String outdir = task.getConvBookDir();
                if (outdir == null || outdir.length() == 0) {
                    outdir = rootdir2;
                }
                String outdirf = outdir;
                if (!outdir.endsWith("/")) {
                    outdirf = CommonUtils.concat(outdirf, "/");
                }
                task.setConvBookDir(outdirf);
                if (task.isBookNameDir() && infile != null) {
                    File f = new File(infile);
                    String key = f.getName();
                    String sub = "tmp";
                    if (key != null) {
                        sub = String.format("%08d", Math.abs(key.hashCode()));
                    }
                    outdirf = String.format("%s%s/", outdirf, sub);
                }
                if (!outdirf.endsWith("/")) {
                    outdirf = CommonUtils.concat(outdirf, "/");
                }
                task.setConvBookDir(outdirf);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * The session and SmilImporter exist before ContainerAnalyzer and ContentAnalyzer run, and
     * those analyzers receive this importer. The string held by the container result is handed to
     * ContentAnalyzer together with the EPUB file path.
     */
    private void unpackAndParse() {
        try {
            if (!isAborted()) {
                String filename = this.task.getContentUri().getPath();
                MimetypeChecker mime = new MimetypeChecker(this);
                mime.isValid(filename);
                if (!isAborted()) {
                    this.session = new EpubBookWriter(this, this.options);
                    this.writer = new SmilImporter(this.session);
                    if (!isAborted()) {
                        ContainerAnalyzer structure = new ContainerAnalyzer(this);
                        StringHolder result = structure.analyze();
                        this.task.setEpubContainerResult(result);
                        if (!isAborted()) {
                            String opf = result.value;

                            ContentAnalyzer ca = new ContentAnalyzer(this, this.options);
                            OpfPackage meta = ca.analyze(filename, opf);
                            // The option can only turn the flag on; a false option leaves whatever
                            // the package set.
                            if (this.options.isEbpajCompatible())
                                meta.metadata.ebpajCompatible = true;
                            this.task.setEpubContentResult(meta);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The checks throw checked exceptions, which reach convert's caller unchanged.
            throw sneakyThrow(e);
        }
    }

    /**
     * Needs the package stored by unpackAndParse: TocHandler gets the package name, the manifest
     * item count and the manifest's toc id.
     */
    private void parseNavigation() {
        if (!isAborted()) {
            OpfPackage meta = this.task.getEpubContentResult();
            Manifest man = meta.manifest;
            int manCount = man.count;
            String tocId = man.tocId;
            String basePath = meta.name;

            TocHandler th = new TocHandler(this);
            Toc navMap = th.parseToc(basePath, manCount, tocId);
            this.task.setEpubTocResult(navMap);
        }
    }

    /**
     * runConversion runs before the try, so cleanup is guaranteed only once it has returned; after
     * that the session is cleaned up even when writing or font loading throws. Fonts load after
     * the XHTML is written, and applySettings runs before the book data is read into the task.
     */
    private void convertContent() {
        if (!isAborted()) {
            Map deviceFontPathMap = this.task.getDeviceFontPathMap();
            OpfPackage meta = this.task.getEpubContentResult();
            if (!isAborted()) {
                this.session.runConversion();
                try {
                    if (!isAborted()) {
                        FontLoader fc = new FontLoader(this, deviceFontPathMap, this.options);
                        if (!isAborted()) {
                            XhtmlBookWriter bw = new XhtmlBookWriter(this, fc, this.options);
                            bw.writeBook();
                            if (!isAborted()) {
                                fc.loadFonts(meta.manifest, this.session);
                                if (!isAborted()) {
                                    this.session.applySettings();
                                    if (!isAborted()) {
                                        EpubMccData mcc = this.session.getBookData();
                                        this.task.setEpubMccResult(mcc);
                                    }
                                }
                            }
                        }
                    }
                } finally {
                    this.session.cleanup();
                }
            }
        }
    }

    /**
     * When the metadata names a composition setting, its path is combined with the directory of
     * the package file and loaded before writeBook. writeRefFile runs only when an output
     * directory is configured.
     */
    private void writeOutput() throws IOException, URISyntaxException {
        if (!isAborted()) {
            OpfPackage meta = this.task.getEpubContentResult();
            Toc navMap = this.task.getEpubTocResult();
            String settings = meta.metadata.compositionSetting;
            if (settings != null && settings.length() > 0) {
                String fn = new File(meta.name).getParent();
                fn = FileUtils.combinePath(fn, meta.metadata.compositionSetting);
                this.session.loadSettingsZip(fn);
            }
            this.session.writeBook(meta, navMap);
            if (!isAborted()) {
                this.session.writeSettings();
                if (this.options.getOutputDir() != null)
                    this.session.writeRefFile();
            }
        }
    }

    public ResourceSource getLibrary() {
        return this.library;
    }

    /**
     * Stage results are stored on data, and setConverted(true) is reached only when every stage
     * ran without the aborted flag. The finally block resets the SmilImporter and clears the
     * static CSS cache on success and on failure alike, so cached remote CSS from this book is
     * dropped.
     */
    public void convert(EpubData data) throws IOException, URISyntaxException {
        try {
            if (!isAborted()) {
                checkPaths(data);
                this.task = data;
                if (!isAborted()) {
                    unpackAndParse();
                    if (!isAborted()) {
                        parseNavigation();
                        if (!isAborted()) {
                            IntPair numbering = new IntPair();
                            numbering.first = 2;
                            numbering.second = 0;
                            this.writer.setCallback(numbering);
                            convertContent();
                            if (!isAborted()) {
                                writeOutput();
                                if (!isAborted())
                                    data.setConverted(true);
                            }
                        }
                    }
                }
            }
        } finally {
            try {
                this.writer.reset();
            } catch (Exception exception) {
            }
            CssUtils.clearCache();
        }
    }

    public EpubData getTask() {
        return this.task;
    }

    public SmilImporter getWriter() {
        return this.writer;
    }

    public EpubBookWriter getSession() {
        return this.session;
    }

    public boolean isAborted() {
        return this.aborted;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as it is; the
        // method never returns, and the RuntimeException return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
