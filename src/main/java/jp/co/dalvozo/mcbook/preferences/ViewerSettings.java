/*
 * Holds device-level viewer options such as brightness, orientation, tap behaviour and display
 * toggles in memory. Night mode is the exception: it is read from and written to a private
 * SharedPreferences file on each call. copyFrom transfers only the user-adjustable subset between
 * instances, leaving page width, sensor, orientation, tap areas, tap-to-turn and layout mode as
 * they are. The two tap-area tables are twelve-entry int arrays laid out as three rows of four,
 * and they are handed out and stored by reference.
 */
package jp.co.dalvozo.mcbook.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;

import app.util.CommonUtils;

public class ViewerSettings
{
    /**
     * Starts at 0x80, which is 128.
     */
    private int         mBrightness = 0x80;
    /**
     * mPageWidth, mTapToTurn and mLayoutMode have no initializer, so they start at 0 or false.
     */
    private int         mPageWidth;
    private boolean     mIsSensorEnabled = true;

    private int         mOrientation = 1;
    private boolean     mVolumeKeyControlEnabled = false;
    private boolean     mMoveForwardByLeftAndRightTapArea = false;
    private boolean     mAutoRotation = true;
    private int         mInitialFontSize = 0;
    private boolean     mShowTocTitle = true;
    private int         mIndexSortOrder = 0;
    private boolean     mShowNodo = true;
    private boolean     mShowStatusBar = false;
    private boolean     mInstructionEnabled = true;
    private boolean     mTapToTurn;
    private int         mLayoutMode;

    /**
     * Twelve entries in three rows of four. The horizontal table below uses the same layout, with
     * the 1s and 2s in rows two and three swapped.
     */
    private int[]       mVerticalTapArea = {
                                0,  0,  0,  0,
                                1,  2,  1,  2,
                                1,  1,  2,  2
                        };

    private int[]       mHorizontalTapArea = {
                                0,  0,  0,  0,
                                2,  1,  2,  1,
                                2,  2,  1,  1
                        };


    /**
     * Copies brightness, auto rotation, the volume-key and tap-area flags, TOC title, initial font
     * size, index sort order, nodo, status bar and instruction flags. The other fields, and night
     * mode stored in preferences, are left untouched.
     */
    public void copyFrom(ViewerSettings in)
    {
        mBrightness                 = in.mBrightness;
        mAutoRotation               = in.mAutoRotation;
        mVolumeKeyControlEnabled    = in.mVolumeKeyControlEnabled;
        mMoveForwardByLeftAndRightTapArea
                                    = in.mMoveForwardByLeftAndRightTapArea;
        mShowTocTitle               = in.mShowTocTitle;
        mInitialFontSize            = in.mInitialFontSize;
        mIndexSortOrder             = in.mIndexSortOrder;
        mShowNodo                   = in.mShowNodo;
        mShowStatusBar              = in.mShowStatusBar;
        mInstructionEnabled         = in.mInstructionEnabled;
    }

    public int getBrightness()
    {
        return mBrightness;
    }

    public int getInitialFontSize()
    {
        return mInitialFontSize;
    }

    public int getIndexSortOrder()
    {
        return mIndexSortOrder;
    }

    public boolean isSensorEnabled()
    {
        return mIsSensorEnabled;
    }

    /**
     * Opens the private "MCBook_Pref" file on each call; Android hands back the same instance for
     * a given name, so repeated calls stay cheap.
     */
    private SharedPreferences getSharedPreferences(Context context)
    {
        return context.getSharedPreferences("MCBook_Pref", Context.MODE_PRIVATE);
    }

    /**
     * Read from preferences on every call rather than from a field, so the value is shared by all
     * ViewerSettings instances and survives restarts; it is false when never set.
     */
    public boolean isNightMode(Context context)
    {
        return getSharedPreferences(context)
                .getBoolean("PREF_KEY_NIGHT_MODE", false);
    }

    public int getPageWidth()
    {
        return mPageWidth;
    }

    public int getOrientation()
    {
        return mOrientation;
    }

    public boolean isVolumeKeyControlEnabled()
    {
        return mVolumeKeyControlEnabled;
    }

    public boolean isMoveForwardByTapArea()
    {
        return mMoveForwardByLeftAndRightTapArea;
    }

    public boolean isAutoRotation()
    {
        return mAutoRotation;
    }

