/*
 * Decodes one 44-byte little-endian hotspot entry: owning page, style, a four-short rectangle,
 * action flags, target page, image, sound and option shorts, then url, caption and end values.
 */
package jp.co.gartevex.ttt.core7.ns;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ttvHotSpotUnitsRec {
    public long basePageID;    // hotspotが属するページのID
    public long style;
    public hRect bounds = new hRect(); // 領域(struct INT_RECTSHORT)
    public long actionFlags;


    public long pageID;
    public long imageID;
    public int soundID;
    public int soundOption;

    public long url;
    public long caption;
    public long end;

    public static int getSize() {
        return 4+4+8+4+4+4+2+2+4+4+4;
    }
    public void set( byte[] hotspotUnit,int offset,int size ) {
        ByteBuffer bb = ByteBuffer.wrap( hotspotUnit,offset,size );
        bb.order( ByteOrder.LITTLE_ENDIAN );
        this.basePageID = bb.getInt();    // hotspotが属するページのID
        this.style = bb.getInt();
        // The rectangle occupies bytes 8 to 15 as left, top, width, height shorts.
        this.bounds.l = bb.getShort();
        this.bounds.t = bb.getShort();
        this.bounds.w = bb.getShort();
        this.bounds.h = bb.getShort();
        // Ints are sign-extended into the long fields, and shorts into ints for soundID and
        // soundOption.
        this.actionFlags = bb.getInt();
        this.pageID = bb.getInt();
        this.imageID = bb.getInt();
        this.soundID = bb.getShort();
        this.soundOption = bb.getShort();
        this.url = bb.getInt();
        this.caption = bb.getInt();
        this.end = bb.getInt();
    }
};
