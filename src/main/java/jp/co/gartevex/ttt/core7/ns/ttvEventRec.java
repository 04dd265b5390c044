/*
 * Splits a ttvAtomRec's byte blocks into count equal-sized ttvEventUnitsRec entries, keeping the
 * atom's param1 as current.
 */
package jp.co.gartevex.ttt.core7.ns;

import java.nio.BufferUnderflowException;

public class ttvEventRec {
    public long current;
    public long count;
    public ttvEventUnitsRec events[];
    public long param2;
    public Object params;


    public ttvEventRec() {
        return;
    }
    public ttvEventRec( ttvAtomRec atom ) {
        set( atom );
    }
    public void set( ttvAtomRec atom ) {
        if ( atom==null ) return;
        this.count = atom.count;
        this.current = atom.param1;
        this.param2 = atom.param2;
        this.params = atom.params;

        // With count zero, events stays null; a null atom above changes nothing.
        if ( this.count==0 ) return;

        byte[] blocks = (byte[])atom.blocks;
        if ( this.count<0 || this.count>blocks.length ) throw new BufferUnderflowException();
        // Each entry gets blocks.length / count bytes: 24 bytes with count 2 gives two 12-byte
        // entries, matching ttvEventUnitsRec.getSize().
        int s = (int)(blocks.length/this.count);
        int c = (int)this.count;

        this.events = new ttvEventUnitsRec[c];
        int offset = 0;
        for( int i=0;i<c;i++ ) {
            this.events[i] = new ttvEventUnitsRec();
            this.events[i].set( blocks,offset,s );
            offset += s;
        }
    }
};
