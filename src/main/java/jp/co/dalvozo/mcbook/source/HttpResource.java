/*
 * Reads book resources over HTTP, resolving each path against a base URI and carrying a session
 * cookie across requests. openStream builds the request URL. It appends the base query string only
 * while no cookie has been captured, then calls fetchStream. fetchStream sends a GET with
 * 60-second timeouts and wraps gzip bodies. It reports Content-Length when asked, and it stores
 * the first response's Set-Cookie values for later requests. Each fetch overwrites the connection
 * field, so disconnect closes only the latest connection; ReadTask calls it after every read.
 */
package jp.co.dalvozo.mcbook.source;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

/**
 * ネットワーク配信
 */
class HttpResource extends ResourceSource {

    /*
     * メンバ変数
     */
    private HttpURLConnection connection = null;

    /**
     * Base that every requested path is resolved against; its query string may be copied onto
     * requests.
     */
    private URI uri = null;

    /**
     * Cookie header value made of name=value pairs joined by ";"; null until a response carries
     * Set-Cookie, and after that it is reused and never refreshed.
     */
    private String cookies = null;

    /**
     * コンストラクタ
     *
     * @param provider 書籍情報の供給元
     * @param uri      URIクラスのインスタンス
     */
    public HttpResource(BookProvider provider, URI uri) {

        super(provider);
        this.uri = uri;
    }

    /**
     * 独自に生成した「URI」クラスのインスタンスから「InputStream」を取得
     *
     * @param uri    「URI」クラスのインスタンス
     * @param length コンテンツのサイズを格納する配列
     * @return 「InputStream」のインスタンス
     */
    private InputStream fetchStream(URI uri, int[] length) {

        // Stays null when the URL cannot be built or the request fails; callers treat null as a
        // missing resource.
        InputStream stream = null;

        try {
            // URLクラスのインスタンスを取得
            URL url = uri.toURL();

            try {
                // HttpURLConnectionクラスのインスタンスを取得
                this.connection = (HttpURLConnection) url.openConnection();

                // Cookieを設定
                if (this.cookies != null && this.cookies.length() > 0) {
                    this.connection.setRequestProperty("Cookie", this.cookies);
                }

                // コンテンツエンコードの解凍対象を文字列「identity」のみに変更
                this.connection.setRequestProperty("Accept-Encoding", "identity");

                // メソッドをGETメソッドに変更
                this.connection.setRequestMethod("GET");

                // 接続タイムアウト時間を60秒に設定
                this.connection.setConnectTimeout(60 * 1000);

                // 読み込みタイムアウト時間を60秒に設定
                this.connection.setReadTimeout(60 * 1000);

                // 入力ストリームを取得
                stream = this.connection.getInputStream();

            } catch (Exception e) {
                // エラー内容を表示
                e.printStackTrace();

            } finally {
                // Runs even when the request failed; a gzip encoding wraps the body only if one
                // was obtained.
                String enc = this.connection.getContentEncoding();
                if (enc != null && enc.contains("gzip")) {
                    if (stream != null) {
                        stream = new GZIPInputStream(stream);
                    }
                }

                // For a gzip body, Content-Length counts compressed bytes, so it is not reported
                // and length keeps the caller's default.
                boolean isGzipped = (stream instanceof GZIPInputStream);

                // Headers are scanned only while cookies are unknown or a length is wanted; exists
                // passes a null length, so once cookies are known it skips this step.
                if (this.cookies == null || length != null) {
                    try {
                        // レスポンスのヘッダー、コンテント長を取得
                        Set<Map.Entry<String, List<String>>> es = this.connection.getHeaderFields().entrySet();
                        List<String> cookies = null;

                        for (Map.Entry<String, List<String>> entry : es) {
                            String key = entry.getKey();
                            if (key != null) {
                                // Header names are compared case-insensitively; the map gives one
                                // entry per name, with all its values in a list.
                                if (this.cookies == null && key.equalsIgnoreCase("set-cookie")) {
                                    // Cookieを取得
                                    cookies = entry.getValue();

                                } else if (!isGzipped && length != null && key.equalsIgnoreCase("content-length")) {
                                    List<String> list = entry.getValue();
                                    if (list.size() > 0) {
                                        try {
                                            // コンテント長を取得
                                            length[0] = Integer.parseInt(list.get(0));

                                        } catch (NumberFormatException e) {
                                            // do nothing
                                        }
                                    }
                                }
                            }
                        }

                        // Cookieを設定
                        String setCookie = null;
                        if (cookies != null) {
                            StringBuilder builder = new StringBuilder();
                            for (String value : cookies) {
                                // Each Set-Cookie keeps only its text before the first ";",
                                // trimmed, so attributes such as Path are dropped; ["a=1; Path=/",
                                // "b=2"] becomes "a=1;b=2".
                                int pos = value.indexOf(";");
                                if (builder.length() > 0) {
                                    builder.append(";");
                                }
                                if (pos >= 0) {
                                    value = value.substring(0, pos);
                                }
                                builder.append(value.trim());
                            }
                            setCookie = builder.toString();
                        }
                        // With no Set-Cookie header the field stays null, and the next request
                        // scans the headers again.
                        if (setCookie != null) {
                            this.cookies = setCookie;
                        }

                    } catch (Exception e) {
                        // エラー内容を表示
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            // エラー内容を表示
            e.printStackTrace();
        }

        return stream;
    }

    // (非 Javadoc)
    // @see jp.co.dalvozo.mcbook.source.ResourceSource#openStream(java.lang.String, int[])
    @Override
    public InputStream openStream(String path, int[] length) {

        String query;
        URI resolved;

        if ((this.cookies == null || this.cookies.length() <= 0) && (query = this.uri.getQuery()) != null) {
            resolved = this.uri.resolve(path + "?" + query);

        } else {
            resolved = this.uri.resolve(path);
        }

        // InputStreamのインスタンスを取得
        return fetchStream(resolved, length);
    }

    // (非 Javadoc)
    // @see jp.co.dalvozo.mcbook.source.ResourceSource#reset()
    @Override
    public void reset() {

    }

    // (非 Javadoc)
    // @see jp.co.dalvozo.mcbook.source.ResourceSource#exists(java.lang.String)
    @Override
    public boolean exists(String path) {

        boolean exists = false;

        // A resource exists when a GET returns a readable stream; the body is thrown away.
        InputStream stream = openStream(path, null);
        if (stream != null) {
            exists = true;
            AppUtils.closeQuietly(stream);
        }

        return exists;
    }

    // (非 Javadoc)
    // @see jp.co.dalvozo.mcbook.source.ResourceSource#isRemote()
    @Override
    public boolean isRemote() {

        return true;
    }

    // (非 Javadoc)
    // @see jp.co.dalvozo.mcbook.source.ResourceSource#disconnect()
    @Override
    public void disconnect() {

        // リソースを解放
        if (this.connection != null) {
            this.connection.disconnect();
            // Cleared so that a second call does nothing.
            this.connection = null;
        }
    }
}
