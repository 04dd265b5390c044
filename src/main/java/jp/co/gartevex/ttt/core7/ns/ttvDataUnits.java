/*
 * Decodes one 20-byte little-endian media entry: three ints sign-extended into longs, a skipped
 * int, then two shorts.
 */
package jp.co.gartevex.ttt.core7.ns;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ttvDataUnits {
    public long optionBits;
    public long offset;
    public long size;

    public Object cache;
    public short a;
    public short b;

    public static int getSize() {
        return 5*4;
    }
    public void set( byte[] mediaUnit,int offset,int size ) {
        ByteBuffer bb = ByteBuffer.wrap( mediaUnit,offset,size );
        bb.order( ByteOrder.LITTLE_ENDIAN );
        this.optionBits = bb.getInt();
        this.offset = bb.getInt();
        this.size = bb.getInt();
        // This int is read only to advance the buffer; cache is reset to null right after.
        this.cache = bb.getInt();
        this.cache = null;
        this.a = bb.getShort();
        this.b = bb.getShort();
    }
};
