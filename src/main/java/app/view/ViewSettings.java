package app.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.DisplayCutout;

import app.viewer.settings.ViewerSetting;

/**
 * Provides variables related with viewer.
 */
public final class ViewSettings {

    /**
     * Single shared instance, created when the class loads.
     */
    private static ViewSettings instance = new ViewSettings();

    /*
     * Value representing screen orientation according to user settings (rotate).
     * -1:Unspecified, 0:Landscape, 1:Portrait
     */
    private int orientation = -1;

    /*
     * The open book's orientation: 1 portrait, 2 landscape, 3 either.
     */
    private int pageCount = 3;

    /*
     * Screen size (height and width)
     */
    private Point screenSize = new Point(0, 0);

    /*
     * Body margin on the left side
     */
    private int  leftMargin = 0;

    /*
     * Body margin on the right side
     */
    private int rightMargin = 0;

    /*
     * Body margin on the top side
     */
    private int topMargin = 0;

    /*
     * Body margin on the bottom side
     */
    private int bottomMargin = 0;

    /*
     * Gutter size
     */
    private int gutter = 0;

    /*
     * Padding size
     */
    private  int padding = 0;

    /*
     * Screen cutout (Android 9.0 and over)
     */
    private DisplayCutout cutout = null;

    /**
     * Set device orientation according to user settings (rotate) (Portrait/Landscape)
     * @param context Application context.
     */
    public void updateOrientation( Context context ) {
        // With rotation on, orientation is unspecified so the system chooses. Otherwise it locks
        // to the current configuration. The constants are -1, 0 and 1, matching the field comment.
        if ( ViewerSetting.getInstance().getRotate() == SwitchState.ON ) {
            this.orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        } else {
            // Any configuration other than landscape, including undefined, locks to portrait.
            if ( getConfigOrientation( context ) == Configuration.ORIENTATION_LANDSCAPE ) {
                this.orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else {
                this.orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        }
    }

    /**
     * Reads the current resource configuration; context must be non-null.
     */
    public static int getConfigOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * A null context or a missing ConnectivityManager counts as connected. Only a missing active
     * network, or one that is not connected, gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if(context == null){
            return true;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager == null){
            return true;
        }

        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if(networkInfo == null){
            return false;
        }

        return networkInfo.isConnected();
    }

    /*
     * Gets instance
     */
    public static synchronized ViewSettings getInstance() {
        return instance;
    }

    /*
     * Getter method
     */
    public int getRightMargin() {
        return this.rightMargin;
    }

    /*
     * Setter method
     */
    public void setRightMargin(int value) {
        // Margins, gutter and padding are stored without range checks; negative values are kept as
        // given.
        this.rightMargin = value;
    }

    /*
     * Setter method
     */
    public void setScreenSize(Point value) {
        // The Point is stored by reference. Later changes to the caller's Point show up here, and
        // getScreenSize returns the same object.
        this.screenSize = value;
    }

    /*
     * Setter method
     */
    public void setCutout(DisplayCutout value) {
        // null means no cutout has been recorded.
        this.cutout = value;
    }


    /*
     * Getter method
     */
    public int getBottomMargin() {
        return this.bottomMargin;
    }

    /*
     * Setter method
     */
    public void setBottomMargin(int value) {
        this.bottomMargin = value;
    }

    /*
     * Getter method
     */
    public int getPageCount() {
        return this.pageCount;
    }

    /*
     * Setter method
     */
    public void setPageCount(int value) {
        // Any int is stored; the field starts at 3.
        this.pageCount = value;
    }

    /*
     * Getter method
     */
    public DisplayCutout getCutout() {
        return this.cutout;
    }

    /*
     * Setter method
     */
    public void setPadding(int value) {
        this.padding = value;
    }

    /*
     * Getter method
     */
    public Point getScreenSize() {
        return this.screenSize;
    }

    /*
     * Setter method
     */
    public void setOrientation(int value) {
        // Overwrites the value computed by updateOrientation until that method runs again.
        this.orientation = value;
    }

    /*
     * Getter method
     */
    public int getPadding() {
        return this.padding;
    }

    /*
     * Setter method
     */
    public void setGutter(int value) {
        this.gutter = value;
    }

    /*
     * Getter method
     */
    public int getOrientation() {
        return this.orientation;
    }

    /*
     * Setter method
     */
    public void setLeftMargin(int value) {
        this.leftMargin = value;
    }

    /*
     * Getter method
     */
    public int getGutter() {
        return this.gutter;
    }

    /*
     * Setter method
     */
    public void setTopMargin(int value) {
        this.topMargin = value;
    }

    /*
     * Getter method
     */
    public int getLeftMargin() {
        return this.leftMargin;
    }

    /*
     * Getter method
     */
    public int getTopMargin() {
        return this.topMargin;
    }

}
