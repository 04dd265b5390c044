/*
 * Persists the viewer's settings in several SharedPreferences files: color presets, font size
 * presets, page margins, general viewer options and a settings version. It also exports a scaled
 * background image to a JPEG file. Color and size presets are stored as a comma-separated list of
 * entry keys plus one preference per field under each key; the write methods renumber those keys
 * from the list order, and the save methods clear the whole file first so entries removed from the
 * list leave no leftover keys. Static temporary values set by the saveTmp methods are laid over
 * the stored selection by readCurrentColorData and readCurrentFontSizeData without being written
 * back. convertSetting resets the built-in presets and, when the stored version is 1, migrates
 * selections and over-long names before recording version 2, while the mark color getters only
 * reflect preferences after readMarkColor has loaded them into static fields.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.util.CommonUtils;
import jp.co.welrirel.android.config.SharedPreferenceDef;
import jp.co.welrirel.android.utility.LogManager;
import jp.co.welrirel.android.xmdfbook.dnp.standard.viewer.FileManager;
import jp.co.welrirel.xmdf.xmdfng.util.LastErrorManager;

/**
 * 設定情報の管理の為のクラス.
 * 
 */
public class DataManager extends SharedPreferenceDef{

	/**
	 * マーキングカラーの現在のインデックスを読み出します．
	 * 
	 * @return MarkColor
	 */
	public static int getMarkDefaultColorIndex() {
		// Returns the static index that readMarkColor last loaded from preferences; before any
		// readMarkColor call it is just the field's initial value.
		return DataManager.MarkDefaultColorIndex;
	}
	
	/**
	 * マーキングカラー設定を読み出します．
	 * 
	 * @param index 色一覧インデックス
	 * @return MarkColor_R
	 */
	public static int indexMarkColorR(int index) {
		// One channel of a preset mark color; the G and B lookups take the same index, so a caller
		// builds one color from three calls with one index. An index outside the table throws
		// ArrayIndexOutOfBoundsException.
		return DataManager.DEF_MARKCOLOR_R[index];
	}
	
	/**
	 * マーキングカラー設定を読み出します．
	 * 
	 * @param index 色一覧インデックス
	 * @return MarkColor_G
	 */
	public static int indexMarkColorG(int index) {
		return DataManager.DEF_MARKCOLOR_G[index];
	}
	
	/**
	 * マーキングカラー設定を読み出します．
	 * 
	 * @param index 色一覧インデックス
	 * @return MarkColor_B
	 */
	public static int indexMarkColorB(int index) {
		return DataManager.DEF_MARKCOLOR_B[index];
	}
	
	/**
	 * 背景イメージ名を読み出します．
	 * 
	 * @param index 背景イメージ一覧インデックス
	 * @return DEF_BG_IMAGE_NAME_ARRAY
	 */
	public static String getDefBgImageName(int index) {
		// Uses the same index space as getDefBgImageNo, so a name and its image resource come from
		// matching positions.
		return DataManager.DEF_BG_IMAGE_NAME_ARRAY[index];
	}
	
	/**
	 * 背景イメージ名の一覧を読み出します．
	 * 
	 * @return DEF_BG_IMAGE_NAME_ARRAY
	 */
	public static String[] getDefBgImageNameList() {
		// Hands out the shared array itself, so writing into the result changes the table that
		// every other caller reads.
		return DataManager.DEF_BG_IMAGE_NAME_ARRAY;
	}
	/**
	 * 背景イメージのリソース番号を読み出します．
	 * 
	 * @param index 背景イメージ一覧インデックス
	 * @param flag 縦組みフラグ true:縦組み、false:横組
	 * @return DEF_VERTICAL_BG_IMAGE_NO_ARRAY または DEF_HORIZONTAL_BG_IMAGE_NO_ARRAY
	 */
	public static int getDefBgImageNo(int index , boolean flag) {
		// true selects the vertical-writing table and false the horizontal one; publishBgImage
		// passes its isVertical flag straight through here.
		if(flag){
			return DataManager.DEF_VERTICAL_BG_IMAGE_NO_ARRAY[index];
		} else {
			return DataManager.DEF_HORIZONTAL_BG_IMAGE_NO_ARRAY[index];
		}
	}
	/**
	 * 縦組み用の背景イメージのリソース番号一覧を読み出します．
	 * 
	 * @return DEF_VERTICAL_BG_IMAGE_NO_ARRAY
	 */
	public static int[] getDefBgImageNo() {
		// Only the vertical table is returned by this overload.
		return DataManager.DEF_VERTICAL_BG_IMAGE_NO_ARRAY;
	}
	
	/**
	 * デフォルトのカラー設定の個数を取得します．
	 * 
	 * @return カラー設定の個数
	 */
	public static int getDefColorSetCount() {
		// Counted from a literal rather than from stored data: splitting "color_def_1,
		// color_def_2, color_def_3, color_def_4" at commas gives four pieces, so this returns 4
		// however many color entries are saved. The literal is the same fallback key list that
		// readColorData uses.
		return "color_def_1, color_def_2, color_def_3, color_def_4".split(",").length;
	}
	
	/**
	 * マーキングカラーRの設定を取得します．
	 * 
	 * @return MarkDefaultColorR
	 */
	public static int getMarkDefaultColorR() {
		
		// Set by readMarkColor from the same table row as the index returned by
		// getMarkDefaultColorIndex, together with the G and B values.
		return DataManager.MarkDefaultColorR;
	}
	
	/**
	 * マーキングカラーGの設定を取得します．
	 * 
	 * @return MarkDefaultColorG
	 */
	public static int getMarkDefaultColorG() {
		
		return DataManager.MarkDefaultColorG;
	}
	
	/**
	 * マーキングカラーBの設定を取得します．
	 * 
	 * @return MarkDefaultColorB
	 */
	public static int getMarkDefaultColorB() {
		
		return DataManager.MarkDefaultColorB;
	}
	
	/**
	 * デフォルトのサイズ設定の個数を取得します．
	 * 
	 * @return DEF_SIZE_NAMEの個数
	 */
	public static int getDefaultSizeCount() {
		
		// Length of the size preset name table, which also bounds the preset rows that
		// convertSetting resets and the range of selected rows it copies into the temporary entry.
		return DataManager.DEF_SIZE_NAME.length;
	}
	
