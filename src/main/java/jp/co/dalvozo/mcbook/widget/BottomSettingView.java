/*
 * Builds the reader's bottom settings sheet: a menu panel with five entries, each opening a
 * sub-panel for screen layout, display effects, fonts, colours or page turning. setup must run
 * before show, because every panel builder reads the injected preferences, viewer capability info
 * and SheetController. Each sub-panel is inflated on its first open and refreshed from the current
 * SheetParams on every open. User changes come back through the listener callbacks, which fetch
 * params from the controller, change one field and hand them back with setParams. Only one panel
 * is attached as the current panel at a time, and every panel swallows the touches it receives.
 */
package jp.co.dalvozo.mcbook.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import java.util.ArrayList;
import java.util.List;

import app.reader.ids.AnimRes;
import app.reader.ids.LayoutRes;
import app.reader.ids.ResourceIds;
import app.reader.ids.StringRes;
import app.util.CommonUtils;
import jp.co.dalvozo.mcbook.MeClEngine;
import jp.co.dalvozo.mcbook.ViewerUtils;
import jp.co.dalvozo.mcbook.preferences.TextSettings;
import jp.co.dalvozo.mcbook.preferences.ViewerSettings;
import jp.co.dalvozo.mcbook.sheet.SheetParams;
import jp.co.dalvozo.mcbook.sheetcallback.SheetController;
import jp.co.dalvozo.mcbook.sheetcallback.SheetSelectionHandler;
import jp.co.dalvozo.mecl.ViewerInfo;

/**
 * Implements the radio-group, click, spinner and touch listener interfaces itself, so one instance
 * receives events from every panel; each callback branches on the id of the view that fired.
 */
public class BottomSettingView extends FrameLayout implements View.OnTouchListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {
    /**
     * Host activity; used only for string lookups whose results go to
     * ViewerUtils.checkReadyWithKey.
     */
    Activity activity = null;
    /**
     * Viewer-wide toggles such as volume-key control, tap-area direction, status bar, rotation,
     * night mode and brightness; read when a panel is built or reopened.
     */
    ViewerSettings viewerPreferences = null;
    /**
     * Page-turn direction, vertical-turning flags and tap-area ratio; onCheckedChanged writes the
     * direction here as well as into SheetParams, so both stay in step.
     */
    TextSettings pageTurnPreferences = null;
    /**
     * Capability flags checked on first inflation to disable or hide controls the content does not
     * support.
     */
    private ViewerInfo viewerInfo = null;
    SheetController settingsManager = null;
    /**
     * Supplies the font list for the kanji and kana spinners; queried only when the font panel is
     * first inflated.
     */
    private MeClEngine viewerInfoProvider = null;
    SheetSelectionHandler settingsListener = null;
    /**
     * When true, the kana font row and the line-feed and character-spacing rows are hidden on the
     * font panel.
     */
    private boolean fixedFontMode = false;
    /**
     * The one panel now attached as the sheet's content, or null; showPanel sets it and hidePanel
     * clears it.
     */
    private View currentPanel = null;
    private View displayMenuPanel = null;
    private View screenPanel = null;
    private View effectPanel = null;
    private View fontPanel = null;
    private View colorPanel = null;
    View pageTurningPanel = null;
    /**
     * Each list holds IndexedLabel entries that pair a stored SheetParams value with its spinner
     * text. List position equals spinner position, so callbacks turn a position back into the
     * stored value through these lists.
     */
    private List pageTurningItems = new ArrayList();
    private List kanjiFontItems = new ArrayList();
    private List kanaFontItems = new ArrayList();
    private List backgroundItems = new ArrayList();
    /**
     * The background spinner switches between two adapters. This one lists backgroundItems. The
     * reverse adapter holds a single disabled row shown while negative colours are on.
     * updateBackgroundColorSection does the swap.
     */
    private StringListAdapter backgroundAdapter = null;
    private StringListAdapter reverseBackgroundAdapter = null;

    /**
     * Only the Context is kept here; setup has to follow before any panel can be built.
     */
    public BottomSettingView(Context context) {
        super(context);
    }

    /**
     * Stores collaborators without touching any view. A panel that is already inflated keeps the
     * capability state it got from the earlier values, because the init methods apply those flags
     * only on first inflation.
     */
    public void setup(Activity activity, ViewerSettings preferences, TextSettings pageTurnPreferences, ViewerInfo viewerInfo, SheetController manager, MeClEngine viewerInfoProvider, SheetSelectionHandler listener, boolean fixedFontMode) {
        this.activity = activity;
        this.viewerPreferences = preferences;
        this.pageTurnPreferences = pageTurnPreferences;
        this.viewerInfo = viewerInfo;
        this.settingsManager = manager;
        this.viewerInfoProvider = viewerInfoProvider;
        this.settingsListener = listener;
        this.fixedFontMode = fixedFontMode;
    }

