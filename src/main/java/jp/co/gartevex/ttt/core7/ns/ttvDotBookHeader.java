/*
 * Maps a book file's fixed header between a byte array and fields, big-endian throughout. set
 * reads four leading ints, the 36-byte ttvBiblio block, created, modified, flags, blockCount, five
 * section offsets, startPage, maxPage and 256 bytes of ownerInfo, masking each int to an unsigned
 * long. toArray writes fields back through (int) casts that keep the low 32 bits. The static
 * address methods give byte offsets into the layout set reads.
 */
package jp.co.gartevex.ttt.core7.ns;

import java.nio.ByteBuffer;

public class ttvDotBookHeader {
    public long sig;             // シグネチャ
    public long vers_require;    // このファイルフォーマットに必要とするバージョン
    public long vers_unsuport;   // 非サポートバージョン
    public long size;            // ヘッダレコードサイズ
    public ttvBiblio biblioID;		// ビブリオレコード(引用)

    public long created,modified;
    public long created2,modified2;
    public long flags;       // 状態フラグ
    public long blockCount;       // ブロック数
    public long offset_table;    // テーブル部の開始オフセット
    public long offset_media;    // メディア部の開始オフセット
    public long offset_rsrc;    // リソース部の開始オフセット
    public long offset_block;    // ブロック部の開始オフセット
    public long offset_end;      // ファイル末尾の位置
    public long startPage,maxPage;
    public byte ownerInfo[] = new byte[256];

    /**
     * 16 leading bytes + 36 for the biblio block + created, modified and flags (12) = 64, the
     * offset of blockCount.
     */
    public static int getAddr_blockCount() {
        return ttvBiblio.getSize()+16+4*3;
    }
    /**
     * 64 + seven ints (blockCount, five offsets, startPage) = 92, the offset of maxPage.
     */
    public static int getAddr_maxPage() {
        return getAddr_blockCount()+4*7;
    }
    /**
     * 36 + 20 + 48 + 256 = 360 bytes.
     */
    public static int getSize() {
        return ttvBiblio.getSize()+(5*4)+6*(4*2)+256;
    }

    public void set( byte[] b ) {
        ByteBuffer bb = ByteBuffer.wrap( b );
        this.sig = 0xFFFFFFFFL & (long)bb.getInt();
        this.vers_require = 0xFFFFFFFFL & (long)bb.getInt();
        this.vers_unsuport = 0xFFFFFFFFL & (long)bb.getInt();
        this.size = 0xFFFFFFFFL & (long)bb.getInt();
        this.biblioID = new ttvBiblio();
        this.biblioID.set( bb );
        this.created = 0xFFFFFFFFL & (long)bb.getInt();
        this.modified = 0xFFFFFFFFL & (long)bb.getInt();
        this.flags = 0xFFFFFFFFL & (long)bb.getInt();
        this.blockCount = 0xFFFFFFFFL & (long)bb.getInt();
        this.offset_table = 0xFFFFFFFFL & (long)bb.getInt();
        this.offset_media = 0xFFFFFFFFL & (long)bb.getInt();
        this.offset_rsrc = 0xFFFFFFFFL & (long)bb.getInt();
        this.offset_block = 0xFFFFFFFFL & (long)bb.getInt();
        this.offset_end = 0xFFFFFFFFL & (long)bb.getInt();
        this.startPage = 0xFFFFFFFFL & (long)bb.getInt();
        this.maxPage = 0xFFFFFFFFL & (long)bb.getInt();
        // Needs 256 bytes left in the array, else BufferUnderflowException.
        bb.get(this.ownerInfo);
    }

    public byte[] toArray() {
        byte[] b = new byte[ttvDotBookHeader.getSize()];
        // biblioID must already exist, for example from set, or this throws NullPointerException.
        byte[] bBiblioID = this.biblioID.toArray();
        ByteBuffer bb = ByteBuffer.wrap(b);

        bb.putInt( (int)this.sig );
        bb.putInt( (int)this.vers_require );
        bb.putInt( (int)this.vers_unsuport );
        bb.putInt( (int)this.size );
        bb.put( bBiblioID );
        bb.putInt( (int)this.created );
        bb.putInt( (int)this.modified );
        bb.putInt( (int)this.flags );
        bb.putInt( (int)this.flags );
        bb.putInt( (int)this.blockCount );
        bb.putInt( (int)this.offset_table );
        bb.putInt( (int)this.offset_media );
        bb.putInt( (int)this.offset_rsrc );
        bb.putInt( (int)this.offset_block );
        bb.putInt( (int)this.offset_end );
        bb.putInt( (int)this.startPage );
        bb.putInt( (int)this.maxPage );
        bb.put( this.ownerInfo );
        return b;
    }
};