    public boolean isShowTocTitle()
    {
        return mShowTocTitle;
    }

    public boolean isShowNodo()
    {
        return mShowNodo;
    }

    public boolean isShowStatusBar()
    {
        return mShowStatusBar;
    }

    public boolean isInstructionEnabled()
    {
        return mInstructionEnabled;
    }

    /**
     * Returns the internal array itself, so a caller's writes change this object's table.
     */
    public int[] getHorizontalTapArea()
    {
        return mHorizontalTapArea;
    }

    /**
     * Like the horizontal table, this is the live internal array, not a copy.
     */
    public int[] getVerticalTapArea()
    {
        return mVerticalTapArea;
    }

    public void setBrightness(int brightness)
    {
        mBrightness = brightness;
    }

    public void setSensorEnabled(boolean isSensorEnabled)
    {
        mIsSensorEnabled = isSensorEnabled;
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so
     * isNightMode sees the new value immediately but no write error is reported.
     */
    public void setNightMode(Context context, boolean nightMode)
    {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putBoolean("PREF_KEY_NIGHT_MODE", nightMode);
        editor.apply();
    }

    public void setPageWidth(int width)
    {
        mPageWidth = width;
    }

    public void setOrientation(int orientation)
    {
        mOrientation = orientation;
    }

    public void setVolumeKeyControlEnabled(boolean enabled)
    {
        mVolumeKeyControlEnabled = enabled;
    }

    public void setMoveForwardByTapArea(boolean enabled)
    {
        mMoveForwardByLeftAndRightTapArea = enabled;
    }

    public void setAutoRotation(boolean enabled)
    {
        mAutoRotation = enabled;
    }

    public void setInitialFontSize(int initialFontSize)
    {
        mInitialFontSize = initialFontSize;
    }

    public void setShowTocTitle(boolean showTocTitle)
    {
        mShowTocTitle = showTocTitle;
    }

    /**
     * Stores checkedId unchanged; no range check is made.
     */
    public void setIndexSortOrder(int checkedId)
    {
        mIndexSortOrder = checkedId;
    }

    public void setShowNodo(boolean showNodo)
    {
        mShowNodo = showNodo;
    }

    public void setInstructionEnabled(boolean instructionEnabled)
    {
        mInstructionEnabled = instructionEnabled;
    }

    /**
     * Keeps both array references as given, with no copy and no length check. Later changes to the
     * caller's arrays show through here, and null is stored if passed.
     */
    public void setTapAreas(int[] vertical, int[] horizontal)
    {
        mVerticalTapArea = vertical;
        mHorizontalTapArea = horizontal;
    }

    public void setShowStatusBar(boolean showStatusBar)
    {
        mShowStatusBar = showStatusBar;
    }

    public void setTapToTurn(boolean enabled)
    {
        mTapToTurn = enabled;
    }

    public void setLayoutMode(int layoutMode)
    {
        mLayoutMode = layoutMode;
    }

    public int getLayoutMode()
    {
        return mLayoutMode;
    }

    public boolean isTapToTurn()
    {
        return mTapToTurn;
    }

    @Override
    public String toString()
    {
        // Omits page width, tap-to-turn, layout mode and night mode; tap areas are printed element
        // by element through Arrays.toString.
        StringBuilder sb = CommonUtils.newBuilderOf("[mBrightness=").append(mBrightness)
                .append(", mIsSensorEnabled=").append(mIsSensorEnabled)
                .append(", mOrientation=").append(mOrientation)
                .append(", mVolumeKeyControlEnabled=").append(mVolumeKeyControlEnabled)
                .append(", mMoveForwardByLeftAndRightTapArea=").append(mMoveForwardByLeftAndRightTapArea)
                .append(", mAutoRotation=").append(mAutoRotation)
                .append(", mInitialFontSize=").append(mInitialFontSize)
                .append(", mShowTocTitle=").append(mShowTocTitle)
                .append(", mIndexSortOrder=").append(mIndexSortOrder)
                .append(", mShowNodo=").append(mShowNodo)
                .append(", mShowStatusBar=").append(mShowStatusBar)
                .append(", mInstructionEnabled=").append(mInstructionEnabled)
                .append(", mVerticalTapArea=").append(Arrays.toString(mVerticalTapArea))
                .append(", mHorizontalTapArea=").append(Arrays.toString(mHorizontalTapArea))
                .append("]")
                ;
        return sb.toString();
    }

}
