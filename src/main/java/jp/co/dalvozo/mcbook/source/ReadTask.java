/*
 * Runnable that reads one resource from a ResourceSource into a byte array on a worker thread and
 * returns the outcome through getData and getError. ResourceSource.readBytes holds the task's
 * monitor while it starts the thread and then waits on it. run takes the same monitor, so it
 * cannot start before the caller is waiting, and its notify wakes the caller after data or error
 * is set. The source is disconnected after every read.
 */
package jp.co.dalvozo.mcbook.source;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * リソース読み込みタスク
 */
public class ReadTask implements Runnable {

    /*
     * メンバ変数
     */
    final ResourceSource owner;
    private final String path;
    /**
     * Null when the source returned no stream or the read failed.
     */
    private byte[] data;
    /**
     * Holds an IOException or OutOfMemoryError; readBytes turns only the latter into a null
     * result.
     */
    private Throwable error;

    /**
     * コンストラクタ
     * @param owner リソース供給元
     * @param path  ファイルパス
     */
    public ReadTask (ResourceSource owner, String path) {

        this.owner = owner;
        this.data  = null;
        this.error = null;
        this.path = path;
    }

    /**
     * エラー情報の取得
     * @return エラー情報
     */
    public Throwable getError() {

        return this.error;
    }

    /**
     * 読み込んだデータの取得
     * @return データ
     */
    public byte[] getData() {

        return this.data;
    }

    // (非 Javadoc)
    // @see java.lang.Runnable#run()
    @Override
    public void run() {

        synchronized (this) {

            InputStream stream = null;
            ByteArrayOutputStream buffer = null;

            try {
                // 入力ストリームを開く
                int[] contentLength = new int[] { -1 };
                // -1 means unknown; a source that cannot report a size leaves it unchanged.
                stream = this.owner.openStream(this.path, contentLength);

                if (stream != null) {
                    // With a known size, reading stops at that many bytes; for 20000 the reads
                    // take 8192, 8192 and then 3616. The buffer's starting capacity is capped at
                    // 8192.
                    if (contentLength[0] > 0) {
                        buffer = new ByteArrayOutputStream(Math.min(contentLength[0], 8192));

                        byte[] temp = new byte[8192];

                        int totalLength = 0;
                        int readLength;
                        // A read returning 0 or -1 ends the loop early, leaving data shorter than
                        // the declared size.
                        while (totalLength < contentLength[0]
                                && (readLength = stream.read(temp, 0, Math.min(temp.length, contentLength[0] - totalLength))) > 0) {
                            buffer.write(temp, 0, readLength);
                            totalLength += readLength;
                        }

                        this.data = buffer.toByteArray();

                    } else {
                        // Unknown or zero size: read until the stream returns 0 or -1.
                        buffer = new ByteArrayOutputStream();

                        byte[] temp = new byte[8192];

                        int readLength;
                        while ((readLength = stream.read(temp, 0, temp.length)) > 0) {
                            buffer.write(temp, 0, readLength);
                        }

                        this.data = buffer.toByteArray();
                    }
                }

            } catch (IOException e) {
                this.error = e;

            } catch (OutOfMemoryError e) {
                this.error = e;

            } finally {
                try {
                    if (stream != null) {
                        stream.close();
                    }

                    if (buffer != null) {
                        buffer.close();
                    }
                } catch (IOException e) {
                }

                // Releases the remote connection whether the read succeeded or not.
                this.owner.disconnect();
            }

            this.notify();
        }
    }
}
