/*
 * Runs a font-group download on a background thread. run first fetches the group description from
 * the server, sending a time-seeded random number and its salted SHA-256 hash, then parses it. It
 * downloads every font file into a working directory, decrypts each one into the group's own
 * directory, deletes the working directory and finally passes the description to
 * parser.verifyFontInfo. The numeric status goes from 2 to 3 while downloading and 4 while
 * decrypting, then ends at 5, at 6 on cancel, or at 7 with resultCode set. The items list holds
 * one SyncState per font file and is read by the progress getters. reset must run before run,
 * because reset is what creates that list.
 */
package jp.co.seldevex.eps.ebook_app.service;

import android.content.Context;

import app.book.font.FontInfoParser;
import app.book.font.Settings2;
import app.book.font.StorageChecker;
import app.book.font.model.FontFile;
import app.book.font.model.FontGroup;
import app.common.AppStrings;
import app.common.ContentPaths;
import app.common.DeviceInfo;
import app.common.StorageLocation;
import app.crypto.stream.BookServiceClient;
import app.db.util.AppUtils;
import app.db.util.StringUtils;
import app.db.util.WakeLockManager;
import app.resource.AppConstants;
import app.util.CommonUtils;
import jp.co.seldevex.cipher.CipherKey;
import jp.co.seldevex.cipher.CipherUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.w3c.dom.Element;

/**
 * フォントダウンロードタスク
 *
 */
public class BookDownloadTask extends BaseDownloader {
    /**
     * One SyncState per font file of the current group, filled by run. It stays null until reset
     * creates it.
     */
    private ArrayList items = null;
    public BookDownloadTask(Context c) {
        super(c);
    }
    /**
     * 処理開始
     */
    @Override
    public int startTask() {
        // A second run is refused while one is active, and 22085635 is returned.
        if (isRunning()) {
            return 22085635;
        }
        // The flag is cleared before start so that a cancel left over from an earlier run does not
        // stop the new one at its first check.
        cancelled = false;
        start();
        return 0;
    }

    /**
     * 中断
     */
    @Override
    public int pause() {
        // Only raises the flag and aborts the request in progress. Unlike cancel, it does not wait
        // for run to finish.
        cancelled = true;
        request.cancel();
        return 0;
    }

    /**
     * リセット
     */
    @Override
    public int reset() {
        super.reset();
        // A fresh list replaces the one the previous download filled.
        items = new ArrayList();
        items.clear();
        return 0;
    }

    /**
     * キャンセル
     */
    @Override
    public int cancel() {
        // Blocks the caller in join until run has done its cleanup and set the final status. An
        // interrupt ends the wait early without an error.
        cancelled = true;
        request.cancel();
        try {
            join();
        } catch (InterruptedException e) {
            /* no operation */
        }
        return 0;
    }

    @Override
    public long getCompletedBytes(String key) {
        long result = 0;

        // Totals are reported only while downloading (3) or decrypting (4). Any other status
        // yields 0.
        if (status == 3 || status == 4) {
            for (int i = 0; i < items.size(); i++) {
                // Sums each item's getLastSyncTime value. The key argument is ignored, so the
                // total covers the whole group.
                result += ((SyncState)items.get(i)).getLastSyncTime();
            }
        }
        return result;
    }

    @Override
    public long getSizeOf(String key) {
        long result = 0;

        if (status == 3 || status == 4) {
            for (int i = 0; i < items.size(); i++) {
                // Each item's getStatus holds the size parsed from the description, so this is the
                // group's total. For example, files of 1000 and 2500 give 3500.
                result += ((SyncState)items.get(i)).getStatus();
            }
        }
        return result;
    }


