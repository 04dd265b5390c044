/*
 * Decodes one fixed-layout binary property record from a byte array into package-private fields.
 * The constructor reads the fields in declaration order from a ByteBuffer that starts at the given
 * offset, in the buffer's default big-endian order, and adds each field's width to struct_size as
 * it goes. The nested rgbColors block reads from the same buffer and reports its own width.
 * Afterwards GetSize tells a caller how many bytes the record took.
 */
package jp.co.gartevex.ttt.core7.ns;

import android.graphics.Rect;

import java.nio.ByteBuffer;

public class TVPropRec {
	/**
	 * Bytes consumed so far; after a complete read it is 500 plus rgb.GetSize(): 224 bytes come
	 * before the colour block and 276 after it.
	 */
	int struct_size;

	int fileID;
	int flgs;
	int tag;
	int stat;
	int selstart;
	int selend;
	Rect bounds;
	short stroke;
	short scale;
	short hashira;
	short hashiraLevel;
	short mgnT, mgnL, mgnB, mgnR;
	short shadowH, shadowV;
	short font;
	short size;
	short face;
	short charPitch;
	short linePitch;
	short hfont;
	short hsize;
	short hface;
	short rfont;
	short rsize;
	short rface;
	short dangumi;
	short just, vjust;
	short tab;
	short indent;
	short border, hborder;
	short top, left, bottom, right;
	String fnMincho;
	String fnGothic;
	String fnHMincho;
	String fnHGothic;

	rgbColors rgb;

	byte colorByte1;
	byte colorByte2;
	byte colorByte3;
	byte colorByte4;

	int pagenum;
	int maxpage;
	int xxlastoffset;
	int lastoffsetCenter;

	short userEffect;
	short userEffectParam;
	short v2h;

	short viewScale;

	byte printable;
	byte cpl;
	Rect fullScreenField;

	byte scramble;
	byte scrambleLevel;
	byte scrambleType;
	byte scrambleSpeed;

	short scrambleStartTime;
	short scrambleStartByte;

	byte scramble2;
	byte scrambleLevel2;
	byte scrambleType2;
	byte scrambleSpeed2;

	short scrambleStartTime2;
	short scrambleStartByte2;

	byte format;
	byte download;
	byte noScramble;
	byte displayTimeout;

	byte textScrambleType;
	byte reservedByte;

	byte charCodeType;
	byte charCodeSubType;

	short[] extraShorts;

	short searchCount;

	short searchMax;

	String title;
	String searchStr;

