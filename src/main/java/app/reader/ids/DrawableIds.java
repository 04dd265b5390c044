/*
 * Declares one int constant per name, all in the 0x7f12 high half, with low halves rising in
 * declaration order from 0x0000 to 0x0084. Every field is static final with a constant
 * initializer, so Java copies the value into each class that reads it at compile time, and a
 * changed value only reaches those classes once they are recompiled. No value repeats, so any set
 * of these constants can appear together as switch case labels.
 */
package app.reader.ids;

public final class DrawableIds {

	public static final int mor_info_list_preference = 0x7f120000;

	public static final int mor_searchable = 0x7f120001;

	public static final int s_animation_3d_button = 0x7f120002;

	public static final int s_animation_slide_button = 0x7f120003;

	public static final int s_animation_wipe_button = 0x7f120004;

	public static final int s_anime_pu_bg = 0x7f120005;

	public static final int s_bar_navy_gradient = 0x7f120006;

	public static final int s_bar_navy_gradient_info = 0x7f120007;

	public static final int s_brightness_text_color = 0x7f120008;

	public static final int s_button_bookshelf = 0x7f120009;

	/**
	 * The four numbered color constants run consecutively from 0x7f12000a to 0x7f12000d, so
	 * s_button_color1 + 3 equals s_button_color4.
	 */
	public static final int s_button_color1 = 0x7f12000a;

	public static final int s_button_color2 = 0x7f12000b;

	public static final int s_button_color3 = 0x7f12000c;

	public static final int s_button_color4 = 0x7f12000d;

	public static final int s_button_comment_next = 0x7f12000e;

	public static final int s_button_comment_prev = 0x7f12000f;

	/**
	 * The five marker color constants take 0x7f120010 through 0x7f120014 in order; for example
	 * s_button_marker_color1 + 2 gives 0x7f120012, the value of s_button_marker_color3.
	 */
	public static final int s_button_marker_color1 = 0x7f120010;

	public static final int s_button_marker_color2 = 0x7f120011;

	public static final int s_button_marker_color3 = 0x7f120012;

	public static final int s_button_marker_color4 = 0x7f120013;

	public static final int s_button_marker_color5 = 0x7f120014;

	public static final int s_button_navy_gradient = 0x7f120015;

	/**
	 * The three search constants take consecutive low halves 0x16, 0x17 and 0x18, in back,
	 * forward, return order.
	 */
	public static final int s_button_search_back = 0x7f120016;

	public static final int s_button_search_forward = 0x7f120017;

	public static final int s_button_search_return = 0x7f120018;

	public static final int s_button_selected_blue = 0x7f120019;

	public static final int s_button_selected_blue_disable = 0x7f12001a;

	public static final int s_button_selector_navy = 0x7f12001b;

	public static final int s_button_selector_navy_normal = 0x7f12001c;

	public static final int s_button_selector_white = 0x7f12001d;

	public static final int s_button_selector_yellow = 0x7f12001e;

	public static final int s_button_slider_left = 0x7f12001f;

	public static final int s_button_slider_right = 0x7f120020;

	public static final int s_button_text_color = 0x7f120021;

	public static final int s_button_white_gradient = 0x7f120022;

	public static final int s_button_yellow_gradient = 0x7f120023;

	public static final int s_color_view_bg = 0x7f120024;

	public static final int s_content_bg = 0x7f120025;

	public static final int s_content_bg_blue = 0x7f120026;

	public static final int s_content_bg_red = 0x7f120027;

	public static final int s_cooperation_bg = 0x7f120028;

	public static final int s_custom_button_bookmark = 0x7f120029;

	public static final int s_custom_button_display = 0x7f12002a;

	public static final int s_custom_button_minus = 0x7f12002b;

	public static final int s_custom_button_optionmenu = 0x7f12002c;

	public static final int s_custom_button_plus = 0x7f12002d;

	public static final int s_display_horizontal_button = 0x7f12002e;

	public static final int s_display_vertical_button = 0x7f12002f;

	public static final int s_dspset_bg = 0x7f120030;

	public static final int s_dspset_gry_bg = 0x7f120031;

	public static final int s_dspset_thumb = 0x7f120032;

	public static final int s_dspset_white_bg = 0x7f120033;

	public static final int s_edittext_background = 0x7f120034;

	/**
	 * The s_gp_ group runs unbroken from 0x7f120035 to 0x7f120042, fourteen values in declaration
	 * order.
	 */
	public static final int s_gp_button_dummy = 0x7f120035;

	public static final int s_gp_button_movie_end = 0x7f120036;

	public static final int s_gp_button_movie_pause = 0x7f120037;

	public static final int s_gp_button_movie_play = 0x7f120038;

	public static final int s_gp_button_movie_volume = 0x7f120039;

	public static final int s_gp_button_multi_bodysearch = 0x7f12003a;

	public static final int s_gp_button_multi_dictsearch = 0x7f12003b;

	public static final int s_gp_button_optionmenu = 0x7f12003c;

	public static final int s_gp_button_slider_railbar = 0x7f12003d;

	public static final int s_gp_button_text_link = 0x7f12003e;

	public static final int s_gp_button_voice = 0x7f12003f;

	public static final int s_gp_comment_button_display = 0x7f120040;

	public static final int s_gp_errorlist = 0x7f120041;

	public static final int s_gp_toast_border = 0x7f120042;

	public static final int s_horizontal_button = 0x7f120043;