    /**
     * The first call inflates the page-turning layout, fills the animation spinner and wires the
     * toggles and tap-area bar. Every call then reapplies the direction-dependent enabled state,
     * the animation-spinner state and the tap-area progress.
     */
    private void initPageTurningPanel() {
        if (this.pageTurningPanel == null) {
            this.pageTurningPanel = View.inflate(getContext(), LayoutRes.mor_setting_page_turning, null);
            // Starts INVISIBLE (4), so it is not shown yet and showPanel will play the slide-in
            // the first time it appears.
            this.pageTurningPanel.setVisibility(4);
            // Registering this as touch listener makes the panel consume touches, because onTouch
            // returns true.
            this.pageTurningPanel.setOnTouchListener(this);
            Spinner spinner = (Spinner) this.pageTurningPanel.findViewById(ResourceIds.mor_spinner_setting_display_page_turning_animation);
            // Rows are ordered 3D, slide, fade, none, but their stored effect values are 3, 1, 2,
            // 0. Spinner positions must therefore be translated through pageTurningItems and never
            // used as effect values directly.
            this.pageTurningItems.clear();
            this.pageTurningItems.add(new IndexedLabel(this, 3, getResources().getString(StringRes.mor_setting_display_page_turning_animation_3d)));
            this.pageTurningItems.add(new IndexedLabel(this, 1, getResources().getString(StringRes.mor_setting_display_page_turning_animation_slide)));
            this.pageTurningItems.add(new IndexedLabel(this, 2, getResources().getString(StringRes.mor_setting_display_page_turning_animation_fade)));
            this.pageTurningItems.add(new IndexedLabel(this, 0, getResources().getString(StringRes.mor_setting_display_page_turning_animation_none)));
            StringListAdapter adapter = new StringListAdapter(getContext(), LayoutRes.mor_setting_display_spinner_item);
            for (IndexedLabel item : (List<IndexedLabel>) this.pageTurningItems) {
                adapter.addItem(item.label);
            }
            spinner.setAdapter(adapter);
            // Selects the row whose stored value matches. For example, effect 2 (fade) sits at
            // position 2 and effect 0 sits at position 3. If nothing matches, the spinner keeps
            // its default position.
            int index = this.settingsManager.getParams().getPageEffect();
            int size = this.pageTurningItems.size();
            for (int i = 0; i < size; i++) {
                if (((IndexedLabel) this.pageTurningItems.get(i)).index == index) {
                    spinner.setSelection(i);
                    break;
                }
            }
            // The listener is attached only after the initial selection has been set.
            spinner.setOnItemSelectedListener(this);
            View view = this.pageTurningPanel.findViewById(ResourceIds.mor_setting_display_page_turning_vertical);
            if (view instanceof CheckedTextView) {
                ((CheckedTextView) view).setChecked(this.pageTurnPreferences.isVerticalPageTurning());
                String string = this.activity.getString(StringRes.mor_fa_content_setting_vertical_page_turning);
                String string2 = this.pageTurnPreferences.isVerticalPageTurning() ? this.activity.getString(StringRes.mor_fa_id_vertical_page_turning_on) : this.activity.getString(StringRes.mor_fa_id_vertical_page_turning_off);
                ViewerUtils.checkReadyWithKey(string, string2);
            }
            View view2 = this.pageTurningPanel.findViewById(ResourceIds.mor_setting_display_page_turning_vertical_layout);
            if (view2 != null) {
                // The click is taken by the surrounding row layout, not by the CheckedTextView
                // itself; the tap-area toggle below is wired the same way.
                view2.setOnClickListener(new VerticalPageTurningClickListener(this));
            }
            View findViewById = this.pageTurningPanel.findViewById(ResourceIds.mor_setting_display_page_turning_screen_volume_key_control);
            if (findViewById instanceof CheckedTextView) {
                CheckedTextView checkBox = (CheckedTextView) findViewById;
                checkBox.setChecked(this.viewerPreferences.isVolumeKeyControlEnabled());
                // Unlike the vertical and tap-area toggles, this checkbox takes the click itself
                // rather than its row.
                checkBox.setOnClickListener(new SettingToggleListener(this));
            }
            View findViewById2 = this.pageTurningPanel.findViewById(ResourceIds.mor_setting_display_page_turning_move_forward_by_left_and_right_tap_area);
            if (findViewById2 instanceof CheckedTextView) {
                ((CheckedTextView) findViewById2).setChecked(this.viewerPreferences.isMoveForwardByTapArea());
                ViewerUtils.checkReadyWithKey(this.activity.getString(StringRes.mor_fa_content_setting_page_turning_forward_by_left_and_right_tap_area), this.viewerPreferences.isMoveForwardByTapArea() ? this.activity.getString(StringRes.mor_fa_id_page_turning_forward_by_left_and_right_tap_area_on) : this.activity.getString(StringRes.mor_fa_id_page_turning_forward_by_left_and_right_tap_area_off));
            }
            View findViewById3 = this.pageTurningPanel.findViewById(ResourceIds.mor_setting_display_page_turning_move_forward_by_left_and_right_tap_area_layout);
            if (findViewById3 != null) {
                findViewById3.setOnClickListener(new TapAreaPageTurningClickListener(this));
            }
            SeekBar seekBar = (SeekBar) this.pageTurningPanel.findViewById(ResourceIds.mor_sb_tap_area);
            // The 0..30 range stands for tap-area ratios 10..40, because progress is set from
            // getTapAreaRatio() minus 10 further down.
            seekBar.setMax(30);
            seekBar.setOnSeekBarChangeListener(new FadingSeekBarListener(this));
            seekBar.setEnabled(false);
            seekBar.setEnabled(true);
        }
        // Vertical page turning can be changed only when direction is 0; any other direction
        // disables both the checkbox and its row. This runs on every open, so a direction changed
        // on the screen panel shows up here.
        if (this.pageTurnPreferences.getDirection() == 0) {
            View findViewById4 = this.pageTurningPanel.findViewById(ResourceIds.mor_setting_display_page_turning_vertical);
            if (findViewById4 != null) {
                findViewById4.setEnabled(true);
            }
            View findViewById5 = this.pageTurningPanel.findViewById(ResourceIds.mor_setting_display_page_turning_vertical_layout);
            if (findViewById5 != null) {
                findViewById5.setEnabled(true);
            }
        } else {
            View findViewById6 = this.pageTurningPanel.findViewById(ResourceIds.mor_setting_display_page_turning_vertical);
            if (findViewById6 != null) {
                findViewById6.setEnabled(false);
            }
            View findViewById7 = this.pageTurningPanel.findViewById(ResourceIds.mor_setting_display_page_turning_vertical_layout);
            if (findViewById7 != null) {
                findViewById7.setEnabled(false);
            }
        }
        // Reruns the animation-spinner rule, then sets the tap-area bar to the ratio minus 10. For
        // example, a ratio of 25 shows as progress 15 on the 0..30 bar.
        updatePageTurningAnimationEnabled();
        ((SeekBar) this.pageTurningPanel.findViewById(ResourceIds.mor_sb_tap_area)).setProgress(this.pageTurnPreferences.getTapAreaRatio() - 10);
    }

