/*
 * Holds a 16-byte block header read by Set: four big-endian ints at offsets 0, 4, 8 and 12, with
 * the bytes at 0 and 12 also kept as four-character Shift_JIS strings.
 */
package jp.co.gartevex.ttt.core7.ns;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class fBlockRec {
  long fileType;
  int blockSize;
  int realSize;
  long compType;
  String strfileType;
  String strcompType;
  
  public int GetSize() {
    return 16;
  }
  
  public void Set(byte[] buf) {
    ByteBuffer  bb = ByteBuffer.wrap(buf);
    
    // Absolute gets leave the buffer position unused. A buffer shorter than 16 bytes throws
    // IndexOutOfBoundsException.
    fileType = bb.getInt(0);
    blockSize = bb.getInt(4);
    realSize = bb.getInt(8);
    // getInt is sign-extended into the long fields, so a value with its top bit set becomes
    // negative.
    compType = bb.getInt(12);
    
    byte [] str = new byte[4];
    
    for (int i = 0; i < 4; i++) str[i] = buf[i];
    
    try {
		strfileType = new String(str, "Shift_JIS");
	} catch (UnsupportedEncodingException e1) {
		e1.printStackTrace();
	}
	for (int i = 0; i < 4; i++) str[i] = buf[i + 12];
    try {
		strcompType = new String(str, "Shift_JIS");
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}
    
  }
  public fBlockRec(int size) {
    fileType = blockSize = realSize = size;
    compType = blockSize;
  }
}