	/**
	 * 一時カラーデータを保持します．
	 * 
	 * @param tmp カラーデータ
	 * @param flag 変更フラグ
	 */
	public static void saveTmpColorData(ColorDataParcelable tmp, boolean flag) {
		
		// Stores the reference and the flag in shared static state; readCurrentColorData lays this
		// object's fields over the stored data only while the flag is true, so passing false
		// switches the overlay off without dropping the object.
		tmpColorData = tmp;
		isdatachange=flag;
	}
	/**
	 * 仮フォントサイズデータを保持します．
	 * 
	 * @param tmp フォントサイズ
	 */
	public static void saveTmpFontSizeData(int tmp) {
		
		// readCurrentFontSizeData treats -1 as no override, so storing -1 clears the temporary
		// font size; the line spacing and letter spacing setters below follow the same rule.
		tempFontdata = tmp;
	}
	/**
	 * 仮行間サイズデータを保持します．
	 * 
	 * @param tmp 行間
	 */
	public static void saveTmpGyoukanSizeData(int tmp) {
		
		tempGyoukandata = tmp;
	}
	/**
	 * 仮字間サイズデータを保持します．
	 * 
	 * @param tmp 字間
	 */
	public static void saveTmpJikanSizeData(int tmp) {
		
		tempJikandata = tmp;
	}
	/**
	 * 仮リスト名データを保持します．
	 * 
	 * @param tmp リスト名
	 */
	public static void saveTmpListnameData(String tmp) {
		
		// A null or empty name leaves the stored entry's name in place when
		// readCurrentFontSizeData applies the overrides.
		tempListName = tmp;
	}
	
	
	/**
	 * 初期化（カラープリファレンス）データをSharedPreferanceに保存します.<br/>
	 * 
	 * @param context コンテキスト
	 */
	public static void clearColorData(Context context){
		
		// clear() drops every key in the color file, including the key list and the selected row,
		// so until something is written again readColorData falls back to its built-in key list
		// and readColorDataSelectedPosition to its default row. commit writes synchronously.
		SharedPreferences.Editor editor = getPreferences(context, "XMDF_PREFERENCE_COLOR_SETTING").edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * 初期化（サイズプリファレンス）データをSharedPreferanceに保存します.<br/>
	 * 
	 * @param context コンテキスト
	 */
	public static void clearSizeData(Context context){
		
		// As with the color file, the size key list and SIZE_SELECTED_ROW are removed too, so a
		// caller must write both again afterwards, as saveFontSizeData does.
		SharedPreferences.Editor editor = getPreferences(context, "XMDF_PREFERENCE_SIZE_SETTING").edit();

		editor.clear();
		editor.commit();
	}

	/**
	 * 初期化（マージンプリファレンス）データをSharedPreferanceに保存します.<br/>
	 * 
	 * @param context コンテキスト
	 */
	public static void clearMarginData(Context context){
		
		// After this, readMarginSizeData returns the default margins until writeMarginSizeData
		// runs.
		SharedPreferences.Editor editor = getPreferences(context, "XMDF_PREFERENCE_MARGIN_SETTING").edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * 旧バージョンの設定を現在の形式に変換します.<br/>
	 * 
	 * @param context コンテキスト
	 */
	public static void convertSetting(Context context){
		// Read before anything is written, because the version-1 block below depends on the value
		// stored before this call; writeSettingVer at the end of that block stores 2, so later
		// calls skip the block.
		int settingVer = readSettingVer(context);
		ArrayList sizeData = readFontSizeData(context);
		// The selected row must be a valid index into sizeData, since get is called with it before
		// any range check. Entry 0 is the temporary size, and it counts as modified when any of
		// its font size, line height or letter space differs from the selected entry; for example,
		// temp 20/5/0 against selected 20/6/0 gives true.
		int sizePosition = readSizeDataSelectedPosition(context);
		//先頭の一時サイズが選択中のサイズと異なるか
		boolean isTempModified = sizeData.get(sizePosition) != null
				&& (((FontSizeDataParcelable) sizeData.get(0)).fontSize != ((FontSizeDataParcelable) sizeData.get(sizePosition)).fontSize
				|| ((FontSizeDataParcelable) sizeData.get(0)).lineHeight != ((FontSizeDataParcelable) sizeData.get(sizePosition)).lineHeight
				|| ((FontSizeDataParcelable) sizeData.get(0)).letterSpace != ((FontSizeDataParcelable) sizeData.get(sizePosition)).letterSpace);

		//デフォルトのサイズ設定を初期値に戻す
		for(int i = 1; i < DEF_SIZE_NAME.length; i++){
			// The loop starts at 1 so the temporary entry at 0 keeps its values. Rows 1 up to
			// DEF_SIZE_NAME.length - 1 are overwritten with the preset name and values and marked
			// default on every call, whatever the version, so the stored list must have at least
			// that many rows.
			FontSizeDataParcelable tmp = (FontSizeDataParcelable) sizeData.get(i);
			tmp.isDefault = true;
			tmp.name = DEF_SIZE_NAME[i];
			tmp.fontSize = DEF_SIZE[i];
			tmp.lineHeight = DEF_LINE_HEIGHT[i];
			tmp.letterSpace = DEF_LETTER_SPACE[i];
		}
		// Writing renumbers the keys from list order (see writeFontSizeData) before anything else
		// reads the size file again.
		writeFontSizeData(context, sizeData);

		//デフォルトのカラー設定を初期値に戻す
		ArrayList colorData = readColorData(context);
		// Unlike the size reset, this loop starts at 0, because the color list has no temporary
		// row; each preset row gets back its name, colors, image number and palette coordinates.
		for(int i = 0; i < DEF_COLOR_NAME.length; i++){
			ColorDataParcelable tmp = (ColorDataParcelable) colorData.get(i);
			tmp.isDefault = true;
			tmp.name = DEF_COLOR_NAME[i];
			tmp.text_color = DEF_TEXT_COLOR[i];
			tmp.background_color = DEF_BG_COLOR[i];
			tmp.background_image_no = DEF_BG_IMAGE_NO[i];
			tmp.textColorPaletteX = DEF_TEXT_COLOR_COORDINATES_X[i];
			tmp.textColorPaletteY = DEF_TEXT_COLOR_COORDINATES_Y[i];
			tmp.backgroundColorPaletteX = DEF_BG_COLOR_COORDINATES_X[i];
			tmp.backgroundColorPaletteY = DEF_BG_COLOR_COORDINATES_Y[i];
		}
		//背景画像は全て解除する
		for(int i = 0; i < colorData.size(); i++){
			((ColorDataParcelable) colorData.get(i)).background_image_no = 0;
		}
		// The loop above clears the image number of every row, custom ones included, overriding
		// the preset image numbers just restored; only then is the list written.
		writeColorData(context, colorData);
		// The anonymous color set gets its background image cleared as well, so neither the listed
		// entries nor the anonymous set keeps an image after this call.
		ColorDataParcelable anonymousData = readColorAnonymousData(context);
		anonymousData.background_image_no = 0;
		writeColorAnonymousData(context, anonymousData);

		// Only a stored version of 1, which is also what readSettingVer reports when nothing is
		// stored, is migrated; any other value skips straight to the temporary-size update below.
		if(settingVer == 1){
			//カラー選択行の並び替え
			int colorPosition = readColorDataSelectedPosition(context);
			// Remaps the color row from the old order: 1 becomes 2, 2 becomes 0, and every other
			// row, including 0, stays as it is.
			if(colorPosition == 1){
				colorPosition = 2;
			} else if(colorPosition == 2){
				colorPosition = 0;
			}
			writeColorDataSelectedPosition(context, colorPosition);
			int oldSizePosition = readSizeDataSelectedPosition(context);
			// The old size row 5 becomes row 4; every other row is kept.
			writeFontSizeDataSelectedPosition(context, oldSizePosition == 5 ? 4 : oldSizePosition);
			// Both trims rename over-long names and write the lists themselves, so they run after
			// the resets above have been saved.
			trimFontSizeName(context);
			trimColorName(context);
			// Recorded last, so all migration steps above have run before the version reads 2.
			writeSettingVer(context, 2);
		}

		//一時サイズが未変更なら選択中のデフォルトサイズを反映する
		ArrayList newSizeData = readFontSizeData(context);
		// Read again because the writes above may have renumbered keys and changed the selected
		// row. The condition skips row 0 and any row past the presets, so only a selected built-in
		// preset is copied: with the temporary row unchanged and row 3 selected, row 3's font
		// size, line height and letter space go into row 0 and the list is written again.
		int newSizePosition = readSizeDataSelectedPosition(context);
		if(!isTempModified && newSizePosition > 0 && newSizePosition < DEF_SIZE_NAME.length){
			FontSizeDataParcelable temp = (FontSizeDataParcelable) newSizeData.get(0);
			FontSizeDataParcelable selected = (FontSizeDataParcelable) newSizeData.get(newSizePosition);
			temp.fontSize = selected.fontSize;
			temp.lineHeight = selected.lineHeight;
			temp.letterSpace = selected.letterSpace;
			writeFontSizeData(context, newSizeData);
		}
	}

	/**
	 * カラーデータをSharedPreferanceから読み込みます.<br/>
	 * 
	 * @param context コンテキスト
	 * @return カラーデータ
	 */
	public static ArrayList readColorData(Context context){
		// Builds the list from the stored COLOR_NAME_LIST key order, or from the four built-in
		// keys when none is stored.
		SharedPreferences pref = getPreferences(context, "XMDF_PREFERENCE_COLOR_SETTING");
		String tmps[];
		// The fallback string has a space after each comma, which is why each key is trimmed
		// before use.
		tmps = pref.getString("COLOR_NAME_LIST", "color_def_1, color_def_2, color_def_3, color_def_4").split(",");
		// Defaults are taken with i modulo this count, so a list longer than the presets reuses
		// their values cyclically; with four presets, for example, row 5 would default to preset
		// 1.
		final int PRESET_COLOR_COUNT = DEF_COLOR_NAME.length;
		ArrayList<ColorDataParcelable> data = new ArrayList<ColorDataParcelable>(tmps.length);
		for (int i = 0; i < tmps.length; i++) {
			// isDefault comes from the key prefix, not from position, so keys written by
			// writeColorData under the custom prefix come back as non-default.
			tmps[i] = tmps[i].trim();
			//名前
			boolean isDef = tmps[i].startsWith("color_def_"); // キーIDがデフォルトの接頭辞で始まるか否かで判別
			// The lookup keys pair the entry key with suffixes such as _COLOR_NAME and
			// _TEXT_COLOR, the same suffixes writeColorData stores under.
			String ColorName = pref.getString(CommonUtils.appendTwoAndBuild(new StringBuilder() ,tmps[i], "_COLOR_NAME"), DEF_COLOR_NAME[i % PRESET_COLOR_COUNT]);
			int text_color = pref.getInt(CommonUtils.appendTwoAndBuild(new StringBuilder(), tmps[i], "_TEXT_COLOR"), DEF_TEXT_COLOR[i % PRESET_COLOR_COUNT]);
			int bg_color = pref.getInt(CommonUtils.appendTwoAndBuild(new StringBuilder() ,tmps[i] ,"_BG_COLOR"), DEF_BG_COLOR[i % PRESET_COLOR_COUNT]);
			int img_no;
			// For rows inside the preset image table the stored image number is not read and the
			// preset number is used directly; only rows past that table read their saved
			// _BG_IMAGE_NO.
			if(i < DEF_BG_IMAGE_NO.length ){
				img_no = DEF_BG_IMAGE_NO[i % PRESET_COLOR_COUNT];
			} else {
				img_no = pref.getInt(CommonUtils.appendTwoAndBuild(new StringBuilder() ,tmps[i] , "_BG_IMAGE_NO"), DEF_BG_IMAGE_NO[i % PRESET_COLOR_COUNT]);
			}
			int text_color_x = pref.getInt(CommonUtils.appendTwoAndBuild(new StringBuilder() ,tmps[i] , "_TEXT_COORD_X") , DEF_TEXT_COLOR_COORDINATES_X[i % PRESET_COLOR_COUNT]);
			int text_color_y = pref.getInt(CommonUtils.appendTwoAndBuild(new StringBuilder() ,tmps[i] , "_TEXT_COORD_Y") , DEF_TEXT_COLOR_COORDINATES_Y[i % PRESET_COLOR_COUNT]);
			int bg_color_x = pref.getInt(CommonUtils.appendTwoAndBuild(new StringBuilder() ,tmps[i] , "_BG_COORD_X") , DEF_BG_COLOR_COORDINATES_X[i % PRESET_COLOR_COUNT]);
			int bg_color_y = pref.getInt(CommonUtils.appendTwoAndBuild(new StringBuilder() ,tmps[i] , "_BG_COORD_Y") , DEF_BG_COLOR_COORDINATES_Y[i % PRESET_COLOR_COUNT]);

			// Entries keep the stored key order, which is the index space the selected color row
			// refers to.
			data.add(
					new ColorDataParcelable(isDef, 
							ColorName, 
							text_color, 
							bg_color, 
							img_no , 
							text_color_x , 
							text_color_y , 
							bg_color_x , 
							bg_color_y
							));
		}
		return data;
	}
	
	/**
	 * カラーデータの選択行をSharedPreferanceから読み込みます.<br/>
	 * 
	 * @param context コンテキスト
	 * @return カラーデータの選択行
	 */
	public static int readColorDataSelectedPosition(Context context){
		SharedPreferences pref = getPreferences(context, "XMDF_PREFERENCE_COLOR_SETTING");
		// Returns the stored row without checking it against the list size; callers that index the
		// list with it must cope with a row beyond its end, as readCurrentColorData does.
		return pref.getInt("COLOR_SELECTED_ROW", PRF_COLOR_SELECTED_ROW_DEF);
	}

	/**
	 * カラーデータの選択行をSharedPreferanceに保存します.<br/>
	 * 
	 * @param context コンテキスト
	 * @param position カラーデータの選択行
	 */
	public static void writeColorDataSelectedPosition(Context context,int position){
		SharedPreferences.Editor editor = getPreferences(context, "XMDF_PREFERENCE_COLOR_SETTING").edit();
		// Other color keys are untouched; saveColorData calls this after clearing the file so the
		// row survives the clear.
		editor.putInt("COLOR_SELECTED_ROW", position);
		editor.commit();
		
	}
	
	/**
	 * カラー選択オブジェクトをSharedPreferanceに保存します．
	 * 
	 * @param context コンテキスト
	 * @param colorData カラーデータ
	 * @param position カラーデータの選択行
	 */
	public static void saveColorData(Context context, ArrayList colorData, int position){
		
		// Order matters: clearing first removes keys of entries no longer in the list, and the
		// selected row must be written after the clear or it would be lost. Each step opens its
		// own editor and commits separately.
		clearColorData(context);
		writeColorDataSelectedPosition(context, position);
		writeColorData(context,colorData);
	}
	/**
	 * フォントサイズ設定をSharedPreferanceに保存します．
	 * 
	 * @param context コンテキスト
	 * @param sizeData サイズデータ
	 * @param position サイズデータの選択行
	 */
	public static void saveFontSizeData(Context context, ArrayList sizeData, int position){
		
		// Same clear-then-write order as saveColorData, applied to the size file.
		clearSizeData(context);
		writeFontSizeDataSelectedPosition(context, position);
		writeFontSizeData(context,sizeData);
	}
	/**
	 * フォントマージンをSharedPreferanceに保存します．
	 * 
	 * @param context コンテキスト
	 * @param marginData マージンデータ
	 */
	public static void saveMarginSizeData(Context context, MarginSizeDataParcelable marginData){
		
		// Clearing first means only the four margin keys written next remain in the file.
		clearMarginData(context);
		writeMarginSizeData(context,marginData);
	}
	
	/**
	 * 現在のカラーデータをSharedPreferanceから読み込みます.<br/>
	 * 
	 * @param context コンテキスト
	 * @return カラーデータ
	 */
	public static ColorDataParcelable readCurrentColorData(Context context){
		ColorDataParcelable data = null;
		try
		{
			// Any failure in reading or indexing, such as a stored row past the list end, is
			// caught and falls back to row 0 below.
			data = (ColorDataParcelable) readColorData(context).get(readColorDataSelectedPosition(context));
		}
		catch (Exception e)
		{
			data = null;
		}

		if(data == null) {
			data = (ColorDataParcelable) readColorData(context).get(0);
		}
		
		// The temporary data is laid over a fresh object from readColorData, so stored preferences
		// are not changed. Colors are copied with their palette coordinates only when nonzero and
		// different, so 0 means keep the stored color; the image number is copied whenever it
		// differs, including to 0; the name only when it is non-empty and different.
		if(isdatachange && tmpColorData != null){
			if(tmpColorData.background_color != 0 && tmpColorData.background_color != data.background_color){
				data.background_color = tmpColorData.background_color;
				data.backgroundColorPaletteX = tmpColorData.backgroundColorPaletteX;
				data.backgroundColorPaletteY = tmpColorData.backgroundColorPaletteY;
			}

			if(tmpColorData.text_color != 0 && tmpColorData.text_color != data.text_color){
				data.text_color = tmpColorData.text_color;
				data.textColorPaletteX = tmpColorData.textColorPaletteX;
				data.textColorPaletteY = tmpColorData.textColorPaletteY;
			}
			
			if(tmpColorData.background_image_no != data.background_image_no){
				data.background_image_no = tmpColorData.background_image_no;
			}
			
			if(!tmpColorData.name.equals("") &&  !tmpColorData.name.equals(data.name)){
				data.name = tmpColorData.name;
			}
		}
		return data;
	}

	/**
	 * 現在のフォントサイズデータをSharedPreferanceから読み込みます.<br/>
	 * 仮データが保持されていればそれを反映します。
	 * 
	 * @param context コンテキスト
	 * @return フォントサイズデータ
	 */
	public static FontSizeDataParcelable readCurrentFontSizeData(Context context){
		FontSizeDataParcelable data = null;
		try
		{
			// Any exception from reading, or from a row past the list end, is swallowed and leaves
			// data null, which selects the fallback below.
			data = (FontSizeDataParcelable) readFontSizeData(context).get(readSizeDataSelectedPosition(context));
		}
		catch (Exception e)
		{
			data = null;
		}

		//読み込めない場合は4番目のデフォルトサイズを使用
		if(data == null) {
			data = new FontSizeDataParcelable(true,
					DEF_SIZE_NAME[3],
					DEF_SIZE[3],
					DEF_LINE_HEIGHT[3],
					DEF_LETTER_SPACE[3]);
		}

		// -1 marks an unset override; any other value replaces the field on the returned object
		// only and nothing is written back. For example, tempFontdata 24 with a stored 20 returns
		// 24 while preferences still hold 20.
		if(tempFontdata != -1){
			data.fontSize = tempFontdata;
		}
		if(tempGyoukandata != -1){
			data.lineHeight = tempGyoukandata;
		}
		if(tempJikandata != -1){
			data.letterSpace = tempJikandata;
		}
		// The name is replaced only by a non-null, non-empty name that differs from the stored
		// one.
		if(tempListName != null && !tempListName.equals("") && !tempListName.equals(data.name)){
			data.name = tempListName;
		}
		return data;
	}
	
	
	/**
	 * フォントサイズデータをSharedPreferanceから読み込みます.<br/>
	 * 
	 * @param context コンテキスト
	 * @return フォントサイズデータ
	 */
	public static ArrayList readFontSizeData(Context context){
		SharedPreferences pref = getPreferences(context, "XMDF_PREFERENCE_SIZE_SETTING");
		String[] sizeDataKeys;
		// Without a stored list there are six built-in keys, the first being the temporary entry;
		// these keys are not trimmed, so a stored list must not carry spaces around its commas.
		sizeDataKeys = pref.getString("SIZE_NAME_LIST", "size_def_temp,size_def_ss,size_def_s,size_def_m,size_def_l,size_def_ll").split(",");

		// As in readColorData, defaults wrap with i modulo the preset count.
		final int PRESET_SIZE_COUNT = DEF_SIZE_NAME.length;	

		ArrayList<FontSizeDataParcelable> retData = new ArrayList<FontSizeDataParcelable>(sizeDataKeys.length);
		for (int i = 0; i < sizeDataKeys.length; i++) {
			// A key counts as a preset when it starts with "size_def_", which covers both the
			// built-in keys and the numbered preset keys that writeFontSizeData produces.
			boolean isDef = sizeDataKeys[i].startsWith("size_def_"); // キーIDがデフォルトの接頭辞で始まるか否かで判別
			//名前
			String sizeName = pref.getString(CommonUtils.appendTwoAndBuild(new StringBuilder(), sizeDataKeys[i], "_NAME"), DEF_SIZE_NAME[i % PRESET_SIZE_COUNT]);
			// Each field is read under the entry key plus a suffix matching the one
			// writeFontSizeData writes, falling back to the preset table when absent.
			int fontSize = pref.getInt(CommonUtils.appendTwoAndBuild(new StringBuilder(),sizeDataKeys[i],"_SIZE"), DEF_SIZE[i % PRESET_SIZE_COUNT]);
			int lineHeight = pref.getInt(CommonUtils.appendTwoAndBuild(new StringBuilder(), sizeDataKeys[i], "_LINE_HEIGHT"), DEF_LINE_HEIGHT[i % PRESET_SIZE_COUNT]);
			int letterSpace = pref.getInt(CommonUtils.appendTwoAndBuild(new StringBuilder(), sizeDataKeys[i], "_LETTER_SPACE"), DEF_LETTER_SPACE[i % PRESET_SIZE_COUNT]);
		    retData.add(new FontSizeDataParcelable(
		    		isDef,
		    		sizeName, 
		    		fontSize, 
		    		lineHeight,
		    		letterSpace));
		}

		return retData;
	}
	

	/**
	 * フォントサイズデータの選択行をSharedPreferanceから読み込みます.<br/>
	 * 
	 * @param context コンテキスト
	 * @return フォントサイズデータの選択行
	 */
	public static int readSizeDataSelectedPosition(Context context){
		SharedPreferences pref = getPreferences(context, "XMDF_PREFERENCE_SIZE_SETTING");		
		return pref.getInt("SIZE_SELECTED_ROW", PRF_SIZE_SELECTED_ROW_DEF);
	}

	
	/**
	 * カラーデータをSharedPreferanceに保存します．
	 * 
	 * @param context コンテキスト
	 * @param data カラーデータ
	 */
	public static void writeColorData(Context context,ArrayList data){
		// Keys are renumbered from list order, with presets and custom entries counted separately;
		// rows [preset, custom, preset] use preset counts 0 and 1 and custom count 0. Keys left
		// over from a longer earlier list are not removed here, which is why saveColorData clears
		// first.
		int defIdx = 0;
		int cusIdx = 0;
		String prefString = "";
		
		SharedPreferences.Editor editor = getPreferences(context, "XMDF_PREFERENCE_COLOR_SETTING").edit();
		String idx = "";
		for(int i = 0; i < data.size(); i++){
			ColorDataParcelable tmp = (ColorDataParcelable) data.get(i);
			// isDefault picks the key family, so readColorData later recovers the same flag from
			// the key prefix.
			if(tmp.isDefault){
				idx = CommonUtils.concatInt("color_def_", defIdx);
				defIdx++;
			} else {	
				idx = CommonUtils.concatInt("color_cus_", cusIdx);
				cusIdx++;
			}
			//色名
			editor.putString(CommonUtils.concat(idx,"_COLOR_NAME"), tmp.name);
			//文字色
			editor.putInt(idx+"_TEXT_COLOR", tmp.text_color);
			//背景色
			editor.putInt(idx+"_BG_COLOR", tmp.background_color);
			//背景画像番号
			editor.putInt(idx+"_BG_IMAGE_NO", tmp.background_image_no);
			//文字色表選択行
			editor.putInt(idx+"_TEXT_COORD_X", tmp.textColorPaletteX);
			editor.putInt(idx+"_TEXT_COORD_Y", tmp.textColorPaletteY);
			//背景色表選択行
			editor.putInt(idx+"_BG_COORD_X", tmp.backgroundColorPaletteX);
			editor.putInt(idx+"_BG_COORD_Y", tmp.backgroundColorPaletteY);
			
			// A comma goes between keys but not after the last one, so splitting the stored string
			// yields one key per row.
			prefString += idx;
			if(i < data.size() - 1){
				prefString = CommonUtils.concat(prefString, ",");
			}
		}
		//カラー設定名をカンマ区切りで入れておくSTR変数
		editor.putString("COLOR_NAME_LIST", prefString);
		// All fields and the key list go through one editor, so one commit stores them together.
		editor.commit();
	}
	
	
	
	/**
	 * フォントサイズデータをSharedPreferanceに保存します．
	 * 
	 * @param context コンテキスト
	 * @param data フォントサイズデータ
	 */
	public static void writeFontSizeData(Context context,ArrayList data){
		// Same renumbering as writeColorData with size prefixes; a temporary row read from the
		// built-in size_def_temp key is a preset, so as the first row it takes preset count 0.
		int defIdx = 0;
		int cusIdx = 0;
		String prefString = "";
		
		SharedPreferences.Editor editor = getPreferences(context, "XMDF_PREFERENCE_SIZE_SETTING").edit();
		String idx = "";
		for(int i = 0; i < data.size(); i++){
			FontSizeDataParcelable tmp = (FontSizeDataParcelable) data.get(i);
			if(tmp.isDefault){
				idx = CommonUtils.concatInt("size_def_", defIdx);
				defIdx++;
			}else{	
				idx = CommonUtils.concatInt("size_cus_", cusIdx);
				cusIdx++;
			}
			//サイズ名
			editor.putString(CommonUtils.concat(idx,"_NAME"), tmp.name);
			//フォントサイズ
			editor.putInt(idx+"_SIZE", tmp.fontSize);
			//行間
			editor.putInt(idx+"_LINE_HEIGHT", tmp.lineHeight);
			//字間
			editor.putInt(idx+"_LETTER_SPACE", tmp.letterSpace);

			
			prefString += idx;
			if(i < data.size() - 1){
				prefString = CommonUtils.concat(prefString, ",");
			}
		}
		//サイズ設定名をカンマ区切りで入れておくSTR変数
		editor.putString("SIZE_NAME_LIST", prefString);
		editor.commit();
	}
	
	
	/**
	 * フォントサイズデータの選択行をSharedPreferanceに保存します．
	 * 
	 * @param context コンテキスト
	 * @param selectedRow フォントサイズデータの選択行
	 */
	public static void writeFontSizeDataSelectedPosition(Context context, int selectedRow){
		// Only SIZE_SELECTED_ROW changes; convertSetting and saveFontSizeData rely on this to
		// update the selection without touching the entries.
		SharedPreferences.Editor editor = getPreferences(context, "XMDF_PREFERENCE_SIZE_SETTING").edit();
		//選択されたサイズ設定Row
		editor.putInt("SIZE_SELECTED_ROW", selectedRow);
		editor.commit();
	}

	
	
	/**
	 * マージンデータをSharedPreferanceから読み込みます.<br/>
	 * 
	 * @param context コンテキスト
	 * @return マージンデータ
	 */
	public static MarginSizeDataParcelable readMarginSizeData(Context context){
		SharedPreferences pref = getPreferences(context, "XMDF_PREFERENCE_MARGIN_SETTING");		
		// Missing keys fall back to the default margins, and both stored and default values then
		// pass through the same clamp; a stored value below MARGIN_SETTING_MIN comes back as
		// MARGIN_SETTING_MIN, and one above MARGIN_SETTING_MAX as MARGIN_SETTING_MAX.
		int topMargin = pref.getInt("_TOP_MARGIN", DEF_TOP_MARGIN); 
		int bottomMargin = pref.getInt("_BOTTOM_MARGIN", DEF_BOTTOM_MARGIN);
		int leftMargin = pref.getInt("_LEFT_MARGIN", DEF_LEFT_MARGIN);
		int rightMargin = pref.getInt("_RIGHT_MARGIN", DEF_RIGHT_MARGIN);
		
		//各マージンを35～100の範囲に制限
		if (topMargin < MARGIN_SETTING_MIN) topMargin = MARGIN_SETTING_MIN;
		if (topMargin > MARGIN_SETTING_MAX) topMargin = MARGIN_SETTING_MAX;
		if (bottomMargin < MARGIN_SETTING_MIN) bottomMargin = MARGIN_SETTING_MIN;
		if (bottomMargin > MARGIN_SETTING_MAX) bottomMargin = MARGIN_SETTING_MAX;
		if (leftMargin < MARGIN_SETTING_MIN) leftMargin = MARGIN_SETTING_MIN;
		if (leftMargin > MARGIN_SETTING_MAX) leftMargin = MARGIN_SETTING_MAX;
		if (rightMargin < MARGIN_SETTING_MIN) rightMargin = MARGIN_SETTING_MIN;
		if (rightMargin > MARGIN_SETTING_MAX) rightMargin = MARGIN_SETTING_MAX; 
		
		return new MarginSizeDataParcelable(topMargin, 
				bottomMargin, 
				leftMargin, 
				rightMargin);
	}
	
	/**
	 * 現在のマージンデータをSharedPreferanceから読み込みます.<br/>
	 * 
	 * @param context コンテキスト
	 * @return マージンデータ（失敗時はnull）
	 */
	public static MarginSizeDataParcelable readCurrentMarginSizeData(Context context){
		MarginSizeDataParcelable data = null;
		try
		{
			// Any exception is swallowed and the result stays null, so callers of this method must
			// handle null, while readMarginSizeData itself returns a new object when it completes.
			data = readMarginSizeData(context);
		}
		catch (Exception e)
		{
			
		}
		return data;
	}
	
	/**
	 * マージンデータをSharedPreferanceに保存します．
	 * 
	 * @param context コンテキスト
	 * @param marginData マージンデータ
	 */
	public static void writeMarginSizeData(Context context, MarginSizeDataParcelable marginData){
		
		
		// The keys match those read by readMarginSizeData; values are stored as given and only
		// limited when read.
		SharedPreferences.Editor editor = getPreferences(context, "XMDF_PREFERENCE_MARGIN_SETTING").edit();
		//トップマージン
		editor.putInt("_TOP_MARGIN", marginData.topMargin);
		//ボトムマージン
		editor.putInt("_BOTTOM_MARGIN", marginData.bottomMargin);
		//左マージン
		editor.putInt("_LEFT_MARGIN",marginData.leftMargin);
		//右マージン
		editor.putInt("_RIGHT_MARGIN", marginData.rightMargin);
		editor.commit();
	}
	
	/**
	 * カラー設定名が未登録かを判定します．
	 * 
	 * @param context コンテキスト
	 * @param colorName カラー設定名
	 * @return 登録済みのカラー設定ならfalseが返る。
	 */
	public static boolean checkColorNameAvailable(Context context, String colorName) {
		// A linear scan over every stored entry using exact, case-sensitive equals; the first
		// match records error code 4 with LastErrorManager and returns false.
		ArrayList<ColorDataParcelable> data = readColorData(context);
		boolean ret = false;
		for (int i = 0; i < data.size(); i++) {
			ColorDataParcelable tmp = data.get(i);
			if (tmp.name.equals(colorName)) {
		    	LastErrorManager.setLastError(LastErrorManager.KIND_VIEWER, LastErrorManager.LEGACY_DATA_MANAGER_JAVA, 4);
				return ret;
			}
		}
		// Reached only when no entry matched.
		ret = true;
		return ret;
	}

	/**
	 * フォントサイズ設定名が未登録かを判定します．
	 * 
	 * @param context コンテキスト
	 * @param sizeName フォントサイズ設定名
	 * @return 登録済みのフォントサイズ設定名ならfalseが返る。
	 */
	public static boolean checkSizeNameAvailable(Context context, String sizeName) {
		// Same scan over the stored size entries, recording error code 0 on the first match.
		ArrayList data = readFontSizeData(context);
		boolean ret = false;
		for (int i = 0; i < data.size(); i++) {
			FontSizeDataParcelable tmp = (FontSizeDataParcelable) data.get(i);
			if (tmp.name.equals(sizeName)) {
		    	LastErrorManager.setLastError(LastErrorManager.KIND_VIEWER, LastErrorManager.LEGACY_DATA_MANAGER_JAVA, 0);
				return ret;
			}
		}
		ret = true;
		return ret;
	}
	
	/**
	 * カラーデータの名前が指定文字数を超えていた時の処理です．
	 * 先頭11文字に"_"と01から始まる未使用の連番をつけて保存します。
	 * 
	 * @param context コンテキスト
	 */
	public static void trimColorName(Context context) {
		ArrayList<ColorDataParcelable> data = readColorData(context); 
		String seq = null;
		String pre = null;
		for(int i = 0; i < data.size(); i++) {
			ColorDataParcelable tmp = data.get(i);
			// Only names longer than NAME_MAX_LENGTH are changed; the new name is the first 11
			// characters, an underscore and a two-digit number.
			if (tmp.name.length() > NAME_MAX_LENGTH) {
				pre = tmp.name.substring(0,11) + "_";
				seq = null;
				// Tries 01 through 99 and stops at the first free name, so "ABCDEFGHIJKLMNOP"
				// becomes "ABCDEFGHIJK_01", or "ABCDEFGHIJK_02" if _01 is taken. If all 99 are
				// taken the loop ends with seq at "99" and that name is used.
				for (int ii = 1; ii < 100; ii++) {
					// %1$02d pads to two digits, so 1 gives "01" and 12 gives "12".
					seq = String.format("%1$02d", ii);
					if (checkColorNameAvailable(context, pre + seq)) {			
						break;
					}
				}
				tmp.name = CommonUtils.concat(pre, seq);
				// The list is written after each rename because checkColorNameAvailable reads
				// stored preferences, so the next over-long name sees this one as taken;
				// writeColorData may renumber keys but keeps row order, so index i stays valid.
				writeColorData(context,data);
			}
		}
	}

	/**
	 * フォントサイズデータの名前が指定文字数を超えていた時の処理です．
	 * 先頭11文字に"_"と01から始まる未使用の連番をつけて保存します。
	 * 
	 * @param context コンテキスト
	 */
	public static void trimFontSizeName(Context context) {
		ArrayList data = readFontSizeData(context); 
		String seq = null;
		String pre = null;
		for(int i = 0; i < data.size(); i++) {
			FontSizeDataParcelable tmp = (FontSizeDataParcelable) data.get(i);
			if (tmp.name.length() > NAME_MAX_LENGTH) {
				// Same scheme as trimColorName, checked against stored size names.
				pre = tmp.name.substring(0,11) + "_";
				seq = null;
				for (int ii = 1; ii < 100; ii++) {
					seq = String.format("%1$02d", ii);
					if (checkSizeNameAvailable(context, pre + seq)) {			
						break;
					}
				}
				tmp.name = CommonUtils.concat(pre, seq);
				// Written after each rename so checkSizeNameAvailable sees the new name on the
				// next search.
				writeFontSizeData(context,data);
			}
		}
	}
	
	/**
	 * アニメーション設定をSharedPreferanceに保存します．
	 * 
	 * @param context コンテキスト
	 * @param value アニメーション設定
	 */
	public static void writeAnimation(Context context, int value){
		// General options share the XMDF_PREFERENCE_SETTING file; each write method here changes
		// one key and commits it on its own.
		SharedPreferences.Editor editor = getPreferences(context, "XMDF_PREFERENCE_SETTING").edit();
		editor.putInt("ANIMATION", value);
		editor.commit();
	}
	
	/**
	 * 再起動時に前回の読了状態を保持しておく
	 * 
	 * @param context コンテキスト
	 * @param data 前回読了状態
	 */
	public static void writeFinishState(Context context, boolean data){
		SharedPreferences.Editor editor = getPreferences(context, "XMDF_PREFERENCE_SETTING").edit();
		editor.putBoolean("FINISH_STATE", data);
		editor.commit();
	}
	
	/**
	 * フォントデータをSharedPreferanceに保存します.<br/>
	 * 
	 * @param context コンテキスト
	 * @param data フォントデータ
	 */
	public static void writeFont(Context context, int data){
		SharedPreferences.Editor editor = getPreferences(context, "XMDF_PREFERENCE_SETTING").edit();
		editor.putInt("FONT", data);
		editor.commit();
	}
	
	/**
	 * ライト設定をSharedPreferanceに保存します.<br/>
	 * 
	 * @param context コンテキスト
	 * @param light ライトデータ
	 */
	public static void writeLight(Context context, int light){
		SharedPreferences.Editor editor = getPreferences(context, "XMDF_PREFERENCE_SETTING").edit();
		editor.putInt("PREF_LIGHT", light);
		editor.commit();
	}
	/**
	 * 縦横設定をSharedPreferanceに保存します．
	 * 
	 * @param context コンテキスト
	 * @param data 縦横データ
	 */
	public static void writeOrientation(Context context, boolean data){
		SharedPreferences.Editor editor = getPreferences(context, "XMDF_PREFERENCE_SETTING").edit();
		editor.putBoolean("ORIENTATION", data);
		editor.commit();
	}

	/**
	 * マーキングカラー設定をSharedPreferanceに保存します．
	 * 
	 * @param context コンテキスト
	 * @param data マーキングカラーデータ
	 */
	public static void writeMarkColor(Context context, int data){
		// Stores only the index; the static RGB fields are not updated here, and readMarkColor
		// reloads them.
		SharedPreferences.Editor editor = getPreferences(context, "XMDF_PREFERENCE_SETTING").edit();
		editor.putInt("MARKCOLOR", data);
		editor.commit();
	}
	
	/**
	 * マーキングカラー設定をSharedPreferanceから読み込みします．
	 * 
	 * @param context コンテキスト
	 */
	public static void readMarkColor(Context context){
		SharedPreferences pref = getPreferences(context, "XMDF_PREFERENCE_SETTING");
		// The stored index selects one row in each of the three channel tables and must be in
		// range for them or the lookup throws; all four static fields are then set from that one
		// row.
		int MarkColorIndex = pref.getInt("MARKCOLOR", PRF_MARKCOLOR_DEF);
		MarkDefaultColorR = DEF_MARKCOLOR_R[MarkColorIndex];
		MarkDefaultColorG = DEF_MARKCOLOR_G[MarkColorIndex];
		MarkDefaultColorB = DEF_MARKCOLOR_B[MarkColorIndex];
		MarkDefaultColorIndex = MarkColorIndex;
	}
	
	/**
	 * 組み方向設定をSharedPreferanceに保存します．
	 * 
	 * @param context コンテキスト
	 * @param data 組み方向データ
	 */
	public static void writeDirection(Context context, boolean data){
		SharedPreferences.Editor editor = getPreferences(context, "XMDF_PREFERENCE_SETTING").edit();
		editor.putBoolean("DIRECTION", data);
		editor.commit();
	}
	
	/**
	 * 組み方向設定の有効状態をSharedPreferanceに保存します．
	 * 
	 * @param context コンテキスト
	 * @param directionEnable 有効状態
	 */
	public static void writeDirectionEnable(Context context, boolean directionEnable){
		SharedPreferences.Editor editor = getPreferences(context, "XMDF_PREFERENCE_SETTING").edit();
		editor.putBoolean("DIRECTION_ENABLE", directionEnable);
		editor.commit();
	}
	
	/**
	 * ルビ設定をSharedPreferanceに保存します．
	 * 
	 * @param context コンテキスト
	 * @param data ルビデータ
	 */
	public static void writeRuby(Context context, boolean data){
		SharedPreferences.Editor editor = getPreferences(context, "XMDF_PREFERENCE_SETTING").edit();
		editor.putBoolean("RUBY", data);
		editor.commit();
	}
	
	/**
	 * ステイタスバーをSharedPreferanceに保存します．
	 * 
	 * @param context コンテキスト
	 * @param data ステイタスバー
	 */
	public static void writeStatusBar(Context context, boolean data){
		SharedPreferences.Editor editor = getPreferences(context, "XMDF_PREFERENCE_SETTING").edit();
		editor.putBoolean("STATUSBAR", data);
		editor.commit();
	}

	/**
	 * コンテントパスをSharedPreferanceに保存します．
	 * 
	 * @param context コンテキスト
	 * @param data コンテントパス
	 */
	public static void writeContentPath(Context context, String data){
		SharedPreferences.Editor editor = getPreferences(context, "XMDF_PREFERENCE_SETTING").edit();
		editor.putString("CONTENTPATH", data);
		editor.commit();
	}

	/**
	 * タップエリアの大きさをSharedPreferanceに保存します．
	 * 
	 * @param context コンテキスト
	 * @param data タップエリアの幅
	 */
	public static void writeTapAreaWidth(Context context, int data){
		SharedPreferences.Editor editor = getPreferences(context, "XMDF_PREFERENCE_SETTING").edit();
		editor.putInt("TAP_AREA_HOR", data);
		editor.commit();
	}

	/**
	 * タップエリアの大きさ（画面幅に対する割合）をSharedPreferanceに保存します．
	 * 
	 * @param context コンテキスト
	 * @param data タップエリアの割合
	 */
	public static void writeTapAreaPerWidth(Context context, float data){
		SharedPreferences.Editor editor = getPreferences(context, "XMDF_PREFERENCE_SETTING").edit();
		editor.putFloat("TAP_AREA_HOR_PER", data);
		editor.commit();
	}

	/**
	 * メモ検索範囲設定をSharedPreferanceに保存します．
	 * 
	 * @param context コンテキスト
	 * @param data メモ検索範囲
	 */
	public static void writeSettingSearchDictionary(Context context, int data){
		SharedPreferences.Editor editor = getPreferences(context, "XMDF_PREFERENCE_SETTING").edit();
		editor.putInt("SEARCH_DICTIONARY", data);
		editor.commit();
	}
	
	/**
	 * 検索エンジン設定をSharedPreferanceに保存します．
	 * 
	 * @param context コンテキスト
	 * @param data 検索エンジン
	 */
	public static void writeSettingSearchEngine(Context context, int data){
		SharedPreferences.Editor editor = getPreferences(context, "XMDF_PREFERENCE_SETTING").edit();
		editor.putInt("SEARCH_ENGINE", data);
		editor.commit();
	}

	/**
	 * バージョン情報をSharedPreferanceに保存します．
	 * 
	 * @param context コンテキスト
	 * @param data バージョン
	 */
	public static void writeSettingVer(Context context, int data){
		// The version lives in a separate file, so the clear methods in this class do not reset
		// it.
		SharedPreferences.Editor editor = getPreferences(context, "XMDF_PREFERENCE_SETTING_VER").edit();
		editor.putInt("SETTING_VER", data);
		editor.commit();
	}

	/**
	 * Animation設定を読み出します．
	 * 
	 * @param context コンテキスト
	 * @return Animationデータ
	 */
	public static int readAnimation(Context context){
		SharedPreferences pref = getPreferences(context, "XMDF_PREFERENCE_SETTING");
		// Each reader returns its default when the key has never been written.
		return pref.getInt("ANIMATION" , PRF_ANIMATION_DEF);
	}
	
	/**
	 * 前回の読了状態を読み出します．
	 * 
	 * @param context コンテキスト
	 * @return 読了データ
	 */
	public static boolean readFinishState(Context context){
		SharedPreferences pref = getPreferences(context, "XMDF_PREFERENCE_SETTING");
		return pref.getBoolean("FINISH_STATE" , false);
	}
	
	/**
	 * フォントデータをSharedPreferanceから読み込みます.<br/>
	 * 
	 * @param context コンテキスト
	 * @return フォントデータ
	 */
	public static int readFont(Context context){
		SharedPreferences pref = getPreferences(context, "XMDF_PREFERENCE_SETTING");
		return pref.getInt("FONT" , PRF_FONT_DEF);
	}

	/**
	 * ライト設定を読み出します．
	 * 
	 * @param context コンテキスト
	 * @return ライトデータ
	 */
	public static int readLight(Context context){
		SharedPreferences pref = getPreferences(context, "XMDF_PREFERENCE_SETTING");
		// Without a stored value the light setting reads 100.
		return pref.getInt("PREF_LIGHT", 100);
	}
	
	/**
	 * 縦横設定を読み出します．
	 * 
	 * @param context コンテキスト
	 * @return ORIENTATIONデータ
	 */
	public static boolean readOrientation(Context context){
		SharedPreferences pref = getPreferences(context, "XMDF_PREFERENCE_SETTING");
		// Orientation, direction, direction-enable and ruby default to true when unset; the finish
		// state, status bar, anime and splash flags default to false.
		return pref.getBoolean("ORIENTATION" , true);
	}
	
	/**
	 * 組み方向設定を読み出します．
	 * 
	 * @param context コンテキスト
	 * @return DIRECTIONデータ
	 */
	public static boolean readDirection(Context context){
		SharedPreferences pref = getPreferences(context, "XMDF_PREFERENCE_SETTING");
		return pref.getBoolean("DIRECTION" , true);
	}
	
	/**
	 * 組み方向設定の有効状態を読み出します．
	 * 
	 * @param context コンテキスト
	 * @return DIRECTION_ENABLEデータ
	 */
	public static boolean readDirectionEnable(Context context){
		SharedPreferences pref = getPreferences(context, "XMDF_PREFERENCE_SETTING");
		return pref.getBoolean("DIRECTION_ENABLE" , true);
	}
	
	/**
	 * ルビ設定を読み出します．
	 * 
	 * @param context コンテキスト
	 * @return ルビデータ
	 */
	public static boolean readRuby(Context context){
		SharedPreferences pref = getPreferences(context, "XMDF_PREFERENCE_SETTING");
		return pref.getBoolean("RUBY" , true);
	}
	
	/**
	 * ステイタスバー設定を読み出します．
	 * 
	 * @param context コンテキスト
	 * @return ステイタスバー
	 */
	public static boolean readStatusBar(Context context){
		SharedPreferences pref = getPreferences(context, "XMDF_PREFERENCE_SETTING");
		return pref.getBoolean("STATUSBAR" , false);
	}
	
	/**
	 * タップエリアの幅を読み出します．
	 * 
	 * @param context コンテキスト
	 * @return タップエリアの幅
	 */
	public static int readTapAreaWidth(Context context) {
		SharedPreferences pref = getPreferences(context, "XMDF_PREFERENCE_SETTING");
		return pref.getInt("TAP_AREA_HOR" , PRF_TAP_AREA_HOR_DEF);
	}

	/**
	 * タップエリアの幅(画面幅に対する比率)を読み出します．
	 * 
	 * @param context コンテキスト
	 * @return タップエリアの割合
	 */
	public static float readTapAreaPerWidth(Context context) {
		SharedPreferences pref = getPreferences(context, "XMDF_PREFERENCE_SETTING");
		// Read with getFloat to match the putFloat in writeTapAreaPerWidth; SharedPreferences
		// throws ClassCastException when a key is read as a different type.
		return pref.getFloat("TAP_AREA_HOR_PER" , PRF_TAP_AREA_HOR_DEF_PER);
	}	

	/**
	 * メモ検索範囲設定を読み出します．
	 * 
	 * @param context コンテキスト
	 * @return メモ検索範囲
	 */
	public static int readSettingSearchDictionary(Context context){
		SharedPreferences pref = getPreferences(context, "XMDF_PREFERENCE_SETTING");
		return pref.getInt("SEARCH_DICTIONARY" , PRF_SEARCH_DICTIONARY_DEF);
	}
	
	/**
	 * 検索エンジン設定を読み出します．
	 * 
	 * @param context コンテキスト
	 * @return 検索エンジン
	 */
	public static int readSettingSearchEngine(Context context){
		SharedPreferences pref = getPreferences(context, "XMDF_PREFERENCE_SETTING");
		return pref.getInt("SEARCH_ENGINE" , PRF_SEARCH_ENGINE_DEF);
	}

	/**
	 * コンテントパスを読み出します．
	 * 
	 * @param context コンテキスト
	 * @return コンテントパス
	 */
	public static String readContentPath(Context context) {
		SharedPreferences pref = getPreferences(context, "XMDF_PREFERENCE_SETTING");
		// Returns an empty string when no path has been stored.
		return pref.getString("CONTENTPATH" , "");
	}	
	
	/**
	 * バージョン情報を読み出します．
	 * 
	 * @param context コンテキスト
	 * @return バージョン
	 */
	public static int readSettingVer(Context context){
		SharedPreferences pref = getPreferences(context, "XMDF_PREFERENCE_SETTING_VER");
		// A default of 1 means a store with no recorded version is treated as the old format, so
		// convertSetting migrates it.
		return pref.getInt("SETTING_VER" , 1);
	}

	/**
	 * 白画面除去を読み出します．
	 * 
	 * @param context コンテキスト
	 * @return 白画面除去
	 */
	public static boolean readAnime(Context context){
		SharedPreferences pref = getPreferences(context, "XMDF_PREFERENCE_SETTING");
		return pref.getBoolean("ANIME_VIEW" , false);
	}
	
	/**
	 * 白画面除去を書き込みします．
	 * 
	 * @param context コンテキスト
	 * @param anime 白画面除去
	 */
	public static void writeAnime(Context context, boolean anime){
		SharedPreferences.Editor editor = getPreferences(context, "XMDF_PREFERENCE_SETTING").edit();
		editor.putBoolean("ANIME_VIEW", anime);
		editor.commit();
	}

	/**
	 * スプラッシュイメージの表示有無の設定を読み出します．
	 * 
	 * @param context コンテキスト
	 * @return スプラッシュイメージ表示有無
	 */
	public static boolean readSplashShowed(Context context) {
		SharedPreferences pref = getPreferences(context, "XMDF_PREFERENCE_SETTING");
		return pref.getBoolean("SPLASH_SHOWED" , false);
	}

	/**
	 * スプラッシュイメージの表示有無の設定を保存します．
	 * 
	 * @param context コンテキスト
	 * @param splashShowed スプラッシュイメージ表示有無
	 */
	public static void writeSplashShowed(Context context, boolean splashShowed) {
		SharedPreferences.Editor editor = getPreferences(context, "XMDF_PREFERENCE_SETTING").edit();
		editor.putBoolean("SPLASH_SHOWED", splashShowed);
		editor.commit();
	}

	/**
	 * 匿名カラーデータをSharedPreferanceから読み込みます．
	 * 未保存の項目は選択中のカラーデータの値を使用します。
	 * 
	 * @param context コンテキスト
	 * @return カラーデータ
	 */
	public static ColorDataParcelable readColorAnonymousData(Context context) {
		SharedPreferences pref = getPreferences(context, "XMDF_PREFERENCE_COLOR_ANONYMOUS_SETTING");		
		
		// Fields not yet saved fall back to the currently selected color row, and that stored row
		// must index the list here. The name instead falls back to an empty string rather than the
		// row's name.
		ColorDataParcelable defColorData = (ColorDataParcelable) readColorData(context).get(readColorDataSelectedPosition(context));
		//色名
		String ColorName = pref.getString("color_anonymous_COLOR_NAME", "");
		//文字色
		int text_color = pref.getInt("color_anonymous_TEXT_COLOR", defColorData.text_color);
		//背景色
		int bg_color = pref.getInt("color_anonymous_BG_COLOR", defColorData.background_color);
		//背景画像番号
		int img_no = pref.getInt("color_anonymous_BG_IMAGE_NO", defColorData.background_image_no);
		//文字色表選択行
		int text_color_x = pref.getInt("color_anonymous_TEXT_COORD_X", defColorData.textColorPaletteX);
		int text_color_y = pref.getInt("color_anonymous_TEXT_COORD_Y", defColorData.textColorPaletteY);
		//背景色表選択行
		int bg_color_x = pref.getInt("color_anonymous_BG_COORD_X", defColorData.backgroundColorPaletteX);
		int bg_color_y = pref.getInt("color_anonymous_BG_COORD_Y", defColorData.backgroundColorPaletteY);

	    // The result is marked non-default regardless of where its values came from.
	    return new ColorDataParcelable(false, 
						ColorName, 
						text_color, 
						bg_color, 
						img_no ,
						text_color_x ,
						text_color_y ,
						bg_color_x ,
						bg_color_y );
	}

	/**
	 * 匿名カラーデータをSharedPreferanceに保存します．
	 * 
	 * @param context コンテキスト
	 * @param data カラーデータ
	 */
	public static void writeColorAnonymousData(Context context, ColorDataParcelable data) {
		// The name key is written as an empty string whatever data.name holds, so
		// readColorAnonymousData returns an empty name after any write.
		SharedPreferences.Editor editor = getPreferences(context, "XMDF_PREFERENCE_COLOR_ANONYMOUS_SETTING").edit();
		//色名
		editor.putString("color_anonymous_COLOR_NAME", "");
		//文字色
		editor.putInt("color_anonymous_TEXT_COLOR", data.text_color);
		//背景色
		editor.putInt("color_anonymous_BG_COLOR", data.background_color);
		//背景画像番号
		editor.putInt("color_anonymous_BG_IMAGE_NO", data.background_image_no);
		//文字色表選択行
		editor.putInt("color_anonymous_TEXT_COORD_X", data.textColorPaletteX);
		editor.putInt("color_anonymous_TEXT_COORD_Y", data.textColorPaletteY);
		//背景色表選択行
		editor.putInt("color_anonymous_BG_COORD_X", data.backgroundColorPaletteX);
		editor.putInt("color_anonymous_BG_COORD_Y", data.backgroundColorPaletteY);

		editor.commit();
	}

	/**
	 * カラーデータがデフォルトのカラー設定と一致するかを判定します.<br/>
	 * 
	 * @param bgcolor 背景色
	 * @param txcolor 文字色
	 * @param imgno 背景画像番号
	 * @param name カラー設定名
	 * @return 一致するデフォルト設定があればtrue
	 */
	public static boolean datacolorComparison(int bgcolor,int txcolor,int imgno,String name){
		// Returns true when at least one preset matches all four values; the loop does not stop
		// early, and every value, name included, must match the same preset row.
		boolean flug = false;

		//デフォルトカラー設定値を比較する。同じだった場合変数の値を変える。
		for(int i = 0; i < DEF_TEXT_COLOR.length; i++){
			if(bgcolor == DEF_BG_COLOR[i] && txcolor == DEF_TEXT_COLOR[i]
			    && imgno == DEF_BG_IMAGE_NO[i] && name.equals(DEF_COLOR_NAME[i])){
				flug = true;
			}
		}
		return flug;
	}

	/**
	 * サイズデータがデフォルトのサイズ設定と一致するかを判定します.<br/>
	 * 
	 * @param font フォントサイズ
	 * @param letter 字間
	 * @param line 行間
	 * @param name サイズ設定名
	 * @return 一致するデフォルト設定があればtrue
	 */
	public static boolean datafontComparison(int font,int letter,int line,String name){
		// Note the parameter order font, letter, line: letter is compared with the letter-space
		// table and line with the line-height table, all four against the same preset row.
		boolean flug = false;

		//デフォルトサイズ設定値を比較する。同じだった場合変数の値を変える。
		for(int i = 0; i < DEF_SIZE_NAME.length; i++){
			if(font == DEF_SIZE[i] && line == DEF_LINE_HEIGHT[i]
			    && letter == DEF_LETTER_SPACE[i] && name.equals(DEF_SIZE_NAME[i])){
				flug = true;
			}
		}
		return flug;
	}
	/**
	 * ユーザーデータが変更されたかを取得
	 * 
	 * @return 変更フラグ
	 */
	public static boolean isdatachange(){
		// Returns the flag last given to saveTmpColorData, which also gates the overlay in
		// readCurrentColorData.
		return isdatachange;
	}

	
	
	/**
	 * 書き出し済みの背景画像のパスを取得します.<br/>
	 * 
	 * @param context コンテキスト
	 * @param displayWidth 未使用
	 * @return 背景画像のPathもしくはnull(ファイルが無い場合)
	 */
	public static String getPublishBgImagePath(Context context, int displayWidth) {
		String path = null;
		
		// Looks for the file that publishBgImage writes; when it is absent, records error code 1
		// and returns null.
		File bgFile = FileManager.getFile(context, "bg_image.jpg");
		if(bgFile.exists()){
			path = bgFile.getAbsolutePath();
		}else{
			LastErrorManager.setLastError(LastErrorManager.KIND_VIEWER, LastErrorManager.LEGACY_DATA_MANAGER_JAVA, 1);
		}
		return path;
	}
	
	/**
	 * 背景画像を出力します.<br/>
	 * 
	 * @param context コンテキスト
	 * @param index 背景画像選択行
	 * @param isVertical 縦横フラグ
	 * @param displayWidth 画面の幅
	 * @param displayHeight 画面の高さ
	 * @return 書き出しに成功した場合true
	 */
	public static boolean publishBgImage(Context context, int index , boolean isVertical, int displayWidth,
			int displayHeight) {
		boolean ret = false;
		boolean flg = false;
		Bitmap bgImage = null;

		// The resource comes from the vertical or horizontal table by isVertical; -1 means no
		// image, and then the method returns false without decoding or writing anything.
		int resource = getDefBgImageNo(index, isVertical);
		
		// LogManager.push here pairs with the pop before the single return, so every path pops it.
		LogManager.push("DataManager#publishBgImage()");
		LogManager.log("index = " + index + ", resource no = " + resource + "("+Integer.toHexString(resource)+"), isVertical=" + isVertical +  ", width = " + displayWidth + ", height = " + displayHeight);
		
		if(resource != -1){
			try{
				// Decoding and scaling share one try, so a failure in either records error code 2
				// and leaves no bitmap to write.
				final Bitmap resizeImage = BitmapFactory.decodeResource(context.getResources(), resource);
				// Scaled to exactly the display width and height, ignoring the source's aspect
				// ratio, with filtering turned off by the last argument.
				bgImage = Bitmap.createScaledBitmap(resizeImage, displayWidth, displayHeight, false);
				// The decoded source is freed right after scaling, unless scaling returned it as is.
				if(resizeImage != bgImage){
					resizeImage.recycle();
				}
				// This flag is provisional; the write step below sets the final result.
				flg = true;
			}catch(Exception e){
				LogManager.error("error:"+e);
				if(bgImage != null){
					bgImage.recycle();
				}
	    		LastErrorManager.setLastError(LastErrorManager.KIND_VIEWER, LastErrorManager.LEGACY_DATA_MANAGER_JAVA, 2);
				bgImage = null;
				flg = false;
			}

			if(bgImage != null){
				FileOutputStream out = null;
				try {
				    // Writes over the file that getPublishBgImagePath reports, as JPEG at quality
				    // 100.
				    out = FileManager.getFileOutputStream(context, "bg_image.jpg", Context.MODE_WORLD_READABLE);
				    bgImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
				    out.flush();
				    out.close();
				    flg = true;
				} catch (Exception e2) {
					LogManager.error("error:"+e2);
					if(out != null){
						try {
							out.close();
						} catch (Exception e3) {}
					}
		    		// A write failure records error code 3 and makes the method return false; the
		    		// stream is closed on that path as well.
		    		LastErrorManager.setLastError(LastErrorManager.KIND_VIEWER, LastErrorManager.LEGACY_DATA_MANAGER_JAVA, 3);
					flg = false;
				}
				// The scaled bitmap is recycled after both a successful and a failed write, so it
				// cannot be used after this point.
				bgImage.recycle();
			}else{
				flg = false;
			}
			// true only when decoding, scaling and writing all succeeded.
			ret = flg;
		}
		LogManager.log("return:" + ret);
		LogManager.pop();
		return ret;
	}
}
