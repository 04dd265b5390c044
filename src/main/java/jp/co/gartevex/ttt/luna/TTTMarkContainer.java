/*
 * Keeps one shared list of TTTMarker objects behind a lazily created singleton and lets callers
 * add, read, remove and sort them. Creating or clearing the container also resets TTTComment's
 * next-icon-color state through initiateNextIconColor.
 */
package jp.co.gartevex.ttt.luna;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * マーカーのコレクション
 * ソートを補助します。
 * 
 *
 */
public class TTTMarkContainer {

	/**
	 * Raw list: each element is added as a TTTMarker, and get and getLastItem cast it back.
	 */
	private ArrayList marks = new ArrayList();
	private static TTTMarkContainer instance = null;
	
	private TTTMarkContainer(int max_marks){
		TTTComment.initiateNextIconColor(TTTMarker.ICON_COLOR_ID_END, false);
	}
	
	/**
	 * Later calls return the existing instance whatever the argument; only after releaseInstance
	 * is a new one built.
	 */
	public static TTTMarkContainer getInstance(int max_marks) {
		if(instance != null)
		{
			return instance;
		}
		instance = new TTTMarkContainer(max_marks);
		return instance;
	}
	
	public static void releaseInstance(){
		instance = null;
	}
	
	public void addMark(int start, int end, int owner, String title, String annotation, int color, String memo, String marked_string, int sync_index, boolean is_marker) {
		TTTMarker marker =
				new TTTMarker(start, end, owner, title, annotation, color, memo, marked_string, sync_index, is_marker);
		marks.add(marker);
	}
	
	public void addMarker(int start, int end, int owner, int color, String title, String marked_string, boolean is_new) {
		TTTMarker marker = new TTTMarker(start, end, owner, color, title, marked_string, is_new);
		marks.add(marker);
	}
	
	public TTTMarker get(int position) {
		return (TTTMarker) marks.get(position);
	}
	
	/**
	 * Throws IndexOutOfBoundsException when the list is empty.
	 */
	public TTTMarker getLastItem() {
		return (TTTMarker) marks.get(marks.size() - 1);
	}
	
	/**
	 * Empties the list and resets the icon-color state, replacing icon colors when asked.
	 */
	public void initiate(boolean replaceIconColor) {
		marks.clear();
		TTTComment.initiateNextIconColor(TTTMarker.ICON_COLOR_ID_END, replaceIconColor);
	}
	
	public void removeMark(int position) {
		marks.remove(position);
	}
	
	public void setCurrentIconColor(int color_type, boolean replaceIconColor) {
		TTTComment.initiateNextIconColor(color_type, replaceIconColor);
	}
	
	public int size() {
		return marks.size();
	}
	
	public void sort(Comparator comparator) {
		Collections.sort(marks, comparator);
	}
}
