/*
 * Exposes dimen resource ids under plain constant names, each copied from the R field of the same
 * name. The class only holds these ids; the sizes, margins and distances come from the resources
 * when a caller resolves an id.
 */
package app.reader.ids;

import jp.booksmart.bookers.R;

/**
 * Resource ids of type dimen, each equal to its field in {@link R}.
 */
public final class DimenResIds {
    /**
     * An id is resolved through Resources, for example with getDimensionPixelSize, which converts
     * the value's unit into pixels for the current screen density.
     */
    public static final int abc_action_bar_default_height_material = R.dimen.abc_action_bar_default_height_material;
    public static final int h_dnpiv_page_summary_padding_side = R.dimen.h_dnpiv_page_summary_padding_side;
    public static final int mor_dictionary_popup_height = R.dimen.mor_dictionary_popup_height;
    public static final int mor_dictionary_popup_margin = R.dimen.mor_dictionary_popup_margin;
    public static final int mor_dictionary_popup_width = R.dimen.mor_dictionary_popup_width;
    public static final int mor_sheet_nodo_width = R.dimen.mor_sheet_nodo_width;
    public static final int mor_sheet_status_bar_margin = R.dimen.mor_sheet_status_bar_margin;
    public static final int mor_sheet_status_bar_margin_material = R.dimen.mor_sheet_status_bar_margin_material;
    public static final int v_c_bsr_comment_detail_button_size = R.dimen.v_c_bsr_comment_detail_button_size;
    public static final int v_c_bsr_inch = R.dimen.v_c_bsr_inch;
    public static final int v_dnpiv_link_popup_margin_bottom = R.dimen.v_dnpiv_link_popup_margin_bottom;
    public static final int v_dnpiv_link_popup_margin_left = R.dimen.v_dnpiv_link_popup_margin_left;
    public static final int v_dnpiv_link_popup_margin_right = R.dimen.v_dnpiv_link_popup_margin_right;
    public static final int v_dnpiv_link_popup_margin_top = R.dimen.v_dnpiv_link_popup_margin_top;
    /**
     * Bookmark, search and toc list rows each have their own thumbnail width and height pair, so
     * one row kind can be resized without touching the others.
     */
    public static final int v_dnpiv_list_bookmark_row_thumbnail_height = R.dimen.v_dnpiv_list_bookmark_row_thumbnail_height;
    public static final int v_dnpiv_list_bookmark_row_thumbnail_width = R.dimen.v_dnpiv_list_bookmark_row_thumbnail_width;
    public static final int v_dnpiv_list_search_row_thumbnail_height = R.dimen.v_dnpiv_list_search_row_thumbnail_height;
    public static final int v_dnpiv_list_search_row_thumbnail_width = R.dimen.v_dnpiv_list_search_row_thumbnail_width;
    public static final int v_dnpiv_list_toc_row_thumbnail_height = R.dimen.v_dnpiv_list_toc_row_thumbnail_height;
    public static final int v_dnpiv_list_toc_row_thumbnail_width = R.dimen.v_dnpiv_list_toc_row_thumbnail_width;
    public static final int v_dnpiv_page_summary_grid_padding = R.dimen.v_dnpiv_page_summary_grid_padding;
    public static final int v_dnpiv_rail_bar_line_height = R.dimen.v_dnpiv_rail_bar_line_height;
    public static final int v_dnpiv_rail_bar_page_height = R.dimen.v_dnpiv_rail_bar_page_height;
    public static final int v_dnpiv_rail_bar_title_height = R.dimen.v_dnpiv_rail_bar_title_height;
    public static final int v_dnpiv_search_edit_text_size = R.dimen.v_dnpiv_search_edit_text_size;
    public static final int v_dnpiv_sound_player_height = R.dimen.v_dnpiv_sound_player_height;
    /**
     * The minimum distance and the minimum velocity are both stored as dimensions, so reading
     * either one with getDimension scales it by the screen density like any other size.
     */
    public static final int v_dnpiv_store_induction_menu_min_distance = R.dimen.v_dnpiv_store_induction_menu_min_distance;
    public static final int v_dnpiv_store_induction_menu_min_velocity = R.dimen.v_dnpiv_store_induction_menu_min_velocity;
    /**
     * The mor_pinch_font_size group comes after the v_dnpiv entries rather than in alphabetical
     * order; the order has no effect, since every field is read by name.
     */
    public static final int mor_pinch_font_size_height = R.dimen.mor_pinch_font_size_height;
    public static final int mor_pinch_font_size_margin = R.dimen.mor_pinch_font_size_margin;
    public static final int mor_pinch_font_size_round = R.dimen.mor_pinch_font_size_round;
    /**
     * The shadow offset and shadow radius are separate dimensions from the size, margin and round
     * values, and each has its own id.
     */
    public static final int mor_pinch_font_size_shadow_offset = R.dimen.mor_pinch_font_size_shadow_offset;
    public static final int mor_pinch_font_size_shadow_radius = R.dimen.mor_pinch_font_size_shadow_radius;
    public static final int mor_pinch_font_size_textSize = R.dimen.mor_pinch_font_size_textSize;
    public static final int mor_pinch_font_size_width = R.dimen.mor_pinch_font_size_width;
}
