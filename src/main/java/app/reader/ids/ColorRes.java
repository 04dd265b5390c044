/*
 * Exposes color resource ids under plain constant names, each copied from the R field of the same
 * name, so they follow R and hold no state of their own.
 */
package app.reader.ids;

import jp.booksmart.bookers.R;

/**
 * Resource ids of type color, each equal to its field in {@link R}.
 */
public final class ColorRes {
    /**
     * Each value is a resource id, not a color: it must be resolved through Resources or Context,
     * for example with getColor, to get the ARGB int to draw with.
     */
    public static final int dnp_base_1t = R.color.dnp_base_1t;
    public static final int dnp_base_3t = R.color.dnp_base_3t;
    public static final int primary_material_dark = R.color.primary_material_dark;
    public static final int primary_material_light = R.color.primary_material_light;
    public static final int trans_all = R.color.trans_all;
    public static final int v_c_bsr_color_gray = R.color.v_c_bsr_color_gray;
    public static final int v_c_bsr_color_no_selected = R.color.v_c_bsr_color_no_selected;
    public static final int v_c_bsr_color_selected_list = R.color.v_c_bsr_color_selected_list;
    public static final int v_c_bsr_color_white = R.color.v_c_bsr_color_white;
    public static final int v_c_bsr_list_separator = R.color.v_c_bsr_list_separator;
    /**
     * The plain, highlight and title item text colors are three separate resources with three ids,
     * so changing one leaves the others as they are.
     */
    public static final int v_dnpiv_list_view_item_text_color = R.color.v_dnpiv_list_view_item_text_color;
    public static final int v_dnpiv_list_view_item_text_color_highlight = R.color.v_dnpiv_list_view_item_text_color_highlight;
    public static final int v_dnpiv_list_view_item_text_color_title = R.color.v_dnpiv_list_view_item_text_color_title;
    public static final int v_dnpiv_rail_bar_thumbnail_gray_out = R.color.v_dnpiv_rail_bar_thumbnail_gray_out;
    public static final int v_dnpiv_search_bar_edit_text = R.color.v_dnpiv_search_bar_edit_text;
    public static final int v_dnpiv_search_bar_hint_text = R.color.v_dnpiv_search_bar_hint_text;
    public static final int v_dnpiv_tap_area_set = R.color.v_dnpiv_tap_area_set;
    public static final int vj_black_op_zero = R.color.vj_black_op_zero;
    public static final int vj_dark_gray_t = R.color.vj_dark_gray_t;
}
