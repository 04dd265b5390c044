/*
 * Runs a book import off the UI thread. Depending on mode, it either unpacks a ZIP archive into
 * the output directory or converts an EPUB through EpubImporter, then records a cache flag there
 * and reports an integer status to the listener. doInBackground picks the path: extractZip copies
 * entries filtered by regex and skips files already present, and loadEpub does the conversion.
 * Zero means success, -1 cancellation, -2 a failed cache trim, -3 a broken archive or failed
 * conversion, -4 an I/O error and -5 a full disk.
 */
package jp.co.dalvozo.mcbook;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UTFDataFormatException;
import java.net.URI;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import jp.co.dalvozo.epub.EpubData;
import jp.co.dalvozo.epub.EpubImporter;
import jp.co.dalvozo.epub.ImageUtil;
import jp.co.dalvozo.epub.ImportOptions;
import jp.co.dalvozo.mcbook.source.ResourceSource;

class BookExtractTask extends AsyncTask<String, String, Integer>
{
    /**
     * Mode values. EPUB is the only mode that trims the cache, may convert, and restricts
     * extraction to filePatterns. IMAGEEPUB is the only mode that also extracts image data files.
     */
    static final int NOTIFY_PROGRESS_EPUB = 0;
    static final int NOTIFY_PROGRESS_BOOK = 1;
    static final int NOTIFY_PROGRESS_IMAGE = 2;
    static final int NOTIFY_PROGRESS_IMAGEEPUB = 3;
    
    /**
     * Entry names that EPUB-mode extraction keeps, each matching the whole name, for example
     * "0001/Html/html.tbl", "0001/Text/x", "Fonts/a.tmv", or a top-level name without a slash such
     * as "a.txt".
     */
    private static final String[] filePatterns =
    {
        "^\\d{4}/Audio/audio.tbl",
        "^\\d{4}/Html/html_files.tbl",
        "^\\d{4}/Html/html.tbl",
        "^\\d{4}/Sound/sound.tbl",
        "^\\d{4}/Sound/tts_param.tbl",
        "^\\d{4}/Sound/vtml_param.tbl",
        "^\\d{4}/Video/video.tbl",
        "^\\d{4}/Gaiji/gaiji.tbl",
        "^\\d{4}/Image/image.tbl",
        "^\\d{4}/Image/image_g.tbl",
        "^\\d{4}/Image/.+/image.tbl",
        "^\\d{4}/Info/.+",
        "^\\d{4}/Text/.+",
        "Fonts/font.tbl",
        "Fonts/.+\\.tmv",
        "Fonts/.+\\.tmh",
        "Fonts/.+\\.pit",
        "[^/]+",
    };
    
    /**
     * Image data entries such as "0001/Image/b/c.dat__". These are skipped in every mode except
     * IMAGEEPUB.
     */
    private static final String[] imagePatterns =
    {
        "^\\d{4}/Image/.+\\.dat[_]*",
    };
    
    private final Context context;
    private final ResourceSource settingsStore;
    private final Uri uri;
    private final File outputDir;
    private final IntCallback listener;
    private final ViewerOptions config;
    private final int mode;
    
    /**
     * Set by loadEpub, left non-null only after a conversion that reports success, and cleared on
     * failure.
     */
    private EpubImporter epubReader;
    
    public BookExtractTask(Context context, ResourceSource settingsStore, Uri uri, File outputRootDir, File outputCacheDir, ViewerOptions config, int mode, IntCallback listener)
    {
        this.epubReader = null;
        this.context = context;
        this.settingsStore = settingsStore;
        this.uri = uri;
        this.outputDir = outputRootDir;
        this.config = config;
        this.mode = mode;
        this.listener = listener;
    }
    
