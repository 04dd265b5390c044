/*
 * Client for a book service that sends form POST requests through HttpRequest and either appends
 * the text reply to a caller's StringBuffer or streams a binary download to disk. Callers set
 * request values through setters and then call one fetch or download method; each call creates a
 * fresh HttpRequest in session and closes it or drops it before returning, and the request methods
 * return an int status where 0 means success. A streamed reply starts with a binary header that
 * readMagic or readHeader checks, and the result code in that header goes through checkResultCode.
 * The file name comes from the content-disposition header of the response that openStream keeps.
 * The DL path needs openDlStream, then readHeader, then writeStreamToFile, with the session held
 * open between them, and cancel() sets a flag that the copy loops poll.
 */
package app.crypto.stream;

import app.common.ParseFailure;
import app.db.util.AppUtils;
import app.db.util.StringUtils;
import app.http.connection.HttpResponse;
import app.http.request.HttpRequest;
import app.http.request.NameValuePair;
import app.util.CommonUtils;
import jp.co.seldevex.cipher.CipherUtils;
import jp.co.seldevex.eps.ebook_app.service.ContentLicense;
import jp.co.seldevex.eps.ebook_app.service.SyncState;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLProtocolException;

public class BookServiceClient {
    /**
     * Connection for the call in progress. Each request method replaces it with a new HttpRequest
     * and closes it or sets it back to null on the way out. readHeader leaves it open on success
     * so that writeStreamToFile can keep reading.
     */
    private HttpRequest session = null;
    /**
     * Polled by every copy loop after each read; volatile so that a cancel() made on another
     * thread is seen without locking. Only reset() clears it, so until then later copy loops stop
     * after their first read.
     */
    private volatile boolean cancelled = false;
    /**
     * Set true by downloadToFile, fetchPageContent and writeStreamToFile when their loop ends
     * early because of cancel(), or in downloadToFile because the license is finished; read back
     * through isStopped.
     */
    private boolean stopped = false;

    private String url = "";
    private String apiPath = "";

    private String userId = "";
    private String deviceId = "";
    private String deviceType = "";
    private String appPasswd = "";
    private String appId = "";

    private String page = "";
    private String count = "";

    private String requestData = "";
    /**
     * Raw map whose keys and values are cast to String when downloadToFile or downloadToDirectory
     * build their parameters. Both methods dereference it, so setParams must be called first.
     */
    private Map params = null;

    private String offset = "";

    private String fontGroupId = "";
    private String val1 = "";
    private String val2 = "";
    private String fontId = "";

    private String data = "";

    private String accessKey = "";
    private String version = "";
    private String item = "";
    private String keyword = "";
    private String supportTerminal = "";
    private String product = "";

    private String accessTicket = "";
    private String deviceType2 = "";

    private String dlParam = "";
    /**
     * Sent as the cookie by openDlStream. The constructor sets it to null, so it stays null until
     * setKey is called.
     */
    private String key = "";

    /**
     * Filled from header bytes 44-53 by readHeader and reset to 0 at the start of each readHeader
     * call.
     */
    private int contentLength = 0;
    /**
     * Server-provided name, accepted only after isPlainFileName in readHeader; writeStreamToFile
     * writes to path + "/" + this name.
     */
    private String fileName = "";
    /**
     * Result code text from the last header read. readMagic sets it only when the magic matches,
     * readHeader sets it on every full header, and getTag returns it.
     */
    private String tag = "";

    /**
     * Response of the last openStream call. getFileNameFromHeader reads its headers, so it must
     * run after openStream for the same request.
     */
    private HttpResponse response = null;

    public BookServiceClient() {
        this.cancelled = false;
        this.stopped = false;
        this.key = null;
    }

    // Image file names (.png/.jpg/.jpeg) are stored with the ".htk" extension instead.
    public static String toHtkName(String fileName) {
        String ext = AppUtils.getFileExtension(fileName);
        String extension = ".png";
        if (StringUtils.equalsIgnoreCaseNonBlank(ext, ".png")) {
            extension = ".png";
        } else if (StringUtils.equalsIgnoreCaseNonBlank(ext, ".jpg")) {
            extension = ".jpg";
        } else if (StringUtils.equalsIgnoreCaseNonBlank(ext, ".jpeg")) {
            extension = ".jpeg";
        } else {
            // Any other extension, including none, leaves the name unchanged, so names ending in
            // .bin or .zip pass through as given.
            return fileName;
        }
        // String.replace swaps every occurrence of the matched text; for example, if ext is
        // ".jpg", "cover.jpg" becomes "cover.htk".
        return fileName.replace(ext, ".htk");
    }

