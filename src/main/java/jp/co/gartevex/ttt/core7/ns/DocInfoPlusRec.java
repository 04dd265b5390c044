/*
 * Decodes one fixed-layout record from a byte array at a given offset: an XDefaultRec, then a
 * TVPropRec, then two 256-byte and eight 32-byte Shift_JIS text fields read back to back.
 */
package jp.co.gartevex.ttt.core7.ns;

public class DocInfoPlusRec {
	XDefaultRec def;
	TVPropRec prop;
	String imgPath;
	String xx;
	String passwd_edit;
	String passwd_read;
	String userid;
	String username;
	String systemid;
	String xxx;
	String xxxxx;
	String xxxxxxx;

	/**
	 * Each field starts at the running sum of the sizes before it. Any exception is swallowed,
	 * leaving later fields null. Fixed-length decoding keeps padding bytes as characters.
	 */
	public DocInfoPlusRec(byte[] data, int offset) {
		try {
			int ofs = offset;
			
			def = new XDefaultRec(data, ofs);
			ofs += def.GetSize();
			
			prop = new TVPropRec(data, ofs);
			ofs += prop.GetSize();
			
			imgPath = new String(data, ofs, 256, "Shift_JIS");
			ofs += 256;
			
			xx = new String(data, ofs, 256, "Shift_JIS");
			ofs += 256;
			
			passwd_edit = new String(data, ofs, 32, "Shift_JIS");
			ofs += 32;
			
			passwd_read = new String(data, ofs, 32, "Shift_JIS");
			ofs += 32;
			
			userid = new String(data, ofs, 32, "Shift_JIS");
			ofs += 32;
			
			username = new String(data, ofs, 32, "Shift_JIS");
			ofs += 32;
			
			systemid = new String(data, ofs, 32, "Shift_JIS");
			ofs += 32;
			
			xxx = new String(data, ofs, 32, "Shift_JIS");
			ofs += 32;
			
			xxxxx = new String(data, ofs, 32, "Shift_JIS");
			ofs += 32;
			
			xxxxxxx = new String(data, ofs, 32, "Shift_JIS");
		} catch(Exception e) {
		}
	}
	
	/**
	 * Both sub-record sizes plus 768 fixed bytes (2×256 + 8×32).
	 */
	public int GetSize() {
		int size = 0;
		
		size += def.GetSize();
		size += prop.GetSize();
		
		return size + 256 + 256 + 32 + 32 + 32 + 32 + 32 + 32 + 32 + 32;
	}
}