    /**
     * ファイル復号
     */
    public int decryptFile(String directory, String folder, String file) {

        // Decrypts folder/file into directory/file in 10240-byte chunks and returns 0 or an error
        // code. The codes are 22152449 when the directory cannot be made, 22152706 when a path
        // leaves its directory or a file cannot be opened, 22152450 when the cipher will not open,
        // and 22152707 on other I/O errors.
        FileOutputStream fos = null;
        FileInputStream fis = null;
        File fpInput = null;
        File fpOutput = null;
        CipherUtils cipherUtils = null;
        long fileSize;
        long readSize = 0;
        boolean finishFlag = false;
        boolean firstFlag = true;
        byte[] baIn = new byte[10240];
        byte[] baOut = null;
        int wSize;
        int result = 0;
        String fileNameSrc = null;
        String fileNameDst = null;

        int readSize2;
        int i;

        // フォルダ
        if (!AppUtils.ensureDirectory(directory)) {
            return 22152449;
        }

        fileNameSrc = CommonUtils.concat3(folder,"/", file);
        fileNameDst = CommonUtils.concat3(directory,"/", file);

        // Canonical-path checks stop a file name such as "../x" from reading or writing outside
        // the two directories.
        if (!isInsideDirectory(folder, fileNameSrc) || !isInsideDirectory(directory, fileNameDst)) {
            return 22152706;
        }

        cipherUtils = new CipherUtils();

        // Cipher
        if (!cipherUtils.open(CipherKey.KEY4)) {
            return 22152450;
        }

        // 入力ストリーム
        fpInput = new File(fileNameSrc);
        fpOutput = new File(fileNameDst);

        // The input length is read once. The loop compares the running total against it to find
        // the last chunk.
        fileSize = fpInput.length();

        try {
            fis = new FileInputStream(fpInput);
            fos = new FileOutputStream(fpOutput);

            do {
                // read returns -1 at end of file. A zero-byte input therefore writes nothing and
                // leaves an empty output file.
                if ((readSize2 = fis.read(baIn, 0, baIn.length)) > -1) {
                    readSize += readSize2;

                    // Example: a 25000-byte file reaches totals of 10240, 20480 and then 25000, so
                    // only the third chunk is flagged as final.
                    if (readSize == fileSize) {
                        finishFlag = true;
                    }

                    // The final flag goes to decryptChunk. For that chunk only, unpaddedLength
                    // decides how many bytes are written instead of the full buffer length.
                    baOut = cipherUtils.decryptChunk(baIn, readSize2, finishFlag);

                    // 終了データサイズ
                    if (finishFlag) {
                        wSize = CipherUtils.unpaddedLength(baOut);
                    } else {
                        wSize = baOut.length;
                    }

                    // Only the first decrypted chunk has its leading 8 bytes inverted with XOR
                    // 0xFF, so 0x12 becomes 0xED. Later chunks are written as decrypted.
                    if (firstFlag) {
                        // 一回目だけ、最初の8バイトのみ反転
                        for (i = 0; i < 8; i++) {
                            baOut[i] = (byte)(baOut[i] ^ 0xFF);
                        }
                        firstFlag = false;
                    }

                    fos.write(baOut, 0, wSize);
                }

            } while (readSize2 > -1);

            // On success the streams are closed and nulled, so closeStreams in the finally block
            // has nothing left to do. After an exception it closes whatever is still open.
            fis.close();
            fis = null;

            fos.close();
            fos = null;

        } catch (FileNotFoundException fileNotFoundException) {
            result = 22152706;
        } catch (IOException ioException) {
            result = 22152707;
        } finally {
            closeStreams(fis, fos);
        }
        // Runs after both success and failure of the copy, since open has already succeeded by
        // this point.
        cipherUtils.reset();

        return result;
    }


