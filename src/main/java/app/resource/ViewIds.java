/*
 * Holds int IDs for shared view components as public static final fields. Most fields are set by
 * literal at declaration and are compile-time constants, so their values are inlined into any
 * class that reads them when that class is compiled. The h_ and v_ quickAction and action_item
 * fields, except the two tracks fields, are blank finals filled in by the static block, so they
 * are read at run time, trigger initialization of ViewIds on first use, and cannot serve as switch
 * case labels. Nothing here checks any value, so every change is kept in step by hand. The class
 * is final, but the implicit public constructor still allows stateless instances.
 */
package app.resource;

/**
 * 共通のViewコンポーネントのリソースIDクラス.
 */
public final class ViewIds {
	/** id.accessibility_action_clickable_span */
	public static final int accessibility_action_clickable_span = 2131296333;
	/** id.accessibility_custom_action_0 */
	public static final int accessibility_custom_action_0 = 2131296334;
	/** id.accessibility_custom_action_1 */
	public static final int accessibility_custom_action_1 = 2131296335;
	/** id.accessibility_custom_action_10 */
	public static final int accessibility_custom_action_10 = 2131296336;
	/** id.accessibility_custom_action_11 */
	public static final int accessibility_custom_action_11 = 2131296337;
	/** id.accessibility_custom_action_12 */
	public static final int accessibility_custom_action_12 = 2131296338;
	/** id.accessibility_custom_action_13 */
	public static final int accessibility_custom_action_13 = 2131296339;
	/** id.accessibility_custom_action_14 */
	public static final int accessibility_custom_action_14 = 2131296340;
	/** id.accessibility_custom_action_15 */
	public static final int accessibility_custom_action_15 = 2131296341;
	/** id.accessibility_custom_action_16 */
	public static final int accessibility_custom_action_16 = 2131296342;
	/** id.accessibility_custom_action_17 */
	public static final int accessibility_custom_action_17 = 2131296343;
	/** id.accessibility_custom_action_18 */
	public static final int accessibility_custom_action_18 = 2131296344;
	/** id.accessibility_custom_action_19 */
	public static final int accessibility_custom_action_19 = 2131296345;
	/** id.accessibility_custom_action_2 */
	public static final int accessibility_custom_action_2 = 2131296346;
	/** id.accessibility_custom_action_20 */
	public static final int accessibility_custom_action_20 = 2131296347;
	/** id.accessibility_custom_action_21 */
	public static final int accessibility_custom_action_21 = 2131296348;
	/** id.accessibility_custom_action_22 */
	public static final int accessibility_custom_action_22 = 2131296349;
	/** id.accessibility_custom_action_23 */
	public static final int accessibility_custom_action_23 = 2131296350;
	/** id.accessibility_custom_action_24 */
	public static final int accessibility_custom_action_24 = 2131296351;
	/** id.accessibility_custom_action_25 */
	public static final int accessibility_custom_action_25 = 2131296352;
	/** id.accessibility_custom_action_26 */
	public static final int accessibility_custom_action_26 = 2131296353;
	/** id.accessibility_custom_action_27 */
	public static final int accessibility_custom_action_27 = 2131296354;
	/** id.accessibility_custom_action_28 */
	public static final int accessibility_custom_action_28 = 2131296355;
	/** id.accessibility_custom_action_29 */
	public static final int accessibility_custom_action_29 = 2131296356;
	/** id.accessibility_custom_action_3 */
	public static final int accessibility_custom_action_3 = 2131296357;
	/** id.accessibility_custom_action_30 */
	public static final int accessibility_custom_action_30 = 2131296358;
	/** id.accessibility_custom_action_31 */
	public static final int accessibility_custom_action_31 = 2131296359;
	/** id.accessibility_custom_action_4 */
	public static final int accessibility_custom_action_4 = 2131296360;
	/** id.accessibility_custom_action_5 */
	public static final int accessibility_custom_action_5 = 2131296361;
	/** id.accessibility_custom_action_6 */
	public static final int accessibility_custom_action_6 = 2131296362;
	/** id.accessibility_custom_action_7 */
	public static final int accessibility_custom_action_7 = 2131296363;
	/** id.accessibility_custom_action_8 */
	public static final int accessibility_custom_action_8 = 2131296364;
	/** id.accessibility_custom_action_9 */
	public static final int accessibility_custom_action_9 = 2131296365;
	/** id.action_bar */
	public static final int action_bar = 2131296366;
	/** id.action_bar_activity_content */
	public static final int action_bar_activity_content = 2131296367;
	/** id.action_bar_container */
	public static final int action_bar_container = 2131296368;
	/** id.action_bar_root */
	public static final int action_bar_root = 2131296369;
	/** id.action_bar_spinner */
	public static final int action_bar_spinner = 2131296370;
	/** id.action_bar_subtitle */
	public static final int action_bar_subtitle = 2131296371;
	/** id.action_bar_title */
	public static final int action_bar_title = 2131296372;
	/** id.action_container */
	public static final int action_container = 2131296373;
	/** id.action_context_bar */
	public static final int action_context_bar = 2131296374;
	/** id.action_divider */
	public static final int action_divider = 2131296375;
	/** id.action_image */
	public static final int action_image = 2131296376;
	/** id.action_menu_divider */
	public static final int action_menu_divider = 2131296377;
	/** id.action_menu_presenter */
	public static final int action_menu_presenter = 2131296378;
	/** id.action_mode_bar */
	public static final int action_mode_bar = 2131296379;
	/** id.action_mode_bar_stub */
	public static final int action_mode_bar_stub = 2131296380;
	/** id.action_mode_close_button */
	public static final int action_mode_close_button = 2131296381;
	/** id.action_text */
	public static final int action_text = 2131296382;
	/** id.actions */
	public static final int actions = 2131296383;
	/** id.activity_chooser_view_content */
	public static final int activity_chooser_view_content = 2131296384;
	/** id.add */
	public static final int add = 2131296385;
	/** id.alertTitle */
	public static final int alertTitle = 2131296386;
	/** id.async */
	public static final int async = 2131296391;
	/** id.blocking */
	public static final int blocking = 2131296399;
	/** id.buttonPanel */
	public static final int buttonPanel = 2131296421;
	/** id.checkbox */
	public static final int checkbox = 2131296428;
	/** id.checked */
	public static final int checked = 2131296429;
	/** id.chronometer */
	public static final int chronometer = 2131296430;
	/** id.content */
	public static final int content = 2131296449;
	/** id.contentPanel */
	public static final int contentPanel = 2131296450;
	/** id.custom */
	public static final int custom = 2131296455;
	/** id.customPanel */
	public static final int customPanel = 2131296456;
	/** id.decor_content_parent */
	public static final int decor_content_parent = 2131296457;
	/** id.default_activity_button */
	public static final int default_activity_button = 2131296458;
	/** id.dialog_button */
	public static final int dialog_button = 2131296466;
	/** id.edit_query */
	public static final int edit_query = 2131296479;
	/** id.expand_activities_button */
	public static final int expand_activities_button = 2131296486;
	/** id.expanded_menu */
	public static final int expanded_menu = 2131296487;
	/** id.forever */
	public static final int forever = 2131296495;
	/** id.group_divider */
	public static final int group_divider = 2131296501;
	/** id.h_action_item_icon*/
	public static final int h_action_item_icon;
	/** id.h_action_item_title*/
	public static final int h_action_item_title;
	/** id.h_quickAction_arrow_down*/
	public static final int h_quickAction_arrow_down;
	/** id.h_quickAction_arrow_up*/
	public static final int h_quickAction_arrow_up;
	/** id.h_quickAction_lower_track*/
	public static final int h_quickAction_lower_track;
	/** id.h_quickAction_scroller*/
	public static final int h_quickAction_scroller;
	/** id.h_quickAction_tracks */
	public static final int h_quickAction_tracks = 2131296743;
	/** id.h_quickAction_upper_track*/
	public static final int h_quickAction_upper_track;
	/** id.home */
	public static final int home = 2131296849;
	/** id.icon */
	public static final int icon = 2131296851;
	/** id.icon_group */
	public static final int icon_group = 2131296852;
	/** id.image */
	public static final int image = 2131296854;
	/** id.info */
	public static final int info = 2131296861;
	/** id.italic */
	public static final int italic = 2131296863;
	/** id.line1 */
	public static final int line1 = 2131296876;
	/** id.line3 */
	public static final int line3 = 2131296877;
	/** id.listMode */
	public static final int listMode = 2131296885;
	/** id.list_item */
	public static final int list_item = 2131296887;
	/** id.message */
	public static final int message = 2131296900;
	/** id.multiply */
	public static final int multiply = 2131297152;
	/** id.none */
	public static final int none = 2131297155;
	/** id.normal */
	public static final int normal = 2131297156;
	/** id.notification_background */
	public static final int notification_background = 2131297157;
	/** id.notification_main_column */
	public static final int notification_main_column = 2131297158;
	/** id.notification_main_column_container */
	public static final int notification_main_column_container = 2131297159;
	/** id.off */
	public static final int off = 2131297161;
	/** id.on */
	public static final int on = 2131297162;
	/** id.parentPanel */
	public static final int parentPanel = 2131297168;
	/** id.progress_circular */
	public static final int progress_circular = 2131297176;
	/** id.progress_horizontal */
	public static final int progress_horizontal = 2131297177;
	/** id.radio */
	public static final int radio = 2131297180;
	/** id.right_icon */
	public static final int right_icon = 2131297186;
	/** id.right_side */
	public static final int right_side = 2131297187;
	/** id.screen */
	public static final int screen = 2131297521;
	/** id.scrollIndicatorDown */
	public static final int scrollIndicatorDown = 2131297523;
	/** id.scrollIndicatorUp */
	public static final int scrollIndicatorUp = 2131297524;
	/** id.scrollView */
	public static final int scrollView = 2131297525;
	/** id.search_badge */
	public static final int search_badge = 2131297532;
	/** id.search_bar */
	public static final int search_bar = 2131297533;
	/** id.search_button */
	public static final int search_button = 2131297534;
	/** id.search_close_btn */
	public static final int search_close_btn = 2131297535;
	/** id.search_edit_frame */
	public static final int search_edit_frame = 2131297536;
	/** id.search_go_btn */
	public static final int search_go_btn = 2131297537;
	/** id.search_mag_icon */
	public static final int search_mag_icon = 2131297538;
	/** id.search_plate */
	public static final int search_plate = 2131297539;
	/** id.search_src_text */
	public static final int search_src_text = 2131297540;
	/** id.search_voice_btn */
	public static final int search_voice_btn = 2131297542;
	/** id.select_dialog_listview */
	public static final int select_dialog_listview = 2131297545;
	/** id.shortcut */
	public static final int shortcut = 2131297550;
	/** id.spacer */
	public static final int spacer = 2131297561;
	/** id.split_action_bar */
	public static final int split_action_bar = 2131297562;
	/** id.src_atop */
	public static final int src_atop = 2131297563;
	/** id.src_in */
	public static final int src_in = 2131297564;
	/** id.src_over */
	public static final int src_over = 2131297565;
	/** id.submenuarrow */
	public static final int submenuarrow = 2131297568;
	/** id.submit_area */
	public static final int submit_area = 2131297569;
	/** id.tabMode */
	public static final int tabMode = 2131297574;
	/** id.tag_accessibility_actions */
	public static final int tag_accessibility_actions = 2131297577;
	/** id.tag_accessibility_clickable_spans */
	public static final int tag_accessibility_clickable_spans = 2131297578;
	/** id.tag_accessibility_heading */
	public static final int tag_accessibility_heading = 2131297579;
	/** id.tag_accessibility_pane_title */
	public static final int tag_accessibility_pane_title = 2131297580;
	/** id.tag_screen_reader_focusable */
	public static final int tag_screen_reader_focusable = 2131297581;
	/** id.tag_transition_group */
	public static final int tag_transition_group = 2131297582;
	/** id.tag_unhandled_key_event_manager */
	public static final int tag_unhandled_key_event_manager = 2131297583;
	/** id.tag_unhandled_key_listeners */
	public static final int tag_unhandled_key_listeners = 2131297584;
	/** id.text */
	public static final int text = 2131297585;
	/** id.text2 */
	public static final int text2 = 2131297586;
	/** id.textSpacerNoButtons */
	public static final int textSpacerNoButtons = 2131297587;
	/** id.textSpacerNoTitle */
	public static final int textSpacerNoTitle = 2131297588;
	/** id.time */
	public static final int time = 2131297596;
	/** id.title */
	public static final int title = 2131297597;
	/** id.titleDividerNoCustom */
	public static final int titleDividerNoCustom = 2131297598;
	/** id.title_template */
	public static final int title_template = 2131297600;
	/** id.topPanel */
	public static final int topPanel = 2131297604;
	/** id.unchecked */
	public static final int unchecked = 2131297613;
	/** id.uniform */
	public static final int uniform = 2131297614;
	/** id.up */
	public static final int up = 2131297616;
	/** id.v_action_item_icon*/
	public static final int v_action_item_icon;
	/** id.v_action_item_title*/
	public static final int v_action_item_title;
	/** id.v_quickAction_arrow_down*/
	public static final int v_quickAction_arrow_down;
	/** id.v_quickAction_arrow_up*/
	public static final int v_quickAction_arrow_up;
	/** id.v_quickAction_lower_track*/
	public static final int v_quickAction_lower_track;
	/** id.v_quickAction_scroller*/
	public static final int v_quickAction_scroller;
	/** id.v_quickAction_tracks */
	public static final int v_quickAction_tracks = 2131297871;
	/** id.v_quickAction_upper_track*/
	public static final int v_quickAction_upper_track;
	/** id.wrap_content */
	public static final int wrap_content = 2131298135;