    /**
     * Disables the animation spinner and its label when the page-turn settings report vertical
     * writing together with vertical turning, and enables both otherwise. It is package-visible
     * and needs pageTurningPanel to be inflated already, since it dereferences it directly.
     */
    final void updatePageTurningAnimationEnabled() {
        View findViewById;
        boolean z;
        if (this.pageTurnPreferences.isVerticalWritingAndTurning()) {
            View findViewById2 = this.pageTurningPanel.findViewById(ResourceIds.mor_spinner_setting_display_page_turning_animation_label);
            if (findViewById2 != null) {
                findViewById2.setEnabled(false);
            }
            View findViewById3 = this.pageTurningPanel.findViewById(ResourceIds.mor_spinner_setting_display_page_turning_animation);
            findViewById = findViewById3;
            z = false;
        } else {
            View findViewById4 = this.pageTurningPanel.findViewById(ResourceIds.mor_spinner_setting_display_page_turning_animation_label);
            if (findViewById4 != null) {
                findViewById4.setEnabled(true);
            }
            View findViewById5 = this.pageTurningPanel.findViewById(ResourceIds.mor_spinner_setting_display_page_turning_animation);
            z = true;
            findViewById = findViewById5;
        }
        // The spinner is looked up by id and the result is checked for null before use; the label
        // is checked the same way above.
        if (findViewById != null) {
            findViewById.setEnabled(z);
        }
    }

    /**
     * The first inflation greys out the direction, ruby and auto-column controls the content does
     * not support. Every call rechecks all four radio groups from the current SheetParams.
     */
    private void initScreenPanel() {
        if (this.screenPanel == null) {
            this.screenPanel = View.inflate(getContext(), LayoutRes.mor_setting_display_screen, null);
            this.screenPanel.setVisibility(4);
            this.screenPanel.setOnTouchListener(this);
            if (!this.viewerInfo.isDirectionValidity()) {
                ((AppCompatRadioButton) this.screenPanel.findViewById(ResourceIds.mor_rb_text_horizontal)).setEnabled(false);
                ((AppCompatRadioButton) this.screenPanel.findViewById(ResourceIds.mor_rb_text_vertical)).setEnabled(false);
                this.screenPanel.findViewById(ResourceIds.mor_setting_display_screen_direction_label).setEnabled(false);
            }
            if (!this.viewerInfo.isRubyValidity()) {
                ((AppCompatRadioButton) this.screenPanel.findViewById(ResourceIds.mor_rb_show_ruby_on)).setEnabled(false);
                ((AppCompatRadioButton) this.screenPanel.findViewById(ResourceIds.mor_rb_show_ruby_off)).setEnabled(false);
                this.screenPanel.findViewById(ResourceIds.mor_setting_display_screen_ruby_label).setEnabled(false);
            }
            if (!this.viewerInfo.isAutoColumnValidity()) {
                ((AppCompatRadioButton) this.screenPanel.findViewById(ResourceIds.mor_rb_auto_column_on)).setEnabled(false);
                ((AppCompatRadioButton) this.screenPanel.findViewById(ResourceIds.mor_rb_auto_column_off)).setEnabled(false);
                this.screenPanel.findViewById(ResourceIds.mor_setting_display_screen_auto_column_label).setEnabled(false);
            }
        }
        RadioGroup radioGroup = (RadioGroup) this.screenPanel.findViewById(ResourceIds.mor_rg_layout_type);
        // The listener is detached while check() restores the stored value, so rebuilding the UI
        // does not fire onCheckedChanged and push the same value back through setParams. The same
        // detach, check, reattach pattern repeats for each group.
        radioGroup.setOnCheckedChangeListener(null);
        // Direction 1 shows vertical text; any other value shows horizontal.
        radioGroup.check(this.settingsManager.getParams().getDirection() == 1 ? ResourceIds.mor_rb_text_vertical : ResourceIds.mor_rb_text_horizontal);
        radioGroup.setOnCheckedChangeListener(this);
        RadioGroup radioGroup2 = (RadioGroup) this.screenPanel.findViewById(ResourceIds.mor_rg_margin);
        radioGroup2.setOnCheckedChangeListener(null);
        double spaceFactor = this.settingsManager.getParams().getSpaceFactor();
        // The space factor falls into three buckets: below 0.9 is narrow, above 1.25 is wide,
        // anything else is medium. onCheckedChanged writes 0.8, 1.0 and 1.5, and each of these
        // lands in its own bucket, so a round trip keeps the same button.
        radioGroup2.check(spaceFactor < 0.9d ? ResourceIds.mor_rb_margin_narrow : spaceFactor > 1.25d ? ResourceIds.mor_rb_margin_wide : ResourceIds.mor_rb_margin_medium);
        radioGroup2.setOnCheckedChangeListener(this);
        RadioGroup radioGroup3 = (RadioGroup) this.screenPanel.findViewById(ResourceIds.mor_rg_show_ruby);
        radioGroup3.setOnCheckedChangeListener(null);
        // Any non-zero ruby value counts as on; the auto-column group below follows the same rule.
        radioGroup3.check(this.settingsManager.getParams().getRuby() != 0 ? ResourceIds.mor_rb_show_ruby_on : ResourceIds.mor_rb_show_ruby_off);
        radioGroup3.setOnCheckedChangeListener(this);
        RadioGroup radioGroup4 = (RadioGroup) this.screenPanel.findViewById(ResourceIds.mor_rg_auto_column);
        radioGroup4.setOnCheckedChangeListener(null);
        radioGroup4.check(this.settingsManager.getParams().getAutoColumn() != 0 ? ResourceIds.mor_rb_auto_column_on : ResourceIds.mor_rb_auto_column_off);
        radioGroup4.setOnCheckedChangeListener(this);
    }

