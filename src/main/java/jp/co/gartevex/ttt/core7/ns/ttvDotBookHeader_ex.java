/*
 * Holds an extended book header plus the per-section records of an opened book, filling the header
 * from a BookReader stream (read_head) or a byte array (set). Both paths read four leading values,
 * a ttvBiblio block, timestamp values, flags, blockCount, five section offsets, startPage, maxPage
 * and 256 bytes of ownerInfo. prop, bm and legacyBM are allocated with each instance; the other
 * section records start null.
 */
package jp.co.gartevex.ttt.core7.ns;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ttvDotBookHeader_ex {
    public String path;
    public BookReader f;

    public long sig;             // シグネチャ
    public long vers_require;    // このファイルフォーマットに必要とするバージョン
    public long vers_unsuport;   // 非サポートバージョン
    public long size;            // ヘッダレコードサイズ
    public ttvBiblio biblioID;		// ビブリオレコード(引用)
    public ttvBiblioPtr biblio;

    public float created,modified;
    public int created2,modified2; // for padding
    public long flags;

    public long leagyContentsKeyValue;    // サービス時点で使用されていたコンテンツKEY
    public long contentsKeyValue;       // コンテンツKEY

    public long blockCount; // ブロック数
    public ttvBlockUnits[] blocks;
    public long offset_table;    // テーブル部の開始オフセット
    public long offset_media;    // メディア部の開始オフセット
    public long offset_rsrc;    // リソース部の開始オフセット
    public long offset_block;    // ブロック部の開始オフセット
    public long offset_end;      // ファイル末尾の位置
    public long startPage,maxPage;
    public byte[] ownerInfo = new byte[256];

    public ttvGlobalsRec prop = new ttvGlobalsRec();
    public ttvPageGroupRec ttvPagegroups;
    public ttvPageRec ttvPages;
    public ttvPageInfoRec ttvPageInfo;
    public ttvEventRec ttvEvents;
    public ttvStringsRec ttvStrings;
    public ttvDataRec ttvMainSounds;
    public ttvPicsRec ttvMainPics,ttvSubPics,ttvThumbPics;
    public ttvPageRec ttvSubPages;
    public ttvTextRec ttvText;
    public ttvHotSpotRec ttvHotspots;
    public ttvSoundSequenceRec ttvSoundSequences;
    public ttvVisualSequenceRec ttvVisualSequences;
    public ttvThumbLinksRec ttvThumbLinks;

    public long systemFlags;

    public ttvBookmark bm = new ttvBookmark();
    public int parEngineType; // ペアレントエンジンの種類

    public ttvLegacyBookMark2 legacyBM = new ttvLegacyBookMark2();

    /**
     * sig, both version fields and the biblio block use readInt, while size and every later int
     * use readIntR; created and modified come from readFloat.
     */
    public void read_head( BookReader r ) {
        this.sig = 0xFFFFFFFF & (long)r.readInt();
        this.vers_require = 0xFFFFFFFF & (long)r.readInt();
        this.vers_unsuport = 0xFFFFFFFF & (long)r.readInt();
        this.size = 0xFFFFFFFF & (long)r.readIntR();
        this.biblioID = new ttvBiblio();
        this.biblioID.read( r );

        this.created =  r.readFloat();
        this.modified = r.readFloat();

        this.flags = 0xFFFFFFFF & (long)r.readIntR();
        this.blockCount = 0xFFFFFFFF & (long)r.readIntR();
        this.offset_table = 0xFFFFFFFF & (long)r.readIntR();
        this.offset_media = 0xFFFFFFFF & (long)r.readIntR();
        this.offset_rsrc = 0xFFFFFFFF & (long)r.readIntR();
        this.offset_block = 0xFFFFFFFF & (long)r.readIntR();
        this.offset_end = 0xFFFFFFFF & (long)r.readIntR();
        this.startPage = 0xFFFFFFFF & (long)r.readIntR();
        this.maxPage = 0xFFFFFFFF & (long)r.readIntR();
        r.read(this.ownerInfo);
    }
    /**
     * Byte order switches within the array: sig and both version fields are big-endian, size
     * little-endian, the 36-byte biblio block big-endian, and everything after it little-endian.
     */
    public void set( byte[] b ) {
        ByteBuffer bb = ByteBuffer.wrap( b );
        this.sig = bb.getInt();
        this.vers_require = bb.getInt();
        this.vers_unsuport = bb.getInt();
        bb.order( ByteOrder.LITTLE_ENDIAN );
        this.size = bb.getInt();
        bb.order( ByteOrder.BIG_ENDIAN );

        this.biblioID = new ttvBiblio();
        this.biblioID.set( bb );
        bb.order( ByteOrder.LITTLE_ENDIAN );
        // the second pair of values overwrites the first
        this.created = bb.getInt();
        this.modified = bb.getInt();
        // Assigning an int to a float field converts the number rather than reinterpreting its
        // bits, so a stored 1000 becomes 1000.0f.
        this.created = bb.getInt();
        this.modified = bb.getInt();

        // These ints are sign-extended into the long fields without masking, so 0xFFFFFFFF gives
        // -1.
        this.flags = bb.getInt();
        this.blockCount = bb.getInt();
        this.offset_table = bb.getInt();
        this.offset_media = bb.getInt();
        this.offset_rsrc = bb.getInt();
        this.offset_block = bb.getInt();
        this.offset_end = bb.getInt();
        this.startPage = bb.getInt();
        this.maxPage = bb.getInt();
        // The array must hold 360 bytes in all (16 + 36 + 16 + 36 + 256); anything shorter throws
        // BufferUnderflowException.
        bb.get(this.ownerInfo);
    }
};
