/*
 * Holds the book's global display and interaction settings, decoded from a packed little-endian
 * byte array by the array constructor. Fields are read back to back with no alignment gaps, so a
 * float can start at offset 6. The no-argument constructor leaves every value zero.
 */
package jp.co.gartevex.ttt.core7.ns;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ttvGlobalsRec {
    public byte ORIENTATION;
    public byte DEVICE_STYLE;						// スタイル
    public byte BOOK_BIND;							// ブックバインド
    public byte BOOK_STYLE;							// 表示スタイル

    public byte TAP_OPTION,TAP_OPTION2;
    public float DTAP_ZOOM;
    public float PINCH_ZOOM;

    public byte PAGING_OPTION,PAGING_OPTION2;
    public float SWIPE_VSCROLL_LIMIT;
    public float SWIPE_HSCROLL_LIMIT;

    public short UPPER_TOOL_STYLE;						// ツールバーのスタイル
    public short UPPER_TOOL_OPTION;						// ツールバーの表示オプション
    public short BOTTOM_TOOLBAR_STYLE;					// ツールバーのスタイル
    public short BOTTOM_TOOLBAR_OPTION;					// ツールバーの表示オプション
    public short THUMB_STYLE;							// サムネイルスタイル
    public short THUMB_OPTION;							// サムネイルオプション
    public short THUMB_UNIT_WIDTH;						// サムネイルユニット一つあたりの横幅(pixel)
    public short THUMB_UNIT_HEIGHT;						// サムネイルユニット一つあたりの縦幅
    public float THUMB_MATRIX_VSCALE;						// サムネイルテーブル一つあたりの横幅(mm)
    public float THUMB_MATRIX_HSCALE;						// サムネイルテーブル一つあたりの縦幅(mm)
    public float mainStageThresholdPortrait;
    public float mainStageThresholdLandscape;
    public short mainStageUnitSize;						// メインステージサイズのユニットパーセンテージ
    public short padding1;

    public short startPageJP;							// JP開始ページ
    public short startPageEN;							// EN開始ページ
    public short PREF_SERIAL;							// preference serial Number
    public float accelerate_threshold_x, accelerate_threshold_y,  accelerate_threshold_z;
    public float accelerate_filteringFactor;
    public short accelerate_type;
    public short accelerate_option;

    public float autoplayduration;
    public short autoplay_type;
    public short autoplay_option;
    public short helpType;
    public short helpOption;
    public short otherBookStyle;
    public short otherBookOption;

    /// padding ///
    public int[] padding = new int[20];

    public ttvGlobalsRec() {
        return;
    }
    /**
     * Needs at least 182 bytes: floats at 6 and 10, paging bytes at 14, floats at 16 and 20, eight
     * shorts from 24, four floats from 40, mainStageUnitSize at 56, PREF_SERIAL at 64,
     * acceleration floats from 66, autoplayduration at 86 and padding ints from 102 to 182.
     */
    public ttvGlobalsRec( byte[] buf ) {
        ByteBuffer bb = ByteBuffer.wrap( buf );
        // Every multi-byte field is little-endian; a shorter array throws BufferUnderflowException
        // partway, with earlier fields already set.
        bb.order( ByteOrder.LITTLE_ENDIAN );
        this.ORIENTATION = bb.get();
        this.DEVICE_STYLE = bb.get();
        this.BOOK_BIND = bb.get();
        this.BOOK_STYLE = bb.get();
        this.TAP_OPTION = bb.get();
        this.TAP_OPTION2 = bb.get();
        this.DTAP_ZOOM = bb.getFloat();
        this.PINCH_ZOOM = bb.getFloat();
        this.PAGING_OPTION = bb.get();
        this.PAGING_OPTION2 = bb.get();
        this.SWIPE_VSCROLL_LIMIT = bb.getFloat();
        this.SWIPE_HSCROLL_LIMIT = bb.getFloat();
        this.UPPER_TOOL_STYLE = bb.getShort();
        this.UPPER_TOOL_OPTION = bb.getShort();
        this.BOTTOM_TOOLBAR_STYLE = bb.getShort();
        this.BOTTOM_TOOLBAR_OPTION = bb.getShort();
        this.THUMB_STYLE = bb.getShort();
        this.THUMB_OPTION = bb.getShort();
        this.THUMB_UNIT_WIDTH = bb.getShort();
        this.THUMB_UNIT_HEIGHT = bb.getShort();
        this.THUMB_MATRIX_VSCALE = bb.getFloat();
        this.THUMB_MATRIX_HSCALE = bb.getFloat();
        this.mainStageThresholdPortrait = bb.getFloat();
        this.mainStageThresholdLandscape = bb.getFloat();
        this.mainStageUnitSize = bb.getShort();
        // padding1 consumes the two bytes after mainStageUnitSize so startPageJP lands at offset
        // 60.
        this.padding1 = bb.getShort();
        this.startPageJP = bb.getShort();
        this.startPageEN = bb.getShort();
        this.PREF_SERIAL = bb.getShort();
        this.accelerate_threshold_x = bb.getFloat();
        this.accelerate_threshold_y = bb.getFloat();
        this.accelerate_threshold_z = bb.getFloat();
        this.accelerate_filteringFactor = bb.getFloat();
        this.accelerate_type = bb.getShort();
        this.accelerate_option = bb.getShort();
        this.autoplayduration = bb.getFloat();
        this.autoplay_type = bb.getShort();
        this.autoplay_option = bb.getShort();
        this.helpType = bb.getShort();
        this.helpOption = bb.getShort();
        this.otherBookStyle = bb.getShort();
        this.otherBookOption = bb.getShort();
        // The count 20 matches the array length; a larger count would throw
        // ArrayIndexOutOfBoundsException.
        for( int i=0;i<20;i++ ) {
            this.padding[i] = bb.getInt();
        }
    }
};