    /**
     * The first call wires the status-bar, auto-rotation and show_nodo toggles, the brightness bar
     * and a link to the system display settings. The brightness progress is reloaded from
     * preferences on every call.
     */
    private void initEffectPanel() {
        if (this.effectPanel == null) {
            this.effectPanel = View.inflate(getContext(), LayoutRes.mor_setting_display_effect, null);
            this.effectPanel.setVisibility(4);
            this.effectPanel.setOnTouchListener(this);

            View findViewById = this.effectPanel.findViewById(ResourceIds.mor_setting_display_effect_show_status_bar);
            if (findViewById instanceof CheckedTextView) {
                CheckedTextView checkBox = (CheckedTextView) findViewById;
                checkBox.setChecked(this.viewerPreferences.isShowStatusBar());
                checkBox.setOnClickListener(new BottomSettingStatusBarListener(this));
            }

            View findViewById2 = this.effectPanel.findViewById(ResourceIds.mor_setting_display_effect_screen_auto_rotation);
            if (findViewById2 instanceof CheckedTextView) {
                CheckedTextView checkBox2 = (CheckedTextView) findViewById2;
                checkBox2.setChecked(this.viewerPreferences.isAutoRotation());
                checkBox2.setOnClickListener(new BottomSettingOptionToggleListener(this));
            }

            View findViewById3 = this.effectPanel.findViewById(ResourceIds.mor_setting_display_effect_show_nodo);
            if (findViewById3 instanceof CheckedTextView) {
                CheckedTextView checkBox3 = (CheckedTextView) findViewById3;
                checkBox3.setChecked(this.viewerPreferences.isShowNodo());
                checkBox3.setOnClickListener(new BottomSettingCheckedListener(this));
            }

            SeekBar seekBar = (SeekBar) this.effectPanel.findViewById(ResourceIds.mor_sb_brightness);
            seekBar.setOnSeekBarChangeListener(new BottomSettingBrightnessListener(this));
            seekBar.setEnabled(false);
            seekBar.setEnabled(true);

            TextView textView = (TextView) this.effectPanel.findViewById(ResourceIds.mor_setting_display_link);
            textView.setOnClickListener(this);
            // The link stays visible only if at least one activity resolves the system
            // display-settings intent; otherwise it is GONE. onClick still catches
            // ActivityNotFoundException when launching it.
            Intent intent = new Intent("android.settings.DISPLAY_SETTINGS");
            PackageManager packageManager = getContext().getPackageManager();
            List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
            textView.setVisibility(activities.size() > 0 ? View.VISIBLE : View.GONE);
        }
        ((SeekBar) this.effectPanel.findViewById(ResourceIds.mor_sb_brightness)).setProgress(this.viewerPreferences.getBrightness());
    }

