/*
 * Builds minimal face.bin headers in memory, feeds them to BSFace.initFaceBin, and checks which
 * are accepted and which error code each refusal carries. face writes a fixed 96-byte layout with
 * little-endian fields, le patches single fields, and refusal turns a thrown BSException into its
 * error id, failing the test if the header is accepted. Each test changes one field at a time from
 * a header that passes, so each refusal points to a single rule.
 */
package jp.co.telteno.android.bsreader.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import jp.co.telteno.android.bsreader.error.BSException;
import jp.co.telteno.android.bsreader.error.ErrorCode;

/** The face.bin rules every book passes before a viewer starts. */
public class BSFaceTest {

	/** Header as BsBook writes it: version, attribute, file count, frame block at 64. */
	private static byte[] face(int major, int minor, int attr, int files, int size) {
		// 96 bytes in all: offset 44 holds 64 and offset 46 holds 16, and the frame block runs
		// from 64 to 79.
		byte[] b = new byte[96];
		b[4] = (byte) major;
		b[5] = (byte) minor;
		// Viewer mode is chosen by bits in attr. Tests that expect left binding also set bit 0x1.
		le(b, 8, attr, 4);
		le(b, 12, files, 2);
		le(b, 44, 64, 2);
		le(b, 46, 16, 2);
		// The frame block holds 1, the data size, then four 2-byte values. The frame test reads
		// these back as clip width 240, clip height 320 and safety height 300.
		le(b, 64, 1, 4);
		le(b, 68, size, 4);
		le(b, 72, 240, 2);
		le(b, 74, 320, 2);
		le(b, 76, 200, 2);
		le(b, 78, 300, 2);
		return b;
	}

	/**
	 * Writes the low n bytes of v at offset at, lowest byte first. For example, v=320 with n=2
	 * gives 0x40 then 0x01.
	 */
	private static void le(byte[] b, int at, int v, int n) {
		for (int i = 0; i < n; i++) {
			b[at + i] = (byte) (v >> (8 * i));
		}
	}

	private static int refusal(byte[] data) {
		try {
			new BSFace().initFaceBin(data, null);
		} catch (BSException e) {
			return e.getErrorCode();
		}
		// Reached only when initFaceBin returns without throwing.
		fail("accepted");
		return 0;
	}

	@Test
	public void fileVersionUpTo43IsRead() throws Exception {
		// File versions up to 4.3 are accepted: 3.9 and 4.3 pass, 4.4 and 5.0 do not. A 5.0 header
		// is refused with ERRCODE_FILEVERSION.
		assertTrue(BSFace.checkViewerVersion(3, 9));
		assertTrue(BSFace.checkViewerVersion(4, 3));
		assertFalse(BSFace.checkViewerVersion(4, 4));
		assertFalse(BSFace.checkViewerVersion(5, 0));
		assertEquals(ErrorCode.ERRCODE_FILEVERSION.getErrorID(), refusal(face(5, 0, 0x20, 1, 1)));
	}

	@Test
	public void attributePicksTheViewer() throws Exception {
		// Each attribute bit maps to a viewer mode: 0x20 gives 2, 0x100 gives 3 and 0x2000 gives
		// 4.
		int[][] modes = { { 0x20, 2 }, { 0x100, 3 }, { 0x2000, 4 } };
		for (int[] m : modes) {
			BSFace f = new BSFace();
			f.initFaceBin(face(4, 0, m[0] | 1, 3, 1), null);
			assertEquals(m[1], f.getViewerMode());
			assertEquals(3, f.getFileMax());
			assertTrue(f.isLeftBinding());
		}
		// A header with two viewer bits set, or with none, is refused with the same code.
		assertEquals(ErrorCode.ERRCODE_VIEWERMODE.getErrorID(), refusal(face(4, 0, 0x20 | 0x100, 1, 1)));
		assertEquals(ErrorCode.ERRCODE_VIEWERMODE.getErrorID(), refusal(face(4, 0, 0, 1, 1)));
	}

	@Test
	public void sizeLimits() throws Exception {
		// 10000 files and 1048576 bytes are the largest values accepted. One more of either is
		// refused with its own code, and a data size of 0 is refused as illegal.
		new BSFace().initFaceBin(face(4, 0, 0x20, 10000, 1048576), null);
		assertEquals(ErrorCode.ERRCODE_DATASIZE.getErrorID(), refusal(face(4, 0, 0x20, 1, 1048577)));
		assertEquals(ErrorCode.ERRCODE_CONTENTSSIZEOVER.getErrorID(), refusal(face(4, 0, 0x20, 10001, 1)));
		assertEquals(ErrorCode.ERRCODE_ILLEGALCONTENTSSIZE.getErrorID(), refusal(face(4, 0, 0x20, 1, 0)));
	}

	@Test
	public void terminalListMustNameThisDevice() throws Exception {
		byte[] b = face(4, 0, 0x20, 1, 1);
		le(b, 48, 88, 2);				// 8 bytes of terminal bits, none set
		le(b, 50, 8, 2);
		assertEquals(ErrorCode.ERRCODE_TERMINAL.getErrorID(), refusal(b));
		le(b, 50, 100, 2);				// bit array past the end of the file
		// The 8 bytes from 88 end exactly at 96, while 100 bytes would run to 188.
		assertEquals(ErrorCode.ERRCODE_ILLEGALCONTENTSSIZE.getErrorID(), refusal(b));
	}

	@Test
	public void frameSizesFromFileOrDefaults() throws Exception {
		BSFace f = new BSFace();
		f.initFaceBin(face(4, 0, 0x20, 1, 1), null);
		// The header's frame block gives clip 240x320 and safety height 300.
		assertEquals(240, f.getClipFrameW());
		assertEquals(320, f.getClipFrameH());
		assertEquals(300, f.getSafetyFrameH());

		byte[] b = face(4, 0, 0x20, 1, 1);
		le(b, 76, 260, 2);				// safety frame wider than the clip frame
		f.initFaceBin(b, null);
		// With the safety width of 260 above the clip width of 240, clip width, clip height and
		// safety width are all reported as 240 instead of the file's values.
		assertEquals(240, f.getClipFrameW());
		assertEquals(240, f.getClipFrameH());
		assertEquals(240, f.getSafetyFrameW());

		f.initFaceBin(face(3, 3, 0x20 | 0x400, 1, 1), null);	// before 4.0, full screen
		// In this pre-4.0 header, clip height is 400 rather than the block's 320.
		assertEquals(240, f.getClipFrameW());
		assertEquals(400, f.getClipFrameH());
	}

	@Test
	public void unscrambledFilesPassTheCheck() {
		byte[] b = face(4, 0, 0x20, 1, 1);
		// A freshly built header passes the scramble check, and decryption with table 0 leaves the
		// copy equal to it byte for byte.
		assertTrue(BSObfuscate.chkObfuscate(b));
		byte[] copy = b.clone();
		BSObfuscate.fileDecryption(null, copy, 0, 0, 1);
		assertTrue(java.util.Arrays.equals(b, copy));
		b[6] = (byte) 0xFF;				// marked, but table 0 means not scrambled
		assertTrue(BSObfuscate.chkObfuscate(b));
	}
}
