/*
 * Splits a ttvAtomRec's byte blocks into count equal slices, decoding each as a
 * ttvHotSpotUnitsRec, and copies the atom's count and parameters.
 */
package jp.co.gartevex.ttt.core7.ns;

import java.nio.BufferUnderflowException;

public class ttvHotSpotRec {
    public long count;
    public ttvHotSpotUnitsRec hotspots[];
    public long param1;
    public long param2;
    public Object params;

    public ttvHotSpotRec() {
        return;
    }
    public ttvHotSpotRec( ttvAtomRec atom ) {
        set( atom );
    }
    public void set( ttvAtomRec atom ) {
        if ( atom==null ) return;
        this.count = atom.count;
        this.param1 = atom.param1;
        this.param2 = atom.param2;
        this.params = atom.params;

        if ( this.count==0 ) return;

        byte[] blocks = (byte[])atom.blocks;
        // blocks must be a byte[]; a negative count, or one larger than the byte length (which
        // would make slices empty), throws BufferUnderflowException.
        if ( this.count<0 || this.count>blocks.length ) throw new BufferUnderflowException();
        // 88 bytes with count 2 gives two 44-byte slices.
        int s = (int)(blocks.length/this.count);
        int c = (int)this.count;

        this.hotspots = new ttvHotSpotUnitsRec[c];
        int offset = 0;
        for( int i=0;i<c;i++ ) {
            this.hotspots[i] = new ttvHotSpotUnitsRec();
            this.hotspots[i].set( blocks,offset,s );
            offset += s;
        }
    }
};
