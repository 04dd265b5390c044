/*
 * Decodes one block-table entry from a byte-array slice: a 4-byte type, three little-endian ints,
 * then a ttvAtomRec read from the same buffer.
 */
package jp.co.gartevex.ttt.core7.ns;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ttvBlockUnits {
    public int blockType;
    public int blockID;
    public int offset;
    public int size;
    public ttvAtomRec values;

    public static int getSize() {
        return 4+4+4+4+ttvAtomRec.getSize();
    }

    public void set( byte[] blockUnits,int offset, int size ) {
        ByteBuffer bb = ByteBuffer.wrap( blockUnits,offset,size );
        byte[] bType = new byte[4];
        bb.get(bType);

        // Builds the type little-endian by hand because the buffer is still big-endian here: bytes
        // 01 02 03 04 give 0x04030201.
        this.blockType =
                (int)(0xFFFFFFFF & (((long)(bType[3]&0xFF)<<24) + ((long)(bType[2]&0xFF)<<16) + ((long)(bType[1]&0xFF)<<8) + (bType[0]&0xFF)));
        bb.order( ByteOrder.LITTLE_ENDIAN );
        this.blockID = bb.getInt();
        this.offset = bb.getInt();
        this.size = bb.getInt();
        this.values = new ttvAtomRec();
        this.values.set( bb );
        return;
    }
}
