/*
 * Joins relative resource paths and chooses the ResourceSource subclass for a book location.
 * resolveRelativePath turns backslashes into slashes and appends the segments of relative to those
 * of origin. It collapses "." and ".." and joins the result with "/". createSource parses the
 * location as a URI and uses HttpResource for "http", ZipResourceSource otherwise. It then probes
 * "mimetype" and, if that is absent, "epubCompatibility.tbl" to set the source's flags.
 */
package jp.co.dalvozo.mcbook.source;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.LinkedList;

/**
 * 配信形態のファクトリークラス
 */
public class ResourceFactory {

    /**
     * 元情報を基準に相対パスを解決
     *
     * @param origin   元情報
     * @param relative 相対パス
     * @return 解決後のパス
     */
    public static String resolveRelativePath(String origin, String relative) {

        String result = null;

        if (origin.indexOf('\\') >= 0) {
            // The regex matches one backslash, so "a\b" becomes "a/b".
            origin = origin.replaceAll("\\\\", "/");
        }

        if (relative.indexOf('\\') >= 0) {
            relative = relative.replaceAll("\\\\", "/");
        }

        LinkedList<String> source = new LinkedList<String>();
        LinkedList<String> buffer = new LinkedList<String>();

        // Every segment of origin is kept, so it names a directory; limit 0 drops trailing
        // empties, while relative keeps them. For example "OEBPS/text" plus "../img/a.png" gives
        // "OEBPS/img/a.png".
        if (origin.length() != 0) {
            // 元情報のパス情報を分割して追加
            for (String item : origin.split("/", 0)) {
                source.add(item);
            }
        }

        if (relative.length() != 0) {
            // 相対パスのパス情報を分割して追加
            for (String item : relative.split("/", -1)) {
                source.add(item);
            }
        }

        // 「.」「..」の正規化
        for (String item : source) {
            if (item.equals(".")) {
                // 「.」の場合は無視
                continue;

            } else if (item.equals("..")) {
                // 「..」の場合は直前の要素を削除
                if (buffer.size() > 0) {
                    // ".." with nothing kept before it is ignored, so "a" plus "../../x" gives
                    // "x".
                    buffer.remove(buffer.size() - 1);
                }
                continue;
            }

            buffer.add(item);
        }

        // パス区切り文字で連結
        StringBuilder builder = new StringBuilder();
        int index = 0;
        for (String item : buffer) {
            if (index > 0) {
                builder.append("/");
            }
            builder.append(item);
            index++;
        }
        result = builder.toString();

        return result;
    }

    /**
     * 配信先に対応する「ResourceSource」の派生クラスの取得
     *
     * @param path     配信先
     * @param provider 書籍情報の供給元
     * @return ResourceSourceの派生クラス
     */
    public static ResourceSource createSource(String path, BookProvider provider) {

        ResourceSource source = null;
        URI uri = null;

        try {
            // A null or malformed location leaves uri null, and the method returns null.
            uri = (path != null ? new URI(path) : null);
        } catch (URISyntaxException e) {
        }

        if (uri != null) {

            // 配信先のスキームを取得
            String scheme = uri.getScheme();
            // Exact, case-sensitive match; every other scheme, or none, goes to ZipResourceSource.
            if (scheme != null && scheme.equals("http")) {
                // スキームが「http」の場合
                try {
                    // HTTP接続用クラスの取得
                    source = new HttpResource(provider, uri);

                } catch (Exception e) {
                    source = null;
                }

            } else {
                // スキームが「http」以外の場合
                // ZIPリソース用クラスの取得
                source = new ZipResourceSource(provider, uri);
            }

            if (source != null) {

                // Each probe is a real read through ReadTask on its own thread, so for HTTP it is
                // a full request.
                if (source.readBytes("mimetype") != null) {
                    // mimetypeが見つかった
                    source.setMimetypeFound(true);
                }

                // Probed only when mimetype is absent, so this method never sets both flags.
                if (!source.isMimetypeFound() && source.readBytes("epubCompatibility.tbl") != null) {
                    // mimetypeが見つからず、epubCompatibility.tblを読み込めた
                    source.setEpubCompatibility(true);
                }
            }
        }

        return source;
    }
}