    /**
     * The first call builds the kanji and kana font lists from the engine's viewer info and wires
     * both spinners, the size buttons and the two bars. Every call then selects the stored fonts,
     * refreshes the size buttons and sets the line-feed and spacing progress.
     */
    private void initFontPanel() {
        if (this.fontPanel == null) {
            this.fontPanel = View.inflate(getContext(), LayoutRes.mor_setting_display_font, null);
            this.fontPanel.setVisibility(4);
            this.fontPanel.setOnTouchListener(this);
            this.kanjiFontItems.clear();
            this.kanaFontItems.clear();
            // A fixed first kana entry with value 0 means the kana spinner always has a row for
            // stored value 0.
            this.kanaFontItems.add(new IndexedLabel(this, 0, "漢字と同じフォント"));
            ViewerInfo info = this.viewerInfoProvider.getViewerInfo();
            for (int i = 0; i < info.getFontCount(); i++) {
                ViewerInfo.ViewerFontInfo fontInfo = info.getFontInfo(i);
                // Type 0 goes to the kanji list and type 1 to the kana list; fonts of any other
                // type appear in neither.
                if (fontInfo.getFontType() == 0) {
                    this.kanjiFontItems.add(new IndexedLabel(this, fontInfo.getFontNo(), fontInfo.getFontLabel()));
                }
                if (fontInfo.getFontType() == 1) {
                    this.kanaFontItems.add(new IndexedLabel(this, fontInfo.getFontNo(), fontInfo.getFontLabel()));
                }
            }
            Spinner spinner = (Spinner) this.fontPanel.findViewById(ResourceIds.mor_spinner_setting_display_font_kanji);
            // With fewer than two kanji fonts there is nothing to choose, so the spinner and its
            // label are disabled, the adapter is flagged disabled, and each label gets a suffix
            // appended through CommonUtils.
            boolean z = this.kanjiFontItems.size() >= 2;
            if (!z) {
                spinner.setEnabled(false);
                this.fontPanel.findViewById(ResourceIds.mor_setting_display_font_kanji_label).setEnabled(false);
            }
            StringListAdapter adapter = new StringListAdapter(getContext(), LayoutRes.mor_setting_display_spinner_item);
            adapter.setEnabledFlag(z);
            for (IndexedLabel item : (List<IndexedLabel>) this.kanjiFontItems) {
                String label = z ? item.label : CommonUtils.appendTwoAndBuild(new StringBuilder(), item.label, " (変更不可)");
                adapter.addItem(label);
            }
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(this);
            Spinner spinner2 = (Spinner) this.fontPanel.findViewById(ResourceIds.mor_spinner_setting_display_font_kana);
            // The kana list follows the same rule, but because of its fixed first entry, a single
            // real kana font is enough to enable it.
            boolean z2 = this.kanaFontItems.size() >= 2;
            if (!z2) {
                spinner2.setEnabled(false);
                this.fontPanel.findViewById(ResourceIds.mor_setting_display_font_kana_label).setEnabled(false);
            }
            StringListAdapter adapter2 = new StringListAdapter(getContext(), LayoutRes.mor_setting_display_spinner_item);
            adapter2.setEnabledFlag(z2);
            for (IndexedLabel item : (List<IndexedLabel>) this.kanaFontItems) {
                String label = z2 ? item.label : CommonUtils.appendTwoAndBuild(new StringBuilder(), item.label, " (変更不可)");
                adapter2.addItem(label);
            }
            spinner2.setAdapter(adapter2);
            spinner2.setOnItemSelectedListener(this);
            // Visibility 8 is GONE, so the kana row and its separator take no space in fixed font
            // mode; the spinner is still built and wired.
            if (this.fixedFontMode) {
                this.fontPanel.findViewById(ResourceIds.mor_setting_display_font_kana).setVisibility(8);
                this.fontPanel.findViewById(ResourceIds.mor_setting_display_font_kana_separator).setVisibility(8);
            }
            ((ImageButton) this.fontPanel.findViewById(ResourceIds.mor_btn_font_size_minus)).setOnClickListener(new BottomSettingDecreaseListener(this));
            ((ImageButton) this.fontPanel.findViewById(ResourceIds.mor_btn_font_size_plus)).setOnClickListener(new BottomSettingIncreaseListener(this));
            SeekBar lineSeekBar = (SeekBar) this.fontPanel.findViewById(ResourceIds.mor_sb_line_feed);
            lineSeekBar.setOnSeekBarChangeListener(new BottomSettingFontSizeListener(this));
            lineSeekBar.setEnabled(false);
            lineSeekBar.setEnabled(true);
            // The line-feed row is removed when the content disallows it or fixed font mode is on,
            // although its bar and listener are already set up. The character-spacing row below
            // follows the same rule.
            if (!this.viewerInfo.isGyookuriValidity() || this.fixedFontMode) {
                this.fontPanel.findViewById(ResourceIds.mor_setting_display_font_line_feed_layout).setVisibility(8);
                this.fontPanel.findViewById(ResourceIds.mor_setting_display_font_line_feed_separator).setVisibility(8);
            }
            SeekBar charSpacingSeekBar = (SeekBar) this.fontPanel.findViewById(ResourceIds.mor_sb_char_spacing);
            charSpacingSeekBar.setOnSeekBarChangeListener(new ParamSeekBarListener(this));
            charSpacingSeekBar.setEnabled(false);
            charSpacingSeekBar.setEnabled(true);
            if (!this.viewerInfo.isJiokuriValidity() || this.fixedFontMode) {
                this.fontPanel.findViewById(ResourceIds.mor_setting_display_font_char_spacing_layout).setVisibility(8);
                this.fontPanel.findViewById(ResourceIds.mor_setting_display_font_char_spacing_separator).setVisibility(8);
            }
        }
        int kanjiFont = this.settingsManager.getParams().getKanjiFont();
        int kanaFont = this.settingsManager.getParams().getKanaFont();
        // A negative kanji font is matched as 0. The kana value is used as stored. A value that
        // matches no entry leaves that spinner's selection unchanged.
        if (kanjiFont < 0) {
            kanjiFont = 0;
        }
        Spinner kanjiSpinner = (Spinner) this.fontPanel.findViewById(ResourceIds.mor_spinner_setting_display_font_kanji);
        int size = this.kanjiFontItems.size();
        int i = 0;
        while (true) {
            if (i >= size) {
                break;
            } else if (((IndexedLabel) this.kanjiFontItems.get(i)).index == kanjiFont) {
                kanjiSpinner.setSelection(i);
                break;
            } else {
                i++;
            }
        }
        Spinner kanaSpinner = (Spinner) this.fontPanel.findViewById(ResourceIds.mor_spinner_setting_display_font_kana);
        int size2 = this.kanaFontItems.size();
        int i2 = 0;
        while (true) {
            if (i2 >= size2) {
                break;
            } else if (((IndexedLabel) this.kanaFontItems.get(i2)).index == kanaFont) {
                kanaSpinner.setSelection(i2);
                break;
            } else {
                i2++;
            }
        }
        // The size index comes from getModifiedParams, while the other values here come from
        // getParams. The two bars are offset: a line feed of 20 shows as progress 5, and a
        // character feed of 10 shows as progress 0.
        updateFontSizeButtons(this.settingsManager.getModifiedParams().nearestSizeIndex());
        ((SeekBar) this.fontPanel.findViewById(ResourceIds.mor_sb_line_feed)).setProgress(this.settingsManager.getParams().getLineFeed() - 15);
        ((SeekBar) this.fontPanel.findViewById(ResourceIds.mor_sb_char_spacing)).setProgress(this.settingsManager.getParams().getCharactorFeed() - 10);
    }

    /**
     * Enables minus only above index 0 and plus only below the last index of the size table. For
     * example, if the table held 8 sizes, index 7 would disable plus. The indicator receives the
     * table length as its maximum and the index as its value. fontPanel must already be inflated.
     */
    void updateFontSizeButtons(int selectedIndex) {
        ((ImageButton) this.fontPanel.findViewById(ResourceIds.mor_btn_font_size_minus)).setEnabled(selectedIndex > 0);
        ((ImageButton) this.fontPanel.findViewById(ResourceIds.mor_btn_font_size_plus)).setEnabled(selectedIndex < SheetParams.getSizeTableLength() - 1);
        FontSizeIndicatorView indicatorView = (FontSizeIndicatorView) this.fontPanel.findViewById(ResourceIds.mor_font_size_indicator);
        indicatorView.setMaxValue(SheetParams.getSizeTableLength());
        indicatorView.setCurrentValue(selectedIndex);
    }

