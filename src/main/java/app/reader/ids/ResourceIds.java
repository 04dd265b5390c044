/*
 * Holds a flat table of named int constants and nothing else: there are no methods, no instance
 * state and no code that runs beyond assigning these literals. Callers read a field by name and
 * get back a fixed number, so the only contract is the name-to-value mapping itself. The fields
 * are listed in character-code order of their names, with every uppercase-initial name ahead of
 * every lowercase-initial one. Each value is larger than the one above it, which makes every value
 * distinct. The values climb with gaps that no constant here fills.
 */
package app.reader.ids;

/**
 * Every field is public static final with a literal initializer, so each is a compile-time
 * constant. Java copies such values into the classes that reference them when those classes are
 * compiled. If a number here changes, any class compiled against the old number keeps using it
 * until it is recompiled too. Being constant expressions, the fields can also serve as case labels
 * in a switch. Because the values are all distinct, one switch can name any mix of them without a
 * duplicate-label compile error.
 */
public final class ResourceIds {
    /**
     * 2131296257 is the smallest value in the table, and 2131298151 on the last field is the
     * largest. The gap between them is 1894, so the span covers 1895 possible values. The class
     * has 1521 fields, one on each line from here to the end, which leaves 374 numbers in that
     * span unused. All values are positive, and the largest sits 16185496 below Integer.MAX_VALUE
     * (2147483647).
     */
    public static final int BookmarkImageIcon = 2131296257;
    /**
     * The _land and _port pair sit on consecutive values, 2131296258 and 2131296259, because
     * "_land" sorts before "_port" ('l' is below 'p'). The two constants are unrelated in code.
     * Nothing ties one to the other except their neighbouring names, so changing one does not
     * change the other.
     */
    public static final int BtnBack_land = 2131296258;
    public static final int BtnBack_port = 2131296259;
    /**
     * ButtonColor1 to ButtonColor4 happen to take the consecutive values 2131296260 to 2131296263.
     * Code that needs the nth of them should still name the field rather than add n to
     * ButtonColor1. The table does not keep such runs contiguous, as the jump to
     * ButtonMarkerColor1 shows.
     */
    public static final int ButtonColor1 = 2131296260;
    public static final int ButtonColor2 = 2131296261;
    public static final int ButtonColor3 = 2131296262;
    public static final int ButtonColor4 = 2131296263;
    /**
     * ButtonMarkerColor1 to ButtonMarkerColor5 run from 2131296264 to 2131296268.
     * ButtonMarkerColor sorts after ButtonColor because 'M' (77) is above 'C' (67) at the seventh
     * character, so this whole group comes later in the list and later in the numbers.
     */
    public static final int ButtonMarkerColor1 = 2131296264;
    public static final int ButtonMarkerColor2 = 2131296265;
    public static final int ButtonMarkerColor3 = 2131296266;
    public static final int ButtonMarkerColor4 = 2131296267;
    public static final int ButtonMarkerColor5 = 2131296268;
    /**
     * No field in this class holds 2131296269. ButtonMarkerColor5 ends at 2131296268 and this
     * field starts at 2131296270, and since the values only climb, nothing further down can fill
     * that number.
     */
    public static final int CommentImageIcon = 2131296270;
    /**
     * This field is 2131296272, two above CommentImageIcon's 2131296270, so 2131296271 goes unused
     * here.
     */
    public static final int FrameLayout01 = 2131296272;
    /**
     * ImageView01 is 2131296274, leaving 2131296273 unused after FrameLayout01. It is a separate
     * constant from vj_ImageView01 (2131297888) further down. A reference to one never yields the
     * other's value, despite the shared suffix.
     */
    public static final int ImageView01 = 2131296274;
    public static final int ImageViewPalettePoint = 2131296275;
    public static final int ImgThumb = 2131296276;
    public static final int LeftAreaButton = 2131296277;
    /**
     * Left_link_button comes after LeftAreaButton because '_' (95) is above 'A' (65) at the fifth
     * character. Its value 2131296278 is one above LeftAreaButton's 2131296277.
     */
    public static final int Left_link_button = 2131296278;
    /**
     * LinearLayout01, LinearLayout02 and LinearLayout1 sort by character, not by number. "01" and
     * "02" come before "1" because '0' (48) is below '1' (49), giving 2131296279, 2131296280 and
     * 2131296281 in that order.
     */
    public static final int LinearLayout01 = 2131296279;
    public static final int LinearLayout02 = 2131296280;
    /**
     * LinearLayout1 (2131296281) and linearLayout1 (2131296878) differ only in the case of the
     * first letter. Java identifiers are case-sensitive, so they are two fields with different
     * values. A one-letter case slip in a reference silently picks the other number rather than
     * failing to compile.
     */
    public static final int LinearLayout1 = 2131296281;
    /**
     * The four LinearLayoutMargin fields sort Bottom, Left, Right, Top by their first differing
     * letter, taking 2131296282 through 2131296285. Their list order says nothing about any
     * on-screen arrangement.
     */
    public static final int LinearLayoutMarginBottom = 2131296282;
    public static final int LinearLayoutMarginLeft = 2131296283;
    public static final int LinearLayoutMarginRight = 2131296284;
    public static final int LinearLayoutMarginTop = 2131296285;
    public static final int LinearLayoutProgressHolder = 2131296286;
    /**
     * LinearLayout_seekbar_root follows LinearLayoutProgressHolder because '_' (95) ranks above
     * 'P' (80). Underscore-joined names therefore land after most uppercase continuations of the
     * same prefix.
     */
    public static final int LinearLayout_seekbar_root = 2131296287;
    /**
     * MarkerInfoText is 2131296290, so 2131296288 and 2131296289 sit unused between it and
     * LinearLayout_seekbar_root (2131296287).
     */
    public static final int MarkerInfoText = 2131296290;
    public static final int RadioButton01 = 2131296291;
    public static final int RadioButtonCustomColorBack = 2131296292;
    public static final int RadioButtonCustomColorFont = 2131296293;
    /**
     * RadioButtonRubyOff (2131296294) precedes RadioButtonRubyOn (2131296295) because 'f' is below
     * 'n'. The same rule orders the StatusOff/StatusOn pair just below.
     */
    public static final int RadioButtonRubyOff = 2131296294;
    public static final int RadioButtonRubyOn = 2131296295;
    public static final int RadioButtonStatusOff = 2131296296;
    public static final int RadioButtonStatusOn = 2131296297;
    /**
     * The RadioGroup fields form their own contiguous run from 2131296298 to 2131296302, after
     * every RadioButton field. "RadioB" sorts before "RadioG", so these runs come out by prefix
     * rather than by any grouping in code.
     */
    public static final int RadioGroupColor = 2131296298;
    public static final int RadioGroupCustomColor = 2131296299;
    public static final int RadioGroupMarkerColor = 2131296300;
    public static final int RadioGroupRuby = 2131296301;
    public static final int RadioGroupStatusBar = 2131296302;
    public static final int RightAreaButton = 2131296303;
    public static final int RightLinearLayout = 2131296304;
    /**
     * Right_link_button (2131296305) is followed by ScrollView at 2131296308, leaving 2131296306
     * and 2131296307 unused.
     */
    public static final int Right_link_button = 2131296305;
    /**
     * ScrollView (2131296308) and scrollView (2131297525) differ only in case and hold different
     * values. ScrollView01 (2131296309) is a third, separate field.
     */
    public static final int ScrollView = 2131296308;
    public static final int ScrollView01 = 2131296309;
    public static final int TapAreaLayout = 2131296310;
    public static final int TapAreaLeftButtonLinearLayout = 2131296311;
    public static final int TapAreaLeftLayout = 2131296312;
    public static final int TapAreaRightButtonLinearLayout = 2131296313;
    public static final int TapAreaRightLayout = 2131296314;
    public static final int TapAreaSeekBar = 2131296315;
    public static final int TapAreaSeekBarPosition = 2131296316;
    public static final int TapAreaUnderBarText = 2131296317;
    /**
     * TextTime comes before TextView01 because 'T' (84) is below 'V' (86) at the fifth character.
     * TextView01 is 2131296319, distinct from vj_TextView01 at 2131297893.
     */
    public static final int TextTime = 2131296318;
    public static final int TextView01 = 2131296319;
    public static final int TextViewBottomMargin = 2131296320;
    public static final int TextViewLeftMargin = 2131296321;
    public static final int TextViewRightMargin = 2131296322;
    public static final int TextViewTopMargin = 2131296323;
    /**
     * TxtHint_land comes after every TextView field because 'x' ranks above 'e' at the second
     * character. Its value 2131296324 follows TextViewTopMargin's 2131296323 with no gap.
     */
    public static final int TxtHint_land = 2131296324;
    public static final int TxtHint_port = 2131296325;
    public static final int TxtSearchResult_land = 2131296326;
    public static final int TxtSearchResult_port = 2131296327;
    /**
     * This is the last field whose name starts with an uppercase letter. From about_author onward
     * the names start lowercase, since every uppercase letter code is below every lowercase one.
     */
    public static final int UpperRightBookmarkBotton = 2131296328;
    public static final int UpperRightBookmarkLayout = 2131296329;
    /**
     * about_author (2131296330) opens the lowercase block, one above UpperRightBookmarkLayout
     * (2131296329). The switch from uppercase to lowercase initials leaves no hole in the numbers.
     */
    public static final int about_author = 2131296330;
    public static final int about_contents_title = 2131296331;
    public static final int about_publisher = 2131296332;
    public static final int accessibility_action_clickable_span = 2131296333;
    /**
     * The accessibility_custom_action_N suffixes sort as text, not as numbers. The order runs 0,
     * 1, 10, 11, ..., 19, 2, 20, ..., so accessibility_custom_action_10 is 2131296336 while
     * accessibility_custom_action_2 is 2131296346. The value for action n cannot be found by
     * adding n to accessibility_custom_action_0 (2131296334); each must be read by name.
     */
    public static final int accessibility_custom_action_0 = 2131296334;
    public static final int accessibility_custom_action_1 = 2131296335;
    public static final int accessibility_custom_action_10 = 2131296336;
    public static final int accessibility_custom_action_11 = 2131296337;
    public static final int accessibility_custom_action_12 = 2131296338;
    public static final int accessibility_custom_action_13 = 2131296339;
    public static final int accessibility_custom_action_14 = 2131296340;
    public static final int accessibility_custom_action_15 = 2131296341;
    public static final int accessibility_custom_action_16 = 2131296342;
    public static final int accessibility_custom_action_17 = 2131296343;
    public static final int accessibility_custom_action_18 = 2131296344;
    public static final int accessibility_custom_action_19 = 2131296345;
    /**
     * accessibility_custom_action_2 is 2131296346, one above accessibility_custom_action_19
     * (2131296345). That is the point where text ordering puts "2" after every "1x".
     */
    public static final int accessibility_custom_action_2 = 2131296346;
    public static final int accessibility_custom_action_20 = 2131296347;
    public static final int accessibility_custom_action_21 = 2131296348;
    public static final int accessibility_custom_action_22 = 2131296349;
    public static final int accessibility_custom_action_23 = 2131296350;
    public static final int accessibility_custom_action_24 = 2131296351;
    public static final int accessibility_custom_action_25 = 2131296352;
    public static final int accessibility_custom_action_26 = 2131296353;
    public static final int accessibility_custom_action_27 = 2131296354;
    public static final int accessibility_custom_action_28 = 2131296355;
    public static final int accessibility_custom_action_29 = 2131296356;
    public static final int accessibility_custom_action_3 = 2131296357;
    public static final int accessibility_custom_action_30 = 2131296358;
    public static final int accessibility_custom_action_31 = 2131296359;
    public static final int accessibility_custom_action_4 = 2131296360;
    public static final int accessibility_custom_action_5 = 2131296361;
    public static final int accessibility_custom_action_6 = 2131296362;
    public static final int accessibility_custom_action_7 = 2131296363;
    public static final int accessibility_custom_action_8 = 2131296364;
    /**
     * accessibility_custom_action_9 is the highest of the 32 custom actions (suffixes 0 to 31).
     * Together they fill 2131296334 to 2131296365 exactly: 2131296365 minus 2131296334 plus one is
     * 32.
     */
    public static final int accessibility_custom_action_9 = 2131296365;
    /**
     * The action_ fields run without a gap from 2131296366 to 2131296382. actions follows at
     * 2131296383, since the bare word is a prefix of every action_ name and "action_" continues
     * with '_' (95) where "actions" continues with 's' (115).
     */
    public static final int action_bar = 2131296366;
    public static final int action_bar_activity_content = 2131296367;
    public static final int action_bar_container = 2131296368;
    public static final int action_bar_root = 2131296369;
    public static final int action_bar_spinner = 2131296370;
    public static final int action_bar_subtitle = 2131296371;
    public static final int action_bar_title = 2131296372;
    public static final int action_container = 2131296373;
    public static final int action_context_bar = 2131296374;
    public static final int action_divider = 2131296375;
    public static final int action_image = 2131296376;
    public static final int action_menu_divider = 2131296377;
    public static final int action_menu_presenter = 2131296378;
    public static final int action_mode_bar = 2131296379;
    public static final int action_mode_bar_stub = 2131296380;
    public static final int action_mode_close_button = 2131296381;
    public static final int action_text = 2131296382;
    public static final int actions = 2131296383;
    public static final int activity_chooser_view_content = 2131296384;
    public static final int add = 2131296385;
    public static final int alertTitle = 2131296386;
    /**
     * app_version is 2131296389, leaving 2131296387 and 2131296388 unused after alertTitle
     * (2131296386). app_version_title follows at 2131296390 because a shorter name sorts ahead of
     * any longer name that starts with it.
     */
    public static final int app_version = 2131296389;
    public static final int app_version_title = 2131296390;
    public static final int async = 2131296391;
    public static final int author = 2131296392;
    public static final int auto = 2131296393;
    public static final int backlight_check = 2131296394;
    public static final int backlight_setting_main = 2131296395;
    public static final int backlight_setting_summary = 2131296396;
    /**
     * black is 2131296398. The value one below it, 2131296397, is held by no field, since
     * backlight_setting_summary stops at 2131296396.
     */
    public static final int black = 2131296398;
    public static final int blocking = 2131296399;
    public static final int blue = 2131296400;
    /**
     * blue2 follows blue because a name that is a prefix of another sorts first. That gives
     * 2131296400 and then 2131296401.
     */
    public static final int blue2 = 2131296401;
    public static final int book_mark_icon = 2131296402;
    public static final int book_mark_page_no = 2131296403;
    public static final int book_mark_save_date = 2131296404;
    public static final int bookmark = 2131296405;
    public static final int bookmarkText = 2131296406;
    public static final int bookmarkView = 2131296407;
    public static final int bookmark_list = 2131296408;
    public static final int bookmark_tabView = 2131296409;
    public static final int bookmark_tab_image = 2131296410;
    public static final int bookmark_tab_text = 2131296411;
    public static final int bottom = 2131296412;
    public static final int brightnessLayout = 2131296413;
    public static final int brown = 2131296414;
    public static final int bsr_about_main = 2131296415;
    public static final int bsr_help_main = 2131296416;
    public static final int btnEnd = 2131296417;
    public static final int btnFull = 2131296418;
    public static final int btnPause = 2131296419;
    public static final int btnVolume = 2131296420;
    public static final int buttonPanel = 2131296421;
    public static final int cancel_comment = 2131296422;
    public static final int category_settings_text = 2131296423;
    public static final int center = 2131296424;
    /**
     * checkBox1 is 2131296427 and checkbox is 2131296428. 'B' (66) is below 'b' (98), so the
     * camel-cased name sorts first. The two fields differ in case and in the trailing digit, and
     * they hold separate values. 2131296425 and 2131296426 above them are unused.
     */
    public static final int checkBox1 = 2131296427;
    public static final int checkbox = 2131296428;
    public static final int checked = 2131296429;
    public static final int chronometer = 2131296430;
    /**
     * comment is 2131296434, so 2131296431 to 2131296433 are unused after chronometer
     * (2131296430).
     */
    public static final int comment = 2131296434;
    public static final int commentText = 2131296435;
    public static final int commentView = 2131296436;
    public static final int comment_detail = 2131296437;
    public static final int comment_icon = 2131296438;
    public static final int comment_input_linear_layout = 2131296439;
    public static final int comment_length = 2131296440;
    public static final int comment_list = 2131296441;
    public static final int comment_page_no = 2131296442;
    public static final int comment_save_date = 2131296443;
    public static final int comment_tabView = 2131296444;
    public static final int comment_tab_image = 2131296445;
    public static final int comment_tab_text = 2131296446;
    public static final int comment_text = 2131296447;
    public static final int container = 2131296448;
    public static final int content = 2131296449;
    public static final int contentPanel = 2131296450;
    public static final int contents_name = 2131296451;
    public static final int contents_title = 2131296452;
    public static final int controller = 2131296453;
    public static final int coordinator = 2131296454;
    public static final int custom = 2131296455;
    public static final int customPanel = 2131296456;
    public static final int decor_content_parent = 2131296457;
    public static final int default_activity_button = 2131296458;
    public static final int delete_comment = 2131296459;
    public static final int design_bottom_sheet = 2131296460;
    public static final int design_menu_item_action_area = 2131296461;
    public static final int design_menu_item_action_area_stub = 2131296462;
    public static final int design_menu_item_text = 2131296463;
    public static final int design_navigation_view = 2131296464;
    public static final int detailView = 2131296465;
    public static final int dialog_button = 2131296466;
    public static final int dictSearchLayout_land = 2131296467;
    public static final int dictSearchLayout_port = 2131296468;
    public static final int dict_end = 2131296469;
    public static final int dict_paletLayout_land = 2131296470;
    public static final int dict_paletLayout_port = 2131296471;
    public static final int dictionary_hand = 2131296472;
    /**
     * editSearchWord_land is 2131296475. The two values after dictionary_hand (2131296472),
     * 2131296473 and 2131296474, are unused.
     */
    public static final int editSearchWord_land = 2131296475;
    public static final int editSearchWord_port = 2131296476;
    public static final int editText1 = 2131296477;
    public static final int edit_comment = 2131296478;
    public static final int edit_query = 2131296479;
    public static final int empty = 2131296480;
    public static final int end = 2131296481;
    /**
     * eraser is 2131296484, leaving 2131296482 and 2131296483 unused after end.
     * expand_activities_button then skips 2131296485.
     */
    public static final int eraser = 2131296484;
    public static final int expand_activities_button = 2131296486;
    public static final int expanded_menu = 2131296487;
    public static final int ff_button = 2131296488;
    public static final int fill = 2131296489;
    /**
     * filled is 2131296492, so 2131296490 and 2131296491 are unused between fill and filled.
     */
    public static final int filled = 2131296492;
    public static final int fixed = 2131296493;
    public static final int flipper = 2131296494;
    public static final int forever = 2131296495;
    public static final int frameLayout_land = 2131296496;
    public static final int frameLayout_port = 2131296497;
    public static final int ghost_view = 2131296498;
    public static final int go_bookshelf = 2131296499;
    public static final int green = 2131296500;
    public static final int group_divider = 2131296501;
    /**
     * h_action_item_icon is 2131296514. No field holds any of the 12 values from 2131296502 to
     * 2131296513 that follow group_divider (2131296501).
     */
    public static final int h_action_item_icon = 2131296514;
    public static final int h_action_item_title = 2131296515;
    /**
     * h_quickAction_arrow_down is 2131296739, the widest jump so far. The 223 values from
     * 2131296516 to 2131296738 after h_action_item_title are held by no field here. The six
     * h_quickAction_ fields then run contiguously to 2131296744.
     */
    public static final int h_quickAction_arrow_down = 2131296739;
    public static final int h_quickAction_arrow_up = 2131296740;
    public static final int h_quickAction_lower_track = 2131296741;
    public static final int h_quickAction_scroller = 2131296742;
    public static final int h_quickAction_tracks = 2131296743;
    public static final int h_quickAction_upper_track = 2131296744;
    /**
     * help_view is 2131296848. The 103 values from 2131296745 to 2131296847 are held by no field
     * in this class.
     */
    public static final int help_view = 2131296848;
    public static final int home = 2131296849;
    /**
     * icon is 2131296851, skipping 2131296850 after home. image later skips 2131296853 after
     * icon_group, so one-value holes recur through this part of the list.
     */
    public static final int icon = 2131296851;
    public static final int icon_group = 2131296852;
    public static final int image = 2131296854;
    public static final int imageViewBrightnessHi = 2131296855;
    public static final int index_list = 2131296856;
    public static final int index_number = 2131296857;
    public static final int index_tab_image = 2131296858;
    public static final int index_tab_text = 2131296859;
    public static final int index_title = 2131296860;
    public static final int info = 2131296861;
    public static final int info_text = 2131296862;
    public static final int italic = 2131296863;
    public static final int item_touch_helper_previous_elevation = 2131296864;
    public static final int labeled = 2131296865;
    public static final int largeLabel = 2131296866;
    public static final int layoutController = 2131296867;
    public static final int layoutMenuToolBar = 2131296868;
    public static final int layoutSearchResultList = 2131296869;
    public static final int layoutSearchWord_land = 2131296870;
    public static final int layoutSearchWord_port = 2131296871;
    public static final int layout_first = 2131296872;
    public static final int layout_root = 2131296873;
    public static final int layout_second = 2131296874;
    public static final int left = 2131296875;
    /**
     * line1 (2131296876) is followed directly by line3 (2131296877). There is no line2 field, so
     * the suffix digit does not match any offset from line1.
     */
    public static final int line1 = 2131296876;
    public static final int line3 = 2131296877;
    /**
     * linearLayout1 through linearLayout4 run from 2131296878 to 2131296881. They are separate
     * fields from the uppercase LinearLayout1 (2131296281) group near the top.
     */
    public static final int linearLayout1 = 2131296878;
    public static final int linearLayout2 = 2131296879;
    public static final int linearLayout3 = 2131296880;
    public static final int linearLayout4 = 2131296881;
    public static final int linearLayoutBrightnessGround = 2131296882;
    public static final int linearLayoutDammy = 2131296883;
    public static final int linearLayoutSliderHolder = 2131296884;
    public static final int listMode = 2131296885;
    public static final int list_empty = 2131296886;
    public static final int list_item = 2131296887;
    /**
     * m_ff_button and m_rew_button take 2131296888 and 2131296889. They are distinct from
     * ff_button (2131296488) and rew_button (2131297184), which sort elsewhere because their names
     * do not start with "m_".
     */
    public static final int m_ff_button = 2131296888;
    public static final int m_rew_button = 2131296889;
    public static final int mainBookMarkIcon = 2131296890;
    public static final int mainCommentIcon = 2131296891;
    public static final int main_icon_layout = 2131296892;
    public static final int markPaletLayout_land = 2131296893;
    public static final int markPaletLayout_port = 2131296894;
    public static final int markText = 2131296895;
    public static final int markView = 2131296896;
    public static final int mark_tabView = 2131296897;
    public static final int masked = 2131296898;
    public static final int menu_toolbar = 2131296899;
    public static final int message = 2131296900;
    /**
     * minButton is 2131296902, one past the unused 2131296901 that follows message (2131296900).
     */
    public static final int minButton = 2131296902;
    public static final int minLayout = 2131296903;
    public static final int mini = 2131296904;
    public static final int mokujiText = 2131296905;
    public static final int mokujiView = 2131296906;
    public static final int mokuji_tabView = 2131296907;
    /**
     * The mor_ fields form one long contiguous run from 2131296908 to 2131297146, ordered
     * character by character within the prefix. A new mor_ name inserted in order would shift
     * every later value by one. Classes compiled against the old numbers would then keep using
     * them, because these constants are copied in at compile time.
     */
    public static final int mor_actionbar_select_clear = 2131296908;
    public static final int mor_actionbar_select_color = 2131296909;
    public static final int mor_actionbar_select_comment = 2131296910;
    public static final int mor_actionbar_select_mark = 2131296911;
    public static final int mor_actionbar_select_text_search = 2131296912;
    public static final int mor_actionbar_select_web_search = 2131296913;
    public static final int mor_audio_menu_layout = 2131296914;
    public static final int mor_btn_audio_menu_collapse = 2131296915;
    public static final int mor_btn_audio_menu_continuous = 2131296916;
    public static final int mor_btn_audio_menu_expand = 2131296917;
    public static final int mor_btn_audio_menu_pause = 2131296918;
    /**
     * mor_btn_audio_menu_rate sorts before rate_default, rate_minus and rate_plus because it is a
     * prefix of each. The four take 2131296919 to 2131296922.
     */
    public static final int mor_btn_audio_menu_rate = 2131296919;
    public static final int mor_btn_audio_menu_rate_default = 2131296920;
    public static final int mor_btn_audio_menu_rate_minus = 2131296921;
    public static final int mor_btn_audio_menu_rate_plus = 2131296922;
    public static final int mor_btn_audio_menu_stop = 2131296923;
    public static final int mor_btn_audio_menu_three_rewind = 2131296924;
    public static final int mor_btn_font_size_minus = 2131296925;
    public static final int mor_btn_font_size_plus = 2131296926;
    public static final int mor_btn_history = 2131296927;
    public static final int mor_btn_page_left_edge = 2131296928;
    public static final int mor_btn_page_right_edge = 2131296929;
    public static final int mor_btn_transition_left = 2131296930;
    public static final int mor_btn_transition_right = 2131296931;
    public static final int mor_caption = 2131296932;
    public static final int mor_comment_input_inputfield = 2131296933;
    public static final int mor_comment_input_select_text = 2131296934;
    public static final int mor_comment_input_text_position = 2131296935;
    public static final int mor_comment_view_comment_field = 2131296936;
    public static final int mor_comment_view_date = 2131296937;
    public static final int mor_comment_view_next = 2131296938;
    public static final int mor_comment_view_prev = 2131296939;
    public static final int mor_comment_view_text_position = 2131296940;
    public static final int mor_content_cover = 2131296941;
    public static final int mor_content_item_cover = 2131296942;
    public static final int mor_content_item_description = 2131296943;
    public static final int mor_content_item_name = 2131296944;
    public static final int mor_content_item_size = 2131296945;
    public static final int mor_content_list = 2131296946;
    public static final int mor_content_name = 2131296947;
    public static final int mor_contents_item_label = 2131296948;
    public static final int mor_contents_item_now = 2131296949;
    public static final int mor_contents_item_pos = 2131296950;
    public static final int mor_current = 2131296951;
    public static final int mor_dictionary_popup_full_text = 2131296952;
    public static final int mor_dictionary_popup_keyword = 2131296953;
    public static final int mor_dictionary_popup_label = 2131296954;
    public static final int mor_dictionary_popup_webview = 2131296955;
    public static final int mor_fast_forward_indicator = 2131296956;
    public static final int mor_fast_forward_indicator_layout = 2131296957;
    public static final int mor_fast_forward_indicator_text = 2131296958;
    public static final int mor_first_launch_close = 2131296959;
    public static final int mor_first_launch_title = 2131296960;
    public static final int mor_float_video_layout = 2131296961;
    public static final int mor_floatwindow_close = 2131296962;
    public static final int mor_floatwindow_content = 2131296963;
    public static final int mor_floatwindow_layout = 2131296964;
    public static final int mor_floatwindow_title = 2131296965;
    public static final int mor_floatwindow_title_layout = 2131296966;
    public static final int mor_font_size_indicator = 2131296967;
    public static final int mor_illust = 2131296968;
    public static final int mor_illust_viewer = 2131296969;
    public static final int mor_image_caption = 2131296970;
    public static final int mor_image_caption_image = 2131296971;
    public static final int mor_image_caption_indicator = 2131296972;
    public static final int mor_image_caption_label = 2131296973;
    public static final int mor_image_caption_scroll = 2131296974;
    public static final int mor_image_index = 2131296975;
    public static final int mor_index_filter_spinner_item_image = 2131296976;
    public static final int mor_index_filter_spinner_item_text = 2131296977;
    public static final int mor_index_viewpager = 2131296978;
    public static final int mor_info_book_tv_author = 2131296979;
    public static final int mor_info_book_tv_publisher = 2131296980;
    public static final int mor_info_book_tv_title = 2131296981;
    public static final int mor_info_list_screen_show_toc_title = 2131296982;
    public static final int mor_info_list_screen_usage = 2131296983;
    public static final int mor_info_setting_rg_web_search = 2131296984;
    /**
     * The google and yahoo radio fields take 2131296985 and 2131296986 purely by letter order.
     * They share no code, so either can change without affecting the other.
     */
    public static final int mor_info_setting_web_search_rb_google = 2131296985;
    public static final int mor_info_setting_web_search_rb_yahoo = 2131296986;
    public static final int mor_info_usage_webview = 2131296987;
    public static final int mor_layout_audio_menu_collapse = 2131296988;
    public static final int mor_layout_audio_menu_expand = 2131296989;
    public static final int mor_layout_audio_menu_main = 2131296990;
    public static final int mor_layout_audio_menu_rate = 2131296991;
    public static final int mor_main_float_window_layer = 2131296992;
    public static final int mor_main_top_layer = 2131296993;
    public static final int mor_menu_display_color = 2131296994;
    public static final int mor_menu_display_effect = 2131296995;
    public static final int mor_menu_display_font = 2131296996;
    public static final int mor_menu_display_page_turning = 2131296997;
    public static final int mor_menu_display_screen = 2131296998;
    public static final int mor_menu_layout = 2131296999;
    public static final int mor_options_menu_bookmark = 2131297000;
    public static final int mor_options_menu_bookmark_list = 2131297001;
    public static final int mor_options_menu_comment_list = 2131297002;
    public static final int mor_options_menu_delete = 2131297003;
    public static final int mor_options_menu_display_preference = 2131297004;
    public static final int mor_options_menu_edit = 2131297005;
    public static final int mor_options_menu_filter = 2131297006;
    public static final int mor_options_menu_info = 2131297007;
    public static final int mor_options_menu_marker_list = 2131297008;
    public static final int mor_options_menu_save = 2131297009;
    public static final int mor_options_menu_search = 2131297010;
    public static final int mor_options_menu_search_view = 2131297011;
    public static final int mor_options_menu_snapshot = 2131297012;
    public static final int mor_options_menu_sort = 2131297013;
    public static final int mor_options_menu_sync = 2131297014;
    public static final int mor_options_menu_toc = 2131297015;
    public static final int mor_options_menu_voice_search = 2131297016;
    public static final int mor_page_selector = 2131297017;
    public static final int mor_page_selector_wrapper = 2131297018;
    public static final int mor_page_status = 2131297019;
    /**
     * mor_popup_color_01 to mor_popup_color_06 use zero-padded suffixes, so text order matches
     * numeric order and they take 2131297020 to 2131297025 in sequence. That is unlike the
     * accessibility_custom_action_ fields, where "10" sorts before "2".
     */
    public static final int mor_popup_color_01 = 2131297020;
    public static final int mor_popup_color_02 = 2131297021;
    public static final int mor_popup_color_03 = 2131297022;
    public static final int mor_popup_color_04 = 2131297023;
    public static final int mor_popup_color_05 = 2131297024;
    public static final int mor_popup_color_06 = 2131297025;
    /**
     * The mor_popup_color_separator_ fields come after all six mor_popup_color_0N fields because
     * 's' (115) is above '0' (48). They take 2131297026 to 2131297030.
     */
    public static final int mor_popup_color_separator_01 = 2131297026;
    public static final int mor_popup_color_separator_02 = 2131297027;
    public static final int mor_popup_color_separator_03 = 2131297028;
    public static final int mor_popup_color_separator_04 = 2131297029;
    public static final int mor_popup_color_separator_05 = 2131297030;
    public static final int mor_popup_layout = 2131297031;
    public static final int mor_processing_progress = 2131297032;
    /**
     * Each mor_rb_ pair orders by suffix letters, for example off before on and black before
     * white. Each pair takes consecutive values, starting here at 2131297033.
     */
    public static final int mor_rb_auto_column_off = 2131297033;
    public static final int mor_rb_auto_column_on = 2131297034;
    public static final int mor_rb_background_color_black = 2131297035;
    public static final int mor_rb_background_color_white = 2131297036;
    public static final int mor_rb_margin_medium = 2131297037;
    public static final int mor_rb_margin_narrow = 2131297038;
    public static final int mor_rb_margin_wide = 2131297039;
    public static final int mor_rb_show_ruby_off = 2131297040;
    public static final int mor_rb_show_ruby_on = 2131297041;
    public static final int mor_rb_text_horizontal = 2131297042;
    public static final int mor_rb_text_vertical = 2131297043;
    /**
     * The mor_rg_ fields follow all mor_rb_ fields because 'g' is above 'b'. They run from
     * 2131297044 to 2131297048.
     */
    public static final int mor_rg_auto_column = 2131297044;
    public static final int mor_rg_background_color = 2131297045;
    public static final int mor_rg_layout_type = 2131297046;
    public static final int mor_rg_margin = 2131297047;
    public static final int mor_rg_show_ruby = 2131297048;
    public static final int mor_root_layout = 2131297049;
    /**
     * The mor_sb_ fields sort brightness, char_spacing, line_feed, tap_area and take 2131297050 to
     * 2131297053. Their values carry no relation to any range a seek control might use.
     */
    public static final int mor_sb_brightness = 2131297050;
    public static final int mor_sb_char_spacing = 2131297051;
    public static final int mor_sb_line_feed = 2131297052;
    public static final int mor_sb_tap_area = 2131297053;
    public static final int mor_search_text_layout = 2131297054;
    public static final int mor_search_text_result_list_alt = 2131297055;
    public static final int mor_search_text_result_list_position = 2131297056;
    public static final int mor_search_text_result_list_title = 2131297057;
    public static final int mor_search_text_results_list = 2131297058;
    public static final int mor_seekbar_audio_menu = 2131297059;
    public static final int mor_setting_display_color_background_label = 2131297060;
    public static final int mor_setting_display_color_bgcolor_label = 2131297061;
    public static final int mor_setting_display_color_night_mode = 2131297062;
    public static final int mor_setting_display_color_title = 2131297063;
    public static final int mor_setting_display_effect_screen_auto_rotation = 2131297064;
    public static final int mor_setting_display_effect_show_nodo = 2131297065;
    public static final int mor_setting_display_effect_show_status_bar = 2131297066;
    public static final int mor_setting_display_effect_title = 2131297067;
    public static final int mor_setting_display_font_char_spacing_layout = 2131297068;
    public static final int mor_setting_display_font_char_spacing_separator = 2131297069;
    public static final int mor_setting_display_font_kana = 2131297070;
    public static final int mor_setting_display_font_kana_label = 2131297071;
    public static final int mor_setting_display_font_kana_separator = 2131297072;
    public static final int mor_setting_display_font_kanji = 2131297073;
    public static final int mor_setting_display_font_kanji_label = 2131297074;
    public static final int mor_setting_display_font_kanji_separator = 2131297075;
    public static final int mor_setting_display_font_line_feed_layout = 2131297076;
    public static final int mor_setting_display_font_line_feed_separator = 2131297077;
    public static final int mor_setting_display_font_size_separator = 2131297078;
    public static final int mor_setting_display_font_title = 2131297079;
    public static final int mor_setting_display_link = 2131297080;
    /**
     * Name length has no effect on the value: this long field is 2131297081, just one above the
     * shorter field before it.
     */
    public static final int mor_setting_display_page_turning_move_forward_by_left_and_right_tap_area = 2131297081;
    public static final int mor_setting_display_page_turning_move_forward_by_left_and_right_tap_area_layout = 2131297082;
    public static final int mor_setting_display_page_turning_screen_volume_key_control = 2131297083;
    public static final int mor_setting_display_page_turning_title = 2131297084;
    public static final int mor_setting_display_page_turning_vertical = 2131297085;
    public static final int mor_setting_display_page_turning_vertical_layout = 2131297086;
    public static final int mor_setting_display_screen_auto_column_label = 2131297087;
    public static final int mor_setting_display_screen_direction_label = 2131297088;
    public static final int mor_setting_display_screen_margin_label = 2131297089;
    public static final int mor_setting_display_screen_ruby_label = 2131297090;
    public static final int mor_setting_display_screen_title = 2131297091;
    public static final int mor_setting_display_title = 2131297092;
    public static final int mor_sheet_layout = 2131297093;
    public static final int mor_simple_video_view = 2131297094;
    public static final int mor_spinner_setting_display_color_background = 2131297095;
    public static final int mor_spinner_setting_display_font_kana = 2131297096;
    public static final int mor_spinner_setting_display_font_kanji = 2131297097;
    public static final int mor_spinner_setting_display_page_turning_animation = 2131297098;
    public static final int mor_spinner_setting_display_page_turning_animation_label = 2131297099;
    public static final int mor_store_induction_back_view = 2131297100;
    public static final int mor_store_induction_bookshelf_view = 2131297101;
    public static final int mor_store_induction_continuation_view = 2131297102;
    public static final int mor_store_induction_view = 2131297103;
    public static final int mor_store_induction_web_view = 2131297104;
    public static final int mor_sync_btn_cancel = 2131297105;
    public static final int mor_sync_layout_top = 2131297106;
    public static final int mor_sync_processing_progress = 2131297107;
    public static final int mor_sync_tv_message = 2131297108;
    public static final int mor_tab_bookmark_list_date = 2131297109;
    public static final int mor_tab_bookmark_list_icon = 2131297110;
    public static final int mor_tab_bookmark_list_position = 2131297111;
    public static final int mor_tab_bookmark_list_text = 2131297112;
    public static final int mor_tab_comment_list_date = 2131297113;
    public static final int mor_tab_comment_list_icon = 2131297114;
    public static final int mor_tab_comment_list_position = 2131297115;
    public static final int mor_tab_comment_list_text = 2131297116;
    public static final int mor_tab_index_list_position = 2131297117;
    public static final int mor_tab_index_list_title = 2131297118;
    public static final int mor_tab_marker_list_date = 2131297119;
    public static final int mor_tab_marker_list_icon = 2131297120;
    public static final int mor_tab_marker_list_position = 2131297121;
    public static final int mor_tab_marker_list_text = 2131297122;
    public static final int mor_text_audio_menu_position = 2131297123;
    public static final int mor_toolbar = 2131297124;
    public static final int mor_version_text = 2131297125;
    public static final int mor_video_controller_composite_position = 2131297126;
    public static final int mor_video_controller_current_position = 2131297127;
    public static final int mor_video_controller_fullscreen = 2131297128;
    public static final int mor_video_controller_play = 2131297129;
    public static final int mor_video_controller_seekbar = 2131297130;
    public static final int mor_video_controller_switch_layout = 2131297131;
    public static final int mor_video_controller_switch_layout_long = 2131297132;
    public static final int mor_video_controller_switch_layout_short = 2131297133;
    public static final int mor_video_controller_total_position = 2131297134;
    public static final int mor_video_layout = 2131297135;
    public static final int mor_web_layout = 2131297136;
    public static final int mor_web_layout_left = 2131297137;
    public static final int mor_web_layout_right = 2131297138;
    public static final int mor_zoom_close = 2131297139;
    public static final int mor_zoom_panel = 2131297140;
    public static final int mor_zoom_panel_bottom_layout = 2131297141;
    public static final int mor_zoom_panel_position_layout = 2131297142;
    public static final int mor_zoom_panel_title = 2131297143;
    public static final int mor_zoom_panel_top_content = 2131297144;
    public static final int mor_zoom_panel_top_layout = 2131297145;
    public static final int mor_zoom_panel_top_shadow = 2131297146;
    /**
     * move_max (2131297147) comes after every mor_ field because 'v' is above 'r' at the third
     * character.
     */
    public static final int move_max = 2131297147;
    /**
     * mro_info_list_screen_info_book is 2131297148 and follows move_max, since "mr" sorts after
     * "mo". It is not part of the mor_ run, and it sits outside that run's numbers.
     */
    public static final int mro_info_list_screen_info_book = 2131297148;
    public static final int mro_info_list_screen_search_setting = 2131297149;
    public static final int mtrl_child_content_container = 2131297150;
    public static final int mtrl_internal_children_alpha_tag = 2131297151;
    public static final int multiply = 2131297152;
    public static final int navigation_header_container = 2131297153;
    /**
     * none is 2131297155, leaving 2131297154 unused after navigation_header_container.
     */
    public static final int none = 2131297155;
    public static final int normal = 2131297156;
    public static final int notification_background = 2131297157;
    public static final int notification_main_column = 2131297158;
    public static final int notification_main_column_container = 2131297159;
    public static final int now = 2131297160;
    /**
     * off (2131297161) and on (2131297162) are standalone fields. They are separate from the many
     * _off and _on suffixed fields elsewhere.
     */
    public static final int off = 2131297161;
    public static final int on = 2131297162;
    public static final int outline = 2131297163;
    public static final int page_count = 2131297164;
    public static final int page_no = 2131297165;
    public static final int paletLayout = 2131297166;
    public static final int parallax = 2131297167;
    public static final int parentPanel = 2131297168;
    public static final int parent_matrix = 2131297169;
    public static final int pin = 2131297170;
    public static final int pink = 2131297171;
    public static final int previewButton = 2131297172;
    public static final int progress_bar = 2131297173;
    public static final int progress_bar_spinner = 2131297174;
    public static final int progress_cancel = 2131297175;
    public static final int progress_circular = 2131297176;
    public static final int progress_horizontal = 2131297177;
    public static final int progress_sub_title = 2131297178;
    public static final int purple = 2131297179;
    public static final int radio = 2131297180;
    public static final int rdo_color_set_bottom = 2131297181;
    public static final int rdo_color_set_top = 2131297182;
    public static final int relativeLayout1 = 2131297183;
    public static final int rew_button = 2131297184;
    public static final int right = 2131297185;
    public static final int right_icon = 2131297186;
    public static final int right_side = 2131297187;
    /**
     * The s_ block starts here at 2131297188. 's_' sorts before 'sa' because '_' (95) is below 'a'
     * (97), so every s_ field precedes save_comment.
     */
    public static final int s_AnimationButtonLayout = 2131297188;
    public static final int s_AnimationSettingLayout = 2131297189;
    public static final int s_AnimationTextView = 2131297190;
    public static final int s_AnimeButton = 2131297191;
    public static final int s_AnimeCheckBox = 2131297192;
    public static final int s_AnimeCloseButton = 2131297193;
    public static final int s_AnimeGifView = 2131297194;
    public static final int s_AnimeLayout = 2131297195;
    public static final int s_AnimeToolView = 2131297196;
    public static final int s_AuthorText = 2131297197;
    public static final int s_BigSizeTextView = 2131297198;
    public static final int s_BitmapLayout = 2131297199;
    /**
     * s_BookMarkButton (2131297200) and s_BookmarkButton (2131297202) differ only in the case of
     * one letter. They are distinct fields, and s_BookMarkLayout (2131297201) sits between them
     * because 'M' is below 'm'.
     */
    public static final int s_BookMarkButton = 2131297200;
    public static final int s_BookMarkLayout = 2131297201;
    public static final int s_BookmarkButton = 2131297202;
    public static final int s_BookmarkList = 2131297203;
    public static final int s_BookshelfButton = 2131297204;
    public static final int s_BrandText = 2131297205;
    public static final int s_BrightnessSeekbarLayout = 2131297206;
    public static final int s_BrightnessSettingLayout = 2131297207;
    public static final int s_BrightnessTextView = 2131297208;
    public static final int s_ColorNameEditText = 2131297209;
    public static final int s_ContentsLayout = 2131297210;
    public static final int s_ContentsSeekBar = 2131297211;
    public static final int s_ContentsSeekBarPosition = 2131297212;
    public static final int s_ContentsSeekBarReverse = 2131297213;
    public static final int s_CustomColorText = 2131297214;
    public static final int s_CustomColorView = 2131297215;
    public static final int s_DirectionHorButton = 2131297216;
    public static final int s_DirectionSettingLayout = 2131297217;
    public static final int s_DirectionSettingVerLayout = 2131297218;
    public static final int s_DirectionTextView = 2131297219;
    public static final int s_DirectionVerButton = 2131297220;
    public static final int s_DisplayCommentContentTitle = 2131297221;
    public static final int s_DisplayCommentDateText = 2131297222;
    public static final int s_DisplayCommentDeleteButton = 2131297223;
    public static final int s_DisplayCommentEditButton = 2131297224;
    public static final int s_DisplayCommentItemLayout = 2131297225;
    public static final int s_DisplayCommentLayout = 2131297226;
    public static final int s_DisplayCommentMarkerText = 2131297227;
    public static final int s_DisplayCommentNextButton = 2131297228;
    public static final int s_DisplayCommentPercentageText = 2131297229;
    public static final int s_DisplayCommentPrevButton = 2131297230;
    public static final int s_DisplayCommentText = 2131297231;
    public static final int s_DisplayCommentTitleLayout = 2131297232;
    public static final int s_DspListDividerLayout = 2131297233;
    /**
     * s_DspSetColorBackImageList (2131297234) precedes s_DspsetColorBackImageLayout (2131297238)
     * because 'S' (83) is below 's' (115) at the seventh character. The mixed case spreads
     * similar-looking names apart in both order and value.
     */
    public static final int s_DspSetColorBackImageList = 2131297234;
    public static final int s_DspSetColorList = 2131297235;
    public static final int s_DspSetFontList = 2131297236;
    public static final int s_DspSettingButton = 2131297237;
    public static final int s_DspsetColorBackImageLayout = 2131297238;
    public static final int s_DspsetColorCustomLayout = 2131297239;
    public static final int s_DspsetColorLayout = 2131297240;
    public static final int s_DspsetColorListLayout = 2131297241;
    public static final int s_DspsetFontCustomLayout = 2131297242;
    public static final int s_DspsetFontCustomListLayout = 2131297243;
    public static final int s_DspsetFontFontLayout = 2131297244;
    public static final int s_DspsetFontLayout = 2131297245;
    public static final int s_DspsetSaveColorButton = 2131297246;
    public static final int s_DspsetSaveFontButton = 2131297247;
    public static final int s_DspsetScreenEffectLayout = 2131297248;
    public static final int s_DspsetScreenLayout = 2131297249;
    public static final int s_DspsetSeekBarBrightness = 2131297250;
    /**
     * The s_DspsetSeekBar fields run from 2131297250 to 2131297256 in letter order of their
     * suffixes. The suffixes are used as they stand.
     */
    public static final int s_DspsetSeekBarGyoukan = 2131297251;
    public static final int s_DspsetSeekBarJikan = 2131297252;
    public static final int s_DspsetSeekBarMargin = 2131297253;
    public static final int s_DspsetSeekBarMojiSize = 2131297254;
    public static final int s_DspsetSeekBarSize = 2131297255;
    public static final int s_DspsetSeekBarTapArea = 2131297256;
    public static final int s_EndPoint = 2131297257;
    public static final int s_FontNameEditText = 2131297258;
    public static final int s_FontTextView = 2131297259;
    /**
     * s_IndexList, s_IndexList2 and s_IndexList3 take 2131297260 to 2131297262. The bare name
     * sorts first because it is a prefix of the other two.
     */
    public static final int s_IndexList = 2131297260;
    public static final int s_IndexList2 = 2131297261;
    public static final int s_IndexList3 = 2131297262;
    public static final int s_Indicator = 2131297263;
    public static final int s_InfoInfoList = 2131297264;
    public static final int s_InfoInfoText = 2131297265;
    public static final int s_InfoSettingList = 2131297266;
    public static final int s_InfoSettingText = 2131297267;
    public static final int s_Info_HeaderText = 2131297268;
    public static final int s_InputCommentCancelButton = 2131297269;
    public static final int s_InputCommentContentTitle = 2131297270;
    public static final int s_InputCommentCountText = 2131297271;
    public static final int s_InputCommentEditText = 2131297272;
    public static final int s_InputCommentItemLayout = 2131297273;
    public static final int s_InputCommentLayout = 2131297274;
    public static final int s_InputCommentMarkerText = 2131297275;
    public static final int s_InputCommentPercentageText = 2131297276;
    public static final int s_InputCommentSaveButton = 2131297277;
    public static final int s_InputCommentShareButton = 2131297278;
    public static final int s_InputCommentTitleLayout = 2131297279;
    public static final int s_LineLayout = 2131297280;
    public static final int s_MarginLayout = 2131297281;
    public static final int s_MarginSeekbarLayout = 2131297282;
    public static final int s_MarginTextView = 2131297283;
    /**
     * s_MaxBookMark (2131297284) precedes s_MaxBookmarkText01 (2131297285). 'M' sorts below 'm' at
     * the same position, so the two are neighbours.
     */
    public static final int s_MaxBookMark = 2131297284;
    public static final int s_MaxBookmarkText01 = 2131297285;
    public static final int s_MinusTextView = 2131297286;
    public static final int s_MojiHorButton = 2131297287;
    public static final int s_MojiSettingLayout = 2131297288;
    public static final int s_MojiSettingVerLayout = 2131297289;
    public static final int s_MojiTextView = 2131297290;
    public static final int s_MojiVerButton = 2131297291;
    public static final int s_OptionMenuBackButton = 2131297292;
    public static final int s_OptionMenuForwardButton = 2131297293;
    public static final int s_OptionMenuIndexButton = 2131297294;
    public static final int s_OptionMenuInfoButton = 2131297295;
    public static final int s_OptionMenuSearchButton = 2131297296;
    public static final int s_OptionMenuSyncButton = 2131297297;
    public static final int s_OverrapLayout = 2131297298;
    public static final int s_PageEffectImage = 2131297299;
    public static final int s_PageEffectImageView = 2131297300;
    public static final int s_PageEffectImageViewSlide = 2131297301;
    public static final int s_PageText = 2131297302;
    public static final int s_PlusTextView = 2131297303;
    public static final int s_RateSlider = 2131297304;
    public static final int s_RubyLayout = 2131297305;
    public static final int s_RubyTextView = 2131297306;
    public static final int s_SearchBackButton = 2131297307;
    public static final int s_SearchBodyBack = 2131297308;
    public static final int s_SearchBodyBackButton = 2131297309;
    public static final int s_SearchBodyContentsView = 2131297310;
    public static final int s_SearchBodyForwardButton = 2131297311;
    public static final int s_SearchBodyInputText = 2131297312;
    public static final int s_SearchBodyLayout = 2131297313;
    public static final int s_SearchBodyReturnButton = 2131297314;
    public static final int s_SearchContentsView = 2131297315;
    public static final int s_SearchForwardButton = 2131297316;
    public static final int s_SearchInputText = 2131297317;
    public static final int s_SearchLayout = 2131297318;
    public static final int s_SearchReturnButton = 2131297319;
    public static final int s_SetColorBackImageItemLayout = 2131297320;
    public static final int s_SetColorBackImageTitleLayout = 2131297321;
    public static final int s_SetColorColorButtonLayout = 2131297322;
    public static final int s_SetColorColorLayout = 2131297323;
    public static final int s_SetColorColorTextView = 2131297324;
    public static final int s_SetColorCustomButton = 2131297325;
    public static final int s_SetColorCustomDescriptionLayout = 2131297326;
    public static final int s_SetColorCustomItemLayout = 2131297327;
    public static final int s_SetColorCustomLayout = 2131297328;
    public static final int s_SetColorCustomTextView = 2131297329;
    public static final int s_SetColorCustomTitleLayout = 2131297330;
    public static final int s_SetColorItemLayout = 2131297331;
    public static final int s_SetColorLayout = 2131297332;
    public static final int s_SetColorListButton = 2131297333;
    public static final int s_SetColorListItemLayout = 2131297334;
    public static final int s_SetColorListLayout = 2131297335;
    public static final int s_SetColorListTextView = 2131297336;
    public static final int s_SetColorListTitleLayout = 2131297337;
    public static final int s_SetColorMarkerButtonLayout = 2131297338;
    public static final int s_SetColorMarkerLayout = 2131297339;
    public static final int s_SetColorMarkerTextView = 2131297340;
    public static final int s_SetColorNameLayout = 2131297341;
    public static final int s_SetColorTitleLayout = 2131297342;
    public static final int s_SetCustomColorRadioButtonLayout = 2131297343;
    public static final int s_SetCustomColorViewLayout = 2131297344;
    public static final int s_SetFontCharSpaceLayout = 2131297345;
    public static final int s_SetFontCharSpaceSeekbarLayout = 2131297346;
    public static final int s_SetFontCharSpaceTextView = 2131297347;
    public static final int s_SetFontCustomButton = 2131297348;
    public static final int s_SetFontCustomDescriptionLayout = 2131297349;
    public static final int s_SetFontCustomItemLayout = 2131297350;
    public static final int s_SetFontCustomLayout = 2131297351;
    public static final int s_SetFontCustomListItemLayout = 2131297352;
    public static final int s_SetFontCustomListTitleLayout = 2131297353;
    public static final int s_SetFontCustomTextView = 2131297354;
    public static final int s_SetFontCustomTitleLayout = 2131297355;
    public static final int s_SetFontFontButton = 2131297356;
    public static final int s_SetFontFontLayout = 2131297357;
    public static final int s_SetFontFontTextView = 2131297358;
    public static final int s_SetFontFontTitleLayout = 2131297359;
    public static final int s_SetFontItemLayout = 2131297360;
    public static final int s_SetFontLineSpaceLayout = 2131297361;
    public static final int s_SetFontLineSpaceSeekbarLayout = 2131297362;
    public static final int s_SetFontLineSpaceTextView = 2131297363;
    public static final int s_SetFontListButton = 2131297364;
    public static final int s_SetFontListLayout = 2131297365;
    public static final int s_SetFontSizeLayout = 2131297366;
    public static final int s_SetFontSizeSeekbarLayout = 2131297367;
    public static final int s_SetFontSizeTextView = 2131297368;
    public static final int s_SetFontTitleLayout = 2131297369;
    public static final int s_SetScreenEffectItemLayout = 2131297370;
    public static final int s_SetScreenEffectTitleLayout = 2131297371;
    public static final int s_SetScreenItemLayout = 2131297372;
    public static final int s_SetScreenLine1 = 2131297373;
    public static final int s_SetScreenTitleLayout = 2131297374;
    public static final int s_SettingBookInfoList = 2131297375;
    public static final int s_SettingColorEditList = 2131297376;
    public static final int s_SettingColorEditList_HeaderLeftButton = 2131297377;
    public static final int s_SettingColorEditList_HeaderRightButton = 2131297378;
    public static final int s_SettingColorEditList_HeaderText = 2131297379;
    public static final int s_SettingColorEditList_Preview = 2131297380;
    public static final int s_SettingColorList = 2131297381;
    public static final int s_SettingColorList_HeaderLeftButton = 2131297382;
    public static final int s_SettingColorList_HeaderRightButton = 2131297383;
    public static final int s_SettingColorList_HeaderText = 2131297384;
    public static final int s_SettingColorList_Preview = 2131297385;
    public static final int s_SettingDirectionList = 2131297386;
    public static final int s_SettingDirectionList_HeaderLeftButton = 2131297387;
    public static final int s_SettingDirectionList_HeaderText = 2131297388;
    public static final int s_SettingFontList = 2131297389;
    public static final int s_SettingFontList_HeaderLeftButton = 2131297390;
    public static final int s_SettingFontList_HeaderText = 2131297391;
    public static final int s_SettingFontList_Preview = 2131297392;
    public static final int s_SettingHelp = 2131297393;
    public static final int s_SettingInputName_HeaderLeftButton = 2131297394;
    public static final int s_SettingInputName_HeaderRightButton = 2131297395;
    public static final int s_SettingInputName_HeaderText = 2131297396;
    public static final int s_SettingInputName_Text = 2131297397;
    public static final int s_SettingOrientationList = 2131297398;
    public static final int s_SettingOrientationList_HeaderLeftButton = 2131297399;
    public static final int s_SettingOrientationList_HeaderText = 2131297400;
    public static final int s_SettingSearchGoogleText = 2131297401;
    public static final int s_SettingSearchWikiText = 2131297402;
    public static final int s_SettingSearchYahooDicText = 2131297403;
    public static final int s_SettingSearchYahooText = 2131297404;
    public static final int s_SettingSearch_HeaderText = 2131297405;
    public static final int s_SettingSelectBgImageList = 2131297406;
    public static final int s_SettingSelectBgImageList_HeaderLeftButton = 2131297407;
    public static final int s_SettingSelectBgImageList_HeaderText = 2131297408;
    public static final int s_SettingSelectBgImageList_Preview = 2131297409;
    public static final int s_SettingSelectColor_HeaderLeftButton = 2131297410;
    public static final int s_SettingSelectColor_Preview = 2131297411;
    public static final int s_SettingSelectColor_Spectrum = 2131297412;
    public static final int s_SettingSizeEditList = 2131297413;
    public static final int s_SettingSizeEditList_HeaderLeftButton = 2131297414;
    public static final int s_SettingSizeEditList_HeaderRightButton = 2131297415;
    public static final int s_SettingSizeEditList_HeaderText = 2131297416;
    public static final int s_SettingSizeEditList_Preview = 2131297417;
    public static final int s_SettingSizeList = 2131297418;
    public static final int s_SettingSizeList_HeaderLeftButton = 2131297419;
    public static final int s_SettingSizeList_HeaderRightButton = 2131297420;
    public static final int s_SettingSizeList_HeaderText = 2131297421;
    public static final int s_SettingSizeList_Preview = 2131297422;
    public static final int s_SettingTopList = 2131297423;
    public static final int s_SettingTopList_HeaderLeftButton = 2131297424;
    public static final int s_SettingTopList_HeaderText = 2131297425;
    /**
     * The slider fields after s_SlideButton run contiguously from 2131297426 to 2131297431. As
     * elsewhere, the list position comes from spelling alone.
     */
    public static final int s_SlideButton = 2131297426;
    public static final int s_SlideLayout = 2131297427;
    public static final int s_SliderLeftButton = 2131297428;
    public static final int s_SliderPercent = 2131297429;
    public static final int s_SliderPercentText = 2131297430;
    public static final int s_SliderRightButton = 2131297431;
    public static final int s_SmallSizeTextView = 2131297432;
    public static final int s_SplashLayout = 2131297433;
    public static final int s_StartPoint = 2131297434;
    public static final int s_StatusbarLayout = 2131297435;
    public static final int s_SyncCancelButton = 2131297436;
    public static final int s_SyncMessage = 2131297437;
    public static final int s_SyncMsgBarLayout = 2131297438;
    public static final int s_SyncMsgBarLayoutParent = 2131297439;
    public static final int s_SyncProgressBar = 2131297440;
    public static final int s_TapAreaLayout = 2131297441;
    public static final int s_TapAreaSeekbarLayout = 2131297442;
    public static final int s_TapAreaTextView = 2131297443;
    public static final int s_TextView = 2131297444;
    public static final int s_TitleText = 2131297445;
    public static final int s_TopBarLayout = 2131297446;
    public static final int s_TransparentLayer = 2131297447;
    public static final int s_UnderBarLayout = 2131297448;
    public static final int s_WebDictionaryText = 2131297449;
    public static final int s_WebSearchText = 2131297450;
    public static final int s_WipeButton = 2131297451;
    public static final int s_contentMsg = 2131297452;
    public static final int s_contentType = 2131297453;
    /**
     * s_dspsetFontCustomList is 2131297454, far below s_DspsetFontCustomListLayout (2131297243) in
     * the list. A lowercase letter after "s_" sorts after every uppercase one. The two names look
     * alike but hold unrelated values.
     */
    public static final int s_dspsetFontCustomList = 2131297454;
    /**
     * The s_gp_ fields run from 2131297455 to 2131297480. They follow s_dspsetFontCustomList
     * because 'g' is above 'd'.
     */
    public static final int s_gp_RailBarButton = 2131297455;
    public static final int s_gp_RailBarButtonLayout = 2131297456;
    public static final int s_gp_SlideLayout = 2131297457;
    public static final int s_gp_SliderPercent = 2131297458;
    public static final int s_gp_SliderPercentText = 2131297459;
    public static final int s_gp_SplashBackground = 2131297460;
    public static final int s_gp_SplashVersion = 2131297461;
    public static final int s_gp_UnderBarLayout = 2131297462;
    public static final int s_gp_commentImageIconArea = 2131297463;
    public static final int s_gp_imgLeft = 2131297464;
    public static final int s_gp_imgRight = 2131297465;
    public static final int s_gp_infoInfoLayout = 2131297466;
    public static final int s_gp_infoSettingLayout = 2131297467;
    public static final int s_gp_info_item_area_seek = 2131297468;
    public static final int s_gp_info_item_checkbox = 2131297469;
    public static final int s_gp_info_item_seek = 2131297470;
    public static final int s_gp_info_item_sub_text = 2131297471;
    public static final int s_gp_info_item_text = 2131297472;
    public static final int s_gp_info_layout_scroll = 2131297473;
    public static final int s_gp_layout_page_direction = 2131297474;
    public static final int s_gp_optionMenuButton = 2131297475;
    public static final int s_gp_optionMenuButtonLayout = 2131297476;
    public static final int s_gp_search_text = 2131297477;
    public static final int s_gp_thumbnailview = 2131297478;
    public static final int s_gp_title_list = 2131297479;
    public static final int s_gp_voice_button = 2131297480;
    public static final int s_info_textview = 2131297481;
    /**
     * The s_list_layout_ fields take 2131297482 to 2131297514 in character order of their
     * suffixes. Uppercase suffixes such as Bookmark come before lowercase ones such as base.
     */
    public static final int s_list_layout_Bookmark_date_text = 2131297482;
    public static final int s_list_layout_Bookmark_image = 2131297483;
    public static final int s_list_layout_Bookmark_position_text = 2131297484;
    public static final int s_list_layout_Bookmark_thumbnail = 2131297485;
    public static final int s_list_layout_Bookmark_title = 2131297486;
    public static final int s_list_layout_Comment_title = 2131297487;
    public static final int s_list_layout_Commic_thumbnail = 2131297488;
    public static final int s_list_layout_base = 2131297489;
    public static final int s_list_layout_caption_text = 2131297490;
    public static final int s_list_layout_content_text = 2131297491;
    public static final int s_list_layout_icon_text2_image = 2131297492;
    public static final int s_list_layout_icon_text2_text1 = 2131297493;
    public static final int s_list_layout_icon_text2_text2 = 2131297494;
    public static final int s_list_layout_icon_text2_text_dummy = 2131297495;
    public static final int s_list_layout_icon_text3_image = 2131297496;
    public static final int s_list_layout_icon_text3_text1 = 2131297497;
    public static final int s_list_layout_icon_text3_text2 = 2131297498;
    public static final int s_list_layout_icon_text3_text3 = 2131297499;
    public static final int s_list_layout_icon_text_dummy = 2131297500;
    public static final int s_list_layout_icon_text_image = 2131297501;
    public static final int s_list_layout_icon_text_text = 2131297502;
    public static final int s_list_layout_index = 2131297503;
    public static final int s_list_layout_index_image = 2131297504;
    public static final int s_list_layout_index_main_text = 2131297505;
    public static final int s_list_layout_index_position_text = 2131297506;
    public static final int s_list_layout_index_text = 2131297507;
    public static final int s_list_layout_index_thumbnail = 2131297508;
    public static final int s_list_layout_noitemcaption_text = 2131297509;
    public static final int s_list_layout_text_switch_switch = 2131297510;
    public static final int s_list_layout_text_switch_text = 2131297511;
    public static final int s_list_layout_text_view_to_next_image = 2131297512;
    public static final int s_list_layout_text_view_to_next_text = 2131297513;
    public static final int s_list_layout_text_view_to_next_view = 2131297514;
    public static final int s_quick_action_parent_view = 2131297515;
    /**
     * s_root_layout (2131297516) is the last s_ field. save_comment follows at 2131297517 with no
     * gap.
     */
    public static final int s_root_layout = 2131297516;
    public static final int save_comment = 2131297517;
    public static final int save_image_matrix = 2131297518;
    public static final int save_non_transition_alpha = 2131297519;
    public static final int save_scale_type = 2131297520;
    public static final int screen = 2131297521;
    /**
     * scrollIndicatorDown is 2131297523, leaving 2131297522 unused after screen.
     */
    public static final int scrollIndicatorDown = 2131297523;
    public static final int scrollIndicatorUp = 2131297524;
    public static final int scrollView = 2131297525;
    public static final int scrollable = 2131297526;
    /**
     * The land/port pairs here follow the same order as the ones near the top. searchButton_land
     * is 2131297527 and searchButton_port is 2131297528, and searchResultLayout_land and _port
     * take the next two values.
     */
    public static final int searchButton_land = 2131297527;
    public static final int searchButton_port = 2131297528;
    public static final int searchResultLayout_land = 2131297529;
    public static final int searchResultLayout_port = 2131297530;
    public static final int searchResultList = 2131297531;
    public static final int search_badge = 2131297532;
    public static final int search_bar = 2131297533;
    public static final int search_button = 2131297534;
    public static final int search_close_btn = 2131297535;
    public static final int search_edit_frame = 2131297536;
    public static final int search_go_btn = 2131297537;
    public static final int search_mag_icon = 2131297538;
    public static final int search_plate = 2131297539;
    public static final int search_src_text = 2131297540;
    public static final int search_text = 2131297541;
    public static final int search_voice_btn = 2131297542;
    public static final int seekTime = 2131297543;
    public static final int seekbar = 2131297544;
    public static final int select_dialog_listview = 2131297545;
    public static final int select_dict = 2131297546;
    public static final int select_text = 2131297547;
    public static final int selected = 2131297548;
    /**
     * shortcut is 2131297550, skipping 2131297549. smallLabel then skips 2131297551 to 2131297553,
     * so three values are unused between these two fields.
     */
    public static final int shortcut = 2131297550;
    public static final int smallLabel = 2131297554;
    public static final int snackbar_action = 2131297555;
    public static final int snackbar_text = 2131297556;
    /**
     * sound_setting_main is 2131297559, leaving 2131297557 and 2131297558 unused after
     * snackbar_text.
     */
    public static final int sound_setting_main = 2131297559;
    public static final int sound_setting_summary = 2131297560;
    public static final int spacer = 2131297561;
    public static final int split_action_bar = 2131297562;
    public static final int src_atop = 2131297563;
    public static final int src_in = 2131297564;
    public static final int src_over = 2131297565;
    public static final int start = 2131297566;
    public static final int stretch = 2131297567;
    public static final int submenuarrow = 2131297568;
    public static final int submit_area = 2131297569;
    public static final int sync_cancel = 2131297570;
    public static final int sync_message = 2131297571;
    public static final int sync_message_layout = 2131297572;
    public static final int sync_message_root = 2131297573;
    public static final int tabMode = 2131297574;
    public static final int tabView = 2131297575;
    public static final int tabhost = 2131297576;
    /**
     * The tag_ fields run contiguously from 2131297577 to 2131297584. They sort after tabhost
     * because 'g' is above 'b'.
     */
    public static final int tag_accessibility_actions = 2131297577;
    public static final int tag_accessibility_clickable_spans = 2131297578;
    public static final int tag_accessibility_heading = 2131297579;
    public static final int tag_accessibility_pane_title = 2131297580;
    public static final int tag_screen_reader_focusable = 2131297581;
    public static final int tag_transition_group = 2131297582;
    public static final int tag_unhandled_key_event_manager = 2131297583;
    public static final int tag_unhandled_key_listeners = 2131297584;
    public static final int text = 2131297585;
    public static final int text2 = 2131297586;
    public static final int textSpacerNoButtons = 2131297587;
    public static final int textSpacerNoTitle = 2131297588;
    /**
     * textView4 is 2131297590, so 2131297589 is unused after textSpacerNoTitle. No textView1 to
     * textView3 fields exist here.
     */
    public static final int textView4 = 2131297590;
    public static final int text_input_password_toggle = 2131297591;
    public static final int text_mark_title = 2131297592;
    public static final int textinput_counter = 2131297593;
    public static final int textinput_error = 2131297594;
    public static final int textinput_helper_text = 2131297595;
    public static final int time = 2131297596;
    public static final int title = 2131297597;
    public static final int titleDividerNoCustom = 2131297598;
    public static final int title_dict = 2131297599;
    public static final int title_template = 2131297600;
    public static final int toast_layout_root = 2131297601;
    public static final int toast_text = 2131297602;
    public static final int top = 2131297603;
    public static final int topPanel = 2131297604;
    public static final int top_toolbar = 2131297605;
    public static final int touch_outside = 2131297606;
    public static final int transProgressBar = 2131297607;
    public static final int transition_current_scene = 2131297608;
    public static final int transition_layout_save = 2131297609;
    public static final int transition_position = 2131297610;
    public static final int transition_scene_layoutid_cache = 2131297611;
    public static final int transition_transform = 2131297612;
    public static final int unchecked = 2131297613;
    public static final int uniform = 2131297614;
    public static final int unlabeled = 2131297615;
    public static final int up = 2131297616;
    public static final int update_date = 2131297617;
    /**
     * v_action_item_icon is 2131297619, skipping 2131297618 after update_date. Its name parallels
     * h_action_item_icon (2131296514), but the two share nothing beyond the pattern.
     */
    public static final int v_action_item_icon = 2131297619;
    public static final int v_action_item_title = 2131297620;
    /**
     * The v_dnpiv_ fields form one contiguous run from 2131297621 to 2131297863. Adding or
     * removing a name inside it in sort order would move every later value in the run.
     */
    public static final int v_dnpiv_action_menu_search_search_view = 2131297621;
    public static final int v_dnpiv_action_menu_search_voice_search_button = 2131297622;
    public static final int v_dnpiv_always_move_to_the_next_page_line = 2131297623;
    public static final int v_dnpiv_animated_paging_line = 2131297624;
    public static final int v_dnpiv_anywhere_move_to_next_page_layout = 2131297625;
    public static final int v_dnpiv_balloon_close = 2131297626;
    public static final int v_dnpiv_balloon_content = 2131297627;
    public static final int v_dnpiv_balloon_layout = 2131297628;
    public static final int v_dnpiv_balloon_title = 2131297629;
    public static final int v_dnpiv_balloon_triangle_bottom = 2131297630;
    public static final int v_dnpiv_balloon_triangle_top = 2131297631;
    public static final int v_dnpiv_bookmark_icon = 2131297632;
    public static final int v_dnpiv_brightness_adjust_large = 2131297633;
    public static final int v_dnpiv_brightness_adjust_layout_parent = 2131297634;
    public static final int v_dnpiv_brightness_adjust_seek_bar = 2131297635;
    public static final int v_dnpiv_brightness_adjust_seek_bar_layout = 2131297636;
    public static final int v_dnpiv_brightness_adjust_small = 2131297637;
    public static final int v_dnpiv_brightness_layer_layout = 2131297638;
    public static final int v_dnpiv_brightness_setting_layout = 2131297639;
    public static final int v_dnpiv_checkbox_anywhere_move_to_next_page = 2131297640;
    public static final int v_dnpiv_checkbox_display_status_bar = 2131297641;
    public static final int v_dnpiv_checkbox_rotate_screen = 2131297642;
    public static final int v_dnpiv_checkbox_scale_maintain = 2131297643;
    public static final int v_dnpiv_checkbox_slide_page_turning = 2131297644;
    public static final int v_dnpiv_checkbox_spread_display = 2131297645;
    public static final int v_dnpiv_checkbox_vertical_page_turning = 2131297646;
    public static final int v_dnpiv_checkbox_volume_key_page_turning = 2131297647;
    public static final int v_dnpiv_comment_display_comment = 2131297648;
    public static final int v_dnpiv_comment_display_content_title = 2131297649;
    public static final int v_dnpiv_comment_display_next = 2131297650;
    public static final int v_dnpiv_comment_display_page = 2131297651;
    public static final int v_dnpiv_comment_display_page_title = 2131297652;
    public static final int v_dnpiv_comment_display_pre = 2131297653;
    public static final int v_dnpiv_comment_display_update_date = 2131297654;
    public static final int v_dnpiv_comment_edit_comment = 2131297655;
    public static final int v_dnpiv_comment_edit_content_title = 2131297656;
    public static final int v_dnpiv_comment_edit_page = 2131297657;
    public static final int v_dnpiv_comment_edit_page_title = 2131297658;
    public static final int v_dnpiv_comment_icon = 2131297659;
    public static final int v_dnpiv_content_info = 2131297660;
    public static final int v_dnpiv_content_info_author = 2131297661;
    public static final int v_dnpiv_content_info_publisher = 2131297662;
    public static final int v_dnpiv_content_info_title = 2131297663;
    public static final int v_dnpiv_content_info_title_view = 2131297664;
    /**
     * The context_menu fields order bookmark before comment, then by action name, taking
     * 2131297665 to 2131297670.
     */
    public static final int v_dnpiv_context_menu_bookmark_delete = 2131297665;
    public static final int v_dnpiv_context_menu_bookmark_move_page = 2131297666;
    public static final int v_dnpiv_context_menu_comment_delete = 2131297667;
    public static final int v_dnpiv_context_menu_comment_display = 2131297668;
    public static final int v_dnpiv_context_menu_comment_edit = 2131297669;
    public static final int v_dnpiv_context_menu_comment_move_page = 2131297670;
    /**
     * The direction fields sort bottom, left, right alphabetically, taking 2131297671 to
     * 2131297673. There is no top field among them.
     */
    public static final int v_dnpiv_direction_bottom = 2131297671;
    public static final int v_dnpiv_direction_left = 2131297672;
    public static final int v_dnpiv_direction_right = 2131297673;
    public static final int v_dnpiv_display_message_button = 2131297674;
    public static final int v_dnpiv_display_message_checkbox = 2131297675;
    public static final int v_dnpiv_display_message_web_view = 2131297676;
    public static final int v_dnpiv_display_setting_menu = 2131297677;
    public static final int v_dnpiv_display_setting_page_turning_layout = 2131297678;
    public static final int v_dnpiv_display_setting_screen_effect_layout = 2131297679;
    public static final int v_dnpiv_display_setting_screen_layout = 2131297680;
    public static final int v_dnpiv_display_status_bar_layout = 2131297681;
    public static final int v_dnpiv_download_info = 2131297682;
    public static final int v_dnpiv_download_info_text = 2131297683;
    public static final int v_dnpiv_download_progress_base = 2131297684;
    public static final int v_dnpiv_download_progress_horizontal = 2131297685;
    public static final int v_dnpiv_download_text_view = 2131297686;
    public static final int v_dnpiv_downloading_layout = 2131297687;
    public static final int v_dnpiv_downloading_progressbar = 2131297688;
    public static final int v_dnpiv_help = 2131297689;
    public static final int v_dnpiv_help_title_view = 2131297690;
    public static final int v_dnpiv_help_web_view = 2131297691;
    public static final int v_dnpiv_image_view = 2131297692;
    public static final int v_dnpiv_info_layout_section_title_info = 2131297693;
    public static final int v_dnpiv_info_layout_section_title_setting = 2131297694;
    public static final int v_dnpiv_layout_failed_display = 2131297695;
    public static final int v_dnpiv_link_area_layout = 2131297696;
    public static final int v_dnpiv_link_popup_view = 2131297697;
    public static final int v_dnpiv_list_bookmark_row_date_text = 2131297698;
    public static final int v_dnpiv_list_bookmark_row_mark = 2131297699;
    public static final int v_dnpiv_list_bookmark_row_page_text = 2131297700;
    public static final int v_dnpiv_list_bookmark_row_progress = 2131297701;
    public static final int v_dnpiv_list_bookmark_row_progress_layout = 2131297702;
    public static final int v_dnpiv_list_bookmark_row_thumbnail = 2131297703;
    public static final int v_dnpiv_list_bookmark_row_title_text = 2131297704;
    public static final int v_dnpiv_list_comment_row_comment_text = 2131297705;
    public static final int v_dnpiv_list_comment_row_date_text = 2131297706;
    public static final int v_dnpiv_list_comment_row_date_title_layout = 2131297707;
    public static final int v_dnpiv_list_comment_row_mark = 2131297708;
    public static final int v_dnpiv_list_comment_row_page_text = 2131297709;
    public static final int v_dnpiv_list_comment_row_title_text = 2131297710;
    public static final int v_dnpiv_list_search_page_no = 2131297711;
    public static final int v_dnpiv_list_search_page_text = 2131297712;
    public static final int v_dnpiv_list_search_progress = 2131297713;
    public static final int v_dnpiv_list_search_progress_layout = 2131297714;
    public static final int v_dnpiv_list_search_thumbnail = 2131297715;
    public static final int v_dnpiv_list_search_toc_text = 2131297716;
    public static final int v_dnpiv_list_toc_row_page_text = 2131297717;
    public static final int v_dnpiv_list_toc_row_progress = 2131297718;
    public static final int v_dnpiv_list_toc_row_progress_layout = 2131297719;
    public static final int v_dnpiv_list_toc_row_thumbnail = 2131297720;
    public static final int v_dnpiv_list_toc_row_title_text = 2131297721;
    public static final int v_dnpiv_list_view_empty_layout = 2131297722;
    public static final int v_dnpiv_list_view_empty_text = 2131297723;
    public static final int v_dnpiv_list_view_list = 2131297724;
    public static final int v_dnpiv_main_layout = 2131297725;
    public static final int v_dnpiv_main_menu_bottom = 2131297726;
    public static final int v_dnpiv_main_menu_bottom_current_page = 2131297727;
    public static final int v_dnpiv_main_menu_bottom_history = 2131297728;
    public static final int v_dnpiv_main_menu_bottom_left_chapter = 2131297729;
    public static final int v_dnpiv_main_menu_bottom_right_chapter = 2131297730;
    public static final int v_dnpiv_main_menu_bottom_seek_bar = 2131297731;
    public static final int v_dnpiv_move_to_page_summary = 2131297732;
    public static final int v_dnpiv_page_balloon = 2131297733;
    public static final int v_dnpiv_page_balloon_text = 2131297734;
    public static final int v_dnpiv_page_summary_grid_view = 2131297735;
    public static final int v_dnpiv_page_summary_row_bookmark_icon = 2131297736;
    public static final int v_dnpiv_page_summary_row_comment_icon = 2131297737;
    public static final int v_dnpiv_page_summary_row_current_frame = 2131297738;
    public static final int v_dnpiv_page_summary_row_layout_parent = 2131297739;
    public static final int v_dnpiv_page_summary_row_progress = 2131297740;
    public static final int v_dnpiv_page_summary_row_tap_frame = 2131297741;
    public static final int v_dnpiv_page_summary_row_thumbnail_view = 2131297742;
    public static final int v_dnpiv_page_turning_setting_menu = 2131297743;
    public static final int v_dnpiv_parent_page_balloon = 2131297744;
    public static final int v_dnpiv_rail_bar = 2131297745;
    public static final int v_dnpiv_rail_bar_arrow_layout = 2131297746;
    public static final int v_dnpiv_rail_bar_arrow_left = 2131297747;
    public static final int v_dnpiv_rail_bar_arrow_right = 2131297748;
    public static final int v_dnpiv_rail_bar_base = 2131297749;
    public static final int v_dnpiv_rail_bar_drop_shadow = 2131297750;
    public static final int v_dnpiv_rail_bar_left_downside_horizontal_line = 2131297751;
    public static final int v_dnpiv_rail_bar_left_overlay_layout = 2131297752;
    public static final int v_dnpiv_rail_bar_left_page = 2131297753;
    public static final int v_dnpiv_rail_bar_left_progress = 2131297754;
    public static final int v_dnpiv_rail_bar_left_progress_layout = 2131297755;
    public static final int v_dnpiv_rail_bar_left_separator = 2131297756;
    public static final int v_dnpiv_rail_bar_left_thumbnail = 2131297757;
    public static final int v_dnpiv_rail_bar_left_thumbnail_layout = 2131297758;
    public static final int v_dnpiv_rail_bar_left_upside_horizontal_line = 2131297759;
    public static final int v_dnpiv_rail_bar_lower_page_title = 2131297760;
    public static final int v_dnpiv_rail_bar_right_downside_horizontal_line = 2131297761;
    public static final int v_dnpiv_rail_bar_right_overlay_layout = 2131297762;
    public static final int v_dnpiv_rail_bar_right_page = 2131297763;
    public static final int v_dnpiv_rail_bar_right_progress = 2131297764;
    public static final int v_dnpiv_rail_bar_right_progress_layout = 2131297765;
    public static final int v_dnpiv_rail_bar_right_separator = 2131297766;
    public static final int v_dnpiv_rail_bar_right_thumbnail = 2131297767;
    public static final int v_dnpiv_rail_bar_right_thumbnail_layout = 2131297768;
    public static final int v_dnpiv_rail_bar_right_upside_horizontal_line = 2131297769;
    public static final int v_dnpiv_rail_bar_thumbnail_center_vertical_line = 2131297770;
    public static final int v_dnpiv_rail_bar_thumbnail_layout = 2131297771;
    public static final int v_dnpiv_rail_bar_thumbnail_left_vertical_line = 2131297772;
    public static final int v_dnpiv_rail_bar_thumbnail_right_vertical_line = 2131297773;
    public static final int v_dnpiv_rail_bar_trans_adjust_layout = 2131297774;
    public static final int v_dnpiv_rail_bar_trans_max_text = 2131297775;
    public static final int v_dnpiv_rail_bar_trans_min_text = 2131297776;
    public static final int v_dnpiv_rail_bar_trans_seek_bar = 2131297777;
    public static final int v_dnpiv_rail_bar_upper_page_title = 2131297778;
    public static final int v_dnpiv_rotate_line = 2131297779;
    public static final int v_dnpiv_rotate_screen_info = 2131297780;
    public static final int v_dnpiv_rotate_screen_info_text = 2131297781;
    public static final int v_dnpiv_rotate_screen_layout = 2131297782;
    public static final int v_dnpiv_scale_maintain_layout = 2131297783;
    public static final int v_dnpiv_screen_effect_setting_menu = 2131297784;
    public static final int v_dnpiv_screen_setting_menu = 2131297785;
    public static final int v_dnpiv_search_list_view = 2131297786;
    public static final int v_dnpiv_search_root = 2131297787;
    public static final int v_dnpiv_setting_default = 2131297788;
    public static final int v_dnpiv_setting_default_title_view = 2131297789;
    public static final int v_dnpiv_setting_page_image_view = 2131297790;
    public static final int v_dnpiv_setting_page_main_layout = 2131297791;
    public static final int v_dnpiv_setting_version_text = 2131297792;
    public static final int v_dnpiv_simple_video_view = 2131297793;
    public static final int v_dnpiv_slide_page_turning_layout = 2131297794;
    public static final int v_dnpiv_sound_continuous_icon = 2131297795;
    public static final int v_dnpiv_sound_current_position = 2131297796;
    public static final int v_dnpiv_sound_duration = 2131297797;
    public static final int v_dnpiv_sound_play_icon = 2131297798;
    public static final int v_dnpiv_sound_player = 2131297799;
    public static final int v_dnpiv_sound_rate_button = 2131297800;
    public static final int v_dnpiv_sound_rate_menu = 2131297801;
    public static final int v_dnpiv_sound_rate_minus_icon = 2131297802;
    public static final int v_dnpiv_sound_rate_plus_icon = 2131297803;
    public static final int v_dnpiv_sound_rate_reset_button = 2131297804;
    public static final int v_dnpiv_sound_seek_bar = 2131297805;
    public static final int v_dnpiv_sound_stop_icon = 2131297806;
    public static final int v_dnpiv_sound_three_rewind_icon = 2131297807;
    public static final int v_dnpiv_splash_cancel_button = 2131297808;
    public static final int v_dnpiv_splash_center_layout = 2131297809;
    public static final int v_dnpiv_splash_layer_layout = 2131297810;
    public static final int v_dnpiv_splash_layout = 2131297811;
    public static final int v_dnpiv_splash_progress = 2131297812;
    public static final int v_dnpiv_splash_version = 2131297813;
    public static final int v_dnpiv_spread_display_layout = 2131297814;
    public static final int v_dnpiv_spread_line = 2131297815;
    public static final int v_dnpiv_store_induction_back_view = 2131297816;
    public static final int v_dnpiv_store_induction_bookshelf_view = 2131297817;
    public static final int v_dnpiv_store_induction_continuation_view = 2131297818;
    public static final int v_dnpiv_store_induction_view = 2131297819;
    public static final int v_dnpiv_store_induction_web_view = 2131297820;
    public static final int v_dnpiv_sync_bar_cancel_button = 2131297821;
    public static final int v_dnpiv_sync_bar_layout = 2131297822;
    public static final int v_dnpiv_sync_bar_layout_parent = 2131297823;
    public static final int v_dnpiv_sync_bar_progressbar = 2131297824;
    public static final int v_dnpiv_sync_bar_text_view = 2131297825;
    public static final int v_dnpiv_system_screen_setting = 2131297826;
    public static final int v_dnpiv_system_setting_screen = 2131297827;
    public static final int v_dnpiv_tab_list = 2131297828;
    public static final int v_dnpiv_tab_list_main = 2131297829;
    public static final int v_dnpiv_tab_list_tab_layout = 2131297830;
    public static final int v_dnpiv_tab_list_view_pager = 2131297831;
    public static final int v_dnpiv_tap_area_adjust_layout = 2131297832;
    public static final int v_dnpiv_tap_area_adjust_seek_bar = 2131297833;
    public static final int v_dnpiv_tap_area_layout = 2131297834;
    public static final int v_dnpiv_tap_area_minus = 2131297835;
    public static final int v_dnpiv_tap_area_plus = 2131297836;
    public static final int v_dnpiv_tap_area_seek_bar = 2131297837;
    public static final int v_dnpiv_tap_area_seek_bar_layout = 2131297838;
    public static final int v_dnpiv_tap_area_setting_layout = 2131297839;
    public static final int v_dnpiv_tap_area_tap_layout = 2131297840;
    public static final int v_dnpiv_text_failed_display = 2131297841;
    public static final int v_dnpiv_toolbar = 2131297842;
    /**
     * The toolbar_menu_01_ fields take 2131297843 to 2131297852 in letter order, with bookmark
     * before bookmark_list because the shorter name is a prefix of the longer.
     */
    public static final int v_dnpiv_toolbar_menu_01_bookmark = 2131297843;
    public static final int v_dnpiv_toolbar_menu_01_bookmark_list = 2131297844;
    public static final int v_dnpiv_toolbar_menu_01_cart = 2131297845;
    public static final int v_dnpiv_toolbar_menu_01_comment = 2131297846;
    public static final int v_dnpiv_toolbar_menu_01_display_setting = 2131297847;
    public static final int v_dnpiv_toolbar_menu_01_page_summary = 2131297848;
    public static final int v_dnpiv_toolbar_menu_01_search = 2131297849;
    public static final int v_dnpiv_toolbar_menu_01_setting = 2131297850;
    public static final int v_dnpiv_toolbar_menu_01_sync = 2131297851;
    public static final int v_dnpiv_toolbar_menu_01_toc = 2131297852;
    public static final int v_dnpiv_toolbar_menu_comment_delete = 2131297853;
    public static final int v_dnpiv_toolbar_menu_comment_edit = 2131297854;
    public static final int v_dnpiv_toolbar_menu_comment_save = 2131297855;
    public static final int v_dnpiv_toolbar_menu_tab_list_sort = 2131297856;
    public static final int v_dnpiv_toolbar_search = 2131297857;
    public static final int v_dnpiv_tutorial_balloon_view = 2131297858;
    public static final int v_dnpiv_version = 2131297859;
    public static final int v_dnpiv_version_title_view = 2131297860;
    public static final int v_dnpiv_vertical_page_turning_layout = 2131297861;
    public static final int v_dnpiv_viewpager = 2131297862;
    public static final int v_dnpiv_volume_key_page_turning_layout = 2131297863;
    public static final int v_main_menu_center = 2131297864;
    public static final int v_main_menu_footer = 2131297865;
    public static final int v_main_menu_header = 2131297866;
    /**
     * The six v_quickAction_ fields (2131297867 to 2131297872) mirror the six h_quickAction_
     * fields (2131296739 to 2131296744) in name and order. Their values are unrelated, so code
     * cannot convert one group to the other by a fixed offset, since they sit 1128 apart here only
     * by placement.
     */
    public static final int v_quickAction_arrow_down = 2131297867;
    public static final int v_quickAction_arrow_up = 2131297868;
    public static final int v_quickAction_lower_track = 2131297869;
    public static final int v_quickAction_scroller = 2131297870;
    public static final int v_quickAction_tracks = 2131297871;
    public static final int v_quickAction_upper_track = 2131297872;
    /**
     * version (2131297873) comes after every v_ field because '_' (95) is below 'e' (101).
     */
    public static final int version = 2131297873;
    public static final int vibration_check = 2131297874;
    public static final int vibration_setting_main = 2131297875;
    public static final int vibration_setting_summary = 2131297876;
    public static final int videoAreaLayout = 2131297877;
    public static final int videoView = 2131297878;
    public static final int videoViewLayout = 2131297879;
    public static final int view_offset_helper = 2131297880;
    public static final int viewer_contents1 = 2131297881;
    public static final int viewer_contents2 = 2131297882;
    public static final int viewer_control_layout = 2131297883;
    public static final int viewer_version = 2131297884;
    public static final int viewer_version_title = 2131297885;
    public static final int visible = 2131297886;
    /**
     * The vj_ block starts here at 2131297887. It follows visible because 'j' is above 'i' at the
     * second character.
     */
    public static final int vj_FrameLayout_aboutapp_root = 2131297887;
    public static final int vj_ImageView01 = 2131297888;
    public static final int vj_LinearLayout01 = 2131297889;
    public static final int vj_LinearLayout02 = 2131297890;
    public static final int vj_LinearLayoutTextBox = 2131297891;
    public static final int vj_LinearLayout_aboutbook_root = 2131297892;
    public static final int vj_TextView01 = 2131297893;
    public static final int vj_TextView04 = 2131297894;
    public static final int vj_TextView05 = 2131297895;
    public static final int vj_TextViewAppName = 2131297896;
    public static final int vj_TextViewAuthor = 2131297897;
    public static final int vj_TextViewCoreVersion = 2131297898;
    public static final int vj_TextViewPoweredBy = 2131297899;
    public static final int vj_TextViewPublisher = 2131297900;
    public static final int vj_TextViewTitle = 2131297901;
    public static final int vj_TextViewVender = 2131297902;
    public static final int vj_al_tab_item_holder = 2131297903;
    /**
     * The vj_bt_ fields run from 2131297904 to 2131297914. comment_input fields precede
     * comment_view fields because "i" sorts below "v".
     */
    public static final int vj_bt_comment_input_cancel = 2131297904;
    public static final int vj_bt_comment_input_save = 2131297905;
    public static final int vj_bt_comment_view_delete = 2131297906;
    public static final int vj_bt_comment_view_edit = 2131297907;
    public static final int vj_bt_comment_view_go_back = 2131297908;
    public static final int vj_bt_comment_view_go_next = 2131297909;
    public static final int vj_bt_main_menu_comment = 2131297910;
    public static final int vj_bt_main_menu_display_preference = 2131297911;
    public static final int vj_bt_main_menu_return_shelf = 2131297912;
    public static final int vj_bt_main_menu_to_left = 2131297913;
    public static final int vj_bt_main_menu_to_right = 2131297914;
    public static final int vj_dialog_down_button = 2131297915;
    public static final int vj_dialog_seekbar = 2131297916;
    public static final int vj_dialog_text_progress = 2131297917;
    public static final int vj_dialog_up_button = 2131297918;
    public static final int vj_display_setting_separator100 = 2131297919;
    public static final int vj_editText_searchstring = 2131297920;
    public static final int vj_et_comment_input_editor = 2131297921;
    public static final int vj_fl_main_view = 2131297922;
    public static final int vj_fl_splash_001 = 2131297923;
    public static final int vj_fl_splash_002 = 2131297924;
    public static final int vj_fl_tab_item_disabler = 2131297925;
    public static final int vj_info_separator000 = 2131297926;
    public static final int vj_info_separator001 = 2131297927;
    public static final int vj_info_separator002 = 2131297928;
    public static final int vj_info_separator003 = 2131297929;
    public static final int vj_info_separator100 = 2131297930;
    public static final int vj_info_separator101 = 2131297931;
    public static final int vj_info_separator102 = 2131297932;
    public static final int vj_iv_display_effect_setting_minus = 2131297933;
    public static final int vj_iv_display_effect_setting_plus = 2131297934;
    public static final int vj_iv_font_setting_minus = 2131297935;
    public static final int vj_iv_font_setting_plus = 2131297936;
    public static final int vj_iv_main_view_cansel = 2131297937;
    public static final int vj_iv_splash_background = 2131297938;
    public static final int vj_iv_tab_content_item_icon = 2131297939;
    public static final int vj_iv_visual_setting_brightness_hi = 2131297940;
    public static final int vj_iv_visual_setting_brightness_low = 2131297941;
    public static final int vj_ivtab_item_image = 2131297942;
    public static final int vj_layout_main_root = 2131297943;
    public static final int vj_ll_book_info_whole = 2131297944;
    public static final int vj_ll_coment_input_information_separator = 2131297945;
    public static final int vj_ll_comment_information_editor_holder = 2131297946;
    /**
     * vj_ll_comment_input_buttons_holder (2131297947) and vj_ll_commnet_input_buttons_holder
     * (2131297963, further down) are two fields whose names differ in letter order. They hold
     * different values, so a reference to one never reaches the other.
     */
    public static final int vj_ll_comment_input_buttons_holder = 2131297947;
    public static final int vj_ll_comment_input_char_length_holder = 2131297948;
    public static final int vj_ll_comment_input_holder = 2131297949;
    public static final int vj_ll_comment_input_information_holder = 2131297950;
    public static final int vj_ll_comment_input_title_holder = 2131297951;
    public static final int vj_ll_comment_view_buttons_holder = 2131297952;
    public static final int vj_ll_comment_view_buttons_spacer = 2131297953;
    public static final int vj_ll_comment_view_comment_string_holder = 2131297954;
    public static final int vj_ll_comment_view_go_back_button_holder = 2131297955;
    public static final int vj_ll_comment_view_go_next_button_holder = 2131297956;
    public static final int vj_ll_comment_view_mover_holder = 2131297957;
    public static final int vj_ll_comment_view_separator_001 = 2131297958;
    public static final int vj_ll_comment_view_separator_002 = 2131297959;
    public static final int vj_ll_comment_view_separator_003 = 2131297960;
    public static final int vj_ll_comment_view_title_holder = 2131297961;
    public static final int vj_ll_comment_view_whole_holder = 2131297962;
    public static final int vj_ll_commnet_input_buttons_holder = 2131297963;
    public static final int vj_ll_display_effect_setting_brightness_holder = 2131297964;
    public static final int vj_ll_display_effect_setting_colum_spacer1 = 2131297965;
    public static final int vj_ll_display_effect_setting_goto_system_preference_holder = 2131297966;
    public static final int vj_ll_display_effect_setting_holder = 2131297967;
    public static final int vj_ll_display_effect_setting_title_holder = 2131297968;
    public static final int vj_ll_display_setting_background = 2131297969;
    public static final int vj_ll_display_setting_colum_spacer1 = 2131297970;
    public static final int vj_ll_display_setting_colum_spacer2 = 2131297971;
    public static final int vj_ll_display_setting_device_direction_holder = 2131297972;
    public static final int vj_ll_display_setting_device_direction_label_holder = 2131297973;
    public static final int vj_ll_display_setting_device_direction_tate_holder = 2131297974;
    public static final int vj_ll_display_setting_device_direction_yoko_holder = 2131297975;
    public static final int vj_ll_display_setting_holder = 2131297976;
    public static final int vj_ll_display_setting_mojigumi_holder = 2131297977;
    public static final int vj_ll_display_setting_mojigumi_lbel_holder = 2131297978;
    public static final int vj_ll_display_setting_mojigumi_tate_holder = 2131297979;
    public static final int vj_ll_display_setting_mojigumi_yoko_holder = 2131297980;
    public static final int vj_ll_display_setting_title_holder = 2131297981;
    public static final int vj_ll_font_setting_colum_spacer1 = 2131297982;
    public static final int vj_ll_font_setting_font_size_holder = 2131297983;
    public static final int vj_ll_font_setting_holder = 2131297984;
    public static final int vj_ll_font_setting_title_holder = 2131297985;
    public static final int vj_ll_how_to_use_holder = 2131297986;
    public static final int vj_ll_how_to_use_title_holder = 2131297987;
    public static final int vj_ll_how_tp_use_webview_holder = 2131297988;
    public static final int vj_ll_info_holder = 2131297989;
    public static final int vj_ll_info_info = 2131297990;
    public static final int vj_ll_info_information_book_info = 2131297991;
    public static final int vj_ll_info_information_holder = 2131297992;
    public static final int vj_ll_info_information_how_to_use = 2131297993;
    public static final int vj_ll_info_information_title = 2131297994;
    public static final int vj_ll_info_information_version_info = 2131297995;
    public static final int vj_ll_info_orientation_label_holder = 2131297996;
    public static final int vj_ll_info_orientation_setting_colum_spacer2 = 2131297997;
    public static final int vj_ll_info_orientation_tate_holder = 2131297998;
    public static final int vj_ll_info_scroll_child = 2131297999;
    public static final int vj_ll_info_setting_brightness = 2131298000;
    public static final int vj_ll_info_setting_holder = 2131298001;
    public static final int vj_ll_info_setting_orientation = 2131298002;
    public static final int vj_ll_info_setting_title = 2131298003;
    public static final int vj_ll_info_whole = 2131298004;
    /**
     * vj_ll_main_menu_01 precedes vj_ll_main_menu_01_01 and _01_02 because it is their prefix. The
     * nesting in the names carries no structure in code.
     */
    public static final int vj_ll_main_menu_00 = 2131298005;
    public static final int vj_ll_main_menu_01 = 2131298006;
    public static final int vj_ll_main_menu_01_01 = 2131298007;
    public static final int vj_ll_main_menu_01_02 = 2131298008;
    public static final int vj_ll_main_menu_02 = 2131298009;
    public static final int vj_ll_main_menu_02_02 = 2131298010;
    public static final int vj_ll_main_menu_02_03 = 2131298011;
    public static final int vj_ll_main_menu_03 = 2131298012;
    public static final int vj_ll_main_menu_lower = 2131298013;
    public static final int vj_ll_main_menu_seekbar_holder = 2131298014;
    /**
     * Each separatorN field is followed by its separatorNhi partner, since the longer name sorts
     * right after its prefix. The pairs take consecutive values from 2131298015 to 2131298024.
     */
    public static final int vj_ll_main_menu_separator1 = 2131298015;
    public static final int vj_ll_main_menu_separator1hi = 2131298016;
    public static final int vj_ll_main_menu_separator2 = 2131298017;
    public static final int vj_ll_main_menu_separator2hi = 2131298018;
    public static final int vj_ll_main_menu_separator3 = 2131298019;
    public static final int vj_ll_main_menu_separator3hi = 2131298020;
    public static final int vj_ll_main_menu_separator4 = 2131298021;
    public static final int vj_ll_main_menu_separator4hi = 2131298022;
    public static final int vj_ll_main_menu_separator5 = 2131298023;
    public static final int vj_ll_main_menu_separator5hi = 2131298024;
    public static final int vj_ll_main_menu_shadow_lower = 2131298025;
    public static final int vj_ll_main_menu_shadow_upper = 2131298026;
    public static final int vj_ll_main_menu_spacer = 2131298027;
    public static final int vj_ll_main_menu_to_left = 2131298028;
    public static final int vj_ll_main_menu_to_right = 2131298029;
    public static final int vj_ll_main_menu_toolbar = 2131298030;
    public static final int vj_ll_main_menu_upper = 2131298031;
    public static final int vj_ll_main_view_cancel_holder = 2131298032;
    public static final int vj_ll_main_view_scroll_background = 2131298033;
    public static final int vj_ll_main_view_sync_message_holder = 2131298034;
    public static final int vj_ll_marker_item_holder = 2131298035;
    public static final int vj_ll_splash_background_holder = 2131298036;
    public static final int vj_ll_splash_parts_aligner = 2131298037;
    public static final int vj_ll_splash_parts_holder = 2131298038;
    public static final int vj_ll_splash_rogo_version_holder = 2131298039;
    public static final int vj_ll_tab_bookmark_item_holder = 2131298040;
    public static final int vj_ll_tab_comment_item_holder = 2131298041;
    public static final int vj_ll_tab_content_book_mark = 2131298042;
    public static final int vj_ll_tab_content_comment = 2131298043;
    public static final int vj_ll_tab_content_item_01 = 2131298044;
    public static final int vj_ll_tab_content_item_02 = 2131298045;
    public static final int vj_ll_tab_content_item_holder = 2131298046;
    public static final int vj_ll_tab_content_item_holder001 = 2131298047;
    public static final int vj_ll_tab_content_item_holder002 = 2131298048;
    public static final int vj_ll_tab_content_item_holder003 = 2131298049;
    public static final int vj_ll_tab_content_item_separator = 2131298050;
    public static final int vj_ll_tab_content_marker = 2131298051;
    public static final int vj_ll_tab_content_table_of_contents = 2131298052;
    public static final int vj_ll_tab_item = 2131298053;
    public static final int vj_ll_tab_item_holder = 2131298054;
    public static final int vj_ll_tab_item_nocontent_holder = 2131298055;
    public static final int vj_ll_tab_item_separator = 2131298056;
    public static final int vj_ll_tab_item_under_space = 2131298057;
    public static final int vj_ll_tab_table_of_contents_item_holder = 2131298058;
    public static final int vj_ll_visual_setting_brightness_hi_holder = 2131298059;
    public static final int vj_ll_visual_setting_brightness_hi_image_holder = 2131298060;
    public static final int vj_ll_visual_setting_brightness_low_holder = 2131298061;
    public static final int vj_ll_visual_setting_brightness_low_image_holder = 2131298062;
    public static final int vj_ll_visualsetting_whole_holder = 2131298063;
    public static final int vj_pb_splash_proggressbar = 2131298064;
    public static final int vj_pb_sync_bar = 2131298065;
    public static final int vj_sb_display_effect_setting_brightness = 2131298066;
    public static final int vj_sb_font_setting_font_size = 2131298067;
    public static final int vj_sb_main_menu_seekpage = 2131298068;
    /**
     * vj_seach_lauyout (2131298069) sorts before vj_searchBack because "seac" ranks below "sear"
     * at the fourth letter.
     */
    public static final int vj_seach_lauyout = 2131298069;
    public static final int vj_searchBack = 2131298070;
    public static final int vj_searchLeftArrow = 2131298071;
    public static final int vj_searchRightArrow = 2131298072;
    public static final int vj_seekbar_brightness = 2131298073;
    public static final int vj_sl_info_whole = 2131298074;
    public static final int vj_sv_comment_view_comment_string_scroll = 2131298075;
    public static final int vj_sv_tab_bookmark = 2131298076;
    public static final int vj_sv_tab_comment = 2131298077;
    public static final int vj_sv_tab_marker = 2131298078;
    public static final int vj_sv_tab_table_of_contents = 2131298079;
    /**
     * The tate and yoko toggle fields pair off by suffix letters, with "tate" before "yoko". They
     * take 2131298080 to 2131298083.
     */
    public static final int vj_tb_display_setting_device_direction_tate = 2131298080;
    public static final int vj_tb_display_setting_device_direction_yoko = 2131298081;
    public static final int vj_tb_display_setting_mojigumi_tate = 2131298082;
    public static final int vj_tb_display_setting_mojigumi_yoko = 2131298083;
    public static final int vj_tb_main_menu_bookmark = 2131298084;
    public static final int vj_tb_main_menu_contents_list = 2131298085;
    public static final int vj_tb_main_menu_contents_list_comic = 2131298086;
    public static final int vj_tb_main_menu_contents_page = 2131298087;
    public static final int vj_tb_main_menu_forward_history = 2131298088;
    public static final int vj_tb_main_menu_goback_history = 2131298089;
    public static final int vj_tb_main_menu_information = 2131298090;
    public static final int vj_tb_main_menu_search = 2131298091;
    public static final int vj_tb_main_menu_sync = 2131298092;
    public static final int vj_tc_display_effect_setting_title = 2131298093;
    public static final int vj_tc_display_setting_title = 2131298094;
    public static final int vj_tc_font_setting_title = 2131298095;
    public static final int vj_tv_book_info_author = 2131298096;
    public static final int vj_tv_book_info_content_title = 2131298097;
    public static final int vj_tv_book_info_publisher = 2131298098;
    public static final int vj_tv_comment_input_char_length = 2131298099;
    public static final int vj_tv_comment_input_information_book_title_string = 2131298100;
    public static final int vj_tv_comment_input_information_indicator_string = 2131298101;
    public static final int vj_tv_comment_input_title = 2131298102;
    public static final int vj_tv_comment_view_comment_string = 2131298103;
    public static final int vj_tv_comment_view_title = 2131298104;
    public static final int vj_tv_display_effect_setting_brightness = 2131298105;
    public static final int vj_tv_display_effect_setting_goto_sysytem_preference = 2131298106;
    public static final int vj_tv_display_setting_device_direction = 2131298107;
    public static final int vj_tv_display_setting_mojigumi = 2131298108;
    public static final int vj_tv_font_setting_font_size = 2131298109;
    public static final int vj_tv_how_to_use_title = 2131298110;
    public static final int vj_tv_info_info = 2131298111;
    public static final int vj_tv_info_information = 2131298112;
    public static final int vj_tv_info_information_book_info = 2131298113;
    public static final int vj_tv_info_information_how_to_use = 2131298114;
    public static final int vj_tv_info_information_version_info = 2131298115;
    public static final int vj_tv_info_orientation = 2131298116;
    public static final int vj_tv_info_setting = 2131298117;
    public static final int vj_tv_info_setting_brightness = 2131298118;
    public static final int vj_tv_main_menu_author = 2131298119;
    public static final int vj_tv_main_menu_indicator = 2131298120;
    public static final int vj_tv_main_menu_title = 2131298121;
    public static final int vj_tv_main_menu_viewertype = 2131298122;
    public static final int vj_tv_splash_version = 2131298123;
    public static final int vj_tv_sync_bar_message = 2131298124;
    public static final int vj_tv_tab_content_item_date_string = 2131298125;
    public static final int vj_tv_tab_content_item_indicator_string = 2131298126;
    public static final int vj_tv_tab_content_item_main_string = 2131298127;
    public static final int vj_tv_tab_item_label = 2131298128;
    public static final int vj_tv_tab_item_no_content_main_string = 2131298129;
    public static final int vj_vf_main_view = 2131298130;
    public static final int vj_visual_setting_layout = 2131298131;
    public static final int vj_wv_how_to_use = 2131298132;
    public static final int volumeSeekBar = 2131298133;
    /**
     * wrap_content is 2131298135, leaving 2131298134 unused after volumeSeekBar.
     */
    public static final int wrap_content = 2131298135;
    /**
     * xmdfPreview and xmdfPreviewLayout (2131298136, 2131298137) precede all xmdf_dict_ fields
     * because 'P' (80) is below '_' (95).
     */
    public static final int xmdfPreview = 2131298136;
    public static final int xmdfPreviewLayout = 2131298137;
    public static final int xmdf_dict_edit = 2131298138;
    public static final int xmdf_dict_edit_layout = 2131298139;
    /**
     * The four xmdf_dict_image_ fields sort alphabet, hiragana, kanji, number, taking 2131298140
     * to 2131298143.
     */
    public static final int xmdf_dict_image_alphabet = 2131298140;
    public static final int xmdf_dict_image_hiragana = 2131298141;
    public static final int xmdf_dict_image_kanji = 2131298142;
    public static final int xmdf_dict_image_number = 2131298143;
    public static final int xmdf_dict_list_frame_layout = 2131298144;
    public static final int xmdf_dict_listview = 2131298145;
    public static final int xmdf_dict_preview_frame_layout = 2131298146;
    public static final int xmdf_dict_preview_xmdf_surface = 2131298147;
    public static final int xmdf_dict_result_layout = 2131298148;
    public static final int xmdf_dict_search_layout = 2131298149;
    public static final int xmdf_dict_title = 2131298150;
    /**
     * yellow is the last and largest value, 2131298151, ending the climb that began at 2131296257.
     * A new name sorting after it would take a higher value without shifting any existing field.
     */
    public static final int yellow = 2131298151;
}