	public TVPropRec(byte[] pbm, int offset) {
		// With a null array nothing is read: every field keeps its default, bounds and the strings
		// stay null, and GetSize returns 0.
		if (pbm == null) {
			return;
		}

		// Any exception in this block, such as running out of bytes, is caught, so fields read
		// before it keep their values, later ones keep defaults, and struct_size counts only the
		// completed fields.
		try {

			// wrap sets the position to offset and the limit to the array end, so the first getInt
			// reads bytes offset to offset+3; an offset past the array throws into the catch
			// below.
			ByteBuffer buffer = ByteBuffer.wrap(pbm, offset, pbm.length - offset);

			struct_size = 0;

			this.fileID = buffer.getInt();
			struct_size += 4;
			this.flgs = buffer.getInt();
			struct_size += 4;
			this.tag = buffer.getInt();
			struct_size += 4;
			this.stat = buffer.getInt();
			struct_size += 4;
			this.selstart = buffer.getInt();
			struct_size += 4;
			this.selend = buffer.getInt();
			struct_size += 4;

			bounds = new Rect(0, 0, 0, 0);

			// Stored order is top, left, bottom, right, each a signed 16-bit value widened to int;
			// this differs from the left, top, right, bottom order of Rect's constructor, so each
			// field is set by name.
			bounds.top = buffer.getShort();
			struct_size += 2;
			bounds.left = buffer.getShort();
			struct_size += 2;
			bounds.bottom = buffer.getShort();
			struct_size += 2;
			bounds.right = buffer.getShort();
			struct_size += 2;

			stroke = buffer.getShort();
			struct_size += 2;
			scale = buffer.getShort();
			struct_size += 2;

			this.hashira = buffer.getShort();
			struct_size += 2;
			this.hashiraLevel = buffer.getShort();
			struct_size += 2;
			this.mgnT = buffer.getShort();
			struct_size += 2;
			this.mgnL = buffer.getShort();
			struct_size += 2;
			this.mgnB = buffer.getShort();
			struct_size += 2;
			this.mgnR = buffer.getShort();
			struct_size += 2;
			this.shadowH = buffer.getShort();
			struct_size += 2;
			this.shadowV = buffer.getShort();
			struct_size += 2;
			this.font = buffer.getShort();
			struct_size += 2;
			this.size = buffer.getShort();
			struct_size += 2;
			this.face = buffer.getShort();
			struct_size += 2;
			this.charPitch = buffer.getShort();
			struct_size += 2;
			this.linePitch = buffer.getShort();
			struct_size += 2;
			this.hfont = buffer.getShort();
			struct_size += 2;
			this.hsize = buffer.getShort();
			struct_size += 2;
			this.hface = buffer.getShort();
			struct_size += 2;
			this.rfont = buffer.getShort();
			struct_size += 2;
			this.rsize = buffer.getShort();
			struct_size += 2;
			this.rface = buffer.getShort();
			struct_size += 2;
			this.dangumi = buffer.getShort();
			struct_size += 2;
			this.just = buffer.getShort();
			struct_size += 2;
			this.vjust = buffer.getShort();
			struct_size += 2;
			this.tab = buffer.getShort();
			struct_size += 2;
			this.indent = buffer.getShort();
			struct_size += 2;
			this.border = buffer.getShort();
			struct_size += 2;
			this.hborder = buffer.getShort();
			struct_size += 2;
			this.top = buffer.getShort();
			struct_size += 2;
			this.left = buffer.getShort();
			struct_size += 2;
			this.bottom = buffer.getShort();
			struct_size += 2;
			this.right = buffer.getShort();
			struct_size += 2;

			byte[] Sbuf = new byte[32];

			// font names: 32-byte blocks, first byte holds the length
			buffer.get(Sbuf);
			// Decodes Sbuf[0] bytes from index 1 as Shift_JIS; with a length byte of 6 only bytes
			// 1 to 6 form the name. Sbuf can be reused because each String holds its own decoded
			// characters.
			this.fnMincho = new String(Sbuf, 1, Sbuf[0], "Shift_JIS");
			struct_size += 32;
			buffer.get(Sbuf);
			this.fnGothic = new String(Sbuf, 1, Sbuf[0], "Shift_JIS");
			struct_size += 32;
			buffer.get(Sbuf);
			this.fnHMincho = new String(Sbuf, 1, Sbuf[0], "Shift_JIS");
			struct_size += 32;
			buffer.get(Sbuf);
			this.fnHGothic = new String(Sbuf, 1, Sbuf[0], "Shift_JIS");
			struct_size += 32;

			// rgbColors gets the shared buffer, so its reads move the position on for the fields
			// that follow; adding its GetSize keeps struct_size in step.
			rgb = new rgbColors(buffer);

			struct_size += rgb.GetSize();

			colorByte1 = buffer.get();
			struct_size += 1;
			colorByte2 = buffer.get();
			struct_size += 1;
			colorByte3 = buffer.get();
			struct_size += 1;
			colorByte4 = buffer.get();
			struct_size += 1;

			this.pagenum = buffer.getInt();
			struct_size += 4;
			this.maxpage = buffer.getInt();
			struct_size += 4;
			this.xxlastoffset = buffer.getInt();
			struct_size += 4;
			this.lastoffsetCenter = buffer.getInt();
			struct_size += 4;

			this.userEffect = buffer.getShort();
			struct_size += 2;
			this.userEffectParam = buffer.getShort();
			struct_size += 2;
			this.v2h = buffer.getShort();
			struct_size += 2;

			this.viewScale = buffer.getShort();
			struct_size += 2;

			printable = buffer.get();
			struct_size++;
			cpl = buffer.get();
			struct_size++;

			fullScreenField = new Rect(0, 0, 0, 0);

			fullScreenField.top = buffer.getShort();
			struct_size += 2;
			fullScreenField.left = buffer.getShort();
			struct_size += 2;
			fullScreenField.bottom = buffer.getShort();
			struct_size += 2;
			fullScreenField.right = buffer.getShort();
			struct_size += 2;

			this.scramble = buffer.get();
			struct_size++;
			this.scrambleLevel = buffer.get();
			struct_size++;
			this.scrambleType = buffer.get();
			struct_size++;
			this.scrambleSpeed = buffer.get();
			struct_size++;

			this.scrambleStartTime = buffer.getShort();
			struct_size += 2;
			this.scrambleStartByte = buffer.getShort();
			struct_size += 2;

			this.scramble2 = buffer.get();
			struct_size++;
			this.scrambleLevel2 = buffer.get();
			struct_size++;
			this.scrambleType2 = buffer.get();
			struct_size++;
			this.scrambleSpeed2 = buffer.get();
			struct_size++;

			this.scrambleStartTime2 = buffer.getShort();
			struct_size += 2;
			this.scrambleStartByte2 = buffer.getShort();
			struct_size += 2;

			this.format = buffer.get();
			struct_size++;

			this.download = buffer.get();
			struct_size++;

			this.noScramble = buffer.get();
			struct_size++;
			this.displayTimeout = buffer.get();
			struct_size++;

			this.textScrambleType = buffer.get();
			struct_size++;
			this.reservedByte = buffer.get();
			struct_size++;

			this.charCodeType = buffer.get();
			struct_size += 1;
			this.charCodeSubType = buffer.get();
			struct_size += 1;

			// 41 shorts, 82 bytes, read in a loop into a raw array.
			extraShorts = new short[41];

			for (int i = 0; i < 41; i++) {
				extraShorts[i] = buffer.getShort();
				struct_size += 2;
			}

			this.searchCount = buffer.getShort();
			struct_size += 2;
			this.searchMax = buffer.getShort();
			struct_size += 2;

			byte[] buf51 = new byte[64];

			buffer.get(buf51);
			struct_size += 64;
			// The whole 64-byte block is decoded, so zero padding after the text stays in the
			// string as NUL characters.
			this.title = new String(buf51, "Shift_JIS");

			buffer.get(buf51);
			struct_size += 64;
			this.searchStr = new String(buf51, "Shift_JIS");
		}

		catch (Exception e) {
		}
	}

	/**
	 * Meaningful only after the constructor; it is the byte count actually read, which is less
	 * than the full layout if reading stopped early.
	 */
	public int GetSize() {
		return struct_size;
	}

}