    /**
     * The first call decides which background options exist. The white button stays if a plain,
     * image or custom background is allowed, the black button only if reverse is allowed, and the
     * spinner lists each allowed background. Every call then syncs the radio group and spinner
     * with the stored negative flag and rereads night mode.
     */
    private void initColorPanel() {
        if (this.colorPanel == null) {
            this.colorPanel = View.inflate(getContext(), LayoutRes.mor_setting_display_color, null);
            this.colorPanel.setVisibility(4);
            this.colorPanel.setOnTouchListener(this);
            boolean isBgPlainValidity = this.viewerInfo.isBgPlainValidity();
            if (this.viewerInfo.isBgImage1Validity()) {
                isBgPlainValidity = true;
            }
            if (this.viewerInfo.isBgImage2Validity()) {
                isBgPlainValidity = true;
            }
            if (this.viewerInfo.isBgImage3Validity()) {
                isBgPlainValidity = true;
            }
            if (this.viewerInfo.isBgCustomValidity()) {
                isBgPlainValidity = true;
            }
            if (!this.viewerInfo.isBgReverseValidity()) {
                ((AppCompatRadioButton) this.colorPanel.findViewById(ResourceIds.mor_rb_background_color_black)).setVisibility(8);
            }
            if (!isBgPlainValidity) {
                ((AppCompatRadioButton) this.colorPanel.findViewById(ResourceIds.mor_rb_background_color_white)).setVisibility(8);
            }
            this.backgroundItems.clear();
            if (this.viewerInfo.isBgPlainValidity()) {
                this.backgroundItems.add(new IndexedLabel(this, 0, getResources().getString(StringRes.mor_setting_background_none)));
            }
            // Image labels are numbered by their order among the available images, not by slot. If
            // only images 2 and 3 are allowed, they show as 1 and 2 while their stored values stay
            // 2 and 3.
            int i = 1;
            if (this.viewerInfo.isBgImage1Validity()) {
                this.backgroundItems.add(new IndexedLabel(this, 1, getResources().getString(StringRes.mor_setting_background_format, Integer.valueOf(1))));
                i = 2;
            }
            if (this.viewerInfo.isBgImage2Validity()) {
                this.backgroundItems.add(new IndexedLabel(this, 2, getResources().getString(StringRes.mor_setting_background_format, Integer.valueOf(i))));
                i++;
            }
            if (this.viewerInfo.isBgImage3Validity()) {
                this.backgroundItems.add(new IndexedLabel(this, 3, getResources().getString(StringRes.mor_setting_background_format, Integer.valueOf(i))));
                i++;
            }
            if (this.viewerInfo.isBgCustomValidity()) {
                // The custom background is stored as value 5 and takes the next display number
                // after the images.
                this.backgroundItems.add(new IndexedLabel(this, 5, getResources().getString(StringRes.mor_setting_background_format, Integer.valueOf(i))));
            }
            Spinner spinner = (Spinner) this.colorPanel.findViewById(ResourceIds.mor_spinner_setting_display_color_background);
            this.backgroundAdapter = new StringListAdapter(getContext(), LayoutRes.mor_setting_display_spinner_item);
            for (IndexedLabel item : (List<IndexedLabel>) this.backgroundItems) {
                this.backgroundAdapter.addItem(item.label);
            }
            this.reverseBackgroundAdapter = new StringListAdapter(getContext(), LayoutRes.mor_setting_display_spinner_item);
            // The reverse adapter's single row is disabled; it only fills the spinner while
            // negative colours are on.
            this.reverseBackgroundAdapter.setEnabledFlag(false);
            this.reverseBackgroundAdapter.addItem(getResources().getString(StringRes.mor_setting_background_reverse));
            spinner.setOnItemSelectedListener(this);
            // When backgrounds are not allowed, both labels, the radio group, the normal adapter
            // and the spinner are all disabled here at first inflation.
            if (this.viewerInfo.isBackgroundValidity()) {
                spinner.setEnabled(true);
            } else {
                this.colorPanel.findViewById(ResourceIds.mor_setting_display_color_bgcolor_label).setEnabled(false);
                this.colorPanel.findViewById(ResourceIds.mor_setting_display_color_background_label).setEnabled(false);
                this.colorPanel.findViewById(ResourceIds.mor_rg_background_color).setEnabled(false);
                this.backgroundAdapter.setEnabledFlag(false);
                spinner.setEnabled(false);
            }
        }
        // Runs on every open, so a negative flag changed since the last open is reflected.
        updateBackgroundColorSection(this.settingsManager.getParams().isNega());
        View findViewById = this.colorPanel.findViewById(ResourceIds.mor_setting_display_color_night_mode);
        if (findViewById instanceof CheckedTextView) {
            CheckedTextView checkBox = (CheckedTextView) findViewById;
            Context context = getContext();
            checkBox.setChecked(this.viewerPreferences.isNightMode(context));
            // Night mode is read with a Context, and its click listener receives that same
            // Context.
            checkBox.setOnClickListener(new NightModeClickListener(this, context));
        }
    }

