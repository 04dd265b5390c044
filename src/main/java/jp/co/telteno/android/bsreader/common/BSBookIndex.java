/*
 * Parses a book's jump table from a byte buffer into per-entry page, koma and view-mode arrays,
 * plus a list of title and summary maps. createInstance runs makeJumpTable, which follows two int
 * offsets to the table, checks each read against the buffer and copies the table into a 4 KB
 * scratch array. mkJumptblString then decodes each entry, and createIndexData builds the maps.
 * createInstance returns null when the table is absent or out of range, and the getters can still
 * return null when decoding stops early.
 */
package jp.co.telteno.android.bsreader.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.telteno.android.bsreader.composite.BSMaster;
import jp.co.telteno.android.bsreader.resource.ResString;
import jp.co.telteno.android.bsreader.resource.ResourceString;

public class BSBookIndex {

	public static final String TITLE_KEY   = "title";
	public static final String SUMMARY_KEY = "summary";

	/**
	 * Scratch size; a table length of 4096 bytes or more is rejected.
	 */
	private static final int JUMPTBL_SIZE     = 0x1000; // 4K

	/**
	 * Field offsets within one entry: page, koma, string length, view mode, then the string bytes
	 * from offset 8.
	 */
	private static final int JUMPTBLDT_PAGE = 0x00;
	private static final int JUMPTBLDT_KOMA = 0x02;
	private static final int JUMPTBLDT_VIEWMODE = 0x06;
	private static final int JUMPTBLDT_STRLEN = 0x04;
	private static final int JUMPTBLDT_STROFF = 0x08;

	/**
	 * Table header: an entry count short at 0, then one int entry offset per entry from 4.
	 */
	private static final int JUMPTBL_TBLCOUNT = 0x00;
	private static final int JUMPTBL_LISTTBL  = 0x04;

	private short[] jumpTablePage = null;
	private short[] jumpTableKoma = null;
	private short[] jumpTablViewMode = null;
	/**
	 * One map per entry, keyed by TITLE_KEY and SUMMARY_KEY; stays null when there are no entries.
	 */
	private List<Map<String,Object>> menuIndexData = null;
	private final String[] m_strJumpMenuOption = ResourceString.getResStringList(ResString.INDEX_JUMPMENU_OPTSTR);

	private BSBookIndex() {
	}


	private void createIndexData(BSFace face,
			int jumpTableCount, String[] strarray, BSMaster master) {

		if (jumpTableCount == 0) {
			return;
		}
		menuIndexData = new ArrayList<Map<String,Object>>();

		for (int i = 0; i < jumpTableCount; i++) {

			Map<String, Object> map = new HashMap<String, Object>(2, 1);
			String title = strarray[i];
			String summary = null;
			int page = jumpTablePage[i];
			short koma = jumpTableKoma[i];
			short viewMode = jumpTablViewMode[i];
			// Without a master the summary depends only on viewer mode, and modes other than 2 and
			// 3 leave it null.
			if(master != null){
				summary = master.getStringJumpMenu(page, koma, viewMode);
			}else{
				switch(face.getViewerMode()){
					case 2:
						// page + 1 is added as ints before the string concatenation, so page 4
						// gives 5 followed by the second option string.
						summary = page + 1 + m_strJumpMenuOption[1];
						break;
					case 3:
						summary = page + m_strJumpMenuOption[0];
						break;
					default:
						break;
				}
			}
			map.put(TITLE_KEY, title);
			map.put(SUMMARY_KEY, summary);

			menuIndexData.add(map);
		}
		return;
	}

	public static BSBookIndex createInstance(byte[] buffer, BSFace face, BSMaster master) {

		BSBookIndex instance = new BSBookIndex();
		if(instance.makeJumpTable(buffer, face, master) == false) {
			return null;
		}
		return instance;

	}

