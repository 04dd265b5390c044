/*
 * Holds int constants sharing the high half 0x7f03, with low halves counting up from 0x0000 to
 * 0x000a in declaration order, so no two are equal and all can serve together as switch case
 * labels.
 */
package app.reader.ids;

public final class AttrIds {

	public static final int model_limit_string_group = 0x7f030000;

	public static final int mor_marker_colors = 0x7f030001;

	public static final int s_context_menu_item = 0x7f030002;

	public static final int s_setting_direction = 0x7f030003;

	public static final int s_setting_font_data = 0x7f030004;

	public static final int s_setting_font_name = 0x7f030005;

	public static final int s_setting_orientation = 0x7f030006;

	public static final int vj_fontsize_entries = 0x7f030007;
	/**
	 * Each _entries constant is followed by its _entryvalues partner, exactly one higher.
	 */
	public static final int vj_fontsize_entryvalues = 0x7f030008;
	public static final int vj_kumi_entries = 0x7f030009;
	public static final int vj_kumi_entryvalues = 0x7f03000a;
}