    // Maps the server's result code to the client's error code.
    public static int checkResultCode(String value) {
        // Text that does not parse, or a code that no case lists, ends in the default branch. Only
        // a value that parses to 0 yields 0, which every caller treats as success. For example, a
        // tag of "121" returns 23134497.
        int intValue = StringUtils.parseIntOrMinusOne(value);
        int i = 0;
        switch (intValue) {
            case 0:
                i = 0;
                break;
            case 101:
                i = 23134465;
                break;
            case 111:
                i = 23134481;
                break;
            case 121:
                i = 23134497;
                break;
            case 122:
                i = 23134498;
                break;
            case 123:
                i = 23134499;
                break;
            case 124:
                i = 23134500;
                break;
            case 125:
                i = 23134501;
                break;
            case 126:
                i = 23134502;
                break;
            case 127:
                i = 23134503;
                break;
            case 131:
                i = 23134513;
                break;
            case 141:
                i = 23134529;
                break;
            case 142:
                i = 23134530;
                break;
            case 143:
                i = 23134531;
                break;
            case 211:
                i = 23134737;
                break;
            case 212:
                i = 23134738;
                break;
            case 213:
                i = 23134739;
                break;
            case 221:
                i = 23134753;
                break;
            case 222:
                i = 23134754;
                break;
            case 223:
                i = 23134755;
                break;
            case 231:
                i = 23134769;
                break;
            case 232:
                i = 23134770;
                break;
            case 301:
                i = 23134977;
                break;
            case 501:
                i = 23135489;
                break;
            case 999:
                i = 23136665;
                break;
            default:
                i = 23195649;
                break;
        }
        return i;
    }

    /**
     * Sends a POST and returns the body stream with the connection left open, so the caller must
     * end it through closeSession. A non-zero checkStatus or a ParseFailure closes the connection
     * and returns null. this.response is stored before the status check, so getFileNameFromHeader
     * can read its headers later.
     */
    private InputStream openStream(String str, ArrayList paramsList, String apiPath) {
        InputStream is = null;
        this.session.usePost();
        try {
            this.session.prepare(str, paramsList, apiPath);
            this.response = this.session.getResponse();
            if (this.session.checkStatus(this.response) != 0) {
                this.session.closeConnection();
                return null;
            }
            is = this.session.getStream();
        } catch (ParseFailure localParseFailure) {
            this.session.closeConnection();
        }
        return is;
    }

    // Reads the 16-byte response header and returns its result code when the magic matches.
    private String readMagic(InputStream inputStream) {
        // Only 16 bytes are filled; the array has one spare byte. Reading one byte at a time
        // consumes exactly the header, so the next read on the stream starts at the payload.
        byte[] buf = new byte[17];
        int i = 0;
        String tag = null;
        try {
            while (i < 16) {
                int value = inputStream.read();
                if (value == -1) {
                    break;
                }
                buf[i] = (byte) value;
                i++;
            }
            // A stream that ends before 16 bytes, a magic mismatch or an I/O error all leave tag
            // null, and each caller turns null into its own error code.
            if (i == 16) {
                String result = new String(buf, 0, 8, "UTF-8");
                if (StringUtils.equalsIgnoreCaseNonBlank(result, "n-bsmart")) {
                    // Bytes 8-11 hold the result code and trim strips any padding; bytes 12-15 are
                    // read but not used.
                    tag = new String(buf, 8, 4, "UTF-8");
                    tag = tag.trim();
                    this.tag = tag;
                }
            }
        } catch (UnsupportedEncodingException e) {
        } catch (IOException e) {
        }
        return tag;
    }

    /**
     * Returns the whole reply as text from execute. The finally closes the connection on success
     * and on ParseFailure alike, so no text call leaves the connection open. A ParseFailure
     * propagates to the fetch method, which returns its error code.
     */
    private String requestText(String str, ArrayList paramsList, String apiPath) throws ParseFailure {
        this.session.usePost();
        try {
            String result = this.session.execute(str, paramsList, apiPath);
            return result;
        } finally {
            this.session.closeConnection();
        }
    }

