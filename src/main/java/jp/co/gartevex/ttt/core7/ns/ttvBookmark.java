/*
 * Holds reading position and bookmark state and serializes its scalar fields; the marks array is
 * not written.
 */
package jp.co.gartevex.ttt.core7.ns;

import java.nio.ByteBuffer;

public class ttvBookmark {
    public long current;
    public long lastjump;
    public byte lang;
    public byte functionPage;
    public byte  b;
    public byte  c;
    public long status;
    public long count;
    public ttvBookmarkUnits marks[];

    public static int getSize() {
        return 4+4+1+1+2+4+4+4;
    }
    /**
     * Fills a 24-byte big-endian array exactly: two ints, four single bytes, status, count and a
     * zero reserve int (8 + 4 + 12 bytes).
     */
    public byte[] toArray() {
        byte[] b = new byte[ttvBookmarkUnits.getSize()*3];
        ByteBuffer bb = ByteBuffer.wrap(b);
        bb.putInt( (int)this.current );
        bb.putInt( (int)this.lastjump );
        bb.put( this.lang );
        bb.put( this.functionPage );
        bb.put( this.b );
        bb.put( this.c );
        bb.putInt( (int)this.status );
        bb.putInt( (int)this.count );
        bb.putInt(0);  //reserve
        return b;
    }
};