    /**
     * Resolves both paths with getCanonicalPath and requires the target to lie strictly below the
     * base. With base /a/b, the path /a/b/c passes. The paths /a/b itself, /a/bc and /a/b/../c
     * (which resolves to /a/c) all fail. A resolution error also counts as outside.
     */
    private static boolean isInsideDirectory(String directory, String path) {
        try {
            String base = new File(directory).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }


    /**
     * Closes each non-null stream and swallows its close error, so one failing close cannot skip
     * the other.
     */
    private void closeStreams(FileInputStream fis, FileOutputStream fos) {
        if (fis != null) {
            try { fis.close(); } catch (IOException e) { /* no operation */ }
        }
        if (fos != null) {
            try { fos.close(); } catch (IOException e) { /* no operation */ }
        }
    }


    /**
     * スレッド
     */
    @Override
    public void run() {
        int result = 0;
        // The wake lock is taken first and released as the last step, so it covers every path
        // through run.
        WakeLockManager wakeLock = new WakeLockManager(context);

        wakeLock.acquire();
        resultCode = 0;
        status = 2;
        // Clears request state left from a previous run before any setter is called.
        request.reset();

        // A non-zero result here skips straight to the final block, which records it as resultCode
        // with status 7.
        result = checkNetwork();

        // オンライン
        if (result == 0) {
            // サーバ接続
            DeviceInfo devinfo = DeviceInfo.getInstance();
            request.setUrl(filePath);
            request.setApiPath(devinfo.getAppInfo());

            StringBuffer buffer = new StringBuffer();
            StringBuffer keyBuffer = new StringBuffer();

            Date dateNow = new Date();
            long now = dateNow.getTime();
            // Builds a 12-digit string seeded by the current time. Shorter numbers are
            // zero-padded, so 12345 becomes 000000012345, and longer ones keep only their first 12
            // digits.
            String strRand = String.format("%012d", Math.abs((new Random(now).nextLong() * 227 + 1)));
            if (strRand.length() > 12) {
                strRand = strRand.substring(0, 12);
            }

            String strHashStr = null;
            // The hash input is the 12 digits followed by a fixed salt. The digits go out as val1
            // and the hash as val2.
            String saltedRand = CommonUtils.concat(strRand, "YOUR_SALT_HERE");
            try {
                byte[] baRandom = saltedRand.getBytes("UTF-8");

                int llength = baRandom.length;
                byte[] buffers = new byte[32]; // ハッシュ値 (32バイト)

                // digestSha256 fills the 32-byte buffer. A zero return is treated as failure and
                // leaves strHashStr null.
                int srdata = CipherUtils.digestSha256(baRandom, llength, buffers, 0);
                if (srdata != 0) {
                    // The hex form is sent as val2 now and reused later as the key for every font
                    // file request.
                    strHashStr = StringUtils.toHexString(buffers, 32);
                }
            } catch (UnsupportedEncodingException e) {
                /* no operation */
            }

            // A missing hash, from a digest failure or an encoding error, stops the task with
            // 22151681 before any request is sent.
            if (strHashStr == null) {
                result = 22151681;
            } else {
                String deviceType = AppStrings.getString(AppConstants.h_device_type);

                request.setDeviceType(deviceType);
                request.setFontGroupId(null);
                request.setVal1(strRand);
                request.setVal2(strHashStr);
                String appId = AppStrings.getString(AppConstants.h_app_id);
                request.setAppId(appId);
                // The response XML is appended to buffer. Only on success is the hash kept in
                // keyBuffer for the file downloads.
                result = request.fetchFontGroup(buffer);

                if (result == 0) {
                    keyBuffer.append(strHashStr);
                }
            }

            // フォント情報のダウンロードに成功
            if (result == 0 && !cancelled) {
                // A cancel raised during the fetch skips everything below with result still 0, so
                // the task ends with status 6. fontinfoBuffer keeps the wrapped data section until
                // all files are decrypted.
                StringBuffer fontinfoBuffer = new StringBuffer();
                FontInfoParser parser = new FontInfoParser();

                String xmlData = buffer.toString();

                Settings2 settings = Settings2.getInstance();
                // A null root means the response could not be parsed as XML, which gives 22151937.
                Element root = AppUtils.parseElement(xmlData);
                if (root == null) {
                    result = 22151937;
                } else {
                    String outputResult = AppUtils.textOfFirstElement(root, "code");
                    String appVersion = AppUtils.textOfFirstElement(root, "appVersion");

                    // appVersion is saved even when the code element below reports an error.
                    if (appVersion != null) {
                        settings.setLatestVersion(appVersion);
                        settings.save();
                    }

                    if (outputResult == null) {
                        result = 22151938;
                    } else {
                        // checkResultCode turns the code text into 0 or an error. The value
                        // 23134498 also resets and saves the settings.
                        result = BookServiceClient.checkResultCode(outputResult);
                        if (result != 0) {
                            // リセット
                            settings = Settings2.getInstance();
                            if (result == 23134498) {
                                settings.resetAndSave();
                            }
                        } else {
                            Element data = AppUtils.firstChildByTag(root, "data");
                            if (data == null) {
                                result = 22151939;
                            } else {
                                // The data element is serialized again behind an XML declaration
                                // so the parser gets a standalone document. The same text is kept
                                // for the final verification.
                                String dataWrapped = CommonUtils.newBuilderOf("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
                                        .append(AppUtils.serializeNode(data)).toString();
                                result = parser.parseXml(dataWrapped);

                                if (result == 0) {
                                    fontinfoBuffer.append(dataWrapped);
                                }
                            }
                        }
                    }
                }

                // フォント情報の解析に成功
                if (result == 0 && !cancelled) {
                    FontGroup group = parser.getFontGroup();

                    List fontFiles = null;
                    FontFile fontObj = null;
                    SyncState state1obj = null;

                    int totalSize = 0;
                    int itemSize;
                    int i;
                    SyncState syncObj = null;
                    String key = null;
                    String token = null;
                    String fontId = null;
                    String fontGroupId = null;
                    String fontGroupDir = null;
                    String fontDirectory = null;

                    fontFiles = group.getFontFiles();
                    // The list is emptied and refilled for this group, so it must already exist.
                    items.clear();

                    for (i = 0; i < fontFiles.size(); i++) {
                        fontObj = (FontFile)fontFiles.get(i);
                        state1obj = new SyncState();

                        // Each size must parse as a decimal int. The sum feeds the storage check
                        // below.
                        itemSize = Integer.parseInt(fontObj.getSize());
                        totalSize += itemSize;
                        // SyncState fields are reused: token holds the file name, status the size,
                        // message the font id, and detail the value later sent as val1.
                        state1obj.setToken(fontObj.getFontName());
                        state1obj.setStatus(itemSize);
                        state1obj.setMessage(fontObj.getId());
                        state1obj.setDetail(fontObj.getPass());

                        items.add(state1obj);
                    }

                    fontGroupId = group.getGroupId();

                    StorageLocation storageLoc = StorageLocation.MAIN;

                    // fontGroupDir receives the decrypted files. fontDirectory on main storage
                    // receives the downloads and is deleted afterwards.
                    fontGroupDir = ContentPaths.getFontsPath(fontGroupId);
                    fontDirectory = ContentPaths.getFontDirectory(storageLoc);

                    // Free space is checked for the summed size before anything is written. Too
                    // little space fails with 22151425.
                    if (!StorageChecker.hasEnoughSpace(storageLoc, totalSize)) {
                        result = 22151425;
                    } else {
                        // フォントファイルのダウンロード
                        status = 3;
                        // Font files are requested from the group's own URL, replacing the one
                        // used for the description.
                        filePath = group.getUrl();
                        request.setUrl(filePath);

                        key = keyBuffer.toString();

                        for (i = 0; i < items.size(); i++) {
                            syncObj = (SyncState)items.get(i);
                            token = syncObj.getDetail();
                            fontId = syncObj.getMessage();

                            request.setVal1(token);
                            request.setVal2(key);
                            request.setFontId(fontId);
                            String appIdObj = AppStrings.getString(AppConstants.h_app_id);
                            request.setAppId(appIdObj);
                            // downloadFont is given the SyncState and the target directory. On
                            // failure the request's tag is kept in localPath and the loop stops at
                            // that file.
                            result = request.downloadFont(syncObj, fontDirectory);

                            if (result != 0) {
                                localPath = request.getTag();
                                break;
                            }

                            // キャンセルされた
                            if (cancelled) {
                                // The cancel flag is checked only after each file completes, so
                                // the current file finishes first.
                                status = 6;
                                break;
                            }
                        }

                        // On failure or cancel the download directory is deleted. A cancel leaves
                        // result at 0, so the final block reports status 6.
                        if (result != 0 || cancelled) {
                            // ダウンロードしたフォルダを削除
                            AppUtils.deleteRecursive(fontDirectory);
                        } else {
                            String fileNameObj = null;
                            int errCodeObj = 0;

                            // ファイルの復号
                            status = 4;
                            String decryptedInfo = fontinfoBuffer.toString();

                            // Files are decrypted in list order from the download directory into
                            // the group directory. The first failure deletes the download
                            // directory and ends the loop with that code.
                            for (i = 0; i < items.size(); i++) {
                                state1obj = (SyncState)items.get(i);
                                fileNameObj = state1obj.getToken();

                                errCodeObj = decryptFile(fontGroupDir, fontDirectory, fileNameObj);

                                // ファイルの復号が失敗
                                if (errCodeObj != 0) {
                                    result = errCodeObj;
                                    // ダウンロードしたフォルダを削除
                                    AppUtils.deleteRecursive(fontDirectory);
                                    break;
                                }
                            }

                            if (result == 0) {
                                // Removing the download directory is part of success. If deletion
                                // fails, the task fails with 22152193.
                                if (AppUtils.deleteRecursive(fontDirectory)) {
                                    result = 0;
                                } else {
                                    result = 22152193;
                                }
                            }

                            if (result == 0) {
                                // フォント情報を保存する。
                                parser.setPath(fontGroupId);
                                // setPath hands the parser the group id before verifyFontInfo
                                // processes the saved description.
                                result = parser.verifyFontInfo(decryptedInfo);
                            }

                            // After any failure from this stage, both directories are removed so
                            // no partial group is left behind.
                            if (result != 0) {
                                AppUtils.deleteRecursive(fontGroupDir);
                                AppUtils.deleteRecursive(fontDirectory);
                            }
                        }
                    }
                }
            }
        }

        // 終了状況を設定する
        if (result == 0) {
            // A zero result with the cancel flag set ends as 6, otherwise as 5. Any non-zero
            // result is exposed through resultCode with status 7.
            if (cancelled) {
                status = 6;
            } else {
                status = 5;
            }
        } else {
            resultCode = result;
            status = 7;
        }

        wakeLock.release();
    }


}
