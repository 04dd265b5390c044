/*
 * Loads book resources, such as gaiji images and content images, as byte arrays. The public
 * loaders first look up an entry in the book's tables: by group and dpi, by group and size, by
 * original name, or by group and index. They then build a source path that loadFile reads. When
 * the source reports a mimetype, the file in the book directory is decoded with
 * MeClEngine.decodeStream, or read straight from the source if it is absent. Otherwise the file
 * and its "__" companion are first copied to the book directory, and the book engine decrypts the
 * copy. A missing book, table or entry at any step gives null.
 */
package jp.co.dalvozo.mcbook;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import app.util.CommonUtils;
import jp.co.dalvozo.mcbook.bookdata.BookData;
import jp.co.dalvozo.mcbook.bookdata.GroupTable;
import jp.co.dalvozo.mcbook.bookdata.GroupEntry;
import jp.co.dalvozo.mcbook.bookdata.ImageTable;
import jp.co.dalvozo.mcbook.bookdata.ImageEntry;
import jp.co.dalvozo.mcbook.bookdata.MappingTable;
import jp.co.dalvozo.mcbook.bookdata.MappingEntry;
import jp.co.dalvozo.mcbook.source.ResourceFactory;
import jp.co.dalvozo.mcbook.source.ResourceSource;

/**
 * 画像などのコンテンツ読込クラス
 */
public class ContentLoader {

    /**
     * Returns null when the book or its image group table is absent; otherwise it returns whatever
     * findGroup gives for the category.
     */
    private static GroupEntry findEntry(BookData book, String category) {
        if (book == null) {
            return null;
        }
        GroupTable groupTable = book.getImageGroupTable();
        if (groupTable == null) {
            return null;
        }
        return groupTable.findGroup(category);
    }