    /**
     * Returns the text after the first "attachment; filename=" found in any content-disposition
     * value, with all double quotes removed, or null when the header is absent or no value
     * matches. The offset 21 is the length of that prefix, so 'attachment; filename="book.bin"'
     * yields book.bin. The match is case-sensitive and needs exactly one space after the
     * semicolon.
     */
    private String getFileNameFromHeader() {
        List<String> headerList = this.response.getHeader("content-disposition");
        if (headerList == null) {
            return null;
        }
        String fileName = null;
        for (int i = 0; i < headerList.size(); i++) {
            String str = (String) headerList.get(i);
            int idx = str.indexOf("attachment; filename=");
            if (idx != -1) {
                fileName = str.substring(idx + 21).replace("\"", "");
                break;
            }
        }
        return fileName;
    }

    /**
     * Accepts only a bare file name. It refuses null, empty, "." and "..", any name with a slash
     * or backslash, and any name that File.getName would shorten, so "../x" and "a/b.zip" fail
     * while "b.zip" passes. readHeader and downloadToDirectory rely on this check before they join
     * the name to a directory.
     */
    private static boolean isPlainFileName(String name) {
        if (name == null || name.length() == 0 || name.equals(".") || name.equals("..")) {
            return false;
        }
        return new File(name).getName().equals(name) && name.indexOf('/') == -1 && name.indexOf('\\') == -1;
    }

    /**
     * The null guard lets error paths call this even after openStream failed and session was
     * already cleared.
     */
    private void closeSession() {
        if (this.session != null) {
            this.session.closeConnection();
            this.session = null;
        }
    }

    /**
     * Posts the user and device credentials and, on success, appends the text reply to buffer and
     * returns 0. A null reply returns 23183361, and a ParseFailure returns the exception's own
     * code; requestText has closed the connection in both cases.
     */
    public int fetchUserSession(StringBuffer buffer) {
        ArrayList params = new ArrayList();
        params.add(new NameValuePair("userId", this.userId));
        params.add(new NameValuePair("deviceId", this.deviceId));
        params.add(new NameValuePair("deviceType", this.deviceType));
        params.add(new NameValuePair("appPasswd", this.appPasswd));
        params.add(new NameValuePair("appId", this.appId));
        this.session = new HttpRequest();
        String response;
        try {
            response = requestText(this.url, params, this.apiPath);
            if (response == null) {
                this.session = null;
                return 23183361;
            }
        } catch (ParseFailure e) {
            return e.getErrorCode();
        }
        buffer.append(response);
        this.session = null;
        return 0;
    }

    /**
     * Only raises the flag. A running copy loop notices it after its next read returns.
     */
    public void cancel() {
        this.cancelled = true;
    }

    public void setAccessTicket(String accessTicket) {
        this.accessTicket = accessTicket;
    }

