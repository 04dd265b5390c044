/*
 * Holds a book header's identifier block as nine 32-bit values and moves it between a BookReader
 * stream, a ByteBuffer and a byte array. read, set and toArray share one wire order (engineID,
 * bookID, versID, autherID, producerID, publisherID, providerID, ownerID, serverID), which differs
 * from the field declaration order.
 */
package jp.co.gartevex.ttt.core7.ns;

import java.nio.ByteBuffer;

public class ttvBiblio {
    public long engineID;		// レイアウトエンジン

    // BIBLIO CACHE ///
    public long autherID;		// 作家ID
    public long bookID;		// 書籍ID
    public long versID;		// バージョンID
    public long producerID;	// 制作会社ID
    public long publisherID;   // 出版社ID
    public long providerID;    // 提供者ID
    public long ownerID;       // ユーザーID
    public long serverID;

    /**
     * Nine 4-byte ints, 36 bytes.
     */
    public static int getSize() {
        return 32+4;
    }
    public void read(BookReader r) {
        engineID =  r.readInt();
        bookID =  r.readInt();
        versID =  r.readInt();
        autherID =  r.readInt();
        producerID =  r.readInt();
        publisherID =  r.readInt();
        providerID = r.readInt();
        ownerID = r.readInt();
        serverID = r.readInt();
    }
    /**
     * Uses the buffer's current byte order and advances it 36 bytes; each int is sign-extended, so
     * 0xFFFFFFFF becomes -1.
     */
    public void set(ByteBuffer byteBuffer) {
        engineID = byteBuffer.getInt();
        bookID =  byteBuffer.getInt();
        versID =  byteBuffer.getInt();
        autherID =  byteBuffer.getInt();
        producerID =  byteBuffer.getInt();
        publisherID = byteBuffer.getInt();
        providerID = byteBuffer.getInt();
        ownerID = byteBuffer.getInt();
        serverID = byteBuffer.getInt();
    }
    /**
     * Writes big-endian; the (int) casts keep the low 32 bits, so values read by set come back as
     * the same bytes.
     */
    public byte[] toArray() {
        byte[] b = new byte[ttvBiblio.getSize()];
        ByteBuffer byteBuffer = ByteBuffer.wrap(b);
        byteBuffer.putInt((int)this.engineID);
        byteBuffer.putInt((int)this.bookID);
        byteBuffer.putInt((int)this.versID);
        byteBuffer.putInt((int)this.autherID);
        byteBuffer.putInt((int)this.producerID);
        byteBuffer.putInt((int)this.publisherID);
        byteBuffer.putInt((int)this.providerID);
        byteBuffer.putInt((int)this.ownerID);
        byteBuffer.putInt((int)this.serverID);
        return b;
    }
};