	private boolean makeJumpTable(byte[] buffer, BSFace face, BSMaster master) {

		byte[] jumpTbl = new byte[JUMPTBL_SIZE];

		// 目次リストフラグ指定があるか
			if (master == null) {
				if(face.checkFileVersionOver(2, 0) == false)
				return false;
			}

		// ジャンプテーブル位置を取得
			if (buffer == null || buffer.length < 4) {
				return false;
			}
			// The int at 0 is a base; the pointer to the table sits 4 bytes past it, plus 4 more
			// with a master or 12 more without.
			int jumpTableOffset = BSLib.getInt(buffer, 0);
			int jumpTablePos = jumpTableOffset + 4;

			if (master != null) {
				jumpTablePos += 0x04;
			} else {
				jumpTablePos += 0x0C;
			}
			if (jumpTablePos < 0 || jumpTablePos > buffer.length - 4) {
				return false;
			}
			jumpTableOffset = BSLib.getInt(buffer, jumpTablePos);

			// ジャンプテーブルが存在する場合
			if (jumpTableOffset == 0) {
				return false;
			}
			// Requires room for the two-byte entry count.
			if (jumpTableOffset < 0 || jumpTableOffset > buffer.length - (JUMPTBL_TBLCOUNT + 2)) {
				return false;
			}

			// ジャンプテーブルを取得
			int jumpTableDataOffset = jumpTableOffset;
			int dataCount = BSLib.getShort(buffer, jumpTableDataOffset
					+ JUMPTBL_TBLCOUNT);

			if (!(dataCount > 0)) {
				return false;
			}
			// Computed as long so a large offset cannot wrap before the bounds check; the int
			// after the entry offsets is used as the number of bytes to copy.
			long listPos = (long) jumpTableDataOffset + JUMPTBL_LISTTBL + ((long) dataCount * 4);
			if (listPos > buffer.length - 4) {
				return false;
			}

			// ジャンプテーブルリストからジャンプテーブルまでのオフセット
			int tableOffset = BSLib.getInt(buffer, jumpTableDataOffset
					+ JUMPTBL_LISTTBL + (dataCount * 4));

			if(tableOffset >= JUMPTBL_SIZE) {
				return false;
			}
			if (tableOffset < 0 || tableOffset > buffer.length - jumpTableOffset) {
				return false;
			}
			// Only tableOffset bytes are copied and the rest of the 4 KB array stays zero, so
			// reads past the copied length see zeros.
			System.arraycopy(buffer, jumpTableOffset, jumpTbl, 0, tableOffset);

			// ジャンプテーブル文字列作成
			mkJumptblString(face, tableOffset, jumpTbl, master);
			return true;

	}

	private void mkJumptblString(BSFace face, int strbufferCreate, byte[] jumpTbl, BSMaster master) {
		int index, count, offset;
		String[] strarray = null;

		if (strbufferCreate == 0) {
			return;
		}

		offset = 4;
		// Reads the same count short that makeJumpTable checked, now from offset 0 of the copy,
		// and caps it at what fits in the 4 KB array.
		count = BSLib.getShort(jumpTbl, (offset * 0));
		if (count < 0 || count > (jumpTbl.length - 4) / 4) {
			return;
		}
		strarray = new String[count];
		jumpTablePage = new short[count];
		jumpTableKoma = new short[count];
		jumpTablViewMode = new short[count];		

		// テーブル個数分、文字列作成
		for (index = 0; index < count; index++) {
			offset = BSLib.getInt(jumpTbl, 4 + (index * 4));
			// An entry whose header would fall outside the array gets an empty title and keeps
			// page, koma and view mode at 0.
			if (offset < 0 || offset > jumpTbl.length - JUMPTBLDT_STROFF) {
				strarray[index] = "";
				continue;
			}
			jumpTablePage[index] = (short) BSLib.getShort(jumpTbl, offset+JUMPTBLDT_PAGE);
			jumpTableKoma[index] = (short) BSLib.getShort(jumpTbl, offset+JUMPTBLDT_KOMA);
			jumpTablViewMode[index] = (short) BSLib.getShort(jumpTbl, offset+JUMPTBLDT_VIEWMODE);
			int decodeStrLen = BSLib.getShort(jumpTbl, offset + JUMPTBLDT_STRLEN);

			// A decoding exception also yields an empty title instead of aborting the whole index.
			try {
				if (decodeStrLen <= 0) {
					strarray[index] = "";
				} else {
					String viewpath = BSLib.newString(jumpTbl,
							offset + JUMPTBLDT_STROFF, decodeStrLen, true);

					strarray[index] = viewpath;
				}
			} catch (Exception e) {
				strarray[index] = "";
			}

		}

		// strarray and the three short arrays share indexes, so entry i of each describes the same
		// index item.
		createIndexData(face, count, strarray, master);
	}

	/**
	 * Returns the field itself, not a copy, and null when decoding stopped before the arrays were
	 * built.
	 */
	public short[] getJumpTableKoma() {
		return jumpTableKoma;
	}


	public short[] getJumpTablePage() {
		return jumpTablePage;
	}


	public short[] getJumpTableViewMode() {
		return jumpTablViewMode;
	}


	public List<Map<String, Object>> getMenuIndexData() {
		return menuIndexData;
	}
}
