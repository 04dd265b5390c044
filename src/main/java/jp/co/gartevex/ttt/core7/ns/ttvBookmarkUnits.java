/*
 * Stores one bookmark as a page index and page group, read and written as two big-endian ints.
 */
package jp.co.gartevex.ttt.core7.ns;

import java.nio.ByteBuffer;

public class ttvBookmarkUnits {
    public long pageIdx;
    public long pageGroup;


    public static int getSize() {
        return 4+4;
    }
    public void set( byte[] bkmUnit,int offset,int size ) {
        ByteBuffer bb = ByteBuffer.wrap( bkmUnit,offset,size );
        // The long mask keeps values unsigned, so bytes FF FF FF FF give 4294967295; toArray's
        // (int) cast restores the same bits.
        this.pageIdx = 0xFFFFFFFFL & (long)bb.getInt();
        this.pageGroup = 0xFFFFFFFFL & (long)bb.getInt();
    }

    public byte[] toArray() {
        byte[] b = new byte[ttvBookmarkUnits.getSize()];
        ByteBuffer bb = ByteBuffer.wrap(b);
        bb.putInt( (int)this.pageIdx );
        bb.putInt( (int)this.pageGroup );
        return b;
    }
};
