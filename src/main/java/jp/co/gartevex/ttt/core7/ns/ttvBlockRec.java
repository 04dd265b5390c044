/*
 * Holds a block header of a count and two parameters, plus blocks and params arrays.
 */
package jp.co.gartevex.ttt.core7.ns;

import java.nio.ByteBuffer;

public class ttvBlockRec {
    public int count;
    public byte[] blocks;
    public int param1;
    public int param2;
    public byte[] params;

    public static int getSize() {
        return 4+4+4+4+4;
    }
    /**
     * Consumes 12 bytes in the buffer's current byte order and clears both arrays.
     */
    public void set( ByteBuffer bb ) {
        this.count = bb.getInt();
        this.param1 = bb.getInt();
        this.param2 = bb.getInt();
        this.blocks = null;
        this.params = null;
    }

    /**
     * Copies references, so both records then share the same blocks and params arrays.
     */
    public void set( ttvBlockRec blockRec ) {
        this.count = blockRec.count;
        this.blocks = blockRec.blocks;
        this.param1 = blockRec.param1;
        this.param2 = blockRec.param2;
        this.params = blockRec.params;
    }
}