	/**
	 * The seven list constants on adjacent lines take low halves 0x44 through 0x4a, one per name.
	 */
	public static final int s_list_bg = 0x7f120044;
	public static final int s_list_header_bg = 0x7f120045;
	public static final int s_list_param_text = 0x7f120046;
	public static final int s_list_preview_bg = 0x7f120047;
	public static final int s_list_selected_bgcolor = 0x7f120048;
	public static final int s_list_selected_bgcolor_darkblue = 0x7f120049;
	public static final int s_list_text = 0x7f12004a;

	public static final int s_menu_bg_white = 0x7f12004b;

	public static final int s_menubar_bg = 0x7f12004c;

	public static final int s_navy_gradient = 0x7f12004d;

	/**
	 * The six option menu constants run from 0x7f12004e to 0x7f120053.
	 */
	public static final int s_option_menu_back = 0x7f12004e;

	public static final int s_option_menu_forward = 0x7f12004f;

	public static final int s_option_menu_index = 0x7f120050;

	public static final int s_option_menu_info = 0x7f120051;

	public static final int s_option_menu_search = 0x7f120052;

	public static final int s_option_menu_sync = 0x7f120053;

	public static final int s_popup_bg = 0x7f120054;

	/**
	 * The radio button constants fill low halves 0x55 through 0x5a, six values.
	 */
	public static final int s_radio_button = 0x7f120055;
	public static final int s_radio_button_font = 0x7f120056;
	public static final int s_radio_button_image = 0x7f120057;
	public static final int s_radio_button_normal = 0x7f120058;
	public static final int s_radio_button_text_off = 0x7f120059;
	public static final int s_radio_button_text_on = 0x7f12005a;

	public static final int s_rate_progress = 0x7f12005b;
	/**
	 * s_rate_progress_rev and s_rate_progress_reverse are separate constants with different
	 * values, 0x7f12005c and 0x7f12005d, so a comparison against one will not match the other.
	 */
	public static final int s_rate_progress_rev = 0x7f12005c;
	public static final int s_rate_progress_reverse = 0x7f12005d;

	public static final int s_slidebar_bg = 0x7f12005e;

	public static final int s_slider_text_bg = 0x7f12005f;

	public static final int s_splash_bg = 0x7f120060;

	/**
	 * The tab group covers low halves 0x61 through 0x67, with the five s_tabview_ selectors
	 * following s_tab_gradient and s_tab_selector.
	 */
	public static final int s_tab_gradient = 0x7f120061;
	public static final int s_tab_selector = 0x7f120062;
	public static final int s_tabview_bookmarkicon_selector = 0x7f120063;
	public static final int s_tabview_color_selector = 0x7f120064;
	public static final int s_tabview_commenticon_selector = 0x7f120065;
	public static final int s_tabview_markicon_selector = 0x7f120066;
	public static final int s_tabview_mokujiicon_selector = 0x7f120067;

	public static final int s_toolbar_bg = 0x7f120068;

	public static final int s_vertical_button = 0x7f120069;

	/**
	 * The low half steps from 0x69 on s_vertical_button straight to 0x6b here, so no constant in
	 * this class holds 0x7f12006a; the v_c_bsr_ group then runs unbroken to 0x7f12007f.
	 */
	public static final int v_c_bsr_comment_back = 0x7f12006b;

	public static final int v_c_bsr_comment_next = 0x7f12006c;

	public static final int v_c_bsr_default_btn = 0x7f12006d;

	public static final int v_c_bsr_ff_btn_bgcolor = 0x7f12006e;

	public static final int v_c_bsr_gradient_blue = 0x7f12006f;

	public static final int v_c_bsr_gradient_blue_gray_border = 0x7f120070;

	public static final int v_c_bsr_list_row = 0x7f120071;

	public static final int v_c_bsr_main_menu = 0x7f120072;

	public static final int v_c_bsr_main_menu_bookmark = 0x7f120073;

	public static final int v_c_bsr_main_menu_bookshelf = 0x7f120074;

	public static final int v_c_bsr_main_menu_comment = 0x7f120075;

	public static final int v_c_bsr_main_menu_comment_cancel = 0x7f120076;

	public static final int v_c_bsr_main_menu_comment_save = 0x7f120077;

	/**
	 * The reverse seekbar value 0x7f120078 sits just before the plain seekbar at 0x7f120079 and
	 * its left and right variants at 0x7a and 0x7b.
	 */
	public static final int v_c_bsr_main_menu_reverse_seekbar = 0x7f120078;

	public static final int v_c_bsr_main_menu_seekbar = 0x7f120079;

	public static final int v_c_bsr_main_menu_seekbar_left = 0x7f12007a;

	public static final int v_c_bsr_main_menu_seekbar_right = 0x7f12007b;

	public static final int v_c_bsr_new_edit_text = 0x7f12007c;

	public static final int v_c_bsr_new_textfield = 0x7f12007d;

	public static final int v_c_bsr_rew_btn_bgcolor = 0x7f12007e;

	public static final int v_c_bsr_tab_host_background = 0x7f12007f;

	/**
	 * v_dnpiv_searchable, 0x7f120080, differs from mor_searchable at 0x7f120001, so the two names
	 * are not interchangeable.
	 */
	public static final int v_dnpiv_searchable = 0x7f120080;

	/**
	 * The four vj_ constants close the class at low halves 0x81 through 0x84, the highest in use
	 * here.
	 */
	public static final int vj_default_btn = 0x7f120081;

	public static final int vj_down_btn = 0x7f120082;

	public static final int vj_pref = 0x7f120083;

	public static final int vj_up_btn = 0x7f120084;

}
