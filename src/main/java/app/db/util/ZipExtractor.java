/*
 * Unpacks a zip file into a folder: extractZip opens the file and hands the stream to
 * extractStream. extractStream walks the entries, renames .png names to .bin, rejects any entry
 * that resolves outside the folder and writes each entry through extractEntry. The first failed
 * entry, rejected path or exception stops the walk and gives false, leaving entries already
 * written in place. Once the walk starts, both streams are closed in its finally block.
 */
package app.db.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Zipファイルを解凍するためのクラス
 * 
 * 
 */
public class ZipExtractor {

    /**
     * Zipファイル内のエントリを一つ解凍する
     * 
     * @param inputStream Zipを操作するためのInputStream
     * @param entry 解凍するためのエントリ 
     * @param outputPath 解凍先のパス
     * @return true：成功、false：失敗
     * @throws IOException
     */
    private boolean extractEntry(ZipInputStream inputStream, ZipEntry entry, String outputPath) throws IOException {

        // 失敗時返却値
        boolean response = false;

        FileOutputStream fos = null;
        try {
            String fileName = outputPath;
            File file = new File(fileName);

            // エントリがディレクトリの時は解凍先のフォルダを作成する
            if (entry.isDirectory()) {
                // A directory entry succeeds when the folder already exists or mkdirs creates it.
                File newDirectory = new File(fileName);
                response = true;
                if (!newDirectory.exists()) {
                    response = newDirectory.mkdirs();
                }
                if (!response) {
                    return response;
                }
            } else {

                // 解凍先ファイルの親フォルダが無い場合は作成する。
                String dirPath = file.getParent();
                // The path passed in always contains a separator, so getParent gives a folder to
                // create; "a/b/c.txt" gets its "a/b" folders even when no directory entries come
                // before it.
                File newDirectory = new File(dirPath);
                response = true;
                if (!newDirectory.exists()) {
                    response = newDirectory.mkdirs();
                }
                if (!response) {
                    return response;
                }

                // 解凍を行う。
                fos = new FileOutputStream(outputPath);

                byte[] buf = new byte[1024];
                int readReady = 0;
                // The ZipInputStream returns -1 at the end of the current entry, not the archive,
                // so the loop copies just this entry in 1024-byte chunks.
                while ((readReady = inputStream.read(buf, 0, buf.length)) > -1) {
                    fos.write(buf, 0, readReady);
                }

                // Closing here lets a failure on close surface as IOException; the close in
                // finally covers exits that skip this line.
                fos.close();
                response = true;
            }
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }

        return response;
    }

    /**
     * Zipファイルを解凍する。
     * 
     * @param is ZipファイルのInputStream
     * @param outputPath 解凍先のパス
     * @return true：成功、false：失敗
     */
    private boolean extractStream(InputStream is, String outputPath) {

        //戻り値
        boolean response = false;

        // InputStreamが入っていない場合はエラー
        if (null == is) {
            return response;
        }

        // 解凍先のフォルダが指定されていない場合はエラー
        if (null == outputPath) {
            return response;
        }

        // ZipInputStreamを構築する。
        ZipInputStream zis = new ZipInputStream(is);

        try {

            // Starts as true, so an archive with no entries counts as success.
            response = true;

            // エントリループ開始。
            ZipEntry entry = zis.getNextEntry();
            while (entry != null) {
                
                String entryFileName = entry.getName();

                String extension = "";
                if (entryFileName != null) {
                    // The extension runs from the last dot, so "img.PNG" gives ".PNG" and
                    // "a.tar.gz" gives ".gz"; a name with no dot keeps an empty extension.
                    int point = entryFileName.lastIndexOf(".");
                    if (point != -1) {
                        extension = entryFileName.substring(point);
                    }
                }

                // A name ending in .png, in any case, is saved with .bin instead, and replace
                // changes every occurrence of that extension in the name.
                if (StringUtils.equalsIgnoreCaseNonBlank( extension, ".png") ) {
                    entryFileName = entryFileName.replace( extension, ".bin" );
                }

                // 解凍先フォルダの外を指すエントリは拒否する
                if (!new File(outputPath + "/" + entryFileName).getCanonicalPath()
                        .startsWith(new File(outputPath).getCanonicalPath() + File.separator)) {
                    // With outputPath "/data/out", an entry "../x" resolves to "/data/x", which
                    // lacks the "/data/out/" prefix, so extraction stops with false. The added
                    // separator also rejects a sibling such as "/data/outside".
                    response = false;
                    break;
                }

                // 一つのエントリの解凍
                response = extractEntry(zis, entry, outputPath + "/" + entryFileName);
                // Stops at the first entry that could not be written.
                if (!response) {
                    break;
                }

                // エントリ終了。
                zis.closeEntry();

                // 次のエントリ。
                entry = zis.getNextEntry();
            }
            // ZipInputStreamを閉じる。
            zis.close();
            // Clearing zis keeps closeStreams from closing it a second time; is is still passed
            // there and closed again.
            zis = null;
            is.close();
        } catch (Throwable e) {
            // Any exception, including an IO error partway through an entry, turns the result into
            // false.
            response = false;
        } finally {
            closeStreams(zis, is);
        }

        return response;
    }

    /**
     * ストリームを閉じる
     * 
     * @param zis
     * @param is
     */
    private void closeStreams(ZipInputStream zis, InputStream is) {
        // Close errors are ignored so that one failed close does not skip the other.
        if (zis != null) {
            try {
                zis.close();
            } catch (IOException e) {
            }
        }

        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * zipファイルの解凍
     * 
     * @param outputPath 解凍後、保存するフォルダパス
     * @param targetPath zipファイルのパス
     * @return true：成功、false：失敗
     */
    public boolean extractZip(String outputPath, String targetPath) {

        //戻り値
        boolean response = false;

        //解凍先のフォルダが指定されていない場合はエラー
        if (null == outputPath) {
            return response;
        }

        //zipファイルが指定されていない場合はエラー
        if (null == targetPath) {
            return response;
        }

        //zipファイルの解凍
        try {
            // From here extractStream owns the stream and closes it; a missing file throws here
            // and leaves the result false.
            FileInputStream fis = new FileInputStream(targetPath);
            response = extractStream(fis, outputPath);
        } catch (Throwable e) {
        }

        return response;
    }
}