    /**
     * Copies the archive at uri's path into outputDir and returns a status code. A null task
     * disables cancellation checks. Cancellation gives -1 and an archive without entries gives -3;
     * otherwise the result is 0 or the status from writing the cache flag.
     */
    static int extractZip(Context context, Uri uri, File outputDir, int cacheMode, int mode, BookExtractTask task)
    {
        boolean hasEntries = false;
        Pattern patFile = null;
        Pattern patImg = null;
        File localFile = null;
        InputStream zipStream = null;
        OutputStream fileStream = null;
        ZipFile zipFile = null;
        int status = 0;
        
        if ( mode == NOTIFY_PROGRESS_EPUB )
        {
            // patFile stays null outside EPUB mode and is read only when isEpubMode is true.
            patFile = CacheFiles.buildAlternationPattern(filePatterns);
        }
        
        patImg = CacheFiles.buildAlternationPattern(imagePatterns);
        
        byte[] copyBuf = new byte[262144];
        
        try
        {
            try {
                zipFile = new ZipFile(uri.getPath());
                String basePath = outputDir.getCanonicalPath();
                // The trailing separator makes the prefix test exact: with base "/d/out",
                // "/d/out2/x" would pass a bare startsWith but fails against "/d/out/".
                String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
                Enumeration<?> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = (ZipEntry) entries.nextElement();
                    hasEntries = true;
                    Matcher match = null;
                    File entryFile = new File(outputDir, entry.getName());
                    
                    // Entries whose canonical path resolves outside outputDir, such as "../x", are
                    // skipped and never written.
                    if (!entryFile.getCanonicalPath().startsWith(basePrefix)) {
                        continue;
                    }
                    
                    if (entry.isDirectory()) {
                        if (!entryFile.exists()) {
                            entryFile.mkdirs();
                        }
                        
                        if (task != null && task.isCancelled()) {
                            status = -1;
                            break;
                        }
                        continue;
                    }
                    
                    final boolean isEpubMode = (mode == NOTIFY_PROGRESS_EPUB);
                    String name = entry.getName();
                    
                    if (isEpubMode) {
                        match = patFile.matcher(name);
                        
                        // find() alone would accept a match inside the name, so comparing the
                        // matched text with the whole name keeps only fully covered entries.
                        if (!match.find() || !name.equals(match.group())) {
                            continue;
                        }
                    }
                    
                    // Resumes an interrupted extraction by not rewriting a file already on disk
                    // with the entry's size. An entry of unknown size reports -1, so it is always
                    // copied.
                    if (entryFile.exists() && entry.getSize() == entryFile.length()) {
                        continue;
                    }
                    
                    if (mode != NOTIFY_PROGRESS_IMAGEEPUB) {
                        match = patImg.matcher(name);
                        
                        if (match.find() && name.equals(match.group())) {
                            continue;
                        }
                    }
                    
                    localFile = entryFile.getParentFile();
                    if (null != localFile && !localFile.exists()) {
                        localFile.mkdirs();
                    }
                    
                    // The streams live in outer variables so the finally block can close them if
                    // the copy throws midway.
                    zipStream = zipFile.getInputStream(entry);
                    fileStream = new FileOutputStream(entryFile);
                    while (true) {
                        int readLen = zipStream.read(copyBuf);
                        if (readLen == -1) {
                            break;
                        }
                        
                        fileStream.write(copyBuf, 0, readLen);
                    }
                    fileStream.close();
                    zipStream.close();
                    
                    // Cancellation is checked once per finished file, so a cancelled run keeps the
                    // complete files and returns before any cache flag is written.
                    if (task != null && task.isCancelled()) {
                        status = -1;
                        break;
                    }
                }
                
                // an archive without any entry is treated as broken
                if (!hasEntries) {
                    status = -3;
                }
            } catch (FileNotFoundException x) {
                // Caught before the general IOException: an archive or output file that cannot be
                // opened gives -4.
                status = -4;
            } catch (UTFDataFormatException x) {
                // A malformed name encoding counts as a broken archive, the same as an empty one.
                status = -3;
            } catch (IOException x) {
                String err = x.getMessage();
                
                // A message containing this text is reported as disk full (-5). Every other
                // IOException becomes -4.
                if (err != null && err.contains("No space left on device")) {
                    status = -5;
                }
                else {
                    status = -4;
                }
            } finally {
                if (fileStream != null) {
                    try {
                        fileStream.close();
                    } catch (IOException x) {
                        // ignore
                    }
                }
                if (zipStream != null) {
                    try {
                        zipStream.close();
                    } catch (IOException x) {
                        // ignore
                    }
                }
            }
        }
        finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException x) {
                    // ignore
                }
            }
        }
        
        // Any error or cancellation returns here, so flags are written only after a complete
        // extraction.
        if (status != 0) {
            return Integer.valueOf(status);
        }
        
        // EPUB mode writes flag 0 and other modes write flag 1, each only when the flag read
        // earlier differs. Non-EPUB modes also always set the second flag to 1, and a failing flag
        // write becomes the result.
        if (mode == NOTIFY_PROGRESS_EPUB) {
            if (cacheMode != 0) {
                status = CacheFiles.writeCacheFlag(context, outputDir, 0);
            }
        }
        else {
            if (cacheMode != 1) {
                status = CacheFiles.writeCacheFlag(context, outputDir, 1);
            }
            
            CacheFiles.writeCache2Flag(outputDir, 1);
        }
        
        if (status != 0) {
            return Integer.valueOf(status);
        }
        
        return Integer.valueOf(0);
    }
    
    /**
     * Converts the EPUB straight into outputDir and, on success, writes cache flag 2, which
     * doInBackground reads to skip IMAGE-mode extraction. Returns a nonzero flag status, then -1
     * if cancelled after the flag was written, otherwise 0. Failure to convert gives -3.
     */
    private int loadEpub(File outputDir)
    {
        ImageUtil.setContext(this.context);
        
        try {
            ImportOptions options = new ImportOptions();
            
            options.setVerticalWriting(false);
            options.setPageLimit(AppConstants.DEFAULT_COUNT);
            options.setEmbedFonts(true);
            options.setFontSize(1);
            options.setFontSize(AppConstants.DEFAULT_COUNT_COPY);
            options.setHyphenate(true);
            
            // When viewer options exist, their values replace the defaults set above.
            if (this.config != null) {
                options.setPageLimit(this.config.compatibilityMode);
                options.setUseStyles(this.config.autoRepQuote);
                options.setUseLegacyCss(this.config.useEpubEmbeddedFont);
            }
            
            this.epubReader = new EpubImporter(this.settingsStore, options);
            
            EpubData epub = new EpubData();
            
            epub.setContentUri(new URI(this.uri.toString()));
            epub.setConvRootDir(outputDir.getAbsolutePath());
            epub.setConvBookDir((String) null);
            epub.setBookNameDir(false);
            this.epubReader.convert(epub);
            
            if (epub.isConverted()) {
                int status = CacheFiles.writeCacheFlag(this.context, outputDir, 2);
                
                if (status != 0) {
                    return status;
                }
                
                if (this.isCancelled()) {
                    return -1;
                }
                
                return Integer.valueOf(0);
            }
        }
        catch ( Exception x )
        {
            // ignore
        }
        catch ( UnsatisfiedLinkError x )
        {
            // ignore
        }
        
        // Reached when conversion reports failure, or after any Exception or UnsatisfiedLinkError
        // was swallowed above; the importer is dropped and -3 returned.
        this.epubReader = null;
        
        return -3;
    }
    
    @Override
    protected Integer doInBackground(String... params)
    {
        // Stays -1 when cancellation is seen before any work is done.
        Integer result = -1;
        
        if (isCancelled()) {
            return result;
        }
        
        // do/while(false) gives a single exit point, and each break leaves with the result set so
        // far.
        do {
            // A failed trim of the output directory gives -2 without the archive being opened.
            if (this.mode == NOTIFY_PROGRESS_EPUB && !CacheFiles.trimCacheDir(this.outputDir)) {
                result = -2;
                break;
            }
            
            if (isCancelled()) {
                break;
            }
            
            // The flag already stored in the directory. It lets extractZip avoid rewriting an
            // unchanged flag and lets IMAGE mode detect a prior conversion.
            int cacheMode = CacheFiles.readCacheFlag(this.context, this.outputDir);
            
            if (this.mode == NOTIFY_PROGRESS_EPUB) {
                // A file with a mimetype is converted as EPUB; otherwise it is unpacked using
                // filePatterns.
                if (this.settingsStore.isMimetypeFound()) {
                    result = loadEpub(this.outputDir);
                    break;
                }
                
                result = extractZip(this.context, this.uri, this.outputDir, cacheMode, this.mode, this);
                break;
            }
            
            // Only loadEpub writes flag 2, so an already converted book succeeds here without
            // extraction.
            if (this.mode == NOTIFY_PROGRESS_IMAGE && cacheMode == 2) {
                result = 0;
                break;
            }
            
            result = extractZip(this.context, this.uri, this.outputDir, cacheMode, this.mode, this);
        } while (false);
        
        return result;
    }
    
    @Override
    protected void onCancelled()
    {
        // After cancel(), AsyncTask calls onCancelled instead of onPostExecute, so the listener
        // still receives exactly one result, here -1.
        if (this.listener != null) {
            this.listener.onResult(-1);
        }
        
        super.onCancelled();
    }
    
    @Override
    protected void onProgressUpdate(String... values)
    {
        super.onProgressUpdate(values);
    }
    
    @Override
    protected void onPostExecute(Integer result)
    {
        super.onPostExecute(result);
        
        if (this.listener != null) {
            this.listener.onResult(result);
        }
    }
    
    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }
}