    public void setParams(Map params) {
        this.params = params;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    /**
     * Streams a licensed content file into path and returns 0 or an error code. The order is:
     * build params from the map plus offset, open the stream, check the 16-byte magic and its
     * result code, require a content-disposition file name, create the directory, then copy. The
     * name from the header is only checked; the output is named by syncState.getToken() passed
     * through toHtkName.
     */
    public int downloadToFile(ContentLicense license, SyncState syncState, String path, String key, String extension) {
        ArrayList params = new ArrayList();
        for (Map.Entry entry : (Set<Map.Entry>) this.params.entrySet()) {
            params.add(new NameValuePair((String) entry.getKey(), (String) entry.getValue()));
        }
        // offset is added after every map entry.
        params.add(new NameValuePair("offset", this.offset));
        this.session = new HttpRequest();
        InputStream inputStream = openStream(this.url, params, this.apiPath);
        if (inputStream == null) {
            this.session = null;
            return 23146497;
        }
        String tag = readMagic(inputStream);
        if (tag == null) {
            closeSession();
            return 23146498;
        }
        // A non-zero mapped code is returned as is after the session is closed.
        int resultCode = checkResultCode(tag);
        if (resultCode != 0) {
            closeSession();
            return resultCode;
        } else if (getFileNameFromHeader() == null) {
            closeSession();
            return 23146499;
        } else {
            String outputFileName = syncState.getToken();
            if (!AppUtils.ensureDirectory(path)) {
                closeSession();
                return 23146500;
            }
            OutputStream fileOutputStream2;
            String outputFilePath = CommonUtils.concat3(path, "/", toHtkName(outputFileName));
            String fileExtension = AppUtils.getFileExtension(outputFilePath);
            // Encryption applies only when the resulting file has the .bin extension and the
            // caller passed BSRMF; every other case appends raw bytes.
            if (StringUtils.equalsIgnoreCaseNonBlank(fileExtension, ".bin") && StringUtils.equalsIgnoreCaseNonBlank(extension, "BSRMF")) {
                byte[] digest = new byte[32];
                byte[] keyBytes = new byte[16];
                byte[] ivBytes = new byte[16];
                // The parameter key is hashed, not the field. A return of 0 from digestSha256 is
                // treated as failure and leads to 23146501 below.
                if (CipherUtils.digestSha256(key.getBytes(), key.length(), digest, 32) == 0) {
                    fileOutputStream2 = null;
                } else {
                    // First half of the digest is the AES key, second half the IV.
                    System.arraycopy(digest, 0, keyBytes, 0, 16);
                    System.arraycopy(digest, 16, ivBytes, 0, 16);
                    SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
                    IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
                    try {
                        // AES with a 16-byte key in CBC mode with PKCS5 padding. The file is
                        // opened with append false, so an encrypted download always rewrites the
                        // file from the start.
                        Cipher encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                        encryptCipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
                        fileOutputStream2 = new HeaderSkippingCipherStream(new BufferedOutputStream(new FileOutputStream(outputFilePath, false)), encryptCipher);
                    } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException e) {
                        fileOutputStream2 = null;
                    } catch (FileNotFoundException fne) {
                        fileOutputStream2 = null;
                    }
                }
            } else {
                try {
                    // Plain output opens in append mode, so new bytes land after whatever the file
                    // already holds.
                    fileOutputStream2 = new FileOutputStream(outputFilePath, true);
                } catch (FileNotFoundException fne) {
                    fileOutputStream2 = null;
                }
            }
            int result;
            byte[] buffer = new byte[4096];
            if (fileOutputStream2 != null) {
                result = 0;
                // Progress starts from the file's current length. After appending to an 8192-byte
                // file, a 4096-byte chunk reports 12288 to setLastSyncTime, while the license
                // receives only 4096. The encrypted branch truncated the file, so it starts at 0.
                long bytesRead = new File(outputFilePath).length();

                while (true) {
                    int bytesReadInt;
                    try {
                        bytesReadInt = inputStream.read(buffer);
                        if (bytesReadInt == -1) {
                            break;
                        }
                    } catch (SSLProtocolException e5) {
                        result = 23146502;
                        break;
                    } catch (IOException e6) {
                        result = 23146503;
                        break;
                    }
                    // This check comes after a read and before the write, so the chunk just read
                    // is not written when cancel() or a finished license ends the loop; result
                    // stays 0 and stopped is set.
                    if (this.cancelled || license.isFinished()) {
                        this.stopped = true;
                        break;
                    }
                    try {
                        fileOutputStream2.write(buffer, 0, bytesReadInt);
                    } catch (IOException e4) {
                        result = 23146504;
                        break;
                    }
                    bytesRead += (long) bytesReadInt;
                    syncState.setLastSyncTime(bytesRead);
                    license.addBytesDownloaded((long) bytesReadInt);
                }

                // Closing flushes any buffered bytes. A close failure changes the result only when
                // the loop itself ended with 0.
                try {
                    fileOutputStream2.close();
                } catch (IOException e7) {
                    if (result == 0) {
                        result = 23146504;
                    }
                }
            } else {
                // Reached when no output stream exists, whether from a digest failure, a cipher
                // setup failure or a file that could not be opened.
                closeSession();
                return 23146501;
            }

            closeSession();
            return result;
        }
    }

