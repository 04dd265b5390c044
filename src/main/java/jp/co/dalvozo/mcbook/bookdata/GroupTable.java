/*
 * Parses group table text into GroupEntry rows. The rows are kept both as an array in file order
 * and in a map keyed by groupName, which findGroup uses for lookups.
 */
package jp.co.dalvozo.mcbook.bookdata;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * グループテーブルのデータを保持するクラス.
 *
 */
public class GroupTable {

	private GroupEntry[] groups = null;


	/** グループ名とグループの対応を保持する */
	private HashMap<String, GroupEntry> groupMap = new HashMap<String, GroupEntry>();


	/**
	 * 文字列を指定してGroupTableオブジェクトを生成する.
	 * @param tableString 文字列
	 */
	public GroupTable(String tableString) {
		ArrayList<GroupEntry> messages = new ArrayList<GroupEntry>();

		String[] lines = tableString.split("(\r\n|\r|\n)");
		if (lines != null) {
			// 先頭2行は ヘッダなので飛ばす
			for (int i = 2; i < lines.length; i++) {
				String[] fields = lines[i].split("\t", -1);
				GroupEntry data = new GroupEntry();
				try {
					data.groupName = fields[0];
					data.directoryName = fields[1];
				} catch (IndexOutOfBoundsException e) {
					// 足りないフィールドは既定値のまま
				}
				messages.add(data);
        // groupName comes from column 0, which split always provides, so the map key is never
        // null. A repeated name replaces the earlier map entry: findGroup then returns the last
        // row with that name, while getGroups still lists both.
        groupMap.put(data.groupName, data);
			}
		}

		groups = messages.toArray(new GroupEntry[messages.size()]);
	}

	/**
	 * 引数で指定されたグループ名に対応するデータを返す.
	 * @param name グループ名
	 * @return 引数で指定されたグループ名に対応するデータ
	 */
	public GroupEntry findGroup(String name) {
		return groupMap.get(name);
	}

	public GroupEntry[] getGroups() {
		return groups;
	}

}
