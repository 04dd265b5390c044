/*
 * Splits the raw bytes of a ttvAtomRec into count equal-sized ttvDataUnits, copying the atom's
 * count and parameters alongside.
 */
package jp.co.gartevex.ttt.core7.ns;

import java.nio.BufferUnderflowException;

public class ttvDataRec {
    public long count;
    public ttvDataUnits data[];
    public long param1;
    public long param2;
    public Object params;

    public ttvDataRec() {
        return;
    }
    public ttvDataRec( ttvAtomRec atom ) {
        set( atom );
    }

    public void set( ttvAtomRec atom ) {
        // A null atom leaves every field unchanged; a zero count leaves data null.
        if ( atom==null ) return;
        this.count = atom.count;
        this.param1 = atom.param1;
        this.param2 = atom.param2;
        this.params = atom.params;

        if ( this.count==0 ) return;

        byte[] blocks = (byte[])atom.blocks;
        if ( this.count<0 || this.count>blocks.length ) throw new BufferUnderflowException();
        // Integer division gives the unit size: 100 bytes with count 5 gives 20, and with 103
        // bytes the last 3 are never read.
        int s = (int)(blocks.length/this.count);
        int c = (int)this.count;

        this.data = new ttvDataUnits[c];
        int offset = 0;
        for( int i=0;i<c;i++ ) {
            this.data[i] = new ttvDataUnits();
            this.data[i].set( blocks,offset,s );
            offset += s;
        }
    }
};
