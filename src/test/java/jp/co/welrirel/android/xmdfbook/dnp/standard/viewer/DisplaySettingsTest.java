/*
 * Robolectric tests that drive the viewer's display-settings menu through its buttons, lists and
 * seek bars. Each test checks the effect on the rendered page, on the view's setting fields and on
 * what DataManager stores. The activity is then destroyed and reopened on the same book to check
 * that the choices come back. Menu navigation, seek-bar changes and preset deletion go through the
 * helpers below. The viewer, controller, book and open come from ViewerTestBase.
 */
package jp.co.welrirel.android.xmdfbook.dnp.standard.viewer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.reader.ids.BackgroundResources;
import app.reader.ids.ResourceIds;
import jp.co.welrirel.android.xmdfbook.dnp.standard.config.ColorDataParcelable;
import jp.co.welrirel.android.xmdfbook.dnp.standard.config.DataManager;
import jp.co.welrirel.android.xmdfbook.dnp.standard.config.FontSizeDataParcelable;
import jp.co.welrirel.android.xmdfbook.dnp.standard.config.SettingSelectColorActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: the display settings of the viewer's menu, applied to the page and kept. */
@RunWith(RobolectricTestRunner.class)
public class DisplaySettingsTest extends ViewerTestBase {

    /** Opens the settings menu and picks an item: 0 text, 1 colour, 2 screen, 3 page effect. */
    private void settings(int item) {
        // The menu is shown before its settings button is clicked; the quick action's popup
        // content is then read and its child at the given index is clicked.
        viewer.displayMenu(true);
        viewer.findViewById(ResourceIds.s_DspSettingButton).performClick();
        ((ViewGroup) viewer.displaySettingQuickAction.window.getContentView()).getChildAt(item).performClick();
    }

    private void click(int id) {
        viewer.findViewById(id).performClick();
    }

    private ListView list(int id) {
        return (ListView) viewer.findViewById(id);
    }

    private void slide(int id, int progress) {
        SeekBar bar = (SeekBar) viewer.findViewById(id);
        bar.setProgress(progress);
        // The viewer's listener is called directly with fromUser true, so the value reaches the
        // viewer as a drag by the user would.
        viewer.onProgressChanged(bar, progress, true);
    }

    /** Characters on the page shown. */
    private long pageLength() {
        // A bigger font fits fewer characters between the head and end bookmarks, so this count
        // falls as text grows.
        return viewer.xmdfView.jniendPageBookmark().offset - viewer.xmdfView.jniheadPageBookmark().offset;
    }

    /** Deletes a custom preset with a long press and the dialog's yes; gives the rows left. */
    private int delete(int listId, int row) {
        ListView list = list(listId);
        // The long-click listener is invoked by hand with a null view; the row is passed as both
        // position and id.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The deletion and the list refresh are let run before the rows are counted again.
        settle();
        return list(listId).getCount();
    }

    @Test
    public void aSizeAndAColourPresetReflowThePageAndAreKept() throws Exception {
        // The directory is kept so the reopened viewer shows the same book.
        File dir = book("");
        open(dir);
        // Characters on a page at the default size, the baseline for the size change.
        long medium = pageLength();
        settings(0);
        click(ResourceIds.s_SetFontListButton);
        // The size list starts with five built-in presets, so row 4 is the last of them.
        assertEquals(5, list(ResourceIds.s_dspsetFontCustomList).getCount());
        assertEquals("極大", list(ResourceIds.s_dspsetFontCustomList).getItemAtPosition(4));
        shadowOf(list(ResourceIds.s_dspsetFontCustomList)).performItemClick(4);
        long large = pageLength();
        // The larger size leaves fewer characters on the page; the message shows both counts if it
        // fails.
        assertTrue(medium + " > " + large, large < medium);
        settings(1);
        shadowOf(list(ResourceIds.s_DspSetColorList)).performItemClick(2);
        // Colour preset row 2 sets an opaque black background with white text.
        assertEquals(0xFF000000, viewer.xmdfView.setting.bgColor);
        assertEquals(0xFFFFFFFF, viewer.xmdfView.setting.fgColor);

        // A full teardown, so only stored values can carry the settings into the next viewer.
        controller.pause().stop().destroy();
        open(dir, true);
        // The reopened viewer restores size 70 from the row-4 preset and lays out exactly as many
        // characters as before.
        assertEquals(70, viewer.xmdfView.setting.fontSize);
        assertEquals(large, pageLength());
        assertEquals(0xFF000000, viewer.xmdfView.setting.bgColor);
    }

