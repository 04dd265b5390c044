/*
 * Keeps a flat table of 682 named int constants and nothing else: no method reads, changes or maps
 * them, and every field is static, final and set from an int literal, so Java treats each one as a
 * compile-time constant. Code in other classes that names one of these fields gets its number
 * copied in when that code is compiled, not looked up at run time, so the one contract here is
 * that each name keeps the value its users were built with. Fields are grouped by shared name
 * prefixes such as Base_, Dalvozo_, Theme_ and Widget_. Neither a field's place in the source nor
 * its neighbours' values fix its own number.
 */
package app.reader.ids;

/**
 * Final, so no subclass can declare fields of its own under this class name. No constructor is
 * declared, so Java supplies a public no-argument one, yet an instance holds nothing because every
 * field is static. Every field is a constant expression, so any of them can serve as a case label
 * in a switch. Java rejects two labels with the same value, so a switch naming two fields that
 * share a number would not compile.
 */
public final class StyleIds2 {
    /**
     * At 2131755011 this is the lowest value in the class, and the highest is 2131755698 at the
     * end. That range is 688 numbers wide for 682 fields, so at least six numbers in it belong to
     * no field. Treating these as one contiguous block, for example sizing an array as highest
     * minus lowest plus one, gives 688 slots, some of which no field fills.
     */
    public static final int AlertDialog_AppCompat = 2131755011;
    public static final int AlertDialog_AppCompat_Light = 2131755012;
    /**
     * The three Animation_AppCompat fields take 2131755013 to 2131755015 in the order listed, and
     * the Design animation after them takes 2131755016, so in this opening run source order and
     * value order agree.
     */
    public static final int Animation_AppCompat_Dialog = 2131755013;
    public static final int Animation_AppCompat_DropDownUp = 2131755014;
    public static final int Animation_AppCompat_Tooltip = 2131755015;
    public static final int Animation_Design_BottomSheetDialog = 2131755016;
    /**
     * AppNoActionBar holds 2131755017. Adding 1 gives 2131755018, which no field holds, and no
     * field holds 2131755019 either, so the next value in use is 2131755020 on
     * Base_AlertDialog_AppCompat. Stepping from one field to the next by adding 1 therefore does
     * not always reach a field.
     */
    public static final int AppNoActionBar = 2131755017;
    /**
     * The 189 Base_ fields from here to Base_Widget_MaterialComponents_TextInputLayout use values
     * from 2131755020 to 2131755208, a span exactly 189 numbers wide. Their order in the source is
     * still not their order by value, as the pairs further down show.
     */
    public static final int Base_AlertDialog_AppCompat = 2131755020;
    public static final int Base_AlertDialog_AppCompat_Light = 2131755021;
    public static final int Base_Animation_AppCompat_Dialog = 2131755022;
    public static final int Base_Animation_AppCompat_DropDownUp = 2131755023;
    public static final int Base_Animation_AppCompat_Tooltip = 2131755024;
    public static final int Base_CardView = 2131755025;
    /**
     * Listed before Base_DialogWindowTitle_AppCompat yet one higher in value, 2131755027 against
     * 2131755026. The listing puts TitleBackground first because an uppercase B sorts before an
     * underscore in character order. The values instead give the shorter name, followed by its
     * underscore suffix, the lower number. The same split recurs throughout the class.
     */
    public static final int Base_DialogWindowTitleBackground_AppCompat = 2131755027;
    public static final int Base_DialogWindowTitle_AppCompat = 2131755026;
    /**
     * The Base_TextAppearance run covers 48 fields, down to
     * Base_TextAppearance_Widget_AppCompat_Toolbar_Title, and the values 2131755028 to 2131755075,
     * climbing by exactly one per line with no reordering anywhere in the stretch.
     */
    public static final int Base_TextAppearance_AppCompat = 2131755028;
    public static final int Base_TextAppearance_AppCompat_Body1 = 2131755029;
    public static final int Base_TextAppearance_AppCompat_Body2 = 2131755030;
    public static final int Base_TextAppearance_AppCompat_Button = 2131755031;
    public static final int Base_TextAppearance_AppCompat_Caption = 2131755032;
    public static final int Base_TextAppearance_AppCompat_Display1 = 2131755033;
    public static final int Base_TextAppearance_AppCompat_Display2 = 2131755034;
    public static final int Base_TextAppearance_AppCompat_Display3 = 2131755035;
    public static final int Base_TextAppearance_AppCompat_Display4 = 2131755036;
    public static final int Base_TextAppearance_AppCompat_Headline = 2131755037;
    public static final int Base_TextAppearance_AppCompat_Inverse = 2131755038;
    public static final int Base_TextAppearance_AppCompat_Large = 2131755039;
    public static final int Base_TextAppearance_AppCompat_Large_Inverse = 2131755040;
    public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 2131755041;
    public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 2131755042;
    public static final int Base_TextAppearance_AppCompat_Medium = 2131755043;
    public static final int Base_TextAppearance_AppCompat_Medium_Inverse = 2131755044;
    public static final int Base_TextAppearance_AppCompat_Menu = 2131755045;
    public static final int Base_TextAppearance_AppCompat_SearchResult = 2131755046;
    public static final int Base_TextAppearance_AppCompat_SearchResult_Subtitle = 2131755047;
    public static final int Base_TextAppearance_AppCompat_SearchResult_Title = 2131755048;
    public static final int Base_TextAppearance_AppCompat_Small = 2131755049;
    public static final int Base_TextAppearance_AppCompat_Small_Inverse = 2131755050;
    public static final int Base_TextAppearance_AppCompat_Subhead = 2131755051;
    public static final int Base_TextAppearance_AppCompat_Subhead_Inverse = 2131755052;
    public static final int Base_TextAppearance_AppCompat_Title = 2131755053;
    public static final int Base_TextAppearance_AppCompat_Title_Inverse = 2131755054;
    public static final int Base_TextAppearance_AppCompat_Tooltip = 2131755055;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Menu = 2131755056;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 2131755057;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 2131755058;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title = 2131755059;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 2131755060;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 2131755061;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Title = 2131755062;
    public static final int Base_TextAppearance_AppCompat_Widget_Button = 2131755063;
    public static final int Base_TextAppearance_AppCompat_Widget_Button_Borderless_Colored = 2131755064;
    public static final int Base_TextAppearance_AppCompat_Widget_Button_Colored = 2131755065;
    public static final int Base_TextAppearance_AppCompat_Widget_Button_Inverse = 2131755066;
    public static final int Base_TextAppearance_AppCompat_Widget_DropDownItem = 2131755067;
    public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Header = 2131755068;
    public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Large = 2131755069;
    public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Small = 2131755070;
    public static final int Base_TextAppearance_AppCompat_Widget_Switch = 2131755071;
    public static final int Base_TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 2131755072;
    public static final int Base_TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 2131755073;
    public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 2131755074;
    public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Title = 2131755075;
    /**
     * The nine Base_ThemeOverlay fields come before the Base_Theme fields in the source but hold
     * the higher values 2131755107 to 2131755115, while Base_Theme_AppCompat below starts at
     * 2131755076. Finding the field that follows a given one by value therefore means searching by
     * number, not reading the next line.
     */
    public static final int Base_ThemeOverlay_AppCompat = 2131755107;
    public static final int Base_ThemeOverlay_AppCompat_ActionBar = 2131755108;
    public static final int Base_ThemeOverlay_AppCompat_Dark = 2131755109;
    public static final int Base_ThemeOverlay_AppCompat_Dark_ActionBar = 2131755110;
    public static final int Base_ThemeOverlay_AppCompat_Dialog = 2131755111;
    public static final int Base_ThemeOverlay_AppCompat_Dialog_Alert = 2131755112;
    public static final int Base_ThemeOverlay_AppCompat_Light = 2131755113;
    public static final int Base_ThemeOverlay_MaterialComponents_Dialog = 2131755114;
    public static final int Base_ThemeOverlay_MaterialComponents_Dialog_Alert = 2131755115;
    /**
     * Base_Theme_AppCompat at 2131755076 is the direct successor in value of
     * Base_TextAppearance_Widget_AppCompat_Toolbar_Title at 2131755075, even though the nine
     * overlay fields sit between them in the listing.
     */
    public static final int Base_Theme_AppCompat = 2131755076;
    public static final int Base_Theme_AppCompat_CompactMenu = 2131755077;
    public static final int Base_Theme_AppCompat_Dialog = 2131755078;
    /**
     * DialogWhenLarge is listed ahead of the Dialog_ variants but holds 2131755082, the value
     * after Dialog_MinWidth at 2131755081. By value the run goes Dialog 2131755078, Dialog_Alert
     * 2131755079, Dialog_FixedSize 2131755080, Dialog_MinWidth 2131755081, and only then
     * DialogWhenLarge.
     */
    public static final int Base_Theme_AppCompat_DialogWhenLarge = 2131755082;
    public static final int Base_Theme_AppCompat_Dialog_Alert = 2131755079;
    public static final int Base_Theme_AppCompat_Dialog_FixedSize = 2131755080;
    public static final int Base_Theme_AppCompat_Dialog_MinWidth = 2131755081;
    public static final int Base_Theme_AppCompat_Light = 2131755083;
    public static final int Base_Theme_AppCompat_Light_DarkActionBar = 2131755084;
    public static final int Base_Theme_AppCompat_Light_Dialog = 2131755085;
    /**
     * The same pattern holds for the Light dialog fields: Light_DialogWhenLarge at 2131755089 is
     * listed before Light_Dialog_Alert at 2131755086. Light_Dialog, Alert, FixedSize and MinWidth
     * hold 2131755085 to 2131755088, and 2131755089 comes last.
     */
    public static final int Base_Theme_AppCompat_Light_DialogWhenLarge = 2131755089;
    public static final int Base_Theme_AppCompat_Light_Dialog_Alert = 2131755086;
    public static final int Base_Theme_AppCompat_Light_Dialog_FixedSize = 2131755087;
    public static final int Base_Theme_AppCompat_Light_Dialog_MinWidth = 2131755088;
    /**
     * The MaterialComponents base themes continue straight on from the AppCompat ones, taking
     * 2131755090 right after Light_DialogWhenLarge's 2131755089, and run up to 2131755106.
     */
    public static final int Base_Theme_MaterialComponents = 2131755090;
    public static final int Base_Theme_MaterialComponents_Bridge = 2131755091;
    public static final int Base_Theme_MaterialComponents_CompactMenu = 2131755092;
    public static final int Base_Theme_MaterialComponents_Dialog = 2131755093;
    /**
     * Holds 2131755097, while the three Dialog_ fields listed after it hold 2131755094 to
     * 2131755096. Copying a block of these by position and renumbering them in sequence would
     * change which name gets which number.
     */
    public static final int Base_Theme_MaterialComponents_DialogWhenLarge = 2131755097;
    public static final int Base_Theme_MaterialComponents_Dialog_Alert = 2131755094;
    public static final int Base_Theme_MaterialComponents_Dialog_FixedSize = 2131755095;
    public static final int Base_Theme_MaterialComponents_Dialog_MinWidth = 2131755096;
    public static final int Base_Theme_MaterialComponents_Light = 2131755098;
    /**
     * The Bridge fields sit beside their plain counterparts in value too: Light is 2131755098,
     * Light_Bridge 2131755099, Light_DarkActionBar 2131755100 and Light_DarkActionBar_Bridge
     * 2131755101.
     */
    public static final int Base_Theme_MaterialComponents_Light_Bridge = 2131755099;
    public static final int Base_Theme_MaterialComponents_Light_DarkActionBar = 2131755100;
    public static final int Base_Theme_MaterialComponents_Light_DarkActionBar_Bridge = 2131755101;
    public static final int Base_Theme_MaterialComponents_Light_Dialog = 2131755102;
    public static final int Base_Theme_MaterialComponents_Light_DialogWhenLarge = 2131755106;
    public static final int Base_Theme_MaterialComponents_Light_Dialog_Alert = 2131755103;
    public static final int Base_Theme_MaterialComponents_Light_Dialog_FixedSize = 2131755104;
    public static final int Base_Theme_MaterialComponents_Light_Dialog_MinWidth = 2131755105;
    /**
     * As with the unversioned base overlays, the two Base_V14_ThemeOverlay fields come first in
     * the listing. They hold 2131755123 and 2131755124, above the seven Base_V14_Theme fields
     * below them, which hold 2131755116 to 2131755122.
     */
    public static final int Base_V14_ThemeOverlay_MaterialComponents_Dialog = 2131755123;
    public static final int Base_V14_ThemeOverlay_MaterialComponents_Dialog_Alert = 2131755124;
    public static final int Base_V14_Theme_MaterialComponents = 2131755116;
    public static final int Base_V14_Theme_MaterialComponents_Bridge = 2131755117;
    public static final int Base_V14_Theme_MaterialComponents_Dialog = 2131755118;
    public static final int Base_V14_Theme_MaterialComponents_Light = 2131755119;
    public static final int Base_V14_Theme_MaterialComponents_Light_Bridge = 2131755120;
    public static final int Base_V14_Theme_MaterialComponents_Light_DarkActionBar_Bridge = 2131755121;
    public static final int Base_V14_Theme_MaterialComponents_Light_Dialog = 2131755122;
    /**
     * Base_V21_ThemeOverlay_AppCompat_Dialog holds 2131755129, the highest of the five V21 fields,
     * while the four Base_V21_Theme fields after it hold 2131755125 to 2131755128.
     */
    public static final int Base_V21_ThemeOverlay_AppCompat_Dialog = 2131755129;
    public static final int Base_V21_Theme_AppCompat = 2131755125;
    public static final int Base_V21_Theme_AppCompat_Dialog = 2131755126;
    public static final int Base_V21_Theme_AppCompat_Light = 2131755127;
    public static final int Base_V21_Theme_AppCompat_Light_Dialog = 2131755128;
    /**
     * From V22 through V28 each pair of fields holds consecutive values, covering 2131755130 to
     * 2131755138. Base_V26_Widget_AppCompat_Toolbar at 2131755136 fits between the V26 themes and
     * the V28 ones.
     */
    public static final int Base_V22_Theme_AppCompat = 2131755130;
    public static final int Base_V22_Theme_AppCompat_Light = 2131755131;
    public static final int Base_V23_Theme_AppCompat = 2131755132;
    public static final int Base_V23_Theme_AppCompat_Light = 2131755133;
    public static final int Base_V26_Theme_AppCompat = 2131755134;
    public static final int Base_V26_Theme_AppCompat_Light = 2131755135;
    public static final int Base_V26_Widget_AppCompat_Toolbar = 2131755136;
    public static final int Base_V28_Theme_AppCompat = 2131755137;
    public static final int Base_V28_Theme_AppCompat_Light = 2131755138;
    /**
     * Base_V7_ThemeOverlay_AppCompat_Dialog at 2131755143 follows the four Base_V7_Theme fields in
     * value, which hold 2131755139 to 2131755142. After it come the three Base_V7_Widget fields at
     * 2131755144 to 2131755146.
     */
    public static final int Base_V7_ThemeOverlay_AppCompat_Dialog = 2131755143;
    public static final int Base_V7_Theme_AppCompat = 2131755139;
    public static final int Base_V7_Theme_AppCompat_Dialog = 2131755140;
    public static final int Base_V7_Theme_AppCompat_Light = 2131755141;
    public static final int Base_V7_Theme_AppCompat_Light_Dialog = 2131755142;
    public static final int Base_V7_Widget_AppCompat_AutoCompleteTextView = 2131755144;
    public static final int Base_V7_Widget_AppCompat_EditText = 2131755145;
    public static final int Base_V7_Widget_AppCompat_Toolbar = 2131755146;
    /**
     * The Base_Widget_AppCompat fields run from 2131755147 here to 2131755204 at
     * Base_Widget_AppCompat_Toolbar_Button_Navigation, with one reordered stretch further down
     * where the ButtonBar names sit beside the Button_ names.
     */
    public static final int Base_Widget_AppCompat_ActionBar = 2131755147;
    public static final int Base_Widget_AppCompat_ActionBar_Solid = 2131755148;
    public static final int Base_Widget_AppCompat_ActionBar_TabBar = 2131755149;
    public static final int Base_Widget_AppCompat_ActionBar_TabText = 2131755150;
    public static final int Base_Widget_AppCompat_ActionBar_TabView = 2131755151;
    public static final int Base_Widget_AppCompat_ActionButton = 2131755152;
    public static final int Base_Widget_AppCompat_ActionButton_CloseMode = 2131755153;
    public static final int Base_Widget_AppCompat_ActionButton_Overflow = 2131755154;
    public static final int Base_Widget_AppCompat_ActionMode = 2131755155;
    public static final int Base_Widget_AppCompat_ActivityChooserView = 2131755156;
    public static final int Base_Widget_AppCompat_AutoCompleteTextView = 2131755157;
    public static final int Base_Widget_AppCompat_Button = 2131755158;
    /**
     * ButtonBar holds 2131755164 and ButtonBar_AlertDialog 2131755165, yet both are listed before
     * the Button_ fields at 2131755159 to 2131755163. In the listing an uppercase B sorts before
     * the underscore, while the values place every Button_ suffix first.
     */
    public static final int Base_Widget_AppCompat_ButtonBar = 2131755164;
    public static final int Base_Widget_AppCompat_ButtonBar_AlertDialog = 2131755165;
    public static final int Base_Widget_AppCompat_Button_Borderless = 2131755159;
    public static final int Base_Widget_AppCompat_Button_Borderless_Colored = 2131755160;
    public static final int Base_Widget_AppCompat_Button_ButtonBar_AlertDialog = 2131755161;
    public static final int Base_Widget_AppCompat_Button_Colored = 2131755162;
    public static final int Base_Widget_AppCompat_Button_Small = 2131755163;
    public static final int Base_Widget_AppCompat_CompoundButton_CheckBox = 2131755166;
    public static final int Base_Widget_AppCompat_CompoundButton_RadioButton = 2131755167;
    public static final int Base_Widget_AppCompat_CompoundButton_Switch = 2131755168;
    public static final int Base_Widget_AppCompat_DrawerArrowToggle = 2131755169;
    public static final int Base_Widget_AppCompat_DrawerArrowToggle_Common = 2131755170;
    public static final int Base_Widget_AppCompat_DropDownItem_Spinner = 2131755171;
    public static final int Base_Widget_AppCompat_EditText = 2131755172;
    public static final int Base_Widget_AppCompat_ImageButton = 2131755173;
    /**
     * The Light action bar, tab and popup menu fields take 2131755174 to 2131755181 in listing
     * order. Only this Light run has a TabText_Inverse field, at 2131755178, so matching it by
     * name against the non-Light fields finds no partner.
     */
    public static final int Base_Widget_AppCompat_Light_ActionBar = 2131755174;
    public static final int Base_Widget_AppCompat_Light_ActionBar_Solid = 2131755175;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabBar = 2131755176;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabText = 2131755177;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabText_Inverse = 2131755178;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabView = 2131755179;
    public static final int Base_Widget_AppCompat_Light_PopupMenu = 2131755180;
    public static final int Base_Widget_AppCompat_Light_PopupMenu_Overflow = 2131755181;
    public static final int Base_Widget_AppCompat_ListMenuView = 2131755182;
    public static final int Base_Widget_AppCompat_ListPopupWindow = 2131755183;
    public static final int Base_Widget_AppCompat_ListView = 2131755184;
    public static final int Base_Widget_AppCompat_ListView_DropDown = 2131755185;
    public static final int Base_Widget_AppCompat_ListView_Menu = 2131755186;
    public static final int Base_Widget_AppCompat_PopupMenu = 2131755187;
    public static final int Base_Widget_AppCompat_PopupMenu_Overflow = 2131755188;
    public static final int Base_Widget_AppCompat_PopupWindow = 2131755189;
    public static final int Base_Widget_AppCompat_ProgressBar = 2131755190;
    public static final int Base_Widget_AppCompat_ProgressBar_Horizontal = 2131755191;
    public static final int Base_Widget_AppCompat_RatingBar = 2131755192;
    public static final int Base_Widget_AppCompat_RatingBar_Indicator = 2131755193;
    public static final int Base_Widget_AppCompat_RatingBar_Small = 2131755194;
    public static final int Base_Widget_AppCompat_SearchView = 2131755195;
    public static final int Base_Widget_AppCompat_SearchView_ActionBar = 2131755196;
    public static final int Base_Widget_AppCompat_SeekBar = 2131755197;
    public static final int Base_Widget_AppCompat_SeekBar_Discrete = 2131755198;
    public static final int Base_Widget_AppCompat_Spinner = 2131755199;
    public static final int Base_Widget_AppCompat_Spinner_Underlined = 2131755200;
    public static final int Base_Widget_AppCompat_TextView = 2131755201;
    public static final int Base_Widget_AppCompat_TextView_SpinnerItem = 2131755202;
    public static final int Base_Widget_AppCompat_Toolbar = 2131755203;
    public static final int Base_Widget_AppCompat_Toolbar_Button_Navigation = 2131755204;
    /**
     * The four Base_ Design and MaterialComponents widget fields close the Base_ block at
     * 2131755205 to 2131755208. CardView, right after, takes 2131755209, and its Dark and Light
     * forms take the next two values.
     */
    public static final int Base_Widget_Design_TabLayout = 2131755205;
    public static final int Base_Widget_MaterialComponents_Chip = 2131755206;
    public static final int Base_Widget_MaterialComponents_TextInputEditText = 2131755207;
    public static final int Base_Widget_MaterialComponents_TextInputLayout = 2131755208;
    public static final int CardView = 2131755209;
    public static final int CardView_Dark = 2131755210;
    public static final int CardView_Light = 2131755211;
    /**
     * CommonStyleRadio at 2131755212 and the five DnpIv fields at 2131755213 to 2131755217 follow
     * the CardView trio by value without a gap, in listing order.
     */
    public static final int CommonStyleRadio = 2131755212;
    public static final int DnpIvPageViewToolbarSubTitleTextStyle = 2131755213;
    public static final int DnpIvPageViewToolbarTitleTextStyle = 2131755214;
    public static final int DnpIvSearch_SearchView = 2131755215;
    public static final int DnpIvTabText = 2131755216;
    public static final int DnpIvToolbarTitleTextStyle = 2131755217;
    /**
     * KinjiroTheme breaks the name order of the listing, sitting after the DnpIv names and before
     * the Dalvozo ones. Its value, 2131755218, lies exactly between theirs, 2131755217 and
     * 2131755219, so here the place in the source tracks the number rather than the name.
     */
    public static final int KinjiroTheme = 2131755218;
    /**
     * The Dalvozo block runs for 102 fields, from 2131755219 here to Dalvozo_ZoomPanel_Label_Small
     * at 2131755320. Its subgroups, for example AudioMenu, Comment, Setting and Tab, each take an
     * unbroken run of values.
     */
    public static final int Dalvozo = 2131755219;
    public static final int Dalvozo_ActionBarSubtitle = 2131755220;
    public static final int Dalvozo_ActionBarTitle = 2131755221;
    /**
     * The AudioMenu fields take 2131755222 to 2131755233 in listing order. The five Button fields,
     * at 2131755223 to 2131755227, sit between the AudioMenu parent and the Layout fields.
     */
    public static final int Dalvozo_AudioMenu = 2131755222;
    public static final int Dalvozo_AudioMenu_Button = 2131755223;
    public static final int Dalvozo_AudioMenu_Button_Collapse = 2131755224;
    public static final int Dalvozo_AudioMenu_Button_Expand = 2131755225;
    public static final int Dalvozo_AudioMenu_Button_Image = 2131755226;
    public static final int Dalvozo_AudioMenu_Button_Text = 2131755227;
    public static final int Dalvozo_AudioMenu_Layout = 2131755228;
    public static final int Dalvozo_AudioMenu_Layout_Main = 2131755229;
    public static final int Dalvozo_AudioMenu_Layout_Rate = 2131755230;
    public static final int Dalvozo_AudioMenu_SeekBar = 2131755231;
    public static final int Dalvozo_AudioMenu_SeekBarLayout = 2131755232;
    public static final int Dalvozo_AudioMenu_SeekBarText = 2131755233;
    /**
     * Dalvozo_Comment holds 2131755234, and its five children follow at 2131755235 to 2131755239,
     * each one above the last.
     */
    public static final int Dalvozo_Comment = 2131755234;
    public static final int Dalvozo_Comment_CommentText = 2131755235;
    public static final int Dalvozo_Comment_DateText = 2131755236;
    public static final int Dalvozo_Comment_EditText = 2131755237;
    public static final int Dalvozo_Comment_PositionText = 2131755238;
    public static final int Dalvozo_Comment_SelectedText = 2131755239;
    public static final int Dalvozo_Common = 2131755240;
    /**
     * Dalvozo_CommonActionBarTitle holds 2131755243 and Dalvozo_CommonActionMenuTextAppearance
     * 2131755244. Both are above Dalvozo_Common_ImageButton and Dalvozo_Common_SeekBar, which are
     * listed after them but hold 2131755241 and 2131755242. The values put Dalvozo_Common and its
     * underscore children first, then the longer CommonA names.
     */
    public static final int Dalvozo_CommonActionBarTitle = 2131755243;
    public static final int Dalvozo_CommonActionMenuTextAppearance = 2131755244;
    public static final int Dalvozo_Common_ImageButton = 2131755241;
    public static final int Dalvozo_Common_SeekBar = 2131755242;
    public static final int Dalvozo_InfoBook = 2131755245;
    public static final int Dalvozo_InfoBook_Text = 2131755246;
    public static final int Dalvozo_InfoBook_Title = 2131755247;
    /**
     * The MainMenu fields hold 2131755248 to 2131755258. The Black and Gray variants of each
     * separator take the two values right after their plain separator, for example 2131755250 to
     * 2131755252 for HorizontalSeparator.
     */
    public static final int Dalvozo_MainMenu = 2131755248;
    public static final int Dalvozo_MainMenu_Button = 2131755249;
    public static final int Dalvozo_MainMenu_HorizontalSeparator = 2131755250;
    public static final int Dalvozo_MainMenu_HorizontalSeparator_Black = 2131755251;
    public static final int Dalvozo_MainMenu_HorizontalSeparator_Gray = 2131755252;
    public static final int Dalvozo_MainMenu_Panel = 2131755253;
    public static final int Dalvozo_MainMenu_Separator = 2131755254;
    public static final int Dalvozo_MainMenu_Separator_Black = 2131755255;
    public static final int Dalvozo_MainMenu_Separator_Gray = 2131755256;
    public static final int Dalvozo_MainMenu_Text = 2131755257;
    public static final int Dalvozo_MainMenu_Title = 2131755258;
    public static final int Dalvozo_MarkerPanel = 2131755259;
    public static final int Dalvozo_MarkerPanel_Background = 2131755260;
    public static final int Dalvozo_MarkerPanel_Label = 2131755261;
    public static final int Dalvozo_Preference = 2131755262;
    public static final int Dalvozo_Preference_Category = 2131755263;
    public static final int Dalvozo_Preference_Screen = 2131755264;
    public static final int Dalvozo_Search = 2131755265;
    /**
     * Dalvozo_SearchTextView at 2131755269 and Dalvozo_SearchView at 2131755270 are listed ahead
     * of the three Dalvozo_Search_ fields, yet hold higher values than those three, which run
     * 2131755266 to 2131755268.
     */
    public static final int Dalvozo_SearchTextView = 2131755269;
    public static final int Dalvozo_SearchView = 2131755270;
    public static final int Dalvozo_Search_PositionText = 2131755266;
    public static final int Dalvozo_Search_ResultItem = 2131755267;
    public static final int Dalvozo_Search_ResultText = 2131755268;
    public static final int Dalvozo_SelectMenu = 2131755271;
    public static final int Dalvozo_SelectMenu_ColorPopupItem = 2131755272;
    public static final int Dalvozo_SelectMenu_ColorPopupSeparator = 2131755273;
    public static final int Dalvozo_SelectMenu_CustomActionBarItem = 2131755274;
    /**
     * The Setting subgroup is the largest in the Dalvozo block, 27 fields from 2131755275 to
     * 2131755301 in listing order. Its RadioButton and SeekbarIndicator children follow their
     * parent directly by value.
     */
    public static final int Dalvozo_Setting = 2131755275;
    public static final int Dalvozo_Setting_Button = 2131755276;
    public static final int Dalvozo_Setting_CategorySeparator = 2131755277;
    public static final int Dalvozo_Setting_DeviceSettingLink = 2131755278;
    public static final int Dalvozo_Setting_PageStatus = 2131755279;
    public static final int Dalvozo_Setting_RadioButton = 2131755280;
    public static final int Dalvozo_Setting_RadioButton_Color = 2131755281;
    public static final int Dalvozo_Setting_RadioButton_Custom = 2131755282;
    /**
     * Custom_drawableRight, with its lowercase segment, holds 2131755283, between Custom at
     * 2131755282 and Direction at 2131755284, so the lowercase letter does not move it out of its
     * parent's run.
     */
    public static final int Dalvozo_Setting_RadioButton_Custom_drawableRight = 2131755283;
    public static final int Dalvozo_Setting_RadioButton_Direction = 2131755284;
    public static final int Dalvozo_Setting_RadioButton_Margin = 2131755285;
    public static final int Dalvozo_Setting_RadioButton_OnOff = 2131755286;
    public static final int Dalvozo_Setting_Seekbar = 2131755287;
    public static final int Dalvozo_Setting_SeekbarIndicator = 2131755288;
    public static final int Dalvozo_Setting_SeekbarIndicator_BigFont = 2131755289;
    public static final int Dalvozo_Setting_SeekbarIndicator_Minus = 2131755290;
    public static final int Dalvozo_Setting_SeekbarIndicator_Plus = 2131755291;
    public static final int Dalvozo_Setting_SeekbarIndicator_SmallFont = 2131755292;
    public static final int Dalvozo_Setting_SeekbarIndicator_TapMinus = 2131755293;
    public static final int Dalvozo_Setting_SeekbarIndicator_TapPlus = 2131755294;
    public static final int Dalvozo_Setting_SeekbarLayout = 2131755295;
    public static final int Dalvozo_Setting_Separator = 2131755296;
    public static final int Dalvozo_Setting_Spinner = 2131755297;
    public static final int Dalvozo_Setting_TableArrow = 2131755298;
    public static final int Dalvozo_Setting_TableRow = 2131755299;
    public static final int Dalvozo_Setting_TableText = 2131755300;
    public static final int Dalvozo_Setting_Title = 2131755301;
    /**
     * The Tab fields hold 2131755302 to 2131755308 in listing order. ListItem_Index at 2131755305
     * comes right after ListItem at 2131755304 and before the three ListText fields.
     */
    public static final int Dalvozo_Tab = 2131755302;
    public static final int Dalvozo_Tab_ListIcon = 2131755303;
    public static final int Dalvozo_Tab_ListItem = 2131755304;
    public static final int Dalvozo_Tab_ListItem_Index = 2131755305;
    public static final int Dalvozo_Tab_ListTextBig = 2131755306;
    public static final int Dalvozo_Tab_ListTextLittle = 2131755307;
    public static final int Dalvozo_Tab_ListTextMidium = 2131755308;
    /**
     * The four Dalvozo_Theme fields take 2131755309 to 2131755312 and the two Dalvozo_Widget
     * fields take 2131755313 and 2131755314, so these themes and widgets share one unbroken run.
     */
    public static final int Dalvozo_Theme_ActionBar = 2131755309;
    public static final int Dalvozo_Theme_ActionBar_Translucent = 2131755310;
    public static final int Dalvozo_Theme_Sync = 2131755311;
    public static final int Dalvozo_Theme_Viewer = 2131755312;
    public static final int Dalvozo_Widget_ActionBar = 2131755313;
    public static final int Dalvozo_Widget_CommonActionBar = 2131755314;
    /**
     * ZoomPanel and its five children close the Dalvozo block at 2131755315 to 2131755320. The
     * three Label sizes, Large, Normal and Small, hold 2131755318 to 2131755320 in that order.
     */
    public static final int Dalvozo_ZoomPanel = 2131755315;
    public static final int Dalvozo_ZoomPanel_Background = 2131755316;
    public static final int Dalvozo_ZoomPanel_Label = 2131755317;
    public static final int Dalvozo_ZoomPanel_Label_Large = 2131755318;
    public static final int Dalvozo_ZoomPanel_Label_Normal = 2131755319;
    public static final int Dalvozo_ZoomPanel_Label_Small = 2131755320;
    /**
     * The Platform_ fields follow the Dalvozo block directly, taking 2131755321 to 2131755334 in
     * listing order.
     */
    public static final int Platform_AppCompat = 2131755321;
    public static final int Platform_AppCompat_Light = 2131755322;
    public static final int Platform_MaterialComponents = 2131755323;
    public static final int Platform_MaterialComponents_Dialog = 2131755324;
    public static final int Platform_MaterialComponents_Light = 2131755325;
    public static final int Platform_MaterialComponents_Light_Dialog = 2131755326;
    public static final int Platform_ThemeOverlay_AppCompat = 2131755327;
    public static final int Platform_ThemeOverlay_AppCompat_Dark = 2131755328;
    public static final int Platform_ThemeOverlay_AppCompat_Light = 2131755329;
    public static final int Platform_V21_AppCompat = 2131755330;
    public static final int Platform_V21_AppCompat_Light = 2131755331;
    public static final int Platform_V25_AppCompat = 2131755332;
    public static final int Platform_V25_AppCompat_Light = 2131755333;
    public static final int Platform_Widget_AppCompat_Spinner = 2131755334;
    /**
     * The RtlOverlay fields hold 2131755335 to 2131755349, and the two RtlUnderlay fields take the
     * next two values, 2131755350 and 2131755351.
     */
    public static final int RtlOverlay_DialogWindowTitle_AppCompat = 2131755335;
    public static final int RtlOverlay_Widget_AppCompat_ActionBar_TitleItem = 2131755336;
    public static final int RtlOverlay_Widget_AppCompat_DialogTitle_Icon = 2131755337;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem = 2131755338;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_InternalGroup = 2131755339;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Shortcut = 2131755340;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_SubmenuArrow = 2131755341;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Text = 2131755342;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Title = 2131755343;
    /**
     * SearchView_MagIcon holds 2131755349, the top RtlOverlay value, yet is listed above the five
     * Search_DropDown fields, which hold 2131755344 to 2131755348. This is the same
     * underscore-versus-letter split seen with the Base_ and Dalvozo_ names.
     */
    public static final int RtlOverlay_Widget_AppCompat_SearchView_MagIcon = 2131755349;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown = 2131755344;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon1 = 2131755345;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon2 = 2131755346;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Query = 2131755347;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Text = 2131755348;
    public static final int RtlUnderlay_Widget_AppCompat_ActionButton = 2131755350;
    public static final int RtlUnderlay_Widget_AppCompat_ActionButton_Overflow = 2131755351;
    /**
     * The TextAppearance run without the Base_ prefix spans 2131755352 to 2131755430. Sharing a
     * suffix with a Base_TextAppearance field gives no fixed offset: Body1 is 2131755353 here
     * against 2131755029 there, a gap of 324, but Title is 2131755378 against 2131755053, a gap of
     * 325. Each field has to be looked up by its own name.
     */
    public static final int TextAppearance_AppCompat = 2131755352;
    public static final int TextAppearance_AppCompat_Body1 = 2131755353;
    public static final int TextAppearance_AppCompat_Body2 = 2131755354;
    public static final int TextAppearance_AppCompat_Button = 2131755355;
    public static final int TextAppearance_AppCompat_Caption = 2131755356;
    public static final int TextAppearance_AppCompat_Display1 = 2131755357;
    public static final int TextAppearance_AppCompat_Display2 = 2131755358;
    public static final int TextAppearance_AppCompat_Display3 = 2131755359;
    public static final int TextAppearance_AppCompat_Display4 = 2131755360;
    public static final int TextAppearance_AppCompat_Headline = 2131755361;
    public static final int TextAppearance_AppCompat_Inverse = 2131755362;
    public static final int TextAppearance_AppCompat_Large = 2131755363;
    public static final int TextAppearance_AppCompat_Large_Inverse = 2131755364;
    public static final int TextAppearance_AppCompat_Light_SearchResult_Subtitle = 2131755365;
    public static final int TextAppearance_AppCompat_Light_SearchResult_Title = 2131755366;
    public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 2131755367;
    public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 2131755368;
    public static final int TextAppearance_AppCompat_Medium = 2131755369;
    public static final int TextAppearance_AppCompat_Medium_Inverse = 2131755370;
    public static final int TextAppearance_AppCompat_Menu = 2131755371;
    public static final int TextAppearance_AppCompat_SearchResult_Subtitle = 2131755372;
    public static final int TextAppearance_AppCompat_SearchResult_Title = 2131755373;
    public static final int TextAppearance_AppCompat_Small = 2131755374;
    public static final int TextAppearance_AppCompat_Small_Inverse = 2131755375;
    public static final int TextAppearance_AppCompat_Subhead = 2131755376;
    public static final int TextAppearance_AppCompat_Subhead_Inverse = 2131755377;
    public static final int TextAppearance_AppCompat_Title = 2131755378;
    public static final int TextAppearance_AppCompat_Title_Inverse = 2131755379;
    public static final int TextAppearance_AppCompat_Tooltip = 2131755380;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Menu = 2131755381;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 2131755382;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 2131755383;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Title = 2131755384;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 2131755385;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 2131755386;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle_Inverse = 2131755387;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Title = 2131755388;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Title_Inverse = 2131755389;
    public static final int TextAppearance_AppCompat_Widget_Button = 2131755390;
    public static final int TextAppearance_AppCompat_Widget_Button_Borderless_Colored = 2131755391;
    public static final int TextAppearance_AppCompat_Widget_Button_Colored = 2131755392;
    public static final int TextAppearance_AppCompat_Widget_Button_Inverse = 2131755393;
    public static final int TextAppearance_AppCompat_Widget_DropDownItem = 2131755394;
    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Header = 2131755395;
    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Large = 2131755396;
    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Small = 2131755397;
    public static final int TextAppearance_AppCompat_Widget_Switch = 2131755398;
    public static final int TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 2131755399;
    /**
     * The five Compat_Notification fields hold 2131755400 to 2131755404. Notification itself comes
     * first, then its Info, Line2, Time and Title children in listing order.
     */
    public static final int TextAppearance_Compat_Notification = 2131755400;
    public static final int TextAppearance_Compat_Notification_Info = 2131755401;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131755402;
    public static final int TextAppearance_Compat_Notification_Time = 2131755403;
    public static final int TextAppearance_Compat_Notification_Title = 2131755404;
    /**
     * The eight Design text appearances take 2131755405 to 2131755412, and the fifteen
     * MaterialComponents ones below them take 2131755413 to 2131755427. Each run climbs by one per
     * line.
     */
    public static final int TextAppearance_Design_CollapsingToolbar_Expanded = 2131755405;
    public static final int TextAppearance_Design_Counter = 2131755406;
    public static final int TextAppearance_Design_Counter_Overflow = 2131755407;
    public static final int TextAppearance_Design_Error = 2131755408;
    public static final int TextAppearance_Design_HelperText = 2131755409;
    public static final int TextAppearance_Design_Hint = 2131755410;
    public static final int TextAppearance_Design_Snackbar_Message = 2131755411;
    public static final int TextAppearance_Design_Tab = 2131755412;
    public static final int TextAppearance_MaterialComponents_Body1 = 2131755413;
    public static final int TextAppearance_MaterialComponents_Body2 = 2131755414;
    public static final int TextAppearance_MaterialComponents_Button = 2131755415;
    public static final int TextAppearance_MaterialComponents_Caption = 2131755416;
    public static final int TextAppearance_MaterialComponents_Chip = 2131755417;
    public static final int TextAppearance_MaterialComponents_Headline1 = 2131755418;
    public static final int TextAppearance_MaterialComponents_Headline2 = 2131755419;
    public static final int TextAppearance_MaterialComponents_Headline3 = 2131755420;
    public static final int TextAppearance_MaterialComponents_Headline4 = 2131755421;
    public static final int TextAppearance_MaterialComponents_Headline5 = 2131755422;
    public static final int TextAppearance_MaterialComponents_Headline6 = 2131755423;
    public static final int TextAppearance_MaterialComponents_Overline = 2131755424;
    public static final int TextAppearance_MaterialComponents_Subtitle1 = 2131755425;
    public static final int TextAppearance_MaterialComponents_Subtitle2 = 2131755426;
    public static final int TextAppearance_MaterialComponents_Tab = 2131755427;
    public static final int TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 2131755428;
    public static final int TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 2131755429;
    public static final int TextAppearance_Widget_AppCompat_Toolbar_Title = 2131755430;
    /**
     * The bare Theme field holds 2131755431, one above
     * TextAppearance_Widget_AppCompat_Toolbar_Title. The next value, 2131755432, belongs to
     * Theme_AppCompat, not to ThemeOverlay_AppCompat on the following line.
     */
    public static final int Theme = 2131755431;
    /**
     * The 21 ThemeOverlay fields are listed between Theme and Theme_AppCompat but hold 2131755485
     * to 2131755505. That puts them above every Theme_ field, since those run 2131755432 to
     * 2131755484.
     */
    public static final int ThemeOverlay_AppCompat = 2131755485;
    public static final int ThemeOverlay_AppCompat_ActionBar = 2131755486;
    public static final int ThemeOverlay_AppCompat_Dark = 2131755487;
    public static final int ThemeOverlay_AppCompat_Dark_ActionBar = 2131755488;
    public static final int ThemeOverlay_AppCompat_DayNight = 2131755489;
    public static final int ThemeOverlay_AppCompat_DayNight_ActionBar = 2131755490;
    public static final int ThemeOverlay_AppCompat_Dialog = 2131755491;
    public static final int ThemeOverlay_AppCompat_Dialog_Alert = 2131755492;
    public static final int ThemeOverlay_AppCompat_Light = 2131755493;
    public static final int ThemeOverlay_MaterialComponents = 2131755494;
    public static final int ThemeOverlay_MaterialComponents_ActionBar = 2131755495;
    public static final int ThemeOverlay_MaterialComponents_Dark = 2131755496;
    public static final int ThemeOverlay_MaterialComponents_Dark_ActionBar = 2131755497;
    public static final int ThemeOverlay_MaterialComponents_Dialog = 2131755498;
    public static final int ThemeOverlay_MaterialComponents_Dialog_Alert = 2131755499;
    public static final int ThemeOverlay_MaterialComponents_Light = 2131755500;
    public static final int ThemeOverlay_MaterialComponents_TextInputEditText = 2131755501;
    public static final int ThemeOverlay_MaterialComponents_TextInputEditText_FilledBox = 2131755502;
    public static final int ThemeOverlay_MaterialComponents_TextInputEditText_FilledBox_Dense = 2131755503;
    public static final int ThemeOverlay_MaterialComponents_TextInputEditText_OutlinedBox = 2131755504;
    public static final int ThemeOverlay_MaterialComponents_TextInputEditText_OutlinedBox_Dense = 2131755505;
    public static final int Theme_AppCompat = 2131755432;
    public static final int Theme_AppCompat_CompactMenu = 2131755433;
    /**
     * The DayNight fields hold 2131755434 to 2131755440. DayNight_DialogWhenLarge, at 2131755439,
     * comes before Dialog_Alert and Dialog_MinWidth in the listing but after them in value, and
     * DayNight_NoActionBar takes 2131755440.
     */
    public static final int Theme_AppCompat_DayNight = 2131755434;
    public static final int Theme_AppCompat_DayNight_DarkActionBar = 2131755435;
    public static final int Theme_AppCompat_DayNight_Dialog = 2131755436;
    public static final int Theme_AppCompat_DayNight_DialogWhenLarge = 2131755439;
    public static final int Theme_AppCompat_DayNight_Dialog_Alert = 2131755437;
    public static final int Theme_AppCompat_DayNight_Dialog_MinWidth = 2131755438;
    public static final int Theme_AppCompat_DayNight_NoActionBar = 2131755440;
    /**
     * The plain dialog fields repeat the pattern: Dialog is 2131755441, Dialog_Alert 2131755442,
     * Dialog_MinWidth 2131755443 and DialogWhenLarge 2131755444. Theme_AppCompat_Empty follows at
     * 2131755445.
     */
    public static final int Theme_AppCompat_Dialog = 2131755441;
    public static final int Theme_AppCompat_DialogWhenLarge = 2131755444;
    public static final int Theme_AppCompat_Dialog_Alert = 2131755442;
    public static final int Theme_AppCompat_Dialog_MinWidth = 2131755443;
    public static final int Theme_AppCompat_Empty = 2131755445;
    /**
     * The Light themes hold 2131755446 to 2131755452, with the same DialogWhenLarge reordering at
     * 2131755451. Theme_AppCompat_NoActionBar closes the AppCompat themes at 2131755453.
     */
    public static final int Theme_AppCompat_Light = 2131755446;
    public static final int Theme_AppCompat_Light_DarkActionBar = 2131755447;
    public static final int Theme_AppCompat_Light_Dialog = 2131755448;
    public static final int Theme_AppCompat_Light_DialogWhenLarge = 2131755451;
    public static final int Theme_AppCompat_Light_Dialog_Alert = 2131755449;
    public static final int Theme_AppCompat_Light_Dialog_MinWidth = 2131755450;
    public static final int Theme_AppCompat_Light_NoActionBar = 2131755452;
    public static final int Theme_AppCompat_NoActionBar = 2131755453;
    /**
     * The Theme_Design fields take 2131755454 to 2131755459, and the two Theme_DnpIv fields after
     * them take 2131755460 and 2131755461, all in listing order.
     */
    public static final int Theme_Design = 2131755454;
    public static final int Theme_Design_BottomSheetDialog = 2131755455;
    public static final int Theme_Design_Light = 2131755456;
    public static final int Theme_Design_Light_BottomSheetDialog = 2131755457;
    public static final int Theme_Design_Light_NoActionBar = 2131755458;
    public static final int Theme_Design_NoActionBar = 2131755459;
    public static final int Theme_DnpIv = 2131755460;
    public static final int Theme_DnpIvPageView = 2131755461;
    /**
     * The 21 Theme_MaterialComponents fields span 2131755462 to 2131755482. The two
     * DialogWhenLarge fields, at 2131755469 and 2131755478, again come ahead of their Dialog_
     * siblings in the listing while holding the higher values.
     */
    public static final int Theme_MaterialComponents = 2131755462;
    public static final int Theme_MaterialComponents_BottomSheetDialog = 2131755463;
    public static final int Theme_MaterialComponents_Bridge = 2131755464;
    public static final int Theme_MaterialComponents_CompactMenu = 2131755465;
    public static final int Theme_MaterialComponents_Dialog = 2131755466;
    public static final int Theme_MaterialComponents_DialogWhenLarge = 2131755469;
    public static final int Theme_MaterialComponents_Dialog_Alert = 2131755467;
    public static final int Theme_MaterialComponents_Dialog_MinWidth = 2131755468;
    public static final int Theme_MaterialComponents_Light = 2131755470;
    public static final int Theme_MaterialComponents_Light_BottomSheetDialog = 2131755471;
    public static final int Theme_MaterialComponents_Light_Bridge = 2131755472;
    public static final int Theme_MaterialComponents_Light_DarkActionBar = 2131755473;
    public static final int Theme_MaterialComponents_Light_DarkActionBar_Bridge = 2131755474;
    public static final int Theme_MaterialComponents_Light_Dialog = 2131755475;
    public static final int Theme_MaterialComponents_Light_DialogWhenLarge = 2131755478;
    public static final int Theme_MaterialComponents_Light_Dialog_Alert = 2131755476;
    public static final int Theme_MaterialComponents_Light_Dialog_MinWidth = 2131755477;
    public static final int Theme_MaterialComponents_Light_NoActionBar = 2131755479;
    public static final int Theme_MaterialComponents_Light_NoActionBar_Bridge = 2131755480;
    public static final int Theme_MaterialComponents_NoActionBar = 2131755481;
    public static final int Theme_MaterialComponents_NoActionBar_Bridge = 2131755482;
    /**
     * Theme_TransparentProgressDialog at 2131755483 and Theme_v_c_bsr_SplashDialog at 2131755484
     * end the Theme_ run. The lowercase v name comes last among the Theme_ fields both in the
     * listing and by value.
     */
    public static final int Theme_TransparentProgressDialog = 2131755483;
    public static final int Theme_v_c_bsr_SplashDialog = 2131755484;
    /**
     * Widget_AppCompat_ActionBar holds 2131755507, while the last ThemeOverlay field holds
     * 2131755505, so no field holds 2131755506. The Widget_AppCompat run then continues up to
     * 2131755579.
     */
    public static final int Widget_AppCompat_ActionBar = 2131755507;
    public static final int Widget_AppCompat_ActionBar_Solid = 2131755508;
    public static final int Widget_AppCompat_ActionBar_TabBar = 2131755509;
    public static final int Widget_AppCompat_ActionBar_TabText = 2131755510;
    public static final int Widget_AppCompat_ActionBar_TabView = 2131755511;
    public static final int Widget_AppCompat_ActionButton = 2131755512;
    public static final int Widget_AppCompat_ActionButton_CloseMode = 2131755513;
    public static final int Widget_AppCompat_ActionButton_Overflow = 2131755514;
    public static final int Widget_AppCompat_ActionMode = 2131755515;
    public static final int Widget_AppCompat_ActivityChooserView = 2131755516;
    public static final int Widget_AppCompat_AutoCompleteTextView = 2131755517;
    public static final int Widget_AppCompat_Button = 2131755518;
    /**
     * As in the Base_ block, ButtonBar at 2131755524 and ButtonBar_AlertDialog at 2131755525 are
     * listed before the five Button_ fields, which hold the lower values 2131755519 to 2131755523.
     */
    public static final int Widget_AppCompat_ButtonBar = 2131755524;
    public static final int Widget_AppCompat_ButtonBar_AlertDialog = 2131755525;
    public static final int Widget_AppCompat_Button_Borderless = 2131755519;
    public static final int Widget_AppCompat_Button_Borderless_Colored = 2131755520;
    public static final int Widget_AppCompat_Button_ButtonBar_AlertDialog = 2131755521;
    public static final int Widget_AppCompat_Button_Colored = 2131755522;
    public static final int Widget_AppCompat_Button_Small = 2131755523;
    public static final int Widget_AppCompat_CompoundButton_CheckBox = 2131755526;
    public static final int Widget_AppCompat_CompoundButton_RadioButton = 2131755527;
    public static final int Widget_AppCompat_CompoundButton_Switch = 2131755528;
    public static final int Widget_AppCompat_DrawerArrowToggle = 2131755529;
    public static final int Widget_AppCompat_DropDownItem_Spinner = 2131755530;
    public static final int Widget_AppCompat_EditText = 2131755531;
    public static final int Widget_AppCompat_ImageButton = 2131755532;
    /**
     * The Light widget fields hold 2131755533 to 2131755554 in listing order. Inverse fields such
     * as Light_ActionBar_Solid_Inverse at 2131755535 sit right after their plain form at
     * 2131755534. Light_ActionMode_Inverse, at 2131755545, has no Light_ActionMode beside it.
     */
    public static final int Widget_AppCompat_Light_ActionBar = 2131755533;
    public static final int Widget_AppCompat_Light_ActionBar_Solid = 2131755534;
    public static final int Widget_AppCompat_Light_ActionBar_Solid_Inverse = 2131755535;
    public static final int Widget_AppCompat_Light_ActionBar_TabBar = 2131755536;
    public static final int Widget_AppCompat_Light_ActionBar_TabBar_Inverse = 2131755537;
    public static final int Widget_AppCompat_Light_ActionBar_TabText = 2131755538;
    public static final int Widget_AppCompat_Light_ActionBar_TabText_Inverse = 2131755539;
    public static final int Widget_AppCompat_Light_ActionBar_TabView = 2131755540;
    public static final int Widget_AppCompat_Light_ActionBar_TabView_Inverse = 2131755541;
    public static final int Widget_AppCompat_Light_ActionButton = 2131755542;
    public static final int Widget_AppCompat_Light_ActionButton_CloseMode = 2131755543;
    public static final int Widget_AppCompat_Light_ActionButton_Overflow = 2131755544;
    public static final int Widget_AppCompat_Light_ActionMode_Inverse = 2131755545;
    public static final int Widget_AppCompat_Light_ActivityChooserView = 2131755546;
    public static final int Widget_AppCompat_Light_AutoCompleteTextView = 2131755547;
    public static final int Widget_AppCompat_Light_DropDownItem_Spinner = 2131755548;
    public static final int Widget_AppCompat_Light_ListPopupWindow = 2131755549;
    public static final int Widget_AppCompat_Light_ListView_DropDown = 2131755550;
    public static final int Widget_AppCompat_Light_PopupMenu = 2131755551;
    public static final int Widget_AppCompat_Light_PopupMenu_Overflow = 2131755552;
    public static final int Widget_AppCompat_Light_SearchView = 2131755553;
    public static final int Widget_AppCompat_Light_Spinner_DropDown_ActionBar = 2131755554;
    public static final int Widget_AppCompat_ListMenuView = 2131755555;
    public static final int Widget_AppCompat_ListPopupWindow = 2131755556;
    public static final int Widget_AppCompat_ListView = 2131755557;
    public static final int Widget_AppCompat_ListView_DropDown = 2131755558;
    public static final int Widget_AppCompat_ListView_Menu = 2131755559;
    public static final int Widget_AppCompat_PopupMenu = 2131755560;
    public static final int Widget_AppCompat_PopupMenu_Overflow = 2131755561;
    public static final int Widget_AppCompat_PopupWindow = 2131755562;
    public static final int Widget_AppCompat_ProgressBar = 2131755563;
    public static final int Widget_AppCompat_ProgressBar_Horizontal = 2131755564;
    public static final int Widget_AppCompat_RatingBar = 2131755565;
    public static final int Widget_AppCompat_RatingBar_Indicator = 2131755566;
    public static final int Widget_AppCompat_RatingBar_Small = 2131755567;
    public static final int Widget_AppCompat_SearchView = 2131755568;
    public static final int Widget_AppCompat_SearchView_ActionBar = 2131755569;
    public static final int Widget_AppCompat_SeekBar = 2131755570;
    public static final int Widget_AppCompat_SeekBar_Discrete = 2131755571;
    /**
     * The four Spinner fields hold 2131755572 to 2131755575.
     * Widget_AppCompat_Spinner_DropDown_ActionBar at 2131755574 is a separate field from
     * Widget_AppCompat_Light_Spinner_DropDown_ActionBar at 2131755554, so the two names cannot
     * stand in for each other.
     */
    public static final int Widget_AppCompat_Spinner = 2131755572;
    public static final int Widget_AppCompat_Spinner_DropDown = 2131755573;
    public static final int Widget_AppCompat_Spinner_DropDown_ActionBar = 2131755574;
    public static final int Widget_AppCompat_Spinner_Underlined = 2131755575;
    public static final int Widget_AppCompat_TextView = 2131755576;
    public static final int Widget_AppCompat_TextView_SpinnerItem = 2131755577;
    public static final int Widget_AppCompat_Toolbar = 2131755578;
    public static final int Widget_AppCompat_Toolbar_Button_Navigation = 2131755579;
    /**
     * The two Widget_Compat notification fields hold 2131755580 and 2131755581. They sit between
     * the AppCompat widgets and the ten Widget_Design fields, which hold 2131755582 to 2131755591.
     */
    public static final int Widget_Compat_NotificationActionContainer = 2131755580;
    public static final int Widget_Compat_NotificationActionText = 2131755581;
    public static final int Widget_Design_AppBarLayout = 2131755582;
    public static final int Widget_Design_BottomNavigationView = 2131755583;
    public static final int Widget_Design_BottomSheet_Modal = 2131755584;
    public static final int Widget_Design_CollapsingToolbar = 2131755585;
    public static final int Widget_Design_FloatingActionButton = 2131755586;
    public static final int Widget_Design_NavigationView = 2131755587;
    public static final int Widget_Design_ScrimInsetsFrameLayout = 2131755588;
    public static final int Widget_Design_Snackbar = 2131755589;
    public static final int Widget_Design_TabLayout = 2131755590;
    public static final int Widget_Design_TextInputLayout = 2131755591;
    /**
     * The Widget_MaterialComponents fields run from 2131755592 to 2131755627 in listing order.
     * Several Colored or Icon fields take the value right after the field they extend, for example
     * Button_OutlinedButton at 2131755599 and Button_OutlinedButton_Icon at 2131755600.
     */
    public static final int Widget_MaterialComponents_BottomAppBar = 2131755592;
    public static final int Widget_MaterialComponents_BottomAppBar_Colored = 2131755593;
    public static final int Widget_MaterialComponents_BottomNavigationView = 2131755594;
    public static final int Widget_MaterialComponents_BottomNavigationView_Colored = 2131755595;
    public static final int Widget_MaterialComponents_BottomSheet_Modal = 2131755596;
    public static final int Widget_MaterialComponents_Button = 2131755597;
    public static final int Widget_MaterialComponents_Button_Icon = 2131755598;
    public static final int Widget_MaterialComponents_Button_OutlinedButton = 2131755599;
    public static final int Widget_MaterialComponents_Button_OutlinedButton_Icon = 2131755600;
    public static final int Widget_MaterialComponents_Button_TextButton = 2131755601;
    public static final int Widget_MaterialComponents_Button_TextButton_Dialog = 2131755602;
    public static final int Widget_MaterialComponents_Button_TextButton_Dialog_Icon = 2131755603;
    public static final int Widget_MaterialComponents_Button_TextButton_Icon = 2131755604;
    public static final int Widget_MaterialComponents_Button_UnelevatedButton = 2131755605;
    public static final int Widget_MaterialComponents_Button_UnelevatedButton_Icon = 2131755606;
    public static final int Widget_MaterialComponents_CardView = 2131755607;
    public static final int Widget_MaterialComponents_Chip_Action = 2131755608;
    public static final int Widget_MaterialComponents_Chip_Choice = 2131755609;
    public static final int Widget_MaterialComponents_Chip_Entry = 2131755610;
    public static final int Widget_MaterialComponents_Chip_Filter = 2131755611;
    /**
     * ChipGroup, at 2131755612, follows the four Chip_ fields both in place and in value. In plain
     * character order ChipGroup would sort ahead of Chip_Action, because an uppercase G comes
     * before the underscore, so the listing does not follow character order everywhere.
     */
    public static final int Widget_MaterialComponents_ChipGroup = 2131755612;
    public static final int Widget_MaterialComponents_FloatingActionButton = 2131755613;
    public static final int Widget_MaterialComponents_NavigationView = 2131755614;
    public static final int Widget_MaterialComponents_Snackbar = 2131755615;
    public static final int Widget_MaterialComponents_Snackbar_FullWidth = 2131755616;
    public static final int Widget_MaterialComponents_TabLayout = 2131755617;
    public static final int Widget_MaterialComponents_TabLayout_Colored = 2131755618;
    /**
     * The TextInputEditText fields take 2131755619 to 2131755622 and the TextInputLayout ones take
     * 2131755623 to 2131755626. Both runs hold FilledBox, FilledBox_Dense, OutlinedBox and
     * OutlinedBox_Dense in that order.
     */
    public static final int Widget_MaterialComponents_TextInputEditText_FilledBox = 2131755619;
    public static final int Widget_MaterialComponents_TextInputEditText_FilledBox_Dense = 2131755620;
    public static final int Widget_MaterialComponents_TextInputEditText_OutlinedBox = 2131755621;
    public static final int Widget_MaterialComponents_TextInputEditText_OutlinedBox_Dense = 2131755622;
    public static final int Widget_MaterialComponents_TextInputLayout_FilledBox = 2131755623;
    public static final int Widget_MaterialComponents_TextInputLayout_FilledBox_Dense = 2131755624;
    public static final int Widget_MaterialComponents_TextInputLayout_OutlinedBox = 2131755625;
    public static final int Widget_MaterialComponents_TextInputLayout_OutlinedBox_Dense = 2131755626;
    public static final int Widget_MaterialComponents_Toolbar = 2131755627;
    /**
     * Widget_Support_CoordinatorLayout, at 2131755628, is the last field in the listing whose name
     * starts with an uppercase letter. Every field after it begins in lowercase and holds a higher
     * value.
     */
    public static final int Widget_Support_CoordinatorLayout = 2131755628;
    public static final int default_btn = 2131755629;
    public static final int default_seekbar = 2131755630;
    public static final int down_btn = 2131755631;
    /**
     * noActivityAnimation holds 2131755635, while down_btn above it holds 2131755631, so no field
     * holds 2131755632, 2131755633 or 2131755634. These join 2131755018, 2131755019 and 2131755506
     * as numbers in the range that no field holds.
     */
    public static final int noActivityAnimation = 2131755635;
    /**
     * The 14 s_Animation fields hold 2131755636 to 2131755649. PopDownMenu and PopUpMenu each take
     * a parent value followed by Center, Left, Reflect and Right in that order, for example
     * 2131755640 to 2131755644 for PopDownMenu.
     */
    public static final int s_Animation = 2131755636;
    public static final int s_Animation_Activity = 2131755637;
    public static final int s_Animation_ActivityAlpha = 2131755638;
    public static final int s_Animation_EndActivity = 2131755639;
    public static final int s_Animation_PopDownMenu = 2131755640;
    public static final int s_Animation_PopDownMenu_Center = 2131755641;
    public static final int s_Animation_PopDownMenu_Left = 2131755642;
    public static final int s_Animation_PopDownMenu_Reflect = 2131755643;
    public static final int s_Animation_PopDownMenu_Right = 2131755644;
    public static final int s_Animation_PopUpMenu = 2131755645;
    public static final int s_Animation_PopUpMenu_Center = 2131755646;
    public static final int s_Animation_PopUpMenu_Left = 2131755647;
    public static final int s_Animation_PopUpMenu_Reflect = 2131755648;
    public static final int s_Animation_PopUpMenu_Right = 2131755649;
    /**
     * The s_ bookmark, index and list text fields run 2131755650 to 2131755662 in listing order.
     * s_List, at 2131755656, comes just before its six text children.
     */
    public static final int s_BookmarkListDate = 2131755650;
    public static final int s_BookmarkListText = 2131755651;
    public static final int s_DspSeekBar = 2131755652;
    public static final int s_IndexList = 2131755653;
    public static final int s_IndexListPosition = 2131755654;
    public static final int s_IndexListText = 2131755655;
    public static final int s_List = 2131755656;
    public static final int s_ListCaptionText = 2131755657;
    public static final int s_ListContentText = 2131755658;
    public static final int s_ListHeaderText = 2131755659;
    public static final int s_ListNoItemCaptionText = 2131755660;
    public static final int s_ListParamText = 2131755661;
    public static final int s_ListText = 2131755662;
    /**
     * The three s_Menu theme fields hold 2131755663 to 2131755665, in the order Alpha, Node, Root
     * as listed.
     */
    public static final int s_MenuAlphaTheme = 2131755663;
    public static final int s_MenuNodeTheme = 2131755664;
    public static final int s_MenuRootTheme = 2131755665;
    public static final int s_Pageview = 2131755666;
    public static final int s_Preview = 2131755667;
    public static final int s_Rateview = 2131755668;
    /**
     * s_SeekBar at 2131755669 and s_SeekBarReverse at 2131755670 are separate fields. Each also
     * differs in value from s_DspSeekBar at 2131755652 and from default_seekbar at 2131755630, so
     * each seek bar name resolves to its own number.
     */
    public static final int s_SeekBar = 2131755669;
    public static final int s_SeekBarReverse = 2131755670;
    public static final int s_defaultEditText = 2131755671;
    /**
     * The five s_gp fields hold 2131755672 to 2131755676. s_gp_BookmarkListDate and
     * s_gp_BookmarkListText share their suffixes with s_BookmarkListDate and s_BookmarkListText,
     * at 2131755650 and 2131755651, but not their values.
     */
    public static final int s_gp_BookmarkListDate = 2131755672;
    public static final int s_gp_BookmarkListText = 2131755673;
    public static final int s_gp_CommicListDate = 2131755674;
    public static final int s_gp_CommicListTitle = 2131755675;
    public static final int s_gp_ListNoItemCaptionText = 2131755676;
    /**
     * up_btn, at 2131755677, sits among the late lowercase names, while down_btn holds 2131755631
     * far above it in the listing, so the two are not neighbours either by place or by value.
     */
    public static final int up_btn = 2131755677;
    /**
     * The five v_c_bsr fields hold 2131755678 to 2131755682. They differ in value from the
     * like-named default_btn at 2131755629 and default_seekbar at 2131755630, and from
     * Theme_v_c_bsr_SplashDialog at 2131755484.
     */
    public static final int v_c_bsr_NewEditText = 2131755678;
    public static final int v_c_bsr_default_btn = 2131755679;
    public static final int v_c_bsr_default_seekbar = 2131755680;
    public static final int v_c_bsr_ff_button = 2131755681;
    public static final int v_c_bsr_rew_button = 2131755682;
    /**
     * The sixteen v_dnpiv fields run 2131755683 to 2131755698 in listing order, climbing by one
     * per line. None of them shares a value with the DnpIv or Theme_DnpIv fields earlier in the
     * class.
     */
    public static final int v_dnpiv_dialog_themes = 2131755683;
    public static final int v_dnpiv_info_section_text_style = 2131755684;
    public static final int v_dnpiv_style_animations_popup = 2131755685;
    public static final int v_dnpiv_style_animations_popup_page_balloon = 2131755686;
    public static final int v_dnpiv_style_custom_progress_spinner = 2131755687;
    public static final int v_dnpiv_style_display_message = 2131755688;
    public static final int v_dnpiv_style_divider = 2131755689;
    public static final int v_dnpiv_style_line_layout = 2131755690;
    public static final int v_dnpiv_style_rail_bar_drop_shadow = 2131755691;
    public static final int v_dnpiv_style_rail_bar_page_title_text = 2131755692;
    public static final int v_dnpiv_style_rail_bar_separator = 2131755693;
    public static final int v_dnpiv_style_rail_bar_thumbnail_horizontal_line = 2131755694;
    public static final int v_dnpiv_style_rail_bar_thumbnail_vertical_line = 2131755695;
    public static final int v_dnpiv_style_rich_download_progressbar_horizontal = 2131755696;
    public static final int v_dnpiv_style_setting_cell_layout = 2131755697;
    /**
     * Holds 2131755698, the highest value in the class, so a field added with 2131755699 would
     * hold a number that no field here uses.
     */
    public static final int v_dnpiv_style_sound_player_horizontal_line = 2131755698;
}