	// スタティック初期化ブロック.
	static {
		//-----------------------------------------
		// QuickActionレイアウト
		//-----------------------------------------
		// QuickActionTracks 上トラック
		h_quickAction_upper_track = 2131296744;
		// Upper-track pair. Each blank final must be assigned exactly once in this block; dropping
		// or repeating an assignment is a compile error. The h_ and v_ fields are set side by side
		// and keep separate values. Code in this block may not read a blank final by simple name
		// before its assignment, so any new line that uses one of these fields must come after the
		// line that sets it.
		v_quickAction_upper_track = 2131297872;
		// QuickActionTracks 下トラック
		h_quickAction_lower_track = 2131296741;
		// Lower-track pair. Because these values are set here rather than at declaration, a class
		// that reads them picks up a changed value without being recompiled, whereas a class
		// reading a literal field such as h_quickAction_tracks keeps the value it was compiled
		// with until it is rebuilt.
		v_quickAction_lower_track = 2131297869;
		// QuickActionTracks スクロール
		h_quickAction_scroller = 2131296742;
		// Scroller pair. The tracks fields of this group are literals at their declarations and
		// are not touched here, so a new member of the group takes one style only: a literal at
		// declaration, or a blank final plus an assignment in this block. A final field that
		// already has an initializer cannot be assigned again.
		v_quickAction_scroller = 2131297870;
		// QuickActionトラック 上掛け
		h_quickAction_arrow_up = 2131296740;
		// Arrow-up pair. These fields are not constant expressions, so a switch cannot use them as
		// case labels; code that dispatches on them has to compare with if/else. The
		// literal-initialized fields of this class have no such limit.
		v_quickAction_arrow_up = 2131297868;
		// QuickActionトラック 下掛け
		h_quickAction_arrow_down = 2131296739;
		// Arrow-down pair, the last of the QuickAction group. Field initializers and this block
		// run once, in textual order, when the class is first initialized, and another thread that
		// touches ViewIds meanwhile waits for that initialization to finish before it reads these
		// fields.
		v_quickAction_arrow_down = 2131297867;

		//-----------------------------------------
		// ActionItemレイアウト
		//-----------------------------------------
		// ActionItem ActionItem名称
		h_action_item_title = 2131296515;
		// ActionItem title pair. Like the QuickAction fields, these must be declared without an
		// initializer for this assignment to compile; adding a value at the declaration while
		// keeping this line fails to compile.
		v_action_item_title = 2131297620;
		// ActionItem アイコン
		h_action_item_icon = 2131296514;
		// ActionItem icon pair, the last assignments. If this block threw, ViewIds would fail to
		// initialize and every later access would raise NoClassDefFoundError; plain int literal
		// assignments, as here, cannot throw.
		v_action_item_icon = 2131297619;
	}
}