    @Test
    public void aCustomSizeIsNamedSavedAndDeleted() throws Exception {
        open(book(""));
        long medium = pageLength();
        settings(0);
        click(ResourceIds.s_SetFontCustomButton);
        // The size bar's progress is the size less 10, so the default custom size 26 shows as
        // progress 16.
        assertEquals(26, ((SeekBar) viewer.findViewById(ResourceIds.s_DspsetSeekBarMojiSize)).getProgress() + 10);
        // Progress 30 is size 40, which is what the saved preset holds below.
        slide(ResourceIds.s_DspsetSeekBarMojiSize, 30);
        // Line spacing takes its progress as is: progress 12 is stored as 12.
        slide(ResourceIds.s_DspsetSeekBarGyoukan, 12);
        assertTrue(pageLength() < medium);
        EditText name = (EditText) viewer.findViewById(ResourceIds.s_FontNameEditText);
        View save = viewer.findViewById(ResourceIds.s_DspsetSaveFontButton);
        // The save button follows the name: an empty name and the one-character name leave it
        // disabled, and "Evening" enables it.
        name.setText("");
        assertFalse(save.isEnabled());
        name.setText("大");
        assertFalse(save.isEnabled());
        name.setText("Evening");
        assertTrue(save.isEnabled());
        save.performClick();
        ListView presets = list(ResourceIds.s_dspsetFontCustomList);
        // Saving appends the custom size as a sixth row after the five built-in ones.
        assertEquals(6, presets.getCount());
        assertEquals("Evening", presets.getItemAtPosition(5));
        FontSizeDataParcelable kept = DataManager.readCurrentFontSizeData(viewer);
        assertEquals(40, kept.fontSize);
        assertEquals(12, kept.lineHeight);

        // A long press on built-in row 0 is made without confirming the dialog it raises.
        list(ResourceIds.s_dspsetFontCustomList).getOnItemLongClickListener()
                .onItemLongClick(presets, null, 0, 0);
        // The stored size data then holds seven entries, one more than the list's six rows.
        assertEquals(7, DataManager.readFontSizeData(viewer).size());
        // Deleting the saved row 5 leaves the five built-in rows, and the stored selected position
        // then reads 5.
        assertEquals(5, delete(ResourceIds.s_dspsetFontCustomList, 5));
        assertEquals(5, DataManager.readSizeDataSelectedPosition(viewer));
    }