    /**
     * Copies sourcePath from the resource source to targetPath only when targetPath does not exist
     * yet, so an existing copy is never overwritten. If readBytes returns null, nothing is
     * written. After an IOException, an opened output stream is closed and the partial file is
     * deleted, so the next call tries again. A FileNotFoundException is swallowed after closing.
     * Any other Throwable closes the stream and is rethrown.
     */
    public static void saveIfMissing(ResourceSource helper, File targetPath, String sourcePath) {

        if (targetPath.exists()) {
            return;
        }
        FileOutputStream out = null;
        try {
            byte[] data = helper.readBytes(sourcePath);
            if (data != null) {
                out = new FileOutputStream(targetPath);
                out.write(data);
            }
            if (out != null) {
                out.close();
            }
        } catch (FileNotFoundException e) {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e2) {

                }
            }

        } catch (IOException e3) {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e4) {

                }
                // The delete happens only when the output stream was opened; an IOException from
                // readBytes leaves no file behind anyway.
                targetPath.delete();
            }

        } catch (Throwable th) {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e5) {

                }
            }

            throw th;
        }
    }

    /**
     * ファイルをロードします.
     *
     * @param helper リソースヘルパー
     * @param bookPath 書籍ファイル保存先ディレクトリ
     * @param name ファイル名
     * @return ロードされたバイナリ. 失敗した場合null.
     */
    public static byte[] loadFile(ResourceSource helper, String bookPath, String name) {

        // There are two storage modes. With a mimetype, book files on disk are decoded as they are
        // read. Without one, files are extracted from the source and decrypted by the book engine.
        if (helper.isMimetypeFound()) {
            File path = new File(bookPath, name);
            if (path.exists()) {
                ByteArrayOutputStream output = null;
                FileInputStream input = null;
                try {
                    input = new FileInputStream(path);
                    output = new ByteArrayOutputStream();
                    // The whole file is decoded into the in-memory buffer, and the result is taken
                    // only after decodeStream returns.
                    MeClEngine.decodeStream(input, output);
                    byte[] data = output.toByteArray();
                    try {
                        input.close();
                    } catch (IOException e2) {

                    }
                    if (output != null) {
                        try {
                            output.close();
                        } catch (IOException e) {

                        }
                    }
                    return data;
                } catch (FileNotFoundException e22) {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e5) {

                        }
                    }
                    if (output != null) {
                        try {
                            output.close();
                        } catch (IOException e6) {

                        }
                    }
                } catch (Throwable th) {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e3) {

                        }
                    }
                    if (output != null) {
                        try {
                            output.close();
                        } catch (IOException e4) {

                        }
                    }
                    throw th;
                }
                // Reached only after a FileNotFoundException, for example when the file vanishes
                // between the exists check and the open; the caller then gets null.
                return null;
            } else {
                // When the file is absent locally, the bytes come straight from the resource
                // source without decoding.
                return helper.readBytes(name);
            }

        } else {
            // Both the file and its companion must be in the book directory before decryption;
            // files already there are reused.
            File destination = new File(bookPath, name);
            saveIfMissing(helper, destination, name);
            // The companion path is the name joined with "__".
            String checkPath = CommonUtils.concat(name, "__");
            saveIfMissing(helper, new File(bookPath, checkPath), checkPath);
            // Decryption works from the extracted file's absolute path; if getBook returns null,
            // the result is null.
            MeClEngine mc = helper.getBook();
            if (mc != null) {
                return mc.getDecryptedBytes(destination.getAbsolutePath());
            }
            return null;
        }
    }

    /**
     * 外字画像をロードします.
     *
     * @param helper リソースヘルパー
     * @param book  書籍データ
     * @param fontName 外字ファイル名
     * @return ロードされた画像のバイナリ. 失敗した場合null.
     * @see #loadFile
     */
    public static byte[] loadGaiji(ResourceSource helper, BookData book, String fontName) {
        if (book == null) {
            return null;
        }
        MappingTable gaijiTable = book.getGaijiTable();
        if (gaijiTable == null) {
            return null;
        }
        MappingEntry entry = gaijiTable.findMapping(fontName);
        if (entry == null) {
            return null;
        }
        String sourcePath;
        // In mimetype mode the original file name is used as is. Otherwise the mcc file name is
        // resolved against the content directory plus "/Gaiji/".
        if (helper.isMimetypeFound()) {
            sourcePath = entry.originalFileName;
        } else {
            sourcePath = ResourceFactory.resolveRelativePath(book.getContentDir() + "/Gaiji/", entry.mccFileName);
        }
        return loadFile(helper, book.getBookPath(), sourcePath);
    }

    /**
     * Builds the source path for one image entry and hands it to loadFile. A null category puts
     * the image directly under contentDir + "/Image/". Otherwise the base is contentDir +
     * "/Image/" + category + "/", resolved with the mcc file name.
     */
    private static byte[] loadImageEntry(ResourceSource helper, BookData book, String category,
                                         ImageEntry image) {
        if (book == null || image == null) {
            return null;
        }
        String sourcePath;
        if (helper.isMimetypeFound()) {
            sourcePath = image.originalFileName;
        } else {
            // Example: category "cover" gives the folder part "cover/", while null gives "".
            String categoryPath = category != null ? CommonUtils.concat(category, "/") : "";
            sourcePath = ResourceFactory.resolveRelativePath(book.getContentDir() + "/Image/" + categoryPath,
                    image.mccFileName);
        }
        return loadFile(helper, book.getBookPath(), sourcePath);
    }

    /**
     * 画像をロードします.
     *
     * @param helper リソースヘルパー
     * @param book   書籍データ
     * @param category   画像が属するカテゴリ名
     * @param dpi  dpi
     * @return ロードされた画像のバイナリ. 失敗した場合null.
     * @see #loadFile
     */
    public static byte[] loadImage(ResourceSource helper, BookData book, String category, int dpi) {
        // Resolves the group, then its mcc image table, then the entry for the requested dpi.
        GroupEntry entry = findEntry(book, category);
        if (entry == null) {
            return null;
        }
        ImageTable table = entry.mccContentImage;
        if (table == null) {
            return null;
        }
        // A null match is passed on, and loadImageEntry returns null for it.
        ImageEntry imageEntry = table.findByDpi(dpi);
        // The group's directoryName, not the category argument, becomes the folder in the path.
        return loadImageEntry(helper, book, entry.directoryName, imageEntry);
    }

    /**
     * 幅と高さを指定して画像をロードします.
     *
     * @param helper リソースヘルパー
     * @param book   書籍データ
     * @param category   画像が属するカテゴリ名
     * @param width  指定する幅
     * @param height 指定する高さ
     * @return ロードされた画像のバイナリ. 失敗した場合null.
     * @see #loadFile
     */
    public static byte[] loadImageAt(ResourceSource helper, BookData book, String category, int width, int height) {
        // Same chain as loadImage, but the entry is chosen by width and height instead of dpi.
        GroupEntry entry = findEntry(book, category);
        if (entry == null) {
            return null;
        }
        ImageTable table = entry.mccContentImage;
        if (table == null) {
            return null;
        }
        ImageEntry imageEntry = table.findByAspectAndSize(width, height);
        return loadImageEntry(helper, book, entry.directoryName, imageEntry);
    }

    /**
     * キーから画像を読み込みます.
     *
     * @param helper リソースヘルパー
     * @param book    書籍データ
     * @param original キー文字列
     * @return ロードされた画像のバイナリ. 失敗した場合null.
     * @see #loadFile
     */
    public static byte[] loadImageByKey(ResourceSource helper, BookData book, String original) {
        if (book == null) {
            return null;
        }
        // Searches the book-wide image table rather than a group's table, so no category folder
        // applies.
        ImageTable table = book.getImageTable();
        if (table == null) {
            return null;
        }
        ImageEntry entry = table.findByOriginalName(original);
        // A null category makes loadImageEntry resolve the path directly under the Image
        // directory.
        return loadImageEntry(helper, book, null, entry);
    }

    /**
     * インデックスを指定してカテゴリからイメージをロードします.
     *
     * @param helper   リソースヘルパー
     * @param book     書籍データ
     * @param category   カテゴリ名
     * @param index インデックス
     * @return ロードされた画像のバイナリ. 失敗した場合null.
     * @see #loadFile
     */
    public static byte[] loadImageByOrdinal(ResourceSource helper, BookData book, String category,
                                            int index) {
        // Same chain as loadImage, but the entry is picked by its position in the group's table.
        GroupEntry entry = findEntry(book, category);
        if (entry == null) {
            return null;
        }
        ImageTable table = entry.mccContentImage;
        if (table == null) {
            return null;
        }
        ImageEntry imageEntry = table.getEntry(index);
        return loadImageEntry(helper, book, entry.directoryName, imageEntry);
    }
}
