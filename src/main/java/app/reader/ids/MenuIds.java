/*
 * Declares int constants sharing the high half 0x7f0d, whose low halves begin at 0x000a rather
 * than 0x0000 and rise by one per declaration up to 0x0024. As compile-time constants they are
 * copied into each class that reads them.
 */
package app.reader.ids;

public final class MenuIds {

	public static final int mor_action_menu_comment_input = 0x7f0d000a;

	public static final int mor_action_menu_comment_view = 0x7f0d000b;

	public static final int mor_action_menu_index = 0x7f0d000c;

	public static final int mor_action_menu_main = 0x7f0d000d;

	public static final int mor_action_menu_search_text = 0x7f0d000e;

	public static final int option_menu = 0x7f0d000f;

	/**
	 * Each v_c_bsr_ option menu constant is followed by its _disable counterpart, one higher;
	 * bookmark is 0x7f0d0010 and bookmark_disable 0x7f0d0011.
	 */
	public static final int v_c_bsr_option_menu_bookmark = 0x7f0d0010;

	public static final int v_c_bsr_option_menu_bookmark_disable = 0x7f0d0011;

	public static final int v_c_bsr_option_menu_info = 0x7f0d0012;

	public static final int v_c_bsr_option_menu_info_disable = 0x7f0d0013;

	public static final int v_c_bsr_option_menu_list = 0x7f0d0014;

	public static final int v_c_bsr_option_menu_list_disable = 0x7f0d0015;

	/**
	 * The on and off pairs put _off first, so sequence_off is 0x7f0d0016 and sequence_on
	 * 0x7f0d0017, and whole_off and whole_on likewise take 0x1a and 0x1b.
	 */
	public static final int v_c_bsr_option_menu_sequence_off = 0x7f0d0016;

	public static final int v_c_bsr_option_menu_sequence_on = 0x7f0d0017;

	public static final int v_c_bsr_option_menu_sync = 0x7f0d0018;

	public static final int v_c_bsr_option_menu_sync_disable = 0x7f0d0019;

	public static final int v_c_bsr_option_menu_whole_off = 0x7f0d001a;

	public static final int v_c_bsr_option_menu_whole_on = 0x7f0d001b;

	public static final int v_dnpiv_action_menu_search = 0x7f0d001c;

	public static final int v_dnpiv_context_menu_bookmark = 0x7f0d001d;

	public static final int v_dnpiv_context_menu_comment = 0x7f0d001e;

	public static final int v_dnpiv_toolbar_menu_01 = 0x7f0d001f;

	public static final int v_dnpiv_toolbar_menu_comment_display = 0x7f0d0020;

	public static final int v_dnpiv_toolbar_menu_comment_edit = 0x7f0d0021;

	public static final int v_dnpiv_toolbar_menu_tablist = 0x7f0d0022;

	public static final int vj_main_toolbar_menu = 0x7f0d0023;

	public static final int vj_main_toolbar_menu_comic = 0x7f0d0024;

}