    @Test
    public void aCustomColourFromThePickerWithAPaperBackgroundIsSavedAndDeleted() throws Exception {
        open(book(""));
        settings(1);
        click(ResourceIds.s_SetColorCustomButton);
        // Tapping the colour swatch starts the picker; its intent is kept to build the picker and
        // to route the result back.
        click(ResourceIds.s_CustomColorView);
        Intent pick = shadowOf(viewer).getNextStartedActivity();
        ActivityController<SettingSelectColorActivity> picker = Robolectric.buildActivity(SettingSelectColorActivity.class, pick).setup();
        // The picker gets window focus as a shown screen would.
        picker.windowFocusChanged(true);
        View spectrum = picker.get().findViewById(ResourceIds.s_SettingSelectColor_Spectrum);
        // The spectrum is laid out as a 240 by 240 square at the origin, so the touch at (100,
        // 100) falls inside it.
        spectrum.layout(0, 0, 240, 240);
        picker.get().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        picker.get().findViewById(ResourceIds.s_SettingSelectColor_HeaderLeftButton).performClick();
        // The picker's result code and data are handed to the viewer as Android would on return.
        shadowOf(viewer).receiveResult(pick, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
        // The expected colour is read from the spectrum resource itself, at pixel (10, 10), rather
        // than written as a constant.
        Bitmap colours = BitmapFactory.decodeResource(viewer.getResources(), BackgroundResources.v_t_color_spectrum);
        int picked = colours.getPixel(10, 10);
        assertEquals(picked, viewer.xmdfView.setting.bgColor);

        click(ResourceIds.s_SetColorBackImageTitleLayout);
        // Row 3 of the background-image list selects image number 3.
        shadowOf(list(ResourceIds.s_DspSetColorBackImageList)).performItemClick(3);
        assertEquals(3, viewer.xmdfView.setting.bgImage);
        click(ResourceIds.s_SetColorCustomButton);
        ((EditText) viewer.findViewById(ResourceIds.s_ColorNameEditText)).setText("Washi");
        click(ResourceIds.s_DspsetSaveColorButton);
        ListView colours2 = list(ResourceIds.s_DspSetColorList);
        // The saved colour is appended as a fifth row after the four existing presets.
        assertEquals(5, colours2.getCount());
        assertEquals("Washi", colours2.getItemAtPosition(4));
        ColorDataParcelable kept = DataManager.readCurrentColorData(viewer);
        // The kept preset holds both the picked colour and the image number.
        assertEquals(picked, kept.background_color);
        assertEquals(3, kept.background_image_no);

        // Deleting the saved row 4 leaves four rows, and the stored selected position moves to 3.
        assertEquals(4, delete(ResourceIds.s_DspSetColorList, 4));
        assertEquals(3, DataManager.readColorDataSelectedPosition(viewer));
    }

    @Test
    public void deletingTheSelectedColourPresetNamesThePresetSelectedInstead() throws Exception {
        open(book(""));
        settings(1);
        // Two custom colours are saved in turn, landing in rows 4 and 5; the last one saved is the
        // selected one.
        for (String name : new String[] {"Washi", "Kinari"}) {
            click(ResourceIds.s_SetColorCustomButton);
            ((EditText) viewer.findViewById(ResourceIds.s_ColorNameEditText)).setText(name);
            click(ResourceIds.s_DspsetSaveColorButton);
        }
        // Deleting the selected row 5 leaves five rows and moves the selection to row 4, the
        // preset saved first.
        assertEquals(5, delete(ResourceIds.s_DspSetColorList, 5));
        assertEquals(4, DataManager.readColorDataSelectedPosition(viewer));
        click(ResourceIds.s_SetColorCustomButton);
        // The custom editor now opens with the name of the preset selected in its place.
        assertEquals("Washi", ((EditText) viewer.findViewById(ResourceIds.s_ColorNameEditText)).getText().toString());
    }

    @Test
    public void screenAndEffectSettingsApplyToTheWindowAndAreKept() throws Exception {
        open(book(""));
        // The tap-area width before the setting, to compare after the slider moves.
        int perWidth = viewer.perChangeWidth();
        settings(2);
        click(ResourceIds.s_MojiVerButton);
        // The vertical-text button switches the engine's string direction to true.
        assertTrue(viewer.xmdfView.jniGetXmdfStringDir());
        // One tap on the ruby row turns ruby off, in both the stored value and the live setting.
        click(ResourceIds.s_RubyLayout);
        assertFalse(DataManager.readRuby(viewer));
        assertFalse(viewer.xmdfView.setting.ruby);
        click(ResourceIds.s_DirectionHorButton);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, viewer.getRequestedOrientation());
        click(ResourceIds.s_StatusbarLayout);
        assertTrue(DataManager.readStatusBar(viewer));
        // With the status bar on, the window's FLAG_FULLSCREEN bit is clear.
        assertEquals(0, viewer.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        slide(ResourceIds.s_DspsetSeekBarBrightness, 40);
        // Brightness progress 40 becomes a window brightness of 0.4.
        assertEquals(0.4f, viewer.getBrightness(), 0.001f);
        slide(ResourceIds.s_DspsetSeekBarMargin, 65);
        // Margin progress 65 gives a left margin of 100, and the reopened viewer shows the same
        // value as its top margin.
        assertEquals(100, viewer.xmdfView.setting.leftMargin);
        slide(ResourceIds.s_DspsetSeekBarTapArea, 20);
        // A tap-area progress of 20 gives a narrower page-turn area than the default.
        assertTrue(viewer.perChangeWidth() < perWidth);
        settings(0);
        click(ResourceIds.s_SetFontFontButton);
        assertEquals("明朝", list(ResourceIds.s_DspSetFontList).getItemAtPosition(1));
        shadowOf(list(ResourceIds.s_DspSetFontList)).performItemClick(1);
        // Font list row 1 maps to font number 2 in the view's setting.
        assertEquals(2, viewer.xmdfView.setting.font);
        settings(3);
        click(ResourceIds.s_WipeButton);
        assertEquals(ViewerActivity.ANIMATION_WIPE, DataManager.readAnimation(viewer));
        long top = viewer.xmdfView.jniheadPageBookmark().offset;
        // effectOf captures the animation that movePage starts; the wipe uses an AlphaAnimation
        // and the page still moves forward.
        assertTrue(effectOf(() -> viewer.xmdfView.movePage(true, true)) instanceof AlphaAnimation);
        assertTrue(viewer.xmdfView.jniheadPageBookmark().offset > top);
        // the wipe has let go of the page, and the book closes while the next turn waits for its effect
        assertTrue(viewer.xmdfView.movePage(true, false));

        controller.pause().stop().destroy();
        // The book directory is the first entry under the temporary folder, so the viewer reopens
        // on the same book.
        open(tmp.getRoot().listFiles()[0]);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, viewer.getRequestedOrientation());
        assertEquals(0.4f, viewer.getBrightness(), 0.001f);
        assertEquals(100, viewer.xmdfView.setting.topMargin);
        assertFalse(viewer.xmdfView.setting.ruby);
        assertEquals(2, viewer.xmdfView.setting.font);
        // The status-bar flag is read through the application context, which shows it is not kept
        // per activity.
        assertTrue(DataManager.readStatusBar(RuntimeEnvironment.getApplication()));
    }
}
