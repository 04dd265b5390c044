/*
 * Immutable pair of an index and a label; the owner argument is not stored.
 */
package jp.co.dalvozo.mcbook.widget;

class IndexedLabel {
	public final int index;
	public final String label;

	public IndexedLabel(BottomSettingView owner, int index, String label) {
		this.index = index;
		this.label = label;
	}
}
