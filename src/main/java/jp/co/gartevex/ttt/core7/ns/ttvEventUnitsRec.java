/*
 * Decodes one 12-byte little-endian event entry of six shorts into int fields.
 */
package jp.co.gartevex.ttt.core7.ns;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ttvEventUnitsRec {
    public int pageID;
    public int type;
    public int delay;
    public int imageID;
    public int soundID;
    public int bits;

    public static int getSize() {
        return 2+2+2+2+2+2;
    }
    public void set( byte[] eventUnit,int offset,int size ) {
        ByteBuffer bb = ByteBuffer.wrap( eventUnit,offset,size );
        bb.order( ByteOrder.LITTLE_ENDIAN );
        // getShort sign-extends, so a stored 0xFFFF becomes -1; slices under 12 bytes throw
        // BufferUnderflowException.
        this.pageID = bb.getShort();
        this.type = bb.getShort();
        this.delay = bb.getShort();
        this.imageID = bb.getShort();
        this.soundID = bb.getShort();
        this.bits = bb.getShort();
    }
};
