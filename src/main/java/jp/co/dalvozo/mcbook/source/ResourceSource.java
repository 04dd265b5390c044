package jp.co.dalvozo.mcbook.source;

import java.io.InputStream;

import jp.co.dalvozo.mcbook.MeClEngine;

/**
 * 配信形態管理クラス(抽象クラス)
 */
public abstract class ResourceSource {

    /*
     * メンバ変数
     */
    private final BookProvider provider;

    /**
     * Set by ResourceFactory.createSource when a "mimetype" entry can be read.
     */
    private boolean mimetypeFound = false;

    private boolean epubCompatibility = false;

    /**
     * コンストラクタ
     *
     * @param provider 書籍情報の供給元
     */
    public ResourceSource(BookProvider provider) {

        this.provider = provider;
    }

    /**
     * リソースの入力ストリーム取得
     *
     * @param path   ファイルパス
     * @param length コンテンツのサイズを格納する配列
     * @return 入力ストリーム
     */
    public abstract InputStream openStream(String path, int[] length);

    /**
     * リソースの再初期化
     */
    public abstract void reset();

    /**
     * 「MimetypeFound」フラグのセット
     *
     * @param flag MimetypeFoundフラグ
     */
    public void setMimetypeFound(boolean flag) {
        this.mimetypeFound = flag;
    }

    /**
     * リソースの存在確認
     *
     * @param path ファイルパス
     * @return リソースの存在有無
     */
    public abstract boolean exists(String path);

    /**
     * 書籍情報の取得
     *
     * @return 書籍情報
     */
    public MeClEngine getBook() {
        // Null when no provider was given.
        return this.provider != null ? this.provider.getBook() : null;
    }

    /**
     * 「epub互換」フラグのセット
     *
     * @param flag epub互換フラグ
     */
    public void setEpubCompatibility(boolean flag) {
        this.epubCompatibility = flag;
    }

    /**
     * リソースからデータ読み込み
     *
     * @param path リソースのパス
     * @return 読み込んだデータのバイト配列（メモリ不足の時は「null」を返す）
     */
    public byte[] readBytes(String path) {

        byte[] result = null;

        // Each read runs on a new thread while the caller blocks until it ends. To the caller this
        // behaves as a synchronous read.
        ReadTask task = new ReadTask(this, path);

        // The monitor is taken before start. The worker's synchronized run therefore cannot notify
        // until wait has released it, so the wake-up is not lost.
        synchronized (task) {

            // 別スレッドで実行させる
            new Thread(task).start();

            try {
                // 実行完了まで待機
                task.wait();

            } catch (InterruptedException e) {
                // no handling
            }
        }

        // data is set only after a complete read. A read error or a missing stream therefore
        // already gives null, and only OutOfMemoryError needs an explicit check.
        Throwable error = task.getError();
        if (error instanceof OutOfMemoryError) {
            result = null;

        } else {
            result = task.getData();
        }

        return result;
    }

    /**
     * 「MimetypeFound」フラグの取得
     *
     * @return MimetypeFoundフラグ
     */
    public boolean isMimetypeFound() {
        return this.mimetypeFound;
    }

    /**
     * 「epub互換」フラグの取得
     *
     * @return epub互換フラグ
     */
    public boolean isEpubCompatibility() {
        return this.epubCompatibility;
    }

    /**
     * リモート配信の確認(抽象関数)
     *
     * @return リモート配信の有無
     */
    public abstract boolean isRemote();

    /**
     * リモート配信先の解放(抽象関数)
     */
    public abstract void disconnect();
}