    public boolean isStopped() {
        return this.stopped;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppPasswd(String appPasswd) {
        this.appPasswd = appPasswd;
    }

    /**
     * Clears both flags. Call it before reusing the client after cancel(), because nothing else
     * resets cancelled.
     */
    public void reset() {
        this.cancelled = false;
        this.stopped = false;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public void setRequestData(String requestData) {
        this.requestData = requestData;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setApiPath(String apiPath) {
        this.apiPath = apiPath;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Same flow as fetchUserSession, but posts RequestData with the device and app credentials; a
     * null reply returns 23142401.
     */
    public int fetchByRequestData(StringBuffer buffer) {
        ArrayList params = new ArrayList();
        params.add(new NameValuePair("deviceId", this.deviceId));
        params.add(new NameValuePair("appPasswd", this.appPasswd));
        params.add(new NameValuePair("appId", this.appId));
        params.add(new NameValuePair("RequestData", this.requestData));
        this.session = new HttpRequest();
        String response;
        try {
            response = requestText(this.url, params, this.apiPath);
            if (response == null) {
                this.session = null;
                return 23142401;
            }
        } catch (ParseFailure e) {
            return e.getErrorCode();
        }
        buffer.append(response);
        this.session = null;
        return 0;
    }

    public void setDlParam(String dlParam) {
        this.dlParam = dlParam;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setSupportTerminal(String supportTerminal) {
        this.supportTerminal = supportTerminal;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Posts the search fields and paging values and appends the reply on success; a null reply
     * returns 23150593.
     */
    public int searchBooks(StringBuffer buffer) {
        ArrayList params = new ArrayList();
        params.add(new NameValuePair("accesskey", this.accessKey));
        params.add(new NameValuePair("version", this.version));
        params.add(new NameValuePair("item", this.item));
        params.add(new NameValuePair("keyword", this.keyword));
        params.add(new NameValuePair("supportTerminal", this.supportTerminal));
        params.add(new NameValuePair("page", this.page));
        params.add(new NameValuePair("count", this.count));
        params.add(new NameValuePair("setProduct", this.product));
        this.session = new HttpRequest();
        String response;
        try {
            response = requestText(this.url, params, this.apiPath);
            if (response == null) {
                this.session = null;
                return 23150593;
            }
        } catch (ParseFailure e) {
            return e.getErrorCode();
        }
        buffer.append(response);
        this.session = null;
        return 0;
    }

    public void setVal1(String val1) {
        this.val1 = val1;
    }

    public void setVal2(String val2) {
        this.val2 = val2;
    }

    public void setFontGroupId(String fontGroupId) {
        this.fontGroupId = fontGroupId;
    }

    /**
     * Posts the font group query with the device type and both values; a null reply returns
     * 23150593.
     */
    public int fetchFontGroup(StringBuffer buffer) {
        ArrayList params = new ArrayList();
        params.add(new NameValuePair("device_type", this.deviceType));
        params.add(new NameValuePair("font_group_id", this.fontGroupId));
        params.add(new NameValuePair("val1", this.val1));
        params.add(new NameValuePair("val2", this.val2));
        params.add(new NameValuePair("appId", this.appId));
        this.session = new HttpRequest();
        String response;
        try {
            response = requestText(this.url, params, this.apiPath);
            if (response == null) {
                this.session = null;
                return 23150593;
            }
        } catch (ParseFailure e) {
            return e.getErrorCode();
        }
        buffer.append(response);
        this.session = null;
        return 0;
    }

    public void setFontId(String fontId) {
        this.fontId = fontId;
    }

    /**
     * Downloads a font into path under the sync token name. It uses the same open, magic and
     * header checks as downloadToFile, but with no encryption, no toHtkName and no license. The
     * file is overwritten, not appended.
     */
    public int downloadFont(SyncState syncState, String path) {
        ArrayList params = new ArrayList();
        params.add(new NameValuePair("val1", this.val1));
        params.add(new NameValuePair("val2", this.val2));
        params.add(new NameValuePair("font_id", this.fontId));
        params.add(new NameValuePair("appId", this.appId));
        this.session = new HttpRequest();
        InputStream inputStream = openStream(this.url, params, this.apiPath);
        if (inputStream == null) {
            this.session = null;
            return 23154689;
        }
        String tag = readMagic(inputStream);
        if (tag == null) {
            closeSession();
            return 23154690;
        }
        int resultCode = checkResultCode(tag);
        if (resultCode != 0) {
            closeSession();
            return resultCode;
        } else if (getFileNameFromHeader() == null) {
            closeSession();
            return 23154691;
        } else {
            String outputFileName = syncState.getToken();
            if (AppUtils.ensureDirectory(path)) {
                OutputStream outputStream = null;
                String outputFilePath = CommonUtils.concat3(path, "/", outputFileName);
                try {
                    outputStream = new FileOutputStream(outputFilePath);
                } catch (FileNotFoundException e) {
                }
                int result;
                if (outputStream != null) {
                    byte[] buffer = new byte[4096];
                    long totalBytesRead = 0;
                    while (true) {
                        // result is preset to the read-failure code on each pass and switched to
                        // the write-failure code before writing, so a break from either catch
                        // returns the matching code. End of stream or cancel() sets 0, and here
                        // cancel() does not set stopped.
                        result = 23154694;
                        int bytesRead;
                        try {
                            bytesRead = inputStream.read(buffer);
                        } catch (IOException e3) {
                            break;
                        }
                        if (bytesRead != -1 && !this.cancelled) {
                            result = 23154695;
                            try {
                                outputStream.write(buffer, 0, bytesRead);
                            } catch (IOException e2) {
                                break;
                            }
                            totalBytesRead += (long) bytesRead;
                            // syncState receives the running total from 0, for example 4096 and
                            // then 8192 after two full buffers.
                            syncState.setLastSyncTime(totalBytesRead);
                            continue;
                        }
                        result = 0;
                        break;
                    }
                    try {
                        // A failed close is ignored and does not change result.
                        outputStream.close();
                    } catch (IOException e4) {
                    }
                } else {
                    result = 23154693;
                }
                closeSession();
                return result;
            }
            // Reached only when ensureDirectory fails.
            closeSession();
            return 23154692;
        }
    }

    /**
     * Streams the reply one byte at a time into memory and decodes it as UTF-8 into buffer. It
     * goes through openStream rather than requestText, so it checks no magic header but does watch
     * cancelled. A cancel sets stopped and still returns 0, with the bytes read so far appended.
     */
    public int fetchPageContent(StringBuffer buffer) {
        ArrayList params = new ArrayList();
        params.add(new NameValuePair("userId", this.userId));
        params.add(new NameValuePair("deviceId", this.deviceId));
        params.add(new NameValuePair("deviceType", this.deviceType));
        params.add(new NameValuePair("appPasswd", this.appPasswd));
        params.add(new NameValuePair("appId", this.appId));
        params.add(new NameValuePair("page", this.page));
        params.add(new NameValuePair("count", this.count));
        this.session = new HttpRequest();
        InputStream inputStream = openStream(this.url, params, this.apiPath);
        if (inputStream == null) {
            this.session = null;
            return 23138305;
        }
        int result;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        OutputStream outputStream2 = new BufferedOutputStream(outputStream);
        while (true) {
            result = 23138306;
            int b;
            try {
                b = inputStream.read();
            } catch (IOException e2) {
                break;
            }
            if (b != -1) {
                if (!this.cancelled) {
                    result = 23138307;
                    try {
                        outputStream2.write(b);
                        continue;
                    } catch (IOException e) {
                        break;
                    }
                }
                this.stopped = true;
            }
            result = 0;
            break;
        }
        try {
            // Closing the BufferedOutputStream flushes its bytes into outputStream; toByteArray
            // must come after this, or the tail of the reply would be missing.
            outputStream2.close();
        } catch (IOException e3) {
        }
        if (result == 0) {
            try {
                buffer.append(new String(outputStream.toByteArray(), "UTF-8"));
            } catch (UnsupportedEncodingException e4) {
                result = 23138308;
            }
        }
        closeSession();
        return result;
    }

    /**
     * Posts only the data field and appends the reply; a null reply returns 23171073.
     */
    public int sendData(StringBuffer buffer) {
        ArrayList params = new ArrayList();
        params.add(new NameValuePair("data", this.data));
        this.session = new HttpRequest();
        String response;
        try {
            response = requestText(this.url, params, this.apiPath);
            if (response == null) {
                this.session = null;
                return 23171073;
            }
        } catch (ParseFailure e) {
            return e.getErrorCode();
        }
        buffer.append(response);
        this.session = null;
        return 0;
    }

    /**
     * Same request shape as sendData, differing only in its null-reply code, 23166977.
     */
    public int fetchRawData(StringBuffer buffer) {
        ArrayList params = new ArrayList();
        params.add(new NameValuePair("data", this.data));
        this.session = new HttpRequest();
        String response;
        try {
            response = requestText(this.url, params, this.apiPath);
            if (response == null) {
                this.session = null;
                return 23166977;
            }
        } catch (ParseFailure e) {
            return e.getErrorCode();
        }
        buffer.append(response);
        this.session = null;
        return 0;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Sends userId under the name internalUserId, together with the access ticket and both device
     * types; a null reply returns 23179265.
     */
    public int fetchAccessInfo(StringBuffer buffer) {
        ArrayList params = new ArrayList();
        params.add(new NameValuePair("internalUserId", this.userId));
        params.add(new NameValuePair("accessTicket", this.accessTicket));
        params.add(new NameValuePair("deviceId", this.deviceId));
        params.add(new NameValuePair("deviceType", this.deviceType));
        params.add(new NameValuePair("deviceType2", this.deviceType2));
        params.add(new NameValuePair("appId", this.appId));
        this.session = new HttpRequest();
        String response;
        try {
            response = requestText(this.url, params, this.apiPath);
            if (response == null) {
                this.session = null;
                return 23179265;
            }
        } catch (ParseFailure e) {
            return e.getErrorCode();
        }
        buffer.append(response);
        this.session = null;
        return 0;
    }

    /**
     * Posts the same five parameters as fetchUserSession to the current url and apiPath; a null
     * reply returns 23187457.
     */
    public int fetchUserProfile(StringBuffer buffer) {
        ArrayList params = new ArrayList();
        params.add(new NameValuePair("userId", this.userId));
        params.add(new NameValuePair("deviceId", this.deviceId));
        params.add(new NameValuePair("deviceType", this.deviceType));
        params.add(new NameValuePair("appPasswd", this.appPasswd));
        params.add(new NameValuePair("appId", this.appId));
        this.session = new HttpRequest();
        String response;
        try {
            response = requestText(this.url, params, this.apiPath);
            if (response == null) {
                this.session = null;
                return 23187457;
            }
        } catch (ParseFailure e) {
            return e.getErrorCode();
        }
        buffer.append(response);
        this.session = null;
        return 0;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getTag() {
        return this.tag;
    }

    public void setDeviceType2(String deviceType2) {
        this.deviceType2 = deviceType2;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getFileName() {
        return this.fileName;
    }

    public int getContentLength() {
        return this.contentLength;
    }

    // Reads the 100-byte download header: result code at offset 0, content length at offset 44.
    public int readHeader(InputStream is) {
        byte[] byteBuffer = new byte[101];
        int i = 0;
        String responseCode = null;
        // Cleared first so that a failed read does not leave the previous download's length
        // behind.
        this.contentLength = 0;

        try {
            // The byte-by-byte read stops at 100, leaving the stream at the payload for
            // writeStreamToFile.
            while (i < 100) {
                int value = is.read();
                if (value == -1) {
                    break;
                }
                byteBuffer[i] = (byte) value;
                i++;
            }
            if (i == 100) {
                // Bytes 0-3 hold the code and bytes 44-53 the length. For example, "   1234   "
                // parses to 1234, and a blank field keeps 0.
                String code = new String(byteBuffer, 0, 4, "UTF-8").trim();
                this.tag = code;
                String lengthStr = new String(byteBuffer, 44, 10, "UTF-8");
                if (!StringUtils.isBlank(lengthStr)) {
                    this.contentLength = Integer.parseInt(lengthStr.trim());
                }
                responseCode = code;
            }
        } catch (IOException e) {
        }

        // A short stream or an I/O error leaves responseCode null.
        if (responseCode == null) {
            closeSession();
            return 23158786;
        } else {
            int resultCode = checkResultCode(responseCode);
            if (resultCode != 0) {
                closeSession();
                return resultCode;
            } else {
                String str = getFileNameFromHeader();
                // A missing or non-plain name is refused before it can be joined to a directory.
                if (str == null || !isPlainFileName(str)) {
                    closeSession();
                    return 23158787;
                } else {
                    // On success the session stays open; writeStreamToFile reads the rest of the
                    // stream and closes it.
                    this.fileName = str;
                    return 0;
                }
            }
        }
    }

    /**
     * First step of the DL sequence. It posts dlParam with key as the cookie and returns the open
     * body stream, or returns null with session cleared. The caller passes the stream to
     * readHeader and then to writeStreamToFile.
     */
    public InputStream openDlStream() {
        ArrayList params = new ArrayList();
        params.add(new NameValuePair("dlParam", this.dlParam));
        this.session = new HttpRequest();
        this.session.setCookie(this.key);

        InputStream inputStream = openStream(this.url, params, this.apiPath);
        if (inputStream == null) {
            inputStream = null;
            this.session = null;
        }

        return inputStream;
    }

    public int writeStreamToFile(String path, SyncState syncState, InputStream inputStream) {
        // session is null when openDlStream failed or readHeader closed it on an error, so this
        // check also catches a failed header step.
        if (inputStream == null || this.session == null) {
            closeSession();
            return 23158785;
        } else {
            if (!AppUtils.ensureDirectory(path)) {
                closeSession();
                return 23158788;
            } else {
                String outputFilePath = path + "/" + this.fileName;
                OutputStream outputStream = null;

                try {
                    // Opened without append, so an existing file is replaced.
                    outputStream = new FileOutputStream(outputFilePath);
                } catch (FileNotFoundException e) {
                }

                int result;
                if (outputStream != null) {
                    byte[] buffer = new byte[4096];
                    long totalBytesRead = 0;

                    // Same result scheme as downloadFont, except that here cancel() also sets
                    // stopped.
                    while (true) {
                        result = 23154694;
                        int bytesRead;
                        try {
                            bytesRead = inputStream.read(buffer);
                        } catch (IOException readError) {
                            break;
                        }
                        if (bytesRead != -1) {
                            if (!this.cancelled) {
                                result = 23154695;
                                try {
                                    outputStream.write(buffer, 0, bytesRead);
                                } catch (IOException e) {
                                    break;
                                }
                                totalBytesRead += (long) bytesRead;
                                syncState.setLastSyncTime(totalBytesRead);
                                continue;
                            }
                            this.stopped = true;
                        }
                        result = 0;
                        break;
                    }

                    try {
                        outputStream.close();
                    } catch (IOException e) {
                    }
                } else {
                    result = 23154693;
                }

                closeSession();
                return result;
            }
        }
    }

    /**
     * Downloads into path under the server's file name, after isPlainFileName and toHtkName,
     * appending to any existing file. It shares the params map and magic checks with
     * downloadToFile but reports no progress.
     */
    public int downloadToDirectory(String path) {
        ArrayList params = new ArrayList();
        for (Map.Entry entry : (Set<Map.Entry>) this.params.entrySet()) {
            params.add(new NameValuePair((String) entry.getKey(), (String) entry.getValue()));
        }
        this.session = new HttpRequest();
        InputStream inputStream = openStream(this.url, params, this.apiPath);
        if (inputStream == null) {
            this.session = null;
            return 23175169;
        }
        String tag = readMagic(inputStream);
        if (tag == null) {
            closeSession();
            return 23175170;
        }
        int resultCode = checkResultCode(tag);
        if (resultCode != 0) {
            closeSession();
            return resultCode;
        }
        String outputFileName = getFileNameFromHeader();
        if (outputFileName == null || !isPlainFileName(outputFileName)) {
            closeSession();
            return 23175171;
        }
        String outputFileName2 = toHtkName(outputFileName);
        if (AppUtils.ensureDirectory(path)) {
            String outputFilePath = CommonUtils.concat3(path, "/", outputFileName2);
            OutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(outputFilePath, true);
            } catch (FileNotFoundException e) {
            }
            if (outputStream == null) {
                resultCode = 23175173;
            } else {
                byte[] buffer = new byte[4096];
                // Preset so that an IOException from read or write, caught below, returns this
                // code; reaching the end of the stream or a cancel() sets 0.
                resultCode = 23175174;
                try {
                    while (true) {
                        int bytesRead = inputStream.read(buffer);
                        if (bytesRead == -1 || this.cancelled) {
                            break;
                        }
                        outputStream.write(buffer, 0, bytesRead);
                    }
                    resultCode = 0;
                } catch (IOException e2) {
                } finally {
                    // The finally closes the file whether the copy ended normally or by
                    // IOException; a close failure is ignored.
                    try {
                        outputStream.close();
                    } catch (IOException e4) {
                    }
                }
            }
        } else {
            // Reached only when ensureDirectory fails.
            closeSession();
            return 23175172;
        }
        closeSession();
        return resultCode;
    }
}