    /**
     * Checks black for negative and white otherwise. It then either shows the normal background
     * list with the stored background selected, or swaps in the reverse adapter with the spinner
     * and its label disabled.
     */
    private void updateBackgroundColorSection(boolean nega) {
        RadioGroup radioGroup = (RadioGroup) this.colorPanel.findViewById(ResourceIds.mor_rg_background_color);
        ((AppCompatRadioButton) this.colorPanel.findViewById(nega ? ResourceIds.mor_rb_background_color_black : ResourceIds.mor_rb_background_color_white)).setChecked(true);
        radioGroup.setOnCheckedChangeListener(this);
        Spinner spinner = (Spinner) this.colorPanel.findViewById(ResourceIds.mor_spinner_setting_display_color_background);
        TextView label = (TextView) this.colorPanel.findViewById(ResourceIds.mor_setting_display_color_background_label);
        if (!nega) {
            spinner.setOnItemSelectedListener(this);
            spinner.setAdapter(this.backgroundAdapter);
            int background = this.settingsManager.getParams().getBackground();
            int size = this.backgroundItems.size();
            int i = 0;
            while (true) {
                if (i >= size) {
                    break;
                } else if (((IndexedLabel) this.backgroundItems.get(i)).index == background) {
                    spinner.setSelection(i);
                    break;
                } else {
                    i++;
                }
            }
            // When not negative, the enabled state follows isBackgroundValidity, which turns the
            // spinner back on after a negative phase disabled it.
            if (!this.viewerInfo.isBackgroundValidity()) {
                spinner.setEnabled(false);
                label.setEnabled(false);
                return;
            }
            spinner.setEnabled(true);
            label.setEnabled(true);
            return;
        }
        // The spinner listener is detached before the reverse adapter goes in. Otherwise its
        // single row could be reported to onItemSelected as position 0, which would write a
        // background and clear the negative flag.
        spinner.setOnItemSelectedListener(null);
        spinner.setAdapter(this.reverseBackgroundAdapter);
        spinner.setEnabled(false);
        label.setEnabled(false);
    }

    /**
     * Inflates the menu once and routes its five entries to onClick; later calls change nothing.
     */
    private void initDisplayMenuPanel() {
        if (this.displayMenuPanel == null) {
            this.displayMenuPanel = View.inflate(getContext(), LayoutRes.mor_setting_display, null);
            this.displayMenuPanel.setVisibility(4);
            this.displayMenuPanel.setOnTouchListener(this);
            this.displayMenuPanel.findViewById(ResourceIds.mor_menu_display_screen).setOnClickListener(this);
            this.displayMenuPanel.findViewById(ResourceIds.mor_menu_display_effect).setOnClickListener(this);
            this.displayMenuPanel.findViewById(ResourceIds.mor_menu_display_font).setOnClickListener(this);
            this.displayMenuPanel.findViewById(ResourceIds.mor_menu_display_color).setOnClickListener(this);
            this.displayMenuPanel.findViewById(ResourceIds.mor_menu_display_page_turning).setOnClickListener(this);
        }
    }

    /**
     * Posts an AccessibilityFocusRunnable for the given view to run on a later turn of the UI
     * thread, after the panel swap; every caller passes a panel's title view.
     */
    private void showPanelDelayed(View view) {
        post(new AccessibilityFocusRunnable(this, view));
    }

