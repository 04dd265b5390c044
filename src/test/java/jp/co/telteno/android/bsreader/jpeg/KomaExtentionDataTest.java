package jp.co.telteno.android.bsreader.jpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import jp.co.telteno.android.bsreader.extentiondata.PointerInt;

/**
 * The conditional story of 5.0 comics: a step's event runs when one of its table's condition
 * sets holds, otherwise it is replaced by the table's skip event; control events set flags.
 */
public class KomaExtentionDataTest {

	/** A koma file tail: one image section, then the extension block. */
	private static byte[] komaFile() {
		byte[] ext = new byte[40];
		le(ext, 0, 8);					// control table at 8
		le(ext, 4, 20);					// condition table at 20
		le(ext, 9, 5);					// control event 0 at 8 + 5
		ext[13] = 1;					// one flag on: 3
		ext[14] = 3;
		ext[15] = 0;					// none off
		ext[21] = 5;					// condition table 0 at 20 + 5
		ext[25] = 1;					// one alternative
		ext[26] = 1;					// of one flag: 3 must be on
		ext[27] = 3;
		ext[28] = 1;
		ext[29] = 12;					// else: koma jump (12) to koma 5
		ext[30] = 5;
		ext[31] = 0;
		byte[] file = new byte[4 + 2 + 4 + ext.length];
		le(file, 0, 2);					// a 2-byte image section
		le(file, 6, ext.length);
		System.arraycopy(ext, 0, file, 10, ext.length);
		return file;
	}

	private static void le(byte[] b, int at, int v) {
		for (int i = 0; i < 4; i++) {
			b[at + i] = (byte) (v >> (8 * i));
		}
	}

	@Test
	public void conditionTablesDecideTheEventAndControlEventsSetFlags() {
		KomaExtentionData data = new KomaExtentionData();
		assertFalse(data.updateConditionFlag(0));		// nothing loaded yet
		assertTrue(data.setUpExtensionData(komaFile(), 1));
		assertEquals(40, data.getExtentionDataSize());

		byte[] step = new byte[18];
		step[16] = 1;									// the step has a condition, table 0
		data.getConditionParamater(0, step);
		assertTrue(data.isJudgmentCondition());

		PointerInt event = new PointerInt(7);
		PointerInt param = new PointerInt(1);
		assertTrue(data.judgmentCondition(event, param));	// flag 3 off: the skip event
		assertEquals(12, event.get());
		assertEquals(5, param.get());

		assertTrue(data.updateConditionFlag(0));		// control event 0 sets flag 3
		event.set(7);
		param.set(1);
		data.judgmentCondition(event, param);			// now it holds: the event stays
		assertEquals(7, event.get());
		assertEquals(1, param.get());
		assertEquals("http://x/?f=" + "0".repeat(63) + "8", data.createSendDataUrl("http://x/?f=BSFLAG"));
	}

	@Test
	public void highFlagsGoIntoTheSendUrl() {
		byte[] file = komaFile();
		file[10 + 14] = 40;								// control event 0 sets flag 40
		KomaExtentionData data = new KomaExtentionData();
		assertTrue(data.setUpExtensionData(file, 1));
		assertTrue(data.updateConditionFlag(0));
		assertEquals("http://x/?f=" + "0".repeat(52) + "01" + "0".repeat(10), data.createSendDataUrl("http://x/?f=BSFLAG"));
	}

	@Test
	public void blocksPastTheFileAreRefused() {
		byte[] file = komaFile();
		le(file, 6, 400);								// extension block longer than the file
		KomaExtentionData data = new KomaExtentionData();
		assertFalse(data.setUpExtensionData(file, 1));
		assertFalse(data.setUpExtensionData(komaFile(), 3));	// fewer sections than asked
		assertFalse(data.updateConditionFlag(0));
	}
}
