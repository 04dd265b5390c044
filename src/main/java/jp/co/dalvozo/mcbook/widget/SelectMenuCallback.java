/*
 * Receiver of SelectMenuView's actions. Each button forwards the selection text, range and index
 * that the view holds, and getSelectedColor supplies the colour index shown on the view's colour
 * button.
 */
package jp.co.dalvozo.mcbook.widget;

public interface SelectMenuCallback {
	void onClear(SelectMenuView sender, int selectionStart, int selectionEnd, int selectionIndex);
	void onColorSelected(SelectMenuView sender, int colorIndex);
	void onMark(SelectMenuView sender, String selectedText, int selectionStart, int selectionEnd, int selectionIndex);
	void onComment(SelectMenuView sender, String selectedText, int selectionStart, int selectionEnd, int selectionIndex);
	void onWebSearch(SelectMenuView sender, String selectedText);
	void onTextSearch(SelectMenuView sender, String selectedText);
	int getSelectedColor(SelectMenuView sender);
}
