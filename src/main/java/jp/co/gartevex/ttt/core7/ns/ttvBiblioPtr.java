package jp.co.gartevex.ttt.core7.ns;

/**
 * Text fields are held as raw bytes. No character encoding is applied in this class.
 */
public class ttvBiblioPtr {
    public long infoSize;				// ビブリオレコードのサイズ

    // STRINGLIST CACHE	///
    public byte[] title;			// タイトル
    public byte[] subtitle;			// サブタイトル
    public byte[] auther;				// 作者名
    public byte[] producer;			// 製作会社名
    public byte[] publisher;           // 出版社名
    public byte[] provider;            // 提供者名(?)
    public byte[] owner;				// ユーザー名
    public byte[] comment;				// コメント
    public byte[] baseAddr;			// ベースアドレス
};
