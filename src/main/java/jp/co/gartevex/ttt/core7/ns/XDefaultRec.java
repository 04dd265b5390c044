/*
 * Decodes one fixed-layout binary record from a byte array, starting at an offset. Fields are read
 * in declaration order through a ByteBuffer in its default big-endian order. Each Rect is read as
 * four shorts in top, left, bottom, right order. struct_size counts the bytes consumed, so GetSize
 * tells the caller where the next data starts. A full record is 164 bytes. A null buffer leaves
 * every field at its default and GetSize at 0, and a buffer with fewer than 164 bytes after the
 * offset throws BufferUnderflowException partway through.
 */
package jp.co.gartevex.ttt.core7.ns;

import android.graphics.Rect;

import java.nio.ByteBuffer;

public class XDefaultRec {
  int docinfoversion;   // バージョン
  int startupMode;      // 起動モード
  int layer;            // 起動時の表示レイヤー
  Rect windowBounds;    // ウィンドウの境界矩形
  short hasFixdWindow;  // 固定ウィンドウを持つか
  Rect fixdWindowBounds; // 固定ウィンドウの境界矩形
  // 各レイヤーの矩形（上・左・下・右の順に読み込む）
  Rect smallRt;
  Rect zoomRt2;
  Rect zoomRt;
  Rect fullzoomRt;
  short smallWindow;
  short zoom;
  short fullzoom;
  short dialog;
  short nav;
  short icon;
  short mark; 
  int bgFlgs;   // 背景用フラグ

  short flgs; 

  short keyIn; 
  
  // テキストエリアのデフォルトフォント
  short teFont;
  short teSize;
  
  short prevpageCount;
  /**
   * All four slots are always read, whatever prevpageCount holds.
   */
  short [] prevpage; //array[4]
  /**
   * Read only to move past two bytes. This puts animType at record offset 100, where the trailing
   * run of ints begins.
   */
  short dmy; //padding
  int animType; // アニメーションの種類
  int animMode; // アニメーションのモード
  /**
   * Read as h then v, two shorts.
   */
  Pointr animPos; // アニメーション・レイヤーの中心点
  int animDepth; // アニメーション・レイヤーの相対奥行き
  int [] animParams; //array [ 12 ]  アニメ毎の可変パラメータ

  /**
   * The running byte count. It reaches 12 after the three leading ints, 62 after the six
   * rectangles and the flag, and 164 after animParams.
   */
  int struct_size = 0;




  public XDefaultRec(byte[] buf, int offset) {
    if (buf == null) return;

    // wrap sets the buffer position to offset, so the relative gets below begin there. An offset
    // beyond buf.length throws IndexOutOfBoundsException from wrap.
    ByteBuffer bb = ByteBuffer.wrap(buf, offset, buf.length - offset);
    struct_size = 0;
    
    docinfoversion = bb.getInt();
    struct_size += 4;
    startupMode = bb.getInt();
    struct_size += 4;
    layer = bb.getInt();
    struct_size += 4;

    windowBounds = new Rect(0, 0, 0, 0);
    // Each short is sign-extended into Rect's int fields, so a stored 0xFFFF becomes -1.
    windowBounds.top = bb.getShort();
    struct_size += 2;
    windowBounds.left = bb.getShort();
    struct_size += 2;
    windowBounds.bottom = bb.getShort();
    struct_size += 2;
    windowBounds.right = bb.getShort();
    struct_size += 2;

    hasFixdWindow = bb.getShort();
    struct_size += 2;

    fixdWindowBounds = new Rect(0, 0, 0, 0);
    fixdWindowBounds.top = bb.getShort();
    struct_size += 2;
    fixdWindowBounds.left = bb.getShort();
    struct_size += 2;
    fixdWindowBounds.bottom = bb.getShort();
    struct_size += 2;
    fixdWindowBounds.right = bb.getShort();
    struct_size += 2;
    
    smallRt = new Rect(0, 0, 0, 0);
    smallRt.top = bb.getShort();
    struct_size += 2;
    smallRt.left = bb.getShort();
    struct_size += 2;
    smallRt.bottom = bb.getShort();
    struct_size += 2;
    smallRt.right = bb.getShort();
    struct_size += 2;

    zoomRt2 = new Rect(0, 0, 0, 0);
    zoomRt2.top = bb.getShort();
    struct_size += 2;
    zoomRt2.left = bb.getShort();
    struct_size += 2;
    zoomRt2.bottom = bb.getShort();
    struct_size += 2;
    zoomRt2.right = bb.getShort();
    struct_size += 2;

    zoomRt = new Rect(0, 0, 0, 0);
    zoomRt.top = bb.getShort();
    struct_size += 2;
    zoomRt.left = bb.getShort();
    struct_size += 2;
    zoomRt.bottom = bb.getShort();
    struct_size += 2;
    zoomRt.right = bb.getShort();
    struct_size += 2;

    fullzoomRt = new Rect(0, 0, 0, 0);
    fullzoomRt.top = bb.getShort();
    struct_size += 2;
    fullzoomRt.left = bb.getShort();
    struct_size += 2;
    fullzoomRt.bottom = bb.getShort();
    struct_size += 2;
    fullzoomRt.right = bb.getShort();
    struct_size += 2;

    smallWindow = bb.getShort();
    struct_size += 2;
    zoom = bb.getShort();
    struct_size += 2;
    fullzoom = bb.getShort();
    struct_size += 2;
    dialog = bb.getShort();
    struct_size += 2;
    nav = bb.getShort();
    struct_size += 2;
    icon = bb.getShort();
    struct_size += 2;
    mark = bb.getShort();
    struct_size += 2;

    bgFlgs = bb.getInt();
    struct_size += 4;

    flgs = bb.getShort();
    struct_size += 2;

    keyIn = bb.getShort();
    struct_size += 2;

    teFont = bb.getShort();
    struct_size += 2;
    teSize = bb.getShort();
    struct_size += 2;

    prevpageCount = bb.getShort();
    struct_size += 2;
    
    // Four shorts give eight bytes, taking struct_size from 90 to 98.
    prevpage = new short[4];
    for (int i = 0; i < 4; i++) {
    	prevpage[i] = bb.getShort();
        struct_size += 2;
    }

    dmy = bb.getShort();
    struct_size += 2;

    // Two ints, four shorts of position, one int and twelve ints add 4+4+4+4+48 = 64 bytes, which
    // ends the record at 164.
    animType = bb.getInt();
    struct_size += 4;
    animMode = bb.getInt();
    struct_size += 4;
    animPos = new Pointr(0, 0);
    animPos.h = bb.getShort();
    struct_size += 2;
    animPos.v = bb.getShort();
    struct_size += 2;
    animDepth = bb.getInt();
    struct_size += 4;
    animParams = new int[12];
    for (int i = 0; i < 12; i++) {
      animParams[i] = bb.getInt();
      struct_size += 4;
    }
  
  }
  
  /**
   * 164 after a complete parse, and 0 when the constructor got a null buffer.
   */
  public int GetSize() {
    return struct_size;
  }

}