    /**
     * Takes down the previous panel first, then makes the given panel current, attaches it and
     * shows it.
     */
    private void showPanel(View panel, boolean animate) {
        hidePanel(animate);
        this.currentPanel = panel;
        // The panel is added at full width, wrapped height and bottom gravity only when it has no
        // parent, since adding a view that already has a parent throws.
        if (this.currentPanel.getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
            params.gravity = Gravity.BOTTOM;
            addView(this.currentPanel, params);
        }
        // The slide-in plays only when animation is requested and the panel is not currently shown
        // on screen.
        if (animate && !this.currentPanel.isShown()) {
            Animation anim = AnimationUtils.loadAnimation(getContext(), AnimRes.mor_bottom_slide_in);
            this.currentPanel.startAnimation(anim);
        }
        this.currentPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Without animation, or when the panel is not on screen, it is removed at once. Otherwise a
     * slide-out starts with a BottomSettingFadeListener given that panel. Either way the panel
     * becomes INVISIBLE and currentPanel is cleared.
     */
    private void hidePanel(boolean animate) {
        if (this.currentPanel != null) {
            if (!animate || !this.currentPanel.isShown()) {
                removeView(this.currentPanel);
            } else {
                Animation anim = AnimationUtils.loadAnimation(getContext(), AnimRes.mor_bottom_slide_out);
                anim.setAnimationListener(new BottomSettingFadeListener(this, this.currentPanel));
                this.currentPanel.startAnimation(anim);
            }
            this.currentPanel.setVisibility(View.INVISIBLE);
            this.currentPanel = null;
        }
    }

    /**
     * Returns false if the sheet is not visible. Otherwise it hides the whole view with a
     * slide-out and returns true. The current panel stays attached, so show later starts from the
     * menu again.
     */
    public boolean hide() {
        if (getVisibility() != View.VISIBLE) {
            return false;
        }
        setVisibility(View.INVISIBLE);
        startAnimation(AnimationUtils.loadAnimation(getContext(), AnimRes.mor_bottom_slide_out));
        return true;
    }

    /**
     * Works as a back step. When one of the five sub-panels is current, it animates back to the
     * menu and returns true. When no panel or the menu itself is current, it returns false so the
     * caller can act.
     */
    public boolean hideIfPanelShown() {
        if (this.currentPanel == null) {
            return false;
        }
        // The sub-panel fields are created lazily and may still be null; a null argument to equals
        // simply does not match.
        if (this.currentPanel.equals(this.screenPanel) || this.currentPanel.equals(this.effectPanel) || this.currentPanel.equals(this.fontPanel) || this.currentPanel.equals(this.colorPanel) || this.currentPanel.equals(this.pageTurningPanel)) {
            initDisplayMenuPanel();
            showPanel(this.displayMenuPanel, true);
            showPanelDelayed(this.displayMenuPanel.findViewById(ResourceIds.mor_setting_display_title));
            return true;
        }
        return false;
    }

    /**
     * Reopens at the menu without a panel animation on each call; the whole sheet slides in only
     * when it was not already visible.
     */
    public void show() {
        initDisplayMenuPanel();
        showPanel(this.displayMenuPanel, false);
        showPanelDelayed(this.displayMenuPanel.findViewById(ResourceIds.mor_setting_display_title));
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
            startAnimation(AnimationUtils.loadAnimation(getContext(), AnimRes.mor_bottom_slide_in));
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int id = group.getId();
        boolean z = false;
        if (id == ResourceIds.mor_rg_layout_type) {
            // Any button other than horizontal counts as vertical (1). The value goes to both the
            // page-turn preferences and SheetParams, which the page-turning panel reads on its
            // next open.
            if (checkedId != ResourceIds.mor_rb_text_horizontal) {
                z = true;
            }
            this.pageTurnPreferences.setDirection(z ? 1 : 0);
            SheetParams params = this.settingsManager.getParams();
            params.setDirection(z ? 1 : 0);
            this.settingsManager.setParams(params);
            return;
        }
        // The margin defaults to 1.0, so the medium button and any unmatched id both write 1.0;
        // narrow writes 0.8 and wide writes 1.5.
        double d = 1.0d;
        if (id == ResourceIds.mor_rg_margin) {
            if (checkedId == ResourceIds.mor_rb_margin_narrow) {
                d = 0.8d;
            } else if (checkedId != ResourceIds.mor_rb_margin_medium && checkedId == ResourceIds.mor_rb_margin_wide) {
                d = 1.5d;
            }
            SheetParams params2 = this.settingsManager.getParams();
            params2.setSpaceFactor(d);
            this.settingsManager.setParams(params2);
        } else if (id == ResourceIds.mor_rg_auto_column) {
            if (checkedId == ResourceIds.mor_rb_auto_column_on) {
                z = true;
            }
            SheetParams params3 = this.settingsManager.getParams();
            params3.setAutoColumn(z ? 1 : 0);
            this.settingsManager.setParams(params3);
        } else if (id == ResourceIds.mor_rg_show_ruby) {
            if (checkedId == ResourceIds.mor_rb_show_ruby_on) {
                z = true;
            }
            SheetParams params4 = this.settingsManager.getParams();
            params4.setRuby(z ? 1 : 0);
            this.settingsManager.setParams(params4);
        } else if (id == ResourceIds.mor_rg_background_color) {
            if (checkedId == ResourceIds.mor_rb_background_color_black) {
                z = true;
            }
            SheetParams params5 = this.settingsManager.getParams();
            // Switching between black and white also sets mirrored, then rebuilds the background
            // spinner to match the new negative state.
            params5.setNega(z);
            params5.setMirrored(true);
            this.settingsManager.setParams(params5);
            updateBackgroundColorSection(z);
        }
    }

    @Override
    public void onClick(View v) {
        View where;
        final int whichTitle;
        int id = v.getId();
        if (id == ResourceIds.mor_menu_display_screen) {
            initScreenPanel();
            showPanel(this.screenPanel, true);
            where = this.screenPanel;
            whichTitle = ResourceIds.mor_setting_display_screen_title;
        } else if (id == ResourceIds.mor_menu_display_effect) {
            initEffectPanel();
            showPanel(this.effectPanel, true);
            where = this.effectPanel;
            whichTitle = ResourceIds.mor_setting_display_effect_title;
        } else if (id == ResourceIds.mor_menu_display_font) {
            initFontPanel();
            showPanel(this.fontPanel, true);
            where = this.fontPanel;
            whichTitle = ResourceIds.mor_setting_display_font_title;
        } else if (id == ResourceIds.mor_menu_display_color) {
            initColorPanel();
            showPanel(this.colorPanel, true);
            where = this.colorPanel;
            whichTitle = ResourceIds.mor_setting_display_color_title;
        } else if (id == ResourceIds.mor_menu_display_page_turning) {
            initPageTurningPanel();
            showPanel(this.pageTurningPanel, true);
            where = this.pageTurningPanel;
            whichTitle = ResourceIds.mor_setting_display_page_turning_title;
        } else if (id == ResourceIds.mor_setting_display_link) {
            try {
                getContext().startActivity(new Intent("android.settings.DISPLAY_SETTINGS"));
                return;
            } catch (ActivityNotFoundException e) {
                return;
            }
        } else {
            // Any other id returns before the focus step, so only panel openings move focus.
            return;
        }
        showPanelDelayed(where.findViewById(whichTitle));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        int viewId = parent.getId();
        if (viewId == ResourceIds.mor_spinner_setting_display_page_turning_animation) {
            if (position >= 0 && position < this.pageTurningItems.size()) {
                int index = ((IndexedLabel) this.pageTurningItems.get(position)).index;
                SheetParams params = this.settingsManager.getParams();
                params.setPageEffect(index);
                this.settingsManager.setParams(params);
            }
        } else if (viewId == ResourceIds.mor_spinner_setting_display_font_kanji) {
            if (position >= 0 && position < this.kanjiFontItems.size()) {
                int index2 = ((IndexedLabel) this.kanjiFontItems.get(position)).index;
                SheetParams params2 = this.settingsManager.getParams();
                params2.setKanjiFont(index2);
                String name = ((IndexedLabel) this.kanjiFontItems.get(position)).label;
                // The label is stored only for a null name or one of three specific font names;
                // any other choice clears it to null.
                if (name == null || name.equals("秀英明朝 M") || name.equals("リュウミン L") || name.equals("中ゴシックBBB Med")) {
                    params2.setLabel(name);
                } else {
                    params2.setLabel(null);
                }
                this.settingsManager.setParams(params2);
            }
        } else if (viewId == ResourceIds.mor_spinner_setting_display_font_kana) {
            if (position >= 0 && position < this.kanaFontItems.size()) {
                int index3 = ((IndexedLabel) this.kanaFontItems.get(position)).index;
                SheetParams params3 = this.settingsManager.getParams();
                params3.setKanaFont(index3);
                this.settingsManager.setParams(params3);
            }
        } else if (viewId == ResourceIds.mor_spinner_setting_display_color_background && position >= 0 && position < this.backgroundItems.size()) {
            int background = ((IndexedLabel) this.backgroundItems.get(position)).index;
            SheetParams params4 = this.settingsManager.getParams();
            params4.setBackground(background);
            params4.setNega(false);
            params4.setMirrored(true);
            this.settingsManager.setParams(params4);
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
